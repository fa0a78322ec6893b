/*
 * Shows a loading screen, fetches the payment detail for the FZOrder passed in the intent, then
 * swaps in the order-confirmation layout and fills it from the returned LeasePayNormalDetailDTO.
 * The user can pay the full amount or tick partial payment and type an amount, which a text
 * watcher keeps to a valid money format. On submit the amount is checked, a payment order is
 * requested from the server, the reply is copied into the FZOrder, and PayOrderActivity is started
 * with it. The views exist only after a successful fetch, so setup must run in the order
 * setContentView, initViews, initDatas, registerListeners. The fetched detailDTO and the intent's
 * order are the state that both background tasks and the click handler share.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.LeasePayNormalDetailDTO;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.PaySeveralTimes;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 确认支付
 *
 */
public class OrderConfirmActivity extends BaseActivity {
	private LinearLayout ll_left;// 返回
	private LinearLayout ll_not_payment;// 首次支付租金标识
	private View gradation_payment;// 分次支付的view
	private View bg_view;
	/**
	 * Layout params of bg_view, kept so onClick can switch its height between 120 and 45 pixels
	 * when partial payment is toggled; the cast means bg_view's parent must be a LinearLayout.
	 */
	LinearLayout.LayoutParams params;
	private LinearLayout ll_check_gradation;// 勾选意向
	private LinearLayout ll_description;// 详细说明
	private LinearLayout ll_pay_several_time_part;// 分次支付
	private RelativeLayout rl_gradation_coupon;// 输入优惠劵
	private Button bt_pay_rent;// 提交按钮
	private CheckBox cb_gradation;// 分次支付复选框
	private EditText et_gradation_payment;// 分次支付金额
	private TextView tv_contract_id,tv_house_address, tv_rent_time, tv_rent_year,
			tv_rent_num, tv_rent_num1, tv_rent_month, tv_rent_month1,
			tv_rent_num_total, tv_payee_name, tv_payee_account,
			tv_payer_name, tv_payer_phone, tv_ya_num,
			tv_hetongliushuihao;
	private TextView tv_rental_total_name;                // 租金总计
	private TextView tv_gradation_money_name, tv_gradation_money,tv_gradation_coupon;// 分次支付界面租金总计标识，租金总计，优惠劵
	private PageLoadingView plv_loading;
	private TextView tv_loading;
	private LinearLayout ll_return_loading;
	private Button btn_refresh;
	private TextView tv_load_error;
	private LinearLayout ll_hetongbianhao,ll_ya_num;
	private LinearLayout ll_order_confirm;
	private TextView tv_not_payment;// 未支付租金
	String from;// 来源页面，为PayResultActivity时不处理租金方式
	private FZOrder order;
	/**
	 * Set only when FetchDataAsyncTask gets a successful reply; initDatas and ConfirmRentPayForZfb
	 * read it and do not check it for null.
	 */
	LeasePayNormalDetailDTO detailDTO;
	private LayoutInflater flater;
	/**
	 * Indexed by a month count from 0 to 12, so the index equals the numeral shown;
	 * handlePayMethod turns "3" into the entry at index 3, and index 12 is the whole-year label.
	 */
	private String[] payMethodStr = { "零", "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十", "十一", "整年" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout comes first; the confirmation layout replaces it only after the fetch
		// succeeds.
		setView(R.layout.zsy_loading_detail, 0);
		initWaitingView();
		mApp.addActivity(this);
		flater = LayoutInflater.from(this);
		// If the extra is missing, order is null and the fetch task's field reads throw inside its
		// try block, so the page ends in the load-error state.
		order = (FZOrder) getIntent().getSerializableExtra("order");
		new FetchDataAsyncTask().execute();
		
		Analytics.showPageView("租房帮-"+Apn.version+"-A-"+"我的订单"+"-"+"居间订单确认页");
	}
	
	/**
	 * Also called by the refresh button: it restarts the loading animation and hides the error
	 * text and refresh button again.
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

		tv_loading.setText("订单确认");
		ll_return_loading.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}
	private void registerListeners() {
		ll_left.setOnClickListener(this);
		bt_pay_rent.setOnClickListener(this);
		ll_check_gradation.setOnClickListener(this);
		ll_description.setOnClickListener(this);
		// Rewrites the amount as it is typed: "12.345" becomes "12.34", ".5" becomes "0.5", and
		// "05" becomes "0". Calling setText here fires the watcher again, but the rewritten text
		// passes every check, so it stops after one extra pass.
		et_gradation_payment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				if (s.toString().contains(".")) 
				{
					// Digits after the point are length minus one minus the point's index;
					// "12.345" has 3, so it is cut to index + 3, giving "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) 
					{
						s = s.subSequence(0, s.toString().indexOf(".") + 2 + 1);
						et_gradation_payment.setText(s);
						et_gradation_payment.setSelection(s.length());
					}
				}			
				if(s.toString().startsWith(".")){  
					 s = "0" + s;  
	                 et_gradation_payment.setText(s);  
	                 et_gradation_payment.setSelection(s.length());
		        } 
				
				// A leading zero may only be followed by a point, so a second digit is dropped;
				// "0.5" is left alone.
				if (s.toString().startsWith("0")
		                && s.length() > 1) 
				{  
		             if(!s.subSequence(1, 2).toString().equals(".")){  
		                	s = s.subSequence(0, 1);  
		                	et_gradation_payment.setText(s);  
		                	et_gradation_payment.setSelection(s.length());
		             }  
            	 }	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				 
			}
		}); 
	}

	/**
	 * Needs detailDTO to be non-null and every view found by initViews. With a null order only the
	 * coupon row is hidden.
	 */
	private void initDatas() {
		from = getIntent().getStringExtra("from");
		if (order != null) {
			if (StringUtils.isNullOrEmpty(order.contractnumber)) {
				ll_hetongbianhao.setVisibility(View.GONE);
			} else {
				tv_contract_id.setText(order.contractnumber);
			}

			if (StringUtils.isNullOrEmpty(detailDTO.contract_num)) {
				tv_hetongliushuihao.setText("待完善");
			} else {
				tv_hetongliushuihao.setText(detailDTO.contract_num);
			}
			tv_house_address.setText(detailDTO.projNameDetail);
			tv_rent_year.setText(detailDTO.leaseYear + "年");
			if (!StringUtils.isNullOrEmpty(detailDTO.startDate)
					&& !StringUtils.isNullOrEmpty(detailDTO.expirationDate)) {
				tv_rent_time.setText(" ("
						+ detailDTO.startDate.replaceAll("-", "/") + "-"
						+ detailDTO.expirationDate.replaceAll("-", "/") + ")");
			}
			// The rent unit is rebuilt from detailDTO.rentalType unless the caller is
			// PayResultActivity; then the unit already on the order is shown.
			if (StringUtils.isNullOrEmpty(from)
					|| !"PayResultActivity".equals(from)) {
				handleRentalType(detailDTO);
			}
			tv_rent_num.setText(detailDTO.rental + order.rentaltype);
			if (!StringUtils.isNullOrEmpty(detailDTO.yaCount)
					&& !StringUtils.isNullOrEmpty(detailDTO.rentalCount)) {
				// With yaCount "1" and rentalCount "3" this shows " (押一付三)"; a count outside 0–12
				// shows "商议".
				tv_rent_num1.setText(" (押"+ handlePayMethod(detailDTO.yaCount)+ "付"+ handlePayMethod(detailDTO.rentalCount) + ")");
			}

			if (StringUtils.isNullOrEmpty(detailDTO.foregift)) {
				ll_ya_num.setVisibility(View.GONE);
			} else {
				tv_ya_num.setText(detailDTO.foregift + "元");
			}

			tv_rent_month.setText(detailDTO.rentalCount + "个月");
            if (!StringUtils.isNullOrEmpty(detailDTO.PaymentFromToTime)) {
            	String newDate = detailDTO.PaymentFromToTime.replaceAll("-", "/");
				// Dashes become slashes and "至" becomes "-" so the range reads like the lease
				// period above.
				tv_rent_month1.setText(" ("+newDate.replace("至","-")+")");
			}
			// Overwritten below in both branches of the first-pay check.
			tv_rent_num_total.setText(detailDTO.needPay + "元");
			
			// A PaymentMethod containing "7" shows the agent's name and phone as payee; otherwise
			// the owner's name and card number. The submit result uses the same rule.
			if (!StringUtils.isNullOrEmpty(detailDTO.PaymentMethod) && detailDTO.PaymentMethod.contains("7")) {
				tv_payee_name.setText(detailDTO.agentOwnerName);
				tv_payee_account.setText(detailDTO.agentOwnerPhone);
			} else {
				tv_payee_name.setText(detailDTO.ownerName);
				tv_payee_account.setText(detailDTO.ownerCardNumber);
			}
			
			tv_payer_name.setText(detailDTO.customerName);
			tv_payer_phone.setText(detailDTO.customerPhone);
			
			// 标识为首次支付，需要额外显示未支付租金
			if ("1".equals(detailDTO.IsFirstPay)) {
				ll_not_payment.setVisibility(View.VISIBLE);
				tv_rental_total_name
						.setTextColor(getResources().getColor(R.color.black));
				tv_rent_num_total.setTextColor(getResources().getColor(
						R.color.black));
				tv_not_payment.setText(detailDTO.NeedPay + "元");
				tv_rent_num_total.setText(detailDTO.AllPayment + "元");
			} else {
				ll_not_payment.setVisibility(View.GONE);
				tv_rent_num_total.setText(detailDTO.NeedPay + "元");
			}
			tv_gradation_money.setText(detailDTO.NeedPay + "元");
		}
		// Hidden in every case, including a null order.
		rl_gradation_coupon.setVisibility(View.GONE);
	}

	/**
	 * 处理1-12月缴方式
	 * 
	 * @param count
	 * @return
	 */
	private String handlePayMethod(String count) 
	{
	    // Only all-digit text is mapped; "13" becomes "商议", while empty or non-digit text comes
	    // back unchanged. A digit string too long for an int makes Integer.valueOf throw.
	    Pattern pattern = Pattern.compile("[0-9]+");
	    Matcher matcher = pattern.matcher(count);
		boolean result = matcher.matches();
		if (result) {
			int countNum = Integer.valueOf(count);
			if (countNum >= 0 && countNum <= 12) {
				count = payMethodStr[countNum];
			} else {
				count = "商议";
			}
		}
		return count;
	}

	/**
	 * 处理租金方式
	 */
	private void handleRentalType(LeasePayNormalDetailDTO detailDTO) {
		// rentalType must be decimal text, or Integer.valueOf throws; values outside 0–4 leave
		// order.rentaltype as it was.
		switch (Integer.valueOf(detailDTO.rentalType)) {
		case 0:
			order.rentaltype = "元/年";
			break;
		case 1:
			order.rentaltype = "元/季";
			break;
		case 2:
			order.rentaltype = "元/月";
			break;
		case 3:
			order.rentaltype = "元/天";
			break;
		case 4:
			order.rentaltype = "元/时";
			break;
		}
	}

	/**
	 * Must run after setContentView(R.layout.activity_order_confirm). It ends with
	 * addGradationPayment, which needs ll_order_confirm and flater set first.
	 */
	private void initViews() {
		tv_contract_id = (TextView) findViewById(R.id.tv_contract_id);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_rent_year = (TextView) findViewById(R.id.tv_rent_year);
		tv_rent_time = (TextView) findViewById(R.id.tv_rent_time);
		tv_rent_num = (TextView) findViewById(R.id.tv_rent_num);
		tv_rent_num1 = (TextView) findViewById(R.id.tv_rent_num1);
		tv_rent_month = (TextView) findViewById(R.id.tv_rent_month);
		tv_rent_month1 = (TextView) findViewById(R.id.tv_rent_month1);
		tv_rent_num_total = (TextView) findViewById(R.id.tv_rent_num_total);
		tv_payee_name = (TextView) findViewById(R.id.tv_payee_name);
		tv_payee_account = (TextView) findViewById(R.id.tv_payee_account);
		tv_payer_name = (TextView) findViewById(R.id.tv_payer_name);
		tv_payer_phone = (TextView) findViewById(R.id.tv_payer_phone);
		
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_ya_num = (TextView) findViewById(R.id.tv_ya_num);
		tv_hetongliushuihao = (TextView) findViewById(R.id.tv_hetongliushuihao);
		ll_hetongbianhao = (LinearLayout) findViewById(R.id.ll_hetongbianhao);
		ll_ya_num = (LinearLayout) findViewById(R.id.ll_ya_num);
		ll_order_confirm = (LinearLayout) findViewById(R.id.ll_order_confirm);
		
		bg_view = findViewById(R.id.bg_view);
		params  = (LinearLayout.LayoutParams) bg_view.getLayoutParams();
		addGradationPayment();
	}
	/**
	 * Handles clicks from both the loading layout (refresh, back) and the confirmation layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check_gradation:// 选择勾选
			// Unticking clears the typed amount, hides the amount row, grows bg_view to 120 px and
			// hides the keyboard. Ticking shows the row and shrinks bg_view to 45 px.
			if (cb_gradation.isChecked()) {
				cb_gradation.setChecked(false);
				et_gradation_payment.setText("");
				ll_pay_several_time_part.setVisibility(View.GONE);
				params.height = 120;
				bg_view.setLayoutParams(params);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        /*隐藏软键盘*/
		        imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(),0);
			} else {
				cb_gradation.setChecked(true);
				ll_pay_several_time_part.setVisibility(View.VISIBLE);
				params.height = 45;
				bg_view.setLayoutParams(params);
			}
			break;
		case R.id.ll_description: // 点击提示
			showDescriptionDialog();
			break;
		// The button is bt_pay_rent, found by R.id.btn_submit in the inflated panel. The checks
		// run only when partial payment is ticked; full payment goes straight to the request.
		case R.id.btn_submit: //支付宝生成订单
			if(cb_gradation.isChecked())
			{
				if (StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString())) 
				{
					toast("请填写本次支付金额");
					break;
				}
				// The watcher turns a lone "." into "0.", which parses as 0 and is rejected here.
				if (Double.parseDouble(et_gradation_payment.getText().toString()) <= 0) 
				{
					toast("支付金额需大于0");
					break;
				}
				double thisPay = Double.parseDouble(et_gradation_payment.getText().toString());
				// The limit is order.needpay from the intent, not the fetched NeedPay; typing 500
				// against a needpay of 300 is rejected.
				double totalPay = Double.parseDouble(order.needpay);
				if (thisPay>totalPay) 
				{
					toast("本次支付金额不应大于应付款金额");
					break;
				}
			}
			new ConfirmRentPayForZfb().execute();
			break;
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.btn_refresh:
			// Shows the loading state again and repeats the fetch.
			initWaitingView();
			new FetchDataAsyncTask().execute();
			break;
		case R.id.ll_return_loading:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 分次支付
	 */
	public void addGradationPayment() {
		// Inflates the partial-payment panel and appends it to ll_order_confirm. Rows searched
		// with the activity's findViewById are looked up across the whole window, which now holds
		// the panel; the rest are searched only inside the panel.
		gradation_payment = flater.inflate(
				R.layout.activity_gradation_payment, null);
		ll_order_confirm.addView(gradation_payment);
		tv_rental_total_name = (TextView) findViewById(R.id.tv_rental_total_name);
		tv_not_payment = (TextView) findViewById(R.id.tv_not_payment);

		tv_gradation_money_name = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money_name);
		tv_gradation_money = (TextView) gradation_payment.findViewById(R.id.tv_gradation_money);
		tv_gradation_coupon = (TextView) gradation_payment.findViewById(R.id.tv_gradation_coupon);

		ll_not_payment = (LinearLayout) findViewById(R.id.ll_not_payment);

		ll_check_gradation = (LinearLayout) gradation_payment.findViewById(R.id.ll_check_gradation);
		ll_description = (LinearLayout) gradation_payment.findViewById(R.id.ll_description);
		cb_gradation = (CheckBox) gradation_payment.findViewById(R.id.cb_gradation);
		ll_pay_several_time_part = (LinearLayout) gradation_payment.findViewById(R.id.ll_pay_several_time_part);

		rl_gradation_coupon = (RelativeLayout) gradation_payment.findViewById(R.id.rl_gradation_coupon);
		et_gradation_payment = (EditText) gradation_payment.findViewById(R.id.et_gradation_payment);
		bt_pay_rent = (Button) gradation_payment.findViewById(R.id.btn_submit);

	}	
	/**
	 * 
	 * 分次支付显示详细说明
	 */
	public void showDescriptionDialog() {
		PaySeveralTimes.Builder dBuilder = new PaySeveralTimes.Builder(mContext);
		// The screen width is passed so the builder can size the dialog. The background is set
		// transparent after show so only the dialog's own layout is drawn.
		final int width = getWindowManager().getDefaultDisplay().getWidth();
		Dialog dialogOwn = dBuilder.createDia(width);
		dialogOwn.show();
		dialogOwn.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	/**
	 * 获取订单详情异步访问
	 * 
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<HashMap<String, String>, Void, LeasePayNormalDetailDTO> {
		@Override
		protected LeasePayNormalDetailDTO doInBackground(
				HashMap<String, String>... params) {
			LeasePayNormalDetailDTO detailDTO=null;
			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();// 确认订单
				map.put("messagename", "GetNormalDetailByDeserveId");	
				map.put("PayId", order.renttradedeserveid);
				map.put("tradeId", order.tradeid);
				map.put("deserveId", order.tradedeserveid);
				map.put("city", UtilsVar.CITY);
				map.put("userId", LoginManager.getPassportID());
				String userid = LoginManager.getPassportID();
				String city = UtilsVar.CITY;
				// The verification code is computed from the same user id and city sent in the
				// request.
				map.put("verifyCode", VerifyCode.getVerifycode(userid, city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				detailDTO = HttpApi.getBeanByPullXml(url, map,LeasePayNormalDetailDTO.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return detailDTO;
		}

		@Override
		protected void onPostExecute(LeasePayNormalDetailDTO result) {
			super.onPostExecute(result);
			// A null result (network or parse failure) shows the error text and refresh button. A
			// result other than "1" only toasts the server message and leaves the loading screen
			// up. Success builds and fills the confirmation layout.
			if (result != null) {
				if ("1".equals(result.result)) {
					detailDTO=result;
					setContentView(R.layout.activity_order_confirm);
					initViews();
					initDatas();
					registerListeners();
				} else {
					toast(result.message);
				}
			} else {
				plv_loading.stopAnimation();
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 生成支付订单
	 * 
	 */
	class ConfirmRentPayForZfb extends AsyncTask<Void, Void, IntentResult> {
		Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "支付订单生成中...");
			mDialog.show();
		}

		@Override
		protected IntentResult doInBackground(Void... params) {
			IntentResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();// 确认订单
				map.put("messagename", "ConfirmRentPayForzfb_v1");
				map.put("disCountAmount", detailDTO.couponCount);// 使用的优惠劵款
				map.put("couponId", detailDTO.couponId);// 使用的优惠劵Id
				map.put("type", "");
				map.put("CouponCityName", detailDTO.CouponCityName);
				map.put("CreateTime", detailDTO.createTime);
				
				// 判断是否进行分次支付 true为分次；false全部支付
				if(cb_gradation.isChecked() && !StringUtils.isNullOrEmpty(et_gradation_payment.getText().toString()))
				{
					map.put("Payment", et_gradation_payment.getText().toString()); // 本次支付的金额
				}else
				{
					map.put("Payment", detailDTO.NeedPay); // 本次支付的金额	
				}
				Log.i("aaa","order.contract_num="+detailDTO.contract_num);
				map.put("ContractCode", detailDTO.contract_num);
				map.put("customerName", detailDTO.customerName);
				map.put("customerMobile", detailDTO.customerPhone);
				map.put("TradeID", detailDTO.tradeID);
				map.put("tradeDeserveID", detailDTO.tradeDeserveID);
				map.put("city", UtilsVar.CITY);
				map.put("userId", LoginManager.getPassportID());
				// 发起来源
				map.put("orgin", "0");

				String userid = LoginManager.getPassportID();
				String city = UtilsVar.CITY;
				map.put("verifyCode", VerifyCode.getVerifycode(userid, city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("tradeDeserveID", detailDTO.tradeDeserveID);// 交易应收ID
				map.put("paymentMethod", detailDTO.PaymentMethod); // 付租方式
				map.put("ownerPhone", detailDTO.agentOwnerPhone); // 代理业主手机号
				result = HttpApi.getBeanByPullXml(map, IntentResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(IntentResult result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The progress dialog is dismissed before any branch, so it closes on failure as well.
			if (result != null) {
				if ("1".equals(result.result)) {
					// Copies the server's payment identifiers and the payee into the order that
					// PayOrderActivity receives.
					order.payee_card_bank = order.ownerbankname;
					order.payee_card_identity = order.ownercardnumber;
					if (!StringUtils.isNullOrEmpty(detailDTO.PaymentMethod) && detailDTO.PaymentMethod.contains("7")) {
						order.payee = detailDTO.agentOwnerName;
					} else {
						order.payee = detailDTO.ownerName;
					}
					order.payee_mobile_number = order.agentownerphone;
					order.house_address = order.projnamedetail;
					order.bizid = result.BizCode;
					order.notifyurlnew = result.CallbackUrl;
					order.type = result.TradeType;
					order.month_of_fee = order.rentalcount;
					order.house_rent_order_id = result.OutTradeNo;
					order.service_charge = "0";
					order.contract_num = result.ExtraParam;
					order.cost_total = result.Payment;
					order.ordertype = "OrderConfirm";
					order.delegationtype = result.DelegationType;
					order.tradeid = result.TradeID;
					order.paylogid = result.PayLogId;
					order.renttradedeserveid = result.RentTradeDeserveID;
					// Both deserve-id fields take RentTradeDeserveID from the reply.
					order.tradedeserveid = result.RentTradeDeserveID;
					// With a foregift, rental_total is computed by Utils.numberSubtract from
					// needpay and foregift; without one, it is needpay as is.
					if (!StringUtils.isNullOrEmpty(order.foregift)) {
						order.rental_total = Utils.numberSubtract(order.needpay, order.foregift);
					} else {
						order.rental_total = order.needpay;
					}
					Intent intent = new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("order", order);
					startActivityForAnima(intent);
					// Finishing removes this page, so returning from PayOrderActivity does not
					// come back here.
					finish();
				} else if(result.message != null){
					toast(result.message);
				}else
				{
				toast("支付订单生成失败！");
				}
			} else {
				toast("网络连接异常，请稍后再试！");
			}
		}
	}
	
}
