/*
 * Wraps a RecyclerView in a SwipeRefreshLayout stacked above a footer TextView, and turns a
 * pull-down or reaching the end of the list into calls on one PullLoadMoreListener. The scroll
 * callback and the public setters share three flags: isRefresh and isLoadMore block a new load
 * while either is set, and hasMore decides whether the end of the list loads or shows the no-more
 * text. The layout manager can be swapped through the setters at any time, and the same scroll
 * callback keeps working with any of them.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.calsatec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView inside a SwipeRefreshLayout, with a footer line below.
 * Pulling down (or refresh()) calls onRefresh; scrolling to the end calls onLoadMore and shows
 * the loading footer. Both run until setPullLoadMoreCompleted. After setNoMore the end of the
 * list shows the given text instead of loading, until the next refresh.
 * Scroll detectors hear scrollAtTop whenever the list scrolls to its top and scrollUp whenever it
 * scrolls anywhere else.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private final List<ScrollDetector> scrollDetectors = new ArrayList<ScrollDetector>();
    private PullLoadMoreListener pullLoadMoreListener;
    private DividerItemDecoration gridDivider;
    /**
     * Set by refresh() and setIsRefresh, cleared only by setPullLoadMoreCompleted; while true,
     * reaching the end of the list starts no load.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * False after setNoMore; refresh() sets it back to true so the end of the list loads again.
     */
    private boolean hasMore = true;
    /**
     * Turns off load-more only; pull-down refresh is switched separately through the
     * SwipeRefreshLayout's enabled state.
     */
    private boolean pushRefreshEnable = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_yellow));
        // A pull runs the same refresh() as a call from code, so both reset the flags alike; the
        // pull itself shows the spinner, while refresh() from code does not touch it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                onListScrolled(dy);
            }
        });
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list all the height the footer leaves, so the footer
        // stays at the bottom edge instead of being pushed off.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color.f999999));
        // 40 dp turned into pixels, e.g. 120 px at density 3.
        footerView.setHeight((int) (40 * getResources().getDisplayMetrics().density));
        footerView.setVisibility(View.GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onListScrolled(int dy) {
        // canScrollVertically(-1) is false when no content lies above, i.e. the first item is at
        // the top.
        boolean atTop = !recyclerView.canScrollVertically(-1);
        for (ScrollDetector detector : scrollDetectors) {
            if (atTop) {
                detector.scrollAtTop();
            } else {
                detector.scrollUp();
            }
        }
        // dy > 0 with nothing left below means the user has scrolled onto the last item;
        // isLoadMore then stays true until completion, so later scroll events at the end fire no
        // second load.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            // With no more pages only the footer comes back, still holding the text setNoMore gave
            // it; no load is started.
            if (!hasMore) {
                footerView.setVisibility(View.VISIBLE);
            } else if (pushRefreshEnable && !isRefresh && !isLoadMore && pullLoadMoreListener != null) {
                isLoadMore = true;
                footerView.setText(R.string.loading_text);
                footerView.setVisibility(View.VISIBLE);
                pullLoadMoreListener.onLoadMore();
            }
        } else if (dy < 0 && !isLoadMore) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the layout manager is replaced; item decorations already added, such as the grid
     * divider, stay on the list.
     */
    public void setLinearLayoutNoDividerLine() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // The divider is created and added once, so calling setGridLayout again does not stack a
        // second decoration.
        if (gridDivider == null) {
            gridDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(gridDivider);
        }
    }

    public void setGridLayoutNoDividerLine(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.pullLoadMoreListener = listener;
    }

    public void addOnScrollDetector(ScrollDetector detector) {
        scrollDetectors.add(detector);
    }

    /** Starts a refresh as a pull would: more pages are expected again and onRefresh is called. */
    public void refresh() {
        isRefresh = true;
        hasMore = true;
        footerView.setVisibility(View.GONE);
        if (pullLoadMoreListener != null) {
            pullLoadMoreListener.onRefresh();
        }
    }

    /**
     * Only the spinner changes; no flag is set and the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Marks a refresh as running without calling onRefresh, which blocks load-more until
     * setPullLoadMoreCompleted.
     */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setNoMore(String text) {
        hasMore = false;
        footerView.setText(text);
        footerView.setVisibility(View.VISIBLE);
    }

    /** Ends a running refresh or load; the no-more footer, if set, stays. */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        if (hasMore) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ScrollDetector {
        void scrollUp();

        void scrollAtTop();
    }
}
