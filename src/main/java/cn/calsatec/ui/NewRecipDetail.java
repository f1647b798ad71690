/*
 * Shows one recipe in detail and lets the user collect it, add its materials to a shopping basket,
 * play its video or open cooking mode. onCreate finds the recipe id, then doSearch shows cached
 * JSON from the local recipe store at once or fetches it over HTTP. Every load path ends in
 * updateView, which posts to the main-thread handler and fills the list header (name, author,
 * photo, description, material grid), the step adapter and the tips footer. Separate requests set
 * the video flag, like and collect counts, the avatar and a content version; a changed version
 * re-fetches the recipe and overwrites the cache. In audit mode a worker thread loads an
 * unreviewed recipe instead, and a login broadcast resumes a basket action that needed login
 * first.
 */
package cn.calsatec.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ecook.json.JSONException;
import cn.ecook.json.JSONObject;
import cn.calsatec.R;
import cn.calsatec.adapter.MyGridViewMaterialAdapter;
import cn.calsatec.adapter.NewRecipeStepAdapter;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.NewRecipeDetailBean;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.RecipDetailCommentPo;
import cn.calsatec.bean.RecipeInfoPo;
import cn.calsatec.bean.StepPo;
import cn.calsatec.bean.TipsPo;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.bean.VideoInfo;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.data.RecipeDbAdapter;
import cn.calsatec.data.User;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.RecipDetailWorkPo;
import cn.calsatec.model.RecipeInfoBean;
import cn.calsatec.util.Config;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.Synchronous;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.MyGridView;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.baidu.appsearchlib.NASLib;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择的菜谱详情
 */
public class NewRecipDetail extends EcookActivity {
    public static final String SOURCE_RECIPE_DETAIL = "NewRecipeDetail";
    private RelativeLayout backlayout;
    private ImageView mCollectionIv;
    private ImageView photo;
    private ImageView videostop;
    private RelativeLayout imageLayout;
    private TextView recipeInfo;
    private TextView mTvAddOrDeleteBasket;
    private TextView createTime;
    private TextView author;
    private CircleImageView ivAvatar;
    private TextView enjoyNum;
    private TextView favnum;
    private TextView recipeName;
    private LinearLayout tipstep;
    private MessageHandler messageHandler = null;
    private ShowToast st;
    /**
     * Request code for the create-recipe screen; onActivityResult reloads the recipe through
     * doSearch whenever this code returns, whatever the result code.
     */
    private int JUMP_CREATERECIPE = 66;
    private String id;
    private RelativeLayout rlContainer;
    /**
     * Image id of the shown recipe, set in updateView; it is stored with the history row, passed
     * to the photo viewer and written into each basket row.
     */
    private String imageid;
    /**
     * Recipe name taken from newRecipeDetailPo in updateView; putIntoBasket stores it with every
     * material row.
     */
    private String rName;
    private Boolean isAudit;
    private int mRecipeType;
    private String mRecipeName, mRecipeImageId;
    /**
     * Set to "tvBasket" when a basket tap has to open login first, and cleared in onResume; the
     * broadcast receiver continues the basket action only while it still holds that value.
     */
    private String loginType;
    /**
     * Side output of isHistroy: the database id of the matching history row, which saveDbHistory
     * deletes before it writes a fresh row.
     */
    private int mHistoryId;

    private MyGridView gridView;
    private LinearLayout materialLayout;
    private LinearLayout tipLayout;
    private ListView lvStep;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private RelativeLayout rlInfo;
    private MyGridViewMaterialAdapter materialAdapter;
    private NewRecipeStepAdapter stepAdapter;

    private MaterialDbAdapter dbAdapter;
    private RecipeDbAdapter mRecipeDbAdapter;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private String urlString;
    public PopupWindow sendPopWindow;
    /**
     * Created in onCreate on the main thread; updateView posts through it, so the views are
     * touched on the main thread even when auditDoSearch calls it from its worker thread.
     */
    private Handler handler;
    /**
     * Request code for the photo upload screen; its result triggers a refresh of the like, collect
     * and comment data.
     */
    private final int UPLOAD_RECIPE_PHOEO = 7;
    private RelativeLayout rlBase;

    /**
     * The same list instance goes to materialAdapter in initMaterialView, so updateView fills it
     * in place and setMaterialView only has to call notifyDataSetChanged.
     */
    private ArrayList<MaterialPo> materialList = new ArrayList<>();

    private ArrayList<StepPo> stepList = new ArrayList<>();

    private ArrayList<TipsPo> tipList = new ArrayList<>();

    private Dao mUserDao;
    private Dao mHistoryDao;
    /**
     * Set to true only by updateView or hasVideoOrNot when the video map marks this id; the photo
     * tap plays the video when it is true and opens the photo viewer otherwise.
     */
    private boolean isHasVideo;
    /**
     * The recipe now shown, taken from the cache, from a network response or from the audit
     * request; the cooking mode, material mode and version check all read it.
     */
    private NewRecipeDetailPo newRecipeDetailPo;
    /**
     * Request code for the discussion screen; a RESULT_OK return refreshes the like and comment
     * data.
     */
    private int DISCUSSION = 5;
    private Api api = new Api();
    private RecipeInfoPo infoPo;
    private List<RecipDetailCommentPo> discussionPoList = new ArrayList<RecipDetailCommentPo>();
    private List<RecipDetailWorkPo> workPos = new ArrayList<>();
    private LinearLayout flEncourageAdBottomRoot;
    private FrameLayout flInfoEncourageAdBottom;
    /**
     * Map from recipe id to whether a video exists, filled by hasVideoOrNot or, in audit mode, by
     * Api.hasVideoOrNot.
     */
    private HashMap<String, Boolean> recipeHasVideo;
    private ImageView ivBasket;
    /**
     * Mirrors whether the basket table holds rows for this recipe; recomputed in onResume and
     * updateView and flipped by basketClick and putIntoBasket.
     */
    private boolean isInBasket = false;
    /**
     * Stays empty when no user is logged in; countBasketClick sends it as the userId parameter.
     */
    private String userId = "";
    private UsersPo po;
    private boolean isLoadMoreClick = false;
    /**
     * Read from preferences; the first basket add shows a guide dialog, and this flag and the
     * stored preference then both become false so the guide appears once.
     */
    private boolean isFirstUseBasket;
    private DisplayTool displayTool = new DisplayTool();

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_recipe_detail_layout);
        // init must run first: it binds the views, including gridView and the collect icon, that
        // the following steps use.
        init();
        mUserDao = DbOpenHelper.getsIntance(getApplicationContext()).getUserDao();
        mHistoryDao = DbOpenHelper.getsIntance(getApplicationContext()).getHistoryDao();

        isAudit = getIntent().getBooleanExtra("isAudit", false);
        sharedPreferencesUtil = new SharedPreferencesUtil();

        //菜篮子食材数据库
        dbAdapter = new MaterialDbAdapter(this);
        // Both stores stay open for the life of the activity and are closed in onDestroy;
        // isInBasket and doSearch read them before any network reply arrives.
        dbAdapter.open();

        mRecipeDbAdapter = new RecipeDbAdapter(this);
        mRecipeDbAdapter.open();

        isFirstUseBasket = new SharedPreferencesUtil().isFirstUseBasket(this);
        getSort();
        initMaterialView();

        // String.valueOf turns missing intent data into the text "null", so a launch without data
        // fails the contains check and takes the extras branch.
        String intentData = String.valueOf(getIntent().getData());
        mRecipeType = getIntent().getIntExtra("recipetype", -1);
        mRecipeImageId = getIntent().getStringExtra("recipeimageid");
        mRecipeName = getIntent().getStringExtra("recipename");
        MobclickAgent.onEventObject(NewRecipDetail.this, "食谱", new HashMap<String, Object>() {{
            put("菜谱", mRecipeName);
            put("类别", mRecipeType);
        }});
        // For deep-link data the id is the text after the first '='; for example
        // "ecookdetail?id=123" splits into "ecookdetail?id" and "123", giving id "123".
        if (intentData.contains("ecookdetail")) {
            String[] split = intentData.split("=");
            id = split[1];
        } else {
            Bundle b = getIntent().getExtras();
            id = (String) b.get("_id");
        }

        /*-----------判断这个菜谱有没收藏----开始--------*/
        try {
            // The collected state picks the icon, and the click listener is attached only in the
            // not-collected branch.
            if (isCollectioned(id)) {
                mCollectionIv.setImageResource(R.drawable.icon_recipe_collect_highlight);
            } else {
                mCollectionIv.setImageResource(R.drawable.icon_recipe_collect);
                mCollectionIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GetUser getUser = new GetUser(NewRecipDetail.this);
                        po = getUser.selectUserFromPhone();
                        try {
                            // Checked again on each tap because the row created by the first tap
                            // makes any later tap do nothing.
                            if (!isCollectioned(id)) {
                                /*-----------用户已登录-------开始---*/
                                if (po != null) {
                                    // 同步收藏操作
                                    new Synchronous(id, "", NewRecipDetail.this).start();
                                    collection();
                                }
                                /*-----------用户未登录--*/
                                else {
                                    collection();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        st = new ShowToast(this);
        messageHandler = new MessageHandler(st);

       // The handler must exist before doSearch or auditDoSearch, since both can reach updateView,
       // which posts to it.
       handler= new Handler();
        // Audit mode skips the cache, the counts and the user lookup and loads the recipe to
        // review.
        if (!isAudit) {
            doSearch();
            getRecipeEnjoyInfo();
            UsersPo po = new GetUser(this).selectUserFromPhone();
            if (po != null) {
                userId = po.getId();
            }
        } else {
            auditDoSearch();
        }

        addADMobGenBanner();
        addBottonInformationEncourageAd();
        api.showUrlVisit(this);
        NASLib.onclient(this);
        registerBoradcastReceiver();

        // Header image height is 9/16 of the screen width; a 1080 px wide screen gives 1080 * 9 /
        // 16.0 = 607.5, truncated to 607.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        imageLayout.getLayoutParams().height = (int) (9 * widthPixels / 16.0f);
    }

    /**
     * 配方收藏
     */
    private void collection() throws SQLException {
        // Writes one collection row with the name, image id and type from the launch intent, then
        // updates the icon and shows the success toast.
        User user = new User();
        user.setName(mRecipeName);
        user.setImageid(mRecipeImageId);
        user.setIds(id);
        user.setType(mRecipeType);
        user.setIsclick(false);
        mUserDao.create(user);
        mCollectionIv.setImageResource(R.drawable.icon_recipe_collect_highlight);
        showCollectionSuccess();
        // The collect count is saved before the check, so Config decides on the updated count
        // whether the rating prompt is due; the analytics event is sent only when the prompt is
        // not shown.
        Config.saveRecipeCollectCount();
        if (Config.isShowRecipeEvaluateRecipeDialog()) {
            showEvaluate();
        } else {
            MobclickAgent.onEventObject(NewRecipDetail.this, "收藏", new HashMap<String, Object>() {{
                put("菜谱", mRecipeName);
                put("类别", mRecipeType);
            }});
        }
    }

    /**
     * 保存浏览历史到数据库
     */
    private void saveDbHistory() {
        // An existing entry is deleted and written again as a new row instead of being updated;
        // the author name is read from the TextView, so updateView calls this only after it has
        // set that text.
        try {
            if (!isHistroy(id)) {
                UserHistory history = new UserHistory();
                history.setIds(id);
                history.setName(mRecipeName);
                history.setType(mRecipeType);
                history.setImageid(imageid);
                history.setAuthorName(author.getText().toString());
                mHistoryDao.create(history);
            } else {
                mHistoryDao.deleteById(mHistoryId);
                UserHistory history = new UserHistory();
                history.setIds(id);
                history.setName(mRecipeName);
                history.setType(mRecipeType);
                history.setImageid(imageid);
                history.setAuthorName(author.getText().toString());
                mHistoryDao.create(history);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已在浏览历史中
     */
    private boolean isHistroy(String Id) throws SQLException {
        // Scans every history row; the first row whose ids matches returns true and leaves its row
        // id in mHistoryId, and the parameter must not be null because equals is called on it.
        List<UserHistory> users = (List<UserHistory>) mHistoryDao.queryForAll();
        if (users != null) {
            for (UserHistory u : users) {
                if (Id.equals(u.getIds())) {
                    mHistoryId = u.getId();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取收藏分类列表
     */
    private void getSort() {
        // Runs on the thread pool because Api.getCollectionSortList is called directly inside
        // doInBackground; the list is fetched and saved to preferences only for a logged-in user,
        // and the task returns null because nothing runs afterward.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                GetUser getUser = new GetUser(NewRecipDetail.this);
                UsersPo usersPo = getUser.selectUserFromPhone();
                if (usersPo != null) {
                    String sortListInfo = api.getCollectionSortList(NewRecipDetail.this);
                    sharedPreferencesUtil.saveCollectionSortList(NewRecipDetail.this, sortListInfo);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * A comment update clears the cached discussion list; a login broadcast continues the basket
     * add only when loginType shows the login began from the basket button.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("recipe_collection_comment_update")) {
                discussionPoList.clear();
            }
            // onResume clears loginType, so only a login broadcast delivered before this screen
            // comes back to the front continues the basket action.
            if ((action.equals("Login_action") || action.equals("Phone_login")) && loginType.equals("tvBasket")) {
                // Same first-use guide as in basketClick: the basket is filled only when the user
                // taps the dialog's confirm text, not when it is dismissed by touching outside.
                if (isFirstUseBasket) {
                    isFirstUseBasket = false;
                    View dialogView = LayoutInflater.from(NewRecipDetail.this).inflate(R.layout.view_first_use_basket, null);
                    TextView mTvMyBasketKnown = dialogView.findViewById(R.id.tv_first_basket_know);

                    final Dialog dialog = new Dialog(NewRecipDetail.this, R.style.BasketDialog);
                    dialog.setContentView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    mTvMyBasketKnown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putIntoBasket();
                            dialog.dismiss();
                        }
                    });

                    new SharedPreferencesUtil().saveIsFirstUseBasket(NewRecipDetail.this, false);
                } else {
                    putIntoBasket();
                }
            }
        }
    };


    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so the receiver is active for the
        // whole life of the activity, including while it is in the background.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("recipe_collection_comment_update");
        myIntentFilter.addAction("Phone_login");
        myIntentFilter.addAction("Login_action");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
        mRecipeDbAdapter.close();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 初使化
     */
    private void init() {
        // The step ListView is the single scrolling container: the header and footer layouts are
        // inflated here and attached to it, and most detail views live inside them.
        jzVideoPlayerStandard = findViewById(R.id.fl_video_recipe_detail);
        lvStep = findViewById(R.id.stepLayout);
        backlayout = findViewById(R.id.backlayout);
        mCollectionIv = findViewById(R.id.collection_iv);
        ivBasket = findViewById(R.id.tv_basket);
        rlBase = findViewById(R.id.rl_base);

        LayoutInflater inflater1 = LayoutInflater.from(this);
        View headerView = inflater1.inflate(R.layout.layout_new_recipe_header, null, false);
        videostop = headerView.findViewById(R.id.videostop);
        mTvAddOrDeleteBasket = headerView.findViewById(R.id.tv_add_or_delete_basket);

        photo = headerView.findViewById(R.id.photo);
        imageLayout = headerView.findViewById(R.id.image_layout);

        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        author = headerView.findViewById(R.id.author);
        ivAvatar = headerView.findViewById(R.id.ivAvatar);
        ivAvatar.setVisibility(View.GONE);
        recipeInfo = headerView.findViewById(R.id.info);
        createTime = headerView.findViewById(R.id.create_time);
        gridView = headerView.findViewById(R.id.gripView);
        enjoyNum = headerView.findViewById(R.id.enjoyNum);
        favnum = headerView.findViewById(R.id.favnum);
        ivBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basketClick();
            }
        });
        mTvAddOrDeleteBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basketClick();
            }
        });

        materialLayout = headerView.findViewById(R.id.materialLayout);
        recipeName = headerView.findViewById(R.id.intitle);
        rlContainer = headerView.findViewById(R.id.ad_layout);
        rlInfo = headerView.findViewById(R.id.rl_info);
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View footerView = inflater2.inflate(R.layout.layout_new_recipe_footer, null, false);

        tipLayout = footerView.findViewById(R.id.tipLayout);
        tipstep = footerView.findViewById(R.id.tip);

        flEncourageAdBottomRoot = footerView.findViewById(R.id.flEncourageAdBottomRoot);
        flInfoEncourageAdBottom = footerView.findViewById(R.id.flInfoEncourageAdBottom);
        // The header and footer are added here, before setStepView sets the adapter, so the steps
        // render between the recipe header and the tips footer.
        lvStep.addHeaderView(headerView);
        lvStep.addFooterView(footerView);


    }

    /**
     * 是否收藏
     */
    private boolean isCollectioned(String id) throws SQLException {
        // Scans all collection rows and compares ids; id must not be null because equals is called
        // on it.
        List<User> users = (List<User>) mUserDao.queryForAll();
        for (User u : users) {
            if (id.equals(u.getIds())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提示评价/鼓励评价
     */
    private void showEvaluate() {

        // The "recipecol" flag in the "recipecollection" preferences limits this prompt to a
        // single display; it is set right after the popup is shown, so closing it without rating
        // still counts.
        SharedPreferences preferences = getSharedPreferences("recipecollection", MODE_PRIVATE);
        boolean count = preferences.getBoolean("recipecol", false);
        if (!count) {
            View view = View.inflate(this, R.layout.view_evaluate_pop_win, null);
            ImageButton close = view.findViewById(R.id.ib_evaluate_close);
            TextView goTo = view.findViewById(R.id.tv_evaluate_goto);
            final PopupWindow mpopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mpopupwindow.dismiss();
                }
            });
            goTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the app's store page through a market URI; when no app can handle it
                    // the exception is caught and a thank-you toast appears instead.
                    try {
                        // 获取当前应用商店的包名地址
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Log.e("yyyyyyy", "包名===" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("感谢您的支持~");
                    }
                }
            });
            // A non-null background drawable is set here along with the touch flags for the popup.
            mpopupwindow.setTouchable(true);
            mpopupwindow.setOutsideTouchable(false);
            mpopupwindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupwindow.showAtLocation(rlBase, Gravity.CENTER, 0, 0);

            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("recipecol", true);
            edit.apply();
        }
    }

    private void basketClick() {
        // Without a login the tap opens LoginActivity and records loginType, so the receiver can
        // complete the add after a successful login.
        if (!new GetUser(NewRecipDetail.this).isLogin()) {
            loginType = "tvBasket";
            Intent intent = new Intent(NewRecipDetail.this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Every logged-in tap is logged to the server, whether it adds or removes.
            countBasketClick();
            if (!isInBasket) {
                if (isFirstUseBasket) {
                    isFirstUseBasket = false;
                    View dialogView = LayoutInflater.from(NewRecipDetail.this).inflate(R.layout.view_first_use_basket, null);
                    TextView mTvMyBasketKnown = dialogView.findViewById(R.id.tv_first_basket_know);

                    final Dialog dialog = new Dialog(NewRecipDetail.this, R.style.BasketDialog);
                    dialog.setContentView(dialogView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    mTvMyBasketKnown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            putIntoBasket();
                            dialog.dismiss();
                        }
                    });

                    new SharedPreferencesUtil().saveIsFirstUseBasket(NewRecipDetail.this, false);
                } else {
                    putIntoBasket();
                }

            } else {
                // Removing deletes every basket row stored under this recipe id and resets the
                // icon and label to the add state.
                ivBasket.setImageResource(R.drawable.icon_recipe_basket);
                mTvAddOrDeleteBasket.setText("加入菜篮子");
                isInBasket = false;
                dbAdapter.deleteData(id);
            }
        }
    }

    private void countBasketClick() {
        // Fire-and-forget POST; the empty handler ignores the response and any failure.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        };
        HttpRequestUtils.post(Constant.SHOP_BASKET_LOG, params, handler);
    }

    private void putIntoBasket() {
        // Inserts one basket row per material, tagged with the recipe id, the recipe name and the
        // image id; a null dosage is stored as an empty string and System.nanoTime gives each row
        // its own time value.
        ivBasket.setImageResource(R.drawable.icon_recipe_basket_out);
        mTvAddOrDeleteBasket.setText("移除菜篮子");
        isInBasket = true;
        for (MaterialPo po : materialList) {
            String name = po.getName();
            String dosage = po.getDosage() == null ? "" : po.getDosage();
            long time = System.nanoTime();
            String materialId = po.getId();
            dbAdapter.insertData(name, materialId, dosage, id, rName, imageid, time, 0);
        }
    }

    private void initMaterialView() {
        // Clicking any material opens MaterialMode with the whole recipe serialized to JSON;
        // before a recipe has loaded, newRecipeDetailPo is null and the click does nothing.
        materialAdapter = new MyGridViewMaterialAdapter(NewRecipDetail.this, materialList);
        gridView.setFocusable(false);
        gridView.setAdapter(materialAdapter);
        materialAdapter.setOnItemClickListener(new MyGridViewMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View childView) {
                Intent intent = new Intent(getApplicationContext(), MaterialMode.class);
                if (NewRecipDetail.this.newRecipeDetailPo != null) {
                    intent.putExtra("recpice", new JSONObject(newRecipeDetailPo).toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void doSearch() {
        // Cache first: valid cached JSON is shown at once and then checked against the server
        // version; missing or empty cached content goes straight to the network. The video check
        // runs on every path.
        String content = mRecipeDbAdapter.getContent(id);
        if (content != null) {
            NewRecipeDetailBean bean = JsonToObject.jsonToNewRecipeDetailBean(content);
            if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                newRecipeDetailPo = bean.getList().get(0);
                getNewRecipeDetailVision(id);
                hasVideoOrNot(id);
                updateView();
            } else {
                getRecipeListByIds(id);
                hasVideoOrNot(id);
            }
        } else {
            getRecipeListByIds(id);
            hasVideoOrNot(id);
        }
    }

    private void updateView() {
        // Posted to the main-thread handler because callers include network callbacks and the
        // audit worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    rName = newRecipeDetailPo.getName();
                    isInBasket = isInBasket();
                    if (isInBasket) {
                        ivBasket.setImageResource(R.drawable.icon_recipe_basket_out);
                        mTvAddOrDeleteBasket.setText("移除菜篮子");
                    } else {
                        ivBasket.setImageResource(R.drawable.icon_recipe_basket);
                        mTvAddOrDeleteBasket.setText("加入菜篮子");
                    }
                    String authorName = newRecipeDetailPo.getAuthorname();
                    String gettime = newRecipeDetailPo.getGettime();
                    // Also checks the video map here because hasVideoOrNot may have answered
                    // before the recipe was shown; whichever of the two runs later still finds the
                    // map and shows the play icon.
                    if (recipeHasVideo != null && recipeHasVideo.size() > 0) {
                        Boolean aBoolean = recipeHasVideo.get(id);
                        if (aBoolean != null) {
                            if (aBoolean) {
                                videostop.setVisibility(View.VISIBLE);
                                isHasVideo = true;
                            }
                        }
                    }
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isHasVideo) {
                                Config.saveRecipePlayVideoCount();
                                // Config counts each video tap and may ask for a rating first;
                                // both popup buttons dismiss it, but only the close button then
                                // starts the video.
                                if (Config.isShowRecipePlayVideoRecipeDialog()) {
                                    View view = View.inflate(NewRecipDetail.this, R.layout.view_evaluate_pop_win, null);
                                    ImageButton close = view.findViewById(R.id.ib_evaluate_close);
                                    TextView goTo = view.findViewById(R.id.tv_evaluate_goto);
                                    final PopupWindow mpopupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                                    close.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            mpopupwindow.dismiss();
                                            showVideo();
                                        }
                                    });
                                    goTo.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                mpopupwindow.dismiss();
                                                // 获取当前应用商店的包名地址
                                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                Log.e("yyyyyyy", "包名===" + getPackageName());
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                showToast("感谢您的支持~");
                                            }
                                        }
                                    });
                                    mpopupwindow.setTouchable(true);
                                    mpopupwindow.setOutsideTouchable(false);
                                    mpopupwindow.setBackgroundDrawable(new BitmapDrawable());
                                    mpopupwindow.showAtLocation(rlBase, Gravity.CENTER, 0, 0);
                                } else {
                                    showVideo();
                                }
                            } else {
                                Intent intent = new Intent(NewRecipDetail.this, ViewPhoto.class);
                                intent.putExtra("_id", imageid);
                                startActivity(intent);
                            }
                        }
                    });
                    recipeName.setText(rName);
                    createTime.setText("创建于" + gettime);
                    author.setText(authorName + "\n来自网上厨房 APP");
                    getAvatar(newRecipeDetailPo.getAuthorid());
                    // Each list is replaced only when the recipe supplies a non-empty one, so an
                    // empty list in a later response keeps the content shown before.
                    if (newRecipeDetailPo.getMaterialList() != null && newRecipeDetailPo.getMaterialList().size() > 0) {
                        materialList.clear();
                        materialList.addAll(newRecipeDetailPo.getMaterialList());
                    }

                    if (newRecipeDetailPo.getStepList() != null && newRecipeDetailPo.getStepList().size() > 0) {
                        stepList.clear();
                        stepList.addAll(newRecipeDetailPo.getStepList());
                    }
                    if (newRecipeDetailPo.getTipList() != null && newRecipeDetailPo.getTipList().size() > 0) {
                        tipList.clear();
                        tipList.addAll(newRecipeDetailPo.getTipList());
                    }

                    // Without any steps the materials and tips sections are hidden entirely, even
                    // when the recipe has materials.
                    if (stepList.size() == 0) {
                        materialLayout.setVisibility(View.GONE);
                        tipLayout.setVisibility(View.GONE);
                    } else {
                        if (materialList.size() > 0) {
                            setMaterialView(materialList);
                        }
                        if (stepList.size() > 0) {
                            setStepView(stepList);
                        }
                        // Tips are shown only when the first tip has non-blank text; with a blank
                        // first tip neither branch runs and the footer keeps its previous
                        // visibility.
                        if (tipList.size() > 0 && tipList.size() >= 1) {
                            String details = tipList.get(0).getDetails();
                            if (details != null && details.trim().length() > 0) {
                                setTipsView(tipList);
                            }
                        } else {
                            tipLayout.setVisibility(View.GONE);
                            tipstep.setVisibility(View.GONE);
                        }
                    }
                    imageid = newRecipeDetailPo.getImageid();
                    // The text "null" counts as no image; the history entry is saved and the photo
                    // loaded only when an image id exists.
                    if (imageid != null && imageid.length() > 0 && !imageid.equals("null")) {
                        saveDbHistory();
                        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
                        int wScreen = displayTool.getwScreen();
                        // Photo area is sized to the full width at 16:9 using displayTool's screen
                        // width, e.g. 1440 px wide gives a height of 810 px.
                        layoutParams.height = (int) (wScreen * 9 / 16.0f);
                        layoutParams.width = wScreen;
                        imageLayout.setLayoutParams(layoutParams);

                        urlString = "http://pic.cookbook.example/web/" + imageid + ".jpg!m3";
                        ImageLoader.getInstance().displayImage(urlString, photo, getDisplayImageOptions());
                    }

                    if (newRecipeDetailPo != null && newRecipeDetailPo.getDescription() != null && newRecipeDetailPo.getDescription().length() > 0) {
                        recipeInfo.setText(newRecipeDetailPo.getDescription());
                        rlInfo.setVisibility(View.VISIBLE);
                    } else {
                        rlInfo.setVisibility(View.GONE);
                    }

                } catch (Exception e1) {
                    // Any failure while filling the views is reported through messageHandler with
                    // a network error text instead of ending the activity.
                    Message msg = new Message();
                    msg.obj = "网络异常，请重试";
                    messageHandler.sendMessage(msg);
                    e1.printStackTrace();
                }
            }
        });
    }

    private void getAvatar(String uid) {
        // The response is JSON whose "pic" field is loaded into ivAvatar at 50 dp; a parse failure
        // is only logged.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    ImageUtil.setWidgetNetImageWithSize(new JSONObject(s).getString("pic"), displayTool.dip2px(50), ivAvatar, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The host comes from the system property recipe.avatar.host, falling back to the built-in
        // default when it is not set.
        HttpRequestUtils.get("http://" + System.getProperty("recipe.avatar.host", "203.0.113.10") + "/public/getUserInformationByUid.shtml", params, handler);
    }

    /**
     * 显示视频
     */
    private void showVideo() {
        // The player is shown and sized to 16:9 before the request, and hidden again if the video
        // info request fails.
        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        jzVideoPlayerStandard.getLayoutParams().height = (int) (9 * widthPixels / 16.0f);

        RequestParams params = new RequestParams();
        params.put("project", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    VideoInfo videoInfo = JsonToObject.jsonToVideoInfo(s);
                    // Playback URL is the returned prefix followed by the file name; simulating a
                    // tap on the start button begins playback right after setUp.
                    String videoUrl = videoInfo.getUrlprefix() + videoInfo.getName();
                    jzVideoPlayerStandard.setUp(videoUrl, 0, " ");
                    jzVideoPlayerStandard.onClick(jzVideoPlayerStandard.startButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                jzVideoPlayerStandard.setVisibility(View.GONE);
                ToastUtil.show("视频播放失败");
            }
        };
        HttpRequestUtils.get(Constant.GETVIDEOINFO, params, responseHandler);
    }

    /**
     * 判断当前的菜谱的原材料是否都已经加入菜篮子
     */
    private boolean isInBasket() {
        // Returns false while the basket store or the id is not yet available, which is the case
        // in onResume before onCreate has resolved an id.
        if (dbAdapter != null && id != null) {
            return dbAdapter.isInBasket(id);
        } else {
            return false;
        }
    }

    /**
     * 获取菜谱点赞等信息
     */
    private void getRecipeEnjoyInfo() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // infoPo changes only when the state is "200"; otherwise the earlier value stays,
                // and the counts and lists are refreshed only while its comment count is non-null.
                if (s != null && s.length() > 0) {
                    RecipeInfoBean bean = JsonToObject.jsonToRecipeInfoBean(s);
                    if (bean != null) {
                        if (bean.getState().equals("200")) {
                            infoPo = bean.getInfo();
                        }
                    }
                    if (infoPo != null && infoPo.getCommentCount() != null) {
                        enjoyNum.setText("已有" + infoPo.getLikeCount() + "人点赞");
                        favnum.setText(infoPo.getCollectionCount() + "人收藏");
                        // The comment and work lists are cleared and refilled on each successful
                        // reply, so repeated refreshes do not add duplicates.
                        discussionPoList.clear();
                        discussionPoList.addAll(infoPo.getComment());
                        workPos.clear();
                        workPos.addAll(infoPo.getWork());
                    }
                }
            }
        };
        HttpRequestUtils.post(Constant.GET_RECIPE_INFO_BY_ID, params, handler);
    }

    private void setTipsView(ArrayList<TipsPo> tipList) {
        // Rebuilds the tips from scratch on each call; tips that are null or blank are skipped, so
        // the number of views can be smaller than the list size.
        tipLayout.setVisibility(View.VISIBLE);
        tipstep.removeAllViews();
        tipstep.setVisibility(View.VISIBLE);
        for (int i = 0; i < tipList.size(); i++) {
            TipsPo tipsPo = tipList.get(i);
            View view = lf.inflate(R.layout.recipe_datail_tip_layout, null);
            TextView details = view.findViewById(R.id.details);
            if (tipsPo != null) {
                String tipText = tipsPo.getDetails();
                if (tipText != null && tipText.trim().length() > 0) {
                    details.setText(tipText);
                    tipstep.addView(view);
                }
            }
        }
    }

    private void setMaterialView(ArrayList<MaterialPo> list) {
        // Only visibility changes here; the grid already shares materialList, so notifying the
        // adapter is enough to show the new items.
        if (list.size() == 0) {
            materialLayout.setVisibility(View.GONE);
        } else {
            materialLayout.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置步骤
     */
    private void setStepView(List<StepPo> list) {

        // Step video height keeps a 488:356 ratio over the screen width minus 80 dp; a 1080 px
        // screen at density 3 gives (1080 - 240) * 356 / 488.0 = 612.8, stored as 612.
        int wScreen = displayTool.getwScreen();
        final int count = list.size();
        //每个步骤视频播放器的高度
        final int videoHeight = (int) ((wScreen - displayTool.dip2px(80)) * 356 / 488.0);
        // A new adapter is created on each call, so the load-more state comes back after every
        // updateView.
        stepAdapter = new NewRecipeStepAdapter(list, videoHeight, count);
        stepAdapter.setOnRecipeItemClickListener(new NewRecipeStepAdapter.OnRecipeItemClickListener() {
            @Override
            public void onRecipeItemClick(String position) {
                // Cooking mode gets the recipe id, title, the whole recipe as JSON and the tapped
                // step position; without a loaded recipe a message is shown instead.
                Intent mode = new Intent(NewRecipDetail.this, CookingMode.class);
                if (newRecipeDetailPo != null) {
                    String recpice = new JSONObject(newRecipeDetailPo).toString();
                    mode.putExtra("_id", id);
                    mode.putExtra("title", newRecipeDetailPo.getName());
                    mode.putExtra("recpice", recpice);
                    mode.putExtra("numid", position);
                    startActivity(mode);
                } else {
                    Message msg = new Message();
                    msg.obj = "无法进入烹饪模式";
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onRecipeLoadMoreClick() {
                isLoadMoreClick = true;
                notifyRecipeStepsData();
            }
        });
        lvStep.setAdapter(stepAdapter);
    }

    private void notifyRecipeStepsData() {
        // Replaces the adapter's own step list with the full step list of the recipe and notifies
        // it; nothing happens until setStepView has created the adapter.
        if (newRecipeDetailPo.getStepList() != null && newRecipeDetailPo.getStepList().size() > 0 && stepAdapter != null) {
            List<StepPo> stepList = stepAdapter.getStepList();
            if (stepList != null) {
                stepList.clear();
                stepList.addAll(newRecipeDetailPo.getStepList());
                stepAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns from the discussion screen refresh the comment and like data.
        if (resultCode == RESULT_OK) {
            if (requestCode == DISCUSSION) {
                getRecipeEnjoyInfo();
            } else if (requestCode == UPLOAD_RECIPE_PHOEO) {
                getRecipeEnjoyInfo();
            }

        }
        // The photo upload request code refreshes the counts whatever the result code.
        if (requestCode == UPLOAD_RECIPE_PHOEO) {
            getRecipeEnjoyInfo();
        }

        // Returning from the create-recipe screen reloads the recipe through doSearch, whatever
        // the result code.
        if (requestCode == JUMP_CREATERECIPE) {
            doSearch();
        }

    }

    /**
     * 审核菜谱信息
     */
    private void auditDoSearch() {
        // The Api calls here run on this thread, so they are kept off the main thread; the
        // progress dialog is dismissed after the try block, on success and on failure.
        showProgress(this);
        new Thread() {
            @Override
            public void run() {
                try {
                    Api api = new Api();
                    newRecipeDetailPo = api.getUnreviewRecipe(NewRecipDetail.this);
                    if (newRecipeDetailPo != null) {
                        // In audit mode the id comes from the recipe to review and replaces any id
                        // taken from the intent.
                        id = newRecipeDetailPo.getId();
                    } else {
                        // With no recipe to review the activity finishes and the video lookup and
                        // view update are skipped.
                        finish();
                    }
                    if (newRecipeDetailPo != null) {
                        recipeHasVideo = api.hasVideoOrNot(id);
                        updateView();
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = "网络异常，请重试";
                    messageHandler.sendMessage(msg);
                    e.printStackTrace();
                }
                dismissProgress();
            }
        }.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("输的", "ss");
        // On any key press a showing send popup is dismissed first; the catch also covers a
        // sendPopWindow that has not been set, and the event is still passed on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (sendPopWindow.isShowing()) {
                    sendPopWindow.dismiss();
                }
            } catch (Exception e) {
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新菜谱信息
     */
    private void getNewRecipeDetailVision(final String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {

                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The server version is compared with the cached recipe's version; any
                    // difference re-fetches the recipe, and that request overwrites the cached
                    // JSON.
                    String version = jsonObject.getString("version");
                    if (newRecipeDetailPo != null && !newRecipeDetailPo.getVersion().equals(version)) {
                        getRecipeListByIds(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                NetTool netTool = new NetTool();
                // The failure toast tells a failed update apart from a missing network connection
                // using NetTool.
                if (netTool.networkAvaliable(NewRecipDetail.this)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.post(Constant.GETCONTENTVERSION, params, responseHandler);
    }

    private void getRecipeListByIds(final String id) {
        RequestParams params = new RequestParams();
        // One id is sent in the "ids" parameter, and only the first recipe in the reply is used.
        params.put("ids", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null) {
                    NewRecipeDetailBean bean = JsonToObject.jsonToNewRecipeDetailBean(s);
                    // A usable reply is cached under the id before the view update, so the next
                    // visit can show it without the network.
                    if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                        newRecipeDetailPo = bean.getList().get(0);
                        mRecipeDbAdapter.insertContent(id, s);
                        updateView();
                    }
                }
                // The progress dialog opened in onStart is dismissed once the response is handled.
                dismissProgress();
            }

            @Override
            public void onStart() {
                super.onStart();
                // A progress dialog is shown when the request starts and dismissed on both success
                // and failure.
                showProgress(NewRecipDetail.this);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                NetTool netTool = new NetTool();
                if (netTool.networkAvaliable(NewRecipDetail.this)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
                dismissProgress();
            }
        };
        HttpRequestUtils.post(Constant.GET_RECIPE_LIST_BY_IDS, params, responseHandler);
    }

    private void hasVideoOrNot(final String id) {
        RequestParams params = new RequestParams();
        // The id is sent as "listStr"; the reply is parsed into the recipeHasVideo map, and only a
        // true entry for this id shows the play icon.
        params.put("listStr", id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null) {
                    recipeHasVideo = JsonToObject.jsonToRecipeHasVideoList(s);
                    if (recipeHasVideo != null && recipeHasVideo.size() > 0) {
                        Boolean aBoolean = recipeHasVideo.get(id);
                        if (aBoolean != null) {
                            if (aBoolean) {
                                videostop.setVisibility(View.VISIBLE);
                                isHasVideo = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                NetTool netTool = new NetTool();
                // Same failure toast as the other requests, chosen by whether a network connection
                // is available.
                if (netTool.networkAvaliable(NewRecipDetail.this)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.post(Constant.HASVIDEOORNOT, params, responseHandler);
    }

    private void showCollectionSuccess() {
        // Custom toast showing the collect-success image at 150 x 90 dp, centered on screen.
        Toast toast = new Toast(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.recipe_collect_success);
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayTool.dip2px(150), displayTool.dip2px(90));
        layout.addView(imageView, params);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing loginType here stops a later login broadcast from adding to the basket once the
        // user is back on this screen.
        loginType = "";
        // Basket state is read again because the basket table may have been changed while this
        // screen was hidden.
        isInBasket = isInBasket();
        ivBasket.setImageResource(isInBasket ? R.drawable.icon_recipe_basket_out : R.drawable.icon_recipe_basket);
        mTvAddOrDeleteBasket.setText(isInBasket ? "移除菜篮子" : "加入菜篮子");
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
        // Stops every player so a video does not keep playing after the screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    private void addADMobGenBanner() {
    }

    private void addBottonInformationEncourageAd() {
    }


    @Override
    public void onBackPressed() {
        // When the video player handles back itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
