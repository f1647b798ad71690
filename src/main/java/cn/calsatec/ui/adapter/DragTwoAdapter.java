/*
 * Backs a grid of recipes (SpecialRecipePo) whose order can be changed by dragging and whose items
 * can be deleted. Callers move items with exchange, and mark then drop a pending deletion with
 * setRemove and remove. They switch the last-cell and drop-item display with setVisible and
 * setShowDropItem. All changes act on channelList, and every change except setVisible,
 * setShowDropItem and setListDate is followed by notifyDataSetChanged. getView builds each cell
 * fresh, sizes its image from the screen width, and blanks the title of the held cell, the hidden
 * last cell or the cell pending removal.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.model.SpecialRecipePo;
import cn.calsatec.util.DisplayTool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 可拖动排序的菜谱列表适配器
 *
 */
public class DragTwoAdapter extends BaseAdapter{
    private Context context;
    public List<SpecialRecipePo> channelList; //菜谱列表

    /**
     * Views of the cell most recently built; every getView call overwrites them.
     */
    private TextView item_text;

    private ImageView recipe_Image;

    /**
     * The target index of the last exchange. getView blanks that cell's title once.
     */
    private int holdPosition;

    private boolean isItemShow = false;

    /**
     * Set by exchange and cleared in getView after the held cell has been drawn blank.
     */
    private boolean isChanged = false;

    boolean isVisible = true; //最后一个item是否显示

    /**
     * -1 means nothing is pending; remove() resets it to -1.
     */
    public int remove_position = -1; //待删除的item位置

    private DisplayImageOptions options;

    private DisplayTool displayTool = new DisplayTool();

    public DragTwoAdapter(Context context, List<SpecialRecipePo> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public int getCount() {
        // A null list counts as zero items.
        return channelList == null ? 0 : channelList.size();
    }

    public SpecialRecipePo getItem(int position) {
        // An empty list gives null rather than throwing, but an out-of-range index on a non-empty
        // list still throws.
        if(channelList != null && channelList.size()!=0){
            return channelList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, so no view state
        // carries over between cells.
        convertView = LayoutInflater.from(context).inflate(R.layout.special_gridview_item, null);
        item_text = (TextView) convertView.findViewById(R.id.recipe_title);
        recipe_Image = (ImageView) convertView.findViewById(R.id.recipe_image);
        ImageView delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
        delete_image.setVisibility(View.VISIBLE);
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time and does not use remove_position.
                channelList.remove(position);
                DragTwoAdapter.this.notifyDataSetChanged();
            }
        });
        SpecialRecipePo channel = getItem(position);
        item_text.setText(channel.getName());
        ViewGroup.LayoutParams layoutParams = recipe_Image.getLayoutParams();
        // The cell side is (screen width − 50) / 3, truncated. For example, 1080 gives 1030 / 3 =
        // 343, used for both width and height so the image is square.
        int width = (int) ((displayTool.getwScreen() - 50) / 3.0);
        layoutParams.width = width;
        layoutParams.height = width;
        // When the image id is null or empty, the image loader is not called for this cell.
        if (null != channel && channel.getImageid()!=null && channel.getImageid().length() > 0) {
            // The URL is the fixed image path, then the image id, then the ".jpg!s2" suffix.
            String url = "http://images.example/web/" + channel.getImageid() + ".jpg!s2";
            ImageLoader.getInstance().displayImage(url,
                    recipe_Image, getDisplayImageOptions());
        }
        // Blanks the held cell once per exchange, then resets isChanged so later redraws show its
        // title. After setShowDropItem(true), the blanking is skipped and isChanged stays set.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        // While setVisible(false) is in force, the last cell's title is blank on every redraw.
        if (!isVisible && (position == -1 + channelList.size())) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);

        }
        // The cell pending removal keeps its image but shows no title until remove() runs.
        if (remove_position == position) {
            item_text.setText("");

        }
        return convertView;
    }

    /** 添加菜谱 */
    public void addItem(SpecialRecipePo channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 拖动变更排序
     *
     * */
    public void exchange(int dragPostion, int dropPostion) {
        // Example with [A,B,C,D,E]: exchange(1,3) inserts B at index 4 and removes index 1, giving
        // [A,C,D,B,E]. exchange(3,1) inserts D at index 1 and removes index 4, giving [A,D,B,C,E].
        // Either way the dragged item ends at dropPostion.
        holdPosition = dropPostion;
        SpecialRecipePo dragItem = getItem(dragPostion);
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion+1, dragItem);
            channelList.remove(dragPostion);
        }else{
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion+1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /**获取列表*/
    public List<SpecialRecipePo> getChannnelLst() {
        // Returns the live list the adapter draws from, so changes to it show on the next
        // notifyDataSetChanged.
        return channelList;
    }

    /**设置删除的position*/
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }


    public void remove() {
        // Needs a prior setRemove with a valid index, because removing at -1 throws
        // IndexOutOfBoundsException.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**设置列表*/
    public  void setListDate(List<SpecialRecipePo> list) {
        // Replaces the list reference without notifying; the grid shows the new list only on the
        // next notifyDataSetChanged.
        channelList = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**设置最后一个item是否显示*/
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /** 显示放下的Item */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        // Built once and reused. Plain grey cccccc stands in while loading, for an empty URI and
        // on failure, and bitmaps are cached in memory and on disk.
        if(options == null)
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.cccccc)
                    .showImageForEmptyUri(R.color.cccccc)
                    .showImageOnFail(R.color.cccccc)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        return options;
    }
}
