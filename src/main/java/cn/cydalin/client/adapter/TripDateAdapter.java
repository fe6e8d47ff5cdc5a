/*
 * Binds trip dates to rows showing the day, the start hour and the end hour. A tap on either time
 * view sends a Message with what 0 and the row position as obj to the Handler passed in, which
 * leaves the actual editing to the Handler's owner. Rows are reused through a Holder stored as the
 * view's tag.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.view.TextViewUtils;

import java.util.List;

public class TripDateAdapter extends BaseListViewAdapter {
	Handler handler;

	public TripDateAdapter(List<TripDate> list, Activity context, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_item_trip_date, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// Data and listeners are set again on every bind, so a recycled row's listeners capture
		// the position it shows now.
		setData(holder, (TripDate) list.get(position), position);
		listener(holder, position);
		return convertView;
	}

	/**
	 * 设置数据
	 * @param holder
	 * @param bean
	 * @param position
	 */
	private void setData(Holder holder, TripDate bean, int position) {
		TextViewUtils.setText(holder.mDay, bean.getDate());
		// Hours are shown as whole hours; for example, a start of 8 and an end of 18 shows "8:00"
		// and "-  18:00".
		TextViewUtils.setText(holder.mStartTime, bean.getStarttime() + ":00");
		TextViewUtils.setText(holder.mEndTime, "-  " + bean.getEndtime() + ":00");

	}

	/**
	 * 初始化布局
	 * @param view
	 * @param holder
	 */
	private void initWidget(View view, Holder holder) {
		holder.mDay = (TextView) view.findViewById(R.id.tv_day);
		holder.mStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		holder.mEndTime = (TextView) view.findViewById(R.id.tv_end_time);
	}

	private void listener(Holder holder, final int position) {
		holder.mEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is autoboxed into the message's obj as an Integer. Both time views
				// send the same message, so the handler cannot tell whether the start or the end
				// time was tapped.
				handler.obtainMessage(0, position).sendToTarget();
			}
		});

		holder.mStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(0, position).sendToTarget();
			}
		});
	}

	public static class Holder {
		private TextView mDay;
		private TextView mStartTime;
		private TextView mEndTime;

	}
}
