/*
 * Confirmation page after a listing is entrusted. It describes the listing from the "entity"
 * intent extra and counts up how many agents the listing was pushed to. setRandomNumber fills four
 * non-decreasing random counts before initData starts a five-second timer. The timer shows one
 * count per tick and then the full agent number at the end. Tapping the process area opens
 * PublishHouseActivity, and onDestroy cancels the timer.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.Random;

/**
 * 发布委托成功
 */
public class HousingReleaseEntrustSuccessActivity extends BaseActivity
		implements View.OnClickListener {

	private Context context;
	private RelativeLayout title_View;
	private LinearLayout title_ReturnLy;
	private TextView title_NameTv;
	private TextView houseInfo;
	private TextView housePrice;
	private TextView randomNumber;
	private RandomNumber rand;
	/**
	 * Four cumulative random counts shown one per tick; they must be filled before the timer
	 * starts.
	 */
	private int[] array;
	private int index = 0;
	private LayoutInflater layoutInflater;
	private RelativeLayout releaseProcess_ly;

	/**
	 * Static, so the value is shared by all instances and stays set after the page closes.
	 */
	private static ZFDetail entity;
	private static final String start = "已推送给";
	private static final String end = "位经纪人";
	/**
	 * Final count shown by onFinish; a 0 from UserFactory becomes 50.
	 */
	private int agentNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		index = 0;
		array = new int[4];
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_release_entrust_success);

		initTitleView("推送经纪人");
		entity = (ZFDetail) getIntent().getSerializableExtra("entity");
		initView();
		// Must run before initData, because initData starts the timer that reads array.
		setRandomNumber();
		initData();
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-" + "房源发布-推送经纪人页");

	}

	private void initTitleView(String title) {
		title_View = (RelativeLayout) findViewById(R.id.title_layout);
		title_ReturnLy = (LinearLayout) title_View
				.findViewById(R.id.ll_left_return);
		title_NameTv = (TextView) title_View.findViewById(R.id.tv_title_middle);
		title_ReturnLy.setOnClickListener(this);
		title_NameTv.setText(title);
	}

	private void initView() {
		releaseProcess_ly = (RelativeLayout) findViewById(R.id.publish_success_release_process_ly);
		houseInfo = (TextView) findViewById(R.id.entrust_success_room_info);
		housePrice = (TextView) findViewById(R.id.entrust_success_room_price);
		randomNumber = (TextView) findViewById(R.id.entrust_success_man_random_tv);
		releaseProcess_ly.setOnClickListener(this);
	}

	private void initData() {
		String info = entity.projname + entity.allacreage + "平米的" + entity.roomnum
				+ "室" + entity.hallnum + "厅" + ",";
		houseInfo.setText(info);
		housePrice.setText(entity.price + "元/月");
		// Runs 5000 ms in total, with a tick about every 1000 ms.
		rand = new RandomNumber(5000, 1000);
		rand.start();
	}

	/**
	 * 设置随机数
	 */
	private void setRandomNumber() {
		agentNumber = UserFactory.getAgentRandomNumber();
		if(agentNumber == 0)
		{
			agentNumber = 50;
		}
		// Each step adds nextInt(agentNumber/4), so the values never decrease. For example, with
		// agentNumber 50 the bound is 12, so each step adds 0–11 and array[3] is at most 44, below
		// the 50 shown at the end.
		for (int i = 0; i < 4; i++) {
			Random random = new Random();
			if (i == 0) {
				array[0] = random.nextInt(agentNumber/4);
			} else if (i <= 2) {
				array[i] = array[i - 1] + random.nextInt(agentNumber/4);
			} else {
				array[i] = array[i - 1] + random.nextInt(agentNumber/4);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_success_release_process_ly:
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-A-" + "发布房源-"
					+ "发布成功", "点击", "管理房源");
			Intent intent = new Intent(context, PublishHouseActivity.class);
			startActivityForAnima(intent, getParent());
			break;
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;

		}
		super.onClick(v);

	}

	/**
	 * 倒计时类
	 * 
	 * 
	 */
	class RandomNumber extends CountDownTimer {

		public RandomNumber(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// index advances on each tick; once it passes 3, Math.min keeps showing array[3] until
			// onFinish.
			randomNumber.setText(start + array[Math.min(index++, array.length - 1)] + end);
		}

		@Override
		public void onFinish() {
			randomNumber.setText(start + agentNumber + end);
		}

	}

	@Override
	public void onDestroy() {
		// Stops the timer so that onTick no longer updates the views of a destroyed page.
		rand.cancel();
		super.onDestroy();
	}
}
