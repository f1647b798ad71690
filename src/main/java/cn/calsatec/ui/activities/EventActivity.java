/*
 * Shows a pull-to-refresh list of events fetched by a POST to the event-list endpoint. onCreate
 * builds the views, wires the adapter and listeners, marks the list as refreshing and issues the
 * first load. Pull-to-refresh reruns the same load, while load-more only stops its spinner. Each
 * response is checked for state "200" through a map parse, then parsed again into an EventBean
 * whose rows replace the shared eventPoList in place and whose first row id is saved to
 * preferences. A tap on a row passes that row's url to UrlTool.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.EventBean;
import cn.calsatec.model.EventPo;
import cn.calsatec.ui.adapter.EventAdapter;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.UrlTool;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventActivity extends BaseActivity {

	private EventAdapter adapter;
	private List<EventPo> eventPoList = new ArrayList<>();
	private PullLoadMoreRecyclerView recyclerView;

	//上次活动最新
	private SharedPreferencesUtil sharedPreferencesUtil;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		sharedPreferencesUtil = new SharedPreferencesUtil();
		initViews();
		initEvent();
		// The refresh indicator is switched on before the first request, so it shows during the
		// initial load; onFinish switches it off again.
		recyclerView.setIsRefresh(true);
		recyclerView.setRefreshing(true);
		loadEventData();
	}

	private void initEvent() {
		// The adapter gets the same list instance that loadEventData clears and refills, so that
		// list must be changed in place and never reassigned.
		adapter = new EventAdapter(this, eventPoList);
		recyclerView.setLinearLayoutNoDividerLine();
		recyclerView.setAdapter(adapter);
		recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				loadEventData();
			}

			@Override
			public void onLoadMore() {
				// There is no paging, so a load-more gesture is ended at once without a request.
				recyclerView.setPullLoadMoreCompleted();
			}
		});

		adapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position indexes eventPoList directly, because the adapter displays that
				// same list.
				EventPo eventPo = eventPoList.get(position);
				if (eventPo != null) {
					String url = eventPo.getUrl();
					if (url != null) {
						UrlTool.handleUrl(url, EventActivity.this);
					}
				}
			}
		});
	}

	private void initViews() {
		tvTitle.setText("实时活动");
		recyclerView = $(R.id.lv_event);
		tvEmpty = $(R.id.tv_event_empty);
		recyclerView.setFocusableInTouchMode(true);
		recyclerView.setFocusable(true);
		recyclerView.requestFocus();
	}

	private void loadEventData() {
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Map map = JsonTool.parseJson2Map(response);
				if (map != null && map.size() > 0) {
					String state = map.get("state").toString();
					if (TextUtils.equals(state, "200")) {
						EventBean eventBean = JsonTool.jsonToEventBean(response);
						if (eventBean != null) {
							List<EventPo> rows = eventBean.getData().getList();
							if (rows != null && rows.size() > 0) {
								// The old rows are cleared only once a 200 response with a list arrives,
								// so a failed or non-200 refresh keeps the rows already shown.
								eventPoList.clear();
								tvEmpty.setVisibility(View.GONE);
								//获取最新的活动ID
								long lastMaxActId = rows.get(0).getId();
								sharedPreferencesUtil.saveLastMaxActId(lastMaxActId);

								eventPoList.addAll(rows);
								adapter.notifyDataSetChanged();
							} else {
								// A 200 response with a null or empty list empties the display and
								// shows the empty label instead.
								eventPoList.clear();
								adapter.notifyDataSetChanged();
								tvEmpty.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the pull indicator stops
				// whatever the outcome.
				recyclerView.setPullLoadMoreCompleted();
			}
		};
		HttpRequestUtils.post(Constant.GET_ACT_LIST, httpResponseHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session and page tracking are started here and ended in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName()); //统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}
}
