/*
 * Shows a paged feed of talks in a pull-to-refresh list and keeps it in step with the server, with
 * comment replies and deletions applied to the list in place. Each page request sends the id of
 * the last talk already shown ("0" asks for the first page), and the reply is turned into typed
 * rows appended to talkListItemList, the list the adapter shares. For logged-in users a later
 * request can put a message-count header row at index 0. A broadcast receiver registered in
 * onActivityCreated and unregistered in onDestroy reloads the list, scrolls it to the top or marks
 * a new registration. The publish prompt broadcast is sent after a new user's third load-more, or
 * when the server says the user has no talk and the days since login are exactly 3 or 7.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.calsatec.model.TalkHeader;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkItemType;
import cn.calsatec.model.TalkListItem;
import cn.calsatec.popwindow.TalkDeletePopWin;
import cn.calsatec.popwindow.TalkPublishPopWin;
import cn.calsatec.ui.adapter.SquareTalkAdapter;
import cn.calsatec.util.DateSet;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SquareTalkFragment extends Fragment implements View.OnTouchListener{

    public  final static int TALK_NORMAL = 0;
    public final static int TALK_RECIPE = 1;
    public final static int TALK_SPECIAL = 2;

    /**
     * Broadcast action this fragment listens for; its updateType extra decides between a full
     * reload and a header-count refresh only.
     */
    public  final static String UPDATE_TALK = "update_talk";
    /**
     * updateType value that refreshes only the message counts and leaves the loaded list alone.
     */
    public  final static String UPDATE_TYPE = "talkPush";
    private View layoutView;

    public PullLoadMoreRecyclerView mRecyclerView;

    public boolean isLogin = true;

    private TalkDeletePopWin delCommentPop;
    private TalkPublishPopWin publishPopWin;
    private SquareTalkAdapter mAdapter;
    /**
     * Holds only the most recent page from the server; each successful load clears it first, while
     * talkListItemList keeps every row loaded so far.
     */
    private List<TalkItem> talkItemList  = new ArrayList<>();
    private List<TalkListItem> talkListItemList  = new ArrayList<>();
    /**
     * Paging cursor: the id of the last talk in the latest page, reset to "0" whenever the list is
     * rebuilt from the top.
     */
    public String lastTalkId;
    private String userId = "";
    private  UpdateTalkReceiver updateTalkReceiver = new UpdateTalkReceiver();
    /**
     * Counts load-more calls for this instance; the publish prompt fires when it reaches exactly
     * 3, so at most once.
     */
    private int loadDataCount = 0;
    /**
     * Set by the "Phone_action" broadcast; the third-load-more publish prompt needs it to be true.
     */
    private boolean isNewRegister = false;
    private RelativeLayout rlEmpty;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Filled from the notification reply, together with secretCount; their sum is the count shown
     * in the header row.
     */
    public int aboutMeCount;
    public int secretCount;
    /**
     * Server flag from hasFirstTalk; 0 means the user has not published a talk yet.
     */
    private int isTalk;
    /**
     * Together with firstClick and count, tracks the taps that onTouch reads as a double tap.
     */
    private long lastClick;
    private long firstClick;
    private int count;
    /**
     * Text of the last long-pressed TextView, passed on to the delete popup; it is null when the
     * pressed view was not a TextView.
     */
    public String copyText;
    private Api api = new Api();
    private WebView webViewAd;
    private WebView webViewAd2;
    private WebView webViewAd3;
    private WebView webViewAd4;
    /**
     * Load-more counter that starts at 1 and goes up by one on each load-more; only its value
     * modulo 4 is read.
     */
    private int position = 1;
    private boolean isVisibleToUser = false;
    /**
     * Lets loadWebViewAd call showUrlVisit once per fragment instance, the first time the fragment
     * is both visible and resumed.
     */
    private boolean isFirst = true;
    /**
     * True while the parent's app bar is fully expanded (offset >= 0); pull-to-refresh is turned
     * off at list top when this is false.
     */
    private boolean fullExpanded;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found in initView are needed by initEvent, which runs later in
        // onActivityCreated.
        layoutView = inflater.inflate(R.layout.frg_square_talk,container,false);
        initView();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "square");
        // Analytics event for opening the square feed, tagged type=square.
        MobclickAgent.onEvent(getActivity(), "talk_clicked", map);

        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Everything below needs the host activity, which is why it runs here and not in
        // onCreateView.
        super.onActivityCreated(savedInstanceState);
        //键盘操作类
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_TALK);
        filter.addAction("square_move_to_top");
        filter.addAction("Phone_action");
        // Registered on the activity, so it stays active until onDestroy unregisters it, even
        // after this fragment's view is gone.
        getActivity().registerReceiver(updateTalkReceiver, filter);

        //监听
        isLogin = new GetUser(getActivity()).isLogin();
        // Runs after the login check so the adapter and listeners are set up once the activity
        // exists; it also starts the first load.
        initEvent();

        //登录用户且未发表过话题, 距登录时间已三天或一周, 则通知发表
        if(isLogin){
            // hasFirstTalk's answer decides, see there.
            hasFirstTalk();
        }
    }
    /**
     * Returns true only when DateSet.date_diff reports exactly 3 or 7 days between the two
     * timestamps, e.g. 3 → true, 4 or 8 → false, so the prompt appears on those two days alone.
     */
    private boolean isShowDay(String loginTime,String now) {
        DateSet dateSet = new DateSet();
        int dayAmount = dateSet.date_diff(now, loginTime);
        if(dayAmount==3 || dayAmount==7){
            return  true;
        }else {
            return false;
        }

    }
    /**
     * Asks the server whether this user has published a talk and stores the answer in isTalk when
     * it arrives; a user who has not gets the publish prompt on day 3 or 7.
     */
    private void hasFirstTalk() {
        // Takes the user id from GetUser here, not from the userId field read out of shared
        // preferences in initView.
        String id = new GetUser(getActivity()).selectUserFromPhone().getId();
        RequestParams params = new RequestParams();
        params.put("userId", id);

        AsyncHttpResponseHandler resHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                Map map = JsonTool.parseJson2Map(content);
                if(map != null && map.size()>0){
                    // The server status code comes back as a string and is compared as text with
                    // "200"; any other state is ignored without a message.
                    String state = map.get("state").toString();
                    if(TextUtils.equals(state, "200")) {
                        String data = map.get("data").toString();
                        Map dataMap = JsonTool.parseJson2Map(data);
                        if(dataMap != null && dataMap.size()>0){
                            isTalk  = Integer.parseInt(dataMap.get("isTalk").toString());
                            // The reply can arrive after the fragment has left its activity; in
                            // that case the flag is kept but no prompt is sent.
                            if (getActivity() == null) {
                                return;
                            }
                            String loginTime = sharedPreferencesUtil.getLoginTime(getActivity());
                            // Current time in the same pattern form as a full timestamp, compared
                            // with the stored login time by isShowDay.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                            if (isTalk == 0 && isShowDay(loginTime, time)) {
                                getActivity().sendBroadcast(new Intent("notify_publish_talk"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };

        // Asynchronous; isTalk stays at its default 0 until this reply arrives.
        HttpRequestUtils.post(Constant.HAS_FIRST_TALK, params, resHandler);

    }
    private void initView() {
        mRecyclerView = (PullLoadMoreRecyclerView) findView(layoutView, R.id.pull_load_more_rv_talk);
        rlEmpty = (RelativeLayout) findView(layoutView, R.id.rl_empty);
        webViewAd = (WebView) findView(layoutView, R.id.webview_ad);
        webViewAd2 = (WebView) findView(layoutView, R.id.webview_ad2);
        webViewAd3 = (WebView) findView(layoutView, R.id.webview_ad3);
        webViewAd4 = (WebView) findView(layoutView, R.id.webview_ad4);
        sharedPreferencesUtil = new SharedPreferencesUtil();
        userId = sharedPreferencesUtil.getUserid(getActivity());
        mRecyclerView.setFocusableInTouchMode(true);
        mRecyclerView.setFocusable(true);
        // Takes focus into the list, away from the ad WebViews in the same layout.
        mRecyclerView.requestFocus();
    }

    private void initEvent() {
        // Starts from an empty row list so a rebuilt view does not show rows from an earlier pass.
        talkListItemList.clear();
        // Tapping the empty placeholder swaps back to the list and asks again for the first page
        // after a 500 ms delay.
        rlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadTalkListData("0");
                    }

                }, 500);

            }
        });


        // The adapter gets this fragment and the same talkListItemList instance, so every change
        // to that list here must be followed by notifyDataSetChanged.
        mAdapter = new SquareTalkAdapter(getActivity(), SquareTalkFragment.this, talkListItemList, mRecyclerView);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener(){
            @Override
            public void onRefresh() {
                // Refresh rebuilds from the top: both lists are emptied and the cursor goes back
                // to "0" before the first page is asked for.
                talkItemList.clear();
                talkListItemList.clear();
                mAdapter.notifyDataSetChanged();
                lastTalkId = "0";
                loadTalkListData(lastTalkId);
            }
            @Override
            public void onLoadMore() {
                position++;
                // Position modulo 4 is always one of 0–3, so one of these branches runs and
                // showUrlVisit is called on every load-more.
                if(position %4 == 2){
                    api.showUrlVisit(getActivity());
                }else if(position %4 == 3){
                    api.showUrlVisit(getActivity());
                }else if(position %4 == 0){
                    api.showUrlVisit(getActivity());
                }else if (position %4 == 1){
                    api.showUrlVisit(getActivity());
                }
                // Uses the cursor left by the previous page, so load-more only works after at
                // least one page has set lastTalkId.
                loadTalkListData(lastTalkId);
                loadDataCount++;
                // Needs both a new registration and exactly the third load-more; later load-mores
                // pass 3 and never match again.
                if(isNewRegister && loadDataCount==3){
                    //新用户注册,且加载了数据,则通知发表
                    getActivity().sendBroadcast(new Intent("notify_publish_talk"));
                }
            }
        });
        //长按删除图标
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Reset first so a long press on a non-text view does not carry over the previous
                // copied text.
                copyText = null;
                if(view instanceof TextView) {
                    String content = ((TextView) view).getText().toString();
                    copyText = content;
                }
                // The position indexes talkListItemList, which includes a header row at 0 when one
                // has been added.
                String talkId = talkListItemList.get(position).getTalkItem().getId();
                String talkUserid = talkListItemList.get(position).getTalkItem().getUserid();
                String myUserId = new SharedPreferencesUtil().getUserid(getActivity());
                // The talk's author gets the hasDelete variant of the popup and everyone else gets the
                // hasReport variant. The last argument is the list position, which is used if the
                // talk is deleted.
                if(TextUtils.equals(myUserId, talkUserid)) {
                    doDelTalkEvent(talkId, false, true, position);
                }else {
                    doDelTalkEvent(talkId, true, false, position);
                }
            }
        });
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarLayout.getTotalScrollRange();
                appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when the bar is fully expanded and negative as it collapses;
                // pull-to-refresh is switched back on only at full expansion.
                fullExpanded = verticalOffset>= 0;
                if (fullExpanded) {
                    mRecyclerView.setPullRefreshEnable(true);
                }
            }
        };
        ((TalkFragment) getParentFragment()).appBar.addOnOffsetChangedListener(offsetChangedListener);
        mRecyclerView.addOnScrollDetector(new PullLoadMoreRecyclerView.ScrollDetector() {
            @Override
            public void scrollAtTop() {
                // At the list top with the bar not fully expanded, pull-to-refresh is turned off,
                // so a downward pull does not trigger a refresh until the bar has opened fully.
                if(!fullExpanded){
                    mRecyclerView.setPullRefreshEnable(false);
                }
            }

            @Override
            public void scrollUp() {

            }
        });
        // Shows the spinner and asks the widget to refresh only after the adapter and listeners
        // above are in place.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.refresh();
    }
    private void loadTalkListData(final String lastTalkId) {
        RequestParams params = new RequestParams();
        // The request field is named lastTalkid; "0" asks for the newest page.
        params.put("lastTalkid", lastTalkId);

        AsyncHttpResponseHandler resHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                Map map = JsonTool.parseJson2Map(content);
                if(map != null && map.size() > 0){
                    String state = map.get("state").toString();
                    if(TextUtils.equals(state, "200")) {
                        // Only this page's items are kept here; talkListItemList keeps the rows
                        // built from earlier pages.
                        talkItemList.clear();
                        List<TalkItem> list = JsonTool.jsonToTalkItemList(map.get("list").toString());
                        if(list != null && list.size() > 0) {
                            talkItemList.addAll(list);
                            setTalkListData(talkItemList);
                            rlEmpty.setVisibility(View.GONE);
                        }else{
                            // Uses the parameter, i.e. the cursor this request was sent with, not
                            // the field: an empty reply to a "0" request shows the empty
                            // placeholder, and an empty reply to any later request shows the
                            // no-more footer.
                            if( TextUtils.equals(lastTalkId, "0") &&
                                    (talkItemList== null||
                                            talkItemList.size()==0) ) {
                                mRecyclerView.setVisibility(View.GONE);
                                rlEmpty.setVisibility(View.VISIBLE);
                                talkListItemList.clear();
                                mAdapter.notifyDataSetChanged();
                            }else{
                                mRecyclerView.setNoMore("已经没有更多了");
                            }
                        }
                    }else {
                        // The toast includes the server state, e.g. a state of 500 gives
                        // "网络异常(500)".
                        ToastUtil.show("网络异常("+state+")");
                    }
                }
                // Runs after every parsed or unparsed success reply so the refresh or load-more
                // spinner always stops.
                mRecyclerView.setPullLoadMoreCompleted();
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request also stops the spinner; the list and cursor stay as they were,
                // so the next load-more retries the same cursor.
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };

        HttpRequestUtils.post(Constant.GET_TALK_LIST_NOT_LOGIN, params, resHandler);
    }
    /**
     * Builds one row per supported talk and appends it to talkListItemList.
     */
    private void setTalkListData(List<TalkItem> list) {
         // The cursor comes from the last server item even if that item is skipped below; e.g. a
         // page [normal a, unknown b] adds one row but sets lastTalkId to b's id.
         lastTalkId = list.get(list.size()-1).getId();
        if(list!=null ) {
            if(getActivity() != null && new GetUser(getActivity()).isLogin()) {
                // Asynchronous; its reply may insert a header row at index 0 after the rows below
                // have been added.
                loadMsgNotification();
            }
            for (int i = 0; i < list.size(); i++) {
                TalkItem talkItem = list.get(i);
                TalkListItem talkListItem = new TalkListItem();
                String talkType = talkItem.getContentType();
                // "normal" and "homework" share the plain talk layout.
                if(TextUtils.equals(talkType, "normal") ||
                        TextUtils.equals(talkType, "homework")
                        ){
                        talkListItem.setType(TalkItemType.ITEM_TYPE_TALK.ordinal());
                }else if(TextUtils.equals(talkType, "recipe")){
                    talkListItem.setType(TalkItemType.ITEM_TYPE_RECIPE.ordinal());
                }else if(TextUtils.equals(talkType, "collectionsort")){
                    talkListItem.setType(TalkItemType.ITEM_TYPE_COLLECTION.ordinal());
                }else if(TextUtils.equals(talkType, "share")){
                    talkListItem.setType(TalkItemType.ITEM_TYPE_SHARE.ordinal());
                }else if(TextUtils.equals(talkType, "video")){
                    talkListItem.setType(TalkItemType.ITEM_TYPE_VIDEO.ordinal());
                }else {
                    // Content types not listed above get no row and are not shown.
                    continue;
                }

                talkListItem.setTalkItem(talkItem);
                talkListItemList.add(talkListItem);
            }
        }
    }

    private void loadMsgNotification() {

        AsyncHttpResponseHandler resHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if(map != null && map.size() > 0){
                    String secretStr = map.get("secret");
                    String aboutmeStr = map.get("aboutme");
                    // Both counts arrive as strings and are parsed as ints; e.g. secret "2" and
                    // aboutme "1" give a total of 3.
                    secretCount = Integer.parseInt(secretStr);
                    aboutMeCount = Integer.parseInt(aboutmeStr);
                    int count = secretCount+aboutMeCount;
                    if(count > 0) {
                        if (getActivity() != null) {
                            // Badge signal for the rest of the app; the total is also saved to
                            // preferences on the next line.
                            getActivity().sendBroadcast(new Intent("red_doit"));
                        }
                        sharedPreferencesUtil.saveRedDoit(count+"");
                        // If row 0 is already a header, it is left as it is and no second header
                        // is added.
                        if(talkListItemList != null && talkListItemList.size() >= 1 &&
                                talkListItemList.get(0).getTalkHeader() != null){
                            return;
                        }
                        String userimageid = map.get("userimageid");
                        TalkHeader talkHeader = new TalkHeader();
                        talkHeader.setNum(""+count);
                        talkHeader.setAvatarId(userimageid);
                        TalkListItem talkListItem = new TalkListItem();
                        talkListItem.setType(TalkItemType.ITEM_TYPE_HEADER.ordinal());
                        talkListItem.setTalkHeader(talkHeader);
                        // Inserting at index 0 moves every talk row down by one position.
                        talkListItemList.add(0, talkListItem);
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };

        HttpRequestUtils.post(Constant.GET_MSG_NOTIFICATION, resHandler);
    }

    /**
     * Opens the reply popup for a talk or comment; position is the row in talkListItemList whose
     * comment list and count are updated once the reply is published.
     */
    public void doReviewEvent(String talkId, String reviewedUid, String reviewedUName, String replyId, final int position) {
        if(publishPopWin == null){
            // Created once and reused; the listener set below replaces the previous one on each
            // call.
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

        // Opens the soft keyboard for the reply field; needs imm from onActivityCreated.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        publishPopWin.setOnFinishPublishListener(new TalkPublishPopWin.OnFinishPublishListener() {
            @Override
            public void onPublishClick(CommentPo commentPo) {
                //刷新评论
                talkListItemList.get(position).getTalkItem().getCommentPoList().add(0, commentPo);
                // The comment count is kept as a string; empty is read as 0, so "4" becomes "5"
                // and "" becomes "1".
                String commentNumStr = talkListItemList.get(position).getTalkItem().getCommentnum();
                int commentNume = 0;
                if(!TextUtils.isEmpty(commentNumStr)){
                    commentNume = Integer.parseInt(commentNumStr);
                }
                commentNume++;
                talkListItemList.get(position).getTalkItem().setCommentnum(""+commentNume);
                mAdapter.notifyDataSetChanged();
                HashMap<String, String> map = new HashMap();
                map.put("type", "comment");
                MobclickAgent.onEvent(getActivity(), "talk_clicked", map );
                //初始数据
                publishPopWin.reviewedUName = "";
                publishPopWin.reviewedUid = "";
                publishPopWin.talkId = "";
                publishPopWin.replyId = "";
            }
        });
    }

    /**
     * Opens the shared delete/report popup in DEL_COMMENT mode; on delete the given comment is
     * removed from the row at position and its count is lowered by one, e.g. "5" → "4".
     */
    public void doDelCommentEvent(String talkId, String replyId, boolean hasReport, boolean hasDelete, final int position, final CommentPo commentPo) {
        if(delCommentPop == null){
            // The same popup instance serves talk deletion, so each call replaces its mode, ids
            // and listener.
            delCommentPop = new TalkDeletePopWin(getActivity());
        }
        delCommentPop.setCopyText(copyText);
        delCommentPop.showPopWindow(mRecyclerView, hasReport, hasDelete, TalkDeletePopWin.DEL_COMMENT);
        delCommentPop.talkId = talkId;
        delCommentPop.commentId = replyId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                //刷新评论
                talkListItemList.get(position).getTalkItem().getCommentPoList().remove(commentPo);
                String commentNumStr = talkListItemList.get(position).getTalkItem().getCommentnum();
                int commentNume = 0;
                if(!TextUtils.isEmpty(commentNumStr)){
                    commentNume = Integer.parseInt(commentNumStr);
                }
                commentNume--;
                talkListItemList.get(position).getTalkItem().setCommentnum(""+commentNume);
                mAdapter.notifyDataSetChanged();
                //初始数据
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }

    /**
     * Opens the shared popup in DEL_TALK mode for a long-pressed talk; copyText from that long
     * press is handed to it.
     */
    private void doDelTalkEvent(final String talkId, boolean hasReport, boolean hasDelete, final int position) {
        if(delCommentPop == null){
            delCommentPop = new TalkDeletePopWin(getActivity());
        }
        delCommentPop.setCopyText(copyText);
        delCommentPop.showPopWindow(mRecyclerView, hasReport, hasDelete, TalkDeletePopWin.DEL_TALK);
        delCommentPop.talkId = talkId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                // Removes the row of the deleted talk by its id; positions may have moved since the
                // long press. The popup and its listener are shared with comment deletion and
                // replaced on each call.
                for (int i = 0; i < talkListItemList.size(); i++) {
                    TalkItem item = talkListItemList.get(i).getTalkItem();
                    if (item != null && TextUtils.equals(item.getId(), talkId)) {
                        talkListItemList.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                //初始数据
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Double-tap detection: a tap more than 300 ms after the first one starts a new count;
        // e.g. taps at t=1000 and t=1200 give count 2 with a 200 ms gap, which scrolls to the top.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            if((firstClick != 0)&&(System.currentTimeMillis()-firstClick > 300)) {
                count = 0;
            }

            count++;
            if(count == 1) {
                firstClick = System.currentTimeMillis();
            } else if(count == 2) {
                lastClick = System.currentTimeMillis();
                // A third tap inside the window raises count to 3 and matches neither branch, so
                // nothing happens until the 300 ms window resets it.
                if((lastClick - firstClick) < 300) {
                    mRecyclerView.scrollToTop();
                }
            }

        }
        // Returning true consumes every touch event given to this listener.
        return true;
    }


    /**
     * Generic helper; the result is cast to the caller's view type without a check.
     */
    private<T extends View> T findView(View view, int id){
        return view.findViewById(id);
    }

    /**
     * Handles the three actions registered in onActivityCreated; the actions are checked one by
     * one, so only the matching branch runs.
     */
    class UpdateTalkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(UPDATE_TALK, intent.getAction())) {
                intent.getStringExtra("delTalkId");
                String updateType = intent.getStringExtra("updateType");
                // A talkPush update refreshes only the header counts and keeps the loaded list.
                if(TextUtils.equals(updateType, UPDATE_TYPE)) {
                    loadMsgNotification();
                    return;
                }

                // Any other update rebuilds the list from the first page, as a pull refresh does,
                // and shows the spinner meanwhile.
                rlEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setRefreshing(true);
                talkItemList.clear();
                talkListItemList.clear();
                mAdapter.notifyDataSetChanged();
                lastTalkId = "0";
                loadTalkListData(lastTalkId);
            }
            if(TextUtils.equals("square_move_to_top", intent.getAction())) {
                mRecyclerView.scrollToTop();
            }
            if(TextUtils.equals("Phone_action", intent.getAction())) {
                // Only sets the flag; the prompt itself waits for the third load-more.
                isNewRegister = true;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        loadWebViewAd();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before the fragment is resumed, so loadWebViewAd checks both conditions
        // itself.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadWebViewAd();
    }

    private void loadWebViewAd() {
        // Both onResume and setUserVisibleHint call this; isFirst lets only the first call that
        // finds the fragment visible and resumed go through.
        if (isVisibleToUser && isResumed() && isFirst) {
            isFirst = false;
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
        // The parent outlives this view, so the offset listener added in initEvent is removed
        // here; otherwise the parent's app bar would keep calling into a destroyed view.
        TalkFragment mFragment = (TalkFragment) getParentFragment();
        if (mFragment != null && offsetChangedListener != null) {
            mFragment.appBar.removeOnOffsetChangedListener(offsetChangedListener);
        }
        if (mAdapter != null) {
            // Lets the adapter stop any playback it started before the view goes away.
            mAdapter.stopRing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(updateTalkReceiver);
        if (webViewAd != null) {
            // Each ad WebView is destroyed with the fragment to free its resources.
            webViewAd.destroy();
        }
        if (webViewAd2 != null) {
            webViewAd2.destroy();
        }
        if (webViewAd3 != null) {
            webViewAd3.destroy();
        }
        if (webViewAd4 != null) {
            webViewAd4.destroy();
        }


    }
}
