package cn.calsatec.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.calsatec.widget.NoScrollGridView;

/**
 * Grid that shows all its rows at full height, for use inside list items and scroll views.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
