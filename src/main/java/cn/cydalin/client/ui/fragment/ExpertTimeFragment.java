package cn.cydalin.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.utils.KCalendar;
import cn.cydalin.client.utils.DateUtils;

import java.util.List;
import java.util.Locale;

/**
 * 达人主页的“时间”标签页：在日历上点选想预约的日期(今天起，再点一次取消)，
 * 点下个月的日期翻到下个月。主页的预约按钮用getSaveDate()取选中的日期直接预约。
 */
public class ExpertTimeFragment extends Fragment implements View.OnClickListener {

	private KCalendar calendar;
	private TextView popupwindow_calendar_month;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cydalin_utils_calendar, container, false);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		view.findViewById(R.id.popupwindow_calendar_last_month).setOnClickListener(this);
		view.findViewById(R.id.popupwindow_calendar_next_month).setOnClickListener(this);
		showMonth(calendar.getCalendarYear(), calendar.getCalendarMonth());

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				String shownMonth = String.format(Locale.US, "%04d-%02d", calendar.getCalendarYear(),
						calendar.getCalendarMonth());
				if (!dateFormat.startsWith(shownMonth)) {
					// 上个月的日期不响应，下个月的日期翻到下个月
					if (dateFormat.compareTo(shownMonth) > 0) {
						calendar.nextMonth();
					}
				} else if (dateFormat.compareTo(DateUtils.getCurrentDate("yyyy-MM-dd")) >= 0) {
					if (calendar.getCalendarDayBgColor(dateFormat) == R.drawable.calendar_date_focused) {
						calendar.removeCalendarDayBgColor(dateFormat);
					} else {
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					}
				}
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				showMonth(year, month);
			}
		});
		return view;
	}

	private void showMonth(int year, int month) {
		popupwindow_calendar_month.setText(year + getString(R.string.calendar_year) + month
				+ getString(R.string.calendar_month));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupwindow_calendar_last_month:
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month:
			calendar.nextMonth();
			break;
		}
	}

	/** 选中的日期(按日期排序)，每天默认的开始和结束时间见KCalendar */
	public List<TripDate> getSaveDate() {
		return calendar.getCalendarDayBgColor(R.drawable.calendar_date_focused, null);
	}
}
