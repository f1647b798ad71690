/*
 * Drives the mine tab: it shows either a login prompt or the logged-in user's name, hint and
 * avatar, and routes taps on its rows to other screens. onActivityCreated wires the views, then
 * reset() reads the locally stored user; when one exists, reset fetches profile data over HTTP and
 * fills the header through refreshData. A broadcast receiver registered on the Activity re-runs
 * reset() on login, logout and refresh actions, and for the login actions also starts a sync per
 * stored User row; onDestroyView unregisters it. The po field holds the user found by the last
 * reset and decides what the login and basket rows do.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ecook.xcsufeedback.XCSUFeedbackSDK;
import cn.calsatec.R;
import cn.calsatec.bean.MinePageBean;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.User;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.PermissionListActivity;
import cn.calsatec.ui.activities.AboutActivity;
import cn.calsatec.ui.activities.BasketActivity;
import cn.calsatec.ui.activities.HistoryActivity;
import cn.calsatec.ui.activities.KitchenStoryActivity;
import cn.calsatec.ui.activities.MyCollectionActivity;
import cn.calsatec.ui.activities.PrivacyDescActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.LoginManager;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.Synchronous;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.DeleteAccountDialog;

import com.admobile.android.manage.notify.ui.NotificationConfigActivity;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的界面。
 *
 */
public class MoreFragment extends MyFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView. Every lookup in initView goes through it, so initView
     * must not run before onCreateView.
     */
    private View layoutView;
    private TextView frag_tv_login, frag_tv_hint;
    private DisplayTool displayTool;
    private ImageView userImage;
    private RelativeLayout loginRl;
    private RelativeLayout mBasketRl;
    private Api api;
    private Button quitLogin;
    /**
     * User found by the last reset(). While it is null, the login row starts login and the basket
     * row opens LoginActivity.
     */
    private UsersPo po;
    /**
     * DAO for the local User table, fetched once in onActivityCreated and read only by
     * synSaveData.
     */
    private Dao mUserDao;
    private GetUser getuser;
    private FrameLayout flBannerAdBottom;

    /**
     * Created on the first cancelAuthorize and reused afterwards, so its texts and callback are
     * set only once.
     */
    private DeleteAccountDialog recallDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.frg_more, container, false);
        return layoutView;
    }

    /**
     * Order matters: displayTool must exist before refreshData sizes the avatar, getuser
     * (initData) before reset reads it, and the views (initView) before reset writes to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.displayTool = new DisplayTool(getActivity());
        mUserDao = DbOpenHelper.getsIntance(getActivity().getApplicationContext()).getUserDao();
        api = new Api();
        initData();
        initView();
        reset();
        // The receiver is registered on the Activity, not the fragment, so onDestroyView must
        // unregister it to match.
        registerBoradcastReceiver();
    }

    private void initData() {
        getuser = new GetUser(getActivity());
    }

    /**
     * Looks up the header views and makes this fragment the click listener of every tappable row.
     * Logout calls it again, which re-finds the same views and re-sets the same listener.
     */
    private void initView() {
        RelativeLayout diary, his, story, evaluate;
        diary = (RelativeLayout) layoutView.findViewById(R.id.frag_more_collection_rl);
        his = (RelativeLayout) layoutView.findViewById(R.id.frag_more_history_rl);
        story = (RelativeLayout) layoutView.findViewById(R.id.frag_more_story_rl);
        evaluate = (RelativeLayout) layoutView.findViewById(R.id.frag_more_evaluate_rl);
        flBannerAdBottom = layoutView.findViewById(R.id.flBannerAdBottom);
        loginRl = (RelativeLayout) layoutView.findViewById(R.id.frag_more_login_rl);
        this.mBasketRl = (RelativeLayout) layoutView.findViewById(R.id.frag_more_basket_rl);
        frag_tv_login = (TextView) layoutView.findViewById(R.id.frag_tv_login);
        frag_tv_hint = (TextView) layoutView.findViewById(R.id.frag_tv_hint);
        userImage = (ImageView) layoutView.findViewById(R.id.user_more_Image);
        quitLogin = (Button) layoutView.findViewById(R.id.frg_more_quit_login);

        layoutView.findViewById(R.id.frag_about).setOnClickListener(this);
        layoutView.findViewById(R.id.frag_princy).setOnClickListener(this);
        layoutView.findViewById(R.id.frag_princy_callback).setOnClickListener(this);
        layoutView.findViewById(R.id.rlPermissionList).setOnClickListener(this);
        layoutView.findViewById(R.id.frag_feedback).setOnClickListener(this);

        mBasketRl.setOnClickListener(this);
        quitLogin.setOnClickListener(this);
        loginRl.setOnClickListener(this);
        diary.setOnClickListener(this);
        his.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        story.setOnClickListener(this);

        addBottomBannerAd();
    }

    /**
     * Reads the stored user through GetUser. With none, it restores the logged-out header texts,
     * hides quit-login and clears the avatar. With a user, the header changes only when the
     * asynchronous getUserInfo reply arrives, and quit-login becomes visible only if that reply
     * succeeds.
     */
    private void reset() {
        po = getuser.selectUserFromPhone();
        if (null == po) {
            frag_tv_login.setText("登陆／注册帐号");
            frag_tv_hint.setText("解锁收藏、云端同步功能、收藏内容不丢失");
            quitLogin.setVisibility(View.GONE);
            userImage.setImageBitmap(null);
        } else {
            getUserInfo();
        }
    }

    /**
     * Starts one Synchronous per row of the local User table, passing the row's ids and an empty
     * string; with no rows nothing starts. The query can throw SQLException, which every caller in
     * the receiver catches and prints.
     */
    public void synSaveData() throws SQLException {
        List<User> users = mUserDao.queryForAll();
        for (User user : users) {
            new Synchronous(user.getIds(), "", getActivity()).start();
        }
    }

    /**
     * Only resultCode -1 (Activity.RESULT_OK) is handled. Request 2 reports a login problem from
     * the enabled extra, and request 4 re-runs reset; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 2) {
                // A missing extra defaults to 0 and so shows the wrong-credentials toast; any
                // non-zero value, such as 1, shows the no-network toast.
                int way = data.getIntExtra("enabled", 0);
                if (way == 0) {
                    ToastUtil.show("帐号或密码错误。");
                } else {
                    ToastUtil.show("系统无法连接网络");
                }
            }
            if (requestCode == 4) {
                reset();
            }
        }
    }

    /**
     * Registers for nine actions. Registration is skipped when the fragment has no Activity; the
     * catch in onDestroyView then absorbs the IllegalArgumentException from unregistering a
     * receiver that was never registered.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcast_common");
        myIntentFilter.addAction("broadcast_fans");
        myIntentFilter.addAction("broadcast_secret");
        myIntentFilter.addAction("broadcast_comment_atme");
        myIntentFilter.addAction("Login_action");
        myIntentFilter.addAction("Phone_action");
        myIntentFilter.addAction("Phone_login");
        myIntentFilter.addAction("Exit_login");
        myIntentFilter.addAction("refresh_mine");
        if (getActivity() != null) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * The three login actions (Login_action, Phone_action, Phone_login) run reset and then
     * synSaveData; the other handled actions only run reset.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without this check, the equals calls below would throw on a null action.
            if (action == null) {
                return;
            }
            if (action.equals("broadcast_comment_atme")
                    || action.equals("broadcast_secret")) {
                reset();
            } else if (action.equals("broadcast_fans")) {
                reset();
            }

            if (action.equals("Login_action")) {
                reset();
                // A failing User query is only printed; the header has already been refreshed by
                // reset.
                try {
                    synSaveData();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (action.equals("Phone_action")) {
                reset();
                try {
                    synSaveData();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (action.equals("Phone_login")) {
                reset();
                try {
                    synSaveData();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (action.equals("Exit_login")) {
                reset();
            }

            if (action.equals("refresh_mine")) {
                reset();
            }
        }
    };

    /**
     * Requests the mine-page data. Only a parsed reply whose state is the string "200" fills the
     * header and shows quit-login; a failed request or any other state leaves the screen as reset
     * left it.
     */
    private void getUserInfo() {
        AsyncHttpResponseHandler mHander = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                MinePageBean userInfo = JsonTool.jsonToMinePageBean(content);
                if (userInfo != null && userInfo.getState().equals("200")) {
                    MinePageBean.MinePagePro data = userInfo.getData();
                    refreshData(data);
                    quitLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.get(Constant.GET_MINE_PAGE_DATA, mHander);
    }

    /**
     * A null payload changes nothing. An empty title keeps the current login text, but the hint is
     * always replaced with the synced message. With a non-empty image id, the avatar is set
     * through ImageUtil at 100 dp converted to pixels.
     */
    private void refreshData(MinePageBean.MinePagePro data) {

        if (null == data) {
            return;
        }
        String imageId = data.getImageid();
        String username = data.getTitle();
        if (!TextUtils.isEmpty(username)) {
            frag_tv_login.setText(username);
        }
        frag_tv_hint.setText("你收藏的菜谱已经同步到云端，永不丢失");

        if (imageId != null
                && imageId.length() > 0) {
            // The same 100 dp size picks the URL suffix. The URL is RECIPEPIC + imageId + suffix
            // and is used only for the ImageLoader request below.
            String imageSuffix = ImageUtil.setImageSuffixByImageSize(displayTool
                    .dip2px(100.0), true);
            String url = Constant.RECIPEPIC + imageId
                    + imageSuffix;
            ImageUtil.setWidgetNetImageWithSize(imageId, displayTool
                    .dip2px(100.0), userImage, true);
            ImageLoader.getInstance().loadImage(
                    url,
                    ImageUtil.getDisplayImageOptions(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view,
                                                      Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the class name. The calls pair with onPause, so
        // each visible span is counted once.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * Returns early when detached, because every branch needs the Activity. The login and basket
     * rows branch on po from the last reset, while feedback re-reads the stored user itself.
     */
    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.frag_about:
                Intent about_intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(about_intent);
                break;
            case R.id.frag_feedback: {
                // Falls back to user id "0" when no user is stored or its id is empty; for
                // example, a stored user with id "" sends "0".
                UsersPo po = getuser.selectUserFromPhone();
                String user_id = "0";
                if (null != po) {
                    user_id = po.getId();
                }
                if (TextUtils.isEmpty(user_id)) {
                    user_id = "0";
                }
                XCSUFeedbackSDK.openFeedBack(getActivity(), user_id);
                break;
            }
            case R.id.frag_more_login_rl:
                // Tapping the header while logged in does nothing.
                if (po == null) {
                    LoginManager.startLogin(getActivity());
                }
                break;
            case R.id.frag_more_collection_rl:
                Intent diaryIntent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(diaryIntent);
                break;
            case R.id.frag_more_history_rl:
                Intent hisIntent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(hisIntent);
                break;
            case R.id.frag_more_story_rl:
                Intent storyIntent = new Intent(getActivity(), KitchenStoryActivity.class);
                startActivity(storyIntent);
                break;
            case R.id.frag_more_evaluate_rl:
                try {
                    Uri uri = Uri.parse("market://details?id="
                            + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Map eventValue = new HashMap<String, Object>();
                    eventValue.put("下载", "moreFragment中赏个好评");
                    MobclickAgent.onEventObject(getActivity(), "下载", eventValue);
                    startActivity(intent);
                } catch (Exception e) {
                    this.showToast("感谢您的支持~");
                }
                break;
            case R.id.frag_more_basket_rl:
                if (po != null) {
                    startActivity(new Intent(getActivity(), BasketActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Logout clears the push device and the local diary rows, marks the login type QUIT,
            // blanks the stored session, ids, title, bind, sort list and red-dot flag, unbinds the
            // machine and re-initialises the HTTP client. It then re-runs initView and reset, so
            // the header is rebuilt after everything is cleared.
            case R.id.frg_more_quit_login:

                api.clearPushDevice();

                UserDbAdapter udd = new UserDbAdapter(getContext());
                udd.open();
                udd.deleteDiary();
                udd.close();

                SharedPreferencesUtil spfUtil = new SharedPreferencesUtil();
                spfUtil.saveLoginType(getActivity(), SharedPreferencesUtil.QUIT);
                spfUtil.saveSession("");
                spfUtil.saveMineInformation("");
                spfUtil.saveUserid(getActivity(), "");
                spfUtil.saveUserTitle(getActivity(), "");
                spfUtil.saveUserBind("");
                spfUtil.saveCollectionSortList(getActivity(), "");
                spfUtil.saveRedDoit("0");
                api.unbundlingMachine();
                HttpRequestUtils.initClient();
                initView();
                reset();
                break;
            case R.id.frag_princy:
                NotificationConfigActivity
                        .startNotificationConfigActivity(getActivity());
                break;
            case R.id.rlPermissionList:
                PermissionListActivity.start(view.getContext());
                break;
            // Same action as the click bound in MoreFragment$$ViewBinder.
            case R.id.frag_princy_callback:
                cancelAuthorize();

                break;
        }
    }

    /**
     * Package-private so the view binder can call it. The positive text reads 取消 (cancel) and the
     * negative reads 确定 (confirm). Withdrawal happens in onCancel: it stores protocol agreement as
     * false and opens PrivacyDescActivity through startWithClear; onConfirm leaves everything
     * unchanged.
     */
    void cancelAuthorize() {
        if (recallDialog == null) {
            recallDialog = new DeleteAccountDialog(getActivity());
            recallDialog.setContent("如您撤回隐私协议授权，将无法体验应用的全部功能。系统将切换到基本浏览模式。");
            recallDialog.setPositiveText("取消");
            recallDialog.setNegativeText("确定");
            recallDialog.setOnResultCallback(new DeleteAccountDialog.OnResultCallback() {
                @Override
                public void onCancel() {
                    SharedPreferencesUtil spfUtil = new SharedPreferencesUtil();
                    spfUtil.saveProtocolAgree(false);
                    PrivacyDescActivity.startWithClear(getActivity());
                }

                @Override
                public void onConfirm() {

                }
            });
        }
        recallDialog.show();
    }

    private void addBottomBannerAd() {
    }

    /**
     * Stops broadcasts from reaching a fragment whose views are gone. The catch covers the case
     * where getActivity was null at registration, so the receiver was never registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
