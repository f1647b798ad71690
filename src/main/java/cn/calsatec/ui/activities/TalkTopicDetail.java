/*
 * Shows one feed screen in two modes, chosen by contentType: a hashtag topic feed when it equals
 * "normal", otherwise the list of works posted for a recipe. onCreate reads the stored user and
 * registers a receiver for "update_talk". initView then takes the topic name, content id and mode
 * from a deep-link URI or from intent extras. initEvent starts the first load and wires refresh,
 * paging, scroll, share, join and long-press handlers. Each response rebuilds a description header
 * at index 0 of talkListItemList and appends rows built from TalkItems, keeping lastTalkId as the
 * paging cursor, while reply and delete popups edit that same list in place.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.event.OnItemLongClickListener;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkItemType;
import cn.calsatec.model.TalkTopicItemType;
import cn.calsatec.model.TalkTopicListItem;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.popwindow.TalkDeletePopWin;
import cn.calsatec.popwindow.TalkPublishPopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.adapter.TalkTopicAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkTopicDetail extends Activity {

    private PullLoadMoreRecyclerView mRecyclerView ;
    private TalkTopicAdapter mAdapter;
    private TextView tvEmpty;
    private ImageView ivBack,ivShare,ivTitleBack,btnShare;
    private String topicName, contentId, contentType;
    private TextView title;
    /**
     * Holds only the TalkItems of the latest response: every success handler clears it before
     * adding, so it is a staging list, while talkListItemList accumulates rows across pages.
     */
    private List<TalkItem> talkItemList = new ArrayList<TalkItem>();
    /**
     * Backing list shared with the adapter. Index 0 is the description header inserted by
     * setDescription, followed by one row per TalkItem of a supported content type.
     */
    private List<TalkTopicListItem> talkListItemList = new ArrayList<TalkTopicListItem>();
    /**
     * Paging cursor: "0" means the first page. After each non-empty page, setTalkListData sets it
     * to the id of that page's last item, which is sent as lastTalkid for topics or minWorkId for
     * works.
     */
    private String lastTalkId = "0";
    /**
     * Records which endpoint the latest topic load used: true when the logged-in URL was chosen.
     */
    public boolean isLogin = false;
    public TalkPublishPopWin publishPopWin;
    private TalkDeletePopWin delCommentPop;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private UpdateTalkReceiver updateTalkReceiver = new UpdateTalkReceiver();
    private View titleView;
    /**
     * Topic header text and image id, filled only by topic responses and passed to the share
     * popup.
     */
    private String description = "", imageId = "";
    private String topicId;
    /**
     * Both values are milliseconds. A fade runs 640 ms, but the visibility switch fires after 200
     * ms, so a hidden view is removed long before its fade ends, and a shown view appears early in
     * its fade.
     */
    private final long DURATION = 640, DELAY_TIME = 200;
    private RecipeShareAndCollect talkTopicShare;
    /**
     * Stays empty when no user is stored on the device, and is sent as userId in both work-list
     * requests.
     */
    private String userId = "";
    /**
     * Work header text and image (together with image below), filled only by work responses; share
     * passes both these and the topic fields because only the current mode's set is filled.
     */
    private String desc;
    private String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_topic);
        // userId is read here, before initEvent posts the first work-list request that sends it.
        UsersPo userPo = new GetUser(TalkTopicDetail.this).selectUserFromPhone();
        if (userPo != null) {
            userId = userPo.getId();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_talk");
        registerReceiver(updateTalkReceiver, filter);
        initView();
        initEvent();
    }

    private void initView() {
        talkTopicShare = new RecipeShareAndCollect(TalkTopicDetail.this);
        mRecyclerView = $(R.id.pull_load_more_rv_talk_topic);
        tvEmpty = $(R.id.view_talk_topic_empty);
        ivBack = $(R.id.iv_topic_back);
        ivShare = $(R.id.iv_topic_share);
        ivTitleBack = $(R.id.iv_back);
        btnShare = $(R.id.share);
        title = $(R.id.tv_title);
        titleView = $(R.id.view_topic_title);
        // Deep-link values override the recipeId and contentType extras read just below.
        Uri uri = getIntent().getData();
        contentId = getIntent().getStringExtra("recipeId");
        contentType = getIntent().getStringExtra("contentType");
        // Expects the URI text to hold "=" followed by name&id_type. For "...?t=Bread&42_normal",
        // the split on "=" gives "Bread&42_normal" and the split on "&" gives "Bread" and
        // "42_normal". Splitting that on "_" yields contentId "42" and contentType "normal", which
        // is topic mode.
        if (uri != null) {
            String[] split = uri.toString().split("=");
            String query = split[1];
            String[] nameAndContent = query.split("&");
            topicName = nameAndContent[0];
            contentId = nameAndContent[1].split("\\_")[0];
            contentType = nameAndContent[1].split("\\_")[1];
        }

        Bundle bundle = getIntent().getExtras();
        // The "topicName" extra is used only when the deep link supplied no name. The title then
        // wraps it as "#name#", matching the header row.
        if (TextUtils.isEmpty(topicName)) {
            topicName = bundle.getString("topicName");
        }
        title.setText("#" + topicName + "#");
    }

    private void initEvent() {
        //刷新加载数据
        mRecyclerView.setRefreshing(true);
        // The first request goes out for the current mode: topic mode starts with cursor "0", and
        // work mode fetches header info plus the first works.
        if(isTopic()) {
            loadTalkTopicListData(topicName, lastTalkId);
        }
        else {
            loadWorkListData();
        }

        mAdapter = new TalkTopicAdapter(this, talkListItemList);
        mRecyclerView.setLinearLayoutNoDividerLine();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh empties both lists and resets the cursor to "0" before reloading, so the
                // first page rebuilds the screen from scratch. Topic mode also blanks the header
                // text; work mode reloads its header with loadWorkListData.
                if(isTopic()) {
                    talkItemList.clear();
                    talkListItemList.clear();
                    mAdapter.notifyDataSetChanged();
                    lastTalkId = "0";
                    description = "";
                    loadTalkTopicListData(topicName, lastTalkId);
                }
                else {
                    talkItemList.clear();
                    talkListItemList.clear();
                    mAdapter.notifyDataSetChanged();
                    lastTalkId = "0";
                    loadWorkListData();
                }
            }
            @Override
            public void onLoadMore() {
                // Load-more in topic mode reuses the same endpoint with the current cursor. Work
                // mode calls getWorkList, which appends rows without rebuilding the header.
                if(isTopic()) {
                    loadTalkTopicListData(topicName, lastTalkId);
                }
                else {
                    getWorkList();
                }
            }
        });

        mRecyclerView.addOnScrollDetector(new PullLoadMoreRecyclerView.ScrollDetector() {
            @Override
            public void scrollUp() {
                // Once scrolled off the top, the floating back and share buttons fade out and the
                // title bar fades in; scrollAtTop reverses this. showView acts only on GONE views,
                // so repeated callbacks do not restart a fade-in.
                hideView(ivBack);
                hideView(ivShare);
                showView(titleView);
            }

            @Override
            public void scrollAtTop() {
                showView(ivBack);
                showView(ivShare);
                hideView(titleView);
            }
        });

        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Guests get no popup. The stored user id is compared with the talk creator: the
                // owner gets a delete-only popup, anyone else a report-only one. position indexes
                // talkListItemList directly, header included.
                boolean login = new GetUser(TalkTopicDetail.this).isLogin();
                if (!login) {
                    return;
                }
                String talkId = talkListItemList.get(position).getTalkItem().getId();
                String creatorId = talkListItemList.get(position).getTalkItem().getUserid();
                SharedPreferencesUtil util = new SharedPreferencesUtil();
                String uId = util.getUserid(TalkTopicDetail.this);
                if (TextUtils.equals(uId, creatorId)) {
                    doDelTalkEvent(talkId, false, true, position);
                } else {
                    doDelTalkEvent(talkId, true, false, position);
                }
            }
        });

        mAdapter.setOnJoinClickListener(new TalkTopicAdapter.OnJoinClickListener() {
            @Override
            public void onJoinClick(View view) {
                // Logged-in users go to the photo picker tagged with the topic name, plus the
                // recipe id in work mode; guests go to login.
                boolean login = new GetUser(getApplicationContext()).isLogin();
                if (login) {
                    Intent intent = new Intent(TalkTopicDetail.this, PhotoPickerActivity.class);
                    intent.putExtra("topicName", topicName);
                    // 当作品时增加返回参数
                    if(!isTopic()) {
                        intent.putExtra("recipeId", contentId);
                    }
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share popup gets both topic fields (topicId, description, imageId) and work
                // fields (desc, image). Whichever set the current mode never loaded stays at its
                // initial value.
                boolean isTopic = isTopic();
                talkTopicShare.showTopWindow(R.layout.popwindows_share,
                        "topic",
                        topicId, contentId, topicName, description, desc, imageId, image,
                        R.id.share, false, isTopic, "3");
            }
        };

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TalkTopicDetail.this.finish();
            }
        };

        btnShare.setOnClickListener(shareListener);
        ivShare.setOnClickListener(shareListener);
        ivBack.setOnClickListener(backListener);
        ivTitleBack.setOnClickListener(backListener);
    }

    private boolean isTopic() {
        // Only the exact contentType "normal" selects topic mode; null or any other value selects
        // work mode.
        return TextUtils.equals(contentType, "normal");
    }

    /**
     * 隐藏
     */
    private void hideView(final View target) {
        // Fades alpha from 1 to 0 and sets GONE after DELAY_TIME, taking the view out of layout
        // while the fade is still running.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).setDuration(DURATION);
        animator.start();
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.setVisibility(View.GONE);
            }
        }, DELAY_TIME);
    }

    /**
     * 显示
     */
    private void showView(final View target) {
        // The GONE check makes this a no-op on views already shown. Alpha animates from 0 and
        // visibility flips to VISIBLE after DELAY_TIME, partway through the fade.
        if (target.getVisibility() == View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(DURATION);
            animator.start();
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.setVisibility(View.VISIBLE);
                }
            }, DELAY_TIME);
        }
    }

    /**
     * 获取话题详情接口
     */
    private void loadTalkTopicListData(String topicName, final String lastTalkId) {
        // The lastTalkId parameter shadows the field; the callback below reads this passed value,
        // not the field.
        RequestParams params = new RequestParams();
        params.put("topicname", topicName);
        params.put("lastTalkid", lastTalkId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, Object> map = JsonTool.parseJson2Map(content);
                // Only a non-empty parsed map is handled. Otherwise the handler falls through to
                // just ending the loading indicator and redrawing.
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        topicId = map.get("id").toString();
                        // Drops the old header at index 0, and setDescription inserts a fresh one
                        // from this response, so every page refreshes the header while earlier
                        // rows stay. After a refresh the list is already empty, so nothing is
                        // removed.
                        talkItemList.clear();
                        if(talkListItemList.size() > 0) talkListItemList.remove(0);
                        imageId = map.get("imageid").toString();
                        description = map.get("description").toString();
                        setDescription(description, imageId, contentId);
                        List<TalkItem> talkItems = JsonTool.jsonToTalkItemList(map.get("list").toString());
                        if (talkItems != null && talkItems.size() > 0) {
                            talkItemList.addAll(talkItems);
                            setTalkListData(talkItemList);
                            tvEmpty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // talkItemList was just cleared, so only the cursor decides: an empty
                            // first page ("0") swaps the list for the empty view, and an empty
                            // later page just toasts that there is no more.
                            if (TextUtils.equals("0", lastTalkId) && (talkItemList == null || talkItemList.size() == 0)) {
                                tvEmpty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                ToastUtil.show("已经没有更多了");
                            }
                        }
                    } else {
                        ToastUtil.show("网络异常("+state+")");
                    }
                }
                // Runs for every parsed response, including non-200 states, so the refresh or
                // load-more indicator always stops.
                mRecyclerView.setPullLoadMoreCompleted();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mRecyclerView.setPullLoadMoreCompleted();
                ToastUtil.show("网络异常");
            }
        };
        String url;
        // The endpoint is chosen per request, so logging in while this screen is open changes the
        // URL on the next load.
        boolean login = new GetUser(TalkTopicDetail.this).isLogin();
        if (login) {
            url = Constant.GET_TALK_TOPIC_LIST;
            isLogin = true;
        } else {
            url = Constant.GET_TALK_TOPIC_LIST_NON_LOGIN;
            isLogin = false;
        }
        HttpRequestUtils.post(url, params, handler);
    }

    /**
     * 获取作品详情接口
     */
    private void loadWorkListData() {
        // Fetches the work header ("image", "desc") and the first works ("workList") for the
        // recipe, all nested under "data".
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("recipeId", contentId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, Object> map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {

                        if (map.get("data") != null) {
                            Map<String, Object> returnMap = JsonTool.parseJson2Map(map.get("data").toString());
                            if (returnMap != null && returnMap.size() > 0) {
                                // Same header replacement as in the topic load, using the work
                                // fields plus the recipe id.
                                talkItemList.clear();
                                if (talkListItemList.size() > 0) talkListItemList.remove(0);
                                image = returnMap.get("image").toString();
                                desc = returnMap.get("desc").toString();
                                setDescription(desc, image, contentId);
                                List<TalkItem> talkItems = JsonTool.jsonToTalkItemList(returnMap.get("workList").toString());

                                if (talkItems != null && talkItems.size() > 0) {
                                    talkItemList.addAll(talkItems);
                                    setTalkListData(talkItemList);
                                    tvEmpty.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // Here lastTalkId is the field, which refresh and the receiver
                                    // reset to "0" before calling this method.
                                    if (TextUtils.equals("0", lastTalkId) && (talkItemList == null || talkItemList.size() == 0)) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        ToastUtil.show("已经没有更多了");
                                    }
                                }
                            }
                        }

                    } else {
                        ToastUtil.show("网络异常("+state+")");
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }
                mRecyclerView.setPullLoadMoreCompleted();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
                mRecyclerView.setRefreshing(false);
            }
        };
        HttpRequestUtils.post(Constant.GET_WORK_LIST_INFO, params, handler);
    }

    /**
     * 获取作品详评论列表
     */
    private void getWorkList() {
        // Pages the work list, sending lastTalkId as minWorkId. Unlike loadWorkListData it leaves
        // the header row alone and only appends rows, and it never makes the recycler visible
        // again.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("recipeId", contentId);
        params.put("minWorkId", lastTalkId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, Object> map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        talkItemList.clear();
                        Map<String, Object> returnMap = JsonTool.parseJson2Map(map.get("data").toString());
                        if (returnMap != null && returnMap.size() > 0) {

                            List<TalkItem> talkItems = JsonTool.jsonToTalkItemList(returnMap.get("workList").toString());
                            if (talkItems != null && talkItems.size() > 0) {
                                talkItemList.addAll(talkItems);
                                setTalkListData(talkItemList);
                                tvEmpty.setVisibility(View.GONE);
                            } else {
                                if (TextUtils.equals("0", lastTalkId) && (talkItemList == null || talkItemList.size() == 0)) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    ToastUtil.show("已经没有更多了");
                                }
                            }
                        }
                    } else {
                        ToastUtil.show("网络异常("+state+")");
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }
                mRecyclerView.setPullLoadMoreCompleted();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
                mRecyclerView.setRefreshing(false);
            }
        };
        HttpRequestUtils.post(Constant.GET_WORK_LIST, params, handler);
    }

    private void setDescription(String description, String imageId, String recipeId) {
        // Builds the ITEM_TYPE_DESCRIPTION header and inserts it at index 0. Topic mode fills
        // description and imageId; work mode fills desc, image and the recipe id. Callers first
        // remove any existing header, otherwise two would stack.
        if(isTopic()) {
            TalkTopicListItem item = new TalkTopicListItem();
            item.setType(TalkTopicItemType.ITEM_TYPE_DESCRIPTION.ordinal());
            item.setDescription(description);
            item.setImageId(imageId);
            item.setTopicName("#" + topicName + "#");
            talkListItemList.add(0, item);
        }
        else {
            TalkTopicListItem item = new TalkTopicListItem();
            item.setType(TalkTopicItemType.ITEM_TYPE_DESCRIPTION.ordinal());
            item.setDesc(description);
            item.setImage(imageId);
            item.setRecipeId(recipeId);
            item.setTopicName("#" + topicName + "#");
            talkListItemList.add(0, item);
        }
    }

    private void setTalkListData(List<TalkItem> talkItemList) {
        // The cursor comes from the last raw item before filtering, so it advances even when that
        // item's type is skipped below. "normal" and "homework" both map to a plain talk row, and
        // any unlisted type is dropped.
        lastTalkId = talkItemList.get(talkItemList.size() - 1).getId();
        for (TalkItem talkItem : talkItemList) {
            TalkTopicListItem item = new TalkTopicListItem();
            String contentType = talkItem.getContentType();
            if (TextUtils.equals(contentType, "normal")
                    || TextUtils.equals(contentType, "homework")) {
                item.setType(TalkItemType.ITEM_TYPE_TALK.ordinal());
            } else if (TextUtils.equals(contentType, "recipe")) {
                item.setType(TalkItemType.ITEM_TYPE_RECIPE.ordinal());
            } else if (TextUtils.equals(contentType, "collectionsort")) {
                item.setType(TalkItemType.ITEM_TYPE_COLLECTION.ordinal());
            } else if (TextUtils.equals(contentType, "share")) {
                item.setType(TalkItemType.ITEM_TYPE_SHARE.ordinal());
            } else if (TextUtils.equals(contentType, "video")) {
                item.setType(TalkItemType.ITEM_TYPE_VIDEO.ordinal());
            } else {
                continue;
            }
            item.setTalkItem(talkItem);
            talkListItemList.add(item);
        }
    }

    public void doReviewEvent(String talkId, String reviewedUid, String reviewedUName, String replyId, final int position) {
        // One popup is created lazily and reused, and its listener is replaced on each call, so
        // only the latest position is updated. On publish the comment is prepended and the count
        // string is incremented ("4" becomes "5", empty becomes "1"). The reply fields are then
        // cleared for the next use.
        if (publishPopWin == null) {
            publishPopWin = new TalkPublishPopWin(this);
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
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        publishPopWin.setOnFinishPublishListener(new TalkPublishPopWin.OnFinishPublishListener() {
            @Override
            public void onPublishClick(CommentPo commentPo) {
                // The header occupies index 0, so position is read with an offset of one.
                TalkTopicListItem item = talkListItemList.get(position+1);
                if (item == null) return;
                TalkItem talkItem = item.getTalkItem();
                if (talkItem == null) return;
                List<CommentPo> commentPoList = talkItem.getCommentPoList();
                if(commentPoList != null) commentPoList.add(0, commentPo);
                String num = talkItem.getCommentnum();
                int ncount = 0;
                if(!TextUtils.isEmpty(num)) ncount = Integer.parseInt(num);
                ncount++;
                talkItem.setCommentnum(""+ncount);
                mAdapter.notifyDataSetChanged();
                publishPopWin.reviewedUName = "";
                publishPopWin.reviewedUid = "";
                publishPopWin.talkId = "";
                publishPopWin.replyId = "";
            }
        });
    }

    public void doDelCommentEvent(String talkId, String commentId, boolean canReport, boolean canDelete,
                                  final int position, final CommentPo commentPo) {
        // Shares the popup instance with talk deletion but opens it in DEL_COMMENT mode. On
        // delete, the comment is removed by object equality and the count string is decremented,
        // so "3" becomes "2". The same position+1 offset applies as in doReviewEvent.
        if (delCommentPop == null) {
            delCommentPop = new TalkDeletePopWin(this);
        }
        delCommentPop.showPopWindow(mRecyclerView, canReport, canDelete, TalkDeletePopWin.DEL_COMMENT);
        delCommentPop.talkId = talkId;
        delCommentPop.commentId = commentId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                TalkTopicListItem item = talkListItemList.get(position+1);
                if (item == null) return;
                TalkItem talkItem = item.getTalkItem();
                if (talkItem == null) return;
                List<CommentPo> commentPoList = talkItem.getCommentPoList();
                if(commentPoList != null && commentPoList.size() > 0) commentPoList.remove(commentPo);
                String num = talkItem.getCommentnum();
                int ncount = 0;
                if(!TextUtils.isEmpty(num)) ncount = Integer.parseInt(num);
                ncount--;
                talkItem.setCommentnum(""+ncount);
                mAdapter.notifyDataSetChanged();
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }


    /**
     * 作品为自己删除或则举报
     */
    private void doDelTalkEvent(String talkId, boolean canReport, boolean canDelete, final int position) {
        // Opened in DEL_TALK mode with the flags chosen by the long-press handler.
        if (delCommentPop == null) {
            delCommentPop = new TalkDeletePopWin(this);
        }
        delCommentPop.showPopWindow(mRecyclerView, canReport, canDelete, TalkDeletePopWin.DEL_TALK);
        delCommentPop.talkId = talkId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                // The row is removed locally, then "update_talk" is broadcast. This activity's own
                // receiver also catches it and reloads from the first page.
                talkListItemList.remove(position);
                mAdapter.notifyDataSetChanged();
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
                sendBroadcast(new Intent("update_talk"));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session and page timing, keyed by class name; paired with onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(updateTalkReceiver);
    }

    /**
     * Unchecked cast: the caller's declared type decides T, and a mismatched view type throws
     * ClassCastException at the assignment.
     */
    public <T extends View> T $(int resId) {
        return (T) super.findViewById(resId);
    }

    /**
     * Broadcast-driven reload: it applies the same resets as pull-to-refresh, then reloads the
     * first page for the current mode.
     */
    class UpdateTalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("update_talk", action)) {
                if(isTopic()) {
                    talkListItemList.clear();
                    talkItemList.clear();
                    mAdapter.notifyDataSetChanged();
                    lastTalkId = "0";
                    description = "";
                    loadTalkTopicListData(topicName, lastTalkId);
                }
                else {
                    talkItemList.clear();
                    talkListItemList.clear();
                    mAdapter.notifyDataSetChanged();
                    lastTalkId = "0";
                    loadWorkListData();
                }
            }
        }
    }
}
