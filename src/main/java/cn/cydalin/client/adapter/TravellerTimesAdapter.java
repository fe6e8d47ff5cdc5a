/*
 * Lists trip dates, each row showing the day, the hour range and a price equal to the item's hours
 * multiplied by the guide price given through setGuidePrice.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.NumberUtils;

import java.util.List;

public class TravellerTimesAdapter extends BaseListViewAdapter {
	/**
	 * The price per hour; it starts at 0, so every price reads as zero until setGuidePrice is
	 * called. Setting it does not refresh rows already bound.
	 */
	private Float guidePrice = 0f;

	public TravellerTimesAdapter(List<TripDate> tripDet, Activity context) {
		this.context = context;
		this.list = tripDet;
	}

	public void setGuidePrice(Float guidePrice) {
		this.guidePrice = guidePrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_item_order_trip_date, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		setData(holder, (TripDate) list.get(position));
		return convertView;
	}

	private void setData(Holder holder, TripDate bean) {
		TextViewUtils.setText(holder.tv_day, bean.getDate() + "");
		// Hours are whole numbers with ":00" appended; for example, a start of 9 and an end of 17
		// shows "9:00-17:00".
		TextViewUtils.setText(holder.tv_time, bean.getStarttime() + ":00-" + bean.getEndtime() + ":00");

		String hour = bean.getHour();
		Float hours = 0f;
		// A null or blank hour leaves hours at 0, so the price is 0; for example, hour "3" with
		// guide price 200 gives 600, which is formatted and prefixed with the currency symbol.
		if (hour != null && hour.trim().equals("") == false) {
			hours = Float.parseFloat(hour);
		}

		TextViewUtils.setText(holder.tv_price, GlobalParams.getAppCurrencySymbol() + NumberUtils.formatePrice(hours * guidePrice));

	}

	private void initWidget(View convertView, Holder holder) {
		holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
	}

	public static class Holder {
		private TextView tv_day;
		private TextView tv_time;
		private TextView tv_price;

	}
}
