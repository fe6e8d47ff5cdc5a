/*
 * Submits a complaint about one order. The Intent gives order_sn and an optional serialized order.
 * The review layout is reused with its grade row hidden, and the typed text goes to
 * OrderTask.complaint. A ret of "0" clears the order's complain and confirm flags, shows a toast
 * and closes the screen; any other ret shows the server's message and keeps the text for another
 * try.
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ResourceUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import org.apache.http.Header;

public class ComplainActivity extends BaseSubordinateActivity {

	private View view;

	private EditText commentContent;

	BookingOrders listOrder;
	private String order_sn;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_comment);
		view = findViewById(android.R.id.content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the Intent is re-read and the listeners are attached again
		// whenever the screen comes back.
		initCurrentWidget();
	}

	/**
	 * 
	 * @Title: initCurrentWidget
	 * @Description: 初始化当前Activity控件
	 */
	private void initCurrentWidget() {

		order_sn = getIntent().getStringExtra("order_sn");

		Serializable order = getIntent().getSerializableExtra("bookingOrders");
		if (order != null) {
			listOrder = (BookingOrders) order;
		}

		progressDialog = CustomProgressDialog
				.createDialog(ComplainActivity.this);

		// -----------------------等级控件----------------------------
		view.findViewById(R.id.llyt_grade).setVisibility(View.GONE);
		VisibilityUtils.gone(findViewById(R.id.llyt_grade));

		commentContent = (EditText) findViewById(R.id.ed_comment_content);

		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.btn_enter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check is on untrimmed text, so input made only of spaces passes and
						// is sent.
						if (commentContent.getText().toString().equals("")) {
							ToastUtils.show(ComplainActivity.this,
									"请，请先写点内容吧！");

						} else {
							complain(ComplainActivity.this);
						}
					}
				});

	}

	/**
	 * 调用REST投诉
	 * 
	 * @param context
	 */
	private void complain(Context context) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// The text is sent exactly as typed, untrimmed, with "" appended.
		OrderTask.complaint(mAppHttpContext, order_sn,
				commentContent.getText().toString() + "",
				new CommonResponseHandler() {

					@Override
					public void onStart() {
						// The dialog is started with an empty message and closed in both onSuccess
						// and onFailure.
						ProgressDialogUtils.startProgressDialog(
								progressDialog, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {

						if (response != null) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");

							if (ret.equals("0")) {
								if (listOrder != null) {
									// Both flags are cleared only when the order came with the
									// Intent.
									listOrder.setBtn_complain(false);
									listOrder.setBtn_confirm(false);
								}

								ToastUtils.show(ComplainActivity.this,
										"投诉提交成功，请耐心等待客服处理！");
								ComplainActivity.this.finish();
							} else {
								ToastUtils.show(ComplainActivity.this, msg);
							}
						} else {
							ToastUtils.show(ComplainActivity.this,
									"网络错误，请稍后再试！");

						}
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
						ToastUtils.show(ComplainActivity.this, "网络错误，请稍后再试！");

					}
				});
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_complain);
	}

}
