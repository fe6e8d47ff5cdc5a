package cn.cydalin.client.utils;

import java.util.Locale;

public class NumberUtils {

	/**
	 * 价格保留两位小数: 150 gives "150.00", 12.345 gives "12.35".
	 */
	public static String formatePrice(double price) {
		return String.format(Locale.US, "%.2f", price);
	}
}
