/*
 * Shows a list of image URLs as rounded, center-cropped square thumbnails 200dp on each side,
 * loaded through ImageUtil. getView inflates a new video_show layout on every call but keeps it
 * only for new rows. For recycled rows it takes the existing row from the tag, which holds the row
 * view itself.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imgUrlList;
	private DisplayTool displayTool;

	public VideoAdapter(Context context, ArrayList<String> imgUrlList) {
		this.context = context;
		this.imgUrlList = imgUrlList;
		displayTool = new DisplayTool(context);
	}

	@Override
	public int getCount() {

		// imgUrlList must be non-null here.
		return imgUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == imgUrlList) {
			return null;
		} else {
			return imgUrlList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String urlStr = imgUrlList.get(position);
		View view = View.inflate(context, R.layout.video_show, null);
		RoundedImageView image = (RoundedImageView) view
				.findViewById(R.id.video_view);
		int width = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3;
		int imageW = displayTool.dip2px(200);
		// Size, crop and corner radius are set only when a row is first created; a recycled row
		// keeps them.
		if (convertView == null) {
			image.setLayoutParams(new RelativeLayout.LayoutParams(imageW,
					imageW));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setCornerRadius(displayTool.dip2px(5));
			// The row stores itself as its tag, so getTag() in the else branch returns the
			// recycled row.
			view.setTag(view);
			convertView = view;
		} else {
			view = (View) convertView.getTag();
			// load into the recycled row's image, not the freshly inflated one
			image = (RoundedImageView) view.findViewById(R.id.video_view);
		}
		// Loads the URL into the chosen row's image, requested at the same 200dp size the view was
		// given.
		ImageUtil.setWidgetNetImageWithSize(urlStr, imageW, image, true);

		return convertView;
	}

}
