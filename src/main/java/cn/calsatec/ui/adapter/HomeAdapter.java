/*
 * Feeds a ListView home feed whose rows use several layouts. getItemViewType turns each
 * AdDifferentDataPo into a type code. getView uses that code to inflate or reuse a row and passes
 * the matching part of the item's data to that type's view-holder class. Holders are cached in
 * each row's tag so that recycled rows skip inflation. Recipe rows also get a click handler that
 * opens NewRecipDetail and logs an analytics event. setData replaces the list contents in place
 * and asks the list to redraw.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.AdDifferentDataPo;
import cn.calsatec.bean.DifferentDataContentListPo;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.view.viewholder.CollectionHolder;
import cn.calsatec.view.viewholder.QAHolder;
import cn.calsatec.view.viewholder.RecipeHolder;
import cn.calsatec.view.viewholder.TalkShowHolder;
import cn.calsatec.view.viewholder.TeachHolder;

import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private List<AdDifferentDataPo> homeItemList;
    private Context context;
    /**
     * Ten density-independent pixels, converted to pixels once when the adapter is constructed.
     */
    private int dp10;
    private DisplayTool mDisplayTool;
    /**
     * History DAO from the shared database helper, fetched once per adapter. The constructor only
     * logs whether it came back null and carries on either way.
     */
    public Dao mUserHistroy;
    /**
     * Row type codes returned by getItemViewType. Each code is the inner data's item type minus
     * one, so item type 1 becomes RECIPE (0) and item type 4 becomes TALK_SHOW (3). Ad rows bypass
     * this scheme and use the raw code 1074.
     */
    private static final int RECIPE = 0, SPECIAL = 1, VIDEO_RECIPE = 2, TALK_SHOW = 3, TEACH = 4, QA = 5, AD = 6;

    /**
     * Keeps the caller's list by reference, so later setData calls clear and refill that same list
     * object.
     */
    public HomeAdapter(Context context, List<AdDifferentDataPo> data) {
        this.context = context;
        this.homeItemList = data;
        // getApplicationContext() gives the helper a context that outlives the screen passed in.
        mUserHistroy= DbOpenHelper.getsIntance(context.getApplicationContext()).getHistoryDao();
        if (mUserHistroy==null){
            Log.e("aaaa","mUserHistory为空");
        }else {
            Log.e("aaaa","mUserHistory不为空");
        }

        mDisplayTool=new DisplayTool();
        dp10=mDisplayTool.dip2px(10);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return homeItemList == null ? 0 : homeItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeItemList == null ? null : homeItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id belongs to a position, not to an item, and
        // changes meaning after setData.
        return position;
    }

    /**
     * Builds one row in four steps. The type picks the layout and holder. A row is inflated when
     * there is nothing to recycle; otherwise the holder is read back from the recycled row's tag.
     * Finally the holder is refreshed with this position's data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 未匹配的类型直接返回原有的 convertView
        View contentView = convertView;
        LayoutInflater inflater = LayoutInflater.from(context);
        int type = getItemViewType(position);
        // Read once and captured by the click listener below, so a click opens the recipe this row
        // showed when it was bound.
        final DifferentDataContentListPo finalHomeItem = homeItemList.get(position).getData();

        switch (type) {
            // Plain and video recipes share one layout and one holder class. The type is handed to
            // RecipeHolder and later put into the detail intent.
            case RECIPE:
            case VIDEO_RECIPE:
                RecipeHolder recipeHolder = null;
                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_special, null);
                    recipeHolder = new RecipeHolder(context, contentView,type);
                    contentView.setTag(recipeHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        // If the tag holds a different holder class, this cast throws
                        // ClassCastException, and the catch inflates a fresh row in place of the
                        // recycled one.
                        recipeHolder = (RecipeHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_special, null);
                        recipeHolder = new RecipeHolder(context, contentView,type);
                        contentView.setTag(recipeHolder);    // 缓存控件
                    }
                }
                recipeHolder.refreshUI(finalHomeItem.getRecipe());
                // Replaced on every bind because the row may be recycled for another recipe. The
                // listener reads the captured finalHomeItem, not whatever the holder currently
                // displays.
                recipeHolder.setOnItemClickListener(new RecipeHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        String id = "" + finalHomeItem.getRecipe().getId();
                        Intent intent = new Intent(context, NewRecipDetail.class);
                        intent.putExtra("_id", id);
                        if (type == RECIPE) {
                            Log.e("ttttt","id="+id);
                        }
                        // recipetype carries the row type: 0 for RECIPE or 2 for VIDEO_RECIPE.
                        intent.putExtra("recipetype", type);
                        intent.putExtra("recipeimageid", finalHomeItem.getRecipe().getImageid());
                        intent.putExtra("recipename", finalHomeItem.getRecipe().getName());

                        context.startActivity(intent);
                        // Logged after the activity is started. The map tags the home_clicked
                        // event as a recipe element click.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "element_recipe");
                        MobclickAgent.onEvent(context,
                                "home_clicked", map);
                    }
                });
                break;
            // Talk, teaching, question and collection rows follow the same inflate-or-reuse
            // pattern, each with its own layout and holder. Each passes only its own slice of the
            // item data to the holder.
            case TALK_SHOW:
                TalkShowHolder talkShowHolder = null;
                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_topic, null);
                    talkShowHolder = new TalkShowHolder(context, contentView);
                    contentView.setTag(talkShowHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        talkShowHolder = (TalkShowHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_topic, null);
                        talkShowHolder = new TalkShowHolder(context, contentView);
                        contentView.setTag(talkShowHolder);    // 缓存控件
                    }
                }
                talkShowHolder.refreshUI(finalHomeItem.getTalk());
                break;

            case TEACH:
                TeachHolder teachHolder = null;

                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_teach, null);
                    teachHolder = new TeachHolder(context, contentView);
                    contentView.setTag(teachHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        teachHolder = (TeachHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_teach, null);
                        teachHolder = new TeachHolder(context, contentView);
                        contentView.setTag(teachHolder);    // 缓存控件
                    }
                }
                teachHolder.refreshUI(finalHomeItem.getOnlineTeach());
                break;

            case QA:
                QAHolder qaHolder = null;

                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_qa, null);
                    qaHolder = new QAHolder(context, contentView);
                    contentView.setTag(qaHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        qaHolder = (QAHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_qa, null);
                        qaHolder = new QAHolder(context, contentView);
                        contentView.setTag(qaHolder);    // 缓存控件
                    }
                }
                qaHolder.refreshUI(finalHomeItem.getQuestion());
                break;

            case SPECIAL:
                CollectionHolder collectionHolder = null;
                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_collection, null);
                    collectionHolder = new CollectionHolder(context, contentView);
                    contentView.setTag(collectionHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        collectionHolder = (CollectionHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_collection, null);
                        collectionHolder = new CollectionHolder(context, contentView);
                        contentView.setTag(collectionHolder);    // 缓存控件
                    }
                }
                collectionHolder.refreshUI(finalHomeItem.getCollectionsort());
                break;

            // Ad rows inflate or reuse the ad layout and cache an AdHolder like the other types,
            // but no item data is pushed into the holder here.
            case 1074:
                AdHolder adHolder = null;
                if (convertView == null) {    // 第一次进来，没缓存
                    contentView = inflater.inflate(R.layout.view_home_ad, null);
                    adHolder = new AdHolder(contentView);
                    contentView.setTag(adHolder);    // 缓存控件
                } else {                   // 第二次进来，有缓存
                    contentView = convertView;
                    try {
                        adHolder = (AdHolder) contentView.getTag();
                    } catch (Exception e) {    // 缓存有可能有错，容错处理
                        contentView = inflater.inflate(R.layout.view_home_ad, null);
                        adHolder = new AdHolder(contentView);
                        contentView.setTag(adHolder);    // 缓存控件
                    }
                }
                AdDifferentDataPo adDifferentDataPo = homeItemList.get(position);
                break;
        }
        Log.d("=====convertView", "contentView" + contentView);
        return contentView;
    }

    /**
     * Must exceed the largest code getItemViewType can return. Ad rows use 1074, so 1075 types are
     * reported even though only a few codes occur.
     */
    @Override
    public int getViewTypeCount() {
        return 1075;
    }

    /**
     * Ad items are detected by the wrapper's own item type 1074. Every other item takes the inner
     * data's item type minus one; for example, inner type 3 gives VIDEO_RECIPE (2).
     */
    @Override
    public int getItemViewType(int position) {
        DifferentDataContentListPo finalHomeItem = homeItemList.get(position).getData();
        if (homeItemList.get(position).getItemType() == 1074) {
            return 1074;
        }
        if (homeItemList != null && position < homeItemList.size()) {
            return finalHomeItem.getItemType() - 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Holds the ad layout's FrameLayout container. It is stored as the row tag so that a recycled
     * ad row can be recognised by its class.
     */
    private class AdHolder {
        private final FrameLayout container;

        public AdHolder(View itemView) {
            container = itemView.findViewById(R.id.express_ad_container);
        }
    }

    class CustomViewHolder {
        //这里可以定义一些广告View的引用类型变量
        public ViewGroup container;
        public TextView title;
    }

    /**
     * Copies the new items into the list given at construction instead of replacing the reference,
     * then notifies the list view so that every visible row is rebuilt.
     */
    public void setData(List<AdDifferentDataPo> data) {
        homeItemList.clear();
        homeItemList.addAll(data);
        this.notifyDataSetChanged();

    }
}
