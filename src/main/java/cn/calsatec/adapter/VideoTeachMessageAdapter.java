/*
 * Shows course comments in RecyclerView rows inflated from online_teach_message_list_item, each
 * reading "name:" followed by the comment text, in reverse order of the given list. The list is
 * kept by reference, and both getItemCount and onBindViewHolder read its current size.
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

public class VideoTeachMessageAdapter extends RecyclerView.Adapter<VideoTeachMessageAdapter.MessageHolder> {


    private Context context;
    private final LayoutInflater mInflater;
    private int state;
    private List<TeachCommentPro> videoTeachCommentProList=new ArrayList<>();

    public VideoTeachMessageAdapter(Context context, List<TeachCommentPro> videoTeachCommentProList) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.videoTeachCommentProList=videoTeachCommentProList;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoTeachMessageAdapter.MessageHolder(mInflater.inflate(R.layout.online_teach_message_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoTeachMessageAdapter.MessageHolder holder, final int position) {
       if(position<videoTeachCommentProList.size()) {
           // 倒序显示留言
           int pos = videoTeachCommentProList.size() - 1 - position;
           // The nickname is read through getUser(), so each entry needs a non-null user.
           String userName = videoTeachCommentProList.get(pos).getUser().getNickname();//用户名字
           String content = videoTeachCommentProList.get(pos).getComment();//留言内容
           // A colon is appended to the name so that the row reads as "name: comment".
           holder.messageName.setText(userName + ":");
           holder.messageConetnt.setText(content);
       }
    }

    @Override
    public int getItemCount() {
        return videoTeachCommentProList.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder{
        TextView messageName,messageConetnt;
        public MessageHolder(View itemView) {
            super(itemView);
            messageName=itemView.findViewById(R.id.message_name);
            messageConetnt=itemView.findViewById(R.id.message_content);
        }
    }
}
