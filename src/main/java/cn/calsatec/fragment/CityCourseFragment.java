/*
 * Shows the courses for one city, whose id comes from the "tag" argument, in a pull-to-refresh
 * list fetched by GET; tapping an item opens a goods screen with that course's URL. There is no
 * paging: each successful non-empty response replaces the whole list, and load-more only ends its
 * indicator. As in the question list, pull-to-refresh is allowed only while the grandparent
 * fragment's app bar is fully expanded, coordinated through fullExpanded by an offset listener and
 * a scroll detector. The app bar listener is removed in onDestroyView and the broadcast receiver
 * unregistered in onDestroy.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.CityCourseAdapter;
import cn.calsatec.bean.CourseBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityCourseFragment extends MyFragment {

    public static final String UPDATE_SORT = "update_sort";
    private View view;
    private List<CourseBean.CoursePro> courseProList = new ArrayList<CourseBean.CoursePro>();
    private PullLoadMoreRecyclerView mRecyclerView;
    private CityCourseAdapter mAdapter;
    private UpdateSortReceiver updateSortReceiver = new UpdateSortReceiver();
    /**
     * City id from the arguments, sent as "cityid" and also passed to the adapter.
     */
    private String tag = "";
    private TextView tvEmpty;
    /**
     * Set by the app bar offset listener and read by the scroll detector.
     */
    private boolean fullExpanded;
    private AppBarLayout appBar;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_course_city, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so it is tied to the fragment's lifetime
        // rather than its view's.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_SORT);
        getActivity().registerReceiver(updateSortReceiver, intentFilter);
        initView();
        initEvent();
        // Logs a "teach_clicked" analytics event tagged "offline_city".
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "offline_city");
        MobclickAgent.onEvent(getActivity(), "teach_clicked", map);
    }

    /**
     * 初始化控件并加载数据
     */
    private void initView() {
        // Requires the fragment to be created with an arguments bundle.
        tag = getArguments().getString("tag");
        mRecyclerView = $(view, R.id.pull_load_more_rv_main);
        tvEmpty = $(view, R.id.tv_empty);
        // The request starts before the adapter exists; loopj delivers its callbacks through the
        // calling thread's message queue, so they run only after initView returns and mAdapter has
        // been assigned.
        loadCourseListByCity(tag);
        customProgressDialog = new CustomProgressDialog(getActivity());

        // Requires the parent to be an OfflineTeachFragment, whose cityList is handed to the
        // adapter.
        mAdapter = new CityCourseAdapter(getActivity(), courseProList, ((OfflineTeachFragment) getParentFragment()).cityList,tag);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CityCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsActivity.class);
                // Position indexes courseProList, the list the adapter shows.
                intent.putExtra("goodsUrl", courseProList.get(position).getUrl());
                startActivity(intent);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "offline_detail");
                MobclickAgent.onEvent(getActivity(), "teach_clicked", map);
            }
        });

        // Requires the grandparent to be a HomeCourseFragment; its app bar outlives this view,
        // hence the removal in onDestroyView.
        appBar = ((HomeCourseFragment) getParentFragment().getParentFragment()).appBar;
        appBar.addOnOffsetChangedListener(offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int minY = -appBarLayout.getTotalScrollRange();
                int maxY = appBarLayout.getTotalScrollRange();
                // Offset 0 means fully expanded; any negative value such as -80 means partly
                // collapsed.
                fullExpanded = i >= 0;
                if (fullExpanded) {
                    mRecyclerView.setPullRefreshEnable(true);
                }
            }
        });

        mRecyclerView.addOnScrollDetector(new PullLoadMoreRecyclerView.ScrollDetector() {
            @Override
            public void scrollUp() {
            }


            @Override
            public void scrollAtTop() {
                // Turns refresh off at the top of the list while the bar is partly collapsed; only
                // the offset listener turns it back on.
                if (!fullExpanded)
                    mRecyclerView.setPullRefreshEnable(false);
            }
        });
    }

    /**
     * 事件绑定
     */
    private void initEvent() {
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the empty text, shows the list again and reloads the same city.
                tvEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                loadCourseListByCity(tag);
            }
        });
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Posts the reload 10 ms later on the main thread instead of starting it inside
                // the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCourseListByCity(tag);
                    }
                }, 10);

            }

            @Override
            public void onLoadMore() {
                // Each request already returns the whole list, so load-more just ends its
                // indicator without a request.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * 根据城市id获取数据
     */
    private void loadCourseListByCity(String cityId) {
        RequestParams params = new RequestParams();
        params.put("cityid", cityId);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                CourseBean courseBean = JsonToObject.jsonToCourseList(content);
                // Replaces the items only for state "200" with a non-empty list; otherwise the
                // current items stay, e.g. a refresh that returns zero courses leaves the old
                // courses shown.
                if (courseBean != null && courseBean.getState().equals("200") && courseBean.getList().size() > 0) {
                    if (courseProList.size() > 0) {
                        courseProList.clear();
                    }
                    courseProList.addAll(courseBean.getList());
                    mAdapter.notifyDataSetChanged();
                }
                // Both success and failure clear the refreshing flag and end the indicator, so the
                // widget never stays in loading state.
                mRecyclerView.setIsRefresh(false);
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Picks the message by network availability: a retry prompt when connected, a
                // network error otherwise.
                if (new NetTool().networkAvaliable(getActivity())) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
                mRecyclerView.setIsRefresh(false);
                mRecyclerView.setPullLoadMoreCompleted();
            }
        };
        HttpRequestUtils.get(Constant.GET_COURSE_BY_CITY_ID, params, asyncHttpResponseHandler);
    }


    /**
     * Generic findViewById whose result type is inferred from the assignment; assigning to the
     * wrong view type throws ClassCastException at that assignment.
     */
    private <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(updateSortReceiver);
    }

    public interface OnTitleBarListener {
        public void hideTitleBar();

        public void showTitleBar();

        public void moveTitleBar(int offset);
    }

    class UpdateSortReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(UPDATE_SORT, intent.getAction())) {

            }
        }
    }
}
