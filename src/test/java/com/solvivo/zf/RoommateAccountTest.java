/*
 * Robolectric tests that drive the roommate section's account screens against a TestServer rule,
 * then check both the views and the rows in server.store(). Each test logs in a seeded user
 * through RoommatePostsTest.roommateLogin. It then moves from screen to screen by building each
 * activity from the intent the previous one recorded as started. Replies arrive asynchronously, so
 * Await.until and Await.value poll for the awaited state before anything is asserted. Every read
 * of the store holds the store object's monitor, so the read does not interleave with other code
 * that locks the same object.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.zf.activity.Zsy_TuiSong;
import com.solvivo.zf.share.ZsyBundingAccountActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.zsy.activity.ChangeInformationActivity;
import com.solvivo.zf.zsy.activity.UpdateQiuZuInfoActivity;
import com.solvivo.zf.zsy.activity.WelcomeActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageActivity;
import com.solvivo.zf.zsy.activity.ZsyMenuActivity;
import com.solvivo.zf.zsy.activity.ZsyMenuMessagesActivity;
import com.solvivo.zf.zsy.activity.service.ServConst;
import com.solvivo.zf.zsy.activity.service.ZsyService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The roommate section's account: the welcome page's profile, the profile editor, push settings and the message box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RoommateAccountTest {
	/**
	 * JUnit 4 makes a new instance of the class for each test method, so each test gets its own
	 * TestServer through this field initializer.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void userWithoutProfileGoesThroughWelcomeToTheWantedForm() throws Exception {
		RoommatePostsTest.roommateLogin(server, "10002");
		// no roommate profile yet: 菜单 → 我的资料 opens the binding page, 跳过, then the welcome page
		ZsyMenuActivity menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup().get();
		menu.findViewById(R.id.zsy_rl_update_data).performClick();
		// Building the binding page from the intent the menu recorded carries the menu's extras
		// along, as on a device; clicking 我的资料 alone only records the start.
		ZsyBundingAccountActivity bind = Robolectric.buildActivity(ZsyBundingAccountActivity.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
		bind.findViewById(R.id.btn_skip).performClick();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Shadows.shadowOf(bind).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.welcome_phone_layout).getVisibility()); // the login's phone stands

		((EditText) welcome.findViewById(R.id.welcome_nickname_et)).setText("小王");
		((RadioButton) welcome.findViewById(R.id.welcome_male_rb)).setChecked(true);
		// The profile is saved asynchronously, so the test waits for the page to finish before it
		// reads the started intent and the stored row.
		welcome.findViewById(R.id.welcome_next_btn).performClick();
		Await.until(welcome::isFinishing);
		Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(UpdateQiuZuInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ZsyApp.isLogOnWithUserInfo());
		Map<String, String> profile;
		synchronized (server.store()) {
			profile = server.store().find("zsyuser", "userid", "10002");
		}
		// Both fields are joined so one assertion reports them together; checking the male button
		// is expected to store gender "1".
		assertEquals("小王 1", profile.get("username") + " " + profile.get("gender"));
	}

	@Test
	public void pushHoursSetInSettingsLetTheServiceNotifyAnUnreadMessage() throws Exception {
		RoommatePostsTest.roommateLogin(server, "20001");
		// 菜单 → 推送设置: the hours around now, phone number public
		ZsyMenuActivity menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup().get();
		menu.findViewById(R.id.zsy_rl_tuisong).performClick();
		Zsy_TuiSong settings = Robolectric.buildActivity(Zsy_TuiSong.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
		Calendar now = Calendar.getInstance();
		// The window is the hour before now to the hour after, wrapping at midnight. At 14:xx,
		// from = (14+23)%24 = 13 and to = 15. At 00:xx, from = 23 and to = 1. At 23:xx, from = 22
		// and to = (23+1)%24 = 0. The present time therefore always lies between the two hours.
		int from = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24, to = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
		// Each pair holds a time button's id and the hour to pick with it, so the same click, set
		// and confirm steps serve both buttons.
		for (int[] pick : new int[][] { { R.id.btn_tuisong_time1, from }, { R.id.btn_tuisong_time2, to } }) {
			settings.findViewById(pick[0]).performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(pick[1], 0);
			// Clicking the positive button delivers the time set by updateTime to the dialog's
			// listener, as a user's confirm would.
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The button shows the hour unpadded, so 9 is expected as "9:00"; waiting on the text
			// makes sure the listener has run before the next pick.
			Await.until(() -> ((Button) settings.findViewById(pick[0])).getText().toString().equals(pick[1] + ":00"));
		}
		settings.findViewById(R.id.btn_public).performClick(); // 手机号 公开
		Map<String, String> profile;
		synchronized (server.store()) {
			profile = server.store().find("zsyuser", "userid", "20001");
		}
		// At 14:xx the expected text is "13:00 15:0 0": rmstart, rmend, then mobilevisible as the
		// public choice stores it.
		assertEquals(from + ":00 " + to + ":0 0", profile.get("rmstart") + " " + profile.get("rmend") + " " + profile.get("mobilevisible"));

		// the background service finds 大伟's unread message and notifies
		Robolectric.buildService(ZsyService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = Await.value(() -> Shadows.shadowOf(nm).getNotification(ServConst.NOtificationNews));
		// The pending intent's saved intent is what tapping the notification would send; it is
		// reused below to open the message box twice.
		Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		Activity box = Robolectric.buildActivity(ZsyMenuMessagesActivity.class, open).setup().get();
		Await.until(() -> RoommatePostsTest.texts(box, R.id.zsy_menu_messages_refresh_listview, R.id.zsy_menu_messages_item_title).size() == 1);
		assertEquals("大伟", RoommatePostsTest.texts(box, R.id.zsy_menu_messages_refresh_listview, R.id.zsy_menu_messages_item_title).get(0));
		assertEquals("请问次卧还在出租吗？", RoommatePostsTest.texts(box, R.id.zsy_menu_messages_refresh_listview, R.id.zsy_menu_messages_item_content).get(0));

		// its row opens the board of the room it was left on
		ListView rows = (ListView) box.findViewById(R.id.zsy_menu_messages_refresh_listview);
		// Positions below getHeaderViewsCount belong to the pull-to-refresh header, so this
		// position is the first real message row.
		Shadows.shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
		Activity board = Robolectric.buildActivity(ZsyLeaveMessageActivity.class, Shadows.shadowOf(box).getNextStartedActivity()).setup().get();
		Await.until(() -> RoommatePostsTest.texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 1);
		assertEquals("请问次卧还在出租吗？", RoommatePostsTest.texts(board, R.id.main_listview, R.id.listView_item_tv_detail).get(0));

		// deleted elsewhere: the box opened again says there are none, not the copy it kept
		synchronized (server.store()) {
			// Emptying the zsymsg table under the lock acts as a deletion made from another
			// device.
			server.store().t("zsymsg").clear();
		}
		Activity emptied = Robolectric.buildActivity(ZsyMenuMessagesActivity.class, open).setup().get();
		// The box must fetch again from the server: the empty-state row's text proves the list was
		// rebuilt from the now empty table.
		Await.until(() -> RoommatePostsTest.texts(emptied, R.id.zsy_menu_messages_refresh_listview, R.id.tv_descrition).contains("没有符合条件的记录"));
		assertEquals(List.of(), RoommatePostsTest.texts(emptied, R.id.zsy_menu_messages_refresh_listview, R.id.zsy_menu_messages_item_title));
	}

	@Test
	public void nicknameChangedInTheProfileEditorIsStoredAndShownInTheMenu() throws Exception {
		RoommatePostsTest.roommateLogin(server, "10005");
		// The controller is kept rather than only its activity, so the menu can be paused and
		// resumed once the edit is saved.
		ActivityController<ZsyMenuActivity> menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup();
		assertEquals("小李", ((TextView) menu.get().findViewById(R.id.menu_list_userName)).getText().toString());
		menu.get().findViewById(R.id.zsy_rl_update_data).performClick(); // 修改资料
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class, Shadows.shadowOf(menu.get()).getNextStartedActivity()).setup().get();
		EditText nickname = (EditText) edit.findViewById(R.id.change_information_nickname_tv2);
		// The editor loads the current nickname asynchronously; typing before it arrives would be
		// overwritten.
		Await.until(() -> "小李".equals(nickname.getText().toString()));
		nickname.setText("李雷");
		edit.findViewById(R.id.iv_right_second).performClick(); // 保存
		Await.until(edit::isFinishing);
		synchronized (server.store()) {
			assertEquals("李雷", server.store().find("zsyuser", "userid", "10005").get("username"));
		}
		// Pausing and resuming the menu is what makes it show the stored name again, as when the
		// user comes back from the editor.
		menu.pause().resume();
		assertEquals("李雷", ((TextView) menu.get().findViewById(R.id.menu_list_userName)).getText().toString());
	}
}
