/*
 * Final sign-up step: takes the phone number, verification code and name passed in the launching
 * Intent, asks for a password twice and, once both entries are non-empty, equal and 6 to 16
 * letters or digits, sends them to the server on a background task. The click handler stores the
 * accepted password in a field that the task reads later. On a result code of "100" every activity
 * registered with mApp is cleared; otherwise the server's error reason is shown.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.RegisterInfo;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册时设置密码页面
 * 
 */
public class NewSetPwdActivity extends BaseActivity {
	private View topView;
	private String phone;
	private String code;
	private String name;
	/**
	 * Written only after both entries match and pass the pattern, then read by CommitTask in the
	 * background.
	 */
	private String password;
	private EditText et_registerpwd;
	private EditText et_registerpwd2;
	private Button btn_confirm;
	private LinearLayout ll_left_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_set_pwd);
		// Registering here lets clearAllActivity on success close this page along with the earlier
		// sign-up pages.
		mApp.addActivity(this);
		showTopView();
		// Must run before registerListener, which sets listeners on the views found here.
		initViews();
		registerListener();//设置监听事件
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		btn_confirm = (Button) findViewById(R.id.bt_registerconfirm);
		et_registerpwd = (EditText) findViewById(R.id.et_registerpwd);
		et_registerpwd2 = (EditText) findViewById(R.id.et_registerpwd2);
		// 从上个页面传递的参数
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, and that null is then sent as the request
		// value.
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("userverifycode");
		name = intent.getStringExtra("name");
	}

	/**
	 * 初始化监听事件
	 */
	private void registerListener() {
		// 返回键点击事件
		ll_left_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard while a view still holds focus, before the window goes away.
				closeInPut();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// 确定按钮监听事件
		btn_confirm.setOnClickListener(new OnClickListener() {
			private String pwd1, pwd2;

			@Override
			public void onClick(View v) {
				// Trimmed, so an entry of only spaces counts as empty and surrounding spaces never
				// reach the server.
				pwd1 = et_registerpwd.getText().toString().trim();
				pwd2 = et_registerpwd2.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(pwd1)) {
					Toast.makeText(NewSetPwdActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else if (StringUtils.isNullOrEmpty(pwd2)) {
					Toast.makeText(NewSetPwdActivity.this, "请输入确认密码", Toast.LENGTH_LONG).show();
				} else if (!pwd1.equals(pwd2)) {
					Toast.makeText(NewSetPwdActivity.this, "两次密码不一样", Toast.LENGTH_LONG).show();
				} else {
					// pwd1 equals pwd2 at this point, so either could be stored.
					password = pwd2;
					// 检测用户密码是否符合规则
					Pattern p2 = Pattern.compile("[a-zA-Z0-9]{6,16}");
					// matches() tests the whole string, so "abc123" passes, "abc12" is too short
					// and "abc_123" fails on the underscore.
					Matcher m2 = p2.matcher(password);
					if (!m2.matches()) {
						Toast.makeText(mContext, "请输入6-16位由字母数字组合的密码!", Toast.LENGTH_LONG).show();
						return;
					}
					// The code goes in through the constructor, while phone, name and password are
					// read from the activity's fields when the task runs.
					new CommitTask(code).execute();
				}
			}
		});
	}

	/**
	 * 初始化头部
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "注册";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * 提交点击事件的异步任务
	 */
	private final class CommitTask extends AsyncTask<Void, Void, RegisterInfo> {
		private String userverifycode;

		public CommitTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("verificationcode", userverifycode);
			map.put("imei", Apn.imei);
			map.put("username", name);
			map.put("password", password);
			map.put("city", UtilsVar.CITY);
			map.put("messagename", "verifymobileloginvalid_2014");
			RegisterInfo registerInfo = null;
			try {
				// Any exception leaves registerInfo null, which onPostExecute reports as a network
				// failure.
				registerInfo = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return registerInfo;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			try {
				if (result != null) {
					UtilsLog.e("zfb", "RegisterInfo-验证验证码-" + result.toString());
					// Only "100" counts as success; any other value, including null, shows
					// error_reason instead.
					if (result.return_result != null && result.return_result.equals("100")) {
						toast(result.return_result);
						toast(result.error_reason);
						Toast.makeText(NewSetPwdActivity.this, "注册成功", Toast.LENGTH_LONG).show();
						mApp.clearAllActivity();
						finish();
					} else {
						Toast.makeText(NewSetPwdActivity.this, result.error_reason, Toast.LENGTH_LONG).show();
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 关闭软键盘
	 */
	public void closeInPut() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (this.getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
	}

}
