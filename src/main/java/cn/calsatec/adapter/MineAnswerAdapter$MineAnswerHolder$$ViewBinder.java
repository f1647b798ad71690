/*
 * Fills each view field of a MineAnswerAdapter.MineAnswerHolder from its inflated row and clears
 * those fields again. ButterKnife.bind, called in the holder's constructor, finds this class by
 * name and calls bind. bind looks up every bound id under the source view and casts it to the
 * field's declared type. unbind sets the same twenty-one fields back to null. Both methods write
 * the holder's package-private fields directly, so the field names and types here must stay in
 * step with the declarations in MineAnswerHolder.
 */
package cn.calsatec.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.NoScrollGridView;

public class MineAnswerAdapter$MineAnswerHolder$$ViewBinder<T extends MineAnswerAdapter.MineAnswerHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up a view and then casts it. findRequiredView throws if the id is
   * absent under source, and castView throws if the view found is not assignable to the field's
   * type. The quoted text names the field in the error message. So one missing or mistyped view in
   * item_layout_mine_answer stops the holder from being built, instead of leaving a single field
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_iv_question_item_avatar, "field 'circleIvQuestionItemAvatar'");
    target.circleIvQuestionItemAvatar = finder.castView(view, R.id.circle_iv_question_item_avatar, "field 'circleIvQuestionItemAvatar'");
    view = finder.findRequiredView(source, R.id.type_image, "field 'typeImage'");
    target.typeImage = finder.castView(view, R.id.type_image, "field 'typeImage'");
    view = finder.findRequiredView(source, R.id.rl_talk_item_avatar, "field 'rlTalkItemAvatar'");
    target.rlTalkItemAvatar = finder.castView(view, R.id.rl_talk_item_avatar, "field 'rlTalkItemAvatar'");
    view = finder.findRequiredView(source, R.id.tv_question_item_nickname, "field 'tvQuestionItemNickname'");
    target.tvQuestionItemNickname = finder.castView(view, R.id.tv_question_item_nickname, "field 'tvQuestionItemNickname'");
    view = finder.findRequiredView(source, R.id.iv_talk_up_to_top, "field 'ivTalkUpToTop'");
    target.ivTalkUpToTop = finder.castView(view, R.id.iv_talk_up_to_top, "field 'ivTalkUpToTop'");
    view = finder.findRequiredView(source, R.id.tv_recipe_follow, "field 'tvRecipeFollow'");
    target.tvRecipeFollow = finder.castView(view, R.id.tv_recipe_follow, "field 'tvRecipeFollow'");
    view = finder.findRequiredView(source, R.id.rl_question_item_publisher, "field 'rlQuestionItemPublisher'");
    target.rlQuestionItemPublisher = finder.castView(view, R.id.rl_question_item_publisher, "field 'rlQuestionItemPublisher'");
    view = finder.findRequiredView(source, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    target.tvQuestionItemContent = finder.castView(view, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    // The field name mGridView does not follow its id gv_question_item_imgs. The quoted string
    // names the field, so an error here refers to mGridView, not the id.
    view = finder.findRequiredView(source, R.id.gv_question_item_imgs, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_question_item_imgs, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.tv_answer_num, "field 'tvAnswerNum'");
    target.tvAnswerNum = finder.castView(view, R.id.tv_answer_num, "field 'tvAnswerNum'");
    view = finder.findRequiredView(source, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    target.tvAnswerMoney = finder.castView(view, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    view = finder.findRequiredView(source, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    target.rlAnswerComment = finder.castView(view, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    view = finder.findRequiredView(source, R.id.type_image_answer, "field 'typeImageAnswer'");
    target.typeImageAnswer = finder.castView(view, R.id.type_image_answer, "field 'typeImageAnswer'");
    view = finder.findRequiredView(source, R.id.circle_iv_question_item_avatar_answer, "field 'circleIvQuestionItemAvatarAnswer'");
    target.circleIvQuestionItemAvatarAnswer = finder.castView(view, R.id.circle_iv_question_item_avatar_answer, "field 'circleIvQuestionItemAvatarAnswer'");
    view = finder.findRequiredView(source, R.id.rl_talk_item_avatar_answer, "field 'rlTalkItemAvatarAnswer'");
    target.rlTalkItemAvatarAnswer = finder.castView(view, R.id.rl_talk_item_avatar_answer, "field 'rlTalkItemAvatarAnswer'");
    view = finder.findRequiredView(source, R.id.tv_answer_item_nickname, "field 'tvAnswerItemNickname'");
    target.tvAnswerItemNickname = finder.castView(view, R.id.tv_answer_item_nickname, "field 'tvAnswerItemNickname'");
    // The id iv_reward_type is cast to the TextView field tvRewardType, so the layout view with
    // this id must be a TextView or a subclass of it; the adapter sets text on it.
    view = finder.findRequiredView(source, R.id.iv_reward_type, "field 'tvRewardType'");
    target.tvRewardType = finder.castView(view, R.id.iv_reward_type, "field 'tvRewardType'");
    view = finder.findRequiredView(source, R.id.rl_question_item_publisher_answer, "field 'rlQuestionItemPublisherAnswer'");
    target.rlQuestionItemPublisherAnswer = finder.castView(view, R.id.rl_question_item_publisher_answer, "field 'rlQuestionItemPublisherAnswer'");
    view = finder.findRequiredView(source, R.id.tv_answer_item_content, "field 'tvAnswerItemContent'");
    target.tvAnswerItemContent = finder.castView(view, R.id.tv_answer_item_content, "field 'tvAnswerItemContent'");
    view = finder.findRequiredView(source, R.id.tv_answer, "field 'tvAnswer'");
    target.tvAnswer = finder.castView(view, R.id.tv_answer, "field 'tvAnswer'");
    view = finder.findRequiredView(source, R.id.gv_answer_item_imgs, "field 'answerGridView'");
    target.answerGridView = finder.castView(view, R.id.gv_answer_item_imgs, "field 'answerGridView'");
  }

  /**
   * Clears every field that bind assigns, in the same order, so the holder stops referencing the
   * row's views. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.circleIvQuestionItemAvatar = null;
    target.typeImage = null;
    target.rlTalkItemAvatar = null;
    target.tvQuestionItemNickname = null;
    target.ivTalkUpToTop = null;
    target.tvRecipeFollow = null;
    target.rlQuestionItemPublisher = null;
    target.tvQuestionItemContent = null;
    target.mGridView = null;
    target.tvAnswerNum = null;
    target.tvAnswerMoney = null;
    target.rlAnswerComment = null;
    target.typeImageAnswer = null;
    target.circleIvQuestionItemAvatarAnswer = null;
    target.rlTalkItemAvatarAnswer = null;
    target.tvAnswerItemNickname = null;
    target.tvRewardType = null;
    target.rlQuestionItemPublisherAnswer = null;
    target.tvAnswerItemContent = null;
    target.tvAnswer = null;
    target.answerGridView = null;
  }
}
