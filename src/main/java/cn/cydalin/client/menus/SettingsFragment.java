package cn.cydalin.client.menus;

import android.content.Intent;
import android.view.View;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.BaseMenuActivity;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.SettingAuthActivity;
import cn.cydalin.client.activity.SettingCurrencyActivity;
import cn.cydalin.client.activity.SettingPersonalInfoActivity;
import cn.cydalin.client.activity.SettingWebViewActivity;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.http.Header;

/**
 * 设置：个人资料、认证、币种、修改密码、网页（政策、条款、帮助、反馈、关于）、退出登录
 */
public class SettingsFragment extends AbsBaseMenuFragment {

	/** 登录后才显示的行 */
	private static final int[] LOGIN_ROWS = { R.id.rlly_base_data, R.id.rlly_base_data_line,
			R.id.rlly_authentication, R.id.rlly_authentication_line, R.id.rlly_update_pwd,
			R.id.rlly_update_pwd_line, R.id.rlly_logout, R.id.rlly_logout_line };

	private static final int[] ROWS = { R.id.rlly_base_data, R.id.rlly_authentication, R.id.rlly_currency,
			R.id.rlly_update_pwd, R.id.rlly_policy, R.id.rlly_serviceterms, R.id.rlly_help,
			R.id.rlly_feedback, R.id.rlly_about, R.id.rlly_logout };

	@Override
	protected int getLayoutId() {
		return R.layout.setting;
	}

	@Override
	protected void init() {
		setTitleName(R.string.sidemenu_setting);
		showLoginRows();
	}

	@Override
	protected void setListener() {
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void showLoginRows() {
		for (int id : LOGIN_ROWS) {
			findViewById(id).setVisibility(GlobalParams.isLogin ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlly_base_data:
			ActivityUtils.startActivity(SettingPersonalInfoActivity.class, getActivity());
			break;
		case R.id.rlly_authentication:
			ActivityUtils.startActivity(SettingAuthActivity.class, getActivity());
			break;
		case R.id.rlly_currency:
			ActivityUtils.startActivity(SettingCurrencyActivity.class, getActivity());
			break;
		case R.id.rlly_update_pwd:
			openWebView("Password");
			break;
		case R.id.rlly_policy:
			openWebView("PrivacyPolicy");
			break;
		case R.id.rlly_serviceterms:
			openWebView("TermsOfService");
			break;
		case R.id.rlly_help:
			openWebView("Help");
			break;
		case R.id.rlly_feedback:
			openWebView("FeedBack");
			break;
		case R.id.rlly_about:
			openWebView("AboutCydaLin");
			break;
		case R.id.rlly_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void openWebView(String type) {
		Intent intent = new Intent(getActivity(), SettingWebViewActivity.class);
		intent.putExtra("extra", type);
		ActivityUtils.startActivity(intent, getActivity());
	}

	/**
	 * 退出登录：保存的账号标记为主动退出（下次启动不自动登录），清空登录状态，通知服务器，菜单头部回到未登录
	 */
	private void logout() {
		AppAccountDao appAccountDao = AppAccount.getAppAccountsDao(mAppContext);
		List<AppAccount> list = appAccountDao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list();
		for (AppAccount item : list) {
			item.setCustom_logout(1);
			appAccountDao.update(item);
		}

		GlobalParams.isLogin = false;
		GlobalParams.cydalin_sn = null;
		GlobalParams.account_firstname = null;
		GlobalParams.account_picture = null;
		GlobalParams.account_is_guide = false;

		AccountTask.logout((CydalinApplication) CydalinApplication.context, new CommonResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});

		((BaseMenuActivity) getActivity()).rebuildHeader();
		showLoginRows();
		ToastUtils.show(mAppContext, "已退出登录");
	}
}
