/*
 * Shows the amount the server confirms for an order and pays it through the Alipay SDK. On each
 * start, the Order passed as the "bean" extra is read and payCheck is asked for its real_amount,
 * which is stored in serverPrice and shown. Pressing the enter button builds a key="value" order
 * string from that price. The server signs its Base64 form through rsaSign, the signature and sign
 * type are appended, and AliPay.pay runs on a new thread. The result comes back through the static
 * mHandler, which reaches the screen through the static mContext field.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AliPayTask;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.payment.AliPayResult;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.Base64Utils;
import cn.cydalin.client.utils.NumberUtils;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.sdk.AliPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class PayWayActivity extends BaseSubordinateActivity {

	/**
	 * Message code the pay thread sets on its result; mHandler ignores messages with any other
	 * code.
	 */
	private static final int RQF_PAY = 1;
	private View view;
	private TextView tv_price;
	private RadioButton rg_paypal;
	private RadioButton rg_zfb;
	private RadioGroup rg_tab;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Replaced from the Intent on every start; static, so all instances of this screen share it.
	 */
	private static Order orderInfo;
	/**
	 * Set in each onCreate, so pay results always go to the most recently created instance.
	 */
	private static Activity mContext;
	/**
	 * Price returned by payCheck; null until a check with ret "0" and a real_amount arrives, and
	 * pay() does nothing while it is null.
	 */
	private String serverPrice;
	/**
	 * Parses the result string with AliPayResult; the screen closes only in the success case
	 * below, while the SDK's result text is toasted in every RQF_PAY case, success included.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String responseString = (String) msg.obj;
			AliPayResult result = new AliPayResult(responseString);
			switch (msg.what) {
			case RQF_PAY:
				result.parseResult();
				String code = result.getResultCode();
				Log.d("TravelPal", "AliPayResult code:" + code);
				Log.d("TravelPal", "AliPayResult IsSignOk:" + result.getIsSignOk());
				if (code.equals("9000") && result.getIsSignOk()) {// 当返回码为9000表示支付成功,且支付宝验证签名成功,才是真正支付成功
					mContext.finish();
				}
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.cydalin_pay_way);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both steps run on every onStart, so returning to this screen re-reads the extra, creates
		// a new progress dialog and asks for the price again.
		initCurrentWidget();
		initData();
	}

	private void initCurrentWidget() {
		progressDialog = CustomProgressDialog.createDialog(PayWayActivity.this);
		// A missing extra gives null; then initData sends no request, serverPrice stays null and
		// the pay button does nothing.
		orderInfo = (Order)getIntent().getSerializableExtra("bean");
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		btn_enter = (Button) view.findViewById(R.id.btn_enter);
		rg_zfb = (RadioButton) view.findViewById(R.id.rg_zfb);
		rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private Button btn_enter;

	/**
	 * The progress dialog is started in onStart and stopped in every outcome: success with a body,
	 * success without one, and failure.
	 */
	public void getServerPayInfo() {
		if (orderInfo != null) {
			String order_sn = orderInfo.getOrder_sn();
			CydalinApplication mAppHttpContext = (CydalinApplication)mAppContext;
			OrderTask.payCheck(mAppHttpContext, order_sn, "alipay", new CommonResponseHandler() {
				@Override
				public void onStart() {
					ProgressDialogUtils.startProgressDialog(progressDialog, "正在加载中...");
				};
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					// A null parsed body counts as a network failure even though the HTTP call
					// itself succeeded.
					if (response != null) {
						String ret = response.getString("ret");
						String msg = response.getString("msg");
						// Any ret other than "0" shows the server's msg and leaves serverPrice
						// unchanged.
						if (ret.equals("0")) {
							serverPrice = response.getString("real_amount");
							if (serverPrice != null) {
							// The price string is parsed to a float only for display; the original
							// string, e.g. "12.50", is what later goes into total_fee.
							tv_price.setText(GlobalParams.getAppCurrencySymbol() + NumberUtils.formatePrice(Float.parseFloat(serverPrice)));
							}
						} else {
							ToastUtils.show(PayWayActivity.this, msg);
						}
					} else {
						ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
					}
					ProgressDialogUtils.stopProgressDialog(progressDialog);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
					ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
					ProgressDialogUtils.stopProgressDialog(progressDialog);
				}
			});
		}
	}

	/**
	 * The signature is requested for the Base64 of info's bytes, taken with the platform default
	 * charset; the plain info is what is later sent to the SDK with the signature appended.
	 */
	private void _pay(final String info) {
		CydalinApplication mAppHttpContext = (CydalinApplication)mAppContext;
		AliPayTask.rsaSign(mAppHttpContext, Base64Utils.encode(info.getBytes()), new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					if (ret.equals("0")) {
						String sign = response.getString("sign");
						// A blank signature gets the same network-failure toast as a failed
						// request, and no payment starts.
						if (!sign.trim().equals("")) {
							try {
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Only info was signed; sign and sign_type are appended after it, e.g.
							// info&sign="<encoded>"&sign_type="RSA".
							final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
							// AliPay.pay returns its result string directly, so it runs on its own
							// thread and hands the string to mHandler.
							Thread payThread = new Thread() {
								public void run() {
									AliPay alipay = new AliPay(PayWayActivity.this, mHandler);
									String result = alipay.pay(payInfo);
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							payThread.start();
						} else {
							ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
						}
					} else {
						ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
					}
				} else {
					ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				ToastUtils.show(PayWayActivity.this, "网络连接失败，请重试");
			}
		});

	}

	private void pay() {
		// serverPrice stays null until the price check has succeeded; nothing is signed before.
		if (serverPrice == null) {
			return;
		}
		// The total is the server-confirmed price, not a price from the local Order.
		_pay(getNewOrderInfo(serverPrice));
	}

	private void initData() {
		if (orderInfo != null) {
			getServerPayInfo();
		}
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_pay);
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo(String real_amount) {
		// Stays null when orderInfo is null; otherwise the string is built in a fixed field order.
		String newOrderInfo = null;
		if (orderInfo != null) {
			String order_sn = orderInfo.getOrder_sn();
			StringBuilder sb = new StringBuilder();
			// Each append opens a value with a quote that the next append closes, so a new field
			// must follow the same pattern; e.g. order "A1" gives partner="..." followed by
			// out_trade_no="A1".
			sb.append("partner=\"");
			sb.append("YOUR_ALIPAY_PARTNER_ID");
			sb.append("\"&out_trade_no=\"");
			sb.append(order_sn);
			sb.append("\"&subject=\"");
			// subject and body are the same fixed prefix followed by the order number.
			sb.append("TravelPal" + order_sn);
			sb.append("\"&body=\"");
			sb.append("TravelPal" + order_sn);
			sb.append("\"&total_fee=\"");
			sb.append(real_amount);
			try {
				// Both URLs are URL-encoded with UTF-8, which every Java platform supports, so the
				// catch does not fire.
				sb.append("\"&notify_url=\"");
				sb.append(URLEncoder.encode("https://www.travelpal.example/book/purchase-alipay-app-notify", "UTF-8"));
				sb.append("\"&service=\"mobile.securitypay.pay");
				sb.append("\"&_input_charset=\"UTF-8");
				sb.append("\"&return_url=\"");
				sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append("\"&payment_type=\"1");
			sb.append("\"&seller_id=\"");
			sb.append("payment@travelpal.example");
			sb.append("\"&it_b_pay=\"1m");
			// Closes the quote opened for the last value.
			sb.append("\"");
			newOrderInfo = new String(sb);
		}
		return newOrderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Not part of the signed string; _pay appends it after the signature.
		return "sign_type=\"RSA\"";
	}
}
