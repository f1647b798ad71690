/*
 * Fills the fragment's view fields from an inflated layout. bind looks up each required id in the
 * source view through the ButterKnife finder, casts it to the field's type and stores it on the
 * target. unbind clears the same six fields, so the fragment stops referencing views after
 * teardown.
 */
package cn.calsatec.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.calsatec.R;

import com.google.android.material.appbar.AppBarLayout;

public class QuestionAnswerFragment$$ViewBinder<T extends QuestionAnswerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the quoted
    // field name appears in that error message.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    // castView narrows the found View to the declared field type, such as ViewPager here or
    // TextView for the headers below.
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appbar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.tv_question_latest, "field 'tvQuestionLatest'");
    target.tvQuestionLatest = finder.castView(view, R.id.tv_question_latest, "field 'tvQuestionLatest'");
    view = finder.findRequiredView(source, R.id.tv_question_reward_high, "field 'tvQuestionRewardHigh'");
    target.tvQuestionRewardHigh = finder.castView(view, R.id.tv_question_reward_high, "field 'tvQuestionRewardHigh'");
    view = finder.findRequiredView(source, R.id.tv_question_hot, "field 'tvQuestionHot'");
    target.tvQuestionHot = finder.castView(view, R.id.tv_question_hot, "field 'tvQuestionHot'");
    view = finder.findRequiredView(source, R.id.tv_question_resolved, "field 'tvQuestionResolved'");
    target.tvQuestionResolved = finder.castView(view, R.id.tv_question_resolved, "field 'tvQuestionResolved'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the fragment's hold on a view hierarchy that is being destroyed.
    target.mViewPager = null;
    target.appBar = null;
    target.tvQuestionLatest = null;
    target.tvQuestionRewardHigh = null;
    target.tvQuestionHot = null;
    target.tvQuestionResolved = null;
  }
}
