/*
 * Wraps a Recipe as an AdTypeBean item, built from either the data or an inflated view with a
 * type; getData and getItemType return the base class's stored values.
 */
package cn.calsatec.bean;

import android.view.View;

import cn.calsatec.model.Recipe;
import cn.parting_soul.adadapter_controller.information.AdTypeBean;

public class ADRecipe extends AdTypeBean<Recipe> {
    public ADRecipe() {
    }

    public ADRecipe(Recipe recipe) {
        super(recipe);
    }

    public ADRecipe(View mInflatedView, int type) {
        super(mInflatedView, type);
    }

    @Override
    public Recipe getData() {
        return getItem();
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
