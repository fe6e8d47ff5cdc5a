/*
 * Serializes TripDate entries into one JSON-style object string keyed by each entry's date. Each
 * value holds keys "0", "1" and "2" for date, start and end. An empty list gives "{}", and
 * repeated dates produce repeated keys.
 */
package cn.cydalin.client.utils;

import cn.cydalin.client.entity.TripDate;

import java.util.List;

/**
 * 将选择的时间集合转换成json格式
 */
public class TimesToJSONUtils {

	public static String getTimes(List<TripDate> timeList) {
		StringBuffer times = new StringBuffer("{");
		if (!ListUtils.isEmpty(timeList)) {
			for (int i = 0; i < timeList.size(); i++) {
				TripDate date = timeList.get(i);
				// The comma follows every entry but the last, so three dates produce two
				// separators.
				if (i < timeList.size() - 1) {
					append(times, date);
					times.append(",");
				} else
					append(times, date);
			}
		}
		times.append("}");

		return times.toString();
	}
	
	public static String getOrderTimes(List<TripDate> timeList) {
		StringBuffer times = new StringBuffer("{");
		if (!ListUtils.isEmpty(timeList)) {
			for (int i = 0; i < timeList.size(); i++) {
				TripDate date = timeList.get(i);
				if (i < timeList.size() - 1) {
					orderAppend(times, date);
					times.append(",");
				} else
					orderAppend(times, date);
			}
		}
		times.append("}");
		
		return times.toString();
	}
	
	/**
	 * 订单获取具体时间
	 * @param times
	 * @param date
	 */
	public static void orderAppend(StringBuffer times, TripDate date) {
		// Writes the start and end strings unchanged, so "08:30" stays "08:30".
		times.append("\"");
		times.append(date.getDate());
		times.append("\":{");
		times.append("\"0\":\"");
		times.append(date.getDate());

		times.append("\",\"1\":\"");

		times.append(date.getStarttime());

		times.append("\",\"2\":\"");
		times.append(date.getEndtime());
		times.append("\"");
		times.append("}");
	}

	/**
	 * Same layout as orderAppend, but keeps only the text before the first colon of each time.
	 * Start "08:30" and end "17:00" on date D give "D":{"0":"D","1":"08","2":"17"}.
	 */
	public static void append(StringBuffer times, TripDate date) {
		times.append("\"");
		times.append(date.getDate());
		times.append("\":{");
		times.append("\"0\":\"");
		times.append(date.getDate());

		times.append("\",\"1\":\"");

		times.append(date.getStarttime().split(":")[0]);

		times.append("\",\"2\":\"");
		times.append(date.getEndtime().split(":")[0]);

		times.append("\"");
		times.append("}");
	}
}
