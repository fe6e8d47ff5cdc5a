package cn.cydalin.client.ui.utils;

import android.view.View;

/**                    
 * @Description: 控件显示状态工具类
 *
 */
public class VisibilityUtils {
	
	
	/**
	 * Null views are ignored, so callers may pass views that are absent from a layout.
	 */
	public static void visible(View view){
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public static void gone(View view){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	public static void invisible(View view){
		if(view != null){
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**                    
	 * @Description: 显示进度
	 * @param listView
	 * @param loading
	 * @param prompt
	 * @return void
	 */
	public static void showLoading(View listView, View loading, View prompt) {
			// Each show method leaves exactly one of the three views visible. The others are GONE,
			// so they take no layout space.
			visible(loading);
			gone(listView);
			gone(prompt);
	}
	
	
	/**                    
	 * @Description: 显示listView
	 * @param listView
	 * @param loading
	 * @param prompt
	 * @return void
	 */
	public static void showListView(View listView, View loading, View prompt) {
			visible(listView);
			gone(loading);
			gone(prompt);
	}
	
	/**                    
	 * @Description: 显示空白提示信息
	 * @param listView
	 * @param loading
	 * @param prompt
	 * @return void
	 */
	public static void showPrompt(View listView, View loading, View prompt) {
			visible(prompt);
			gone(listView);
			gone(loading);
	}

}
