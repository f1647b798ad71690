/*
 * Shows a recipe home screen: a pull-to-refresh list of recipe categories under a header with two
 * image tiles that open NewLastContentActivity for the "latest" or "hotest" feed. onCreate builds
 * the header, binds the adapter to classList and fills it at once from a JSON reply cached in
 * shared preferences. doSearch then posts to the server, caches any reply whose state is "200",
 * and redraws the list and tiles when the reply differs from the string read at creation. Both
 * paths parse with JsonToObject.jsonToMenuBean and share classList, the adapter and setTopView.
 */
package cn.calsatec.ui;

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

import cn.calsatec.R;
import cn.calsatec.bean.MenuBean;
import cn.calsatec.bean.MenuSecondClass;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.BaseActivity;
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

public class RecipeActivity extends BaseActivity implements XListView.IXListViewListener{
	private Context context;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place and followed by
	 * notifyDataSetChanged, so the adapter must keep seeing this same instance.
	 */
	private List<MenuSecondClass> classList = new ArrayList<MenuSecondClass>();
	private RelativeLayout left_rela;
	private RelativeLayout right_rela;
	private ImageView left_image;
	private ImageView right_image;
	private ImageView top_left_image;
	private ImageView top_right_image;
	private TextView top_left_tv;
	private TextView top_ringht_tv;
	private LinearLayout contenter;
	private MenuClassAdapter classAdapter;
	protected LayoutInflater lf;
	private View headView;
	private XListView listView;
	private RelativeLayout topLayout;
	private DisplayImageOptions options;
	/**
	 * Assigned only in onCreate, so every later doSearch compares its reply against that first
	 * snapshot, not against the newest reply.
	 */
	private String result;//已保存的菜谱分类
	private DisplayTool displayTool = new DisplayTool();
	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();//保存分类列表
	protected CustomProgressDialog cpreDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.refresh_listview);
		this.context = this;
		tvTitle.setText("菜谱");
		listView = (XListView) findViewById(R.id.refreshable_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		headView();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		classAdapter = new MenuClassAdapter(context, classList);
		listView.setAdapter(classAdapter);
		result = sharedPreferencesUtil.getmenuClass();
		if(result!=null && result.length()>0){
			MenuBean menu = JsonToObject.jsonToMenuBean(result);
			classList.clear();
			// Cached data is shown only when it parses and carries state "200"; otherwise
			// classList stays empty until a network reply fills it.
			if (menu!=null && menu.getState().equals("200")) {
				classList.addAll(menu.getList());
				classAdapter.notifyDataSetChanged();
				setTopView(menu);
			}
		}
		// The network request runs even when cached data is already on screen.
		doSearch();
	}

	private void headView() {
		lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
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
				Intent intent = new Intent(context,NewLastContentActivity.class);
				intent.putExtra("type", "latest");
				startActivity(intent);
			}
		});
		right_rela = (RelativeLayout) headView.findViewById(R.id.right_rela);
		right_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewLastContentActivity.class);
				intent.putExtra("type", "hotest");
				startActivity(intent);
			}
		});
		// Each tile gets half the screen width minus 5 px; on a 720 px wide screen this is 720 /
		// 2.0 - 5.0 = 355.
		int wcreen = (int) (displayTool.getwScreen() / 2.0 - 5.0);
		ViewGroup.LayoutParams params = left_image.getLayoutParams();
		// Keeps a 236:136 width-to-height ratio: with wcreen 355, 136 * 355 = 48280, and 48280 /
		// 236.0 = 204.58, cast to 204.
		int height = (int) (136 * wcreen / 236.0);
		params.height = height;
		ViewGroup.LayoutParams params2 = right_image.getLayoutParams();
		params2.height = height;
		ViewGroup.LayoutParams leftParams = left_rela.getLayoutParams();
		leftParams.height = height;
		ViewGroup.LayoutParams rightParams = right_rela.getLayoutParams();
		rightParams.height = height;
		contenter = (LinearLayout) headView.findViewById(R.id.contenter);
	}

	public void doSearch() {
		AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(context);
			}
			@Override
			public void onSuccess(String content) {
				// Stops the pull-to-refresh header before the reply is handled.
				onLoad();
				super.onSuccess(content);
				MenuBean menu = JsonToObject.jsonToMenuBean(content);
				// Only a parsed reply with state "200" replaces the cache the next onCreate reads.
				if (menu != null && "200".equals(menu.getState())) {
					sharedPreferencesUtil.savemenuClass(content);
				}
				// The list is redrawn only when a cached string existed at creation and the reply
				// differs from it; an identical reply leaves the screen as it is.
				if(result!=null && content!=null){
					if(!result.equals(content)){
						classList.clear();
						if (menu!=null && menu.getState().equals("200")) {
							classList.addAll(menu.getList());
							classAdapter.notifyDataSetChanged();
							setTopView(menu);
						}
					}
				}
				dismissProgress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
			}
		};
		HttpRequestUtils.post(Constant.GET_RECIPE_HOME_DATA, response);
	}

	/**
	 * Tile URLs are Constant.RECIPEPIC followed by the latest or hottest id and ".jpg"; a null
	 * menu changes nothing.
	 */
	private void setTopView(MenuBean menu) {
		if (menu!=null) {
			String leftUrl = Constant.RECIPEPIC+menu.getLatest()+".jpg";
			String rightUrl = Constant.RECIPEPIC+menu.getHotest()+".jpg";
			ImageLoader.getInstance().displayImage(leftUrl, left_image, getDisplayImageOptions());
			ImageLoader.getInstance().displayImage(rightUrl, right_image, getDisplayImageOptions());
		}
	}

	@Override
	public void onRefresh() {
		doSearch();
		onLoad();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("index",this);
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	/**
	 * Built once and reused for both tiles; the grey colour is shown while loading, for an empty
	 * URL and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions getDisplayImageOptions(){
		if(options==null){
			options = new DisplayImageOptions.Builder().showStubImage(R.color.cccccc)
					.showImageForEmptyUri(R.color.cccccc).showImageOnFail(R.color.cccccc).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
		}
		return options;
	}
	@Override  
	    public void onResume() {  
	        super.onResume();  
	        MobclickAgent.onPageStart(getClass().getName()); // 统计页面  
	    }  
	  
	    @Override  
	    public void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPageEnd(getClass().getName());
	    }
}
