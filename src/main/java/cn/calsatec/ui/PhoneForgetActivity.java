/*
 * Resets a password by phone: the user requests an SMS code, then submits phone, code and new
 * password. The send button accepts an 11-character phone, posts it through getEncode and starts a
 * 60-second MyCount that keeps the button disabled while showing the seconds left. submitListener
 * checks the three fields and calls resetPassword, which closes the screen when the server returns
 * state 1. The eye control masks or shows the password field, and onDestroy cancels any running
 * countdown.
 */
package cn.calsatec.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.JsonToObject;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号找回密码
 */
public class PhoneForgetActivity extends EcookActivity{

	private EditText phone, encode, passwoord;
	private Button sendMessage, submit;
	private RelativeLayout backlayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_forget_password);
		
		phone = (EditText)findViewById(R.id.phone);
		encode = (EditText)findViewById(R.id.code);
		passwoord = (EditText)findViewById(R.id.password);
		sendMessage = (Button)findViewById(R.id.sendMessage);
		sendMessage.setText("获取验证码");
		sendMessage.setBackgroundResource(R.drawable.corner_small_round_yellow);
		sendMessage.setClickable(true);
		sendMessage.setOnClickListener(sendMessageListener);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(submitListener);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		eyeImageViewManager();
	}
	
	/***
	 * 眼睛按钮控制明文密文
	 */
	private void eyeImageViewManager(){
		passwoord.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final ImageView eyeImageView = (ImageView)findViewById(R.id.eye_on);
		eyeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" marks the visible state, so a click there masks the text and stores "2"; any
				// other value makes the text visible.
				if(eyeImageView.getContentDescription().equals("1")){
					eyeImageView.setImageResource(R.drawable.eye_off);
					eyeImageView.setContentDescription("2");
					passwoord.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					eyeImageView.setContentDescription("1");
					eyeImageView.setImageResource(R.drawable.eye_on);
					passwoord.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type is swapped.
				passwoord.setSelection(passwoord.length());
			}
		});
	}
	
	private View.OnClickListener sendMessageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the length is checked, so any 11 characters pass. The countdown starts right
			// after the request is sent, whatever the server answers.
			if(phone.getText().toString().length()==11){
				getEncode(phone.getText().toString());
				// A running timer is cancelled first so that two timers never update the button at
				// once.
				if(myCount != null){
					myCount.cancel();
				}
				// Runs 60000 ms with 1000 ms ticks, so the label counts down in whole seconds from
				// about 60.
				myCount = new MyCount(60000, 1000);
				myCount.start();
			}else{
				Toast.makeText(PhoneForgetActivity.this, "手机号码有误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String phoneS = phone.getText().toString();
			String code = encode.getText().toString();
			String pass = passwoord.getText().toString();
			// Messages are chosen in the order password, phone, code, so when several fields are
			// empty only the first empty one in that order is reported.
			if(phoneS==null || code==null || pass == null || pass.length()==0 || code.length()==0 || phoneS.length()==0) {
				if(pass != null && pass.length()==0){
					Toast.makeText(PhoneForgetActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(phoneS != null && phoneS.length()==0){
					Toast.makeText(PhoneForgetActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}else if(code != null && code.length()==0) {
					Toast.makeText(PhoneForgetActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Length checks run in order. A password of 8 with an 11-character phone calls
				// resetPassword. A password of 8 with a 10-character phone shows the wrong-phone
				// toast. A password of 14 with an 11-character phone shows the too-long toast. A
				// password of 14 with a 10-character phone also shows the wrong-phone toast,
				// because the phone branch comes first.
				if(pass.length()<6){
					Toast.makeText(PhoneForgetActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				}else if(pass.length()<=12 && phoneS.length() == 11){
					resetPassword(phoneS, code, pass);
				}else if(phoneS.length() != 11){
					Toast.makeText(PhoneForgetActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PhoneForgetActivity.this, "密码不能大于12位", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * The single live countdown, replaced on each send and cancelled in onDestroy.
	 */
	private MyCount myCount;
	/**
	 * onTick keeps the send button disabled and grey with a countdown label; onFinish restores the
	 * original text, the yellow background and clickability.
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendMessage.setText("获取验证码");
			sendMessage.setBackgroundResource(R.drawable.corner_small_round_yellow);
			sendMessage.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick applies the disabled state again. The label uses truncating division, so
			// 45900 ms left shows "重发(45)".
			sendMessage.setClickable(false);
			sendMessage.setBackgroundResource(R.drawable.corners_littergrey_one);
			sendMessage.setText("重发(" + ((millisUntilFinished / 1000)) + ")");
		}
		
	}
		
	/***
	 * 手机重置验证码
	 */
	private void getEncode(String mobile){
		// Posts the number to SEND_MOBILE_RSET_PASSWORD_CODE. State 1 shows nothing, other parsed
		// states show the server message, and a network failure shows a connection toast.
		RequestParams params  = new RequestParams();
		params.put("mobile", mobile);
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				showProgress(PhoneForgetActivity.this);
			}

			@Override
			public void onSuccess(String content) {
				dismissProgress();
				if(content!=null && content.length()!=0){
					Result result = JsonToObject.jsonToNewResult(content);
					if(result!=null && result.getState()==1){
						
					}else{
						if(result!=null){
							Toast.makeText(PhoneForgetActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();	
						}
					}
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgress();
				super.onFailure(error, content);
				Toast.makeText(PhoneForgetActivity.this, "网络连接有误", Toast.LENGTH_SHORT).show();
			}
		
		};
		dismissProgress();
		HttpRequestUtils.post(Constant.SEND_MOBILE_RSET_PASSWORD_CODE, params, asyncHttpResponseHandler);
	}
	
	/***
	 * 手机验证码重置密码
	 */
	private void resetPassword(String mobile, String code, String password){
		// Posts mobile, code and password to RESET_PASSWORD_BY_MOBILE_CODE without a progress
		// dialog. State 1 shows a success toast and closes the screen, other states show the
		// server message, and a null parse result or an empty body shows nothing.
		RequestParams params  = new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("password", password);
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(content != null && content.length() != 0){
					Result result = JsonToObject.jsonToNewResult(content);
					if(result != null && result.getState() == 1){
						showToast("重置密码成功！");
						finish();
					}else{
						if(result != null){
							Toast.makeText(PhoneForgetActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();	
						}
					}
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(PhoneForgetActivity.this, "网络连接有误", Toast.LENGTH_SHORT).show();
			}
		
		};
		HttpRequestUtils.post(Constant.RESET_PASSWORD_BY_MOBILE_CODE, params, asyncHttpResponseHandler);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Reports resume and page start to Umeng analytics, matched by the calls in onPause.
	    MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onDestroy() {
	    // Cancelling stops ticks that would otherwise keep changing sendMessage after the activity
	    // is gone.
	    if(myCount != null){
	        myCount.cancel();
	    }
	    super.onDestroy();
	}
}
