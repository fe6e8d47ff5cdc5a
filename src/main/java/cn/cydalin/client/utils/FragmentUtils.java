package cn.cydalin.client.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.cydalin.client.BaseMenuActivity;
import cn.cydalin.client.R;

/**
 * 菜单页切换
 */
public class FragmentUtils {

	/**
	 * Shows the page of the given class in the menu activity's container and records it as the
	 * current one. A page is created once per activity (tag = class name); switching away detaches
	 * it and switching back attaches it again, so its view, title and data are built anew.
	 */
	public static void changeFragment(Class<? extends Fragment> fragmentClass, BaseMenuActivity activity) {
		Fragment current = activity.getCurMenuFragment();
		if (current != null && current.getClass() == fragmentClass) {
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		String tag = fragmentClass.getName();
		Fragment fragment = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (current != null) {
			ft.detach(current);
		}
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, tag);
			ft.add(R.id.main_fragment, fragment, tag);
		} else {
			ft.attach(fragment);
		}
		ft.commit();
		activity.setCurMenuFragment(fragment);
	}
}
