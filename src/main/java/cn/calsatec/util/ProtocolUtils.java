/*
 * Opens information pages such as the user agreement and privacy policy in WebViewDetail. Each
 * public method passes its own title and a page under the HTML base to open, which packs both into
 * an Intent; the singleton holds no state.
 */
package cn.calsatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calsatec.ui.WebViewDetail;

/**
 * 打开用户协议、隐私政策等说明页面（在 WebViewDetail 中显示）
 */
public class ProtocolUtils {
    private static final String HTML = "https://app.example/html/";
    private static ProtocolUtils instance;

    private ProtocolUtils() {
    }

    /**
     * synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized ProtocolUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolUtils();
        }
        return instance;
    }

    public void startUserProtocolActivity(Context context) {
        open(context, "用户协议", HTML + "%E5%AD%A6%E5%81%9A%E9%A5%AD%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html");
    }

    public void startPrivacyProtocolActivity(Context context) {
        open(context, "隐私政策", HTML + "%E5%AD%A6%E5%81%9A%E9%A5%AD%E9%9A%90%E7%A7%81%E5%A3%B0%E6%98%8E.html");
    }

    public void startThirdPartListUrlActivity(Context context) {
        open(context, "第三方信息共享清单", HTML + "third-party-list.html");
    }

    public void startUserInfoListUrlActivity(Context context) {
        open(context, "个人信息收集清单", HTML + "user-info-list.html");
    }

    private void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewDetail.class);
        // Extra keys match those UrlTool sets when it opens WebViewDetail.
        intent.putExtra("shopurl", url);
        intent.putExtra("shoptitle", title);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
