/*
 * Shows the About screen: the app icon, its version name, four tappable links to the user,
 * privacy, third-party SDK and personal-information documents, and an account-deletion entry shown
 * only to logged-in users. The layout is placed inside BaseActivity's frame, whose title text is
 * set here. Each link opens its page through the shared ProtocolUtils instance. Deletion goes
 * through a reused confirmation dialog to DeleteAccountDelegate.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.util.AppUtils;
import cn.calsatec.util.DeleteAccountDelegate;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ProtocolUtils;
import cn.calsatec.view.DeleteAccountDialog;

import com.binaryfork.spanny.Spanny;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView mTvAppVersion;
    private ImageView ivIcon;

    private ProtocolUtils mProtocolUtils;
    private TextView mTvProtocol;
    private TextView mTvDeleteAccount;
    private DeleteAccountDialog mDeleteAccountDialog;
    private DeleteAccountDelegate mDeleteAccountDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        tvTitle.setText("关于我们");

        mProtocolUtils = ProtocolUtils.getInstance(getApplicationContext());
        mTvAppVersion = findViewById(R.id.tv_app_version);
        mTvProtocol = findViewById(R.id.tv_protocol);
        mTvDeleteAccount = findViewById(R.id.mTvDeleteAccount);
        ivIcon = findViewById(R.id.logo);
        ivIcon.setImageBitmap(getBitmap(this));

        // Prefixes the package's version name with "v", so "2.5.0" is shown as "v2.5.0".
        mTvAppVersion.setText(String.format("v%s", AppUtils.getAppVersionName(this, getPackageName())));

        // Builds one block of four black clickable lines separated by newlines; each span opens
        // its page through ProtocolUtils.
        Spanny spanny = new Spanny();
        spanny.append("用户协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mProtocolUtils.startUserProtocolActivity(AboutActivity.this);
            }
        }).append("\n").append("隐私协议", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mProtocolUtils.startPrivacyProtocolActivity(AboutActivity.this);
            }
        }).append("\n").append("第三方SDK类目服务商目录", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mProtocolUtils.startThirdPartListUrlActivity(AboutActivity.this);
            }
        }).append("\n").append("个人信息获取明示清单", new ForegroundColorSpan(Color.BLACK), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mProtocolUtils.startUserInfoListUrlActivity(AboutActivity.this);
            }
        });

        // Without a LinkMovementMethod the ClickableSpans would not receive taps.
        mTvProtocol.setMovementMethod(new LinkMovementMethod());
        mTvProtocol.setText(spanny);

        // Created up front so the dialog's confirm callback can use it.
        mDeleteAccountDelegate = new DeleteAccountDelegate(this);

        GetUser getUser = new GetUser(this);
        boolean isLogin = getUser.isLogin();

        // Hidden rather than disabled when nobody is logged in; the login state is read only once,
        // here in onCreate.
        mTvDeleteAccount.setVisibility(!isLogin ? View.GONE : View.VISIBLE);
        mTvDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount();
            }
        });
    }

    /**
     * Looks up this package's ApplicationInfo and returns the bitmap behind its icon drawable,
     * which the cast expects to be a BitmapDrawable. Being static and synchronized, it locks on
     * the class.
     */
    public synchronized static Bitmap getBitmap(Context context){
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Creates the confirmation dialog on first use and reuses it afterwards; confirming hands off
     * to DeleteAccountDelegate, cancelling does nothing.
     */
    private void deleteAccount() {
        if (mDeleteAccountDialog == null) {
            mDeleteAccountDialog = new DeleteAccountDialog(this);
            mDeleteAccountDialog.setOnResultCallback(new DeleteAccountDialog.OnResultCallback() {
                @Override
                public void onConfirm() {
                    mDeleteAccountDelegate.deleteAccount();
                }

                @Override
                public void onCancel() {

                }
            });

        }

        mDeleteAccountDialog.show();
    }

}
