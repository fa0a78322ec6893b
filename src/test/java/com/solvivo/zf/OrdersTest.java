package com.solvivo.zf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvivo.zf.activity.LandlordInfoActivity;
import com.solvivo.zf.pay.OrderConfirmActivity;
import com.solvivo.zf.pay.PayChangeDetailActivity;
import com.solvivo.zf.pay.PayDetailActivity;
import com.solvivo.zf.pay.PayFangZuListActivity;
import com.solvivo.zf.pay.PayOrderActivity;
import com.solvivo.zf.pay.PayResultActivity;
import com.solvivo.zf.pay.PaySelfSignedActivity;
import com.solvivo.zf.pay.TradeConfirmActivity;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Outside;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A tenant's rent orders of the other kinds, from 我的订单: a self-signed order and a contract
 * order (its landlord's bank data first) paid at the cashier, an old order whose transfer to the
 * landlord failed mended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OrdersTest {
	@Rule
	public TestServer server = new TestServer();
	private Activity orders;

	@Before
	public void start() {
		Session.start();
		Session.login(server, "10005");
		orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get();
	}

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	@Test
	public void selfSignedOrderPaidThroughAlipay() throws Exception {
		View row = row(0);
		assertEquals("芳城园", text(row, R.id.tv_projname));
		row.findViewById(R.id.btn_intent).performClick(); // 付款
		Activity detail = Robolectric.buildActivity(PaySelfSignedActivity.class, next(orders)).setup().get();
		View submit = Await.value(() -> detail.findViewById(R.id.btn_submit));
		assertEquals("12800.00元", text(detail, R.id.tv_need_pay));
		assertEquals("房东小王", text(detail, R.id.tv_landlord_name));
		submit.performClick();

		PayResultActivity shown = pay(Robolectric.buildActivity(PayOrderActivity.class, next(detail)).setup().get(), "12800.00");
		assertEquals("12800.00", text(shown, R.id.tv_pay_amount));
		assertEquals("房东小王", text(shown, R.id.tv_receiver_name));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_finish).getVisibility());
		assertEquals("12800.00", row("rentorder", "deserveid", "D5002", "paid"));
	}

	@Test
	public void contractOrderPaidInPartAfterLandlordBankData() throws Exception {
		row(1).findViewById(R.id.btn_intent).performClick(); // 付款: the landlord's bank data first
		LandlordInfoActivity info = Robolectric.buildActivity(LandlordInfoActivity.class, next(orders)).setup().get();
		((EditText) info.findViewById(R.id.land_nameET)).setText("王建业");
		((EditText) info.findViewById(R.id.land_cardNoET)).setText("6222020200112233446");
		info.findViewById(R.id.land_bankrel).performClick(); // the bank of the card's number
		Await.until(() -> "中国工商银行".equals(text(info, R.id.land_banktext)));
		Await.until(() -> {
			info.findViewById(R.id.land_placeRL).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.rg_province) != null;
		});
		choose(R.id.rg_province, 0); // 北京
		choose(R.id.rg_city, 0);
		info.findViewById(R.id.land_button).performClick();

		Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, next(info)).setup().get();
		Await.until(() -> confirm.findViewById(R.id.tv_payee_name) != null);
		assertEquals("王建业", text(confirm, R.id.tv_payee_name));
		assertEquals("16000.00元", text(confirm, R.id.tv_rent_num_total));
		confirm.findViewById(R.id.ll_check_gradation).performClick(); // 分次支付
		((EditText) confirm.findViewById(R.id.et_gradation_payment)).setText("6000");
		confirm.findViewById(R.id.btn_submit).performClick();

		PayResultActivity shown = pay(Robolectric.buildActivity(PayOrderActivity.class, next(confirm)).setup().get(), "6000.00");
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_goto_next_pay).getVisibility()); // 10000.00 still due
		Map<String, String> order = row("rentorder", "deserveid", "D5003");
		assertEquals("6000.00 6222020200112233446 中国工商银行 北京,北京", order.get("paid") + " " + order.get("card") + " " + order.get("bank")
				+ " " + order.get("place"));
	}

	@Test
	public void oldOrderFailedTransferMendedWithNewCard() throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		View row = row(2);
		assertEquals("待修改", text(row, R.id.tv_state));
		Shadows.shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
		Activity detail = Robolectric.buildActivity(PayDetailActivity.class, next(orders)).setup().get();
		assertEquals("O5004", text(detail, R.id.order_id));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.info_error).getVisibility());

		row.findViewById(R.id.btn_intent).performClick(); // 修改
		Activity change = Robolectric.buildActivity(PayChangeDetailActivity.class, next(orders)).setup().get();
		assertEquals("6222020200112233445", text(change, R.id.et_payeecard));
		((EditText) change.findViewById(R.id.et_payeecard)).setText("6217000200112233440");
		change.findViewById(R.id.ll_bank_name).performClick();
		choose(R.id.rg_bank, 10); // 中国建设银行
		change.findViewById(R.id.pay_button).performClick();
		Await.until(change::isFinishing);
		Map<String, String> order = row("rentorder", "deserveid", "O5004");
		assertEquals("6217000200112233440 中国建设银行 ", order.get("card") + " " + order.get("bank") + " " + order.get("fix"));
	}

	/** At the cashier: the amount, Alipay, paid; then the result after the check of the payment. */
	private PayResultActivity pay(Activity cashier, String amount) throws Exception {
		Await.until(() -> amount.equals(text(cashier, R.id.tv_costtotal)));
		cashier.findViewById(R.id.rl_alipay).performClick();
		cashier.findViewById(R.id.btn_pay).performClick();
		PayTask.setPaidForTest(true);
		Outside.pay(cashier);
		Activity polling = Robolectric.buildActivity(TradeConfirmActivity.class, next(cashier)).setup().get();
		PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, next(polling)).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_pay_success).getVisibility());
		return shown;
	}

	/** The order list's row (the orders of user 10005: D5002 self-signed, D5003 contract, O5004 and O5005 old, D5006 ordinary). */
	private View row(int i) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		HeaderViewListAdapter rows = Await.value(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5 ? (HeaderViewListAdapter) list.getAdapter() : null);
		return rows.getWrappedAdapter().getView(i, null, list);
	}

	/** Picks the radio button of the group in the dialog shown last. */
	private static void choose(int group, int index) {
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(group)).getChildAt(index).performClick();
	}

	private static Intent next(Activity from) throws Exception {
		return Await.value(() -> Shadows.shadowOf(from).getNextStartedActivity());
	}

	private Map<String, String> row(String table, String col, String value) {
		synchronized (server.store()) {
			return Map.copyOf(server.store().find(table, col, value));
		}
	}

	private String row(String table, String col, String value, String field) {
		return row(table, col, value).get(field);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
