/*
 * Binds one feed entry that shares a link (thumbnail, title, URL) inside a RecyclerView list:
 * author avatar, badge and name, text with clickable topic and @user links, like and comment
 * counts, and a short comment preview. The constructor looks up every child view once. refreshUI
 * is called on each bind and replaces all listeners and visible state, so a recycled row never
 * keeps the previous entry's data. Comment, reply and delete actions go to whichever fragment was
 * passed in. Follow state, follow and like go through asynchronous POST requests whose callbacks
 * write back into the views.
 */
package cn.calsatec.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.fragment.FollowTalkFragment;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.AtUser;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkListItem;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.adapter.CommentAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.UrlTool;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.LinearListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享菜谱
 */
public class TalkShareHolder extends RecyclerView.ViewHolder {
    CircleImageView circleAvatar;
    ImageView typeImage;
    TextView tvNickname;
    TextView tvTimeAgo;
    TextView tvContent;
    TextView tvComment;
    TextView tvLike;
    TextView tvRelay;
    TextView tvRecipeFollow;

    ImageView ivTalkUpToTop;
    LinearListView linearListView;

    LinearLayout llTalkShare;
    ImageView ivTalkShare;
    TextView tvTalkShare;

    private List<CommentPo> commentPoList;
    private CommentAdapter commentAdapter;

    private List<AtUser> atUserList;
    /**
     * Like state of the entry bound most recently; the like click listener reads this field at
     * click time and flips its flag right after posting the request.
     */
    private TalkItem.LikeState likeState;

    /**
     * Rebuilt on each bind by splitting the entry's comma-separated image ids; an empty id string
     * still gives a one-element list holding "".
     */
    ArrayList<String> imgUrlList = new ArrayList<>();

    DisplayTool displayTool = new DisplayTool();

    Context context;

    List<TalkListItem> talkListItemList = new ArrayList<>();

    /**
     * Created once per holder and reused for every bind; the constructor casts context to
     * Activity, so a non-Activity context throws ClassCastException here.
     */
    private final RecipeShareAndCollect talkSharePopwin;

    /**
     * View lookups happen once per holder, so refreshUI only sets content and listeners and never
     * searches the layout again.
     */
    public TalkShareHolder(View itemView, List<TalkListItem> list, Context context) {
        super(itemView);

        this.talkListItemList = list;
        this.context = context;
        circleAvatar = (CircleImageView) $(itemView,
                R.id.circle_iv_talk_item_avatar);
        typeImage = (ImageView) $(itemView, R.id.type_image);

        tvNickname = (TextView) $(itemView, R.id.tv_talk_item_nickname);
        tvTimeAgo = (TextView) $(itemView, R.id.tv_talk_item_time_ago);

        tvContent = (TextView) $(itemView, R.id.tv_talk_item_content);

        tvComment = (TextView) $(itemView, R.id.tv_talk_item_comment);
        tvLike = (TextView) $(itemView, R.id.tv_talk_item_like);
        tvRelay = (TextView) $(itemView, R.id.tv_talk_item_relay);
        tvRecipeFollow = (TextView) $(itemView, R.id.tv_recipe_follow);
        ivTalkUpToTop = (ImageView) $(itemView, R.id.iv_talk_up_to_top);

        linearListView = (LinearListView) $(itemView, R.id.linear_lv_comment_detail);

        llTalkShare = (LinearLayout) $(itemView, R.id.ll_talk_share);
        ivTalkShare = (ImageView) $(itemView, R.id.iv_talk_share);
        tvTalkShare = (TextView) $(itemView, R.id.tv_talk_share);
        talkSharePopwin = new RecipeShareAndCollect((Activity) context);
    }

    /**
     * Either fragment may be null; talkFragment takes priority, and followTalkFragment is used
     * whenever talkFragment is null, so at least one of them must be non-null or comment actions
     * throw NullPointerException.
     */
    public void refreshUI(final TalkItem talkItem, final int position, final SquareTalkFragment talkFragment, final FollowTalkFragment followTalkFragment) {
        String topicId = talkItem.getContentId();
        String topicName = talkItem.getContentName();
        String topicType = talkItem.getContentType();
        final String userId = talkItem.getUserid();
        // Only the value 1 shows the pin icon; every other value hides it, which also clears the
        // icon left over from a recycled row.
        if (talkItem.getTop() == 1) {
            ivTalkUpToTop.setVisibility(View.VISIBLE);
        } else {
            ivTalkUpToTop.setVisibility(View.GONE);
        }

        tvRecipeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(userId, tvRecipeFollow);
            }
        });
        // Sets the button's tag before the request goes out, so a reply that arrives after the row
        // was rebound to another author can be recognized and dropped.
        queryCurrentFollowState(userId, tvRecipeFollow);
        // Assumes every shared entry carries an attachment; a null attachment throws here.
        String imageId = talkItem.getAttachment().getImageid();
        ImageUtil.setWidgetNetImageWithSize(imageId, new DisplayTool().dip2px(40), ivTalkShare, true);
        tvTalkShare.setText(talkItem.getAttachment().getTitle());
        llTalkShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlTool.handleUrl(talkItem.getAttachment().getUrl(), context);
            }
        });

        // The size suffix is passed through to the image helper as given.
        ImageUtil.setWidgetNetImage(talkItem.getUserimageid(), ".jpg!s1",
                circleAvatar);

        // Known user types map to a badge drawable, and anything else clears it so a recycled row
        // does not keep the previous author's badge; a null user type throws.
        if (talkItem.getUsertype().equals("Professional")) {
            typeImage.setImageResource(R.drawable.top_p);
        } else if (talkItem.getUsertype().equals("Verified")) {
            typeImage.setImageResource(R.drawable.top_v);
        } else if (talkItem.getUsertype().equals("Business")) {
            typeImage.setImageResource(R.drawable.top_b);
        } else if (talkItem.getUsertype().equals("Editor")) {
            typeImage.setImageResource(R.drawable.top_e);
        } else {
            typeImage.setImageDrawable(null);
        }
        tvNickname.setText(talkItem.getUsername().trim());


        circleAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUserNameAvatarEvent(talkItem.getUserid());
            }
        });

        tvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUserNameAvatarEvent(talkItem.getUserid());
            }
        });

        // The whole @user list is serialized once and later appended to every @ link, so each link
        // carries all mentioned users, not only the matched one.
        atUserList = talkItem.getAtUserList();
        final String json = JsonTool.listToJson(atUserList);

        tvTimeAgo.setText(talkItem.getDisplaytime() + talkItem.getSplitText());

        String content = talkItem.getText();
        // Empty or null text hides the content view. Otherwise the plain text is set first, then
        // topic links, then @ links; the second pass reads the text back from the view, so the
        // spans added by the first pass stay in place.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
            addTopicLinker(topicId, topicName, topicType);
            addAtLinker(json);
        }
        String imageIds = talkItem.getImageids();
        String[] ids = imageIds.split(",");

        imgUrlList = new ArrayList<String>(Arrays.asList(ids));
        // setCompoundDrawables draws using the bounds as set, so each icon is given an explicit
        // 20dp square first; without setBounds it would not be drawn at the intended size.
        final Drawable drawableComment = context.getResources().getDrawable(
                R.mipmap.ic_comment);
        Drawable drawableRelay = context.getResources().getDrawable(
                R.drawable.talk_relay_icon);

        drawableComment.setBounds(0, 0, displayTool.dip2px(20),
                displayTool.dip2px(20));
        drawableRelay.setBounds(0, 0, displayTool.dip2px(20),
                displayTool.dip2px(20));

        tvComment.setCompoundDrawables(drawableComment, null, null, null);
        tvRelay.setCompoundDrawables(drawableRelay, null, null, null);
        tvComment.setText(talkItem.getCommentnum());

        // Blank user, name and comment id ask the fragment for a reply to the entry itself rather
        // than to one comment; the login check runs first and opens the login screen if needed.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canCommentOrLike()) {
                    return;
                }
                String talkId = talkItem.getId();
                if (talkFragment != null) {
                    talkFragment.doReviewEvent(talkId, "", "", "", position);
                } else {
                    followTalkFragment.doReviewEvent(talkId, "", "", "", position);
                }

            }
        });
        // The relay button is hidden on each bind, but its share listener is still attached.
        tvRelay.setVisibility(View.GONE);
        tvRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != talkItem) {
                    talkSharePopwin.showTopWindow(
                            R.layout.popwindows_share, talkItem, talkItem.getId(),
                            R.id.btn_right, false, "2");
                }
            }
        });

        // With no like state, the count, icon and listener are all cleared so the row cannot act
        // on a previous entry's like.
        likeState = talkItem.getTalkLikeWebPo();
        if (likeState != null) {
            tvLike.setText(likeState.getLikenum());
            Drawable likeDrawable;
            if (TextUtils.equals(likeState.getIsLike(), "1")) {
                likeDrawable = context.getResources().getDrawable(
                        R.mipmap.ic_liked);
            } else {
                likeDrawable = context.getResources().getDrawable(
                        R.mipmap.ic_like);
            }

            likeDrawable.setBounds(0, 0, displayTool.dip2px(20),
                    displayTool.dip2px(20));
            tvLike.setCompoundDrawables(likeDrawable, null, null, null);
            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canCommentOrLike()) {
                        return;
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("type", "like");
                    MobclickAgent.onEvent(context, "talk_clicked", hashMap);
                    // The new count comes from the text now shown, e.g. "5" while liked sends "0"
                    // with 4, and "5" while not liked sends "1" with 6. Text that is not a whole
                    // number throws NumberFormatException.
                    int likeNum = Integer.parseInt(tvLike.getText().toString());
                    if (TextUtils.equals(likeState.getIsLike(), "1")) {
                        // liked State
                        likeNum--;
                        clickLike(talkItem.getId(), "0", likeNum, talkItem);
                        // The flag flips right away, before the request finishes, so a second tap
                        // sends the opposite request; clickLike flips it back on failure.
                        likeState.setIsLike("0");
                    } else {
                        // unlike State
                        likeNum++;
                        clickLike(talkItem.getId(), "1", likeNum, talkItem);
                        likeState.setIsLike("1");
                    }
                }
            });
        } else {
            tvLike.setText("");
            tvLike.setCompoundDrawables(null, null, null, null);
            tvLike.setOnClickListener(null);
        }
        // A new adapter is made on every bind because the comment list belongs to the entry now
        // shown; an empty or null list hides the preview.
        commentPoList = talkItem.getCommentPoList();
        if (commentPoList != null && commentPoList.size() > 0) {
            linearListView.setVisibility(View.VISIBLE);
            commentAdapter = new CommentAdapter(context, commentPoList, false);
            linearListView.setAdapter(commentAdapter);
            // The current user id is read once per bind and compared with each comment's author
            // when a comment is tapped or long-pressed.
            final String meUid = new SharedPreferencesUtil()
                    .getUserid(context);
            final String talkId = talkItem.getId();
            commentAdapter
                    .setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, CommentPo commentPo) {
                            if (!canCommentOrLike()) {
                                return;
                            }
                            // Tapping your own comment asks for deletion without a reminder flag;
                            // tapping anyone else's starts a reply addressed to that comment's
                            // author and id.
                            String uid = commentPo.getUserid();
                            String user = commentPo.getUsername();
                            String commentId = commentPo.getId();
                            if (TextUtils.equals(uid, meUid)) {
                                if (talkFragment != null) {
                                    talkFragment.doDelCommentEvent(talkId, commentPo.getId(), false, true, position, commentPo);
                                } else {
                                    followTalkFragment.doDelCommentEvent(talkId, commentPo.getId(), false, true, position, commentPo);
                                }
                            } else {
                                if (talkFragment != null) {
                                    talkFragment.doReviewEvent(talkId, uid, user, commentId, position);
                                } else {
                                    followTalkFragment.doReviewEvent(talkId, uid, user, commentId, position);
                                }
                            }
                        }
                    });

            commentAdapter
                    .setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
                        @Override
                        public void onLongClick(View view, CommentPo commentPo) {
                            // Only the square fragment's login flag is checked here; when only the
                            // follow fragment is given, the long press goes on without a login
                            // check.
                            if (talkFragment != null && !talkFragment.isLogin) {
                                return;
                            }
                            // Flags sent per case: own comment (false, true), another user's
                            // comment on your own entry (true, true), and another user's comment
                            // on someone else's entry (true, false).
                            if (TextUtils.equals(commentPo.getUserid(), meUid)) {
                                // 点击删除自己需要删除的评论，不需要提醒
                                if (talkFragment != null) {
                                    talkFragment.doDelCommentEvent(talkId, commentPo.getId(), false, true, position, commentPo);
                                } else {
                                    followTalkFragment.doDelCommentEvent(talkId, commentPo.getId(), false, true, position, commentPo);
                                }

                            } else {
                                if (TextUtils.equals(talkItem.getUserid(),
                                        meUid)) {
                                    // 删除别人对自己公开的评论,需要进行提醒
                                    if (talkFragment != null) {
                                        talkFragment.doDelCommentEvent(talkId, commentPo.getId(), true, true, position, commentPo);
                                    } else {
                                        followTalkFragment.doDelCommentEvent(talkId, commentPo.getId(), true, true, position, commentPo);
                                    }

                                } else {
                                    if (talkFragment != null) {
                                        talkFragment.doDelCommentEvent(talkId, commentPo.getId(), true, false, position, commentPo);
                                    } else {
                                        followTalkFragment.doDelCommentEvent(talkId, commentPo.getId(), true, false, position, commentPo);
                                    }

                                }

                            }
                        }
                    });
            // The "more" row opens the detail screen with the entry id and author id, then logs a
            // detail click event.
            commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {
                @Override
                public void onMoreItemClick(View view) {
                    Intent intent = new Intent(context, TalkDetailActivity.class);
                    intent.putExtra("talkId", talkId);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("type", "detail");
                    MobclickAgent.onEvent(context, "talk_clicked", hashMap);
                }
            });
        } else {
            linearListView.setVisibility(View.GONE);
        }

    }

    /**
     * Unchecked generic lookup: the caller's target type decides the cast, so a mismatched view
     * type throws ClassCastException at the assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(View view, int id) {
        return (T) (view.findViewById(id));
    }

    /**
     * The author's own entry gets an empty, non-clickable button and sends no request. Otherwise
     * the follow state is fetched, and the reply is applied only if the button's tag still equals
     * this author id. followUid must be non-null.
     */
    private void queryCurrentFollowState(final String followUid, final TextView
            tvRecipeFollow) {
        tvRecipeFollow.setTag(followUid);
        String userid = new SharedPreferencesUtil().getUserid(context);
        if (followUid.equals(userid)) {
            tvRecipeFollow.setText("");
            tvRecipeFollow.setClickable(false);
        } else {
            RequestParams params = new RequestParams();
            params.put("frienduid", followUid);
            AsyncHttpResponseHandler asyncHttpResponseHandler = new
                    AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            Map<String, String> resultMap = JsonTool
                                    .jsonStr2Map(content);
                            if (resultMap != null && followUid.equals(tvRecipeFollow.getTag())) {
                                String state = resultMap.get("state");
                                // Only state "200" is acted on. isfollow "0" shows the follow
                                // button, "1" hides it, and any other value leaves the text from
                                // the previous bind unchanged.
                                if (TextUtils.equals(state, "200")) {
                                    String isFollow = resultMap.get("isfollow");
                                    if (TextUtils.equals(isFollow, "0")) {
                                        tvRecipeFollow.setText("＋关注");
                                        tvRecipeFollow.setClickable(true);
                                    } else if (TextUtils.equals(isFollow, "1")) {
                                        tvRecipeFollow.setText("");
                                        tvRecipeFollow.setClickable(false);
                                    }
                                }
                            }
                        }

                        // A failed query changes nothing, so the button keeps whatever text and
                        // clickability it had before.
                        @Override
                        public void onFailure(Throwable e, String content) {
                            super.onFailure(e, content);
                        }
                    };
            HttpRequestUtils.post(Constant.QUERY_CURRENT_FOLLOW_STATE, params,
                    asyncHttpResponseHandler);
        }
    }

    /**
     * Posts a follow request for the given user. This endpoint reports success as state "1", not
     * the "200" the state query uses. Unlike the query, the reply is not checked against the
     * button's tag.
     */
    private void follow(String userId, final TextView tvRecipeFollow) {
        RequestParams params = new RequestParams();
        params.put("frienduid", userId);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Map<String, String> resultMap = JsonTool.jsonStr2Map(content);
                        if (resultMap != null && resultMap.size() > 0) {
                            String state = resultMap.get("state");
                            if (TextUtils.equals(state, "1")) {
                                tvRecipeFollow.setText("");
                                tvRecipeFollow.setClickable(false);
                                ToastUtil.show("关注成功");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        super.onFailure(e, content);
                        // A network failure only shows a toast; the button stays clickable so the
                        // user can try again.
                        ToastUtil.show("网络异常");
                    }
                };

        HttpRequestUtils.post(Constant.FOLLOW_SOME_ONE, params, asyncHttpResponseHandler);
    }

    /**
     * Opens the tapped user's profile, passing their id under the key "id"; used by both the
     * avatar and the nickname.
     */
    private void clickUserNameAvatarEvent(String userId) {
        Intent intent = new Intent(context, MeHomePageActivity.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    /**
     * Has a side effect: when no user is logged in it opens the login screen before returning
     * false, so callers just return.
     */
    private boolean canCommentOrLike() {
        GetUser getUser = new GetUser(context);
        boolean isLogin = getUser.isLogin();
        if (!isLogin) {
            // 用户未登录,不能评论、点赞
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    private void addTopicLinker(String topicId, String topicName, String
            topicType) {
        // 添加话题链接
        String web = "talk_topic";
        web = "topic://" + web;// web域
        web = String.format("%s/?%s=", web, "uid");
        final String topicName1 = topicName;
        final String topicType1 = topicType;
        final String topicId1 = topicId;
        Linkify.addLinks(
                tvContent,
                Pattern.compile("#([^\\\\#|.]+)#"),
                web,
                null,
                new Linkify.TransformFilter() {

                    @Override
                    public String transformUrl(Matcher match, String url) {
                        // The entry's own topic id is appended to every topic link; only the
                        // suffix differs. With topic name "Soup", id "12" and type "recipe",
                        // "#Soup#" yields "Soup&12_recipe" and "#Bread#" yields "Bread&12_normal",
                        // and Linkify puts the prefix in front of each.
                        String v = match.group(1);
                        if (TextUtils.equals(v, topicName1)) {

                            return v + "&" + topicId1
                                    + "_" + topicType1;
                        } else {
                            return v + "&" + topicId1
                                    + "_normal";
                        }

                    }
                });
        // 话题高亮字体颜色
        tvContent
                .setLinkTextColor(context.getResources().getColor(
                        R.color.fffc000));
        // 话题取消下划线
        Spannable spannable = new SpannableString(tvContent.getText());
        // For each link span, a second span covering the same range turns underline drawing off,
        // so links keep the highlight color but lose the default underline. The spans are applied
        // to a copy, which is then set back on the view.
        URLSpan[] spanArray = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        for (URLSpan urlSpan : spanArray) {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan), 0);
        }
        tvContent.setText(spannable);
    }

    public void addAtLinker(final String json) {
        String user = "user://me_home";
        final Pattern pattern = Pattern
                .compile("@[^\\s]+\\s?");
        user = String.format("%s/%s=", user, "username");
        Linkify.addLinks(tvContent, pattern, user, null,
                new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(Matcher match, String url) {
                        return match.group() + "&" + json;
                    }
                });
        tvContent
                .setLinkTextColor(context.getResources().getColor(
                        R.color.fffc000));
        // Runs after the topic pass, so this loop again removes underlines from every link span in
        // the text, topic links included.
        Spannable spannable = new SpannableString(tvContent.getText());
        URLSpan[] spanArray = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        for (URLSpan urlSpan : spanArray) {
            spannable.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan), 0);
        }
        tvContent.setText(spannable);
    }

    /**
     * Icon, count text and the model's like number change only when the reply has state "200". Any
     * other reply, or a network failure, sets the model's flag back to the opposite of the
     * requested value, undoing the flip made in the click listener; the displayed count was never
     * changed in that case.
     */
    private void clickLike(String talkId, final String isLike, final int
            likeNum, final TalkItem talkItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("talkid", talkId);
        requestParams.put("isLike", isLike);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Map<String, String> resultMap = JsonTool
                                .jsonStr2Map(content);
                        if (resultMap != null) {
                            String state = resultMap.get("state");
                            if (TextUtils.equals(state, "200")) {
                                Drawable drawable;
                                if (TextUtils.equals(isLike, "1")) {
                                    drawable = context.getResources()
                                            .getDrawable(R
                                                    .mipmap.ic_liked);
                                } else {
                                    drawable = context.getResources()
                                            .getDrawable(R
                                                    .mipmap.ic_like);
                                }
                                drawable.setBounds(0, 0, displayTool
                                        .dip2px(20), displayTool
                                        .dip2px(20));
                                tvLike.setCompoundDrawables(drawable, null,
                                        null, null);
                                // likeNum was computed at click time from the text then shown, so
                                // the count displayed is that value, not a count returned by the
                                // server.
                                tvLike.setText("" + likeNum);
                                talkItem.getTalkLikeWebPo().setIsLike(
                                        isLike);
                                talkItem.getTalkLikeWebPo().setLikenum(
                                        "" + likeNum);
                            } else {
                                talkItem.getTalkLikeWebPo().setIsLike(
                                        TextUtils.equals(isLike, "1") ? "0" : "1");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        super.onFailure(e, content);
                        talkItem.getTalkLikeWebPo().setIsLike(
                                TextUtils.equals(isLike, "1") ? "0" : "1");
                    }
                };
        HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, requestParams,
                asyncHttpResponseHandler);
    }
}
