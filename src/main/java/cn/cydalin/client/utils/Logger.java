/*
 * Filters Android log calls through one shared static threshold. Each method writes only when
 * LOG_LEVEL is strictly above its own level constant, and setLogState switches between logging
 * everything and logging errors only.
 */
package cn.cydalin.client.utils;

import android.util.Log;

public class Logger {

	public static final int ERROR = 1;

	public static final int WARN = 2;

	public static final int INFO = 3;

	public static final int DEBUG = 4;

	public static final int VERBOSE = 5;

	/**
	 * The default of 6 is above VERBOSE (5), so every call logs. After setLogState(false) the
	 * level is 2, so only e passes, since 2 > ERROR but not > WARN.
	 */
	public static int LOG_LEVEL = 6;

	public static void v(String tag, String msg) {

		if (LOG_LEVEL > VERBOSE) {
			Log.v(tag, "" + msg);
		}

	}

	public static void d(String tag, String msg) {

		if (LOG_LEVEL > DEBUG) {
			Log.d(tag, "" + msg);
		}

	}

	public static void i(String tag, String msg) {

		if (LOG_LEVEL > INFO) {
			Log.i(tag, "" + msg);
		}

	}

	public static void w(String tag, String msg) {

		if (LOG_LEVEL > WARN) {
			Log.w(tag, "" + msg);
		}

	}

	public static void e(String tag, String msg) {

		if (LOG_LEVEL > ERROR) {
			Log.e(tag, "" + msg);
		}

	}

	public static void setLogState(boolean s){

		if (s) {
			LOG_LEVEL = 6;
			Log.e("Logger", "调试模式");
		} else {
			LOG_LEVEL = 2;
			Log.e("Logger", "只打印错误");
		}
	}

}
