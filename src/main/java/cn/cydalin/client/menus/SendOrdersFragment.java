package cn.cydalin.client.menus;

/**
 * 发出的体验：我（游客）发出的预约
 */
public class SendOrdersFragment extends OrdersListFragment {

}
