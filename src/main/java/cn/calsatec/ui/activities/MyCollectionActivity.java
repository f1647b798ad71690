/*
 * Shows every User row from the local database as a grid of collected items, with an edit mode and
 * a button that opens an app-store page. onCreate loads the rows through DbOpenHelper's DAO into
 * mList. initView then hands that same list to UploadImageAdapter and registers this activity as
 * the click listener for four controls. onClick switches edit mode by setting the isclick flag on
 * every user, swapping the delete icon and the finish text, and refreshing the adapter once.
 * onResume and onPause report the session and page to MobclickAgent as matching start and end
 * calls.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.data.User;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.adapter.UploadImageAdapter;
import cn.calsatec.widget.NoScrollGridView;

import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends EcookActivity implements View.OnClickListener {
    private UploadImageAdapter mMUploadImageAdapter;
    private ImageView mDeleteIv;
    private TextView mFinishTv;
    private RelativeLayout mCloseRl;
    private List<User> mList;
    private boolean isShow = false;
    private LinearLayout llUpdate;
    public static Timer timer = new Timer();
    private int year, month, day, hour, minute;
    private Button updateApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collectioon);
        try {
            // A query error is printed and onCreate still continues to initView.
            mList = DbOpenHelper.getsIntance(getApplicationContext()).getUserDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initView();
    }

    /**
     * Subtracts the package's first-install time from the current clock and compares the result
     * with 21,600,000 ms. For example, an install 7 hours ago gives 25,200,000 ms, so llUpdate
     * becomes visible and isShow becomes true.
     */
    private void getcurrentTime() {
        long firstTime = 0;
        PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        firstTime = packageInfo.firstInstallTime;
        long currentTimeMillis = System.currentTimeMillis();
        // 安装超过 6 小时后显示更新入口
        if ((currentTimeMillis - firstTime) > 6 * 3600 * 1000) {
            llUpdate.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    private void initView() {
        NoScrollGridView noScrollGridView = (NoScrollGridView) findViewById(R.id.my_collection_gridview);
        mDeleteIv = (ImageView) findViewById(R.id.collection_delete);
        mFinishTv = (TextView) findViewById(R.id.collection_tv_finish);
        mCloseRl = (RelativeLayout) findViewById(R.id.backlayout);
        // The adapter receives the same mList that onClick later changes, so flag changes show up
        // after notifyDataSetChanged.
        mMUploadImageAdapter = new UploadImageAdapter(this, mList);
        llUpdate = (LinearLayout) findViewById(R.id.ll_update_app);
        updateApp = (Button) findViewById(R.id.update_zhu_app);
        noScrollGridView.setAdapter(mMUploadImageAdapter);
        updateApp.setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
        mCloseRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;

            case R.id.collection_delete:
                // Entering edit mode hides the delete icon and shows the finish text; the finish
                // case below reverses both.
                mFinishTv.setVisibility(View.VISIBLE);
                mDeleteIv.setVisibility(View.GONE);
                for (User user : mList) {
                    // Every item is flagged before a single notifyDataSetChanged, so the grid
                    // redraws once rather than per item.
                    user.setIsclick(true);
                }
                mMUploadImageAdapter.notifyDataSetChanged();
                break;

            case R.id.collection_tv_finish:
                mFinishTv.setVisibility(View.GONE);
                mDeleteIv.setVisibility(View.VISIBLE);
                for (User user : mList) {
                    user.setIsclick(false);
                }
                mMUploadImageAdapter.notifyDataSetChanged();
                break;
            case R.id.update_zhu_app:
                try {
                    // The market scheme lets an installed store app handle the view intent. If no
                    // activity can handle it, startActivity throws and the catch only prints the
                    // error.
                    Uri uri = Uri.parse("market://details?id=cn.ecook");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("下载", "收藏链接");
                    // The analytics event is logged before the launch, so it is recorded even when
                    // startActivity then fails.
                    MobclickAgent.onEventObject(this, "下载", maps);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, using the same class-name key so the
        // page duration can be matched.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
}
