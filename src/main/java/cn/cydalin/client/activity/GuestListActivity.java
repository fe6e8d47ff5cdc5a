/*
 * Shows a fixed list of guest names and lets the user pick one before leaving. onCreate builds the
 * list with fillDate and hands that same list to GuestAdapter, so the adapter and commit read and
 * change the same GuestItem objects. Tapping a row toggles its selected flag, first clearing every
 * other flag so at most one stays selected. commit stores the first selected name in
 * CydalinApplication.tempMap under "guestItem" and finishes; with none selected it only shows a
 * toast.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.GuestItem;

import java.util.ArrayList;
import java.util.List;

public class GuestListActivity extends Activity {
	/**
	 * Shared with the adapter: the selected flags set by row taps live on these items, and commit
	 * reads them.
	 */
	private List<GuestItem> guestlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_activity_guest_list);
		ListView guestListView = (ListView) findViewById(R.id.lv_guest_list);

		guestlist = fillDate();

		guestListView.setAdapter(new GuestAdapter(guestlist));

	}

	public void commit(View v) {
		// Stops at the first selected item; the click handler keeps at most one selected, so the
		// loop order matters only if flags are set elsewhere.
		for (GuestItem guestItem : guestlist) {
			if (guestItem.isSelected()) {
				CydalinApplication.tempMap.put("guestItem",
						guestItem.getGuestName());
				finish();
				return;
			}
		}
		// 没有选中的旅客（以前存下的不算）
		Toast.makeText(this, "请选择一位旅客！", Toast.LENGTH_SHORT).show();

	}

	private List<GuestItem> fillDate() {
		ArrayList<GuestItem> guestlist = new ArrayList<GuestItem>();
		guestlist.add(new GuestItem("芳芳"));
		guestlist.add(new GuestItem("李华"));
		guestlist.add(new GuestItem("刘洋"));
		guestlist.add(new GuestItem("孙强"));
		guestlist.add(new GuestItem("台湾大叔"));
		guestlist.add(new GuestItem("周明"));
		return guestlist;
	}

	class GuestAdapter extends BaseAdapter {
		private List<GuestItem> guests;

		public GuestAdapter() {
		}

		public GuestAdapter(List<GuestItem> guests) {
			this.guests = guests;
		}

		@Override
		public int getCount() {

			return guests == null ? 0 : guests.size();
		}

		@Override
		public Object getItem(int position) {

			return guests.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a fresh row on every call and ignores convertView, so the icon's visibility
			// always comes from the item's flag and never from a recycled row.
			View view = View.inflate(getApplicationContext(),
					R.layout.cydalin_guest_list_item, null);
			TextView guest = (TextView) view.findViewById(R.id.guest);
			guest.setText("  " + guests.get(position).getGuestName());

			final View tv_select_icon = view.findViewById(R.id.tv_select_icon);
			if (!guests.get(position).isSelected()) {
				tv_select_icon.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Selecting clears all flags (which refreshes the list), then marks this row;
					// tapping an already selected row only deselects it, leaving none selected.
					if (!guests.get(position).isSelected()) {
						clearSelectedState();
						tv_select_icon.setVisibility(View.VISIBLE);
						guests.get(position).setSelected(true);

					} else {
						tv_select_icon.setVisibility(View.INVISIBLE);
						guests.get(position).setSelected(false);
					}
				}
			});
			return view;
		}

		// 清空已经选择的
		public void clearSelectedState() {
			// Iterates the activity's guestlist rather than guests; onCreate passes that same list
			// to the adapter, so both refer to one list.
			for (GuestItem item : guestlist) {
				item.setSelected(false);
				notifyDataSetChanged();
			}
		}
	}
}
