// Stand-in for the ADSuyi SDK's view helper: puts an ad view into its container as the only child.
package cn.admobiletop.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

public class ADSuyiViewUtil {

    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (adView.getParent() == container) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
