/*
 * Base for activities that show a bottom action popup with two text buttons inflated from
 * my_talks_pop. The popup is built once in onCreate, before the superclass runs, and its labels
 * can be changed with setPopUpBtnText and setPopDownBtnText. showPop dims the whole window to 60%
 * alpha, shows the popup and rebinds both buttons to an OnPopBtnListener. Any dismissal of the
 * popup, through dismissPop or otherwise, restores full alpha. Subclasses supply the listener
 * either through setOnPonBtnListener or on each call.
 */
package cn.cydalin.client.mytalks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.utils.Logger;

public abstract class BaseMyTalksActivity extends AbsBaseActivity {
    private static final String TAG = "BaseMyTalksActivity";

    TextView tv_ok;
    TextView tv_no;
    /**
     * Null until initPopView runs in onCreate, and every showPop call dereferences it, so showPop
     * must not be called earlier.
     */
    private PopupWindow mPop = null;
    View view;

    /**
     * Read at click time by the three-argument showPop, so a listener set after the popup is shown
     * still receives the next button tap.
     */
    protected OnPopBtnListener mPopListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the popup and its two labels exist by the time the
        // superclass code runs. Until then the label setters do nothing, because tv_ok and tv_no
        // are null.
        initPopView();
        super.onCreate(savedInstanceState);

    }

    protected void setOnPonBtnListener(OnPopBtnListener listener) {
        mPopListener = listener;
    }

    private void initPopView() {
        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the popup window supplies its own container. The popup
        // spans the screen width and wraps its content in height.
        view = mInflater.inflate(R.layout.my_talks_pop, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_no = (TextView) view.findViewById(R.id.tv_no);

        if (mPop == null) {
            mPop = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            // Focusable popup with a non-null background, which lets a touch outside it or the
            // back key dismiss it.
            mPop.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    public void setPopUpBtnText(String text) {
        if (tv_ok != null) {
            tv_ok.setText(text);
        }
    }

    public void setPopDownBtnText(String text) {
        if (tv_no != null) {
            tv_no.setText(text);
        }
    }

    public void dismissPop() {
        if (mPop != null) {
            mPop.dismiss();
        }
    }

    /*
     * 向上弹出框
     */
    protected void showPop(View parentview, int gravity, int y) {
        // A null anchor only logs. Nothing is dimmed or shown, and the buttons keep the handlers
        // from the previous call.
        if (parentview == null) {
            Logger.i(TAG, "showPop mPopParent == null");
        } else {
            final Window window = getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            // The window is dimmed to 0.6 first. The dismiss listener below is the only place in
            // this class that sets alpha back to 1.0, so every dismissal path undoes the dimming.
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            // The x offset is always 0, so only gravity and y place the popup. For example,
            // Gravity.BOTTOM with y 0 pins it to the bottom edge of the window.
            mPop.showAtLocation(parentview, gravity, 0, y);

            mPop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1.0f;
                    window.setAttributes(lp);
                }
            });

            // Listeners are replaced on every call, so the buttons always act for the most recent
            // showPop.
            tv_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopListener != null) {
                        mPopListener.onPopUpBtnClick();
                    }
                }
            });

            tv_no.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopListener != null) {
                        mPopListener.onPopDownBtnClick();
                    }
                }
            });
        }

    }

    /**
     * The parameter shadows the mPopListener field. The buttons call the listener passed here,
     * captured at this call, and the field is neither read nor changed.
     */
    protected void showPop(View parentview, int gravity, int y,
            final OnPopBtnListener mPopListener) {
        if (parentview == null) {
            Logger.i(TAG, "showPop mPopParent == null");
        } else {
            final Window window = getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            mPop.showAtLocation(parentview, gravity, 0, y);

            mPop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1.0f;
                    window.setAttributes(lp);
                }
            });

            tv_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopListener != null) {
                        mPopListener.onPopUpBtnClick();
                    }
                }
            });

            tv_no.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopListener != null) {
                        mPopListener.onPopDownBtnClick();
                    }
                }
            });
        }
    }
}
