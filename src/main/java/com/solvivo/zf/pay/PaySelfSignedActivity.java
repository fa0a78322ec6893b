/*
 * Shows the detail of one self-signed rental order and starts its payment. onCreate reads an
 * FZOrder from the intent and runs GetOrderIntoTask, which fetches a DirectDeserveInfoDto; only on
 * success are the base views bound, the instalment panel inflated and the data filled in, in that
 * order. For unpaid orders, the pay button can check an optional partial amount and then runs
 * ConfirmRentPayForZfb. That task copies the server reply into the same order object and hands it
 * to PayOrderActivity. The DTO, the order and the spacer's layout params are shared state read by
 * the click handler and both tasks.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.DirectDeserveInfoDto;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PaySeveralTimes;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.HashMap;

public class PaySelfSignedActivity extends BaseActivity {

	private TextView tv_pay_status, tv_trade_id, tv_contact_code, tv_create_time, tv_pay_time, tv_order_address,
			tv_expiration_date, tv_start_time, tv_payment, tv_ya_money, tv_pay_count, tv_lease_payment,
			tv_landlord_name, tv_landlord_phone;
	private TextView tv_rental_total_name, tv_need_pay, tv_not_payment, tv_gradation_money_name, tv_gradation_money,
			tv_gradation_coupon;
	private LinearLayout ll_ya_money, ll_pay_self_signed, ll_not_payment;
	/**
	 * Order passed in by the caller; its tradeid and tradedeserveid drive the fetch, and after a
	 * successful pay request its fields are overwritten before it is forwarded.
	 */
	private FZOrder order;
	private View gradation_payment, bg_view;
	private LayoutInflater flater;
	private LinearLayout ll_check_gradation, ll_description, ll_pay_several_time_part;
	private CheckBox cb_gradation;
	private RelativeLayout rl_gradation_coupon;
	private EditText et_gradation_payment;
	private Button btn_pay;
	/**
	 * Null until GetOrderIntoTask succeeds; initDatas, the click handler and the pay task all read
	 * it, and none of them run before that point.
	 */
	private DirectDeserveInfoDto directDeserveInfoDto;
	/**
	 * Layout params of bg_view; a height is written here and reapplied with setLayoutParams, so
	 * the spacer grows or shrinks with the panel state.
	 */
	LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.pay_self_signed, 3);
		setHeaderBar("", "订单详情", "", false, false);
		// Precondition: the caller must put a serializable FZOrder under the key "order", because
		// both network tasks read it.
		order = (FZOrder) getIntent().getSerializableExtra("order");
		flater = LayoutInflater.from(this);
		// Views are not bound here; binding waits for the fetch result in onPostExecute.
		getOrderInfo();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-" + "我的订单-自主签约订单详情页");
	}

	private void initViews() {
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		tv_trade_id = (TextView) findViewById(R.id.tv_trade_id);
		tv_contact_code = (TextView) findViewById(R.id.tv_contact_code);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_order_address = (TextView) findViewById(R.id.tv_order_address);
		tv_expiration_date = (TextView) findViewById(R.id.tv_expiration_date);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_ya_money = (TextView) findViewById(R.id.tv_ya_money);
		tv_pay_count = (TextView) findViewById(R.id.tv_pay_count);
		tv_lease_payment = (TextView) findViewById(R.id.tv_lease_payment);
		tv_landlord_name = (TextView) findViewById(R.id.tv_landlord_name);
		tv_landlord_phone = (TextView) findViewById(R.id.tv_landlord_phone);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		ll_ya_money = (LinearLayout) findViewById(R.id.ll_ya_money);
		ll_pay_self_signed = (LinearLayout) findViewById(R.id.ll_pay_self_signed);
		bg_view = findViewById(R.id.bg_view);
		// The params object is kept so later code can change its height, which is in raw pixels,
		// without fetching it again.
		params = (LinearLayout.LayoutParams) bg_view.getLayoutParams();
	}

	/**
	 * Inflates the instalment panel with no parent and appends it to ll_pay_self_signed. The
	 * lookups that go through the activity's findViewById instead of the panel search the whole
	 * window, so they only find views inside the panel because addView runs first.
	 */
	public void addGradationPayment() {
		gradation_payment = flater.inflate(R.layout.activity_gradation_payment, null);
		ll_pay_self_signed.addView(gradation_payment);
		tv_rental_total_name = (TextView) findViewById(R.id.tv_rental_total_name);
		tv_not_payment = (TextView) findViewById(R.id.tv_not_payment);
		tv_gradation_money_name = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money_name);
		tv_gradation_money = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money);
		tv_gradation_coupon = (TextView) gradation_payment.findViewById(R.id.tv_gradation_coupon);
		ll_not_payment = (LinearLayout) findViewById(R.id.ll_not_payment);
		ll_check_gradation = (LinearLayout) gradation_payment.findViewById(R.id.ll_check_gradation);
		ll_description = (LinearLayout) gradation_payment.findViewById(R.id.ll_description);
		cb_gradation = (CheckBox) gradation_payment.findViewById(R.id.cb_gradation);
		ll_pay_several_time_part = (LinearLayout) gradation_payment.findViewById(R.id.ll_pay_several_time_part);
		rl_gradation_coupon = (RelativeLayout) gradation_payment.findViewById(R.id.rl_gradation_coupon);
		et_gradation_payment = (EditText) gradation_payment.findViewById(R.id.et_gradation_payment);
		btn_pay = (Button) gradation_payment.findViewById(R.id.btn_submit);
	}

	private void getOrderInfo() {
		// Also called from the retry handler, so each failed load can start a new task.
		new GetOrderIntoTask().execute();
	}

	/**
	 * Preconditions: directDeserveInfoDto is set and initViews and addGradationPayment have both
	 * run, since every view field used here comes from them.
	 */
	private void initDatas() {
		if ("0".equals(order.paystatus)) {// 0:未支付,1:已支付
			// Only unpaid orders register with mApp and get listeners, so on a paid order the pay,
			// toggle and description rows do nothing.
			mApp.addActivity(this);
			tv_pay_status.setText("待付款");
			tv_pay_time.setText("暂无");
			rl_gradation_coupon.setVisibility(View.GONE);
			registerListeners();
		} else {
			tv_pay_status.setText("已付款");
			// Keeps the first 19 characters; a shorter ActPayTime makes substring throw.
			tv_pay_time.setText(directDeserveInfoDto.ActPayTime.substring(0, 19));
		}
		if (StringUtils.isNullOrEmpty(directDeserveInfoDto.DeserveOrderNo)) {
			tv_trade_id.setText("待完善");
		} else {
			tv_trade_id.setText(directDeserveInfoDto.DeserveOrderNo);
		}
		if (StringUtils.isNullOrEmpty(directDeserveInfoDto.TradeRentContractID)) {
			tv_contact_code.setText("待完善");
		} else {
			tv_contact_code.setText(directDeserveInfoDto.TradeRentContractID);
		}
		tv_create_time.setText(directDeserveInfoDto.InsertTime);
		tv_order_address.setText(directDeserveInfoDto.HousePropertyAddress);
		// Keeps the first 10 characters and turns hyphens into slashes, so a yyyy-MM-dd prefix
		// shows as yyyy/MM/dd.
		String startTime = directDeserveInfoDto.StartDate.substring(0, 10).replaceAll("\\-", "/");
		tv_expiration_date.setText(directDeserveInfoDto.LeaseTerm + "个月 ");
		tv_start_time.setText(" (" + startTime + " 开始)");
		// new BigDecimal throws if Payment is null or not a number, so the server must send a
		// numeric monthly rent.
		tv_payment.setText(Utils.switchDecimalToStr(new BigDecimal(directDeserveInfoDto.Payment)) + "元/月");
		// With no deposit the whole deposit row is hidden rather than showing an empty amount.
		if (!StringUtils.isNullOrEmpty(directDeserveInfoDto.YaMoney)) {
			tv_ya_money.setText(Utils.switchDecimalToStr(new BigDecimal(directDeserveInfoDto.YaMoney)) + "元");
		} else {
			ll_ya_money.setVisibility(View.GONE);
		}
		String startTime1 = directDeserveInfoDto.ThisLeaseTermBegin.substring(0, 10).replaceAll("\\-", "/");
		String endTime1 = directDeserveInfoDto.ThisLeaseTermEnd.substring(0, 10).replaceAll("\\-", "/");
		tv_pay_count.setText(directDeserveInfoDto.PayCount + "个月 ");
		tv_lease_payment.setText("(" + startTime1 + "-" + endTime1 + ")");
		tv_landlord_name.setText(directDeserveInfoDto.OwnerName);
		tv_landlord_phone.setText(directDeserveInfoDto.OwnerPhone);
		// On a first payment the extra row shows AllPayment as the total and ActPayment as the
		// amount still due, and the spacer is 48 pixels; otherwise only ActPayment is shown and
		// the spacer is 32. The click handler restores the same pair when the panel collapses.
		if ("1".equals(directDeserveInfoDto.IsFirstPay)) {
			ll_not_payment.setVisibility(View.VISIBLE);
			params.height = 48;
			bg_view.setLayoutParams(params);
			tv_rental_total_name.setTextColor(getResources().getColor(R.color.black));
			tv_need_pay.setTextColor(getResources().getColor(R.color.black));
			tv_need_pay.setText(directDeserveInfoDto.AllPayment + "元");
			tv_not_payment.setText(directDeserveInfoDto.ActPayment + "元");
		} else {
			ll_not_payment.setVisibility(View.GONE);
			params.height = 32;
			bg_view.setLayoutParams(params);
			tv_need_pay.setText(directDeserveInfoDto.ActPayment + "元");
		}

		// The instalment panel always offers ActPayment as the full amount that may be split.
		tv_gradation_money.setText(directDeserveInfoDto.ActPayment + "元");

	}

	private void registerListeners() {
		btn_pay.setOnClickListener(click);
		ll_check_gradation.setOnClickListener(click);
		ll_description.setOnClickListener(click);
		// 输入框监听
		et_gradation_payment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						// s is reassigned after each setText so the checks below see the corrected
						// text.
						s = s.subSequence(0, s.toString().indexOf(".") + 2 + 1);
						et_gradation_payment.setText(s);
						et_gradation_payment.setSelection(s.length());
					}
				}

				if (s.toString().startsWith(".")) {

					s = "0" + s;

					et_gradation_payment.setText(s);
					et_gradation_payment.setSelection(s.length());
				}

				if (s.toString().startsWith("0") && s.length() > 1) {
					// A zero may only be followed by a dot, so a digit typed after a lone leading
					// zero is dropped.
					if (!s.subSequence(1, 2).toString().equals(".")) {
						s = s.subSequence(0, 1);
						et_gradation_payment.setText(s);
						et_gradation_payment.setSelection(s.length());
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * One listener is shared by the toggle row, the description row and the pay button, and it
	 * branches on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_check_gradation:
				// 选择分期付款
				if (cb_gradation.isChecked()) {
					cb_gradation.setChecked(false);
					et_gradation_payment.setText("");
					ll_pay_several_time_part.setVisibility(View.GONE);
					if ("1".equals(directDeserveInfoDto.IsFirstPay)) {
						params.height = 48;
						bg_view.setLayoutParams(params);
					} else {
						params.height = 32;
						bg_view.setLayoutParams(params);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PaySelfSignedActivity.this.getWindow().peekDecorView().getWindowToken(),
							0);

				} else {
					// Expanding shrinks the spacer to 16 or 0 pixels, which makes room for the
					// input part that becomes visible.
					cb_gradation.setChecked(true);
					ll_pay_several_time_part.setVisibility(View.VISIBLE);
					if ("1".equals(directDeserveInfoDto.IsFirstPay)) {
						params.height = 16;
						bg_view.setLayoutParams(params);
					} else {
						params.height = 0;
						bg_view.setLayoutParams(params);
					}

				}
				break;
			case R.id.ll_description:
				// 分期付款说明
				showDescriptionDialog();
				break;
			case R.id.btn_submit:
				// 立即支付
				if (cb_gradation.isChecked()) {
					if (StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
						toast("请填写本次支付金额");
						return;
					}
					if (Double.parseDouble(et_gradation_payment.getText().toString()) <= 0) {
						toast("支付金额需大于0");
						return;
					}
					double d_gradation_payment = Double.parseDouble(et_gradation_payment.getText().toString());
					double d_need_pay = Double.parseDouble(directDeserveInfoDto.ActPayment);
					if (d_gradation_payment > d_need_pay) {
						toast("本次支付金额不应大于应付款金额");
						return;
					}

				}
				// The task reads the checkbox and the input text again when it builds its request.
				new ConfirmRentPayForZfb().execute();
				break;
			}
		}

	};

	public void showDescriptionDialog() {
		Dialog dialog;
		PaySeveralTimes.Builder dBuilder = new PaySeveralTimes.Builder(mContext);
		// The dialog is built to the full screen width in pixels, and its background is made
		// transparent after show.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialog = dBuilder.createDia(width);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 网络加载出错时重新加载
	 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getOrderInfo();
	}

	/**
	 * Fetches the payment detail. Any exception in the request or parsing yields null, which shows
	 * the error state whose retry calls getOrderInfo again.
	 */
	class GetOrderIntoTask extends AsyncTask<Void, Void, DirectDeserveInfoDto> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected DirectDeserveInfoDto doInBackground(Void... params) {
			DirectDeserveInfoDto detail = null;
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetDeserveInfo");
				map.put("userId", LoginManager.getPassportID());
				map.put("tradeId", order.tradeid);
				map.put("tradeDeserveID", order.tradedeserveid);
				map.put("city", UtilsVar.CITY);
				// The verify code is derived from the same passport ID and city that are sent
				// alongside it.
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				detail = HttpApi.getBeanByPullXml(url, map, DirectDeserveInfoDto.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(DirectDeserveInfoDto result) {
			if (result != null) {
				onPostExecuteProgress();
				// Only result "1" binds the screen. Otherwise the progress ends and a toast shows
				// the server message, or a generic failure text when it is empty.
				if ("1".equals(result.result)) {
					directDeserveInfoDto = result;
					initViews();
					addGradationPayment();
					initDatas();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("信息获取失败，请稍后重试！");
					}
				}
			} else {
				onExecuteProgressError();
			}
		}

	}

	/* 生成支付宝订单接口 */
	class ConfirmRentPayForZfb extends AsyncTask<Void, Void, IntentResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "支付订单生成中...");
			dialog.show();
		}

		@Override
		protected IntentResult doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "ConfirmRentPayDirect");
				// Sends the typed amount only when instalments are checked and text is present; in
				// every other case the full ActPayment is sent.
				if (cb_gradation.isChecked()
						&& !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
					map.put("Payment", et_gradation_payment.getText().toString());
				} else {
					map.put("Payment", directDeserveInfoDto.ActPayment);
				}
				map.put("ContractCode", directDeserveInfoDto.TradeRentContractID);
				map.put("customerName", directDeserveInfoDto.CustomerName);
				map.put("customerMobile", directDeserveInfoDto.CustomerPhone);
				map.put("PayNo", directDeserveInfoDto.PayNo);
				map.put("TradeID", directDeserveInfoDto.TradeId);
				map.put("DeserveId", directDeserveInfoDto.TradeDeserveID);
				map.put("userId", LoginManager.getPassportID());
				map.put("city", UtilsVar.CITY);
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("orgin", "0");// 标记请求来源
				// Any exception falls through to return null, which onPostExecute reports as a
				// network failure.
				return HttpApi.getBeanByPullXml(map, IntentResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(IntentResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (("1").equals(result.result)) {
					// Merges both sources into the order: identifiers, trade type, callback data
					// and the charged amount come from the server reply, while the payee, the
					// address and the deposit come from the fetched detail.
					order.month_of_fee = directDeserveInfoDto.PayCount;
					order.payee = directDeserveInfoDto.OwnerName;
					order.payee_mobile_number = directDeserveInfoDto.OwnerPhone;
					order.house_address = directDeserveInfoDto.HousePropertyAddress;
					// cost_total takes the Payment that the server returns, while rental_total
					// below is derived only from ActPayment and the deposit.
					order.cost_total =  result.Payment;
					order.foregift = directDeserveInfoDto.YaMoney;
					order.type=result.TradeType;
					order.bizid=result.BizCode;
					order.house_rent_order_id=result.OutTradeNo;
					order.notifyurlnew=result.CallbackUrl;
					order.contract_num = result.ExtraParam;
					order.service_charge = "0";
					order.ordertype = "paySelfSigned";
					order.delegationtype = result.DelegationType;
					order.tradeid = result.TradeID;
					order.tradedeserveid = result.RentTradeDeserveID;
					order.paylogid=result.PayLogId;
					// When a deposit exists and PayNo is "1", rental_total is the result of
					// Utils.numberSubtract on ActPayment and YaMoney; otherwise it is ActPayment
					// unchanged.
					if (!StringUtils.isNullOrEmpty(directDeserveInfoDto.YaMoney)) {
						if ("1".equals(directDeserveInfoDto.PayNo)) {
							order.rental_total = Utils.numberSubtract(directDeserveInfoDto.ActPayment, directDeserveInfoDto.YaMoney);
						} else {
							order.rental_total = directDeserveInfoDto.ActPayment;
						}
					} else {
						order.rental_total = directDeserveInfoDto.ActPayment;
					}
					Intent intent = new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("order", order);
					// The fromActivity extra tells PayOrderActivity which screen sent this order.
					intent.putExtra("fromActivity", "PaySelfSignedActivity");
					PaySelfSignedActivity.this.startActivityForAnima(intent);
				} else {
					if (result.message != null) {
						toast(result.message);
					} else {
						toast("支付订单生成失败！");
					}
				}
			} else {
				// A null result means the request or parsing threw in doInBackground.
				toast("网络连接异常，请稍后再试！");
			}
		}

	}
}
