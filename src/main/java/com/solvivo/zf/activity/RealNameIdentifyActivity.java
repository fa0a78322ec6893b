/*
 * Collects a real name and ID number, checks them locally, then submits them with IdentifyTask.
 * The task DES-encodes a JSON request into the "param" field of a UserIdCardVerify_V1 call. On
 * success, goOn picks the next screen from the fromActivity extra. The username and telephone
 * extras are only displayed here. When no fromActivity was given, the whole incoming intent is
 * passed on to the result screen.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.RealNameIdentifyEntity;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.ResertPayPasswordActivity;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

/**
 * 实名认证：填写真实姓名和身份证号提交认证，成功后按来源（fromActivity）继续：支付页带回结果，
 * 找回支付密码去重置密码，二维码、签约选房重新进入，其余返回。
 */
public class RealNameIdentifyActivity extends BaseActivity {
	private EditText et_realname, et_idnumber;
	private String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_real_name_identify, 1);
		setHeaderBar("实名认证");
		fromActivity = getIntent().getStringExtra("fromActivity");
		((TextView) findViewById(R.id.tv_username)).setText(getIntent().getStringExtra("username"));
		((TextView) findViewById(R.id.tv_telephone)).setText(getIntent().getStringExtra("telephone"));
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_idnumber = (EditText) findViewById(R.id.et_idnumber);
		findViewById(R.id.btn_identify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_realname.getText().toString().trim();
				String idNumber = et_idnumber.getText().toString().trim();
				// The trimmed name must have at least two characters.
				if (name.length() < 2) {
					toast("请输入真实姓名");
				} else if (!idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
					toast("请输入正确的身份证号");
				} else {
					Utils.hideSoftKeyBoard(RealNameIdentifyActivity.this);
					new IdentifyTask().execute(name, idNumber);
				}
			}
		});
	}

	/** 认证通过后按来源继续 */
	private void goOn() {
		Intent intent = null;
		if ("PayOrderActivity".equals(fromActivity)) {
			// The payment screen gets RESULT_OK with "identifyresult" set to "success", and no new
			// screen is opened.
			setResult(RESULT_OK, new Intent().putExtra("identifyresult", "success"));
		} else if ("PayOrderActivity_Password".equals(fromActivity) || "PayTopOrderActivity".equals(fromActivity)
				|| "PayCommissionActivity".equals(fromActivity)) {
			intent = new Intent(mContext, ResertPayPasswordActivity.class);
		} else if ("FDUserInfoActivity".equals(fromActivity)) {
			intent = new Intent(mContext, ErWeiMaActivity.class);
		} else if ("PreContractHouseChoose".equals(fromActivity)) {
			intent = new Intent(mContext, PreContractHouseChoose.class);
		} else if (fromActivity == null) {
			intent = new Intent(mContext, RealNameIdentifyResultActivity.class);
			// Copies all incoming extras, including username and telephone, so the result screen
			// shows the same account.
			intent.putExtras(getIntent());
		}
		if (intent != null) {
			startActivityForAnima(intent);
		}
		// Runs for every source, so this screen never stays on the stack after a successful check.
		finish();
	}

	/** 提交实名认证：UserIdCardVerify_V1，VerifyFlag 为 "true" 即通过 */
	private class IdentifyTask extends AsyncTask<String, Void, RealNameIdentifyEntity> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "认证中...");
		}

		@Override
		protected RealNameIdentifyEntity doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", LoginManager.getPassportID());
			map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
			map.put("RealName", params[0]);
			map.put("IDCard", params[1]);
			HashMap<String, String> mmap = new HashMap<String, String>();
			try {
				mmap.put("messagename", "UserIdCardVerify_V1");
				mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
				return HttpApi.getBeanByPullXml(mmap, RealNameIdentifyEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; onPostExecute shows this null as a network failure.
			return null;
		}

		@Override
		protected void onPostExecute(RealNameIdentifyEntity result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				toast("抱歉，网络连接失败，请重试!");
			} else if ("true".equals(result.VerifyFlag)) {
				toast("实名认证成功");
				goOn();
			} else {
				toast(result.Message);
			}
		}
	}
}
