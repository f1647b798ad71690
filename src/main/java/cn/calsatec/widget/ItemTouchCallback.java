/*
 * Connects RecyclerView drag and swipe gestures to an adapter and the list it displays. Drags
 * reorder the list in place, swipes remove an entry, and swiping rows fade with their horizontal
 * offset. The list is shared with the adapter, so its indices must match adapter positions.
 */
package cn.calsatec.widget;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ItemTouchCallback<T> extends ItemTouchHelper.SimpleCallback {

    private RecyclerView.Adapter mAdapter;
    private List<T> dataList;

    public ItemTouchCallback(RecyclerView.Adapter adapter, List<T> dataList, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        mAdapter = adapter;
        this.dataList = dataList;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Stepwise adjacent swaps shift every item in between by one. Moving 1 to 4 swaps (1,2),
        // (2,3) and (3,4), which leaves the dragged item at 4 and the old items 2..4 at 1..3.
        int fromPos = viewHolder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(dataList, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(dataList, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(fromPos, toPos);
        return true;//表示是否处理了拖拽事件
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int pos = viewHolder.getAdapterPosition();
        // Removes the entry at the swiped adapter position from the shared list.
        dataList.remove(pos);
        mAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            //首先计算该item在显示时，需要变化的透明度的百分比
            float alphaPercent = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();

            //该ViewHolder的View设置当前alpha计算值
            viewHolder.itemView.setAlpha(alphaPercent);

            //此为属性动画  改变item显示时的X轴方向坐标 其效果是跟随item自身移动而移动
            viewHolder.itemView.setTranslationX(dX);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        Log.v("zxy", "onSelectedChanged");
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.v("zxy", "clearView");
        // Each time a drag or swipe ends, every row is rebound from the list.
        mAdapter.notifyDataSetChanged();

    }
}
