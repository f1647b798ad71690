/*
 * Declares no members, so instances carry no data of their own.
 */
package cn.calsatec.bean;

public class RelatedRecipeBean {
}
