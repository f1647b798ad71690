/*
 * Holds a state string and a list of MineCollectionRecipePo entries, read through getters only.
 */
package cn.calsatec.model;

import java.util.List;

public class MineCollectionRecipeBean {
    private String state;
    private List<MineCollectionRecipePo> list;

    public String getState() {
        return state;
    }

    public List<MineCollectionRecipePo> getList() {
        return list;
    }
}
