/*
 * Declares no fields or methods, so an instance carries no data.
 */
package cn.calsatec.bean;

public class OnlineTeachBean {
}
