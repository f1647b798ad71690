/*
 * Supplies the avatar grid of users who liked an item, plus one extra toggle cell that expands or
 * collapses the grid. The constructor appends an empty LikePo to the caller's list to stand for
 * that cell, then marks the list as long when it has more than 18 entries. getCount and getView
 * read the isMore and isExpanded flags together. A collapsed long list shows 17 avatars plus an
 * expand cell at index 17; otherwise every liker is shown, with the toggle at the last index.
 * Avatar cells come from getAvatarView, which recycles tagged views and forwards clicks to the
 * optional item listener.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.calsatec.R;
import cn.calsatec.model.LikePo;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import java.util.List;

public class LikeImgAdapter extends BaseAdapter {
    private List<LikePo> userList;                                  //点赞人的数据
    private Context context;
    /**
     * Set once in the constructor. It is true when the list, toggle cell included, has more than
     * 18 entries, which means at least 18 likers.
     */
    private boolean isMore = false;
    /**
     * Held per instance, so each list keeps its own expanded state.
     */
    private boolean isExpanded = false;                          //是否显示更多
    private DisplayTool displayTool;

    public LikeImgAdapter(Context context, List<LikePo> likers){
        LikePo toggleCell = new LikePo();
        // Appending changes the caller's own list, so from here on its size includes the toggle
        // cell, and getView treats the last index as that cell.
        likers.add(likers.size(),toggleCell);
        this.context = context;
        this.userList = likers;
        displayTool = new DisplayTool(context);
        if (userList.size()>18){
            isMore = true;
        }
    }


    private OnLikeImgItemClickListener onLikeImgItemClickListener;

    public void setOnLikeImgItemClickListener(OnLikeImgItemClickListener onLikeImgItemClickListener) {
        this.onLikeImgItemClickListener = onLikeImgItemClickListener;
    }

    @Override
    public int getCount() {

        // Collapsed mode caps the grid at 18 cells. For example, 30 likers plus the toggle give 31
        // entries, but only indices 0 to 17 are requested.
        if (isMore && !isExpanded) {
            return 18;
        }else {
            return userList.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return userList == null ? null : userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // The image id is read for every position, including the toggle cell, whose LikePo is
        // empty.
        final String userimageid = this.userList.get(position).getUserimageid();

        View view = null;
        if (isMore && !isExpanded) {
            // In collapsed mode, index 17 holds a real liker's entry, but it is drawn as the
            // expand arrow instead of that liker's avatar.
            if (position == 17) {
                // The cell side is the screen width minus 40dp, split into 12. If getwScreen gives
                // 1080 and dip2px(40) gives 120, each cell is an 80px square.
                int itemW = (displayTool.getwScreen() - displayTool.dip2px(40)) / 12;
                CircleImageView circleImageView = new CircleImageView(context);
                view = circleImageView;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemW,itemW);
                view.setLayoutParams(layoutParams);
                circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                circleImageView.setImageResource(R.drawable.zan_down);
                final View finalConvertView = view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting the flag and notifying makes getCount return the full size, so
                        // every liker and the trailing collapse cell are drawn.
                        isExpanded = true;
                        String imageid = userList.get(position).getUserimageid();
                        ImageUtil.setWidgetNetImage(imageid, (CircleImageView) finalConvertView);
                        notifyDataSetChanged();
                    }
                });
            } else {
                view = getAvatarView(position, convertView, userimageid);
            }
        } else {
            // The last index is the appended toggle cell. It gets the up arrow only when expanded,
            // so a short list that never needed expanding ends with a circle that has no image.
            if (position == userList.size() - 1) {
                int itemW = (displayTool.getwScreen() - displayTool.dip2px(40))/12;
                CircleImageView circleImageView = new CircleImageView(context);
                view = circleImageView;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemW,itemW);
                view.setLayoutParams(layoutParams);
                circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (isExpanded) {
                    circleImageView.setImageResource(R.drawable.zan_up);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collapsing only matters for long lists; for short ones getCount returns
                        // the full size either way.
                        isExpanded = false;
                        notifyDataSetChanged();
                    }
                });
            } else {

                view = getAvatarView(position, convertView, userimageid);
            }
        }

        return view;
    }

    /**
     * 获取头像View
     */

    private View getAvatarView(final int position,View convertView,String userimageid){
        View view = convertView;
        CircleImageView tag = null;
        // Toggle cells are built without a tag, so a recycled toggle view is never reused as an
        // avatar. Only views created here carry themselves as their tag.
        if (convertView == null || convertView.getTag() == null) {
            int itemW = (displayTool.getwScreen() - displayTool.dip2px(40))/12;
            tag = new CircleImageView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemW,itemW);
            tag.setLayoutParams(layoutParams);
            tag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tag.setTag(tag);
            view = tag;

        } else {
            tag = (CircleImageView) convertView.getTag();
        }
        if (tag != null) {
            ImageUtil.setWidgetNetImage(userimageid, tag);
        }
        // The click listener is attached only when one is registered. It passes the whole list so
        // the receiver can look up the liker by position.
        if (onLikeImgItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLikeImgItemClickListener.onItemClick(view, userList, position);

                }
            });
        }
        return view;
    }


    /**
     * 自定义item点击事件
     */

    public interface OnLikeImgItemClickListener {
        void onItemClick(View view, List<LikePo> userList, int i);
    }
}
