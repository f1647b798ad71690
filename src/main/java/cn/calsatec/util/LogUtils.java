/*
 * Sends error-level messages to Android's log under one shared tag.
 */
package cn.calsatec.util;

import android.util.Log;

/**
 * 日志输出，统一使用一个 tag
 */
public class LogUtils {
    private static final String TAG = "calsatec";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
