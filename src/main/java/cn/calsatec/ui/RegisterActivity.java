/*
 * Collects a phone number for registration, sends it to the register-code endpoint, and on a
 * state-1 reply opens VerificationActivity with that number. A link opens LoginActivity for a
 * result; if that login reports enabled == 1, this screen returns RESULT_OK to its own caller and
 * closes. A broadcast receiver registered in onCreate and unregistered in onDestroy closes the
 * screen when "Phone_action" or "Phone_login" arrives, so later screens in the flow can dismiss
 * it. onResume and onPause report page timing to the analytics agent.
 */
package cn.calsatec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.ShowToast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends EcookActivity {
	private EditText phoneedit;
	private Button nextBtn;
	private TextView loginTextView;
	private ShowToast st; 
	private RelativeLayout backlayout;
	/**
	 * Request code for the login screen; onActivityResult acts only on results carrying this code.
	 */
	private final int LOGIN = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_regist);
		st = new ShowToast(this);
		init();
		// Registration here is balanced by unregisterReceiver in onDestroy; the receiver lives as
		// long as the activity.
		registerBoradcastReceiver();
		
	}
	
	private void init(){
		phoneedit = (EditText)findViewById(R.id.phone);
		nextBtn =  (Button)findViewById(R.id.next);
		nextBtn.setOnClickListener(nextListener);
		loginTextView = (TextView)findViewById(R.id.login);
		backlayout = (RelativeLayout)findViewById(R.id.backlayout);
		backlayout.setOnClickListener(backLayoutListener);
		loginTextView.setOnClickListener(loginListener);
	}
	
	private View.OnClickListener nextListener = new View.OnClickListener(){
		public void onClick(View v){
				// Only the length is checked, and it must be exactly 11 characters; a 10- or
				// 12-character entry shows the error toast and sends nothing.
				if(phoneedit.getText().toString().length() == 11){
					getEncode(phoneedit.getText().toString());
				}else{
					Toast.makeText(RegisterActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show(); 
				}
		}
	};
	private View.OnClickListener backLayoutListener = new View.OnClickListener(){
		public void onClick(View v){
			finish();
		}
	};
	
	private View.OnClickListener loginListener = new View.OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
			// The login result returns through onActivityResult with requestCode LOGIN.
			startActivityForResult(intent,LOGIN);
		}
	};
	public void onResume() {
		super.onResume();
		// These calls pair with the ones in onPause; the page name is the class name, so the start
		// and end events match.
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
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the empty catch keeps onDestroy from failing in that case.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, not auto-repeats. It closes any progress dialog, then
		// the default handling still finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissProgress();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == LOGIN){
			// A missing extra defaults to 0. A value of 1 passes success to this screen's caller,
			// 0 means wrong credentials, and any other value is reported as a network error.
			int stata = data.getIntExtra("enabled", 0);
            if (stata == 1){
            	setResult(RESULT_OK,new Intent());
            	finish();
            }else if (stata == 0){
            	st.showToast("帐号或密码错误。");
            }else{
            	st.showToast("系统无法连接网络");
            }
		}
	}
	
	 private void getEncode(String phone) {
			// loopj delivers these callbacks on the thread that created the handler, which here is
			// the UI thread, so they can touch views and show toasts directly.
			AsyncHttpResponseHandler handle = new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					showProgress(RegisterActivity.this);
				}

				@Override
				public void onSuccess(String result) {
					dismissProgress();
					// A null or empty body shows nothing. The progress dialog was already
					// dismissed above.
					if (null != result && result.length() != 0) {
						Result re = JsonToObject.jsonToNewResult(result);
						// State 1 means the code was sent. Any other state shows the server's
						// message, and a reply that cannot be parsed (re == null) is ignored
						// without a message.
						if (re != null && re.getState() == 1) {
							Intent intent = new Intent();
							// The number is read again from the edit field when the response
							// arrives. If the user edited it meanwhile, the new text is passed on.
							intent.putExtra("phone", phoneedit.getText().toString());
							intent.setClass(RegisterActivity.this,VerificationActivity.class);
							startActivity(intent);
						 }else{
							 if(re != null){
								 Toast.makeText(RegisterActivity.this, re.getMessage(), Toast.LENGTH_SHORT).show(); 
							 }
						 }
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dismissProgress();
					super.onFailure(error, content);
					Toast.makeText(RegisterActivity.this, "网络连接有误", Toast.LENGTH_SHORT).show(); 
				}
			};
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			dismissProgress();
			// The number is sent as the "mobile" form parameter; onStart shows the progress dialog
			// once the request begins.
			HttpRequestUtils.post(Constant.SEND_MOBILE_REGISTER_CODE, params, handle);
	 }
	 
	 /**
	  * Subscribes the screen-closing receiver below to the two actions it handles.
	  */
	 private void registerBoradcastReceiver(){
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("Phone_action");
			myIntentFilter.addAction("Phone_login");
			//注册广播        
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
		
	 		//广播接收者
	 	 	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){        
	         
	 	 	//重写onReceive方法
	 	 	@Override
	 	 	public void onReceive(Context context, Intent intent){
	 	 		String action = intent.getAction();
	 	         // Both actions have the same effect and close this screen.
	 	         if(action.equals("Phone_action")){
	 	        	 	finish();
	 	         	}
	 	         if(action.equals("Phone_login")){
	 	        	finish();
	 	         }
	 	 		}
	 	 	};
}
