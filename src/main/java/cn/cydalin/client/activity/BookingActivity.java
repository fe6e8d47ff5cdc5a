/*
 * Fills in a booking request from the SendBooking passed as the "sendBooking" extra. The user can
 * adjust each day's start and end hour, the party size and the tips, and the request is submitted
 * with OrderTask.send. The SendBooking object is the shared state. saveForm writes the form back
 * into it before it is handed to BookingDateActivity or, after a successful reply, to
 * BookingOrderActivity. Hour editing is a two-step flow driven by handler and dateNext, with
 * startHour showing which step is active.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.adapter.TripAddressAdapter;
import cn.cydalin.client.adapter.TripDateAdapter;
import cn.cydalin.client.entity.SendBooking;
import cn.cydalin.client.entity.TripAddress;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.StringUtils;
import cn.cydalin.client.utils.TimesToJSONUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.apache.http.Header;

/**
 * 填写预约: the days chosen on BookingDateActivity with their hours, the place, the number of
 * people, the tips and a message. btn_commit_order sends them to the expert (OrderTask.send); the
 * order_sn of the answer goes on to BookingOrderActivity inside the same SendBooking.
 */
public class BookingActivity extends BaseSubordinateActivity implements View.OnClickListener {
	private View view;
	private SendBooking booking;

	private ListView lv_list;															// 行程日期
	private TripDateAdapter dateAdapter;
	private EditText tv_trip_address;													// 出行地点
	private EditText et_content;														// 留言
	private TextView tv_number;															// 人数
	private int count = 1;

	private View llyt_set_date;															// 时间选择面板
	private NumberPicker numberPicker_hour;
	private TextView tv_show;
	private int listIndex;
	private int startHour = -1;															// -1: 正在选开始时间

	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cydalin_fragment_booking_table);
		view = findViewById(android.R.id.content);

		// The launching screen must supply this extra. The default tip list is created only when
		// none came with it, so tip selections survive a round trip through BookingDateActivity.
		booking = (SendBooking) getIntent().getSerializableExtra("sendBooking");
		if (booking.getFunList() == null) {
			booking.setFunList(getFunList());
		}

		initCurrentWidget();
	}

	private void initCurrentWidget() {
		progressDialog = CustomProgressDialog.createDialog(this);

		lv_list = (ListView) view.findViewById(R.id.lv_list);
		tv_trip_address = (EditText) view.findViewById(R.id.tv_trip_address);
		et_content = (EditText) view.findViewById(R.id.et_content);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		llyt_set_date = view.findViewById(R.id.llyt_set_date);
		numberPicker_hour = (NumberPicker) view.findViewById(R.id.numberPicker_hour);
		tv_show = (TextView) view.findViewById(R.id.tv_show);

		// An empty date list is created so the adapter and later get(listIndex) calls always have
		// a list to work on.
		if (booking.getBookingDate() == null) {
			booking.setBookingDate(new ArrayList<TripDate>());
		}
		// handler is a field initializer, so it already exists when it is passed here. The adapter
		// uses it to report which row's time was tapped.
		dateAdapter = new TripDateAdapter(booking.getBookingDate(), this, handler);
		lv_list.setAdapter(dateAdapter);

		// 玩法小贴士,可多选
		GridView gv_fun = (GridView) view.findViewById(R.id.gv_fun);
		gv_fun.setAdapter(new TripAddressAdapter(booking.getFunList(), this, false));

		if (booking.getTripAddress() != null) {
			tv_trip_address.setText(booking.getTripAddress());
		}
		if (booking.getCount() != null) {
			// The count is carried as a string on SendBooking, and parseInt throws on a
			// non-numeric value.
			count = Integer.parseInt(booking.getCount());
		}
		tv_number.setText(count + "人");

		view.findViewById(R.id.btn_reduce).setOnClickListener(this);
		view.findViewById(R.id.btn_increment).setOnClickListener(this);
		view.findViewById(R.id.btn_modify_date).setOnClickListener(this);
		view.findViewById(R.id.btn_commit_order).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_next).setOnClickListener(this);
	}

	/**
	 * 与BookingFragment相同的玩法选项
	 */
	private List<TripAddress> getFunList() {
		List<TripAddress> list = new ArrayList<TripAddress>();
		String[] titles = { "去海边游泳", "多玩几个景点", "品尝当地小吃" };
		for (String title : titles) {
			TripAddress fun = new TripAddress();
			fun.setTitle(title);
			list.add(fun);
		}
		return list;
	}

	/**
	 * TripDateAdapter: 点击某天的开始或结束时间,obj为该行的位置
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The adapter must put the row position in obj as an Integer, otherwise this cast
			// fails.
			listIndex = (Integer) msg.obj;
			TripDate date = booking.getBookingDate().get(listIndex);
			// 每次都从开始时间选起
			startHour = -1;
			// The start range stops at 22 so there is always room for an end hour of at least
			// start + 1 within 0 to 23.
			numberPicker_hour.setMinValue(0);
			numberPicker_hour.setMaxValue(22);
			// Times are stored as hour strings, for example "9", and the picker opens on the
			// stored start.
			numberPicker_hour.setValue(Integer.parseInt(date.getStarttime()));
			tv_show.setText("请选择开始时间");
			VisibilityUtils.visible(llyt_set_date);
			return true;
		}
	});

	/**
	 * 下一步: 先记下开始时间,再选结束时间(晚于开始时间),完成后才写回该天
	 */
	private void dateNext() {
		TripDate date = booking.getBookingDate().get(listIndex);
		// First press: remember the start and narrow the picker to later hours. The maximum is
		// raised to 23 before the minimum is moved, so a start of 22 never makes the minimum
		// exceed the maximum. For example, a start of 9 with a stored end of 8 opens at 10,
		// because Math.max(8, 10) keeps the end after the start.
		if (startHour < 0) {
			startHour = numberPicker_hour.getValue();
			int end = Integer.parseInt(date.getEndtime());
			numberPicker_hour.setMaxValue(23);
			numberPicker_hour.setMinValue(startHour + 1);
			numberPicker_hour.setValue(Math.max(end, startHour + 1));
			tv_show.setText("请选择结束时间");
		} else {
			// Second press: write both hours back and derive the length, so 9 to 13 gives hour
			// "4". Nothing is saved before this step, so cancelling leaves the day unchanged.
			int endHour = numberPicker_hour.getValue();
			date.setStarttime(startHour + "");
			date.setEndtime(endHour + "");
			date.setHour((endHour - startHour) + "");
			VisibilityUtils.gone(llyt_set_date);
			dateAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reduce:															// 减少人数
			// The party never drops below one, and the increment button sets no upper limit.
			if (count <= 1) {
				ToastUtils.show(this, "不能比1少！");
				break;
			}
			count--;
			tv_number.setText(count + "人");
			break;
		case R.id.btn_increment:														// 增加人数
			count++;
			tv_number.setText(count + "人");
			break;
		case R.id.btn_modify_date:														// 修改日期
			// Saves the form into booking first so the address and count travel with it to
			// BookingDateActivity, then finishes this screen.
			saveForm();
			Intent intent = new Intent(this, BookingDateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("sendBooking", booking);
			intent.putExtras(bundle);
			ActivityUtils.startActivity(intent, this);
			finish();
			break;
		case R.id.tv_cancel:
			// Cancel only hides the panel. startHour is reset on the next tap, so the flow always
			// restarts at the start hour.
			VisibilityUtils.gone(llyt_set_date);
			break;
		case R.id.tv_next:
			dateNext();
			break;
		case R.id.btn_commit_order:														// 提交预约
			sendBooking(this);
			break;
		default:
			break;
		}
	}

	private void saveForm() {
		booking.setTripAddress(tv_trip_address.getText().toString().trim());
		booking.setCount(count + "");
	}

	/**
	 * 选中的玩法小贴士,以";"分隔
	 */
	private String getTips() {
		// For example, with the first and third options selected the result is their two titles
		// joined by ";". With none selected it is an empty string.
		StringBuffer tip_message = new StringBuffer("");
		for (int i = 0; i < booking.getFunList().size(); i++) {
			if (booking.getFunList().get(i).isSelect()) {
				if (tip_message.length() > 0) {
					tip_message.append(";");
				}
				tip_message.append(booking.getFunList().get(i).getTitle());
			}
		}
		return tip_message.toString();
	}

	/**
	 * 向达人发送预约
	 */
	private void sendBooking(final Activity context) {
		// Copies the form into booking first so the checks below and the request see the current
		// address and count.
		saveForm();
		// Dates and the place are required. The count, tips and message are sent as they are.
		if (ListUtils.isEmpty(booking.getBookingDate())) {
			ToastUtils.show(context, "请先选择出行日期");
			return;
		}
		if (StringUtils.isEmpty(booking.getTripAddress())) {
			ToastUtils.show(context, "请填写出行地点");
			return;
		}

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

		// The expert id becomes a string through + "". TimesToJSONUtils serializes the chosen days
		// and hours.
		OrderTask.send(mAppHttpContext, booking.getExpertInfo().getCydalin_sn() + "",
				TimesToJSONUtils.getTimes(booking.getBookingDate()), booking.getTripAddress(),
				booking.getCount(), getTips(), et_content.getText().toString(), new CommonResponseHandler() {

					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(progressDialog, "提交订单...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						// A null body is handled like a network error. Only ret "0" counts as
						// success; any other value shows the server's msg.
						if (response == null) {
							ToastUtils.show(context, "网络连接错误，请稍后再试！");
						} else if ("0".equals(response.getString("ret"))) {
							// 订单已发出,推荐页面需要订单号
							booking.setOrder_sn(response.getString("order_sn"));

							// booking, which now carries order_sn, moves on to
							// BookingOrderActivity, and this screen finishes.
							Intent intent = new Intent(context, BookingOrderActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("sendBooking", booking);
							intent.putExtras(bundle);
							ActivityUtils.startActivity(intent, context);
							finish();
						} else {
							ToastUtils.show(context, response.getString("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse, String responseString) {
						// Both the success and failure paths stop the dialog that onStart opened.
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(context, "网络连接错误，请稍后再试！");
					}
				});
	}

	/**
	 * Returns the content root found in onCreate; the base class searches it for the action bar.
	 */
	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_expert_booking);
	}
}
