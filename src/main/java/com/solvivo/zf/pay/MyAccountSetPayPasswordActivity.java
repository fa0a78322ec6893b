/*
 * Lets the user set a first wallet pay password, or change an existing one, after checking an SMS
 * verification code sent to the phone of the latest locally stored user. The get-code button runs
 * getCodeInfo, which starts MySendCodeAsync and a 60-second TimerCount. The save button runs
 * checkedInputData, which puts the code and phone in SharedPreferences and starts CheckSendCode;
 * its result goes to handler, which calls SavingPayPasswordInfo, and that result goes back to
 * handler as SAVE_* messages. Before each result dialog an integer "flag" is written to the same
 * preferences, and DialogDisappearOperation reads it when OK is pressed to decide whether to
 * finish or to clear or refill fields.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LoginResult;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.MyAccountSetPayResult;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码Activity
 */
@SuppressLint("HandlerLeak")
public class MyAccountSetPayPasswordActivity extends BaseActivity implements OnClickListener, TextWatcher,
		OnTouchListener {
	/**
	 * What values handler receives: 99 and 100 are posted by CheckSendCode's onPostExecute, 101 to
	 * 103 by the save task in SavingPayPasswordInfo.
	 */
	private static final int CHECKED_SUCCESS = 99;
	private static final int CHECKED_FAIL = 100;
	private static final int SAVE_SUCCESS = 101;
	private static final int SAVE_FAIL = 102;
	private static final int SAVE_OTHER_FAIL = 103;
	/**
	 * Static: getCodeInfo copies localPhone here, and MySendCodeAsync reads it on its background
	 * thread and in its success text.
	 */
	private static String phoneNumber = null;
	/**
	 * Stops a second send-code request while one is pending; getCodeInfo sets it, and
	 * MySendCodeAsync clears it in a finally block, so it resets even after an exception.
	 */
	private boolean isStartToRequest = false;
	/**
	 * Preferences file holding the "flag" outcome code plus the "code" and "phone" passed to
	 * CheckSendCode; onDestroy clears all of it.
	 */
	private static String shareName = "myAccountSetPdshare";
	/**
	 * True in change mode (a pay password already exists), false in set mode; assigned in
	 * initTtitleView and read by validation, handler, dialogs and analytics. It is static, so all
	 * instances share it.
	 */
	private static boolean flag;
	/**
	 * From the "myaccountmoney" intent extra; when true, leaving the screen sets no activity
	 * result.
	 */
	private static boolean fromFlag;

	private LinearLayout title_left_return;
	private TextView title_middle_name;
	private Button title_right_more;
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	private EditText checkedEt;
	private EditText codeEt;
	private Button codeBtn;
	private Wallet wallet;
	private Button saveBtn;
	private Context context;
	private LayoutInflater flater;
	private String localPhone;
	private RelativeLayout oldRy;
	private TextView oldTv;
	private TextView newTv;
	private SharedPreferences sp;
	private RelativeLayout showResultRy;
	private TextView showResultTv;
	/**
	 * Replaced on every showResultDialog call; the OK handler dismisses only the most recent one.
	 */
	private Dialog showResultDg;
	/**
	 * Each task's onPreExecute reassigns this, and the matching onPostExecute dismisses it.
	 */
	private Dialog processDialog;
	private DB db;
	/**
	 * Snapshots of the passwords taken when validation passes; handler saves them, and case 3 of
	 * DialogDisappearOperation writes them back into the fields.
	 */
	private String enteredOldPassword = "";
	private String enteredNewPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		flater = LayoutInflater.from(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences(shareName, Context.MODE_PRIVATE);
		fromFlag = getIntent().getBooleanExtra("myaccountmoney", false);
		// Runs before the layout is set; if there is no user row or its phone is empty, localPhone
		// stays null, and getCodeInfo later reports that as a missing phone.
		getUserPhoneFromDb();
		setContentView(R.layout.activity_my_account_set_pay_password);
		initTtitleView();
		// Created and dismissed at once so processDialog is never null before a task runs.
		processDialog = Utils.showProcessDialog(context, "验证中...");
		processDialog.dismiss();
		initView();
	}

	private void initTtitleView() {
		title_left_return = (LinearLayout) findViewById(R.id.my_account_money_return_btn_ly);
		title_middle_name = (TextView) findViewById(R.id.my_account_money_title_tv);
		title_right_more = (Button) findViewById(R.id.my_account_money_more_btn);
		title_left_return.setOnClickListener(this);
		// Set mode versus change mode is decided once here; flag keeps that choice for the rest of
		// the screen.
		if (UserFactory.getIsHasPassword()) {// 当已经有了支付密码
			flag = true;
			title_middle_name.setText("修改支付密码");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码");
		} else {
			flag = false;
			title_middle_name.setText("设置支付密码");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码");
		}
		title_right_more.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		oldRy = (RelativeLayout) findViewById(R.id.my_account_set_old_pay_ry);
		oldPasswordEt = (EditText) findViewById(R.id.my_account_set_old_pay_password_pd_et);
		newPasswordEt = (EditText) findViewById(R.id.my_account_set_new_pay_password_pd_et);
		newTv = (TextView) findViewById(R.id.my_account_set_new_pay_password_pd_tv);
		checkedEt = (EditText) findViewById(R.id.my_account_set_pay_password_pd_again_et);
		codeEt = (EditText) findViewById(R.id.my_account_set_pay_password_pd_code_et);
		codeBtn = (Button) findViewById(R.id.my_account_set_pay_password_code);
		saveBtn = (Button) findViewById(R.id.my_account_set_pay_password_btn);
		showResultTv = (TextView) findViewById(R.id.my_account_show_info_tv);
		showResultRy = (RelativeLayout) findViewById(R.id.my_account_show_info_ry);
		showResultRy.setVisibility(View.GONE);
		codeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// In set mode the old-password row is hidden, and validation and afterTextChanged skip the
		// old field.
		if (UserFactory.getIsHasPassword()) {
			newTv.setText("新支付密码:");
		} else {
			oldRy.setVisibility(View.GONE);
			newTv.setText("支付密码:");
		}
		// Save starts disabled; afterTextChanged enables it once every required field is
		// non-empty.
		saveBtn.setClickable(false);
		saveBtn.setBackgroundColor(Color.parseColor("#999999"));
		// All four fields share this activity as their watcher, so any edit re-evaluates the save
		// button.
		checkedEt.addTextChangedListener(this);
		codeEt.addTextChangedListener(this);
		oldPasswordEt.addTextChangedListener(this);
		newPasswordEt.addTextChangedListener(this);
		//事件统计
		newPasswordEt.setOnTouchListener(this);
		checkedEt.setOnTouchListener(this);
		codeEt.setOnTouchListener(this);
		oldPasswordEt.setOnTouchListener(this);
	}

	private void getUserPhoneFromDb() {
		db = SolvivoApp.getSelf().getDb();
		try {
			// The subquery picks the row with the largest _ID, so only the most recently inserted
			// ZFUser is read.
			String sql = "select * from ZFUser where _ID=(select max(_ID) from ZFUser);";
			ZFUser user = db.getBean(ZFUser.class, sql);
			if (user != null && !StringUtils.isNullOrEmpty(user.phone)) {
				UtilsLog.i("log-mobile", user.phone);
				localPhone = user.phone;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.my_account_set_pay_password_code:
			getCodeInfo();
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "保存");
			} else {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码", "点击", "保存");
			}
			break;
		// 保存
		case R.id.my_account_set_pay_password_btn:
			checkedInputData(flag);
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "获取验证码");
			} else {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码", "点击", "获取验证码");
			}
			break;
		// 返回
		case R.id.my_account_money_return_btn_ly:
			// Unless opened with "myaccountmoney", returns result code 10 with whether a pay
			// password now exists.
			if (!fromFlag) {
				Intent data = new Intent();
				data.putExtra("setPasswordResult", UserFactory.getIsHasPassword());
				setResult(10, data);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// 确定按钮
		case R.id.my_account_my_account_set_password_btn:
			DialogDisappearOperation();
			showResultDg.dismiss();
			break;
		default:
			break;
		}
	}

	private void DialogDisappearOperation() {
		// Outcome codes written before each dialog: 1 saved, 2 save returned null, 3 code check
		// failed, 5 entries differ, 6 too short. 0 (nothing stored) does nothing.
		int flags = sp.getInt("flag", 0);
		switch (flags) {
		// 当密码设置成功时
		case 1:
			if (!fromFlag) {
				Intent data = new Intent();
				data.putExtra("setPasswordResult", UserFactory.getIsHasPassword());
				setResult(10, data);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// 当密码设置失败时
		case 2:
			oldPasswordEt.setText("");
			newPasswordEt.setText("");
			checkedEt.setText("");
			codeEt.setText("");
			break;
		// 当原密码验证码验证失败时
		case 3:
			if (flag) {
				String olds = enteredOldPassword;
				oldPasswordEt.setText(olds);
			}
			String news = enteredNewPassword;
			newPasswordEt.setText(news);
			checkedEt.setText(news);
			codeEt.setText("");
			break;
		// 当两次输入密码不一致的时
		case 5:
			// Mismatch clears only the two new-password fields and keeps the old password and
			// code.
			newPasswordEt.setText("");
			checkedEt.setText("");
			break;
		// 当支付密码位数不够的时
		case 6:
			// The too-short message covers old and new, so in change mode the old field is cleared
			// as well.
			if (flag) {
				oldPasswordEt.setText("");
			}
			newPasswordEt.setText("");
			checkedEt.setText("");
			break;
		default:
			break;
		}
	}

	private void getCodeInfo() {
		// The number always comes from the local database, never from user input.
		phoneNumber = localPhone;
		if (StringUtils.isNullOrEmpty(phoneNumber)) {
			toast("手机号不能为空!");
		} else if (!StringUtils.validatePhoneNumber(phoneNumber)) {
			toast("请输入正确的手机号！");
		} else if (StringUtils.isAllNumber(phoneNumber) && phoneNumber.startsWith("0")) {
			toast("手机号不能以零开头!");
		} else if (!isStartToRequest) {
			isStartToRequest = true;
			new MySendCodeAsync().execute();
			// 改变按钮上的字体重新获取xx
			myTime = new TimerCount(60000, 1000);
			myTime.start();
		}
	}

	/** 检查输入的密码 */
	private void checkedInputData(boolean flags) {
		String code = codeEt.getText().toString().trim();
		String phones = localPhone;
		String olds = oldPasswordEt.getText().toString().trim();
		String news = newPasswordEt.getText().toString().trim();
		String checkes = checkedEt.getText().toString().trim();
		if (flags) {
			// Only a minimum is checked: trimmed lengths of 6 or more go on to the match check. In
			// change mode both the old and new entries must pass.
			if (olds.length() < 6 || news.length() < 6) {
				sp.edit().putInt("flag", 6).commit();
				showResultDialog("输入密码长度必须为6位！");
				return;
			}
		} else {
			if (news.length() < 6) {
				sp.edit().putInt("flag", 6).commit();
				showResultDialog("输入密码长度必须为6位！");
				return;
			}
		}
		// Compared after trimming, so surrounding spaces do not cause a mismatch.
		if (!news.equals(checkes)) {
			sp.edit().putInt("flag", 5).commit();
			showResultDialog("两次输入密码不一致，请重新输入！");
		} else {
			if (flags) {
				enteredOldPassword = olds;
			}
			enteredNewPassword = news;
			// CheckSendCode takes no arguments and reads the code and phone back from these
			// preferences, so both must be committed before it starts.
			sp.edit().putString("code", code).commit();
			sp.edit().putString("phone", phones).commit();
			Log.i("验证码：", "手机号：" + phones);
			new CheckSendCode().execute();
		}

	}

	/** 保存支付密码的新信息 */
	private void SavingPayPasswordInfo(final String oldPassword, final String newPassword) {
		// doInBackground receives the two execute arguments in order: params[0] is the old
		// password ("" in set mode), params[1] the new one.
		new MyAccountAsync<MyAccountSetPayResult>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				processDialog = Utils.showProcessDialog(MyAccountSetPayPasswordActivity.this.mContext, "保存中...");
				processDialog.show();
			}

			@Override
			protected MyAccountSetPayResult doInBackground(String... params) {

				return MyAccountInternetManager.getInstance().setMyAccountPayPassword(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(MyAccountSetPayResult result) {
				processDialog.dismiss();
				if (result != null) {
					// Only a Content of "success" counts as saved. Any other Content passes the
					// whole result on as SAVE_OTHER_FAIL, and a null result becomes SAVE_FAIL.
					if ("success".equals(result.Content)) {
						handler.sendEmptyMessage(SAVE_SUCCESS);
					} else {
						handler.obtainMessage(SAVE_OTHER_FAIL, result).sendToTarget();
					}
				} else {
					handler.obtainMessage(SAVE_FAIL, "").sendToTarget();
				}
				super.onPostExecute(result);
			}
		}.execute(oldPassword, newPassword);

	}

	@SuppressLint("InflateParams")
	private void showResultDialog(String dialogTitle) {
		// A new dialog is built on every call and referenced by showResultDg.
		showResultDg = new Dialog(context, R.style.zsy_dialog);
		View convertView = flater.inflate(R.layout.activity_my_account_set_password_dialog, null);
		showResultDg.setContentView(convertView);
		TextView title = (TextView) convertView.findViewById(R.id.activity_my_account_set_password_dialog_tv);
		Button ok = (Button) convertView.findViewById(R.id.my_account_my_account_set_password_btn);
		title.setText(dialogTitle);
		ok.setOnClickListener(this);
		Window window = showResultDg.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// Sized from the display: for example, a 1080×1920 screen gives 864 px wide and 480 px
		// high.
		lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		lp.height = (int) (d.getHeight() * 0.25);
		window.setAttributes(lp);
		// Outside touches and back presses cannot close it, so only OK does, and that ensures
		// DialogDisappearOperation runs.
		showResultDg.setCanceledOnTouchOutside(false);
		showResultDg.setOnKeyListener(keyListener);
		showResultDg.setCancelable(false);
		showResultDg.show();
	}

	OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first back-key event of a press; other keys and repeats are returned
			// unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}

	};

	// 根据handler消息判断进行相应的提示操作
	Handler handler = new Handler() {
		@SuppressLint("CommitPrefEdits")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the no-argument Handler binds to the looper of the
			// thread creating the activity. That lets async results show dialogs and change
			// fields.
			switch (msg.what) {
			// 检查密码通过
			case CHECKED_SUCCESS:
				String news = enteredNewPassword;
				String olds = enteredOldPassword;
				// Set mode sends an empty old password.
				if (flag) {
					SavingPayPasswordInfo(olds, news);
				} else {
					SavingPayPasswordInfo("", news);
				}
				break;
			// 检查验证码失败
			case CHECKED_FAIL:
				// Outcome 3 makes OK refill the passwords and clear only the code.
				sp.edit().putInt("flag", 3).commit();
				showResultDialog("验证码错误，请重新输入！");
				break;
			// 保存密码新信息成功
			case SAVE_SUCCESS:
				// 如果密码已经设定成功，则在本地保存修改
				ZFUser userinfo = mApp.getUserInfo();
				// On success the cached user and UserFactory both record that a password is set.
				// Outcome 1 then makes OK finish the screen.
				userinfo.ispasswordsetted = "1";
				mApp.updateUserInfo(userinfo);
				UserFactory.savePayPassword("1");
				sp.edit().putInt("flag", 1).commit();
				if (flag) {
					showResultDialog("修改支付密码成功");
				} else {
					showResultDialog("设置支付密码成功");
				}
				break;
			case SAVE_FAIL:
				sp.edit().putInt("flag", 2).commit();
				if (flag) {
					showResultDialog("修改支付密码失败!");
				} else {
					showResultDialog("设置支付密码失败!");
				}
				break;
			// 保存密码新信息失败
			case SAVE_OTHER_FAIL:
				MyAccountSetPayResult entity = (MyAccountSetPayResult) msg.obj;
				if (entity != null && !StringUtils.isNullOrEmpty(entity.Message)) {
					String[] ss;
					try {
						// The server message is split on the full-width colon and the text after
						// the first one is toasted, so "A：B" shows "B". A message with no colon
						// shows nothing.
						ss = entity.Message.split("：");
						if (ss.length > 1) {
							toast(ss[1].trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (flag) {
						showResultDialog("修改支付密码失败!");
					} else {
						showResultDialog("设置支付密码失败!");
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Verifies the code by sending a UserLogin request with the phone as mobile and the code as
	 * password.
	 */
	class CheckSendCode extends AsyncTask<String, Void, LoginResult> {

		@Override
		protected void onPreExecute() {
			processDialog = Utils.showProcessDialog(mContext, "验证中...");
			processDialog.show();
			super.onPreExecute();
		}

		@Override
		protected LoginResult doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			LoginResult bean = null;
			String phone = sp.getString("phone", "");
			String code = sp.getString("code", "");
			map.put("mobile", phone);
			map.put("password", code);
			map.put("zfinterface", "1");
			map.put("messagename", "UserLogin");
			try {
				bean = HttpApi.getBeanByPullXml(map, LoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			processDialog.dismiss();
			if (result != null) {
				// 验证码匹配成功
				if (result.code != null && result.code.equals("100")) {
					handler.sendEmptyMessage(CHECKED_SUCCESS);
				} else {
					handler.sendEmptyMessage(CHECKED_FAIL);
				}
			} else {
				handler.sendEmptyMessage(CHECKED_FAIL);
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onDestroy() {
		// 在页面销毁的时候清理掉SharePreferences的数据
		sp.edit().clear().commit();
		super.onDestroy();
	}

	/**
	 * Asks the server to send a verification code to the static phoneNumber through the
	 * SendCAPTCHA message.
	 */
	class MySendCodeAsync extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected LoupanResult doInBackground(Void... paras) {
			LoupanResult result = null;
			Map<String, String> param = new HashMap<String, String>();
			try {
				param.put("mobile", phoneNumber);
				param.put("zfinterface", "1");
				param.put("messagename", "SendCAPTCHA");
				result = HttpApi.getBeanByPullXml(param, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				if (result != null) {
					// Only the exact message "发送成功" counts as sent and reveals the notice row. Any
					// other server message is toasted as it is.
					if (result.message != null && result.message.equals("发送成功")) {
						toast("获取成功,请查收短信！");
						showResultRy.setVisibility(View.VISIBLE);
						showResultTv.setText("验证码已发送到您的手机:" + phoneNumber);
					} else {
						toast(result.message);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isStartToRequest = false;
			}
			super.onPostExecute(result);
		}
	}

	private TimerCount myTime;

	class TimerCount extends CountDownTimer {
		public TimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeBtn.setText("获取验证码");
			codeBtn.setTextColor(getResources().getColor(R.color.white));
			codeBtn.setBackgroundResource(R.drawable.my_account_money_withraw_btn_shape);
			codeBtn.setClickable(true);
			// The padding is reset because the background resource is swapped back here.
			codeBtn.setPadding(6, 0, 6, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division: 42300 ms left shows 42.
			codeBtn.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			codeBtn.setTextColor(Color.parseColor("#888888"));
			codeBtn.setBackgroundResource(R.drawable.my_account_money_set_password_onclick_bg);
			codeBtn.setClickable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the title return button and is always consumed; other
		// keys go to the superclass.
		boolean bReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!fromFlag) {
				Intent data = new Intent();
				data.putExtra("setPasswordResult", UserFactory.getIsHasPassword());
				setResult(10, data);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whichever field changed, all fields are re-read, so the button state always reflects the
		// whole form.
		String code = codeEt.getText().toString().trim();
		String olds = oldPasswordEt.getText().toString().trim();
		String news = newPasswordEt.getText().toString().trim();
		String checkes = checkedEt.getText().toString().trim();
		// Change mode also requires the old password; any empty required field greys out save and
		// makes it unclickable.
		if (flag) {
			if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(olds) || StringUtils.isNullOrEmpty(news)
					|| StringUtils.isNullOrEmpty(checkes)) {
				saveBtn.setClickable(false);
				saveBtn.setBackgroundColor(Color.parseColor("#999999"));
			} else {
				saveBtn.setClickable(true);
				saveBtn.setBackgroundResource(R.drawable.my_account_money_withraw_btn_shape);
			}
		} else {
			if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(news) || StringUtils.isNullOrEmpty(checkes)) {
				saveBtn.setClickable(false);
				saveBtn.setBackgroundColor(Color.parseColor("#999999"));
			} else {
				saveBtn.setClickable(true);
				saveBtn.setBackgroundResource(R.drawable.my_account_money_withraw_btn_shape);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.my_account_set_old_pay_password_pd_et:
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "旧支付密码");
			}
			break;
		case R.id.my_account_set_new_pay_password_pd_et:
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "新支付密码");
			} else {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码", "点击", "支付密码");
			}
			break;
		case R.id.my_account_set_pay_password_pd_again_et:
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "再次输入");
			} else {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码", "点击", "再次输入");
			}
			break;
		case R.id.my_account_set_pay_password_pd_code_et:
			if (flag) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-修改支付密码", "点击", "验证码");
			} else {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-设置支付密码", "点击", "验证码");
			}
			break;
		}
		return false;
	}
}
