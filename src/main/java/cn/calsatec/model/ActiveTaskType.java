/*
 * Names the three kinds of activity task display, one per constant.
 */
package cn.calsatec.model;

public enum ActiveTaskType {
    /**
     * 显示用户标签，用户等级，积分
     */
    TAG,
    /**
     * 显示每天的可获得的积分
     */
    ONCE_TASK,
    /**
     * 显示用户当天的阅读进度
     */
    TODAY_TASK
}
