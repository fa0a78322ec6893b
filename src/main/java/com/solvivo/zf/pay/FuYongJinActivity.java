/*
 * Shows a rent commission order for payment and turns it into a payment request. onCreate starts
 * FuYongJinTask, which fetches the order detail for the LeaseOrderId and TradeRentInfoId intent
 * extras. A reply whose result is "1" is stored in fuYongJinInfo, the views are bound through
 * checkNet, and the fields are filled in. The commit button, wired only after that success, runs
 * AddOrderTask, which sends the stored detail back, copies the confirmed reply into a Commission
 * and opens PayCommissionActivity with it. A broadcast with the PayCommissionActivity action
 * closes this page.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Commission;
import com.solvivo.zf.entity.FuYongJinInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

public class FuYongJinActivity extends BaseActivity {
	private TextView tv_list_hetonghao;
	private TextView tv_list_xiaoqumingcheng;
	private TextView tv_list_loudonghao;
	private TextView tv_list_danyuanhao;
	private TextView tv_list_menpaihao, tv_list_zhifuyongjin;
	/**
	 * Detail reply from FuYongJinTask, null until the first successful load; that load is also the
	 * only path that wires the commit button, so AddOrderTask can read it without a null check.
	 */
	private FuYongJinInfo fuYongJinInfo;
	/**
	 * Payment object handed to PayCommissionActivity; initData makes a new instance on each
	 * successful load, and AddOrderTask fills it in.
	 */
	private Commission fuYongJinInfoC;
	private TextView tv_list_shoukuanfang;
	private String LeaseOrderId;// 租房帮订单Id
	private String TradeRentInfoId;// 租房帮房源id
	private Button btn_list_commit;
	private Dialog dialog = null;
	private RelativeLayout fyj_rl_state;
	private TextView tv_list_hetongliushuihao;
	private TextView tv_list_state;
	/**
	 * City read from UtilsVar.CITY in FuYongJinTask's background step and reused by AddOrderTask,
	 * so both requests and both verify codes use the same city.
	 */
	private String uCity;
	/**
	 * Codes passed to checkNet: SUCCESS binds the page, INTERNET_UNNORMAL shows the error state.
	 */
	private static final int SUCCESS = 100;
	private static final int INTERNET_UNNORMAL = 101;

	private LocalReciver mLocalReciver;
	private IntentFilter minIntentFilter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fu_yong_jin, 3);
		setHeaderBar("佣金支付");
		mApp.addActivity(this);

		// Either extra may be absent; a null id then goes into both request maps unchanged.
		LeaseOrderId = getIntent().getStringExtra("LeaseOrderId");
		TradeRentInfoId = getIntent().getStringExtra("TradeRentInfoId");

		getInfo();
		minIntentFilter = new IntentFilter();
		minIntentFilter.addAction("com.solvivo.com.PayCommissionActivity");
		mLocalReciver = new LocalReciver();
		// Registered here and unregistered in onDestroy; any broadcast with this action finishes
		// this activity.
		registerReceiver(mLocalReciver, minIntentFilter);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-佣金支付页");
	}

	/**
	 * 检查当前状态
	 */
	public void checkNet(int data) {
		// Called only from FuYongJinTask.onPostExecute; SUCCESS runs initView before the caller
		// sets text, because the TextView fields stay null until then. A repeated success binds
		// the views again and replaces fuYongJinInfoC.
		switch (data) {
		case SUCCESS:
			initView();
			addLintener();
			initData();
			break;
		case INTERNET_UNNORMAL:
			onExecuteProgressError();
			break;
		}
	}

	private void initView() {
		tv_list_hetonghao = (TextView) findViewById(R.id.tv_list_hetonghao);
		tv_list_xiaoqumingcheng = (TextView) findViewById(R.id.tv_list_xiaoqumingcheng);
		tv_list_loudonghao = (TextView) findViewById(R.id.tv_list_loudonghao);
		tv_list_danyuanhao = (TextView) findViewById(R.id.tv_list_danyuanhao);
		tv_list_menpaihao = (TextView) findViewById(R.id.tv_list_menpaihao);
		tv_list_zhifuyongjin = (TextView) findViewById(R.id.tv_list_zhifuyongjin);
		tv_list_shoukuanfang = (TextView) findViewById(R.id.tv_list_shoukuanfang);
		btn_list_commit = (Button) findViewById(R.id.btn_list_commit);
		fyj_rl_state = (RelativeLayout) findViewById(R.id.fyj_rl_state);
		// The state row is hidden on every bind.
		fyj_rl_state.setVisibility(View.GONE);
		tv_list_hetongliushuihao = (TextView) findViewById(R.id.tv_list_hetongliushuihao);
	}

	private void initData() {
		fuYongJinInfoC = new Commission();
	}

	private void getInfo() {
		new FuYongJinTask().execute();
	}

	/**
	 * Runs only after a successful load, so before fuYongJinInfo is set the button has no listener
	 * and a tap does nothing.
	 */
	private void addLintener() {
		btn_list_commit.setOnClickListener(onClickListener);
	}

	class LocalReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the intent's contents; matching the filter's action is the only condition.
			finish();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_list_commit:// 提交支付佣金
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-佣金支付页",
						"点击", "去付款");
				// Each click starts its own AddOrderTask, which shows no progress state.
				new AddOrderTask().execute();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocalReciver != null) {
			// mLocalReciver is set in onCreate, so the check only matters if onCreate did not
			// reach that line.
			unregisterReceiver(mLocalReciver);// 避免广播接收器泄露
		}
	}

	// 创建支付佣金对象，返回支付佣金订单
	private class AddOrderTask extends AsyncTask<Void, Void, FuYongJinInfo> {
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected FuYongJinInfo doInBackground(Void... params) {
			FuYongJinInfo result = null;

			// Request fields come from the stored detail; customerName and customerMobile are
			// fixed literals, not user data.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "ConfirmCommissionOrderForZFB");
			maps.put("leaseOrderId", LeaseOrderId);
			maps.put("tradeRentInfoId", TradeRentInfoId);
			maps.put("customerName", "租客");// 租客名
			maps.put("customerMobile", "未知");// 租客手机号
			// uCity was set by FuYongJinTask, and verifyCode is computed from the passport id and
			// this same city.
			maps.put("city", uCity);
			maps.put("userid", LoginManager.getPassportID());
			maps.put("verifyCode",
					VerifyCode
							.getVerifycode(LoginManager.getPassportID(), uCity));
			maps.put("appUserMobile", mApp.getUserInfo().phone);
			maps.put("Commission", fuYongJinInfo.Commission);
			maps.put("CommissionType", fuYongJinInfo.CommissionType);
			maps.put("OutTradeNo", fuYongJinInfo.OutTradeNo);
			maps.put("PaymentPartner", fuYongJinInfo.PaymentPartner);
			maps.put("EnablePayMethod", fuYongJinInfo.EnablePayMethod);
			maps.put("CallbackUrl", fuYongJinInfo.CallbackUrl);
			maps.put("Title", fuYongJinInfo.Title);
			maps.put("Receiver", fuYongJinInfo.Receiver);
			maps.put("ExtraParam", fuYongJinInfo.ExtraParam);
			// BalanceEnabled is converted with String.valueOf before it goes into the map.
			maps.put("BalanceEnabled",
					String.valueOf(fuYongJinInfo.BalanceEnabled));

			// Unlike FuYongJinTask, this call passes no URL; any exception is printed and leaves
			// result null, which onPostExecute reports as a failed order.
			try {
				result = HttpApi.getBeanByPullXml(maps,
						FuYongJinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(FuYongJinInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only a result of "1" counts as success; any other value, including null, goes to
				// the message branch.
				if ("1".equals(result.result)) {
					fuYongJinInfoC.BizCode = result.BizCode;
					// Fields are renamed on copy: Commission becomes Amount, OutTradeNo becomes
					// OrderID and CallbackUrl becomes NotifyUrl. ContractID and ProjName come from
					// the earlier detail reply, not this one.
					fuYongJinInfoC.Amount = result.Commission;
					fuYongJinInfoC.TradeType = result.TradeType;
					fuYongJinInfoC.OrderID = result.OutTradeNo;
					fuYongJinInfoC.PaymentPartner = result.PaymentPartner;
					fuYongJinInfoC.EnablePayMethod = result.EnablePayMethod;
					fuYongJinInfoC.NotifyUrl = result.CallbackUrl;
					fuYongJinInfoC.Title = result.Title;
					fuYongJinInfoC.ExtraParam = result.ExtraParam;
					fuYongJinInfoC.PaymentMode = result.Paymentmode;
					fuYongJinInfoC.city = uCity;
					fuYongJinInfoC.ContractID = fuYongJinInfo.ContractCode;
					fuYongJinInfoC.BuildingNumber = result.BuildingNumber;
					fuYongJinInfoC.HouseNumber = result.HouseNumber;
					fuYongJinInfoC.UnitNumber = result.UnitNumber;
					fuYongJinInfoC.ProjName = fuYongJinInfo.ProjName;
					fuYongJinInfoC.RenterUserID = LoginManager.getPassportID();
					startActivityForAnima(new Intent(mContext,
							PayCommissionActivity.class).putExtra("commission",
							fuYongJinInfoC));
				} else {
					// A non-empty server message is shown; otherwise a fixed failure text is
					// shown.
					if (!StringUtils.isNullOrEmpty(result.message))
						toast(result.message);
					else
						toast("支付订单生成失败!");
				}
			} else {
				toast("支付订单生成失败!");
			}

		}
	}

	private class FuYongJinTask extends
			AsyncTask<HashMap<String, String>, Void, FuYongJinInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the base class progress state. A non-null reply dismisses it, while a null
			// reply goes through checkNet to onExecuteProgressError.
			onPreExecuteProgress();
		}

		@Override
		protected FuYongJinInfo doInBackground(HashMap<String, String>... params) {
			FuYongJinInfo result = null;
			try {
				String url = "http://rentapp.3g.fang.com/zf/zfservice.jsp";
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "GetCommissionOrderDetail");
				paramsMap.put("leaseOrderId", LeaseOrderId);
				paramsMap.put("tradeRentInfoId", TradeRentInfoId);
				// Read on the background thread and kept in the field for AddOrderTask.
				uCity = UtilsVar.CITY;
				paramsMap.put("city", uCity);
				paramsMap.put("userid", LoginManager.getPassportID());
				paramsMap.put(
						"verifyCode",
						VerifyCode.getVerifycode(
								LoginManager.getPassportID(), uCity));
				paramsMap.put("appUserMobile", mApp.getUserInfo().phone);
				// Exceptions are printed and leave result null, which onPostExecute treats as a
				// network failure.
				result = HttpApi.getBeanByPullXml(url, paramsMap,
						FuYongJinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(FuYongJinInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				// A reply other than "1" shows the server message and leaves the views unbound, so
				// the commit button is never wired.
				if ("1".equals(result.result)) {
					fuYongJinInfo = result;
					// Must run before the setText calls below, since it binds the TextView fields.
					checkNet(SUCCESS);
					// An empty or null contract code or number falls back to a fixed placeholder
					// text; the other fields are set as received.
					if (!StringUtils.isNullOrEmpty(result.ContractCode)) {
						tv_list_hetongliushuihao.setText(result.ContractCode);
					} else {
						tv_list_hetongliushuihao.setText("暂无");
					}
					if (!StringUtils.isNullOrEmpty(result.ContractNumber)) {
						tv_list_hetonghao.setText(result.ContractNumber);
					} else {
						tv_list_hetonghao.setText("暂无");
					}
					tv_list_xiaoqumingcheng.setText(result.ProjName);
					tv_list_loudonghao.setText(result.BuildingNumber);
					tv_list_danyuanhao.setText(result.UnitNumber);
					tv_list_menpaihao.setText(result.HouseNumber);
					// Amount and type are joined with no separator, so "500" and "X" show as
					// "500X".
					tv_list_zhifuyongjin
							.setText(result.Commission + result.CommissionType);
					tv_list_shoukuanfang.setText(result.Receiver);
				} else {
					toast(result.message);
				}
			} else {
				checkNet(INTERNET_UNNORMAL);
			}
		}
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// Retry hook from BaseActivity that reloads the detail with a new FuYongJinTask.
		getInfo();
	}

}
