/*
 * Shows photos full-screen in a pager, one inflated page per path, where each path is either a web
 * URL or a local file. instantiateItem builds the page, loads the photo with Glide, adds the page
 * to the container and returns the page view itself as its key; isViewFromObject and destroyItem
 * both rely on that identity. Tapping a photo closes the screen only when the adapter was built
 * with a PhotoPickerActivity that is not already finishing.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.calsatec.R;
import cn.calsatec.ui.activities.PhotoPickerActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> paths = new ArrayList<>();

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.mContext = context;
        this.paths = paths;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.picker_item_pager, container, false);
        final ImageView imageView = view.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        Uri uri;
        // Any path beginning with "http", including "https", is parsed as a URI; anything else is
        // treated as a file system path.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // Glide first shows a thumbnail at 10% of full size, and the decoded image is capped at
        // 800 by 800 pixels.
        Glide.with(mContext)
                .load(uri)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800, 800)
                .placeholder(R.mipmap.picker_pic_default)
                .error(R.drawable.picker_broken_image_black_48dp)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof PhotoPickerActivity) {
                    if (!((Activity) mContext).isFinishing())
                        ((Activity) mContext).onBackPressed();
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged, so changes to paths appear on screen.
        return POSITION_NONE;
    }
}
