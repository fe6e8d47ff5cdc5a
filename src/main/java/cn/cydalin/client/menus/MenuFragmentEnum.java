/*
 * Maps each menu entry to one fragment instance, created by reflection when the enum loads. Every
 * lookup of an entry therefore returns that same fragment. Each fragment class needs an accessible
 * no-argument constructor.
 */
package cn.cydalin.client.menus;

/**
 * 所有的菜单枚举
 */
public enum MenuFragmentEnum {

	/** 首页 */
	HomeFragment(HomeExperienceFragment.class),
	/** 我的体验 */
	MyExperience(MyTalksFragment.class),
	/** 发出的体验 */
	SendOrder(SendOrdersFragment.class),
	

	/** 接到的体验 */
	ReceiceOrder(ReceiveOrdersFragment.class),
	
	/** 设置 */
	SettingFragment(SettingsFragment.class),
	/** 我的兴趣 */
	InterestFragment(InterestFragment.class),
	/** 消息  */
	Message(MessageFragment.class);


	private AbsBaseMenuFragment mMenuFragment = null;

	/**
	 * If instantiation fails, the error is only printed and getFragment returns null for that
	 * entry.
	 */
	private MenuFragmentEnum(Class<? extends AbsBaseMenuFragment> fragmentClass) {
		try {
			mMenuFragment = fragmentClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public AbsBaseMenuFragment getFragment() {
		return mMenuFragment;
	}

}
