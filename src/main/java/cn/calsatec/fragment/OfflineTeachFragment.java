/*
 * Shows offline classes as one tab per city. Once the Activity is created, it logs a teach_clicked
 * analytics event and requests the city list over HTTP. On success it builds one
 * CityCourseFragment per city, tagged with the city id, inside a ViewPager linked to a TabLayout.
 * The tab matching the location city from the same reply is selected shortly afterwards.
 */
package cn.calsatec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.adapter.TabFragmentAdapter;
import cn.calsatec.bean.CourseCityBean;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;

import com.baidu.appsearchlib.NASLib;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课堂（线下课堂）
 */
public class OfflineTeachFragment extends MyFragment implements CityCourseFragment.OnTitleBarListener {

    private LinearLayout llTitleBar;
    private Api api = new Api();
    private CourseCityBean courseCityBean;
    /**
     * Public copy of the cities, filled only from the first successful reply with a non-empty
     * list; later replies leave it unchanged.
     */
    public List<CourseCityBean.CityListBean> cityList = new ArrayList<>();
    /**
     * Index of the tab to select. It stays 0, the first city, when no id matches the location
     * city.
     */
    private int currentPosition;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DisplayTool displayTool = new DisplayTool();
    private View layoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NASLib.onclient(getActivity());
        layoutView = inflater.inflate(R.layout.frg_course, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("type", "offline_list");
        MobclickAgent.onEvent(getActivity(), "teach_clicked", eventValue);
    }

    private void initView() {
        //课堂城市选择
        mTabLayout = (TabLayout) layoutView.findViewById(R.id.tabLayout);
        llTitleBar = (LinearLayout) layoutView.findViewById(R.id.ll_title_bar);
        mViewPager = (ViewPager) layoutView.findViewById(R.id.viewPager_course);

        getCityList();
    }

    /**
     * Sends an empty parameter set to GET_OFFLINE_CITY. A success that arrives after detach is
     * ignored. A failure shows a retry message when the network is available and a network-error
     * message otherwise.
     */
    private void getCityList() {
        RequestParams params = new RequestParams();
        AsyncHttpResponseHandler mHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                // the screen may be gone by the time the answer comes
                if (!isAdded()) {
                    return;
                }
                courseCityBean = JsonToObject.jsonToCourseCitys(content);

                // An unparsable reply or an empty list leaves the tabs unbuilt.
                if (courseCityBean != null && (courseCityBean.getCityList().size() > 0)) {

                    if (cityList.size() == 0) {
                        cityList.addAll(courseCityBean.getCityList());
                    }
                    // Tabs are built from this reply's list rather than from cityList.
                    setTabLayout(courseCityBean.getCityList());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                NetTool netTool = new NetTool();
                if (netTool.networkAvaliable(getActivity())) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.GET_OFFLINE_CITY, params, mHttpResponseHandler);
    }

    /**
     * Makes two passes over the same list. The first collects titles and adds tabs; the second
     * creates a fragment per city with its id under the "tag" argument and records the position
     * whose id equals the location city's id. For cities [A, B, C] with location id B,
     * currentPosition becomes 1.
     */
    private void setTabLayout(List<CourseCityBean.CityListBean> cityList) {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            String cityname = cityList.get(i).getCityname();
            listTitle.add(cityname);
            mTabLayout.addTab(mTabLayout.newTab().setText(cityname));
        }

        for (int i = 0; i < size; i++) {
            CityCourseFragment cityCourseFragment = new CityCourseFragment();
            Bundle bundle = new Bundle();
            String id = cityList.get(i).getId();
            bundle.putString("tag", id);
            cityCourseFragment.setArguments(bundle);
            fragmentList.add(cityCourseFragment);

            if (id.equals(courseCityBean.getLoctionCity().getId())) {
                currentPosition = i;
            }
        }

        // setupWithViewPager replaces the tabs added above with tabs taken from this adapter,
        // whose titles are listTitle.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragmentList, listTitle);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);//TabLayout跟ViewPager一起使用
        mTabLayout.setTabsFromPagerAdapter(adapter);//给Tabs设置适配器

        // The Handler uses the calling thread's looper. The selection runs 100 ms later, after the
        // pager and tabs are set up, and moves the pager to the location city's page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(currentPosition).select();
            }
        }, 100);
    }

    @Override
    public void hideTitleBar() {
    }

    @Override
    public void showTitleBar() {
    }

    @Override
    public void moveTitleBar(int scrollY) {
    }
}
