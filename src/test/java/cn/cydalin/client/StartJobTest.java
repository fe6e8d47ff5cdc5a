package cn.cydalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import apiserver.ApiServer;
import cn.cydalin.client.activity.GuideActivtiy;
import cn.cydalin.client.activity.SplashActivity;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: token, guide on first launch, auto-login with the stored account. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		GlobalParams.isLogin = false;
		GlobalParams.cydalin_sn = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private void storeAccount(String user, String password) {
		AppAccount account = new AppAccount();
		account.setUserName(user);
		account.setPassword(password);
		account.setCustom_logout(0);
		AppAccount.getAppAccountsDao(RuntimeEnvironment.getApplication()).insert(account);
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "notfirstStart", true);
	}

	@Test
	public void firstLaunchStoresTokenAndOpensGuide() {
		Intent next = launch();
		assertEquals(GuideActivtiy.class.getName(), next.getComponent().getClassName());
		String token = ((CydalinApplication) CydalinApplication.context).getAccessToken();
		assertFalse(token.isEmpty());
		assertFalse(GlobalParams.isLogin);
	}

	@Test
	public void storedAccountLogsInAndOpensHome() {
		String sn = server.createAccount("13900000001", "pass123", "Lin");
		storeAccount("13900000001", "pass123");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		AppTestSupport.waitUntil(() -> GlobalParams.isLogin);
		assertEquals(sn, GlobalParams.cydalin_sn);
	}

	@Test
	public void refusedPasswordStillOpensHomeLoggedOut() {
		server.createAccount("13900000002", "pass123", "Lin");
		storeAccount("13900000002", "wrong");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(GlobalParams.isLogin);
	}
}
