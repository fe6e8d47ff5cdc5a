/*
 * Drives the booking flow under Robolectric against an ApiServer that setUp starts for each test
 * and tearDown stops. Accounts and guides are made directly on the server, logins go through the
 * app's AccountTask, and each screen is built from the intent the screen before it started. The
 * main test chains date picking, the booking form, sending to other guides and the order lists.
 * The payment test checks the amount and status against the server. The static helpers at the end
 * are also called from other test classes, so their signatures and the login they leave in place
 * matter beyond this file.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.app;
import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import apiserver.ApiServer;

import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.ExpertTask;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.activity.BookingActivity;
import cn.cydalin.client.activity.BookingDateActivity;
import cn.cydalin.client.activity.BookingOrderActivity;
import cn.cydalin.client.activity.GuestListActivity;
import cn.cydalin.client.activity.OrderDetailActivity;
import cn.cydalin.client.activity.PayWayActivity;
import cn.cydalin.client.activity.RecommendActivity;
import cn.cydalin.client.engine.json.ExpertHomeJSON;
import cn.cydalin.client.entity.SendBooking;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.menus.ReceiveOrdersFragment;
import cn.cydalin.client.menus.SendOrdersFragment;
import cn.cydalin.client.ui.fragment.BookingFragment;
import cn.cydalin.client.utils.FragmentUtils;
import cn.cydalin.client.utils.TimesToJSONUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: book an expert (dates, form, send, send to recommended experts) and pay. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {

	/**
	 * One password for every account the tests create, so login() needs only the mobile;
	 * ChatJobTest imports it for the same reason.
	 */
	static final String PW = "pw1234";
	/**
	 * Assigned in setUp and stopped in tearDown; guide() needs it, which is why guide is an
	 * instance method while the other helpers are static.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Runs after a failing test too, so the server is stopped either way.
		server.stop();
	}

	@Test
	public void bookTwoDaysThenSendToAnotherGuide() {
		// Tom is the traveller and Lin is the guide booked; Wang and Zhao exist so the send screen
		// later has two other Beijing guides to list.
		server.createAccount("13900000701", PW, "Tom");
		String lin = guide("13900000702", "Lin");
		guide("13900000703", "Wang");
		guide("13900000704", "Zhao");
		login("13900000701");
		// The date screen takes the expert's info as the expertInfo extra, fetched and parsed
		// through the app's own task and parser rather than built by hand.
		Intent start = new Intent().putExtra("expertInfo",
				ExpertHomeJSON.parseExpertInfo(call(h -> ExpertTask.getExpertInfo(app(), lin, h))));

		// 选日期：没选时不能确定；下个月第三行的两天
		ActivityController<BookingDateActivity> datesScreen = Robolectric.buildActivity(BookingDateActivity.class, start)
				.setup();
		BookingDateActivity dates = datesScreen.get();
		View enter = dates.findViewById(R.id.btn_calendar_enter);
		assertFalse(enter.isEnabled());
		// After moving a month ahead, row 3 of the calendar grid is a week, and its children 1 and
		// 2 are two neighbouring days.
		dates.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		ViewGroup week = (ViewGroup) ((ViewGroup) dates.findViewById(R.id.popupwindow_calendar)).getChildAt(3);
		week.getChildAt(1).performClick();
		week.getChildAt(2).performClick();
		assertTrue(enter.isEnabled());
		enter.performClick();
		// The dates leave this screen only as the SendBooking extra of the started intent, and the
		// form below is built from that same intent.
		Intent next = shadowOf(dates).getNextStartedActivity();
		List<TripDate> days = ((SendBooking) next.getSerializableExtra("sendBooking")).getBookingDate();
		assertEquals(2, days.size());
		// 从表单返回：两天仍选着，可以再确定
		datesScreen.pause().stop().restart().start().resume();
		assertTrue(enter.isEnabled());

		// 表单：第一天改成10-14点；没填地点不能提交
		BookingActivity form = Robolectric.buildActivity(BookingActivity.class, next).setup().get();
		// 玩法小贴士的格子被重用时显示它新的那一项
		GridView funs = (GridView) form.findViewById(R.id.gv_fun);
		// Asks for position 2 while passing position 0's view as convertView, so the assertion
		// fails if a reused cell keeps the text of its old item.
		View fun = funs.getAdapter().getView(2, funs.getAdapter().getView(0, null, funs), funs);
		assertEquals("品尝当地小吃", text(fun, R.id.tv_address));
		ListView dayList = (ListView) form.findViewById(R.id.lv_list);
		// Binding row 0 and clicking its start time opens the hour picker; idling the main looper
		// lets it appear before pickHour looks for its views.
		View firstDay = dayList.getAdapter().getView(0, null, dayList);
		firstDay.findViewById(R.id.tv_start_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first pick is taken as the start hour and the second as the end hour, each confirmed
		// through tv_next.
		pickHour(form, 10);
		pickHour(form, 14);
		// Row 0 is bound anew, so the assertion reads what the adapter now holds and not the view
		// that was clicked.
		assertEquals("10:00", text(dayList.getAdapter().getView(0, null, dayList), R.id.tv_start_time));
		form.findViewById(R.id.btn_commit_order).performClick();
		assertEquals("请填写出行地点", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.tv_trip_address)).setText("Tiananmen");
		// One increment takes the party to two people, which the guide's detail shows as 2人 at the
		// end.
		form.findViewById(R.id.btn_increment).performClick();
		((EditText) form.findViewById(R.id.et_content)).setText("Hello");
		form.findViewById(R.id.btn_commit_order).performClick();
		// The send reaches the server before the next screen starts, so the intent is awaited
		// rather than read at once.
		Intent sent = waitStarted(form);
		assertEquals(BookingOrderActivity.class.getName(), sent.getComponent().getClassName());

		// 推荐同城的另两位达人，选第一位发给他(选中的行被重用给另一位之后)
		BookingOrderActivity done = Robolectric.buildActivity(BookingOrderActivity.class, sent).setup().get();
		ListView others = (ListView) done.findViewById(R.id.lv_list);
		// Wang and Zhao, the two Beijing guides besides Lin, are the two rows once loaded.
		AppTestSupport.waitUntil(() -> others.getAdapter().getCount() == 2);
		View first = others.getAdapter().getView(0, null, others);
		String chosen = text(first, R.id.tv_name);
		// Ticks row 0, then rebinds that same view to row 1; the send must still go to the first
		// guide, so the tick has to stay with the row's data and not with the reused checkbox.
		first.findViewById(R.id.cb_select_send).performClick();
		others.getAdapter().getView(1, first, others);
		done.findViewById(R.id.btn_send).performClick();
		Intent recommend = waitStarted(done);
		assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
		// The recommend screen receives the ticked guide's name.
		assertEquals(chosen, recommend.getStringExtra("name"));

		// 旅客发出的两单、达人接到的一单，都是所选的日期和人数
		String firstSlot = days.get(0).getDate() + " 10:00";
		// Tom's sent list has two orders, the one to Lin and the one to the ticked guide, and both
		// carry the form's first slot.
		ListView mine = openList(SendOrdersFragment.class, 2);
		assertEquals(firstSlot, text(row(mine, 0), R.id.tv_travel_time));
		assertEquals(firstSlot, text(row(mine, 1), R.id.tv_travel_time));
		assertEquals("Tiananmen", text(row(mine, 1), R.id.tv_address));
		login("13900000702");
		// As Lin, the received list holds the single order sent to her, from Tom.
		ListView received = openList(ReceiveOrdersFragment.class, 1);
		assertEquals("Tom", text(row(received, 0), R.id.tv_name));
		row(received, 0).findViewById(R.id.llyt_list_item).performClick();
		// The row starts the detail from the list's own activity, so the intent is taken from that
		// activity's shadow.
		OrderDetailActivity detail = detail(shadowOf(openedFrom(received)).getNextStartedActivity());
		assertEquals("2人", text(detail.getWindow().getDecorView(), R.id.tv_person_count));
		assertEquals("Hello", text(detail.getWindow().getDecorView(), R.id.tv_guide_message));
		// One trip-date row per picked day.
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_list)).getAdapter().getCount());
	}

	@Test
	public void payingShowsServerAmountAndStaysUnpaid() {
		// Tom sends a two-person order to Lin and Lin accepts it; each login switches which
		// account the following task calls act as.
		server.createAccount("13900000711", PW, "Tom");
		String lin = guide("13900000712", "Lin");
		login("13900000711");
		String sn = send(lin, 2);
		login("13900000712");
		call(h -> OrderTask.accept(app(), sn, h));
		login("13900000711");

		OrderDetailActivity detail = detail(new Intent().putExtra("bean", sn));
		Button pay = (Button) detail.findViewById(R.id.btn_double_sure);
		// An accepted order offers 付款 on the detail's confirm button.
		assertEquals("付款", pay.getText().toString());
		pay.performClick();
		Intent payIntent = shadowOf(detail).getNextStartedActivity();
		PayWayActivity payWay = Robolectric.buildActivity(PayWayActivity.class, payIntent).setup().get();
		// 两天各9小时，每小时100
		AppTestSupport.waitUntil(() -> text(payWay.getWindow().getDecorView(), R.id.tv_price).endsWith("1800.00"));
		payWay.findViewById(R.id.btn_enter).performClick();
		AppTestSupport.waitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(payWay.isFinishing());
		// The status is read back from the server, so the check does not depend on what the screen
		// shows.
		assertEquals("12", server.orderStatus(sn));

		// 达人随后取消了：再进付款页核价失败，点付款什么也不签、不付
		login("13900000712");
		call(h -> OrderTask.guideCancel(app(), sn, h));
		login("13900000711");
		// The same pay intent is reused, so the new screen asks the server about the now-cancelled
		// order.
		PayWayActivity again = Robolectric.buildActivity(PayWayActivity.class, payIntent).setup().get();
		AppTestSupport.waitUntil(() -> "当前状态不能付款".equals(ShadowToast.getTextOfLatestToast()));
		// Counts the toasts after the refusal, taps pay, waits a fixed second and expects no new
		// toast; the message names the latest toast if one did appear.
		int toasts = ShadowToast.shownToastCount();
		again.findViewById(R.id.btn_enter).performClick();
		long settled = System.currentTimeMillis() + 1000;
		AppTestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void guestListCommitsOnlyAGuestPickedNow() {
		GuestListActivity first = Robolectric.buildActivity(GuestListActivity.class).setup().get();
		ListView guests = (ListView) first.findViewById(R.id.lv_guest_list);
		// Taps row 1 and commits; the picked guest's name lands in CydalinApplication.tempMap
		// under guestItem and the screen finishes.
		guests.getAdapter().getView(1, null, guests).performClick();
		first.findViewById(R.id.commit).performClick();
		assertTrue(first.isFinishing());
		assertEquals("李华", CydalinApplication.tempMap.get("guestItem"));

		// 再来一次，没选旅客：提示且不关闭
		GuestListActivity again = Robolectric.buildActivity(GuestListActivity.class).setup().get();
		// tempMap still holds 李华 from the first screen, yet a commit with no pick on this screen
		// must toast and stay open.
		again.findViewById(R.id.commit).performClick();
		assertEquals("请选择一位旅客！", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	/** Issue 25 #65: a booking page made anew counts on from the one person its label shows. */
	@Test
	public void newBookingPageCountsFromOne() {
		// Each menu() call builds a new MainActivity; one increment on each must give 2人, so the
		// count starts at one on every new page.
		MainActivity first = menu(BookingFragment.class).get();
		first.findViewById(R.id.btn_increment).performClick();
		assertEquals("2人", text(first, R.id.tv_number));
		MainActivity again = menu(BookingFragment.class).get();
		again.findViewById(R.id.btn_increment).performClick();
		assertEquals("2人", text(again, R.id.tv_number));
	}

	// ---- shared with OrdersJobTest ----

	/** An account made a guide in Beijing at 100 per hour; returns its sn. */
	String guide(String mobile, String name) {
		server.createAccount(mobile, PW, name);
		// Returns the guide's sn as the server gives it, which the expert lookup and send() take.
		return server.makeGuide(mobile, "Beijing", "100");
	}

	static void login(String mobile) {
		// Acts as this account from here on, until the next login.
		call(h -> AccountTask.login(app(), mobile, PW, h));
	}

	/** The logged-in traveller books the guide for two days (in ten and eleven days, 9-18) and people; returns the order_sn. */
	static String send(String guideSn, int people) {
		List<TripDate> days = new ArrayList<TripDate>();
		// Dates are counted from today, ten and eleven days ahead, so they always lie in the
		// future; hours 9 and 18 make the nine-hour days the payment test prices.
		for (int i = 10; i <= 11; i++) {
			TripDate d = new TripDate();
			d.setDate(LocalDate.now().plusDays(i).toString());
			d.setStarttime("9");
			d.setEndtime("18");
			days.add(d);
		}
		// The reply's order_sn is what the tests later pass as the bean or order_sn extra.
		return call(h -> OrderTask.send(app(), guideSn, TimesToJSONUtils.getTimes(days), "Tiananmen", people + "", "",
				"Hi", h)).getString("order_sn");
	}

	/** The order detail screen of the order in the intent's "bean", once loaded. */
	static OrderDetailActivity detail(Intent intent) {
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The detail loads asynchronously; a non-empty person count marks the load as done.
		AppTestSupport.waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_person_count).length() > 0);
		return d;
	}

	/** The menu's order list (sent or received) once it shows n rows. */
	static ListView openList(Class<? extends Fragment> page, int n) {
		return list(menu(page).get(), n);
	}

	/** The home with the menu's page (as its menu item shows it). */
	static ActivityController<MainActivity> menu(Class<? extends Fragment> page) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Swaps the page in; idling the main looper lets the fragment and its views come up before
		// the caller looks them up.
		FragmentUtils.changeFragment(page, main.get());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The order list of the menu page once it shows n rows. */
	static ListView list(MainActivity main, int n) {
		ListView list = (ListView) main.findViewById(R.id.lv_list);
		// Waits until the unwrapped adapter has exactly n rows and the list is visible.
		AppTestSupport.waitUntil(() -> orders(list).getCount() == n && list.getVisibility() == View.VISIBLE);
		return list;
	}

	static ListAdapter orders(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with headers or footers wraps its adapter in a HeaderViewListAdapter; unwrapping
		// keeps position 0 as the first order.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of an order list, bound by its adapter (buttons act on that row). */
	static View row(ListView list, int i) {
		// Passing a null convertView gives a freshly bound view on every call.
		return orders(list).getView(i, null, list);
	}

	static Activity openedFrom(View view) {
		// Rows are inflated with the list's activity as context, so the cast yields the activity
		// whose started intents the test reads.
		return (Activity) view.getContext();
	}

	static Intent waitStarted(Activity a) {
		// Peeks first so the intent is only taken off the queue once it exists.
		AppTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void pickHour(Activity a, int hour) {
		((NumberPicker) a.findViewById(R.id.numberPicker_hour)).setValue(hour);
		a.findViewById(R.id.tv_next).performClick();
	}

}
