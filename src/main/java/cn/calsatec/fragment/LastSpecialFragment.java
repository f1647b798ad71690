/*
 * Shows the saved albums of one type as a list that pages by cursor, and opens
 * CollectionSpecialActivity when an album is tapped. Refresh and retry set the cursor id to 0,
 * while load-more sets it to the id of the last loaded album. doSearch sends that id, replaces the
 * list on a non-empty first page and appends on later pages, then marks every row in isDeleteMap
 * with the given flag. The type is only ever set through setType, so it has to be set before the
 * first load.
 */
package cn.calsatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.CollectionSortPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.MineSortBean;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.adapter.CollectionSpecialAdapter;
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

public class LastSpecialFragment extends  MyFragment{

	private PullLoadMoreRecyclerView recyclerView;

	private String type;

	private LinearLayout light_touch;
	private TextView nothing;;

	private MineSortBean mineSortBean ;
	private CollectionSpecialAdapter specialAdapter;

	private Api api = new Api();

	private List<CollectionSortPo> collectionSortPos = new ArrayList<CollectionSortPo>();

	private TextView state_tv ;

	/**
	 * Keyed by row index as a string and shared with the adapter.
	 */
	private Map<String, Boolean> isDeleteMap = new HashMap<String, Boolean>();
	private CustomProgressDialog cpreDialog = null;

	private Boolean isFirstTime = true;

	/**
	 * Request code for the activity result, passed to the host activity, not to the fragment.
	 */
	private int SPECIAAL_JUMP = 55;

	/**
	 * Paging cursor: 0 asks for the first page, and any other value is the id of the last album
	 * shown.
	 */
	private int id = 0 ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collection_special_layout, null);
		recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.my_recycler_view);
		recyclerView.setLinearLayoutNoDividerLine();
		specialAdapter = new CollectionSpecialAdapter(getActivity(), collectionSortPos, isDeleteMap);
		recyclerView.setAdapter(specialAdapter);
		nothing = (TextView) view.findViewById(R.id.nothing);
		light_touch = (LinearLayout) view.findViewById(R.id.light_touch);
		state_tv = (TextView) view.findViewById(R.id.state_tv);
		specialAdapter.setOnRecyclerViewListener(new CollectionSpecialAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicks outside the current list bounds are ignored.
				if(position >= 0 && position < collectionSortPos.size()) {
					CollectionSortPo po = collectionSortPos.get(position);
					Intent intent1 = new Intent(getActivity(), CollectionSpecialActivity.class);
					intent1.putExtra("sid", po.getId());
					getActivity().startActivityForResult(intent1, SPECIAAL_JUMP);
				}
			}
			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}

		});
		light_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id = 0;
				doSearch(false);
			}
		});
		recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				id = 0;
				doSearch(false);
			}

			@Override
			public void onLoadMore() {
				if(collectionSortPos.size() > 0) {
					// The last album's id is parsed as an int; e.g. a list ending with id "128"
					// requests id 128.
					id = Integer.parseInt(collectionSortPos.get(collectionSortPos.size()-1).getId());
				}else{
					id = 0;
				}
				doSearch(false);
			}
		});
		recyclerView.setRefreshing(true);
		recyclerView.refresh();
		return view;
	}


	private void doSearch(final Boolean isDelete) {
		light_touch.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		nothing.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Copying the id keeps the response tied to the cursor it was sent with, even if id
		// changes before the reply arrives.
		final int requestId = id;
		params.put("id", ""+requestId+"");
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Empty content changes no views, but the pull still completes below.
				if (content != null && content.length() > 0) {
					mineSortBean = JsonToObject.jsonToMineSortBean(content);
					if (mineSortBean != null && mineSortBean.getState().equals("200")) {
						List<CollectionSortPo> sortPos = mineSortBean.getList();
						if (sortPos != null && sortPos.size() > 0) {
							if(requestId == 0)
								collectionSortPos.clear();
							collectionSortPos.addAll(sortPos);
							// Every row gets the flag, not only the new ones; e.g. 20 old rows
							// plus 10 new rows set keys "0" to "29".
							for (int i = 0; i < collectionSortPos.size(); i++) {
								isDeleteMap.put(i + "", isDelete);
							}
							specialAdapter.notifyDataSetChanged();
						}else{
							// An empty first page shows the "nothing" view, and an empty later
							// page shows a toast.
							if(requestId == 0) {
								light_touch.setVisibility(View.GONE);
								recyclerView.setVisibility(View.GONE);
								nothing.setVisibility(View.VISIBLE);
							}else{
								ToastUtil.show("没有更多专辑");
							}
						}
					} else {
						light_touch.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						nothing.setVisibility(View.GONE);
					}
				}
				// Runs on every success path, so the refresh or load-more spinner always stops.
				recyclerView.setPullLoadMoreCompleted();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				light_touch.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				recyclerView.setPullLoadMoreCompleted();
				nothing.setVisibility(View.GONE);
			}
		};
		// This list is posted with post, not postHome as in the recipe list.
		HttpRequestUtils.post(Constant.GET_COLLECTION_SORT_LIST_BY_TYPE, params, asyncHttpResponseHandler);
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
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
}
