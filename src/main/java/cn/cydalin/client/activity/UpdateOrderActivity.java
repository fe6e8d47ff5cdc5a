/*
 * Lets the user edit a booked order. It loads the order named by the order_sn extra and shows its
 * place, people, meeting point, service items, per-day trip times and price, then sends the edited
 * values with OrderTask.edit. The loaded BookingOrderDetail is the shared state: setData copies it
 * into the views and the adapter's list, and saveDataToOrderDetail copies the typed fields back
 * into it before any step that calls setData again. Messages from the adapter, which is given the
 * Handler, open the hour panel, and dateNext writes the chosen hours into that row in two steps.
 * Days are changed on UpdateOrderDateActivity, which returns the whole order with result code
 * 1001.
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.adapter.ExpertTimesAdapter;
import cn.cydalin.client.engine.json.OrderJSON;
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.ui.view.MyListView;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.NumberUtils;
import cn.cydalin.client.utils.TimesToJSONUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.apache.http.Header;

/**
 * 修改订单
 * 
 */
public class UpdateOrderActivity extends BaseSubordinateActivity implements
		View.OnClickListener {

	private static final String TAG = "UpdateOrderActivity";
	private TextView tv_address,empty, tv_person_count,tv_show;
	private EditText tv_total, ed_comment_content, ed_service_item;
	private TextView tv_total_currency;
	private TextView tv_tagalongfee;
	private  Button btn_enter,btn_add_date;
	private Button tv_cancel;
	private Button tv_next;
	private MyListView lv_list;
	/**
	 * Replaced in onCreate by the intent extra; if that extra is absent this becomes null and
	 * initData skips the load.
	 */
	private String order_sn = "";
	/**
	 * Set only after a successful parse, so onStart fetches again on each return until one load
	 * succeeds and never after, which keeps an order returned by the date screen from being
	 * overwritten.
	 */
	private boolean dataLoaded = false;
	private CustomProgressDialog progressDialog = null;
	/**
	 * The adapter's own list. setData refills it in place so the adapter, built once in onCreate,
	 * keeps the same reference, and orderEdit reads the times from it.
	 */
	private List<TripDate> orderDetailDateList;
	private ExpertTimesAdapter adapter;
	private BookingOrderDetail orderDetail;
	private NumberPicker numberPicker_hour;
	private LinearLayout llyt_set_date;
	/**
	 * Row the hour panel edits, set from the obj of each Handler message.
	 */
	private int listIndex = 0;
	private String startDate = "";
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_expert_booking_order_details);
		view = findViewById(android.R.id.content);
		initCurrentWidget();
		orderDetailDateList = new ArrayList<TripDate>();
		adapter = new ExpertTimesAdapter(orderDetailDateList, this,handler);
		lv_list.setAdapter(adapter);
		setHour();
		order_sn = (String) getIntent().getSerializableExtra("order_sn");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the date screen; initData decides whether
		// to fetch.
		initData();
	}

	private void initCurrentWidget() {
		progressDialog = CustomProgressDialog.createDialog(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ed_comment_content = (EditText) findViewById(R.id.ed_comment_content);
		tv_person_count = (TextView) findViewById(R.id.tv_person_count);
		lv_list = (MyListView) findViewById(R.id.lv_list);
		ed_service_item = (EditText) findViewById(R.id.ed_service_item);
		tv_total = (EditText) findViewById(R.id.tv_total);
		tv_total_currency = (TextView) findViewById(R.id.tv_total_currency);
		tv_tagalongfee = (TextView) findViewById(R.id.tv_tagalongfee);
		btn_enter = (Button) findViewById(R.id.btn_enter);
		tv_cancel=(Button) findViewById(R.id.tv_cancel);
		tv_next=(Button) findViewById(R.id.tv_next);
		tv_show=(TextView) findViewById(R.id.tv_show);
		empty=(TextView) findViewById(R.id.empty);
		numberPicker_hour=(NumberPicker) findViewById(R.id.numberPicker_hour);
		llyt_set_date=(LinearLayout) findViewById(R.id.llyt_set_date);
		btn_add_date=(Button) findViewById(R.id.btn_add_date);
		btn_enter.setOnClickListener(this);
		btn_add_date.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		empty.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter:
			orderEdit(UpdateOrderActivity.this);
			break;
		case R.id.btn_add_date:
			// Typed meeting place, service items and price go into orderDetail first, so they
			// travel to the date screen and come back in its result instead of being lost when
			// setData runs.
			saveDataToOrderDetail();
          Intent intent=new Intent(UpdateOrderActivity.this,UpdateOrderDateActivity.class);
          Bundle bundle=new Bundle();
          bundle.putSerializable("ordersDetail", orderDetail);
          intent.putExtras(bundle);
          // The result is handled in onActivityResult, which checks only the result code 1001, not
          // this request code 1000.
          startActivityForResult(intent, 1000);
			break;
		case R.id.empty:
			goneLlytSetDate();
			break;
		case R.id.tv_cancel:
			dateCancel();
			break;
		case R.id.tv_next:
			dateNext();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the hour panel if it is open, otherwise finishes; the method returns false
		// for every key and does not call the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (llyt_set_date.getVisibility() == View.VISIBLE)
				goneLlytSetDate();
			else
				finish();
		}
		return false;
	}

	private void goneLlytSetDate() {
		llyt_set_date.setVisibility(View.GONE);
		llyt_set_date.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_exit));
	}
	
	/**
	 * 下一步
	 */
	private void dateNext() {
		// The button text holds the step: 下一步 means the start hour is being picked, 完成 the end
		// hour.
		if (tv_next.getText().equals("下一步")) {
			numberPicker_hour.setMaxValue(23);
			// Raising the minimum to the chosen start keeps the end hour at or after it, e.g. a
			// start of 9 leaves 9 to 23 to choose from.
			numberPicker_hour.setMinValue(numberPicker_hour.getValue());
			// The start is kept in startDate and written together with the end, so a panel left
			// midway changes no row.
			startDate = numberPicker_hour.getValue() + "";
			tv_show.setText("请选择结束时间");
			tv_next.setText("完成");
			adapter.notifyDataSetChanged();
		} else if (tv_next.getText().equals("完成")) {
			// The range goes back to 0 to 23 for the next row before the end hour is read.
			numberPicker_hour.setMaxValue(23);
			numberPicker_hour.setMinValue(0);
			// setData adds the same TripDate objects to the adapter's list, so this edit shows in
			// the list.
			TripDate tripDate = orderDetail.getOrderDetailDateList().get(listIndex);
			tripDate.setStarttime(startDate);
			tripDate.setEndtime(numberPicker_hour.getValue() + "");
			// The row's hours and the price hint follow the new times; the typed fields are kept.
			tripDate.setHour(Integer.parseInt(tripDate.getEndtime()) - Integer.parseInt(tripDate.getStarttime()) + "");
			saveDataToOrderDetail();
			setData(orderDetail);
			tv_show.setText("请选择开始时间");
			tv_next.setText("下一步");
			adapter.notifyDataSetChanged();
			VisibilityUtils.gone(llyt_set_date);
		}
	}

	/**
	 * 取消
	 */
	private void dateCancel() {
		// Only resets the step text; startDate and the row are untouched, and a raised picker
		// minimum stays until the Handler resets it when a row next opens the panel.
		goneLlytSetDate();
		tv_show.setText("请选择开始时间");
		tv_next.setText("下一步");
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Each message's obj is cast to Integer as the row index before what is checked.
			listIndex = (Integer) msg.obj;
			// Only what 0 acts on the panel; other codes just update listIndex.
			switch (msg.what) {
			case 0:
				// Every row starts at the start-hour step, even if the panel was left midway.
				numberPicker_hour.setMinValue(0);
				tv_show.setText("请选择开始时间");
				tv_next.setText("下一步");
				VisibilityUtils.visible(llyt_set_date);
				llyt_set_date.startAnimation(AnimationUtils.loadAnimation(UpdateOrderActivity.this, R.anim.dialog_enter));
				break;
			}
			return false;
		}
	});

	private void setHour() {
		numberPicker_hour.setMaxValue(23);
		numberPicker_hour.setMinValue(0);
		numberPicker_hour.setFocusable(true);
		numberPicker_hour.setFocusableInTouchMode(true);
	}

	private void initData() {
		// Fetches only while nothing has loaded and an order number was passed.
		if (!this.dataLoaded && this.order_sn != null) {
			getOrderDetail(this);
		}
	}

	// 订单详情
	private void getOrderDetail(final Context context) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		OrderTask.detail(mAppHttpContext, order_sn,
				new CommonResponseHandler() {
					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "正在加载中...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						// A null response or a failed parse leaves dataLoaded false, so the next
						// onStart fetches again; the dialog is stopped in either case.
						if (response != null) {
							orderDetail = OrderJSON
									.parseOrderDetails(response);
							if (orderDetail != null) {
								setData(orderDetail);
								dataLoaded = true;
							}
						}
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils
								.show(context,
										"网络错误，请稍后再试或联系客服！");
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}
				});
	}

	private void saveDataToOrderDetail() {
		// Does nothing before the order and its Order are loaded.
		if (orderDetail == null) return;
		Order orderInfo = orderDetail.getOrder();
		if (orderInfo == null) return;
		String meet_place = ed_comment_content.getText() + "";
		String service_item = ed_service_item.getText() + "";
		String total_price = tv_total.getText().toString();
		orderInfo.setMeet_place(meet_place);
		orderInfo.setService_item(service_item);
		orderInfo.setMobile_price(total_price);
	}

	private void orderEdit(final Context context) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// Times come from the adapter's list, which holds the order's TripDate rows including
		// hour-panel edits.
		String times = TimesToJSONUtils.getOrderTimes(orderDetailDateList);
		String meet_place = ed_comment_content.getText() + "";
		String service_item = ed_service_item.getText() + "";
		// Drops the last character, the 人 that setData appends, e.g. 3人 gives 3.
		String total_number = tv_person_count.getText().subSequence(0, tv_person_count.getText().length() - 1) + "";
		// The hint holds the price setData computed from hours and guide price; it is sent as
		// total and used in place of a typed price that is not above zero.
		String total = tv_total.getHint().toString();
		String total_price = tv_total.getText().toString();
		// An empty price only shows a toast; nothing is sent.
		if (TextUtils.isEmpty(total_price)) {
			ToastUtils.show(mAppContext, "价格不能为空");
		}else {
			try {
				// ASCII and full-width commas are removed, so 1,200 becomes 1200; text that still
				// fails to parse is sent as it stands, without the commas.
				total_price = total_price.replace(",", "")
						.replace("，", "");
				if (Float.parseFloat(total_price) <= 0) {
					total_price = total;
				}
			} catch (Exception e) {
			}
			Logger.i(TAG,"price :"+total_price);
			OrderTask.edit(mAppHttpContext, order_sn, times, meet_place,
					service_item, total_number, total_price, total,
					new CommonResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtils.startProgressDialog(
									progressDialog, "修改中...");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response, String responseString) {
							if (response != null) {
								String ret = response.getString("ret");
								String msg = response.getString("msg");
								// ret 0 means the edit was accepted and the screen closes; any
								// other value shows the server's msg.
								if (ret.equals("0")) {
									ToastUtils.show(context, "修改成功");
									UpdateOrderActivity.this.finish();
								} else {
									ToastUtils.show(context, msg,
											Toast.LENGTH_LONG);
								}
							} else {
								ToastUtils
										.show(context,
												"网络错误，请稍后再试或与管理员联系！");
							}
							ProgressDialogUtils
									.stopProgressDialog(progressDialog);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse,
								String responseString) {
							ToastUtils
									.show(context,
											"网络错误，请稍后再试或与管理员联系！");
							ProgressDialogUtils
									.stopProgressDialog(progressDialog);
						}
					});
		}
	}

	private void setData(BookingOrderDetail orderDetail) {
		Order order = orderDetail.getOrder();
		// Without an Order nothing is shown and the views keep their contents.
		if (order == null) return;
		TextViewUtils.setText(tv_person_count, order.getPerson() + "人");
		TextViewUtils.setText(tv_address, order.getPlace() + "");
		ed_comment_content.setText(order.getMeet_place());
		ed_service_item.setText(order.getService_item());
		// An empty date list leaves the previous rows and price hint in place.
		if (!ListUtils.isEmpty(orderDetail.getOrderDetailDateList())) {
			orderDetailDateList.clear();
			orderDetailDateList.addAll(orderDetail.getOrderDetailDateList());
			adapter.setGuidePrice(order.getGuide_price());
			adapter.notifyDataSetChanged();
		}
		// The fee shown is the traveller fee when foundGuideInfo is true, otherwise the guide fee.
		if (orderDetail.foundGuideInfo()) {
			tv_tagalongfee
					.setText(GlobalParams.getAppCurrencySymbol()
							+ order.getCydalin_traveller_fee());
		} else {
			tv_tagalongfee
					.setText(GlobalParams.getAppCurrencySymbol()
							+ order.getCydalin_guide_fee());
		}
		TextViewUtils.setText(tv_total_currency, GlobalParams.getAppCurrencySymbol());
		// The text is the stored mobile price; the hint set below is only a computed suggestion.
		tv_total.setText(order.getMobile_price());
		if (!ListUtils.isEmpty(orderDetail.getOrderDetailDateList())) {
			double total = 0d;
			List<TripDate> dateList = orderDetail.getOrderDetailDateList();
			for (int i = 0; i < dateList.size(); i++) {
				TripDate tripDate = dateList.get(i);
				int hour = Integer.parseInt(tripDate.getEndtime())
						- Integer.parseInt(tripDate.getStarttime());
				// Hint is the sum of (end − start) × guide price, e.g. rows 9–17 and 10–12 at 50
				// give (8 + 2) × 50 = 500 before NumberUtils formats it.
				total += hour * (order.getGuide_price());
			}
			tv_total.setHint(NumberUtils.formatePrice(total));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1001 from the date screen is handled; its order replaces the local one,
		// including the fields saveDataToOrderDetail copied in before leaving.
		if(resultCode==1001){
			orderDetail = (BookingOrderDetail) data.getSerializableExtra("ordersDetail");
			if (orderDetail != null) {
				setData(orderDetail);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return "修改预约";
	}
}
