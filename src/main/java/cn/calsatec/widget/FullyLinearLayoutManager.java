package cn.calsatec.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists placed inside a scroll view: a wrap_content
 * RecyclerView is measured to the full height of its items, and the list itself never scrolls
 * vertically, leaving that to the outer scroll view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
