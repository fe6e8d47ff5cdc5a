/*
 * Checks a server reply for the not-logged-in error and, when it is found, opens the account
 * screen. checkHasLogined returns false for that error or for any exception while reading the
 * reply, and true otherwise, including for replies without errmsg.
 */
package cn.cydalin.client.engine;

import android.app.Activity;

import cn.cydalin.client.ui.utils.ProgressDialogUtils;
import cn.cydalin.client.ui.view.CustomProgressDialog;
import cn.cydalin.client.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PermissionHandler {
	public PermissionHandler() {
	}

	public boolean checkHasLogined(final Activity activity, String jsonString) {
		final CustomProgressDialog dialog = CustomProgressDialog
				.createDialog(activity);
		try {
			JSONObject json = JSON.parseObject(jsonString);
			if (json.getString("errmsg") != null
					&& "Not Logined".equals(json.getString("errmsg"))) {
				// A dialog is created on every call, but it is started only here and stopped
				// within the same call, around the request to open the account screen.
				ProgressDialogUtils
						.startProgressDialog(dialog, "请先登录！");
				ActivityUtils.startAnotherActivity(activity,
						"cn.cydalin.client.activity.AccountActivity");
				ProgressDialogUtils.stopProgressDialog(dialog);
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
