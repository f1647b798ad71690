/*
 * Eight kinds of talk list rows, one per enum constant.
 */
package cn.calsatec.model;

public enum TalkItemType {
    ITEM_TYPE_REC,
    ITEM_TYPE_AD,
    ITEM_TYPE_HEADER,
    ITEM_TYPE_TALK,
    ITEM_TYPE_RECIPE,
    ITEM_TYPE_COLLECTION,
    ITEM_TYPE_SHARE,
    ITEM_TYPE_VIDEO
}
