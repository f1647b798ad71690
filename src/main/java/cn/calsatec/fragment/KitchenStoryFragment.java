/*
 * Shows a pull-to-refresh, load-more list of cooking stories fetched from the server with an id
 * cursor. Refresh resets lastId to empty, while load-more keeps it. loadKitchenStoryData posts the
 * cursor, and on success it wraps each returned KitStoryBean in an ADKitchenStory, stores the last
 * story's id as the next cursor and refreshes mAdapter. The loading flag blocks overlapping
 * requests, and requestSeq makes responses from superseded requests be dropped. The success
 * branches, the parse-error branch and the failure handler end in loadCompleted, which clears the
 * flag and stops the recycler's indicators.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.adapter.KitchenStoryAdapter;
import cn.calsatec.bean.ADKitchenStory;
import cn.calsatec.bean.KitStoryBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UrlTool;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 烹饪故事
 */

public class KitchenStoryFragment extends Fragment {
    private static final String TAG = "ADMobGen_Log";

    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;

    private TextView tvEmpty;
    private Activity activity;
    private View layoutView;
    private PullLoadMoreRecyclerView mRecyclerView;
    private KitchenStoryAdapter mAdapter;
    private List<ADKitchenStory> mKitStoryBeanList = new ArrayList<>();
    /**
     * True from the moment a request is sent until loadCompleted; while it is true, load-more
     * calls do nothing.
     */
    private boolean loading = false;
    /**
     * Incremented for each request; each handler keeps its own number and drops its response once
     * a newer request has been sent.
     */
    private int requestSeq = 0;

    /**
     * Id of the last story received, sent as the id parameter; an empty value asks for the first
     * page.
     */
    private String lastId = "";
    /**
     * TYPE_REFRESH or TYPE_LOAD_MORE; decides whether a successful response replaces the list or
     * extends it.
     */
    private int loadType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        layoutView = inflater.inflate(R.layout.fragment_kitchen_story, container, false);
        ininView();
        initEvent();
        return layoutView;
    }

    private void ininView() {
        mRecyclerView = layoutView.findViewById(R.id.pull_load_more_rv_main);
        tvEmpty = layoutView.findViewById(R.id.tv_empty);
        mAdapter = new KitchenStoryAdapter(getContext(), mKitStoryBeanList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        initNativeExpressAD();
    }


    private void initNativeExpressAD() {
    }

    private void initEvent() {
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh clears loading so it can start even while a load-more is in flight. The
                // older response is then discarded by the requestSeq check, and the list is
                // cleared only when the new data arrives.
                lastId = "";
                tvEmpty.setVisibility(View.GONE);
                loadType = TYPE_REFRESH;
                loading = false;
                loadKitchenStoryData();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps lastId so the server continues after the last story shown; it
                // does nothing while a request is outstanding.
                loadType = TYPE_LOAD_MORE;
                loadKitchenStoryData();
            }
        });
        mAdapter.setOnItemClickListener(new KitchenStoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Only entries whose data is a KitStoryBean open a link; instanceof already rules
                // out null data.
                Object object = mKitStoryBeanList.get(pos).getData();
                if (object != null && object instanceof KitStoryBean) {
                    String url = ((KitStoryBean) object).getUrl();
                    UrlTool.handleUrl(url, v.getContext());
                }
            }
        });
        //获取最新厨房故事数据
        mRecyclerView.setRefreshing(true);
        mRecyclerView.refresh();
    }

    private void loadKitchenStoryData() {
        if (loading) return;
        loading = true;
        // Example: a load-more is sent as seq 3, then a refresh as seq 4. When the seq 3 response
        // arrives, requestSeq is 4, so it is ignored, and only the seq 4 response updates the list
        // and clears loading.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        //从后台给的ID获取数据
        params.put("id", lastId);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                if (seq != requestSeq) return;
                try {
                    //将String转换成JSONObject
                    JSONObject jsonObject = new JSONObject(content);
                    // state is compared as a string. Any other value just ends the load, without
                    // changing the list or showing the empty text.
                    if ("200".equals(jsonObject.getString("state"))) {
                        //解析各项数据
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<KitStoryBean>>() {
                        }.getType();
                        List<KitStoryBean> kitStoryBeans = gson.fromJson(jsonArray.toString(), type);
                        if (kitStoryBeans != null && kitStoryBeans.size() > 0) {
                            //当前最后一个ID
                            lastId = String.valueOf(kitStoryBeans.get(kitStoryBeans.size() - 1).getId());
                            // The refresh clear happens only here, after a non-empty reply, so a
                            // refresh that returns nothing keeps the old stories on screen under
                            // the empty text.
                            if (loadType == TYPE_REFRESH) {
                                // 下拉刷新
                                mKitStoryBeanList.clear();
                            }
                            for (KitStoryBean kitStoryBean : kitStoryBeans) {
                                mKitStoryBeanList.add(new ADKitchenStory(kitStoryBean));
                            }
                            mAdapter.notifyDataSetChanged();
                            loadCompleted();
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("更多故事还在路上~");
                            loadCompleted();
                        }
                    } else {
                        loadCompleted();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadCompleted();
                }
            }

            @Override
            public void onFailure(Throwable t, String content) {
                super.onFailure(t, content);
                // Superseded requests are ignored here too, after the library's own failure
                // handling.
                if (seq != requestSeq) return;
                loadCompleted();
                //没网时进行弹窗提示
                boolean connected = new NetTool().networkAvaliable(activity);
                if (connected) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }

        };
        HttpRequestUtils.post(Constant.KITCHEN_STORY_LIST, params, handler);
    }

    private void loadCompleted() {
        // Must run after each finished request. While loading stays true, loadKitchenStoryData
        // returns at once, and no load-more can start until a refresh clears the flag.
        loading = false;
        mRecyclerView.setIsRefresh(false);
        mRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
