// Stand-in for the maker's ad cache SDK: there are no cached ads, so the activity an ad strategy
// lives with is the one passed in.
package com.ecook.adsdk.cache;

import android.app.Activity;

public class AdCacheAction {

    public static Activity getLifecycleActivity(Activity activity) {
        return activity;
    }
}
