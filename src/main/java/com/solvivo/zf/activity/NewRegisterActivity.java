/*
 * Runs the registration screen, where the user enters a phone number, a verification code and a
 * password. Text watchers swap each action button with a disabled-looking twin as the input
 * changes, and clicks check the input before starting background requests. Both the get-code and
 * submit clicks set requestVerifyCodeMode and start CheckMobileInfoTask, which asks the server
 * about the number. Unless the server answers "100", that task then sends an SMS code and starts a
 * 60-second countdown (mode 1), or submits the registration (mode 2). The phone, code and password
 * fields are shared between the click handlers and the tasks' background threads.
 */
package com.solvivo.zf.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.RegisterInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewRegisterActivity extends BaseActivity {
	private EditText et_registerphone;
	private EditText et_registerverifycode;
	private EditText et_registername;
	private EditText et_registerpwd;
	private EditText et_registerpwd2;
	private Button btn_get_vcode;
	private Button btn_disclickable_get_vcode;
	private Button btn_confirm;
	private Button btn_disclickable_confirm;

	/**
	 * Written on the UI thread by a click handler just before a task is executed, then read by
	 * that task's doInBackground.
	 */
	private String phone = null;
	private String code = null;
	private String password;
	private String name;

	/**
	 * Tells CheckMobileInfoTask what to do once the number passes the check: 1 sends an SMS code,
	 * 2 submits the registration, and -1 means idle. Every outcome of that task resets it to -1.
	 */
	private int requestVerifyCodeMode = -1;

	private LinearLayout ll_eye;
	private ImageView ivEye; // 显示或隐藏密码图片
	/**
	 * When false, the next eye click switches the password field to plain text; each click flips
	 * it.
	 */
	private boolean mbDisplayFlg; // 是否显示标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_new_register, 1);
		setHeaderBar("", "注册", "");
		// initViews must run before registerListener, because the listeners are set on the views
		// it looks up.
		initViews();
		registerListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-注册页");
	}

	private void registerListener() {

		// Visible while the phone field is not 11 characters long. Its click only repeats the
		// network and phone checks so the user sees why no code is sent; it never starts a
		// request.
		btn_disclickable_get_vcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					requestFocus(et_registerphone);
				} else {
					phone = et_registerphone.getText().toString().trim();
					// etVerify returns true when it rejects the text, after it has already shown a
					// toast, so true means stop here.
					if (etVerify(et_registerphone, phone)) {
						requestFocus(et_registerphone);
					} else if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号不正确，请重新输入");
						requestFocus(et_registerphone);
					}
				}
			}
		});

		btn_get_vcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_registerphone.getText().toString().trim();
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
					requestFocus(et_registerphone);
				} else {

					phone = et_registerphone.getText().toString().trim();
					if (etVerify(et_registerphone, phone)) {
						requestFocus(et_registerphone);
					} else if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号不正确，请重新输入");
						requestFocus(et_registerphone);
					} else {
						// Mode 1 makes CheckMobileInfoTask request an SMS code once the number is
						// known to be unregistered.
						requestVerifyCodeMode = 1;
						new CheckMobileInfoTask().execute();
					}
				}
			}
		});

		ll_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mbDisplayFlg == false) {
					ivEye.setBackgroundResource(R.drawable.eye_on);
					et_registerpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Analytics.trackEvent("租房帮-" + Apn.version + "-注册页", "点击", "显示密码按钮");
				} else {
					ivEye.setBackgroundResource(R.drawable.eye_off);
					et_registerpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// The flag is flipped only after the new display mode is applied, so it always
				// describes the current state.
				mbDisplayFlg = !mbDisplayFlg;
				String pwd = et_registerpwd.getText().toString().trim();
				et_registerpwd.postInvalidate();
				// Puts the cursor at the end after the display change. The trimmed length never
				// exceeds the text length, so the position stays in range.
				et_registerpwd.setSelection(pwd.length());
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			private String pwd1;
			private String pwd2;

			@Override
			public void onClick(View v) {
				phone = et_registerphone.getText().toString().trim();
				code = et_registerverifycode.getText().toString().trim();
				name = et_registername.getText().toString();
				pwd1 = et_registerpwd.getText().toString().trim();
				pwd2 = et_registerpwd2.getText().toString().trim();
				// Checks run in order: phone empty or leading zero, phone format, password match,
				// then password pattern. Only the first failure is reported.
				if (etVerify(et_registerphone, phone)) {
					// etVerify has already shown the message
				} else if (!StringUtils.validatePhoneNumber(phone)) {
					toast("手机号不正确，请重新输入");
				} else if (!pwd1.equals(pwd2)) {
					toast("两次输入的密码不一致，请重新输入");
				} else {
					password = pwd1;
					// matches() must cover the whole string: 6 to 16 ASCII letters or digits. For
					// example, "abc123" passes, "abc12" fails on length, and "abc_123" fails
					// because the underscore is outside the class.
					Pattern pa = Pattern.compile("[a-zA-Z0-9]{6,16}");
					Matcher ma = pa.matcher(password);
					if (!ma.matches()) {
						toast("请输入6-16位汉字、英文、数字、下划线或组合");
						return;
					} else {
						Analytics.trackEvent("租房帮-" + Apn.version + "-A-注册页", "点击", "提交");
						// Mode 2 makes CheckMobileInfoTask submit the registration with the
						// current code and password.
						requestVerifyCodeMode = 2;
						new CheckMobileInfoTask().execute();
					}
				}
			}
		});

	}

	/**
	 * 初始化相关控件
	 */
	private void initViews() {
		btn_get_vcode = (Button) findViewById(R.id.bt_loginverifycode);
		btn_disclickable_get_vcode = (Button) findViewById(R.id.disclickable_verifycode);
		et_registerphone = (EditText) findViewById(R.id.et_registerphone);
		et_registerverifycode = (EditText) findViewById(R.id.et_verifycode);
		et_registername = (EditText) findViewById(R.id.et_registername);
		btn_confirm = (Button) findViewById(R.id.bt_registerconfirm);
		btn_disclickable_confirm = (Button) findViewById(R.id.disclickable_confirm);
		et_registerpwd = (EditText) findViewById(R.id.et_registerpwd);
		et_registerpwd2 = (EditText) findViewById(R.id.et_registerpwd2);

		et_registerphone.addTextChangedListener(new MyTextWatcher(R.id.et_registerphone));
		et_registerverifycode.addTextChangedListener(new MyTextWatcher(R.id.et_verifycode));
		et_registerpwd.addTextChangedListener(new MyTextWatcher(R.id.et_registerpwd));

		ivEye = (ImageView) findViewById(R.id.eye);
		ll_eye = (LinearLayout) findViewById(R.id.ll_eye);

	}

	/**
	 * Recomputed by MyTextWatcher. Only isPhoneOk, isVerifyCodeOk and isPwdOk decide which buttons
	 * are shown.
	 */
	private boolean isPhoneOk;
	private boolean isVerifyCodeOk;
	private boolean isPwdOk;
	private boolean isNameOk;
	private boolean isPwd2Ok;

	/**
	 * Shows exactly one of the two overlapping get-code buttons.
	 */
	private void showVerifyCodeBtn(boolean isShow) {
		if (isShow) {
			btn_get_vcode.setVisibility(View.VISIBLE);
			btn_disclickable_get_vcode.setVisibility(View.GONE);
		} else {
			btn_get_vcode.setVisibility(View.GONE);
			btn_disclickable_get_vcode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does the same swap for the submit pair, changing a button's visibility only when isShown
	 * reports it is not already in the wanted state.
	 */
	private void showConfirmBtn(boolean isShow) {
		if (isShow) {
			if (!btn_confirm.isShown()) {
				btn_confirm.setVisibility(View.VISIBLE);
			}
			if (btn_disclickable_confirm.isShown()) {
				btn_disclickable_confirm.setVisibility(View.GONE);
			}
		} else {
			if (btn_confirm.isShown()) {
				btn_confirm.setVisibility(View.GONE);
			}
			if (!btn_disclickable_confirm.isShown()) {
				btn_disclickable_confirm.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Gives empty before and after callbacks, so subclasses only implement onTextChanged.
	 */
	private abstract class SimpleTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class MyTextWatcher extends SimpleTextWatcher {

		private int mEditTextId;

		MyTextWatcher(int etId) {
			super();
			mEditTextId = etId;
		}

		/**
		 * 根据输入情况切换获取验证码按钮和提交按钮的可点击状态
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The id picks which flag to recompute. Both button pairs are then refreshed from all
			// the current flags, so typing in any watched field updates both.
			switch (mEditTextId) {
			case R.id.et_registerphone:
				// Counts raw characters, including spaces, unlike the trimmed text read on click.
				// For example, 10 digits give false and show the disabled get-code button.
				isPhoneOk = et_registerphone.getText().length() == 11;
				break;
			case R.id.et_verifycode:
				isVerifyCodeOk = et_registerverifycode.getText().length() > 0;
				break;
			case R.id.et_registername:
				isNameOk = StringUtils.getCharCount(et_registername.getText().toString()) >= 4
						&& StringUtils.getCharCount(et_registername.getText().toString()) <= 20;
				break;
			case R.id.et_registerpwd:
				isPwdOk = et_registerpwd.getText().length() >= 6 && et_registerpwd.getText().length() <= 16;
				break;
			case R.id.et_registerpwd2:
				isPwd2Ok = et_registerpwd2.getText().length() >= 6 && et_registerpwd2.getText().length() <= 16;
			}

			if (isPhoneOk) {
				showVerifyCodeBtn(true);
			} else {
				showVerifyCodeBtn(false);
			}

			if (isPhoneOk && isVerifyCodeOk && isPwdOk) {
				showConfirmBtn(true);
			} else {
				showConfirmBtn(false);
			}

		}
	}

	/**
	 * Makes the field focusable in touch mode before requesting focus, then puts the cursor after
	 * the last character.
	 */
	private void requestFocus(EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Returns true when the text is rejected. Null or empty text is rejected, and so is text that
	 * StringUtils.isAllNumber accepts and that starts with "0", such as "0138". Anything else is
	 * left to validatePhoneNumber in the callers.
	 */
	private boolean etVerify(EditText editText, String text) {
		if (StringUtils.isNullOrEmpty(text)) {
			toast("手机号不能为空!");
			editText.requestFocus();
			return true;
		}
		if (StringUtils.isAllNumber(text) && text.startsWith("0")) {
			toast("手机号不能以零开头!");
			editText.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * 60秒的倒数计时器
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * 1.millisInFuture表示总共计时长度 2.countDownInterval表示间隔长度 3.在这里总时长是60s。
		 * 间隔是1s。所以在方法onTick中的时间数取的是相隔1s的毫秒值。
		 * 
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button becomes clickable again and gets its accent
			// colour back.
			btn_get_vcode.setText("重新发送");
			btn_get_vcode.setTextColor(0xFFF35F39);
			btn_get_vcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms shows as 59. The button stays unclickable on
			// every tick.
			btn_get_vcode.setText(millisUntilFinished / 1000 + "秒后重发");
			btn_get_vcode.setTextColor(Color.parseColor("#888888"));
			btn_get_vcode.setClickable(false);
		}
	}

	/**
	 * 发送短信验证码
	 */
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, RegisterInfo> {

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("sendvoice", "0");
			map.put("messagename", "sendmobilecode");
			UtilsLog.i("TAG", "注册发送验证码新接口");
			RegisterInfo result = null;
			try {
				// getBeanByPullXml parses the server reply into a RegisterInfo. Any exception
				// becomes null, which onPostExecute reports as a network failure.
				result = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// For this request "100" means the code was sent. Any other value shows the
					// server's error_reason.
					if (result.return_result != null && result.return_result.equals("100")) {
						toast("验证码已发送到您的手机，请查看");
					} else {
						toast(result.error_reason);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 检查手机号是否已注册，未注册时继续发送验证码或提交注册
	 */
	private final class CheckMobileInfoTask extends AsyncTask<Void, Void, RegisterInfo> {

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			// Asks the server about the number. The answer decides whether the pending action in
			// requestVerifyCodeMode goes ahead.
			map.put("messagename", "mobile_info_2011");

			RegisterInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			try {
				if (result != null) {
					// For this request "100" means the number is already registered, so the
					// pending action is dropped.
					if (result.return_result != null && result.return_result.equals("100")) {
						toast("该手机号已经注册!");
						requestVerifyCodeMode = -1;
					} else {
						if (requestVerifyCodeMode == 1) {
							new RequestCAPTCHATask().execute();
							// The 60-second lock, ticking every second, starts when the code
							// request is started, not when the server confirms it.
							TimeCount time = new TimeCount(60000, 1000);
							time.start();
						} else if (requestVerifyCodeMode == 2) {
							// The code is passed in now, while phone and password are read from
							// the activity fields in the background.
							new CommitTask(code).execute();
						}
						// Resetting after dispatch means a later click must set the mode again
						// before another check.
						requestVerifyCodeMode = -1;
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
					requestVerifyCodeMode = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while handling the reply also returns the screen to idle.
				requestVerifyCodeMode = -1;
			}
		}
	}

	private final class CommitTask extends AsyncTask<Void, Void, RegisterInfo> {

		private String userverifycode;

		public CommitTask(String userverifycode) {
			// Keeps the code as it was when the task was created, so later edits to the field do
			// not change this request.
			this.userverifycode = userverifycode;
		}

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("vcode", userverifycode);
			map.put("pwd", password);
			UtilsLog.i("TAG", "CommitTask");
			map.put("messagename", "validmobilebind");

			RegisterInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			// If the task was cancelled, nothing is shown and the screen stays open.
			boolean isCanceled = isCancelled();
			try {
				if (!isCanceled) {
					if (result != null) {
						if (result.return_result != null && result.return_result.equals("100")) {
							toast("注册成功");
							// Closes the registration screen only after the server confirms
							// success with "100".
							finish();
						} else {
							toast(result.error_reason);
						}
					} else {
						toast("抱歉，网络连接失败，请重试!");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
