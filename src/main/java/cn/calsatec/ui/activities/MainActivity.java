/*
 * Hosts the app's tabbed home screen: a bottom bar of tab layouts switches among up to eight
 * fragments stacked in the shared R.id.content container. onCreate sets up the window, the image
 * loader and background start-up requests, binds the views, then calls setFragment, which restores
 * tagged fragments and shows the chosen tab through setChoiceItem. setChoiceItem hides every
 * fragment it holds and then adds or shows one, so the fragment fields and curPos are the state
 * shared by the click listener, the broadcast receiver and restore. A remote request may fill a
 * bottom banner view, and a double back press within 1500 ms is needed to leave.
 */
package cn.calsatec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calsatec.R;
import cn.calsatec.bean.HomeDataBean;
import cn.calsatec.fragment.BasketFragment;
import cn.calsatec.fragment.HomeCourseFragment;
import cn.calsatec.fragment.HomeFragment;
import cn.calsatec.fragment.KitchenStoryFragment;
import cn.calsatec.fragment.MoreFragment;
import cn.calsatec.fragment.RecipeListFragment;
import cn.calsatec.fragment.ShopFragment;
import cn.calsatec.fragment.TalkFragment;
import cn.calsatec.http.Api;
import cn.calsatec.http.AuthImageDownloader;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.PromptCreateRecipeAndTalkPopWin;
import cn.calsatec.popwindow.PublishTalkPopWin;
import cn.calsatec.thread.GetCollectionSortThread;
import cn.calsatec.thread.SendOperatingThread;
import cn.calsatec.ui.RecipeActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CustomProgressDialog;
import cn.calsatec.widget.GoogleProtocolDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {

    /**
     * Bundle key under which onSaveInstanceState stores selectedTab and setFragment reads it back.
     */
    private static final String PRV_SEL_TAB = "PREV_SEL_INDEX";

    /**
     * Fragment tags indexed by tab number 0 to 6; the restore lookup and setChoiceItem must use
     * the same index for a fragment, or a restored fragment is missed and a second copy is added.
     */
    private static final String[] FRAGMENT_TAG = {"HOME_FRG", "SHOP_FRG", "COURSE_FRG", "TALK_FRG", "MINE_FRG", "BASKET_FRG", "STORY_FRG"};

    /**
     * Tab passed to setChoiceItem by setFragment; it starts at 0 and is only changed by reading
     * the saved Bundle.
     */
    private int selectedTab = 0;

    private RelativeLayout homepage_layout;
    private RelativeLayout course_layout;
    private RelativeLayout mine_layout;
    private ImageView homepage_image;
    private ImageView course_image;
    private ImageView mine_image;
    private TextView homepage_text;
    private TextView course_text;
    private TextView mine_text;
    private HomeFragment homeFragment;
    private RecipeListFragment recipeListFragment;
    private MoreFragment mineFragment;
    private ShopFragment shopFragment;
    private KitchenStoryFragment storyFragment;
    private BasketFragment basketFragment;
    private TalkFragment talkFragment;
    private HomeCourseFragment courseFragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    private CustomProgressDialog cpreDialog;
    private DisplayTool displayTool;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private RelativeLayout mRlBanner;
    private ImageView mMLoadImg;
    private ImageView mQuit;

    /**
     * Updated by each case of setChoiceItem and read by the home-tab click and the broadcast
     * receiver to skip redundant switches.
     */
    private int curPos = 0; /*  当前底部tab位置   */

    /**
     * Time of the last back press that only showed the exit toast; 0 until the first press.
     */
    private long preMillis;

    private NetTool netTool;
    private Api api;

    /**
     * Shared by all eight tab layouts: maps the clicked view id to a tab index, then logs a
     * "tabclick" analytics event whose "type" names the tab, or an empty map for an id with no
     * case.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<String, String>();
            switch (view.getId()) {
                case R.id.homepage_layout:

                    map.put("type", "home");
                    // A second tap on the home tab does not rebuild anything; it broadcasts
                    // "home_scroll_to_top" instead.
                    if (curPos != 0) {
                        setChoiceItem(0);
                    } else {
                        Intent in = new Intent("home_scroll_to_top");
                        sendBroadcast(in);
                    }
                    break;
                case R.id.shop_layout:
                    map.put("type", "shop");
                    setChoiceItem(1);
                    break;
                case R.id.talk_layout:
                    map.put("type", "talk");
                    setChoiceItem(3);
                    break;
                case R.id.story_layout:
                    map.put("type", "story");
                    setChoiceItem(6);
                    break;
                case R.id.teach_layout:
                    map.put("type", "teach");
                    setChoiceItem(7);
                    break;
                case R.id.basket_layout:
                    map.put("type", "basket");
                    setChoiceItem(5);
                    break;
                case R.id.course_layout:
                    map.put("type", "course_layout");

                    setChoiceItem(2);
                    break;
                case R.id.mine_layout:
                    map.put("type", "mine");

                    setChoiceItem(4);
                    // The mine tab is switched first and then told to refresh by broadcast, every
                    // time it is tapped.
                    Intent in = new Intent("refresh_mine");
                    sendBroadcast(in);
                    break;
            }

            MobclickAgent.onEvent(MainActivity.this, "tabclick", map);
        }
    };
    /**
     * Fetched at construction, before initOptions configures the singleton; it is the same
     * instance that initOptions later initialises.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference write runs before the brought-to-front check, so it happens even when
        // this instance then finishes at once.
        SharedPreferences sharedPreferences = getSharedPreferences("Ji", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("In",1);
        edit.apply();
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance before any view,
        // receiver or fragment is set up; onDestroy has to cope with that.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置内容
        setContentView(R.layout.activity_main);

        displayTool = new DisplayTool(this);
        sharedPreferencesUtil = new SharedPreferencesUtil();

        netTool = new NetTool();
        api = new Api();

        // The background start-up threads are started only when a network is available; otherwise
        // they are skipped for this launch.
        if (netTool.networkAvaliable(this)) {
            getUserCollection();
            initStartData();
        }
        // The image loader is configured here, before getBottomImgId can ask it to display the
        // banner image.
        initOptions(this);

        // 初始化界面
        initViews();
        //记录分辨率
        if (sharedPreferencesUtil.getDisplaywidth(this) == 0) {
            // Screen width is measured and stored only when the stored value is still 0, so it is
            // written once and later launches reuse it.
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            sharedPreferencesUtil.saveDisplaywidth(this, metric.widthPixels);
        }
        // Push handling runs only when the launch intent has extras; dealPushEvent itself checks
        // for the "pushurl" value.
        if (getIntent() != null&&getIntent().getExtras()!=null){
            dealPushEvent();
        }
        registerBoradcastReceiver();
        // Must follow initViews, because setChoiceItem touches the tab icons, texts and mRlBanner
        // that initViews binds.
        setFragment(savedInstanceState);
        /*************获取用户信息**********************/
        GetUser getUser = new GetUser(this);
        getBottomImgId();
        initUserProtocol();
    }

    private void initUserProtocol() {
        // The dialog is shown only while the stored agreement flag is false, and it is made
        // non-cancelable so back or an outside tap cannot dismiss it.
        if (!new SharedPreferencesUtil().getProtocolAgree()) {
            GoogleProtocolDialog googleProtocolDialog = new GoogleProtocolDialog(this);
            googleProtocolDialog.show();
            googleProtocolDialog.setCancelable(false);
        }
    }

    private void getBottomImgId() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("app", "common");
        // Asynchronous GET with app=common; the handler's callbacks feed the ad image id into
        // initBanner.
        HttpRequestUtils.get("http://api.recipes.example/public/getSecondaryHomeData.shtml", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                HomeDataBean homeDataBean = JsonToObject.jsonToHomeDataBean(content);
                // Each level of the parsed response may be null, and the banner is set up only
                // when an ad entry is present.
                if (homeDataBean != null) {
                    HomeDataBean.DataBean data = homeDataBean.getData();
                    if (data != null) {
                        HomeDataBean.DataBean.Adinfo ad = data.getAd();
                        if (ad != null) {
                            initBanner(ad.getImageid());
                            // Runs after initBanner, which has just assigned mRlBanner, so the
                            // visibility change applies to the view found there.
                            getcurrentTime();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                // A failed request only shows a toast; the banner stays as it was.
                ToastUtil.show("网络异常");
            }
        });
    }

    private void initBanner(final String imageid) {
        // The image address is a fixed prefix plus the server-supplied id plus ".jpg"; an empty id
        // still yields an address, and a failed load then hides the banner.
        String url = "http://pic.images.example/web/" + imageid + ".jpg";
        mRlBanner = ((RelativeLayout) findViewById(R.id.rl_bottom_img));
        // The banner starts hidden while the image is loading.
        mRlBanner.setVisibility(View.GONE);
        mMLoadImg = ((ImageView) findViewById(R.id.img_float_download));
        ViewGroup.LayoutParams layoutParams = mMLoadImg.getLayoutParams();
        layoutParams.width = displayTool.getwScreen();
        // The image spans the full screen width at one seventh of it in height; for example a 1080
        // px width gives 1080 / 7 = 154 px after integer division.
        layoutParams.height = displayTool.getwScreen() / 7;
        mMLoadImg.setLayoutParams(layoutParams);
        mQuit = ((ImageView) findViewById(R.id.img_quit));
        final String brand = android.os.Build.BRAND;
        ImageLoader.getInstance().displayImage(url, mMLoadImg, ImageUtil.getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                // Click handlers are attached only after a successful image load, so a failed
                // banner never responds to taps.
                mQuit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRlBanner.setVisibility(View.GONE);
                    }
                });
                mRlBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The device brand picks the store app that will open the details page;
                        // any other brand passes an empty package, which lets the system choose a
                        // handler.
                        if (brand.contains("XIAOMI")) {
                            launchAppDetail("com.xiaomi.market");
                        } else if (brand.contains("HUAWEI")) {
                            launchAppDetail("com.huawei.appmarket");
                        } else {
                            launchAppDetail("");
                        }
                        // Records which banner was tapped by logging the prefixed image id under
                        // the "bottomClick" event.
                        Map<String, Object> map = new HashMap<>();
                        map.put("url","bottomImageId"+imageid);
                        MobclickAgent.onEventObject(MainActivity.this,"bottomClick",map);
                    }
                });

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // A failed image load hides the banner container.
                mRlBanner.setVisibility(View.GONE);
            }
        });
    }

    public void launchAppDetail(String pkg) {
        try {
            // The details page always targets one fixed package id; the pkg argument only chooses
            // which store app handles it.
            Uri uri = Uri.parse("market://details?id=" + "cn.ecook");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With an empty pkg the intent stays implicit, so any app that handles market links
            // can open it.
            if (!TextUtils.isEmpty(pkg))
                intent.setPackage(pkg);
            // NEW_TASK places the store page in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据安装时间设置底部横幅
     */
    private void getcurrentTime() {
        Context mContext = getApplicationContext();
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);//包的信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the install time stays 0, so the elapsed time equals the
        // whole current epoch time and is well past the threshold.
        long firstInstallTime = 0;
        if (packageInfo != null) {
            firstInstallTime = packageInfo.firstInstallTime;
        }
        long l = System.currentTimeMillis();
        // The threshold is 12 h, that is 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in an int
        // before the long comparison.
        if (l - firstInstallTime > 12 * 60 * 60 * 1000) {
            mRlBanner.setVisibility(View.GONE);
        } else {
            mRlBanner.setVisibility(View.GONE);
        }
    }

    /****
     * 加载Fragment
     ***/
    private void setFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // On recreation the saved tab is read back, falling back to the current field value if
            // the key is missing.
            selectedTab = savedInstanceState.getInt(PRV_SEL_TAB, selectedTab);
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[0]);
            recipeListFragment = (RecipeListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[2]);
            mineFragment = (MoreFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[4]);
            talkFragment = (TalkFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[3]);
            shopFragment = (ShopFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[1]);
            basketFragment = (BasketFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[5]);
            storyFragment = (KitchenStoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[6]);
            // The course fragment is looked up by its own literal tag rather than FRAGMENT_TAG,
            // matching the tag used when setChoiceItem adds it.
            courseFragment = (HomeCourseFragment) fragmentManager.findFragmentByTag("COURSE_HOME_FRG");
        }
        // Fragments found above are only shown here, while null ones are newly added, so
        // recreation does not stack duplicate fragments in the container.
        setChoiceItem(selectedTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the value is part of the Bundle that gets saved.
        outState.putInt(PRV_SEL_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * 处理推送逻辑
     */
    private void dealPushEvent() {
        String stringExtra = getIntent().getStringExtra("pushurl");

        // Null or empty extras are skipped; otherwise the value is opened with a generic VIEW
        // intent, and any parse or launch error is logged and ignored.
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                Uri uri = Uri.parse(stringExtra);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取用户收藏等操作
     */
    private void getUserCollection() {
        // The outer thread only starts two worker threads and returns; their work and any
        // exceptions thrown while starting them stay off the main thread, and those exceptions are
        // swallowed.
        new Thread() {
            @Override
            public void run() {
                try {
                    /******收藏、喜欢提交**********/
                    SendOperatingThread sendOperatingThread = new SendOperatingThread(MainActivity.this);
                    sendOperatingThread.start();
                    GetCollectionSortThread getCollectionSortThread = new GetCollectionSortThread(MainActivity.this);
                    getCollectionSortThread.start();
                } catch (Exception e) {
                }
                super.run();
            }
        }.start();
    }

    // 显示进度条
    protected void showProgress(Context context) {
        // Any dialog still held is cancelled before a new one replaces it, so two progress dialogs
        // never stack from repeated calls.
        if (cpreDialog != null) {
            cpreDialog.cancel();
        }
        cpreDialog = new CustomProgressDialog(context);
        cpreDialog.show();
    }

    // 关闭进度条
    protected void dismissProgress() {
        // Dismisses only when a dialog exists and is showing, so calling it twice or before
        // showProgress does nothing.
        if (cpreDialog != null && cpreDialog.isShowing())
            cpreDialog.dismiss();
    }

    // 初始化界面控件
    public void initViews() {
        homepage_image = (ImageView) findViewById(R.id.homepage_image);
        course_image = (ImageView) findViewById(R.id.course_image);
        mine_image = (ImageView) findViewById(R.id.mine_image);
        homepage_text = (TextView) findViewById(R.id.text_homepage_image);
        course_text = (TextView) findViewById(R.id.text_course_image);
        mine_text = (TextView) findViewById(R.id.text_mine_image);

        homepage_layout = (RelativeLayout) findViewById(R.id.homepage_layout);
        course_layout = (RelativeLayout) findViewById(R.id.course_layout);
        mine_layout = (RelativeLayout) findViewById(R.id.mine_layout);

        homepage_layout.setOnClickListener(listener);
        course_layout.setOnClickListener(listener);
        findViewById(R.id.shop_layout).setOnClickListener(listener);
        findViewById(R.id.story_layout).setOnClickListener(listener);
        findViewById(R.id.talk_layout).setOnClickListener(listener);
        findViewById(R.id.teach_layout).setOnClickListener(listener);
        findViewById(R.id.basket_layout).setOnClickListener(listener);
        mine_layout.setOnClickListener(listener);

        // These three banner views are bound here so that setChoiceItem can hide mRlBanner even
        // before the banner request returns.
        mRlBanner = ((RelativeLayout) findViewById(R.id.rl_bottom_img));
        mMLoadImg = ((ImageView) findViewById(R.id.img_float_download));
        mQuit = ((ImageView) findViewById(R.id.img_quit));
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only some registered actions have a branch in onReceive; the login-related actions and
        // "get_talk_type" reach the receiver with no effect.
        myIntentFilter.addAction("get_talk_type");
        myIntentFilter.addAction("switch_to_talk");
        myIntentFilter.addAction("Login_action");
        myIntentFilter.addAction("Phone_login");
        myIntentFilter.addAction("Phone_action");
        myIntentFilter.addAction("notify_publish_talk");
        myIntentFilter.addAction("switch_to_home_recipe");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Broadcasts without an action are ignored before any string comparison.
            if (action == null) {
                return;
            }
            if (action.equals("switch_to_talk")) {
                if (curPos != 3) {
                    setChoiceItem(3);
                }
            } else if (action.equals("switch_to_home_recipe")) {
                // Instead of switching tabs, this action opens RecipeActivity, unless curPos is 1.
                if (curPos != 1) {
                    startActivity(new Intent(context, RecipeActivity.class));
                }
            } else if (action.equals("Phone_action")) {
                // The popups are posted to the content view so they are created on the main
                // thread's queue after the current work, once that view can anchor a popup window.
                findViewById(R.id.content).post(new Runnable() {
                    @Override
                    public void run() {
                        new PromptCreateRecipeAndTalkPopWin(MainActivity.this).showPopWindow(R.id.content);
                    }
                });
            } else if (action.equals("notify_publish_talk")) {
                findViewById(R.id.content).post(new Runnable() {
                    @Override
                    public void run() {
                        new PublishTalkPopWin(MainActivity.this).showPopupWindow();
                    }
                });
            }

        }
    };

    // fragment 切换
    public void setChoiceItem(int index) {
        // Each switch uses a fresh transaction, kept in the field, that first hides every existing
        // fragment and then adds or shows exactly one.
        transaction = fragmentManager.beginTransaction();
        clearChioce();
        hideFragments(transaction);

        // The banner is hidden on every tab switch, whichever tab is chosen.
        mRlBanner.setVisibility(View.GONE);

        switch (index) {
            case 0:   /* 首页  */
                homepage_image.setImageResource(getHomeIcon(true));
                homepage_text.setTextColor(getResources().getColor(R.color.fffc000));
                // The first visit creates and adds the fragment under its tag; later visits only
                // show the kept instance, so its state survives tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment,
                            FRAGMENT_TAG[0]);
                } else {
                    transaction.show(homeFragment);
                    sendBroadcast(new Intent("home_red_point"));
                }
                curPos = 0;
                break;
            case 1:   /*  商城  */
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    Bundle shopArgs = new Bundle();
                    // The shop fragment receives its page address as the "shopurl" argument, set
                    // once when it is created.
                    shopArgs.putString("shopurl", "https://mall.shop.example/?from=ecook_show_mine");
                    shopFragment.setArguments(shopArgs);
                    transaction.add(R.id.content, shopFragment, FRAGMENT_TAG[1]);
                } else {
                    transaction.show(shopFragment);
                }
                curPos = 1;
                break;
            case 2:   /*  分类   */
                course_image.setImageResource(getKindIcon(true));
                course_text.setTextColor(getResources().getColor(R.color.fffc000));
                if (recipeListFragment == null) {
                    recipeListFragment = new RecipeListFragment();
                    transaction.add(R.id.content, recipeListFragment,
                            FRAGMENT_TAG[2]);
                } else {
                    transaction.show(recipeListFragment);
                }
                curPos = 2;
                break;
            case 3:   /*  说说   */
                if (talkFragment == null) {
                    talkFragment = new TalkFragment();
                    transaction.add(R.id.content, talkFragment, FRAGMENT_TAG[3]);
                } else {
                    transaction.show(talkFragment);
                }
                curPos = 3;
                break;
            case 4:  /*  更多   */
                mRlBanner.setVisibility(View.GONE);
                mine_image.setImageResource(getMoreIcon(true));
                mine_text.setTextColor(getResources().getColor(R.color.fffc000));
                if (mineFragment == null) {
                    mineFragment = new MoreFragment();
                    transaction.add(R.id.content, mineFragment,
                            FRAGMENT_TAG[4]);
                } else {
                    transaction.show(mineFragment);
                }
                curPos = 4;
                break;
            case 5:   /*  菜篮子   */
                if (basketFragment == null) {
                    basketFragment = new BasketFragment();
                    transaction.add(R.id.content, basketFragment, FRAGMENT_TAG[5]);
                } else {
                    transaction.show(basketFragment);
                }
                curPos = 5;
                break;
            case 6:   /*  厨房故事  */
                if (storyFragment == null) {
                    storyFragment = new KitchenStoryFragment();
                    transaction.add(R.id.content, storyFragment, FRAGMENT_TAG[6]);
                } else {
                    transaction.show(storyFragment);
                }
                curPos = 6;
                break;
            case 7:   /*  课堂：tab 2 的 COURSE_FRG 已给了分类  */
                if (courseFragment == null) {
                    courseFragment = new HomeCourseFragment();
                    // A separate tag keeps this fragment from clashing with the recipe list
                    // fragment when fragments are found by tag.
                    transaction.add(R.id.content, courseFragment, "COURSE_HOME_FRG");
                } else {
                    transaction.show(courseFragment);
                }
                curPos = 7;
                break;
            // An unknown index still clears the tab styling and hides all fragments, leaving the
            // container empty and curPos unchanged.
            default:
                break;
        }

        // Allowing state loss lets a switch triggered by a broadcast after onSaveInstanceState
        // commit without throwing, at the cost of that change not being saved.
        transaction.commitAllowingStateLoss();
    }

    private int getMoreIcon(boolean selected) {
        // The icon set depends on the running package name: that one literal package gets the
        // tab_icon_* drawables, and every other package gets the home_* ones.
        if ("cn.shipudaquantwo".equals(this.getPackageName())) {
            // for puda icon
            return selected ? R.drawable.tab_icon_more
                    : R.drawable.tab_icon_more_def;
        } else {
            // for default icon
            return selected ? R.drawable.home_more_s
                    : R.drawable.home_more_n;
        }
    }

    private int getKindIcon(boolean selected) {
        if ("cn.shipudaquantwo".equals(this.getPackageName())) {
            return selected ? R.drawable.tab_icon_fl
                    : R.drawable.tab_icon_fl_def;
        } else {
            return selected ? R.drawable.home_menu_s
                    : R.drawable.home_menu_n;
        }
    }

    private int getHomeIcon(boolean selected) {
        if ("cn.shipudaquantwo".equals(this.getPackageName())) {
            return selected ? R.drawable.tab_icon_sy
                    : R.drawable.tab_icon_sy_def;
        } else {
            return selected ? R.drawable.home_selected
                    : R.drawable.home_no_selected;
        }
    }

    /**
     * Hides every fragment created so far in the caller's transaction, so after the caller shows
     * one only that fragment is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (recipeListFragment != null) {
            transaction.hide(recipeListFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (storyFragment != null) {
            transaction.hide(storyFragment);
        }
        if (basketFragment != null) {
            transaction.hide(basketFragment);
        }
        if (talkFragment != null) {
            transaction.hide(talkFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
    }

    /**
     * Only the home, category and more tabs have icon and text views here; the caller restyles
     * just those that become selected.
     */
    public void clearChioce() {
        homepage_image.setImageResource(getHomeIcon(false));
        homepage_text.setTextColor(getResources()
                .getColor(R.color.main_text_unselected));

        course_image.setImageResource(getKindIcon(false));
        course_text.setTextColor(getResources().getColor(
                R.color.main_text_unselected));

        mine_image.setImageResource(getMoreIcon(false));
        mine_text.setTextColor(getResources().getColor(R.color.main_text_unselected));
    }

    /**
     * 初始化ImageLoader
     */
    public void initOptions(Context context) {
        // Loader setup: worker threads at NORM_PRIORITY - 2 (3), one cached size per image in
        // memory, disk files named by MD5, newest requests served first, and downloads through
        // AuthImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(
                        new AuthImageDownloader(context)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 启动app,获取初始数据
     */
    private void initStartData() {
        // The four API calls run one after another on a single background thread, so a slow call
        // delays the ones after it.
        new Thread() {
            @Override
            public void run() {

                api.selectWeiboIdListeEcook("friend", "",
                        "", MainActivity.this);
                api.checkMachine();
                api.getAllInterests();
                api.getUserInterests();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try guards the case where onCreate finished early and never registered the receiver,
        // which makes unregisterReceiver throw.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments attached by the framework on recreation fill the matching field only while it
        // is still null, so an instance already held is not replaced.
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (recipeListFragment == null && fragment instanceof RecipeListFragment) {
            recipeListFragment = (RecipeListFragment) fragment;
        } else if (mineFragment == null && fragment instanceof MoreFragment) {
            mineFragment = (MoreFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity closes only when both the request code and the result code match these
        // values; other results are ignored.
        if (requestCode == 510 && resultCode == 511) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        long l = System.currentTimeMillis();
        // For example, a first press at t = 10,000 ms stores preMillis and shows the toast, and a
        // second at 10,900 ms is 900 < 1500 and exits; since preMillis starts at 0, the very first
        // press always shows the toast.
        if (l - preMillis < 1500) {
            super.onBackPressed();
        } else {
            preMillis = l;
            ToastUtil.show("再按一次退出APP");
        }
    }
}
