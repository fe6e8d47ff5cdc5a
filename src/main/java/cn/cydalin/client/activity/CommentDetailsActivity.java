/*
 * Shows one talk's comments as a paged list and lets a logged-in user post a new comment. init
 * reads the talk id and then starts two separate requests. getExperienceDetail fetches the talk
 * itself for the adapter, and requestHttp fetches the first comment page. The base list class
 * drives paging through doRefresh and doLoadMore, each ending in requestHttp with a scroll tag.
 * The handler's callbacks fill dataList in place, and onLoadFinish redraws. A successful
 * sendComment reloads the list from page 1.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseListActtivity;
import cn.cydalin.client.adapter.CommentDetailsAdapter;
import cn.cydalin.client.entity.CommentDetails;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.ui.view.SoftInputUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows the comments on one talk item. The item id arrives through the Intent extra set by lanuch,
 * so each screen keeps its own talk.
 */
public class CommentDetailsActivity extends AbsBaseListActtivity {
	protected static final String TAG = "CommentDetailsActivity";
	/**
	 * Key shared by both lanuch overloads and init; all three must use the same value or init
	 * reads null.
	 */
	private static final String EXTRA_ID = "square_id";
	/** This screen's talk id, read from the Intent in init. */
	private String id;
	/**
	 * Set only by getExperienceDetail when the server answers ret "0", then handed to the adapter.
	 */
	private ExpertTalkItem mTalkItem;

	private RelativeLayout rllyList;
	private LinearLayout llyt_send;
	private EditText send_content;

	private CommentDetailsAdapter adapter;
	/**
	 * The adapter was built on this list in init. It is cleared and appended to in place, never
	 * reassigned, so the adapter keeps seeing it; changes appear once onLoadFinish calls
	 * notifyDataSetChanged.
	 */
	private List<CommentDetails> dataList;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected String setTitleName() {
		return ResourceUtils
				.getString(this, R.string.activity_title_by_comment_details);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cydalin_comment_details;
	}

	@Override
	protected void initView() {
		rllyList = (RelativeLayout) findViewById(R.id.rlly_list);
		send_content = (EditText) findViewById(R.id.send_content);
		llyt_send = (LinearLayout) findViewById(R.id.llyt_send);

		progressDialog = CustomProgressDialog.createDialog(this);
	}

	/**
	 * Passes the item's id in the Intent; init() reads it as soon as the screen is built.
	 */
	public static void lanuch(Activity act, Class<?> cls, ExpertTalkItem talkItem) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra(EXTRA_ID, talkItem.getId());
		act.startActivity(intent);
	}

	/**
	 * Passes only the id. mTalkItem stays null until getExperienceDetail succeeds; sendComment
	 * needs only the id.
	 */
	public static void lanuch(Activity act, Class<?> cls, String talkid) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra(EXTRA_ID, talkid);
		act.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Drops the item reference.
		mTalkItem = null;
		super.onDestroy();
	}

	@Override
	protected void init() {
		id = getIntent().getStringExtra(EXTRA_ID);
		dataList = new ArrayList<CommentDetails>();
		adapter = new CommentDetailsAdapter(dataList, this);
		// The adapter is created and attached before either request starts, so the callbacks that
		// use adapter always find it set.
		dropDownListView.setAdapter(adapter);
		dropDownListView.setDivider(null);

		// Nothing here orders the two requests' callbacks against each other, so the talk detail
		// and the first comment page can reach the adapter in either order.
		getExperienceDetail();
		requestHttp(GlobalParams.LISTVIEW_FIRST);
	}

	@Override
	protected void setListener() {
		llyt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and is
				// rejected with a toast.
				String content = send_content.getText().toString().trim();
				
				if (TextUtils.isEmpty(content)) {
					ToastUtils.show(CommentDetailsActivity.this, "内容不能为空");
					
				} else if (!GlobalParams.isLogin) {
					ActivityUtils.startAnotherActivity(CommentDetailsActivity.this,
							"cn.cydalin.client.activity.LoginActivity");
					
				} else {// 检查完毕，发送评论
					// The button stays disabled until sendComment's handler re-enables it, so a
					// second tap cannot post again while a request is pending.
					llyt_send.setClickable(false);
					
					sendComment();
					
					SoftInputUtils.setSoftInput(mAppContext, send_content, false);
					
				}

			}
		});
		super.setListener();
	}

	/**
	 * Used both as the log tag in the list callbacks and as the preference key read in onStart.
	 */
	private final static String VIEW_KEY = "CommentDetailsActivity";

	/**
	 * Loads one page of size "10" for id at getCurrPage(), and the handler gets scrollTag back
	 * through getScrollTag. Only LISTVIEW_FIRST also shows the loading view and spinner. Example:
	 * doRefresh sets the page to 1 and a successful load bumps it to 2, so the next doLoadMore
	 * asks for page 2.
	 */
	private void requestHttp(final int scrollTag) {
		if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
			showLoading(rllyList);
			BaseAnimation.rotatebolowImage(mLoadingAnim);
		}
		
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ExperienceTask.commentList(
				mAppHttpContext,
				id,
				getCurrPage() + "",// 当前页
				"10", // 页面大小
				new ListDataResponseHandler<CommentDetails>() {


					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
							dropDownListView.showReflesting();
							PreferencesUtils.getString(mAppContext, VIEW_KEY, "");
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						// 请求失败
						Logger.i(VIEW_KEY, "onFailure :" + response);
						// Both failure callbacks only show a prompt and leave the page counter
						// alone, so a retry asks for the same page.
						showPrompt(dropDownListView, "访问失败");
					}

					@Override
					public void onFailureMsg(String msg) {
						showPrompt(dropDownListView, "加载失败:" + msg);
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<CommentDetails> response) {
						Logger.i(VIEW_KEY,
								"onFirstOrRefreshFinish:" + rawJsonString);
						
						// 防止有旧数据
						ListUtils.clear(dataList);
						// 降序
						Collections.sort(response,Collections.reverseOrder());
						
						// The sort uses the reverse of natural ordering, so CommentDetails must be
						// Comparable or Collections.sort throws ClassCastException.
						dataList.addAll(response);

						// The page advances only when a page with data arrives; the no-data and
						// failure callbacks leave it unchanged.
						setCurrPage(getCurrPage() + 1);
						showListView(rllyList);

					}

					@Override
					public void onFirstOrRefreshNoData() {
						// An empty first page still switches to the list view, so the empty list
						// replaces the loader, and a toast is shown.
						showListView(rllyList);
						ToastUtils.show(mAppContext, "暂无评论");
					}

					@Override
					public void onLoadMoreDataFinish(List<CommentDetails> response) {
						Logger.i(VIEW_KEY, "onLoadMoreDataFinish:"
								+ response.toString());
						// 降序
						Collections.sort(response,Collections.reverseOrder());
						// Each page is sorted on its own before being appended, so earlier pages
						// are not re-sorted together with the new one.
						dataList.addAll(response);

						setCurrPage(getCurrPage() + 1);
						showListView(rllyList);
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(VIEW_KEY, "onLoadMoreNoData");
						showListView(rllyList);
					}

					@Override
					public void onLoadFinish() {
						// Shared end steps: isNoMordData judges the total item count so far, and
						// both the refresh and load-more indicators are stopped, whichever one was
						// running.
						setLastData(isNoMordData(dataList.size()));
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						adapter.notifyDataSetChanged();
					}

					@Override
					public Class<CommentDetails> getDataClassName() {

						return CommentDetails.class;
					}

				});
	}


	/**
	 * Reads and trims the field again instead of receiving the text that onClick checked.
	 */
	private void sendComment() {
		String content = send_content.getText().toString().trim();
		// The comment is posted against this screen's talk id, which is known before the detail loads.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

		ExperienceTask.commentAdd(mAppHttpContext, id, "0",content , new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				String msg = response.getString("msg");
				// A ret of "0" means the post succeeded. The input is then cleared and the list is
				// reloaded from page 1 through the refresh path, which empties dataList before refilling it.
				if ("0".equals(response.getString("ret"))) {
					response.getString("id");
					send_content.setText("");
					setCurrPage(1);
					requestHttp(GlobalParams.LISTVIEW_REFRESH);
				} else {
					ToastUtils.show(mAppContext, ""+msg);
				}
				// Re-enabled whatever ret says, undoing the setClickable(false) from the click
				// listener.
				llyt_send.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				// Also re-enabled when the request fails, so the user can try again.
				llyt_send.setClickable(true);
				ToastUtils.show(mAppContext, "评论失败");
			}
		});
		Logger.i(TAG,"==================================");
	}

	@Override
	protected void doLoadMore() {
		requestHttp(GlobalParams.LISTVIEW_LOADMORE);

	}

	@Override
	protected void doRefresh() {
		// Resetting to page 1 means onFirstOrRefreshFinish replaces dataList with the first page.
		setCurrPage(1);
		requestHttp(GlobalParams.LISTVIEW_REFRESH);

	}

	@Override
	protected View.OnClickListener reload() {
		return clickListener;

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.i(VIEW_KEY, "重新加载");
			// Unlike doRefresh, this retry does not reset the page, so it requests getCurrPage()
			// as it stands, with the refresh tag.
			requestHttp(GlobalParams.LISTVIEW_REFRESH);

		}
	};
	
	
	/**
	 * Replaces mTalkItem with the server's version and hands it to the adapter. A
	 * failure only shows a toast.
	 */
	protected void getExperienceDetail() {

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ExperienceTask.getExperienceDetail(mAppHttpContext, id,  new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				Logger.w(VIEW_KEY,
						"getExperienceDetail :" + responseString);
				// Any exception while reading or parsing the detail is caught and only printed, so
				// mTalkItem and the adapter keep their earlier state.
				try {
					String msg = response.getString("msg");
					if ("0".equals(response.getString("ret"))) {
						mTalkItem = ExpertTalkItem.paseExperienceDetailJs2Talk(response);
						Logger.i(VIEW_KEY,"mTalkItem:"+mTalkItem);
						adapter.setTalkItem(mTalkItem);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mAppContext, ""+msg);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				ToastUtils.show(mAppContext, "失败");
			}
		});

	}
	
	@Override
	public void onResume() {
		// This page-statistics call is paired with the one in onPause, and each follows its super
		// call.
		super.onResume();
		// ==================友盟=====================
		MobclickAgent.onResume(this); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// ==================友盟=====================
		MobclickAgent.onPause(this);
	}


}
