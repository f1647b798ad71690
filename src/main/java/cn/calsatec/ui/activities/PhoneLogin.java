/*
 * Signs a user in with a mobile number and password. The login button checks the network and that
 * both fields are filled, then phoneLogin posts the credentials. When the reply has enabled == 1,
 * the success handler does several things in turn. It stores the account in the local user table
 * and in many shared-preference entries, and sets RESULT_OK with the title, enabled flag and
 * credentials. It also binds the device id to the user id, starts the operation-sending thread,
 * broadcasts "Phone_login", refreshes the bind flag in the background and finishes. A password eye
 * toggle and a forgot-password link complete the screen, and onResume/onPause report page timing
 * to the analytics agent.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.NewUserPo;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.SaveLoginPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.thread.SendOperatingThread;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.PhoneForgetActivity;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLogin extends EcookActivity {
	private Button login;
	private EditText password;
	private EditText phone;
	/**
	 * Parsed reply of the most recent login request; replaced on every success callback.
	 */
	private NewUserPo po;
	private NetTool netTool = new NetTool();
	/**
	 * Device id read once in onCreate and later sent as the push key when the user is bound to
	 * this device.
	 */
	private String machine = "";
	private Api api = new Api();
	/**
	 * Optional number passed by the caller under the "phone" extra; it is copied into the phone
	 * field only when non-null and non-empty.
	 */
	private String mobile = "";
	private TextView forget_password;
	private RelativeLayout backlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_login_layout);
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		// Read up front so the id is ready for bindingMachin when a login succeeds.
		machine = new GetDeviceId().getId();
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mobile = getIntent().getStringExtra("phone");
		phone = (EditText) findViewById(R.id.phone);
		forget_password = (TextView) findViewById(R.id.forget_password);
		forget_password.setOnClickListener(forgetListener);
		if (mobile != null && mobile.length() > 0)
			phone.setText(mobile);
		password = (EditText) findViewById(R.id.password);
		// Focus goes to the password field, so a prefilled number leads straight to typing the
		// password.
		password.setFocusable(true);
		password.setFocusableInTouchMode(true);
		password.requestFocus();
		login = (Button) findViewById(R.id.login);
		// A non-focusable button cannot pull focus away from the password field.
		login.setFocusable(false);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟数据统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "mobile");
				MobclickAgent.onEvent(PhoneLogin.this, "login", map);
				// Checks run in order: network, then phone, then password. With both fields empty
				// the phone message is the one shown, and a request is sent only when both are
				// non-empty.
				if (netTool.networkAvaliable(PhoneLogin.this)) {
					if (phone.getText().toString().length() > 0 && password.getText().toString().length() > 0) {
						String phoneNumber = phone.getText().toString();
						String passwordText = password.getText().toString();
						phoneLogin(phoneNumber, passwordText);
					} else if (phone.getText().toString().length() == 0) {
						showToast("手机号码不能为空");
					} else {
						showToast("密码不能为空");
					}
				} else {
					showToast("系统无法连接网络");
				}
			}
		});
		eyeImageViewManager();
	}

	//密码显示与隐藏切换
	private void eyeImageViewManager() {
		// The field starts hidden. The click handler treats the icon's content description as the
		// state: "1" means the text is shown and the next click hides it, and any other value
		// shows it. The starting description comes from the layout.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final ImageView eyeImageView = (ImageView) findViewById(R.id.eye_on);
		eyeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eyeImageView.getContentDescription().equals("1")) {
					eyeImageView.setImageResource(R.drawable.eye_off);
					eyeImageView.setContentDescription("2");
					password.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImageView.setContentDescription("1");
					eyeImageView.setImageResource(R.drawable.eye_on);
					password.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Puts the cursor after the last character once the input type has changed.
				password.setSelection(password.length());
			}
		});
	}

	// 手机号登录
	private void phoneLogin(final String name, final String pwd) {
		// Posts mobile and password as form parameters. onStart shows the progress dialog, and
		// both onSuccess and onFailure dismiss it before doing anything else.
		RequestParams params = new RequestParams();
		params.put("mobile", name);
		params.put("password", pwd);
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(PhoneLogin.this);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				dismissProgress();
				// A null or empty body ends the callback here with no message.
				if (response != null && response.length() != 0) {
					po = JsonToObject.jsonToNewUserPo(response);
					// Unparseable JSON is reported as a network error. The placeholder with
					// enabled 2 is kept in po, but it is never tested because the method returns.
					if (po == null) {
						po = new NewUserPo();
						po.setEnabled(2);
						showToast("系统无法连接网络");
						return;
					}
					// Only 1 counts as a successful login. 0 shows a message, and any other value
					// leaves the screen unchanged.
					if (po.getEnabled() == 1) {
						Intent intent = new Intent();
						intent.putExtra("title", po.getTitle());
						intent.putExtra("enabled", po.getEnabled());
						// The phone number is returned under the key "email".
						intent.putExtra("email", name);
						intent.putExtra("password", pwd);
						// Stores number, password and title in the local user table. The adapter
						// is opened just for this one insert and closed right after.
						UserDbAdapter userDb = new UserDbAdapter(PhoneLogin.this);
						userDb.open();
						userDb.insertContent(name, pwd, po.getTitle());
						userDb.close();
						// 将登录类型(手机号登录)存入
						SharedPreferencesUtil msp = new SharedPreferencesUtil();
						msp.saveLoginType(PhoneLogin.this, SharedPreferencesUtil.PHONE);
						// 存入手机类型标记
						msp.savePhoneType("phoneType");
						msp.saveUserid(PhoneLogin.this, po.getId());
						msp.saveSession(po.getSession());
						msp.saveUserBind(po.getHasMobile());
						// 存储用户的头像
						msp.saveUserPic(po.getPic());
						// 存储用户的昵称
						msp.saveUserName(po.getUsername());
						// 将当前用户的Title存储起来
						msp.saveUserTitle(PhoneLogin.this, po.getTitle());
						// 将登录时间存储
						msp.saveLoginTime(po.getCreatetime());
						// 返回登录结果
						PhoneLogin.this.setResult(RESULT_OK, intent);
						// The result is set above and finish() runs at the end, so the starting
						// activity receives the intent once this screen closes.
						SendOperatingThread sendOperatingThread = new SendOperatingThread(PhoneLogin.this);
						sendOperatingThread.start();
						// 绑定本机
						bindingMachin(machine, po.getId());
						// 手机账号登录
						msp.saveLoginStatus("phone");
						// The credentials are also kept as Gson JSON holding the password and the
						// number as user code.
						SaveLoginPo loginp = new SaveLoginPo();
						// 存储用户登录信息
						loginp.setPassword(pwd);
						loginp.setUserCode(name);
						Gson gson = new Gson();
						msp.saveLoginMessage(gson.toJson(loginp));
						// 发送登录广播
						Intent loginIntent = new Intent("Phone_login");
						// The machine check and broadcast are issued before the background info
						// task and finish(). The activity does not wait for any of these
						// asynchronous calls.
						api.checkMachineByUser(PhoneLogin.this);
						sendBroadcast(loginIntent);
						getUserInforMassage();
						finish();
					} else if (po.getEnabled() == 0) {
						// A rejected login parses the same body again as a Result to show the
						// server's message. If that parse fails, it falls back to a
						// wrong-credentials toast.
						Result result = JsonToObject.jsonToNewResult(response);
						if (result != null) {
							showToast(result.getMessage());
						} else {
							showToast("帐号或密码错误..");
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissProgress();
				showToast("系统无法连接网络");
			}
		};
		HttpRequestUtils.post(Constant.LOGIN_BY_MOBILE_AND_PASSWORD, params, responseHandler);

	}

	// 将推送标识与用户绑定
	private void bindingMachin(final String pushkey, final String uid) {
		// Pairs the device id (as pushkey) with the user id. Both callbacks only call the base
		// handler, so the outcome is never inspected.
		RequestParams params = new RequestParams();
		params.put("pushkey", pushkey);
		params.put("uid", uid);
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		HttpRequestUtils.post(Constant.INSERT_PUSH_MESSAGE, params, responseHandler);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInforMassage() {
		// Fetches user information off the main thread and stores only its hasMobile flag,
		// overwriting the value saved from the login reply. There is no onPostExecute, so nothing
		// touches the UI.
		AsyncTask<String, String, String> myTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String inforMassage;
				inforMassage = new Api().getUserInformation(PhoneLogin.this);
				if (inforMassage != null && inforMassage.length() > 0) {
					try {
						// A reply that is not valid JSON is only logged, and the bind flag keeps
						// its login value.
						UsersPo usersPo = JsonToObject.jsonToUserPo(new JSONObject(inforMassage));
						//存储用户绑定状态
						SharedPreferencesUtil msp = new SharedPreferencesUtil();
						msp.saveUserBind(usersPo.getHasMobile());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
		myTask.execute();
	}

	// 忘记密码监听
	private View.OnClickListener forgetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the password-reset screen on top of this one; the login screen stays in the
			// stack.
			Intent intent = new Intent();
			intent.setClass(PhoneLogin.this, PhoneForgetActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same class name.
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
