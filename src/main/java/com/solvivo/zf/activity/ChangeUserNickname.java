/*
 * Lets the signed-in user edit their nickname. onCreate reads the cached user from mApp, and
 * initViews prefills the input and wires the button to verifyNickName. verifyNickName checks the
 * network and the input, then starts UpdateNicknameTask. That task posts the new value and, on
 * result code "100", writes it back to the cached user and closes the page. newNickname is set in
 * verifyNickName before the task starts and is read by both its background request and
 * onPostExecute.
 */
package com.solvivo.zf.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

//修改用户昵称页面
public class ChangeUserNickname extends BaseActivity{
	//昵称输入框
	private EditText et_nickname;
	//提交按钮
	private Button submit;
	//用户名
	private String username;
	//昵称
	private String nickname;
	/**
	 * Trimmed input captured at submit time; UpdateNicknameTask reads it, so it must be assigned
	 * before the task executes.
	 */
	private String newNickname;
	//用户
	private ZFUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = mApp.getUserInfo();
		username = user.username;
		nickname = user.nickname;
		setView(R.layout.change_user_nickname,1);
		setHeaderBar("", "修改昵称", "");
		initViews();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-我的资料-修改昵称页");
	}

	private void initViews() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		submit = (Button) findViewById(R.id.bt_loginverify);
		// 设置显示用户昵称
		if(StringUtils.isNullOrEmpty(nickname)){
			et_nickname.setText("");
		}else{
			et_nickname.setText(nickname);
		}
		// 设置光标到位
		et_nickname.setSelection(et_nickname.getText().length());

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyNickName();
			}
		});
	}
	/**
	 * 昵称输入框验证：
	 * 1.是否有网络
	 * 2.输入框是否为空
	 * 3.输入长度是否合格
	 */
	private void verifyNickName() {
		if (!Utils.isNetworkAvailable(mContext)) {
			toast(mApp.network_error);
		} else {
			// Trimming turns "  bob " into "bob"; input of only spaces becomes empty and is
			// rejected by the first check.
			newNickname = et_nickname.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(newNickname)) {
				toast("昵称不能为空！");
				return;
			} else if("null".equalsIgnoreCase(newNickname)){
				toast("昵称不能为null！");
				return;
			}else if (!StringUtils.validateLegalString(newNickname)) {
				toast("昵称不能含有特殊字符！");
				return;
			} else if (newNickname.length() > 100) {
				toast("昵称最多输入100个字符！");
				return;
			}
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料-修改昵称","点击","保存");
			new UpdateNicknameTask().execute();
		}
	}

	
	/**
	 * 访问网络提交修改昵称
	 *
	 */
	class UpdateNicknameTask extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks a second tap from starting another request while one is pending; only the
			// failure branches re-enable it, because success finishes the activity.
			submit.setClickable(false);
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("username", username);
				map.put("nickname", newNickname);
				map.put("messagename", "userinfo_mod_forbusiness_2015");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoupanResult loupanResult = null;
			try {
				loupanResult = HttpApi.getBeanByPullXml(map,
						LoupanResult.class);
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
					// Only "100" counts as success; any other code shows the server's error_reason
					// and lets the user retry.
					if (result.return_result != null
							&& result.return_result.equals("100")) {
						user.nickname = newNickname;
						mApp.updateUserInfo(user);
						finish();
						toast("修改昵称成功");
					} else {
						toast(result.error_reason);
						submit.setClickable(true);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
					submit.setClickable(true);
				}
			} catch (Exception ex) {

			}

		}

	}
}
