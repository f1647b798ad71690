/*
 * Lists kitchen stories in a pull-to-refresh, load-more list, fetched page by page from a POST to
 * Constant.KITCHEN_STORY_LIST. A refresh empties the list and resets the cursor, while load-more
 * sends the id of the last story received. Each response is checked for state "200", parsed with
 * Gson into KitStoryBean objects, wrapped as ADKitchenStory and appended to the list the adapter
 * displays. The loading flag and requestSeq together allow one request at a time and drop
 * responses that a refresh has superseded. Tapping a story passes its URL to UrlTool.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.KitchenStoryAdapter;
import cn.calsatec.bean.ADKitchenStory;
import cn.calsatec.bean.KitStoryBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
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

public class KitchenStoryActivity extends EcookActivity implements View.OnClickListener{

    private static final String TAG = "ADMobGen_Log";
    private PullLoadMoreRecyclerView mRecyclerView;
    private KitchenStoryAdapter mAdapter;
    /**
     * Handed to the adapter when it is created; each change here is followed by
     * notifyDataSetChanged.
     */
    private List<ADKitchenStory> mKitStoryBeanList = new ArrayList<>();
    /**
     * Guards against overlapping requests; set before each post and cleared in loadCompleted or by a refresh.
     */
    private boolean loading = false;
    /**
     * Incremented for each request; the handler keeps its own value and ignores its response once
     * a newer request has begun.
     */
    private int requestSeq = 0;
    /**
     * Paging cursor sent as the "id" parameter; empty asks for the first page.
     */
    private String lastId = "";
    private TextView tvEmpty;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_story);

        ininView();
        initEvent();
    }

    private void ininView(){
        RelativeLayout mBack = findViewById(R.id.backlayout);
        mRecyclerView = findViewById(R.id.pull_load_more_rv_main);
        tvEmpty = findViewById(R.id.tv_empty);
        mAdapter = new KitchenStoryAdapter(this,mKitStoryBeanList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mBack.setOnClickListener(this);
    }
    private void initEvent(){
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                clearData();
                lastId = "";
                tvEmpty.setVisibility(View.GONE);
                // Clearing the flag lets a refresh start even while a load-more is pending.
                // Example: a load-more runs with seq 3, then a refresh makes seq 4, and the late
                // seq 3 reply fails the check in onSuccess and is dropped.
                loading = false;
                loadKitchenStoryData();
            }

            @Override
            public void onLoadMore() {
                loadKitchenStoryData();
            }
        });
        mAdapter.setOnItemClickListener(new KitchenStoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only entries wrapping a KitStoryBean open a URL; anything else in the list is
                // ignored on click.
                Object obj = mKitStoryBeanList.get(position).getData();

                if(obj != null && obj instanceof KitStoryBean){
                    UrlTool.handleUrl(((KitStoryBean) obj).getUrl(), KitchenStoryActivity.this);
                }
            }
        });
        // Called after both listeners are set, so the first load goes through them.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.refresh();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backlayout:
                this.finish();
                break;
        }
    }

    private void loadKitchenStoryData(){
        // A second pull while a request is pending is ignored.
        if(loading) return;
        loading = true;
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("id",lastId);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // Drops a stale reply without calling loadCompleted, because the newer request
                // owns the flag and the indicators.
                if(seq != requestSeq) return;
                try {
                    JSONObject responseJSON = new JSONObject(content);
                    String state = responseJSON.getString("state");
                    if("200".equals(state)){
                        JSONArray listJSONArray = responseJSON.getJSONArray("list");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<KitStoryBean>>() {}.getType();
                        List<KitStoryBean> kitStoryBeanList = gson.fromJson(listJSONArray.toString(), type);
                        if(kitStoryBeanList != null && kitStoryBeanList.size() > 0){
                            // The next page starts after the last id in this one. Example: ids 31,
                            // 30, 29 make the next request send "29".
                            lastId = String.valueOf(kitStoryBeanList.get(kitStoryBeanList.size() - 1).getId());
                            for(KitStoryBean kitStoryBean:kitStoryBeanList){
                                mKitStoryBeanList.add(new ADKitchenStory(kitStoryBean));
                            }
                            getSdkAd();
                            mAdapter.notifyDataSetChanged();
                            loadCompleted();
                        }else{
                            // An empty page shows the end-of-list message; onRefresh hides it
                            // again.
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("更多故事还在路上~");
                            loadCompleted();
                        }
                    }else{
                        // A state other than "200" adds nothing but still ends the load so paging
                        // can continue.
                        loadCompleted();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also resets loading, so a later pull can retry.
                    loadCompleted();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if(seq != requestSeq) return;
                loadCompleted();
                NetTool netTool = new NetTool();
                // The toast asks for a retry when the network is up, and reports a network error
                // otherwise.
                if(netTool.networkAvaliable(KitchenStoryActivity.this)){
                    ToastUtil.show("数据更新失败，请重试！");
                }else{
                    ToastUtil.show("网络异常");

                }
            }

        };
        HttpRequestUtils.post(Constant.KITCHEN_STORY_LIST,params,asyncHttpResponseHandler);
    }

    /**
     * Each path that handles a current response ends here, which clears the flag and stops both
     * the refresh and load-more indicators.
     */
    private void loadCompleted(){
        loading = false;
        mRecyclerView.setIsRefresh(false);
        mRecyclerView.setPullLoadMoreCompleted();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
    }

    private void clearData(){
        mKitStoryBeanList.clear();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
    private void getSdkAd(){
    }

}
