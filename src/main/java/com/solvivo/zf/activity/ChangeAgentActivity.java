/*
 * Shows the viewing agent currently bound to the user and lets the user ask for a replacement. The
 * user can either let the system pick one or type an agent's mobile number. initData fills the
 * card from the BindingAgentDetailDto passed in the launching Intent. The click listener records
 * the chosen mode in change_agent_mode, and the confirm button starts ChangeAgentAsyncTask. When
 * the request returns, the task rewrites both the views and the shared agentInfo object, so a
 * later back key press can return the updated agent to the caller through setResult.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.BindingAgentDetailDto;
import com.solvivo.zf.entity.ChangeAgentResultDto;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.CircularImage;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

/**
 * @description:变更看房顾问
 */
public class ChangeAgentActivity extends BaseActivity {
	/**
	 * Values held in change_agent_mode; auto is the default, so confirming without touching the
	 * radio buttons needs no number and sends whatever et_agent_tel holds, normally empty.
	 */
	private static final int CHANGE_AGENT_AUTO = 0;
	private static final int CHANGE_AGENT_MANUAL = 1;
	/**
	 * Result code handed back to the caller on both back paths.
	 */
	public static final int AGENT_INFO_RESULT = 2;
	private RadioButton rb_change_agent_auto, rb_change_agent_manual;
	private EditText et_agent_tel;
	private int change_agent_mode = CHANGE_AGENT_AUTO;
	private Button bt_change_agent_ok;
	/** 看房顾问信息 */
	private CircularImage iv_agent;
	private TextView tv_agent_name, tv_agent_tel, tv_agent_times;
	private LinearLayout ll_agent_tel, ll_has_changed_in_30days, ll_not_changed_in_30days;
	/**
	 * Agent received from the caller and later mutated by the task, so the Intent built in
	 * onKeyDown carries the post-change values; null when the extra is absent, in which case
	 * initData leaves every view as laid out.
	 */
	private BindingAgentDetailDto agentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.change_agent, 1);
		setHeaderBar("", "更换看房顾问", "");
		// initView must run before initData and registerListener, because both dereference the
		// view fields it assigns.
		initView();
		initData();
		registerListener();

		Analytics.showPageView("租房帮" + "-" + Apn.version + "更换看房顾问页");// 统计页面
	}

	private void initData() {
		agentInfo = (BindingAgentDetailDto) getIntent().getSerializableExtra("BindingAgentDetailDto");
		if (agentInfo != null) {
			// When HasChangedIn30Days is null or empty neither panel is touched and the layout
			// defaults remain; "1" shows the already-changed panel, and any other value such as
			// "0" shows the not-changed panel.
			if (!StringUtils.isNullOrEmpty(agentInfo.HasChangedIn30Days)) {
				if ("1".equals(agentInfo.HasChangedIn30Days)) {// 1-30天内已变更看房顾问
					ll_not_changed_in_30days.setVisibility(View.GONE);
					ll_has_changed_in_30days.setVisibility(View.VISIBLE);
				} else {
					ll_not_changed_in_30days.setVisibility(View.VISIBLE);
					ll_has_changed_in_30days.setVisibility(View.GONE);
				}
			}
			if (!StringUtils.isNullOrEmpty(agentInfo.Name)) {
				tv_agent_name.setText(agentInfo.Name);
			} else {
				tv_agent_name.setText("");
			}
			if (!StringUtils.isNullOrEmpty(agentInfo.Telephone)) {
				tv_agent_tel.setText(agentInfo.Telephone);
			} else {
				tv_agent_tel.setText("");
			}
			if (!StringUtils.isNullOrEmpty(agentInfo.TotalCheckTimes)) {
				// For example, TotalCheckTimes "12" is displayed as "12次".
				tv_agent_times.setText(agentInfo.TotalCheckTimes + "次");
			} else {
				tv_agent_times.setText("");
			}
			// agent_default_icon is passed as the fallback image for the avatar.
			ImageLoaderUtils.displayImage(agentInfo.AgentAvatar, iv_agent, R.drawable.agent_default_icon);
		}
	}

	private void registerListener() {
		rb_change_agent_auto.setOnClickListener(onClickListener);
		rb_change_agent_manual.setOnClickListener(onClickListener);
		bt_change_agent_ok.setOnClickListener(onClickListener);
	}

	private void initView() {
		ll_agent_tel = (LinearLayout) findViewById(R.id.ll_agent_tel);

		iv_agent = (CircularImage) findViewById(R.id.iv_agent);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_agent_tel = (TextView) findViewById(R.id.tv_agent_tel);
		tv_agent_times = (TextView) findViewById(R.id.tv_agent_times);

		rb_change_agent_auto = (RadioButton) findViewById(R.id.rb_change_agent_auto);
		rb_change_agent_manual = (RadioButton) findViewById(R.id.rb_change_agent_manual);
		et_agent_tel = (EditText) findViewById(R.id.et_agent_tel);
		bt_change_agent_ok = (Button) findViewById(R.id.bt_change_agent_ok);
		ll_has_changed_in_30days = (LinearLayout) findViewById(R.id.ll_has_changed_in_30days);
		ll_not_changed_in_30days = (LinearLayout) findViewById(R.id.ll_not_changed_in_30days);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:// 返回
				setResult(AGENT_INFO_RESULT);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.rb_change_agent_auto:// 点击自动更换
				ll_agent_tel.setVisibility(View.GONE);
				// Returning to auto clears the typed number because doInBackground always sends
				// et_agent_tel's text as agentMobile; without this a number typed in manual mode
				// would still go out in an automatic request.
				et_agent_tel.setText("");
				change_agent_mode = CHANGE_AGENT_AUTO;
				break;
			case R.id.rb_change_agent_manual:// 点击制定顾问
				ll_agent_tel.setVisibility(View.VISIBLE);
				change_agent_mode = CHANGE_AGENT_MANUAL;
				break;
			case R.id.bt_change_agent_ok:// 确认点击
				// Only manual mode requires a number; in auto mode an empty field is allowed
				// through to the task.
				if (change_agent_mode == CHANGE_AGENT_MANUAL
						&& StringUtils.isNullOrEmpty(et_agent_tel.getText().toString())) {
					toast("请录入手机号");
				} else {
					new ChangeAgentAsyncTask().execute();
					if (change_agent_mode == CHANGE_AGENT_AUTO) {
						Analytics.trackEvent("租房帮" + "-" + Apn.version + "更换看房顾问页", "点击", "系统自动更换看房顾问");
					} else if (change_agent_mode == CHANGE_AGENT_MANUAL) {
						Analytics.trackEvent("租房帮" + "-" + Apn.version + "更换看房顾问页", "点击", "制定一个看房顾问");
					}
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key returns an Intent carrying agentInfo and this class as fromActivity,
			// whereas the ll_left case sets only the result code with no data.
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("fromActivity", ChangeAgentActivity.class);
			intent.putExtra("agentInfo", agentInfo);
			setResult(AGENT_INFO_RESULT, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Returning true consumes the key so the framework does not run its own back handling
			// after finish().
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Performs the change request off the UI thread; the progress dialog created in onPreExecute
	 * is dismissed in every onPostExecute branch except the early cancelled return.
	 */
	private class ChangeAgentAsyncTask extends AsyncTask<Void, Void, ChangeAgentResultDto> {
		Dialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(ChangeAgentActivity.this, "变更中，请稍候...");
		};

		@Override
		protected ChangeAgentResultDto doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				String city = UtilsVar.CITY;
				HashMap<String, String> parmas = new HashMap<String, String>();
				parmas.put("city", city);
				parmas.put("messagename", "ChangeAgent");
				parmas.put("userId", LoginManager.getPassportID());
				// The verify code is derived from the same passport ID and the current city sent
				// alongside it.
				parmas.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(),city));
				parmas.put("appUserMobile", mApp.getUserInfo().phone);
				parmas.put("agentMobile", et_agent_tel.getText().toString());

				ChangeAgentResultDto mChangeAgentResultDto = HttpApi.getBeanByPullXml(parmas,
						ChangeAgentResultDto.class);
				return mChangeAgentResultDto;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ChangeAgentResultDto result) {
			if (isCancelled()) {
				return;
			}
			super.onPostExecute(result);
			// The connectivity check happens only after the request finishes; a negative network
			// type shows the network toast and returns before the form is reset, so the user's
			// mode and typed number survive for a retry.
			if (Utils.getNetWorkType(mContext) < 0) {
				dialog.dismiss();
				toast("加载数据失败，请检查您的网络");
				return;
			}
			// The form is reset to auto mode before the result is inspected, so it ends up reset
			// whether the change succeeded, failed or returned null.
			dialog.dismiss();
			et_agent_tel.setText("");
			rb_change_agent_auto.setChecked(true);
			change_agent_mode = CHANGE_AGENT_AUTO;
			ll_agent_tel.setVisibility(View.GONE);
			if (result != null) {
				// result "1" means the request was handled and IsSuccess then says whether the
				// agent changed; any other result shows the server's message for 1000 ms and
				// leaves agentInfo untouched.
				if (("1").equals(result.result)) {
					if (("1").equals(result.IsSuccess)) {// 1-变更成功
						ll_has_changed_in_30days.setVisibility(View.VISIBLE);
						ll_not_changed_in_30days.setVisibility(View.GONE);
						agentInfo.HasChangedIn30Days = "1";
						toast("变更成功！");
					} else {
						ll_has_changed_in_30days.setVisibility(View.GONE);
						ll_not_changed_in_30days.setVisibility(View.VISIBLE);
						agentInfo.HasChangedIn30Days = "0";
					}
					// Missing fields show the literal text "NULL" on screen while agentInfo stores
					// an empty string, so the caller receives "" rather than that text.
					if (!StringUtils.isNullOrEmpty(result.Name)) {
						tv_agent_name.setText(result.Name);
						agentInfo.Name = result.Name;
					} else {
						tv_agent_name.setText("NULL");
						agentInfo.Name = "";
					}
					if (!StringUtils.isNullOrEmpty(result.Telephone)) {
						tv_agent_tel.setText(result.Telephone);
						agentInfo.Telephone = result.Telephone;
					} else {
						tv_agent_tel.setText("NULL");
						agentInfo.Telephone = "";
					}
					if (!StringUtils.isNullOrEmpty(result.TotalCheckTimes)) {
						tv_agent_times.setText(result.TotalCheckTimes + "次");
						agentInfo.TotalCheckTimes = result.TotalCheckTimes;
					} else {
						tv_agent_times.setText("NULL");
						agentInfo.TotalCheckTimes = "";
					}
					ImageLoaderUtils.displayImage(result.AgentAvatar, iv_agent, R.drawable.agent_default_icon);
					if (!StringUtils.isNullOrEmpty(result.AgentAvatar)) {
						agentInfo.AgentAvatar = result.AgentAvatar;
					} else {
						agentInfo.AgentAvatar = "";
					}
				} else {
					toast(result.message, 1000);
				}
			} else {
				toast("系统繁忙，请稍候再试");
			}
		}

	}
}
