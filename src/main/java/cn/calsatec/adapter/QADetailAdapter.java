/*
 * Shows one question with its answers in a RecyclerView: row 0 is the question header and every
 * later row is one answer, both read directly from the QuestionDetailBean given to the
 * constructor. getItemViewType picks the row kind from the position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it, mapping position n to answer n-1. When the
 * viewer owns a question that is not yet solved, each answer gets a button that posts an adopt
 * request. On a 200 state the adapter only sends an update_question broadcast, so any refresh
 * depends on whoever receives it. Image grids, reward labels and status text are recomputed from
 * the bean on every bind.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.bean.AnswerBean;
import cn.calsatec.bean.QuestionDetailBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.InviteToAnswerActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.ui.adapter.NineImgAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.NoScrollGridView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QADetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This bean is the single source for both row kinds and for the item count. No method here
     * replaces it after construction.
     */
    QuestionDetailBean questionDetailBean;
    private List<AnswerBean> questionItemList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Optional row tap callback. Only answer rows use it, and only rows bound after it has been
     * set.
     */
    private OpenTeachAdapter.OnItemClickListener mOnItemClickListener;
    private Context context;
    private String tag;
    /**
     * Converts dp values to pixels and reports the screen size, which the grid widths and the
     * empty-state height depend on.
     */
    private DisplayTool displayTool;
    /**
     * True when the viewer owns the question. It enables the adopt button on answers and replaces
     * the footer text in the empty state.
     */
    boolean isMineQuestion;

    /**
     * The context is kept for starting activities, loading resources and sending the adopt
     * broadcast, so it must outlive any pending adopt request.
     */
    public QADetailAdapter(Context context, QuestionDetailBean questionDetailBean, boolean isMineQuestion) {
        mInflater = LayoutInflater.from(context);
        this.questionDetailBean = questionDetailBean;
        this.isMineQuestion = isMineQuestion;
        displayTool = new DisplayTool(context);
        this.context = context;
    }

    public void setOnItemClickListener(OpenTeachAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so 0 means the question header and any other value
        // means an answer.
        return (viewType == 0 ? new QuestionHolder(mInflater.inflate(R.layout.item_layout_question_detail, parent, false)) :
                new AnswerHolder(mInflater.inflate(R.layout.item_layout_answer_detail, parent, false)));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is caught and printed. A row with bad data, such as a null
        // user, stays partly filled, and later views may keep values from a recycled row.
        try {
            if (holder instanceof AnswerHolder) {
                final AnswerHolder answerHolder = (AnswerHolder) holder;
                // Position 0 is the header, so answer rows read index position-1. For example,
                // position 3 shows the third answer, which is index 2.
                final AnswerBean questionItem = questionDetailBean.getData().getAnswerList().get(position - 1);
                ImageUtil.setWidgetNetImageWithSize(questionItem.getUser().getImageid(), displayTool.dip2px(40), answerHolder.circleIvQuestionItemAvatar, true);
                answerHolder.tvQuestionItemNickname.setText(questionItem.getUser().getNickname());
                MeHomePageActivity.UserJumpToMeHomeActivity(context, answerHolder.circleIvQuestionItemAvatar, questionItem.getUser().getId());
                MeHomePageActivity.UserJumpToMeHomeActivity(context, answerHolder.tvQuestionItemNickname, questionItem.getUser().getId());
                answerHolder.tvQuestionItemContent.setText(questionItem.getText());

                // A result of 0 blanks both the reward text and the badge. Any other result shows
                // a label whose unit depends on the reward type.
                if(questionItem.getResult() == 0){
                    answerHolder.tvReward.setText("");
                    answerHolder.ivRewardType.setImageDrawable(null);
                }else {

                    answerHolder.tvReward.setVisibility(View.VISIBLE);
                    // Only cny and coin get a label. Any other or null reward type hides the text,
                    // while the badge below still follows the result.
                    if (questionItem.getRewardtype() != null && questionItem.getRewardtype().equals("cny")) {
                        answerHolder.tvReward.setText("\u83b7\u5f97" + questionItem.getReward() + "\u5143");
                    } else if (questionItem.getRewardtype() != null && questionItem.getRewardtype().equals("coin")) {
                        answerHolder.tvReward.setText("\u83b7\u5f97" + questionItem.getReward() + "\u53a8\u5e01");
                    } else {
                        answerHolder.tvReward.setVisibility(View.GONE);
                    }


                    // Results 1 and 2 pick different badge drawables. Any other non-zero result
                    // clears the badge.
                    if (questionItem.getResult() == 1) {
                        answerHolder.ivRewardType.setImageResource(R.drawable.reward_best_answer);
                    } else if (questionItem.getResult() == 2) {
                        answerHolder.ivRewardType.setImageResource(R.drawable.reward_average_icon);
                    } else {
                        answerHolder.ivRewardType.setImageDrawable(null);
                    }
                }


                // Status 2 is the state the header marks as solved. The adopt button therefore
                // appears only on the owner's unsolved questions.
                if (isMineQuestion && questionDetailBean.getData().getStatus() != 2) {
                    answerHolder.tvConfirmAnswer.setVisibility(View.VISIBLE);
                    answerHolder.tvConfirmAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ids come from the bean and the answer captured at bind time.
                            // Each tap posts a new request.
                            adoptAnswerer(questionDetailBean.getData().getId(), questionItem.getId());
                        }
                    });
                } else {
                    answerHolder.tvConfirmAnswer.setVisibility(View.GONE);
                }

                // The layout params are fetched up front but only changed when there are images.
                // With no images the grid is simply hidden.
                ViewGroup.LayoutParams layoutParams = answerHolder.mGridView.getLayoutParams();
                if (questionItem.getImageids() == null || questionItem.getImageids().length() <= 0) {
                    answerHolder.mGridView.setVisibility(View.GONE);
                } else {
                    answerHolder.mGridView.setVisibility(View.VISIBLE);
                    final List<String> imageList;
                    // Image ids are a comma-separated string. String.split drops trailing empty
                    // parts, so "a,b," gives two entries. A string of only commas gives zero
                    // entries, which falls to the three-column branch.
                    String[] all = questionItem.getImageids().split(",");
                    imageList = new ArrayList<String>(Arrays.asList(all));
                    int listSize = imageList.size();
                    // The column count follows the image count. One image gets a single 200dp
                    // column. Two to four images get two 100dp columns plus an 8dp gap. Five or
                    // more get three columns.
                    if (listSize == 1) {
                        answerHolder.mGridView.setNumColumns(1);
                        layoutParams.width = displayTool.dip2px(200);
                    } else if (listSize == 2 || listSize == 4 || listSize == 3) {
                        answerHolder.mGridView.setNumColumns(2);
                        layoutParams.width = displayTool.dip2px(100) * 2 + displayTool.dip2px(8);
                    } else {
                        answerHolder.mGridView.setNumColumns(3);
                        // The width is the screen width minus 120dp, rounded down to a multiple of
                        // three by integer division, plus two 8dp gaps. On a 1080px screen where
                        // dip2px(120) is 360 and dip2px(8) is 24, this gives 720/3*3+48 = 768px.
                        layoutParams.width = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3 * 3 + displayTool.dip2px(8) * 2;
                    }
                    answerHolder.mGridView.setLayoutParams(layoutParams);

                    // imageList was built as an ArrayList, so the cast holds. The click handler
                    // below reuses the same list.
                    answerHolder.mGridView.setAdapter(new NineImgAdapter(context, (ArrayList<String>) imageList));
                    answerHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, TalkImagePreview.class);
                            intent.putStringArrayListExtra("imgIdList", (ArrayList<String>) imageList);
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("type", "pic");
                            //帖子点击
                            MobclickAgent.onEvent(context, "talk_clicked", map);
                        }
                    });
                }
                if (mOnItemClickListener != null) {
                    answerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time rather than captured at bind time,
                            // so it stays correct if rows shift without being rebound.
                            int pos = answerHolder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(answerHolder.itemView, pos);
                        }
                    });
                }
            } else if (holder instanceof QuestionHolder) {

                final QuestionHolder questionHolder = (QuestionHolder) holder;
                final QuestionDetailBean.QuestionDetailPro questionDetailPro = questionDetailBean.getData();
                // With no answers, the header row is stretched to the screen height minus 134dp so
                // it fills the page, and the footer and invite label are shown. With answers, only
                // the footer is hidden.
                if (questionDetailPro.getAnswerList() == null || questionDetailPro.getAnswerList().size() == 0) {
                    final ViewGroup.LayoutParams layoutParamsItem = questionHolder.llItem.getLayoutParams();
                    layoutParamsItem.height = displayTool.gethScreen() - displayTool.dip2px(134);
                    questionHolder.llItem.setLayoutParams(layoutParamsItem);
                    questionHolder.rlNoAnswerBottom.setVisibility(View.VISIBLE);
                    questionHolder.tvInviteAnswer.setVisibility(View.VISIBLE);
                } else {
                    questionHolder.rlNoAnswerBottom.setVisibility(View.GONE);
                }
                // Only the owner's view replaces the footer text. Other viewers keep the text from
                // the layout.
                if (isMineQuestion) {
                    questionHolder.tvNoAnswerBottom.setText("正在为你推送寻找答案中，请耐心等待");
                }
                //判断当前问题状态
                if (questionDetailPro.getStatus() == 1) {
                    questionHolder.tvInviteAnswer.setText("邀请TA来回答");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.invite_answer_icon);
                    // setCompoundDrawables draws using the drawable's own bounds, so the icon
                    // needs this 6dp square or it would show nothing.
                    drawable.setBounds(0, 0, displayTool.dip2px(6), displayTool.dip2px(6));
                    questionHolder.tvInviteAnswer.setCompoundDrawablePadding(displayTool.dip2px(5));
                    questionHolder.tvInviteAnswer.setCompoundDrawables(drawable, null,null,null);
                    questionHolder.tvInviteAnswer.setClickable(true);
                    questionHolder.tvInviteAnswer.setTextColor(context.getResources().getColor(R.color.fffc000));
                    questionHolder.tvInviteAnswer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InviteToAnswerActivity.class);
                            intent.putExtra("questionId",questionDetailPro.getId());
                            context.startActivity(intent);
                        }
                    });
                } else if (questionDetailPro.getStatus() == 2) {
                    questionHolder.tvInviteAnswer.setText("已解决");
                    questionHolder.tvInviteAnswer.setCompoundDrawables(null, null,null,null);
                    questionHolder.tvInviteAnswer.setClickable(false);
                    questionHolder.tvInviteAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                } else if (questionDetailPro.getStatus() == 0){
                    questionHolder.tvInviteAnswer.setText("待支付");
                    questionHolder.tvInviteAnswer.setCompoundDrawables(null, null,null,null);
                    questionHolder.tvInviteAnswer.setClickable(false);
                    questionHolder.tvInviteAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                }else if (questionDetailPro.getStatus() == -1){
                    questionHolder.tvInviteAnswer.setText("无效");
                    questionHolder.tvInviteAnswer.setCompoundDrawables(null, null,null,null);
                    questionHolder.tvInviteAnswer.setClickable(false);
                    questionHolder.tvInviteAnswer.setTextColor(context.getResources().getColor(R.color.title_second));
                }

                    ImageUtil.setWidgetNetImageWithSize(questionDetailPro.getUser().getImageid(),
                            displayTool.dip2px(40), questionHolder.circleIvQuestionItemAvatar, true);
                    questionHolder.tvQuestionItemNickname.setText(questionDetailPro.getUser().getNickname());
                    MeHomePageActivity.UserJumpToMeHomeActivity(context, questionHolder.circleIvQuestionItemAvatar, questionDetailPro.getUser().getId());
                    MeHomePageActivity.UserJumpToMeHomeActivity(context, questionHolder.tvQuestionItemNickname, questionDetailPro.getUser().getId());
                    questionHolder.tvQuestionItemContent.setText(questionDetailPro.getText());
                    // Any non-cny type, including null, gets the coin unit here. Answer rows
                    // instead hide the label for unknown types.
                    String reward = "悬赏 " + questionDetailPro.getReward();
                    if ("cny".equals(questionDetailPro.getRewardtype())) {
                        reward = reward + "元";
                    } else {
                        reward = reward + "厨币";
                    }
                    SpannableString spannableString = new SpannableString(reward);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fffc000));
                    // The span starts at index 3 to skip the three-character prefix of two
                    // characters and a space. For a cny reward of 50 the text is six characters
                    // long, so indices 3 to 6 color the amount and the unit.
                    spannableString.setSpan(redSpan, 3, reward.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    questionHolder.tvAnswerMoney.setText(spannableString);
                    // This uses the same null guard as getItemCount, so the number shown matches
                    // the number of answer rows.
                    int answerNum;
                    if (questionDetailPro.getAnswerList() == null) {
                        answerNum = 0;
                    } else {
                        answerNum = questionDetailPro.getAnswerList().size();
                    }
                    questionHolder.tvAnswerNum.setText(answerNum + "人回答");
                    questionHolder.tvAnswerAll.setText("全部回答(" + answerNum + ")");

                    ViewGroup.LayoutParams layoutParams = questionHolder.mGridView.getLayoutParams();
                    if (questionDetailPro.getImageids() == null || questionDetailPro.getImageids().length() <= 0) {
                        questionHolder.mGridView.setVisibility(View.GONE);
                    } else {
                        questionHolder.mGridView.setVisibility(View.VISIBLE);
                        final List<String> imageList;
                        String[] all = questionDetailPro.getImageids().split(",");
                        imageList = new ArrayList<String>(Arrays.asList(all));
                        int listSize = imageList.size();
                        if (listSize == 1) {
                            questionHolder.mGridView.setNumColumns(1);
                            layoutParams.width = displayTool.dip2px(200);
                        } else if (listSize == 2 || listSize == 4 || listSize == 3) {
                            questionHolder.mGridView.setNumColumns(2);
                            layoutParams.width = displayTool.dip2px(100) * 2 + displayTool.dip2px(8);
                        } else {
                            questionHolder.mGridView.setNumColumns(3);
                            layoutParams.width = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3 * 3 + displayTool.dip2px(8) * 2;
                        }
                        questionHolder.mGridView.setLayoutParams(layoutParams);
                        questionHolder.mGridView.setAdapter(new NineImgAdapter(context, (ArrayList<String>) imageList));
                        questionHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(context, TalkImagePreview.class);
                                intent.putStringArrayListExtra("imgIdList", (ArrayList<String>) imageList);
                                intent.putExtra("position", position);
                                context.startActivity(intent);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type", "pic");
                            }
                        });
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The count is one header row plus one row per answer, and a null answer list still gives
        // the header. A null bean or null data gives zero rows, so onBindViewHolder never runs
        // without data.
        if (questionDetailBean != null && questionDetailBean.getData() != null) {
            if (questionDetailBean.getData().getAnswerList() != null) {
                return questionDetailBean.getData().getAnswerList().size() + 1;
            } else {
                return 1;
            }
        } else {
            return 0;
        }

    }

    /**
     * Posts the question id and the chosen answer id to the adopt endpoint. The outcome is
     * reported only through toasts and, on success, a broadcast.
     */
    private void adoptAnswerer(String questionId, String answerId) {
        RequestParams params = new RequestParams();
        params.put("questionid", questionId);
        params.put("id", answerId);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // 当请求成功时回调
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                // An empty or unparsable reply shows nothing. Only a state of "200" counts as
                // success, and any other state gets the retry toast.
                if (map != null && map.size() > 0) {
                    if (map.get("state").toString().equals("200")) {
                        ToastUtil.show("采纳成功");
                        Intent intent = new Intent();
                        // The adapter itself changes nothing on success. Updating the list depends
                        // on a receiver registered for the update_question action.
                        intent.setAction("update_question");
                        context.sendBroadcast(intent);
                    } else {
                        ToastUtil.show("采纳失败,请重试");
                    }
                }
            }

            // 当请求失败时回调
            @Override
            public void onFailure(Throwable error, String content) {
                // Transport failures get a network error toast. The adopt button stays active, so
                // the user can tap it again.
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }

        };
        HttpRequestUtils.post(Constant.ADOPT_ANSWER, params, asyncHttpResponseHandler);
    }

    /**
     * Only position 0 is the header and every other position is an answer, which matches the
     * position-1 index used in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * These fields are assigned by QADetailAdapter$QuestionHolder$$ViewBinder when the constructor
     * calls ButterKnife.bind, so they hold views from creation on.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        CircleImageView circleIvQuestionItemAvatar;
        ImageView typeImage;
        RelativeLayout rlTalkItemAvatar;
        TextView tvQuestionItemNickname;
        TextView tvRecipeFollow;
        TextView tvQuestionItemContent;
        NoScrollGridView mGridView;
        TextView tvAnswerNum;
        TextView tvAnswerAll;
        TextView tvAnswerMoney;
        RelativeLayout rlAnswerComment;
        TextView tvInviteAnswer;
        RelativeLayout rlNoAnswerBottom;
        TextView tvNoAnswerBottom;
        LinearLayout llItem;

        public QuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Filled the same way by the AnswerHolder binder. Its grid, avatar and nickname views use the
     * same ids as the question layout.
     */
    class AnswerHolder extends RecyclerView.ViewHolder {
        NoScrollGridView mGridView;
        CircleImageView circleIvQuestionItemAvatar;
        ImageView typeImage;
        RelativeLayout rlTalkItemAvatar;
        TextView tvQuestionItemNickname;
        ImageView ivTalkUpToTop;
        TextView tvRecipeFollow;
        RelativeLayout rlQuestionItemPublisher;
        ImageView ivRewardType;
        TextView tvQuestionItemContent;
        TextView tvReward;
        RelativeLayout rlTalkDetail;
        TextView tvConfirmAnswer;

        public AnswerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Callback for a tapped row, receiving the row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
