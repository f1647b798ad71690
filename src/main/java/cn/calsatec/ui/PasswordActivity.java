/*
 * Collects a new password in a phone-based flow, checks its length, and passes it on with the
 * phone number and code that arrived in the launching Intent. onCreate reads the "encode" and
 * "phone" extras, wires the back, next and eye controls, and registers a receiver so that a
 * "Phone_action" broadcast closes the screen; onDestroy unregisters it. The eye control switches
 * the field between masked and visible text. setPassWord posts the password with encode to the
 * server and, on state 1, records the login type, stores phone and password through UserDbAdapter
 * and opens CompleteMessageActivity; the password it keeps is copied back into encode by
 * onRestart.
 */
package cn.calsatec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.CompleteMessageActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class PasswordActivity extends EcookActivity{

	private EditText passwordEdit;
	private Button nextbtn;
	/**
	 * Holds the "encode" extra and is forwarded unchanged unless onRestart or a successful
	 * setPassWord replaces it with the password.
	 */
	private String encode;//随机码
	private String phone;
	private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
	private RelativeLayout backlayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_layout);
		
		Intent getDataIntent = getIntent();
		// Either extra is null when the launching Intent lacks it, and the value is forwarded
		// as-is to CompleteMessageActivity.
		encode  = getDataIntent.getStringExtra("encode");
		phone = getDataIntent.getStringExtra("phone");
		passwordEdit =(EditText)findViewById(R.id.password);
		nextbtn = (Button)findViewById(R.id.next);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(backListener);
		nextbtn.setOnClickListener(nextListener);
		
		// Registered for the whole life of the activity and paired with the unregister call in
		// onDestroy.
		registerBoradcastReceiver();
		eyeImageViewManager();
	}
	
	/***
	 * 眼睛按钮控制明文密文
	 */
	private void eyeImageViewManager(){
		// The field starts masked, whatever content description the eye icon has in the layout.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final ImageView eyeImageView = (ImageView)findViewById(R.id.eye_on);
		eyeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" marks the visible state set by the else branch, so a click there masks the
				// text and stores "2"; any other value, including the layout's first one, makes
				// the text visible.
				if(eyeImageView.getContentDescription().equals("1")){
					eyeImageView.setImageResource(R.drawable.eye_off);
					eyeImageView.setContentDescription("2");
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					eyeImageView.setContentDescription("1");
					eyeImageView.setImageResource(R.drawable.eye_on);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type is swapped.
				passwordEdit.setSelection(passwordEdit.length());
			}
		});
	}
	
	
	/**
	 * Set by setPassWord before its request goes out and read by onRestart; it stays null until
	 * setPassWord runs.
	 */
	private String password;
	
	@Override
	protected void onRestart() {
		// Copies the password stored by setPassWord, if one was stored, into encode.
		if (password != null) {
			encode = password;
		}
		super.onRestart();
	}
	/***
	 * 退出界面
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener nextListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The local password shadows the field of the same name, so this click never touches
			// the stored value. Lengths 6 to 12 are accepted: 5 characters show the too-short
			// toast, 6 through 12 open CompleteMessageActivity with password, phone and encode,
			// and 13 or more show the too-long toast.
			String password = passwordEdit.getText().toString();
			// The button is disabled only while this synchronous handler runs and is enabled again
			// at the end of the same click.
			nextbtn.setClickable(false);
			if(password.length()<6){
				Toast.makeText(PasswordActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
			}else if(password.length()<=12){
				Intent intent = new Intent(PasswordActivity.this, CompleteMessageActivity.class);
				intent.putExtra("password", password);
				intent.putExtra("phone", phone);
				intent.putExtra("encode", encode);
				startActivity(intent);
			}else{
				Toast.makeText(PasswordActivity.this, "密码不能大于12位", Toast.LENGTH_SHORT).show();
			}
			nextbtn.setClickable(true);
		}
	};
	
	/***
	 * 设置密码
	 */
	private void setPassWord(final String passWord){
		// The password is kept in the field before the request is sent, so onRestart can use it
		// whether or not the server accepts it. encode is sent under the key "p".
		RequestParams params = new RequestParams();
		password =passWord; 
		params.put("password", passWord);
		params.put("p", encode);
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				showProgress(PasswordActivity.this);
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dismissProgress();
				// A body starting with "<!" is taken as an HTML page rather than JSON and shows an
				// account-error toast without parsing; a null or empty body is dropped with no
				// message.
				if(content != null && content.length()!=0 && !content.startsWith("<!")){
					Result result = JsonToObject.jsonToNewResult(content);
					// 修改手机密码之后直接登录； 
					if(result.getState() == 1){
						// After success the new password replaces encode, so later steps carry the
						// password in that field.
						encode = passWord;
						nextbtn.setClickable(true);
						sharedPreferencesUtil.saveLoginType(PasswordActivity.this, SharedPreferencesUtil.PASSWORD);
						// 保存到数据库中
						
						UserDbAdapter userDbAdapter = new UserDbAdapter(PasswordActivity.this);
						userDbAdapter.open();
						// The third column is stored as an empty string for a password login.
						userDbAdapter.insertContent(phone, passWord, "");
						
						//登录完成之后应该将登录类型进行存储
				        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
				        sharedPreferencesUtil.saveLoginType(PasswordActivity.this, SharedPreferencesUtil.PASSWORD);
				        sharedPreferencesUtil.addAuthorizeType(PasswordActivity.this, 2);

						Intent intent = new Intent(PasswordActivity.this, CompleteMessageActivity.class);
						startActivity(intent);

					}else{
						Toast.makeText(PasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(content != null && content.startsWith("<!")){
						Toast.makeText(PasswordActivity.this, "账号异常请联系小林", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error,String content) {
				// On failure only the progress dialog and the button state are restored; no
				// message is shown.
				nextbtn.setClickable(true);
				dismissProgress();
				 super.onFailure(error, content);
			}
			
		};
		HttpRequestUtils.post(Constant.RESET_PASSWORD_FROM_PHONE, params, asyncHttpResponseHandler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering, such as for a receiver that is no longer
			// registered, is ignored so destruction carries on.
			unregisterReceiver(mBroadcastReceiver);
		}catch (Exception e){

		}
	}

	/**
	 * 注册广播接受者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("Phone_action");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 创建广播接受者对象
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter holds only "Phone_action", so any sender of that broadcast closes this
			// screen.
			if (action.equals("Phone_action")) {
				finish();
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and page start to Umeng analytics, matched by the pause and page-end
		// calls in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}
}
