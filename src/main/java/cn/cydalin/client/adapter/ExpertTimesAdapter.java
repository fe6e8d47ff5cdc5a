/*
 * Lists TripDate rows, each showing the date, an hour-range label and a price equal to the trip's
 * hour count times a guide price set from outside. Rows reuse inflated views through a Holder kept
 * in the view tag. A tap on the time label is not handled here but passed back to the owning
 * screen as a message on the supplied Handler.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.os.Handler;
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

public class ExpertTimesAdapter extends BaseListViewAdapter{
	/**
	 * Starts at 0, so every row prices at 0 until setGuidePrice is called.
	 */
	private Float guidePrice=0F;
	Handler handler;
	public ExpertTimesAdapter(List<TripDate> dataList,Activity context, Handler handler) {
		this.context=context;
		this.list=dataList;
		this.handler=handler;
	}
	public void setGuidePrice(Float guidePrice){
		this.guidePrice=guidePrice;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_item_order_expert_date, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		TripDate bean = (TripDate) this.list.get(position);
		setData(holder, bean);
		listener(holder, position);
		
		return convertView;
	}
	private void setData(Holder holder, TripDate bean) {
		TextViewUtils.setText(holder.tv_day, new StringBuilder().append(bean.getDate()).toString());
		// Start and end are whole hours, so starttime 9 and endtime 17 give "9:00-17:00".
		TextViewUtils.setText(holder.tv_time, new StringBuilder().append(bean.getStarttime()).append(":00-").append(bean.getEndtime()).append(":00").toString());
		String hour=bean.getHour();
		int hourInt=0;
		// A null or blank hour counts as 0; any other text must parse as an int or
		// Integer.parseInt throws. With hour "3" and guide price 50 the row shows the currency
		// symbol followed by the formatted 150.
		if(hour!=null&&!hour.trim().equals(""))hourInt=Integer.parseInt(hour);
		TextViewUtils.setText(holder.tv_price, new StringBuilder().append(GlobalParams.getAppCurrencySymbol()).append(NumberUtils.formatePrice(hourInt*guidePrice)).toString());
	}

	private void initWidget(View convertView, Holder holder) {
		holder.tv_day=(TextView) convertView.findViewById(R.id.tv_day);
		holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
        holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
	}
	
	private void listener(Holder holder, final int position) {
        holder.tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Sends what 0 with the boxed row position as obj; the listener is replaced on
            	// each getView, so a recycled view reports its current row.
            	handler.obtainMessage(0, position).sendToTarget();
            }
        });
    }
	public static class Holder {
		private TextView tv_day, tv_time, tv_price;
	}
}
