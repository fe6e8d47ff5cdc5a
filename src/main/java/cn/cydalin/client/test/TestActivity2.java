/*
 * Test screen that fills the base class's pull-to-refresh list with ten TalkItemView rows holding
 * no data. The content root found in onCreate is handed back through setParentView, and a refresh
 * completes at once since nothing is loaded.
 */
package cn.cydalin.client.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseListAcitivity;
import cn.cydalin.client.ui.view.TalkItemView;

public class TestActivity2 extends BaseListAcitivity {

	private View view;
	private ListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs in onStart, so each start of the activity sets a fresh adapter on the list.
		mAdapter = new ListAdapter();
		dropDownListView.setAdapter(mAdapter);
	}

	@Override
	protected void doLoadMore() {
	}

	@Override
	protected void doRefresh() {
		// Both completions are signalled straight away so the list leaves its refreshing and
		// loading states.
		dropDownListView.onRefreshComplete();
		dropDownListView.onLoadMoreComplete();
	}

	@Override
	protected View.OnClickListener reload() {
		return null;
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return null;
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(int position, View converView, ViewGroup parentView) {
			TalkItemView itemView;
			// A recycled row is reused only when it is already a TalkItemView; otherwise the
			// layout is inflated and its root cast, which needs that layout's root to be a
			// TalkItemView.
			if (converView == null || !(converView instanceof TalkItemView)) {
				converView = View.inflate(getApplicationContext(),
						R.layout.cydalin_talk_item, null);
				itemView = (TalkItemView) converView;
			} else {
				itemView = (TalkItemView) converView;
			}
			itemView.setData(null);
			return itemView;
		}

		class ViewHolder {
			TalkItemView itemView;
		}
	}
}
