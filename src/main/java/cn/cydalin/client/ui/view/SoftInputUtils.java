/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 
 * @Description: 软键盘工具类
 *
 */
public class SoftInputUtils {

	/**
	 * 设置软键盘输入状态
	 * @param context
	 * @param view
	 * @param isShow
	 */
	public static void setSoftInput(Context context, View view, boolean isShow) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} else {
			// Hiding needs the view's window token, so the view must be attached to a window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
}
