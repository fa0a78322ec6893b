/*
 * Drives keyword search against the backend of TestServer under Robolectric. It covers the search
 * screen's suggestions, the results screen a suggestion opens, paging through the footer row, and
 * a price filter that must carry over to a second search. Expected rows are computed straight from
 * the server's store inside synchronized (server.store()) and compared with what the list adapters
 * render, as the strings built by flats and places. Each test first runs the launcher, directly or
 * through Session.start, so the database and city exist before the search screen is built.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.StartActivity;
import com.solvivo.zf.activity.ZfHomeHeadSearchActivity;
import com.solvivo.zf.activity.ZfSearchActivity;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.XmlPaseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Keyword search: a suggestion from the search screen lists that keyword's flats of the city, page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void suggestionListsMatchingFlatsOfTheCityPageByPage() throws Exception {
		// the launcher prepares the database and the city (北京); what it opens next is not used here
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Shadows.shadowOf(start).getNextStartedActivity();
		// The extra fromActivity is set as the home tab sets it; the assert below relies on the
		// screen then opening ZfHomeHeadSearchActivity.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfSearchActivity.class).putExtra("fromActivity", "ZfHomeHeadActivity");
		ZfSearchActivity search = Robolectric.buildActivity(ZfSearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.serach_view)).setText("朝阳");
		ListView hits = (ListView) search.findViewById(R.id.search_result_list);
		// Suggestions load in the background, so this waits until the adapter holds rows beyond
		// its headers; position 1 below is taken as the first suggestion.
		Await.until(() -> hits.getAdapter().getCount() > hits.getHeaderViewsCount());
		Shadows.shadowOf(hits).performItemClick(1);
		// A one-element array lets the lambda store the intent it finds, because a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda must keep the first
		// non-null one rather than call it again.
		Await.until(() -> (next[0] = Shadows.shadowOf(search).getNextStartedActivity()) != null);
		assertEquals(ZfHomeHeadSearchActivity.class.getName(), next[0].getComponent().getClassName());

		ZfHomeHeadSearchActivity results = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, next[0]).setup().get();
		ListView list = (ListView) results.findViewById(R.id.prl_house);
		// The first page is expected to hold exactly 20 flats; flats counts rows, not distinct
		// flats, since each string ends with the row position.
		Await.until(() -> flats(list).size() > 0);
		assertEquals(20, flats(list).size());
		ListAdapter a = list.getAdapter();
		// The last adapter row is the footer; clicking it asks for the next page, and the wait
		// ends once more than 20 flat rows show.
		int footer = a.getCount() - 1;
		list.performItemClick(a.getView(footer, null, list), footer, 0);
		Await.until(() -> flats(list).size() > 20);

		// Every listed flat of 北京's 朝阳 in the store is counted under the store's lock, because the
		// server thread writes it; the equality below thus expects all of them to fit in two
		// pages.
		int expected = 0;
		synchronized (server.store()) {
			for (Map<String, String> f : server.store().t("flat"))
				if (server.store().listed(f) && "北京".equals(f.get("city")) && "朝阳".equals(f.get("district")))
					expected++;
		}
		Set<String> shown = flats(list);
		assertEquals(expected, shown.size());
		for (String place : shown) {
			// "望京 望京花园": business area and community of a flat in 北京's 朝阳
			Map<String, String> community = server.store().find("community", "projname", place.split(" ")[1]);
			assertEquals(place, "北京", community.get("city"));
			assertEquals(place, "朝阳", community.get("district"));
		}
	}

	@Test
	public void secondSearchAfterAFilterSearchesTheNewWordWithThatFilter() throws Exception {
		Session.start();
		new XmlPaseService("北京"); // the city's rent ranges, loaded at start by the home tab
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(CityData.class, " city='北京'").isEmpty());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfSearchActivity.class).putExtra("fromActivity", "ZfHomeHeadActivity");
		// The controller is kept so pick can pause the search screen while results open and the
		// test can resume it between the two searches.
		ActivityController<ZfSearchActivity> search = Robolectric.buildActivity(ZfSearchActivity.class, open).setup();
		ZfHomeHeadSearchActivity first = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, pick(search, "朝阳")).setup().get();
		ListView list = (ListView) first.findViewById(R.id.prl_house);
		Await.until(() -> flats(list).size() > 0);
		first.findViewById(R.id.rl_price).performClick();
		ListView prices = (ListView) first.findViewById(R.id.lv_left);
		// Index 4 of the left list must be the 3000-5000 range, so the click below picks that
		// range and not another.
		assertEquals("3000-5000元/月", prices.getAdapter().getItem(4));
		Shadows.shadowOf(prices).performItemClick(4);
		// Rows read as "place price #index"; the pattern accepts only four-digit prices starting
		// with 3, 4 or 5 (3000 to 5999), so the wait ends once every shown row fits the chosen
		// range.
		Await.until(() -> flats(list).stream().allMatch(f -> f.matches(".* [345]\\d{3}元/月 #\\d+")));
		// Back closes the first results; resume brings the search screen, paused by pick, to the
		// foreground again.
		first.findViewById(R.id.ll_head_back).performClick();
		search.resume();

		ZfHomeHeadSearchActivity second = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, pick(search, "海淀")).setup().get();
		ListView again = (ListView) second.findViewById(R.id.prl_house);
		// Built in the same form places gives, e.g. comarea A, projname B and price 4200 give "A B
		// 4200元/月"; 3000 and 5000 themselves are included.
		Set<String> expected = new HashSet<>();
		synchronized (server.store()) {
			for (Map<String, String> f : server.store().t("flat"))
				if (server.store().listed(f) && "海淀".equals(f.get("district")) && Integer.parseInt(f.get("price")) >= 3000
						&& Integer.parseInt(f.get("price")) <= 5000)
					expected.add(f.get("comarea") + " " + f.get("projname") + " " + f.get("price") + "元/月");
		}
		// Sets are compared, so row order, ad rows and repeated flats don't matter.
		Await.until(() -> places(again).equals(expected));
	}

	/** Types a word into the search screen, taps its first suggestion and gives the results screen it opens. */
	private static Intent pick(ActivityController<ZfSearchActivity> search, String word) throws InterruptedException {
		((EditText) search.get().findViewById(R.id.serach_view)).setText(word);
		ListView hits = (ListView) search.get().findViewById(R.id.search_result_list);
		// The suggestion at position 1 must also be a Keyword whose projname equals the word, so a
		// list still showing the previous word's suggestions is not clicked.
		Await.until(() -> hits.getAdapter().getCount() > hits.getHeaderViewsCount()
				&& word.equals(((Keyword) hits.getAdapter().getItem(1)).projname));
		Shadows.shadowOf(hits).performItemClick(1);
		Intent next = Await.value(() -> Shadows.shadowOf(search.get()).getNextStartedActivity());
		// Pausing mimics the search screen leaving the foreground while the results screen opens;
		// the caller resumes it.
		search.pause();
		return next;
	}

	/** The place and price of the flat rows, without their positions. */
	private static Set<String> places(ListView list) {
		Set<String> out = new HashSet<>();
		for (String f : flats(list))
			out.add(f.substring(0, f.lastIndexOf(" #")));
		return out;
	}

	/** The place and price of each flat row the list shows (ad and footer rows have none). */
	private static Set<String> flats(ListView list) {
		Set<String> out = new HashSet<>();
		ListAdapter a = list.getAdapter();
		// A null adapter, before the list is filled, gives an empty set; getView gets no recycled
		// view, so each row is inflated afresh.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView place = (TextView) row.findViewById(R.id.house_location), price = (TextView) row.findViewById(R.id.original_price);
			// Rows lacking either TextView or not VISIBLE are skipped; the " #i" suffix keeps two
			// equal flats at different positions apart.
			if (place != null && price != null && row.getVisibility() == View.VISIBLE)
				out.add(place.getText() + " " + price.getText() + " #" + i);
		}
		return out;
	}
}
