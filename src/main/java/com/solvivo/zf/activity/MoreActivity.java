/*
 * Drives the account ("more") tab screen. It binds the views and wires click and touch listeners,
 * then starts background tasks on create: one fetches an optional advertisement banner, one may
 * replace the list of recommended-app download addresses. onResume re-reads the stored user row
 * and the launching intent's source hints, then refreshes the login header and the message-center
 * badge. Bottom-tab clicks use those hints to choose the next screen and its extras. Recommended
 * apps are launched when installed, or else downloaded through a handler or opened in the market.
 * Logout and update checks run as AsyncTasks whose results are posted to handlers on the main
 * thread.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.AdvertisementModel;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.entity.UrlInfo;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyAppModel;
import com.solvivo.zf.entity.ZsyDataModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.cache.PictureCache;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.DialogUtils;
import com.solvivo.zf.utils.FileUtils;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.SolvivoTextView;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.service.ISearchRoommateNoticeManager;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;
import com.solvivo.zf.zsy.activity.service.ServiceUtils;
import com.solvivo.zf.zxing.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,
		View.OnClickListener, View.OnTouchListener {
	private static ZsyAppModel appInfo;
	View ll_about, ll_update, ll_newwap, ll_check_update, ll_feedback,
			ll_help, ll_chat, ll_flow, ll_location, ll_agent, ll_youtx,
			ll_shequ, ll_pinggu, ll_sfhk, ll_solvivo, ll_fabu, ll_Irelease,
			ll_linkmanlist, ll_publish, ll_manage, ll_mynote, ll_shoucang,
			bt_logout, ll_update_zsy;
	View ll_right, ll_left, ll_find_tenant, ll_qiang_fang, ll_browse_history,
			ll_city, ll_jiaju, ll_zixun, ll_liulan, ll_login, ll_manage_house,
			ll_rmcache, btn_dail_records, btn_message_records, iv_selectedcity;
	/**
	 * Set at the end of onCreate to the most recently created instance; being static, it keeps
	 * that reference until the next onCreate overwrites it.
	 */
	public static MoreActivity self;
	private PackageManager pckMan;
	LayoutInflater layoutInflater;
	/**
	 * Display names indexed in step with packageNames and with the ';'-separated entries of url,
	 * so index 0 to 5 means the same app in all three; getPackage relies on this alignment.
	 */
	String[] recommend = new String[] { "搜房", "搜房帮-经纪人", "游天下-短租",
			"搜房社区生活", "周边房价", "香港搜房" };
	public static final String DOWNLOAD = "正在下载…";
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADINTERRUPT = 1;
	public static final int DOWNLOADOVER = 2;
	public static final int DOWNLOADERROR = 3;
	public static final String ERROR_MESSAGE = "下载失败";
	static final int MSG_INIT_PROGRESS = 0;

	static final int MSG_UPDATE_PROGRESS = 1;

	static final int MSG_FINISH_TASK = 2;

	static final int MSG_ON_ERROR = -1;

	private ProgressDialog progressDialog;

	/**
	 * Filled by getPackage before initDownloadHandler runs, because the download handler is built
	 * with this name.
	 */
	private String installFileName = "";

	private String recommendName = "";

	private PictureCache cache;

	private Context mContext;

	private Handler handler;

	private NotificationManager mNotificationManager;

	private SharedPreferences preferences;

	/**
	 * Serializes onClick: a handled click sets it false and the end of onClick sets it true again;
	 * any early return must reset it first, as the advertisement branch does.
	 */
	private boolean isClickable = true;
	ImageView iv_link_man, iv_shoucang, iv_browse_history, iv_city,
			iv_feedback, iv_about, iv_manage_house, iv_mynote, iv_tuisong,
			iv_ad_logo;
	TextView tv_city, tv_browse_history, tv_about, tv_feedback, tv_link_man,
			tv_manage_house, tv_myphone, tv_messagebox1, tv_shoucang,
			tv_mynote, tv_tuisong;
	private RadioButton rb_home_guid, rb_callagent_guid, rb_roommate_guid,
			rb_more_guid;
	/**
	 * Holds the exit dialog shown while the logout request runs; dismissed in that task's
	 * onPostExecute.
	 */
	private Dialog dialog;
	// 推荐应用地址
	String url = "http://downloads.example/app_4.4.1_-30000.apk;http://downloads.example/Agent_2.6.1_-30000.apk;http://downloads.example/Android_YouTX_1.5.3_4001.apk;http://downloads.example/SheQu_1.1.0.apk;http://downloads.example/PingGu_1.0.1.apk;http://downloads.example/HK_1.1.0.apk";
	// 包名
	private static String[] packageNames = new String[] { "com.solvivo.app",
			"com.solvivo", "com.solvivo.travel", "com.solvivo.shequ",
			"com.solvivo.pinggu", "com.solvivo.app.hk" };
	// 资讯、家居频道支持的城市
	private static String citys = "北京,上海 ,广州,深圳,成都,重庆,天津 ,武汉,杭州,南京,苏州";
	// 下载是否已停止
	public static boolean isStop = false;
	/**
	 * Reused for two preference files ("message_center" and "Callagent_page"), so it points to
	 * whichever one was opened last.
	 */
	private SharedPreferences sp;
	private String imei;
	private String vcode;
	private Dialog dialog1;
	private CityInfo cityInfo;
	private String currentCity;
	/**
	 * Source hints read from the launching intent in onResume; the bottom-tab branches in onClick
	 * choose their target from them.
	 */
	private Class<?> fromActivity;
	private String fromSign;
	View below_link_line, view_line;
	/**
	 * Static, so after one successful UpdateByAndroidTask every later task in the same process
	 * skips the network call and keeps the current url.
	 */
	private static boolean isRequestReturn = false;
	/**
	 * Initialized during field construction from mApp, before onCreate runs; u is read again in
	 * onResume so a login made on another screen shows up here.
	 */
	private DB db = mApp.getDb();
	private ZFUser u = db.queryFirst(ZFUser.class);
	Upgrade upgrade;
	/**
	 * Non-null only after the advertisement request returns code "100" with an image URL;
	 * iv_ad_logo is visible only in that case, so its click can read ad.
	 */
	AdvertisementModel ad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, and imei and vcode must be computed before
		// getAdvertisementModel, because the background request puts both into its query string.
		super.onCreate(savedInstanceState);
		setView(R.layout.my_solvivo_more, 0);
		GAnalytics.showPageView("租房帮-3.1.0-A-我的租房 ");

		mContext = this;
		layoutInflater = LayoutInflater.from(mContext);
		cache = PictureCache.getInstance(mContext);

		pckMan = getPackageManager();

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null; string concatenation then turns it into the text "null", so
		// the request still gets built.
		imei = tm.getDeviceId();
		// vcode is the MD5 of the device id joined by '^' to a fixed suffix; it goes with imei in
		// the advertisement query.
		vcode = StringUtils.getMD5Str(imei + "^" + "VCODE_SECRET");

		getAdvertisementModel();
		initViews();
		registerListener();
		initDatas();

		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		// citys is one comma-joined string, so this is a substring test. For example, "上海" is
		// found even though its entry carries a trailing space. Missing city info or a city
		// outside the list falls back to "北京"; currentCity is later used by the news and
		// home-furnishing channel links.
		if (cityInfo != null
				&& citys.indexOf(cityInfo.cn_city) > -1) {
			currentCity = cityInfo.cn_city;
		} else {
			currentCity = "北京";
		}

		self = MoreActivity.this;

	}

	/**
	 * Shown when the update check finds the server version equal to the installed one; its confirm
	 * button is routed to onClick's btn_confirm case, which dismisses dialog1.
	 */
	private void showDialog() {

		dialog1 = new Dialog(mContext, R.style.Theme_Light_Dialog);

		View view = LayoutInflater.from(this).inflate(
				R.layout.update_dialog_2, null);

		Button confirm = (Button) view.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		dialog1.setContentView(view);
		dialog1.show();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// 获取来源页面
		fromActivity = (Class<?>) getIntent().getSerializableExtra(
				"fromActivity");
		fromSign = getIntent().getStringExtra("fromSign");
		isShowRedMessage();
		rb_more_guid.setChecked(true);

		u = db.queryFirst(ZFUser.class);
		isLogin();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Only messagename is sent; a usable result replaces url, which getPackage later splits by
		// ';'.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "updateByAndroid");
		new UpdateByAndroidTask().execute(map);
	}

	/**
	 * 判断是否登录
	 */
	private void isLogin() {
		// With no stored user, only the login entry ll_right is made visible and ll_login is left
		// as it is; the logout case in myHandler is what hides ll_login.
		if (u == null) {
			ll_right.setVisibility(View.VISIBLE);
		} else {
			// The same field u.phone is labelled as a phone number when it validates as one, and
			// as an account name otherwise.
			if (StringUtils.validatePhoneNumber(u.phone)) {
				tv_myphone.setText("手机号码：" + u.phone);
			} else {
				tv_myphone.setText("账号：" + u.phone);
			}
			ll_login.setVisibility(View.VISIBLE);
			ll_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Every id must exist in my_solvivo_more, because registerListener calls methods on each
	 * reference without null checks.
	 */
	private void initViews() {
		ll_right = findViewById(R.id.ll_right);
		ll_left = findViewById(R.id.ll_left);
		ll_find_tenant = findViewById(R.id.ll_find_tenant);
		ll_qiang_fang = findViewById(R.id.ll_qiang_fang);
		ll_browse_history = findViewById(R.id.ll_browse_history);
		iv_browse_history = (ImageView) findViewById(R.id.iv_browse_history);
		tv_browse_history = (TextView) findViewById(R.id.tv_browse_history);

		iv_city = (ImageView) findViewById(R.id.iv_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_feedback = findViewById(R.id.ll_feedback);
		iv_feedback = (ImageView) findViewById(R.id.iv_feedback);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		ll_about = findViewById(R.id.ll_about);
		ll_check_update = findViewById(R.id.ll_check_update);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		tv_about = (TextView) findViewById(R.id.tv_about);
		// 推荐
		ll_agent = findViewById(R.id.ll_agent);
		ll_youtx = findViewById(R.id.ll_youtx);
		ll_zixun = findViewById(R.id.ll_zixun);
		ll_jiaju = findViewById(R.id.ll_jiaju);
		ll_shequ = findViewById(R.id.ll_shequ);
		ll_pinggu = findViewById(R.id.ll_pinggu);
		ll_sfhk = findViewById(R.id.ll_sfhk);
		ll_solvivo = findViewById(R.id.ll_solvivo);
		ll_manage_house = findViewById(R.id.ll_manage_house);
		iv_manage_house = (ImageView) findViewById(R.id.iv_manage_house);
		tv_manage_house = (TextView) findViewById(R.id.tv_manage_house);
		view_line = findViewById(R.id.view_line);
		below_link_line = findViewById(R.id.below_link_line);
		ll_Irelease = findViewById(R.id.ll_Irelease);
		ll_fabu = findViewById(R.id.ll_fabu);
		ll_linkmanlist = findViewById(R.id.ll_linkmanlist);
		iv_link_man = (ImageView) findViewById(R.id.iv_link_man);
		tv_link_man = (TextView) findViewById(R.id.tv_link_man);

		rb_home_guid = (RadioButton) findViewById(R.id.rb_home_guid);
		rb_callagent_guid = (RadioButton) findViewById(R.id.rb_callagent_guid);
		rb_roommate_guid = (RadioButton) findViewById(R.id.rb_roommate_guid);
		rb_more_guid = (RadioButton) findViewById(R.id.rb_more_guid);
		rb_more_guid.setChecked(true);

		ll_shoucang = findViewById(R.id.ll_shoucang);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);

		ll_newwap = findViewById(R.id.ll_newwap);
		bt_logout = findViewById(R.id.bt_logout);
		ll_login = findViewById(R.id.ll_login);
		ll_mynote = findViewById(R.id.ll_mynote);
		tv_mynote = (TextView) findViewById(R.id.tv_mynote);
		iv_mynote = (ImageView) findViewById(R.id.iv_mynote);
		tv_myphone = (TextView) findViewById(R.id.tv_myphone);

		// This field is bound to the ll_tuisong_zsy id, so its events reach onClick and onTouch
		// under that id.
		ll_update_zsy = findViewById(R.id.ll_tuisong_zsy);

		iv_tuisong = (ImageView) findViewById(R.id.iv_tuisong);
		tv_tuisong = (TextView) findViewById(R.id.tv_tuisong);

		iv_ad_logo = (ImageView) findViewById(R.id.iv_ad_logo);

	}

	private void getAdvertisementModel() {
		// The request runs on a worker thread; onPostExecute runs on the main thread, where it may
		// touch iv_ad_logo.
		new AsyncTask<Void, Void, AdvertisementModel>() {
			@Override
			protected AdvertisementModel doInBackground(Void... params) {
				String url = "http://api.example/advertisement/GetAdAtMyZu.api?imei="
						+ imei + "&vcode=" + vcode;
				AdvertisementModel ad = NetTools.getJsonObject(url,
						new HashMap<String, String>(), AdvertisementModel.class);
				return ad;
			}

			protected void onPostExecute(AdvertisementModel result) {
				// Accepts the banner only when the code is "100" and imgurl is non-empty. It
				// copies imgurl, url and title into the field ad, shows the logo and starts the
				// image download; any other result hides the logo.
				if (result != null && result.code.equals("100")
						&& !StringUtils.isNullOrEmpty(result.imgurl)) {
					ad = new AdvertisementModel();
					ad.imgurl = result.imgurl;
					ad.url = result.url;
					ad.title = result.title;
					iv_ad_logo.setVisibility(View.VISIBLE);
					mApp.getRemoteImageManager().download(result.imgurl,
							iv_ad_logo, false);
				} else {
					iv_ad_logo.setVisibility(View.GONE);
				}
			};
		}.execute();
	}

	private void registerListener() {
		ll_right.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_find_tenant.setOnClickListener(this);
		ll_qiang_fang.setOnClickListener(this);
		// Rows given a touch listener open their screens from onTouch on ACTION_UP; the rest go
		// through onClick.
		ll_browse_history.setOnTouchListener(this);
		ll_feedback.setOnTouchListener(this);
		ll_about.setOnTouchListener(this);
		ll_check_update.setOnClickListener(this);
		ll_agent.setOnClickListener(this);
		ll_youtx.setOnClickListener(this);
		ll_shequ.setOnClickListener(this);
		ll_pinggu.setOnClickListener(this);
		ll_sfhk.setOnClickListener(this);
		ll_solvivo.setOnClickListener(this);
		ll_Irelease.setOnClickListener(this);
		ll_linkmanlist.setOnClickListener(this);

		ll_zixun.setOnClickListener(this);
		ll_jiaju.setOnClickListener(this);
		ll_newwap.setOnClickListener(this);

		rb_home_guid.setOnClickListener(this);
		rb_callagent_guid.setOnClickListener(this);
		rb_roommate_guid.setOnClickListener(this);
		rb_more_guid.setOnClickListener(this);
		ll_shoucang.setOnTouchListener(this);
		ll_fabu.setOnClickListener(this);
		ll_manage_house.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		ll_mynote.setOnClickListener(this);

		ll_update_zsy.setOnTouchListener(this);

		iv_ad_logo.setOnClickListener(this);
	}

	/**
	 * Combines the chat database's new-message count with the owner news check and stores the
	 * outcome as "red" in message_center. For example, a count of 0 and no owner data stores 0 and
	 * returns false, while a count of 3 stores 1 and returns true.
	 */
	private boolean isExistMessage() {
		boolean ret = false;
		ChatDbManager manager = new ChatDbManager(this);
		long l = manager.getAllNewCount();
		sp = getSharedPreferences("message_center", MODE_PRIVATE);
		if (l == 0 && !ServiceUtils.isExistMoreNewsCenterIsOwnerData(this)) {
			sp.edit().putInt("red", 0).commit();
		} else {
			sp.edit().putInt("red", 1).commit();
			ret = true;
		}
		return ret;
	}

	/**
	 * Picks the red-dot or plain message-center image for iv_link_man from isExistMessage, which
	 * also rewrites the stored "red" flag on each call.
	 */
	private void isShowRedMessage() {
		if (isExistMessage() == true) {
			Drawable img_on = getResources().getDrawable(
					R.drawable.message_center_red);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
					.getMinimumHeight());
			iv_link_man.setBackgroundDrawable(img_on);
		} else {
			Drawable img_on = getResources().getDrawable(
					R.drawable.message_center);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
					.getMinimumHeight());
			iv_link_man.setBackgroundDrawable(img_on);
		}
	}

	/**
	 * Logout request with three outcomes: null when there is no network, and "success" or "fail"
	 * from userExitProgramOperation. onPostExecute maps these to messages 100, 101 and 102 on
	 * myHandler.
	 */
	private void exitSearchRoommateAsy() {
		new IUpdateInfoManager() {

			@Override
			public void getUpdateInfo() {
			}

			@Override
			protected void onPreExecute() {
				// A new exit dialog is created on every run and shown only if it is not already
				// showing.
				dialog = DialogUtils.showExitDialog(MoreActivity.this);
				if (!dialog.isShowing()) {
					dialog.show();
				}
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String retString = "";
				if (!NetHelper.NetworkState(MoreActivity.this)) {
					retString = null;
				} else {
					boolean result = ISearchRoommateNoticeManager
							.userExitProgramOperation();
					if (result) {
						retString = "success";
					} else {
						retString = "fail";
					}
				}
				return retString;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					dialog.dismiss();
					myHandler.sendEmptyMessage(100);
				} else {
					dialog.dismiss();
					if (result.equals("success")) {
						myHandler.sendEmptyMessage(101);
					} else if (result.equals("fail")) {
						myHandler.sendEmptyMessage(102);
					}
				}

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Message 101 performs the local logout. It empties the ZFUser table, publishes a logged-out
	 * ZsyDataModel that keeps the previous phone and uid, swaps the header views and clears u.
	 * u.phone and u.uid are read before u is set to null.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(MoreActivity.this, "抱歉，网络连接失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 101:
				db.delete(ZFUser.class);
				ZsyDataModel zdm = new ZsyDataModel();
				zdm.mobile = u.phone;
				zdm.myUserId = u.uid;
				zdm.isLogined = false;
				mApp.setZsyData(zdm);
				ll_right.setVisibility(View.VISIBLE);
				ll_login.setVisibility(View.GONE);
				u = null;
				Toast.makeText(MoreActivity.this, "退出成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 102:
				Toast.makeText(MoreActivity.this, "退出失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks arriving while another click is still inside this block are ignored until
		// isClickable is reset at the end.
		if (isClickable) {
			isClickable = false;
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rb_home_guid:

				// 来源于地图
				if (fromActivity != null
						&& fromActivity.equals(ZFMapActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfMap"))) {
					intent.setClass(mContext, ZFMapActivity.class);
					startActivityForAnimaRight(intent, getParent());
					finish();
				}
				// 来源于首页大头
				else if (fromActivity != null
						&& fromActivity.equals(ZfHomeHeadActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfHead"))) {
					intent.putExtra("houseResource", "houseResource");
					intent.setClass(mContext, ZfHomeHeadActivity.class);
					startActivityForAnimaRight(intent, getParent());
					finish();
				} else {
					// The scroll-to-top flag is set only on the fallback path to HomeTabActivity.
					UtilsVar.isTotop = "Y";

					intent.setClass(mContext, HomeTabActivity.class);
					startActivityForAnimaRight(intent, getParent());
					finish();
				}
				break;

			case R.id.rb_callagent_guid:
				// A missing key reads as 100, so the first visit stores 200 and later visits leave
				// it unchanged.
				sp = getSharedPreferences("Callagent_page", MODE_PRIVATE);
				int result = sp.getInt("red", 100);
				if (result == 100) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("red", 200);
					editor.commit();
				}
				// 来源于地图
				if (fromActivity != null
						&& fromActivity.equals(ZFMapActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfMap"))) {
					intent.putExtra("fromSign", "zfMap");

				}
				// 来源于首页大头
				else if (fromActivity != null
						&& fromActivity.equals(ZfHomeHeadActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfHead"))) {
					intent.putExtra("fromSign", "zfHead");

				}
				intent.setClass(mContext, CallAgentNewActivity.class);
				startActivityForAnimaRight(intent, getParent());
				finish();
				break;

			case R.id.rb_roommate_guid:
				// 来源于地图
				if (fromActivity != null
						&& fromActivity.equals(ZFMapActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfMap"))) {
					intent.putExtra("fromSign", "zfMap");
				}
				// 来源于首页大头
				else if (fromActivity != null
						&& fromActivity.equals(ZfHomeHeadActivity.class)
						|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfHead"))) {
					intent.putExtra("fromSign", "zfHead");
				}

				intent.setClass(mContext, RoomieHomeActivity.class);
				startActivityForAnimaRight(intent, getParent());
				finish();
				break;

			case R.id.ll_left:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.ll_right:
				handleHeaderEvent();
				break;
			case R.id.ll_agent:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "推荐下载-搜房帮");
				getPackage(1);
				break;

			case R.id.ll_browse_history:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.BrowseHistory);
				intent.setClass(mContext, HistoryTabActivity.class);
				startActivityForAnima(intent, getParent());
				break;

			case R.id.bt_logout:
				// Accounts whose phone field validates as a number go through the server exit
				// task; others are logged out locally by sending 101 directly.
				if (StringUtils.validatePhoneNumber(u.phone)) {
					exitSearchRoommateAsy();
				} else {
					myHandler.sendEmptyMessage(101);
				}
				break;
			case R.id.ll_shoucang:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.MyStore);
				intent.setClass(mContext, MyZFStoreActivity.class);
				intent.putExtra("HomeOrStore", "1");
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_mynote:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.MyNote);
				intent.setClass(mContext, MyNoteForHouseListActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_manage_house:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.MyPublish);
				// Publishing needs a phone number; without one the login screen opens with
				// third-party logins hidden.
				if (Utils.hasPhoneNumber()) {
					intent.setClass(mContext, PublishHouseActivity.class);
				} else {
					intent.setClass(mContext, NewLoginActivty.class);
					intent.putExtra("isHideThreeLogin", true);
				}
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_linkmanlist:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.LinkList);

				// Marks the message center as seen: a stored 1, or a missing key (which reads as
				// 1), becomes 0 before NewsCenterActivity opens.
				sp = getSharedPreferences("message_center", MODE_PRIVATE);
				int num = sp.getInt("red", 1);
				if (num == 1) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("red", 0);
					editor.commit();
				}
				intent.setClass(mContext, NewsCenterActivity.class);
				startActivityForAnima(intent, getParent());
				break;

			case R.id.ll_tuisong_zsy:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.TuiSong);
				intent.setClass(mContext, Zsy_TuiSong.class);
				startActivityForAnima(intent, getParent());
				break;

			case R.id.ll_fabu:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.PublishHouse);
				intent.setClass(mContext, PublishInputActivity.class);
				startActivityForAnima(intent, getParent());
				break;

			case R.id.ll_feedback:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.FeedBack);
				intent.setClass(mContext, FeedbackActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_about:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.About);
				intent.setClass(mContext, FDAboutActivty.class).putExtra("type",
						0);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_check_update:
				new UpgadeTask().execute((String[]) null);
				break;
			case R.id.ll_find_tenant:
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.SearchTenant);
				intent.setClass(mContext, ZFSearchTenant.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_qiang_fang:
				startActivityForAnima(new Intent(mContext,
						CaptureActivity.class));
				break;
			case R.id.iv_ad_logo:
				// A negative network type means no connection. isClickable is reset here because
				// the return skips the reset at the end of onClick.
				if (Utils.getNetWorkType(mContext) < 0) {
					toast(mApp.network_error);
					isClickable = true;
					return;
				}
				intent.setClass(mContext, ScanResultActivity.class);
				intent.putExtra("url",
						ServiceUtils.encryptUrl(ad.url, mContext));
				intent.putExtra("title", ad.title);
				startActivityForAnima(intent, getParent());

				break;
			case R.id.ll_newwap:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "租房频道");
				intent.setAction("android.intent.action.VIEW");
				// Without city info the break leaves the switch before the browser is started; the
				// page name is built from en_city.
				if (cityInfo == null) {
					break;
				}
				Uri content_url = Uri.parse("http://mobile.example/zf/"
						+ cityInfo.en_city+".html");
				intent.setData(content_url);
				startActivity(intent);
				break;

			case R.id.ll_zixun:
				// Asks for confirmation first. The positive button opens the news channel for
				// currentCity, GBK-encoded in the query. An UnsupportedEncodingException is only
				// printed, and the dialog is dismissed in both cases.
				SolvivoDialog dialogBuilder1 = new SolvivoDialog.Builder(mContext)
						.setTitle(R.string.dialog_title).setMessage("确认打开房产资讯频道？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Analytics.trackEvent("租房帮-" + Apn.version
										+ "-列表-我的租房页", "点击", "推荐下载-房产资讯频道");
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");

								try {
									Uri content_url = Uri
											.parse("http://mobile.example/zixun.d?m=zixun&city="
													+ URLEncoder.encode(currentCity, "GBK"));
									intent.setData(content_url);
									startActivity(intent);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

				dialogBuilder1.show();

				break;
			case R.id.ll_jiaju:
				// Same confirmation flow as the news channel, opening the home-furnishing channel
				// for currentCity.
				SolvivoDialog dialogBuilder2 = new SolvivoDialog.Builder(mContext)
						.setTitle(R.string.dialog_title).setMessage("确认打开时尚家居频道？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Analytics.trackEvent("租房帮-" + Apn.version
										+ "-列表-我的租房页", "点击", "推荐下载-时尚家居频道");
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								try {
									Uri content_url = Uri
											.parse("http://mobile.example/jiaju.d?m=jiaju&city="
													+ URLEncoder.encode(currentCity, "GBK"));
									intent.setData(content_url);
									startActivity(intent);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

				dialogBuilder2.show();
				break;
			case R.id.ll_solvivo:
				Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的租房页", "点击",
						"推荐下载-搜房");
				// The getPackage index follows the order of packageNames, url and recommend: 0 for
				// this entry, then 1 to 5 for agent, youtx, shequ, pinggu and sfhk.
				getPackage(0);

				break;
			case R.id.ll_youtx:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "推荐下载-游天下");
				getPackage(2);
				break;
			case R.id.ll_shequ:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "推荐下载-搜房社区生活");
				getPackage(3);
				break;
			case R.id.ll_pinggu:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "推荐下载-周边房价");
				getPackage(4);
				break;
			case R.id.ll_sfhk:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-列表-我的租房页", "点击", "推荐下载-香港搜房");
				getPackage(5);
				break;
			case R.id.ll_update:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房页", "点击",
						"删除/修改个人房源");
				intent.setClass(mContext, PhoneSearchActivty.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.btn_confirm:
				dialog1.dismiss();
				break;

			default:
				break;

			}

			// Reached by every case that breaks out of the switch, which re-enables clicks.
			isClickable = true;

		}
	}

	/**
	 * 已安装该应用则直接打开，否则提示从搜房或市场下载
	 * 
	 * @param position
	 */
	private void getPackage(int position) {
		// 判断用户手机是否已安装该应用
		if (IntentUtils.isInstall(mContext, packageNames[position])) {
			// 返回一个启动另一个程序的intent(默认是主入口)
			Intent intent = pckMan.getLaunchIntentForPackage(packageNames[position]);
			// Launches the installed app at its default launcher entry.
			startActivity(intent);// 打开另外一个程序
		} else {
			// The file name is the text after the last '/' of the position-th ';' segment of url.
			// For example, a segment ending in "/PingGu_1.0.1.apk" gives "PingGu_1.0.1.apk".
			// Position 4 keeps the text as is; the others are trimmed.
			if (position == 4) {
				installFileName = url
						.split(";")[position]
						.substring(url.split(";")[position].lastIndexOf("/") + 1);
			} else {
				installFileName = url
						.split(";")[position]
						.substring(url.split(";")[position].lastIndexOf("/") + 1)
						.trim();
			}
			recommendName = recommend[position];
			// Any earlier copy in the app's files directory is deleted first.
			File file = new File(mContext.getFilesDir() + "/" + installFileName);
			if (file.exists()) {
				file.delete();
			}
			// Clearing the handler makes the check below build a fresh one after progressDialog
			// exists, because initDownloadHandler passes both installFileName and progressDialog.
			handler = null;

			progressDialog = FileUtils.getDownProgress(mContext, "软件下载",
					"正在下载" + recommendName + "，请稍后...",
					new DialogInterface.OnCancelListener() {
						// Cancelling the progress dialog clears the handler and sets both the
						// FileUtils stop flag and this class's stop flag.
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							handler = null;
							FileUtils.isStop = true;
							isStop = true;
						}
					});

			if (handler == null) {
				initDownloadHandler();
			}
			new AlertDialog.Builder(mContext).setTitle("提示信息")
					.setItems(new String[] { "从搜房下载", "从市场下载" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									switch (which) {
									case 0:
										// The stop flag is reset before each download, so an
										// earlier cancel does not block a new attempt.
										isStop = false;
										progressDialog.show();
										// The download runs on a plain thread. It passes the
										// handler field as read when the thread runs, together
										// with the segment's URL and file name.
										new Thread(new Runnable() {
											@Override
											public void run() {
												String[] strs;
												if (position == 4) {
													strs = url.split(";");
													FileUtils
															.downLoadWithHandlerFromUrl(
																	mContext,
																	strs[position],
																	strs[position]
																			.substring(strs[position]
																					.lastIndexOf("/") + 1),
																	handler);
												} else {
													strs = url.split(";");
													FileUtils
															.downLoadWithHandlerFromUrl(
																	mContext,
																	strs[position],
																	strs[position]
																			.substring(strs[position]
																					.lastIndexOf("/") + 1),
																	handler);
												}
											}
										}).start();
										break;
									case 1:
										// Opens the market page for the package; if no activity
										// can resolve the market URI, a toast is shown instead.
										Uri uri = Uri.parse("market://details?id="
												+ packageNames[position]);
										Intent marketIntent = new Intent(
												Intent.ACTION_VIEW, uri);
										if (getPackageManager().resolveActivity(
												marketIntent, 0) == null) {
											toast("打开市场失败");
										} else {
											startActivity(marketIntent);
										}
										break;
									}
								}
							}).show();
		}
	}

	/**
	 * Builds the handler from the current installFileName and progressDialog, so it must be called
	 * after both are set.
	 */
	private void initDownloadHandler() {
		handler = IntentUtils.getDownLoadHandler(mContext, installFileName,
				progressDialog);
	}

	View v_loc_toast;

	/**
	 * Shows the text in a custom centered layout, inflated anew for each toast.
	 */
	public void makeToast(String str) {
		Toast toast = new Toast(mContext);
		v_loc_toast = LayoutInflater.from(mContext).inflate(
				R.layout.v_loc_toast, null);
		toast.setView(v_loc_toast);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		SolvivoTextView tv_loc_toast = (SolvivoTextView) v_loc_toast
				.findViewById(R.id.tv_loc_toast);
		tv_loc_toast.SetText(str);
		toast.show();
	}

	@Override
	public void locationError() {
		makeToast("定位失败!");
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		makeToast(locationInfo.getLocationDesc());
	}

	/**
	 * Opens the login screen with this class as fromActivity, so the login screen can identify
	 * where it was opened from.
	 */
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		Analytics.trackEvent("租房帮-3.1.0-A-我的租房 ",
				GAnalytics.Action.Click, GAnalytics.Label.Login);
		Intent intent = new Intent();
		intent.putExtra("fromActivity", MoreActivity.class);
		intent.setClass(mContext, NewLoginActivty.class);
		startActivityForAnima(intent);
	}

	public void refresh() {
	}

	/**
	 * 下载地址解析任务类
	 * 
	 */
	private class UpdateByAndroidTask extends AsyncTask<HashMap<String, String>, Void, UrlInfo> {

		private boolean isCancel;

		@Override
		protected 	UrlInfo doInBackground(
				HashMap<String, String>... params) {
			UrlInfo bean = null;
			// Skipped once an earlier task has already returned successfully; the result is then
			// null and onPostExecute changes nothing.
			if (!isCancel && !isRequestReturn) {
				try {
					bean = HttpApi.getBeanByPullXml(params[0], UrlInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return bean;
		}

		@Override
		protected void onPostExecute(
				UrlInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only a reply with more than 4 segments replaces url. For example, a reply with 6
				// segments is used, while one with 3 leaves the built-in list. isRequestReturn is
				// set for any non-null reply, even when url is kept.
				String[] urls = result.url.split(";");
				if (urls.length > 4)
					url = result.url;
				isRequestReturn = true;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A new intent is built for every touch event, but it is used only on ACTION_UP.
		Intent intent = new Intent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		// Opens the screen for the touched row on finger-up; unknown ids do nothing. Returning
		// false lets the view handle the event as usual.
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.ll_shoucang) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.MyStore);
				intent.setClass(mContext, MyZFStoreActivity.class);
				intent.putExtra("HomeOrStore", "1");
				startActivityForAnima(intent, getParent());
				break;
			} else if (v.getId() == R.id.ll_browse_history) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.BrowseHistory);
				intent.setClass(mContext, HistoryTabActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			} else if (v.getId() == R.id.ll_mynote) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.MyNote);
				intent.setClass(mContext, MyNoteForHouseListActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			} else if (v.getId() == R.id.ll_tuisong_zsy) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.TuiSong);
				intent.setClass(mContext, Zsy_TuiSong.class);
				startActivityForAnima(intent, getParent());
				break;
			} else if (v.getId() == R.id.ll_feedback) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click,
						GAnalytics.Label.FeedBack);
				intent.setClass(mContext, FeedbackActivity.class);
				startActivityForAnima(intent, getParent());
				break;

			} else if (v.getId() == R.id.ll_about) {
				Analytics.trackEvent(
						"租房帮-3.1.0-A-我的租房 ",
						GAnalytics.Action.Click, GAnalytics.Label.About);
				intent.setClass(mContext, FDAboutActivty.class).putExtra("type",
						0);
				startActivityForAnima(intent, getParent());
				break;
			} else {
				break;
			}
		}
		return false;
	}

	/**
	 * 升级任务类
	 * 
	 */
	private class UpgadeTask extends AsyncTask<String, Void, Upgrade> {
		@Override
		protected Upgrade doInBackground(String... params) {
			Upgrade bean = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "NewClientUpdate");
			try {
				bean = HttpApi.getBeanByPullXml(map, Upgrade.class);
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}

			return bean;
		}

		protected void onPostExecute(Upgrade result) {
			// A reply with code "100" is posted to mFilterHandler as message 1003 with the Upgrade
			// as its object.
			if (result != null && result.code.equals("100")) {
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = result;
				mFilterHandler.sendMessage(msg);
			} else {
				toast("网络不好，请稍后再试！");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 任务结果处理类
	 */
	private Handler mFilterHandler = new Handler() {
		public void handleMessage(Message msg) {
			final Intent intent;
			switch (msg.what) {

			case 1003:
				Upgrade upgrade = (Upgrade) msg.obj;
				if (upgrade.code != null && "100".equals(upgrade.code)) {
					// Versions are compared by string inequality, not by order. For example, a
					// server "3.0.0" against a local "3.1.0" still opens UpdateActivity; only an
					// equal string shows the no-update dialog.
					if (!StringUtils.isNullOrEmpty(upgrade.newversion)
							&& Apn.version != null
							&& !upgrade.newversion.equals(Apn.version)) {

						intent = new Intent(getBaseContext(),
								UpdateActivity.class);
						intent.putExtra("force_update", false);
						intent.putExtra("update_url", upgrade.url);
						intent.putExtra("app_version", upgrade.newversion);
						intent.putExtra("app_old_version", Apn.version);
						intent.putExtra("app_size", upgrade.size);
						intent.putExtra("update_describe", upgrade.describe);
						// The offered file name is the last path segment of the update URL.
						intent.putExtra("app_name",
								upgrade.url.substring(upgrade.url
										.lastIndexOf('/') + 1));
						// NEW_TASK is added because the intent is started from the handler through
						// this activity; CLEAR_TOP reuses any UpdateActivity already on the stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("from", "1");
						startActivity(intent);

					} else {
						showDialog();

					}
				} else {
					Utils.toast(getBaseContext(), "检测失败！！！");
				}
				break;
			}
		}
	};

	/**
	 * Sets the home tab's label and top icon using the same source precedence as onClick: the map
	 * source gives the map label, and everything else gives the list label.
	 */
	private void navigation() {
		// 来源于地图
		if (fromActivity != null
				&& fromActivity.equals(ZFMapActivity.class)
				|| (!StringUtils.isNullOrEmpty(fromSign) && fromSign.equals("zfMap"))) {
			Drawable img_off = getResources().getDrawable(R.drawable.main_map);
			rb_home_guid.setText("地图找房");
			rb_home_guid.setGravity(Gravity.CENTER);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off
					.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null, img_off, null, null);
		}
		// 来源于列表
		else {
			Drawable img_off = getResources().getDrawable(R.drawable.main_home);
			rb_home_guid.setText("列表");
			rb_home_guid.setGravity(Gravity.CENTER);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off
					.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null, img_off, null, null);
		}
	}

	private boolean hasPhoneNumber() {
		// Reads the mobile number from the shared ZsyApp model; only a null or empty value counts
		// as no number.
		if (StringUtils.isNullOrEmpty(ZsyApp.getZsyAppModel().user.mobile)) {
			return false;
		} else {
			return true;
		}
	}
}
