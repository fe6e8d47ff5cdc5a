/*
 * Gives each fragment a typed handle to its host activity when that host is a BaseMenuActivity,
 * and null for any other host.
 */
package cn.cydalin.client;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment基类：放在菜单页(BaseMenuActivity)里时，parentActivity就是它，否则为null。
 */
public class BaseFragment extends Fragment {

	protected BaseMenuActivity parentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity instanceof BaseMenuActivity ? (BaseMenuActivity) activity : null;
	}
}
