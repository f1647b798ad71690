/*
 * Shows a grid of interest tiles and tracks a multi-selection by adapter position. Each tile loads
 * its picture from a URL built from Constant.RECIPEPIC and the item's imageid, and shows the
 * item's name and a selected or unselected marker. Tapping a tile does not change the selection
 * itself: the ViewHolder passes the position to the ClickListener, which is the constructor's
 * context. That listener is expected to call toggleSelected, which updates mSelectedIndices and
 * notifies that item so onBindViewHolder redraws its marker.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.InterestsCommonPro;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectInterestAdapter extends RecyclerView.Adapter<SelectInterestAdapter.ViewHolder> {
    private List<InterestsCommonPro> interestListPos = new ArrayList<>();
    private boolean isSelected = false;
    private Context context;
    /**
     * The context is cast to ClickListener in the constructor, so a context that doesn't implement
     * it fails there with a ClassCastException.
     */
    private final ClickListener mCallback;
    /**
     * Stores positions, not items; after setInterestsData swaps the list, the same indices point
     * at whatever now sits at those positions.
     */
    private ArrayList<Integer> mSelectedIndices = new ArrayList<>();
    /**
     * 0 means nothing can be selected until data is set; -1 would mean no limit in toggleSelected,
     * but the shown code only sets it to the list size.
     */
    private int mMaxSelectionCount = 0;

    public interface ClickListener {
        void onClick(final int index);
    }

    /**
     * The cap becomes the list size, so every item can be selected. This neither clears the
     * selection nor notifies the adapter, so the caller must refresh the grid. A null list fails
     * at size().
     */
    public void setInterestsData(List<InterestsCommonPro> interestListPosIn) {
        this.interestListPos =interestListPosIn;
        mMaxSelectionCount = this.interestListPos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_select;
        private ImageView iv_material;
        private TextView materialName;

        /**
         * 携带条目布局参数的viewHolder
         */
        public ViewHolder(View itemView) {
            super(itemView);
            materialName = (TextView) itemView.findViewById(R.id.materialName);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_material = (ImageView) itemView.findViewById(R.id.iv_material);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View arg0) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is pending;
            // the listener receives that value unchanged.
            if (mCallback != null)
                mCallback.onClick(getAdapterPosition());
        }
    }

    public SelectInterestAdapter(Context context) {
        this.context = context;
        mCallback = (ClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the inflated view layout params from
        // the parent, which are resized below.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_interest_item_layout,
                parent, false);
        ViewHolder holder = new ViewHolder(v);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        DisplayTool displayTool = new DisplayTool(context);
        // Three tiles per row after 60dp of margins. With a 1080px-wide screen at density 3, 60dp
        // is 180px, so width = (1080-180)/3 = 300px and height = 300 + 30 = 330px, leaving room
        // for the name.
        params.width = (displayTool.getwScreen() - displayTool.dip2px(60)) / 3;
        params.height = (displayTool.getwScreen() - displayTool.dip2px(60)) / 3 + displayTool.dip2px(10);
        v.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String url = Constant.RECIPEPIC+interestListPos.get(position).getImageid()+".jpg!m2";
        ImageLoader.getInstance().displayImage(url, holder.iv_material, ImageUtil.getDisplayImageOptions());
        holder.materialName.setText(interestListPos.get(position).getName());
        if (isIndexSelected(position)) {
            holder.iv_select.setImageResource(R.drawable.selected_interest);
        } else {
            holder.iv_select.setImageResource(R.drawable.unselect_interest);
        }
    }
    
    @Override
    public int getItemCount() {
        return interestListPos.size();
    }

    /**
     * 选择或取消位置处的项目。
     *
     * @param index 项索引切换
     * @return 如果项目现在被选中，则为真。
     */
    public final boolean toggleSelected(final int index) {
        final boolean isChecked;

        if (mSelectedIndices.contains(index)) {
            // The Integer cast selects remove(Object); without it remove(int) would delete by list
            // slot, not the stored position value.
            mSelectedIndices.remove((Integer) index);
            isChecked = false;
        } else {
            // Only allow selection if we haven't reached the maximum selection limit.
            if (mMaxSelectionCount == -1 || mSelectedIndices.size() < mMaxSelectionCount) {
                mSelectedIndices.add(index);
                isChecked = true;
            } else {
                // Max selection has been reached - this item has been ignored.
                isChecked = false;
            }
        }

        // Rebinds the item even when a selection was refused, which just redraws the unchanged
        // marker.
        notifyItemChanged(index);

        return isChecked;
    }

    /**
     * 查询索引处的项目是否被选中。
     *
     * @param index 要检查的项目的索引
     * @return 如果项目已被选择，则为真。
     */
    public final boolean isIndexSelected(final int index) {
        return mSelectedIndices.contains(index);
    }

    /**
     * 反映当前项目选择集中的项目数。
     *
     * @return 选择项目的数量
     */
    public final int getSelectedCount() {
        return mSelectedIndices.size();
    }

    /**
     * 返回当前选择的项目索引。
     *
     * @return 数组列表，包括当前所选项目的数据集索引。
     */
    public final ArrayList<Integer> getSelectedIndices() {
        // Returns the live list, so a caller that changes it changes the adapter's selection
        // directly.
        return mSelectedIndices;
    }
}
