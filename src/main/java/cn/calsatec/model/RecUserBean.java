/*
 * Wraps a list of RecUserPo inside a nested DataBean, read as getData().getList(); either level
 * can be null.
 */
package cn.calsatec.model;

import java.util.List;

public class RecUserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecUserPo> list;

        public List<RecUserPo> getList() {
            return list;
        }
    }
}
