/*
 * Shows recipe comments in a list view, one row per RecipDetailCommentPo, with avatar, user name,
 * a display time followed by 说, and the comment text. Rows are recycled through a ViewHolder
 * stored in the view's tag. Tapping the avatar or the name opens MeHomePageActivity with the
 * commenter's user id.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.RecipDetailCommentPo;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.RelativeDateFormat;
import cn.calsatec.view.CircleImageView;

import java.util.List;

public class NewRecipeDetailCommentAdapter extends BaseAdapter {
    private Context                    mContext;
    private List<RecipDetailCommentPo> mCommentPoList;
    private RelativeDateFormat         rdf;

    public NewRecipeDetailCommentAdapter(Context context, List<RecipDetailCommentPo> commentPoList) {
        this.mContext = context;
        this.mCommentPoList = commentPoList;
        this.rdf = new RelativeDateFormat();
    }

    @Override
    public int getCount() {
        // The list must be non-null; every comment is counted, with no cap.
        return mCommentPoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Both sides of the conditional yield the same element, so this returns the element at i,
        // including a null one.
        return mCommentPoList.get(i) == null ? null : mCommentPoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertview == null) {
            holder = new ViewHolder();
            // Inflated against the parent with attachToRoot false, so the row keeps its layout
            // params without being attached twice.
            convertview = LayoutInflater.from(mContext).inflate(R.layout.view_new_recipe_detail_comment_item, viewGroup, false);
            holder.avatar = findView(convertview, R.id.circle_iv_new_recipe_detail_comment_avatar);
            holder.username = findView(convertview, R.id.tv_new_recipe_detail_item_name);
            holder.addTime = findView(convertview, R.id.tv_new_recipe_detail_item_time);
            holder.commentContent = findView(convertview, R.id.comment_new_recipe_detail_tv);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final RecipDetailCommentPo commentPo = mCommentPoList.get(i);

        // A new listener is made on each bind and captures this row's comment, so the avatar and
        // name open the user of the comment bound last to the row.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, MeHomePageActivity.class);
                i.putExtra("id", commentPo.getUserid());
                mContext.startActivity(i);
            }
        };
        ImageUtil.setWidgetNetImage(commentPo.getUserimageid(), holder.avatar);
        holder.avatar.setOnClickListener(listener);
        final String username = commentPo.getUsername();
        holder.username.setText(username);
        holder.username.setOnClickListener(listener);
        // The supplied display time is shown as-is with 说 appended; a null display time shows as
        // null说 through string concatenation.
        final String addtime = commentPo.getDisplaytime()+"说";
        holder.addTime.setText(addtime);
        final String commentText = commentPo.getText();
        holder.commentContent.setText(commentText);

        return convertview;
    }

    public <T extends View> T findView(View v, int id) {
        // Relies on the generic return type of findViewById, so the caller's target type fixes the
        // cast.
        return v.findViewById(id);
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView        username;
        TextView        addTime;
        TextView        commentContent;
    }
}
