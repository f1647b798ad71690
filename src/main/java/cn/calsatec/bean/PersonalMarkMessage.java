/*
 * Declares no fields or methods, so instances carry no data.
 */
package cn.calsatec.bean;

public class PersonalMarkMessage {
}
