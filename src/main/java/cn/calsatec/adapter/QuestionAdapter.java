/*
 * Shows a list of question posts in a RecyclerView, one item_layout_question row per entry.
 * onCreateViewHolder inflates a row, and the QuestionHolder constructor binds its views. It also
 * builds the DisplayTool that onBindViewHolder uses for every dp conversion, so binding relies on
 * at least one earlier create. onBindViewHolder fills the publisher, text, reward and answer
 * count. It then sets the answer button's label, colour, clickability and visibility in successive
 * passes over status, whereFrom and ownership, and later passes override earlier ones. Taps lead
 * to AnswerActivity, TalkImagePreview, the publisher's home page or the registered item listener.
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
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.ui.activities.AnswerActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.ui.adapter.NineImgAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.TimeUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.NoScrollGridView;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    /**
     * The constructor replaces this with the caller's list itself, so changes the caller makes to
     * that list show up here once the adapter is notified.
     */
    private List<QuestionItem> questionItemList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Built in onCreateViewHolder rather than the constructor, so it is null until the first row
     * is created.
     */
    private DisplayTool displayTool;
    /**
     * List source key. The bind logic calls equals on it against "latest", "highest", "hotest",
     * "solved" and "mine_question", so it must not be null.
     */
    String whereFrom;
    private Context context;
    private String tag;
    private OpenTeachAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * When true, every row gets the owner styling of the answer button, whether or not the
     * publisher id matches the stored user id.
     */
    private final boolean isMine;


    /**
     * The listener is checked during binding, so rows bound before this call get no item click
     * handler until they are bound again.
     */
    public void setOnItemClickListener(OpenTeachAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public QuestionAdapter(Context context, List<QuestionItem> questionItemList, String whereFrom,boolean isMine) {
        mInflater = LayoutInflater.from(context);
        this.questionItemList = questionItemList;
        this.whereFrom = whereFrom;
        this.isMine = isMine;
        this.context = context;
    }


    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent. The
        // parent is still passed so the row's layout params are resolved against it.
        final QuestionHolder holder = new QuestionHolder(mInflater.inflate(R.layout.item_layout_question, parent, false));
        // Recreated for each new holder; the adapter keeps only the latest instance.
        displayTool = new DisplayTool(context);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        if (position < questionItemList.size()) {
            final QuestionItem questionItem = questionItemList.get(position);
            // The avatar is requested at the pixel size of 40dp.
            ImageUtil.setWidgetNetImageWithSize(questionItem.getUser().getImageid(), displayTool.dip2px(40.0), holder.circleIvQuestionItemAvatar, true);
            holder.tvQuestionItemNickname.setText(questionItem.getUser().getNickname());
            // Both the avatar and the nickname open the publisher's home page for this user id.
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.circleIvQuestionItemAvatar, questionItem.getUser().getId());
            MeHomePageActivity.UserJumpToMeHomeActivity(context, holder.tvQuestionItemNickname, questionItem.getUser().getId());

            holder.tvQuestionItemContent.setText(questionItem.getText());

            // The prefix "悬赏 " is three characters, so the span starting at index 3 colours only
            // the amount and unit. For a reward of 5 in cny the text is "悬赏 5元", and indices 3 to
            // 5 cover "5元". Any reward type other than "cny" is labelled 厨币.
            String answerMoney = "悬赏 " + questionItem.getReward();
            if (questionItem.getRewardtype().equals("cny")) {
                answerMoney += "元";
            } else {
                answerMoney += "厨币";
            }
            SpannableString msp = new SpannableString(answerMoney);
            msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fffc000)), 3, answerMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvAnswerMoney.setText(msp);
            holder.tvAnswerNum.setText(questionItem.getAnswerCount() + "人回答");


            //去回答与各种状态下的处理
            holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AnswerActivity.class);
                    intent.putExtra("questionId", questionItem.getId());
                    context.startActivity(intent);
                }
            });
            // Rows are recycled, so visibility that an earlier bind hid (in the latest or solved
            // lists) is restored first.
            holder.tvAnswer.setVisibility(View.VISIBLE);
            // Status 1 is the only state shown as answerable: gold text, a 6dp icon with 5dp
            // padding, and clicks enabled. setBounds is required because setCompoundDrawables,
            // unlike the intrinsic-bounds variant, draws the drawable at the bounds it is given.
            if (questionItem.getStatus() == 1) {// 待回答
                holder.tvAnswer.setText("回答");
                Drawable drawable = context.getResources().getDrawable(R.drawable.answer_icon);
                drawable.setBounds(0, 0, displayTool.dip2px(6.0), displayTool.dip2px(6.0));
                holder.tvAnswer.setCompoundDrawablePadding(displayTool.dip2px(5.0));
                holder.tvAnswer.setCompoundDrawables(drawable, null, null, null);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.fffc000));
                holder.tvAnswer.setClickable(true);
            } else if (questionItem.getStatus() == 2 || questionItem.getStatus() == 3) {
                holder.tvAnswer.setText("已解决");
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                if (whereFrom.equals("latest")) {
                    holder.tvAnswer.setVisibility(View.GONE);
                }
            } else if (questionItem.getStatus() == 0) {
                holder.tvAnswer.setText("待支付");
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
            } else if (questionItem.getStatus() == -1) {
                holder.tvAnswer.setText("无效");
                holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                holder.tvAnswer.setClickable(false);
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
            }


            // The countdown appears only in the highest and hotest lists, and the end time is
            // parsed as yyyy-MM-dd HH:mm:ss. Less than one minute left, including an end already
            // past, hides it. For an end 2 hours 30 minutes away the text is "2小时后到期". A parse
            // failure is only logged.
            if (whereFrom.equals("highest") || whereFrom.equals("hotest")) {
                holder.tvQuestionEndTime.setVisibility(View.VISIBLE);
                try {
                    long endTimeL = TimeUtil.stringToLong(questionItem.getEndtime(), "yyyy-MM-dd HH:mm:ss");
                    long createTimeL = TimeUtil.stringToLong(questionItem.getCreatetime(), "yyyy-MM-dd HH:mm:ss");
                    long dueTime = endTimeL - System.currentTimeMillis();
                    if (dueTime < 60 * 1000L) {
                        holder.tvQuestionEndTime.setVisibility(View.GONE);
                    } else {
                        holder.tvQuestionEndTime.setVisibility(View.VISIBLE);
                        holder.tvQuestionEndTime.setText(getEndTime(dueTime) + "后到期");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                holder.tvQuestionEndTime.setVisibility(View.GONE);
            }
            if (whereFrom.equals("solved")) {
                holder.tvAnswer.setVisibility(View.GONE);
            }
            // Outside mine_question, the footer text shows on the last row only. With 3 items it
            // appears at position 2 and is hidden at 0 and 1.
            if (!whereFrom.equals("mine_question")) {
                if (questionItemList.size() > 0) {
                    if (position == questionItemList.size() - 1) {
                        holder.tvNoMoreQuestion.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvNoMoreQuestion.setVisibility(View.GONE);
                    }
                }
            }
            // Colour pass: mine_question forces grey, status 2 keeps the grey set above, and every
            // other case is set to gold. So in other lists, statuses 0, 3 and -1 end up gold even
            // though the status branches chose grey.
            if (whereFrom.equals("mine_question") || questionItem.getStatus() == 2) {
                if (whereFrom.equals("mine_question")) {
                    holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                }
            } else {
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.fffc000));
            }

            // Owner pass, run last so it overrides the colour and label above. For the publisher,
            // or when isMine is set, the text turns grey. An open question (status 1) becomes a
            // non-clickable "待确认" if it already has answers, else "待回答".
            SharedPreferencesUtil sp = new SharedPreferencesUtil();
            if (questionItem.getUser().getId().equals(sp.getUserid(context)) || isMine) {
                holder.tvAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                if (questionItem.getStatus() == 1){
                    if (questionItem.getAnswerCount() > 0){
                        holder.tvAnswer.setText("待确认");
                        holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                        holder.tvAnswer.setClickable(false);
                    }else{
                        holder.tvAnswer.setText("待回答");
                        holder.tvAnswer.setCompoundDrawables(null, null, null, null);
                        holder.tvAnswer.setClickable(false);
                    }
                }
            }


            // Grid width follows the image count. One image gets a single 200dp column, and 2 to 4
            // images get two 100dp columns with an 8dp gap (a 2 by 2 block for 4). Five or more
            // get three columns, where integer division trims the space left after 120dp to a
            // multiple of 3 before two 8dp gaps are added.
            ViewGroup.LayoutParams layoutParams = holder.mGridView.getLayoutParams();
            if (questionItem.getImageids() != null && questionItem.getImageids().length() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                // Image ids arrive as one comma-separated string; "a,b" yields two ids and so the
                // two-column layout.
                String[] imageIdArray = questionItem.getImageids().split(",");
                final ArrayList<String> imageList = new ArrayList<>(Arrays.asList(imageIdArray));
                switch (imageList.size()) {
                    case 1:
                        holder.mGridView.setNumColumns(1);
                        layoutParams.width = displayTool.dip2px(200.0);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        holder.mGridView.setNumColumns(2);
                        layoutParams.width = 2 * displayTool.dip2px(100.0) + displayTool.dip2px(8.0);
                        break;
                    default:
                        holder.mGridView.setNumColumns(3);
                        layoutParams.width = (displayTool.getwScreen() - displayTool.dip2px(120.0)) / 3 * 3 + 2 * displayTool.dip2px(8.0);
                        break;
                }
                holder.mGridView.setLayoutParams(layoutParams);

                NineImgAdapter adapter = new NineImgAdapter(context, imageList);
                holder.mGridView.setAdapter(adapter);
                // Opens the preview at the tapped index with the whole id list and details hidden,
                // then records a talk_clicked analytics event of type pic. The inner position
                // parameter shadows the row position and is the image index.
                holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, TalkImagePreview.class);
                        intent.putStringArrayListExtra("imgIdList", imageList);
                        intent.putExtra("position", position);
                        intent.putExtra("isDetailVisible", false);
                        context.startActivity(intent);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "pic");
                        MobclickAgent.onEvent(context, "talk_clicked", map);
                    }
                });
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }


            // 加上条目的点击事件
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

    }

    /**
     * Holds the row's views; the constructor fills every annotated field through ButterKnife.bind
     * before the adapter touches them.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {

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
        NoScrollGridView mGridView;//图片展示

        @Bind(R.id.tv_answer)
        TextView tvAnswer;

        @Bind(R.id.tv_answer_num)
        TextView tvAnswerNum;

        @Bind(R.id.tv_answer_money)
        TextView tvAnswerMoney;

        @Bind(R.id.tv_question_end_time)
        TextView tvQuestionEndTime;

        @Bind(R.id.rl_answer_comment)
        RelativeLayout rlAnswerComment;

        @Bind(R.id.rl_talk_detail)
        RelativeLayout rlTalkDetail;

        @Bind(R.id.tv_no_more_question)
        TextView tvNoMoreQuestion;


        public QuestionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


    /**
     * Receives a span in milliseconds (the caller passes dueTime) and returns only its largest
     * unit: whole days if at least one day, otherwise hours, otherwise minutes. One second is
     * subtracted first. Adding 24 * days and later subtracting it cancels out, so the hour and
     * minute branches see the remainder within the day. Example: 9,000,000 ms becomes 8,999,000,
     * which is 0 days and 2 hours, giving "2小时". 90,000 ms gives "1分钟".
     */
    private String getEndTime(long seconds) {
        seconds -= 1000;
        long days = seconds / (1000 * 60 * 60 * 24);//毫秒数除以一天的毫秒数得到天数
        long hours = (seconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        hours = hours + 24 * days;
        long minutes = (seconds % (1000 * 60 * 60)) / (1000 * 60);
        minutes = minutes + 24 * 60 * days;
        long second = (seconds % (1000 * 60)) / 1000;
        String time = "";
        StringBuilder sb = new StringBuilder();
        if (days != 0) {
            time = days + "天";
            sb.append(time);
            return sb.toString();
        } else if (hours - 24 * days != 0) {
            time += hours - 24 * days + "小时";
            sb.append(time);
            return sb.toString();
        } else if (minutes - 24 * 60 * days != 0) {
            time += minutes - 24 * 60 * days + "分钟";
            sb.append(time);
        }
        return sb.toString();
    }


    /**
     * Counts the whole list; onBindViewHolder also checks each position against the size before
     * reading it.
     */
    @Override
    public int getItemCount() {
        return questionItemList.size();
    }

    /**
     * Row click callback that receives the row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
