/*
 * Makes a FrameLayout square by passing its width measure spec as the height spec as well, so the
 * frame and its children get a height limit equal to the width.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Grid cell whose height always equals its width.
 */
public class SquareItemLayout extends FrameLayout {

    public SquareItemLayout(Context context) {
        super(context);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
