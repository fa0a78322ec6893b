/*
 * Robolectric tests of a landlord's rental contracts, run as logged-in accounts against a
 * TestServer whose store holds flats, contracts, uploads and identities. Each screen is built from
 * the intent its predecessor started, read through next(), so the steps run in the app's order:
 * flat choice, terms, parties, appendix, preview, signature and then 我的合同. chooseHouse records the
 * chosen flat in the flat field, and later assertions compare it with the form, the contract
 * record and the list row. Dialog steps act on ShadowDialog.getLatestDialog, so each click must
 * follow the dialog it targets before another one opens.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.ContractDetailActivity;
import com.solvivo.zf.activity.ContractPreviewActivity;
import com.solvivo.zf.activity.FDMyIndexActivity;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.MyContractActivity;
import com.solvivo.zf.activity.OtherStipulation;
import com.solvivo.zf.activity.PersonnelInformation;
import com.solvivo.zf.activity.PreContractHouseChoose;
import com.solvivo.zf.activity.RealNameIdentifyActivity;
import com.solvivo.zf.activity.SignatureActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rental contracts of a landlord: drawn up for one of his flats (with a fee in its appendix), signed by both parties and
 * listed in 我的合同; a draft saved, reopened and deleted; the real-name check before a contract.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ContractTest {
	/**
	 * The server answers the app's calls; its store is read under its own lock wherever records
	 * are checked.
	 */
	@Rule
	public TestServer server = new TestServer();
	/** The flat the contract is drawn up for. */
	private Map<String, String> flat;

	@Before
	public void start() {
		// Each test then logs in as the account it needs: 10001 is verified, 10002 is not.
		Session.start();
	}

	@Test
	public void contractDrawnUpAndSignedIsListedAsSigned() throws Exception {
		Session.login(server, "10001");
		Activity home = Robolectric.buildActivity(FDMyIndexActivity.class).setup().get();
		home.findViewById(R.id.sign_contract_11cities).performClick();
		// The entry first shows a notice; its next button starts the flat choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
		Activity form = chooseHouse(Shadows.shadowOf(home).getNextStartedActivity(), "10001");
		// The site is shown as project, building 0, the flat's unit and room 0.
		assertEquals(flat.get("projname") + "0号楼" + flat.get("unitnumber") + "单元0室", text(form, R.id.tv_house_site));
		String startDate = fillTerms(form);
		form.findViewById(R.id.tv_next_tip).performClick();

		Activity people = Robolectric.buildActivity(PersonnelInformation.class, next(form)).setup().get();
		// The loading dialog is taken right after the screen is built, while the verified identity
		// is still being fetched.
		Dialog loading = ShadowDialog.getLatestDialog();
		Await.until(() -> !loading.isShowing()); // the account's verified identity
		people.findViewById(R.id.ll_leaser_cannot_be_corrected).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_contract1).performClick(); // the account is the lessor
		// The lessor's id number is filled from the account's verified identity.
		assertEquals("证件号码：110105197203150039", text(people, R.id.tv_numberOfCertification));
		type(people, R.id.et_number_of_ownership, "京房权证海字第123456号");
		type(people, R.id.et_name_of_owner, "张建国");
		type(people, R.id.et_name_of_leasee, "李明");
		type(people, R.id.et_phonenumber_of_leasee, "13900000005");
		type(people, R.id.et_number_of_certification_of_leasee, "110108199504083018");
		people.findViewById(R.id.tv_next_step).performClick();

		// The next screen starts only after the parties step has finished its work, so its intent
		// is polled for.
		Activity appendix = Robolectric.buildActivity(OtherStipulation.class, Await.value(() -> next(people))).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick(); // 添加附录: a fee of its own, from today
		appendix.findViewById(R.id.ib_add_fee).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_newadd).performClick();
		Dialog fee = ShadowDialog.getLatestDialog();
		((EditText) fee.findViewById(R.id.et_name_of_fee)).setText("物业费");
		// The fee's start date is read as the dialog shows it, in 年/月/日 form.
		String from = ((TextView) fee.findViewById(R.id.tv_time)).getText().toString();
		fee.findViewById(R.id.btn_confirm2).performClick();
		appendix.findViewById(R.id.btn_pre_complete).performClick();
		Activity preview = Robolectric.buildActivity(ContractPreviewActivity.class, Await.value(() -> next(appendix))).setup().get();
		Map<String, String> c = contracts().get(0);
		// The appendix is stored as name*date*, with 年, 月 and 日 each replaced by "-", so X年Y月Z日
		// becomes X-Y-Z-.
		assertEquals("物业费*" + from.replace("年", "-").replace("月", "-").replace("日", "-") + "*", c.get("OtherCostItems"));
		// State "0" is the saved, unsigned contract; after both signatures it becomes "5", and
		// after deletion "2".
		assertEquals("0", c.get("state"));
		// The preview loads the contract page for the stored trade id.
		assertEquals("http://m.rentapp.example/zf/contract.aspx?tradeId=" + c.get("tradeid"),
				Shadows.shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());
		preview.findViewById(R.id.tv_complete).performClick();
		// The same signing intent builds both signature screens below.
		Intent toSign = next(preview);

		// 取消, then 保存并退出 with one side signed: the contract is saved before the main tab opens
		Activity saving = Robolectric.buildActivity(SignatureActivity.class, toSign).setup().get();
		sign(saving, R.id.iv_leaser_sign);
		synchronized (server.store()) {
			// Removing savetime proves that the save on 保存并退出 sets it again.
			c.remove("savetime");
		}
		saving.findViewById(R.id.tv_cancel_inlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dismiss).performClick();
		assertEquals(MainTabActivity.class.getName(), Await.value(() -> next(saving)).getComponent().getClassName());
		assertNotNull(contracts().get(0).get("savetime"));
		assertEquals("合同已被保存到“我的合同”中，可随时完成签约", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));

		Activity signing = Robolectric.buildActivity(SignatureActivity.class, toSign).setup().get();
		sign(signing, R.id.iv_leaser_sign);
		// Both parties sign this time before confirming.
		sign(signing, R.id.iv_leasee_sign);
		signing.findViewById(R.id.btn_sure).performClick();
		// Polls until the latest dialog shows its success view.
		Dialog done = Await.value(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View ok = d.findViewById(R.id.ll_sign_succeed);
			return ok != null && ok.getVisibility() == View.VISIBLE ? d : null;
		});
		c = contracts().get(0);
		assertEquals("5", c.get("state"));
		assertEquals(flat.get("houseid"), c.get("HouseRentId"));
		assertEquals("10005", c.get("PurposeID")); // the tenant's account
		for (String s : new String[] { "SignatureOwner", "SignatureCustomer" })
			synchronized (server.store()) {
				// Each signature URL, without the image host, must be the path of an upload the
				// server recorded.
				assertNotNull(server.store().find("upload", "path", c.get(s).replace("http://img.rentapp.example", "")));
			}
		done.findViewById(R.id.tv_dismiss).performClick();
		assertEquals(MainTabActivity.class.getName(), next(signing).getComponent().getClassName());

		home.findViewById(R.id.ll_mycomtract).performClick();
		// 我的合同 is opened from the same home screen as at the start.
		Activity mine = Robolectric.buildActivity(MyContractActivity.class, next(home)).setup().get();
		View row = firstRow(mine);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_is_commit).getVisibility());
		assertEquals(flat.get("projname"), text(row, R.id.tv_projname));
		assertEquals("李明", text(row, R.id.tv_name));
		assertEquals(flat.get("price") + "元", text(row, R.id.tv_yuezujin));
		// The term runs from the start date for 12 months less a day, so a start on the 1st ends
		// on the last day of the month before, a year later.
		assertEquals(startDate + "至" + LocalDate.parse(startDate).plusMonths(12).minusDays(1), text(row, R.id.tv_zuqi));
		row.findViewById(R.id.btn_dianzihetong).performClick(); // the signed contract's page
		// The signed contract's button opens the same page the preview loaded.
		assertEquals(preview.getIntent().getStringExtra("WapUrl"), next(mine).getStringExtra("wapUrl"));
	}

	@Test
	public void draftIsSavedReopenedAndDeleted() throws Exception {
		Session.login(server, "10001");
		// The flat choice is opened directly instead of from the home screen.
		Activity form = chooseHouse(new Intent(RuntimeEnvironment.getApplication(), PreContractHouseChoose.class), "10001");
		fillTerms(form);
		form.findViewById(R.id.tv_cancel_inlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dismiss).performClick(); // 保存并退出
		assertEquals(MainTabActivity.class.getName(), Await.value(() -> next(form)).getComponent().getClassName());
		assertEquals("合同已被保存到“我的合同”中，可随时完成签约", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
		// The saved draft is the contract in state "0".
		assertEquals("0", contracts().get(0).get("state"));

		Activity mine = Robolectric.buildActivity(MyContractActivity.class).setup().get();
		View row = firstRow(mine);
		// Unsigned rows show their rl_no_commit part.
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_no_commit).getVisibility());
		assertEquals("月租金 " + flat.get("price") + "元", text(row, R.id.tv_no_yuezujin));
		row.findViewById(R.id.tv_no_change).performClick();
		Activity reopened = Robolectric.buildActivity(ContractDetailActivity.class, next(mine)).setup().get();
		// The reopened form fills from the server; the pay type shows once loading is done.
		Await.until(() -> text(reopened, R.id.tv_pay_type).length() > 0);
		assertEquals(flat.get("price"), text(reopened, R.id.et_rent_money));
		assertEquals("12个月", text(reopened, R.id.tv_rent_time));
		assertEquals("押1付1", text(reopened, R.id.tv_pay_type));

		// The row inflated earlier still carries the delete listener; the confirm dialog follows.
		row.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		// The row leaves the list, while the store keeps the contract with state "2".
		Await.until(() -> rows(mine).getCount() == 0);
		assertEquals("2", contracts().get(0).get("state"));
	}

	@Test
	public void unverifiedLandlordIdentifiesBeforeChoosingAFlat() throws Exception {
		Session.login(server, "10002");
		Activity choose = Robolectric.buildActivity(PreContractHouseChoose.class).setup().get();
		// The real-name prompt appears after an asynchronous check, so it is polled for.
		View identifyNow = Await.value(() -> ShadowDialog.getLatestDialog() == null ? null
				: ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
		identifyNow.performClick(); // 立即认证
		ShadowLooper.idleMainLooper();
		// The flat choice finishes at once and starts the identification screen.
		assertTrue(choose.isFinishing());
		Activity identify = Robolectric.buildActivity(RealNameIdentifyActivity.class, next(choose)).setup().get();
		type(identify, R.id.et_realname, "王芳");
		type(identify, R.id.et_idnumber, "110108199504083018");
		identify.findViewById(R.id.btn_identify).performClick();
		// After identifying, the app starts the flat choice again, which chooseHouse checks by
		// class name.
		Intent again = Await.value(() -> next(identify));
		synchronized (server.store()) {
			assertEquals("王芳", server.store().find("identity", "userid", "10002").get("realname"));
		}
		chooseHouse(again, "10002");
	}

	/** Opens the flat choice, checks it lists the landlord's listed flats in the city and goes on with the second. */
	private Activity chooseHouse(Intent open, String owner) throws Exception {
		List<Map<String, String>> flats = new ArrayList<>();
		// Expected flats: the owner's in 北京 with state "1"; at least two are needed, since the
		// second is picked.
		synchronized (server.store()) {
			for (Map<String, String> f : server.store().all("flat", "owner", owner))
				if ("北京".equals(f.get("city")) && "1".equals(f.get("state")))
					flats.add(f);
		}
		flat = flats.get(1);
		assertEquals(PreContractHouseChoose.class.getName(), open.getComponent().getClassName());
		Activity choose = Robolectric.buildActivity(PreContractHouseChoose.class, open).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.lv_contract_house);
		// The adapter is only set once the flats have been loaded.
		Await.until(() -> list.getAdapter() != null);
		assertEquals(flats.size(), list.getAdapter().getCount());
		// The click goes to the second row's layout, the flat stored in the flat field.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_all_layout).performClick();
		// The selection may post work to the main looper before the direct button acts on it.
		ShadowLooper.idleMainLooper();
		choose.findViewById(R.id.btn_direct).performClick();
		return Robolectric.buildActivity(ContractDetailActivity.class, next(choose)).setup().get();
	}

	/** Fills the core terms through their pickers: residential, two occupants, 12 months, 押1付1, from today. */
	private static String fillTerms(Activity form) {
		// Each picker is confirmed with its default choice, which gives the terms named above.
		form.findViewById(R.id.tv_rent_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		type(form, R.id.tv_live_count, "2");
		form.findViewById(R.id.tv_rent_time).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		form.findViewById(R.id.tv_pay_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		form.findViewById(R.id.tv_rent_calendar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
		// The start date is returned as shown, in a form LocalDate.parse accepts, as the first
		// test relies on.
		return text(form, R.id.tv_rent_calendar);
	}

	/** Opens the signature pad of one party (once the template has come), draws a stroke and confirms. */
	private static void sign(Activity signing, int party) throws InterruptedException {
		// The party's field is clicked again on each poll until a dialog with the pad appears,
		// which needs the template.
		View pad = Await.value(() -> {
			signing.findViewById(party).performClick();
			return pad(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		});
		// A press and a move draw one stroke, so the pad is not empty when confirmed.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View pad(View v) {
		// Any nested class named Pad matches, found depth first through the dialog's views.
		if (v.getClass().getName().endsWith("$Pad"))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = pad(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** The one contract row of 我的合同, once loaded. */
	private static View firstRow(Activity mine) throws InterruptedException {
		// rows() unwraps the header adapter, so header and footer rows are not counted.
		Await.until(() -> rows(mine).getCount() == 1);
		return rows(mine).getView(0, null, (ListView) mine.findViewById(R.id.list_content));
	}

	private static ListAdapter rows(Activity mine) {
		return ((HeaderViewListAdapter) ((ListView) mine.findViewById(R.id.list_content)).getAdapter()).getWrappedAdapter();
	}

	private List<Map<String, String>> contracts() {
		synchronized (server.store()) {
			// The contracts of account 10001, in store order.
			return server.store().all("contract", "userid", "10001");
		}
	}

	private static Intent next(Activity a) {
		// Each call takes the next started intent off Robolectric's queue, so two calls return
		// different intents.
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
