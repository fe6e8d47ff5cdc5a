/*
 * Makes a Dialog with the CustomProgressDialog style and the custom_progress layout, centred on
 * screen. setMessage depends on createDialog having set that layout, because it looks up
 * id_tv_loadingmsg in the content view.
 */
package cn.cydalin.client.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.cydalin.client.R;

/**
 * 居中的加载对话框：转圈和一行提示语。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.cydalin_utils_dialog_custom_progress);
		// Gravity is set on the window attributes before show(), so the dialog opens centred.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** 设置提示语 */
	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
