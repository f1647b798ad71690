// Stand-in for the ad adapter controller: places feed ads into a list of AdTypeBean items. No ad
// network stands behind it, so the slots a strategy finds stay empty and the list keeps its data
// rows only; the callback then redraws the list.
package cn.parting_soul.adadapter_controller.information.position;

import java.util.List;

import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public abstract class BaseInformationAdLoadPositionStrategy<T extends AdTypeBean<?>> {

    private final OnInformationAdLoadCallback callback;

    protected BaseInformationAdLoadPositionStrategy(OnInformationAdLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is the whole list shown so far, not just the new page; slots already passed are
     * not counted again until resetConfig.
     */
    public void loadAd(List<T> list) {
        nextAdPositions(list.size());
        if (callback != null) {
            callback.onRenderUI();
        }
    }

    /** The indexes of the next ad slots inside a list of itemCount items. */
    protected abstract List<Integer> nextAdPositions(int itemCount);

    /** Starts counting slots again from the start of the list. */
    public abstract void resetConfig();

    /** No ad is held, so there is nothing to release. */
    public void destroy() {
    }
}
