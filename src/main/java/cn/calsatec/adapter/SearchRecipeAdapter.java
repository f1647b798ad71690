/*
 * Shows recipe search results as list rows. Each row gets a highlighted title, a thumbnail, like
 * and collection counts, the author's nickname and a video badge. getView reuses row views through
 * a ViewHolder kept in the view's tag. It stores that holder in the shared viewHolder field and
 * only then calls setRepiceDetail, which reads that field. So the field must be assigned before
 * any binding happens.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class SearchRecipeAdapter extends EcookArrayAdapter<SpecialRecipePo> {
	private boolean isShowState = false;
	/**
	 * Holds the holder of the row being bound right now; setRepiceDetail reads this field instead
	 * of taking the holder as a parameter.
	 */
	private ViewHolder viewHolder;
	private DisplayTool displayTool = new DisplayTool();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.color.cccccc).showImageForEmptyUri(R.color.cccccc)
			.showImageOnFail(R.color.cccccc).cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(displayTool.dip2px(20)))
			.build();
	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * constructor's context here. That context must be an Activity, or construction fails with a
	 * ClassCastException.
	 */
	private LayoutInflater inflater = ((Activity) this.getContext())
			.getLayoutInflater();
	private Map<String, UserWeiboPo> map;
	List<SpecialRecipePo> searchBeans;

	public SearchRecipeAdapter(Context context,
			List<SpecialRecipePo> searchBeans,
			Map<String, UserWeiboPo> userWeiboPo) {
		super(context, 0, searchBeans);
		this.searchBeans = searchBeans;
		this.map = userWeiboPo;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		// getCount reports 0 in this case, so the list should not ask for rows; if it does, the
		// incoming view, possibly null, is returned as is.
		if (null == searchBeans || searchBeans.size() == 0) {
			return view;
		}
		// A position past the end of the list lands in the catch below and returns the incoming
		// view unbound.
		try {
			final SpecialRecipePo info = searchBeans.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.new_search_recipe_item, null);
				viewHolder = new ViewHolder();
				viewHolder.isshowView = (TextView) view
						.findViewById(R.id.isShowState);
				viewHolder.imageView = (RoundedImageView) view
						.findViewById(R.id.firstPageImage);
				viewHolder.videoImage = (ImageView) view
						.findViewById(R.id.videostop);
				viewHolder.title = (TextView) view.findViewById(R.id.name);
				viewHolder.username = (TextView) view
						.findViewById(R.id.user_name);
				viewHolder.collection = (TextView) view
						.findViewById(R.id.collection);
				viewHolder.enjoy = (TextView) view.findViewById(R.id.enjoy);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (isShowState) {
				viewHolder.isshowView.setVisibility(View.VISIBLE);
			}
			// Resets the thumbnail to the grey placeholder so a recycled row doesn't show the
			// previous recipe's image while loading, or when this recipe has no imageid.
			viewHolder.imageView.setImageResource(R.color.cccccc);
			viewHolder.imageView.setCornerRadius(10f);
			viewHolder.imageView.setBorderWidth(0f);
			setRepiceDetail(view, info, activity);
		} catch (IndexOutOfBoundsException e) {
			return view;
		}
		return view;
	}

	private class ViewHolder {
		private TextView isshowView;
		private TextView username;
		private TextView title;
		private TextView collection;
		private TextView enjoy;
		private RoundedImageView imageView;
		private ImageView videoImage;
	}

	@Override
	public int getCount() {
		return null == searchBeans ? 0 : searchBeans.size();

	}

	private void setRepiceDetail(View view, SpecialRecipePo info,
			Context context) {
		if (info.getName() != null && info.getName().length() > 0) {
			// Search hits are marked with "ecook" … "/ecook". Closers are replaced first because
			// "/ecook" contains "ecook"; the other order would turn each closer into "/<font …>".
			// Example: "ecook鸡蛋/ecook汤" becomes "<font color="#535353">鸡蛋</font>汤".
			String nameWithCloseTags = info.getName().replace("/ecook", "</font>");
			String nameHtml = nameWithCloseTags.replace("ecook",
					"<font color=\"" + "#535353" + "\">");
			Spanned recepieName = Html.fromHtml(nameHtml);
			viewHolder.title.setText(recepieName);
		}
		if (info != null && info.getImageid() != null
				&& info.getImageid().length() > 0) {
			// The image is requested at 85dp, converted to pixels for this screen.
			ImageUtil.setWidgetNetImageWithSize(info.getImageid(),
					displayTool.dip2px(85), viewHolder.imageView, true);
		}
		// getInfos() must be non-null; a NullPointerException here is not caught by the
		// IndexOutOfBoundsException handler in getView.
		viewHolder.enjoy.setText(info.getInfos().getLikeCount());
		viewHolder.collection.setText(info.getInfos().getCollectionCount());
		if (info.getUser() != null) {
			viewHolder.username.setText(info.getUser().getNickname());
		} else {
			// Clears the name explicitly so a recycled row doesn't keep the previous author's
			// nickname.
			viewHolder.username.setText("");
		}
		// Both branches set visibility because a recycled row may still show the badge from its
		// previous item.
		if (info.getInfos().isHasVideo()) {
			viewHolder.videoImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.videoImage.setVisibility(View.GONE);
		}
	}

}
