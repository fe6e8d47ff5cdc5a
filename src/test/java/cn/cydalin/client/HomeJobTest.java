/*
 * Drives the home screen of MainActivity under Robolectric against a local ApiServer that is
 * started fresh for each test and stopped after it. Each test first seeds the server through the
 * app's own network tasks: publish logs a new account in, uploads one picture and creates talks.
 * It then builds MainActivity, polls with AppTestSupport.waitUntil until the list reflects the
 * server, and taps views. The private helpers read the list: shown counts talk rows only, row
 * forces a measure and layout so child views exist, and loadMoreUntil taps the footer until a
 * given row count is reached.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static cn.cydalin.client.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import apiserver.ApiServer;

import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.ui.view.TalkItemView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home: the recommended talks a run published, and the like on a row. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	/**
	 * Started before each test and stopped after it, so every test sees only the accounts and
	 * talks it creates itself.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void publishedTalkShowsOnHomeAndLikeToggles() throws Exception {
		publish("West Lake walk");

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polled rather than asserted at once, because the talks arrive through a request that
		// finishes after setup returns.
		AppTestSupport.waitUntil(() -> row(home) != null);
		TalkItemView row = row(home);
		assertEquals("West Lake walk", text(row, R.id.tv_title));
		// A talk just created has no likes, so its counter starts at "0".
		assertEquals("0", text(row, R.id.tv_heart_count));

		row.findViewById(R.id.tv_heart).performClick();
		AppTestSupport.waitUntil(() -> "1".equals(text(row, R.id.tv_heart_count)));

		// A new home reads the like back from the server; a second tap takes it back.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both conditions go in one poll because the row can exist before its counter shows the
		// like stored on the server.
		AppTestSupport.waitUntil(() -> row(second) != null && "1".equals(text(row(second), R.id.tv_heart_count)));
		TalkItemView again = row(second);
		again.findViewById(R.id.tv_heart).performClick();
		AppTestSupport.waitUntil(() -> "0".equals(text(again, R.id.tv_heart_count)));
	}

	/** Issue 25 #49: the like's answer goes to the talk tapped, though its row shows another talk by then. */
	@Test
	public void likeAnsweredAfterTheRowWasReusedStaysWithItsTalk() throws Exception {
		publish("Old town", "Night market");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> shown(home) == 2);
		ListView list = (ListView) home.findViewById(R.id.lv_list);
		// The adapter counts the header at position 0, so position 1 is the first talk; it is
		// bound into a fresh view.
		TalkItemView row = (TalkItemView) list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.tv_heart).performClick();
		// Rebinds that same view to position 2 right after the tap, before the like's reply
		// arrives, so the reply must not land on a view that now shows the other talk.
		list.getAdapter().getView(2, row, list);

		// Binding position 1 afresh must show the like on the talk that was tapped.
		AppTestSupport.waitUntil(() -> "1".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_heart_count)));
		// The reused view now shows "Old town", which must keep its own count of 0.
		assertEquals("Old town", text(row, R.id.tv_title));
		assertEquals("0", text(row, R.id.tv_heart_count));
	}

	@Test
	public void emptyHomeShowsItsPrompt() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An empty server yields no talks, so the list gives way to the prompt box, whose
		// description is checked next.
		AppTestSupport.waitUntil(() -> home.findViewById(R.id.rlly_prompt).getVisibility() == View.VISIBLE);
		assertEquals("亲，好像没有精选玩法哦！", text(home.findViewById(R.id.rlly_prompt), R.id.tv_prompt_desc));
	}

	/** Issue 15: 首页 shown again from the side menu after a load more lists the newest page again. */
	@Test
	public void homeShownAgainFromTheMenuStartsAtPageOne() throws Exception {
		String[] titles = new String[12];
		for (int i = 0; i < 12; i++) {
			titles[i] = "Talk " + (i + 1);
		}
		publish(titles);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Twelve talks but ten rows at first, since the first page holds ten; one load more brings
		// the other two.
		AppTestSupport.waitUntil(() -> shown(home) == 10);
		loadMoreUntil(home, 12);
		// Kept so cachedRowsCountedAtOnce can tell the list rebuilt through the menu apart from
		// this one.
		View before = home.findViewById(R.id.lv_list);
		((View) withText(home.getResideMenu(), home.getString(R.string.sidemenu_setting)).getParent()).performClick();
		((View) withText(home.getResideMenu(), "首页").getParent()).performClick();
		// Checks the rebuilt list at the very step its cached rows appear, before the fresh first
		// page replaces them.
		cachedRowsCountedAtOnce(home, before);
		AppTestSupport.waitUntil(() -> shown(home) == 10);
		ListView list = (ListView) home.findViewById(R.id.lv_list);
		// Newest first: the last title published sits at the first talk position.
		assertEquals("Talk 12", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
		// Paging starts again from page one, so one more load again brings the count to twelve.
		loadMoreUntil(home, 12);
	}

	/** A new account logs in and publishes talks with these titles (one uploaded picture each), in this order. */
	private void publish(String... titles) throws Exception {
		// The app's tasks take the application instance, reached through its static context.
		CydalinApplication app = (CydalinApplication) CydalinApplication.context;
		server.createAccount("13900000003", "pass123", "Lin");
		// Logging in first makes the upload and every create belong to this account.
		call(h -> AccountTask.login(app, "13900000003", "pass123", h));
		File pic = File.createTempFile("talk", ".png");
		// The file holds only a few fixed bytes; afterwards only the server's name for the upload
		// is used.
		Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		String filename = call(h -> ExperienceTask.pictureUpload(app, pic, h)).getString("filename");
		for (String title : titles) {
			// Every talk shares the one uploaded picture; the last argument, "experience", creates
			// it published rather than as a draft.
			call(h -> ExperienceTask.experienceCreate(app, title, "A walk", filename, "0", "0", "0", "4", "", "", "",
					"", "experience", h));
		}
	}

	/**
	 * Issue 23 #4: runs the main looper one task at a time until the new list's adapter holds the cached first page
	 * (shown while the request is pending); the list must count those rows at once, or its next layout throws.
	 */
	private static void cachedRowsCountedAtOnce(MainActivity home, View before) {
		// A 15-second deadline, after which the test fails instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ListView list = (ListView) home.findViewById(R.id.lv_list);
			// A list other than the old one whose adapter holds more than its header and footer
			// rows has received data.
			if (list != null && list != before && list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				// At that same step the list's own count must already equal its adapter's; a count
				// that lags behind the adapter is what the check catches.
				assertEquals(list.getAdapter().getCount(), list.getCount());
				return;
			}
			// One task at a time, so the check above runs between every two main-thread steps.
			shadowOf(Looper.getMainLooper()).runOneTask();
			try {
				// Gives request threads a moment between steps.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Taps the list's "load more" footer until it shows n rows (a tap during a load is ignored). */
	private static void loadMoreUntil(MainActivity home, int n) {
		AppTestSupport.waitUntil(() -> {
			// Taps only while short of n; a tap made during a load is ignored, so later polls
			// simply tap again.
			if (shown(home) < n) {
				((View) home.findViewById(R.id.lv_list).findViewById(R.id.progress_text).getParent()).performClick();
			}
			return shown(home) == n;
		});
	}

	/** Rows the home list shows, 0 while it is hidden behind the loading box or the prompt. */
	private static int shown(MainActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lv_list);
		// Subtracting header and footer leaves talk rows only; a hidden list counts as 0, so
		// callers can wait for it to show.
		return list == null || list.getVisibility() != View.VISIBLE ? 0
				: list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first talk row of the home list (after the pull-to-refresh head), or null while there is none. */
	private static TalkItemView row(MainActivity home) {
		ViewGroup list = (ViewGroup) home.findViewById(R.id.lv_list);
		// A fixed 480 by 2000 measure and layout makes the list create child views without a real
		// window.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Child 0 is the header, so child 1 is the first talk; any other kind of view, such as the
		// footer, gives null.
		View row = list.getChildAt(1);
		return row instanceof TalkItemView ? (TalkItemView) row : null;
	}

}
