package cn.calsatec.util;

import cn.calsatec.http.HttpRequestUtils;

/**
 * 通用工具
 */
public class Utils {

    /** 32 位小写十六进制 MD5 */
    public static String getMD5Code(String text) {
        return MD5Util.md5(text);
    }

    /** 请求签名 Tag，与 HttpRequestUtils 发送的相同 */
    public static String getTag() {
        return HttpRequestUtils.getTag();
    }
}
