// Stand-in for the privacy-compliance SDK. Asks for consent in a dialog unless it was already
// given; agreeing reports flag 1 and then flag 5, declining goes on as a tourist (flag 5 only).
package com.admobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.admobile.olduserandcompliance.bean.base.PrivacyEvent;

public class XCSUPrivacySDK {

    private static final int FLAG_AGREED = 1;
    private static final int FLAG_CONTINUE = 5;

    private static final XCSUPrivacySDK INSTANCE = new XCSUPrivacySDK();

    public interface OnPrivacyCallBack {
        void onEvent(PrivacyEvent privacyEvent);
    }

    public static XCSUPrivacySDK instance() {
        return INSTANCE;
    }

    /**
     * The permissions are the extra ones the app would ask for with consent; none are requested
     * here.
     */
    public void startWithTourist(Activity activity, boolean agreed, final OnPrivacyCallBack callBack, String[] permissions) {
        if (agreed) {
            callBack.onEvent(new PrivacyEvent(FLAG_CONTINUE));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策。不同意也可以游客身份继续浏览。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onEvent(new PrivacyEvent(FLAG_AGREED));
                        callBack.onEvent(new PrivacyEvent(FLAG_CONTINUE));
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onEvent(new PrivacyEvent(FLAG_CONTINUE));
                    }
                })
                .show();
    }
}
