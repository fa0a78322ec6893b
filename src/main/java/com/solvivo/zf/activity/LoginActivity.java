/*
 * Card login screen. It checks that account and password are not empty and sends them on an
 * AsyncTask, which turns the reply into a User. On a "100" reply it stores the user and phone
 * number, sets RESULT_OK and finishes. The account field is pre-filled from the value typed before
 * a pause, or else from the saved phone number. The introductory texts are filled in once the main
 * message queue goes idle.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.User;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoTextView;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	private String account; // 帐号
	private String password; // 密码
	private Button btn_login;
	private EditText et_account, et_password;
	private boolean isClickable = true;
	private SolvivoTextView tv_what, tv_attention, tv_tuangou;
	private LinearLayout ll_getback;
	private String temporaryUserAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.newlogin, 1);
		setHeaderBar("搜房卡登录", "注册");
		Analytics.showPageView("搜房-4.1.0-登录页");
		initViews();
		registerListener();
		mContext.getMainLooper();
		// Returning false removes the idle handler after one run, so initData fills the intro
		// texts once, after the first layout work is done.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				initData();
				return false;
			}
		});
	}

	private void initData() {
		// 初始化搜房卡文字介绍
		tv_what.SetText("搜房卡是搜房网面向全球搜房卡会员推出的房产家居生活类服务卡。持卡会员可享受购房、装修、购买生活配套等全面的会员独家优惠服务。");
		tv_tuangou.setCenter(false);
		tv_tuangou.SetText("登录搜房卡后，可以免费报名参加团购活动，尊享搜房卡会员独家优惠。");

	}

	private void registerListener() {
		btn_login.setOnClickListener(onClicker);
		ll_getback.setOnClickListener(onClicker);
	}

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag is cleared again as soon as dealLogin returns, which happens right after
			// the login task starts and long before it finishes.
			if (isClickable) {
				isClickable = false;
				// Clicks on ll_getback also reach this listener, but no branch here acts on them.
				if (v.getId() == R.id.btn_login) {
					dealLogin();
				}
				isClickable = true;
			}
		}
	};

	private void dealLogin() {
		// 获取输入的栏内数据
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();

		// 检查各种输入情况
		if (StringUtils.isNullOrEmpty(account)) {
			toast("账户不能为空");
			return;
		}
		if (StringUtils.isNullOrEmpty(password)) {
			toast("密码不能为空");
			return;
		}

		// 检查输入正确，开始访问网络
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "cardlogin");
		params.put("phone", account);
		params.put("password", password);
		params.put("city", "北京");

		new LoginTask().execute(params);
	}
	

	/**
	 * 初始化各种控件
	 */
	private void initViews() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		ll_getback = (LinearLayout) findViewById(R.id.ll_getback);
		tv_what = (SolvivoTextView) findViewById(R.id.tv_what);
		tv_attention = (SolvivoTextView) findViewById(R.id.tv_attention);
		tv_tuangou = (SolvivoTextView) findViewById(R.id.tv_tuangou);
	}

	/**
	 * Keeps a non-empty typed account so that onResume restores it in preference to the saved
	 * phone number.
	 */
	protected void onPause() {
		super.onPause();
		if (!StringUtils.isNullOrEmpty(et_account.getText().toString())) {
			temporaryUserAccount = et_account.getText().toString();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The phone number is saved in a preferences file and key both named "userphone". The
			// default "-1" means nothing was saved; when a number is found, focus moves to the
			// password field. Any exception is ignored.
			SharedPreferences preferences = mContext.getSharedPreferences("userphone", MODE_PRIVATE);
			if (temporaryUserAccount != null) {
				et_account.setText(temporaryUserAccount);
			} else {
				String s = preferences.getString("userphone", "-1");
				if (!s.equals("-1")) {
					et_account.setText(s);
					et_password.requestFocus();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity started for a result that returns RESULT_OK also closes this screen, and
		// RESULT_OK is passed on to the caller.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("搜房-4.0.0-登录页", "点击", "注册");
	}

	// 用于登录过程中的异步操作与圆形进度条
	private class LoginTask extends AsyncTask<HashMap<String, String>, Void, User> {
		private Dialog dialog;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.hideSoftKeyBoard(LoginActivity.this);
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected User doInBackground(HashMap<String, String>... params) {
			if (isCancel) {
				return null;
			}
			User user = null;
			try {
				// A parse or network exception leaves user null, and onPostExecute then shows the
				// connection failure toast.
				user = HttpApi.getBeanByPullXml(params[0], User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (null == result) {
				toast("连接网络失败");
			} else {

				// Only a return_result of "100" counts as success. Any other value shows the
				// server's message and leaves the screen open.
				if (!"100".equals(result.return_result))
				{
					toast(result.message);
					
					return;
				}else
				{
					toast("登录成功");
				}
				// Stores the user, the global cid and the phone number (later read back by
				// onResume) before reporting RESULT_OK.
				new ShareUtils(mContext).setShareForEntry("userinfo", result);
				UtilsVar.cid = result.cid;
				// 保存用户手机号到SharePreference
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userphone", result.userphone);
				new ShareUtils(mContext).setShareForMap("userphone", map);
				setResult(RESULT_OK);
				finish();
			}
		}

	}
}
