/*
 * Hosts a three-tab talk screen: follow at pager index 0, square at 1 and questions-and-answers at
 * 2, switched by tapping the tab labels or by swiping the ViewPager. Tab taps, page selections,
 * login results and login broadcasts all go through the same steps: restyle the labels, set curPos
 * and call sendTalkType so other components learn the active tab by broadcast. curPos is the
 * shared state that decides whether a tab tap scrolls its list to the top or switches pages, and
 * which screen the camera button opens. On creation it also fetches video time limits and square
 * banner ads from the server.
 */
package cn.calsatec.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.GetTimeBean;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.activities.PhotoPickerActivity;
import cn.calsatec.ui.activities.QuestionActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonTool;
import cn.calsatec.widget.EcookBanner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkFragment extends Fragment {

    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_EXTERNAL_STORAGE = 124;
    private final int RC_SETTINGS_SCREEN = 1002;

    private TextView tvSquare, tvFollow, tvQuestionAnswer;
    // 底部按钮图片
    private Drawable yellowLine, whiteLine;
    // ViewPager
    private ViewPager talkViewPager;
    // Fragment链表
    private List<Fragment> fragmentList;
    // Adapter
    private TalkViewPagerAdapter adapter;
    // FragmentManager
    private FragmentManager fragmentManager;

    private QuestionAnswerFragment questionAnswerFragment;

    private ImageView imgBtnCamera;

    private SquareTalkFragment squareTalkFragment;

    /**
     * Request code passed to startActivityForResult whenever the follow tab needs a login;
     * onActivityResult reads only the result code, not this value.
     */
    private int TALK_LOGIN = 999;

    private FollowTalkFragment followTalkFragment;

    private boolean isFollowClick;

    private TalkReceiver receiver;

    /**
     * Index of the selected page, kept in step with the pager: 0 follow, 1 square, 2
     * questions-and-answers, matching the order fragments are added to fragmentList.
     */
    private int curPos = 0;

    private View layoutView;

    public static final String UPDATE_TYPE = "talkPush";

    public static final String UPDATE_TALK = "update_talk";

    public static final int TALK_NORMAL = 0;  //普通
    public static final int TALK_RECIPE = 1;  //菜谱
    public static final int TALK_SPECIAL = 2; //专题
    public AppBarLayout appBar;

    private PopupWindow popupwin;

    private RelativeLayout rlAdBanner;
    private ViewPager adViewPager;
    private LinearLayout llDots;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first, because initView and initEvent look views up inside
        // layoutView and would get nulls otherwise.
        layoutView = inflater.inflate(R.layout.frg_talk, container, false);
        loadVideoTimeLimits(Constant.GET_TIME);
        initView();
        initEvent();
        // Increments the "ins" counter in the "XI" preferences by one on every view creation,
        // starting from 0 when the key is absent.
        SharedPreferences launchPrefs = getActivity().getSharedPreferences("XI", 0);
        int createCount = launchPrefs.getInt("ins", 0);
        SharedPreferences.Editor editor = launchPrefs.edit();
        editor.putInt("ins", createCount + 1);
        editor.apply();
        whiteLine = getActivity().getResources().getDrawable(R.mipmap.ic_white_line);
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the underline
        // would have zero size and never appear.
        whiteLine.setBounds(0, 0, whiteLine.getMinimumWidth(), whiteLine.getMinimumHeight());
        yellowLine = getActivity().getResources().getDrawable(R.mipmap.ic_yellow_line);
        yellowLine.setBounds(0, 0, yellowLine.getMinimumWidth(), yellowLine.getMinimumHeight());
        fragmentList = new ArrayList<>();
        fragmentManager = getChildFragmentManager();
        // The adapter keeps a reference to the same list, so the fragments added below become
        // visible only after notifyDataSetChanged.
        adapter = new TalkViewPagerAdapter(fragmentManager, fragmentList);
        talkViewPager.setAdapter(adapter);
        talkViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        followTalkFragment = new FollowTalkFragment();
        fragmentList.add(followTalkFragment);
        squareTalkFragment = new SquareTalkFragment();
        fragmentList.add(squareTalkFragment);
        questionAnswerFragment = new QuestionAnswerFragment();
        fragmentList.add(questionAnswerFragment);
        adapter.notifyDataSetChanged();
        GetUser getUser = new GetUser(getActivity());
        // A logged-out user cannot see the follow page, so the screen opens on the square tab and
        // announces type 1 instead.
        if (!getUser.isLogin()) {
            talkViewPager.setCurrentItem(1);
            curPos = 1;
            sendTalkType(1);
        }
        loadAdData();
        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on the host activity and unregistered in onDestroy, so the receiver lives
        // from activity creation until this fragment is destroyed.
        receiver = new TalkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Exit_login");
        filter.addAction("Phone_login");
        filter.addAction("Login_action");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void initView() {
        imgBtnCamera = findView(layoutView, R.id.image_btn_pick_photo);
        tvSquare = findView(layoutView, R.id.tv_talk_square);
        tvFollow = findView(layoutView, R.id.tv_talk_follow);
        tvQuestionAnswer = findView(layoutView, R.id.tv_talk_question_answer);
        talkViewPager = findView(layoutView, R.id.talk_viewpager);
        appBar = (AppBarLayout) layoutView.findViewById(R.id.appbar);

        rlAdBanner = (RelativeLayout) layoutView.findViewById(R.id.rl_ad_banner);
        adViewPager = (ViewPager) layoutView.findViewById(R.id.vp_ad_banner);
        llDots = (LinearLayout) layoutView.findViewById(R.id.ll_ad_banner_dots);
    }

    private void initEvent() {
        // The empty listener still makes the top bar clickable, so taps on it are consumed instead
        // of reaching views beneath it.
        layoutView.findViewById(R.id.rl_top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //提问题，发说说

        imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUser getUser = new GetUser(getActivity());
                if (!getUser.isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // On the questions-and-answers tab the button opens the question editor; on
                    // any other tab it resets the "create" flag in the "Create" preferences and
                    // opens the photo picker with an empty topic name.
                    if (curPos != 2) {
                        SharedPreferences prefUpload = getActivity().getSharedPreferences("Create", 0);
                        SharedPreferences.Editor editor = prefUpload.edit();
                        editor.putBoolean("create", false);
                        editor.apply();
                        MobclickAgent.onEvent(getActivity(), "button_click_deliver_talk");
                        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                        intent.putExtra("topicName", "");
                        startActivity(intent);
                    } else {
                        MobclickAgent.onEvent(getActivity(), "button_click_deliver_talk");
                        Intent intent = new Intent(getActivity(), QuestionActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        //说说广场
        tvSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected square tab asks its list to scroll to the top by
                // broadcast instead of switching pages; type 1 is broadcast in both cases.
                if (curPos == 1) {
                    Intent toMoveTopIntent = new Intent("square_move_to_top");
                    getActivity().sendBroadcast(toMoveTopIntent);
                } else {
                    tvSquare.setCompoundDrawables(null, null, null, yellowLine);
                    tvSquare.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvFollow.setCompoundDrawables(null, null, null, whiteLine);
                    tvFollow.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionAnswer.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionAnswer.setTextColor(getResources().getColor(R.color.content));
                    // setCurrentItem also fires onPageSelected when the page changes, which
                    // restyles the labels again and swaps the camera icon, so the icon is never
                    // set here.
                    talkViewPager.setCurrentItem(1);
                    curPos = 1;
                }
                sendTalkType(1);
            }
        });
        //关注
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the selected follow tab only forces its list to the top; switching to
                // it requires a login, otherwise LoginActivity is started and onActivityResult
                // decides which tab to show.
                if (curPos == 0) {
                    //强制滚动到顶部
                    Intent forceToMoveTopIntent = new Intent("follow_move_to_top");
                    getActivity().sendBroadcast(forceToMoveTopIntent);
                    sendTalkType(0);
                } else {
                    if (new GetUser(getActivity()).isLogin()) {
                        tvFollow.setCompoundDrawables(null, null, null, yellowLine);
                        tvFollow.setTextColor(getResources().getColor(R.color.orange_yellow));
                        tvSquare.setCompoundDrawables(null, null, null, whiteLine);
                        tvSquare.setTextColor(getResources().getColor(R.color.content));
                        tvQuestionAnswer.setCompoundDrawables(null, null, null, whiteLine);
                        tvQuestionAnswer.setTextColor(getResources().getColor(R.color.content));
                        talkViewPager.setCurrentItem(0);
                        curPos = 0;
                        sendTalkType(0);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, TALK_LOGIN);
                    }
                }
            }
        });

        //我的问答
        tvQuestionAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the square tab: a second tap on the selected tab scrolls its
                // list to the top, a tap from another tab switches to page 2.
                if (curPos == 2) {
                    Intent forceToMoveTopIntent = new Intent("question_answer_move_to_top");
                    getActivity().sendBroadcast(forceToMoveTopIntent);
                } else {
                    tvQuestionAnswer.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvSquare.setCompoundDrawables(null, null, null, whiteLine);
                    tvSquare.setTextColor(getResources().getColor(R.color.content));
                    tvFollow.setCompoundDrawables(null, null, null, whiteLine);
                    tvFollow.setTextColor(getResources().getColor(R.color.content));
                    talkViewPager.setCurrentItem(2);
                    curPos = 2;
                }
                sendTalkType(2);
            }
        });
        talkViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe onto the follow page while logged out opens the login screen without
                // updating curPos; the pager stays on page 0 until onActivityResult moves it.
                if (position == 0) {
                    if (new GetUser(getActivity()).isLogin()) {
                        highlightFollowTab();
                        sendTalkType(0);
                        curPos = 0;
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, TALK_LOGIN);
                    }
                } else if (position == 1) {
                    tvSquare.setCompoundDrawables(null, null, null, yellowLine);
                    tvSquare.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvFollow.setCompoundDrawables(null, null, null, whiteLine);
                    tvFollow.setTextColor(getResources().getColor(R.color.content));
                    tvQuestionAnswer.setCompoundDrawables(null, null, null, whiteLine);
                    tvQuestionAnswer.setTextColor(getResources().getColor(R.color.content));
                    // The square and follow pages use the camera icon, while page 2 switches it to
                    // the question-edit icon, matching what the button opens for each curPos.
                    imgBtnCamera.setImageResource(R.drawable.ic_talk_camera);
                    sendTalkType(1);
                    curPos = 1;
                } else if (position == 2) {
                    tvQuestionAnswer.setCompoundDrawables(null, null, null, yellowLine);
                    tvQuestionAnswer.setTextColor(getResources().getColor(R.color.orange_yellow));
                    tvSquare.setCompoundDrawables(null, null, null, whiteLine);
                    tvSquare.setTextColor(getResources().getColor(R.color.content));
                    tvFollow.setCompoundDrawables(null, null, null, whiteLine);
                    tvFollow.setTextColor(getResources().getColor(R.color.content));
                    imgBtnCamera.setImageResource(R.drawable.icon_question_edit);
                    sendTalkType(2);
                    curPos = 2;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取说说广场广告数据
     */
    private void loadAdData() {
        AsyncHttpResponseHandler getAdResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (getActivity() == null) {
                    return;
                }
                Map<String, Object> json = JsonTool.parseJson2Map(content);
                // The checks run left to right, so the map is known to be non-null and non-empty
                // before "state" is read; only a state of "200" with a data key shows the banner.
                if (json != null && json.size() > 0 && TextUtils.equals(json.get("state").toString(), "200") && json.containsKey("data")) {
                    String jsonData = json.get("data").toString();
                    if (jsonData != null) {
                        //解析数据
                        Map<String, Object> mapData = JsonTool.parseJson2Map(jsonData);
                        if (mapData != null && mapData.size() > 0) {
                            // The banner list is read from the "squareList" entry of the data
                            // object; an empty or null list leaves the banner layout as it was.
                            List adList = JsonTool.jsonToTalkBannerList(mapData.get("squareList").toString());
                            if (adList != null && adList.size() > 0) {
                                //显示布局
                                rlAdBanner.setVisibility(View.VISIBLE);
                                // Worked example: a 1080-pixel-wide screen gives a banner of 1080
                                // by 1080*165/720 = 247.5, truncated to 247 pixels.
                                float widthScreen = new DisplayTool().getwScreen(); //屏幕宽度

                                //设置布局容器尺寸
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        (int) widthScreen,
                                        (int) (widthScreen * 165 / 720) //高度按屏幕宽度的165/720计算
                                );
                                rlAdBanner.setLayoutParams(layoutParams);

                                //设置viewPager
                                new EcookBanner(getActivity(), adViewPager, llDots, adList);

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

        //执行获取
        HttpRequestUtils.get(Constant.GET_TALK_SQUARE_ADS, getAdResponseHandler);
    }



    class TalkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After logout the follow page is no longer allowed, so the pager falls back to the
            // square tab.
            if (TextUtils.equals("Exit_login", action)) {
                talkViewPager.setCurrentItem(1);
                curPos = 1;
                sendTalkType(1);
            }
            //登录后刷新关注页
            if (TextUtils.equals("Phone_login", action) || TextUtils.equals("Login_action", action)) {
                // After a login the current tab is re-announced and the follow list reloads its
                // data, so it shows content for the newly logged-in user even when it is not
                // visible.
                talkViewPager.setCurrentItem(curPos);
                sendTalkType(curPos);
                followTalkFragment.loadRecData();
            }
        }
    }

    /**
     * 说说选择拍摄
     */
    public void TalkChoosePop() {
        // Builds a bottom popup whose picture option opens the photo picker exactly as the camera
        // button does on the square and follow tabs.
        View popupWindowLayout = View.inflate(getActivity(), R.layout.talk_choose_pop, null);
        LinearLayout ll_choose_video = (LinearLayout) popupWindowLayout.findViewById(R.id.ll_choose_video);
        LinearLayout ll_choose_pic = (LinearLayout) popupWindowLayout.findViewById(R.id.ll_choose_pic);
        // The final true makes the popup focusable; together with a background drawable and
        // outside touches enabled, a tap outside dismisses it.
        popupwin = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        popupwin.setTouchable(true);
        popupwin.setOutsideTouchable(true);
        popupwin.setBackgroundDrawable(new BitmapDrawable());
        popupwin.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);

        ll_choose_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefUpload = getActivity().getSharedPreferences("Create", 0);
                SharedPreferences.Editor editor = prefUpload.edit();
                editor.putBoolean("create", false);
                editor.apply();
                MobclickAgent.onEvent(getActivity(), "button_click_deliver_talk");
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("topicName", "");
                startActivity(intent);
                // The popup is dismissed after starting the picker, so it is already gone when the
                // user returns to this screen.
                popupwin.dismiss();
            }
        });
    }

    //获取时间
    public void loadVideoTimeLimits(String url) {
        RequestParams params = new RequestParams();
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String Content) {
                Gson gson = new Gson();
                GetTimeBean getTimeBean = gson.fromJson(Content, GetTimeBean.class);
                // Both limits come from the talk section of the video configuration in the
                // response; each is multiplied by 1000 before storing, so a lower limit of 3 is
                // stored as 3000 under "mintime".
                int lowerlimit = getTimeBean.getQupai_video_config().getTalk().getTime().getLowerlimit();
                int upperlimit = getTimeBean.getQupai_video_config().getTalk().getTime().getUpperlimit();
                // The check comes after parsing but before any preference access, because
                // getActivity returns null once the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                SharedPreferences pref = getActivity().getSharedPreferences("Time", 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("mintime", lowerlimit * 1000);
                editor.putInt("maxtime", upperlimit * 1000);
                editor.apply();

            }

            @Override
            public void onFailure(Throwable error, String content) {
                // 失败
            }
        };
        HttpRequestUtils.get(url, params, httpResponseHandler);
    }

    private void sendTalkType(int type) {
        // Components listening for "get_talk_type" read the tab index from the "talkType" extra;
        // the values passed here are always 0, 1 or 2.
        Intent intent = new Intent("get_talk_type");
        intent.putExtra("talkType", type);
        // Uses getActivity, so it must only be called while the fragment is attached.
        getActivity().sendBroadcast(intent);
    }

    /**
     * 查找控件
     */

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View view, int id) {
        // The cast is unchecked, so a type mismatch with the layout only fails as a
        // ClassCastException where the result is assigned.
        return (T) view.findViewById(id);
    }

    /**
     * FragmentPagerAdapter asks getItem for a fragment only when none exists yet for that
     * position, so the list entries act as the initial instances.
     */
    class TalkViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public TalkViewPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            // Returns the live list size, which is 0 until onCreateView adds the three fragments.
            return mList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers exactly the resumed
        // period of this fragment.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    // Marks the follow tab as selected: yellow line and colour on it, white on the others.
    private void highlightFollowTab() {
        tvFollow.setCompoundDrawables(null, null, null, yellowLine);
        tvFollow.setTextColor(getResources().getColor(R.color.orange_yellow));
        tvSquare.setCompoundDrawables(null, null, null, whiteLine);
        tvSquare.setTextColor(getResources().getColor(R.color.content));
        tvQuestionAnswer.setCompoundDrawables(null, null, null, whiteLine);
        tvQuestionAnswer.setTextColor(getResources().getColor(R.color.content));
        // Follow shares the camera icon with the square tab; only page 2 shows the question-edit
        // icon.
        imgBtnCamera.setImageResource(R.drawable.ic_talk_camera);
    }

    //重写onActivityResult
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled login, restores the square tab,
        // so the follow page is only shown after a successful login.
        if (resultCode == Activity.RESULT_OK) { //登录成功后切换到关注页，否则回到广场
            highlightFollowTab();
            talkViewPager.setCurrentItem(0);
            curPos = 0;
            sendTalkType(0);
        } else {
            talkViewPager.setCurrentItem(1);
            curPos = 1;
            sendTalkType(1);
        }
    }
}
