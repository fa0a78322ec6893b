/*
 * Lets the user attach a contact name, a gender and a viewing period to a batch of listings passed
 * in by the launching intent, then submits the booking. onCreate builds the page and reads the
 * intent's house ids, room ids and counts. A shared click listener routes taps to leaving, picking
 * a period, opening the agreement page or submitting. The period dialog's callback stores year,
 * date and time in fields that the submit branch later reads, and SubmitPrebookHouseTask posts the
 * form off the main thread, opening the agent page when the reply is a success.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.AddHouseResultDTO;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ChooseDateAndTimeDialog;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

public class PreWatchingHouseTimeActivity extends BaseActivity {

	String seeHousePeriod;
	private LinearLayout ll_left;
	private TextView tv_house_count;
	private EditText et_contact;
	private RadioGroup radioGroup;
	private RadioButton rb_man, rb_woman;
	private TextView tv_linkfy;
	private TextView tv_watching_period_time;
	private Button btn_commit_yuyue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zf_pre_watching_house_time, 1);
		setHeaderBar("预约看房时间");
		// All tracked activities are cleared before this one is registered, so this page becomes
		// the only entry in the app's activity list.
		mApp.clearAllActivity();
		mApp.addActivity(this);
		// initViews must run before initData and registerListener, because both use the views it
		// looks up.
		initViews();
		initData();
		registerListener();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-预约清单-预约时间页");
	}

	private void initViews() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_house_count = (TextView) findViewById(R.id.tv_house_count);
		et_contact = (EditText) findViewById(R.id.et_contact);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		tv_linkfy = (TextView) findViewById(R.id.tv_linkfy);
		tv_watching_period_time = (TextView) findViewById(R.id.tv_watching_period_time);
		btn_commit_yuyue = (Button) findViewById(R.id.btn_commit_yuyue);

	}

	private String houseIdList, roomIds;

	private void initData() {
		Intent intent = getIntent();
		houseIdList = intent.getStringExtra("houseIdList");
		roomIds = intent.getStringExtra("roomIds");
		// Missing counts default to 0, so with neither extra present the text shows a total of 0.
		int roomCount = intent.getIntExtra("RoomCount", 0);
		int houseCount = intent.getIntExtra("HouseCount", 0);
		int count = roomCount + houseCount;

		tv_house_count.setText("您本次约看房源共" + count + "套");

	}

	private void registerListener() {
		ll_left.setOnClickListener(onClick);
		tv_watching_period_time.setOnClickListener(onClick);
		btn_commit_yuyue.setOnClickListener(onClick);
		tv_linkfy.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:// 离开页面
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.tv_watching_period_time:
				createDateAndTimeDialog();
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-提交预约看房时间页", "点击", "看房时段");
				break;
			case R.id.tv_linkfy:// 跳转用户协议
				Intent intent = new Intent();
				String wapUrl = "http://m.rental.example/my/?c=myzf&a=kfxy&city=bj&Mobile=&src=client";
				intent.putExtra("wapUrl", wapUrl);
				intent.putExtra("title", "协议");
				intent.setClass(mContext, WebActivity.class);
				PreWatchingHouseTimeActivity.this.startActivityForAnima(intent, getParent());
				break;
			case R.id.btn_commit_yuyue:// 提交预约

				// Checks run in order: contact not empty, then trimmed name of 1 to 10 characters
				// passing checkTextInput, then period not empty. Each failure shows a toast and
				// stops the submit.
				if (!StringUtils.isNullOrEmpty(et_contact.getText().toString())) {
					String name = et_contact.getText().toString().trim();
					if (name.length() < 1 || name.length() > 10 || !StringUtils.checkTextInput(name)) {
						toast("请输入1~10个汉字或字母");
						return;
					}
					if (StringUtils.isNullOrEmpty(tv_watching_period_time.getText().toString())) {
						toast("看房时段不能为空");
						return;
					}
					// The untrimmed text is sent, although the length check above used the trimmed
					// value.
					String userName = et_contact.getText().toString();// 姓名
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-提交预约看房时间页", "点击", "联系人输入");

					// Whenever the man button is not checked, the woman button's label is used,
					// including when neither button is checked.
					String gender = "";
					if (rb_man.isChecked()) {
						gender = rb_man.getText().toString();
					} else {
						gender = rb_woman.getText().toString();
					}
					if (rb_man.isChecked()) {
						Analytics.trackEvent("租房帮-"+Apn.version+"-A-提交预约看房时间页", "点击", "先生按钮");
					}else{
						Analytics.trackEvent("租房帮-"+Apn.version+"-A-提交预约看房时间页", "点击", "女士按钮");
					}
					// The picked year and date are joined with a hyphen, and the month and day
					// characters are replaced with hyphens. Only the dialog callback sets these
					// fields and the period text, so a non-empty period text means they have been
					// filled.
					String orderTime = (mYear + "-" + mDate).replace("月", "-").replace("日", "-");// 预约日期
					String orderTimeArea = mTime;// 预约时间
					String mobile = mApp.getUserInfo().phone;// 手机号码
					String HouseIdLists = houseIdList;// 房源id
					String userLoginName = mApp.getUserInfo().username;// 用户登录名
					String orderSource = "7";// 预约渠道

					// A phone number is required, and at least one of house ids or room ids must
					// be present. The submit event below is tracked whether or not the task
					// starts.
					if (StringUtils.isNullOrEmpty(mobile)) {
						toast("手机号码不能为空");
					} else if (StringUtils.isNullOrEmpty(HouseIdLists) && StringUtils.isNullOrEmpty(roomIds)) {
						toast("房源id不能为空");
					} else {
						
						// The nine values must stay in this order, because doInBackground reads
						// them by index.
						new SubmitPrebookHouseTask().execute(userName, gender, orderTime, orderTimeArea, mobile,
								HouseIdLists, userLoginName, orderSource, roomIds);
					}
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-提交预约看房时间页", "点击", "提交预约");

				} else {
					toast("联系人不能为空");
				}

				break;
			}
		}
	};

	/**
	 * 时间选择控件
	 */
	ChooseDateAndTimeDialog dialog;

	/**
	 * Screen width and height are read from the display and passed to the dialog, which is then
	 * shown pinned to the bottom with its own window animation.
	 */
	private void createDateAndTimeDialog() {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels; // 获取屏幕分辨率宽度

		int height = dm.heightPixels;

		ChooseDateAndTimeDialog dialog = new ChooseDateAndTimeDialog(mContext,
				new ChooseDateAndTimeDialog.PrioListenerca() {

					@Override
					public void refreshTimeUI(String year, String date, String time, int position,
							int position_after) {
						// The period text is the year, the year character, the date, a run of
						// spaces and then the time slot.
						seeHousePeriod = year + "年" + date + "      " + time;
						tv_watching_period_time.setText(seeHousePeriod);
						mYear = year;
						mDate = date;
						mTime = time;
					}

				}, width, height,"",0,0);

		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.dialogstyle);

		dialog.setCancelable(true);

		dialog.show();

	}

	/**
	 * These fields are null until a period is picked in the dialog.
	 */
	private String mYear;
	private String mDate;
	private String mTime;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows a progress dialog before the request starts and dismisses it when the result arrives,
	 * whether or not the request succeeded.
	 */
	private class SubmitPrebookHouseTask extends AsyncTask<String, Void, AddHouseResultDTO> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "提交中...");
		}

		@Override
		protected AddHouseResultDTO doInBackground(String... params) {
			String userName = params[0];// 姓名
			String gender = params[1];// 性别
			String orderTime = params[2];// 预约日期
			String orderTimeArea = params[3];// 预约时间
			String mobile = params[4];// 手机号码
			String HouseIdLists = params[5];// 房源id
			String userLoginName = params[6];// 用户登录名
			String orderSource = params[7];// 预约渠道
			String roomIds = params[8];// 房间id
			// The map holds the SubmitBooking message, the city, the passport id and a verify code
			// derived from that id and the city, plus the booking fields. appUserMobile and Mobile
			// both come from the user's phone number.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SubmitBooking");
			map.put("city", UtilsVar.CITY);
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));// 验证码
			map.put("appUserMobile", mApp.getUserInfo().phone);
			map.put("UserName", userName);
			map.put("Gender", gender);
			map.put("OrderTime", orderTime);
			map.put("OrderTimeArea", orderTimeArea);

			map.put("Mobile", mobile);
			map.put("HouseIdList", HouseIdLists);
			map.put("UserLoginName", userLoginName);
			map.put("OrderSource", orderSource);
			map.put("RoomIdList", roomIds);
			AddHouseResultDTO beanByPullXml = null;
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// network error.
				beanByPullXml = HttpApi.getBeanByPullXml(map, AddHouseResultDTO.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		/**
		 * Parses the id as a float and tests it against zero. For example, "3" gives true, while
		 * "0", "abc" and null give false, because the parse failure is a RuntimeException.
		 */
		private boolean isAgentIdAboveZero(String agentId) {
			try {
				return Float.parseFloat(agentId) > 0;
			} catch (RuntimeException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(AddHouseResultDTO result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// Success needs a result of "1" and an agent id above zero; the DTO is then passed
				// to the agent page. Any other reply shows a failure toast and closes this page,
				// while a null result leaves the page open so the user can retry.
				if ("1".equals(result.result) && isAgentIdAboveZero(result.AgentID)) {
					AddHouseResultDTO addHouseResultDTO = result;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("addHouseResultDTO", addHouseResultDTO);
					intent.putExtras(bundle);
					intent.setClass(mContext, PreWatchingHouseAgentActivity.class);
					PreWatchingHouseTimeActivity.this.startActivityForAnima(intent, getParent());
				} else {
					toast("预约失败");
					finish();
				}
			} else {
				toast("网络异常，请稍后再试！");
			}
		}
	}

}
