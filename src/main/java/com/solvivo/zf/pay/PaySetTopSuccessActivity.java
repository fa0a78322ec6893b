/*
 * Shows a payment-success screen whose finish button closes it with a slide-right animation. The
 * trade-number row appears only when the launching intent carries a non-empty "tradeNo" extra.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

public class PaySetTopSuccessActivity extends BaseActivity {
	private Button btnFinish;
	private LinearLayout ll_trade_no;
	private TextView tv_trade_no;
	private String tradeNo;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null)
				switch (v.getId()) {
				case R.id.btn_finish:
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_pay_set_top_success, 1);
		// Views must be looked up before initDate, which writes to ll_trade_no and tv_trade_no and
		// would otherwise hit null fields.
		initView();
		initDate();
		addListener();
		TextView tv_infoLineFirst = (TextView) findViewById(R.id.tv_info_line_first);
		TextView tv_infoLineSecond = (TextView) findViewById(R.id.tv_info_line_second);
	}

	public void initView() {
		setHeaderBar("支付成功");
		btnFinish = (Button) findViewById(R.id.btn_finish);
		ll_trade_no = (LinearLayout) findViewById(R.id.ll_trade_no);
		tv_trade_no = (TextView) findViewById(R.id.tv_trade_no);
	}

	public void addListener() {
		btnFinish.setOnClickListener(listener);
	}

	public void initDate() {
		tradeNo = getIntent().getStringExtra("tradeNo");
		// A null or empty extra hides the whole row with GONE, so it takes no layout space either.
		if (!StringUtils.isNullOrEmpty(tradeNo)) {
			ll_trade_no.setVisibility(View.VISIBLE);
			tv_trade_no.setText(tradeNo);
		} else {
			ll_trade_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts pixels to scaled pixels by dividing by the font-scaled density; for example 30 px
	 * at a scaledDensity of 1.5 gives 20 sp.
	 */
	public static float pixelsToSp(Context context, float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}
}
