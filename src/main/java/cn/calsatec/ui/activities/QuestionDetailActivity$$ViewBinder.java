/*
 * ButterKnife binder for QuestionDetailActivity. bind looks up three required views by id and
 * casts each into the matching activity field, and unbind sets those fields back to null.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;

public class QuestionDetailActivity$$ViewBinder<T extends QuestionDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field in the error.
    view = finder.findRequiredView(source, R.id.btn_question_bottom, "field 'btnQuestionBottom'");
    target.btnQuestionBottom = finder.castView(view, R.id.btn_question_bottom, "field 'btnQuestionBottom'");
    view = finder.findRequiredView(source, R.id.rl_question_bottom, "field 'rlQuestionBottom'");
    target.rlQuestionBottom = finder.castView(view, R.id.rl_question_bottom, "field 'rlQuestionBottom'");
    view = finder.findRequiredView(source, R.id.tv_question_bottom, "field 'tvQuestionBottom'");
    target.tvQuestionBottom = finder.castView(view, R.id.tv_question_bottom, "field 'tvQuestionBottom'");
  }

  @Override
  public void unbind(T target) {
    // Clears the references so the activity no longer holds the views after unbinding.
    target.btnQuestionBottom = null;
    target.rlQuestionBottom = null;
    target.tvQuestionBottom = null;
  }
}
