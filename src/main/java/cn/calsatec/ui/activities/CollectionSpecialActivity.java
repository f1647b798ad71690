/*
 * Shows one collected recipe album: it fetches the album by the "sid" extra, fills a list header
 * with its name, author, description and count, and pages the recipes into the list five at a
 * time. Each page moves up to five recipes from tempRecipeList into recipePos, which backs the
 * adapter, and then requests one native ad. The ad callbacks append that ad after the page and
 * report the cycle to the refresh layout, using loadType to tell a refresh from a load-more. The
 * edit button passes the raw album JSON to EditorSpecialActivity, and its result either closes
 * this screen or reloads it.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.calsatec.R;
import cn.calsatec.adapter.SpecialDetailRecyclerAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.SpecialDetails;
import cn.calsatec.model.SpecialDetailsBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.picker.SDKConfigManager;
import cn.calsatec.widget.MySmartRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的收藏--菜谱专辑
 */
public class CollectionSpecialActivity extends EcookActivity {

    private static final String TAG = "SpecialActivity";
    private SpecialDetailsBean detailsBean;//菜谱专辑内容
    private String detailsString;//专辑内容的 JSON，交给编辑页
    private Context context;
    private TextView recipeTitle, createName, recipe_count, description,totalTv;
    private SpecialDetailRecyclerAdapter specialDetailRecyclerAdapter;
    private ImageView share, backbut;
    private ADSuyiNativeAd adSuyiNativeAd;
    /**
     * Mixed list of SpecialRecipePo and ADSuyiNativeAdInfo in display order, handed to the
     * adapter; every change is followed by notifyDataSetChanged.
     */
    private List<Object> recipePos = new ArrayList<>();
    /**
     * Recipes from the last response that are not yet shown; addDataAndLoadAd takes up to five
     * from its front per page.
     */
    private List<SpecialRecipePo> tempRecipeList = new ArrayList<>();
    /**
     * 0 for a pull-to-refresh and 1 for a load-more; set by the listener and passed to every
     * refreshLayout.finish call in that cycle.
     */
    private int loadType;
    private MySmartRefreshLayout refreshLayout;
    private ListView lvSpecialDetail;
    private RelativeLayout rlInfo;
    private Api api = new Api();
    /**
     * Request code for the editor; onActivityResult checks it to choose between closing and
     * reloading.
     */
    private int JUMP_EDITOR = 55;
    private int SPECIAL = 57;
    private RecipeShareAndCollect recipeShareAndCollect;

    /**
     * Album id from the "sid" extra, sent as the "id" parameter of each detail request.
     */
    private String id = "";

    /**
     * Acitivity Lifecycle Methods
     * Activity生命周期
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.collection_special_activity);
        context = this;
        id = getIntent().getStringExtra("sid");

        initView();
        recipeShareAndCollect = new RecipeShareAndCollect(this);

        if (adSuyiNativeAd == null) {
            adSuyiNativeAd = new ADSuyiNativeAd(this);
            // 自定义的本地参数
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // Ad width is the full screen width in pixels; the height is given as 0.
            ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                    .adSize(new ADSuyiAdSize(widthPixels,0))
                    .nativeAdMediaViewSize(new ADSuyiAdSize(widthPixels))
                    .build();
            // 设置本地参数
            adSuyiNativeAd.setLocalExtraParams(extraParams);
            adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
                @Override
                public void onAdReceive(List<ADSuyiNativeAdInfo> adList) {
                    Log.e(TAG, "广告获取成功 ::::: ");
                    if (adList != null && adList.size() != 0) {
                        // 只使用第一个广告
                        ADSuyiNativeAdInfo info = adList.get(0);
                        finishLoad(info);
                    }
                }

                @Override
                public void onAdClose(ADSuyiNativeAdInfo data) {
                    if (data != null) {
                        // A closed ad is taken out of the list and released before the list is
                        // redrawn.
                        recipePos.remove(data);
                        data.release();
                    }
                    finishLoad(null);
                }

                @Override
                public void onAdExpose(ADSuyiNativeAdInfo data) {

                }

                @Override
                public void onAdClick(ADSuyiNativeAdInfo data) {
                    Log.e(TAG, "广告被点击 ::::: ");
                }

                @Override
                public void onAdFailed(ADSuyiError error) {
                    Log.e(TAG, "广告数据获取失败时回调 ::::: " + error.getError());
                    finishLoad(null);
                }

                @Override
                public void onRenderFailed(ADSuyiNativeAdInfo data, ADSuyiError error) {
                }
            });
        }
        // This first request can answer before the album loads; setView then calls clearData,
        // which releases any ad already in recipePos.
        adSuyiNativeAd.loadAd(SDKConfigManager.ADSuyiInformationPosId);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsBean != null) {
                    recipeShareAndCollect.showTopWindow(R.layout.popwindows_share, detailsBean, id, R.id.edit, false, "1");
                }
            }
        });

        api.showUrlVisit(context);

        // autoRefresh triggers onRefresh, which sets loadType to 0 and starts doSearch.
        refreshLayout.autoRefresh();
    }

    /**
     * Appends the received ad, if any, after the current page, then reports the cycle; the last
     * argument is true once no unshown recipes remain.
     */
    private void finishLoad(ADSuyiNativeAdInfo info) {
        if (info!=null)
            recipePos.add(info);

        refreshLayout.finish(loadType, true, tempRecipeList.isEmpty());
        if (specialDetailRecyclerAdapter!=null)
            specialDetailRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
        if (adSuyiNativeAd!=null)
            adSuyiNativeAd.release();
    }

    /**
     * Releases every ad in recipePos before clearing both lists. It runs before each successful
     * reload and in onDestroy.
     */
    private void clearData() {
        try {
            for (int i = 0; i < recipePos.size(); i++) {
                Object object = recipePos.get(i);
                if (object!=null&&object instanceof ADSuyiNativeAdInfo)
                    ((ADSuyiNativeAdInfo) object).release();
            }
            recipePos.clear();
            tempRecipeList.clear();
            if (specialDetailRecyclerAdapter!=null)
                specialDetailRecyclerAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        backbut = (ImageView) findViewById(R.id.backbut);
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        refreshLayout = (MySmartRefreshLayout) findViewById(R.id.refreshLayout);
        lvSpecialDetail = (ListView) findViewById(R.id.lv_special_detail);
        share = (ImageView) findViewById(R.id.share);
        // Does nothing until a successful load has stored detailsString.
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsString != null) {
                    Intent intent = new Intent(context, EditorSpecialActivity.class);
                    intent.putExtra("specialDetailsString", detailsString);
                    startActivityForResult(intent, JUMP_EDITOR);
                }
            }
        });
        // The header is inflated once and added to the list, so every album text view lives inside
        // it.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_header_collection_special, null, false);
        rlInfo = (RelativeLayout) header.findViewById(R.id.rl_info);
        totalTv = (TextView) header.findViewById(R.id.totalTv);
        // 标题
        recipeTitle = (TextView) header.findViewById(R.id.edit_title);
        // 作者名称
        createName = (TextView) header.findViewById(R.id.author);
        // 专辑简介
        description = (TextView) header.findViewById(R.id.info);
        // 专辑数量
        recipe_count = (TextView) header.findViewById(R.id.recipe_count);
        lvSpecialDetail.addHeaderView(header);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                CollectionSpecialActivity.this.loadType = 0;
                // A refresh clears the no-more-data state before fetching again, so paging can
                // resume.
                refreshLayout.setNoMoreData(false);
                doSearch();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                CollectionSpecialActivity.this.loadType = 1;
                addDataAndLoadAd();
            }
        });
    }

    //服务器请求
    private void doSearch() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("version", "13.6");
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("tttt", "字符串==" + content);
                if (null != content && content.length() > 0) {
                    SpecialDetails specialDetails = JsonToObject.jsonToSpecialDetails(content);
                    // Only the string state "200" counts as success; any other state, an unparsed
                    // body or an empty body ends the cycle as failed.
                    if (specialDetails != null && specialDetails.getState().equals("200")){
                        detailsBean = specialDetails.getDetails();
                        // The whole response text is kept so the editor gets the same JSON this
                        // screen parsed.
                        detailsString = content;
                        setView();
                    }else
                        refreshLayout.finish(loadType,false,false);
                } else {
                    refreshLayout.finish(loadType,false,false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast("网络链接有误");
                refreshLayout.finish(loadType,false,false);
            }
        };

        HttpRequestUtils.post(Constant.GET_COLLECTION_SORT_DETAIL_BY_ID, params, handler);
    }

    /**
     * 设置view
     */
    private void setView() {
        if (detailsBean != null) {
            if (detailsBean.getName() != null && detailsBean.getName().length() > 0)
                recipeTitle.setText(detailsBean.getName());

            createName.setText(detailsBean.getUsernickname());

            if (detailsBean.getDescription() != null && detailsBean.getDescription().length() > 0) {
                description.setText(detailsBean.getDescription());
                rlInfo.setVisibility(View.VISIBLE);
            }else
                rlInfo.setVisibility(View.GONE);

            if (detailsBean.getRecipeCount() != null && detailsBean.getRecipeCount().length() > 0){
                // For a count of "12" the header shows "– 12道专辑菜谱 –" and totalTv shows "12道菜谱"; a
                // missing count shows "0道菜谱" and leaves recipe_count unchanged.
                recipe_count.setText("– "+detailsBean.getRecipeCount()+"道专辑菜谱 –");
                totalTv.setText(detailsBean.getRecipeCount()+"道菜谱");
            }else
                totalTv.setText("0道菜谱");
            // Clearing before refilling makes a refresh replace the list instead of appending to
            // it; a new adapter is built on the same recipePos each time.
            clearData();
            tempRecipeList.addAll(detailsBean.getRecipeList());
            specialDetailRecyclerAdapter = new SpecialDetailRecyclerAdapter(context, recipePos,false);
            lvSpecialDetail.setAdapter(specialDetailRecyclerAdapter);

            addDataAndLoadAd();
        } else {
            showToast("网络链接有误！");
            refreshLayout.finish(loadType,false,false);
        }
    }

    /**
     * 添加列表并且请求广告数据
     */
    private void addDataAndLoadAd() {
        // With nothing left, the cycle ends with the no-more-data flag and no ad is requested.
        if (tempRecipeList.isEmpty()){
            refreshLayout.finish(loadType,false,true);
            return;
        }
        // Example with 12 recipes: the first page takes 5 and leaves 7, the next takes 5 and
        // leaves 2, the third takes 2, and the fourth call finds the list empty.
        int endOfIndex = 5;
        endOfIndex = Math.min(endOfIndex,tempRecipeList.size());
        // 截取待加载列表的前5个
        List<SpecialRecipePo> pos = tempRecipeList.subList(0, endOfIndex);
        if (pos!=null){
            // addAll copies the page's elements into recipePos before tempRecipeList is shortened.
            recipePos.addAll(pos);
            // 从临时集合中进行移除掉已经使用的前5个，避免添加后的重复装载。
            if (pos.size()<tempRecipeList.size())
                tempRecipeList = tempRecipeList.subList(pos.size(),tempRecipeList.size());
            else
                tempRecipeList.clear();

            // Also drops any remaining recipe that equals one just shown.
            tempRecipeList.removeAll(pos);
            // One ad request per page; the cycle is reported to the refresh layout from the ad
            // callbacks, not here.
            adSuyiNativeAd.loadAd(SDKConfigManager.ADSuyiInformationPosId);
        }else
            refreshLayout.finish(loadType,false,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor sets "delete" when the album was removed.
        Boolean delete = false;
        if (data != null) {
            delete = data.getBooleanExtra("delete", false);
        }
        if (resultCode == RESULT_OK) {
            /** 修改与删除 **/
            if (requestCode == JUMP_EDITOR) {
                // A deleted album closes this screen with RESULT_OK; an edited one is fetched
                // again.
                if (delete) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    refreshLayout.autoRefresh();
                }
            } else if (requestCode == SPECIAL) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
