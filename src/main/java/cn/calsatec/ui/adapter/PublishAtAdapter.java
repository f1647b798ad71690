/*
 * Lists contacts for choosing people to @-mention, with each row showing an avatar, a nickname and
 * a selection icon. The adapter works directly on the contact list passed to its constructor.
 * setData refills that same list, and getItemSortLetter and getPositionForSection read its sort
 * letters to label sections and jump to them, with "%" marking recent contacts. Row taps report
 * the current layout position to the registered listener, which must be set before rows are bound.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:发表@信息
 */
public class PublishAtAdapter extends RecyclerView.Adapter<PublishAtAdapter.AtViewHolder> {
    private Context context;
    private AtPersonBean atPersonBean;
    private List<AtPersonBean.ContactListBean> latestContactList = new ArrayList<>();
    private List<AtPersonBean.ContactListBean> contactList = new ArrayList<>();

    public PublishAtAdapter(Context context, List<AtPersonBean.ContactListBean> contactList, List<AtPersonBean.ContactListBean> latestContactList) {
        this.context = context;
        this.contactList = contactList;
        this.latestContactList = latestContactList;
    }


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public AtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AtViewHolder(LayoutInflater.from(context).inflate(R.layout.view_publish_at_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AtViewHolder holder, int position) {
        //数据源
        AtPersonBean.ContactListBean contactListBean = contactList.get(position);
        holder.refreshUi(contactListBean);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, p);
                }
            });
        }
        // Only a null enabled value shows the grey unselected icon; any non-null value, whatever
        // it holds, shows the yellow selected icon.
        if (contactListBean.getEnabled() == null) {
            holder.ivSelect.setImageResource(R.drawable.save_cancel_grey);
        } else {
            holder.ivSelect.setImageResource(R.drawable.save_selected_yellow);
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Clears and refills the list object given to the constructor, so the caller's list changes
     * too. Passing that same list here would empty it before the copy, leaving no rows.
     */
    public void setData(List<AtPersonBean.ContactListBean> list) {
        this.contactList.clear();
        this.contactList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 根据当前位置获取分类标题：“%”为最近联系人，否则为首字母
     */
    public String getItemSortLetter(int position) {
        // Rows sorted under "%" get the recent-contacts heading, and all others use the first
        // character of their sort letters, so an empty sort string throws
        // StringIndexOutOfBoundsException.
        return "%".equals(contactList.get(position).getSortLetters()) ?
                "最近联系人" :
                contactList
                        .get(position)
                        .getSortLetters()
                        .substring(0, 1);
    }

    /**
     * 根据分类的首字母获取其第一次出现该首字母的位置，没有则返回-1
     */
    public int getPositionForSection(char sectionChar) {
        // A linear scan that returns the first match. For example, with sort letters "%", "A",
        // "Ab", "B", the char 'B' gives 3, 'A' gives 1 and '%' gives 0.
        for (int i = 0; i < getItemCount(); i++) {
            char firstLetter = contactList.get(i).getSortLetters().charAt(0);
            if (firstLetter == sectionChar) return i;
        }
        return -1;
    }


    class AtViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civAvatar;
        TextView tvNickName;
        ImageView ivSelect;

        public AtViewHolder(View itemView) {
            super(itemView);
            civAvatar = itemView.findViewById(R.id.circle_iv_at_user);
            tvNickName = itemView.findViewById(R.id.tv_at_username);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }

        void refreshUi(AtPersonBean.ContactListBean contactListBean) {
            // The image id is passed to ImageUtil together with the ".jpg!s3" suffix and the round
            // avatar view.
            ImageUtil.setWidgetNetImage(contactListBean.getImageid(), ".jpg!s3", civAvatar);
            tvNickName.setText(contactListBean.getNickname());
        }
    }

}
