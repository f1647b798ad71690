/*
 * Binds SecondClassPo categories to a grid of square tiles, each showing the category's network
 * image, a fixed rounded background image and the category name. Tile size is derived from the
 * screen width when a view is first inflated. Images load through the shared ImageLoader
 * singleton, using two option sets that the adapter builds lazily and keeps.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.EcookArrayAdapter;
import cn.calsatec.bean.SecondClassPo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ClassifactionGridViewAdapter extends EcookArrayAdapter<SecondClassPo> {
	private DisplayImageOptions opt, roundopt;
	private DisplayTool displayTool = new DisplayTool();
	private Context context;
	private LayoutInflater inflater;

	private List<SecondClassPo> list;
	/**
	 * These are scratch fields reused by every getView call; gridItemWidth is only refreshed when
	 * a new view is inflated.
	 */
	private int gridItemWidth;
	private ViewHolder viewHolder;

	public ClassifactionGridViewAdapter(Context context,List<SecondClassPo> list) {
		// Passes resource 0 because getView inflates its own layout.
		super(context, 0,list);
		this.context = context;
		// Requires the context to be an Activity; any other kind of Context fails this cast.
		this.inflater = ((Activity)getContext()).getLayoutInflater();
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SecondClassPo item = getItem(position);

		if (convertView==null) {
			convertView = inflater.inflate(R.layout.classification_gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.classification_image = (ImageView)convertView.findViewById(R.id.classification_image);
			viewHolder.bottom_image = (RoundedImageView)convertView.findViewById(R.id.bottom_image);
			// The grid fits four tiles per row after taking 50 px off the screen width, truncated:
			// a 1080 px screen gives (1080 - 50) / 4.0 = 257.5, so the tiles are 257 px squares.
			gridItemWidth = (int) ((displayTool.getwScreen()-50)/4.0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridItemWidth,gridItemWidth);
			viewHolder.classification_image.setLayoutParams(params);
			viewHolder.bottom_layout = (RelativeLayout)convertView.findViewById(R.id.bottom_layout);
			// The bottom strip is half a tile high, for example 128 px for a 257 px tile.
			viewHolder.bottom_layout.getLayoutParams().height = (int) (gridItemWidth/2.0);
			viewHolder.bottom_image.setCornerRadius(10);
			viewHolder.bottom_image.setBorderWidth(0);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			
			viewHolder.bottom_image.getLayoutParams().width = gridItemWidth;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String url = "https://pic.recipesite.example/web/14541460.jpg!s3";
		// Every tile loads the same fixed image address into its bottom view, with rounded
		// corners.
		ImageLoader.getInstance().displayImage(url,viewHolder.bottom_image,getCircularDisplay());
		
		viewHolder.classification_image.setVisibility(View.GONE);
		viewHolder.classification_image.setVisibility(View.VISIBLE);
		// The placeholder is shown when the image id is null or empty.
		if(item!=null&&item.getImageid()!=null&&item.getImageid().length()>0) {
			// The address is the image id with a fixed prefix and the .jpg!m1 suffix.
			String imgUrl = "https://pic.recipesite.example/web/"+ item.getImageid() + ".jpg!m1";
			ImageLoader.getInstance().displayImage(imgUrl,viewHolder.classification_image,getRoundDisplay());
		} else {
			// A null address makes the loader show the empty-address drawable, so a recycled tile
			// does not keep the previous category's picture.
			ImageLoader.getInstance().displayImage(null,viewHolder.classification_image,getRoundDisplay());
		}
		viewHolder.title.setText(item.getName());
		
		return convertView;
	}

	/**
	 * Built on first use and then reused; it caches images in memory and on disk, rounds corners
	 * by 10, and uses one drawable for the loading, empty and failed states.
	 */
	public DisplayImageOptions getCircularDisplay(){
		if(opt==null)
			opt=  new DisplayImageOptions.Builder().
				showStubImage(R.drawable.recepe_mask_class).
				showImageForEmptyUri(R.drawable.recepe_mask_class).
				showImageOnFail(R.drawable.recepe_mask_class).
				cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
		return opt;
	}

	/**
	 * Builds the same settings as getCircularDisplay, but keeps them in its own field so the two
	 * can be changed independently.
	 */
	public DisplayImageOptions getRoundDisplay(){
		if(roundopt==null)
			roundopt=  new DisplayImageOptions.Builder().
				showStubImage(R.drawable.recepe_mask_class).
				showImageForEmptyUri(R.drawable.recepe_mask_class).
				showImageOnFail(R.drawable.recepe_mask_class).
				cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(10)).build();
		return roundopt;	
	}
	
	private class ViewHolder {
		//标题
		private TextView title;

		private RelativeLayout bottom_layout;
		private RoundedImageView bottom_image;
		private ImageView classification_image;

	}
}
