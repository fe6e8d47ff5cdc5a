/*
 * Shows a loading dialog with a spinning image and an optional tip message, which touches outside
 * the dialog do not close. Each constructor runs ini, which inflates the layout, finds the image
 * and message views, sets the content and starts the rotation; the message constructors then call
 * setMsg. Both show variants attach a fresh rotation before displaying, and the Back key dismisses
 * the dialog. Exceptions thrown while showing or dismissing are caught and discarded.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xie.custom.component.R;

public class DialogLoadingTransparency extends Dialog {
    protected ImageView iv_loading;
    protected TextView mTipMsg;
    private Context mContext;

    public DialogLoadingTransparency(Activity context, int theme, String msg) {
        super(context, theme);
        mContext = context;
        ini();
        setMsg(msg);
    }

    public DialogLoadingTransparency(Activity context) {
        super(context, R.style.dialog_theme);
        mContext = context;
        ini();
    }

    public DialogLoadingTransparency(Activity context, String msg) {
        super(context, R.style.dialog_theme);
        mContext = context;
        ini();
        setMsg(msg);
    }

    /**
     * The text is set only when ini found the message view; otherwise the call does nothing.
     */
    public void setMsg(String msg) {
        if (mTipMsg != null) {
            mTipMsg.setText(msg);
        }
    }

    /**
     * Must run before setMsg or show, because it assigns iv_loading and mTipMsg that those methods
     * rely on.
     */
    void ini() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dlg_transparentcy_probar_layout, null);
        iv_loading = (ImageView) layout.findViewById(R.id.iv_loading);
        mTipMsg = (TextView) layout.findViewById(R.id.probar_msg);
        setContentView(layout);
        rotatebolowImage(iv_loading);
        setCanceledOnTouchOutside(false);
    }

    /**
     * ImageView实现旋转动画
     *
     * @param imageView
     */
    public static void rotatebolowImage(ImageView imageView) {
        if (imageView != null) {
            // The pivot is half the view's own width and height, so the image spins about its
            // centre; one turn lasts 600 ms and restarts forever.
            RotateAnimation ra = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(600);// 动画的执行时间
            ra.setRepeatCount(Animation.INFINITE);//无限循环
            ra.setRepeatMode(Animation.RESTART);
            //使用ImageView的setAnimation方法设置动画
            LinearInterpolator lir = new LinearInterpolator();
            // The linear interpolator keeps the spin at a constant speed instead of easing at each
            // end of a turn.
            ra.setInterpolator(lir);
            imageView.setAnimation(ra);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key event, and only Back also dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void show() {
        try {
            // A new rotation is attached on every show, not only once in ini.
            rotatebolowImage(iv_loading);
            super.show();
        } catch (Exception e) {
        }
    }

    public void show(String msg) {
        try {
            rotatebolowImage(iv_loading);
            mTipMsg.setText(msg);
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
