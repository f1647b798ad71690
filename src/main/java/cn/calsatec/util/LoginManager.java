/*
 * Starts LoginActivity from the given context only when GetUser reports no logged-in user; when
 * already logged in, nothing happens.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.Intent;

import cn.calsatec.ui.LoginActivity;

/**
 * login entrance
 * 
 */
public class LoginManager {
    public static void startLogin(Context context){
        GetUser getUser = new GetUser(context);
        if (!getUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }
}
