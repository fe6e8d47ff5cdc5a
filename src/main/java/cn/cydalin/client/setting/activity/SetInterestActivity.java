/*
 * Shows a checkable list of interests loaded from the server and returns the checked ids to the
 * caller. The caller passes the current selection as ids joined by "|"; init stores it in
 * property, builds the adapter over mDataList and requests the list, and each loaded Interest
 * starts checked when its id appears in that string. Row taps and checkbox changes both write the
 * flag back into mDataList, which alone holds the selection. Leaving through the title-bar back
 * button or the back key joins the checked ids with "|" again and returns them under "return",
 * with RESULT_OK only when at least one is checked.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

/**
 * 兴趣爱好
 */
public class SetInterestActivity extends AbsBaseActivity {
	protected static final String TAG = "SetTimeZoneActivity";
	ArrayList<Interest> mDataList;
	private ListView lv_list;
	private TextView enter_btn;
	private ListAdapter mAdapter;
	private String property;

	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";

	/**
	 * The two entry points differ only in whether a title extra is sent; without it setTitleName
	 * gets null. The target class is passed in, so any activity reading the same keys can be
	 * started this way.
	 */
	public static void lauchForResult(Class<?> cls, Activity act, String title,
			String userProperty, int requestCode) {
		Intent i = new Intent(act, cls);
		i.putExtra(titleKey, title);
		i.putExtra(propertyKey, userProperty);
		act.startActivityForResult(i, requestCode);
	}

	public static void lauchForResult(Class<?> cls, Activity act,
			String userProperty, int requestCode) {
		Intent i = new Intent(act, cls);
		i.putExtra(propertyKey, userProperty);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_activity_time_zone;
	}

	/**
	 * mDataList and the adapter must exist before getInterestList, whose callback appends to the
	 * list and refreshes the adapter.
	 */
	@Override
	protected void init() {
		mDataList = new ArrayList<Interest>();
		property = getIntent().getStringExtra(propertyKey);
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
		getInterestList();
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}

	@Override
	protected void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The layout's tv_attention view is relabelled as the confirm text; no click listener is
		// set on it here.
		enter_btn = (TextView) findViewById(R.id.tv_attention);
		enter_btn.setText("确定");
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				Logger.i(TAG, "position:" + position);
				// Toggling the checkbox also fires the change listener set in getView; the next
				// line writes the same value, so both paths agree.
				CheckBox cBox = (CheckBox) itemView.findViewById(R.id.item_cb);
				cBox.setChecked(!cBox.isChecked());
				mDataList.get(position).setSelect(cBox.isChecked());
				Logger.i(TAG, "setOnItemClickListener:" + cBox.isChecked());
			}
		});

		// With nothing checked the result is RESULT_CANCELED, though the empty string is still
		// attached as "return".
		setTitleBarBackBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ids = getFomatSelectIds();
				Intent i = new Intent();
				i.putExtra("return", ids);
				if(ids.length()>0){
					setResult(Activity.RESULT_OK, i);
				}else{
					setResult(Activity.RESULT_CANCELED, i);
				}
				finish();
			}
		});

	}

	private void getInterestList() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		CommonTask.interestList(mAppHttpContext,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						response.getString("msg");
						if ("0".equals(response.getString("ret"))) {
							JSONArray jsonArray = response
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.size(); i++) {
								Interest interst = new Interest();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								interst.setId(jsonObject.getString("id"));
								interst.setName(jsonObject.getString("name"));
								interst.setSort(jsonObject.getString("sort"));
								interst.setLocaleString(jsonObject.getString("localeString"));
								// Wrapping both sides in "|" makes the match whole-id: with
								// property "3|17", id "3" finds "|3|" in "|3|17|", while id "7"
								// does not, since "|7|" is absent.
								interst.setSelect(("|" + property + "|").contains("|" + interst.getId() + "|"));
								mDataList.add(interst);
							}
							// Only this branch refreshes; a non-"0" ret or a failed request leaves
							// the list empty.
							mAdapter.notifyDataSetChanged();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {

					};

				});
	}

	/**
	 * Follows the same result rule as the title-bar back button.
	 */
	@Override
	public void onBackPressed() {
		String ids = getFomatSelectIds();
		Intent i = new Intent();
		i.putExtra("return", ids);
		if(ids.length()>0){
			setResult(Activity.RESULT_OK, i);
		}else{
			setResult(Activity.RESULT_CANCELED, i);
		}
		finish();
	}
	/**
	 * Appends "id|" for each checked item in list order and strips the final "|": checked ids 3
	 * and 17 give "3|17|", then "3|17". With none checked the result is the empty string.
	 */
	private String getFomatSelectIds(){
		String ids = "";
		for (Interest it : mDataList) {
			if(it.isSelect){
				ids+=it.getId()+"|";
			}
		}
		if(ids.length()>1){
			ids = ids.substring(0,ids.length()-1);
		}
		return ids;
	}

	/**
	 * One row of the list; the adapter and getFomatSelectIds read the isSelect field directly as
	 * well as through isSelect().
	 */
	class Interest {
		private String id;
		private String name;
		private String sort;
		private boolean isSelect = false;

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLocaleString() {
			return localeString;
		}

		public void setLocaleString(String localeString) {
			this.localeString = localeString;
		}

		private String localeString;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

	}

	/**
	 * Rows show localeString, not name; getItem and getItemId return placeholders, so every lookup
	 * goes through mDataList by position.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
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
			// A recycled view already carries its holder in the tag, so inflation and findViewById
			// happen only for new rows.
			if (view == null) {
				view = View
						.inflate(getApplicationContext(),
								R.layout.cydalin_activity_time_zone_item, null);
				holder = new ViewHolder();

				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_name.setText(mDataList.get(position).getLocaleString());
			holder.item_cb.setVisibility(View.VISIBLE);
			// 复用的视图仍带有旧位置的监听，先移除再设置选中状态
			holder.item_cb.setOnCheckedChangeListener(null);
			holder.item_cb.setChecked(mDataList.get(position).isSelect);
			// The listener captures this call's position, so it updates the entry this view is
			// currently showing.
			holder.item_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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

	}
}
