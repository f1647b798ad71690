/*
 * Binds a phone number to the account and reuses the registration layout, changing the title and
 * hiding the login link. For an 11-character number, an AsyncTask calls Api.bindSendMessage off
 * the UI thread. A state-1 result opens CompleteTipActivity with the number; any other non-null
 * result shows the server's message. A broadcast receiver for "Bind_phone" and "Reset_password"
 * closes the screen, and it is unregistered in onDestroy.
 */
package cn.calsatec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;
import cn.calsatec.util.ShowToast;

import com.umeng.analytics.MobclickAgent;

public class TieSendMessageActivity extends EcookActivity {
	private EditText phoneedit;
	private Button nextBtn;
	private TextView loginTextView;
	private RelativeLayout backlayout;
	private ShowToast st;
	private TextView title;
	private int tip = 101;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as registration; init adapts it by setting the bind title and hiding the
		// login link.
		setContentView(R.layout.new_regist);
		st = new ShowToast(this);
		init();
		registerBoradcastReceiver();
		
	}
	
	private void init(){
		phoneedit = (EditText)findViewById(R.id.phone);
		nextBtn =  (Button)findViewById(R.id.next);
		nextBtn.setOnClickListener(nextListener);
		title = (TextView)findViewById(R.id.title);
		title.setText("绑定手机号码（1/2）");
		loginTextView = (TextView)findViewById(R.id.login);
		backlayout = (RelativeLayout)findViewById(R.id.backlayout);
		backlayout.setOnClickListener(backLayoutListener);
		loginTextView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener nextListener = new View.OnClickListener(){
		public void onClick(View v){
			// Same rule as registration: exactly 11 characters or an error toast.
			if(phoneedit.getText().toString().length() == 11){
				getEncode(phoneedit.getText().toString());
			}else{
				Toast.makeText(TieSendMessageActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show(); 
			}
		}
	};
	private View.OnClickListener backLayoutListener = new View.OnClickListener(){
		public void onClick(View v){
			finish();
		}
	};
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// The empty catch swallows the exception unregisterReceiver throws when the receiver is
		// not registered.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press dismisses the progress dialog; the default back
		// handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissProgress();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 private void getEncode(final String phone) {
		 // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a
		 // worker thread. execute() passes no parameters, so the phone comes from the captured
		 // final argument.
		 new AsyncTask<String, String, Result>() {
			 	protected void onPreExecute() {
			 		super.onPreExecute();
			 		showProgress(TieSendMessageActivity.this);	
			 	}
			 	
				@Override
				protected Result doInBackground(String... params) {
					Result result = null;
					Api api = new Api();
					result = api.bindSendMessage(TieSendMessageActivity.this,phone);
					// Returns whatever the API produced, with null passed through unchanged.
					if(result != null){
						return result;
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Result result) {
					super.onPostExecute(result);
					dismissProgress();
					// A null result only dismisses the progress dialog, with no message. State 1
					// moves on, and any other state shows the server's message.
					if (result != null && result.getState() == 1) {
						Intent intent = new Intent();
						intent.putExtra("phone", phone);
						intent.setClass(TieSendMessageActivity.this,CompleteTipActivity.class);
						startActivity(intent);
					 }else{
						 if(result != null){
							 Toast.makeText(TieSendMessageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show(); 
						 }
					 }
				}
			 }.execute();
	 }
	 
	 private void registerBoradcastReceiver(){
			IntentFilter myIntentFilter = new IntentFilter();
			// Both actions close this screen in onReceive.
			myIntentFilter.addAction("Bind_phone");
			myIntentFilter.addAction("Reset_password");
			//注册广播        
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
		
	 		//广播接收者
	 	 	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){        
	         
	 	 	//重写onReceive方法
	 	 	@Override
	 	 	public void onReceive(Context context, Intent intent){
	 	 		String action = intent.getAction();
	 	         if(action.equals("Bind_phone")){
	 	        	 	finish();
	 	         	}
	 	         if(action.equals("Reset_password")){
	 	 	        	finish();
	 	 	         }
	 	 		}
	 	 	};
}
