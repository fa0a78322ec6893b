package com.solvivo.zf.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.utils.UtilsLog;

/**
 * Hosts the five main tabs. The four radio buttons switch between the first four tabs, and the map
 * tab is reached only through an "index" extra of 4.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	public static final String TAB_HOME = "tab_home";

	public static final String TAB_PRE_HOUSE = "tab_search";

	public static final String TAB_PERSONAL_TAILOR = "tab_info";

	public static final String TAB_RENT = "tab_more";

	public static final String TAB_MAP = "tab_map";
	private RadioButton rb_home_guid, rb_pre_house_list, rb_personal_tailor_guid, rb_more_guid;
	private int oldSwitchId = -1;
	private TabHost host;
	private SharedPreferences mShare;
	private TextView tv_popNum;
	private Context mContext;
	public static boolean isSift = false;
	private int index = 0;
	/**
	 * Refreshes the unread chat badge. It is shown only when the count is non-zero, and any
	 * exception while reading the count hides it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ChatDbManager chatDbManager;
				chatDbManager = new ChatDbManager(mContext);
				if (chatDbManager.getAllNewCount() == 0) {
					tv_popNum.setVisibility(View.GONE);
				} else {
					tv_popNum.setVisibility(View.VISIBLE);
				}
			} catch (Exception E) {
				tv_popNum.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Static so other screens can reach it. Every tab switch, key press and index change hides it
	 * again.
	 */
	static public MapView mapView;

	private int fromMap = 0;

	/** 房东身份：首页、约看两个选项卡换成房东首页和房源管理 */
	private boolean fdMode;

	/** 切换身份（com.solvivo.zf.changeusermode）：换到另一个身份，重建选项卡 */
	private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SolvivoApp.getSelf().setUserMode(fdMode ? "0" : "1");
			finish();
			startActivity(new Intent(context, MainTabActivity.class));
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		index = getIntent().getIntExtra("index", 0);
		setContentView(R.layout.main_tab);

		mapView = (MapView) findViewById(R.id.mapView);

		Log.e("zoudong", "onCreate-->" + this.getClass().getSimpleName());

		mShare = getSharedPreferences("showRecommend", Context.MODE_PRIVATE);
		host = getTabHost();
		fdMode = SolvivoApp.getSelf().isFDMode();
		host.addTab(host.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(new Intent(this, fdMode ? FDMyIndexActivity.class : ZfHomeHeadActivity.class).putExtra("new_install", getIntent().getBooleanExtra("new_install", false))));// 首页
		host.addTab(host.newTabSpec(TAB_PRE_HOUSE).setIndicator(TAB_PRE_HOUSE).setContent(new Intent(this, fdMode ? FDHouseManagerActivity.class : PreHouseListActivity.class)));// 约看
		host.addTab(host.newTabSpec(TAB_PERSONAL_TAILOR).setIndicator(TAB_PERSONAL_TAILOR).setContent(new Intent(this, PrivateOrder.class)));// 个人订制
		host.addTab(host.newTabSpec(TAB_RENT).setIndicator(TAB_RENT).setContent(new Intent(this, RentHouseActivity.class)));// 更多
		host.addTab(host.newTabSpec(TAB_MAP).setIndicator(TAB_MAP).setContent(new Intent(this, ZFMapActivity.class)));
		initView();
		registerReceiver(modeReceiver, new IntentFilter("com.solvivo.zf.changeusermode"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(modeReceiver);
		super.onDestroy();
	}

	/**
	 * Slides a view in from one parent width to the right over 240 ms.
	 */
	public Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(240);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Starts one parent width to the left (-1.0) and ends in place, so the view slides in from the
	 * left.
	 */
	public Animation outToRightAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(240);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;

	}

	private void initView() {

		rb_home_guid = (RadioButton) findViewById(R.id.rb_home_guid);
		rb_pre_house_list = (RadioButton) findViewById(R.id.rb_pre_house_list);
		rb_personal_tailor_guid = (RadioButton) findViewById(R.id.rb_personal_tailor_guid);
		rb_more_guid = (RadioButton) findViewById(R.id.rb_more_guid);
		tv_popNum = (TextView) findViewById(R.id.tv_popNum);
		if (fdMode) {
			rb_pre_house_list.setText("房源");
			rb_personal_tailor_guid.setVisibility(View.GONE);
		}

		rb_home_guid.setOnCheckedChangeListener(this);
		rb_pre_house_list.setOnCheckedChangeListener(this);
		rb_personal_tailor_guid.setOnCheckedChangeListener(this);
		rb_more_guid.setOnCheckedChangeListener(this);
		changeindex();
	}

	/**
	 * Maps the "index" extra: 0 home, 1 pre-house list, 2 personal tailor, 3 more, 4 map. Any
	 * other value leaves the current tab unchanged.
	 */
	private void changeindex() {
		mapView.setVisibility(View.GONE);
		if (index == 0) {
			// setChecked(true) on a button that is already checked fires no change callback, so
			// the tab is switched directly here.
			if (rb_home_guid.isChecked()) {
				host.setCurrentTabByTag(TAB_HOME);
			} else {
				rb_home_guid.setChecked(true);
			}
		} else if (index == 1) {
			rb_pre_house_list.setChecked(true);
		} else if (index == 2) {
			// This switches the tab without checking its radio button, so the previously checked
			// button stays checked.
			host.setCurrentTabByTag(TAB_PERSONAL_TAILOR);
		} else if (index == 3) {
			rb_more_guid.setChecked(true);
		} else if (index == 4) {
			// Checking home first fires onCheckedChanged, which selects the home tab. The map tab
			// must be set after that, or home would replace it.
			rb_home_guid.setChecked(true);
			host.setCurrentTabByTag(TAB_MAP);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		mapView.setVisibility(View.GONE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH: {
			ret = true;
			break;
		}
		case KeyEvent.KEYCODE_BACK: {
			UtilsLog.e("zoudong", "keyCode=" + keyCode);
			// Only the first down event of a held back key acts.
			if (event.getRepeatCount() == 0) {
				if (oldSwitchId == 0) {
					showDialog(0);
				} else {
					rb_home_guid.setChecked(true);
				}
			}
			ret = true;
			break;
		}

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("zoudong", "onResume-->" + this.getClass().getSimpleName());
		handler.sendEmptyMessage(1);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		UtilsLog.e("TAG", "MainTabAcitity...dispatchKeyEvent..");
		boolean ret = false;
		// On any tab except home, back returns to home and the event goes no further, so onKeyDown
		// never sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!host.getCurrentTabTag().equals(TAB_HOME)) {
				if (rb_home_guid.isChecked()) {
					host.setCurrentTabByTag(TAB_HOME);
				} else {
					rb_home_guid.setChecked(true);
				}
				return ret;
			}
		}
		ret = super.dispatchKeyEvent(event);
		return ret;
	}

	/**
	 * 
	 * @description 切换选项卡时被调用
	 * 
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also calls this. Only the newly checked button switches tabs.
		if (isChecked) {
			mapView.setVisibility(View.GONE);
			switch (buttonView.getId()) {
			case R.id.rb_home_guid:
				UtilsLog.e("zoudong", "tab_home");
				host.setCurrentTabByTag(TAB_HOME);
				break;
			case R.id.rb_pre_house_list:
				UtilsLog.e("zoudong", "tab_search");
				host.setCurrentTabByTag(TAB_PRE_HOUSE);
				break;
			case R.id.rb_more_guid:
				UtilsLog.e("zoudong", "tab_more");
				host.setCurrentTabByTag(TAB_RENT);
				break;
			case R.id.rb_personal_tailor_guid:
				UtilsLog.e("zoudong", "tab_info");
				host.setCurrentTabByTag(TAB_PERSONAL_TAILOR);
				break;

			default:
				break;
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent replaces the index. A missing extra means 0, which selects home.
		index = intent.getIntExtra("index", 0);
		Log.e("zoudong", "onNewIntent-->" + this.getClass().getSimpleName());
		changeindex();
		super.onNewIntent(intent);
	}

}
