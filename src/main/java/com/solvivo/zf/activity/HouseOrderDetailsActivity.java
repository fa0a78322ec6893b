/*
 * Shows one rental order's details, taken from the launching Intent as a serializable FZOrder
 * under the key "entity". onCreate sets the layout and header, binds the text views in initViews,
 * then fills them in getDatas, so the binding step has to come first. Null or empty text fields
 * fall back to a shared placeholder, while two helpers turn payment status codes and rent unit
 * codes into display labels. A page view carrying the app version is reported once the screen is
 * filled.
 */
package com.solvivo.zf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

/**
 * 订单详情界面
 * 
 */
public class HouseOrderDetailsActivity extends BaseActivity {
	/**
	 * Shared fallback text for every field shown when its value is null or empty.
	 */
	private String placeholderText = "待完善"; // 当字段值为空时，在相应字段位置显示“待完善”
	private TextView tv_order_number, tv_order_status, tv_address, tv_zuqi, tv_month_rent, tv_deposit, tv_contract_number;
	private TextView tv_landlord_name, tv_landlord_phone, tv_landlord_bankaccount, tv_landlord_banktype;
	private TextView tv_landlord_bankaddress, tv_house_rentpay;
	private TextView tv_deposit_pay, tv_pay_amount, tv_pay_count, tv_pay_time, tv_createtime, tv_paytime, tv_zuqi_start, tv_house_rentpay_start;
	/**
	 * Filled from the Intent in getDatas; handleRentalType overwrites its rentaltype field in
	 * place, so later reads see the label rather than the code.
	 */
	private FZOrder entity;
	private View topView;
	private LinearLayout ll_left_return, ll_deposit;
	private TextView tv_hetongliushuihao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_house_order_details, 1);
		setHeaderBar("订单详情");
		// Must run before getDatas, which writes into the fields bound here.
		initViews();
		getDatas();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-居间订单详情页");
	}
	
	/**
	 * Binds every text view getDatas writes to, plus the deposit row it may hide.
	 */
	private void initViews() {
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_contract_number = (TextView) findViewById(R.id.tv_contract_number);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_zuqi = (TextView) findViewById(R.id.tv_zuqi);
		tv_zuqi_start = (TextView) findViewById(R.id.tv_zuqi_start);
		tv_month_rent = (TextView) findViewById(R.id.tv_month_rent);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		tv_landlord_name = (TextView) findViewById(R.id.tv_landlord_name);
		tv_landlord_phone = (TextView) findViewById(R.id.tv_landlord_phone);
		tv_landlord_bankaccount = (TextView) findViewById(R.id.tv_landlord_bankaccount);
		tv_landlord_banktype = (TextView) findViewById(R.id.tv_landlord_banktype);
		tv_landlord_bankaddress = (TextView) findViewById(R.id.tv_landlord_bankaddress);
		tv_house_rentpay = (TextView) findViewById(R.id.tv_house_rentpay);
		tv_house_rentpay_start = (TextView) findViewById(R.id.tv_house_rentpay_start);
		tv_deposit_pay = (TextView) findViewById(R.id.tv_deposit_pay);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		tv_hetongliushuihao = (TextView) findViewById(R.id.tv_hetongliushuihao);
		tv_pay_count = (TextView) findViewById(R.id.tv_pay_count);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_paytime = (TextView) findViewById(R.id.tv_paytime);
		ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
	}
	
	/**
	 * 显示头部
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		topView.setVisibility(View.GONE);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "订单详情";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	private void getDatas() {
		// Read from the Intent extra "entity"; every later step in this method reads this object.
		entity = (FZOrder) getIntent().getSerializableExtra("entity");
		
		if (StringUtils.isNullOrEmpty(entity.tradeid)) {
			tv_order_number.setText(placeholderText);
		} else {
			tv_order_number.setText(entity.tradeid);
		}
		if (StringUtils.isNullOrEmpty(entity.contractnumber)) {
			tv_contract_number.setText(placeholderText);
		} else {
			tv_contract_number.setText(entity.contractnumber);
		}
		if (StringUtils.isNullOrEmpty(entity.contract_num)) {
			tv_hetongliushuihao.setText(placeholderText);
		} else {
			tv_hetongliushuihao.setText(entity.contract_num);
		}
		handleOrderStatus();
		if (StringUtils.isNullOrEmpty(entity.projnamedetail)) {
			tv_address.setText(placeholderText);
		} else {
			tv_address.setText(entity.projnamedetail);
		}
		tv_zuqi.setText(entity.lease + "个月");
		if (!StringUtils.isNullOrEmpty(entity.startdate)) {
			// Keeps the part before the first space and swaps dashes for slashes, so "yyyy-MM-dd
			// HH:mm:ss" becomes "yyyy/MM/dd"; when startdate is empty the view is left untouched.
			String startdate = entity.startdate.split(" ")[0].replace("-", "/");
			tv_zuqi_start.setText(" (" + startdate + "开始)");
		}
		// Must run before the next line so rentaltype holds a unit label; a code outside 0 to 4
		// stays as it is and is appended raw.
		handleRentalType();
		// With rental "1500" and rentaltype "2", handleRentalType has set the unit to 元/月, giving
		// "1500元/月".
		tv_month_rent.setText(entity.rental + entity.rentaltype);
		tv_deposit.setText(entity.foregift + "元");
		if (StringUtils.isNullOrEmpty(entity.ownername)) {
			tv_landlord_name.setText(placeholderText);
		} else {
			tv_landlord_name.setText(entity.ownername);
		}
		if (StringUtils.isNullOrEmpty(entity.agentownerphone)) {
			tv_landlord_phone.setText(placeholderText);
		} else {
			tv_landlord_phone.setText(entity.agentownerphone);
		}
		if (StringUtils.isNullOrEmpty(entity.ownercardnumber)) {
			tv_landlord_bankaccount.setText(placeholderText);
		} else {
			tv_landlord_bankaccount.setText(entity.ownercardnumber);
		}
		if (StringUtils.isNullOrEmpty(entity.ownerbankname)) {
			tv_landlord_banktype.setText(placeholderText);
		} else {
			tv_landlord_banktype.setText(entity.ownerbankname);
		}
		if (StringUtils.isNullOrEmpty(entity.ownerbankplace)) {
			tv_landlord_bankaddress.setText(placeholderText);
		} else {
			tv_landlord_bankaddress.setText(entity.ownerbankplace);
		}
		if (!StringUtils.isNullOrEmpty(entity.rental) && !StringUtils.isNullOrEmpty(entity.rentalcount)) {
			// Total rent is rental times rentalcount via Utils.numberMultiply, for example "1500"
			// and "3" give their product followed by 元; either value empty shows 暂无 instead.
			tv_house_rentpay.setText(Utils.numberMultiply(entity.rental, entity.rentalcount) + "元");
		} else {
			tv_house_rentpay.setText("暂无");
		}
		String paymentfromtotime = entity.paymentfromtotime;
		// Relies on paymentfromtotime holding the start date "yyyy-MM-dd" in its first 10
		// characters and the end date at characters 11 to 20, after one separator.
		String paymentfrom = paymentfromtotime.substring(0, 10);
		tv_house_rentpay_start.setText(" (" + entity.rentalcount+"个月"+"     " + paymentfrom + "开始)");
		if (!StringUtils.isNullOrEmpty(entity.foregift)) {
			tv_deposit_pay.setText(entity.foregift + "元");
		} else {
			// Without a deposit value the whole deposit row is hidden rather than filled with the
			// placeholder.
			ll_deposit.setVisibility(View.GONE);
		}
		tv_pay_amount.setText(entity.needpay+"元");
		String paymentto = paymentfromtotime.substring(11, 21);
		tv_pay_count.setText(entity.rentalcount+"个月");
		// Renders the paid period with slashes, e.g. "(yyyy/MM/dd-yyyy/MM/dd)".
		tv_pay_time.setText("(" + paymentfrom.replace("-", "/") +"-"+ paymentto.replace("-", "/") + ")");
		// The first 19 characters cover "yyyy-MM-dd HH:mm:ss"; anything after them is dropped.
		tv_createtime.setText(entity.createtime.substring(0, 19));
		// Status "0", a missing paytime or one shorter than 19 characters all show 暂无, which also
		// keeps the substring below within range.
		if ("0".equals(entity.paystatus) || entity.paytime == null || entity.paytime.length() < 19) {//未完成交易
			tv_paytime.setText("暂无");
		} else {
			// Any status other than "0", including an empty one, reads paytime when it holds at
			// least 19 characters.
			tv_paytime.setText(entity.paytime.substring(0, 19));
		}
	}
	/**
	 * Maps status codes to labels: 0 awaiting payment, 1 paid, 2 cancelled, 3 awaiting changes, 8
	 * and 10 success. Any other non-empty code leaves the view's current text unchanged, and an
	 * empty status shows the placeholder.
	 */
	private void handleOrderStatus() {
		if (!StringUtils.isNullOrEmpty(entity.paystatus)) {//状态不为空
			if (entity.paystatus.equals("0")) {
				tv_order_status.setText("待付款");
			} else if (entity.paystatus.equals("1")) {
				tv_order_status.setText("已付款");
			} else if (entity.paystatus.equals("2")) {
				tv_order_status.setText("已取消");
			} else if (entity.paystatus.equals("3")) {
				tv_order_status.setText("待修改");
			} else if (entity.paystatus.equals("10") || "8".equals(entity.paystatus)) {
				tv_order_status.setText("交易成功");
			} 
		} else {
			tv_order_status.setText(placeholderText);
		}
	}
	
	private void handleRentalType(){
		// rentaltype must hold an integer string, or Integer.valueOf throws NumberFormatException.
		// Codes 0 to 4 become per-year, quarter, month, day and hour labels. Since the field then
		// holds a label, this can run only once per order object.
		switch (Integer.valueOf(entity.rentaltype)) {
		case 0:
			entity.rentaltype = "元/年";
			break; 
		case 1:
			entity.rentaltype = "元/季";
			break;
		case 2:
			entity.rentaltype = "元/月";
			break;
		case 3:
			entity.rentaltype = "元/天";
			break;
		case 4:
			entity.rentaltype = "元/时";
			break;

		default:
			break;
		}
	}
	
}
