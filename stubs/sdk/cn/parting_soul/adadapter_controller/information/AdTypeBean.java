// Stand-in for the ad adapter controller's list item: either a data item (type 0) or an ad row
// made from an ad view and an item type chosen by the app's adapters.
package cn.parting_soul.adadapter_controller.information;

import android.view.View;
import android.view.ViewGroup;

public class AdTypeBean<T> {

    private T item;
    private View adView;
    private int type;

    public AdTypeBean() {
    }

    public AdTypeBean(T item) {
        this.item = item;
    }

    public AdTypeBean(View adView, int type) {
        this.adView = adView;
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return item;
    }

    public int getItemType() {
        return type;
    }

    /** Puts this row's ad view into the row's container as its only child. */
    public void renderAdView(ViewGroup container) {
        if (adView == null || adView.getParent() == container) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
