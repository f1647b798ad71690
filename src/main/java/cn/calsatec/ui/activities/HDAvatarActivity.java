/*
 * Shows one network image, named by the "imgid" extra, full screen in a zoomable PhotoView and
 * closes on a tap. onResume and onPause report the screen to Umeng analytics as a page named by
 * the class, so each page start is paired with a page end.
 */
package cn.calsatec.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.calsatec.R;
import cn.calsatec.util.ImageUtil;

import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看高清头像：原图可缩放，点击关闭
 */
public class HDAvatarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_avatar);
        PhotoView pvAvatar = (PhotoView) findViewById(R.id.pv_hd_avatar);
        // The "imgid" extra is the avatar's image id; the plain ".jpg" is the full-size image.
        ImageUtil.setWidgetNetImage(getIntent().getStringExtra("imgid"), pvAvatar);
        // Pinch and double-tap zoom stay with PhotoView; only a single tap on the view finishes
        // the activity.
        pvAvatar.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The same class name is passed to onPageEnd, which lets the two calls pair up.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
}
