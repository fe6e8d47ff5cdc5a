/*
 * After a booking has been sent, shows a confirmation naming the expert and asks the server for
 * other recommended experts for the same order. onStart binds views, fills the text, attaches an
 * adapter over dataList and calls requestHttp. Its response refills dataList and enables the send
 * button only when experts come back. Send joins the selected experts' cydalin_sn values and posts
 * them with the order number; on success it opens RecommendActivity with their joined names and
 * closes this screen. Finish opens the order detail page and closes. Each step uses the
 * "sendBooking" extra read in onCreate.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.adapter.RecommendExpertAdapter;
import cn.cydalin.client.engine.json.RecommendExpertJSON;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.RecommendExpert;
import cn.cydalin.client.entity.SendBooking;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.StringUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BookingOrderActivity extends BaseSubordinateActivity implements View.OnClickListener{
	View view;
	private ListView list;
	/**
	 * Created in initData and shown and stopped by the callbacks of both requests.
	 */
	private CustomProgressDialog progressDialog = null;	// 进度条
	
	private TextView tv_desc, btn_send, btn_finish;
	
	/**
	 * The list behind the adapter; requestHttp refills it, and getSns and getExpertName read the
	 * items marked selected.
	 */
	private List<RecommendExpert> dataList;
	private RecommendExpertAdapter adapter;
	
	private LinearLayout llyt_list, llyt_subscribe;
	/**
	 * Read once in onCreate; its expert info and order number feed the text, both requests and the
	 * detail page.
	 */
	private SendBooking sendBooking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cydalin_expert_booking_order);
		view=findViewById(android.R.id.content);
		sendBooking = (SendBooking) this.getIntent().getSerializableExtra("sendBooking");
	}
	
	/**
	 * onStart初始化控件和数据,
	 * 
	 */
	@Override
	protected void onStart() {
		// Runs on every return to the screen, so the dialog, list and adapter are rebuilt and the
		// recommendations fetched again each time.
		super.onStart();
		
		//初始化控件
		initCurrentWidget();
		
		//初始化数据
		initData();
		
		//按钮监听
		listener();
		
		// http请求
		requestHttp(this);
	}
	
	private void initCurrentWidget() {
		list = (ListView) view.findViewById(R.id.lv_list);
		llyt_list = (LinearLayout) view.findViewById(R.id.llyt_list);
		llyt_subscribe = (LinearLayout) view.findViewById(R.id.llyt_subscribe);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		btn_send = (TextView) view.findViewById(R.id.btn_send);
		btn_finish = (TextView) view.findViewById(R.id.btn_finish);
	}

	/**
	 * 按钮监听
	 */
	private void listener() {
		btn_send.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	
	private void initData() {
		progressDialog = CustomProgressDialog.createDialog(this);
		// Needs sendBooking with expert and guide info present; the guide's first name goes into
		// the message.
		TextViewUtils.setText(tv_desc,"您的咨询已发送至城市达人" + sendBooking.getExpertInfo().getGuide_info().getFirst_name() + ", TA会尽快回复您的咨询");
		dataList = new ArrayList<RecommendExpert>();
		
		adapter = new RecommendExpertAdapter(dataList , this);
		list.setAdapter(adapter);
	}
	
	/**
	 * 向服务器请求推荐的达人列表
	 * 
	 * @param context 		上下文
	 */
	public void requestHttp(final Activity context) {
		
		// The requests are given the application context held in CydalinApplication.context, not
		// this activity.
		CydalinApplication mAppHttpContext = (CydalinApplication)CydalinApplication.context;    							// 获取上下文
		
		OrderTask.recommendGuide(mAppHttpContext, sendBooking.getOrder_sn(), new CommonResponseHandler() {
			
			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "正在加载...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				List<RecommendExpert> list = null;
				
				if(response != null) {
					// num is the number of recommended experts; zero skips parsing and leaves list
					// null.
					int num = response.getInteger("num");							// 推荐达人的数量
					
					if(num != 0) {
						list = RecommendExpertJSON.getGuides(response);						// 解析返回的json数据
					}
				}

				// A non-empty result enables send with white text; a null or empty one disables it
				// and uses the time color.
				if(list != null && !ListUtils.isEmpty(list)) {
					// Clearing first keeps a repeated fetch from adding the same experts twice.
					dataList.clear();
					dataList.addAll(list);
					
					adapter.notifyDataSetChanged();
					btn_send.setEnabled(true);
					btn_send.setTextColor(ResourceUtils.getColor(context, R.color.white));
				} else {
					btn_send.setEnabled(false);
					btn_send.setTextColor(ResourceUtils.getColor(context, R.color.time));
				}
				
				// The dialog is stopped here for every successful response and in onFailure for
				// failed ones.
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse, String responseString) {
				ToastUtils.show(context, "网络连接错误，请稍后再试！");
				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}
		});
	}
	
	/**
	 * 发送更多推荐的订单
	 * 
	 */
	public void sendMoreOrderRequestHttp(final Activity context, String sns) {
		
		CydalinApplication mAppHttpContext = (CydalinApplication)CydalinApplication.context;    // 获取上下文
		
		// sns is the semicolon-joined cydalin_sn of the selected experts, see getSns.
		OrderTask.sendMore(mAppHttpContext, sendBooking.getOrder_sn(), sns, new CommonResponseHandler() {
			
			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog, "提交订单...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				if(response != null) {
					// ret is compared as a string; "0" counts as accepted, any other value shows
					// the server's msg.
					String ret = response.getString("ret");
					
					String msg = response.getString("msg");
					
					if(ret.equals("0")) {
						Intent intent = new Intent(context, RecommendActivity.class);
						
						Bundle bundle = new Bundle();
						// RecommendActivity gets the selected first names joined by commas, e.g.
						// "X,Y" for two.
						bundle.putString("name", getExpertName());
						intent.putExtras(bundle);
						
						ActivityUtils.startActivity(intent, context);
						
						// Closing this screen after the start means back from RecommendActivity
						// skips it.
						finish();
						ToastUtils.show(context, "提交成功！");
					} else {
						ToastUtils.show(context, msg);
					}
					
				} else {
					ToastUtils.show(context, "网络连接错误，请稍后再试！");
				}
				
				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				ToastUtils.show(context, "网络连接错误，请稍后再试！");
				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}
		});
	}
	

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_expert_finish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:																// 发送推荐的订单
			String sns = getSns();
			
			// getSns gives an empty string when no expert is selected, which stops the request
			// here.
			if(StringUtils.isEmpty(sns)) {
				ToastUtils.show(this, "至少要选择一个推荐达人");
				return;
			}
			
			//向服务器端发送请求
			sendMoreOrderRequestHttp(this, sns);
			break;
		case R.id.btn_finish:															// 完成按钮
			
			// 跳转到订单详情页面
			selectOrderDateils();
			
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到订单详情页面
	 * 
	 */
	private void selectOrderDateils() {
		// Builds a BookingOrders bean for this order with booking type 1 and the expert's user
		// info.
		BookingOrders bean = new BookingOrders();
		Order order = new Order();
		order.setOrder_sn(sendBooking.getOrder_sn());
		bean.setOrder(order);
		bean.setBooking_type(1);
		
		bean.setUserInfo(sendBooking.getExpertInfo().getUser());
		
		// The guide's boolean verified flag is stored on the user info as the string "true" or
		// "false".
		if(sendBooking.getExpertInfo().getGuide_info().isBasic_verified()) {			// 是否验证
			bean.getUserInfo().setBasic_verified("true");
		} else {
			bean.getUserInfo().setBasic_verified("false");
		}
		
		// The detail screen is opened with the order number from sendBooking.
		ActivityUtils.startIntentActivity(OrderDetailActivity.class, this, sendBooking.getOrder_sn());
	}

	/**
	 * 获取达人的ids
	 * 
	 * @return
	 */
	private String getSns() {
		// Joins the cydalin_sn of each selected expert with ";" and drops the trailing separator,
		// e.g. "a1;b2;" becomes "a1;b2". With none selected it returns "".
		StringBuffer sns = new StringBuffer("");
		
		if(!ListUtils.isEmpty(dataList)) {
			for(int i = 0; i < dataList.size(); i++) {
				if(dataList.get(i).isSelect()) {
					sns.append(dataList.get(i).getCydalin_sn() + ";");
				}
			}
		}
		
		// When the buffer is not empty, its last character is always the ";" appended in the loop,
		// so cutting one character removes only that.
		return StringUtils.isEmpty(sns+"") ? sns.toString() : sns.substring(0, sns.length()-1).toString();
	}
	
	/**
	 * 获取达人的name
	 * 
	 * @return
	 */
	private String getExpertName() {
		// Same joining as getSns but with first names and ",", e.g. selected X and Y give "X,Y",
		// none gives "".
		StringBuffer names = new StringBuffer("");
		
		if(!ListUtils.isEmpty(dataList)) {
			for(int i = 0; i < dataList.size(); i++) {
				if(dataList.get(i).isSelect()) {
					names.append(dataList.get(i).getFirst_name() + ",");
				}
			}
		}
		
		return StringUtils.isEmpty(names+"") ? names.toString() : names.substring(0, names.length()-1).toString();
	}

}
