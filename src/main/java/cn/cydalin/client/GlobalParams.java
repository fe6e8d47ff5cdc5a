/*
 * Holds process-wide static state: the login flag and current account that
 * CydalinApplication.afterLogin sets, the list-loading and result codes, and a DataPersistence
 * created lazily.
 */
package cn.cydalin.client;

import cn.cydalin.client.engine.DataPersistence;

/**
 * 全局参数：登录状态、当前用户、列表加载标记
 */
public class GlobalParams {

	public static final String DB_NAME = "cydalin-db";

	/** 列表加载方式，与ListDataResponseHandler一致 */
	public static final int LISTVIEW_FIRST = 0;
	public static final int LISTVIEW_LOADMORE = 1;
	public static final int LISTVIEW_REFRESH = 2;

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = -1;

	public static boolean isLogin = false;
	public static String cydalin_sn;
	public static String account_firstname;
	public static String account_picture;
	public static boolean account_is_guide = false;

	private static DataPersistence dataPersistence;

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static DataPersistence getDataPersistence() {
		if (dataPersistence == null) {
			dataPersistence = new DataPersistence();
		}
		return dataPersistence;
	}

	/** 当前币种的符号 */
	public static String getAppCurrencySymbol() {
		String currency = ((CydalinApplication) CydalinApplication.context).getAppCurrency();
		// Only "USD" maps to "$". Every other currency, including the CNY default, shows "¥".
		return "USD".equals(currency) ? "$" : "¥";
	}
}
