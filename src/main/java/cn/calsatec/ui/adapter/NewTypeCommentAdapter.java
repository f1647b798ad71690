/*
 * Lists the CommentPo comments of a talk: avatar, name, relative time, and a CommentTextView that
 * renders each comment as a reply. When isShowAll is false, the list stops at five comments plus a
 * sixth row that reads 查看更多 and calls the more listener instead of showing a comment. getView
 * creates or reuses a CommentVH and calls refreshUI. refreshUI either draws that more row or binds
 * the comment and wires avatar, name, span, click and long-click handlers to the three optional
 * listeners. The listeners are read when a click happens, so they can be set before or after rows
 * are bound.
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
import cn.calsatec.event.TextSpanClickListener;
import cn.calsatec.model.CommentPo;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.RelativeDateFormat;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.CommentTextView;

import java.util.List;

/**
 * 食话
 */
public class NewTypeCommentAdapter extends BaseAdapter {
    private Context                mContext;
    private List<CommentPo>        commentPoList;
    /**
     * Fixed at construction; false caps getCount at six rows.
     */
    private boolean                isShowAll;  // 是否显示全部
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnMoreItemClickListener onMoreItemClickListener;

    private RelativeDateFormat rdf;

    public NewTypeCommentAdapter(Context context, List<CommentPo> commentPoList, boolean isShowAll) {
        this.mContext = context;
        this.commentPoList = commentPoList;
        this.isShowAll = isShowAll;
        this.rdf = new RelativeDateFormat();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener;
    }

    @Override
    public int getCount() {
        if (isShowAll) {
            return commentPoList.size();
        }
        // Six or more comments give six rows, the sixth being the more row; five or fewer give one
        // row each, so the more row appears only past five comments.
        return commentPoList.size() > 5 ? 6 : commentPoList.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list returns null; otherwise i must be within the list's range.
        return commentPoList == null ? null : commentPoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {

        CommentVH holder;
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.view_talk_detail_comment_item, viewGroup, false);
            holder = new CommentVH(convertview);
            convertview.setTag(holder);
        } else {
            holder = (CommentVH) convertview.getTag();
        }

        // The sixth row still reads a real comment at index 5, which exists because getCount
        // returns 6 only when there are more than five comments.
        CommentPo commentPo = commentPoList.get(i);

        {
            // 未显示全部时第 6 项显示为“查看更多”
            if (i == 5 && !isShowAll) {
                // true here makes refreshUI draw the more row; it is not the adapter field of the
                // same name.
                holder.refreshUI(commentPo, true);
            } else {
                holder.refreshUI(commentPo, false);
            }
        }
        return convertview;
    }


    class CommentVH {
        CircleImageView circleAvatar;
        TextView        tvUsername;
        TextView        tvTime;
        CommentTextView commentTextView;

        public CommentVH(View convertview) {
            if (convertview != null) {
                circleAvatar = convertview.findViewById(R.id.circle_iv_comment_detail_avatar);
                commentTextView = convertview.findViewById(R.id.comment_detail_tv);
                tvUsername = convertview.findViewById(R.id.tv_talk_comment_detail_item_name);
                tvTime = convertview.findViewById(R.id.tv_talk_comment_detail_item_time);
            }
        }

        /**
         * The parameter shadows the adapter field isShowAll; true draws the more row and ignores
         * the comment's content, false binds the comment and its handlers.
         */
        void refreshUI(final CommentPo commentPo, boolean isShowAll) {
            if (isShowAll) {
                // INVISIBLE rather than GONE, so the avatar keeps its space in the row layout.
                circleAvatar.setVisibility(View.INVISIBLE);
                commentTextView.setText("查看更多");
                commentTextView.setTextColor(mContext.getResources().getColor(R.color.blue_666e8a));
                commentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onMoreItemClickListener != null) {
                            onMoreItemClickListener.onMoreItemClick(view);
                        }
                        // Each handler calls postInvalidate to schedule a redraw of the text view
                        // after the tap is handled.
                        commentTextView.postInvalidate();
                    }
                });
            } else {
                // One listener, capturing this row's comment, is shared by the avatar and the name
                // so both open the commenter's home page.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userid = commentPo.getUserid();
                        Intent intent = new Intent(mContext, MeHomePageActivity.class);
                        intent.putExtra("id", userid);
                        mContext.startActivity(intent);
                    }
                };
                ImageUtil.setWidgetNetImage(commentPo.getUserimageid(), ".jpg!s1", circleAvatar);
                circleAvatar.setOnClickListener(listener);
                tvUsername.setText(commentPo.getUsername());
                tvUsername.setOnClickListener(listener);
                // The relative time is formatted through the adapter's single RelativeDateFormat
                // instance.
                tvTime.setText(rdf.format(commentPo.getAddtime()));

                commentTextView.setReply(commentPo, true);

                commentTextView.setSpanClickListener(new TextSpanClickListener() {
                    @Override
                    public void onSpanClick(View view, CommentPo commentPo, boolean isUser) {
                        // isUser picks the commenter's id; otherwise the id of the comment's
                        // target user is opened.
                        String userid = isUser ? commentPo.getUserid() : commentPo.getTargetuserid();
                        Intent intent = new Intent(mContext, MeHomePageActivity.class);
                        intent.putExtra("id", userid);
                        mContext.startActivity(intent);
                        commentTextView.postInvalidate();
                    }
                });

                commentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the view carries a click_span_tag, the tag is cleared and the tap
                        // ends here, so a span tap does not also fire the item listener; the next
                        // plain tap reaches it.
                        Object tag = v.getTag(R.id.click_span_tag);
                        if (tag != null) {  // 此处不加非空会与超链接的点击事件冲突
                            v.setTag(R.id.click_span_tag, null);
                            return;
                        }
                        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, commentPo);
                        commentTextView.postInvalidate();
                    }
                });


                //长按事件
                commentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemLongClickListener != null) onItemLongClickListener.onLongClick(v, commentPo);
                        commentTextView.postInvalidate();
                        // Returning true consumes the long press even with no listener set, so no
                        // click follows it.
                        return true;
                    }
                });
            }
        }
    }

    // 评论item 长按监听
    public interface OnItemLongClickListener {
        void onLongClick(View v, CommentPo commentPo);
    }

    // 评论 点击监听
    public interface OnItemClickListener {
        void onItemClick(View v, CommentPo commentPo);
    }

    // 评论 查看更多点击监听
    public interface OnMoreItemClickListener {
        void onMoreItemClick(View v);
    }
}
