/*
 * Hosts two embedded activities in a TabHost, a browse list at index 0 and a contact list at index
 * 1, and switches between them from custom header rows instead of the tab widget's own indicators.
 * onCreate inflates the layout and looks up the views before it registers the shared click
 * listener, and it fills the tab host last so that index 0 is selected on entry. Tapping a header
 * row shows its underline, hides the other one and switches to the matching index. The left
 * control closes the screen with a slide-right animation.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.solvivo.zf.BaseTabActivity;
import com.solvivo.zf.R;

public class HistoryTabActivity extends BaseTabActivity {
	private LinearLayout ll_left;
	private RelativeLayout rl_browse;
	private View line_browse;
	private View line_contect;
	private RelativeLayout rl_contect;
	private TabHost tabHost;
	private LayoutInflater inflater;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		setContentView(R.layout.history_tab);
		initView();
		registerLisenter();
		Intent[] intents = new Intent[]{
				new Intent(mContext,MyBrowseActivity.class),
				new Intent(mContext, ContactActivity.class)
		};
		setTab(intents);
	}
	
	/**
	 * Tab indices follow the order of the addTab calls, so ts0 becomes index 0 and ts1 becomes
	 * index 1, which are the indices the click listener passes to setCurrentTab.
	 */
	private void setTab(Intent[] intents) {
		tabHost = getTabHost();

		TabHost.TabSpec ts0 = tabHost.newTabSpec("slip_0").setIndicator("tab").setContent(new Intent(mContext,MyBrowseActivity.class));
		tabHost.addTab(ts0);
		
		TabHost.TabSpec ts1 = tabHost.newTabSpec("slip_1").setIndicator("tab").setContent(new Intent(mContext,ContactActivity.class));
		tabHost.addTab(ts1);
		tabHost.setCurrentTab(0);
	}

	private void initView() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		rl_browse = (RelativeLayout) findViewById(R.id.rl_browse);
		rl_contect = (RelativeLayout) findViewById(R.id.rl_contact);
		line_browse = findViewById(R.id.line_browse);
		line_contect = findViewById(R.id.line_contact);

	}

	private void registerLisenter() {
		rl_browse.setOnClickListener(listener);
		rl_contect.setOnClickListener(listener);
		ll_left.setOnClickListener(listener);
	}

	/**
	 * One listener serves all three views by switching on the clicked view's id, and it changes
	 * the underline visibility and the current tab together so the two stay in step.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_browse:
				line_browse.setVisibility(View.VISIBLE);
				line_contect.setVisibility(View.GONE);
				tabHost.setCurrentTab(0);
				break;
			case R.id.rl_contact:
				line_browse.setVisibility(View.GONE);
				line_contect.setVisibility(View.VISIBLE);
				tabHost.setCurrentTab(1);
				break;
			case R.id.ll_left:
				HistoryTabActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			default:
				break;
			}
		}
	};
}
