// Stand-in for the Tencent XG push SDK (not served by any registry reached here). registerPush makes this
// device's token (a random id kept in the preferences "xg_push", so it stays the same across starts) and
// answers with it: callback.onSuccess(token, 0) on the main looper, and, as the SDK does, a FEEDBACK broadcast
// of type "register" to the app's push receiver (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		final Context appContext = context.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String saved = prefs.getString("token", null);
		if (saved == null) {
			saved = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", saved).commit();
		}
		final String token = saved;
		// onFail is never called here, whereas the SDK calls it when registration fails, so a
		// host's failure path is never reached.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token, 0);
				}
				Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
				intent.setPackage(appContext.getPackageName());
				intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
				intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
				intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
				appContext.sendBroadcast(intent);
			}
		});
	}
}
