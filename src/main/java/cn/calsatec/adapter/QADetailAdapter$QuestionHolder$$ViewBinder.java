/*
 * Connects the question header holder's fields to views in its inflated layout, and detaches them
 * again. bind resolves fifteen ids in the source view and casts each to the type of the matching
 * field. These cover the avatar, text, image grid, answer counts, reward line, invite label and
 * no-answer footer that the adapter fills. unbind nulls the same fifteen fields. The holder's
 * constructor calls ButterKnife.bind, which runs this bind once per created holder, before the
 * adapter fills the views with question data.
 */
package cn.calsatec.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.NoScrollGridView;

public class QADetailAdapter$QuestionHolder$$ViewBinder<T extends QADetailAdapter.QuestionHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Several ids here are the same as in the answer layout, such as circle_iv_question_item_avatar
   * and gv_question_item_imgs. Lookups still resolve only inside this holder's own item view, so
   * the shared ids do not clash.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_iv_question_item_avatar, "field 'circleIvQuestionItemAvatar'");
    target.circleIvQuestionItemAvatar = finder.castView(view, R.id.circle_iv_question_item_avatar, "field 'circleIvQuestionItemAvatar'");
    view = finder.findRequiredView(source, R.id.type_image, "field 'typeImage'");
    target.typeImage = finder.castView(view, R.id.type_image, "field 'typeImage'");
    view = finder.findRequiredView(source, R.id.rl_talk_item_avatar, "field 'rlTalkItemAvatar'");
    target.rlTalkItemAvatar = finder.castView(view, R.id.rl_talk_item_avatar, "field 'rlTalkItemAvatar'");
    view = finder.findRequiredView(source, R.id.tv_question_item_nickname, "field 'tvQuestionItemNickname'");
    target.tvQuestionItemNickname = finder.castView(view, R.id.tv_question_item_nickname, "field 'tvQuestionItemNickname'");
    view = finder.findRequiredView(source, R.id.tv_recipe_follow, "field 'tvRecipeFollow'");
    target.tvRecipeFollow = finder.castView(view, R.id.tv_recipe_follow, "field 'tvRecipeFollow'");
    view = finder.findRequiredView(source, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    target.tvQuestionItemContent = finder.castView(view, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    // The grid comes after the content text here but first in the answer binder. Lookup order has
    // no effect because each lookup is independent.
    view = finder.findRequiredView(source, R.id.gv_question_item_imgs, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_question_item_imgs, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.tv_answer_num, "field 'tvAnswerNum'");
    target.tvAnswerNum = finder.castView(view, R.id.tv_answer_num, "field 'tvAnswerNum'");
    view = finder.findRequiredView(source, R.id.tv_answer_all, "field 'tvAnswerAll'");
    target.tvAnswerAll = finder.castView(view, R.id.tv_answer_all, "field 'tvAnswerAll'");
    view = finder.findRequiredView(source, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    target.tvAnswerMoney = finder.castView(view, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    view = finder.findRequiredView(source, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    target.rlAnswerComment = finder.castView(view, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    view = finder.findRequiredView(source, R.id.tv_invite_answer, "field 'tvInviteAnswer'");
    target.tvInviteAnswer = finder.castView(view, R.id.tv_invite_answer, "field 'tvInviteAnswer'");
    // Both footer ids must exist even for questions that have answers, because a required lookup
    // does not allow a missing view. The adapter hides the footer rather than relying on its
    // absence.
    view = finder.findRequiredView(source, R.id.rl_no_answer_bottom, "field 'rlNoAnswerBottom'");
    target.rlNoAnswerBottom = finder.castView(view, R.id.rl_no_answer_bottom, "field 'rlNoAnswerBottom'");
    view = finder.findRequiredView(source, R.id.tv_no_answer_bottom, "field 'tvNoAnswerBottom'");
    target.tvNoAnswerBottom = finder.castView(view, R.id.tv_no_answer_bottom, "field 'tvNoAnswerBottom'");
    // ll_item is the view whose height the adapter stretches when there are no answers. It must be
    // a LinearLayout for this cast to pass.
    view = finder.findRequiredView(source, R.id.ll_item, "field 'llItem'");
    target.llItem = finder.castView(view, R.id.ll_item, "field 'llItem'");
  }

  /**
   * Clearing the fields only drops the holder's references to the views. Nothing on the views
   * themselves is reset.
   */
  @Override public void unbind(T target) {
    target.circleIvQuestionItemAvatar = null;
    target.typeImage = null;
    target.rlTalkItemAvatar = null;
    target.tvQuestionItemNickname = null;
    target.tvRecipeFollow = null;
    target.tvQuestionItemContent = null;
    target.mGridView = null;
    target.tvAnswerNum = null;
    target.tvAnswerAll = null;
    target.tvAnswerMoney = null;
    target.rlAnswerComment = null;
    target.tvInviteAnswer = null;
    target.rlNoAnswerBottom = null;
    target.tvNoAnswerBottom = null;
    target.llItem = null;
  }
}
