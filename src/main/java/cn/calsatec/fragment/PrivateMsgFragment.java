/*
 * onActivityCreated binds PrivateMsgAdapter to privateMsgList and starts a first-page load. A pull
 * resets lastId to empty and loads again, and load-more sends the id of the last row. Each
 * response must carry state 200; only a first-page request clears the list, after which the new
 * rows are appended and the empty label is updated. Deletion posts the talk id and, on success,
 * removes the row that has that talk id.
 */
package cn.calsatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.PrivateMsg;
import cn.calsatec.ui.adapter.PrivateMsgAdapter;
import cn.calsatec.ui.user.PrivateMessage;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's private conversations, newest first, paging by the id of the last loaded one.
 * Tapping a conversation opens the chat; sliding it open offers deletion.
 */
public class PrivateMsgFragment extends Fragment {

    /**
     * Kept from onCreateView, because the child views are looked up only in onActivityCreated.
     */
    private View view;
    private PullLoadMoreRecyclerView mRecyclerView;
    private PrivateMsgAdapter mAdapter;
    private TextView tvEmpty;

    /**
     * Shared with the adapter, which reads this same object, so it is always edited in place.
     */
    private List<PrivateMsg> privateMsgList = new ArrayList<>();
    /**
     * Paging cursor: empty for the first page, otherwise the id of the last conversation shown.
     */
    private String lastId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_private_msg, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pull_load_more_rv_private_msg);
        tvEmpty = (TextView) view.findViewById(R.id.view_private_msg_empty);

        mAdapter = new PrivateMsgAdapter(getActivity(), privateMsgList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PrivateMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PrivateMsg privateMsg = privateMsgList.get(position);
                // The partner is whichever side of the conversation is not the current user.
                String myId = new SharedPreferencesUtil().getUserid(getActivity());
                // For example, with senduid 5 and a current user id of 5, uid and talkusername
                // come from the receiver.
                boolean sentByMe = TextUtils.equals(privateMsg.getSenduid(), myId);
                Intent intent = new Intent(getActivity(), PrivateMessage.class);
                // id carries the conversation's talk id, not the row id used for paging.
                intent.putExtra("id", privateMsg.getTalkid());
                intent.putExtra("uid", sentByMe ? privateMsg.getReceiveuid() : privateMsg.getSenduid());
                intent.putExtra("talkusername", sentByMe ? privateMsg.getReceiveName() : privateMsg.getSendName());
                startActivity(intent);
            }
        });
        mAdapter.setOnItemRemoveClickListener(new PrivateMsgAdapter.OnItemRemoveClickListener() {
            @Override
            public void onItemRemoveClick(View view, int position, String talkId) {
                deletePrivateMsg(position, talkId);
            }
        });

        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Reset to empty so the request counts as a first-page one and its response
                // replaces the list.
                lastId = "";
                loadPrivateMsgData(lastId);
            }

            @Override
            public void onLoadMore() {
                // With no rows there is no last id to page from, so loading ends at once.
                if (privateMsgList.size() > 0) {
                    // Pages from the row id (getId) of the last row shown, not from its talk id.
                    lastId = privateMsgList.get(privateMsgList.size() - 1).getId();
                    loadPrivateMsgData(lastId);
                } else {
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });

        mRecyclerView.setRefreshing(true);
        loadPrivateMsgData("");
    }

    /**
     * The lastId parameter shadows the field, and the handler captures the parameter. A response
     * is therefore treated as first-page according to the value it was requested with, even if the
     * field changes before it arrives.
     */
    private void loadPrivateMsgData(final String lastId) {
        RequestParams params = new RequestParams();
        // An empty id asks the server for the first page.
        params.put("id", lastId);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                // String.valueOf makes a numeric 200 and a string "200" match alike, and turns a
                // missing state into "null", which fails the check.
                if (null != map && map.size() > 0 && TextUtils.equals(String.valueOf(map.get("state")), "200")) {
                    // A first-page response replaces the list, so a refresh does not duplicate it.
                    if (TextUtils.isEmpty(lastId)) {
                        privateMsgList.clear();
                    }
                    // The list value is turned back into JSON text and parsed into PrivateMsg
                    // rows.
                    List<PrivateMsg> list = JsonTool.jsonToPrivateMsgList(String.valueOf(map.get("list")));
                    if (null != list && list.size() > 0) {
                        privateMsgList.addAll(list);
                    } else if (privateMsgList.size() > 0) {
                        // An empty page after rows are already shown means paging is finished. An
                        // empty first page just shows the empty label.
                        ToastUtil.show("已经没有更多了");
                    }
                    mAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(privateMsgList.size() > 0 ? View.GONE : View.VISIBLE);
                }
                // Runs whether or not the state was 200, so the spinner always stops; a non-200
                // answer leaves the list as it was.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.GET_PRIVATE_MSG_LIST, params, httpResponseHandler);
    }

    /**
     * The row is removed only after the server confirms the deletion.
     */
    private void deletePrivateMsg(final int position, final String talkId) {
        RequestParams params = new RequestParams();
        params.put("talkid", talkId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                // Here state is compared as a string, so only the text "200" counts as success.
                if (map != null && TextUtils.equals(map.get("state"), "200")) {
                    // Looks the row up by talk id when the answer arrives, so it still finds the
                    // right row if the list was refreshed in the meantime. If the row is gone
                    // (-1), nothing is removed.
                    int index = indexOfTalk(talkId);
                    if (index >= 0) {
                        privateMsgList.remove(index);
                    }
                    mAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(privateMsgList.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    ToastUtil.show("删除失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.DELETE_PRIVATE_MSG, params, handler);
    }

    /**
     * Linear scan that returns the first row with that talk id, or -1.
     */
    private int indexOfTalk(String talkId) {
        for (int i = 0; i < privateMsgList.size(); i++) {
            if (TextUtils.equals(privateMsgList.get(i).getTalkid(), talkId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
