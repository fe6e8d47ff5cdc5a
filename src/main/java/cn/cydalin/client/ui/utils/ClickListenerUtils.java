/*
 * Builds reusable View.OnClickListener objects for two common actions: opening another Activity
 * class through ActivityUtils and finishing the given Activity.
 */
package cn.cydalin.client.ui.utils;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.cydalin.client.utils.ActivityUtils;

/**
 * 
 *封装常用的重复功能
 */
public class ClickListenerUtils {
	
	/**
	 * 跳转Activity
	 * @param cls
	 * @param activity
	 * @return
	 */
	public static OnClickListener setClickListener(final Class<?> cls,final Activity activity) {
		// The listener holds the Activity and target class and starts the target only when the
		// view is clicked.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(cls, activity);
			}
		};
		
	}
	
	/**
	 * 销毁activity
	 * @param activity
	 * @return
	 */
	public static OnClickListener finish(final Activity activity){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				
			}
		};
	}

}
