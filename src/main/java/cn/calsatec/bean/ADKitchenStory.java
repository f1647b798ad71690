/*
 * Wraps a KitStoryBean as an AdTypeBean item, built from either the data or an inflated view with
 * a type; getData and getItemType return what the base class stored.
 */
package cn.calsatec.bean;

import android.view.View;

import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class ADKitchenStory extends AdTypeBean<KitStoryBean> {
    public ADKitchenStory() {
    }

    public ADKitchenStory(KitStoryBean kitStoryBean) {
        super(kitStoryBean);
    }

    public ADKitchenStory(View mInflatedView, int type) {
        super(mInflatedView, type);
    }

    @Override
    public KitStoryBean getData() {
        return getItem();
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
