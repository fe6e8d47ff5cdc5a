/*
 * Signs in with a user name and password and remembers the last account locally. onCreate sets up
 * the fields and fills in the user name from the newest stored AppAccount row. Submitting, by
 * button or by Enter on the password field, calls login, which sends the credentials through
 * AccountTask. When the server answers ret "0", login starts getLoginUserInfo and replaces all
 * stored accounts with the one just used. getLoginUserInfo fetches the profile fields, passes them
 * to CydalinApplication.afterLogin, opens MenuActivity and closes this screen.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;

/**
 * 登陆
 */
public class LoginActivity extends Activity {
	String TAG = "LoginActivity";
	private EditText username;
	private EditText password;
	/**
	 * Static, and set in getUsernameFromDB during onCreate; the login success callback uses it, so
	 * it must be set before login runs.
	 */
	private static AppAccountDao appAccountDao = null;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydalin_activity_login);
		initView();
		getUsernameFromDB();
	}

	private void getUsernameFromDB() {
		appAccountDao = AppAccount
				.getAppAccountsDao(LoginActivity.this);
		QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
		// Orders by Id descending and keeps one row, so the name shown comes from the row with the
		// highest Id; with no rows the field stays empty.
		List<AppAccount> list = qb.where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				AppAccount item = list.get(i);
				username.setText(item.getUserName());
			}
		}
	}

	private void initView() {
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);
		progressDialog = CustomProgressDialog.createDialog(this);
		/**
		 * 通过监听回车按钮提交表单
		 */
		password.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press submits once and not again on
				// key up; returning true consumes the event.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 提交方法
					next(null);
					return true;
				}
				return false;
			}
		});
	}

	public void onRegister(View v) {
		ActivityUtils.startActivity(RegisterActivity.class, this);
	}

	public void onDynamicLogin(View v) {

		ActivityUtils.startActivity(LoginDynamicActivity.class, this);
	}

	/**
	 * sign in
	 */
	private void login() {
		final String username_txt = username.getText().toString().trim();
		String password_txt = password.getText().toString().trim();
		// An empty name or password returns silently, with no request and no message.
		if (TextUtils.isEmpty(username_txt) || TextUtils.isEmpty(password_txt)) {
			return;
		}

		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		AccountTask.login(mAppHttpContext, username_txt, password_txt,
				new CommonResponseHandler() {
					@Override
					public void onStart() {
						ProgressDialogUtils
						.startProgressDialog(progressDialog, "正登陆中...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						if (response != null) {
							// 登录成功也会进行相应的处理。
							String ret = response.getString("ret");
							if ("0".equals(ret)) {
								// Starts the profile request first; the local account rewrite
								// below runs right after it, whether or not that request succeeds.
								getLoginUserInfo();
								QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
								// Deletes every account row (Id >= 0) before inserting, so the
								// table ends with a single row, the one getUsernameFromDB reads
								// next time.
								DeleteQuery<AppAccount> bd = qb.where(AppAccountDao.Properties.Id.ge(0))
										.buildDelete();
								bd.executeDeleteWithoutDetachingEntities();
								AppAccount item = new AppAccount();
								// Reads the fields again rather than reusing the values sent; both
								// are trimmed, so they match unless the fields were edited in the
								// meantime.
								item.setUserName(username.getText().toString()
										.trim());
								item.setPassword(password.getText().toString()
										.trim());
								item.setCustom_logout(0);
								appAccountDao.insert(item);

							} else {
								String msg = response.getString("msg");
								ToastUtils.show(LoginActivity.this, msg);
							}
						} else {
							ToastUtils.show(LoginActivity.this, "网络错误！");
						}
						// Closes the dialog here even on success, while the profile request may
						// still be running; that request's callbacks close it again.
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						// A failed request only closes the dialog; no message is shown.
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * next
	 * 
	 * @param v
	 */
	public void next(View v) {
		login();
	}

	private void getLoginUserInfo() {
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// The comma-separated names match the keys that the success branch reads from the
		// response.
		AccountTask.userShow(mAppHttpContext, null,
				"cydalin_sn,picture,firstname,is_guide",
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i("CydaLin", responseString);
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
							//存储登录成功后会话需要保存的内容。
							CydalinApplication.afterLogin(cydalin_sn,
									account_firstname, account_picture,
									account_is_guide);
							// MenuActivity is started by its class name string, then this screen
							// finishes so Back does not return to the login form.
							ActivityUtils.startAnotherActivity(
									LoginActivity.this,
									"cn.cydalin.client.MenuActivity");
							LoginActivity.this.finish();
						} else {
							ToastUtils.show(LoginActivity.this, "请求超时");
						}
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(LoginActivity.this, "请求超时");
						ProgressDialogUtils.stopProgressDialog(progressDialog);
					}
				});

	}

}
