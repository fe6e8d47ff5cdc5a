/*
 * A booking screen where the user marks travel days on a KCalendar month grid and then passes them
 * on. onStart reads the SendBooking and ExpertInfo extras, binds the widgets and paints any days
 * already in the booking with the focused background. Taps on days from today onward toggle that
 * background, and the confirm button follows whether the calendar still reports focused days. On
 * confirm, the focused days are written into the booking, which goes to BookingActivity as the
 * "sendBooking" extra. The selection itself lives in the calendar's per-day backgrounds, with
 * booking carrying dates in and out.
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.entity.ExpertInfo;
import cn.cydalin.client.entity.SendBooking;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.utils.KCalendar;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookingDateActivity extends BaseSubordinateActivity implements View.OnClickListener{
	private Context mContext;
	View view;
	protected View parentView;															// 主View
	
	protected TextView mDesc;															// 服务小贴士按钮
	protected Button mCalendarEnter;													// 日历提交按钮
	protected TextView popupwindow_calendar_month;										// 日历月份View
	
	private KCalendar calendar;															// 日历View
	
	private ExpertInfo expertInfo;														// 导游个人信息实体类
	/**
	 * Read from the intent or created empty in initCurrtenWidget; once it is non-null, onStart
	 * skips setup on later returns to the screen.
	 */
	private SendBooking booking;
	
	/**
	 * Days that setEnterEnabled repaints as focused after each toggle while the button is enabled.
	 */
	private List<TripDate> saveDate = new ArrayList<TripDate>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;
		
		setContentView(R.layout.cydalin_subscribe_date);
		
		// android.R.id.content is the root holding the inflated layout; several widgets and
		// setParentView go through it.
		view=findViewById(android.R.id.content);
	}
	
	/**
	 * onStart初始化控件和数据,
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Set up once, so a return to the screen keeps the marked days and the enabled button.
		if (booking != null) return;
		
		// Must run before initCalendar, which reads calendar and popupwindow_calendar_month
		// assigned here.
		initCurrtenWidget();
		
		initCalendar();
	}
	
	/**
	 * 初始化日历
	 */
	public void initCalendar(){
		
		// The header is year, year suffix, month and month suffix, built from the calendar's shown
		// month.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + ResourceUtils.getString(mContext, R.string.calendar_year)
				+ calendar.getCalendarMonth() + ResourceUtils.getString(mContext, R.string.calendar_month));
		
		// An incoming booking with dates paints each of them focused and enables the button; no
		// booking dates leaves the button black and unclickable.
		if(booking != null && !ListUtils.isEmpty(booking.getBookingDate())) {
			mCalendarEnter.setTextColor(Color.parseColor("#ffffff"));
			mCalendarEnter.setEnabled(true);
			
			for (int i = 0; i < booking.getBookingDate().size(); i++) {
				calendar.setCalendarDayBgColor(booking.getBookingDate().get(i).getDate(), R.drawable.calendar_date_focused);
			}
		} else {
			mCalendarEnter.setTextColor(Color.parseColor("#000000"));
			mCalendarEnter.setEnabled(false);
		}
		
		calendarListener();
	}
	
	/**
	 * 设置确定按钮的颜色和点击属性
	 */
	private void setEnterEnabled() {
		// The calendar builds the list of focused days, given the booking's dates as input; a null
		// or empty result greys the button again.
		List<TripDate> bgColor = calendar.getCalendarDayBgColor(R.drawable.calendar_date_focused, booking.getBookingDate());
		if(ListUtils.isEmpty(bgColor)) {
			mCalendarEnter.setTextColor(Color.parseColor("#000000"));
			mCalendarEnter.setEnabled(false);
		} else {
			mCalendarEnter.setTextColor(Color.parseColor("#ffffff"));
			mCalendarEnter.setEnabled(true);
			for(int i = 0; i < saveDate.size(); i++) {
				calendar.setCalendarDayBgColor(saveDate.get(i).getDate(), R.drawable.calendar_date_focused);
			}
		}
	}
	
	/**
	 * 日历的监听方法
	 */
	private void calendarListener() {
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {

				// dateFormat is a yyyy-MM-dd string; the month is the text between the first and
				// last hyphen, so "2024-03-15" gives 3.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// The -11 case is the year wrap: shown month 1 and tapped month 12 gives 1 - 12 =
				// -11.
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					// 上个月的日期不响应点击

				} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					// A tap on a next-month cell (one above the shown month, or 1 when December is
					// shown) moves the grid forward instead of selecting the day.
					calendar.nextMonth();

				} else {
					// Only cells of the shown month reach this point; their date is compared with
					// today field by field.
					Date date = DateUtils.strToDate(dateFormat, "yyyy-MM-dd");
					
					int year = DateUtils.getInstance().getYear(date);
					int dateMonth = DateUtils.getInstance().getMonth(date);
					int day = DateUtils.getInstance().getDay(date);
					
					int CurrentYear = DateUtils.getInstance().getCurrentYear();
					int CurrentMonth = DateUtils.getInstance().getCurrentMonth();
					int CurrentDay = DateUtils.getInstance().getCurrentDay();
					
					// A day is toggled when it is today or later: any day of a later year, or in
					// the current year a later month or today onwards in the current month.
					if (year > CurrentYear) {
						displayBg(calendar, dateFormat);
					} else if (year == CurrentYear) {
						if (dateMonth == CurrentMonth) {
							if (day >= CurrentDay) {
								displayBg(calendar, dateFormat);
							}
						} else if (dateMonth > CurrentMonth) {
							displayBg(calendar, dateFormat);
						}
					}
					
				}
			}

			// Toggles one day: a focused background is removed and any other state becomes
			// focused, so two taps restore the day.
			private void displayBg(KCalendar calendar, String dateFormat) {
				int colors = calendar.getCalendarDayBgColor(dateFormat);
				
				if (colors == R.drawable.calendar_date_focused) {
					calendar.removeCalendarDayBgColor(dateFormat);
				} else {
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
				}
				//设置确定按钮的颜色
				setEnterEnabled();
			}
		});

	      
	      // Keeps the header in step when lastMonth or nextMonth moves the grid.
	      calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
				@Override
				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + ResourceUtils.getString(mContext, R.string.calendar_year)
							+ month + ResourceUtils.getString(mContext, R.string.calendar_month));
				}
			});

	}

	
	/**
	 * 初始化当前页面的控件
	 */
	public void initCurrtenWidget() {
		// A missing extra starts a fresh SendBooking, so booking is non-null after this.
		booking = (SendBooking) this.getIntent().getSerializableExtra("sendBooking");
		
		if(booking == null) {
			booking = new SendBooking();
		}
		
		// A passed expert is attached to the booking, so BookingActivity receives it inside that
		// object.
		expertInfo = (ExpertInfo) this.getIntent().getSerializableExtra("expertInfo");
		
		if(expertInfo != null && booking != null) {
			booking.setExpertInfo(expertInfo);
		}
		
		mCalendarEnter = (Button) this.findViewById(R.id.btn_calendar_enter);
		mDesc = (TextView) this.findViewById(R.id.tv_desc);
		
		popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mCalendarEnter.setOnClickListener(this);
		
		VisibilityUtils.gone(mAttention);
		 				
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		
		findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(this);
		findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:													// 取消按钮
			finish();
			break;
		case R.id.popupwindow_calendar_last_month:								// 上个月
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month:								// 下个月
			calendar.nextMonth();
			break;
		case R.id.btn_calendar_enter:											// 日历提交
			// Replaces the booking's dates with the days the calendar reports focused, then sends
			// the whole booking to BookingActivity under the same "sendBooking" key this screen
			// reads.
			booking.setBookingDate(calendar.getCalendarDayBgColor(R.drawable.calendar_date_focused, booking.getBookingDate()));
			
			Intent intent = new Intent(this, BookingActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("sendBooking", booking);
			intent.putExtras(bundle);
			
			ActivityUtils.startActivity(intent, this);
			break;
		default:
			break;
		}
	}

	@Override
	public View setParentView() {
		// Returns the content root captured in onCreate.
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_subscribe_date);
	}

}
