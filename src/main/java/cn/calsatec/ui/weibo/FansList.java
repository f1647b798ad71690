/*
 * Lists the users returned by selectUserByFollowFriendUidAndStart for the id passed in the intent,
 * ten per request, in a pull-to-refresh recycler view. Refresh resets the offset to 0, and
 * load-more continues from it. Each load runs prepareFansData in an AsyncTask. That step fills
 * booleanMap with a follow flag per user and appends the rows on the main thread. onPostExecute
 * shows either the list or the addmore text.
 */
package cn.calsatec.ui.weibo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.FansBean;
import cn.calsatec.bean.FansBean.FansPro;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.thread.UpdateMessageThread;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.FansFriendAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ShowToast;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FansList extends EcookActivity {
	private RelativeLayout backlayout;
	private ShowToast st;
	private Handler handler;
	/**
	 * The adapter's list, filled a page at a time; it is changed only from the runOnUiThread block
	 * in prepareFansData.
	 */
	private ArrayList<FansPro> fansdata = new ArrayList<FansPro>();
	/**
	 * Offset for the next request: reset to 0 on refresh and raised by 10 after each request that
	 * does not throw.
	 */
	private int fansstart = 0;
	private FansFriendAdapter fansAdapter;
	private PullLoadMoreRecyclerView fansList = null;
	private TextView addmore;
	@SuppressWarnings("unused")
	private String fansString;
	private int fans = 0;
	private String id;
	/**
	 * Follow flag per user id, shared with the adapter; each loaded row adds or overwrites an
	 * entry, and none are removed.
	 */
	private Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();
	private Boolean hasLoadedAny = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanslist);

		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		st = new ShowToast(this);
		handler = new Handler();

		id = (String) this.getIntent().getExtras().get("id");
		// The fans extra may be a string or an int: a missing or non-numeric string makes parseInt
		// throw, and the int extra is read instead.
		try {
			fansString = this.getIntent().getExtras().getString("fans");
			fans = Integer.parseInt(fansString);
		} catch (Exception e) {
			fans = this.getIntent().getExtras().getInt("fans");
		}
		// An UpdateMessageThread for "fans" starts only when the count is positive.
		if (fans > 0) {
			UpdateMessageThread updateMessageThread = new UpdateMessageThread("fans", FansList.this);
			updateMessageThread.start();
		}

		fansList = (PullLoadMoreRecyclerView) findViewById(R.id.userList);
		addmore = (TextView) findViewById(R.id.addmore);
		fansAdapter = new FansFriendAdapter(this, fansdata, booleanMap);
		fansList.setAdapter(fansAdapter);
		fansList.setLinearLayoutNoDividerLine();
		fansList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				fansstart = 0;
				fansList.setRefreshing(true);
				doFansSearch();
			}

			@Override
			public void onLoadMore() {
				doFansSearch();
			}
		});

		// The first load goes through the refresh path, so it starts at offset 0.
		fansList.refresh();
	}

	private void doFansSearch() {
		AsyncTask<String, String, ArrayList<FansPro>> task = new AsyncTask<String, String, ArrayList<FansPro>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<FansPro> doInBackground(String... params) {
				// Runs the network calls off the main thread and hands the shared list to
				// onPostExecute.
				prepareFansData();
				return fansdata;
			}

			@Override
			protected void onPostExecute(ArrayList<FansPro> result) {
				super.onPostExecute(result);
				// An empty list hides the recycler view and shows the addmore text instead.
				if (result != null && result.size() > 0) {
					addmore.setVisibility(View.GONE);
					fansList.setVisibility(View.VISIBLE);
					fansAdapter.notifyDataSetChanged();
					fansList.setRefreshing(false);
					fansList.setPullLoadMoreCompleted();
				} else {
					fansList.setVisibility(View.GONE);
					addmore.setVisibility(View.VISIBLE);
				}
			}
		};
		task.execute();
	}

	// 加载粉丝数据
	private void prepareFansData() {
		Api api = new Api();
		try {
			if (fansdata == null)
				fansdata = new ArrayList<FansPro>();
			String fan = api.selectUserByFollowFriendUidAndStart(id, fansstart);
			GetUser getUser = new GetUser(FansList.this);
			UsersPo usersPo = getUser.selectUserFromPhone();
			final FansBean bean = JsonToObject.jsonToFansBean(fan);
			if (bean != null && bean.getList().size() > 0) {
				hasLoadedAny = true;
				for (FansPro friendPro : bean.getList()) {
					// 查看是否是自己登录了
					if (usersPo != null) {
						// With a local user, each row costs one extra checkUserIsFollow request;
						// with none, every row is marked not followed.
						boolean isFollow = false;
						isFollow = api.checkUserIsFollow(friendPro.getId(),
								FansList.this);
						booleanMap.put(friendPro.getId(), isFollow);
					} else {
						booleanMap.put(friendPro.getId(), false);
					}
				}
				// Old rows are cleared only once a non-empty first page has arrived, so an empty
				// or failed refresh keeps them. The list is the adapter's: it changes on the main
				// thread.
				final boolean firstPage = fansstart == 0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (firstPage) {
							fansdata.clear();
						}
						fansdata.addAll(bean.getList());
					}
				});
			}
			// 修改数组索引值
			fansstart += 10;

		} catch (Exception e) {
			// A failed request or parse is only logged; the offset is not advanced and the rows
			// stay.
			e.printStackTrace();
		}
	}

}
