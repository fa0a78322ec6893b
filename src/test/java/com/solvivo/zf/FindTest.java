/*
 * Drives the search screens (map, commute search, filtered result list and private order) under
 * Robolectric on a 360x780dp screen, and compares what they show with the flats that
 * server.store() holds. Most expected lists come from flats, which filters the listed 北京 flats
 * under the store's lock; prices and places then turn them into sorted texts. shown builds every
 * adapter row and joins the texts of given view ids, sorted too, so comparisons ignore list order.
 * Tests that open a district panel first load the city's areas through XmlPaseService or the home
 * tab and wait for Comarea rows in the app database. Both commute tests set zf.location and clear
 * it in finally.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.solvivo.zf.activity.PrivateConditionActivity;
import com.solvivo.zf.activity.PrivateOrder;
import com.solvivo.zf.activity.ScheduledBusActivity;
import com.solvivo.zf.activity.ZFMapActivity;
import com.solvivo.zf.activity.ZfHomeHeadActivity;
import com.solvivo.zf.activity.ZfHomeHeadFindActivity;
import com.solvivo.zf.activity.ZfHomeHeadSearchActivity;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.widget.wheel.BottomWheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.Store;

/** Finding flats other than by keyword: on the map, by commute time, with the list's filters, by a private order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FindTest {
	/**
	 * JUnit builds a new instance of the class for each test, so each test gets its own
	 * TestServer.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void mapMarksTheCommunitiesInViewAndListsTheFlatsOfOne() throws Exception {
		Session.start();
		ZFMapActivity map = Robolectric.buildActivity(ZFMapActivity.class).setup().get();
		MapView view = (MapView) map.findViewById(R.id.mapView);
		BaiduMap baidu = view.getMap();
		// Without this wait the loop below could run over zero markers and pass without checking
		// anything.
		Await.until(() -> !baidu.getMarkers().isEmpty());
		for (Marker m : baidu.getMarkers()) {
			// one marker a community, at its point, counting its listed flats
			Map<String, String> c = server.store().find("community", "projname", m.getTitle());
			assertEquals("北京", c.get("city"));
			// Only the longitude is checked against the store's x, to within 1e-6.
			assertEquals(Double.parseDouble(c.get("x")), m.getPosition().longitude, 1e-6);
			// housecount in the marker's info extra must equal, as a string, the number of listed
			// 北京 flats with the same projcode; 4 such flats must give "4".
			assertEquals(String.valueOf(flats(f -> f.get("projcode").equals(c.get("projcode"))).size()),
					((ESFListInfo) m.getExtraInfo().getSerializable("info")).housecount);
		}

		Marker first = baidu.getMarkers().get(0);
		String name = first.getTitle();
		// The marker's map point is projected to screen pixels, so DOWN and UP there, 50 ms apart,
		// form a tap on it.
		Point at = baidu.getProjection().toScreenLocation(first.getPosition());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		// The tap opens a popup window whose content holds the community name and the list of its
		// flats.
		View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(name, ((TextView) popup.findViewById(R.id.tv_map_title)).getText().toString());
		ListView list = (ListView) popup.findViewById(R.id.lv_mappop_listview);
		// Expected prices come from flats whose projname equals the tapped title; both sides are
		// sorted, so popup order does not matter. The wait is on size only, and the content is
		// compared after it.
		List<String> expected = prices(flats(f -> f.get("projname").equals(name)));
		Await.until(() -> shown(list, R.id.tv_price).size() == expected.size());
		assertEquals(expected, shown(list, R.id.tv_price));
	}

	@Test
	public void mapSearchByBusinessAreaMovesThereAndMarksItsCommunities() throws Exception {
		Session.start();
		new XmlPaseService("北京"); // the city's districts and areas, as the home tab loads them
		// The district panel's items are Comarea rows, so they must be in the database before the
		// map screen opens.
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(Comarea.class, " city='北京'").isEmpty());
		ZFMapActivity map = Robolectric.buildActivity(ZFMapActivity.class).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapView)).getMap();
		// rl_district opens the two-column panel. Item 1 of the left list is checked to be 朝阳
		// before it is clicked, and item 1 of the right list is then 望京.
		map.findViewById(R.id.rl_district).performClick();
		ListView districts = (ListView) map.findViewById(R.id.lv_left), areas = (ListView) map.findViewById(R.id.lv_right);
		assertEquals("朝阳", ((Comarea) districts.getAdapter().getItem(1)).district);
		Shadows.shadowOf(districts).performItemClick(1);
		Shadows.shadowOf(areas).performItemClick(1); // 望京
		List<String> communities = new ArrayList<>();
		double x = 0, y = 0;
		// Names and the sums of x and y come from every community row whose comarea is 望京, read
		// under the store's lock.
		synchronized (server.store()) {
			for (Map<String, String> c : server.store().all("community", "comarea", "望京")) {
				communities.add(c.get("projname"));
				x += Double.parseDouble(c.get("x"));
				y += Double.parseDouble(c.get("y"));
			}
		}
		// Sorted the same way titles sorts marker titles, so the two lists compare regardless of
		// marker order.
		Collections.sort(communities);
		Await.until(() -> titles(baidu).equals(communities));
		assertEquals(x / communities.size(), baidu.getMapStatus().target.longitude, 1e-6); // the mean point of the area's communities
		assertEquals(y / communities.size(), baidu.getMapStatus().target.latitude, 1e-6);
		assertEquals("望京", ((TextView) map.findViewById(R.id.tv_district)).getText().toString());
	}

	/**
	 * Duplicate titles are kept, so two markers for one community would not equal the store's list
	 * of names.
	 */
	private static List<String> titles(BaiduMap map) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers())
			out.add(m.getTitle());
		Collections.sort(out);
		return out;
	}

	@Test
	public void commuteSearchListsTheFlatsWithinTheChosenTime() throws Exception {
		// The fields run latitude, longitude, city, district, address: the later test gets
		// 116.3975 back as X1 and 39.9087 as Y1.
		System.setProperty("zf.location", "39.9087,116.3975,北京市,东城区,北京市东城区东长安街");
		try {
			Session.start();
			// the home tab of a first run locates the device
			Intent tab = new Intent(RuntimeEnvironment.getApplication(), ZfHomeHeadActivity.class).putExtra("new_install", true);
			ZfHomeHeadActivity home = Robolectric.buildActivity(ZfHomeHeadActivity.class, tab).setup().get();
			// A non-empty UtilsVar.LOCATION shows that the first-run locate has finished before
			// the commute setup opens.
			Await.until(() -> !UtilsVar.LOCATION.isEmpty());
			home.findViewById(R.id.rb_scheduled_house).performClick();
			ScheduledBusActivity setup = Robolectric.buildActivity(ScheduledBusActivity.class,
					Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
			// Start from the current location, walk, then slide the bar; the label check confirms
			// the slide landed on 60 minutes.
			setup.findViewById(R.id.ll_zf_scheduled_location).performClick();
			setup.findViewById(R.id.rb_scheduled_walk).performClick();
			slide(setup.findViewById(R.id.zf_commute_timebar));
			assertEquals("60分钟", ((TextView) setup.findViewById(R.id.tv_find_house_time)).getText().toString());
			setup.findViewById(R.id.btn_scheduled).performClick();

			ZfHomeHeadFindActivity found = Robolectric.buildActivity(ZfHomeHeadFindActivity.class,
					Shadows.shadowOf(setup).getNextStartedActivity()).setup().get();
			ListView list = (ListView) found.findViewById(R.id.prl_house);
			// walking 5 km an hour: the flats within 5 km
			List<String> expected = places(flats(f -> Store.km(116.3975, 39.9087, Double.parseDouble(f.get("coord_x")),
					Double.parseDouble(f.get("coord_y"))) <= 5));
			// The wait counts location texts alone; the comparison adds the price, so a row
			// without a price text drops out of shown and fails it.
			Await.until(() -> shown(list, R.id.house_location).size() == expected.size());
			assertEquals(expected, shown(list, R.id.house_location, R.id.original_price));
			// Non-digits are stripped to read the minutes, so 通勤时间：步行约35分钟 gives 35, which must be
			// at most 60.
			for (String time : shown(list, R.id.travelTime))
				assertTrue(time, Integer.parseInt(time.replaceAll("\\D", "")) <= 60 && time.startsWith("通勤时间：步行约"));
			// the filter bar's area tab opens the area panel
			found.findViewById(R.id.rl_district).performClick();
			// A visible pop_views means the area panel opened.
			assertEquals(View.VISIBLE, found.findViewById(R.id.pop_views).getVisibility());
		} finally {
			System.clearProperty("zf.location");
		}
	}

	@Test
	public void commuteSearchOfALaterRunStartsFromTheAddressLocatedThen() throws Exception {
		System.setProperty("zf.location", "39.9087,116.3975,北京市,东城区,北京市东城区东长安街");
		try {
			Session.start();
			UtilsVar.LOCATION = ""; // a later run: the home tab does not locate, nothing is cached
			// Built without extras, so the screen has neither an Intent from the home tab nor a
			// cached location.
			ScheduledBusActivity setup = Robolectric.buildActivity(ScheduledBusActivity.class).setup().get();
			setup.findViewById(R.id.ll_zf_scheduled_location).performClick();
			TextView from = (TextView) setup.findViewById(R.id.at_zf_scheduled_address);
			// The address field fills once locating ends, so the test waits for text before
			// reading it.
			Await.until(() -> from.getText().length() > 0);
			assertEquals("北京市东城区东长安街", from.getText().toString());
			slide(setup.findViewById(R.id.zf_commute_timebar));
			setup.findViewById(R.id.btn_scheduled).performClick();
			// The search Intent is checked instead of opening the result screen: X1 carries the
			// longitude and Y1 the latitude of the located point, as strings.
			Intent search = Shadows.shadowOf(setup).getNextStartedActivity();
			assertEquals(ZfHomeHeadFindActivity.class.getName(), search.getComponent().getClassName());
			assertEquals("116.3975", search.getStringExtra("X1"));
			assertEquals("39.9087", search.getStringExtra("Y1"));
			assertEquals("北京市东城区东长安街", search.getStringExtra("address"));
		} finally {
			System.clearProperty("zf.location");
		}
	}

	/** Drags the commute time bar's thumb, which starts after the bar's 16dp left padding, 200 pixels to the right (60 minutes). */
	private static void slide(View bar) {
		// All events share downTime t and follow 10 ms apart; the move from x 22 to 222 is the 200
		// pixels.
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 22, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 222, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 222, 30, 0));
	}

	@Test
	public void businessAreaFilterNarrowsTheResultList() throws Exception {
		Session.start();
		// the city's districts and areas, loaded in the background as the home tab does at start
		new XmlPaseService("北京");
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(Comarea.class, " city='北京'").isEmpty());
		// siftAgain false opens the result list without earlier filters; its first page of 20 rows
		// is awaited before any filter is set.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfHomeHeadSearchActivity.class).putExtra("siftAgain", false);
		ZfHomeHeadSearchActivity results = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, open).setup().get();
		ListView list = (ListView) results.findViewById(R.id.prl_house);
		Await.until(() -> shown(list, R.id.house_location).size() == 20);

		results.findViewById(R.id.rl_district).performClick();
		ListView districts = (ListView) results.findViewById(R.id.lv_left), areas = (ListView) results.findViewById(R.id.lv_right);
		assertEquals("朝阳", ((Comarea) districts.getAdapter().getItem(1)).district);
		Shadows.shadowOf(districts).performItemClick(1);
		// Row 1 of the area list is built and checked to be 望京 before it is clicked.
		assertEquals("望京", ((TextView) areas.getAdapter().getView(1, null, areas).findViewById(R.id.tv)).getText().toString());
		Shadows.shadowOf(areas).performItemClick(1);
		List<String> expected = places(flats(f -> f.get("comarea").equals("望京")));
		// Each shown row must begin with 望京 and a space, because places puts comarea first; rows
		// left from before the filter fail that.
		Await.until(() -> shown(list, R.id.house_location).stream().allMatch(place -> place.startsWith("望京 ")));
		assertEquals(expected, shown(list, R.id.house_location, R.id.original_price));
		assertEquals("望京", ((TextView) results.findViewById(R.id.tv_district)).getText().toString());

		// a rent type picked in the more panel, which back leaves, is not applied to the next search
		results.findViewById(R.id.rl_order).performClick();
		results.findViewById(R.id.rent_type_zz).performClick();
		// Back goes straight to the activity's onKeyDown, which leaves the more panel with 整租
		// picked.
		results.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		results.findViewById(R.id.rl_district).performClick();
		Shadows.shadowOf(districts).performItemClick(1);
		// pick clicks by name, not by position.
		pick(areas, "三里屯");
		List<String> others = places(flats(f -> f.get("comarea").equals("三里屯")));
		Await.until(() -> shown(list, R.id.house_location).stream().allMatch(place -> place.startsWith("三里屯 ")));
		// Expected holds 三里屯 flats of every rent type, so a 整租 filter applied here would leave
		// some out.
		assertEquals(others, shown(list, R.id.house_location, R.id.original_price));
	}

	@Test
	public void thinAreaIsFilledWithTheCitysFlatsPageByPage() throws Exception {
		Session.start();
		UtilsVar.LOCATION_X = UtilsVar.LOCATION_Y = "0.0"; // not located: the supplement is the whole city
		new XmlPaseService("北京");
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(Comarea.class, " city='北京'").isEmpty());
		// Counts are taken before the screen opens. If 双井 has 3 flats and the city 45, the list
		// must reach 23 rows after the pick and 48 at the end, so 双井's flats count twice: once on
		// their own and once in the city's pages.
		int city = flats(f -> true).size(), few = flats(f -> f.get("comarea").equals("双井")).size();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfHomeHeadSearchActivity.class).putExtra("siftAgain", false);
		ZfHomeHeadSearchActivity results = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, open).setup().get();
		ListView list = (ListView) results.findViewById(R.id.prl_house);
		Await.until(() -> shown(list, R.id.house_location).size() == 20);
		results.findViewById(R.id.rl_district).performClick();
		ListView districts = (ListView) results.findViewById(R.id.lv_left), areas = (ListView) results.findViewById(R.id.lv_right);
		Shadows.shadowOf(districts).performItemClick(1); // 朝阳
		pick(areas, "双井");
		// its few flats, then the city's first page; each scroll to the end adds the next page
		Await.until(() -> shown(list, R.id.house_location).size() == few + 20);
		// The scroll listener is called directly: onScroll with first 0, visible n and total n
		// puts the last row in view, then IDLE follows. Repeating this inside the wait pages on
		// until the total is reached.
		AbsListView.OnScrollListener scrolled = Shadows.shadowOf(list).getOnScrollListener();
		Await.until(() -> {
			int n = list.getAdapter().getCount();
			scrolled.onScroll(list, 0, n, n);
			scrolled.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return shown(list, R.id.house_location).size() == few + city;
		});
	}

	@Test
	public void privateOrderIsKeptAndListsItsMatches() throws Exception {
		Session.start();
		// the home tab loads the city's districts
		Robolectric.buildActivity(ZfHomeHeadActivity.class).setup();
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(Comarea.class, " city='北京'").isEmpty());
		PrivateOrder order = Robolectric.buildActivity(PrivateOrder.class).setup().get();
		// Site takes district 1 and area 1, type takes 1 and room takes 2; the state text below
		// names them 朝阳 望京, 整租 and 2居. A -1 leaves the second wheel alone.
		choose(order, R.id.tv_choose_site, 1, 1);
		choose(order, R.id.tv_choose_type, 1, -1);
		choose(order, R.id.tv_choose_room, 2, -1);
		order.findViewById(R.id.btn_order_rightnow).performClick();
		PrivateConditionActivity results = Robolectric.buildActivity(PrivateConditionActivity.class,
				Shadows.shadowOf(order).getNextStartedActivity()).setup().get();
		// The state text lists every condition in order, and unset ones read 不限.
		assertEquals("朝阳 望京, 整租, 租金不限, 2居, 来源不限", text(results, R.id.private_order_state));
		ListView list = (ListView) results.findViewById(R.id.private_order_list);
		// rtype "zz" stands for the 整租 pick and room "2" for the 2居 pick.
		List<String> expected = prices(flats(f -> f.get("comarea").equals("望京") && f.get("rtype").equals("zz") && f.get("room").equals("2")));
		Await.until(() -> shown(list, R.id.msg_sec_houseprice1).size() == expected.size());
		assertEquals(expected, shown(list, R.id.msg_sec_houseprice1));

		// the private-order tab shows the order kept
		PrivateOrder again = Robolectric.buildActivity(PrivateOrder.class).setup().get();
		assertEquals("朝阳 望京", text(again, R.id.tv_choose_site));
		assertEquals("整租", text(again, R.id.tv_choose_type));
		assertEquals("2居", text(again, R.id.tv_choose_room));
	}

	/** Clicks the row of the filter panel's list that shows this name. */
	private static void pick(ListView rows, String name) {
		// Every row is checked and each match clicked: a repeated name clicks twice, and no match
		// clicks nothing.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv)).getText().toString().equals(name))
				Shadows.shadowOf(rows).performItemClick(i);
	}

	/** Picks items of the bottom wheel dialog that a condition row opens. */
	private static void choose(PrivateOrder order, int row, int first, int second) {
		order.findViewById(row).performClick();
		// getLatestDialog returns the newest dialog, so it must come right after the click that
		// opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		((BottomWheelView) d.findViewById(R.id.wheel1)).setCurrentItem(first);
		// A negative second skips wheel2, for rows whose dialog needs one pick.
		if (second >= 0)
			((BottomWheelView) d.findViewById(R.id.wheel2)).setCurrentItem(second);
		d.findViewById(R.id.confirm_btn).performClick();
	}

	/** The listed flats of 北京 that match, as the server holds them. */
	private List<Map<String, String>> flats(Predicate<Map<String, String>> match) {
		// The table is read under the store's lock, as in the other store reads here. Only listed
		// 北京 rows reach the caller's test.
		List<Map<String, String>> out = new ArrayList<>();
		synchronized (server.store()) {
			for (Map<String, String> f : server.store().t("flat"))
				if (server.store().listed(f) && "北京".equals(f.get("city")) && match.test(f))
					out.add(f);
		}
		return out;
	}

	/**
	 * Each price gets 元/月 and the list is sorted as strings, so "3100元/月" comes before "900元/月",
	 * just as shown sorts.
	 */
	private static List<String> prices(List<Map<String, String>> flats) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> f : flats)
			out.add(f.get("price") + "元/月");
		Collections.sort(out);
		return out;
	}

	/** "business area community price" of each flat, sorted. */
	private static List<String> places(List<Map<String, String>> flats) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> f : flats)
			out.add(f.get("comarea") + " " + f.get("projname") + " " + f.get("price") + "元/月");
		Collections.sort(out);
		return out;
	}

	/** For each flat row the list shows, the texts of the views with these ids joined by spaces, sorted. */
	private static List<String> shown(ListView list, int... ids) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list, so waits can call this before the list has data.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			StringBuilder s = new StringBuilder();
			for (int id : ids) {
				View v = row.findViewById(id);
				// A row lacking any of the views, or with an empty text in one, is dropped whole.
				if (!(v instanceof TextView) || ((TextView) v).getText().length() == 0) {
					s = null;
					break;
				}
				// Parts are joined with single spaces, so "望京 望京花园" and "3500元/月" give "望京 望京花园
				// 3500元/月".
				s.append(s.length() == 0 ? "" : " ").append(((TextView) v).getText());
			}
			// Rows the adapter builds as not VISIBLE are left out as well.
			if (s != null && row.getVisibility() == View.VISIBLE)
				out.add(s.toString());
		}
		Collections.sort(out);
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
