package cn.calsatec.bean;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class UserPo {
}
