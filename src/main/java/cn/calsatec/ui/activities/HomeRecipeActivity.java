/*
 * Shows a paged feed of recommended recipes, either as full-width 16:9 video cards or as a
 * two-column grid, with ad entries mixed in. Each page is posted to the server with the id of the
 * last recipe loaded so far. The results are wrapped as ADRecipe and appended to recipeList, which
 * the adapter, the ad strategy and the item click handler all share. After a successful page the
 * ad strategy is handed the list, and its onRenderUI callback redraws the list and ends the
 * pull/load spinner. Pull-to-refresh clears the list and the cursor and starts again from the
 * first page.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.bean.ADRecipe;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.Recipe;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.BaseRecyclerAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.viewholder.RecyclerHolder;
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
import java.util.Map;

/**
 * 首页推荐食谱列表
 */
public class HomeRecipeActivity extends BaseActivity {

    // 食谱列表Id
    private String id;
    /**
     * Card size for video rows. Example: a 1080px-wide screen where 20dp is 60px gives width 1020
     * and height (int)(1020 * 0.5625) = 573.
     */
    private int width, height;
    // 是否为视频菜谱
    private boolean isVideo;

    private DisplayTool displayTool;
    /**
     * Single list shared by the adapter, the ad strategy and the click handler. It is appended to
     * by each successful page and cleared only on refresh.
     */
    private List<ADRecipe> recipeList = new ArrayList<>();
    private PullLoadMoreRecyclerView mRecyclerView;
    private LinearLayout stateLayout;

    /**
     * Built once in initNativeExpressAD; loadAd receives recipeList, and closing an ad reports the
     * index to remove from the adapter.
     */
    private BaseInformationAdLoadPositionStrategy<ADRecipe> mLoadStrategy;

    private BaseRecyclerAdapter<ADRecipe> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_recipe);
        displayTool = new DisplayTool(HomeRecipeActivity.this);
        width = displayTool.getwScreen() - displayTool.dip2px(20.0);
        height = (int) (width * (9f / 16));
        initView();
        initNativeExpressAD();
    }

    // 食谱标题
    private String title;

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            isVideo = bundle.getBoolean("isVideo", false);
        }
        tvTitle.setText(title);
        btnRight.setVisibility(View.GONE);
        mRecyclerView = (PullLoadMoreRecyclerView) $(R.id.pull_load_more_rv_home_recipe);
        stateLayout = (LinearLayout) $(R.id.layout_home_recipe_state);

        mRecyclerView.setRefreshing(true);

        // The first request goes out with id still null. The request is asynchronous, and its
        // success handler uses mLoadStrategy, which initNativeExpressAD sets up right after
        // initView returns.
        loadRecipeListData(id);

        if (isVideo) {
            mRecyclerView.setLinearLayoutNoDividerLine();
            mAdapter = new BaseRecyclerAdapter<ADRecipe>(mRecyclerView, recipeList, R.layout.view_home_video_recipe) {
                @Override
                public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    LayoutInflater inflater = LayoutInflater.from(cxt);
                    // View type 1074 marks an ad entry and inflates the ad container; every other
                    // type uses the video card layout passed to the adapter.
                    return new RecyclerHolder(viewType == 1074 ? inflater.inflate(R.layout.view_home_ad, parent, false)
                            : inflater.inflate(mItemLayoutId, parent, false), cxt);
                }

                @Override
                public void convert(RecyclerHolder holder, ADRecipe recipe, int position, boolean isScrolling) {
                    switch (getItemViewType(position)) {
                        // 视频食谱
                        case 1073:
                            // The card container is resized to the precomputed 16:9 size on each
                            // bind, so the layout file's own size does not decide the card height.
                            RelativeLayout rlVideoLayout = (RelativeLayout) holder.getView(R.id.rl_home_video);
                            ViewGroup.LayoutParams lp = rlVideoLayout.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            rlVideoLayout.setLayoutParams(lp);
                            Recipe bean = recipe.getData();
                            if (bean != null) {
                                holder.setText(R.id.tv_home_video_name, bean.getName());
                                holder.setText(R.id.tv_home_video_like_count, bean.getLikeCount());
                                holder.setText(R.id.tv_home_video_collect_count, bean.getCollectCount());
                                // 图片
                                holder.setImageByImgId2(R.id.iv_home_video, bean.getImageid());
                                View ibPlayer = holder.getView(R.id.ivPlayer);
                                // The play icon is shown only for recipes that report a video.
                                // INVISIBLE keeps its space in the layout, so the card does not
                                // shift.
                                if (ibPlayer != null) {
                                    ibPlayer.setVisibility(bean.isHasVideo() ? View.VISIBLE : View.INVISIBLE);
                                }
                            }
                            break;
                        // 广告
                        case 1074:
                            recipe.renderAdView((ViewGroup) holder.itemView);
                            break;
                    }
                }

                @Override
                public int getItemViewType(int position) {
                    // Only entries whose item type is 1074 are ads; everything else is drawn as a
                    // video recipe (1073).
                    if (recipeList.get(position).getItemType() == 1074) {
                        return 1074;
                    }
                    return 1073;

                }
            };
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Grid mode for ordinary recipes: two columns, with the same 1074 ad type mixed in
            // among the recipe cells.
            mRecyclerView.setGridLayout(2);
            mAdapter = new BaseRecyclerAdapter<ADRecipe>(mRecyclerView, recipeList, R.layout.view_home_recipe_item) {
                @Override
                public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    LayoutInflater inflater = LayoutInflater.from(cxt);
                    return new RecyclerHolder(viewType == 1074 ? inflater.inflate(R.layout.view_home_ad, parent, false)
                            : inflater.inflate(mItemLayoutId, parent, false), cxt);
                }

                @Override
                public int getItemViewType(int position) {
                    return recipeList.get(position).getItemType() == 1074 ? 1074 : 1073;
                }

                @Override
                public void convert(RecyclerHolder holder, ADRecipe recipe, int position, boolean isScrolling) {
                    // Ad entries are drawn by the entry itself into the inflated ad container, and
                    // the recipe binding below is skipped.
                    if (getItemViewType(position) == 1074) {
                        recipe.renderAdView((ViewGroup) holder.itemView);
                        return;
                    }
                    // Recipe cells assume getData() is set, which is true for every entry built
                    // from a server recipe.
                    holder.setText(R.id.tv_menu_meal_name, recipe.getData().getName());
                    holder.setText(R.id.tv_menu_meal_description, recipe.getData().getAuthorname());
                    holder.setText(R.id.tv_menu_like, recipe.getData().getLikeCount());
                    holder.setText(R.id.tv_menu_comment, recipe.getData().getCollectCount());
                    // 图片
                    holder.setImageByImgId(R.id.iv_menu_img, recipe.getData().getImageid());
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Order matters: the list and the ad placement state are cleared, then the cursor
                // is reset, so the reload starts from the first page with no leftover ads.
                recipeList.clear();
                mLoadStrategy.resetConfig();
                id = null;
                loadRecipeListData(id);
            }

            @Override
            public void onLoadMore() {
                // Load more is only sent once at least one entry exists, because the cursor comes
                // from the last loaded entry.
                if (recipeList != null && recipeList.size() > 0) {
                    loadRecipeListData(id);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // Entries with no recipe data, such as ads, do not open a detail page.
                if (recipeList.get(position).getData() == null) {
                    return;
                }
                Intent intent = new Intent(HomeRecipeActivity.this, NewRecipDetail.class);
                // The detail screen gets the recipe id, image id and name taken from the clicked
                // entry.
                intent.putExtra("_id", recipeList.get(position).getData().getId());
                intent.putExtra("recipeimageid", recipeList.get(position).getData().getImageid());
                intent.putExtra("recipename", recipeList.get(position).getData().getName());
                startActivity(intent);
            }
        });
    }

    private void initNativeExpressAD() {
        // The null check keeps the strategy from being rebuilt if this method runs again.
        if (mLoadStrategy == null) {
            mLoadStrategy = ((OffsetInformationAdLoadPositionStrategy.Builder) new OffsetInformationAdLoadPositionStrategy.Builder<>(AdCacheAction.getLifecycleActivity(HomeRecipeActivity.this), ADRecipe.class)
                    .setOnInformationAdLoadCallback(new OnInformationAdLoadCallback() {
                        @Override
                        public void onRenderUI() {
                            // Once the ads are ready, the list is redrawn and the spinner stopped.
                            // The success path of loadRecipeListData returns early and leaves both
                            // steps to this callback.
                            finishLoadAd();
                        }

                        @Override
                        public void onAdClose(int index) {
                            // The strategy reports the index of the closed ad, and only that row
                            // is removed from the adapter.
                            mAdapter.notifyItemRemoved(index);
                        }

                        @Override
                        public void onAdClick(int index) {
                        }
                    }))
                    .setInitLastPos(-1)
                    .setAdOffset(5)
                    .build();
        }
    }

    private void finishLoadAd() {
        // Both null checks let this callback run safely before the adapter or recycler view exist.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setPullLoadMoreCompleted();
        }
    }

    /**
     * 查询食谱列表数据
     *
     * @param lastId 食谱列表Id
     */
    private void loadRecipeListData(String lastId) {
        // The request carries the list type, video_recipe or recipe depending on isVideo, and the
        // paging cursor, which is null for the first page.
        RequestParams requestParams = new RequestParams();
        if (isVideo) {
            requestParams.put("type", "video_recipe");
        } else {
            requestParams.put("type", "recipe");
        }
        requestParams.put("id", lastId);
        AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Map resultMap = JsonTool.parseJson2Map(s);

                if (resultMap != null && resultMap.size() > 0) {
                    try {
                        // Concatenating with an empty string turns a missing state into the text
                        // "null", which then shows the error toast with "(null)".
                        String resultCode = resultMap.get("state") + "";
                        if (TextUtils.equals(resultCode, "200")) {
                            stateLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            List<Recipe> recipeLists = JsonTool.jsonToRecipeList(resultMap.get("list")
                                    .toString());
                            if (recipeLists != null && recipeLists.size() > 0) {
                                for (Recipe recipe : recipeLists) {
                                    recipeList.add(new ADRecipe(recipe));
                                }
                                // The cursor for the next page becomes the id of the last entry's
                                // recipe, read after the new page has been appended.
                                id = recipeList.get(recipeList.size() - 1).getData().getId();
                                // 列表在广告加载完成后刷新
                                mLoadStrategy.loadAd(recipeList);
                                // Returning here skips the spinner stop and redraw below;
                                // finishLoadAd does both when the ad strategy calls onRenderUI.
                                return;
                            } else {
                                ToastUtil.show("已经没有更多了");
                            }
                        } else {
                            ToastUtil.show("网络异常(" + resultCode + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on an empty result map, an empty page, a non-200 state or a parse
                // exception: the spinner stops and the list is redrawn as it stands.
                mRecyclerView.setPullLoadMoreCompleted();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);

                mRecyclerView.setPullLoadMoreCompleted();

                // On a network failure the list is swapped for the state view, and tapping that
                // view repeats the same request.
                mRecyclerView.setVisibility(View.GONE);

                stateLayout.setVisibility(View.VISIBLE);

                stateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reuses the lastId this call was made with, not the current id
                        // field.
                        loadRecipeListData(lastId);
                    }
                });
            }
        };
        HttpRequestUtils.post(Constant.GET_MORE_CONTENT, requestParams, mAsyncHttpResponseHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session and page tracking, keyed by this class's name; onPause closes
        // both.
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
        if (mLoadStrategy != null) {
            // Releases the ad strategy when the screen is destroyed.
            mLoadStrategy.destroy();
        }
    }
}
