/*
 * Shows a rent-payment confirmation screen for an order passed in the "order" extra. onCreate
 * shows a loading layout and starts FetchDataAsyncTask; when the reply's result is "1", it swaps
 * in the pay_fangzu layout, binds views in initView and fills them in initData. The user can pick
 * a coupon in MyCouponsActivity (the choice returns through onActivityResult), enter an
 * installment amount, and request an SMS code. On submit the input is checked, then
 * ConfirmRentPayForzfb posts the payment, copies the reply into the order and opens
 * PayOrderActivity. The coupon fields and flags below are shared by the click handler,
 * onActivityResult and the payment request.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.solvivo.zf.activity.MyCouponsActivity;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentFangzu;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.PaySeveralTimes;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 房屋银行订单确认页
 */
public class PayFangzuActivity extends BaseActivity {
	/**
	 * Views of the pay_fangzu layout, bound in initView, so they stay null until the payment
	 * detail has loaded.
	 */
	private TextView tv_contract_num, tv_projname, tv_lease, tv_rental, tv_envelope_count, tv_envelope_time,
			tv_foregift, tv_date_start, tv_rental_total, tv_lease1, tv_envelope_used, tv_foregift1, tv_date_start1, tv_hetongliushuihao;
	private EditText et_tenant_name, et_tenant_phonenumber, et_loginphoneverifycode;
	private CheckBox cb_envelope;
	private Button bt_loginverifycode;
	private LinearLayout ll_envelope, ll_foregift, ll_pay_several_time_part, ll_hetongbianhao, ll_not_payment,
			ll_check_gradation,ll_description;
	/**
	 * Layout params of bg_view, whose height is set to 15 when IsFirstPay is "1", to 100
	 * otherwise, and to 50 while the installment section is open.
	 */
	LinearLayout.LayoutParams params;
	private View bg_view, gradation_payment;
	private RelativeLayout rl_gradation_coupon;
	private TextView tv_rental_total_name, tv_gradation_money_name, tv_gradation_money, tv_gradation_coupon,
			tv_not_payment;
	private CheckBox cb_gradation;
	private EditText et_gradation_payment;
	private Button btn_submit;
	private LayoutInflater flater;

	/**
	 * Stops a second SMS request from starting while one is still running; RequestCAPTCHATask
	 * clears it in a finally block.
	 */
	private boolean isRequestingCAPTCHA = false;
	/**
	 * Phone number last read on submit or on a code request; RequestCAPTCHATask reads it on its
	 * background thread.
	 */
	private String tenant_phonenumber;
	/**
	 * Assigned only when the fetch returns result "1"; submit, the coupon picker and the payment
	 * request all read it.
	 */
	IntentFangzu intentFangzu;
	IntentResult intentResult;
	/**
	 * Countdown that keeps the code button disabled for 60 seconds; a new one is made on each
	 * accepted request.
	 */
	private TimeCount time;

	/**
	 * Supplies the id for the detail request and the default coupon, and is filled with reply
	 * fields before being passed to PayOrderActivity.
	 */
	private FZOrder order;

	private LinearLayout ll_pay_fangzu;

	// 重新加载
	private LinearLayout ll_return_loading;
	private PageLoadingView plv_loading;
	private TextView tv_loading;
	private Button btn_refresh;
	private TextView tv_load_error;

	/**
	 * Assigned after the fetch starts, but it is only read in click handling, which runs on the
	 * main thread after onCreate returns.
	 */
	private Context context;
	/**
	 * Coupon returned by the picker; null when none has been picked or after "不使用" is chosen.
	 */
	CouponInfo couponInfo = null;
	/**
	 * Coupon already attached to the order; it is passed to the picker and selects the
	 * order-coupon branch in the payment request.
	 */
	private String couponid = null;
	/**
	 * Currently chosen coupon id: it starts as couponid, is set from the picker, and becomes null
	 * when the coupon is cleared.
	 */
	private String selectedcouponid = null;
	private String couponcount = null;
	/**
	 * True when the fetched detail has a CouponId that is not yet used; the payment request then
	 * adds order.couponcount to an installment amount.
	 */
	boolean couldUse = false;
	/**
	 * Set when the installment section opens for an order whose coupon is already used, so the
	 * submit check skips the coupon deduction.
	 */
	boolean hasUsed = false;
	/**
	 * Becomes true once the coupon row is tapped; it makes the payment request use the picker's
	 * thisCoupon branch.
	 */
	boolean hasChected = false;
	/**
	 * Amount of the coupon picked in the picker; 0 when the coupon is cleared or none has been
	 * picked.
	 */
	float thisCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout comes first; the fetch result replaces it with
		// setView(R.layout.pay_fangzu, 1).
		setView(R.layout.zsy_loading_detail, 0);
		mApp.addActivity(this);
		initWaitingView();
		// The extra must be present, because it is dereferenced at once; a non-empty couponid
		// preloads both the order coupon and the current selection.
		order = (FZOrder) getIntent().getSerializableExtra("order");
		if (!StringUtils.isNullOrEmpty(order.couponid)) {
			couponid = order.couponid;
			couponcount = order.couponcount;
			selectedcouponid = couponid;
		}
		flater = LayoutInflater.from(this);
		new FetchDataAsyncTask().execute();
		context = this;
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-房屋银行订单确认页");
	}

	/**
	 * Also called on refresh, so the animation restarts and the error text and button are hidden
	 * again.
	 */
	private void initWaitingView() {
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("订单确认");
		ll_return_loading.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Any request code is accepted; only the result code is checked. 1918 carries a
		// "couponInfo" extra, whose UID and Amount become the selection, and the expiry shown is
		// the first ten characters of ExpiryEnd with each '-' replaced by '/'.
		if (1918 == resultCode) {
			couponInfo = (CouponInfo) result.getSerializableExtra("couponInfo");
			if (couponInfo != null) {
				selectedcouponid = couponInfo.UID;
				couponcount = couponInfo.Amount;
				tv_envelope_count.setText(couponInfo.Amount + "元");
				tv_envelope_count.setTextColor(Color.parseColor("#f16041"));
				tv_envelope_time.setText("(有效期"
						+ couponInfo.ExpiryEnd.substring(0, 10).replaceAll("\\-", "/") + ")");
				rl_gradation_coupon.setVisibility(View.VISIBLE);
				tv_gradation_coupon.setText(Utils.switchDecimalToStr(new BigDecimal(couponcount)));
				// Keeping thisCoupon in step with the label matters because a nonzero value
				// selects the coupon branches of the Payment calculation.
				thisCoupon = new Float(couponcount).floatValue();
			} else {
				couponcount = order.couponcount;
				tv_envelope_count.setText(couponcount + "元");
				tv_envelope_count.setTextColor(Color.parseColor("#f16041"));
				tv_envelope_time.setText("");
				rl_gradation_coupon.setVisibility(View.VISIBLE);
				tv_gradation_coupon.setText(Utils.switchDecimalToStr(new BigDecimal(couponcount)));
				thisCoupon = new Float(couponcount).floatValue();
			}
		}
		// 1919 clears the choice: no selection, thisCoupon 0, and the installment coupon row
		// hidden.
		if (1919 == resultCode) {
			couponInfo = null;
			selectedcouponid = null;
			thisCoupon = 0;
			tv_envelope_count.setText("不使用");
			tv_envelope_count.setTextColor(Color.parseColor("#000000"));
			rl_gradation_coupon.setVisibility(View.GONE);
			tv_envelope_time.setText("");
		}
	}

	/**
	 * 校验手机号
	 * 
	 * @param mEditText
	 *            校验的mEditText对象
	 * @param content
	 *            校验的内容
	 * @return 验证不通过返回 true，验证通过返回 false
	 */
	private boolean etVerify(EditText mEditText, String content) {
		// Returns true when the number fails, so callers stop on true. For example, a 10-digit
		// entry passes the first two checks and fails the length check.
		boolean result = false;
		if (StringUtils.isNullOrEmpty(content)) {
			result = true;
			toast("手机号不能为空!");
			mEditText.requestFocus();
		} else if (StringUtils.isAllNumber(content) && content.startsWith("0")) {
			result = true;
			toast("手机号不能以零开头!");
			mEditText.requestFocus();
		} else if (content.trim().length() != 11) {
			result = true;
			toast("请输入正确的手机号!");
		}
		return result;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Must run after setView(R.layout.pay_fangzu), because every lookup targets that layout.
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_lease = (TextView) findViewById(R.id.tv_lease);
		tv_lease1 = (TextView) findViewById(R.id.tv_lease1);
		tv_rental = (TextView) findViewById(R.id.tv_rental);//租金
		tv_foregift = (TextView) findViewById(R.id.tv_foregift);//押金
		tv_foregift1 = (TextView) findViewById(R.id.tv_foregift1);//押某月付某月
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_start1 = (TextView) findViewById(R.id.tv_date_start1);
		tv_rental_total = (TextView) findViewById(R.id.tv_rental_total);
		tv_envelope_count = (TextView) findViewById(R.id.tv_envelope_count);
		tv_envelope_time = (TextView) findViewById(R.id.tv_envelope_time);
		tv_envelope_used = (TextView) findViewById(R.id.tv_envelope_used);
		et_tenant_name = (EditText) findViewById(R.id.et_tenant_name);
		et_tenant_phonenumber = (EditText) findViewById(R.id.et_tenant_phonenumber);
		et_loginphoneverifycode = (EditText) findViewById(R.id.et_loginphoneverifycode);
		cb_envelope = (CheckBox) findViewById(R.id.cb_envelope);
		bt_loginverifycode = (Button) findViewById(R.id.bt_loginverifycode);
		ll_envelope = (LinearLayout) findViewById(R.id.ll_envelope);
		ll_foregift = (LinearLayout) findViewById(R.id.ll_foregift);
		tv_hetongliushuihao = (TextView) findViewById(R.id.tv_hetongliushuihao);
		ll_hetongbianhao = (LinearLayout) findViewById(R.id.ll_hetongbianhao);
		ll_pay_fangzu = (LinearLayout) findViewById(R.id.ll_pay_fangzu);
		bg_view = findViewById(R.id.bg_view);
		// Captured once here; later height changes modify this same object and reapply it to
		// bg_view.
		params = (LinearLayout.LayoutParams) bg_view.getLayoutParams();
		// The installment section has to be added before addListener, which registers btn_submit
		// and the installment views.
		addGradationPayment();
		addListener();
	}

	/**
	 * 添加分期付租房
	 */
	private void addGradationPayment() {
		// Inflated without a parent, then appended to ll_pay_fangzu, so its views become part of
		// the activity's hierarchy.
		gradation_payment = flater.inflate(R.layout.activity_gradation_payment, null);
		ll_pay_fangzu.addView(gradation_payment);
		// These lookups go through the activity rather than the inflated view, so they find the
		// view in either layout once the section has been added.
		tv_rental_total_name = (TextView) findViewById(R.id.tv_rental_total_name);
		tv_not_payment = (TextView) findViewById(R.id.tv_not_payment);
		tv_gradation_money_name = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money_name);
		tv_gradation_money = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money);
		tv_gradation_coupon = (TextView) gradation_payment.findViewById(R.id.tv_gradation_coupon);
		ll_pay_several_time_part = (LinearLayout) findViewById(R.id.ll_pay_several_time_part);
		ll_not_payment = (LinearLayout) findViewById(R.id.ll_not_payment);
		ll_check_gradation = (LinearLayout) gradation_payment.findViewById(R.id.ll_check_gradation);
		ll_description = (LinearLayout) gradation_payment.findViewById(R.id.ll_description);
		cb_gradation = (CheckBox) gradation_payment.findViewById(R.id.cb_gradation);
		rl_gradation_coupon = (RelativeLayout) gradation_payment.findViewById(R.id.rl_gradation_coupon);
		et_gradation_payment = (EditText) gradation_payment.findViewById(R.id.et_gradation_payment);
		btn_submit = (Button) gradation_payment.findViewById(R.id.btn_submit);
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		btn_submit.setOnClickListener(onClickListener);
		bt_loginverifycode.setOnClickListener(onClickListener);
		ll_envelope.setOnClickListener(onClickListener);
		ll_check_gradation.setOnClickListener(onClickListener);
		ll_description.setOnClickListener(onClickListener);
		// Normalises the installment amount as it is typed. Each setText call fires this watcher
		// again with the corrected text, which passes every check, so the calls stop after one
		// round.
		et_gradation_payment.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().contains(".")) {
					// Counts the digits after the point. For "12.345" that is 6-1-2=3, which is
					// more than 2, so the text is cut to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.subSequence(0, s.toString().indexOf(".") + 2 + 1);
						et_gradation_payment.setText(s);
						et_gradation_payment.setSelection(s.length());
					}
				}
				// A leading point gets a zero in front, for example ".5" becomes "0.5".
				if (s.toString().startsWith(".")) {
					s = "0" + s;
					et_gradation_payment.setText(s);
					et_gradation_payment.setSelection(s.length());
				}

				// A leading zero followed by anything other than a point is cut to "0": "07"
				// becomes "0", while "0.5" is kept.
				if (s.toString().startsWith("0") && s.length() > 1) {
					if (!s.subSequence(1, 2).toString().equals(".")) {
						s = s.subSequence(0, 1);
						et_gradation_payment.setText(s);
						et_gradation_payment.setSelection(s.length());
					}
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void showDescriptionDialog() {
		// The dialog is built for the full display width, and its window background is made
		// transparent after it is shown.
		PaySeveralTimes.Builder dBuilder = new PaySeveralTimes.Builder(mContext);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		Dialog dialogOwn = dBuilder.createDia(width);
		dialogOwn.show();
		dialogOwn.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 数字转成汉字
	 */
	public String change(int i) {
		String temp = "";
		switch (i) {
			case 1:
				temp = "一";
				break;
			case 2:
				temp = "二";
				break;
			case 3:
				temp = "三";
				break;
			case 4:
				temp = "四";
				break;
			case 5:
				temp = "五";
				break;
			case 6:
				temp = "六";
				break;
			case 7:
				temp = "七";
				break;
			case 8:
				temp = "八";
				break;
			case 9:
				temp = "九";
				break;
			case 10:
				temp = "十";
				break;
			case 11:
				temp = "十一";
				break;
			case 12:
				temp = "十二";
				break;
			case 0:
				temp = "零";
				break;
		}
		return temp;
	}

	/**
	 * 租金单位
	 */
	public String rental(int i) {
		String temp = "";
		switch (i) {
			case 0:
				temp = "元/年";
				break;
			case 1:
				temp = "元/季";
				break;
			case 2:
				temp = "元/月";
				break;
			case 3:
				temp = "元/天";
				break;
			case 4:
				temp = "元/时";
				break;

		}
		return temp;
	}

	/**
	 * 初始化数据
	 */
	private void initData(IntentFangzu intentFangzu) {
		//isopenflat 为 1 时隐藏优惠券入口
		if (order.isopenflat.equals("1")) {
			// Needs order.isopenflat to be non-null, because equals is called on it.
			ll_envelope.setVisibility(View.GONE);
			bg_view.setVisibility(View.GONE);
		}
		if (StringUtils.isNullOrEmpty(intentFangzu.ContractNumber)) {
			ll_hetongbianhao.setVisibility(View.GONE);
		} else {
			tv_contract_num.setText(intentFangzu.ContractNumber);
		}
		if (StringUtils.isNullOrEmpty(intentFangzu.TradeRentContractID)) {
			tv_hetongliushuihao.setText("待完善");
		} else {
			tv_hetongliushuihao.setText(intentFangzu.TradeRentContractID);
		}
		String projInfo=null;
		if(!StringUtils.isNullOrEmpty(order.buildingnumber)){
			projInfo=order.projname+"-"+order.buildingnumber+"栋";
		}
		if(!StringUtils.isNullOrEmpty(order.unitmumber)){
			projInfo+=order.unitmumber+"单元";
		}
		if(!StringUtils.isNullOrEmpty(order.housenumber)){
			projInfo+=order.housenumber;
		}
		tv_projname.setText(order.housetitle);
		// StartDate, ExpirationDate and the payment-period dates must each be at least ten
		// characters long; their first ten characters are shown with '/' in place of '-'.
		String startTime = intentFangzu.StartDate.substring(0, 10).replaceAll("\\-", "/");
		String endTime = intentFangzu.ExpirationDate.substring(0, 10).replaceAll("\\-", "/");
		tv_lease.setText(intentFangzu.LeaseTerm + "年");
		tv_lease1.setText("(" + startTime + "-" + endTime + ")");
		// Rental must parse as an int, or a NumberFormatException is thrown here.
		tv_rental.setText(intentFangzu.Payment + rental(Integer.parseInt(intentFangzu.Rental)));
		if (!StringUtils.isNullOrEmpty(intentFangzu.YaMoney)) {
			tv_foregift.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.YaMoney)) + "元");
			// When either count is "商议", the breakdown is skipped; otherwise both must parse as
			// ints before going through change().
			if (!intentFangzu.YaCount.equals("商议") && !intentFangzu.PayCount.equals("商议")) {
				tv_foregift1.setText("(押" + change(Integer.parseInt(intentFangzu.YaCount)) + "付"
						+ change(Integer.parseInt(intentFangzu.PayCount)) + ")");
			}
		} else {
			ll_foregift.setVisibility(View.GONE);
		}
		startTime = intentFangzu.PaymentFromTime.substring(0, 10).replaceAll("\\-", "/");
		endTime = intentFangzu.PaymentToTime.substring(0, 10).replaceAll("\\-", "/");
		tv_date_start.setText((intentFangzu.PayCount) + "个月" + " ");
		tv_date_start1.setText("(" + startTime + "-" + endTime + ")");
		Log.i("aaa", "intentFangzu.CouponId=" + intentFangzu.CouponId);
		// A coupon already on the order is either shown as used with the row locked, or shown as
		// available, which sets couldUse for the payment request.
		if (!StringUtils.isNullOrEmpty(intentFangzu.CouponId)) {
			Log.i("aaa", "order.couponid!=null");
			if ("1".equals(intentFangzu.IsUsedCoupon)) {
				ll_envelope.setClickable(false);
				cb_envelope.setVisibility(View.INVISIBLE);
				tv_envelope_count.setText(Utils.switchDecimalToStr(new BigDecimal(order.couponcount)) + "元");
				tv_envelope_used.setVisibility(View.VISIBLE);
			} else {
				Log.i("aaa", "11111");
				tv_envelope_count.setText(Utils.switchDecimalToStr(new BigDecimal(order.couponcount)) + "元");
				tv_envelope_count.setTextColor(Color.parseColor("#f16041"));
				couldUse = true;
			}
		} else {
			tv_envelope_count.setText("不使用");
			tv_envelope_count.setTextColor(Color.parseColor("#000000"));
		}

		if (!StringUtils.isNullOrEmpty(intentFangzu.CustomerName)) {
			et_tenant_name.setText(intentFangzu.CustomerName);
		}
		if (!StringUtils.isNullOrEmpty(intentFangzu.CustomerPhone)) {
			et_tenant_phonenumber.setText(intentFangzu.CustomerPhone);
		}
		// On a first payment, the unpaid row shows ThisPayment and the total shows AllPayment;
		// otherwise the total shows ThisPayment alone.
		if ("1".equals(intentFangzu.IsFirstPay)) {
			ll_not_payment.setVisibility(View.VISIBLE);
			params.height = 15;
			bg_view.setLayoutParams(params);
			tv_rental_total_name.setTextColor(getResources().getColor(R.color.black));
			tv_rental_total.setTextColor(getResources().getColor(R.color.black));
			tv_not_payment.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.ThisPayment)) + "元");
			tv_rental_total.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.AllPayment)) + "元");
		} else {
			ll_not_payment.setVisibility(View.GONE);
			params.height = 100;
			bg_view.setLayoutParams(params);
			tv_rental_total.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.ThisPayment)) + "元");
		}
		// The installment row shows ThisPayment exactly as the server sent it, without the decimal
		// formatting used above.
		tv_gradation_money.setText(intentFangzu.ThisPayment + "元");
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			bt_loginverifycode.setText("获取验证码");
			bt_loginverifycode.setTextColor(getResources().getColor(R.color.white));
			bt_loginverifycode.setBackgroundResource(R.drawable.free_normal);
			bt_loginverifycode.setClickable(true);
		}// 计时完毕时触发

		@Override
		public void onTick(long millisUntilFinished) {
			bt_loginverifycode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			bt_loginverifycode.setTextColor(Color.parseColor("#888888"));
			bt_loginverifycode.setBackgroundResource(R.drawable.newlogin_hui_gb);
			bt_loginverifycode.setClickable(false);
		}// 计时过程显示
	}

	/**
	 * Single listener for every registered view, dispatched on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_submit:
					// The name and phone are checked first, then written into intentFangzu, which
					// ConfirmRentPayForzfb reads when building its request.
					String tenant_name = et_tenant_name.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(tenant_name)) {
						toast("请输入租客姓名！");
						return;
					}
					tenant_phonenumber = et_tenant_phonenumber.getText().toString().trim();
					if (etVerify(et_tenant_phonenumber, tenant_phonenumber)) {
						return;
					}
					intentFangzu.CustomerName = et_tenant_name.getText().toString().trim();
					intentFangzu.CustomerPhone = tenant_phonenumber;
					// With installments on, the amount must be non-empty, greater than 0, and at
					// most what is due. For example, with ThisPayment 3000 and a coupon of 200
					// shown, the limit is 2800, so 2900 is rejected.
					if (cb_gradation.isChecked()) {
						if (StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
							toast("请填写本次支付金额");
							return;
						} else if (Double.parseDouble(et_gradation_payment.getText().toString()) <= 0) {
							toast("支付金额需大于0");
							return;
						} else {
							float thisPay = Float.parseFloat(et_gradation_payment.getText().toString());
							float totalPay = Float.parseFloat(intentFangzu.ThisPayment);
							Log.i("aaa", "thisPay=" + thisPay);
							Log.i("aaa", "totalPay=" + totalPay);
							Log.i("aaa", "thisPay-totalPay=" + (thisPay - totalPay));
							Log.i("aaa", "thisPay-totalPay=" + (thisPay > totalPay));
							if (rl_gradation_coupon.getVisibility() == View.VISIBLE && !hasUsed) {
								Log.i("aaa", "tv_gradation_coupon.getVisibility() == View.VISIBLE="
										+ (tv_gradation_coupon.getVisibility() == View.VISIBLE));
								// The coupon is read from the label text into a local that hides
								// the field of the same name.
								float thisCoupon = Float.parseFloat(tv_gradation_coupon.getText().toString());
								Log.i("aaa", "totalPay - thisCoupon=" + (totalPay - thisCoupon));
								if (thisPay > (totalPay - thisCoupon)) {
									toast("本次支付金额不应大于应付款金额");
									return;
								}
							} else {
								if (thisPay > totalPay) {
									toast("本次支付金额不应大于应付款金额");
									return;
								}
							}
						}
					}
					//生成支付订单
					new ConfirmRentPayForzfb().execute();
					break;
				case R.id.bt_loginverifycode:
					// The number must pass etVerify and validatePhoneNumber. The countdown starts
					// as soon as the request is sent, whatever the reply turns out to be.
					tenant_phonenumber = et_tenant_phonenumber.getText().toString().trim();
					if (etVerify(et_tenant_phonenumber, tenant_phonenumber)) {
						return;
					} else {
						// 判断手机号是否合理
						if (!StringUtils.validatePhoneNumber(tenant_phonenumber)) {
							toast("请输入正确的手机号！");
							return;
						}
						// 获取验证码
						if (!isRequestingCAPTCHA) {
							isRequestingCAPTCHA = true;
							new RequestCAPTCHATask().execute();
							et_loginphoneverifycode.requestFocus();
							time = new TimeCount(1000 * 60, 1000);
							time.start();
						}
					}
					break;
				case R.id.ll_envelope:
					//是否已经进行点击
					hasChected = true;
					// Passes the amount due, the order coupon and the current selection; the reply
					// comes back through onActivityResult by result code.
					Intent intent = new Intent(context, MyCouponsActivity.class);
					intent.putExtra("ThisPayment", intentFangzu.ThisPayment);
					if (couponid != null) {
						intent.putExtra("couponid", couponid);
					}
					if (selectedcouponid != null) {
						intent.putExtra("selectedcouponid", selectedcouponid);
					}
					UtilsLog.e("zfb", "couponid--" + couponid + "--selectedcouponid--" + selectedcouponid);
					startActivityForResult(intent, 1201);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房屋银行订单确认页", "点击",
							"选择优惠券");
					break;
				case R.id.ll_check_gradation:
					// Closing clears the amount, hides the section, restores the bg_view height
					// for the IsFirstPay state, and hides the keyboard.
					if (cb_gradation.isChecked()) {
						cb_gradation.setChecked(false);
						et_gradation_payment.setText("");
						ll_pay_several_time_part.setVisibility(View.GONE);
						if ("1".equals(intentFangzu.IsFirstPay)) {
							params.height = 15;
						} else {
							params.height = 100;
						}
						bg_view.setLayoutParams(params);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
					} else {
						cb_gradation.setChecked(true);
						// 当有优惠券且可以用则显示,否则隐藏
						if ("1".equals(intentFangzu.IsUsedCoupon)) {
							rl_gradation_coupon.setVisibility(View.GONE);
							hasUsed = true;
						} else if (couponInfo != null) {
							rl_gradation_coupon.setVisibility(View.VISIBLE);
							tv_gradation_coupon.setText(Utils.switchDecimalToStr(new BigDecimal(couponInfo.Amount)));
						} else if (couponInfo == null && selectedcouponid == null) {
							rl_gradation_coupon.setVisibility(View.GONE);
						} else if (couponInfo == null && couponid != null) {
							rl_gradation_coupon.setVisibility(View.VISIBLE);
							tv_gradation_coupon.setText(Utils.switchDecimalToStr(new BigDecimal(order.couponcount)));
						}
						ll_pay_several_time_part.setVisibility(View.VISIBLE);
						params.height = 50;
						bg_view.setLayoutParams(params);
					}
					break;
				case R.id.ll_description:
					showDescriptionDialog();
					break;
				case R.id.btn_refresh://重新刷新
					// Resets the loading view, then fetches again.
					initWaitingView();
					new FetchDataAsyncTask().execute();
					break;
				case R.id.ll_left_return://左上角返回键
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case R.id.ll_return_loading:
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
			}
		}
	};

	// 异步操做 步骤一 发送验证码
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {

		@Override
		protected LoupanResult doInBackground(Void... params) {
			LoupanResult mLoupanResult = null;
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mobile", tenant_phonenumber);
			maps.put("zfinterface", "1");
			maps.put("messagename", "SendCAPTCHA");
			try {
				mLoupanResult = HttpApi.getBeanByPullXml(maps, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mLoupanResult;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if (result.message != null && result.message.equals("发送成功")) {
						toast("获取成功,请查收短信！");
						UtilsLog.i("messagecode", "messagecode==" + result.code);
						et_tenant_phonenumber.setFocusable(false);
					} else {
						toast(result.message);
					}
				} else {
					// A null result means the request threw or returned nothing.
					toast(mApp.network_error);
				}
			} catch (Exception e) {

			} finally {
				isRequestingCAPTCHA = false;
			}
		}
	}

	/**
	 * Requests the payment detail with GetPayDetailByPayId, using the order's renttradedeserveid,
	 * the city, the passport id and a verify code built from both; any exception leaves the result
	 * null.
	 */
	private class FetchDataAsyncTask extends AsyncTask<HashMap<String, String>, Void, IntentFangzu> {
		@Override
		protected IntentFangzu doInBackground(HashMap<String, String>... params) {
			IntentFangzu mIntentFangzu = null;
			try {
				// 获取支付详情信息
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetPayDetailByPayId");
				maps.put("PayId", order.renttradedeserveid);
				maps.put("city", UtilsVar.CITY);
				maps.put("userid", LoginManager.getPassportID());
				maps.put("isOpenFlat", order.isopenflat);
				maps.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				maps.put("appUserMobile", mApp.getUserInfo().phone);
				mIntentFangzu = HttpApi.getBeanByPullXml(url, maps, IntentFangzu.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIntentFangzu;
		}

		@Override
		protected void onPostExecute(IntentFangzu result) {
			super.onPostExecute(result);
			// Null shows the error text and refresh button. Result "1" swaps in the real layout,
			// with initView before initData. Any other result only shows the message and leaves
			// the loading view as it is.
			if (result != null) {
				if ("1".equals(result.result)) {
					setView(R.layout.pay_fangzu, 1);
					setHeaderBar("订单确认");
					initView();
					intentFangzu = result;
					initData(intentFangzu);
				} else {
					toast(result.message);
				}
			} else {
				plv_loading.stopAnimation();
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 房屋银行支付，发送支付信息
	 */
	class ConfirmRentPayForzfb extends AsyncTask<Void, Void, IntentResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "支付订单生成中...");
			dialog.show();
		}

		@Override
		protected IntentResult doInBackground(Void... voids) {
			IntentResult ir = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				String url = "https://rentapp.example/zf/zfservice.jsp";
				maps.put("messagename", "ConfirmRentPayForZfb");
				maps.put("userId", LoginManager.getPassportID());

				// The coupon fields are chosen in order: the order coupon is already used, a
				// coupon was picked, nothing is selected, or the order's own coupon is still
				// selected.
				if ("1".equals(intentFangzu.IsUsedCoupon)) {
					maps.put("disCountAmount", "0");//优惠类型金额
					maps.put("couponId", "");//优惠ID
					maps.put("type", "");//优惠类型
					maps.put("CouponCityName", "");//城市
				} else if (couponInfo != null) {
					UtilsLog.e("zfb", "11111");
					maps.put("disCountAmount", couponInfo.Amount);
					maps.put("couponId", couponInfo.UID);
					maps.put("type", couponInfo.Type);
					maps.put("CouponCityName", couponInfo.CityName);
				} else if (couponInfo == null && selectedcouponid == null) {
					UtilsLog.e("zfb", "222222");
					maps.put("disCountAmount", "0");
					maps.put("couponId", "");
					maps.put("type", "");
					maps.put("CouponCityName", "");
				} else if (couponInfo == null && couponid != null) {
					maps.put("disCountAmount", order.couponcount);
					maps.put("couponId", order.couponid);
					maps.put("type", "");
					maps.put("CouponCityName", order.couponcityname);
				}
				maps.put("CreateTime", order.createtime);
				// Chooses the Payment sent to the server. The order of checks matters. hasChected
				// (picker opened, with a coupon picked or cleared there) uses the field thisCoupon.
				// Otherwise a nonzero thisCoupon, then
				// the order's own unused coupon (couldUse), then no coupon. Without an installment
				// amount, the full ThisPayment is always sent.
				if (hasChected && (thisCoupon != 0 || selectedcouponid == null)) {
					if (thisCoupon != 0) {
						//若填写支付分期，则将优惠券加上
						if (cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
							// An installment plus the coupon is sent as the amount before
							// deduction, for example 2800 entered with a coupon of 200 sends
							// Payment "3000".
							String payMent = Utils.switchDecimalToStr(new BigDecimal(Float.parseFloat(et_gradation_payment.getText().toString())
								+ Float.parseFloat(thisCoupon + "")));
							maps.put("Payment", payMent);
							Log.i("aaa", "payMent=" + payMent);
						} else {
							maps.put("Payment", intentFangzu.ThisPayment);
						}
					} else {//没有优惠券的情况分期付款
						if (cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
							maps.put("Payment", et_gradation_payment.getText().toString());
						} else {//支付全部应付金额
							maps.put("Payment", intentFangzu.ThisPayment);
						}
					}
				} else if (thisCoupon != 0) {
					//若没有点击，则照原来逻辑来
					if (cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
						//若填写支付分期，则将优惠券加上
						String payMent = Utils.switchDecimalToStr(new BigDecimal(Float.parseFloat(et_gradation_payment.getText().toString())
								+ Float.parseFloat(thisCoupon + "")));
						maps.put("Payment", payMent);
						Log.i("aaa", "payMent=" + payMent);
					} else {
						maps.put("Payment", intentFangzu.ThisPayment);
					}
				} else if (couldUse) {
					//使用订单原有优惠券来支付分期
					if (cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText()
							.toString())) {
						String payMent = Utils.switchDecimalToStr(new BigDecimal(Float.parseFloat(et_gradation_payment
								.getText().toString()) + Float.parseFloat(order.couponcount)));
						maps.put("Payment", payMent);//本次支付金额
						Log.i("aaa", "payMent=" + payMent);
					} else {//支付全部应付金额
						maps.put("Payment", intentFangzu.ThisPayment);
					}
				} else {
					if (cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) {
						maps.put("Payment", et_gradation_payment.getText().toString());
					} else {//支付全部应付金额
						maps.put("Payment", intentFangzu.ThisPayment);
					}
				}

				// The remaining identifiers come from the fetched detail and the entered customer
				// fields.
				maps.put("ContractCode", intentFangzu.TradeRentContractID);
				maps.put("customerName", intentFangzu.CustomerName);
				maps.put("customerMobile", intentFangzu.CustomerPhone);
				maps.put("PayNo", intentFangzu.PayNo);
				maps.put("TradeID", intentFangzu.TradeID);
				maps.put("DeserveId", intentFangzu.RentTradeDeserveID);
				maps.put("city", UtilsVar.CITY);
				maps.put("orgin", "0");
				maps.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				maps.put("appUserMobile", mApp.getUserInfo().phone);
				ir = HttpApi.getBeanByPullXml(url, maps, IntentResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ir;
		}

		@Override
		protected void onPostExecute(IntentResult result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is handled, so it closes on failure as
			// well as on success.
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {// 规定：返回1为正确，否则返回错误信息。
					UtilsVar.payRight = true;
					// 数据封装,支付页需要以下资料
					order.payee = result.Receiver;
					order.house_address = order.housetitle;
					order.bizid = result.BizCode;
					order.notifyurlnew = result.CallbackUrl;
					order.type = result.TradeType;
					order.rental_total = intentFangzu.Payment;
					order.foregift = intentFangzu.YaMoney;
					order.month_of_fee = intentFangzu.PayCount;
					order.house_rent_order_id = result.OutTradeNo;
					order.service_charge = "0";
					order.contract_num = result.ExtraParam;
					order.ordertype = "PayFangZu";
					order.delegationtype = result.DelegationType;
					order.tradeid = result.TradeID;
					order.tradedeserveid = result.RentTradeDeserveID;
					order.paylogid=result.PayLogId;

					// cost_total is Payment minus CouponCount, for example 3000 minus 200 gives
					// "2800"; without a CouponCount, Payment is used unchanged.
					if (!StringUtils.isNullOrEmpty(result.CouponCount)) {
						order.cost_total = Utils.switchDecimalToStr(new BigDecimal(Float.parseFloat(result.Payment)
								- Float.parseFloat(result.CouponCount)));
					} else {
						order.cost_total = result.Payment;
					}
					order.couponcount = result.CouponCount;

					// 跳转至支付页面
					Intent intent = new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("order", order);
					startActivityForAnima(intent);
					// Finishing after the new screen starts removes this screen from the back
					// stack.
					finish();
				} else {
					// 显示后台返回的错误信息
					if(result.message!=null){
						toast(result.message);
					}else{
						toast("支付订单生成失败!");

					}
				}
			} else {
				toast("支付订单生成失败!");
			}
		}
	}

}
