/*
 * Runs the payment screen for an order passed in the intent, splitting its amount among an
 * optional red packet, the account balance and a third-party payment. onCreate reads the order,
 * then CreateDealTask creates the trade on the server; only its success posts INIT_SUCCESS to the
 * Handler, which wires the views and computes the split. Checkbox and text listeners re-run
 * updateAllData, which writes payRedPacket, payBalance and payThirdType; CosumeTradeSubmit and
 * getPayChannel later read them. Confirming may verify the password, consume the bonus, submit the
 * trade and, if money is still owed, launch AlipayClientActivity, whose result comes back through
 * onActivityResult to the Handler.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.RealNameIdentifyActivity;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.PayResult;
import com.solvivo.zf.entity.PurchaseListTopOrder;
import com.solvivo.zf.entity.TopOrderRedPacketList;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.lianlianpay.BaseHelper;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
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
 * @des 订单支付页面
 * 
 */
public class PayTopOrderActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnTouchListener {
	/**
	 * Handler message codes; CreateDealTask, the submit task and onActivityResult post these
	 * instead of touching the views directly.
	 */
	private static final int INIT_SUCCESS = 100;
	private static final int PAY_THIRD_OPERATION = 104;
	private static final int PAY_EXPENSE_SUCCESS = 105;// 支付成功
	private static final int PAY_EXPENSE_FAIL = 106;
	private static final int PAY_EXPENSE_OTHER_FAIL = 107;
	private static final int PAY_RECHARGE_SUCCESS = 104;
	/** 刷新数据 */
	private static final int UPDATE_DATA = 108;
	/** 订单金额 */
	private BigDecimal orderMoney, myAccountMoney, balance, coupon, redPacketMoney;
	/** 红包复选框,账户余额复选框,支付宝复选框 */
	private CheckBox red_packet_cb, my_account_balance_cb, alipay_cb;
	private Button recharge_btn;
	/** 订单支付信息---购买置顶的时候的商品的信息 */
	private TextView order_business_area_tv, order_houses_tv, order_time_tv, order_total_money_tv;
	private RelativeLayout red_packet_ry, password_ry, alipay_rl;
	private LinearLayout my_account_ll, third_pay_ll;
	private Context context;
	private TextView my_account_balance_tv, third_pay_tv, red_packet_tv;
	/**
	 * Holds the trimmed password that checkInputPassword stores; ValidatePasswordTask sends this
	 * value, not the live EditText text.
	 */
	private String passwordss;
	/**
	 * Takes "1" or "0". CreateDealTask sets it from LoginManager, and onActivityResult sets it
	 * after the set-password screen; setPasswordControl prompts only while it is "0".
	 */
	private String ispasswordsetted = "0";
	/**
	 * Copied from the server's VerifyFlag in CreateDealTask; showVerifyDialog asks for real-name
	 * verification only while it equals "false", and it starts as "false".
	 */
	private String verifyFlag = "false";
	/** 使用联联的标记 */
	private Boolean isUsingLianLian = true;
	/** 使用用户余额的标记---默认为false */
	private Boolean isUsingBalance = false;
	/**
	 * Set by the red packet checkbox; updateAllData uses the red packet branch only when this is
	 * true and redPacketMoney is non-null.
	 */
	private Boolean isUsingRedPacket = false;
	/** 第三方支付的金额 */
	private BigDecimal thirdPayMoney;
	/**
	 * The order passed from the previous screen; its orderid, bid, allmoney and city feed every
	 * server request here, so a missing extra fails on first use in onCreate.
	 */
	private PurchaseListTopOrder order;
	/**
	 * Read only when isCheckRedPacket is "Y", where its bonusamount becomes payRedPacket.
	 */
	private TopOrderRedPacketList topOrderRedPacket;
	private EditText password_et;
	/**
	 * Shared zero used for every comparison and for resetting the pay amounts; compareTo is used
	 * against it, so scale differences such as 0 and 0.00 do not matter.
	 */
	private BigDecimal zero = new BigDecimal(0);
	private Dialog processDialog;
	public static final int REQUEST_SET_PASSWORD_FALG = 99;
	/**
	 * Trade number returned by CreateDealTask; CosumeTradeSubmit sends it back, and the success
	 * screen receives it.
	 */
	private String TradeNo;
	private Button confirm_btn;
	/**
	 * Holds trade_param from a successful submit; pay() passes it to AlipayClientActivity as
	 * signInfo.
	 */
	private String orderId;
	private Wallet wallet;
	/**
	 * These three hold the split last computed by updateAllData; the submit request sends
	 * payBalance and payThirdType, the bonus tasks send payRedPacket, and payThirdType above zero
	 * selects the third-party path.
	 */
	private BigDecimal payRedPacket = new BigDecimal(0);
	private BigDecimal payBalance = new BigDecimal(0);
	private BigDecimal payThirdType = new BigDecimal(0);
	private UpdateInfoBroadcast receiver;
	// 是否为红包支付
	String isCheckRedPacket;
	/**
	 * Set in onCreate to the order total, or to Utils.numberAdd of the total and the bonus amount
	 * when a red packet is used.
	 */
	private String trade_amount;
	/**
	 * Becomes true once ConsumeBonusTask succeeds, so a later confirm skips consuming the bonus
	 * again and submits the trade directly.
	 */
	private boolean purchase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The context field is set before super.onCreate so anonymous listeners and tasks can use
		// it as the Activity.
		context = this;
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before any content view is set, which is why this
		// call comes before setView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before anything else so a recharge broadcast can update the balance;
		// onDestroy unregisters it.
		initReceiver();
		// 接受从上一个页面获得的支付的数据
		this.order = (PurchaseListTopOrder) this.getIntent().getSerializableExtra("order");
		topOrderRedPacket = (TopOrderRedPacketList) getIntent().getSerializableExtra("topOrderRedPacket");
		isCheckRedPacket = getIntent().getStringExtra("isCheckRedPacket");
		setView(R.layout.activity_pay_top_order, 3);
		setHeaderBar(getResources().getString(R.string.pay_top_order_name));
		// With a red packet, payRedPacket is parsed from bonusamount; a non-numeric string would
		// throw NumberFormatException here, because nothing catches it.
		if (isCheckRedPacket != null && "Y".equals(isCheckRedPacket)) {
			payRedPacket = new BigDecimal(topOrderRedPacket.bonusamount);
			trade_amount = Utils.numberAdd(order.allmoney, topOrderRedPacket.bonusamount);
		} else {
			payRedPacket = zero;
			trade_amount = order.allmoney;
		}
		// The views are not wired yet; CreateDealTask must succeed first, and its INIT_SUCCESS
		// message calls initView and initData.
		new CreateDealTask().execute();
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页");
	}

	private void initReceiver() {
		receiver = new UpdateInfoBroadcast();
		IntentFilter filter = new IntentFilter("com.solvivo.action.recharge.success");
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 1.第一个部分====center===置顶订单信息
		// 商圈,项目名称,天数,总额
		order_business_area_tv = (TextView) findViewById(R.id.business_area_tv);
		// Which of the project and business-area views shows is decided later by initTopOrderInfo
		// from order.chooseType.
		order_houses_tv = (TextView) findViewById(R.id.houses_tv);
		order_time_tv = (TextView) findViewById(R.id.day_tv);
		order_total_money_tv = (TextView) findViewById(R.id.money_tv);

		// 2.第二个部分,红包信息和复选框---红包
		red_packet_ry = (RelativeLayout) findViewById(R.id.red_packet_ry);
		red_packet_tv = (TextView) findViewById(R.id.red_packet_money_tv);
		red_packet_cb = (CheckBox) findViewById(R.id.red_packet_cb);

		// 3.我的账户
		my_account_ll = (LinearLayout) findViewById(R.id.my_account_ll);
		my_account_balance_tv = (TextView) findViewById(R.id.my_account_money_tv);
		my_account_balance_cb = (CheckBox) findViewById(R.id.my_account_cb);
		recharge_btn = (Button) findViewById(R.id.recharge_btn);

		// 4.密码
		password_ry = (RelativeLayout) findViewById(R.id.password_rl);
		password_et = (EditText) findViewById(R.id.pd_et);

		// 5,第三方支付===支付宝===剩余的金额
		third_pay_ll = (LinearLayout) findViewById(R.id.thrid_pay_ry);
		third_pay_tv = (TextView) findViewById(R.id.other_money_tv);
		alipay_cb = (CheckBox) findViewById(R.id.alipay_cb);
		alipay_rl = (RelativeLayout) findViewById(R.id.alipay_rl);

		// 6.====bottom===confirm
		confirm_btn = (Button) findViewById(R.id.pay_btn);
		// Every listener points back at this Activity, so the shared onClick, onCheckedChanged and
		// afterTextChanged methods switch on view id or on the current flags.
		red_packet_cb.setOnCheckedChangeListener(this);
		my_account_balance_cb.setOnCheckedChangeListener(this);
		recharge_btn.setOnClickListener(this);
		alipay_rl.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		password_et.addTextChangedListener(this);
		password_et.setOnTouchListener(this);
		// The forgot-password link is styled in code: text enlarged by 1.2 and underlined over its
		// full length.
		SpannableString ss = new SpannableString("忘记支付密码?");
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView losePasswordTv = (TextView) findViewById(R.id.tv_lose_password);
		losePasswordTv.setText(ss);
		losePasswordTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a stored password there is nothing to recover, so the user only gets a
				// toast; otherwise showVerifyDialog picks between real-name verification and the
				// reset screen.
				if (LoginManager.getIsHasPassword()) {
					showVerifyDialog();
				} else {
					toast("您尚未设置支付密码，请先设置后再使用余额支付");
				}
			}
		});
	}

	/**
	 * 初始化显示
	 */
	private void initData() {
		// 初始化订单信息
		initTopOrderInfo();
		// 初始化余额信息
		initMyAccountBalanceInfo();
		// 初始化第三方支付信息
		initOtherPayInfo();
		// 更新支付金额数据
		updateAllData();
	}

	/**
	 * 初始化置顶订单信息
	 */
	private void initTopOrderInfo() {
		// chooseType "1" shows only the project, "2" only the business area, and "3" both; any
		// other value leaves both views as the layout set them.
		if (order.chooseType.equals("1")) { // 按项目购买
			this.order_houses_tv.setVisibility(View.VISIBLE);
			this.order_business_area_tv.setVisibility(View.GONE);
			this.order_houses_tv.setText(this.order.projname);
		} else if (order.chooseType.equals("2")) { // 按商圈购买
			this.order_business_area_tv.setVisibility(View.VISIBLE);
			this.order_houses_tv.setVisibility(View.GONE);
			this.order_business_area_tv.setText(this.order.comarea);
		} else if (order.chooseType.equals("3")) { // 按商圈+项目购买
			this.order_houses_tv.setVisibility(View.VISIBLE);
			this.order_business_area_tv.setVisibility(View.VISIBLE);
			this.order_houses_tv.setText(this.order.projname);
			this.order_business_area_tv.setText(this.order.comarea);
		}
		this.order_time_tv.setText(this.order.days + "天");
		// orderMoney is parsed here, and updateAllData needs it, so initData must call this method
		// before updateAllData.
		this.orderMoney = new BigDecimal(this.order.allmoney);
		this.order_total_money_tv.setText(Utils.switchDecimalToStr(this.orderMoney) + "元");
	}

	/**
	 * 初始化红包的信息
	 */
	private void initRedPacketInfo() {
		try {
			// Copies coupon into redPacketMoney; a positive amount is shown, while zero or a
			// negative amount hides the whole red packet row, and an exception such as a null
			// coupon is caught and printed.
			this.redPacketMoney = coupon;
			// 红包大于0的类型
			if (this.redPacketMoney.compareTo(this.zero) > 0) {
				this.red_packet_tv.setText(redPacketMoney.toString());
			} else { // 红包等于0或者小于0的类型---不显示
				red_packet_ry.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化余额的信息
	 */
	private void initMyAccountBalanceInfo() {
		try {
			// balance comes from CreateDealTask or from the recharge receiver; if it is null,
			// compareTo throws, the catch prints the error, and the text and password row stay
			// unchanged.
			this.myAccountMoney = balance; // 通过服务器获得
			// 余额大于0
			if (this.myAccountMoney.compareTo(this.zero) > 0) {
				// The balance box is clickable only when the balance is positive, so a zero
				// balance cannot select balance payment.
				my_account_balance_cb.setClickable(true);
			} else
				// 余额小于等于0 ，使用余额按钮不可复选
				my_account_balance_cb.setClickable(false);
			this.my_account_balance_tv.setText(myAccountMoney.toString());
			// The password row is hidden on every call, including the calls from updateAllData's
			// branches that do not use the balance.
			this.password_ry.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化第三方支付信息
	 */
	private void initOtherPayInfo() {
		// Before any box is checked, the third-party amount starts as the full order total.
		this.thirdPayMoney = new BigDecimal(this.order.allmoney);
		this.third_pay_tv.setText(Utils.switchDecimalToStr(thirdPayMoney));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_btn:
			// Recharge opens RechargeActivity; a successful recharge comes back through
			// UpdateInfoBroadcast, not through an activity result.
			Intent intent = new Intent(context, RechargeActivity.class);
			startActivityForAnima(intent);
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页", "点击", "马上充值");
			break;
		case R.id.alipay_rl:
			// Tapping the row only ever checks the alipay box; nothing here unchecks it, and
			// paymentThirdOperation later opens the payment screen only when this box is checked.
			isUsingLianLian = false;
			alipay_cb.setChecked(true);
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页", "点击", "支付宝支付");
			break;
		case R.id.pay_btn:
			// The password length rule is enforced here even when afterTextChanged has already
			// enabled the button for a shorter entry.
			if (checkInputPassword()) {
				paymentOperation();
			}
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页", "点击", "确认付款");
			break;
		}
		// Passed to the base class as well, so shared header or progress clicks are still handled
		// there.
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// 使用红包
		case R.id.red_packet_cb:
			// Every toggle recomputes the split at once, so the displayed amounts and pay fields
			// always match the current checkboxes.
			isUsingRedPacket = isChecked;
			updateAllData();
			if (isChecked) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页", "点击", "使用红包");
			}
			break;
		// 使用用户余额
		case R.id.my_account_cb:
			// Unchecking the box from code, as setPasswordControl's cancel and onActivityResult
			// do, also ends up here and recomputes the split.
			isUsingBalance = isChecked;
			updateAllData();
			if (isChecked) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-" + "购买置顶" + "-" + "付款页", "点击", "使用余额");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变红包支付,余额支付,第三方支付的金额和金额
	 */
	private void updateAllData() {
		// 使用红包的类型
		if (this.isUsingRedPacket && this.redPacketMoney != null) {
			// 红包金额大于订单金额
			if (this.redPacketMoney.compareTo(this.orderMoney) > 0) {
				this.my_account_ll.setVisibility(View.GONE);
				this.password_ry.setVisibility(View.GONE);
				this.third_pay_ll.setVisibility(View.GONE);
				my_account_balance_cb.setChecked(false);
				isUsingBalance = false;
				password_et.setText("");
				this.red_packet_tv.setText(Utils.switchDecimalToStr(this.orderMoney));
				confirm_btn.setClickable(true);
				confirm_btn.setBackgroundResource(R.color.orange_color);
				payRedPacket = orderMoney;
				payBalance = zero;
				payThirdType = zero;
			} else
			// 红包金额小于订单金额
			{
				// The remainder after the red packet; for example, an order of 100 with a red
				// packet of 20 leaves 80 for the balance or third party.
				BigDecimal userPayMoney = this.orderMoney.subtract(this.redPacketMoney);
				// Runs before the branches below; with no password set it shows the set-password
				// dialog, and that dialog can uncheck the balance box and trigger another
				// recompute.
				setPasswordControl();
				if (checkInputPasswrodAgain()) {
					confirm_btn.setClickable(true);
					confirm_btn.setBackgroundResource(R.color.orange_color);
				} else {
					confirm_btn.setClickable(false);
					confirm_btn.setBackgroundColor(Color.parseColor("#888888"));
				}
				// 使用余额的类型
				if (isUsingBalance) {
					this.password_ry.setVisibility(View.VISIBLE);
					this.my_account_ll.setVisibility(View.VISIBLE);
					// 余额足以抵消付款金额（订单金额减去红包金额）
					if (this.myAccountMoney.compareTo(userPayMoney) > 0) {
						this.my_account_balance_tv.setText(Utils.switchDecimalToStr(userPayMoney));
						this.third_pay_ll.setVisibility(View.GONE);
						payRedPacket = redPacketMoney;
						payBalance = userPayMoney;
						payThirdType = zero;
					} else {
						// 余额还是不足以抵消付款金额（付款金额减去余额）
						BigDecimal otherPayMoney = userPayMoney.subtract(this.myAccountMoney);
						this.third_pay_ll.setVisibility(View.VISIBLE);
						this.third_pay_tv.setText(Utils.switchDecimalToStr(otherPayMoney));
						payRedPacket = redPacketMoney;
						payBalance = this.myAccountMoney;
						payThirdType = otherPayMoney;
					}
				} else
				// 没有使用余额
				{
					clearInputPasswordInfo();
					// Re-running the balance init restores the full balance text that an earlier
					// branch may have overwritten with the amount used, and it hides the password
					// row.
					initMyAccountBalanceInfo();
					this.third_pay_ll.setVisibility(View.VISIBLE);
					confirm_btn.setClickable(true);
					confirm_btn.setBackgroundResource(R.color.orange_color);
					this.third_pay_tv.setText(Utils.switchDecimalToStr(userPayMoney));
					payRedPacket = redPacketMoney;
					payBalance = zero;
					payThirdType = userPayMoney;
				}
			}
		} else
		// 没有使用红包
		{
			// 使用余额的类型
			if (isUsingBalance) {
				setPasswordControl();
				if (checkInputPasswrodAgain()) {
					confirm_btn.setClickable(true);
					confirm_btn.setBackgroundResource(R.color.orange_color);
				} else {
					confirm_btn.setClickable(false);
					confirm_btn.setBackgroundColor(Color.parseColor("#888888"));
				}
				// 余额金额大于订单金额
				if (this.myAccountMoney.compareTo(this.orderMoney) >= 0) {
					this.my_account_ll.setVisibility(View.VISIBLE);
					this.password_ry.setVisibility(View.VISIBLE);
					this.third_pay_ll.setVisibility(View.GONE);
					this.my_account_balance_tv.setText(Utils.switchDecimalToStr(orderMoney));
					payBalance = orderMoney;
					payThirdType = zero;
				} else
				// 余额金额小于订单金额
				{
					this.my_account_ll.setVisibility(View.VISIBLE);
					this.password_ry.setVisibility(View.VISIBLE);
					BigDecimal otherPayMoney = this.orderMoney.subtract(this.myAccountMoney);
					// Only the amount text is set here; third_pay_ll keeps whatever visibility the
					// last branch gave it.
					this.third_pay_tv.setText(Utils.switchDecimalToStr(otherPayMoney));
					payBalance = myAccountMoney;
					payThirdType = otherPayMoney;
				}
			} else
			// 没有使用余额
			{
				// Without balance or red packet the whole order goes to the third party;
				// payRedPacket is not touched in this branch.
				clearInputPasswordInfo();
				initMyAccountBalanceInfo();
				this.third_pay_ll.setVisibility(View.VISIBLE);
				this.my_account_ll.setVisibility(View.VISIBLE);
				confirm_btn.setClickable(true);
				confirm_btn.setBackgroundResource(R.color.orange_color);
				this.third_pay_tv.setText(Utils.switchDecimalToStr(this.orderMoney));
				this.password_ry.setVisibility(View.GONE);
				payBalance = zero;
				payThirdType = this.orderMoney;
			}
		}
	}

	/**
	 * 清楚输入密码框中的密码信息
	 */
	private void clearInputPasswordInfo() {
		this.password_et.setText("");
	}

	/**
	 * 检查输入密码是符合规范
	 * 
	 * @return 密码符合规则，返回true。
	 */
	private boolean checkInputPassword() {
		// Checks only when the balance is used; otherwise it returns true. The length check uses
		// the untrimmed text while the stored value is trimmed, so " 123456 " passes at 8
		// characters and is sent as 6.
		boolean isRightPassword = true;
		if (this.isUsingBalance) {
			passwordss = this.password_et.getText().toString();
			if (passwordss.length() < 6 || passwordss.length() > 18) {
				toast("支付密码必须为6-18位！");
				isRightPassword = false;
			} else {
				passwordss = this.password_et.getText().toString().trim();
			}
		}
		return isRightPassword;
	}

	/**
	 * 检查输入密码是符合规范
	 * 
	 * @return 密码符合规则，返回true。
	 */
	private boolean checkInputPasswrodAgain() {
		// Same 6 to 18 length rule without the toast or storing the password; updateAllData uses
		// it to decide whether the confirm button starts enabled.
		boolean isRightPassword = true;
		if (this.isUsingBalance) {
			String ps = this.password_et.getText().toString();
			if (ps.length() < 6 || ps.length() > 18) {
				isRightPassword = false;
			}
		}
		return isRightPassword;
	}

	/**
	 * 付款操作
	 */
	private void paymentOperation() {
		// 使用用户余额
		if (this.isUsingBalance) {
			// 验证密码
			new ValidatePasswordTask().execute();
		} else {
			// The bonus is consumed before the trade is submitted, and ConsumeBonusTask starts the
			// submit itself on success; once purchase is true, retries go straight to the submit.
			if (isCheckRedPacket != null && "Y".equals(isCheckRedPacket) && !purchase) {
				new ConsumeBonusTask().execute();
			} else {
				new CosumeTradeSubmit().execute();
			}
		}
	}

	/**
	 * 第三方付款操作
	 */
	private void paymentThirdOperation() {
		// 支付宝支付操作
		if (this.alipay_cb.isChecked()) {
			// An unchecked alipay box means nothing happens here, leaving the trade submitted but
			// the third-party part unpaid.
			pay(orderId);
		}
	}

	private void pay(String info) {
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);
		// Request code 0 is what onActivityResult requires, together with the tradeStatus check,
		// before it treats the payment as successful.
		startActivityForResult(intent, 0);// 跳转至支付
	}

	private void setPasswordControl() {
		// Prompts only when no password is known; the cancel button unchecks the balance box, and
		// "去设置" opens the set-password screen under REQUEST_SET_PASSWORD_FALG, whose result
		// onActivityResult handles.
		if ("0".equals(ispasswordsetted)) {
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
					my_account_balance_cb.setChecked(false);
				}
			});
			builder.setNegativeButton("去设置", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, MyAccountSetPayPasswordActivity.class);
					// The extra carries a Class object, so the receiving screen gets it as a
					// Serializable.
					intent.putExtra("fromActivity", PayTopOrderActivity.class);
					startActivityForResultAndAnima(intent, REQUEST_SET_PASSWORD_FALG);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Loads the wallet with a progress indicator; on success it stores wallet and posts
	 * INIT_SUCCESS, which makes initView and initData run again.
	 */
	private void getMyBalanceAndRedPacket() {

		new MyAccountAsync<Wallet>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				onPreExecuteProgress();
			}

			@Override
			protected Wallet doInBackground(String... params) {
				return MyAccountInternetManager.getInstance().getMyAccountInfo();
			}

			@Override
			protected void onPostExecute(Wallet result) {
				super.onPostExecute(result);
				if (result != null) {
					wallet = result;
					handler.obtainMessage(INIT_SUCCESS).sendToTarget();
				} else {
					onExecuteProgressError();
				}
			}

		}.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the set-password screen, the returned flag updates ispasswordsetted and the
		// balance box. setChecked fires the listener only when the state actually changes, and
		// that listener re-runs updateAllData.
		if (requestCode == PayTopOrderActivity.REQUEST_SET_PASSWORD_FALG) {
			boolean flag = data.getBooleanExtra("setPasswordResult", false);
			ispasswordsetted = flag ? "1" : "0";
			// 设置支付密码成功,选中使用余额支付复选框
			if (flag) {
				my_account_balance_cb.setChecked(true);
			} else {
				my_account_balance_cb.setChecked(false);
			}
		}

		else {
			// Any other request code is read as a payment result. Success needs the exact status
			// string compared here and request code 0; anything else posts PAY_EXPENSE_OTHER_FAIL,
			// which releases the bonus.
			String tradeStatu = data.getStringExtra("tradeStatus");
			if ("9000".equals(tradeStatu) && (requestCode == 0)) {
				handler.obtainMessage(PAY_EXPENSE_SUCCESS).sendToTarget();
			} else {
				handler.obtainMessage(PAY_EXPENSE_OTHER_FAIL).sendToTarget();
			}
		}
	}

	/**
	 * Built on the main thread with the Activity, so messages posted from task callbacks run here
	 * in order. CreateDealTask posts INIT_SUCCESS before it assigns balance, which still works
	 * because the message runs only after that onPostExecute returns.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_SUCCESS:
				initView();
				initData();
				break;
			case UPDATE_DATA:
				initData();
				break;
			case PAY_THIRD_OPERATION:
				// 执行第三方的支付操作---支付宝
				paymentThirdOperation();
				break;
			// Broadcasts first so other listening screens can react, then finishes this screen and
			// opens the success screen with the trade number.
			case PAY_EXPENSE_SUCCESS:
				sendAllBroadCasts();
				finish();
				Intent intent = new Intent(context, PaySetTopSuccessActivity.class);
				intent.putExtra("tradeNo", TradeNo);
				startActivityForAnima(intent);
				break;
			case PAY_EXPENSE_FAIL:
				updateAsync();
				break;
			case PAY_EXPENSE_OTHER_FAIL:
				updateAsync();
				break;
			// Parses msg.obj as a JSON string; success needs ret_code to be one of the two
			// compared codes and result_pay to be SUCCESS or PROCESSING, ignoring case. Any other
			// outcome shows ret_msg and is handled as a failure that releases the bonus.
			case 2:
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				if ("0000".equals(retCode) || "2008".equals(retCode)) { // 支付成功
					String resulPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resulPay) || "PROCESSING".equalsIgnoreCase(resulPay)) {
						handler.obtainMessage(PAY_EXPENSE_SUCCESS).sendToTarget();
					} else {
						// 支付结果未知---以支付结果为最终标识----订单失败
						toast(retMsg);
						handler.obtainMessage(PAY_EXPENSE_OTHER_FAIL).sendToTarget();
					}
				} else {
					toast(retMsg);
					handler.obtainMessage(PAY_EXPENSE_OTHER_FAIL).sendToTarget();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Runs only in the red packet flow and gives back the bonus through CancelBonusTask; purchase
	 * is not reset here.
	 */
	private void updateAsync() {
		if (isCheckRedPacket != null && "Y".equals(isCheckRedPacket)) {
			new CancelBonusTask().execute();
		}
	}

	/**
	 * The initial value is always overwritten by getPayChannel before it is read.
	 */
	private String paymentpara = "ytpay";

	/**
	 * Returns "balance" when the balance covers everything, "balance^alipay" when the balance is
	 * used and a third-party amount is left (for example 30 and 70), and "alipay" otherwise.
	 */
	private String getPayChannel() {
		// 使用余额支付
		if (isUsingBalance) {
			paymentpara = "balance";
			if (payThirdType.compareTo(zero) > 0) {
				paymentpara += "^alipay";
			}
		} else {
			paymentpara = "alipay";
		}
		return paymentpara;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate; without it the receiver would leak past
		// this Activity.
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 请求提交交易
	 */
	class CosumeTradeSubmit extends AsyncTask<Void, Void, PayResult> {

		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept on the task itself, so it is dismissed in onPostExecute whatever
			// the result.
			dialog = Utils.showProcessDialog(mContext, "支付中...");
			dialog.show();
		}

		@Override
		protected PayResult doInBackground(Void... params) {
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_submit");
				map.put("service", "direct_pay_trade_submit");
				map.put("version", "1.0");
				map.put("user_id", LoginManager.getPassportID());
				map.put("biz_id", order.bid);
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				// trade_no is the one returned by CreateDealTask; both amount fields come from the
				// last updateAllData run, so the request matches what the screen showed.
				map.put("trade_no", TradeNo);
				map.put("out_trade_no", order.orderid);
				map.put("pay_channel", getPayChannel());// balance代表使用余额支付
				map.put("pay_mode", order.PaymentMode);
				map.put("trade_amount", StringUtils.formatNumber2(order.allmoney));
				map.put("paid_amount", StringUtils.formatNumber2(order.allmoney));// 支付的金额
				// 使用余额的金额
				map.put("use_balance_amount", Utils.switchDecimalToStr(payBalance));
				map.put("use_partner_amount", Utils.switchDecimalToStr(payThirdType));// 第三方支付的金额
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				// The order's own city is preferred; UtilsVar.CITY is only a fallback when it is
				// null or empty, and the bonus tasks use the same rule.
				if (!StringUtils.isNullOrEmpty(order.city)) {
					map.put("city", order.city);
				} else {
					map.put("city", UtilsVar.CITY);
				}
				return HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
			// Success needs issuccess to be "T". With money still owed, the returned trade_param
			// is required for the payment screen, and its absence is treated as failure; with
			// nothing owed, the payment is already complete.
			if (result != null && "T".equals(result.issuccess)) {
				if (payThirdType.compareTo(zero) > 0) {
					// 第三方支付的交易参数
					try {
						orderId = result.trade_param;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (orderId != null) {
						handler.sendEmptyMessage(PAY_THIRD_OPERATION);
					} else {
						handler.sendEmptyMessage(PAY_EXPENSE_FAIL);
					}
				} else {
					handler.sendEmptyMessage(PAY_EXPENSE_SUCCESS);
				}
			} else {
				handler.sendEmptyMessage(PAY_EXPENSE_FAIL);
			}
		}
	}

	/**
	 * 生成交易单
	 */
	class CreateDealTask extends AsyncTask<Void, Void, PayResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected PayResult doInBackground(Void... params) {
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_create");
				map.put("service", "direct_pay_trade_create");
				map.put("version", "1.0");
				map.put("biz_id", order.bid);
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("return_url", order.returnurlnew);
				map.put("notify_url", order.notifyurlnew);
				map.put("out_trade_no", order.orderid);
				map.put("user_id", LoginManager.getPassportID());
				map.put("trade_type", order.tradetype);
				map.put("paid_amount", StringUtils.formatNumber2(order.allmoney));
				map.put("trade_amount", StringUtils.formatNumber2(order.allmoney));
				map.put("title", order.title);
				map.put("subject", order.title);
				map.put("invoker", Apn.imei);
				map.put("extra_param", order.extraparam);
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("trade_city", UtilsVar.CITY);
				if (!StringUtils.isNullOrEmpty(order.city)) {
					map.put("city", order.city);
				} else {
					map.put("city", UtilsVar.CITY);
				}
				return HttpApi.getBeanByPullXml(url, map, PayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PayResult result) {
			super.onPostExecute(result);
			// Only on success is the progress state cleared and the page built. The balance, trade
			// number and verify flag from this response are the state the whole screen depends on,
			// and a non-numeric user_balance would throw here.
			if (result != null && "T".equals(result.issuccess)) {
				onPostExecuteProgress();
				handler.obtainMessage(INIT_SUCCESS).sendToTarget();
				balance = new BigDecimal(result.user_balance);
				TradeNo = result.trade_no;// 交易号
				verifyFlag = result.VerifyFlag;

				if (LoginManager.getIsHasPassword()) {
					ispasswordsetted = "1";
				} else {
					ispasswordsetted = "0";
				}
			} else {
				onExecuteProgressError();
			}
		}

	}

	/**
	 * 密码验证
	 */
	private class ValidatePasswordTask extends AsyncTask<Void, Void, WalletPasswordVerify> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// processDialog is an Activity field, so onPostExecute can dismiss it when the check
			// returns.
			processDialog = Utils.showProcessDialog(context, "密码验证中...");
			processDialog.show();
		}

		@Override
		protected WalletPasswordVerify doInBackground(Void... params) {
			WalletPasswordVerify result = null;
			try {
				// Sends the trimmed password that checkInputPassword stored just before this task
				// started.
				result = MyAccountTransferInternetManager.getInstance().passwordVerify(passwordss);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(WalletPasswordVerify result) {
			super.onPostExecute(result);
			processDialog.dismiss();
			if (result != null) {
				// A correct password leads to the same bonus-then-submit choice as
				// paymentOperation's branch without the balance; a rejection shows the server
				// message, or a default one if it is empty.
				if (result.Content) {
					if (isCheckRedPacket != null && "Y".equals(isCheckRedPacket) && !purchase) {
						new ConsumeBonusTask().execute();
					} else {
						new CosumeTradeSubmit().execute();
					}
				} else {
					if (StringUtils.isNullOrEmpty(result.Message)) {
						toast("密码验证失败，请重新输入！");
					} else {
						toast(result.Message);
					}
				}
			} else {
				toast(mApp.network_error);
			}
		}
	}

	/**
	 * 取消红包
	 */
	private class CancelBonusTask extends AsyncTask<HashMap<String, String>, Void, com.solvivo.zf.entity.Result> {
		@Override
		protected com.solvivo.zf.entity.Result doInBackground(HashMap<String, String>... params) {
			try {
				String url = "https://rentapp.example/zf/CancelUseBonus.aspx";
				HashMap<String, String> map = new HashMap<String, String>();
				if (!StringUtils.isNullOrEmpty(order.city)) {
					map.put("City", order.city);
				} else {
					map.put("City", UtilsVar.CITY);
				}
				map.put("OrderId", order.orderid);
				// Sends the amount held in payRedPacket, which is the amount the consume request
				// used.
				map.put("Amount", Utils.switchDecimalToStr(payRedPacket));
				map.put("Consume", "N");
				return HttpApi.getBeanByPullXml(url, map, com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// The result is checked, but a successful cancel changes no state on the screen.
				if ("100".equals(result.result)) {

				}
			}
		}
	}

	/**
	 * 使用红包
	 */
	private class ConsumeBonusTask extends AsyncTask<HashMap<String, String>, Void, com.solvivo.zf.entity.Result> {
		@Override
		protected com.solvivo.zf.entity.Result doInBackground(HashMap<String, String>... params) {
			try {
				String url = "https://rentapp.example/zf/ConsumeBonus.aspx";
				HashMap<String, String> map = new HashMap<String, String>();
				if (!StringUtils.isNullOrEmpty(order.city)) {
					map.put("City", order.city);
				} else {
					map.put("City", UtilsVar.CITY);
				}
				map.put("OrderId", order.orderid);
				map.put("Amount", Utils.switchDecimalToStr(payRedPacket));
				map.put("Consume", "N");
				return HttpApi.getBeanByPullXml(url, map, com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// A result of "100" counts as consumed: purchase is set so the bonus is not
				// consumed twice, and the trade submit starts. Any other result shows the server
				// message and stops.
				if ("100".equals(result.result)) {
					purchase = true;
					new CosumeTradeSubmit().execute();
				} else {
					toast(result.message);
				}
			} else {
				toast("网络链接异常，请稍后再试！");
			}
		}
	}

	class UpdateInfoBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The recharged amount is added to the cached balance, for example 30 plus "50" gives
			// 80, and initData redraws the amounts; a null extra would throw in the BigDecimal
			// constructor.
			if (intent.getAction().equals("com.solvivo.action.recharge.success")) {
				// 充值成功,刷新余额数据
				String addBalance = intent.getStringExtra("recharge");
				BigDecimal addBD = new BigDecimal(addBalance);
				balance = balance.add(addBD);
				initData();
			}
		}
	}

	private void sendAllBroadCasts() {
		// Flags the house manager page for refresh and broadcasts the finish action so screens
		// registered for it can close.
		mApp.setPageRefresh("FDHouseManagerActivity", true);
		Intent intent = new Intent("com.solvivo.action.top.order.success.finish.all.activiy");
		sendBroadcast(intent);
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// With balance payment the button is enabled as soon as any text is present; the 6 to 18
		// length rule is applied only on click.
		if (isUsingBalance) {
			String password = password_et.getText().toString();
			if (!StringUtils.isNullOrEmpty(password)) {
				confirm_btn.setClickable(true);
				confirm_btn.setBackgroundResource(R.color.orange_color);
			} else {
				confirm_btn.setClickable(false);
				confirm_btn.setBackgroundColor(Color.parseColor("#888888"));
			}
		} else {
			confirm_btn.setClickable(true);
			confirm_btn.setBackgroundResource(R.color.orange_color);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the EditText still gets focus and the
		// keyboard as usual.
		return false;
	}

	private void showVerifyDialog() {
		// With verifyFlag "false", password recovery first requires real-name verification, which
		// the positive button opens with the user's name and phone; otherwise it goes straight to
		// the reset screen.
		if (verifyFlag.equals("false")) {
			ZfDialogTwo.Builder builder = new ZfDialogTwo.Builder(mContext);
			builder.setTitle("提示")
					.setMessage(
							"由于支付密码涉及支付、提现等操作，出于账户安全，找回支付密码需要需要完成实名认证。\n\n是否现在认证？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					Intent intent = new Intent(mContext, RealNameIdentifyActivity.class);
					intent.putExtra("username", mApp.getUserInfo().username);
					intent.putExtra("telephone", mApp.getUserInfo().phone);
					intent.putExtra("fromActivity", "PayTopOrderActivity");
					startActivityForAnima(intent, getParent());
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			startActivityForAnima(new Intent(this, ResertPayPasswordActivity.class));
		}
	}

}
