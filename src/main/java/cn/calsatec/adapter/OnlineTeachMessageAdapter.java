/*
 * Shows live-class comments as a nickname and text row, in reverse list order so the last entry in
 * the list appears first. The type given to the constructor picks the row layout when holders are
 * created: "portrait" uses the portrait item layout and any other value uses the standard one.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.TeachCommentPro;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：在线教室留言 adapter
 */
public class OnlineTeachMessageAdapter extends RecyclerView.Adapter<OnlineTeachMessageAdapter.MessageHolder> {

    private List<TeachCommentPro> commentProList = new ArrayList<>();//留言列表
    private final LayoutInflater mInflater;//加载器
    private Context context;
    private String type = "portrait";

    /**
     * type must not be null, since onCreateViewHolder calls equals on it. The list is kept by
     * reference and read on every bind.
     */
    public OnlineTeachMessageAdapter(Context context, List<TeachCommentPro> commentProList, String type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.commentProList = commentProList;
        this.type = type;
    }

    @Override
    public OnlineTeachMessageAdapter.MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       OnlineTeachMessageAdapter.MessageHolder holder;
        if(type.equals("portrait")){
            holder = new OnlineTeachMessageAdapter.MessageHolder(
                    mInflater.inflate(R.layout.online_teach_message_list_item_portrait, parent,
                            false));
            }else {
            holder = new OnlineTeachMessageAdapter.MessageHolder(
                    mInflater.inflate(R.layout.online_teach_message_list_item, parent, false));
        }

        return holder;
    }

    /**
     * Maps the adapter position to a list index counted from the end: with 3 comments, row 0 shows
     * index 2 and row 2 shows index 0.
     */
    @Override
    public void onBindViewHolder(OnlineTeachMessageAdapter.MessageHolder holder, final int adapterPosition) {
        //倒序显示
        int position = commentProList.size()-1-adapterPosition ;
        // Checking adapterPosition also keeps the derived position within 0 to size-1.
        if (adapterPosition < commentProList.size()) {
            //设置显示
            if (commentProList.get(position) != null &&commentProList.get(position).getUser() != null) {
                // The nickname gets a trailing colon. A null entry or null user clears the name,
                // so a reused row does not show the previous one.
                final String s = commentProList.get(position).getUser()
                        .getNickname();
                holder.messageName.setText(s + ":");
            } else {
                holder.messageName.setText("");
            }

            // The comment text is cleared for a null entry, for the same reuse reason.
            if (commentProList.get(position) != null) {
                final String s = commentProList.get(position).getComment();
                holder.messageConetnt.setText(s);
            } else {
                holder.messageConetnt.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return commentProList.size();

    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView messageName;
        TextView messageConetnt;

        public MessageHolder(View view) {
            super(view);
            messageName = (TextView) view.findViewById(R.id.message_name);
            messageConetnt = (TextView) view.findViewById(R.id.message_content);
        }
    }
}
