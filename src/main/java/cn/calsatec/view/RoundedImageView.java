/*
 * Clips the image to a rounded-rectangle path, rebuilt on each draw from the view's size and the
 * corner radius, then strokes a border over the result. Each setter invalidates the view. The
 * border stays off while its stroke width is 0, which is the Paint default.
 */
package cn.calsatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawable is clipped to a rounded rectangle, with an optional border drawn
 * inside the edge.
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setCornerRadiusDimen(int resId) {
        // getDimension returns the resource value already converted to pixels.
        setCornerRadius(getResources().getDimension(resId));
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring the canvas confines the clip to the image drawing, so the border
        // drawn afterwards is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        float border = borderPaint.getStrokeWidth();
        if (border > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view. For example, a width of 4 gives an inset of 2, and the
            // stroke covers 0–4.
            rect.inset(border / 2, border / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
