/*
 * Shows a list of time zones fetched from the server and hands the id of the tapped one back to
 * the calling activity. The caller starts it through lauchForResult, which passes a title and a
 * property as extras. After initView has found the ListView, init creates the list and adapter and
 * starts an asynchronous request. The success callback fills mTimeZones and refreshes the adapter,
 * which draws one label per entry. A row tap returns that entry's id with RESULT_OK, while either
 * back path returns RESULT_CANCELED.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.CommonTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.apache.http.Header;

public class SetTimeZoneActivity extends AbsBaseActivity{
	protected static final String TAG = "SetTimeZoneActivity";
	/**
	 * Extra keys written by lauchForResult and read back with the same names; titleKey supplies
	 * the screen title.
	 */
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private ListView lv_list;
	private ListAdapter mAdapter;
	private String property;
	/**
	 * Filled only by the success callback. Both the adapter and the click handler index it by list
	 * position, so rows and entries share one order.
	 */
	ArrayList<TimeZone> mTimeZones;

	/**
	 * 启动该界面
	 * 
	 * @param act
	 * @param title
	 *            界面标题
	 * @param userProperty
	 *            用户属性
	 * @param requestCode
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String title, String userProperty, int requestCode) {
		// The caller picks the class to start through cls, so the extras land in whichever
		// activity that class is.
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected String setTitleName() {
		// Comes from the launcher's extra; getStringExtra gives null when the activity was started
		// without one.
		return getIntent().getStringExtra(titleKey);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void init() {
		// lv_list must already have been set by initView, or setAdapter throws a
		// NullPointerException.
		mTimeZones = new ArrayList<SetTimeZoneActivity.TimeZone>();
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
		// The request returns later, so the list stays empty until the success callback runs.
		getTimeZoneList();
	}
	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				Logger.i(TAG, "position:" + position);
				// Position maps straight to mTimeZones; tapping the third row returns the id of
				// the third entry received. The caller reads it from the "return" extra.
				String id = mTimeZones.get(position).getId();
				Intent intent = new Intent();
				intent.putExtra("return", id);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		setTitleBarBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button ends the screen with a cancelled result and no extras.
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initView() {
		lv_list = (ListView)findViewById(R.id.lv_list);
	}

	/**
	 * 获取时区列表
	 */
	private void getTimeZoneList() {
		// The cast throws ClassCastException unless the stored application context is a
		// CydalinApplication.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.timezoneList(mAppHttpContext, new CommonResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				String msg = response.getString("msg");
				// Only a ret of "0" is treated as success; any other value leaves the list as it
				// was. Each array element is copied field by field as strings and appended, so
				// entries keep the server's order.
				if ("0".equals(response.getString("ret"))) {
					JSONArray jsonArray = response.getJSONArray("data");
					for(int i = 0; i < jsonArray.size(); i++){
						TimeZone timeZone = new TimeZone();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						timeZone.setId(jsonObject.getString("id"));
						timeZone.setIs_dst(jsonObject.getString("is_dst"));
						timeZone.setLabel(jsonObject.getString("label"));
						timeZone.setMinute_diff(jsonObject.getString("minute_diff"));
						timeZone.setLocaleString(jsonObject.getString("localeString"));
						mTimeZones.add(timeZone);
					}
					Logger.i(TAG, "getTimeZoneList :" + mTimeZones.size());
					// Tells the ListView to call getCount and getView again now that mTimeZones
					// has grown.
					mAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Row count follows mTimeZones, and each row shows only the entry's label.
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTimeZones.size();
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
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so inflating and
			// findViewById run only for new rows.
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.cydalin_activity_time_zone_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_name.setText(mTimeZones.get(position).getLabel());
			return view;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}

	/**
	 * Holds one server entry with every field kept as the raw string from the JSON. This screen
	 * reads only id and label.
	 */
	class TimeZone {
		private String id;
		private String is_dst;
		private String label;
		private String minute_diff;
		private String localeString;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMinute_diff() {
			return minute_diff;
		}

		public void setMinute_diff(String minute_diff) {
			this.minute_diff = minute_diff;
		}

		public String getIs_dst() {
			return is_dst;
		}

		public void setIs_dst(String is_dst) {
			this.is_dst = is_dst;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLocaleString() {
			return localeString;
		}

		public void setLocaleString(String localeString) {
			this.localeString = localeString;
		}
	}
	
	@Override
	protected View.OnClickListener reload() {
		return null;
	}
}
