/*
 * Lets the logged-in user change the login password by entering the old password once and the new
 * one twice. Three text watchers keep a length flag for each field and show the real confirm
 * button only while all three fields hold 6 to 16 characters. Confirming checks that the two new
 * entries match, then ChangePwdAsyncTask sends both passwords, triple-DES encoded, together with
 * the username. On return code "100" the screen finishes and broadcasts action.changepwd.success;
 * otherwise the error is shown, and the old-password field shakes when the reason mentions a wrong
 * old password.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdByOldActivity extends BaseActivity {
	/**
	 * Both buttons occupy the same slot, and the watchers keep exactly one visible:
	 * disclickable_confirm until every field passes the length check, then bt_confirm.
	 */
	private Button bt_confirm, disclickable_confirm;
	private EditText et_old_pwd, et_new_pwd, et_new_pwd_again;
	/**
	 * Each flag records whether its field last passed verifyPwdLength; all start false.
	 */
	private boolean isOldPwdOk, isNewPwdOk, isNewPwdAgainOk;
	/**
	 * Captured on the UI thread in onClick so the background task reads fixed strings instead of
	 * touching the EditTexts.
	 */
	private String oldPwd, newPwd;
	private Animation shakeAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_changepwd_by_oldpwd, 1);
		setHeaderBar("", "修改登录密码", "");
		initView();
		registerListener();

		Analytics.showPageView("租房帮" + "-" + Apn.version + "-A-旧密码修改登录密码页");// 统计页面

	}

	private void registerListener() {
		et_old_pwd.addTextChangedListener(new MyTextWatcher(R.id.et_old_pwd));
		et_new_pwd.addTextChangedListener(new MyTextWatcher(R.id.et_new_pwd));
		et_new_pwd_again.addTextChangedListener(new MyTextWatcher(R.id.et_new_pwd_again));
		bt_confirm.setOnClickListener(this);
	}

	private void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		disclickable_confirm = (Button) findViewById(R.id.disclickable_confirm);
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_confirm:
			oldPwd = et_old_pwd.getText().toString();
			newPwd = et_new_pwd.getText().toString();
			String newPwdAgain = et_new_pwd_again.getText().toString();
			// The length rule is enforced only by the watchers, and matching only here; for
			// example "abc123" against "abc124" shows the mismatch toast and sends nothing.
			if (newPwdAgain.equals(newPwd)) {
				new ChangePwdAsyncTask().execute();
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-A-我的资料-旧密码修改登录密码", "点击", "保存");
			} else {
				toast("密码不一致，请重新输入");
			}
			break;
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	private class ChangePwdAsyncTask extends AsyncTask<Void, Void, LoupanResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(ChangePwdByOldActivity.this, "请稍候...");
			// Not cancellable, so the user cannot dismiss the dialog while the request is in
			// flight.
			dialog.setCancelable(false);
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", mApp.getUserInfo().username);
				map.put("messagename", "appresetpassword");
				// Both passwords are encoded with des3EncodeECB under the same key and the gb2312
				// charset before being sent.
				map.put("oldpassword", DESUtil.des3EncodeECB(oldPwd, "DES_KEY_PLACEHOLDER", "gb2312"));
				map.put("newpassword", DESUtil.des3EncodeECB(newPwd, "DES_KEY_PLACEHOLDER", "gb2312"));
				LoupanResult result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancellation check so it never stays on screen
			// for a cancelled task.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				// "100" is the only code treated as success; any other code shows error_reason as
				// a toast.
				if (result.return_result.equals("100")) {
					toast("密码修改成功");
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					sendBroadcast(new Intent("action.changepwd.success"));
				} else {
					toast(result.error_reason);
					if (result.error_reason != null && result.error_reason.contains("旧密码错误")) {
						et_old_pwd.clearAnimation();
						et_old_pwd.startAnimation(shakeAnim);
					}
				}
			} else {
				toast("抱歉，网络连接失败，请重试!");
			}
		}
	}

	private class MyTextWatcher extends SimpleTextWatcher {
		private int mEdittextId;

		MyTextWatcher(int id) {
			mEdittextId = id;
		}

		/**
		 * Only the edited field's flag is recomputed, but the button choice always uses all three
		 * flags.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (mEdittextId) {
			case R.id.et_old_pwd:
				isOldPwdOk = verifyPwdLength(et_old_pwd);
				break;
			case R.id.et_new_pwd:
				isNewPwdOk = verifyPwdLength(et_new_pwd);
				break;
			case R.id.et_new_pwd_again:
				isNewPwdAgainOk = verifyPwdLength(et_new_pwd_again);
				break;
			default:
				break;
			}
			if (isOldPwdOk && isNewPwdAgainOk && isNewPwdOk) {
				disclickable_confirm.setVisibility(View.GONE);
				bt_confirm.setVisibility(View.VISIBLE);
			} else {
				disclickable_confirm.setVisibility(View.VISIBLE);
				bt_confirm.setVisibility(View.GONE);
			}

		}
	}

	private boolean verifyPwdLength(EditText et) {
		// Length is counted in characters: 5 gives false, 6 and 16 give true, and 17 gives false.
		if (et.getText().length() >= 6 && et.getText().length() <= 16) {
			return true;
		}
		return false;
	}

	/**
	 * Empty defaults so MyTextWatcher needs to implement only onTextChanged.
	 */
	protected abstract class SimpleTextWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	}
}
