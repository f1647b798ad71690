/*
 * Shows the questions asked by the user whose id arrives in the fragment arguments, paged from the
 * server. When that user is the logged-in one, it also shows a bottom bar that opens the ask
 * screen. onActivityCreated sets context and userId, initView wires the views and adapter, and
 * initEvent fires the first request. Refresh, load-more, a tap on the empty view and the
 * "update_question" broadcast all reuse getQuestionList. questionItemList is the adapter's live
 * backing list, and lastTalkId is the paging cursor, with "0" meaning the first page.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.OpenTeachAdapter;
import cn.calsatec.adapter.QuestionAdapter;
import cn.calsatec.bean.QuestionItem;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.QuestionActivity;
import cn.calsatec.ui.activities.QuestionDetailActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的提问列表
 */
public class MineQuestionFragment extends MyFragment {
	PullLoadMoreRecyclerView mRecyclerView;
	/**
	 * Paging cursor sent as the "id" parameter: "0" requests the first page, otherwise it is the
	 * id of the last loaded question.
	 */
	public String lastTalkId = "0";
	RelativeLayout rlEmpty;
	private RelativeLayout btnQuestionBottom;
	private RelativeLayout rlQuestionBottom;
	private TextView tvQuestionBottom;
	private Context context;
	private View layoutView;
	private SharedPreferencesUtil sharedPreferencesUtil;
	public boolean isLogin = true;// 是否已登录
	private DisplayTool displayTool;
	private long firstClick;
	private long lastClick;
	private int count;
	public static final String UPDATE_TALK = "update_talk";
	private QuestionAdapter mAdapter;
	/**
	 * The empty placeholder is shown for an empty first page only while this list is also empty.
	 */
	private List<QuestionItem> talkItemList = new ArrayList<>();
	/**
	 * Backing list given to mAdapter and changed in place; every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<QuestionItem> questionItemList = new ArrayList<>();

	/**
	 * Registered in onActivityCreated and unregistered in onDestroyView through the host activity;
	 * the two calls must stay paired.
	 */
	private UpdateTalkReceiver updateReceiver=new UpdateTalkReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {
		layoutView = inflater.inflate(R.layout.frg_mine_question, vg, false);
		ButterKnife.bind(this, layoutView);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "friends");
		// Logs the analytics event "talk_clicked" with type "friends" each time the view is
		// created.
		MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
		return layoutView;
	}

	private String userId;

	@Override
	public void onActivityCreated(Bundle b) {
		super.onActivityCreated(b);
		// 更新讨论列表的类型
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("question_answer_move_to_top");
		updateFilter.addAction("update_question");
		getActivity().registerReceiver(updateReceiver, updateFilter);

		// displayTool, context and userId must exist before initView, which uses all three;
		// initView must precede initEvent because the request touches mRecyclerView and mAdapter.
		context = getActivity();
		isLogin = new GetUser(getActivity()).isLogin();// 是否已登录
		displayTool = new DisplayTool();
		userId = getArguments().getString("userId");
		initView();
		initEvent();

	}

	/**
	 * Starts true and turns false in initView when the viewed user differs from the stored one; it
	 * is passed to QuestionAdapter, so it must be settled before the adapter is built.
	 */
	private boolean isMine =true;
	/**
	 * 初始化View
	 */
	private void initView() {
		mRecyclerView = (PullLoadMoreRecyclerView) layoutView.findViewById(R.id.pull_load_more_rv_talk);
		
		btnQuestionBottom = (RelativeLayout) layoutView.findViewById(R.id.btn_question_bottom);
		rlQuestionBottom = (RelativeLayout) layoutView.findViewById(R.id.rl_question_bottom);
		tvQuestionBottom = (TextView) layoutView.findViewById(R.id.tv_question_bottom);
		
		rlEmpty = (RelativeLayout) layoutView.findViewById(R.id.rl_empty);
		tvEmpty = (TextView) layoutView.findViewById(R.id.tv_empty);
		tvEmpty.setText("你有什么问题需要帮忙解答吗?");
		rlEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the empty placeholder restores the list and retries after 500 ms on the
				// main thread's Handler.
				rlEmpty.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getQuestionList(lastTalkId);
					}
				}, 500);
			}
		});
		Drawable drawable = getResources().getDrawable(R.drawable.me_answer_icon);
		// The icon is scaled to 15 dp in pixels; setCompoundDrawables draws with the drawable's
		// current bounds, so setBounds must come first.
		int size = displayTool.dip2px(15.0);
		drawable.setBounds(0,0,size,size);
		tvQuestionBottom.setCompoundDrawables(drawable,null,null,null);
		btnQuestionBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), QuestionActivity.class);
				startActivity(intent);
			}
		});

		// 查看的不是登录用户本人时
		if(!userId.equals(new SharedPreferencesUtil().getUserid(context))){
			rlQuestionBottom.setVisibility(View.GONE);
			isMine =false;
			tvEmpty.setText("TA还没有提过问");
		}


		// The adapter receives isMine only here, so the ownership check above must run first.
		mAdapter = new QuestionAdapter(getActivity(), questionItemList,"mine_question",isMine);
		mRecyclerView.setLinearLayoutNoDividerLine();
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				// Refresh empties list and adapter together, then resets the cursor so the
				// response takes the first-page branch.
				questionItemList.clear();
				mAdapter.notifyDataSetChanged();
				lastTalkId = "0";
				getQuestionList(lastTalkId);
			}

			@Override
			public void onLoadMore() {
				// The cursor is the last item's id, e.g. loaded ids 30, 21, 8 send id=8; with
				// nothing loaded the previous cursor is reused.
				if (questionItemList != null && questionItemList.size() > 0) {
					lastTalkId = questionItemList.get(questionItemList.size() - 1).getId();
				}
				getQuestionList(lastTalkId);
			}
		});
		mAdapter.setOnItemClickListener(new OpenTeachAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				// Rows are questions themselves, so their own id becomes the detail screen's
				// questionId.
				intent.putExtra("questionId", questionItemList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化Event
	 */
	private void initEvent() {
		getQuestionList(lastTalkId);
	}

	/**
	 * 根据userid查询提问列表
	 *
	 * @param lastId 上一个讨论ID
	 */
	private void getQuestionList(final String lastId) {
		mRecyclerView.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("id", lastId);// 讨论ID
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Map<String, Object> map = JsonTool.parseJson2Map(response);
				// An unparseable or empty response only stops the pull indicator.
				if (map == null || map.size() <= 0) {// 网络异常
					mRecyclerView.setPullLoadMoreCompleted();
					return;
				}
				String state = map.get("state").toString();
				if (TextUtils.equals(state, "200")) {
					List<QuestionItem> list = JsonTool.jsonToQuestionItemList(map.get("list").toString());
					if (list != null && list.size() > 0) {
						// A first page replaces the list and later pages append, so 10 rows plus a
						// page of 10 give 20.
						if (lastId.equals("0")) {
							questionItemList.clear();
						}
						questionItemList.addAll(list);
						// Refreshes the adapter and ends the pull indicator for the rows just
						// added.
						setQuestionListData(talkItemList);
						rlEmpty.setVisibility(View.GONE);
						mRecyclerView.setPullLoadMoreCompleted();

					} else {
						// An empty first page swaps the list for the placeholder; an empty later
						// page shows a no-more footer and toast instead.
						if (TextUtils.equals(lastId, "0")
								&& (talkItemList == null || talkItemList.size() == 0)) {
							mRecyclerView.setVisibility(View.GONE);
							rlEmpty.setVisibility(View.VISIBLE);
							questionItemList.clear();
							mRecyclerView.setPullLoadMoreCompleted();
						} else {
							mRecyclerView.setNoMore("已经没有更多了");
							ToastUtil.show("已经没有更多了");
							mRecyclerView.setPullLoadMoreCompleted();
						}
					}
				} else {
					// Any state other than "200" only reports the code in a toast, leaving the
					// list unchanged.
					ToastUtil.show("网络异常(" + state + ")");
				}
				mRecyclerView.setPullLoadMoreCompleted();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Transport failures end the spinner so another pull can start.
				mRecyclerView.setPullLoadMoreCompleted();
				ToastUtil.show("网络异常");
			}
		};
		HttpRequestUtils.post(Constant.GET_QUESTION_LIST_BY_USERID, params, mHandler);
	}

	/**
	 * 刷新问题列表显示
	 * @param list 问题数据
	 */
	private void setQuestionListData(List<QuestionItem> list) {
		// The rows already live in questionItemList, the adapter's own list, so notifying the
		// adapter is enough to show them.
		mAdapter.notifyDataSetChanged();
		mRecyclerView.setPullLoadMoreCompleted();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated so the receiver stops once the view is
		// gone.
		getActivity().unregisterReceiver(updateReceiver);
		ButterKnife.unbind(this);
	}

	/**
	 * 接收更新列表类型的广播接收器
	 */
	class UpdateTalkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (TextUtils.equals("question_answer_move_to_top", intent.getAction())) {
				// "question_answer_move_to_top" only scrolls; "update_question" resets the cursor
				// and reloads the first page, replacing the list when the response arrives.
				mRecyclerView.scrollToTop();
			}else if (TextUtils.equals("update_question", intent.getAction())) {
				lastTalkId = "0";
				getQuestionList(lastTalkId);
			}
		}
	}

	private TextView tvEmpty;


}
