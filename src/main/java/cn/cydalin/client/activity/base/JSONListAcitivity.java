/*
 * Backs a simple list screen with the shared dataList. onCreate installs an inner adapter that
 * reads dataList directly, then calls loadData. Subclasses add to or change dataList and call
 * reLoadData to redraw it, because the adapter only reports what the list already holds.
 */
package cn.cydalin.client.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.cydalin.client.R;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面的JSON列表基类：dataList的每一项用getItemViewResourceId()的布局显示，
 * 由customItemView填充；点击交给onItemViewClick。
 */
public abstract class JSONListAcitivity extends BaseSubordinateActivity {

	protected List<JSONObject> dataList = new ArrayList<JSONObject>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jsonlistview);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new JSONListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly because no header rows are added to this
				// ListView.
				onItemViewClick(position, dataList.get(position));
			}
		});
		// Runs after the adapter is set, so items added synchronously appear on the first layout.
		// Data that arrives later needs reLoadData.
		loadData();
	}

	/** 列表项布局 */
	protected abstract int getItemViewResourceId();

	/** 填充第index项 */
	protected abstract void customItemView(int index, View itemView);

	/** 加载数据到dataList */
	protected abstract void loadData();

	protected abstract void onItemViewClick(int index, JSONObject json);

	/** 按dataList重新显示列表 */
	protected void reLoadData() {
		mAdapter.notifyDataSetChanged();
	}

	class JSONListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so customItemView must set every field, or a recycled row keeps the
			// previous item's values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(getItemViewResourceId(), parent, false);
			}
			customItemView(position, convertView);
			return convertView;
		}
	}
}
