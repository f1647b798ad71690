package cn.calsatec.util;

/**
 * 防止重复点击
 */
public class ClickUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /**
     * True when called again within 800 ms of the previous call. Every call, including a rejected
     * one, restarts the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
