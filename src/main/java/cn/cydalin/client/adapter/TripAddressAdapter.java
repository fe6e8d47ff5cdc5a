/*
 * Shows TripAddress titles as rows that the user toggles by tapping, with each item's select flag
 * driving a blue or gray style. In radio mode the items form pairs (0,1), (2,3) and so on, and
 * tapping one item clears its partner. holderList maps "k_" plus a position to the holder last
 * bound there, so the click handler can restyle the partner's row while it is still on screen.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.TripAddress;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class TripAddressAdapter extends BaseListViewAdapter {
	private HashMap<String, Holder> holderList;
	private boolean radioMode = false;

	public TripAddressAdapter(List<TripAddress> list, Activity context, boolean radioMode) {
		this.holderList = new HashMap<String, Holder>();
		this.context = context;
		this.list = list;
		this.radioMode = radioMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_textview_fun, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
			// Gives each row a fixed height of 32dp, converted to pixels; this is done only when
			// the row is inflated, since a recycled view keeps its layout params.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dipToPixels(context, 32));
			convertView.setLayoutParams(param);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// The row's item position is stored on every bind, as a recycled view comes with another
		// position. setData and the click handler read the item at this position.
		holder.position = position;

		if (radioMode) {
			// Position 0 is recorded only while the map holds at most one entry; every other
			// position overwrites its own key on each bind.
			if (holderList.size() <= 1 || position != 0) {// 单选模式添加holder
				holderList.put("k_" + position, holder);
			}
		}

		setData(holder);
		return convertView;
	}

	private void setData(Holder holder) {
		TripAddress bean = (TripAddress) list.get(holder.position);
		TextViewUtils.setText(holder.mAddress, bean.getTitle());

		// 设置选中状态
		if (bean.isSelect()) {
			setSelectPress(holder);
		}
		else {
			setSelectNol(holder);
		}

		// 添加按钮监听事件
		holder.mAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder is read from the tapped view's tag, set in initWidget, so it reflects
				// the position that row shows now rather than the one it showed when the listener
				// was made.
				Holder holder = (Holder) v.getTag();
				TripAddress bean = (TripAddress) list.get(holder.position);

				int index;// 相邻节点下标

				if (bean.isSelect()) {
					setSelectNol(holder);
					((TripAddress) list.get(holder.position)).setSelect(false);
				}
				else {

					setSelectPress(holder);
					((TripAddress) list.get(holder.position)).setSelect(true);
				}

				if (radioMode) {
					// An odd position pairs with the one before it and an even position with the
					// one after it; for example, 3 pairs with 2 and 4 pairs with 5.
					if (holder.position % 2 == 1) {
						index = holder.position - 1;
					}
					else {// 偶数
						index = holder.position + 1;
					}

					// 判断index是否越界
					if (index >= 0 && index < list.size()) {

						// 判断Holder是否添加，且仍显示相邻项
						Holder temp = holderList.get("k_" + index);
						// The holder may have been recycled to another position since it was
						// stored; only a row still showing the partner is restyled, and the
						// partner's data flag is cleared in either case.
						if (temp != null && temp.position == index) {
							setSelectNol(temp);
						}

						((TripAddress) list.get(index)).setSelect(false);
					}
				}

			}
		});

	}

	/**
	 * Selected style: blue border background and blue text.
	 */
	private void setSelectPress(Holder holder) {
		holder.mAddress.setBackgroundResource(R.drawable.bg_border_style_blue_single);
		holder.mAddress.setTextColor(ResourceUtils.getColor(context, R.color.border_blue));
	}

	/**
	 * Unselected style: gray border background and the time text color.
	 */
	private void setSelectNol(Holder holder) {
		holder.mAddress.setBackgroundResource(R.drawable.bg_border_style_gray_single);
		holder.mAddress.setTextColor(ResourceUtils.getColor(context, R.color.time));
	}

	/**
	 * 初始化组件
	 * @param view
	 * @param holder
	 */
	private void initWidget(View view, Holder holder) {
		holder.mAddress = (TextView) view.findViewById(R.id.tv_address);
		// Stores the holder on the text view itself, because the click handler receives only the
		// view.
		holder.mAddress.setTag(holder);
	}

	public static class Holder {
		private TextView mAddress;
		private int position;
	}
}
