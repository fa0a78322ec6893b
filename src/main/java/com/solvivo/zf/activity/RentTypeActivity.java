/*
 * Lets the user pick whole or shared rental, sending a ZFDetail with that renttype to
 * FillHouseInfoActivity. The agent link either launches an installed companion app or offers to
 * fetch it. Fetching is a direct download on a background thread, reported through a handler and
 * progress dialog, or a market page. onCreate also starts GetImgUrlAsync, whose result shows
 * either a clickable ad image or default text. FinishReceiver is registered in onCreate and
 * unregistered in onDestroy, and closes the screen when the publish broadcast arrives.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.FileUtils;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;

import java.io.File;
import java.util.HashMap;

/**
 * 出租方式
 */
public class RentTypeActivity extends BaseActivity {
	private LinearLayout ll_zz;
	private LinearLayout ll_hz;
	private TextView tv_agent;
	/**
	 * Holds download addresses separated by ";". getPackage indexes the split result by position,
	 * matching the same positions in recommend and packageNames.
	 */
	private String url = "http://client.example/Agent_2.6.1_-30000.apk;";
	private String installFileName = "";
	private String recommendName = "";
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Cleared before a direct download starts and set when the progress dialog is cancelled,
	 * together with FileUtils.isStop.
	 */
	public static boolean isStop = false;
	private FinishReceiver receiver;

	private static String[] packageNames = { "com.solvivo" };
	String[] recommend = { "搜房帮-经纪人" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.rent_type, 1);
		// Empties the app's activity list so that this screen is the only one registered.
		mApp.clearAllActivity();
		mApp.addActivity(this);
		setHeaderBar("", "出租方式", "");
		initViews();
		new GetImgUrlAsync().execute(mAdApi);
		registerListener();
		// Must be set before any click on tv_agent, which uses it to build the launch intent.
		mPackageManager = mContext.getPackageManager();
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.action.publish.house");
		registerReceiver(receiver, filter);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-房源发布-出租方式页");

	}

	private void initViews() {
		ll_zz = (LinearLayout) findViewById(R.id.ll_zz);
		ll_hz = (LinearLayout) findViewById(R.id.ll_hz);
		tv_agent = (TextView) findViewById(R.id.tv_agent);
	}

	private void registerListener() {
		ll_zz.setOnClickListener(onClicker);
		ll_hz.setOnClickListener(onClicker);
		tv_agent.setOnClickListener(onClicker);
	}

	/**
	 * 下载推荐应用
	 * @param position 推荐列表中的下标
	 */
	private void getPackage(final int position) {
		// Keeps the text after the last "/" of the chosen entry, trimmed; for example "a/b/x.apk"
		// gives "x.apk".
		installFileName = url.split(";")[position].substring(url.split(";")[position].lastIndexOf("/") + 1).trim();
		recommendName = recommend[position];
		// Deletes an earlier copy in the app's private files directory so the download starts from
		// an empty file.
		File file = new File(mContext.getFilesDir() + "/" + installFileName);
		if (file.exists() == true) {
			file.delete();
		}
		handler = null;
		// The dialog is built before the handler because initDownloadHandler passes it to
		// IntentUtils.getDownLoadHandler. Cancelling it dismisses it, drops the handler and sets
		// both stop flags.
		progressDialog = FileUtils.getDownProgress(mContext, "软件下载", "正在下载" + recommendName + "，请稍后...",
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						handler = null;
						FileUtils.isStop = true;
						isStop = true;
					}
				});
		if (null == handler) {
			initDownloadHandler();

		}
		// Item 0 downloads directly into the app, and item 1 opens the market page for the same
		// position in packageNames.
		new AlertDialog.Builder(mContext).setTitle("提示信息")
				.setItems(new String[] { "从搜房下载", "从市场下载" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							isStop = false;
							progressDialog.show();
							// Runs the download off the UI thread. Progress and completion come
							// back through the handler captured at this point.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String strs[] = url.split(";");
									FileUtils.downLoadWithHandlerFromUrl(mContext, strs[position],
											strs[position].substring(strs[position].lastIndexOf("/") + 1), handler);
								}
							}).start();
							break;
						case 1:
							Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							// A null result means no installed app handles the market URI. A toast
							// is shown instead of calling startActivity, which would throw
							// ActivityNotFoundException.
							if (getPackageManager().resolveActivity(it, 0) == null) {
								toast("打开市场失败");
							} else {
								startActivity(it);
							}
							break;
						}
					}
				}).show();
	}

	private void initDownloadHandler() {
		handler = IntentUtils.getDownLoadHandler(mContext, installFileName, progressDialog);
	}

	/**
	 * 出租方式点击事件
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		// One Intent and ZFDetail are shared by every click. renttype is overwritten before each
		// putExtra, so the last choice wins.
		Intent intent = new Intent();
		ZFDetail detail = new ZFDetail();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_zz:
				intent.setClass(mContext, FillHouseInfoActivity.class);
				detail.renttype = "整租";
				intent.putExtra("zfdetail", detail);
				intent.putExtra("activityName", "rentType");
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-出租方式", "点击", "整租");
				break;
			case R.id.ll_hz:
				intent.setClass(mContext, FillHouseInfoActivity.class);
				detail.renttype = "合租";
				intent.putExtra("zfdetail", detail);
				intent.putExtra("activityName", "rentType");
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-出租方式", "点击", "合租");
				break;
			case R.id.tv_agent:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-出租方式", "点击", "经纪人发布");
				// Launches the app when it is installed, and otherwise offers the download for
				// entry 0.
				if (IntentUtils.isInstall(mContext, "com.solvivo")) {
					Intent intent = mPackageManager.getLaunchIntentForPackage("com.solvivo");
					startActivity(intent);
				} else {
					getPackage(0);
				}
				break;
			}
		}

	};
	PackageManager mPackageManager;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Ends this screen once a house has been published, so the user does not come back to it.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.publish.house".equals(action)) {
				finish();
			}
		}

	}

	private String ad_url;
	private final String mAdApi = "http://rentapp.example/zf/GetAds.aspx";
	private TextView mAd_default;
	private RemoteImageView mAdvertisement;

	class GetImgUrlAsync extends AsyncTask<String, Void, QueryResult2<Ad>> {

		@Override
		protected QueryResult2<Ad> doInBackground(String... params) {
			// The ad request sends the current city and a fixed ad position for this page.
			HashMap<String, String> paramet = new HashMap<String, String>();
			paramet.put("city", UtilsVar.CITY);
			paramet.put("adsposition", "renttypeads");
			QueryResult2<Ad> result = null;
			try {
				result = HttpApi.getQueryResult2ByPullXml(params[0], paramet, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			// The ad is shown only for code "100" with at least one entry, and only the first
			// entry is used.
			if (result != null && "100".equals(result.result) && result.getList() != null && result.getList().size() > 0) {// 100正常返回
				mAdvertisement = (RemoteImageView) findViewById(R.id.advertisement);
				mAdvertisement.setVisibility(View.VISIBLE);
				mAdvertisement.setImage(result.getList().get(0).app_ads_android_img_url, R.drawable.pic_loading_offline,
						0);
				// Stored in a field that the click listener reads when the image is tapped.
				ad_url = result.getList().get(0).app_ads_android_url;
				mAdvertisement.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RentTypeActivity.this, WebActivity.class);
						intent.putExtra("title", "活动详情");
						intent.putExtra("wapUrl", ad_url);
						startActivity(intent);
					}
				});
			} else {
				mAd_default = (TextView) findViewById(R.id.ad_default);
				mAd_default.setVisibility(View.VISIBLE);
			}
		}

	}
}
