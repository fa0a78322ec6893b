/*
 * Shows a commission payment screen that first creates a trade on the server, then lets the user
 * split the amount between wallet balance and Alipay and submits it. On start CreateDealTask
 * fetches the trade number, balance and verify flag, and only after it succeeds does initData
 * render the amounts. Toggling the balance checkbox, returning from the set-password screen or a
 * recharge broadcast recomputes payByBalance and payByCash through initAmount, and those fields
 * feed getPayChannel and the submit request. Paying with balance first checks the password in
 * VerifyCodeTask, then runs CosumeTradeSubmit. Results pass through mHandler messages to either
 * the Alipay screen or PayCommissionResultActivity, which finishes this one.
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
import android.util.Log;
import android.view.View;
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
import com.solvivo.zf.entity.Commission;
import com.solvivo.zf.entity.PayResult;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.lianlianpay.BaseHelper;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.manager.RechargeManager;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class PayCommissionActivity extends BaseActivity {
	private Button btn_pay, btn_recharge;
	private TextView tv_address, tv_payee, tv_costtotal, tv_balance_count, tv_other_pay;
	private LinearLayout ll_balance, ll_other_pay, ll_password;
	private RelativeLayout rl_alipay;
	private boolean isUseBalance = false;
	private Commission commission;
	/**
	 * balance stays null until CreateDealTask succeeds. After each initAmount call, payByBalance
	 * plus payByCash equals the order total, and these two values are what the submit request
	 * sends.
	 */
	private BigDecimal balance, payByBalance = new BigDecimal(0), payByCash = new BigDecimal(0),
			zero = new BigDecimal(0);
	private CheckBox cb_balance, cb_alipay;
	private EditText et_password;
	private String orderId;
	RechargeManager rechargeManager = new RechargeManager();
	private RechargeReceiver receiver;
	/**
	 * Channel returned by getPayChannel when balance is unused and Alipay is unchecked; either
	 * other branch overwrites this field, and the new value persists.
	 */
	private String paymentpara = "ytpay";
	/**
	 * Trade number from the create response; it is sent with the submit request and passed to the
	 * result screen.
	 */
	private String TradeNo;
	private boolean needAliOryt = false;
	/**
	 * Server-supplied flag string, compared against "false" in showVerifyDialog.
	 */
	private String verifyFlag = "false";
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				if (cb_alipay.isChecked()) {
					pay(orderId);
				}
				break;
			case 1002:
				toast("订单生成失败!");
				break;
			case 2008:
				alipayOrSkip("com.alipay.android.app.pay.ACTION_PAY_SUCCESS");
				break;
			case 2009:
				alipayOrSkip("com.alipay.android.app.pay.ACTION_PAY_FAILED");
				break;
			case 2:
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				// Only ret codes "0000" or "2008" reach the result screen, split by result_pay:
				// SUCCESS or PROCESSING become 2008, anything else 2009. Other codes only toast
				// and leave the user on this page.
				if ("0000".equals(retCode) || "2008".equals(retCode)) {
					// 成功
					String resulPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resulPay) || "PROCESSING".equalsIgnoreCase(resulPay)) {
						mHandler.sendEmptyMessage(2008);
					} else {
						mHandler.sendEmptyMessage(2009);
					}
				} else {
					toast("操作已经取消!");
				}
				break;
			}
		};
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pay:
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					return;
				}
				// A password is demanded only when the balance box is checked; an all-whitespace
				// entry counts as empty.
				if (StringUtils.isNullOrEmpty(et_password.getText().toString().trim()) && cb_balance.isChecked()) {
					toast("请输入密码");
				} else {
					if (isUseBalance) {
						Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A-佣金付款页", "点击", "使用余额");
					}
					Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A-佣金付款页", "点击", "确认付款");
					// The balance path verifies the password server-side before submitting; the
					// cash-only path submits directly.
					if (cb_balance.isChecked()) {
						new VerifyCodeTask().execute(et_password.getText().toString().trim());
					} else {
						new CosumeTradeSubmit().execute();
					}
				}
				break;
			case R.id.btn_recharge:
				startActivityForAnima(new Intent(mContext, RechargeActivity.class), getParent());
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A-佣金付款页", "点击", "马上充值");
				break;
			case R.id.rl_alipay:
				// Tapping the row only ever checks Alipay; nothing in this class unchecks it.
				cb_alipay.setChecked(true);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A-佣金付款页", "点击", "支付宝支付");
				break;
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_balance:
				// isUseBalance mirrors the checkbox and decides which split initAmount computes.
				isUseBalance = isChecked;
				initAmount();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and listeners are set up before CreateDealTask starts, because its onPostExecute
		// calls initData, which writes to those views.
		setView(R.layout.pay_commission, 3);
		setHeaderBar("付款");
		mApp.addActivity(this);
		fetchIntents();
		initView();
		registerListener();

		receiver = new RechargeReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.action.recharge.success");
		// Registered for the rest of the activity's life and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		// No amounts are shown until this request returns; handleOnClickProgress reruns the same
		// request when BaseActivity invokes it.
		new CreateDealTask().execute();
		Analytics.showPageView("租房帮" + "-" + Apn.version + "-" + "A-佣金付款页");
	}

	private void fetchIntents() {
		// Later steps read commission fields without a null check, so the launching screen must
		// supply this extra.
		commission = (Commission) getIntent().getSerializableExtra("commission");
	}

	private void initView() {
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_payee = (TextView) findViewById(R.id.tv_payee);
		tv_costtotal = (TextView) findViewById(R.id.tv_costtotal);
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance_count = (TextView) findViewById(R.id.tv_balance_count);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);

		et_password = (EditText) findViewById(R.id.et_password);
		ll_other_pay = (LinearLayout) findViewById(R.id.ll_other_pay);
		tv_other_pay = (TextView) findViewById(R.id.tv_other_pay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);

		SpannableString ss = new SpannableString("忘记支付密码?");
		// The span range 0 to 7 covers all seven characters of the text.
		ss.setSpan(new RelativeSizeSpan(1.2f), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView losePasswordTv = (TextView) findViewById(R.id.tv_lose_password);
		losePasswordTv.setText(ss);
		losePasswordTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a payment password this only shows a toast; otherwise showVerifyDialog
				// chooses between real-name identification and the reset screen.
				if (LoginManager.getIsHasPassword()) {
					showVerifyDialog();
				} else {
					toast("您尚未设置支付密码，请先设置后再使用余额支付");
				}
			}
		});
	}

	private void initData() {
		tv_address.setText(commission.Title);
		tv_payee.setText("示例平台");
		tv_costtotal.setText(StringUtils.formatNumber2(commission.Amount));
		Log.i("订单总额", commission.Amount);
		initAmount();

	}

	private void setBalanceShow() {
		ll_balance.setVisibility(View.VISIBLE);
		// A negative balance is displayed as 0.00.
		if (balance.compareTo(zero) >= 0) {
			tv_balance_count.setText(balance.toString());
		} else {
			tv_balance_count.setText("0.00");
		}
	}

	private void registerListener() {
		btn_pay.setOnClickListener(onClickListener);
		cb_balance.setOnCheckedChangeListener(onCheckedChangeListener);
		btn_recharge.setOnClickListener(onClickListener);
		rl_alipay.setOnClickListener(onClickListener);
		et_password.setOnClickListener(onClickListener);
	}

	/**
	 * Prompts only when the account has no payment password. Cancel unchecks balance, which reruns
	 * initAmount through the listener. The set-password option starts that screen with request
	 * code 100, which onActivityResult handles.
	 */
	private void setPassword() {
		if (!LoginManager.getIsHasPassword()) {
			new SolvivoDialog(mContext);
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
			builder.setTitle("提示信息");
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setIcon(R.drawable.dialog_alert_icon);
			builder.setMessage("您尚未设置支付密码，请先设置后再使用余额支付");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cb_balance.setChecked(false);
				}
			});
			builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, MyAccountSetPayPasswordActivity.class);
					intent.putExtra("fromActivity", PayCommissionActivity.class);
					startActivityForResultAndAnima(intent, 100);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	private void handleBalanceShow(BigDecimal amount) {
		// When the balance covers the order, the order amount is shown in place of the balance;
		// initAmount then rewrites this text in both of its branches.
		if (balance.compareTo(amount) >= 0) {
			tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(amount)));
		}
	}

	/**
	 * Example with a 100.00 order: with a balance of 30, orderTotal becomes 70, so payByBalance is
	 * 30 and payByCash is 70, and the Alipay row shows 70. With a balance of 150, orderTotal
	 * becomes -50, payByBalance is -50 + 150 = 100, payByCash is 0 and the Alipay row is hidden.
	 */
	private void initAmount() {
		setBalanceShow();
		// compareTo ignores scale, so a balance of 0.00 also makes the checkbox unclickable.
		if (balance.compareTo(zero) == 0) {
			cb_balance.setClickable(false);
		} else {
			cb_balance.setClickable(true);
		}
		// Amount goes through double parsing, so a non-numeric value throws NumberFormatException
		// here.
		BigDecimal orderTotal = BigDecimal.valueOf(Double.parseDouble(commission.Amount.trim()));
		ll_balance.setVisibility(View.VISIBLE);
		ll_other_pay.setVisibility(View.VISIBLE);
		if (isUseBalance) {
			handleBalanceShow(orderTotal);
			setPassword();
			orderTotal = orderTotal.subtract(balance);
			ll_password.setVisibility(View.VISIBLE);
			if (orderTotal.compareTo(zero) > 0) {
				payByBalance = balance;
				tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(balance)));
				payByCash = orderTotal;
				ll_other_pay.setVisibility(View.VISIBLE);
				tv_other_pay.setText(String.valueOf(Utils.switchDecimalToStr(payByCash)));
			} else {
				// Adding balance back restores the original total, so the balance pays exactly the
				// order amount.
				payByBalance = orderTotal.add(balance);
				payByCash = zero;
				tv_balance_count.setText(String.valueOf(Utils.switchDecimalToStr(orderTotal.add(balance))));
				ll_other_pay.setVisibility(View.GONE);
			}
		} else {
			payByBalance = zero;
			payByCash = orderTotal;
			ll_password.setVisibility(View.GONE);
			ll_other_pay.setVisibility(View.VISIBLE);
			tv_other_pay.setText(String.valueOf(Utils.switchDecimalToStr(orderTotal)));
		}
	}

	/**
	 * info is the trade_param from the submit response. Request code 0 marks this launch in
	 * onActivityResult.
	 */
	private void pay(String info) {
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);
		startActivityForResult(intent, 0);
	}

	/**
	 * Takes a ten-digit MMddHHmmss timestamp, appends a random int that may carry a minus sign,
	 * and keeps the first 15 characters: the timestamp plus the leading characters of the int.
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * The result screen receives the trade number and the status action string; finish removes the
	 * payment page from the back stack.
	 */
	private void alipayOrSkip(String Status) {
		Intent intent = new Intent(mContext, PayCommissionResultActivity.class);
		intent.putExtra("tradeNo", TradeNo);
		intent.putExtra("paystatus", Status);
		startActivityForAnima(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		// Code 100 is the set-password screen. The checkbox follows setPasswordResult, and setting
		// it fires the listener that recomputes the amounts.
		if (requestCode == 100) {
			boolean flag = data != null && data.getBooleanExtra("setPasswordResult", false);
			if (flag) {
				cb_balance.setChecked(true);
			} else {
				cb_balance.setChecked(false);
			}
		} else {
			// Any other request code is treated as a payment result. Only a tradeStatus of "9000"
			// on request 0 maps to success; every other outcome, including null data, maps to
			// 2009.
			String tradeStatu = data != null ? data.getStringExtra("tradeStatus") : null;
			if ("9000".equals(tradeStatu)) {
				if (requestCode == 0) {
					mHandler.sendEmptyMessage(2008);
				} else {
					mHandler.sendEmptyMessage(2009);
				}
			} else {
				mHandler.sendEmptyMessage(2009);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	protected void handleOnClickProgress() {
		new CreateDealTask().execute();
	}

	/**
	 * Builds the create request from commission fields plus the passport ID, device IMEI and city.
	 * Any exception leaves payResult null, which onPostExecute treats as failure.
	 */
	class CreateDealTask extends AsyncTask<Void, Void, PayResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected PayResult doInBackground(Void... params) {
			PayResult payResult = null;
			try {
				String url = "http://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_create");
				map.put("service", "direct_pay_trade_create");
				map.put("version", "1.0");
				map.put("biz_id", commission.BizCode);
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("notify_url", commission.NotifyUrl);
				map.put("out_trade_no", commission.OrderID);
				map.put("user_id", LoginManager.getPassportID());
				map.put("trade_type", commission.TradeType);
				// Both the paid and trade amounts are the full order amount, formatted the same
				// way.
				map.put("paid_amount", StringUtils.formatNumber2(commission.Amount));
				map.put("trade_amount", StringUtils.formatNumber2(commission.Amount));
				map.put("title", "租房帮-付佣金");
				map.put("subject", commission.Title);
				map.put("invoker", Apn.imei);
				map.put("extra_param", commission.ExtraParam);
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				map.put("trade_city", UtilsVar.CITY);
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
			// "T" marks success. The trade number, balance and verify flag are stored before
			// initData, which reads balance. new BigDecimal needs a numeric user_balance string.
			if (result != null && "T".equals(result.issuccess)) {
				TradeNo = result.trade_no;
				balance = new BigDecimal(result.user_balance);
				verifyFlag = result.VerifyFlag;
				onPostExecuteProgress();
				initData();
			} else {
				if (result != null && result.message != null) {
					toast(result.message);
				} else {
					toast("创建消费失败！");
				}
				onExecuteProgressError();
			}
		}
	}

	/**
	 * Adds the broadcast's recharge amount to balance and recomputes the split; for example, a
	 * balance of 30 and a recharge of 50 give 80. The recharge extra must be a numeric string.
	 */
	class RechargeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.recharge.success".equals(action)) {
				String rechargeCount = intent.getStringExtra("recharge");
				BigDecimal reBigDecimal = new BigDecimal(rechargeCount);
				balance = balance.add(reBigDecimal);
				initAmount();
			}
		}
	}

	/**
	 * Examples: balance with cash left over and Alipay checked gives "balance^alipay"; balance
	 * covering the whole order gives "balance"; no balance with Alipay checked gives "alipay".
	 */
	private String getPayChannel() {
		if (isUseBalance) {
			paymentpara = "balance";
			if (payByCash.compareTo(zero) > 0 && cb_alipay.isChecked()) {
				paymentpara += "^alipay";
				return paymentpara;
			}
		} else {
			if (cb_alipay.isChecked()) {
				paymentpara = "alipay";
				return paymentpara;
			}
		}
		return paymentpara;
	}

	/**
	 * Submits the trade with the balance/cash split computed by the last initAmount call.
	 */
	class CosumeTradeSubmit extends AsyncTask<Void, Void, PayResult> {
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
				String url = "http://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "direct_pay_trade_submit");
				map.put("service", "direct_pay_trade_submit");
				map.put("version", "1.0");
				map.put("user_id", LoginManager.getPassportID());
				map.put("biz_id", commission.BizCode);
				map.put("sign_type", "MD5");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("trade_no", TradeNo);
				map.put("out_trade_no", commission.OrderID);
				// The channel is computed when the request is built, from the current checkbox
				// state and payByCash.
				map.put("pay_channel", getPayChannel());
				map.put("pay_mode", commission.PaymentMode);
				map.put("trade_amount", StringUtils.formatNumber2(commission.Amount));
				map.put("paid_amount", StringUtils.formatNumber2(commission.Amount));
				map.put("use_balance_amount", Utils.switchDecimalToStr(payByBalance));
				map.put("use_partner_amount", Utils.switchDecimalToStr(payByCash));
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
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "T".equals(result.issuccess)) {
				// Alipay is needed only when cash remains: trade_param becomes orderId for the
				// Alipay launch. A payment made fully from balance goes straight to the success
				// result.
				if (payByCash.compareTo(zero) > 0) {
					try {
						orderId = result.trade_param;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A missing trade_param is reported the same way as a failed submit.
					if (orderId != null) {
						mHandler.sendEmptyMessage(1001);
					} else {
						mHandler.sendEmptyMessage(1002);
					}
				} else {
					mHandler.sendEmptyMessage(2008);
				}
			} else {
				mHandler.sendEmptyMessage(1002);
			}

			super.onPostExecute(result);
		}
	}

	private void showVerifyDialog() {
		// When verifyFlag is "false", the dialog offers real-name identification; any other value
		// opens ResertPayPasswordActivity directly.
		if (verifyFlag.equals("false")) {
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
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					Intent intent = new Intent(mContext, RealNameIdentifyActivity.class);
					intent.putExtra("username", mApp.getUserInfo().username);
					intent.putExtra("telephone", mApp.getUserInfo().phone);
					intent.putExtra("fromActivity", "PayCommissionActivity");
					startActivityForAnima(intent, getParent());
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			startActivityForAnima(new Intent(this, ResertPayPasswordActivity.class));
		}
	}

	/**
	 * params[0] is the trimmed password. A true Content triggers the submit; false shows the
	 * server message or a default toast; a null result shows the network error.
	 */
	public class VerifyCodeTask extends AsyncTask<String, Void, WalletPasswordVerify> {
		Dialog dialogs = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogs = Utils.showProcessDialog(mContext, "支付中...");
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
				if (result.Content) {
					new CosumeTradeSubmit().execute();
				} else {
					if (!StringUtils.isNullOrEmpty(result.Message)) {
						toast(result.Message);
					} else {
						toast("密码验证失败，请重新输入！");
					}
				}
			} else {
				toast(mApp.network_error);
			}
		}
	}
}
