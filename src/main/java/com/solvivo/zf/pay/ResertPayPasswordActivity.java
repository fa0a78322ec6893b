/*
 * Lets a logged-in user reset their payment password in two server calls: one sends an SMS
 * verification code to the phone stored on the user, and one submits that code with a new
 * password. The activity is its own TextWatcher and keeps the submit button grey and unclickable
 * until all three fields hold text. Both requests run in AsyncTasks that build a field map, turn
 * it into JSON, DES-encode it into a single "param" entry, and parse the XML reply into a
 * WalletPayResult. A Content of "success" counts as success; any other reply shows its Message.
 * The isRequestingCAPTCHA flag blocks duplicate code requests, and a successful send starts a
 * 60-second lock on the code button.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

/**
 * 修改支付密码页面
 * 
 * 
 */
public class ResertPayPasswordActivity extends BaseActivity implements
		TextWatcher {

	private RelativeLayout showInfoRy;
	private TextView showInfoTv, userPhoneTv;
	private EditText codeEt, passwordEt, passwordAgainEt;
	private Button codeBt, submitBt;

	private Dialog processDialog;
	private String phone;
	private ZFUser user;
	private TimeCount time;
	private boolean isRequestingCAPTCHA = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = mApp.getUserInfo();
		// The phone is read once here and used both for display and as the SMS target in
		// SendCodeTask.
		phone = user.phone;
		setView(R.layout.activity_resert_pay_password, 1);
		setHeaderBar("", "重置交易密码", "");
		
		initViews();
	}

	private void initViews() {
		showInfoRy = (RelativeLayout) findViewById(R.id.reset_play_password_show_info_ry);
		showInfoTv = (TextView) findViewById(R.id.reset_play_password_show_info_tv);
		userPhoneTv = (TextView) findViewById(R.id.reset_play_password_user_phone_tv);
		codeBt = (Button) findViewById(R.id.reset_play_password_code_bt);
		codeEt = (EditText) findViewById(R.id.reset_play_password_code_et);
		passwordEt = (EditText) findViewById(R.id.reset_pay_password_pd_et);
		passwordAgainEt = (EditText) findViewById(R.id.reset_pay_password_pd_again_et);
		submitBt = (Button) findViewById(R.id.reset_play_password_submit);

		// The "code sent" banner stays hidden until SendCodeTask reports success.
		showInfoRy.setVisibility(View.GONE);
		userPhoneTv.setText(phone);
		submitBt.setClickable(false);
		submitBt.setBackgroundColor(Color.parseColor("#999999"));

		codeBt.setOnClickListener(onClickListener);
		submitBt.setOnClickListener(onClickListener);

		// All three fields share this one watcher, so an edit to any of them re-checks all of
		// them.
		codeEt.addTextChangedListener(this);
		passwordEt.addTextChangedListener(this);
		passwordAgainEt.addTextChangedListener(this);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reset_play_password_code_bt:// 获取验证码
				getCodeInfo();
				break;
			case R.id.reset_play_password_submit:// 提交输入信息
				Utils.hideSoftKeyBoard(ResertPayPasswordActivity.this);
				submitInputData();
				break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getCodeInfo() {
		if (!Utils.isNetworkAvailable(mContext)) {
			toast(mApp.network_error);
		} else {
			if (!isRequestingCAPTCHA) {
				// The flag is set before the task starts and is cleared only in
				// SendCodeTask.onPostExecute, so repeated taps while a request is in flight start
				// nothing.
				isRequestingCAPTCHA = true;
				new SendCodeTask().execute();
			}
		}
	}
	
	/**
	 * 提交输入信息
	 */
	private void submitInputData() {
		if (!Utils.isNetworkAvailable(mContext)) {
			toast(mApp.network_error);
		} else {
			String CAPTCHA = codeEt.getText().toString().trim();
			String password = passwordEt.getText().toString().trim();
			String password2 = passwordAgainEt.getText().toString().trim();
			
			// etVerify returns true when the input is rejected, so true means stop here.
			boolean inputVerify = etVerify(CAPTCHA, password, password2);
			if (inputVerify) {// 条件不满足,直接返回
				return ;
			} else {
				new CheckCodeTask().execute(CAPTCHA, password);
			}
		}
	}

	/**
	 * The checks run in order and only the first failure is shown. For example, code "12345" fails
	 * on length 5 < 6 and returns true. A mismatch clears both password fields but keeps the code.
	 */
	public boolean etVerify(String CAPTCHA, String password, String password2) {// 信息验证
		if (CAPTCHA.length() < 6) {
			toast("输入验证码长度必须为6位！");
		} else if (password.length() < 6) {
			toast("输入密码长度必须为6位！");
		} else if (!password2.equals(password)){
			toast("两次输入密码不一致，请重新输入！");
			passwordEt.setText("");
			passwordAgainEt.setText("");
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Locks the code button while counting down, then restores it; the callbacks run on the main
	 * thread, so they can touch views.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeBt.setText("获取验证码");
			codeBt.setTextColor(getResources().getColor(R.color.white));
			codeBt.setBackgroundResource(R.drawable.free_normal);
			codeBt.setClickable(true);
			codeBt.setPadding(6, 0, 6, 0);
		 
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59400 ms remaining shows as 59.
			codeBt.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			codeBt.setTextColor(Color.parseColor("#888888"));
			codeBt.setBackgroundResource(R.drawable.newlogin_hui_gb);
			codeBt.setClickable(false);
		}
	}
	
	/**
	 * 发送获取验证码异步请求
	 *
	 */
	private final class SendCodeTask extends
			AsyncTask<Void, Void, WalletPayResult> {

		@Override
		protected WalletPayResult doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", LoginManager.getPassportID());
			map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
			map.put("MobilePhone", phone);

			// The outer map carries the message name and reply type, and the DES-encoded JSON of
			// the inner map goes in as "param".
			HashMap<String, String> mmap = new HashMap<String, String>();
			mmap.put("messagename", "VerifyCodeSend_V1");
			try {
				mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// It stays null if the call throws, and onPostExecute reports null as a network
			// failure.
			WalletPayResult beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(mmap, WalletPayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			try {
				if (result != null) {			
					if ("success".equals(result.Content)) {
						toast("获取成功,请查收短信！");
						showInfoRy.setVisibility(View.VISIBLE);
						showInfoTv.setText("验证码已发送到您的手机:" + phone);
						
						// 60s计时
						time = new TimeCount(60000, 1000);
						// This runs 60000 ms at 1000 ms steps, so the button counts down from
						// about 60 to 0 and then re-enables in onFinish.
						time.start();
					} else {
						toast(result.Message);
					}
				}else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The finally block clears the flag even if the UI update throws. On a failed send
				// no countdown starts, so the user can retry at once.
				isRequestingCAPTCHA = false;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 发送提交输入信息的异步请求
	 * 
	 */
	private final class CheckCodeTask extends AsyncTask<String, Void, WalletPayResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in a field so onPostExecute can dismiss it; it is shown before
			// the background work begins.
			processDialog = Utils.showProcessDialog(mContext, "重置中...");
			processDialog.show();
		}

		@Override
		protected WalletPayResult doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
			map.put("PassportID", LoginManager.getPassportID());
			// The indices follow execute(CAPTCHA, password). Only the first password is sent; the
			// confirmation is checked locally.
			map.put("VerfiyCode", params[0]);
			map.put("Password", params[1]);

			HashMap<String, String> mmap = new HashMap<String, String>();
			mmap.put("messagename", "UserPayPasswordReset_V1");
			try {
				mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			WalletPayResult beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(mmap, WalletPayResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			// The dialog is dismissed first, so it closes on every outcome, including failure.
			processDialog.dismiss();
			try {
				if (result != null) {			
					if ("success".equals(result.Content)) {
						startActivityForAnima(new Intent(ResertPayPasswordActivity.this, ResertPwdSuccessActivity.class));
						// Finishing here means going back from the success screen does not return
						// to the filled form.
						finish();
					} else {
						toast(result.Message);
					}
				}else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is read from all three fields rather than from s, because one watcher serves
		// all of them.
		String CAPTCHA = codeEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		String password2 = passwordAgainEt.getText().toString().trim();

		// Only emptiness is checked here; length and matching are left to etVerify on submit.
		if (StringUtils.isNullOrEmpty(CAPTCHA)
				|| StringUtils.isNullOrEmpty(password)
				|| StringUtils.isNullOrEmpty(password2)) {
			submitBt.setClickable(false);
			submitBt.setBackgroundColor(Color.parseColor("#999999"));
		} else {
			submitBt.setClickable(true);
			submitBt.setBackgroundResource(R.drawable.my_account_money_withraw_btn_shape);
		}
	}
}
