/*
 * Collects name, region, profile and sex for a new phone account and posts them, with the phone,
 * password and code passed in from the previous screen, to create the user. A non-empty response
 * with state 1 stores the credentials in the local user database and saves the session, login
 * type, status, time, login message and user id in shared preferences. It then starts
 * SendOperatingThread, broadcasts "Phone_action" and closes. A progress dialog is shown from the
 * request's start until it finishes.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.JsonMessagePo;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.SaveLoginPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.thread.SendOperatingThread;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：创建用户时填写详细信息界面
 */
public class CompleteMessageActivity extends EcookActivity {

    /**
     * Extras from the previous screen; encode is sent as the "code" parameter.
     */
    private String phone,password,encode;
    /**
     * 1 when male is checked, 0 otherwise; it stays 0 if no choice is made.
     */
    private int sex;
    private EditText region,profile,name;
    private RadioGroup sexGroup;//性别选择栏
    private RadioButton male, female;
    private Button submit;
    private ImageView back;

    /**
     * Acitivity Lifecycle Methods
     * Activity生命周期
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_setting);

        // 通过Intent来获取获取传递的值
        Intent intent = this.getIntent();
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        encode = intent.getStringExtra("encode");

        region = (EditText) findViewById(R.id.region);
        profile = (EditText) findViewById(R.id.profile);
        name = (EditText) findViewById(R.id.title);
        submit = (Button) findViewById(R.id.submit);
        sexGroup = (RadioGroup) findViewById(R.id.sex);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than male counts as female: sex becomes 0, and the
                // drawables and text colours swap.
                if (checkedId == male.getId()) {
                    //选中男
                    sex = 1;

                    male.setButtonDrawable(R.drawable.me_boy_true);
                    female.setButtonDrawable(R.drawable.sex_famale_grey);
                    male.setTextColor(getResources().getColor(R.color.f333333));
                    female.setTextColor(getResources().getColor(R.color.f999999));
                } else {
                    sex = 0;

                    male.setTextColor(getResources().getColor(R.color.f999999));
                    female.setTextColor(getResources().getColor(R.color.f333333));
                    male.setButtonDrawable(R.drawable.me_boy_false);
                    female.setButtonDrawable(R.drawable.sex_famale_red);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titleStr = name.getText().toString();
                String regionStr = region.getText().toString();
                String profileStr = profile.getText().toString();

                // Fields are trimmed first, so an input of only spaces such as "  " is rejected
                // like an empty one.
                if(titleStr==null||titleStr.trim().length()<=0||
                        regionStr.trim().length()<=0||
                        profileStr.trim().length()<=0){

                    showToast("用户名、所在地、简介不能为空哦！");
                }else{

                    createUser();
                }
            }
        });

        back = (ImageView) findViewById(R.id.backbut);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 创建用户
     */
    private void createUser() {
        // The fields are read again here; "image" holds the profile text and is sent as "profile".
        final String user = name.getText().toString();
        String userRegion = region.getText().toString();
        String image = profile.getText().toString();

        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("code", encode);
        params.put("password", password);
        params.put("pic", "");
        params.put("title", user);
        params.put("region", userRegion);
        params.put("profile", image);
        // Sent as the string "1" or "0".
        params.put("sex", sex+"");

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showNewProgress(CompleteMessageActivity.this,"提交中...");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (null != response && response.length() != 0) {
                    Result result = JsonToObject.jsonToNewResult(response);
                    // Only state 1 counts as success; any other parsed result shows the server's
                    // message, and an empty or unparsed response shows nothing.
                    if (result != null && result.getState() == 1) {
                        // The message field is itself JSON, parsed again to get the session and
                        // user id.
                        JsonMessagePo jsonMessagePo = JsonToObject.jsonToJsonMessagePo(result.getMessage());

                        // The phone, password and name are written through a short-lived open,
                        // insert and close of the user database.
                        UserDbAdapter dbAdapter = new UserDbAdapter(CompleteMessageActivity.this);
                        dbAdapter.open();
                        dbAdapter.insertContent(phone, password, user);
                        dbAdapter.close();

                        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
                        sharedPreferencesUtil.saveSession(jsonMessagePo.getSession());
                        sharedPreferencesUtil.saveLoginType(CompleteMessageActivity.this, SharedPreferencesUtil.PHONE);
                        sharedPreferencesUtil.savePhoneType("phoneType");
                        sharedPreferencesUtil.saveLoginStatus("phone");
                        // Stored in the form "yyyy-MM-dd HH:mm:ss" using the default locale.
                        sharedPreferencesUtil.saveLoginTime(getCurrentTime());

                        // The phone and password are kept together as Gson JSON.
                        SaveLoginPo saveLoginPo = new SaveLoginPo();
                        saveLoginPo.setPassword(password);
                        saveLoginPo.setUserCode(phone);
                        Gson gson = new Gson();
                        sharedPreferencesUtil.saveLoginMessage(gson.toJson(saveLoginPo));
                        sharedPreferencesUtil.saveUserid(CompleteMessageActivity.this, jsonMessagePo.getUserid());

                        SendOperatingThread sendOperatingThread = new SendOperatingThread(CompleteMessageActivity.this);
                        sendOperatingThread.start();

                        // Receivers registered for "Phone_action" learn that a phone login was
                        // created.
                        Intent string = new Intent("Phone_action");
                        sendBroadcast(string);

                        finish();
                    } else if (result != null) {
                        Toast.makeText(CompleteMessageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(CompleteMessageActivity.this, "网络链接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the progress dialog shown in onStart is
                // always dismissed.
                super.onFinish();
                dismissNewProgress();
            }
        };
        HttpRequestUtils.post(Constant.CREATE_USER, params, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session and page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    private String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

}
