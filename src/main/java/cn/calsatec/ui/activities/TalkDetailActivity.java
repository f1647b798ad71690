/*
 * Shows one post in detail and lets the viewer act on it. The screen loads the post by id, fills
 * in the author, text, images, video or shared attachment, the like count with liker avatars, and
 * the comments. A signed-in user can like, comment, reply, delete, follow the author and share.
 * onCreate reads the stored user, then initView binds widgets and starts the detail and
 * follow-state requests, and initEvent attaches the fixed listeners. Each successful detail
 * response runs setTalkData, which rebuilds the adapters and rebinds the per-post listeners.
 * talkItem, commentPoList, mUserList and isLogin are shared between the request callbacks and the
 * click handlers, and changes are announced with an "update_talk" broadcast.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.adapter.VideoAdapter;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.AtUser;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.LikePo;
import cn.calsatec.model.TalkItem;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.popwindow.TalkDeletePopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.LikeImgAdapter;
import cn.calsatec.ui.adapter.NewTypeCommentAdapter;
import cn.calsatec.ui.adapter.NineImgAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UrlTool;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.LinearListView;
import cn.calsatec.widget.NoScrollGridView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkDetailActivity extends BaseActivity {

    /**
     * Attachment row for "share" posts; it is made visible only in that branch of setTalkData.
     */
    LinearLayout llTalkShare;
    ImageView ivTalkShare;
    TextView tvTalkShare;

    private Context context;
    private InputMethodManager imm;

    private TextView tvTimeAgo,
            tvContent, tvLike, tvNickname, tvComment, tvSend, tvDoWhat, tvRecipeName, tvRecipeFollow,tvDeleted;
    /**
     * talkId comes from the intent extras and keys every detail reload. talkType is recopied from
     * the content type on each setTalkData; it picks the like behaviour and the target of the
     * recipe-name click.
     */
    private String talkId,talkType;
    private LinearLayout noCommentLayout;
    private TalkDeletePopWin delCommentPop;
    private LikeImgAdapter likeImgAdapter;
    private DisplayTool displayTool;
    private CircleImageView circleAvatar;
    private RelativeLayout rlItem;
    /**
     * id and pic are the signed-in user's id and avatar from loadCurrentUser. A like builds its
     * LikePo from them, and an unlike removes the liker whose id equals id. userId is the author
     * id from the intent extras and is used only for the follow query and follow request.
     */
    private String id, pic,userId = "";
    /**
     * Default send handler for a top-level comment; doReviewEvent swaps in a reply handler and
     * puts this one back after the reply is sent.
     */
    private View.OnClickListener replyListener;
    /**
     * The adapter is built on this very list, and postComment and the comment delete mutate it in
     * place before notifying, so it must stay the instance given to commentAdapter in setTalkData.
     */
    List<CommentPo> commentPoList = new ArrayList<>();
    private NewTypeCommentAdapter commentAdapter;

    private SharedPreferencesUtil sharedPreferencesUtil;
    private TextView tvCover;
    private NoScrollGridView mGridView, mLikeGridView;
    /**
     * content and rlItem both refer to the view with id i_talk_detail; content is hidden when the
     * post no longer exists.
     */
    private View content, commentLayout;
    private LinearListView linearListView;
    /**
     * Recorded each time a detail request is sent. It gates liking, commenting and long-press
     * delete, and onRestart compares it with the current sign-in state.
     */
    private boolean isLogin = false;
    /**
     * Replaced by the server's liker list in setTalkData, and the like adapter is built on it, so
     * local adds and removes appear after notifyDataSetChanged.
     */
    private ArrayList<LikePo> mUserList = new ArrayList<>();

    private WebView webViewAd;

    /**
     * Stays null until the first successful detail load, which is why the share button and the
     * long press check it.
     */
    private TalkItem talkItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view lookup. loadCurrentUser runs before any like can
        // be tapped so id and pic are ready, and initEvent needs the views bound in initView.
        setContentView(R.layout.activity_talk_detail);

        context = TalkDetailActivity.this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        loadCurrentUser();

        initView();
        initEvent();
    }

    private void initView() {
        displayTool = new DisplayTool(this);
        sharedPreferencesUtil = new SharedPreferencesUtil();
        talkShare = new RecipeShareAndCollect(this);
        // The share icon's bounds are its minimum size minus dip2px(20) in each dimension; for
        // example, a minimum width of 90 with dip2px(20) returning 40 gives a width of 50.
        Drawable drawable = getResources().getDrawable(R.drawable.recipe_detail_share);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - displayTool.dip2px(20),
                drawable.getMinimumHeight() - displayTool.dip2px(20));
        btnRight.setCompoundDrawables(drawable, null, null, null);
        tvTitle.setText("食话详情");

        webViewAd = (WebView) $(R.id.webview_ad);
        circleAvatar = (CircleImageView) $(R.id.circle_iv_talk_item_avatar);
        tvNickname = (TextView) $(R.id.tv_talk_item_nickname);
        tvTimeAgo = (TextView) $(R.id.tv_talk_item_time_ago);
        tvContent = (TextView) $(R.id.tv_talk_item_content);
        mGridView = (NoScrollGridView) $(R.id.gv_talk_item_imgs);
        tvComment = (TextView) $(R.id.tv_talk_detail_item_comment);
        tvLike = (TextView) $(R.id.tv_talk_item_like);
        linearListView = (LinearListView) $(R.id.linear_lv_comment_detail);
        rlItem = (RelativeLayout) $(R.id.i_talk_detail);
        mLikeGridView = (NoScrollGridView) $(R.id.gv_talk_item_like_imgs);
        etComment = (EditText) $(R.id.et_comment);
        tvSend = (TextView) $(R.id.tv_send_comment);
        noCommentLayout = (LinearLayout) $(R.id.layout_talk_detail_no_comment);
        tvCover = (TextView) $(R.id.tv_talk_detail_cover);

        commentLayout = $(R.id.i_ll_comment);
        content = $(R.id.i_talk_detail);
        tvDeleted = (TextView) $(R.id.tv_deleted);

        tvDoWhat = (TextView) $(R.id.tv_talk_item_do_what);
        tvRecipeName = (TextView) $(R.id.tv_talk_item_recipe_name);
        tvRecipeFollow = (TextView) $(R.id.tv_recipe_follow);

        llTalkShare = (LinearLayout) $(R.id.ll_talk_share);
        ivTalkShare = (ImageView) $(R.id.iv_talk_share);
        tvTalkShare = (TextView) $(R.id.tv_talk_share);


        // The starting intent is expected to carry "talkId" and "userId". The follow state is
        // queried only for a non-empty author id, while the detail is always requested.
        Bundle bundle = getIntent().getExtras();
        talkId = bundle.getString("talkId");
        userId = bundle.getString("userId");
        if (!TextUtils.isEmpty(userId)){
            queryCurrentFollowState(userId);
        }
        loadTalkDetailData(talkId);
    }

    private void initEvent() {
        // tvCover is an overlay shown while the keyboard is up; tapping it hides both the keyboard
        // and itself.
        tvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(tvCover.getWindowToken(), 0);
                tvCover.setVisibility(View.GONE);
            }

        });
        // Returning false lets the EditText still handle the touch (focus, cursor) after the
        // overlay is shown.
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvCover.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Sharing is possible only after the detail has loaded, since talkItem supplies the shared
        // content and id.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(talkItem!=null) {
                    talkShare.showTopWindow(R.layout.popwindows_share, talkItem, talkItem.getId(), R.id.btn_right, false,"2");
                }
            }
        });


        // Long press on the post is ignored when signed out or before loading. The author gets the
        // popup with ownerTalk false and ownerComment true, and anyone else gets true and false.
        // Returning true consumes the press so no click follows.
        rlItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isLogin || talkItem == null)return true;
                String talkId = talkItem.getId();
                String userId = talkItem.getUserid();
                String meUid = sharedPreferencesUtil.getUserid(TalkDetailActivity.this);
                if (TextUtils.equals(meUid, userId)) {
                    doDelTalkEvent(talkId, false, true);
                } else {
                    doDelTalkEvent(talkId, true, false);
                }
                return true;
            }
        });

        // Follows the author id from the intent extras, not the id in the loaded talkItem.
        tvRecipeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(userId);
            }
        });

        Api api = new Api();
        api.showUrlVisit(this);


    }

    /**
     * 加载动态数据
     *
     * @param talkId 动态Id
     */
    private void loadTalkDetailData(String talkId) {
        // Posts the id as "talkid" and reads a JSON map with "state" and "obj". State "200" with
        // an obj whose text is "null" means the post is gone: the share button, content and
        // comment bar are hidden and the deleted notice is shown. Any other state shows a toast
        // with the state code, and an empty or unparsable response changes nothing.
        RequestParams params = new RequestParams();
        params.put("talkid", talkId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String msg = map.get("state").toString();
                    if (TextUtils.equals(msg, "200")) {
                        String obj = map.get("obj").toString();
                        if (TextUtils.equals(obj, "null")){
                            tvTitle.setText("啊哦");
                            btnRight.setVisibility(View.GONE);
                            tvDeleted.setVisibility(View.VISIBLE);
                            TalkDetailActivity.this.content.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.GONE);
                        }else {
                            // A parsed item replaces talkItem and is rendered; if parsing yields
                            // null, the previous item and the current display are kept.
                            talkItem = JsonTool.jsonToTalkItem(map.get("obj").toString());
                            if (talkItem != null) {
                                setTalkData(talkItem);
                            }
                        }
                    } else {
                        ToastUtil.show("网络异常(" + msg + ")");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        // The endpoint is chosen by the sign-in state at send time, and isLogin records that
        // state, so the flag always matches the latest request.
        String url = "";
        if (new GetUser(this).isLogin()) {
            isLogin = true;
            url = Constant.GET_TALK_DETAIL;
        } else {
            isLogin = false;
            url = Constant.GET_TALK_DETAIL_NOT_LOGIN;
        }
        HttpRequestUtils.post(url, params, handler);
    }

    /**
     * Runs on every successful load, including the reloads after a like, so it replaces adapters
     * and listeners rather than adding to them.
     */
    private void setTalkData(final TalkItem talkItem) {
         talkType  = talkItem.getContentType();
        if (talkType.equals("share")){
            btnRight.setVisibility(View.GONE);
        }

        // Tapping the avatar or the nickname opens the author's home page.
        ImageUtil.setWidgetNetImage(talkItem.getUserimageid(),circleAvatar);
        circleAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUserNameAvatarEvent(talkItem.getUserid());
            }
        });

        tvNickname.setText(talkItem.getUsername());
        tvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUserNameAvatarEvent(talkItem.getUserid());
            }
        });

        final String displaytime = talkItem.getDisplaytime();
        tvTimeAgo.setText(displaytime);
        String splitText = talkItem.getSplitText();
        tvDoWhat.setText(splitText);

        // A missing content text is shown as an empty string.
        String contentText = talkItem.getContentText();
        if (contentText == null) {
            contentText = "";
        }
        tvRecipeName.setText(contentText);

        // A "recipe" post opens NewRecipDetail with the content id as "_id", and a
        // "collectionsort" post opens CollectionSpecialActivity with it as "sid". For other types
        // the intent has no component, so the tap does nothing.
        tvRecipeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String contentId = talkItem.getContentId();
                if (TextUtils.equals(talkType, "recipe")) {
                    intent.setClass(TalkDetailActivity.this, NewRecipDetail.class);
                    intent.putExtra("_id", contentId);
                } else if (TextUtils.equals(talkType, "collectionsort")) {
                    intent.setClass(TalkDetailActivity.this, CollectionSpecialActivity.class);
                    intent.putExtra("sid", contentId);
                }
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
            }
        });

        // The @-user list is serialised to JSON once and appended to every @ link, so the link
        // handler can map a name to a user.
        atUserList = talkItem.getAtUserList();
        String json = JsonTool.listToJson(atUserList);
        String text = talkItem.getText();
        String userId = talkItem.getUserid();
        String talkName = talkItem.getContentName();
        String contentType = talkItem.getContentType();
        // An empty text hides the body. Otherwise topic links are added first and @ links second,
        // each pass setting the text again.
        if (TextUtils.isEmpty(text)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
            addTopicLinker(tvContent, userId, talkName, contentType);
            addAtLinker(json);
        }
        //晒菜谱
        if (talkItem.getContentType().equals("share")) {
            mGridView.setVisibility(View.GONE);
            llTalkShare.setVisibility(View.VISIBLE);
            if (talkItem.getAttachment() != null) {
                ImageUtil.setTalkShareWidgetNetImageWithSize(talkItem.getAttachment().getImageid(), new DisplayTool().dip2px(40), ivTalkShare,true);
                tvTalkShare.setText(talkItem.getAttachment().getTitle());
                llTalkShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlTool.handleUrl(talkItem.getAttachment().getUrl(), context);
                    }
                });
            }


        } else {
            // Image ids arrive as one comma-separated string, and each element becomes one grid
            // cell.
            String imageids = talkItem.getImageids();
            String[] idArray = imageids.split(",");
            final ArrayList<String> imgUrlList = new ArrayList<String>(Arrays.asList(idArray));
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            int imageSize = imgUrlList.size();
            // One image gets a 200dp single column, and two to four images get two 100dp columns
            // plus an 8dp gap. Five or more get three columns: (screen − 120dp) / 3 * 3 + two 8dp
            // gaps, with integer division. For example, with a 1081px screen, 360px for 120dp and
            // 24px for 8dp: 721 / 3 = 240, × 3 = 720, + 48 = 768.
            switch (imageSize) {
                case 1:
                    mGridView.setNumColumns(1);
                    params.width = displayTool.dip2px(200);
                    break;
                case 2:
                case 3:
                case 4:
                    mGridView.setNumColumns(2);
                    params.width = displayTool.dip2px(100)  * 2 + displayTool.dip2px(8);
                    break;
                default:
                    mGridView.setNumColumns(3);
                    params.width = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3 * 3 + displayTool.dip2px(8) * 2;
                    break;
            }
            mGridView.setLayoutParams(params);
            // Video posts use VideoAdapter and all other types use NineImgAdapter, both over the
            // same id list.
            if (contentType.equals("video")) {
                VideoAdapter adapter = new VideoAdapter(this, imgUrlList);
                mGridView.setAdapter(adapter);
            } else {
                //选择适配器
                NineImgAdapter adapter = new NineImgAdapter(TalkDetailActivity.this, imgUrlList);
                mGridView.setAdapter(adapter);
            }

            // A video post plays the attachment URL whatever cell is tapped. Image posts open the
            // preview with the whole id list, the tapped position, the post id and the author id.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    if (talkItem.getContentType().equals("video")) {
                        String url = talkItem.getAttachment().getUrl();
                        Intent intent = new Intent(context, WatchVideoActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(TalkDetailActivity.this, TalkImagePreview.class);
                        intent.putStringArrayListExtra("imgIdList", imgUrlList);
                        intent.putExtra("position", position);
                        intent.putExtra("talkId", talkItem.getId());
                        intent.putExtra("userId", talkItem.getUserid());
                        startActivity(intent);
                    }


                }
            });
        }

        // 详情评论数
        final String countComment = talkItem.getCommentnum();
        tvComment.setText(countComment);
        if (TextUtils.equals("0", countComment)) {
            linearListView.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }

        // 发送评论
        replyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etComment.getEditableText().toString().trim();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                tvCover.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (!canCommentOrLike()) {
                        return;
                    }
                    String id = talkItem.getId();
                    RequestParams params = new RequestParams();
                    params.put("id", id);
                    params.put("targetuserid", "");
                    params.put("text", text);
                    params.put("replyid", "");

                    etComment.setText("");
                    postComment(imm, params);
                }
            }
        };
        tvSend.setOnClickListener(replyListener);
        // Without a like state from the server, the count, avatars and like click are left as they
        // were.
        final TalkItem.LikeState talkLikeWebPo = talkItem.getTalkLikeWebPo();
        if (talkLikeWebPo != null) {
            String countLike = talkLikeWebPo.getLikenum();
            tvLike.setText(countLike);
            mUserList = talkLikeWebPo.getUserList();
            if (mUserList.size() == 0) {
                mLikeGridView.setVisibility(View.GONE);
            } else {
                mLikeGridView.setVisibility(View.VISIBLE);
            }
            showLikeAvatars();
            Drawable drawable;
            // An isLike value of "1" means the current user has already liked the post, and the
            // filled icon is shown.
            if (TextUtils.equals(talkLikeWebPo.getIsLike(), "1")) {
                drawable = getResources().getDrawable(R.mipmap.ic_liked);
            } else {
                drawable = getResources().getDrawable(R.mipmap.ic_like);
            }
            drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
            tvLike.setCompoundDrawables(drawable, null, null, null);

            // Types other than "normal" and "homework" get a handler that only adds a like; a tap
            // when already liked does nothing. The two named types get a handler that toggles.
            if (!TextUtils.equals(talkType, "normal") && !TextUtils.equals(talkType, "homework")){
                tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canCommentOrLike()) {
                            return;
                        }
                        // The count is read back from the displayed text, so it must be a plain
                        // integer; "12" becomes 13 on a like.
                        int likeNum = Integer.parseInt(tvLike.getText().toString());
                        if (!TextUtils.equals(talkLikeWebPo.getIsLike(), "1")) {
                            // 没赞过 ，点赞
                            likeNum++;
                            clickLike(talkItem.getId(), "1", likeNum);
                            Drawable drawableLiked = getResources().getDrawable(R.mipmap.ic_liked);
                            drawableLiked.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                            tvLike.setCompoundDrawables(drawableLiked, null, null, null);
                            talkItem.getTalkLikeWebPo().setIsLike("1");
                            tvLike.setText("" + likeNum);
                            talkItem.getTalkLikeWebPo().setLikenum(likeNum + "");

                            // The new liker is built from the signed-in id and avatar and inserted
                            // first, so the user's own avatar leads the row.
                            LikePo tmpPo = new LikePo(id, pic);
                            mUserList.add(0, tmpPo);
                            // The count, icon and avatar list are updated locally first; the
                            // detail is reloaded once the server has the like (see clickLike).
                            // The reload runs setTalkData again, which replaces the adapters and
                            // rebinds these listeners with the server's data.
                            likeImgAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canCommentOrLike()) {
                            return;
                        }
                        // If already liked, "0" is sent, the count drops (5 → 4) and the first
                        // liker matching the signed-in id is removed. Otherwise "1" is sent, the
                        // count rises and the user's avatar is prepended. Both paths update the
                        // icon, the text and talkItem's like state.
                        int likeNum = Integer.parseInt(tvLike.getText().toString());
                        if (TextUtils.equals(talkLikeWebPo.getIsLike(), "1")) {
                            // 已经赞过
                            likeNum--;
                            clickLike(talkItem.getId(), "0", likeNum);
                            //删除自己
                            for (LikePo likePo : mUserList) {
                                if (TextUtils.equals(id, likePo.getUserid())) {
                                    mUserList.remove(likePo);
                                    break;
                                }
                            }
                            talkItem.getTalkLikeWebPo().setIsLike("0");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                            drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                            tvLike.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            // 没赞过 ，点赞
                            likeNum++;
                            clickLike(talkItem.getId(), "1", likeNum);
                            //增加自己
                            LikePo tmpPo = new LikePo(id, pic);
                            mUserList.add(0, tmpPo);
                            talkItem.getTalkLikeWebPo().setIsLike("1");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                            drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                            tvLike.setCompoundDrawables(drawable, null, null, null);
                        }
                        tvLike.setText("" + likeNum);
                        talkItem.getTalkLikeWebPo().setLikenum(likeNum + "");
                        likeImgAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
        // Each load swaps in the server's comment list and builds a new adapter on it, so earlier
        // local inserts are replaced.
        commentPoList = talkItem.getCommentPoList();
        // When the server sends no comment list, an empty list is used so later comments can be shown.
        if (commentPoList == null) {
            commentPoList = new ArrayList<>();
        }
        if (commentPoList != null) {
            commentAdapter = new NewTypeCommentAdapter(this, commentPoList, true);
            linearListView.setAdapter(commentAdapter);
            final String meUid = sharedPreferencesUtil.getUserid(this);
            final String ownerUid = talkItem.getUserid(); // 拥有者的Uid
            final String talkId = talkItem.getId();
            // Tapping a comment asks a signed-out user to log in. For the user's own comment it
            // opens the delete popup (ownerTalk false, ownerComment true); for anyone else's it
            // enters reply mode aimed at that commenter.
            commentAdapter.setOnItemClickListener(new NewTypeCommentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, CommentPo commentPo) {
                    if (!canCommentOrLike()) {
                        return;
                    }
                    String beReviewuid = commentPo.getUserid();
                    String beReviewName = commentPo.getUsername();
                    String replyId = commentPo.getId();
                    if (TextUtils.equals(beReviewuid, meUid)) {
                        doDelCommentEvent(talkId, commentPo.getId(), false, true, commentPo);
                    } else {
                        doReviewEvent(talkId, beReviewuid, beReviewName, replyId);
                    }
                }
            });
            // Long press is not gated on sign-in. The popup gets (false, true) for the user's own
            // comment, (true, true) when the post's owner presses someone else's comment, and
            // (true, false) otherwise.
            commentAdapter.setOnItemLongClickListener(new NewTypeCommentAdapter.OnItemLongClickListener() {
                @Override
                public void onLongClick(View v, CommentPo commentPo) {
                    String commentId = commentPo.getId();
                    String commentUserId = commentPo.getUserid();
                    if (TextUtils.equals(commentUserId, meUid)) {
                        doDelCommentEvent(talkId, commentId, false, true, commentPo);
                    } else if (TextUtils.equals(ownerUid, meUid)) {
                        doDelCommentEvent(talkId, commentId, true, true, commentPo);
                    } else {
                        doDelCommentEvent(talkId, commentId, true, false, commentPo);
                    }
                }
            });

        }
    }

    private EditText etComment;
    private RecipeShareAndCollect talkShare;

    /**
     * Builds a fresh adapter over the current mUserList; tapping an avatar opens that liker's home
     * page.
     */
    private void showLikeAvatars() {
        likeImgAdapter = new LikeImgAdapter(this, mUserList);
        mLikeGridView.setAdapter(likeImgAdapter);
        likeImgAdapter.setOnLikeImgItemClickListener(new LikeImgAdapter.OnLikeImgItemClickListener() {
            @Override
            public void onItemClick(View view, List<LikePo> itemList, int position) {
                LikePo item = itemList.get(position);
                String userId = item.getUserid();
                clickUserNameAvatarEvent(userId);
            }
        });
    }

    private void addTopicLinker(final TextView tv, final String userId, final String talkName, final String contentType) {
        Pattern p = Pattern.compile("#(.[^#]*)#");
        String scheme = "topic://talk_topic";
        final String uid = "uid";
        String url = String.format("%s/?%s=", scheme, uid);
        Linkify.addLinks(tv, p, url, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                String sqName = match.group(1);
                if (TextUtils.equals(sqName, talkName)) {
                    return sqName + "&" + userId + "_" + contentType;
                } else {
                    return sqName + "&" + userId + "_" + "normal";
                }
            }
        });
        // After colouring, an UnderlineSpan that turns underlining off is laid over each URLSpan,
        // and the text is set again so the change is drawn.
        tvContent.setLinkTextColor(getResources().getColor(R.color.fffc000));

        // 去除下划线
        Spannable spannable = new SpannableString(tvContent.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
        }
        tvContent.setText(spannable);
    }

    private List<AtUser> atUserList = new ArrayList<AtUser>();

    public void addAtLinker(final String json) {
        Pattern p = Pattern.compile("@[^\\s]+\\s?");
        String scheme = "user://me_home";
        final String uid = "username";
        String url = String.format("%s/%s=", scheme, uid);
        Linkify.addLinks(tvContent, p, url, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return match.group() + "&" + json;
            }
        });
        tvContent.setLinkTextColor(getResources().getColor(R.color.fffc000));

        // 去除下划线
        Spannable spannable = new SpannableString(tvContent.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
        }
        tvContent.setText(spannable);
    }

    /**
     * Opens a user's home page with the user id under "id".
     */
    private void clickUserNameAvatarEvent(String userId) {
        Intent intent = new Intent(TalkDetailActivity.this, MeHomePageActivity.class);
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    /**
     * Uses the isLogin recorded at the last detail request. When signed out it opens the login
     * screen and returns false, and every caller then stops.
     */
    private boolean canCommentOrLike() {
        if (!isLogin){
            startActivity(new Intent(TalkDetailActivity.this, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Puts the input into reply mode: the hint names the user, the input takes focus, the keyboard
     * is toggled and the overlay shown. The send button then posts a reply carrying the target uid
     * and replyid. The text is sent untrimmed, though only its trimmed form is checked for
     * emptiness. After sending, the hint and the default handler are restored, while an empty
     * reply keeps reply mode.
     */
    public void doReviewEvent(final String talkId, final String reviewedUid, String reviewedName, final String replyId) {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        etComment.setHint("回复 " + reviewedName);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        tvCover.setVisibility(View.VISIBLE);
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 回复评论，网络请求
                String text = etComment.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("id", talkId);
                params.put("targetuserid", reviewedUid);
                params.put("text", text);
                params.put("replyid", replyId);
                postComment(imm, params);
                etComment.setText("");
                etComment.setHint("输入想说的话");
                tvSend.setOnClickListener(replyListener);
            }
        };
        tvSend.setOnClickListener(myListener);
    }

    /**
     * On state "200" with a parsed comment, the comment is prepended, the list shown and the count
     * raised from its displayed text (an empty text counts as 0, so it becomes 1). Whatever the
     * response, the keyboard and overlay are then hidden and "update_talk" is broadcast. On
     * failure the input is cleared and the keyboard hidden.
     */
    private void postComment(final InputMethodManager imm, RequestParams params) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String msg = map.get("state").toString();
                    if (TextUtils.equals(msg, "200")) {
                        CommentPo commentPo = JsonTool.jsonToCommentPo(map.get("obj").toString());
                        if (commentPo != null) {
                            linearListView.setVisibility(View.VISIBLE);
                            noCommentLayout.setVisibility(View.GONE);
                            commentPoList.add(0, commentPo);
                            String countStr = tvComment.getText().toString();
                            int count = 0;
                            if (!TextUtils.isEmpty(countStr)) {
                                count = Integer.parseInt(countStr);
                            }
                            count++;
                            tvComment.setText(count + "");
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                tvCover.setVisibility(View.GONE);
                sendBroadcast(new Intent("update_talk"));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                etComment.setText("");
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            }
        };
        HttpRequestUtils.post(Constant.PUBLISH_COMMENT, params, handler);
    }

    /**
     * Posts the post id with isLike "1" or "0". Success and failure both reload the detail, so the
     * local optimistic change is replaced by the server's state; only success broadcasts
     * "update_talk".
     */
    private void clickLike(String talkId, String isLike, final int likeCount) {
        RequestParams params = new RequestParams();
        params.put("talkid", talkId);
        params.put("isLike", isLike);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Reloaded only now: a reload sent with the like could come back before it.
                loadTalkDetailData(talkId);
                sendBroadcast(new Intent("update_talk"));

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
                loadTalkDetailData(talkId);
            }
        };
        HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, handler);
    }

    /**
     * One popup is created lazily and shared with the post delete. Each call sets the ids for the
     * current comment and replaces the listener. On delete, the comment leaves the shared list,
     * the displayed count drops ("3" → "2") and the popup's ids are cleared.
     */
    public void doDelCommentEvent(final String talkId, String commentId, boolean ownerTalk, boolean ownerComment, final CommentPo commentPo) {
        if (null == delCommentPop) {
            delCommentPop = new TalkDeletePopWin(this);
        }
        delCommentPop.showPopWindow(findViewById(R.id.linear_lv_comment_detail), ownerTalk, ownerComment, TalkDeletePopWin.DEL_COMMENT);
        delCommentPop.talkId = talkId;
        delCommentPop.commentId = commentId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                commentPoList.remove(commentPo);
                String countStr = tvComment.getText().toString();
                int count = 0;
                if (!TextUtils.isEmpty(countStr)) {
                    count = Integer.parseInt(countStr);
                }
                count--;
                tvComment.setText(count + "");

                commentAdapter.notifyDataSetChanged();
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
            }
        });
    }

    /**
     * Same popup, anchored to the post. On delete, the post's views are removed, "update_talk"
     * with "delTalkId" is broadcast so other screens can drop the post, the ids are cleared and
     * the screen closes.
     */
    private void doDelTalkEvent(final String talkId, boolean ownerTalk, boolean ownerComment) {
        if (null == delCommentPop) {
            delCommentPop = new TalkDeletePopWin(this);
        }
        delCommentPop.showPopWindow(rlItem, ownerTalk, ownerComment, TalkDeletePopWin.DEL_TALK);
        delCommentPop.talkId = talkId;
        delCommentPop.setOnDeleteCommentListener(new TalkDeletePopWin.OnDeleteCommentListener() {
            @Override
            public void onDeleteClick() {
                rlItem.removeAllViews();
                Intent intent = new Intent("update_talk");
                intent.putExtra("delTalkId", talkId);
                sendBroadcast(intent);
                delCommentPop.talkId = "";
                delCommentPop.commentId = "";
                finish();
            }
        });
    }


    /**
     * Success here is state "1", unlike the "200" the other requests check; the follow label is
     * then emptied and made unclickable.
     */
    private void follow(String userId) {
        RequestParams params = new RequestParams();
        params.put("frienduid", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map != null && map.size() > 0) {
                    String state = map.get("state");
                    if (TextUtils.equals(state, "1")) {
                        tvRecipeFollow.setText("");
                        tvRecipeFollow.setClickable(false);
                        ToastUtil.show("关注成功");
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.FOLLOW_SOME_ONE, params, handler);
    }

    /**
     * On "200", isfollow "0" shows the clickable follow label and "1" empties it and makes it
     * unclickable; other values leave it unchanged. Failures are silent.
     */
    private void queryCurrentFollowState(String userId) {
        RequestParams params = new RequestParams();
        params.put("frienduid", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map != null) {
                    if (TextUtils.equals(map.get("state"), "200")) {
                        String isFollow = map.get("isfollow");
                        if (TextUtils.equals(isFollow,"0")){
                            tvRecipeFollow.setText("＋关注");
                            tvRecipeFollow.setClickable(true);
                        }else if (TextUtils.equals(isFollow,"1")){
                            tvRecipeFollow.setText("");
                            tvRecipeFollow.setClickable(false);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.QUERY_CURRENT_FOLLOW_STATE, params, handler);
    }

    // Reads the signed-in user's id and avatar, which new likes carry.
    private void loadCurrentUser() {
        // If no user is stored, id and pic keep their previous values, which are null on first
        // use. A user without an avatar gets a fixed fallback avatar id.
        UsersPo userPo = new GetUser(this).selectUserFromPhone();
        if (userPo != null) {
            id = userPo.getId();
            pic = userPo.getPic();
            if (pic == null) {
                //用默认的吧
                pic = "11998013";
            }
        }
    }

    /**
     * On return to the screen, for instance from the login screen opened by canCommentOrLike, a
     * change in sign-in state since the last detail request reloads the user, the detail and the
     * follow state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        boolean bool = new GetUser(this).isLogin();
        if (isLogin != bool){
            loadCurrentUser();
            loadTalkDetailData(talkId);
            queryCurrentFollowState(userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**友盟*/
        MobclickAgent.onResume(this);
        // Page timing for the analytics agent starts here and ends in onPause.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        /**友盟*/
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad WebView is destroyed with the activity.
        if (webViewAd!=null){
            webViewAd.destroy();
        }
    }
}
