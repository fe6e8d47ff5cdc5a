/*
 * Lets the user replace the account email: the caller starts it with lauchForResult, passing a
 * title and the current email, which onCreate puts into both email fields. The confirm button runs
 * confirmInput, which trims the three fields, checks them in checkSumbitInfo and only then sends
 * email and password through AccountTask.changeEmail. The field property holds the saved email;
 * the back arrow, the system back key and a successful change all return it to the caller under
 * the extra "return" with RESULT_OK. The cancel button finishes without setting a result.
 */
package cn.cydalin.client.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.ui.view.SoftInputUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 修改邮箱
 */
public class SetEmailActivity extends BaseSubordinateActivity implements
		OnClickListener {

	private static final String TAG = "ModifyEmailActivity";
	private EditText et_email;// 输入的新邮箱
	private EditText et_confirm_email;// 确认的新邮箱
	private EditText et_input_pwd;// 输入账号对应的原密码
	private Button btn_confirm;// 确定按钮
	private Button btn_cancle;// 取消按钮

	private View view;

	protected Context mContext;

	private String property;
	private static String titleKey = "titleKey";
	private static String propertyKey = "propertyKey";

	/**
	 * The title and the current email travel as extras under titleKey and propertyKey;
	 * setTitleName and onCreate read them back, and the caller's requestCode comes back with the
	 * result.
	 */
	public static void lauchForResult(Activity act, String title,
			String userProperty, int requestCode) {
		Intent i = new Intent(act, SetEmailActivity.class);
		i.putExtra(titleKey, title);
		i.putExtra(propertyKey, userProperty);
		act.startActivityForResult(i, requestCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, or its findViewById calls would find no views.
		setContentView(R.layout.setting_edit_email);
		mContext = getApplicationContext();

		initView();

		// Both fields start with the saved email, so submitting them unchanged passes the match
		// check and is stopped later by the same-email check.
		property = getIntent().getStringExtra(propertyKey);
		et_email.setText(property);
		et_confirm_email.setText(property);

		setListener();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the listener is replaced each time the activity becomes visible. It
		// returns the saved email (property) with RESULT_OK, never unsubmitted field text.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("return", property);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

	}

	/**
	 * Returns the content root captured in initView, so it stays null until initView has run.
	 */
	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return getIntent().getStringExtra(titleKey);
	}

	private void initView() {
		view = this.findViewById(android.R.id.content);
		et_email = (EditText) findViewById(R.id.et_email); // 输入的新邮箱
		et_confirm_email = (EditText) findViewById(R.id.et_confirm_email);// 确认的新邮箱
		et_input_pwd = (EditText) findViewById(R.id.et_input_pwd);// 输入账号对应的原密码
		btn_confirm = (Button) findViewById(R.id.btn_confirm);// 确定按钮
		btn_cancle = (Button) findViewById(R.id.btn_cancle);// 取消按钮

	}

	private void setListener() {
		btn_confirm.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	/**
	 * Same result as the title-bar back arrow: the saved email rather than the field text, with
	 * RESULT_OK even when nothing changed.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("return", property);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * 修改邮箱
	 */
	private void confirmInput() {
		Logger.i(TAG, "confirmInput");
		// Trimming keeps surrounding spaces out of both validation and the request.
		String email = et_email.getText().toString().trim();
		String confirmEmail = et_confirm_email.getText().toString().trim();
		String psw = et_input_pwd.getText().toString().trim();

		Logger.i(TAG, "confirmInput :" + email);
		Logger.i(TAG, "confirmInput :" + confirmEmail);
		Logger.i(TAG, "confirmInput :******");
		if (checkSumbitInfo(email, confirmEmail, psw)) {
			submitModify(email, psw);
		}
	}

	private boolean checkSumbitInfo(String email, String confirmEmail,
			String psw) {
		boolean result = false;
		// 验证邮箱
		if (!email.equals(confirmEmail)) {
			ToastUtils.show(mContext, "两次输入的邮箱不一至");

		} else if (TextUtils.isEmpty(email) || !isEmailFormat(email)) {
			ToastUtils.show(mContext, "请填写正确的邮箱");
		} else if (TextUtils.isEmpty(psw)) {
			ToastUtils.show(mContext, "请输入密码");
		} else if (!TextUtils.isEmpty(property) && property.equals(email)) {
			ToastUtils.show(mContext, "与原邮箱相同");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 判断邮箱格式
	 * 
	 * @param emailString
	 *            要判断的邮箱
	 */
	private boolean isEmailFormat(String emailString) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(emailString);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard for every click before acting on it.
		SoftInputUtils.setSoftInput(mContext, btn_confirm, false);
		switch (v.getId()) {
		case R.id.btn_confirm:
			// 确定按钮
			confirmInput();
			break;

		case R.id.btn_cancle:
			// 取消按钮
			finish();
			break;

		default:
			break;
		}

	}

	private void submitModify(String email, String pwd) {
		Logger.i(TAG, "submitModify url:");
		Logger.i(TAG, "email_new:" + email);
		Logger.i(TAG, "pwd      :******");
		// The request uses the application-wide context rather than this activity.
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.changeEmail(mAppHttpContext, email, pwd,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						// "0" in ret means success; any other value shows the server's msg and
						// keeps the screen open for another try.
						if ("0".equals(response.getString("ret"))) {
							ToastUtils.show(getApplicationContext(),
									"修改成功,请到登录请新邮进行激活");
							// The submitted email is now the saved one and goes back to the caller.
							property = email;
							setResult(Activity.RESULT_OK, new Intent().putExtra("return", property));
							finish();
						} else {
							ToastUtils.show(getApplicationContext(), "修改失败:"
									+ response.getString("msg"));
						}
					}

					// A failed request shows nothing and leaves the screen open.
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {

					};

				});
	}

}
