/*
 * Declares an empty class with no fields, methods or constructors.
 */
package cn.calsatec.model;

public class LikeResult {
}
