// Stand-in for the Umeng push SDK's notification-click activity. There is no push channel: an
// activity started with a message body in the "body" extra (a tapped notification) hands that
// intent to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("body") != null) {
            onMessage(getIntent());
        }
    }

    public void onMessage(Intent intent) {
    }
}
