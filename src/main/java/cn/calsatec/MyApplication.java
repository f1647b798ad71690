package cn.calsatec;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.calsatec.http.AuthImageDownloader;
import cn.calsatec.model.InitEvent;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.picker.SDKConfigManager;

/**
 * Sets up what every screen uses (the image loader) at start. The ad ids are chosen only once the
 * user has agreed to the privacy terms: at launch when the agreement is already stored, otherwise
 * when PrivacyDescActivity posts InitEvent.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private boolean sdkStarted;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader();
        EventBus.getDefault().register(this);
        if (new SharedPreferencesUtil().getProtocolAgree()) {
            initSdk();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitEvent event) {
        initSdk();
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new AuthImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The ad ids depend on the package name, so SDKConfigManager picks them before any ad loads.
     */
    private void initSdk() {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        SDKConfigManager.initAppId();
    }
}
