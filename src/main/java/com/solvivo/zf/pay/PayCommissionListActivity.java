/*
 * Lists the user's commission orders, with a rotating ad banner as the list header when ads exist.
 * initData starts GetADAsyc, which fetches ads for the "paycommission" position, records in
 * isYongjinAd whether any came back, and only then starts YongjinAsyncTask, so orders load after
 * the ad request completes. The order task reads isYongjinAd and adInfoList to attach the banner
 * and start mHandler's auto-scroll loop. Tapping an order opens the payment screen when its
 * paystatus is "0" and the detail screen otherwise. onResume reloads the chain when
 * UtilsVar.payLeft has been set.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.adpater.HomeAdAdapter;
import com.solvivo.zf.activity.adpater.PayLeftAdapter;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayCommissionListActivity extends BaseActivity {
	private ListView lv_yongjin;
	private LinearLayout ll_no_data;
	private View v_line;
	private Context context;
	private PhotoGallery ad_gallery;
	private FrameLayout mAdLayout;
	private HomeAdAdapter adAdapter;

	private GetADAsyc getADAsyc;
	private YongjinAsyncTask yongjinListTask;
	private List<NewCommission> yongjin_list = new ArrayList<NewCommission>();
	private List<Ad> adInfoList = new ArrayList<Ad>();
	/**
	 * Delay in milliseconds between banner slides, also used before auto-scroll restarts after a
	 * drag.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;

	// 是否显示广告
	private boolean isYongjinAd = false;
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	/**
	 * AUTO_MSG steps the gallery and reschedules itself, giving one slide every 3000 ms until its
	 * messages are removed. HANDLE_MSG and what 3 only queue the next AUTO_MSG.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				// A right D-pad key event moves the gallery to its next item.
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case 3:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.yongjin_list, 3);
		setHeaderBar("", "我的订单", "", false, false);
		context = this;
		mApp.addActivity(this);
		initViews();
		initAdViews();
		registerListeners();
		initData();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-佣金订单页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one setting of payLeft causes one reload.
		if (UtilsVar.payLeft) {
			UtilsVar.payLeft=false;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		// Pending messages are dropped so that the self-rescheduling slide loop stops driving the
		// gallery once the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initViews() {
		lv_yongjin = (ListView) findViewById(R.id.lv_yongjin);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		v_line = findViewById(R.id.v_line);
	}

	private void initAdViews() {
		// Inflated without a parent and kept in mAdLayout; it becomes a list header only when both
		// ads and orders exist.
		mAdLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.ad_header_layout, null);
		ad_gallery = (PhotoGallery) mAdLayout.findViewById(R.id.ad_gallery);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		ad_gallery.setLayoutParams(layoutParams);
		LinearLayout ll_imgswitch = (LinearLayout) mAdLayout.findViewById(R.id.ll_imgswitch);
		ll_imgswitch.setVisibility(View.GONE);
	}

	private void initData() {
		getADAsyc();
	}


	private void registerListeners() {
		lv_yongjin.setOnItemClickListener(new ItemClickListener());
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions run past the ad count, so the modulo maps them back: with 3
				// ads the gallery starts at 150, and position 151 opens ad 1.
				int pos = position % adInfoList.size();
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("wapUrl", adInfoList.get(pos).app_ads_android_url);
				intent.putExtra("sharetitle", adInfoList.get(pos).app_ads_android_title);
				intent.putExtra("sharedesc", adInfoList.get(pos).app_ads_android_des);
				intent.putExtra("title", "活动详情");
				intent.putExtra("shareImageUrl", adInfoList.get(pos).app_ads_and_package_name);
				context.startActivity(intent);
			}
		});
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A drag cancels pending slides and queues HANDLE_MSG, so the next slide comes
				// 6000 ms after the last move (3000 for HANDLE_MSG plus 3000 for AUTO_MSG).
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(1);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
				}
				// Returning false leaves the touch to the gallery, so dragging and item clicks
				// still work.
				return false;
			}
		});
	}

	private void getADAsyc() {
		// A still-running earlier ad request is cancelled; once cancelled, its onPostExecute does
		// not run, so it will not start a second order load.
		if (getADAsyc != null && AsyncTask.Status.RUNNING.equals(getADAsyc.getStatus())) {
			getADAsyc.cancel(true);
		}
		getADAsyc = new GetADAsyc();
		getADAsyc.execute();
	}

	private void getYongjinAsync() {
		// Any in-flight order request is cancelled so that only the newest result fills the list.
		if (yongjinListTask != null && AsyncTask.Status.RUNNING.equals(yongjinListTask.getStatus())) {
			yongjinListTask.cancel(true);
		}
		yongjinListTask = new YongjinAsyncTask();
		yongjinListTask.execute();

	}


	/**
	 * 如果没数据，显示这个
	 */
	private void showNoDataView() {
		lv_yongjin.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
		v_line.setVisibility(View.GONE);
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// A retry restarts the whole chain, ads first and then orders.
		initData();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NewCommission newCommission = new NewCommission();
			// List positions count header views, so the header count is subtracted: with the
			// banner attached, position 1 is order 0. For any other header count the empty
			// NewCommission is used.
			if (lv_yongjin.getHeaderViewsCount() == 0) {
				newCommission = yongjin_list.get(position);
			}
			if (lv_yongjin.getHeaderViewsCount() == 1) {
				newCommission = yongjin_list.get(position - 1);
			}
			if (lv_yongjin.getHeaderViewsCount() == 2) {
				newCommission = yongjin_list.get(position - 2);
			}
			// Unpaid orders pass only their two ids to the payment screen; all other orders pass
			// the whole object under the key that PayCommissionDetailList reads.
			if ("0".equals(newCommission.paystatus)) {
				Intent intent = new Intent(context, FuYongJinActivity.class);
				intent.putExtra("LeaseOrderId", newCommission.leaseorderid);
				intent.putExtra("TradeRentInfoId", newCommission.traderentinfoid);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-"+Apn.version+"-佣金订单页", "点击", "去付款");
			} else {
				Intent intent = new Intent(context, PayCommissionDetailList.class);
				intent.putExtra("NewCommission", newCommission);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-佣金订单页", "点击", "详情按钮");
			}
		}

	}


	private class GetADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress display started here is ended by the order task, not by this task.
			onPreExecuteProgress();
			// Reset so that a true value from an earlier load cannot attach a banner if this load
			// fails.
			isYongjinAd = false;
		}

		@Override
		protected QueryResult2<Ad> doInBackground(Void... params) {

			QueryResult2<Ad> queryResultAd2 = null;
			HashMap<String, String> map = new HashMap<String, String>();
			String adurl = "https://api.rental.example/zf/GetAds.aspx";
			map.put("city", UtilsVar.CITY);
			map.put("adsposition", "paycommission");
			try {
				queryResultAd2 = HttpApi
						.getQueryResult2ByPullXml(adurl, map, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultAd2;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);
			adInfoList.clear();
			// The ad service signals success with "100"; adInfoList is then replaced by the
			// returned list.
			if (result != null && "100".equals(result.result)) {
				adInfoList = result.getList();
				if (adInfoList.size() > 0) {
					adAdapter = new HomeAdAdapter(mContext, adInfoList);
					ad_gallery.setAdapter(adAdapter);
					isYongjinAd = true;
				} else {
					isYongjinAd = false;
				}
			} else {
				isYongjinAd = false;
			}
			// If this load found no ads but an earlier one attached the banner, the slide loop is
			// stopped and the header removed.
			if (!isYongjinAd && lv_yongjin.getHeaderViewsCount() > 0) {
				mHandler.removeMessages(AUTO_MSG);
				mHandler.removeMessages(HANDLE_MSG);
				lv_yongjin.removeHeaderView(mAdLayout);
			}
			lv_yongjin.setVisibility(View.VISIBLE);
			// The order request is started only from here, after the ad outcome is known.
			getYongjinAsync();

		}

	}

	private class YongjinAsyncTask extends AsyncTask<Void, Void, QueryResult2<NewCommission>> {
		/**
		 * Set on cancellation and checked in onPostExecute together with isFinishing, so a
		 * cancelled task or a closing activity leaves the views untouched.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<NewCommission> doInBackground(Void... params) {
			QueryResult2<NewCommission> queryResultYongjin2 = null;
			try {

				String url = "https://api.rental.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetRentAndOrders");
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				// A single page of up to 1000 orders is requested, so the list has no paging.
				map.put("pageSize", "1000");
				map.put("pageIndex", "1");
				map.put("orderby", "1");
				map.put("userIdentity", "1");
				queryResultYongjin2 = HttpApi.getQueryResult2ByPullXml(url, map, "item", NewCommission.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultYongjin2;
		}

		@Override
		protected void onPostExecute(QueryResult2<NewCommission> result) {
			super.onPostExecute(result);
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// A non-empty list is shown; an empty one switches to the no-data view.
				if (!result.getList().isEmpty() && result.getList().size() > 0) {
					ll_no_data.setVisibility(View.GONE);
					v_line.setVisibility(View.VISIBLE);
					lv_yongjin.setVisibility(View.VISIBLE);
					if (isYongjinAd) {
						// The header is removed before it is added again, so repeated reloads keep
						// only one banner.
						if (lv_yongjin.getHeaderViewsCount() > 0) {
							lv_yongjin.removeHeaderView(mAdLayout);
						}
						lv_yongjin.addHeaderView(mAdLayout);
						// Auto-scroll runs only with more than one ad; the selection starts at
						// size times 50 (200 for 4 ads), far from position 0, and the first slide
						// follows 3000 ms later.
						if (adInfoList != null && adInfoList.size() > 1) {
							ad_gallery.setSelection(adInfoList.size() * 50);
							mHandler.removeMessages(AUTO_MSG);
							mHandler.removeMessages(HANDLE_MSG);
							mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
						}
						// The separator line is hidden whenever the banner sits above the list.
						v_line.setVisibility(View.GONE);
					}

					// The item click handler reads from this list, so it is replaced together with
					// the adapter.
					yongjin_list = result.getList();
					PayLeftAdapter adapter = new PayLeftAdapter(mContext, yongjin_list);
					lv_yongjin.setAdapter(adapter);
					onPostExecuteProgress();
				} else {
					onPostExecuteProgress();
					showNoDataView();
				}
			} else {
				// A null result, from a failed or thrown request, shows the error state.
				onExecuteProgressError();
			}
		}
	}
}
