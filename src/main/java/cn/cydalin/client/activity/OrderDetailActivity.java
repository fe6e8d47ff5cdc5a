/*
 * Shows one booking order fetched from the server by its order number and lets the viewer act on
 * it as traveller or guide. Each onStart binds the widgets, builds an empty trip-date adapter and
 * requests the detail. The success handler parses the response into orderDetail, setData fills the
 * texts, list and photo, and displayButtons then picks which of the single or paired buttons to
 * show. Taps go through _Click, which repeats displayButtons' flag tests to choose an action.
 * Cancel and edit first ask the server whether the step is allowed, and confirmed requests reload
 * the order silently when ret is "0".
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.adapter.TravellerTimesAdapter;
import cn.cydalin.client.engine.json.OrderJSON;
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.entity.UserInfo;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomDialog;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.ListViewUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单详情记录
 */
public class OrderDetailActivity extends BaseSubordinateActivity {

	/**
	 * Dialog kinds passed to showBuilder as its type; the confirm listener compares against these,
	 * so each must keep a distinct value.
	 */
	private static int CONFIRM_DIALOG_FOR_GUIDECANCEL = 0;
	private static int CONFIRM_DIALOG_FOR_GUIDEACCEPT = 1;
	private static int CONFIRM_DIALOG_FOR_GUIDEDECLINE = 2;
	private static int CONFIRM_DIALOG_FOR_TRAVELLERCANCEL = 3;
	private static int CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM = 4;

	private TextView tv_person_count;
	private TextView tv_address;
	private TextView tv_total;
	private ListView lv_list;
	private ImageView iv_photo;
	private ImageView iv_verified;
	private TextView tv_name;
	private TextView tv_guide_message;
	private TextView tv_tagalongfee;

	/**
	 * The adapter and orderDetailDateList share one list object; setData changes that list in
	 * place and then notifies the adapter, so replacing the list alone would leave the adapter
	 * showing stale rows.
	 */
	private TravellerTimesAdapter adapter;
	private List<TripDate> orderDetailDateList;

	private Button btn_single_button;
	private Button btn_double_cancel;
	private Button btn_double_sure;
	protected View view;

	/**
	 * Read from the intent in initData; every server call and every screen opened from here passes
	 * this order number on.
	 */
	private String order_sn = "";
	/**
	 * Stays null until a fetch succeeds; displayButtons and _Click return early while it is null,
	 * so taps made before the load do nothing.
	 */
	private BookingOrderDetail orderDetail;
	private CustomProgressDialog progressDialog = null;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_traveller_order_details);
		// Root content view, handed to the base class through setParentView.
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		// Widgets and data are set up here instead of in onCreate, so every return to this screen
		// fetches the order again and rebuilds the adapter and list. This covers coming back from
		// paying, reviewing, complaining or editing.
		super.onStart();
		// Widgets must be bound first, because initData sets the adapter on lv_list and the
		// response handlers write to the other views.
		initCurrentWidget();
		initData();
	}

	/**
	 * A subclass can return false to skip loading the profile photo in setData; the name,
	 * verification badge and buttons are still set.
	 */
	protected boolean showProfileImage() {
		return true;
	}

	protected void initCurrentWidget() {
		tv_person_count = (TextView) findViewById(R.id.tv_person_count);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_total = (TextView) findViewById(R.id.tv_total);
		lv_list = (ListView) findViewById(R.id.lv_list);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_verified = (ImageView) findViewById(R.id.iv_verified);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_guide_message = (TextView) findViewById(R.id.tv_guide_message);
		tv_tagalongfee = (TextView) findViewById(R.id.tv_tagalongfee);

		// Universal Image Loader ignores init on an instance that is already initialised, so the
		// shared singleton is destroyed first to make this screen's configuration take effect;
		// this runs on every onStart.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageHelper.configImageLoader(this));
		options = ImageHelper.configDisplayHeadPhoto(this);

		// One dialog for the screen's life, so a request still pending from before a return stops
		// the dialog it showed.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		btn_single_button = (Button) findViewById(R.id.btn_single_button);
		btn_double_cancel = (Button) findViewById(R.id.btn_double_cancel);
		btn_double_sure = (Button) findViewById(R.id.btn_double_sure);
	}

	private void initData() {
		// The order number arrives as a Serializable extra under key "bean" and is cast to String;
		// when it is absent, no request is sent and the screen keeps its layout defaults.
		order_sn = (String) getIntent().getSerializableExtra("bean");

		// A fresh list and adapter on each onStart drop the dates of an earlier load before the
		// new fetch fills them.
		orderDetailDateList = new ArrayList<TripDate>();
		adapter = new TravellerTimesAdapter(orderDetailDateList, this);
		lv_list.setAdapter(adapter);

		if (order_sn != null) {
			// The first fetch shows the loading dialog and, if it fails, a toast.
			getOrderDetail(this, true);
		}
	}

	/**
	 * Branch order matters: the first matching flag test wins, and _Click tests the same flags in
	 * the same order, so the two methods must change together. foundGuideInfo true is the
	 * traveller's view, where the guide's profile is shown; false is the guide's view. For
	 * example, a traveller order with btn_pay and btn_cancle both set shows the pair 取消预约 and 付款,
	 * whatever btn_review says. When the flags are not all false but no branch matches, the three
	 * buttons keep whatever visibility they already had.
	 */
	public void displayButtons() {
		if (orderDetail == null)
			return;
		if (orderDetail.isAllButtonFalse()) {
			btn_single_button.setVisibility(View.GONE);
			btn_double_cancel.setVisibility(View.GONE);
			btn_double_sure.setVisibility(View.GONE);
		} else {
			if (orderDetail.foundGuideInfo() == true) {
				if (orderDetail.isBtn_pay() && orderDetail.isBtn_cancle()) {
					// Pass:支付 + Cancel
					btn_single_button.setVisibility(View.GONE);
					btn_double_cancel.setVisibility(View.VISIBLE);
					btn_double_cancel.setText("取消预约");
					btn_double_sure.setVisibility(View.VISIBLE);
					btn_double_sure.setText("付款");
				} else if (orderDetail.isBtn_confirm()
						&& orderDetail.isBtn_complain()) {
					// Paid : 投诉 + 确认付款
					btn_single_button.setVisibility(View.GONE);
					btn_double_cancel.setVisibility(View.VISIBLE);
					btn_double_cancel.setText("投诉");
					btn_double_sure.setVisibility(View.VISIBLE);
					btn_double_sure.setText("确认付款");
				} else if (orderDetail.isBtn_review()) {
					// Completed: 评论
					btn_single_button.setVisibility(View.VISIBLE);
					btn_single_button.setText("写评价");
					btn_double_cancel.setVisibility(View.GONE);
					btn_double_sure.setVisibility(View.GONE);
				} else if (orderDetail.isBtn_cancle()) {
					// Accept: 取消预约
					btn_single_button.setVisibility(View.VISIBLE);
					btn_single_button.setText("取消预约");
					btn_double_cancel.setVisibility(View.GONE);
					btn_double_sure.setVisibility(View.GONE);
				}
			} else {
				if (orderDetail.isBtn_accept() && orderDetail.isBtn_decline()) {
					// Guide: 拒绝 + 接受
					btn_single_button.setVisibility(View.GONE);
					btn_double_cancel.setVisibility(View.VISIBLE);
					btn_double_cancel.setText("拒绝");
					btn_double_sure.setVisibility(View.VISIBLE);
					btn_double_sure.setText("接受");
				} else if (orderDetail.isBtn_edit()
						&& orderDetail.isBtn_cancle()) {
					// Guide: 取消预约 + 修改预约
					btn_single_button.setVisibility(View.GONE);
					btn_double_cancel.setVisibility(View.VISIBLE);
					btn_double_cancel.setText("取消预约");
					btn_double_sure.setVisibility(View.VISIBLE);
					btn_double_sure.setText("修改预约");
				} else if (orderDetail.isBtn_review()) {
					// Completed: 评论
					btn_single_button.setVisibility(View.VISIBLE);
					btn_single_button.setText("写评论");
					btn_double_cancel.setVisibility(View.GONE);
					btn_double_sure.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The flags pick the same branch as in displayButtons, and clickType then selects the action
	 * for a button that branch made visible. A clickType with no action in the matched branch,
	 * such as 0 in a paired state, is ignored. Example: a guide order with btn_edit and btn_cancle
	 * set and clickType 2 reaches guideEdit, which checks with the server before opening the edit
	 * screen.
	 */
	public void _Click(int clickType) {
		/**
		 * @param clickType
		 *            0:single button, 1: cancel, 2 :confirm
		 */
		if (orderDetail == null)
			return;

		if (orderDetail.foundGuideInfo() == true) {
			// user == traveller
			if (orderDetail.isBtn_pay() && orderDetail.isBtn_cancle()) {
				// Pass:支付 + Cancel
				if (clickType == 1) {
					travellerCancel(this);
				} else if (clickType == 2) {
					travellerPay();
				}
			} else if (orderDetail.isBtn_confirm()
					&& orderDetail.isBtn_complain()) {
				// 已付款状态[paid] : 投诉 + 确认付款
				if (clickType == 1) {
					travellerComplain();
				} else if (clickType == 2) {
					travellerConfirm();
				}
			} else if (orderDetail.isBtn_review()) {
				// 完成状态[completed]: 评论
				if (clickType == 0) {
					travellerReview();
				}
			} else if (orderDetail.isBtn_cancle() == true) {
				// [accept][Pass]: 取消预约
				if (clickType == 0) {
					travellerCancel(this);
				}
			}
		} else {
			// user == guide
			if (orderDetail.isBtn_accept() && orderDetail.isBtn_decline()) {
				// 1.[Pass]: 拒绝 + 接受
				if (clickType == 1) {
					guideDecline();
				} else if (clickType == 2) {
					guideAccept();
				}
			} else if (orderDetail.isBtn_edit() && orderDetail.isBtn_cancle()) {
				// [Pass]: 取消预约 + 修改预约
				if (clickType == 1) {
					guideCancel(this);
				} else if (clickType == 2) {
					guideEdit(this);
				}
			} else if (orderDetail.isBtn_review()) {
				// 完成状态[completed]: 评论
				if (clickType == 0) {
					guideReview();
				}
			}
		}
	}

	/**
	 * Each of these three handlers forwards its button's fixed clickType and does not use the View
	 * argument.
	 */
	public void singleButton_Click(View v) {
		_Click(0);
	}

	public void doubleButton_Cancel_Click(View v) {
		_Click(1);
	}

	public void doubleButton_Sure_Click(View v) {
		_Click(2);
	}

	/**
	 * Requests the order by order_sn. With showDialog true, for the first load, it shows the
	 * loading dialog and a failure toast. With false, used after a successful action, the refresh
	 * is silent and failures are dropped, because the action's own handler already starts and
	 * stops the progress dialog.
	 */
	private void getOrderDetail(final Context context, final boolean showDialog) {
		// Requests run with the application object held in CydalinApplication.context, while
		// toasts use the activity passed in as context.
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.detail(mAppHttpContext, order_sn,
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						if (showDialog) {
							ProgressDialogUtils
									.startProgressDialog(progressDialog,
											"正在加载中...");
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							// The field is assigned even when parsing yields null; the widgets
							// then keep their old values, but later taps are ignored until a parse
							// succeeds. A null response changes nothing.
							orderDetail = OrderJSON.parseOrderDetails(response);
							if (orderDetail != null) {
								setData(orderDetail);
							}
						}
						if (showDialog) {
							ProgressDialogUtils
									.stopProgressDialog(progressDialog);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						if (showDialog) {
							ToastUtils.show(context, "未能获取最新的订单信息，请重试！");
							ProgressDialogUtils
									.stopProgressDialog(progressDialog);
						}
					}

				});
	}

	/**
	 * Order fields are filled only when getOrder is non-null, but the other party's profile and
	 * the buttons are set either way. Amounts are the GlobalParams currency symbol followed by the
	 * raw value, so a mobile price of 120 shows as the symbol then "120", and a person count of 2
	 * shows "2人".
	 */
	protected void setData(BookingOrderDetail orderDetail) {
		Order order = orderDetail.getOrder();
		if (order != null) {
			adapter.setGuidePrice(order.getGuide_price());
			TextViewUtils.setText(tv_person_count, order.getPerson() + "人");
			TextViewUtils.setText(tv_address, order.getPlace());
			TextViewUtils.setText(tv_total, GlobalParams.getAppCurrencySymbol()
					+ order.getMobile_price());
			TextViewUtils.setText(tv_guide_message, order.getMessage());
			// The rows are replaced only when the new date list is non-empty; an empty or null
			// list leaves the current rows. After the update, the list view's height is recomputed
			// from its children.
			if (!ListUtils.isEmpty(orderDetail.getOrderDetailDateList())) {
				orderDetailDateList.clear();
				orderDetailDateList.addAll(orderDetail
						.getOrderDetailDateList());
				adapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeightBasedOnChildren(lv_list);
			}

			// The fee row shows the traveller fee in the traveller's view and the guide fee in the
			// guide's view.
			if (orderDetail.foundGuideInfo() == true) {
				// user == traveller
				tv_tagalongfee.setText(GlobalParams.getAppCurrencySymbol()
						+ order.getCydalin_traveller_fee());
			} else {
				// user == guide
				tv_tagalongfee.setText(GlobalParams.getAppCurrencySymbol()
						+ order.getCydalin_guide_fee());
			}
		}
		// The traveller sees the guide's photo, name and badge, and the guide sees the
		// traveller's; a null profile leaves those widgets unchanged.
		if (orderDetail.foundGuideInfo() == true) {
			UserInfo guideInfo = orderDetail.getGuide();
			if (guideInfo != null) {
				if (showProfileImage()) {
					imageLoader.displayImage(
							ImageUrlUtils.getUrl(guideInfo.getProfile_pic()),
							iv_photo, options);
				}
				TextViewUtils.setText(tv_name, guideInfo.getFirst_name());
				if (guideInfo.getBasic_verified()) {
					iv_verified.setVisibility(View.VISIBLE);
				} else {
					iv_verified.setVisibility(View.GONE);
				}
			}
		} else {
			UserInfo travellerInfo = orderDetail.getTraveller();
			if (travellerInfo != null) {
				if (showProfileImage()) {
					imageLoader.displayImage(
							ImageUrlUtils.getUrl(travellerInfo
									.getProfile_pic()), iv_photo, options);
				}
				TextViewUtils.setText(tv_name, travellerInfo.getFirst_name());
				if (travellerInfo.getBasic_verified()) {
					iv_verified.setVisibility(View.VISIBLE);
				} else {
					iv_verified.setVisibility(View.GONE);
				}
			}
		}
		// displayButtons reads the field rather than this parameter; the callers set the field to
		// this same object first.
		displayButtons();
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this,
				R.string.activity_title_by_order_details);
	}

	public void chat(View v) {
		// Opens the chat screen for this order number.
		ChatActivity.lanuch(this, ChatActivity.class, order_sn);
	}

	/**
	 * Sends the guide's cancellation after the user confirmed it in showBuilder. A ret of "0"
	 * means success: the order is reloaded so the buttons follow the new state, and a toast
	 * confirms. Any other ret shows the server's msg. The progress dialog is stopped on every
	 * path; the other underscore-prefixed request methods follow the same pattern.
	 */
	private void _guideCancel(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.guideCancel(mAppHttpContext, order_sn,
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								// The reload runs asynchronously and shows no dialog; the progress
								// dialog below is stopped before it finishes.
								getOrderDetail(
										OrderDetailActivity.this, false);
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * Asks the server, with action "cancel", whether the order may be cancelled. On ret "0" the
	 * server's msg becomes the confirmation text; otherwise msg is shown as a toast. No progress
	 * dialog appears, and a null response does nothing.
	 */
	private void guideCancel(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "cancel",
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								showBuilder(msg, CONFIRM_DIALOG_FOR_GUIDECANCEL);
							} else {
								ToastUtils.show(context, msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * Same flow as _guideCancel, but calls accept and shows its own success toast.
	 */
	private void _guideAccept(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.accept(mAppHttpContext, order_sn, new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				if (null != response) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");
					if (ret.equals("0")) {
						getOrderDetail(OrderDetailActivity.this, false);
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
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
			}

		});
	}

	/**
	 * Accept and decline skip the server check and confirm with fixed local text.
	 */
	private void guideAccept() {
		showBuilder("确定要接受旅客预约吗？", CONFIRM_DIALOG_FOR_GUIDEACCEPT);
	}

	private void _guideDecline(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.decline(mAppHttpContext, order_sn,
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								getOrderDetail(
										OrderDetailActivity.this, false);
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	private void guideDecline() {
		showBuilder("确定要拒绝吗?", CONFIRM_DIALOG_FOR_GUIDEDECLINE);
	}

	/**
	 * The guide's review passes EXPERT_TYPE, and the traveller's below passes GUEST_TYPE, both
	 * with the order number; onStart reloads the order on return.
	 */
	private void guideReview() {
		final Intent intent = new Intent(this, CommentPublishActivity.class);
		intent.putExtra("commentType", CommentPublishActivity.EXPERT_TYPE);
		intent.putExtra("order_sn", order_sn);
		ActivityUtils.startActivity(intent, this);
	}

	private void travellerReview() {
		final Intent intent = new Intent(this, CommentPublishActivity.class);
		intent.putExtra("commentType", CommentPublishActivity.GUEST_TYPE);
		intent.putExtra("order_sn", order_sn);
		ActivityUtils.startActivity(intent, this);
	}

	/**
	 * The complaint screen receives only the order number.
	 */
	private void travellerComplain() {
		final Intent intent = new Intent(this, ComplainActivity.class);
		intent.putExtra("order_sn", order_sn);
		ActivityUtils.startActivity(intent, this);
	}

	/**
	 * The pay screen receives the whole Order object rather than the order number; orderDetail is
	 * non-null here, because _Click returns early otherwise.
	 */
	private void travellerPay() {
		ActivityUtils.startIntentActivity(PayWayActivity.class, this,
				orderDetail.getOrder());
	}

	private void _travellerCancel(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.orderCancel(mAppHttpContext, order_sn,
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								getOrderDetail(
										OrderDetailActivity.this, false);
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * Same server check as guideCancel, but a confirmed dialog leads to the traveller's
	 * orderCancel request.
	 */
	private void travellerCancel(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "cancel",
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								showBuilder(msg,
										CONFIRM_DIALOG_FOR_TRAVELLERCANCEL);

							} else {
								ToastUtils.show(context, msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * Opens the edit screen directly; the order is fetched again in onStart when the user returns.
	 */
	private void _guideEdit() {
		final Intent intent = new Intent(this, UpdateOrderActivity.class);
		intent.putExtra("order_sn", order_sn);
		ActivityUtils.startActivity(intent, this);
	}

	/**
	 * Checks with action "edit"; on ret "0" it goes straight to the edit screen without a
	 * confirmation dialog, and on any other ret it shows msg.
	 */
	private void guideEdit(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.check(mAppHttpContext, order_sn, "edit",
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								_guideEdit();
							} else {
								ToastUtils.show(context, msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * Confirms the traveller's payment; on success it reloads the order silently and tells the
	 * user the money has moved to the guide's account.
	 */
	private void _travellerConfirm(final Context context) {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.confirm(mAppHttpContext, order_sn,
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (null != response) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");
							if (ret.equals("0")) {
								getOrderDetail(
										OrderDetailActivity.this, false);
								ToastUtils.show(context,
										"已确认支付！款项已转入达人账户。");
							} else {
								ToastUtils.show(context, msg);
							}
						} else {
							ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
						}
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(context, "网络错误，请稍后再试或与客服联系！");
					}

				});
	}

	/**
	 * The confirmation text warns that confirming marks the trip as done and moves the payment to
	 * the guide's account.
	 */
	private void travellerConfirm() {
		showBuilder(
				"您确定要确认付款吗?确认后，即表明本次旅游顺利完成，款项将转入达人的账户。",
				CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM);
	}

	/**
	 * The listener set through setNegativeButton carries "确定" and runs the action; the one set
	 * through setPositiveButton carries "取消" and only dismisses. type picks the request, so
	 * CONFIRM_DIALOG_FOR_TRAVELLERCANCEL (3) leads to _travellerCancel. msg + "" turns a null
	 * message into the text "null" rather than passing null on.
	 */
	private void showBuilder(String msg, final int type) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg + "");
		builder.setTitle("提示");
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A type matching none of the constants falls through every branch, so the
						// dialog just closes.
						if (type == CONFIRM_DIALOG_FOR_GUIDECANCEL) {
							_guideCancel(OrderDetailActivity.this);
						} else if (type == CONFIRM_DIALOG_FOR_GUIDEACCEPT) {
							_guideAccept(OrderDetailActivity.this);
						} else if (type == CONFIRM_DIALOG_FOR_GUIDEDECLINE) {
							_guideDecline(OrderDetailActivity.this);
						} else if (type == CONFIRM_DIALOG_FOR_TRAVELLERCANCEL) {
							_travellerCancel(OrderDetailActivity.this);
						} else if (type == CONFIRM_DIALOG_FOR_TRAVELLERCONFIRM) {
							_travellerConfirm(OrderDetailActivity.this);
						}
					}
				});
		builder.create().show();
	}
}
