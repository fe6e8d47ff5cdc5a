/*
 * Adds paging to BaseSubordinateActivity. Once the action bar is bound, it finds the
 * DropDownListView and routes load-more and pull-to-refresh gestures to the abstract doLoadMore
 * and doRefresh. Subclasses track the page through getCurrPage and setCurrPage. They call
 * setLastData(true) after the final page, so the next load-more turns the footer off and shows a
 * toast instead of loading.
 */
package cn.cydalin.client.activity.base;

import android.view.View;
import android.view.View.OnClickListener;

import cn.cydalin.client.R;
import cn.cydalin.client.ui.view.DropDownListView;
import cn.cydalin.client.utils.ToastUtils;

/**
 * 二级页面的列表基类：布局里的lv_list支持下拉刷新和自动加载，页码从1开始。
 */
public abstract class BaseListAcitivity extends BaseSubordinateActivity {

	protected DropDownListView dropDownListView;
	private int mCurrPage = 1;
	protected boolean isLastData = false;

	/** dropDownListView is bound with the action bar, so it is ready after super.onStart(). */
	@Override
	public void initWidget() {
		super.initWidget();
		View parent = setParentView();
		dropDownListView = (DropDownListView) parent.findViewById(R.id.lv_list);
		dropDownListView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 最后一页后关闭加载更多，只有刷新才重新打开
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
				// A refresh re-enables load-more and clears isLastData before doRefresh, so paging
				// can continue again after the list reloads.
				dropDownListView.setCanLoadMore(true);
				setLastData(false);
				doRefresh();
			}
		});
		View prompt = parent.findViewById(R.id.rlly_prompt);
		if (prompt != null) {
			prompt.setOnClickListener(reload());
		}
	}

	/** 设置重新刷新监听《错误提示栏》 */
	protected OnClickListener reload() {
		return null;
	}

	protected abstract void doLoadMore();

	protected abstract void doRefresh();

	public int getCurrPage() {
		return mCurrPage;
	}

	public void setCurrPage(int currPage) {
		this.mCurrPage = currPage;
	}

	public void setLastData(boolean isLastData) {
		this.isLastData = isLastData;
	}
}
