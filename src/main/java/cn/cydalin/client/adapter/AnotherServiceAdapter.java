/*
 * List adapter that shows one row per AnotherService entry, each with a title and a checkbox bound
 * to the entry's select flag. getView inflates a row only when no recycled view is given, caches
 * its title and checkbox in a Holder stored as the view tag, and then has setData fill them for
 * the position. Toggling the box shows a toast with the new state and writes that state back into
 * the list entry, so the shared list holds the selections.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.AnotherService;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ToastUtils;

import java.util.List;

public class AnotherServiceAdapter extends BaseListViewAdapter {

	public AnotherServiceAdapter(List<AnotherService> mList, Activity context) {
		this.context = context;
		this.list = mList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.cydalin_item_service_another, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// This runs for new and recycled rows alike, so every view shown is rebound to the entry
		// at this position.
		setData(holder, (AnotherService) list.get(position), position);
		return convertView;
	}

	private void setData(Holder holder, AnotherService bean, final int position) {
		TextViewUtils.setText(holder.mTitle, bean.getTitle());
		// The old listener is taken off first: on a recycled row it still holds the previous
		// position, and setChecked would fire it. A new listener is then attached, so it captures
		// this row's position and updates the bean shown here.
		holder.mSelect.setOnCheckedChangeListener(null);
		holder.mSelect.setChecked(bean.isSelect());
		holder.mSelect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ToastUtils.show(context, isChecked + "");
						((AnotherService) list.get(position))
								.setSelect(isChecked);
					}
				});
	}

	/**
	 * Views are looked up once per inflated row, and the ids must exist in
	 * cydalin_item_service_another or the fields stay null.
	 */
	private void initWidget(View convertView, Holder holder) {
		holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
		holder.mSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
	}

	public static class Holder {
		private TextView mTitle;
		private CheckBox mSelect;
	}
}
