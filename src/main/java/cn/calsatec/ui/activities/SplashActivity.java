/*
 * Shows an ADSuyi splash ad in a FrameLayout and leaves for MainActivity when the ad closes or
 * fails to load. The launch intent's extras are carried to MainActivity. The static start methods
 * open it with FLAG_ACTIVITY_NEW_TASK and a restart flag in EXTRA_RESTART.
 */
package cn.calsatec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.calsatec.R;
import cn.calsatec.ui.EcookActivity;

public class SplashActivity extends EcookActivity {
    private static final String EXTRA_RESTART = "EXTRA_RESTART";
    public static void start(Context context) {
        start(context, false);
    }

    /**
     * NEW_TASK lets this be started from a non-activity context such as the application.
     */
    public static void start(Context context, boolean restart) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_RESTART, restart);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private FrameLayout rl_ad_splash;
    private ADSuyiSplashAd splashAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rl_ad_splash = findViewById(R.id.rl_ad_splash);
        // The ad renders inside rl_ad_splash, so the layout must contain that container.
        splashAd = new ADSuyiSplashAd(this, rl_ad_splash);
        splashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onAdReceive(@NonNull ADSuyiAdInfo adSuyiAdInfo) {

            }

            @Override
            public void onAdExpose(@NonNull ADSuyiAdInfo adSuyiAdInfo) {

            }

            @Override
            public void onAdClick(@NonNull ADSuyiAdInfo adSuyiAdInfo) {

            }

            @Override
            public void onAdClose(@NonNull ADSuyiAdInfo adSuyiAdInfo) {
                // Closing the ad is one of only two callbacks here that leave the screen.
                jump();
            }

            @Override
            public void onAdSkip(@NonNull ADSuyiAdInfo adSuyiAdInfo) {

            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onAdFailed(@NonNull ADSuyiError adSuyiError) {
                // A failed load leaves at once, so the user is not left on an empty splash.
                jump();
            }

            @Override
            public void onReward(@NonNull ADSuyiAdInfo adSuyiAdInfo) {

            }
        });
        // The listener above, not this call, decides when the screen moves on.
        splashAd.loadAd("YOUR_SPLASH_AD_POS_ID");
    }

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * here. The extras (a tapped push's) go on to MainActivity.
     */
    private void jump() {
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        finish();
    }
}
