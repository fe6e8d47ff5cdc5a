/*
 * Signs in with a phone number and a code sent to it, in two stages switched by isRegister. While
 * isRegister is true, next checks the number with isMobile and calls sendCode. On a success reply
 * the phone entry is hidden, the code field is shown, a 60-second countdown starts and isRegister
 * becomes false. After that, next sends the entered code with the saved phoneNum through login; on
 * ret "0", getLoginUserInfo stores the profile via CydalinApplication.afterLogin and opens
 * MenuActivity. The countdown state is static and shared by every instance; a repeating background
 * task drives it by posting to timerhandler.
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
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LoginDynamicActivity extends Activity {
	private EditText et_username;
	private LinearLayout phone_layout;
	private View fl_consum_number;
	private EditText et_consume;
	private TextView tv_forgetButton;
	private TextView tv_loginButton;
	private Context mAppContext;
	private String phoneNum;
	private CustomProgressDialog progressDialog = null;
	/**
	 * True means the next tap on next requests a code. It turns false only after a code has been
	 * sent successfully and is never set back.
	 */
	private boolean isRegister = true;
	/**
	 * Static so timerhandler can reach it. It is set in initView and nulled in onDestroy only if
	 * it still belongs to the closing page, so a newer instance's view is kept.
	 */
	private static TextView timer;
	private static boolean timerFlag = false;
	private static boolean timerLoaded = false;
	/**
	 * The repeating one-second task; timerLoaded guards it so only one runs at a time across
	 * instances.
	 */
	private static ScheduledFuture<?> timerTask;
	/**
	 * Seconds left. Each tick shows the value, then decrements it: starting at 60 the label reads
	 * 60, 59 … 1, and the tick after count reaches 0 shows the resend text.
	 */
	public static int count = 60;
	private static Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks can still arrive after the page has closed, so a null view ends the handling.
			if (timer == null) {
				return; // 页面已关闭
			}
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = getApplicationContext();
		setContentView(R.layout.cydalin_activity_login_dynamic);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭时停止倒计时任务并放开本页的倒计时控件，下次发送验证码时重新启动
		if (timerLoaded) {
			// cancel(false) lets a tick already running finish but stops later ones; resetting
			// timerLoaded lets the next sendCode schedule a new task.
			timerTask.cancel(false);
			timerLoaded = false;
		}
		if (timer == findViewById(R.id.timer)) {
			timer = null;
		}
	}

	private void initView() {
		progressDialog = CustomProgressDialog.createDialog(this);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		et_username = (EditText) findViewById(R.id.et_username);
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
			// 先校验手机号码格式是否正确
			if (isMobile(et_username.getText().toString().trim()) != true) {
				ToastUtils.show(this, "手机号码格式不正确");
			} else {
				sendCode();
			}

		} else {
			String consumeNum = et_consume.getText().toString().trim();
			if (!TextUtils.isEmpty(consumeNum)) {
				login(consumeNum);
			} else {
				ToastUtils.show(this, "请输入手机收到的验证码");
			}
		}
	}

	private void sendCode() {
		// Saved here because login needs the number after the phone entry has been hidden.
		phoneNum = et_username.getText().toString().trim();
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.loginDynamic_GetCode(mAppHttpContext, "+86", phoneNum,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							JSONObject response, String responseString) {
						if (response != null) {
							int ret = response.getIntValue("ret");
							String msg = response.getString("msg");
							// ret is read as an int and compared with the GlobalParams constants;
							// any other value, a null response or a failed request leaves the
							// screen unchanged.
							if (ret == GlobalParams.RESULT_FAILURE) {
								ToastUtils.show(mAppContext, msg);
							} else if (ret == GlobalParams.RESULT_SUCCESS) {
								phone_layout.setVisibility(View.GONE);
								fl_consum_number.setVisibility(View.VISIBLE);
								tv_loginButton.setVisibility(View.GONE);
								tv_forgetButton.setText("动态密码已发送到手机号："+"+86 "+ phoneNum);
								// Reset on every successful send, so a resend restarts the
								// countdown from 60 even when the task is already running.
								count = 60;
								timerFlag = true;
								// The task is scheduled only once; if it is already running,
								// setting timerFlag above is enough to resume the ticks. A first
								// delay of 0 makes the first tick show 60 at once.
								if (!timerLoaded) {
									// 循环执行
									timerTask = DelayedTask.startTaskAtFixedRate(0, 1,
											TimeUnit.SECONDS, new Runnable() {
												@Override
												public void run() {
													// Checking the flag on every run lets the countdown
													// pause without cancelling the task.
													if (timerFlag) {
														timerhandler
																.sendEmptyMessage(0);
													}

												}
											});
									timerLoaded = true;
								}
								isRegister = false;
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers, Throwable throwable,
							JSONObject errorResponse, String responseString) {
					}
				});
	}

	/**
	 * 开始登陆动作
	 * 
	 * @param mobileVerifyCode
	 */
	private void login(String mobileVerifyCode) {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.loginDynamic(mAppHttpContext, phoneNum, mobileVerifyCode,
				new CommonResponseHandler() {
					@Override
					public void onStart() {
						ProgressDialogUtils.startProgressDialog(progressDialog, "正登陆中...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (response != null) {
							// 登录成功也会进行相应的处理。
							String ret = response.getString("ret");
							if ("0".equals(ret)) {
								// The profile fetch runs only after a ret "0" reply; any other ret
								// shows the server's msg.
								getLoginUserInfo();
							} else {
								String msg = response.getString("msg");
								ToastUtils.show(LoginDynamicActivity.this, msg);
							}
						} else {
							ToastUtils.show(LoginDynamicActivity.this, "网络错误！");
						}
						// Closes the dialog whatever the outcome; the profile request's callbacks
						// close it again.
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}
				});

	}

	/**
	 * 获得登陆用户信息并保存到缓存中。
	 * 
	 */
	private void getLoginUserInfo() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.userShow(mAppHttpContext, null,
				"cydalin_sn,picture,firstname,is_guide",
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (response != null
								&& response.getString("ret").equals("0")) {
							String cydalin_sn = response
									.getString("cydalin_sn");
							String account_firstname = response
									.getString("firstname");
							String account_picture = response
									.getString("picture");
							Boolean account_is_guide = response
									.getBoolean("is_guide");
							// 存储登录成功后会话需要保存的内容。
							CydalinApplication.afterLogin(cydalin_sn,
									account_firstname, account_picture,
									account_is_guide);
							ActivityUtils.startAnotherActivity(
									LoginDynamicActivity.this,
									"cn.cydalin.client.MenuActivity");
							LoginDynamicActivity.this.finish();
						} else {
							ToastUtils.show(LoginDynamicActivity.this, "请求超时");
						}
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(LoginDynamicActivity.this, "请求超时");
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}
				});

	}

	public void onCommonLogin(View v) {
		ActivityUtils.startActivity(LoginActivity.class, this);
	}

	public void onRegister(View v) {
		ActivityUtils.startActivity(RegisterActivity.class, this);
	}

	/**
	 * 校验手机号码是否合法
	 * 
	 * @return
	 */
	public static boolean isMobile(String str) {
		// Accepts exactly 11 digits, starting with 1 and followed by a digit from 3 to 9.
		// "13812345678" matches; "12812345678" fails on its second digit, and a 10-digit number
		// fails on length.
		Pattern pt = Pattern.compile("^[1][3-9][0-9]{9}$");
		return pt.matcher(str).matches();
	}

	public void reSend(View v) {
		// Acts only once the countdown has reached 0; earlier taps do nothing.
		if (count == 0) {
			count = 60;
			timerFlag = true;
			sendCode();
		}
	}
}
