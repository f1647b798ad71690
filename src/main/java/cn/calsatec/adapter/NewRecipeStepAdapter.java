/*
 * Shows a recipe's steps as list rows of two kinds: numbered step rows and a single load-more row.
 * The row kind comes from each StepPo's type and must equal NORMAL_ITEM or LOAD_MORE_ITEM, since
 * getViewTypeCount declares two. Step rows show an optional image at the fixed height passed to
 * the constructor, a "n/total" counter and the step text. Taps are forwarded to an optional
 * OnRecipeItemClickListener: a step tap passes its 1-based number as text, and a load-more tap
 * asks the host to expand.
 */
package cn.calsatec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.StepPo;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description: 新的菜谱详情步骤列表Adapter
 */
public class NewRecipeStepAdapter extends BaseAdapter {

	private final List<StepPo> stepList;
	private final int height;
	private OnRecipeItemClickListener onRecipeItemClickListener;
	/**
	 * Total step count used in the counter and the load-more text; it can exceed the list size
	 * when only part of the steps is listed.
	 */
	private int totalSteps;

	public List<StepPo> getStepList() {
		return stepList;
	}

	public interface OnRecipeItemClickListener {
		/**
		 * Receives the tapped step's 1-based number as shown on screen, e.g. "3" for the third
		 * row.
		 */
		void onRecipeItemClick(String position);

		void onRecipeLoadMoreClick();
	}

	public NewRecipeStepAdapter(List<StepPo> list, int imageHeight, int totalSteps) {
		this.stepList = list;
		this.height = imageHeight;
		this.totalSteps = totalSteps;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, though the other lookups do not check for null.
		return stepList == null ? 0 : stepList.size();
	}

	@Override
	public Object getItem(int position) {
		return stepList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView uses this value to pick the recycled view pool, so a row only receives a
		// convertView built for its own kind.
		return stepList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StepPo po = stepList.get(position);
		int itemViewType = getItemViewType(position);
		if (itemViewType == NORMAL_ITEM) {
			NewRecipeHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_detail_steps_layout, null);
				holder = new NewRecipeHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (NewRecipeHolder) convertView.getTag();
			}

			// Rows without an image id hide the image; otherwise the height is forced to the
			// constructor value before loading, so rows keep their size while the image downloads.
			if (po.getImageid() != null && po.getImageid().length() > 0) {
				holder.image.setVisibility(View.VISIBLE);
				String imageUrl = "http://images.example/web/"	+ po.getImageid()+".jpg!m720";
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
				ll.height = height;
				holder.image.setLayoutParams(ll);
				ImageLoader.getInstance().displayImage(imageUrl, holder.image, ImageUtil.getDisplayImageOptions());
			} else {
				holder.image.setVisibility(View.GONE);
			}
			// Position 2 with 8 total steps shows "3" and "/8".
			holder.numid.setText(""+(position+1));
			holder.numidTotal.setText("/"+totalSteps);
			holder.details.setText(po.getDetails());
			final NewRecipeHolder finalHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the number from the view at tap time, so a recycled row reports the
					// step it currently shows.
					String position = finalHolder.numid.getText().toString();
					// The listener is checked on each tap, so it may be set after rows are bound.
					if (onRecipeItemClickListener != null) {
						onRecipeItemClickListener.onRecipeItemClick(position);
					}
				}
			});
		} else if (itemViewType == LOAD_MORE_ITEM) {
			LoadMoreRecipeHolder loadHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_detail_steps_load_more_layout, null);
				loadHolder = new LoadMoreRecipeHolder(convertView);
				convertView.setTag(loadHolder);
			} else {
				loadHolder = (LoadMoreRecipeHolder) convertView.getTag();
			}
			// The load-more row states the full totalSteps count, not the number of rows listed.
			loadHolder.tvMoreDesc.setText("点击查看"+totalSteps+"个详细步骤");
			loadHolder.llLoadMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecipeItemClickListener != null) {
						onRecipeItemClickListener.onRecipeLoadMoreClick();
					}
				}
			});
		}

		return convertView;
	}

	public void setOnRecipeItemClickListener(OnRecipeItemClickListener onRecipeItemClickListener) {
		this.onRecipeItemClickListener = onRecipeItemClickListener;
	}

	/**
	 * Caches the step row's child views so recycled rows skip the lookups.
	 */
	public static class NewRecipeHolder {
		private final RoundedImageView image;
		private final TextView numid;
		private final TextView numidTotal;
		private final TextView details;

		public NewRecipeHolder(View convertView) {
			image = (RoundedImageView) convertView.findViewById(R.id.image);
			numid = (TextView) convertView.findViewById(R.id.numid);
			numidTotal = (TextView) convertView.findViewById(R.id.numid_total);
			details = (TextView) convertView.findViewById(R.id.details);
		}
	}

	public static class LoadMoreRecipeHolder {
		private final LinearLayout llLoadMore;
		private final TextView tvMoreDesc;

		public LoadMoreRecipeHolder(View convertView) {
			llLoadMore = (LinearLayout) convertView.findViewById(R.id.ll_load_more);
			tvMoreDesc = (TextView) convertView.findViewById(R.id.tv_desc);
		}
	}

	public static final int NORMAL_ITEM = 0;
	public static final int LOAD_MORE_ITEM = 1;
}
