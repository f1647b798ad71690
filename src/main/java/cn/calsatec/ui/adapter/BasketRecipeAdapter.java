/*
 * Feeds a basket list grouped by recipe, where each BasketRecipe is either a recipe header (type
 * 0) with a picture, a name and a remove link, or one of that recipe's materials (type 1). Rows
 * are inflated or recycled per type through holders kept in view tags, and every row reads its
 * data from the list at bind time. The remove link deletes the recipe through MaterialDbAdapter,
 * and a material click flips that material's bought flag. Both actions then send the update_basket
 * broadcast and leave the adapter's list untouched.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.model.BasketRecipe;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.RoundedImageView;

import java.util.List;

public class BasketRecipeAdapter extends BaseAdapter{
	/**
	 * These must match BasketRecipe.getType(); any other value skips both cases, and convertView
	 * is returned unchanged.
	 */
	private static final int 
		HEAD = 0, 
		CONTENT = 1;
	
	private Context context;
	private List<BasketRecipe> list;
	private MaterialDbAdapter dbAdapter;
	
	
	public BasketRecipeAdapter(Context context, List<BasketRecipe> list){
		this.context = context;
		this.list = list;
		
		// Opened in the constructor and kept for the adapter's life; every click listener writes
		// through it.
		dbAdapter = new MaterialDbAdapter(context);
		dbAdapter.open();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override  
    public int getViewTypeCount() {  
        return 2;
    }
	
	/**
	 * Keeps header and material views in separate recycle pools; BaseAdapter's default of 0 covers
	 * a position outside the list.
	 */
	@Override  
	public int getItemViewType(int position) {  
	    if (null != list && position < list.size()) {  
	        return list.get(position).getType();  
	    }   
	      
	    return super.getItemViewType(position);  
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final int lightGray = Color.parseColor("#A9A9A9"); 
		final int black = Color.BLACK;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		final BasketRecipe basketRecipe = list.get(position);
		int type = basketRecipe.getType();
		
		switch (type){
		case HEAD:
			HeadHolder headHolder;
			view = convertView;
			
			if (convertView == null){
				headHolder = new HeadHolder();
				view = inflater.inflate(R.layout.view_basket_recipe_head, null);
				headHolder.riv = (RoundedImageView)view.findViewById(R.id.riv_basket_recipe_head);
				headHolder.tvHead = (TextView)view.findViewById(R.id.tv_basket_recipe_head_recipe_name);
				headHolder.tvRemove = (TextView)view.findViewById(R.id.tv_basket_recipe_head_remove);
				
				view.setTag(headHolder);
			}else{
				headHolder = (HeadHolder)view.getTag();
			}
			
			// Captured as final so the remove listener set on this bind deletes the recipe shown
			// when the row was bound; a later bind replaces the listener.
			final String recipeId = basketRecipe.getRecipe().getId();
			// Loads the recipe's network image into the rounded view, looked up by its image id.
			ImageUtil.setWidgetNetImage(basketRecipe.getRecipe().getImageid(), headHolder.riv);
			headHolder.tvHead.setText(basketRecipe.getRecipe().getName());
			headHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is by recipe id; afterwards the adapter only broadcasts and does
					// not drop any rows from its own list.
					dbAdapter.deleteData(recipeId);
					context.sendBroadcast(new Intent("update_basket"));
				}
			});
			
			convertView = view;
			break;
			
		case CONTENT:
			ContentHolder contentHolder;
			view = convertView;
			
			if (convertView == null){
				contentHolder = new ContentHolder();
				view = inflater.inflate(R.layout.view_basket_recipe_content, null);
				contentHolder.ivContentCheck = (ImageView)view.findViewById(R.id.iv_basket_recipe_content);
				contentHolder.tvMaterialName = (TextView)view.findViewById(R.id.tv_basket_recipe_content_material_name);
				contentHolder.tvDosage = (TextView)view.findViewById(R.id.tv_basket_recipe_content_dosage);
				contentHolder.tvBlank = (TextView)view.findViewById(R.id.tv_basket_recipe_content_blank);
				
				view.setTag(contentHolder);
			}else{
				contentHolder = (ContentHolder)view.getTag();
			}
			
			//下面的name和content里的name
			final String materialName = basketRecipe.getMaterial().getName();
			final String recipeName = basketRecipe.getMaterial().getRecipeName();
			final int isBuy = basketRecipe.getMaterial().getIsBuy();
			
			// The trailing spacer appears only on the last row of the whole list, for example
			// position 9 of 10, not at the end of each recipe group.
			contentHolder.tvBlank.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
			contentHolder.ivContentCheck.setVisibility(isBuy == 0 ? View.GONE : View.VISIBLE);
			
			contentHolder.tvMaterialName.setText(basketRecipe.getMaterial().getName());
			contentHolder.tvDosage.setText(basketRecipe.getMaterial().getDosage());
			
			// Both colour and tick are set on every bind because a recycled view would otherwise
			// keep the previous material's look.
			contentHolder.tvMaterialName.setTextColor(isBuy == 0 ? black : lightGray);
			contentHolder.tvDosage.setTextColor(isBuy == 0 ? black : lightGray);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles from the flag captured at bind time: 0 writes 1 and anything else
					// writes 0, keyed by material name and recipe name.
					if (isBuy == 0)
						dbAdapter.setMaterialBought(materialName, recipeName, 1);
					else
						dbAdapter.setMaterialBought(materialName, recipeName, 0);
					context.sendBroadcast(new Intent("update_basket"));
				}
			});
			
			convertView = view;
			break;
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches a header view's picture, title and remove link; it is stored as the view's tag.
	 */
	class HeadHolder{
		RoundedImageView riv;//菜谱图片
		TextView 
			tvHead,//菜谱名
			tvRemove;//移除
	}
	
	
	
	/**
	 * Caches a material row's tick, name, dosage and spacer for reuse on recycled views.
	 */
	class ContentHolder{
		ImageView ivContentCheck;//√
		TextView 
			tvMaterialName,//材料名
			tvDosage,//用量
		
			tvBlank//列表最后一项的空白
			;
	}
}
