/*
 * Drives the old wallet screens under Robolectric against a TestServer, logging in for each test
 * and then checking both what the screens show and the rows the server's store holds afterward.
 * Robolectric records started activities instead of launching them, so each test takes the Intent
 * a screen recorded and builds the next activity from it. Loads run off the test thread, so every
 * read of a loaded view or store row is polled through Await. The payer's paid switch is set
 * inside a test and reset after every test.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.BindBankCardActivity;
import com.solvivo.zf.activity.MyBnakCardListActivity;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.lianlianpay.MobileSecurePayer;
import com.solvivo.zf.pay.GetBalanceForMoneyActivity;
import com.solvivo.zf.pay.MyAccountMoneyActivity;
import com.solvivo.zf.pay.MyAccountPaymentActivity;
import com.solvivo.zf.pay.RechargeSuccessActivity;
import com.solvivo.zf.pay.SubmitGetMoneyActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The old wallet screens: the wallet home 我的钱 and its records, LianLian top-up, withdrawal, binding a bank card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OldWalletTest {
	/**
	 * A JUnit rule field: JUnit builds a new test instance for each test method, so each test gets
	 * its own server and store rows.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		// Runs before every test; each test then logs in with its own user id.
		Session.start();
	}

	@After
	public void unpaid() {
		// The paid switch is set through a static call, so it is put back to unpaid after every
		// test; otherwise a test that ran after a paying one would see its payments complete.
		MobileSecurePayer.setPaidForTest(false);
	}

	@Test
	public void walletHomeShowsBalanceAndRecordsKeptForOffline() throws Exception {
		Session.login(server, "10001");
		Activity home = home();
		// The balance is the two records below netted: 1500.00 - 249.50 = 1250.50.
		assertEquals("1,250.50", text(home, R.id.my_account_money_balance_tv));
		assertEquals("未绑定", text(home, R.id.my_account_money_bank_count));
		assertEquals("20.00元", text(home, R.id.my_account_red_packet_count));
		home.findViewById(R.id.my_account_money_more_btn).performClick();
		// The more button opens a dialog, which is read here through the latest dialog shadow.
		assertEquals("设置支付密码", text(ShadowDialog.getLatestDialog(), R.id.my_account_money_dialog_set_password_btn));
		home.findViewById(R.id.my_account_money_pay_btn).performClick();
		Intent recharge = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// With a default of true, this passes only if the extra is present and false.
		assertFalse(recharge.getBooleanExtra("setPasswordResult", true));

		// records() waits until the wrapped adapter holds both rows; index 0 is the withdrawal and
		// index 1 the top-up.
		ListView online = records();
		assertEquals("提现", text(record(online, 0), R.id.my_account_payment_listview_item_type));
		assertEquals("-249.50", text(record(online, 0), R.id.my_account_payment_listview_item_turnover));
		assertEquals("2024-03-01 09:30:00", text(record(online, 1), R.id.my_account_payment_listview_item_time));
		assertEquals("+1500.00", text(record(online, 1), R.id.my_account_payment_listview_item_turnover));
		// offline the list comes from what the last load kept
		Await.until(() -> SolvivoApp.getSelf().getDb().getCount("payments") == 2);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow connectivity manager reports being offline, so
		// the next records screen has to fill from the local table.
		Shadows.shadowOf(net).setActiveNetworkInfo(null);
		ListView offline = records();
		Set<String> kept = new TreeSet<>(); // kept by parallel writes, in no set order
		for (int i = 0; i < 2; i++)
			kept.add(text(record(offline, i), R.id.my_account_payment_listview_item_turnover));
		// A TreeSet sorts the strings, and '+' comes before '-' in character order, so the
		// comparison holds however the rows were stored.
		assertEquals("[+1500.00, -249.50]", kept.toString());
	}

	@Test
	public void lianLianTopUpRaisesBalanceOnlyWhenPaid() throws Exception {
		Session.login(server, "10006");
		// User 10006 starts with a balance of 6000.
		Activity form = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		form.findViewById(R.id.recharge_rb_03).performClick();
		((EditText) form.findViewById(R.id.recharge_et)).setText("100");
		// With the payer still unpaid, the first attempt ends in the cancelled toast; a recharge
		// trade row is still stored and the balance stays 6000.
		form.findViewById(R.id.recharge_ok).performClick();
		Await.until(() -> "操作已经取消!".equals(toast()));
		assertEquals("ytpay", row("trade", "kind", "recharge", "channel"));
		assertEquals("6000", row("wallet", "userid", "10006", "balance"));

		MobileSecurePayer.setPaidForTest(true);
		form.findViewById(R.id.recharge_ok).performClick();
		// Once paid, the same form starts the success screen and the balance grows by the 100
		// entered: 6000 + 100 = 6100.00.
		Intent done = Await.value(() -> Shadows.shadowOf(form).getNextStartedActivity());
		assertEquals(RechargeSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("6100.00", row("wallet", "userid", "10006", "balance"));
	}

	@Test
	public void withdrawalChecksAmountAndPasswordThenTakesBalance() throws Exception {
		Session.login(server, "10006");
		home(); // the withdraw screens read the wallet that the wallet home loaded
		Activity form = Robolectric.buildActivity(GetBalanceForMoneyActivity.class).setup().get();
		ListView cards = (ListView) form.findViewById(R.id.lv_my_bank_card);
		// The withdraw form loads the bank cards itself; waiting for exactly one card makes sure
		// the list is ready before any amount is entered.
		Await.until(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		assertEquals("2,000.00元", text(form, R.id.tv_max_money));
		((EditText) form.findViewById(R.id.et_money)).setText("7000");
		form.findViewById(R.id.btn_next).performClick();
		// 7000 is more than the 6000 balance, so the form refuses it with a toast.
		assertEquals("提现金额不能大于账户余额，请重新输入！", toast());

		((EditText) form.findViewById(R.id.et_money)).setText("500");
		form.findViewById(R.id.btn_next).performClick();
		password("135791");
		// The first password is wrong, so the dialog stays up and its counter reads two chances
		// left; the second password is accepted.
		Await.until(() -> "还有2次机会".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_input_time)));
		password("246810");
		Intent submit = Await.value(() -> Shadows.shadowOf(form).getNextStartedActivity());
		// Built from the recorded intent, so the confirm screen gets the amount and card the form
		// put into it.
		Activity confirm = Robolectric.buildActivity(SubmitGetMoneyActivity.class, submit).setup().get();
		assertEquals("500元", text(confirm, R.id.tv_money));
		assertEquals("优惠期间免费服务", text(confirm, R.id.tv_service_charge));
		// Only the last four digits of the card number are shown.
		assertEquals("*** *** *** 3448", text(confirm, R.id.tv_banknum));
		confirm.findViewById(R.id.btn_submit).performClick();
		Intent done = Await.value(() -> Shadows.shadowOf(confirm).getNextStartedActivity());
		assertEquals(RechargeSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("801", row("withdraw", "userid", "10006", "cardid"));
		assertEquals("500.00", row("withdraw", "userid", "10006", "amount"));
		// The withdrawal is taken from the balance at once: 6000 - 500 = 5500.00.
		assertEquals("5500.00", row("wallet", "userid", "10006", "balance"));
	}

	@Test
	public void boundCardIsStoredAndListed() throws Exception {
		Session.login(server, "10001");
		// User 10001 starts with no bound card, which the wallet home shows as unbound.
		Activity form = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
		((EditText) form.findViewById(R.id.ed_cardholder)).setText("张建国");
		((EditText) form.findViewById(R.id.ed_cardNumber)).setText("6222020200112233446");
		((EditText) form.findViewById(R.id.ed_phoneNumber)).setText("13700001111");
		// Each picker opens a popup window; choose() clicks rows in its lists and confirms.
		form.findViewById(R.id.lly_carBank).performClick();
		choose(2, -1); // 中国工商银行
		form.findViewById(R.id.lly_car_location).performClick();
		choose(0, 0); // 北京, 北京
		form.findViewById(R.id.bind_card_ok).performClick();
		// Waits for the success dialog; its cancel button then leaves the form with RESULT_OK.
		Await.until(() -> "恭喜您,绑定成功!".equals(text(ShadowDialog.getLatestDialog(), R.id.add_content_dialog)));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
		assertEquals("中国工商银行", row("bankcard", "userid", "10001", "bankname"));
		assertEquals("张建国", row("bankcard", "userid", "10001", "realname"));
		// The location is stored as province and city joined by a comma.
		assertEquals("北京,北京", row("bankcard", "userid", "10001", "banksite"));

		Activity list = Robolectric.buildActivity(MyBnakCardListActivity.class).setup().get();
		ViewGroup shown = (ViewGroup) list.findViewById(R.id.add_bank_card_lly);
		// The card rows are added to this group after the load, so the test polls until a bank
		// name view appears and then reads through the whole group.
		View card = Await.value(() -> shown.findViewById(R.id.myBankName) == null ? null : shown);
		assertEquals("中国工商银行", text(card, R.id.myBankName));
		// The list shows only the last four digits of the bound card 6222020200112233446.
		assertEquals("3446", text(card, R.id.myBankCardNumber));
		// The wallet home is loaded again first, because the withdraw form reads the wallet it
		// loaded; the new card then appears among the withdraw cards.
		home();
		ListView withdraw = (ListView) Robolectric.buildActivity(GetBalanceForMoneyActivity.class).setup().get().findViewById(R.id.lv_my_bank_card);
		Await.until(() -> withdraw.getAdapter() != null && withdraw.getAdapter().getCount() == 1);
	}

	/** The old wallet home 我的钱, once it shows the wallet. */
	private static Activity home() throws InterruptedException {
		Activity home = Robolectric.buildActivity(MyAccountMoneyActivity.class).setup().get();
		// Polls until the balance view can be found in the window.
		Await.until(() -> home.findViewById(R.id.my_account_money_balance_tv) != null);
		return home;
	}

	/** The records screen once its list has the header, the rows and the footer. */
	private static ListView records() throws InterruptedException {
		Activity shown = Robolectric.buildActivity(MyAccountPaymentActivity.class).setup().get();
		ListView list = (ListView) shown.findViewById(R.id.my_account_payment_listview);
		// Counts through rows(), so the header and footer the list adds do not count toward the
		// two records.
		Await.until(() -> list.getAdapter() != null && rows(list).getCount() == 2);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
		// unwrapping it makes index 0 the first record rather than the header.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static View record(ListView list, int i) {
		// Passing no view to reuse makes the adapter inflate a fresh row view, so the text read is
		// exactly what it binds for that index.
		return rows(list).getView(i, null, list);
	}

	/** Types the six digits into the pay password dialog and confirms. */
	private static void password(String digits) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Each of the six fields takes one character, so digits shorter than six make substring
		// throw.
		int[] ids = { R.id.et_password_1, R.id.et_password_2, R.id.et_password_3, R.id.et_password_4, R.id.et_password_5, R.id.et_password_6 };
		for (int i = 0; i < 6; i++)
			((EditText) d.findViewById(ids[i])).setText(digits.substring(i, i + 1));
		d.findViewById(R.id.btn_input_confirm).performClick();
	}

	/** Picks rows of the bank card form's popup (right: none when below 0) and confirms. */
	private static void choose(int left, int right) {
		// The form's pickers are PopupWindows, found as the latest one the application has shown.
		View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Shadows.shadowOf((ListView) pop.findViewById(R.id.lv_left)).performItemClick(left);
		// Single-list pickers pass a negative right index, so only the left row is clicked.
		if (right >= 0)
			Shadows.shadowOf((ListView) pop.findViewById(R.id.lv_right)).performItemClick(right);
		pop.findViewById(R.id.btn_place_ok).performClick();
	}

	private String row(String table, String col, String value, String field) {
		// Locks the store object for the lookup, so it cannot interleave with code holding the
		// same lock; a missing row gives null.
		synchronized (server.store()) {
			Map<String, String> r = server.store().find(table, col, value);
			return r == null ? null : r.get(field);
		}
	}

	private static String toast() {
		// Returns null until a toast has been shown; the toast uses a custom view whose text sits
		// in tv_toast.
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
	}

	private static String text(Activity a, int id) {
		// Searches the whole window from the decor view down.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(Dialog d, int id) {
		// Handles a missing dialog or view by returning null, so Await conditions can poll before
		// the dialog is shown.
		return d == null || d.findViewById(id) == null ? null : ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// Unlike the dialog variant, this one fails with a NullPointerException when the view is
		// missing.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
