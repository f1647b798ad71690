/*
 * Shows contacts in a RecyclerView whose item width is one third of the screen minus a margin,
 * each with an image, a nickname and a selection mark. Selection is kept as a list of item indices
 * in mSelectedIndices, up to mMaxSelectionCount entries. Taps are not handled here: a ViewHolder
 * click calls the host context, which must implement ClickListener, with the adapter position. The
 * host then usually calls toggleSelected, whose notifyItemChanged rebinds the row with the new
 * mark.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择你喜欢的
 */
public class FollowIntelligentAdapter extends RecyclerView.Adapter<FollowIntelligentAdapter.ViewHolder> {
    private List<AtPersonBean.ContactListBean> interestListPos = new ArrayList<AtPersonBean.ContactListBean>();
    private Context context;
    private boolean isSelected = false;
    private ArrayList<Integer> mSelectedIndices = new ArrayList<>();
    private final ClickListener mCallback;
    /**
     * -1 means no limit. setInterestsData sets the limit to the data size, so with the shown code
     * every item can be selected.
     */
    private int mMaxSelectionCount = 0;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView materialName;
        private final RelativeLayout rlUserImage;
        private ImageView iv_select;
        private ImageView iv_material;


        public ViewHolder(View view) {
            super(view);
            materialName = (TextView) view.findViewById(R.id.materialName);
            rlUserImage = (RelativeLayout) view.findViewById(R.id.rl_user_image);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            iv_material = (ImageView) view.findViewById(R.id.iv_material);
            // The listener is attached once per ViewHolder. getAdapterPosition is read at click
            // time, so a recycled holder reports its current row, or RecyclerView.NO_POSITION (-1)
            // while no row is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.onClick(getAdapterPosition());
            }
        }
    }

    public FollowIntelligentAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements ClickListener.
        this.mCallback = (ClickListener) context;
    }

    public void setInterestsData(List<AtPersonBean.ContactListBean> data) {
        this.interestListPos = data;
        // This only stores the list and the limit and sends no change notification. Indices that
        // are already selected are kept.
        this.mMaxSelectionCount = data.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_intelligent_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        DisplayTool displayTool = new DisplayTool(context);
        // Three items fit across after a 30dp margin. For example, on a 1080px screen where
        // dip2px(30.0) returns 90, each item is (1080 − 90) / 3 = 330px wide.
        layoutParams.width = (displayTool.getwScreen() - displayTool.dip2px(30.0)) / 3;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The image URL joins the Constant.RECIPEPIC prefix, the item's image id and a fixed
        // suffix.
        String imgUrl = Constant.RECIPEPIC + interestListPos.get(position).getImageid()+".jpg!m2";
        ImageLoader.getInstance().displayImage(imgUrl, holder.iv_material, ImageUtil.getDisplayImageOptions());
        holder.materialName.setText(interestListPos.get(position).getNickname());
        // The mark is set on every bind in both branches, so a recycled holder never keeps the
        // mark of another index.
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
     * Toggle selected state of an item index.
     *
     * @param index item index to toggle.
     * @return true if selected, false if not selected. Selection can fail if
     * max selection count is reached.
     */
    public final boolean toggleSelected(int index) {
        boolean isIndexSelected;
        if (mSelectedIndices.contains(index)) {
            // Integer.valueOf makes this remove the element with that value rather than the
            // element at that position. With the selection [5, 2], toggling 2 removes the value 2,
            // whereas remove(2) as an int would throw.
            mSelectedIndices.remove(Integer.valueOf(index));
            isIndexSelected = false;
        } else if (mMaxSelectionCount == -1 || (mSelectedIndices.size() < mMaxSelectionCount)) {
            mSelectedIndices.add(index);
            isIndexSelected = true;
        } else {
            // When the limit is reached, the index stays unselected and false is returned, the
            // same result as deselecting.
            isIndexSelected = false;
        }
        // The row is refreshed even when nothing changed.
        notifyItemChanged(index);
        return isIndexSelected;
    }

    /**
     * Check if an item index is selected
     *
     * @param index item index.
     */
    public final boolean isIndexSelected(int index) {
        return mSelectedIndices.contains(index);
    }

    /**
     * 全部选中状态
     */
    public void setAllSelected() {
        // A null or empty list leaves the current selection untouched, but all rows are still
        // refreshed.
        if (interestListPos != null && interestListPos.size() > 0) {
            mSelectedIndices.clear();
            for (int i = 0; i < interestListPos.size(); i++) {
                mSelectedIndices.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Get the number of selected indices.
     *
     * @return number of indices currently selected.
     */
    public final int getSelectedCount() {
        return mSelectedIndices.size();
    }

    /**
     * Return a list of all selected indices, the list can be mutated.
     *
     * @return list of selected indices.
     */
    public final ArrayList<Integer> getSelectedIndices() {
        // Returns the live list, so changes made by the caller change the selection directly and
        // trigger no redraw.
        return mSelectedIndices;
    }

    /**
     * Adapter click callback
     */
    public interface ClickListener {
        void onClick(int index);
    }

}
