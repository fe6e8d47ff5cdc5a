package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xie.custom.component.R;

/**
 * Confirm dialog with a message and two buttons. Either button closes it and then tells the
 * listener. Touching outside never cancels it.
 */
public class ButtonsDialog extends Dialog {
	private Context mContext;
	private DoubleBtnListener mListener;

	public interface DoubleBtnListener {
		void onConfirm();

		void onCancle();
	}

	public ButtonsDialog(Activity context, String msg) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini(msg);
	}

	public void setDoubleBtnListener(DoubleBtnListener listener) {
		mListener = listener;
	}

	void ini(String msg) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout1 = (LinearLayout) inflater.inflate(
				R.layout.dlg_dialog_btns_layout, null);
		TextView tip = (TextView) layout1.findViewById(R.id.tip_content);
		tip.setText(msg);
		layout1.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onConfirm();
				}
			}
		});
		layout1.findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onCancle();
				}
			}
		});
		setContentView(layout1);
		setCanceledOnTouchOutside(false);
	}
}
