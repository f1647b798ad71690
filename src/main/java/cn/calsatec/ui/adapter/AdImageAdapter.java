/*
 * Builds one rounded image view per picture id up front and serves them as pages of a ViewPager
 * carousel. Each id is turned into a full picture URL and loaded through ImageLoader's shared
 * instance. With three or more pictures the page count is Integer.MAX_VALUE, so paging keeps
 * going, and each position maps back to a picture by modulo. The same views are reattached instead
 * of recreated, which is why destroyItem leaves them in place. A click reports the picture index
 * to the listener given to setOnItemClickListener.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.calsatec.R;
import cn.calsatec.http.Constant;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 图片自动轮播Adapter
 * @description
 *	此类主要依据传进来的图片集合，
 *生产图片轮播滚播图的 item
 *
 *响应图片轮播图片被点击的事件
 */
public class AdImageAdapter extends PagerAdapter {
    /**
     * 用于把图片集合拿到adapter来用
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    /**
     * Must be set before any picture is clicked, since the click handler calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 方法 imageOnclick监听器，接口
     */
    public interface OnItemClickListener {
        /**
         * 把参数返回
         * @param view 被点击的 imageview
         * @param positionId
         */
        void onItemClick(View view, int positionId);
    }


    /**
     *  构造函数
     * @param context Activity
     * @param adList 图片的id 列表，用于循环生产图片item
     */
    public AdImageAdapter(Context context, List<String> adList) {

        for (String url : adList) {
            //创建一个 imageview的 子类  RoundedImageView 用于 item
        	RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadiusDimen(R.dimen.spacing_tiny);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            // The id is wrapped between the picture base URL and a fixed ".jpg!m720" suffix.
            url = Constant.RECIPEPIC + url + ".jpg!m720"; //拼接url
    		ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getDisplayImageOptions());
        	imgList.add(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are the image views themselves, as instantiateItem returns them.
        return view == object;
    }

    @Override
    public int getCount() {
        //多于两张时设置成最大的int值
        if (imgList.size() <= 2) {
            // With one or two pictures the real size is used; with two and a looping count, the
            // pages on both sides of the current one would map to the same view.
            return imgList.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

//生产 item的 关键函数
    @Override
    public Object instantiateItem(ViewGroup container, int position)  {
        // Example: with 3 pictures, position 7 gives 7 % 3 = 1; a negative position gives a
        // negative remainder, so -1 becomes 3 + (-1) = 2.
        int index = position % imgList.size();
        if (index<0){
            index = imgList.size()+index;
        }
        final int positionId = index;
        //从ArrayList 中取出当前项的  imageview
        final ImageView imageView = imgList.get(positionId);
        ViewParent vp =imageView.getParent();
        // A view can have only one parent, and views are shared across positions and never removed
        // in destroyItem, so it is detached from its old parent before being added.
        if (vp!=null){
            //如果有父容器，先从父容器中移除
            ViewGroup parent = (ViewGroup)vp;
            //从容器里移除这个 images
            parent.removeView(imageView);
        }
        container.addView(imageView);//添加到容器容器

		// 让每个view都知道自己的被点击时候的response
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(imageView, positionId);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 图片视图会被复用，这里不移除
    }
}
