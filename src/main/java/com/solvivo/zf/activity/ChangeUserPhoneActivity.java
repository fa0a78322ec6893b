/*
 * Changes the user's bound phone number in two server steps: request an SMS code, then submit the
 * number with that code. MyTextWatcher swaps between real and placeholder buttons as the new
 * number reaches 11 chars and the code field is non-empty. The code button runs
 * RequestCAPTCHATask, which on success starts a 60-second TimeCount that blocks resending. Submit
 * runs SubmitUserPhoneTask, which on success saves the phone to the cached user and finishes. The
 * field phone is read from the input at click time and used by etVerify and both tasks, while
 * isRequestingCAPTCHA and isSubmitting stop a second request of the same kind from starting while
 * one is pending.
 */
package com.solvivo.zf.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @description 修改手机号
 * 
 */
public class ChangeUserPhoneActivity extends BaseActivity {
	private String username, oldPhone, phone;
	private ZFUser user;
	private EditText et_userphone_new, et_userphonecode;
	private Button bt_userphonecode, bt_disclickable_verifycode, bt_submit_change, disclickable_confirm;
	private TextView tv_username, tv_userphone_old, tv_userphone_new;
	private boolean isPhoneOk,isVerifyCodeOk;
	private TimeCount time;
	/**
	 * Each flag is set on click before its task starts and cleared in that task's finally block,
	 * so an error result or exception still allows the action again.
	 */
	private boolean isRequestingCAPTCHA = false, isSubmitting = false;

	// 短信验证码按钮倒计时进度条
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_userphonecode.setText("重新发送");
			bt_userphonecode.setTextColor(0xFFF35F39);
			bt_userphonecode.setClickable(true);
			tv_userphone_new.setText("新手机号");
			et_userphone_new.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, e.g. 59500 ms left shows "59秒后重发".
			bt_userphonecode.setText(millisUntilFinished / 1000 + "秒后重发");
			bt_userphonecode.setTextColor(Color.parseColor("#888888"));
			bt_userphonecode.setClickable(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = mApp.getUserInfo();
		setView(R.layout.change_userphone, 1);
		setHeaderBar("", "修改手机号", "");
		// Only this launch path fills username and oldPhone, which initViews and both tasks read.
		if (getIntent().getSerializableExtra("fromActivity") == UserDetailsActivity.class) {
			username = getIntent().getStringExtra("username");
			oldPhone = getIntent().getStringExtra("oldPhone");
		}
		initViews();
		registerListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的资料-修改手机号页");
	}

	private void initViews() {
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userphone_old = (TextView) findViewById(R.id.tv_userphone_old);
		tv_userphone_new = (TextView) findViewById(R.id.tv_userphone_new);
		et_userphone_new = (EditText) findViewById(R.id.et_userphone_new);
		et_userphonecode = (EditText) findViewById(R.id.et_userphonecode);
		bt_userphonecode = (Button) findViewById(R.id.bt_userphonecode);
		bt_disclickable_verifycode = (Button) findViewById(R.id.disclickable_verifycode);
		bt_submit_change = (Button) findViewById(R.id.bt_submit_change);
		disclickable_confirm = (Button) findViewById(R.id.disclickable_confirm);

		tv_username.setText(username);
		// Masks the middle digits by keeping the first three chars and everything from index 7,
		// e.g. 13800001234 becomes 138****1234; oldPhone needs at least 7 chars.
		tv_userphone_old.setText(oldPhone.substring(0, 3) + "****" + oldPhone.substring(7));

	}

	private void registerListener() {
		bt_submit_change.setOnClickListener(onClickListener);
		bt_userphonecode.setOnClickListener(onClickListener);
		et_userphone_new.addTextChangedListener(new MyTextWatcher(R.id.et_userphone_new));
		et_userphonecode.addTextChangedListener(new MyTextWatcher(R.id.et_userphonecode));
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_userphonecode:
				// 点击获取验证码按钮
				if (!Utils.isNetworkAvailable(mContext)) {
					toast(mApp.network_error);
				} else {
					phone = et_userphone_new.getText().toString().trim();
					// etVerify returns true when a check fails (after showing a toast), so the
					// request goes out only when it returns false and no code request is pending.
					if (!etVerify(et_userphone_new, phone) && !isRequestingCAPTCHA) {
						isRequestingCAPTCHA = true;
						new RequestCAPTCHATask().execute();
					}
				}
				break;
			case R.id.bt_submit_change:
				// 点击提交按钮
				phone = et_userphone_new.getText().toString().trim();
				String userverifycode = et_userphonecode.getText().toString().trim();
				// etVerify checks the new number in phone here; the code field is passed only as
				// the view to focus when that number is empty.
				if (!etVerify(et_userphonecode, phone) && !isSubmitting) {
					isSubmitting = true;
					new SubmitUserPhoneTask(userverifycode).execute();
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料-修改手机号","点击","提交");
				}
				break;
			}
		}
	};

	/**
	 * Returns true at the first failed check: empty, rejected by StringUtils.validatePhoneNumber,
	 * or equal to oldPhone. The first check uses etstring and the later two read the field phone.
	 */
	private boolean etVerify(EditText et, String etstring) {
		if (StringUtils.isNullOrEmpty(etstring)) {
			toast("手机号不能为空!");
			et.requestFocus();
			return true;
		} else if (!StringUtils.validatePhoneNumber(phone)) {
			toast("请输入正确的手机号！");
			return true;
		} else if (phone.equals(oldPhone)) {
			toast("手机号相同，请重新输入！");
			return true;
		} else {
			return false;
		}
	}

	// 监听输入框，动态设置按钮是否可用
	private class MyTextWatcher extends SimpleTextWatcher {
		/**
		 * Resource id of the watched EditText; selects which readiness flag this watcher updates.
		 */
		private int id;

		MyTextWatcher(int id) {
			this.id = id;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (id) {
			case R.id.et_userphone_new:
				//假如手机号栏输入长度等于11位,则为true
				isPhoneOk = et_userphone_new.getText().length() != 11 ? false : true;
				break;
			case R.id.et_userphonecode:
				//假如验证码栏输入长度大于等于一位,则为true
				isVerifyCodeOk = et_userphonecode.getText().length() < 1 ? false : true;
				break;
			}
			//假如手机号栏输入长度等于11位,设置验证码按钮可见,设置"禁用验证码按钮"不可见;否则反之
			if (isPhoneOk) {
				bt_userphonecode.setVisibility(View.VISIBLE);
				bt_disclickable_verifycode.setVisibility(View.GONE);
			} else {
				bt_userphonecode.setVisibility(View.GONE);
				bt_disclickable_verifycode.setVisibility(View.VISIBLE);
			}
			//假如两个输入栏均有效,设置提交按钮为可见,"禁用确定按钮"为不可见;否则反之
			if (isPhoneOk && isVerifyCodeOk) {
				bt_submit_change.setVisibility(View.VISIBLE);
				disclickable_confirm.setVisibility(View.GONE);
			} else {
				bt_submit_change.setVisibility(View.GONE);
				disclickable_confirm.setVisibility(View.VISIBLE);
			}
		}
	}

	protected abstract class SimpleTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// 请求短信获取验证码Task
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("mobilephone", phone);
			map.put("messagename", "sendmobilevalid_2011");
			LoupanResult loupanResult = null;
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
					// "100" is the success code; otherwise the server's error_reason is shown and
					// no countdown starts.
					if (result.return_result != null && result.return_result.equals("100")) {
						toast("获取成功,请查收短信！");
						// 60000 ms total with 1000 ms ticks keeps the code button disabled for
						// about a minute until onFinish re-enables it.
						time = new TimeCount(60000, 1000);
						time.start();
					} else {
						toast(result.error_reason);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
			} finally {
				isRequestingCAPTCHA = false;
			}
		}
	}

	// 用户提交修改手机号Task
	private final class SubmitUserPhoneTask extends AsyncTask<Void, Void, LoupanResult> {
		private String userverifycode;

		public SubmitUserPhoneTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("mobilephone", phone);
			map.put("verificationcode", userverifycode);
			map.put("messagename", "verifymobilevalid_2011");
			LoupanResult loupanResult = null;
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
				if (result != null) {
					if (result.return_result != null && result.return_result.equals("100")) {
						// The cached user is updated only after the server accepts the number and
						// code.
						user.phone = phone;
						mApp.updateUserInfo(user);
						toast("修改成功");
						finish();
					} else {
						toast(result.error_reason);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
			} finally {
				isSubmitting = false;
			}
		}
	}

}
