// Stand-in for the ad adapter controller: what a position strategy reports to the list screen.
package cn.parting_soul.adadapter_controller.information.position;

public interface OnInformationAdLoadCallback {

    /** The list is ready to be redrawn; called at the end of every loadAd. */
    void onRenderUI();

    void onAdClick(int position);

    void onAdClose(int position);
}
