/*
 * Pages a banner of remote images in a ViewPager. One ImageView per URL is built up front, and
 * those same views are reused for every page. With more than two images the page count is
 * effectively endless and each page index wraps onto the image list. Clicks report the wrapped
 * index to an optional listener.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsatec.http.Constant;
import cn.calsatec.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
    private List<View> imgList = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public HomeBannerAdapter(Context context, List<String> imageUrlList) {
        for (int i = 0, len = imageUrlList.size(); i < len; i++) {
            String imageUrl = imageUrlList.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The full URL joins the picture base constant, the given string and a fixed .jpg!m720
            // suffix. Loading is left to the shared ImageLoader.
            String url = Constant.RECIPEPIC + imageUrl + ".jpg!m720";

            ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getDisplayImageOptions());
            imgList.add(imageView);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // Two or fewer images are shown once without looping. With more, Integer.MAX_VALUE pages
        // give an effectively endless carousel.
        if (imgList.size() <= 2) {
            return imgList.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index onto the images: with 3 images, page 7 shows image 7 % 3 = 1. The
        // sign check adds the size back if the remainder is negative.
        position = position % imgList.size();
        if (position < 0) {
            position += imgList.size();
        }

        final View view = imgList.get(position);
        final int positionId = position;
        // A view can still be attached from an earlier page, because destroyItem leaves views in
        // place. It is detached first because adding a view that already has a parent throws.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the page was
                // built still fires.
                int i = positionId;
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, i);
                }
            }

        });

        return view;
    }

    /**
     * Leaves the view attached. instantiateItem detaches it the next time it is needed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

}
