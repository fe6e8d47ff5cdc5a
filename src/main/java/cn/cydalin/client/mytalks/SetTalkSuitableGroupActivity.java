/*
 * Lets the user tick any of three fixed people groups in a checkbox list, then hands the choice
 * back to the caller as an activity result. init builds the ordered group list and binds the
 * adapter, which draws each row from that list. The row click handler and each row's checkbox
 * listener both write the tick back into the same list. On the back key or the title-bar back
 * button, doBeforeBack sums the ticked groups' codes into the "return" extra, puts a readable
 * summary in "des", sets the result and finishes.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.utils.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SetTalkSuitableGroupActivity extends AbsBaseActivity {

	protected static final String TAG = "MyTalkTagsActivity";
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private TextView enter_btn;
	private ListView lv_list;
	private ListAdapter mAdapter;
	/**
	 * Ordered group list shared by the adapter and both click paths; a list index is also the row
	 * position, so the order built in init fixes the row order.
	 */
	ArrayList<PeopleGroup> mDataList;
	private String property;

	// Bit flags; the selected groups are returned as their sum
	public static final int Code_Young = 1;
	/**
	 * Each code is a distinct power of two, so a sum of ticked codes holds one bit per group and
	 * no two selections give the same total.
	 */
	public static final int Code_Old = 2;
	public static final int Code_Children = 4;

	/**
	 * Starts this screen for a result. requestCode comes back in the caller's onActivityResult.
	 */
	public static void lauchForResult(Class<?> cls, Activity act,
			String title, String userProperty, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same launch without a title extra; setTitleName here always returns the fixed group title.
	 */
	public static void lauchForResult(Class<?> cls, Activity act,
			String userProperty, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getString(R.string.my_talk_title_suitable_group);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void init() {
		// Needs lv_list already found by initView, since setAdapter below is called on it; young,
		// old, children become rows 0, 1 and 2.
		mDataList = new ArrayList<PeopleGroup>();
		PeopleGroup young = new PeopleGroup(Code_Young,
				getString(R.string.my_talk_set_yang_people));
		PeopleGroup old = new PeopleGroup(Code_Old,
				getString(R.string.my_talk_set_old_people));
		PeopleGroup children = new PeopleGroup(Code_Children,
				getString(R.string.my_talk_set_children));
		mDataList.add(young);
		mDataList.add(old);
		mDataList.add(children);

		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.i(TAG, "position:" + position);
				CheckBox cBox = (CheckBox) view.findViewById(R.id.item_cb);
				// Flips the row's box, which also fires that row's checkbox listener; the state is
				// then stored explicitly so the list matches what is shown.
				cBox.setChecked(!cBox.isChecked());
				mDataList.get(position).setSelect(cBox.isChecked());
				Logger.i(TAG, "setOnItemClickListener:" + cBox.isChecked());
			}
		});
		setTitleBarBackBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBeforeBack();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Sends the back key through doBeforeBack so the selection is returned rather than the
		// screen just closing.
		doBeforeBack();
	}

	private String getFomatSelectIds() {
		// Adds up the codes of ticked groups: young and children give 1 + 4 = 5, all three give 7,
		// none give 0, returned as a decimal string.
		int code = 0;
		for (PeopleGroup it : mDataList) {
			if (it.isSelect) {
				code += it.getTypeCode();
			}
		}
		return code + "";
	}

	private String getDescript() {
		// Joins ticked labels with "/" and trims the final slash, e.g. young and old give "young
		// label/old label"; both all ticked and none ticked map to the shared "all" string.
		String des = "";
		int count = 0;
		for (PeopleGroup it : mDataList) {
			if (it.isSelect) {
				count++;
				des += it.getLocaleString() + "/";
			}
		}
		if (des.length() > 0) {
			des = des.substring(0, des.length() - 1);
			if (count == mDataList.size()) {
				des = getString(R.string.my_talk_set_all);
			}
		} else {
			des = getString(R.string.my_talk_set_all);
		}
		return des;
	}

	private void doBeforeBack() {
		// The code sum goes under "return" and the summary under "des"; finish() then closes the
		// screen so the caller's onActivityResult receives both.
		String ids = getFomatSelectIds();
		Intent intent = new Intent();
		intent.putExtra("return", ids);
		String descript = getDescript();
		intent.putExtra("des", descript);
		if (ids.length() > 0) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class ListAdapter extends BaseAdapter {

		public int getCount() {
			// Row count follows the list size, so exactly one row per group.
			return mDataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A row is inflated and its views cached in a ViewHolder only when no recycled view is
			// offered; a recycled row reuses the holder kept in its tag.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.cydalin_activity_time_zone_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(mDataList.get(position).getLocaleString());
			holder.item_cb.setVisibility(View.VISIBLE);
			// Redraws the tick from the model, then binds a listener that writes user toggles back
			// to the group at this position.
			holder.item_cb.setChecked(mDataList.get(position).isSelect);
			holder.item_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mDataList.get(position).setSelect(isChecked);
						}
					});
			return view;
		}

		class ViewHolder {
			TextView tv_name;
			CheckBox item_cb;
		}

		public boolean isEnabled(int position) {
			return true;
		}
	}

	/**
	 * One selectable group: its code, its display label and whether it is ticked, which starts
	 * false.
	 */
	class PeopleGroup {
		private boolean isSelect = false;
		private int typeCode;
		private String localeString;

		public PeopleGroup(int typeCode, String localeString) {
			super();
			this.typeCode = typeCode;
			this.localeString = localeString;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getLocaleString() {
			return localeString;
		}

		public void setLocaleString(String localeString) {
			this.localeString = localeString;
		}

		public int getTypeCode() {
			return typeCode;
		}

		public void setTypeCode(int typeCode) {
			this.typeCode = typeCode;
		}
	}
}
