/*
 * Shows a settings screen with on/off switches for notification types, ring and vibration, a push
 * time window with a start and an end time, and a three-way phone number privacy choice. On create
 * it reads the stored settings through UserFactory and sets the buttons to match. Clicks then flip
 * switches, which write the SharedPreferencesManager values and, for the message box, ring and
 * vibrate switches, also the "freechat" preferences. Time changes go through a TimePickerDialog
 * and a background task that sends both times before the label and stored value are updated.
 */
package com.solvivo.zf.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.zsy.activity.adapter.ZsyTuiSongModel;
import com.solvivo.zf.zsy.activity.manager.TuiSongSheZhiManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

public class Zsy_TuiSong extends BaseActivity {
	private Button btn_tuijian, btn_xiaoxi, btn_lingsheng, btn_zhendong, btn_liuyan, btn_time1, btn_time2, btn_save,
			btn_interest, btn_public;
	private LinearLayout ll_btn_down, ll_btn_up, ll_phone;
	private SharedPreferencesManager spm;
	private SharedPreferences preferences;
	/**
	 * Defaults match the "9:00" and "21:00" strings that GetState treats as unchanged; mHour and
	 * mMinute hold the last picked time until SetTimeTask finishes.
	 */
	private int mHour = 9, mMinute = 00, mStartHour = 9, mStartMinute = 00, mEndHour = 21, mEndMinute = 00;
	/**
	 * Set in GetState before any click, so Commit never unboxes a null from a switch.
	 */
	private Boolean vibrate, voice, open, mode;
	private TuiSongSheZhiManager manager = new TuiSongSheZhiManager();
	private ScrollView scrollView;
	private LinearLayout ll_inner;
	/**
	 * 1 means the start picker is open and 2 the end picker; SetTimeTask reads it again when it
	 * finishes.
	 */
	private int signtime;
	private TimePickerDialog startDialog, endDialog;
	TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Both times are sent together: the newly picked one, and the other taken from its
			// button label.
			mHour = hourOfDay;
			mMinute = minute;
			String strbtn1 = "";
			String strbtn2 = "";
			if (signtime == 1) {// start
				// The minute is not zero-padded here, so 8:05 is sent as "8:5"; only the label set
				// after success pads it.
				strbtn1 = hourOfDay + ":" + minute;
				strbtn2 = btn_time2.getText().toString();
			} else {
				strbtn1 = btn_time1.getText().toString();
				strbtn2 = hourOfDay + ":" + minute;
			}
			new SetTimeTask().execute(strbtn1, strbtn2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: GetState needs the views from findview and creates the dialogs that
		// Settime opens.
		setView(R.layout.zsy_tuisong, 1);
		findview();
		addlistener();
		GetState();
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		// Only mode 0, the header back action, is handled; other modes do nothing.
		if (mode == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "返回");
		}
	}

	public void findview() {
		setHeaderBar(null, "设置", null);
		spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		preferences = super.getSharedPreferences("freechat", MODE_PRIVATE);
		btn_tuijian = (Button) findViewById(R.id.btn_tuijian_shiyou);
		btn_xiaoxi = (Button) findViewById(R.id.btn_xiaoxi_hezi);
		btn_lingsheng = (Button) findViewById(R.id.btn_lingsheng);
		btn_zhendong = (Button) findViewById(R.id.btn_zhendong);
		btn_liuyan = (Button) findViewById(R.id.btn_shiyou_liuyan);

		btn_time1 = (Button) findViewById(R.id.btn_tuisong_time1);
		btn_time2 = (Button) findViewById(R.id.btn_tuisong_time2);
		ll_btn_down = (LinearLayout) findViewById(R.id.btn_jiantou_down);
		ll_btn_up = (LinearLayout) findViewById(R.id.btn_jiantou_up);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_interest = (Button) findViewById(R.id.btn_interest);
		btn_public = (Button) findViewById(R.id.btn_public);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone_shezhi);
		scrollView = (ScrollView) findViewById(R.id.sv);
		ll_inner = (LinearLayout) findViewById(R.id.ll_inner);
	}

	public void addlistener() {
		btn_tuijian.setOnClickListener(this);
		btn_xiaoxi.setOnClickListener(this);
		btn_lingsheng.setOnClickListener(this);
		btn_zhendong.setOnClickListener(this);
		btn_liuyan.setOnClickListener(this);
		btn_time1.setOnClickListener(this);
		btn_time2.setOnClickListener(this);
		ll_btn_down.setOnClickListener(this);
		ll_btn_up.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_interest.setOnClickListener(this);
		btn_public.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each switch and privacy case below passes state 1, so the change is saved, unlike the
		// display-only calls in GetState.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save: // 手机号保存
			ChangePhonestate(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "手机号隐私设置");
			break;
		case R.id.btn_tuijian_shiyou: // 推荐室友
			ChangeButton(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "推荐室友通知开关");
			break;
		case R.id.btn_shiyou_liuyan: // 留言
			ChangeButton(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "找室友留言通知开关");
			break;
		case R.id.btn_xiaoxi_hezi: // 消息盒子
			ChangeButton(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "消息盒子通知开关");
			break;
		case R.id.btn_tuisong_time1: // 时间段 1
			Settime(1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "推送时间段");
			break;
		case R.id.btn_tuisong_time2: // 时间段 2
			Settime(2);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "推送时间段");
			break;
		case R.id.btn_lingsheng: // 铃声
			ChangeButton(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "铃声提醒");
			break;
		case R.id.btn_zhendong: // 震动
			ChangeButton(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "震动提醒");
			break;
		case R.id.btn_jiantou_up: // 向上箭头
			// The up and down arrows swap with each other and hide or show the phone privacy
			// panel.
			ll_btn_down.setVisibility(View.VISIBLE);
			ll_btn_up.setVisibility(View.GONE);
			ll_phone.setVisibility(View.GONE);
			break;
		case R.id.btn_jiantou_down: // 向下箭头
			ll_btn_down.setVisibility(View.GONE);
			ll_btn_up.setVisibility(View.VISIBLE);
			ll_phone.setVisibility(View.VISIBLE);
			// The panel has just become visible, so the view scrolls to show it at the bottom.
			scrollToBottom(scrollView, ll_inner);
			break;
		case R.id.btn_public:
			ChangePhonestate(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "手机号隐私设置");
			break;
		case R.id.btn_interest:
			ChangePhonestate(v.getId(), 1);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-我的租房-推送设置", "点击", "手机号隐私设置");
			break;
		}
	}

	/**
	 * Posting to a Handler runs the scroll after the pending layout pass, so the measured heights
	 * include the newly shown panel.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// For example, inner 1500 and scroll 1000 give offset 500; inner 800 gives -200,
				// which is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * Flips a switch button by its current label; state 1 also saves the new value, while state 0
	 * changes only its look.
	 */
	public void ChangeButton(int id, int state) {
		Button button = (Button) findViewById(id);
		if (button.getText().toString().equals("开")) {
			button.setBackgroundResource(R.drawable.zsy_tuisong_shezhi_guan);
			button.setTextColor(Color.parseColor("#333333"));
			button.setText("关");
			// Recommendation and message switches write only the manager values; the other three
			// also update the Boolean fields and call Commit.
			if (state == 1) {
				switch (id) {
				case R.id.btn_tuijian_shiyou:
					spm.setValue(ZsyConst.TONGZHI_TUIJIANSHIYOU, 0);
					break;
				case R.id.btn_shiyou_liuyan:
					spm.setValue(ZsyConst.TONGZHI_LIUYANTONGZHI, 0);
					break;
				case R.id.btn_xiaoxi_hezi:
					spm.setValue(ZsyConst.TONGZHI_XIAOXIHEZI, 0);
					open = false;
					Commit();
					break;
				case R.id.btn_lingsheng:
					spm.setValue(ZsyConst.TONGZHI_MUSIC, 0);
					voice = false;
					Commit();
					break;
				case R.id.btn_zhendong:
					spm.setValue(ZsyConst.TONGZHI_ZHENDONG, 0);
					vibrate = false;
					Commit();
					break;
				}
			}

		} else {
			button.setBackgroundResource(R.drawable.zsy_tuisong_shezhi_kai);
			button.setTextColor(Color.parseColor("#FFFFFF"));
			button.setText("开");
			if (state == 1) {
				switch (id) {
				case R.id.btn_tuijian_shiyou:
					spm.setValue(ZsyConst.TONGZHI_TUIJIANSHIYOU, 1);
					break;
				case R.id.btn_shiyou_liuyan:
					spm.setValue(ZsyConst.TONGZHI_LIUYANTONGZHI, 1);
					break;
				case R.id.btn_xiaoxi_hezi:
					spm.setValue(ZsyConst.TONGZHI_XIAOXIHEZI, 1);
					open = true;
					Commit();
					break;
				case R.id.btn_lingsheng:
					spm.setValue(ZsyConst.TONGZHI_MUSIC, 1);
					voice = true;
					Commit();
					break;
				case R.id.btn_zhendong:
					spm.setValue(ZsyConst.TONGZHI_ZHENDONG, 1);
					vibrate = true;
					Commit();
					break;
				}
				// The "set.pull.time" broadcast is sent only when a switch is turned on with state
				// 1, never when one is turned off.
				Intent intent = new Intent();
				intent.setAction("set.pull.time");
				sendBroadcast(intent);
			}

		}
	}

	/**
	 * Acts as a radio group: all three buttons are reset, then the chosen one is marked.
	 */
	public void ChangePhonestate(int id, int state) {
		btn_interest.setBackgroundResource(R.drawable.rb_normal);
		btn_public.setBackgroundResource(R.drawable.rb_normal);
		btn_save.setBackgroundResource(R.drawable.rb_normal);
		String result = "";
		switch (id) {
		case R.id.btn_save:
			btn_save.setBackgroundResource(R.drawable.rb_click);
			btn_interest.setBackgroundResource(R.drawable.rb_normal);
			btn_public.setBackgroundResource(R.drawable.rb_normal);
			if (state == 1) {
				// Codes sent and stored: 2 for btn_save, 0 for btn_public, 1 for btn_interest; the
				// manager value changes only if the server reply passes getresult.
				result = manager.getCollections(2);
				if (getresult(result)) {
					spm.setValue(ZsyConst.TONGZHI_ShouJiNumberPublic, 2);
				}
			}
			break;
		case R.id.btn_public:
			btn_public.setBackgroundResource(R.drawable.rb_click);
			btn_interest.setBackgroundResource(R.drawable.rb_normal);
			btn_save.setBackgroundResource(R.drawable.rb_normal);
			if (state == 1) {
				result = manager.getCollections(0);
				if (getresult(result)) {
					spm.setValue(ZsyConst.TONGZHI_ShouJiNumberPublic, 0);
				}
			}
			break;
		case R.id.btn_interest:
			btn_interest.setBackgroundResource(R.drawable.rb_click);
			btn_public.setBackgroundResource(R.drawable.rb_normal);
			btn_save.setBackgroundResource(R.drawable.rb_normal);
			if (state == 1) {
				result = manager.getCollections(1);
				if (getresult(result)) {
					spm.setValue(ZsyConst.TONGZHI_ShouJiNumberPublic, 1);
				}
			}
			break;
		}
	}

	/**
	 * Only the exact reply "100" counts as success; null, empty or any other text gives false, and
	 * a toast reports either case.
	 */
	public Boolean getresult(String result) {
		Boolean isTrue = false;
		if (!StringUtils.isNullOrEmpty(result)) {
			if (result.equals("100")) {
				toast("权限设置成功！");
				isTrue = true;
			} else {
				toast("权限未设置成功！");
				isTrue = false;
			}
		} else {
			toast("权限未设置成功！");
			isTrue = false;
		}
		return isTrue;
	}

	/**
	 * Relies on GetState having created both dialogs; any id other than 1 opens the end picker.
	 */
	public void Settime(int id) {
		if (id == 1) {
			signtime = 1;
			startDialog.show();
		} else {
			signtime = 2;
			endDialog.show();
		}
	}

	public void GetState() {
		ZsyTuiSongModel model = new ZsyTuiSongModel();
		// The new model made on the line above is replaced at once by the stored settings.
		model = UserFactory.GetTuiSongSheZhi(); // 获得推送设置
		if (model.TONGZHI_TUIJIANSHIYOU != 1) {
			ChangeButton(R.id.btn_tuijian_shiyou, 0);
		}
		if (model.TONGZHI_LIUYANTONGZHI != 1) {
			ChangeButton(R.id.btn_shiyou_liuyan, 0);
		}
		// The message box, ring and vibrate flags are filled here so that a later Commit writes
		// all three current values.
		if (model.TONGZHI_XIAOXIHEZI != 1) {
			ChangeButton(R.id.btn_xiaoxi_hezi, 0);
			open = false;
		} else {
			open = true;
		}
		// Like the other switches, the ring switch is flipped when its stored value is not 1.
		if (model.TONGZHI_MUSIC != 1) {
			ChangeButton(R.id.btn_lingsheng, 0);
			voice = false;
		} else {
			voice = true;
		}
		if (model.TONGZHI_ZHENDONG != 1) {
			ChangeButton(R.id.btn_zhendong, 0);
			vibrate = false;
		} else {
			vibrate = true;
		}
		// Only a stored time other than the default is parsed; "8:5" becomes hour 8 and minute 5
		// and shows as "8:05".
		if (!model.TONGZHI_STARE_TIME.equals("9:00")) {
			// The time is expected as "hour:minute", with both parts present and numeric.
			String[] times = model.TONGZHI_STARE_TIME.split(":");
			mStartHour = Integer.valueOf(times[0]);
			mStartMinute = Integer.valueOf(times[1]);
			btn_time1.setText(mStartHour + ":" + (mStartMinute < 10 ? ("0" + mStartMinute) : mStartMinute));
		}
		if (!model.TONGZHI_END_TIME.equals("21:00")) {
			String[] times2 = model.TONGZHI_END_TIME.split(":");
			mEndHour = Integer.valueOf(times2[0]);
			mEndMinute = Integer.valueOf(times2[1]);
			btn_time2.setText(mEndHour + ":" + (mEndMinute < 10 ? ("0" + mEndMinute) : mEndMinute));
		}
		// Value 1 marks btn_interest and 2 marks btn_save; 0 or any other value leaves the buttons
		// as laid out.
		switch (model.TONGZHI_ShouJiNumberPublic) {
		case 1:
			ChangePhonestate(R.id.btn_interest, 0);
			break;
		case 2:
			ChangePhonestate(R.id.btn_save, 0);
			break;
		}
		// The pickers open at the loaded times; later saves do not change these start values.
		startDialog = new TimePickerDialog(this, mTimeSetListener, mStartHour, mStartMinute, true);
		endDialog = new TimePickerDialog(this, mTimeSetListener, mEndHour, mEndMinute, true);
	}

	/**
	 * Sends the start and end strings off the UI thread and reports success as a Boolean.
	 */
	class SetTimeTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			return manager.setRoomateSettings(params[0], params[1]);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The label and stored time are updated only when the task returned true.
			if (!Boolean.TRUE.equals(result)) {
				toast("时间设置未保存成功！");
				return;
			}
			// Which label and key get updated depends on signtime when the task finishes, and the
			// time shown comes from mHour and mMinute, not from the strings sent.
			if (signtime == 1) {
				// For example, hour 7 and minute 3 give "7:03", which is then stored under the
				// start-time key.
				btn_time1.setText(mHour + ":" + (mMinute < 10 ? ("0" + mMinute) : mMinute));
				spm.setValue(ZsyConst.TONGZHI_STARE_TIME, btn_time1.getText().toString());
			} else if (signtime == 2) {
				btn_time2.setText(mHour + ":" + (mMinute < 10 ? ("0" + mMinute) : mMinute));
				spm.setValue(ZsyConst.TONGZHI_END_TIME, btn_time2.getText().toString());
			}
			toast("时间设置保存成功！");
		}
	}

	// 推送选项保存到本地
	private void Commit() {
		// All three flags are written each time, whichever switch changed, and "mode" is always
		// stored as false.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("open", open);
		editor.putBoolean("voice", voice);
		editor.putBoolean("vibrate", vibrate);
		editor.putBoolean("mode", false);
		editor.commit();
	}
}
