/*
 * Recharge screen with a custom title bar, an amount field and a confirm button, shown without the
 * system title. onCreate binds the title bar first, then the body. Clicks from the back control
 * and the confirm button both reach onClick, where only the back control has a case.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;

/**
 * 充值
 * 
 */
public class MyAccountPayActivity extends Activity implements View.OnClickListener {

	private Dialog showNotificationDialog;
	private LayoutInflater flater;
	private Context context;
	private LinearLayout title_left_return;
	private TextView title_middle_name;
	private Button title_right_more;
	private EditText moneyEt;
	private Button confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		flater = LayoutInflater.from(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_account_pay);
		initTtitleView();
		initView();
		isShowDialog();
	}

	private void isShowDialog() {
	}

	@SuppressLint("WrongViewCast")
	private void initTtitleView() {
		title_left_return = (LinearLayout) findViewById(R.id.my_account_money_return_btn_ly);
		title_middle_name = (TextView) findViewById(R.id.my_account_money_title_tv);
		title_right_more = (Button) findViewById(R.id.my_account_money_more_btn);
		title_left_return.setOnClickListener(this);
		title_middle_name.setText("充值");
		// INVISIBLE keeps the button's space so the title text stays in place, which GONE would
		// not.
		title_right_more.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		moneyEt = (EditText) findViewById(R.id.my_account_pay_input_money_et);
		confirmBtn = (Button) findViewById(R.id.my_account_pay_sure_commit_btn);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_money_return_btn_ly:
			finish();
			// Called right after finish so the closing transition uses the slide-right animations.
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		}

	}

}
