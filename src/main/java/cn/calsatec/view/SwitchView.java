/*
 * Draws the switch itself: a pill-shaped track coloured by the checked state and a white knob at
 * the left or right end. Toggling comes from CompoundButton's click handling, and setChecked is
 * overridden only to add a redraw. The default size is 50×30 dp, adjusted by the parent's measure
 * spec.
 */
package cn.calsatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.calsatec.R;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap toggles it; the change is
 * reported through CompoundButton's OnCheckedChangeListener.
 */
public class SwitchView extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton toggles its checked state on click, so the view must be clickable for
        // taps to flip it.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default under AT_MOST up to the limit, and uses the given size
        // under EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = height / 2;
        track.set(0, 0, width, height);
        paint.setColor(isChecked() ? getResources().getColor(R.color.orange_yellow)
                : getResources().getColor(R.color.cccccc));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob is smaller than the track by height/15. For example, a 30 px track has radius
        // 15 and a knob radius of 13, leaving a 2 px rim.
        float knobRadius = radius - height / 15;
        // The knob's centre sits one track radius from the chosen end, so it lines up with that
        // end's semicircle.
        float knobX = isChecked() ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, knobRadius, paint);
    }
}
