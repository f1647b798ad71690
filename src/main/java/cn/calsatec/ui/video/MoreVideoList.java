/*
 * Shows video recipes a page at a time. On create, with a network, doSearch runs; without one, a
 * toast appears and the screen closes. The first doSearch downloads the whole id list over HTTP
 * and wraps it in IdListToPageList. Each call then takes the slice for the current page, advances
 * the page, and passes the slice to PrepareData. PrepareData fetches those recipes on a background
 * thread and appends them on the main thread. When scrolling stops on the last row, the next page
 * loads. onPause parks the rows in the bean's temp list, and onResume puts them back.
 */
package cn.calsatec.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.RecipeListBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.IdListToPageList;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ShowToast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoreVideoList extends EcookActivity {

	private RelativeLayout backlayout;
	private ShowToast st;
	private ListView listView = null;
	private MessageHandler messageHandler = null;
	private LinearLayout mFooterView;
	private View footerView;
	private ProgressBar loadingBar;
	private TextView loadingText;
	private LayoutInflater lf;
	/**
	 * Index of the next id page to take: the first load slices page 0 and the next scroll slices
	 * page 1.
	 */
	private int page = 0;
	private RecipeListBean recipeListBean;
	/**
	 * Built from the first non-empty id-list response and kept for the activity's life; while it
	 * is null, doSearch asks the server for the id list again instead of slicing.
	 */
	private IdListToPageList idtool = null;

	NetTool netTool = new NetTool();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lastcontent);

		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText("更多视频菜谱");

		st = new ShowToast(this);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		messageHandler = new MessageHandler(st);

		listView = (ListView) findViewById(R.id.SearchList);
		mFooterView = (LinearLayout) findViewById(R.id.footerView);

		listView.setOnScrollListener(sListener);

		lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = lf.inflate(R.layout.loading_view, null);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.loadingbar);
		loadingText = (TextView) footerView.findViewById(R.id.loadingtext);

		// Holds the displayed list, its temp copy, the adapter and the saved selection; it must
		// exist before doSearch, since the HTTP callbacks and PrepareData reach it.
		recipeListBean = new RecipeListBean(this, listView, footerView,
				listListener);

		// Without a network nothing is requested, and the screen closes after the toast.
		if (netTool.networkAvaliable(this)) {
			doSearch();
		} else {
			goTofavorites();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		if (recipeListBean != null) {
			// Restores the rows that moveData2Temp parked during onPause, along with the saved
			// position.
			checkListVis();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
		// Empties the visible list on each pause that finds rows; onResume brings them back.
		moveData2Temp();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 执行搜索
	 */
	private void doSearch() {
		// One HTTP request yields the ids for every page; later calls only slice them locally.
		if (idtool == null) {
			HttpRequestUtils.get(Constant.SELECTVIDEORECIPEDIDLIST,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							addOrRemoveFooterView("addload");
						}

						@Override
						public void onSuccess(String response) {
							mFooterView.setVisibility(View.GONE);
							// A null or empty response leaves idtool null and the loading footer
							// attached, so the next scroll to the end requests the id list again.
							if (response != null && response.length() > 0) {
								idtool = new IdListToPageList(response);
								String pageList = idtool
										.getPageListByPage(page);
								page++;
								PrepareData(pageList);
								addOrRemoveFooterView("remove");
							}
						}
					});
		} else {
			String pageList = idtool.getPageListByPage(page);
			page++;
			PrepareData(pageList);
		}

	}

	/**
	 * 显示搜集的数据
	 */
	private void PrepareData(final String ids) {

		// 在线程里面获取网络数据
		new Thread() {
			public void run() {

				Api api = new Api();// 获得搜索的网络数据

				try {

					// An empty slice switches the footer to the completion text instead of sending
					// a request.
					if (ids.length() > 0) {
						final ArrayList<ContentBean> list = api
								.selectRecipeListByIdList(ids, MoreVideoList.this);

						// An empty result leaves the list and the adapter as they were. The list
						// is the adapter's: it changes on the main thread.
						if (list.size() > 0) {
							// UI work is posted to the main thread because this runs on the worker
							// thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recipeListBean.getList().addAll(list);
									recipeListBean.getAdapterHander().sendEmptyMessage(
											0);
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addOrRemoveFooterView("addcomplete");
							}
						});
					}
				} catch (Exception e) {
					// A failed request or parse is only logged, and the list and footer stay as
					// they were.
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Called when onCreate finds no network: shows the long no-network toast, then closes the
	 * screen.
	 */
	private void goTofavorites() {
		// 提示为网络不通
		this.showNoNetToast(Toast.LENGTH_LONG);
		this.finish();
	}

	/**
	 * 加载提示框
	 * 
	 * @param duration
	 */
	protected void showNoNetToast(int duration) {
		// Uses the custom toast layout, so the text is set on its content view instead of through
		// Toast.makeText.
		View view = inflateView(R.layout.toast);
		TextView textView = (TextView) view.findViewById(R.id.content);
		textView.setText("无法连接网络");
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}

	/**
	 * 设置底部刷新进度条
	 */
	private void addOrRemoveFooterView(String status) {

		// Each adding branch removes the footer first so it is never attached twice. Every branch
		// then sets the adapter again, so the ListView wraps it with the current footers.
		if (status.equals("addload")) {
			recipeListBean.getListView().removeFooterView(footerView);
			loadingBar.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.loading_text);
			recipeListBean.getListView().addFooterView(footerView);
			listView.setAdapter(recipeListBean.getAdapter());
		} else if (status.equals("remove")) {
			if (recipeListBean.getListView().getFooterViewsCount() > 0) {
				recipeListBean.getListView().removeFooterView(footerView);
			}
			listView.setAdapter(recipeListBean.getAdapter());
		} else if (status.equals("addcomplete")) {
			recipeListBean.getListView().removeFooterView(footerView);
			loadingBar.setVisibility(View.GONE);
			loadingText.setText(R.string.loading_complete);
			recipeListBean.getListView().addFooterView(footerView);
			listView.setAdapter(recipeListBean.getAdapter());
		}
	}

	private void moveData2Temp() {
		// With an empty list nothing moves, so listTemp keeps what an earlier pause stored.
		if (recipeListBean.getList().size() > 0) {
			// Saves the scroll position that checkListVis restores with setSelection.
			recipeListBean.setSelecter();// 记录位置
			// 移动数据
			recipeListBean.getListTemp().removeAll(recipeListBean.getListTemp());
			recipeListBean.getListTemp().addAll(recipeListBean.getList());

			recipeListBean.getList().removeAll(recipeListBean.getList());

			// 更新显示
			recipeListBean.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 移动Temp数据到Data
	 */
	private void moveTemp2Data() {
		// Appends without clearing listTemp; the next moveData2Temp replaces its content.
		recipeListBean.getList().addAll(recipeListBean.getListTemp());
	}

	/**
	 * 检查并显示数据
	 */
	private void checkListVis() {
		// Rows come back only while the list view is visible; otherwise they stay in listTemp.
		if (recipeListBean.getListView().getVisibility() == View.VISIBLE) {
			moveTemp2Data();
			// 更新显示
			recipeListBean.getAdapter().notifyDataSetChanged();
			recipeListBean.getListView().setSelection(
					recipeListBean.getSelecter());
		}
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {

				Intent intent = new Intent(MoreVideoList.this,
						NewRecipDetail.class);
				// A position past the end of the data list, such as a footer row, lands in the
				// catch below and shows a message instead of opening a detail screen.
				intent.putExtra("_id",recipeListBean.getList().get(position).getId());
				startActivity(intent);

			} catch (IndexOutOfBoundsException e) {
				Message msg = new Message();
				msg.obj = "内容异常，请稍候再试！";
				messageHandler.sendMessage(msg);
			}

		}
	};

	private AbsListView.OnScrollListener sListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Triggers only once scrolling stops with the last adapter row as the last visible
			// position; with 20 rows, that is position 19.
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (recipeListBean
							.getAdapter().getCount() - 1)) {
				// 有网络
				if (netTool.networkAvaliable(MoreVideoList.this)) {
					doSearch();
					// Shows the layout's footer view again, which the HTTP success callback hides.
					mFooterView.setVisibility(View.VISIBLE);
				} else {
					showNoNetToast(Toast.LENGTH_LONG);
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

}
