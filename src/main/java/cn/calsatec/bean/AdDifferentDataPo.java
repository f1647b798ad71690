/*
 * Wraps a DifferentDataContentListPo as an AdTypeBean item. getItemType returns the type held by
 * the base class, not the wrapped item's own getItemType, so the two can differ.
 */
package cn.calsatec.bean;

import android.view.View;

import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class AdDifferentDataPo extends AdTypeBean<DifferentDataContentListPo> {

    public AdDifferentDataPo() {
    }

    public AdDifferentDataPo(DifferentDataContentListPo differentDataContentListPo) {
        super(differentDataContentListPo);
    }

    public AdDifferentDataPo(View mInflatedView, int type) {
        super(mInflatedView, type);
    }

    @Override
    public DifferentDataContentListPo getData() {
        return getItem();
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
