// Stand-in for the ad adapter controller: an ad slot after every adOffset items, counted from
// initLastPos (the index of a notional slot before the list).
package cn.parting_soul.adadapter_controller.information.position;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class OffsetInformationAdLoadPositionStrategy<T extends AdTypeBean<?>> extends BaseInformationAdLoadPositionStrategy<T> {

    private final int initLastPos;
    private final int adOffset;
    private int lastPos;

    private OffsetInformationAdLoadPositionStrategy(Builder<T> builder) {
        super(builder.callback);
        initLastPos = builder.initLastPos;
        adOffset = builder.adOffset;
        lastPos = initLastPos;
    }

    @Override
    protected List<Integer> nextAdPositions(int itemCount) {
        List<Integer> positions = new ArrayList<Integer>();
        for (int pos = lastPos + adOffset + 1; pos < itemCount; pos += adOffset + 1) {
            positions.add(pos);
            lastPos = pos;
        }
        return positions;
    }

    @Override
    public void resetConfig() {
        lastPos = initLastPos;
    }

    public static class Builder<T extends AdTypeBean<?>> {

        private OnInformationAdLoadCallback callback;
        private int initLastPos;
        private int adOffset;

        /** The activity and item class would host and wrap loaded ads; this stand-in loads none. */
        public Builder(Activity activity, Class<T> itemClass) {
        }

        public Builder<T> setOnInformationAdLoadCallback(OnInformationAdLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setInitLastPos(int initLastPos) {
            this.initLastPos = initLastPos;
            return this;
        }

        public Builder<T> setAdOffset(int adOffset) {
            this.adOffset = adOffset;
            return this;
        }

        public OffsetInformationAdLoadPositionStrategy<T> build() {
            return new OffsetInformationAdLoadPositionStrategy<T>(this);
        }
    }
}
