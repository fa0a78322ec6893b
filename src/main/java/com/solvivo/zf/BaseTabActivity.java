/*
 * Base for tab screens built on a TabHost, with a RadioGroup standing in for the tab bar. setView
 * inflates header_tab, adds one tab per Intent tagged "tab_" plus its index, binds the radio
 * buttons tagged "radio_button" plus the same index, and selects tab 0. Checking a button turns
 * its text white and the others grey, and switches to the tab with the same index, so button i and
 * tab i must line up. setHeaderBar must follow setView, because the views it looks up come from
 * that layout.
 */
package com.solvivo.zf;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.zf.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public abstract  class BaseTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioButton[] radioButtons;
	private Intent[] intents;
	protected Context mContext = this;
	protected SolvivoApp mApp = SolvivoApp.getSelf();

	/**
	 * setTab fills radioButtons, so it must run before setCurrentTab indexes into that array.
	 */
	protected void setView(Intent[] fragments) {
		setContentView(R.layout.header_tab);
		setTab(fragments);
		setCurrentTab(0);
	}

	protected void setHeaderBar(String tv_left_string,
			String tv_right_string, String... rbstrings) {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setOnClickListener(listener);
		tv_right.setOnClickListener(listener);
		if(!StringUtils.isNullOrEmpty(tv_left_string)){
			tv_left.setText(tv_left_string);
		}
		if(!StringUtils.isNullOrEmpty(tv_right_string)){
			tv_right.setText(tv_right_string);
		}
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Rebuilds radioButtons from the same tags, sized by the number of labels, which
		// onCheckedChanged then loops over.
		radioButtons = new RadioButton[rbstrings.length];
		for (int i = 0; i < rbstrings.length; i++) {
			radioButtons[i] = (RadioButton) radioGroup
					.findViewWithTag("radio_button" + i);
			radioButtons[i].setText(rbstrings[i]);
		}
	}

	/**
	 * 初始化 tab 按钮和各 tab 对应的页面
	 * 
	 * @param intents
	 */
	@SuppressWarnings("deprecation")
	private void setTab(Intent[] intents) {
		tabHost = getTabHost();
		this.intents = intents;
		initRadios(intents.length);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupIntents();
	}

	private void setupIntents() {
		// Clearing first means a repeated setTab replaces the tabs instead of adding to them.
		tabHost.clearAllTabs();
		for (int i = 0; i < intents.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("tab_" + i).setIndicator("tab")
					.setContent(intents[i]));
		}
	}

	/**
	 * 
	 * @param defaultSelectTabIndex
	 */
	protected void setCurrentTab(Integer defaultSelectTabIndex) {
		// The index must be within radioButtons; checking that button fires onCheckedChanged,
		// which sets the colours.
		tabHost.setCurrentTab(defaultSelectTabIndex);
		radioButtons[defaultSelectTabIndex].setChecked(true);
	}

	private void initRadios(int num) {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Sized by the intent count, so button i matches tab "tab_" plus i.
		radioButtons = new RadioButton[intents.length];
		for (int i = 0; i < num; i++) {
			radioButtons[i] = (RadioButton) radioGroup
					.findViewWithTag("radio_button" + i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A RadioGroup sends an unchecked event for the old button as well; only the checked event
		// acts.
		if (isChecked && tabHost != null) {
			for (int i = 0; i < radioButtons.length; i++) {
				// For three buttons with button 2 checked, all turn grey, then button 2 turns
				// white and "tab_2" is shown.
				radioButtons[i].setTextColor(0xff959595);
				if (buttonView == radioButtons[i]) {
					radioButtons[i].setTextColor(Color.WHITE);
					tabHost.setCurrentTabByTag("tab_" + i);
				}
			}
		}
	}

	protected void setTab() {
		// Selects tab 0 through the checked-change listener.
		radioButtons[0].setChecked(true);
	}

	protected int getCurrentTab() {
		return tabHost.getCurrentTab();
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
