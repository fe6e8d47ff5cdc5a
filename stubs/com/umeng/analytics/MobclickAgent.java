// Stand-in for the Umeng analytics SDK (not served by any registry reached here): no-op, only the methods the app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Records nothing, unlike Umeng, which collects usage statistics.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
