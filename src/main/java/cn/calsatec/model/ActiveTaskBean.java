/*
 * An empty model class with no fields or methods.
 */
package cn.calsatec.model;

public class ActiveTaskBean {
}
