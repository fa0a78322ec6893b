/*
 * Deletes one of the user's published listings after the user confirms with an SMS code. The
 * listing and its list position arrive through the intent, and the listing's phone number is
 * shown. The verify button requests a code and the header submit button sends the delete. Both use
 * one AsyncTask class, whose request and reply handling depend on the static currentTag set just
 * before the task is created. On a "100" reply the screen returns result 102 with the position,
 * removes the house's local DB row and finishes.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.PublishInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ProgressView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 删除房源
 * 
 */
public class PublishDeleteActivity extends BaseActivity {
	Context mContext;
	EditText et_verifycode;
	TextView tv_mobile;
	Button bt_verifycode;
	ProgressView progressView;
	DB db;
	public static String deleteTag = "delete";
	public static String verifyTag = "verify";
	/**
	 * The tag is static, so all instances share it. Each task copies it when the task is created,
	 * so it decides which request is built and how the reply is read. Changing it later does not
	 * change how an already created task is handled.
	 */
	public static String currentTag = deleteTag;
	LinearLayout ll_home;
	
	/**房源信息**/
	PublishDetail detail;
	/**位置**/
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setView(R.layout.publish_delete, 1);
		Analytics.showPageView("搜房-4.1.0-删除房源页");
		setHeaderBar("返回", "删除房源", "提交");
		db = mApp.getDb();
		Intent intent=getIntent();
		detail=(PublishDetail)intent.getSerializableExtra("publish_house");
		// The position defaults to -1 when the caller supplied none, and it is passed back
		// unchanged in the result intent.
		position=intent.getIntExtra("position", -1);
		initView();
		// The progress view is added to ll_home, so initView must have run before this point.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_view, null);
		progressView = new ProgressView(view);
		ll_home.addView(view);
		filldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		bt_verifycode = (Button) findViewById(R.id.bt_verifycode);
		bt_verifycode.setOnClickListener(onClickListener);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);

	}

	public void filldata() {
		if (detail!=null) {
				tv_mobile.setText(detail.mobilecode);
		}
	}
	
	public void filltext(TextView tv,TextView tvText,String stv,String stvText){
		tv.setText(stv);
		tvText.setText(stvText);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_verifycode:
				// The tag must be set before the task is constructed, because the task copies
				// currentTag in its field initializer.
				currentTag = verifyTag;
				Analytics.trackEvent("搜房-4.1.0-删除房源页", "点击", "获取验证码");
				new GetHouseCodeTask().execute();
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		currentTag = deleteTag;
		Analytics.trackEvent("搜房-4.1.0-删除房源页", "点击", "提交");
		// Only the delete path checks for an empty code. The verify request sends just the city
		// and mobile number.
		if (StringUtils.isNullOrEmpty(et_verifycode.getText().toString())) {
			Utils.toast(mContext, "验证码不能为空！", true);
		} else {
			new AlertDialog.Builder(mContext).setTitle("提示信息")
					.setMessage("确认要删除吗？").setCancelable(true)
					.setNeutralButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The task, and so its copy of the tag, is created only when the user
							// confirms in the dialog.
							new GetHouseCodeTask().execute();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	private final class GetHouseCodeTask extends
			AsyncTask<String, Void, Object> {
		private boolean isCancel = false;
		private String exceptionContent;
		private final String tag = currentTag;

		@Override
		protected Object doInBackground(String... params) {
			QueryResult<PublishDetail> queryResult = null;
			if (!isCancel) {
				try {
					Map<String, String> parameter = new HashMap<String, String>();
					if (tag.equals(deleteTag)) {
						// These six sytype values select delzfhouse, and every other value selects
						// delesfhouse. For example, "qz" sends delzfhouse plus sytype=qz, and "qg"
						// sends delesfhouse plus sytype=qg.
						if (detail.sytype.equals("zf") || detail.sytype.equals("hz")||
								detail.sytype.equals("qz")||detail.sytype.equals("bscz")||
								detail.sytype.equals("xzlcz")||detail.sytype.equals("spcz")) {
							parameter.put("messagename", "delzfhouse");
						}else {
							parameter.put("messagename", "delesfhouse");
						}
						if (detail.sytype.equals("qz")) {
							parameter.put("sytype", "qz");
						}
						if (detail.sytype.equals("qg")) {
							parameter.put("sytype", "qg");
						}
						parameter.put("city", detail.city);
						parameter.put("mobile", detail.mobilecode);
						parameter.put("houseid", detail.houseid);
						parameter.put("messagecode", et_verifycode.getText().toString());
						
					} else {
						// The same six-value grouping chooses between the two verification message
						// names.
						if (detail.sytype.equals("zf") || detail.sytype.equals("hz")||
								detail.sytype.equals("qz")||detail.sytype.equals("bscz")||
								detail.sytype.equals("xzlcz")||detail.sytype.equals("spcz")) {
							parameter.put("messagename", "zfmessagerenzheng");
						}else {
							parameter.put("messagename", "esfmessagerenzheng");
						}
						parameter.put("city", detail.city);
						parameter.put("mobile", detail.mobilecode);
					}
					
					// The reply is parsed from its "person" element into a QueryResult. Any
					// exception leaves the result null and stores a message that onPostExecute
					// shows instead.
					queryResult = HttpApi.getQueryResultByPullXml(parameter,
							"person", PublishDetail.class);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					exceptionContent = "数据解析错误";
				} catch (IOException e) {
					e.printStackTrace();
					exceptionContent = "数据读取错误";
				} catch (Exception e) {
					e.printStackTrace();
					// getMessage() can be null, and onPostExecute then falls back to a generic
					// read-error text.
					exceptionContent = e.getMessage();
				}
			}
			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressView.onPreExecuteProgress();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressView.onPostExecuteProgress();
			if (!isCancel) {
				if (result != null) {
					QueryResult<PublishDetail> queryResult = (QueryResult<PublishDetail>)result;
					if (tag.equals(deleteTag)) {
						// A delete counts as successful only when the result field is exactly
						// "100". Any other value shows the server's message.
						if ("100".equals(queryResult.result)) {
							((Activity)mContext).setResult(102,new Intent(mContext, MyPublishActivity.class).putExtra("position", position));
							// The where clause is built by concatenation, e.g. houseid 12345 gives
							// "houseid=12345".
							db.delete(PublishDetail.class, "houseid="+detail.houseid);
							Utils.toast(mContext, "删除成功!", true);
							finish();
						} else {
							Utils.toast(mContext, queryResult.message, true);
						}
					} else {
						// A verification request counts as sent only when code is present and
						// parses to a positive integer, e.g. "1". A value of "0" shows the server
						// message.
						if (queryResult.code !=null && Integer.parseInt(queryResult.code)>0) {
							Utils.toast(mContext, "获取成功,请查收短信。", true);
						} else {
							Utils.toast(mContext, queryResult.message, true);
						}
					}
				} else {
					Utils.toast(mContext, exceptionContent != null ? exceptionContent : "数据读取错误", true);
				}
			} 
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// Setting the flag makes the isCancel checks in doInBackground and onPostExecute skip
			// the request and the toasts.
			isCancel = true;
		}
	}
}
