/*
 * Shows the logged-off notice with a single confirm button.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

/**
 * 下线通知：账户在其他设备登录时由聊天服务打开；确定后与通知栏的下线通知一样回到主页“更多”页。
 */
public class LogOffNotificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoff_notification);
		findViewById(R.id.btn_logoff_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				intent.putExtra("index", 3);
				// CLEAR_TOP closes screens stacked above an existing MainTabActivity, so the user
				// lands on it directly with index 3.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
