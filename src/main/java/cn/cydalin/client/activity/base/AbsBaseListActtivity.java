/*
 * Adds pull-to-refresh and load-more paging to AbsBaseActivity for layouts that hold a
 * DropDownListView under lv_list. The list is found and wired in the onDoOtherBeforInit hook,
 * before subclass init runs. Subclasses fetch data in doRefresh and doLoadMore, keep the page
 * number through getCurrPage and setCurrPage, and report counts to checkLoadDataState. Once
 * isLastData is set, further load-more requests are refused until a refresh clears it.
 */
package cn.cydalin.client.activity.base;

import android.widget.BaseAdapter;

import cn.cydalin.client.R;
import cn.cydalin.client.ui.view.DropDownListView;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

/***
 * 修改栏目：所有Activity，必须继承此基类 转换成列表的基本框 支持下拉刷新和自动加载
 * 
 * 
 */
public abstract class AbsBaseListActtivity extends AbsBaseActivity {
	private static final String TAG = "AbsBaseListActtivity";
	protected DropDownListView dropDownListView;
	/**
	 * Pages count from 1.
	 */
	private int mCurrPage = 1;
	protected boolean isLastData = false;

	@Override
	protected void onDoOtherBeforInit() {
		// Reset here because the hook runs during each onCreate.
		mCurrPage = 1;
		isLastData = false;
		dropDownListView = (DropDownListView) findViewById(R.id.lv_list);
		if (dropDownListView != null)
			dropDownListViewListener();
		super.onDoOtherBeforInit();
	}

	protected void dropDownListViewListener() {
		dropDownListView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// At the last page the list stops offering load-more and removes its footer, and
				// doLoadMore is not called.
				if (isLastData) {
					dropDownListView.setCanLoadMore(false);
					dropDownListView.onLoadMoreComplete();
					dropDownListView.removeLoadMore();
					ToastUtils.show(mAppContext, "没有数据了");
					return;
				}
				doLoadMore();
			}
		});

		dropDownListView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Load-more is enabled again and the flag cleared before the subclass reloads; the
				// page number is not reset here, so doRefresh must set it.
				dropDownListView.setCanLoadMore(true);
				setLastData(false);
				doRefresh();
			}
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		if (dropDownListView != null)
			dropDownListView.setAdapter(adapter);
		else {
			Logger.i(TAG, "setAdapter dropDownListView == null");
		}
	}

	protected abstract void doLoadMore();

	protected abstract void doRefresh();

	/** 返回 true 没有下页了 false 还有下页 */
	protected boolean checkLoadDataState(int total, int sumCount) {
		// For example, with total 45 and sumCount 40 more data remains, so the result is false;
		// with sumCount 45 or more it is true.
		if (sumCount < total) {
			setLastData(false);

		} else {
			setLastData(true);
		}
		return isLastData();
	}

	public int getCurrPage() {
		return mCurrPage;
	}

	public void setCurrPage(int currPage) {
		this.mCurrPage = currPage;
	}

	public boolean isLastData() {
		return isLastData;
	}

	public void setLastData(boolean isLastData) {
		this.isLastData = isLastData;
	}
}
