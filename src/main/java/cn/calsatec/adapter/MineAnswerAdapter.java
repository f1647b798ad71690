/*
 * Shows a list of MineAnswerPro records in a RecyclerView, one row per record, each pairing an
 * answer with the question it answers. onCreateViewHolder inflates item_layout_mine_answer and
 * creates the DisplayTool used for dp-to-pixel sizes. onBindViewHolder fills the question half of
 * the row (asker, text, reward, answer count, image grid, status button) and the answer half
 * (answerer, text, result label, image grid) from the same record. Image taps open
 * TalkImagePreview and log an analytics event, the status button opens AnswerActivity, and
 * whole-row taps go to an optional listener.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.bean.MineAnswerPro;
import cn.calsatec.ui.activities.AnswerActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.ui.adapter.NineImgAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.NoScrollGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAnswerAdapter extends RecyclerView.Adapter<MineAnswerAdapter.MineAnswerHolder> {
    /**
     * Replaced by the list passed to the constructor, which is kept by reference, so later changes
     * to that list show up here once the adapter is notified.
     */
    private List<MineAnswerPro> questionItemList = new ArrayList<MineAnswerPro>();
    private LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called. It is checked during binding, not at tap
     * time.
     */
    private OpenTeachAdapter.OnItemClickListener mOnItemClickListener;
    private Context context;
    String whereFrom;
    /**
     * Created in onCreateViewHolder. RecyclerView creates a holder before binding it, so this is
     * set before any onBindViewHolder call uses it.
     */
    private DisplayTool displayTool;
    private String tag;

    public MineAnswerAdapter(Context context, List<MineAnswerPro> questionItemList, String whereFrom) {
        mInflater = LayoutInflater.from(context);
        this.questionItemList = questionItemList;
        this.whereFrom = whereFrom;
        this.context = context;
    }

    /**
     * Only rows bound after this call get the whole-row click handler, because onBindViewHolder
     * checks the listener when it binds.
     */
    public void setOnItemClickListener(OpenTeachAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MineAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        MineAnswerHolder mineAnswerHolder = new MineAnswerHolder(mInflater.inflate(R.layout.item_layout_mine_answer, parent, false));
        displayTool = new DisplayTool(context);
        return mineAnswerHolder;
    }

    @Override
    public void onBindViewHolder(final MineAnswerHolder holder, int position) {
        // A position at or past the list size binds nothing, and the holder keeps whatever it
        // showed before.
        if (position < questionItemList.size()) {
            final MineAnswerPro questionItem = questionItemList.get(position);
            ImageUtil.setWidgetNetImageWithSize(questionItem.getQuestion().getUser().getImageid(), displayTool.dip2px(40), holder.circleIvQuestionItemAvatar, true);
            holder.tvQuestionItemNickname.setText(questionItem.getQuestion().getUser().getNickname());
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.circleIvQuestionItemAvatar, questionItem.getQuestion().getUser().getId());
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.tvQuestionItemNickname, questionItem.getQuestion().getUser().getId());
            holder.tvQuestionItemContent.setText(questionItem.getQuestion().getText());
            // Builds text such as "悬赏 50元" for a reward of 50 of type cny; any other reward type
            // gets 厨币 instead.
            String tempCooking = "悬赏 " + questionItem.getQuestion().getReward();
            if (questionItem.getQuestion().getRewardtype().equals("cny")) {
                tempCooking += "元";
            } else {
                tempCooking += "厨币";
            }
            SpannableString ss = new SpannableString(tempCooking);
            // The span starts at index 3, just past the two-character prefix and its space, so
            // only the amount and unit take the color. For "悬赏 50元" it covers indices 3 to 6, that
            // is "50元".
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fffc000)), 3, tempCooking.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAnswerMoney.setText(ss);
            holder.tvAnswerNum.setText(questionItem.getQuestion().getAnswerCount() + "人回答");
            final ViewGroup.LayoutParams layoutParams = holder.mGridView.getLayoutParams();
            // A null or empty id string hides the grid. The else branch sets GONE so a reused
            // holder does not keep showing the previous row's images.
            if (questionItem.getQuestion().getImageids() != null && questionItem.getQuestion().getImageids().length() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                // String.split drops trailing empty strings, so "a,b," yields two ids; a leading
                // comma still yields an empty first id.
                String[] str = questionItem.getQuestion().getImageids().split(",");
                final ArrayList<String> imageList = new ArrayList(Arrays.asList(str));
                int imageCount = imageList.size();
                // One image gets a single 200dp column. Two to four images get two 100dp columns
                // plus an 8dp gap (208dp), so four images form a 2x2 block. Five or more get three
                // columns sized from the screen width.
                if (imageCount == 1) {
                    holder.mGridView.setNumColumns(1);
                    layoutParams.width = displayTool.dip2px(200);
                } else if (imageCount == 2 || imageCount == 3 || imageCount == 4) {
                    holder.mGridView.setNumColumns(2);
                    layoutParams.width = (displayTool.dip2px(100) * 2) + displayTool.dip2px(8);
                } else {
                    holder.mGridView.setNumColumns(3);
                    // Takes the screen width minus 120dp, rounds it down to a multiple of three by
                    // integer division, then adds two 8dp gaps. For example, on a 1080 px screen
                    // where 120dp is 360 px and 8dp is 24 px, the width is (720 / 3) * 3 + 48 =
                    // 768 px.
                    layoutParams.width = ((displayTool.getwScreen() - displayTool.dip2px(40 + 40 + 40)) / 3) * 3 + displayTool.dip2px(8) * 2;
                }
                // Setting the params again makes the grid request a layout with the width it was
                // just given.
                holder.mGridView.setLayoutParams(layoutParams);
                NineImgAdapter nineImgAdapter = new NineImgAdapter(context, imageList);
                holder.mGridView.setAdapter(nineImgAdapter);
                holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        Intent intent = new Intent(context, TalkImagePreview.class);
                        intent.putStringArrayListExtra("imgIdList", imageList);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                        // Logs a talk_clicked analytics event with type pic for every image tap.
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "pic");
                        MobclickAgent.onEvent(context, "talk_clicked", map);
                    }
                });
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
            // The answer half reads the record's own user, text and image ids, not those of the
            // nested question.
            ImageUtil.setWidgetNetImageWithSize(questionItem.getUser().getImageid(), displayTool.dip2px(40), holder.circleIvQuestionItemAvatarAnswer, true);
            holder.tvAnswerItemNickname.setText(questionItem.getUser().getNickname());
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.circleIvQuestionItemAvatarAnswer, questionItem.getUser().getId());
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.tvAnswerItemNickname, questionItem.getUser().getId());
            holder.tvAnswerItemContent.setText(questionItem.getText());
            // Result 1 and result 2 each show a label, and any other value clears the text, so a
            // reused holder does not keep a stale label.
            if (questionItem.getResult() == 1) {
                holder.tvRewardType.setText("最佳答案");
            } else if (questionItem.getResult() == 2) {
                holder.tvRewardType.setText("悬赏均分");
            } else {
                holder.tvRewardType.setText("");
            }
            // The listener is attached before the status branch. setOnClickListener makes the view
            // clickable, so the later setClickable(false) must come after it to turn taps off for
            // closed questions.
            holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AnswerActivity.class);
                    intent.putExtra("questionId", questionItem.getQuestion().getId());
                    context.startActivity(intent);
                }
            });

            // Only status 1 leaves the button tappable, with an icon and the highlight color.
            // Statuses 2, 0 and -1 show a grey, non-clickable label. Any other status leaves the
            // button's text, icon, color and clickability untouched.
            if (questionItem.getQuestion().getStatus() == 1) {
                holder.tvAnswer.setText("回答");
                Drawable drawable = context.getResources().getDrawable(R.drawable.answer_icon);
                // setCompoundDrawables draws the drawable within its own bounds, so without this
                // 6dp square the icon would have no size.
                drawable.setBounds(0, 0, displayTool.dip2px(6), displayTool.dip2px(6));
                holder.tvAnswer.setCompoundDrawablePadding(displayTool.dip2px(5));
                holder.tvAnswer.setCompoundDrawables(drawable, null, null, null);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.fffc000));
                holder.tvAnswer.setClickable(true);
            } else if (questionItem.getQuestion().getStatus() == 2) {
                holder.tvAnswer.setText("已解决");
                // Removes the icon that status 1 may have set on this reused holder.
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
            } else if (questionItem.getQuestion().getStatus() == 0) {
                holder.tvAnswer.setText("待支付");
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
            } else if (questionItem.getQuestion().getStatus() == -1) {
                holder.tvAnswer.setText("无效");
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
            }
            // Applies the same column and width rules as the question grid to the answer's images.
            final ViewGroup.LayoutParams layoutParam = holder.answerGridView.getLayoutParams();
            if (questionItem.getImageids() != null && questionItem.getImageids().length() > 0) {
                holder.answerGridView.setVisibility(View.VISIBLE);
                String[] str = questionItem.getImageids().split(",");

                final ArrayList<String> imageList = new ArrayList(Arrays.asList(str));
                int imageCount = imageList.size();
                if (imageCount == 1) {
                    holder.answerGridView.setNumColumns(1);
                    layoutParam.width = displayTool.dip2px(200);
                } else if (imageCount == 2 || imageCount == 3 || imageCount == 4) {
                    holder.answerGridView.setNumColumns(2);
                    layoutParam.width = (displayTool.dip2px(100) * 2) + displayTool.dip2px(8);
                } else {
                    holder.answerGridView.setNumColumns(3);
                    layoutParam.width = ((displayTool.getwScreen() - displayTool.dip2px(40 + 40 + 40)) / 3) * 3 + displayTool.dip2px(8) * 2;
                }
                holder.answerGridView.setLayoutParams(layoutParam);
                NineImgAdapter nineImgAdapter = new NineImgAdapter(context, imageList);
                holder.answerGridView.setAdapter(nineImgAdapter);
                holder.answerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        Intent intent = new Intent(context, TalkImagePreview.class);
                        intent.putStringArrayListExtra("imgIdList", imageList);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "pic");
                        MobclickAgent.onEvent(context, "talk_clicked", map);
                    }
                });
            } else {
                holder.answerGridView.setVisibility(View.GONE);
            }
            // When no listener is set, nothing is attached here, so a holder keeps any row handler
            // from an earlier bind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time instead of capturing the bind position,
                        // so the reported index follows later moves of the row.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }

                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return questionItemList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Fields are package-private so the matching ViewBinder class can assign them. That binder
     * also fixes each field's expected view type.
     */
    class MineAnswerHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.circle_iv_question_item_avatar)
        CircleImageView circleIvQuestionItemAvatar;
        @Bind(R.id.type_image)
        ImageView typeImage;
        @Bind(R.id.rl_talk_item_avatar)
        RelativeLayout rlTalkItemAvatar;
        @Bind(R.id.tv_question_item_nickname)
        TextView tvQuestionItemNickname;
        @Bind(R.id.iv_talk_up_to_top)
        ImageView ivTalkUpToTop;
        @Bind(R.id.tv_recipe_follow)
        TextView tvRecipeFollow;
        @Bind(R.id.rl_question_item_publisher)
        RelativeLayout rlQuestionItemPublisher;
        @Bind(R.id.tv_question_item_content)
        TextView tvQuestionItemContent;
        @Bind(R.id.gv_question_item_imgs)
        NoScrollGridView mGridView;
        @Bind(R.id.tv_answer_num)
        TextView tvAnswerNum;
        @Bind(R.id.tv_answer_money)
        TextView tvAnswerMoney;
        @Bind(R.id.rl_answer_comment)
        RelativeLayout rlAnswerComment;
        @Bind(R.id.type_image_answer)
        ImageView typeImageAnswer;
        @Bind(R.id.circle_iv_question_item_avatar_answer)
        CircleImageView circleIvQuestionItemAvatarAnswer;
        @Bind(R.id.rl_talk_item_avatar_answer)
        RelativeLayout rlTalkItemAvatarAnswer;
        @Bind(R.id.tv_answer_item_nickname)
        TextView tvAnswerItemNickname;
        @Bind(R.id.iv_reward_type)
        TextView tvRewardType;
        @Bind(R.id.rl_question_item_publisher_answer)
        RelativeLayout rlQuestionItemPublisherAnswer;
        @Bind(R.id.tv_answer_item_content)
        TextView tvAnswerItemContent;
        @Bind(R.id.tv_answer)
        TextView tvAnswer;
        @Bind(R.id.gv_answer_item_imgs)
        NoScrollGridView answerGridView;

        public MineAnswerHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills every field before onBindViewHolder first touches
            // the holder. A missing view throws here.
            ButterKnife.bind(this, itemView);
        }
    }
}
