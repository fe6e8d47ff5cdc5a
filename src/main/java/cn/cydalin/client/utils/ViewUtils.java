package cn.cydalin.client.utils;

import android.content.Context;

public class ViewUtils {

	/**
	 * dip转px, rounded.
	 */
	public static int dipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
