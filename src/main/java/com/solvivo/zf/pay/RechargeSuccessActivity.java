/*
 * Shows a success screen for either a wallet recharge or a withdrawal request, chosen by the
 * intent's "comefrom" extra. initData sets header, texts and page-view logging for that case and
 * records whether it was a recharge, which the finish handler reads to log the matching click
 * event.
 */
package com.solvivo.zf.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.analytics.Analytics;

public class RechargeSuccessActivity extends BaseActivity {
	private TextView tv_recharge_amount,tv_text;
	private Button btn_finish;
	/**
	 * Stays false unless comefrom is "wallet.recharge", so a withdrawal or any other value logs
	 * the withdrawal event on finish.
	 */
	private boolean isRecharge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_recharge, 1);

		initView();
		initData();
		addListener();
	}

	private void initView() {
		tv_text=(TextView) findViewById(R.id.tv_text);
		tv_recharge_amount=(TextView) findViewById(R.id.tv_recharge_amount);
		btn_finish=(Button) findViewById(R.id.btn_finish);
	}

	private void initData() {
		Intent intent = getIntent();
		String isFrom = intent.getStringExtra("comefrom");
		// Calling equals on the literal keeps a missing extra from throwing; an absent or unknown
		// value matches neither branch, so nothing is set here.
		if("wallet.recharge".equals(isFrom)){
			isRecharge = true;
			setHeaderBar("充值成功");
			String rechargeAmount = intent.getStringExtra("recharge");
			tv_text.setText("您已成功充值");
			// The unit is appended to the raw extra string; for example "50" is shown as "50元".
			tv_recharge_amount.setText(rechargeAmount+"元");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-充值成功");
		}else if("wallet.withdraw".equals(isFrom)){
			setHeaderBar("提交成功");
			tv_text.setText("您的提现请求已经成功提交，预计1-2个工作日后到账，请耐心等待。");
			tv_recharge_amount.setVisibility(View.GONE);
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-提现提交成功");
		}
	}

	private void addListener() {
		btn_finish.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_finish:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				if(isRecharge)
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-充值成功", "点击", "完成");
				else
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-提现提交成功", "点击", "完成");
				break;
			}
		}
	};
	
}
