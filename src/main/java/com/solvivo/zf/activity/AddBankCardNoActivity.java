/*
 * Lets the user bind a bank card number to the account. The button handler strips spaces, checks
 * the number and starts AddBankCardTask. The task builds a JSON request, DES-encodes it into the
 * "param" field of a UserBankCardAdd_V1 call and parses the reply into GetBankList. A "success"
 * Content broadcasts "comeBindBankOk" and closes the screen; any other reply shows the server's
 * Message.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.GetBankList;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

/**
 * 添加银行卡：输入卡号绑定到账户（UserBankCardAdd_V1）；提现页返回时重新读取银行卡列表。
 */
public class AddBankCardNoActivity extends BaseActivity {
	private EditText et_card_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_bank_card_no, 1);
		setHeaderBar("添加银行卡");
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		findViewById(R.id.btn_add_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed first, so "1234 5678 9012 3456" becomes 16 digits and passes
				// the 16 to 19 digit check, while letters or dashes still fail it.
				String cardNo = et_card_no.getText().toString().replace(" ", "");
				if (!cardNo.matches("\\d{16,19}")) {
					toast("请输入正确的卡号(16-19位数字)");
				} else {
					Utils.hideSoftKeyBoard(AddBankCardNoActivity.this);
					new AddBankCardTask().execute(cardNo);
				}
			}
		});
	}

	private class AddBankCardTask extends AsyncTask<String, Void, GetBankList> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "请稍候...");
		}

		@Override
		protected GetBankList doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", LoginManager.getPassportID());
			map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
			map.put("CardNumber", params[0]);
			HashMap<String, String> mmap = new HashMap<String, String>();
			try {
				mmap.put("messagename", "UserBankCardAdd_V1");
				mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
				return HttpApi.getBeanByPullXml(mmap, GetBankList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception in encoding or in the request; onPostExecute reports
			// this null as a network failure.
			return null;
		}

		@Override
		protected void onPostExecute(GetBankList result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				toast("抱歉，网络连接失败，请重试!");
			} else if ("success".equals(result.Content)) {
				toast("银行卡添加成功");
				// Screens listening for "comeBindBankOk" learn the card was bound before this
				// screen finishes.
				sendBroadcast(new Intent("comeBindBankOk"));
				finish();
			} else {
				toast(result.Message);
			}
		}
	}
}
