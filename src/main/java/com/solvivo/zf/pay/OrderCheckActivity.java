/*
 * Shows a confirmation summary of an FZOrder passed in the intent under "order": rent total with
 * its number of months, deposit, service charge, total and, when present, the payee's account.
 * Each amount goes through BigDecimal and Utils.switchDecimalToStr, with a unit suffix appended.
 */
package com.solvivo.zf.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;

import java.math.BigDecimal;

public class OrderCheckActivity extends BaseActivity{
	private FZOrder order;
	private TextView tv_rental;
	private TextView tv_foregift;
	private TextView tv_service_charge;
	private TextView tv_total_accounts;
	private TextView tv_payee_account;
	private TextView tv_payeephotonumber;
	private LinearLayout ll_payee_account;
	private LinearLayout ll_payeephotonumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_check, 1);
		setHeaderBar("确认订单");
		initView();
		initData();
	}
	
	private void initView() {
		tv_rental = (TextView) findViewById(R.id.tv_rental);
		tv_foregift = (TextView) findViewById(R.id.tv_foregift);
		tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
		tv_total_accounts = (TextView) findViewById(R.id.tv_total_accounts);
		tv_payee_account = (TextView) findViewById(R.id.tv_payee_account);
		tv_payeephotonumber = (TextView) findViewById(R.id.tv_payeephotonumber);
		ll_payee_account = (LinearLayout) findViewById(R.id.ll_payee_account);
		ll_payeephotonumber = (LinearLayout) findViewById(R.id.ll_payeephotonumber);
	}
	
	private void initData() {
		// The extra must be present, or the next line fails on a null order. rental_total,
		// service_charge and cost_total go to the BigDecimal constructor with no empty check, so
		// they must hold valid numbers.
		order = (FZOrder) getIntent().getSerializableExtra("order");
		tv_rental.setText(Utils.switchDecimalToStr(new BigDecimal(order.rental_total))+"元 ("+order.month_of_fee+"个月)");
		if(!StringUtils.isNullOrEmpty(order.foregift)){
			tv_foregift.setText(Utils.switchDecimalToStr(new BigDecimal(order.foregift))+"元");
		}else{
			// An empty or null foregift shows a fixed zero amount instead of reaching BigDecimal.
			tv_foregift.setText("0.00元");
		}
		tv_service_charge.setText(Utils.switchDecimalToStr(new BigDecimal(order.service_charge))+"元");
		tv_total_accounts.setText(Utils.switchDecimalToStr(new BigDecimal(order.cost_total))+"元");
		if(!StringUtils.isNullOrEmpty(order.payee_card_identity)){
			// Only the last four characters of the card identity are shown: a 16-character value
			// gives substring(12, 16). A value shorter than four characters makes substring throw.
			tv_payee_account.setText(order.payee + " " + order.payee_card_bank + " " + order.payee_card_identity.substring(order.payee_card_identity.length()-4, order.payee_card_identity.length()) );
			tv_payeephotonumber.setText(order.payee_mobile_number);
		}else{
			// Without a card identity both payee rows are removed with GONE, including the mobile
			// number row even when payee_mobile_number is set.
			ll_payee_account.setVisibility(View.GONE);
			ll_payeephotonumber.setVisibility(View.GONE);
		}
		
	}
}
