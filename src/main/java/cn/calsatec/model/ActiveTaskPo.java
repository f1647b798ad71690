/*
 * A read-only task-list entry with no setters or constructor. The type value decides which of
 * tagName, onceTask or todayTask a reader should use.
 */
package cn.calsatec.model;

public class ActiveTaskPo {
    private int type;//0:标签 1:一次性任务 2:今日任务
    private String tagName;
    private TaskBean onceTask;
    private TaskBean todayTask;

    public int getType() {
        return type;
    }

    public String getTagName() {
        return tagName;
    }

    public TaskBean getOnceTask() {
        return onceTask;
    }

    public TaskBean getTodayTask() {
        return todayTask;
    }

    /**
     * Shared shape for onceTask and todayTask: a title, a target URL and a done flag.
     */
    public static class TaskBean {
        private String title;
        private String url;
        private int isDone;//0:未完成 1:已完成

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getIsDone() {
            return isDone;
        }
    }
}
