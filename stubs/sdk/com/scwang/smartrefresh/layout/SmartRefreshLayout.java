// Stand-in for SmartRefreshLayout: a layout around one content view with a header above it and a
// footer below it. Pulling down past the top of the content (and letting go beyond the header's
// height) starts a refresh, pulling up past its end starts a load-more; autoRefresh starts a
// refresh at once. The listener is told, and finishRefresh / finishLoadMore end the state.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Keeps one offset, spinner, that moves every child by translationY; the header is laid out just
 * above the bounds and the footer just below, so a positive offset slides the header in and a
 * negative one the footer. Touches are taken from the content only while idle and past the touch
 * slop, and while refreshing or loading all of them are taken if the matching disable flag is set.
 * The state field lets only one refresh or load-more run at a time.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshLoadMoreListener listener;
    private int state = STATE_IDLE;
    private boolean noMoreData;
    private float dragRate = 0.5f;
    private int reboundDuration = 300;
    private boolean enableOverScrollDrag;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;
    private float downY;
    private int spinner;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    /**
     * Accepts only ClassicsHeader, unlike the library, which takes any RefreshHeader and returns
     * the layout.
     */
    public void setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        this.header = header;
        addView(header);
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        addView(footer);
    }

    /** The share of the finger's travel that the content follows. */
    public void setDragRate(float dragRate) {
        this.dragRate = dragRate;
    }

    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    /** Flings are not carried past the content's edges by this stand-in, so there is no bounce to turn on. */
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    /** Lets the content be pulled up even when there is no more data to load. */
    public void setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
    }

    public void setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setText(noMoreData ? ClassicsFooter.REFRESH_FOOTER_NOTHING : ClassicsFooter.REFRESH_FOOTER_PULLING);
    }

    public void autoRefresh() {
        if (state == STATE_IDLE) {
            startRefresh();
        }
    }

    public void finishRefresh(boolean success) {
        if (state != STATE_REFRESHING) {
            return;
        }
        state = STATE_IDLE;
        header.setText(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED);
        animateSpinner(0);
    }

    public void finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                setNoMoreData(noMoreData);
                if (state != STATE_LOADING) {
                    return;
                }
                state = STATE_IDLE;
                if (!noMoreData) {
                    footer.setText(success ? ClassicsFooter.REFRESH_FOOTER_FINISH : ClassicsFooter.REFRESH_FOOTER_FAILED);
                }
                animateSpinner(0);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
        animateSpinner(headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
        animateSpinner(-footerHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull(float dy) {
        View content = content();
        if (dy > 0) {
            return content == null || !content.canScrollVertically(-1);
        }
        return (content == null || !content.canScrollVertically(1)) && (!noMoreData || enableOverScrollDrag);
    }

    private void drag(int offset) {
        if (offset < 0 && noMoreData && !enableOverScrollDrag) {
            offset = 0;
        }
        setSpinner(offset);
        if (offset > 0) {
            header.setText(offset >= headerHeight ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING);
        } else if (offset < 0 && !noMoreData) {
            footer.setText(offset <= -footerHeight ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLING);
        }
    }

    private void release() {
        if (spinner >= headerHeight) {
            startRefresh();
        } else if (spinner <= -footerHeight && !noMoreData) {
            startLoadMore();
        } else {
            animateSpinner(0);
        }
    }

    private void setSpinner(int offset) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The content asks this once it scrolls; pulls past its edges are still watched here. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING && disableContentWhenRefresh || state == STATE_LOADING && disableContentWhenLoading) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == STATE_IDLE && Math.abs(dy) > touchSlop && canPull(dy)) {
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_IDLE) {
                    drag((int) ((ev.getY() - downY) * dragRate));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_IDLE) {
                    release();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == header ? headerHeight : child == footer ? footerHeight : height;
            child.measure(exactWidth, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == header ? -headerHeight : child == footer ? height : 0;
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
        }
    }
}
