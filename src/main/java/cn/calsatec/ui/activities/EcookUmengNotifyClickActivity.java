/*
 * Opens the app when a Umeng offline push notification is tapped. onMessage parses the JSON "body"
 * extra into UMPushOffLineMessage and posts its extra map to MainHandler. The handler calls
 * startTargetActivity on its own thread, which starts the splash flow and then finishes this
 * activity. When the map has entries, it is re-serialized to JSON and passed along.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calsatec.bean.UMPushOffLineMessage;
import cn.calsatec.util.LogUtils;
import cn.calsatec.util.SplashUtils;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class EcookUmengNotifyClickActivity extends UmengNotifyClickActivity {
    private static final int MSG_START_ACTIVITY = 1;
    private MainHandler mHandler = new MainHandler(this);
    private Gson gson = new Gson();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        LogUtils.e(body + "");
        UMPushOffLineMessage msg = gson.fromJson(body, UMPushOffLineMessage.class);
        Message message = Message.obtain();
        message.what = MSG_START_ACTIVITY;
        message.obj = msg.getExtra();
        mHandler.sendMessage(message);
    }

    private void startTargetActivity(Map<String,String> data){
        if (data == null || data.isEmpty()) {
            SplashUtils.start(this);
        } else {
            SplashUtils.start(this,gson.toJson(data));
        }
        finish();
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * if the activity has been collected, the message is dropped.
     */
    static class MainHandler extends Handler {

        WeakReference<EcookUmengNotifyClickActivity> wrActivity;

        MainHandler(EcookUmengNotifyClickActivity activity) {
            wrActivity = new WeakReference<EcookUmengNotifyClickActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_ACTIVITY && wrActivity.get() != null) {
                wrActivity.get().startTargetActivity((Map<String, String>) msg.obj);
            }
        }
    }
}
