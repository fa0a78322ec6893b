/*
 * Drives the tenant's order screens under Robolectric as user 10005, logging in again as another
 * user only where a test needs it, and checks both what is shown and the rows the TestServer
 * stores. Each step is built from the Intent the previous screen recorded; next() drains a
 * screen's started intents until one of the wanted class appears, so any screens started in
 * between are skipped. pay() takes a cashier through Alipay: the paid switch is set before the
 * outside return, then the trade check screen and the result screen are built in turn. Results of
 * screens started for a result are handed back by hand with receiveResult.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvivo.zf.activity.AboutCommunityActivity;
import com.solvivo.zf.activity.CouponsListActivity;
import com.solvivo.zf.activity.HouseOrderDetailsActivity;
import com.solvivo.zf.activity.LandlordInfoActivity;
import com.solvivo.zf.activity.MyCouponsActivity;
import com.solvivo.zf.activity.ZfCommissionInfoSubmitActivity;
import com.solvivo.zf.activity.ZfPayChangeActivity;
import com.solvivo.zf.entity.Order;
import com.solvivo.zf.pay.AgainTransferActivity;
import com.solvivo.zf.pay.FillOrderActivity;
import com.solvivo.zf.pay.FillRenterInfoActivity;
import com.solvivo.zf.pay.OrderCheckActivity;
import com.solvivo.zf.pay.PayCommissionActivity;
import com.solvivo.zf.pay.PayCommissionResultActivity;
import com.solvivo.zf.pay.OrderConfirmActivity;
import com.solvivo.zf.pay.PayChangeDetailActivity;
import com.solvivo.zf.pay.PayDetailActivity;
import com.solvivo.zf.pay.PayFangZuListActivity;
import com.solvivo.zf.pay.PayFangzuActivity;
import com.solvivo.zf.pay.PayFangzuOrderActivity;
import com.solvivo.zf.pay.PayOrderActivity;
import com.solvivo.zf.pay.PayResultActivity;
import com.solvivo.zf.pay.PaySelfSignedActivity;
import com.solvivo.zf.pay.TradeConfirmActivity;
import com.solvivo.zf.pay.WithdrawWebActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A tenant's rent orders of the other kinds, from 我的订单: a self-signed order and a contract
 * order (its landlord's bank data first) paid at the cashier, an old order whose transfer to the
 * landlord failed mended (or sent again), an old order paid at its coupon cashier; coupons; orders
 * and commission orders made by form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = ChatTest.LaidOutTabActivity.class)
public class OrdersTest {
	/**
	 * JUnit builds a new test instance for each method, so each test gets a fresh server and
	 * store.
	 */
	@Rule
	public TestServer server = new TestServer();
	/**
	 * The order list built in start(); tests that switch user or add orders build it again, and
	 * row() always reads this field.
	 */
	private Activity orders;

	@Before
	public void start() {
		Session.start();
		Session.login(server, "10005");
		// The list loads in the background; row() waits for its five orders.
		orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get();
	}

	@After
	public void unpaid() {
		// The paid switch is set through a static call, so it is reset after every test; otherwise
		// a later test would start with payments completing.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void selfSignedOrderPaidThroughAlipay() throws Exception {
		// Index 0 is the self-signed order D5002.
		View row = row(0);
		assertEquals("芳城园", text(row, R.id.tv_projname));
		row.findViewById(R.id.btn_dianzihetong).performClick(); // the signed e-contract
		// The e-contract button opens the web screen with a contract address that carries the
		// order's deserve id.
		assertEquals("http://m.rentapp.example/zf/rentcontract.aspx?deserveId=D5002", next(orders, WithdrawWebActivity.class).getStringExtra("wapUrl"));
		row.findViewById(R.id.btn_intent).performClick(); // 付款
		// The web intent was already taken by the call above, so this next() finds the pay
		// screen's intent.
		Activity detail = Robolectric.buildActivity(PaySelfSignedActivity.class, next(orders, PaySelfSignedActivity.class)).setup().get();
		// Polls until the detail has loaded and its submit button exists.
		View submit = Await.value(() -> detail.findViewById(R.id.btn_submit));
		assertEquals("12800.00元", text(detail, R.id.tv_need_pay));
		assertEquals("房东小王", text(detail, R.id.tv_landlord_name));
		submit.performClick();

		// pay() waits for the cashier to show 12800.00 before paying.
		PayResultActivity shown = pay(Robolectric.buildActivity(PayOrderActivity.class, next(detail, PayOrderActivity.class)).setup().get(), "12800.00");
		Await.until(() -> "12800.00".equals(text(shown, R.id.tv_pay_amount))); // filled once the payment is checked
		assertEquals("房东小王", text(shown, R.id.tv_receiver_name));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_finish).getVisibility());
		// The store row records the amount paid on the order.
		assertEquals("12800.00", row("rentorder", "deserveid", "D5002", "paid"));
	}

	@Test
	public void contractOrderPaidInPartAfterLandlordBankData() throws Exception {
		row(1).findViewById(R.id.btn_intent).performClick(); // 付款: the landlord's bank data first
		LandlordInfoActivity info = Robolectric.buildActivity(LandlordInfoActivity.class, next(orders, LandlordInfoActivity.class)).setup().get();
		((EditText) info.findViewById(R.id.land_nameET)).setText("王建业");
		((EditText) info.findViewById(R.id.land_cardNoET)).setText("6222020200112233446");
		// Clicking the bank row fills in the bank found for the card number, so the test waits for
		// that text instead of picking a bank.
		info.findViewById(R.id.land_bankrel).performClick(); // the bank of the card's number
		Await.until(() -> "中国工商银行".equals(text(info, R.id.land_banktext)));
		// The place click is retried on each poll until the dialog it opens holds the province
		// group, since that dialog may not be ready after the first click.
		Await.until(() -> {
			info.findViewById(R.id.land_placeRL).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.rg_province) != null;
		});
		// choose() clicks a radio button by its index among the group's children.
		choose(R.id.rg_province, 0); // 北京
		choose(R.id.rg_city, 0);
		info.findViewById(R.id.land_button).performClick();

		Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, next(info, OrderConfirmActivity.class)).setup().get();
		Await.until(() -> confirm.findViewById(R.id.tv_payee_name) != null);
		assertEquals("王建业", text(confirm, R.id.tv_payee_name));
		assertEquals("16000.00元", text(confirm, R.id.tv_rent_num_total));
		// Split payment: 6000 of the 16000 total is paid now, leaving 16000 - 6000 = 10000.00,
		// which is why the result screen offers the next payment.
		confirm.findViewById(R.id.ll_check_gradation).performClick(); // 分次支付
		((EditText) confirm.findViewById(R.id.et_gradation_payment)).setText("6000");
		confirm.findViewById(R.id.btn_submit).performClick();

		PayResultActivity shown = pay(Robolectric.buildActivity(PayOrderActivity.class, next(confirm, PayOrderActivity.class)).setup().get(), "6000.00");
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_goto_next_pay).getVisibility()); // 10000.00 still due
		Map<String, String> order = row("rentorder", "deserveid", "D5003");
		// The store row keeps the landlord's card, the bank, and the place as province and city
		// joined by a comma.
		assertEquals("6000.00 6222020200112233446 中国工商银行 北京,北京", order.get("paid") + " " + order.get("card") + " " + order.get("bank")
				+ " " + order.get("place"));

		orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get(); // the order's detail: its installment from~to
		row(1);
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// performItemClick counts the list's headers, while row() reads the wrapped adapter, so
		// the header count is added to reach order index 1.
		Shadows.shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		Activity detail = Robolectric.buildActivity(HouseOrderDetailsActivity.class, next(orders, HouseOrderDetailsActivity.class)).setup().get();
		assertEquals("3个月", text(detail, R.id.tv_pay_count));
		// Only the shape of the range is checked: two slash-separated dates joined by a dash, in
		// parentheses.
		assertEquals(true, text(detail, R.id.tv_pay_time).matches("\\(\\d{4}/\\d\\d/\\d\\d-\\d{4}/\\d\\d/\\d\\d\\)"));
	}

	@Test
	public void oldOrderFailedTransferMendedWithNewCard() throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// Index 2 is the old order O5004, whose transfer to the landlord failed.
		View row = row(2);
		assertEquals("待修改", text(row, R.id.tv_state));
		Shadows.shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
		Activity detail = Robolectric.buildActivity(PayDetailActivity.class, next(orders, PayDetailActivity.class)).setup().get();
		assertEquals("O5004", text(detail, R.id.order_id));
		// The error note is shown because the transfer failed.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.info_error).getVisibility());
		assertEquals("21600.00元", text(detail, R.id.rent_money)); // what is left of 28800 after the deposit
		assertEquals("7200.00元", text(detail, R.id.yj_count));

		row.findViewById(R.id.btn_intent).performClick(); // 修改
		Activity change = Robolectric.buildActivity(PayChangeDetailActivity.class, next(orders, PayChangeDetailActivity.class)).setup().get();
		// The change form opens with the card that the failed transfer used already filled in.
		assertEquals("6222020200112233445", text(change, R.id.et_payeecard));
		((EditText) change.findViewById(R.id.et_payeecard)).setText("6217000200112233440");
		change.findViewById(R.id.ll_bank_name).performClick();
		choose(R.id.rg_bank, 10); // 中国建设银行
		change.findViewById(R.id.pay_button).performClick();
		// The form finishes itself once the change is accepted; the store row then carries the new
		// card and bank.
		Await.until(change::isFinishing);
		Map<String, String> order = row("rentorder", "deserveid", "O5004");
		assertEquals("6217000200112233440 中国建设银行 ", order.get("card") + " " + order.get("bank") + " " + order.get("fix"));
	}

	@Test
	public void unpaidOldOrderCancelledFromItsDetail() throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// row(3) is called only to wait for the five loaded orders; the view it returns is not
		// used.
		row(3);
		Shadows.shadowOf(list).performItemClick(list.getHeaderViewsCount() + 3); // O5005
		Activity detail = Robolectric.buildActivity(PayDetailActivity.class, next(orders, PayDetailActivity.class)).setup().get();
		assertEquals("待付款", text(detail, R.id.order_state));
		detail.findViewById(R.id.ll_header_right).performClick(); // 取消
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The detail refreshes its state text after the cancel is confirmed in the dialog.
		Await.until(() -> "已取消".equals(text(detail, R.id.order_state)));
		// The cancel is stored as a cancelled field; only its presence is checked.
		assertNotNull(row("rentorder", "deserveid", "O5005", "cancelled"));
	}

	@Test
	public void failedTransferSentAgainWithNewCard() throws Exception {
		Order order = new Order(); // nothing in the app starts this screen: the order of a failed transfer, by intent
		order.houserentorderid = "O5004";
		// Built from a hand-made intent carrying an order whose only field set is its id.
		Activity again = Robolectric.buildActivity(AgainTransferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AgainTransferActivity.class).putExtra("order", order)).setup().get();
		((EditText) again.findViewById(R.id.landlord_name_et)).setText("王建业");
		((EditText) again.findViewById(R.id.landlord_phone_et)).setText("13700001234");
		((EditText) again.findViewById(R.id.landlord_bankcard_et)).setText("6217000200112233440");
		again.findViewById(R.id.landlord_bankname_btn).performClick();
		// The bank picker is a popup with one list, confirmed with its own ok button.
		pick(R.id.lv_left, 10); // 中国建设银行
		popup().findViewById(R.id.btn_ok).performClick();
		again.findViewById(R.id.landlord_place_btn).performClick();
		// The place picker has provinces in its left list and cities in its right one.
		pick(R.id.lv_left, 4); // 河北
		pick(R.id.lv_right, 1); // 唐山
		popup().findViewById(R.id.btn_ok).performClick();
		// The screen shows the bank and only the city, while the store row below keeps province
		// and city joined.
		Await.until(() -> "中国建设银行 唐山".equals(text(again, R.id.landlord_bankname_tv) + " " + text(again, R.id.landlord_place_tv)));
		again.findViewById(R.id.agagin_transfer_btn).performClick();
		// The screen finishes once the new transfer data is accepted.
		Await.until(again::isFinishing);
		Map<String, String> mended = row("rentorder", "deserveid", "O5004");
		assertEquals("6217000200112233440 中国建设银行 河北,唐山 ", mended.get("card") + " " + mended.get("bank") + " " + mended.get("place") + " "
				+ mended.get("fix"));
	}

	@Test
	public void oldOrderPaidAtCouponCashierThroughTopUp() throws Exception {
		// Logging in as 10001 replaces the user logged in by start(), so the list is built again
		// for that user.
		Session.login(server, "10001");
		orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// This user has a single order, so the wait is for one wrapped row.
		Await.until(() -> list.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		// The header count is the position of the first order.
		Shadows.shadowOf(list).performItemClick(list.getHeaderViewsCount()); // O5007, paid to the platform
		Activity detail = Robolectric.buildActivity(PayDetailActivity.class, next(orders, PayDetailActivity.class)).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_button).getVisibility()); // 付款, shown while the order is unpaid
		detail.findViewById(R.id.pay_button).performClick();
		Activity cashier = Robolectric.buildActivity(PayFangzuOrderActivity.class, next(detail, PayFangzuOrderActivity.class)).setup().get();
		ListView coupons = Await.value(() -> (ListView) cashier.findViewById(R.id.list_coupon));
		Await.until(() -> coupons.getAdapter() != null);
		// The first coupon takes 300 off the 2920.00 total: 2920 - 300 = 2620.00.
		assertEquals("2920.00", text(cashier, R.id.tv_costtotal));
		Shadows.shadowOf(coupons).performItemClick(0); // 300元
		assertEquals("2620.00", text(cashier, R.id.tv_still_needpay));
		cashier.findViewById(R.id.cb_alipay).performClick();
		cashier.findViewById(R.id.btn_pay).performClick();
		// While the payment is open the coupon row reads used 2; after the unpaid return it goes
		// back to 0 and the list gets a new adapter, which the wait below checks for.
		Outside.pay(cashier); // unpaid: the coupon held for it is freed and listed again
		assertEquals("2", row("coupon", "id", "903", "used"));
		// The old adapter is kept so the test can tell when the coupon list has been replaced.
		ListAdapter first = coupons.getAdapter();
		Await.until(() -> coupons.getAdapter() != first && "0".equals(row("coupon", "id", "903", "used")));

		Shadows.shadowOf(coupons).performItemClick(0);
		cashier.findViewById(R.id.btn_pay).performClick();
		PayTask.setPaidForTest(true);
		Outside.pay(cashier); // the top-up of 2620.00, then the order paid from the wallet
		Activity polling = Robolectric.buildActivity(TradeConfirmActivity.class, next(cashier, TradeConfirmActivity.class)).setup().get();
		Activity shown = Robolectric.buildActivity(PayResultActivity.class, next(polling, PayResultActivity.class)).setup().get();
		assertEquals("2620.00", text(shown, R.id.tv_pay_amount));
		// The order counts 2920.00 as paid (300 by coupon plus 2620 in cash), the coupon reads
		// used 1, and the wallet stays at 1250.50 because the 2620.00 top-up is spent on the order
		// straight away.
		assertEquals("2920.00 1 1250.50", row("rentorder", "deserveid", "O5007", "paid") + " " + row("coupon", "id", "903", "used") + " "
				+ row("wallet", "userid", "10001", "balance"));
	}

	@Test
	public void couponPickedAtConfirmationLowersWhatCashierAsks() throws Exception {
		row(4).findViewById(R.id.btn_intent).performClick(); // 付款 of the ordinary order D5006
		Activity confirm = Robolectric.buildActivity(PayFangzuActivity.class, next(orders, PayFangzuActivity.class)).setup().get();
		View submit = Await.value(() -> confirm.findViewById(R.id.btn_submit));
		confirm.findViewById(R.id.ll_envelope).performClick();
		// The coupon screen is started for a result; its intent is used to build that screen and
		// later to hand its result back.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(confirm).getNextStartedActivityForResult();
		Activity coupons = Robolectric.buildActivity(MyCouponsActivity.class, pick.intent).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupons_list);
		Await.until(() -> list.getAdapter().getCount() == 1); // the expired one is not offered
		Shadows.shadowOf(list).performItemClick(0);
		coupons.findViewById(R.id.ll_header_right).performClick(); // 确定
		// Robolectric does not return the picked coupon by itself, so the coupons screen's result
		// code and intent are delivered to the confirm screen by hand.
		Shadows.shadowOf(confirm).receiveResult(pick.intent, Shadows.shadowOf(coupons).getResultCode(), Shadows.shadowOf(coupons).getResultIntent());
		assertEquals("200.00元", text(confirm, R.id.tv_envelope_count));
		submit.performClick();

		pay(Robolectric.buildActivity(PayOrderActivity.class, next(confirm, PayOrderActivity.class)).setup().get(), "3300.00");
		// 200 by coupon plus 3300 in cash: 3500.00 counted as paid.
		assertEquals("3500.00", row("rentorder", "deserveid", "D5006", "paid"));
		assertEquals("1", row("coupon", "id", "901", "used"));
		// The trade row records only the cash part.
		assertEquals("3300.00", row("trade", "ref", "D5006", "cash"));
	}

	@Test
	public void couponsOfMyRentListedWithTheirState() throws Exception {
		Activity mine = Robolectric.buildActivity(CouponsListActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.lv_coupons_list);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the footer gone with the last page
		// The adapter is read directly because no footer is left; index 0 is the valid coupon and
		// index 1 the expired one.
		View valid = list.getAdapter().getView(0, null, list), expired = list.getAdapter().getView(1, null, list);
		assertEquals("租房立减券 200", text(valid, R.id.tv_name) + " " + text(valid, R.id.tv_price));
		assertEquals("看房红包 100", text(expired, R.id.tv_name) + " " + text(expired, R.id.tv_price));
	}

	@Test
	public void newRentOrderMadeByFormAndPaid() throws Exception {
		Activity form = Robolectric.buildActivity(FillOrderActivity.class).setup().get();
		form.findViewById(R.id.tv_projname).performClick();
		// community() finishes the search that the project field started for a result.
		community(form, "芳城园");
		((EditText) form.findViewById(R.id.et_address)).setText("3号楼2单元301");
		((EditText) form.findViewById(R.id.et_rent)).setText("3000"); // 3个月: 9000
		((EditText) form.findViewById(R.id.et_foregift)).setText("3000");
		((EditText) form.findViewById(R.id.et_payee)).setText("王建业");
		((EditText) form.findViewById(R.id.et_phone_number)).setText("13700001234");
		((EditText) form.findViewById(R.id.et_payeecard)).setText("6222020200112233446");
		// The bank and address fields respond to a touch-down event rather than a click.
		touch(form.findViewById(R.id.tv_payee_bank));
		choose(R.id.rg_bank, 10); // 中国建设银行
		// The touch is retried on each poll until a dialog holding the province group is up.
		Await.until(() -> {
			touch(form.findViewById(R.id.tv_payee_address));
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rg_province) != null;
		});
		choose(R.id.rg_province, 0);
		choose(R.id.rg_city, 0);
		form.findViewById(R.id.btn_submit).performClick();

		Activity renter = Robolectric.buildActivity(FillRenterInfoActivity.class, next(form, FillRenterInfoActivity.class)).setup().get();
		((EditText) renter.findViewById(R.id.et_tenant_name)).setText("李明");
		((CheckBox) renter.findViewById(R.id.cb_protocol)).setChecked(true);
		renter.findViewById(R.id.btn_pay).performClick();
		Activity cashier = Robolectric.buildActivity(PayOrderActivity.class, next(renter, PayOrderActivity.class)).setup().get();
		// The 9000 rent plus the 3000 deposit: 12000.00.
		Await.until(() -> "12000.00".equals(text(cashier, R.id.tv_costtotal)));
		cashier.findViewById(R.id.ll_order_info).performClick();
		Activity check = Robolectric.buildActivity(OrderCheckActivity.class, next(cashier, OrderCheckActivity.class)).setup().get();
		// The rental may be shown with or without digit grouping; replacing the ungrouped form
		// lets one expected string match both.
		assertEquals("9,000.00元 (3个月)", text(check, R.id.tv_rental).replace("9000.00", "9,000.00"));
		assertEquals("12000.00元", text(check, R.id.tv_total_accounts));

		pay(cashier, "12000.00");
		orders = Robolectric.buildActivity(PayFangZuListActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// The new order makes six, and it is the last row, at index 5.
		Await.until(() -> list.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 6);
		View made = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(5, null, list);
		assertEquals("芳城园-3号楼2单元301 已付款", text(made, R.id.tv_projname) + " " + text(made, R.id.tv_state));
	}

	@Test
	public void commissionOrderMadeByFormAndPaid() throws Exception {
		// The right header button of the tab screen adds an order on the commission tab.
		ZfPayChangeActivity tabs = Robolectric.buildActivity(ZfPayChangeActivity.class).setup().get();
		tabs.findViewById(R.id.tv_right).performClick(); // 新增 of the 付佣金 tab
		Activity form = Robolectric.buildActivity(ZfCommissionInfoSubmitActivity.class, next(tabs, ZfCommissionInfoSubmitActivity.class)).setup().get();
		form.findViewById(R.id.et_xiaoqu_name).performClick();
		community(form, "芳城园");
		((EditText) form.findViewById(R.id.et_building_num)).setText("3");
		((EditText) form.findViewById(R.id.et_unit_num)).setText("2");
		((EditText) form.findViewById(R.id.et_house_num)).setText("301");
		((EditText) form.findViewById(R.id.et_pay_num)).setText("1500");
		((EditText) form.findViewById(R.id.et_renter_name)).setText("李明");
		((EditText) form.findViewById(R.id.et_renter_phone)).setText("13700000005");
		form.findViewById(R.id.rl_choose_payer).performClick();
		// The payer is chosen from an alert dialog's item list.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 租客
		form.findViewById(R.id.btn_submit).performClick();

		Activity cashier = Robolectric.buildActivity(PayCommissionActivity.class, next(form, PayCommissionActivity.class)).setup().get();
		Await.until(() -> "1500.00".equals(text(cashier, R.id.tv_costtotal)));
		cashier.findViewById(R.id.rl_alipay).performClick();
		cashier.findViewById(R.id.btn_pay).performClick();
		PayTask.setPaidForTest(true);
		Outside.pay(cashier);
		// Only waits for the result screen to be started.
		next(cashier, PayCommissionResultActivity.class);
		Map<String, String> made = row("commission", "userid", "10005");
		// paystatus reads 1 after payment, and the building, unit and house numbers from the three
		// fields are stored separately.
		assertEquals("1 1500.00 3 2 301 李明", made.get("paystatus") + " " + made.get("commission") + " " + made.get("buildingnumber") + " "
				+ made.get("unitnumber") + " " + made.get("housenumber") + " " + made.get("rentername"));
	}

	/** Picks the community of that name on the search screen the form started for a result, and hands the choice back. */
	private static void community(Activity form, String name) throws Exception {
		// The form started the search for a result, so its intent is taken from the form's
		// recorded started activities.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
		AboutCommunityActivity about = Robolectric.buildActivity(AboutCommunityActivity.class, pick.intent).setup().get();
		((EditText) about.findViewById(R.id.editcommunity)).setText(name);
		ListView found = (ListView) about.findViewById(R.id.lv_resultsec);
		// Results load after the text is set; this polls until at least one appears.
		Await.until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		Shadows.shadowOf(found).performItemClick(0);
		// Hands the search screen's result to the form, because Robolectric does not deliver it.
		Shadows.shadowOf(form).receiveResult(pick.intent, Shadows.shadowOf(about).getResultCode(), Shadows.shadowOf(about).getResultIntent());
	}

	private static void touch(View v) {
		// A single ACTION_DOWN at 0,0 with zero times and no ACTION_UP after it, so only
		// touch-down handling runs.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** At the cashier: the amount, Alipay, paid; then the result after the check of the payment. */
	private PayResultActivity pay(Activity cashier, String amount) throws Exception {
		// Waits until the cashier shows the expected amount, so paying starts only on the right
		// total.
		Await.until(() -> amount.equals(text(cashier, R.id.tv_costtotal)));
		cashier.findViewById(R.id.rl_alipay).performClick();
		cashier.findViewById(R.id.btn_pay).performClick();
		// Set after the pay click and before Outside.pay, so the outside return reports the
		// payment as made.
		PayTask.setPaidForTest(true);
		Outside.pay(cashier);
		// The trade check screen sits between the cashier and the result; each is built from the
		// intent the screen before it recorded.
		Activity polling = Robolectric.buildActivity(TradeConfirmActivity.class, next(cashier, TradeConfirmActivity.class)).setup().get();
		PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, next(polling, PayResultActivity.class)).setup().get();
		// Fails unless the success block is visible.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_pay_success).getVisibility());
		return shown;
	}

	/** The order list's row (the orders of user 10005: D5002 self-signed, D5003 contract, O5004 and O5005 old, D5006 ordinary). */
	private View row(int i) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.lv_fangzu);
		// Polls until the wrapped adapter holds exactly the five orders of user 10005; with any
		// other count it keeps waiting.
		HeaderViewListAdapter rows = Await.value(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5 ? (HeaderViewListAdapter) list.getAdapter() : null);
		// Inflated fresh from the wrapped adapter, so the index skips the headers.
		return rows.getWrappedAdapter().getView(i, null, list);
	}

	/** Picks the row of the list in the popup shown last. */
	private static void pick(int list, int index) {
		Shadows.shadowOf((ListView) popup().findViewById(list)).performItemClick(index);
	}

	private static View popup() {
		// Content of the PopupWindow the application showed last.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the radio button of the group in the dialog shown last. */
	private static void choose(int group, int index) {
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(group)).getChildAt(index).performClick();
	}

	/** The screen of the class, started last (the app's one list of started screens holds those started before it too, for a result as well). */
	private static Intent next(Activity from, Class<?> screen) throws Exception {
		// Each poll drains the recorded started intents, discarding those of other classes, until
		// one matches; an empty queue gives null, so Await tries again.
		return Await.value(() -> {
			Intent i;
			// Discarded intents are lost to later calls; in the self-signed test, for example, the
			// web intent is taken by its own call before the pay screen's intent is looked for.
			while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null && !screen.getName().equals(i.getComponent().getClassName())) {
			}
			return i;
		});
	}

	private Map<String, String> row(String table, String col, String value) {
		synchronized (server.store()) {
			// Copies the row while holding the store's lock, so later reads see a fixed snapshot;
			// Map.copyOf throws on a missing row or a null value, so a missing row fails the test
			// here.
			return Map.copyOf(server.store().find(table, col, value));
		}
	}

	private String row(String table, String col, String value, String field) {
		// Goes through the copy, so a missing row throws here instead of returning null.
		return row(table, col, value).get(field);
	}

	private static String text(Activity a, int id) {
		// Searches the whole window from the decor view down.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		// A missing view fails with a NullPointerException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
