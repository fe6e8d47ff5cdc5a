/*
 * Offers three options, taken from the none, personal and group strings, and returns the chosen
 * one to the activity that launched it. A tap sets RESULT_OK with the option's code "0", "1" or
 * "2" under "return" and its text under "des", then finishes. The title-bar back button and the
 * system back key both set RESULT_CANCELED with an empty "return". lauchForResult starts it, and
 * operateType becomes the request code the caller's onActivityResult receives.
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

public class SetTalkPeopleNumActivity extends AbsBaseActivity {

	protected static final String TAG = "SettingListSelectActivity";
	private ListView lv_list;
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private static final int People_Code_None = 0;
	private static final int People_Code_Personal = 1;
	private static final int People_Code_Group = 2;
	private List<String> mList;
	private String property;
	private ListAdapter mAdapter;
	private View view;

	public static void lauchForResult(Class<?> cls, Activity act, String title,
			String property, int operateType) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, property);
		act.startActivityForResult(intent, operateType);
	}

	public static void lauchForResult(Class<?> cls, Activity act,
			String property, int operateType) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(propertyKey, property);
		act.startActivityForResult(intent, operateType);
	}

	@Override
	protected String setTitleName() {
		return getString(R.string.my_talk_title_people_count);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void init() {
		
		// The options are added in code order, so list positions 0, 1 and 2 equal
		// People_Code_None, People_Code_Personal and People_Code_Group; reordering these lines
		// would change which code a row returns.
		mList = new ArrayList<String>();
		mList.add(getString(R.string.my_talk_set_people_none));
		mList.add(getString(R.string.my_talk_set_people_personal));
		mList.add(getString(R.string.my_talk_set_people_group));

		mAdapter = new ListAdapter();

		lv_list.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		// init sets the adapter on lv_list, so this lookup must run before it.
		view = findViewById(android.R.id.content);
		lv_list = (ListView) findViewById(R.id.lv_list);

	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Logger.i(TAG, "arg2:" + position);
				// Starts from the none code and text, which any position outside 0 to 2 keeps.
				String code = People_Code_None + "";
				String des = getString(R.string.my_talk_set_people_none);

				switch (position) {
				case People_Code_Personal:
					code = People_Code_Personal + "";
					des = getString(R.string.my_talk_set_people_personal);
					break;
				case People_Code_Group:
					code = People_Code_Group + "";
					des = getString(R.string.my_talk_set_people_group);
					break;
				case People_Code_None:
					code = People_Code_None + "";
					des = getString(R.string.my_talk_set_people_none);
					break;

				}
				Logger.i(TAG, "code:" + code);
				Intent intent = new Intent();
				intent.putExtra("return", code);
				intent.putExtra("des", des);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		setTitleBarBackBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches onBackPressed, so both exits report a cancel with an empty return value.
				Intent intent = new Intent();
				intent.putExtra("return", "");
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, because a result set
		// afterwards would not reach the caller.
		Intent intent = new Intent();
		intent.putExtra("return", "");
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
		super.finish();
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}

	class ListAdapter extends BaseAdapter {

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
			// Every row stays enabled, so each one fires the item click listener.
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; tv_name is looked up
				// again on every bind.
				view = View.inflate(getApplicationContext(),
						R.layout.cydalin_activity_time_zone_item, null);
			} else {
				view = convertView;
			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(mList.get(position));

			return view;
		}

		class ViewHolder {
			TextView tv_name;
			CheckBox item_cb;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this activity's session to the analytics SDK, and onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
