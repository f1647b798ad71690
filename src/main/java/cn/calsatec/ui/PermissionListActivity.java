/*
 * Lists whether storage, phone-state and camera permissions are granted, and every row opens this
 * app's page in the system settings. The NewBaseActivity hooks supply the layout, views, item
 * listener and title, and onResume rebuilds the three rows each time. getPermissionItem checks one
 * permission through ActivityCompat and wraps the result in a PermissionItem, which the adapter
 * binds into a row.
 */
package cn.calsatec.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ecook.xcsufeedback.widget.TitleBar;
import cn.calsatec.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置
 */
public class PermissionListActivity extends NewBaseActivity {

    /**
     * Launcher that needs only a Context from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionListActivity.class);
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private BaseQuickAdapter<PermissionItem, BaseViewHolder> adapter;

    @Override
    protected int contentView() {
        return R.layout.activity_permission_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each row binds title and description text, and shows the grant as the checkbox's
        // selected state rather than its checked state.
        adapter = new BaseQuickAdapter<PermissionItem, BaseViewHolder>(R.layout.item_permission_list) {

            @Override
            protected void convert(BaseViewHolder helper, PermissionItem item) {
                helper.setText(R.id.tvTitle, item.getTitle())
                        .setText(R.id.tvDesc, item.getDesc());
                ((CheckBox) helper.getView(R.id.cbSwitch)).setSelected(item.isOpened());
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is ignored: every row leads to the same settings page, where
                // permissions are changed instead of being requested in the app.
                jumpSetting(view.getContext());
            }
        });
    }

    @Override
    protected void initData() {
        titleBar.setTitle(getString(R.string.permission_setting));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Built in onResume rather than initData so that the list reflects changes made in system
        // settings when the user comes back.
        List<PermissionItem> items = new ArrayList<>();

        PermissionItem item = getPermissionItem("允许存储权限的访问", "用于异常日志收集、视频、图片缓存等", Manifest.permission.READ_EXTERNAL_STORAGE);
        items.add(item);

        item = getPermissionItem("允许获取手机信息权限访问", "用于获取设备基本信息、进行数据统计、错误收集", Manifest.permission.READ_PHONE_STATE);
        items.add(item);

        item = getPermissionItem("允许相机权限的访问", "用于菜谱上传、用户反馈等场景的图片拍摄和获取", Manifest.permission.CAMERA);
        items.add(item);

        adapter.setNewData(items);
    }

    private PermissionItem getPermissionItem(String title, String desc, String permission) {
        // Only PERMISSION_GRANTED counts as opened; any other result is shown as off.
        boolean opened = ActivityCompat.checkSelfPermission(getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
        return new PermissionItem(title, desc, opened);
    }

    private void jumpSetting(Context context) {
        try {
            // Targets this app's details page through a "package:" URI. NEW_TASK allows the start
            // from a non-activity context, and any failure, such as no matching settings screen,
            // is only logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Row model whose title, description and grant state are fixed at construction and read by the
     * adapter.
     */
    public static class PermissionItem {
        private String title;
        private String desc;
        private boolean isOpened;

        public PermissionItem(String title, String desc, boolean isOpened) {
            this.title = title;
            this.desc = desc;
            this.isOpened = isOpened;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isOpened() {
            return isOpened;
        }
    }

}
