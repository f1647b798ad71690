/*
 * Shows a fixed title and a message that names the phone number passed in the "phone" extra. In
 * onCreate it broadcasts the "Bind_phone" action. The screen closes when the back area or the
 * finish button is tapped. onResume and onPause report page start and end to Umeng analytics,
 * using the class name as the page name.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机号码第二步：提示绑定已完成
 */
public class CompleteTipActivity extends EcookActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_tip);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("绑定手机号码（2/2）");
		TextView tip = (TextView) findViewById(R.id.tip);
		// If the "phone" extra is missing, getStringExtra returns null and string concatenation
		// prints the word "null" in the message.
		tip.setText("手机号码 " + getIntent().getStringExtra("phone") + " 已绑定成功");

		// The server accepted the binding before this screen opened. The broadcast marks the phone
		// as bound in the settings screen and closes the first binding step.
		sendBroadcast(new Intent("Bind_phone"));

		// A single listener serves both the back area and the finish button, so the two always
		// behave the same.
		View.OnClickListener finishListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(finishListener);
		Button finishButton = (Button) findViewById(R.id.finish);
		finishButton.setOnClickListener(finishListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
}
