/*
 * Runs the withdrawal screen, where the user takes money to a bound bank card either from the
 * wallet balance or from chosen red envelopes. On creation, three background tasks load the
 * service-charge rate, the bank card list and the envelope list into fields, and the envelope load
 * builds one check box per withdrawable envelope. The next button checks the typed amount against
 * the wallet balance and daily limit, or sums the checked envelopes, and then opens a six-box
 * password dialog. The server's password check decides whether a filled Withdraw goes to
 * SubmitGetMoneyActivity or the remaining attempts are counted down. The fields balance,
 * bonusList, serviceChargeRate and bankCard must all be set before handleData reads them.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZuMyAccount;
import com.solvivo.zf.activity.BindBankCardActivity;
import com.solvivo.zf.activity.adpater.BankCardAdapter;
import com.solvivo.zf.entity.BankCard;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RedEnvelope;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.Withdraw;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.MyBankCardListManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NoScrollListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the item-click listener of the bank card list, so tapping a row changes the card that the
 * withdrawal goes to.
 */
public class GetBalanceForMoneyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Intent intent;
	private LayoutInflater mInflater;
	private Wallet wallet;
	private LinearLayout ll_about_balance, ll_about_packet,
			ll_about_balance_1, ll_about_balance_2, ll_add_bank_card;
	private TextView tv_add_bank_card;
	private NoScrollListView lv_my_bank_card;
	private Dialog moreDialog;
	private ArrayList<BankCard> bankCardList;
	private EditText et_money;
	private BankCard bankCard;
	private TextView tv_balance, tv_max_money;
	/**
	 * Amount to withdraw: in balance mode it comes from the typed text, in envelope mode from
	 * getPacketSum, and handleData sends it as the amount and uses it as the fee base. max_money
	 * holds the wallet's daily limit at the time of the check.
	 */
	private BigDecimal balance, max_money;
	private Button btn_next;
	private RadioGroup rg_balance_packet;
	private RadioButton rb_select_balabce, rb_select_packet;
	private Handler mhandler;
	private View passwordView;
	private EditText et_password_1, et_password_2, et_password_3,
			et_password_4, et_password_5, et_password_6;
	private Button btn_input_cancell, btn_input_confirm;
	/**
	 * Shared by the password dialog and the notice dialog. Each show call replaces it, so btn_know
	 * and the cancel button both dismiss whichever dialog was shown last.
	 */
	private Dialog dialog;
	private static final int SHOW_INPUT_KEYBOARD = 0;
	/**
	 * The digits joined from the six boxes, kept after the check so handleData can put them in the
	 * Withdraw.
	 */
	private String password = "";
	/**
	 * Fee rate as a decimal string from the server; it stays null when loading fails, and
	 * handleData builds a BigDecimal from it.
	 */
	private String serviceChargeRate;
	/**
	 * Comma-separated bonus_id values of the checked envelopes, built by getPacketSum and sent
	 * only in envelope mode.
	 */
	private String bonusList;
	private CheckBox checkBox;
	/**
	 * One box per withdrawable envelope, in list order; each tag holds that envelope's index in
	 * redEnvelopes, not its position in this list.
	 */
	private ArrayList<CheckBox> checkBoxs;
	private ArrayList<RedEnvelope> redEnvelopes;
	private TextView tv_select_packet_title;
	private View packetitemview;
	/**
	 * Running total of the checked envelope amounts, reset to zero on each getPacketSum call.
	 */
	private BigDecimal sum = new BigDecimal(0);
	private TextView tv_input_time, tv_title;
	private Button btn_know;
	private View redPacketView;
	/**
	 * Index of the card row last tapped.
	 */
	private int position=0;//选择银行卡索引
	private BankCardAdapter adapter;

	/**
	 * In balance mode the envelope list is hidden and the amount fields are shown. Envelope mode
	 * hides the amount fields and shows either the envelope list or, when the loaded list is known
	 * to be empty, a notice dialog.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_select_balabce:// 钱
				ll_about_packet.setVisibility(View.GONE);
				tv_select_packet_title.setVisibility(View.GONE);
				selectBalance();
				showViewBalance();
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-提现",
						"点击", "余额提现");
				break;
			case R.id.rb_select_packet:// 包
				// A null list (load not finished or failed) falls to the else branch, so the
				// dialog appears only after a successful load that returned no envelopes.
				if (redEnvelopes != null && redEnvelopes.size() == 0) {
					tv_select_packet_title.setVisibility(View.GONE);
					showRedPacketDialog();
				} else {
					ll_about_packet.setVisibility(View.VISIBLE);
					tv_select_packet_title.setVisibility(View.VISIBLE);
				}
				selectPacket();
				hideViewBalance();
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-提现",
						"点击", "红包提现");
				break;
			}
		}
	};
	/**
	 * Only records an analytics event when the amount field is touched; returning false passes the
	 * touch on to the field, so focus and keyboard work as usual.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.et_money:
				Analytics.trackEvent("搜房租房-" + Apn.version
						+ "-A-我的钱-提现", "点击", "提现金额");
				break;
			default:
				break;
			}
			return false;
		}

	};
	/**
	 * One listener serves the sheet buttons, the add-card row, the next button and both dialog
	 * buttons, branching on view id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_account_money_dialog_cancel_btn:// 取消
				moreDialog.dismiss();
				break;
			case R.id.my_account_money_dialog_set_password_btn:
				moreDialog.dismiss();
				intent = new Intent(GetBalanceForMoneyActivity.this,
						MyAccountSetPayPasswordActivity.class);
				intent.putExtra("myaccountmoney", true);
				// Passes myaccountmoney=true to the password-setting screen; onResume reloads the
				// wallet so the new password flag is read on the next tap.
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_add_bank_card:
				intent = new Intent(mContext, BindBankCardActivity.class);
				// Request code 1 is matched in onActivityResult, which adds the returned card to
				// the list.
				startActivityForResult(intent, 1);
				GetBalanceForMoneyActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				Analytics.trackEvent("搜房租房-" + Apn.version
						+ "-A-我的钱-提现", "点击", "添加银行卡");
				break;
			case R.id.btn_next:// 判断金额是否正确，密码是否正确
				// Checks run in order: network, then whether a pay password exists, then the
				// amount rules of the selected mode. The password dialog opens only when all of
				// them pass.
				if (!NetHelper
						.NetworkState(getApplicationContext())) {
					toast("网络不好，请稍后再试！");
				} else {
					// "0" means no pay password is set yet, so the user is sent to the
					// set-password sheet instead of the amount checks.
					if (wallet.ispasswordsetted.equals("0")) {
						showMoreDialog(GetBalanceForMoneyActivity.this, false);
					} else if (rb_select_balabce.isChecked()) {
						if (StringUtils.isNullOrEmpty(et_money.getText()
								.toString())) {
							toast("请输入提现金额!");
						} else if (changeBigDecimla(et_money.getText().toString().trim()).compareTo(new BigDecimal(0))== 0) {
							toast("提现金额必须大于0！");
						} else {
							balance = new BigDecimal(et_money.getText()
									.toString());
							// The amount must not exceed the wallet balance and then must not
							// exceed the daily limit. With balance 300 and limit 200, entering 250
							// passes the first check and fails the second.
							if (balance.compareTo(new BigDecimal(wallet.balance)) == 1) {
								toast("提现金额不能大于账户余额，请重新输入！");
							} else {
								max_money = new BigDecimal(wallet.limit);
								if (balance.compareTo(max_money) == 1) {
									toast("提现金额不能大于当日可提现额度，请重新输入！");
								} else {
									showPassWordView();
									Analytics.trackEvent("搜房租房-" + Apn.version
											+ "-A-我的钱-提现", "点击", "下一步");
								}
							}
						}
					} else {
						// checkBoxs is created only when the load returned entries, so null here
						// means no envelopes were loaded.
						if (redEnvelopes == null || redEnvelopes.size() == 0
								|| checkBoxs == null) {
							toast("还没有获得红包，不能进行提现！");
						} else {
							// Refreshes sum, bonusList and balance from the boxes checked right
							// now, before the zero test.
							getPacketSum();
							if (checkBoxs.size() != 0
									&& balance.toString().equals("0")) {
								toast("请选择提现红包！");
							} else {
								showPassWordView();
								Analytics.trackEvent("搜房租房-" + Apn.version
										+ "-A-我的钱-提现", "点击", "下一步");
							}
						}
					}
				}
				break;
			case R.id.btn_know:
				dialog.dismiss();
				break;
			case R.id.btn_input_cancell:
				dialog.dismiss();
				break;
			case R.id.btn_input_confirm:
				// All six boxes must be filled: an empty join shows the empty message, and fewer
				// than six characters shows the length message.
				password = getPassword();
				if (StringUtils.isNullOrEmpty(password)) {
					toast("密码不能为空！");
				} else if (password.length() < 6) {
					toast("请输入六位密码！");
				} else {
					confirmPassWord();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.balance_for_money, 3);
		setHeaderBar("", "提现", "");
		// mInflater must exist before any dialog or envelope row is inflated.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews reads the wallet, and the loads below take walletid and userid from it, so it
		// must run first.
		initViews();
		registerListener();
		// When offline at start, no loads run and the base error state is shown;
		// handleOnClickProgress later runs the same three loads.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			onExecuteProgressError();
		} else {
			bankCardList = new ArrayList<BankCard>();
			// Three separate tasks; each reports through the base progress callbacks, and their
			// results can arrive in any order.
			getChargePercentage();
			getBankCardList();
			getPacketList();
			ll_about_packet.setVisibility(View.GONE);
			intent = new Intent();
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-提现");
		}
	}

	private void initViews() {
		// Wallet snapshot from ZuMyAccount; the balance and limit shown here are the values that
		// typed amounts are later compared against.
		wallet = ZuMyAccount.getMyWallet();
		ll_add_bank_card = (LinearLayout) findViewById(R.id.ll_add_bank_card);
		lv_my_bank_card = (NoScrollListView) findViewById(R.id.lv_my_bank_card);
		tv_add_bank_card = (TextView) findViewById(R.id.tv_add_bank_card);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_balance.setText(MyAccountUtils.getInstance().getExactMoneyFormat(wallet.balance));
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		tv_max_money.setText(MyAccountUtils.getInstance().getExactMoneyFormat(wallet.limit)+"元");
		btn_next = (Button) findViewById(R.id.btn_next);
		rg_balance_packet = (RadioGroup) findViewById(R.id.rg_balance_packet);
		rb_select_balabce = (RadioButton) findViewById(R.id.rb_select_balabce);
		rb_select_packet = (RadioButton) findViewById(R.id.rb_select_packet);
		ll_about_balance = (LinearLayout) findViewById(R.id.ll_about_balance);
		ll_about_balance_1 = (LinearLayout) findViewById(R.id.ll_about_balance_1);
		ll_about_balance_2 = (LinearLayout) findViewById(R.id.ll_about_balance_2);
		ll_about_packet = (LinearLayout) findViewById(R.id.ll_about_packet);
		tv_select_packet_title = (TextView) findViewById(R.id.tv_select_packet_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the wallet on return, for example after a pay password was set, so btn_next sees
		// the current flag.
		wallet = ZuMyAccount.getMyWallet();
	}

	/** 隐藏余额信息 */
	private void hideViewBalance() {
		ll_about_balance.setVisibility(View.GONE);
		ll_about_balance_1.setVisibility(View.GONE);
		ll_about_balance_2.setVisibility(View.GONE);
	}

	/** 显示余额信息 */
	private void showViewBalance() {
		ll_about_balance.setVisibility(View.VISIBLE);
		ll_about_balance_1.setVisibility(View.VISIBLE);
		ll_about_balance_2.setVisibility(View.VISIBLE);
	}

	/** 初始化点击事件 */
	private void registerListener() {
		ll_add_bank_card.setOnClickListener(onclick);
		btn_next.setOnClickListener(onclick);
		lv_my_bank_card.setOnItemClickListener(this);
		rg_balance_packet.setOnCheckedChangeListener(changeListener);
		et_money.setOnTouchListener(onTouchListener);
	}

	/** 选择余额 */
	private void selectBalance() {
		// Swaps the tab backgrounds so the balance tab shows the selected image and the envelope
		// tab the unselected one; selectPacket does the reverse.
		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_unselect_packet);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		Drawable balancedrawable = getResources().getDrawable(
				R.drawable.btn_select_balance);
		balancedrawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rb_select_packet.setBackgroundDrawable(drawable);
		rb_select_balabce.setBackgroundDrawable(balancedrawable);
	}

	/** 选择红包 */
	private void selectPacket() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_select_packet);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		Drawable balancedrawable = getResources().getDrawable(
				R.drawable.btn_unselect_balance);
		balancedrawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rb_select_packet.setBackgroundDrawable(drawable);
		rb_select_balabce.setBackgroundDrawable(balancedrawable);
	}

	/** 获取银行卡列表 */
	private void getBankCardList() {
		new AsyncTask<Void, Void, ArrayList<BankCard>>() {

			@Override
			protected ArrayList<BankCard> doInBackground(Void... params) {
				// Loads the bound cards off the main thread; the parsed list also replaces the
				// bankCardList field directly.
				bankCardList = MyBankCardListManager.parseMyBnakCarsList();
				// An empty list is turned into null, so onPostExecute has a single "no cards"
				// case.
				if (bankCardList == null || bankCardList.size() <= 0) {
					return null;
				} else {
					return bankCardList;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<BankCard> result) {
				super.onPostExecute(result);
				if (result != null) {
					onPostExecuteProgress();
					adapter = new BankCardAdapter(
							mContext, bankCardList);
					lv_my_bank_card.setAdapter(adapter);
					// The first row is the withdrawal card until the user taps another.
					bankCard=bankCardList.get(0);
				} else if (!NetHelper.NetworkState(
						getApplicationContext())) {
					onExecuteProgressError();
				} else {
					tv_add_bank_card.setText("还未添加银行卡点击添加银行卡");
				}
			}

			@Override
			protected void onPreExecute() {
				onPreExecuteProgress();
				super.onPreExecute();
			}

		}.execute();
	}

	/** 获取手续费率 */
	private void getChargePercentage() {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("walletid", wallet.walletid);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Stores the rate in the field from the background thread; the returned value only
				// chooses the progress callback.
				serviceChargeRate = getServiceChargeRate(map);
				if (serviceChargeRate != null) {
					return serviceChargeRate;
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					onPostExecuteProgress();
				} else {
					// A null rate, whether from network, JSON or a non-100 code, reports the base
					// error state.
					onExecuteProgressError();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				onPreExecuteProgress();
				super.onPreExecute();
			}

		}.execute();
	}

	/**
	 * Requests the rate URL with the app's vcode plus a query built from map. It returns
	 * withdrawlservicechargerate only when the JSON code is "100", and null otherwise; JSON errors
	 * are printed and also give null.
	 */
	public String getServiceChargeRate(HashMap<String, String> map) {
		String serviceChargeRate = null;
		String url = "https://rentapp.example/zf/wallet/GetServiceChargeRate.api?"
				+ ZsyApp.getVcode();
		String result = NetTools.getStringByUrl(url + Utils.buildUrl(url, map));
		if (!StringUtils.isNullOrEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (null != jsonObject) {
					String code = jsonObject.getString("code");
					if ("100".equals(code)) {
						serviceChargeRate = jsonObject
								.getString("withdrawlservicechargerate");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return serviceChargeRate;
	}

	/** 获取红包列表 */
	private void getPacketList() {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("walletid", wallet.walletid);
		map.put("userid", wallet.userid);
		new AsyncTask<Void, Void, ArrayList<RedEnvelope>>() {

			@Override
			protected ArrayList<RedEnvelope> doInBackground(Void... params) {
				// A null result or null list leaves redEnvelopes null, which the tab listener and
				// the next button treat differently from an empty list.
				QueryResult2<RedEnvelope> packets = MyAccountInternetManager.getInstance().getRedEnvelopes(map);
				redEnvelopes = packets == null ? null : packets.getList();
				if (redEnvelopes != null && redEnvelopes.size() > 0) {
					return redEnvelopes;
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<RedEnvelope> result) {
				// Rows are built only for envelopes whose iswithdrawal is "1"; the others stay in
				// redEnvelopes but get no check box.
				if (result != null && result.size() > 0) {
					onPostExecuteProgress();
					int redPacketSize = result.size();
					checkBoxs = new ArrayList<CheckBox>();
					for (int i = 0; i < redPacketSize; i++) {
						if (result.get(i).iswithdrawal.equals("1")) {
							addPacketView(i, result.get(i));
						}
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				onPreExecuteProgress();
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * Inflates one envelope row, tags its check box with packetNum (the envelope's index in
	 * redEnvelopes) and adds the row to the packet area. Only index 0 starts checked, so when the
	 * first envelope is not withdrawable, no box is preselected.
	 */
	private void addPacketView(final int packetNum, RedEnvelope item) {
		packetitemview = mInflater.inflate(R.layout.packet_list_item, null);
		checkBox = (CheckBox) packetitemview
				.findViewById(R.id.iv_select_packet);
		if (packetNum == 0) {
			checkBox.setChecked(true);
		}
		TextView tv_redpacket_money = (TextView) packetitemview
				.findViewById(R.id.tv_redpacket_money);
		tv_redpacket_money.setText(item.amount);
		checkBox.setTag(packetNum);
		checkBoxs.add(checkBox);
		ll_about_packet.addView(packetitemview);
	}

	/**
	 * Lenient parse for the zero test: DecimalFormat reads the leading number, so "12.5" gives
	 * 12.5, and text it cannot parse leaves 0.0 after the exception is printed.
	 */
	private BigDecimal changeBigDecimla(String string) {
		DecimalFormat format = new DecimalFormat();

		Double value = 0.0;

		try {
			value = Double.parseDouble(format.parseObject(string).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		BigDecimal big = new BigDecimal(value);
		return big;
	}

	/** 弹出对话框 */
	private void showMoreDialog(Context context, boolean ispasswordsetted) {
		moreDialog = new Dialog(context, R.style.zsy_dialog);
		View moreView = mInflater.inflate(
				R.layout.activity_my_account_money_dialog, null);
		moreDialog.setContentView(moreView);
		Button paymentBtn = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_payment_btn);
		paymentBtn.setVisibility(View.GONE);
		Button setPassword = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_set_password_btn);
		Button cancel = (Button) moreView
				.findViewById(R.id.my_account_money_dialog_cancel_btn);
		if (ispasswordsetted) {
			setPassword.setText("修改支付密码");
		} else {
			setPassword.setText("设置支付密码");
		}
		setPassword.setOnClickListener(onclick);
		cancel.setOnClickListener(onclick);
		Window window = moreDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// Full screen width and 40% of the height: on a display 1920 pixels tall, the sheet is 768
		// pixels tall.
		lp.width = display.getWidth();
		lp.height = (int) (display.getHeight() * 0.4);
		window.setAttributes(lp);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.show();
	}

	/**
	 * Sends the typed password and walletid to the password-check endpoint; on the main thread it
	 * then either goes on to handleData or handles the wrong attempt.
	 */
	private void confirmPassWord() {// 请求是否提现密码是否输入正确
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("walletid", wallet.walletid);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "https://rentapp.example/zf/wallet/JudgeWalletPassword.api?"
						+ ZsyApp.getVcode();
				return NetTools.getStringByUrl(url + Utils.buildUrl(url, map));
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!StringUtils.isNullOrEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (null != jsonObject) {
							String code = jsonObject.getString("code");
							String wrongtime = jsonObject
									.getString("wrongtime");
							// The password-wrong broadcast is sent for every parsed response,
							// before the code is checked.
							Intent intent = new Intent();
							intent.setAction("com.solvivo.action.password.wrong");
							sendBroadcast(intent);
							if ("100".equals(code)) {
								dialog.dismiss();
								handleData();
							} else {
								dialog.dismiss();
								// wrongtime counts failed attempts. "1" reopens the dialog with
								// two chances left and "2" with one; any other value shows the
								// lockout notice and disables the next button. Texts are set after
								// each show call because every call inflates new views.
								if (wrongtime.equals("1")) {
									showPassWordView();
									tv_input_time.setText("还有2次机会");
								} else if (wrongtime.equals("2")) {
									showPassWordView();
									tv_input_time.setText("还有1次机会");
								} else {
									showRedPacketDialog();// 三次用完提示
									tv_title.setText("您输入支付密码错误已经到3次今天无法再进行提现");
									btn_next.setClickable(false);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Packs the checked state into a Withdraw, passes it to SubmitGetMoneyActivity and finishes
	 * this screen, so going back does not return here. Needs bankCard, balance and
	 * serviceChargeRate to be set.
	 */
	private void handleData() {
		// 跳一个页面展示提交的信息无误，执行提现操作
		Withdraw withdraw = new Withdraw();
		if (rb_select_balabce.isChecked()) {
			withdraw.balanceOrBonus = "0"; // 0为余额，1为红包
		} else {
			withdraw.balanceOrBonus = "1";
			withdraw.bonusList = bonusList;
		}
		withdraw.cardid = bankCard.cardid;
		withdraw.password = password;
		withdraw.amount = balance.toString();
		withdraw.username = bankCard.cardowner;
		withdraw.cardnum = bankCard.cardidentity;
		withdraw.bankname = bankCard.bank;
		// Fee is rate × amount and net is amount − fee, both in BigDecimal: rate "0.005" and
		// amount 200 give commission 1.000 and totallost 199.000.
		withdraw.commission = (new BigDecimal(serviceChargeRate))
				.multiply(balance).toString(); // 手续费
		withdraw.totallost = balance.subtract(
				(new BigDecimal(serviceChargeRate)).multiply(balance))
				.toString(); // 剩余款项
		withdraw.servicerate = serviceChargeRate; // 手续费率
		Intent intent = new Intent();
		intent.setClass(mContext, SubmitGetMoneyActivity.class);
		intent.putExtra("withdraw", withdraw);
		startActivity(intent);
		GetBalanceForMoneyActivity.this.overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Adds the amounts of the checked envelopes into sum and balance and joins their bonus_id
	 * values. Checked envelopes of 5 and 10.5 with ids 11 and 12 give balance 15.5 and bonusList
	 * "11,12"; with none checked, the results are 0 and "".
	 */
	private void getPacketSum() {// 计算选择的红包钱数
		sum = new BigDecimal(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < checkBoxs.size(); i++) {
			if (checkBoxs.get(i).isChecked()) {
				int index = (Integer) checkBoxs.get(i).getTag();
				sum = sum.add(new BigDecimal(redEnvelopes.get(index).amount));
				String id = redEnvelopes.get(index).bonus_id;
				sb.append(id).append(",");
			}
		}
		if (sb.length() > 0) {
			// Drops the comma left after the last appended id.
			bonusList = sb.toString().substring(0, sb.toString().length() - 1);
		} else {
			bonusList = "";
		}
		balance = sum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled: the new card goes to the front of the
		// list and becomes the withdrawal card.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				bankCard = (BankCard) data
						.getSerializableExtra("cardEntivty");
				if (bankCardList == null) {
					bankCardList = new ArrayList<BankCard>();
				}
				bankCardList.add(0, bankCard);
				/** 通知adapter数据改变 */
				if (adapter == null) {
					adapter = new BankCardAdapter(mContext, bankCardList);
					lv_my_bank_card.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	// 获取输入的密码
	private String getPassword() {
		// Joins the six boxes in order and trims the result; empty boxes add nothing, so the
		// length check catches gaps.
		password = (et_password_1.getText().toString()
				+ et_password_2.getText().toString()
				+ et_password_3.getText().toString()
				+ et_password_4.getText().toString()
				+ et_password_5.getText().toString() + et_password_6.getText()
				.toString()).trim();
		return password;
	}

	// 输入密码框
	private void showPassWordView() {
		// Each call inflates a fresh password dialog, so earlier digits are gone and the view
		// fields point at the new boxes.
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		passwordView = mInflater.inflate(R.layout.passward_input_box, null);
		tv_input_time = (TextView) passwordView.findViewById(R.id.tv_input_time);
		btn_input_cancell = (Button) passwordView
				.findViewById(R.id.btn_input_cancell);
		btn_input_confirm = (Button) passwordView
				.findViewById(R.id.btn_input_confirm);
		et_password_1 = (EditText) passwordView
				.findViewById(R.id.et_password_1);
		et_password_2 = (EditText) passwordView
				.findViewById(R.id.et_password_2);
		et_password_3 = (EditText) passwordView
				.findViewById(R.id.et_password_3);
		et_password_4 = (EditText) passwordView
				.findViewById(R.id.et_password_4);
		et_password_5 = (EditText) passwordView
				.findViewById(R.id.et_password_5);
		et_password_6 = (EditText) passwordView
				.findViewById(R.id.et_password_6);
		// One watcher for all six boxes: once the focused box holds one character, focus moves to
		// the next box. Only that box stays focusable in touch mode, so a tap cannot jump ahead.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					if (et_password_1.isFocused()) {
						et_password_1.clearFocus();
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(true);
						et_password_3.setFocusableInTouchMode(false);
						et_password_4.setFocusableInTouchMode(false);
						et_password_5.setFocusableInTouchMode(false);
						et_password_6.setFocusableInTouchMode(false);
						et_password_2.requestFocus();
					} else if (et_password_2.isFocused()) {
						et_password_2.clearFocus();
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(false);
						et_password_3.setFocusableInTouchMode(true);
						et_password_4.setFocusableInTouchMode(false);
						et_password_5.setFocusableInTouchMode(false);
						et_password_6.setFocusableInTouchMode(false);
						et_password_3.requestFocus();
					} else if (et_password_3.isFocused()) {
						et_password_3.clearFocus();
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(false);
						et_password_3.setFocusableInTouchMode(false);
						et_password_4.setFocusableInTouchMode(true);
						et_password_5.setFocusableInTouchMode(false);
						et_password_6.setFocusableInTouchMode(false);
						et_password_4.requestFocus();
					} else if (et_password_4.isFocused()) {
						et_password_4.clearFocus();
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(false);
						et_password_3.setFocusableInTouchMode(false);
						et_password_4.setFocusableInTouchMode(false);
						et_password_5.setFocusableInTouchMode(true);
						et_password_6.setFocusableInTouchMode(false);
						et_password_5.requestFocus();
					} else if (et_password_5.isFocused()) {
						et_password_5.clearFocus();
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(false);
						et_password_3.setFocusableInTouchMode(false);
						et_password_4.setFocusableInTouchMode(false);
						et_password_5.setFocusableInTouchMode(false);
						et_password_6.setFocusableInTouchMode(true);
						et_password_6.requestFocus();
					} else if (et_password_6.isFocused()) {
						// The sixth box keeps focus after its digit is entered.
						et_password_1.setFocusableInTouchMode(false);
						et_password_2.setFocusableInTouchMode(false);
						et_password_3.setFocusableInTouchMode(false);
						et_password_4.setFocusableInTouchMode(false);
						et_password_5.setFocusableInTouchMode(false);
						// 最后一位输入后焦点留在最后一个输入框
						et_password_6.setFocusableInTouchMode(true);
						et_password_6.requestFocus();
					}
				}
			}
		};
		et_password_1.addTextChangedListener(textWatcher);
		et_password_2.addTextChangedListener(textWatcher);
		et_password_3.addTextChangedListener(textWatcher);
		et_password_4.addTextChangedListener(textWatcher);
		et_password_5.addTextChangedListener(textWatcher);
		et_password_6.addTextChangedListener(textWatcher);
		addListener();
		btn_input_cancell.setOnClickListener(onclick);
		btn_input_confirm.setOnClickListener(onclick);
		dialog.setContentView(passwordView);
		dialog.show();
		// The keyboard toggle is sent as a message to the main thread's queue, so it runs only
		// after this method has returned and the dialog has been shown.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_INPUT_KEYBOARD:
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				      m.toggleSoftInput(0,
				        InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
			}
		};
		mhandler.sendEmptyMessage(SHOW_INPUT_KEYBOARD);
	}

	/**
	 * Backspace in boxes two to five clears the box before it, moves focus back to that box and
	 * consumes the key. The sixth box does this only when it is empty; while it holds a digit, it
	 * returns false so the default delete removes that digit.
	 */
	private void addListener() {
		et_password_2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = et_password_1.getText().toString();
					if (content != null) {
						et_password_1.getText().clear();
					}
					et_password_1.setFocusableInTouchMode(true);
					et_password_2.setFocusableInTouchMode(false);
					et_password_3.setFocusableInTouchMode(false);
					et_password_4.setFocusableInTouchMode(false);
					et_password_5.setFocusableInTouchMode(false);
					et_password_6.setFocusableInTouchMode(false);
					et_password_1.requestFocus();
					return true;
				} else {
					return false;
				}
			}
		});
		et_password_3.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = et_password_2.getText().toString();
					if (content != null) {
						et_password_2.getText().clear();
					}
					et_password_1.setFocusableInTouchMode(false);
					et_password_2.setFocusableInTouchMode(true);
					et_password_3.setFocusableInTouchMode(false);
					et_password_4.setFocusableInTouchMode(false);
					et_password_5.setFocusableInTouchMode(false);
					et_password_6.setFocusableInTouchMode(false);
					et_password_2.requestFocus();
					return true;
				} else {
					return false;
				}
			}
		});
		et_password_4.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = et_password_3.getText().toString();
					if (content != null) {
						et_password_3.getText().clear();
					}
					et_password_1.setFocusableInTouchMode(false);
					et_password_2.setFocusableInTouchMode(false);
					et_password_3.setFocusableInTouchMode(true);
					et_password_4.setFocusableInTouchMode(false);
					et_password_5.setFocusableInTouchMode(false);
					et_password_6.setFocusableInTouchMode(false);
					et_password_3.requestFocus();
					return true;
				} else {
					return false;
				}
			}
		});
		et_password_5.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = et_password_4.getText().toString();
					if (content != null) {
						et_password_4.getText().clear();
					}
					et_password_1.setFocusableInTouchMode(false);
					et_password_2.setFocusableInTouchMode(false);
					et_password_3.setFocusableInTouchMode(false);
					et_password_4.setFocusableInTouchMode(true);
					et_password_5.setFocusableInTouchMode(false);
					et_password_6.setFocusableInTouchMode(false);
					et_password_4.requestFocus();
					return true;
				} else {
					return false;
				}
			}
		});
		et_password_6.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content6 = et_password_6.getText().toString();
					if (content6.equals("") || content6 == null) {
						String content = et_password_5.getText().toString();
						if (content != null) {
							et_password_5.getText().clear();
							et_password_1.setFocusableInTouchMode(false);
							et_password_2.setFocusableInTouchMode(false);
							et_password_3.setFocusableInTouchMode(false);
							et_password_4.setFocusableInTouchMode(false);
							et_password_5.setFocusableInTouchMode(true);
							et_password_6.setFocusableInTouchMode(false);
							et_password_5.requestFocus();
						}
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});
	}

	/** 提示对话框 */
	private void showRedPacketDialog() {
		// Single-button notice dialog; callers set tv_title after this call when they need a
		// custom message.
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		redPacketView = mInflater.inflate(R.layout.packet_dialog, null);
		tv_title = (TextView) redPacketView.findViewById(R.id.tv_title);
		btn_know = (Button) redPacketView.findViewById(R.id.btn_know);
		btn_know.setOnClickListener(onclick);
		dialog.setContentView(redPacketView);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row becomes the withdrawal card, and the adapter marks it as selected.
		this.position=position;
		adapter.changeSelected(position);
		bankCard = bankCardList.get(position);
	}

	@Override
	protected void handleOnClickProgress() {
		// Retry from the base error state: reruns the same three loads as the online branch of
		// onCreate.
		getChargePercentage();
		getBankCardList();
		getPacketList();
		ll_about_packet.setVisibility(View.GONE);
		super.handleOnClickProgress();
	}

}
