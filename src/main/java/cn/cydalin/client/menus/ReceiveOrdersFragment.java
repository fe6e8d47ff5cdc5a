package cn.cydalin.client.menus;

/**
 * 接到的体验：旅客发给我（达人）的预约
 */
public class ReceiveOrdersFragment extends OrdersListFragment {

	@Override
	protected boolean isReceiveList() {
		return true;
	}
}
