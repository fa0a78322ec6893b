/*
 * Runs the rent-payment screen, which splits an order total across selected coupons, wallet
 * balance and an external payment channel, then carries the payment through a chain of background
 * tasks. Startup runs initRequest, then GetBalanceTask, then CouponAsync, then initData, which
 * calls initAmount; initAmount reads balance, so that order matters. Checkbox and coupon-list
 * events rerun initAmount, which rewrites the payByEnvelope, payByBalance and payByCash fields.
 * The pay button picks a paytype code and starts VerifyCodeTask, UseCouponAsync or the NewSubmit
 * method. mHandler then routes results through a channel order and the channel screen, ending with
 * the NewSubmit task. Coupon lock failures go through LockCouponAsync, which reloads the coupons.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentFangzu;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.LeaseCoupon;
import com.solvivo.zf.entity.PayResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.lianlianpay.BaseHelper;
import com.solvivo.zf.lianlianpay.MobileSecurePayer;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.manager.RechargeManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 付款界面类(搜租房)
 */
public class PayFangzuOrderActivity extends BaseActivity {
	/**
	 * Views are looked up in initView, which runs only after GetBalanceTask succeeds, so every
	 * widget field stays null until the balance has loaded.
	 */
	private Button btn_pay;
	private TextView tv_address;
	private TextView tv_payee;
	private TextView tv_costtotal;
	/**
	 * Comes from the "order" intent extra; its cost_total is overwritten with
	 * intentFangzu.ThisPayment and later normalised in initData, and the pay button copies the
	 * three payment shares into it.
	 */
	private FZOrder order;
	private LinearLayout ll_order_info;
	private RelativeLayout rl_envelope;
	private TextView tv_envelope_count;
	private TextView tv_still_needpay;
	private CheckBox cb_envelope;
	private LinearLayout ll_balance;
	private TextView tv_balance_count;
	private CheckBox cb_balance;
	private Button btn_recharge;
	private EditText et_password;
	private LinearLayout ll_other_pay;
	private TextView tv_other_pay;
	private CheckBox cb_alipay;
	private CheckBox cb_alipay_lian;
	private Context context;
	private LinearLayout ll_password;
	/**
	 * Registered in onCreate and unregistered in onDestroy only when non-null.
	 */
	private RechargeReceiver receiver;
	private ListView list_coupon;
	private RelativeLayout rl_coupon;
	CouponAdapter couponAdapter;
	/**
	 * Optional "couponInfo" extra; it is what NewSubmit sends as the discount, separate from the
	 * coupons the user ticks in list_coupon.
	 */
	CouponInfo couponInfo = null;// 优惠券返回信息
	IntentFangzu intentFangzu = null;
	IntentResult intentResult = new IntentResult();
	/**
	 * Set by ItemClickListener when any coupon row is selected and cleared by CouponAsync on
	 * reload; it decides whether failures must unlock coupons.
	 */
	private boolean isUseEnvelope = false;// 是否使用优惠券
	private boolean isUseBalance = false;// 是否使用余额
	/**
	 * Null until GetBalanceTask finishes; initAmount, setBalanceShow and RechargeReceiver all
	 * dereference it.
	 */
	private BigDecimal balance;// 余额
	/**
	 * Recomputed from seltctedTotalCoupon by handleEnvelopeShow each time initAmount runs with
	 * coupons in use.
	 */
	private BigDecimal envelopeCount;// 优惠券
	/**
	 * initAmount keeps the three shares so they add up to cost_total, except when the coupon total
	 * exceeds cost_total; then payByEnvelope holds the full coupon total and the other two are
	 * zero.
	 */
	private BigDecimal payByEnvelope = new BigDecimal(0);// 使用优惠券支付
	private BigDecimal payByBalance = new BigDecimal(0);// 余额支付
	private BigDecimal payByCash = new BigDecimal(0);// 渠道支付
	/**
	 * Reset to "10000" on each pay click, then set to one of "1" to "7" by the button handler;
	 * VerifyCodeTask and UseCouponAsync read it to pick their next step.
	 */
	private String paytype = "10000";// 支付方式
	/**
	 * Holds "ytpay" or "alipay" from the channel checkboxes, or "balance" when the balance
	 * checkbox is used; DownOrder and mHandler read the checkboxes directly rather than this
	 * field.
	 */
	private String paymentpara = "ytpay";// 在线支付渠道 ytpay连连支付,alipay支付宝
	/**
	 * Written by DownOrder, or by CosumeTradeSubmit from trade_param, and handed to the channel on
	 * handler message 1001.
	 */
	private String orderId;// 订单号
	/**
	 * Dash-terminated id list built by UseCouponAsync, e.g. ids 11 and 12 give "11-12-";
	 * CreateDealTask sends it only when isUseEnvelope is also true.
	 */
	private String usecouponIds = null;// 使用的优惠券
	private BigDecimal zero = new BigDecimal(0);
	/**
	 * These four fields are filled by CreateDealTask from its reply and must be set before
	 * CosumeTradeSubmit runs, which sends TradeNo, outTradeNo and PayMode.
	 */
	private String TradeNo;
	private String PayChannel;
	private String PayMode;
	public String outTradeNo;
	private boolean needRequest = false;
	/**
	 * Used only by DownOrder to fetch a channel order id.
	 */
	RechargeManager rechargeManager = new RechargeManager();
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch views and
	 * start AsyncTasks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message codes: 2 is the result from MobileSecurePayer, 1001 means an order id is
			// ready, 1002 order creation failed, 1003 cancelled, and 2008 means the channel
			// payment went through.
			switch (msg.what) {
			case 2:
				String strRet = (String) msg.obj;

				// msg.obj is the raw result string from MobileSecurePayer, parsed with
				// BaseHelper.string2JSON; optString returns an empty string for missing keys, so a
				// missing ret_code falls to the cancel branch.
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				objContent.optString("ret_msg");

				// Only ret_code "0000" or "2008" together with result_pay SUCCESS or PROCESSING
				// (case-insensitive) counts as paid; any other mix shows a failure toast.
				if ("0000".equals(retCode)
						|| "2008".equals(retCode)) {
					String resulPay = objContent
							.optString("result_pay");

					if ("SUCCESS"
							.equalsIgnoreCase(resulPay)
							|| "PROCESSING"
									.equalsIgnoreCase(resulPay)) {
						mHandler.sendEmptyMessage(2008);
					} else {
						toast("第三方支付失败!");
						// Coupons are locked by UseCouponAsync before the channel runs, so every
						// failure path here and in 1002/1003 releases them when isUseEnvelope is
						// set.
						if (isUseEnvelope) {
							// 失败优惠券解锁
							new LockCouponAsync().execute();
						}
					}
				} else {
					toast("操作已经取消!");
					if (isUseEnvelope) {
						// 失败优惠券解锁
						new LockCouponAsync().execute();
					}
				}

				break;
			case 1001:
				// cb_alipay_lian picks the in-process MobileSecurePayer, which replies through
				// message 2; otherwise pay() opens AlipayClientActivity, whose outcome comes back
				// through onActivityResult with request code 0.
				if (cb_alipay_lian.isChecked()) {
					MobileSecurePayer msp = new MobileSecurePayer();
					msp.pay(orderId, mHandler, 2,
							PayFangzuOrderActivity.this);
				} else {
					pay(orderId);
				}
				break;
			case 1002:
				toast("订单生成失败!");
				if (isUseEnvelope) {
					// 失败优惠券解锁
					new LockCouponAsync().execute();
				}
				break;
			case 1003:
				toast("操作已经取消!");
				if (isUseEnvelope) {
					// 失败优惠券解锁
					new LockCouponAsync().execute();
				}
				break;
			// 支付成功后提交订单
			case 2008:
				new NewSubmit().execute();
				break;
			}

		};
	};
	/**
	 * Comma-terminated coupon id list, e.g. "11,12,", built by UseCouponAsync and reused by
	 * LockCouponAsync; it is null until UseCouponAsync has run.
	 */
	private StringBuffer couponIds;
	/**
	 * Progress dialog of VerifyCodeTask; onActivityResult dismisses it too if it is still showing
	 * when the channel screen returns.
	 */
	private Dialog dialogs;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The pay button drives the whole flow; ll_order_info and btn_recharge open other
			// screens; the two channel checkboxes act as a radio pair.
			switch (v.getId()) {
			case R.id.btn_pay:
				// The shares are copied into order before validation, so order carries them even
				// when the click stops early on a toast.
				order.pay_by_bonus = payByEnvelope.toString();
				order.pay_by_balance = payByBalance.toString();
				order.pay_by_cash = payByCash.toString();
				order.password = et_password.getText().toString();
				UtilsLog.e("amount", "红包" + order.pay_by_bonus);
				UtilsLog.e("amount", "余额" + order.pay_by_balance);
				UtilsLog.e("amount", "支付宝" + order.pay_by_cash);
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					return;
				}
				// A password is demanded only when the balance box is ticked; pure coupon or pure
				// channel payments skip it.
				if (StringUtils.isNullOrEmpty(et_password.getText().toString()
						.trim()) && cb_balance.isChecked()) {
					toast("请输入密码");
					return;
				}
				if (isUseEnvelope) {
					Analytics.trackEvent("搜房租房-" + Apn.version
							+ "-A-付房租-付款", "点击", "使用红包");
					Analytics.trackEvent("搜房租房-" + Apn.version
							+ "-A-付房租-付款", "点击", "填写支付密码");
				}
				if (isUseBalance) {
					Analytics.trackEvent("搜房租房-" + Apn.version
							+ "-A-付房租-付款", "点击", "使用余额");
				}
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-付款", "点击",
						"确认付款");
				// Paytype table: 1 coupon+balance+channel, 2 coupon+channel, 3 coupon+balance, 4
				// coupon only, 5 balance+channel, 6 channel only, 7 balance only. Every code that
				// uses balance checks the password first, and every coupon code locks the coupons
				// via UseCouponAsync.
				paytype = "10000";
				if (isUseEnvelope) {
					if (payByCash.compareTo(zero) > 0 && cb_balance.isChecked()) {// 钱未优惠完，余额和渠道
						paytype = "1";
						new VerifyCodeTask().execute(et_password.getText()
								.toString().trim());
					} else if (payByCash.compareTo(zero) > 0
							&& !cb_balance.isChecked()) {
						paytype = "2";// 红包+渠道
						new UseCouponAsync().execute();
					} else if (cb_balance.isChecked()) {// 优惠完了+余额
						paytype = "3";
						new VerifyCodeTask().execute(et_password.getText()
								.toString().trim());
					} else {// 优惠完
						paytype = "4";
						new UseCouponAsync().execute();
					}
				} else {// 没有红包
					if (payByCash.compareTo(zero) > 0 && cb_balance.isChecked()) {// 余额+支付宝混合支付
						paytype = "5";
						new VerifyCodeTask().execute(et_password.getText()
								.toString().trim());
					} else if (payByCash.compareTo(zero) > 0
							&& !cb_balance.isChecked()) {// 只有单纯的支付宝支付
						paytype = "6";
						// This is the NewSubmit method, not the task: with payByCash above zero it
						// starts DownOrder first.
						NewSubmit();
					} else if (cb_balance.isChecked()) {// 全额使用余额
						paytype = "7";
						new VerifyCodeTask().execute(et_password.getText()
								.toString().trim());
					} else {
						// Reached only with no coupon, nothing left for the channel and the
						// balance box unticked, which happens when cost_total is zero.
						Toast.makeText(mContext, "请选择支付方式！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				break;
			case R.id.ll_order_info:
				Intent intent = new Intent(mContext, OrderCheckActivity.class);
				intent.putExtra("order", order);
				// getParent() is passed as the host, so the screen is expected to sit inside a
				// parent activity.
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-付款",
						"点击", "订单信息");
				break;
			case R.id.btn_recharge:
				startActivityForAnima(new Intent(mContext,
						RechargeActivity.class), getParent());
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-付款",
						"点击", "马上充值");
				break;
			// The two channel boxes use click listeners, not check listeners, and force each other
			// off so exactly one stays ticked after a click.
			case R.id.cb_alipay:
				cb_alipay_lian.setChecked(false);
				cb_alipay.setChecked(true);
				paymentpara = "alipay";
				break;
			case R.id.cb_alipay_lian:
				cb_alipay_lian.setChecked(true);
				cb_alipay.setChecked(false);
				paymentpara = "ytpay";
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Registered on both cb_envelope and cb_balance, but only cb_balance is handled; cb_envelope
	 * changes fall to default and do nothing.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_balance:
				// A zero balance makes the box unclickable, yet isUseBalance still follows
				// isChecked, so a programmatic setChecked still reaches initAmount.
				if (balance.compareTo(zero) == 0) {
					cb_balance.setClickable(false);
				} else {
					cb_balance.setClickable(true);
					paymentpara = "balance";
				}
				isUseBalance = isChecked;
				initAmount();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set by CouponAsync; CouponAdapter, ItemClickListener and UseCouponAsync index it by the same
	 * positions used as keys in mapSelected.
	 */
	List<LeaseCoupon> listCoupon = null;// 优惠券列表
	/**
	 * Running coupon total kept as a string, changed through Utils.numberAdd and
	 * Utils.numberSubtract as rows are toggled and reset to "0" on reload.
	 */
	String seltctedTotalCoupon = "0";// 选择的优惠券总金额
	/**
	 * Keys are string positions "0" to "n-1", all set false by initCoupon; getView and the click
	 * listener unbox the value, so every position needs an entry.
	 */
	HashMap<String, Boolean> mapSelected = new HashMap<String, Boolean>();// 选择标识

	/**
	 * The receiver is registered after initRequest has started GetBalanceTask.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 数据初始化
		initRequest();
		mApp.addActivity(this);
		context = this;
		// 注册接受者
		receiver = new RechargeReceiver();
		IntentFilter filter = new IntentFilter(
				"com.solvivo.action.recharge.success");
		registerReceiver(receiver, filter);

		// 访问接口统计
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-付款");
	}

	/**
	 * Must run before addListener and before initAmount, since both use the widgets found here.
	 */
	private void initView() {
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_payee = (TextView) findViewById(R.id.tv_payee);
		tv_costtotal = (TextView) findViewById(R.id.tv_costtotal);
		ll_order_info = (LinearLayout) findViewById(R.id.ll_order_info);
		rl_envelope = (RelativeLayout) findViewById(R.id.rl_envelope);
		tv_envelope_count = (TextView) findViewById(R.id.tv_envelope_count);
		tv_still_needpay = (TextView) findViewById(R.id.tv_still_needpay);
		cb_envelope = (CheckBox) findViewById(R.id.cb_envelope);
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance_count = (TextView) findViewById(R.id.tv_balance_count);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		et_password = (EditText) findViewById(R.id.et_password);
		ll_other_pay = (LinearLayout) findViewById(R.id.ll_other_pay);
		tv_other_pay = (TextView) findViewById(R.id.tv_other_pay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_alipay_lian = (CheckBox) findViewById(R.id.cb_alipay_lian);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		list_coupon = (ListView) findViewById(R.id.list_coupon);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		// The span range 0 to 7 covers all seven characters of the string, enlarging and
		// underlining the whole link.
		SpannableString ss = new SpannableString("忘记支付密码?");
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, 7,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView losePasswordTv = (TextView) findViewById(R.id.tv_lose_password);
		losePasswordTv.setText(ss);
		losePasswordTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting the password needs an existing one; without it only a toast is shown.
				if (LoginManager.getIsHasPassword()) {
					startActivityForAnima(new Intent(PayFangzuOrderActivity.this,
									ResertPayPasswordActivity.class));
				} else {
					toast("您尚未设置支付密码，请先设置后再使用余额支付");
				}
			}
		});
	}

	/**
	 * Requires the "order" and "intentFangzu" extras, since both are dereferenced without a null
	 * check; setView is called here, but the widgets are looked up only after the balance arrives.
	 */
	private void initRequest() {

		needRequest = getIntent().getBooleanExtra("needrequest", false);
		order = (FZOrder) getIntent().getSerializableExtra("order");
		intentFangzu = (IntentFangzu) getIntent().getSerializableExtra(
				"intentFangzu");
		// The amount to pay comes from the intent's ThisPayment, not from the order's own total.
		order.cost_total = intentFangzu.ThisPayment;
		if (getIntent() != null
				&& getIntent().getSerializableExtra("couponInfo") != null) {
			couponInfo = (CouponInfo) getIntent().getSerializableExtra(
					"couponInfo");
		}
		setView(R.layout.pay_fangzu_order, 3);
		setHeaderBar("付款");
		// 获取余额
		new GetBalanceTask().execute();
	}

	/**
	 * Called from CouponAsync.onPostExecute whether or not the coupon query succeeded, so the page
	 * fills in after every coupon load, including reloads after unlocking.
	 */
	private void initData() {
		// Builds projname-building栋unit单元house, leaving out empty parts; e.g. building "3", empty
		// unit and house "502" give projname + "-3栋502".
		if (!StringUtils.isNullOrEmpty(order.buildingnumber)) {
			tv_address.setText(order.projname + "-" + order.buildingnumber
					+ "栋");
			if (!StringUtils.isNullOrEmpty(order.unitmumber)) {
				tv_address.setText(order.projname + "-" + order.buildingnumber
						+ "栋" + order.unitmumber + "单元");
				if (!StringUtils.isNullOrEmpty(order.housenumber)) {
					tv_address.setText(order.projname + "-"
							+ order.buildingnumber + "栋" + order.unitmumber
							+ "单元" + order.housenumber);
				} else {
					tv_address.setText(order.projname + "-"
							+ order.buildingnumber + "栋" + order.unitmumber
							+ "单元");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(order.housenumber)) {
					tv_address.setText(order.projname + "-"
							+ order.buildingnumber + "栋" + order.housenumber);
				} else {
					tv_address.setText(order.projname + "-"
							+ order.buildingnumber + "栋");
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(order.unitmumber)) {
				tv_address.setText(order.projname + "-" + order.unitmumber
						+ "单元");
				if (!StringUtils.isNullOrEmpty(order.housenumber)) {
					tv_address.setText(order.projname + "-" + order.unitmumber
							+ "单元" + order.housenumber);
				} else {
					tv_address.setText(order.projname + "-" + order.unitmumber
							+ "单元");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(order.housenumber)) {
					tv_address.setText(order.projname + "-"
							+ order.housenumber);
				} else {
					tv_address.setText(order.projname);
				}
			}
		}
		tv_payee.setText("房天下");
		// Normalises cost_total through Utils.switchDecimalToStr; every later BigDecimal parse of
		// cost_total depends on it holding a numeric string.
		order.cost_total = Utils.switchDecimalToStr(new BigDecimal(
				order.cost_total));
		tv_costtotal.setText(order.cost_total);
		// 初始化余额和优惠劵
		initAmount();

	}

	/**
	 * Shows the balance panel with the full balance; initAmount may then overwrite the shown
	 * figure with the portion actually used.
	 */
	private void setBalanceShow() {
		// 设置元素状态为可用
		ll_balance.setVisibility(View.VISIBLE);
		if (balance.compareTo(new BigDecimal(order.cost_total)) >= 0) {
			tv_balance_count.setText(String.valueOf(Utils
					.switchDecimalToStr(balance)));

		} else {
			tv_balance_count.setText(String.valueOf(Utils
					.switchDecimalToStr(balance)));
		}
	}

	/**
	 * Hides the coupon row when envelopeCount is null or not positive.
	 */
	private void setEnvelopeShow() {
		if (envelopeCount != null && envelopeCount.compareTo(zero) > 0) {
			// 设置元素状态为可用
			rl_envelope.setVisibility(View.VISIBLE);
			tv_envelope_count.setText(String.valueOf(Utils
					.switchDecimalToStr(envelopeCount)));
		} else {// 没有红包
			rl_envelope.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		btn_pay.setOnClickListener(onClickListener);
		cb_envelope.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_balance.setOnCheckedChangeListener(onCheckedChangeListener);
		ll_order_info.setOnClickListener(onClickListener);
		btn_recharge.setOnClickListener(onClickListener);
		cb_alipay.setOnClickListener(onClickListener);
		cb_alipay_lian.setOnClickListener(onClickListener);
		// et_password gets the shared click listener, whose switch has no case for it, so clicks
		// there do nothing extra.
		et_password.setOnClickListener(onClickListener);
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL is the action reported for the Enter key, so pressing it hides the soft
				// keyboard; returning false lets default handling continue.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		// Needs list_coupon from initView; the adapter itself is attached later by CouponAsync.
		list_coupon.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 设置密码
	 */
	private void setPassword() {
		// Runs on every initAmount pass that uses the balance, so the dialog appears each time
		// until a password exists.
		if (!LoginManager.getIsHasPassword()) {
			Dialog dialog = new SolvivoDialog(mContext);
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
			builder.setTitle("提示信息");
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setMessage("您尚未设置支付密码，请先设置后再使用余额支付");
			// The builder's "positive" slot holds the cancel action, which unticks the balance and
			// so reruns initAmount without the balance.
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							cb_balance.setChecked(false);
						}
					});
			// Request code 100 sends the result to onActivityResult, which reticks or unticks the
			// balance from the setPasswordResult extra.
			builder.setNegativeButton("去设置",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(mContext,
									MyAccountSetPayPasswordActivity.class);
							startActivityForResultAndAnima(intent, 100);
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Shows the amount still due in place of the balance when the balance can cover it; e.g.
	 * balance 150 and due 70 shows 70.
	 */
	private void handleBalanceShow(BigDecimal dislodgeEnvelope) {
		if (balance.compareTo(dislodgeEnvelope) >= 0) {
			tv_balance_count
					.setText(String.valueOf(Utils.switchDecimalToStr(dislodgeEnvelope)));
		}
	}
	/**
	 * When the coupons reach or exceed cost_total, the coupon label shows cost_total instead of
	 * the larger total; otherwise it keeps its previous text.
	 */
	private void handleEnvelopeShow(){
		envelopeCount = new BigDecimal(seltctedTotalCoupon);
		if (envelopeCount.compareTo(new BigDecimal(order.cost_total)) >= 0) {
			tv_envelope_count.setText(order.cost_total);
		}
	}
	/**
	 * Splits cost_total into coupon, balance and channel shares and updates the labels; it runs
	 * after balance loads, on balance ticks, coupon clicks and recharge broadcasts, so it must
	 * stay idempotent.
	 */
	private void initAmount() {
		// 首先初始化余额和优惠券显示
		setBalanceShow();
		if (balance.compareTo(zero) == 0) {
			cb_balance.setClickable(false);
		} else {
			cb_balance.setClickable(true);
		}
		BigDecimal orderTotal = new BigDecimal(order.cost_total);
		if (isUseEnvelope) { // 使用优惠券 显示优惠券最大值，使用的优惠券为最大值
			handleEnvelopeShow();
			// Example: total 100 and coupons 30 leave 70 here; with balance 50 the branch below
			// gives payByBalance 50 and payByCash 20.
			orderTotal = orderTotal.subtract(envelopeCount);
			if (orderTotal.compareTo(zero) > 0) {// 如果优惠完还未支付完，则余额付余额，余额付完，第三方付
				payByEnvelope = envelopeCount;
				if (isUseBalance) {// 使用余额
					handleBalanceShow(orderTotal);
					setPassword();
					// After this subtraction a zero or negative value means the balance covers the
					// rest.
					orderTotal = orderTotal.subtract(balance);
					ll_password.setVisibility(View.VISIBLE);
					if (orderTotal.compareTo(zero) > 0) {// 还为支付完成余额也付完了
						payByBalance = balance;
						tv_balance_count.setText(Utils
								.switchDecimalToStr(payByBalance));// 初始化支付余额，直到余额为0
						ll_other_pay.setVisibility(View.VISIBLE);
						payByCash = orderTotal;
						tv_other_pay.setText(Utils
								.switchDecimalToStr(payByCash));
					} else {// 余额完全支付完
						// orderTotal is now the amount due minus the balance, so adding the
						// balance back gives the amount due; e.g. due 70, balance 80: 70-80=-10,
						// then -10+80=70 paid by balance and 0 by channel.
						payByBalance = orderTotal.add(balance);
						payByCash = zero;
						ll_other_pay.setVisibility(View.GONE);
					}

				} else {// 不使用余额
					// 支付密码显示
					ll_password.setVisibility(View.GONE);
					ll_other_pay.setVisibility(View.VISIBLE);
					tv_balance_count
							.setText(String.valueOf(Utils
									.switchDecimalToStr(balance)));
					payByBalance = zero;
					payByCash = orderTotal;
					tv_other_pay.setText(String.valueOf(Utils
							.switchDecimalToStr(payByCash)));
				}
			} else {// 优惠支付完成
				// Coupons cover everything, so the balance panel is hidden and the box unticked;
				// unticking fires the listener and reruns initAmount.
				payByEnvelope = envelopeCount;
				payByBalance = zero;
				payByCash = zero;
				ll_balance.setVisibility(View.GONE);
				ll_other_pay.setVisibility(View.GONE);
				// Needed so a previously ticked balance does not leave paytype 1 or 3 selected
				// while nothing is left to pay.
				if (cb_balance.isChecked()) {
					cb_balance.setChecked(false);
				}
			}
		} else {
			// 没有优惠券
			payByEnvelope = zero;
			ll_balance.setVisibility(View.VISIBLE);
			ll_other_pay.setVisibility(View.VISIBLE);
			if (isUseBalance) {// 使用余额
				handleBalanceShow(orderTotal);
				setPassword();
				orderTotal = orderTotal.subtract(balance);
				ll_password.setVisibility(View.VISIBLE);
				if (orderTotal.compareTo(zero) > 0) {// 还为支付完成余额也付完了
					payByBalance = balance;
					tv_balance_count.setText(String.valueOf(Utils
							.switchDecimalToStr(balance)));
					payByCash = orderTotal;
					ll_other_pay.setVisibility(View.VISIBLE);
					tv_other_pay.setText(String.valueOf(Utils
							.switchDecimalToStr(payByCash)));
				} else {// 余额完全支付完
					// Same recovery of the amount due as in the coupon branch; e.g. total 100 and
					// balance 150 give payByBalance 100.
					payByBalance = orderTotal.add(balance);
					payByCash = zero;
					tv_balance_count.setText(String.valueOf(Utils
							.switchDecimalToStr(orderTotal.add(balance))));
					ll_other_pay.setVisibility(View.GONE);
					rl_envelope.setVisibility(View.GONE);
				}
			} else {// 不使用余额
				payByBalance = zero;
				payByCash = orderTotal;
				// 支付密码显示
				ll_password.setVisibility(View.GONE);
				ll_other_pay.setVisibility(View.VISIBLE);
				tv_other_pay.setText(String.valueOf(Utils
						.switchDecimalToStr(orderTotal)));
			}
		}
		// payByCash is what remains for the external channel after every branch above.
		tv_still_needpay.setText(String.valueOf(Utils
				.switchDecimalToStr(payByCash)));

	}

	/**
	 * Hands the signed order string to AlipayClientActivity with request code 0; onActivityResult
	 * turns its tradeStatus into message 2008 or 1003.
	 */
	private void pay(String info) {
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns 15 characters: the 10-character MMddHHmmss timestamp followed by the first 5
	 * characters of a random int's decimal text.
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 下定单，再付款
	 */
	private void NewSubmit() {
		// Only a positive channel share needs a channel order first; otherwise the server
		// confirmation runs at once, since coupons and balance are already settled.
		if (payByCash.compareTo(zero) > 0) {
			new DownOrder().execute();
		} else {
			new NewSubmit().execute();
		}
	}

	/**
	 * Opens TradeConfirmActivity with the order; it is the end of every successful path.
	 */
	private void alipayOrSkip() {
		Intent intent = new Intent(mContext, TradeConfirmActivity.class);
		intent.putExtra("order", order);
		startActivityForAnima(intent, getParent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes from the set-password screen; anything else is treated as a channel
		// payment result.
		if (requestCode == 100) {
			boolean flag = data != null && data.getBooleanExtra("setPasswordResult", false);
			if (flag) {
				cb_balance.setChecked(true);
				paymentpara = "balance";
			} else {
				cb_balance.setChecked(false);
			}
		} else {
			String tradeStatu = data != null ? data.getStringExtra("tradeStatus") : null;
			// Only tradeStatus "9000" with request code 0 counts as paid; a null Intent or any
			// other status goes to 1003, which also unlocks coupons.
			if ("9000".equals(tradeStatu) && requestCode == 0) {
				mHandler.sendEmptyMessage(2008);
			} else {// 支付宝操作失败取消
				if (dialogs != null && dialogs.isShowing()) {
					dialogs.dismiss();
				}
				mHandler.sendEmptyMessage(1003);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Both the header action and the back key call mApp.exits() instead of a plain finish.
	 */
	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
		mApp.exits();
	}

	/**
	 * Only ACTION_DOWN of the back key is consumed; other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mApp.exits();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must run before the adapter is set, because getView unboxes mapSelected for every row.
	 */
	private void initCoupon() {
		for (int i = 0; i < listCoupon.size(); i++) {
			mapSelected.put("" + i, false);
		}
	}

	/**
	 * 
	 * @category 计算优惠券listview高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {

		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sums each row's measured height and adds dividers between rows; e.g. three rows of 60px
		// with a 2px divider give 184px. Callers pass a list with at least one row, so the divider
		// count is never negative.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// 计算子项的宽高
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 累加子项高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 最后加上分割线的总高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 优惠券列表
	class ViewHolder {
		/**
		 * Holds the row views so a recycled convertView skips findViewById.
		 */
		private TextView tv_coupon;
		private TextView tv_coupon_hint;
		private ImageView iv_coupon_select;
	}

	/**
	 * Reads listCoupon and mapSelected directly, so after changing either, notifyDataSetChanged
	 * must be called.
	 */
	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listCoupon.size();
		}

		@Override
		public Object getItem(int position) {
			return listCoupon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
				holder = new ViewHolder();
				holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
				holder.tv_coupon_hint = (TextView) convertView.findViewById(R.id.tv_coupon_hint);
				holder.iv_coupon_select = (ImageView) convertView.findViewById(R.id.iv_coupon_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String time = null;
			// Keeps only the part before the first space with dashes turned into slashes, e.g. a
			// yyyy-MM-dd HH:mm:ss value becomes yyyy/MM/dd.
			String[] parts = listCoupon.get(position).validtime.split(" ");
			if (parts != null && parts.length > 1) {
				time = parts[0].replace("-", "/");
			}
			holder.tv_coupon.setText(listCoupon.get(position).amount);
			holder.tv_coupon_hint.setText("元 (有效期" + time + ")");
			// A selected row shows the checked balance icon; the checkbox images are reused as
			// selection markers.
			if (mapSelected.get("" + position)) {
				holder.iv_coupon_select.setImageResource(R.drawable.cb_balance_checked);
			} else {
				holder.iv_coupon_select.setImageResource(R.drawable.cb_balance_unchecked);
			}
			return convertView;
		}

	}

	/**
	 * Toggles a coupon, adjusts the running total, then rescans all flags, so isUseEnvelope is
	 * true only while at least one coupon is ticked.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 默认未使用优惠券
			isUseEnvelope = false;
			// Deselecting subtracts the amount and selecting adds it; a null amount changes only
			// the flag, not the total.
			if (mapSelected.get("" + position)) {// 切换选择标识
				mapSelected.put("" + position, false);
				if (listCoupon.get(position).amount != null) { // 总金额去除该张优惠券金额
					seltctedTotalCoupon = Utils.numberSubtract(
							seltctedTotalCoupon, listCoupon.get(position).amount);
				}
			} else {
				mapSelected.put("" + position, true);
				if (listCoupon.get(position).amount != null) { // 加上该张优惠券金额
					seltctedTotalCoupon = Utils.numberAdd(
							seltctedTotalCoupon, listCoupon.get(position).amount);
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-付款页", "点击", "优惠券选择按钮");
			}
			couponAdapter.notifyDataSetChanged();
			// The scan relies on the keys being the contiguous positions "0" to size-1 set by
			// initCoupon.
			for (int i = 0; i < mapSelected.size(); i++) {// 判断是否有选中
				//优惠券使用判断
				if (mapSelected.get("" + i)) {
					isUseEnvelope = true;
					break;
				}
			}
			// Recomputes the split with the new coupon total; handleEnvelopeShow reads
			// seltctedTotalCoupon inside it.
			initAmount();
		}

	}

	// 解锁优惠券
	private class LockCouponAsync extends
			AsyncTask<Void, Void, com.solvivo.zf.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Tells the server the coupons in couponIds were not used (isSuccess "0"), so they are
		 * released after a failed or cancelled payment.
		 */
		@Override
		protected com.solvivo.zf.entity.Result doInBackground(Void... params) {
			String url = "http://rentapp.example/zf/zfservice.jsp";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PayRentCallbackByGet");
			map.put("city", UtilsVar.CITY);
			map.put("isSuccess", "0");// =0为使用不成功,=1为使用成功
			map.put("userid", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			// couponIds comes from the last UseCouponAsync run, so this task assumes that run has
			// happened.
			map.put("couponIds", couponIds.toString());
			com.solvivo.zf.entity.Result queryResult2 = null;
			try {
				queryResult2 = HttpApi.getBeanByPullXml(url, map,
						com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			// The server reply is ignored; the coupons are always reloaded, which resets the
			// selection and the amounts.
			super.onPostExecute(result);
			// 查询优惠券
			new CouponAsync().execute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 获取优惠券
	private class CouponAsync extends
			AsyncTask<Void, Void, QueryResult2<LeaseCoupon>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Fetches the user's valid coupons, parsing "leasecoupondto" elements into LeaseCoupon;
		 * any exception yields null.
		 */
		@Override
		protected QueryResult2<LeaseCoupon> doInBackground(Void... params) {
			String url = "http://rentapp.example/zf/zfservice.jsp";
			String city = UtilsVar.CITY;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetValidCoupons");
			map.put("city", city);
			map.put("userid", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), city));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			QueryResult2<LeaseCoupon> queryResult2 = null;
			try {
				queryResult2 = HttpApi.getQueryResult2ByPullXml(url, map,"leasecoupondto", LeaseCoupon.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2;
		}

		@Override
		protected void onPostExecute(QueryResult2<LeaseCoupon> result) {
			super.onPostExecute(result);

			// Only a result of "1" resets the coupon and balance state, and unticking the balance
			// fires its listener; rl_coupon is hidden in every branch.
			if (result != null && "1".equals(result.result)) {
				isUseEnvelope = false;
				isUseBalance = false;
				seltctedTotalCoupon = "0";
				if (cb_balance.isChecked()) {
					cb_balance.setChecked(false);
				}
				if (result.getList() != null && result.getList().size() > 0) {
					rl_coupon.setVisibility(View.GONE);
					listCoupon = result.getList();
					initCoupon();
					// A fresh adapter plus a height recalculation each load, so the list's height
					// matches the new coupon count.
					couponAdapter = new CouponAdapter();
					list_coupon.setAdapter(couponAdapter);
					setListViewHeight(list_coupon);
				} else {
					rl_coupon.setVisibility(View.GONE);
				}
			} else {
				rl_coupon.setVisibility(View.GONE);
			}
			// 更新金额
			initData();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 优惠券使用
	private class UseCouponAsync extends
			AsyncTask<Void, Void, com.solvivo.zf.entity.Result> {
		/**
		 * Each task owns its own dialog, so it never touches the shared dialogs field.
		 */
		Dialog couponDialogs = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			couponDialogs = Utils.showProcessDialog(context, "支付中...");
			couponDialogs.show();
		}

		@Override
		protected com.solvivo.zf.entity.Result doInBackground(Void... params) {
			String url = "http://rentapp.example/zf/zfservice.jsp";
			// Both id lists are rebuilt from scratch each run from the rows ticked in mapSelected,
			// in list order.
			usecouponIds = null;// 使用的优惠券初始化
			boolean isfirst = true;// 第一次使用没有-标识
			couponIds = new StringBuffer();
			String city = UtilsVar.CITY;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UseCoupons");
			map.put("city", city);
			map.put("userid", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), city));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			for (int i = 0; i < listCoupon.size(); i++) {
				if (mapSelected.get("" + i)) {
					couponIds.append(listCoupon.get(i).couponid + ",");
					if (isfirst) {
						isfirst = false;
						usecouponIds = listCoupon.get(i).couponid + "-";
					} else {
						usecouponIds = usecouponIds
								+ listCoupon.get(i).couponid + "-";
					}
				}
			}
			// Sent comma-terminated, e.g. "11,12,"; LockCouponAsync later sends the same string.
			map.put("couponIds", couponIds.toString());
			com.solvivo.zf.entity.Result queryResult2 = null;
			try {
				queryResult2 = HttpApi.getBeanByPullXml(url, map,
						com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			if (couponDialogs != null && couponDialogs.isShowing()) {
				couponDialogs.dismiss();
			}

			// After the coupons are locked, codes 1 to 3 continue to NewSubmit, which chooses a
			// channel order or direct confirmation from payByCash.
			if (result != null && "1".equals(result.result)) {
				if ("1".equals(paytype) || "2".equals(paytype)) {// 红包+余额+渠道
																// 红包+渠道
					NewSubmit();
				} else if ("3".equals(paytype)) {// 红包+余额
					NewSubmit();
				} else if ("4".equals(paytype)) {// 纯红包支付
					alipayOrSkip();
				}

			} else {
				Toast.makeText(mContext, "使用优惠券失败！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Checks the payment password through MyAccountTransferInternetManager before any money moves;
	 * the password is passed as the first execute argument.
	 */
	public class VerifyCodeTask extends
			AsyncTask<String, Void, WalletPasswordVerify> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared dialogs field so onActivityResult can close it as well.
			dialogs = Utils.showProcessDialog(context, "支付中...");
			dialogs.show();
		}

		@Override
		protected WalletPasswordVerify doInBackground(String... params) {
			return MyAccountTransferInternetManager.getInstance().passwordVerify(params[0]);
		}

		@Override
		protected void onPostExecute(WalletPasswordVerify result) {
			super.onPostExecute(result);
			if (dialogs != null && dialogs.isShowing()) {
				dialogs.dismiss();
			}
			if (result != null) {
				// Content true means the password matched; coupon codes 1 and 3 lock coupons next,
				// balance codes 5 and 7 go straight to NewSubmit.
				if (result.Content) {
					if ("1".equals(paytype) || "3".equals(paytype)) {// 优惠+余额
						new UseCouponAsync().execute();
					} else if ("5".equals(paytype)) {// 余额+支付宝混合支付
						NewSubmit();
					} else if ("7".equals(paytype)) {// 只有单纯的余额支付
						NewSubmit();
					}
				} else {
					toast("支付密码错误");
				}
			} else {
				toast("密码验证失败！");
			}
		}
	}

	// 获取账户余额请求类
	class GetBalanceTask extends AsyncTask<Void, Void, Wallet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		/**
		 * Loads the wallet; a null Wallet means failure and leaves the screen uninitialised.
		 */
		@Override
		protected Wallet doInBackground(Void... params) {
			return MyAccountInternetManager.getInstance().getMyAccountInfo();
		}

		@Override
		protected void onPostExecute(Wallet result) {
			super.onPostExecute(result);

			if (result != null) {
				onPostExecuteProgress();
				// 获取余额成功
				if (result.Balance != null) {
					// A missing Balance field is treated as 0.00, which makes the balance box
					// unclickable in initAmount.
					balance = new BigDecimal(result.Balance);
				} else {
					balance = new BigDecimal("0.00");
				}
				// The views, listeners and coupon query wait for the balance, since initAmount and
				// the checkbox listener both need it.
				initView();
				// 添加监听事件
				addListener();
				// 获取优惠券
				new CouponAsync().execute();

			} else {
				// 获取余额失败
				onExecuteProgressError();
			}
		}
	}

	// 充值广播接受者
	class RechargeReceiver extends BroadcastReceiver {

		/**
		 * Adds the broadcast "recharge" amount to the balance and reruns the split, so a top-up
		 * made from btn_recharge shows up without a reload.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.recharge.success".equals(action)) {

				String rechargeCount = intent.getStringExtra("recharge");// 获取充值金额
				BigDecimal reBigDecimal = new BigDecimal(rechargeCount);
				balance = balance.add(reBigDecimal);// 更新余额
				initAmount();// 更新余额显示
			}
		}

	}

	/**
	 * Obtains a channel order id for payByCash from RechargeManager, the ytpay route when
	 * cb_alipay_lian is ticked and the other route otherwise; a null or "error" result counts as
	 * failure.
	 */
	class DownOrder extends AsyncTask<Void, Void, Boolean> {
		Dialog orderDialogs = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			orderDialogs = Utils.showProcessDialog(context, "支付中...");
			orderDialogs.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// 连连支付
			if (cb_alipay_lian.isChecked()) {
				orderId = rechargeManager.getOrderIdByLianLian(
						Utils.switchDecimalToStr(payByCash), "3");

			} else {
				orderId = rechargeManager.getInfoAli(
						Utils.switchDecimalToStr(payByCash), "3");
			}
			// Success posts 1001, which starts the channel with orderId; failure posts 1002, which
			// unlocks any coupons.
			return orderId != null && !orderId.equals("error") ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (orderDialogs != null && orderDialogs.isShowing()) {
				orderDialogs.dismiss();
			}
			if (result) {
				mHandler.sendEmptyMessage(1001);
			} else {
				mHandler.sendEmptyMessage(1002);
			}
			super.onPostExecute(result);
		}
	}

	// 支付确认
	class CosumeTradeSubmit extends AsyncTask<Void, Void, PayResult> {
		/**
		 * Sends the trade created by CreateDealTask for payment, so TradeNo, outTradeNo and
		 * PayMode must already be set.
		 */
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "支付中...");
			dialog.show();
		}

		@Override
		protected PayResult doInBackground(Void... params) {
			PayResult payResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String url = "http://rentapp.example/zf/zfservice.jsp";
				map.put("messagename", "direct_pay_trade_submit");
				map.put("service", "direct_pay_trade_submit");
				map.put("version", "1.0");
				map.put("user_id", LoginManager.getPassportID());
				map.put("biz_id", order.bizid);// 渠道ID
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());// 请求时间
				map.put("trade_no", TradeNo);// 交易流水号
				map.put("out_trade_no", outTradeNo);// 支付流水号
				Boolean balances = cb_balance.isChecked();
				Boolean ytpay = cb_alipay_lian.isChecked();
				Boolean alipay = cb_alipay.isChecked();
				// Maps the three checkbox states to a pay_channel value; combinations not listed,
				// such as none ticked, send no pay_channel key.
				if (balances && !ytpay && !alipay) {
					map.put("pay_channel", "balance");// 支付渠道
				}
				if (!balances && ytpay && !alipay) {
					map.put("pay_channel", "ytpay");// 支付渠道
				}
				if (!balances && !ytpay && alipay) {
					map.put("pay_channel", "alipay");// 支付渠道
				}
				if (balances && ytpay && !alipay) {
					map.put("pay_channel", "balance^ytpay");// 支付渠道
				}
				if (balances && !ytpay && alipay) {
					map.put("pay_channel", "balance^alipay");// 支付渠道
				}
				map.put("pay_mode", PayMode);
				map.put("trade_amount",
						StringUtils.formatNumber2(order.cost_total));// 支付金额
				// Coupons minus total: e.g. coupons 120 and total 100 give 20 > 0, so paid_amount
				// is "0.00"; coupons 30 give paid_amount 70.
				BigDecimal bigDecimal = new BigDecimal(Utils.numberSubtract(
						payByEnvelope.toString(), order.cost_total));// 红包支付完不再支付
				if (bigDecimal.compareTo(zero) > 0) {
					// 红包支付完
					map.put("paid_amount", "0.00");// 需要支付金额
				} else {
					// 红包支付后余额
					map.put("paid_amount",
							Utils.numberSubtract(order.cost_total,
									payByEnvelope.toString()));// 需要支付金额
				}
				map.put("use_balance_amount",
						Utils.switchDecimalToStr(payByBalance));// 使用余额
				map.put("use_partner_amount",
						Utils.switchDecimalToStr(payByCash));// 使用渠道支付金额
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("city", UtilsVar.CITY);
				payResult = HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return payResult;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success the channel part still runs when payByCash is positive, using trade_param
			// as the order string; otherwise the flow ends at the confirm screen.
			if (result != null && "T".equals(result.issuccess)) {
				if (payByCash.compareTo(zero) > 0) {// 需要支付宝支付
					try {
						orderId = result.trade_param;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (orderId != null) {
						mHandler.sendEmptyMessage(1001);
					} else {
						mHandler.sendEmptyMessage(1002);
					}
				} else {// 不需要支付宝支付
					alipayOrSkip();
				}

			} else {
				mHandler.sendEmptyMessage(1002);
			}
		}
	}

	// 下定单
	class CreateDealTask extends AsyncTask<Void, Void, PayResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		/**
		 * Creates a server trade for the order with the amount left after coupons; on success the
		 * reply's trade fields feed CosumeTradeSubmit.
		 */
		@Override
		protected PayResult doInBackground(Void... params) {
			PayResult payResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String url = "http://rentapp.example/zf/zfservice.jsp";
				map.put("messagename", "direct_pay_trade_create");
				map.put("service", "direct_pay_trade_create");
				map.put("version", "1.0");
				map.put("biz_id", order.bizid);
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("notify_url", order.notifysoufunurl);
				map.put("out_trade_no", order.house_rent_order_id);
				map.put("user_id", LoginManager.getPassportID());
				map.put("trade_type", order.type);
				BigDecimal bigDecimal = new BigDecimal(Utils.numberSubtract(
						payByEnvelope.toString(), order.cost_total));// 红包支付完不再支付
				if (bigDecimal.compareTo(zero) > 0) {
					// 红包支付完
					map.put("paid_amount", "0.00");// 需要支付金额
				} else {
					// 红包支付后余额
					map.put("paid_amount",
							Utils.numberSubtract(order.cost_total,
									payByEnvelope.toString()));// 需要支付金额
				}
				map.put("trade_amount", StringUtils.formatNumber2(order.cost_total));
				map.put("title", "租房付房租");
				map.put("subject", "1-2个工作日可到账");// 此处为固定值
				map.put("invoker", Apn.imei);// 设备ID 手机IMEI号
				String mycity;
				if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
					mycity = UtilsVar.LOCATION_CITY;
				} else {
					mycity = UtilsVar.CITY;
				}
				// Coupon ids go into extra_param as a hand-built JSON object only when coupons
				// were both locked and still selected; otherwise an empty string is sent.
				if (usecouponIds != null && isUseEnvelope) {// 使用优惠券
					// 优惠券扩展信息
					String extramParam = "{\"CouponIds\":\"" + usecouponIds
							+ "\",\"CityName\":\"" + mycity
							+ "\",\"IsSuccess\":\"1\",\"Mobile\":\""
							+ mApp.getUserInfo().phone + "\"}";
					map.put("extra_param", extramParam);
				} else {// 没使用租房券
					map.put("extra_param", "");
				}
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("trade_city",
						UtilsVar.CITY);
				map.put("city", UtilsVar.CITY);
				payResult = HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return payResult;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			super.onPostExecute(result);
			if (result != null && "T".equals(result.issuccess)) {
				onPostExecuteProgress();
				// These assignments must come before CosumeTradeSubmit starts, since that task
				// reads the fields on its background thread.
				TradeNo = result.trade_no;
				PayChannel = result.pay_channel;
				PayMode = result.pay_mode;
				outTradeNo = result.out_trade_no;
				new CosumeTradeSubmit().execute();
			} else {
				onExecuteProgressError();
			}
		}
	}

	// 新的下定接口
	class NewSubmit extends AsyncTask<Void, Void, IntentResult> {
		/**
		 * Final server confirmation for the rent payment, run either directly or after the channel
		 * reports success through message 2008.
		 */
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "支付中...");
			dialog.show();
		}

		@Override
		protected IntentResult doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String url = "http://rentapp.example/zf/zfservice.jsp";
				map.put("messagename", "ConfirmRentPayForZfb");
				map.put("userId", LoginManager.getPassportID());
				// The discount comes from the optional couponInfo extra; without it the amount is
				// "0" and the id and type are empty.
				if (couponInfo != null) {
					map.put("disCountAmount", couponInfo.Amount);
					map.put("couponId", couponInfo.UID);
					map.put("type", couponInfo.Type);
				} else {
					map.put("disCountAmount", "0");
					map.put("couponId", "");
					map.put("type", "");
				}
				map.put("CreateTime", order.createtime);
				// The payment amount sent is the intent's ThisPayment, not the per-source split
				// computed on this screen.
				map.put("Payment", intentFangzu.ThisPayment);
				map.put("ContractCode", intentFangzu.TradeRentContractID);
				map.put("customerName", intentFangzu.CustomerName);
				map.put("customerMobile", intentFangzu.CustomerPhone);
				map.put("PayNo", intentFangzu.PayNo);
				map.put("TradeID", intentFangzu.TradeID);
				map.put("DeserveId", intentFangzu.RentTradeDeserveID);
				map.put("orgin", "0");
				map.put("city", UtilsVar.CITY);
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				return HttpApi.getBeanByPullXml(url, map, IntentResult.class);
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
			// Any result other than "1", or a null reply, posts 1002 so the failure toast shows
			// and any locked coupons are released.
			if (result != null && result.result.equals("1")) {
				// 服务请求成功
				alipayOrSkip();
			} else {
				mHandler.sendEmptyMessage(1002);
			}
		}
	}

}
