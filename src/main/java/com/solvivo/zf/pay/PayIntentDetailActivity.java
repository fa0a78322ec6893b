/*
 * Shows the details of one rent payment order, which arrives in the launching intent under
 * "entity". onCreate shows a loading layout and starts FetchDataAsyncTask, which posts the order's
 * id, city, user id, verify code, phone and isopenflat to the service and parses the XML reply
 * into an IntentFangzu. On a reply whose result is "1", the task swaps in the detail layout and
 * stores the reply in intentFangzu; initView then binds the views and builds the cancel dialog,
 * and initData fills them in. A null reply shows the error text and a refresh button, which runs
 * the fetch again. Confirming the cancel dialog starts QuxiaoAsyncTask with the same order id.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentFangzu;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayIntentDetailActivity extends BaseActivity {
	/**
	 * Its renttradedeserveid keys both requests, housetitle fills the address, and isopenflat
	 * decides how amounts are shown.
	 */
	private FZOrder mOrder;
	private TextView PayStatus, CreateTime, PayTime, TradeRentContractID,
			order_address, ExpirationDate, start_time, Payment, YaMoney,
			PayCount, ThisPayment, rent_name, rent_phone,coupon_use,coupon_money,need_money;
	private TextView tv_hetongliushuihao;
	private TextView tv_rent_trade_deserve_id;
	private TextView tv_need_pay;
	private TextView tv_pay_time;
	private LinearLayout ll_rent, ll_YaMoney,ll_coupon_use;
	/**
	 * Progress dialog from showProcessDialogUpload; each call replaces the reference with a new
	 * Dialog.
	 */
	private Dialog dialogs;
	private SolvivoDialog.Builder builder;
	private MyAccountInternetManager manager;
	/**
	 * Set only from a successful fetch reply, just before initView and initData, which both depend
	 * on it.
	 */
	IntentFangzu intentFangzu;

	private PageLoadingView plv_loading;
	private LinearLayout ll_return_loading;
	private Button btn_refresh;
	private TextView tv_loading, tv_load_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag 0 goes with the loading layout; onPostExecute later sets the detail layout with
		// flag 1.
		setView(R.layout.zsy_loading_detail, 0);
		initWaitingView();
		// A missing extra leaves mOrder null; the fetch then fails inside its try block, returns
		// null and shows the error view.
		mOrder = (FZOrder) getIntent().getSerializableExtra("entity");
		new FetchDataAsyncTask().execute();
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-我的订单-房屋银行订单详情页");
	}

	/**
	 * 初始化加载框
	 */
	private void initWaitingView() {
		// Looks up the loading views, restarts the animation and hides the error text and refresh
		// button, so calling it again before a retry resets the error state.
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);

		tv_loading = (TextView) findViewById(R.id.tv_title_loading);

		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("订单详情");
		ll_return_loading.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	/**
	 * One listener shared by the return and refresh views, which dispatches on the clicked view's
	 * id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left_return:
				// 返回
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.btn_refresh:
				// 重新加载
				initWaitingView();
				// initWaitingView has just hidden the refresh button, so this path can't start a
				// second fetch while one is pending.
				new FetchDataAsyncTask().execute();
				break;
			case R.id.ll_return_loading:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEvent() {
		// builder is created in initView, so it exists only after a successful fetch has swapped
		// in the detail layout.
		builder.create().show();
		Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-订单详情-待付款", "点击",
				"取消");
		super.handleHeaderEvent();
	}
	

	/**
	 * Must run after the detail layout is set, because every id is looked up in the current
	 * content view.
	 */
	public void initView() {
		PayStatus = (TextView) findViewById(R.id.PayStatus);
		CreateTime = (TextView) findViewById(R.id.CreateTime);
		PayTime = (TextView) findViewById(R.id.PayTime);
		TradeRentContractID = (TextView) findViewById(R.id.TradeRentContractID);

		order_address = (TextView) findViewById(R.id.order_address);
		ExpirationDate = (TextView) findViewById(R.id.ExpirationDate);
		start_time = (TextView) findViewById(R.id.start_time);
		Payment = (TextView) findViewById(R.id.Payment);
		YaMoney = (TextView) findViewById(R.id.YaMoney);
		PayCount = (TextView) findViewById(R.id.PayCount);
		ThisPayment = (TextView) findViewById(R.id.ThisPayment);
		rent_name = (TextView) findViewById(R.id.rent_name);
		rent_phone = (TextView) findViewById(R.id.rent_phone);
		ll_rent = (LinearLayout) findViewById(R.id.ll_rent);
		ll_YaMoney = (LinearLayout) findViewById(R.id.ll_YaMoney);
		ll_coupon_use = (LinearLayout) findViewById(R.id.ll_coupon_use);
		coupon_use = (TextView) findViewById(R.id.coupon_use);
		coupon_money = (TextView) findViewById(R.id.coupon_money);
		need_money = (TextView) findViewById(R.id.need_money);
		tv_hetongliushuihao = (TextView) findViewById(R.id.tv_hetongliushuihao);
		tv_rent_trade_deserve_id = (TextView) findViewById(R.id.tv_rent_trade_deserve_id);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		
		manager = MyAccountInternetManager.getInstance();
		
		builder = new SolvivoDialog.Builder(this);
		builder.setTitle("提示").setMessage("您确定要取消订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When offline it only shows a toast; otherwise it shows the progress dialog and
				// starts the cancel task. The confirmation is dismissed in both cases.
				if (!NetTools.GetNetworkState(mContext)) {
					toast(mApp.network_error);
				}else{
					showProcessDialogUpload("正在取消");
					new Thread(new Runnable() {
						public void run() {
							new QuxiaoAsyncTask().execute();
						}
					}).start();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	
	/**
	 * Inflates the progress layout, puts the message text in it and shows it in a new wrap-content
	 * Dialog stored in dialogs.
	 */
	public void showProcessDialogUpload(String content) {
		LayoutInflater factory = LayoutInflater.from(mApp);
		final View view = factory.inflate(R.layout.process_dialog_voice, null);
		TextView tv_process = (TextView) view.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, params);
		dialogs.show();
	}

	/**
	 * Maps 0 to 12 to Chinese numerals, so 11 gives a two-character numeral; any other value gives
	 * an empty string.
	 */
	public String change(int i) {
		String s = "";
		switch (i) {
		case 0:
			s = "零";
			break;
		case 1:
			s = "一";
			break;
		case 2:
			s = "二";
			break;
		case 3:
			s = "三";
			break;
		case 4:
			s = "四";
			break;
		case 5:
			s = "五";
			break;
		case 6:
			s = "六";
			break;
		case 7:
			s = "七";
			break;
		case 8:
			s = "八";
			break;
		case 9:
			s = "九";
			break;
		case 10:
			s = "十";
			break;
		case 11:
			s = "十一";
			break;
		case 12:
			s = "十二";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	/**
	 * Maps the rent unit code 0 to 4 to a yuan per year, quarter, month, day or hour suffix; any
	 * other code gives an empty string.
	 */
	public String rental(int i) {
		String s = "";
		switch (i) {
		case 0:
			s = "元/年";
			break;
		case 1:
			s = "元/季";
			break;
		case 2:
			s = "元/月";
			break;
		case 3:
			s = "元/天";
			break;
		case 4:
			s = "元/时";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	/**
	 * Expects PayStatus to be non-null, CreateTime to have at least 19 characters and the date
	 * fields at least 10. Payment, ThisPayment and YaMoney must parse as BigDecimal and Rental as
	 * an int; otherwise the exception is thrown from onPostExecute.
	 */
	public void initData() {
		// Codes 0, 1, 10 and 2 each get a label; any other code leaves the layout's text
		// unchanged.
		if (intentFangzu.PayStatus.equals("0")) {
			PayStatus.setText("待付款");
		} else if (intentFangzu.PayStatus.equals("1")) {
			PayStatus.setText("已付款");
		} else if (intentFangzu.PayStatus.equals("10")) {
			PayStatus.setText("交易成功");
		} else if(intentFangzu.PayStatus.equals("2")){
			PayStatus.setText("已取消");
		}
		CreateTime.setText(intentFangzu.CreateTime.substring(0, 19));

		// Unpaid orders (status "0") never read PayTime, so it may be empty for them.
		if ("0".equals(intentFangzu.PayStatus)) {
			PayTime.setText("暂无");
		} else {
			PayTime.setText(intentFangzu.PayTime.substring(0, 19));
		}

		// Each of these three ids falls back to the same placeholder text when it is null or
		// empty.
		if (StringUtils.isNullOrEmpty(intentFangzu.RentTradeDeserveID)) {
			tv_rent_trade_deserve_id.setText("待完善");
		} else {
			tv_rent_trade_deserve_id.setText(intentFangzu.RentTradeDeserveID);
		}
		if (StringUtils.isNullOrEmpty(intentFangzu.ContractNumber)) {
			TradeRentContractID.setText("待完善");
		} else {
			TradeRentContractID.setText(intentFangzu.ContractNumber);
		}
		if (StringUtils.isNullOrEmpty(intentFangzu.TradeRentContractID)) {
			tv_hetongliushuihao.setText("待完善");
		} else {
			tv_hetongliushuihao.setText(intentFangzu.TradeRentContractID);
		}
		order_address.setText(mOrder.housetitle);

		// Keeps the first 10 characters and turns dashes into slashes, so a yyyy-MM-dd prefix
		// becomes yyyy/MM/dd.
		String a = intentFangzu.ContractDate.substring(0, 10).replaceAll("\\-", "/");
		if (StringUtils.isNullOrEmpty(intentFangzu.LeaseTermMonth)) {
			ExpirationDate.setText("暂无");
		} else {
			ExpirationDate.setText(intentFangzu.LeaseTermMonth + "个月 ");
		}
		start_time.setText(" (" + a + " 开始" + ")");
		// The formatted amount gets the unit suffix from rental, so Rental "2" appends the
		// per-month unit.
		Payment.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.Payment))
						+ rental(Integer.parseInt(intentFangzu.Rental)));
		if (!StringUtils.isNullOrEmpty(intentFangzu.YaMoney)) {
			YaMoney.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.YaMoney)) + "元");
		} else {
			// With no deposit value, the whole deposit row is hidden instead of showing an empty
			// amount.
			ll_YaMoney.setVisibility(View.GONE);
		}
		String start = intentFangzu.PaymentFromTime.substring(0, 10).replaceAll("\\-","/");
		String end = intentFangzu.PaymentToTime.substring(0, 10).replaceAll("\\-","/");
		PayCount.setText(intentFangzu.PayCount + "个月 ");
		
		// Shows the covered period as (start-end), using the slash dates built above.
		tv_pay_time.setText("("+ start+ "-"+ end +")");
		
		ThisPayment.setText(Utils.switchDecimalToStr(new BigDecimal(intentFangzu.ThisPayment)) + "元");
		
		if(!StringUtils.isNullOrEmpty(intentFangzu.CouponCount)){
			// CouponCount is shown unformatted, and an empty value is shown as zero.
			coupon_use.setText(intentFangzu.CouponCount + "元");
		}else{
			coupon_use.setText("0元");
		}
		// With isopenflat "1" the raw AllPayment is shown. Otherwise the shown amount is
		// AllPayment minus CouponCount, so 3000 and 200 give 2800. AllPayment must then parse as a
		// number, and an empty CouponCount counts as zero. An empty isopenflat leaves this text
		// unset.
		if(!StringUtils.isNullOrEmpty(mOrder.isopenflat)){
			if(mOrder.isopenflat.equals("1")){
				coupon_money.setText(intentFangzu.AllPayment + "元");
			}else{
				double allPay = Double.parseDouble(intentFangzu.AllPayment);
				double couponCount = StringUtils.isNullOrEmpty(intentFangzu.CouponCount) ? 0 : Double.parseDouble(intentFangzu.CouponCount);
				double needPay = allPay - couponCount;
				double needPayDouble =0;
				needPayDouble = needPay;
				// The double becomes text before BigDecimal parses it, so 2800 arrives as "2800.0"
				// and the formatter receives that value.
				coupon_money.setText(Utils.switchDecimalToStr(new BigDecimal("" + needPayDouble)) + "元");
			}
		}
		// NeedPay and AllPayment are shown as the raw reply strings, without decimal formatting.
		need_money.setText(intentFangzu.NeedPay + "元");
		tv_need_pay.setText(intentFangzu.AllPayment + "元");
		if("1".equals(mOrder.isopenflat)){
			ll_coupon_use.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts UpdateIsAppCancel for the order's payment id with the same user fields as the fetch;
	 * any exception is printed and null is returned.
	 */
	private class QuxiaoAsyncTask extends AsyncTask<HashMap<String, String>, Void, IntentFangzu> {
		@Override
		protected IntentFangzu doInBackground(HashMap<String, String>... params) {
			IntentFangzu info = null;
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "UpdateIsAppCancel");
				map.put("payId", mOrder.renttradedeserveid);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				// The verify code is derived from the passport id and the city, the same way as in
				// the fetch request.
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				info = HttpApi.getBeanByPullXml(url, map, IntentFangzu.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(IntentFangzu result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs at creation and on each refresh; it also sends isOpenFlat so the reply matches the
	 * order's payment mode.
	 */
	private class FetchDataAsyncTask extends AsyncTask<HashMap<String, String>, Void, IntentFangzu> {
		@Override
		protected IntentFangzu doInBackground(HashMap<String, String>... params) {
			IntentFangzu info = null;
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPayDetailByPayId");
				map.put("PayId", mOrder.renttradedeserveid);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("isOpenFlat", mOrder.isopenflat);
				
				info = HttpApi.getBeanByPullXml(url, map, IntentFangzu.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(IntentFangzu result) {
			super.onPostExecute(result);

			// There are three outcomes: result "1" swaps in the detail view, any other result
			// shows the server message as a toast, and a null reply shows the retry controls.
			if (result != null) {
				if ("1".equals(result.result)) { // 成功
					// The layout has to be set before initView, which looks up its views in it.
					setView(R.layout.pay_intent_detail, 1);
					setHeaderBar("", "订单详情", "");
					intentFangzu = result;
					initView();
					initData();
				} else {
					// This branch leaves the loading view in place and doesn't show the refresh
					// button.
					toast(result.message);
				}
			} else {
				// Reached when the request threw or parsed to nothing; stopping the animation and
				// showing refresh lets the user retry.
				plv_loading.stopAnimation();
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
			}
		}
	}
}
