/*
 * Converts dp to px with the app's display density; adding 0.5 rounds the result, e.g. 3 dp at
 * density 1.5 gives 5.
 */
package cn.calsatec.util;

import cn.calsatec.MyApplication;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
