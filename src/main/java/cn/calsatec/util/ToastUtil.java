/*
 * Shows toasts from any thread by posting to a Handler on the main looper, using the application
 * instance as context so no Activity is needed.
 */
package cn.calsatec.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.calsatec.MyApplication;

/**
 * 全局 Toast，可在任意线程调用，显示时切回主线程
 */
public class ToastUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
