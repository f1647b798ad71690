/*
 * A custom View that draws a NumericWheelAdapter's items as rows of text and turns touch into
 * changes of the current item. Drags from the GestureDetector and frames of a fling from the
 * Scroller both go through doScroll, which adds pixels to scrollingOffset and turns each whole
 * itemHeight into one step of currentItem; onDraw paints the rows shifted by that offset. When the
 * finger lifts or a fling ends, justify runs the leftover offset through the same Scroller, and
 * finishScrolling clears the state and reports the rest. Scroller frames are stepped by a Runnable
 * posted on the animation clock.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.calsatec.R;
import cn.calsatec.ui.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel showing VISIBLE_ITEMS items, the current one in the middle between two
 * lines with the label to its right. It is dragged or flung with the finger and always comes to
 * rest on an item. Changing listeners hear every change of the current item, scrolling listeners
 * hear the start of a drag and the final rest. A cyclic wheel wraps from the last item to the
 * first.
 */
public class WheelView extends View {
    /**
     * Sets the measured height in rows and, once the view has a size, the height of each row.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of the snap animation started by justify.
     */
    private static final int SCROLL_DURATION = 300;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * The 36 dp start value is only used for measuring; onSizeChanged replaces it.
     */
    private int itemHeight;
    /** How far the items are drawn below their rest position, in pixels. */
    private int scrollingOffset;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller Y read at the previous frame, so each frame passes only the change since then;
     * reset to 0 before a fling or a snap because both start the Scroller at 0.
     */
    private int lastScrollY;
    /**
     * True from the first drag until finishScrolling, so the started and finished listeners fire
     * once per gesture.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the snap runs; tells stepScroll to finish instead of snapping again, and leaves
     * the snap out of the end-stop check.
     */
    private boolean justifying;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemPaint.setTextSize(18 * density);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(context.getResources().getColor(R.color.f999999));
        centerPaint.setTextSize(20 * density);
        centerPaint.setColor(context.getResources().getColor(R.color.f333333));
        linePaint.setColor(context.getResources().getColor(R.color.divider_line_color));
        linePaint.setStrokeWidth(density);
        itemHeight = (int) (36 * density);

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops it where it is; the offset stays and the next
                // release snaps from there.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    justifying = false;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old minus the new position, so its negation is the pixels moved
                // down; dragging down makes the offset positive and moves to earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // The fling starts at 0 with practically no bounds; stepScroll feeds its changes
                // to doScroll, so the wheel slows with the Scroller and then snaps.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                animateScroll();
                return true;
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter goes back to the first item without telling the changing listeners.
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void setCurrentItem(int index) {
        // Listeners hear only real changes, not repeats of the same index.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels, turning every whole item height into a change of the
     * current item. A non-cyclic wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        // Integer division cuts toward zero, so the offset keeps the remainder with its sign. E.g.
        // itemHeight 100, currentItem 3, offset 250: steps 2, position 1, offset left 50; offset
        // -250 gives position 5.
        int steps = scrollingOffset / itemHeight;
        int position = currentItem - steps;
        if (cyclic) {
            // The double modulo maps negatives into range: count 10 and position -1 give ((-1 %
            // 10) + 10) % 10 = 9.
            position = ((position % count) + count) % count;
        } else if (position < 0) {
            // A non-cyclic wheel removes from the offset only the items it really passed. E.g.
            // currentItem 1, offset 250, itemHeight 100: steps 2 gives position -1, so steps
            // becomes 1, position 0 and offset 150.
            steps = currentItem;
            position = 0;
        } else if (position >= count) {
            steps = currentItem - count + 1;
            position = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        setCurrentItem(position);
        if (!cyclic) {
            // At an end the leftover offset is capped at half a row, so the 150 above becomes 50
            // and the wheel can be pulled past its end by half a row at most.
            if (position == 0) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
            }
            if (position == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
            }
        }
        invalidate();
    }

    /** Scrolls to the item nearest the middle, then reports the end of scrolling. */
    private void justify() {
        int offset = scrollingOffset;
        // Past half a row the nearer item is the neighbour, so the target moves one row. E.g.
        // itemHeight 100 and offset 70 give -30: the Scroller moves +30, doScroll reaches 100,
        // steps one item back and leaves offset 0. An offset of 30 simply moves back by 30.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        justifying = true;
        // The snap goes through doScroll like any other move, so a snap past half a row also
        // changes currentItem by one.
        scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
        animateScroll();
    }

    /** Runs the scroller one frame at a time, on the animation clock rather than in draw. */
    private void animateScroll() {
        // Removing first keeps a single pending step, so a new fling or snap does not run two
        // frame loops side by side.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            stepScroll();
        }
    };

    private void stepScroll() {
        // A Scroller stopped by a touch ends the loop here, without a snap.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        // A non-cyclic fling pushing against the first or last item cannot move the wheel, so it
        // is stopped at once and snapped instead of waiting for it to slow down.
        boolean stuckAtEnd = !cyclic && !justifying && adapter != null
                && (currentItem == 0 && delta > 0 || currentItem == adapter.getItemsCount() - 1 && delta < 0);
        // A fling or drag ends in a snap, and the snap ends in finishScrolling, so each animated
        // scroll comes to rest with offset 0.
        if (scroller.isFinished() || stuckAtEnd) {
            scroller.forceFinished(true);
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        } else {
            postOnAnimation(scrollStep);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // Keeps a scrolling parent from taking over a drag that started on the wheel.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On release the detector reports false unless it handled the event, e.g. as a fling; a
        // plain release after a drag then snaps, and a running fling is left to snap itself.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Twice the width of four digits in the centre text size, so a number and the label beside
        // it fit.
        int width = (int) centerPaint.measureText("0000") * 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five rows fill the height exactly; at least 1 so doScroll never divides by zero when the
        // height is 0.
        itemHeight = Math.max(1, h / VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Lines half a row above and below the centre mark the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // half is 3, one row more than the two visible on each side, so rows sliding in at the
        // edges are drawn while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            Paint paint = i == 0 ? centerPaint : itemPaint;
            // Reset on every draw because the label below switches centerPaint to LEFT.
            paint.setTextAlign(Paint.Align.CENTER);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(adapter.getItem(index), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (label != null) {
            String current = adapter.getItem(currentItem);
            centerPaint.setTextAlign(Paint.Align.LEFT);
            // The label sits a quarter row to the right of the centred current text and does not
            // move with the scroll offset.
            float x = centerX + centerPaint.measureText(current) / 2 + itemHeight / 4f;
            canvas.drawText(label, x, centerY - (centerPaint.ascent() + centerPaint.descent()) / 2, centerPaint);
        }
    }
}
