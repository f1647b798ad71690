/*
 * Shows a single page, whose address comes from the intent's "goodsUrl" extra, in a WebView that
 * receives no touch input, and closes when the back bar is tapped. onCreate reads the URL, then
 * binds the views, configures and loads the WebView, and finally wires the back button; init needs
 * both url and mWebView set, so this order must hold. The WebView is destroyed in onDestroy.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.calsatec.R;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.GetPackageName;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.Utils;

public class KitchenDetailActivity extends AppCompatActivity {
    private WebView mWebView;
    private RelativeLayout mBack;
    private String url;
    private NetTool netTool = new NetTool();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_detail);
        Intent intent = getIntent();
        // The launching intent must carry this extra: init calls url.contains, so a missing extra
        // throws a NullPointerException there.
        url = intent.getStringExtra("goodsUrl");
        initView();
        init();
        initEvent();
    }

    private void initView(){
        mWebView = findViewById(R.id.story_webview);
        mBack = findViewById(R.id.backlayout_goods);
    }
    private void init(){
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持javascript交互
        String userAgent = mWebView.getSettings().getUserAgentString();
        String netType = netTool.getCurrentNetType(this);
        String deviceId = new GetDeviceId().getId();
        String appVersionName =  new GetPackageName().getVersionName();
        String userAgntStr = "";
        // Only addresses containing "=ecook_share" get the extended user agent, which appends
        // tokens such as " MagicKitchen/<version> NetType/<net type> Tag/<tag> DEVICE/<device id>"
        // to the default string; any other URL keeps the default.
        if(url.contains("=ecook_share")){
            // 应用程序版本后缀
            userAgntStr = userAgent + " MagicKitchen/" + appVersionName + " NetType/" + netType + " Tag/" + Utils.getTag() + " DEVICE/" + deviceId;
        }else{
            userAgntStr = userAgent;
        }
        // 设置用户代理，userAgent参数值为字符串
        mWebView.getSettings().setUserAgentString(userAgntStr);
        // Returning true consumes every touch before the WebView handles it, so the page can be
        // neither scrolled nor tapped.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//屏蔽所有触摸事件
            }
        });

        // Loaded only after the user agent is set, so the first request already carries it.
        mWebView.loadUrl(url);
    }
    private void initEvent(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
