// Stand-in for the Umeng update SDK (not served by any registry reached here; its update service is
// discontinued): a check answers "no update" to the listener, asynchronously on the main looper like a real
// check, so a listener set right after update() still gets the answer.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The SDK's status code for "no update" (UpdateStatus.No). */
	static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/**
	 * Queries no server and never prompts, unlike Umeng, which checks for updates online.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	/** Nothing here is configurable, so there is nothing to reset. */
	public static void setDefault() {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}
}
