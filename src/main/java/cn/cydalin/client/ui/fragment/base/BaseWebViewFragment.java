/*
 * Supplies a fragment whose whole view is a WebView created in onCreateView; getWebView() returns
 * it, and returns null until the view has been created.
 */
package cn.cydalin.client.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 网页Fragment基类：整个页面是一个WebView，返回键可用getWebView()回退网页。
 */
public class BaseWebViewFragment extends Fragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		return mWebView;
	}

	public WebView getWebView() {
		return mWebView;
	}
}
