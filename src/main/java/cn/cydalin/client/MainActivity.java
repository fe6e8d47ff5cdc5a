/*
 * The entry menu screen, with MenuActivity's behaviour plus a static launcher that delegates to
 * AbsBaseActivity.lanuch.
 */
package cn.cydalin.client;

import android.app.Activity;

import cn.cydalin.client.activity.base.AbsBaseActivity;

/**
 * 首页：启动页、引导页进入的就是菜单页
 */
public class MainActivity extends MenuActivity {

	public static void lanuch(Activity act, Class<?> cls) {
		AbsBaseActivity.lanuch(act, cls);
	}
}
