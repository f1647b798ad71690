/*
 * A mutable holder for one list of strings, which its setter replaces as a whole.
 */
package cn.calsatec.model;

import java.util.List;

public class SearchAutoPo {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
