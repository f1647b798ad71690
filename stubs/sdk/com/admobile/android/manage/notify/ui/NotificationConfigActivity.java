// Stand-in for the notification-management SDK's settings screen: push is not wired up, so the
// screen only leads to the system's settings page of this app, where its notifications are set.
package com.admobile.android.manage.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a title and one button in code; a tap opens the app-details settings for this package,
 * and the starter adds FLAG_ACTIVITY_NEW_TASK for non-activity contexts.
 */
public class NotificationConfigActivity extends Activity {

    public static void startNotificationConfigActivity(Context context) {
        Intent intent = new Intent(context, NotificationConfigActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("通知设置");
        root.addView(title);
        Button open = new Button(this);
        open.setId(android.R.id.button1);
        open.setText("打开系统通知设置");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        root.addView(open);
        setContentView(root);
    }
}
