/*
 * Re-declares both paging hooks abstract, so subclasses must supply them instead of inheriting the
 * empty ones.
 */
package cn.cydalin.client.menus;

/**
 * 分页列表的菜单页：布局里的lv_list下拉刷新、加载更多
 */
public abstract class AbsBaseMenuListFragment extends AbsBaseMenuFragment {

	@Override
	protected abstract void doLoadMore();

	@Override
	protected abstract void doRefresh();
}
