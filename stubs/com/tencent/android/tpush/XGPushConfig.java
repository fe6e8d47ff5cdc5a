// Stand-in for the Tencent XG push SDK's config (not served by any registry reached here): no-op.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Turns on no debug logging, unlike the SDK's switch.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
