/*
 * Base for list fragments that share a bottom action popup and a list of ExpertTalkItem rows.
 * onActivityCreated builds the popup from the host activity before the superclass runs.
 * onDoOtherBeforeInit creates the empty dataList and wires the bottom menu icon to open
 * MyTalkEditActivity. Subclasses record the tapped row in mCurSelectIndex and mCurItem and then
 * call showPop. showPop dims the host window to 60% alpha until the popup is dismissed and routes
 * the two buttons to an OnPopBtnListener.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.ui.fragment.base.AbsBaseListFragment;
import cn.cydalin.client.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMyTalksFragment extends AbsBaseListFragment {
    private static final String TAG = "BaseMyTalksFragment";
    private ImageView iv_btm_menu;
    TextView tv_ok;
    TextView tv_no;
    private PopupWindow mPop = null;
    View view;
    /**
     * Read only when a popup button is tapped, by the three-argument showPop. It is set through
     * setOnPopBtnListener.
     */
    protected OnPopBtnListener mPopListener;
    /* data */
    protected List<ExpertTalkItem> dataList;
    /**
     * Set by subclasses to the row whose menu opened the popup, so that the popup buttons know
     * which item to act on.
     */
    protected int mCurSelectIndex;
    protected ExpertTalkItem mCurItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs here because inflating needs getActivity(), and runs before super so the labels
        // exist for the superclass. The text setters are skipped while tv_ok and tv_no are null.
        initPopView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDoOtherBeforeInit() {
        dataList = new ArrayList<ExpertTalkItem>();
        // The subclass layout must contain iv_btm_menu, because the click listener is attached
        // without a null check.
        iv_btm_menu = (ImageView) findViewById(R.id.iv_btm_menu);
        iv_btm_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyTalkEditActivity.lanuch(getActivity(), MyTalkEditActivity.class, false);
            }

        });
        // dataList and the menu click are both in place before the superclass hook continues.
        super.onDoOtherBeforeInit();
    }

    protected void setOnPopBtnListener(OnPopBtnListener listener) {
        mPopListener = listener;
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    private void initPopView() {
        // Built once per fragment: a re-attach keeps the popup's own buttons, labels and clicks.
        if (mPop != null) {
            return;
        }
        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.my_talks_pop, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        if (mPop == null) {
            mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            // Focusable popup with a non-null background, which lets a touch outside it or the
            // back key dismiss it.
            mPop.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    public void dismissPop() {
        if (mPop != null) {
            mPop.dismiss();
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

    /*
     * 向上弹出框
     */
    protected void showPop(View parentview, int gravity, int y) {
        // A null anchor only logs. Nothing is dimmed or shown, and the buttons keep their earlier
        // handlers.
        if (parentview == null) {
            Logger.i(TAG, "showPop mPopParent == null");
        } else {
            // Dims the whole window of the host activity, not just this fragment, to 0.6 alpha.
            // The dismiss listener sets 1.0 again on any dismissal, including dismissPop.
            final Window window = getActivity().getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            // The x offset is always 0, so gravity and y alone place the popup.
            mPop.showAtLocation(parentview, gravity, 0, y);

            mPop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getActivity().getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1.0f;
                    window.setAttributes(lp);
                }
            });

            // Rebound on every call, so the buttons act for the latest showPop. The field listener
            // is looked up only when a button is tapped, so a null listener makes the tap do
            // nothing.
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
     * The parameter shadows the mPopListener field. The buttons call the listener captured here,
     * and the field is neither read nor changed.
     */
    protected void showPop(View parentview, int gravity, int y,
            final OnPopBtnListener mPopListener) {
        if (parentview == null) {
            Logger.i(TAG, "showPop mPopParent == null");
        } else {
            final Window window = getActivity().getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            mPop.showAtLocation(parentview, gravity, 0, y);

            mPop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getActivity().getWindow();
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
