/*
 * Drives a phone sign-up step: the phone number arrives in the starting intent, a 60-second resend
 * countdown starts at once, and the user types a code into four boxes. Text watchers move focus
 * forward as a box fills and back as boxes empty, while the countdown keeps the resend link
 * disabled until it ends. The submit button joins the four boxes in order and posts phone and code
 * to the server. A success state stores the returned message as the session and opens the password
 * screen with both values. Leaving by the back area or back key writes an empty session, and a
 * "Phone_action" broadcast closes the page.
 */
package cn.calsatec.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.calsatec.util.SharedPreferencesUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 验证界面
 */
public class VerificationActivity extends EcookActivity {
    /**
     * 验证码输入框
     */
    private EditText one;
    /**
     * The submit handler reads the boxes in the order one, two, three, foure and joins their text
     * into a single code.
     */
    private EditText two;
    private EditText three;
    private EditText foure;
    /**
     * 点击发送验证
     */
    private TextView agineTextView;
    /**
     * 注册点击
     */
    private Button next;
    /**
     * Both the response handler and the exit paths write the session: a successful check saves the
     * server message, and the back area or back key saves an empty string.
     */
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

    /**
     * 倒计时
     */
    private MyCount myCount;
    /**
     * 手机号
     */
    private String phone;
    //定义回退
    private RelativeLayout backlayout  ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_layout);
        init();
        // This can be null if the intent lacks the extra. Listeners read the field only when
        // clicked, so reading it after init() is early enough.
        phone = getIntent().getStringExtra("phone");
        // 60000 ms in 1000 ms steps makes the link count down in whole seconds before onFinish
        // enables it, and no code request is made here.
        myCount = new MyCount(60000, 1000);
        myCount.start();
        // The receiver is registered for the whole life of the page so a broadcast can close it at
        // any point.
        registerBoradcastReceiver();

    }

    /**
     * 初始化控件
     */
    private void init() {
        one = (EditText) findViewById(R.id.one);
        //默认获取第一个编辑框的焦点
        one.setFocusable(true);
        two = (EditText) findViewById(R.id.two);
        three = (EditText) findViewById(R.id.three);
        foure = (EditText) findViewById(R.id.foure);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(nextListener);
        next.setFocusable(false);
        agineTextView = (TextView) findViewById(R.id.agine);
        agineTextView.setOnClickListener(aginOnClickListener);
        // The resend link starts unclickable, and the timer's onFinish is the step that makes it
        // clickable.
        agineTextView.setClickable(false);
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        backlayout.setOnClickListener(backListener);
        one.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text in the first box moves focus to the second. There is no
                // backward step here because this box starts the chain.
                if (!one.getText().toString().equals("")) {
                    two.setFocusable(true);
                    two.setFocusableInTouchMode(true);
                    two.requestFocus();

                }
            }
        });
        two.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the second box is cleared, focus returns to the first only if the third and
                // fourth are also empty. Clearing a middle box while later ones still hold text
                // leaves focus where it is.
                if (!two.getText().toString().equals("")) {
                    three.setFocusable(true);
                    three.setFocusableInTouchMode(true);
                    three.requestFocus();
                } else {
                    if (three.getText().toString().equals("")
                            && foure.getText().toString().equals("")) {
                        one.setFocusable(true);
                        one.setFocusableInTouchMode(true);
                        one.requestFocus();
                    }
                }
            }
        });
        three.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This uses the same rule one box later: fill to advance to the last box, or step
                // back to the second only when the last box is empty.
                if (!three.getText().toString().equals("")) {
                    foure.setFocusable(true);
                    foure.setFocusableInTouchMode(true);
                    foure.requestFocus();
                } else {
                    if (foure.getText().toString().equals("")) {
                        two.setFocusable(true);
                        two.setFocusableInTouchMode(true);
                        two.requestFocus();
                    }
                }
            }
        });
        foure.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling the last box leaves focus in place. Only clearing it moves focus back to
                // the third box.
                if (foure.getText().toString().equals("")) {
                    three.setFocusable(true);
                    three.setFocusableInTouchMode(true);
                    three.requestFocus();
                }
            }
        });
    }

    /**
     * 获取验证码按钮
     */
    private View.OnClickListener aginOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new code is requested first and then the timer is replaced. Cancelling the old
            // timer stops two timers from writing to the link at once.
            getEncode(phone);
            if (myCount != null) {
                myCount.cancel();
            }
            myCount = new MyCount(60000, 1000);
            myCount.start();
        }
    };
    /**
     * 点击注册按钮
     */
    private View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //统计点击次数
            HashMap<String, String> map = new HashMap<String, String>();
            // The event is logged on every tap, including taps that send nothing because a box is
            // empty.
            map.put("type", "mobile");//手机注册
            MobclickAgent.onEvent(VerificationActivity.this, "register", map);
            // The button is disabled before the request so repeated taps cannot send duplicate
            // checks. The response handler re-enables it at the start of onSuccess and in
            // onFailure, and the incomplete-input branch re-enables it at once.
            next.setClickable(false);
            String encode = "";
            // All four boxes must be non-empty. For example, boxes holding 1, 2, 3 and 4 give the
            // code "1234". If any box is empty, nothing is sent and no message is shown.
            if (one.getText().toString().length() != 0 && two.getText().toString().length() != 0
                    && three.getText().toString().length() != 0 && foure.getText().toString().length() != 0) {
                encode = one.getText().toString() + two.getText().toString()
                        + three.getText().toString()
                        + foure.getText().toString();
                loginByMobile(phone, encode);
            } else {
                next.setClickable(true);
            }
        }
    };

    /**
     * 根据手机号和验证码进行校验
     */
    private void loginByMobile(final String phone, final String encode) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("code", encode);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                next.setClickable(true);
                // An empty response is ignored after the button has already been made clickable
                // again.
                if (s == null || s.length() == 0) {
                    return;
                }
                Result result = JsonToObject.jsonToNewResult(s);
                // State 1 is treated as success. The message field is saved as the session on
                // success and shown as a toast otherwise.
                if (result != null && result.getState() == 1) {
                    next.setClickable(true);
                    // The session is saved before the password screen starts. The phone and code
                    // are passed along as extras.
                    sharedPreferencesUtil.saveSession(result.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("encode", encode);
                    intent.putExtra("phone", phone);
                    intent.setClass(VerificationActivity.this, PasswordActivity.class);
                    startActivity(intent);
                } else {
                    // If parsing gives no result, the user sees no feedback.
                    if (result != null)
                        Toast.makeText(VerificationActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                next.setClickable(true);
            }
        };
        HttpRequestUtils.post(Constant.VERIFY_MOBILE_REGISTER_CODE, params, httpResponseHandler);
    }


    /**
     * 发送短信验证码
     */
    private void getEncode(String phone) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                if (s == null || s.length() == 0) {
                    return;
                }
                Result result = JsonToObject.jsonToNewResult(s);
                // Success needs no action here because the countdown was already restarted by the
                // click handler. Only failures reach the user.
                if (result != null && result.getState() == 1) {
                } else {
                    if (result != null)
                        Toast.makeText(VerificationActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A network failure shows a fixed connection-error toast instead of a server
                // message.
                Toast.makeText(VerificationActivity.this, "网络连接有误", Toast.LENGTH_SHORT).show();
            }
        };

        HttpRequestUtils.post(Constant.SEND_MOBILE_REGISTER_CODE, params, httpResponseHandler);
    }


    /**
     * 定义一个倒计时的内部类
     */
    class MyCount extends CountDownTimer {
        /**
         * Runs on the activity's views, so every tick and finish changes the resend link directly.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link shows its request label in the accent colour and
            // becomes clickable.
            agineTextView.setText("获取验证码");
            agineTextView.setTextColor(getResources().getColor(R.color.fffc000));
            agineTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            agineTextView.setClickable(false);
            agineTextView.setTextColor(getResources().getColor(R.color.grey));
            // For example, 42500 ms remaining gives 42500 / 1000 = 42 with integer division, so
            // the link shows "(42s)".
            agineTextView.setText("(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * 清除会话并关闭本页面
     */
    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // An empty string is written as the session before the page closes.
            sharedPreferencesUtil.saveSession("");
            VerificationActivity.this.finish();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action closes the page. Any other action delivered through the filter is
            // ignored.
            if (action.equals("Phone_action")) {
                VerificationActivity.this.finish();
            }
        }
    };

    /**
     * 注册广播，收到 Phone_action 时关闭本页面
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Phone_action");
        // Both actions reach onReceive, but it finishes the page only for Phone_action.
        myIntentFilter.addAction("Phone_login");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 点击返回键时清除会话
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the session. The event is then passed to super for normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sharedPreferencesUtil.saveSession("");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the link after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }
}
