/*
 * List item type that fixes the payload of AdTypeBean to Object; each of the three constructors
 * only forwards its arguments to the matching super constructor.
 */
package cn.calsatec.model;

import android.view.View;

import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class AdBean extends AdTypeBean<Object> {


    public AdBean() {
        super();
    }

    public AdBean(Object o) {
        super(o);
    }

    public AdBean(View view, int i) {
        super(view, i);
    }
}
