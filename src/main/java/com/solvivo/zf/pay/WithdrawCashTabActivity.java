/*
 * Hosts two withdrawal screens, balance and packet, in a TabHost and switches between them with a
 * RadioGroup. onCreate binds the views and registers the listeners, then builds the tabs, so
 * tabHost is set before any radio change can use it. Checking a radio button swaps the selected
 * and unselected backgrounds of both buttons and shows the matching tab. The left header area
 * closes the screen with a slide-right animation.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.solvivo.zf.BaseTabActivity;
import com.solvivo.zf.R;

public class WithdrawCashTabActivity extends BaseTabActivity{
	
	/**
	 * Set to this activity in onCreate and used to build the tab intents.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	
	private TabHost tabHost;
	
	private RadioButton rb_select_balabce,rb_select_packet;
	private RadioGroup rg_balance_packet;
	
	private LinearLayout ll_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_tab);
		mContext=this;
		inflater = LayoutInflater.from(mContext);
		initViews();
		rigsterChangeListener();
		// Index 0 is the balance screen and index 1 the packet screen, the same order as the tabs.
		Intent[] intents={
				new Intent(mContext,GetBalanceForMoneyActivity.class),
				new Intent(mContext,GetPacketForMoneyActivity.class)};
		setTab(intents);
	}
	
	private void initViews()
	{
		rb_select_balabce=(RadioButton) findViewById(R.id.rb_select_balabce);
		rb_select_packet=(RadioButton) findViewById(R.id.rb_select_packet);
		rg_balance_packet=(RadioGroup) findViewById(R.id.rg_balance_packet);
		ll_left=(LinearLayout)findViewById(R.id.ll_left);
	}
	
	/**
	 * Tab 0 holds GetBalanceForMoneyActivity and tab 1 holds GetPacketForMoneyActivity.
	 * selectBalance and selectPacket switch by these indices, so adding tabs in another order
	 * would show the wrong screen.
	 */
	private void setTab(Intent[] intents)
	{
		//获取tabHost对象
		tabHost=getTabHost();
		//添加两个tab
		tabHost.addTab(tabHost.newTabSpec("slip_0").setIndicator("tab0").setContent(new 
				Intent(mContext,GetBalanceForMoneyActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("slip_1").setIndicator("tab1").setContent(new
                Intent(mContext,GetPacketForMoneyActivity.class)));
		// The screen opens on the balance tab.
		tabHost.setCurrentTab(0);
	}
	private void rigsterChangeListener()
	{
		rg_balance_packet.setOnCheckedChangeListener(changeListener);
		ll_left.setOnClickListener(onclick);
	}
	
	android.widget.RadioGroup.OnCheckedChangeListener changeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's checked id; inside this callback it equals checkedId.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_select_balabce:
				selectBalance();
				break;
			case R.id.rb_select_packet:
				selectPacket();
				break;
			default:
				break;
			}
		}
	};
	
	private void selectBalance()
	{
		// For the balance tab, the packet button gets its unselected background and the balance
		// button its selected one.
		Drawable drawable= getResources().getDrawable(R.drawable.btn_unselect_packet);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable balancedrawable= getResources().getDrawable(R.drawable.btn_select_balance);
		balancedrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rb_select_packet.setBackgroundDrawable(drawable);
		rb_select_balabce.setBackgroundDrawable(balancedrawable);
		// Shows the balance screen, tab 0.
		tabHost.setCurrentTab(0);
	}
	
	private void selectPacket()
	{
		// The mirror of selectBalance: the packet background is the selected one and the balance
		// background the unselected one.
		Drawable drawable= getResources().getDrawable(R.drawable.btn_select_packet);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable balancedrawable= getResources().getDrawable(R.drawable.btn_unselect_balance);
		balancedrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rb_select_packet.setBackgroundDrawable(drawable);
		rb_select_balabce.setBackgroundDrawable(balancedrawable);
		// Shows the packet screen, tab 1.
		tabHost.setCurrentTab(1);
	}
	
	View.OnClickListener onclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				// Called after finish so that the closing uses the slide-right animation instead
				// of the default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;

			default:
				break;
			}
		}
	};
}
