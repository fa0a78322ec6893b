/*
 * Shows the user's orders in two tabs: rent orders and commission orders, each with a looping ad
 * banner above it. Loading runs as a chain of steps. getADAsyc fetches the ads for the active tab,
 * and its onPostExecute then starts either FangzuAsyncTask or YongjinAsyncTask. That list task
 * fills the ListView, moves the shared ad header onto it and starts the banner's auto-scroll
 * through mHandler. The flag isFangzu is the only state that picks the tab, and every stage reads
 * it. Tapping a row routes it by its status fields to a detail or payment screen.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.HouseOrderDetailsActivity;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.adpater.HomeAdAdapter;
import com.solvivo.zf.activity.adpater.PayLeftAdapter;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.adapter.MyOrderListAdapter;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单页
 */

public class PayFangZuListActivity extends BaseActivity {
	private Context context;
	private LayoutInflater flater;

	private LinearLayout ll_no_data_fangzu, ll_no_data_yongjin, ll_select_line;
	private RadioGroup rg_fangzu_yongjin;
	private RadioButton rb_fangzu, rb_yongjin;
	private ImageView iv_fangzu_line, iv_yongjin_line;
	private ListView lv_fangzu, lv_yongjin;
	private View bottomView;
	/**
	 * Page index read when the rent list comes back empty; the empty view is shown only while it
	 * equals 1.
	 */
	private int fangzu_page = 1;
	/**
	 * Rows behind the rent adapter, replaced on each load; ItemClickListener indexes into it after
	 * subtracting the header count.
	 */
	private List<FZOrder> fangzu_list = new ArrayList<FZOrder>();
	private List<NewCommission> yongjin_list = new ArrayList<NewCommission>();
	/**
	 * Ads behind the banner, replaced by the ad task's result; the banner click and auto-scroll
	 * read its size.
	 */
	private List<Ad> adInfoList = new ArrayList<Ad>();
	private GetADAsyc getADAsyc;
	private YongjinAsyncTask yongjinListTask;
	private FangzuAsyncTask fangzuListTask;
	private HomeAdAdapter adAdapter;
	private FrameLayout mAdLayout;
	private PhotoGallery ad_gallery;
	/**
	 * Company biz id from the latest rent result, handed to the order adapter.
	 */
	String biziduse;
	/**
	 * Delay in milliseconds between banner auto-scroll steps, and before auto-scroll resumes after
	 * a drag.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * True while the rent tab is active; it picks the ad position parameter, which list task runs,
	 * which empty view is shown and which list gets the ad header.
	 */
	private boolean isFangzu = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fangzu_list, 3);
		setHeaderBar("", "我的订单", "", false, false);
		context = this;
		flater = LayoutInflater.from(context);
		initViews();
		initAdViews();
		// An empty cached commission value means the city config has not been fetched yet, so
		// GetIsDsCityTask fetches it and calls initDSView afterwards; otherwise the cached ISDS
		// flag is applied at once.
		if(StringUtils.isNullOrEmpty(UtilsVar.DSCommission)){
			new GetIsDsCityTask().execute(UtilsVar.CITY);
		}else{
			initDSView();
		}
		registerListeners();
		// Starts the load chain: ads first, then the list for the active tab.
		getADAsyc();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-房租列表页");
	}

	@Override
	public void onDestroy() {
		// Drops pending auto-scroll messages so the handler no longer drives the gallery once the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Each pay flag is reset to false before reloading, so one return to this screen causes
		// only one reload.
		if (UtilsVar.payRight) {
			UtilsVar.payRight = false;
			initData();
		} else if (UtilsVar.payLeft) {
			UtilsVar.payLeft = false;
			initData();
		}
	}

	private void initViews() {
		ll_no_data_fangzu = (LinearLayout) findViewById(R.id.ll_no_data_fangzu);
		ll_no_data_yongjin = (LinearLayout) findViewById(R.id.ll_no_data_yongjin);
		ll_select_line = (LinearLayout) findViewById(R.id.ll_select_line);
		rg_fangzu_yongjin = (RadioGroup) findViewById(R.id.rg_fangzu_yongjin);
		rb_fangzu = (RadioButton) findViewById(R.id.rb_fangzu);
		rb_yongjin = (RadioButton) findViewById(R.id.rb_yongjin);
		iv_fangzu_line = (ImageView) findViewById(R.id.iv_fangzu_line);
		iv_yongjin_line = (ImageView) findViewById(R.id.iv_yongjin_line);
		lv_fangzu = (ListView) findViewById(R.id.lv_fangzu);
		lv_yongjin = (ListView) findViewById(R.id.lv_yongjin);
		// Footer on the rent list; the click handler skips it by comparing the clicked view with
		// bottomView.
		bottomView = flater.inflate(R.layout.fangzu_more, null);
		lv_fangzu.addFooterView(bottomView);
	}
	private void initAdViews() {
		// One ad header instance shared by both lists; the list tasks detach it from one list and
		// attach it to the other.
		mAdLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.ad_header_layout, null);
		ad_gallery = (PhotoGallery) mAdLayout.findViewById(R.id.ad_gallery);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		ad_gallery.setLayoutParams(lp);
		LinearLayout ll_imgswitch = (LinearLayout) mAdLayout.findViewById(R.id.ll_imgswitch);
		ll_imgswitch.setVisibility(View.GONE);
	}
	/**
	 * The commission tab and its indicator line appear only in cities flagged ISDS; otherwise only
	 * the rent tab remains and its text is set to black.
	 */
	private void initDSView() {
		if (UtilsVar.ISDS) {
			rb_yongjin.setVisibility(View.VISIBLE);
			ll_select_line.setVisibility(View.VISIBLE);
		} else {
			rb_yongjin.setVisibility(View.GONE);
			ll_select_line.setVisibility(View.GONE);
			rb_fangzu.setTextColor(Color.parseColor("#000000"));
		}
	}
	private void initData() {
		getADAsyc();
	}
	
	private void registerListeners() {
		lv_fangzu.setOnItemClickListener(new ItemClickListener());
		lv_yongjin.setOnItemClickListener(new ItemClickListener());
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions run far past the list size because the selection starts at
				// size*50, so the modulo maps them back; with 3 ads, position 151 gives 151 % 3 =
				// 1.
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
				switch (action) {
				// Only ACTION_MOVE matters. HANDLE_MSG fires after 3000 ms and then queues
				// AUTO_MSG for another 3000 ms, so auto-scroll resumes about 6 seconds after the
				// last move. Returning false leaves the gallery's own touch handling intact.
				case MotionEvent.ACTION_MOVE:
					// pause auto-scrolling while the user drags the gallery
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
					break;
				}
				return false;
			}
		});
		
		rg_fangzu_yongjin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs only toggles visibility; the getADAsyc call below reloads the ads
				// for the new tab, and that in turn reloads its list.
				if (rb_fangzu.isChecked()) {
					isFangzu = true;
					ll_no_data_yongjin.setVisibility(View.GONE);
					lv_yongjin.setVisibility(View.GONE);
					iv_fangzu_line.setVisibility(View.VISIBLE);
					iv_yongjin_line.setVisibility(View.GONE);
					lv_fangzu.setVisibility(View.VISIBLE);
					lv_yongjin.setVisibility(View.GONE);
				} else {
					isFangzu = false;
					ll_no_data_fangzu.setVisibility(View.GONE);
					lv_fangzu.setVisibility(View.GONE);
					iv_fangzu_line.setVisibility(View.GONE);
					iv_yongjin_line.setVisibility(View.VISIBLE);
					lv_fangzu.setVisibility(View.GONE);
					lv_yongjin.setVisibility(View.VISIBLE);
				}
				getADAsyc();
			}

		});
	}
	
	private void getADAsyc() {
		// An AsyncTask instance can execute only once, so any running load is cancelled and a
		// fresh task is created each time; getFangzuAsync and getYongjinAsync follow the same
		// pattern.
		if (getADAsyc != null && AsyncTask.Status.RUNNING.equals(getADAsyc.getStatus())) {
			getADAsyc.cancel(true);
		}
		getADAsyc = new GetADAsyc();
		getADAsyc.execute();
	}
	
	private void getFangzuAsync() {
		if (fangzuListTask != null && AsyncTask.Status.RUNNING.equals(fangzuListTask.getStatus())) {
			fangzuListTask.cancel(true);
		}
		fangzuListTask = new FangzuAsyncTask();
		fangzuListTask.execute();
	}

	private void getYongjinAsync() {
		if (yongjinListTask != null && AsyncTask.Status.RUNNING.equals(yongjinListTask.getStatus())) {
			yongjinListTask.cancel(true);
		}
		yongjinListTask = new YongjinAsyncTask();
		yongjinListTask.execute();
	}

	/**
	 * Picks the empty view of the active tab and hides that tab's list.
	 */
	private void showNoDataView() {
		if (isFangzu) {
			ll_no_data_fangzu.setVisibility(View.VISIBLE);
			lv_fangzu.setVisibility(View.GONE);
		} else {
			ll_no_data_yongjin.setVisibility(View.VISIBLE);
			lv_yongjin.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		initData();
	}
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	/**
	 * Drives the banner loop. AUTO_MSG advances one item and requeues itself, which keeps a single
	 * repeating chain as long as callers remove old messages before queueing new ones.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				// advance the ad gallery by one item and schedule the next step
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case 3:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			default:
				break;
			}
		}
	};

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FZOrder fzentity = null;
			NewCommission newCommission = new NewCommission();
			if (parent.getId() == R.id.lv_fangzu) {
				// Ignores clicks on the "more" footer view.
				if (view != bottomView) {
					// List positions include the header views, so the header count is subtracted
					// to reach the data index; with one header, position 1 maps to fangzu_list
					// item 0.
					if (lv_fangzu.getHeaderViewsCount() == 0) {
						fzentity = fangzu_list.get(position);
					}
					if (lv_fangzu.getHeaderViewsCount() == 1) {
						fzentity = fangzu_list.get(position - 1);
					}
					if (lv_fangzu.getHeaderViewsCount() == 2) {
						fzentity = fangzu_list.get(position - 2);
					}
					// A non-empty delegationtype picks the screen: "3" goes to self-signed, "1" to
					// intent detail, "2" to house order details, and any other value does nothing.
					// Without a delegationtype, an order with a rent order id opens the payment
					// detail.
					if (!StringUtils.isNullOrEmpty(fzentity.delegationtype)) {
						if (fzentity.delegationtype.equals("3")) {
							Intent intent = new Intent(context, PaySelfSignedActivity.class);
							intent.putExtra("order", fzentity);
							startActivityForAnima(intent);
						} else if (fzentity.delegationtype.equals("1")) {
							Intent intent = new Intent(context, PayIntentDetailActivity.class);
							intent.putExtra("entity", fzentity);
							startActivityForAnima(intent);
						} else if (fzentity.delegationtype.equals("2")) {
							Intent intent = new Intent(context, HouseOrderDetailsActivity.class);
							intent.putExtra("entity", fzentity);
							startActivityForAnima(intent);
						}
					} else if (!StringUtils.isNullOrEmpty(fzentity.house_rent_order_id)) {
						Intent intent = new Intent(context, PayDetailActivity.class);
						intent.putExtra("entity", fzentity);
						startActivityForAnima(intent);
					}

				}
			} else {
				// Taps on the ad header rows are ignored before the position is offset.
				if (position < lv_yongjin.getHeaderViewsCount()) {
					return;
				}
				if (lv_yongjin.getHeaderViewsCount() == 0) {
					newCommission = yongjin_list.get(position);
				}
				if (lv_yongjin.getHeaderViewsCount() == 1) {
					newCommission = yongjin_list.get(position - 1);
				}
				if (lv_yongjin.getHeaderViewsCount() == 2) {
					newCommission = yongjin_list.get(position - 2);
				}
				// A paystatus of "0" opens the commission payment screen; any other status opens
				// the commission detail list.
				if (newCommission.paystatus.equals("0")) {
					Intent intent = new Intent(context, FuYongJinActivity.class);
					intent.putExtra("LeaseOrderId", newCommission.leaseorderid);
					intent.putExtra("TradeRentInfoId", newCommission.traderentinfoid);
					startActivityForAnima(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-佣金订单页", "点击", "去付款");
				} else {
					Intent intent = new Intent(context, PayCommissionDetailList.class);
					intent.putExtra("NewCommission", newCommission);
					startActivityForAnima(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-佣金订单页", "点击", "详情按钮");
				}
			}
		}
	}

	/**
	 * Loads the banner for the active tab. Its onPreExecute starts the progress display, which the
	 * following list task ends through onPostExecuteProgress or onExecuteProgressError.
	 */
	private class GetADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		protected QueryResult2<Ad> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();

			String adurl = "http://api.rental.example/zf/GetAds.aspx";
			params2.put("city", UtilsVar.CITY);
			// The adsposition value selects the rent or commission ad slot.
			if (isFangzu) {
				params2.put("adsposition", "payrentads");
			} else {
				params2.put("adsposition", "paycommission");
			}
			QueryResult2<Ad> result = null;
			try {
				// Exceptions are only printed, leaving result null; onPostExecute treats null the
				// same as a non-"100" result code.
				result = HttpApi.getQueryResult2ByPullXml(adurl, params2, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);
			// The old adapter is detached and the list cleared first, so a failed load leaves the
			// banner empty rather than showing stale ads.
			ad_gallery.setAdapter(null);
			adInfoList.clear();
			// Only result code "100" fills the banner. In every case the list load below still
			// runs, so the orders appear even when the ads fail.
			if (result == null || !"100".equals(result.result)) {
			} else {
				adInfoList = result.getList();
				if (adInfoList.size() > 0) {
					adAdapter = new HomeAdAdapter(mContext, adInfoList);
					ad_gallery.setAdapter(adAdapter);
				}
			}
			if (isFangzu) {
				getFangzuAsync();
			}else{
				getYongjinAsync();
			}
			
		}
	}
	
	/**
	 * Fetches commission orders as a single page of up to 500 rows and shows them in lv_yongjin.
	 */
	private class YongjinAsyncTask extends AsyncTask<Void, Void, QueryResult2<NewCommission>> {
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

		protected QueryResult2<NewCommission> doInBackground(Void... params) {
			QueryResult2<NewCommission> list = null;
			try {
				String url = "https://api.rental.example/zf/zfservice.jsp";
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetRentCommissionList");
				maps.put("city", UtilsVar.CITY);
				maps.put("userid", LoginManager.getPassportID());
				// The verify code is derived from the same passport id and city that are sent with
				// the request.
				String verifycode = VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY);
				maps.put("verifyCode", verifycode);
				maps.put("appUserMobile", mApp.getUserInfo().phone);
				maps.put("pageSize", "500");
				maps.put("pageIndex", "1");
				maps.put("orderby", "1");
				maps.put("userIdentity", "2");
				list = HttpApi.getQueryResult2ByPullXml(url, maps, "leasecommissiondto", NewCommission.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(QueryResult2<NewCommission> result) {
			super.onPostExecute(result);
			// Results are dropped if the task was cancelled or the activity is finishing, so a
			// replaced task cannot overwrite the newer one's views.
			if(!isCancel && !isFinishing()){
				if (result != null) {
					// An empty list ends the progress display and shows the commission empty view.
					if (result.getList().isEmpty() || result.getList().size() <= 0) {
						onPostExecuteProgress();
						showNoDataView();
					} else {
						ll_no_data_yongjin.setVisibility(View.GONE);
						lv_yongjin.setVisibility(View.VISIBLE);
						// The ad header is moved off the rent list and onto this list only while
						// the commission tab is still active.
						if (!isFangzu) {
							if(lv_yongjin.getHeaderViewsCount() > 0){
								lv_yongjin.removeHeaderView(mAdLayout);
							}
							lv_fangzu.removeHeaderView(mAdLayout);
							lv_fangzu.removeViewInLayout(mAdLayout);
								lv_yongjin.addHeaderView(mAdLayout);
								if (adInfoList != null && adInfoList.size() > 1) {
									// start in the middle so the gallery can scroll in both directions
									ad_gallery.setSelection(adInfoList.size() * 50);
									mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
								}
						}
						yongjin_list = result.getList();
						PayLeftAdapter adapter = new PayLeftAdapter(mContext, yongjin_list);
						lv_yongjin.setAdapter(adapter);
						onPostExecuteProgress();
					}
				} else {
					onExecuteProgressError();
				}
			}		
		}
	}

	/**
	 * Fetches rent orders as a single page of up to 1000 rows, copies each row's biz id and type
	 * from the result header, and shows them in lv_fangzu.
	 */
	private class FangzuAsyncTask extends MyAccountAsync<QueryResult2<FZOrder>> {
	    private boolean isCancel;
		private MyOrderListAdapter orderAdapter;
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

		protected QueryResult2<FZOrder> doInBackground(String... params) {
			QueryResult2<FZOrder> list = null;
			// A task cancelled before it runs returns null without making a request.
			if(!isCancel){
				try {
					String requestUrl = "https://api.rental.example/zf/zfservice.jsp";
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetHouseRentOrderAndPayPaymentList");
					map.put("UserId", LoginManager.getPassportID());
					map.put("pagesize", "1000");
					map.put("pageindex", "1");
					map.put("appUserMobile", SolvivoApp.getSelf().getUserInfo().phone);
					map.put("version", Apn.version);
					map.put("city", UtilsVar.CITY);
					map.put("orderby", "1");
					list = HttpApi.getQueryResult2ByPullXml(requestUrl, map, "gethouserentorderlistres", FZOrder.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return list;
		}

		protected void onPostExecute(QueryResult2<FZOrder> result) {
			super.onPostExecute(result);
			if(!isCancel && !isFinishing()){
				if (result != null) {
					// The result carries one biz id and type for company orders and another pair
					// for personal orders; the loop below copies the matching pair onto each row.
					String bizid = result.bizid;
					biziduse = result.bizid;
					String type = result.type;
					String personbizid = result.personbizid;
					String persontype = result.persontype;
					fangzu_list = result.getList();

					// An empty list shows the rent empty view only on page 1.
					if (fangzu_list.isEmpty() || fangzu_list.size() <= 0) {
						if (fangzu_page == 1) {
							onPostExecuteProgress();
							showNoDataView();
						}
					} else {
						ll_no_data_fangzu.setVisibility(View.GONE);
						lv_fangzu.setVisibility(View.VISIBLE);
						if (isFangzu) {
							// The header is removed before it is added back, so repeated loads
							// never stack a second copy.
							if(lv_fangzu.getHeaderViewsCount() > 0){
								lv_fangzu.removeHeaderView(mAdLayout);
							}
								lv_fangzu.addHeaderView(mAdLayout);
								if (adInfoList != null && adInfoList.size() > 1) {
									// start in the middle so the gallery can scroll in both directions
									ad_gallery.setSelection(adInfoList.size() * 50);
									// Pending banner messages are cleared first so that only one
									// AUTO_MSG chain runs.
									mHandler.removeMessages(AUTO_MSG);
									mHandler.removeMessages(HANDLE_MSG);
									mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
								}
						}

						// company orders take the company biz id, personal orders the personal one
						for (int i = 0; i < fangzu_list.size(); i++) {
							// issoufun is compared as the exact strings "True" and "False"; a row
							// with any other value keeps its own bizid and type.
							if ("True".equals(fangzu_list.get(i).issoufun)) {
								fangzu_list.get(i).bizid = bizid;
								fangzu_list.get(i).type = type;
							} else if ("False".equals(fangzu_list.get(i).issoufun)) {
								fangzu_list.get(i).bizid = personbizid;
								fangzu_list.get(i).type = persontype;
							}
						}
						// The adapter is rebuilt on every load and also receives the company biz
						// id.
						orderAdapter = new MyOrderListAdapter(PayFangZuListActivity.this, fangzu_list);
						orderAdapter.setBiziduse(biziduse);
						lv_fangzu.setAdapter(orderAdapter);
						onPostExecuteProgress();
					}
				} else {
					onExecuteProgressError();
				}
				
			}
		}
	}
	
	/**
	 * Fetches the city's description config. A non-empty Commission marks the city as ISDS and
	 * caches the value in UtilsVar, so later onCreate calls skip this request.
	 */
	private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

		@Override
		protected Discount doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0]);
			Discount result = null;
			try {
				result = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Discount result) {
			if(result != null){
				if(!StringUtils.isNullOrEmpty(result.Commission)){
					UtilsVar.ISDS = true;
					UtilsVar.DSCommission = result.Commission;
				}else{
					UtilsVar.ISDS = false;
					UtilsVar.DSCommission = "";
				}
			}else{
				// On failure the cached flags are left unchanged; initDSView below still runs with
				// the existing ISDS value, so the tabs are always laid out.
				toast("获取城市配置信息失败，请检查您的网络");
			}
			initDSView();
			super.onPostExecute(result);
		}
	}

}
