/*
 * Exercises the personal-info settings screen and its editor screens under Robolectric, against an
 * ApiServer started before each test and stopped after it. The helpers share state and must be
 * called in order: openInfo logs in and fills info, edit taps a row of info and records the editor
 * intent in started, and close hands that editor's result back to info through started. Each
 * profile test edits through these editors and then reads the values back from the server. The
 * other tests cover avatar pick, crop and upload, the currency switch, and the standalone setting
 * pages.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.text;
import static cn.cydalin.client.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.cydalin.client.activity.ModifyBaseInfoActivity;
import cn.cydalin.client.activity.PriceStandardActivity;
import cn.cydalin.client.activity.ServiceAddressActivity;
import cn.cydalin.client.activity.ServiceAdvantageActivity;
import cn.cydalin.client.activity.SettingAuthActivity;
import cn.cydalin.client.activity.SettingCurrencyActivity;
import cn.cydalin.client.activity.SettingPersonalInfoActivity;
import cn.cydalin.client.activity.SettingWebViewActivity;
import cn.cydalin.client.setting.activity.SetIntroduceActivity;
import cn.cydalin.client.ui.view.TextViewUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: personal info and its editors, currency, the setting pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private ApiServer server;
	/**
	 * Kept so the avatar test can recreate the screen; info is reassigned whenever a new instance
	 * replaces the old one.
	 */
	private ActivityController<SettingPersonalInfoActivity> infoScreen;
	private SettingPersonalInfoActivity info;
	/**
	 * Intent of the editor most recently started from info; close routes the editor's result back
	 * under this intent, so it must belong to the editor being closed.
	 */
	private Intent started;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// The flag is static and outlives a test, so a true value left from an earlier test would
		// let openInfo's wait on isLogin pass before this login finishes.
		GlobalParams.isLogin = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in as a new user and opens the personal info screen with its data loaded. */
	private void openInfo() {
		// The nickname "Lin" doubles as the signal that the profile has loaded: openInfo waits for
		// it in tv_name.
		server.createAccount("13500135000", "pw", "Lin");
		AccountJobTest.login("13500135000", "pw");
		waitUntil(() -> GlobalParams.isLogin);
		// setup() runs the screen through create, start and resume, but the profile arrives later
		// from the server, hence the wait on the name.
		infoScreen = Robolectric.buildActivity(SettingPersonalInfoActivity.class).setup();
		info = infoScreen.get();
		waitUntil(() -> "Lin".equals(text(info, R.id.tv_name)));
	}

	/** Taps a row of the personal info screen and opens the editor it starts. */
	private Activity edit(int rowId) throws Exception {
		info.findViewById(rowId).performClick();
		// This takes the pending start off the queue; if the tap started nothing it returns null
		// and the next line throws.
		started = shadowOf(info).getNextStartedActivityForResult().intent;
		// The editor class is read from the intent's component, so one helper opens any editor
		// with the exact extras the screen sent.
		return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
				started).setup().get();
	}

	/** The editor has finished: its result goes back to the personal info screen. */
	private void close(Activity editor) {
		assertTrue(editor.isFinishing());
		// Delivers the editor's result code and intent to info's onActivityResult, matched to the
		// request through started.
		shadowOf(info).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Taps a row of the editor's list; returns its text. */
	private static String pick(Activity editor, int position) {
		ListView list = (ListView) editor.findViewById(R.id.lv_list);
		// Rows come from server lookups and appear later, so wait until the row at position exists
		// before clicking it.
		waitUntil(() -> list.getChildCount() > position);
		View row = list.getChildAt(position);
		list.performItemClick(row, position, 0);
		// The row's own label is returned so the test can compare it with what the info screen
		// shows, without hard-coding the server's tables.
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	private void expect(int id, String value) {
		// Polls instead of asserting, because the screen changes only after its update reaches the
		// server and returns.
		waitUntil(() -> value.equals(text(info, id)));
	}

	@Test
	public void profileFieldsAreSavedAndReadBack() throws Exception {
		openInfo();
		Activity e = edit(R.id.rlly_name);
		((EditText) e.findViewById(R.id.et_userName)).setText(" ");
		// A blank name is not sent back: the editor finishes with RESULT_CANCELED. close is
		// skipped, and the next edit simply replaces started.
		e.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
		e = edit(R.id.rlly_name);
		((EditText) e.findViewById(R.id.et_userName)).setText("Lina");
		e.onBackPressed();
		close(e);
		expect(R.id.tv_name, "Lina");

		e = edit(R.id.rlly_age);
		// Row 1 of the age list is expected to read "26-35".
		pick(e, 1);
		close(e);
		expect(R.id.tv_age, "26-35");
		e = edit(R.id.rlly_time_zone);
		String zone = pick(e, 2);
		close(e);
		expect(R.id.tv_time_zone, zone);
		e = edit(R.id.rlly_business);
		String occupation = pick(e, 1);
		close(e);
		expect(R.id.tv_business, occupation);
		e = edit(R.id.rlly_education);
		String degree = pick(e, 2);
		close(e);
		expect(R.id.tv_educationDegree, degree);
		e = edit(R.id.rlly_introduce);
		((EditText) e.findViewById(R.id.talk_content)).setText("Hello");
		// This editor saves through its right-hand title button, not the back key.
		e.findViewById(R.id.rl_btn_right).performClick();
		close(e);
		expect(R.id.tv_introduce, "Hello");
		info.findViewById(R.id.iv_man).performClick();
		// Tapping the male option sends the gender to the server at once, and success shows this
		// toast.
		waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		// 重新打开：每一项都从服务器读回
		info = Robolectric.buildActivity(SettingPersonalInfoActivity.class).setup().get();
		// A fresh instance loads the profile again; only the name is waited for, and the other
		// fields are asserted at once, so they must be filled by the same load.
		expect(R.id.tv_name, "Lina");
		assertEquals("26-35", text(info, R.id.tv_age));
		assertEquals(zone, text(info, R.id.tv_time_zone));
		assertEquals(occupation, text(info, R.id.tv_business));
		assertEquals(degree, text(info, R.id.tv_educationDegree));
		assertEquals("Hello", text(info, R.id.tv_introduce));
		// The chosen gender shows white text; the other option must show some other color.
		assertEquals(Color.WHITE, ((TextView) info.findViewById(R.id.iv_man)).getCurrentTextColor());
		assertTrue(Color.WHITE != ((TextView) info.findViewById(R.id.tv_woman)).getCurrentTextColor());
	}

	@Test
	public void emailChangeIsCheckedThenSaved() throws Exception {
		openInfo();
		Activity e = edit(R.id.rlly_email);
		// 没提交就返回：带回的仍是原来的邮箱
		((EditText) e.findViewById(R.id.et_email)).setText("lin@example.com");
		e.onBackPressed();
		// The account was created with a mobile number only, so returning without confirming
		// brings back an empty address.
		assertEquals("", shadowOf(e).getResultIntent().getStringExtra("return"));
		e = edit(R.id.rlly_email);
		View confirm = e.findViewById(R.id.btn_confirm);
		((EditText) e.findViewById(R.id.et_email)).setText("lin@example");
		((EditText) e.findViewById(R.id.et_confirm_email)).setText("lin@example");
		((EditText) e.findViewById(R.id.et_input_pwd)).setText("bad");
		confirm.performClick();
		// "lin@example" has no dot after the @; the editor rejects it itself, so the toast is
		// already there and no wait is needed.
		assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.et_email)).setText("lin@example.com");
		((EditText) e.findViewById(R.id.et_confirm_email)).setText("lin@example.com");
		confirm.performClick();
		// A well-formed address with the wrong password reaches the server, whose refusal appears
		// after a delay with the editor's "修改失败:" prefix.
		waitUntil(() -> "修改失败:密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) e.findViewById(R.id.et_input_pwd)).setText("pw");
		confirm.performClick();
		waitUntil(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("lin@example.com", shadowOf(e).getResultIntent().getStringExtra("return"));
		close(e);
		expect(R.id.tv_email, "lin@example.com");
	}

	@Test
	public void interestsKeepTheCurrentOnes() throws Exception {
		openInfo();
		Activity e = edit(R.id.rlly_interest);
		String first = pick(e, 0);
		String second = pick(e, 1);
		e.onBackPressed();
		close(e);
		// The screen joins the chosen interests with "/".
		expect(R.id.tv_interest, first + "/" + second);

		e = edit(R.id.rlly_interest);
		ListView list = (ListView) e.findViewById(R.id.lv_list);
		waitUntil(() -> list.getChildCount() > 2);
		// Reopening the editor must keep the saved choice checked; picking a third row then adds
		// to the set instead of replacing it.
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.item_cb)).isChecked());
		String third = pick(e, 2);
		e.onBackPressed();
		close(e);
		expect(R.id.tv_interest, first + "/" + second + "/" + third);
	}

	@Test
	public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
		openInfo();
		info.findViewById(R.id.rlly_base_data).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The avatar row opens a popup menu; its local-picture button starts a GET_CONTENT pick.
		menu.getContentView().findViewById(R.id.btn_localpic).performClick();
		started = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
		File album = new File(info.getCacheDir(), "album.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 8x8 PNG, so the bytes can be decoded and later compared with the upload.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(album.toPath(), png.toByteArray());
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

		// 裁剪程序把结果写到指定的文件；其间页面被系统重建
		started = shadowOf(info).getNextStartedActivityForResult().intent;
		// The recreated instance must still handle the crop result, so the crop target must
		// survive recreation.
		info = infoScreen.recreate().get();
		File cropped = new File(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file's folder may not exist yet.
		cropped.getParentFile().mkdirs();
		Files.write(cropped.toPath(), new byte[0]); // 空的结果读不出图片：报失败
		// With this off, Robolectric's BitmapFactory returns null for undecodable data instead of
		// a fake bitmap, so the empty file counts as a failed read.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowToast.showedToast("没有更新"));
		Files.copy(album.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent());
		// The stored picture address has no scheme (hence "http:" below) and points under /pics/
		// once the upload is done.
		waitUntil(() -> GlobalParams.account_picture != null && GlobalParams.account_picture.contains("/pics/"));
		InputStream in = new URL("http:" + GlobalParams.account_picture).openStream();
		// The server must hold exactly the picked PNG's bytes, so the upload sends the file
		// unchanged.
		assertArrayEquals(png.toByteArray(), in.readAllBytes());
		in.close();
	}

	@Test
	public void currencyChangesPriceSymbol() {
		SettingCurrencyActivity c = Robolectric.buildActivity(SettingCurrencyActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.listview);
		// Two currencies; the first starts out marked.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_yes).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitUntil(() -> list.getChildAt(1).findViewById(R.id.tv_yes).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_yes).getVisibility());
		TextView integer = new TextView(c);
		TextView decimals = new TextView(c);
		// TextViewUtils is expected to pick up the newly chosen currency, so "12.5" shows as "$12"
		// in the integer view.
		TextViewUtils.setServicePriceText(integer, decimals, "12.5");
		assertEquals("$12", integer.getText().toString());
	}

	@Test
	public void settingPagesOpen() {
		// Each row gives the extra value, the expected title and the expected end of the loaded
		// URL; the last two are absolute, so the suffix check covers the whole address.
		String[][] pages = { { "Help", "帮助中心", "/help" }, { "FeedBack", "建议与反馈", "/feedback" },
				{ "AboutCydaLin", "关于同游网", "/info/about" }, { "PrivacyPolicy", "隐私政策", "/info/privacy-policy" },
				{ "TermsOfService", "服务条款", "/terms-of-service" },
				{ "Verification", "我的认证", "https://app.tourmate.example/verifications" },
				{ "Password", "修改密码", "https://app.tourmate.example/account/password" } };
		for (String[] page : pages) {
			Intent intent = new Intent().putExtra("extra", page[0]);
			Activity a = Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup().get();
			assertEquals(page[1], text(a, R.id.tv_title));
			assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().endsWith(page[2]));
		}
		assertEquals("我的认证", text(Robolectric.buildActivity(SettingAuthActivity.class).setup().get(), R.id.tv_title));
		assertEquals("服务地址", text(Robolectric.buildActivity(ServiceAddressActivity.class).setup().get(), R.id.tv_title));
		assertEquals("服务优势", text(Robolectric.buildActivity(ServiceAdvantageActivity.class).setup().get(), R.id.tv_title));

		// 价格标准：输入的价格在下次打开时还在
		ActivityController<PriceStandardActivity> price = Robolectric.buildActivity(PriceStandardActivity.class).setup();
		((EditText) price.get().findViewById(R.id.et_price)).setText("180");
		// The typed price must be saved somewhere in this lifecycle, because a brand-new instance
		// reads it back.
		price.pause().stop().destroy();
		assertEquals("180", text(Robolectric.buildActivity(PriceStandardActivity.class).setup().get(), R.id.et_price));

		// 修改一项文字：返回给调用的页面
		Activity caller = Robolectric.buildActivity(SettingAuthActivity.class).setup().get();
		// Arguments: title, starting text and request code 5; the editor shows the starting text.
		ModifyBaseInfoActivity.lauchForResult(caller, "昵称", "Lin", 5);
		Intent edit = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity m = Robolectric.buildActivity(ModifyBaseInfoActivity.class, edit).setup().get();
		assertEquals("Lin", text(m, R.id.edite_text));
		((EditText) m.findViewById(R.id.edite_text)).setText("Lina");
		m.onBackPressed();
		// Back returns the edited text under "return".
		assertEquals("Lina", shadowOf(m).getResultIntent().getStringExtra("return"));

		// 个人简介还没有（资料未取到）时也能返回
		SetIntroduceActivity.lauchForResult(SetIntroduceActivity.class, caller, "简介", null, 7);
		Activity intro = Robolectric.buildActivity(SetIntroduceActivity.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
	}
}
