/*
 * Takes a payment account and a holder name and submits them to the server. Two text watchers keep
 * the bind button clickable and bright only while both fields hold text. The click handler checks
 * the fields again and calls bindToAlipay, which sends a GET request; on a "200" state it shows a
 * success toast and closes the screen. Views are attached by ButterKnife.bind in onCreate and
 * released by unbind in onDestroy.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetWalletBindActivity extends BaseActivity {

    @Bind(R.id.edit_account)
    EditText editAccount;
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.btn_bind)
    Button btnBind;
    /**
     * Set to this activity in onCreate, then used as the Context for the progress dialog and the
     * network check inside the async callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_wallet_bind);
        context = this;
        ButterKnife.bind(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("绑定支付宝账号");

        // ButterKnife.bind above has given the button a click listener, and on Android that makes
        // a view clickable, so it is switched off here until both fields are filled.
        btnBind.setClickable(false);
        editAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is this field's new text, so the test sees the current content of both fields;
                // e.g. account "a" with an empty name leaves the button off, and typing one name
                // character turns it on.
                if (editName.getText().length() > 0 && s.length() > 0) {
                    btnBind.setClickable(true);
                    btnBind.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    btnBind.setClickable(false);
                    btnBind.setBackgroundResource(R.drawable.corner_small_round_light_yellow);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the account watcher with the roles swapped, so whichever field changed
                // last decides the button state.
                if (editAccount.getText().length() > 0 && s.length() > 0) {
                    btnBind.setClickable(true);
                    btnBind.setBackgroundResource(R.drawable.corner_small_round_yellow);
                } else {
                    btnBind.setClickable(false);
                    btnBind.setBackgroundResource(R.drawable.corner_small_round_light_yellow);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_bind)
    public void onClick() {
        // Repeats the emptiness checks as a guard, reporting the account before the name when both
        // are empty.
        if (editAccount.getText().length() == 0) {
            ToastUtil.show("请填写账号");
            return;
        }else if (editName.getText().length() == 0) {
            ToastUtil.show("请填写姓名");
            return;
        }
        bindToAlipay(editAccount.getText().toString(), editName.getText().toString());
    }

    /**
     * Sends both values as request parameters to the bind endpoint; onStart shows the progress
     * dialog and both outcome callbacks dismiss it.
     */
    private void bindToAlipay(String account, String name) {
        RequestParams requestParams = new RequestParams();
        //account：支付宝账号；name：支付宝姓名；
        requestParams.put("account", account);
        requestParams.put("name", name);
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress(context);
            }

            @Override
            public void onSuccess(String content) {
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String state = jsonObject.getString("state");
                    // getString also turns a numeric state into text, so 200 and "200" both match;
                    // any other state shows the server's message field in a toast.
                    if (state.equals("200")) {
                        ToastUtil.show("绑定成功");
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                dismissProgress();
                NetTool netTool = new NetTool();
                // The message depends on connectivity at the time of failure: with a network it
                // asks the user to retry, without one it reports a network problem.
                if (netTool.networkAvaliable(context)) {
                    ToastUtil.show("数据更新失败，请重试！");
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        };
        HttpRequestUtils.get(Constant.BIND_WALLET_CASH_ACCOUNT, requestParams, httpResponseHandler);

    }
}
