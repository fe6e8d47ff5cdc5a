/*
 * Shows a selectable setting list that is started through lauchForResult with a title and a
 * property extra. onCreate sets the layout, finds the views, attaches the adapter and then
 * registers the click listener. The adapter reports ten rows, each an inflated item layout with
 * nothing bound to it. A row tap only logs its position and id. setParentView hands the base class
 * the activity's content root, which is captured in initView.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.utils.Logger;

public class SettingListSelectActivity extends BaseSubordinateActivity {
	protected static final String TAG = "SettingListSelectActivity";
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";
	private ListView lv_list;
	private ListAdapter mAdapter;
	private View view;
	private String property;
	
	@Override
	public View setParentView() {
		// Null until initView has run inside onCreate.
		return view;
	}
	
	/**
	 * 启动该界面
	 * @param act
	 * @param title 界面标题
	 * @param userProperty 用户属性
	 * @param requestCode
	 */
	public static void lauchForResult(Class<?> cls,Activity act,String title,String userProperty,int requestCode){
		Intent intent = new Intent(act, cls);
		intent.putExtra(titleKey, title);
		intent.putExtra(propertyKey, userProperty);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_listselect);
		// Must come before the adapter is set, because setAdapter needs lv_list to be found first.
		initView();
		mAdapter = new ListAdapter();
		lv_list.setAdapter(mAdapter);
		setListener();
		initData();
	}

	private void initView() {
		// android.R.id.content is the framework container that holds the layout set by
		// setContentView.
		view = findViewById(android.R.id.content);
		lv_list = (ListView)findViewById(R.id.lv_list);
	}
	
	private void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				Logger.i(TAG, "arg2:" + position);
				// The id logged here is always 0, since getItemId returns 0 for every row.
				Logger.i(TAG, "arg3:" + itemId);
			}
		});
	}
	
	
	private void initData() {
		
	}

	class ListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A fixed count of ten, independent of any data.
			return 10;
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
			// Recycled rows are returned as they are; only new rows inflate the item layout.
			if(convertView == null){
				view = View.inflate(getApplicationContext(), R.layout.setting_list_item, null);
			}else{
				view = convertView;
			}
			return view;
		}
		
		class ViewHolder{
			CheckBox item_cb;
			TextView tv_name;
		}
	}
}
