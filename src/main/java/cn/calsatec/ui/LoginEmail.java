/*
 * Signs a user in with an email address and password, once the user ticks a checkbox whose label
 * links to the user and privacy agreement screens. onCreate wires the views, and the submit
 * listener checks the checkbox flag, the network and both fields before calling emailLogin, which
 * posts the username and a salted MD5 of the password. For an enabled account, the success handler
 * stores the user in the local database and shared preferences, starts SendOperatingThread and
 * getUserInforMassage, broadcasts "Login_action" and finishes with RESULT_OK. onActivityResult
 * finishes the same way for a REGIST result, passing on the returned title. Page timing goes to
 * MobclickAgent in onResume and onPause.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.bean.NewUserPo;
import cn.calsatec.bean.ResultResponse;
import cn.calsatec.bean.SaveLoginPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.thread.SendOperatingThread;
import cn.calsatec.ui.weibo.Setting;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.MD5Util;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ProtocolUtils;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;

import com.binaryfork.spanny.Spanny;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登录
 */
public class LoginEmail extends EcookActivity {
    private EditText email;
    private EditText password;
    private Button nopassword;
    private Button submit;
    /**
     * Holds the user parsed from the latest login response; it is written and read only inside the
     * success handler of emailLogin.
     */
    private NewUserPo po;
    /**
     * Request code compared in onActivityResult; results carrying any other request code are
     * ignored there.
     */
    private final int REGIST = 3;
    private RelativeLayout backlayout;

    private ProtocolUtils mProtocolUtils;
    private CheckBox mCbProtocol;
    /**
     * Mirrors the protocol checkbox and starts false, so submit is refused until the box has been
     * ticked.
     */
    private boolean canRegister;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_email);

        mCbProtocol = findViewById(R.id.cb_protocol);
        mProtocolUtils = ProtocolUtils.getInstance(getApplicationContext());

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        submit = (Button) findViewById(R.id.submit);
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent check comes before the network and field checks, so an unticked box
                // shows only the agreement toast, even when both fields are empty.
                if(!canRegister){
                    ToastUtil.show("请勾选用户隐私协议");
                    return;
                }

                if (netTool.networkAvaliable(LoginEmail.this)) {
                    // Both fields must be non-empty; text is not trimmed, so a field holding only
                    // spaces passes.
                    if (email.getText().toString().length() > 0 && password.getText().toString().length() > 0) {
                        String u = email.getText().toString();
                        String p = password.getText().toString();
                        emailLogin(u, p);
                    } else {
                        // When both fields are empty only the email message appears, because email
                        // is tested first.
                        if (email.getText().toString().length() == 0) {
                            ToastUtil.show("邮箱不能为空");;
                        } else {
                            ToastUtil.show("密码不能为空");;
                        }
                    }
                } else {
                    ToastUtil.show("系统无法连接网络");;
                }
            }
        });
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        nopassword = (Button) findViewById(R.id.nopassword);
        nopassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to LoginActivity and finishes this screen, so pressing back from there
                // does not return here.
                Intent intent = new Intent(LoginEmail.this,
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The two watchers are symmetric: each checks its own new text together with the other
        // field, so submit is clickable with the yellow background only while both are non-empty,
        // and gets the light yellow background otherwise.
        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && password.getText().length() > 0) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.corner_small_round_yellow);

                } else {
                    submit.setClickable(false);
                    submit.setBackgroundResource(R.drawable.corner_small_round_light_yellow);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the email watcher, applied when the password changes.
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && email.getText().length() > 0) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    submit.setClickable(false);
                    submit.setBackgroundResource(R.drawable.corner_small_round_light_yellow);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Builds the checkbox label from plain text and two black clickable spans; each span opens
        // the matching agreement screen through mProtocolUtils.
        Spanny spanny = new Spanny()
                .append("我已阅读并同意")
                .append(getString(R.string.app_name))
                .append("用户协议" , new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        mProtocolUtils.startUserProtocolActivity(LoginEmail.this);
                    }
                })
                .append("和")
                .append("隐私协议" , new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        mProtocolUtils.startPrivacyProtocolActivity(LoginEmail.this);
                    }
                });

        // ClickableSpans receive taps only with LinkMovementMethod; without it, a touch on the
        // label would only toggle the box.
        mCbProtocol.setMovementMethod(new LinkMovementMethod());
        mCbProtocol.setText(spanny);

        mCbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                canRegister = isChecked;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so the submit listener can
     * use it.
     */
    NetTool netTool = new NetTool();

    private void emailLogin(final String username, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", MD5Util.md5(String.format("%s{%s}", password, username)));
        HttpRequestUtils.post(LoginEmail.this,
                "https://api.app.example/pub/username/password/login", map, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog shown here is dismissed in both onSuccess and
                        // onFailure.
                        showProgress(LoginEmail.this);
                    }

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dismissProgress();
                        // An empty or null body ends the handler silently, after the dialog has
                        // already been dismissed.
                        if (content == null || content.length() == 0) {
                            return;
                        }
                        try {
                            // Parses twice: Gson only reads the success flag and message, then
                            // JSONObject extracts the "data" object. A body without a "data"
                            // object throws JSONException, which the catch below turns into the
                            // "数据异常" toast.
                            ResultResponse response = new Gson().fromJson(content, new TypeToken<ResultResponse<Object>>() {
                            }.getType());
                            if (!response.isSuccess()) {
                                ToastUtil.show(response.getMsg());
                                return;
                            }
                            JSONObject jsonobject = new JSONObject(content);
                            String data = jsonobject.getJSONObject("data").toString();
                            po = JsonToObject.jsonToNewUserPo(data);
                            // A null parse is replaced by a user whose enabled value is 2. That
                            // value matches neither branch below, so only the network toast
                            // appears and the screen stays open.
                            if (po == null) {
                                po = new NewUserPo();
                                po.setEnabled(2);
                                ToastUtil.show("系统无法连接网络");
                            }
                            // Enabled value 1 is the only path that stores the login, sets a
                            // result and closes the screen.
                            if (po.getEnabled() == 1) {
                                Intent intent = new Intent();
                                intent.putExtra("title", po.getTitle());
                                intent.putExtra("enabled", po.getEnabled());
                                intent.putExtra("email", username);
                                intent.putExtra("password", password);
                                // 写入数据库
                                UserDbAdapter etHelper = new UserDbAdapter(LoginEmail.this);
                                // The database helper is opened just for this insert and closed
                                // right after it.
                                etHelper.open();
                                etHelper.insertContent(username, password, po.getTitle());
                                etHelper.close();
                                // Login type, authorization type 2, user id, picture, name, title
                                // and session are all saved before the result is set and the
                                // background work starts.
                                SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil();
                                mSharedPreferencesUtil.saveLoginType(LoginEmail.this, SharedPreferencesUtil.PASSWORD);
                                mSharedPreferencesUtil.addAuthorizeType(LoginEmail.this, 2);
                                mSharedPreferencesUtil.saveUserid(LoginEmail.this, po.getId());
                                mSharedPreferencesUtil.saveUserPic(po.getPic());
                                mSharedPreferencesUtil.saveUserName(po.getUsername());
                                mSharedPreferencesUtil.saveUserTitle(LoginEmail.this, po.getTitle());
                                mSharedPreferencesUtil.saveSession(po.getSession());
                                // The result intent carries title, enabled, email and password
                                // back to the calling activity.
                                setResult(RESULT_OK, intent);

                                SendOperatingThread thread = new SendOperatingThread(LoginEmail.this);
                                thread.start();
                                mSharedPreferencesUtil.saveLoginStatus("email");
                                SaveLoginPo saveLoginPo = new SaveLoginPo();
                                // The stored login message keeps only the user code; its password
                                // field is set to an empty string.
                                saveLoginPo.setPassword("");
                                saveLoginPo.setUserCode(username);
                                mSharedPreferencesUtil.saveLoginMessage(new Gson().toJson(saveLoginPo));
                                // Started after the user id and session are saved; it runs in the
                                // background while this handler goes on to broadcast and finish.
                                getUserInforMassage();
                                Intent i_broadcast = new Intent("Login_action");
                                sendBroadcast(i_broadcast);
                                // A fromwhere value of "100" also opens Setting with isNewUser
                                // true; this activity still finishes a few lines later.
                                if (po.getFromwhere().equals("100")) {
                                    Intent i_setting = new Intent(LoginEmail.this, Setting.class);
                                    i_setting.putExtra("isNewUser", true);
                                    startActivity(i_setting);
                                }
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("名称", po.getTitle());
                                MobclickAgent.onEventObject(LoginEmail.this, "登陆", map);
                                finish();
                            } else if (po.getEnabled() == 0 && JsonToObject.jsonToNewResult(content) == null) {
                                ToastUtil.show("帐号或密码错误..");
                            }
                        } catch (Exception e) {
                            ToastUtil.show("数据异常");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Runs when the request itself fails; the toast is shown before the dialog
                        // is dismissed.
                        ToastUtil.show("请求失败,请检查网络");
                        dismissProgress();
                    }
                });
    }

    /**
     * 获取用户信息并保存手机绑定状态
     */
    private void getUserInforMassage() {
        // Fetches user information off the main thread and returns null, so nothing reaches the UI
        // thread. The mobile binding flag is saved only when the response is non-empty and parses;
        // a JSON error is only printed.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                Api api = new Api();
                String result = api.getUserInformation(LoginEmail.this);
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        UsersPo mUsersPo = JsonToObject.jsonToUserPo(jsonObject);
                        SharedPreferencesUtil share = new SharedPreferencesUtil();
                        share.saveUserBind(mUsersPo.getHasMobile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;

            }


        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both RESULT_OK and the REGIST code. It then starts SendOperatingThread and returns
        // the title from the incoming data with enabled fixed at 1: the same title and enabled
        // extras as an email login, without email or password.
        if (resultCode == RESULT_OK && requestCode == REGIST) {
            SendOperatingThread thread = new SendOperatingThread(this);
            thread.start();
            String regiflag = data.getStringExtra("title");
            Intent intent = new Intent();
            intent.putExtra("title", regiflag);
            intent.putExtra("enabled", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public static final String CALLBACK = "tencentauth://auth.qq.com";
    public static String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
    public static String mAppid = "YOUR_QQ_APP_ID";
}
