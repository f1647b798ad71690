package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.calsatec.R;
import cn.calsatec.bean.AdDifferentDataPo;
import cn.calsatec.bean.DifferentDataBean;
import cn.calsatec.bean.DifferentDataContentListPo;
import cn.calsatec.bean.HomeDataBean;
import cn.calsatec.bean.UserMessagePo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.popwindow.HomePageGuidePopWin;
import cn.calsatec.popwindow.RecipeDraftPopWin;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.activities.CreateRecipeActivity;
import cn.calsatec.ui.activities.MeMsgActivity;
import cn.calsatec.ui.activities.NetworkActivity;
import cn.calsatec.ui.activities.NewSearchActivitytwo;
import cn.calsatec.ui.activities.RecipeClassify;
import cn.calsatec.ui.adapter.HomeAdapter;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.view.viewholder.BannerHeader;

import com.admobile.app.updater.utils.AppUpdaterAction;
import com.baidu.appsearchlib.NASLib;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends MyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ADMobGen_Log";
    private BannerHeader bannerHeader;
    private View layoutView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter mAdapter;
    private ListView mListView;

    private HomeReceiver receiver;
    private ProgressBar loadingBar;
    private TextView loadingText;

    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

    private UserMessagePo uMsgPo;
    private int msgCount = 0;
    private Api api = new Api();

    private List<AdDifferentDataPo> contentListPos = new ArrayList<AdDifferentDataPo>();

    private List<HomeDataBean.DataBean.BannerlistBean> bannerListPos = new ArrayList<>();

    private boolean isBannerRing = false;

    private boolean isLoading = false;

    private int pageIndex = 0;

    private HomeDataBean homeDataBean;
    private FragmentActivity activity;

    private DifferentDataBean differentDataBean;

    private HomeDataBean.DataBean dataBean;
    private ImageView recipeClassify;

    private String startCount = "startCount";

    private RelativeLayout rlNoNetwork;

    public View footerView;
    private RelativeLayout rlHomeSearch;
    private TextView topTv;

    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;

    private int mSecretCount;
    private int mAboutMeCount;
    private View mRedPointView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        NASLib.onclient(getActivity());
        Log.i(TAG, "onCreateView: HomeFrament");
        layoutView = inflater.inflate(R.layout.frg_home, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        receiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("home_scroll_to_top");
        intentFilter.addAction("home_banner_start_ring");
        intentFilter.addAction("home_red_point");
        intentFilter.addAction("red_doit");
        getActivity().registerReceiver(receiver, intentFilter);
        // 首次进入首页显示引导
        if (sharedPreferencesUtil.getHomePageGuide(activity)) {
            topTv.post(new Runnable() {
                @Override
                public void run() {
                    new HomePageGuidePopWin(activity).showPopWindow(topTv);
                }
            });
        }
    }

    private void initView() {
        sharedPreferencesUtil = new SharedPreferencesUtil();
        mListView = $(layoutView, R.id.lv_home_list);

        rlHomeSearch = $(layoutView, R.id.rl_home_search);
        rlNoNetwork = $(layoutView, R.id.net_view_rl);
        recipeClassify = $(layoutView, R.id.iv_recipe_classify);
        topTv = $(layoutView, R.id.top_tv_home);
        ImageView iv_mine_msg = $(layoutView, R.id.basketIv);
        ImageView iv_add_recipe_f = $(layoutView, R.id.iv_add_recipe);
        mRedPointView = layoutView.findViewById(R.id.view_dot_private_msg);

        //菜谱分类
        recipeClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RecipeClassify.class);
                startActivity(intent);
            }
        });
        //小窝消息判断是否显示小红点
        redPointControl();

        //小窝消息
        iv_mine_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new GetUser(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MeMsgActivity.class);
                    intent.putExtra("secretCount", mSecretCount);
                    intent.putExtra("aboutMeCount", mAboutMeCount);

                    getActivity().startActivity(intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "message");
                    MobclickAgent.onEvent(getActivity(), "mine_clicked", map);
                }
            }
        });
        //没有网络
        rlNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NetworkActivity.class));
            }
        });

        iv_add_recipe_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "deliver_recipe_clicked");
                if (!new GetUser(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    if (!TextUtils.isEmpty(new SharedPreferencesUtil().getRecipeDraft())) {
                        RecipeDraftPopWin pw = new RecipeDraftPopWin(getActivity());
                        pw.showPopWindow(layoutView);
                    } else {
                        Intent intent = new Intent(getActivity(), CreateRecipeActivity.class);
                        startActivity(intent);
                    }

                }
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        });

        swipeRefreshLayout = $(layoutView, R.id.swipe_refresh_home);
        swipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新圆圈的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color
                .holo_blue_dark, android.R.color.holo_orange_dark);
        rlHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSearchActivitytwo.class);
                startActivity(intent);
            }
        });
        initNativeExpressAD();

        swipeRefreshLayout.setRefreshing(true);
        getHomeData();
        api.showUrlVisit(getActivity());

        int adCount = SharedPreferencesUtil.getAdCount(getContext(), startCount);
        SharedPreferencesUtil.saveAdCount(getContext(), startCount, adCount + 1);


        //检测版本更新
        AppUpdaterAction.autoCheckUpdate();

    }

    private void redPointControl() {
        AsyncHttpResponseHandler redPointHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map<String, String> map = JsonTool.jsonStr2Map(result);
                if (map != null && map.size() > 0) {
                    String secretStr = map.get("secret");
                    String aboutMeText = map.get("aboutme");
                    mSecretCount = Integer.parseInt(secretStr);
                    mAboutMeCount = Integer.parseInt(aboutMeText);
                    if (mSecretCount + mAboutMeCount > 0) {
                        mRedPointView.setVisibility(View.VISIBLE);
                    } else {
                        mRedPointView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.GET_MSG_NOTIFICATION, redPointHandler);
    }


    /**
     * 主页刷新回调
     */

    @Override
    public void onRefresh() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Ji", Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putInt("In", 1); //存入数据
        editor.apply();

        getHomeData();
        NetTool netTool = new NetTool();
        rlNoNetwork.setVisibility(netTool.networkAvaliable(getActivity()) ? View.GONE : View.VISIBLE);
    }

    private void loadMore() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstVisiableChildView = view.getChildAt(0);
                if (firstVisiableChildView != null) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstVisiableChildView.getHeight();
                    itemRecord.top = firstVisiableChildView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                }
                Log.i("fddttggggg", bannerHeader.mSearchRl.getBottom() + "");
                if (getScrollY() >= bannerHeader.mSearchRl.getBottom()) {
                    rlHomeSearch.setVisibility(View.VISIBLE);
                    topTv.setVisibility(View.GONE);
                } else {
                    rlHomeSearch.setVisibility(View.GONE);
                    topTv.setVisibility(View.VISIBLE);
                }
                Log.i("fdsgdfd", getScrollY() + "");


                lastItem = firstVisibleItem + visibleItemCount - 1;
                // Every layout pass calls onScroll, so more is asked only while ids remain unasked
                // (the one past the end shows "没有更多内容了~"); otherwise the footer's own change
                // would ask again and again.
                if (lastItem >= totalItemCount - 1 && contentListPos.size() > 0 && dataBean.getIdList() != null && pageIndex * 10 < dataBean.getIdList().size()) {


                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    loadingText.setText("加载中...");
                    getMoreData();
                    NetTool netTool = new NetTool();
                    rlNoNetwork.setVisibility(netTool.networkAvaliable(getActivity()) ? View.GONE : View
                            .VISIBLE);
                }


            }
        });
    }

    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    class ItemRecod {
        int height = 0;
        int top = 0;
    }


    /**
     * 主页广告
     */
    private void initNativeExpressAD() {
    }


    private void addAdBannerHeader(List<HomeDataBean.DataBean.BannerlistBean> mData) {
        bannerHeader = new BannerHeader(activity, mData);
        bannerHeader.swipeRefreshLayout = swipeRefreshLayout;
        View view = bannerHeader.view;
        mListView.addHeaderView(view);
        loadMore();
        if (!isBannerRing) {
            bannerHeader.startRing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (new GetUser(getActivity()).selectUserFromPhone() != null) {
            dealMsgRedDot();
        }

        NetTool netTool = new NetTool();
        rlNoNetwork.setVisibility(netTool.networkAvaliable(getActivity()) ? View.GONE : View.VISIBLE);

        //友盟统计
        MobclickAgent.onPageStart(getClass().getName());

    }

    private void dealMsgRedDot() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                Api api = new Api();
                FragmentActivity act = getActivity();
                if (act == null) {
                    return null;
                }
                String json = api.getUserMessag(act);
                if (json != null && json.length() > 0) {
                    uMsgPo = JsonToObject.jsonToUserMessagePo(json);
                    if (uMsgPo == null) {
                        return null;
                    }
                    msgCount = uMsgPo.getAboutme() + uMsgPo.getSecret();
                    sharedPreferencesUtil.saveRedDoit(msgCount + "");
                    act.sendBroadcast(new Intent("red_doit"));
                }
                return null;
            }
        }.execute();
    }


    /**
     * 首页数据
     */
    private void getHomeData() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        RequestParams requestParams = new RequestParams();
        HttpRequestUtils.get("http://api.recipehub.example/public/getSecondaryHomeData.shtml", requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        isLoading = false;
                        setHomeData(s);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        ToastUtil.show("网络异常");
                        isLoading = false;
                        loadCompleted();
                    }
                });


    }

    private boolean isFirst = true;


    /**
     * 不同的数据
     */
    private void getDifferentData(List<Integer> ids) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", listToString(ids, ","));
        requestParams.put("version", "13.5");
        Log.i("fdfdsfdsfdsfd,", "字符串:" + ids);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i("fdfdsfdsfdsfd", "字符串:" + s);
                setDifferentData(s);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                loadCompleted();
                ToastUtil.show("网络异常");
            }
        };
        HttpRequestUtils.postHome(Constant.GET_DIFFERENT_DATA_LIST, requestParams, responseHandler);

    }

    /**
     * 加载更多
     */
    private void getMoreData() {
        if (isLoading) {
            return;
        }

        isLoading = true;

        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", listToString(getLoadMoreListDataIDs(), ","));
        requestParams.put("version", "13.5");
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                DifferentDataBean differentDataBean = JsonToObject.jsonToDifferentDataBean(s);
                if (differentDataBean != null && "200".equals(differentDataBean.getState())) {
                    List<DifferentDataContentListPo> list = differentDataBean.getList();
                    if (list != null && list.size() > 0) {
                        for (DifferentDataContentListPo po : list) {
                            contentListPos.add(new AdDifferentDataPo(po));
                        }
                        loadCompleted();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        loadCompleted();
                        loadingText.setText("没有更多内容了~");
                    }
                } else {
                    loadCompleted();
                    loadingText.setText("加载失败,点击重试");
                }

            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                loadCompleted();
                loadingText.setText("加载失败,点击重试");
            }
        };
        HttpRequestUtils.postHome(Constant.GET_DIFFERENT_DATA_LIST, requestParams, responseHandler);

    }

    private void loadCompleted() {
        isLoading = false;
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        Log.i(TAG, "loadCompleted: setRefreshing--》false");
        swipeRefreshLayout.setRefreshing(false);
    }

    //设置首页数据
    private void setHomeData(String s) {
        homeDataBean = JsonToObject.jsonToHomeDataBean(s);

        if (homeDataBean == null) {
            if (!isFirst)
                ToastUtil.show("数据异常");
            loadCompleted();
            return;
        }

        if ("200".equals(homeDataBean.getState())) {
            dataBean = homeDataBean.getData();
            if (dataBean != null) {
                bannerListPos.clear();
                if (dataBean.getBannerlist() != null) {
                    bannerListPos.addAll(dataBean.getBannerlist());
                }

                if (isFirst) {
                    setBannerData();
                    isFirst = false;
                } else {
                    bannerHeader.refreshData(bannerListPos);
                }

                List<Integer> idList = dataBean.getIdList();

                //控制在几条
                getDifferentData(idList != null && idList.size() > 0 && idList.size() > 10 ? idList.subList(0, 10)
                        : idList);

            } else {
                loadCompleted();
            }
        } else {
            loadCompleted();
            ToastUtil.show(homeDataBean.getMessage());
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    //设置内容列表数据
    private void setDifferentData(String s) {
        differentDataBean = JsonToObject.jsonToDifferentDataBean(s);
        if (differentDataBean == null) {
            loadCompleted();
            return;
        }
        if ("200".equals(differentDataBean.getState())) {

            List<DifferentDataContentListPo> list = differentDataBean.getList();
            if (list != null && list.size() > 0) {
                contentListPos.clear();
                for (DifferentDataContentListPo po : list) {
                    contentListPos.add(new AdDifferentDataPo(po));
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mAdapter.notifyDataSetChanged();
                }
                pageIndex = 0;
            } else {

                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            ToastUtil.show(differentDataBean.getMessage());
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    //设置Banner数据
    private void setBannerData() {
        addAdBannerHeader(bannerListPos);
        footerView = ((LayoutInflater) getActivity().getSystemService("layout_inflater"))
                .inflate(R.layout.loading_view, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreData();
            }
        });//点击加载更多
        loadingBar = (ProgressBar) footerView.findViewById(R.id.loadingbar);
        loadingText = (TextView) footerView.findViewById(R.id.loadingtext);
        mListView.addFooterView(footerView);
        mAdapter = new HomeAdapter(getActivity(), contentListPos);
        mListView.setAdapter(mAdapter);
    }


    //泛型
    public <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        if (bannerHeader != null) {
            bannerHeader.stopRing();
        }
    }


    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //回滚到顶部
            if (TextUtils.equals(action, "home_scroll_to_top")) {
                mListView.smoothScrollToPosition(0);
            }
            //banner转动状态
            else if (TextUtils.equals(action, "home_banner_start_ring")) {
                if (bannerHeader != null) {
                    bannerHeader.startRing();
                    isBannerRing = true;
                } else
                    isBannerRing = false;
            }
            else if (TextUtils.equals(action, "home_red_point")) {
                redPointControl();
            }
        }
    }


    public String listToString(List list, String separator) {
        if (null == list) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            if (i < list.size() - 1) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 显示后面10条ids,不足10条的话显示剩余的
     */
    private List<Integer> getLoadMoreListDataIDs() {
        List<Integer> idList = dataBean.getIdList();
        if (null == idList) {
            return null;
        }
        pageIndex++;
        int startIndex = pageIndex * 10;
        if (idList.size() <= startIndex) {
            return null;
        }

        int endIndex = (startIndex + 10);

        if (idList.size() < endIndex && idList.size() > startIndex) {
            return idList.subList(startIndex, idList.size());
        }

        return idList.subList(startIndex, endIndex);
    }

}
