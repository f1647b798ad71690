/*
 * Generic RecyclerView adapter base that holds the data list, inflates one item layout for every
 * position and leaves binding to convert in subclasses. Each bind passes the current scrolling
 * flag and attaches click and long-click listeners that forward the view, item and position to
 * listeners set by the caller. The RecyclerView constructor also watches scroll state and rebinds
 * everything when scrolling stops, so work a subclass skips while isScrolling is true is done on
 * that pass. The PullLoadMoreRecyclerView constructor adds no such watcher, so isScrolling stays
 * false there. refresh swaps in new data without notifying the view.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.view.viewholder.RecyclerHolder;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * recyclerView adapter基类
 * @param <T> 数据类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    protected List<T> realDatas;
    protected final int mItemLayoutId;
    protected Context cxt;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    protected boolean isScrolling;

    public BaseRecyclerAdapter(RecyclerView recyclerView, Collection<T> datas, int itemLayoutId) {
        // A List argument is kept by reference, so the caller's later changes show through; any
        // other collection is copied into a new ArrayList, and null becomes an empty list.
        if (datas == null) {
            realDatas = new ArrayList<T>();
        } else if (datas instanceof List) {
            realDatas = (List<T>) datas;
        } else {
            realDatas = new ArrayList<T>(datas);
        }
        this.mItemLayoutId = itemLayoutId;
        cxt = recyclerView.getContext();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle, such as dragging or settling, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrolling) {
                    // Rebinds all items once scrolling stops, this time passing isScrolling as
                    // false to convert.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public BaseRecyclerAdapter(PullLoadMoreRecyclerView pullLoadMoreRecyclerView,
                               Collection<T> datas, int itemLayoutId) {
        if (datas == null) {
            realDatas = new ArrayList<T>();
        } else if (datas instanceof List) {
            realDatas = (List<T>) datas;
        } else {
            realDatas = new ArrayList<T>(datas);
        }
        this.mItemLayoutId = itemLayoutId;
        cxt = pullLoadMoreRecyclerView.getContext();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout, since getItemViewType is not overridden.
        View itemView = LayoutInflater.from(cxt).inflate(mItemLayoutId, parent, false);
        return new RecyclerHolder(itemView, cxt);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        convert(holder, realDatas.get(position), position, isScrolling);
        // Listeners are replaced on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(OnItemClickListener(position));
        holder.itemView.setOnLongClickListener(OnItemLongClickListener(position));
    }

    @Override
    public int getItemCount() {
        return realDatas.size();
    }

    /**
     * 设置Item的点击事件
     *
     * @param listener 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Item的长按事件
     *
     * @param listener 长按事件监听
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * The listener field is read at click time, so a listener set after binding still receives
     * clicks.
     */
    public View.OnClickListener OnItemClickListener(final int position) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && v != null)
                    listener.onItemClick(v, realDatas.get(position), position);
            }
        };
    }

    public View.OnLongClickListener OnItemLongClickListener(final int position) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && v != null)
                    longClickListener
                            .onItemLongClick(v, realDatas.get(position), position);
                // Returns true even without a listener, so a long press is always consumed and no
                // click follows it.
                return true;
            }
        };
    }

    /**
     * item 点击事件 接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object object, int position);
    }

    /**
     * 子类的Item的长按事件 接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Object object, int position);
    }


    /**
     * Subclass hook that fills the holder for item t; isScrolling is true while the list is
     * moving.
     */
    public abstract void convert(RecyclerHolder recyclerHolder, T t, int position, boolean isScrolling);

    /**
     *    用传过来的集合替换之前的datas
     * @param datas
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> datas) {
        if (datas == null) {
            realDatas = new ArrayList<T>();
        } else if (datas instanceof List) {
            realDatas = (List<T>) datas;
        } else {
            realDatas = new ArrayList<T>(datas);
        }
        return this;
    }
}
