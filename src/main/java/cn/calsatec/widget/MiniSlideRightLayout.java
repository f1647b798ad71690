/*
 * The row scrolls its own content: scrollX 0 shows only the first child, and scrollX equal to the
 * second child's width shows the whole button. Touch drags are clamped to that range. Interception
 * takes the gesture from the children once a mostly horizontal move passes the touch slop, and
 * onTouchEvent then drags the row directly. On release, a Scroller computes the settle animation,
 * scrollStep applies it frame by frame, and the final state is set when it stops. Only the first
 * two children are measured and laid out.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child fills the row and whose second child (a delete button) waits past
 * its right edge. Dragging the row left reveals the button; on release the row settles open if
 * more than half of the button shows, otherwise closed.
 * Slide state: 0 closed, 1 moving, 2 open.
 */
public class MiniSlideRightLayout extends ViewGroup {
    private static final int STATE_CLOSED = 0;
    private static final int STATE_MOVING = 1;
    private static final int STATE_OPEN = 2;

    /**
     * Only computes settle positions; scrollStep applies them.
     */
    private final Scroller scroller;
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a slide rather than a tap.
     */
    private final int touchSlop;
    private int slideState = STATE_CLOSED;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set from the moment a move is recognised as a horizontal slide until release; while set,
     * scrollStep stops advancing the animation.
     */
    private boolean dragging;

    public MiniSlideRightLayout(Context context) {
        this(context, null);
    }

    public MiniSlideRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getSlideState() {
        return slideState;
    }

    /**
     * The state reads 1 until the animation finishes, then 0.
     */
    public void smoothCloseSlide() {
        smoothScrollTo(0);
    }

    private int menuWidth() {
        // Zero with only one child, so such a row cannot open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // Row width follows the content and the parent's limits; the button adds nothing because
        // it sits outside the row.
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The button may be up to the row's width and is made exactly as tall as the content.
            measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, getMeasuredHeight());
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Placed just past the right edge, so it stays hidden until the row scrolls left.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch during a settle jumps to where the animation would end, so a new drag
                // starts from a fixed point.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(scroller.getFinalX(), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Horizontal only if x travel beats both the slop and the y travel; e.g. with slop
                // 8, dx 12 and dy 5 is a slide, while dx 12 and dy 20 is left to the parent list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the parent list from taking the gesture back for vertical scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down so later moves reach this view even when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Same test as in interception, for gestures that reach this view directly.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises scrollX, and the clamp keeps it between 0 and
                    // menuWidth; e.g. scrollX 40, lastX 200 and x 170 give 70, capped to 60 for a
                    // 60 px button.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(target, menuWidth())), 0);
                    slideState = STATE_MOVING;
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles open only past half the button: with a 60 px button, scrollX 31
                    // opens and 30 closes.
                    smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                    dragging = false;
                }
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        slideState = STATE_MOVING;
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // Drops any pending step so two step chains never run at once.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /** Moves the row one frame of the settle animation, on the animation clock. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // A new drag ends the chain, leaving scrollX to the drag's own moves.
            if (dragging) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                // The resting offset decides the state: 0 is closed, anything else is open.
                slideState = getScrollX() == 0 ? STATE_CLOSED : STATE_OPEN;
            }
        }
    };
}
