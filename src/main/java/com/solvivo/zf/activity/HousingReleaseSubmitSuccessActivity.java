/*
 * Lets the user publish the housing listing passed in from the previous screen, either as an
 * entrusted listing pushed to agents or as a personal listing, and handles the result of that
 * submission. The choice lives in the static isSelected flag. onResume and the click handlers
 * mirror that flag onto the radio buttons and onto the entity's isuseentrust field. The confirm
 * button runs a background task whose result string is turned into a message code for the Handler.
 * On success the Handler saves the listing locally, broadcasts it and opens the matching success
 * screen. The same broadcast action is what FinishReceiver listens for.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.HousingReleaseOperationInterManager;
import com.solvivo.zf.manager.HousingReleaseOpertaionInterAsync;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

public class HousingReleaseSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the last choice outlives this instance for as long as the process runs; true
	 * means the entrust option and is the default.
	 */
	private static boolean isSelected = true;
	private Context context;
	private DB db;
	private ZFDetail entity;
	/**
	 * Set on the background thread when the server replies with a code other than "100". The
	 * Handler's SUBMIT_FULL branch reads it for the server's own message.
	 */
	private ZFDetail errorEntity;
	private String HousingReleaseName = "housingRelease";
	private FinishReceiver receiver;
	private RelativeLayout title_View;
	private LinearLayout title_ReturnLy;// 标题栏左边按钮
	private TextView title_NameTv;// 标题栏中间的标题名称
	private Button freeRelease_Btn, directRelease_Btn, confirm_Btn;
	private TextView wap_Tv;// 搜房委托是什么
	private LinearLayout freeRelease_ly, directRelease_ly;// 免费使用搜房委托、个人房源发布
	private LayoutInflater layoutInflater;
	private Dialog processDailog;
	private String housePic;// 房源图片地址：由上一页面传递而来

	/**
	 * Message codes that onPostExecute sends to the Handler, one per outcome of a submission.
	 */
	private static final int SUCCESS = 99;
	private static final int FAIL = 100;
	private static final int INTERNET_UNNORMAL = 101;
	private static final int SUBMIT_FULL = 102;

	/**
	 * Result strings that doInBackground returns and onPostExecute maps to message codes; a null
	 * result stands for a null reply from the manager and ends as FAIL.
	 */
	private static final String ResultSuccess = "Result_Success";
	private static final String InternetError = "Internet_Error";
	private static final String SubmitFull = "Submit_Full";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_release_submit_success);
		// The dialog is built and hidden at once so that it already exists when the submit task's
		// onPreExecute shows it.
		processDailog = Utils.showProcessDialog(context, "提交中...");
		processDailog.dismiss();
		// This one object is modified by onClick, sent by the submit task, and forwarded by the
		// Handler to the next screen and the broadcast.
		entity = (ZFDetail) getIntent().getSerializableExtra("comeFromUpLoad");
		housePic = getIntent().getStringExtra("fromUpLoadPicUrl");
		initTitleView("发布房源");
		initView();

		// Registered here and unregistered in onDestroy. The Handler broadcasts this same action
		// on success, so any instance of this screen still registered finishes.
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.action.publish.house");
		registerReceiver(receiver, filter);

		// 获取经纪人随机数
		getRandomNumber();

		Analytics.showPageView("租房帮" + "-" + Apn.version + "-" + "A" + "-"
				+ "房源发布" + "-" + "发布房源页");
	}

	@Override
	protected void onResume() {
		// Restores the radio state from the static flag every time the screen returns to the
		// front, for example after the explanation page is closed.
		if (isSelected) {
			freeRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_select);
			directRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_default);
			confirm_Btn.setText("发布并推送经纪人");
		} else {
			freeRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_default);
			directRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_select);
			confirm_Btn.setText("确认发布");
		}
		super.onResume();
	}

	/**
	 * 功能-初始化页面头部
	 */
	private void initTitleView(String name) {
		title_View = (RelativeLayout) findViewById(R.id.title_layout);
		title_ReturnLy = (LinearLayout) title_View
				.findViewById(R.id.ll_left_return);
		title_NameTv = (TextView) title_View.findViewById(R.id.tv_title_middle);

		title_ReturnLy.setOnClickListener(this);
		title_NameTv.setText(name);
	}

	/**
	 * 功能-初始化页面内容
	 */
	private void initView() {
		freeRelease_Btn = (Button) findViewById(R.id.submit_success_free_service_btn);
		freeRelease_ly = (LinearLayout) findViewById(R.id.submit_success_free_service_ly);
		directRelease_Btn = (Button) findViewById(R.id.submit_success_direct_publis_btn);
		directRelease_ly = (LinearLayout) findViewById(R.id.submit_success_direct_publis_ly);
		confirm_Btn = (Button) findViewById(R.id.submit_success_confirm_release_btn);

		wap_Tv = (TextView) findViewById(R.id.submit_success_house_turn_wap_tv);

		freeRelease_ly.setOnClickListener(this);
		directRelease_ly.setOnClickListener(this);
		confirm_Btn.setOnClickListener(this);
		wap_Tv.setOnClickListener(this);

		if (isSelected) {
			confirm_Btn.setText("发布并推送经纪人");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Each option row sets the flag, swaps the two radio backgrounds, changes the button text
		// and writes "1" (entrust) or "0" (personal) into the entity.
		case R.id.submit_success_free_service_ly:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
					+ "发布房源" + "-" + "发布房源", "点击", "免费使用搜房委托服务");

			isSelected = true;
			freeRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_select);
			directRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_default);
			confirm_Btn.setText("发布并推送经纪人");
			entity.isuseentrust = "1";
			break;
		case R.id.submit_success_direct_publis_ly:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
					+ "发布房源" + "-" + "发布房源", "点击", "个人房源发布");

			isSelected = false;
			freeRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_default);
			directRelease_Btn.setBackgroundResource(R.drawable.housing_release_radio_select);
			confirm_Btn.setText("确认发布");
			entity.isuseentrust = "0";
			break;
		case R.id.submit_success_house_turn_wap_tv:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
					+ "发布房源" + "-" + "发布房源", "点击", "搜房委托是什么");

			Intent intent = new Intent(context, ScanResultActivity.class);
			intent.putExtra("url",
					"http://api.example/intro/delegateindex/i.html");
			String title = "搜房委托";
			intent.putExtra("title", title);
			intent.putExtra("isNeedToGetDataShare", false);
			startActivityForAnima(intent);
			break;
		case R.id.submit_success_confirm_release_btn:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
					+ "发布房源" + "-" + "发布房源", "点击", "确认发布");

			// isuseentrust is derived again from the flag at submit time, so it agrees with the
			// request even if no row was tapped; with the default flag the entity gets "1" and the
			// entrust request is sent.
			if (isSelected) {
				entity.isuseentrust = "1";
				submitDataToInternet("1");
			} else {
				entity.isuseentrust = "0";
				submitDataToInternet("0");
			}
			break;
		default:
			break;
		}
		// Passes the click on to BaseActivity after this screen's own handling.
		super.onClick(v);
	}

	/**
	 * 功能-提交数据
	 * 
	 * @param editEntityRequest
	 *            "0"为个人房源发布，其他为委托房源发布
	 */
	private void submitDataToInternet(final String editEntityRequest) {
		new HousingReleaseOpertaionInterAsync<String>() {

			@Override
			protected void onPreExecute() {
				processDailog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				if (NetHelper.NetworkState(mContext)) {
					ZFDetail zf;
					// Only "0" selects the personal endpoint; any other value goes to the entrust
					// endpoint.
					if (params[0].equals("0")) {
						zf = HousingReleaseOperationInterManager
								.getInsatance().submitPersonNewHousesToInternet(
										entity);
					} else {
						zf = HousingReleaseOperationInterManager
								.getInsatance().submitDeleasedNewHousesToInternet(
										entity);
					}
					// When zf is null, result stays null and the Handler later shows the generic
					// failure. A code of "100" counts as success; any other code is treated as a
					// full quota and the reply is kept in errorEntity.
					if (zf != null) {
						if (zf.code.equals("100")) {
							result = ResultSuccess;
						} else {
							errorEntity = zf;
							result = SubmitFull;
						}
					}
				} else {
					result = InternetError;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				processDailog.dismiss();
				// Maps the result string back to a message code, so that all the user-facing
				// reactions stay in the Handler.
				if (!StringUtils.isNullOrEmpty(result)) {
					if (result.equals(ResultSuccess)) {
						handler.sendEmptyMessage(SUCCESS);
					} else if (result.equals(SubmitFull)) {
						handler.sendEmptyMessage(SUBMIT_FULL);
					} else if (result.equals(InternetError)) {
						handler.sendEmptyMessage(INTERNET_UNNORMAL);
					}
				} else {
					handler.sendEmptyMessage(FAIL);
				}
				super.onPostExecute(result);
			}
		}.execute(editEntityRequest);
	}

	/**
	 * 功能-发布成功后将数据保存到本地
	 * 
	 * @param context
	 * @param entity
	 */
	private void saveLocalDb(Context context, ZFDetail entity) {
		// Exceptions from db.add are printed and swallowed, so a failed local save does not stop
		// the success flow that follows it.
		db = SolvivoApp.getSelf().getDb();
		if (entity != null) {
			try {
				db.add(entity, HousingReleaseName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// The success path saves the listing, broadcasts it and then picks the next screen
				// by the flag. Only the personal screen gets flag=false and the picture URL.
				saveLocalDb(context, entity);
				Intent data = new Intent();
				data.putExtra("zfdetail", entity);
				data.setAction("com.solvivo.action.publish.house");
				sendBroadcast(data);
				Intent intent;
				if (isSelected) {
					intent = new Intent(context,
							HousingReleaseEntrustSuccessActivity.class);
				} else {
					intent = new Intent(context,
							HousingReleasePublishSuccessActivity.class);
					intent.putExtra("flag", false);
					intent.putExtra("fromUpLoadPicUrl", housePic);
				}
				toast("房源发布成功");
				intent.putExtra("entity", entity);
				finish();
				startActivityForAnima(intent, getParent());

				break;
			case FAIL:
				toast("抱歉，房源发布失败");
				break;
			case INTERNET_UNNORMAL:
				toast(mApp.network_error);
				break;
			case SUBMIT_FULL:
				String errorMessage = "";
				// A message from the server takes priority. Without one, the fallback text depends
				// on which kind of publishing was chosen.
				if (errorEntity != null
						&& !StringUtils.isNullOrEmpty(errorEntity.message)) {
					errorMessage = errorEntity.message;
				} else {
					if (isSelected) {
						errorMessage = "很抱歉，我们提供的5条出租的委托房源发布名额您已用满";
					} else {
						errorMessage = "很抱歉，我们提供的5条出租的个人房源发布名额您已用满";
					}
				}
				toast(errorMessage);
				break;
			}
		};
	};

	/**
	 * 功能-获取经纪人随机数
	 */
	private void getRandomNumber() {
		// With no network the request is skipped entirely; no message is shown.
		if (NetHelper.NetworkState(context)) {
			new HousingReleaseOpertaionInterAsync<String>() {

				@Override
				protected String doInBackground(String... params) {
					// The manager's return value is not kept here; the task returns whatever the
					// base class's doInBackground gives.
					HousingReleaseOperationInterManager.getInsatance()
							.getAgentRandomNumber();
					return super.doInBackground(params);
				}

			}.execute();
		}
	}

	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matches the action that the Handler broadcasts after a successful publish.
			if ("com.solvivo.action.publish.house".equals(action)) {
				finish();
			}
		}

	}

}
