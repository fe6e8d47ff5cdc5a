package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.xie.custom.component.R;

/**
 * Progress dialog with a bar and a tip text. Touching outside never cancels it.
 */
public class ProccessProgressDialog extends Dialog {

	public ProccessProgressDialog(Activity context) {
		super(context, R.style.dialog_theme);
		setContentView(R.layout.dlg_dialog_proccess_probar_layout);
		setCanceledOnTouchOutside(false);
	}
}
