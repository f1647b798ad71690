/*
 * Shows a set of images as zoomable PhotoView pages in a ViewPager. Views are created once in the
 * constructor, one per string, and handed out again by index, so each page maps straight to one
 * image. Taps are wired at construction and go to the click listener. Long presses are wired when
 * a page is instantiated, and only if a long-press listener is set by then.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.calsatec.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewAdapter extends PagerAdapter {
    private List<ImageView> imgList = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ImagePreviewAdapter(Context context, List<String> phtolist) {
        for (String idStr : phtolist) {

            PhotoView imageView = new PhotoView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Loads the image named by the string, with the fixed .jpg!m720 suffix, through the
            // shared helper.
            ImageUtil.setWidgetNetImage(idStr,".jpg!m720",imageView);
            imgList.add(imageView);

            // The view's own attacher, the one that gets the long-click listener in instantiateItem.
            PhotoViewAttacher photoViewAttacher = (PhotoViewAttacher) imageView.getIPhotoViewImplementation();
            photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    // Always reports position 0, whichever page was tapped. The click listener
                    // field is read at the moment of the tap.
                    onItemClickListener.onItemClick(view, 0);
                }
            });
            // Refreshes the attacher after its tap listener has been set.
            photoViewAttacher.update();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getCount() {
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int positionId) {
        // positionId is used as a plain list index with no wrapping, so the pager's count equals
        // the image count.
        final ImageView view = imgList.get(positionId);
        // Detached first because a view that still has a parent cannot be added again, and
        // destroyItem leaves views attached.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);

        // The check happens here, not at press time. A long-press listener set after a page was
        // built reaches that page only when the page is instantiated again.
        if (null != onItemLongClickListener) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(view, positionId);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);

    }

}
