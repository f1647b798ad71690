/*
 * Shows the recipe home screen: a pull-to-refresh list of menu categories under a header with two
 * image tiles that open the latest and the hottest listings. At creation the list is filled from a
 * menu JSON string kept in SharedPreferences. A pull refresh posts to the home-data endpoint and
 * stores a response that parses with state "200" back into that cache. It rebuilds the list only
 * when the response differs from the string read at creation. The adapter is built on classList
 * itself, so each change to that list is followed by notifyDataSetChanged.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.bean.MenuBean;
import cn.calsatec.bean.MenuSecondClass;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.NewLastContentActivity;
import cn.calsatec.ui.adapter.MenuClassAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.view.refreshlistview.XListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeRecipeFragment extends Fragment implements XListView.IXListViewListener{
	private XListView listView;
	private View headView;
	private RelativeLayout topLayout;
	/**
	 * Shared by reference with classAdapter; it is only ever cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the current contents.
	 */
	private List<MenuSecondClass> classList = new ArrayList<MenuSecondClass>();
	private MenuClassAdapter classAdapter;
	private DisplayTool displayTool = new DisplayTool();
	private LinearLayout contenter;
	private ImageView left_image;
	private RelativeLayout left_rela;
	private RelativeLayout right_rela;
	private ImageView right_image;
	private ImageView top_left_image;
	private ImageView top_right_image;
	private TextView top_left_tv;
	private TextView top_ringht_tv;
	
	private DisplayImageOptions options; 
	/**
	 * Cached menu JSON read once in onCreateView; doSearch compares each response against this
	 * value, and nothing here updates it afterwards.
	 */
	private String result ;
	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_listview, container,false);
		
		topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
		topLayout.setVisibility(View.VISIBLE);
		// Setting even an empty listener makes the bar clickable, so taps on it are consumed here
		// instead of reaching the views beneath.
		topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		listView = (XListView) view.findViewById(R.id.refreshable_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Must run before addHeaderView and before setTopView, because it creates headView and the
		// image views that setTopView loads into.
		headView();
		listView.addHeaderView(headView);
		classAdapter = new MenuClassAdapter(getActivity(), classList);
		listView.setAdapter(classAdapter);
		
		result = sharedPreferencesUtil.getmenuClass();
		if (result != null && result.length() > 0) {
			
			MenuBean menuBean = JsonToObject.jsonToMenuBean(result);
			// Cleared before the parse, so a cached string that fails to parse or lacks state
			// "200" leaves the list empty.
			classList.clear();
			if (menuBean != null) {
				if (menuBean.getState().equals("200")) {
					classList.addAll(menuBean.getList());
					classAdapter.notifyDataSetChanged();
					
					 setTopView(menuBean);
				}
			}
		}
		
		return view;
	}
	
	protected LayoutInflater lf;
	
	private void headView() {
		lf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		headView = lf.inflate(R.layout.menu_classification_activity, null);
		left_image = (ImageView) headView.findViewById(R.id.left_image);
		right_image = (ImageView) headView.findViewById(R.id.right_image);
		top_left_image = (ImageView) headView.findViewById(R.id.top_left_image);
		top_right_image = (ImageView) headView.findViewById(R.id.top_right_image);
		top_left_tv = (TextView) headView.findViewById(R.id.top_left_tv);
		top_ringht_tv = (TextView) headView.findViewById(R.id.top_ringht_tv);
		
		left_rela = (RelativeLayout) headView.findViewById(R.id.left_rela);
		left_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewLastContentActivity.class);
				intent.putExtra("type", "latest");
				startActivity(intent);
			}
		});
		right_rela = (RelativeLayout) headView.findViewById(R.id.right_rela);
		right_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewLastContentActivity.class);
				intent.putExtra("type", "hotest");
				startActivity(intent);
			}
		});
		// Each tile gets half the screen width minus 5 and a 236:136 aspect, e.g. width 1080 gives
		// 535, then 535*136/236 = 308 px high, applied to both images and both containers.
		int weight = (int) (displayTool.getwScreen()/2.0-5);
		ViewGroup.LayoutParams params = left_image.getLayoutParams();
		int height = (int) (weight*136 / 236.0);
		params.height = height;
		right_image.getLayoutParams().height = height;
		left_rela.getLayoutParams().height = height;
		right_rela.getLayoutParams().height = height;
		
		contenter = (LinearLayout) headView.findViewById(R.id.contenter);
	}
	
	public void doSearch() {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			
			
			@Override
			public void onStart() { 
				super.onStart();
				showProgress(getActivity());
			}
			@Override
			public void onSuccess(String content) {
				onLoad();
				super.onSuccess(content);
				
				MenuBean menuBean = JsonToObject.jsonToMenuBean(content);
				// The raw response is cached only when it parses and its state is "200".
				if (menuBean != null && "200".equals(menuBean.getState())) {
					sharedPreferencesUtil.savemenuClass(content);
				}
				
				// The list is rebuilt only when a cached string existed at creation and the new
				// response differs from it; an identical response keeps the current list.
				if (result != null && content !=null ) {
					if (!result.equals(content)) {
						classList.clear();
						if (menuBean != null) {
							if (menuBean.getState().equals("200")) {
								classList.addAll(menuBean.getList());
								classAdapter.notifyDataSetChanged();
								
								 setTopView(menuBean);
							}
						}
					}
				}
				
				dismissProgress();
			}
			
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				dismissProgress();
			}
		};
		
		HttpRequestUtils.post(Constant.GET_RECIPE_HOME_DATA, handler);
	}
	
	private void setTopView(MenuBean menuBean){
		if (menuBean != null) {
			String latestImageId = menuBean.getLatest();
			String hottestImageId = menuBean.getHotest();
			
			// Image URLs are the RECIPEPIC prefix, the id from the bean and ".jpg", one for the
			// latest tile and one for the hottest.
			String latestUrl = Constant.RECIPEPIC+latestImageId+".jpg";
			String hottestUrl = Constant.RECIPEPIC+hottestImageId+".jpg";
			ImageLoader.getInstance().displayImage(latestUrl, left_image, getDisplayImageOptions());
			ImageLoader.getInstance().displayImage(hottestUrl, right_image, getDisplayImageOptions());
		}
	}

	@Override
	public void onRefresh() {
		doSearch();
		// Stops the refresh header at once instead of waiting for the response; onSuccess calls
		// onLoad again when the reply arrives.
		onLoad();
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("index",getActivity());
	}
	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	protected CustomProgressDialog cpreDialog = null;
	/**
	 * Any earlier dialog is cancelled first so repeated refreshes don't stack dialogs; a failure
	 * while creating or showing one is swallowed.
	 */
	private void showProgress(Context context) {
		if (cpreDialog != null) {
			cpreDialog.cancel();
		}
		try {
			cpreDialog = new CustomProgressDialog(context);
			cpreDialog.show();
		} catch (Exception e) {

		}
	}
	
	private void dismissProgress() {
		if (cpreDialog != null && cpreDialog.isShowing()) {
			cpreDialog.dismiss();
		}
	}
	
	private DisplayImageOptions getDisplayImageOptions() {
		// Built on first use and reused for both tiles: the grey colour resource stands in while
		// loading, for an empty URI and on failure, with memory and disk caching on.
		if (options == null) {
			options = new DisplayImageOptions.Builder().showStubImage(R.color.cccccc)
					.showImageForEmptyUri(R.color.cccccc).showImageOnFail(R.color.cccccc)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		return options;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class name so the analytics page span
		// opens and closes together.
		MobclickAgent.onPageStart(getClass().getName());
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
}
