/*
 * A menu for the user whose uid comes in the intent. Its two entries both open OperatCoin with
 * that uid and a "type" extra, "add" for adding coins and "subtract" for deducting them. Back
 * closes the screen.
 */
package cn.calsatec.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.ui.EcookActivity;

public class OperatUserCoin extends EcookActivity{
	private TextView back;//返回
	private TextView insert;//添加厨币
	private TextView delete;//删除厨币
	private String type;
	private String uid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operatusercoin);
		// Forwarded unchanged to OperatCoin; it is null when the extra is missing.
		uid  = getIntent().getStringExtra("uid");
		
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		insert = (TextView) findViewById(R.id.insert);
		insert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				type = "add";
				Intent intent = new Intent(OperatUserCoin.this,cn.calsatec.ui.user.OperatCoin.class);
				intent.putExtra("type", type);
				intent.putExtra("uid", uid);
				startActivity(intent);
				
			}
		});
		delete = (TextView) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// OperatCoin treats any type other than "add" as a deduction, so this value
				// selects the deduct labels there.
				type = "subtract";
				Intent intent = new Intent(OperatUserCoin.this,cn.calsatec.ui.user.OperatCoin.class);
				intent.putExtra("type", type);
				intent.putExtra("uid", uid);
				startActivity(intent);
				
			}
		});

	}

}
