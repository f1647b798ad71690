/*
 * Validates mainland mobile numbers against one precompiled pattern.
 */
package cn.calsatec.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 校验中国大陆手机号：1 开头、第二位 3-9、共 11 位
 */
public class PhoneNumberMatchUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumberMatch(Context context, String phone) {
        // Null fails, and the text is not trimmed, so spaces around a number fail too.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
