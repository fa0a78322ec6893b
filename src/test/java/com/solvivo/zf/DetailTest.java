/*
 * Drives the flat-detail screens under Robolectric against the TestServer rule and checks what
 * they show against the rows that server.store() holds. Each test builds its activity from an
 * Intent carrying the extras that screen reads. It then waits with Await until the loaded views
 * are filled, and reads texts from the views or from rows built by their adapters. The
 * viewing-list test edits the store's prebooks and flat state before the list screen opens. The
 * floor-plan test sets a system property and clears it in finally.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.AlbumActivity;
import com.solvivo.zf.activity.AlmostHouseActivity;
import com.solvivo.zf.activity.NewPicBrowseActivity;
import com.solvivo.zf.activity.PicActivity;
import com.solvivo.zf.activity.PicBrowseActivity;
import com.solvivo.zf.activity.PreHouseListActivity;
import com.solvivo.zf.activity.StartActivity;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.entity.Album;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ProjAlbumInfo;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A flat's detail: its data and comments as the server holds them, similar flats of one let since, the photo viewers. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * JUnit builds a new instance of the class for each test, so each test gets its own TestServer
	 * and the store edits of one test do not reach another.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void platformFlatShowsItsDataAndComments() throws Exception {
		// StartActivity is set up first and the activity it launches is taken off the queue
		// unchecked, before the detail screen is built on its own Intent.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Shadows.shadowOf(start).getNextStartedActivity();
		// The detail screen reads its flat from the browse_house extra; houseid 30000070 is the
		// same key the assertions use to look the row up in the store.
		BrowseHouse house = new BrowseHouse();
		house.houseid = "30000070";
		house.housetype = "DS";
		house.city = "北京";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZFBusinessDetailActivity.class).putExtra("browse_house", house);
		ZFBusinessDetailActivity detail = Robolectric.buildActivity(ZFBusinessDetailActivity.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment_list);
		// Both the comment rows and the rent price are awaited, because the test reads both and a
		// wait on one alone could leave the other still empty.
		Await.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0
				&& text(detail, R.id.tv_rentprice).length() > 0);

		Map<String, String> flat = server.store().find("flat", "houseid", "30000070");
		// The title is a fixed text, while price and floors are rebuilt from the store row; a
		// price of 3400 must show as 3400元/月.
		assertEquals("六里桥北里 1室1厅", text(detail, R.id.tv_title));
		assertEquals(flat.get("price") + "元/月", text(detail, R.id.tv_rentprice));
		// Floor and total floor are joined by a slash, so 5 and 18 must show as 5/18.
		assertEquals(flat.get("floor") + "/" + flat.get("totalfloor"), text(detail, R.id.tv_house_floor));
		List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
		// A comment of type "1" expects the 租客 prefix; any other type, a missing one included,
		// expects 看房顾问. The store's order is kept, so the list must show comments in that same
		// order.
		for (Map<String, String> c : server.store().all("comment", "houseid", "30000070"))
			expected.add(("1".equals(c.get("type")) ? "租客 " : "看房顾问 ") + c.get("user"));
		ListAdapter a = comments.getAdapter();
		// Each row is built by the adapter with no convertView instead of being read from the
		// laid-out list, so rows that would be off screen are read too.
		for (int i = 0; i < a.getCount(); i++)
			shown.add(((TextView) a.getView(i, null, comments).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(expected, shown);
		// The count text uses the number of store comments, so 3 comments must give 全部3条房源点评.
		assertEquals("全部" + expected.size() + "条房源点评", text(detail, R.id.tv_all_comment_count));
	}

	@Test
	public void viewingListFlatLetSinceOffersSimilarFlats() throws Exception {
		Session.start();
		// The viewing list belongs to the logged-in user, and 10005 is also the key the next block
		// uses in prebooks.
		Session.login(server, "10005");
		synchronized (server.store()) { // 望京花园 1室, 3400元/月: put on the viewing list, then let
			// The entry pairs the flat's houseid with "0". Wrapping List.of in an ArrayList gives
			// a list that can be changed, which List.of alone is not.
			server.store().prebooks.put("10005", new ArrayList<>(List.<String[]>of(new String[] { "30000073", "0" })));
			// With state "0" the flat goes to lv_uneffective_house, whose single row the test
			// awaits next.
			server.store().find("flat", "houseid", "30000073").put("state", "0");
		}
		Activity viewings = Robolectric.buildActivity(PreHouseListActivity.class).setup().get();
		ListView let = (ListView) viewings.findViewById(R.id.lv_uneffective_house);
		Await.until(() -> let.getAdapter() != null && let.getAdapter().getCount() == 1);
		// Clicking the let flat starts AlmostHouseActivity; that Intent, taken from the viewings
		// shadow, builds the similar-flats screen.
		Shadows.shadowOf(let).performItemClick(0);
		Activity similar = Robolectric.buildActivity(AlmostHouseActivity.class, Shadows.shadowOf(viewings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) similar.findViewById(R.id.list_content);
		// listed in 望京 at 2380-4420元/月: 望京花园's first, nearest rent first, then 花家地小区's
		List<String> expected = List.of("望京花园 3500元/月", "望京花园 2620元/月", "望京花园 2600元/月", "花家地小区 3100元/月");
		// The lambda returns null instead of an empty list while no project row is built yet, so
		// the comparison below only ever gets a filled list.
		List<String> shown = Await.value(() -> {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (row.findViewById(R.id.tv_projname) != null) // not the footer
					rows.add(text(row, R.id.tv_projname) + " " + text(row, R.id.tv_rent_money));
			}
			return rows.isEmpty() ? null : rows;
		});
		assertEquals(expected, shown);
	}

	@Test
	public void floorPlanTileOfAnAlbumOpensItsPlans() throws Exception {
		Session.start();
		ProjAlbumInfo album = new ProjAlbumInfo();
		album.erjucount = "2";
		// Addresses, titles and details are comma-separated and line up by position with erjucount
		// 2, so the viewer's gallery must hold exactly two pages.
		album.erjuimg = "http://img.rentapp.example/viewimage/hx/1010001_1.jpg,http://img.rentapp.example/viewimage/hx/1010001_2.jpg";
		album.erjuimg_title = "A户型,B户型";
		album.erjuimg_detail = "两室一厅 70㎡,两室两厅 85㎡";
		// With type "hx" the album opens as a grid of tiles, and tile 0 is the one clicked below.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("type", "hx").putExtra("album", album);
		Activity plans = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
		Shadows.shadowOf((GridView) plans.findViewById(R.id.gv_album)).performItemClick(0); // 二居图
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a gallery tells its selection after its layout, as on a device
		// The finally clears the property so later tests keep Robolectric's default spinner
		// selection.
		try {
			Activity viewer = Robolectric.buildActivity(NewPicBrowseActivity.class, Shadows.shadowOf(plans).getNextStartedActivity()).setup().get();
			// The viewer must not finish itself during setup with the Intent the plan tile sent.
			assertFalse(viewer.isFinishing());
			Gallery pages = (Gallery) viewer.findViewById(R.id.gallery);
			assertEquals(2, pages.getAdapter().getCount()); // the 二居 plans

			// the album of a new project, with its type: each plan shows its details
			album.erjuimg_detail = "两室一厅一卫 建筑面积70㎡,两室两厅一卫 建筑面积85㎡";
			// The same album object, now with longer details, goes straight to
			// NewPicBrowseActivity with type "xf", without passing through the tile grid.
			Intent project = new Intent(RuntimeEnvironment.getApplication(), NewPicBrowseActivity.class).putExtra("type", "xf").putExtra("album", album);
			Activity xf = Robolectric.buildActivity(NewPicBrowseActivity.class, project).setup().get();
			Gallery plan = (Gallery) xf.findViewById(R.id.gallery);
			// Page 1 is the second plan; with type "xf" its ll_item_btm must be visible, showing
			// the second comma-separated detail.
			View second = plan.getAdapter().getView(1, null, plan);
			assertEquals(View.VISIBLE, second.findViewById(R.id.ll_item_btm).getVisibility());
			assertEquals("两室两厅一卫 建筑面积85㎡", text(second, R.id.tv_hx_details));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void pictureViewersShowThePictureOfEachPage() throws Exception {
		Session.start();
		// Two addresses separated by ';' give a two-page gallery; page 1, built next, shows the
		// second address.
		String pics = "http://img.rentapp.example/viewimage/rent/30000070_1.jpg;http://img.rentapp.example/viewimage/rent/30000070_2.jpg";
		Activity browse = Robolectric.buildActivity(PicBrowseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicBrowseActivity.class).putExtra("pics", pics)).setup().get();
		Gallery pages = (Gallery) browse.findViewById(R.id.pg_pictrue);
		assertPicture((ImageView) pages.getAdapter().getView(1, null, pages).findViewById(R.id.iv_big));
		assertEquals("(1/2)", ((TextView) browse.findViewById(R.id.tv_header)).getText().toString()); // the page shown, not the one built last

		// PicActivity reads an Album from the info extra instead of a pics string, and gets the
		// same two addresses.
		Album album = new Album();
		album.pic = pics;
		album.type = 11; // 实景图
		Activity photos = Robolectric.buildActivity(PicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicActivity.class).putExtra("info", album)).setup().get();
		Gallery more = (Gallery) photos.findViewById(R.id.pg_pictrue);
		assertPicture((ImageView) more.getAdapter().getView(1, null, more).findViewById(R.id.iv_big));
		assertEquals("(1/2)", ((TextView) photos.findViewById(R.id.tv_header)).getText().toString());
	}

	/** Waits until the view shows the picture the server sends for a photo's address (16 x 12 pixels). */
	private static void assertPicture(ImageView view) throws InterruptedException {
		// Both the drawable class and the 16 x 12 size must match, so a BitmapDrawable of any
		// other size does not count.
		Await.until(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 12);
	}

	/**
	 * View and Activity share no supertype with findViewById, hence two overloads. There is no
	 * cast check, so a missing id ends in a NullPointerException at getText.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
