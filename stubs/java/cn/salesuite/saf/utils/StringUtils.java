// Stand-in for the SAF library's StringUtils: null-or-empty tests on strings.
package cn.salesuite.saf.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
