/*
 * Binds SearchTeachActivity's views. It looks up the search button, the cancel image, the clear
 * image, the search field and the result summary text, and stores them in the target's fields. The
 * three clickable views all forward to the single target.onClick(View), which tells them apart by
 * id, and unbind sets every one of these fields back to null.
 */
package cn.calsatec.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calsatec.R;

public class SearchTeachActivity$$ViewBinder<T extends SearchTeachActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    // Each tap goes through a debouncing listener, which filters rapid repeats and passes the
    // tapped view on, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search field and the summary text view get no listener. If the layout lacks the id of
    // any view looked up here, binding fails with the given description.
    view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
    view = finder.findRequiredView(source, R.id.iv_stop_search, "field 'ivStopSearch' and method 'onClick'");
    target.ivStopSearch = finder.castView(view, R.id.iv_stop_search, "field 'ivStopSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search_teach_des, "field 'tvSearchTeachDes'");
    target.tvSearchTeachDes = finder.castView(view, R.id.tv_search_teach_des, "field 'tvSearchTeachDes'");
  }

  @Override public void unbind(T target) {
    target.btnSearch = null;
    target.btnCancel = null;
    target.editSearch = null;
    target.ivStopSearch = null;
    target.tvSearchTeachDes = null;
  }
}
