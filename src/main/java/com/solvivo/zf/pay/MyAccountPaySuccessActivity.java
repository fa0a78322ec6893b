/*
 * Recharge success screen with a title bar whose side buttons are hidden and two body buttons
 * routed to onClick. onCreate sets the window feature and inflates the layout, then binds the
 * title bar, then the buttons, then calls initData. Both button cases in onClick break with no
 * other action.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;

public class MyAccountPaySuccessActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	/* 充值金额 */
	private TextView moneyTv;
	/* 完成充值 */
	private Button finishBtn;
	/* 继续充值 */
	private Button continuePayBtn;

	private LinearLayout title_left_return;
	private TextView title_middle_name;
	private Button title_right_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_account_pay_success);
		initTtitleView();
		initView();
		initData();
	}

	@SuppressLint("WrongViewCast")
	private void initTtitleView() {
		title_left_return = (LinearLayout) findViewById(R.id.my_account_money_return_btn_ly);
		title_middle_name = (TextView) findViewById(R.id.my_account_money_title_tv);
		title_right_more = (Button) findViewById(R.id.my_account_money_more_btn);
		title_middle_name.setText("充值成功");
		title_right_more.setVisibility(View.INVISIBLE);
		// With the back control hidden as well, the title bar shows only its text.
		title_left_return.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		moneyTv = (TextView) findViewById(R.id.my_account_pay_success_money);
		// finishBtn is bound to the view with id my_account_pay_success_restart_pay_btn and
		// continuePayBtn to my_account_pay_success_return_btn; onClick switches on these ids.
		finishBtn = (Button) findViewById(R.id.my_account_pay_success_restart_pay_btn);
		continuePayBtn = (Button) findViewById(R.id.my_account_pay_success_return_btn);
		finishBtn.setOnClickListener(this);
		continuePayBtn.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_pay_success_restart_pay_btn:

			break;
		case R.id.my_account_pay_success_return_btn:
			break;
		}

	}
}
