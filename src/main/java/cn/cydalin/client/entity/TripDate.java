/*
 * Holds one trip day as four strings; nothing here parses or checks the date or hour formats, so
 * producers and consumers must agree on them.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;

/**
 * 行程日期: a day ("yyyy-MM-dd") with whole-hour start and end ("9", "18") and the number of
 * hours. Filled by fastjson from an order's "times" array, or made by KCalendar for marked days.
 */
public class TripDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String starttime;
	private String endtime;
	/**
	 * Stored on its own rather than computed from starttime and endtime, so the three can disagree
	 * if they are set separately.
	 */
	private String hour;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}
}
