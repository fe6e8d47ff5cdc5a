/*
 * Lists published talks fetched ten per request through requestHttp, and lets each row be unlisted
 * or deleted from a pop-up menu. onStart and doRefresh reset the page counter to 1, and doLoadMore
 * asks for the current page. Each page that returns data advances the counter by one, so it names
 * the next page to fetch. A first load shows the last cached JSON, kept in preferences under TAG,
 * until the server answers. A row's menu icon stores its item in mCurItem, and the pop-up handlers
 * read it to pick the talk they send to the server.
 */
package cn.cydalin.client.mytalks;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.ButtonsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class MyTalkPublishedFragment extends BaseMyTalksFragment implements
		OnPopBtnListener {

	/**
	 * Set to the class's simple name in getLayoutId; it keys the cached list in preferences and
	 * names the analytics page, so both rely on getLayoutId having run first.
	 */
	private static String TAG = "";

	private ListAdapter mAdapter;
	/**
	 * Returned by reload; it retries the current page as a refresh without resetting the counter
	 * to 1, unlike doRefresh.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
		}
	};

	@Override
	protected int getLayoutId() {
		TAG = this.getClass().getSimpleName();
		return R.layout.my_talk_list_layout;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void init() {
		mAdapter = new ListAdapter();
		setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		setOnPopBtnListener(this);
		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The click position runs one ahead of the adapter index, so position 1 opens
				// dataList item 0; getView uses the unshifted index.
				ExpertTalkItem expertTalkItem = dataList.get(position - 1);
				Logger.i(TAG, "click position:" + position
						+ " expertTalkItem:" + expertTalkItem);
				MyTalkPreviewActivity.lanuch(getActivity(),
						MyTalkPreviewActivity.class, expertTalkItem, MyTalkPreviewActivity.EXPERIENCE_TYPE_publiclished);

			}
		});
		super.setListener();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	@Override
	protected void doLoadMore() {

		// Uses the counter as the last successful load left it; it is not advanced here.
		requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// Restarting at 1 lets onFirstOrRefreshFinish replace the list with page one and move the
		// counter to 2.
		setCurrPage(1);
		requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_REFRESH);

	}

	/**
	 * Rows are read straight from dataList; getItem and getItemId return placeholders, so clicks
	 * look items up in dataList rather than through the adapter.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return dataList.size();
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
		public View getView(final int position, View converView, ViewGroup parentView) {
			View view = null;
			ViewHolder holder;
			// Only a LinearLayout is reused, because its tag holds the ViewHolder made below; any
			// other recycled view is replaced by a fresh inflation.
			if (converView != null && converView instanceof LinearLayout) {
				view = converView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getActivity(),
						R.layout.my_talk_item_published, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.tv_item_title = (TextView) view
						.findViewById(R.id.tv_item_title);
				holder.tv_item_date = (TextView) view
						.findViewById(R.id.tv_item_date);
				holder.iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
			}
			final ExpertTalkItem expertTalkItem = dataList.get(position);
			fillData2View(holder, expertTalkItem);
			// Set on every bind because a recycled row shows a different position and item each
			// time.
			holder.iv_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These stay set after the pop-up opens, and the pop-up button handlers read
					// mCurItem to choose the talk.
					mCurSelectIndex = position;
					mCurItem = expertTalkItem;
					showPop(findViewById(R.id.ll_main_layout), Gravity.BOTTOM,
							0);
				}
			});

			return view;
		}

		private void fillData2View(ViewHolder holder, ExpertTalkItem item) {
			// A null item leaves the row showing whatever a recycled view last held.
			if (item != null) {
				try {
					// The title is set before the date is parsed, so it still shows when parsing
					// fails.
					holder.tv_item_title.setText(item.getTitle());
					String create_time = item.getCreate_time();
					// create_time is in seconds, e.g. "1400000000" becomes 1400000000000 ms. A
					// missing or non-numeric value lands in the catch below, which clears the date
					// text left by a recycled row.
					long longTime = Long.parseLong(create_time) * 1000;
					long curTime = System.currentTimeMillis();

					String longToDate = DateUtils.longToDate("yyyy.MM.dd",
							longTime);

					Logger.i(TAG, "longToDate:" + longToDate);
					holder.tv_item_date.setText(longToDate);
				} catch (NumberFormatException e) {
					holder.tv_item_date.setText("");
					Logger.i(TAG, "fileData Ex:" + e.toString());
				}
			}
		}

		class ViewHolder {
			TextView tv_item_title;
			TextView tv_item_date;
			ImageView iv_menu;
		}
	}

	/**
	 * Unlists the selected talk. The row is removed only when ret is "0", and it is the talk the
	 * request was made for, wherever it sits when the response arrives. The pop-up closes without
	 * waiting for the reply.
	 */
	@Override
	public void onPopUpBtnClick() {
		Logger.i(TAG, "下架玩法==================================");
		final ExpertTalkItem item = mCurItem;
		String id = item.getId();
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ExperienceTask.experienceDisable(mAppHttpContext, id,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						// The server's msg is toasted in both branches; only ret "0" changes the
						// list.
						String msg = response.getString("msg");
						if ("0".equals(response.getString("ret"))) {
							dataList.remove(item);
							mAdapter.notifyDataSetChanged();
							ToastUtils.show(mAppContext, "" + msg);
						} else {
							ToastUtils.show(mAppContext, "" + msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(mAppContext, "下架失败");
					}
				});
		dismissPop();
	}

	@Override
	public void onPopDownBtnClick() {
		// The menu closes before the confirm dialog opens; cancelling does nothing further.
		dismissPop();
		final ButtonsDialog dialog = new ButtonsDialog(getActivity(),
				"你确定要删除这条玩法？");
		dialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {

			@Override
			public void onConfirm() {
				Logger.i(TAG, "删除玩法==================================");
				// mCurItem is read when the user confirms, not when the dialog opens. It is held
				// final so the reply removes that talk through List.remove wherever it now sits.
				final ExpertTalkItem item = mCurItem;
				String id = item.getId();
				CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
				ExperienceTask.experienceRemove(mAppHttpContext, id,
						new CommonResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response,
									String responseString) {
								String msg = response.getString("msg");
								if ("0".equals(response.getString("ret"))) {
									dataList.remove(item);
									mAdapter.notifyDataSetChanged();
									ToastUtils.show(mAppContext, "" + msg);
								} else {
									ToastUtils.show(mAppContext, "" + msg);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse,
									String responseString) {
								ToastUtils.show(mAppContext, "删除失败");
							}
						});
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	public void requestHttp(final Context context, final int current_page,
			final int scrollTag) {

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// The page number is sent as a string with a fixed size of "10"; scrollTag travels with
		// the handler through getScrollTag.
		ExperienceTask.getExpertExperience(mAppHttpContext, null, null,
				current_page + "", "10",
				new ListDataResponseHandler<ExpertTalkItem>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {

						// Only a first load touches the cache. With no cache a plain loader
						// appears; otherwise the cached list replaces dataList and is shown while
						// the network reply is awaited.
						if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
							dropDownListView.showReflesting();
							String cacheData = PreferencesUtils.getString(
									mAppContext, TAG, "");

							if (TextUtils.isEmpty(cacheData)) {
								showLoading(dropDownListView);
							} else {
								List<ExpertTalkItem> response = ExpertTalkItem
										.parseJson2Array(cacheData);
								showLoading(dropDownListView, "正在更新...");
								ListUtils.clear(dataList);
								dataList.addAll(response);
								showListView(dropDownListView);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						Logger.i(TAG, "onFailure :" + response);
						showPrompt(dropDownListView, "访问失败");
					}

					@Override
					public void onFailureMsg(String msg) {
						showPrompt(dropDownListView, "加载失败:" + msg);

					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<ExpertTalkItem> response) {

						Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);

						// This raw reply is what onStart reads back on the next first load.
						PreferencesUtils.putString(context, TAG,
								rawJsonString);
						ListUtils.clear(dataList);
						// reverseOrder flips ExpertTalkItem's natural ordering within this page
						// only; later pages are sorted on their own and appended after it.
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						// After page 1 succeeds the counter becomes 2, which is the page
						// doLoadMore asks for next.
						setCurrPage(getCurrPage() + 1);
						showListView(dropDownListView);
					}

					@Override
					public void onFirstOrRefreshNoData() {
						showPrompt(dropDownListView, "亲，你还没发表过玩法哦！");
					}

					@Override
					public void onLoadMoreDataFinish(
							List<ExpertTalkItem> response) {

						Logger.i(TAG,
								"onLoadMoreDataFinish:" + response.toString());
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						showListView(dropDownListView);
					}

					@Override
					public void onLoadMoreNoData() {
						// The counter is not advanced, so a later load-more asks for the same page
						// again.
						Logger.i(TAG, "onLoadMoreNoData");
						showListView(dropDownListView);
					}

					@Override
					public void onLoadFinish() {

						// setLastData gets isNoMordData's verdict on the total row count, not on
						// this page. Both indicators are ended whatever scrollTag was, and
						// notifyDataSetChanged publishes the dataList changes the callbacks above
						// made.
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
	protected View.OnClickListener reload() {
		return clickListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// TAG names the analytics page, and onPause ends it.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onStart() {
		// Every start reloads from page 1 as a first load, so the cached list is shown again
		// first.
		setCurrPage(1);
		requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_FIRST);
		super.onStart();
	}
}
