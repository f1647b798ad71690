/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both built in code. The
 * header is a list row whose layout height is its visible height. While the list is at its top,
 * onTouchEvent grows that height with the finger's travel. On release, the touch handler starts a
 * refresh or animates the header back, using a Scroller stepped by a Runnable posted on the
 * animation clock. The footer is attached on the first setAdapter. Loading starts from a tap or
 * when scrolling stops with the last row visible, but never while a refresh runs.
 */
package cn.calsatec.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and a load-more footer.
 * Pulling the first row down past the header's height and releasing calls onRefresh; the header
 * then stays open until stopRefresh. With load enabled, reaching the last row or tapping the
 * footer calls onLoadMore; the footer shows the loading text until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header states change only the hint text, not the layout.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    /** The header opens at 1/OFFSET_RATIO of the finger's travel. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private final Scroller scroller;
    private IXListViewListener listViewListener;
    /**
     * A value of −1 means no touch position is recorded; a move that arrives without one takes its
     * own position as the start.
     */
    private float lastY = -1;

    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    /**
     * This is the pull distance past which a release starts a refresh, and the height the header
     * holds while a refresh runs.
     */
    private final int headerContentHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private final LinearLayout footerView;
    private final TextView footerHint;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        int grey = context.getResources().getColor(R.color.f999999);

        headerContentHeight = (int) (60 * density);
        headerView = new LinearLayout(context);
        // Bottom gravity anchors the fixed-height content to the row's bottom, so its lower part
        // appears first as the row grows.
        headerView.setGravity(Gravity.BOTTOM);
        // An initial height of 0 keeps the header hidden until it is pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setTextColor(grey);
        headerTime = new TextView(context);
        headerTime.setTextColor(grey);
        headerTime.setTextSize(12);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        setHeaderState(STATE_NORMAL);
        // Passing false makes the header row not selectable. Adding it in the constructor places
        // it before any adapter is set.
        addHeaderView(headerView, null, false);

        // A list row keeps its measured height even when GONE, so the hint inside is hidden
        // instead of the row.
        footerView = new LinearLayout(context);
        footerHint = new TextView(context);
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setTextColor(grey);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The hint stays hidden until setPullLoadEnable(true).
        footerHint.setVisibility(View.GONE);
        footerView.addView(footerHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag adds the footer only once, even when setAdapter is called again.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // With refresh off, onTouchEvent never grows the header, and its content is also hidden.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling clears the loading flag, so a new load can start even if an earlier one was
            // never stopped.
            pullLoading = false;
            footerHint.setText("查看更多");
            footerHint.setVisibility(View.VISIBLE);
        } else {
            footerHint.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // This acts only during a refresh, so repeated calls have no effect.
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // The flag is cleared first so resetHeaderHeight animates the header to 0 rather than
            // to its content height.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerHint.setText("查看更多");
        }
    }

    /**
     * Records now as the last refresh time of the list called name and shows it in the header.
     */
    public void setRefreshTime(String name, Context context) {
        SharedPreferencesUtil preferences = new SharedPreferencesUtil();
        String now = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
        preferences.saveListViewRefreshTime(context, now, name);
        // The header shows the value read back from preferences under name.
        headerTime.setText("最后更新：" + preferences.getListViewRefreshTime(context, name));
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    private void setHeaderState(int state) {
        if (state == STATE_READY) {
            headerHint.setText("松开刷新数据");
        } else if (state == STATE_REFRESHING) {
            headerHint.setText(R.string.loading_text);
        } else {
            headerHint.setText("下拉刷新");
        }
    }

    private int getVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights are clamped to 0, so pushing up past closed leaves the header closed.
        params.height = Math.max(height, 0);
        headerView.setLayoutParams(params);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!pullRefreshing) {
            // During a refresh the hint keeps its refreshing text.
            setHeaderState(getVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Pinning the selection to row 0 keeps the list at its top, so the growing header pushes
        // rows down instead of scrolling the list.
        setSelection(0);
    }

    /** Closes the header, or shrinks it to its content height while a refresh runs. */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Nothing is animated when the header is already closed, or when a refresh runs and the
        // header is at or below its content height.
        if (height == 0 || (pullRefreshing && height <= headerContentHeight)) {
            return;
        }
        // For example, releasing at 150 px during a refresh with a 120 px content height animates
        // from 150 to 120 over 400 ms. Outside a refresh the header animates to 0.
        int finalHeight = pullRefreshing ? headerContentHeight : 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Removing any pending step first ensures only one step loop drives the header.
        removeCallbacks(headerStep);
        postOnAnimation(headerStep);
    }

    /** Resizes the header one frame of the animation at a time, on the animation clock. */
    private final Runnable headerStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation ends, which stops the
            // reposting.
            if (scroller.computeScrollOffset()) {
                setVisibleHeight(scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private void startLoadMore() {
        // A load does not start while loading is disabled, while another load is pending, or
        // during a refresh.
        if (!enablePullLoad || pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        footerHint.setText(R.string.loading_text);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // Raw screen coordinates are used so that moving rows do not shift the reference
                // point. The delta is measured between consecutive events.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows when pulling down at the top, and also shrinks when it is
                // already open and the finger moves up.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // The finger's travel is scaled down; for example, 90 px of travel adds 50 px
                    // to the header.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            // Up, cancel and every other action end the pull.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled past its content height and
                    // no refresh is already running.
                    if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerContentHeight) {
                        pullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and clicks keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last position is the footer. For
        // example, with 10 items the count is 12, and position 11 being visible means the footer
        // is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * onRefresh is called on release after a sufficient pull, and onLoadMore from startLoadMore.
     * Each must be answered with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
