/*
 * A list fragment with the same lifecycle, paging hooks and title bar search button as the
 * experience screen, but built on TalkItem entries and TalkAdapter. initData creates the static
 * dataList, passes it with the activity and ResideMenu to TalkAdapter, and calls requestHttp for
 * the first page. doRefresh, doLoadMore and the reload listener also go through requestHttp with a
 * page number and scroll tag, while onResume and onPause report page start and end to analytics.
 */
package cn.cydalin.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import cn.cydalin.client.adapter.TalkAdapter;
import cn.cydalin.client.entity.TalkItem;
import cn.cydalin.client.ui.fragment.base.BasetListFragment;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ResourceUtils;

import com.special.ResideMenu.ResideMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BasetListFragment {

	private ResideMenu resideMenu;

	/**
	 * Static, so all instances share one adapter and one list, and each call to initData replaces
	 * both.
	 */
	private static TalkAdapter adapter;
	private View view;
	private static List<TalkItem> dataList;
	private static Context mAppContext;

	private static int retryTimes = 0;

	/**
	 * While retryTimes is below 3, each message waits 200 ms on the handler's thread and then
	 * requests the current page as a first load.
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


	/**
	 * Not final, and it has the same value as the experience fragment's TAG, so both report the
	 * same analytics page name.
	 */
	static String TAG = "HomePage";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The application context is stored in a static field so that the field does not hold on
		// to the activity.
		mAppContext = getActivity().getApplicationContext();

		view = inflater.inflate(R.layout.cydalin_talk, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initWidget();
		initData();

		if(parentActivity != null){

			parentActivity.setTitleName(ResourceUtils.getString(getActivity(),
					R.string.activity_title_by_menu));
			Button search_btn = (Button) parentActivity.findViewById(R.id.title_bar_right_menu);	
			search_btn.setVisibility(View.VISIBLE);
			search_btn.setBackgroundResource(R.drawable.titlebar_search_selector);
			search_btn.setText("");		
			search_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					ActivityUtils.startAnotherActivity(getActivity(), "cn.cydalin.client.activity.SearchActivity");

					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}

			});
		}
	}



	private void initWidget() {
		// Assumes the host is a BaseMenuActivity; any other host throws ClassCastException.
		BaseMenuActivity parentActivity = (BaseMenuActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
	}

	private void initData() {

		dataList = new ArrayList<TalkItem>();

		// initWidget must run first, because resideMenu is passed to the adapter here.
		adapter = new TalkAdapter(dataList, getActivity(), resideMenu);
		dropDownListView.setAdapter(adapter);

		requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_FIRST);

	}


	public void requestHttp(final Context context, int current_page,
			 final int scrollTag) {}

	@Override
	protected void doLoadMore() {
		requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// A refresh always starts again from page 1, whatever page load-more had reached.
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
			// Uses the first-load tag with the current page.
			requestHttp(mAppContext, getCurrPage(),GlobalParams.LISTVIEW_FIRST);
		}
	};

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
