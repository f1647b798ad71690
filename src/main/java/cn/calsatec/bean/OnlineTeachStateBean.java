/*
 * Declares no members, so instances hold no state of their own.
 */
package cn.calsatec.bean;

public class OnlineTeachStateBean {
}
