/*
 * Holds a state string and one RecipeInfoPo from the bean package, both read through getters only.
 */
package cn.calsatec.model;

import cn.calsatec.bean.RecipeInfoPo;

public class RecipeInfoBean {
    private String state;
    private RecipeInfoPo info;

    public String getState() {
        return state;
    }

    public RecipeInfoPo getInfo() {
        return info;
    }
}
