/*
 * Lists the three item kinds a talk topic list can hold.
 */
package cn.calsatec.model;

public enum TalkTopicItemType
{
    /**
     * 显示栏目说明item类型
     */
    ITEM_TYPE_DESCRIPTION,

    /**
     * 展示里说，item类型
     */
    ITEM_TYPE_TALK,

    /**
     * 展示里说分享，item类型
     */
    ITEM_TYPE_TALK_SHARE
}
