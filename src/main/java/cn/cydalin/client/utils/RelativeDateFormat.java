package cn.cydalin.client.utils;

/**
 * 相对时间: how long ago a moment was, in words.
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 365 * ONE_DAY;

	/**
	 * @param millis epoch milliseconds as text, e.g. "1400000000000"
	 * @return "刚刚" under a minute (or in the future), then "N分钟前", "N小时前", "昨天" (24 to 48
	 *         hours), "N天前" (under 30 days), "N个月前" (under 365 days), "N年前".
	 */
	public static String formatMillianStr2RelateTime(String millis) {
		long delta = System.currentTimeMillis() - Long.parseLong(millis);
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < ONE_MONTH) {
			return delta / ONE_DAY + "天前";
		}
		if (delta < ONE_YEAR) {
			return delta / ONE_MONTH + "个月前";
		}
		return delta / ONE_YEAR + "年前";
	}
}
