/*
 * Empty marker class: it has no fields or methods, so only its type can carry meaning.
 */
package cn.calsatec.model;

public class InitEvent {
}
