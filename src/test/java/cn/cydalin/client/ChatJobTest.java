/*
 * Exercises chat on an order, the messages page, unread polling and push handling under
 * Robolectric, with accounts made on a fresh ApiServer per test: Tom the traveller and Lin, made a
 * guide. Switching users goes through as(), which logs in through AccountTask and then calls
 * CydalinApplication.afterLogin, so whichever account ran as() last is the one every later task
 * call and screen acts as; order() and fromLin() leave Tom logged in. Screens are built with
 * Robolectric and read through their list adapters, unwrapping the header adapter the lists carry,
 * and asynchronous loads are awaited with waitUntil rather than fixed delays.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.app;
import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static cn.cydalin.client.AppTestSupport.waitUntil;
import static cn.cydalin.client.AppTestSupport.withText;
import static cn.cydalin.client.BookingJobTest.PW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import apiserver.ApiServer;
import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ChatTask;
import cc.cydalin.http.client.engine.ExperienceTask;
import cn.cydalin.client.activity.ChatActivity;
import cn.cydalin.client.activity.CommentDetailsActivity;
import cn.cydalin.client.activity.FindOrderActivity;
import cn.cydalin.client.adapter.ChatAdapter;
import cn.cydalin.client.menus.MessageFragment;
import cn.cydalin.client.message.ReceiveCommentListActivity;
import cn.cydalin.client.message.ReceiveLikeListActivity;
import cn.cydalin.client.message.ReceiveMsg;
import cn.cydalin.client.service.QueryUnReadMsgService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issues 9 and 16: chat on an order, the messages page (chats, comments, likes), unread polling, XG pushes. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	/**
	 * Mobiles of the two accounts; tom and lin hold their sns from the server, which as() hands to
	 * afterLogin.
	 */
	private static final String TOM = "13900000901", LIN = "13900000902";
	private ApiServer server;
	private String tom, lin;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// Tom's sn comes from createAccount, Lin's from makeGuide, the sn BookingJobTest.send
		// books.
		tom = server.createAccount(TOM, PW, "Tom");
		server.createAccount(LIN, PW, "Lin");
		lin = server.makeGuide(LIN, "Beijing", "100");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void chatPagesAndSendsBetweenTravellerAndGuide() {
		String sn = order();
		// Tom says six and Lin five, so eleven messages exist before the chat opens, one more than
		// the first page shows.
		for (int i = 1; i <= 6; i++) say(sn, "t" + i);
		as(LIN, lin);
		for (int i = 1; i <= 5; i++) say(sn, "g" + i);

		// The guide sees the newest 10, oldest first, his own on the right.
		ChatActivity chat = open(sn);
		// The first page holds the newest ten, so t1 is left out, and the rows run oldest first.
		assertEquals(Arrays.asList("t2", "t3", "t4", "t5", "t6", "g1", "g2", "g3", "g4", "g5"), contents(chat));
		// Row type gives the side: to the guide, Tom's messages are FROM_MSG and his own are
		// TO_MSG.
		assertEquals(ChatAdapter.FROM_MSG, adapter(chat).getItemViewType(0));
		assertEquals(ChatAdapter.TO_MSG, adapter(chat).getItemViewType(9));

		// An empty input is refused with a toast.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(chat, "hi Tom");
		// The sent message is added as the eleventh row.
		waitUntil(() -> contents(chat).size() == 11);
		assertEquals(ChatAdapter.TO_MSG, adapter(chat).getItemViewType(10));

		// A pull shows the earlier one (the pages moved by one since: t2 is not shown twice).
		pull(chat);
		waitUntil(() -> contents(chat).size() >= 12);
		assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "t5", "t6", "g1", "g2", "g3", "g4", "g5", "hi Tom"),
				contents(chat));

		// The title button opens the order read-only.
		waitUntil(() -> "修改".equals(text(chat.getWindow().getDecorView(), R.id.tv_attention)));
		chat.findViewById(R.id.rl_btn_right).performClick();
		Intent order = shadowOf(chat).getNextStartedActivity();
		assertEquals(FindOrderActivity.class.getName(), order.getComponent().getClassName());
		// The button starts FindOrderActivity with the order's sn as bean.
		assertEquals(sn, order.getStringExtra("bean"));

		// The traveller sees the guide's message, on the left, and a "查看" button.
		as(TOM, tom);
		ChatActivity his = open(sn);
		// Row 9 is the newest of Tom's first page, and for him the guide's message is a FROM_MSG
		// row.
		assertEquals("hi Tom", contents(his).get(9));
		assertEquals(ChatAdapter.FROM_MSG, adapter(his).getItemViewType(9));
		waitUntil(() -> "查看".equals(text(his.getWindow().getDecorView(), R.id.tv_attention)));
	}

	@Test
	public void pushRefreshesOpenChatStoresShownNoticeAndNotifiesInBackground() {
		String sn = order();
		ChatActivity chat = open(sn);
		// Tom's hello is on screen before Lin's reply, so the reload after the push must show it
		// once.
		send(chat, "hello");
		waitUntil(() -> contents(chat).equals(Arrays.asList("hello")));
		fromLin(sn, "welcome");

		// In front: the chat push reloads the open chat (no duplicate of my own message), no notice.
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), ChatActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		push(sn);
		waitUntil(() -> contents(chat).equals(Arrays.asList("hello", "welcome")));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// No notice was posted while in front.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// In the background (the app's own task is still listed, as on a modern Android, but its
		// process is no longer in front): the push also posts a notice that opens the messages page.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		// Only the process entry changes here; the task list set above still names ChatActivity.
		process.processName = app().getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		fromLin(sn, "bye");
		push(sn);
		waitUntil(() -> contents(chat).equals(Arrays.asList("hello", "welcome", "bye")));
		// The test finds the notice under the order sn's last five characters read as an int; a sn
		// ending in 12345 gives id 12345, and the sn must end in digits or parseInt throws.
		Notification notice = shadowOf(nm).getNotification(Integer.parseInt(sn.substring(sn.length() - 5)));
		assertEquals("收到新的信息", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		// Building MenuActivity from the notice's saved intent must land on MessageFragment.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, tap).setup().get();
		assertTrue(menu.getCurMenuFragment() instanceof MessageFragment);
		ListView chats = (ListView) menu.findViewById(R.id.lv_list);
		// Counts rows without headers and footers: exactly one chat session, Tom's with Lin.
		waitUntil(() -> chats.getCount() - chats.getHeaderViewsCount() - chats.getFooterViewsCount() == 1);

		// A notice XG showed is stored.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").putExtra("type", "notification_showed")
				.putExtra("msg_id", 77L).putExtra("title", "新消息").putExtra("content", "bye"));
		// Lets the receiver handle the feedback broadcast before the database is opened.
		shadowOf(Looper.getMainLooper()).idle();
		// Flags 0 opens the database read-write.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("xg_notification.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT title, content FROM notification WHERE msg_id = ?", new String[] { "77" });
		assertTrue(c.moveToFirst());
		// The stored row is found by the broadcast's msg_id 77 and keeps its title and content.
		assertEquals("新消息 bye", c.getString(0) + " " + c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void unreadPollingBringsOtherSidesMessageIntoOpenChat() {
		String sn = order();
		ChatActivity chat = open(sn);
		fromLin(sn, "ping");
		// Starting the service by hand begins the polling.
		Robolectric.buildService(QueryUnReadMsgService.class).create().startCommand(0, 1);
		// The chat asked for a 5 s interval and to skip the first query.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Two five-second steps: the first is the skipped query and the second brings ping into
		// the open chat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(() -> contents(chat).equals(Arrays.asList("ping")));
	}

	@Test
	public void likesPageShowsWhoLikedMyTalkAndOpensIt() throws Exception {
		// Lin publishes, Tom likes the talk, then Lin looks at her likes.
		String talk = linsTalk();
		as(TOM, tom);
		call(h -> ExperienceTask.appraisalToggle(app(), talk, h));
		as(LIN, lin);

		// The startName extra picks the messages page on MenuActivity.
		Intent open = new Intent(app(), MenuActivity.class).putExtra("startName", "MessageFragment");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, open).setup().get();
		menu.findViewById(R.id.rl_talk_likes).performClick();
		Intent likes = shadowOf(menu).getNextStartedActivity();
		assertEquals(ReceiveLikeListActivity.class.getName(), likes.getComponent().getClassName());
		ReceiveLikeListActivity page = Robolectric.buildActivity(ReceiveLikeListActivity.class, likes).setup().get();
		ListView list = (ListView) page.findViewById(R.id.lv_list);
		// The likes list is wrapped by a header adapter, so rows are counted on the wrapped one.
		waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		android.view.View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// 刚刚 is the time shown for a like made a moment ago.
		assertEquals("Tom 刚刚 Hutong walk", text(row, R.id.tv_user_name) + " " + text(row, R.id.tv_comment_time) + " "
				+ text(row, R.id.tv_be_comment_content));
		row.findViewById(R.id.item_layout).performClick();
		// Tapping the like opens the talk's comments screen.
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentDetailsActivity.class.getName(), comments.getComponent().getClassName());

		// A reply whose data is neither a list nor an object gives no rows instead of a crash.
		assertTrue(ReceiveMsg.parseJson2Array("{\"ret\":0,\"data\":false}").isEmpty());
	}

	/** Issue 16: the messages page lists my chats with their unread counts, and the comments on my talks. */
	@Test
	public void messagesPageListsMyChatsAndTheCommentsOnMyTalks() throws Exception {
		// Lin, with no chat yet: the two rows and an empty list.
		String talk = linsTalk();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListAdapter sessions = messagesPage(main.get());
		// Before any chat the session list is empty, yet the comments row still shows.
		assertEquals(0, sessions.getCount());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.rl_talk_comments).getVisibility());

		// order() leaves Tom logged in, so both messages and the comment on Lin's talk are his.
		String sn = order();
		say(sn, "hello");
		say(sn, "are you there?");
		call(h -> ExperienceTask.commentAdd(app(), talk, "0", "Nice lanes", h));
		as(LIN, lin);
		// The first home is destroyed and a new one built so the page loads again, now as Lin.
		main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity page = main.get();
		ListAdapter chats = messagesPage(page);
		ListView list = (ListView) page.findViewById(R.id.lv_list);
		waitUntil(() -> chats.getCount() == 1);
		View row = chats.getView(0, null, list);
		// Sender, last message and an unread count of 2 for the two messages Lin has not read.
		assertEquals("Tom are you there? 2", text(row, R.id.tv_user_name) + " " + text(row, R.id.tv_comment_content)
				+ " " + text(row, R.id.tv_unread_count));

		// The row opens the chat, both messages read there; back on the page the count is gone.
		row.performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The row passes the order's sn as order_sn, the extra ChatActivity is opened with.
		assertEquals(sn, intent.getStringExtra("order_sn"));
		// The home is paused and stopped while the chat is open, then restarted and resumed after
		// it closes, as going back would do.
		main.pause().stop();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		waitUntil(() -> contents(chat.get()).equals(Arrays.asList("hello", "are you there?")));
		chat.pause().stop().destroy();
		main.restart().resume();
		// Rebinds row 0 on each check, so it sees the adapter's current data once the count has
		// gone.
		waitUntil(() -> chats.getView(0, null, list).findViewById(R.id.tv_unread_count).getVisibility() == View.GONE);

		// The comments row: Tom's comment on Lin's talk, which opens that talk's comments.
		page.findViewById(R.id.rl_talk_comments).performClick();
		ReceiveCommentListActivity comments = Robolectric
				.buildActivity(ReceiveCommentListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		ListView commentList = (ListView) comments.findViewById(R.id.lv_list);
		// The comment list is wrapped by a header adapter too.
		ListAdapter received = ((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter();
		waitUntil(() -> received.getCount() == 1);
		View comment = received.getView(0, null, commentList);
		assertEquals("Tom Hutong walk", text(comment, R.id.tv_user_name) + " " + text(comment, R.id.tv_be_comment_content));
		comment.findViewById(R.id.item_layout).performClick();
		CommentDetailsActivity details = Robolectric
				.buildActivity(CommentDetailsActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
		ListView detailList = (ListView) details.findViewById(R.id.lv_list);
		ListAdapter detail = ((HeaderViewListAdapter) detailList.getAdapter()).getWrappedAdapter();
		// Row 0 is the talk itself and row 1 is Tom's comment.
		waitUntil(() -> detail.getCount() == 2);
		assertEquals("Nice lanes", text(detail.getView(1, null, detailList), R.id.tv_comment_content));
	}

	/** The side menu's 消息 on the home: its chat list (loaded once the list header tells when). */
	private static ListAdapter messagesPage(MainActivity main) {
		((View) withText(main.getResideMenu(), "消息").getParent()).performClick();
		// The session view may not exist yet after the tap, so the null check comes first; the
		// 最近更新 header marks the first load as done.
		waitUntil(() -> main.findViewById(R.id.rl_chat_session) != null
				&& text(main.findViewById(R.id.rl_chat_session), R.id.head_lastUpdatedTextView).startsWith("最近更新"));
		ListView list = (ListView) main.findViewById(R.id.lv_list);
		// Returns the wrapped adapter, whose rows are the chat sessions alone.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Lin, logged in, publishes a talk "Hutong walk"; returns its id. */
	private String linsTalk() throws Exception {
		as(LIN, lin);
		// A tiny eight-byte file named .png is the upload; the filename from the reply ties the
		// picture to the talk.
		File pic = File.createTempFile("talk", ".png");
		Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		String filename = call(h -> ExperienceTask.pictureUpload(app(), pic, h)).getString("filename");
		// The reply's id identifies the talk for the likes and comments tests.
		return call(h -> ExperienceTask.experienceCreate(app(), "Hutong walk", "Old lanes", filename, "0", "0", "0",
				"4", "", "", "", "", "experience", h)).getString("id");
	}

	/** Logs in as that account through the app's task, as that user's phone would. */
	private static void as(String mobile, String sn) {
		// The login sets the session for task calls; afterLogin then gets the account's sn, with
		// null, null and false for the rest.
		call(h -> AccountTask.login(app(), mobile, PW, h));
		CydalinApplication.afterLogin(sn, null, null, false);
	}

	/** Tom books Lin; Tom stays logged in. Returns the order_sn. */
	private String order() {
		as(TOM, tom);
		// One person; the order is Tom's, to Lin.
		return BookingJobTest.send(lin, 1);
	}

	private static void say(String sn, String content) {
		call(h -> ChatTask.sendMessage(app(), sn, content, h));
	}

	/** Lin says something on her phone; this phone is Tom's again afterwards. */
	private void fromLin(String sn, String content) {
		// Switches to Lin for one message and back, so the caller keeps acting as Tom.
		as(LIN, lin);
		say(sn, content);
		as(TOM, tom);
	}

	private static void push(String sn) {
		// A push broadcast whose custom_content names a chat_session and the order sn; msg_id and
		// content are fixed.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("title", "")
				.putExtra("content", "new message").putExtra("msg_id", 1L)
				.putExtra("custom_content", "{\"reference_type\":\"chat_session\",\"reference_id\":\"" + sn + "\"}"));
		// Lets the receiver handle the push before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChatActivity open(String sn) {
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("order_sn", sn);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The first load is over once the list header tells when it was last updated.
		waitUntil(() -> text(chat.getWindow().getDecorView(), R.id.head_lastUpdatedTextView).startsWith("最近更新"));
		assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.lv_list).getVisibility());
		return chat;
	}

	private static void send(ChatActivity chat, String content) {
		((EditText) chat.findViewById(R.id.et_content)).setText(content);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Scrolls the list to its top and pulls it down, as a finger would. */
	private static void pull(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_list);
		// Scrolls up half the list height at a time, at most 20 times, until row 0 is the first
		// visible, so the pull starts at the top.
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		long t = SystemClock.uptimeMillis();
		// A down, a move 1190 px lower and an up over 100 ms stand for the pull gesture.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1200, 0));
	}

	private static ChatAdapter adapter(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_list);
		// Unwraps the header adapter to reach ChatAdapter; the cast fails if another adapter is
		// set.
		return (ChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The messages' text as the rows show it, top to bottom. */
	private static List<String> contents(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(chat).getCount(); i++) {
			// Each row is bound anew with a null convertView, so the texts come from the adapter's
			// data.
			out.add(text(adapter(chat).getView(i, null, list), R.id.tv_content));
		}
		return out;
	}
}
