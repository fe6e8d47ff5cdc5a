/*
 * Starts developer screens directly against a server created before each test. TestActivity2 shows
 * a pull-to-refresh list of talk rows. TestActivity3 opens the talk editor on a draft, whose two
 * pictures must load and whose cells open the viewer or the album. TestJson's file reader must
 * return a whole multibyte file.
 */
package cn.cydalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.cydalin.client.activity.PhotoPickActivity;
import cn.cydalin.client.activity.ViewPagerActivity;
import cn.cydalin.client.mytalks.MyTalkEditActivity;
import cn.cydalin.client.test.TestActivity2;
import cn.cydalin.client.test.TestActivity3;
import cn.cydalin.client.test.TestJson;
import cn.cydalin.client.ui.view.TalkItemView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 12: the developer screens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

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
	public void listRefreshesAndDraftOpensInEditor() {
		// TestActivity2: ten talk rows; a pull past the head refreshes and completes at once
		TestActivity2 list = Robolectric.buildActivity(TestActivity2.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// A 4000 px height lays out the header and all ten rows as children; the header is child
		// 0, so child 1 is the first talk row.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		assertEquals(10, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertTrue(lv.getChildAt(1) instanceof TalkItemView);
		TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		String before = updated.getText().toString();
		// A 1500 px pull from the top followed by release triggers a refresh; the assertions
		// follow without waiting, so the refresh has to finish synchronously.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1500, 0));
		assertTrue(updated.getText().toString().startsWith(list.getString(R.string.p2refresh_refresh_lasttime)));
		// The last-updated label must change, not just keep its prefix.
		assertTrue(!before.equals(updated.getText().toString()));

		// TestActivity3: its button opens the editor on the asset's talk as a draft
		TestActivity3 screen = Robolectric.buildActivity(TestActivity3.class).setup().get();
		((ViewGroup) screen.findViewById(R.id.lv_list).getParent()).getChildAt(0).performClick();
		ActivityController<MyTalkEditActivity> editor = Robolectric
				.buildActivity(MyTalkEditActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		MyTalkEditActivity e = editor.get();
		assertEquals("胡同里的老北京", ((EditText) e.findViewById(R.id.et_talk_title)).getText().toString());
		assertEquals("骑车穿过南锣鼓巷和什刹海，尝尝路边的卤煮和糖葫芦。",
				((EditText) e.findViewById(R.id.et_talk_content)).getText().toString());
		assertEquals("美食/历史", ((TextView) e.findViewById(R.id.tv_talk_tags)).getText().toString());
		// two pictures, served by the stand-in (96x64 each; the placeholder is 96x96): the second cell
		// opens them, the third is empty and opens the album
		AdapterView<?> grid = (AdapterView<?>) e.findViewById(R.id.grid_img);
		for (int i = 0; i < 2; i++) {
			// getView with a null convertView builds a fresh cell each call; the wait is for its
			// picture to load at height 64, which the placeholder's 96 never matches.
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_btn);
			AppTestSupport.waitUntil(() -> height(cell) == 64);
		}
		// Cell 1 holds a picture and opens the viewer; cell 2 is past the two pictures and opens
		// the album.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_btn).performClick();
		assertEquals(ViewPagerActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_btn).performClick();
		assertEquals(PhotoPickActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		editor.pause().stop().destroy();
	}

	@Test
	public void readTxtFileGivesTheWholeMultiByteText() throws Exception {
		File file = File.createTempFile("talk_json", ".txt");
		file.deleteOnExit();
		// In UTF-8 each Chinese character takes three bytes, so a reader that mishandles multibyte
		// sequences would change the text.
		byte[] bytes = "{\"title\":\"胡同里的老北京\"}".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		// The expected value decodes with the platform default charset, so the check holds on any
		// platform; with a UTF-8 default it is the original text.
		assertEquals(new String(bytes, Charset.defaultCharset()), TestJson.readTxtFile(file.getPath()));
	}

	private static int height(View picture) {
		Drawable d = ((ImageView) picture).getDrawable();
		// Any other drawable, including none at all, gives -1, so the caller's wait keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : -1;
	}
}
