/*
 * Shows the user's wallet home screen by first showing a loading layout, fetching the wallet on a
 * background task and, on success, swapping in the account layout filled with the balance, bank
 * card count and bonus amount. A failed or offline fetch instead shows an error text with a
 * refresh button that restarts the same fetch. Results reach the UI only through the handler's
 * message codes, and the fetched wallet is kept in the static entity and also handed to
 * ZuMyAccount, which the click handlers read again. A broadcast receiver registered in onCreate
 * turns each of five actions into a silent re-fetch that redraws the views only once the account
 * layout is in place, and it is unregistered in onDestroy.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZuMyAccount;
import com.solvivo.zf.activity.BindBankCardActivity;
import com.solvivo.zf.activity.MyBnakCardListActivity;
import com.solvivo.zf.activity.MyRedPacketActivity;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PageLoadingView;

/**
 * 我的钱-首页
 */
public class MyAccountMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built once in onCreate and reused to inflate each dialog's layout.
	 */
	private LayoutInflater layoutInflater;
	private Context context;
	// 返回、更多
	private RelativeLayout title_left_return;
	private Button title_right_more;
	// 充值
	private Button payBtn;
	// 收支记录
	private Button paymentBtn;
	// 余额
	private TextView moneyTv;
	// 银行卡
	private TextView bankCountTv;
	// 更多弹窗
	private Dialog moreDialog;
	// 提现弹窗
	private Dialog withrawDialog;
	// 红包提示弹窗
	private Dialog redPacketDialog;
	private RelativeLayout redPacketRy;
	private RelativeLayout bankRy;
	private RelativeLayout payTheRentRy;

	/**
	 * Message codes for the handler; background results and broadcasts are all turned into one of
	 * these so that view changes run on the handler's thread.
	 */
	private static final int SUCCESS = 99;
	private static final int FAIL = 100;
	private static final int UPDATE_DATA = 101;
	private static final int INTERNET_UNNORMAL = 102;
	private static final int UPDATE_FALG = 103;
	private static final int UPDATE_BALANCE = 104;

	private TextView redPacket;
	/**
	 * Static, so the last successful fetch is shared across instances and outlives this activity;
	 * initData and several click cases read it, and it is null until the first fetch succeeds.
	 */
	private static Wallet entity;

	private UpdateBroadcast receiver;
	private Wallet updateEntity;

	private Dialog bindDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		// Registered before any layout is set so updates are not missed while loading; the
		// matching unregister is in onDestroy.
		regiserMyReceiver();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loading layout comes first; the account layout and its views exist only after the
		// SUCCESS message calls setContentView again.
		setContentView(R.layout.zsy_loading_detail);
		initWaitingView();
		getMyAccountInfo();
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-首页");
	}

	/**
	 * All five actions are handled the same way by UpdateBroadcast, so adding an action here also
	 * needs a matching branch there.
	 */
	private void regiserMyReceiver() {
		receiver = new UpdateBroadcast();
		IntentFilter intentFilter = new IntentFilter(
				"com.solvivo.action.recharge.success");
		intentFilter.addAction("comeBindBankOk");
		intentFilter.addAction("com.solvivo.action.withdraw.success");
		intentFilter.addAction("com.solvivo.action.password.wrong");
		intentFilter
				.addAction("com.solvivo.action.pay.order.list.update.my.account.ui");
		registerReceiver(receiver, intentFilter);
	}

	private PageLoadingView plv_loading;// 本页面加载动画
	private TextView tv_load_error; // 本页面加载失败提示
	private Button btn_refresh;// 重新加载
	private LinearLayout ll_return_loading; // 左上角返回键
	private TextView tv_loading;// 正在加载

	/**
	 * Looks up the loading views, restarts the animation and hides the error and refresh controls;
	 * the refresh button calls it again before re-fetching.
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

		tv_loading.setText("我的钱");

		ll_return_loading.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * The title bar views live in the account layout, so this must run after that layout is set in
	 * the SUCCESS case.
	 */
	private void initTtitleView() {
		title_left_return = (RelativeLayout) findViewById(R.id.my_account_money_return_btn_ly);
		title_right_more = (Button) findViewById(R.id.my_account_money_more_btn);

		title_left_return.setOnClickListener(this);
		title_right_more.setOnClickListener(this);
	}

	private void initView() {
		moneyTv = (TextView) findViewById(R.id.my_account_money_balance_tv);
		payBtn = (Button) findViewById(R.id.my_account_money_pay_btn);
		paymentBtn = (Button) findViewById(R.id.my_account_money_payment_btn);
		bankCountTv = (TextView) findViewById(R.id.my_account_money_bank_count);
		redPacket = (TextView) findViewById(R.id.my_account_red_packet_count);
		bankRy = (RelativeLayout) findViewById(R.id.my_account_money_bank_layout);
		redPacketRy = (RelativeLayout) findViewById(R.id.my_account_money_red_packet_layout);
		payTheRentRy = (RelativeLayout) findViewById(R.id.my_account_money_pay_the_rent_layout);
		payBtn.setOnClickListener(this);
		paymentBtn.setOnClickListener(this);
		bankRy.setOnClickListener(this);
		redPacketRy.setOnClickListener(this);
		payTheRentRy.setOnClickListener(this);
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// With no wallet yet, the views keep whatever the layout defines.
		if (entity != null) {
			// 显示余额
			moneyTv.setText(MyAccountUtils.getInstance().getExactMoneyFormat(
					entity.balance));
			// 显示银行卡
			if (!StringUtils.isNullOrEmpty(entity.countofcard)) {
				// countofcard must hold a decimal integer; for example "2" shows 2张 and "0" shows
				// 未绑定.
				int count = Integer.parseInt(entity.countofcard);
				if (count != 0) {
					bankCountTv.setText(String.valueOf(count) + "张");
				} else {
					bankCountTv.setText("未绑定");
				}
			} else {
				bankCountTv.setText("未绑定");
			}
			// 显示红包
			if (!StringUtils.isNullOrEmpty(entity.amountofbonus)) {
				// Only the exact string "0" skips formatting; a value such as "0.00" does not
				// match and goes through getMyNumberAndTwoDecimal.
				if (entity.amountofbonus.equals("0")) {
					redPacket.setText("0元");
				} else {
					redPacket.setText(String.valueOf(MyAccountUtils
							.getInstance().getMyNumberAndTwoDecimal(
									entity.amountofbonus))
							+ "元");
				}

			} else {
				redPacket.setText("0元");
			}

		}
	}

	/**
	 * 更多弹窗
	 */
	private void showMoreDialog(Context context, boolean flag) {
		// A new dialog is built on each call and moreDialog points at the latest one; flag true
		// means a payment password already exists, so the button offers to change it rather than
		// set it.
		moreDialog = new Dialog(context, R.style.zsy_dialog);

		View moreView = layoutInflater.inflate(
				R.layout.activity_my_account_money_dialog, null);
		moreDialog.setContentView(moreView);

		Button payment = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_payment_btn);
		Button setPassword = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_set_password_btn);
		Button cancel = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_cancel_btn);

		if (flag) {
			setPassword.setText("修改支付密码");
		} else {
			setPassword.setText("设置支付密码");
		}

		payment.setOnClickListener(this);
		setPassword.setOnClickListener(this);
		cancel.setOnClickListener(this);

		Window window = moreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		lp.width = display.getWidth();
		// The sheet spans the full width and 30% of the height; for example a 1920-pixel-high
		// display gives a 576-pixel dialog.
		lp.height = (int) (display.getHeight() * 0.3);
		window.setAttributes(lp);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles both the activity's views and the dialog buttons, because each dialog registers
		// this activity as its listener.
		switch (v.getId()) {
		case R.id.my_account_money_return_btn_ly:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.my_account_money_more_btn:
			// ispasswordsetted equal to "1" means a password is set; the wallet comes from
			// ZuMyAccount, which the fetch fills.
			String result = ZuMyAccount.getMyWallet().ispasswordsetted;
			showMoreDialog(context, result.equals("1") ? true : false);
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"更多");
			break;
		case R.id.my_account_money_dialog_cancel_btn:
			moreDialog.dismiss();
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"更多-取消");
			break;
		// This button belongs to the red packet dialog and only closes it.
		case R.id.my_account_my_account_set_password_btn:
			if (redPacketDialog != null && redPacketDialog.isShowing()) {
				redPacketDialog.dismiss();
			}
			break;
		case R.id.my_account_money_pay_btn:
			Intent rechargeIntent = new Intent(context, RechargeActivity.class);
			rechargeIntent.putExtra(
					"setPasswordResult",
					ZuMyAccount.getMyWallet().ispasswordsetted.equals("1") ? true
							: false);
			startActivity(rechargeIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"充值");
			break;
		// Falls through on purpose: the dialog entry closes the sheet and then opens the same
		// payment record screen as the main button, logging the same event label.
		case R.id.my_account_money_dialog_payment_btn:
			moreDialog.dismiss();
		case R.id.my_account_money_payment_btn:
			startActivity(new Intent(context, PaymentRecordActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"更多-收支记录");
			break;
		// With no wallet or an empty card count nothing opens, but the click is still logged; a
		// count of "0" leads to binding a card, passing whether a password is set, and any other
		// count opens the card list.
		case R.id.my_account_money_bank_layout:
			if (entity != null
					&& !StringUtils.isNullOrEmpty(entity.countofcard)) {
				if (entity.countofcard.equals("0")) {
					Intent bindIntent = new Intent(context,
							BindBankCardActivity.class);
					bindIntent.putExtra("setPasswordResult",
							entity.ispasswordsetted.equals("1") ? true : false);
					startActivityForAnima(bindIntent, getParent());

				} else {
					Intent intent = new Intent(context,
							MyBnakCardListActivity.class);
					startActivityForAnima(intent, getParent());
				}
			}
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"我的银行卡");
			break;
		// Works only while the loading layout is shown, since the loading views are looked up
		// again from the current content.
		case R.id.btn_refresh:
			initWaitingView();
			getMyAccountInfo();
			break;
		// A bonus of exactly "0" shows the empty-bonus dialog; an empty or any other value opens
		// the red packet screen.
		case R.id.my_account_money_red_packet_layout:
			if (!StringUtils.isNullOrEmpty(entity.amountofbonus)
					&& entity.amountofbonus.equals("0")) {
				showRedPacketDialog();
			} else {
				Intent intent = new Intent(context, MyRedPacketActivity.class);
				startActivityForAnima(intent, getParent());
			}
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"红包");

			break;
		case R.id.my_account_money_pay_the_rent_layout:
			Intent intent = new Intent(context, PayListActivity.class);
			startActivityForAnima(intent, getParent());
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"付房租");
			break;
		case R.id.my_account_money_bind_dialog_cancel_btn:
			bindDialog.dismiss();
			break;
		case R.id.my_account_money_bind_dialog_set_btn:
			Intent bindIntent = new Intent(context, BindBankCardActivity.class);
			bindIntent.putExtra("setPasswordResult",
					entity.ispasswordsetted.equals("1") ? true : false);
			startActivityForAnima(bindIntent, getParent());
			bindDialog.dismiss();
			break;
		// The extra tells the password screen it was opened from this page.
		case R.id.my_account_money_dialog_set_password_btn:
			moreDialog.dismiss();
			Intent setIntent = new Intent(context,
					MyAccountSetPayPasswordActivity.class);
			setIntent.putExtra("myaccountmoney", true);
			startActivityForAnima(setIntent, getParent());
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-首页", "点击",
					"更多-设置/修改支付密码");
			break;
		case R.id.ll_return_loading:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the set-password dialog layout with a no-bonus message; touches outside do not close
	 * it, so its button, handled in onClick, is the way out.
	 */
	private void showRedPacketDialog() {
		redPacketDialog = new Dialog(context, R.style.zsy_dialog);

		View redPacketView = layoutInflater.inflate(
				R.layout.activity_my_account_set_password_dialog, null);
		redPacketDialog.setContentView(redPacketView);
		TextView textView = (TextView) redPacketView
				.findViewById(R.id.activity_my_account_set_password_dialog_tv);
		Button restartPayBtn = (Button) redPacketView
				.findViewById(R.id.my_account_my_account_set_password_btn);

		textView.setText("您现在还没有红包!");
		restartPayBtn.setOnClickListener(this);

		Window window = redPacketDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		// Centered at 80% width and 30% height; for example a 1080 by 1920 display gives 864 by
		// 576 pixels.
		lp.width = (int) (display.getWidth() * 0.8);
		lp.height = (int) (display.getHeight() * 0.3);
		window.setAttributes(lp);
		redPacketDialog.setCanceledOnTouchOutside(false);
		redPacketDialog.show();
	}

	/**
	 * 获取我的钱接口信息
	 */
	private void getMyAccountInfo() {
		// When offline no request is made and the error state is shown straight away.
		if (NetHelper.NetworkState(context)) {
			new MyAccountAsync<Wallet>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Wallet doInBackground(String... params) {
					return MyAccountInternetManager.getInstance()
							.getMyAccountInfo();
				}

				@Override
				protected void onPostExecute(Wallet result) {
					super.onPostExecute(result);
					// A null wallet from the network layer counts as a failed load.
					if (result != null) {
						entity = result;
						// Publishes the wallet so that onClick's ZuMyAccount.getMyWallet calls see
						// the same data.
						ZuMyAccount.initWallet(entity);
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(FAIL);
					}
				}
			}.execute();
		} else {
			handler.sendEmptyMessage(INTERNET_UNNORMAL);
		}
	}

	/**
	 * Silent refresh used after broadcasts: it shows no loading or error state, and when offline
	 * or when the result is null the screen stays as it was.
	 */
	private void updateAccountInfo() {
		if (NetHelper.NetworkState(context)) {
			new MyAccountAsync<Wallet>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Wallet doInBackground(String... params) {
					return MyAccountInternetManager.getInstance()
							.getMyAccountInfo();
				}

				@Override
				protected void onPostExecute(Wallet result) {
					super.onPostExecute(result);
					if (result != null) {
						entity = result;
						ZuMyAccount.initWallet(entity);
						handler.sendEmptyMessage(UPDATE_DATA);
					}
				}
			}.execute();
		}
	}

	/**
	 * 接口数据处理的Handler
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Replacing the content drops the loading views, then the title, account views and
			// data are bound in that order, because initData writes to views that initView looks
			// up.
			case SUCCESS:
				setContentView(R.layout.activity_my_account_money);
				initTtitleView();
				initView();
				initData();
				break;

			// Leaves the loading layout up so the refresh button can retry.
			case FAIL:
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
				break;

			case UPDATE_BALANCE:
				initData();
			case INTERNET_UNNORMAL:
				plv_loading.stopAnimation();
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				break;
			// moneyTv is null while the account layout has never been shown, so the update is
			// skipped and the loading or error screen stays.
			case UPDATE_DATA:
				if (moneyTv != null) {
					initData();
				}
				break;
			// Each broadcast arrives here and starts a background re-fetch instead of drawing
			// directly.
			case UPDATE_FALG:
				updateAccountInfo();
				break;
			}
		};
	};

	/**
	 * Every recognised action leads to the same re-fetch; unknown actions are ignored.
	 */
	class UpdateBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getAction();
			if (flag
					.equals("com.solvivo.action.recharge.success")) {
				handler.sendEmptyMessage(UPDATE_FALG);
			} else if (flag
					.equals("comeBindBankOk")) {
				handler.sendEmptyMessage(UPDATE_FALG);
			} else if (flag
					.equals("com.solvivo.action.withdraw.success")) {
				handler.sendEmptyMessage(UPDATE_FALG);
			} else if (flag
					.equals("com.solvivo.action.password.wrong")) {
				handler.sendEmptyMessage(UPDATE_FALG);
			} else if (flag
					.equals("com.solvivo.action.pay.order.list.update.my.account.ui")) {
				handler.sendEmptyMessage(UPDATE_FALG);
			}
		}
	}

	/**
	 * 重写注销页面的方法
	 */
	@Override
	public void onDestroy() {
		// Guarded so that a missing receiver does not reach unregisterReceiver, which runs before
		// the superclass teardown.
		if (this.receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
