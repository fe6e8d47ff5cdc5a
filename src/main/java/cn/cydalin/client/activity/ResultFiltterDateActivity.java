/*
 * Shows a month calendar where the user picks a single date no earlier than today and returns it
 * to the caller with result code 1001. The date arrives in the "result" extra in slash form, is
 * highlighted in dash form, and goes back in slash form under the same key. initCurrtenWidget must
 * run before initCalendar, because initCalendar reads the calendar, title view and backResult that
 * it fills in. Taps on dates that belong to the previous month are ignored, and taps on dates in
 * the next month page forward.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.ui.utils.KCalendar;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.StringUtils;

import java.util.Date;

public class ResultFiltterDateActivity extends Activity implements
		View.OnClickListener{
	protected Button mCalendarEnter;
	protected TextView popupwindow_calendar_month;
	private KCalendar calendar;
	protected TextView mDesc;
	private Context mContext;
	/**
	 * Last chosen date in "yyyy/MM/dd" form; it is replaced by the incoming extra and then by each
	 * accepted tap, and it is what the confirm button returns.
	 */
	private String backResult="";
	protected View parentView;
	protected Button btn_cancel;
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.cydalin_result_filtter_date);
		view = findViewById(android.R.id.content);
		initCurrtenWidget();
		initCalendar();
	}
	public void initCalendar() {
		popupwindow_calendar_month.setText(calendar.getCalendarYear()
				+ ResourceUtils.getString(mContext,R.string.calendar_year)+ calendar.getCalendarMonth()
				+ ResourceUtils.getString(mContext,R.string.calendar_month));
		// 高亮之前选中的日期
		if (!StringUtils.isEmpty(backResult) && !StringUtils.isEmpty(backResult)) {
			// The calendar keys its days in "yyyy-MM-dd" form, so the stored slash form is
			// converted before highlighting.
			calendar.setCalendarDayBgColor(backResult.replace("/", "-"),
					R.drawable.calendar_date_focused);
		}
		calendarListener();
	}
	
	private void calendarListener(){
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener(){
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the month from between the two dashes, so "2020-03-15" gives 3.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				// 点击上个月的日期不处理，点击下个月的日期则翻到下个月
				if (calendar.getCalendarMonth() - month != 1
						&& calendar.getCalendarMonth() - month != -11) {
					// The mirror check finds next-month days, for example shown month 12 and
					// tapped month 1 gives -11; those go to the else branch and page forward.
					if (month - calendar.getCalendarMonth() != 1
							&& month - calendar.getCalendarMonth() != -11) {
						Date date = DateUtils.strToDate(dateFormat, "yyyy-MM-dd");
						int year = DateUtils.getInstance().getYear(date);
						month = DateUtils.getInstance().getMonth(date);
						int day = DateUtils.getInstance().getDay(date);
						int currentYear = DateUtils.getInstance()
								.getCurrentYear();
						int currentMonth = DateUtils.getInstance()
								.getCurrentMonth();
						int currentDay = DateUtils.getInstance()
								.getCurrentDay();
						// Only today or later is accepted: any later year, a later month in this
						// year, or a day at or after today in this month. Earlier dates leave the
						// selection unchanged.
						if (year > currentYear) {// 判断年份
							displayBg(calendar,dateFormat);
						} else if (year == currentYear) {
							if (month == currentMonth){// 判断月份
								if (day >= currentDay){// 判断天
									displayBg(calendar,dateFormat);
								}
							} else if (month > currentMonth){
								displayBg(calendar,dateFormat);					
							}
						}
						} else {
							//跳转到下个月
							calendar.nextMonth();			
						}
					}
			}

			private void displayBg(KCalendar calendar, String dateFormat) {
				// Clears every highlight first, so at most one day stays marked, then stores the
				// date in slash form for the result.
				calendar.removeAllBgColor();
				backResult = dateFormat.replace("-", "/");
				calendar.setCalendarDayBgColor(dateFormat,
						R.drawable.calendar_date_focused);
			}
		});

		// 切换月份时更新标题
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						popupwindow_calendar_month.setText(year
								+ ResourceUtils.getString(mContext,R.string.calendar_year)+ month +
								ResourceUtils.getString(mContext,R.string.calendar_month));
					}
				});
	}
	public void initCurrtenWidget(){
		backResult = getIntent().getStringExtra("result");
		mCalendarEnter=(Button)findViewById(R.id.btn_calendar_enter);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		mDesc = (TextView) findViewById(R.id.tv_desc);
		popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		btn_cancel.setOnClickListener(this);
		mCalendarEnter.setOnClickListener(this);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(
				this);
		findViewById(R.id.popupwindow_calendar_next_month)
		.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.popupwindow_calendar_last_month: // 上一月
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month: // 下一月
			calendar.nextMonth();
			break;
		case R.id.btn_calendar_enter: // 保存选中的日期
			Intent intent = new Intent();
			intent.putExtra("result", backResult);
			// Result code 1001 with the "result" extra; the value is whatever backResult currently
			// holds, including the incoming date if nothing was tapped.
			setResult(1001, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
