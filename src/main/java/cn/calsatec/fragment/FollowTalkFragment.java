/*
 * Shows a pull-to-refresh feed of posts from followed users, paging by the id of the last post
 * received. A refresh or broadcast resets paging and trims the row list down to an optional
 * message header row. It then chains requests: loadRecData, when used, calls loadMsgNotification,
 * which on success and on failure calls loadTalkListData, and that method turns each page into
 * rows through setTalkListData. talkListItemList backs FollowTalkAdapter and is notified after
 * each change; blMsg records whether index 0 holds the header row, and every trimming step depends
 * on it. Long clicks and the public doReviewEvent and doDelCommentEvent open reused popups that
 * edit rows in place. The receiver and app bar listener added during setup are removed in
 * onDestroy and onDestroyView.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.event.OnItemLongClickListener;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.RecUserBean;
import cn.calsatec.model.RecUserPo;
import cn.calsatec.model.TalkHeader;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkItemType;
import cn.calsatec.model.TalkListItem;
import cn.calsatec.popwindow.TalkDeletePopWin;
import cn.calsatec.popwindow.TalkPublishPopWin;
import cn.calsatec.ui.activities.FollowIntelligentActivity;
import cn.calsatec.ui.adapter.FollowTalkAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说说关注
 */

public class FollowTalkFragment extends Fragment implements View.OnTouchListener {

    private View layoutView;
    private PullLoadMoreRecyclerView mRecyclerView;
    private RelativeLayout rlEmpty;
    public static final int TALK_NORMAL = 0;//普通说说
    public static final int TALK_RECIPE = 1;//食谱说说
    public static final int TALK_SPECIAL = 2;//作品说说
    /**
     * Id of the last post received, sent as lastTalkid to fetch the next page; "0" asks for the
     * first page, and every reset path writes "0" back before reloading.
     */
    public String lastTalkId = "0";
    private FollowTalkAdapter mAdapter;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private TalkPublishPopWin publishPopWin;
    private TalkDeletePopWin delCommentPop;
    public boolean isLogin = true;
    /**
     * Holds only the most recent page of posts: loadTalkListData clears it before adding each
     * response, while the rows built from it accumulate in talkListItemList.
     */
    private List<TalkItem> talkItemList = new ArrayList<>();
    /**
     * Rows backing the adapter. When blMsg is true, index 0 is the message header row and the post
     * rows follow it.
     */
    private List<TalkListItem> talkListItemList = new ArrayList<>();
    private String userId = "";
    public static final String UPDATE_TALK = "update_talk";
    public static final String UPDATE_TYPE = "talkPush";
    private UpdateTalkReceiver updateTalkReceiver = new UpdateTalkReceiver();
    /**
     * Cleared by the dont_show_rec_temporarily broadcast; while false, UPDATE_TALK and
     * refresh_list skip loadRecData and go straight to the message request.
     */
    private boolean showThisTime = true;
    private boolean blRec;                          // 推荐好友
    private boolean blBanner;                       // banner
    private boolean blMsg;                          // 消息数量
    public int secretCount;                         // 悄悄话消息数量
    public int aboutMeCount;                        // 关于我消息数量
    private Api api=new Api();
    private WebView webViewAd,webViewAd2,webViewAd3,webViewAd4;
    /**
     * Counts load-more requests; starts at 1 and is incremented before each next-page load.
     */
    private int position=1;
    private String copyText;
    private boolean fullExpanded;//appBar是否完全展开


    /**
     * Both flags feed lazyLoad; isFirst turns false after the one load that runs while visible and
     * resumed.
     */
    private boolean isVisibleToUser = false;
    private boolean isFirst = true;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only; views are looked up later in initView, once onActivityCreated
        // runs.
        layoutView = inflater.inflate(R.layout.frg_follow_talk, container, false);

        // 统计点击事件
        Map<String, String> map = new HashMap<>();
        // Records an analytics event tagged with type friends each time the view is created.
        map.put("type", "friends");
        MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One receiver handles all six actions in UpdateTalkReceiver; it is unregistered in
        // onDestroy, so the two calls stay paired across the fragment's life.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_TALK);
        intentFilter.addAction("follow_move_to_top");
        intentFilter.addAction("dont_show_rec_temporarily");
        intentFilter.addAction("new_follow");
        intentFilter.addAction("reset_notify_msg");
        intentFilter.addAction("refresh_list");
        getActivity().registerReceiver(updateTalkReceiver, intentFilter);
        // isLogin is read once here; lazyLoad checks the login state again on each call.
        isLogin = new GetUser(getActivity()).isLogin();
        // initView must come first because initEvent uses the views it finds, and initEvent ends
        // by starting the first refresh.
        initView();
        initEvent();
    }

    private void initView() {
        mRecyclerView = findView(layoutView, R.id.pull_load_more_rv_talk);
        rlEmpty = findView(layoutView,R.id.rl_empty);
        webViewAd = findView(layoutView, R.id.webview_ad);
        webViewAd2 = findView(layoutView, R.id.webview_ad2);
        webViewAd3 = findView(layoutView, R.id.webview_ad3);
        webViewAd4 = findView(layoutView, R.id.webview_ad4);
        sharedPreferencesUtil = new SharedPreferencesUtil();
        // userId is read once here; the long-click handler reads the current id from preferences
        // again instead of using this field.
        userId = sharedPreferencesUtil.getUserid(getActivity());
        mRecyclerView.setFocusableInTouchMode(true);
        mRecyclerView.setFocusable(true);
        mRecyclerView.requestFocus();
    }


    private void initEvent() {
        // Tapping the empty view swaps it back for the list and, after 500 ms, requests the first
        // page directly, without the recommendation or message requests.
        rlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // The Handler is created on the main thread inside onClick, so the delayed load
                // also runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTalkListData("0");
                    }
                }, 500);
            }
        });

        // The adapter receives talkListItemList and this fragment; rows are changed in place
        // below, and each change is followed by notifyDataSetChanged.
        mAdapter = new FollowTalkAdapter(getActivity(), this, talkListItemList, mRecyclerView);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets paging and drops every post row but keeps a header row
                // if one exists, then starts the message request, which in turn loads the first
                // page.
                talkItemList.clear();
                lastTalkId = "0";
                int count = 0;
                // count is 1 when blMsg is set and 0 otherwise, which is the number of leading
                // rows to keep.
                for (boolean f : new boolean[]{blMsg}) {
                    if (f) {
                        count++;
                    }
                }
                int len = talkListItemList.size();
                // Removing at index count repeatedly deletes everything after the kept rows; e.g.
                // with a header and 21 rows, count is 1 and 20 removals at index 1 leave only the
                // header.
                for (int i = count; i < len; i++) {
                    talkListItemList.remove(count);
                }
                loadMsgNotification();
            }

            @Override
            public void onLoadMore() {
                // position advances on every load-more, and each of the four remainder branches
                // calls showUrlVisit, so it runs once per page request before the next page is
                // fetched from lastTalkId.
                position++;
                if (position % 4 == 2){
                    api.showUrlVisit(getActivity());
                }else if (position % 4 == 3){
                    api.showUrlVisit(getActivity());
                }else if (position % 4 == 0){
                    api.showUrlVisit(getActivity());
                }else if (position % 4 == 1){
                    api.showUrlVisit(getActivity());
                }
                loadTalkListData(lastTalkId);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // copyText is reset on every long click so that a previous row's text is not
                // carried into the popup.
                copyText=null;
                // Only text views supply content for the popup. Any other view leaves copyText
                // null.
                if (view instanceof TextView){
                    copyText= ((TextView) view).getText().toString();
                }
                String talkId = talkListItemList.get(position).getTalkItem().getId();
                String uid = talkListItemList.get(position).getTalkItem().getUserid();
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
                // The poster gets delete only and anyone else gets report only; the current user
                // id is read fresh from preferences for this check.
                if (TextUtils.equals(sharedPreferencesUtil.getUserid(getActivity()), uid)) {
                    doDelTalkEvent(talkId, false, true, position);
                } else {
                    doDelTalkEvent(talkId, true, false, position);
                }
            }
        });
        // The parent fragment must be a TalkFragment with an app bar, or the cast or the appBar
        // access fails before the first refresh is started.
        TalkFragment mFragment=((TalkFragment) getParentFragment());
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarLayout.getTotalScrollRange();
                appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when the app bar is fully expanded and negative as it
                // collapses, so fullExpanded is true only at full expansion, which is when
                // pull-to-refresh is re-enabled.
                fullExpanded = verticalOffset >= 0;
                if (fullExpanded) {
                    mRecyclerView.setPullRefreshEnable(true);
                }
            }
        };
        mFragment.appBar.addOnOffsetChangedListener(offsetChangedListener);

        mRecyclerView.addOnScrollDetector(new PullLoadMoreRecyclerView.ScrollDetector() {
            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollAtTop() {

                // Reaching the list top while the app bar is still partly collapsed turns
                // pull-to-refresh off until the offset listener sees the bar fully expanded again.
                if (!fullExpanded){
                    mRecyclerView.setPullRefreshEnable(false);
                }
            }
        });
        // Shows the refresh indicator and asks the list to refresh once all listeners above are in
        // place.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.refresh();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Detects a double tap from ACTION_DOWN timing: a second press within 300 ms of the first
        // scrolls the list to the top.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // A first press older than 300 ms starts a new sequence; e.g. presses at 0 ms and 250
            // ms scroll, while with presses at 0 ms and 400 ms the second press becomes a new
            // first press.
            if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
                count = 0;
            }
            count++;
            if (count == 1) {
                firstClick = System.currentTimeMillis();
            } else if (count == 2) {
                lastClick = System.currentTimeMillis();
                if (lastClick - firstClick < 300) {
                    mRecyclerView.scrollToTop();
                }
            }
        }
        // Returning true consumes every touch event on the view this listener is attached to.
        return true;
    }

    /**
     * Double-tap state for onTouch: the time of the first press, the time of the second press, and
     * the number of presses in the current sequence.
     */
    private long firstClick;
    private long lastClick;
    private int count;

    // 加载推荐好友
    public void loadRecData() {
        //跟随智能首次弹窗
        if (Integer.parseInt(sharedPreferencesUtil.getFollowedIntelligentNum()) < 24 && !sharedPreferencesUtil.getFollowedIntelligent()) {
            // FollowIntelligentActivity opens at most once: the check needs the saved flag unset
            // and a stored count below 24, and the flag is saved before the activity starts.
            sharedPreferencesUtil.saveFollowedIntelligent(true);
            getActivity().startActivity(new Intent(getActivity(), FollowIntelligentActivity.class));
        }
        // Both outcomes continue to loadMsgNotification, so the post list still loads when the
        // recommendation request fails.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, Object> map = JsonTool.parseJson2Map(content);
                if (null != map && map.size() > 0) {
                    String state = map.get("state").toString();
                    // blRec is set only when the response holds a non-empty user list, while
                    // blBanner is set for any 200 state.
                    if (TextUtils.equals(state, "200")) {
                        RecUserBean recUserBean = JsonTool.jsonToRecUser(content);
                        if (null != recUserBean) {
                            List<RecUserPo> list = recUserBean.getData().getList();
                            if (null != list && list.size() > 0) {
                                blRec = true;
                            }
                        }
                        blBanner = true;
                    }
                }
                loadMsgNotification();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRecyclerView.setPullLoadMoreCompleted();
                loadMsgNotification();
            }
        };
        HttpRequestUtils.post(Constant.GET_REC_FRIENDS, handler);
    }

    private void loadTalkListData(String lastTalkid) {
        RequestParams params = new RequestParams();
        // Requests the page that follows lastTalkid; "0" fetches the first page.
        params.put("lastTalkid", lastTalkid);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                final Map<String, Object> map = JsonTool.parseJson2Map(content);
                if (null != map && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        // The field is cleared so it holds just this page; the local list below
                        // shadows the field, hence the qualified FollowTalkFragment.this
                        // references.
                        talkItemList.clear();
                        String list = map.get("list").toString();
                        List<TalkItem> talkItemList = JsonTool.jsonToTalkItemList(list);
                        // A non-empty page is turned into rows by setTalkListData, which also
                        // advances lastTalkId, and the empty view is hidden.
                        if (null != talkItemList && talkItemList.size() > 0) {
                            FollowTalkFragment.this.talkItemList.addAll(talkItemList);
                            setTalkListData(FollowTalkFragment.this.talkItemList);
                            rlEmpty.setVisibility(View.GONE);
                            mRecyclerView.setPullLoadMoreCompleted();

                        } else {
                            // The field was cleared at the start of this branch, so the empty case
                            // turns on lastTalkid alone: "0" means the first page is empty, and
                            // the list gives way to the empty view, dropping the header row and
                            // its flag; any other id means paging reached the end.
                            if (TextUtils.equals(lastTalkid, "0") && (FollowTalkFragment.this.talkItemList == null || FollowTalkFragment.this.talkItemList.size() == 0)) {
                                mRecyclerView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                                talkListItemList.clear();
                                blMsg = false;
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                mRecyclerView.setNoMore("已经没有更多了");
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    } else {
                        // A state other than 200 shows that state in a toast and leaves the rows
                        // unchanged.
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                }
                // Completion is signalled again on every success path, including a null or empty
                // map.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.GET_TALK_LIST, params, handler);
    }


    private void setTalkListData(List<TalkItem> talkItemList) {
        // lastTalkId is taken before filtering, so a skipped last post still advances paging; the
        // caller passes only non-empty lists, so get(size - 1) finds an element.
        lastTalkId = talkItemList.get(talkItemList.size() - 1).getId();
        for (TalkItem talkItem : talkItemList) {
            TalkListItem talkListItem = new TalkListItem();
            String contentType = talkItem.getContentType();
            // Maps contentType to a row type: normal and homework share the talk row type, while
            // recipe, collectionsort, share and video each get their own. Any other value,
            // including null, is skipped and adds no row.
            if (TextUtils.equals(contentType, "normal") || TextUtils.equals(contentType, "homework")) {
                talkListItem.setType(TalkItemType.ITEM_TYPE_TALK.ordinal());
            } else if (TextUtils.equals(contentType, "recipe")) {
                talkListItem.setType(TalkItemType.ITEM_TYPE_RECIPE.ordinal());
            } else if (TextUtils.equals(contentType, "collectionsort")) {
                talkListItem.setType(TalkItemType.ITEM_TYPE_COLLECTION.ordinal());
            } else if (TextUtils.equals(contentType, "share")) {
                talkListItem.setType(TalkItemType.ITEM_TYPE_SHARE.ordinal());
            }else if (TextUtils.equals(contentType, "video")) {
                talkListItem.setType(TalkItemType.ITEM_TYPE_VIDEO.ordinal());//视频动态
            } else {
                continue;
            }
            talkListItem.setTalkItem(talkItem);
            // Rows are appended after the existing ones, so successive pages accumulate in display
            // order.
            this.talkListItemList.add(talkListItem);
        }
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setPullLoadMoreCompleted();
    }

    private void loadMsgNotification() {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (null != map && map.size() > 0) {
                    String secretNum = map.get("secret");
                    String aboutmeNum = map.get("aboutme");
                    // The two counts are summed; e.g. secret 2 and aboutme 3 give a header showing
                    // 5 along with the avatar id from userimageid.
                    secretCount = Integer.parseInt(secretNum);
                    aboutMeCount = Integer.parseInt(aboutmeNum);
                    int total = secretCount + aboutMeCount;
                    if (total > 0) {
                        if (getActivity() != null) {
                            // A positive total broadcasts red_doit and stores the total before the
                            // header row is built.
                            getActivity().sendBroadcast(new Intent("red_doit"));
                        }
                        sharedPreferencesUtil.saveRedDoit("" + total);
                        String imgUrl = map.get("userimageid");
                        TalkHeader talkHeader = new TalkHeader();
                        talkHeader.setNum("" + total);
                        talkHeader.setAvatarId(imgUrl);
                        TalkListItem talkListItem = new TalkListItem();
                        talkListItem.setType(TalkItemType.ITEM_TYPE_HEADER.ordinal());
                        talkListItem.setTalkHeader(talkHeader);
                        // blMsg guards the header so it is inserted at index 0 at most once; later
                        // counts replace it. The
                        // row-trimming loops also rely on blMsg matching whether that header row
                        // exists.
                        if (!blMsg) {
                            talkListItemList.add(0, talkListItem);
                        } else {
                            talkListItemList.set(0, talkListItem);
                        }
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setPullLoadMoreCompleted();
                        blMsg = true;
                    } else if (blMsg) {
                        talkListItemList.remove(0);
                        mAdapter.notifyDataSetChanged();
                        blMsg = false;
                    }
                }
                // Whatever the message result, the chain continues with the post page at
                // lastTalkId; after a reset that is "0", so the first page loads below the header.
                loadTalkListData(lastTalkId);
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed message request leaves the header and blMsg as they were and still
                // loads posts.
                loadTalkListData(lastTalkId);
                mRecyclerView.setPullLoadMoreCompleted();
            }
        };
        HttpRequestUtils.post(Constant.GET_MSG_NOTIFICATION, handler);
    }

    private void resetFlag() {
        // Clears all three flags; only refresh_list calls this, and it has already emptied the
        // rows, so blMsg false matches a list with no header.
        blRec = false;
        blBanner = false;
        blMsg = false;
    }

    public void doReviewEvent(final String talkId, final String reviewedUid, final String reviewedUName, final String replyId, final int position) {
        // The reply popup is created once and reused; its target fields are overwritten on each
        // call and reset to empty after a publish.
        if (null == publishPopWin) {
            publishPopWin = new TalkPublishPopWin(getActivity());
        }
        publishPopWin.showPopWindow(mRecyclerView);
        publishPopWin.talkId = talkId;
        publishPopWin.reviewedUid = reviewedUid;
        publishPopWin.reviewedUName = reviewedUName;
        publishPopWin.replyId = replyId;
        publishPopWin.rlPublish.setVisibility(View.VISIBLE);
        publishPopWin.etPublish.setFocusable(true);
        publishPopWin.etPublish.setFocusableInTouchMode(true);
        publishPopWin.etPublish.requestFocus();
        publishPopWin.etPublish.setHint("回复 " + reviewedUName);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so that it appears for the focused reply field.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        publishPopWin.setOnFinishPublishListener(new TalkPublishPopWin.OnFinishPublishListener() {
            @Override
            public void onPublishClick(CommentPo commentPo) {
                // The new comment goes first in that post's comment list, and the count string is
                // incremented; e.g. "4" becomes "5", and an empty count becomes "1".
                talkListItemList.get(position).getTalkItem().getCommentPoList().add(0, commentPo);
                int count = 0;
                String commentnum = talkListItemList.get(position).getTalkItem().getCommentnum();
                if (!TextUtils.isEmpty(commentnum)) {
                    count = Integer.parseInt(commentnum);
                }
                count++;
                talkListItemList.get(position).getTalkItem().setCommentnum("" + count);
                mAdapter.notifyDataSetChanged();

                // 统计点击事件
                Map<String, String> map = new HashMap<>();
                // Records a comment analytics event for each published reply.
                map.put("type", "comment");
                MobclickAgent.onEvent(getActivity(), "talk_clicked", map);
                publishPopWin.reviewedUName = "";
                publishPopWin.reviewedUid = "";
                publishPopWin.talkId = "";
                publishPopWin.replyId = "";

            }
        });
    }

    public void doDelCommentEvent(final String talkId, final String commentId, boolean hasReport, boolean hasDelete, final int position, final CommentPo commentPo) {
        // delCommentPop is shared with doDelTalkEvent; each call sets a new delete listener, so
        // only the latest request reacts to a delete.
        if (null == delCommentPop) {
            delCommentPop = new TalkDeletePopWin(getActivity());
        }
        // copyText comes from the most recent long click handled in this fragment.
        delCommentPop.setCopyText(copyText);
        delCommentPop.showPopWindow(mRecyclerView, hasReport, hasDelete, TalkDeletePopWin.DEL_COMMENT);
        delCommentPop.talkId = talkId;
        delCommentPop.commentId = commentId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                // Removes the given comment object and decrements the count string; e.g. "3"
                // becomes "2".
                talkListItemList.get(position).getTalkItem().getCommentPoList().remove(commentPo);
                int count = 0;
                String commentnum = talkListItemList.get(position).getTalkItem().getCommentnum();
                if (!TextUtils.isEmpty(commentnum)) {
                    count = Integer.parseInt(commentnum);
                }
                count--;
                talkListItemList.get(position).getTalkItem().setCommentnum("" + count);
                mAdapter.notifyDataSetChanged();
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }

    private void doDelTalkEvent(final String talkId, boolean hasReport, boolean hasDelete, final int position) {
        if (null == delCommentPop) {
            delCommentPop = new TalkDeletePopWin(getActivity());
        }
        delCommentPop.setCopyText(copyText);
        delCommentPop.showPopWindow(mRecyclerView, hasReport, hasDelete, TalkDeletePopWin.DEL_TALK);
        delCommentPop.talkId = talkId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                // The row is found by its talk id; positions may have moved since the popup opened.
                for (int i = 0; i < talkListItemList.size(); i++) {
                    TalkItem item = talkListItemList.get(i).getTalkItem();
                    if (item != null && TextUtils.equals(item.getId(), talkId)) {
                        talkListItemList.remove(i);
                        break;
                    }
                }
                // The adapter is notified even when no row matched the id.
                mAdapter.notifyDataSetChanged();
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }


    /**
     * Each action is tested in its own if, and an intent carries one action, so one branch runs
     * per broadcast.
     */
    class UpdateTalkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(UPDATE_TALK, intent.getAction())) {
                intent.getStringExtra("delTalkId");
                String updateType = intent.getStringExtra("updateType");
                // A talkPush update refreshes only the message header, which then reloads posts
                // from the current lastTalkId without resetting the rows.
                if (TextUtils.equals(updateType, UPDATE_TYPE)) {
                    loadMsgNotification();
                    return;
                }
                rlEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setRefreshing(true);
                // Keeps the header row if there is one and drops the post rows, the same trimming
                // as onRefresh.
                int count = 0;
                for (boolean f : new boolean[]{blMsg}) {
                    if (f) {
                        count++;
                    }
                }
                int len = talkListItemList.size();
                for (int i = count; i < len; i++) {
                    talkListItemList.remove(count);
                }
                talkItemList.clear();
                lastTalkId = "0";
                // 1.加载推荐
                if (showThisTime && !blRec) {
                    loadRecData();
                } else {
                    blBanner = true;
                    loadMsgNotification();
                }
            }

            if (TextUtils.equals("follow_move_to_top", intent.getAction())) {
                mRecyclerView.scrollToTop();
            }

            if (TextUtils.equals("dont_show_rec_temporarily", intent.getAction())) {
                // Removes the first row and sets showThisTime to false, so later UPDATE_TALK and
                // refresh_list broadcasts skip loadRecData.
                talkListItemList.remove(0);
                mAdapter.notifyDataSetChanged();
                showThisTime = false;
            }

            if (TextUtils.equals("reset_notify_msg", intent.getAction())) {
                // Only the flag changes and the rows stay as they are, so the next positive count
                // inserts a header at index 0 rather than replacing one.
                blMsg = false;
            }

            if (TextUtils.equals("new_follow", intent.getAction())) {
                // Same trimming as onRefresh, but the first page is requested directly, without
                // the message request.
                talkItemList.clear();
                lastTalkId = "0";
                int count = 0;
                for (boolean f : new boolean[]{blMsg}) {
                    if (f) {
                        count++;
                    }
                }
                int len = talkListItemList.size();
                for (int i = count; i < len; i++) {
                    talkListItemList.remove(count);
                }
                loadTalkListData(lastTalkId);
            }

            if (TextUtils.equals("refresh_list", intent.getAction())) {
                // Clears every row, the header included, and all flags, then restarts the full
                // request chain.
                talkListItemList.clear();
                talkItemList.clear();
                lastTalkId = "0";
                resetFlag();
                if (showThisTime) {
                    loadRecData();
                } else {
                    blBanner = true;
                    loadMsgNotification();
                }
            }
        }
    }

    private <T extends View> T findView(View view, int id) {
        // Unchecked cast to the caller's expected view type; a mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return (T) view.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, so the two stay paired.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        lazyLoad();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("fdsgdggggg", isVisibleToUser + "");
        // Stores visibility for lazyLoad, which also needs the fragment resumed.
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        // Runs at most once, and only when logged in, visible and resumed. It is called from both
        // onResume and setUserVisibleHint because either one may happen last. The login check
        // comes last: the pager calls setUserVisibleHint before attaching, when there is no activity.
        if (isVisibleToUser && isResumed() && isFirst && new GetUser(getActivity()).isLogin()) {
            Log.e("xie", "lazy_follow");
            isFirst = false;
            // The lazy load only calls showUrlVisit; the list itself starts loading from
            // initEvent.
            api.showUrlVisit(getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TalkFragment mFragment = (TalkFragment) getParentFragment();
        // Removes the listener that initEvent added to the parent's app bar; the null checks cover
        // a missing parent or a view destroyed before initEvent ran.
        if (mFragment != null && offsetChangedListener != null) {
            mFragment.appBar.removeOnOffsetChangedListener(offsetChangedListener);
        }
        if (mAdapter != null) {
            mAdapter.stopRing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onActivityCreated and needs the activity still
        // attached.
        getActivity().unregisterReceiver(updateTalkReceiver);
    }
}
