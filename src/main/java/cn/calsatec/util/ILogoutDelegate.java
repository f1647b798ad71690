/*
 * Callback contract whose single method, logout, ends the current login.
 */
package cn.calsatec.util;

/**
 * 退出登录
 */
public interface ILogoutDelegate {
    void logout();
}
