/*
 * Drives the order screens against a fresh local ApiServer: each test makes orders with send,
 * switches between the traveller account 13900000801 and the guide account 13900000802 via login,
 * then clicks list rows, detail buttons and confirmation dialogs and checks both the texts on
 * screen and the status the server stored. setUp must run first, since every test relies on the
 * two accounts and the guide id it creates; tearDown stops the server so the next test starts
 * empty. Server calls answer asynchronously, so the helpers confirm and waitToast poll, while
 * pickHour fills the hour picker one value per call.
 */
package cn.cydalin.client;

import static cn.cydalin.client.AppTestSupport.app;
import static cn.cydalin.client.AppTestSupport.call;
import static cn.cydalin.client.AppTestSupport.text;
import static cn.cydalin.client.BookingJobTest.PW;
import static cn.cydalin.client.BookingJobTest.detail;
import static cn.cydalin.client.BookingJobTest.list;
import static cn.cydalin.client.BookingJobTest.login;
import static cn.cydalin.client.BookingJobTest.menu;
import static cn.cydalin.client.BookingJobTest.openList;
import static cn.cydalin.client.BookingJobTest.row;
import static cn.cydalin.client.BookingJobTest.send;
import static cn.cydalin.client.BookingJobTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apiserver.ApiServer;

import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.activity.CommentPublishActivity;
import cn.cydalin.client.activity.ComplainActivity;
import cn.cydalin.client.activity.FindOrderActivity;
import cn.cydalin.client.activity.OrderDetailActivity;
import cn.cydalin.client.activity.UpdateOrderActivity;
import cn.cydalin.client.activity.UpdateOrderDateActivity;
import cn.cydalin.client.engine.OrderStateus;
import cn.cydalin.client.entity.BookingOrderDetail;
import cn.cydalin.client.entity.BookingOrders;
import cn.cydalin.client.entity.Order;
import cn.cydalin.client.entity.OrderBtnParameter;
import cn.cydalin.client.entity.TripDate;
import cn.cydalin.client.menus.ReceiveOrdersFragment;
import cn.cydalin.client.menus.SendOrdersFragment;
import cn.cydalin.client.ui.view.CustomDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: every action on an order, from the menu's lists and from the order detail, for both sides. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

	private ApiServer server;
	/**
	 * Id returned by makeGuide for the second account; every send in this class addresses its
	 * order to it.
	 */
	private String guide;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		server.createAccount("13900000801", PW, "Tom");
		server.createAccount("13900000802", PW, "Lin");
		guide = server.makeGuide("13900000802", "Beijing", "100");
		// Tests begin logged in as the traveller, so send creates orders on the traveller's side.
		login("13900000801");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guideAcceptsOneAndDeclinesAnother() {
		String first = send(guide, 1);
		String second = send(guide, 1);
		login("13900000802");
		// Row 0 is therefore the order named second and row 1 the order named first.
		ListView received = openList(ReceiveOrdersFragment.class, 2);
		// 新的在前
		assertEquals("接受预约", text(row(received, 0), R.id.btn_second));
		row(received, 0).findViewById(R.id.btn_second).performClick();
		confirm();
		waitToast("您已成功接单！请与旅客进一步沟通游玩的细节！");
		assertEquals("修改预约", text(row(received, 0), R.id.btn_second));
		// The status label is polled rather than asserted, as it can change after the button text
		// does.
		AppTestSupport.waitUntil(() -> "Waiting for payment".equals(text(row(received, 0), R.id.tv_current_status)));
		row(received, 1).findViewById(R.id.btn_first).performClick();
		confirm();
		waitToast("已成功拒绝订单");
		assertEquals(View.GONE, row(received, 1).findViewById(R.id.rlly_operate).getVisibility());
		// The newer order, accepted at row 0, must be stored as 12, the same code the last unit
		// test feeds displaySendOrder to get cancel and pay buttons; the older, declined at row 1,
		// as 11.
		assertEquals("12", server.orderStatus(second));
		assertEquals("11", server.orderStatus(first));

		login("13900000801");
		ListView sent = openList(SendOrdersFragment.class, 2);
		assertEquals("Waiting for payment", text(row(sent, 0), R.id.tv_current_status));
		assertEquals("付款", text(row(sent, 0), R.id.btn_second));
		assertEquals("Declined", text(row(sent, 1), R.id.tv_current_status));
		assertEquals(View.GONE, row(sent, 1).findViewById(R.id.rlly_operate).getVisibility());
	}

	@Test
	public void bothSidesCancelAfterTheTerms() {
		String open = send(guide, 1);
		String accepted = send(guide, 1);
		login("13900000802");
		// OrderTask.accept is called directly through call, bypassing the UI, so accepted is
		// already accepted before the traveller looks.
		call(h -> OrderTask.accept(app(), accepted, h));

		login("13900000801");
		// Row 1 is open, the older order the guide has not answered, which the traveller cancels
		// from the list.
		ListView sent = openList(SendOrdersFragment.class, 2);
		assertEquals("取消预约", text(row(sent, 1), R.id.btn_second));
		row(sent, 1).findViewById(R.id.btn_second).performClick();
		// confirm returns the dialog's message, so this checks the dialog names the order being
		// cancelled.
		assertEquals("确定取消预约 " + open + " 吗？", confirm());
		waitToast("已成功取消订单");
		// A traveller cancel from the list stores -20, while the guide's cancel from the detail
		// below stores -1.
		assertEquals("-20", server.orderStatus(open));

		login("13900000802");
		// The detail screen takes the order sn in the bean extra.
		OrderDetailActivity detail = detail(new Intent().putExtra("bean", accepted));
		assertEquals("取消预约", text(detail.getWindow().getDecorView(), R.id.btn_double_cancel));
		detail.findViewById(R.id.btn_double_cancel).performClick();
		assertEquals("确定取消预约 " + accepted + " 吗？", confirm());
		waitToast("已成功取消预约！");
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.btn_double_cancel).getVisibility() == View.GONE);
		assertEquals("-1", server.orderStatus(accepted));
	}

	@Test
	public void guideEditsHoursAndTravellerSeesNewPrice() {
		String sn = send(guide, 1);
		login("13900000802");
		call(h -> OrderTask.accept(app(), sn, h));
		OrderDetailActivity detail = detail(new Intent().putExtra("bean", sn));
		assertEquals("修改预约", text(detail.getWindow().getDecorView(), R.id.btn_double_sure));
		detail.findViewById(R.id.btn_double_sure).performClick();
		// waitStarted returns the Intent the detail screen launched; Robolectric does not start
		// activities itself, so the edit screen is built from it by hand.
		Intent editIntent = waitStarted(detail);

		UpdateOrderActivity edit = Robolectric.buildActivity(UpdateOrderActivity.class, editIntent).setup().get();
		ListView days = (ListView) edit.findViewById(R.id.lv_list);
		// The order made by send covers two days, so the day list must reach two rows before any
		// row is touched.
		AppTestSupport.waitUntil(() -> days.getAdapter().getCount() == 2);
		// 选到一半离开：这一天不变，下一次又从开始时间选起
		days.getAdapter().getView(1, null, days).findViewById(R.id.tv_time).performClick();
		// Running the main looper lets the hour picker opened by the click appear before pickHour
		// sets it.
		shadowOf(Looper.getMainLooper()).idle();
		pickHour(edit, 20);
		// Clicking the empty area after only the start hour must leave that day at its 9:00-18:00
		// default.
		edit.findViewById(R.id.empty).performClick();
		assertEquals("9:00-18:00", text(days.getAdapter().getView(1, null, days), R.id.tv_time));
		days.getAdapter().getView(0, null, days).findViewById(R.id.tv_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickHour(edit, 10);
		pickHour(edit, 12);
		// 2小时 + 9小时，每小时100
		EditText price = (EditText) edit.findViewById(R.id.tv_total);
		// Day 0 is now 10:00-12:00 and day 1 still 9:00-18:00, so 11 hours at 100 give 1100.00,
		// offered only as the field's hint.
		assertEquals("1100.00", price.getHint().toString());
		// The hint is copied into the text because the save reads the field's text, not its hint.
		price.setText(price.getHint());
		((EditText) edit.findViewById(R.id.ed_comment_content)).setText("Gate 1");
		edit.findViewById(R.id.btn_enter).performClick();
		waitToast("修改成功");
		// A successful save finishes the edit screen.
		assertTrue(edit.isFinishing());

		login("13900000801");
		OrderDetailActivity mine = detail(new Intent().putExtra("bean", sn));
		View screen = mine.getWindow().getDecorView();
		// The traveller sees the total without decimals while the day row keeps two: 2 hours at
		// 100 is ¥200.00.
		assertEquals("¥1100", text(screen, R.id.tv_total));
		ListView rows = (ListView) mine.findViewById(R.id.lv_list);
		assertEquals("10:00-12:00", text(rows.getAdapter().getView(0, null, rows), R.id.tv_time));
		assertEquals("¥200.00", text(rows.getAdapter().getView(0, null, rows), R.id.tv_price));
	}

	@Test
	public void guideUnmarksADayLeavesAndComesBack() {
		String sn = send(guide, 1);
		login("13900000802");
		call(h -> OrderTask.accept(app(), sn, h));
		// Here the edit screen is opened directly with the order_sn extra instead of through the
		// detail.
		UpdateOrderActivity edit = Robolectric
				.buildActivity(UpdateOrderActivity.class, new Intent().putExtra("order_sn", sn)).setup().get();
		ListView days = (ListView) edit.findViewById(R.id.lv_list);
		AppTestSupport.waitUntil(() -> days.getAdapter().getCount() == 2);
		// 改日期：取消第一天，离开再回来，确定时只剩第二天
		edit.findViewById(R.id.btn_add_date).performClick();
		ActivityController<UpdateOrderDateActivity> dates = Robolectric
				.buildActivity(UpdateOrderDateActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
		// The cell for ten days from now is one of the order's two days and shows as marked;
		// clicking it unmarks it.
		markedDay(dates.get(), LocalDate.now().plusDays(10)).performClick();
		// The pause-to-resume round trip checks the unmarked day survives leaving and reentering
		// the calendar.
		dates.pause().stop().restart().start().resume();
		dates.get().findViewById(R.id.btn_calendar_enter).performClick();
		// The calendar returns the edited BookingOrderDetail under ordersDetail; only the day
		// eleven days from now may remain.
		List<TripDate> left = ((BookingOrderDetail) shadowOf(dates.get()).getResultIntent()
				.getSerializableExtra("ordersDetail")).getOrderDetailDateList();
		assertEquals(1, left.size());
		assertEquals(LocalDate.now().plusDays(11).toString(), left.get(0).getDate());
	}

	@Test
	public void paidOrderIsConfirmedThenBothReview() {
		String sn = paidAndStarted();
		OrderDetailActivity detail = detail(new Intent().putExtra("bean", sn));
		assertEquals("确认付款", text(detail.getWindow().getDecorView(), R.id.btn_double_sure));
		detail.findViewById(R.id.btn_double_sure).performClick();
		confirm();
		waitToast("已确认支付！款项已转入达人账户。");
		// Polled because the single button appears only after the server answers the payment
		// confirmation.
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.btn_single_button).getVisibility() == View.VISIBLE);
		assertEquals("写评价", text(detail.getWindow().getDecorView(), R.id.btn_single_button));
		detail.findViewById(R.id.btn_single_button).performClick();
		CommentPublishActivity review = Robolectric
				.buildActivity(CommentPublishActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// An empty review must be refused on the spot, so the toast is read at once without
		// waiting.
		review.findViewById(R.id.btn_enter).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.rtb_grade)).setRating(4.5f);
		((EditText) review.findViewById(R.id.ed_comment_content)).setText("Great guide");
		review.findViewById(R.id.btn_enter).performClick();
		waitToast("评论发布成功！");
		// 300 is the stored status once the traveller's review has gone through.
		assertEquals("300", server.orderStatus(sn));

		// 达人从接到的列表评价旅客；回到列表时按钮随订单变化
		login("13900000802");
		ActivityController<MainActivity> main = menu(ReceiveOrdersFragment.class);
		ListView received = list(main.get(), 1);
		assertEquals("写评论", text(row(received, 0), R.id.btn_second));
		row(received, 0).findViewById(R.id.btn_second).performClick();
		CommentPublishActivity guideReview = Robolectric
				.buildActivity(CommentPublishActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// The guide's review screen hides the rating, so only text is sent.
		assertEquals(View.GONE, guideReview.findViewById(R.id.llyt_grade).getVisibility());
		((EditText) guideReview.findViewById(R.id.ed_comment_content)).setText("Nice traveller");
		guideReview.findViewById(R.id.btn_enter).performClick();
		AppTestSupport.waitUntil(guideReview::isFinishing);
		// Coming back to the menu must reload the list, after which the reviewed order has no
		// action bar.
		main.pause().stop().restart().start().resume();
		AppTestSupport.waitUntil(() -> row(received, 0).findViewById(R.id.rlly_operate).getVisibility() == View.GONE);
	}

	@Test
	public void complaintNeedsText() {
		paidAndStarted();
		ActivityController<MainActivity> main = menu(SendOrdersFragment.class);
		ListView sent = list(main.get(), 1);
		// On a paid and started order the traveller's first button is the complaint.
		assertEquals("投诉", text(row(sent, 0), R.id.btn_first));
		row(sent, 0).findViewById(R.id.btn_first).performClick();
		ComplainActivity complain = Robolectric
				.buildActivity(ComplainActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		complain.findViewById(R.id.btn_enter).performClick();
		// An empty complaint is refused locally, so the toast is read at once.
		assertEquals("请，请先写点内容吧！", ShadowToast.getTextOfLatestToast());
		((EditText) complain.findViewById(R.id.ed_comment_content)).setText("Late for two hours");
		complain.findViewById(R.id.btn_enter).performClick();
		waitToast("投诉提交成功，请耐心等待客服处理！");
		assertTrue(complain.isFinishing());
		// Returning to the menu reloads the list, and the complained order loses its action bar.
		main.pause().stop().restart().start().resume();
		AppTestSupport.waitUntil(() -> row(sent, 0).findViewById(R.id.rlly_operate).getVisibility() == View.GONE);
	}

	@Test
	public void actionTheStateForbidsShowsServerMessage() {
		String sn = send(guide, 1);
		login("13900000802");
		ListView received = openList(ReceiveOrdersFragment.class, 1);
		// 旅客在达人操作之前取消了
		login("13900000801");
		// The traveller cancels through OrderTask while the guide's list still shows the stale row
		// with its accept button.
		call(h -> OrderTask.orderCancel(app(), sn, h));
		login("13900000802");
		row(received, 0).findViewById(R.id.btn_second).performClick();
		confirm();
		// The server refuses the accept and its message becomes the toast; the order keeps the -20
		// the cancel set.
		waitToast("当前状态不能进行此操作");
		assertEquals("-20", server.orderStatus(sn));
	}

	@Test
	public void awaitingPaymentRowsCancelAndPayButtonsAskForEachOwnAction() {
		// Tests OrderStateus.displaySendOrder alone, with bare views and a bean whose order has
		// status 12, without any server.
		OrderBtnParameter b = new OrderBtnParameter();
		b.setmOperate(new RelativeLayout(app()));
		b.setmFrist(new Button(app()));
		b.setmSecond(new Button(app()));
		b.setBean(new BookingOrders());
		b.getBean().setOrder(new Order());
		b.getBean().getOrder().setStatus("12");
		List<Integer> asked = new ArrayList<Integer>();
		// The Handler records each message's what; the clicks post to it and idle below delivers
		// them.
		b.setHandler(new Handler(Looper.getMainLooper(), m -> asked.add(m.what)));
		OrderStateus.displaySendOrder(b);
		b.getmFrist().performClick();
		b.getmSecond().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消预约 付款", b.getmFrist().getText() + " " + b.getmSecond().getText());
		// The first button must post what 0 and the second what 3, in click order.
		assertEquals(Arrays.asList(0, 3), asked);
	}

	@Test
	public void chatOpensTheOrderReadOnly() {
		// The 3 passed to send comes back as the person count 3人.
		String sn = send(guide, 3);
		FindOrderActivity order = Robolectric.buildActivity(FindOrderActivity.class, new Intent().putExtra("bean", sn))
				.setup().get();
		View screen = order.getWindow().getDecorView();
		AppTestSupport.waitUntil(() -> text(screen, R.id.tv_person_count).length() > 0);
		assertEquals("3人", text(screen, R.id.tv_person_count));
		assertEquals("Lin", text(screen, R.id.tv_name));
		assertEquals("Tiananmen", text(screen, R.id.tv_address));
		// Read-only means no photo view exists at all and the button layout is hidden.
		assertNull(order.findViewById(R.id.iv_photo));
		assertEquals(View.GONE, order.findViewById(R.id.btn_layout).getVisibility());
	}

	@Test
	public void detailLeftWhileLoadingClosesItsProgress() throws Exception {
		// 服务器收下连接却不回答（网络很慢），请求在超时后失败
		int port = server.port();
		// The server is stopped and a plain ServerSocket bound on its port; connections queue in
		// its backlog of 50 but are never read or answered, so each request hangs until the client
		// gives up.
		server.stop();
		try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			ActivityController<OrderDetailActivity> detail = Robolectric
					.buildActivity(OrderDetailActivity.class, new Intent().putExtra("bean", "1")).setup();
			// Waits until the loading dialog shows so that the leave-and-return happens in the
			// middle of a request.
			AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			// 加载中离开又回来；两次加载都失败后没有留下转圈的对话框
			detail.pause().stop().restart().start().resume();
			// 请求在客户端超时(10秒)后失败
			AppTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		}
	}

	/** An order of the logged-in traveller, accepted, paid (Alipay's notification) and started; returns its sn. */
	private String paidAndStarted() {
		// The guide accepts, the server then marks the order paid and started, and login switches
		// back so the caller acts as the traveller.
		String sn = send(guide, 1);
		login("13900000802");
		call(h -> OrderTask.accept(app(), sn, h));
		assertTrue(server.markOrderPaid(sn));
		server.markOrderStarted(sn);
		login("13900000801");
		return sn;
	}

	/** Waits for the confirmation dialog, presses 确定 and returns the dialog's text. */
	private static String confirm() {
		// Requiring a CustomDialog skips other dialogs, such as a loading one, that may be latest
		// or still showing.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before the click, which may close the dialog.
		String message = text(dialog.getWindow().getDecorView(), R.id.message);
		dialog.findViewById(R.id.negativeButton).performClick();
		return message;
	}

	/** The calendar's cell of a marked (white) day, paging to its month first. */
	private static View markedDay(Activity screen, LocalDate day) {
		// Pages forward at most once, so only days in this month or the next can be found.
		if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
			screen.findViewById(R.id.popupwindow_calendar_next_month).performClick();
		}
		ViewGroup calendar = (ViewGroup) screen.findViewById(R.id.popupwindow_calendar);
		// Row 0 is skipped and cells match on both day number and white text, so an unmarked cell
		// with the same number is passed over.
		for (int row = 1; row < calendar.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) calendar.getChildAt(row);
			for (int col = 0; col < week.getChildCount(); col++) {
				TextView cell = (TextView) week.getChildAt(col);
				if (cell.getText().toString().equals(day.getDayOfMonth() + "") && cell.getCurrentTextColor() == Color.WHITE) {
					return cell;
				}
			}
		}
		// Reached when no white cell has the day number, failing the test.
		throw new AssertionError("no marked " + day);
	}

	private static void waitToast(String text) {
		// Polls because toasts here are raised only after the server's answer arrives.
		AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void pickHour(Activity a, int hour) {
		((NumberPicker) a.findViewById(R.id.numberPicker_hour)).setValue(hour);
		a.findViewById(R.id.tv_next).performClick();
	}
}
