/*
 * Shows the account's username and phone, then fetches the verified real name and ID number in the
 * background. The query comes from MyAccountInternetManager, and only the first entry of its list
 * is shown.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RealNameIdentifyResultEntity;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.utils.Utils;

/**
 * 实名认证结果：已认证账户的真实姓名和身份证号（认证信息查询）。
 */
public class RealNameIdentifyResultActivity extends BaseActivity {
	private TextView tv_result_realname, tv_result_idnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_real_name_identify_result, 1);
		setHeaderBar("实名认证");
		// 未带账户信息时（我的资料进入）取当前登录用户
		String username = getIntent().getStringExtra("username");
		String telephone = getIntent().getStringExtra("telephone");
		ZFUser user = mApp.getUserInfo();
		// Falls back only when username is missing. Telephone is then also taken from the user,
		// even if the intent carried one.
		if (username == null && user != null) {
			username = user.username;
			telephone = user.phone;
		}
		((TextView) findViewById(R.id.tv_username)).setText(username);
		((TextView) findViewById(R.id.tv_telephone)).setText(telephone);
		tv_result_realname = (TextView) findViewById(R.id.tv_result_realname);
		tv_result_idnumber = (TextView) findViewById(R.id.tv_result_idnumber);
		// Started only after both result fields are found, since onPostExecute writes into them.
		new UserVerifyInfoQueryTask().execute();
	}

	private class UserVerifyInfoQueryTask extends AsyncTask<Void, Void, QueryResult2<RealNameIdentifyResultEntity>> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}

		@Override
		protected QueryResult2<RealNameIdentifyResultEntity> doInBackground(Void... params) {
			return MyAccountInternetManager.UserVerifyInfoQueryParams();
		}

		@Override
		protected void onPostExecute(QueryResult2<RealNameIdentifyResultEntity> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, a null list and an empty list all give the same toast and leave both
			// fields blank.
			if (result == null || result.getList() == null || result.getList().size() == 0) {
				toast("抱歉，网络连接失败，请重试!");
				return;
			}
			RealNameIdentifyResultEntity bean = result.getList().get(0);
			tv_result_realname.setText(bean.realname);
			tv_result_idnumber.setText(bean.realidnumber);
		}
	}
}
