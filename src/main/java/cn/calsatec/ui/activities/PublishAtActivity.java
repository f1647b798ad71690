/*
 * Hosts a PublishAtFragment in rl_publish_at_content, with a cancel button and a confirm button
 * above it. onCreate inflates the layout, wires the buttons in initView and then adds the fragment
 * with type 0. Both buttons write to the "FlagStart" preferences and set "Flag" to true. Cancel
 * also sets "flag" to false and closes the screen. Confirm sets "flag" to true and hands off to
 * the fragment's publishAtConfirm. Umeng analytics is told about each resume and pause.
 */
package cn.calsatec.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.calsatec.R;
import cn.calsatec.fragment.PublishAtFragment;

import com.umeng.analytics.MobclickAgent;

public class PublishAtActivity extends FragmentActivity {

    private PublishAtFragment publishAtFragment;
    public TextView tvAttentionConfirm;
    private TextView tvCancel;
    private TextView tvAttention;
    private TextView tvFans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_at);
        initView();
        setFragment(0);
    }

    private void initView() {
        tvCancel = $(R.id.tv_at_cancel);
        tvAttentionConfirm = $(R.id.tv_at_attention_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("FlagStart",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Flag", true);
                editor.putBoolean("flag", false);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background, so finish does not wait for the disk write.
                editor.apply();
                finish();
            }
        });

        tvAttentionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("FlagStart",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Flag", true);
                editor.putBoolean("flag", true);
                editor.apply();

                // publishAtFragment is the instance that setFragment(0) created in onCreate.
                // Clicks can only arrive after that call, so the field is set by then.
                publishAtFragment.publishAtConfirm();
            }
        });

    }

    /**
     * Each call builds a new fragment, passes id as its "type" argument and replaces whatever the
     * container holds.
     */
    private void setFragment(int id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        publishAtFragment = new PublishAtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",id);
        publishAtFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.rl_publish_at_content, publishAtFragment);
        fragmentTransaction.commit();
    }

    /**
     * Wraps findViewById with an unchecked cast whose type comes from the assignment target. A
     * mismatched target type fails with ClassCastException at the call site.
     */
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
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
