/*
 * Shows the profile-editing screen and sends the entered nickname, sex, region, bio and avatar id
 * to the server. Tapping the avatar row opens PhotoTopWindow. The picked or captured photo comes
 * back through onActivityResult, and upLoad then sends the fixed upload.jpg file and stores the
 * returned id in imageid. Submit copies the fields into po, and SendSettingAsyncTask updates the
 * profile, re-reads the user info and caches it in SharedPreferences. A state-1 reply returns
 * RESULT_OK, broadcasts "refresh_mine" and closes the screen. An "Exit_login" broadcast also
 * closes it.
 */
package cn.calsatec.ui.weibo;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.popwindow.PhotoTopWindow;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.ImageDeal;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.ToastUtil;
import cn.calsatec.util.WeiboPhotoTools;
import cn.calsatec.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class Setting extends EcookActivity {
    private UsersPo po;
    private EditText name;
    private Button submit;
    private ImageView back;
    /**
     * Holds 0 or 1 as written by the radio listener. It starts at 0, which matches the female
     * button checked in onCreate, so a user who never touches the group submits 0.
     */
    private int sex;
    private RadioGroup sexGroup;
    private RadioButton male;
    private RadioButton female;
    private LinearLayout resetImage;
    private CircleImageView userimage;//用户图的自定义视图
    /**
     * Request codes compared against requestCode in onActivityResult to pick the gallery or camera
     * branch.
     */
    private final int CAMERA_REQUEST = 1;
    private final int SELECT_PHOTO_IN_PHONE = 2;
    /**
     * Written on the upload task's background thread and read by the submit handler. It stays null
     * until an upload finishes, so a submit before that sends a null picture.
     */
    private String imageid;
    private EditText region;
    private EditText profile;
    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
    private boolean isNewUser = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_setting);
        // Only changes the nickname hint below; validation is the same for new and existing users.
        isNewUser = getIntent().getBooleanExtra("isNewUser", false);
        po = new UsersPo();
        userimage = (CircleImageView) findViewById(R.id.userimage);
        resetImage = (LinearLayout) findViewById(R.id.resetImage);
        resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoTopWindow(Setting.this, R.id.userimage).showTopWindow();
            }
        });
        region = (EditText) findViewById(R.id.region);
        profile = (EditText) findViewById(R.id.profile);
        name = (EditText) findViewById(R.id.title);
        submit = (Button) findViewById(R.id.submit);
        sexGroup = (RadioGroup) findViewById(R.id.sex);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        // The check happens before the listener is attached, so the listener does not run for this
        // default and the first look comes from the layout.
        sexGroup.check(female.getId());
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkRadio) {
                // The checked button gets the highlighted drawable and title_normal colour, and
                // the other button gets the grey style.
                if (checkRadio == male.getId()) {
                    sex = 1;
                    male.setButtonDrawable(R.drawable.me_boy_true);
                    female.setButtonDrawable(R.drawable.sex_famale_grey);
                    male.setTextColor(getResources().getColor(R.color.title_normal));
                    female.setTextColor(getResources().getColor(R.color.title_second));
                } else {
                    sex = 0;
                    male.setTextColor(getResources().getColor(R.color.title_second));
                    female.setTextColor(getResources().getColor(R.color.title_normal));
                    male.setButtonDrawable(R.drawable.me_boy_false);
                    female.setButtonDrawable(R.drawable.sex_famale_red);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nickname is required; region and profile may be sent empty.
                if (TextUtils.isEmpty(name.getText().toString())) {
                    ToastUtil.show("请输入用户昵称");
                    return;
                }
                // po is the object the background task sends, so every field must be set before
                // the task starts.
                po.setSex(sex);
                po.setPic(imageid);
                po.setTitle(name.getText().toString());
                po.setRegion(region.getText().toString());
                po.setProfile(profile.getText().toString());
                // Runs on the thread pool, so it is not queued behind an avatar upload started
                // with execute() on the serial executor.
                new SendSettingAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        back = (ImageView) findViewById(R.id.backbut);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(isNewUser)
        {
            name.setHint("请输入用户昵称(必填)");
        }

        // Paired with the unregister in onDestroy.
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is logged and ignored so teardown still completes.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the profile in two requests: the update, then a fresh read of the user info to refresh
     * the local cache. It returns the update response for onPostExecute to judge.
     */
    private class SendSettingAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            showProgress(Setting.this);
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                Api api = new Api();
                String resultJson = api.updateUserProfile(po, Setting.this);
                // A null update response skips the re-read, and null is passed on, which
                // onPostExecute reports through the parser.
                if (resultJson != null) {
                    String userInfo = api.getUserInformation(Setting.this);
                    if (userInfo != null) {
                        try {
                            // An empty reply skips caching. Parse failures are caught here, so the
                            // update response is still returned even if caching fails.
                            if (userInfo.length() > 0) {
                                JSONObject obj = new JSONObject(userInfo);
                                // po is replaced by the server's copy, and the cached title, id,
                                // pic, username and bind flag all come from it.
                                po = JsonToObject.jsonToUserPo(obj);

                                sharedPreferencesUtil.saveUserInfo(Setting.this, userInfo);
                                sharedPreferencesUtil.saveUserTitle(Setting.this, po.getTitle());
                                sharedPreferencesUtil.saveUserid(Setting.this, po.getId());
                                sharedPreferencesUtil.saveUserPic(po.getPic());
                                sharedPreferencesUtil.saveUserName(po.getUsername());
                                sharedPreferencesUtil.saveUserBind(po.getHasMobile());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return resultJson;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure outside the inner try gives "" instead of a response.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // Skip UI updates once the activity has been destroyed
            if (isDestroyed()) {
                return;
            }
            dismissProgress();
            // A null parse result means no usable response and shows the network-error toast. A
            // non-null result always shows its message, but only state 1 closes the screen.
            cn.calsatec.bean.Result result = JsonToObject.jsonToNewResult(resultJson);
            ShowToast showToast = new ShowToast(Setting.this);
            if (result != null) {
                showToast.showToast(result.getMessage());
                if (result.getState() == 1) {
                    Intent intent = new Intent();
                    // RESULT_OK tells the launching screen the profile changed, and "refresh_mine"
                    // tells any listening receivers to reload.
                    Setting.this.setResult(RESULT_OK, intent);
                    sendBroadcast(new Intent("refresh_mine"));
                    finish();
                }
            } else {
                showToast("网络异常，请稍后再试");
            }
        }
    }

    /**
     * Closes this screen when another part of the app broadcasts "Exit_login", the only action in
     * its filter.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Exit_login")) {
                finish();
            }
        }
    };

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored, so imageid keeps its previous value.
        if (resultCode != RESULT_OK) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        // Gallery pick: the chosen content Uri is handed to WeiboPhotoTools before the upload.
        if (requestCode == SELECT_PHOTO_IN_PHONE)// 存放在手机里面的照片
        {
            try {
                Uri originalUri = data.getData();
                WeiboPhotoTools weiboPhotoTools = new WeiboPhotoTools();
                weiboPhotoTools.reSetImage(originalUri, resolver);
                // Both branches upload the same fixed file path, whichever source was used.
                upLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CAMERA_REQUEST) {
            try {
                // Camera branch: the capture is read from FileTool.url + "/upload.jpg".
                String savePath = FileTool.url + "/upload.jpg";
                Uri originalUri = Uri.fromFile(new File(savePath));
                WeiboPhotoTools weiboPhotoTools = new WeiboPhotoTools();
                weiboPhotoTools.reSetImage(originalUri, resolver);
                upLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads FileTool.url + "/upload.jpg" after EXIF rotation, stores the returned id in imageid
     * and shows the new avatar. Both onActivityResult branches rely on that file being in place
     * first.
     */
    private void upLoad() {
        AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {

            @Override
            protected void onPreExecute() {
                showProgress(Setting.this);
            }

            @Override
            protected void onPostExecute(String s) {
                dismissProgress();
                // For an id "abc", the image URL is Constant.RECIPEPIC + "abc.jpg!s3". On failure
                // s is "", so the URL has no id.
                if (!isCancelled()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Constant.RECIPEPIC);
                    stringBuilder.append(s);
                    stringBuilder.append(".jpg!s3");
                    ImageLoader.getInstance().displayImage(stringBuilder.toString(), userimage, getDisplayImageOptions());
                }
            }

            @Override
            protected String doInBackground(Integer... integers) {
                try {
                    ContentResolver resolver = getContentResolver();
                    String path = FileTool.url + "/upload.jpg";
                    // The upload reads the path returned by the rotation, not the original file.
                    String resultPath = ImageDeal.rotateImageFileByExif(path);
                    Uri uri = Uri.fromFile(new File(resultPath));
                    FileInputStream fis = (FileInputStream) resolver.openInputStream(Uri.parse(uri.toString()));
                    Api api = new Api();
                    // Written from the background thread; submit reads it later on the UI thread.
                    imageid = api.uploadFile("android", fis, Constant.UPLOADURL, Setting.this);
                    return imageid;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        };
        // Uses the serial executor, so several uploads run one after another.
        task.execute();
    }

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The only action this receiver handles.
        intentFilter.addAction("Exit_login");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
