/*
 * Holds a state string, a name and a list of SpecialRecipePo entries, all exposed through getters
 * only.
 */
package cn.calsatec.model;

import java.util.List;

public class CollectionRecipeBean {
    private String state;
    private String name;
    private List<SpecialRecipePo> list;

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public List<SpecialRecipePo> getList() {
        return list;
    }
}
