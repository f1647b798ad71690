/*
 * Both touch callbacks record the latest finger position, so startDrag, called from the long-click
 * listener, can work out where inside the cell the finger grabbed. A non-null dragBitmap marks an
 * active drag. During a drag, interception claims the gesture, onTouchEvent swaps cells as the
 * finger crosses them, and dispatchDraw paints the copy above the children. The adapter gets
 * setShowDropItem(false) when a drag starts, and true plus a data refresh when it ends.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calsatec.ui.adapter.DragTwoAdapter;

/**
 * Grid of a DragTwoAdapter whose cells are reordered by dragging: a long press lifts a cell,
 * which then follows the finger as a translucent copy; each time it passes over another cell the
 * two trade places in the adapter's list, and lifting the finger drops it there.
 */
public class DragGrid extends GridView {
    private final Paint dragPaint = new Paint();
    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    private float touchX;
    private float touchY;
    private float grabOffsetX;
    private float grabOffsetY;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 180 of 255 makes the dragged copy translucent.
        dragPaint.setAlpha(180);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    private void startDrag(View cell, int position) {
        // Snapshot of the cell as it looks now; the copy, not the cell, follows the finger.
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        // touchX and touchY still hold the long-press point, and keeping its offset from the
        // cell's corner stops the copy jumping so its top-left lands under the finger.
        grabOffsetX = touchX - cell.getLeft();
        grabOffsetY = touchY - cell.getTop();
        dragPosition = position;
        ((DragTwoAdapter) getAdapter()).setShowDropItem(false);
        // Redraws so dispatchDraw shows the copy at once.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        // Once a drag has begun, every later event of the gesture is taken from the children and
        // routed to onTouchEvent.
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Gaps and space outside any cell give INVALID_POSITION and cause no swap.
                int position = pointToPosition((int) touchX, (int) touchY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    ((DragTwoAdapter) getAdapter()).exchange(dragPosition, position);
                    // The dragged item now sits at the new position, so the next swap starts from
                    // there; e.g. dragging from 2 across 3 to 4 swaps 2 with 3, then 3 with 4.
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DragTwoAdapter adapter = (DragTwoAdapter) getAdapter();
                adapter.setShowDropItem(true);
                adapter.notifyDataSetChanged();
                // Clearing the bitmap ends the drag, so later gestures go back to normal grid
                // handling.
                dragBitmap = null;
                dragPosition = INVALID_POSITION;
                invalidate();
                break;
            default:
                break;
        }
        // All events of an active drag are consumed, whatever their action.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - grabOffsetX, touchY - grabOffsetY, dragPaint);
        }
    }
}
