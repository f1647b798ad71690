package cn.calsatec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical step pager of the video recipe screen.
 */
public class VideoVerticalViewPager extends VerticalViewPager {

    public VideoVerticalViewPager(Context context) {
        super(context);
    }

    public VideoVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
