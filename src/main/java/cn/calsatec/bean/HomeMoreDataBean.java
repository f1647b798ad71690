/*
 * Empty class with no fields or methods; it carries no data.
 */
package cn.calsatec.bean;

public class HomeMoreDataBean {
}
