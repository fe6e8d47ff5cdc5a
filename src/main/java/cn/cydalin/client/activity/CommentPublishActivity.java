/*
 * Lets the user write a review for one order and submit it. The Intent supplies commentType,
 * order_sn and an optional serialized order. commentType 1 shows the rating row and sends the
 * rating along with the text. Any other value sends the text alone through reviewTraveller. A ret
 * of "0" clears the order's review flag, shows a toast and finishes; any other ret keeps the
 * screen open and shows the server's message.
 */
package cn.cydalin.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import org.apache.http.Header;

public class CommentPublishActivity extends BaseSubordinateActivity {

	// --------------------变量区--------------------------
	static final int GUEST_TYPE = 1;
	static final int EXPERT_TYPE = 2;

	/**
	 * Read from the extra "commentType" with a default of 0. Since 0 matches neither constant, the
	 * grade row keeps its layout visibility and submission takes the reviewTraveller branch.
	 */
	private int COMMENT_TYPE;

	private View view;

	private RatingBar rtb_grade;
	private EditText commentContent;

	/**
	 * Set only when the Intent carries a bookingOrders extra; otherwise it is null, which the
	 * success path checks for.
	 */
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
		// each time the screen returns to the foreground.
		initCurrentWidget();
	}

	/**
	 * 
	 * @Title: initCurrentWidget
	 * @Description: 初始化当前Activity控件
	 */
	private void initCurrentWidget() {

		COMMENT_TYPE = getIntent().getIntExtra("commentType", 0);
		order_sn = getIntent().getStringExtra("order_sn");

		Serializable order = getIntent().getSerializableExtra(
				"bookingOrders");
		if (order != null) {
			listOrder = (BookingOrders) order;
		}

		progressDialog = CustomProgressDialog
				.createDialog(CommentPublishActivity.this);

		// -----------------------等级控件----------------------------
		final View llyt_grade = view.findViewById(R.id.llyt_grade);
		rtb_grade = (RatingBar) view.findViewById(R.id.rtb_grade);
		if (COMMENT_TYPE == GUEST_TYPE) {// 发布专家评价,显示等级
			llyt_grade.setVisibility(View.VISIBLE);
		} else if (COMMENT_TYPE == EXPERT_TYPE) {// 发布游客评价,隐藏等级
			llyt_grade.setVisibility(View.GONE);
		}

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
						// Compares the untrimmed text with "", so input made only of spaces passes
						// and is submitted.
						if (commentContent.getText().toString().equals("")) {
							ToastUtils.show(CommentPublishActivity.this, "评论不能为空");

						} else {
							revicews(CommentPublishActivity.this);
						}
					}
				});

	}

	/**
	 * 调用REST发布评论
	 * 
	 * @param context
	 */
	private void revicews(Context context) {
		// The progress dialog opens in onStart and is closed on both outcomes; on success it is
		// closed after the toast and the finish call.
		CommonResponseHandler responseHandler = new CommonResponseHandler() {

			@Override
			public void onStart() {
				ProgressDialogUtils.startProgressDialog(progressDialog,
						"正在提交...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				if (response != null) {
					String ret = response.getString("ret");
					String msg = response.getString("msg");

					if (ret.equals("0")) {
						if (listOrder != null) {
							listOrder.setBtn_review(false);
						}

						ToastUtils.show(CommentPublishActivity.this, "评论发布成功！");
						CommentPublishActivity.this.finish();
					} else {
						ToastUtils.show(CommentPublishActivity.this,msg);
					}
				} else {
					ToastUtils.show(CommentPublishActivity.this, "网络错误，请稍后再试！");

				}
				
				ProgressDialogUtils.stopProgressDialog(progressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				ProgressDialogUtils.stopProgressDialog(progressDialog);
				ToastUtils.show(CommentPublishActivity.this, "网络错误，请稍后再试！");
			}
		};
		
    	CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		
		// The rating goes out as text, for example a rating of 4.0 is sent as "4.0". Type 2 and
		// the default 0 both go to reviewTraveller.
		if (COMMENT_TYPE == GUEST_TYPE) {
			OrderTask.reviewGuide(mAppHttpContext, order_sn,
					rtb_grade.getRating() + "",
					commentContent.getText().toString() + "",responseHandler);
		} else {
			OrderTask.reviewTraveller(mAppHttpContext, order_sn,
					commentContent.getText().toString() + "",responseHandler);
		}
	}

	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return "写评价";
	}

}
