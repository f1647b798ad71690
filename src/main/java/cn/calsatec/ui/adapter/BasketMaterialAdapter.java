/*
 * Feeds a shopping-basket list in which each BasketMaterial row is either a header (type 0) or a
 * material line (type 1), choosing layout and holder by that type so recycled views match their
 * row. Header rows show a name, with a tick when the database reports every material of that name
 * as bought. Content rows show the material name, recipe and dosage, greyed and ticked once
 * bought. Clicking either kind of row flips its bought flag through the shared MaterialDbAdapter
 * and sends an update_basket broadcast. The adapter neither edits its list nor calls
 * notifyDataSetChanged itself.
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
import cn.calsatec.model.BasketMaterial;

import java.util.List;

public class BasketMaterialAdapter extends BaseAdapter{
	/**
	 * These must equal the values BasketMaterial.getType() returns, since getView switches on them
	 * and getViewTypeCount reports exactly two kinds; a type outside 0 and 1 matches no case, and
	 * the incoming convertView is returned as it came.
	 */
	private static final int 
		HEAD = 0,
		CONTENT = 1;
	
	private Context context;
	private List<BasketMaterial> list;
	private MaterialDbAdapter dbAdapter;
	
	
	public BasketMaterialAdapter(Context context, List<BasketMaterial> list){
		this.context = context;
		this.list = list;
		
		// Opened once per adapter and kept for its whole life; every row's click listener writes
		// through it, and each header bind queries it.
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
	 * Hands the model's type to the list so a header view is only recycled into another header; a
	 * position outside the list falls back to BaseAdapter's default of 0.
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
		// Bought rows use this grey and unbought rows use black; both values are recomputed on
		// every bind.
		final int lightGray = Color.parseColor("#A9A9A9"); 
		final int black = Color.BLACK;
		
		final BasketMaterial basketMaterial = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		int type = basketMaterial.getType();
		
		switch (type){
		case HEAD:
			HeadHolder headHolder;
			
			if (convertView == null){
				headHolder = new HeadHolder();
				convertView = inflater.inflate(R.layout.view_basket_material_head, null);
				headHolder.ivHeadCheck = (ImageView)convertView.findViewById(R.id.iv_basket_material_check);
				headHolder.tvHead = (TextView)convertView.findViewById(R.id.tv_basket_material_head);
				
				convertView.setTag(headHolder);
			}else{
				headHolder = (HeadHolder)convertView.getTag();
			}
			
			//下面的name和head里的name
			final String name = basketMaterial.getMaterialHead().getName();
			final int headIsBuy = basketMaterial.getMaterialHead().getIsBuy();
			
			// The tick and the colour follow this database query, while the click toggle below
			// follows the header model's own isBuy flag, so the two come from different sources.
			final boolean thisMaterialAllBought = dbAdapter.isThisMaterialAllBought(name);
			headHolder.ivHeadCheck.setVisibility(thisMaterialAllBought ? View.VISIBLE : View.GONE);
			headHolder.tvHead.setTextColor(thisMaterialAllBought ? lightGray : black);
			headHolder.tvHead.setText(basketMaterial.getMaterialHead().getName());

			// Each bind replaces the listener, so a recycled view always acts on the row it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the opposite of the flag captured at bind time: 0 becomes 1 and any
					// other value becomes 0, using the overload that takes the name alone.
					if (headIsBuy == 0)
						dbAdapter.setMaterialBought(name, 1);
					else
						dbAdapter.setMaterialBought(name, 0);
					// The broadcast is the only notification; nothing in this adapter reloads or
					// changes the list.
					context.sendBroadcast(new Intent("update_basket"));
				}
			});
			
			break;
			
		case CONTENT:
			ContentHolder contentHolder;
			view = convertView;
			
			if (convertView == null){
				contentHolder = new ContentHolder();
				view = inflater.inflate(R.layout.view_basket_material_content, null);
				contentHolder.ivContentCheck = (ImageView)view.findViewById(R.id.iv_basket_material_content);
				contentHolder.tvMaterialName = (TextView)view.findViewById(R.id.tv_basket_material_content_material_name);
				contentHolder.tvRecipeName = (TextView)view.findViewById(R.id.tv_basket_material_content_recipe_name);
				contentHolder.tvDosage = (TextView)view.findViewById(R.id.tv_basket_material_content_dosage);
				contentHolder.tvBlank = (TextView)view.findViewById(R.id.tv_basket_material_content_blank);
				
				view.setTag(contentHolder);
			}else{
				contentHolder = (ContentHolder)view.getTag();
			}
			
			// Only the final row of the whole list shows the spacer: with 5 rows, only position 4
			// matches size() - 1.
			contentHolder.tvBlank.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
			
			contentHolder.ivContentCheck.setVisibility(basketMaterial.getMaterialContent().getIsBuy() == 0 ? View.GONE : View.VISIBLE);
			contentHolder.tvMaterialName.setText(basketMaterial.getMaterialContent().getName());
			contentHolder.tvRecipeName.setText("("+ basketMaterial.getMaterialContent().getRecipeName() +")");
			contentHolder.tvDosage.setText(basketMaterial.getMaterialContent().getDosage());

			
			//下面的name和content里的name
			final String materialName = basketMaterial.getMaterialContent().getName();
			final String recipeName = basketMaterial.getMaterialContent().getRecipeName();
			final int isBuy = basketMaterial.getMaterialContent().getIsBuy();
			
			// Each branch sets all three colours because a recycled view would otherwise keep the
			// previous row's colours.
			if (isBuy == 1){//已购买,显示为灰色
				contentHolder.tvMaterialName.setTextColor(lightGray);
				contentHolder.tvRecipeName.setTextColor(lightGray);
				contentHolder.tvDosage.setTextColor(lightGray);
			}else{//未购买,显示为黑色
				contentHolder.tvMaterialName.setTextColor(black);
				contentHolder.tvRecipeName.setTextColor(black);
				contentHolder.tvDosage.setTextColor(black);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same toggle as the header, but this overload also receives the recipe name
					// along with the material name.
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
	 * Caches a header view's tick and title so that recycled header views skip findViewById; it is
	 * stored as the view's tag.
	 */
	class HeadHolder{
		ImageView ivHeadCheck;//√
		TextView tvHead;//主料 or 辅料
	}
	
	
	
	/**
	 * Caches a content view's widgets, stored as its tag, so a recycled content view is rebound
	 * without lookups.
	 */
	class ContentHolder{
		ImageView ivContentCheck;//√
		TextView 
			tvMaterialName,//材料名
			tvRecipeName,//菜谱名
			tvDosage,//用量
		
			tvBlank//列表最后一项的空白
			;
	}
}
