/*
 * Copies sixteen views from an inflated question row into the matching fields of a QuestionHolder,
 * and clears them again later. bind looks up each id in source through the ButterKnife Finder and
 * casts the view to the field's type, in the order the fields are declared. unbind sets those same
 * fields to null. QuestionHolder's constructor calls ButterKnife.bind, which reaches this binder,
 * so the holder's fields are filled before QuestionAdapter reads them.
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

/**
 * The type parameter lets the same binder fill any subclass of QuestionHolder, because it only
 * touches fields declared on QuestionHolder.
 */
public class QuestionAdapter$QuestionHolder$$ViewBinder<T extends QuestionAdapter.QuestionHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fetches the view by id and fails with a message
   * built from the quoted field description if the row layout lacks that id. castView then
   * converts the view to the field's declared type and fails with the same description if the type
   * does not match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    // The gv_question_item_imgs id feeds mGridView, the one field whose name does not follow its
    // id.
    view = finder.findRequiredView(source, R.id.gv_question_item_imgs, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gv_question_item_imgs, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.tv_answer, "field 'tvAnswer'");
    target.tvAnswer = finder.castView(view, R.id.tv_answer, "field 'tvAnswer'");
    view = finder.findRequiredView(source, R.id.tv_answer_num, "field 'tvAnswerNum'");
    target.tvAnswerNum = finder.castView(view, R.id.tv_answer_num, "field 'tvAnswerNum'");
    view = finder.findRequiredView(source, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    target.tvAnswerMoney = finder.castView(view, R.id.tv_answer_money, "field 'tvAnswerMoney'");
    view = finder.findRequiredView(source, R.id.tv_question_end_time, "field 'tvQuestionEndTime'");
    target.tvQuestionEndTime = finder.castView(view, R.id.tv_question_end_time, "field 'tvQuestionEndTime'");
    view = finder.findRequiredView(source, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    target.rlAnswerComment = finder.castView(view, R.id.rl_answer_comment, "field 'rlAnswerComment'");
    view = finder.findRequiredView(source, R.id.rl_talk_detail, "field 'rlTalkDetail'");
    target.rlTalkDetail = finder.castView(view, R.id.rl_talk_detail, "field 'rlTalkDetail'");
    view = finder.findRequiredView(source, R.id.tv_no_more_question, "field 'tvNoMoreQuestion'");
    target.tvNoMoreQuestion = finder.castView(view, R.id.tv_no_more_question, "field 'tvNoMoreQuestion'");
  }

  /**
   * Nulls exactly the sixteen fields that bind assigned, so the holder stops holding the row's
   * views. Any later adapter read of them would see null.
   */
  @Override
  public void unbind(T target) {
    target.circleIvQuestionItemAvatar = null;
    target.typeImage = null;
    target.rlTalkItemAvatar = null;
    target.tvQuestionItemNickname = null;
    target.ivTalkUpToTop = null;
    target.tvRecipeFollow = null;
    target.rlQuestionItemPublisher = null;
    target.tvQuestionItemContent = null;
    target.mGridView = null;
    target.tvAnswer = null;
    target.tvAnswerNum = null;
    target.tvAnswerMoney = null;
    target.tvQuestionEndTime = null;
    target.rlAnswerComment = null;
    target.rlTalkDetail = null;
    target.tvNoMoreQuestion = null;
  }
}
