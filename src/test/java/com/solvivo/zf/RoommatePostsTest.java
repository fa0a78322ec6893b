/*
 * Drives the roommate screens under Robolectric against a per-test TestServer, checking both what
 * each screen shows and what the server's store records. Each test logs in, builds an activity
 * from the intent a previous screen started (read back with the shadow's getNextStartedActivity),
 * acts on its views, then waits with Await until asynchronous loads land. Every read of the store
 * happens inside a block synchronized on the store object. Shared helpers chain the screens:
 * rowOpens finds a post on an area's home and returns what tapping it starts, offeredRoom and
 * posterOf build on that, and texts collects the visible text of list rows.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.zsy.activity.ChuZuDetailActivity;
import com.solvivo.zf.zsy.activity.MeInterestActivity;
import com.solvivo.zf.zsy.activity.MyselfActivity;
import com.solvivo.zf.zsy.activity.QiuZuDetailActivity;
import com.solvivo.zf.zsy.activity.RentTogetherActivity;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.SaveMeActivity;
import com.solvivo.zf.zsy.activity.SearchActivity;
import com.solvivo.zf.zsy.activity.ShareActivity;
import com.solvivo.zf.zsy.activity.UpdateChuZuInfoActivity;
import com.solvivo.zf.zsy.activity.UpdateQiuZuInfoActivity;
import com.solvivo.zf.zsy.activity.WebsiteBoundActivity;
import com.solvivo.zf.zsy.activity.ZsyAddPicActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageGroupActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageGroupListActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageListActivity;
import com.solvivo.zf.zsy.activity.ZsyMenuActivity;
import com.solvivo.zf.zsy.activity.ZsySearchActivity;
import com.solvivo.zf.zsy.activity.ZsySearchMapActivity;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The roommate section's posts: publishing 求租 and 出租, their detail pages, boards and message lists, search and its map, profiles, follows and visits, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RoommatePostsTest {
	/**
	 * A fresh server per test, so records written by one test are not seen by the next; the tests
	 * depend on its seeded users such as 10005 and 20001.
	 */
	@Rule
	public TestServer server = new TestServer();

	/** The program started, the user logged in by SMS code on the app's login screen, the roommate profile synced. */
	static void roommateLogin(TestServer server, String userid) throws InterruptedException {
		// The session starts before the store lookup and the login, so the login screen runs in a
		// started program.
		Session.start();
		String phone;
		// The phone is taken from the seeded user record for the id, so callers pass only a user
		// id and the SMS login is driven with that user's number.
		synchronized (server.store()) {
			phone = server.store().find("user", "userid", userid).get("phone");
		}
		AccountTest.logInByCode(server, phone);
		// Returning only after this wait means callers begin with the roommate profile already
		// synced.
		Await.until(UserFactory::getUserMessage);
	}

	/** The seeded post or group of that number: ids have 32 characters. */
	static String seeded(int number) {
		// Zero-pads to 32 digits: 4002 becomes twenty-eight zeros followed by 4002. An int never
		// has more than 10 digits, so the result is always exactly 32 characters.
		return String.format("%032d", number);
	}

	@Test
	public void publishedWantedPostIsListedNearItsPlace() throws Exception {
		// The zf.location property places the phone for this test; the finally block clears it so
		// later tests in the same JVM are not placed here.
		System.setProperty("zf.location", "39.990,116.470,北京市,朝阳区,北京市朝阳区望京街");
		try {
			roommateLogin(server, "10005");
			// 修改资料 → 求租信息, as ChangeInformationActivity opens it
			Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateQiuZuInfoActivity.class).putExtra("fromPage", "edit");
			// setup runs the activity through create, start and resume, so its views exist before
			// the test clicks them.
			UpdateQiuZuInfoActivity form = Robolectric.buildActivity(UpdateQiuZuInfoActivity.class, edit).setup().get();
			// The community is picked before the price and text are filled, and its pick supplies
			// the projcode asserted below.
			pickCommunity(form, R.id.find_adress_left_iv, "花家地", "花家地小区"); // 搜索小区

			((EditText) form.findViewById(R.id.find_price_et)).setText("2000");
			((EditText) form.findViewById(R.id.find_write_et)).setText("望京求次卧，上班族");
			form.findViewById(R.id.ll_title_bar_right).performClick(); // 完成
			// The result code is read only once the form is finishing; it must be exactly 100.
			Await.until(form::isFinishing);
			assertEquals(100, Shadows.shadowOf(form).getResultCode());

			Map<String, String> post;
			synchronized (server.store()) {
				// The post is found by its owner's id; its type, projcode and price come from this
				// form.
				post = server.store().find("roomie", "userid", "10005");
			}
			assertEquals("qz", post.get("type"));
			assertEquals("1010002", post.get("projcode"));
			assertEquals("2000", post.get("rentprice"));

			// the roommate home around the phone lists it
			SolvivoApp.getSelf().getSolvivoLocationManager().startLocation();
			ShadowLooper.idleMainLooper();
			Activity home = Robolectric.buildActivity(RoomieHomeActivity.class).setup().get();
			ListView list = (ListView) home.findViewById(R.id.lv);
			// getCount includes header views, so the wait needs at least one row past them.
			Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
			boolean listed = false;
			// Rows are inflated afresh with a null convertView; rows lacking tv_name are skipped
			// rather than failing the cast in text.
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Every row with this name has its fields checked, and listed turns true only
				// inside that branch.
				if (row.findViewById(R.id.tv_name) != null && "小李".equals(text(row, R.id.tv_name))) {
					assertEquals("望京 花家地小区", text(row, R.id.tv_comarea));
					assertEquals("2000元/月", text(row, R.id.tv_price));
					assertEquals("望京求次卧，上班族", text(row, R.id.tv_tags));
					listed = true;
				}
			}
			assertTrue(listed);
		} finally {
			System.clearProperty("zf.location");
		}
	}

	@Test
	public void offeredRoomPublishedWithAPhotoShowsItInItsDetail() throws Exception {
		roommateLogin(server, "10005");
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateChuZuInfoActivity.class).putExtra("fromPage", "edit");
		UpdateChuZuInfoActivity form = Robolectric.buildActivity(UpdateChuZuInfoActivity.class, edit).setup().get();
		pickCommunity(form, R.id.hire_adress_left_iv, "花家地", "花家地小区"); // 搜索小区
		form.findViewById(R.id.hire_style_btn).performClick();
		// Item position 1 in the latest alert dialog's list is tapped, the second entry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 次卧
		((EditText) form.findViewById(R.id.hire_price_et)).setText("2300");
		form.findViewById(R.id.ll_title_bar_right).performClick(); // 完成
		Await.until(form::isFinishing);

		// the picture page: one photo from the album, uploaded
		ZsyAddPicActivity pics = Robolectric.buildActivity(ZsyAddPicActivity.class, Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.jpg");
		// A real 40 by 30 JPEG is written so the page receives a readable image file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		pics.findViewById(R.id.add_border_ly).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 选择图库
		IntentForResult album = Shadows.shadowOf(pics).getNextStartedActivityForResult();
		// The album request is answered as a gallery would: RESULT_OK and the file's Uri in the
		// data.
		Shadows.shadowOf(pics).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		pics.findViewById(R.id.add_finish_btn).performClick();
		Await.until(pics::isFinishing);

		String zfid;
		Map<String, String> image;
		synchronized (server.store()) {
			zfid = server.store().find("roomie", "userid", "10005").get("zfid");
			image = server.store().find("zsyimage", "zfid", zfid);
			// The upload path is the image url with its host prefix stripped, so the url must
			// start with exactly that prefix for the lookup to match.
			assertTrue(server.store().find("upload", "path", image.get("url").replace("http://img.rentapp.example", "")) != null);
		}
		// its detail, as the profile page opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChuZuDetailActivity.class).putExtra("id", zfid);
		ChuZuDetailActivity detail = Robolectric.buildActivity(ChuZuDetailActivity.class, open).setup().get();
		Await.until(() -> detail.findViewById(R.id.tv_rent_house_type) != null);
		assertEquals("次卧", ((TextView) detail.findViewById(R.id.tv_rent_house_type)).getText().toString());
		assertEquals("花家地小区", ((TextView) detail.findViewById(R.id.tv_rent_place)).getText().toString());
		assertEquals("2300", ((TextView) detail.findViewById(R.id.tv_expect_money)).getText().toString());
		// With one photo the first slot shows and the second is INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image_house_info1).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.image_house_info2).getVisibility());
	}

	@Test
	public void wantedPostShowsNearbyFlatsAndTakesARentTogetherRequest() throws Exception {
		roommateLogin(server, "10005");
		// The post 4002 is reached through the 朝阳 望京 area home, as a user would tap it.
		QiuZuDetailActivity detail = Robolectric.buildActivity(QiuZuDetailActivity.class, rowOpens("朝阳", "望京", seeded(4002))).setup().get();
		// The nearby flats load after the view exists, so the wait is on non-empty text, not on
		// the view alone.
		Await.until(() -> detail.findViewById(R.id.tv_place_first) != null && !((TextView) detail.findViewById(R.id.tv_place_first)).getText().toString().isEmpty());
		assertEquals("小雨", ((TextView) detail.findViewById(R.id.tv_userName)).getText().toString());
		// Place and price are joined with a space so one assertion shows both on failure.
		assertEquals("花家地小区 1540元", ((TextView) detail.findViewById(R.id.tv_place_first)).getText() + " " + ((TextView) detail.findViewById(R.id.tv_price_first)).getText());
		assertEquals("花家地小区 2140元", ((TextView) detail.findViewById(R.id.tv_place_second)).getText() + " " + ((TextView) detail.findViewById(R.id.tv_price_second)).getText());

		detail.findViewById(R.id.btn_invite_rent_together).performClick(); // 申请合租
		// The request page is built from the intent the 申请合租 tap started.
		RentTogetherActivity request = Robolectric.buildActivity(RentTogetherActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) request.findViewById(R.id.et_content)).setText("我也在望京上班，一起合租吧");
		request.findViewById(R.id.btn_send).performClick();
		Await.until(request::isFinishing);
		Map<String, String> sent;
		synchronized (server.store()) {
			sent = server.store().find("zsymsg", "messagetype", "hz");
		}
		// Sender, receiver, post id and content are compared as one string, so a mismatch shows
		// all four at once.
		assertEquals("10005 20002 " + seeded(4002) + " 我也在望京上班，一起合租吧", sent.get("userid") + " " + sent.get("receiverid") + " " + sent.get("zfid") + " " + sent.get("content"));
	}

	@Test
	public void messageLeftOnAnOfferedRoomIsShownOnItsBoard() throws Exception {
		roommateLogin(server, "10005");
		ChuZuDetailActivity detail = offeredRoom(seeded(4001));
		((CompoundButton) detail.findViewById(R.id.cb_message)).setChecked(true); // 留言
		ZsyLeaveMessageActivity board = Robolectric.buildActivity(ZsyLeaveMessageActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		Await.until(() -> texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 1);
		assertEquals("请问次卧还在出租吗？", texts(board, R.id.main_listview, R.id.listView_item_tv_detail).get(0));

		((EditText) board.findViewById(R.id.et_leave_message)).setText("周末可以看房吗？");
		board.findViewById(R.id.ibtn_leave_message).performClick();
		// The list must grow from one message to two, so the double tap has to yield a single
		// send.
		board.findViewById(R.id.ibtn_leave_message).performClick(); // a second tap while it is sent sends nothing
		Await.until(() -> texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 2);
		// Names in list order: the seeded message's poster first, then the logged-in user's new
		// one.
		assertEquals(Arrays.asList("小李", "大伟"), texts(board, R.id.main_listview, R.id.listView_item_tv_name));
		Map<String, String> sent;
		synchronized (server.store()) {
			sent = server.store().find("zsymsg", "content", "周末可以看房吗？");
		}
		assertEquals("10005 20001 " + seeded(4001) + " ly", sent.get("userid") + " " + sent.get("receiverid") + " " + sent.get("zfid") + " " + sent.get("messagetype"));

		// opened again, the board shows it from the server, newest first
		ZsyLeaveMessageActivity again = Robolectric.buildActivity(ZsyLeaveMessageActivity.class, board.getIntent()).setup().get();
		Await.until(() -> texts(again, R.id.main_listview, R.id.listView_item_tv_detail).size() == 2);
		assertEquals(Arrays.asList("周末可以看房吗？", "请问次卧还在出租吗？"), texts(again, R.id.main_listview, R.id.listView_item_tv_detail));
	}

	@Test
	public void followedPosterIsListedUnderWhomIFollow() throws Exception {
		roommateLogin(server, "10005");
		ChuZuDetailActivity detail = offeredRoom(seeded(4001));
		((CompoundButton) detail.findViewById(R.id.cb_attention)).setChecked(true); // 关注
		// The follow is written asynchronously, so the test waits for a collect record from 10005
		// to the poster 20001.
		Await.until(() -> {
			synchronized (server.store()) {
				return server.store().all("zsyfollow", "userid", "10005").stream()
						.anyMatch(f -> f.get("targetid").equals("20001") && f.get("kind").equals("collect"));
			}
		});

		// 菜单 → 收藏: whom I follow
		ZsyMenuActivity menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup().get();
		menu.findViewById(R.id.zsy_rl_collect).performClick();
		// The interest screen is built from the intent the collect row started.
		Activity interest = Robolectric.buildActivity(MeInterestActivity.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
		Await.until(() -> texts(interest, R.id.lv_left, R.id.tv_name).size() == 1);
		assertEquals("阿杰", texts(interest, R.id.lv_left, R.id.tv_name).get(0));
		assertEquals("2200元/月", texts(interest, R.id.lv_left, R.id.tv_money).get(0));
	}

	@Test
	public void postersProfileShowsTheirPostAndGroups() throws Exception {
		roommateLogin(server, "10005");
		MyselfActivity profile = posterOf(offeredRoom(seeded(4001)));
		// Both the group rows and the offered-room section load separately, so the wait covers
		// both.
		Await.until(() -> ((LinearLayout) profile.findViewById(R.id.ll_join_group)).getChildCount() > 0
				&& profile.findViewById(R.id.myself_chuzu_jiemian).getVisibility() == View.VISIBLE);
		assertEquals("阿杰", ((TextView) profile.findViewById(R.id.myself_name_tv)).getText().toString());
		assertEquals("望京花园", ((TextView) profile.findViewById(R.id.myself_chuzu_place)).getText().toString());
		assertEquals("2200元", ((TextView) profile.findViewById(R.id.myself_chuzu_rent)).getText().toString());
		// The poster has only an offered room, so the 求租 section is GONE.
		assertEquals(View.GONE, profile.findViewById(R.id.myself_qiuzu_jiemian).getVisibility());
		assertEquals("关注Ta的人可见", ((TextView) profile.findViewById(R.id.myself_phone_number)).getText().toString());
		View group = ((LinearLayout) profile.findViewById(R.id.ll_join_group)).getChildAt(0);
		assertEquals("国贸白领合租群", text(group, R.id.tv_join_group_name));
		assertEquals("建外SOHO", text(group, R.id.tv_join_group_place));

		// he bound his Weibo: the social row opens his page there
		assertEquals("ta的微博", ((TextView) profile.findViewById(R.id.myself_shejiao_tv)).getText().toString());
		// The row reacts to a touch release, not a click, so a bare ACTION_UP event at 0,0 is
		// dispatched.
		profile.findViewById(R.id.zsy_rl_update_data).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity social = Robolectric.buildActivity(WebsiteBoundActivity.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
		// The WebView is taken as the first child of the content view.
		WebView page = (WebView) ((ViewGroup) social.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://m.weibo.cn/u/2370000001", Shadows.shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void oldMessageListsShowWhatWasLeftForMeAndOpenItsBoard() throws Exception {
		// Logged in as the poster, whose posts carry the seeded messages.
		roommateLogin(server, "20001");
		// the messages left on my posts: 大伟's on my room, then read
		Activity list = Robolectric.buildActivity(ZsyLeaveMessageListActivity.class).setup().get();
		Await.until(() -> texts(list, R.id.main_listview, R.id.list_listView_item_tv_detail).size() == 1);
		assertEquals("大伟 请问次卧还在出租吗？", texts(list, R.id.main_listview, R.id.list_listView_item_tv_name).get(0) + " "
				+ texts(list, R.id.main_listview, R.id.list_listView_item_tv_detail).get(0));
		// Showing the list marks message 901 read in the store; the wait is on that flag becoming
		// 1.
		Await.until(() -> {
			synchronized (server.store()) {
				return "1".equals(server.store().find("zsymsg", "id", "901").get("read"));
			}
		});
		Shadows.shadowOf((ListView) list.findViewById(R.id.main_listview)).performItemClick(1);
		Activity board = Robolectric.buildActivity(ZsyLeaveMessageActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		Await.until(() -> texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 1);
		assertEquals("阿杰", ((TextView) board.findViewById(R.id.tv_leave_message_username)).getText().toString());

		// the messages of my groups: mine in 国贸白领合租群, which opens its board
		Activity groups = Robolectric.buildActivity(ZsyLeaveMessageGroupListActivity.class).setup().get();
		Await.until(() -> texts(groups, R.id.main_listview, R.id.list_listView_item_tv_detail).size() == 1);
		assertEquals("周末一起去看房吗？", texts(groups, R.id.main_listview, R.id.list_listView_item_tv_detail).get(0));
		Shadows.shadowOf((ListView) groups.findViewById(R.id.main_listview)).performItemClick(1);
		Intent open = Shadows.shadowOf(groups).getNextStartedActivity();
		assertEquals(ZsyLeaveMessageGroupActivity.class.getName(), open.getComponent().getClassName());
		// The group board is not built; the test checks the intent's target class and the groupId
		// of its userData.
		assertEquals(seeded(4005), ((ZsyLeaveMessageGroupModel) open.getSerializableExtra("userData")).groupId);
	}

	@Test
	public void searchOfACommunityListsItsSeekersOnly() throws Exception {
		roommateLogin(server, "10005");
		RoomieHomeActivity home = Robolectric.buildActivity(RoomieHomeActivity.class).setup().get();
		// The header's right button opens the search page.
		home.findViewById(R.id.ll_header_right).performClick(); // 搜索
		ZsySearchActivity search = Robolectric.buildActivity(ZsySearchActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		// Typed character by character so each keystroke reaches the field as its own edit.
		type((EditText) search.findViewById(R.id.et_keyword), "华清");
		// hit waits for the keyword result row before it is tapped.
		hit((LinearLayout) search.findViewById(R.id.ll_keyword_result_allresults), "华清嘉园").performClick();
		((RadioButton) search.findViewById(R.id.rb_rent_qiuzu)).setChecked(true); // 求租
		// btn_reset is the button that sends the search.
		search.findViewById(R.id.btn_reset).performClick(); // 查找

		Activity found = Robolectric.buildActivity(RoomieHomeActivity.class, Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = (ListView) found.findViewById(R.id.lv);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Only the seeker in 华清嘉园 is listed, checked by both name and place.
		assertEquals(Arrays.asList("大伟"), texts(found, R.id.lv, R.id.tv_name));
		assertEquals(Arrays.asList("五道口 华清嘉园"), texts(found, R.id.lv, R.id.tv_comarea));
	}

	@Test
	public void visitorOfAPostIsListedUnderWhoVisitedThePoster() throws Exception {
		roommateLogin(server, "10005");
		// Opening the detail records the visit; the wait is for any zsyfollow record from 10005 to
		// 20001, whatever its kind.
		offeredRoom(seeded(4001)); // opening it records the visit
		Await.until(() -> {
			synchronized (server.store()) {
				return server.store().all("zsyfollow", "userid", "10005").stream().anyMatch(f -> f.get("targetid").equals("20001"));
			}
		});

		// the poster's 菜单 → 谁关注我: 看过我的
		roommateLogin(server, "20001");
		ZsyMenuActivity menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup().get();
		menu.findViewById(R.id.zsy_rl_interest).performClick();
		Activity saveMe = Robolectric.buildActivity(SaveMeActivity.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
		// ll_right switches to the right-hand list, the one read below.
		saveMe.findViewById(R.id.ll_right).performClick();
		Await.until(() -> texts(saveMe, R.id.lv_right, R.id.tv_name).size() == 1);
		assertEquals("小李", texts(saveMe, R.id.lv_right, R.id.tv_name).get(0));
	}

	@Test
	public void mapPickerWithNoPlaceFoundAsksForOne() throws Exception {
		// No zf.location property is set, so no place is located.
		Session.start(); // the phone cannot be located
		ZsySearchMapActivity map = Robolectric.buildActivity(ZsySearchMapActivity.class).setup().get();
		// As with the profile row, the button acts on ACTION_UP.
		map.findViewById(R.id.search_map_tv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // 确定
		assertEquals("请选择要查询的地点", AccountTest.toast());
		// With no place chosen, the picker stays open.
		assertFalse(map.isFinishing());
	}

	@Test
	public void weiboShareWithoutTheClientClosesItsDialog() throws Exception {
		Session.start();
		// The share extra picks the Weibo path.
		Intent weibo = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("share", "weibo");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, weibo).setup().get();
		share.findViewById(R.id.btn_share).performClick();
		// The dialog is captured right after the tap, before it closes, so the wait can watch it.
		Dialog sharing = ShadowDialog.getLatestDialog();
		Await.until(() -> !sharing.isShowing());
		assertEquals("分享失败！", AccountTest.toast());
	}

	/** The roommate home of the area, then the post's row tapped: what it opens. */
	static Intent rowOpens(String district, String comarea, String zfid) throws InterruptedException {
		// An area model of type quyu; the home reads it under the extra key ZsySearchModle.
		ZsySearchModel area = new ZsySearchModel();
		area.modeltype = "quyu";
		area.city = "北京";
		area.district = district;
		area.comarea = comarea;
		Intent searched = new Intent(RuntimeEnvironment.getApplication(), RoomieHomeActivity.class).putExtra("ZsySearchModle", area);
		RoomieHomeActivity home = Robolectric.buildActivity(RoomieHomeActivity.class, searched).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Every row whose tv_zfid matches is tapped; rows without that view are skipped.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_zfid) != null && zfid.equals(text(row, R.id.tv_zfid)))
				Shadows.shadowOf(list).performItemClick(i);
		}
		// getNextStartedActivity returns the oldest intent not yet read and removes it; if no row
		// matched, nothing was started and the result is null.
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	/** An offered room in 望京, opened from the roommate home. */
	static ChuZuDetailActivity offeredRoom(String zfid) throws InterruptedException {
		ChuZuDetailActivity detail = Robolectric.buildActivity(ChuZuDetailActivity.class, rowOpens("朝阳", "望京", zfid)).setup().get();
		// Callers get the detail only after cb_message exists, so they can check it at once.
		Await.until(() -> detail.findViewById(R.id.cb_message) != null);
		return detail;
	}

	/** The poster's profile, opened from the post's detail by the head picture, once loaded. */
	static MyselfActivity posterOf(Activity detail) throws InterruptedException {
		// The head picture exists only after the detail loads, so it is waited for before the tap.
		Await.until(() -> detail.findViewById(R.id.image_head_pic) != null);
		detail.findViewById(R.id.image_head_pic).performClick();
		MyselfActivity profile = Robolectric.buildActivity(MyselfActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// The profile is returned once its group container exists; its contents may still be
		// loading.
		Await.until(() -> profile.findViewById(R.id.ll_join_group) != null);
		return profile;
	}

	/** The form's 搜索小区: the keyword typed, the community picked from the hits, the pick handed back. */
	static void pickCommunity(Activity form, int button, String keyword, String name) throws InterruptedException {
		form.findViewById(button).performClick();
		// The form's button starts the search page for a result; that request's intent builds the
		// search page.
		IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, pick.intent).setup().get();
		type((EditText) search.findViewById(R.id.et_keyword), keyword);
		hit((LinearLayout) search.findViewById(R.id.ll_keyword_result), name).performClick();
		// The search page's result code and intent go back to the form as its activity result,
		// completing the round trip without a real activity stack.
		Shadows.shadowOf(form).receiveResult(pick.intent, Shadows.shadowOf(search).getResultCode(), Shadows.shadowOf(search).getResultIntent());
	}

	private static void type(EditText field, String text) {
		// Appending one character at a time makes each character its own edit of the field.
		for (char c : text.toCharArray())
			field.append(String.valueOf(c));
	}

	/** The keyword hit of that name, once shown. */
	private static View hit(LinearLayout hits, String name) throws InterruptedException {
		// Returning null means the hit is not shown yet; the value is the first child whose
		// tv_name equals the name.
		return Await.value(() -> {
			for (int i = 0; i < hits.getChildCount(); i++)
				if (name.equals(text(hits.getChildAt(i), R.id.tv_name)))
					return hits.getChildAt(i);
			return null;
		});
	}

	/** The texts of the views with the id in each row of the screen's list. */
	static List<String> texts(Activity screen, int listId, int id) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> out = new ArrayList<>();
		// A missing list or adapter gives an empty list, so waits on its size keep waiting instead
		// of failing.
		if (list == null || list.getAdapter() == null)
			return out;
		// Header rows are included, and a row counts only if it has a visible TextView with the
		// id; hidden views are left out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View v = row == null ? null : row.findViewById(id);
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private static String text(View row, int id) {
		// A row without the id fails here with a NullPointerException.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
