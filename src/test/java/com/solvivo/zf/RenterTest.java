/*
 * Drives a renter's flows end to end in Robolectric against the TestServer rule: favourites,
 * browse history, booking a viewing, rating a viewed flat, the viewing records and changing
 * advisor. Each test builds screens from intents, clicks their views, waits with Await for the
 * server's replies, and then checks both the rendered rows and the records in server.store(). The
 * @Before logs user 10005 in, so every test starts as that user unless it logs in another on top.
 * Helpers build detail-screen intents (open), read nested list rows past header views (row, house,
 * estates), and read store records while holding the store's monitor.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvivo.zf.activity.ChangeAgentActivity;
import com.solvivo.zf.activity.ContentHasHouseActivity;
import com.solvivo.zf.activity.ContentHouseActivity;
import com.solvivo.zf.activity.HouseRecordActivity;
import com.solvivo.zf.activity.HouseRemarkActivity;
import com.solvivo.zf.activity.MakingAppointment;
import com.solvivo.zf.activity.MyBrowseActivity;
import com.solvivo.zf.activity.MyZFStoreActivity;
import com.solvivo.zf.activity.PreHouseListActivity;
import com.solvivo.zf.activity.PreWatchingHouseAgentActivity;
import com.solvivo.zf.activity.PreWatchingHouseTimeActivity;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** What a renter does with flats: favourites, browse history, bookings of viewings, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RenterTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own server and store.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		// Session.start runs first and login second; tests that need another user call login again
		// after this.
		Session.start();
		Session.login(server, "10005");
	}

	@Test
	public void favouriteFromDetailIsListedThenRemoved() throws Exception {
		ZFDetailActivity detail = Robolectric.buildActivity(ZFDetailActivity.class,
				open(ZFDetailActivity.class, "30000002", "JX", "芳城园")).setup().get();
		// the header's 收藏 answers once the favourite state is known
		Await.until(() -> {
			if (ShadowToast.showedToast("收藏成功"))
				return true;
			detail.findViewById(R.id.image_right2).performClick();
			return false;
		});
		// favourites() returns a copy taken under the store lock; index 0 is the only favourite
		// the user should have at this point.
		assertEquals("30000002", favourites().get(0).get("houseid"));

		// HomeOrStore set to "1" is the extra this test passes to get the favourites list on this
		// screen.
		Activity store = Robolectric.buildActivity(MyZFStoreActivity.class,
				new Intent(detail, MyZFStoreActivity.class).putExtra("HomeOrStore", "1")).setup().get();
		ListView list = (ListView) store.findViewById(R.id.lv_store);
		// The adapter fills only after the server replies, so the count is awaited and not read
		// straight away.
		Await.until(() -> list.getAdapter().getCount() == 1);
		// Passing a null convertView makes the adapter inflate a fresh row, which can be queried
		// like any other view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("芳城园", text(row, R.id.tv_name));
		assertEquals("3200元/月", text(row, R.id.tv_price_red));

		// Deleting the only row must both show the empty layout and leave the user's favourites in
		// the store empty.
		row.findViewById(R.id.tv_scroll_delete).performClick();
		Await.until(() -> store.findViewById(R.id.ll_no_store).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(favourites().isEmpty());
	}

	@Test
	public void visitedFlatsAreInBrowseHistoryNewestFirst() throws Exception {
		// The agent-listed flat (AGT) and the platform flat (DS) open on two different detail
		// screens, and each visit should add one browse record.
		ZFDetailActivity agents = Robolectric.buildActivity(ZFDetailActivity.class,
				open(ZFDetailActivity.class, "30000025", "AGT", "翠微路小区")).setup().get();
		// Waiting for the rent price makes sure the first visit has loaded before the second
		// begins, which fixes their order in the history.
		Await.until(() -> text(agents, R.id.tv_rentprice).length() > 0);
		ZFBusinessDetailActivity platform = Robolectric.buildActivity(ZFBusinessDetailActivity.class,
				open(ZFBusinessDetailActivity.class, "30000070", "DS", "六里桥北里")).setup().get();
		Await.until(() -> text(platform, R.id.tv_rentprice).length() > 0);

		Activity history = Robolectric.buildActivity(MyBrowseActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_list);
		Await.until(() -> list.getAdapter().getCount() == 2);
		// Newest first: position 0 is the platform flat opened second, and position 1 is the agent
		// flat opened first.
		View latest = list.getAdapter().getView(0, null, list), first = list.getAdapter().getView(1, null, list);
		assertEquals("六里桥北里 整租", text(latest, R.id.tv_name));
		assertEquals("3300元/月", text(latest, R.id.tv_price));
		// The agent row packs estate, rent type, layout and area into one text separated by two
		// spaces, and shows 经纪人 where a time would go.
		assertEquals("翠微路小区  整租  2室1厅  61平", text(first, R.id.tv_name));
		assertEquals("4000元/月", text(first, R.id.tv_price));
		assertEquals("经纪人", text(first, R.id.tv_time));

		// Clicking the older row must reopen the agent detail screen with the same houseid in its
		// BrowseHouse extra.
		Shadows.shadowOf(list).performItemClick(1);
		Intent again = Shadows.shadowOf(history).getNextStartedActivity();
		assertEquals(ZFDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("30000025", ((BrowseHouse) again.getSerializableExtra("browse_house")).houseid);
	}

	@Test
	public void flatAddedFromDetailIsListedThenBooked() throws Exception {
		ZFBusinessDetailActivity detail = Robolectric.buildActivity(ZFBusinessDetailActivity.class,
				open(ZFBusinessDetailActivity.class, "30000072", "DS", "锡拉胡同小区")).setup().get();
		Await.until(() -> text(detail, R.id.tv_rentprice).length() > 0);
		detail.findViewById(R.id.ll_join_appointment).performClick(); // 加入预约单
		// The quick-see button becomes visible only once the flat has been added to the
		// appointment list.
		Await.until(() -> detail.findViewById(R.id.ll_quick_see_appointment).getVisibility() == View.VISIBLE);

		// the 约看 tab
		PreHouseListActivity viewings = Robolectric.buildActivity(PreHouseListActivity.class).setup().get();
		ListView list = (ListView) viewings.findViewById(R.id.lv_effective_house);
		// The adapter can still be null before the first reply, so the check guards against that
		// before counting.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("锡拉胡同小区", text(row, R.id.tv_projname));
		assertEquals("4800元/月", text(row, R.id.tv_rent_money));
		// Select all comes before 预约, so the one listed flat goes into the booking.
		viewings.findViewById(R.id.select_all).performClick();
		viewings.findViewById(R.id.tv_appointment_time).performClick(); // 预约

		Activity when = Robolectric.buildActivity(PreWatchingHouseTimeActivity.class,
				Shadows.shadowOf(viewings).getNextStartedActivity()).setup().get();
		assertEquals("您本次约看房源共1套", text(when, R.id.tv_house_count));
		((EditText) when.findViewById(R.id.et_contact)).setText("李先生");
		when.findViewById(R.id.tv_watching_period_time).performClick();
		// The time dialog is confirmed without changing it, which keeps its initial choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_btn).performClick(); // today, 全天
		when.findViewById(R.id.btn_commit_yuyue).performClick();
		// Committing goes through the server first, so the started intent is awaited rather than
		// read at once.
		Intent booked = Await.value(() -> Shadows.shadowOf(when).getNextStartedActivity());
		Activity agent = Robolectric.buildActivity(PreWatchingHouseAgentActivity.class, booked).setup().get();
		assertEquals("张伟", text(agent, R.id.tv_agent_name));

		agent.findViewById(R.id.btn_see_progress).performClick(); // 查看进度: the bookings in progress
		Intent inProgress = Shadows.shadowOf(agent).getNextStartedActivity();
		assertEquals(MakingAppointment.class.getName(), inProgress.getComponent().getClassName());
		Activity progress = Robolectric.buildActivity(MakingAppointment.class, inProgress).setup().get();
		ListView coming = (ListView) progress.findViewById(R.id.lv_make_appointment);
		// estates flattens every flat of every in-progress booking, so the list must hold exactly
		// the one flat just booked.
		Await.until(() -> estates(coming).equals(List.of("锡拉胡同小区")));
		assertEquals("张伟(看房顾问)", text(row(coming, 0), R.id.tv_counselor_name));

		synchronized (server.store()) {
			// Index 1 is this user's second booking record: one already exists before this test,
			// and the new one comes after it.
			Map<String, String> b = server.store().all("booking", "userid", "10005").get(1);
			assertEquals("30000072", b.get("houses"));
			assertEquals("李先生", b.get("name"));
			assertEquals("A1003", b.get("agent"));
			// Booking must also empty the user's pending appointment list in prebooks.
			assertTrue(server.store().prebooks.get("10005").isEmpty());
		}
	}

	@Test
	public void viewedFlatIsRatedWithStarsTagsAndPhoto() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
		// A real 40×30 JPEG is written to the cache directory, so the album result hands over a
		// readable image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The controller is kept so the list can be paused and resumed after the rating has been
		// sent.
		ActivityController<HouseRemarkActivity> remark = Robolectric.buildActivity(HouseRemarkActivity.class).setup();
		ContentHouseActivity rate = rateFirstViewedFlat(remark.get(), photo, 4);
		// The rating screen finishes only after the submission succeeds, photo upload included.
		Await.until(rate::isFinishing);
		Map<String, String> c = comment();
		assertEquals("4", c.get("stars"));
		assertEquals("交通便利,性价比高", c.get("tags"));
		synchronized (server.store()) {
			// The stored photo URL, with its image host removed, must equal the path of an upload
			// record, so the photo went through the upload before the comment was saved.
			assertNotNull(server.store().find("upload", "path", c.get("photos").replace("http://img.rentapp.example", "")));
		}

		// back on 看房评价 the flat is marked rated, and opens the rating given
		remark.pause().resume();
		ListView list = (ListView) remark.get().findViewById(R.id.listview);
		// tv_house_state turns visible on a flat that has been rated.
		Await.until(() -> house(list, 0).findViewById(R.id.tv_house_state).getVisibility() == View.VISIBLE);
		house(list, 0).performClick();
		Activity rated = Robolectric.buildActivity(ContentHasHouseActivity.class,
				Shadows.shadowOf(remark.get()).getNextStartedActivity()).setup().get();
		// The rating bar may be added only after the rating loads, so its presence is awaited
		// first.
		Await.until(() -> rated.findViewById(R.id.ratingBar) != null);
		assertEquals(4f, ((RatingBar) rated.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(View.VISIBLE, rated.findViewById(R.id.iv_tag4).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: the file is no picture
	public void ratingWaitsWhenItsPhotoFailsToUpload() throws Exception {
		File notPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
		Files.writeString(notPicture.toPath(), "not a picture");
		ContentHouseActivity rate = rateFirstViewedFlat(
				Robolectric.buildActivity(HouseRemarkActivity.class).setup().get(), notPicture, 3);
		// The failure toast uses a custom view, so its text is read from tv_toast and not from the
		// toast's message.
		Await.until(() -> ShadowToast.getLatestToast() != null
				&& text(ShadowToast.getLatestToast().getView(), R.id.tv_toast).equals("图片上传失败"));
		// Running the pending main-looper tasks before asserting shows that nothing queued
		// afterwards closes the screen or saves a comment.
		ShadowLooper.idleMainLooper();
		assertFalse(rate.isFinishing());
		assertNull(comment());
	}

	@Test
	public void viewingRecordsListRatedComingAndToRateViewings() throws Exception {
		// This login replaces the @Before user, so the records come from user 10006's data.
		Session.login(server, "10006");
		Activity records = Robolectric.buildActivity(HouseRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.listview);
		// it opens on 已评价: the advisor of the viewing rated
		Await.until(() -> text(records, R.id.left_radiobtn).equals("已评价（1）"));
		assertEquals("预约中（1）", text(records, R.id.right_radiobtn));
		assertEquals("待评价（1）", text(records, R.id.last_radiobtn));
		assertEquals("刘洋(看房顾问)", text(row(list, 0), R.id.tv_counselor_name));
		assertEquals("13800010004", text(row(list, 0), R.id.tv_counselor_phone));

		records.findViewById(R.id.right_radiobtn).performClick();
		// The in-progress tab lists the flats of every coming viewing, in that order.
		Await.until(() -> estates(list).equals(List.of("锡拉胡同小区", "六里桥北里")));
		assertEquals("张伟(看房顾问)", text(row(list, 0), R.id.tv_counselor_name));

		records.findViewById(R.id.last_radiobtn).performClick();
		Await.until(() -> estates(list).equals(List.of("幸福村")));
		assertEquals("刘洋(看房顾问)", text(row(list, 0), R.id.tv_counselor_name));
	}

	@Test
	public void advisorChangesOnceIn30Days() throws Exception {
		// User 10001 starts bound to an advisor whose name the change screen shows first.
		Session.login(server, "10001"); // bound to the advisor 张伟
		Activity me = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		// Returning null keeps the check going: the row is clicked again until the started intent
		// carries the BindingAgentDetailDto, that is, until the current advisor has loaded.
		Intent advisor = Await.value(() -> {
			me.findViewById(R.id.rl_rent_house).performClick(); // 更换看房顾问, once the advisor is known
			Intent i = Shadows.shadowOf(me).getNextStartedActivity();
			return i.getSerializableExtra("BindingAgentDetailDto") != null ? i : null;
		});
		Activity change = Robolectric.buildActivity(ChangeAgentActivity.class, advisor).setup().get();
		assertEquals("张伟", text(change, R.id.tv_agent_name));
		// An automatic change picks a new advisor, shows the 30-day notice and stores agent A1004
		// for the user.
		change.findViewById(R.id.bt_change_agent_ok).performClick(); // 系统自动更换
		Await.until(() -> text(change, R.id.tv_agent_name).equals("刘洋"));
		assertEquals(View.VISIBLE, change.findViewById(R.id.ll_has_changed_in_30days).getVisibility());
		synchronized (server.store()) {
			assertEquals("A1004", server.store().find("user", "userid", "10001").get("agent"));
		}

		((RadioButton) change.findViewById(R.id.rb_change_agent_manual)).performClick();
		((EditText) change.findViewById(R.id.et_agent_tel)).setText("13800010003");
		change.findViewById(R.id.bt_change_agent_ok).performClick();
		// The cleared phone field shows that the request was handled; the advisor shown and the
		// one stored must stay the same, which is the once-in-30-days rule.
		Await.until(() -> text(change, R.id.et_agent_tel).isEmpty());
		assertEquals("刘洋", text(change, R.id.tv_agent_name));
		synchronized (server.store()) {
			assertEquals("A1004", server.store().find("user", "userid", "10001").get("agent"));
		}
	}

	/** 看房评价 → the first flat of the viewing → stars, tags 交通便利 and 性价比高, a photo from the album → 提交. */
	private ContentHouseActivity rateFirstViewedFlat(HouseRemarkActivity remark, File photo, int stars) throws Exception {
		// The last tab holds the viewings still to be rated.
		remark.findViewById(R.id.last_radiobtn).performClick();
		ListView list = (ListView) remark.findViewById(R.id.listview);
		// Only rows beyond the header and footer views count as data, so the wait ends once at
		// least one viewing is listed.
		Await.until(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("看房评价（1）", text(remark, R.id.last_radiobtn));
		assertEquals("张伟(看房顾问)", text(row(list, 0), R.id.tv_counselor_name));
		assertEquals("六里桥北里", text(house(list, 0), R.id.tv_housing_estate));
		house(list, 0).performClick();

		ContentHouseActivity rate = Robolectric.buildActivity(ContentHouseActivity.class,
				Shadows.shadowOf(remark).getNextStartedActivity()).setup().get();
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
		// ll_tag1 and ll_tag4 are the two tags the stored comment must list as 交通便利,性价比高.
		rate.findViewById(R.id.ll_tag1).performClick();
		rate.findViewById(R.id.ll_tag4).performClick();
		rate.findViewById(R.id.add_pic_start).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		// Idling lets the dialog's album click run and start the picker for a result.
		ShadowLooper.idleMainLooper();
		IntentForResult album = Shadows.shadowOf(rate).getNextStartedActivityForResult();
		// The picker's reply is faked with the file path under dataList, the key the rating screen
		// reads.
		Shadows.shadowOf(rate).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("dataList", new ArrayList<>(List.of(photo.getPath()))));
		// The caller waits for the outcome itself, since success closes the screen and failure
		// shows a toast.
		rate.findViewById(R.id.btn_commit).performClick();
		return rate;
	}

	/** The flat 30000070 as the user rated it, or null. */
	private Map<String, String> comment() {
		// Scans every comment on house 30000070 for the one by user 10005; null means none was
		// stored, which the failed-upload test relies on.
		synchronized (server.store()) {
			for (Map<String, String> c : server.store().all("comment", "houseid", "30000070"))
				if ("10005".equals(c.get("userid")))
					return c;
			return null;
		}
	}

	/**
	 * Builds the BrowseHouse extra the detail screens read; the city is always 北京 and only id,
	 * type and estate vary.
	 */
	private static Intent open(Class<?> screen, String houseid, String housetype, String projname) {
		BrowseHouse house = new BrowseHouse();
		house.houseid = houseid;
		house.housetype = housetype;
		house.city = "北京";
		house.projname = projname;
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("browse_house", house);
	}

	private static View row(ListView list, int i) {
		// Adds the header count so that i = 0 is the first data row, whatever headers the list
		// has.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** A flat of the first viewing on 看房评价. */
	private static View house(ListView list, int i) {
		// Always looks in the first viewing row and returns the i-th flat view inside its
		// ll_container.
		return ((ViewGroup) row(list, 0).findViewById(R.id.ll_container)).getChildAt(i);
	}

	/** The communities of the flats of the viewings a list shows. */
	private static List<String> estates(ListView list) {
		List<String> out = new ArrayList<>();
		// A null adapter yields an empty list, the loop stops before the footer views, and rows
		// without a container add nothing.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ViewGroup houses = (ViewGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.ll_container);
			for (int j = 0; houses != null && j < houses.getChildCount(); j++)
				out.add(text(houses.getChildAt(j), R.id.tv_housing_estate));
		}
		return out;
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view finds any view in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		// A missing id makes findViewById return null and this throws, failing the test at the
		// lookup.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private List<Map<String, String>> favourites() {
		synchronized (server.store()) {
			// The copy is made under the lock so the caller can read it after release; a user
			// without favourites gets an empty list.
			return new ArrayList<>(server.store().favourites.getOrDefault("10005", new ArrayList<>()));
		}
	}
}
