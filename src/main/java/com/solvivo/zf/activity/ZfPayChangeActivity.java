/*
 * Shows the pay-commission and pay-rent screens in a tab host that holds one tab at a time,
 * switched by a two-button radio group at the top. onCreate builds the view, and the last
 * setChecked call in initView fires onCheckedChanged, which loads the commission tab first. Each
 * switch rewires the title's right-hand "新增" text to open the add screen for that tab, swaps which
 * underline image is visible, rebuilds the single tab and logs an analytics event.
 */
package com.solvivo.zf.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.pay.FillOrderActivity;
import com.solvivo.zf.utils.analytics.Analytics;

public class ZfPayChangeActivity extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private LinearLayout back_operation;
	private TextView title, title_one;
	private Context context;
	private TabHost.TabSpec leftTabS, rightTabS;
	// 上部选择按钮
	private RadioGroup radioGroup;
	private RadioButton leftRadioButton, rightRadioButton;
	// 标签页面控制类
	private TabHost tabHost;
	private TabWidget tabWidget;
	// 选择显示隐藏线
	private ImageView rightImage, leftImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_change);
		context = this;
		initView();
	}

	private void initView() {
		back_operation = (LinearLayout) findViewById(R.id.ll_left_return);
		title = (TextView) findViewById(R.id.tv_title_middle);
		title_one = (TextView) findViewById(R.id.tv_right);
		title_one.setText("新增");
		title.setText("付佣金/付房租");
		radioGroup = (RadioGroup) findViewById(R.id.more_news_center_radiogroup);
		leftRadioButton = (RadioButton) findViewById(R.id.more_news_center_left_radiobtn);
		rightRadioButton = (RadioButton) findViewById(R.id.more_news_center_right_radiobtn);
		leftImage = (ImageView) findViewById(R.id.more_news_center_left_line);
		rightImage = (ImageView) findViewById(R.id.more_news_center_right_line);
		tabHost = getTabHost();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Setup with the local activity manager must run before any tab is added, because these
		// tabs host activity intents; it has to come before the setChecked call below, which adds
		// the first tab.
		tabHost.setup(getLocalActivityManager());
		back_operation.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		// Checking the button after the listener is registered makes onCheckedChanged run right
		// away, so the left tab is built without a separate call.
		leftRadioButton.setChecked(true);
		sharedPreferences = getSharedPreferences("message_center", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			this.finish();
			// Called right after finish so the slide-to-the-right animation replaces the default
			// exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the two buttons leaves the tab host and title listener
		// unchanged.
		int radioId = group.getCheckedRadioButtonId();
		switch (radioId) {
		case R.id.more_news_center_left_radiobtn:
			leftControl();
			break;
		case R.id.more_news_center_right_radiobtn:

			rightControl();

			break;

		}
	}

	private void leftControl() {
		// The new listener replaces the one set by the other tab, so "新增" always opens the add
		// screen of the visible tab, here the commission submission screen.
		title_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZfPayChangeActivity.this,
						ZfCommissionInfoSubmitActivity.class));
				Analytics.trackEvent("租房帮-"+ Apn.version+"-付佣金/付房租页", "点击", "付佣金tab新增按钮");
			}
		});
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.INVISIBLE);
		// Clearing first keeps the host at exactly one tab, so the content area shows only
		// ZfPayLeftActivity under an empty indicator label.
		tabHost.clearAllTabs();
		leftTabS = tabHost.newTabSpec("communication");
		Intent intent = new Intent(context, ZfPayLeftActivity.class);
		leftTabS.setIndicator("").setContent(intent);
		tabHost.addTab(leftTabS);
		Analytics.trackEvent("租房帮-"+ Apn.version+"-付佣金/付房租页", "点击", "付佣金tab");
	}

	private void rightControl() {
		// Mirrors leftControl for the rent tab: the title text opens FillOrderActivity and the tab
		// hosts ZfPayRightActivity.
		title_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZfPayChangeActivity.this,
						FillOrderActivity.class));
				Analytics.trackEvent("租房帮-"+ Apn.version+"-付佣金/付房租页", "点击", "付房租tab新增按钮");
			}
		});
		rightImage.setVisibility(View.VISIBLE);
		leftImage.setVisibility(View.INVISIBLE);
		tabHost.clearAllTabs();
		rightTabS = tabHost.newTabSpec("newscenter");
		Intent intent = new Intent(context, ZfPayRightActivity.class);
		rightTabS.setIndicator("").setContent(intent);
		tabHost.addTab(rightTabS);
		Analytics.trackEvent("租房帮-"+ Apn.version+"-付佣金/付房租页", "点击", "付房租tab");
	}
}
