/*
 * Shows a static network-unavailable page, setting its text in the title view inherited from
 * BaseActivity.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;

import cn.calsatec.R;

/**
 * 提示“网络连接不可用”页面
 */
public class NetworkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        tvTitle.setText("网络连接不可用");
    }
}
