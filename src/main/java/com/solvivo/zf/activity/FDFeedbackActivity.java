/*
 * Collects feedback text and a phone number or email, checks them, and sends them with device and
 * network details through LoginTask. Tapping the header's "提交" action runs dealFeed. LoginTask
 * shows a progress dialog, maps the reply code to a toast and closes the screen. If no reply
 * arrives, the screen stays open so the user can resend.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FeedBackResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FDFeedbackActivity extends BaseActivity {
	private EditText et_feedback, et_emailorphone;
	private String content, emailorphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-意见反馈页");
		setView(R.layout.activity_fd_feedback, 1);
		setHeaderBar(null, "用户反馈", "提交");
		initViews();
	}

	private void initViews() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_emailorphone = (EditText) findViewById(R.id.et_emailorphone);
		et_feedback.setFocusable(true);
		Utils.showKeyBoardLater(FDFeedbackActivity.this, et_feedback);
	}

	// 处理提交问题
	private void dealFeed() {
		// The checks run in this order and stop at the first failure: empty content, content over
		// 200 characters, empty contact, then a contact that is neither a valid phone number nor a
		// valid email.
		content = et_feedback.getText().toString();
		emailorphone = et_emailorphone.getText().toString();
		if (StringUtils.isNullOrEmpty(content)) {
			toast("请输入反馈内容！", 3000);
		} else {
			UtilsLog.i("TAG", "length=" + content.length());
			if (content.length() > 200) {
				toast("最多可输入200字！", 3000);
			} else if (StringUtils.isNullOrEmpty(emailorphone)) {
				toast("请输入联系方式！", 3000);
			} else if (!StringUtils.validatePhoneNumber(emailorphone) &&!StringUtils.validateEmail(emailorphone)) {
				toast("您输入的联系方式格式有误！", 3000);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", "");
				map.put("messagename", "feeback");
				map.put("comment", content);
				// A contact containing "@" is sent as "email"; anything else, such as a plain
				// phone number, is sent as "tel".
				if (emailorphone.indexOf("@") > -1) {
					map.put("email",emailorphone);
				} else {
					map.put("tel", emailorphone);
				}
				// Network mode, app version, OS release, device model and city go along with every
				// submission.
				map.put("mobilenetwork", Apn.conn_mode);
				map.put("mobileproduct", "android");
				map.put("mobileversion", Apn.version);
				map.put("mobilesystem", Build.VERSION.RELEASE);
				map.put("mobilemodel", Build.MODEL);
				map.put("city", UtilsVar.CITY);
				map.put("address", "");
				new LoginTask().execute(map);
			}
		}
	}

	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-意见反馈", "点击", "提交");
		dealFeed();
	}

	private class LoginTask extends AsyncTask<HashMap<String, String>, Void, FeedBackResult> {
		private boolean isCancel;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.hideSoftKeyBoard(FDFeedbackActivity.this);
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected FeedBackResult doInBackground(HashMap<String, String>... params) {
			FeedBackResult result = null;
			try {
				if (!isCancel) {
					result = HttpApi.getBeanByPullXml(params[0], FeedBackResult.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(FeedBackResult result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On a null result, from an exception or no reply, the screen stays open with the text
			// still in place so the user can retry.
			if(result==null){
			
				toast("发送失败，请重试");
			}else{
			if (result != null) {
					// Each known code gets its own toast. An unrecognised code shows no toast, but
					// the screen still closes.
					if ("100".equals(result.result)) {
						toast("提交成功");
					} else if ("000".equals(result.result)) {
						toast("提交失败");
					} else if ("001".equals(result.result)) {
						toast("参数不全");
					} else if ("002".equals(result.result)) {
						toast("相同内容");
					} else if ("003".equals(result.result)) {
						toast("发布频繁");
					} else if ("004".equals(result.result)) {
						toast("邮箱错误");
					}	
				
			}
			// Reached only when a non-null result arrived, whatever its code.
			finish();
		}
			
		}
	}
}
