/*
 * Builds the online-teaching home screen: three header labels (video, live, offline) act as tabs
 * over a ViewPager holding one OfflineTeachFragment, under an ad banner and a search entry that
 * opens SearchTeachActivity. onCreateView inflates the layout and wires views and listeners in
 * initView, then starts two async requests. getTeachConfig may pick the starting label by calling
 * its click listener, and loadAdData fills and sizes the banner. Label highlighting shares curPos
 * and four drawables that initView prepares before any listener can run. A counter in the "Pop"
 * preferences decides when showEvaluateDialogIfDue shows a rating popup.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.ecook.json.JSONException;
import cn.ecook.json.JSONObject;
import cn.calsatec.R;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.SpinerPopWindow;
import cn.calsatec.ui.activities.SearchTeachActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.EcookBanner;

import com.baidu.appsearchlib.NASLib;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description：在线教学首页
 */
public class HomeCourseFragment extends MyFragment {

	private static final String HOME_COURSE_SEL_TAB = "COURSE_TAB";
	private static final String[] HOME_COURSE_TAG = {"OFFLINE_FRG", "ONLINE_FRG"};

	/**
	 * 轮播广告
	 */
	private RelativeLayout rlAdBanner;
	// 在线教学轮播广告条
	private ViewPager adViewPager;
	// 广告轮播图列表底部小圆点
	private LinearLayout llDots;
	/**
	 * Activity captured in onCreate and used for the sort popup, the search intent and the banner,
	 * so onCreate must run before initView.
	 */
	private Context context;

	//视频课堂，直播课堂，新增课堂popwindow
	private TextView tvTeachVideo;
	private TextView tvTeachLive;
	private TextView tvTeachOffline;
	private SpinerPopWindow<String> mSpinerPopWindow;
	private TextView tvTeachVideoFlog;
	private RelativeLayout rlSearchTeach;//在线教学搜索框
	public AppBarLayout appBar;
	private FragmentManager fragmentManager;
	private OfflineTeachFragment offlineTeachFragment;

	private Api api = new Api();
	private HomeCoursePagerAdapter adapter;
	private FragmentTransaction transaction;
	private int selectedTab = 0;
	private int currentPosition = 1;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private View layoutView;
	private DisplayTool displayTool = new DisplayTool();
	private Drawable whiteLine;
	private Drawable yellowLine;
	private Drawable dropDown;
	private Drawable dropDownGrey;
	/**
	 * Stays -1 until a label is clicked; 0, 1 or 2 then marks the video, live or offline label as
	 * selected. The video label uses it to tell a first click, which selects, from a repeat click,
	 * which opens the sort popup.
	 */
	private int curPos = -1;
	
	/**
	 * Starting label key. It keeps "live" when the config reply has no state 1, so the live label
	 * is chosen in that case.
	 */
	private String config = "live";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NASLib.onclient(getActivity());		//百度渠道商打点

		layoutView = inflater.inflate(R.layout.frg_course_home, container, false);
		initView();
		// initView has to run first, because the config reply calls the label click listeners that
		// initView installs.
		getTeachConfig();
		// 加载轮播广告数据
		loadAdData();
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initView() {
		appBar = layoutView.findViewById(R.id.appbar);
		//视频课堂，直播课堂，新增课堂
		rlSearchTeach = layoutView.findViewById(R.id.rl_search_teach);
		rlAdBanner = layoutView.findViewById(R.id.rl_ad_banner);
		adViewPager = layoutView.findViewById(R.id.vp_ad_banner);
		llDots = layoutView.findViewById(R.id.ll_ad_banner_dots);
		tvTeachVideoFlog = layoutView.findViewById(R.id.tv_teach_video_flog);
		tvTeachVideo = layoutView.findViewById(R.id.tv_teach_video);
		tvTeachLive = layoutView.findViewById(R.id.tv_teach_live);
		tvTeachOffline = layoutView.findViewById(R.id.tv_teach_offline);
		mViewPager = layoutView.findViewById(R.id.viewPager_course_home);
		whiteLine = getActivity().getResources().getDrawable(R.mipmap.ic_white_line);
		// setCompoundDrawables draws a drawable only within its bounds, so each drawable gets
		// bounds here; the two underlines are widened by dip2px(20) past their minimum width.
		whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth() + displayTool.dip2px(20.0), whiteLine.getMinimumHeight());

		yellowLine = getActivity().getResources().getDrawable(R.mipmap.ic_yellow_line);
		yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth() + displayTool.dip2px(20.0), yellowLine.getMinimumHeight());

		dropDown = getActivity().getResources().getDrawable(R.drawable.icon_drop_down);
		dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());

		dropDownGrey = getActivity().getResources().getDrawable(R.drawable.icon_drop_down_grey);
		dropDownGrey.setBounds(0, 0, dropDownGrey.getMinimumWidth(), dropDownGrey.getMinimumHeight());

		//筛选
		List<String> listName = new ArrayList<>();
		listName.add("智能排序");
		listName.add("最热课程");
		listName.add("往期课程");
		// Sort keys that match the labels above by index.
		final List<String> listValues = new ArrayList<>();
		listValues.add("");
		listValues.add("heat");
		listValues.add("past");
		// Picking an item passes its index to refreshView and closes the popup; the popup is shown
		// only on a repeat click of the video label.
		mSpinerPopWindow = new SpinerPopWindow<String>(context, listName, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mSpinerPopWindow.refreshView(i);
				mSpinerPopWindow.dismiss();
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each branch puts the yellow underline and orange text on one label and the white
				// underline and content color on the other two. The sort-arrow label
				// tvTeachVideoFlog turns orange with dropDown only at position 0, and turns grey
				// with dropDownGrey otherwise.
				if (position == 0) {
					tvTeachVideo.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachVideoFlog.setTextColor(getResources().getColor(R.color.orange_yellow));
					tvTeachVideoFlog.setCompoundDrawables(null, null, dropDown, null);

					tvTeachLive.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachLive.setTextColor(getResources().getColor(R.color.content));

					tvTeachOffline.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachOffline.setTextColor(getResources().getColor(R.color.content));
				} else if (position == 1) {
					//小闪的点击次数，弹出小闪评价对话框
					showEvaluateDialogIfDue();
					// Visit counter, read with a default of 1. First visit:
					// showEvaluateDialogIfDue sees 1 and shows nothing, then 2 is stored. Second
					// visit: it sees 2, shows the dialog and stores 3, then this code reads 3 and
					// stores 4. After that the count only grows, so the dialog does not appear
					// again.
					SharedPreferences sp = getActivity().getSharedPreferences("Pop", Context.MODE_PRIVATE);
					int visitCount = sp.getInt("Int", 1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("Int", ++visitCount);
					editor.apply();

					tvTeachLive.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachLive.setTextColor(getResources().getColor(R.color.orange_yellow));

					tvTeachVideo.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachVideoFlog.setTextColor(getResources().getColor(R.color.content));
					tvTeachVideoFlog.setCompoundDrawables(null, null, dropDownGrey, null);

					tvTeachOffline.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachOffline.setTextColor(getResources().getColor(R.color.content));
				} else if (position == 2) {
					tvTeachOffline.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachOffline.setTextColor(getResources().getColor(R.color.orange_yellow));

					tvTeachVideo.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachVideoFlog.setTextColor(getResources().getColor(R.color.content));
					tvTeachVideoFlog.setCompoundDrawables(null, null, dropDownGrey, null);

					tvTeachLive.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachLive.setTextColor(getResources().getColor(R.color.content));
				}
			}


			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		//点击视频课堂
		tvTeachVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs only when the video label is already selected. The popup is sized to the
				// label's width and drops below it.
				if (curPos == 0) {
					mSpinerPopWindow.setWidth(tvTeachVideo.getWidth());
					mSpinerPopWindow.showAsDropDown(tvTeachVideo);

				} else {
					// Reached on the first click, and also when getTeachConfig calls the listener
					// while curPos is still -1, so the config path selects the label instead of
					// opening the popup.
					tvTeachVideo.setCompoundDrawables(null, null, null, yellowLine);
					tvTeachVideo.setTextColor(getResources().getColor(R.color.orange_yellow));

					tvTeachLive.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachLive.setTextColor(getResources().getColor(R.color.content));

					tvTeachOffline.setCompoundDrawables(null, null, null, whiteLine);
					tvTeachOffline.setTextColor(getResources().getColor(R.color.content));
					mViewPager.setCurrentItem(0);
					curPos = 0;
				}
			}
		});

		//点击直播课堂
		tvTeachLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tvTeachLive.setCompoundDrawables(null, null, null, yellowLine);
				tvTeachLive.setTextColor(getResources().getColor(R.color.orange_yellow));

				tvTeachVideo.setCompoundDrawables(null, null, null, whiteLine);
				tvTeachVideo.setTextColor(getResources().getColor(R.color.content));

				tvTeachOffline.setCompoundDrawables(null, null, null, whiteLine);
				tvTeachOffline.setTextColor(getResources().getColor(R.color.content));
				// Any value other than 0 makes the next click on the video label select it again
				// rather than open the popup.
				curPos = 1;
				// The pager holds one page, the offline classes ("新增" below).
				mViewPager.setCurrentItem(0);
			}
		});

		//点击新增课堂
		tvTeachOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tvTeachOffline.setCompoundDrawables(null, null, null, yellowLine);
				tvTeachOffline.setTextColor(getResources().getColor(R.color.orange_yellow));

				tvTeachVideo.setCompoundDrawables(null, null, null, whiteLine);
				tvTeachVideo.setTextColor(getResources().getColor(R.color.content));

				tvTeachLive.setCompoundDrawables(null, null, null, whiteLine);
				tvTeachLive.setTextColor(getResources().getColor(R.color.content));
				// As with the live label, curPos records the choice while the pager stays on its
				// single page 0.
				curPos = 2;
				mViewPager.setCurrentItem(0);
			}
		});

		rlSearchTeach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the Activity stored in onCreate as both the start context and the intent's
				// package context.
				context.startActivity(new Intent(context, SearchTeachActivity.class));
			}
		});


		// The child manager gives the pager's fragments to this fragment, so they are created and
		// destroyed together with it.
		fragmentManager = getChildFragmentManager();

		// 新增
		List<Fragment> mList = new ArrayList<>();
		offlineTeachFragment = new OfflineTeachFragment();
		mList.add(offlineTeachFragment);

		adapter = new HomeCoursePagerAdapter(fragmentManager, mList);
		mViewPager.setAdapter(adapter);
	}


	/**
	 * Serves the given fragment list by index. getCount is the list size, so the list built in
	 * initView sets how many pages the pager has.
	 */
	class HomeCoursePagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mList;

		public HomeCoursePagerAdapter(FragmentManager fm, List<Fragment> mList) {
			super(fm);
			this.mList = mList;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}


	/**
	 * 加载轮播广告数据
	 */
	private void loadAdData() {
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(getActivity());
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dismissProgress();
				// The banner is shown only when the parsed map is non-empty, its "state" reads
				// "200" and it has a "list" entry. Otherwise rlAdBanner keeps its layout
				// visibility.
				Map map = JsonTool.parseJson2Map(content);
				if (map != null && map.size() > 0
						&& TextUtils.equals(map.get("state").toString(), "200") && map.containsKey("list")) {
					String listJson = map.get("list").toString();
					if (listJson != null) {
						List adModels = JsonToObject.jsonToBannerList(listJson);
						if (adModels != null && adModels.size() > 0) {
							rlAdBanner.setVisibility(View.VISIBLE);
							DisplayTool displayTool = new DisplayTool();
							final float scale = displayTool.getwScreen();
							// Width is the getwScreen value and height keeps a 720:165 ratio. For
							// example, a value of 1080 gives 1080 × 165 / 720 = 247.5, cast to
							// 247.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) scale,
									(int) (165 * scale / 720));
							rlAdBanner.setLayoutParams(params);
							// The banner object takes the pager, the dot row and the models, and
							// no reference to it is kept here.
							new EcookBanner<>(context, adViewPager, llDots, adModels);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The progress shown in onStart is dismissed on both the success and the failure
				// path.
				dismissProgress();
				super.onFailure(error, content);
			}
		};
		HttpRequestUtils.get(Constant.GET_ONLINE_TEACH_BANNER_LIST, httpResponseHandler);
	}

	/**
	 * 获取在线默认界面
	 */
	private void getTeachConfig() {
		RequestParams params = new RequestParams();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				// the screen may be gone by the time the answer comes
				if (!isAdded()) {
					return;
				}
				try {
					// 字符串转json
					JSONObject object = new JSONObject(content);
					// Unlike the banner reply, this reply marks success with integer state 1. Its
					// "message" is itself a JSON string that is parsed again to read "default".
					if (object.getInt("state") == 1) {
						String message = object.getString("message");
						JSONObject data = new JSONObject(message);
						config = data.getString("default");
					}
					// This dispatch also runs when state is not 1, using the current config value.
					// callOnClick runs the label's listener as a tap would. An unrecognised value
					// selects no label, and a JSONException thrown earlier skips the dispatch.
					if (config.equals("live")) {
						tvTeachLive.callOnClick();
					}else if (config.equals("video")){
						tvTeachVideo.callOnClick();
					}else if (config.equals("offline")){
						tvTeachOffline.callOnClick();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				NetTool netTool = new NetTool();
				// Checks connectivity only to choose the toast text: a retry message when the
				// network is up, a network-error message when it is down.
				boolean net = netTool.networkAvaliable(getActivity());
				if (net){
					ToastUtil.show("数据更新失败，请重试！");
				}else {
					ToastUtil.show("网络异常");
				}
			}
		};
		HttpRequestUtils.get(Constant.GET_ONLINE_TEACH_CONFIG, params, httpResponseHandler);
	}

	//小闪询问评价对话框
	public void showEvaluateDialogIfDue() {
		SharedPreferences sp = getActivity().getSharedPreferences("Pop", Context.MODE_PRIVATE);
		int visitCount = sp.getInt("Int", 1);

		// The dialog appears only when the stored count is exactly 2, which the caller's counter
		// reaches on the second visit to page 1.
		if (visitCount == 2) {
			View view = View.inflate(getContext(), R.layout.view_evaluate_pop_win, null);
			ImageButton ibClose = view.findViewById(R.id.ib_evaluate_close);
			TextView tvGoTo = view.findViewById(R.id.tv_evaluate_goto);
			// Full-screen and focusable, so it takes input while it is open; outside touches are
			// turned off below, leaving the close button and the go-to button as its controls.
			final PopupWindow mpopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			ibClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mpopupwindow.dismiss();
				}
			});

			tvGoTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Opens the store listing through a market: URI. If startActivity throws,
						// for example when nothing handles the URI, a thank-you toast appears
						// instead.
						Uri uri = Uri.parse("market://details?id=" + "cn.ecook");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						//没有安装Market的情况
						showToast("感谢您的支持~");
					}
				}
			});

			mpopupwindow.setTouchable(true);
			mpopupwindow.setOutsideTouchable(false);
			mpopupwindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupwindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);
			SharedPreferences.Editor editor = sp.edit();
			// Raising the count to 3 keeps the equality check above from matching on later visits.
			editor.putInt("Int", ++visitCount);
			editor.apply();
		}
	}
}
