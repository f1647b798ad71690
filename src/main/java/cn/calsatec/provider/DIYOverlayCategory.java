/*
 * Declares an empty class with no fields, methods or constructors.
 */
package cn.calsatec.provider;

public class DIYOverlayCategory {
}
