/*
 * Lists the users returned by selectUserByFollowFansUidAndStart for the id passed in the intent,
 * in pages of ten. Pull-to-refresh restarts at offset 0, and load-more continues from the current
 * offset. Each load calls prepareFollowData inside an AsyncTask. That step records a follow flag
 * per user in booleanMap and appends rows on the main thread. onPostExecute then shows the list,
 * or the addmore text when the list is empty.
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
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.FansFriendAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ShowToast;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowList extends EcookActivity {
	private RelativeLayout backlayout;
	private ShowToast st;
	private Handler handler;
	/**
	 * The adapter's list; rows are added or cleared only inside the runOnUiThread block in
	 * prepareFollowData.
	 */
	private ArrayList<FansPro> followdata = new ArrayList<FansPro>();
	/**
	 * Offset for the next request: 0 after refresh, plus 10 after each request that does not
	 * throw.
	 */
	private int followstart = 0;
	@SuppressWarnings("unused")
	private View followAddMoreView;
	private PullLoadMoreRecyclerView followList = null;
	private FansFriendAdapter followAdapter;
	private String id;
	/**
	 * Follow flag per user id, read by the adapter; loaded rows add or overwrite entries, and none
	 * are removed.
	 */
	private Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();
	private Boolean hasLoadedAny = false;
	private TextView addmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followlist);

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

		followList = (PullLoadMoreRecyclerView) findViewById(R.id.userList);
		addmore = (TextView) findViewById(R.id.addmore);
		followAdapter = new FansFriendAdapter(this, followdata, booleanMap);
		followList.setAdapter(followAdapter);
		followList.setLinearLayoutNoDividerLine();
		followList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				followstart = 0;
				followList.setRefreshing(true);
				doFollowSearch();
			}

			@Override
			public void onLoadMore() {
				doFollowSearch();
			}
		});

		// The first load goes through the refresh path, so it asks for offset 0.
		followList.refresh();
	}

	private void doFollowSearch() {
		AsyncTask<String, String, ArrayList<FansPro>> task = new AsyncTask<String, String, ArrayList<FansPro>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ArrayList<FansPro> doInBackground(String... params) {
				// The network calls run here, off the main thread; the shared list is then passed
				// to onPostExecute.
				prepareFollowData();
				return followdata;
			}

			@Override
			protected void onPostExecute(ArrayList<FansPro> result) {
				super.onPostExecute(result);
				// With no rows, the list is hidden and the addmore text shown instead.
				if (result != null && result.size() > 0) {
					followList.setVisibility(View.VISIBLE);
					addmore.setVisibility(View.GONE);

					followAdapter.notifyDataSetChanged();
					followList.setRefreshing(false);
					followList.setPullLoadMoreCompleted();
				} else {
					followList.setVisibility(View.GONE);
					addmore.setVisibility(View.VISIBLE);
				}
			}
		};
		task.execute();
	}

	// 加载关注人数据
	private void prepareFollowData() {
		Api api = new Api();
		try {
			if (followdata == null)
				followdata = new ArrayList<FansPro>();
			GetUser getUser = new GetUser(FollowList.this);
			UsersPo usersPo = getUser.selectUserFromPhone();
			String followsJson = api.selectUserByFollowFansUidAndStart(id, followstart);
			final FansBean bean = JsonToObject.jsonToFansBean(followsJson);
			if (bean != null && bean.getList().size() > 0) {
				hasLoadedAny = true;
				for (FansPro followPro : bean.getList()) {
					// 查看是否是自己登录了
					if (usersPo != null) {
						boolean isFollow = false;
						isFollow = api.checkUserIsFollow(followPro.getId(),
								FollowList.this);
						booleanMap.put(followPro.getId(), isFollow);
					} else {
						booleanMap.put(followPro.getId(), false);
					}
				}
				// Clearing happens only after a non-empty first page arrives, so a failed refresh
				// keeps the earlier rows. The list is the adapter's: it changes on the main thread.
				final boolean firstPage = followstart == 0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (firstPage) {
							followdata.clear();
						}
						followdata.addAll(bean.getList());
					}
				});
			}
			// 修改数组索引值
			followstart += 10;

		} catch (Exception e) {
			// A thrown error is only logged; the offset stays, so the same page is asked for next
			// time.
			e.printStackTrace();
		}
	}

}
