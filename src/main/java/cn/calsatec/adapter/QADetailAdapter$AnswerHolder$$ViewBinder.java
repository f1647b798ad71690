/*
 * Fills the view fields of an answer row holder from its inflated row, and clears them again on
 * unbind. bind looks up thirteen views by resource id in the given source and casts each one to
 * its field's declared type. The answer layout must therefore hold every one of these ids, each
 * with a matching widget class. unbind sets the same thirteen fields back to null. The
 * AnswerHolder constructor runs bind through ButterKnife.bind, so the fields are ready before the
 * adapter puts any data into them.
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

public class QADetailAdapter$AnswerHolder$$ViewBinder<T extends QADetailAdapter.AnswerHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the holder's item view, and the finder resolves ids within it. Each lookup and cast
   * pair stands alone, so the order of the pairs does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field if the id is absent, and
    // castView does the same if the view has the wrong type. A layout change that drops or retypes
    // one of these views therefore fails at holder creation instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.gv_question_item_imgs, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_question_item_imgs, "field 'mGridView'");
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
    view = finder.findRequiredView(source, R.id.iv_reward_type, "field 'ivRewardType'");
    target.ivRewardType = finder.castView(view, R.id.iv_reward_type, "field 'ivRewardType'");
    view = finder.findRequiredView(source, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    target.tvQuestionItemContent = finder.castView(view, R.id.tv_question_item_content, "field 'tvQuestionItemContent'");
    view = finder.findRequiredView(source, R.id.tv_reward, "field 'tvReward'");
    target.tvReward = finder.castView(view, R.id.tv_reward, "field 'tvReward'");
    view = finder.findRequiredView(source, R.id.rl_talk_detail, "field 'rlTalkDetail'");
    target.rlTalkDetail = finder.castView(view, R.id.rl_talk_detail, "field 'rlTalkDetail'");
    view = finder.findRequiredView(source, R.id.tv_confirm_answer, "field 'tvConfirmAnswer'");
    target.tvConfirmAnswer = finder.castView(view, R.id.tv_confirm_answer, "field 'tvConfirmAnswer'");
  }

  /**
   * Only the holder's fields are cleared. Listeners and adapters set on these views during binding
   * stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.circleIvQuestionItemAvatar = null;
    target.typeImage = null;
    target.rlTalkItemAvatar = null;
    target.tvQuestionItemNickname = null;
    target.ivTalkUpToTop = null;
    target.tvRecipeFollow = null;
    target.rlQuestionItemPublisher = null;
    target.ivRewardType = null;
    target.tvQuestionItemContent = null;
    target.tvReward = null;
    target.rlTalkDetail = null;
    target.tvConfirmAnswer = null;
  }
}
