// Stand-in for the Umeng analytics SDK: nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method has an empty body and ignores its arguments.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
