/*
 * Shows the recipes of an album and binds every entry as a recipe through a RecipeHolder. Each row
 * copies its entry into a RecipeBean and fills in an empty user when none is set. Tapping a row
 * opens the recipe detail screen and logs an analytics event. In edit mode the delete icon is
 * shown, and confirming the dialog removes the entry from the list passed in, which the adapter
 * edits in place.
 */
package cn.calsatec.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calsatec.R;
import cn.calsatec.bean.RecipeBean;
import cn.calsatec.bean.UserBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.view.viewholder.RecipeHolder;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 专辑中的菜谱列表adapter
 */
public class SpecialDetailAdapter extends BaseAdapter {

	private final static int SPECIAL = 1;
	private final static int RECIPE = 0;
	private final static int VIDEO_RECIPE = 2;
	private final static int TALK_SHOW = 3;

	private Context context;
	private List<SpecialRecipePo> homeItemList;

	/**
	 * Set once in the constructor; decides whether rows show the delete icon.
	 */
	private boolean isEdit = false;

	public SpecialDetailAdapter(Context context,List<SpecialRecipePo> list,boolean isEdit) {
		this.context = context;
		this.homeItemList = list;
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return homeItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeItemList == null ? null : homeItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports type 0, so all rows share one recycled view pool even though four
		// types are declared.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 所有条目一律按照菜谱处理
		final SpecialRecipePo homeItem = homeItemList.get(position);
		RecipeBean bean = new RecipeBean();
		bean.setId(homeItem.getId());
		bean.setInfos(homeItem.getInfos());
		bean.setDescription(homeItem.getDescription());
		bean.setImageid(homeItem.getImageid());
		bean.setName(homeItem.getName());
		// A missing user is replaced by one with an empty id, nickname and image id, so the bean
		// always carries a user object.
		if (homeItem.getUser() != null) {
			bean.setUser(homeItem.getUser());
		} else{
			UserBean userBean = new UserBean();
			userBean.setId("");
			userBean.setNickname("");
			userBean.setImageid("");
			bean.setUser(userBean);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// The holder is created once per inflated view and stored as its tag; recycled views reuse
		// it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_home_special, null);
			RecipeHolder holder = new RecipeHolder(context, convertView,0);
			convertView.setTag(holder);
		}
		RecipeHolder recipeHolder = (RecipeHolder) convertView.getTag();
		recipeHolder.refreshUI(bean);
		if(isEdit){
			recipeHolder.delete_image.setVisibility(View.VISIBLE);
		}
		recipeHolder.delete_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at this bind; the full refresh after a delete rebinds
				// every row with its new position.
				deleteRecipeDialog(position);
			}
		});
		recipeHolder.setOnItemClickListener(new RecipeHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View v) {
				// The detail screen gets the id as a string under "_id", and the analytics event
				// carries type "collection_sort".
				String id =  homeItem.getId()+"";
				Intent intent = new Intent(context, NewRecipDetail.class);
				intent.putExtra("_id", id);
				context.startActivity(intent);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "collection_sort");
				MobclickAgent.onEvent(context, "recipe_clicked", map);
			}
		});
		return convertView;
	}

	/**
	 * 更新数据
	 * @param list
     */
	public void setData(List<SpecialRecipePo> list) {
		// Passing the adapter's own list here would empty it with clear() before addAll.
		homeItemList.clear();
		homeItemList.addAll(list);
		notifyDataSetChanged();
	}

	protected void deleteRecipeDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除该菜谱吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Removal happens only after the user confirms; cancel just dismisses the dialog.
				homeItemList.remove(position);
				notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
