package cn.calsatec.util;

/**
 * 字符串处理
 */
public class JavaStringUtil {
	/**
	 * 判断str是否有数据
	 * 
	 * @param str
	 * @return true 没有数据；false 有数据
	 */
	public static boolean isEmpty(String str) {
		// Strings made only of whitespace count as empty because the value is trimmed first.
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}
}
