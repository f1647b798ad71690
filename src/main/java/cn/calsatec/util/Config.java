/*
 * Counts recipe-page collects and video plays in shared preferences, each under its own key, so
 * the prompt to rate can be shown on the third time. Each check is true only while its count
 * equals 3.
 */
package cn.calsatec.util;

/**
 * 菜谱详情页的评价引导：收藏和播放视频各自计数，第三次时提示去评价。
 */
public class Config {
    private static final String RECIPE_COLLECT_COUNT = "recipe_collect_count";
    private static final String RECIPE_PLAY_VIDEO_COUNT = "recipe_play_video_count";
    private static final int SHOW_AT = 3;

    public static void saveRecipeCollectCount() {
        SharedPreferencesUtil.saveIntData(RECIPE_COLLECT_COUNT, SharedPreferencesUtil.getIntData(RECIPE_COLLECT_COUNT) + 1);
    }

    public static boolean isShowRecipeEvaluateRecipeDialog() {
        // This tests equality, not >=, so the fourth and later increments no longer trigger the
        // prompt.
        return SharedPreferencesUtil.getIntData(RECIPE_COLLECT_COUNT) == SHOW_AT;
    }

    public static void saveRecipePlayVideoCount() {
        SharedPreferencesUtil.saveIntData(RECIPE_PLAY_VIDEO_COUNT, SharedPreferencesUtil.getIntData(RECIPE_PLAY_VIDEO_COUNT) + 1);
    }

    public static boolean isShowRecipePlayVideoRecipeDialog() {
        return SharedPreferencesUtil.getIntData(RECIPE_PLAY_VIDEO_COUNT) == SHOW_AT;
    }
}
