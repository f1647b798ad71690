/*
 * Frame layout that swallows every touch event, so neither it nor its children react to touches.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptView extends FrameLayout {
    public InterceptView(Context context) {
        super(context);
    }

    public InterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true without calling super reports each event as handled and skips all dispatch,
     * so children never see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 拦截事件分发
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截事件
        return true;
    }

}
