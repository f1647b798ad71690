/*
 * getId creates the id the first time it finds none and keeps it in private preferences. It is
 * synchronized on the instance, so two first calls on one instance cannot each create an id.
 */
package cn.calsatec.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calsatec.MyApplication;

/**
 * 设备标识：首次使用时生成一个随机 UUID 并保存，之后一直返回同一个值，卸载后重新生成。
 */
public class GetDeviceId {
    private static final String PREFS = "device";
    private static final String KEY = "deviceId";

    public synchronized String getId() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, "");
        // An empty stored value counts as absent and is replaced.
        if (id.length() == 0) {
            id = JavaDataTransform.getUUID();
            // commit writes synchronously, so the id is saved before it is returned.
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
