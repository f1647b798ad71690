/*
 * Shows, inside InviteToAnswerActivity, a list of people who can be invited to answer, and tracks
 * which of them this page has selected. After the activity is created it reads the login state,
 * wires the recycler view and the empty view, then posts once to the answerer-list endpoint. Each
 * successful reply with state "200" replaces the whole list; an empty reply shows the empty view
 * while lastTalkId is "0". Selection changes come from the adapter and are checked against the
 * activity's combined selection before selectedList is replaced and the activity is told to
 * refresh.
 */
package cn.calsatec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.adapter.IntelligentInviteAdapter;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.InviteToAnswerActivity;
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

public class IntelligentFragment extends MyFragment {

	public static final String UPDATE_TALK = "update_talk";
	PullLoadMoreRecyclerView mRecyclerView;
	RelativeLayout rlEmpty;

	/**
	 * Never reassigned in this class, so every request starts from "0" and an empty reply always
	 * takes the empty-view branch.
	 */
	public String lastTalkId = "0";
	private DisplayTool displayTool;
	public boolean isLogin = true;

	private View layoutView;
	private InviteToAnswerActivity context;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private IntelligentInviteAdapter mAdapter;
	private String userId;
	private int count;
	private List<AtPersonBean.ContactListBean> questionItemList = new ArrayList<AtPersonBean.ContactListBean>();
	/**
	 * Public holder of this page's current picks; it is replaced as a whole from the adapter's
	 * list on each accepted click, never edited item by item.
	 */
	public List<AtPersonBean.ContactListBean> selectedList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.frg_latest_question_answer, container, false);
		ButterKnife.bind(this, layoutView);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "friends");
		MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = (InviteToAnswerActivity) getActivity();
		isLogin = new GetUser(getActivity()).isLogin();
		displayTool = new DisplayTool();

		initView();
		initEvent();
	}

	private void initView() {
		mRecyclerView = (PullLoadMoreRecyclerView) layoutView.findViewById(R.id.pull_load_more_rv_talk);
		rlEmpty = (RelativeLayout) layoutView.findViewById(R.id.rl_empty);
		rlEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rlEmpty.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				// Retrying from the empty view swaps the views at once and starts the request 500
				// ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getQuestionList(lastTalkId);
					}
				}, 500);
			}
		});

		mAdapter = new IntelligentInviteAdapter(getActivity(), questionItemList);
		mRecyclerView.setLinearLayoutNoDividerLine();
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setPushRefreshEnable(false);
		mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				getQuestionList(lastTalkId);
			}

			@Override
			public void onLoadMore() {
				// Loading more only ends the spinner; all data comes from the refresh path.
				mRecyclerView.setPullLoadMoreCompleted();

			}
		});

		mAdapter.setOnItemClickListener(new IntelligentInviteAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, List<AtPersonBean.ContactListBean> list) {
				// Rejects a click only when the activity already holds 10 or more picks and the
				// adapter's list has grown. With 10 picks and 3 here, a list of 4 is refused with
				// a toast, while a list of 2 (a deselect) is accepted.
				if (context.totalSelectedList.size() >= 10 && list.size() > selectedList.size()) {
					ToastUtil.show("最多选择10人");
				} else {
					selectedList.clear();
					selectedList.addAll(list);
					context.updateSelectedPeople();
				}
			}
		});
	}

	private void initEvent() {
		getQuestionList(lastTalkId);
	}

	private void getQuestionList(final String id) {
		mRecyclerView.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Map myMap = JsonTool.parseJson2Map(content);
				if (myMap != null && myMap.size() > 0) {
					String state = myMap.get("state").toString();
					if (TextUtils.equals(state, "200")) {
						// The old items are dropped as soon as a "200" reply arrives, before the
						// new list is parsed, so a reply with no usable list leaves nothing shown.
						questionItemList.clear();
						mAdapter.notifyDataSetChanged();
						List<AtPersonBean.ContactListBean> list = JsonTool.jsonToUserBeanList(myMap.get("list").toString());
						if (list != null && list.size() > 0) {
							questionItemList.addAll(list);
							mAdapter.notifyDataSetChanged();
							mRecyclerView.setPullLoadMoreCompleted();
							rlEmpty.setVisibility(View.GONE);
							mRecyclerView.setPullLoadMoreCompleted();
						} else {
							// "0" marks the first page: no results there means show the empty
							// view; on any later id it means the end of the list.
							if (TextUtils.equals(lastTalkId, "0")) {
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
						ToastUtil.show("网络异常(" + state + ")");
					}
				}
				// Runs on every successful reply, including a null or empty map and non-"200"
				// states, so the loading indicator never stays on.
				mRecyclerView.setPullLoadMoreCompleted();
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				mRecyclerView.setPullLoadMoreCompleted();
				ToastUtil.show("网络异常");
			}
		};

		HttpRequestUtils.post(Constant.GET_ANSWERER_LIST, params, handler);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the ButterKnife binding made in onCreateView so the destroyed view isn't kept
		// alive through this fragment.
		ButterKnife.unbind(this);
	}

}
