/*
 * Checks the roommate home list under Robolectric, first around a located phone with no search,
 * then for an area model like the one the search page sends. The phone's location comes from a
 * system property and is delivered by starting location and idling the main looper before the home
 * is built. rows then reads name, place, distance and price from each loaded post row, and km
 * turns a distance text into a number to check the order.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The roommate section's home: roommate posts around the phone, and those of an area searched for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RoommateTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void nearbyPostsNearestFirstThenThoseOfTheSearchedArea() throws Exception {
		System.setProperty("zf.location", "39.990,116.470,北京市,朝阳区,北京市朝阳区望京街");
		try {
			// The session starts with the location property already set.
			Session.start();
			// the home tab locates the phone at start
			SolvivoApp.getSelf().getSolvivoLocationManager().startLocation();
			ShadowLooper.idleMainLooper();

			Activity home = Robolectric.buildActivity(RoomieHomeActivity.class).setup().get();
			List<String[]> rows = rows(home);
			// the Beijing posts only (8 of the 12), nearest first: 花家地小区 is 0.5 km from the phone
			assertEquals(8, rows.size());
			assertEquals("小雨", rows.get(0)[0]);
			assertEquals("0.5km", rows.get(0)[2]);
			// Each distance must be no greater than the next, so ties are allowed.
			for (int i = 1; i < rows.size(); i++) {
				assertTrue(km(rows.get(i - 1)[2]) <= km(rows.get(i)[2]));
			}
			// The radius text ends in 以内, so km is not used on it.
			assertEquals("14.1km以内", ((TextView) home.findViewById(R.id.tv_jl)).getText().toString());

			// what the search page sends for the area 朝阳 望京 with seekers only
			ZsySearchModel area = new ZsySearchModel();
			area.modeltype = "quyu";
			area.city = "北京";
			area.district = "朝阳";
			area.comarea = "望京";
			area.xianshi = "朝阳望京";
			// renttype qz keeps only seekers; the empty gender filters nothing.
			area.renttype = "qz";
			area.gender = "";
			Intent searched = new Intent(RuntimeEnvironment.getApplication(), RoomieHomeActivity.class).putExtra("ZsySearchModle", area);
			rows = rows(Robolectric.buildActivity(RoomieHomeActivity.class, searched).setup().get());
			assertEquals(1, rows.size());
			assertEquals("小雨", rows.get(0)[0]);
			assertEquals("望京 花家地小区", rows.get(0)[1]);
			assertEquals("1800元/月", rows.get(0)[3]);
		} finally {
			System.clearProperty("zf.location");
		}
	}

	/** The rows the list shows once loaded: name, place, distance, price. */
	private static List<String[]> rows(Activity home) throws InterruptedException {
		ListView list = (ListView) home.findViewById(R.id.lv);
		// Waits for at least one row past the header views, which count in getCount.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String[]> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without tv_name are skipped, so the array always holds four texts.
			if (row.findViewById(R.id.tv_name) != null) {
				rows.add(new String[] { text(row, R.id.tv_name), text(row, R.id.tv_comarea), text(row, R.id.tv_distance), text(row, R.id.tv_price) });
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static double km(String distance) {
		// Strips km and parses what is left: 0.5km gives 0.5; any other suffix makes parseDouble
		// throw NumberFormatException.
		return Double.parseDouble(distance.replace("km", ""));
	}
}
