/*
 * Runs the wallet checkout screen for a rent order. It splits the order total between red
 * envelope, wallet balance and an external channel, then takes the server trade through creation,
 * password check, real-name check and submission. onCreate builds the view and starts
 * CreateDealTask, whose reply sets the offered channels, tradeNo, pay_mode, verifyFlag and balance
 * before initAmount computes payByEnvelope, payByBalance and payByCash. Those three fields are the
 * shared state: checkbox changes recompute them, and the pay button and CosumeTradeSubmit read
 * them. Submission results reach mHandler, which starts MobileSecurePayer or AlipayClientActivity,
 * or opens TradeConfirmActivity once payment is reported as successful.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.RealNameIdentifyActivity;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.PayResult;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.lianlianpay.BaseHelper;
import com.solvivo.zf.lianlianpay.MobileSecurePayer;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.ZfDialogTwo;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 钱包支付界面 Activity
 */
public class PayOrderActivity extends BaseActivity {

	private Button btn_pay;// 支付按钮
	private TextView tv_payee;// 支付商户
	private TextView tv_payeecardbank;// 支付银行名称
	private TextView tv_payeecardidentity;// 支付卡号
	private TextView tv_costtotal;// 消费金额数
	private TextView tv_balance_count;// 余额的金额
	private TextView tv_envelope_count;// 红包的金额
	private TextView tv_other_pay;// 其他支付多少钱
	private CheckBox cb_alipay;// 支付宝选择框
	private CheckBox cb_alipay_lian;// 连连支付选择框
	private CheckBox cb_alipay_safe;// 大额支付选择框
	private TextView tv_address;// 消费地址
	private TextView tv_still_needpay;// 还需支付金额
	private LinearLayout ll_order_info;// 消费订单信息
	private RelativeLayout rl_envelope;// 使用红包的Layout
	private LinearLayout ll_balance;
	private LinearLayout ll_other_pay;
	private LinearLayout ll_password;
	private RelativeLayout rl_alipay;// 支付宝的layout
	private RelativeLayout rl_alipay_lian;// 连连支付的layout
	private RelativeLayout rl_alipay_safe;// 大额支付的layout
	/**
	 * Rebuilt by getPayChannel from cb_balance and the third-party checkboxes each time it is
	 * called, so it always reflects the current selection.
	 */
	private String pay_channel;// 支付方式

	private CheckBox cb_envelope;// 是否用红包选择框
	private CheckBox cb_balance;// 是否使用余额选择框
	private EditText et_password;// 账户余额支付密码框

	private FZOrder order;
	private boolean isUseEnvelope = false;//true:使用红包支付
	private boolean isUseBalance = false;//true:使用余额支付
	private BigDecimal envelopeCount;// 红包中的金额
	private BigDecimal balance;// 余额中的金额

	/**
	 * payByEnvelope, payByBalance and payByCash are only written by initAmount. The pay button
	 * copies them into order, and CosumeTradeSubmit sends them to the server.
	 */
	private BigDecimal payByEnvelope = new BigDecimal(0);// 消费用了红包的金额，初始为0
	private BigDecimal payByBalance = new BigDecimal(0);// 消费用了余额的金额，初始为0
	private BigDecimal payByCash = new BigDecimal(0);// 消费实际需要支付的金额，初始为0
	/**
	 * Comes from the CreateDealTask reply and is sent back unchanged as trade_no when the trade is
	 * submitted.
	 */
	private String tradeNo;// 交易单号
	private String paytype = "10000";// 支付模式 10000常规支付 1余额+第三方 2第三方 3余额,默认常规支付
	/**
	 * Also comes from the CreateDealTask reply and is echoed back by CosumeTradeSubmit.
	 */
	private String pay_mode;// 支付方式
	private BigDecimal zero = new BigDecimal(0);// BigDecimal值为0
	/**
	 * Kept as the strings "true"/"false" and compared with equals("false"). It is overwritten by
	 * the CreateDealTask reply and by the request-1000 branch of onActivityResult.
	 */
	private String verifyFlag = "false";// true已实名认证，false未实名认证
	/**
	 * Holds trade_param from a successful submit; it is the argument handed to MobileSecurePayer
	 * or AlipayClientActivity.
	 */
	private String orderId;// 返回的orderId
	/**
	 * These values must match the literal case labels in mHandler, which repeats them as numbers.
	 */
	private final int PAY_SUCCESS = 1001;// 返回支付成功
	private final int PAY_FAIL = 1002;// 返回支付失败
	private final int PAY_CANCLE = 1003;// 返回支付取消操作
	private final int PAY_THIRD = 1004;// 执行第三方支付
	/**
	 * Read by onKeyDown and handleHeaderEvent to choose between mApp.exits() and finish() when the
	 * user goes back.
	 */
	private String fromActivity;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initRequest installs the layout, finds the views and starts the trade request, so it has
		// to run before anything touches a view field.
		initRequest();
		mApp.addActivity(this);
		context = this;
		Analytics.showPageView("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页");
	}

	/** load的方式去加载layout,找到相关的控件 */
	private void initView() {

		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_payee = (TextView) findViewById(R.id.tv_payee);
		tv_payeecardbank = (TextView) findViewById(R.id.tv_payeecardbank);
		tv_payeecardidentity = (TextView) findViewById(R.id.tv_payeecardidentity);
		tv_costtotal = (TextView) findViewById(R.id.tv_costtotal);
		ll_order_info = (LinearLayout) findViewById(R.id.ll_order_info);
		rl_envelope = (RelativeLayout) findViewById(R.id.rl_envelope);
		tv_envelope_count = (TextView) findViewById(R.id.tv_envelope_count);
		tv_still_needpay = (TextView) findViewById(R.id.tv_still_needpay);
		cb_envelope = (CheckBox) findViewById(R.id.cb_envelope);
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance_count = (TextView) findViewById(R.id.tv_balance_count);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		et_password = (EditText) findViewById(R.id.et_password);
		ll_other_pay = (LinearLayout) findViewById(R.id.ll_other_pay);
		tv_other_pay = (TextView) findViewById(R.id.tv_other_pay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_alipay_lian = (CheckBox) findViewById(R.id.cb_alipay_lian);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		cb_alipay_safe = (CheckBox) findViewById(R.id.cb_alipay_safe);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay_lian = (RelativeLayout) findViewById(R.id.rl_alipay_lian);
		rl_alipay_safe = (RelativeLayout) findViewById(R.id.rl_alipay_safe);

		// The span end index 7 equals the length of this seven-character text; if the text
		// changes, the index must change with it.
		SpannableString ss = new SpannableString("忘记支付密码?");
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView losePasswordTv = (TextView) findViewById(R.id.tv_lose_password);
		losePasswordTv.setText(ss);
		losePasswordTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password-recovery flow is only offered when a payment password already
				// exists.
				if (LoginManager.getIsHasPassword()) {
					showVerifyDialog();
				} else {
					toast("您尚未设置支付密码，请先设置后再使用余额支付");
				}

			}
		});
	}

	/** initView之后再执行请求 */
	private void initRequest() {
		// The order extra is required; every later step dereferences order without checking it.
		order = (FZOrder) (getIntent().getSerializableExtra("order"));
		// 从哪个activity跳转到这里，通过获取的参数进行判断
		fromActivity = getIntent().getStringExtra("fromActivity");
		// setView must come before initView, because findViewById only finds controls after the
		// layout is installed.
		setView(R.layout.pay_order, 3);// 替换layout
		setHeaderBar("付款");
		initView();
		addListener();
		// The request runs last, so its onPostExecute can fill views that initView has already
		// looked up.
		new CreateDealTask().execute();
	}

	/** 初始化数据:展示订单地址，支付商户，支付银行卡信息，消费金额，余额和红包金额 */
	private void initData() {
		// Orders without an ordertype get the project name in front of the address; typed orders
		// show the address alone.
		if (StringUtils.isNullOrEmpty(order.ordertype))
			tv_address.setText(order.projname + "-" + order.house_address);
		else
			tv_address.setText(order.house_address);
		tv_payee.setText(order.payee);
		if (!StringUtils.isNullOrEmpty(order.payee_card_bank))
			tv_payeecardbank.setText(order.payee_card_bank);
		if (!StringUtils.isNullOrEmpty(order.payee_card_identity))
			tv_payeecardidentity.setText(order.payee_card_identity.substring(order.payee_card_identity.length() - 4,
					order.payee_card_identity.length()));
		// cost_total is rewritten in the formatted form from Utils.switchDecimalToStr. Later
		// parsing in initAmount and the request maps then use the same string that is displayed.
		order.cost_total = Utils.switchDecimalToStr(new BigDecimal(order.cost_total));
		tv_costtotal.setText(order.cost_total);
		initAmount();
	}

	/** 显示账户余额 */
	private void setBalanceShow() {
		// The full balance is shown first; handleBalanceShow and initAmount may later replace it
		// with the part actually used.
		ll_balance.setVisibility(View.VISIBLE);
		tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(balance)));
	}

	/** 显示红包余额信息 */
	private void setEnvelopeShow() {
		// A null or non-positive envelope amount hides the envelope row entirely.
		if (envelopeCount != null && envelopeCount.compareTo(zero) > 0) {
			rl_envelope.setVisibility(View.VISIBLE);
			tv_envelope_count.setText(String.valueOf(Utils.switchDecimalToStr(envelopeCount)));

		} else
			rl_envelope.setVisibility(View.GONE);
	}

	/** 监听控件 */
	private void addListener() {
		btn_pay.setOnClickListener(onClickListener);
		ll_order_info.setOnClickListener(onClickListener);
		cb_envelope.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_balance.setOnCheckedChangeListener(onCheckedChangeListener);
		rl_alipay.setOnClickListener(onClickListener);
		rl_alipay_lian.setOnClickListener(onClickListener);
		et_password.setOnClickListener(onClickListener);
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// actionId 0 is EditorInfo.IME_NULL, the value sent for an Enter key with no
				// specific IME action. Returning false keeps the default editor handling.
				if (actionId == 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		rl_alipay_safe.setOnClickListener(onClickListener);

	}

	/** 设置账户支付密码的情况 */
	private void setPassword() {
		// Nothing happens when a password exists. Otherwise a dialog either unchecks cb_balance or
		// starts the password setup screen with request code 100, whose result rechecks or
		// unchecks the box.
		if (!LoginManager.getIsHasPassword()) {
			new SolvivoDialog(mContext);
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
			builder.setTitle("提示信息");
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setMessage("您尚未设置支付密码，请先设置后再使用余额支付");
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cb_balance.setChecked(false);
				}
			});
			builder.setNegativeButton("去设置", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, MyAccountSetPayPasswordActivity.class);
					intent.putExtra("fromActivity", PayOrderActivity.class);
					startActivityForResultAndAnima(intent, 100);
					dialog.dismiss();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pay:// 确认付款
				//判断是否可以付款
				order.pay_by_bonus = payByEnvelope.toString();
				order.pay_by_balance = payByBalance.toString();
				order.pay_by_cash = payByCash.toString();
				order.password = et_password.getText().toString();

				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					return;
				}

				// The password is only required when cb_balance is checked; pure third-party
				// payment skips it.
				if (StringUtils.isNullOrEmpty(et_password.getText().toString().trim()) && cb_balance.isChecked()) {
					toast("请输入密码");
					return;
				}

				if (isUseEnvelope) {
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "付房租-付款", "点击", "使用红包");
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "付房租-付款", "点击", "填写支付密码");
				}
				if (isUseBalance) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "付房租-付款", "点击", "我的钱余额支付");
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "确认付款");
				//执行请求
				paytype = "10000"; // 常规支付
				// Branches on the computed cash remainder and cb_balance. With balance used, the
				// password is verified first and the VerifyCodeTask callback continues to the
				// real-name check. With cash only, the real-name check starts directly. With
				// neither, the user is asked to choose.
				if ((payByCash.compareTo(zero) > 0) && cb_balance.isChecked()) {
					paytype = "1"; // 代表余额+第三方
					new VerifyCodeTask().execute(et_password.getText().toString().trim());
				} else if ((payByCash.compareTo(zero) > 0) && !cb_balance.isChecked()) {
					paytype = "2";
					VerifyRealNameAuthentication();// 检测是否已经认证
				} else if (cb_balance.isChecked()) {
					paytype = "3";// 代表余额
					new VerifyCodeTask().execute(et_password.getText().toString().trim());
				} else {
					Toast.makeText(mContext, "请选择支付方式！", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.ll_order_info:// 查看消费信息详情
				Intent intent = new Intent(mContext, OrderCheckActivity.class);
				intent.putExtra("order", order);// 往下一个界面传參
				startActivityForAnima(intent, PayOrderActivity.this.getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "订单信息");
				break;
			case R.id.rl_alipay://点击支付宝支付
				// The three third-party rows act as a radio group: each click checks its own box
				// and clears the other two, which getPayChannel and mHandler rely on.
				cb_alipay_lian.setChecked(false);
				cb_alipay.setChecked(true);
				cb_alipay_safe.setChecked(false);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "支付宝支付");
				break;
			case R.id.rl_alipay_lian://点击连连支付
				cb_alipay_lian.setChecked(true);
				cb_alipay.setChecked(false);
				cb_alipay_safe.setChecked(false);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "连连支付");
				break;
			case R.id.rl_alipay_safe://点击大额支付（安全支付）
				cb_alipay_lian.setChecked(false);
				cb_alipay.setChecked(false);
				cb_alipay_safe.setChecked(true);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "大额支付");
				break;
			default:
				break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {

			case R.id.cb_balance:
				// Toggling cb_balance records the choice and recomputes the whole split. This
				// assumes CreateDealTask has already set balance.
				isUseBalance = isChecked;
				initAmount();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the part of the balance that will be used, but only when the balance covers the
	 * remainder. E.g. balance 300 against remainder 200 shows 200; with balance 150 the label
	 * keeps the full balance.
	 */
	private void handleBalanceShow(BigDecimal dislodgeEnvelope) {

		if (balance.compareTo(dislodgeEnvelope) >= 0) {
			tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(dislodgeEnvelope)));
		}
	}

	private void handleEnvelopeShow() {
		// When the envelope covers the whole total, the label shows the total instead of the
		// envelope's full value.
		if (envelopeCount.compareTo(new BigDecimal(order.cost_total)) >= 0)// 经过红包抵扣后金额足够支付消费，减去红包后就剩0
			tv_envelope_count.setText(order.cost_total);
	}

	/** 初始化金额 */
	private void initAmount() {

		setBalanceShow();
		// With a zero balance the checkbox cannot be clicked, so the balance path can only be
		// reached with money available.
		if (balance.compareTo(zero) > 0) {
			cb_balance.setClickable(true);
		} else {
			cb_balance.setClickable(false);
		}
		// Each branch below recomputes all three payBy amounts from cost_total, so results never
		// build on a previous call.
		BigDecimal orderTotal = new BigDecimal(order.cost_total);//消费总金额
		if (isUseEnvelope)// 使用红包
		{
			handleEnvelopeShow();
			orderTotal = orderTotal.subtract(envelopeCount);// 使用红包支付后剩余金额
			if (orderTotal.compareTo(zero) > 0)// 红包金额不够支付，需要付现金
			{
				payByEnvelope = envelopeCount;// 使用红包付的钱数
				if (isUseBalance) { // 红包+余额
					handleBalanceShow(orderTotal);
					setPassword();
					// Subtracting the whole balance may go negative; the sign decides whether cash
					// is still needed.
					orderTotal = orderTotal.subtract(balance);// 经过钱包减免后剩余的付款金额
					ll_password.setVisibility(View.VISIBLE);
					if (orderTotal.compareTo(zero) > 0)// 余额不够支付，需要现金
					{

						payByBalance = balance;
						tv_balance_count.setText(Utils.switchDecimalToStr(payByBalance));
						ll_other_pay.setVisibility(View.VISIBLE);
						payByCash = orderTotal;
						tv_other_pay.setText(Utils.switchDecimalToStr(payByCash));
					} else// 钱包抵扣后剩0，不需要付现金
					{

						// Adding the balance back undoes the subtraction, giving exactly the
						// remainder after the envelope. E.g. remainder 100, balance 150: 100-150 =
						// -50, then -50+150 = 100 taken from balance.
						payByBalance = orderTotal.add(balance);// 使用余额付的钱数
						payByCash = zero;
						ll_other_pay.setVisibility(View.GONE);
					}
				} else// 仅有红包
				{
					ll_password.setVisibility(View.GONE);
					payByCash = orderTotal;
					ll_other_pay.setVisibility(View.VISIBLE);
					tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(balance)));
					payByBalance = zero;
					tv_other_pay.setText(String.valueOf(Utils.switchDecimalToStr(payByCash)));
				}
			} else {// 红包金额足够支付消费
				payByEnvelope = envelopeCount;// 使用红包付的钱数
				payByBalance = zero;
				payByCash = zero;
				// The envelope pays everything, so the balance row is hidden and a checked balance
				// box is cleared. Clearing it fires the listener again and recomputes.
				ll_balance.setVisibility(View.GONE);
				ll_other_pay.setVisibility(View.GONE);
				if (cb_balance.isChecked()) {
					cb_balance.setChecked(false);
				}
			}
		} else // 不使用红包
		{
			payByEnvelope = zero;
			ll_balance.setVisibility(View.VISIBLE);
			ll_other_pay.setVisibility(View.VISIBLE);
			if (isUseBalance) {
				handleBalanceShow(orderTotal);
				setPassword();
				// Example with cost 500 and balance 200: 500-200 = 300 > 0, so payByBalance is 200
				// and payByCash is 300. Here the three amounts always add up to cost_total.
				orderTotal = orderTotal.subtract(balance);
				ll_password.setVisibility(View.VISIBLE);
				if (orderTotal.compareTo(new BigDecimal(0)) > 0)// 余额不够支付，需要现金,且红包暂时不用
				{
					payByBalance = balance;
					tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(balance)));
					payByCash = orderTotal;
					ll_other_pay.setVisibility(View.VISIBLE);
					tv_other_pay.setText(String.valueOf(Utils.switchDecimalToStr(payByCash)));
				} else {// 钱包余额满足消费，不需要使用现金
					// Same add-back as the envelope branch. Cost 120 with balance 200 gives
					// -80+200 = 120 from balance and 0 cash.
					payByBalance = orderTotal.add(balance);
					payByCash = zero;
					tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(orderTotal.add(balance))));
					ll_other_pay.setVisibility(View.GONE);
					rl_envelope.setVisibility(View.GONE);
				}

			} else// 未使用钱包，直接使用现金
			{
				payByBalance = zero;
				// Without balance or envelope the whole total is cash, e.g. cost 500 gives
				// payByCash 500.
				payByCash = orderTotal;
				ll_password.setVisibility(View.GONE);
				ll_other_pay.setVisibility(View.VISIBLE);
				tv_other_pay.setText(String.valueOf(Utils.switchDecimalToStr(orderTotal)));
			}

		}
		// The remaining-to-pay label always shows payByCash, whatever branch ran.
		tv_still_needpay.setText(String.valueOf(Utils.switchDecimalToStr(payByCash)));
	}

	private void pay(String info) {
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);

		// Request code 0 is what onActivityResult checks, together with tradeStatus "9000", before
		// it reports success.
		startActivityForResult(intent, 0);
	}

	/***
	 * 获取支付通道
	 */
	private String getPayChannel() {
		// Builds a channel string from the balance flag and the checked third-party box. E.g.
		// balance used with 300 cash and cb_alipay checked gives "balance^alipay"; balance
		// covering everything gives just "balance".
		if (isUseBalance) {
			pay_channel = "balance";
			//balance^alipay
			//balance^authpay
			//balance^ytpay
			//alipay
			//authpay
			//ytpay
			if (payByCash.compareTo(zero) > 0) {
				if (cb_alipay_lian.isChecked()) {
					pay_channel += "^ytpay";
				} else if (cb_alipay.isChecked()) {
					pay_channel += "^alipay";
				} else {
					// "authpay" is the fallback when neither the cb_alipay_lian box nor the
					// cb_alipay box is checked, so cb_alipay_safe need not be checked for this
					// channel to be chosen.
					pay_channel += "^authpay";
				}
			}
		} else {
			if (cb_alipay_lian.isChecked()) {
				pay_channel = "ytpay";
			} else if (cb_alipay.isChecked()) {
				pay_channel = "alipay";
			} else {
				pay_channel = "authpay";
			}
		}
		return pay_channel;
	}

	/** 是否使用支付宝或不执行 */
	private void alipayOrSkip() {
		// Opens the confirmation screen with order, which by then carries the split and
		// moneytradeno set in CosumeTradeSubmit.
		Intent intent = new Intent(mContext, TradeConfirmActivity.class);
		intent.putExtra("order", order);
		startActivityForAnima(intent, PayOrderActivity.this.getParent());
	}

	/** 检测是否已经进行了实名认证，如果未认证则先实名认证 */
	public void VerifyRealNameAuthentication() {
		//使用大额支付通道且未实名认证时，先跳转实名认证
		if (getPayChannel().contains("authpay") && verifyFlag.equals("false")) {
			Intent intent = new Intent(PayOrderActivity.this, RealNameIdentifyActivity.class);
			intent.putExtra("username", mApp.getUserInfo().username);
			intent.putExtra("telephone", mApp.getUserInfo().phone);
			intent.putExtra("fromActivity", "PayOrderActivity");
			toast("使用本功能需实名认证，即将为您跳转");
			// The 3-second delay lets the toast show before the identification screen opens.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivityForResultAndAnima(intent, 1000);
				}
			}, 3000);
		} else {
			new CosumeTradeSubmit().execute();
		}
	}

	/** 显示支付密码是否忘记 */
	private void showVerifyDialog() {

		// A verified user goes straight to ResertPayPasswordActivity. Otherwise identification is
		// started without a result code, so this path does not change verifyFlag.
		if (verifyFlag.equals("false"))// 还没有实名认证
		{
			ZfDialogTwo.Builder builder = new ZfDialogTwo.Builder(mContext);
			builder.setTitle("提示")
					.setMessage("由于支付密码涉及支付、提现等操作，出于账户安全，找回支付密码需要需要完成实名认证。\n\n是否现在认证？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 跳转到实名认证页
					Intent intent = new Intent(mContext, RealNameIdentifyActivity.class);
					intent.putExtra("username", mApp.getUserInfo().username);
					intent.putExtra("telephone", mApp.getUserInfo().phone);
					intent.putExtra("fromActivity", "PayOrderActivity_Password");
					startActivityForAnima(intent, PayOrderActivity.this.getParent());
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			//已实名认证，去重置密码
			startActivityForAnima(new Intent(this, ResertPayPasswordActivity.class));//跳转到ResertPayPasswordActivity
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "忘记支付密码");
		}
	}

	/** 请求服务器创建交易信息，返回交易单号 pay_channel, trade_no, pay_mode */
	class CreateDealTask extends AsyncTask<Void, Void, PayResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with onPostExecuteProgress on success or onExecuteProgressError on any
			// failure.
			onPreExecuteProgress();

		}

		@Override
		protected PayResult doInBackground(Void... voids) {
			String url = "https://api.rentservice.example/zf/zfservice.jsp";
			PayResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_create");// APIID
				map.put("service", "direct_pay_trade_create");// 接口名字
				map.put("version", "1.0");// 版本号
				map.put("biz_id", order.bizid);// 业务号
				map.put("sign_type", "MD5");// 签名方式
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("notify_url", order.notifyurlnew);
				map.put("out_trade_no", order.house_rent_order_id);
				map.put("user_id", LoginManager.getPassportID());// 用户ID
				map.put("trade_type", order.type);// order类型
				// Both amounts are the full order total. How it is split is only sent at
				// submission.
				map.put("paid_amount", StringUtils.formatNumber2(order.cost_total));
				map.put("trade_amount", StringUtils.formatNumber2(order.cost_total));
				map.put("title", "租房付房租");// 标题
				map.put("subject", "租房付房租");// 备注
				map.put("invoker", Apn.imei);
				map.put("extra_param", order.contract_num);
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("trade_city", UtilsVar.CITY);
				map.put("city", UtilsVar.CITY);
				// Any exception leaves result null, which onPostExecute reports as a network
				// error.
				result = HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the string "T" counts as success; any other value, including null, takes
				// the failure branch.
				if ("T".equals(result.issuccess)) {
					// 根据可用支付通道显示对应的布局
					if (result.pay_channel.contains("alipay"))
						rl_alipay.setVisibility(View.VISIBLE);
					else
						rl_alipay.setVisibility(View.GONE);
					// If this channel is not offered, the selection moves to cb_alipay so a hidden
					// row never stays selected.
					if (result.pay_channel.contains("ytpay"))
						rl_alipay_lian.setVisibility(View.VISIBLE);
					else {
						rl_alipay_lian.setVisibility(View.GONE);
						cb_alipay_lian.setChecked(false);
						cb_alipay.setChecked(true);
					}
					if (result.pay_channel.contains("authpay"))
						rl_alipay_safe.setVisibility(View.VISIBLE);
					else
						rl_alipay_safe.setVisibility(View.GONE);
					// initAmount, reached through initData below, sets ll_other_pay again from the
					// computed split.
					if (result.pay_channel.contains("alipay") || result.pay_channel.contains("ytpay")
							|| result.pay_channel.contains("authpay"))
						ll_other_pay.setVisibility(View.VISIBLE);
					else
						ll_other_pay.setVisibility(View.GONE);
					tradeNo = result.trade_no;
					pay_mode = result.pay_mode;// 支付方式
					verifyFlag = result.VerifyFlag;// 实名认证标志true已实名认证，false未实名认证
					// The envelope is forced to 0, which keeps setEnvelopeShow hiding the envelope
					// row. A missing balance becomes 0.00, which makes cb_balance unclickable in
					// initAmount.
					if (result.user_balance != null) {
						balance = new BigDecimal(result.user_balance);// 余额
						envelopeCount = new BigDecimal("0");// 红包金额固定为0
					} else {
						balance = new BigDecimal("0.00");
					}
					// Runs only after balance is assigned, because initAmount compares and
					// subtracts it.
					initData();
					onPostExecuteProgress();
				} else {
					if (result.message != null)
						toast(result.message);
					else
						toast("创建消费失败！");
					onExecuteProgressError();
				}
			} else {
				toast("网络链接异常，请稍后再试！");
				onExecuteProgressError();
			}
		}
	}

	/** 提交交易信息 */
	class CosumeTradeSubmit extends AsyncTask<PayResult, Void, PayResult> {

		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "支付中...");
			dialog.show();
		}

		@Override
		protected PayResult doInBackground(PayResult... params) {
			String url = "https://api.rentservice.example/zf/zfservice.jsp";
			PayResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_submit");// APIID
				map.put("service", "direct_pay_trade_submit");// 接口名字
				map.put("version", "1.0");// 版本号
				map.put("user_id", LoginManager.getPassportID());
				map.put("biz_id", order.bizid);// 业务号
				map.put("sign_type", "MD5");// 签名方式
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("trade_no", tradeNo);// 交易号
				map.put("out_trade_no", order.house_rent_order_id);// 业务系统订单号
				// The channel is recomputed at submission time, so it follows any checkbox change
				// made after the last initAmount.
				map.put("pay_channel", getPayChannel());// 支付通道
				map.put("pay_mode", pay_mode);// 支付类型,及交易类型
				map.put("trade_amount", StringUtils.formatNumber2(order.cost_total));
				map.put("paid_amount", StringUtils.formatNumber2(order.cost_total));// 交易金额
				// These two values come from initAmount and tell the server how the total is split
				// between wallet and third party.
				map.put("use_balance_amount", Utils.switchDecimalToStr(payByBalance));// 使用钱包金额
				map.put("use_partner_amount", Utils.switchDecimalToStr(payByCash));// 使用第三方金额
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("city", UtilsVar.CITY);
				result = HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			// The progress dialog is closed first so every outcome below leaves the screen
			// interactive.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
			if (result != null) {
				if ("T".equals(result.issuccess)) {
					// A cash part means the server must return trade_param for the third-party
					// step; without it the payment is reported as failed.
					if (payByCash.compareTo(zero) > 0)// 存在现金消费
					{
						orderId = result.trade_param;
						if (orderId != null)
							mHandler.sendEmptyMessage(PAY_THIRD);
						else
							mHandler.sendEmptyMessage(PAY_FAIL);

					} else {
						//不需要调用第三方
						mHandler.sendEmptyMessage(PAY_SUCCESS);
					}
					// Assigned before the handler runs the queued message, so TradeConfirmActivity
					// receives the trade number on the success path.
					order.moneytradeno = result.trade_no; // 提交交易成功
				} else {
					if (result.message != null)
						toast(result.message);
					else
						toast("订单支付失败！");

				}
			} else {
				toast("网络链接异常，请稍后再试！");

			}
		}
	}

	/** 检查密码 */
	public class VerifyCodeTask extends AsyncTask<String, Void, WalletPasswordVerify> {
		private Dialog dialogs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogs = Utils.showProcessDialog(PayOrderActivity.this.context, "支付中...");
			dialogs.show();
		}

		@Override
		protected WalletPasswordVerify doInBackground(String... params) {
			// params[0] is the trimmed password passed from the pay button.
			return MyAccountTransferInternetManager.getInstance().passwordVerify(params[0]);
		}

		@Override
		protected void onPostExecute(WalletPasswordVerify result) {
			super.onPostExecute(result);
			if (dialogs != null && dialogs.isShowing()) {
				dialogs.dismiss();
			}
			if (result != null) {
				// 密码验证通过后检测实名认证
				if (result.Content) {
					VerifyRealNameAuthentication();
				} else {
					if (!StringUtils.isNullOrEmpty(result.Message))
						toast(result.Message);
					else
						toast("密码验证失败，请重新输入！");
				}
			} else {
				toast(mApp.network_error);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:// 支付成功
				alipayOrSkip();
				break;
			case 1002:// 支付失败
				toast("订单支付失败!");
				break;
			case 1003:// 操作被取消
				toast("操作已经取消!");
				break;
			case 1004:// 执行第三方支付
				// The checked box decides how orderId is sent: cb_alipay_lian uses pay,
				// cb_alipay_safe uses payAuth, anything else uses AlipayClientActivity. Both
				// MobileSecurePayer calls report back to this handler with what 0x2.
				if (cb_alipay_lian.isChecked()){
					MobileSecurePayer msAp = new MobileSecurePayer();
					msAp.pay(orderId, mHandler, 0x2, PayOrderActivity.this);
				}else if (cb_alipay_safe.isChecked()){
					MobileSecurePayer msAp = new MobileSecurePayer();
					msAp.payAuth(orderId, mHandler, 0x2, PayOrderActivity.this);
				} else{
					pay(orderId);// 请求支付宝客户端
				}
				break;
			case 0x2:// 连连支付返回结果
				// msg.obj carries the result string, parsed into JSON before its codes are read.
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				objContent.optString("ret_msg");

				// 成功
				if ("0000".equals(retCode) || "2008".equals(retCode)) {
					String resulPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resulPay)
							|| "PROCESSING".equalsIgnoreCase(resulPay)) {
						mHandler.sendEmptyMessage(PAY_SUCCESS);
					} else {//失败
						mHandler.sendEmptyMessage(PAY_FAIL);
					}

				}
				// 支付取消 以及其他原因支付失败
				else {
					mHandler.sendEmptyMessage(PAY_CANCLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 返回值的结果:异常:toast端弹出错误信息and关闭掉支付宝界面 if：正常就根据Tradestatus来判断 */
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		if (data != null) {
			data.getAction();
		}
		// Request 100 is the password setup launched from setPassword; the box is rechecked only
		// when setPasswordResult is true.
		if (requestCode == 100) {
			boolean flag = data != null && data.getBooleanExtra("setPasswordResult", false);
			if (flag) {
				cb_balance.setChecked(true);
			} else {
				cb_balance.setChecked(false);
			}
		} else if (requestCode == 1000) {
			String resultFlag = data != null ? data.getStringExtra("identifyresult") : null;
			if ("success".equals(resultFlag)) {
				verifyFlag = "true";
			} else {
				verifyFlag = "false";
			}

		} else {
			//返回支付宝的结果，从intent中取出tradestatus判断
			String tradeStatu = data != null ? data.getStringExtra("tradeStatus") : null;
			// Every other request code lands here, and anything other than code 0 with "9000",
			// including a null data, is reported as cancelled.
			if ("9000".equals(tradeStatu) && requestCode == 0) {
				mHandler.sendEmptyMessage(PAY_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(PAY_CANCLE);
			}
		}

	}

	@Override
	public void onDestroy()

	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 是否触发按键为back键
		boolean falg = false;
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "返回");
		// Only a back key press is consumed here; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StringUtils.isNullOrEmpty(fromActivity)) {
				mApp.exits();
			} else if ("PaySelfSignedActivity".equals(fromActivity)) {
				finish();
			}
			falg = true;
		} else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-" + "我的订单-收银台页", "点击", "返回");
		// Mirrors the back-key handling, so header back and hardware back leave the screen the
		// same way.
		if (StringUtils.isNullOrEmpty(fromActivity)) {
			mApp.exits();
		} else if ("PaySelfSignedActivity".equals(fromActivity)) {
			finish();
		}
	}
}
