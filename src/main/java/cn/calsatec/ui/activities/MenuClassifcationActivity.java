package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.MenuBean;
import cn.calsatec.bean.MenuSecondClass;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.MenuClassAdapter;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.refreshlistview.XListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuClassifcationActivity extends EcookActivity implements
        XListView.IXListViewListener {
    private ImageView left_image;
    private ImageView right_image;
    private ImageView top_left_image;
    private ImageView top_right_image;
    private TextView top_left_tv;
    private TextView top_ringht_tv;
    private List<MenuSecondClass> classList = new ArrayList<MenuSecondClass>();
    private MenuClassAdapter classAdapter;
    private View headView;
    private RelativeLayout left_rela;
    private RelativeLayout right_rela;
    private LinearLayout contenter;
    private XListView listView;
    private DisplayTool displayTool = new DisplayTool();
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    private String result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_listview);
        listView = (XListView) findViewById(R.id.refreshable_view);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        headView();
        listView.addHeaderView(headView);
        classAdapter = new MenuClassAdapter(this, classList);
        listView.setAdapter(classAdapter);

        result = sharedPreferencesUtil.getmenuClass();
        if (result != null && result.length() > 0) {
            MenuBean menuBean = JsonToObject.jsonToMenuBean(result);
            classList.clear();
            if (menuBean != null) {
                if (menuBean.getState().equals("200")) {
                    classList.addAll(menuBean.getList());
                    classAdapter.notifyDataSetChanged();
                    setTopView(menuBean);
                }
            }
        }
        doSearch();
    }

    private void headView() {
        headView = lf.inflate(R.layout.menu_classification_activity, null);
        left_image = (ImageView) headView.findViewById(R.id.left_image);
        right_image = (ImageView) headView.findViewById(R.id.right_image);
        top_left_image = (ImageView) headView.findViewById(R.id.top_left_image);
        top_right_image = (ImageView) headView
                .findViewById(R.id.top_right_image);
        top_left_tv = (TextView) headView.findViewById(R.id.top_left_tv);
        top_ringht_tv = (TextView) headView.findViewById(R.id.top_ringht_tv);
        left_rela = (RelativeLayout) headView.findViewById(R.id.left_rela);
        left_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuClassifcationActivity.this,
                        NewLastContentActivity.class);
                intent.putExtra("type", "latest");
                startActivity(intent);
            }
        });
        right_rela = (RelativeLayout) headView.findViewById(R.id.right_rela);
        right_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuClassifcationActivity.this,
                        NewLastContentActivity.class);
                intent.putExtra("type", "hotest");
                startActivity(intent);
            }
        });
        int _wScreen = (int) (displayTool.getwScreen() / 2.0 - 5);
        ViewGroup.LayoutParams param = left_image.getLayoutParams();

        int _hScreen = (int) (_wScreen * 136 / 236.0);
        param.height = _hScreen;
        param = right_image.getLayoutParams();
        param.height = _hScreen;

        param = left_rela.getLayoutParams();
        param.height = _hScreen;

        param = right_rela.getLayoutParams();
        param.height = _hScreen;

        contenter = (LinearLayout) headView.findViewById(R.id.contenter);
    }

    /**
     * 接口请求方法
     */
    private void doSearch() {
        AsyncHttpResponseHandler cookHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(MenuClassifcationActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                onLoad();
                super.onSuccess(content);
                MenuBean menuBean = JsonToObject.jsonToMenuBean(content);
                if (menuBean != null && "200".equals(menuBean.getState())) {
                    sharedPreferencesUtil.savemenuClass(content);
                }
                if (result != null && content != null) {
                    if (!result.equals(content)) {
                        classList.clear();
                        if (menuBean != null) {
                            if (menuBean.getState().equals("200")) {
                                classList.addAll(menuBean.getList());
                                classAdapter.notifyDataSetChanged();
                                setTopView(menuBean);
                            }
                        }
                    }
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
                dismissProgress();
            }
        };
        HttpRequestUtils.post(Constant.GET_RECIPE_HOME_DATA, cookHandler);
    }

    private void setTopView(MenuBean menuBean) {
        if (menuBean != null) {
            String leftUrl = Constant.RECIPEPIC + menuBean.getLatest() + ".jpg";
            String rightUrl = Constant.RECIPEPIC + menuBean.getHotest()
                    + ".jpg";
            ImageLoader.getInstance().displayImage(leftUrl, left_image,
                    getDisplayImageOptions());
            ImageLoader.getInstance().displayImage(rightUrl, right_image,
                    getDisplayImageOptions());
        }
    }

    @Override
    public void onRefresh() {
        doSearch();
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("index", this);
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

}
