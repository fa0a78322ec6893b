/*
 * Robolectric tests of start-up against a per-test TestServer, drawn with native graphics. One
 * test walks the first run from the launcher through the intro gallery into the main tab host,
 * then checks the home tab's flats against the store's community and flat tables. Others cover the
 * city chooser in first-run and community-picking modes, and the version check that downloads a
 * package and hands it to the installer. Tests that set the zf.location system property clear it
 * in finally blocks, so later tests do not inherit it. The private open helper builds the current
 * tab's activity from that tab's content intent.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.zf.activity.InstallActivity;
import com.solvivo.zf.activity.IntroductActivity;
import com.solvivo.zf.activity.MainSwitchCityActivity;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.PreHouseListActivity;
import com.solvivo.zf.activity.PrivateOrder;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.activity.StartActivity;
import com.solvivo.zf.activity.UpdateActivity;
import com.solvivo.zf.activity.ZFMapActivity;
import com.solvivo.zf.activity.ZfHomeHeadActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Screens;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.SolvivoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The start: launcher, the intro of a first run, the main tabs and the home tab's flats, the update offered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartTest {
	/**
	 * JUnit 4 makes a new instance per test, so each test gets its own TestServer and the settings
	 * changed in the update test do not leak.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void firstRunReachesMainTabsAndHomeListsServerFlats() throws Exception {
		// With no earlier run, the launcher's first started intent is the intro.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = Shadows.shadowOf(start).getNextStartedActivity();
		assertEquals(IntroductActivity.class.getName(), next.getComponent().getClassName());

		IntroductActivity intro = Robolectric.buildActivity(IntroductActivity.class, next).setup().get();
		Gallery pages = (Gallery) intro.findViewById(R.id.pg_introduct);
		// Only the last intro page leads on, so the gallery is moved to it.
		pages.setSelection(pages.getCount() - 1);
		// Idling the main looper lets the selection settle, so getSelectedView returns the last
		// page.
		ShadowLooper.idleMainLooper();
		pages.getSelectedView().findViewById(R.id.iv_image).performClick();
		Intent main = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());

		// The controller is kept so a new intent can be delivered to the tab host at the end.
		ActivityController<MainTabActivity> tabsController = Robolectric.buildActivity(MainTabActivity.class, main).setup();
		MainTabActivity tabs = tabsController.get();
		ZfHomeHeadActivity home = (ZfHomeHeadActivity) open(tabs, ZfHomeHeadActivity.class);
		ListView list = (ListView) home.findViewById(R.id.prl_house);
		// Polls until some row has a price view and returns the adapter. The ads row can come
		// first, so checking row 0 alone would not do.
		ListAdapter flats = Await.value(() -> { // a flat's row: the ads' row may come first
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getView(i, null, list).findViewById(R.id.original_price) != null)
					return list.getAdapter();
			return null;
		});
		int shown = 0;
		for (int i = 0; i < flats.getCount(); i++) {
			TextView price = (TextView) flats.getView(i, null, list).findViewById(R.id.original_price);
			TextView place = (TextView) flats.getView(i, null, list).findViewById(R.id.house_location);
			// Rows without both views, such as the ads row, are skipped rather than failing the
			// test.
			if (price == null || place == null) {
				continue;
			}
			// "芳城园" at "6100元/月": a flat of that community in 北京 at that rent
			String[] comareaAndName = place.getText().toString().split(" ");
			Map<String, String> community = server.store().find("community", "projname", comareaAndName[1]);
			assertEquals("北京", community.get("city"));
			boolean found = false;
			// A row passes if any flat of that community has the shown rent. For example,
			// "6100元/月" matches a flat stored with price 6100.
			for (Map<String, String> flat : server.store().all("flat", "projcode", community.get("projcode"))) {
				found |= price.getText().toString().equals(flat.get("price") + "元/月");
			}
			// The message names the failing row's place and price.
			assertTrue(place.getText() + " " + price.getText(), found);
			shown++;
		}
		// At least one flat row must have been checked, so an empty list cannot pass.
		assertTrue(shown > 0);
		Screens.saveIfAsked(home);

		((RadioButton) tabs.findViewById(R.id.rb_pre_house_list)).performClick();
		open(tabs, PreHouseListActivity.class);
		((RadioButton) tabs.findViewById(R.id.rb_personal_tailor_guid)).performClick();
		open(tabs, PrivateOrder.class);
		((RadioButton) tabs.findViewById(R.id.rb_more_guid)).performClick();
		open(tabs, RentHouseActivity.class);
		// Delivering a new intent with index 4 switches to the fifth tab, the map, with no radio
		// button clicked.
		tabsController.newIntent(new Intent(tabs, MainTabActivity.class).putExtra("index", 4));
		open(tabs, ZFMapActivity.class);
	}

	@Test
	public void firstRunThroughCityChoiceEndsOnMainTabs() throws Exception {
		// The value is read as the device's location, so the chooser locates 上海 without a real
		// location service.
		System.setProperty("zf.location", "31.2304,121.4737,上海市,黄浦区,上海市黄浦区人民大道");
		try {
			Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			assertEquals(IntroductActivity.class.getName(), Shadows.shadowOf(start).getNextStartedActivity().getComponent().getClassName());
			// what the intro opens once its pages and the database are done
			Intent choose = new Intent(RuntimeEnvironment.getApplication(), MainSwitchCityActivity.class)
					.putExtra("new_install", true);
			MainSwitchCityActivity cities = Robolectric.buildActivity(MainSwitchCityActivity.class, choose).setup().get();
			ListView list = (ListView) cities.findViewById(R.id.lv_city);
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // it starts locating two seconds after it opens
			// Item 1 is the row that shows the located city.
			assertEquals("上海", list.getAdapter().getItem(1));
			Shadows.shadowOf(list).performItemClick(1);

			Intent next = Await.value(() -> Shadows.shadowOf(cities).getNextStartedActivity());
			assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("new_install", false));
			// Choosing a city also sets the global UtilsVar.CITY that other screens read.
			assertEquals("上海", UtilsVar.CITY);
			assertTrue(cities.isFinishing());

			// the home tab of the first run locates the device; found in the city chosen, it asks no switch
			UtilsVar.LOCATION = "";
			ZfHomeHeadActivity home = Robolectric.buildActivity(ZfHomeHeadActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ZfHomeHeadActivity.class).putExtra("new_install", true)).setup().get();
			Await.until(() -> !UtilsVar.LOCATION.isEmpty());
			ShadowLooper.idleMainLooper();
			// No SolvivoDialog among the shown dialogs means no offer to switch cities, as the
			// location is in the chosen city.
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(SolvivoDialog.class::isInstance));
			// no flat near this place: under the ads the list holds the row that says so, hidden on this tab
			ListView flats = (ListView) home.findViewById(R.id.prl_house);
			// Polls until a row holding the no-house layout exists, since the list fills after a
			// server reply.
			View none = Await.value(() -> {
				for (int i = 0; flats.getAdapter() != null && i < flats.getAdapter().getCount(); i++) {
					View row = flats.getAdapter().getView(i, null, flats).findViewById(R.id.no_house_layout);
					if (row != null)
						return row;
				}
				return null;
			});
			assertEquals(View.GONE, none.getVisibility());
		} finally {
			System.clearProperty("zf.location");
		}
	}

	@Test
	public void cityChosenForACommunityIsReturnedByItsNameAndNoHeaderIs() throws Exception {
		Session.start();
		// The "community" extra makes the chooser return a city for a community instead of opening
		// the main tabs.
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), MainSwitchCityActivity.class).putExtra("community", "getcityname");
		MainSwitchCityActivity cities = Robolectric.buildActivity(MainSwitchCityActivity.class, choose).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_city);
		// the location header, the locating row, the hot cities' title and their grid row
		for (int row = 0; row < 4; row++)
			Shadows.shadowOf(list).performItemClick(row);
		// an index letter offered as a suggestion
		AutoCompleteTextView search = (AutoCompleteTextView) cities.findViewById(R.id.act_searchCity);
		search.setText("B");
		// The suggestion listener is called directly at position 0; after "B" that is the index
		// letter, which must not finish the chooser either.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertFalse(cities.isFinishing());

		// The scan starts past the four header rows and stops at 北京; if it is missing, getItem
		// runs past the end and throws.
		int beijing = 4;
		while (!"北京".equals(list.getAdapter().getItem(beijing)))
			beijing++;
		Shadows.shadowOf(list).performItemClick(beijing);
		// The chooser answers with result code 1002 and the city name in the "cityname" extra.
		assertEquals(1002, Shadows.shadowOf(cities).getResultCode());
		assertEquals("北京", Shadows.shadowOf(cities).getResultIntent().getStringExtra("cityname"));
	}

	@Test
	public void newerVersionOnTheServerIsDownloadedAndOfferedForInstall() throws Exception {
		// The server's version is changed under the store's lock, so the app's version check finds
		// a version other than its own.
		Map<String, String> settings = server.store().settings;
		synchronized (server.store()) {
			settings.put("version", "5.3.0");
		}
		System.setProperty("zf.location", "31.2304,121.4737,上海市,黄浦区,上海市黄浦区人民大道");
		Intent offer;
		try {
			Session.start();
			// the first run's city choice (the located city) checks for a new version
			Intent choose = new Intent(RuntimeEnvironment.getApplication(), MainSwitchCityActivity.class).putExtra("new_install", true);
			MainSwitchCityActivity cities = Robolectric.buildActivity(MainSwitchCityActivity.class, choose).setup().get();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			Shadows.shadowOf((ListView) cities.findViewById(R.id.lv_city)).performItemClick(1);
			// Each poll takes one recorded start. Starts that are not UpdateActivity, such as the
			// main tabs, are dropped until the update offer appears.
			offer = Await.value(() -> {
				Intent i = Shadows.shadowOf(cities).getNextStartedActivity();
				return i != null && i.getComponent().getClassName().equals(UpdateActivity.class.getName()) ? i : null;
			});
		} finally {
			System.clearProperty("zf.location");
		}
		Activity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		// The dialog shows the server's apk.describe text followed by a newline.
		assertEquals(settings.get("apk.describe") + "\n",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_describe)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 下载更新

		// The download runs in the background; its end is the start of InstallActivity.
		Intent downloaded = Await.value(() -> Shadows.shadowOf(update).getNextStartedActivity());
		assertEquals(InstallActivity.class.getName(), downloaded.getComponent().getClassName());
		Activity install = Robolectric.buildActivity(InstallActivity.class, downloaded).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 安装
		Intent installer = Shadows.shadowOf(install).getNextStartedActivity();
		// This MIME type is the standard one for an Android package, so the system installer is
		// what would open it.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		synchronized (server.store()) { // the package as the server serves it
			String data = server.store().find("upload", "path", "/zf/rentapp_5.2.0.apk").get("data");
			// The file the installer intent points at must equal, byte for byte, the package the
			// server holds as base64 under that path.
			assertEquals(data, Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(installer.getData().getPath()))));
		}
	}

	/** Starts the activity of the tab the host shows now, as the tab host does on a device. */
	private static Activity open(MainTabActivity tabs, Class<? extends Activity> expected) {
		TabHost host = tabs.getTabHost();
		// The tab spec's content intent is what the host would start for the current tab; the
		// helper builds that activity itself.
		Intent content = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(expected.getName(), content.getComponent().getClassName());
		return Robolectric.buildActivity(expected, content).setup().get();
	}
}
