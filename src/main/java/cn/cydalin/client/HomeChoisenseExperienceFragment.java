/*
 * Shows a paged list of ExpertTalkItem entries in the list view supplied by BasetListFragment,
 * fetched ten per page through ExperienceTask.getRecommendExperience. onActivityCreated runs
 * initWidget and then initData, which creates the static dataList and the adapter and sends the
 * first-page request. doRefresh, doLoadMore and the reload listener all call requestHttp with a
 * page number and a scroll tag. The response callbacks change dataList and the page counter, and
 * onLoadFinish pushes the result to the list view. The raw JSON of the last first or refresh page
 * is kept in preferences under TAG, so a later first load can show it at once while the network
 * call runs.
 */
package cn.cydalin.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.ui.fragment.base.BasetListFragment;
import cn.cydalin.client.ui.view.TalkItemView;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.special.ResideMenu.ResideMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeChoisenseExperienceFragment extends BasetListFragment{

	private ResideMenu resideMenu;

	private View view;
	
	/**
	 * Static, so every instance of this fragment shares it, and initData replaces it with a new
	 * empty list each time. The adapter reads it directly, so every change needs
	 * notifyDataSetChanged before the screen shows it.
	 */
	private static List<ExpertTalkItem> dataList;	
	private ListAdapter mAdapter;
	
	/**
	 * Holds the application context rather than the activity, so this static field does not keep
	 * an activity alive. It is set in onCreateView and used for preferences, toasts and
	 * requestHttp.
	 */
	private static Context mAppContext;
	/**
	 * startTime and end are shared by initData, requestHttp and every callback, so each "startLog"
	 * value is the time since the last reset; for example, onStart logs the time since requestHttp
	 * began.
	 */
	long startTime;
	long end;

	private static int retryTimes = 0;
	/**
	 * Used as the log tag, the analytics page name and the preferences key for the cached JSON;
	 * HomeFragment uses the same "HomePage" value.
	 */
	private static final String TAG = "HomePage";

	/**
	 * On each message, while retryTimes is below 3, it waits 200 ms on the handler's thread and
	 * then asks again for the current page as a first load.
	 */
	private Handler retryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (retryTimes < 3) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_FIRST);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mAppContext = getActivity().getApplicationContext();
		// Kept in view so that setParentView can return it to the base class.
		view = inflater.inflate(R.layout.cydalin_talk, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		startTime = System.currentTimeMillis(); 
		initWidget(); 
		end = System.currentTimeMillis(); 
		Logger.i("startLog","home page initWidget cost time1:" + (end-startTime)); 
		startTime = System.currentTimeMillis();
		initData(); 
		end = System.currentTimeMillis();
		Logger.i("startLog","home page initData cost time2:" + (end-startTime)); 

		// parentActivity comes from the base class; this block sets the title and makes the title
		// bar's right button a search button.
		if(parentActivity != null){

			parentActivity.setTitleName(ResourceUtils.getString(getActivity(),
					R.string.activity_title_by_menu));
			Button search_btn = (Button) parentActivity.findViewById(R.id.title_bar_right_menu);	
			search_btn.setVisibility(View.VISIBLE);
			search_btn.setBackgroundResource(R.drawable.titlebar_search_selector);
			search_btn.setText("");		
			// setOnClickListener replaces any listener already on this button, including the one
			// MenuActivity sets in onCreate.
			search_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					ActivityUtils.startAnotherActivity(getActivity(), "cn.cydalin.client.activity.SearchActivity");

					// After starting the search screen, sets this activity's window to show the
					// keyboard and resize around it.
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}

			});
		}
	}



	private void initWidget() {
		// Assumes the host activity is a BaseMenuActivity; any other host throws
		// ClassCastException here.
		BaseMenuActivity parentActivity = (BaseMenuActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
	}

	private void initData() {
		startTime = System.currentTimeMillis(); 
		dataList = new ArrayList<ExpertTalkItem>();

		mAdapter = new ListAdapter();
		dropDownListView.setAdapter(mAdapter);
		startTime = System.currentTimeMillis(); 
		// Uses the base class's current page; a successful first load later moves it on by one.
		requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_FIRST);
		end = System.currentTimeMillis();
		Logger.i("startLog","home page initData cost time4:" + (end-startTime));  
	}


	/**
	 * 网络请求
	 * 
	 * @param current_page
	 *            网络请求的页码
	 */
	public void requestHttp(final Context context, int current_page,
			 final int scrollTag) {
		
		// The page size is fixed at "10", and every call goes through the application-wide
		// context.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		startTime = System.currentTimeMillis(); 
		ExperienceTask.getRecommendExperience(mAppHttpContext, null,
				String.valueOf(current_page), "10",
				new ListDataResponseHandler<ExpertTalkItem>() {

					@Override
					public int getScrollTag() {
						// Returns the tag given to requestHttp, so the handler knows whether this
						// is a first load, a refresh or a load-more.
						return scrollTag;
					}

					@Override
					public void onStart() {
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onStart:" +(end-startTime));
						
						startTime = System.currentTimeMillis();
						dropDownListView.showReflesting();
						
						// The cache is read only for a first load. If it is empty, the loading
						// view is shown. Otherwise the cached items are parsed, sorted and shown
						// at once with an updating prompt while the request runs.
						if(scrollTag == GlobalParams.LISTVIEW_FIRST){
							String cacheData = PreferencesUtils.getString(mAppContext, TAG, "");
							
							if(TextUtils.isEmpty(cacheData)){
								/**
								 * 显示正在加载框
								 */
								showLoading(dropDownListView);
							}else {
								List<ExpertTalkItem> response =  ExpertTalkItem.parseJson2Array(cacheData);
								// Collections.reverseOrder needs ExpertTalkItem to be Comparable.
								// The network results are sorted the same way, so cached and fresh
								// lists come out in the same order.
								Collections.sort(response, Collections.reverseOrder());
								
								showLoading(dropDownListView, "正在更新...");
								ListUtils.clear(dataList);
								dataList.addAll(response);
								mAdapter.notifyDataSetChanged();
								
								showListView(dropDownListView);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						Logger.i(TAG, "onFailure :" + response);

						/**
						 * 如果当前有数据集合
						 */
						if (dataList.size() > 0) {
							ToastUtils.show(mAppContext,
									"访问失败");
							showListView(dropDownListView);
						}else {
							/**
							 * 显示错误信息框
							 */
							showPrompt(dropDownListView, "访问失败,点击重新加载");
						}
						
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onFailure:" +(end-startTime));
						startTime = System.currentTimeMillis();

					}


					@Override
					public void onFailureMsg(String msg) {
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onFailureMsg :" +(end-startTime));
						startTime = System.currentTimeMillis();

						/**
						 * 如果当前有数据集合
						 */
						if (dataList.size() > 0) {
							ToastUtils.show(mAppContext,
									"访问失败");
						} else {
							/**
							 * 显示错误信息框
							 */
							showPrompt(dropDownListView, "访问失败,点击重新加载");
						}
					}

					@Override
					public void onFirstOrRefreshFinish(final String rawJsonString, List<ExpertTalkItem> response) {
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onFirstOrRefreshFinish :" +(end-startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
						
						// The raw JSON is stored before sorting, so the cache keeps the server's
						// order and onStart sorts it again after reading.
						PreferencesUtils.putString(context, TAG, rawJsonString);

						Collections.sort(response, Collections.reverseOrder());
						
						// A first or refresh result replaces the whole list, including any cached
						// items from onStart. The page then moves on, so after page 1 loads, the
						// next load-more asks for page 2.
						ListUtils.clear(dataList);
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);

						/**
						 * 加载完成就显示
						 */
						showListView(dropDownListView);
					}

					@Override
					public void onFirstOrRefreshNoData() {
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onFirstOrRefreshNoData :" +(end-startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onFirstOrRefreshNoData");

						/**
						 * 显示信息提示框
						 */
						showPrompt(dropDownListView, "亲，好像没有精选玩法哦！");
					}

					@Override
					public void onLoadMoreDataFinish(List<ExpertTalkItem> response) {
						end = System.currentTimeMillis();
						Logger.i("startLog","home page onLoadMoreDataFinish :" +(end-startTime));
						startTime = System.currentTimeMillis();
						Logger.i(TAG, "onLoadMoreDataFinish size:" + response.size());

						// Each page is sorted on its own and then appended, so order holds within
						// a page but not across pages; with pages [5,4,3] and [6,2], the list
						// becomes [5,4,3,6,2].
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						// The page counter moves only on a successful load with data, so a failed
						// load-more asks for the same page next time.
						setCurrPage(getCurrPage() + 1);

						/**
						 * 加载完成就显示
						 */
						showListView(dropDownListView);
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData");

					}

					/**
					 * 停止加载
					 */
					@Override
					public void onLoadFinish() {

						// The adapter is notified here (and in onStart, for the cached list), so list
						// changes made in the other callbacks reach the ListView at this point.
						// isNoMordData is given the total item count, not the size of the last page.
						setLastData(isNoMordData(dataList.size()));

						// Both indicators are stopped whichever kind of request just ended.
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
		// Asks for the page after the last one loaded, because each success callback moves the
		// counter on by one.
		requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// Restarts paging at 1; on success, onFirstOrRefreshFinish replaces the list and sets the
		// page to 2.
		setCurrPage(1);
		requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_REFRESH);
	}

	@Override
	protected View setParentView() {
		return view;
	}

	/**
	 * 如果数据没有加载出来就重新加载数据
	 */
	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}

	/**
	 * 重新加载数据
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			// Sends a first-load tag, so onStart's cache display runs again before the request.
			requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_FIRST);
		}
	};

	/**
	 * 适配器
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports zero if this is asked before initData has assigned the list.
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
		public View getView(int position, View converView, ViewGroup parentView) {
			TalkItemView itemView;
			// Reuses a recycled row only if it is a TalkItemView; otherwise cydalin_talk_item is
			// inflated, and its root must be a TalkItemView for the cast to succeed.
			if (converView != null && converView instanceof TalkItemView) {
				itemView = (TalkItemView) converView;
			} else {
				itemView = (TalkItemView) View.inflate(getActivity(),
						R.layout.cydalin_talk_item, null);
			}

			// Rows read dataList by position, so the list must match what the adapter was last
			// told.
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
		// The onPageStart here and the onPageEnd in onPause both use TAG, so analytics times the
		// page between resume and pause.
		MobclickAgent.onPageStart(TAG); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
