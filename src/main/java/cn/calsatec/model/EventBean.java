/*
 * Wraps a list of EventPo inside a nested DataBean, read as getData().getList().
 */
package cn.calsatec.model;

import java.util.List;

public class EventBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EventPo> list;

        public List<EventPo> getList() {
            return list;
        }
    }
}
