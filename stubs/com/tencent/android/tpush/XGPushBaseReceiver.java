// Stand-in for the Tencent XG push SDK's receiver base (not served by any registry reached here): turns a
// delivered broadcast into the callbacks an app receiver implements.
//   action ACTION_PUSH_MESSAGE: a pass-through message -> onTextMessage, with the extras
//     EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT (String, JSON), EXTRA_MSG_ID (long).
//   action ACTION_FEEDBACK, by EXTRA_TYPE (String):
//     TYPE_REGISTER             -> onRegisterResult(EXTRA_ERROR_CODE int, EXTRA_TOKEN)
//     TYPE_UNREGISTER           -> onUnregisterResult(EXTRA_ERROR_CODE)
//     TYPE_SET_TAG / TYPE_DELETE_TAG -> onSetTagResult / onDeleteTagResult(EXTRA_ERROR_CODE, EXTRA_TAG_NAME)
//     TYPE_NOTIFICATION_SHOWED  -> onNotifactionShowedResult(EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_CONTENT,
//                                  EXTRA_ACTION_TYPE int, EXTRA_ACTIVITY)
//     TYPE_NOTIFICATION_CLICKED -> onNotifactionClickedResult(the same, plus EXTRA_CUSTOM_CONTENT;
//                                  EXTRA_ACTION_TYPE 0 = opened, 2 = cleared)
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_MSG_ID = "msg_id";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG_NAME = "tag_name";
	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_ACTIVITY = "activity";

	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_UNREGISTER = "unregister";
	public static final String TYPE_SET_TAG = "set_tag";
	public static final String TYPE_DELETE_TAG = "delete_tag";
	public static final String TYPE_NOTIFICATION_SHOWED = "notification_showed";
	public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		int actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
		String activity = intent.getStringExtra(EXTRA_ACTIVITY);
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(title, content, customContent));
			return;
		}
		if (!ACTION_FEEDBACK.equals(action)) {
			return;
		}
		String type = intent.getStringExtra(EXTRA_TYPE);
		if (TYPE_REGISTER.equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		} else if (TYPE_UNREGISTER.equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if (TYPE_SET_TAG.equals(type)) {
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
		} else if (TYPE_DELETE_TAG.equals(type)) {
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
		} else if (TYPE_NOTIFICATION_SHOWED.equals(type)) {
			onNotifactionShowedResult(context,
					new XGPushShowedResult(msgId, title, content, actionType, activity));
		} else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
			onNotifactionClickedResult(context,
					new XGPushClickedResult(msgId, title, content, customContent, actionType, activity));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
