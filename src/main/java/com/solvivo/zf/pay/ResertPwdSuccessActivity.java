/*
 * Confirmation screen shown after a successful reset; it closes itself after 3000 ms or earlier
 * when its button is tapped.
 */
package com.solvivo.zf.pay;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

/**
 * 重置密码成功页面
 *
 */
public class ResertPwdSuccessActivity extends BaseActivity {
	private Button submitBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_resert_psd_success, 1);
		setHeaderBar("", "重置交易密码", "");
		setLeft_btn(false);

		submitBt = (Button) findViewById(R.id.reset_pwd_success_bt);
		
		// The delayed finish is posted on a Handler created on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
		
		
		submitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This skips the call when the activity is already finishing.
				if (!ResertPwdSuccessActivity.this.isFinishing()) {
					finish();
				}
			}
		});
	}
}
