/*
 * Lists comments (CommentPo) in a ListView. Unless it is built to show all, it caps the list at
 * five comment rows plus a sixth "查看更多" row. getView reuses a CommentVH stored in the row's tag
 * and has it draw either a normal comment or that extra row. A normal row opens MeHomePageActivity
 * from the avatar or from a name span in CommentTextView, and passes taps and long presses to the
 * item listeners. The three listeners are read only when an event fires, so they can be set before
 * or after binding.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.calsatec.R;
import cn.calsatec.event.TextSpanClickListener;
import cn.calsatec.model.CommentPo;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.widget.CommentTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter{

    /**
     * The number of comment rows shown before the extra row, which takes the next position.
     */
    private static final int MAX_ITEM_COUNT = 5;

    private Context context;

    private List<CommentPo> commentPoList;

    /**
     * Fixed at construction. When true, every comment gets a row and no extra row appears.
     */
    private boolean isShowAll;

    public CommentAdapter(Context context, List<CommentPo> commentPoList, boolean isShowALl) {
        this.context = context;
        this.commentPoList = commentPoList;
        this.isShowAll = isShowALl;
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnMoreItemClickListener onMoreItemClickListener;
    /**
     * 设置点击事件的监听
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 设置长按事件的监听
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener;
    }

    /**
     * With isShowAll false, 3 comments give 3 rows, 5 give 5, and 8 give 6, with index 5 being the
     * extra row. With isShowAll true, 8 comments give 8 rows.
     */
    @Override
    public int getCount() {
        // 超过5条时第6行显示更多
        return isShowAll ? commentPoList.size() : commentPoList.size()>MAX_ITEM_COUNT?MAX_ITEM_COUNT+1:commentPoList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentPoList==null ? null : commentPoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The extra row also reads commentPoList.get(position). That index exists, because the
        // extra row appears only when there are more than five comments.
        final CommentPo commentPo = commentPoList.get(position);
        CommentVH commentVH = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_talk_comment_item, parent, false);
            commentVH = new CommentVH(convertView);
            convertView.setTag(commentVH);
        } else {
            commentVH = (CommentVH) convertView.getTag();
        }
        // In capped mode only index 5 (MAX_ITEM_COUNT) is the extra row; every other position is a
        // normal comment.
        if(position==MAX_ITEM_COUNT && !isShowAll) {
            commentVH.refreshUI(commentPo, true);
        } else {
            commentVH.refreshUI(commentPo, false);
        }
        return convertView;
    }


    /**
     * Holds one row's avatar and comment text. refreshUI rebinds both for the comment or mode the
     * row shows now.
     */
    class CommentVH {
        CircleImageView circleAvatar;
        CommentTextView commentTextView;

        public CommentVH(View view) {
            if(view != null) {
                circleAvatar = view.findViewById(R.id.circle_iv_comment_avatar);
                commentTextView = view.findViewById(R.id.comment_tv);
            }
        }
        void refreshUI(final CommentPo commentPo, boolean isMoreItem) {
            // “更多”
            if(isMoreItem) {
                // INVISIBLE rather than GONE keeps the avatar's space in the layout.
                circleAvatar.setVisibility(View.INVISIBLE);
                commentTextView.setText("查看更多");
                commentTextView.setTextColor(context.getResources().getColor(R.color.blue_666e8a));
                // 设置居中
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The text fills its parent and is centred horizontally, so the label sits in the
                // middle of the row.
                commentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                commentTextView.setLayoutParams(params);

                // 查看更多点击事件监听
                commentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra-row listener is optional; the text view is redrawn either way.
                        if(onMoreItemClickListener != null) onMoreItemClickListener.onMoreItemClick(v);
                        commentTextView.postInvalidate();
                    }
                });
            } else {
                // 设置头像
                ImageUtil.setWidgetNetImage(commentPo.getUserimageid(), ".jpg!s1", circleAvatar);

                // Opens the commenter's home page, passing their user id as the "id" extra.
                circleAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = commentPo.getUserid();
                        Intent intent = new Intent(context, MeHomePageActivity.class);
                        intent.putExtra("id", userId);
                        context.startActivity(intent);
                    }
                });

                // 设置评论内容
                commentTextView.setReply(commentPo, false);
                // The span callback chooses whose page to open: the left span is the commenter
                // (userid), and the other is the reply target (targetuserid).
                commentTextView.setSpanClickListener(new TextSpanClickListener() {
                    @Override
                    public void onSpanClick(View view, CommentPo commentPo, boolean isLeft) {
                        String userId = isLeft ? commentPo.getUserid() : commentPo.getTargetuserid();
                        Intent intent = new Intent(context, MeHomePageActivity.class);
                        intent.putExtra("id", userId);
                        context.startActivity(intent);
                        commentTextView.postInvalidate();
                    }
                });

                //  设置点击事件
                commentTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有Span点击标记时只清除标记，不触发条目点击
                        if(v.getTag(R.id.click_span_tag)!=null) {
                            // Clearing the marker lets the next plain tap on this text reach the
                            // item listener.
                            v.setTag(R.id.click_span_tag, null);
                            return;
                        }
                        if(null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(v, commentPo);
                        }
                        commentTextView.postInvalidate();
                    }
                });

                // 设置长按事件
                commentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(null != onItemLongClickListener) {
                            onItemLongClickListener.onLongClick(v, commentPo);
                        }
                        commentTextView.postInvalidate();
                        // Returning true consumes the long press, so Android does not also deliver
                        // a click for the same touch.
                        return true;
                    }
                });
            }
        }
    }

    public interface OnMoreItemClickListener {
        void onMoreItemClick(View view);
    }

    public interface OnItemLongClickListener {
        void onLongClick(View v, CommentPo commentPo);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CommentPo commentPo);
    }

}
