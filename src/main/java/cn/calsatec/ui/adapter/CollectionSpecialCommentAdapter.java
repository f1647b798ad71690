/*
 * Fills a ListView with comments on a collection (SpecialCommentPo), each row showing an avatar, a
 * nickname, a time and the text. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. Tapping the avatar or the nickname opens MeHomePageActivity for the user who wrote
 * the comment.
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
import cn.calsatec.model.SpecialCommentPo;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import java.util.List;

public class CollectionSpecialCommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<SpecialCommentPo> mCommentPoList;

    public CollectionSpecialCommentAdapter(Context mContext, List<SpecialCommentPo> mCommentPoList) {
        this.mContext = mContext;
        this.mCommentPoList = mCommentPoList;
    }

    @Override
    public int getCount() {
        return mCommentPoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentPoList.get(position)==null ? null : mCommentPoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and have their views looked up. Recycled rows reuse the
        // holder stored earlier with setTag.
        if(convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_new_recipe_detail_comment_item, parent, false);

            holder.avatar = $(convertView, R.id.circle_iv_new_recipe_detail_comment_avatar);
            holder.username = $(convertView, R.id.tv_new_recipe_detail_item_name);
            holder.addTime = $(convertView, R.id.tv_new_recipe_detail_item_time);
            holder.commentContent = $(convertView, R.id.comment_new_recipe_detail_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SpecialCommentPo commentPo = mCommentPoList.get(position);

        // A new listener is made on every bind and shared by the avatar and the name. It captures
        // this row's commentPo, so a recycled row opens the user it shows now.
        View.OnClickListener goUserListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = commentPo.getUserid();
                Intent intent = new Intent(mContext, MeHomePageActivity.class);
                intent.putExtra("id", userId);
                mContext.startActivity(intent);
            }
        };

        // 设置头像
        ImageUtil.setWidgetNetImage(commentPo.getUserimageid(), holder.avatar);
        holder.avatar.setOnClickListener(goUserListener);

        // 设置用户名字
        String userName = commentPo.getUsernickname();
        holder.username.setText(userName);
        holder.username.setOnClickListener(goUserListener);

        // 设置发表评论时间
        String addTime = commentPo.getDisplaytime()+"说";
        // The display time gets the "说" suffix appended, so a time T is shown as "T说".
        holder.addTime.setText(addTime);

        // 设置评论的文本信息
        String commentText = commentPo.getText();
        holder.commentContent.setText(commentText);

        return convertView;
    }

    class ViewHolder {

        CircleImageView avatar;

        TextView username;

        TextView addTime;

        TextView commentContent;

    }

    /**
     * A generic findViewById. The cast is unchecked, so the result type is inferred from the
     * assignment, and a mismatch appears as a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View>  T $(View v, int id){
        return (T) v.findViewById(id);
    }

}
