/*
 * Builds the account settings screen. onCreate reads the login type, the stored phone type and the
 * local user, then fills a vertical list with rows; each row is made by a helper that inflates a
 * layout, sets its label and attaches a click handler. Rows that need an account open the login
 * screen while po is null. Phone-binding state lives in phoneBound and can be set by the local
 * login type, by a background server query, or by a "Bind_phone" broadcast; the receiver is
 * registered in onCreate and unregistered in onDestroy. Cache sizing, cache clearing and update
 * downloads run off the UI thread and report back through AsyncTask callbacks, handler or
 * messageHandler, while logout goes through a confirmation popup.
 */
package cn.calsatec.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.calsatec.R;
import cn.calsatec.bean.Result;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.UserDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.ui.activities.GoodsActivity;
import cn.calsatec.ui.activities.SelectInterestActivity;
import cn.calsatec.ui.user.PrivateMessage;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.view.SwitchView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Inherits lf, showProgress, dismissProgress and showToast, which are used below without being
 * declared here.
 */
public class AccountSettingActivity extends EcookActivity {
    public static final String TAG = "cn.ecook";
    public static final String APP_ID = "YOUR_PUSH_APP_ID";
    public static final String APP_KEY = "YOUR_PUSH_APP_KEY";
    private LinearLayout content_Layout;
    private RelativeLayout backlayout;
    private TextView phoneTV, pinfoTv, size;
    private RelativeLayout phoneLayout;
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    /**
     * Decides in phoneLayoutListener whether a tap opens the binding screen or only shows a toast.
     */
    private Boolean phoneBound = false;
    /**
     * Filled from po in onCreate; stays "" when the user lookup throws.
     */
    private String uid = "";
    /**
     * Null means no local user, and every account row then sends the user to LoginActivity
     * instead; it is assigned only once, in onCreate.
     */
    private UsersPo po;
    /**
     * Compared with SharedPreferencesUtil.PHONE to decide the initial phone label.
     */
    private int loginType;
    private String phoneType;
    /**
     * Receives the result text of clearCache from its worker thread; it is built in onCreate
     * around the toast helper.
     */
    private MessageHandler messageHandler = null;
    private ShowToast toast;
    /**
     * Created when the activity object is constructed, on the main thread, so runnables that the
     * download thread posts to it run on the UI thread.
     */
    private Handler handler = new Handler();
    private Api api;
    private LinearLayout exitButton;//退出button
    /**
     * Built once by initCreatePopWindow and shown by showTopWindow; exitListener dismisses it
     * before finishing.
     */
    public PopupWindow mPopupWindow;// 选择弹出框消息对象
    /**
     * Comes from the "isLogin" intent extra; false hides both the phone row and the exit button.
     */
    private Boolean isLogin = true;
    /**
     * Written by the background task in setGetFormatSizeString and read by clear() and
     * onPostExecute, so whichever of the two runs later puts the size on screen.
     */
    private String getFormatSizeString;//缓存大小字符串

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);

        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        exitButton = (LinearLayout) findViewById(R.id.exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopWindow(R.id.top_layout);
            }
        });
        toast = new ShowToast(this);
        // A missing extra defaults to true, so callers must pass false explicitly to hide the
        // account-only controls.
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        messageHandler = new MessageHandler(toast);
        phoneType = sharedPreferencesUtil.getPhoneType();
        loginType = sharedPreferencesUtil.getLoginType(AccountSettingActivity.this);
        phoneTV = (TextView) findViewById(R.id.phoneTextView);
        backlayout = (RelativeLayout) findViewById(R.id.backlayout);
        content_Layout = (LinearLayout) findViewById(R.id.content_Layout);
        backlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        pinfoTv = (TextView) findViewById(R.id.pinfo);
        GetUser getUser = new GetUser(this);
        api = new Api();

        // Started before initLayout creates the size label, which is why both this task's callback
        // and clear() check for a ready value.
        setGetFormatSizeString();
        try {
            PackageManager pm = getPackageManager();
            // The app's own package gives the version label.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String VersionCode = pi.versionName;
            pinfoTv.setText("版本号v" + VersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Any exception here leaves po null and uid as "", which makes the account rows route
            // to login.
            po = getUser.selectUserFromPhone();
            uid = po.getId();
        } catch (Exception e) {

        }

        // Shown as bound locally only when the login type is 4 and the stored phone type equals
        // the literal "phoneType". The server check and the "Bind_phone" broadcast can later set
        // phoneBound to true, but nothing here sets it back to false.
        if (loginType == SharedPreferencesUtil.PHONE && phoneType != null && phoneType.equals("phoneType")) {
            //手机原生
            phoneTV.setText("已绑定手机号码");
            phoneBound = true;
        } else {
            phoneTV.setText("绑定手机号码");
            phoneBound = false;
        }
        if (isLogin == false) {
            phoneLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        }
        // Runs asynchronously; its result can only switch the label to the bound state, never
        // back.
        hasBindMobile();
        phoneLayout.setOnClickListener(phoneLayoutListener);
        // Registered before the rows are built so a binding completed in TieSendMessageActivity
        // updates this screen when it comes back.
        registerBoradcastReceiver();
        initLayout();
        // The popup has to exist before the exit button is tapped, because showTopWindow uses
        // mPopupWindow without checking it.
        initCreatePopWindow(R.layout.view_create_recipe_draft_pop_win);

    }

    /**
     * @describe 获取缓存大小
     */
    private void setGetFormatSizeString() {
        // doInBackground stores its result in getFormatSizeString rather than returning it, so
        // onPostExecute ignores its argument and reads the field.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // Measures the app's external cache directory recursively; getFolderSize
                    // returns 0 when that directory can't be listed.
                    long fileS = getFolderSize(getExternalCacheDir());
                    getFormatSizeString = getFormatSize((double) fileS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // size is null until clear() has run; in that case clear() copies the value itself
                // when it builds the row.
                if (size != null && getFormatSizeString != null && getFormatSizeString.length() > 0) {
                    size.setText(getFormatSizeString);
                }
            }
        }.execute();
    }


    /**
     * @方法描述：显示弹出框
     */
    public void showTopWindow(int id) {
        // The anchor view only supplies a window token; the popup fills the screen, centred with
        // no offset.
        mPopupWindow.showAtLocation((View) findViewById(id), Gravity.CENTER, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 创建退出确认弹出框
     */
    private void initCreatePopWindow(int resource) {
        mPopupWindow = null;
        View popWindow = lf.inflate(resource, null);
        // MATCH_PARENT in both directions with focusable true, so the translucent popup covers the
        // screen and takes the key and touch input.
        mPopupWindow = new PopupWindow(popWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.light_translucence));
        // Touches outside do not dismiss it; only the cancel and confirm buttons close it.
        mPopupWindow.setOutsideTouchable(false);
        ((TextView) popWindow.findViewById(R.id.btn_report)).setText("您是否要退出账号");
        Button btn_edit_recipe = ((Button) popWindow.findViewById(R.id.btn_edit_draft));
        btn_edit_recipe.setText("确认");
        btn_edit_recipe.setOnClickListener(exitListener);
        Button btn_delee_recipe = ((Button) popWindow.findViewById(R.id.btn_delete_draft));
        btn_delee_recipe.setText("取消");
        btn_delee_recipe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });
    }


    /**
     * @Title: initLayout
     * @Description: 动态创建子对象
     */
    private void initLayout() {
        // Clearing first keeps a second call from adding every row twice; the add order below is
        // the on-screen order.
        content_Layout.removeAllViews();
        //清理缓存区
        View clear = clear();
        content_Layout.addView(clear);
        //添加好友
        View addMineFriend = addMineFriend();
        content_Layout.addView(addMineFriend);
        content_Layout.addView(interestSelect());
        //修改密码
        View resetLayout = resetPasswordLayout();
        content_Layout.addView(resetLayout);
        //收货地址
        View shopLocationLayout = shopLocationLayout();
        content_Layout.addView(shopLocationLayout);

        //商家登录
        View shopLoginLayout = shopLoginLayout();
        content_Layout.addView(shopLoginLayout);

        //鼓励鼓励
        View giveMeEncourage = giveMeEncourageLayout();
        content_Layout.addView(giveMeEncourage);
    }

    /**
     * @describe 添加好友
     */
    private View addMineFriend() {

        // Every row shares the setting_item layout, with its icon hidden and only the label and
        // handler changing.
        View mineFriend = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) mineFriend.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) mineFriend.findViewById(R.id.more_item);
        information.setText("添加好友");

        mineFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // po is checked at click time, but since it is set only in onCreate, logging in
                // from here takes effect only when this activity is created again.
                if (po == null) {
                    Intent i = new Intent(AccountSettingActivity.this, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AccountSettingActivity.this, FindFriendActivity.class);
                    startActivity(i);
                }
            }
        });
        return mineFriend;
    }

    /**
     * 推荐新消息动态创建子对象
     */
    private View newMessageLayout() {
        // Builds a push-notification row whose switch shows the saved "aboutswitchView" state; no
        // listener is attached, so toggling it saves nothing here.
        View newMessageLayout = getLayoutInflater().inflate(R.layout.newmessage, null);
        ImageView icon = (ImageView) newMessageLayout.findViewById(R.id.icon1);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) newMessageLayout.findViewById(R.id.more_item);
        SwitchView aboutswitchview = (SwitchView) newMessageLayout.findViewById(R.id.aboutswitchview);
        information.setText("开启推送");
        information.setTextColor(getResources().getColor(R.color.f333333));
        aboutswitchview.setChecked(sharedPreferencesUtil.getMessageState(this, "aboutswitchView"));
        return newMessageLayout;
    }

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, that is, when the code runs in the app's main process rather than in a named
     * sub-process.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清理缓存动态创建子对象
     */
    private View clear() {
        // Also assigns the shared size field, which setGetFormatSizeString's callback later writes
        // to.
        View clear = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) clear.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) clear.findViewById(R.id.more_item);
        size = (TextView) clear.findViewById(R.id.size);
        if (getFormatSizeString != null && getFormatSizeString.length() > 0) {
            size.setText(getFormatSizeString);
        }
        information.setText("清理缓存");
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The label is blanked right away, before the background clearing has finished or
                // reported its result.
                clearCache();
                size.setText("");
            }
        });
        return clear;
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // The progress indicator is shown here and hidden by the worker thread whether the
        // clearing succeeds or fails.
        showProgress(this);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Clears ImageLoader's disc cache and then its memory cache; an exception from
                    // either one sends the failure text instead.
                    ImageLoader.getInstance().clearDiscCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    // Only msg.obj is set, and it carries the text meant for messageHandler.
                    Message msg = new Message();
                    msg.obj = "删除缓存成功！";
                    messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = "删除缓存失败！";
                    messageHandler.sendMessage(msg);
                    e.printStackTrace();
                }
                dismissProgress();
            }
        }.start();
    }

    /**
     * 喜好设置动态创建子对象
     */
    private View interestSelect() {
        View interestSelect = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) interestSelect.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) interestSelect.findViewById(R.id.more_item);
        information.setText("喜好设置");
        interestSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (po == null) {
                    Intent i = new Intent(AccountSettingActivity.this, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent intent = new Intent(AccountSettingActivity.this, SelectInterestActivity.class);
                    startActivity(intent);
                    // Sends the analytics event "mine_clicked" with type "interest" only after the
                    // interest screen has been started.
                    Map<String, String> token = new HashMap<String, String>();
                    token.put("type", "interest");
                    MobclickAgent.onEvent(AccountSettingActivity.this, "mine_clicked", token);
                }
            }
        });
        return interestSelect;
    }

    /**
     * 修改密码动态创建子对象
     */
    private View resetPasswordLayout() {
        View resetPassword = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) resetPassword.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) resetPassword.findViewById(R.id.more_item);
        information.setText("修改密码");
        resetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (po == null) {
                    Intent i = new Intent(AccountSettingActivity.this, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent intent = new Intent(AccountSettingActivity.this, ResetPassword.class);
                    startActivity(intent);
                }

            }
        });
        return resetPassword;
    }

    /**
     * @describe 设置收货地址跳转“goods”activity
     */
    private View shopLocationLayout() {
        View shopLocationLayout = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) shopLocationLayout.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) shopLocationLayout.findViewById(R.id.more_item);
        information.setText("收货地址");
        shopLocationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (po == null) {
                    Intent i = new Intent(AccountSettingActivity.this, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AccountSettingActivity.this, GoodsActivity.class);
                    // GoodsActivity receives the page to open through the "goodsUrl" extra; the
                    // merchant-login row below uses the same extra with a different page.
                    i.putExtra("goodsUrl", "https://mall.shop.example/usr/getDeliveryReceivedAddress");
                    startActivity(i);
                }
            }
        });
        return shopLocationLayout;
    }

    /**
     * @describe 设置商家入口
     */
    private View shopLoginLayout() {
        View shopLoginLayout = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) shopLoginLayout.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) shopLoginLayout.findViewById(R.id.more_item);
        information.setText("商家登录");
        shopLoginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (po == null) {
                    Intent i = new Intent(AccountSettingActivity.this, LoginActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AccountSettingActivity.this, GoodsActivity.class);
                    i.putExtra("goodsUrl", "https://seller.shop.example/");
                    startActivity(i);
                }
            }
        });
        return shopLoginLayout;
    }

    /**
     * 意见反馈动态创建子对象
     */
    private View feedbackLayout() {
        // Builds a feedback row that needs no login and opens PrivateMessage with "isFeedBack" set
        // to true.
        View connectLayout = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) connectLayout.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) connectLayout.findViewById(R.id.more_item);
        information.setText("意见反馈");
        connectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(AccountSettingActivity.this, PrivateMessage.class);
                i.putExtra("isFeedBack", true);
                startActivity(i);
            }
        });
        return connectLayout;
    }

    /**
     * 鼓励鼓励动态创建子对象，跳转应用市场
     */
    private View giveMeEncourageLayout() {
        View giveMeEncourage = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) giveMeEncourage.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) giveMeEncourage.findViewById(R.id.more_item);
        information.setText("觉得不错，鼓励一下");
        giveMeEncourage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // If no installed app handles the market scheme, startActivity throws and the
                    // catch shows a thank-you toast instead.
                    Uri uri = Uri.parse("market://details?id=cn.ecook");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e1) {
                    showToast("感谢您的支持~");
                }
            }
        });
        return giveMeEncourage;
    }

    /**
     * 检查更新动态创建子对象
     */
    private View updateLayout() {
        // Builds a version-check row whose divider line is hidden.
        View updateLayout = getLayoutInflater().inflate(R.layout.setting_item, null);
        ImageView icon = (ImageView) updateLayout.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView information = (TextView) updateLayout.findViewById(R.id.more_item);
        information.setText("检查新版本");
        ImageView line = (ImageView) updateLayout.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        updateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server response is taken as a bare integer and compared with the installed
                // versionCode, not versionName.
                HttpRequestUtils.get(Constant.CHECKVERSION, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {

                        if (response != null && response.length() > 0) {
                            try {
                                PackageManager pm = getPackageManager();
                                PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                int version = pi.versionCode;
                                int netVersion = Integer.valueOf(response);
                                // For example, installed versionCode 25 with response "26" offers
                                // the update, while "25" or "24" shows the up-to-date dialog.
                                if (netVersion > version) {
                                    updateDialog();
                                } else {
                                    noUpdateDialog();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        return updateLayout;
    }

    /**
     * 无新版本自定义对话框
     */
    protected void noUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前已是最新版本");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 是否需要更新自定义对话框
     */
    protected void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("发现新版本");
        builder.setTitle("提示");
        builder.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                // The dialog is dismissed before the download starts, and the download shows its
                // own progress indicator.
                downFile(Api.APK_URL);
            }
        });
        builder.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 更新版本下载最新安装包 到本地
     */
    void downFile(final String url) {
        // Downloads the update on a new thread, streaming the response body in 1024-byte chunks
        // into ecook.apk at the external storage root and overwriting any earlier file; on success
        // down() takes over on the UI thread, and protocol or I/O errors go to downFailed.
        showProgress(this);
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        File file = new File(Environment.getExternalStorageDirectory(), "ecook.apk");
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            if (length > 0) {
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Called only after the file has been written and closed, so update() reads a
                    // complete archive.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFailed();
                } finally {
                    // Runs on every path, closing both streams and shutting down the client's
                    // connections; closing the already-closed output stream again has no effect.
                    closeQuietly(fileOutputStream);
                    closeQuietly(is);
                    client.getConnectionManager().shutdown();
                }
            }

        }.start();
    }

    /**
     * Closes c when it is not null and discards any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Posts to the main-thread handler, because the caller is the download thread and the progress
     * indicator and toast are UI work.
     */
    private void downFailed() {
        handler.post(new Runnable() {
            public void run() {
                dismissProgress();
                showToast("下载失败");
            }
        });
    }

    /**
     * 下载更新文件监听方法
     */
    private void down() {
        // Posts to the main-thread handler so that hiding the progress indicator and starting the
        // installer run on the UI thread.
        handler.post(new Runnable() {
            public void run() {
                dismissProgress();
                update();
            }
        });
    }

    /**
     * 检查更新最新版本到本地 安装操作
     */
    private void update() {
        // Rebuilds the same path that downFile wrote to; the archive must pass
        // hasMatchingSignature before the installer is started.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String path = Environment.getExternalStorageDirectory().getPath();
        File apk = new File(Environment.getExternalStorageDirectory().getPath() + "/ecook.apk");
        if (!hasMatchingSignature(apk)) {
            // A rejected archive is deleted, so the next attempt downloads it again.
            apk.delete();
            showToast("安装包校验失败");
            return;
        }
        // The authority getPackageName() + ".fileprovider" has to match a FileProvider declared
        // for the app, and the read-permission flag lets the installer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean hasMatchingSignature(File apk) {
        // Returns false when the archive can't be parsed, declares another package name, or
        // carries no signatures; otherwise it compares the installed app's signatures with the
        // archive's element by element and in order, so different counts or a different order also
        // fail.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered, and
            // that exception is discarded.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 点击退出监听器
     */
    private OnClickListener exitListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Logout tells the push service to drop this device, deletes the locally stored user
            // rows, resets the saved login type, session, profile, user id, title, binding and
            // collection sort, then broadcasts the change.
            api.clearPushDevice();
            //退出登录时删除数据库存的数据
            UserDbAdapter adapter = new UserDbAdapter(AccountSettingActivity.this);
            adapter.open();
            adapter.deleteDiary();
            adapter.close();
            SharedPreferencesUtil sp = new SharedPreferencesUtil();
            sp.saveLoginType(AccountSettingActivity.this, SharedPreferencesUtil.QUIT);
            sp.saveSession("");
            sp.saveMineInformation("");
            sp.saveUserid(AccountSettingActivity.this, "");
            sp.saveUserTitle(AccountSettingActivity.this, "");
            sp.saveUserBind("");
            sp.saveCollectionSortList(AccountSettingActivity.this, "");
            // Created here but sent only after unbundlingMachine, so receivers of "Exit_login" run
            // after both Api calls have been made.
            Intent i = new Intent("Exit_login");
            //清除小红点
            sp.saveRedDoit("0");
            Intent cleanIntent = new Intent("red_doit");
            sendBroadcast(cleanIntent);

            api.unbundlingMachine();
            sendBroadcast(i);
            Intent update = new Intent("update_talk");
            sendBroadcast(update);
            // Called after the session value has been blanked.
            HttpRequestUtils.initClient();
            mPopupWindow.dismiss();
            finish();
        }
    };

    /**
     * 获取是否绑定手机号
     */
    private void hasBindMobile() {
        // Asks the server whether the account has a bound phone; a null result or any state other
        // than 1 leaves the label as onCreate set it.
        new AsyncTask<String, String, Result>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Result doInBackground(String... arg0) {
                Result result = null;
                Api mApi = new Api();
                result = mApi.toHasBindMobile(AccountSettingActivity.this);
                if (result != null) {
                    return result;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Result r) {
                super.onPostExecute(r);
                if (r != null && r.getState() == 1) {//有绑定
                    // For a bound account the server's message text becomes the label, in place of
                    // the fixed bound text.
                    phoneTV.setText(r.getMessage());
                    phoneBound = true;
                }
            }
        }.execute();
    }

    /**
     * 绑定手机号点击监听器
     */
    private OnClickListener phoneLayoutListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // While phoneBound is false the binding screen opens; once it is true, tapping only shows a
            // toast.
            if (phoneBound == false) {
                Intent intent = new Intent(AccountSettingActivity.this, TieSendMessageActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(AccountSettingActivity.this, "手机号码已绑定", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 注册手机绑定广播接受消息
     */
    private void registerBoradcastReceiver() {
        // Only the "Bind_phone" action is handled; the same receiver is unregistered in onDestroy.
        IntentFilter broadCastFilter = new IntentFilter();
        broadCastFilter.addAction("Bind_phone");
        registerReceiver(mBroadcastReceiver, broadCastFilter);
    }

    /**
     * 广播接受者。
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action check keeps the label unchanged for any other intent delivered to this
            // receiver.
            if (intent.getAction().equals("Bind_phone")) {
                phoneTV.setText("已绑定手机号码");
                phoneBound = true;
            }
        }

    };


    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 返回长度字节
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        // Adds up file lengths by recursing into subdirectories. Any exception is caught and the
        // sum so far is returned, so a null or unlistable directory counts as 0 bytes.
        long size = 0;
        try {
            //循环查看所有文件
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 转换文件大小,指定转换的类型
     */
    public static String getFormatSize(double fileS) {
        // Divides by 1024 until the value drops below 1 in the next unit, then rounds half-up to
        // two places. For example, 1536 gives "1.50KB", 5242880 gives "5.00MB", and 500 stays in
        // bytes as "500.0B" because the double is concatenated as-is.
        String fileSizeString = "";

        double num = fileS / 1024;
        if (num < 1) {
            fileSizeString = fileS + "B";
        } else if ((num = num / 1024) < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double,
            // not its full binary expansion, before rounding.
            fileSizeString = new BigDecimal(Double.toString(fileS / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        } else if ((num = num / 1024) < 1) {
            fileSizeString = new BigDecimal(Double.toString((fileS / 1024 / 1024)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
        } else if ((num = num / 1024) < 1) {
            fileSizeString = new BigDecimal(Double.toString((fileS / 1024 / 1024 / 1024)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        } else {
            // Here num has already been divided by 1024 four times, so it holds the size in
            // terabytes.
            fileSizeString = new BigDecimal(num)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "TB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     */
    public static String getCacheSize(File file) throws Exception {
        // Combines the two helpers; the long byte count widens to double for getFormatSize.
        return getFormatSize(getFolderSize(file));
    }

    public void onResume() {
        super.onResume();
        // Starts the analytics session and a page view named after this class; onPause ends both.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    public void onPause() {
        super.onPause();
        // Ends the session and page view started in onResume, under the same class-name key.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

}
