package cn.cydalin.client.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEquals(String actual, String expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}

	/** null为空串 */
	public static String getStr(String str) {
		return str == null ? "" : str;
	}

	/** 回复时间（分钟）：不到一小时按分钟，否则按小时 */
	public static CharSequence formatResonseTime(String minutes) {
		if (isEmpty(minutes)) {
			return "-";
		}
		int m = (int) Float.parseFloat(minutes);
		return m < 60 ? m + "分钟" : (m / 60) + "小时";
	}

	/** 回复率（0到1）：百分比 */
	public static CharSequence formatResonseRate(String rate) {
		if (isEmpty(rate)) {
			return "-";
		}
		return Math.round(Float.parseFloat(rate) * 100) + "%";
	}
}
