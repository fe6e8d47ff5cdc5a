package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static cn.cydalin.client.AppTestSupport.waitUntil;
import static cn.cydalin.client.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import apiserver.ApiServer;

import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.activity.BrowseImagePagerActivity;
import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.activity.PhotoPickActivity;
import cn.cydalin.client.activity.ViewPagerActivity;
import cn.cydalin.client.mytalks.MyTalkEditActivity;
import cn.cydalin.client.mytalks.MyTalkPreviewActivity;
import cn.cydalin.client.mytalks.SetTalkPeopleNumActivity;
import cn.cydalin.client.mytalks.SetTalkSearchLocationActivity;
import cn.cydalin.client.mytalks.SetTalkSuggestTimeActivity;
import cn.cydalin.client.mytalks.SetTalkSuitableGroupActivity;
import cn.cydalin.client.mytalks.SetTalkSuitableSeasonActivity;
import cn.cydalin.client.mytalks.SetTalkTagsActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: write a talk, preview it (publish/close/remove), and the three tabs of my talks. */
@RunWith(RobolectricTestRunner.class)
public class MyTalksJobTest {

	private ApiServer server;
	/**
	 * Held so tests can call the app's tasks directly, beside the screens.
	 */
	private CydalinApplication app;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		app = (CydalinApplication) CydalinApplication.context;
		// The flag is static, so it is reset before login; otherwise a value left by an earlier
		// test would let the wait below pass at once.
		GlobalParams.isLogin = false;
		server.createAccount("13900000010", "pw1234", "Mei");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13900000010");
		type(login, R.id.et_password, "pw1234");
		login.findViewById(R.id.bt_login).performClick();
		// Login answers asynchronously; the flag turning true marks the session as ready.
		waitUntil(() -> GlobalParams.isLogin);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void writeTalkWithAlbumPicturesAndPickers() throws Exception {
		album(2);
		MainActivity main = openMyTalks();
		// The tab's bottom button starts the editor, whose Intent next takes from main's shadow.
		tab(main).findViewById(R.id.iv_btm_menu).performClick();
		ActivityController<MyTalkEditActivity> editor = Robolectric.buildActivity(MyTalkEditActivity.class, next(main)).setup();
		MyTalkEditActivity e = editor.get();

		// Saving with no title is refused with a toast before anything is typed.
		e.findViewById(R.id.rl_btn_right).performClick();
		assertEquals(e.getString(R.string.my_talk_need_title), ShadowToast.getTextOfLatestToast());
		type(e, R.id.et_talk_title, "Lantern night");
		type(e, R.id.et_talk_content, "Walk the old town after dark");

		// the first empty cell opens the album; both pictures are picked
		AdapterView<?> grid = (AdapterView<?>) e.findViewById(R.id.grid_img);
		// The new talk has no pictures yet, so cell 0 is the first empty cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_btn).performClick();
		// Paused while the picker is in front, then brought back with newIntent and resume below.
		editor.pause();
		PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, next(e)).setup().get();
		AdapterView<?> photos = (AdapterView<?>) pick.findViewById(R.id.gv_photo);
		// album(2) stored two photos, so the picker lists exactly two.
		assertEquals(2, photos.getCount());
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.image).performClick();
		// 预览两张；转屏后还是两张
		pick.findViewById(R.id.rl_btn_right).performClick();
		// recreate() rebuilds the preview as a rotation would; the pager must still hold both
		// pictures.
		ViewPagerActivity preview = Robolectric.buildActivity(ViewPagerActivity.class, next(pick)).setup().recreate().get();
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
		pick.findViewById(R.id.commit_btn).performClick();
		// The picker's result reaches the editor as a new Intent, and then the editor resumes.
		editor.newIntent(next(pick)).resume();

		// Row numbers are positions in each picker's list; the labels and stored codes they lead
		// to are asserted near the end.
		pickRow(editor, R.id.rl_people_count, SetTalkPeopleNumActivity.class, 1);
		pickRows(editor, R.id.rl_suitable_group, SetTalkSuitableGroupActivity.class, 0, 2);
		pickRows(editor, R.id.rl_suitable_season, SetTalkSuitableSeasonActivity.class, 0, 1);
		pickRow(editor, R.id.rl_need_time, SetTalkSuggestTimeActivity.class, 1);
		IntentForResult tags = open(e, R.id.rl_talk_tags);
		SetTalkTagsActivity t = Robolectric.buildActivity(SetTalkTagsActivity.class, tags.intent).setup().get();
		AbsListView tagList = (AbsListView) t.findViewById(R.id.lv_list);
		// Tags load from the server, so the wait ensures at least three rows exist before rows 0
		// and 2 are ticked.
		waitUntil(() -> tagList.getCount() > 2);
		clickRow(tagList, 0);
		clickRow(tagList, 2);
		// issue 23 #28: a short list scrolled to its end binds the ticked rows' views to later tags
		tagList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		// A 120-pixel height shows only a few rows, so the eight 100-pixel scrolls below recycle
		// the ticked rows' views for later tags; the ticks must stay with their tags.
		tagList.layout(0, 0, 480, 120);
		for (int i = 0; i < 8; i++) {
			tagList.scrollListBy(100);
		}
		// tv_attention confirms the tags and finishes the picker, which deliver checks.
		t.findViewById(R.id.tv_attention).performClick();
		deliver(e, tags, t);
		IntentForResult where = open(e, R.id.rl_location);
		SetTalkSearchLocationActivity s = Robolectric.buildActivity(SetTalkSearchLocationActivity.class, where.intent).setup().get();
		type(s, R.id.et_input, "Paris");
		AbsListView cities = (AbsListView) s.findViewById(R.id.lv_search_location);
		// issue 23 #26: the list is told of the city's row as soon as the geo answer puts it there
		stepUntil(() -> cities.getAdapter().getCount() == 1);
		assertEquals(1, cities.getCount());
		// The row's label can be filled in after the row appears, so the test waits for it.
		waitUntil(() -> cities.getCount() == 1 && "Paris".equals(text(row(cities, 0), R.id.tv_name)));
		clickRow(cities, 0);
		deliver(e, where, s);

		// Each row shows the choices as text, with several choices joined by a slash.
		assertEquals("个人", text(e, R.id.tv_people_count));
		assertEquals("年轻人/儿童", text(e, R.id.tv_suitable_group));
		assertEquals("春/夏", text(e, R.id.tv_suitable_season));
		assertEquals("半天", text(e, R.id.tv_need_time));
		assertEquals("美食/历史", text(e, R.id.tv_talk_tags));
		assertEquals("Paris", text(e, R.id.tv_location));

		e.findViewById(R.id.rl_btn_right).performClick();
		// Saving goes to the server, and the editor finishes once it answers.
		waitUntil(e::isFinishing);
		editor.pause().stop().destroy();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject draft = mine("draft").getJSONObject(0);
		assertEquals("Lantern night", draft.getString("title"));
		assertEquals(2, draft.getJSONArray("images").size());
		assertEquals("[\"美食\",\"历史\"]", draft.getJSONArray("tags").toJSONString());
		// The draft stores codes for the choices (1/5/3/12 here) and the place as "paris", not the
		// labels the rows show.
		assertEquals("1/5/3/12/paris", draft.getString("suitable_people_num") + "/" + draft.getString("suitable_group") + "/"
				+ draft.getString("suitable_season") + "/" + draft.getString("suggest_duration") + "/" + draft.getString("locality"));
	}

	@Test
	public void previewClosesRepublishesAndRemoves() throws Exception {
		// Seeded as published straight through the server, so the published tab lists it.
		talk("River boat", "experience");
		MainActivity main = openMyTalks();
		MyTalkPreviewActivity p = preview(main);
		assertEquals("River boat", text(p, R.id.tv_item_title));
		// One uploaded picture makes the counter read 1/1.
		assertEquals("1/1", text(p, R.id.tv_img_count));
		p.findViewById(R.id.item_image).performClick();
		// Tapping the picture starts the full-screen browser; only the started class is checked.
		assertEquals(BrowseImagePagerActivity.class.getName(), next(p).getComponent().getClassName());

		popup(p, R.id.rl_btn_right, R.id.tv_ok, "下架该玩法");
		waitUntil(() -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
		// mine(null) lists published talks, and there are none left after unlisting.
		assertEquals(0, mine(null).size());

		// The closed tab now holds the talk, and its preview offers republishing under the same
		// button.
		tabClick(main, R.id.rl_closed);
		MyTalkPreviewActivity closed = preview(main);
		popup(closed, R.id.rl_btn_right, R.id.tv_ok, "重新上架");
		waitUntil(() -> "已重新发布".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, mine(null).size());

		// Deleting sits under tv_no and first asks for confirmation in a dialog.
		popup(closed, R.id.rl_btn_right, R.id.tv_no, "删除该玩法");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, mine(null).size());
	}

	@Test
	public void talkMovesBetweenTabs() throws Exception {
		talk("Tea hills", "draft");
		// One album photo, to be added beside the picture the draft keeps.
		album(1);
		MainActivity main = openMyTalks();

		// draft: edit it, add an album picture to the kept one, publish
		tabClick(main, R.id.rl_draft);
		rowMenu(main, R.id.tv_ok, "编辑该玩法");
		ActivityController<MyTalkEditActivity> editor = Robolectric.buildActivity(MyTalkEditActivity.class, next(main)).setup();
		MyTalkEditActivity e = editor.get();
		assertEquals("Tea hills", ((EditText) e.findViewById(R.id.et_talk_title)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) e.findViewById(R.id.grid_img);
		// Cell 0 holds the kept picture, so cell 1 is the first empty one.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_btn).performClick();
		editor.pause();
		PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, next(e)).setup().get();
		AdapterView<?> photos = (AdapterView<?>) pick.findViewById(R.id.gv_photo);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.image).performClick();
		pick.findViewById(R.id.commit_btn).performClick();
		editor.newIntent(next(pick)).resume();
		e.findViewById(R.id.rl_publish_btn).performClick();
		waitUntil(e::isFinishing);
		editor.pause().stop().destroy();
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The published talk carries both the kept picture and the added one.
		assertEquals(2, mine(null).getJSONObject(0).getJSONArray("images").size());

		// published: listed, and on the home list with its pictures
		tabClick(main, R.id.rl_published);
		waitUntil(() -> "Tea hills".equals(rowTitle(main)));
		// The home endpoint must list it with both pictures as well.
		JSONObject home = call(h -> ExperienceTask.getRecommendExperience(app, null, "1", "10", h));
		assertEquals(2, home.getJSONArray("data").getJSONObject(0).getJSONArray("images").size());

		rowMenu(main, R.id.tv_ok, "下架该玩法");
		// Waits for the row to leave the list as well as for the toast.
		waitUntil(() -> "已关闭".equals(ShadowToast.getTextOfLatestToast()) && rowTitle(main) == null);
		tabClick(main, R.id.rl_closed);
		waitUntil(() -> "Tea hills".equals(rowTitle(main)));
		// In the closed tab's row menu the tv_ok item reads 重新发布, where the preview shows 重新上架.
		rowMenu(main, R.id.tv_ok, "重新发布");
		waitUntil(() -> "已重新发布".equals(ShadowToast.getTextOfLatestToast()) && rowTitle(main) == null);
		tabClick(main, R.id.rl_published);
		waitUntil(() -> "Tea hills".equals(rowTitle(main)));
		rowMenu(main, R.id.tv_no, "删除该玩法");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()) && rowTitle(main) == null);
		assertEquals(0, mine(null).size());
	}

	/** Issue 23 #42, #55: another row's menu opened before the reply; the talk acted on is the row removed. */
	@Test
	public void unlistAndDeleteRemoveTheirOwnRow() throws Exception {
		talk("Hill walk", "experience");
		talk("Night market", "experience");
		talk("Old port", "experience");
		MainActivity main = openMyTalks();
		waitUntil(() -> titles(main).size() == 3);
		List<String> left = titles(main);

		// titles keeps screen order; the first row is the one acted on, so it is taken out of the
		// expected list.
		String unlisted = left.remove(0);
		rowMenu(main, R.id.tv_ok, "下架该玩法");
		// Row 2's menu opens right after the tap, before the reply, so the reply must still act on
		// the first talk.
		row((AbsListView) tab(main).findViewById(R.id.lv_list), 2).findViewById(R.id.iv_menu).performClick();
		waitUntil(() -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(left, titles(main));
		// The talk unlisted, not the row whose menu opened later, is the one that moved to closed.
		assertEquals(unlisted, mine("closed").getJSONObject(0).getString("title"));

		left.remove(0);
		rowMenu(main, R.id.tv_no, "删除该玩法");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// As above, another row's menu opens before the delete is answered.
		row((AbsListView) tab(main).findViewById(R.id.lv_list), 2).findViewById(R.id.iv_menu).performClick();
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(left, titles(main));
		// Published now starts with the first remaining talk.
		assertEquals(left.get(0), mine(null).getJSONObject(0).getString("title"));
	}

	/** Issue 23 #43: a second city typed before the first one's answers; the row never shows the other's label. */
	@Test
	public void overlappingSearchesLabelTheirOwnRow() throws Exception {
		// Built with no Intent, since only the search list is tested.
		SetTalkSearchLocationActivity s = Robolectric.buildActivity(SetTalkSearchLocationActivity.class).setup().get();
		AbsListView cities = (AbsListView) s.findViewById(R.id.lv_search_location);
		type(s, R.id.et_input, "London");
		// Typed straight over "London", so the two searches overlap.
		type(s, R.id.et_input, "Paris");
		// A pause before stepping, so that answers for both searches can be pending.
		Thread.sleep(500);
		Set<String> labels = new HashSet<String>();
		long end = System.currentTimeMillis() + 2000;
		// For two seconds, records every label the single row shows, step by step, so that even a
		// briefly wrong label is caught.
		stepUntil(() -> {
			String label = cities.getAdapter().getCount() == 1 ? text(row(cities, 0), R.id.tv_name) : "";
			if (!label.isEmpty()) {
				labels.add(label);
			}
			return System.currentTimeMillis() > end;
		});
		clickRow(cities, 0);
		Intent picked = shadowOf(s).getResultIntent();
		String city = JSONObject.parseObject(picked.getStringExtra("return")).getString("locality");
		// Every label seen must be the picked city's locality, whichever search it came from.
		assertEquals(Collections.singleton(city), labels);
		// The des extra carries that same locality.
		assertEquals(city, picked.getStringExtra("des"));
	}

	// ---- the device album: MediaStore's image table, with picture files on disk ----

	/** MediaStore's provider as the device has it: rows of (_id, _data, date_added); no thumbnails. */
	public static class Album extends ContentProvider {
		/**
		 * Inserted rows in insertion order, each holding its id as a string and the file path.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, and each row supplies two values, so a
			// projection of any other width makes addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			// Only the external images table has rows; any other Uri gets an empty cursor.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				// Walks the rows backwards, so the newest insert comes first.
				for (int i = rows.size() - 1; i >= 0; i--) {
					c.addRow(new Object[] { rows.get(i)[0], rows.get(i)[1] });
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids count from 1 in insertion order; only the DATA path is kept.
			rows.add(new Object[] { String.valueOf(rows.size() + 1), values.getAsString(MediaStore.Images.Media.DATA) });
			// The Uri returned ends with the new row's id.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Takes n photos: a PNG file each, recorded in the MediaStore. */
	private static void album(int n) throws Exception {
		// Registers Album under the MediaStore authority, so the app's resolver queries reach it.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		for (int i = 0; i < n; i++) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			// The first photo is red and the rest are blue, so the files differ.
			b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
			File f = File.createTempFile("photo", ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			// Goes through the resolver to Album.insert, which records the path.
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	// ---- screens ----

	/** The home, then the side menu's "我的体验". */
	private static MainActivity openMyTalks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View item = withText(main.getResideMenu(), "我的体验");
		((View) item.getParent()).performClick();
		// The tab bar appears once the menu has swapped my talks in.
		waitUntil(() -> main.findViewById(R.id.rl_published) != null);
		return main;
	}

	/** The shown tab's page (the others are detached). */
	private static View tab(MainActivity main) {
		// Child 0 of the container is the current tab's root view.
		return ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(0);
	}

	private static void tabClick(MainActivity main, int tabId) {
		View before = tab(main);
		main.findViewById(tabId).performClick();
		// A different root view marks the new tab as swapped in.
		waitUntil(() -> tab(main) != null && tab(main) != before);
	}

	/** The first row's title in the shown tab, or null when the list is empty. */
	private static String rowTitle(MainActivity main) {
		ListView list = (ListView) tab(main).findViewById(R.id.lv_list);
		int rows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// Position 1 is the first talk after the header; a hidden list, or one with no talk rows,
		// gives null.
		return list.getVisibility() != View.VISIBLE || rows == 0 ? null : text(row(list, 1), R.id.tv_item_title);
	}

	/** The row titles of the shown tab, in order. */
	private static List<String> titles(MainActivity main) {
		ListView list = (ListView) tab(main).findViewById(R.id.lv_list);
		// Uses rowTitle's checks, so a hidden or empty list yields no titles.
		int rows = rowTitle(main) == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		List<String> titles = new ArrayList<String>();
		// Positions start at 1, past the header.
		for (int i = 1; i <= rows; i++) {
			titles.add(text(row(list, i), R.id.tv_item_title));
		}
		return titles;
	}

	/** Runs the main looper one task at a time until the condition holds (nothing else runs between). */
	private static void stepUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before each step, so one that already holds runs nothing.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the first row's menu and taps one of its two buttons (checking its label). */
	private static void rowMenu(MainActivity main, int button, String label) {
		// A row must be listed before its menu can be opened.
		waitUntil(() -> rowTitle(main) != null);
		AbsListView list = (AbsListView) tab(main).findViewById(R.id.lv_list);
		row(list, 1).findViewById(R.id.iv_menu).performClick();
		tapPopup(button, label);
	}

	/** The first row of the shown tab opens its preview. */
	private static MyTalkPreviewActivity preview(MainActivity main) {
		waitUntil(() -> rowTitle(main) != null);
		clickRow((AbsListView) tab(main).findViewById(R.id.lv_list), 1);
		// The preview is built from the Intent that the row click started.
		return Robolectric.buildActivity(MyTalkPreviewActivity.class, next(main)).setup().get();
	}

	private static void popup(Activity a, int opener, int button, String label) {
		a.findViewById(opener).performClick();
		tapPopup(button, label);
	}

	private static void tapPopup(int button, String label) {
		// The newest popup of the whole application is the one just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		TextView b = (TextView) pop.getContentView().findViewById(button);
		// The label is asserted before the tap, so a swapped button fails here instead of later.
		assertEquals(label, b.getText().toString());
		b.performClick();
	}

	private static IntentForResult open(Activity a, int rowId) {
		a.findViewById(rowId).performClick();
		// The click must start an activity for result; the request is returned for deliver.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void deliver(Activity to, IntentForResult request, Activity from) {
		// The picker must have finished; its result code and Intent are handed to the editor as a
		// returned result.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A one-choice picker: the row closes it. */
	private static void pickRow(ActivityController<MyTalkEditActivity> editor, int rowId, Class<? extends Activity> cls, int row) {
		IntentForResult r = open(editor.get(), rowId);
		Activity picker = Robolectric.buildActivity(cls, r.intent).setup().get();
		clickRow((AbsListView) picker.findViewById(R.id.lv_list), row);
		deliver(editor.get(), r, picker);
	}

	/** A several-choice picker: rows are ticked, back returns them. */
	private static void pickRows(ActivityController<MyTalkEditActivity> editor, int rowId, Class<? extends Activity> cls, int... rows) {
		IntentForResult r = open(editor.get(), rowId);
		Activity picker = Robolectric.buildActivity(cls, r.intent).setup().get();
		for (int row : rows) {
			clickRow((AbsListView) picker.findViewById(R.id.lv_list), row);
		}
		// Back closes the picker, and deliver checks that it finished.
		picker.onBackPressed();
		deliver(editor.get(), r, picker);
	}

	private static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children exist only for visible positions, so the index is shifted by the first visible
		// one; a position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(AbsListView list, int position) {
		// The row view and position go to the click listener, with id 0.
		list.performItemClick(row(list, position), position, 0);
	}

	private static Intent next(Activity a) {
		// Activities are started from asynchronous code, so the test waits, then takes and removes
		// the next one.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	// ---- the server, through the app's own tasks ----

	/** My talks of one state (null = published). */
	private JSONArray mine(String type) {
		// A null type means published; the first page of ten is read.
		return call(h -> ExperienceTask.getExpertExperience(app, null, type, "1", "10", h)).getJSONArray("data");
	}

	/** A talk with one uploaded picture, in Hangzhou, saved as a draft or published. */
	private void talk(String title, String type) throws Exception {
		File pic = File.createTempFile("talk", ".png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String name = call(h -> ExperienceTask.pictureUpload(app, pic, h)).getString("filename");
		// The first place the map query returns for Hangzhou goes into the talk.
		String place = call(h -> cc.cydalin.http.client.engine.CommonTask.mapQuery(app, "Hangzhou", h)).getJSONArray("data").getString(0);
		// One picture, the Hangzhou place and the tag 自然; the type "draft" or "experience" chooses
		// the state.
		call(h -> ExperienceTask.experienceCreate(app, title, "A day out", name, "0", "0", "0", "4", place, "自然", "", "", type, h));
	}
}
