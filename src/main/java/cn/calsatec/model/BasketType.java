/*
 * Two basket row kinds: a head item and a content item.
 */
package cn.calsatec.model;

public enum BasketType {
    ITEM_HEAD,
    ITEM_CONTENT
}
