/*
 * Drives the app's information screens under Robolectric against a TestServer rule, whose
 * in-memory store each test reads back to check what the screens sent or showed. Each test calls
 * Session.start() and builds its first screen. It then follows each move to another screen by
 * taking the Intent the current activity started, or started for a result, from its shadow and
 * building the target activity from it. Content comes from the server on other threads, so tests
 * poll with Await.until or Await.value rather than asserting at once. Reads that walk the store's
 * rows are mostly done while holding the store's monitor.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.AboutCommunityActivity;
import com.solvivo.zf.activity.AddHouseInfoActivity;
import com.solvivo.zf.activity.CommunityDetailActivity;
import com.solvivo.zf.activity.FDDistrictInfoActivity;
import com.solvivo.zf.activity.FDFeedbackActivity;
import com.solvivo.zf.activity.FDMyIndexActivity;
import com.solvivo.zf.activity.FDSearchActivity;
import com.solvivo.zf.activity.MyNoteForHouseListActivity;
import com.solvivo.zf.activity.NoteAddActivity;
import com.solvivo.zf.activity.NotesInputActivity;
import com.solvivo.zf.activity.PriceTrendActivity;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.activity.ScanResultActivity;
import com.solvivo.zf.activity.SelectXQActivity;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.ZFKnowledgeDetailActivity;
import com.solvivo.zf.activity.ZFknowledgeActivity;
import com.solvivo.zf.activity.ZfSecondaryHomeActivity;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.ZuNoteInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** What a user reads, keeps or sends: knowledge, the more tab's ads, a community's rents, flats and trend, notes and feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	/**
	 * A new rule instance is made for each test method, so each test starts from the same seeded
	 * store; the screens' requests are answered from it.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void viewingNoteOnACommunityIsStoredAndListed() throws Exception {
		Session.start();
		// setup() runs create, start and resume; the controller is kept so the list screen can be
		// paused and resumed around the note's entry.
		ActivityController<MyNoteForHouseListActivity> notes = Robolectric.buildActivity(MyNoteForHouseListActivity.class).setup();
		notes.get().findViewById(R.id.ll_header_right).performClick();
		// Paused as if covered by the picker, so the resume() below runs the screen's resume
		// again, after which its list holds the new note.
		notes.pause();
		// Building the picker from the Intent the list screen started plays the navigation that
		// Android itself would do.
		SelectXQActivity pick = Robolectric.buildActivity(SelectXQActivity.class,
				Shadows.shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		((EditText) pick.findViewById(R.id.et_search)).setText("望京");
		ListView communities = (ListView) pick.findViewById(R.id.lv_result);
		// Results come from a search against the server and fill in later; the null check covers
		// the moment before any adapter is set.
		Await.until(() -> communities.getAdapter() != null && communities.getAdapter().getCount() > 0);
		Shadows.shadowOf(communities).performItemClick(0);
		NotesInputActivity input = Robolectric.buildActivity(NotesInputActivity.class,
				Shadows.shadowOf(pick).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.et_linkman)).setText("王先生");
		((EditText) input.findViewById(R.id.et_bz)).setText("采光好，离地铁近");
		input.findViewById(R.id.bt_confirm).performClick();
		// Wait until the form closes itself after the submit, before the server's store is
		// checked.
		Await.until(input::isFinishing);

		Map<String, String> stored;
		// Server threads may still touch the store, so its note rows are read under its lock;
		// exactly one row shows the submit was sent once.
		synchronized (server.store()) {
			List<Map<String, String>> all = server.store().t("note");
			assertEquals(1, all.size());
			stored = all.get(0);
		}
		// The first result for the typed 望京 is 望京花园 with code 1010001, so name and code come from
		// the picked row, not from the typed text.
		assertEquals("望京花园", stored.get("projname"));
		assertEquals("1010001", stored.get("projcode"));
		assertEquals("王先生", stored.get("contactperson"));
		assertEquals("采光好，离地铁近", stored.get("wordnote"));
		// the note is written to the phone's database on a thread of its own
		Await.until(() -> SolvivoApp.getSelf().getDb().getCount(ZuNoteInfo.class) == 1);
		notes.resume();
		ListView list = (ListView) notes.get().findViewById(R.id.lv_list);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView builds the row fresh, so the checks read it as the
		// adapter renders it.
		TextView village = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_village);
		TextView remark = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_beizhu);
		assertEquals("望京花园", village.getText().toString());
		assertEquals("采光好，离地铁近", remark.getText().toString());
	}

	@Test
	public void viewingNoteByTheOlderScreenIsStoredWithItsCommunityDetailsAndDate() throws Exception {
		Session.start();
		NoteAddActivity note = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
		note.findViewById(R.id.add_kfbj_list_linyout).performClick(); // the community
		// The request is kept with its Intent so the picker's result can be handed back to the
		// note screen for that same request.
		IntentForResult community = Shadows.shadowOf(note).getNextStartedActivityForResult();
		SelectXQActivity pick = Robolectric.buildActivity(SelectXQActivity.class, community.intent).setup().get();
		((EditText) pick.findViewById(R.id.et_search)).setText("望京");
		ListView communities = (ListView) pick.findViewById(R.id.lv_result);
		Await.until(() -> communities.getAdapter() != null && communities.getAdapter().getCount() > 0);
		Shadows.shadowOf(communities).performItemClick(0);
		// receiveResult delivers the picker's result code and Intent to the note screen's
		// onActivityResult, as the system would once the picker finishes.
		Shadows.shadowOf(note).receiveResult(community.intent, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());

		note.findViewById(R.id.add_kfbj_fyDeail).performClick(); // the flat: 整租, rent, area, floor of floors
		IntentForResult flat = Shadows.shadowOf(note).getNextStartedActivityForResult();
		AddHouseInfoActivity details = Robolectric.buildActivity(AddHouseInfoActivity.class, flat.intent).setup().get();
		details.findViewById(R.id.rb_zz).performClick();
		((EditText) details.findViewById(R.id.tv_put_zz_zj)).setText("4500");
		((EditText) details.findViewById(R.id.tv_select_area1)).setText("60");
		((EditText) details.findViewById(R.id.tv_put_lc1)).setText("5");
		((EditText) details.findViewById(R.id.tv_put_total_lc1)).setText("18");
		details.findViewById(R.id.bt_add_house_info).performClick();
		// Same hand-back for the flat's details, which the note screen then shows.
		Shadows.shadowOf(note).receiveResult(flat.intent, Shadows.shadowOf(details).getResultCode(), Shadows.shadowOf(details).getResultIntent());
		// Floor and total floors are joined as floor/total, so 5 and 18 give 5/18层.
		assertEquals("5/18层", ((TextView) note.findViewById(R.id.tv_floor)).getText().toString());

		((EditText) note.findViewById(R.id.et_linkman)).setText("王先生");
		note.findViewById(R.id.bt_confirm).performClick();
		Map<String, String> stored;
		synchronized (server.store()) {
			List<Map<String, String>> all = server.store().t("note");
			assertEquals(1, all.size());
			stored = all.get(0);
		}
		assertEquals("望京花园", stored.get("projname"));
		assertEquals("1010001", stored.get("projcode"));
		assertEquals("4500", stored.get("price"));
		assertEquals("60", stored.get("area"));
		assertEquals("18", stored.get("totalfloor"));
		assertEquals("王先生", stored.get("contactperson"));
		// The visit date is today in year-month-day form without leading zeros, followed by a
		// space; for example the fifth day of the third month gives yyyy-3-5 and then the time.
		assertTrue(stored.get("lookhousedate").startsWith(new SimpleDateFormat("yyyy-M-d ").format(new Date())));
	}

	@Test
	public void feedbackFromTheMoreTabIsStored() throws Exception {
		Session.start();
		RentHouseActivity more = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		more.findViewById(R.id.rl_feedback).performClick();
		Intent next = Shadows.shadowOf(more).getNextStartedActivity();
		FDFeedbackActivity feedback = Robolectric.buildActivity(FDFeedbackActivity.class, next).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
		text.setText("地图找房希望能按地铁线筛选");
		text.requestFocus();
		((EditText) feedback.findViewById(R.id.et_emailorphone)).setText("13900000005");
		// The header's right button submits; waiting for the screen to finish puts the toast and
		// store checks after the submit.
		feedback.findViewById(R.id.ll_header_right).performClick();
		Await.until(feedback::isFinishing);

		// The toast has its own layout, so its text is read from tv_toast inside its view.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("提交成功", toast.getText().toString());
		synchronized (server.store()) {
			List<Map<String, String>> all = server.store().t("feedback");
			assertEquals(1, all.size());
			assertEquals("地图找房希望能按地铁线筛选", all.get(0).get("comment"));
			assertEquals("13900000005", all.get(0).get("tel"));
			// The city was not among the two typed fields yet is sent with them.
			assertEquals("北京", all.get(0).get("city"));
		}
	}

	@Test
	public void adOfTheMoreTabOpensItsPageSharedWithItsPicture() throws Exception {
		Session.start();
		RentHouseActivity more = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		Gallery ads = (Gallery) more.findViewById(R.id.ad_gallery);
		Await.until(() -> ads.getOnItemClickListener() != null); // set once the ads are loaded
		// Clicking the first ad starts WebActivity with the ad's link and picture as extras.
		Shadows.shadowOf(ads).performItemClick(0);
		Intent page = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The expected ad is the store's row for the more tab's ad position: its url is the page
		// to open and its img the picture to share.
		Map<String, String> ad = server.store().find("ad", "position", "zuappmyzufang");
		assertEquals(ad.get("url"), page.getStringExtra("wapUrl"));
		assertEquals(ad.get("img"), page.getStringExtra("shareImageUrl"));
	}

	@Test
	public void pageOfAnAddressOpensInTheWebViewAndOtherTextShowsAsText() throws Exception {
		Session.start();
		// The shadow WebView loads nothing, so the address need not answer; only the last loaded
		// URL is recorded.
		String address = "https://m.rentapp.example/zf/delegate.html";
		// Built without a url so this same Intent serves the no-address case below; the copy made
		// next adds the url and leaves this one unchanged.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class).putExtra("title", "搜房委托")
				.putExtra("isNeedToGetDataShare", false);
		Activity page = Robolectric.buildActivity(ScanResultActivity.class, new Intent(open).putExtra("url", address)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_wap);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_wap).getVisibility());
		assertEquals(address, Shadows.shadowOf(web).getLastLoadedUrl());
		// The shadow WebView keeps no history of its own, so the page and a followed link are
		// pushed by hand to give back somewhere to go.
		Shadows.shadowOf(web).pushEntryToHistory(address);
		Shadows.shadowOf(web).pushEntryToHistory(address + "?step=2"); // a link followed in the page
		page.findViewById(R.id.iv_left).performClick(); // the footer's back
		// Back stepped through the WebView's history instead of closing the screen, leaving the
		// first page current.
		assertEquals(address, web.getUrl());

		Activity none = Robolectric.buildActivity(ScanResultActivity.class, open).setup().get(); // no address
		// Without a url the text view is shown.
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_wap).getVisibility());
	}

	@Test
	public void knowledgeArticlesOfACategoryAreListedAndOneIsRead() throws Exception {
		Session.start();
		RentHouseActivity more = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		more.findViewById(R.id.rl_tuisong_knowledge).performClick();
		Activity knowledge = Robolectric.buildActivity(ZFknowledgeActivity.class, Shadows.shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = (ListView) knowledge.findViewById(R.id.knowinfos);
		// With no category chosen, all six articles load.
		Await.until(() -> titles(list).size() == 6);
		assertEquals("签合同前核对房东身份", titles(list).get(0)); // newest first
		ViewGroup types = (ViewGroup) knowledge.findViewById(R.id.typelists);
		// The second checkbox in the category strip is the contracts category.
		CheckBox contracts = (CheckBox) types.getChildAt(1);
		assertEquals("合同签约", contracts.getText().toString());
		contracts.performClick();
		// Checking it reloads the list with only that category's two articles, in the same order
		// as before.
		Await.until(() -> titles(list).equals(List.of("签合同前核对房东身份", "押金和租期写清楚")));

		// Position 1 is the second article, whose stored row has id 604.
		Shadows.shadowOf(list).performItemClick(1);
		Activity article = Robolectric.buildActivity(ZFKnowledgeDetailActivity.class, Shadows.shadowOf(knowledge).getNextStartedActivity()).setup().get();
		ShadowWebView page = Shadows.shadowOf((WebView) article.findViewById(R.id.wv_content));
		// The article body is loaded with loadDataWithBaseURL; Await.value polls until the shadow
		// has recorded such a load, then returns its data.
		String shown = Await.value(() -> page.getLastLoadDataWithBaseURL() == null ? null : page.getLastLoadDataWithBaseURL().data);
		assertEquals("押金和租期写清楚", ((TextView) article.findViewById(R.id.tv_tips)).getText().toString());
		synchronized (server.store()) {
			assertEquals(server.store().find("knowledge", "id", "604").get("content"), shown);
		}
	}

	@Test
	public void rentLookupOfACommunityShowsTheMeanRentsOfItsLastMonth() throws Exception {
		Session.start();
		synchronized (server.store()) { // its whole flats: 1 room 2600 and 3400, 2 rooms 3500, 3 rooms 6500; the rest a month before
			// Only these four houses get the later month, so only they count toward the last
			// month's means: one room gives (2600 + 3400) / 2 = 3000, two rooms 3500, three rooms
			// 6500.
			for (Map<String, String> f : server.store().all("flat", "projcode", "1010001"))
				f.put("createtime", List.of("30000035", "30000073", "30000008", "30000075").contains(f.get("houseid"))
						? "2024-05-10 10:00:00" : "2024-04-10 10:00:00");
		}
		Activity home = Robolectric.buildActivity(FDMyIndexActivity.class).setup().get();
		home.findViewById(R.id.ll_check_price).performClick(); // 查租金
		Intent pick = Shadows.shadowOf(home).getNextStartedActivity();
		AboutCommunityActivity about = Robolectric.buildActivity(AboutCommunityActivity.class, pick).setup().get();
		((EditText) about.findViewById(R.id.editcommunity)).setText("望京花园");
		ListView found = (ListView) about.findViewById(R.id.lv_resultsec);
		Await.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		Shadows.shadowOf(found).performItemClick(0);
		Intent next = Shadows.shadowOf(about).getNextStartedActivity();
		// Picking a community in the rent lookup leads to the rents screen.
		assertEquals(FDDistrictInfoActivity.class.getName(), next.getComponent().getClassName());

		Activity rents = Robolectric.buildActivity(FDDistrictInfoActivity.class, next).setup().get();
		assertEquals("小区：望京花园", ((TextView) rents.findViewById(R.id.fd_district)).getText().toString());
		TextView one = (TextView) rents.findViewById(R.id.fd_dis_price1);
		// The rents arrive after setup, so wait until the first line has its text.
		Await.until(() -> one.getText().toString().startsWith("参考租金"));
		assertEquals("参考租金：3000元/月", one.getText().toString());
		assertEquals("参考租金：3500元/月", ((TextView) rents.findViewById(R.id.fd_dis_price2)).getText().toString());
		assertEquals("参考租金：6500元/月", ((TextView) rents.findViewById(R.id.fd_dis_price3)).getText().toString());
		TextView count = (TextView) rents.findViewById(R.id.fd_dis_num);
		Await.until(() -> !count.getText().toString().equals("在租：0套")); // counted by a task of its own, after the rents
		assertEquals("在租：8套", count.getText().toString()); // listed, of any kind
	}

	@Test
	public void flatsOfACommunityWithAShortNameAreListedAndOneOpens() throws Exception {
		Session.start();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("city", "北京")
				.putExtra("newcode", "1010004"); // 富力城
		Activity community = Robolectric.buildActivity(CommunityDetailActivity.class, open).setup().get();
		TextView rent = (TextView) community.findViewById(R.id.tv_average_rent_price);
		// The average rent being filled shows the detail has loaded before the more-flats row is
		// used.
		Await.until(() -> rent.getText().length() > 0);
		community.findViewById(R.id.rl_house_list).performClick(); // 小区更多房源
		Activity flats = Robolectric.buildActivity(ZfSecondaryHomeActivity.class, Shadows.shadowOf(community).getNextStartedActivity()).setup().get();
		ListView list = (ListView) flats.findViewById(R.id.prl_house);
		List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
		synchronized (server.store()) {
			// Expected prices are those of the community's flats that the store counts as listed.
			for (Map<String, String> f : server.store().all("flat", "projcode", "1010004"))
				if (server.store().listed(f))
					expected.add(f.get("price"));
		}
		// The list fills in later, so shown is rebuilt on each poll until it has as many prices as
		// expected.
		Await.until(() -> {
			shown.clear();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View price = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_price);
				// Rows without tv_price, such as the pull header, are skipped; non-digits are
				// stripped, so 5500元/月 becomes 5500.
				if (price != null)
					shown.add(((TextView) price).getText().toString().replaceAll("\\D", ""));
			}
			return shown.size() == expected.size();
		});
		// Compared as sets, so order and repeated prices do not matter.
		assertEquals(new HashSet<>(expected), new HashSet<>(shown));

		Shadows.shadowOf(list).performItemClick(1); // below the pull header
		Intent detail = Shadows.shadowOf(flats).getNextStartedActivity();
		// The detail Intent carries the flat as a BrowseHouse, whose houseid must belong to this
		// community in the store.
		String houseid = ((BrowseHouse) detail.getSerializableExtra("browse_house")).houseid;
		assertEquals("1010004", server.store().find("flat", "houseid", houseid).get("projcode"));
	}

	@Test
	public void communityFoundInTheRentSearchOpensItsRents() throws Exception {
		Session.start();
		Activity search = Robolectric.buildActivity(FDSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.serach_view)).setText("富力");
		ListView found = (ListView) search.findViewById(R.id.FD_searchlist);
		// Suggestions follow the typed text; wait until the first one is 富力城 rather than any hit.
		Await.until(() -> found.getAdapter().getCount() > 0 && "富力城".equals(((Keyword) found.getAdapter().getItem(0)).projname));
		Shadows.shadowOf(found).performItemClick(0);
		Activity rents = Robolectric.buildActivity(FDDistrictInfoActivity.class, Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals("小区：富力城", ((TextView) rents.findViewById(R.id.fd_district)).getText().toString());
		TextView three = (TextView) rents.findViewById(R.id.fd_dis_price3);
		Await.until(() -> three.getText().toString().startsWith("参考租金"));
		assertEquals("参考租金：5500元/月", three.getText().toString()); // its one whole flat, 3 rooms
	}

	@Test
	public void priceTrendShowsAPictureOfTheCommunitysRentsAtTheAskedSize() throws Exception {
		Session.start();
		// The extras give the community's code, the kind of rent, the label and the price shown
		// beside the picture.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PriceTrendActivity.class).putExtra("houseid", "1010001")
				.putExtra("city", "北京").putExtra("type", "zf").putExtra("title", "小区均价").putExtra("price", "4000元/月");
		Activity trend = Robolectric.buildActivity(PriceTrendActivity.class, open).setup().get();
		TextView price = (TextView) trend.findViewById(R.id.tv_price);
		Await.until(() -> price.getText().length() > 0);
		// Label and price are joined with a full-width colon.
		assertEquals("小区均价：4000元/月", price.getText().toString());
		// The trend picture is set as a BitmapDrawable, so its bitmap's size can be read.
		Bitmap picture = ((BitmapDrawable) ((ImageView) trend.findViewById(R.id.iv_pricetrend)).getDrawable()).getBitmap();
		DisplayMetrics screen = trend.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, picture.getWidth()); // as wide as the screen, half as high
		// The screen height is halved with integer division, so an odd height rounds down.
		assertEquals(screen.heightPixels / 2, picture.getHeight());
	}

	/** The titles of a list's articles. */
	private static List<String> titles(ListView list) {
		// Builds each row from the adapter and reads its title; a null adapter gives an empty
		// list, and rows without info_title, such as headers or footers, are left out.
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View title = list.getAdapter().getView(i, null, list).findViewById(R.id.info_title);
			if (title != null)
				out.add(((TextView) title).getText().toString());
		}
		return out;
	}
}
