/*
 * logout runs one local sequence: it unbinds the push device, deletes stored drafts through the
 * user database, clears saved user info, reinitializes the HTTP client to drop cookies, broadcasts
 * "Exit_login" through the given context, then unbinds the machine through the same Api instance.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.Intent;

import cn.calsatec.MyApplication;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.HttpRequestUtils;

public class LogoutDelegate implements ILogoutDelegate {
    private Context context;
    private Api api = new Api();

    public LogoutDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void logout() {
        clearLocalUserData();

    }

    private void clearLocalUserData() {
        //取消绑定设备
        api.clearPushDevice();
        // 清除本地用户的所有草稿
        UserDbAdapter dbAdapter = new UserDbAdapter(MyApplication.getInstance());
        dbAdapter.open();
        dbAdapter.deleteDiary();
        dbAdapter.close();

        // 清除本地用户信息
        SharedPreferencesUtil.clearUserInfo();

        // 清除本地的cookie信息
        HttpRequestUtils.initClient();

        // 添加退出登录广播
        Intent intent = new Intent("Exit_login");
        // Receivers for the "Exit_login" action get this only after drafts, user info and cookies
        // are cleared.
        context.sendBroadcast(intent);

        // 解除机器绑定
        api.unbundlingMachine();
    }
}
