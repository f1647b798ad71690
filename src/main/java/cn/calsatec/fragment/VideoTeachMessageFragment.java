/*
 * Shows the comments of one online teaching session in a RecyclerView, with the teacher's avatar
 * and name above it. onCreateView reads the session id, avatar, state and teacher name from the
 * arguments. onActivityCreated then builds the views and wires the listeners, and that step also
 * fetches the playback comments once. The adapter is bound at setup to one of two lists, chosen by
 * whether the state is 5 (playback), and later fetches clear and refill that same list so the
 * adapter sees the change. Posting opens a popup and reloads live comments half a second after
 * publish, and getCommentBysecond polls them every second until the view is destroyed.
 */
package cn.calsatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.adapter.OnlineTeachMessageAdapter;
import cn.calsatec.bean.OnlineTeachCommentBean;
import cn.calsatec.bean.TeachCommentPro;
import cn.calsatec.bean.VideoTeachCommentBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.OnlineTeachMessagePopWin;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoTeachMessageFragment extends MyFragment {

    private Context context;

    public RecyclerView recyclerView;

    private ImageView ivMessage, ivChiefHead;
    private TextView tvChiefName, tvState;
    private RelativeLayout rlOnlineTeach;
    private InputMethodManager imm;
    private String teachId;
    private View layoutView;
    /**
     * Receives taps on the root layout; it must be set before the user's first tap, since
     * initEvent calls it without a null check.
     */
    private OnProgressBarPop onProgressBarPop;
    /**
     * Created on the first comment click and reused afterwards, so later clicks show the same
     * popup and input field.
     */
    private OnlineTeachMessagePopWin popWin;
    /**
     * Live comments filled by getComment; the adapter renders this list only when the state is not
     * 5.
     */
    private List<TeachCommentPro> commentProList = new ArrayList<>();
    private OnlineTeachMessageAdapter messageAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Playback comments filled by getPlayBackComment; rendered only when the state is 5.
     */
    private List<TeachCommentPro> videoTeachCommentProList = new ArrayList<>();
    /**
     * True when the last scrollToDown found the newest item not fully visible, which makes the
     * next call skip its scroll.
     */
    private boolean isScrolling = false;
    private DisplayTool mDisplayTool = new DisplayTool();
    private String ivAnchorId, teacherName;
    /**
     * Session state from the arguments; the value 5 switches the bound list, the status text and
     * the comment button.
     */
    private int onlineTeachState;
    /**
     * Set by getCommentBysecond and cancelled in onDestroyView; it stays null until polling
     * starts.
     */
    private Timer timer;

    public void setOnProgressBarPop(OnProgressBarPop onProgressBarPop) {
        this.onProgressBarPop = onProgressBarPop;
    }

    public interface OnProgressBarPop {
        void popProgressBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle: a missing bundle throws
        // NullPointerException, a missing string key yields null and a missing state yields 0.
        layoutView = inflater.inflate(R.layout.frg_online_teach_message, container, false);
        context = getActivity();
        teachId = getArguments().getString("OnlineTeachId");
        ivAnchorId = getArguments().getString("ivAnchorId");
        onlineTeachState = getArguments().getInt("OnlineTeachState");
        teacherName = getArguments().getString("TeacherName");
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initEvent attaches listeners to views it looks up and
        // the fetch callbacks use the adapter it creates.
        initView();
        initEvent();
    }

    private void initView() {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        recyclerView = (RecyclerView) layoutView.findViewById(R.id.rv_online_teach_message);
        ivChiefHead = (ImageView) layoutView.findViewById(R.id.iv_chief_head);
        ivMessage = (ImageView) layoutView.findViewById(R.id.iv_online_teach_message);
        tvChiefName = (TextView) layoutView.findViewById(R.id.tv_chief_name);
        tvState = (TextView) layoutView.findViewById(R.id.tv_chief_state);
        rlOnlineTeach = (RelativeLayout) layoutView.findViewById(R.id.rl_online_teach);

        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Playback (state 5) shows the recorded comments, a live class its own comments.
        messageAdapter = new OnlineTeachMessageAdapter(context, onlineTeachState == 5 ? videoTeachCommentProList : commentProList, "portrait");
        recyclerView.setAdapter(messageAdapter);

        // The avatar size is 30 dp, converted to pixels for the current screen.
        ImageUtil.setWidgetNetImageWithSize(ivAnchorId, mDisplayTool.dip2px(30), ivChiefHead, true);
        tvChiefName.setText(teacherName);

        if (onlineTeachState == 5) {
            tvState.setText("回放");
            // Playback takes no new comments, so the button is hidden and commitComment cannot be
            // reached from it.
            ivMessage.setVisibility(View.GONE);
        } else {
            tvState.setText("粉丝:1001");
        }
    }

    private void initEvent() {
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitComment(teachId);
            }
        });

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProgressBarPop.popProgressBar();
            }
        });

        // Runs for every state, but the list it fills is shown only in state 5, because initView
        // bound the adapter to the other list otherwise.
        getPlayBackComment(teachId);
    }

    /**
     * 发表评论
     */
    private void commitComment(final String teachId) {
        if (popWin == null) {
            popWin = new OnlineTeachMessagePopWin(getActivity());
        }
        popWin.showPopWindow(rlOnlineTeach);
        // Updated on every click, so the reused popup publishes to the current session.
        popWin.teachId = teachId;
        popWin.rlPublish.setVisibility(View.VISIBLE);
        popWin.etPublish.setFocusable(true);
        popWin.etPublish.setFocusableInTouchMode(true);
        popWin.etPublish.requestFocus();
        // toggleSoftInput flips the keyboard's visibility, so it opens the keyboard for the
        // focused input only if the keyboard was hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Replaces any listener from an earlier click; after a publish, the live list is reloaded
        // 500 ms later on the thread that ran this click, the main thread.
        popWin.setOnFinishPublishListener(new OnlineTeachMessagePopWin.OnFinishPublishListener() {
            @Override
            public void onPublishClick() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getComment(teachId);
                    }
                }, 500);

            }
        });
    }

    /**
     * Fetches the session's live comments by id. On state "200" with at least one item, it
     * replaces commentProList wholesale, notifies the adapter and scrolls down. An empty or
     * non-200 response leaves the shown list unchanged. The callbacks run on the thread that
     * created the handler, which is why the timer posts its calls to the main thread first.
     */
    private void getComment(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                OnlineTeachCommentBean onlineTeachCommentBean = JsonToObject
                        .jsonToOnlineTeachComment(content);
                if (onlineTeachCommentBean != null && onlineTeachCommentBean.getState().equals("200") &&
                        onlineTeachCommentBean.getList().size() > 0) {
                    // Clearing before addAll makes the response replace the list; without it each
                    // refresh would append the same comments again.
                    if (commentProList.size() > 0) {
                        commentProList.clear();
                    }
                    commentProList.addAll(onlineTeachCommentBean.getList());
                    messageAdapter.notifyDataSetChanged();
                    scrollToDown();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network that is reachable means the request itself failed, so the toast asks
                // for a retry; otherwise it reports a network error.
                if (new NetTool().networkAvaliable(getActivity())) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        // HttpRequestUtils.get adds the shared device parameters and auth headers before sending.
        HttpRequestUtils.get(Constant.GET_ONLINE_TEACH_COMMENT, requestParams, responseHandler);
    }

    /**
     * 获取直播回放评论
     */
    private void getPlayBackComment(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                VideoTeachCommentBean videoTeachCommentBean = JsonToObject
                        .jsonToVideoTeachComment(content);
                if (videoTeachCommentBean != null && videoTeachCommentBean.getState().equals("200") &&
                        videoTeachCommentBean.getList().size() > 0) {
                    if (videoTeachCommentProList.size() > 0) {
                        videoTeachCommentProList.clear();
                    }
                    videoTeachCommentProList.addAll(videoTeachCommentBean.getList());
                    messageAdapter.notifyDataSetChanged();
                    scrollToDown();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (new NetTool().networkAvaliable(getActivity())) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_VIDEO_TEACH_COMMENT, requestParams, responseHandler);
    }

    /**
     * 列表动态滚动到底部
     */
    private void scrollToDown() {
        // Must pick the same list initView bound, so that the sizes match what the adapter shows.
        List<TeachCommentPro> shownList = onlineTeachState == 5 ? videoTeachCommentProList : commentProList;
        if (!isScrolling) {
            // Scrolls only on the first call or when the previous call found the last item fully
            // visible.
            recyclerView.smoothScrollToPosition(shownList.size());
        }

        // Measured right after the smooth scroll starts, so it sees the layout before the
        // animation moves. With 10 items and item 9 fully visible, the flag clears and the next
        // refresh scrolls. With item 6 last fully visible, or -1 when none is, the flag is set and
        // the next refresh does not scroll.
        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == shownList.size() - 1) {
            isScrolling = false;
        } else {
            isScrolling = true;
        }
    }

    /**
     * The first tick fires immediately, then every 1000 ms on the Timer's own thread, which hands
     * the request to the main thread, since its callbacks update the list. Each call creates a new
     * Timer and overwrites the field, so onDestroyView cancels only the most recent one.
     */
    public void getCommentBysecond() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                layoutView.post(new Runnable() {
                    @Override
                    public void run() {
                        getComment(teachId);
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when polling never started; cancelling stops further ticks after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
