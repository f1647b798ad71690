/*
 * Posts an empty account-deletion request. On a successful reply it logs out through
 * LogoutDelegate and finishes the given activity; on any other reply it shows an error toast.
 */
package cn.calsatec.util;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.calsatec.bean.Result;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;

/**
 * 注销账号：服务器删除当前账号后，清空本地登录信息并关闭当前页面
 */
public class DeleteAccountDelegate {
    /**
     * The screen that is finished after a successful deletion; it is also passed to
     * LogoutDelegate.
     */
    private final Activity activity;

    public DeleteAccountDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only state 1 logs out and closes the screen; any other answer shows the server's message and
     * keeps the account.
     */
    public void deleteAccount() {
        HttpRequestUtils.post(Constant.DELETE_ACCOUNT, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Result result = JsonToObject.jsonToNewResult(content);
                // A reply that does not parse into a Result counts as a failure, as does any state
                // other than 1.
                if (result != null && result.getState() == 1) {
                    // The local login is cleared before the screen closes, so the next screen
                    // opened sees the user as logged out.
                    new LogoutDelegate(activity).logout();
                    ToastUtil.show("账号已注销");
                    activity.finish();
                } else {
                    ToastUtil.show(result != null && result.getMessage() != null ? result.getMessage() : "注销失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request leaves both the server account and the local login unchanged.
                ToastUtil.show("网络异常，请重试");
            }
        });
    }
}
