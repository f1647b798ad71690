/*
 * Phone-number registration screen. onCreate reads the device id, finds the views, attaches the
 * text watchers and builds the consent checkbox text. The send-code button asks the server for an
 * SMS code and, when the server accepts, starts a 60-second countdown. The next button checks the
 * phone length and the consent flag, then posts the registration. A reply with enabled 1 saves the
 * session and user data to preferences and the local database, binds the device id for push,
 * broadcasts "Phone_login" and finishes. The fields canRegister, po, machine and myCount carry
 * state between these callbacks.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.NewUserPo;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.ResultResponse;
import cn.calsatec.bean.SaveLoginPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.LoginEmail;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.GetDeviceId;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MD5Util;
import cn.calsatec.util.MobileUtils;
import cn.calsatec.util.PhoneNumberMatchUtils;
import cn.calsatec.util.ProtocolUtils;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

import com.binaryfork.spanny.Spanny;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**手机号注册界面
 */

public class NewRegisterActivity extends EcookActivity implements View.OnClickListener {

    private TextView forget_password;
    private TextView mEmailRegisterTv;
    private EditText phone;
    /**
     * Device identifier read once in onCreate; after a successful registration it is sent as the
     * pushkey in bindingMachin.
     */
    private String machine = "";
    private Button loginbyaccount;
    private EditText password;
    private Context mContext;
    private Button btnVerificationCode;
    private EditText editVerificationCode;
    private Button nextbtn;
    private TextView mBackRl;
    /**
     * Registration data parsed from the server's "data" object; it is reassigned on every
     * successful reply and read throughout the success branch.
     */
    private NewUserPo po;
    private RelativeLayout backlayout;
    private boolean mFromLogin;
    private String mPhoneNumber;
    private ProtocolUtils mProtocolUtils;
    private CheckBox mCbProtocol;
    /**
     * Mirrors the consent checkbox and stays false until the user ticks it; the bt_next branch
     * refuses to register while it is false.
     */
    private boolean canRegister;
    /**
     * Used after registration to run checkMachineByUser.
     */
    private Api api = new Api();
    private TextView mTvUserContact;
    private TextView tvVerificationCode;
    private TextView tvLoginByThird;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_activity);
        mContext = this;
        mFromLogin = getIntent().getBooleanExtra("fromLogin", false);
        mPhoneNumber = getIntent().getStringExtra("phone");
        machine = new GetDeviceId().getId();
        // initView must run before initData, because initData attaches watchers to the fields that
        // initView looks up.
        initView();
        initData();
        mProtocolUtils = ProtocolUtils.getInstance(getApplicationContext());
        mCbProtocol = findViewById(R.id.cb_protocol);
        new IntentFilter();
        // Consent text in which the two agreement titles are black clickable spans, each opening
        // its protocol screen through ProtocolUtils.
        Spanny protocolText = new Spanny()
                .append("我已阅读并同意")
                .append(getString(R.string.app_name))
                 .append("用户协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View view) {
               mProtocolUtils.startUserProtocolActivity(NewRegisterActivity.this);
            }
        })
                .append("和")
                 .append("隐私协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mProtocolUtils.startPrivacyProtocolActivity(NewRegisterActivity.this);
            }
        });
        // ClickableSpan taps only reach onClick when the view has LinkMovementMethod; without it
        // the agreement titles would not respond.
        mCbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mCbProtocol.setText(protocolText);
        // Keeps canRegister equal to the checkbox state, so unticking blocks registration again.
        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                canRegister = isChecked;
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mBackRl = findViewById(R.id.register_cancel);
        btnVerificationCode = findViewById(R.id.register_sendMessage);
        phone = findViewById(R.id.phone);
        editVerificationCode = findViewById(R.id.edit_verification_code);
        password = findViewById(R.id.edit_login_password);
        nextbtn = findViewById(R.id.bt_next);
        loginbyaccount = findViewById(R.id.login_by_account);
        // The visible-password variation shows the password as plain text while it is typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btnVerificationCode.setClickable(false);
        mBackRl.setOnClickListener(this);
        nextbtn.setOnClickListener(this);
        loginbyaccount.setOnClickListener(this);
        btnVerificationCode.setOnClickListener(this);
    }

    /**
     * Chooses a privacy page address by comparing the running package name with four fixed names;
     * any other package gets null.
     */
    private String getPrivacyUrl() {
        String packageName = getPackageName();
        if ("cn.calsatec".equals(packageName)
                ) {
            return "https://app.example/html/%E5%AD%A6%E5%81%9A%E9%A5%AD%E9%9A%90%E7%A7%81%E5%A3%B0%E6%98%8E.html";
        } else if ("cn.ecookzuocaiba".equals(packageName) ){
            return "https://app.example/html/%E5%81%9A%E8%8F%9C%E5%90%A7%E9%9A%90%E7%A7%81%E5%A3%B0%E6%98%8E%E5%AE%89%E5%8D%93.html";
        }
        else if ("cn.ecookchufangapp".equals(packageName)) {
            return "https://app.example/html/ecookchufangapp-privacy-agreement.html";
        } else if ("cn.jiansheng".equals(packageName)) {
            return "https://app.example/html/jiansheng-privacy-agreement.html";
        }
       return null;
    }

    /**
     * Same package-name mapping as getPrivacyUrl, but it returns the user-agreement pages; unknown
     * packages get null.
     */
    private String  getUserPrivacyUrl() {
        String packageName = getPackageName();
        if ("cn.calsatec".equals(packageName)
                ) {
            return "https://app.example/html/%E5%AD%A6%E5%81%9A%E9%A5%AD%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html";
        } else if ("cn.ecookzuocaiba".equals(packageName) ){
            return "https://app.example/html/%E5%81%9A%E8%8F%9C%E5%90%A7%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html";
        }
        else if ("cn.ecookchufangapp".equals(packageName)) {
            return "https://app.example/html/ecookchufangapp-user-agreement.html";
        } else if ("cn.jiansheng".equals(packageName)) {
            return "https://app.example/html/jiansheng-user-agreement.html";
        }
        return null;
    }
    /**
     * 处理事务
     */
    private void initData() {
        // Counts characters, not digits: the send-code button turns clickable and yellow only at
        // exactly 11 characters, so 10 or 12 characters grey it out again.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                    btnVerificationCode.setClickable(true);
                    btnVerificationCode.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    btnVerificationCode.setClickable(false);
                    btnVerificationCode.setBackgroundResource(R.drawable.corners_grey_solid_5);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Re-checks the next button whenever the password changes; the code watcher below runs the
        // same three-part test, so editing either field re-evaluates it.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Enabled only when the phone has exactly 11 characters, the code has exactly 4
                // and the password has at least 1. For example, 11 / 4 / 0 stays grey until one
                // password character is typed.
                if (phone.getText().length() == 11 && editVerificationCode.getText().length() == 4 && s.length() >= 1) {
                    nextbtn.setClickable(true);
                    nextbtn.setEnabled(true);
                    nextbtn.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    nextbtn.setClickable(false);
                    nextbtn.setEnabled(false);
                    nextbtn.setBackgroundResource(R.drawable.corner_small_round_light_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same test as the password watcher, except the code length is taken from the
                // changing text s.
                if (phone.getText().length() == 11 && s.length() == 4 && password.getText().length() >= 1) {
                    nextbtn.setClickable(true);
                    nextbtn.setEnabled(true);
                    nextbtn.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    nextbtn.setEnabled(false);
                    nextbtn.setClickable(false);
                    nextbtn.setBackgroundResource(R.drawable.corner_small_round_light_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_cancel:
                finish();
                break;
            case R.id.register_sendMessage:
                // Only input that passes the phone-number match requests a code; otherwise empty
                // input and malformed input get different toasts.
                if (PhoneNumberMatchUtils.isPhoneNumberMatch(this, phone.getText().toString().trim())) { //手机号匹配
                    String phoneNumber = phone.getText().toString();
                    Log.e("tttt", "shouji=" + phoneNumber);
                    getVerificationEncode(phoneNumber);
                } else {
                    if (phone.getText().toString().length() != 0) {
                        showToast("手机号码不正确");
                    } else {
                        showToast("手机号码不能为空");
                    }
                }
                break;
            case R.id.bt_next:
                Log.e("tttt", "btnext");
                // Locally only the length is checked: exactly 11 characters passes. The consent
                // flag is tested next, and the code and password go to the server as typed.
                if (phone.getText().toString().length() != 11) {
                    Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    if(!canRegister) {
                        ToastUtil.show("请勾选用户隐私协议");
                     } else {
                        phoneRegister(phone.getText().toString(), editVerificationCode.getText().toString(), password.getText().toString());
                    }
                }
                break;
            case R.id.login_by_account:
                // Finishes this screen after opening account login, so Back does not return to
                // registration.
                startActivity(new Intent(this, LoginEmail.class));
                finish();
                break;
        }
    }

    /**
     * Posts the registration with the encrypted phone, the code and a hashed password. A progress
     * dialog is shown in onStart and dismissed by both onSuccess and onFailure.
     */
    private void phoneRegister(final String phone, final String code, String password) {
        RequestParams requestParams = new RequestParams();
        Map<String,Object> map = new HashMap<>();
        map.put("mobile",MobileUtils.encryptPhone(phone));
        map.put("code",code);
        // The hash input is the password followed by the phone in braces; password "abc" with
        // phone P is hashed as "abc{P}".
        map.put("password",MD5Util.md5(String.format("%s{%s}", password,phone)));
        HttpRequestUtils.post(this, "https://api.example/pub/user/register", map, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(mContext);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                // An empty reply returns silently once the progress dialog is gone, leaving the
                // form as it was.
                if (response == null || response.length() == 0) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // The first parse reads only the generic envelope, so a failed request shows
                    // the server's msg before any user data is read.
                    ResultResponse<Object> res = gson.fromJson(response, new TypeToken<ResultResponse<Object>>(){}.getType());
                    if (!res.isSuccess()) {
                        ToastUtil.show(res.getMsg());
                        return;
                    }
                    // 获取data的json
                    JSONObject jsonObject = new JSONObject(response);
                    String content = jsonObject.getJSONObject("data").toString();
                    po = JsonToObject.jsonToNewUserPo(content);

                    // A null parse gets a placeholder with enabled 2, which matches neither branch
                    // below, so only the toast appears and the screen stays open.
                    if (po == null) {
                        po = new NewUserPo();
                        po.setEnabled(2);
                        showToast("系统无法连接网络");
                    } else {
                        // Value 1 runs the full login path and value 0 shows an error message; any
                        // other value does nothing.
                        if (po.getEnabled() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("title", po.getTitle());
                            intent.putExtra("enabled", po.getEnabled());
                            intent.putExtra("email", phone);
                            // Records the phone and user title in the local user table; the
                            // adapter is opened just for this insert and closed right after.
                            UserDbAdapter adapter = new UserDbAdapter(mContext);
                            adapter.open();
                            adapter.insertContent(phone, "", po.getTitle());
                            adapter.close();

                            // Stores the login type, user id, session, bind flag, picture, name,
                            // title and creation time for later screens.
                            SharedPreferencesUtil util = new SharedPreferencesUtil();
                            util.saveLoginType(mContext, SharedPreferencesUtil.PHONE);
                            util.savePhoneType("phoneType");
                            util.saveUserid(mContext, po.getId());
                            util.saveSession(po.getSession());
                            util.saveUserBind(po.getHasMobile());
                            util.saveUserPic(po.getPic());
                            util.saveUserName(po.getTitle());
                            util.saveUserTitle(mContext, po.getTitle());
                            util.saveLoginTime(po.getCreatetime());
                            // The result must be set before finish() so the calling activity gets
                            // RESULT_OK; the phone travels under the "email" key.
                            setResult(RESULT_OK, intent);
                            // Fire-and-forget: the push binding's reply is ignored, so its failure
                            // does not stop the login.
                            bindingMachin(machine, po.getId());
                            util.saveLoginStatus("phone");
                            // The saved login record keeps only the phone as user code, with an
                            // empty password.
                            SaveLoginPo saveLoginPo = new SaveLoginPo();
                            saveLoginPo.setPassword("");
                            saveLoginPo.setUserCode(phone);
                            Gson gsons = new Gson();
                            util.saveLoginMessage(gsons.toJson(saveLoginPo));
                            // The broadcast is sent after the preferences are written, so
                            // receivers can read the new session.
                            Intent loginBroadcast = new Intent("Phone_login");
                            api.checkMachineByUser(mContext);
                            sendBroadcast(loginBroadcast);
                            // Refreshes the mobile-bind flag in the background, after the screen
                            // may already have finished.
                            getUserInforMassage();
                            // Only when fromwhere equals the string "100" is the Setting screen
                            // opened with isNewUser set to true.
                            if ("100".equals(po.getFromwhere())) {
                                Intent settingIntent = new Intent(mContext, Setting.class);
                                settingIntent.putExtra("isNewUser", true);
                                startActivity(settingIntent);
                            }
                            // Records a registration analytics event with the phone number
                            // attached.
                            Map<String, Object> map = new HashMap<>();
                            map.put("手机号", phone);
                            MobclickAgent.onEventObject(NewRegisterActivity.this, "注册", map);
                            finish();
                        } else if (po.getEnabled() == 0) {
                            Result result = JsonToObject.jsonToNewResult(response);
                            if (result != null) {
                                showToast(result.getMessage());
                            } else {
                                showToast("帐号或密码错误..");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including malformed JSON, ends in the same generic network
                    // toast.
                    e.printStackTrace();
                    showToast("系统无法连接网络");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The dialog is dismissed first, so a network failure never leaves the progress
                // dialog on screen.
                dismissProgress();
                super.onFailure(error, content);
                Toast.makeText(mContext, "网络连接有误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 绑定机器码和id
     **/

    private void bindingMachin(String pushkey, String loginUid) {
        // Links the device pushkey to the new user id. Both handlers only call super, so the
        // outcome is never checked.
        RequestParams params = new RequestParams();
        params.put("pushkey", pushkey);
        params.put("uid", loginUid);
        AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        HttpRequestUtils.post(Constant.INSERT_PUSH_MESSAGE, params, res);

    }

    /**
     * Fetches user information synchronously inside an AsyncTask's doInBackground, so the network
     * call stays off the main thread. There is no onPostExecute.
     */
    private void getUserInforMassage() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String content = new Api().getUserInformation(mContext);
                // An empty or null reply is skipped; a JSON error is printed and the stored bind
                // flag is left unchanged.
                if (content != null && content.length() > 0) {
                    try {
                        UsersPo po = JsonToObject.jsonToUserPo(new JSONObject(content));
                        SharedPreferencesUtil util = new SharedPreferencesUtil();
                        util.saveUserBind(po.getHasMobile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();

    }

    /**
     * Requests an SMS code for the encrypted phone. State 1 shows a toast and restarts the
     * countdown; any other parsed state shows the server's message; a null parse shows nothing.
     */
    private void getVerificationEncode(final String phone) {
        RequestParams params = new RequestParams();
        params.put("mobile", MobileUtils.encryptPhone(phone));
        HttpRequestUtils.get("https://api.example/pub/send/mobile/login/code", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(mContext);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                Log.e("tttt", "success");
                if (response == null || response.length() == 0) {
                    return;
                }
                Result result = JsonToObject.jsonToNewResult(response);
                if (result != null && result.getState() == 1) {
                    ToastUtil.show("验证码已发送");
                    // Cancelling the old timer first stops two countdowns from writing to the same
                    // button.
                    if (myCount != null) {
                        myCount.cancel();
                    }
                    // 60000 ms with 1000 ms ticks gives about 60 one-second updates before
                    // onFinish.
                    myCount = new MyCount(60000, 1000);
                    myCount.start();
                } else if (result != null) {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dismissProgress();
                super.onFailure(error, content);
                Toast.makeText(mContext, "网络连接有误", Toast.LENGTH_SHORT).show();
            }
        });
    }

// 定义一个倒计时的内部类

    private MyCount myCount;

    /**
     * Countdown that locks the send-code button between requests and unlocks it when the time runs
     * out.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is yellow, clickable and labelled for a retry.
            btnVerificationCode.setText("重新获取");
            btnVerificationCode.setBackgroundResource(R.drawable.corner_small_round_yellow);
            btnVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The lock is reapplied on every tick, so phone-field edits that re-enable the button
            // are overridden within a second.
            btnVerificationCode.setClickable(false);
            btnVerificationCode.setBackgroundResource(R.drawable.corners_grey_solid_5);
            // Integer division drops the fraction: 45500 ms left shows "(45)重新获取".
            btnVerificationCode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session and page tracking start here and end in onPause; the two calls are
        // paired.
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
        // The timer is cancelled before the activity is torn down, so later ticks cannot update
        // its views.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

}
