/*
 * Shows the experiences posted by the expert identified by cydalin_sn, loaded page by page with
 * ExperienceTask. AbsBaseListFragment supplies the layout hooks, page counter and list view. init
 * issues the first request, pull-to-refresh resets to page 1, and load-more or the "load more"
 * label ask for the current page. Each response arrives in a ListDataResponseHandler. Its
 * callbacks fill dataList for the list adapter, also add TalkItemView children to
 * ll_item_container and advance the page counter, and onLoadFinish closes the refresh and
 * load-more indicators.
 */
package cn.cydalin.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.ui.fragment.base.AbsBaseListFragment;
import cn.cydalin.client.ui.view.TalkItemView;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ValidFragment lint check expects a public no-argument constructor, and this class only has
 * one that takes cydalin_sn.
 */
@SuppressLint("ValidFragment")
public class ExpertExperiencesFragment extends AbsBaseListFragment {
	private List<ExpertTalkItem> dataList;
	private static String TAG = "";
	private ListAdapter mAdapter;
	/**
	 * Static application context, set in getLayoutId and used for toasts and as the requestHttp
	 * argument.
	 */
	private static Context mAppContext;
	private String cydalin_sn;
	private LinearLayout ll_item_container;
	private TextView load_more;
	
	public ExpertExperiencesFragment(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	@Override
	protected int getLayoutId() {
		// Besides giving the layout, this sets TAG and mAppContext, which later calls read.
		TAG = getClass().getSimpleName();
		mAppContext = getActivity().getApplicationContext();
		return R.layout.cydalin_expert_home_tab;
	}
	@Override
	protected void initView() {
		super.initView();
		this.ll_item_container = (LinearLayout) findViewById(R.id.ll_item_container);
		this.load_more = (TextView) findViewById(R.id.load_more);
	}


	@Override
	protected void init() {
		dataList = new ArrayList<ExpertTalkItem>();
		mAdapter = new ListAdapter();
		dropDownListView.setAdapter(mAdapter);
		// The first request uses the base class's current page and the FIRST scroll tag.
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_FIRST);
	}
	@Override
	protected void setListener() {
		load_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_LOADMORE);
				
			}
		});
		super.setListener();
	}
	/**
	 * Sends the page number and a page size of "10" as strings. The request itself uses
	 * CydalinApplication.context, not the context parameter, and the handler reports scrollTag
	 * back through getScrollTag.
	 */
	public void requestHttp(Context context, final int current_page,
			final int scrollTag) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		Logger.i(TAG, "getExperiences cydalin_sn:" + cydalin_sn);
		ExperienceTask.getExpertExperience(mAppHttpContext, cydalin_sn, null,
				current_page + "", "10",
				new ListDataResponseHandler<ExpertTalkItem>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						load_more.setText("正在加载");
					}

					@Override
					public void onFailure(int statusCode, String response) {
						Logger.i(TAG, "onFailure :" + response);
						// With data already shown, a toast appears and the list stays; with none,
						// a prompt replaces it, and clicking it uses reload().
						if (dataList.size() > 0) {
							ToastUtils.show(mAppContext, "访问失败");
							showListView(dropDownListView);
						} else {
							showPrompt(dropDownListView, "访问失败,点击重新加载");
						}
					}

					@Override
					public void onFailureMsg(String msg) {
						if (dataList.size() > 0) {
							ToastUtils.show(mAppContext, "访问失败");
						} else {
							showPrompt(dropDownListView, "访问失败,点击重新加载");
						}
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<ExpertTalkItem> response) {
						Logger.i(TAG, "onFirstOrRefreshFinish :"
								+ rawJsonString);
						Logger.i(TAG, "onFirstOrRefreshFinish size:"
								+ response.size());
						// Sorted in the reverse of ExpertTalkItem's natural order.
						Collections.sort(response,
								Collections.reverseOrder());
						// A first load or refresh replaces the list. Example: a refresh sets page
						// 1, requests page 1, and on success sets page 2, so the next load-more
						// asks for page 2.
						ListUtils.clear(dataList);
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						showListView(dropDownListView);
						load_more.setText("加载更多");
						createItems(true,response);
					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						// The label is changed and made non-clickable, so it can no longer trigger
						// requests.
						load_more.setText("没发表过玩法");
						load_more.setClickable(false);
					}

					@Override
					public void onLoadMoreDataFinish(
							List<ExpertTalkItem> response) {
						Logger.i(TAG, "onLoadMoreDataFinish size:"
								+ response.size());
						Collections.sort(response,
								Collections.reverseOrder());
						// Load-more appends to the existing data and only adds new container
						// views.
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						showListView(dropDownListView);
						load_more.setText("加载更多");
						createItems(false,response);
					}

					@Override
					public void onLoadMoreNoData() {
						// The label is hidden, so the text set just after it is not visible.
						load_more.setVisibility(View.GONE);
						Logger.i(TAG, "onLoadMoreNoData");
						load_more.setText("没有更多数据了");
					}

					@Override
					public void onLoadFinish() {
						// Passes isNoMordData(dataList.size()) to the base class, ends both list
						// indicators and refreshes the adapter.
						setLastData(isNoMordData(dataList.size()));
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public Class<ExpertTalkItem> getDataClassName() {
						return ExpertTalkItem.class;
					}
				});
	}

	@Override
	protected void doLoadMore() {
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// A refresh restarts paging from page 1.
		setCurrPage(1);
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
	}
	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}

	/**
	 * Returned by reload() for the failure prompt; it retries a first load at the current page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_FIRST);
		}
	};

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (dataList != null) {
				count = dataList.size();
			} else {
				count = 0;
				Logger.i(TAG, "dataList:0");
			}
			return count;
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
			TalkItemView itemView = null;
			// A recycled view is reused only if it is a TalkItemView; otherwise the inflated
			// layout's root must be a TalkItemView for the cast to succeed.
			if (converView != null && converView instanceof TalkItemView) {
				itemView = (TalkItemView) converView;
			} else {
				itemView = (TalkItemView) View.inflate(getActivity(),
						R.layout.cydalin_talk_item, null);
			}
			ExpertTalkItem expertTalkItem = dataList.get(position);
			itemView.setData(expertTalkItem);
			return itemView;
		}

		class ViewHolder {
			TalkItemView holder;
		}
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * When addAtHead is true, existing children are removed first; in both cases new views are
	 * appended at the end, each with user-home navigation disabled.
	 */
	private void createItems(boolean addAtHead,	List<ExpertTalkItem> list) {
		if(addAtHead){
			ll_item_container.removeAllViews();
		}
		for(ExpertTalkItem talkItem:list){
			TalkItemView itemView = new TalkItemView(getActivity());
			itemView.enableEnterUserHomePager(false);
			itemView.setData(talkItem);
			ll_item_container.addView(itemView);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);

	}
}
