// Stand-in for the ResideMenu library's menu entry (not served by any registry reached here): an icon and a
// title in a row; the host sets its OnClickListener.
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, String titleText) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		setPadding(pad, pad, pad, pad);
		ImageView iv = new ImageView(context);
		iv.setImageResource(icon);
		int size = (int) (30 * density);
		addView(iv, new LayoutParams(size, size));
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(pad, 0, 0, 0);
		addView(title);
	}
}
