/*
 * Drives a ListView that mixes recipe rows and native ads in one list of Objects. getItemViewType
 * puts SpecialRecipePo items in the content type and everything else in the ad type, so the
 * ListView recycles each kind of row separately. That lets each branch of getView trust the holder
 * it finds in convertView's tag. Recipes are copied into a RecipeBean for RecipeHolder.refreshUI.
 * Tapping a recipe opens NewRecipDetail and logs an analytics event. In edit mode a delete icon
 * asks for confirmation and then removes that item from the shared list.
 */
package cn.calsatec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;
import cn.calsatec.R;
import cn.calsatec.bean.RecipeBean;
import cn.calsatec.bean.UserBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.view.viewholder.RecipeHolder;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SpecialDetailRecyclerAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list itself; setData and deletion change it in place, so the caller
     * sees those changes too.
     */
    private List<Object> homeItemList;
    private static final int TYPE_AD = 0;
    private static final int TYPE_CONTENT = 1;
    private boolean isEdit = false;

    public SpecialDetailRecyclerAdapter(Context context,List<Object> homeItemList, boolean isEdit) {
        this.context = context;
        this.homeItemList = homeItemList;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return  null == homeItemList ? 0
                : homeItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover TYPE_AD (0) and TYPE_CONTENT (1), because ListView expects every view type to
        // lie in [0, getViewTypeCount()).
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        Object item = homeItemList.get(position);
        if (item instanceof SpecialRecipePo){
            return TYPE_CONTENT;
        }
        return TYPE_AD;
    }
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        Object item = homeItemList.get(position);
        if (item instanceof SpecialRecipePo){
            final SpecialRecipePo _home = (SpecialRecipePo) item;
            // A new RecipeBean is built on every bind; RecipeHolder.refreshUI works from that bean
            // rather than the SpecialRecipePo.
            RecipeBean recipeBean = new RecipeBean();
            recipeBean.setId(_home.getId());
            recipeBean.setInfos(_home.getInfos());
            recipeBean.setDescription(_home.getDescription());
            recipeBean.setImageid(_home.getImageid());
            recipeBean.setName(_home.getName());
            if (_home.getUser() != null){
                recipeBean.setUser(_home.getUser());
            }
            else {
                // A placeholder user with empty id, nickname and image is substituted so refreshUI
                // always receives a non-null user.
                UserBean userBean = new UserBean();
                userBean.setId("");
                userBean.setNickname("");
                userBean.setImageid("");
                recipeBean.setUser(userBean);
            }
            final RecipeHolder recipeHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_special, null);
                // The holder takes the type of the item the row was first created for; a recycled
                // row keeps this holder, and so that type, for later items.
                recipeHolder = new RecipeHolder(parent.getContext(),convertView, _home.getType());
                convertView.setTag(recipeHolder);
            } else {
                recipeHolder = (RecipeHolder) convertView.getTag();
            }
            recipeHolder.refreshUI(recipeBean);
            // isEdit is fixed when the adapter is built, and only the editing case changes the
            // icon's visibility here.
            if(isEdit){
                recipeHolder.delete_image.setVisibility(View.VISIBLE);
            }
            // Listeners are reattached on every bind so a recycled row captures its current
            // position and item instead of the ones it was first bound to.
            recipeHolder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecipeDialog(position);
                }
            });
            recipeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the id into a String, whatever its type, before
                    // it is passed as the "_id" extra.
                    String recipeId = "" + _home.getId();
                    Intent intent = new Intent(context, NewRecipDetail.class);
                    intent.putExtra("_id", recipeId);
                    intent.putExtra("recipetype", _home.getType());
                    intent.putExtra("recipeimageid", _home.getImageid());
                    intent.putExtra("recipename", _home.getName());
                    context.startActivity(intent);
                    // Each recipe tap is logged to Umeng as "recipe_clicked" with type
                    // "collection_sort".
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "collection_sort");
                    MobclickAgent.onEvent(context, "recipe_clicked", map);
                }
            });
        } else if (item instanceof ADSuyiNativeAdInfo){
            final  CustomADViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_ad, null);
                holder = new CustomADViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CustomADViewHolder) convertView.getTag();
            }
            ADSuyiNativeAdInfo adInfo = (ADSuyiNativeAdInfo) item;
            // Only native express ads are rendered into the container; other ad info objects get
            // the inflated or recycled row as it is.
            if(adInfo.isNativeExpress()){
                ADSuyiNativeExpressAdInfo expressAdInfo = (ADSuyiNativeExpressAdInfo) adInfo;
                View adView = expressAdInfo.getNativeExpressAdView(holder.container);
                ADSuyiViewUtil.addAdViewToAdContainer(holder.container, adView);
                expressAdInfo.render(holder.container);
            }
        }

        return convertView;
    }

    /**
     * Used only as a tag object holding the ad container; it extends RecyclerView.ViewHolder,
     * whose constructor needs a non-null itemView.
     */
    class CustomADViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public CustomADViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Replaces the contents of the shared list in place, then redraws the list.
     */
    public void setData(List<SpecialRecipePo> data) {
        homeItemList.clear();
        homeItemList.addAll(data);
        notifyDataSetChanged();

    }

    /**
     * The position is captured when the row is bound. After a removal, notifyDataSetChanged
     * rebinds the rows so their delete listeners pick up the shifted positions. removal uses
     * remove(int), deleting by slot.
     */
    protected void deleteRecipeDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除该菜谱吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        homeItemList.remove(position);
                        notifyDataSetChanged();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
