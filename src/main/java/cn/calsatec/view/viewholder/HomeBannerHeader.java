/*
 * Builds a horizontally scrolling banner strip from a banner list. The constructor inflates the
 * header layout, then setView adds one centre-cropped image per banner to the inner LinearLayout.
 * When the list has more than one entry, it also puts a copy of the last banner at the front. Half
 * a second later the scroll view is moved to page 1, so the first real banner shows instead of
 * that leading copy.
 */
package cn.calsatec.view.viewholder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.model.Banner;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.HomeBannerHorizontalScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeBannerHeader {


    public HomeBannerHorizontalScrollView horizontalScrollView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View view;
    private DisplayTool displayTool;
    private Context context;
    private LinearLayout bannerLinearLayout;

    /**
     * The banner list must be non-null. All images are created and their loads started here, so
     * view is filled as soon as the constructor returns.
     */
    public HomeBannerHeader(Context context, List<Banner> banners) {
        displayTool = new DisplayTool(context);
        this.context = context;
        displayTool.getwScreen();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so the header root's own layout params are
        // ignored until a container adds view.
        view = inflater.inflate(R.layout.home_banner_header, null);

        horizontalScrollView= view.findViewById(R.id.banner);
        bannerLinearLayout=view.findViewById(R.id.bannerLinearLayout);
        setView(banners);

    }

    private void setView(List<Banner> banners) {
        ImageView beforeImage = null;
        for (int i = 0; i < banners.size(); i++) {
            Banner banner = banners.get(i);
            ImageView imageView=new ImageView(context);
            // The tag holds the banner's index in the list, not the child position, and the front
            // copy carries the last index.
            imageView.setTag(i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imagePath = Constant.RECIPEPIC + banner.getImageid() + ".jpg!m720";
            ImageLoader.getInstance().displayImage(imagePath, imageView, ImageUtil.getDisplayImageOptions());
            // Each image is the screen width minus 100 px wide and 500 px high, so a 1080 px
            // screen gives 980 x 500.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(displayTool.getwScreen()-100,500);
            layoutParams.leftMargin = displayTool.dip2px(10);
            imageView.setLayoutParams(layoutParams);
            bannerLinearLayout.addView(imageView);
            // With a single banner, i is both 0 and the last index. The i != 0 check below then
            // keeps it from being stored, so no front copy is added.
            if (i==0 ||i==banners.size()-1){
                //复制一张banner，最后一张的副本会插到最前面
                ImageView imageView1=new ImageView(context);
                imageView1.setTag(i);
                imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(imagePath, imageView1, ImageUtil.getDisplayImageOptions());
                layoutParams.leftMargin = displayTool.dip2px(10);
                imageView1.setLayoutParams(layoutParams);
                if (i!=0) {
                    beforeImage = imageView1;
                }
            }
        }
        // Inserting at index 0 only after the loop leaves the real banners in list order behind
        // the copy.
        if (beforeImage != null) {
            bannerLinearLayout.addView(beforeImage,0);
        }
        //延迟跳到第1页，跳过插在头部的副本
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the Looper of the thread running the constructor, so that
                // thread must have one, normally the main thread. The jump to page 1 is made even
                // when no copy was inserted.
                horizontalScrollView.gotoPage(1);
            }
        },500);
    }
}
