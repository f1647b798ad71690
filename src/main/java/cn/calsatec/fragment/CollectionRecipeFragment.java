/*
 * Shows the signed-in user's favourited recipes in a two-column pull-to-refresh grid that loads
 * page by page from the server. onCreateView sets up the adapter, the refresh and load-more
 * listeners, a retry area and a broadcast receiver, then starts the first doSearch. doSearch posts
 * the current page and user id, adds the result to recipePos and moves page forward after each
 * non-empty page. Pull-to-refresh and the delete broadcast set page back to 0 first. recipePos and
 * isDeleteMap are given to the adapter by reference, so every change to them is followed by
 * notifyDataSetChanged.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.MineCollectionRecipeBean;
import cn.calsatec.model.MineCollectionRecipePo;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.CollectionRecipeAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人收藏 => 食谱 Fragment
 */
public class CollectionRecipeFragment extends MyFragment {
	private PullLoadMoreRecyclerView recyclerView;
	private CollectionRecipeAdapter recipeAdapter;
	private UsersPo po;
	private GridLayoutManager gridLayoutManager;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place and never
	 * reassigned, so the adapter always holds the same list.
	 */
	private List<MineCollectionRecipePo> recipePos=new ArrayList<>();
	private MineCollectionRecipeBean recipeBean;
	/**
	 * Per-position delete flag keyed by the index written as a string ("0", "1", ...); after each
	 * non-empty load, every loaded position is rewritten.
	 */
	private Map<String, Boolean> isDeleteMap=new HashMap<>();
	/**
	 * Next page to request, starting at 0; only a non-empty page moves it forward, and
	 * pull-to-refresh and the delete broadcast set it back to 0.
	 */
	private int page=0;
	/**
	 * Stays empty when no stored user is found, and requests are then sent with an empty userid.
	 */
	private String uid="";
	private TextView nothing;
	private LinearLayout light_touch;
	private TextView state_tv;
	/**
	 * Lets only the next request show the progress dialog; only a tap on the retry area sets it
	 * back to true.
	 */
	private Boolean isFirstTime=true;
	private CustomProgressDialog cpreDialog=null;
	/**
	 * True while delete mode is on; each load then sets every flag to true, whatever argument
	 * doSearch gets.
	 */
	private Boolean isDelete=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.collection_recipe_layout,null);
		recyclerView=view.findViewById(R.id.my_recycler_view);
		recyclerView.setGridLayoutNoDividerLine(2);
		nothing=(TextView)view.findViewById(R.id.nothing_collection_recipe);
		// The user is read once each time the view is created, so uid does not change until the
		// view is rebuilt.
		po=new GetUser(getActivity()).selectUserFromPhone();
		if(po!=null){
			uid=po.getId();
		}
		light_touch=(LinearLayout)view.findViewById(R.id.light_touch);
		state_tv=(TextView)view.findViewById(R.id.state_tv);
		recipeAdapter=new CollectionRecipeAdapter(getActivity(),recipePos,isDeleteMap);
		recipeAdapter.setOnRecyclerViewListener(new CollectionRecipeAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Ignores clicks on positions past the list, which can happen right after a
				// refresh has cleared it.
				if(position<recipePos.size()) {
					MineCollectionRecipePo collectionRecipePo = recipePos.get(position);
					if (collectionRecipePo != null) {
						Intent intent=new Intent(getActivity(), NewRecipDetail.class);
						intent.putExtra("_id",collectionRecipePo.getId());
						getActivity().startActivity(intent);
					}
				}
			}

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
		});
		recyclerView.setAdapter(recipeAdapter);
		recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying before the request makes old items disappear at once;
				// onSuccess also clears when page is 0.
				page=0;
				recipePos.clear();
				recipeAdapter.notifyDataSetChanged();
				doSearch(false);
			}

			@Override
			public void onLoadMore() {
				// page already points past the last loaded page, so load-more asks for the next
				// one.
				doSearch(false);
			}
		});
		//首次进入界面doSearch
		doSearch(false);
		light_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the retry show the progress dialog again.
				isFirstTime=true;
				doSearch(false);
			}
		});
		// The receiver stays registered with the activity until unRegist is called.
		registerBoradcastReceiver();
		return view;
	}

	/**
	 * The delete broadcast reloads from page 0 with the delete buttons shown, so the list reflects
	 * the removal and delete mode stays on screen.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("Delete_mine_collect_Recipe")){
				page=0;
				doSearch(true);
			}
		}
	};

	private void registerBoradcastReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("Delete_mine_collect_Recipe");
		getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
	}

	//全部显示删除按钮
	public void initIsshowDelete(){
		// Only indexes inside the current list are set; keys from a longer earlier list keep their
		// old values.
		for(int i=0;i<recipePos.size();i++){
			isDeleteMap.put(i+"",true);
		}

		isDelete=true;
		recipeAdapter.notifyDataSetChanged();
	}

	//全部隐藏删除按钮
	public void initGoneshowDelete(){
		Boolean b=false;
		for(int i=0;i<recipePos.size();i++){
			isDeleteMap.put(i+"",b);
		}
		isDelete=false;
		recipeAdapter.notifyDataSetChanged();
	}

	//解除广播
	public void unRegist(){
		try{
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}catch (Exception e){
			//广播未注册时忽略
		}
	}

	/**
	 * 标记位isShowDelete 用来判断是否加载时将delete全部置为isShowDelete
	 * @param isShowDelete
	 */
	private void doSearch(final Boolean isShowDelete){
		RequestParams requestParams=new RequestParams();
		requestParams.put("page",page+"");
		requestParams.put("userid",uid);
		AsyncHttpResponseHandler httpResponseHandler=new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				//进行界面切换的，只有isFirstTime==true才会实现
				if(isFirstTime){
					showProgress(getActivity());
					isFirstTime=false;
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A response that cannot be parsed gives a null bean, which takes the error branch
				// below.
				recipeBean=JsonToObject.jsonToMineCollectionRecipeBean(content);
				{
					if(recipeBean!=null&&TextUtils.equals(recipeBean.getState(),"200")){
						if(recipeBean!=null&&recipeBean.getList()!=null) {
							if (recipeBean.getList().size() > 0) {
								// Page 0 replaces the list and later pages add to it. Example:
								// page 0 returns 10 items, so the list holds 10 and page becomes
								// 1; a load-more returning 6 makes 16, and page becomes 2.
								if (page == 0) {
									recipePos.clear();
								}
								List<MineCollectionRecipePo> mlist = recipeBean.getList();
								recipePos.addAll(mlist);
								// Flags are rewritten for every position, not only the new ones.
								if (!isDelete) {
									//假如不是false,就整体加载的时候把delete要全部置为isShowDelete
									for (int i = 0; i < recipePos.size(); i++) {
										isDeleteMap.put(i + "", isShowDelete);
									}
								} else {
									//假如是true 就全部置为isDelete
									for (int i = 0; i < recipePos.size(); i++) {
										isDeleteMap.put(i + "", isDelete);
									}
								}
								light_touch.setVisibility(View.GONE);
								if (page == 0 && recipeBean.getList().size() == 0) {
									recyclerView.setVisibility(View.GONE);
									nothing.setVisibility(View.VISIBLE);
								} else {
									recyclerView.setVisibility(View.VISIBLE);
									nothing.setVisibility(View.GONE);
								}
								// This is the only place page moves forward.
								page++;
								recipeAdapter.notifyDataSetChanged();
							}else {
								// An empty page 0 shows the empty-state text. An empty later page
								// only shows a toast and leaves page unchanged, so the next
								// load-more asks for the same page again.
								if(page==0) {
									recyclerView.setVisibility(View.GONE);
									nothing.setVisibility(View.VISIBLE);
								}else{
									ToastUtil.show("快去收藏更多~");
								}
							}
						}
					}else {
						// A non-200 state or a null bean shows the retry area, and the message
						// includes the state code when there is one.
						if(recipeBean!=null) {
							state_tv.setText("网路异常，请稍后刷新（" + recipeBean.getState() + "）");
						}else{
							state_tv.setText("网路异常，加载失败");
						}
						light_touch.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						nothing.setVisibility(View.GONE);
					}
				}
				//dialog消失
				dismissProgress();
				// Reached on every path of onSuccess, so the pull or load indicator is always
				// finished.
				recyclerView.setPullLoadMoreCompleted();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				//dialog消失
				dismissProgress();
				state_tv.setText("网路异常，加载失败");
				light_touch.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				recyclerView.setPullLoadMoreCompleted();
				nothing.setVisibility(View.GONE);
			}
		};
		HttpRequestUtils.post(Constant.GET_COLLECTION_RECIPELIST_BY_USERID,requestParams,httpResponseHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end calls are paired by class name.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
}
