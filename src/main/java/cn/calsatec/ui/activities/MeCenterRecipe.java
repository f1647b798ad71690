/*
 * Shows one user's recipes in a two-column pull-to-refresh grid and lets the signed-in owner
 * delete them. onCreate finds the signed-in user. initView then reads the target user and the
 * recipe count from the launching intent and starts loadCenterRecipeData. A state 200 response
 * replaces meRecipeList, and setRecipeData builds a new adapter with click, long-click and refresh
 * listeners; pull-to-refresh calls the loader again. deleteRecipe removes a row only after the
 * server answers state 200, and keeps the title count in step.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.MeRecipe;
import cn.calsatec.popwindow.DeletePopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.BaseRecyclerAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.viewholder.RecyclerHolder;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  个人中心 - 菜谱
 */
public class MeCenterRecipe extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView mRecyclerView;
    private TextView tvEmpty;
    private DisplayTool displayTool;
    private List<MeRecipe> meRecipeList = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter;
    /**
     * userId is the user whose recipes are shown, myId is the locally stored id that picks the
     * empty view, and recipeNum is the title count kept as text.
     */
    private String userId = "", myId, recipeNum;
    private DeletePopWin deletePopWin;
    private LinearLayout llEmptyMine;
    private TextView tvCreateRecipe;
    /**
     * Id of the signed-in user from GetUser; it keeps its empty default when no user is found and
     * is only ever compared with TextUtils.equals.
     */
    private String currentUserId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_center_recipe);
        context = this;
        // selectUserFromPhone may return null, in which case currentUserId is left as the empty
        // default.
        UsersPo usersPo = new GetUser(this).selectUserFromPhone();
        if(usersPo != null) {
            currentUserId = usersPo.getId();
        }
        initView();
    }

    private void initView() {
        displayTool = new DisplayTool(this);

        // The launching intent must carry extras "userId" and "recipeNum"; recipeNum must be an
        // integer string because deleteRecipe parses it to decrement, e.g. "5" becomes "4".
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        recipeNum = bundle.getString("recipeNum");
        // myId comes from shared preferences, a source separate from currentUserId, and only
        // decides which empty view appears.
        myId = new SharedPreferencesUtil().getUserid(context);

        tvTitle.setText("菜谱(" + recipeNum + ")");

        mRecyclerView = (PullLoadMoreRecyclerView) $(R.id.pull_load_more_rv_center_recipe);
        tvEmpty = (TextView) $(R.id.view_center_recipe_empty);
        llEmptyMine = (LinearLayout) $(R.id.ll_center_recipe_empty_mine);

        tvCreateRecipe = (TextView)$(R.id.tv_create_recipe);
        // Create-recipe button in the owner's empty view: a signed-out user is sent to
        // LoginActivity instead of CreateRecipeActivity.
        tvCreateRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = new GetUser(context).isLogin();
                if (!isLogin) {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    startActivity(intent2);
                }else{
                    Intent intent = new Intent(context, CreateRecipeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Show the refresh indicator before the first request; the success and failure handlers
        // both end by calling setPullLoadMoreCompleted to hide it.
        mRecyclerView.setRefreshing(true);
        loadCenterRecipeData(userId);
    }

    // 网络请求菜谱
    private void loadCenterRecipeData(final String userId) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);

        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                Map map = JsonTool.parseJson2Map(content);
                // A null or empty map skips every update but still falls through to stop the
                // refresh indicator.
                if(map != null && map.size()>0){
                    String state = map.get("state").toString();
                    if(TextUtils.equals(state, "200")){
                        // Clear and redraw the old rows before the field is swapped for the newly
                        // parsed list, because the current adapter still holds the old list
                        // object.
                        if(meRecipeList!=null && meRecipeList.size()>0){
                            meRecipeList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // The field now points at a fresh list, and setRecipeData wraps it in a
                        // new adapter, so click, long-click and delete all index this same list.
                        meRecipeList = JsonTool.jsonToMeRecipeList(map.get("list").toString());
                        if(meRecipeList!=null && meRecipeList.size()>0){
                            setRecipeData(meRecipeList);
                            tvEmpty.setVisibility(View.GONE);
                            llEmptyMine.setVisibility(View.GONE);
                        }else{
                            // Empty result: the viewer's own page shows the create-recipe prompt,
                            // and anyone else's page shows the plain empty text.
                            if(myId.equals(userId)){ // 我的菜谱
                                llEmptyMine.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                            }else{ // 他的菜谱
                                tvEmpty.setVisibility(View.VISIBLE);
                                llEmptyMine.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // Any state other than "200" leaves the current rows untouched and shows
                        // the state code in a toast.
                        ToastUtil.show("网络异常("+state+")");
                    }
                }
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Transport failure: stop the indicator and show a toast; the list keeps its
                // previous content.
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };

        HttpRequestUtils.post(Constant.GET_ME_CENTER_RECIPE_ALL, params, httpResponseHandler);
    }

    // 展示菜谱
    private void setRecipeData(final List<MeRecipe> meRecipeList) {
        // Runs on every non-empty load: sets up a two-column grid and forces its width to the full
        // screen width, from which each cell's image size is derived.
        mRecyclerView.setGridLayoutNoDividerLine(2);
        final ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        final int width = layoutParams.width = displayTool.getwScreen();
        mRecyclerView.setLayoutParams(layoutParams);

        mAdapter = new BaseRecyclerAdapter<MeRecipe>(mRecyclerView, meRecipeList, R.layout.collection_recipe_item) {
            @Override
            public void convert(RecyclerHolder holder, MeRecipe recipe, int position, boolean isScrolling) {
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Each image is half the screen width wide and dip2px(25) less than that tall;
                // e.g. a width of 1080 with dip2px(25) returning 75 gives 540 x 465.
                params.width = width / 2;
                params.height = width / 2 - displayTool.dip2px(25);
                imageView.setLayoutParams(params);

                String imageid = recipe.getImageid();
                // Both branches set the image, so a recycled holder never keeps the previous row's
                // picture.
                if (TextUtils.isEmpty(imageid)) {
                    imageView.setImageResource(R.mipmap.ic_talk_non_image); //放默认图
                } else {
                    ImageUtil.setWidgetNetImage(imageid, ".jpg!s4", imageView);
                }
                holder.setText(R.id.title, recipe.getName());
                holder.setText(R.id.enjoy_tv, recipe.getLikeCount());
                holder.setText(R.id.collect_tv, recipe.getCollectCount());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // 点击回调
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object meRecipe, int position) {
                // Position indexes the list passed to setRecipeData, the same object deleteRecipe
                // removes from, so indices stay aligned after a delete.
                String _id = meRecipeList.get(position).getId();
                Intent intent = new Intent(MeCenterRecipe.this, NewRecipDetail.class);
                intent.putExtra("_id", _id);
                startActivity(intent);
            }
        });
        // 长按回调
        mAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Object meRecipe, final int position) {
// Deletion is offered only when the viewed user equals the signed-in user from GetUser; the
// position captured here is the one deleted when the popup's delete is tapped.
if(TextUtils.equals(userId, currentUserId)) {
    deletePopWin = new DeletePopWin(MeCenterRecipe.this);
    deletePopWin.showPopWindow(view);
    deletePopWin.setOnDeleteListener(new DeletePopWin.OnDeleteListener() {
        @Override
        public void onDeleteClick() {
            String recipeId = meRecipeList.get(position).getId();
            deleteRecipe(recipeId, position);
        }
    });
}
            }
        });

        // 刷新或者加载回调
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Pull-down reloads the whole list from the server.
                loadCenterRecipeData(userId);
            }

            @Override
            public void onLoadMore() {
                // There is no paging, so load-more just ends the indicator.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    // 删除个人中心的菜谱
    private void deleteRecipe(String recipeId, final int position){
        // Asks the server to delete one recipe and changes local state only on state 200; a
        // failure or any other state changes nothing and shows no message.
        RequestParams params = new RequestParams();
            params.put("id", recipeId);

        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if (map != null) {
                    String state = map.get("state").toString();
                    if(TextUtils.equals(state, "200")) {
                        // Keep the title count in step with the list, e.g. 菜谱(5) becomes 菜谱(4).
                        recipeNum = String.valueOf(Integer.parseInt(recipeNum)-1);
                        tvTitle.setText("菜谱(" + recipeNum + ")");
                        meRecipeList.remove(position);
                        // Redraw all rows so that positions bound to later clicks match the
                        // shortened list.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.DEL_MY_RECIPE, params, httpResponseHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session and page timing; onPause ends what onResume starts, so the two calls
        // must stay paired.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }

}
