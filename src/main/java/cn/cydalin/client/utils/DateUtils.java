package cn.cydalin.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，月份从1开始
 */
public class DateUtils {

	private static DateUtils instance = new DateUtils();

	public static DateUtils getInstance() {
		return instance;
	}

	public static String longToDate(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static Date strToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCurrentDate(String pattern) {
		return dateToStr(new Date(), pattern);
	}

	public static String dateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private int get(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}

	public int getYear(Date date) {
		return get(date, Calendar.YEAR);
	}

	public int getMonth(Date date) {
		return get(date, Calendar.MONTH) + 1;
	}

	public int getDay(Date date) {
		return get(date, Calendar.DAY_OF_MONTH);
	}

	public int getCurrentYear() {
		return getYear(new Date());
	}

	public int getCurrentMonth() {
		return getMonth(new Date());
	}

	public int getCurrentDay() {
		return getDay(new Date());
	}
}
