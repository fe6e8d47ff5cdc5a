/*
 * Base for list fragments. onActivityCreated finds lv_list and the loading and prompt widgets
 * under setParentView(), and routes the list's pull-refresh and load-more events to the abstract
 * doRefresh and doLoadMore. Paging state is mCurrPage and isLastData, which subclasses move on
 * through setCurrPage and setLastData. Once isLastData is set, load-more turns the footer off
 * until a pull refresh turns it back on. showLoading, showListView and showPrompt choose which of
 * the list, loading bar and error bar is visible.
 */
package cn.cydalin.client.ui.fragment.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.BaseFragment;
import cn.cydalin.client.R;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.ui.view.DropDownListView;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.ToastUtils;

/**
 * 列表Fragment基类：setParentView()里的lv_list支持下拉刷新和自动加载（页码从1开始），
 * 以及加载提示栏(rlly_loading)和错误提示栏(rlly_prompt)。
 */
public abstract class BasetListFragment extends BaseFragment {

	/**
	 * Null when the layout has no lv_list; in that case no refresh or load-more listeners are
	 * attached.
	 */
	protected DropDownListView dropDownListView;
	private int mCurrPage = 1;
	/**
	 * Set through setLastData, checked at the start of every load-more, and cleared by each pull
	 * refresh.
	 */
	protected boolean isLastData = false;
	/** 加载提示栏 */
	protected RelativeLayout mRllyLoading;
	/** 错误提示 */
	protected RelativeLayout mRllyPrompt;
	/** Loading提示动画 */
	protected ImageView mLoadingAnim;
	/** 加载提示文字 */
	protected TextView mLoadingDesc;
	/** 提示文字 */
	protected TextView mPromptDesc;

	/**
	 * The view exists now (setParentView), so the list and prompt widgets are bound here. A page
	 * shown again (attached anew) starts over at page 1, as a new one does.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCurrPage = 1;
		View parent = setParentView();
		dropDownListView = (DropDownListView) parent.findViewById(R.id.lv_list);
		if (dropDownListView != null) {
			dropDownListViewListener();
		}
		mRllyLoading = (RelativeLayout) parent.findViewById(R.id.rlly_loading);
		mRllyPrompt = (RelativeLayout) parent.findViewById(R.id.rlly_prompt);
		mLoadingAnim = (ImageView) parent.findViewById(R.id.iv_loading);
		mLoadingDesc = (TextView) parent.findViewById(R.id.tv_loading_desc);
		mPromptDesc = (TextView) parent.findViewById(R.id.tv_prompt_desc);
		if (mRllyPrompt != null) {
			mRllyPrompt.setOnClickListener(reload());
		}
	}

	private void dropDownListViewListener() {
		dropDownListView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 最后一页后关闭加载更多，只有刷新才重新打开
				if (isLastData) {
					// Order matters: turning load-more off first makes later scroll stops skip
					// loadMore; onLoadMoreComplete clears the loading flag and footer text that
					// DropDownListView set before calling here; the footer is then removed.
					dropDownListView.setCanLoadMore(false);
					dropDownListView.onLoadMoreComplete();
					dropDownListView.removeLoadMore();
					ToastUtils.show(getActivity(), "没有数据了");
					return;
				}
				doLoadMore();
			}
		});
		dropDownListView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Adds the footer back if an earlier last page removed it, so paging works again
				// after the refresh.
				dropDownListView.setCanLoadMore(true);
				setLastData(false);
				doRefresh();
			}
		});
	}

	/** 页面根View，列表和提示栏在其中 */
	protected abstract View setParentView();

	/** 设置重新刷新监听《整个错误提示栏设置监听》 */
	protected OnClickListener reload() {
		return null;
	}

	protected abstract void doLoadMore();

	protected abstract void doRefresh();

	/**
	 * 1-based page number; this class only ever sets it to 1, and subclasses advance it.
	 */
	public int getCurrPage() {
		return mCurrPage;
	}

	public void setCurrPage(int currPage) {
		this.mCurrPage = currPage;
	}

	public void setLastData(boolean isLastData) {
		this.isLastData = isLastData;
	}

	/** 显示Loading加载条，隐藏listView和错误提示 */
	protected void showLoading(View listView) {
		VisibilityUtils.visible(mRllyLoading);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyPrompt);
		BaseAnimation.rotatebolowImage(mLoadingAnim);
	}

	/** 显示Loading加载条和提示语tip（空则保留原提示语） */
	protected void showLoading(View listView, String tip) {
		showLoading(listView);
		if (mLoadingDesc != null && !TextUtils.isEmpty(tip)) {
			mLoadingDesc.setText(tip);
		}
	}

	/** 显示listView */
	protected void showListView(View listView) {
		VisibilityUtils.visible(listView);
		VisibilityUtils.gone(mRllyLoading);
		VisibilityUtils.gone(mRllyPrompt);
	}

	/** 显示错误提示tip */
	protected void showPrompt(View listView, String tip) {
		VisibilityUtils.visible(mRllyPrompt);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyLoading);
		// Unlike showLoading(View, String), an empty or null tip is still applied and replaces the
		// old text.
		if (mPromptDesc != null) {
			mPromptDesc.setText(tip);
		}
	}
}
