/*
 * Exercises two wallet flows with a seeded user logged in through Session: real-name
 * identification opened from the balance screen's header menu, and adding a bank card from the
 * withdraw list's footer. Each form is first given input that is refused, then a valid one. The
 * test checks that nothing was stored for the refusal and that the accepted values reach the store
 * and the next screen. Store reads go through helpers that lock the store, since the server thread
 * writes it.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.AddBankCardNoActivity;
import com.solvivo.zf.activity.CashingBankCardActivity;
import com.solvivo.zf.activity.RealNameIdentifyActivity;
import com.solvivo.zf.activity.RealNameIdentifyResultActivity;
import com.solvivo.zf.pay.AccountBalanceActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** The wallet's account jobs: real-name identification, and adding a bank card to withdraw to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class WalletTest {
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		// Runs the launcher before each test, so the database and login state exist before
		// Session.login writes to them.
		Session.start();
	}

	@Test
	public void identificationFromBalanceIsStoredAndShownOnResult() throws Exception {
		Session.login(server, "10005");
		Activity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		// The header button opens a popup window; its tv_one entry leads to the identification
		// form.
		balance.findViewById(R.id.ll_header_right).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_one).performClick();
		Intent identify = Await.value(() -> Shadows.shadowOf(balance).getNextStartedActivity());
		assertEquals(RealNameIdentifyActivity.class.getName(), identify.getComponent().getClassName());

		Activity form = Robolectric.buildActivity(RealNameIdentifyActivity.class, identify).setup().get();
		// The phone shown must be that of user 10005, as Session.login stored it from the store.
		assertEquals("13900000005", ((TextView) form.findViewById(R.id.tv_telephone)).getText().toString());
		((EditText) form.findViewById(R.id.et_realname)).setText("李明");
		// a wrong check digit: refused, nothing stored, the form stays
		((EditText) form.findViewById(R.id.et_idnumber)).setText("110108199504083017");
		form.findViewById(R.id.btn_identify).performClick();
		// Waits until the server has recorded exactly one check while holding no identity for
		// 10005; idling afterwards runs the refusal's UI work before the form is checked to stay
		// open.
		Await.value(() -> identities("10005").isEmpty() && checks() == 1 ? true : null);
		ShadowLooper.idleMainLooper();
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.et_idnumber)).setText("110108199504083018");
		form.findViewById(R.id.btn_identify).performClick();
		Intent result = Await.value(() -> Shadows.shadowOf(form).getNextStartedActivity());
		assertEquals(RealNameIdentifyResultActivity.class.getName(), result.getComponent().getClassName());
		// The accepted identity is stored for user 10005 with the name typed.
		assertEquals("李明", identities("10005").get(0).get("realname"));

		Activity shown = Robolectric.buildActivity(RealNameIdentifyResultActivity.class, result).setup().get();
		TextView name = (TextView) shown.findViewById(R.id.tv_result_realname);
		// The result screen loads its data in the background, so this waits until the name field
		// is filled.
		Await.value(() -> name.length() > 0 ? true : null);
		assertEquals("李明", name.getText().toString());
		assertEquals("110108199504083018", ((TextView) shown.findViewById(R.id.tv_result_idnumber)).getText().toString());
	}

	@Test
	public void addedBankCardShowsInWithdrawList() throws Exception {
		Session.login(server, "10001");
		Activity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		balance.findViewById(R.id.lr_withdrawals).performClick();
		Intent withdraw = Await.value(() -> Shadows.shadowOf(balance).getNextStartedActivity());
		assertEquals(CashingBankCardActivity.class.getName(), withdraw.getComponent().getClassName());

		ActivityController<CashingBankCardActivity> cards = Robolectric.buildActivity(CashingBankCardActivity.class, withdraw).setup();
		ListView list = (ListView) cards.get().findViewById(R.id.banklist_list);
		// The last row is the footer that adds a card.
		Shadows.shadowOf(list).performItemClick(list.getAdapter().getCount() - 1); // the footer: add a card
		Intent add = Await.value(() -> Shadows.shadowOf(cards.get()).getNextStartedActivity());
		// The card list is paused and stopped as if covered by the form, so restart, start and
		// resume below replay coming back to it.
		cards.pause().stop();

		AddBankCardNoActivity form = Robolectric.buildActivity(AddBankCardNoActivity.class, add).setup().get();
		// first a number that fails the card check digit (refused), then the right one
		((EditText) form.findViewById(R.id.et_card_no)).setText("6222020200112233445");
		// This click is not awaited; holding a single card afterwards shows the first number was
		// refused.
		form.findViewById(R.id.btn_add_card).performClick();
		((EditText) form.findViewById(R.id.et_card_no)).setText("6222020200112233446");
		form.findViewById(R.id.btn_add_card).performClick();
		Await.value(() -> form.isFinishing() ? true : null);
		List<Map<String, String>> stored;
		synchronized (server.store()) {
			stored = server.store().all("bankcard", "userid", "10001");
		}
		assertEquals(1, stored.size());
		Map<String, String> card = stored.get(0);
		assertEquals("6222020200112233446", card.get("cardnumber"));
		assertEquals("中国工商银行", card.get("bankname"));
		// The holder's name is not typed on the form, so it comes from user 10001's data.
		assertEquals("张建国", card.get("realname"));

		cards.restart().start().resume();
		// After returning, the list holds two rows: the new card and the footer.
		Await.value(() -> list.getAdapter().getCount() == 2 ? true : null);
		TextView bank = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.banklist_bankname);
		assertEquals("中国工商银行", bank.getText().toString());
	}

	private List<Map<String, String>> identities(String userid) {
		synchronized (server.store()) {
			return server.store().all("identity", "userid", userid);
		}
	}

	private int checks() {
		synchronized (server.store()) {
			// Counts checks of all users, not only the one logged in.
			return server.store().t("idcheck").size();
		}
	}
}
