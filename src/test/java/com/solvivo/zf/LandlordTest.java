/*
 * Runs the landlord's flows in Robolectric against a per-test server on a 360 by 780 dp screen:
 * publishing through three forms, editing and deleting, rent changes, taking flats down, paying
 * for top placement, and the call log and viewing agenda. The helpers stand in for what a device
 * would do. next drains the app's queue of started intents until it finds one for the wanted
 * class, and polls until that intent appears. open builds the activity named by the tab host's
 * current tab. row and shows look for views with an exact text, and publish runs the SMS-code step
 * against the store. After each test, unpaid resets the payment switch.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.solvivo.zf.activity.AboutCommunityActivity;
import com.solvivo.zf.activity.AdjustPriceActivity;
import com.solvivo.zf.activity.AlbumScanActivity;
import com.solvivo.zf.activity.FDHouseManagerActivity;
import com.solvivo.zf.activity.FDMyIndexActivity;
import com.solvivo.zf.activity.FillHouseInfoActivity;
import com.solvivo.zf.activity.FillHouseInfoDetailActivity;
import com.solvivo.zf.activity.FillZFBasicInfoActivity;
import com.solvivo.zf.activity.FillZFDetailInfoActivity;
import com.solvivo.zf.activity.FillZFPublishSuccessActivity;
import com.solvivo.zf.activity.FillZFTypeInfoActivity;
import com.solvivo.zf.activity.HouseDescribeActivity;
import com.solvivo.zf.activity.HouseScheduleActivity;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.MyPublishActivity;
import com.solvivo.zf.activity.MyReleaseActivty;
import com.solvivo.zf.activity.PublishDeleteActivity;
import com.solvivo.zf.activity.PublishHouseActivity;
import com.solvivo.zf.activity.PublishHouseCantactActivity;
import com.solvivo.zf.activity.PublishInputActivity;
import com.solvivo.zf.activity.PurchaseListTopActivity;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.activity.SelectXQActivity;
import com.solvivo.zf.activity.ZfHomeHeadSearchActivity;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.activity.ZfSearchActivity;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.pay.PaySetTopSuccessActivity;
import com.solvivo.zf.pay.PayTopOrderActivity;
import com.alipay.sdk.app.PayTask;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Outside;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** A landlord's own flats: publishing one, its rent, taking it down, top placement, the viewings of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LandlordTest {
	/**
	 * A fresh server and store for every test method, because JUnit builds a new test instance
	 * each time.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void publishedFlatShowsInMyHousesAndInSearch() throws Exception {
		Session.start();
		// The user is logged in as 10002 before any screen is built, so the screens load that
		// landlord's data.
		Session.login(server, "10002");
		// 更多 → 切换至房东身份: the tabs come back as the landlord's
		ActivityController<MainTabActivity> tenant = Robolectric.buildActivity(MainTabActivity.class).setup();
		((RadioButton) tenant.get().findViewById(R.id.rb_more_guid)).performClick();
		// The more tab's activity is built from the current tab spec; the switch row asks for
		// confirmation first.
		open(tenant.get(), RentHouseActivity.class).findViewById(R.id.rl_change_position).performClick();
		button(R.id.btn_positive).performClick();
		// Confirming restarts the main tabs in landlord mode; that intent is used to build the new
		// host.
		Intent again = next(MainTabActivity.class);
		// The tenant's tabs are torn down before the landlord's tabs are built from the restart
		// intent.
		tenant.pause().stop().destroy();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, again).setup();
		Activity home = open(tabs.get(), FDMyIndexActivity.class);

		home.findViewById(R.id.publish_house_11cities).performClick();
		FillZFBasicInfoActivity basic = Robolectric.buildActivity(FillZFBasicInfoActivity.class, next(FillZFBasicInfoActivity.class)).setup().get();
		basic.findViewById(R.id.rl_community).performClick();
		Intent pick = next(AboutCommunityActivity.class);
		AboutCommunityActivity about = Robolectric.buildActivity(AboutCommunityActivity.class, pick).setup().get();
		((EditText) about.findViewById(R.id.editcommunity)).setText("芳城园");
		ListView found = (ListView) about.findViewById(R.id.lv_resultsec);
		Await.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		Shadows.shadowOf(found).performItemClick(0);
		// The picker's answer goes back to the basic form by hand; the community label then shows
		// the chosen name.
		Shadows.shadowOf(basic).receiveResult(pick, Shadows.shadowOf(about).getResultCode(), Shadows.shadowOf(about).getResultIntent());
		assertEquals("芳城园", ((TextView) basic.findViewById(R.id.tv_community)).getText().toString());
		basic.findViewById(R.id.rl_rent_type).performClick();
		popup(R.id.tv_one).performClick(); // 整租
		((EditText) basic.findViewById(R.id.et_linkman)).setText("王先生");
		// Writes a 40 by 30 PNG to the cache directory to stand as the album picture; the album
		// result returns its path in the dataList extra.
		File room = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", room);
		basic.findViewById(R.id.add_pic_start).performClick();
		button(R.id.tv_album).performClick();
		Shadows.shadowOf(basic).receiveResult(next(AlbumScanActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<>(List.of(room.getPath()))));
		// The next button of the first form starts the type form, whose intent is taken by next.
		basic.findViewById(R.id.btn_next).performClick();

		FillZFTypeInfoActivity type = Robolectric.buildActivity(FillZFTypeInfoActivity.class, next(FillZFTypeInfoActivity.class)).setup().get();
		type.findViewById(R.id.ll_zz).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick(); // the wheels' preset, 2室2厅1卫
		((EditText) type.findViewById(R.id.et_area)).setText("62");
		((EditText) type.findViewById(R.id.et_rent)).setText("4800");
		((EditText) type.findViewById(R.id.et_louceng)).setText("3");
		((EditText) type.findViewById(R.id.et_zonliu)).setText("6");
		type.findViewById(R.id.ll_house_describe).performClick();
		Intent describe = next(HouseDescribeActivity.class);
		HouseDescribeActivity text = Robolectric.buildActivity(HouseDescribeActivity.class, describe).setup().get();
		((EditText) text.findViewById(R.id.tv_house_describe)).setText("南北通透，最好的两居室，近地铁");
		text.findViewById(R.id.tv_finished).performClick();
		Await.until(text::isFinishing);
		// The description reaches the type form only through this result.
		Shadows.shadowOf(type).receiveResult(describe, Shadows.shadowOf(text).getResultCode(), Shadows.shadowOf(text).getResultIntent());
		type.findViewById(R.id.tv_next).performClick();

		FillZFDetailInfoActivity detail = Robolectric.buildActivity(FillZFDetailInfoActivity.class, next(FillZFDetailInfoActivity.class)).setup().get();
		detail.findViewById(R.id.btn_publish).performClick();
		button(R.id.btn_positive).performClick(); // less than 80% filled in: publish anyway
		Intent done = next(FillZFPublishSuccessActivity.class);
		Map<String, String> flat;
		synchronized (server.store()) {
			// The landlord may have more flats, so the new one is picked by community code and
			// rent.
			flat = server.store().all("flat", "owner", "10002").stream().filter(f -> "1010011".equals(f.get("projcode"))
					&& "4800".equals(f.get("price"))).findFirst().get();
		}
		assertEquals("2", flat.get("room"));
		assertEquals("62", flat.get("buildarea"));
		assertEquals("王先生", flat.get("cname"));
		// The typed text loses 最好, leaving the rest as written.
		assertEquals("南北通透，的两居室，近地铁", flat.get("description")); // the banned word is cut out
		synchronized (server.store()) {
			// Removing the image host from titleimage gives the upload path, and the store must
			// hold an upload with that path.
			assertNotNull(server.store().find("upload", "path", flat.get("titleimage").replace("http://img.rentapp.example", ""))); // the picture sent
		}

		// 管理房源: the house-manager tab lists it
		Activity success = Robolectric.buildActivity(FillZFPublishSuccessActivity.class, done).setup().get();
		success.findViewById(R.id.btn_manage_house).performClick();
		// The success screen starts the main tabs again; handing that intent to the existing host
		// through newIntent moves it to the house-manager tab.
		tabs.newIntent(next(MainTabActivity.class));
		FDHouseManagerActivity mine = (FDHouseManagerActivity) open(tabs.get(), FDHouseManagerActivity.class);
		ListView houses = (ListView) mine.findViewById(R.id.list_content);
		// Rows are found by their exact text, here the community name and the room layout from the
		// wheels' preset.
		View row = Await.value(() -> row(houses, "芳城园 2室2厅1卫"));
		assertEquals("显示中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

		// a tenant's keyword search finds it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ZfSearchActivity.class).putExtra("fromActivity", "ZfHomeHeadActivity");
		ZfSearchActivity search = Robolectric.buildActivity(ZfSearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.serach_view)).setText("芳城园");
		ListView hits = (ListView) search.findViewById(R.id.search_result_list);
		// The result list has header views, so the wait is for a row after them, and the click
		// targets the first such row.
		Await.until(() -> hits.getAdapter().getCount() > hits.getHeaderViewsCount());
		Shadows.shadowOf(hits).performItemClick(hits.getHeaderViewsCount());
		ZfHomeHeadSearchActivity results = Robolectric.buildActivity(ZfHomeHeadSearchActivity.class, next(ZfHomeHeadSearchActivity.class)).setup().get();
		ListView list = (ListView) results.findViewById(R.id.prl_house);
		View hit = Await.value(() -> row(list, "4800元/月"));
		// The location line joins the district and the community.
		assertEquals("方庄 芳城园", ((TextView) hit.findViewById(R.id.house_location)).getText().toString());
	}

	@Test
	public void oldFormKeepsTheSharedFlatsGenderLimit() throws Exception {
		Session.start();
		Session.login(server, "10002");
		// 发布房源 → 合租, as RentTypeActivity opens the old form
		ZFDetail shared = new ZFDetail();
		shared.renttype = "合租";
		// The old form gets a ZFDetail with the shared rent type and the activityName extra
		// rentType.
		FillHouseInfoActivity form = Robolectric.buildActivity(FillHouseInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FillHouseInfoActivity.class).putExtra("zfdetail", shared).putExtra("activityName", "rentType")).setup().get();
		form.findViewById(R.id.tv_community).performClick();
		Intent pick = next(AboutCommunityActivity.class);
		AboutCommunityActivity about = Robolectric.buildActivity(AboutCommunityActivity.class, pick).setup().get();
		((EditText) about.findViewById(R.id.editcommunity)).setText("芳城园");
		ListView found = (ListView) about.findViewById(R.id.lv_resultsec);
		Await.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		Shadows.shadowOf(found).performItemClick(0);
		// The picked community goes back to the old form by hand, as with the other pickers.
		Shadows.shadowOf(form).receiveResult(pick, Shadows.shadowOf(about).getResultCode(), Shadows.shadowOf(about).getResultIntent());
		form.findViewById(R.id.ll_hz).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 次卧
		((EditText) form.findViewById(R.id.et_area)).setText("15");
		((EditText) form.findViewById(R.id.et_rent)).setText("2300");
		((EditText) form.findViewById(R.id.et_linkman)).setText("王先生");
		form.findViewById(R.id.tv_house_detail).performClick();
		Intent describe = next(HouseDescribeActivity.class);
		HouseDescribeActivity text = Robolectric.buildActivity(HouseDescribeActivity.class, describe).setup().get();
		((EditText) text.findViewById(R.id.tv_house_describe)).setText("朝南次卧，安静整洁，近地铁");
		text.findViewById(R.id.tv_finished).performClick();
		Await.until(text::isFinishing);
		// The description reaches the form only through this result.
		Shadows.shadowOf(form).receiveResult(describe, Shadows.shadowOf(text).getResultCode(), Shadows.shadowOf(text).getResultIntent());

		form.findViewById(R.id.tv_house_info_edit).performClick(); // 完善信息
		Intent more = next(FillHouseInfoDetailActivity.class);
		FillHouseInfoDetailActivity detail = Robolectric.buildActivity(FillHouseInfoDetailActivity.class, more).setup().get();
		detail.findViewById(R.id.ll_gender).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 限女生
		detail.findViewById(R.id.btn_save).performClick();
		// The gender limit reaches the form through the detail screen's result; without it the
		// stored flat would have no limit.
		Shadows.shadowOf(form).receiveResult(more, Shadows.shadowOf(detail).getResultCode(), Shadows.shadowOf(detail).getResultIntent());
		form.findViewById(R.id.btn_next).performClick(); // 提交
		button(R.id.cancel).performClick(); // no pictures: 继续提交
		// The submit is answered asynchronously, so the store is polled until a flat of this owner
		// with rent 2300 appears.
		Map<String, String> flat = Await.value(() -> {
			synchronized (server.store()) {
				return server.store().all("flat", "owner", "10002").stream().filter(f -> "2300".equals(f.get("price"))).findFirst().orElse(null);
			}
		});
		// The second-bedroom choice is stored as hzciwo.
		assertEquals("hzciwo", flat.get("rtype"));
		assertEquals("限女生", flat.get("rentgender"));
	}

	@Test
	public void simpleListingIsPublishedEditedAndDeleted() throws Exception {
		Session.start();
		Session.login(server, "10002");
		// 更多 → 发布: the simple form, a shared 次卧 of 3 households for women
		PublishInputActivity form = Robolectric.buildActivity(PublishInputActivity.class).setup().get();
		form.findViewById(R.id.rl_projname).performClick();
		Intent pick = next(SelectXQActivity.class);
		SelectXQActivity communities = Robolectric.buildActivity(SelectXQActivity.class, pick).setup().get();
		((EditText) communities.findViewById(R.id.et_search)).setText("望京");
		ListView found = (ListView) communities.findViewById(R.id.lv_result);
		Await.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		Shadows.shadowOf(found).performItemClick(0);
		Shadows.shadowOf(form).receiveResult(pick, Shadows.shadowOf(communities).getResultCode(), Shadows.shadowOf(communities).getResultIntent());
		form.findViewById(R.id.rb_hz).performClick();
		form.findViewById(R.id.tv_hzstyle_cw).performClick();
		form.findViewById(R.id.tv_zuhu).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 3户合租
		form.findViewById(R.id.tv_sex_limit).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 限女生
		((EditText) form.findViewById(R.id.et_price)).setText("2100");
		((EditText) form.findViewById(R.id.et_area)).setText("14");
		((EditText) form.findViewById(R.id.et_contact_name)).setText("王女士");
		((EditText) form.findViewById(R.id.et_desc)).setText("朝南次卧，带阳台，近地铁");
		publish(form);
		Map<String, String> flat;
		synchronized (server.store()) {
			flat = server.store().all("flat", "owner", "10002").stream().filter(f -> "2100".equals(f.get("price"))).findFirst().get();
		}
		// The three fields are joined into one string so that a single assert shows them all; room
		// holds the household count, 3.
		assertEquals("hzciwo 3 限女生", flat.get("rtype") + " " + flat.get("room") + " " + flat.get("rentgender"));

		// 查看详情 → my listings → 修改: the form comes back filled in; the description is taken out, the rent changed
		ListView mine = (ListView) Robolectric.buildActivity(MyReleaseActivty.class, next(MyReleaseActivty.class)).setup().get()
				.findViewById(R.id.lv_releaselist);
		// The success dialog's button opened the release list, built here from that intent; its
		// modify button starts the form again.
		Await.value(() -> row(mine, "2100元/月")).findViewById(R.id.btn_alter).performClick();
		Intent again = next(PublishInputActivity.class);
		PublishInputActivity edit = Robolectric.buildActivity(PublishInputActivity.class, again).setup().get();
		// The edit form is filled from the listing carried in the intent, so each earlier choice
		// must come back.
		assertTrue(((RadioButton) edit.findViewById(R.id.tv_hzstyle_cw)).isChecked());
		assertEquals("限女生", ((TextView) edit.findViewById(R.id.tv_sex_limit)).getText().toString());
		assertEquals("3户合租", ((TextView) edit.findViewById(R.id.tv_zuhu)).getText().toString());
		assertEquals("朝南次卧，带阳台，近地铁", ((TextView) edit.findViewById(R.id.et_desc)).getText().toString());
		((EditText) edit.findViewById(R.id.et_desc)).setText("");
		((EditText) edit.findViewById(R.id.et_price)).setText("2200");
		publish(edit);
		synchronized (server.store()) {
			// flat is the same map that was read before the edit, so the server must update the
			// row in place. The cleared description ends the joined string in a space: "2200
			// hzciwo 3 限女生 ".
			assertEquals("2200 hzciwo 3 限女生 ", flat.get("price") + " " + flat.get("rtype") + " " + flat.get("room") + " "
					+ flat.get("rentgender") + " " + flat.get("description"));
		}

		// 我的发布 (its own tabs), then 删除 by the SMS code of the listing's phone
		Activity posts = Robolectric.buildActivity(MyPublishActivity.class, new Intent().putExtra("type", 2)).setup().get();
		// The publish list screen with type 2 is built and polled until it shows its empty-list
		// text.
		Await.until(() -> shows(posts.getWindow().getDecorView(), "还没有发布过房源"));
		// The listing to delete is the one the modify button passed in its info extra.
		PublishDetail listing = (PublishDetail) again.getSerializableExtra("info");
		PublishDeleteActivity delete = Robolectric.buildActivity(PublishDeleteActivity.class, new Intent().putExtra("publish_house", listing)
				.putExtra("position", 0)).setup().get();
		delete.findViewById(R.id.bt_verifycode).performClick();
		((EditText) delete.findViewById(R.id.et_verifycode)).setText(Await.value(() -> code("13900000002")));
		delete.findViewById(R.id.ll_header_right).performClick();
		// The confirm choice is the dialog's neutral button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 确认
		Await.until(delete::isFinishing);
		synchronized (server.store()) {
			// Deleting removes the flat's row from the store, not just its state.
			assertNull(server.store().find("flat", "houseid", listing.houseid));
		}
		// the listings kept on the phone no longer hold it
		Activity kept = Robolectric.buildActivity(MyReleaseActivty.class).setup().get();
		// A fresh release list with no intent shows tv_releasedata once nothing is kept.
		assertEquals(View.VISIBLE, kept.findViewById(R.id.tv_releasedata).getVisibility());
	}

	@Test
	public void adjustedRentOfAShotFlatIsStoredAndShown() throws Exception {
		Session.start();
		// Landlord 10001's flats come from the store; this one's edit button reads 调整价格.
		Session.login(server, "10001");
		// 管理房源 opens on the first of the landlord's flats, 30000001, which the platform photographed
		PublishHouseActivity mine = Robolectric.buildActivity(PublishHouseActivity.class).setup().get();
		ViewPager pages = (ViewPager) mine.findViewById(R.id.house_viewpager);
		// The pager is filled after a network reply; the wait is for all seven pages.
		Await.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
		// Page 0 is the first flat, the one whose rent is changed.
		View page = pages.getChildAt(0);
		assertEquals("调整价格", ((TextView) page.findViewById(R.id.tv_edit)).getText().toString());
		page.findViewById(R.id.rl_edit).performClick();

		Intent adjust = next(AdjustPriceActivity.class);
		AdjustPriceActivity price = Robolectric.buildActivity(AdjustPriceActivity.class, adjust).setup().get();
		((EditText) price.findViewById(R.id.tv_price)).setText("1500");
		price.findViewById(R.id.btn_save).performClick();
		Await.until(price::isFinishing);
		// The new rent reaches the page only through this result: "1500" is shown as "1500元/月".
		Shadows.shadowOf(mine).receiveResult(adjust, Shadows.shadowOf(price).getResultCode(), Shadows.shadowOf(price).getResultIntent());
		assertEquals("1500元/月", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
		synchronized (server.store()) {
			assertEquals("1500", server.store().find("flat", "houseid", "30000001").get("price"));
		}
	}

	@Test
	public void tenantsCallIsInTheContactRecords() throws Exception {
		Session.start();
		Session.login(server, "10005");
		// a tenant calls about 30000001 from its detail screen
		BrowseHouse house = new BrowseHouse();
		house.houseid = "30000001";
		house.housetype = "JX";
		house.city = "北京";
		ZFDetailActivity flat = Robolectric.buildActivity(ZFDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZFDetailActivity.class).putExtra("browse_house", house)).setup().get();
		// The call button is clicked on every poll until a dialog with a positive button is up;
		// then that button places the call.
		Await.<View>value(() -> {
			flat.findViewById(R.id.ll_phone_call).performClick();
			return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive);
		}).performClick(); // 拨号
		// The call is polled for among the store's events, since it is recorded asynchronously.
		Map<String, String> call = Await.value(() -> {
			synchronized (server.store()) {
				return server.store().events.stream().filter(e -> "call".equals(e.get("type"))).findFirst().orElse(null);
			}
		});

		// the landlord's 联系记录 of that flat lists the call
		Session.login(server, "10001");
		PublishHouseActivity mine = Robolectric.buildActivity(PublishHouseActivity.class).setup().get();
		ViewPager pages = (ViewPager) mine.findViewById(R.id.house_viewpager);
		Await.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
		pages.getChildAt(0).findViewById(R.id.rl_contact).performClick();
		Activity contacts = Robolectric.buildActivity(PublishHouseCantactActivity.class, next(PublishHouseCantactActivity.class)).setup().get();
		ListView calls = (ListView) contacts.findViewById(R.id.lv_contact);
		Await.until(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 1);
		View row = calls.getAdapter().getView(0, null, calls);
		assertEquals("13900000001", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
		// The list shows only the date: the first 11 characters of the event time, the date and
		// the space after it.
		assertEquals(call.get("time").substring(0, 11), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void flatTakenDownIsNoLongerListed() throws Exception {
		FDHouseManagerActivity mine = houses("10002");
		ListView list = (ListView) mine.findViewById(R.id.list_content);
		View row = Await.value(() -> row(list, "芳城园 4室1厅1卫"));
		// tv_3 opens the row's popup, whose tv_four takes the flat down.
		row.findViewById(R.id.tv_3).performClick(); // . . .
		popup(R.id.tv_four).performClick(); // 删除房源
		// The row is looked up anew on each poll, because the list rebuilds its rows when the
		// state changes.
		Await.until(() -> "个人删除".equals(((TextView) row(list, "芳城园 4室1厅1卫").findViewById(R.id.tv_state)).getText().toString()));
		assertEquals("房源下架成功，租客将无法搜索到您的房源", toast());
		synchronized (server.store()) {
			// Taking a flat down sets its state to "0" in the store; the row is kept, unlike a
			// delete.
			assertEquals("0", server.store().find("flat", "houseid", "30000006").get("state"));
		}
	}

	@Test
	public void topPlacementPaidWithRedPacketPutsFlatOnTop() throws Exception {
		FDHouseManagerActivity mine = houses("10001");
		ListView list = (ListView) mine.findViewById(R.id.list_content);
		Await.value(() -> row(list, "华清嘉园 1室1厅1卫")).findViewById(R.id.tv_2).performClick(); // 置顶

		PurchaseListTopActivity buy = Robolectric.buildActivity(PurchaseListTopActivity.class, next(PurchaseListTopActivity.class)).setup().get();
		TextView total = (TextView) buy.findViewById(R.id.money_count);
		// The red packet of 20.00 covers the 13.00 total, so paying goes straight to the success
		// screen with no cashier.
		Await.until(() -> "13.00元".equals(total.getText().toString())); // a day of 华清嘉园 (8) and 五道口 (5)
		assertEquals("红包：20.00元", ((TextView) buy.findViewById(R.id.hb_text)).getText().toString());
		buy.findViewById(R.id.check_hb).performClick();
		buy.findViewById(R.id.commit_button).performClick();
		next(PaySetTopSuccessActivity.class);
		// Polls until the row's top-placement button reads 取消置顶, which shows that the list has
		// reloaded.
		View row = Await.value(() -> {
			View r = row(list, "华清嘉园 1室1厅1卫");
			return "取消置顶".equals(((TextView) r.findViewById(R.id.tv_2)).getText().toString()) ? r : null;
		});
		assertEquals("[置顶中]", ((TextView) row.findViewById(R.id.tv_is_stick)).getText().toString());
		synchronized (server.store()) {
			Map<String, String> order = server.store().find("toporder", "houseid", "30000005");
			assertEquals("13.00", order.get("amount"));
			assertEquals("1", order.get("paid"));
			// What is left of the packet: 20.00 − 13.00 = 7.00.
			assertEquals("7.00", server.store().find("redpacket", "bonus_id", "B701").get("amount"));
		}
	}

	@Test
	public void topPlacementPaidAtCashierWithRedPacketAndAlipay() throws Exception {
		FDHouseManagerActivity mine = houses("10001");
		ListView list = (ListView) mine.findViewById(R.id.list_content);
		Await.value(() -> row(list, "华清嘉园 1室1厅1卫")).findViewById(R.id.tv_2).performClick(); // 置顶
		PurchaseListTopActivity buy = Robolectric.buildActivity(PurchaseListTopActivity.class, next(PurchaseListTopActivity.class)).setup().get();
		TextView total = (TextView) buy.findViewById(R.id.money_count);
		Await.until(() -> "13.00元".equals(total.getText().toString()));
		buy.findViewById(R.id.rl_time).performClick();
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 3天: 3 × 13 less 10%
		// 3 × 13.00 = 39.00, and 10% off gives 35.10.
		assertEquals("35.10元", total.getText().toString());
		buy.findViewById(R.id.check_hb).performClick(); // the red packet of 20.00
		buy.findViewById(R.id.commit_button).performClick();

		PayTopOrderActivity pay = Robolectric.buildActivity(PayTopOrderActivity.class, next(PayTopOrderActivity.class)).setup().get();
		TextView left = (TextView) pay.findViewById(R.id.other_money_tv); // filled once the trade is made
		// The cashier shows what the packet leaves to pay: 35.10 − 20.00 = 15.10.
		Await.until(() -> "15.10".equals(left.getText().toString()));
		pay.findViewById(R.id.alipay_rl).performClick();
		pay.findViewById(R.id.pay_btn).performClick();
		// The payment switch is set before the outside payment step, and the @After method clears
		// it, so no later test sees it.
		PayTask.setPaidForTest(true);
		Outside.pay(pay);
		next(PaySetTopSuccessActivity.class);
		synchronized (server.store()) {
			Map<String, String> order = server.store().find("toporder", "houseid", "30000005");
			assertEquals("1", order.get("paid"));
			assertEquals("20.00", order.get("bonus"));
			Map<String, String> trade = server.store().find("trade", "outtradeno", order.get("orderid"));
			// The cash part of the trade, matched to the order by its order id, is the 15.10 left
			// after the packet.
			assertEquals("15.10", trade.get("cash"));
			assertEquals("1", trade.get("status"));
			// The packet was spent in full, so its amount drops to 0.00.
			assertEquals("0.00", server.store().find("redpacket", "bonus_id", "B701").get("amount"));
		}
	}

	@Test
	public void agendaListsTheViewingsOfTheLandlordsPlatformFlatsByDay() throws Exception {
		Session.start();
		Session.login(server, "10001");
		Activity agenda = Robolectric.buildActivity(HouseScheduleActivity.class).setup().get();
		ListView days = (ListView) agenda.findViewById(R.id.lv_make_appointment);
		// today a tenant sees 锡拉胡同小区 (with a flat of another landlord); 六里桥北里 was shown three days ago
		View today = Await.value(() -> row(days, "今天"));
		assertTrue(shows(today, "看房地址：锡拉胡同小区 东城区锡拉胡同10号"));
		assertTrue(shows(today, "张伟（看房顾问）"));
		assertTrue(shows(today, "已确认"));
		assertFalse(shows(today, "看房地址：六里桥北里 丰台区六里桥北里3号"));
		View earlier;
		synchronized (server.store()) {
			// The earlier row's heading is the date part, the first 10 characters, of booking
			// 501's time.
			earlier = row(days, server.store().find("booking", "id", "501").get("time").substring(0, 10));
		}
		assertTrue(shows(earlier, "看房地址：六里桥北里 丰台区六里桥北里3号"));
		assertTrue(shows(earlier, "已带看"));
	}

	/**
	 * The switch is set through a static method, so it outlives the test instance; resetting it
	 * after every test keeps a paid state from leaking into the next.
	 */
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	/** Gets the SMS code for the form's phone, types it and publishes; waits for the success dialog. */
	private void publish(PublishInputActivity form) throws InterruptedException {
		// Clears the dialog record, so the wait below cannot pick up a dialog shown before this
		// publish.
		ShadowDialog.reset();
		form.findViewById(R.id.bt_validate).performClick();
		((EditText) form.findViewById(R.id.et_validate)).setText(Await.value(() -> code(((TextView) form.findViewById(R.id.et_phone)).getText().toString())));
		form.findViewById(R.id.btn_publish).performClick();
		// Waits for a showing dialog with a btn_ok, the success dialog, rather than any dialog.
		Await.value(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.btn_ok) != null ? d : null;
		}).findViewById(R.id.btn_ok).performClick(); // 查看详情
	}

	/** The phone's last SMS code for publishing that is not used yet, or null. */
	private String code(String phone) {
		synchronized (server.store()) {
			// Only the phone's last SMS counts; an older unused code is ignored once a newer one
			// exists.
			List<Map<String, String>> sent = server.store().all("sms", "phone", phone);
			Map<String, String> last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
			// Null for any other kind or a used code, so a caller's Await keeps polling until a
			// fresh publish code arrives.
			return last != null && "publish".equals(last.get("kind")) && "0".equals(last.get("used")) ? last.get("code") : null;
		}
	}

	/** The landlord's house-manager tab, as the tabs show it in landlord mode. */
	private FDHouseManagerActivity houses(String userid) throws Exception {
		Session.start();
		Session.login(server, userid);
		// User mode "1" is set before the tabs are built, so the host comes up with the landlord's
		// tabs.
		SolvivoApp.getSelf().setUserMode("1");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((RadioButton) tabs.findViewById(R.id.rb_pre_house_list)).performClick();
		return (FDHouseManagerActivity) open(tabs, FDHouseManagerActivity.class);
	}

	/** The text of the toast shown last. */
	private static String toast() {
		// The toast uses a custom view, so its text comes from tv_toast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The first row of the list with a text view that shows the text, or null. */
	private static View row(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		// A missing adapter yields null, so the helper can be polled before the list is set up.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			a.getItemViewType(i); // as the list asks before each row
			// Rows are inflated fresh and not recycled; the first row with a matching text view is
			// returned.
			View v = a.getView(i, null, list);
			if (shows(v, text))
				return v;
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		// Matching is exact, not by substring, and covers buttons and check boxes too, since they
		// are text views.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().equals(text);
		// A group is searched depth first through all of its children.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Starts the activity of the tab the host shows now, as the tab host does on a device. */
	private static Activity open(MainTabActivity tabs, Class<? extends Activity> expected) {
		TabHost host = tabs.getTabHost();
		// The tab host does not start the tab's activity here, so the intent is read from the
		// current tab spec.
		Intent content = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(expected.getName(), content.getComponent().getClassName());
		// Every call builds a new activity, distinct from any activity built for the same tab
		// before.
		return Robolectric.buildActivity(expected, content).setup().get();
	}

	/** The next screen of the given class that the app starts (screens started before it are passed over). */
	private static Intent next(Class<? extends Activity> screen) throws InterruptedException {
		return Await.value(() -> {
			// Drains the application's queue; intents for other screens are dropped and cannot be
			// fetched later.
			for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (screen.getName().equals(i.getComponent().getClassName()))
					return i;
			// Null makes Await poll again until a matching screen is started.
			return null;
		});
	}

	/** A view of the popup window shown last. */
	private static View popup(int id) {
		// Looks the view up by id in the content of the latest popup window.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A button of the dialog shown last. */
	private static View button(int id) {
		// Looks the view up by id in the dialog shown last, so the dialog must already be up.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}
}
