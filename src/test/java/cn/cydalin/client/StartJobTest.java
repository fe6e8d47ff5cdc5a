/*
 * Checks where SplashActivity leads at start-up. On a first launch it stores an access token and
 * opens the guide. With a stored account and the first-launch flag set, it opens the home screen
 * and logs in with that account, or stays logged out when the server refuses the password. It also
 * checks that a swipe on the guide's last page starts the home screen exactly once. setUp clears
 * the static login state, and each test gets a server that is stopped after it.
 */
package cn.cydalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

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
		// Cleared so that the sn assertion proves this launch set it.
		GlobalParams.cydalin_sn = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts its next screen later, so poll with peek, which leaves the start
		// queued, then take it.
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private void storeAccount(String user, String password) {
		AppAccount account = new AppAccount();
		account.setUserName(user);
		account.setPassword(password);
		account.setCustom_logout(0);
		// The account goes straight into the app's local store, where auto-login reads it, with
		// custom_logout set to 0.
		AppAccount.getAppAccountsDao(RuntimeEnvironment.getApplication()).insert(account);
		// Marks the app as launched before, so the splash skips the guide.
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

	/** Issue 25 #63: one (slanting) swipe left on the guide's last page opens the home once. */
	@Test
	public void swipeOnTheLastGuidePageOpensHomeOnce() {
		GuideActivtiy guide = Robolectric.buildActivity(GuideActivtiy.class).setup().get();
		View page = guide.findViewById(R.id.rl_contain);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4, false);
		// A real size is needed so the touch coordinates land inside the page.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		// The finger moves 100 px left while drifting 200 px down, in two moves; a handler that
		// fired on each move would start the home screen twice.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 340, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Nothing left in the queue shows there was only one start.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void storedAccountLogsInAndOpensHome() {
		String sn = server.createAccount("13900000001", "pass123", "Lin");
		storeAccount("13900000001", "pass123");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		AppTestSupport.waitUntil(() -> GlobalParams.isLogin);
		// The sn created on the server must match the one the app keeps after auto-login.
		assertEquals(sn, GlobalParams.cydalin_sn);
	}

	@Test
	public void refusedPasswordStillOpensHomeLoggedOut() {
		server.createAccount("13900000002", "pass123", "Lin");
		storeAccount("13900000002", "wrong");
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Home opens even though the server refused the password, and the app stays logged out.
		assertFalse(GlobalParams.isLogin);
	}
}
