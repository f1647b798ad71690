/*
 * Declares an empty public class with no fields and no methods of its own.
 */
package cn.calsatec.dao.bean;

public class ResourceCorrespondence {
}
