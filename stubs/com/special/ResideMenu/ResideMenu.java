// Stand-in for the ResideMenu side-menu library (com.special.ResideMenu; not served by any registry reached
// here): a small working replacement, members the app calls only. attachToActivity adds the menu as an
// overlay on top of the activity's decor view, hidden; openMenu shows it (the background, then a left column
// with the header and the items), closeMenu or a tap beside the column hides it. The library's swipe-to-open
// and content scaling are left out, so there is no swipe for an ignored view to stay out of.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

	private final LinearLayout menuColumn;
	private View header;
	private final List<ResideMenuItem> menuItems = new ArrayList<ResideMenuItem>();
	private boolean opened;

	public ResideMenu(Context context) {
		super(context);
		setBackgroundColor(0xEE2B2B2B);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		ScrollView scroll = new ScrollView(context);
		scroll.setClickable(true);
		menuColumn = new LinearLayout(context);
		menuColumn.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(menuColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		addView(scroll, new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The image (or colour drawable) behind the menu. */
	public void setBackground(int imageResource) {
		setBackgroundResource(imageResource);
	}

	/** Puts a view above the items, replacing the previous header. */
	public void setMenuHeader(View headerView) {
		if (header != null) {
			menuColumn.removeView(header);
		}
		header = headerView;
		if (header != null) {
			menuColumn.addView(header, 0);
		}
	}

	/** Replaces all items. */
	public void setMenuItems(List<ResideMenuItem> items) {
		for (ResideMenuItem item : menuItems) {
			menuColumn.removeView(item);
		}
		menuItems.clear();
		menuItems.addAll(items);
		for (ResideMenuItem item : items) {
			menuColumn.addView(item);
		}
	}

	public void openMenu() {
		opened = true;
		bringToFront();
		setVisibility(VISIBLE);
	}

	public void closeMenu() {
		opened = false;
		setVisibility(GONE);
	}

	public boolean isOpened() {
		return opened;
	}

	/** Nothing to do: this menu opens by openMenu only, never by a swipe that the view could start. */
	public void addIgnoredView(View v) {
	}
}
