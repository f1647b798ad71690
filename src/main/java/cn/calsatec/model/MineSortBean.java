/*
 * Holds a state string and a list of CollectionSortPo entries from the bean package, read through
 * getters only.
 */
package cn.calsatec.model;

import cn.calsatec.bean.CollectionSortPo;

import java.util.List;

public class MineSortBean {
    private String state;
    private List<CollectionSortPo> list;

    public String getState() {
        return state;
    }

    public List<CollectionSortPo> getList() {
        return list;
    }
}
