/*
 * Shared count, item and id logic for list adapters backed by the protected list field.
 */
package cn.cydalin.client.adapter.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在构造时设置context和list，只需实现getView。
 */
public abstract class BaseListViewAdapter extends BaseAdapter {

	protected Activity context;
	protected List<?> list;

	/** 没有list时为0行 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an id changes whenever items are inserted or removed before
		// it.
		return position;
	}
}
