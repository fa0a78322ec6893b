/*
 * Runs a sign-in screen where the user types a phone number, requests an SMS code and signs in
 * with that code. Text watchers on both fields set isPhoneOk and isVerifyCodeOk, and
 * changeBtnState swaps each real button with its disabled twin. The code button runs
 * RequestCAPTCHATask, whose success starts a 60-second TimeCount that locks the button and the
 * phone field. The login button posts LOGINNING to LoginHandler to show a progress dialog and runs
 * LoginTask. On a "100" reply, LoginTask starts OpenWallet and GetSettingStateTask, and OpenWallet
 * calls doLogin when the wallet check passes; doLogin saves the login state, broadcasts it and
 * finishes the screen.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FDTuiSongInfo;
import com.solvivo.zf.entity.IsUserCanEnter;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.AccountBalanceActivity;
import com.solvivo.zf.pay.PayCommissionListActivity;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 验证码登陆 Activity
 */
public class FastLoginActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
	/**
	 * Disabled look-alike of btn_get_vcode; showBtnGetVcode keeps exactly one of the two visible.
	 */
	private Button disclickable_verifycode; // 获取验证码 的不可点击状态
	private RelativeLayout rl_username, rl_password; // 输入框
	private TextView tv_register; // 立即注册
	private TextView tv_newlogin;// 密码登录
	private View left_return;
	/**
	 * Set before LoginTask starts and cleared in its finally block, so repeated taps during a
	 * request start no second login.
	 */
	private boolean isLoging = false; // 是否正在登录
	/**
	 * Message code that makes LoginHandler open the progress dialog; 6000 and 7000 are the other
	 * codes it handles.
	 */
	private final static int LOGINNING = 9999; // 登录中
	/**
	 * Tab indexes from the intent or from MySwitchIdRecieiver; -1 means none was given.
	 */
	private int oldSwitchId;
	private int newSwitchId;
	private EditText et_loginphone;
	private EditText et_loginphoneverifycode;
	private Button btn_get_vcode;
	private Button btn_login;
	/**
	 * Null or empty means a plain login; a non-empty value locks the phone number to the one
	 * passed in the intent.
	 */
	private String tabname;
	private String phone;
	private TextView tv_phone;
	private LinearLayout ll_threelogin;
	/**
	 * Class of the calling screen; setResult codes 2046 to 2050 are chosen by comparing against
	 * it.
	 */
	private Class<?> fromActivty;

	private Button disclickable_login;
	/**
	 * Only a length test from PhoneTextWatcher; the real format check runs on click through
	 * validatePhoneNumber.
	 */
	private boolean isPhoneOk; // 手机号是否合法
	private boolean isVerifyCodeOk; // 验证码是否有输入

	/* 登录进度对话框 */
	private Dialog loginDialog;

	/* 提示 */
	private LoginHandler handler;

	/**
	 * Countdown started after a code is sent; while it runs it keeps the code button unclickable
	 * and the phone field locked.
	 */
	private TimeCount time;

	/* 请求获取短信验证码 */
	private boolean isRequestingCAPTCHA = false;

	/* 是否已经获取短信验证码 */
	private boolean isGetCAPTCHA = false;

	/**
	 * Registered in initDatas, not onCreate, so it exists only when viewstate reaches initDatas.
	 */
	private MySwitchIdRecieiver mySwitchIdRecieiver;

	/**
	 * The "freechat" preferences where GetSettingStateTask stores the open, mode and voice flags.
	 */
	private SharedPreferences preferences;

	/* 推送通知是否开启 */
	private boolean tuisong_tongzhi;

	/* 是否开启铃声提醒 */
	private boolean lingsheng;

	/* 密码窗口抖动 */
	private Animation shakeAnim;
	
	/* 手机登录，Manager */
	private LoginManager loginManager = new LoginManager();
	
	/**
	 * Listens for the same login action that doLogin broadcasts, so an open instance of this
	 * screen closes when any login succeeds.
	 */
	private MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastlogin);
		
		// Views must be bound before the listeners and initial data below touch them; initViews
		// also attaches the text watchers, so later setText calls already update button state.
		initViews();
		registerListener();
		viewstate();

		handler = new LoginHandler(this);
		hideThreeLogin();

		fromActivty = (Class<?>) getIntent().getSerializableExtra("fromActivity");

		// Caller class passed as a Serializable extra; null when the screen was opened without it.
		mReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("com.solvivo.zf.activity.login"));
		
		Analytics.showPageView("租房帮-"+Apn.version+"-A-验证码登录页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isGetCAPTCHA = false;
	}

	/** 是否隐藏第三方登录 */
	private void hideThreeLogin() {
		if (getIntent().getBooleanExtra("isHideThreeLogin", false)) {
			ll_threelogin.setVisibility(View.GONE);
		} else {
			ll_threelogin.setVisibility(View.GONE);
		}
	}

	/** 判断记住的用户名密码状态 */
	private void viewstate() {
		// initDatas runs in the normal state and in abnormal states 1 to 4; any other abnormal
		// state skips it, leaving tabname, phone and the switch ids at their defaults and the
		// switch receiver unregistered.
		if (LoginFactory.getIsNormal()) {
			initDatas();
		} else {
			switch (LoginFactory.getAbnormalState()) {
			case 1:
				initDatas();
				ll_threelogin.setVisibility(View.GONE);
				break;
			case 2:
				initDatas();
				break;
			case 3:
				initDatas();
				break;
			case 4:
				initDatas();
				break;

			default:
				break;
			}
		}
	}

	/** 初始化信息 */
	private void initDatas() {
		tabname = getIntent().getStringExtra("tabname");
		phone = getIntent().getStringExtra("phone");

		// With no tabname, the last saved user name is filled in only if it passes
		// validatePhoneNumber, and the code button is enabled straight away.
		if (StringUtils.isNullOrEmpty(tabname)) {
			tabname = "登录";
			String mobile = mApp.getLastLoginUserName();
			if (!StringUtils.isNullOrEmpty(mobile)) {
				boolean isPhone = StringUtils.validatePhoneNumber(mobile);
				if (isPhone) {
					et_loginphone.setText(mobile);
					et_loginphone.setSelection(mobile.length());
					disclickable_verifycode.setVisibility(View.GONE);
					btn_get_vcode.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A fixed phone is shown as text while the hidden EditText still holds the number,
			// because both click handlers read the phone from et_loginphone.
			tv_phone.setText("手机号    " + phone);
			tv_phone.setWidth(380);
			et_loginphone.setVisibility(View.GONE);
			et_loginphone.setText(phone);
			btn_login.setText("提   交");
		}
		// Missing extras give -1, which the back and password-login handlers treat as "no tab".
		oldSwitchId = getIntent().getIntExtra("oldSwitchId", -1);
		newSwitchId = getIntent().getIntExtra("newSwitchId", -1);
		mySwitchIdRecieiver = new MySwitchIdRecieiver();
		LocalBroadcastManager.getInstance(FastLoginActivity.this).registerReceiver(mySwitchIdRecieiver,
				new IntentFilter("com.solvivo.zf.activity.switchid"));
	}

	/** 控件 */
	private void initViews() {
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_newlogin = (TextView) findViewById(R.id.tv_newlogin);
		btn_get_vcode = (Button) findViewById(R.id.bt_loginverifycode); // 获取验证码按钮
		btn_login = (Button) findViewById(R.id.bt_loginverify); // 登陆按钮
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_loginphone = (EditText) findViewById(R.id.et_loginphone); // 手机号输入框
		et_loginphoneverifycode = (EditText) findViewById(R.id.et_loginphoneverifycode);// 验证码输入框
		left_return = findViewById(R.id.left_return);
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		ll_threelogin = (LinearLayout) findViewById(R.id.ll_threelogin);

		disclickable_verifycode = (Button) findViewById(R.id.disclickable_verifycode);
		disclickable_login = (Button) findViewById(R.id.disclickable_login);

		et_loginphone.addTextChangedListener(new PhoneTextWatcher());
		et_loginphoneverifycode.addTextChangedListener(new VerifyCodeTextWatcher());

		preferences = getSharedPreferences("freechat", MODE_PRIVATE);
	}

	/** 改变按钮状态，在确保手机号合法和有验证码的情况下，才能点"登录" */
	private void changeBtnState() {
		// Getting a code needs only a long enough phone; logging in also needs a non-empty code.
		// Example: 11 digits and an empty code field enable the code button and keep login
		// disabled.
		if (isPhoneOk && isVerifyCodeOk) {
			showBtnGetVcode(true);
			showBtnLogin(true);
		} else if (isPhoneOk) {
			showBtnGetVcode(true);
			showBtnLogin(false);
		} else if (isVerifyCodeOk) {
			showBtnGetVcode(false);
			showBtnLogin(false);
		} else {
			showBtnGetVcode(false);
			showBtnLogin(false);
		}
	}

	/** 切换获取验证码按钮的可点击/不可点击状态 */
	private void showBtnGetVcode(boolean show) {
		// isShown also reflects ancestor visibility, so visibility is changed only when the
		// current state differs from the target.
		if (show) {
			if (!btn_get_vcode.isShown())
				btn_get_vcode.setVisibility(View.VISIBLE);
			if (disclickable_verifycode.isShown())
				disclickable_verifycode.setVisibility(View.GONE);
		} else {
			if (btn_get_vcode.isShown())
				btn_get_vcode.setVisibility(View.GONE);
			if (!disclickable_verifycode.isShown())
				disclickable_verifycode.setVisibility(View.VISIBLE);
		}
	}

	/** 切换登录按钮的可点击/不可点击状态 */
	private void showBtnLogin(boolean show) {
		if (show) {
			if (!btn_login.isShown())
				btn_login.setVisibility(View.VISIBLE);
			if (disclickable_login.isShown())
				disclickable_login.setVisibility(View.GONE);
		} else {
			if (btn_login.isShown())
				btn_login.setVisibility(View.GONE);
			if (!disclickable_login.isShown())
				disclickable_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求获取短信验证码 Task
	 */
	private class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		/**
		 * The strong reference taken from the weak one keeps the activity reachable for as long as
		 * the task lives.
		 */
		private FastLoginActivity mActivity;
		private WeakReference<FastLoginActivity> activityWeakReference;

		RequestCAPTCHATask(FastLoginActivity activity) {
			activityWeakReference = new WeakReference<FastLoginActivity>(activity);
			mActivity = activityWeakReference.get();
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			// A task cancelled before it runs returns null, which onPostExecute reports as a
			// network failure.
			if (isCancelled())
				return null;
			LoupanResult result = null;

			if (mActivity != null) {
				// phone is the activity field set by the click handler just before execute, not
				// re-read from the view.
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobilephone", mActivity.phone);
				map.put("messagename", "sendmobilecode");
				// The device id is read from TelephonyManager here, while LoginTask takes its imei
				// from Apn headers.
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				map.put("imei", tm.getDeviceId());	
				try {
					// Any exception becomes a null result, so the user sees the generic
					// network-failure toast.
					result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);

				if (result != null) {
					// A return_result of "100" counts as sent; any other value shows the server's
					// error_reason.
					if ("100".equals(result.return_result)) {
						mActivity.toast("验证码已发送到您的手机，请查看");
						// 1000 * 60 = 60 000 ms in total with a tick every 1 000 ms, so the button
						// counts down for about a minute.
						mActivity.time = new TimeCount(1000 * 60, 1000);
						mActivity.time.start();
					} else {
						mActivity.toast(result.error_reason);
					}
				} else {
					mActivity.toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The flag is cleared in finally so the code button works again even if a toast
				// throws.
				mActivity.isRequestingCAPTCHA = false;
			}
		}

	}

	/**
	 * 类说明：发送验证码的定时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Restores the clickable style and unlocks the phone field that onTick locked, placing
			// the cursor at the end of the number.
			btn_get_vcode.setText("重新发送");
			btn_get_vcode.setTextColor(Color.WHITE);
			btn_get_vcode.setBackgroundResource(R.drawable.btn_loginverify);
			btn_get_vcode.setClickable(true);
			et_loginphone.setFocusableInTouchMode(true);
			et_loginphone.setFocusable(true);
			et_loginphone.setSelection(et_loginphone.getText().length());
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Integer division gives whole seconds: 59 500 ms left shows "59秒后重发".
			btn_get_vcode.setText(millisUntilFinished / 1000 + "秒后重发");
			btn_get_vcode.setTextColor(Color.WHITE);
			btn_get_vcode.setBackgroundResource(R.drawable.btn_disloginverify);
			btn_get_vcode.setClickable(false);
			// The phone field is locked so the number can't change while a sent code is still
			// pending.
			et_loginphone.setFocusable(false);
			et_loginphone.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Returns true when the value is rejected, after a toast and a focus request. Empty input
	 * fails, and so does an all-digit value starting with "0", such as "0138…"; anything else is
	 * left to validatePhoneNumber in the caller.
	 */
	private boolean etVerify(EditText obj, String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			toast("手机号不能为空!");
			obj.requestFocus(); // 获得焦点
			return true;
		} else if (StringUtils.isAllNumber(value) && value.startsWith("0")) {
			toast("手机号不能以零开头!");
			obj.requestFocus(); // 获得焦点
			return true;
		}
		return false;
	}

	/** 事件绑定 */
	private void registerListener() {
		// Checks run in order: network, etVerify, validatePhoneNumber, then the
		// isRequestingCAPTCHA guard, so overlapping SMS requests are never started.
		btn_get_vcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
				} else {
					// The trimmed number is stored in the phone field, which RequestCAPTCHATask
					// and LoginTask both read.
					phone = et_loginphone.getText().toString().trim();
					if (etVerify(et_loginphone, phone)) {
						et_loginphone.clearAnimation();
						et_loginphone.startAnimation(shakeAnim);
					} else if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号不正确，请重新输入");
						et_loginphone.clearAnimation();
						et_loginphone.startAnimation(shakeAnim);
					} else if (!isRequestingCAPTCHA) {
						isRequestingCAPTCHA = true;
						new RequestCAPTCHATask(FastLoginActivity.this).execute();
					}
				}
			}
		});

		// No network check happens here; a failed request comes back as a null result and is
		// reported through message 7000.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_loginphone.getText().toString().trim();
				// The code itself isn't checked here; the enabled login button is shown only while
				// VerifyCodeTextWatcher sees at least one character.
				String CAPTCHA = et_loginphoneverifycode.getText().toString().trim();

				// The empty branch is intended: etVerify has already shown its toast.
				if (etVerify(et_loginphone, phone)) {
				} else if (!StringUtils.validatePhoneNumber(phone)) {
					toast("手机号不正确，请重新输入");
				} else if (!isLoging) {
					isLoging = true;
					// The dialog is opened through the handler before the task starts, and it is
					// closed by LoginTask on failure or by OpenWallet afterwards.
					FastLoginActivity.this.handler.sendEmptyMessage(LOGINNING);
					Analytics.trackEvent("租房帮—" + Apn.version + "-A-验证码登录页", "点击", "登录");
					new LoginTask(CAPTCHA).execute();

				}
			}
		});

		/** 返回图标 */
		left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A return from the loan-manager screen reports result code 2046 with isLogin
				// false.
				if (FDMyIndexActivity.class.equals(fromActivty)) {// 从房贷管家进

					Intent intent = new Intent();
					intent.putExtra("isLogin", false);
					FastLoginActivity.this.setResult(2046, intent);
				}

				// Tabs 0 and 3 reopen MainTabActivity at the tab the user came from; onKeyDown
				// does the same for the back key.
				if (oldSwitchId == 0 || oldSwitchId == 3) {
					Intent intent = new Intent(FastLoginActivity.this, MainTabActivity.class);
					intent.putExtra("index", oldSwitchId);
					startActivity(intent);
				}

				Utils.hideSoftKeyBoard(FastLoginActivity.this);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		/** 立即注册，跳转到注册页面：NewRegisterActivity */
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FastLoginActivity.this, NewRegisterActivity.class);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮—" + Apn.version + "-A-验证码登录页", "点击", "立刻注册");

			}
		});

		/** 密码登录，跳转到新的登陆页面：NewLoginActivty */
		tv_newlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each known caller gets its own result code (2046 to 2050) with isLogin true
				// before the screen hands off to password login.
				if (fromActivty != null) {
					if (FDMyIndexActivity.class.equals(fromActivty)) {// 从房贷管家进

						Intent intent = new Intent();
						intent.putExtra("isLogin", true);
						FastLoginActivity.this.setResult(2046, intent);
					} else if (PayCommissionListActivity.class.equals(fromActivty)) {// 从佣金提现进

						Intent intent = new Intent();
						intent.putExtra("isLogin", true);
						FastLoginActivity.this.setResult(2047, intent);
					}

					else if (PreContractHouseChoose.class.equals(fromActivty)) {// 从预约看房进

						Intent intent = new Intent();
						intent.putExtra("isLogin", true);
						FastLoginActivity.this.setResult(2048, intent);
					}

					else if (AccountBalanceActivity.class.equals(fromActivty)) {// 从账户余额进

						Intent intent = new Intent();
						intent.putExtra("isLogin", true);
						FastLoginActivity.this.setResult(2049, intent);
					}

					else if (MyContractActivity.class.equals(fromActivty)) {// 从我的合同进

						Intent intent = new Intent();
						intent.putExtra("isLogin", true);
						FastLoginActivity.this.setResult(2050, intent);
					}
				}

				Intent intent = new Intent(FastLoginActivity.this, NewLoginActivty.class);

				// Switch ids are forwarded only when set, so NewLoginActivty sees the same -1
				// defaults when they are absent.
				if (oldSwitchId != -1) {
					intent.putExtra("oldSwitchId", oldSwitchId);
				}

				if (newSwitchId != -1) {
					intent.putExtra("newSwitchId", newSwitchId);
				}
				// fromActivity is forwarded even when null, so the password screen can produce the
				// same caller-specific results.
				intent.putExtra("fromActivity", fromActivty);
				Analytics.trackEvent("租房帮—" + Apn.version + "-A-验证码登录页", "点击", "密码登录");
				startActivityForAnima(intent);
			}
		});

		/** 整行的点击效果，输入手机号 */
		rl_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is restored first because TimeCount.onTick turns off focusability of the
				// phone field.
				et_loginphone.setFocusable(true);
				et_loginphone.setFocusableInTouchMode(true);
				et_loginphone.requestFocus();
				showSoftInput(et_loginphone);
			}
		});

		/** 整行的点击效果，输入验证码 */
		rl_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_loginphoneverifycode.setFocusable(true);
				et_loginphoneverifycode.setFocusableInTouchMode(true);
				et_loginphoneverifycode.requestFocus();
				showSoftInput(et_loginphoneverifycode);
			}
		});
	}

	/** 显示软键盘 */
	private void showSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	/**
	 * 登录 异步任务
	 */
	private final class LoginTask extends AsyncTask<Void, Void, NewLoginResult> {
		private String userverifycode;

		public LoginTask(String verifycode) {
			this.userverifycode = verifycode;
		}

		@Override
		protected NewLoginResult doInBackground(Void... params) {
			if (isCancelled())
				return null;

			NewLoginResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			// The map holds the imei header, the action name, the phone captured at click time and
			// the typed code.
			map.put("imei", Apn.getHeads().get("imei"));
			map.put("messagename", "validmobilebind");
			map.put("mobilephone", phone);
			map.put("vcode",userverifycode);

			try {
				// Exceptions leave result null, which onPostExecute turns into message 7000.
				result = HttpApi.getBeanByPullXml(map, NewLoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NewLoginResult result) {
			try {
				if (result != null) {
					if ("100".equals(result.return_result)) {
						// The edit-listing flow returns result 102 with the phone and index;
						// finish() doesn't stop this method, so the caller result, OpenWallet and
						// settings steps below still run.
						if (tabname.equals("删除/修改房源")) {
							if (loginDialog != null && loginDialog.isShowing()) {
								loginDialog.dismiss();
							}

							// 从修改房源进入的登录页面
							int index = FastLoginActivity.this.getIntent().getIntExtra("index", -1);
							Intent intent = new Intent();
							intent.putExtra("index", index);
							intent.putExtra("phone", phone);
							intent.putExtra("islogin", true);
							intent.putExtra("tabname", "删除/修改个人房源");
							FastLoginActivity.this.setResult(102, intent);

							// 跳转成功后，删掉自己的Activity
							FastLoginActivity.this.finish();
						}

						// Same caller-to-result-code mapping as the password-login link, with
						// isLogin true.
						if (fromActivty != null) {
							if (FDMyIndexActivity.class.equals(fromActivty)) {// 从房贷管家进

								Intent intent = new Intent();
								intent.putExtra("isLogin", true);
								FastLoginActivity.this.setResult(2046, intent);
							} else if (PayCommissionListActivity.class.equals(fromActivty)) {// 从佣金提现进

								Intent intent = new Intent();
								intent.putExtra("isLogin", true);
								FastLoginActivity.this.setResult(2047, intent);
							}

							else if (PreContractHouseChoose.class.equals(fromActivty)) {// 从预约看房进

								Intent intent = new Intent();
								intent.putExtra("isLogin", true);
								FastLoginActivity.this.setResult(2048, intent);
							} else if (AccountBalanceActivity.class.equals(fromActivty)) {// 从账户余额进

								Intent intent = new Intent();
								intent.putExtra("isLogin", true);
								FastLoginActivity.this.setResult(2049, intent);
							}

							else if (MyContractActivity.class.equals(fromActivty)) {// 从我的合同进

								Intent intent = new Intent();
								intent.putExtra("isLogin", true);
								FastLoginActivity.this.setResult(2050, intent);
							}
						}

						// Both tasks get the same login result and run independently; only
						// OpenWallet leads to doLogin, so a failed wallet check leaves the user on
						// this screen.
						new OpenWallet().execute(result);

						// start 请求提醒方式
						new GetSettingStateTask().execute(result);
						// end
					} else {

						// On a refused login the dialog is closed here and the server's
						// error_reason is shown.
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
						}
						toast( result.error_reason);
					}

				} else {
					// A null result (exception, cancellation or no reply) shows the
					// network-failure toast through the handler.
					FastLoginActivity.this.handler.sendEmptyMessage(7000);
				}
			} finally {
				// Cleared on every outcome so the button works again, even though the progress
				// dialog may still be open until OpenWallet finishes.
				isLoging = false;
			}
		}
	}

	/** 登录成功后的处理 */
	private void doLogin(NewLoginResult result) {
		// Saves state before setLogin and before the broadcast, so receivers of the login action
		// see a stored user, cookie and pay-password flag.
		LoginFactory.setChangeUserInfo(); // 标记用户信息已变更
		loginManager.save(result.mobilephone, result.userid); // 找室友与钱包用的登录态
		LoginManager.saveAccreditID(result.walletaccreditid, result.userid); // 保存授权ID
		mApp.saveUserInfo(loginManager.needSaveUserInfo(result)); // 保存用户信息
		mApp.setLogin(true);
		LoginManager.saveCookie(result.sfut_cookie); // 保存cookie
		LoginManager.savePayPassword(result.ispasswordsetted);
		handler.sendEmptyMessage(6000);
		
		// This broadcast also reaches this screen's own MyReceiver, which calls finish as well.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.solvivo.zf.activity.login"));

		// 根据要切换的页签跳转到主页
		if (newSwitchId == 1 || newSwitchId == 2) {
			Intent intent = new Intent(FastLoginActivity.this, MainTabActivity.class);
			intent.putExtra("index", newSwitchId);
			startActivityForAnima(intent); // 显示
		}
		finish();
	}
	
	/** 开通用户钱包的task */
	class OpenWallet extends AsyncTask<NewLoginResult, Void, IsUserCanEnter> {

		private NewLoginResult loginResult;

		@Override
		protected IsUserCanEnter doInBackground(NewLoginResult... params) {
			// The login result is kept so onPostExecute can pass it to doLogin.
			loginResult = params[0];
			return MyAccountInternetManager.getInstance().getIsUserCanEnter(loginResult);
		}

		@Override
		protected void onPostExecute(IsUserCanEnter result) {
			// The progress dialog opened for LOGINNING is closed here on every outcome of the
			// wallet check.
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
			// A null result shows nothing and leaves the user on the screen with the login not
			// completed.
			if (result != null) {

				// Only Content "true" completes the login; the chat service is stopped and started
				// again first.
				if ("true".equals(result.Content)) {
					// 重启聊天
					stopService(new Intent(mContext, ChatService.class));
					startService(new Intent(mContext, ChatService.class));
					doLogin(loginResult);
				} else {
					// Shows the server message if there is one, otherwise a fixed failure text.
					if (!StringUtils.isNullOrEmpty(result.Message)) {
						toast( result.Message);
					} else {
						toast( "开通我的钱失败!");
					}
				}
			}
		}

	}

	/** 请求服务器上的消息提醒设置，保存到本地 */
	private final class GetSettingStateTask extends AsyncTask<NewLoginResult, Void, FDTuiSongInfo> {
		private NewLoginResult loginResult;
		String xmlcontent;
		private String url = "http://chat.client.example/MessageSetService";

		@Override
		protected FDTuiSongInfo doInBackground(NewLoginResult... param) {

			try {
				loginResult = param[0];
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// The user name is sent with an "r:" prefix and flag "get", form-encoded as UTF-8.
				BasicNameValuePair un = new BasicNameValuePair("username", "r:" + loginResult.username);
				BasicNameValuePair pw = new BasicNameValuePair("flag", "get");
				params.add(un);
				params.add(pw);

				// 绑定到请求 Entry
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpClient httpClient = HttpClientFactory.getHttpClient();
				HttpResponse response = httpClient.execute(httpPost);

				// Only status 200 is parsed; other statuses and any exception return null, leaving
				// the stored settings unchanged.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					xmlcontent = EntityUtils.toString(httpEntity);

					return XmlParserManager.getBean(xmlcontent, FDTuiSongInfo.class);
				}
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(FDTuiSongInfo result) {
			try {
				if (result != null) {

					// Only "1" and "0" change the flag; any other isopen value keeps the previous
					// field value, false at first.
					if ("1".equals(result.getIsopen())) {
						tuisong_tongzhi = true;
					} else if ("0".equals(result.getIsopen())) {
						tuisong_tongzhi = false;
					}

					boolean tuisong_mode_alltime = false;
					// dnd "2" stores mode as true; every other value stores false.
					if ("2".equals(result.getDnd())) {
						tuisong_mode_alltime = true;
					}

					if ("1".equals(result.getVoicetips())) {
						lingsheng = true;
					} else if ("0".equals(result.getVoicetips())) {
						lingsheng = false;
					}

					// The three values go to the "freechat" preferences under open, mode and
					// voice; apply writes them in the background.
					SharedPreferences.Editor editor = preferences.edit();
					// 存入数据
					editor.putBoolean("open", tuisong_tongzhi);
					editor.putBoolean("mode", tuisong_mode_alltime);
					editor.putBoolean("voice", lingsheng);

					// 提交修改
					editor.apply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 通过广播接收器，把切换页签的信息传入Activity中 */
	private class MySwitchIdRecieiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both ids are overwritten, and a missing extra resets that id to -1.
			oldSwitchId = intent.getIntExtra("oldSwitchId", -1);
			newSwitchId = intent.getIntExtra("newSwitchId", -1);
		}
	}

	/**
	 * 如果不需要重写某个方法，继承这个类方便不少
	 */
	protected abstract class SimpleTextWatcher implements TextWatcher {
		/**
		 * Empty bodies let the watchers below override only onTextChanged.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/** 手机栏输入字符监听 */
	private class PhoneTextWatcher extends SimpleTextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts characters only: 11 or more enables the code button, and a 12-character entry
			// still passes here; validatePhoneNumber decides on click.
			isPhoneOk = et_loginphone.getText().length() >= 11;
			changeBtnState();
		}
	}

	/** 验证码栏输入字符监听 */
	private class VerifyCodeTextWatcher extends SimpleTextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any single character is enough to enable login once the phone is also long enough.
			isVerifyCodeOk = et_loginphoneverifycode.getText().length() >= 1;
			changeBtnState();
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationinfo) {

	}

	@Override
	public void locationError() {

	}
	
	/** 关闭dialog */
	private static void dismissDialog(Dialog dialog) {
		// Does nothing when the dialog is null or already closed, so handler messages can arrive
		// in any order.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private static class LoginHandler extends Handler {
		private WeakReference<Activity> activityRef;
		/**
		 * As in RequestCAPTCHATask, the activity is read from the weak reference once in the
		 * constructor and held strongly afterwards.
		 */
		private FastLoginActivity mActivity;

		LoginHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
			mActivity = (FastLoginActivity) activityRef.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mActivity != null) {
				switch (msg.what) {
				case LOGINNING:
					// The dialog is stored on the activity so LoginTask and OpenWallet can close
					// it later.
					mActivity.loginDialog = Utils.showProcessDialog(mActivity);
					break;
				case 6000:
					// Sent by doLogin after login state has been saved.
					dismissDialog(mActivity.loginDialog);
					mActivity.toast("登录成功！");
					break;
				case 7000:
					// Sent by LoginTask when no result came back.
					dismissDialog(mActivity.loginDialog);
					mActivity.toast("抱歉，网络连接失败，请重试!");
					break;

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event, not on key repeats, so the caller result and tab
		// restore happen once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Unlike the back icon, the back key also marks the login state as normal again.
			LoginFactory.saveIsNormal(true); // 设置可以记住用户名

			if (fromActivty != null && fromActivty.equals(FDMyIndexActivity.class)) { // 从房贷管家跳转过来
				Intent intent = new Intent();
				intent.putExtra("isLogin", false);
				this.setResult(2046, intent);
			}

			if (oldSwitchId == 0 || oldSwitchId == 3) {
				Intent intent = new Intent(FastLoginActivity.this, MainTabActivity.class);
				intent.putExtra("index", oldSwitchId);
				startActivity(intent);
			}
		}
		// The super call handles back as usual and closes the screen after the result has been
		// set.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes both receivers registered in onCreate and initDatas.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mySwitchIdRecieiver);
	}
	
	/** 关闭当前窗口 */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when the login action is broadcast, including the broadcast from
            // its own doLogin.
            FastLoginActivity.this.finish();
        }
    }

}
