package cn.calsatec.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager of the video recipe's step texts; a plain ViewPager under the name its layout
 * uses.
 */
public class MeityitianViewPager extends ViewPager {

    public MeityitianViewPager(Context context) {
        super(context);
    }

    public MeityitianViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
