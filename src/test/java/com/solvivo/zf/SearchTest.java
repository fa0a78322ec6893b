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
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfSearchActivity.class).putExtra("fromActivity", "ZfHomeHeadActivity");
		ZfSearchActivity search = Robolectric.buildActivity(ZfSearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.serach_view)).setText("朝阳");
		ListView hits = (ListView) search.findViewById(R.id.search_result_list);
		Await.until(() -> hits.getAdapter().getCount() > hits.getHeaderViewsCount());
		Shadows.shadowOf(hits).performItemClick(1);
		Intent[] next = new Intent[1];
		Await.until(() -> (next[0] = Shadows.shadowOf(search).getNextStartedActivity()) != null);
		assertEquals(ZfHomeHeadSearchActivity.class.getName(), next[0].getComponent().getClassName());

		ZfHomeHeadSearchActivity results = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, next[0]).setup().get();
		ListView list = (ListView) results.findViewById(R.id.prl_house);
		Await.until(() -> flats(list).size() > 0);
		assertEquals(20, flats(list).size());
		ListAdapter a = list.getAdapter();
		int footer = a.getCount() - 1;
		list.performItemClick(a.getView(footer, null, list), footer, 0);
		Await.until(() -> flats(list).size() > 20);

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

	/** The place and price of each flat row the list shows (ad and footer rows have none). */
	private static Set<String> flats(ListView list) {
		Set<String> out = new HashSet<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView place = (TextView) row.findViewById(R.id.house_location), price = (TextView) row.findViewById(R.id.original_price);
			if (place != null && price != null && row.getVisibility() == View.VISIBLE)
				out.add(place.getText() + " " + price.getText() + " #" + i);
		}
		return out;
	}
}
