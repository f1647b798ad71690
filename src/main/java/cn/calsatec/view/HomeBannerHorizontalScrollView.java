package cn.calsatec.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Paging banner strip. Its only child is a horizontal row of banner images; a page is one image
 * of that row, centred in the view. Lifting the finger after a drag of more than an eighth of the
 * view moves one page in the drag's direction, otherwise back to the page it started on.
 * Page 0 holds a copy of the last banner, so landing on it jumps to the real last page.
 */
public class HomeBannerHorizontalScrollView extends HorizontalScrollView {
    private int downPage;
    private int downScrollX;
    private ObjectAnimator pageAnimator;

    public HomeBannerHorizontalScrollView(Context context) {
        super(context);
    }

    public HomeBannerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void gotoPage(int page) {
        ViewGroup row = (ViewGroup) getChildAt(0);
        if (row == null || page < 0 || page >= row.getChildCount()) {
            return;
        }
        cancelPageAnimation();
        pageAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), scrollXForPage(row.getChildAt(page)));
        pageAnimator.setDuration(250);
        pageAnimator.start();
    }

    private void cancelPageAnimation() {
        if (pageAnimator != null) {
            pageAnimator.cancel();
            pageAnimator = null;
        }
    }

    private int scrollXForPage(View page) {
        return page.getLeft() + page.getWidth() / 2 - getWidth() / 2;
    }

    private int nearestPage(ViewGroup row) {
        int nearest = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < row.getChildCount(); i++) {
            int distance = Math.abs(scrollXForPage(row.getChildAt(i)) - getScrollX());
            if (distance < bestDistance) {
                bestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public void fling(int velocityX) {
        // Paging replaces free flinging.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            recordDown();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            recordDown();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snap();
        }
        return handled;
    }

    private void recordDown() {
        cancelPageAnimation();
        ViewGroup row = (ViewGroup) getChildAt(0);
        if (row != null && row.getChildCount() > 0) {
            downPage = nearestPage(row);
            downScrollX = getScrollX();
        }
    }

    private void snap() {
        ViewGroup row = (ViewGroup) getChildAt(0);
        if (row == null || row.getChildCount() == 0) {
            return;
        }
        int delta = getScrollX() - downScrollX;
        int page = downPage;
        if (Math.abs(delta) > getWidth() / 8) {
            page += delta > 0 ? 1 : -1;
        }
        page = Math.max(0, Math.min(page, row.getChildCount() - 1));
        if (page == 0 && row.getChildCount() > 2) {
            cancelPageAnimation();
            scrollTo(scrollXForPage(row.getChildAt(row.getChildCount() - 1)), 0);
        } else {
            gotoPage(page);
        }
    }
}
