/*
 * Numbers the menu pages in order from 0, each code one above the previous one, so the homepage is
 * 0 and becoming an expert is 8. Inserting a page shifts every code after it.
 */
package cn.cydalin.client.menus;

public interface MenuPageCode {

	/** 首页 */
	int PAGE_CODE_homepage = 0;
	
	/** 体验 */
	int PAGE_CODE_experiences = PAGE_CODE_homepage + 1;
	
	/** 消息 */
	int PAGE_CODE_message = PAGE_CODE_experiences + 1;
	
	/** 兴趣 */
	int PAGE_CODE_interest = PAGE_CODE_message + 1;
	
	/** 发出的体验 */
	int PAGE_CODE_sendorder = PAGE_CODE_interest + 1;
	
	/** 接到的体验 */
	int PAGE_CODE_receiceorder = PAGE_CODE_sendorder + 1;

	/** 设置 */
	int PAGE_CODE_setting = PAGE_CODE_receiceorder + 1;
	
	/** 服务介绍 */
	int PAGE_CODE_service = PAGE_CODE_setting + 1;

	/** 成为专家 */
	int PAGE_CODE_become_expert = PAGE_CODE_service + 1;
	
	
	
}
