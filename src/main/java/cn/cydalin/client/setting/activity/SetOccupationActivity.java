/*
 * Shows the occupation list fetched from the server and returns the chosen one. init creates
 * mOccupations and the adapter before getData sends the request, and the callback appends each
 * entry and refreshes the adapter. Rows display localeString, but a tap returns that entry's name
 * under "return" with RESULT_OK and closes at once. The title-bar back button returns
 * RESULT_CANCELED with no extra.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SetOccupationActivity extends AbsBaseActivity {
	protected static final String TAG = "SetTimeZoneActivity";
	private ListView lv_list;
	private ListAdapter mAdapter;
	ArrayList<Occupation> mOccupations;
	private String property;

	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";

	/**
	 * The userProperty extra is sent but this activity never reads it, so no current occupation is
	 * marked.
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String title,
			String userProperty, int requestCode) {
		Intent i = new Intent(act, cls);
		i.putExtra(titleKey, title);
		i.putExtra(propertyKey, userProperty);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}

	@Override
	protected int getLayoutId() {
		// Uses the same list and row layouts as SetInterestActivity; only tv_name is bound here,
		// so the row's checkbox keeps the visibility the layout gives it.
		return R.layout.cydalin_activity_time_zone;
	}

	@Override
	protected void init() {
		// The list must exist before the adapter counts it and before the callback appends to it.
		mOccupations = new ArrayList<Occupation>();
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
		getData();
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);

	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				Logger.i(TAG, "arg2:" + position);
				// position indexes mOccupations directly, the same index getView uses to draw the
				// row. The caller receives name, not the displayed localeString or the id.
				String name = mOccupations.get(position).getName();
				Intent i = new Intent();
				i.putExtra("return", name);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		// The Intent is empty, so the caller finds no "return" extra.
		setTitleBarBackBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
			}
		});

	}

	/**
	 * Appends to mOccupations without clearing it. A non-"0" ret or a failed request leaves the list
	 * empty.
	 */
	private void getData() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.occupationList(mAppHttpContext, new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						response.getString("msg");
						// Entries keep the server's order; id is stored but not used on this
						// screen.
						if ("0".equals(response.getString("ret"))) {
							JSONArray jsonArray = response
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.size(); i++) {
								Occupation occupation = new Occupation();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								occupation.setId(jsonObject.getString("id"));
								occupation.setName(jsonObject.getString("name"));
								occupation.setLocaleString(jsonObject.getString("localeString"));
								mOccupations.add(occupation);
							}
							Logger.i(TAG, "getTimeZoneList :"
									+ mOccupations.size());
							mAdapter.notifyDataSetChanged();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {

					};

				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent();
		setResult(Activity.RESULT_CANCELED, i);
		finish();
	}

	/**
	 * Holds one entry parsed from the server's data array.
	 */
	class Occupation {
		private String id;
		private String name;
		private String localeString;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLocaleString() {
			return localeString;
		}

		public void setLocaleString(String localeString) {
			this.localeString = localeString;
		}
	}

	/**
	 * getItem and getItemId carry no data; the click handler indexes mOccupations by position.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOccupations.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public boolean isEnabled(int position) {
			return true;
		};

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their holder in the tag; recycled rows reuse it
			// and only get new text.
			if (view == null) {
				view = View
						.inflate(getApplicationContext(),
								R.layout.cydalin_activity_time_zone_item, null);
				holder = new ViewHolder();

				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_name.setText(mOccupations.get(position).getLocaleString());

			return view;
		}

		class ViewHolder {
			TextView tv_name;
		}

	}
}
