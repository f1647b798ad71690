/*
 * Shows a pull-to-refresh list of items related to the current user, loaded page by page from the
 * TALK_ME_RELATED endpoint, and opens a detail screen when an item is tapped. onActivityCreated
 * finds the views, sends the first request with an empty id, then attaches the adapter and the
 * click and pull listeners. Each later load posts the id of the last item held as a paging cursor.
 * The shared meRelatedList is cleared only when that id is empty and is otherwise appended to. The
 * adapter reads the same list, so it is notified after each change, and page start and end are
 * reported to the analytics agent in onResume and onPause.
 */
package cn.calsatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.MeRelated;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.adapter.MeRelatedAdapter;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelatedMeFragment extends Fragment {

    private View view;
    private PullLoadMoreRecyclerView mRecyclerView;
    private MeRelatedAdapter mAdapter;
    private TextView tvEmpty;

    private List<MeRelated> meRelatedList = new ArrayList<>();
    /**
     * Paging cursor: empty means fetch from the start, otherwise it holds the id of the last item
     * already shown.
     */
    private String lastId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_me_related, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pull_load_more_rv_me_related);
        tvEmpty = (TextView) view.findViewById(R.id.view_me_related_empty);

        // The indicator is turned on before the first request and is switched off by
        // setPullLoadMoreCompleted in both the success and failure callbacks.
        mRecyclerView.setRefreshing(true);
        loadRelatedMeData("");

        mAdapter = new MeRelatedAdapter(getActivity(), meRelatedList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MeRelatedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each target_type chooses a destination screen and the extra key that screen is
                // given; talk passes both the target id and the user id, while user passes only
                // the user id.
                String target_type = meRelatedList.get(position).getTarget_type();
                String targettid = meRelatedList.get(position).getTargettid();
                String userid = meRelatedList.get(position).getUserid();
                Intent intent = new Intent();
                if (TextUtils.equals(target_type, "talk")) {
                    intent.setClass(getActivity(), TalkDetailActivity.class);
                    intent.putExtra("talkId", targettid);
                    intent.putExtra("userId", userid);
                } else if (TextUtils.equals(target_type, "user")) {
                    intent.setClass(getActivity(), MeHomePageActivity.class);
                    intent.putExtra("id", userid);
                } else if (TextUtils.equals(target_type, "recipe")) {
                    intent.setClass(getActivity(), NewRecipDetail.class);
                    intent.putExtra("_id", targettid);
                } else if (TextUtils.equals(target_type, "collectionsort")) {
                    intent.setClass(getActivity(), CollectionSpecialActivity.class);
                    intent.putExtra("sid", targettid);
                } else {
                    // Any other target_type makes the tap do nothing.
                    return;
                }
                getActivity().startActivity(intent);
            }
        });

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor to empty makes the success handler clear the list before
                // adding the fresh page.
                lastId = "";
                loadRelatedMeData(lastId);
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded there is no cursor, so load-more sends no request; with 20
                // items loaded, the 20th item's id is sent.
                if (null != meRelatedList && meRelatedList.size() > 0) {
                    int totalItemCount = meRelatedList.size();
                    lastId = meRelatedList.get(totalItemCount - 1).getId();
                    loadRelatedMeData(lastId);
                }
            }
        });
    }

    /**
     * The parameter shadows the field and is captured by the callback, so the clear-or-append
     * choice follows the id this request was sent with, even if the field changes before the
     * response arrives.
     */
    private void loadRelatedMeData(final String lastId) {
        RequestParams params = new RequestParams();
        params.put("id", lastId);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if (null != map && map.size() > 0) {
                    // Only a state of 200 changes the list; with any other state, or an empty
                    // parsed map, the handler just ends the pull animation.
                    if (TextUtils.equals(map.get("state").toString(), "200")) {
                        if (TextUtils.isEmpty(lastId)) {
                            meRelatedList.clear();
                            // Clearing before adding means a refresh replaces the old items
                            // instead of duplicating them.
                            mAdapter.notifyDataSetChanged();
                        }
                        List<MeRelated> relatedList = JsonTool.jsonToMeRelatedList(map.get("list").toString());
                        if (null != relatedList && relatedList.size() > 0) {
                            meRelatedList.addAll(relatedList);
                            mAdapter.notifyDataSetChanged();
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            // An empty page after earlier items brings up a no-more toast, while
                            // an empty first result shows the empty view instead.
                            if (null != meRelatedList && meRelatedList.size() != 0) {
                                ToastUtil.show("已经没有更多了");
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Called after the list has been updated so the refresh or load-more indicator
                // stops.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On a failed request the list is left as it was and only a network error toast is
                // shown.
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.TALK_ME_RELATED, params, httpResponseHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the class name as the page name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

}
