/*
 * Shows the privacy description screen and hands the consent flow to XCSUPrivacySDK in tourist
 * mode, passing whether the user already agreed as read from SharedPreferencesUtil. onCreate sets
 * the layout, creates the preferences helper and then runs initData. The SDK callback stores
 * agreement and posts an InitEvent on flag 1, or opens SplashActivity and closes this screen on
 * flag 5. startWithClear launches the screen as the only activity of a new task.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.calsatec.R;
import cn.calsatec.model.InitEvent;
import cn.calsatec.util.SharedPreferencesUtil;

import com.admobile.XCSUPrivacySDK;
import com.admobile.olduserandcompliance.bean.base.PrivacyEvent;

import org.greenrobot.eventbus.EventBus;

public class PrivacyDescActivity extends AppCompatActivity {

    private static final String[] PERMISSIONS = {};//如需获取应用列表权限请添加此参数
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears any existing task, so this
     * screen becomes its only activity. NEW_TASK also lets a non-activity context start it.
     */
    public static void startWithClear(Context context) {
        Intent intent = new Intent(context, PrivacyDescActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_desc_homecook);
        // Must be created before initData, because the SDK callback reads and writes it.
        sharedPreferencesUtil = new SharedPreferencesUtil();
        initData();
    }

    private void initData() {
        boolean protocolAgree = sharedPreferencesUtil.getProtocolAgree();
        XCSUPrivacySDK.instance().startWithTourist(this,protocolAgree,new XCSUPrivacySDK.OnPrivacyCallBack() {
            @Override
            public void onEvent(PrivacyEvent privacyEvent) {
                // Flags other than 1 and 5 fall through both branches and are ignored.
                if (1==privacyEvent.getFlag()) {
                    if (sharedPreferencesUtil != null) {
                        sharedPreferencesUtil.saveProtocolAgree(true);
                    }
                    EventBus.getDefault().post(new InitEvent());
                }else if (5==privacyEvent.getFlag()){
                    SplashActivity.start(PrivacyDescActivity.this);
                    finish();
                }
            }
        },PERMISSIONS);
    }

}
