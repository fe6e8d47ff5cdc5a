/*
 * Shows three fixed duration choices and returns the tapped one to the caller. The row position
 * selects a code of 4, 12 or 24, returned as text under "return" with its label under "des" and
 * RESULT_OK. The system back key and the title-bar back button both return RESULT_CANCELED with an
 * empty "return". The two lauchForResult overloads differ only in that one also puts a title
 * extra.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.utils.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SetTalkSuggestTimeActivity extends AbsBaseActivity {
	protected static final String TAG = "SettingListSelectActivity";
	private ListView lv_list;
	private List<String> mList;
	private ListAdapter mAdapter;
	/**
	 * These codes map to rows 0, 1 and 2; the order of mList in init must match the switch in the
	 * click listener.
	 */
	private static final int Time_Code_4Hours = 4;
	private static final int Time_Code_Half_day = 12;
	private static final int Time_Code_More_One_day = 24;

	private View view;
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private String property;

	/**
	 * setTitleName returns a fixed string resource, so the title passed here does not change the
	 * shown title.
	 */
	public static void lauchForResult(Class<?> cls,Activity act, String title,String userProperty, int requestCode) {
		Intent it = new Intent(act, cls);
			it.putExtra(titleKey, title);
		it.putExtra(propertyKey, userProperty);
		act.startActivityForResult(it, requestCode);
	}
	public static void lauchForResult(Class<?> cls,Activity act, String userProperty, int requestCode) {
		Intent it = new Intent(act, cls);
		it.putExtra(propertyKey, userProperty);
		act.startActivityForResult(it, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getString(R.string.my_talk_title_need_time);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void init() {
		// The order of the rows matters: the click listener maps positions to codes by index.
		mList = new ArrayList<String>();
		mList.add(getString(R.string.my_talk_set_4hours));
		mList.add(getString(R.string.my_talk_set_half_day));
		mList.add(getString(R.string.my_talk_set_more_dates));
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);

	}

	@Override
	protected void initView() {
		view = findViewById(android.R.id.content);
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.i(TAG, "arg2:" + position);
				Intent ret = new Intent();
				// Position 0, and any other position, falls through the switch with these
				// defaults; e.g. tapping row 2 returns "24" with the more-dates label.
				int code = Time_Code_4Hours;
				String des = getString(R.string.my_talk_set_4hours);
				switch (position) {
				case 1:
					code = Time_Code_Half_day;
					des = getString(R.string.my_talk_set_half_day);
					break;
				case 2:
					code = Time_Code_More_One_day;
					des = getString(R.string.my_talk_set_more_dates);
					break;
				default:
					break;
				}
				Logger.i(TAG, "code:" + code);
				// The code is sent as a string, e.g. "12", not as an int extra.
				ret.putExtra("return", code + "");
				ret.putExtra("des", des);
				setResult(RESULT_OK, ret);
				finish();
			}
		});
		// Gives the title-bar back button the same cancel result as the system back key.
		setTitleBarBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ret = new Intent();
				ret.putExtra("return", "");
				setResult(RESULT_CANCELED, ret);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent ret = new Intent();
		ret.putExtra("return", "");
		setResult(RESULT_CANCELED, ret);
		super.onBackPressed();
		finish();
	}

	class ListAdapter extends BaseAdapter {

		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// No ViewHolder is used, so tv_name is found again on every bind.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.cydalin_activity_time_zone_item, null);
			} else {
				view = convertView;
			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(mList.get(position));

			return view;
		}

		class ViewHolder {
			CheckBox item_cb;
			TextView tv_name;
		}
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
