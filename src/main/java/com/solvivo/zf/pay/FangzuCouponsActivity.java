/*
 * Shows a read-only summary of the rent order passed in the "order" intent extra, and lets the
 * user pick a coupon before paying. Whether order.payee_card_identity is empty decides which
 * details are shown: the contract fields, or the landlord payee fields with the contract section
 * hidden. The chosen coupon is kept in couponInfo, given back to the coupon picker when it is
 * reopened, and forwarded with the order to PayOrderActivity.
 */
package com.solvivo.zf.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.MyCouponsActivity;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;

import java.math.BigDecimal;

/**
 * 付房租_优惠卷页面
 */
public class FangzuCouponsActivity extends BaseActivity{
	/**
	 * These views are looked up once in initView; initData and the click listener rely on them
	 * being set.
	 */
	private TextView tv_projname,et_address,et_rent,tv_rent_time,tv_start_time,tv_pay_time,tv_pay_start_time,et_total_rent;
	private TextView et_foregift,et_contract_num,tv_envelope_count,tv_fukuan;
	private LinearLayout ll_envelope,ll_contract_edit,ll_fangdong;
	private Button btn_submit;
	private TextView et_payee,et_phone_number,et_payeecard,tv_payee_bank,tv_payee_address;
	/**
	 * Read from the launching intent in onCreate; if the extra is missing this stays null and
	 * initData throws.
	 */
	private FZOrder order;
	/**
	 * Stays null until a result with code 1918 arrives; while null, no coupon extra is sent to
	 * either activity.
	 */
	CouponInfo couponInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fangzu_coupons, 1);
		order = (FZOrder) getIntent().getSerializableExtra("order");
		setHeaderBar("付房租");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		et_address = (TextView) findViewById(R.id.et_address);
		et_rent = (TextView) findViewById(R.id.et_rent);
		tv_rent_time = (TextView) findViewById(R.id.tv_rent_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_pay_start_time = (TextView) findViewById(R.id.tv_pay_start_time);
		et_total_rent = (TextView) findViewById(R.id.et_total_rent);
		et_foregift = (TextView) findViewById(R.id.et_foregift);
		et_contract_num = (TextView) findViewById(R.id.et_contract_num);
		ll_envelope = (LinearLayout) findViewById(R.id.ll_envelope);
		ll_contract_edit = (LinearLayout) findViewById(R.id.ll_contract_edit);
		ll_fangdong = (LinearLayout) findViewById(R.id.ll_fangdong);
		tv_envelope_count = (TextView) findViewById(R.id.tv_envelope_count);
		tv_fukuan = (TextView) findViewById(R.id.tv_fukuan);
		et_payee = (TextView) findViewById(R.id.et_payee);
		et_phone_number = (TextView) findViewById(R.id.et_phone_number);
		et_payeecard = (TextView) findViewById(R.id.et_payeecard);
		tv_payee_bank = (TextView) findViewById(R.id.tv_payee_bank);
		tv_payee_address = (TextView) findViewById(R.id.tv_payee_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_envelope.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
		
	}

	private void initData() {
		// An empty or null payee card identity picks the contract layout; any other value picks
		// the landlord payee layout.
		if(StringUtils.isNullOrEmpty(order.payee_card_identity)){//合同
			tv_projname.setText(order.projname);
			et_address.setText(order.house_address);
			// new BigDecimal throws NumberFormatException if rental is not a plain numeric string;
			// the same holds for rental_total and foregift.
			et_rent.setText(Utils.switchDecimalToStr(new BigDecimal(order.rental)));
			// Lease is counted in months and divided with integer division, so "24" shows 2年 and
			// "18" shows 1年; a non-numeric value throws NumberFormatException.
			tv_rent_time.setText(Integer.valueOf(order.lease)/12+"年");
			// Keeps the first ten characters of the date string; a string shorter than ten
			// characters throws StringIndexOutOfBoundsException.
			tv_start_time.setText("从"+order.date_start.substring(0, 10)+"开始");
			tv_pay_time.setText(order.month_of_fee+"个月");
			tv_pay_start_time.setText("从"+order.date_pay.substring(0, 10)+"开始");
			et_total_rent.setText(Utils.switchDecimalToStr(new BigDecimal(order.rental_total)));
			et_foregift.setText(Utils.switchDecimalToStr(new BigDecimal(order.foregift)));
			et_contract_num.setText(order.contract_num);
		}else{
			tv_fukuan.setText("房东");
			// Hides the contract section and shows the landlord payee section; the contract number
			// is not filled in on this path.
			ll_contract_edit.setVisibility(View.GONE);
			ll_fangdong.setVisibility(View.VISIBLE);
			et_payee.setText(order.payee);
			et_phone_number.setText(order.payee_mobile_number);
			et_payeecard.setText(order.payee_card_identity);
			tv_payee_bank.setText(order.payee_card_bank);
			tv_payee_address.setText(order.payee_card_address);
			tv_projname.setText(order.projname);
			et_address.setText(order.house_address);
			et_rent.setText(Utils.switchDecimalToStr(new BigDecimal(order.rental)));
			tv_rent_time.setText(Integer.valueOf(order.lease)/12+"年");
			tv_start_time.setText("从"+order.date_start.substring(0, 10)+"开始");
			tv_pay_time.setText(order.month_of_fee+"个月");
			tv_pay_start_time.setText("从"+order.date_pay.substring(0, 10)+"开始");
			et_total_rent.setText(Utils.switchDecimalToStr(new BigDecimal(order.rental_total)));
			et_foregift.setText(Utils.switchDecimalToStr(new BigDecimal(order.foregift)));
		}
		
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_envelope:
				Intent couponintent = new Intent(FangzuCouponsActivity.this, MyCouponsActivity.class);
				if(couponInfo != null){
					couponintent.putExtra("couponInfo", couponInfo);
				}
				// The request code 1201 is not checked in onActivityResult, which tests only the
				// result code.
				startActivityForResult(couponintent, 1201);
				break;
			case R.id.btn_submit:
				if(StringUtils.isNullOrEmpty(order.payee_card_identity)){//合同
					// The order, needrequest set to true, and the coupon (only if one was chosen)
					// are passed on both paths.
					Intent payorderintent = new Intent(mContext, PayOrderActivity.class);
					if(couponInfo != null){
						payorderintent.putExtra("couponInfo", couponInfo);
					}
					payorderintent.putExtra("order", order);
					payorderintent.putExtra("needrequest", true);
					mContext.startActivity(payorderintent);
				}else{
					Intent payorderintent = new Intent(mContext, PayOrderActivity.class);
					if(couponInfo != null){
						payorderintent.putExtra("couponInfo", couponInfo);
					}
					payorderintent.putExtra("order", order);
					payorderintent.putExtra("needrequest", true);
					mContext.startActivity(payorderintent);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1918: a coupon was selected
		if(1918 == resultCode){
			// Replaces any earlier choice, so reopening the picker passes the latest coupon; an
			// Amount of 5 shows as 5元.
			couponInfo = (CouponInfo) data.getSerializableExtra("couponInfo");
			tv_envelope_count.setText(couponInfo.Amount+"元");
		}
	}
	
}
