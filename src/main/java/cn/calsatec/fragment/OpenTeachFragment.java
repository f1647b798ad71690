/*
 * Shows the purchased online courses in a pull-to-refresh list filled by a single GET request.
 * onActivityCreated looks up the views in the layout kept from onCreateView, binds the adapter to
 * boughtTeachList, and starts the first load with the spinner showing. Each pull calls
 * getBoughtTeach again. The response handler replaces the whole list, shows or hides the empty
 * label, and stops the spinner. A tap on a row opens OnlineTeachActivity with that row's course.
 */
package cn.calsatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.adapter.BoughtOnlineTeachAdapter;
import cn.calsatec.bean.OnlineTeachBoughtBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.OnlineTeachActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购在线课程列表：BoughtOnlineTeachActivity 的页面，下拉刷新重新加载全部课程
 */
public class OpenTeachFragment extends Fragment {

    /**
     * Kept from onCreateView because the child views are looked up only later, in
     * onActivityCreated.
     */
    private View view;
    private PullLoadMoreRecyclerView mRecyclerView;
    private TextView tvEmpty;
    private BoughtOnlineTeachAdapter mAdapter;
    /**
     * The adapter holds this list object, so it is cleared and refilled rather than replaced.
     */
    private List<OnlineTeachBoughtBean.ListBean> boughtTeachList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_open_teach, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pull_load_more_rv_open_teach);
        tvEmpty = (TextView) view.findViewById(R.id.tv_open_teach_empty);

        mAdapter = new BoughtOnlineTeachAdapter(getActivity(), boughtTeachList);
        mAdapter.setOnItemClickListener(new BoughtOnlineTeachAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped row's getOnlineTeach() value under the extra key
                // onlineTeachPro.
                startActivity(new Intent(getActivity(), OnlineTeachActivity.class)
                        .putExtra("onlineTeachPro", boughtTeachList.get(position).getOnlineTeach()));
            }
        });
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getBoughtTeach();
            }

            @Override
            public void onLoadMore() {
                // The whole list comes in one response, so there is nothing more to load.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
        // Shows the refresh spinner for the first load. Both response callbacks end it with
        // setPullLoadMoreCompleted.
        mRecyclerView.setRefreshing(true);
        getBoughtTeach();
    }

    private void getBoughtTeach() {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                OnlineTeachBoughtBean boughtBean = JsonToObject.jsonToOnlineTeachBoughtBean(content);
                // Clears first so that a refresh replaces the rows instead of appending to them. A
                // null bean or a null list leaves the list empty.
                boughtTeachList.clear();
                if (boughtBean != null && boughtBean.getList() != null) {
                    boughtTeachList.addAll(boughtBean.getList());
                }
                mAdapter.notifyDataSetChanged();
                // With 0 courses the empty label is shown; with 1 or more it is hidden.
                tvEmpty.setVisibility(boughtTeachList.size() > 0 ? View.GONE : View.VISIBLE);
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Tells a server or parse failure, when the device still has a network, apart from
                // having no network at all.
                if (new NetTool().networkAvaliable(getActivity())) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
                // The spinner stops on failure as well, so a failed pull does not stay stuck
                // refreshing.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        };
        HttpRequestUtils.get(Constant.GET_BOUGHT_ONLINE_TEACH_LIST, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers the time the page is
        // visible.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
