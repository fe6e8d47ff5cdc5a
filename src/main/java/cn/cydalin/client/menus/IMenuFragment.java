/*
 * Lets a menu page set its title from a string resource or a literal string.
 */
package cn.cydalin.client.menus;

/**
 * setTitle name
 */
public interface IMenuFragment {
	
	void setTitleName(int resId);
	void setTitleName(String name);
}
