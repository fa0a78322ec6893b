/*
 * Robolectric tests that drive the older account screens against the TestServer rule and then
 * check what the server stored, what the app saved in shared preferences and what its lists
 * render. The card login and the sign-up password step post to the server. They are judged by
 * their toasts, by whether the screen finishes and by the records in the server's store. The
 * image-quality screen is judged by the "flow" preferences it writes on pause. The call, SMS and
 * contact record screens are fed rows added straight to the app's DB and are judged by their
 * adapters' rows. Reads of the server store take its lock, because the server's threads share it.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.ContactActivity;
import com.solvivo.zf.activity.FlowControlActivity;
import com.solvivo.zf.activity.LinkManManageActivty;
import com.solvivo.zf.activity.LoginActivity;
import com.solvivo.zf.activity.MessageManageActivty;
import com.solvivo.zf.activity.NewSetPwdActivity;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older account screens (card login, sign-up's password step), the image-quality setting and the call and SMS records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AccountRecordsTest {
	/**
	 * The server answers the app's HTTP calls during each test; its store is read back under
	 * synchronized blocks in lastCode and the sign-up test.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		// Every test begins from Session.start; the card-login test then logs in through the
		// screen itself instead of through Session.login.
		Session.start();
	}

	@Test
	public void cardLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
		// setup() runs the screen up to resumed, so isShown below reflects the real visibility of
		// the view and all of its parents.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.et_account).isShown());
		assertFalse(login.findViewById(R.id.et_username).isShown()); // the password login's part of the layout
		((EditText) login.findViewById(R.id.et_account)).setText("13900000001");
		EditText password = (EditText) login.findViewById(R.id.et_password);
		password.setText("fangdong02");
		login.findViewById(R.id.btn_login).performClick();
		// The refused password must bring the server's error toast; toast() reads it from the
		// app's own toast layout, and Await polls until it matches.
		Await.until(() -> "密码错误".equals(toast()));
		// A refused login keeps the screen open, so the same password field can be reused for the
		// second try.
		assertFalse(login.isFinishing());

		password.setText("fangdong01");
		login.findViewById(R.id.btn_login).performClick();
		// Success finishes the screen with RESULT_OK, sets UtilsVar.cid to the account's id and
		// stores the phone under "userphone" in the "userphone" preferences.
		Await.until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		assertEquals("10001", UtilsVar.cid);
		assertEquals("13900000001", prefs("userphone").getString("userphone", null));
	}

	@Test
	public void signUpsPasswordStepStoresTheAccountWithTheCodeTheServerSent() throws Exception {
		String phone = "13912340000";
		Map<String, String> send = new HashMap<>(); // what the sign-up's first step asks for
		send.put("messagename", "sendmobileloginvalid_2014");
		send.put("mobilephone", phone);
		// "100" is the result the app treats as a sent code; the server also records the code in
		// its "sms" table, which lastCode reads.
		assertEquals("100", HttpApi.getBeanByPullXml(send, LoupanResult.class).return_result);
		String code = lastCode(phone);
		// The wrong code is built by replacing the first digit with "0", so a code that already
		// starts with "0" would not be wrong at all; this check rules that out.
		assertFalse(code.startsWith("0"));

		// A code "4821" would be sent as "0821" here; the server must refuse it with 验证码错误 and the
		// screen must stay open.
		NewSetPwdActivity wrong = setPassword(phone, "0" + code.substring(1), "newpass1");
		Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());

		// The same screen setup with the real code completes sign-up, finishing the screen after
		// the 注册成功 toast.
		NewSetPwdActivity step = setPassword(phone, code, "newpass1");
		Await.until(step::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.store()) {
			Map<String, String> u = server.store().find("user", "phone", phone);
			assertEquals("xiaoming88", u.get("username"));
			// The server keeps the name from the intent's "name" extra and the password as the
			// uppercase MD5 hex of the typed text, not the text itself.
			assertEquals(StringUtils.getMD5Str("newpass1").toUpperCase(), u.get("password"));
		}
	}

	@Test
	public void switchingImageQualityToManualStoresNormal() {
		// The controller is kept so that pause() can be called below, because the screen writes
		// its choice to preferences on pause.
		ActivityController<FlowControlActivity> flow = Robolectric.buildActivity(FlowControlActivity.class).setup();
		flow.get().findViewById(R.id.ll_auto).performClick();
		assertTrue(flow.get().findViewById(R.id.ll_normal).isEnabled());
		flow.pause();
		// Defaults of 0 make every assertion fail if the key was never written; the expected
		// values are 1, 2 and 2.
		SharedPreferences stored = prefs("flow");
		assertEquals(1, stored.getInt("flow_select", 0));
		assertEquals(2, stored.getInt("flow_type", 0));
		assertEquals(2, stored.getInt("flow_result", 0));
	}

	@Test
	public void callAndSmsRecordsShowWhatEachPublisherListedThisMonth() throws Exception {
		// Records go straight into the app's DB and are dated now by contact(), so they count as
		// this month's.
		DB db = SolvivoApp.getSelf().getDb();
		db.add(contact("istel", "个人", "北京", "13900000001"));
		db.add(contact("istel", "经纪人", "北京", "13800010001"));
		db.add(contact("istel", "个人", "上海", "13900000002")); // none of this phone's flats is in 上海
		db.add(contact("issms", "个人", "北京", "13900000002"));
		// DB adds may finish later than the call, so the screens are only built once all four rows
		// exist.
		Await.until(() -> db.getCount(ContactHouseList.class) == 4);

		ListView calls = (ListView) Robolectric.buildActivity(LinkManManageActivty.class).setup().get().findViewById(R.id.lv_linkmanlist);
		// Sorted rows: the agent's row shows an empty count, hence the trailing space; the two
		// personal phones show their counts for the record's city.
		List<String> shown = Arrays.asList("13800010001 ", "13900000001 最近一个月发布6条房源", "13900000002 最近一个月发布0条房源");
		Await.until(() -> rows(calls).equals(shown));
		ListView sms = (ListView) Robolectric.buildActivity(MessageManageActivty.class).setup().get().findViewById(R.id.lv_linkmanlist);
		// The SMS list shows only the issms record, and the same phone shows 7 flats in its city
		// where its call record in another city showed 0.
		Await.until(() -> rows(sms).equals(Arrays.asList("13900000002 最近一个月发布7条房源")));
	}

	@Test
	public void contactRecordsOfMoreThanAPageLoadTheNextOnScrolling() throws Exception {
		DB db = SolvivoApp.getSelf().getDb();
		for (int i = 0; i < 25; i++)
			db.add(contact("istel", "经纪人", "北京", "138000100" + (10 + i)));
		Await.until(() -> db.getCount(ContactHouseList.class) == 25);
		ExpandableListView contacts = (ExpandableListView) Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.lv_list);
		// The first page holds 20 of the 25 records.
		assertEquals(20, contacts.getExpandableListAdapter().getGroupCount());
		// scrolled to the end of the first page and stopped there
		AbsListView.OnScrollListener scrolled = Shadows.shadowOf(contacts).getOnScrollListener();
		// Each poll reports the last of 21 items as visible and then an idle scroll, which asks
		// for the next page; it repeats until the remaining 5 groups are added.
		Await.until(() -> {
			scrolled.onScroll(contacts, 0, 21, 21);
			scrolled.onScrollStateChanged(contacts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return contacts.getExpandableListAdapter().getGroupCount() == 25;
		});
	}

	private static NewSetPwdActivity setPassword(String phone, String code, String password) {
		// The extras match what sign-up's earlier step passes: the phone, the code the user typed
		// and the chosen user name.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewSetPwdActivity.class).putExtra("phone", phone)
				.putExtra("userverifycode", code).putExtra("name", "xiaoming88");
		NewSetPwdActivity step = Robolectric.buildActivity(NewSetPwdActivity.class, open).setup().get();
		((EditText) step.findViewById(R.id.et_registerpwd)).setText(password);
		((EditText) step.findViewById(R.id.et_registerpwd2)).setText(password);
		// No waiting is done here; callers await the toast or the finishing screen.
		step.findViewById(R.id.bt_registerconfirm).performClick();
		return step;
	}

	/** A call (istel) or SMS (issms) record, as the detail screens keep them. */
	private static ContactHouseList contact(String kind, String usertype, String city, String phone) {
		ContactHouseList c = new ContactHouseList();
		// The flags are the strings "1" or "0"; any kind other than "istel" or "issms" leaves both
		// "0".
		c.istel = kind.equals("istel") ? "1" : "0";
		c.issms = kind.equals("issms") ? "1" : "0";
		c.type = "zf";
		c.zftype = "整租";
		c.projname = "望京花园";
		c.room = "2";
		c.hall = "1";
		c.area = "70平";
		c.contact_name = "房东";
		c.usertype = usertype;
		c.city = city;
		c.phone = phone;
		// Dated now, so every record falls within the current month that the lists count.
		c.time = StringUtils.getStringDate();
		return c;
	}

	/** Each row's phone and monthly count, as the list shows them, sorted. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list without an adapter yields an empty list, so Await keeps polling until the screen
		// has loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Phone and count are joined by one space; an empty count leaves "13800010001 ".
			rows.add(((TextView) row.findViewById(R.id.tv_tell)).getText() + " " + ((TextView) row.findViewById(R.id.tv_nums)).getText());
		}
		// Sorting makes the comparison independent of the order the adapter holds.
		Collections.sort(rows);
		return rows;
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The text of the app's last toast (one shared toast with its own text view). */
	private static String toast() {
		// This is null until the app shows a toast, so callers compare with "text".equals(toast())
		// to stay null-safe.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The last SMS code the server issued to the phone. */
	private String lastCode(String phone) {
		synchronized (server.store()) {
			List<Map<String, String>> sent = server.store().all("sms", "phone", phone);
			// The newest entry wins, since each send adds a code; at least one must have been
			// sent.
			return sent.get(sent.size() - 1).get("code");
		}
	}
}
