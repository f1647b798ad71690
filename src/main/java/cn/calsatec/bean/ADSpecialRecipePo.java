/*
 * Wraps a SpecialRecipePo as an AdTypeBean item, built from either the data or an inflated view
 * with a type; getData returns the stored item and getItemType the stored type.
 */
package cn.calsatec.bean;

import android.view.View;

import cn.calsatec.model.SpecialRecipePo;
import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class ADSpecialRecipePo extends AdTypeBean<SpecialRecipePo> {
    public ADSpecialRecipePo() {
    }

    public ADSpecialRecipePo(SpecialRecipePo specialRecipePo) {
        super(specialRecipePo);
    }

    public ADSpecialRecipePo(View mInflatedView, int type) {
        super(mInflatedView, type);
    }

    @Override
    public SpecialRecipePo getData() {
        return getItem();
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
