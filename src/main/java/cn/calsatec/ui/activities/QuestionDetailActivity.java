/*
 * Shows a question and its answers, loaded from GET_QADETAILS using the "questionId" extra. It
 * offers one bottom action whose label and visibility depend on the viewer and on the question's
 * status. getQADetails parses the response into questionDetailBean, and initView then sets
 * isMineQustion, the bottom bar and the list adapter. The bottom button sends a logged-out user to
 * login, lets the owner of a status-0 question pay through PayPopWin and PayUtils, and otherwise
 * opens AnswerActivity. A receiver reloads the question on "update_question". After a payment
 * started here, it reports the "cn.ecook.pay" result and queries the question's status.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.QADetailAdapter;
import cn.calsatec.alipay.PayUtils;
import cn.calsatec.bean.AnswerBean;
import cn.calsatec.bean.QuestionDetailBean;
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.PayPopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class QuestionDetailActivity extends BaseActivity {

    /**
     * These three fields are filled by the generated ViewBinder during ButterKnife.bind in
     * onCreate, which is why they are package-private.
     */
    RelativeLayout btnQuestionBottom;
    RelativeLayout rlQuestionBottom;
    TextView tvQuestionBottom;
    /**
     * Not part of the ButterKnife binding; it is looked up with findViewById right after binding.
     */
    PullLoadMoreRecyclerView mRecyclerView;

    private QuestionDetailBean questionDetailBean;
    private QADetailAdapter qaDetailAdapter;
    /**
     * Only initView sets this, and only to true, so once set it stays true across refreshes.
     */
    private boolean isMineQustion = false;
    private Context context;
    private String id;
    private DisplayTool displayTool;
    private UpdateTalkReceiver updateReceiver = new UpdateTalkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        context = this;
        ButterKnife.bind(this);
        mRecyclerView = findViewById(R.id.recycler_view_question_detail);
        // ivBack and tvTitle are not declared here, so they come from BaseActivity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("问题详情");

        displayTool = new DisplayTool();

        id = getIntent().getStringExtra("questionId");

        // "update_question" and the payment result "cn.ecook.pay" are in the filter. The receiver
        // is registered here and unregistered in onDestroy, so the two calls must stay matched.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_question");
        intentFilter.addAction("cn.ecook.pay");
        registerReceiver(updateReceiver, intentFilter);

        btnQuestionBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again on each click, so a login made on another screen takes
                // effect without a reload.
                po = new GetUser(context).selectUserFromPhone();
                if  (po == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Payment is offered only when the viewer owns the question and the loaded
                    // status is 0. Any other viewer or status falls through to the answer path.
                    if (isMineQustion &&
                            questionDetailBean!= null && questionDetailBean.getData() != null &&
                            questionDetailBean.getData().getStatus() == 0) {
                        payForQuestion(questionDetailBean.getData().getId());
                    } else {
                        // Clicks do nothing until a successful load has filled questionDetailBean
                        // with data.
                        if (questionDetailBean == null || questionDetailBean.getData() == null) {
                            return;
                        }
                        Intent intent = new Intent(context, AnswerActivity.class);
                        QuestionItem questionItem = new QuestionItem();
                        QuestionDetailBean.QuestionDetailPro bean = questionDetailBean.getData();
                        questionItem.setUser(bean.getUser());
                        questionItem.setText(bean.getText());
                        questionItem.setId(bean.getId());
                        questionItem.setReward(bean.getReward());
                        questionItem.setRewardtype(bean.getRewardtype());
                        questionItem.setAnswerCount(bean.getAnswerList() == null ? 0 : bean.getAnswerList().size());
                        // The QuestionItem is fully filled, but only its id is sent, as the
                        // "questionId" extra.
                        intent.putExtra("questionId",questionItem.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.me_answer_icon_bottom);
        // The icon is 15dp square, converted to pixels. setCompoundDrawables needs explicit
        // bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        drawable.setBounds(0, 0, displayTool.dip2px(15), displayTool.dip2px(15));
        tvQuestionBottom.setCompoundDrawables(drawable, null, null, null);
        getQADetails();
    }

    private void getQADetails() {
        RequestParams paramsGet = new RequestParams();
        paramsGet.put("id", id);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                // The field is overwritten before validation, so a failed reload can leave it null
                // or without data, which makes later bottom-button clicks return early.
                questionDetailBean = JsonToObject.jsonToQuestionDetailBean(response);
                // A response is used only if it parsed, its state is "200" and its data is
                // non-null. Otherwise a toast is shown and the current view stays as it was.
                if (questionDetailBean == null
                        || !questionDetailBean.getState().equals("200")
                        || questionDetailBean.getData() == null) {
                    ToastUtil.show("数据异常");
                } else {
                    initView(questionDetailBean);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                // Checks connectivity to choose between a retry message and a network-error
                // message.
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_QADETAILS, paramsGet, handler);
    }

    private void initView(QuestionDetailBean questionDetailBean) {
        QuestionDetailBean.QuestionDetailPro bean = questionDetailBean.getData();
        String userId = bean.getUser().getId();
        if (userId.equals(new SharedPreferencesUtil().getUserid(context))) {
            isMineQustion = true;
        }

        // For the owner, the bar becomes a pay button when status is 0 and is hidden otherwise.
        // For anyone else, it is hidden only when status is 2; otherwise it keeps its current
        // visibility.
        if (isMineQustion) {
            if (bean.getStatus() == 0) {
                rlQuestionBottom.setVisibility(View.VISIBLE);
                tvQuestionBottom.setText("去支付");
                tvQuestionBottom.setCompoundDrawables(null, null, null, null);
            } else {
                rlQuestionBottom.setVisibility(View.GONE);
            }
        } else {
            if (bean.getStatus() == 2) {
                rlQuestionBottom.setVisibility(View.GONE);
            }
        }
        // Runs after the owner check, so if the logged-in user has an answer in the list and
        // status is not 2, the bar is shown again with the label "修改答案".
        if (new GetUser(context).selectUserFromPhone() != null && bean.getAnswerList() != null) {
            List<AnswerBean> answerBeans = bean.getAnswerList();
            for (AnswerBean answerBean : answerBeans) {
                if (answerBean.getUser().getId().equals(new GetUser(context).selectUserFromPhone().getId())) {
                    if (bean.getStatus() != 2) {
                        rlQuestionBottom.setVisibility(View.VISIBLE);
                        tvQuestionBottom.setText("修改答案");
                    }
                }
            }

        }

        mRecyclerView.setPullLoadMoreCompleted();
        // A new adapter is built on every successful load, so a pull-to-refresh replaces the whole
        // list.
        qaDetailAdapter = new QADetailAdapter(context, questionDetailBean, isMineQustion);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(qaDetailAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getQADetails();
            }

            @Override
            public void onLoadMore() {
                // Load-more only ends the loading indicator, because the single detail response
                // already holds every answer.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    private void payForQuestion(final String questionId) {

        // Checks login again before showing the payment popup.
        po = new GetUser(context).selectUserFromPhone();
        if (po == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        // The popup is created once and reused, and its pay-status listener is set again on every
        // call.
        if (popWin == null) {
            popWin = new PayPopWin(this);
        }
        popWin.showPopWindow(rlQuestionBottom);
        popWin.setOnLessonPayStatus(new PayPopWin.OnLessonPayStatus() {
            @Override
            public void onPayStatus(String type) {
                showProgress(context);
                // Marks that this screen started a payment, so the receiver handles only the
                // "cn.ecook.pay" result that follows.
                isClickBuy = true;
                new PayUtils(QuestionDetailActivity.this).pay(questionId, type, "qa");
            }
        });

    }

    private boolean isClickBuy;
    private PayPopWin popWin;
    private UsersPo po;

    /**
     * Reads the id from questionDetailBean, so the question must already be loaded. Its success
     * handler only dismisses the progress dialog.
     */
    private void checkPayForQuestion() {
        RequestParams paramsGet = new RequestParams();
        paramsGet.put("id", questionDetailBean.getData().getId());

        AsyncHttpResponseHandler statusHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_QUESTION_STATUS_BY_ID, paramsGet, statusHandler);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        ButterKnife.unbind(this);
    }

    class UpdateTalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("update_question", intent.getAction())) {
                getQADetails();
            } else {
                if (intent.getAction().equals("cn.ecook.pay")) {
                    // Code 0 counts as success. A missing extra defaults to -1 and is reported as
                    // a failure.
                    int code = intent.getIntExtra("code", -1);
                    // Payment broadcasts are ignored unless a purchase was started here. The flag
                    // is cleared so that each click handles exactly one result.
                    if (isClickBuy) {
                        isClickBuy = false;
                        if (code == 0) {
                            ToastUtil.show("支付成功");
                            // On success, broadcasts "update_question", which this same receiver
                            // catches to reload the details.
                            sendBroadcast(new Intent("update_question"));
                        } else {
                            ToastUtil.show("支付失败");
                        }
                        checkPayForQuestion();
                    }
                }

            }
        }
    }
}
