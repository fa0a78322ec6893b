/*
 * Shows a pull-to-refresh list of rental listings that is fetched from the server one page at a
 * time, with quick-filter tabs for district and business area, rent type, price and sort order.
 * Each filter pick writes into the shared Sift object. sift() then stores that object back into
 * the application, resets paging to page 1 and starts FetchDataAsyncTask through fetchTask. The
 * task turns Sift and the intent extras into request parameters. onPostExecute either replaces the
 * list (page 1) or appends to it (later pages), and falls back to the cached homeInfo table when
 * the first page fails. A single footer view serves as both the load-more indicator and the
 * empty/error panel. A single pop-up panel (popView) hosts every filter list, and the type field
 * remembers which tab opened it.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.activity.adpater.HomeAdapter;
import com.solvivo.zf.activity.adpater.StringAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.QGInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZfSecondaryHomeActivity extends BaseActivity{
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private ImageView head_arrowImageView;
	/**
	 * Static, so the list outlives this instance. A page-1 result replaces it, and each later page
	 * is appended to it. The item click handler reads it with a one-row offset for the pull
	 * header.
	 */
	public static List<ESFListInfo> esflist = new ArrayList<ESFListInfo>();
	protected int allcount = 0;
	private NewPullToRefreshListView prl_house;
	LinearLayout ll_more;
	ProgressBar pb_loading;
	private TextView tv_more;
	private HomeAdapter homeAdapter;
	private View pull_header;
	private RelativeLayout rl_price;
	TextView tv_action;
	TextView tv_descrition;
	CityInfo cityInfo;
	private String currentCity;
	/**
	 * The in-flight fetch. fetchTask cancels it before starting a new one, so a stale page cannot
	 * be applied on top of a newer search.
	 */
	FetchDataAsyncTask fetchDataAsyncTask;
	private RelativeLayout rl_type;
	private RelativeLayout rl_order;
	private RelativeLayout rl_district;
	private LinearLayout ll_left;
	private String[] comareas;
	LinearLayout ll_error;
	private View zfMore;
	private DB mDb;
	private LayoutInflater mInflater;
	List<QGInfo> qglist = new ArrayList<QGInfo>();
	int currentType = 0;
	TextView tv_district;
	int[] indexs = new int[5];
	/**
	 * RTYPE_NAME and RTYPE_VALUE are parallel arrays, and so are HZ_NAME and HZ_VALUE. sift.rtype
	 * is stored as "label;value" and only the value is sent. For example, picking 次卧 stores
	 * "次卧;hzciwo", and the request carries rtype=hzciwo.
	 */
	private final String[] RTYPE_NAME = {"合租", "整租"};
	private final String[] RTYPE_VALUE = {"hz", "zz"};
	private final String[] HZ_NAME = {"不限", "主卧", "次卧", "单间"};
	private final String[] HZ_VALUE = {"hz", "hzzw", "hzciwo", "hzdj"};
	/**
	 * Parallel to orderValues by index. sift.orderby becomes "label;value", so 租金由高到低 stores
	 * "租金由高到低;3" and the request sends orderby=3.
	 */
	private String[] orderKeys = {"默认排序", "个人房源优先", "按发布时间排序", "租金由高到低", "租金由低到高", "面积由小到大",
			"面积由大到小"};
	private String[] orderValues = {"1", "21", "16", "3", "4", "8", "7"};
	/**
	 * Tab identifiers. showView compares them with ==, which matches only when callers pass these
	 * same constant instances, as onClickListener does.
	 */
	private final String QY = "qy";
	private final String HZ = "hz";
	private final String ZJ = "zj";
	private final String PX = "px";
	ListView left;
	private String renttype;
	/**
	 * Index into cityList of the highlighted district row, or -1 when none is selected.
	 * ComareaAdapter reads it to shade that row, and showView reads it to refill the business-area
	 * list when the panel reopens.
	 */
	private int districtId = -1;
	ListView right;
	TextView tv_order;
	TextView tv_price;
	TextView tv_type;
	ListView lv_left_left;
	View popView;
	View pop_views;
	View head;
	View ll_head_tab;
	View loadView;
	Sift sift;
	/**
	 * PAGE_INDEX is the next page to request, starting at 1. It grows only after a full page of 20
	 * arrives or after the cache fallback succeeds. PAGE_INDEX02 holds the server's page2 value
	 * and is reset to "0" for each new search.
	 */
	private int PAGE_INDEX = 1;
	private String PAGE_INDEX02 = "0";
	private ImageView iv_district;
	private ImageView iv_order;
	private ImageView iv_price;
	LinearLayout ll_content;
	LinearLayout view_hide_1;
	/**
	 * Row index of the last price pick, kept between openings of the price panel.
	 */
	protected int price_sel;
	View houselist_progress;
	/**
	 * Rows of the district list. Row 0 is 不限, row 1 may be 定位位置, and the database rows follow. The
	 * list is rebuilt on every resume.
	 */
	private List<Comarea> cityList = new ArrayList<Comarea>();
	LinearLayout ll_sift;
	List<String> typeList = new ArrayList<String>();
	List<String> hzNameList = new ArrayList<String>();
	List<String> zjList = new ArrayList<String>();
	private String from = "";
	private String typeFrom = "";
	private String rentintent = "";
	private String houseid = "";
	/**
	 * City from the intent. When it is non-empty it overrides UtilsVar.CITY in the request.
	 */
	private  String city="";
	/**
	 * Counts the entries that delRepeatHouseid has removed, summed over every page loaded.
	 */
	private int reomveItem = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filters come from the application's second Sift slot, and sift() writes them back with
		// setSift2, so the choices persist between visits to this screen.
		sift=mApp.getSift2();
		setView(R.layout.zf_second_home, 1);
		mInflater = LayoutInflater.from(mContext);
		from = getIntent().getStringExtra("from");
		typeFrom = getIntent().getStringExtra("typeFrom");
		// Both fields start from the same extra. rentintent stays fixed and decides the default
		// rtype and the tab label. renttype follows the current choice in the rent-type panel.
		renttype=rentintent = getIntent().getStringExtra("rentintent");
		houseid = getIntent().getStringExtra("houseid");
		city=getIntent().getStringExtra("city");
		setHeaderBar("", from, null);
		initViews();
		// The first page is requested right away. The request takes its city from the intent extra
		// or UtilsVar.CITY, not from currentCity, which is only set below.
		fetchTask();
		// Pull-down refresh goes through sift(), which restarts at page 1 with the current
		// filters.
		prl_house.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sift();
			}
		});
		mDb = mApp.getDb();
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		// currentCity is set here so that the first onResume sees the same city and does not fetch
		// a second time.
		currentCity = cityInfo.cn_city;
		prl_house.setOnItemClickListener(listener);
		prl_house.setOnScrollListener(scrollListener);
		if ("xq".equals(typeFrom)) {
			Analytics.showPageView("租房帮-" + Apn.version + "-列表-小区其他" + ("整租".equals(rentintent) ? rentintent : "合租页"));
		} else if ("zf".equals(typeFrom)) {
			Analytics.showPageView("租房帮-" + Apn.version + "-列表-商圈同价位" + ("整租".equals(rentintent) ? rentintent : "合租页"));
		}
	}

	protected void onResume() {
		super.onResume();
		// City from the previous resume. It is compared below to detect a city switch.
		String lastCity = currentCity;
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		if (!StringUtils.isNullOrEmpty(currentCity)) {
			// District rows for UtilsVar.CITY. CAST sorts the sort column numerically, so "10"
			// comes after "2" rather than before it.
			cityList = mDb.queryAll(Comarea.class, " city='" +UtilsVar.CITY+"' order by CAST(sort AS INTEGER) asc");
			if(cityList == null){
				cityList = new ArrayList<Comarea>();
			}
			// The 定位位置 row is added only when the chosen city is the located city and both
			// coordinates are known, meaning neither equals "0.0". 不限 is inserted afterwards at
			// index 0, which pushes 定位位置 to index 1.
			if(currentCity.equals(UtilsVar.CITY)
					&& !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)){
				Comarea comarea = new Comarea();
				comarea.district = "定位位置";
				cityList.add(0, comarea);
			}
			Comarea comarea = new Comarea();
			comarea.district = "不限";
			cityList.add(0, comarea);
		}
		// After a city switch, all filters and tab labels are reset and the list is fetched
		// again. The city from the previous resume is compared so this runs once per switch.
		if(currentCity != null && !currentCity.equals(lastCity)){
			sift = new Sift();
			districtId = -1;
			tv_district.setText("区域");
			tv_type.setText("合租");
			tv_price.setText("租金");
			sift();
		}
		// The filter bar appears only when the city's isLuodi is not "0" and the district list has
		// rows. Whenever currentCity is non-empty, the list holds at least 不限.
		if(cityInfo != null && !"0".equals(cityInfo.isLuodi) && cityList != null && cityList.size() > 0){
			ll_sift.setVisibility(View.VISIBLE);
		}else{
			ll_sift.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels any running task before starting a fresh one. An AsyncTask instance can execute only
	 * once, so a new instance is created each time. A cancelled task runs onCancelled instead of
	 * onPostExecute, so its page is never shown.
	 */
	private void fetchTask() {
		tv_more.setText("正在加载更多房源...");
		try {
			if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Footer "more" action. It fetches whatever page PAGE_INDEX points at.
	 */
	protected void handleOnClickMoreView() {
		fetchTask();
	}

	private void initViews() {
		popView = findViewById(R.id.pop_views);
		iv_district = (ImageView) popView.findViewById(R.id.iv_district);
		iv_price = (ImageView) popView.findViewById(R.id.iv_price);
		iv_order = (ImageView) popView.findViewById(R.id.iv_order);
		left = (ListView) popView.findViewById(R.id.lv_left);
		right = (ListView) popView.findViewById(R.id.lv_right);
		lv_left_left = (ListView) popView.findViewById(R.id.lv_left_left);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order = (TextView) findViewById(R.id.tv_order);
		pull_header = findViewById(R.id.pull_header);
		head_progressBar = (ProgressBar) pull_header.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		prl_house = (NewPullToRefreshListView) findViewById(R.id.prl_house);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);

		rl_district.setOnClickListener(onClickListener);
		rl_price.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
		// Footer shared by the load-more state and the empty/error panel. The item click listener
		// identifies it by comparing the clicked view with zfMore.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		prl_house.addFooterView(zfMore);
		// The tab label follows the same rule as the default request rtype: empty gives 全部 (rtype
		// all), 整租 gives zz, and anything else gives 合租 (hz).
		if (StringUtils.isNullOrEmpty(rentintent)){
			rl_type.setOnClickListener(onClickListener);
			tv_type.setText("全部");
		}
		else {
			if("整租".equals(rentintent)){
				rl_type.setOnClickListener(onClickListener);
				tv_type.setText("整租");
			}else{
				tv_type.setText("合租");
				rl_type.setOnClickListener(onClickListener);
			}
		}
		line_district = findViewById(R.id.line_district);
		line_price = findViewById(R.id.line_price);
		line_order = findViewById(R.id.line_order);
		ll_kuaishai = (LinearLayout)findViewById(R.id.ll_kuaishai);
	}
	/**
	 * For the price, type and order tabs, tapping the tab whose panel is already open closes it,
	 * and any other tap opens that tab's panel and records it in type. The district tab always
	 * opens its panel and does not update type.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_district:
					showView(QY);
					break;
				case R.id.rl_price:
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-" + from, "点击", "租金");
					if (popView.getVisibility() == View.VISIBLE
							&& type.equals(ZJ)) {
						hideKSView();
					} else {
						showView(ZJ);
						ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
						type = ZJ;
					}
					break;
				case R.id.rl_type:
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-" + from, "点击",
							rentintent == null ? "合租" : rentintent);
					if (popView.getVisibility() == View.VISIBLE
							&& type.equals(HZ)) {
						hideKSView();
					} else {
						showView(HZ);
						ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
						type = HZ;
					}
					break;
				case R.id.rl_order:
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-" + from, "点击", "排序");
					if (popView.getVisibility() == View.VISIBLE
							&& type.equals(PX)) {
						hideKSView();
					} else {
						showView(PX);
						ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
						type = PX;
					}
					break;
			}
		}
	};
	/**
	 * Fills the shared pop-up panel for one tab and installs that tab's click handlers. Picks
	 * either just change sift, or change it and then call sift() and hideKSView() to refetch and
	 * close the panel.
	 */
	public void showView(String type) {
		if (QY == type) {
			// Left list shows districts and the right list shows the business areas of the chosen
			// district. The adapter highlights by districtId.
			final ComareaAdapter leftadapter = new ComareaAdapter(mContext,cityList,sift.district);
			left.setAdapter(leftadapter);
			popView.setVisibility(View.VISIBLE);
			lv_left_left.setVisibility(View.GONE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			List<String> comareaList = new ArrayList<String>();
			// When the panel reopens with a district already chosen, the right list is refilled
			// from that district's business-area string.
			if (-1 != districtId) {
				String comareaStr = cityList.get(districtId).comarea;
				if(!StringUtils.isNullOrEmpty(comareaStr)){
					// The business-area string has its brackets removed and is split on ";". Each
					// entry's first comma field becomes the filter value, so "[甲,1;乙,2]" yields
					// the entries "甲,1" and "乙,2", and picking the second one sets comarea to 乙.
					comareas = comareaStr.replace("[", "").replace("]","").trim().split(";");
					comareaList = Arrays.asList(comareas);
					StringAdapter rightAdapter = new StringAdapter(mContext,comareaList);
					right.setAdapter(rightAdapter);
				}
			}
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// A district that has business areas only selects itself and clears comarea,
				// waiting for a right-list pick. Row 0 (不限), or row 1 when it is 定位位置, clears both
				// filters and refetches at once. Any other district without business areas just
				// gets highlighted.
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
					List<String> comareaList = new ArrayList<String>();
					String comareaStr = cityList.get(position).comarea;
					if(!StringUtils.isNullOrEmpty(comareaStr)){
						comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
						comareaList = Arrays.asList(comareas);
						StringAdapter comAdapter = new StringAdapter(mContext, comareaList);
						right.setAdapter(comAdapter);
						sift.district = cityList.get(position).district;
						sift.comarea = null;
					}else if(position == 0 || (1 == position && "定位位置".equals(cityList.get(position).district))){
						sift.district = null;
						sift.comarea = null;
						sift();
						hideKSView();
					}
					// Set for every tap, so the highlight moves even when no fetch is started.
					districtId = position;
					leftadapter.notifyDataSetChanged();
				}
			});

			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// comareas is whatever array was split last, so position indexes into the
					// business areas of the most recently shown district.
					if (!StringUtils.isNullOrEmpty(comareas[position])) {
						sift.comarea = comareas[position].split(",")[0];
					}
					// The tab label takes the business-area name. If none was set, the label is
					// left unchanged.
					if (!StringUtils.isNullOrEmpty(sift.comarea))
						tv_district.setText(sift.comarea);
					sift();
					hideKSView();
				}
			});

		} else if (HZ == type) {
			List<String> list = new ArrayList<String>();
			list = Arrays.asList(RTYPE_NAME);
			final HzAdapter hzLeftadapter = new HzAdapter(mContext, list);
			hzLeftadapter.setRemark(renttype);
			left.setAdapter(hzLeftadapter);
			popView.setVisibility(View.VISIBLE);
			line_district.setVisibility(View.VISIBLE);
			line_price.setVisibility(View.GONE);
			line_order.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			iv_district.setVisibility(View.VISIBLE);
			iv_order.setVisibility(View.GONE);
			iv_price.setVisibility(View.GONE);
			// When 整租 is current, the room list is hidden and rtype is set to 整租;zz without
			// fetching.
			if (!StringUtils.isNullOrEmpty(renttype)
					&& renttype.startsWith(RTYPE_NAME[1])) {
				right.setVisibility(View.GONE);
				sift.rtype = RTYPE_NAME[1] + ";" + RTYPE_VALUE[1];
			} else {
				hzNameList = Arrays.asList(HZ_NAME);
				StringAdapter rightAdapter = new StringAdapter(mContext,
						hzNameList);
				rightAdapter.setRemark(remark);
				right.setVisibility(View.VISIBLE);
				right.setAdapter(rightAdapter);
			}
			// Row 0 (合租) shows the room list and sets rtype to 合租;hz but waits for a room pick
			// before fetching. Row 1 (整租) commits immediately: it relabels the tab, switches 合租 to
			// 整租 in the header title, refetches and closes the panel.
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					hzLeftadapter.notifyDataSetChanged();
					if (position == 0) {
						right.setVisibility(View.VISIBLE);
						hzLeftadapter.setRemark(RTYPE_NAME[position]);
						hzNameList = Arrays.asList(HZ_NAME);
						StringAdapter rightAdapter = new StringAdapter(
								mContext, hzNameList);
						rightAdapter.setRemark(remark);
						right.setAdapter(rightAdapter);
						sift.rtype = RTYPE_NAME[position] + ";"
								+ HZ_VALUE[position];
					}else if (1 == position) {
						List<String> zzList = new ArrayList<String>();
						StringAdapter rightAdapter = new StringAdapter(mContext,zzList);
						right.setAdapter(rightAdapter);
						sift.rtype = RTYPE_NAME[1] + ";" + RTYPE_VALUE[1];
						tv_type.setText(sift.rtype.split(";")[0]);
						from=from.replace(RTYPE_NAME[0],RTYPE_NAME[1]);
						setHeaderBar("",from,null);
						hzLeftadapter.setRemark(renttype);
						sift();
						hideKSView();
					}
					// Records the tapped rent type, which the right list handler reads to build
					// rtype.
					renttype = RTYPE_NAME[position];
					hzLeftadapter.notifyDataSetChanged();
				}
			});
			// A room pick switches 整租 back to 合租 in the title. When 合租 is current, rtype becomes
			// "合租;hz" for row 0 or "roomname;value" otherwise, for example "单间;hzdj". The pick is
			// remembered in remark so the right list highlights it next time.
			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					from=from.replace(RTYPE_NAME[1],RTYPE_NAME[0]);
					setHeaderBar("",from,null);
					if(RTYPE_NAME[1].equals(renttype)){
						renttype = RTYPE_NAME[1];
						sift.rtype = RTYPE_NAME[1] + ";" + RTYPE_VALUE[1];
					}else if(renttype == null || renttype.equals(RTYPE_NAME[0])){
						renttype = RTYPE_NAME[0];
						remark = HZ_NAME[position];
						if (position == 0)
							sift.rtype = RTYPE_NAME[position] + ";" + HZ_VALUE[position];
						else
							sift.rtype = HZ_NAME[position] + ";" + HZ_VALUE[position];
					}
					if (!StringUtils.isNullOrEmpty(sift.rtype)){
						tv_type.setText(sift.rtype.split(";")[0]);
					}
					// The analytics label uses at most the first five characters of from. Math.min
					// keeps substring in range for shorter titles.
					Analytics.trackEvent("租房帮-" + Apn.version + "-"+ from.substring(0, Math.min(5, from.length())) + "房源详情页"
							,"点击","合租快筛");
					sift();
					hideKSView();
				}
			});
		} else if (ZJ == type) {
			// Price ranges come from the local CityData row for the current city, with purpose 住宅
			// and condition 租房价格区间. Its key and value fields are parallel ";"-separated lists.
			// When there is no row, the panel is not shown.
			List<CityData> dataList = mDb.queryAll(
					CityData.class,
					" city ='" + currentCity
							+ "' AND purpose='住宅' AND condition='租房价格区间'");
			if (dataList != null && dataList.size() != 0) {
				UtilsLog.i("http", dataList + "");
				final String[] priceKeys = dataList.get(0).key.split(";");
				final String[] priceValues = dataList.get(0).value.split(";");
				// Highlights the label half of the stored price, or 不限 when no price is set.
				arrayAdapter(priceKeys, sift.price);
				right.setSelectionFromTop(price_sel, 2);
				right.setVisibility(View.GONE);
				lv_left_left.setVisibility(View.GONE);
				left.setVisibility(View.VISIBLE);
				popView.setVisibility(View.VISIBLE);
				line_district.setVisibility(View.GONE);
				line_price.setVisibility(View.VISIBLE);
				line_order.setVisibility(View.GONE);
				iv_district.setVisibility(View.GONE);
				iv_order.setVisibility(View.VISIBLE);
				iv_price.setVisibility(View.GONE);
				left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 counts as no limit: it clears the price filter and restores the 租金
						// label. Any other row stores "label;min,max". The fetch later splits the
						// value on ",", so "1000,2000" sends pricemin 1000 and pricemax 2000,
						// while "3000," sends only pricemin.
						price_sel = position;
						if (position > 0) {
							sift.price = priceKeys[position] + ";"
									+ priceValues[position];
							tv_price.setText(priceKeys[position]);
						} else {
							sift.price = null;
							tv_price.setText("租金");
						}
						Analytics.trackEvent("租房帮-" + Apn.version + "-"+ from.substring(0, Math.min(5, from.length())) + "房源详情页"
								,"点击","租金快筛");
						sift();
						hideKSView();
					}
				});
			}
		} else if (PX == type) {
			arrayAdapter(orderKeys, sift.orderby);
			right.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			left.setVisibility(View.VISIBLE);
			popView.setVisibility(View.VISIBLE);
			line_district.setVisibility(View.GONE);
			line_price.setVisibility(View.GONE);
			line_order.setVisibility(View.VISIBLE);
			iv_district.setVisibility(View.GONE);
			iv_order.setVisibility(View.VISIBLE);
			iv_price.setVisibility(View.GONE);
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

					// In 北京 the default-order row sends 15 instead of 1. Every other row sends its
					// value from orderValues.
					if(position == 0 && "北京".equals(currentCity)){
						sift.orderby = orderKeys[position] + ";" + "15";
					} else {
						sift.orderby = orderKeys[position] + ";" + orderValues[position];
					}
					sift();
					hideKSView();
				}
			});
		}
	}

	/**
	 * Puts array into the shared left list and highlights the entry matching the label half of
	 * remark (the part before ";"). When remark is empty, 不限 is highlighted.
	 */
	private void arrayAdapter(String[] array, String remark) {
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(array);
		if (!StringUtils.isNullOrEmpty(remark))
			remark = remark.split(";")[0];
		else
			remark = "不限";
		StringAdapter leftadapter = new StringAdapter(mContext, list, remark);
		left.setAdapter(leftadapter);
	}
	/**
	 * Starts a new search. It resets paging and clears isFinishLoad so scroll loading works again,
	 * starts the fetch, shows the refresh header, and saves the filters back into the application.
	 */
	private void sift() {
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		isFinishLoad = false;
		fetchTask();
		pull_header.setVisibility(View.VISIBLE);
		mApp.setSift2(sift);
	}

	/**
	 * Restarts paging and fetches, then replaces sift with the application's first Sift slot, not
	 * the getSift2 slot used elsewhere in this screen.
	 */
	public void doSettingChanged() {
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		fetchTask();
		sift = mApp.getSift();
	}

	/**
	 * Set once a page shorter than 20 items, or an empty later page, arrives. While it is set,
	 * scrolling and footer taps do not fetch, until sift() clears it.
	 */
	private boolean isFinishLoad = false;
	static boolean flag;
	/**
	 * Footer taps load the next page unless loading has finished, and taps on the error panel are
	 * ignored. A listing tap opens the detail screen that matches the listing's housetype.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			try {
				if (ll_error.equals(v)) {
				} else if (zfMore.equals(v)) {
					if (!isFinishLoad) {
						fetchTask();
					}
				} else {
					Intent intent = null;
					flag = true;
					ESFListInfo info = null;
					// Positions count the pull header as row 0, so listing n sits at n+1. Checking
					// the position before the decrement keeps the index at most size minus one.
					if (position <= esflist.size()) {
						// 列表带有下拉头，位置需减一
						position--;
						info = esflist.get(position);
					}
					if (info != null
							&& !StringUtils.isNullOrEmpty(info.houseid)) {
						// DS and DSHZ listings open the business detail screen, and any other
						// non-empty housetype opens ZFDetailActivity.
						if (StringUtils.isNullOrEmpty(info.housetype)) {

						} else if ("DS".equalsIgnoreCase(info.housetype)
								|| "DSHZ".equalsIgnoreCase(info.housetype)) {
							intent = new Intent(mContext, ZFBusinessDetailActivity.class);
						} else {
							intent = new Intent(mContext, ZFDetailActivity.class);
						}
						intent.putExtra("comefrom", "SecondHome");
						// A villa listing inside a zf search additionally passes type=cz to the
						// detail screen.
						if("zf".equals(sift.type) && "别墅".equals(info.purpose)){
							intent.putExtra("type", "cz");
						}
						Analytics.trackEvent("租房帮-" + Apn.version + "-"
								+ from.substring(0, Math.min(5, from.length())) + "房源详情页", "点击", "房源list");
						intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(info, sift.type));
						UtilsLog.i("city", info.city + "zf");
						if (intent != null && position < esflist.size()) {
							startActivityForAnima(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * onScroll flags the bottom, and onScrollStateChanged fetches the next page once scrolling
	 * stops there.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// 是否已滑到列表底部
		private boolean isBottow = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && isBottow && !isFinishLoad) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多房源...");
				ll_more.setVisibility(View.VISIBLE);
				fetchTask();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isBottow = false;
			prl_house.setFirstItemIndex(firstVisibleItem);
			// A bottom hit means the last visible row reaches the total count and there are more
			// than three rows. For example, 20 listings plus the header and footer give 22 rows,
			// so with row 14 first and 8 visible, 22 >= 22 counts as the bottom.
			if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 3) {
				isBottow = true;
				zfMore.setVisibility(View.VISIBLE);
				ll_more.setVisibility(View.VISIBLE);
			}
		}
	};
	private View line_district;
	private LinearLayout ll_kuaishai;
	private View line_order;
	private View line_price;

	/**
	 * Room kind highlighted in the 合租 room list. It is updated by right-list picks and starts as
	 * 不限.
	 */
	private String remark = "不限";
	/**
	 * Builds the request from the fields and sift on a background thread, then applies the result
	 * on the UI thread. Page 1 replaces the list, later pages append, and a null result means
	 * failure.
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, QueryResult<ESFListInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb_loading.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载更多房源...");
			}
		}

		@Override
		protected QueryResult<ESFListInfo> doInBackground(Void... params) {
			try {
				// The page size of 20 matches the "< 20" checks in onPostExecute, which decide
				// when loading has finished.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("toppay", "1");
				map.put("toppaynum", "1");
				map.put("messagename", "zflist");
				map.put("gettype", "android");
				map.put("pagesize", "20");
				map.put("page", PAGE_INDEX + "");
				// The split-paging parameters are added only when UtilsVar.ISDS is set, and they
				// are removed again further down when a housetype filter applies.
				if (UtilsVar.ISDS) {
					map.put("pageoffsetsplit", "5");
					map.put("pagesizesplit", "5");
					map.put("topdsbasenum", "10");
				}
				map.put("toppayjx", "1");
				// Coordinates are sent only when both are known, meaning neither equals "0.0".
				if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
					map.put("X1", UtilsVar.LOCATION_X);
					map.put("Y1", UtilsVar.LOCATION_Y);
				}
				if (!StringUtils.isNullOrEmpty(city)) {
					map.put("city", city);
				}else{
					map.put("city", UtilsVar.CITY);
				}
				// The default rtype comes from the intent. A sift.rtype containing ";" overrides
				// it below with its value half.
				if (StringUtils.isNullOrEmpty(rentintent)) {
					map.put("rtype", "all");
				} else {
					if ("整租".equals(rentintent)) {
						map.put("rtype", "zz");
					} else {
						map.put("rtype", "hz");
					}
				}
				map.put("inc_dshz", "2");
				if (sift != null) {
					if (!StringUtils.isNullOrEmpty(sift.district)) {
						map.put("district", sift.district);
					}
					if (!StringUtils.isNullOrEmpty(sift.projectcodes)) {
						// A negative project code is not sent as a code. The project name goes out
						// as the search key instead. A non-numeric code makes parseLong throw, and
						// the task then returns null.
						if (Long.parseLong(sift.projectcodes) < 0) {
							if (!StringUtils.isNullOrEmpty(sift.projname)) {
								map.put("key", sift.projname);
							}
						} else {
							map.put("projectcodes", sift.projectcodes);
						}
					}
					if (!StringUtils.isNullOrEmpty(sift.purpose))
						map.put("purpose", sift.purpose);
					if (!StringUtils.isNullOrEmpty(sift.comarea))
						map.put("comarea", sift.comarea);
					// Price must look like "label;min,max", containing ";" but not ending with it.
					// pricemax is added only when something follows the comma.
					if (!StringUtils.isNullOrEmpty(sift.price)
							&& !sift.price.endsWith(";")
							&& sift.price.indexOf(";") > -1) {
						String price = sift.price.split(";")[1];
						if (price.indexOf(",") > -1) {
							map.put("pricemin", price.split(",")[0]);
							if (!price.endsWith(",")
									&& !StringUtils
									.isNullOrEmpty(price.split(",")[1])) {
								map.put("pricemax", price.split(",")[1]);
							}
						}
					}
					if (!StringUtils.isNullOrEmpty(sift.rtype)
							&& sift.rtype.indexOf(";") > -1) {
						map.put("rtype", sift.rtype.split(";")[1]);
					}
					// The room filter is sent as room for 整租 (zz) and as roommatecount for any
					// other rtype.
					if (!StringUtils.isNullOrEmpty(sift.rtype) && map != null) {
						String tempStr = map.get("rtype");
						if (!StringUtils.isNullOrEmpty(tempStr)
								&& !StringUtils.isNullOrEmpty(sift.room)
								&& sift.room.indexOf(";") > -1)
							if (tempStr.equals("zz"))
								map.put("room", sift.room.split(";")[1]);
							else
								map.put("roommatecount", sift.room.split(";")[1]);
					}
					if (!StringUtils.isNullOrEmpty(sift.fitment)
							&& sift.fitment.indexOf(";") > -1) {
						map.put("fitment", sift.fitment.split(";")[1]);
					}
					// A houseType such as "label;" with an empty value is skipped. A real value is
					// sent and drops the split-paging parameters.
					if (!StringUtils.isNullOrEmpty(sift.houseType)
							&& sift.houseType.indexOf(";") > -1
							&& !sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
						map.put("housetype", sift.houseType.split(";")[1]);
						map.remove("pageoffsetsplit");
						map.remove("pagesizesplit");
						map.remove("topdsbasenum");
					}
					// Written after the project name, so a keyword replaces any key set from
					// projname.
					if (!StringUtils.isNullOrEmpty(sift.keyword)) {
						map.put("key", sift.keyword);
					}
					if (!StringUtils.isNullOrEmpty(sift.orderby)
							&& sift.orderby.indexOf(";") > -1) {
						map.put("orderby", sift.orderby.split(";")[1]);
					}
				}
				// Any exception while building or sending the request lands in the catch and
				// returns null, which onPostExecute handles as a load failure.
				return HttpApi.getQueryResultByPullXml(map, "houseinfo", ESFListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only the refresh header is hidden. Paging state stays as it was for the task that
		 * replaced this one.
		 */
		@Override
		protected void onCancelled() {
			pull_header.setVisibility(View.GONE);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<ESFListInfo> result) {
			super.onPostExecute(result);
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			if (result != null ) {
				prl_house.onRefreshComplete();
				// When the server reports allcount "0" but still returns items, the item count is
				// used instead.
				if ("0".equals((result).allcount) && result.getList() != null && result.getList().size() > 0) {
					result.allcount = "" + result.getList().size();
				}
				// Drops listings whose houseid equals the intent's houseid before they are shown.
				List<ESFListInfo> delRepeatHouses = delRepeatHouseid(result.getList(),houseid);
				if (result.getList() != null && delRepeatHouses.size() > 0) {
					// Page 1 replaces the list and adapter. A page shorter than 20 marks loading
					// as finished. A full page advances PAGE_INDEX so the next scroll asks for
					// page 2.
					if (1 == PAGE_INDEX) {
						esflist = delRepeatHouses;
						homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
						prl_house.setAdapter(homeAdapter);
						if (result.getList().size() < 20) {
							ll_more.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
							tv_more.setText("已全部加载");
							ll_error.setVisibility(View.GONE);
							isFinishLoad = true;
						} else {
							isFinishLoad = false;
							ll_more.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							tv_more.setText("正在加载更多房源...");
							PAGE_INDEX++;
						}
					} else if (PAGE_INDEX > 1) {
						tv_more.setText("正在加载更多房源...");
						esflist.addAll(delRepeatHouses);
						if (result.getList().size() < 20) {
							ll_more.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
							tv_more.setText("已全部加载");
							ll_error.setVisibility(View.GONE);
							isFinishLoad = true;
						} else {
							isFinishLoad = false;
							ll_more.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							tv_more.setText("正在加载更多房源...");
							PAGE_INDEX++;
						}
						homeAdapter.update(esflist);
					}
					PAGE_INDEX02 = result.page2;
				} else {
					// An empty first page shows the no-match panel sized to the list's height and
					// clears the list. An empty later page just marks loading as finished.
					if (PAGE_INDEX == 1) {
						zfMore.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								prl_house.getHeight());
						params.gravity = Gravity.CENTER;
						ll_error.setLayoutParams(params);
						tv_descrition.setText("没有符合条件的记录");
						tv_action.setText("请更换搜索条件或下拉刷新试试");
						tv_action.setVisibility(View.VISIBLE);
						tv_descrition.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						esflist.clear();
						homeAdapter = new HomeAdapter(mContext, esflist, sift,
								UtilsVar.ISDS);
						prl_house.setAdapter(homeAdapter);
					} else {
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						tv_more.setText("已全部加载");
						ll_error.setVisibility(View.GONE);
						isFinishLoad = true;

					}
				}

				if (esflist.size() == 0) {
					toast("暂无数据！");
				}
			} else {
				// On a failed first page, rows cached in homeInfo are shown if there are any, and
				// PAGE_INDEX is advanced. Otherwise the failure panel appears. A failed later page
				// leaves PAGE_INDEX unchanged, so the next attempt asks for the same page again.
				if (1 == PAGE_INDEX) {
					DB db = DB.getInstance(mContext);
					if (db.getCount("homeInfo") > 0) {
						esflist = db.getList(ESFListInfo.class,	"SELECT * FROM homeInfo");
					}
					if (esflist != null && esflist.size() > 0){
						PAGE_INDEX++;
						zfMore.setVisibility(View.GONE);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								prl_house.getHeight());
						params.gravity = Gravity.CENTER;
						ll_error.setLayoutParams(params);
						tv_descrition.setText("数据加载失败,点击重新加载");
						tv_action.setText("请检查您的网络");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					}
					homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
					prl_house.setAdapter(homeAdapter);
				} else {
					tv_more.setText("加载失败");
					ll_more.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				}
				toast("数据加载失败,请检查您的网络或下拉刷新试试");
			}
		}
	}

	/**
	 * Removes, in place, the entries whose houseid equals the given one, and returns the same
	 * list. When houseid is empty, nothing is removed.
	 */
	private  List<ESFListInfo> delRepeatHouseid(ArrayList<ESFListInfo> list,String houseid){
		for (int i=0;i< list.size();i++){
			if(!StringUtils.isNullOrEmpty(list.get(i).houseid) && !StringUtils.isNullOrEmpty(houseid)
					&&(list.get(i).houseid).equals(houseid)){
				list.remove(i);
				reomveItem++;
			}
		}
		return list;
	}
	/**
	 * Rent-type list adapter. The row whose full text equals remark gets a gray background and a
	 * visible marker. Each row displays only the text before the first comma.
	 */
	private class HzAdapter extends BaseListAdapter<String>{
		private String remark;

		public HzAdapter(Context context, List<String> values) {
			super(context, values);
		}
		public HzAdapter(Context context, List<String> values, String remark) {
			super(context, values,remark);
		}
		public String getRemark() {
			return remark;
		}

		/**
		 * Redraws immediately, so the highlight follows each setRemark call.
		 */
		public void setRemark(String remark) {
			this.remark = remark;
			notifyDataSetChanged();
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item= (TextView) convertView.findViewById(R.id.tv);
				holder.line= (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String valueStr =mValues.get(position);
			if(!StringUtils.isNullOrEmpty(valueStr)){
				holder.tv_item.setText(valueStr.split(",")[0]);
			}
			if (!StringUtils.isNullOrEmpty(remark) && remark.equals(valueStr)) {
				holder.line.setVisibility(View.VISIBLE);
				convertView .setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
			}else {
				holder.line.setVisibility(View.GONE);
				convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView tv_item;
			ImageView line;
		}
	}

	/**
	 * District list adapter. The highlight comes from the activity's districtId rather than from a
	 * remark, so notifyDataSetChanged after changing districtId moves it.
	 */
	private class ComareaAdapter extends BaseListAdapter<Comarea> {
		public ComareaAdapter(Context context, List<Comarea> values) {
			super(context, values);
		}

		public ComareaAdapter(Context context, List<Comarea> values,String remark) {
			super(context, values);
		}

		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).district);
			if (-1 != districtId && districtId == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
			return convertView;
		}
		public class ViewHolder {
			TextView tv_item;
		}
	}
	/**
	 * type is cleared only when the panel was actually open, so the next tap on the same tab
	 * reopens it instead of closing it.
	 */
	private void hideKSView() {
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
			type = "";
		}
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
	}
	/**
	 * Identifier of the tab whose panel is open, or "" when none is.
	 */
	private String type = "";
	/**
	 * Back closes an open filter panel first. Only when no panel is open does it fall through to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popView != null && popView.getVisibility() == View.VISIBLE) {
			hideKSView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
