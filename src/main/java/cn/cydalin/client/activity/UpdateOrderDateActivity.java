/*
 * Shows a month calendar on which the user marks trip days for an order passed in as the
 * ordersDetail extra, and returns that order with its day list rebuilt from the marked days.
 * onStart sets the screen up once: initCurrtenWidget reads the order and binds the views, then
 * initCalendar marks the order's existing days and installs the listeners. Each accepted tap
 * toggles a day and re-checks whether confirm may be used. Confirm replaces the order's day list
 * and ends with result code 1001, while cancel ends without a result.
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
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.utils.KCalendar;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateOrderDateActivity extends BaseSubordinateActivity implements
		View.OnClickListener {
	private KCalendar calendar;
	protected TextView popupwindow_calendar_month;
	protected TextView mDesc;
	protected Button mCalendarEnter;
	private BookingOrderDetail ordersDetail;
	View view;
	private Context mContext;
	private List<TripDate> saveDate=new ArrayList<TripDate>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.cydalin_subscribe_date);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set up once, so a return to the screen keeps the days the user marked or unmarked.
		if (ordersDetail != null) return;
		initCurrtenWidget();
		initCalendar();
	}

	@SuppressWarnings("deprecation")
	public void initCalendar() {
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + ResourceUtils.getString(mContext, R.string.calendar_year) + calendar.getCalendarMonth() + ResourceUtils.getString(mContext, R.string.calendar_month));
		// Confirm starts enabled, with white text, only if the order already has days; each of
		// them is marked with the focused background.
		if (ordersDetail != null
				&& !ListUtils.isEmpty(ordersDetail.getOrderDetailDateList())) {
			mCalendarEnter.setTextColor(Color.parseColor("#ffffff"));
			mCalendarEnter.setEnabled(true);
			for (int i = 0; i < ordersDetail.getOrderDetailDateList().size(); i++) {
				calendar.setCalendarDayBgColor(ordersDetail
						.getOrderDetailDateList().get(i).getDate(),
						R.drawable.calendar_date_focused);
			}
		} else {
			mCalendarEnter.setTextColor(Color.parseColor("#000000"));
			mCalendarEnter.setEnabled(false);
		}
		calendarListener();
	}

	private void setEnterEnabled() {
		// The calendar builds the list of focused days with the order's current list passed in; an
		// empty result disables confirm and turns its text black.
		if (ListUtils.isEmpty(calendar.getCalendarDayBgColor(
				R.drawable.calendar_date_focused,
				ordersDetail.getOrderDetailDateList()))) {
			mCalendarEnter.setTextColor(Color.parseColor("#000000"));
			mCalendarEnter.setEnabled(false);
		} else {
			mCalendarEnter.setTextColor(Color.parseColor("#ffffff"));
			mCalendarEnter.setEnabled(true);
			for (int i = 0; i < saveDate.size(); i++) {
				calendar.setCalendarDayBgColor(saveDate
						.get(i).getDate(), R.drawable.calendar_date_focused);
			}
		}
	}

	private void calendarListener() {
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@SuppressWarnings("deprecation")
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month is the text between the first and last dash of the yyyy-MM-dd string.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				// A tapped day of the previous month shown in the grid is ignored; −11 covers the
				// year wrap, e.g. shown month 1 and tapped month 12.
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					return;
				}
				// A tapped day of the following month turns the page instead of being marked; −11
				// here covers shown month 12 and tapped month 1.
				if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					Date clickDate = DateUtils.strToDate(dateFormat, "yyyy-MM-dd");
					int clickYear=DateUtils.getInstance().getYear(clickDate);
					int clickMonth=DateUtils.getInstance().getMonth(clickDate);
					int clickDay=DateUtils.getInstance().getDay(clickDate);
					
					int currYear=DateUtils.getInstance().getCurrentYear();
					int currMonth=DateUtils.getInstance().getCurrentMonth();
					int currDay=DateUtils.getInstance().getCurrentDay();
					// only today and later dates can be selected
					if(clickYear>currYear){
						displayBg(calendar, dateFormat);
					}else if(clickYear==currYear){
						if(clickMonth==currMonth){
							if(clickDay>=currDay)
								displayBg(calendar, dateFormat);
						}else if(clickMonth>currMonth){
							displayBg(calendar, dateFormat);
						}
					}
				}
			}
			
			private void displayBg(KCalendar calendar, String dateFormat) {
				int resId = calendar.getCalendarDayBgColor(dateFormat);
				// Tapping a marked day unmarks it and any other day is marked; setEnterEnabled
				// then updates the confirm button.
				if (resId == R.drawable.calendar_date_focused)
					calendar.removeCalendarDayBgColor(dateFormat);
				else{
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
				}
				setEnterEnabled();
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// Keeps the header in step when the calendar changes month, built the same way as
				// in initCalendar.
				popupwindow_calendar_month.setText(year +ResourceUtils.getString(mContext, R.string.calendar_year)+ month + ResourceUtils.getString(mContext, R.string.calendar_month));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.popupwindow_calendar_last_month:
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month:
			calendar.nextMonth();
			break;
		case R.id.btn_calendar_enter:
			// The new day list is what the calendar reports as focused, built with the old list
			// passed in; the order goes back in the launching intent under the key
			// UpdateOrderActivity reads.
			ordersDetail
					.setOrderDetailDateList(calendar
							.getCalendarDayBgColor(
									R.drawable.calendar_date_focused,
									ordersDetail.getOrderDetailDateList()));
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("ordersDetail", ordersDetail);
			intent.putExtras(bundle);
			// 1001 is the result code UpdateOrderActivity checks before taking the order.
			setResult(1001, intent);
			finish();
			break;

		default:
			break;
		}
	}

	public void initCurrtenWidget() {
		ordersDetail = (BookingOrderDetail) getIntent().getSerializableExtra("ordersDetail");
		// A missing extra gives an empty order, so ordersDetail is not null after this and onStart
		// does not set up again.
		if(ordersDetail==null){
			ordersDetail=new BookingOrderDetail();
		}
		mCalendarEnter = (Button) findViewById(R.id.btn_calendar_enter);
		mDesc = (TextView) findViewById(R.id.tv_desc);
		popupwindow_calendar_month = (TextView) view
				.findViewById(R.id.popupwindow_calendar_month);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mCalendarEnter.setOnClickListener(this);
		VisibilityUtils.gone(mAttention);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(this);
		findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(this);
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_order_date);
	}

}
