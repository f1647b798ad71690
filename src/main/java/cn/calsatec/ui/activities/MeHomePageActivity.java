/*
 * Shows one user's profile page, chosen by the "id" extra or by a mention link in the intent data.
 * Two requests run from onCreate: GET_ME_CENTER_DATA fills the header, the counts, the album and
 * recipe grids and the teaching list, and GET_ME_CENTER_TALK loads the first page of talks. Later
 * talk pages load when the scroll view reaches its bottom, using the last loaded talk's id as the
 * cursor. On another user's page the follow button uses the follow-state query and the follow and
 * unfollow calls; on one's own page it opens Setting for a result. talkItemList, talkNum,
 * isLoadingTalk and talkItemFlag are shared by the paging, the date grouping and the "update_talk"
 * receiver, which removes deleted talks.
 */
package cn.calsatec.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.OpenTeachAdapter;
import cn.calsatec.bean.OnlineTeachPro;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.AtUser;
import cn.calsatec.model.MeHomePage;
import cn.calsatec.model.TalkItem;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.adapter.CommonAdapter;
import cn.calsatec.ui.adapter.MeCenterTalkAdapter;
import cn.calsatec.ui.user.PrivateMessage;
import cn.calsatec.ui.weibo.FansList;
import cn.calsatec.ui.weibo.FollowList;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.BitmapBlurHelper;
import cn.calsatec.util.ClickUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.viewholder.CommonViewHolder;
import cn.calsatec.widget.FullyLinearLayoutManager;
import cn.calsatec.widget.NoScrollGridView;
import cn.calsatec.widget.NoScrollListView;
import cn.calsatec.widget.NoScrollRecyclerView;
import cn.calsatec.widget.ObservableScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人主页
 */
public class MeHomePageActivity extends BaseActivity {

    /**
     * Intent extra key written by UserJumpToMeHomeActivity and read in initEvent to pick the user
     * whose page is shown.
     */
    private static final String EXTRA_USER_ID = "id";
    /**
     * Sent as the "fromPage" extra when opening an album or a recipe from this page.
     */
    public static final String ME_HOME_PAGE = "ME_HOME_PAGE";
    /**
     * Request code for the Setting screen; onActivityResult reloads the profile when it returns
     * RESULT_OK.
     */
    private final int EDIT = 4;
    private ObservableScrollView mScrollView;
    private DisplayTool displayTool;
    private Context context;
    /**
     * Stays null until the first profile response with state "200"; the message button ignores
     * clicks while it is null, because it needs the profile's title.
     */
    private MeHomePage meHomePage;
    private RelativeLayout rlMineLoginBg;
    private CircleImageView circleAvatar;// 1.头像
    private ImageView ivGender;// 2.性别
    private ImageView ivMedal;//3.等级
    private TextView tvNickname;// 4.昵称
    private TextView tvIntro;// 5.简介
    private TextView btnAttention;//6.关注按钮
    private LinearLayout llAttention;//7.关注
    private TextView tvAttention;//8.关注人
    private LinearLayout llFans;//9.粉丝
    private TextView tvFans;//10.粉丝
    private LinearLayout llSpecial;//12.专辑
    private TextView tvSpecialNum;//13.专辑
    private NoScrollGridView specialGridView;//14.专辑项
    private LinearLayout llRecipe;//15.菜谱
    private TextView tvRecipeNum;//16.菜谱
    private LinearLayout llQuestion; // 17.问答
    private TextView tvQuestionNum; // 18.问答
    private NoScrollGridView recipeGridView;//19.菜谱项
    private TextView tvTalkNum;//22.说说
    private NoScrollListView mListView;//23.说说列表项
    private LinearLayout llFooter;//底部
    private TextView tvMeCenterBottom;
    private ProgressBar pbFooter;//24.加载更多progress
    private TextView tvFooter;//25.加载更多文本
    private List<MeHomePage.Special> specialList = new ArrayList<>();
    private List<MeHomePage.Recipe> recipeList = new ArrayList<>();
    /**
     * Holds every talk page loaded so far; setTalkData builds the adapter over this same list, so
     * removals in UpdateTalkReceiver show after notifyDataSetChanged.
     */
    private List<TalkItem> talkItemList = new ArrayList<>();
    private String userId;
    /**
     * Paging cursor: the id of the last loaded talk, sent as lastTalkid; the first request sends
     * "0".
     */
    private String lastTalkid;
    /**
     * The last talk whose date is still shown; sortTalkData compares each new item's day with it,
     * also across pages.
     */
    private TalkItem talkItemFlag;
    /**
     * The logged-in user's id from SharedPreferencesUtil; an empty value makes the follow button
     * open LoginActivity.
     */
    private String myId = "";
    /**
     * Set by the follow-state query and by follow and unFollow; when true, the follow button asks
     * for confirmation before it unfollows.
     */
    private boolean hasFollowed = false;
    private boolean isMyId = false;
    /**
     * Counts kept as strings and forwarded to the album, recipe and fans list screens.
     */
    private String recipeNum = "0";
    private String specialNum = "0";
    /**
     * Total talk count parsed from the profile; paging continues only while fewer talks than this
     * are loaded, so it stays 0 until the profile arrives.
     */
    private int talkNum = 0;
    private String fansNum = "0";
    /**
     * When both this flag and isFromSetting are true, leaving the page sets RESULT_OK so the
     * caller knows the profile was edited.
     */
    private Boolean isMineActivity = false;
    private Boolean isFromSetting = false;
    private UpdateTalkReceiver updateTalkReceiver = new UpdateTalkReceiver();
    private List<AtUser> atUserList = new ArrayList<>();
    private MeCenterTalkAdapter talkAdapter;
    /**
     * True until setTalkData first runs; it tells sortTalkData that there is no talkItemFlag from
     * an earlier page yet.
     */
    private boolean isFirstLoad = true;
    /**
     * Set while a talk request is in flight, so repeated scroll events at the bottom do not send
     * the same cursor twice.
     */
    private boolean isLoadingTalk = false;
    private ImageView type_image;

    private TextView tvTeachTitle;
    private NoScrollRecyclerView teachRecyclerView;
    private TextView tvMore;


    /**
     * Only attaches a click listener to the given view; the page opens when that view is tapped,
     * with userId as the EXTRA_USER_ID extra.
     */
    static public void UserJumpToMeHomeActivity(final Context context, View view, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MeHomePageActivity.class);
                intent.putExtra(EXTRA_USER_ID, userId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_center);
        context = this;
        // initView must run before initEvent, which attaches listeners to the views found there
        // and also sets userId, which both loads below need.
        initView();
        initEvent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_talk");
        // Registered here and unregistered in onDestroy; it lets another screen report a deleted
        // talk to this one.
        registerReceiver(updateTalkReceiver, filter);

        loadMeHomePageData(userId);
        // The first talk page uses "0" as its cursor; later pages pass the id of the last loaded
        // talk.
        loadMeTalkData(userId, "0");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        displayTool = new DisplayTool(this);
        tvTitle.setText("个人中心");
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_me_home_message);
        // The bounds make the message icon 5 px smaller than its minimum size in each direction;
        // setCompoundDrawables draws only drawables whose bounds are set.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 5, drawable.getMinimumHeight() - 5);
        btnRight.setCompoundDrawables(drawable, null, null, null);
        mScrollView = (ObservableScrollView) $(R.id.scroll_view_me_center);
        type_image = (ImageView) $(R.id.type_image);
        circleAvatar = (CircleImageView) $(R.id.circle_me_home_avatar);
        tvNickname = (TextView) $(R.id.tv_me_home_nickname);
        tvIntro = (TextView) $(R.id.tv_me_home_intro);
        btnAttention = (TextView) $(R.id.btn_me_home_attention);
        llAttention = (LinearLayout) $(R.id.ll_me_home_attention);
        tvAttention = (TextView) $(R.id.tv_me_home_attention);
        llFans = (LinearLayout) $(R.id.ll_me_home_fans);
        tvFans = (TextView) $(R.id.tv_me_home_fans);
        llSpecial = (LinearLayout) $(R.id.ll_me_home_special);
        tvSpecialNum = (TextView) $(R.id.tv_me_home_special_num);
        specialGridView = (NoScrollGridView) $(R.id.no_scroll_gv_me_home_special);
        llRecipe = (LinearLayout) $(R.id.ll_me_home_recipe);
        tvRecipeNum = (TextView) $(R.id.tv_me_home_recipe_num);
        llQuestion = (LinearLayout) $(R.id.ll_me_home_question);
        tvQuestionNum = (TextView) $(R.id.tv_me_home_question_num);
        recipeGridView = (NoScrollGridView) $(R.id.no_scroll_gv_me_home_recipe);
        tvTalkNum = (TextView) $(R.id.tv_me_home_talk_num);
        mListView = (NoScrollListView) $(R.id.no_scroll_lv_me_home_talk);
        llFooter = (LinearLayout) $(R.id.i_ll_me_center_footer);
        ivGender = (ImageView) $(R.id.iv_user_gender);
        ivMedal = (ImageView) $(R.id.iv_user_medal);
        tvMeCenterBottom = (TextView) $(R.id.tv_me_center_bottom);
        // The footer's progress bar and text are found inside the included footer layout.
        pbFooter = (ProgressBar) llFooter.findViewById(R.id.loadMoreProgressBar);
        tvFooter = (TextView) llFooter.findViewById(R.id.loadMoreText);
        rlMineLoginBg = (RelativeLayout) $(R.id.rl_mine_login_bg);

        tvTeachTitle = (TextView) $(R.id.tv_teach_title);
        teachRecyclerView = (NoScrollRecyclerView) $(R.id.teach_recycler_view);
        tvMore = (TextView) $(R.id.tv_more);

        // INVISIBLE keeps the footer's space in the layout, unlike GONE.
        llFooter.setVisibility(View.INVISIBLE);

        mScrollView.setFocusable(true);
        mScrollView.requestFocus();
    }

    private void initEvent() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the profile has loaded, because PrivateMessage needs the
                // profile title as the chat partner's name.
                boolean isLogin = new GetUser(MeHomePageActivity.this).isLogin();
                if (meHomePage == null) return;
                if (!isLogin) {
                    Intent intent = new Intent(MeHomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MeHomePageActivity.this, PrivateMessage.class);
                    intent.putExtra("talkusername", meHomePage.getTitle());
                    intent.putExtra("uid", userId);
                    startActivity(intent);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is returned only when the page was opened as the user's own page and
                // Setting reported an edit.
                if (isFromSetting && isMineActivity) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });

        btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(myId)) {
                    Intent intent = new Intent(MeHomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // On one's own page the button reads as the edit button (set in
                    // loadMeHomePageData) and opens Setting, whose RESULT_OK triggers a profile
                    // reload.
                    if (isMyId) {
                        Intent intent = new Intent(MeHomePageActivity.this, Setting.class);
                        startActivityForResult(intent, EDIT);
                    } else {
                        // Following again is never sent while hasFollowed is true; unfollowing
                        // goes through the confirmation dialog.
                        if (hasFollowed) {
                            dialog();
                        } else {
                            follow();
                        }
                    }
                }
            }
        });

        llAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeHomePageActivity.this, FollowList.class);
                intent.putExtra("id", userId);
                startActivity(intent);
            }
        });

        llFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeHomePageActivity.this, FansList.class);
                intent.putExtra("id", userId);
                intent.putExtra("fans", fansNum);
                startActivity(intent);
            }
        });
        // userId comes from the EXTRA_USER_ID extra and may be replaced below when the intent
        // carries a mention link.
        userId = getIntent().getExtras().getString(EXTRA_USER_ID);

        // For a mention link, the text after the first '=' is split on '&': the first part is the
        // nickname with one wrapping character at each end, and the second is a JSON list of
        // AtUser. The user whose nickname matches supplies userId. For example, a 7-character
        // first part becomes its middle 5 characters through substring(1, 6).
        Uri data = getIntent().getData();
        if (data != null) {
            String at = data.toString();
            at = at.split("=")[1];
            String[] vars = at.split("&");
            String atUser = vars[0];
            String atUserlist = vars[1];
            if (!(atUserList.size() <= 0)) {
                atUserList.clear();
            }
            atUserList = JsonTool.jsonToAtUserList(atUserlist);
            for (AtUser atUser_ :
                    atUserList) {
                if (atUser_.getNickname().equals(atUser.substring(1,atUser.length()-1))) {
                    userId=atUser_.getId();
                    break;
                }
            }
        }

        // Set by the caller when this page is opened as the user's own profile; it is used only
        // when the page returns its result.
        isMineActivity = getIntent().getBooleanExtra("isMineActivity", false);
        myId = new SharedPreferencesUtil().getUserid(this);
        // Own page: the message button is hidden and no follow state is queried. Any other user:
        // the button is shown and the follow label is fetched.
        if (TextUtils.equals(userId, myId)) {
            isMyId = true;
            btnRight.setVisibility(View.GONE);
        } else {
            isMyId = false;
            btnRight.setVisibility(View.VISIBLE);
            queryCurrentFollowState(userId);
        }
        llSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeHomePageActivity.this, MeCenterSpecial.class);
                intent.putExtra("userId", userId);
                intent.putExtra("specialNum", specialNum);
                startActivity(intent);
            }
        });
        llRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeHomePageActivity.this, MeCenterRecipe.class);
                intent.putExtra("userId", userId);
                intent.putExtra("recipeNum", recipeNum);
                startActivity(intent);
            }
        });

        llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeHomePageActivity.this, MineQuestionAnswerActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });

        // On each ACTION_MOVE, the content is at the bottom when the child's measured height is at
        // most the viewport height plus scrollY. For example, content 2000, view 800 and scrollY
        // 1200 gives 2000 <= 2000, so the next page may load.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //手指滑动时
                if(MotionEvent.ACTION_MOVE == motionEvent.getAction()){
                    //判断滚动到顶部
                    if(view.getScrollY() <= 0 ){
                        Log.d("scroll view","top");
                    }else {
                        if(mScrollView.getChildAt(0).getMeasuredHeight() <= view.getHeight()+ view.getScrollY() ) {
                            Log.d("scroll view","bottom");
                            // ClickUtils.isFastDoubleClick drops moves that come too soon after
                            // the last one, so a single drag does not start several loads.
                            if (ClickUtils.isFastDoubleClick()) {
                                return false;
                            }
                            if (talkItemList != null && talkItemList.size() > 0) {
                                int num = talkItemList.size();
                                // More talks exist while the loaded count is below the profile's
                                // total; otherwise the end text replaces the footer.
                                if (num < talkNum) {
                                    if (isLoadingTalk) {
                                        return false;
                                    }
                                    llFooter.setVisibility(View.VISIBLE);
                                    // The cursor for the next page is the id of the last talk
                                    // already shown.
                                    lastTalkid = talkItemList.get(num - 1).getId();
                                    loadMeTalkData(userId, lastTalkid);
                                } else {
                                    llFooter.setVisibility(View.GONE);
                                    tvMeCenterBottom.setVisibility(View.VISIBLE);
                                    // The bottom text depends on whose page this is: one's own
                                    // page invites the user to write a post, and any other page
                                    // says there is no more.
                                    if (TextUtils.equals(userId, myId)) {
                                        isMyId = true;
                                        tvMeCenterBottom.setText("快去写食话吧");
                                    } else {
                                        isMyId = false;
                                        tvMeCenterBottom.setText("已经没有更多了");
                                    }
                                }
                            } else {
                                llFooter.setVisibility(View.GONE);
                                tvMeCenterBottom.setVisibility(View.VISIBLE);
                                if (TextUtils.equals(userId, myId)) {
                                    isMyId = true;
                                    tvMeCenterBottom.setText("快去写食话吧");
                                } else {
                                    isMyId = false;
                                    tvMeCenterBottom.setText("已经没有更多了");
                                }
                            }
                        }
                    }
                }
                // Returning false lets the scroll view handle the touch as usual; this listener
                // only watches.
                return false;
            }
        });
    }


    private void setScrollView(ScrollView sv) {
        //判断滚动到顶部
        if (sv.getScrollY() <= 0) {

        } else {
            //判断滚动到底部
            if (sv.getChildAt(0).getMeasuredHeight() == sv.getHeight() + sv.getScrollY()) {
                //加载更多功能的代码
                ClickUtils.isFastDoubleClick();
                if (talkItemList != null && talkItemList.size() > 0) {
                    int num = talkItemList.size();
                    if (num < talkNum) {
                        llFooter.setVisibility(View.VISIBLE);
                        lastTalkid = talkItemList.get(num - 1).getId();
                        loadMeTalkData(userId, lastTalkid);
                    } else {
                        pbFooter.setVisibility(View.GONE);
                        tvFooter.setText("已经没有更多了");
                        llFooter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 加载个人中心数据
     */
    private void loadMeHomePageData(String userId) {
        RequestParams params = new RequestParams();
        params.put("id", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map map = JsonTool.parseJson2Map(content);
                // An empty or unparsable response leaves the page unchanged; a state other than
                // "200" shows a toast with that state and stops.
                if (map == null || map.size() <= 0) return;
                String state = map.get("state").toString();
                if (TextUtils.equals(state, "200")) {
                    String data = map.get("data").toString();
                    meHomePage = JsonTool.jsonToMeHomePage(data);
                } else {
                    ToastUtil.show("网络异常(" + state + ")");
                    return;
                }
                if (meHomePage != null) {
                    // Sex "1" shows the boy icon; any other value, null included, shows the girl
                    // icon.
                    if (TextUtils.equals("1", meHomePage.getSex())) {
                        ivGender.setImageResource(R.drawable.me_boy);
                    } else {
                        ivGender.setImageResource(R.drawable.me_gir);
                    }

                    String medal = meHomePage.getMedal();
                    // "gold", "silver" and "copper" map to medals a, b and c; any other value,
                    // null included, shows medal d.
                    if (TextUtils.equals("gold", medal)) {
                        ivMedal.setImageResource(R.drawable.medal_a);
                    } else if (TextUtils.equals("silver", medal)) {
                        ivMedal.setImageResource(R.drawable.medal_b);
                    } else if (TextUtils.equals("copper", medal)) {
                        ivMedal.setImageResource(R.drawable.medal_c);
                    } else {
                        ivMedal.setImageResource(R.drawable.medal_d);
                    }

                    if (meHomePage != null && meHomePage.getType() != null) {
                        // "Normal" hides the account badge; the four named types choose its image,
                        // and any other type shows the view without changing its image.
                        if (meHomePage.getType().equals("Normal")) {
                            type_image.setVisibility(View.GONE);
                        } else {
                            type_image.setVisibility(View.VISIBLE);
                            if (meHomePage.getType().equals("Professional")) {
                                type_image.setImageResource(R.drawable.top_p);
                            } else if (meHomePage.getType().equals("Verified")) {
                                type_image.setImageResource(R.drawable.top_v);
                            } else if (meHomePage.getType().equals("Business")) {
                                type_image.setImageResource(R.drawable.top_b);
                            } else if (meHomePage.getType().equals("Editor")) {
                                type_image.setImageResource(R.drawable.top_e);
                            }
                        }
                    }

                    // The avatar is loaded at 100 dp converted to pixels; tapping it opens
                    // HDAvatarActivity with the same image id.
                    ImageUtil.setWidgetNetImageWithSize(meHomePage.getImageid(), displayTool.dip2px(100.0), circleAvatar, true);
                    circleAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), HDAvatarActivity.class);
                            intent.putExtra("imgid", meHomePage.getImageid());
                            startActivity(intent);
                        }
                    });

                    // The same image id is loaded again from Constant.RECIPEPIC with ".jpg" added,
                    // blurred with radius 8 and set as the header background once loading
                    // completes.
                    String imageid = Constant.RECIPEPIC + meHomePage.getImageid() + ".jpg";
                    ImageLoader.getInstance().loadImage(imageid, ImageUtil.getDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            Bitmap blurred = BitmapBlurHelper.doBlur(MeHomePageActivity.this, bitmap, 8.0F);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurred);
                            rlMineLoginBg.setBackgroundDrawable(bitmapDrawable);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    // With a null title the method returns here, so the nickname, intro, counts,
                    // grids, talk count and teaching list are all left as they were.
                    if (meHomePage.getTitle() == null) return;
                    String title = meHomePage.getTitle().trim();
                    // Long names are cut to 9 characters plus "..."; a 12-character name shows its
                    // first 9 followed by "...".
                    if (title.length() > 9) {
                        title = title.substring(0, 9) + "...";
                    }
                    tvNickname.setText(title);
                    String profile = meHomePage.getProfile();
                    if (profile != null) {
                        profile = profile.trim();
                    }
                    // An empty or whitespace-only profile shows a placeholder intro.
                    if (TextUtils.isEmpty(profile)) {
                        tvIntro.setText("这个家伙很懒，什么都没写~");
                    } else {
                        tvIntro.setText(profile);
                    }

                    // Only one's own page relabels the button as the edit button; on other pages
                    // its label comes from queryCurrentFollowState.
                    if (isMyId) {
                        btnAttention.setText("编辑个人资料");
                        btnAttention.setTextColor(getResources().getColor(R.color.fffc000));
                        Drawable drawable = getResources().getDrawable(R.drawable.me_page_center_edit);
                        drawable.setBounds(0, 0, displayTool.dip2px(15.0), displayTool.dip2px(15.0));
                        btnAttention.setCompoundDrawables(drawable, null, null, null);
                    }

                    String followsCount = meHomePage.getFollowsCount();
                    // Empty follow and fan counts show "0"; fansNum is also kept for the FansList
                    // extra.
                    if (TextUtils.isEmpty(followsCount)) followsCount = "0";
                    tvAttention.setText(followsCount);

                    fansNum = meHomePage.getFansCount();
                    if (TextUtils.isEmpty(fansNum)) fansNum = "0";
                    tvFans.setText(fansNum);
                    // These counts are shown and forwarded to MeCenterSpecial and MeCenterRecipe
                    // as received, without a "0" default.
                    specialNum = meHomePage.getCollectionSortCount();
                    tvSpecialNum.setText(specialNum);
                    recipeNum = meHomePage.getRecipeCount();
                    tvRecipeNum.setText(recipeNum);
                    tvQuestionNum.setText(meHomePage.getQaCount());

                    specialList = meHomePage.getCollectionSortList();
                    setSpecialData(specialList);
                    recipeList = meHomePage.getRecipeList();
                    setRecipeData(recipeList);

                    String talkCount = meHomePage.getTalkCount();
                    tvTalkNum.setText(talkCount);
                    // The talk total enables paging; a total of zero hides the load-more footer at
                    // once.
                    if (!TextUtils.isEmpty(talkCount)) {
                        talkNum = Integer.parseInt(talkCount);
                        if (talkNum == 0) {
                            llFooter.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The teaching section is filled only when the profile has at least one entry.
                    if (meHomePage.getOnlineTeachList() != null && meHomePage.getOnlineTeachList().size() > 0) {
                        initTeachView(meHomePage.getOnlineTeachList());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.GET_ME_CENTER_DATA, params, handler);
    }

    /**
     * Shows the teaching title and list. The "more" link appears when the server count is above 2,
     * and the list is cut to its first 2 entries; for example, 5 entries show 2 plus the link. The
     * link opens MoreVideoTeachActivity with this profile's id as teachId.
     */
    private void initTeachView(List<OnlineTeachPro> list) {
        tvTeachTitle.setVisibility(View.VISIBLE);
        teachRecyclerView.setVisibility(View.VISIBLE);
        if (meHomePage.getOnlineTeachCount() != null && Integer.parseInt(meHomePage.getOnlineTeachCount()) > 2) {//看更多
            tvMore.setVisibility(View.VISIBLE);
        }
        if (list.size() > 2) {
            // subList returns a view of the first two entries, not a copy.
            list = list.subList(0, 2);
        }
        OpenTeachAdapter teachAdapter = new OpenTeachAdapter(context, list);
        teachRecyclerView.setAdapter(teachAdapter);
        teachRecyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoreVideoTeachActivity.class);
                intent.putExtra("teachId", meHomePage.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 说说列表
     *
     * @param lastId 已加载的最后一条说说的id
     */
    private void loadMeTalkData(String userId, String lastId) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("lastTalkid", lastId);
        // Set before the request and cleared in both callbacks, so the scroll listener skips new
        // loads while this one is running.
        isLoadingTalk = true;
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                isLoadingTalk = false;
                Map map = JsonTool.parseJson2Map(content);
                if (map != null && map.size() > 0) {
                    String state = map.get("state").toString();
                    if (TextUtils.equals(state, "200")) {
                        String jsonlist = map.get("list").toString();
                        // This local list is only the new page; sortTalkData appends it to the
                        // field of the same name.
                        List<TalkItem> talkItemList = JsonTool.jsonToTalkItemList(jsonlist);
                        sortTalkData(talkItemList);
                    } else {
                        ToastUtil.show("网络异常(" + state + ")");
                    }
                }
                // The footer is hidden after every response, whether or not it succeeded.
                llFooter.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
                isLoadingTalk = false;
                llFooter.setVisibility(View.INVISIBLE);
            }
        };
        HttpRequestUtils.post(Constant.GET_ME_CENTER_TALK, params, handler);
    }

    /**
     * Groups talks by day so the date shows only on the first talk of each day. Each addtime's day
     * part (the text before the first space) is compared with talkItemFlag, and a match blanks
     * that talk's addtime. For example, "D1 10:00", "D1 12:00", "D2 09:00" keeps the first, blanks
     * the second and makes the third the new flag. The first item of a later page is compared with
     * the flag left by the previous page. An empty page shows the end text instead.
     */
    private void sortTalkData(List<TalkItem> listData) {
        if (listData != null && listData.size() > 0) {
            int size = listData.size();
            if (isFirstLoad) {
                // On the first page nothing earlier exists, so the first talk always keeps its
                // date and becomes the flag.
                talkItemFlag = listData.get(0);
            } else {
                if (TextUtils.equals(listData.get(0).getAddtime().split(" ")[0], talkItemFlag.getAddtime().split(" ")[0])) {
                    listData.get(0).setAddtime("");
                } else {
                    talkItemFlag = listData.get(0);
                }
            }
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    String addTimeFlag = talkItemFlag.getAddtime().split(" ")[0];
                    TalkItem talkItem = listData.get(i);
                    String addTime = talkItem.getAddtime().split(" ")[0];
                    if (TextUtils.equals(addTimeFlag, addTime)) {
                        talkItem.setAddtime("");
                    } else {
                        talkItemFlag = talkItem;
                    }
                }
            }
            // New talks are appended to the shared list before the adapter is rebuilt over it.
            talkItemList.addAll(listData);
            setTalkData(talkItemList);
        } else {
            llFooter.setVisibility(View.GONE);
            tvMeCenterBottom.setVisibility(View.VISIBLE);
            if (TextUtils.equals(userId, myId)) {
                isMyId = true;
                tvMeCenterBottom.setText("快去写食话吧");
            } else {
                isMyId = false;
                tvMeCenterBottom.setText("已经没有更多了");
            }
        }
    }

    /**
     * The grid is the screen width less 30 dp, and each album image is a square of (grid width -
     * 30 dp) / 2. For example, on a 1080 px screen where 30 dp is 90 px, the grid is 990 px and
     * each square is 450 px. A null or empty list hides the grid.
     */
    private void setSpecialData(final List<MeHomePage.Special> specialList) {
        if (specialList == null || specialList.size() == 0) {
            specialGridView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = specialGridView.getLayoutParams();
        final int width = displayTool.getwScreen() - displayTool.dip2px(30.0);
        params.width = width;
        specialGridView.setLayoutParams(params);
        specialGridView.setAdapter(new CommonAdapter<MeHomePage.Special>(this, specialList, R.layout.view_me_home_special_item) {
            @Override
            public void convert(CommonViewHolder holder, MeHomePage.Special item, int position) {
                ImageView ivSpecialImg = (ImageView) holder.getView(R.id.iv_me_home_special_img);
                ViewGroup.LayoutParams params1 = ivSpecialImg.getLayoutParams();
                params1.width = (width - displayTool.dip2px(30.0)) / 2;
                params1.height = (width - displayTool.dip2px(30.0)) / 2;
                ivSpecialImg.setLayoutParams(params1);

                String id = item.getImageid();
                if (TextUtils.isEmpty(id)) {
                    ivSpecialImg.setImageResource(R.mipmap.ic_talk_non_image);
                } else {
                    // Albums without an image id show a placeholder; the others load with the
                    // ".jpg!s3" suffix passed to ImageUtil.
                    ImageUtil.setWidgetNetImage(id, ".jpg!s3", ivSpecialImg);
                }
                holder.setText(R.id.tv_me_home_special_name, item.getName());
            }
        });

        specialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is looked up by position in the list captured when the grid was filled.
                String sid = specialList.get(position).getId();
                Intent intent = new Intent(MeHomePageActivity.this, CollectionSpecialActivity.class);
                intent.putExtra("sid", sid);
                intent.putExtra("fromPage", ME_HOME_PAGE);
                startActivity(intent);
            }
        });
    }

    /**
     * Same layout rule as the album grid, but recipe images are (grid width - 30 dp) / 3 square,
     * for example 300 px on a 990 px grid. A tap opens NewRecipDetail with the recipe id.
     */
    private void setRecipeData(final List<MeHomePage.Recipe> recipeList) {
        if (recipeList == null || recipeList.size() == 0) {
            recipeGridView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = recipeGridView.getLayoutParams();
        final int width = displayTool.getwScreen() - displayTool.dip2px(30.0);
        params.width = width;
        recipeGridView.setLayoutParams(params);
        recipeGridView.setAdapter(new CommonAdapter<MeHomePage.Recipe>(this, recipeList, R.layout.view_me_home_recipe) {
            @Override
            public void convert(CommonViewHolder holder, MeHomePage.Recipe item, int position) {
                ImageView ivRecipImg = (ImageView) holder.getView(R.id.iv_me_home_recipe_img);
                ViewGroup.LayoutParams params2 = ivRecipImg.getLayoutParams();
                params2.width = (width - displayTool.dip2px(30.0)) / 3;
                params2.height = (width - displayTool.dip2px(30.0)) / 3;
                ivRecipImg.setLayoutParams(params2);

                String id = item.getImageid();
                if (TextUtils.isEmpty(id)) {
                    ivRecipImg.setImageResource(R.mipmap.ic_talk_non_image);
                } else {
                    ImageUtil.setWidgetNetImage(id, ".jpg!s3", ivRecipImg);
                }
                holder.setText(R.id.tv_me_home_recipe_name, item.getName());
            }
        });

        recipeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String rid = recipeList.get(position).getId();
                Intent intent = new Intent(MeHomePageActivity.this, NewRecipDetail.class);
                intent.putExtra("_id", rid);
                intent.putExtra("fromPage",ME_HOME_PAGE);
                startActivity(intent);
            }
        });
    }

    /**
     * isFirstLoad is cleared even for an empty list. A new adapter is built over the shared list
     * on each page, and a tap opens that talk's detail with its own user id.
     */
    private void setTalkData(final List<TalkItem> talkItemList) {
        isFirstLoad = false;
        if (talkItemList.size() == 0) return;
        talkAdapter = new MeCenterTalkAdapter(this, talkItemList);
        mListView.setAdapter(talkAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String talkId = talkItemList.get(position).getId();
                Intent intent = new Intent(MeHomePageActivity.this, TalkDetailActivity.class);
                intent.putExtra("talkId", talkId);
                intent.putExtra("userId", talkItemList.get(position).getUserid());
                startActivity(intent);
            }
        });
    }

    /**
     * The follow request counts only a state of "1" as success; it then switches the label and
     * sets hasFollowed, while other states change nothing.
     */
    private void follow() {
        RequestParams params = new RequestParams();
        params.put("frienduid", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map == null || map.size() <= 0) return;
                String state = map.get("state");
                if (TextUtils.equals(state, "1")) {
                    btnAttention.setText("已关注");
                    btnAttention.setTextColor(getResources().getColor(R.color.title_second));
                    hasFollowed = true;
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
     * Mirror of follow: a state of "1" restores the follow label and clears hasFollowed.
     */
    private void unFollow() {
        RequestParams params = new RequestParams();
        params.put("frienduid", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map == null || map.size() <= 0) return;
                String state = map.get("state");
                if (TextUtils.equals(state, "1")) {
                    btnAttention.setText("＋关注");
                    btnAttention.setTextColor(getResources().getColor(R.color.fffc000));
                    hasFollowed = false;
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.post(Constant.UNFOLLOW_SOME_ONE, params, handler);
    }

    /**
     * Only a response with state "200" and isfollow "0" or "1" changes the button and hasFollowed;
     * any other answer and any failure leave it as it was.
     */
    private void queryCurrentFollowState(String frienduid) {
        RequestParams params = new RequestParams();
        params.put("frienduid", frienduid);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Map<String, String> map = JsonTool.jsonStr2Map(content);
                if (map == null) return;
                String state = map.get("state");
                if (TextUtils.equals(state, "200")) {
                    String isFollow = map.get("isfollow");
                    if (TextUtils.equals(isFollow, "0")) {
                        btnAttention.setText("＋关注");
                        btnAttention.setTextColor(getResources().getColor(R.color.fffc000));
                        hasFollowed = false;
                    } else if (TextUtils.equals(isFollow, "1")) {
                        btnAttention.setText("已关注");
                        btnAttention.setTextColor(getResources().getColor(R.color.title_second));
                        hasFollowed = true;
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // The login may have changed while this page was hidden, so the own-page check and the
        // follow state are worked out again and the profile is reloaded; the talk list is kept.
        myId = new SharedPreferencesUtil().getUserid(this);
        if (TextUtils.equals(userId, myId)) {
            isMyId = true;
            btnRight.setVisibility(View.GONE);
        } else {
            isMyId = false;
            btnRight.setVisibility(View.VISIBLE);
            queryCurrentFollowState(userId);
        }
        loadMeHomePageData(userId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Marks the profile as edited, so leaving the page reports RESULT_OK, and reloads
                // the profile to show the new details.
                case EDIT:
                    isFromSetting = true;
                    loadMeHomePageData(userId);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before the default back handling runs, so the caller receives
            // RESULT_OK after an edit.
            if (isFromSetting && isMineActivity) {
                setResult(RESULT_OK);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(updateTalkReceiver);
    }

    /**
     * Removes a deleted talk from the list. If the next talk's date was blanked as the same day,
     * it takes the deleted talk's addtime, so that day still shows its date. The loop stops right
     * after the removal, because going on with the for-each over a changed list would throw
     * ConcurrentModificationException.
     */
    class UpdateTalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("update_talk", intent.getAction())) {
                String delTalkId = intent.getStringExtra("delTalkId");
                if (TextUtils.isEmpty(delTalkId)) return;
                for (TalkItem item :
                        talkItemList) {
                    if (TextUtils.equals(item.getId(), delTalkId)) {
                        int index = talkItemList.indexOf(item);
                        if (index + 1 < talkItemList.size() && TextUtils.isEmpty(talkItemList.get(index + 1).getAddtime())) {
                            talkItemList.get(index + 1).setAddtime(item.getAddtime());
                        }
                        talkItemList.remove(item);
                        talkAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session and page timing start here and end in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * Asks the user to confirm the unfollow; only the positive button calls unFollow, and both
     * buttons close the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MeHomePageActivity.this);
        builder.setMessage("是否取消关注?");
        builder.setTitle("提示");

        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        unFollow();
                    }
                });

        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
