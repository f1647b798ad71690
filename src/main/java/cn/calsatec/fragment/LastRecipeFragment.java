/*
 * Shows a paged list of recipes for the "type" given in the fragment arguments, fetched by POST,
 * with ads placed among them by an offset strategy. Pull-to-refresh and the retry view reset the
 * ad strategy and go back to page 0, while load-more moves to the next page; all three paths call
 * doSearch. doSearch wraps each recipe as an ADSpecialRecipePo, appends it to the list the adapter
 * shows, and passes that list to the strategy. The strategy's onRenderUI callback then refreshes
 * the adapter and ends the load. Empty results and errors end the load directly instead.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.ADSpecialRecipePo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CollectionRecipeBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.adapter.LastHotRecipeAdapter;
import cn.calsatec.util.GetUser;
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

public class LastRecipeFragment extends MyFragment{

	private LinearLayout light_touch ;
	private PullLoadMoreRecyclerView  recyclerView;
	private TextView nothing;
	private String uid = "";
	private UsersPo po;
	private CollectionRecipeBean recipeBean;
	/**
	 * The adapter and the ad strategy both work on this one list, which is changed in place and
	 * never replaced.
	 */
	private List<ADSpecialRecipePo> recipePos = new ArrayList<ADSpecialRecipePo>();
	private Activity context;
	private LastHotRecipeAdapter homeAdapter;
	/**
	 * Zero-based page index, sent as "id"; a non-empty page 0 replaces the list instead of
	 * appending to it.
	 */
	private int page = 0;
	private String type = "latest" ;
	/**
	 * Set in doSearch and cleared only in loadCompleted, so only one request runs at a time.
	 */
	private boolean isLoading;

	private static final String TAG = "ADMobGen_Log";
	private BaseInformationAdLoadPositionStrategy<ADSpecialRecipePo> mLoadStrategy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The strategy is built here, before onCreateView, because the listeners and doSearch's
		// success path call it.
		initNativeExpressAD();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collection_recipe_layout, null);
		this.context = getActivity();
		this.recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.my_recycler_view);
		this.nothing = (TextView) view.findViewById(R.id.nothing_collection_recipe);
		recyclerView.setLinearLayoutNoDividerLine();
		po = new GetUser(getActivity()).selectUserFromPhone();
		if (po != null) {	
			uid = po.getId();
		} 
		// The fragment needs arguments holding "type"; the value replaces the "latest" default.
		type = getArguments().getString("type");
		light_touch = (LinearLayout) view.findViewById(R.id.light_touch);
		homeAdapter = new LastHotRecipeAdapter(getActivity(), recipePos);
		recyclerView.setAdapter(homeAdapter);
		recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				if (isLoading) {
					return;
				}
				// Resetting the strategy together with page 0 makes ad positions start again for
				// the reloaded list.
				mLoadStrategy.resetConfig();
				page = 0;
				doSearch();
			}

			@Override
			public void onLoadMore() {
				if (isLoading) {
					return;
				}
				// The page moves ahead before the request; e.g. after page 0 this sends "1".
				page += 1;
				doSearch();
			}
		});
		light_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadStrategy.resetConfig();
				page = 0;
				doSearch();
			}
		});
		// The spinner is shown before the first request starts.
		recyclerView.setRefreshing(true);
		recyclerView.refresh();
		return view;
	}


	/**
	 * Builds the strategy once; the null check keeps a later call from replacing it. It is tied to
	 * the lifecycle activity, makes ADSpecialRecipePo items, and takes -1 as its initial last
	 * position and 5 as its offset.
	 */
	private void initNativeExpressAD() {
		if (mLoadStrategy == null) {
			final OnInformationAdLoadCallback callback = new OnInformationAdLoadCallback() {
				@Override
				public void onRenderUI() {
					// A successful non-empty load ends here rather than in doSearch, so the list
					// is redrawn with its ads before isLoading clears.
					homeAdapter.notifyDataSetChanged();
					loadCompleted();
					loadCompleted();
				}

				@Override
				public void onAdClick(int currentNum) {
				}

				@Override
				public void onAdClose(int currentNum) {
				}
			};

			mLoadStrategy = new OffsetInformationAdLoadPositionStrategy
					.Builder<>(AdCacheAction.getLifecycleActivity(getActivity()), ADSpecialRecipePo.class)
					.setOnInformationAdLoadCallback(callback)
					.setInitLastPos(-1)
					.setAdOffset(5)
					.build();
		}
	}


	private void doSearch() {
		if (isLoading) {
			return;
		}
		// Setting the flag before the POST blocks refresh, load-more and retry until a result
		// arrives.
		isLoading = true;
		recyclerView.setVisibility(View.VISIBLE);
		light_touch.setVisibility(View.GONE);
		nothing.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", page + "");
		params.put("version", "13.5");
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				recipeBean = JsonToObject.jsonToCollectionRecipeBean(content);
				if (recipeBean != null && recipeBean.getState().equals("200")) {
					List<SpecialRecipePo> recipePosList = recipeBean.getList();
					if (recipePosList != null && recipePosList.size() > 0) {
						// The old list is cleared only once a non-empty first page has arrived, so
						// a failed refresh leaves the old items in memory.
						if (page == 0) {
							recipePos.clear();
						}
						for (SpecialRecipePo po : recipeBean.getList()) {
							recipePos.add(new ADSpecialRecipePo(po));
						}
						// loadCompleted is not called on this path; the strategy's onRenderUI ends
						// the load.
						mLoadStrategy.loadAd(recipePos);
					} else {
						loadCompleted();
						// An empty first page shows the "nothing" view, and an empty later page
						// only shows a toast.
						if (page == 0) {
							recyclerView.setVisibility(View.GONE);
							nothing.setVisibility(View.VISIBLE);
						} else {
							showToast("已经到底了！");
						}
					}

				} else {
					loadCompleted();
					// A non-"200" state or a null bean shows the retry view.
					light_touch.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
					nothing.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadCompleted();
				showToast("网络链接有误！");
				light_touch.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				nothing.setVisibility(View.GONE);
			}
		};
		HttpRequestUtils.postHome(Constant.GET_RECIPE_LIST_BY_TYPE, params, asyncHttpResponseHandler);
	}

	/**
	 * Every finished request ends here. It clears the in-flight flag and keeps pull-to-refresh
	 * enabled.
	 */
	private void loadCompleted(){
		isLoading = false;
		recyclerView.setPullRefreshEnable(true);
		recyclerView.setPullLoadMoreCompleted();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The context was captured in onCreateView. This stores the int 1 under key "Ij" in
		// private preferences "Jj".
		SharedPreferences preferences = context.getSharedPreferences("Jj", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("Ij", 1);
		editor.apply();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLoadStrategy != null) {
			// Releases the ad strategy together with the fragment's view.
			mLoadStrategy.destroy();
		}
	}
}
