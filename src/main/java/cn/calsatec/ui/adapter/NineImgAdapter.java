/*
 * Renders a list of image URLs as square, rounded-corner grid cells, sizing each cell by how many
 * images there are and loading each picture through ImageUtil at that size. getView works out the
 * cell size, reuses or builds a RoundedImageView, and starts the image load. If a listener is
 * registered, it also forwards clicks along with the whole URL list and the cell's position. The
 * listener must be set before cells are bound, because getView attaches click handlers only when
 * one is present.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.calsatec.R;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;
import cn.calsatec.widget.SquareItemLayout;

import java.util.ArrayList;

public class NineImgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imgUrlList;
    private DisplayTool displayTool;

    public NineImgAdapter(Context context, ArrayList<String> imgUrlList) {
        this.context = context;
        this.imgUrlList = imgUrlList;
        displayTool = new DisplayTool(context);
    }

    private OnNineImgItemClickListener onNineImgItemClickListener;

    public interface OnNineImgItemClickListener {
        void onItemClick(View view, ArrayList<String> imgUrlList, int position);
    }

    public void setOnNineImgItemClickListener(OnNineImgItemClickListener onNineImgItemClickListener) {
        this.onNineImgItemClickListener = onNineImgItemClickListener;
    }

    @Override
    public int getCount() {
        return imgUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrlList == null ? null : imgUrlList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoundedImageView imageView;
        View view;
        String imgUrl = imgUrlList.get(position);
        int size = imgUrlList.size();
        // The default cell is a third of the screen width left after 120dp is reserved. For
        // example, on a 1080-pixel screen where dip2px(120) gives 360, each cell is (1080 - 360) /
        // 3 = 240 pixels. A single image gets 200dp instead, and two to four images get 100dp
        // each.
        int imageSize = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3;
        if (size == 1) {
            imageSize = displayTool.dip2px(200);
        } else if (size == 2 || size == 3 || size == 4) {
            imageSize = displayTool.dip2px(100);
        }
        if (convertView == null) {
            imageView = new RoundedImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(displayTool.dip2px(5));
            // The view is its own tag, so a recycled convertView gives the same RoundedImageView
            // back through getTag.
            imageView.setTag(imageView);
            view = imageView;
        } else {
            // Layout size and corner radius are applied only when a cell is first created; a
            // recycled cell keeps them, and only the image request below uses the newly computed
            // size.
            imageView = (RoundedImageView) convertView.getTag();
            view = convertView;
        }
        ImageUtil.setWidgetNetImageWithSize(imgUrl, imageSize, imageView, true);
        if (onNineImgItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured when this cell was bound, and the listener
                    // receives the adapter's own URL list rather than a copy.
                    onNineImgItemClickListener.onItemClick(view, imgUrlList, position);
                }
            });
        }
        return view;
    }

    class GridImg {
        SquareItemLayout llItem;
        RoundedImageView imageView;

        GridImg(View v, int padding) {
            if (v != null) {
                llItem = (SquareItemLayout) v.findViewById(R.id.ll_grid_item);
                imageView = (RoundedImageView) v.findViewById(R.id.iv_grid_img_item);
            }
        }
    }
}
