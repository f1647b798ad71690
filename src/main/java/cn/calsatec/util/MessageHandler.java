/*
 * Shows a toast from each handled message's obj through a weakly held ShowToast, skipping messages
 * once that target is collected or obj is null.
 */
package cn.calsatec.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * show toast
 */

public class MessageHandler extends Handler {
    private final WeakReference<ShowToast> toast;

    public MessageHandler(ShowToast toast) {
        this.toast = new WeakReference<>(toast);
    }

    @Override
    public void handleMessage(Message msg) {
        ShowToast show = toast.get();
        if(show != null && msg != null && msg.obj != null)
            show.showToast(msg.obj.toString());
    }
}
