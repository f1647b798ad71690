/*
 * Binds special recipes to grid cells that each show a square image, a title and an optional
 * delete marker. getView inflates the item layout only for a cell with no view to reuse, caches
 * its child views in a ViewHolder kept as the view tag, sizes the image, loads it by id through
 * the shared ImageLoader, and shows the delete marker from a map keyed by position.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.adapter.EcookArrayAdapter;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.util.DisplayTool;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SpecialGridViewAdapter extends EcookArrayAdapter<SpecialRecipePo> {

	private Context context;
	/**
	 * Reassigned on every getView call, so it is only meaningful for the cell being bound at that
	 * moment.
	 */
	private ViewHolder viewHolder;
	private List<SpecialRecipePo> list;
	private DisplayTool displayTool = new DisplayTool();
	private Map<String, Boolean> isDelete;
	/**
	 * Runs after the super constructor has stored the context, and requires that context to be an
	 * Activity, or the cast throws.
	 */
	private LayoutInflater inflater = ((Activity) getContext()).
			getLayoutInflater();

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param list
	 */
	public SpecialGridViewAdapter(Context context, List<SpecialRecipePo> list) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
	}

	/**
	 * getView reads the given map each time it binds a cell, so changes to the map show once the
	 * grid redraws.
	 */
	public SpecialGridViewAdapter(Context context, List<SpecialRecipePo> list,
			Map<String, Boolean> isDel) {
		super(context, 0, list);
		this.context = context;
		this.list = list;
		this.isDelete = isDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialRecipePo recipe = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.special_gridview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.recipeImage = (ImageView) convertView
					.findViewById(R.id.recipe_image);
			viewHolder.recipeTitle = (TextView) convertView
					.findViewById(R.id.recipe_title);
			viewHolder.delete_image = (ImageView) convertView
					.findViewById(R.id.delete_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 分辨率
		ViewGroup.LayoutParams para;
		para = viewHolder.recipeImage.getLayoutParams();
		// For example, if getwScreen returns 1080, the width is (1080 - 50) / 3.0 = 343.33,
		// truncated to 343.
		int width = (int) ((displayTool.getwScreen() - 50) / 3.0);
		para.width = width;
		para.height = width;

		// 菜谱图片
		if (recipe != null) {
			if (recipe.getImageid() != null && recipe.getImageid().length() > 0) {
				String imageUrl = "https://images.recipes.example/web/" + recipe.getImageid()
						+ ".jpg!s4";
				ImageLoader.getInstance().displayImage(imageUrl,
						viewHolder.recipeImage, this.getDisplayImageOptions());
			} else {
				// Cancels any pending load on a reused view so an earlier item's image cannot
				// arrive after the view is cleared.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.recipeImage);
				viewHolder.recipeImage.setImageDrawable(null);
			}
		}

		// Keys are the position as a decimal string, such as "3"; a null map, a missing key or
		// false hides the marker.
		if (isDelete != null && isDelete.get("" + position) != null
				&& isDelete.get("" + position) == true) {
			viewHolder.delete_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delete_image.setVisibility(View.GONE);
		}
		// 菜谱名称
		viewHolder.recipeTitle.setText(recipe.getName());

		return convertView;
	}

	private class ViewHolder {
		private ImageView recipeImage;
		private TextView recipeTitle;
		private ImageView delete_image;
	}

}
