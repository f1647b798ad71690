/*
 * Shows a paged list of recipes for the sub-category id passed in the launch extras, fetched by
 * POST with the current page number. Pull-to-refresh sets page to 0 and resets the ad strategy,
 * and load-more moves to the next page. Each successful response is wrapped into classidPoList,
 * the one list shared by the adapter and mLoadStrategy, and that list is then handed to the
 * strategy. The strategy's onRenderUI callback ends the loading state. Empty and error responses
 * swap the list for an empty-state image or a retry strip that repeats the request.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.ADSpecialRecipePo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CollectionRecipeBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.LastHotRecipeAdapter;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.widget.PullLoadMoreRecyclerView;
import cn.parting_soul.adadapter_controller.information.position.BaseInformationAdLoadPositionStrategy;
import cn.parting_soul.adadapter_controller.information.position.OffsetInformationAdLoadPositionStrategy;
import cn.parting_soul.adadapter_controller.information.position.OnInformationAdLoadCallback;

import com.ecook.adsdk.cache.AdCacheAction;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//里面的数据是互联网加过来的
public class SecondClassficationActivity extends EcookActivity{
    private static final String TAG = "ADMobGen_Log";

    /**
     * Zero-based page sent as "page"; page 0 means the list is replaced instead of appended to.
     */
    private int page = 0;
    /**
     * Sub-category id from the EXT_ID extra, sent unchanged as the request "id".
     */
    private String id = "";
    private PullLoadMoreRecyclerView listView;
    private CollectionRecipeBean classidBean; //获取收藏的数据的bean
    private ImageView nothing;
    private LastHotRecipeAdapter classficationAdapter;    //获取列表的数据
    /**
     * The same instance is read by classficationAdapter and passed to mLoadStrategy.loadAd, so
     * changes to it only appear after an adapter notify.
     */
    private List<ADSpecialRecipePo> classidPoList = new ArrayList<>();    //获取list<ADSpecialRecipePo>的集合
    private LinearLayout light_touch;
    private TextView state_tv;
    private Context context;
    private RelativeLayout backLayout;
    private TextView intitle;
    private Boolean isFirst = true;
    private boolean isLoading;
    private static final String EXT_ID = "id";
    private static final String EXT_TITLE = "title";

    /**
     * Launches the screen with the category id and a title that is shown until the server sends a
     * name.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, SecondClassficationActivity.class);
        intent.putExtra(EXT_ID, id);
        intent.putExtra(EXT_TITLE, title);
        context.startActivity(intent);
    }
    /**
     * Built in initNativeExpressAD before the first refresh, because onRefresh calls resetConfig
     * on it and would fail on null.
     */
    private BaseInformationAdLoadPositionStrategy<ADSpecialRecipePo> mLoadStrategy;

    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_classfication_activity);
        context = this;

        listView = findViewById(R.id.refreshable_view);
        intitle = findViewById(R.id.intitle);

        nothing = findViewById(R.id.nothing);
        light_touch = findViewById(R.id.light_touch);
        state_tv = findViewById(R.id.state_tv);
        backLayout = findViewById(R.id.backlayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        id = getIntent().getStringExtra(EXT_ID);
        // Title may be absent; then the layout's own title text stays until onSuccess supplies a
        // name.
        title = getIntent().getStringExtra(EXT_TITLE);
        if (title != null && title.length() > 0){
            intitle.setText(title);
        }

        classficationAdapter = new LastHotRecipeAdapter(context, classidPoList);
        listView.setAdapter(classficationAdapter);
        listView.setLinearLayoutNoDividerLine();
        //添加上拉更多和下拉刷新
        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh writes 1 under "In" in the private "Ji" preferences, the same value
                // onDestroy writes.
                SharedPreferences sharedPreferences = context.getSharedPreferences("Ji",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("In",1);
                editor.apply();
                //下拉！！！！！！！！！
                page = 0;
                // Ad placement is reset together with page 0, since a page-0 response clears
                // classidPoList and the old positions no longer apply.
                mLoadStrategy.resetConfig();
                doSearch();
            }

            @Override
            public void onLoadMore() {
                //上提
                //上提！！！！！！！！！
                page = page + 1;
                doSearch();
            }
        });

        // Must run before the refresh below, which reaches onRefresh and mLoadStrategy.
        initNativeExpressAD();

        // The retry strip repeats the request with whatever page value is current.
        light_touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                doSearch();
            }
        });

        // onCreate makes no request itself; the first load depends on this refresh starting the
        // pull listener.
        listView.setRefreshing(true);
        listView.refresh();
    }


    private void initNativeExpressAD() {
        // The null check keeps a second call from replacing a strategy that already holds ad
        // state.
        if (mLoadStrategy == null) {
            mLoadStrategy = new OffsetInformationAdLoadPositionStrategy.Builder<ADSpecialRecipePo>(AdCacheAction.getLifecycleActivity(this), ADSpecialRecipePo.class)
                    .setOnInformationAdLoadCallback(new OnInformationAdLoadCallback() {
                        @Override
                        public void onAdClose(int pos) {
                            // Only the adapter is notified of the removal; this code does not
                            // change classidPoList itself.
                            classficationAdapter.notifyItemRemoved(pos);
                        }

                        @Override
                        public void onAdClick(int pos) {

                        }

                        @Override
                        public void onRenderUI() {
                            // On the success path with items, loading ends here rather than in
                            // onSuccess, after the strategy renders.
                            loadCompleted();
                        }
                    })
                    .setInitLastPos(-1)
                    .setAdOffset(5)
                    .build();
        }
    }

    /**
     * 去进行网络请求
     */
    private void doSearch() {

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("page", page + "");
        // The version is sent as a fixed string alongside id and page.
        params.put("version", "13.5");
        AsyncHttpResponseHandler requestResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (isFirst) {
                    isFirst = false;
                }

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The parser may return null, which falls through to the error branch below.
                classidBean = JsonToObject.jsonToCollectionRecipeBean(content);
                // A non-empty name from the server replaces the title taken from the intent.
                if (classidBean != null && !TextUtils.isEmpty(classidBean.getName())) {
                    intitle.setText(classidBean.getName());
                }
                if (classidBean != null && classidBean.getState().equals("200")) {
                    // A first page clears old rows before appending, so refresh replaces the list
                    // while load-more extends it.
                    if (page == 0) {
                        classidPoList.clear();
                    }
                    light_touch.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (classidBean.getList() != null && classidBean.getList().size() > 0) {
                        for (SpecialRecipePo pos : classidBean.getList()) {
                            // Each server item is wrapped so the ad strategy and adapter can share
                            // one element type.
                            classidPoList.add(new ADSpecialRecipePo(pos));
                        }
                        // The whole list, not only the new page, goes to the strategy.
                        mLoadStrategy.loadAd(classidPoList);
                    } else {
                        // 加载完成，动态通知列表刷新数据
                        loadCompleted();
                        // An empty first page shows the empty-state image; an empty later page
                        // keeps the rows and only shows the end-of-list toast.
                        if (page == 0) {
                            listView.setVisibility(View.GONE);
                            nothing.setVisibility(View.VISIBLE);
                        } else {
                            /*
                            判断是否全部加载完毕
                             */
                            //全部加载完毕
                            showToast("已经到底了！");
                        }
                    }
                } else {
                    // 加载完成，动态通知列表刷新数据
                    loadCompleted();
                    // A null bean shows the generic error text together with the retry strip.
                    if (classidBean != null) {
                        // The server state is appended in brackets, for example state "500" ends
                        // the text with "（500）".
                        state_tv.setText("网路异常，请稍后刷新（" + classidBean.getState() + "）");
                    } else {
                        state_tv.setText("网路异常，加载失败");
                    }
                    light_touch.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    nothing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A transport failure shows the same retry strip as a non-200 state, plus a toast.
                loadCompleted();
                showToast("网络链接有误！");
                state_tv.setText("网路异常，加载失败");
                light_touch.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                nothing.setVisibility(View.GONE);
            }
        };
        // The reply arrives through the handler above; no result is used here.
        HttpRequestUtils.postHome(Constant.GET_CONTENTS_BY_SUB_CLASSID, params, requestResponseHandler);
    }

    /**
     * Every request path finishes here, either directly or through onRenderUI. It redraws the
     * whole list and ends the refresh or load-more state.
     */
    private void loadCompleted() {
        classficationAdapter.notifyDataSetChanged();
        isLoading = false;
        listView.setPullLoadMoreCompleted();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Session and page timing are reported under this class's name, matching onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Writes the same "In" = 1 flag as onRefresh when the screen is torn down.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Ji", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("In", 1);
        editor.apply();

        // The strategy exists only after initNativeExpressAD, hence the null check before
        // releasing it.
        if (mLoadStrategy != null) {
            mLoadStrategy.destroy();
        }
    }
}
