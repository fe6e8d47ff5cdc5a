/*
 * Shows a paged list of recommended experience items. init creates the shared list and adapter and
 * requests the first page. Pull-to-refresh, load-more and the reload click all go through
 * requestHttp, each with a different scroll tag. The response handler shows cached JSON while a
 * first load is running, replaces the list on a first or refresh result and appends on load-more.
 * Every outcome ends in onLoadFinish, which sets the last-page flag, stops both list indicators
 * and redraws the adapter. The page counter goes up by one after each successful page, so it names
 * the next page to fetch.
 */
package cn.cydalin.client.menus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.ui.view.TalkItemView;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeExperienceFragment extends
		AbsBaseMenuListFragment {

	private static final String TAG = "HomePage";

	/**
	 * Static, so the items outlive one fragment instance. init replaces it with a fresh list, and
	 * the adapter and every handler callback read and change this same list.
	 */
	private static List<ExpertTalkItem> dataList;

	private ListAdapter mAdapter;

	/**
	 * retryHandler re-issues a first-page request only while this is below 3.
	 */
	private static int retryTimes;
	
	/**
	 * Shared by init and every callback to log the milliseconds between request stages. Each
	 * callback logs end minus startTime and then resets startTime.
	 */
	long startTime;
	long end ;

	/**
	 * On any message, waits 200 ms and then requests the current page again as a first load,
	 * provided retryTimes is under 3.
	 */
	private Handler retryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (retryTimes < 3) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			             
				requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_FIRST);
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_talk;
	}
	
	@Override
	protected void init() {
		setTitleName(R.string.activity_title_by_menu);
		startTime = System.currentTimeMillis();
		dataList = new ArrayList<ExpertTalkItem>();
		mAdapter = new ListAdapter();
		dropDownListView.setAdapter(mAdapter);
		startTime = System.currentTimeMillis();
		// LISTVIEW_FIRST makes onStart show the cached JSON before the network answers.
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_FIRST);
		end = System.currentTimeMillis();
		Logger.i("startLog", "home page initData cost time4:" + (end - startTime));

	}

	@Override
	protected void initView() {

	}
	


	/**
	 * Requests one page of 10 items, sending the page number as a string. scrollTag is handed back
	 * through getScrollTag: onFirstOrRefreshFinish replaces the list, and onLoadMoreDataFinish
	 * appends to it.
	 */
	public void requestHttp(final Context context, int current_page,
			final int scrollTag) {

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		startTime = System.currentTimeMillis();
		ExperienceTask.getRecommendExperience(mAppHttpContext, null,
				current_page + "", "10",
				new ListDataResponseHandler<ExpertTalkItem>() {
					
				
					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onStart:" + (end - startTime));
						startTime = System.currentTimeMillis();
						dropDownListView.showReflesting();
						// Only a first load reads the cache stored under TAG. If it is empty, the
						// plain loading state is shown. Otherwise the cached items are sorted in
						// reverse natural order, like live results, and shown at once under an
						// updating banner.
						if(scrollTag == GlobalParams.LISTVIEW_FIRST){
							String cacheData = PreferencesUtils.getString(
									mAppContext, TAG, "");
							// 首次进入，尝试读取缓存
							if (TextUtils.isEmpty(cacheData)) {
								// 无数据，显示正在加载
								showLoading(dropDownListView);
							} else {
								List<ExpertTalkItem> response = ExpertTalkItem
										.parseJson2Array(cacheData);
								Collections
										.sort(response,
												Collections
														.reverseOrder());
								showLoading(dropDownListView, "正在更新...");// 有数据
								ListUtils.clear(dataList);
								dataList.addAll(response);
								mAdapter.notifyDataSetChanged();
								showListView(dropDownListView);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String mResponse) {
						Logger.i(TAG, "onFailure :" + mResponse);
						// If items are already on screen, a failure only shows a toast and keeps
						// the list. If nothing is shown, it switches to a prompt asking the user
						// to tap and reload.
						if (dataList.size() > 0) {
							
							ToastUtils.show(mAppContext, "访问失败");
							showListView(dropDownListView);
						} else {
							showPrompt(dropDownListView, "访问失败,点击重新加载");
						}
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onFailure:" + (end - startTime));
						startTime = System.currentTimeMillis();
					}

					@Override
					public void onFailureMsg(String mResponse) {
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onFailureMsg :" + (end - startTime));
						startTime = System.currentTimeMillis();
						// Same split as onFailure, except the list view is not re-shown when items
						// exist.
						if (dataList.size() > 0) {
							ToastUtils.show(mAppContext, "访问失败");
						} else {
							showPrompt(dropDownListView, "访问失败,点击重新加载");

						}
					};

					
					@Override
					public void onFirstOrRefreshFinish(
							String rawJsonString,
							final List<ExpertTalkItem> response) {
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onFirstOrRefreshFinish :" + (end - startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onFirstOrRefreshFinish size:"
								+ response.size());
						// Saves the raw JSON under TAG so the next first load can show it from
						// onStart.
						PreferencesUtils.putString(context, TAG, rawJsonString);
						Collections.sort(response, Collections.reverseOrder());

						// Replaces the list rather than appending, because a first load or refresh
						// starts over. Example: refresh sets the page to 1, and success moves it
						// to 2 for the next load-more.
						ListUtils.clear(dataList);
						dataList.addAll(response);
						setCurrPage(getCurrPage()+1);
						showListView(dropDownListView);
						

					}

					public void onFirstOrRefreshNoData() {
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onFirstOrRefreshNoData :" + (end - startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onFirstOrRefreshNoData");
						showPrompt(dropDownListView, "亲，好像没有精选玩法哦！");
					};

					@Override
					public void onLoadMoreDataFinish(
							final List<ExpertTalkItem> response) {
						end = System.currentTimeMillis();
						Logger.i("startLog", "home page onLoadMoreDataFinish :" + (end - startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onLoadMoreDataFinish size:"
								+ response.size());
						// Only the new page is sorted, so items are ordered within each page, not
						// across pages.
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						
						showListView(dropDownListView);
					}

					@Override
					public Class<ExpertTalkItem> getDataClassName() {

						return ExpertTalkItem.class;
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData");
					}

					@Override
					public void onLoadFinish() {
						
						// Runs after every outcome and marks the list complete when isNoMordData
						// judges that the current item count ends the data. The finish callbacks
						// don't notify the adapter themselves, so the redraw here is what shows
						// their changes.
						setLastData(isNoMordData(dataList.size()));
						
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						mAdapter.notifyDataSetChanged();
					}

				});
	}

	@Override
	protected void doLoadMore() {
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// Resets to page 1 so the refresh replaces the list from the start.
		setCurrPage(1);
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View.OnClickListener reload(){
		return clickListener;
	}
	
	/**
	 * Runs a first load at the current page again, which also re-reads the cache in onStart.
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
			return dataList != null ? dataList.size() : 0;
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
		public View getView(final int position, View converView,
				ViewGroup parentView) {
			TalkItemView itemView;
			// Reuses the recycled row only if it is already a TalkItemView. Otherwise a new row is
			// inflated from the item layout.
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
	public void onResume() {
		super.onResume();
		// Reports page start under TAG to Umeng analytics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
