/*
 * Shows the user's payment records in two tabs, commission and rent, each with its own list and an
 * optional ad carousel shown as the list header. Every load starts with GetADAsyc, which fetches
 * ads for the checked tab and records whether that tab got any. It then starts the list task for
 * that tab, which fills the list, attaches the shared ad header view and starts carousel
 * auto-scrolling through mHandler. The checked radio button is state read by each step, so
 * switching tabs reruns the whole chain. Loads begin from a tab change, a retry from the progress
 * view, or onResume when a shared payLeft/payRight flag is set.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.ZfCommissionInfoSubmitActivity;
import com.solvivo.zf.activity.adpater.HomeAdAdapter;
import com.solvivo.zf.activity.adpater.PayLeftAdapter;
import com.solvivo.zf.entity.Ad;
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
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的 支付记录
 */
public class YongJinAndFangZuListActicty extends BaseActivity {
	private RadioGroup rg_yongjin_fangzu;
	private RadioButton rb_yongjin, rb_fangzu;
	private ListView listview_yongjin, listview_fangzu;
	private ImageView left_line, right_line;
	private LinearLayout ll_ad, ll_no_data;
	private LinearLayout ll_select_line;
	private TextView text_hint;
	private Button btn_next;

	/**
	 * Page counters; the rent list task shows the empty view only when fangzu_page is 1.
	 */
	private int yongjin_page = 1;
	private int fangzu_page = 1;
	/**
	 * Rows behind each list's adapter; item clicks index into them, so they must match what the
	 * adapter was given.
	 */
	private List<NewCommission> yongjin_list = new ArrayList<NewCommission>();
	private List<FZOrder> fangzu_list = new ArrayList<FZOrder>();

	private Context context;

	private FrameLayout mAdLayout;
	private PhotoGallery ad_gallery;
	private HomeAdAdapter adAdapter;
	/**
	 * Ads for the tab being shown; each ad load clears it before replacing it, so a failed load
	 * leaves it empty.
	 */
	private List<Ad> adInfoList = new ArrayList<Ad>();
	private GetADAsyc getADAsyc;
	private FangzuAsyncTask fangzuListTask;
	private YongjinAsyncTask yongjinListTask;

	/**
	 * Set by the ad task when the checked tab got at least one ad; the list tasks attach the ad
	 * header only when their flag is true.
	 */
	private boolean isYongjinAd = false, isFangzuAd = false;

	private static final int PHOTO_CHANGE_TIME = 3000;// 切换图片时间间隔
	/**
	 * Message codes: AUTO_MSG steps the gallery one item and re-posts itself, HANDLE_MSG resumes
	 * auto-scrolling after a manual drag.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;

	/**
	 * 切换图片Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				/** 自动滚动 */
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				// Re-posting keeps the carousel advancing every 3000 ms until pending messages are
				// removed.
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			// Posted by the touch listener 3000 ms after a drag; it schedules the next auto step
			// rather than stepping at once.
			case HANDLE_MSG:
				/** handle手动滚动 */
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
			case 3:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.yongjin_fangzu_list, 3);
		context = this;

		// Views must be bound before initDSView and registerListeners use them, and initAdViews
		// must run before the gallery listeners are set on ad_gallery.
		initViews();
		initDSView();
		initAdViews();
		registerListeners();
		// Checked after the listeners are registered, so the group's change listener fires and
		// starts the first ad and list load, provided this button was not already checked.
		rb_fangzu.setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is cleared before reloading so one signal triggers one refresh; if both are
		// set, two reloads start and the second cancels the still-running ad task.
		if (UtilsVar.payLeft) {
			UtilsVar.payLeft = false;
			initData();
		}
		if (UtilsVar.payRight) {
			UtilsVar.payRight = false;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending carousel messages so the handler no longer steps the gallery of a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initViews() {
		rg_yongjin_fangzu = (RadioGroup) findViewById(R.id.rg_yongjin_fangzu);
		rb_yongjin = (RadioButton) findViewById(R.id.rb_yongjin);
		rb_fangzu = (RadioButton) findViewById(R.id.rb_fangzu);
		listview_yongjin = (ListView) findViewById(R.id.listview_yongjin);
		listview_fangzu = (ListView) findViewById(R.id.listview_fangzu);
		left_line = (ImageView) findViewById(R.id.left_line);
		right_line = (ImageView) findViewById(R.id.right_line);
		ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		ll_select_line = (LinearLayout) findViewById(R.id.ll_select_line);

		text_hint = (TextView) findViewById(R.id.text_hint);
		btn_next = (Button) findViewById(R.id.btn_next);

	}

	private void initAdViews() {

		// Inflated without a parent because it is later added as a header to whichever list is
		// showing.
		mAdLayout = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.ad_header_layout, null);
		ad_gallery = (PhotoGallery) mAdLayout.findViewById(R.id.ad_gallery);

	}

	private void initDSView() {

		// With ISDS off only the rent tab exists: the tab group and indicator line are hidden, and
		// rb_fangzu, checked in onCreate, stays selected.
		if (UtilsVar.ISDS) {

			setHeaderBar("", "付佣金/付房租", "新增", false, false);
			rg_yongjin_fangzu.setVisibility(View.VISIBLE);
			ll_select_line.setVisibility(View.VISIBLE);
		} else {
			setHeaderBar("", "付房租", "新增", false, false);
			rg_yongjin_fangzu.setVisibility(View.GONE);
			ll_select_line.setVisibility(View.GONE);

		}
	}

	/**
	 * Every reload goes through the ad request first; its onPostExecute starts the list request
	 * for the checked tab.
	 */
	private void initData() {
		getADAsyc();
	}

	private void registerListeners() {
		listview_yongjin.setOnItemClickListener(new ItemClickListener());
		listview_fangzu.setOnItemClickListener(new ItemClickListener());
		rg_yongjin_fangzu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						// Switching tabs reloads ads and then the list for the newly checked tab.
						getADAsyc();
					}
				});

		ad_gallery
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Gallery positions run past the ad count and are wrapped, e.g. with 3 ads
						// position 151 opens ad 1.
						int pos = position % adInfoList.size();

						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("wapUrl",
								adInfoList.get(pos).app_ads_android_url);
						intent.putExtra("title", "活动详情");
						context.startActivity(intent);
					}
				});

		ad_gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Only drag moves pause auto-scrolling: pending steps are dropped and a single
				// HANDLE_MSG is scheduled, so each new move pushes the restart 3000 ms later.
				if (action == MotionEvent.ACTION_MOVE) {
					// 取消自动滚动
					mHandler.removeMessages(AUTO_MSG);// 切换图片
					mHandler.removeMessages(HANDLE_MSG);// handle手动滑动
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG,
							PHOTO_CHANGE_TIME);
				}
				// Returning false lets the gallery still handle the touch itself.
				return false;
			}
		});
		btn_next.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button in the empty view starts a new payment for the checked tab;
				// handleHeaderEvent does the same for the header button.
				if (rb_yongjin.isChecked()) {
					Analytics.trackEvent("租房帮-"+Apn.version+"-付佣金/付房租页", "点击", "付佣金");
					startActivityForAnima(new Intent(mContext,ZfCommissionInfoSubmitActivity.class));
				} else {
					startActivityForAnima(new Intent(mContext,FillOrderActivity.class));
					Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-初始页面", "点击", "付房租");
				}
			}
		});
	}


	/**
	 * 异步获取广告
	 */
	private void getADAsyc() {
		// A still-running ad request is cancelled so that only the latest one, matching the
		// currently checked tab, drives the list load.
		if (getADAsyc != null
				&& AsyncTask.Status.RUNNING.equals(getADAsyc.getStatus()))
			getADAsyc.cancel(true);
		getADAsyc = new GetADAsyc();
		getADAsyc.execute();
	}

	/* 异步获取数据 */
	private void getYongjinAsync() {

		// As with the ad task, a running list request is cancelled before a new one starts.
		if (yongjinListTask != null
				&& AsyncTask.Status.RUNNING.equals(yongjinListTask
						.getStatus()))
			yongjinListTask.cancel(true);
		yongjinListTask = new YongjinAsyncTask();
		yongjinListTask.execute();
	}
	private void getFangzuAsync() {

		if (fangzuListTask != null
				&& AsyncTask.Status.RUNNING.equals(fangzuListTask
						.getStatus()))
			fangzuListTask.cancel(true);
		fangzuListTask = new FangzuAsyncTask();
		fangzuListTask.execute();
	}
	/**
	 * Hides both lists and the ad area, then words the hint and button for the checked tab.
	 */
	private void showNoDataView() {

		listview_yongjin.setVisibility(View.GONE);
		listview_fangzu.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
		ll_ad.setVisibility(View.GONE);

		if (rb_yongjin.isChecked()) {
			text_hint.setText("您还没有付佣金记录！");
			btn_next.setText("付佣金");
		} else {
			text_hint.setText("您还没有付房租记录！");
			btn_next.setText("付房租");
		}
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// Retrying from the progress view restarts the full ad-then-list chain.
		initData();
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		if (rb_yongjin.isChecked()) {
			Analytics.trackEvent("租房帮-"+Apn.version+"-付佣金/付房租页", "点击", "付佣金");
			startActivityForAnima(new Intent(mContext,ZfCommissionInfoSubmitActivity.class));
		} else {
			startActivityForAnima(new Intent(mContext,FillOrderActivity.class));
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-初始页面", "点击", "付房租");
		}
	}

	/************************************************************/
	// 广告
	/************************************************************/
	private class GetADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress state, which the list task later ends through
			// onPostExecuteProgress or onExecuteProgressError.
			onPreExecuteProgress();
			// Both flags are reset so a tab whose ads failed or came back empty does not keep its
			// header.
			isYongjinAd = false;
			isFangzuAd = false;
		}

		@Override
		protected QueryResult2<Ad> doInBackground(Void... params) {

			QueryResult2<Ad> result = null;

			HashMap<String, String> map = new HashMap<String, String>();
			String adurl = "http://rentapp.example/zf/GetAds.aspx";
			map.put("city", UtilsVar.CITY);

			// The ad slot requested depends on the checked tab: paycommission for commissions,
			// payrentads for rent.
			if (rb_yongjin.isChecked()) {
				map.put("adsposition", "paycommission");
			} else {
				map.put("adsposition", "payrentads");
			}

			// Any network or parse error yields null, which onPostExecute treats as no ads.
			try {
				result = HttpApi.getQueryResult2ByPullXml(adurl, map,
						"appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);

			adInfoList.clear();
			// Only a result code of "100" counts as success; anything else leaves the ad list
			// empty and both flags false.
			if (result != null && "100".equals(result.result)) {
				adInfoList = result.getList();

				if (adInfoList.size() > 0) {
					adAdapter = new HomeAdAdapter(mContext,
							adInfoList);
					ad_gallery.setAdapter(adAdapter);
					if (rb_yongjin.isChecked()) {
						isYongjinAd = true;
					} else {
						isFangzuAd = true;
					}

				}
			}

			// Whether or not ads arrived, the indicator lines and list visibility follow the
			// checked tab, and that tab's list request starts here.
			if (rb_fangzu.isChecked()) {
				left_line.setVisibility(View.INVISIBLE);
				right_line.setVisibility(View.VISIBLE);
				listview_fangzu.setVisibility(View.VISIBLE);
				listview_yongjin.setVisibility(View.GONE);
				getFangzuAsync();
			} else {
				left_line.setVisibility(View.VISIBLE);
				right_line.setVisibility(View.INVISIBLE);
				listview_fangzu.setVisibility(View.GONE);
				listview_yongjin.setVisibility(View.VISIBLE);
				getYongjinAsync();

			}
		}
	}

	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Both lists share this listener, so the clicked list is told apart by its view id.
			if (parent.getId() == R.id.listview_yongjin) {

				Intent intent = new Intent(context,
						PayCommissionDetailList.class);
				// Click positions include header views; subtracting the header count maps them to
				// the data list, e.g. with the ad header present, position 1 is yongjin_list entry
				// 0.
				if (listview_yongjin.getHeaderViewsCount() == 0) {
					intent.putExtra("NewCommission",(Serializable) yongjin_list.get(position));
				}
				if (listview_yongjin.getHeaderViewsCount() == 1) {
					intent.putExtra("NewCommission",(Serializable) yongjin_list.get(position - 1));
				}
				if (listview_yongjin.getHeaderViewsCount() == 2) {
					intent.putExtra("NewCommission",(Serializable) yongjin_list.get(position - 2));
				}
				startActivity(intent);

			} else if (parent.getId() == R.id.listview_fangzu) {

				FZOrder entity = null;

				if (listview_fangzu.getHeaderViewsCount() == 0) {
					entity = fangzu_list.get(position);
				}
				if (listview_fangzu.getHeaderViewsCount() == 1) {
					entity = fangzu_list.get(position - 1);
				}
				if (listview_fangzu.getHeaderViewsCount() == 2) {
					entity = fangzu_list.get(position - 2);
				}

				// Rent entries without a house_rent_order_id open PayIntentDetailActivity; those
				// with one open PayDetailActivity.
				if (StringUtils.isNullOrEmpty(entity.house_rent_order_id)) {
					Intent intent = new Intent(context,
							PayIntentDetailActivity.class);
					intent.putExtra("entity", entity);
					startActivityForAnima(intent);
				} else {
					Intent intent = new Intent(context, PayDetailActivity.class);
					intent.putExtra("entity", entity);
					startActivityForAnima(intent);
				}

			}

		}
	}

	// 异步获取支付列表
	class FangzuAsyncTask extends
			MyAccountAsync<QueryResult2<FZOrder>> {
		/**
		 * Set once the task is cancelled; doInBackground then skips the request and onPostExecute
		 * skips all UI work.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<FZOrder> doInBackground(String... params) {
			QueryResult2<FZOrder> result = null;
			if (!isCancel) {
				try {
					String url = "https://rentapp.example/zf/zfservice.jsp";
					String requestUrl = url;
					HashMap<String, String> map = new HashMap<String, String>();

					// Requests one page of up to 1000 orders, so the whole rent history arrives in
					// a single call.
					map.put("messagename", "GetHouseRentOrderAndPayPaymentList");

					map.put("UserId", UserFactory.getPassportID());
					map.put("pagesize", "1000");
					map.put("pageindex", "1");
					map.put("appUserMobile",SolvivoApp.getSelf().getUserInfo().phone);
					map.put("version", Apn.version);
					map.put("city", UtilsVar.CITY);
					map.put("orderby", "1");

					result = HttpApi.getQueryResult2ByPullXml(requestUrl, map,
							"gethouserentorderlistres", FZOrder.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<FZOrder> result) {
			super.onPostExecute(result);
			// Results from a cancelled task, or arriving after the activity started finishing, are
			// dropped.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				
				// Result-level business ids are read here so they can be copied onto each order
				// below.
				String bizid = result.bizid;
				String type = result.type;
				String personbizid = result.personbizid;
				String persontype = result.persontype;
				

				fangzu_list = result.getList();
				if (fangzu_list.isEmpty() || fangzu_list.size() <= 0) {
					// The empty view is shown only for the first page.
					if (fangzu_page == 1) {
						onPostExecuteProgress();
						showNoDataView();
					}
				} else {
					ll_no_data.setVisibility(View.GONE);
					listview_yongjin.setVisibility(View.GONE);
					listview_fangzu.setVisibility(View.VISIBLE);

					// The single mAdLayout view is detached from both lists before being added to
					// this one, so it is a header in only one list at a time and the header count
					// stays at one.
					if (isFangzuAd) {
						// 先移除对象，防止ListHeaderView 已经有了而再加一个
						if (listview_fangzu.getHeaderViewsCount() > 0) {
							listview_fangzu.removeHeaderView(mAdLayout);
						}
						listview_yongjin.removeHeaderView(mAdLayout);
						listview_fangzu.addHeaderView(mAdLayout);
						// Auto-scroll starts only with two or more ads; the gallery starts at 50
						// times the ad count, e.g. 150 for 3 ads, which the click listener's
						// modulo maps back to ad 0.
						if (adInfoList != null && adInfoList.size() > 1) {
							ad_gallery.setSelection(50 * adInfoList.size());
							mHandler.sendEmptyMessageDelayed(AUTO_MSG,
									PHOTO_CHANGE_TIME);
						}
					}
					
					// Orders flagged issoufun "True" take bizid and type from the result, "False"
					// take the personal ones; any other value keeps the order's own fields.
					for(int i = 0; i<fangzu_list.size();i++){
						if("True".equals(fangzu_list.get(i).issoufun)){
							fangzu_list.get(i).bizid=bizid;
							fangzu_list.get(i).type=type;
						}else if("False".equals(fangzu_list.get(i).issoufun)){
							fangzu_list.get(i).bizid=personbizid;
							fangzu_list.get(i).type=persontype;
						}
					}

					MyOrderListAdapter orderAdapter = new MyOrderListAdapter(
							YongJinAndFangZuListActicty.this, fangzu_list);

					listview_fangzu.setAdapter(orderAdapter);
					onPostExecuteProgress();
				}
			} else {
				// A null result means the request or parsing failed, so the error progress state
				// is shown.
				onExecuteProgressError();
			}
		}
	}
	//付佣金
	private class YongjinAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<NewCommission>> {
		/**
		 * Same cancellation flag as in FangzuAsyncTask; here it is checked only in onPostExecute.
		 */
		private boolean isCancel;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<NewCommission> doInBackground(Void... params) {
			QueryResult2<NewCommission> result = null;

			try {
				String url = "https://rentapp.example/zf/zfservice.jsp";
				String requestUrl = url;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetRentAndOrders");
				map.put("city", UtilsVar.CITY);
				map.put("userid", UserFactory.getPassportID());
				// The verify code is derived from the same passport id and city sent in the
				// request.
				map.put("verifyCode", VerifyCode.getVerifycode(UserFactory.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile",mApp.getUserInfo().phone);
				map.put("pageSize", "1000");
				map.put("pageIndex", "1");
				result = HttpApi.getQueryResult2ByPullXml(requestUrl, map,
						"item", NewCommission.class);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<NewCommission> result) {
			super.onPostExecute(result);

			if (isCancel || isFinishing()) {
				return;
			}

			if (result != null) {
				// An empty list shows the no-data view, which also hides the ad area.
				if (result.getList().isEmpty() || result.getList().size() <= 0) {
					onPostExecuteProgress();
					showNoDataView();
				} else {
					ll_no_data.setVisibility(View.GONE);
					listview_fangzu.setVisibility(View.GONE);
					listview_yongjin.setVisibility(View.VISIBLE);
					// Header handling mirrors the rent task: detach from both lists, add to this
					// one, and auto-scroll only with more than one ad.
					if (isYongjinAd) {
						// 先移除对象，防止ListHeaderView 已经有了而再加一个
						if (listview_yongjin.getHeaderViewsCount() > 0) {
							listview_yongjin.removeHeaderView(mAdLayout);
						}
						listview_fangzu.removeHeaderView(mAdLayout);
						listview_yongjin.addHeaderView(mAdLayout);
						if (adInfoList != null && adInfoList.size() > 1) {
							ad_gallery.setSelection(50 * adInfoList.size());
							mHandler.sendEmptyMessageDelayed(AUTO_MSG,
									PHOTO_CHANGE_TIME);
						}
					}

					// Stored before the adapter is set because item clicks read their entries from
					// yongjin_list.
					yongjin_list = result.getList();
					PayLeftAdapter adapter = new PayLeftAdapter(
							mContext, yongjin_list);
					listview_yongjin.setAdapter(adapter);
					onPostExecuteProgress();
				}
			} else {
				onExecuteProgressError();
			}
		}
	}
}
