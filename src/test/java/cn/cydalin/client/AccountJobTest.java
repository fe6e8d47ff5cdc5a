package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.activity.LoginDynamicActivity;
import cn.cydalin.client.activity.RegisterActivity;
import cn.cydalin.client.activity.SettingPersonalInfoActivity;
import cn.cydalin.client.activity.SplashActivity;
import cn.cydalin.client.menus.SettingsFragment;
import cn.cydalin.client.utils.FragmentUtils;

import java.lang.reflect.Field;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: register, password login (and auto-login), SMS-code login, session expiry, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		GlobalParams.isLogin = false;
		GlobalParams.account_firstname = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String expected) {
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent next(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Closes the screen; its countdown task stops with it (the shared count no longer moves), and the
	 * static countdown view no longer holds the closed screen's view.
	 */
	private static void countdownStopsOnClose(ActivityController<?> c, IntSupplier count) throws Exception {
		View timer = c.get().findViewById(R.id.timer);
		c.pause().stop().destroy();
		Field held = c.get().getClass().getDeclaredField("timer");
		held.setAccessible(true);
		assertNotSame(timer, held.get(null));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int left = count.getAsInt();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, count.getAsInt());
	}

	/** Logs in through the password screen; returns it. */
	static LoginActivity login(String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_username, user);
		type(a, R.id.et_password, password);
		a.findViewById(R.id.bt_login).performClick();
		return a;
	}

	@Test
	public void registerByPhone() throws Exception {
		RegisterActivity.count = 0; // 上次访问的倒计时已走完
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = c.get();
		View send = a.findViewById(R.id.btn_next);
		type(a, R.id.et_username, "1,800138000");
		send.performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_username, "1380013800");
		send.performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_username, "17800138000");
		send.performClick();
		waitUntil(() -> a.findViewById(R.id.fl_consum_number).getVisibility() == View.VISIBLE);
		waitUntil(() -> ((TextView) a.findViewById(R.id.timer)).getText().toString().endsWith("秒 重新发送"));
		send.performClick();
		assertEquals("请输入手机收到的验证码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_consume, "x");
		send.performClick();
		toast("验证码错误");

		type(a, R.id.et_consume, server.lastSmsCode("17800138000"));
		send.performClick();
		waitUntil(() -> GlobalParams.isLogin);
		countdownStopsOnClose(c, () -> RegisterActivity.count);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("8000", ((TextView) menu.getResideMenu().findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void passwordLoginIsStoredAndRestartLogsIn() {
		server.createAccount("13900139000", "pw1234", "Lin");
		login("13900139000", "wrong");
		toast("用户名或密码错误");
		assertFalse(GlobalParams.isLogin);

		LoginActivity a = login("13900139000", "pw1234");
		assertEquals(MenuActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("Lin", GlobalParams.account_firstname);
		// 下次打开登录页时账号已填好
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900139000", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.et_password)).getText().toString()); // 密码不填回

		// 重新启动：启动页用保存的账号自动登录
		GlobalParams.isLogin = false;
		GlobalParams.account_firstname = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil(() -> GlobalParams.isLogin);
		assertEquals("Lin", GlobalParams.account_firstname);
	}

	@Test
	public void smsCodeLogin() throws Exception {
		server.createAccount("19700137000", "pw", "Mei");
		LoginDynamicActivity.count = 0; // 上次访问的倒计时已走完
		ActivityController<LoginDynamicActivity> c = Robolectric.buildActivity(LoginDynamicActivity.class).setup();
		LoginDynamicActivity a = c.get();
		type(a, R.id.et_username, "19700137000");
		a.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> a.findViewById(R.id.fl_consum_number).getVisibility() == View.VISIBLE);
		waitUntil(() -> ((TextView) a.findViewById(R.id.timer)).getText().toString().endsWith("秒 重新发送"));

		type(a, R.id.et_consume, "000");
		a.findViewById(R.id.btn_next).performClick();
		toast("动态密码错误");
		type(a, R.id.et_consume, server.lastSmsCode("19700137000"));
		a.findViewById(R.id.btn_next).performClick();
		assertEquals(MenuActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("Mei", GlobalParams.account_firstname);
		countdownStopsOnClose(c, () -> LoginDynamicActivity.count);
	}

	@Test
	public void expiredSessionOpensLogin() {
		// 未登录（会话已失效）时打开个人资料：服务器答 errcode 44002，应用打开登录页
		Robolectric.buildActivity(SettingPersonalInfoActivity.class).setup();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void logoutStopsAutoLogin() {
		server.createAccount("13600136000", "pw", "Bo");
		next(login("13600136000", "pw"));
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		FragmentUtils.changeFragment(SettingsFragment.class, menu);
		waitUntil(() -> menu.findViewById(R.id.rlly_logout) != null);
		menu.findViewById(R.id.rlly_logout).performClick();
		assertFalse(GlobalParams.isLogin);
		assertNotNull(menu.getResideMenu().findViewById(R.id.menu_login));

		// 重新启动：启动页进入首页，但不再自动登录
		next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertFalse(GlobalParams.isLogin);
	}
}
