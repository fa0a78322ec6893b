/*
 * Shows a form for a feedback message and a phone number or email address. When the header's
 * submit action fires, the form is checked and then sent with device and app details on a
 * background task. handleHeaderEvent calls dealFeed, which reads both fields into content and
 * emailorphone. If the checks pass, dealFeed builds a parameter map and hands it to LoginTask.
 * LoginTask shows a progress dialog, fetches a FeedBackResult and turns its result code into a
 * toast.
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
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
	private EditText et_feedback; //反馈内容
	private EditText et_emailorphone; //手机或邮箱
	private String content,emailorphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("租房帮-" + Apn.version + "-发布-用户反馈页");
		setView(R.layout.feedback, 1);
		setHeaderBar(null, "用户反馈", "提交");
		initViews();
	}

	private void initViews() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_emailorphone = (EditText) findViewById(R.id.et_emailorphone);
	}

	/**
	 * 处理反馈
	 */
	private void dealFeed() {
		// Checks run in this order and only the first failure is shown: contact present, contact a
		// valid phone or email, content present, content at most 1000 characters, content at least
		// 10 characters. For example, a valid email with 5 characters of content stops at the last
		// check.
		content=et_feedback.getText().toString();
		emailorphone = et_emailorphone.getText().toString();
		if(StringUtils.isNullOrEmpty(emailorphone))
			toast("请输入联系方式！", 3000);
		else if(!StringUtils.validatePhoneNumber(emailorphone) && !StringUtils.validateEmail(emailorphone))
			toast("您输入的联系方式格式有误！", 3000);
		else if (StringUtils.isNullOrEmpty(content))
			toast("请输入反馈内容！", 3000);
		else if (content.length() > 1000)
			toast("內容不能多于500字！", 3000);
		else if (content.length() < 10)
			toast("请至少输入10个汉字!", 3000);
		else {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("username", "");
			map.put("messagename", "feeback");
			map.put("comment", content);//用户反馈内容
			// A contact containing "@" is sent as email, any other contact as tel.
			if(emailorphone.indexOf("@")>-1)
			map.put("email", emailorphone);//邮箱
			else
			map.put("tel", emailorphone);
			map.put("mobilenetwork", Apn.conn_mode);//当前移动网络性质
			map.put("mobileproduct", "android");//当前移动设备产品
			map.put("mobileversion", Apn.version);//当前搜房帮版本号
			map.put("mobilesystem", android.os.Build.VERSION.RELEASE);//当前移动设备系统
			map.put("mobilemodel", android.os.Build.MODEL);//当前移动设备型号
			map.put("city", UtilsVar.CITY);//当前搜房帮定位城市
			map.put("address", "");//当前搜房帮定位地址
			
			// The map arrives in doInBackground as params[0].
			new LoginTask().execute(map);

		}
	}

	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("租房帮-" + Apn.version + "-发布-用户反馈页", "点击", "提交");
		dealFeed();
	}

	private class LoginTask extends
			AsyncTask<HashMap<String, String>, Void, FeedBackResult> {

		private boolean isCancel;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.hideSoftKeyBoard(FeedbackActivity.this);
			// The dialog is kept in a field so onPostExecute can dismiss it.
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected FeedBackResult doInBackground(HashMap<String, String>... params) {
			FeedBackResult result = null;
			if(isCancel){
				return result;
			}
			try {
				// Any exception is printed and leaves result null, which onPostExecute reports as
				// a failed send.
				result = HttpApi.getBeanByPullXml(params[0], FeedBackResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(FeedBackResult result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On null the activity stays open so the user can submit again. Codes 100 and 000 to
			// 004 each get their own toast, and any other code gets none.
			if (result == null) {
				FeedbackActivity.this.toast("发送失败，请重试");
				return;
			} else {
				if (result != null) {
					if ("100".equals(result.result)) {
						FeedbackActivity.this.toast("提交成功");
					}
					else if ("000".equals(result.result)) {
						FeedbackActivity.this.toast("提交失败");
					}
					else if ("001".equals(result.result)) {
						FeedbackActivity.this.toast("参数不全");
					}
					else if ("002".equals(result.result)) {
						FeedbackActivity.this.toast("相同内容");
					}
					else if ("003".equals(result.result)) {
						FeedbackActivity.this.toast("发布频繁");
					}
					else if ("004".equals(result.result)) {
						FeedbackActivity.this.toast("邮箱错误");
					}
				}
				
				// Runs for every non-null result, whatever its code.
				FeedbackActivity.this.finish();
				return;
			}
		}
	}
}
