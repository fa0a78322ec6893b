/*
 * Shows the result of an equal-installment loan calculation by rendering the HTML string passed in
 * the "result" intent extra.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

/**
 * 等额本息
 */
public class LoanInterestActivity extends BaseActivity {

	TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_interest, 1);
		setHeaderBar("等额本息");
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		tv_content = (TextView) findViewById(R.id.tv_content);
		// getExtras is null when the intent carries no extras.
		tv_content.setText(Html.fromHtml(intent.getExtras().getString("result")));
	}
}
