/*
 * Plays a video from the URL passed in the launching intent's extras under "url". onCreate binds
 * the close button, loading view and VideoView, squares the video area to the screen width and
 * makes the close button finish the activity. It then calls initView, which relies on those fields
 * already being bound. initView hides the loading view once the player is prepared, starts
 * playback, and shows the close button with a toast when playback completes.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.calsatec.R;
import cn.calsatec.util.ToastUtil;

public class WatchVideoActivity extends Activity {

    private VideoView PlayVideo;
    private View LoadingView;
    private String VideoUrl;
    private ImageButton close_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_video);

        close_video=(ImageButton) findViewById(R.id.close_video);
        PlayVideo = (VideoView) findViewById(R.id.PlayVideo);
        LoadingView = findViewById(R.id.LoadingView);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int viewWidth = display.widthPixels;
        // Height equals width, so the video area is a square as wide as the screen; a
        // 1080-pixel-wide display gives 1080 by 1080.
        int viewHeight = viewWidth;
        // The cast assumes the VideoView's parent in the layout is a FrameLayout; any other parent
        // throws ClassCastException here.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) PlayVideo.getLayoutParams(); // 取视频控件当前的布局参数
        linearParams.height = viewHeight;
        close_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();

        // The intent must carry extras holding "url"; a missing bundle throws a
        // NullPointerException here.
        VideoUrl = bundle.getString("url");
        Uri uri = Uri.parse(VideoUrl);
        MediaController mc = new MediaController(this);
        // The controller is attached but hidden, so no playback controls appear.
        mc.setVisibility(View.GONE);
        PlayVideo.setMediaController(mc);
        PlayVideo.setOnCompletionListener(new MyPlayerOnCompletionListener());
        PlayVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                LoadingView.setVisibility(View.GONE);
            }
        });
        // VideoView prepares the URI asynchronously; calling start right after only marks playback
        // to begin once preparation finishes.
        PlayVideo.setVideoURI(uri);
        PlayVideo.start();
        PlayVideo.requestFocus();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The close button is shown again here, whatever visibility the layout or earlier code
            // gave it.
            close_video.setVisibility(View.VISIBLE);
            ToastUtil.show("播放完成");
        }
    }
}
