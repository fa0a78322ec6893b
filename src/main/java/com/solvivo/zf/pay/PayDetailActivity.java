/*
 * Shows one rent order passed in as a serialized FZOrder and fills the screen according to its
 * order_status. onCreate reads the order and rate, then initView binds the views and builds the
 * cancel dialog, then initData fills the fields and calls addView for the status-specific part.
 * Confirming cancellation starts a worker thread that posts the server result to handler. After a
 * two-second delay, handler updates the screen and order and broadcasts the change. For a payable
 * order, the pay button opens one of two payment screens depending on whether the payee has a card
 * number.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentFangzu;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zfb.login.LoginManager;
import com.tencent.mm.sdk.platformtools.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PayDetailActivity extends BaseActivity {
	/**
	 * Labels and rows filled from mOrder. Several rows start hidden and are only shown by addView
	 * or handler for matching states.
	 */
	private TextView contract_num, order_id, order_state, order_date, order_time, trade_date, trade_time, apply_date,
			apply_time, refund_date, refund_time, cancel_date, cancel_time, order_address, rent_period, start_time,

	month_count, deposit_count, host_title, host_name, host_number, host_banknum, bank_name, bank_address,

	rent_money, rent_des, rent_detail, yj_count, service_charge, charge_percent, total_money, service_num,

	info_error;
	private LinearLayout ll_host_banknum, ll_bank_name, ll_makedeal, ll_refund_success, ll_canceldate, ll_apply_cancel,

	ll_paydate, ll_contract_num;
	private MyAccountUtils utils;
	private Button payButton;
	private FZOrder mOrder;
	private MyAccountInternetManager manager;
	/**
	 * Status code of the order being shown. It decides the header button and the addView branch,
	 * and becomes "3" after a successful cancel.
	 */
	private String mState;
	String mTotal;
	private String userid;
	private String walletid;
	/**
	 * Progress dialog created by showProcessDialogUpload and dismissed by the delayed task in
	 * handler, so each cancel request replaces it.
	 */
	private Dialog dialogs;
	private String rate;
	private SolvivoDialog.Builder builder;
	boolean flag;
	/**
	 * Cancel result copied from the worker thread's message. The delayed task in handler reads it.
	 */
	boolean mess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.pay_detail, 1);
		Intent intent = getIntent();
		mOrder = (FZOrder) intent.getSerializableExtra("entity");
		// The "entity" extra must be present; a missing order makes this line throw.
		mState = mOrder.order_status;
		rate = intent.getStringExtra("rate");
		// Falls back to "0" so the BigDecimal built from rate in initData never receives null.
		if (rate == null) {
			rate = "0";
		}
		// Only statuses "0" and "1" get the right-hand cancel button, which leads to
		// handleHeaderEvent. Other statuses get an empty label.
		if ("0".equals(mState) || "1".equals(mState)) {
			setHeaderBar("", "订单详情", "取消");
		} else {
			setHeaderBar("", "订单详情", "");
		}
		// initView must run first, because initData writes into the views and addView depends on
		// the dialog built there.
		initView();
		initData();
		mApp.addActivity(this);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-纯个人订单详情页");
	}

	public void initView() {
		ll_contract_num = (LinearLayout) findViewById(R.id.ll_contract_num);
		contract_num = (TextView) findViewById(R.id.contract_num);
		order_id = (TextView) findViewById(R.id.order_id);
		order_state = (TextView) findViewById(R.id.order_state);
		info_error = (TextView) findViewById(R.id.info_error);
		order_date = (TextView) findViewById(R.id.order_date);
		order_time = (TextView) findViewById(R.id.order_time);
		cancel_date = (TextView) findViewById(R.id.cancle_date);
		cancel_time = (TextView) findViewById(R.id.cancel_time);
		trade_date = (TextView) findViewById(R.id.trade_date);
		trade_time = (TextView) findViewById(R.id.trade_time);
		apply_date = (TextView) findViewById(R.id.apply_date);
		apply_time = (TextView) findViewById(R.id.apply_time);
		refund_date = (TextView) findViewById(R.id.refund_date);
		refund_time = (TextView) findViewById(R.id.refund_time);
		order_address = (TextView) findViewById(R.id.order_address);
		rent_period = (TextView) findViewById(R.id.rent_period);
		start_time = (TextView) findViewById(R.id.start_time);
		month_count = (TextView) findViewById(R.id.month_count);
		deposit_count = (TextView) findViewById(R.id.deposit_count);
		host_title = (TextView) findViewById(R.id.host_title);
		host_name = (TextView) findViewById(R.id.host_name);
		host_number = (TextView) findViewById(R.id.host_number);
		host_banknum = (TextView) findViewById(R.id.host_banknum);
		bank_name = (TextView) findViewById(R.id.bank_name);
		bank_address = (TextView) findViewById(R.id.bank_address);
		rent_money = (TextView) findViewById(R.id.rent_money);
		rent_des = (TextView) findViewById(R.id.rent_des);
		rent_detail = (TextView) findViewById(R.id.rent_detail);
		yj_count = (TextView) findViewById(R.id.yj_count);
		service_charge = (TextView) findViewById(R.id.service_charge);
		charge_percent = (TextView) findViewById(R.id.charge_percent);
		total_money = (TextView) findViewById(R.id.total_money);
		service_num = (TextView) findViewById(R.id.service_num);
		payButton = (Button) findViewById(R.id.pay_button);

		ll_paydate = (LinearLayout) findViewById(R.id.ll_paydate);
		ll_makedeal = (LinearLayout) findViewById(R.id.ll_makedeal);
		ll_host_banknum = (LinearLayout) findViewById(R.id.ll_host_banknum);
		ll_bank_name = (LinearLayout) findViewById(R.id.ll_bank_name);
		ll_apply_cancel = (LinearLayout) findViewById(R.id.ll_apply_cancel);
		ll_refund_success = (LinearLayout) findViewById(R.id.ll_refund_success);
		ll_canceldate = (LinearLayout) findViewById(R.id.ll_canceldate);

		manager = MyAccountInternetManager.getInstance();
		utils = MyAccountUtils.getInstance();

		// Built once and reused by every handleHeaderEvent call.
		builder = new SolvivoDialog.Builder(this);
		builder.setTitle("提示").setMessage("您确定要取消订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no network, only a toast is shown and no request is sent. The dialog is
				// still dismissed below.
				if(!NetTools.GetNetworkState(mContext)) {
					toast(mApp.network_error);
				} else {
					showProcessDialogUpload("正在取消");
					// The request runs off the UI thread. Its boolean result travels back through
					// Message.obj to handler, which runs on the thread that created it, the UI
					// thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String path = "http://rentapp.example/zf/UpdateOrderStatus.aspx";
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("HouseRentOrderId", mOrder.house_rent_order_id);
							// Asks the server to set the order to status "3", the same code
							// addView and handler treat as cancelled.
							map.put("OrderStatus", "3");
							map.put("city", UtilsVar.CITY);
							boolean tag = manager.cancelOrder(path, map);
							Message message = Message.obtain();
							message.obj = tag;
							handler.sendMessage(message);
						}
					}).start();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		String service = MyAccountInternetManager.getInstance().getServicePhoneNumber();
		if (!StringUtils.isNullOrEmpty(service)) {
			service_num.setText("如果您有任何问题，请拨打400-000-0000");
		} else {
			service_num.setText("如果您有任何问题，请拨打400-000-0000");
		}
	}

	/**
	 * Fills the static fields from mOrder, computes the cash total, then hands over to addView for
	 * the status-dependent parts.
	 */
	public void initData() {
		userid = LoginManager.getMyUserId();
		walletid = mOrder.walletid;
		order_id.setText(mOrder.house_rent_order_id);
		if(StringUtils.isNullOrEmpty(mOrder.contract_num)) {
			ll_contract_num.setVisibility(View.GONE);
		} else {
			ll_contract_num.setVisibility(View.VISIBLE);
			contract_num.setText(mOrder.contract_num);
		}
		order_address.setText(mOrder.projname + mOrder.house_address);

		if (!StringUtils.isNullOrEmpty(mOrder.lease)) {
			// Lease is taken as months and shown in whole years by integer division. For example,
			// "24" gives "2年" and "18" gives "1年". A non-numeric lease throws
			// NumberFormatException.
			rent_period.setText(Integer.parseInt(mOrder.lease) / 12 + "年");
		}
		if (!StringUtils.isNullOrEmpty(mOrder.date_start)) {
			// Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" style
			// timestamp. A shorter string would throw.
			start_time.setText("(" + mOrder.date_start.substring(0, 10) + " 开始" + ")");
		}
		if (!StringUtils.isNullOrEmpty(mOrder.rental)) {
			month_count.setText(Utils.switchDecimalToStr(new BigDecimal(mOrder.rental)) + "元");
		} else {
			month_count.setText("0 元");
		}

		if (!StringUtils.isNullOrEmpty(mOrder.foregift)) {
			deposit_count.setText(Utils.switchDecimalToStr(new BigDecimal(mOrder.foregift)) + "元");
		} else {
			deposit_count.setText("0 元");
		}
		host_name.setText(mOrder.payee);
		host_number.setText(mOrder.payee_mobile_number);
		// When both card number and bank are empty, the bank rows are hidden and the title
		// changes. Otherwise card number, bank and bank address are shown.
		if (StringUtils.isNullOrEmpty(mOrder.payee_card_identity) && StringUtils.isNullOrEmpty(mOrder.payee_card_bank)) {
			host_title.setText("收  款   方");
			ll_bank_name.setVisibility(View.GONE);
			ll_host_banknum.setVisibility(View.GONE);
		} else {
			host_banknum.setText(mOrder.payee_card_identity);
			bank_name.setText(mOrder.payee_card_bank);
			bank_address.setText(mOrder.payee_card_address);
		}
		// The amount is shown with its last two characters removed.
		if (!StringUtils.isNullOrEmpty(String.valueOf(mOrder.rental_total)))
			rent_money.setText(String.valueOf(mOrder.rental_total).substring(0,
					String.valueOf(mOrder.rental_total).length() - 2)
					+ "元");
		rent_des.setText("( " + mOrder.month_of_fee + "个月");
		if (!StringUtils.isNullOrEmpty(mOrder.date_pay))
			rent_detail.setText(mOrder.date_pay.substring(0, 10) + "开始 )");
		if (!StringUtils.isNullOrEmpty(String.valueOf(mOrder.foregift)))
			yj_count.setText(String.valueOf(mOrder.foregift).substring(0, String.valueOf(mOrder.foregift).length() - 2)
					+ "元");
		mTotal = mOrder.rental_total;
		// Cash total is rental_total plus foregift plus the rounded service charge, added as
		// strings by Utils.numberAdd.
		mTotal = Utils.numberAdd(mOrder.rental_total, mOrder.foregift);
		BigDecimal mRate = new BigDecimal(rate);
		// The service charge is rounded once and written back to the order, so the label and the
		// total use the same value.
		mOrder.service_charge = Utils.switchDecimalToround(new BigDecimal(mOrder.service_charge)).toString();
		service_charge.setText(mOrder.service_charge + "元");
		mTotal = Utils.numberAdd(mTotal, mOrder.service_charge);
		// Stored on the order because the order object is what the payment screens receive.
		mOrder.pay_by_cash = mTotal;
		mOrder.service_charge = Utils.switchDecimalToround(new BigDecimal(mOrder.cost_total)).toString();
		total_money.setText(mOrder.service_charge);

		addView();
	}

	public void addView() {

		// Status codes map to labels: "0"/"1" awaiting payment, "2" paid, "8"/"10" trade complete,
		// "3"/"6" cancelled, "4" transfer failed. Any other code leaves the state label unset.
		if ("0".equals(mState) || "1".equals(mState)) {
			order_state.setText("待付款");
			payButton.setVisibility(View.VISIBLE);
			payButton.setText("付款");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-待付款页");
			payButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty payee card number routes to PayFangzuOrderActivity with an
					// IntentFangzu built from the order. Otherwise PayOrderActivity receives the
					// order alone. Both get needrequest=true.
					if (StringUtils.isNullOrEmpty(mOrder.payee_card_identity))
						{
						Intent intent = new Intent(PayDetailActivity.this, PayFangzuOrderActivity.class);
						intent.putExtra("needrequest", true);
						intent.putExtra("order", mOrder);
						IntentFangzu fangzu = new IntentFangzu(); // the installment this cashier pays: the order's
						fangzu.ThisPayment = mOrder.cost_total;
						fangzu.TradeID = mOrder.tradeid;
						// The order id fills both RentTradeDeserveID and PayNo through the chained
						// assignment.
						fangzu.RentTradeDeserveID = fangzu.PayNo = mOrder.house_rent_order_id;
						fangzu.TradeRentContractID = mOrder.contract_num;
						fangzu.CustomerName = mOrder.lodger_name;
						fangzu.CustomerPhone = mOrder.lodger_mobile_number;
						intent.putExtra("intentFangzu", fangzu);
						startActivityForAnima(intent);
					} else {
						Intent intent = new Intent(PayDetailActivity.this, PayOrderActivity.class);
						intent.putExtra("needrequest", true);
						intent.putExtra("order", mOrder);
						startActivityForAnima(intent);
					}
					Log.e("PayDetailActivity", mOrder.toString());
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-订单详情-待付款", "点击", "付款");
				}
			});
		} else if ("2".equals(mState)) {// 已付款
			order_state.setText("已付款");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-已付款页");
			if (!StringUtils.isNullOrEmpty(mOrder.time_pay)) {
				ll_paydate.setVisibility(View.VISIBLE);// 支付
				order_date.setText(mOrder.time_pay.substring(0, 10));
				// Everything from index 11 on, the time part after the date and its separator.
				order_time.setText(mOrder.time_pay.substring(11));
			}
		} else if ("10".equals(mState) || "8".equals(mState)) {// 交易成功
			order_state.setText("交易成功");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-已付款页");
			if (!StringUtils.isNullOrEmpty(mOrder.time_pay)) {
				ll_paydate.setVisibility(View.VISIBLE);// 支付
				order_date.setText(mOrder.time_pay.substring(0, 10));
				order_time.setText(mOrder.time_pay.substring(11));
			}

		} else if ("3".equals(mState) || "6".equals(mState)) {
			order_state.setText("已取消");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-已取消页");
			if (!StringUtils.isNullOrEmpty(mOrder.time_cancel)) {
				// Same date/time split as the pay timestamp. The row is shown only when a cancel
				// time exists.
				cancel_date.setText(mOrder.time_cancel.substring(0, 10));
				cancel_time.setText(mOrder.time_cancel.substring(11));
				ll_canceldate.setVisibility(View.VISIBLE);// 取消
			}
		} else if ("4".equals(mState)) {// 转账失败待修改
			order_state.setText("待修改");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-转账失败页");
			// The button stays hidden for this status, and the info_error message is shown
			// instead.
			payButton.setVisibility(View.GONE);
			ll_paydate.setVisibility(View.GONE);
			info_error.setVisibility(View.VISIBLE);
			payButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	/**
	 * Creates a new dialog on each call and stores it in dialogs, overwriting any earlier
	 * reference.
	 */
	public void showProcessDialogUpload(String content) {
		final View view = LayoutInflater.from(mApp).inflate(R.layout.process_dialog_voice, null);
		TextView tv_process = (TextView) view.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, params);
		dialogs.show();
	}
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast relies on the worker thread always putting a Boolean in obj.
			mess = (Boolean) msg.obj;
			Log.e("PayDetailActivity", "====mess===" + mess);
			Handler mhandler = new Handler();
			// The result is applied two seconds later, so the progress dialog stays up at least
			// that long after the reply.
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dialogs.dismiss();
					// On success, the screen and mOrder are both moved to status "3" with the
					// current time. The list and account screens learn of it through two
					// broadcasts, and the header cancel button is removed.
					if (mess) {
						order_state.setText("已取消");
						mState = "3";
						SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
						cancel_date.setText(date.format(new Date()));
						cancel_time.setText(time.format(new Date()));
						ll_canceldate.setVisibility(View.VISIBLE);

						payButton.setVisibility(View.GONE);
						mOrder.order_status = "3";
						mOrder.time_cancel = TimeConversionUtils.getNowDate();

						Intent intent = new Intent();
						// 广播 改变订单列表中订单状态
						intent.setAction("com.solvivo.action.order.list.cancel.status");
						// The whole updated order is sent under "flag" so the list can update its
						// entry for this order.
						intent.putExtra("flag", mOrder);
						sendBroadcast(intent);
						// 广播 更新我的账户界面
						Intent bIntent = new Intent();
						bIntent.setAction("com.solvivo.action.pay.order.list.update.my.account.ui");
						sendBroadcast(bIntent);
						setHeaderBar("", "订单详情", "");
						toast("取消成功");
						// Shared flag set for other screens to read after a cancel.
						UtilsVar.payRight = true;
					} else {
						// Any false result, whether from the server or the request, shows the same
						// network-error toast.
						toast(mApp.network_error);
					}
				}
			}, 2000);
			super.handleMessage(msg);
		}
	};
	@Override
	protected void handleHeaderEvent() {
		builder.create().show();
		Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-订单详情-待付款", "点击", "取消");
		super.handleHeaderEvent();
	}

	@SuppressWarnings("unused")
	private void pay(String info) {  
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result comes from the tradeStatus extra of the returned intent.
		String tradeStatu = data.getStringExtra("tradeStatus");
		// Only "9000" is treated as success. It updates the label, broadcasts the status change,
		// clears the header button and hides the pay button. Every other value just shows a
		// failure toast.
		if ("9000".equals(tradeStatu)) {
			toast("付款成功!");
			order_state.setText("已付款");
			Intent intent = new Intent();
			// 广播 改变订单列表中订单状态
			intent.setAction("com.solvivo.action.order.list.pay.success.update.status");
			sendBroadcast(intent);
			setHeaderBar("", "订单详情", "");
			payButton.setVisibility(View.GONE);
		} else {
			toast("抱歉，付款失败!");
		}
	}

}
