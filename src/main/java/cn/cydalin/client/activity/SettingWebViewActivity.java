/*
 * Shows a settings-related web page chosen by the string passed as the intent's "extra" value.
 * getType reads that value once and caches it. setTitleName and getURL then map the same set of
 * keys to a page title and a page address for the base web-view activity.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;

import cn.cydalin.client.activity.base.BaseWebViewActivity;

public class SettingWebViewActivity extends BaseWebViewActivity {
	/**
	 * Starts empty so getType knows the intent has not been read yet; after the first read the
	 * cached key is reused.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private String getType() {
		// Only reads the intent while the cached key is still empty, so both setTitleName and
		// getURL see the same key.
		if (type.isEmpty()) {
			type = getIntent().getStringExtra("extra");
		}
		return type;
	}

	@Override
	public String setTitleName() {
		String type = getType();

		String ret = "";
		// A key that matches none of the branches falls through and gives an empty title.
		if (type.equals("Verification")) {
			ret = "我的认证";
		} else if (type.equals("Password")) {
			ret = "修改密码";
		} else if (type.equals("PrivacyPolicy")) {
			ret = "隐私政策";
		} else if (type.equals("TermsOfService")) {
			ret = "服务条款";
		} else if (type.equals("FeedBack")) {
			ret = "建议与反馈";
		} else if (type.equals("Help")) {
			ret = "帮助中心";
		} else if (type.equals("AboutCydaLin")) {
			ret = "关于同游网";
		}
		return ret;
	}

	@Override
	public String getURL() {
		String type = getType();
		String url = "";

		// The keys here must match those in setTitleName; a key that matches none of them returns
		// an empty URL.
		if (type.equals("Verification")) {
			url = "https://app.tourmate.example/verifications";
		} else if (type.equals("Password")) {
			url = "https://app.tourmate.example/account/password";
		} else if (type.equals("PrivacyPolicy")) {
			url = "http://app.tourmate.example/info/privacy-policy";
		} else if (type.equals("TermsOfService")) {
			url = "http://app.tourmate.example/terms-of-service";
		} else if (type.equals("FeedBack")) {
			url = "http://app.tourmate.example/feedback";
		} else if (type.equals("Help")) {
			url = "http://app.tourmate.example/help";
		} else if (type.equals("AboutCydaLin")) {
			url = "http://app.tourmate.example/info/about";
		}
		return url;
	}
}
