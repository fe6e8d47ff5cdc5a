/*
 * Forwards both title setters to the host activity, and the int form resolves the string resource
 * first.
 */
package cn.cydalin.client.menus;

import cn.cydalin.client.BaseMenuActivity;
import cn.cydalin.client.ui.fragment.base.AbsBaseListFragment;

/**
 * 菜单页基类：布局、提示栏同AbsBaseListFragment，标题显示在菜单页(BaseMenuActivity)的标题栏。
 * 没有分页的页面不用实现doLoadMore/doRefresh。
 */
public abstract class AbsBaseMenuFragment extends AbsBaseListFragment implements IMenuFragment {

	@Override
	public void setTitleName(int resId) {
		setTitleName(getString(resId));
	}

	/**
	 * The cast requires the host to be a BaseMenuActivity, otherwise it throws ClassCastException;
	 * a detached fragment has a null activity and fails with NullPointerException.
	 */
	@Override
	public void setTitleName(String name) {
		((BaseMenuActivity) getActivity()).setTitleName(name);
	}

	@Override
	protected void doLoadMore() {
	}

	@Override
	protected void doRefresh() {
	}
}
