/*
 * Base ArrayAdapter that gives subclasses universal-image-loader display options: a plain set that
 * shows the recipe_class_default drawable while loading, for an empty URI and on failure, and a
 * rounded set whose corner radius the caller chooses. Both sets are built on first use, turn on
 * memory and disc caching, and are cached in fields for later calls.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.calsatec.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 通用Adapter基类
 * 提供DisplayImageOptions
 */
public class EcookArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Cached plain options returned by getDisplayImageOptions.
     */
    private DisplayImageOptions options;

    /**
     * Cached rounded options and the radius they were built with.
     */
    private DisplayImageOptions circularOptions;
    /**
     * Holds the radius that circularOptions was built with, so a call with a different radius can
     * be detected.
     */
    private int circularRound;

    public EcookArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);

    }

    public DisplayImageOptions getDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.recipe_class_default)
                    .showImageForEmptyUri(R.drawable.recipe_class_default)
                    .showImageOnFail(R.drawable.recipe_class_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        return options;
    }

    /**
     * 圆角处理
     */

    public DisplayImageOptions getCircularDisplayImageOptions(int roundInt) {
        // The rounded options are rebuilt only when none exist yet or the radius changes. For
        // example, calls with 10, 10, 20 and 10 build new options on the first, third and fourth
        // calls, and the second call returns the cached set.
        if (circularOptions == null || circularRound != roundInt) {
            circularRound = roundInt;
            circularOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.cccccc)
                    .showImageForEmptyUri(R.color.cccccc)
                    .showImageOnFail(R.color.cccccc)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(roundInt))
                    .build();
        }
        return circularOptions;
    }
}
