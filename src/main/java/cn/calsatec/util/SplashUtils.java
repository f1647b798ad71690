package cn.calsatec.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import cn.calsatec.ui.activities.SplashActivity;

/**
 * 点击推送通知后打开应用
 */
public class SplashUtils {

    /** 没有附加数据：和桌面启动一样走启动页 */
    public static void start(Context context) {
        SplashActivity.start(context);
    }

    /**
     * The push extras arrive as a JSON object of strings; each becomes a string extra of the
     * splash, which hands them on to MainActivity, which opens the "pushurl" entry.
     */
    public static void start(Context context, String json) {
        Map<String, String> data = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }
}
