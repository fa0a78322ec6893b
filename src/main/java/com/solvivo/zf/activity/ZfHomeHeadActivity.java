/*
 * Android home screen that shows a paged list of rental listings under a header and a quick-filter
 * bar with four tabs: area/subway/nearby, rent, source and "more". Tapping a tab opens the popView
 * overlay. A choice edits the shared filter `sift` and is compared with the snapshot `sift_temp`;
 * when they differ, sift() resets paging and starts FetchDataAsyncTask. That task's onPostExecute
 * fills or extends `esflist`, advances PAGE_INDEX, or starts the two-stage "supplement" state kept
 * in houseSupplyFrist/houseSupplySecond. Some "more" panel choices are persisted in the "state"
 * SharedPreferences and restored by showState. Location callbacks, ad loading, the floating top
 * bar and the exit dialog share the same fields.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.activity.adpater.HomeFilterSimpleStringAdapter;
import com.solvivo.zf.activity.adpater.HouseListAdapter;
import com.solvivo.zf.activity.adpater.StringAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.SolvivoLocationManager.SolvivoLocationListener;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.ZfbHttpUtil;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ScrollViewForTop;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.ZfDialog;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the location listener for nearby search, the click listener base, the dismiss listener
 * that finishes the exit flow, and the ScrollViewForTop callback that resizes the floating bar.
 */
public class ZfHomeHeadActivity extends BaseActivity implements
		SolvivoLocationListener, OnClickListener, OnDismissListener,
		ScrollViewForTop.Callbacks {
	/**
	 * Main listing list. initListViewData gives it zfHeader as its first row and zfMore as its
	 * footer, so adapter positions are shifted by one.
	 */
	private ListView prl_house;
	private LinearLayout ll_sift, ll_content, ll_left, ll_error, llTitle,
			llHeaderBarTop;
	private ImageView iv_district, iv_price, iv_order, iv_comeFrom;
	private RelativeLayout rl_district, rl_price, rl_order, rl_comeFrom;
	private TextView tv_district, tv_price, tv_order, tv_comeFrom;
	private View line_district, line_price, line_order, line_comeFrom;
	/**
	 * popView is the quick-filter overlay; while it is VISIBLE, `type` names the panel that is
	 * open. headerBarView is the floating bar that initFloatingBarView adds over rootView.
	 */
	private View popView, headerBarView;
	private ListView left, right, lv_left_left;
	private RadioGroup rg_rent_num, rg_rent_type, rg_rent_num_1;
	private RadioButton rg_order_gr, rg_order_mr, tv_price_paixu,
			tv_area_paixu, rbHost, rbKeywordSearch, rbPrivateOrder,
			rbMapHouse, rbPrivateOrder_1, rbMapHouse_1, rb_scheduled_house;
	private TextView tv_more, tv_descrition, tv_action, mSerachView;
	private TextView tvCurrentCity, tvSwitchHost;
	/**
	 * Natural height of the floating bar, measured once in initFloatingBarView; setFloatingBar and
	 * onScrollChanged use it as the bar's full height.
	 */
	private int headerBarHeight;
	private int width;
	private LinearLayout ll_more, llCitySwitch, search_layout,
			view_hide_1;
	private FrameLayout rootView;
	private ProgressBar pb_loading;
	private LayoutInflater mInflater;
	private View zfMore, zfHeader;
	private HouseListAdapter mHouseListAdapter;
	private SharedPreferences share;
	private boolean new_install;
	private String houseType;
	private String supplyDistrict, supplyComarea, supplyPrice;

	/**
	 * 1-based page number for the next list request. sift() and houseSupply reset it to 1, and
	 * onPostExecute advances it after a full page of 20 rows.
	 */
	private int PAGE_INDEX = 1;

	/**
	 * Secondary page cursor. It is reset to "0" with PAGE_INDEX and replaced by the server's page2
	 * value from each non-empty result.
	 */
	private String PAGE_INDEX02 = "0";
	private SolvivoLocationManager locationManager;
	private List<ESFListInfo> esflist;
	/**
	 * District rows for the current city, loaded from the local DB. A synthetic "不限" row is
	 * inserted at index 0, so list positions equal sift.districtId.
	 */
	private List<Comarea> cityList = new ArrayList<Comarea>();
	private List<Subway> subwayList = new ArrayList<Subway>();
	private String[] comareas, stands;
	private int list_child_item_height;
	/**
	 * sift is the live filter; sift_temp is the snapshot copySift takes before a panel opens. A
	 * panel only triggers a fetch when the two differ, and hideKSView(false) falls back to the
	 * snapshot to discard edits.
	 */
	private Sift sift, sift_temp, sift_init;
	FetchDataAsyncTask fetchDataAsyncTask;
	private DB mDb;
	private CityInfo cityInfo;
	// 类型
	private final String[] RTYPE_NAME = new String[] { "合租", "整租", "短租", "不限" };
	private final String[] RTYPE_VALUE = new String[] { "hz", "zz", "dz", "" };
	/**
	 * Room-level values for shared rent. The "more" panel confirm handler maps 主卧 to index 1, 次卧
	 * to 2 and 单间 to 3, and any other label to index 0.
	 */
	private final String[] HZ_VALUE = new String[] { "hz", "hzzw", "hzciwo",
			"hzdj", "hzcw" };
	private String[] orderKeys = { "不限", "个人优先", "发布时间", "租金由高到低", "租金由低到高",
			"面积由小到大", "面积由大到小" };
	private String[] orderValues = { "1", "21", "16", "3", "4", "8", "7" };
	/**
	 * One listener instance is shared by every radio button in the "more" panel and is re-attached
	 * each time that panel opens.
	 */
	MyListener lis = new MyListener();
	private int price_sel;
	/**
	 * Nearby radius. "-1" means none chosen; after a tap it holds "不限", "1", "2" or "3", which
	 * loactionDistance parses back into a list index.
	 */
	private String searchRadius = "-1";
	private boolean radiusDecide = false;
	private boolean price = true, area = true, isNearby = false,
			supplyHouse = false,
			houseSupplyFrist = false,
			houseSupplySecond=false	,
			isSupply = false;
	RoomInfoModel houseResource = null;
	/**
	 * Identifies the open filter panel. It is None after hideKSView closes the overlay.
	 */
	private enum FilterType {
		District, Price, Subway, Order, ComeFrom, None
	};
	private FilterType type;
	String[] city1 = { "北京", "上海", "广州", "深圳" };
	String[] city2 = { "天津", "苏州", "杭州", "武汉", "重庆", "南京", "大连", "青岛",
			"成都", "西安", "东莞" };
	String[] city3 = { "南昌", "郑州", "济南", "无锡", "昆明", "石家庄" };
	// 是否以区县或商圈做为补充房源的条件
	private boolean qy_flag = false, sq_flag = false, isGetCityCommission = false;
	// 区域快筛，补充房源统计使用键值对
	private HashMap<String, String> StatisticsParamsMap = new HashMap<String, String>();

	/**
	 * Parallel lists built when the source panel opens. A selection stores label plus suffix, e.g.
	 * "个人" + ";jx" gives houseType "个人;jx".
	 */
	List<String> HouseSourceList = new ArrayList<String>(),
			HouseTypeSuffixList = new ArrayList<String>();
	private List<Ad> adInfoList = new ArrayList<Ad>();// 广告
	/**
	 * mIsAdAvailable shifts list positions by one extra row in the item click handler; it is set
	 * by getADAsyc.
	 */
	private boolean mIsAdAvailable = false, mIsGettingDiscountHouse = false;
	/**
	 * Set once a short page shows the list is complete; footer taps then stop requesting more.
	 */
	private boolean isFinishLoad = false;
	/**
	 * Each map goes from a radio label to {value sent in the filter, radio resource id as text}.
	 * "4居+" carries the range "[4,9]".
	 */
	private HashMap<String, String[]> rent_num_map, rent_num_map_1, rent_type;

	/**
	 * Order matters: views are found before listeners are registered, and the filter and its two
	 * clones exist before the first sift() call starts a fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zf_home_head);
		ZsyConst.IS_SHOW_MAPCOMAREA = false;
		mDb = mApp.getDb();
		mInflater = LayoutInflater.from(mContext);
		initView();
		registerListener();
		// All three filters start equal, so the first comparison against sift_temp finds no change
		// until the user edits something.
		sift = new Sift();
		try {
			sift_temp = (Sift) sift.clone();
			sift_init = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Publishes the filter object to the application so other screens read the same instance.
		mApp.setSift(sift);
		width = getWindowManager().getDefaultDisplay().getWidth();
		initDatas();
		new getADAsyc().execute();

		// Only a fresh install registers for a location fix; locationSuccess then offers a city
		// switch instead of applying a nearby filter.
		new_install = getIntent().getBooleanExtra("new_install", false);
		if (new_install) {
			locationManager = mApp.getSolvivoLocationManager();
			locationManager.setSolvivoLocationListener(this);
			locationManager.startLocation();
			ZsyConst.IS_FRIST_INSTALL = true;
		}
		// sift() starts the async fetch before the list and adapter exist. This is safe because
		// onPostExecute runs later on the main thread, after initListViewData has finished in this
		// same callback.
		sift();
		initListViewData();
		Analytics
				.showPageView("租房帮-" + Apn.version + "-A-租客-找房源首页");
	}

	/**
	 * The header and footer are added before setAdapter, as ListView requires on older Android
	 * versions. This is why a tapped row's position starts at 1, not 0.
	 */
	private void initListViewData() {
		esflist = new ArrayList<ESFListInfo>();
		mHouseListAdapter = new HouseListAdapter(mContext, esflist,adInfoList);
		prl_house.addHeaderView(zfHeader);
		ll_more.setVisibility(View.GONE);
		prl_house.addFooterView(zfMore);
		prl_house.setAdapter(mHouseListAdapter);
		prl_house.setOnItemClickListener(listener);
		// The image loader's scroll listener pauses image loading during scroll and fling; the
		// overrides call super first so that pausing still happens.
		prl_house.setOnScrollListener(new PauseOnScrollListener(SolvivoApp.getImageLoader(), true, true){
			private boolean isBottow=false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
					
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				setFloatingBar(firstVisibleItem);
			}
		});
	}

	/**
	 * While the header row is the first visible item (position 0), the bar is collapsed to height
	 * 0; once it scrolls away, the bar takes its full measured height.
	 */
	private void setFloatingBar(int firstVisibleItem) {
		int headerBarViewHeight=llTitle.getHeight();
		if (firstVisibleItem == 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 0);
			llHeaderBarTop.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, headerBarHeight);
			llHeaderBarTop.setLayoutParams(params);
		}

	}

	/**
	 * Requests the city's commission configuration only while the flag is false. onResume clears
	 * the flag on a city change, so each city is queried once after a success.
	 */
	private void getIsDsCity() {
		if (!isGetCityCommission) {
			new GetIsDsCityTask().execute(UtilsVar.CITY);
		}
	}

	/**
	 * Stores radio resource ids as strings next to each filter value, so the "more" panel builds
	 * values like "0;<id>" without looking the views up.
	 */
	private void initDatas() {
		rent_num_map = new HashMap<String, String[]>();
		rent_num_map.put("不限", new String[] { "0", R.id.rb_000 + "" });
		rent_num_map.put("主卧", new String[] { "2", R.id.rb_002 + "" });
		rent_num_map.put("次卧", new String[] { "3", R.id.rb_003 + "" });
		rent_num_map.put("单间", new String[] { "4", R.id.rb_004 + "" });

		rent_type = new HashMap<String, String[]>();
		rent_type.put("整租", new String[] { "zz", R.id.rent_type_zz + "" });
		rent_type.put("合租", new String[] { "hz", R.id.rent_type_hz + "" });
		rent_type.put("短租", new String[] { "dz", R.id.rent_type_dz + "" });

		rent_num_map_1 = new HashMap<String, String[]>();
		rent_num_map_1.put("不限", new String[] { "不限", R.id.rb_000_1 + "" });
		rent_num_map_1.put("1居", new String[] { "1", R.id.rb_001_1 + "" });
		rent_num_map_1.put("2居", new String[] { "2", R.id.rb_002_1 + "" });
		rent_num_map_1.put("3居", new String[] { "3", R.id.rb_003_1 + "" });
		rent_num_map_1.put("4居+", new String[] { "[4,9]", R.id.rb_004_1 + "" });
	}

	/**
	 * When the global city no longer matches the snapshot's city (changed by another screen), the
	 * filter is rebuilt from scratch, ads and commission are reloaded, and the list is refetched.
	 */
	@Override
	protected void onResume() {
		isSupply = false;
		if (!UtilsVar.CITY.equals(sift_temp.city)) {
			searchRadius = "-1";
			sift = new Sift();
			copySift();
			new getADAsyc().execute();
			isGetCityCommission = false;
			sift();
		}
		// The overlay is closed while keeping the current filter, and the per-click statistics map
		// is emptied so no old click data is sent.
		getIsDsCity();
		hideKSView(true);
		checkInfoAndSift();
		supplyHouse = false;
		houseResource = null;
		if (StatisticsParamsMap != null)
			StatisticsParamsMap.clear();
		super.onResume();
	}

	/**
	 * Sets the city label, switches the app's city, rebuilds the subway and district lists from
	 * the DB and the first filter column, then refreshes the tab labels. ll_sift ends up hidden in
	 * both branches.
	 */
	private void checkInfoAndSift() {
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		tvCurrentCity.setText(cityInfo.cn_city);
		mApp.getCitySwitchManager().switchCity(cityInfo);
		XmlPaseService xl = new XmlPaseService(cityInfo.cn_city);
		if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
			ll_sift.setVisibility(View.GONE);
			subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY
					+ "'  order by CAST(sorting AS INTEGER) asc");
			// Sorts numbered lines before named ones (see sortNumString). The "不限" entry is
			// inserted after sorting so it stays at index 0.
			sortNumString(subwayList);
			griddleList = new ArrayList<String>();
			griddleList.add(0, "区域");
			// "地铁" is offered only when the city has subway rows; "附近" only when the located city
			// ends with the current city and both coordinates are non-zero, or when no located
			// city is known.
			if (subwayList != null && subwayList.size() > 0) {
				griddleList.add("地铁");
				Subway subway0 = new Subway();
				subway0.subway = "不限";
				subwayList.add(0, subway0);
			}
			if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY)
					&& !UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y
					.equals("0.0")) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
				griddleList.add("附近");
			}
			// The same query and "不限" prefix as in FetchDataAsyncTask.onPostExecute, so district
			// positions line up with sift.districtId everywhere.
			cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY
					+ "' order by CAST(sort AS INTEGER) asc");
			if (cityList != null && cityList.size() > 0) {
				Comarea comarea0 = new Comarea();
				comarea0.district = "不限";
				cityList.add(0, comarea0);
			}
			addscreen(sift);
		} else {
			ll_sift.setVisibility(View.GONE);
		}
	}

	/**
	 * Orders subway lines in place by the text before "号线", or the whole name when that prefix is
	 * empty. Numeric prefixes compare as integers: "1号线" against "10号线" gives 1-10 ≤ 0, so -1. A
	 * numeric line against a named one is -1, and a named line against a numeric one keeps result
	 * 1, so numbers go first. Two named lines compare by Chinese collation.
	 */
	private void sortNumString(List<Subway> subways) {
		Collections.sort(subways, new Comparator<Subway>() {

			private Collator collator = Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(Subway lhs, Subway rhs) {
				String t1;
				String t2;
				CollationKey c2 = null, c1 = null;
				int int1 = 0;
				int int2;
				boolean b1;
				int result = 1;
				try {
					t1 = lhs.subway.split("号线")[0];
					if (StringUtils.isNullOrEmpty(t1))
						t1 = lhs.subway;
					c1 = collator.getCollationKey(t1);
					b1 = true;
					int1 = Integer.parseInt(t1);
				} catch (Exception e) {
					b1 = false;
				}

				try {
					t2 = rhs.subway.split("号线")[0];
					if (StringUtils.isNullOrEmpty(t2))
						t2 = rhs.subway;
					c2 = collator.getCollationKey(t2);
					int2 = Integer.parseInt(t2);
					// A failed parse of the right-hand name jumps to the catch below, so this
					// integer test runs only when both names are numeric.
					if (b1 && int1 - int2 <= 0) {
						result = -1;
					}
				} catch (Exception e) {
					// 数字线路排在前面，都不是数字时按名称排序
					if (b1) {
						result = -1;
					} else {
						result = c1.compareTo(c2);
					}
				}
				return result;
			}
		});
	}

	/**
	 * Views are looked up here, before registerListener, because the listeners are attached to
	 * these fields. initKSView also supplies ll_content and popView, which the click handlers
	 * read.
	 */
	private void initView() {
		rootView = (FrameLayout) findViewById(R.id.fl_root_view);
		prl_house = (ListView) findViewById(R.id.prl_house);
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_comeFrom = (RelativeLayout) findViewById(R.id.rl_comeFrom);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_comeFrom = (TextView) findViewById(R.id.tv_comeFrom);
		tv_order = (TextView) findViewById(R.id.tv_order);
		line_district = findViewById(R.id.line_district);
		line_price = findViewById(R.id.line_price);
		line_comeFrom = findViewById(R.id.line_comeFrom);
		line_order = findViewById(R.id.line_order);
		initHeaderView();
		initMoreView();
		initKSView();
		initFloatingBarView();
	}

	/**
	 * Builds the list footer. It holds the "loading more" row, the progress bar and the
	 * full-height error row that onPostExecute switches between.
	 */
	private void initMoreView() {
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
	}

	/**
	 * Builds the list header with search, shortcut buttons and the city switch. The radio group's
	 * background drawable is set to alpha 20 out of 255.
	 */
	private void initHeaderView() {
		zfHeader = mInflater.inflate(R.layout.item_zf_home_header_title, null);
		llTitle = (LinearLayout) zfHeader.findViewById(R.id.ll_title);
		search_layout = (LinearLayout) zfHeader
				.findViewById(R.id.search_layout);
		mSerachView = (TextView) zfHeader.findViewById(R.id.zf_serach_view);
		RadioGroup radioGroup = ((RadioGroup) zfHeader
				.findViewById(R.id.radio_group_head_title));
		radioGroup.getBackground().setAlpha(20);
		rbPrivateOrder = (RadioButton) zfHeader
				.findViewById(R.id.rb_private_order);
		rb_scheduled_house = (RadioButton) zfHeader
				.findViewById(R.id.rb_scheduled_house);
		rbMapHouse = (RadioButton) zfHeader
				.findViewById(R.id.rb_map_find_house);
		llCitySwitch = (LinearLayout) zfHeader
				.findViewById(R.id.ll_city_switch);
		tvCurrentCity = (TextView) zfHeader.findViewById(R.id.tv_curent_city);
		tvSwitchHost = (TextView) zfHeader.findViewById(R.id.tv_switch_host);
	}

	/**
	 * measure(0, 0) measures with an UNSPECIFIED spec, so headerBarHeight gets the bar's natural
	 * height. The bar is then collapsed to height 0 and added on top of the FrameLayout root,
	 * where it overlays the list until scrolling expands it.
	 */
	private void initFloatingBarView() {
		headerBarView = LayoutInflater.from(this).inflate(
				R.layout.home_head_top_bar, null);
		llHeaderBarTop = (LinearLayout) headerBarView
				.findViewById(R.id.ll_header_bar_top);
		rbKeywordSearch = (RadioButton) headerBarView
				.findViewById(R.id.rb_keyword_search);
		rbPrivateOrder_1 = (RadioButton) headerBarView
				.findViewById(R.id.rb_private_order);
		rbMapHouse_1 = (RadioButton) headerBarView
				.findViewById(R.id.rb_map_find_house);
		rbHost = (RadioButton) headerBarView.findViewById(R.id.rb_host);
		llHeaderBarTop.measure(0, 0);
		headerBarHeight = llHeaderBarTop.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 0);
		llHeaderBarTop.setLayoutParams(params);
		rootView.addView(headerBarView);
	}

	/**
	 * Tapping the area around the panel content (ll_content) closes the overlay and discards
	 * unapplied edits.
	 */
	private void registerListener() {
		ll_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKSView(false);
			}
		});
		mSerachView.setOnClickListener(onClickListener);
		search_layout.setOnClickListener(onClickListener);
		rl_district.setOnClickListener(onClickListener);
		rl_price.setOnClickListener(onClickListener);
		rl_comeFrom.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
		llCitySwitch.setOnClickListener(onClickListener);
		tvSwitchHost.setOnClickListener(onClickListener);
		rbPrivateOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZfHomeHeadActivity.this, PrivateOrder.class);
				startActivityForAnima(intent, getParent());
			}
		});
		// Map search is offered only for cities whose isLuodi is not "0". The filter is
		// snapshotted first so onResume can tell whether the map screen changed the city.
		rbMapHouse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
					copySift();
					Intent intent = new Intent();
					intent.setClass(ZfHomeHeadActivity.this, ZFMapActivity.class);
					startActivityForAnima(intent, getParent());
				} else {
					toast("抱歉，该城市暂时不支持地图找房~");
				}
			}
		});

		rb_scheduled_house.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ScheduledBusActivity.class);
				startActivityForAnima(intent);
			}
		});
		registerHeaderTopListener();
	}

	/**
	 * The floating bar repeats the header's search, private-order, map and role-switch actions, so
	 * both stay usable whichever one is on screen.
	 */
	private void registerHeaderTopListener() {
		rbKeywordSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				copySift();
				Intent intent = new Intent();
				intent.putExtra("fromActivity", "ZfHomeHeadActivity");
				intent.setClass(ZfHomeHeadActivity.this, ZfSearchActivity.class);
				startActivityForAnima(intent);
			}
		});
		rbPrivateOrder_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ZfHomeHeadActivity.this, PrivateOrder.class);
				startActivityForAnima(intent, getParent());
			}
		});
		rbMapHouse_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
					copySift();
					Intent intent = new Intent();
					intent.setClass(ZfHomeHeadActivity.this, ZFMapActivity.class);
					startActivityForAnima(intent, getParent());
				} else {
					toast("抱歉，该城市暂不支持地图找房~");
				}
			}
		});
		rbHost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				switchHostDialog();
			}
		});
	}

	/**
	 * Snapshots the filter on leaving, so onResume can compare the snapshot's city with the
	 * possibly changed global city.
	 */
	@Override
	protected void onPause() {
		copySift();
		super.onPause();
	}

	/**
	 * A single Intent instance is reused for every click. setClass replaces its target each time,
	 * and extras put by the search case stay on it.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the tab of the panel that is already open closes it and discards edits; any
			// other state opens the area panel.
			case R.id.rl_district:
				if (popView.getVisibility() == View.VISIBLE
						&& type.equals(FilterType.District)) {
					hideKSView(false);
				} else {
					ll_content.setAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.slide_top_in));
					showGriddle();
					type = FilterType.District;
				}
				break;
			case R.id.rl_price:
				if (popView.getVisibility() == View.VISIBLE
						&& type.equals(FilterType.Price)) {
					hideKSView(false);
				} else {
					// The snapshot is taken before the panel opens, so closing without a choice
					// restores this state and a choice can be compared against it.
					copySift();
					showPopupWindow(FilterType.Price);
					type = FilterType.Price;
				}

				break;
			case R.id.rl_comeFrom:
				if (popView.getVisibility() == View.VISIBLE
						&& type.equals(FilterType.ComeFrom)) {
					hideKSView(false);
				} else {
					copySift();
					showPopupWindow(FilterType.ComeFrom);
					type = FilterType.ComeFrom;
				}

				break;
			case R.id.rl_order:
				if (popView.getVisibility() == View.VISIBLE
						&& type.equals(FilterType.Order)) {
					hideKSView(false);
				} else {
					copySift();
					showPopupWindow(FilterType.Order);
					type = FilterType.Order;
				}
				break;
			case R.id.ll_city_switch:
				intent.setClass(ZfHomeHeadActivity.this, MainSwitchCityActivity.class);
				startActivityForAnima(intent);
				break;
			case R.id.tv_switch_host:
				switchHostDialog();
				break;
			case R.id.search_layout:
			case R.id.zf_serach_view:
				copySift();
				intent.putExtra("fromActivity", "ZfHomeHeadActivity");
				intent.setClass(ZfHomeHeadActivity.this, ZfSearchActivity.class);
				startActivityForAnima(intent);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Converts a tapped row into an esflist index and opens the detail screen. Header row 0 is
	 * ignored and the footer triggers the next page. With an ad row present, position 3 becomes
	 * 3-1-1 = 1; without ads it becomes 2.
	 */
	AdapterView.OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (ll_error.equals(v)) {
				// 点击错误提示项时不做处理
			} else if (zfMore.equals(v)) {
				// The footer loads more only while the list is not complete, and each load also
				// refreshes the commission config and ads.
				if (!isFinishLoad) {
					getIsDsCity();
					new getADAsyc().execute();
					fetchTask();
				}
			} else {
				Intent intent = null;
				UtilsLog.e("TAG", "position=" + position);
				if (position == 0)
					return;
				position -= 1;
				if (mIsAdAvailable) {
					if (position == 0) {
						return;
					} else {
						position -= 1;
					}
				}
				UtilsLog.e("TAG", "esflist.size=" + esflist.size());
				ESFListInfo info = esflist.get(position);
				// The order sent for statistics is 1-based, so esflist index 0 is reported as
				// order 1.
				initStatisticsParams(info, position + 1);// 保存点击项明细
				ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);

				// Only real listings open a detail screen. The placeholder rows built in
				// onPostExecute carry a tuijian1 text and no houseid, so they are excluded.
				if (info != null
						&& !StringUtils.isNullOrEmpty((info.houseid))
						&& StringUtils.isNullOrEmpty(info.home_list_tuijian1)
						&& StringUtils
								.isNullOrEmpty(info.home_list_nothing_tuijian1)) {
					if (!StringUtils.isNullOrEmpty(info.housetype)) {
						// Types DS, DSHZ and "4" open the business detail screen and any other
						// non-empty type opens the regular detail. An empty housetype leaves
						// intent null, and the method returns.
						if ("DS".equalsIgnoreCase(info.housetype)
								|| "DSHZ".equalsIgnoreCase(info.housetype)
								|| "4".equalsIgnoreCase(info.housetype)) {
							intent = new Intent(mContext,
									ZFBusinessDetailActivity.class);
							if ("DSHZ".equalsIgnoreCase(info.housetype)) {
								// 统计电商合租房间详情点击
								Analytics.trackEvent("租房帮-"
										+ Apn.version
										+ "-电商房间详情页", "点击",
										"电商合租房源list");
							}
						} else {
							intent = new Intent(mContext, ZFDetailActivity.class);
						}
					}
					if (intent == null)
						return;
					intent.putExtra("comefrom", "home");
					intent.putExtra("city", info.city);
					intent.putExtra("order", String.valueOf(position));
					// Villas found while the filter type is "zf" are passed on with type "cz".
					if ("zf".equals(sift.type)) {
						if ("别墅".equals(info.purpose))
							intent.putExtra("type", "cz");
					}
					intent.putExtra("browse_house",
							ConvertEntity.getBrowseForESF(info, sift.type));
					UtilsLog.i("city", info.city + "zf");
					if (intent != null)
						startActivityForAnima(intent);
				}
			}
		}
	};

	/**
	 * Highlights a single tab: 0 area, 1 rent, 2 source, 3 more. Everything is hidden first, so
	 * any other value leaves no tab marked.
	 */
	private void showLine(int i) {
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
		iv_price.setVisibility(View.GONE);
		iv_order.setVisibility(View.GONE);
		iv_district.setVisibility(View.GONE);
		iv_comeFrom.setVisibility(View.GONE);
		switch (i) {
		case 0:
			iv_district.setVisibility(View.VISIBLE);
			line_district.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv_price.setVisibility(View.VISIBLE);
			line_price.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_comeFrom.setVisibility(View.VISIBLE);
			line_comeFrom.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_order.setVisibility(View.VISIBLE);
			line_order.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Looks up the overlay and its lists. left and right are the two columns for area and subway,
	 * lv_left_left is the first column (area/subway/nearby), and ll_left holds the "more" panel's
	 * radio groups.
	 */
	private void initKSView() {
		popView = findViewById(R.id.pop_views);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		iv_district = (ImageView) popView.findViewById(R.id.iv_district);
		iv_comeFrom = (ImageView) popView.findViewById(R.id.iv_comeFrom);
		iv_price = (ImageView) popView.findViewById(R.id.iv_price);
		iv_order = (ImageView) popView.findViewById(R.id.iv_order);
		left = (ListView) popView.findViewById(R.id.lv_left);
		ll_left = (LinearLayout) popView.findViewById(R.id.ll_left);
		right = (ListView) popView.findViewById(R.id.lv_right);
		lv_left_left = (ListView) popView.findViewById(R.id.lv_left_left);
		rg_rent_num = (RadioGroup) popView.findViewById(R.id.rg_rent_num);
		rg_rent_num_1 = (RadioGroup) popView.findViewById(R.id.rg_rent_num_1);
		rg_rent_type = (RadioGroup) popView.findViewById(R.id.rg_rent_type);
		rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
		rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
		tv_price_paixu = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
		view_hide_1 = (LinearLayout) popView.findViewById(R.id.view_hide_1);
	}

	/**
	 * With isuse false the live filter is replaced by the snapshot object itself, so both fields
	 * share it until the next copySift makes a new clone. With true, the edits are kept.
	 */
	private void hideKSView(boolean isuse) {
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
			type = FilterType.None;
		}
		if (!isuse)
			sift = sift_temp;
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
	}

	/**
	 * 快筛第一列表数据源
	 */
	List<String> griddleList = null;

	/**
	 * Saves one of five selection indices under the key given in str, both in the "state"
	 * preferences and in the matching field. commit() writes synchronously. Any other key changes
	 * nothing.
	 */
	private void adddInfo(String str, int number) {
		share = getSharedPreferences("state", MODE_PRIVATE);
		Editor editor = share.edit();
		if (str.equals("number")) {
			this.number = number;
			editor.putInt("number", number);
			editor.commit();
		} else if (str.equals("numberstyle")) {
			this.numberstyle = number;
			editor.putInt("numberstyle", number);
			editor.commit();
		} else if (str.equals("numberrent")) {
			this.numberrent = number;
			editor.putInt("numberrent", number);
			editor.commit();
		} else if (str.equals("numberorder")) {
			this.numberorder = number;
			editor.putInt("numberorder", number);
			editor.commit();
		} else if (str.equals("rentType")) {
			this.rentType = number;
			editor.putInt("rentType", number);
			editor.commit();
		}
	}

	// 取值
	private int number = -1;
	private int numberstyle = -1;
	private int numberrent = -1;
	private int rentType = -1;
	private int numberorder = -1;

	/**
	 * Restores the "more" panel's radio checks from the "state" preferences each time it opens.
	 * The locals read here shadow the fields of the same names.
	 */
	private void showState(View popView) {
		share = getSharedPreferences("state", MODE_PRIVATE);
		int number = share.getInt("number", -1);
		int numberstyle = share.getInt("numberstyle", -1);
		int numberrent = share.getInt("numberrent", -1);
		int numberorder = share.getInt("numberorder", -1);
		int rentType = share.getInt("rentType", -1);
		String priceTrue = share.getString("priceTrue", null);
		String areaTrue = share.getString("areaTrue", null);
		// Room counts for whole-flat rent: stored 0..4 select 不限 and 1 to 4+ rooms.
		if (number != -1) {
			switch (number) {
			case 0:
				RadioButton radio0 = (RadioButton) popView
						.findViewById(R.id.rb_000_1);
				radio0.setChecked(true);
				break;

			case 1:
				RadioButton radio1 = (RadioButton) popView
						.findViewById(R.id.rb_001_1);
				radio1.setChecked(true);
				break;

			case 2:
				RadioButton radio2 = (RadioButton) popView
						.findViewById(R.id.rb_002_1);
				radio2.setChecked(true);
				break;

			case 3:
				RadioButton radio3 = (RadioButton) popView
						.findViewById(R.id.rb_003_1);
				radio3.setChecked(true);
				break;

			case 4:
				RadioButton radio4 = (RadioButton) popView
						.findViewById(R.id.rb_004_1);
				radio4.setChecked(true);
				break;

			default:
				break;
			}
		}

		// Rent type 0 (不限) and 1 (整租) show the room-count group; 2 (合租) shows the room-kind group
		// instead; 3 only checks its button.
		if (rentType != -1) {
			switch (rentType) {
			case 0:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio0 = (RadioButton) popView
						.findViewById(R.id.rent_type_unlimited);
				typeRadio0.setChecked(true);
				break;

			case 1:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio1 = (RadioButton) popView
						.findViewById(R.id.rent_type_zz);
				typeRadio1.setChecked(true);
				break;

			case 2:
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				RadioButton typeRadio2 = (RadioButton) popView
						.findViewById(R.id.rent_type_hz);

				typeRadio2.setChecked(true);
				break;

			case 3:
				RadioButton typeRadio3 = (RadioButton) popView
						.findViewById(R.id.rent_type_dz);
				typeRadio3.setChecked(true);
				break;
			}
		}

		// Source index written by the rb_grjjr, rb_jjr and rb_gr handlers.
		if (numberstyle != -1) {
			switch (numberstyle) {
			case 0:
				RadioButton styleAll = (RadioButton) popView
						.findViewById(R.id.rb_grjjr);
				styleAll.setChecked(true);
				break;
			case 1:
				RadioButton styleBroker = (RadioButton) popView
						.findViewById(R.id.rb_jjr);
				styleBroker.setChecked(true);
				break;
			case 2:
				RadioButton stylePersion = (RadioButton) popView
						.findViewById(R.id.rb_gr);
				stylePersion.setChecked(true);
				break;
			}
		}
		if (numberrent != -1) {
			switch (numberrent) {
			case 0:
				RadioButton rentNoLimit = (RadioButton) popView
						.findViewById(R.id.rb_000);
				rentNoLimit.setChecked(true);
				break;

			case 1:
				RadioButton rentTwoFamily = (RadioButton) popView
						.findViewById(R.id.rb_002);
				rentTwoFamily.setChecked(true);
				break;

			case 2:
				RadioButton rentThreeFamily = (RadioButton) popView
						.findViewById(R.id.rb_003);
				rentThreeFamily.setChecked(true);
				break;
			case 3:
				RadioButton rentOtherFaimly = (RadioButton) popView
						.findViewById(R.id.rb_004);
				rentOtherFaimly.setChecked(true);
				break;
			}
		}
		// Sort index 0..4 maps to default, individual-first, date, rent and area. For 3 and 4 the
		// stored "true"/"false" direction picks the arrow drawable.
		if (numberorder != -1) {
			switch (numberorder) {
			case 0:
				RadioButton rg_order_mr = (RadioButton) popView
						.findViewById(R.id.rg_order_mr);
				rg_order_mr.setChecked(true);
				break;
			case 1:
				RadioButton rg_order_gr = (RadioButton) popView
						.findViewById(R.id.rg_order_gr);
				rg_order_gr.setChecked(true);
				break;
			case 2:
				RadioButton rg_order_date = (RadioButton) popView
						.findViewById(R.id.rg_order_date);
				rg_order_date.setChecked(true);
				break;
			case 3:
				RadioButton rg_order_price = (RadioButton) popView
						.findViewById(R.id.tv_price_paixu);
				rg_order_price.setChecked(true);
				// A missing value counts as "true", the same as the first tap in MyListener, so a
				// fresh install shows the up arrow.
				if (StringUtils.isNullOrEmpty(priceTrue)
						|| priceTrue.equals("true")) {
					tv_price_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);

				} else {
					tv_price_paixu
							.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				}
				break;
			case 4:
				RadioButton rg_order_area = (RadioButton) popView
						.findViewById(R.id.tv_area_paixu);
				rg_order_area.setChecked(true);
				if (StringUtils.isNullOrEmpty(areaTrue)
						|| areaTrue.equals("true")) {
					tv_area_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);

				} else {
					tv_area_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				}
				break;
			}
		}
	}

	/** 点击事件监听类 */
	class MyListener implements OnClickListener {

		/**
		 * Both direction strings are read before the switch, so each sort tap flips the stored
		 * value: missing or "false" becomes "true", and "true" becomes "false".
		 */
		@Override
		public void onClick(View v) {
			share = getSharedPreferences("state", MODE_PRIVATE);
			Editor editor = share.edit();
			String priceUp = share.getString("priceTrue", null);
			String areaUp = share.getString("areaTrue", null);
			switch (v.getId()) {
			// Picking whole-flat rent sets the filter's rent type at once and swaps the room-kind
			// group for the room-count group.
			case R.id.rent_type_zz:
				adddInfo("rentType", 1);
				sift.rtype = "整租" + ";" + RTYPE_VALUE[1];
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			case R.id.rent_type_hz:
				adddInfo("rentType", 2);
				sift.rtype = "合租" + ";" + RTYPE_VALUE[0];
				rg_rent_num_1.setVisibility(View.GONE);
				rg_rent_num.setVisibility(View.VISIBLE);
				break;
			// Short-term rent is not filtered here: it opens an external web page for the city's
			// English name and closes the panel without keeping edits.
			case R.id.rent_type_dz:
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://m.shortrent.example/HouseList.html?path="
						+ cityInfo.en_city);
				intent.setData(content_url);
				hideKSView(false);
				startActivity(intent);
				break;
			// Room choices only record their index here; the confirm handler in showPopupWindow
			// reads the checked buttons and writes sift.room.
			case R.id.rb_000:
				adddInfo("numberrent", 0);
				break;
			case R.id.rb_002:
				adddInfo("numberrent", 1);
				break;
			case R.id.rb_003:
				adddInfo("numberrent", 2);
				break;
			case R.id.rb_004:
				adddInfo("numberrent", 3);
				break;
			case R.id.rb_000_1:
				adddInfo("number", 0);
				break;
			case R.id.rb_001_1:
				adddInfo("number", 1);
				break;
			case R.id.rb_002_1:
				adddInfo("number", 2);
				break;
			case R.id.rb_003_1:
				adddInfo("number", 3);
				break;
			case R.id.rb_004_1:
				adddInfo("number", 4);
				break;
			// Choosing "all sources" re-enables the individual-first sort option.
			case R.id.rb_grjjr:
				rg_order_gr.setEnabled(true);
				boolean rg_order = rg_order_gr.isChecked();
				rg_order_gr
						.setBackgroundResource(R.drawable.kuaishai_middle);
				adddInfo("numberstyle", 0);
				break;
			// Broker-only or individual-only sources disable individual-first sorting. If it was
			// checked, the default sort is checked and stored as 0 first.
			case R.id.rb_jjr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);
				}
				rg_order_gr.setChecked(false);
				rg_order_gr
						.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 1);
				break;
			case R.id.rb_gr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);
				}
				rg_order_gr.setChecked(false);
				rg_order_gr
						.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 2);
				break;

			// Non-directional sorts reset both directional buttons to their plain backgrounds.
			case R.id.rg_order_mr:
				adddInfo("numberorder", 0);
				tv_price_paixu
						.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu
						.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;

			case R.id.rg_order_gr:
				adddInfo("numberorder", 1);
				tv_price_paixu
						.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu
						.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;

			case R.id.rg_order_date:
				adddInfo("numberorder", 2);
				tv_price_paixu
						.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu
						.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			// Rent sorting toggles its direction on each tap and resets the area sort's
			// background; area sorting below does the same the other way round.
			case R.id.tv_price_paixu:
				adddInfo("numberorder", 3);
				tv_area_paixu
						.setBackgroundResource(R.drawable.kuaishai_right_n);
				if (StringUtils.isNullOrEmpty(priceUp)
						|| priceUp.equals("false")) {
					editor.putString("priceTrue", "true");
					editor.commit();
					tv_price_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				} else {
					editor.putString("priceTrue", "false");
					editor.commit();
					tv_price_paixu
							.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				}
				price = price ? false : true;
				break;
			case R.id.tv_area_paixu:
				adddInfo("numberorder", 4);
				tv_price_paixu
						.setBackgroundResource(R.drawable.kuaishai_middle_n);
				if (StringUtils.isNullOrEmpty(areaUp)
						|| areaUp.equals("false")) {
					editor.putString("areaTrue", "true");
					editor.commit();
					tv_area_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				} else {
					editor.putString("areaTrue", "false");
					editor.commit();
					tv_area_paixu
							.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				}
				area = area ? false : true;
				break;
			// 不限 clears the rent type to an empty string, which addscreen and the confirm handler
			// treat as "no rent type".
			case R.id.rent_type_unlimited:
				adddInfo("rentType", 0);
				sift.rtype = "";
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 快筛第一列表点击
	 */
	private void showGriddle() {
		// Reloads subway rows when the list is empty, rebuilds the first column, then reopens the
		// second column that matches the stored column name. An empty name or "地图模式" falls back to
		// "区域".
		copySift();
		if (subwayList == null || subwayList.size() == 0) {
			subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY
					+ "' order by CAST(sorting AS INTEGER) asc");

			if (subwayList != null && subwayList.size() > 0) {
				ll_sift.setVisibility(View.GONE);
				griddleList.add(1, "地铁");
				Subway subway0 = new Subway();
				subway0.subway = "不限";
				subwayList.add(0, subway0);
			}
		}
		showLine(0);
		ll_content.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.slide_top_in));
		griddleList = new ArrayList<String>();
		griddleList.add(0, "区域");
		if (subwayList != null && subwayList.size() > 0) {
			griddleList.add("地铁");
		}
		if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY)
				&& !UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y
				.equals("0.0")) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
			griddleList.add("附近");
		}
		if (StringUtils.isNullOrEmpty(sift.districName) || "地图模式".equals(sift.districName))
			sift.districName = "区域";
		StringAdapter leftadapter = new StringAdapter(mContext, griddleList,
				sift.districName);
		lv_left_left.setAdapter(leftadapter);
		popView.setVisibility(View.VISIBLE);
		lv_left_left.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		// Reopens the second column the user last used, so the panel shows the previous selection
		// without another tap.
		if ("区域".equals(sift.districName))
			showPopupWindow(FilterType.District);
		else if ("地铁".equals(sift.districName))
			showPopupWindow(FilterType.Subway);
		else if ("附近".equals(sift.districName))
			loactionDistance();
		lv_left_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped column name is stored in the filter. Resetting the area or subway id
				// to -1 makes the adapters highlight nothing until a row is chosen.
				String item = griddleList.get(position);
				sift.districName = item;
				if ("区域".equals(item)) {
					sift.districtId = -1;
					showPopupWindow(FilterType.District);
				} else if ("地铁".equals(item)) {
					sift.subwayId = -1;
					showPopupWindow(FilterType.Subway);
				} else if ("附近".equals(item)) {
					loactionDistance();
				}
				// The first-column adapter marks the tapped name as its remark and redraws.
				leftadapter.setRemark(item);
				leftadapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 附近
	 */
	private void loactionDistance() {
		left.setVisibility(View.VISIBLE);

		List<String> distances = new ArrayList<String>();
		distances.add(0, "不限");
		distances.add(1, "1000米内");
		distances.add(2, "2000米内");
		distances.add(3, "3000米内");
		// Radius "2" selects index 2 ("2000米内"). "不限" fails to parse and leaves 0, so 不限 is
		// highlighted. The initial "-1" parses to -1 and highlights nothing.
		int sel_dis = 0;
		try {
			sel_dis = Integer.parseInt(searchRadius);
		} catch (Exception e) {
		}
		StringAdapter comAdapter = new StringAdapter(mContext, distances);
		if (sel_dis >= 0) {
			comAdapter.setRemark(distances.get(sel_dis));
		}
		left.setAdapter(comAdapter);
		left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isNearby = true;
				// Each position is checked against its label, so a position whose text differs
				// leaves the radius unchanged.
				if (position == 0 && distances.get(position).equals("不限"))
					searchRadius = "不限";
				else if (position == 1 && distances.get(position).equals("1000米内"))
					searchRadius = "1";
				else if (position == 2 && distances.get(position).equals("2000米内"))
					searchRadius = "2";
				else if (position == 3 && distances.get(position).equals("3000米内"))
					searchRadius = "3";

				// A valid fix means non-zero coordinates and a located city equal to the current
				// city.
				if (!UtilsVar.LOCATION_X.equals("0.0")
						&& !UtilsVar.LOCATION_Y.equals("0.0")
						&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					radiusDecide = true;
					sift.search_rent_type = "quyu";
					sift.district = "附近";
					sift.distance = searchRadius;
					sift.comarea = "";
					tv_district.setText("附近");
					// checkInfoAndSift rebuilds the lists and calls addscreen. With search type
					// "quyu", an empty comarea and district "附近", the label stays "附近".
					checkInfoAndSift();
					mSerachView.setText("");
					sift.keyword = null;

					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				} else {

					// Without a usable fix, this starts location and returns; the nearby filter is
					// applied later from locationSuccess.
					locationManager = mApp.getSolvivoLocationManager();
					locationManager.setSolvivoLocationListener(ZfHomeHeadActivity.this);
					locationManager.startLocation();
					Toast.makeText(mContext, "正在定位", Toast.LENGTH_LONG).show();

				}
			}
		});
		showLine(0);
	}

	/**
	 * 定位成功回调
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// After a fresh install the fix is used only to offer a city switch, and only when the
		// located city is known and is not the chosen one.
		if (new_install) {
			if (locationInfo != null) {
				UtilsVar.LOCATION = locationInfo.getLocationDesc();
				if (!StringUtils.isNullOrEmpty(locationInfo.getCity())
						&& !UtilsVar.CITY.equals(locationInfo.getCity())) {
					// Builds the city-switch prompt. Confirming opens the city selection screen;
					// cancelling only closes the dialog.
					new SolvivoDialog(mContext, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
					builder.setTitle("提示信息")
							.setMessage(
									"您定位的城市为" + locationInfo.getCity() + "，请问您是否切换城市。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													MainSwitchCityActivity.class);
											startActivity(intent);
											dialog.dismiss();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					builder.setCancelable(true);
					builder.show();
				}
			}
		} else {
			// Outside a fresh install, a fix matters only after a nearby request. A fix in another
			// city offers the switch dialog instead of applying the filter.
			if (isNearby) {
				if (!UtilsVar.LOCATION_X.equals("0.0")
						&& !UtilsVar.LOCATION_Y.equals("0.0")
						&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					radiusDecide = true;
					sift.search_rent_type = "quyu";
					mApp.getSift().district = "附近";
					mApp.getSift().comarea = "";
					tv_district.setText("附近");
					checkInfoAndSift();
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				} else
					dialog();
				// The request is cleared after this one fix, so later location updates do not
				// re-apply the nearby filter.
				isNearby = false;
			}
		}
	}

	@Override
	public void locationError() {
		Toast.makeText(mContext, "定位失败，请检查网络！", Toast.LENGTH_LONG).show();

	}

	/**
	 * Confirming switches the global city to the located city and then applies the nearby filter.
	 * checkInfoAndSift therefore loads the lists of the new city.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("您当前选择的城市是" + mApp.getCitySwitchManager().getCityInfo().cn_city + "，如需使用附近功能，请切换城市到"
				+ UtilsVar.LOCATION_CITY);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UtilsVar.CITY = UtilsVar.LOCATION_CITY;

				radiusDecide = true;
				sift.search_rent_type = "quyu";
				mApp.getSift().district = "附近";
				mApp.getSift().comarea = "";
				tv_district.setText("附近");
				checkInfoAndSift();
				if (!sift_temp.equals(sift)) {
					sift();
				}
				hideKSView(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popView != null
				&& popView.getVisibility() == View.VISIBLE)
			hideKSView(false);
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)

			showDialog(0);
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext)
		.setTitle("提示").setMessage("您确定要退出客户端吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				mApp.getCitySwitchManager().saveCityInfo();
				// Caches up to 20 listings, and only when at least 20 are loaded: 45 loaded caches
				// the first 20 after emptying the homeInfo table; 12 loaded caches nothing.
				if (esflist != null) {
					int size = esflist.size();
					if (size >= 20) {
						DB db = DB.getInstance(mContext);
						db.delete("homeInfo");
						if (size >= 20)
							size = 20;
						db.cacheData(esflist.subList(0, size));
					}
				}
				// Only the confirm button sets the flag, so onDismiss exits after confirm and does
				// nothing after cancel.
				exit = true;
				dialogInterface.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		ZfDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		return dialog;
	}

	private boolean exit;

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (exit) {
			mApp.exit();
			try {
				Analytics.dispatch();
				Analytics.stopSession();
			} catch (Exception e) {
			}
			ZsyClear();
			mApp.exit();
			finish();
		}
	}

	/**
	 * Clears the "sousuostate" preferences on exit; the panel's "state" preferences are kept.
	 */
	public void ZsyClear() {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"sousuostate",
				MODE_PRIVATE);
		mSharedPreferences.edit().clear().commit();
	}

	/**
	 * 要求补充房源
	 */
	private void houseSupply() {
		UtilsLog.e("zoudong", "第一次补充房源");
		isSupply = true;
		String where = " where  esfprice is null ";
		String tableName="StoreHouse";
		ArrayList<BrowseHouse> result = (ArrayList<BrowseHouse>) mDb.queryStoreAll(
				BrowseHouse.class, tableName, where, 1, 0);
		try {

			if (result != null && result.size() > 0 && result.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = result.get(0).district;
				supplyComarea = result.get(0).comarea;
				// The price becomes a band around the reference rent: "3000.00" gives 3000, so
				// 3000×0.995 = 2985 and 3000×1.05 = 3150, stored as "2985-3150;2985,3150".
				if (!StringUtils.isNullOrEmpty(result.get(0).price)
						&& !result.get(0).price.contains("不限")) {
							int price1=(int) (Integer
							.valueOf(result.get(0).price.split("\\.")[0]) *1.05);
							int price2=(int) (Integer
							.valueOf(result.get(0).price.split("\\.")[0]) *0.995);
					supplyPrice = String
							.valueOf(price2)
							+ "-"
							+ String.valueOf(price1) +";"+String.valueOf(price2)+","+String.valueOf(price1);
				}
			} else {
				// Fallback source: browsing history, newest first, limited to 20 rows; only the
				// first row is used.
				List<BrowseHouse> loadHouse = mDb.queryStoreAll(BrowseHouse.class,
						"MyBrowseHouse", "order by _id desc", 20, 0);

				if (loadHouse != null && loadHouse.size() > 0 && loadHouse.get(0).city.equals(UtilsVar.CITY)) {
					supplyDistrict = loadHouse.get(0).district;
					supplyComarea = loadHouse.get(0).comarea;
					// The local names are swapped compared with the branch above, but the stored
					// string still puts the lower value first.
					if (!StringUtils.isNullOrEmpty(loadHouse.get(0).price)
							&& !loadHouse.get(0).price.contains("不限")) {
						int price2=(int) (Integer
								.valueOf(loadHouse.get(0).price.split("\\.")[0]) *1.05);
								int price1=(int) (Integer
								.valueOf(loadHouse.get(0).price.split("\\.")[0]) *0.995);
						supplyPrice = String
								.valueOf(price1)
								+ "-"
								+ String
										.valueOf(price2) +";"+String.valueOf(price1)+","+String.valueOf(price2);
					}
				} else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
					// Without a reference house, the nearby area is used when the device is
					// located in the current city.
					supplyDistrict = "附近";
					supplyComarea = "";
				} else {
					supplyDistrict = "";
					supplyComarea = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks stage one and resets paging. onPostExecute then increments PAGE_INDEX while
		// isSupply is set, so supplement rows are appended below the placeholder row.
		supplyHouse = true;
		houseSupplyFrist = true;
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";

		mApp.setSift(sift);
	}
	/**
	 * 要求补充房源
	 */
	private void houseSupplySecond() {
		UtilsLog.e("zoudong", "第二次补充房源");
		isSupply = true;
		String where = " where  esfprice is null ";
		String tableName="StoreHouse";
		ArrayList<BrowseHouse> result = (ArrayList<BrowseHouse>) mDb.queryStoreAll(
				BrowseHouse.class, tableName, where, 1, 0);
		if (result != null && result.size() > 0 && result.get(0).city.equals(UtilsVar.CITY)) {
			supplyDistrict = result.get(0).district;
			supplyComarea = "";
			supplyPrice="";
		} else {
			List<BrowseHouse> loadHouse = mDb.queryStoreAll(BrowseHouse.class,
					"MyBrowseHouse", "order by _id desc", 20, 0);
			if (loadHouse != null && loadHouse.size() > 0 && loadHouse.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = loadHouse.get(0).district;
				supplyComarea = "";
				supplyPrice = "";
			} else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
					&& !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				supplyDistrict = "附近";
				supplyComarea="";
				supplyPrice="";
			} else {
				supplyDistrict = "";
				supplyComarea = "";
				supplyPrice="";
			}
		}
		
		supplyHouse = true;
		houseSupplyFrist = false;
		houseSupplySecond = true;
	}

	/**
	 * 快筛条件
	 */
	private void addscreen(Sift sift) {
		// Price is stored as "label;value", so only the label before ";" is shown.
		if (!StringUtils.isNullOrEmpty(sift.price))
			tv_price.setText(sift.price.split(";")[0]);
		else
			tv_price.setText("租金");

		if (!StringUtils.isNullOrEmpty(sift.houseType)
				&& sift.houseType.indexOf(";") > -1) {
			if (!StringUtils.isNullOrEmpty(sift.houseType.split(";")[0]))
			tv_comeFrom.setText(sift.houseType.split(";")[0].replace("不限",
					"来源"));
		} else {
			tv_comeFrom.setText("来源");
		}

		// Rent type is "label;value". "整租;zz" gives "整租" plus the room label; for any other label,
		// 不限 or 合租 shows "合租", and a room kind such as "主卧" shows "合租 主卧..".
		if (!StringUtils.isNullOrEmpty(sift.rtype)) {
			String type = sift.rtype;
			String secondtype = type.substring(0, type.indexOf(";"));
			if (secondtype.equals("整租")) {
				String room = sift.room;

				// Room text "2居;2" is not all digits, so its label gives "整租 2居.."; a 不限 or "0"
				// room shows just "整租".
				if (!StringUtils.isAllNumber(room)) {
					String subRoom = room.substring(0, room.indexOf(";"));
					if (subRoom.equals("不限") || "0".equals(subRoom)) {
						tv_order.setText("整租");
					} else {
						tv_order.setText("整租 "
								+ room.substring(0, room.indexOf(";"))
								+ "..");
					}
				}
			} else {
				if (secondtype.equals("不限") || secondtype.equals("合租")) {
					tv_order.setText("合租");
				} else {
					tv_order.setText("合租 " + secondtype + "..");
				}
			}
		} else {
			// Without a rent type, a room label is shown only when it contains ";", is not 不限 and
			// is not "0"; otherwise the tab reads "更多".
			if (!StringUtils.isNullOrEmpty(sift.room)
					&& sift.room.indexOf(";") > -1
					&& !sift.room.contains("不限")) {
				if (!"0".equals(sift.room.split(";")[0]))
					tv_order.setText(sift.room.split(";")[0]);
				else
					tv_order.setText("更多");
			} else {
				tv_order.setText("更多");
			}
		}

		// Subway filters show the station if set, else the line. A 不限 line shows "地铁".
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
				&& sift.search_rent_type.equals("ditie")) {
			if (!StringUtils.isNullOrEmpty(sift.stand)) {
				if (sift.stand.length() > 4) {
					String cutSubWay = sift.stand.substring(0, 4);
					tv_district.setText(cutSubWay + "..");
				} else
					tv_district.setText(sift.stand);
			} else if (!StringUtils.isNullOrEmpty(sift.subway)) {
				if (sift.subway.length() > 4) {
					String cutSubWay = sift.subway.substring(0, 4);
					tv_district.setText(cutSubWay + "..");
				} else
					tv_district.setText(sift.subway);
				if ("不限".equals(sift.subway))
					tv_district.setText("地铁");
			} else {
				tv_district.setText("地铁");
			}
		} else {
			// Area filters show the business area when set and not 不限, else the district. A 不限
			// district falls back to "区域".
			if (StringUtils.isNullOrEmpty(sift.comarea)
					|| sift.comarea.equals("不限")) {
				if (!StringUtils.isNullOrEmpty(sift.district)) {
					if (sift.district.length() > 4) {
						String quyuback = sift.district.substring(0, 4);
						tv_district.setText(quyuback + "..");
					} else
						tv_district.setText(sift.district);
					if ("不限".equals(sift.district))
						tv_district.setText("区域");
				} else {
					tv_district.setText("区域");
				}
			} else {
				if (sift.comarea.length() > 4) {
					String quyuback = sift.comarea.substring(0, 4);
					tv_district.setText(quyuback + "..");
				} else
					tv_district.setText(sift.comarea);
			}
		}
	}

	/**
	 * 添加房池统计信息
	 * 
	 * @param info
	 */
	public void initStatisticsParams(ESFListInfo info, int order) {
		StatisticsParamsMap.put("housetype", info.housetype);
		StatisticsParamsMap.put("order", String.valueOf(order));
		StatisticsParamsMap.put("houseid", info.houseid);
		if (!StringUtils.isNullOrEmpty(info.projcode))
			StatisticsParamsMap.put("newcode", info.projcode);

		/** 以下是统计房池添加的参数 **/
		StatisticsParamsMap.put("type", "click");
		StatisticsParamsMap.put("wirelesscode",
				StringUtils.getMD5Str("STATISTICS_SECRET_PLACEHOLDER"));
		// 如果是默认的
		if (StringUtils.isNullOrEmpty(sift.houseType)) {
			StatisticsParamsMap.put("channel", "houselist_index");
		} else {
			String source = sift.houseType.split(";")[0];
			if (source.equals("不限"))
				StatisticsParamsMap.put("channel", "houselist_nolimit");
			else if (source.equals("个人"))
				StatisticsParamsMap.put("channel", "houselist_jx");
			else if (source.equals("经纪人"))
				StatisticsParamsMap.put("channel", "houselist_jjr");
			else if (source.equals(UtilsVar.DSCommission))
				StatisticsParamsMap.put("channel", "houselist_ds");
		}
		}

	/** 是否需要显示优惠房源（推广） **/
	void getDiscountHouseState() {
		if ("区域".equals(tv_district.getText().toString())
				&& "租金".equals(tv_price.getText().toString())
				&& "来源".equals(tv_comeFrom.getText().toString())
				&& "更多".equals(tv_order.getText().toString())) {
			if (sift != null) {
				if (StringUtils.isNullOrEmpty(sift.keyword))
					mIsGettingDiscountHouse = true;
				else
					mIsGettingDiscountHouse = false;
			} else {
				mIsGettingDiscountHouse = true;
			}
		} else {
			mIsGettingDiscountHouse = false;
		}
	}

	/** 保持快筛条件，切换到搜索页时用到 **/
	private void copySift() {
		try {
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	class GameThread implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				prl_house.postInvalidate();
			}
		}
	}

	/**
	 * Loads the city's commission setting. A non-empty Commission enables the DS source option
	 * globally and names it; a failed request shows a toast and leaves the flag false, so the next
	 * onResume or footer tap retries.
	 */
	private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

		@Override
		protected Discount doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0]);
			Discount discount = null;
			try {
				discount = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return discount;
		}

		@Override
		protected void onPostExecute(Discount discount) {
			if (discount != null) {
				if (!StringUtils.isNullOrEmpty(discount.Commission)) {
					UtilsVar.ISDS = true;
					UtilsVar.DSCommission = discount.Commission;
				} else {
					UtilsVar.ISDS = false;
					UtilsVar.DSCommission = "";
				}
				isGetCityCommission = true;
			} else {
				isGetCityCommission = false;
				toast("获取城市配置信息失败，请检查您的网络");
			}
			super.onPostExecute(discount);
		}
	}

	/**
	 * A running fetch is cancelled before a new one starts. AsyncTask then runs onCancelled
	 * instead of onPostExecute, so a stale response cannot overwrite the results for the newer
	 * filter.
	 */
	private void fetchTask() {
		if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled())
			fetchDataAsyncTask.cancel(true);

		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
	}

	/**
	 * Opens the overlay and configures the panel for one filter type; each branch installs fresh
	 * click listeners on the shared left and right lists. Opening any panel ends the supplement
	 * state.
	 */
	public void showPopupWindow(FilterType type) {
		isSupply = false;
		popView.setVisibility(View.VISIBLE);
		supplyHouse = false;
		// Touches on the empty area below the panel are consumed, and lifting the finger closes
		// the overlay and discards edits.
		view_hide_1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					hideKSView(false);
					break;
				}
				return true;
			}
		});
		if (FilterType.District.equals(type)) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			// The first row is measured to get a row height. setSelectionFromTop then places the
			// selected row five rows from the top: 40 px rows with a 1 px divider give an offset
			// of 205 px.
			ComareaAdapter leftadapter = new ComareaAdapter(mContext, cityList,
					sift.district);
			left.setAdapter(leftadapter);
			View listItem = leftadapter.getView(0, null,
					left);
			listItem.measure(0, 0);
			list_child_item_height = listItem.getMeasuredHeight()
					+ left.getDividerHeight();
			List<String> comareaList = new ArrayList<String>();
			// Restores the previous district and its business areas. Index 0 is the synthetic 不限
			// row, so only ids above 0 restore anything.
			if (sift.districtId > 0 && cityList != null
					&& cityList.size() > 0) {
				left.setSelectionFromTop(sift.districtId,
						list_child_item_height * 5);
				String comareaStr = cityList.get(sift.districtId).comarea;
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					right.setVisibility(View.VISIBLE);
					// Business areas arrive as "[a;b;c]". The brackets are removed and 不限 is
					// prefixed, giving ["不限","a","b","c"], so comareaId 0 means unrestricted.
					comareaStr = "不限;" + comareaStr;
					comareas = comareaStr.replace("[", "").replace("]", "")
							.trim().split(";");
					comareaList = Arrays.asList(comareas);
					StringAdapter rightAdapter = new StringAdapter(
							mContext, comareaList);
					rightAdapter.setRemark(comareaList
							.get(sift.comareaId));
					right.setAdapter(rightAdapter);
					right.setSelectionFromTop(sift.comareaId,
							list_child_item_height * 5);
				}
			}
			left.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					// A district with business areas only fills the right column and waits for a
					// second tap. A district without them is applied and fetched at once.
					List<String> comareaList = new ArrayList<String>();
					if (cityList != null && cityList.size() > 0) {
						String comareaStr = cityList.get(
								position).comarea;
						if (!StringUtils.isNullOrEmpty(comareaStr)) {
							right.setVisibility(View.VISIBLE);
							comareaStr = "不限;" + comareaStr;
							comareas = comareaStr.replace("[", "")
									.replace("]", "").trim().split(";");
							comareaList = Arrays.asList(comareas);
							StringAdapter comAdapter = new StringAdapter(
									mContext, comareaList);
							right.setAdapter(comAdapter);
							sift.district = cityList.get(position).district;
						} else {
							right.setVisibility(View.GONE);
							sift.search_rent_type = "quyu";
							sift.district = cityList.get(position).district;
							sift.districtId = position;
							// Clearing comarea and comareaId makes addscreen show the district
							// itself.
							sift.comarea = null;
							sift.comareaId = 0;
							if ("不限".equals(sift.district))
								tv_district.setText("区域");
							else if (sift.district.length() > 4) {
								String quyuModel = sift.district.substring(
										0, 4);
								tv_district.setText(quyuModel + "..");
							} else {
								tv_district.setText(sift.district);
							}
							mSerachView.setText("");
							sift.keyword = null;
							if (!sift_temp.equals(sift)) {
								sift();
							}
							hideKSView(true);
						}
					}
					// The tapped position is recorded in both cases, so the left adapter
					// highlights it when redrawn.
					sift.districtId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent(
							"租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "区域快筛");
				}
			});
			right.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Entries may carry extra data after a comma; only the part before it becomes
					// the filter value.
					sift.comareaId = position;
					if (!StringUtils.isNullOrEmpty(comareas[position]))
						sift.comarea = comareas[position].split(",")[0];
					if (!StringUtils.isNullOrEmpty(sift.comarea)) {
						String comarea = sift.comarea;
						// Choosing 不限 in the business-area column labels the tab with the district
						// name instead.
						if ("不限".equals(sift.comarea))
							comarea = sift.district;
						if (comarea.length() > 4) {
							String quyuModel = comarea.substring(0, 4);
							tv_district.setText(quyuModel + "..");
						} else
							tv_district.setText(comarea);
					}
					sift.search_rent_type = "quyu";
					mSerachView.setText("");
					sift.keyword = null;
					// Choosing a business area also clears any keyword search, so the list
					// reflects only the quick filter.
					if (!sift_temp.equals(sift))
						sift();
					hideKSView(true);
					Analytics.trackEvent(
							"租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "商圈");
				}
			});
			showLine(0);
		}
		// Subway lines and stations mirror the district flow, with one difference: the station
		// list gets no 不限 prefix, so standId indexes the raw station list.
		if (FilterType.Subway == type) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			SubwayAdapter leftadapter = new SubwayAdapter(mContext,
					subwayList, sift.subway);
			left.setAdapter(leftadapter);
			List<String> standList = new ArrayList<String>();
			if (sift.subwayId > 0 && subwayList != null
					&& subwayList.size() > 0) {
				right.setVisibility(View.VISIBLE);
				left.setSelectionFromTop(sift.subwayId,
						list_child_item_height * 5);
				String subwayStr = subwayList.get(sift.subwayId).stand;
				if (!StringUtils.isNullOrEmpty(subwayStr)) {
					stands = subwayStr.replace("[", "").replace("]", "")
							.trim().split(";");

					standList = Arrays.asList(stands);
					StringAdapter rightAdapter = new StringAdapter(
							mContext, standList);
					rightAdapter.setRemark(standList
							.get(sift.standId));
					right.setAdapter(rightAdapter);
					right.setSelectionFromTop(sift.standId,
							list_child_item_height * 5);
				}
			}
			left.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					List<String> standList = new ArrayList<String>();
					if (subwayList != null && subwayList.size() > 0) {
						String standStr = subwayList.get(position).stand;
						// A line with stations waits for a station tap; a line without stations is
						// applied immediately as a subway filter.
						if (!StringUtils.isNullOrEmpty(standStr)) {
							right.setVisibility(View.VISIBLE);
							stands = standStr.replace("[", "")
									.replace("]", "").trim().split(";");
							standList = Arrays.asList(stands);
							StringAdapter comAdapter = new StringAdapter(
									mContext, standList);
							right.setAdapter(comAdapter);
							sift.subway = subwayList.get(position).subway;
						} else {
							sift.search_rent_type = "ditie";
							right.setVisibility(View.GONE);
							sift.subway = subwayList.get(position).subway;
							sift.stand = null;
							sift.standId = 0;
							if ("不限".equals(sift.subway))
								tv_district.setText("地铁");
							else if (sift.subway.length() > 4) {
								String backModel = sift.subway.substring(0,
										4);
								tv_district.setText(backModel + "..");
							} else
								tv_district.setText(sift.subway);
							mSerachView.setText("");
							sift.keyword = null;
							if (!sift_temp.equals(sift))
								sift();
							hideKSView(true);
						}
					}
					sift.subwayId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent(
							"租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "地铁线");
				}
			});
			right.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sift.standId = position;
					// The filter value is the station name before any comma. With no station set,
					// the label falls back to the line name.
					if (!StringUtils.isNullOrEmpty(stands[position]))
						sift.stand = stands[position].split(",")[0];
					String stand;
					if (StringUtils.isNullOrEmpty(sift.stand))
						stand = sift.subway;
					else
						stand = sift.stand;
					if (stand.length() > 4) {
						String backModel = stand.substring(0, 4);
						tv_district.setText(backModel + "..");
					} else
						tv_district.setText(stand);

					sift.search_rent_type = "ditie";
					sift.keyword = null;
					mSerachView.setText("");
					if (!sift_temp.equals(sift))
						sift();
					hideKSView(true);
					Analytics.trackEvent(
							"租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "地铁站");
				}
			});
			showLine(0);
		}
		// Rent bands come from the city's CityData row, as index-aligned ";" lists of labels and
		// values. Without such a row, the method returns with no list set up.
		if (FilterType.Price == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.slide_top_in));
			List<CityData> dataList = mDb.queryAll(CityData.class,
					" city ='" + UtilsVar.CITY + "' AND purpose='住宅' AND condition='租房价格区间'");
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			final String[] priceKeys = dataList.get(0).key.split(";");
			final String[] priceValues = dataList.get(0).value.split(";");

			// Finds the index of the current price label, used to scroll to the last choice. If
			// nothing matches, price_sel keeps its previous value.
			for (int i = 0; i < priceKeys.length; i++) {
				if (!StringUtils.isNullOrEmpty(sift.price)
						&& priceKeys[i].equals(sift.price.split(";")[0])) {
					price_sel = i;
				}
			}
			arrayAdapter(priceKeys, sift.price, FilterType.Price);
			left.setSelectionFromTop(price_sel, list_child_item_height * 5);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			left.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Position 0 clears the price (unrestricted). Any other position stores
					// "label;value", e.g. keys[2] + ";" + values[2].
					price_sel = position;
					if (position > 0) {
						sift.price = priceKeys[position] + ";"
								+ priceValues[position];
						tv_price.setText(priceKeys[position]);
					} else {
						sift.price = null;
						tv_price.setText("租金");
					}
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-列表-房源列表页", "点击", "租金快筛");
			showLine(1);
		}
		if (FilterType.ComeFrom == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.slide_top_in));
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			// The DS source option, with suffix ";ds", is offered only after GetIsDsCityTask has
			// enabled it for the city.
			if (UtilsVar.ISDS
					&& !StringUtils
							.isNullOrEmpty(UtilsVar.DSCommission)) {
				HouseSourceList = Arrays.asList("不限", "个人",
						UtilsVar.DSCommission);
				HouseTypeSuffixList = Arrays.asList(";", ";jx", ";ds");
			} else {
				HouseSourceList = Arrays.asList("不限", "个人");
				HouseTypeSuffixList = Arrays.asList(";", ";jx");
			}
			String remark = "不限";
			if (sift.houseType != null)
				remark = sift.houseType.split(";")[0];
			StringAdapter HouseSourceAdapter = new StringAdapter(
					mContext, HouseSourceList, remark);
			left.setAdapter(HouseSourceAdapter);
			left.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// houseType becomes label plus suffix; "不限;" at position 0 resets the tab text
					// to "来源".
					sift.houseType = HouseSourceList
							.get(position)
							+ HouseTypeSuffixList
									.get(position);
					if (position == 0
							&& HouseSourceList.get(position)
									.equals("不限"))
						tv_comeFrom.setText("来源");
					else
						tv_comeFrom
								.setText(HouseSourceList
										.get(position));
					if (!sift_temp.equals(sift))
						sift();
					hideKSView(true);
					Analytics.trackEvent(
							"租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "来源快筛");
				}
			});
			showLine(2);
		}
		// Shows the "more" panel with its radio groups. The room group shown matches the current
		// rent type.
		if (FilterType.Order == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.slide_top_in));
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			ll_left.setVisibility(View.VISIBLE);
			lv_left_left.setVisibility(View.GONE);
			showLine(3);
			// Whatever room was chosen before, opening the panel resets sift.room to the 不限 entry
			// for the visible group: "不限;<id>" for whole-flat rent, or "0;<id>" otherwise.
			if (!StringUtils.isNullOrEmpty(sift.rtype)
					&& sift.rtype.startsWith(RTYPE_NAME[1])) {
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map_1
							.get("不限")[0]
							+ ";"
							+ rent_num_map_1
									.get("不限")[1];
				} else {
					sift.room = rent_num_map_1
							.get("不限")[0]
							+ ";"
							+ rent_num_map_1
									.get("不限")[1];
				}
			} else if (!StringUtils.isNullOrEmpty(sift.rtype)
					&& sift.rtype.startsWith(RTYPE_NAME[0])) {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map
							.get("不限")[0]
							+ ";"
							+ rent_num_map
									.get("不限")[1];
				} else {
					sift.room = rent_num_map
							.get("不限")[0]
							+ ";"
							+ rent_num_map
									.get("不限")[1];
				}
			} else {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map
							.get("不限")[0]
							+ ";"
							+ rent_num_map
									.get("不限")[1];
				} else {
					sift.room = rent_num_map
							.get("不限")[0]
							+ ";"
							+ rent_num_map
									.get("不限")[1];
				}
			}
			// Radio checks come from the stored preferences, so the panel reflects the last saved
			// choices rather than sift.
			showState(popView);
			RadioButton rent_type_unlimited = (RadioButton) popView
					.findViewById(R.id.rent_type_unlimited);
			RadioButton rent_type_zz = (RadioButton) popView
					.findViewById(R.id.rent_type_zz);
			RadioButton rent_type_hz = (RadioButton) popView
					.findViewById(R.id.rent_type_hz);
			RadioButton rent_type_dz = (RadioButton) popView
					.findViewById(R.id.rent_type_dz);
			rent_type_unlimited.setOnClickListener(lis);
			rent_type_zz.setOnClickListener(lis);
			rent_type_hz.setOnClickListener(lis);
			rent_type_dz.setOnClickListener(lis);
			RadioButton rentNoLimit = (RadioButton) popView
					.findViewById(R.id.rb_000);
			RadioButton rentTwoFamily = (RadioButton) popView
					.findViewById(R.id.rb_002);
			RadioButton rentThreeFamily = (RadioButton) popView
					.findViewById(R.id.rb_003);
			RadioButton rentOtherFaimly = (RadioButton) popView
					.findViewById(R.id.rb_004);
			rentNoLimit.setOnClickListener(lis);
			rentTwoFamily.setOnClickListener(lis);
			rentThreeFamily.setOnClickListener(lis);
			rentOtherFaimly.setOnClickListener(lis);

			RadioButton RadioBtn0 = (RadioButton) popView
					.findViewById(R.id.rb_000_1);
			RadioButton RadioBtn1 = (RadioButton) popView
					.findViewById(R.id.rb_001_1);
			RadioButton RadioBtn2 = (RadioButton) popView
					.findViewById(R.id.rb_002_1);
			RadioButton RadioBtn3 = (RadioButton) popView
					.findViewById(R.id.rb_003_1);
			RadioButton RadioBtn4 = (RadioButton) popView
					.findViewById(R.id.rb_004_1);
			RadioBtn0.setOnClickListener(lis);
			RadioBtn1.setOnClickListener(lis);
			RadioBtn2.setOnClickListener(lis);
			RadioBtn3.setOnClickListener(lis);
			RadioBtn4.setOnClickListener(lis);
			// 重置按钮监听
			popView.findViewById(R.id.btn_resets_zyc)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Confirm handler: reads the checked button of each group and builds
							// the rent type and room. An empty rtype takes the room from the
							// room-count group, e.g. "2居" gives room "2居;2" and tab "2居"; 整租 with
							// "3居" gives "整租 3居..".
							RadioButton tempRadioBtn1 = (RadioButton) popView
									.findViewById(rg_rent_num
											.getCheckedRadioButtonId());
							RadioButton tempRadioBtn2 = (RadioButton) popView
									.findViewById(rg_rent_num_1
											.getCheckedRadioButtonId());
							RadioButton tempRadioBtn5 = (RadioButton) popView
									.findViewById(rg_rent_type
											.getCheckedRadioButtonId());
								String rent_type_model = tempRadioBtn5
										.getText().toString();
								// 不限 keeps the rtype set when its radio was tapped, normally the
								// empty string.
								if (rent_type_model.equals("合租")) {
									sift.rtype = rent_type_model
											+ ";"
											+ RTYPE_VALUE[0];
								} else if (rent_type_model.equals("整租")) {
									sift.rtype = rent_type_model
											+ ";"
											+ RTYPE_VALUE[1];
								} else if (rent_type_model.equals("不限")) {
								}
								// 如果整合或者合租选择的情况下 下面房间选择的情况do
								if (StringUtils.isNullOrEmpty(sift.rtype)) {
									sift.room = tempRadioBtn2.getText()
											.toString()
											+ ";"
											+ rent_num_map_1
													.get(tempRadioBtn2
															.getText()
															.toString())[0];
									
									if(tempRadioBtn2.getText().toString().equals("不限")){
										tv_order.setText("更多");
									}else{
										
										String s = "不限".equals(tempRadioBtn2.getText().toString())?"更多":tempRadioBtn2.getText().toString();
										tv_order.setText(s);
									}
								} else {
									if (!StringUtils.isNullOrEmpty(sift.rtype)
											&& sift.rtype
													.startsWith(RTYPE_NAME[1])) {
										sift.room = tempRadioBtn2.getText()
												.toString()
												+ ";"
												+ rent_num_map_1
														.get(tempRadioBtn2
																.getText()
																.toString())[0];
										if (tempRadioBtn2.getText().toString()
												.equals("不限"))
											tv_order.setText("整租");
										else
											tv_order.setText("整租 "
													+ tempRadioBtn2.getText()
															.toString() + "..");
									} else {
										// Shared rent stores the room kind as the rent type: "次卧"
										// gives rtype "次卧;hzciwo" and tab "合租 次卧..".
										String roomtype = tempRadioBtn1
												.getText().toString();

										if (tempRadioBtn1.getText().toString()
												.equals("不限"))
											tv_order.setText("合租");
										else
											tv_order.setText("合租 "
													+ roomtype + "..");

										if (roomtype.equals("主卧")) {
											sift.rtype = roomtype + ";"
													+ HZ_VALUE[1];
										} else if (roomtype.equals("次卧")) {
											sift.rtype = roomtype + ";"
													+ HZ_VALUE[2];
										} else if (roomtype.equals("单间")) {
											sift.rtype = roomtype + ";"
													+ HZ_VALUE[3];
										} else {
											sift.rtype = roomtype + ";"
													+ HZ_VALUE[0];
										}
									}
								}
								// The list is refetched only if the confirmed filter differs from
								// the snapshot; the panel closes either way.
								if (!sift_temp.equals(sift))
									sift();
								hideKSView(true);
						}
					});
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-列表-房源列表页", "点击", "更多快筛");
		}
	}

	// param:적용될값,선택하는값,타이프
	private void arrayAdapter(String[] array, String remark, FilterType type) {
		List<String> list = Arrays.asList(array);
		if (!StringUtils.isNullOrEmpty(remark))
			remark = remark.split(";")[0];
		if (type == FilterType.Price || type == FilterType.ComeFrom) {
			HomeFilterSimpleStringAdapter leftadapter = new HomeFilterSimpleStringAdapter(
					mContext, list, remark);
			left.setAdapter(leftadapter);
		} else {
			StringAdapter leftadapter = new StringAdapter(mContext, list,
					remark);
			left.setAdapter(leftadapter);
		}
	}

	/**
	 * Loads one page of listings and applies it to the list, the footer state and the supplement
	 * stages. The request is built by getParams_2, and the "houseinfo" elements are parsed as
	 * ESFListInfo.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
		private Dialog showProcessDialog;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载更多房源...");
			super.onPreExecute();
			// The modal progress dialog is created in onPreExecute, which execute() runs on the
			// calling thread. A task that fetchTask can cancel has therefore already set it.
			showProcessDialog = Utils.showProcessDialog(mContext, "加载中...");
			if (!showProcessDialog.isShowing())
				showProcessDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<ESFListInfo> house_result = null;
			// Network or parse errors produce null, which onPostExecute treats as a failed load.
			if (!isCancel)
				try {
					house_result = HttpApi.getQueryResultByPullXml(
							getParams_2(), "houseinfo",
							ESFListInfo.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			return house_result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (showProcessDialog != null && showProcessDialog.isShowing())
				showProcessDialog.dismiss();
			// Loads the district list on demand when it is still empty, with the same 不限 prefix as
			// checkInfoAndSift.
			if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
				if (cityList == null
						|| (cityList != null && cityList.size() <= 0)) {
					cityList = mDb.queryAll(Comarea.class, " city='"
							+ UtilsVar.CITY
							+ "' order by CAST(sort AS INTEGER) asc");
					Comarea comarea0 = new Comarea();
					comarea0.district = "不限";
					cityList.add(0, comarea0);
					if (cityList != null && cityList.size() > 0) {
						ll_sift.setVisibility(View.GONE);
					} else {
						ll_sift.setVisibility(View.GONE);
					}
				}
			}
			// A cancelled task, or one finishing while the activity closes, does not touch the
			// list.
			if (!isCancel && !isFinishing()) {
				ll_more.setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				if (result == null) {
					// On the first page a failure fills the list height with the footer's error
					// row, whose tap retries through the footer handler. Later pages only change
					// the footer text.
					if (PAGE_INDEX == 1) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, prl_house.getHeight());
						params.gravity = Gravity.CENTER;
						ll_error.setLayoutParams(params);
						tv_descrition.setText("数据加载失败,点击重新加载");
						tv_action.setText("请检查您的网络");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败");
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
					}
				} else {
					@SuppressWarnings("unchecked")
					QueryResult<ESFListInfo> result1 = (QueryResult<ESFListInfo>) result;
					// Empty page handling on page 1 works as a small state machine: no stage shows
					// a "0 results" row and starts stage one; stage one moves to stage two; stage
					// two shows the final "0 results" row. An empty later page means the list is
					// complete.
					if (result1.getList() == null
							|| result1.getList().size() <= 0) {
						if (PAGE_INDEX == 1) {
							if (!houseSupplyFrist && !houseSupplySecond) {
								ll_more.setVisibility(View.GONE);
								ll_error.setVisibility(View.GONE);
								pb_loading.setVisibility(View.VISIBLE);
								esflist.clear();
								ESFListInfo info = new ESFListInfo();
								info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
								info.home_list_nothing_tuijian2 = "为您推荐您可能感兴趣的房源";
								esflist.add(info);
								mHouseListAdapter.update(esflist);
								houseSupply();
							} else if (houseSupplyFrist && !houseSupplySecond) {
								houseSupplySecond();
							} else if (!houseSupplyFrist && houseSupplySecond) {
								pb_loading.setVisibility(View.VISIBLE);
								ll_more.setVisibility(View.GONE);
								esflist.clear();
								ESFListInfo info = new ESFListInfo();
								info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
								esflist.add(info);
								mHouseListAdapter.update(esflist);
							}
						} else {
							ll_more.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
							tv_more.setText("已全部加载");
							ll_error.setVisibility(View.GONE);
							isFinishLoad = true;

						}
					} else {
						// The server's page2 cursor is stored for the next request.
						PAGE_INDEX02 = result1.page2;
						// For a keyword search outside supplement mode, the filter gets map
						// coordinates: the keyword's own coordinates unless missing or "0.0", else
						// those of the first listing.
						if (!supplyHouse&&!StringUtils
								.isNullOrEmpty(sift.keyword)) {
							if (!StringUtils.isNullOrEmpty(result1.keyX)
									&& !StringUtils.isNullOrEmpty(result1.keyY)) {
								if (!"0.0".equals(result1.keyX)) {
									sift.x = result1.keyX;
									sift.y = result1.keyY;
								} else {
									sift.x = result1.getList().get(0).coord_x;
									sift.y = result1.getList().get(0).coord_y;
								}
							} else {
								sift.x = result1.getList().get(0).coord_x;
								sift.y = result1.getList().get(0).coord_y;
							}
						}
						// While supplementing, the page is advanced before the check below. A
						// supplement result requested at page 1 therefore becomes page 2 and is
						// appended after the placeholder row instead of replacing it.
						if (isSupply) {
							PAGE_INDEX += 1;
						}
						if (1 == PAGE_INDEX) {
							// Page 1 replaces the list reference with the result list, and
							// re-setting the adapter returns the list to the top.
							esflist = result1.getList();

							prl_house.setAdapter(mHouseListAdapter);
							mHouseListAdapter.update(esflist);

							// Fewer than 20 rows means no more pages. Under 5 rows with a specific
							// district, a marker row is added and stage one starts; otherwise the
							// footer shows "已全部加载".
							if (result1.getList().size() < 20) {
								UtilsLog.e("TAG", "第一次加载小于20条房源");
								if (result1.getList().size() < 5) {

									// Removes an earlier end marker so that only one is ever at
									// the tail.
									String tmp = esflist.get(esflist.size() - 1).home_list_tuijian1;
									if ("已全部加载".equals(tmp))
										esflist.remove(esflist.size() - 1);
									ESFListInfo info = new ESFListInfo();
									// 选择了具体区域时补充房源
									if (!StringUtils
											.isNullOrEmpty(sift.district)
											&& !"不限".equals(sift.district)) {
										ll_more.setVisibility(View.GONE);
										ll_error.setVisibility(View.GONE);
										pb_loading
										.setVisibility(View.VISIBLE);
										info.home_list_tuijian1 = "已全部加载";
										info.home_list_tuijian2 = "为您推荐您可能感兴趣的房源";
										esflist.add(info);
										mHouseListAdapter.update(esflist);

										houseSupply();
									} else {
										ll_more.setVisibility(View.VISIBLE);
										pb_loading.setVisibility(View.GONE);
										tv_more.setText("已全部加载");
										ll_error.setVisibility(View.GONE);
										isFinishLoad = true;
									}
								} else {
									ll_more.setVisibility(View.VISIBLE);
									pb_loading.setVisibility(View.GONE);
									tv_more.setText("已全部加载");
									ll_error.setVisibility(View.GONE);
									isFinishLoad = true;
								}
							} else {
								// A full page of 20 means more may follow, so the next footer tap
								// requests the next page.
								UtilsLog.e("TAG", "PAGE_INDEX=1------大于20条");
								isFinishLoad = false;
								ll_more.setVisibility(View.GONE);
								ll_error.setVisibility(View.GONE);
								pb_loading.setVisibility(View.VISIBLE);
								tv_more.setText("正在加载更多房源...");
								PAGE_INDEX += 1;
							}

						} else if (PAGE_INDEX > 1) {
							// Later pages are appended. A short page while stage one is active
							// moves on to stage two instead of ending the list.
							esflist.addAll(result1.getList());
							mHouseListAdapter.update(esflist);
							if (result1.getList().size() < 20) {
								if(houseSupplyFrist){
									houseSupplySecond();
								}else{
									ll_more.setVisibility(View.VISIBLE);
									pb_loading.setVisibility(View.GONE);
									tv_more.setText("已全部加载");
									ll_error.setVisibility(View.GONE);
									isFinishLoad = true;
								}

							} else {
								isFinishLoad = false;
								ll_more.setVisibility(View.GONE);
								ll_error.setVisibility(View.GONE);
								pb_loading.setVisibility(View.VISIBLE);
								tv_more.setText("正在加载更多房源...");
								PAGE_INDEX += 1;
							}
						}
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
			if (showProcessDialog.isShowing())
				showProcessDialog.dismiss();
		}
	}

	private HashMap<String, String> getParams1() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
				&& sift.search_rent_type.equals("ditie"))
			UtilsVar.ISSubway = "Y";
		else
			UtilsVar.ISSubway = "N";
		getDiscountHouseState();
		if (mIsGettingDiscountHouse) // 如果需要显示优惠房源（推广），在参数里增加
			params.put("channel", "first");
		params.put("messagename", "zflist");
		if(supplyHouse){
			UtilsLog.e("TAG", "需要补充房源");
			params.put("gettype","android");
			params.put("pagesize", "20");//请求条数
			params.put("page", PAGE_INDEX + "");
			params.put("page2", PAGE_INDEX02);
			
			if (!"0.0".equals(UtilsVar.LOCATION_X)
					&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
				params.put("X1", UtilsVar.LOCATION_X);
				params.put("Y1", UtilsVar.LOCATION_Y);
			}
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)
							&& UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
							&& "附近".equals(supplyDistrict)) {
						params.put("city", UtilsVar.LOCATION_CITY);
						if (sift.orderby == null) {
							params.put("distance2", "3");
						} else if (sift.orderby != null
								&& sift.orderby.contains(";")
								&& !sift.orderby
										.endsWith(";")) {
							params.put("distance2", "3");
						}
					} else {
						if (!StringUtils.isNullOrEmpty(UtilsVar.CITY))
							params.put("city", UtilsVar.CITY);
					}
					if (!"0.0".equals(UtilsVar.LOCATION_X)
							&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
						params.put("page2",PAGE_INDEX02);
						params.put("distance2","[3,10]");
					}
					if(!StringUtils.isNullOrEmpty(supplyDistrict)&&!supplyDistrict.contains("不限")&&!supplyDistrict.contains("附近")){
						params.put("district",supplyDistrict);
						qy_flag=true;
					}else{
						qy_flag=false;
					}
					if(!StringUtils.isNullOrEmpty(supplyComarea)&&!supplyComarea.contains("不限")&&!supplyComarea.contains("区域")){
						params.put("comarea",supplyComarea);
						sq_flag=true;
					}else{
						sq_flag=false;
					}
				if(sq_flag&&qy_flag){
					params.put("toppay","1");
					params.put("toppaynum","1");
				}
					if(!StringUtils.isNullOrEmpty(supplyPrice)&&!supplyPrice.contains("不限")&&!supplyPrice.endsWith(";")&&supplyPrice.indexOf(";")>-1){
						String price=supplyPrice.split(";")[1];
						if(price.indexOf(",")>-1){
							params.put("pricemin",price.split(",")[0]);
							if(!(price.endsWith(","))&&!StringUtils.isNullOrEmpty(price.split(",")[1]))
							params.put("pricemax",price.split(",")[1]);
						}
					}
			
		}else{
			params.put("messagename", "zflist");
			params.put("gettype","android");
			params.put("pagesize", "20");//请求条数
			params.put("page", PAGE_INDEX + "");
			params.put("page2", PAGE_INDEX02);
			params.put("topchecked", "6");
			params.put("topcheckednum", "5");
			params.put("city", UtilsVar.CITY);
			
			params.put("toppayjx", "1");
			
			params.put("inc_dshz", "1");
			params.put("rtype", "all");
			if(UtilsVar.ISDS){
				params.put("pageoffsetsplit", "5");
				params.put("pagesizesplit", "5");
				params.put("topdsbasenum", "10");
			}
			
			if (!"0.0".equals(UtilsVar.LOCATION_X)
					&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
				params.put("X1", UtilsVar.LOCATION_X);
				params.put("Y1", UtilsVar.LOCATION_Y);
			}
		}
		return params;
	}

	/**
	 * Builds the list request. Device coordinates and distance "2" are sent only when the device
	 * is located in the current city; the city, order and house types are always sent.
	 */
	private HashMap<String, String> getParams_2() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "NearbyHouse");
		if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)
				&& UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
				&& !"0.0".equals(UtilsVar.LOCATION_X)
				&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
			params.put("X1", UtilsVar.LOCATION_X);
			params.put("Y1", UtilsVar.LOCATION_Y);
			params.put("distance", "2");
		}
		params.put("city", UtilsVar.CITY);
		params.put("orderby","17");
		params.put("housetype","yzwt,ds");
		return params;
	}

	/**
	 * Also clears both supplement stages and the finished flag, republishes the filter to the
	 * application, and scrolls to the top before starting the fetch.
	 */
	private void sift() {
		// 筛选条件发生变化，请求第一页
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		isSupply = false;
		houseSupplyFrist = false;
		houseSupplySecond = false;
		isFinishLoad=false;
		mApp.setSift(sift);
		prl_house.setSelection(0);
		fetchTask();
	}

	/**
	 * Loads the city's ads. Only a result code of "100" updates the adapter; any other outcome
	 * clears mIsAdAvailable and leaves the adapter's previous ad list in place.
	 */
	private class getADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {

		@Override
		protected QueryResult2<Ad> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String adurl = "http://rentapp.example/zf/GetAds.aspx";
			map.put("city", UtilsVar.CITY);
			QueryResult2<Ad> ad = null;
			try {
				ad = HttpApi.getQueryResult2ByPullXml(adurl, map,
						"appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ad;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);
			mIsAdAvailable = false;
			if (result != null && "100".equals(result.result)) {
				adInfoList = result.getList();
				// The flag follows the list size, so an empty ad list removes the extra row offset
				// used by the item click handler.
				if (adInfoList.size() > 0)
					mIsAdAvailable = true;
				else
					mIsAdAvailable = false;
				mHouseListAdapter.setAdInfoList(adInfoList);
				mHouseListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Subway line rows for the left column. The remark argument is ignored; the highlight follows
	 * sift.subwayId, and -1 means no row is marked.
	 */
	private class SubwayAdapter extends
			BaseListAdapter<com.solvivo.zf.entity.Subway> {
		public class ViewHolder {
			TextView tv_item;
			ImageView district_disgriddle_left;
		}

		public SubwayAdapter(Context context,
				List<com.solvivo.zf.entity.Subway> values) {
			super(context, values);
		}

		public SubwayAdapter(Context context,
				List<com.solvivo.zf.entity.Subway> values,
				String remark) {
			super(context, values);
		}

		/**
		 * Recycles rows through a ViewHolder tag. Background and marker are set in both branches,
		 * so a reused row never keeps an old highlight.
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView
						.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).subway);
			if (-1 != sift.subwayId
					&& sift.subwayId == position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			return convertView;
		}
	}

	/**
	 * District rows for the left column. As with subways, the highlight follows sift.districtId,
	 * and the remark argument is not used.
	 */
	private class ComareaAdapter extends
			BaseListAdapter<com.solvivo.zf.entity.Comarea> {
		public class ViewHolder {
			TextView tv_item;
			ImageView district_disgriddle_left;
		}

		public ComareaAdapter(Context context,
				List<com.solvivo.zf.entity.Comarea> values) {
			super(context, values);
		}

		public ComareaAdapter(Context context,
				List<com.solvivo.zf.entity.Comarea> values,
				String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView
						.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).district);
			if (-1 != sift.districtId
					&& sift.districtId == position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			return convertView;
		}
	}

	@Override
	public void onScrollChanged(int scrollY) {
		int titleHeight=llTitle.getHeight();
		if (scrollY > titleHeight) {
			int tempHeight = scrollY - titleHeight;
			if (tempHeight < headerBarHeight) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, tempHeight);
				llHeaderBarTop.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, headerBarHeight);
				llHeaderBarTop.setLayoutParams(params);
			}
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 0);
			llHeaderBarTop.setLayoutParams(params);
		}
	}

	private void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {
			int totalHeight = 0;
			int headSize = listView.getHeaderViewsCount();
			int footSize = listView.getFooterViewsCount();

			listAdapter.getCount();

			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Confirming sends the "changeusermode" broadcast. The dialog is shown only while the activity
	 * is not finishing, so no window is opened for an activity that is going away.
	 */
	private void switchHostDialog(){
		ZfDialog.Builder builder =new ZfDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage("确定要切换到房东身份？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				sendBroadcast(new Intent("com.solvivo.zf.changeusermode"));
				dialogInterface.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		if(!isFinishing()){
			ZfDialog dialog = builder.create();
			dialog.show();
		}
	}
}
