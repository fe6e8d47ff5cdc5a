/*
 * Checks searching for guides by city against a fresh local ApiServer per test. locateIn sets a
 * GPS fix, the network country and a geocoder answer so the search screen lists a current city;
 * the tests then search, filter and reopen screens, reading the rows through row and names. Result
 * screens are built from the Intent the search screen started, and names unwraps the list's header
 * adapter to read only guide rows. One test instead scans live thread stacks to check the search
 * fragment's location thread ends once the menu is destroyed.
 */
package cn.cydalin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.cydalin.client.activity.SearchActivity;
import cn.cydalin.client.activity.SearchResultActivity;
import cn.cydalin.client.ui.fragment.DefaultSearchFragment;
import cn.cydalin.client.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 5: the current city, searching a city for its experts, a filter, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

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
	public void searchEachCityFilterAndHistory() {
		server.createAccount("13900000501", "pw1234", "Lin");
		server.makeGuide("13900000501", "杭州", "100");
		server.createAccount("13900000502", "pw1234", "Wang");
		server.makeGuide("13900000502", "上海", "200");
		// The location answer must be in place before the search screen is built, as its first row
		// waits for it.
		locateIn("杭州");

		ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = first.get();
		AppTestSupport.waitUntil(() -> "当前位置(杭州)".equals(row(search, 0)));
		// 空城市不搜索；清除清空输入框
		search.findViewById(R.id.tv_search).performClick();
		// No Intent was started, so an empty input does not search.
		assertNull(shadowOf(search).getNextStartedActivity());
		EditText input = (EditText) search.findViewById(R.id.et_input);
		input.setText("北京");
		search.findViewById(R.id.tv_clear).performClick();
		assertEquals("", input.getText().toString());

		// 点当前位置搜杭州，只有Lin；筛选男性达人(Lin没填性别)后列表为空
		((ListView) search.findViewById(R.id.lv_search_location)).performItemClick(null, 0, 0);
		SearchResultActivity hangzhou = results(search);
		assertEquals(Arrays.asList("Lin"), names(hangzhou));
		((RadioGroup) hangzhou.findViewById(R.id.rg_sex)).getChildAt(1).performClick();
		AppTestSupport.waitUntil(() -> names(hangzhou).isEmpty());

		input.setText("上海");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals(Arrays.asList("Wang"), names(results(search)));

		// 关掉后再打开搜索：当前位置，再是最近的搜索在前；关掉的那页不再收到定位
		ListView firstList = (ListView) search.findViewById(R.id.lv_search_location);
		// The first screen's row count is kept to prove it stops changing once that screen is
		// destroyed.
		int firstRows = firstList.getAdapter().getCount();
		first.pause().stop().destroy();
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> "当前位置(杭州)".equals(row(again, 0)));
		assertEquals(firstRows, firstList.getAdapter().getCount());
		// 杭州 appears twice in the history, so repeated searches are kept as separate entries.
		assertEquals(Arrays.asList("当前位置(杭州)", "杭州", "上海", "杭州"),
				Arrays.asList(row(again, 0), row(again, 1), row(again, 2), row(again, 3)));
	}

	/** Issue 25 #57: with no fix yet, leaving the menu's search page ends its location thread. */
	@Test
	public void leavingTheSearchPageBeforeAFixEndsTheLocationThread() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Showing DefaultSearchFragment starts its location work; executePendingTransactions makes
		// that happen before the activity is destroyed.
		FragmentUtils.changeFragment(DefaultSearchFragment.class, main.get());
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		// 不跑主线程的消息：那条线程一直往里发
		for (int i = 0; i < 100 && locating(); i++) {
			// Gives the thread up to 100 × 20 ms, about two seconds, to end.
			Thread.sleep(20);
		}
		assertFalse(locating());
	}

	private static boolean locating() {
		// Any frame whose class name begins with DefaultSearchFragment's name counts, which also
		// covers its nested and anonymous classes.
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().startsWith(DefaultSearchFragment.class.getName()));
	}

	@Test
	public void checkedFiltersStillApplyAfterReturning() {
		// English keeps Lin and Zhao, and the history category then drops Zhao, so only Lin meets
		// both.
		guide("13900000511", "Lin", "1", "3");
		guide("13900000512", "Wang", "6", "3");
		guide("13900000513", "Zhao", "1", "5");
		ActivityController<SearchResultActivity> screen = Robolectric
				.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "杭州")).setup();
		SearchResultActivity result = screen.get();
		AppTestSupport.waitUntil(() -> names(result).size() == 3);
		// 英语；从日期或达人页回来后再选历史：两个条件都还在
		result.findViewById(R.id.cb_language_english).performClick();
		AppTestSupport.waitUntil(() -> names(result).equals(Arrays.asList("Lin", "Zhao")));
		// The round trip stands for leaving to another screen and back; the English filter must
		// still be checked afterwards.
		screen.pause().stop().restart().start().resume();
		result.findViewById(R.id.cb_subject_history).performClick();
		AppTestSupport.waitUntil(() -> names(result).equals(Arrays.asList("Lin")));
	}

	@Test
	public void failedRefreshEndsTheRefresh() {
		guide("13900000521", "Lin", "", "");
		SearchResultActivity result = Robolectric
				.buildActivity(SearchResultActivity.class, new Intent().putExtra("search", "杭州")).setup().get();
		AppTestSupport.waitUntil(() -> names(result).size() == 1);
		// Stopping the server after the first load makes the refresh request fail.
		server.stop();
		// 下拉刷新，请求失败后收起刷新
		ListView list = (ListView) result.findViewById(R.id.lv_list);
		long t = SystemClock.uptimeMillis();
		// Down, a 1500-pixel drag and up act as a pull far enough to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1500, 0));
		View spinning = list.findViewById(R.id.head_progressBar);
		// The header spinner shows as soon as the pull is released.
		assertEquals(View.VISIBLE, spinning.getVisibility());
		AppTestSupport.waitUntil(() -> spinning.getVisibility() == View.GONE);
	}

	/** A guide in 杭州 at 100 per hour with the search codes of languages and categories. */
	private void guide(String mobile, String name, String languages, String categories) {
		server.createAccount(mobile, "pw1234", name);
		// All these guides share the city and rate, so only languages and categories set them
		// apart.
		server.makeGuide(mobile, "杭州", "100", languages, categories, 6, "");
	}

	/** The Baidu stand-in's fix: GPS at the city's coordinates, which the geocoder names. */
	private static void locateIn(String city) {
		CydalinApplication app = (CydalinApplication) CydalinApplication.context;
		// The coordinates are always the same; only the geocoder's locality carries the city name,
		// so the argument decides what the screen shows.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality(city);
		// This is the geocoder held by the application's mLocationClient, so its answer reaches
		// the search screen.
		shadowOf(app.mLocationClient.getGeocoder()).setFromLocation(Arrays.asList(address));
	}

	private static String row(SearchActivity search, int position) {
		ListView list = (ListView) search.findViewById(R.id.lv_search_location);
		// A null convertView makes the adapter build a fresh row from its current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_location)).getText()
				.toString();
	}

	/** The result screen the search screen opened, once its first answer arrived. */
	private static SearchResultActivity results(SearchActivity search) {
		// Takes the next started Intent off the queue, so each call gets the next screen that
		// search opened.
		Intent intent = shadowOf(search).getNextStartedActivity();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		AppTestSupport.waitUntil(() -> !names(result).isEmpty());
		return result;
	}

	private static List<String> names(SearchResultActivity result) {
		ListView list = (ListView) result.findViewById(R.id.lv_list);
		// The refresh list wraps its adapter with a header; reading the wrapped adapter counts
		// only guide rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_user_name)).getText().toString());
		}
		return names;
	}
}
