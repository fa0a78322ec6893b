/*
 * Tests the wallet's screens under Robolectric on a fixed 360 by 780 dp screen, against a per-test
 * TestServer whose store holds wallets, orders, trades, withdrawals and SMS codes. Each test logs
 * a user in through Session, moves between screens by building each next activity from the Intent
 * the current one started, then checks both the text on screen and the store rows the requests
 * wrote. Outside.pay plays the external Alipay step, and PayTask.setPaidForTest decides whether
 * that step reports success. The flag is cleared after each test. The cashier helper walks the
 * path shared by the rent-order tests, and row, toast and text read values back.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvivo.zf.activity.CashingBankCardActivity;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.pay.AccountBalanceActivity;
import com.solvivo.zf.pay.MyAccountSetPayPasswordActivity;
import com.solvivo.zf.pay.PayFangZuListActivity;
import com.solvivo.zf.pay.PayFangzuActivity;
import com.solvivo.zf.pay.PayOrderActivity;
import com.solvivo.zf.pay.PayResultActivity;
import com.solvivo.zf.pay.RechargeSuccessActivity;
import com.solvivo.zf.pay.TradeConfirmActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Outside;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zfb.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The wallet's money jobs: pay password, top-up, withdrawal, paying a rent order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PayTest {
	@Rule
	public TestServer server = new TestServer();

	@Before
	public void start() {
		// Runs before each test, ahead of the Session.login each test makes.
		Session.start();
	}

	@After
	public void unpaid() {
		// Cleared so a test that made Alipay report success cannot make a later test's payment
		// succeed.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void payPasswordSetFromBalanceWithSmsCode() throws Exception {
		Session.login(server, "10005");
		Activity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		// The header's right button opens a popup menu; its tv_two entry leads to setting the pay
		// password.
		balance.findViewById(R.id.ll_header_right).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_two).performClick();
		// The next screen may start later, so its Intent is polled for.
		Intent set = Await.value(() -> Shadows.shadowOf(balance).getNextStartedActivity());
		Activity form = Robolectric.buildActivity(MyAccountSetPayPasswordActivity.class, set).setup().get();
		assertEquals("设置支付密码", text(form, R.id.my_account_money_title_tv));

		// Asking for a code makes the server store one for the user's phone; the test reads it
		// from the store instead of a message.
		form.findViewById(R.id.my_account_set_pay_password_code).performClick();
		String code = Await.value(() -> row("zsycode", "phone", "13900000005", "code"));
		((EditText) form.findViewById(R.id.my_account_set_new_pay_password_pd_et)).setText("135790");
		((EditText) form.findViewById(R.id.my_account_set_pay_password_pd_again_et)).setText("135790");
		((EditText) form.findViewById(R.id.my_account_set_pay_password_pd_code_et)).setText(code);
		form.findViewById(R.id.my_account_set_pay_password_btn).performClick();
		Await.until(() -> "135790".equals(row("wallet", "userid", "10005", "paypwd")));
		Await.until(() -> {
			Dialog done = ShadowDialog.getLatestDialog();
			TextView said = done == null ? null : (TextView) done.findViewById(R.id.activity_my_account_set_password_dialog_tv);
			return said != null && "设置支付密码成功".equals(said.getText().toString());
		});
		// The login state now records that a pay password exists.
		assertTrue(LoginManager.getIsHasPassword());
	}

	@Test
	public void topUpThroughAlipayRaisesBalance() throws Exception {
		Session.login(server, "10006");
		// The controller is kept so the screen can be torn down at the end and its receiver
		// checked.
		ActivityController<AccountBalanceActivity> screen = Robolectric.buildActivity(AccountBalanceActivity.class).setup();
		Activity balance = screen.get();
		// The balance screen shows a thousands separator and two decimals, so 6000 reads 6,000.00.
		Await.until(() -> "6,000.00".equals(text(balance, R.id.tv_amount)));
		balance.findViewById(R.id.lr_recharge).performClick();
		Activity form = Robolectric.buildActivity(RechargeActivity.class, Shadows.shadowOf(balance).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.recharge_et)).setText("100");
		form.findViewById(R.id.recharge_ok).performClick();

		// Set after the order is made and before the outside step, so Outside.pay reports the
		// top-up as paid.
		PayTask.setPaidForTest(true);
		Outside.pay(form);
		Intent done = Await.value(() -> Shadows.shadowOf(form).getNextStartedActivity());
		Activity shown = Robolectric.buildActivity(RechargeSuccessActivity.class, done).setup().get();
		assertEquals("100元", text(shown, R.id.tv_recharge_amount));
		// The stored balance grows by the 100 topped up, 6000 + 100 = 6100.00, with no separator.
		assertEquals("6100.00", row("wallet", "userid", "10006", "balance"));
		// The balance screen, still open behind, shows the new amount without being rebuilt.
		Await.until(() -> "6,100.00".equals(text(balance, R.id.tv_amount)));
		ListView records = (ListView) balance.findViewById(R.id.sz_list);
		Await.until(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
		// The first record is the top-up just made.
		View record = records.getAdapter().getView(0, null, records);
		assertEquals("充值", text(record, R.id.tv_detail_con));
		assertEquals("+100.00", text(record, R.id.tv_sz_con));
		// once left, the screen no longer hears of a top-up
		screen.pause().stop().destroy();
		// getReceiversForIntent lists the application's registered receivers for the action; empty
		// means the screen's receiver went with its teardown.
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.solvivo.action.recharge.success")).isEmpty());
	}

	@Test
	public void withdrawalToBoundCardTakesBalance() throws Exception {
		Session.login(server, "10006");
		Activity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		Await.until(() -> "6,000.00".equals(text(balance, R.id.tv_amount)));
		balance.findViewById(R.id.lr_withdrawals).performClick();
		Intent withdraw = Await.value(() -> Shadows.shadowOf(balance).getNextStartedActivity());
		Activity cards = Robolectric.buildActivity(CashingBankCardActivity.class, withdraw).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.banklist_list);
		Await.until(() -> list.getAdapter().getCount() == 2); // the card and the add-card footer
		((EditText) cards.findViewById(R.id.banklist_edit)).setText("500");
		cards.findViewById(R.id.banklist_confirm).performClick();
		// Confirming opens a pay-password dialog, the latest one shown.
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pwddialog_et)).setText("135790"); // a wrong pay password withdraws nothing
		pwd.findViewById(R.id.pwddialog_commit).performClick();
		Await.until(() -> "支付密码错误".equals(toast()));
		// No withdraw row exists yet, so row returns null.
		assertNull(row("withdraw", "userid", "10006", "amount"));
		// A second confirm opens a new dialog, so it is fetched again.
		cards.findViewById(R.id.banklist_confirm).performClick();
		pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pwddialog_et)).setText("246810");
		pwd.findViewById(R.id.pwddialog_commit).performClick();
		Await.until(cards::isFinishing);
		assertEquals("提现申请成功", toast());
		// 801 is the bound card shown in the list.
		assertEquals("801", row("withdraw", "userid", "10006", "cardid"));
		assertEquals("500.00", row("withdraw", "userid", "10006", "amount"));
		// 6000 - 500 = 5500, shown as 5,500.00.
		Await.until(() -> "5,500.00".equals(text(balance, R.id.tv_amount)));
	}

	@Test
	public void rentOrderPaidWithBalance() throws Exception {
		Session.login(server, "10006");
		Activity cashier = cashier();
		// The cashier shows the balance with no separator, unlike the balance screen.
		Await.until(() -> "6000.00".equals(text(cashier, R.id.tv_balance_count)));
		// Paying from the balance takes the pay password typed next.
		cashier.findViewById(R.id.cb_balance).performClick();
		((EditText) cashier.findViewById(R.id.et_password)).setText("246810");
		cashier.findViewById(R.id.btn_pay).performClick();
		Intent confirm = Await.value(() -> Shadows.shadowOf(cashier).getNextStartedActivity());
		// The confirm screen waits on the trade's outcome and then starts the result screen.
		Activity polling = Robolectric.buildActivity(TradeConfirmActivity.class, confirm).setup().get();
		Intent result = Await.value(() -> Shadows.shadowOf(polling).getNextStartedActivity());
		Activity shown = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_pay_success).getVisibility());
		assertEquals("2140.00", text(shown, R.id.tv_pay_amount));
		assertEquals("房东老张", text(shown, R.id.tv_receiver_name));
		assertEquals("2140.00", row("rentorder", "deserveid", "D5001", "paid"));
		// The order is 2140.00, so the balance falls from 6000 to 3860.00.
		assertEquals("3860.00", row("wallet", "userid", "10006", "balance"));
	}

	@Test
	public void unpaidAlipayLeavesOrderUnpaid() throws Exception {
		Session.login(server, "10006");
		Activity cashier = cashier();
		Await.until(() -> "6000.00".equals(text(cashier, R.id.tv_balance_count)));
		cashier.findViewById(R.id.rl_alipay).performClick();
		cashier.findViewById(R.id.btn_pay).performClick();
		// setPaidForTest(true) was not called here, so the outside step comes back unpaid.
		Outside.pay(cashier);
		Await.until(() -> "操作已经取消!".equals(toast()));
		assertEquals("0", row("rentorder", "deserveid", "D5001", "paid"));
		assertEquals("0", row("trade", "ref", "D5001", "status"));
		// With nothing written, the balance keeps its seeded text 6000, without the two decimals a
		// write gives.
		assertEquals("6000", row("wallet", "userid", "10006", "balance"));
	}

	/** From the order list: the unpaid order's 付款, the confirmation's submit, to the cashier. */
	private Activity cashier() throws Exception {
		Activity orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// The adapter is wrapped once a header or footer is added; polling waits for that and one
		// real row, and getWrappedAdapter then indexes past the header positions.
		HeaderViewListAdapter rows = Await.value(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1 ? (HeaderViewListAdapter) list.getAdapter() : null);
		View row = rows.getWrappedAdapter().getView(0, null, list);
		assertEquals("待付款", text(row, R.id.tv_state));
		row.findViewById(R.id.btn_intent).performClick();
		Activity confirm = Robolectric.buildActivity(PayFangzuActivity.class, Shadows.shadowOf(orders).getNextStartedActivity()).setup().get();
		// Polled until findViewById finds the submit button, which is not in the view tree at
		// once.
		View submit = Await.value(() -> confirm.findViewById(R.id.btn_submit));
		// The tenant's name comes filled in from the order.
		assertEquals("租客小陈", text(confirm, R.id.et_tenant_name));
		submit.performClick();
		Intent pay = Await.value(() -> Shadows.shadowOf(confirm).getNextStartedActivity());
		return Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
	}

	/**
	 * Reads one field of the first matching row under the store's lock; it returns null when no
	 * row matches, which the withdrawal check relies on.
	 */
	private String row(String table, String col, String value, String field) {
		synchronized (server.store()) {
			Map<String, String> r = server.store().find(table, col, value);
			return r == null ? null : r.get(field);
		}
	}

	private static String toast() {
		// Null until any toast has been shown; the app's toasts carry their text in tv_toast.
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
	}

	private static String text(Activity a, int id) {
		// Searches from the decor view, so views outside the content area are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
