/*
 * Splash screen that turns on analytics, update checking and push registration, then tries to
 * restore a session before moving on. initLogin gets an access token if none is stored, and
 * autoLogin then logs in with the stored account that has the highest Id and loads that user's
 * profile. A 1.5-second timer and the login callbacks both call enterNext, so whichever path
 * reaches it first decides when the screen leaves. The isEnter flag stops any later call from
 * launching a second screen.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.TokenTask;

import cn.cydalin.client.MainActivity;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.utils.DeviceUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.PreferencesUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;

public class SplashActivity extends Activity {
	private String TAG = "SplashActivity";
	/**
	 * Set by the first enterNext call, so the timer and the login callbacks cannot both start a
	 * new screen.
	 */
	private boolean isEnter = false;

	public Context mAppContext;
	private AppAccountDao appAccountDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = this.getApplicationContext();
		setContentView(R.layout.splash_layout);
		init();
		Logger.i(TAG, "device id:" + DeviceUtils.getDeviceId(mAppContext));
	}

	/**
	 * 初始化
	 */
	private void init() {
		Logger.setLogState(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(mAppContext);
		checkAppUpdate();// 检测更新
		initXG_push();// 推送通知

		initLogin();
		delayEnterHome();// 启动界面停留1.5秒后自动进入其他界面
	}

	/**
	 * 检查更新
	 */
	private void checkAppUpdate() {
		UpdateConfig.setDebug(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDefault();
		// The listener only logs the result of the update check; it has no effect on navigation.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
				Logger.i(TAG, "UmengUpdateAgent statusCode:" + statusCode);
				if (updateInfo != null) {
					Logger.i(TAG, "UmengUpdateAgent target_size:" + updateInfo.target_size);
					Logger.i(TAG, "UmengUpdateAgent version:" + updateInfo.version);
				}
			}
		});
	}

	/**
	 * 初始化信鸽推送
	 */
	public void initXG_push() {
		XGPushConfig.enableDebug(this, true);

		// The registration result is only logged, and startup goes on whether it succeeds or
		// fails.
		XGPushManager.registerPush(mAppContext, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Logger.d(TAG, "注册成功，设备token为：" + data);

			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Logger.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}

	/**
	 * 延迟1.5秒进入程序
	 */
	private void delayEnterHome() {
		// Created on the main thread during onCreate, so handleMessage, and with it enterNext,
		// runs on the UI thread even though the wait happens on a worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				enterNext();
			}
		};
		// 延迟1.5秒进入
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sent even when the sleep is interrupted, so the timer path always reaches
				// enterNext.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initLogin() {
		final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		String access_token = mAppHttpContext.getAccessToken();

		// With no stored token, one is requested first; autoLogin runs only after a non-blank
		// token has been saved.
		if (TextUtils.isEmpty(access_token)) {
			TokenTask.asyncAcquireToken(mAppHttpContext, new CommonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					if (response != null) {
						String access_token = response.getString("access_token");
						// A missing or blank token is neither saved nor used to log in; the timer
						// then moves the user on.
						if (access_token != null && !access_token.trim().equals("")) {
							mAppHttpContext.saveAccessToken(access_token);
							autoLogin();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
						String responseString) {
					// If getting the token fails, login is skipped and the screen leaves at once
					// instead of waiting for the timer.
					enterNext();
				}
			});
		} else {
			this.autoLogin();
		}
	}

	private void autoLogin() {
		appAccountDao = AppAccount.getAppAccountsDao(CydalinApplication.context);
		String username = "";
		String password = "";
		Boolean custom_logout = false;

		QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
		// Fetches at most one row: the account with the highest Id, counting only Ids of 0 or
		// more.
		List<AppAccount> list = qb.where(AppAccountDao.Properties.Id.ge(0)).orderDesc(AppAccountDao.Properties.Id)
				.limit(1).list();

		// Because of limit(1) the loop runs at most once; an empty table leaves the username and
		// password empty, which blocks login.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				AppAccount item = list.get(i);
				username = item.getUserName();
				password = item.getPassword();
				custom_logout = item.getCustom_logout() == 1;
			}
		}

		// Login is tried only when custom_logout is not 1 and both credentials are non-empty;
		// otherwise no request is made and the timer handles navigation.
		boolean isLogin = !custom_logout && !username.isEmpty() && !password.isEmpty();

		if (isLogin) {
			final CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
			AccountTask.login(mAppHttpContext, username.trim(), password.trim(), new CommonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					// Success is signalled by ret equal to "0"; any other value does nothing here,
					// leaving navigation to the timer.
					if (response != null && "0".equals(response.getString("ret"))) {
						// These profile fields are requested after login and passed on to
						// afterLogin.
						final String fields = "cydalin_sn,picture,firstname,is_guide";
						AccountTask.userShow(mAppHttpContext, "", fields, new CommonResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response,
									String responseString) {
								String ret = response.getString("ret");
								if (ret.equals("0")) {
									String cydalin_sn = response.getString("cydalin_sn");
									String account_firstname = response.getString("firstname");
									String account_picture = response.getString("picture");
									Boolean account_is_guide = response.getBoolean("is_guide");
									// Called before enterNext so the profile is handed to the
									// application before the next screen is launched.
									CydalinApplication.afterLogin(cydalin_sn, account_firstname, account_picture,
											account_is_guide);
									enterNext();
								}
							}

							// A failed profile request does nothing; the timer still moves the
							// user on.
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable,
									JSONObject errorResponse, String responseString) {
							}
						});
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
						String responseString) {
					// If login fails, the screen leaves at once instead of waiting for the timer.
					enterNext();
				}
			});
		}
	}

	/**
	 * 进入首页
	 */
	private void enterNext() {
		if (!isEnter) {
			// When this flag reads false, the guide screen is launched and the flag is stored as
			// true, so later starts go straight to MainActivity.
			boolean notFirstStart = PreferencesUtils.getBoolean(mAppContext, "notfirstStart");
			// 登录引导页
			if (notFirstStart) {
				MainActivity.lanuch(this, MainActivity.class);
			} else {
				GuideActivtiy.lanuch(this, GuideActivtiy.class);
				// 引导页是否已经显示过
				PreferencesUtils.putBoolean(mAppContext, "notfirstStart", true);
			}
			// Finishes the splash screen so Back does not return to it.
			finish();
		}
		// Set outside the check, so it stays true on every call after the first.
		isEnter = true;
	}
}
