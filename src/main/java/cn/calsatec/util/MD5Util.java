package cn.calsatec.util;

/**
 * MD5 of the text's bytes (UTF-8, the platform charset on Android) as 32 lower-case hex digits;
 * md5("abc") is "900150983cd24fb0d6963f7d28e17f72". Passwords are sent as
 * md5(password + "{" + account + "}"), and the server stores and compares that same digest.
 */
public class MD5Util {

    public static String md5(String text) {
        return JavaDataTransform.md5Encrypt(text);
    }
}
