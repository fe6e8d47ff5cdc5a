/*
 * Shows a loading dialog whose content is an image spinning with an animation loaded from
 * resources. Every constructor runs ini, which inflates the layout, attaches the animation, sets
 * the content and stops outside touches from closing the dialog. The Back key dismisses it.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xie.custom.component.R;

public class LoadingDialog extends Dialog {
	private Context mContext;

	public LoadingDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		ini();
	}

	public LoadingDialog(Activity context) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini();
	}

	public LoadingDialog(Activity context, String title) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini();
	}

	void ini() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.dlg_dialog_loading_layout, null);
		ImageView image = (ImageView) layout.findViewById(R.id.load_bar);
		// The interpolator set below replaces the one from the resource, so the rotation runs at
		// constant speed whatever the resource declares.
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.dlg_rotate_repeat);
		// 匀速旋转
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		image.setAnimation(anim);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	// 监听返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key event, not only Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return true;
	}
}
