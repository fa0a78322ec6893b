/*
 * Drives a screen that resets the login password with an SMS code, using one of two layouts picked
 * by the class passed in the "fromActivity" extra. Text watchers recompute three input flags on
 * every edit and swap each enabled button with its disabled twin. Getting a code is a chain:
 * CheckMobileInfoTask asks whether the phone is registered, and only on result "100" starts
 * RequestCAPTCHATask, whose success starts a 60-second TimeCount on the button. Submitting runs
 * VerifyCode with phone, code and the encoded new password. A broadcast receiver closes the screen
 * on a password-change success action.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.RegisterInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class FindPassword extends BaseActivity {
	/**
	 * Compared with equals against NewLoginActivty (find mode) and FDUserInfoActivity (change
	 * mode); any other value, including null from a missing extra, matches neither branch in
	 * onCreate.
	 */
	private Class<?> fromActivity;// 区分是 找回密码 还是 修改密码
	private EditText et_loginphone;
	private EditText et_verifycode;
	private EditText et_new_password;
	private Button bt_loginverify;
	private Button bt_disclickable_confirm;
	private Button bt_loginverifycode;
	private Button bt_disclickable_verifycode;
	private ImageView iv_delete;
	private Animation shakeAnim;

	/**
	 * Written only by MyTextWatcher: the phone must be exactly 11 characters, the code at least 1,
	 * and the password 6 to 16 inclusive.
	 */
	private boolean isPhoneOk;
	private boolean isVerifyCodeOk;
	private boolean isNewPwdOk;

	private MyReceiver mReceiver;

	/**
	 * All three background tasks read this in doInBackground, so every click handler copies the
	 * trimmed input here before calling execute.
	 */
	private String phone;

	private TextView tv_change_by_oldpwd;

	/**
	 * Set true just before RequestCAPTCHATask starts and reset in its finally block, so taps
	 * during an SMS request start nothing new; it stays false while CheckMobileInfoTask runs.
	 */
	private boolean isRequestingCAPTCHA = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromActivity = (Class<?>) getIntent().getSerializableExtra("fromActivity");

		if (NewLoginActivty.class.equals(fromActivity)) {// 找回密码
			setView(R.layout.find_password, 1);
			setHeaderBar("", "找回密码", "");
			initViews();
			Analytics.showPageView("租房帮-" + Apn.version + "-A-找回密码页");
		} else if (FDUserInfoActivity.class.equals(fromActivity)) {// 修改密码 （在我的个人资料修改）
			setView(R.layout.activity_change_password, 1);
			setHeaderBar("", "修改登录密码", "");
			initViews();
			tv_change_by_oldpwd = (TextView) findViewById(R.id.tv_change_by_oldpwd);
			iv_delete.setVisibility(View.INVISIBLE);
			// The enabled code button is shown directly because showVerifyCodeBtn never toggles
			// the pair in change mode.
			bt_disclickable_verifycode.setVisibility(View.GONE);
			bt_loginverifycode.setVisibility(View.VISIBLE);
			// setText fires MyTextWatcher, so isPhoneOk is computed from the stored number before
			// the user types anything.
			et_loginphone.setText(SolvivoApp.getSelf().getUserInfo().phone);// 手机号码不可修改
			et_loginphone.setFocusable(false);
			et_loginphone.setEnabled(false);

			Analytics.showPageView("租房帮-" + Apn.version + "-A-我的资料-修改登录密码页");
		}
		registerListeners();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter("action.changepwd.success");
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void registerListeners() {
		// 获取验证码的按钮
		bt_disclickable_verifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_loginphone.getText().toString().trim();
				UtilsLog.i("TAG", "手机号：" + phone);
				// etVerify returns true when it has already rejected the input and shown a toast,
				// so the negation means the basic checks passed and the format check comes next.
				if (!etVerify(et_loginphone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号格式不正确");
						et_loginphone.clearAnimation();
						et_loginphone.startAnimation(shakeAnim);
						return;
					}
				}
			}
		});

		// The clear icon appears only while the phone field has focus; in change mode the field
		// cannot take focus, so the icon stays hidden as set in onCreate.
		et_loginphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_delete.setVisibility(View.VISIBLE);
					iv_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							et_loginphone.setText("");
						}
					});
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}

		});
		// 提交
		bt_loginverify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_loginphone.getText().toString().trim();
				// No input check runs here; the confirm button is only visible once all three
				// flags are true.
				new VerifyCode().execute();
				if (FDUserInfoActivity.class.equals(fromActivity)) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的资料-修改登录密码", "点击", "保存");// 我的资料-修改登录密码
				} else if (NewRegisterActivity.class.equals(fromActivity)) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-找回密码页", "点击", "确定");
				}

			}
		});
		// 获取验证码
		bt_loginverifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked first, so with no network neither the input checks nor
				// the request run.
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					return;
				}
				phone = et_loginphone.getText().toString().trim();
				UtilsLog.i("TAG", "手机号bt_loginverifycode：" + phone);
				if (!etVerify(et_loginphone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号格式不正确");
						et_loginphone.clearAnimation();
						et_loginphone.startAnimation(shakeAnim);
						return;
					}

					if (!isRequestingCAPTCHA)// 是否在请求验证码
						new CheckMobileInfoTask().execute();
				}
			}
		});

		if (FDUserInfoActivity.class.equals(fromActivity)) {// 按原密码修改
			// tv_change_by_oldpwd is only looked up in change mode, so this listener is guarded by
			// the same condition.
			tv_change_by_oldpwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FindPassword.this, ChangePwdByOldActivity.class);
					startActivityForAnima(intent);
				}
			});
		}
	}

	/**
	 * Returns true on rejection, the reverse of an "is valid" result: empty text, or all digits
	 * with a leading zero such as "01380013800". Both cases focus and shake the field; input like
	 * "abc" passes here and is left to validatePhoneNumber.
	 */
	private boolean etVerify(EditText et, String str) {
		if (StringUtils.isNullOrEmpty(str)) {
			toast("手机号不能为空!");
			et.requestFocus();
			et.clearAnimation();
			et.startAnimation(shakeAnim);
			return true;
		} else if (StringUtils.isAllNumber(str) && str.startsWith("0")) {
			toast("手机号不能以零开头!");
			et.requestFocus();
			et.clearAnimation();
			et.startAnimation(shakeAnim);
			return true;
		}
		return false;
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		et_loginphone = (EditText) findViewById(R.id.et_loginphone);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		et_verifycode.setHint("请输入验证码");
		bt_loginverify = (Button) findViewById(R.id.bt_loginverify);
		bt_disclickable_confirm = (Button) findViewById(R.id.disclickable_confirm);
		bt_loginverifycode = (Button) findViewById(R.id.bt_loginverifycode);
		bt_disclickable_verifycode = (Button) findViewById(R.id.disclickable_verifycode);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		et_loginphone.addTextChangedListener(new MyTextWatcher(R.id.et_loginphone));
		et_verifycode.addTextChangedListener(new MyTextWatcher(R.id.et_verifycode));
		et_new_password.addTextChangedListener(new MyTextWatcher(R.id.et_new_password));
	}

	/**
	 * Empty bodies for the two unused callbacks, so subclasses implement only onTextChanged.
	 */
	protected abstract class SimpleTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class MyTextWatcher extends SimpleTextWatcher {
		private int mEdittextId;

		MyTextWatcher(int id) {
			mEdittextId = id;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The id given at construction selects the flag, so one class serves all three fields;
			// only the edited field's flag changes and the others keep their last values.
			switch (mEdittextId) {
			case R.id.et_loginphone:
				// Length only: 10 characters gives false and 11 gives true; the number's format is
				// checked later, on click.
				isPhoneOk = et_loginphone.getText().length() == 11;
				break;
			case R.id.et_verifycode:
				isVerifyCodeOk = et_verifycode.getText().length() >= 1;
				break;
			case R.id.et_new_password:
				// Bounds are inclusive: 5 characters gives false, 6 and 16 give true, 17 gives
				// false.
				isNewPwdOk = et_new_password.getText().length() >= 6 && et_new_password.getText().length() <= 16;
				break;
			}

			if (isPhoneOk) {
				showVerifyCodeBtn(true);
			} else {
				showVerifyCodeBtn(false);
			}

			if (isPhoneOk && isVerifyCodeOk && isNewPwdOk) {
				showConfirmBtn(true);
			} else {
				showConfirmBtn(false);
			}

		}
	}

	/**
	 * Keeps exactly one of the enabled and disabled code buttons visible; the isShown checks skip
	 * calls when the state already matches.
	 */
	private void showVerifyCodeBtn(boolean b) {
		if (!FDUserInfoActivity.class.equals(fromActivity)) {// 修改密码 （在我的个人资料修改）时不改变获取验证码按钮的状态，该按钮一直为enable状态

			if (b) {

				if (!bt_loginverifycode.isShown()) {
					bt_loginverifycode.setVisibility(View.VISIBLE);
				}
				if (bt_disclickable_verifycode.isShown()) {
					bt_disclickable_verifycode.setVisibility(View.GONE);
				}
			} else {

				if (bt_loginverifycode.isShown()) {
					bt_loginverifycode.setVisibility(View.GONE);
				}
				if (!bt_disclickable_verifycode.isShown()) {
					bt_disclickable_verifycode.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Same swap for the confirm pair, and unlike the code buttons it applies in both modes.
	 */
	private void showConfirmBtn(boolean b) {
		if (b) {

			if (!bt_loginverify.isShown()) {
				bt_loginverify.setVisibility(View.VISIBLE);
			}
			if (bt_disclickable_confirm.isShown()) {
				bt_disclickable_confirm.setVisibility(View.GONE);
			}
		} else {

			if (bt_loginverify.isShown()) {
				bt_loginverify.setVisibility(View.GONE);
			}
			if (!bt_disclickable_confirm.isShown()) {
				bt_disclickable_confirm.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 判断手机是否注册
	 * 
	 */
	private final class CheckMobileInfoTask extends AsyncTask<Void, Void, RegisterInfo> {

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			// Any exception leaves this null, which onPostExecute reports as a network failure.
			RegisterInfo registerInfo = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("messagename", "mobile_info_2011");
			try {
				registerInfo = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return registerInfo;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			if (result != null) {
				// Result "000" ends the chain. The not-registered toast shows only when the reason
				// text matches or no phone came back; otherwise it returns with no message.
				if (result.return_result != null && result.return_result.equals("000")) {
					if ("手机不存在".equals(result.error_reason) || result.mobilephone == null) {
						et_loginphone.clearAnimation();
						et_loginphone.startAnimation(shakeAnim);
						toast("手机号未注册");
					}
					return;
				} else if (result.return_result != null && result.return_result.equals("100")
						&& result.mobilephone != null) {
					// Set before execute so a repeated tap cannot queue a second SMS request; a
					// result other than "000" or "100" does nothing.
					isRequestingCAPTCHA = true;
					new RequestCAPTCHATask().execute();
				}
			} else {
				toast("抱歉，网络连接失败，请重试!");
			}
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 */
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected LoupanResult doInBackground(Void... params) {
			LoupanResult loupanResult = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("messagename", "appresetpwdsendsms");
			try {
				loupanResult = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return loupanResult;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if ("100".equals(result.return_result)) {
						toast("验证码已通过，正在发送短信");
						UtilsLog.i("TAG", "RequestCAPTCHATask ：" + "启动倒计时");
						// 60000 ms with 1000 ms ticks; onTick shows whole seconds by integer
						// division, so 59999 ms remaining displays 59.
						TimeCount time = new TimeCount(60000, 1000);
						time.start();
					} else {
						toast(result.error_reason);
						UtilsLog.i("TAG", "RequestCAPTCHATask ：" + result.error_reason);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
			} finally {
				// Reset in finally so the code button works again whatever the outcome, including
				// a null result or an exception in the handling above.
				isRequestingCAPTCHA = false;
			}
		}
	}

	/**
	 * 忘记密码
	 * 
	 */
	private final class VerifyCode extends AsyncTask<Void, Void, LoupanResult> {
		/**
		 * Created on the UI thread in onPreExecute and dismissed in onPostExecute before any
		 * outcome is handled.
		 */
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(FindPassword.this, "请稍候...");
			dialog.setCancelable(false);
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			LoupanResult loupanResult = null;
			try {
				String vcode = et_verifycode.getText().toString();
				String newpwd = et_new_password.getText().toString();

				Map<String, String> map = new HashMap<String, String>();
				map.put("mobilephone", phone);
				map.put("vcode", vcode);
				// Only the new password goes through DESUtil.des3EncodeECB with the gb2312
				// charset; the phone and code are sent as typed.
				map.put("newpwd", DESUtil.des3EncodeECB(newpwd, "YOUR_DES_KEY", "gb2312"));
				map.put("messagename", "appresetpwdverifysms");
				loupanResult = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loupanResult;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			if (isCancelled()) {
				return;
			}
			super.onPostExecute(result);
			dialog.dismiss();
			// Connectivity is checked before the result, so a non-null result is still reported as
			// a network failure if the connection is gone at this moment.
			if (Utils.getNetWorkType(mContext) < 0) {
				toast("登录失败，请检查您的网络");
			} else if (result != null) {
				if ("100".equals(result.return_result)) {// 密码修改成功
					toast("密码修改成功");
					// Closes with the same slide animation MyReceiver uses.
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if (result.error_reason != null && result.error_reason.contains("验证码错误")) {
					et_verifycode.clearAnimation();
					et_verifycode.startAnimation(shakeAnim);
					toast("验证码错误，请重新输入");

					et_verifycode.setText("");
					et_verifycode.requestFocus();
				} else {
					toast(result.error_reason);
				}
			} else {
				toast("抱歉，网络连接失败，请重试!");
			}
		}
	}

	/**
	 * Only clickability and text change here, never visibility; for 60 seconds the button is grey
	 * and not clickable, then it reads "重新发送" in the accent color and is clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_loginverifycode.setText("重新发送");
			bt_loginverifycode.setTextColor(0xFFF35F39);
			bt_loginverifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_loginverifycode.setText((millisUntilFinished / 1000) + "秒后重发");
			bt_loginverifycode.setTextColor(Color.parseColor("#888888"));
			bt_loginverifycode.setClickable(false);
		}
	}

	/**
	 * 广播接收者
	 * 
	 * 接收 action.changepwd.success action
	 * 
	 * 1.结束当前页
	 * 
	 */
	private class MyReceiver extends BroadcastReceiver {
		/**
		 * Closes this screen with the same animation as a successful reset, so a password change
		 * that broadcasts this action from elsewhere also dismisses it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

}
