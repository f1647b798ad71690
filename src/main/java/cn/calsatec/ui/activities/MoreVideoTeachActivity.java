/*
 * Shows the course list for the teacher id passed in the intent. The list is fetched with one GET
 * request and displayed through OpenTeachAdapter in a pull-to-load list. onCreate binds the views,
 * reads teachId and calls initEvent, which wires the adapter and listener and then sends the first
 * request. The response handler refills openTeachList, the list the adapter was built with, and
 * notifies the adapter. A null bean or an empty list instead hides the list and shows the
 * empty-state text. ButterKnife.unbind in onDestroy nulls the views, and both callbacks check for
 * that before touching them.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.OpenTeachAdapter;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.bean.OpenTeachBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多课程
 */
public class MoreVideoTeachActivity extends BaseActivity {

    PullLoadMoreRecyclerView mRecyclerView;
    TextView tvEmpty;

    private List<OnlineTeachPro> openTeachList = new ArrayList<>();
    private OpenTeachBean openTeachBean;
    private OpenTeachAdapter mAdapter;
    private String teachId;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_video_teach);
        context = this;
        ButterKnife.bind(this);
        tvTitle.setText("更多课程");
        teachId = getIntent().getStringExtra("teachId");
        initEvent();
    }

    private void initEvent() {
        // openTeachList is only cleared and refilled, never reassigned, so notifyDataSetChanged on
        // this adapter shows whatever the last response put into it.
        mAdapter = new OpenTeachAdapter(context, openTeachList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getMoreVideoTeach();
            }

            @Override
            public void onLoadMore() {
                // Every course arrives in a single request, so load-more has nothing to fetch and
                // only ends the loading indicator.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
        // Pull-to-refresh is turned off, so the direct call below is what performs the initial
        // load.
        mRecyclerView.setPullRefreshEnable(false);
        getMoreVideoTeach();
    }

    /**
     * 按 teachId 获取视频课程列表
     */
    private void getMoreVideoTeach() {
        RequestParams params = new RequestParams();
        params.put("id", teachId);
        AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // mRecyclerView is null once onDestroy has unbound the views, so a reply that
                // arrives after the screen closed is dropped here.
                if (mRecyclerView == null) {
                    return;
                }
                openTeachBean = JsonToObject.jsonToOpenTeachBean(content);
                if (openTeachBean == null || openTeachBean.getList() == null || openTeachBean.getList().size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    // The old items are replaced rather than appended, so a repeated request does
                    // not duplicate courses.
                    if (openTeachList.size() > 0) {
                        openTeachList.clear();
                    }
                    openTeachList.addAll(openTeachBean.getList());
                }
                mAdapter.notifyDataSetChanged();
                // Runs on both the empty and the filled branch, so the loading indicator always
                // stops after a successful reply.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // With a working connection the message asks for a retry; without one it reports a
                // network error. The toast is shown even if the views are already unbound.
                if (new NetTool().networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
                if (mRecyclerView == null) {
                    return;
                }
                // Resets the refresh state as well as completing the load, so the widget can start
                // another request.
                mRecyclerView.setIsRefresh(false);
                mRecyclerView.setPullLoadMoreCompleted();
            }
        };
        HttpRequestUtils.get(Constant.GET_ONLINE_TEACH_BY_TEACHER_ID, params, response);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
