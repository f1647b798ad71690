/*
 * Shows a pull-to-refresh, paged list of questions of one kind (the "type" argument), fetched by
 * POST and opened in a detail screen when tapped. Paging is keyed by an id: "0" requests the first
 * page and replaces the list, while the id of the last loaded item requests the next page, which
 * is appended. A broadcast receiver, registered in onActivityCreated and unregistered in
 * onDestroyView, lets other screens scroll the list to the top or reload it from the start.
 * Pull-to-refresh is allowed only while the grandparent fragment's app bar is fully expanded,
 * through an offset listener and a scroll detector that share fullExpanded.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.OpenTeachAdapter;
import cn.calsatec.adapter.QuestionAdapter;
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.QuestionDetailActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildQuestionAnswerFragment extends MyFragment {

    public static final String UPDATE_TALK = "update_talk";
    public static final String UPDATE_TYPE = "talkPush";
    public static final int TALK_NORMAL = 0;
    public static final int TALK_RECIPE = 1;
    public static final int TALK_SPECIAL = 2;
    PullLoadMoreRecyclerView mRecyclerView;
    /**
     * Paging cursor sent as the request "id": "0" means first page; onLoadMore sets it to the last
     * item's id, and refresh or an "update_question" broadcast resets it to "0".
     */
    public String lastTalkId = "0";
    private View layoutView;
    public boolean isLogin = true;
    private SharedPreferencesUtil sharedPreferencesUtil;
    RelativeLayout rlEmpty;
    /**
     * Lets the progress dialog appear only for the first request this instance starts; later loads
     * show only the pull widget's own indicator.
     */
    private boolean isFirst = true;
    /**
     * Written by the app bar offset listener and read by the scroll detector, which run
     * independently.
     */
    private boolean fullExpanded;
    private List<QuestionItem> talkItemList = new ArrayList<QuestionItem>();
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
     */
    private List<QuestionItem> questionItemList = new ArrayList<QuestionItem>();
    private QuestionAdapter mAdapter;
    /**
     * Created once with the fragment so the instance registered in onActivityCreated is the one
     * unregistered in onDestroyView.
     */
    private UpdateTalkReceiver updateReceiver = new UpdateTalkReceiver();
    private TextView tvNoMore;
    private Api api = new Api();
    private Context context;
    private DisplayTool displayTool;
    private int count;
    private long lastClick;
    private String type = "latest";
    private AppBarLayout talkAppBar;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_latest_question_answer, container, false);
        layoutView = view;
        ButterKnife.bind(this, view);
        // Logs a "talk_clicked" analytics event tagged "friends" each time the view is created.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "friends");
        MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
        return layoutView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the two actions handled by UpdateTalkReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("question_answer_move_to_top");
        intentFilter.addAction("update_question");
        getActivity().registerReceiver(updateReceiver, intentFilter);
        context = getActivity();
        GetUser getUser = new GetUser(getActivity());
        isLogin = getUser.isLogin();
        displayTool = new DisplayTool();
        // Requires the fragment to be created with an arguments bundle; the value is sent as the
        // request "type" and passed to the adapter.
        type = getArguments().getString("type");
        initView();
        initEvent();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mRecyclerView = (PullLoadMoreRecyclerView) layoutView.findViewById(R.id.pull_load_more_rv_talk);
        rlEmpty = (RelativeLayout) layoutView.findViewById(R.id.rl_empty);
        tvNoMore = (TextView) layoutView.findViewById(R.id.tv_no_more);
        rlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the empty view back for the list and retries after 500 ms with the current
                // cursor; after an empty first page lastTalkId is still "0", so the first page is
                // requested again.
                rlEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getQuestionList(lastTalkId);
                    }
                }, 500);

            }
        });

        mAdapter = new QuestionAdapter(getActivity(), questionItemList, type,false);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clears the list at once so stale items disappear before the response, then
                // restarts paging from "0".
                questionItemList.clear();
                mAdapter.notifyDataSetChanged();
                lastTalkId = "0";
                getQuestionList(lastTalkId);
            }

            @Override
            public void onLoadMore() {
                // Takes the cursor from the last loaded item; e.g. if the last question's id is
                // "57", the next request sends id "57". With an empty list the previous cursor is
                // reused.
                if (questionItemList.size() > 0) {
                    lastTalkId = questionItemList.get(questionItemList.size() - 1).getId();
                }
                getQuestionList(lastTalkId);
            }
        });

        // Position indexes questionItemList, the same list the adapter shows.
        mAdapter.setOnItemClickListener(new OpenTeachAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("questionId", questionItemList.get(position).getId());
                startActivity(intent);
            }
        });

        // Requires this fragment to sit two levels below a TalkFragment, or the cast throws; the
        // listener is removed again in onDestroyView.
        talkAppBar = ((TalkFragment) getParentFragment().getParentFragment()).appBar;
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int minY = -appBarLayout.getTotalScrollRange();
                int maxY = appBarLayout.getTotalScrollRange();
                // The offset is 0 when the bar is fully expanded and negative while it collapses,
                // e.g. -120 gives false.
                fullExpanded = i >= 0;
                Log.e("xie", "onOffsetChanged" + fullExpanded);
                // Only ever enables refresh here; disabling happens in scrollAtTop, so a pull
                // refreshes only when the list is at its top and the bar is fully expanded.
                if (fullExpanded) {
                    mRecyclerView.setPullRefreshEnable(true);
                }
            }
        };
        talkAppBar.addOnOffsetChangedListener(offsetChangedListener);

        mRecyclerView.addOnScrollDetector(new PullLoadMoreRecyclerView.ScrollDetector() {
            @Override
            public void scrollUp() {
                Log.e("xie", "scrollUp");
            }


            @Override
            public void scrollAtTop() {
                Log.e("xie", "scrollAtTop" + fullExpanded);
                // At the top of the list with the bar partly collapsed, refresh is turned off
                // until the offset listener sees the bar fully expanded again.
                if (!fullExpanded)
                    mRecyclerView.setPullRefreshEnable(false);
            }
        });

    }

    /**
     * 事件绑定
     */
    private void initEvent() {
        getQuestionList(lastTalkId);
    }


    // 获取问题列表
    private void getQuestionList(final String id) {
        // Makes the list visible before each request, undoing the GONE set when the empty view was
        // shown.
        mRecyclerView.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("id", id);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isFirst) {
                    isFirst = false;
                    showProgress(getActivity());
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dismissProgress();
                // A null or empty parse result skips all branches and only completes the pull
                // widget; a non-empty result must contain "state", or toString throws.
                Map<String, Object> result = JsonTool.parseJson2Map(content);
                if (result != null && result.size() > 0) {
                    String state = result.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        List<QuestionItem> itemList = JsonTool.jsonToQuestionItemList(result.get("list").toString());
                        if (itemList != null && itemList.size() > 0) {
                            // Checks the captured id rather than lastTalkId, so a first-page
                            // response always replaces the list even if the cursor changed while
                            // it was in flight.
                            if (id.equals("0")) {
                                questionItemList.clear();
                            }
                            questionItemList.addAll(itemList);
                            // Notifies the adapter of the added items and ends the refresh or
                            // load-more indicator.
                            setQuestionListData(talkItemList);

                            rlEmpty.setVisibility(View.GONE);
                            mRecyclerView.setPullLoadMoreCompleted();

                        } else {
                            // An empty page counts as end of list when it was not the first page,
                            // or when talkItemList has entries; otherwise the list is treated as
                            // empty and the empty view is shown.
                            if (!TextUtils.equals(id, "0") || (talkItemList != null && talkItemList.size() != 0)) {
                                mRecyclerView.setNoMore("已经没有更多了");
                                ToastUtil.show("已经没有更多了");
                                mRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                                questionItemList.clear();
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    } else {
                        // A non-200 state shows its code in a toast and leaves the list unchanged.
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                }
                // Runs on every success path, so the indicator also stops for null or empty
                // results and non-200 states.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the list keeps its items; only the progress dialog and indicator are
                // ended.
                dismissProgress();
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.GET_QUESTION_LIST, params, asyncHttpResponseHandler);
    }


    /**
     * 刷新列表数据
     */
    private void setQuestionListData(List<QuestionItem> list) {
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setPullLoadMoreCompleted();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The app bar belongs to the grandparent fragment, so the listener is detached here to
        // stop it calling into this view after it is gone.
        if (talkAppBar != null) {
            talkAppBar.removeOnOffsetChangedListener(offsetChangedListener);
        }
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(updateReceiver);
        ButterKnife.unbind(this);
    }

    class UpdateTalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("question_answer_move_to_top", intent.getAction())) {
                mRecyclerView.scrollToTop();
            }else if (TextUtils.equals("update_question", intent.getAction())) {
                // Reloads from the first page; the list is not cleared first, so the old items
                // remain until a non-empty response replaces them.
                lastTalkId = "0";
                getQuestionList(lastTalkId);
            }
        }
    }
}
