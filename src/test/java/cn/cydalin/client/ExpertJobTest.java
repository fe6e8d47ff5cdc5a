/*
 * Checks the expert page, a talk's full-screen pictures and talk comments under Robolectric, with
 * a fresh ApiServer per test. guideWithTalk sets up each guide and talk through the app's own
 * tasks, logging in as that guide, so whichever login ran last is the account later calls act as.
 * Screens are reached as a user would: a city search with one result opens the expert page, the
 * first talk's picture opens its comments, and each next screen is built from the intent the
 * previous one started. The comment list puts the talk itself at row 0, so count, header and
 * comment shift positions by one.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.app;
import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import apiserver.ApiServer;

import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.activity.BrowseImagePagerActivity;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.activity.SearchResultActivity;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;
import cn.cydalin.client.ui.view.HackyViewPager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the expert page, a talk's pictures full screen, and comments on a talk. */
@RunWith(RobolectricTestRunner.class)
public class ExpertJobTest {

	/**
	 * Password for every account made here, used by login and logInOnScreen.
	 */
	static final String PW = "pw1234";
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
	public void eachExpertPageShowsItsOwnExpertAndFollowToggles() throws Exception {
		guideWithTalk("13900000601", "Lin", "杭州", "West Lake walk", 30, 20);
		File face = png(16, 16);
		// Runs while Lin is still logged in, so only Lin gets a profile picture.
		call(h -> AccountTask.profilePicture(app(), face, h));
		guideWithTalk("13900000602", "Wang", "上海", "Bund at night", 30, 20);
		String tom = server.createAccount("13900000603", PW, "Tom");
		login("13900000603");

		ExpertMsgFragmentActivity lin = expertFromSearch("杭州");
		// 头像模糊后做头部背景 (before the next search page, whose creation restarts the image loader)
		AppTestSupport.waitUntil(() -> ((ImageView) lin.findViewById(R.id.iv_mBlurredImage)).getDrawable() != null);
		ExpertMsgFragmentActivity wang = expertFromSearch("上海");
		// Both pages are checked only after both are open, so each must keep its own expert and
		// not show the one loaded last.
		assertEquals("Lin", text(lin, R.id.tv_user_name));
		assertEquals("West Lake walk", text(firstTalk(lin), R.id.tv_title));
		assertEquals("100/小时", text(lin, R.id.tv_money_decimals));
		assertEquals("Wang", text(wang, R.id.tv_user_name));
		assertEquals("Bund at night", text(firstTalk(wang), R.id.tv_title));
		// 第一页的玩法列表仍是Lin的
		ListView linTalks = (ListView) lin.findViewById(R.id.lv_list);
		// Skips the list's header views to reach its first talk row.
		assertEquals("West Lake walk", text(linTalks.getAdapter().getView(linTalks.getHeaderViewsCount(), null, linTalks),
				R.id.tv_title));
		// A guide's page offers booking.
		assertEquals(View.VISIBLE, lin.findViewById(R.id.btn_subscribe).getVisibility());

		// The same button follows and then unfollows; each toast names the expert.
		lin.findViewById(R.id.rl_btn_right).performClick();
		AppTestSupport.waitUntil(() -> "已关注 Lin".equals(ShadowToast.getTextOfLatestToast()));
		lin.findViewById(R.id.rl_btn_right).performClick();
		AppTestSupport.waitUntil(() -> "已取消关注 Lin".equals(ShadowToast.getTextOfLatestToast()));

		// 不是达人的用户：没有服务范围、价格和预约
		Intent intent = new Intent().putExtra("cydalin_sn", tom);
		// A plain user's page, opened directly by sn.
		ExpertMsgFragmentActivity user = loaded(Robolectric.buildActivity(ExpertMsgFragmentActivity.class, intent)
				.setup().get());
		assertEquals("Tom", text(user, R.id.tv_user_name));
		assertEquals("", text(user, R.id.tv_address));
		assertEquals(View.GONE, user.findViewById(R.id.btn_subscribe).getVisibility());
	}

	/** Issue 25 #58: when the expert's request fails, the page shows its prompt (tap to reload). */
	@Test
	public void expertPageShowsPromptWhenTheServerIsDown() throws Exception {
		// The account is made before the server stops, so the page asks for a real sn and only the
		// request fails.
		String lin = server.createAccount("13900000631", PW, "Lin");
		server.stop();
		ExpertMsgFragmentActivity page = Robolectric
				.buildActivity(ExpertMsgFragmentActivity.class, new Intent().putExtra("cydalin_sn", lin)).setup().get();
		// the page's own prompt, after the list area (the talk tab has one of its own)
		ViewGroup area = (ViewGroup) page.findViewById(R.id.rlly_list).getParent();
		// The last child of the list area's parent is the page's prompt; its id is checked before
		// waiting for it to show.
		View prompt = area.getChildAt(area.getChildCount() - 1);
		assertEquals(R.id.rlly_prompt, prompt.getId());
		AppTestSupport.waitUntil(() -> prompt.isShown());
		// Starts a new server so tearDown has one to stop.
		server = AppTestSupport.startServer();
	}

	@Test
	public void talkPictureOpensFullScreenAndSwipes() throws Exception {
		// Two pictures, 30×20 and 40×10.
		guideWithTalk("13900000611", "Lin", "杭州", "West Lake walk", 30, 20, 40, 10);
		CommentDetailsActivity comments = commentsOfFirstTalk(expertFromSearch("杭州"));
		// 1/2 shows the first of two pictures.
		AppTestSupport.waitUntil(() -> "1/2".equals(text(header(comments), R.id.tv_img_count)));

		header(comments).findViewById(R.id.item_image).performClick();
		BrowseImagePagerActivity browse = Robolectric
				.buildActivity(BrowseImagePagerActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
		HackyViewPager pager = (HackyViewPager) browse.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Swipes to the second picture.
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		// 两张图都是从服务器取回的原图(宽30和40)
		AppTestSupport.waitUntil(() -> width(pager.getChildAt(0)) == 30 && width(pager.getChildAt(1)) == 40);
	}

	@Test
	public void commentPostedByOneUserShowsForAnother() throws Exception {
		guideWithTalk("13900000621", "Lin", "杭州", "West Lake walk", 30, 20);
		server.createAccount("13900000622", PW, "Tom");
		server.createAccount("13900000623", PW, "Ann");
		// Starts logged out, so sending a comment must first ask to log in.
		GlobalParams.isLogin = false;

		CommentDetailsActivity asGuest = commentsOfFirstTalk(expertFromSearch("杭州"));
		asGuest.findViewById(R.id.llyt_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) asGuest.findViewById(R.id.send_content)).setText("Lovely lake");
		asGuest.findViewById(R.id.llyt_send).performClick();
		// With text but no login, sending starts LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());

		logInOnScreen("13900000622");
		// After logging in on the screen, tapping send again posts the text still in the field.
		asGuest.findViewById(R.id.llyt_send).performClick();
		AppTestSupport.waitUntil(() -> count(asGuest) == 1);
		assertEquals("Tom", text(comment(asGuest, 0), R.id.tv_user_name));

		// 另一位用户看到这条评论；她发的评论排在最前
		logInOnScreen("13900000623");
		// A new comments screen as Ann must load Tom's comment from the server.
		CommentDetailsActivity ann = commentsOfFirstTalk(expertFromSearch("杭州"));
		AppTestSupport.waitUntil(() -> count(ann) == 1);
		assertEquals("Lovely lake", text(comment(ann, 0), R.id.tv_comment_content));
		((EditText) ann.findViewById(R.id.send_content)).setText("See you there");
		ann.findViewById(R.id.llyt_send).performClick();
		AppTestSupport.waitUntil(() -> count(ann) == 2);
		// Ann's new comment comes first, ahead of Tom's.
		assertEquals("Ann", text(comment(ann, 0), R.id.tv_user_name));
		assertEquals("See you there", text(comment(ann, 0), R.id.tv_comment_content));
	}

	@Test
	public void commentGoesToItsOwnTalkAfterAnotherTalksScreenClosed() throws Exception {
		guideWithTalk("13900000631", "Lin", "杭州", "West Lake walk", 30, 20);
		guideWithTalk("13900000632", "Wang", "上海", "Bund at night", 30, 20);
		// The lake screen stays open while another talk's comment screen is opened, loaded and
		// destroyed.
		CommentDetailsActivity lake = commentsOfFirstTalk(expertFromSearch("杭州"));
		// 另一个话题的评论页打开、加载后关掉
		ExpertMsgFragmentActivity wang = expertFromSearch("上海");
		firstTalk(wang).findViewById(R.id.item_image).performClick();
		ActivityController<CommentDetailsActivity> bund = Robolectric
				.buildActivity(CommentDetailsActivity.class, shadowOf(wang).getNextStartedActivity()).setup();
		AppTestSupport.waitUntil(() -> "Bund at night".equals(text(header(bund.get()), R.id.tv_title)));
		bund.pause().stop().destroy();

		((EditText) lake.findViewById(R.id.send_content)).setText("Lovely lake");
		// The send from the first screen must still post to its own talk.
		lake.findViewById(R.id.llyt_send).performClick();
		AppTestSupport.waitUntil(() -> count(lake) == 1);
		assertEquals("Lovely lake", text(comment(lake, 0), R.id.tv_comment_content));
	}

	// ---- setup through the app's tasks ----

	/** A guide in a city at 100 per hour who published one talk with pictures of the given sizes (w, h, w, h...). */
	private void guideWithTalk(String mobile, String name, String city, String title, int... sizes) throws Exception {
		server.createAccount(mobile, PW, name);
		server.makeGuide(mobile, city, "100");
		login(mobile);
		StringBuilder pics = new StringBuilder();
		// Sizes come in width-height pairs; (30, 20, 40, 10) makes two uploads and joins their
		// filenames with a comma.
		for (int i = 0; i < sizes.length; i += 2) {
			File png = png(sizes[i], sizes[i + 1]);
			pics.append(pics.length() == 0 ? "" : ",").append(call(h -> ExperienceTask.pictureUpload(app(), png, h))
					.getString("filename"));
		}
		// Lin's login from above is still in place, so the talk is published as this guide.
		call(h -> ExperienceTask.experienceCreate(app(), title, "A good day out", pics.toString(), "0", "0", "0", "4",
				"", "", "", "", "experience", h));
	}

	private static File png(int width, int height) throws Exception {
		File png = File.createTempFile("pic", ".png");
		// A black RGB image of the given size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png;
	}

	private static void login(String mobile) {
		call(h -> AccountTask.login(app(), mobile, PW, h));
	}

	private static void logInOnScreen(String mobile) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(PW);
		// Cleared first so the wait below ends only when this login sets it.
		GlobalParams.isLogin = false;
		login.findViewById(R.id.bt_login).performClick();
		AppTestSupport.waitUntil(() -> GlobalParams.isLogin);
	}

	// ---- the screens ----

	/** Searches the city and taps its one result: the expert page, once loaded. */
	private static ExpertMsgFragmentActivity expertFromSearch(String city) {
		SearchResultActivity result = Robolectric
				.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", city)).setup().get();
		ListView list = (ListView) result.findViewById(R.id.lv_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The city is expected to give exactly one result.
		AppTestSupport.waitUntil(() -> rows.getCount() == 1);
		rows.getView(0, null, list).performClick();
		// The result's click starts the expert page; its intent builds the page.
		return loaded(Robolectric.buildActivity(ExpertMsgFragmentActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get());
	}

	private static ExpertMsgFragmentActivity loaded(ExpertMsgFragmentActivity page) {
		// The page counts as loaded once its content view is visible.
		AppTestSupport.waitUntil(() -> page.findViewById(android.R.id.content).getVisibility() == View.VISIBLE);
		return page;
	}

	/** The first row of the page's talk tab, once loaded. */
	private static View firstTalk(ExpertMsgFragmentActivity page) {
		ViewGroup talks = (ViewGroup) page.findViewById(R.id.ll_item_container);
		// Talk rows are added to the container once the talks arrive.
		AppTestSupport.waitUntil(() -> talks.getChildCount() > 0);
		return talks.getChildAt(0);
	}

	/** Taps the first talk's picture on the expert page: its comments screen. */
	private static CommentDetailsActivity commentsOfFirstTalk(ExpertMsgFragmentActivity page) {
		firstTalk(page).findViewById(R.id.item_image).performClick();
		return Robolectric.buildActivity(CommentDetailsActivity.class, shadowOf(page).getNextStartedActivity()).setup()
				.get();
	}

	private static ListAdapter comments(CommentDetailsActivity screen) {
		return ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.lv_list)).getAdapter()).getWrappedAdapter();
	}

	/** How many comments the screen lists (after the talk header). */
	private static int count(CommentDetailsActivity screen) {
		// Minus one for the talk header row.
		return comments(screen).getCount() - 1;
	}

	/** The talk header row (row 0 of the comment list). */
	private static View header(CommentDetailsActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		return comments(screen).getView(0, null, list);
	}

	/** Comment number i, newest first (rows after the header). */
	private static View comment(CommentDetailsActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		// Plus one to step past the talk header row.
		return comments(screen).getView(i + 1, null, list);
	}

	private static int width(View photo) {
		Drawable d = photo == null ? null : ((ImageView) photo).getDrawable();
		// Gives -1 while there is no view or no bitmap yet, so the waiting check keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

}
