/*
 * Wraps a BaseAdapter so that any message posted to this handler refreshes the list on the
 * handler's thread. The adapter is held weakly.
 */
package cn.calsatec.util;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

public class AdapterHandler extends Handler {
    private final WeakReference<BaseAdapter> adapter;

    public AdapterHandler(BaseAdapter adapter) {
        this.adapter = new WeakReference<>(adapter);
    }

    /**
     * The message content is ignored. If the adapter has been collected, get() returns null and
     * the resulting exception is swallowed.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            adapter.get().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
