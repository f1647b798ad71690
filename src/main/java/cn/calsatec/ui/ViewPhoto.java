/*
 * Shows one large picture whose address is built from an "_id" intent extra, and closes when the
 * picture is tapped. onCreate reads the id and calls updateView, which passes the URL and a
 * listener to the shared image loader. When loading completes, the listener resizes the view to
 * the screen width. Resume and pause report page start and end to the analytics agent.
 */
package cn.calsatec.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ShowToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击查看大图信息
 */
public class ViewPhoto extends EcookActivity {
    private ShowToast st;
    private DisplayTool tool;
    private ImageView bigphoto;
    /**
     * This stays null when the intent carries no extras.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_photo);
        st = new ShowToast(this);
        tool = new DisplayTool(this);
        bigphoto = (ImageView) findViewById(R.id.bigphoto);
        bigphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getExtras() != null)
            id = (String) getIntent().getExtras().get("_id");
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    /**
     * 设置图片url进行加载
     */
    private void updateView() {
        // For example, an id of "42" gives Constant.RECIPEPIC followed by "42.jpg".
        String url = Constant.RECIPEPIC + id + ".jpg";
        ImageLoader.getInstance().displayImage(
                url,
                bigphoto,
                getDisplayImageOptions(),
                //设置监听器
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    // Start, failure and cancel are left empty, so in those cases the view's size
                    // is not changed.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ViewGroup.LayoutParams params = bigphoto.getLayoutParams();

                        // The width fills the screen and the height keeps the picture's aspect
                        // ratio. An 800×600 picture on a 1080-pixel screen gives 1080 * 600 / 800
                        // = 810. Multiplying before dividing keeps integer precision.
                        params.width = tool.getwScreen();
                        params.height = tool.getwScreen() * loadedImage.getHeight() / loadedImage.getWidth();
                        bigphoto.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );



    }
}
