/*
 * Shows one user's albums in a single-column pull-to-refresh list with rounded cover images.
 * initView reads the target user and the album count from the launching intent and starts
 * loadCenterSpecialData. A state 200 response replaces meSpecialList, and setSpecialData builds a
 * new adapter with click and refresh listeners. Tapping an album opens CollectionSpecialActivity
 * with its id, and pull-to-refresh repeats the request. The image options are built once by
 * setRoundeOption and shared by every row.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.MeSpecial;
import cn.calsatec.ui.adapter.BaseRecyclerAdapter;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.viewholder.RecyclerHolder;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  个人中心 - 专辑
 */
public class MeCenterSpecial extends BaseActivity {

    private Context context;
    private PullLoadMoreRecyclerView mRecyclerView;
    private TextView tvEmpty;
    private List<MeSpecial> meSpecialList = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter;
    /**
     * The user whose albums are shown; myId, the locally stored id, only selects the empty-state
     * text.
     */
    private String userId;
    private String myId;
    // 圆角图片配置
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_center_special);
        context = this;
        initView();
    }

    private void initView() {
        // The launching intent must carry extras "userId" and "specialNum"; the count is only
        // shown in the title and is never updated here.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        String specialNum = bundle.getString("specialNum");
        myId = new SharedPreferencesUtil().getUserid(context);

        tvTitle.setText("专辑(" + specialNum + ")");
        mRecyclerView = (PullLoadMoreRecyclerView) $(R.id.pull_load_more_rv_center_special);
        tvEmpty = (TextView) $(R.id.view_center_special_empty);
        // Show the indicator before the first request; the success and failure handlers both end
        // by hiding it.
        mRecyclerView.setRefreshing(true);
        loadCenterSpecialData(userId);
    }

    // 个人中心 - 专辑
    private void loadCenterSpecialData(final String userId) {
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        // The viewed user is sent as "uid", together with a fixed version value of "12".
        params.put("version", "12");

        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if(map != null && map.size()>0){
                    String state = map.get("state").toString();
                    if(TextUtils.equals(state, "200")){
                        // Clear and redraw the old rows before the field is replaced; the adapter
                        // null check covers the case where no adapter has been built yet.
                        if(meSpecialList!=null && meSpecialList.size()>0){
                            meSpecialList.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        meSpecialList = JsonTool.jsonToMeSpecialList(map.get("list").toString());
                        if(meSpecialList!=null && meSpecialList.size()>0){
                            setSpecialData(meSpecialList);
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            // An empty result reuses the single empty view and only changes its
                            // text: a prompt on the viewer's own page, a plain notice otherwise.
                            tvEmpty.setVisibility(View.VISIBLE);
                            if(myId.equals(userId)) { // 我的专辑
                                tvEmpty.setText("收藏菜谱即可创建专辑~");
                            } else {// 他的专辑
                                tvEmpty.setText("还没有专辑");
                            }
                        }
                    }else{
                        // Other states keep the current rows and show the state code in a toast.
                        ToastUtil.show("网络异常("+state+")");
                    }
                }
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };

        HttpRequestUtils.post(Constant.GET_ME_CENTER_SPECIAL_ALL, params, httpResponseHandler);
    }

    // 展示专辑
    private void setSpecialData(final List<MeSpecial> meSpecialList) {
        // Runs on each successful non-empty load, installing a new adapter and new listeners over
        // the freshly parsed list.
        mRecyclerView.setLinearLayoutNoDividerLine();

        mAdapter = new BaseRecyclerAdapter<MeSpecial>(mRecyclerView, meSpecialList, R.layout.collection_specil_item) {
            @Override
            public void convert(RecyclerHolder holder, final MeSpecial meSpecial, int position, boolean isScrolling) {
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                String imageid = meSpecial.getImageid();
                // Rows without an image id get the bundled placeholder; otherwise the cover loads
                // with the shared rounded options.
                if (TextUtils.isEmpty(imageid)) {
                    imageView.setImageResource(R.mipmap.ic_talk_non_image); //放默认图
                } else {
                    String url = "http://pic.recipes.example/web/" + imageid + ".jpg!m2";
                    ImageLoader.getInstance().displayImage(url, imageView, setRoundeOption());
                }
                holder.setText(R.id.title, meSpecial.getName());

                String description = meSpecial.getDescription();
                // The server's default "lazy user" description and an empty description are both
                // shown as a blank line.
                if(TextUtils.equals(description, "这个人很懒，什么都没写") || TextUtils.isEmpty(description)) {
                    description = "";
                }
                holder.setText(R.id.description, description);
                holder.setText(R.id.recipe_num, "菜谱  "+meSpecial.getRecipeCount());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // 点击回调
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object meSpecial, int position) {
                // Position indexes the list given to this adapter, which is the list just parsed
                // from the response.
                String sid = meSpecialList.get(position).getId();
                Intent intent = new Intent(MeCenterSpecial.this, CollectionSpecialActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        // 刷新或者加载回调
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadCenterSpecialData(userId);
            }

            @Override
            public void onLoadMore() {
                // There is no paging, so load-more ends the indicator at once.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    // 设置专辑图片圆角
    public DisplayImageOptions setRoundeOption() {
        // Builds the options on first use and caches them in the field, so all rows share one
        // instance. Loading, empty-URI and failure all show the same drawable, images are cached
        // in memory and on disk, and corners are rounded with radius 10.
        DisplayImageOptions option = options;
        if (option == null) {
            option = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.collection_modelx)
                    .showImageForEmptyUri(R.drawable.collection_modelx)
                    .showImageOnFail(R.drawable.collection_modelx)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
            options = option;
        }

        return option;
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
