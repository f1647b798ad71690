/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, and it can also
 * launch WeChat, Weibo, QQ or email login in child activities. In onCreate, the phone field's
 * length gates the send-code button, the code field gates the next button, and the protocol
 * checkbox sets canRegister, which every send and login click checks first. A successful code
 * request starts a 60-second MyCount. A successful login stores the session and profile through
 * SharedPreferencesUtil and a UserDbAdapter row, sets RESULT_OK with title and enabled extras,
 * broadcasts, and finishes. Child results come back through onActivityResult: QQ goes to
 * doLoginFromQQ, and code 3 covers WeChat, Weibo and email. A receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on a "Phone_action" broadcast.
 */
package cn.calsatec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.BaseUser;
import cn.calsatec.bean.MinePageBean;
import cn.calsatec.bean.NewUserPo;
import cn.calsatec.bean.QQToken;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.SaveLoginPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.thread.GetCollectionSortThread;
import cn.calsatec.thread.SendOperatingThread;
import cn.calsatec.ui.qq.QqSsoActivity;
import cn.calsatec.ui.sina.OAuthActivity;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.MobileUtils;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.PhoneNumberMatchUtils;
import cn.calsatec.util.ProtocolUtils;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.ToastUtil;

import com.binaryfork.spanny.Spanny;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends EcookActivity {
	/**
	 * Used only as the result code when the back layout is tapped; a system back press goes
	 * through super.onKeyDown and leaves the activity's default result.
	 */
	private static final int FAILURE = 666;
	private Context context;
	private RelativeLayout backlayout;
	/**
	 * Equals the literal 3 that the WeChat and Weibo clicks pass to startActivityForResult, so
	 * their RESULT_OK results also take the REGIST branch of onActivityResult.
	 */
	private final int REGIST = 3;
	private final int QQLOGIN = 99;
	/**
	 * A RESULT_OK arriving with this request code only finishes the screen.
	 */
	private final int PHONELOGIN = 100;
	private LinearLayout sinaImage;
	private LinearLayout qqImage;
	private LinearLayout emailImage;
	private NewUserPo po;
	private ShowToast st;
	/**
	 * Checked before each third-party launch and before the phone login request.
	 */
	NetTool netTool = new NetTool();
	/**
	 * Shared instance whose checkMachineByUser is called on both the code-3 and the QQ success
	 * paths.
	 */
	private Api api = new Api();

	/**
	 * Starts false and is set only by the checkbox listener, so both code buttons and the login
	 * button refuse to act until the box is ticked.
	 */
	private boolean canRegister; // 用来标示用户是否勾选协议
	private ProtocolUtils mProtocolUtils;
	private Button btnVerificationCode;// 验证码发送按钮
	private TextView tvVerificationCode;
	private EditText phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login);
		context = this;
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				// Returns result code 666, the same value as FAILURE, so the caller can tell a
				// back-press apart from RESULT_OK.
				setResult(FAILURE, in);
				LoginActivity.this.finish();
			}
		});
		nextbtn = (Button) findViewById(R.id.next);
		btnVerificationCode = (Button) findViewById(R.id.btn_verification_code);
		tvVerificationCode = (TextView) findViewById(R.id.tv_verification_code);
		tvLoginByThird = (TextView) findViewById(R.id.tv_login_by_third);
		llLoginByThird = (LinearLayout) findViewById(R.id.ll_login_by_third);
		llVerificationCode = (LinearLayout) findViewById(R.id.ll_verification_code);
		phone = (EditText) findViewById(R.id.phone);
		editVerificationCode = (EditText) findViewById(R.id.edit_verification_code);
		mCbProtocol = (CheckBox) findViewById(R.id.cb_protocol);
		nextbtn.setOnClickListener(loginListener);
		// Stays disabled until the code watcher sees an 11-character phone and a 4-character code.
		nextbtn.setClickable(false);
		mProtocolUtils = ProtocolUtils.getInstance(this);

		btnVerificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The protocol check comes before phone validation, so an unticked box shows its
				// toast even when the number is also wrong.
				if (!canRegister) {
					ToastUtil.show("请勾选用户隐私协议");
					return;
				}

				// Validation uses the trimmed text, but the choice of toast uses the raw length;
				// for example, three spaces fail the match, have length 3 and get the "incorrect"
				// toast rather than the "empty" one.
				if (PhoneNumberMatchUtils.isPhoneNumberMatch(LoginActivity.this, phone.getText().toString().trim())) {
					String mobile = phone.getText().toString();
					getVerificationEncode(mobile);
				} else {
					if (phone.getText().toString().length() != 0) {
						showToast("手机号码不正确");
					} else {
						showToast("手机号码不能为空");
					}
				}

			}
		});
		// Starts unclickable; the phone watcher below enables it at exactly 11 characters.
		btnVerificationCode.setClickable(false);

		// The voice-code link applies the same protocol and phone checks as the SMS button but is
		// never disabled.
		tvVerificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (!canRegister) {
					ToastUtil.show("请勾选用户隐私协议");
					return;
				}

				if (PhoneNumberMatchUtils.isPhoneNumberMatch(LoginActivity.this, phone.getText().toString().trim())) {
					String voice_mobile = phone.getText().toString();
					getVoiceEncode(voice_mobile);
				} else {
					if (phone.getText().toString().length() != 0) {
						showToast("手机号码不正确");
					} else {
						showToast("手机号码不能为空");
					}
				}
			}
		});

		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				// Only exactly 11 characters enable the button, so 10 or 12 disable it; the actual
				// number check still happens on click.
				if (charSequence.length() == 11) {
					btnVerificationCode.setClickable(true);
					btnVerificationCode.setBackgroundResource(R.drawable.corner_small_round_yellow);
				} else {
					btnVerificationCode.setClickable(false);
					btnVerificationCode.setBackgroundResource(R.drawable.corners_grey_solid_5);
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		editVerificationCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs only when the code text changes, reading the phone field's length at that
				// moment; a 4-character code and an 11-character phone turn the button yellow and
				// clickable.
				if (phone.getText().length() == 11 && s.length() == 4) {
					// 下一步 yellow
					nextbtn.setClickable(true);
					nextbtn.setBackgroundResource(R.drawable.corner_small_round_yellow);
				} else {
					// 下一步 light yellow
					nextbtn.setClickable(false);
					nextbtn.setBackgroundResource(R.drawable.corner_small_round_light_yellow);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvLoginByThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only shows the third-party row; nothing here hides it again.
				llLoginByThird.setVisibility(View.VISIBLE);
			}
		});

		llWechat = (LinearLayout) findViewById(R.id.wechat_login);
		llWechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "weixin");
				// Each third-party click logs a "login" analytics event whose "type" value names
				// the channel, before the network check.
				MobclickAgent.onEvent(LoginActivity.this, "login", map);
				if (netTool.networkAvaliable(LoginActivity.this)) {
					Intent in = new Intent(LoginActivity.this, OAuthActivity.class);
					in.putExtra("login", true);
					in.putExtra("loginType", "wechat");
					// Request code 3 is REGIST, so a successful WeChat result is handled like an
					// email login.
					LoginActivity.this.startActivityForResult(in, 3);

				} else {
					showToast("网络异常，请重新再试");
				}
			}
		});
		// 新浪
		sinaImage = (LinearLayout) findViewById(R.id.sina_rigist);
		sinaImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 微博登录事件
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "weibo");
				MobclickAgent.onEvent(LoginActivity.this, "login", map);
				if (netTool.networkAvaliable(LoginActivity.this)) {
					Intent in = new Intent(LoginActivity.this, OAuthActivity.class);
					in.putExtra("login", true);
					in.putExtra("loginType", "sinaweibo");
					LoginActivity.this.startActivityForResult(in, 3);

				} else {
					showToast("网络异常，请重新再试");
				}

			}
		});
		// Read once here and later sent as the push key by bindingMachin after a QQ login.
		machine = new GetDeviceId().getId();
		// QQ登录
		qqImage = (LinearLayout) findViewById(R.id.qq_rigist);
		qqImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "qq");
				MobclickAgent.onEvent(LoginActivity.this, "login", map);
				if (netTool.networkAvaliable(LoginActivity.this)) {
					Intent intent = new Intent(LoginActivity.this, QqSsoActivity.class);
					// On RESULT_OK, onActivityResult calls doLoginFromQQ, which reads the QQ token
					// from SharedPreferencesUtil.
					LoginActivity.this.startActivityForResult(intent, QQLOGIN);
				} else {
					showToast("网络异常，请重新再试");
				}

			}
		});
		// 邮箱登录
		emailImage = (LinearLayout) findViewById(R.id.email_login);
		emailImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "email");
				MobclickAgent.onEvent(LoginActivity.this, "login", map);
				if (netTool.networkAvaliable(LoginActivity.this)) {
					Intent intent = new Intent(LoginActivity.this, LoginEmail.class);
					// REGIST result handling reads a "title" extra from the returned intent.
					LoginActivity.this.startActivityForResult(intent, REGIST);
				} else {
					showToast("网络异常，请重新再试");
				}
			}
		});

		st = new ShowToast(this);

		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerBoradcastReceiver();

		// Builds the checkbox label so that two spans, the user agreement and the privacy
		// agreement, are black and each opens its protocol page through ProtocolUtils.
		Spanny spanny = new Spanny().append("我已阅读并同意").append(getString(R.string.app_name)).append("用户协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
			@Override
			public void onClick(View view) {
				mProtocolUtils.startUserProtocolActivity(LoginActivity.this);
			}
		}).append("和").append("隐私协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
			@Override
			public void onClick(View view) {
				mProtocolUtils.startPrivacyProtocolActivity(LoginActivity.this);
			}
		});
		// Without a LinkMovementMethod, taps on the ClickableSpans in the checkbox text would not
		// reach their onClick.
		mCbProtocol.setMovementMethod(new LinkMovementMethod());
		mCbProtocol.setText(spanny);
		mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Mirrors the box state exactly, so unticking it blocks further sends and logins
				// again.
				canRegister = b;
			}
		});
	}

	//获取短信验证码
	private void getVerificationEncode(String mobile) {
		RequestParams params = new RequestParams();
		// The number goes out encrypted by MobileUtils, as a GET parameter.
		params.put("mobile", MobileUtils.encryptPhone(mobile));
		String url = "https://api.recipes.example/pub/send/mobile/login/code";
		HttpRequestUtils.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(context);
			}

			@Override
			public void onSuccess(String s) {
				dismissProgress();
				// A null or empty body dismisses the dialog and shows nothing.
				if (s != null && s.length() != 0) {
					Result result = JsonToObject.jsonToNewResult(s);
					// State 1 means the code was sent; any old timer is cancelled first so two
					// countdowns do not both write the button text.
					if (result != null && result.getState() == 1) {
						ToastUtil.show("验证码已发送");
						// 60秒倒计时，每秒刷新一次
						if (myCount != null) {
							myCount.cancel();
						}
						// 60000 ms with 1000 ms ticks; onTick shows whole seconds by integer
						// division, so 59400 ms remaining shows 59.
						myCount = new MyCount(60000, 1000);
						myCount.start();

					} else if (result != null) {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgress();
				super.onFailure(error, content);
				Toast.makeText(context, "网络连接有误", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private TextView tvLoginByThird;
	private LinearLayout llLoginByThird;
	private LinearLayout llWechat;
	private LinearLayout llVerificationCode;
	private EditText editVerificationCode;
	private Button nextbtn;
	private CheckBox mCbProtocol;
	/**
	 * Null until the first successful SMS send; cancelled on a new send and in onDestroy.
	 */
	private MyCount myCount;

	/**
	 * 获取语音验证码
	 */
	private void getVoiceEncode(String voice_mobile) {
		RequestParams params = new RequestParams();
		// Unlike the SMS request, the number is sent as typed and by POST.
		params.put("mobile", voice_mobile);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(context);
			}

			@Override
			public void onSuccess(String s) {
				dismissProgress();
				if (s != null && s.length() != 0) {
					Result result = JsonToObject.jsonToNewResult(s);
					// On state 1 nothing visible changes; only a parsed non-success state shows
					// the server message.
					if (result != null && result.getState() == 1) {

					} else if (result != null) {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgress();
				super.onFailure(error, content);
				Toast.makeText(context, "网络连接有误", Toast.LENGTH_SHORT).show();
			}
		};
		String url = Constant.SEND_MOBILE_VOICE_CODE;
		HttpRequestUtils.post(url, params, handler);
	}

	/**
	 * A 60-second cooldown for the SMS button. It is created anew on each successful send, and
	 * the previous one is cancelled on a new send and in onDestroy.
	 */
	class MyCount extends CountDownTimer {
		/**
		 * The caller sets the total duration and the tick interval; the SMS path uses 60000 and
		 * 1000.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the countdown ends, the button is restored and the code input row is shown.
			btnVerificationCode.setText("重新获取");
			btnVerificationCode.setBackgroundResource(R.drawable.corner_small_round_yellow);
			btnVerificationCode.setClickable(true);
			llVerificationCode.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-disabled on every tick because the phone watcher re-enables the button whenever
			// the text is 11 characters long, so such an edit lasts only until the next tick.
			btnVerificationCode.setClickable(false);
			btnVerificationCode.setBackgroundResource(R.drawable.corners_grey_solid_5);
			btnVerificationCode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
		}
	}
	/**
	 * Control
	 */
	private View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks run in a fixed order: network, then protocol box, then phone number, then
			// code; the first failure shows its toast and stops.
			if (netTool.networkAvaliable(LoginActivity.this)) {
				if (!canRegister) {
					ToastUtil.show("请阅读并同意用户隐私协议");
					return;
				}
				if (PhoneNumberMatchUtils.isPhoneNumberMatch(LoginActivity.this, phone.getText().toString().trim())) {
					String mobile = phone.getText().toString();
					// 验证码
					if (editVerificationCode.getText().toString().length() > 0 && editVerificationCode.getText().toString().length() == 4) {
						// The mine-page request is sent after the login response has stored the session.
						loginByMobileAndCode(mobile, editVerificationCode.getText().toString());
					} else {
						if (editVerificationCode.getText().toString().length() != 0) {
							showToast("验证码不正确");
						} else {
							showToast("验证码不能为空");
						}
					}
				} else {
					if (phone.getText().toString().length() != 0) {
						showToast("手机号码不正确");
					} else {
						showToast("手机号码不能为空");
					}

				}
			} else {
				showToast("系统无法连接网络");
			}
		}
	};

	/**
	 * 使用手机号码和短信验证码登录
	 * @param phone 用户手机号码
	 * @param code 短信验证码
	 */
	private void loginByMobileAndCode(final String phone, String code) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone is encrypted as in the SMS request, while the code is sent as typed.
		params.put("mobile", MobileUtils.encryptPhone(phone));
		params.put("code", code);
		String url = "https://api.recipes.example/pub/user/register";
		HttpRequestUtils.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(context);
			}

			@Override
			public void onSuccess(String s) {
				dismissProgress();
				if (s != null && s.length() != 0) {
					//获取用户信息
					BaseUser baseUser = JsonToObject.jsonUserPo(s);
					if (baseUser == null) {
						showToast("系统无法连接网络");
					} else {
						po = baseUser.getPo();
						// With no user object, a placeholder with enabled 2 is stored in po and
						// the server message is shown, or a default text if the message is empty.
						if (po == null) {
							po = new NewUserPo();
							po.setEnabled(2);
							String msg = baseUser.getMsg();
							if (TextUtils.isEmpty(msg)) {
								msg = "系统无法连接网络";
							}
							showToast(msg);
						} else if (po.getEnabled() == 1) {
							Intent i = new Intent();
							i.putExtra("title", po.getTitle());
							i.putExtra("enabled", po.getEnabled());
							i.putExtra("email", phone);
							// Records a local user row keyed by the phone number with an empty
							// second field and the returned title.
							UserDbAdapter dbAdapter = new UserDbAdapter(context);
							dbAdapter.open();
							dbAdapter.insertContent(phone, "", po.getTitle());
							dbAdapter.close();
							// The session, user id and profile are saved before the mine-page
							// request below is sent.
							SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
							sharedPreferencesUtil.saveLoginType(context, SharedPreferencesUtil.PHONE);
							sharedPreferencesUtil.savePhoneType("phoneType");
							sharedPreferencesUtil.saveUserid(context, po.getId());
							sharedPreferencesUtil.saveSession(po.getSession());
							sharedPreferencesUtil.saveUserBind(po.getHasMobile());
							sharedPreferencesUtil.saveUserPic(po.getPic());
							sharedPreferencesUtil.saveUserName(po.getTitle());
							sharedPreferencesUtil.saveUserTitle(context, po.getTitle());
							sharedPreferencesUtil.saveLoginTime(po.getCreatetime());
							AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									MinePageBean minePageBean = JsonTool.jsonToMinePageBean(content);
									// Follows count is saved, and Login_action is broadcast, only
									// when the page state is the string "200".
									if (minePageBean != null && minePageBean.getState().equals("200")) {
										String followsCount = minePageBean.getData().getFollowsCount();
										SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
										sharedPreferencesUtil.saveFollowedIntelligentNum(followsCount);
										Intent loginintent = new Intent("Login_action");
										sendBroadcast(loginintent);
									}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
								}
							};
							//获取我的页面信息
							//返回的状态码是200，返回的消息体json格式.
							HttpRequestUtils.get(Constant.GET_MINE_PAGE_DATA, asyncHttpResponseHandler);

							// The caller receives title, enabled and the phone number under the
							// "email" key.
							LoginActivity.this.setResult(RESULT_OK, i);
							sharedPreferencesUtil.saveLoginStatus("phone");
							SaveLoginPo saveloginpo = new SaveLoginPo();
							saveloginpo.setPassword("");
							saveloginpo.setUserCode(phone);
							sharedPreferencesUtil.saveLoginMessage(new Gson().toJson(saveloginpo));
							// This activity's own receiver also matches "Phone_login", but
							// onReceive acts only on "Phone_action", so this broadcast does not
							// close the screen itself.
							Intent loginintent = new Intent("Phone_login");
							sendBroadcast(loginintent);
							String type = po.getFromwhere();
							// A fromwhere of "100" opens the Setting screen with isNewUser before
							// this screen finishes.
							if ("100".equals(type)) {
								Intent intent = new Intent(context, Setting.class);
								intent.putExtra("isNewUser", true);
								startActivity(intent);
							}
							LoginActivity.this.finish();
						} else if (po.getEnabled() == 0) {
							// The body is parsed again as a Result just to show its message.
							Result r = JsonToObject.jsonToNewResult(s);
							if (r != null) {
								showToast(r.getMessage());
							} else {
								showToast("帐号或密码错误..");
							}
						}
					}
				} else {
					showToast("系统无法连接网络");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dismissProgress();
				super.onFailure(error, content);
				Toast.makeText(context, "网络连接有误", Toast.LENGTH_SHORT).show();
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();

		// Page tracking starts here and ends in onPause, keyed by the class name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick and onFinish do not touch the views after destroy.
		if (myCount != null) {
			myCount.cancel();
		}
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and printed.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the progress dialog; super still handles
		// the back action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissProgress();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == REGIST) {
				// Code 3 covers email, WeChat and Weibo; the returned title is passed on, enabled
				// is forced to 1, background syncs start, broadcasts go out, and the screen
				// finishes.
				SendOperatingThread sendOperatingThread = new SendOperatingThread(this);
				sendOperatingThread.start();
				String title = data.getStringExtra("title");
				Intent i = new Intent();
				i.putExtra("title", title);
				i.putExtra("enabled", 1);
				setResult(RESULT_OK, i);
				new SharedPreferencesUtil().saveUserTitle(this, title);
				GetCollectionSortThread collectionSortThread = new GetCollectionSortThread(this);
				collectionSortThread.start();
				api.checkMachineByUser(this);
				Intent loginintent = new Intent("Login_action");
				sendBroadcast(loginintent);
				Intent action = new Intent("update_talk");
				sendBroadcast(action);
				getUserInforMassage();
				finish();
			} else if (requestCode == QQLOGIN) {
				// QQ only finishes later, from doLoginFromQQ's success handler.
				doLoginFromQQ();
			} else if (requestCode == PHONELOGIN) {
				LoginActivity.this.finish();
			}
		}
	}

	private void getUserInforMassage() {
		// Refreshes the bind flag in the background after the screen finishes; the task returns
		// null and has no onPostExecute.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				Api api = new Api();
				String info = api.getUserInformation(LoginActivity.this);
				if (info != null && info.length() > 0) {
					JSONObject object;
					try {
						object = new JSONObject(info);
						UsersPo user = JsonToObject.jsonToUserPo(object);
						new SharedPreferencesUtil().saveUserBind(user.getHasMobile());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return null;
			}

		}.execute();
	}

	/**
	 * Empty until onCreate assigns the device id.
	 */
	private String machine = "";

	private void doLoginFromQQ() {
		final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
		// The token and openid come from preferences, not from the result intent.
		QQToken qq = sharedPreferencesUtil.getQQToken(this);
		RequestParams params = new RequestParams();
		params.put("accesstoken", qq.getToken());
		params.put("openid", qq.getOpenid());
		// The progress dialog shown here is closed in onFinish, which the handler runs after
		// success or failure.
		showProgress(this);
		AsyncHttpResponseHandler f = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				NewUserPo userPo = JsonToObject.jsonToNewUserPo(content);
				if (userPo != null) {

					// A non-null title marks a successful login; otherwise the body is reparsed
					// for a message as on the null path.
					if (userPo.getTitle() != null) {
						Intent i = new Intent();
						i.putExtra("title", userPo.getTitle());
						i.putExtra("enabled", 1);
						setResult(RESULT_OK, i);
						sharedPreferencesUtil.saveUserTitle(LoginActivity.this, userPo.getTitle());
						sharedPreferencesUtil.saveUserid(LoginActivity.this, userPo.getId());
						sharedPreferencesUtil.saveSession(userPo.getSession());
						sharedPreferencesUtil.saveUserBind(userPo.getHasMobile());
						// The phone path stores "phone" here; the QQ path stores an empty status.
						sharedPreferencesUtil.saveLoginStatus("");
						sharedPreferencesUtil.saveUserPic(userPo.getPic());
						sharedPreferencesUtil.saveUserName(userPo.getUsername());
						sharedPreferencesUtil.saveLoginTime(userPo.getCreatetime());
						UserDbAdapter dbAdapter = new UserDbAdapter(context);
						dbAdapter.open();
						dbAdapter.insertContent(userPo.getUsername(), "", userPo.getTitle());
						dbAdapter.close();
						SendOperatingThread sendOperatingThread = new SendOperatingThread(LoginActivity.this);
						sendOperatingThread.start();
						GetCollectionSortThread collectionSortThread = new GetCollectionSortThread(LoginActivity.this);
						collectionSortThread.start();
						api.checkMachineByUser(LoginActivity.this);
						// Uploads the device id from onCreate as the push key for this user.
						bindingMachin(machine, userPo.getId());
						String type = userPo.getFromwhere();
						if ("100".equals(type)) {
							Intent in = new Intent(context, Setting.class);
							in.putExtra("isNewUser", true);
							startActivity(in);
						}
						Intent loginintent = new Intent("Login_action");
						sendBroadcast(loginintent);
						Intent action = new Intent("update_talk");
						sendBroadcast(action);
						getUserInforMassage();
					} else {
						Result result = JsonToObject.jsonToNewResult(content);
						if (result != null) {
							showToast(result.getMessage());
						} else {
							showToast("帐号或密码错误..");
						}
					}
				} else {
					Result result = JsonToObject.jsonToNewResult(content);
					if (result != null) {
						showToast(result.getMessage());
					} else {
						showToast("帐号或密码错误..");
					}
				}
				// Finishes after any response body, success or not, while a network failure only
				// shows a toast and keeps the screen open.
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.show("登录失败");
			}
		};
		String url = Constant.QQSPACEAUTHOPHONE;
		HttpRequestUtils.post(url, params, f);
	}


	/**
	 * 将设备Id上传到服务器，和用户ID绑定
	 *
	 * @param machine
	 * @param uid
	 */
	private void bindingMachin(String machine, String uid) {
		// The response is ignored in both callbacks.
		RequestParams params = new RequestParams();
		params.put("pushkey", machine);
		params.put("uid", uid);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};

		String url = Constant.INSERT_PUSH_MESSAGE;

		HttpRequestUtils.post(url, params, handler);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Both actions are registered, but onReceive finishes only on "Phone_action".
		myIntentFilter.addAction("Phone_action");
		myIntentFilter.addAction("Phone_login");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 广播接受者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The intent filter only admits the two registered actions, so getAction returns one
			// of them here.
			if (action.equals("Phone_action")) {
				LoginActivity.this.finish();
			}
		}
	};
}
