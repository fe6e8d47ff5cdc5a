package cn.cydalin.client.menus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.CommentPublishActivity;
import cn.cydalin.client.activity.ComplainActivity;
import cn.cydalin.client.activity.PayWayActivity;
import cn.cydalin.client.activity.UpdateOrderActivity;
import cn.cydalin.client.adapter.OrdersAdapter;
import cn.cydalin.client.engine.json.OrderJSON;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomDialog;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表页
 * 
 * 主要流程为：
 * 1、 发送请求，获得返回结果JSON字符串
 * 2、 解析字符串 为Orders List
 * 3、 显示结果
 */
public class OrdersListFragment extends AbsBaseMenuListFragment {
	private static String TAG = null;

	private CustomProgressDialog progressDialog = null;

	protected boolean isReceiveList() {
		return false;
	}

	private List<BookingOrders> dataList;

	private OrdersAdapter adapter;

	@Override
	protected int getLayoutId() {
		TAG = getClass().getSimpleName();
		return R.layout.cydalin_send_booking;
	}

	@Override
	protected void initView() {
		// do nothing
	}

	@Override
	protected void init() {
		String title = ResourceUtils.getString(getActivity(), isReceiveList() ? R.string.activity_title_by_receive_order : R.string.activity_title_by_send_order);
		setTitleName(title);

		progressDialog = CustomProgressDialog.createDialog(getActivity());

		dataList = new ArrayList<BookingOrders>();
		adapter = new OrdersAdapter(dataList, this, getActivity());
		dropDownListView.setAdapter(adapter);

	}

	private void getOrders(final Context context, final int scrollTag, final boolean showTips) {

		CommonResponseHandler responseHandler = new CommonResponseHandler() {

			@Override
			public void onStart() {
				if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
					showLoading(dropDownListView);
					BaseAnimation.rotatebolowImage(mLoadingAnim);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "getReceiveOrders onSuccess:" + responseString);

				List<BookingOrders> list = null;
				if (response != null && response.getString("ret").equals("0")) {
					// 解析下单返回结果
					list = OrderJSON.parseOrder(response, !isReceiveList());
				}

				if (list != null && ListUtils.isNotEmpty(list)) {

					Collections.sort(list, Collections.reverseOrder());

					if (scrollTag == GlobalParams.LISTVIEW_REFRESH || scrollTag == GlobalParams.LISTVIEW_FIRST) {
						dataList.clear();
						dataList.addAll(list);
					} else if (scrollTag == GlobalParams.LISTVIEW_LOADMORE) {
						dataList.addAll(list);
					}
					setCurrPage(getCurrPage() + 1);
					dropDownListView.onRefreshComplete();
					dropDownListView.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
					showListView(dropDownListView);
				} else {
					if (isReceiveList()) {
						showPrompt(dropDownListView, "亲，还没有旅客预约您哦，\n抓紧完善资料和发布玩法吧！");
					} else {
						showPrompt(dropDownListView, "亲，您还没有预约过达人哦，\n赶紧开始一次玩法之旅吧！");
					}
				}

				Integer total = response != null ? response.getInteger("total") : null;
				if (total != null && dataList.size() < total) {
					setLastData(false);
				} else {
					setLastData(true);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				if (showTips) {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}
				showPrompt(dropDownListView, "网络错误，请稍后再试或与客服联系！");

			}

		};

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

		if (isReceiveList()) {
			OrderTask.myServiceList(mAppHttpContext, getCurrPage() + "", null, null, responseHandler);
		} else {
			OrderTask.myRequestList(mAppHttpContext, getCurrPage() + "", null, null, responseHandler);

		}

	}

	@Override
	protected void doLoadMore() {
		getOrders(getActivity(), GlobalParams.LISTVIEW_LOADMORE, true);
	}

	@Override
	protected void doRefresh() {
		setCurrPage(1);
		getOrders(mAppContext, GlobalParams.LISTVIEW_REFRESH, true);
	}

	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			setCurrPage(1);
			getOrders(mAppContext, GlobalParams.LISTVIEW_FIRST, true);
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);

	}

	@Override
	public void onClick(View v) {

	}

	public void _Click(final BookingOrders listOrderDetail, final int clickType, final int dataPosition) {
		if (listOrderDetail != null) {
			final Order orderInfo = listOrderDetail.getOrder();
			if (orderInfo != null) {
				String order_sn = orderInfo.getOrder_sn();
				// listOrderDetail.getBooking_type() == 1：游客
				if (listOrderDetail.getBooking_type() == 1) {
					if (listOrderDetail.isBtn_pay() && listOrderDetail.isBtn_cancle()) {
						if (clickType == 1) {
							travellerCancel(mAppContext, order_sn, dataPosition);
						} else if (clickType == 2) {
							travellerPay(orderInfo, dataPosition);
						}
					} else if (listOrderDetail.isBtn_confirm() && listOrderDetail.isBtn_complain()) {
						if (clickType == 1) {
							travellerComplain(order_sn, dataPosition);
						} else if (clickType == 2) {
							travellerConfirm(order_sn, dataPosition);
						}
					} else if (listOrderDetail.isBtn_review()) {
						if (clickType == 2) {
							travellerReview(order_sn, dataPosition);
						}
					} else if (listOrderDetail.isBtn_cancle()) {
						if (clickType == 2) {
							travellerCancel(mAppContext, order_sn, dataPosition);
						}
					}
				} else if (listOrderDetail.getBooking_type() == 2) {
					if (listOrderDetail.isBtn_accept() && listOrderDetail.isBtn_decline()) {
						if (clickType == 1) {
							guideDecline(order_sn, dataPosition);
						} else if (clickType == 2) {
							guideAccept(order_sn, dataPosition);
						}
					} else if (listOrderDetail.isBtn_edit() && listOrderDetail.isBtn_cancle()) {
						if (clickType == 1) {
							guideCancel(mAppContext, order_sn, dataPosition);
						} else if (clickType == 2) {
							guideEdit(mAppContext, order_sn, dataPosition);
						}
					} else if (listOrderDetail.isBtn_review()) {
						if (clickType == 2) {
							guideReview(order_sn, dataPosition);
						}
					}
				}
			}
		}
	}

	public void displayButtons(final BookingOrders listOrderDetail, ViewGroup buttonsLayout, Button fristButton, Button secondButton) {
		buttonsLayout.setVisibility(View.GONE);
		fristButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
		if (listOrderDetail != null) {
			// listOrderDetail.getBooking_type() == 1：游客
			if (listOrderDetail.getBooking_type() == 1) {
				if (listOrderDetail.isBtn_pay() && listOrderDetail.isBtn_cancle()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.VISIBLE);
					fristButton.setText("取消预约");
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("付款");

				} else if (listOrderDetail.isBtn_confirm() && listOrderDetail.isBtn_complain()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.VISIBLE);
					fristButton.setText("投诉");
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("确认付款");
				} else if (listOrderDetail.isBtn_review()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.GONE);
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("写评价");
				} else if (listOrderDetail.isBtn_cancle()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.GONE);
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("取消预约");
				}
			} else if (listOrderDetail.getBooking_type() == 2) {
				if (listOrderDetail.isBtn_accept() && listOrderDetail.isBtn_decline()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.VISIBLE);
					fristButton.setText("拒绝预约");
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("接受预约");
				} else if (listOrderDetail.isBtn_edit() && listOrderDetail.isBtn_cancle()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.VISIBLE);
					fristButton.setText("取消预约");
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("修改预约");
				} else if (listOrderDetail.isBtn_review()) {
					buttonsLayout.setVisibility(View.VISIBLE);

					fristButton.setVisibility(View.GONE);
					secondButton.setVisibility(View.VISIBLE);
					secondButton.setText("写评论");
				}
			}

		}
	}

	private static int CONFIRM_DIALOG_FOR_GUIDECANCEL = 0;
	private static int CONFIRM_DIALOG_FOR_GUIDEACCEPT = 1;
	private static int CONFIRM_DIALOG_FOR_GUIDEDECLINE = 2;
	private static int CONFIRM_DIALOG_FOR_TRAVELLERCANCEL = 3;
	private static int CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM = 4;

	private void _guideCancel(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.guideCancel(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						BookingOrders listOrder = dataList.get(dataPosition);
						listOrder.getOrder().setStatus("-1");
						listOrder.setBtn_accept(false);
						listOrder.setBtn_cancle(false);
						listOrder.setBtn_complain(false);
						listOrder.setBtn_confirm(false);
						listOrder.setBtn_decline(false);
						listOrder.setBtn_edit(false);
						listOrder.setBtn_pay(false);
						listOrder.setBtn_review(false);
						adapter.notifyDataSetChanged();
						doRefresh();	// 状态文字(statusText)来自服务器，重新加载
						ToastUtils.show(context, "已成功取消预约！");
					} else {
						ToastUtils.show(context, msg);
					}
				} else {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}

				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	private void guideCancel(final Context context, final String order_sn, final int dataPosition) {

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "cancel", new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						showBuilder(msg, CONFIRM_DIALOG_FOR_GUIDECANCEL, order_sn, dataPosition);
					} else {
						ToastUtils.show(context, msg);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");

			}

		});
	}

	private void _guideAccept(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.accept(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						BookingOrders listOrder = dataList.get(dataPosition);
						listOrder.getOrder().setStatus("12");
						listOrder.setBtn_accept(false);
						listOrder.setBtn_cancle(true);
						listOrder.setBtn_complain(false);
						listOrder.setBtn_confirm(false);
						listOrder.setBtn_decline(false);
						listOrder.setBtn_edit(true);
						listOrder.setBtn_pay(false);
						listOrder.setBtn_review(false);
						adapter.notifyDataSetChanged();
						doRefresh();	// 状态文字(statusText)来自服务器，重新加载
						ToastUtils.show(context, "您已成功接单！请与旅客进一步沟通游玩的细节！");

					} else {
						ToastUtils.show(context, msg);
					}
				} else {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}

				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	private void guideAccept(final String order_sn, final int dataPosition) {
		showBuilder("确定要接受旅客预约吗？", CONFIRM_DIALOG_FOR_GUIDEACCEPT, order_sn, dataPosition);
	}

	private void _guideDecline(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.decline(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						BookingOrders listOrder = dataList.get(dataPosition);
						listOrder.getOrder().setStatus("11");
						listOrder.setBtn_accept(false);
						listOrder.setBtn_cancle(false);
						listOrder.setBtn_complain(false);
						listOrder.setBtn_confirm(false);
						listOrder.setBtn_decline(false);
						listOrder.setBtn_edit(false);
						listOrder.setBtn_pay(false);
						listOrder.setBtn_review(false);
						adapter.notifyDataSetChanged();
						doRefresh();	// 状态文字(statusText)来自服务器，重新加载
						ToastUtils.show(context, "已成功拒绝订单");
					} else {
						ToastUtils.show(context, msg);
					}
				} else {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}

				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	private void guideDecline(final String order_sn, final int dataPosition) {
		showBuilder("确定要拒绝吗?", CONFIRM_DIALOG_FOR_GUIDEDECLINE, order_sn, dataPosition);
	}

	private void guideReview(final String order_sn, final int dataPosition) {
		BookingOrders listOrder = dataList.get(dataPosition);
		Intent intent = new Intent(mAppContext, CommentPublishActivity.class);
		int bookingType = 2;
		intent.putExtra("commentType", bookingType);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("bookingOrders", listOrder);
		ActivityUtils.startActivity(intent, getActivity());
	}

	private void travellerReview(final String order_sn, final int dataPosition) {
		BookingOrders listOrder = dataList.get(dataPosition);
		Intent intent = new Intent(mAppContext, CommentPublishActivity.class);
		int bookingType = 1;
		intent.putExtra("commentType", bookingType);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("bookingOrders", listOrder);
		ActivityUtils.startActivity(intent, getActivity());
	}

	private void travellerComplain(final String order_sn, final int dataPosition) {
		BookingOrders listOrder = dataList.get(dataPosition);
		Intent intent = new Intent(mAppContext, ComplainActivity.class);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("bookingOrders", listOrder);
		ActivityUtils.startActivity(intent, getActivity());

	}

	private void travellerPay(Order orderInfo, int dataPosition) {
		ActivityUtils.startIntentActivity(PayWayActivity.class, getActivity(), orderInfo);
	}

	private void _travellerCancel(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.orderCancel(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						BookingOrders listOrder = dataList.get(dataPosition);
						listOrder.getOrder().setStatus("-20");
						listOrder.setBtn_accept(false);
						listOrder.setBtn_cancle(false);
						listOrder.setBtn_complain(false);
						listOrder.setBtn_confirm(false);
						listOrder.setBtn_decline(false);
						listOrder.setBtn_edit(false);
						listOrder.setBtn_pay(false);
						listOrder.setBtn_review(false);
						adapter.notifyDataSetChanged();
						doRefresh();	// 状态文字(statusText)来自服务器，重新加载
						ToastUtils.show(context, "已成功取消订单");
					} else {
						ToastUtils.show(context, msg);
					}
				} else {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}

				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	private void travellerCancel(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "cancel", new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						showBuilder(msg, CONFIRM_DIALOG_FOR_TRAVELLERCANCEL, order_sn, dataPosition);
					} else {
						ToastUtils.show(context, msg);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");

			}

		});
	}

	private void _guideEdit(final String order_sn) {
		Intent intent = new Intent(mAppContext, UpdateOrderActivity.class);
		intent.putExtra("order_sn", order_sn);
		ActivityUtils.startActivity(intent, getActivity());
	}

	private void guideEdit(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "edit", new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						_guideEdit(order_sn);
					} else {
						ToastUtils.show(context, msg);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");

			}

		});
	}

	private void _travellerConfirm(final Context context, final String order_sn, final int dataPosition) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.confirm(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						BookingOrders listOrder = dataList.get(dataPosition);
						listOrder.getOrder().setStatus("300");
						listOrder.setBtn_accept(false);
						listOrder.setBtn_cancle(false);
						listOrder.setBtn_complain(false);
						listOrder.setBtn_confirm(false);
						listOrder.setBtn_decline(false);
						listOrder.setBtn_edit(false);
						listOrder.setBtn_pay(false);
						listOrder.setBtn_review(true);
						adapter.notifyDataSetChanged();
						doRefresh();	// 状态文字(statusText)来自服务器，重新加载
						ToastUtils.show(context, "已确认支付！款项已转入达人账户。");
					} else {
						ToastUtils.show(context, msg);
					}
				} else {
					ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
				}

				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	private void travellerConfirm(final String order_sn, final int dataPosition) {

		showBuilder("您确定要确认付款吗?确认后，即表明本次旅游顺利完成，款项将转入达人的账户。", CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM, order_sn, dataPosition);

	}

	private void showBuilder(String msg, final int type, final String order_sn, final int dataPosition) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(msg + "");
		builder.setTitle("提示");
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type == CONFIRM_DIALOG_FOR_GUIDECANCEL) {
					_guideCancel(mAppContext, order_sn, dataPosition);
				} else if (type == CONFIRM_DIALOG_FOR_GUIDEACCEPT) {
					_guideAccept(mAppContext, order_sn, dataPosition);
				} else if (type == CONFIRM_DIALOG_FOR_GUIDEDECLINE) {
					_guideDecline(mAppContext, order_sn, dataPosition);
				} else if (type == CONFIRM_DIALOG_FOR_TRAVELLERCANCEL) {
					_travellerCancel(mAppContext, order_sn, dataPosition);
				} else if (type == CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM) {
					_travellerConfirm(mAppContext, order_sn, dataPosition);
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void onStart() {
		setCurrPage(1);
		getOrders(mAppContext, GlobalParams.LISTVIEW_FIRST, true);
		super.onStart();
	}
}
