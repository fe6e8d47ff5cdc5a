/*
 * Builds a two-button dialog. Builder collects the title, message, button labels and listeners.
 * create() inflates cydalin_utils_dialog_normal, fills its views and puts the layout into a
 * CustomDialog with the CustomDialog style. Each button passes its click to the stored
 * DialogInterface listener. Nothing in create() dismisses the dialog, so a listener that should
 * close it must do so itself. The setters return the builder so calls can chain, and each create()
 * call makes a new dialog.
 */
package cn.cydalin.client.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.R;

/**
 * 标题、内容和两个按钮的对话框，用Builder创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 点击按钮时把对话框和按钮(BUTTON_POSITIVE/BUTTON_NEGATIVE)交给对应的监听 */
		public CustomDialog create() {
			// Final so the click listeners below can pass this dialog to the callbacks.
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			// Inflated without a parent, so the root's layout_ params are not applied and the
			// dialog window decides the size.
			View layout = LayoutInflater.from(context).inflate(R.layout.cydalin_utils_dialog_normal, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so setPositiveButton must have
					// supplied one before the button is tapped.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule for the negative side: setNegativeButton must have supplied a
					// listener.
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
