package cn.calsatec.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calsatec.R;
import cn.calsatec.fragment.PrivateMsgFragment;
import cn.calsatec.fragment.RelatedMeFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.util.SharedPreferencesUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class MeMsgActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvMeRelated;
    private TextView tvPrivateMsg;
    private View dotMeRelated;
    private View dotPrivateMsg;
    private RelatedMeFragment relatedMeFragment;
    private PrivateMsgFragment privateMsgFragment;
    private int aboutMeCount;
    private int secretCount;
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg);
        initView();
        setFragment(0);
        setReadState("aboutme");
    }

    private void initView() {
        sharedPreferencesUtil = new SharedPreferencesUtil();
        ivBack = $(R.id.iv_me_msg_back);
        tvMeRelated = $(R.id.tv_me_msg_me_related);
        tvPrivateMsg = $(R.id.tv_me_msg_private_msg);
        dotMeRelated = $(R.id.view_dot_related_me);
        dotPrivateMsg = $(R.id.view_dot_private_msg);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeMsgActivity.this.finish();
            }
        });

        tvMeRelated.setOnClickListener(this);
        tvPrivateMsg.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        secretCount = extras.getInt("secretCount");
        aboutMeCount = extras.getInt("aboutMeCount");
        if (aboutMeCount > 0) {
            dotMeRelated.setVisibility(View.VISIBLE);
        } else {
            dotMeRelated.setVisibility(View.GONE);
        }
        if (secretCount > 0) {
            dotPrivateMsg.setVisibility(View.VISIBLE);
        } else {
            dotPrivateMsg.setVisibility(View.GONE);
        }

    }

    private void setFragment(int type) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (type == 0) {
            if (relatedMeFragment == null) {
                relatedMeFragment = new RelatedMeFragment();
            }
            transaction.replace(R.id.rl_me_msg_content, relatedMeFragment);

            aboutMeCount = 0;
            dotMeRelated.setVisibility(View.GONE);
        } else if (type == 1) {
            if (privateMsgFragment == null) {
                privateMsgFragment = new PrivateMsgFragment();
            }
            transaction.replace(R.id.rl_me_msg_content, privateMsgFragment);

            secretCount = 0;
            dotPrivateMsg.setVisibility(View.GONE);
        }
        transaction.commit();

        if ((aboutMeCount + secretCount) == 0) {
            sendBroadcast(new Intent("red_doit"));
            sendBroadcast(new Intent("update_talk"));
        } else {
            sharedPreferencesUtil.saveRedDoit(aboutMeCount + secretCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        final Drawable img_on = getResources().getDrawable(
                R.mipmap.ic_white_line);
        img_on.setBounds(0, 0, img_on.getMinimumWidth(),
                img_on.getMinimumHeight());
        final Drawable img_off = getResources().getDrawable(
                R.mipmap.ic_yellow_line);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        switch (v.getId()) {
            case R.id.tv_me_msg_me_related:
                tvMeRelated.setCompoundDrawables(null, null, null, img_off);
                tvMeRelated.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvPrivateMsg.setCompoundDrawables(null, null, null, img_on);
                tvPrivateMsg.setTextColor(getResources().getColor(R.color.black));
                setFragment(0);
                setReadState("aboutme");
                break;
            case R.id.tv_me_msg_private_msg:
                tvPrivateMsg.setCompoundDrawables(null, null, null, img_off);
                tvPrivateMsg.setTextColor(getResources().getColor(R.color.orange_yellow));
                tvMeRelated.setCompoundDrawables(null, null, null, img_on);
                tvMeRelated.setTextColor(getResources().getColor(R.color.black));
                setFragment(1);
                setReadState("secret");
                break;

            default:
                break;
        }
    }

    private void setReadState(String type) {

        RequestParams params = new RequestParams();
        params.put("type", type);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (TextUtils.equals(content, "ok")) {
                    return;
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

        };
        HttpRequestUtils.post(Constant.SET_READ_STATE, params, handler);
    }

    public <T extends View> T $(int Id) {
        return (T) super.findViewById(Id);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
