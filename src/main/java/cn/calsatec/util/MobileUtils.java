package cn.calsatec.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The phone number travels as Base64 (standard alphabet, padded, no line breaks) of its UTF-8
 * text, so it does not appear in plain text in request logs; "13800138000" is sent as
 * "MTM4MDAxMzgwMDA=". The server decodes it with a plain Base64 decoder.
 */
public class MobileUtils {

    public static String encryptPhone(String phone) {
        return Base64.encodeToString(phone.trim().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
