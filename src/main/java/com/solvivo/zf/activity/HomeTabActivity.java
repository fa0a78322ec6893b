/*
 * Hosts a two-tab screen that runs ZfHomeActivity (tab 0) and ZFStoreActivity (tab 1) as embedded
 * activities, under a header of four views that all share one click listener. onCreate sets up the
 * header views before the tabs, registers this activity as an observer of the app's chat message
 * manager (removed again in onDestroy), and may start ChatService. Each chat update posts a
 * message to a handler, which reads new-message counts from the chat database. Search results and
 * new intents pick a tab and can tell the home tab to refresh. The exit dialog's confirm button
 * caches listings and sets a flag; the dismiss listener then shuts the app down.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.zf.BaseTabActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;

import java.util.Observable;
import java.util.Observer;

/**
 * 租房APP入口类
 * **/
public class HomeTabActivity extends BaseTabActivity implements Observer, DialogInterface.OnDismissListener {
	private Context mContext;
	boolean isExit = true;
	private SharedPreferences spf;
	private boolean new_install;
	public static String centerX, centetY;

	private LayoutInflater inflater = null;
	private SolvivoLocationManager locationManager;
	private TabHost tabHost;
	private LinearLayout ll_left;
	private TextView zf_home_send_information;
	private TextView zf_home_search;
	private TextView map_tv_city;
    /**
     * Request code for the search screen; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    public static int SEARCH_CODE = 99; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// onDismiss only shuts the app down after the exit dialog's confirm button sets this flag
		// to true.
		exit = false;
		inflater = LayoutInflater.from(mContext);
		
		Intent intent1 = new Intent(mContext, ZfHomeActivity.class);
		Intent intent2 = new Intent(mContext, ZFStoreActivity.class);
		Intent[] intent = new Intent[] { intent1, intent2 };
		setContentView(R.layout.home_tab);
		UtilsLog.i("http", "new_installnew_install == " + new_install);
		mApp = SolvivoApp.getSelf();
		// Paired with deleteObserver in onDestroy, so the manager does not keep notifying a
		// destroyed activity.
		mApp.getChatMsgManager().addObserver(this);
		initViews();
		setTab(intent);
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		spf = getSharedPreferences("HomeIntro", MODE_PRIVATE);
		SharedPreferences sp = getSharedPreferences("freechat", Context.MODE_PRIVATE);
		boolean check = sp.getBoolean("open", true);
		// The preference defaults to true, so the service starts unless "open" was saved as false.
		if (check) {
			startService(new Intent(mContext, ChatService.class));
		}

	}

	CityInfo cityInfo;

	@Override
	protected void onResume() {
		super.onResume();
		isExit = false;
		// 重启刷新城市
		map_tv_city.setText(UtilsVar.CITY);
	}

	@Override
	protected void onDestroy() {
		mApp.getChatMsgManager().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing or empty "HomeOrStore" extra shows the home tab and calls
		// doSettingChanged("N"); any non-empty value shows the store tab.
		String home = intent.getStringExtra("HomeOrStore");

		if (StringUtils.isNullOrEmpty(home)) {
			tabHost.setCurrentTab(0);
			Activity activity = getCurrentActivity();
			if (activity instanceof ZfHomeActivity) {
				ZfHomeActivity esfActivity = (ZfHomeActivity) activity;
				esfActivity.doSettingChanged("N");
			}
		} else {
			tabHost.setCurrentTab(1);
			getCurrentActivity();

		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread even
	 * when update is called from another thread. Exceptions from the count query are caught and
	 * dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				new ChatDbManager(mContext).getALLNewCountContact();
			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	};

	boolean exit;

	@Override
	protected Dialog onCreateDialog(int id) {
		SolvivoDialog exitDialog = null;
		exitDialog = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title).setIcon(R.drawable.dialog_alert_icon)
				.setMessage(R.string.dialog_exit_message).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mApp.getCitySwitchManager().saveCityInfo();
						DB db;
						int size;
						if (ZfHomeActivity.esflist != null) {
							// The cache is only rewritten when at least 20 listings are loaded.
							// For example, 35 listings cache items 0 to 19, while 12 listings
							// leave the existing "homeInfo" cache as it is.
							if ((size = ZfHomeActivity.esflist.size()) >= 20) {
								db = DB.getInstance(mContext);
								db.delete("homeInfo");
								db.cacheData(ZfHomeActivity.esflist.subList(0, size >= 20 ? 20 : size));
							}
						}
						// This flag must be set before dismiss, because dismiss triggers
						// onDismiss, which reads it.
						exit = true;

						dialog.dismiss();

					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		// Both buttons dismiss the dialog, so onDismiss tells confirm from cancel only by the exit
		// flag.
		exitDialog.setOnDismissListener(this);
		return exitDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (exit) {
			mApp.exit();

			// 退出统计消息发送
			try {
				Analytics.dispatch();
				Analytics.stopSession();
			} catch (Exception e) {
			}

			mApp.exit();
			// Tears down the embedded tab activities before this host activity finishes.
			getLocalActivityManager().removeAllActivities();
			finish();
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		handler.obtainMessage().sendToTarget();

	}

	private void setTab(Intent[] it) {
		tabHost = getTabHost();
		// The order in which tabs are added fixes their indexes: 0 is home and 1 is store, as
		// onNewIntent and onActivityResult expect.
		tabHost.addTab(tabHost.newTabSpec("slip_" + 0).setIndicator("tab").setContent(new Intent(mContext, ZfHomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("slip_" + 1).setIndicator("tab").setContent(new Intent(mContext, ZFStoreActivity.class)));
		tabHost.setCurrentTab(0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCH_CODE && resultCode == Activity.RESULT_OK) {
			tabHost.setCurrentTab(0);
			Activity activity = getCurrentActivity();
			if (activity instanceof ZfHomeActivity) {
				// The "issearch" result is passed to the home tab as its new setting.
				String selected = data.getStringExtra("issearch");
				ZfHomeActivity zfHomeActivity = (ZfHomeActivity) activity;
				zfHomeActivity.doSettingChanged(selected);
			}
		}
	}

	RoomInfoModel houseResource = null;
	View.OnClickListener clickListener = new View.OnClickListener() {
		// One Intent is reused by the send-information case and the city case. Each sets its own
		// target class and the same "fromActivity" extra before starting.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				// Forwards the RoomInfoModel that started this screen to ZfHomeHeadActivity, then
				// finishes this screen.
				houseResource = (RoomInfoModel) getIntent().getSerializableExtra("actionUserAnalysis");
				Intent intents = new Intent(HomeTabActivity.this,ZfHomeHeadActivity.class);
				intents.putExtra("houseResource", houseResource);
				startActivity(intents);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.zf_home_send_information:
				intent.setClass(mContext, RentTypeActivity.class);
				intent.putExtra("fromActivity", HomeTabActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.zf_home_search:
				startActivityForResult(new Intent(mContext, MyZfSearchActivity.class), SEARCH_CODE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.map_tv_city:
				intent.setClass(mContext, MainSwitchCityActivity.class);
				intent.putExtra("fromActivity", HomeTabActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// This screen is finished after the city switch starts. When an existing instance
				// comes back instead, onResume shows UtilsVar.CITY again.
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		zf_home_send_information = (TextView) findViewById(R.id.zf_home_send_information);
		zf_home_search = (TextView) findViewById(R.id.zf_home_search);
		map_tv_city = (TextView) findViewById(R.id.map_tv_city);

		// Each view uses the shared listener, which picks its action by view id.
		ll_left.setOnClickListener(clickListener);
		zf_home_send_information.setOnClickListener(clickListener);
		zf_home_search.setOnClickListener(clickListener);
		map_tv_city.setOnClickListener(clickListener);
	}

}
