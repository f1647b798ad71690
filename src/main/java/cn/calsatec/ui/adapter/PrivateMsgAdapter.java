/*
 * Binds private-message conversations into RecyclerView rows that slide sideways to reveal a
 * delete button. Each row shows the sender's avatar, name and formatted time, plus either the
 * message text or an image marker for picture messages. Row taps and delete taps go to two
 * separate listeners. Both handlers read the row's current layout position at click time, not the
 * position it was bound with, so they stay correct after rows move. Listeners are attached only
 * during binding, so they must be set before rows are bound.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.model.PrivateMsg;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.MiniSlideRightLayout;

import java.util.List;

/**
 * ClassName: PrivateMsgAdapter
 * Description: 私信 Adapter
 */

public class PrivateMsgAdapter extends RecyclerView.Adapter<PrivateMsgAdapter.PrivateMsgViewHolder> {
    private Context context;
    private List<PrivateMsg> privateMsgList;

    public PrivateMsgAdapter(Context context, List<PrivateMsg> privateMsgList) {
        this.context = context;
        this.privateMsgList = privateMsgList;
    }


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemRemoveClickListener mOnItemRemoveClickListener;

    public interface OnItemRemoveClickListener {
        void onItemRemoveClick(View view, int position, String talkId);
    }

    public void setOnItemRemoveClickListener(OnItemRemoveClickListener mOnItemRemoveClickListener) {
        this.mOnItemRemoveClickListener = mOnItemRemoveClickListener;
    }

    @Override
    public PrivateMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_private_msg, parent, false);
        return new PrivateMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PrivateMsgViewHolder holder, int position) {
        PrivateMsg privateMsg = privateMsgList.get(position);
        ImageUtil.setWidgetNetImage(privateMsg.getSendPic(), ".jpg!s1", holder.civAvatar);
        // Picture messages have no text to show, so a fixed "[图片]" (image) marker replaces the
        // content.
        if (TextUtils.equals(privateMsg.getType(), "pic")) {
            holder.tvContent.setText("[图片]");
        } else {
            holder.tvContent.setText(privateMsg.getMessage());
        }
        holder.tvTime.setText(TimeUtil.date2MD_HM2(privateMsg.getAddtime()));
        holder.tvUsername.setText(privateMsg.getSendName());

        if (mOnItemClickListener != null) {
            holder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // slide state 2: delete button is showing
                    if (holder.layout.getSlideState() == 2) {
                        holder.layout.smoothCloseSlide();
                    } else {
                        int p = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(view, p);
                    }
                }
            });
        }

        if (mOnItemRemoveClickListener != null) {
            holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = holder.getLayoutPosition();
                    // The row is closed before the remove listener runs. The talk id is read from
                    // the list at the current position, so the listener gets the id of the row
                    // that was actually tapped.
                    if (holder.layout.getSlideState() == 2) {
                        holder.layout.smoothCloseSlide();
                    }
                    mOnItemRemoveClickListener.onItemRemoveClick(view, p, privateMsgList.get(p).getTalkid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return privateMsgList == null ? 0 : privateMsgList.size();
    }

    /**
     * The slide layout and content area are public, while the text and image views are reached
     * only from this adapter's binding code.
     */
    public class PrivateMsgViewHolder extends RecyclerView.ViewHolder {
        public MiniSlideRightLayout layout;
        public RelativeLayout rlContent;

        CircleImageView civAvatar;
        TextView tvUsername;
        TextView tvTime;
        TextView tvContent;
        TextView itemDelete;

        public PrivateMsgViewHolder(View itemView) {
            super(itemView);
            civAvatar = findView(itemView, R.id.circle_iv_private_msg_avatar);
            tvUsername = findView(itemView, R.id.tv_private_msg_name);
            tvTime = findView(itemView, R.id.tv_private_msg_time);
            tvContent = findView(itemView, R.id.tv_private_msg_content);
            layout = findView(itemView, R.id.item_layout);
            rlContent = findView(itemView, R.id.rl_content);
            itemDelete = findView(itemView, R.id.item_delete);
        }
    }

    /**
     * The return type is inferred from the assignment target, so each holder field gets its view
     * without a written cast; a view of the wrong type fails with a ClassCastException at that
     * assignment.
     */
    private <T extends View> T findView(View view, int viewId) {
        return view.findViewById(viewId);
    }
}
