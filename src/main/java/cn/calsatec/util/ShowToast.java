/*
 * Shows short toasts on the context given at construction; it does not switch threads itself, so
 * call it from the main thread.
 */
package cn.calsatec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 在所属页面上显示 Toast，常与 MessageHandler 搭配把后台线程的消息送到主线程
 */
public class ShowToast {
    private final Context context;

    public ShowToast(Context context) {
        this.context = context;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
