/*
 * Binds the answer screen's views into the fields of an AnswerActivity and clears them again. bind
 * looks up twelve view ids in the given source through the ButterKnife finder and casts each
 * result to the type of its field. unbind sets those same twelve fields back to null. The activity
 * calls ButterKnife.bind in onCreate and ButterKnife.unbind in onDestroy, so the fields hold views
 * only between those two calls.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.view.CircleImageView;

public class AnswerActivity$$ViewBinder<T extends AnswerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView fetches the view by id and throws, quoting the field
   * description, if the layout has no such id. castView then converts the view to the field's
   * declared type. A layout that lacks any of these ids, or uses a different widget type for one,
   * stops binding at that field.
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
    view = finder.findRequiredView(source, R.id.iv_answer_head, "field 'ivAnswerHead'");
    target.ivAnswerHead = finder.castView(view, R.id.iv_answer_head, "field 'ivAnswerHead'");
    view = finder.findRequiredView(source, R.id.tv_answer_nickname, "field 'tvAnswerNickname'");
    target.tvAnswerNickname = finder.castView(view, R.id.tv_answer_nickname, "field 'tvAnswerNickname'");
    // The description strings name the field, not the id: etPublish comes from et_publish_content
    // and mGridView from gv_publish_img.
    view = finder.findRequiredView(source, R.id.et_publish_content, "field 'etPublish'");
    target.etPublish = finder.castView(view, R.id.et_publish_content, "field 'etPublish'");
    view = finder.findRequiredView(source, R.id.gv_publish_img, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_publish_img, "field 'mGridView'");
  }

  /**
   * Only the references are dropped and nothing leaves the view hierarchy. Reading any of these
   * fields after this call gives null.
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
    target.ivAnswerHead = null;
    target.tvAnswerNickname = null;
    target.etPublish = null;
    target.mGridView = null;
  }
}
