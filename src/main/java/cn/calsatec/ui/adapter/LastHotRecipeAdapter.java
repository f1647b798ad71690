/*
 * Feeds a RecyclerView list of hot recipes mixed with ad slots. getItemViewType reads each
 * wrapper's item type or its recipe's own type, and onCreateViewHolder picks a layout and holder
 * for that code. onBindViewHolder fills recipe rows by copying the recipe data into a RecipeBean
 * that RecipeHolder can display. Recipe rows open NewRecipDetail on click. setData replaces the
 * list contents in place and redraws every row.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.ADSpecialRecipePo;
import cn.calsatec.bean.RecipeBean;
import cn.calsatec.bean.UserBean;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.DensityUtil;
import cn.calsatec.view.viewholder.CollectionHolder;
import cn.calsatec.view.viewholder.RecipeHolder;

import java.util.List;

public class LastHotRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ADSpecialRecipePo> homeItemList;
    private Context context;

    /**
     * View type codes. Here the recipe's type is used as is, unlike HomeAdapter, which subtracts
     * one. Ad wrappers get 1074 from getItemViewType instead of AD.
     */
    private static final int RECIPE = 0, SPECIAL = 1, VIDEO_RECIPE = 2, TALK_SHOW = 3, AD = 4;

    public LastHotRecipeAdapter(Context context, List<ADSpecialRecipePo> data) {
        this.context = context;
        this.homeItemList = data;
    }

    @Override
    public int getItemCount() {

        return homeItemList == null ? 0 : homeItemList.size();
    }

    /**
     * Clears and refills the list passed to the constructor, then redraws every row.
     */
    public void setData(List<ADSpecialRecipePo> data) {
        homeItemList.clear();
        homeItemList.addAll(data);
        this.notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only RECIPE, VIDEO_RECIPE, TALK_SHOW and 1074 produce a content holder. Any other type
        // gets an empty view that is not bound.
        RecyclerView.ViewHolder viewHolder = null;
        View contentView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        int type = viewType;
        switch (type) {
            case RECIPE:
            case VIDEO_RECIPE:
                // Plain and video recipes share one layout. The view type is passed on to
                // RecipeHolder.
                contentView = inflater.inflate(R.layout.view_home_special, null);
                RecipeHolder recipeHolder = new RecipeHolder(context, contentView,type);

                viewHolder = recipeHolder;
                break;

            case 1074:
                contentView = inflater.inflate(R.layout.view_home_ad, null);
                AdHolder adHolder = new AdHolder(contentView);
                viewHolder = adHolder;
                break;
            case TALK_SHOW:
                // TALK_SHOW rows match no branch in onBindViewHolder, so they show this layout
                // exactly as inflated.
                contentView = inflater.inflate(R.layout.guangdiantong_ad_item, null);
                CustomViewHolder customViewHolder = new CustomViewHolder(contentView);
                viewHolder = customViewHolder;
                break;
            default:
                // An anonymous holder around a bare View lets an unknown type still produce a
                // holder. It never receives data.
                viewHolder = new RecyclerView.ViewHolder(new View(context)) {
                };
                break;

        }

        return viewHolder;
    }


    /**
     * Twenty dp converted to pixels when the adapter is created.
     */
    int adPadding = DensityUtil.dip2px(20);

    /**
     * Only RecipeHolder rows receive item data. The copy into a fresh RecipeBean turns a
     * SpecialRecipePo into the type that RecipeHolder.refreshUI takes.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecipeBean recipeBean = new RecipeBean();
        if (holder instanceof RecipeHolder) {
            final SpecialRecipePo homeItem = homeItemList.get(position).getData();
            recipeBean.setId(homeItem.getId());
            recipeBean.setInfos(homeItem.getInfos());
            recipeBean.setDescription(homeItem.getDescription());
            recipeBean.setImageid(homeItem.getImageid());
            recipeBean.setName(homeItem.getName());
            if (homeItem.getUser() != null) {
                recipeBean.setUser(homeItem.getUser());
            } else {
                UserBean userBean = new UserBean();
                userBean.setId("");
                userBean.setNickname("");
                userBean.setImageid("");
                recipeBean.setUser(userBean);
            }

            RecipeHolder recipeHolder = (RecipeHolder) holder;
            recipeHolder.refreshUI(recipeBean);
            // Set on every bind so that a recycled holder opens the recipe it currently shows,
            // captured in homeItem.
            recipeHolder.setOnItemClickListener(new RecipeHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    String id = "" + homeItem.getId();
                    Intent intent = new Intent(context, NewRecipDetail.class);
                    intent.putExtra("_id", id);
                    // recipetype is always 0 here, even for a VIDEO_RECIPE row.
                    intent.putExtra("recipetype", 0);
                    intent.putExtra("recipeimageid", homeItem.getImageid());
                    intent.putExtra("recipename", homeItem.getName());
                    context.startActivity(intent);
                }
            });
        }
    else if (holder instanceof CollectionHolder) {
        } else if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            ADSpecialRecipePo adSpecialRecipePo=homeItemList.get(position);
        }
    }

    /**
     * Ad wrappers report 1074. Every other item uses the recipe data's type directly; for example,
     * type 2 gives VIDEO_RECIPE.
     */
    @Override
    public int getItemViewType(int position) {
        if (homeItemList.get(position).getItemType() == 1074) {
            return 1074;
        }
        return homeItemList.get(position).getData().getType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the container of view_home_ad. onBindViewHolder recognises ad rows by this holder
     * class.
     */
    private class AdHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.express_ad_container);
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        //这里可以定义一些广告View的引用类型变量
        public ViewGroup container;
        public TextView title;

        /**
         * Looks up the ad container in the layout it wraps.
         */
        public CustomViewHolder(View view) {
            super(view);
            container = (ViewGroup) view.findViewById(R.id.express_ad_container);
        }
    }
}
