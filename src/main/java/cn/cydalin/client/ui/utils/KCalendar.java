/*
 * A month calendar built in code. init lays out a header row and a 6 x 7 grid of TextViews.
 * showCalendar then fills dates[][] and the cell numbers for calendarYear and calendarMonth, and
 * showBgColor paints every cell from dayBgColorMap. Month navigation changes the two fields,
 * redraws and notifies the date-changed listener, while marking calls only change the map and
 * repaint. Marks are keyed by date string, so a mark shows wherever that date appears, including
 * the spill-over days from neighbouring months. getCalendarDayBgColor(int, List) turns the marks
 * of one drawable into TripDate records.
 */
package cn.cydalin.client.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydalin.client.entity.TripDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 月历控件: a header of week days and 6 rows x 7 columns of days, Sunday first. The grid starts
 * with the last days of the previous month and ends with the first days of the next one. Days
 * are named "yyyy-MM-dd"; a day can carry a background drawable (a mark), kept across months.
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		/** row 0-5 and col 0-6 of the tapped day, and the day as "yyyy-MM-dd" */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/** the month now shown (1-12) */
		void onCalendarDateChanged(int year, int month);
	}

	/** hours given to a newly marked day by getCalendarDayBgColor(int, List) */
	public static final int DEFAULT_START_HOUR = 9;
	public static final int DEFAULT_END_HOUR = 18;

	/**
	 * Indexed by column, Sunday first, matching the grid order built by showCalendar.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private int calendarYear;
	private int calendarMonth; // 1-12
	private TextView[][] cells = new TextView[ROWS][COLS];
	/**
	 * The date each cell shows, rewritten on every month change; the click handlers read it at tap
	 * time, so they never need rewiring.
	 */
	private String[][] dates = new String[ROWS][COLS];
	/** date -> background resource, sorted by date */
	private TreeMap<String, Integer> dayBgColorMap = new TreeMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init(context);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Sizes are in dp scaled by density (30 dp header, 40 dp rows); weight 1 shares the width
		// equally among the seven columns.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout header = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView week = new TextView(context);
			week.setGravity(Gravity.CENTER);
			week.setTextColor(Color.GRAY);
			week.setText(WEEK[col]);
			header.addView(week, new LayoutParams(0, (int) (30 * density), 1));
		}
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				// Final copies of the loop indices, because the anonymous listener can only
				// capture final locals.
				final int r = row, c = col;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				cells[row][col] = cell;
				line.addView(cell, new LayoutParams(0, (int) (40 * density), 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar now = Calendar.getInstance();
		calendarYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, while calendarMonth is kept as 1-12.
		calendarMonth = now.get(Calendar.MONTH) + 1;
		showCalendar();
	}

	/** fills the grid for calendarYear/calendarMonth */
	private void showCalendar() {
		Calendar day = new GregorianCalendar(calendarYear, calendarMonth - 1, 1);
		// Steps back to the Sunday on or before the 1st. DAY_OF_WEEK runs from SUNDAY = 1 to
		// SATURDAY = 7, so a 1st that falls on a Wednesday (4) moves 1 - 4 = -3 days, and a 1st on
		// a Sunday stays put. At most 6 + 31 = 37 days are needed, so the 42 cells always cover
		// the whole month.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				// Locale.US keeps ASCII digits whatever the device locale, so these strings match
				// the keys stored in dayBgColorMap.
				dates[row][col] = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
						day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
				cells[row][col].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		showBgColor();
	}

	/** marked days get their background and white text; others none, grey if not this month */
	private void showBgColor() {
		// Same zero-padded yyyy-MM- form as dates[][], so startsWith tells this month's cells
		// apart from the spill-over days.
		String monthPrefix = String.format(Locale.US, "%04d-%02d-", calendarYear, calendarMonth);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				Integer resId = dayBgColorMap.get(dates[row][col]);
				if (resId != null) {
					cells[row][col].setBackgroundResource(resId);
					cells[row][col].setTextColor(Color.WHITE);
				} else {
					// Resource 0 clears a background left by an earlier mark, because the same
					// cells are reused for every month.
					cells[row][col].setBackgroundResource(0);
					cells[row][col].setTextColor(dates[row][col].startsWith(monthPrefix) ? Color.parseColor("#333333")
							: Color.parseColor("#C7C7C7"));
				}
			}
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void lastMonth() {
		// At the year boundary, month 1 goes back to month 12 of the previous year.
		if (calendarMonth == 1) {
			calendarMonth = 12;
			calendarYear--;
		} else {
			calendarMonth--;
		}
		onMonthChanged();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			calendarMonth = 1;
			calendarYear++;
		} else {
			calendarMonth++;
		}
		onMonthChanged();
	}

	private void onMonthChanged() {
		showCalendar();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** marks date ("yyyy-MM-dd") with the drawable resId */
	public void setCalendarDayBgColor(String date, int resId) {
		dayBgColorMap.put(date, resId);
		showBgColor();
	}

	/** the drawable date is marked with, or 0 */
	public int getCalendarDayBgColor(String date) {
		Integer resId = dayBgColorMap.get(date);
		return resId == null ? 0 : resId;
	}

	/**
	 * The days marked with resId, in date order. A day that is already in dates keeps that
	 * TripDate (and its hours); any other day is a new TripDate from DEFAULT_START_HOUR to
	 * DEFAULT_END_HOUR. dates may be null.
	 */
	public List<TripDate> getCalendarDayBgColor(int resId, List<TripDate> dates) {
		List<TripDate> list = new ArrayList<TripDate>();
		// TreeMap iterates its keys in string order, which for zero-padded yyyy-MM-dd is date
		// order.
		for (Map.Entry<String, Integer> entry : dayBgColorMap.entrySet()) {
			// The Integer is unboxed and compared as an int, so equal resource ids match whatever
			// their size.
			if (entry.getValue() != resId) {
				continue;
			}
			TripDate tripDate = null;
			if (dates != null) {
				// Linear search for each marked day; the first old TripDate with the same date
				// string is the one reused.
				for (TripDate old : dates) {
					if (entry.getKey().equals(old.getDate())) {
						tripDate = old;
						break;
					}
				}
			}
			if (tripDate == null) {
				tripDate = new TripDate();
				tripDate.setDate(entry.getKey());
				tripDate.setStarttime(String.valueOf(DEFAULT_START_HOUR));
				tripDate.setEndtime(String.valueOf(DEFAULT_END_HOUR));
				// Hours are stored as strings, so 18 - 9 is stored as "9".
				tripDate.setHour(String.valueOf(DEFAULT_END_HOUR - DEFAULT_START_HOUR));
			}
			list.add(tripDate);
		}
		return list;
	}

	public void removeCalendarDayBgColor(String date) {
		dayBgColorMap.remove(date);
		showBgColor();
	}

	public void removeAllBgColor() {
		dayBgColorMap.clear();
		showBgColor();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}
}
