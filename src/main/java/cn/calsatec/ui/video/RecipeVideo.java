/*
 * Plays a recipe's video, with an optional ad before it, and keeps two pagers of step text in line
 * with playback. It also handles favorites, sharing, rotation and resume positions. onCreate binds
 * the views and starts doSearch, whose background thread fetches the content, steps, video info,
 * an ad and related videos; updateView then builds the pagers on the main thread, starts the ad or
 * the main video and calls initVideo. A one-second Timer task (MyTask) saves the play position and
 * moves both pagers forward as playback passes each step's start time. A page chosen by the user
 * instead schedules SeekTask, which seeks the video to that step; stepnum, isSelf and the two
 * timers are shared by these paths.
 */
package cn.calsatec.ui.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import cn.ecook.json.JSONObject;
import cn.calsatec.R;
import cn.calsatec.adapter.VerticalPagerAdapter;
import cn.calsatec.adapter.ViewPagerAdapter;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.StepPo;
import cn.calsatec.bean.VideoAdPo;
import cn.calsatec.bean.VideoInfo;
import cn.calsatec.bean.VideoStepPo;
import cn.calsatec.data.BitmapDbAdapter;
import cn.calsatec.data.DiaryDbAdapter;
import cn.calsatec.data.HistoryDbAdapter;
import cn.calsatec.http.Api;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.util.DateSet;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FileTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.MessageHandler;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SaveListToSharedPerfeners;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ShowToast;
import cn.calsatec.util.Synchronous;
import cn.calsatec.view.MeityitianViewPager;
import cn.calsatec.view.VideoVerticalViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecipeVideo extends EcookActivity implements MediaPlayer.OnErrorListener {

    public static int LOGIN = 1;
    DisplayTool displayTool;
    private VideoView mVideoView, ad_mVideoView;
    private VideoVerticalViewPager verticalPager;
    private MeityitianViewPager viewPager;
    private TextView verback;
    private String ad_path;
    private String path, sortid;
    /**
     * Ordinal of the step last shown. It starts at -1 so that MyTask's test "stepnum < ordernum"
     * also selects a step whose ordernum is 0; the replay branch of videostop resets it to -1 for
     * the same reason.
     */
    private int stepnum = -1;
    /**
     * Starts as an empty bean and is replaced by doSearch's fetch. It feeds sharing, favorites,
     * the title and the material and step text of the pagers.
     */
    private ContentBean map = new ContentBean();
    private ArrayList<VideoStepPo> videoStepPo;
    private ArrayList<View> viewList;
    /**
     * Set by the completion listener; videostop reads it to decide between resuming and replaying
     * from position 0.
     */
    private boolean isComplete = false;
    private MessageHandler messageHandler = null;
    private DiaryDbAdapter mDbHelper;
    private HistoryDbAdapter historyDbAdapter;
    private BitmapDbAdapter bitmapDbAdapter;
    private TextView stepbutton, vertextView1,textView1,timeText,sharebutton,collectionbutton;
    private RelativeLayout videolayout,ad_videolayout, relayout, collectionlayout, titlelayout,
            vertitlelayout, steplayout, morelayout, sharelayout,verPagerLayout;
    private LinearLayout moreVideoLayout, seeklayout;
    private ImageView backbut, verbacbut, collectionImage, ad_image, fullscreen, videostop,
            unfullscreen,leftbutton,rightbutton,topbutton,bottombutton;
    private RecipeShareAndCollect recipeShareAndCollect;
    private ProgressBar pb,ad_pb,mProgress;
    private TextView downloadRateView,mediacontroller_time_current,mediacontroller_time_total;
    private LayoutInflater lf;
    private ArrayList<ContentBean> moreVideoRecipe;
    private TextView moreVideo;
    private ShowToast st;
    private Uri uri;
    /**
     * Key for every fetch in doSearch, for the saved play-position list in MyTask and for the
     * favorite and ad calls.
     */
    private String recipeid = "";
    private SaveListToSharedPerfeners saveListToSharedPerfeners;
    /**
     * Captured in onPause before the pause so onResume knows whether to restart playback.
     */
    private boolean isPlay = false;
    MyPagerAdapter verPager;
    ViewPagerAdapter myViewPager;
    private TextView[] textViews;
    private int screenwidth;
    private int screenheight;
    /**
     * Playback position in milliseconds captured in onPause and sought in onResume; it is 0 on the
     * first resume after creation.
     */
    private int mesc;

    //判断广告是否播放完毕
    private boolean isAdEnd = false;
    private Handler handler = new Handler();
    //获取播放时间
    private Handler videoHander = new Handler();
    private VideoInfo videoInfo = null;
    NetTool netTool = new NetTool();
    Timer timer = new Timer();
    /**
     * Start position in milliseconds as text, from the "time" intent extra; setViewPager uses it
     * to pick the first page and onPrepared seeks to it.
     */
    private String time = "0";
    /**
     * Ad chosen by doSearch; updateView treats null or an empty URL as no ad, and its type "video"
     * or "image" selects initAdVideo or initAdImage.
     */
    private VideoAdPo videoadpo = null;
    /**
     * True after MyTask changed the page itself, so the page listeners skip scheduling a SeekTask
     * back to the step start; pager touches and the step buttons set it false again.
     */
    private boolean isSelf = false;
    /**
     * Favorite state: set by the local collect and uncollect paths and by the broadcast receiver,
     * and passed to the share and collect popups.
     */
    public boolean isSave = false;
    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipevideo);
        // List in preferences under "recoding" that MyTask rewrites every second with the latest
        // play position per recipe.
        saveListToSharedPerfeners = new SaveListToSharedPerfeners(
                this, "recoding");
        sharedPreferencesUtil = new SharedPreferencesUtil();
        displayTool = new DisplayTool(this);
        screenwidth = displayTool.getwScreen();
        screenheight = displayTool.gethScreen();
        recipeid = getIntent().getStringExtra("recipeid");
        recipeShareAndCollect = new RecipeShareAndCollect(
                RecipeVideo.this);
        // Paired with unregisterReceiver in onDestroy. Broadcasts arrive on the main thread after
        // onCreate returns, so the collect button and image it updates are bound by then.
        registerBoradcastReceiver();
        time = getIntent().getStringExtra("time");
        mVideoView = (VideoView) findViewById(R.id.buffer);
        ad_mVideoView = (VideoView)findViewById(R.id.ad_buffer);
        viewPager = (MeityitianViewPager) findViewById(R.id.stepText);
        textView1 = (TextView) findViewById(R.id.textView1);
        vertextView1 = (TextView) findViewById(R.id.vertextView1);
        videolayout = (RelativeLayout) findViewById(R.id.videolayout);
        ad_videolayout = (RelativeLayout) findViewById(R.id.ad_videolayout);
        videostop = (ImageView) findViewById(R.id.videostop);
        titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
        vertitlelayout = (RelativeLayout) findViewById(R.id.vertitlelayout);
        moreVideoLayout = (LinearLayout) findViewById(R.id.moreVideoLayout);
        seeklayout = (LinearLayout) findViewById(R.id.seeklayout);
        morelayout = (RelativeLayout) findViewById(R.id.morelayout);
        relayout = (RelativeLayout) findViewById(R.id.relayout);
        timeText = (TextView)findViewById(R.id.time);
        verPagerLayout = (RelativeLayout) findViewById(R.id.verPagerLayout);
        moreVideo = (TextView) findViewById(R.id.moreVideo);
        ad_image = (ImageView)findViewById(R.id.ad_image);
        collectionbutton = (TextView) findViewById(R.id.collectionbutton);
        collectionImage = (ImageView) findViewById(R.id.collectionimage);
        collectionlayout = (RelativeLayout) findViewById(R.id.collectionlayout);
        sharelayout = (RelativeLayout) findViewById(R.id.sharelayout);
        sharelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share URL is built only from a non-empty id; otherwise the popup gets the
                // bean as fetched.
                if (map != null) {
                    if (map.getId() != null && map.getId().length() > 0) {
                        map.setUrl(Api.ECOOK + "/ecook/viewContent.shtml" + "?id=" + map.getId());
                    }
                    recipeShareAndCollect.showTopWindow(R.layout.popwindows_share,
                            map,recipeid,R.id.buffer, isSave);
                }
            }
        });

        collectionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A logged-in user gets the collect popup instead of a local save. Without login,
                // the local table is capped by the "> 20" test: with 20 stored rows the test fails
                // and a 21st is inserted, and from 21 rows on the login dialog appears instead.
                if (!isSave) {
                    if (new GetUser(RecipeVideo.this).selectUserFromPhone() != null) {
                        recipeShareAndCollect.showTopWindow(R.layout.savepopwindows_landscape,
                                map,recipeid,R.id.buffer, isSave);
                        return;
                    }
                    mDbHelper = new DiaryDbAdapter(RecipeVideo.this);
                    mDbHelper.open();
                    Cursor cursor = mDbHelper.getAllNotes();
                    if (cursor.getCount() > 20) {
                        dialog();
                    } else {
                        insertItem();
                        collectionbutton.setText("已收藏");
                        collectionImage
                                .setImageResource(R.drawable.video_favorite_done);
                        isSave = true;
                    }
                    cursor.close();
                    mDbHelper.close();
                } else {
                    deleteItem(map.getId(),map.getImageid());
                    collectionbutton.setText("收藏");
                    collectionImage.setImageResource(R.drawable.video_favorite);
                    isSave = false;
                }
            }
        });

        moreVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the list of more videos needs the network and closes this screen.
                if(netTool.networkAvaliable(RecipeVideo.this)){
                Intent intent = new Intent(RecipeVideo.this,
                        MoreVideoList.class);
                startActivity(intent);
                finish();
                }else{
                    showNetToast();
                }
            }
        });

        // Sizes come from the dimensions measured at creation. The step panel is a third of the
        // screen height wide (1920 → 640 px), and the vertical pager is as tall as the screen
        // width, which matches the landscape height when creation happened in portrait.
        ViewGroup.LayoutParams layoutParams = verPagerLayout.getLayoutParams();
        layoutParams.width = (int)(screenheight/3f);
        verPagerLayout.setLayoutParams(layoutParams);
        verticalPager = (VideoVerticalViewPager) findViewById(R.id.vertailPager);
        ViewGroup.LayoutParams layoutParams1 = verticalPager.getLayoutParams();
        layoutParams1.height = screenwidth;
        layoutParams1.width = (int)(screenheight/3f);
        verticalPager.setLayoutParams(layoutParams1);
        stepbutton = (TextView) findViewById(R.id.stepbutton);
        steplayout = (RelativeLayout) findViewById(R.id.steplayout);
        backbut = (ImageView) findViewById(R.id.backbut);
        verbacbut = (ImageView) findViewById(R.id.verbackbut);
        verback = (TextView) findViewById(R.id.verback);
        verbacbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Mirrors the back key: in landscape it returns to portrait and re-shows the step panel,
        // and in portrait it closes the screen.
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Configuration mConfiguration = RecipeVideo.this.getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    verPagerLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        });

        // 底部seekview
        lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout inflated here is the same one onConfigurationChanged installs for portrait;
        // initSeekLayout binds its progress bar, time labels and fullscreen buttons.
        View seekView = lf.inflate(R.layout.seekkayout_land, null);
        initSeekLayout(seekView);

        // 内容区域点击事件
        videolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only pauses and shows the controls; playback resumes through videostop.
                if (mVideoView.isPlaying()) {
                    setVisAndGone(true,false);
                    mVideoView.pause();
                }
            }
        });
        // 点击播放暂停按钮
        videostop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After completion, playback restarts from 0 and stepnum returns to -1 so MyTask
                // walks the pages from the first step again.
                if (!isComplete) {
                    mVideoView.start();
                    setVisAndGone(false,false);
                } else {
                    setVisAndGone(false,false);
                    mVideoView.seekTo(0);
                    mVideoView.start();
                    stepnum = -1;
                    isComplete = false;
                }
            }
        });


        leftbutton = (ImageView)findViewById(R.id.leftbutton);
        rightbutton = (ImageView)findViewById(R.id.rightbutton);
        topbutton = (ImageView)findViewById(R.id.topbutton);
        bottombutton = (ImageView)findViewById(R.id.bottombutton);
        // Left and top move one step back; right and bottom move one step forward.
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStepButtonListener(true);
            }
        });
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStepButtonListener(false);
            }
        });
        topbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStepButtonListener(true);
            }
        });
        bottombutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStepButtonListener(false);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setVisAndGone(true,false);
                isComplete = true;
            }
        });

        // 16:9 height taken from the screen width, for example 1080 × 9 / 16.0 = 607.5, cast to
        // 607 px; both the ad area and the video area get this size.
        int height = (int) ((displayTool.getwScreen() * 9) / 16.0);
        ViewGroup.LayoutParams parms = ad_videolayout.getLayoutParams();
        parms.height = height;
        parms.width = displayTool.getwScreen();
        ad_videolayout.setLayoutParams(parms);

        ViewGroup.LayoutParams params = videolayout
                .getLayoutParams();
        params.height = height;
        params.width = displayTool.getwScreen();
        videolayout.setLayoutParams(params);
        pb = (ProgressBar) findViewById(R.id.probar);
        ad_pb=(ProgressBar) findViewById(R.id.ad_probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        // Background threads post Message objects to this handler; it shows msg.obj as a toast on
        // the main thread.
        st = new ShowToast(this);
        messageHandler = new MessageHandler(st);
        // Without the network nothing is fetched, so the pagers, ad and video stay unset.
        if (netTool.networkAvaliable(this)) {
            doSearch();
        } else {
            showNetToast();
        }
        // First run after one second, then every second; onStop cancels this timer and onResume
        // recreates it only when it was cleared.
        timer.schedule(new MyTask(), 1000, 1000);
    }

    @Override
    protected void onStop() {
        try {
            // The timer is nulled so that the following onResume creates a new one; a failure here
            // is ignored so super.onStop still runs.
            timer.cancel();
            timer = null;
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Playback is released before the activity ends, and the progress updater's pending post
        // is removed below so it stops rescheduling itself.
        mVideoView.pause();
        mVideoView.stopPlayback();
        Api api = new Api();
        // An ad that never finished and was never clicked is reported through notViewAd, but only
        // with the network available.
        if(!isAdEnd && netTool.networkAvaliable(RecipeVideo.this)) {
            api.notViewAd(recipeid,RecipeVideo.this);
        }
        viewhandler.removeCallbacks(run);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Read before pause(), because after pausing isPlaying would always be false.
        isPlay = mVideoView.isPlaying();
        mVideoView.pause();
        mesc = mVideoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The spinner shown here is hidden by MyTask once the video reports it is playing.
        mVideoView.seekTo(mesc);
        Log.e("video", "是否在播放onResum4" + isPlay);
        if (isPlay) {
            mVideoView.start();
            pb.setVisibility(View.VISIBLE);
        }
        // Only a timer cleared by onStop is rebuilt; the first resume after onCreate keeps the
        // running one, so two tasks never run at once from this path.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new MyTask(), 1000, 1000);
        }

        super.onResume();
    }

    /**
     * Removes the favorite in order: the local row, the cached image row when no history uses it,
     * the remote copy through Synchronous, then the small, big and middle image files. RESULT_OK
     * is set so the calling screen can see that something changed. A SQLException changes the
     * title instead, and the adapter is closed in every case.
     */
    private void deleteItem(String Id,String imageId) {

        try {
            mDbHelper = new DiaryDbAdapter(RecipeVideo.this);
            mDbHelper.open();
            mDbHelper.deleteDiary(Id);
            deleteBitmapItemWhenFavoritesDelete(imageId);
            setResult(RESULT_OK, null);
            new Synchronous(Id, "", RecipeVideo.this).deleteCollection();
            FileTool ft = new FileTool();
            ft.deleteSmall(imageId);
            ft.deleteBig(imageId);ft.deleteMiddle(imageId);
            Message msg = new Message();
            msg.obj = "删除收藏成功！";
            messageHandler.sendMessage(msg);
        } catch (SQLException e) {
            setTitle("删除菜谱失败");
        }finally {
            mDbHelper.close();
        }
    }

    private void deleteBitmapItemWhenFavoritesDelete(String imageId) {
        try {
            // Ids of length 0 or 1 are skipped. The bitmap row is deleted only when no history row
            // references the image: a count of 0 deletes it, while a count of 2 keeps it for the
            // history entries.
            if (imageId != null && imageId.length() > 1) {
                historyDbAdapter = new HistoryDbAdapter(RecipeVideo.this);
                historyDbAdapter.open();
           int  count= historyDbAdapter
                        .selectCountByImageid(imageId);
                if(count<1){
                    bitmapDbAdapter = new BitmapDbAdapter(this);
                    bitmapDbAdapter.open();
                    bitmapDbAdapter.deleteDiary(imageId);
                }
            }
        } catch (SQLException e) {
            setTitle("删除菜谱图片失败");
        }finally {
            if(historyDbAdapter != null)historyDbAdapter.close();
            if(bitmapDbAdapter != null)bitmapDbAdapter.close();
        }
    }

    /**
     * Shown when the local favorites exceed 20 rows; "登录" opens the login screen and "取消" only
     * closes the dialog.
     */
    protected void dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您收藏的菜谱已超过20个，请您登录后收藏，以便在其它设备上同步！");
        builder.setTitle("收藏夹已满");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(RecipeVideo.this,
                        LoginActivity.class);
                RecipeVideo.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Saves the current bean locally and starts a Synchronous thread to copy it remotely. Any
     * exception becomes the failure toast, and the adapter is closed either way.
     */
    private void insertItem() {

        try {
            mDbHelper = new DiaryDbAdapter(RecipeVideo.this);
            mDbHelper.open();
            mDbHelper.insertContent(map.getId(), map.getName(),
                    map.getContent(), map.getContenthtml(), map.getImageid());
            new Synchronous(map.getId(), sortid, RecipeVideo.this).start();
            Message msg = new Message();
            msg.obj = "菜谱已收藏！";
            messageHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.obj = "保存菜谱失败";
            messageHandler.sendMessage(msg);
        }finally {
            mDbHelper.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Configuration configuration = RecipeVideo.this.getResources().getConfiguration();
        int ori = configuration.orientation;
        // Only the first event of a held back key is handled: landscape returns to portrait with
        // the step panel shown, portrait closes the screen, and the key is consumed in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                verPagerLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @SuppressLint("NewApi")
    @Override
    public int getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The orientation is read from the resources, which already reflect the new configuration
        // when this callback runs.
        Configuration mConfiguration = RecipeVideo.this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Portrait leaves fullscreen, installs the portrait seek bar and gives the video a 16:9
        // box of the screen width. It shows the lower content and the more-videos area and hides
        // the step panel and its button.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initSeekLayout(lf.inflate(R.layout.seekkayout_land, null));
            ViewGroup.LayoutParams layoutparams = videolayout.getLayoutParams();
            layoutparams.height = (int) ((screenwidth * 9) / 16.0);
            layoutparams.width = screenwidth;
            videolayout.setLayoutParams(layoutparams);
            relayout.setVisibility(View.VISIBLE);
            verPagerLayout.setVisibility(View.GONE);
            stepbutton.setVisibility(View.GONE);
            steplayout.setVisibility(View.GONE);
            morelayout.setVisibility(View.VISIBLE);
            titlelayout.setVisibility(View.GONE);
            vertitlelayout.setVisibility(View.VISIBLE);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initSeekLayout(lf.inflate(R.layout.seeklayout_port, null));
            ViewGroup.LayoutParams layoutparams = videolayout.getLayoutParams();
            layoutparams.height = screenwidth;
            layoutparams.width = screenheight;
            videolayout.setLayoutParams(layoutparams);

            relayout.setVisibility(View.GONE);
            verPagerLayout.setVisibility(View.VISIBLE);
            stepbutton.setVisibility(View.VISIBLE);
            steplayout.setVisibility(View.VISIBLE);
            morelayout.setVisibility(View.GONE);
            vertitlelayout.setVisibility(View.GONE);
            stepbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (verPagerLayout.getVisibility() == View.VISIBLE) {
                        verPagerLayout.setVisibility(View.GONE);
                    } else {
                        verPagerLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    /***
     * 动态注册广播接收,用于更新收藏按钮状态
     ***/
    public void registerBoradcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("菜谱收藏");
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * Registered once while the screen lives, for every "菜谱收藏" broadcast of the collect popup.
     * isSave takes the broadcast's extra and keeps its current value if the extra is absent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("菜谱收藏")) {
                collectionbutton.setText("已收藏");
                collectionImage.setImageResource(R.drawable.video_favorite_done);
                isSave = intent.getBooleanExtra("isSave",isSave);
            }
        }
    };

    /**
     * Image ads: the countdown starts only after the image has loaded. If loading fails, the ad
     * area is hidden and the main video starts straight away.
     */
    private void initAdImage() {
        ad_image.setVisibility(View.VISIBLE);
        ad_mVideoView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(videoadpo.getUrl(),ad_image,getDisplayImageOptions(),new SimpleImageLoadingListener(){

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ad_videolayout.setVisibility(View.GONE);
                ad_mVideoView.setVisibility(View.GONE);
                videolayout.setVisibility(View.VISIBLE);
                mVideoView.start();
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ad_pb.setVisibility(View.GONE);
                ad_videolayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click opens the ad's redirect page only with the network available and
                        // a non-empty redirect, and it marks the ad as ended.
                        if (netTool.networkAvaliable(RecipeVideo.this) && videoadpo.getUrlredirect() != null
                                && videoadpo.getUrlredirect().length() > 0) {
                            isAdEnd = true;
                            Intent intent = new Intent(RecipeVideo.this, WebViewDetail.class);
                            intent.putExtra("shoptitle", videoadpo.getAdvname());
                            intent.putExtra("shopurl", videoadpo.getUrlredirect());
                            startActivity(intent);
                        }
                    }
                });
                initCountDownTimer();
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    private void initCountDownTimer() {
        // The ad's time field holds seconds; "15" gives 15000 ms, and the label ticks down once a
        // second in whole seconds. When the countdown ends, the ad area is hidden, the main video
        // starts and the ad counts as ended.
        long time = Integer.parseInt(videoadpo.getTime()) * 1000;
        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(" 广告剩余时间" + (millisUntilFinished / 1000) + "秒 ");
            }

            @Override
            public void onFinish() {
                ad_videolayout.setVisibility(View.GONE);
                ad_mVideoView.setVisibility(View.GONE);
                videolayout.setVisibility(View.VISIBLE);
                mVideoView.start();
                isAdEnd = true;
            }
        }.start();
    }

    /**
     * Keeps a per-day list of ad ids. If the stored date equals today, the new id is appended ("3"
     * plus id 5 becomes "3,5"); otherwise the list restarts with only this id and today's date. A
     * missing or unreadable record leaves both strings empty, so it always takes the restart
     * branch.
     */
    private void saveAdMessage() {

        String time = "";
        String watchedAdList = "";
        DateSet dateSet = new DateSet();
        String now = dateSet.getShortDate();
        try {
            String jsonStr = sharedPreferencesUtil.getVideoAdRecord(this);
            JSONObject jsonObject = new JSONObject(jsonStr);
            watchedAdList = jsonObject.getString("watchedAdList");
            time = jsonObject.getString("time");
        } catch (Exception e) {
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (time.equals(now)) {
            if(!watchedAdList.equals("")){
                watchedAdList = watchedAdList + ",";
            }
            watchedAdList = watchedAdList + videoadpo.getAdvid();
            map.put("watchedAdList", watchedAdList);
            map.put("time", time);
        } else {
            map.put("watchedAdList", videoadpo.getAdvid());
            map.put("time", now);
        }
        JSONObject json = new JSONObject(map);
        String adContent = json.toString();
        sharedPreferencesUtil.saveVideoAdRecord(this, adContent);
    }

    private void initAdVideo() {
        ad_path = videoadpo.getUrl();
        // The duration is used only for the first label; the countdown itself starts when the ad
        // clip is prepared, not when it is set.
        int duration = Integer.parseInt(videoadpo.getTime()) * 1000;
        if (ad_path == "") {
            videolayout.setVisibility(View.VISIBLE);
            ad_videolayout.setVisibility(View.GONE);
            mVideoView.start();
            return;
        }
        timeText.setText(" 广告剩余时间" + (duration / 1000) + "秒 ");
        Uri uri = Uri.parse(ad_path);
        ad_mVideoView.setVideoURI(uri);
        ad_mVideoView.requestFocus();
        // When the ad clip is prepared, the countdown starts, the click-through is enabled, the
        // spinner is hidden and the ad plays. The switch to the main video is driven by the
        // countdown, not by the clip ending.
        ad_mVideoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        initCountDownTimer();
                        ad_videolayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (netTool.networkAvaliable(RecipeVideo.this) && videoadpo.getUrlredirect() != null
                                        && videoadpo.getUrlredirect().length() > 0) {
                                    isAdEnd = true;
                                    Intent intent = new Intent(RecipeVideo.this, WebViewDetail.class);
                                    intent.putExtra("shoptitle", videoadpo.getAdvname());
                                    intent.putExtra("shopurl", videoadpo.getUrlredirect());
                                    startActivity(intent);
                                }
                            }
                        });
                        ad_pb.setVisibility(View.GONE);
                        ad_mVideoView.start();
                    }
                });
    }


    /**
     * 更多课程视频
     */
    private void setMoreVideo() {
        try {

            // Each card is half the screen width and two thirds of that in height, for example
            // 1080 → 540 × 360 px.
            int width = (int) (displayTool.getwScreen() / 2f);
            int height = (int) (width / 1.5);
            // At most the first two related videos are shown.
            int length = 2;
            if (moreVideoRecipe.size() > 2) {
                length = 2;
            } else {
                length = moreVideoRecipe.size();
            }
            for (int i = 0; i < length; i++) {
                final ContentBean c = moreVideoRecipe.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f);
                layoutParams.setMargins(displayTool.dip2px(5.0), 0,
                        displayTool.dip2px(5.0), 0);
                View college_item = lf.inflate(R.layout.college_item,
                        null);
                college_item.setLayoutParams(layoutParams);
                moreVideoLayout.addView(college_item);
                ImageView itemimage = (ImageView) college_item
                        .findViewById(R.id.image);
                ImageUtil.setWidgetNetImage(c.getImageid(),".jpg!m4",itemimage);
                itemimage
                        .setLayoutParams(new RelativeLayout.LayoutParams(width,
                                height));
                TextView title = (TextView) college_item
                        .findViewById(R.id.title);
                String name = c.getName();
                // Names longer than 7 characters are cut to 7 and followed by "...".
                if (c.getName().length() > 7) {
                    name = c.getName().substring(0, 7) + "...";
                }
                title.setText(name);
                // Opening a related recipe needs the network and replaces this screen.
                college_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (netTool.networkAvaliable(RecipeVideo.this)) {
                            Intent intent = new Intent(RecipeVideo.this,
                                    NewRecipDetail.class);
                            intent.putExtra("_id", c.getId());
                            startActivity(intent);
                            finish();
                        } else {
                            showNetToast();
                        }
                    }
                });
            }
            // A single card is paired with an invisible copy so that the weighted row still gives
            // it half the width.
            if (length == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.0f);
                layoutParams.setMargins(displayTool.dip2px(5.0), 0,
                        displayTool.dip2px(5.0), 0);
                View college_item = lf.inflate(R.layout.college_item,
                        null);
                college_item.setLayoutParams(layoutParams);
                college_item.setVisibility(View.INVISIBLE);
                moreVideoLayout.addView(college_item);
            }
        } catch (Exception e) {

        }

    }

    private void initVideo() {
        // Playback is refused only when both prefix and name are null or empty; otherwise their
        // concatenation is the URI.
        path = videoInfo.getUrlprefix() + videoInfo.getName();
        if ((videoInfo.getUrlprefix() == null || videoInfo.getUrlprefix().length() == 0)
                && (videoInfo.getName() == null || videoInfo.getName().length() == 0)) {
            Toast.makeText(this, "该视频无法播放！", Toast.LENGTH_LONG).show();
            return;
        }
        uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Buffering info toggles the spinner; the download-rate text is hidden when
                // buffering ends.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what,int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            pb.setVisibility(View.VISIBLE);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            downloadRateView.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                // Starts the once-a-second progress and time-label updater.
                viewhandler.post(run);
                pb.setVisibility(View.GONE);
                if (time != null && time.length() > 0) {
                    mp.seekTo(Integer.parseInt(time));
                }
                // While the ad still covers the video area, the main video is paused right after
                // preparing; the ad's end path restarts it with start().
                if (videolayout.getVisibility() == View.GONE) {
                    mVideoView.pause();
                }
            }
        });
    }

    /**
     * Starts playback if needed, then after one second moves stepnum by one and seeks to that
     * step's start. For example, stepnum 2 going back becomes 1, both pagers show item 1 and the
     * video seeks to videoStepPo.get(1).getStarttime(). An index outside the list throws inside
     * the try and is ignored.
     */
    private void setStepButtonListener(final boolean isBack){
        if(!mVideoView.isPlaying()){
            mVideoView.start();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    if( stepnum < videoStepPo.size() ){
                        if(isBack){
                            stepnum = stepnum - 1;
                        }else {
                            stepnum = stepnum + 1;
                        }
                        viewPager.setCurrentItem(stepnum);
                        verticalPager.setCurrentItem(stepnum);
                        mVideoView.seekTo(videoStepPo.get(stepnum)
                                .getStarttime());
                        isSelf = false;
                    }
                }catch (Exception e){}
            }
        },1000L);
    }

    private void initSeekLayout(View seekView) {

        // These fields are rebound on every call, so the progress updater writes to whichever seek
        // bar is currently installed.
        mProgress =(ProgressBar)seekView.findViewById(R.id.mediacontroller_seekbar);
        mediacontroller_time_total=(TextView) seekView.findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current =(TextView) seekView.findViewById(R.id.mediacontroller_time_current);
        fullscreen=(ImageView) seekView.findViewById(R.id.fullscreen);
        unfullscreen=(ImageView) seekView.findViewById(R.id.unfullscreen);
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        unfullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // The container keeps one seek bar at a time; the previous one is removed before the new
        // one is added.
        seeklayout.removeAllViews();
        seeklayout.addView(seekView);
    }

    /**
     * vis true shows the seek bar and play button, plus the title and step panel in landscape or
     * the lower content in portrait. vis false hides them, but in landscape the step panel stays
     * when isSlide is true, so swiping the step pager does not close it.
     */
    private void setVisAndGone(boolean vis,boolean isSlide){
        Configuration mConfiguration = RecipeVideo.this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if(vis){
            seeklayout.setVisibility(View.VISIBLE);
            videostop.setVisibility(View.VISIBLE);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                titlelayout.setVisibility(View.VISIBLE);
                verPagerLayout.setVisibility(View.VISIBLE);
            }else{
                relayout.setVisibility(View.VISIBLE);
            }
        }else {
            titlelayout.setVisibility(View.GONE);
            seeklayout.setVisibility(View.GONE);
            videostop.setVisibility(View.GONE);
            if (ori == Configuration.ORIENTATION_LANDSCAPE && !isSlide) {
                verPagerLayout.setVisibility(View.GONE);
            }
        }
    }

    private void doSearch() {

        // All network fetches run off the main thread; the ad request sends only today's watched
        // ids, so ads watched on an earlier day can be served again.
        new Thread() {

            public void run() {
                try {
                    Api api = new Api();
                    map = api.getViewContent(recipeid,RecipeVideo.this,true);
                    videoStepPo = api.selectVedioStepByRecipeid(recipeid);
                    videoInfo = api.getVideoInfo(recipeid);
                    String time = "",watchedAdList = "";
                    DateSet dateSet = new DateSet();
                    String now = dateSet.getShortDate();
                    try {
                        String jsonStr = sharedPreferencesUtil.getVideoAdRecord(RecipeVideo.this);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        watchedAdList = jsonObject.getString("watchedAdList");
                        time = jsonObject.getString("time");
                    }catch(Exception e){}
                    if(time.equals(now)){
                        videoadpo = api.getVideoAd(watchedAdList);
                    }else {
                        watchedAdList = "";
                        videoadpo = api.getVideoAd(watchedAdList);
                    }

                    moreVideoRecipe = api
                            .selectMoreVideoRecipeid(recipeid,RecipeVideo.this);
                    // Results are handed to the main thread through updateView. Any exception
                    // while fetching shows the network-error toast and closes the screen.
                    updateView();
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = "网络异常，请重试";
                    messageHandler.sendMessage(msg);
                    finish();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void updateView() {

        // Runs on the main thread in this order: the pagers first (they need map and videoStepPo),
        // then the ad or the main video, initVideo, the related videos and the title. Any
        // exception is only logged.
        handler.post(new Runnable() {
            public void run() {
                try {
                    setViewPager();
                    if(videoadpo != null && videoadpo.getUrl()!= null && videoadpo.getUrl().length()>0) {
                        saveAdMessage();
                        if(videoadpo.getType().equals("video")){
                            initAdVideo();
                        }else if(videoadpo.getType().equals("image")){
                            initAdImage();
                        }
                    }else{
                        isAdEnd = true;
                        ad_videolayout.setVisibility(View.GONE);
                        ad_mVideoView.setVisibility(View.GONE);
                        videolayout.setVisibility(View.VISIBLE);
                        mVideoView.start();
                    }
                    initVideo();
                    if (moreVideoRecipe != null && moreVideoRecipe.size() != 0) {
                        setMoreVideo();
                    }

                    String name = map.getName();
                    // Titles longer than 9 characters keep 9 characters and get "...".
                    if (name.length() > 9) {
                        name = name.substring(0, 9) + "...";
                    }
                    textView1.setText(name);
                    vertextView1.setText(name);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void setViewPager() {
        // Created before initViewPager because initViewPager sends message 0 to it. The message is
        // handled only after this method returns on the main thread, when both adapters exist to
        // be notified.
        imageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                myViewPager.notifyDataSetChanged();
                verPager.notifyDataSetChanged();
            }
        };
        // The views are built twice: orange with a two-space separator for the horizontal pager,
        // then white with a line break for the vertical one. viewList is reassigned each time, so
        // each adapter keeps its own list.
        initViewPager(getResources().getColor(R.color.color_o), "  ");
        myViewPager = new ViewPagerAdapter(viewList);
        initViewPager(getResources().getColor(R.color.white_new), "\n");
        verPager = new MyPagerAdapter(viewList);
        viewPager.setAdapter(myViewPager);
        verticalPager.setAdapter(verPager);
        viewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
        verticalPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The first page is the last step whose start time is at or before the resume time. With
        // starts of 0, 30000 and 90000 and time "45000", the loop from the end stops at the second
        // step and selects its ordernum.
        if (time != null && time.length() > 0) {
            long _time = Long.parseLong(time);
            for (int i = videoStepPo.size() - 1; i >= 0; i--) {
                VideoStepPo videoStep = videoStepPo.get(i);
                if (videoStep.getStarttime() <= _time) {
                    int ordernum = videoStep.getOrdernum();
                    viewPager.setCurrentItem(ordernum);
                    verticalPager.setCurrentItem(ordernum);
                    break;
                }
            }
        }
        verticalPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    // A press clears isSelf and throws away the running timer; the code below then
                    // creates a new one, restarting MyTask's one-second cycle. Returning false
                    // lets the pager still handle the touch.
                    case MotionEvent.ACTION_DOWN:
                        isSelf = false;
                        timer.cancel();
                        timer = null;
                        break;
                    default:
                        return false;
                }
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new MyTask(), 1000, 1000);
                }
                return false;

            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isSelf = false;
                        timer.cancel();
                        timer = null;
                        break;
                    default:
                        return false;
                }
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new MyTask(), 1000, 1000);
                }
                return false;

            }
        });

    }

    private void setRecipeMaterialView(ArrayList<MaterialPo> materials,
                                       TextView stepView, String separator) {

        // Joins the material names with commas after "材料:" and the separator; for example, salt
        // and egg give "材料:  salt,egg" with the two-space separator.
        String stepStr = "材料:" + separator;
        for (MaterialPo material : materials) {

            if (!material.equals(materials.get(materials.size() - 1))) {
                stepStr = stepStr + material.getName() + ",";
            } else {
                stepStr = stepStr + material.getName();

            }
        }
        stepView.setText(stepStr);
    }

    private void setRecipeStepView(StepPo step, int ordernum,
                                   TextView stepView, String separator) {

        // Produces, for example, "3  details" on the horizontal pager or "3" and the details on
        // two lines on the vertical one.
        stepView.setText(ordernum + separator + step.getDetails());
    }

    private Handler imageHandler;

    /**
     * One centered text page per video step. A step with ordernum 0 shows the materials, and
     * ordernum n shows entry n - 1 of the recipe's step list. Only the horizontal pages (any
     * separator other than a line break) scroll their text.
     */
    private void initViewPager(int color, String separator) {

        viewList = new ArrayList<View>();
        textViews = new TextView[videoStepPo.size()];
        for (int i = 0; i < videoStepPo.size(); i++) {
            VideoStepPo videoStep = videoStepPo.get(i);
            RelativeLayout relayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView stepView = new TextView(this);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            stepView.setLayoutParams(params);
            if (!separator.equals("\n")) {
                stepView.setMovementMethod(ScrollingMovementMethod
                        .getInstance());
            }
            // textViews keeps only the views from the most recent build.
            textViews[i] = stepView;
            stepView.setTextColor(color);
            relayout.addView(stepView);
            if (videoStep.getOrdernum() == 0) {
                setRecipeMaterialView(map.getMaterialList(), stepView, separator);
            } else {
                setRecipeStepView(map.getStepList().get(
                        videoStep.getOrdernum() - 1), videoStep.getOrdernum(),
                        stepView, separator);
            }

            viewList.add(relayout);

        }
        imageHandler.sendEmptyMessage(0);
    }

    /**
     * Shows the message over the video and returns true, so the error counts as handled and the
     * player does not go on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

        downloadRateView.setVisibility(View.VISIBLE);
        downloadRateView.setText("该视频无法播放！");
        return true;
    }

    public class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * User or mirrored selection: controls hide (keeping the panel), playback starts and the
         * other pager follows. Because seekPosition is overwritten, several swipes within one
         * second lead to one seek, to the last page chosen. Pages changed by MyTask (isSelf true)
         * schedule no seek, and whichever listener runs first creates the timer while the other
         * finds it set.
         */
        @Override
        public void onPageSelected(int position) {

            setVisAndGone(false,true);
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
            verticalPager.setCurrentItem(position);
            seekPosition = position;
            if (!isSelf && seekTimer == null) {
                seekTimer = new Timer();
                seekTimer.schedule(new SeekTask(), 1000, 1000);
            }

        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Same handling as the horizontal listener, mirrored onto the horizontal pager.
         */
        @Override
        public void onPageSelected(int position) {

            setVisAndGone(false,true);
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
            viewPager.setCurrentItem(position);
            seekPosition = position;
            if (!isSelf && seekTimer == null) {
                seekTimer = new Timer();
                seekTimer.schedule(new SeekTask(), 1000, 1000);
            }

        }
    }

    /**
     * Runs SeekTask's work on the main thread.
     */
    Handler seekHandler = new Handler();
    /**
     * Non-null while a seek is pending; SeekTask clears it after seeking.
     */
    private Timer seekTimer = null;
    /**
     * Index in videoStepPo of the page last selected, read by SeekTask.
     */
    private int seekPosition;

    /**
     * Runs on the Timer thread and posts its work to the main thread, since it touches views and
     * the player.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            videoHander.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView.isPlaying()) {
                        pb.setVisibility(View.GONE);
                    }
                    try {
                        ArrayList<String> strings = new ArrayList<String>();
                        strings = saveListToSharedPerfeners.loadArray();
                        // The saved list holds "recipeid,ms" strings, newest first. This recipe's
                        // old entry is removed, the new one is put at the front, and the list is
                        // cut to 10; an 11th entry pushes out the oldest.
                        if (strings != null && strings.size() != 0) {
                            for (int i = 0; i < strings.size(); ++i) {
                                if (strings.get(i).split(",")[0]
                                        .equals(recipeid)) {
                                    strings.remove(i);
                                    break;
                                }
                            }
                        }
                        strings.add(0, recipeid + ","
                                + mVideoView.getCurrentPosition());
                        if (strings.size() > 10) {
                            strings.remove(strings.size() - 1);
                        }
                        saveListToSharedPerfeners.saveArray(strings);
                        // Selects each step whose start has passed and whose ordernum is above
                        // stepnum, so stepnum only moves forward here. With stepnum -1, position
                        // 35000 and starts 0, 30000 and 90000, it selects ordernum 0 and then 1,
                        // ending at 1. isSelf stops the page listeners from seeking back.
                        for (int i = 0; i < videoStepPo.size(); i++) {

                            long current = mVideoView.getCurrentPosition();
                            VideoStepPo videoStep = videoStepPo.get(i);
                            if (current >= videoStep.getStarttime()
                                    && stepnum < videoStep.getOrdernum()) {
                                isSelf = true;
                                viewPager.setCurrentItem(videoStep.getOrdernum());
                                verticalPager.setCurrentItem(videoStep
                                        .getOrdernum());
                                stepnum = videoStep.getOrdernum();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs once, one second after a user page change. It sets stepnum to that step's ordernum
     * before seeking to its start, so MyTask does not move the page again. It then cancels itself
     * and clears seekTimer so a later page change can schedule a new one.
     */
    class SeekTask extends TimerTask {
        @Override
        public void run() {
            seekHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        stepnum = videoStepPo.get(seekPosition)
                                .getOrdernum();
                        mVideoView
                                .seekTo(videoStepPo.get(seekPosition)
                                        .getStarttime());
                        seekTimer.cancel();
                        seekTimer = null;
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Plain adapter over a fixed view list. Each page is added to the pager at index 0, matched to
     * its object by identity, and no state is saved or restored.
     */
    private class MyPagerAdapter extends VerticalPagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {

            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((VideoVerticalViewPager) collection).removeView(mListViews
                    .get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((VideoVerticalViewPager) collection).addView(mListViews
                    .get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }


    /**
     * Updates the seek bar and time labels on the main thread, then reposts itself every second
     * until onDestroy removes it.
     */
    private Runnable run = new Runnable() {
        int currentPosition, duration;
        @Override
        public void run() {
            currentPosition = mVideoView.getCurrentPosition();
            duration = mVideoView.getDuration();
            if (mProgress != null) {
                if (duration > 0) {
                    // Progress is scaled to 0 to 1000, and the long multiply keeps large positions
                    // from overflowing an int; 30000 ms of 120000 ms gives 250.
                    long pos = currentPosition * 1000L / duration;
                    mProgress.setProgress((int) pos);
                }
            }
            DateSet dateSet = new DateSet();
            String total = dateSet.msecToTime(String.valueOf(duration));
            String current = dateSet.msecToTime(String.valueOf(currentPosition));
            // When the current text starts with "00", the first three characters of both the
            // current and the total text are dropped.
            if(current.substring(0,2).equals("00")){
                current = current.substring(3);
                total = total.substring(3);
            }
            mediacontroller_time_total.setText(""+total);
            mediacontroller_time_current.setText(""+current);
            viewhandler.postDelayed(run, 1000);
        }
    };

    /**
     * Initialized with the instance, so it exists before run first posts to it from onPrepared.
     */
    private Handler viewhandler = new Handler();
}
