/*
 * Draws a grey full circle as the track and, over it, an arc in the highlight colour, followed by
 * the number with a percent sign centred in the ring. setProgress clamps its argument to 0–100,
 * stores it in a volatile field and asks for a redraw with postInvalidate. This is what allows
 * calls from threads other than the UI thread.
 */
package cn.calsatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.calsatec.R;

/**
 * Ring-shaped progress indicator from 0 to 100 with the percentage in its centre. setProgress may
 * be called from any thread.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private volatile int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringWidth = 4 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped; for example, 130 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is sized to the shorter side and anchored at the top-left. In a 200×100 view
        // the centre is (50, 50), so the ring fills the left square.
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is reduced by half the stroke width so the stroke stays inside the view's
        // bounds.
        float radius = centre - ringWidth / 2;
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(getResources().getColor(R.color.cccccc));
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setColor(getResources().getColor(R.color.orange_yellow));
        // The sweep starts at −90°, which is the top, and runs clockwise at 3.6° per percent; for
        // example, 45 gives 162°.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are vertically centred on the ring's centre.
        canvas.drawText(progress + "%", centre, centre - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
