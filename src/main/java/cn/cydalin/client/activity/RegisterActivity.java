/*
 * Registers a user by phone number in two steps driven by next(). While isRegister is true, next()
 * checks the number format and sends it to registeByPhone; on success the layout switches to code
 * entry, a 60-second countdown starts and isRegister turns false. The next call sends the entered
 * code to registeByPhoneConfirmation. On success it asks userShow for the new account's fields,
 * passes them to CydalinApplication.afterLogin and closes the screen. The countdown is static
 * state: a fixed-rate task posts to timerhandler while timerFlag is true, and the handler writes
 * the remaining seconds into the static timer view.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.engine.DelayedTask;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.LoadingDialog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterActivity extends Activity {
	private View fl_consum_number;
	private EditText et_consume;
	private TextView tv_loginButton, tv_forgetButton;
	private Context mAppContext;
	private String phoneNum;
	private LoadingDialog progressDialog;
	/**
	 * Chooses the step next() runs; it turns false only after a successful registeByPhone, so the
	 * confirmation step always has phoneNum set.
	 */
	private boolean isRegister = true;
	private LinearLayout phone_layout;
	private EditText et_username;
	/**
	 * timer and timerFlag are static, so the handler writes to the TextView of the last-created
	 * instance until that instance is destroyed.
	 */
	private static TextView timer;
	/**
	 * timerFlag gates whether the task posts ticks; timerLoaded records whether the task has been
	 * scheduled.
	 */
	private static boolean timerFlag = false;
	private static boolean timerLoaded =  false;
	private static ScheduledFuture<?> timerTask;
	/**
	 * Seconds left, decremented by each tick; reset to 60 on each successful send, and reSend acts
	 * only once it reaches 0.
	 */
	public static int count = 60;// 计时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = getApplicationContext();
		setContentView(R.layout.cydalin_activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown task is cancelled and this screen's countdown view let go with the screen;
		// the next sendCode starts a new one.
		if (timerLoaded) {
			// false lets a tick already running finish; clearing timerLoaded makes the next
			// sendCode schedule a new task.
			timerTask.cancel(false);
			timerLoaded = false;
		}
		// Only this screen's view is dropped, so a newer instance's countdown view is kept.
		if (timer == findViewById(R.id.timer)) {
			timer = null;
		}
	}

	private static Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer == null) {
				return; // the screen is closed
			}
			// Starting from 60, the first tick shows 60 and leaves 59, and the 60th shows 1 and
			// leaves 0. The 61st shows the resend text and stops further ticks from posting.
			if (count > 0) {
				timer.setText((count--) + "秒 重新发送");
			} else {
				timer.setText("重新发送");
				timerFlag = false;
				timer.setClickable(true);
			}
			super.handleMessage(msg);
		}
	};

	
	private void initView() {
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		et_username = (EditText) findViewById(R.id.et_username);
		// The static timer now points at this instance's view.
		timer = (TextView) findViewById(R.id.timer);
		fl_consum_number = findViewById(R.id.fl_consum_number);
		et_consume = (EditText) findViewById(R.id.et_consume);
		tv_forgetButton = (TextView) findViewById(R.id.forgetButton);
		tv_loginButton = (TextView) findViewById(R.id.loginButton);
		ImageView closeButton = (ImageView) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void next(View view) {
		if (isRegister) {
			if(!isMobile(et_username.getText().toString().trim())){
				ToastUtils.show(this, "手机号码格式不正确");
				return;
			}
			sendCode();
		} else {
			String consumeNum = et_consume.getText().toString().trim();
			if (!TextUtils.isEmpty(consumeNum)) {
				sendConfirmation(consumeNum);
			} else {
				ToastUtils.show(this, "请输入手机收到的验证码");
			}
		}
	}

	private void sendCode() {
		// A new dialog is created for each request and dismissed in both callbacks.
		progressDialog = new LoadingDialog(RegisterActivity.this, "提交中...");
		phoneNum = et_username.getText().toString().trim();
		progressDialog.show();
		// 如果手机号未注册过，会返回code,再调用确认接口。
		CydalinApplication mAppHttpContext = (CydalinApplication)CydalinApplication.context;
		AccountTask.registeByPhone(mAppHttpContext, "is_code", "+86", phoneNum, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				progressDialog.dismiss();
				if (response != null) {
					int ret = response.getIntValue("ret");
					String msg = response.getString("msg");
					// A ret matching neither constant changes nothing apart from the dismissed
					// dialog.
					if (ret == GlobalParams.RESULT_FAILURE) {
						ToastUtils.show(mAppContext, msg);
					} else if (ret == GlobalParams.RESULT_SUCCESS) {
						phone_layout.setVisibility(View.GONE);
						fl_consum_number.setVisibility(View.VISIBLE);
						tv_loginButton.setVisibility(View.GONE);
						tv_forgetButton.setText("密码已发送到手机号：+86 " + phoneNum);
						count = 60;
						timerFlag = true;
						// The fixed-rate task is scheduled once until the screen is destroyed. Later
						// sends reuse it by setting timerFlag.
						if(!timerLoaded){
							// The runnable only posts a message; timerhandler does all view
							// updates.
							timerTask = DelayedTask.startTaskAtFixedRate(0, 1, TimeUnit.SECONDS, new Runnable() {
								
								@Override
								public void run() {
									if (timerFlag)
										timerhandler.sendEmptyMessage(0);
								}
							});
							timerLoaded = true;
						}
						// From here on next() takes the confirmation branch.
						isRegister = false;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				progressDialog.dismiss();
			}
		});
	}

	private void sendConfirmation(String consumeNum) {
		// phoneNum passed isMobile, so it has 11 digits; e.g. 13812345678 gives the name 5678.
		String first_name = phoneNum.substring(phoneNum.length() - 4);
		CydalinApplication mAppHttpContext = (CydalinApplication)CydalinApplication.context;
		AccountTask.registeByPhoneConfirmation(mAppHttpContext, "+86", phoneNum, first_name, consumeNum, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				if (response != null) {
					int ret = response.getIntValue("ret");
					String msg = response.getString("msg");
					if (ret == GlobalParams.RESULT_FAILURE) {
						ToastUtils.show(mAppContext, msg);
					} else if (ret == GlobalParams.RESULT_SUCCESS) {
						CydalinApplication mAppHttpContext = (CydalinApplication)CydalinApplication.context;
						AccountTask.userShow(mAppHttpContext, null, "cydalin_sn,picture,firstname,is_guide", new CommonResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
								if (response != null && response.getString("ret").equals("0")) {
									String cydalin_sn = response.getString("cydalin_sn");
									String account_firstname = response.getString("firstname");
									String account_picture = response.getString("picture");
									Boolean account_is_guide = response.getBoolean("is_guide");

									// The profile fields from userShow are handed to afterLogin.
									CydalinApplication.afterLogin(cydalin_sn, account_firstname, account_picture, account_is_guide);
									ToastUtils.show(RegisterActivity.this, "恭喜您成为旅伴网会员！");
								} else {
									ToastUtils.show(RegisterActivity.this, "请求超时，请通过密码登录！");
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
									String responseString) {
								ToastUtils.show(RegisterActivity.this, "请求超时，请通过密码登录！");
							}
						});
						// finish runs as soon as the profile request is sent, not after its reply,
						// so the reply's toast comes after the screen has begun closing.
						finish();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				// On failure the screen stays on code entry, so the user can press next again.
				ToastUtils.show(mAppContext, "网络错误，稍后再试！");
			}
		});
	}

	public void onLogin(View v) {
		ActivityUtils.startActivity(LoginActivity.class, RegisterActivity.this);
	}
	
	public static boolean isMobile(String phone){    
		// Requires exactly 11 digits, a 1 followed by 3 to 9; e.g. 13812345678 matches,
		// 12812345678 fails on the second digit. The pattern is compiled on each call.
		Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); //验证手机号    
		Matcher m = pattern.matcher(phone);   
		return m.matches();    
	} 
	
	public void reSend(View v){
		// Acts only after the countdown has reached 0; sendCode uses the number still in the
		// hidden field and, on success, resets count and timerFlag again.
		if (count == 0) {
			count = 60;
			timerFlag = true;
			sendCode();
		}
	}
}
