/*
 * Drives the landlord home screen. On creation it shows a loading dialog, binds views and click
 * handlers, and requests the banner house count and a nearby rental reference list. Each resume
 * re-applies the contract-city layout, syncs the city label, reloads footprints from the local
 * database and, when logged in, restarts the wallet balance and commission order requests.
 * Background AsyncTasks fetch server XML and write results into shared view fields on the UI
 * thread, and only the reference-list task dismisses the loading dialog. The commission task
 * either fills an unpaid order card or falls back to queryToOperate, which shows a locally saved
 * draft listing. Login-gated entries go through FastLoginActivity for a result and continue in
 * onActivityResult.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.SearchProjectsHistory;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.ZfbHttpUtil;
import com.solvivo.zf.pay.AccountBalanceActivity;
import com.solvivo.zf.pay.FuYongJinActivity;
import com.solvivo.zf.pay.PayCommissionListActivity;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.DialogOwnContract;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FDMyIndexActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_myindex_title, rl_switch_city, rl_headpic;
	/**
	 * tv1 also works as a marker: getTextForHeadpicAsk leaves it pointing at the last digit view
	 * it built, so non-empty text means the house count is already drawn and later callers skip
	 * another request.
	 */
	private TextView fd_myindex_tv_localcity, tv_hs_city, tv_community, tv_rent_situation, tv_information_integrity,
			tv_tooperate_updatetime, tv1, tv_rentprice_per_month, tv_commission_topay, tv_co_community, tv_myaccount,
			tv_myorders_count, tv_myfootprint_community;
	private ImageButton ib_search, ib_headpic_close, iv_myfootprint_delete;
	private Button btn_delete, btn_continue_to_publish;
	private ImageView iv_headpic, iv_fd_myindex_login, iv_headpic_cloud, iv_hs_pic, iv_mymessage_count;
	private LinearLayout ll_headpic_text, ll_myindex_housecount, ll_tooperate, ll_function_list, ll_i_want_to_publish,
			ll_commission_order, ll_btn_eleven_cities, ll_commission_details, ll_mycomtract, ll_check_price,
			ll_my_message, ll_myfootprint, ll_myfootprint_item, ll_account_balance, ll_my_orders;
	private RelativeLayout rl_login, rl_to_pay;
	private Dialog showProcessDialog;
	private CityInfo cityInfo;
	private DB mDb = mApp.getDb();
	private Sift sift = mApp.getSift();
	private ZFRoomsets zfRoomsets;
	/**
	 * City name the reference list was last fetched for; onResume refetches when the switched
	 * city's cn_city differs, then stores the new name here.
	 */
	private String myCity = UtilsVar.CITY;
	private NewCommission newYongjin;
	private ListView lv_housesource_rent_references, lv_myfootprint;
	private ScrollView fd_myindex_scrollView;
	private List<ZFRoomsets> dbList;
	private String leaseorderid, traderentinfoid;
	private List<NewCommission> yongjin_list = new ArrayList<NewCommission>();
	/**
	 * Becomes true once an unpaid order has filled the commission card; rl_to_pay and
	 * ll_commission_details open FuYongJinActivity only while it is true.
	 */
	private boolean yongjinFlag = false;
	/**
	 * Eleven contract cities; onResume compares UtilsVar.CITY with each entry to choose between
	 * the contract layout and the plain publish layout.
	 */
	private String[] cityContract = { "北京", "上海", "广州", "深圳", "天津", "重庆", "武汉", "南京", "苏州", "杭州", "成都" };
	private LinearLayout sign_contract_11cities, publish_house_11cities, check_price_11cities, ll_data_load_failed;
	/**
	 * Height of the head banner, read when the close button is tapped and used as the upward slide
	 * distance.
	 */
	private int h;
	private Keyword keyword;
	/**
	 * Deduplicated footprint rows shown by MyFootprintAdapter; querySearchRecordDB rebuilds it and
	 * the row delete button trims it in place.
	 */
	private List<Keyword> mSearchResultList = new ArrayList<Keyword>();
	private SharedPreferences sp;
	private List<SearchProjectsHistory> searchHistoryList = new ArrayList<SearchProjectsHistory>();
	private MyFootprintAdapter fpAdapter;
	/**
	 * PAGE_INDEX02 and PAGE_INDEX are sent as page2 and page; nothing in this class reassigns
	 * them, so each fetch asks for the first page of 20.
	 */
	private String PAGE_INDEX02 = "0";
	private int PAGE_INDEX = 1;
	private List<ESFListInfo> esflist;
	/**
	 * Latest reference-list task, kept so fetchTask can cancel a still running one before starting
	 * the next.
	 */
	private FetchDataAsyncTask fetchDataAsyncTask;
	// 统计
	private HashMap<String, String> StatisticsParamsMap = new HashMap<String, String>();
	private boolean housesource_rent_reference_error = false;
	private Wallet wallet;

	/**
	 * Shows the loading dialog first because FetchDataAsyncTask is what dismisses it. setViews
	 * must run before setListener and the login checks, since both dereference the fields it
	 * fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fdmy_index);
		showProcessDialog = Utils.showProcessDialog(FDMyIndexActivity.this, "加载中...");
		if (!showProcessDialog.isShowing())
			showProcessDialog.show();
		setViews();
		setListener();
		// tv1 is still null on a fresh instance, so the banner count request always starts here.
		if (tv1 == null || StringUtils.isNullOrEmpty(tv1.getText().toString()))
			new getTextForHeadpicAsk().execute();

		// Logged-out users see the login image instead of the account area and draft card.
		if (!mApp.isLogin()) {// 没有登录
			iv_fd_myindex_login.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
			ll_tooperate.setVisibility(View.GONE);

		} else {
			rl_login.setVisibility(View.VISIBLE);
			iv_fd_myindex_login.setVisibility(View.GONE);
			ll_function_list.setVisibility(View.VISIBLE);

		}
		// Starts the rental reference request; its completion also closes the loading dialog.
		fetchTask();
		// 房源参考----列表的跳转
		lv_housesource_rent_references.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// esflist is the list the last successful fetch handed to the adapter, so position
				// indexes the rows on screen (the adapter shows at most 20).
				ESFListInfo info = esflist.get(position);
				// Statistics are sent for every click, with a 1-based order, before any check
				// decides whether a detail page opens.
				initStatisticsParams(info, position + 1);
				ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);
				if (info != null && !StringUtils.isNullOrEmpty(info.houseid)) {
					// Only plain listings open a detail page: rows carrying either recommendation
					// field are ignored.
					if (StringUtils.isNullOrEmpty(info.home_list_tuijian1)
							&& StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian1)) {
						// housetype DS, DSHZ or 4 opens the business detail page and any other
						// non-empty type the personal one; an empty housetype leaves intent null
						// and the click ends at the null check.
						if (!StringUtils.isNullOrEmpty(info.housetype)) {
							if ("DS".equalsIgnoreCase(info.housetype) || "DSHZ".equalsIgnoreCase(info.housetype)
									|| "4".equalsIgnoreCase(info.housetype)) {
								intent = new Intent(mContext, ZFBusinessDetailActivity.class);
								// 电商合租房源详情页
								if ("DSHZ".equalsIgnoreCase(info.housetype)) {
									Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击",
											"电商合租房源list");
								}
							} else {
								// 个人的详情页
								intent = new Intent(mContext, ZFDetailActivity.class);
							}
						}
						if (intent == null)
							return;
						intent.putExtra("comefrom", "home");
						intent.putExtra("city", info.city);
						// order here is the 0-based position, unlike the 1-based order sent to
						// statistics.
						intent.putExtra("order", String.valueOf(position));
						// For the zf search type, a villa listing also gets type cz.
						if ("zf".equals(sift.type) && "别墅".equals(info.purpose)) {
							intent.putExtra("type", "cz");
						}
						// browse_house carries a browse record built from the item and the current
						// sift.type.
						intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(info, sift.type));
						if (intent != null)
							startActivityForAnima(intent);
						Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "房源出租参考-房源列表");
					}
				}
			}
		});
		Analytics.showPageView("租房帮-" + Apn.version + "-A-房东-我的首页");
	}

	/**
	 * 初始化控件
	 */
	private void setViews() {
		fd_myindex_scrollView = (ScrollView) findViewById(R.id.fd_myindex_scrollView);
		// Scrolls back to the top so the head banner is in view when the screen opens.
		fd_myindex_scrollView.smoothScrollTo(0, 0);
		rl_myindex_title = (RelativeLayout) findViewById(R.id.rl_myindex_title);
		rl_switch_city = (RelativeLayout) findViewById(R.id.rl_switch_city);
		fd_myindex_tv_localcity = (TextView) findViewById(R.id.fd_myindex_tv_localcity);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		ib_headpic_close = (ImageButton) findViewById(R.id.ib_headpic_close);
		iv_headpic = (ImageView) findViewById(R.id.iv_headpic);
		ll_myindex_housecount = (LinearLayout) findViewById(R.id.ll_myindex_housecount);
		iv_fd_myindex_login = (ImageView) findViewById(R.id.iv_fd_myindex_login);
		iv_headpic_cloud = (ImageView) findViewById(R.id.iv_headpic_cloud);
		ll_headpic_text = (LinearLayout) findViewById(R.id.ll_headpic_text);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		// 11合同城市
		ll_btn_eleven_cities = (LinearLayout) findViewById(R.id.ll_btn_eleven_cities);
		sign_contract_11cities = (LinearLayout) findViewById(R.id.sign_contract_11cities);
		publish_house_11cities = (LinearLayout) findViewById(R.id.publish_house_11cities);
		check_price_11cities = (LinearLayout) findViewById(R.id.check_price_11cities);
		// 我的订单
		ll_commission_order = (LinearLayout) findViewById(R.id.ll_commission_order);
		tv_co_community = (TextView) findViewById(R.id.tv_co_community);
		tv_rentprice_per_month = (TextView) findViewById(R.id.tv_rentprice_per_month);
		tv_commission_topay = (TextView) findViewById(R.id.tv_commission_topay);
		rl_to_pay = (RelativeLayout) findViewById(R.id.rl_to_pay);
		ll_commission_details = (LinearLayout) findViewById(R.id.ll_commission_details);
		// 我要出租
		ll_tooperate = (LinearLayout) findViewById(R.id.ll_tooperate);
		iv_hs_pic = (ImageView) findViewById(R.id.iv_hs_pic);
		tv_hs_city = (TextView) findViewById(R.id.tv_hs_city);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_continue_to_publish = (Button) findViewById(R.id.btn_continue_to_publish);
		tv_rent_situation = (TextView) findViewById(R.id.tv_rent_situation);
		tv_information_integrity = (TextView) findViewById(R.id.tv_information_integrity);
		tv_tooperate_updatetime = (TextView) findViewById(R.id.tv_tooperate_updatetime);
		tv_community = (TextView) findViewById(R.id.tv_community);
		// 功能区
		ll_function_list = (LinearLayout) findViewById(R.id.ll_function_list);
		ll_i_want_to_publish = (LinearLayout) findViewById(R.id.ll_i_want_to_publish);
		ll_account_balance = (LinearLayout) findViewById(R.id.ll_account_balance);
		tv_myaccount = (TextView) findViewById(R.id.tv_myaccount);
		ll_my_orders = (LinearLayout) findViewById(R.id.ll_my_orders);
		tv_myorders_count = (TextView) findViewById(R.id.tv_myorders_count);
		ll_mycomtract = (LinearLayout) findViewById(R.id.ll_mycomtract);
		ll_check_price = (LinearLayout) findViewById(R.id.ll_check_price);
		// 消息中心
		iv_mymessage_count = (ImageView) findViewById(R.id.iv_mymessage_count);
		ll_my_message = (LinearLayout) findViewById(R.id.ll_my_message);
		// 我的足迹
		ll_myfootprint = (LinearLayout) findViewById(R.id.ll_myfootprint);
		lv_myfootprint = (ListView) findViewById(R.id.lv_myfootprint);
		// 房源出租参考
		lv_housesource_rent_references = (ListView) findViewById(R.id.lv_housesource_rent_references);
		ll_data_load_failed = (LinearLayout) findViewById(R.id.ll_data_load_failed);
	}

	/**
	 * Every clickable area shares onClickListener, which dispatches on view id;
	 * ll_data_load_failed is included so tapping the failure panel retries the fetch.
	 */
	protected void setListener() {
		rl_switch_city.setOnClickListener(onClickListener);
		ib_search.setOnClickListener(onClickListener);
		rl_headpic.setOnClickListener(onClickListener);
		ib_headpic_close.setOnClickListener(onClickListener);
		// 单击事件
		sign_contract_11cities.setOnClickListener(onClickListener);
		publish_house_11cities.setOnClickListener(onClickListener);
		check_price_11cities.setOnClickListener(onClickListener);
		rl_to_pay.setOnClickListener(onClickListener);
		ll_commission_order.setOnClickListener(onClickListener);
		ll_commission_details.setOnClickListener(onClickListener);
		btn_continue_to_publish.setOnClickListener(onClickListener);
		btn_delete.setOnClickListener(onClickListener);
		ll_i_want_to_publish.setOnClickListener(onClickListener);
		ll_mycomtract.setOnClickListener(onClickListener);
		ll_check_price.setOnClickListener(onClickListener);
		ll_my_message.setOnClickListener(onClickListener);
		ll_myfootprint.setOnClickListener(onClickListener);
		ll_account_balance.setOnClickListener(onClickListener);
		ll_my_orders.setOnClickListener(onClickListener);
		ll_data_load_failed.setOnClickListener(onClickListener);
	}

	/**
	 * Single dispatcher for the screen's taps. Login-gated entries send logged-out users to
	 * FastLoginActivity with their own request code and finish the same navigation in
	 * onActivityResult; logged-in users go straight through.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			// One Intent is built per tap and filled by whichever case matches; an id without a
			// case leaves it unused.
			Intent intent = new Intent();
			switch (clickedView.getId()) {
			case R.id.rl_switch_city:
				intent.setClass(FDMyIndexActivity.this, MainSwitchCityActivity.class);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "城市按钮");
				break;
			case R.id.ib_search:
				// This dialog asks to switch to tenant mode; it does not open a search.
				showDialog(mContext);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "查询按钮");
				break;
			case R.id.rl_headpic:
				if (!mApp.isLogin()) {
					// fromActivity tells the login screen where the user came from; after login,
					// case 2046 reloads the banner count, draft, orders and balance.
					intent.putExtra("fromActivity", FDMyIndexActivity.class);
					intent.setClass(FDMyIndexActivity.this, FastLoginActivity.class);
					startActivityForResult(intent, 2046);
				} else {
					intent.putExtra("activityName", "HomeActivity");
					intent.setClass(FDMyIndexActivity.this, FillZFBasicInfoActivity.class);
					startActivityForAnima(intent);
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "头图");
				break;
			case R.id.ib_headpic_close:
				// The banner's current height is the slide distance, so it moves fully out of view
				// upward in 250 ms; fillAfter holds it there until the delayed post sets it GONE
				// and the layout reclaims the space.
				h = rl_headpic.getHeight();
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -h);
				translateAnimation.setDuration(250);
				translateAnimation.setInterpolator(FDMyIndexActivity.this,
						android.R.anim.accelerate_decelerate_interpolator);
				translateAnimation.setFillAfter(true);
				rl_headpic.startAnimation(translateAnimation);
				// The 250 ms delay matches the animation duration, so the view is hidden only
				// after the slide ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						rl_headpic.setVisibility(View.GONE);
					}
				}, 250);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "头图关闭按钮");
				break;
			// Same target as ll_check_price: the community price page, marked as opened from this
			// screen.
			case R.id.check_price_11cities:

				intent.setClass(FDMyIndexActivity.this, AboutCommunityActivity.class);
				intent.putExtra("activityName", "FDMyIndexActivity");
				intent.putExtra("isHomeActivityCome", true);
				startActivityForAnima(intent);
				break;
			case R.id.publish_house_11cities:

				// This, ll_i_want_to_publish and the logged-in banner tap open an empty publish
				// form marked as coming from HomeActivity; btn_continue_to_publish instead passes
				// a saved draft.
				intent.putExtra("activityName", "HomeActivity");
				intent.setClass(FDMyIndexActivity.this, FillZFBasicInfoActivity.class);
				startActivityForAnima(intent);
				break;
			case R.id.sign_contract_11cities:
				if (!mApp.isLogin()) {
					intent.putExtra("fromActivity", PreContractHouseChoose.class);
					intent.setClass(FDMyIndexActivity.this, FastLoginActivity.class);
					startActivityForResult(intent, 2048);
				} else {
					// Logged-in users confirm in a dialog before choosing a house for the
					// contract; both buttons are given empty labels.
					DialogOwnContract.Builder dBuilder = new DialogOwnContract.Builder(mContext);
					dBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(mContext, PreContractHouseChoose.class);
							startActivityForAnima(intent);
						}
					});
					dBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					Dialog dialog = dBuilder.createDia();
					dialog.show();
					// Clears the window background so only the dialog's own layout is drawn.
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				}
				break;
			case R.id.ll_commission_order:
				// Opens the commission page with the ids saved from the unpaid order; both extras
				// are null until YongjinAsyncTask has filled them.
				intent.setClass(FDMyIndexActivity.this, FuYongJinActivity.class);
				intent.putExtra("LeaseOrderId", leaseorderid);
				intent.putExtra("TradeRentInfoId", traderentinfoid);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "佣金订单-详情按钮");
				break;
			case R.id.rl_to_pay:// 去支付，跳入佣金细分页面
				// The order object is passed only after an unpaid order filled the card; otherwise
				// the tap only records the analytics event.
				if (yongjinFlag) {
					intent.putExtra("NewCommission", newYongjin);
					intent.setClass(FDMyIndexActivity.this, FuYongJinActivity.class);
					intent.putExtra("LeaseOrderId", leaseorderid);
					intent.putExtra("TradeRentInfoId", traderentinfoid);
					startActivityForAnima(intent);
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "佣金订单-详情按钮");
				break;
			case R.id.ll_commission_details:// 佣金详情按钮
				if (yongjinFlag) {
					intent.putExtra("NewCommission", newYongjin);
					intent.setClass(FDMyIndexActivity.this, FuYongJinActivity.class);
					intent.putExtra("LeaseOrderId", leaseorderid);
					intent.putExtra("TradeRentInfoId", traderentinfoid);
					startActivityForAnima(intent);
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "佣金订单-详情按钮");
				break;
			case R.id.ll_check_price:
				intent.setClass(FDMyIndexActivity.this, AboutCommunityActivity.class);
				intent.putExtra("activityName", "FDMyIndexActivity");
				intent.putExtra("isHomeActivityCome", true);
				startActivityForAnima(intent);
				break;
			case R.id.ll_i_want_to_publish:
				intent.putExtra("activityName", "HomeActivity");
				intent.setClass(FDMyIndexActivity.this, FillZFBasicInfoActivity.class);
				startActivityForAnima(intent);
				break;
			case R.id.ll_my_message:
				intent.putExtra("from", "FDMyIndexActivity");
				intent.setClass(mContext, NewsCenterActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.ll_my_orders:
				// Orders, balance and contracts share one pattern: logged-out users log in first
				// with their own request code (2047, 2049, 2050), and onActivityResult opens the
				// same screen afterwards.
				if (!mApp.isLogin()) {
					intent.putExtra("fromActivity", PayCommissionListActivity.class);
					intent.setClass(FDMyIndexActivity.this, FastLoginActivity.class);
					startActivityForResult(intent, 2047);
				} else {
					intent.setClass(FDMyIndexActivity.this, PayCommissionListActivity.class);
					startActivityForAnima(intent);
				}
				break;
			case R.id.ll_account_balance:
				if (!mApp.isLogin()) {
					intent.putExtra("fromActivity", AccountBalanceActivity.class);
					intent.setClass(FDMyIndexActivity.this, FastLoginActivity.class);
					startActivityForResult(intent, 2049);
				} else {
					intent.setClass(FDMyIndexActivity.this, AccountBalanceActivity.class);
					startActivityForAnima(intent);
				}
				break;
			case R.id.ll_mycomtract:
				if (!mApp.isLogin()) {
					intent.putExtra("fromActivity", MyContractActivity.class);
					intent.setClass(FDMyIndexActivity.this, FastLoginActivity.class);
					startActivityForResult(intent, 2050);
				} else {
					intent.setClass(FDMyIndexActivity.this, MyContractActivity.class);
					startActivityForAnima(intent);
				}

				break;
			case R.id.btn_delete:
				ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
				Dialog dialog;
				builder.setTitle("提示")
						.setMessage("确定要删除待发布的房源信息？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Drops the stored draft records and hides the card at once,
								// without querying again.
								mDb.delete(ZFRoomsets.class);
								ll_tooperate.setVisibility(View.GONE);
								// 控制是否刷新房东房源管理的数据
								mApp.setPageRefresh("FDHouseManagerActivity", true);
								dialogInterface.dismiss();
							}

						});
				dialog = builder.create();
				dialog.show();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "待发布卡片-删除按钮");
				break;
			case R.id.btn_continue_to_publish:
				intent.putExtra("activityName", "FDHouseManagerActivity");
				intent.setClass(FDMyIndexActivity.this, FillZFBasicInfoActivity.class);
				// 传递zfdetail
				ZFDetail zfDetail = convertZFRoomSetsToZFDetail(zfRoomsets);
				intent.putExtra("zfdetail", zfDetail);
				intent.putExtra("publishedZF", "publishedZF");
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "待发布卡片-继续发布按钮");
				break;
			case R.id.ll_data_load_failed:
				// Tapping the failure panel retries the reference request.
				fetchTask();
				break;
			}
		}
	};

	/**
	 * 封装zfRoomsets转换成zfdetail
	 * 
	 * @param zfRoomsets
	 * @return ZFDetail 返回值转换后的实体类
	 */
	private ZFDetail convertZFRoomSetsToZFDetail(ZFRoomsets zfRoomsets) {

		// Copies the draft field by field for the edit screen, renaming housedetail to Description
		// and inserttime to timediff. Expects a non-null draft.
		ZFDetail zfDetail = new ZFDetail();

		// 图片
		zfDetail.shineiimg = zfRoomsets.shineiimg;
		zfDetail.titleimg = zfRoomsets.titleimg;
		// 租房方式
		zfDetail.projname = zfRoomsets.projname;
		zfDetail.renttype = zfRoomsets.renttype;
		// 联系方式
		zfDetail.chinesename = zfRoomsets.chinesename;
		zfDetail.gender = zfRoomsets.gender;
		zfDetail.phone = zfRoomsets.phone;
		zfDetail.isuse400 = zfRoomsets.isuse400;
		// 房源信息
		zfDetail.roomnum = zfRoomsets.roomnum;
		zfDetail.hallnum = zfRoomsets.hallnum;
		zfDetail.toiletnum = zfRoomsets.toiletnum;
		zfDetail.hztype = zfRoomsets.hztype;
		zfDetail.allacreage = zfRoomsets.allacreage;
		zfDetail.price = zfRoomsets.price;
		zfDetail.Description = zfRoomsets.housedetail;

		zfDetail.roomsets = zfRoomsets.roomsets;
		zfDetail.faceto = zfRoomsets.faceto;
		zfDetail.floor = zfRoomsets.floor;
		zfDetail.totalfloor = zfRoomsets.totalfloor;
		zfDetail.fitment = zfRoomsets.fitment;
		zfDetail.paytype = zfRoomsets.paytype;
		zfDetail.rentgender = zfRoomsets.rentgender;
		zfDetail.integrity = zfRoomsets.integrity;
		zfDetail.timediff = zfRoomsets.inserttime;
		zfDetail.username = zfRoomsets.username;
		// 房源地址
		zfDetail.city = zfRoomsets.city;
		zfDetail.projcode = zfRoomsets.projcode;
		zfDetail.district = zfRoomsets.district;
		zfDetail.address = zfRoomsets.address;
		zfDetail.comarea = zfRoomsets.comarea;
		zfDetail.housestate = zfRoomsets.housestate;
		return zfDetail;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case runs when the returned result code equals that number, matching the codes used
		// in onClick. A missing isLogin extra counts as logged in because the default passed is
		// true.
		switch (resultCode) {
		case 2046:
			if (data != null && data.getBooleanExtra("isLogin", true)) {
				// If the digits were already built, only their container is shown again; otherwise
				// the count is requested now.
				if (tv1 != null && !StringUtils.isNullOrEmpty(tv1.getText().toString())) {
					ll_myindex_housecount.setVisibility(View.VISIBLE);
				} else {
					new getTextForHeadpicAsk().execute();
				}
				queryToOperate();
				// 获取佣金列表
				new YongjinAsyncTask().execute();
				getMyAccountInfo();
			} else {
				// Login declined or no data: every logged-in section is hidden.
				ll_commission_order.setVisibility(View.GONE);
				ll_tooperate.setVisibility(View.GONE);
				rl_login.setVisibility(View.GONE);
			}
			break;
		case 2048:
			if (data != null && data.getBooleanExtra("isLogin", true)) {
				// After login for contract signing, the same confirmation dialog as in onClick is
				// shown.
				DialogOwnContract.Builder dBuilder = new DialogOwnContract.Builder(mContext);
				dBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(mContext, PreContractHouseChoose.class);
						startActivityForAnima(intent);
					}
				});
				dBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog dialog = dBuilder.createDia();
				dialog.show();
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
			break;
		case 2050:
			if (data != null && data.getBooleanExtra("isLogin", true)) {
				Intent intent = new Intent();
				intent.setClass(FDMyIndexActivity.this, MyContractActivity.class);
				startActivityForAnima(intent);
			}
			break;
		case 2047:
			if (data != null && data.getBooleanExtra("isLogin", true)) {
				Intent intent = new Intent();
				intent.setClass(FDMyIndexActivity.this, PayCommissionListActivity.class);
				startActivityForAnima(intent);
			}
			break;
		case 2049:
			if (data != null && data.getBooleanExtra("isLogin", true)) {
				Intent intent = new Intent();
				intent.setClass(FDMyIndexActivity.this, AccountBalanceActivity.class);
				startActivityForAnima(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads account data only when another screen has flagged this page through
	 * isPageNeedRefresh; logged-out users lose the order count and balance labels.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mApp.isPageNeedRefresh("FDMyIndexActivity")) {
			if (mApp.isLogin()) {
				getMyAccountInfo();
				new YongjinAsyncTask().execute();
				queryToOperate();
			} else {
				tv_myorders_count.setVisibility(View.GONE);
				tv_myaccount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on every return to the screen. It toggles contract-city views, syncs the city label,
	 * refetches references when the city changed, reloads footprints and, when logged in, restarts
	 * the order and balance requests.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isShowRedMessage();
		// Each non-matching entry before a match applies the non-contract layout, and a match then
		// overwrites it and breaks; with no match the non-contract layout stands. Example: if
		// UtilsVar.CITY equals the third name, the first two passes hide the contract views and
		// the third shows them.
		for (int j = 0; j < cityContract.length; j++) {
			// 是合同城市
			if (UtilsVar.CITY.equals(cityContract[j])) {
				// (1)显示我要签约按钮
				ll_mycomtract.setVisibility(View.VISIBLE);
				// (3)显示隐藏我要出租的两个视图
				ll_btn_eleven_cities.setVisibility(View.VISIBLE);
				ll_i_want_to_publish.setVisibility(View.GONE);
				ll_my_orders.setVisibility(View.VISIBLE);
				ll_check_price.setVisibility(View.GONE);
				break;
			} else {
				// (1)隐藏我要签约的按钮
				ll_mycomtract.setVisibility(View.GONE);
				// (3)显示我要出租的两个视图
				ll_i_want_to_publish.setVisibility(View.VISIBLE);
				ll_check_price.setVisibility(View.VISIBLE);
				ll_btn_eleven_cities.setVisibility(View.GONE);
				ll_my_orders.setVisibility(View.GONE);
			}
		}
		// 城市判断
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		fd_myindex_tv_localcity.setText(cityInfo.cn_city);
		mApp.getCitySwitchManager().switchCity(cityInfo);
		new XmlPaseService(cityInfo.cn_city);
		// myCity starts as UtilsVar.CITY, so the first resume after onCreate refetches only if
		// cn_city differs from it; onCreate has already started one fetch.
		if (!myCity.equals(cityInfo.cn_city)) {
			fetchTask();
		}
		// 数据库查询
		myCity = cityInfo.cn_city;
		// Footprints are reloaded on every resume, which also builds a fresh adapter.
		querySearchRecordDB();
		// 登陆与待发布信息据
		if (mApp.isLogin()) {
			// 已登录
			rl_login.setVisibility(View.VISIBLE);
			iv_fd_myindex_login.setVisibility(View.GONE);
			ll_function_list.setVisibility(View.VISIBLE);
			new YongjinAsyncTask().execute();
			getMyAccountInfo();
		} else {
			ll_commission_order.setVisibility(View.GONE);
			ll_tooperate.setVisibility(View.GONE);
			// 未登陆，显示登录按钮
			iv_fd_myindex_login.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取我的余额
	 */
	private void getMyAccountInfo() {
		// Fetches the wallet in the background. A null result or an empty Balance shows 0.00元;
		// otherwise the balance goes through getExactMoneyFormat and 元 is appended. On null the
		// label text changes but its visibility is left as it was.
		new MyAccountAsync<Wallet>() {
			@Override
			protected Wallet doInBackground(String... params) {
				return MyAccountInternetManager.getInstance().getMyAccountInfo();
			}

			@Override
			protected void onPostExecute(Wallet result) {
				super.onPostExecute(result);
				if (result != null) {
					wallet = result;
					tv_myaccount.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(wallet.Balance)) {
						tv_myaccount.setText(MyAccountUtils.getInstance().getExactMoneyFormat(wallet.Balance) + "元");
					} else {
						tv_myaccount.setText("0.00元");
					}
				} else {
					tv_myaccount.setText("0.00元");
				}
			}
		}.execute();
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 查询待发布的房源信息
	 */
	private void queryToOperate() {
		// Drafts are matched on the current city and the logged-in username; mApp.getUserInfo()
		// must be non-null here.
		dbList = mDb.queryAll(ZFRoomsets.class, "(city = '" + UtilsVar.CITY + "' and username = '"
				+ escapeSql(mApp.getUserInfo().username) + "')");
		if (dbList != null) {
			// An empty result or a logged-out user hides the card; otherwise the first row fills
			// it.
			if (dbList.isEmpty() || dbList.size() <= 0) {
				ll_tooperate.setVisibility(View.GONE);
			} else {
				if (mApp.isLogin()) {
					ll_tooperate.setVisibility(View.VISIBLE);
					zfRoomsets = dbList.get(0);
					// 图片
					// 待发布的卡片的图片默认设置为titleimg
					if (!StringUtils.isNullOrEmpty(zfRoomsets.titleimg)) {
						setImage(iv_hs_pic, zfRoomsets.titleimg);
					} else {
						iv_hs_pic.setImageResource(R.drawable.default_house_item_icon1);
					}
					// 城市
					if (!StringUtils.isNullOrEmpty(zfRoomsets.city)) {
						tv_hs_city.setText(zfRoomsets.city);
					} else {
						tv_hs_city.setVisibility(View.GONE);
					}
					// 小区名称
					if (!StringUtils.isNullOrEmpty(zfRoomsets.projname)) {
						tv_community.setText(zfRoomsets.projname);
					}
					// 出租情况
					// 整租
					if (!StringUtils.isNullOrEmpty(zfRoomsets.renttype)) {
						// Whole-unit drafts show a room layout. A missing hall count prints as 0
						// and a missing toilet count drops the 卫 part, e.g. roomnum 2, hallnum
						// empty, toiletnum 1 gives 2室0厅1卫. Without roomnum the text is left
						// unchanged.
						if (zfRoomsets.renttype.equals("整租")) {
							if (!StringUtils.isNullOrEmpty(zfRoomsets.roomnum)) {
								if (!StringUtils.isNullOrEmpty(zfRoomsets.hallnum)) {
									if (!StringUtils.isNullOrEmpty(zfRoomsets.toiletnum)) {
										tv_rent_situation.setText(zfRoomsets.roomnum + "室" + zfRoomsets.hallnum + "厅"
												+ zfRoomsets.toiletnum + "卫");
									} else {
										tv_rent_situation
												.setText(zfRoomsets.roomnum + "室" + zfRoomsets.hallnum + "厅");
									}
								} else {
									if (!StringUtils.isNullOrEmpty(zfRoomsets.toiletnum)) {
										tv_rent_situation.setText(zfRoomsets.roomnum + "室" + 0 + "厅"
												+ zfRoomsets.toiletnum + "卫");
									} else {
										tv_rent_situation.setText(zfRoomsets.roomnum + "室" + 0 + "厅");
									}
								}
							}
						} else {
							// 合租
							if (zfRoomsets.renttype.equals("合租")) {
								// Shared-rental drafts show hztype unchanged.
								if (!StringUtils.isNullOrEmpty(zfRoomsets.hztype)) {
									tv_rent_situation.setText(zfRoomsets.hztype);
								}
							}
						}
					}
					// 信息完整度
					if (!StringUtils.isNullOrEmpty(zfRoomsets.integrity)) {
						tv_information_integrity.setText("信息完整度" + zfRoomsets.integrity);
					}
					// 保存日期

					if (!StringUtils.isNullOrEmpty(zfRoomsets.inserttime) && !zfRoomsets.inserttime.isEmpty()
							&& zfRoomsets.inserttime.length() > 0) {
						// Only the text before the first space is shown, so a date-time value
						// displays just its date part.
						String[] str = zfRoomsets.inserttime.split(" ");
						tv_tooperate_updatetime.setText("保存于" + str[0]);
					}
				} else {
					ll_tooperate.setVisibility(View.GONE);
				}
			}
		} else {
			ll_tooperate.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param path
	 */
	private void setImage(ImageView imageView, String path) {
		if (path.contains("default")) {
			imageView.setImageResource(R.drawable.default_house_item_icon);
		} else if (path.contains("null_pic")) {
			imageView.setImageResource(R.drawable.default_house_item_icon);
		} else {
			try {// 网络图片或本地图片
				if (path.startsWith("http://")) {
					ImageLoaderUtils.displayImage(path, imageView, R.drawable.default_house_item_icon);
				} else {
					ImageLoaderUtils.displayImage("file://" + path, imageView, R.drawable.default_house_item_icon);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询本地数据库 我的足迹
	 */
	private void querySearchRecordDB() {
		// Rebuilds the footprint list from scratch: rows for the current city with identify 2 and
		// type 1, newest first, keeping only the first (newest) row per project name. Example: A
		// (newest), B, A (older) yields A, B.
		mSearchResultList.clear();
		searchHistoryList = mDb.queryAll(SearchProjectsHistory.class, "city='" + UtilsVar.CITY
				+ "' and identify='2' and type='1' order by time desc");
		if (searchHistoryList != null) {
			if (searchHistoryList.isEmpty() || searchHistoryList.size() <= 0) {
				ll_myfootprint.setVisibility(View.GONE);
			} else {
				ll_myfootprint.setVisibility(View.VISIBLE);
				for (int i = 0; i < searchHistoryList.size(); i++) {
					SearchProjectsHistory projectsHistory = searchHistoryList.get(i);
					keyword = new Keyword();
					keyword.id = projectsHistory.projectcode;
					keyword.projname = projectsHistory.projectname;
					keyword.searchcount = projectsHistory.searchcount;
					boolean dbExit = false;
					for (int j = 0; j < mSearchResultList.size(); j++) {
						// 结果列表中已有同名项目，不需再添加
						if (keyword.projname.equals(mSearchResultList.get(j).projname)) {
							dbExit = true;
							break;
						}
					}
					// 结果列表中没有时，添加新数据
					if (!dbExit) {
						mSearchResultList.add(keyword);
					}
				}
				// A new adapter is created on each query; it reads mSearchResultList directly and
				// shows at most three rows.
				fpAdapter = new MyFootprintAdapter(this, R.layout.fd_myindex_lv_myfootprint_item);
				lv_myfootprint.setAdapter(fpAdapter);
			}
		} else {
			ll_myfootprint.setVisibility(View.GONE);
		}
	}

	/**
	 * 从数据库表中根据条件 projectname and identify 删除数据
	 * 
	 */
	private void deleteFromDB(Keyword keyword) {
		// Scans every stored history row, whatever its city or identify, for the project name.
		// Only on a match does it delete the rows with that name and identify 2 in any city and
		// reload the list; with no match nothing is deleted or reloaded.
		List<SearchProjectsHistory> dbDataLists = mDb.queryAll(SearchProjectsHistory.class);
		boolean isExist = false;
		// 从数据库表中有数据
		if (dbDataLists.size() > 0) {
			for (int i = 0; i < dbDataLists.size(); i++) {
				String dbProjname = dbDataLists.get(i).projectname;
				// 如果传入进来的数据，在数据库表中存在
				if (dbProjname.equals(keyword.projname)) {
					isExist = true;
					break;
				}
			}
		}
		// 如果数据存在，那么删除
		if (isExist) {
			mDb.delete("SearchProjectsHistory", "projectname='" + escapeSql(keyword.projname)
					+ "'and identify='2'");
			querySearchRecordDB();
		}
	}

	/**
	 * 发起房源出租参考请求
	 *
	 */
	private void fetchTask() {
		// Cancels a still-pending earlier request so its result cannot replace the newer one; a
		// cancelled AsyncTask does not reach onPostExecute, and cancel(true) also interrupts its
		// worker thread.
		if (fetchDataAsyncTask != null) {
			if (!fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
		}
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
	}

	/**
	 * 初始化房源出租参考搜索参数
	 *
	 */
	private HashMap<String, String> getParams_2() {
		// Builds the zflist query: page PAGE_INDEX of 20 rows for the current city. When the
		// current city is the located city, distance 1 is sent, with X1/Y1 only if neither
		// coordinate is the string 0.0; any other city sends distance 3.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "zflist");
		map.put("gettype", "android");
		map.put("inc_dshz", "2");
		map.put("pagesize", "20");
		map.put("page", PAGE_INDEX + "");
		map.put("page2", PAGE_INDEX02 + "");
		map.put("topchecked", "6");
		map.put("topcheckednum", "5");
		map.put("toppayjx", "1");
		map.put("orderby", "23");
		map.put("rtype", "all");
		map.put("city", UtilsVar.CITY);
		if (UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)) {
			map.put("distance", "1");
			if (!"0.0".equals(UtilsVar.LOCATION_X)
					&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("X1", UtilsVar.LOCATION_X);
				map.put("Y1", UtilsVar.LOCATION_Y);
			}
		} else {
			map.put("distance", "3");
		}
		return map;
	}

	/**
	 * 房源出租参考异步加载
	 *
	 */
	@SuppressWarnings("rawtypes")
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {

		@SuppressWarnings({ "unchecked" })
		@Override
		protected Object doInBackground(Void... params) {
			// Any exception is printed and turns into a null result, which onPostExecute shows as
			// the failure panel.
			QueryResult<ESFListInfo> result = null;
			try {
				result = HttpApi.getQueryResultByPullXml(getParams_2(),
						"houseinfo", ESFListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			// The onCreate loading dialog is closed here whether the request succeeded or not.
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result != null) {
				lv_housesource_rent_references.setVisibility(View.VISIBLE);
				ll_data_load_failed.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				QueryResult<ESFListInfo> result1 = (QueryResult<ESFListInfo>) result;
				// An empty list is treated like a failure so the retry panel appears; a non-empty
				// one replaces esflist, which the item click handler reads.
				if (result1.getList() != null && result1.getList().size() > 0) {
					esflist = result1.getList();
					HouseReferenceAdapter reAdapter = new HouseReferenceAdapter(mContext, esflist);
					lv_housesource_rent_references.setAdapter(reAdapter);
				} else {
					lv_housesource_rent_references.setVisibility(View.GONE);
					ll_data_load_failed.setVisibility(View.VISIBLE);
				}
			} else {
				lv_housesource_rent_references.setVisibility(View.GONE);
				ll_data_load_failed.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A first back press (no key repeat) opens the exit confirmation instead of leaving; repeats
	 * and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// showDialog(0) uses the activity's managed dialog, which onCreateDialog builds once
			// and the activity then reuses.
			showDialog(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds the exit confirmation for any id; confirming saves the city info before mApp.exit()
	 * and finish().
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("您确定要退出客户端吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mApp.getCitySwitchManager().saveCityInfo();
						mApp.exit();
						finish();
						dialogInterface.dismiss();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		dialog = builder.create();
		return dialog;
	}

	/**
	 * 房源出租参考统计 初始化统计参数
	 *
	 */
	public void initStatisticsParams(ESFListInfo info, int order) {
		// The same map is reused for every click: housetype, order, houseid, type and wirelesscode
		// are overwritten, while newcode and channel keep an earlier value when this item's
		// projcode is empty or no channel branch matches.
		StatisticsParamsMap.put("housetype", info.housetype);
		StatisticsParamsMap.put("order", String.valueOf(order));
		StatisticsParamsMap.put("houseid", info.houseid);

		if (!StringUtils.isNullOrEmpty(info.projcode)) {
			StatisticsParamsMap.put("newcode", info.projcode);
		}
		StatisticsParamsMap.put("type", "click");
		// wirelesscode is an MD5 hash of a fixed string.
		StatisticsParamsMap.put("wirelesscode",
				StringUtils.getMD5Str("<wireless-code-secret>"));
		if (StringUtils.isNullOrEmpty(sift.houseType)) {
			StatisticsParamsMap.put("channel", "houselist_index");
		} else {
			// The channel comes from the text before the first semicolon of sift.houseType, e.g.
			// 个人;x gives 个人 and channel houselist_jx; the last branch compares against the global
			// DSCommission that GetIsDsCityTask sets.
			String source = sift.houseType.split(";")[0];
			if (source.equals("不限")) {
				// channel 为houselist_nolimit
				StatisticsParamsMap.put("channel", "houselist_nolimit");
			} else if (source.equals("个人")) {
				// channel 为houselist_jx 个人
				StatisticsParamsMap.put("channel", "houselist_jx");
			} else if (source.equals("经纪人")) {
				// channel 为houselist_jjr 来自经纪人
				StatisticsParamsMap.put("channel", "houselist_jjr");
			} else if (source.equals(UtilsVar.DSCommission)) {
				// channel 为houselist_ds 来自电商合租房源
				StatisticsParamsMap.put("channel", "houselist_ds");
			}
		}
	}

	/**
	 * 二次确认 用于切换到租客体验
	 *
	 */
	private void showDialog(Context mContext) {
		// Confirming only dismisses the dialog and sends the changeusermode broadcast; this screen
		// changes nothing itself.
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		Dialog dialog;
		builder.setTitle("提示").setMessage("确定要切换到租客身份？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				sendBroadcast(new Intent("com.solvivo.zf.changeusermode"));

			}

		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 是否有新消息，并记录红点状态
	 */
	private boolean isExistMessage() {
		// Starts as true and becomes false only when there is no unread count; each count opens
		// its own ChatDbManager.
		boolean hasNew = true;
		long num = new ChatDbManager(this).getAllNewCount().intValue();
		long totalNum = new ChatDbManager(this).getSomeContactHouse(Long.MAX_VALUE).size();
		sp = getSharedPreferences("message_center", Context.MODE_PRIVATE);
		// A non-zero totalNum shows the dot here, but the return value depends only on num, so
		// isShowRedMessage hides it again when num is 0; e.g. num 0 and totalNum 3 ends with the
		// dot hidden.
		if (totalNum > 0) {
			iv_mymessage_count.setVisibility(View.VISIBLE);
		}
		// The red entry in the message_center preferences records the state as 1 or 0; commit
		// writes it synchronously.
		if (num > 0) {
			iv_mymessage_count.setVisibility(View.VISIBLE);
			sp.edit().putInt("red", 1).commit();
		} else {
			sp.edit().putInt("red", 0).commit();
			hasNew = false;
		}
		return hasNew;
	}

	/**
	 * 消息中心红点显示
	 */
	private void isShowRedMessage() {
		if (isExistMessage()) {
			iv_mymessage_count.setVisibility(View.VISIBLE);
		} else {
			iv_mymessage_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取头图数据
	 * 
	 *
	 */
	protected class getTextForHeadpicAsk extends AsyncTask<Void, Void, Ad> {

		@Override
		protected Ad doInBackground(Void... params) {
			// Requests the HouseCount message for the current city, with DtEnd and Calltime both
			// set to the current time in yyyy-MM-dd HH:mm:ss; any exception gives a null result.
			Ad ads = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date curDate = new Date(System.currentTimeMillis());
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "HouseCount");
				map.put("city", UtilsVar.CITY);
				map.put("DtEnd", sdf.format(curDate));
				map.put("CountType", "houseid");
				map.put("TimeType", "registdate");
				map.put("HouseStatus", "0");
				map.put("Calltime", sdf.format(curDate));
				ads = HttpApi.getBeanByPullXml(map, Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ads;
		}

		@Override
		protected void onPostExecute(Ad result) {
			super.onPostExecute(result);
			// On failure a logged-in user loses the banner, while a logged-out user has the
			// account area hidden and the login image shown.
			if (result == null) {
				if (mApp.isLogin()) {
					rl_headpic.setVisibility(View.GONE);
				} else {
					rl_login.setVisibility(View.GONE);
					iv_fd_myindex_login.setVisibility(View.VISIBLE);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.housecount)) {
					// Skips building when digits already exist, so a second call cannot append a
					// second row of views.
					if (tv1 == null || StringUtils.isNullOrEmpty(tv1.getText().toString())) {
						String houseCount = result.housecount;
						TextView tv = new TextView(FDMyIndexActivity.this);
						tv.setText("已有");
						tv.setTextSize(16);
						tv.setTextColor(Color.parseColor("#ffffff"));
						ll_myindex_housecount.addView(tv);
						// 添加ImageView
						final ImageView iv1 = new ImageView(FDMyIndexActivity.this);
						final LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(4,
								LinearLayout.LayoutParams.MATCH_PARENT);
						ll_myindex_housecount.addView(iv1, param1);
						// Each character of housecount becomes its own boxed view, with 4px-wide
						// spacers, between 已有 and 位业主; e.g. 1234 adds four digit views and five
						// spacers. tv1 ends as the last digit view.
						for (int i = 0; i < houseCount.length(); i++) {
							tv1 = new TextView(mContext);
							tv1.setText("" + houseCount.charAt(i));
							tv1.setTextSize(22);
							// 20dp converted to pixels for the current display density.
							int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
									getResources().getDisplayMetrics());
							tv1.setWidth(width);
							tv1.setTextColor(Color.parseColor("#d25244"));
							tv1.setBackgroundResource(R.drawable.fd_myindex_headpic_text_background);
							tv1.setGravity(Gravity.CENTER);
							ll_myindex_housecount.addView(tv1);
							// 添加ImageView
							final ImageView iv2 = new ImageView(FDMyIndexActivity.this);
							final LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(4,
									LinearLayout.LayoutParams.MATCH_PARENT);
							ll_myindex_housecount.addView(iv2, param2);
						}
						TextView tv2 = new TextView(FDMyIndexActivity.this);
						tv2.setText("位业主");
						tv2.setTextSize(16);
						tv2.setTextColor(Color.parseColor("#ffffff"));
						ll_myindex_housecount.addView(tv2);
					}
				} else {
					// An empty count hides both the digit row and the banner.
					ll_myindex_housecount.setVisibility(View.GONE);
					rl_headpic.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 我的订单的异步加载类
	 * 
	 */
	private class YongjinAsyncTask extends AsyncTask<Void, Void, QueryResult2<NewCommission>> {

		@Override
		protected QueryResult2<NewCommission> doInBackground(Void... params) {
			QueryResult2<NewCommission> result = null;
			try {
				String url = "http://rentapp.example/zf/zfservice.jsp";
				// Requests up to 1000 of the user's orders in one page for the current city,
				// signed with a verifyCode built from the passport id and city; mApp.getUserInfo()
				// must be non-null because the phone is read from it.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetRentAndOrders");
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("pageSize", "1000");
				map.put("pageIndex", "1");
				map.put("orderby", "1");
				map.put("userIdentity", "1");
				result = HttpApi.getQueryResult2ByPullXml(url, map, "item", NewCommission.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<NewCommission> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Any non-null result shows the order count; whether the card is filled depends on
				// the first order.
				tv_myorders_count.setVisibility(View.VISIBLE);
				if (!result.getList().isEmpty() && result.getList().size() > 0) {
					// Having orders hides the draft card first; only the first order decides
					// whether the commission card is filled.
					ll_tooperate.setVisibility(View.GONE);
					ll_commission_order.setVisibility(View.VISIBLE);
					yongjin_list = result.getList();
					tv_myorders_count.setText(yongjin_list.size() + "个");
					newYongjin = yongjin_list.get(0);
					// paystatus 0 marks the order as unpaid: its ids are kept for the commission
					// screen and the card is filled. Any other status hides the card and falls
					// back to the draft card through queryToOperate.
					if (!StringUtils.isNullOrEmpty(newYongjin.paystatus) && newYongjin.paystatus.equals("0")) {
						leaseorderid = newYongjin.leaseorderid;
						traderentinfoid = newYongjin.traderentinfoid;
						// 项目名称
						if (!StringUtils.isNullOrEmpty(newYongjin.projname)) {
							// 楼号
							if (!StringUtils.isNullOrEmpty(newYongjin.buildingnumber)) {
								// 单元号
								if (!StringUtils.isNullOrEmpty(newYongjin.unitnumber)) {
									// 房屋编号
									if (!StringUtils.isNullOrEmpty(newYongjin.housenumber)) {
										// Parts are joined without separators, e.g. projname A,
										// building 3, unit 2, house 101 shows A小区-32101; a missing
										// part drops itself and every later part.
										tv_co_community.setText(newYongjin.projname + "小区-" + newYongjin.buildingnumber
												+ newYongjin.unitnumber + newYongjin.housenumber);
									} else {
										tv_co_community.setText(newYongjin.projname + "小区-" + newYongjin.buildingnumber
												+ newYongjin.unitnumber);
									}
								} else {
									tv_co_community.setText(newYongjin.projname + "小区-" + newYongjin.buildingnumber);
								}
							} else {
								tv_co_community.setText(newYongjin.projname + "小区");
							}
						}
						// 月租金
						if (!StringUtils.isNullOrEmpty(newYongjin.price)) {
							tv_rentprice_per_month.setText("月租金： " + newYongjin.price + "元");
						}
						// 佣金
						if (!StringUtils.isNullOrEmpty(newYongjin.commission)) {
							tv_commission_topay.setText(newYongjin.commission + "元");
						}
						// 订单填充完毕
						yongjinFlag = true;
					} else {
						ll_commission_order.setVisibility(View.GONE);
						queryToOperate();
					}
				} else {
					ll_commission_order.setVisibility(View.GONE);
					tv_myorders_count.setText("0个");
					queryToOperate();
				}
			} else {
				// A null result (failed request) is shown as zero orders and also falls back to
				// the draft card.
				ll_commission_order.setVisibility(View.GONE);
				tv_myorders_count.setText("0个");
				queryToOperate();
			}
		}

	}

	/**
	 * 判断是否为电商城市
	 * 
	 */
	private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

		@Override
		protected Discount doInBackground(String... params) {
			// Asks for the ZFApiGetDescription message of the city passed as the first argument;
			// an exception gives null.
			Discount discount = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0]);
			try {
				discount = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return discount;
		}

		@Override
		protected void onPostExecute(Discount result) {
			if (result != null) {
				// A non-empty Commission sets UtilsVar.ISDS to true, stores the commission text in
				// UtilsVar.DSCommission and shows the orders entry; otherwise both are cleared and
				// the entry hidden. A null result only shows a toast and leaves the globals
				// unchanged.
				if (!StringUtils.isNullOrEmpty(result.Commission)) {
					UtilsVar.ISDS = true;
					UtilsVar.DSCommission = result.Commission;
					ll_my_orders.setVisibility(View.VISIBLE);
				} else {
					UtilsVar.ISDS = false;
					UtilsVar.DSCommission = "";
					ll_my_orders.setVisibility(View.GONE);
				}
			} else {
				toast("获取城市配置信息失败，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 我的足迹 数据库查询,适配器
	 *
	 */
	class MyFootprintAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Layout resource inflated for each new row.
		 */
		private int id;

		public MyFootprintAdapter(Context context, int id) {
			this.context = context;
			this.id = id;
		}

		@Override
		public int getCount() {
			// At most three footprints are shown even when more are stored.
			return mSearchResultList.size() <= 3 ? mSearchResultList.size() : 3;
		}

		@Override
		public Object getItem(int i) {
			return mSearchResultList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = View.inflate(context, id, null);
			}
			// Row views are looked up into activity fields, so those fields always point at the
			// row bound most recently.
			tv_myfootprint_community = (TextView) view.findViewById(R.id.tv_myfootprint_community);
			iv_myfootprint_delete = (ImageButton) view.findViewById(R.id.iv_myfootprint_delete);
			ll_myfootprint_item = (LinearLayout) view.findViewById(R.id.ll_myfootprint_item);

			if (mSearchResultList.isEmpty() || mSearchResultList.size() <= 0) {
				ll_myfootprint.setVisibility(View.GONE);
			} else {
				ll_myfootprint.setVisibility(View.VISIBLE);
				tv_myfootprint_community.setText(mSearchResultList.get(position).projname);
				fpAdapter.notifyDataSetChanged();
			}
			// 进入区域详情页
			ll_myfootprint_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(FDMyIndexActivity.this, FDDistrictListActivity.class);
					// position is captured when the row is bound, and the click reads
					// mSearchResultList at that index.
					intent.putExtra("id", mSearchResultList.get(position).id);
					intent.putExtra("name", mSearchResultList.get(position).projname);
					startActivityForAnima(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "我的足迹");
				}
			});
			// 删除
			iv_myfootprint_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 将点击的数据获取出来
					Keyword data = mSearchResultList.get(position);
					// 从获取数据的集合中删除
					mSearchResultList.remove(position);
					// 刷新适配器
					fpAdapter.notifyDataSetChanged();
					// 调用删除数据库的方法
					deleteFromDB(data);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页", "点击", "我的足迹关闭按钮");
				}
			});
			return view;
		}
	}

	/**
	 * 房源出租参考 适配器
	 *
	 */
	private class HouseReferenceAdapter extends BaseListAdapter<ESFListInfo> {

		/**
		 * Keeps its own reference to the list it was given, apart from the activity's esflist
		 * field.
		 */
		private List<ESFListInfo> esflist;
		private Context context;

		public HouseReferenceAdapter(Context context, List<ESFListInfo> esflist) {
			super(context, esflist);
			this.context = context;
			this.esflist = esflist;

		}

		@Override
		public int getCount() {
			// Shows at most 20 rows, the page size getParams_2 requests.
			return esflist.size() <= 20 ? esflist.size() : 20;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			// Children are looked up once per inflated row and cached in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.fd_myindex_housesource_references_item, null);
				viewHolder.iv_housepic_item = (ImageView) convertView.findViewById(R.id.iv_housepic_item);
				viewHolder.tv_hrs_update = (TextView) convertView.findViewById(R.id.tv_hrs_update);
				viewHolder.tv_community = (TextView) convertView.findViewById(R.id.tv_community);
				viewHolder.tv_housesituation = (TextView) convertView.findViewById(R.id.tv_housesituation);
				viewHolder.tv_address_renttype_rentprice = (TextView) convertView
						.findViewById(R.id.tv_address_renttype_rentprice);
				viewHolder.tv_rentprice = (TextView) convertView.findViewById(R.id.tv_rentprice);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			if (housesource_rent_reference_error) {
				lv_housesource_rent_references.setVisibility(View.GONE);
			}
			// 房源图片
			if (!StringUtils.isNullOrEmpty(esflist.get(position).titleimage)) {
				ImageLoaderUtils.displayImage(esflist.get(position).titleimage, viewHolder.iv_housepic_item,
						R.drawable.pic_loading_offline);
			} else {
				viewHolder.iv_housepic_item.setImageResource(R.drawable.default_house_item_icon);
			}

			// 更新时间
			if (!StringUtils.isNullOrEmpty(esflist.get(position).registdate)) {
				// Expects registdate to start with yyyy-MM-dd: characters 5–6 and 8–9 give an
				// MM.dd label, and a value shorter than 10 characters would throw.
				String dateStr = esflist.get(position).registdate.substring(5, 7) + "."
						+ esflist.get(position).registdate.substring(8, 10);
				viewHolder.tv_hrs_update.setText("更新于" + dateStr);
			} else {
				viewHolder.tv_hrs_update.setText("");
			}
			// 小区名称
			if (!StringUtils.isNullOrEmpty(esflist.get(position).projname)) {
				viewHolder.tv_community.setText(esflist.get(position).projname);
			} else {
				viewHolder.tv_community.setText("");
			}
			// 房屋信息

			if (!StringUtils.isNullOrEmpty(esflist.get(position).rentway)) {
				// With rentway present, 整租 rows show the area, rent way and building area plus a
				// room/hall layout with missing parts as 0; any other rent way clears the layout
				// text and shows roomtype, area and building area.
				if ("整租".equals(esflist.get(position).rentway)) {
					// 地址
					if (!StringUtils.isNullOrEmpty(esflist.get(position).comarea)) {
						// 出租方式不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).rentway)) {
							// 面积不为空
							if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea + " - "
										+ esflist.get(position).rentway + " - 建筑面积"
										+ esflist.get(position).buildarea + "㎡");
							} else {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea + " - "
										+ esflist.get(position).rentway);
							}
						}
						// 出租方式为空
						else {
							// 面积不为空
							if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea + " - "
										+ "建筑面积" + esflist.get(position).buildarea + "㎡");
							} else {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea);
							}
						}
					} else {
						// 出租方式不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).rentway)) {
							// 面积不为空
							if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).rentway + " - "
										+ "建筑面积" + esflist.get(position).buildarea + "㎡");
							} else {
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).rentway);
							}
						}
					}
					// 户型
					// 房间、客厅
					if (!StringUtils.isNullOrEmpty(esflist.get(position).room)) {
						// 客厅不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).hall)) {
							viewHolder.tv_housesituation.setText(esflist.get(position).room + "室"
									+ esflist.get(position).hall + "厅");
						} else {
							viewHolder.tv_housesituation.setText(esflist.get(position).room + "室" + "0" + "厅");
						}
					} else {
						viewHolder.tv_housesituation.setText("0室" + "0" + "厅");
					}

				} else {
					// 面积不为空
					if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
						// 地址
						if (!StringUtils.isNullOrEmpty(esflist.get(position).comarea)) {
							if (!StringUtils.isNullOrEmpty(esflist.get(position).roomtype)) {
								viewHolder.tv_housesituation.setText("");
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).roomtype
										+ " - " + esflist.get(position).comarea + " - 建筑面积"
										+ esflist.get(position).buildarea + "㎡");
							} else {
								viewHolder.tv_housesituation.setText("");
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea
										+ " - " + "建筑面积" + esflist.get(position).buildarea + "㎡");
							}
						} else {
							viewHolder.tv_housesituation.setText("");
							viewHolder.tv_address_renttype_rentprice.setText("" + "建筑面积"
									+ esflist.get(position).buildarea + "㎡");
						}
					} else {
						viewHolder.tv_housesituation.setText("");
						viewHolder.tv_address_renttype_rentprice.setText("");
					}
				}

			} else if (!StringUtils.isNullOrEmpty(esflist.get(position).ispartner)) {
				// 0 整租
				if ("0".equals(esflist.get(position).ispartner)) {
					// 地址
					if (!StringUtils.isNullOrEmpty(esflist.get(position).comarea)) {
						// 面积不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
							viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea + " - "
									+ "整租" + " - 建筑面积" + esflist.get(position).buildarea + "㎡");
						} else {
							viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea + " - "
									+ "整租");
						}
					} else {
						// 面积不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
							viewHolder.tv_address_renttype_rentprice.setText("整租" + " - 建筑面积"
									+ esflist.get(position).buildarea + "㎡");
						} else {
							viewHolder.tv_address_renttype_rentprice.setText("整租");
						}
					}
					// 户型
					if (!StringUtils.isNullOrEmpty(esflist.get(position).room)) {
						// 客厅不为空
						if (!StringUtils.isNullOrEmpty(esflist.get(position).hall)) {
							viewHolder.tv_housesituation.setText(esflist.get(position).room + "室"
									+ esflist.get(position).hall + "厅");
						} else {
							viewHolder.tv_housesituation.setText(esflist.get(position).room + "室" + "0" + "厅");
						}
					} else {
						viewHolder.tv_housesituation.setText("0室" + "0" + "厅");
					}

				} else {
					// 面积不为空
					if (!StringUtils.isNullOrEmpty(esflist.get(position).buildarea)) {
						// 地址
						if (!StringUtils.isNullOrEmpty(esflist.get(position).comarea)) {
							if (!StringUtils.isNullOrEmpty(esflist.get(position).roomtype)) {
								viewHolder.tv_housesituation.setText("");
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).roomtype
										+ " - " + esflist.get(position).comarea + " - 建筑面积"
										+ esflist.get(position).buildarea + "㎡");
							} else {
								viewHolder.tv_housesituation.setText("");
								viewHolder.tv_address_renttype_rentprice.setText(esflist.get(position).comarea
										+ " - " + "建筑面积" + esflist.get(position).buildarea + "㎡");
							}
						} else {
							viewHolder.tv_housesituation.setText("");
							viewHolder.tv_address_renttype_rentprice.setText("" + "建筑面积"
									+ esflist.get(position).buildarea + "㎡");
						}
					} else {
						viewHolder.tv_housesituation.setText("");
						viewHolder.tv_address_renttype_rentprice.setText("");
					}
				}
			}

			// 租金
			if (!StringUtils.isNullOrEmpty(esflist.get(position).price)
					&& !StringUtils.isNullOrEmpty(esflist.get(position).pricetype)) {
				viewHolder.tv_rentprice.setText(esflist.get(position).price + esflist.get(position).pricetype);
			} else {
				viewHolder.tv_rentprice.setText("");
			}

			return convertView;
		}

		/**
		 * Child views of one reference row, stored as the row's tag.
		 */
		class ViewHolder {
			public ImageView iv_housepic_item;
			public TextView tv_hrs_update;
			public TextView tv_community;
			public TextView tv_address_renttype_rentprice;
			public TextView tv_housesituation;
			public TextView tv_rentprice;
		}
	}

}
