// Stand-in for the maker's feedback SDK: opens a feedback screen that sends through the app's own
// feedback call.
package cn.ecook.xcsufeedback;

import android.app.Activity;
import android.content.Intent;

public class XCSUFeedbackSDK {

    /** The user id tells the SDK's own back end who wrote; the app's feedback call does not take it. */
    public static void openFeedBack(Activity activity, String userId) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
