/*
 * Web screen that loads getURL() into a JavaScript-enabled WebView during onCreate.
 */
package cn.cydalin.client.activity.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cydalin.client.R;

/**
 * 二级页面的网页基类：显示getURL()的网页，链接在本页打开。
 */
public abstract class BaseWebViewActivity extends BaseSubordinateActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_webview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// getURL() is called inside onCreate, so a subclass's value must not depend on state that
		// is set later.
		mWebView.loadUrl(getURL());
	}

	/** 要显示的网页地址 */
	public abstract String getURL();

	@Override
	public View setParentView() {
		return findViewById(android.R.id.content);
	}
}
