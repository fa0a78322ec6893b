/*
 * Shows the outcome of a commission payment, using the status and trade number passed in the
 * launching intent. It picks a success or failure icon, text and analytics page, and on success
 * broadcasts an action so another screen can react. The finish button and the first Back press
 * both leave through exitPay, which may reopen the commission list.
 */
package com.solvivo.zf.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

public class PayCommissionResultActivity extends BaseActivity {
	private ImageView iv_pay_result;
	private TextView tv_pay_result;
	private TextView tv_trade_no;
	private Button btn_finish;
	/**
	 * Kept from initData so exitPay can reuse the same intent, extras included, to open the list
	 * screen.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.pay_commission_result, 1);

		initViews();
		initData();
		setLeft_btn(false);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-佣金支付结果页");
	}

	private void initViews() {
		iv_pay_result = (ImageView) findViewById(R.id.iv_pay_result);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		tv_trade_no = (TextView) findViewById(R.id.tv_trade_no);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(onClickListener);
	}

	private void initData() {
		intent = getIntent();
		String paystatus = intent.getStringExtra("paystatus");
		String tradeNo = intent.getStringExtra("tradeNo");
		// Only this exact status string counts as success. Any other value, including a missing
		// extra (null), takes the failure branch, because equals is called on the literal.
		if ("com.alipay.android.app.pay.ACTION_PAY_SUCCESS".equals(paystatus)) {
			setHeaderBar("支付成功");
			iv_pay_result.setImageResource(R.drawable.pay_commission_success);
			tv_pay_result.setText("订单支付成功！");
			tv_trade_no.setText(tradeNo);
			Analytics.showPageView("租房帮-" + Apn.version + "-A-付佣金-支付成功");
			sendBroadcast(new Intent("com.solvivo.com.PayCommissionActivity"));
		} else {
			setHeaderBar("支付失败");
			iv_pay_result.setImageResource(R.drawable.pay_commission_fail);
			tv_pay_result.setText("订单支付失败！");
			tv_trade_no.setText(tradeNo);
			Analytics.showPageView("租房帮-" + Apn.version + "-A-付佣金-支付失败");
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_finish:
				exitPay();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		// Only the first Back event (repeat count 0) is handled here, and it always reports the
		// key as consumed. Held-key repeats and all other keys go to the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			exitPay();
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	private void exitPay() {
		UtilsVar.payLeft = true;
		mApp.exits();
		finish();
		// In FD mode the original intent is pointed at the list screen and started after finish(),
		// which only schedules the close.
		if (mApp.isFDMode()) {
			intent.setClass(this, PayCommissionListActivity.class);
			startActivityForAnimaRight(intent);
		}
	}

}
