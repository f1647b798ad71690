/*
 * Connects ThroughTicketActivity's view fields to its layout and to its click handler. bind looks
 * up each id in source through the finder, casts the view to the field's type and stores it. The
 * ticket background, the three lesson rows and the buy text also get a debouncing listener that
 * forwards to target.onClick, which then switches on the view id. unbind clears every field that
 * bind set, so the activity keeps no view references after teardown. bind must run before the
 * activity touches any of these fields.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calsatec.R;

public class ThroughTicketActivity$$ViewBinder<T extends ThroughTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each clickable view, so a single lookup supplies both the field and
    // the listener.
    View view;
    // findRequiredView throws with this description if the layout lacks the id, so every id here
    // must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.rl_ticket_bg, "field 'ivTicketBg' and method 'onClick'");
    target.ivTicketBg = finder.castView(view, R.id.rl_ticket_bg, "field 'ivTicketBg'");
    // The debouncing wrapper drops repeat clicks fired in quick succession and passes only one on
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each lesson row's icon and text are bound without listeners; only the enclosing row reacts
    // to taps.
    target.ivLessonTicketOne = finder.castView(finder.findRequiredView(source, R.id.iv_lesson_ticket_one, "field 'ivLessonTicketOne'"), R.id.iv_lesson_ticket_one, "field 'ivLessonTicketOne'");
    target.tvLessonTicketOne = finder.castView(finder.findRequiredView(source, R.id.tv_lesson_ticket_one, "field 'tvLessonTicketOne'"), R.id.tv_lesson_ticket_one, "field 'tvLessonTicketOne'");
    view = finder.findRequiredView(source, R.id.ll_lesson_ticket_one, "field 'llLessonTicketOne' and method 'onClick'");
    target.llLessonTicketOne = finder.castView(view, R.id.ll_lesson_ticket_one, "field 'llLessonTicketOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLessonTicketTwo = finder.castView(finder.findRequiredView(source, R.id.iv_lesson_ticket_two, "field 'ivLessonTicketTwo'"), R.id.iv_lesson_ticket_two, "field 'ivLessonTicketTwo'");
    target.tvLessonTicketTwo = finder.castView(finder.findRequiredView(source, R.id.tv_lesson_ticket_two, "field 'tvLessonTicketTwo'"), R.id.tv_lesson_ticket_two, "field 'tvLessonTicketTwo'");
    view = finder.findRequiredView(source, R.id.ll_lesson_ticket_two, "field 'llLessonTicketTwo' and method 'onClick'");
    target.llLessonTicketTwo = finder.castView(view, R.id.ll_lesson_ticket_two, "field 'llLessonTicketTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLessonTicketThree = finder.castView(finder.findRequiredView(source, R.id.iv_lesson_ticket_three, "field 'ivLessonTicketThree'"), R.id.iv_lesson_ticket_three, "field 'ivLessonTicketThree'");
    target.tvLessonTicketThree = finder.castView(finder.findRequiredView(source, R.id.tv_lesson_ticket_three, "field 'tvLessonTicketThree'"), R.id.tv_lesson_ticket_three, "field 'tvLessonTicketThree'");
    view = finder.findRequiredView(source, R.id.ll_lesson_ticket_three, "field 'llLessonTicketThree' and method 'onClick'");
    target.llLessonTicketThree = finder.castView(view, R.id.ll_lesson_ticket_three, "field 'llLessonTicketThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_through_ticket_buy, "field 'tvThroughTicketBuy' and method 'onClick'");
    target.tvThroughTicketBuy = finder.castView(view, R.id.tv_through_ticket_buy, "field 'tvThroughTicketBuy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the same eleven fields that bind assigned. The click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.ivTicketBg = null;
    target.ivLessonTicketOne = null;
    target.tvLessonTicketOne = null;
    target.llLessonTicketOne = null;
    target.ivLessonTicketTwo = null;
    target.tvLessonTicketTwo = null;
    target.llLessonTicketTwo = null;
    target.ivLessonTicketThree = null;
    target.tvLessonTicketThree = null;
    target.llLessonTicketThree = null;
    target.tvThroughTicketBuy = null;
  }
}
