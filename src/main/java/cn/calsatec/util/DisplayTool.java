/*
 * Reads the display metrics from the given context, or from the application, and answers screen
 * size and dp/px conversions from them.
 */
package cn.calsatec.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.calsatec.MyApplication;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayTool {
    private final DisplayMetrics metrics;

    public DisplayTool() {
        this(MyApplication.getInstance());
    }

    public DisplayTool(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** 屏幕宽度(px) */
    public int getwScreen() {
        return metrics.widthPixels;
    }

    /** 屏幕高度(px) */
    public int gethScreen() {
        return metrics.heightPixels;
    }

    /** dp 转 px，四舍五入 */
    public int dip2px(double dp) {
        // Adding 0.5 before the cast rounds positive values, e.g. 10 dp at density 2.75 gives 28.
        return (int) (dp * metrics.density + 0.5);
    }

    /** px 转 dp，四舍五入 */
    public int px2dip(double px) {
        // For example, 100 px at density 3 gives 33.
        return (int) (px / metrics.density + 0.5);
    }
}
