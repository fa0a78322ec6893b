/*
 * Shows the confirmation screen for a withdrawal and sends it to one of two server endpoints. The
 * Withdraw object comes from the "withdraw" intent extra, and all the labels are filled from it.
 * Pressing the submit button checks the network, then uses balanceOrBonus to choose between the
 * balance call and the bonus-list call. Both calls run in an AsyncTask and keep the button
 * disabled until the reply arrives. A code of "100" broadcasts a success action, finishes this
 * screen and opens RechargeSuccessActivity; any other code shows the server message as a toast.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZuMyAccount;
import com.solvivo.zf.entity.Withdraw;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认提现页面
 * 
 */
public class SubmitGetMoneyActivity extends BaseActivity {
	/**
	 * Bound once in initViews and written only by fillData, so initViews must run first.
	 */
	private TextView tv_money, tv_service_charge, tv_sum, tv_username, tv_banknum, tv_bank, tv_service_rate;
	private ImageView iv_bank_icon;
	private Button btn_submit;

	/**
	 * Set at the end of onCreate: imei is the device ID from TelephonyManager, and vcode is the
	 * MD5 of it with a fixed suffix.
	 */
	private String imei, vcode;

	/**
	 * Required extra: fillData, getBankIcon and both submit calls read its fields without a null
	 * check.
	 */
	private Withdraw withdraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.submit_get_money, 1);
		setHeaderBar("", "提现", "");
		// Must be read before fillData, which dereferences it right away.
		withdraw = (Withdraw) getIntent().getSerializableExtra("withdraw");
		initViews();
		fillData();
		registerListener();

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();// android手机唯一标识
		vcode = StringUtils.getMD5Str(imei + "YOUR_VCODE_SALT");
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-提现确认");
	}

	private void initViews() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_banknum = (TextView) findViewById(R.id.tv_banknum);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_service_rate = (TextView) findViewById(R.id.tv_service_rate);

		iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * 根据银行名字显示银行图标
	 */
	private void getBankIcon() {
		// bankNames and bankResIds are parallel arrays, so index j of one matches index j of the
		// other. The loop never breaks, so the last matching name wins, and if no name matches the
		// icon keeps its layout default.
		String[] bankNames = PayDataUtils.bankNames;
		for (int j = 0; j < bankNames.length; j++) {
			if (withdraw.bankname.equals(bankNames[j])) {
				iv_bank_icon.setBackgroundResource(PayDataUtils.bankResIds[j]);
			}
		}
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		tv_money.setText(withdraw.amount + "元");
		// This is an exact string match, so only "0" shows the free-service text; "0.00" would
		// show "-0.00元".
		if (withdraw.commission.equals("0")) {
			tv_service_charge.setText("优惠期间免费服务");
		} else {
			tv_service_charge.setText("-" + withdraw.commission + "元");
		}
		tv_sum.setText(withdraw.totallost + "元");
		tv_service_rate.setText("服务费" + withdraw.servicerate);

		tv_username.setText(withdraw.username);
		// Keeps the last four characters, so "6222020012345678" is shown as "*** *** *** 5678".
		// cardnum needs at least four characters, or substring throws.
		String content = withdraw.cardnum.substring(withdraw.cardnum.length() - 4, withdraw.cardnum.length());
		tv_banknum.setText("*** *** *** " + content);
		tv_bank.setText(withdraw.bankname);

		// Runs last because it matches on bankname, which was shown just above.
		getBankIcon();
	}

	private void registerListener() {
		btn_submit.setOnClickListener(onclick);
	}

	/**
	 * 调用余额提现接口
	 */
	private void submitWithdraw() {
		// Utils.buildUrl turns these pairs into query parameters. The map is final so the
		// background task can capture it.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("walletid", ZuMyAccount.getMyWallet().walletid);
		map.put("password", withdraw.password);
		map.put("CardId", withdraw.cardid);
		map.put("ServiceCharge", withdraw.commission);
		map.put("Amount", withdraw.amount);
		map.put("cardidentity", withdraw.cardnum);
		// Blocks a second tap while the request is in flight. onPostExecute turns the button back
		// on whatever the outcome.
		btn_submit.setEnabled(false);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the UI thread. Unlike the bonus-list call, this URL also carries
				// UserId.
				String url = "https://app-host.example/zf/wallet/WithdrawBalance.api?" + ZsyApp.getVcode() + "&UserId="
						+ ZsyApp.getMyUserId();
				url = url + Utils.buildUrl(url, map);
				String result = NetTools.getStringByUrl(url);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				btn_submit.setEnabled(true);
				// A null or empty result, for example after a network failure, only re-enables the
				// button and shows nothing.
				if (!StringUtils.isNullOrEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null) {
							// getString throws if "code" or "message" is missing. The catch below
							// only logs it, so the user sees no message.
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("100".equals(code)) {
								// 提现成功,发送广播
								Intent sendIntent = new Intent();
								sendIntent.setAction("com.solvivo.action.withdraw.success");
								sendBroadcast(sendIntent);
								Intent intent = new Intent();
								intent.setClass(mContext, RechargeSuccessActivity.class);
								intent.putExtra("comefrom", "wallet.withdraw");
								// Finishing before the success screen opens keeps Back from
								// returning to this confirmation.
								finish();
								startActivityForAnima(intent, getParent());
							} else {
								toast(message);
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
	 * 调用返现提现接口
	 */
	private void submitWithdrawalByBonusList() {
		// Sends the same fields as submitWithdraw plus BonusList, which picks the bonus entries to
		// withdraw.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("walletid", ZuMyAccount.getMyWallet().walletid);
		map.put("password", withdraw.password);
		map.put("CardId", withdraw.cardid);
		map.put("ServiceCharge", withdraw.commission);
		map.put("Amount", withdraw.amount);
		map.put("cardidentity", withdraw.cardnum);
		map.put("BonusList", withdraw.bonusList);
		btn_submit.setEnabled(false);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// No UserId is added here; the user is identified only by the vcode string and the
				// wallet fields.
				String url = "https://app-host.example/zf/wallet/WithdrawalByBonusList.api?" + ZsyApp.getVcode();
				url = url + Utils.buildUrl(url, map);
				String result = NetTools.getStringByUrl(url);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				btn_submit.setEnabled(true);
				if (!StringUtils.isNullOrEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null) {
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							if ("100".equals(code)) {
								// 提现成功,发送广播
								Intent sendIntent = new Intent();
								sendIntent.setAction("com.solvivo.action.withdraw.success");
								sendBroadcast(sendIntent);
								Intent intent = new Intent();
								intent.setClass(mContext, RechargeSuccessActivity.class);
								intent.putExtra("comefrom", "wallet.withdraw");
								finish();
								startActivityForAnima(intent, getParent());
							} else {
								toast(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				// When the device is offline no request is made and the button stays enabled.
				if (NetHelper.NetworkState(getApplicationContext()) == false) {
					toast("网络不好，请稍后再试！");
					break;
				}
				// "0" selects the balance call and "1" the bonus-list call. Any other value sends
				// nothing, but the click event below is still tracked.
				if(withdraw.balanceOrBonus.equals("0"))
				{
				submitWithdraw();
				}else if (withdraw.balanceOrBonus.equals("1")) 
				{
					submitWithdrawalByBonusList();
				}
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-提现确认", "点击", "提交");
				break;
			default:
				break;
			}
		}
	};
}
