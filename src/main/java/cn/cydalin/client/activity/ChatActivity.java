/*
 * Shows the chat for one order and lets the user post to it. The order number comes from the
 * "order_sn" intent extra and is used for sending, for fetching pages of ten messages, and for a
 * separate order-detail request. That detail request sets the title-bar button text and where the
 * button leads. Pull-down results are put at the front of the adapter. Broadcast-triggered fetches
 * of page 1 go to the end, and so do sent messages once the server accepts them. The activity also
 * changes how often QueryUnReadMsgService polls: 5 on open, and 30 after a chat push or on
 * destroy.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ChatTask;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.AbsBaseListActtivity;
import cn.cydalin.client.adapter.ChatAdapter;
import cn.cydalin.client.engine.json.OrderJSON;
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.ChatEntity;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.service.QueryUnReadMsgService;
import cn.cydalin.client.ui.view.DropDownListView;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class ChatActivity extends AbsBaseListActtivity implements View.OnClickListener {
	/**
	 * Static, and set only in getLayoutId from the runtime class name, so every log line uses the
	 * concrete class's simple name.
	 */
	private static String TAG = null;
	BookingOrderDetail orderDetail = null;
	private View btn_send = null;
	private EditText contentEditText = null;
	private ChatAdapter mAdapter = null;

	/**
	 * Taken from the "total" field of the raw JSON on each first or refresh result, then passed
	 * with the adapter's row count to checkLoadDataState.
	 */
	private int total;
	/**
	 * List position that onLoadFinish scrolls to; each result callback sets it before onLoadFinish
	 * runs.
	 */
	private int currentItemIndex;
	private String order_sn;// 关联的订单号
	private UpdateUiMsgRec msgRec;
	/**
	 * 1 when the detail response has an empty "guide", 2 otherwise, and 0 until the detail
	 * arrives.
	 */
	private int mOrderType;
	@Override
	protected int getLayoutId() {
		TAG = this.getClass().getSimpleName();
		return R.layout.cydalin_activity_chat;
	}

	/**
	 * init reads the "order_sn" extra back, so callers must pass the number for the chat to load.
	 */
	public static void lanuch(Activity act, Class<?> intentClass, String order_sn) {
		Intent intent = new Intent(act.getApplicationContext(), intentClass);
		intent.putExtra("order_sn", order_sn);
		act.startActivity(intent);
	}

	@Override
	protected void initView() {
		contentEditText = (EditText) findViewById(R.id.et_content);
		btn_send = findViewById(R.id.btn_send);
	}

	@Override
	protected void init() {
		QueryUnReadMsgService.setLowFrequencyOnce(true);
		order_sn = getIntent().getStringExtra("order_sn");
		mAdapter = new ChatAdapter(this);
		setAdapter(mAdapter);
		// The detail request and the first page request run side by side, and neither waits for
		// the other.
		getOrderDetail(mAppContext, order_sn);
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_FIRST);
		hideTitleBarRightIcon(true);
		registerMsgRecBrcs();

		// On a fresh instance isPushWord is still false here, so polling is set to 5 while the
		// chat is open.
		if (!isPushWord) {
			QueryUnReadMsgService.setQueryInterval(5);
		}

	}

	@Override
	protected void setListener() {
		 btn_send.setOnClickListener(new onClickListenerImpl());
		 setTitleBarRightBtnListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  // The button does nothing until getOrderDetail has stored a detail that holds an
	        	  // order.
	        	  Order order = orderDetail != null ? orderDetail.getOrder() : null;
	        	  if(null != order) {
	        		  String order_sn = orderDetail.getOrder().getOrder_sn();
	        		  ActivityUtils.startIntentActivity(FindOrderActivity.class, ChatActivity.this, order_sn);
	        	  }
	          }
	     });
		super.setListener();
	}

	/**
	 * Kept in a field so the response callback can give it the server id. Overlapping sends cannot
	 * replace it, because the button stays unclickable until a callback runs.
	 */
	ChatEntity sendedEntity;// 记录一下发送的消息的实体对象，方便更新显示。

	/**
	 * 发送消息
	 */
	private void send() {
		String content = contentEditText.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			ChatEntity.SendUser sendUser = new ChatEntity.SendUser();
			sendUser.setCydalin_sn(GlobalParams.cydalin_sn);
			sendUser.setProfile_pic(GlobalParams.account_picture);

			// Creation time is stored as whole seconds, for example 12345678 ms becomes "12345".
			long timeStap = System.currentTimeMillis() / 1000;

			sendedEntity = new ChatEntity();
			sendedEntity.setSend_user(sendUser);
			sendedEntity.setCreated("" + timeStap);
			sendedEntity.setContent(content);

			Logger.i(TAG, "order_sn:" + order_sn);
			CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
			ChatTask.sendMessage(mAppHttpContext, order_sn, content, new CommonResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					Logger.i(TAG, "send onSuccess :" + responseString);

					String msg = response.getString("msg");
					// On "ret" "0" the message is appended, the list scrolls to the last row (size
					// - 1) and the input is cleared. On any other result the text stays in the box
					// so it can be sent again.
					if ("0".equals(response.getString("ret"))) {
						sendedEntity.setId(response.getIntValue("id"));// 服务器给的id，之后拉取最新记录时不会再重复添加
						int size = mAdapter.addChatEntiryAtLast(sendedEntity);
						dropDownListView.setSelection(size - 1);
						contentEditText.setText("");
					} else {
						ToastUtils.show(mAppContext, "发送失败:" + msg);
					}
					// The button is re-enabled in both outcomes, since onClickListenerImpl
					// disabled it before send.
					btn_send.setClickable(true);
				}

				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
						String responseString) {
					Logger.w(TAG, "send onFailure :" + responseString);
					ToastUtils.show(mAppContext, "发送失败");
					btn_send.setClickable(true);
				}

			});

		}

	}

	private void receive() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}


	/**
	 * Always asks for ten rows per page. scrollTag is handed back through getScrollTag, and only
	 * LISTVIEW_FIRST shows the loading animation in onStart.
	 */
	public void requestHttp(final Context context, int current_page, final int scrollTag) {
		Logger.i(TAG, "order_sn:" + order_sn);
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		ChatTask.queryOrderSn(mAppHttpContext, current_page + "", "10", order_sn, new ListDataResponseHandler<ChatEntity>() {

			@Override
			public int getScrollTag() {
				return scrollTag;
			}

			@Override
			public void onStart() {
				if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
					dropDownListView.showReflesting();
					showLoading(dropDownListView);
					BaseAnimation.rotatebolowImage(mLoadingAnim);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Logger.i(TAG, "onFailure :" + response);
				// When rows are already shown a toast is enough. With an empty list, the prompt
				// takes the list's place.
				if (mAdapter.getDataSize() > 0) {
					ToastUtils.show(mAppContext, "加载失败");
				} else {
					showPrompt(dropDownListView, "加载失败");
				}
			}

			@Override
			public void onFailureMsg(String msg) {
				if (mAdapter.getDataSize() > 0) {
					ToastUtils.show(mAppContext, "加载失败");
				} else {
					showPrompt(dropDownListView, "加载失败:" + msg);
				}
			}

			@Override
			public void onFirstOrRefreshFinish(String rawJsonString, List<ChatEntity> response) {

				Logger.i(TAG, "onFirstOrRefreshFinish current page:" + getCurrPage());
				Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
				
				// Example: ten earlier rows are prepended, so currentItemIndex becomes 10.
				// onLoadFinish then selects the row that was at the top before.
				currentItemIndex = response.size();
				int sumCount = mAdapter.addChatEntiryAtFirst(response);

				JSONObject tmpObj = JSON.parseObject(rawJsonString);
				total = tmpObj.getIntValue("total");
				Logger.i(TAG, "total:" + total + "sumCount" + sumCount);
				checkLoadDataState(total, sumCount);
				// Page moves on after every first or refresh success. For example, the first load
				// of page 1 leaves page 2 for the next pull-down.
				setCurrPage(getCurrPage() + 1);
				showListView(dropDownListView);

			}

			@Override
			public void onFirstOrRefreshNoData() {
				int dataSize = mAdapter.getDataSize();
				if (dataSize > 0) {
					ToastUtils.show(mAppContext, "没有更早的记录了");
				}
				showListView(dropDownListView);
				currentItemIndex = 0;
			}

			@Override
			public void onLoadMoreDataFinish(List<ChatEntity> response) {

				// Rows are appended, and currentItemIndex becomes the new count, so the list
				// scrolls to the bottom.
				int sumCount = mAdapter.addChatEntiryAtLast(response);
				checkLoadDataState(total, sumCount);
				// Example: a current page of 5 stays 5, and a page still at 1 becomes 2.
				setCurrPage(Math.max(getCurrPage(), 2));// 第1页已显示，更早的页不变
				currentItemIndex = sumCount;
				showListView(dropDownListView);

			}

			@Override
			public void onLoadMoreNoData() {
				Logger.i(TAG, "onLoadMoreNoData");
				showListView(dropDownListView);
				// Selecting index getDataSize() puts the view at the end of the list.
				currentItemIndex = mAdapter.getDataSize();
			}

			@Override
			public void onLoadFinish() {
				// Runs after every result. It ends both indicators and refreshes the adapter, then
				// applies the position chosen by the callback that ran just before.
				dropDownListView.onRefreshComplete();
				dropDownListView.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
				dropDownListView.setSelection(currentItemIndex);

			}

			@Override
			public Class<ChatEntity> getDataClassName() {
				return ChatEntity.class;
			}

		});

	}

	private class onClickListenerImpl implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!contentEditText.getText().toString().equals("")) {
				btn_send.setClickable(false);
				send();
			} else {
				Toast.makeText(ChatActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Given to the base class through reload(). It retries the current page with the refresh tag.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
		}
	};

	@Override
	protected void doRefresh() {
		Logger.i(TAG, "加载更早的 page:" + getCurrPage());
		requestHttp(mAppContext, getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
	}

	@Override
	protected void doLoadMore() {

	}

	@Override
	protected String setTitleName() {
		return "订单预约";
	}

	/**
	 * Set by the first chat-push broadcast and never cleared.
	 */
	private boolean isPushWord = false;// true代表来自接收到订单信息推送的通知

	@Override
	protected void dropDownListViewListener() {
		// The footer loader is turned off, so pulling down is the only way the user can page back
		// through the history.
		dropDownListView.setCanLoadMore(false);
		dropDownListView.removeLoadMore();
		dropDownListView.setTextLoadEarlier(true);
		dropDownListView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Only completes the indicators, so a footer load never starts a request.
				if (isLastData) {
					dropDownListView.setCanLoadMore(false);
					dropDownListView.onLoadMoreComplete();
					dropDownListView.removeLoadMore();
				}
				dropDownListView.onRefreshComplete();
				dropDownListView.onLoadMoreComplete();
			}
		});
		dropDownListView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				dropDownListView.setCanLoadMore(false);
				// Once isLastData is set, a pull-down shows a toast instead of sending another
				// request.
				if (isLastData) {
					ToastUtils.show(mAppContext, "没有更多的记录");
					dropDownListView.onRefreshComplete();
				} else {
					doRefresh();
				}
			}
		});
	}

	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}

	/**
	 * Both actions lead to a page-1 fetch with the LISTVIEW_LOADMORE tag. This registration is
	 * paired with unregisterReceiver in onDestroy.
	 */
	private void registerMsgRecBrcs() {
		msgRec = new UpdateUiMsgRec();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.cydalin.client.action.receive.chat.msg");
		intentFilter.addAction("cn.cydalin.client.action.has.unread.msg");
		registerReceiver(msgRec, intentFilter);

	}

	private class UpdateUiMsgRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(TAG, "收到聊天信息，获取一下最新信息：" + intent.getAction());

			// A chat push also raises the polling interval to 30 and sets isPushWord.
			if (intent.getAction().equals("cn.cydalin.client.action.receive.chat.msg")) {
				isPushWord = true;
				QueryUnReadMsgService.setQueryInterval(30);
				Logger.i(TAG, "推送收到新消息");
				requestHttp(mAppContext, 1, GlobalParams.LISTVIEW_LOADMORE);
			}

			// 收到广播，说明，有新消息
			// 收到广播，拉取最新聊天记录
			if (intent.getAction().equals("cn.cydalin.client.action.has.unread.msg")) {
				Logger.i(TAG, "查询新消息的的广播");
				requestHttp(mAppContext, 1, GlobalParams.LISTVIEW_LOADMORE);
			}

		}

	}

	/**
	 * Failures are ignored, which leaves orderDetail null and the title-bar button with nothing to
	 * do.
	 */
	private void getOrderDetail(final Context context, String order_sn) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.detail(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {

				Logger.i(TAG, "getOrderDetail onSuccess：" + responseString);
				if (response != null) {
					String ret = response.getString("ret");
					if ("0".equals(ret)) {
						// Only a "ret" of "0" stores the detail and picks the order type from
						// whether "guide" is empty.
						orderDetail = OrderJSON.parseOrderDetails(response);
						String guide = response.getString("guide");
						if (TextUtils.isEmpty(guide)) {
							mOrderType = 1;
						} else {
							mOrderType = 2;
						}
						updataUI();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});
	}

	/**
	 * Type 1 shows "查看" and type 2 shows "修改". Either way, a tap opens FindOrderActivity with the
	 * order number.
	 */
	private void updataUI() {
		if (orderDetail != null) {
			Logger.i(TAG, "==================================mOrderType:" + mOrderType);
			if(mOrderType == 1) {
				setTitleBarRightText("查看");
			} else if(mOrderType == 2) {
				setTitleBarRightText("修改");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Always restores 30, whatever interval init or a push set. The receiver is unregistered
		// before super.onDestroy.
		QueryUnReadMsgService.setQueryInterval(30);// 恢复到原样
		unregisterReceiver(msgRec);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are opened and closed in step with onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
