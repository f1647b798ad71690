/*
 * Backs a ListView of browsing-history entries and reuses rows through a ViewHolder kept in each
 * row's tag. Each row loads the recipe image with Glide from a URL built from the entry's image
 * id, and it shows the recipe and author names. A tap opens NewRecipDetail with the type, name,
 * ids and image id as extras and records an analytics click event.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.view.RoundedImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 浏览历史adapter
 */
public class HistroyAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserHistory> hList;

    public HistroyAdapter(Context mContext, List<UserHistory> hList) {
        this.mContext = mContext;
        this.hList = hList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks getView for none.
        return hList == null ? 0 : hList.size();
    }

    @Override
    public Object getItem(int position) {
        return hList == null ? null : hList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row gets back
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recipe_history_item, parent, false);
            holder.mImageView = (RoundedImageView) convertView.findViewById(R.id.recipe_img);
            holder.recipe_name = (TextView) convertView.findViewById(R.id.recipe_name);
            holder.author_name = (TextView) convertView.findViewById(R.id.recipe_author);
            holder.rl_history = (RelativeLayout) convertView.findViewById(R.id.rl_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final UserHistory history = hList.get(position);
        Glide.with(mContext)
                .load("https://pic.cookapp.example/web/" + history.getImageid() + ".jpg!m2")
                .into(holder.mImageView);

        holder.recipe_name.setText(history.getName());
        holder.author_name.setText(history.getAuthorName());
        holder.rl_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the application context but started from mContext.
                Intent intent = new Intent(mContext.getApplicationContext(), NewRecipDetail.class);
                intent.putExtra("recipetype", history.getType());
                intent.putExtra("recipename", history.getName());
                intent.putExtra("_id", history.getIds());
                intent.putExtra("recipeimageid", history.getImageid());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "click");// 历史记录点击菜谱
            }
        });

        return convertView;
    }

    class ViewHolder {
        private RoundedImageView mImageView;
        private TextView recipe_name, ok_count, author_name;
        private RelativeLayout rl_history;
    }


}
