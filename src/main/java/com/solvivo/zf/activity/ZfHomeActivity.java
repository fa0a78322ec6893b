/*
 * Drives the rental listing screen: it builds a query from the shared Sift filter, fetches pages
 * of listings on a background AsyncTask and binds them to a pull-to-refresh list with a reusable
 * load-more footer. Filter tabs open an in-layout panel (popView) whose lists and radio groups
 * write into sift. Each confirmed choice calls sift(), which resets paging, restarts the fetch and
 * stores sift back on the application. When a first-page query comes back short or empty,
 * onPostExecute starts up to two recommendation rounds (houseSupply, then houseSupplySecond),
 * whose queries come from favourites, browse history or the device location instead of sift.
 * Fetching and panel code share PAGE_INDEX, PAGE_INDEX02, esflist and the supply flags, and each
 * new fetch cancels the previous task.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.activity.adpater.HomeAdapter;
import com.solvivo.zf.activity.adpater.HomeFilterSimpleStringAdapter;
import com.solvivo.zf.activity.adpater.StringAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.service.ServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 租房列表
 */
public class ZfHomeActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
	static boolean flag;
	/**
	 * Rows shown in the list, held statically. Page 1 replaces the reference and a new HomeAdapter
	 * is built around it. Later pages, end-of-list marker rows and recommendation results are
	 * appended to the same list and announced with notifyDataSetChanged, so any code that
	 * reassigns it must also rebuild the adapter.
	 */
	public static List<ESFListInfo> esflist = new ArrayList<ESFListInfo>();
	CityInfo cityInfo;
	private String[] comareas;
	private String currentCity;
	FetchDataAsyncTask fetchDataAsyncTask;
	private HashMap<String, String[]> from_map;
	View head;
	private ImageView head_arrowImageView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private HomeAdapter homeAdapter;
	private View home_list_housecount;
	private String houseType;
	View houselist_progress;
	/** 加载数据 */
	public boolean isLoading;
	/**
	 * Set by check(). It is true only when the city's isLuodi flag is not "0" and the local
	 * district table returned rows; alter() then turns the first bottom button into the map entry.
	 */
	private boolean isLuodi;
	private ImageView iv_comeFrom;// 来源
	private ImageView iv_district;// 区域
	private ImageView iv_order;// 更多筛选
	private ImageView iv_price;// 租金
	ListView left;
	private View line_comeFrom;
	private View line_district;
	private View line_order;
	private View line_price;
	private LinearLayout ll_content;
	LinearLayout ll_error;
	View ll_head_tab;
	LinearLayout ll_left;
	LinearLayout ll_more;
	LinearLayout ll_sift;
	private SolvivoLocationManager locationManager;
	ListView lv_left_left;
	private DB mDb;
	private LayoutInflater mInflater;
	String mapContent;
	ProgressBar pb_loading;
	View popView;
	private PullToRefreshListView prl_house;
	private View pull_header;
	private RadioButton rb_callagent_guid;
	private RadioButton rb_home_guid;
	private RadioButton rb_more_guid;
	private RadioButton rb_roommate_guid;
	private HashMap<String, String[]> rent_num_map;
	private HashMap<String, String[]> rent_num_map_1;
	private HashMap<String, String[]> rent_order;
	private HashMap<String, String[]> rent_type;
	private RadioGroup rg_order;
	private RadioButton rg_order_gr;
	private RadioButton rg_order_mr;
	private RadioGroup rg_rent_num;
	private RadioGroup rg_rent_num_1;
	private RadioGroup rg_rent_type;
	ListView right;
	private RelativeLayout rl_comeFrom;
	private RelativeLayout rl_district;
	private RelativeLayout rl_order;
	private RelativeLayout rl_price;
	private SharedPreferences share;
	Sift sift;
	private SharedPreferences sp;
	private String[] stands;
	TextView tv_action;
	private RadioButton tv_area_paixu;
	TextView tv_comeFrom;
	TextView tv_descrition;
	TextView tv_district;
	TextView tv_home_list_houseName;
	TextView tv_home_list_housecount;
	private TextView tv_more;
	TextView tv_order;
	TextView tv_price;
	private RadioButton tv_price_paixu;
	LinearLayout view_hide_1;
	private View zfMore;
	/** 是否加载联想的房源数据 */
	private boolean isSupply = false;
	/** 地铁补充标识 */
	private boolean supplySubWay = false;
	/** 第一次查询租房列表未返回数据 */
	private boolean houseSupplyFrist = false;
	/** 第二次查询租房列表未返回数据 */
	private boolean houseSupplySecond = false;
	/** 对房源进行补充 */
	private boolean supplyHouse = false;
	/** 联想的区域 */
	private String supplyDistrict = "";
	/** 联想的板块 */
	private String supplyComarea = "";
	/** 联想的价格 */
	private String supplyPrice = "";
	/** 判断用户点的价格用于排序 */
	private boolean price = true;
	/** 判断用户点的面积用于排序 */
	private boolean area = true;
	/** 用于排序的字段 */
	private boolean sort_price = true;
	/** 用于排序的字段 */
	private boolean sort_area = true;

	protected int mCurrentPage = 1;
	/** all count */
	protected int allcount = 0;
	int currentType = 0;
	int[] indexs = new int[5];
	private String analytisctype = "租房帮-" + Apn.version + "-列表-房源列表页";
	Boolean isReload = false;
	private boolean touchstate = false;
	private boolean page = false;
	/**
	 * One listener shared by the radio buttons of the more-filters panel. It records choices in
	 * the "state" preferences so showState can restore them the next time the panel opens.
	 */
	MyListener lis = new MyListener();
	/**
	 * Parallel arrays: index 0 is shared rent (合租), 1 is whole-unit rent (整租) and 2 is short rent.
	 * The request default rtype is RTYPE_VALUE[1], and stored labels are matched against
	 * RTYPE_NAME with startsWith.
	 */
	private final String[] RTYPE_NAME = { "合租", "整租", "短租" };// 租房类型
	private final String[] RTYPE_VALUE = { "hz", "zz", "dz" };// 租房类型值
	/**
	 * Values placed after ';' in sift.rtype for shared-rent room kinds. The confirm button maps
	 * 主卧, 次卧, 单间 and 床位 to indexes 1 to 4, and anything else to index 0.
	 */
	private final String[] HZ_VALUE = { "hz", "hzzw", "hzciwo", "hzdj", "hzcw" }; // 合租类型对应的房型值
	/**
	 * orderKeys[i] pairs with orderValues[i]. initDatas loads only the first five pairs into
	 * rent_order, so only those labels can be looked up there.
	 */
	private String[] orderKeys = { "不限", "个人优先", "发布时间", "租金由高到低", "租金由低到高", "面积由小到大", "面积由大到小" };
	private String[] orderValues = { "1", "21", "16", "3", "4", "8", "7" };

	/**
	 * One-based page number sent as "page". Refresh and sift() reset it to 1, and onPostExecute
	 * advances it after each page that leaves more rows to fetch.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * Secondary cursor that the server returns as page2 in each result and that is sent back on
	 * the next request. It is reset to "0" whenever the query starts over.
	 */
	private String PAGE_INDEX02 = "0";
	/**
	 * District rows for the current city. check() puts a placeholder whose district is 不限 at index
	 * 0, so sift.districtId 0 means no district and real districts start at 1.
	 */
	private List<Comarea> cityList = new ArrayList<Comarea>();
	private List<Subway> subwayList = new ArrayList<Subway>();
	List<String> typeList = new ArrayList<String>();
	List<String> hzNameList = new ArrayList<String>();
	List<String> zjList = new ArrayList<String>();
	String isSwitchCity = "";
	private boolean isFirst = true;
	private boolean isDW = true;
	boolean isSift = false;
	// 接收活动-跳转
	RoomInfoModel houseResource = null;
	private String fromZfSearch = null;

	/**
	 * Identifies which filter panel a call refers to. District and subway share the area tab, and
	 * None means no panel is open.
	 */
	public static enum FilterType {
		district,// 区域
		price,// 租金
		subway,// 地铁线
		comeFrom,// 来源
		order,// 更多筛选
		None;
	}

	/**
	 * Panel currently open. A second tap on the same tab closes the panel instead of rebuilding
	 * it, and hideKSView resets this to None.
	 */
	private FilterType type = FilterType.None;
	/**
	 * Parallel lists for the source panel: the label at index i plus the suffix at index i becomes
	 * sift.houseType.
	 */
	List<String> HouseSourceList = new ArrayList<String>();
	List<String> HouseTypeSuffixList = new ArrayList<String>();
	/**
	 * Set while a request is built. Each is true when a district or a business area is sent, and
	 * only both together add the toppay pair.
	 */
	private boolean qy_flag = false;
	private boolean sq_flag = false;

	/**
	 * Order matters here. The location listener is registered first so locationSuccess and
	 * locationError reach this activity. sift is read before the views are built, and
	 * registerListener and the list listeners rely on fields that initViews sets.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.home, 0);
		locationManager = mApp.getSolvivoLocationManager();
		// 设置定位回调
		locationManager.setSolvivoLocationListener(this);
		mDb = mApp.getDb();
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		sift = mApp.getSift();
		// The parent activity's intent carries the marker telling whether the user arrived from
		// the search screen. This class expects to run inside a parent activity, because
		// getParent() is dereferenced directly here and in onResume.
		fromZfSearch = getParent().getIntent().getStringExtra("fromZfSearch");
		// Outside the search flow, a saved price range whose minimum is 0 is dropped. Example:
		// "label;0,1500" splits to "0,1500", and its minimum "0" clears sift.price, while
		// "label;1500,3000" is kept.
		if ((StringUtils.isNullOrEmpty(fromZfSearch) || !fromZfSearch.equals("fromZfSearch"))
				&& !StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限") && !sift.price.endsWith(";")
				&& sift.price.indexOf(";") > -1) {
			String price = sift.price.split(";")[1];
			if (price.indexOf(",") > -1) {
				String pContent = price.split(",")[0];
				if (!StringUtils.isNullOrEmpty(pContent) && pContent.equals("0")) {
					sift.price = "";
				}
			}
		}

		mInflater = LayoutInflater.from(mContext);

		// A subway search (search_rent_type "ditie") sets supplySubWay before the first query.
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			supplySubWay = true;
		}

		// Views are looked up first, then the lookup maps are built, then the bottom-bar listeners
		// are attached to views that initViews has just found.
		initViews();
		initDatas();
		registerListener();

		// Pull-to-refresh restarts from page 1 but keeps PAGE_INDEX02 and the current filters,
		// hides the error block and starts a new fetch.
		prl_house.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
			}
		});
		prl_house.setOnItemClickListener(listener);
		prl_house.setOnScrollListener(scrollListener);

		Analytics.showPageView("租房帮-" + Apn.version + "-列表-房源列表页");
	}

	/**
	 * A row tap opens the detail screen for that listing. Taps on the error block are ignored, and
	 * a tap on the load-more footer fetches the next page.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (!(ll_error.equals(v))) {
				if (zfMore.equals(v)) {
					fetchTask();
				} else {
					flag = true;
					// Adapter positions run one ahead of esflist, so position 1 reads esflist[0].
					ESFListInfo info = esflist.get(position - 1);
					// Marker rows added by onPostExecute (the all-loaded and no-result notices)
					// carry tuijian text and are not opened.
					if (info != null && StringUtils.isNullOrEmpty(info.home_list_tuijian1)
							&& StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian1)) {
						Intent intent;
						// Listings whose housetype is "DS" open the business detail screen and all
						// others open the regular one. Villas found in a "zf" search also pass
						// type "cz".
						if (!StringUtils.isNullOrEmpty(info.housetype) && "DS".equals(info.housetype)) {
							intent = new Intent(mContext, ZFBusinessDetailActivity.class);
						} else {
							intent = new Intent(mContext, ZFDetailActivity.class);
						}
						intent.putExtra("comefrom", "home");
						if ("zf".equals(sift.type) && "别墅".equals(info.purpose)) {
							intent.putExtra("type", "cz");
						}
						Analytics.trackEvent(analytisctype, "点击", "查看详情");
						intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(info, sift.type));
						UtilsLog.i("city", info.city + "zf");
						if (intent != null) {
							startActivityForAnima(intent);
						}
					}
				}
			}
		}

	};

	/**
	 * Loads the next page when the user stops scrolling at the bottom. onScroll records whether
	 * the last row is visible, and the idle state then triggers a fetch.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// page is cleared here and set again only at the end of onPostExecute, so one fling
			// starts at most one page load. isLoading also blocks a load while a request is
			// running.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && touchstate) {
				handleOnClickMoreView();
				page = false;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			prl_house.setFirstItemIndex(firstVisibleItem);
			touchstate = false;
			// Example: first visible 30, visible 10 and total 40 give 40 >= 40, so the bottom has
			// been reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	/**
	 * Each time the screen returns to the front, it leaves recommendation mode and refreshes the
	 * badge and tab labels. It then either applies a pushed listing's filters or refetches with
	 * the current sift.
	 */
	protected void onResume() {
		super.onResume();
		isSupply = false;
		isShowRedMore();
		rb_callagent_guid.setChecked(false);
		rb_roommate_guid.setChecked(false);
		rb_more_guid.setChecked(false);
		prl_house.setOnItemClickListener(listener);

		// UtilsVar.isTotop "Y" asks for a full reset. A fresh Sift replaces the shared one, both
		// list selections become -1 and the tab labels return to their defaults; the flag is
		// consumed here.
		if (UtilsVar.isTotop.equals("Y")) {
			sift = new Sift();
			mApp.setSift(sift);
			sift.districtId = -1;
			sift.subwayId = -1;
			tv_district.setText("区域");
			tv_price.setText("租金");
			UtilsVar.isTotop = "N";
		}
		// check() reloads the city lists and area and price labels, and addscreen rebuilds the
		// more-filters label, before any query runs.
		check();
		isSift = false;
		currentCity = UtilsVar.CITY;
		addscreen(sift);
		// A listing pushed in through the parent intent's "actionUserAnalysis" extra replaces the
		// district, business area, city and price filters.
		houseResource = (RoomInfoModel) getParent().getIntent().getSerializableExtra("actionUserAnalysis");

		if (houseResource != null) {
			// A pushed listing from another city prompts the user first. The dialog's buttons run
			// the query themselves, so this branch does not call fetchTask.
			if (!houseResource.city.equals(UtilsVar.CITY)) {
				onCreateDialog().show();
			} else {
				if (!StringUtils.isNullOrEmpty(houseResource.area)) {
					this.sift.district = houseResource.area;
				} else {
					this.sift.district = "";
				}

				if (!StringUtils.isNullOrEmpty(houseResource.businessArea)) {
					this.sift.comarea = houseResource.businessArea;
				} else {
					this.sift.comarea = "";
				}

				if (!StringUtils.isNullOrEmpty(houseResource.city)) {
					this.sift.city = houseResource.city;
				}

				if (!StringUtils.isNullOrEmpty(houseResource.price)) {
					this.sift.price = houseResource.price;
					if (sift.price.equals(";")) {
						if (!houseResource.price.endsWith(";")) {
							houseResource.price.indexOf(";");
						}
					} else {
						// A single price becomes an open-ended range capped at 10000. Example:
						// "3000" becomes "3000-10000元/月;3000,10000", which the request builder
						// sends as pricemin 3000 and pricemax 10000.
						sift.price = sift.price + "-" + 10000 + "元/月" + ";" + sift.price + "," + 10000;
					}
				}
				check();
				sift();
			}
		} else {
			// Without a pushed listing, the list is refetched with the current page counters.
			fetchTask();
		}

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {

		ll_content.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideKSView();
			}
		});
		rb_home_guid.setOnClickListener(onclicklistener);
		rb_callagent_guid.setOnClickListener(onclicklistener);
		rb_roommate_guid.setOnClickListener(onclicklistener);
		rb_more_guid.setOnClickListener(onclicklistener);

	}

	/**
	 * Returns true when ChatDbManager reports new messages or ServiceUtils reports owner news. It
	 * stores the same answer as "red" 1 or 0 in the "message_center" preferences, which the more
	 * button's click handler clears.
	 */
	private boolean isExistMessage() {
		boolean isExist = false;
		long num = new ChatDbManager(this).getAllNewCount();
		sp = getSharedPreferences("message_center", Context.MODE_PRIVATE);
		if (num == 0 && !ServiceUtils.isExistMoreNewsCenterIsOwnerData(this)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("red", 0);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("red", 1);
			editor.commit();
			isExist = true;
		}

		return isExist;
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
	 * its minimum size.
	 */
	private void isShowRedMore() {
		if (isExistMessage()) {
			Drawable img = getResources().getDrawable(R.drawable.main_more_red);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			rb_more_guid.setCompoundDrawables(null, img, null, null);
		} else {
			Drawable img = getResources().getDrawable(R.drawable.main_more);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			rb_more_guid.setCompoundDrawables(null, img, null, null);
		}

	}

	/**
	 * Bottom bar navigation. The "red" preference values written here clear the badges on the
	 * agent and more buttons after their first visit.
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rb_home_guid:// 地图找房
				// The first button doubles as the list tab. It opens the map only while alter()
				// has labelled it 地图找房 (map search).
				if (rb_home_guid.getText().toString().equals("地图找房")) {
					intent.setClass(mContext, ZFMapActivity.class);
					startActivityForAnima(intent);
				}
				break;
			case R.id.rb_callagent_guid:// 约经纪人
				sp = getSharedPreferences("Callagent_page", Context.MODE_PRIVATE);
				// 100 is the default for a missing value, so the first visit writes 200 and later
				// visits leave it unchanged.
				if (sp.getInt("red", 100) == 100) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("red", 200);
					edit.commit();
				}
				intent.setClass(mContext, CallAgentNewActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.rb_roommate_guid:// 找室友
				intent.setClass(mContext, RoomieHomeActivity.class);
				intent.putExtra("fromActivity", ZfHomeActivity.class);
				startActivityForAnima(intent, getParent());
				break;
			case R.id.rb_more_guid:// 更多
				sp = getSharedPreferences("message_center", Context.MODE_PRIVATE);
				// Opening the more screen clears the message flag that isExistMessage set to 1.
				if (sp.getInt("red", 1) == 1) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("red", 0);
					edit.commit();

				}
				intent.setClass(mContext, RentHouseActivity.class);
				startActivityForAnima(intent, getParent());
				break;

			default:
				break;
			}
		}
	};

	/** 切换筛选栏选中视图 */
	private void toggleFilterView(FilterType filterType) {
		// Every underline and arrow is hidden first, and then only the pair for the given type is
		// shown, so subway and None show none.
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);

		iv_price.setVisibility(View.GONE);
		iv_order.setVisibility(View.GONE);
		iv_district.setVisibility(View.GONE);
		iv_comeFrom.setVisibility(View.GONE);

		if (filterType == FilterType.district) {
			line_district.setVisibility(View.VISIBLE);
			iv_district.setVisibility(View.VISIBLE);
		}

		if (filterType == FilterType.order) {
			line_order.setVisibility(View.VISIBLE);
			iv_order.setVisibility(View.VISIBLE);
		}

		if (filterType == FilterType.comeFrom) {
			line_comeFrom.setVisibility(View.VISIBLE);
			iv_comeFrom.setVisibility(View.VISIBLE);
		}

		if (filterType == FilterType.price) {
			line_price.setVisibility(View.VISIBLE);
			iv_price.setVisibility(View.VISIBLE);
		}
	}

	/** 数据异步 */
	private void fetchTask() {
		// An AsyncTask instance runs only once, so each fetch creates a new one after cancelling
		// the previous task. A cancelled task gets onCancelled instead of onPostExecute, so its
		// result does not reach the list. Exceptions while starting are only printed.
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

	/** 按当前城市和筛选条件刷新筛选栏 */
	private void check() {
		// Loads the city named in UtilsVar.CITY and makes it current, filling UtilsVar.CITY from
		// the city info when it is empty. It then rebuilds the cached subway and district lists
		// and the tab labels from sift.
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		mApp.getCitySwitchManager().switchCity(cityInfo);
		new XmlPaseService(cityInfo.cn_city);
		if (StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
			UtilsVar.CITY = cityInfo.cn_city;
		}
		// Subway lines come from the local database, ordered by their sorting column read as a
		// number. A non-empty result also shows the filter bar.
		subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY + "'  order by CAST(sorting AS INTEGER) asc");
		if (subwayList != null && subwayList.size() > 0) {
			ll_sift.setVisibility(View.VISIBLE);
			// A 不限 placeholder is inserted at index 0, so subwayId 0 means any line and real lines
			// start at 1.
			Subway subway0 = new Subway();
			subway0.subway = "不限";
			subwayList.add(0, subway0);
		}
		cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
		if (cityList != null && cityList.size() > 0) {
			Comarea comarea0 = new Comarea();
			comarea0.district = "不限";
			cityList.add(0, comarea0);
		}
		// isLuodi needs both a city flag other than "0" and at least one district row.
		if (cityInfo != null && !"0".equals(cityInfo.isLuodi) && cityList != null && cityList.size() > 0) {
			isLuodi = true;
		} else {
			isLuodi = false;
		}
		if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
			if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
				if (!StringUtils.isNullOrEmpty(sift.stand)) {
					// Tab labels keep at most four characters, so a six-character station name
					// shows its first four followed by "..". The station wins over the line, and a
					// line of 不限 shows 地铁 (subway).
					if (sift.stand.length() > 4) {
						String cutSubWay = sift.stand.substring(0, 4);
						tv_district.setText(cutSubWay + "..");
					} else {
						tv_district.setText(sift.stand);
					}
				} else if (!StringUtils.isNullOrEmpty(sift.subway)) {
					if (sift.subway.length() > 4) {
						String cutSubWay = sift.subway.substring(0, 4);
						tv_district.setText(cutSubWay + "..");
					} else {
						tv_district.setText(sift.subway);
					}
					if ("不限".equals(sift.subway)) {
						tv_district.setText("地铁");
					}
				} else {
					tv_district.setText("地铁");
				}
			} else {
				// For area searches, the business area wins over the district, and no selection
				// shows 区域 (area).
				if (!StringUtils.isNullOrEmpty(sift.comarea) && !sift.comarea.equals("不限")) {
					if (sift.comarea.length() > 4) {
						String quyuback = sift.comarea.substring(0, 4);
						tv_district.setText(quyuback + "..");
					} else {
						tv_district.setText(sift.comarea);
					}
				} else if (!StringUtils.isNullOrEmpty(sift.district)) {
					if (sift.district.length() > 4) {
						String quyuback = sift.district.substring(0, 4);
						tv_district.setText(quyuback + "..");
					} else {
						tv_district.setText(sift.district);
					}
					if ("不限".equals(sift.district)) {
						tv_district.setText("区域");
					}
				} else {
					tv_district.setText("区域");
				}
				// In a data-backed city, a user located in the current city with no keyword and no
				// area chosen defaults to the 附近 (nearby) filter. With a keyword set, the label
				// shows 区域 instead.
				if (cityInfo != null && !"0".equals(cityInfo.isLuodi) && cityList != null && cityList.size() > 0) {
					isLuodi = true;
					ll_sift.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)
							&& UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && !"0.0".equals(UtilsVar.LOCATION_X)
							&& !"0.0".equals(UtilsVar.LOCATION_Y)) {
						if (sift != null && StringUtils.isNullOrEmpty(sift.keyword)) {
							if (StringUtils.isNullOrEmpty(sift.district) && StringUtils.isNullOrEmpty(sift.comarea)) {
								sift.district = "附近";
								tv_district.setText("附近");
							}
						} else {
							tv_district.setText("区域");
						}
					}
				} else {
					isLuodi = false;
					ll_sift.setVisibility(View.GONE);
				}
			}
			// The price label is the part before ';', with 不限 shown as 租金 (rent). It is refreshed
			// only while UtilsVar.CITY still equals currentCity.
			if (currentCity.equals(UtilsVar.CITY)) {
				if (!StringUtils.isNullOrEmpty(sift.price)) {
					tv_price.setText(sift.price.split(";")[0].replace("不限", "租金"));
				} else {
					tv_price.setText("租金");
				}
			}
		}
		// sift.houseType is "label;value" and its label goes on the source tab. A value without
		// ';' shows 来源 (source).
		if (!StringUtils.isNullOrEmpty(sift.houseType) && sift.houseType.indexOf(";") > -1) {
			tv_comeFrom.setText(sift.houseType.split(";")[0]);
		} else {
			tv_comeFrom.setText("来源");
		}
		// Snapshot of the area tab text. showGriddle hides both lists when it reads 地图位置 (map
		// position).
		mapContent = tv_district.getText().toString();
		alter();
	}

	/**
	 * Runs one listing request. doInBackground builds the parameter map either from the
	 * recommendation fields (supplyHouse) or from sift and calls HttpApi. onPostExecute merges the
	 * page into esflist and decides the next paging or recommendation step.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
		private boolean isCancel;

		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<ESFListInfo> list = null;
			// A failed request leaves list null, which onPostExecute treats as a load failure. An
			// empty list means the query succeeded but found no rows.
			if (!isCancel) {
				try {
					// Recommendation request: it uses supplyDistrict, supplyComarea and
					// supplyPrice prepared by houseSupply or houseSupplySecond, and reads sift
					// only for orderby.
					if (supplyHouse) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename", "zflist");
						map.put("gettype", "android");
						map.put("pagesize", "20");
						map.put("page", String.valueOf(PAGE_INDEX));
						map.put("page2", PAGE_INDEX02);
						if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
							map.put("X1", UtilsVar.LOCATION_X);
							map.put("Y1", UtilsVar.LOCATION_Y);
						}

						// For a nearby recommendation in the located city, distance2 is "3" when
						// no order is set or the order has a value after ';'.
						if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)
								&& UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && "附近".equals(supplyDistrict)) {
							map.put("city", UtilsVar.LOCATION_CITY);
							if (sift.orderby == null) {
								map.put("distance2", "3");
							} else if (sift.orderby != null && sift.orderby.contains(";")
									&& !sift.orderby.endsWith(";")) {
								map.put("distance2", "3");
							}
						} else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
							map.put("city", UtilsVar.CITY);
						}

						// With coordinates known, distance2 is set to "[3,10]". This replaces any
						// "3" put above, because a HashMap keeps the last value stored for a key.
						if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
							map.put("page2", PAGE_INDEX02);
							map.put("distance2", "[3,10]");
						}

						// The placeholder texts 不限, 附近 and 区域 are never sent as district or
						// business area.
						if (!StringUtils.isNullOrEmpty(supplyDistrict) && !supplyDistrict.contains("不限")
								&& !supplyDistrict.contains("附近")) {
							map.put("district", supplyDistrict);
							qy_flag = true;
						} else {
							qy_flag = false;
						}

						if (!StringUtils.isNullOrEmpty(supplyComarea) && !supplyComarea.contains("不限")
								&& !supplyComarea.contains("区域")) {
							map.put("comarea", supplyComarea);
							sq_flag = true;
						} else {
							sq_flag = false;
						}

						// toppay and toppaynum are sent only when both a district and a business
						// area are in the request.
						if (sq_flag && qy_flag) {
							map.put("toppay", "1");
							map.put("toppaynum", "1");
						}

						// Prices use the "label;min,max" form. Example: "1990-2100;1990,2100"
						// sends pricemin 1990 and pricemax 2100, and a value ending in ',' sends
						// only pricemin.
						if (!StringUtils.isNullOrEmpty(supplyPrice) && !supplyPrice.contains("不限")
								&& !supplyPrice.endsWith(";") && supplyPrice.indexOf(";") > -1) {
							String price = supplyPrice.split(";")[1];
							if (price.indexOf(",") > -1) {
								map.put("pricemin", price.split(",")[0]);
								if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1]))
									map.put("pricemax", price.split(",")[1]);
							}
						}
						isLoading = true;
						list = HttpApi.getQueryResultByPullXml(map, "houseinfo", ESFListInfo.class);
					} else {
						// Normal request: fixed paging and ranking parameters, the current city
						// and coordinates, and then every filter in sift that holds a real value.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename", "zflist");
						map.put("gettype", "android");
						map.put("pagesize", "20");
						map.put("page", String.valueOf(PAGE_INDEX));
						map.put("page2", PAGE_INDEX02);
						map.put("topchecked", "6");
						map.put("topcheckednum", "5");
						map.put("city", UtilsVar.CITY);
						map.put("toppayjx", "1");
						// With UtilsVar.ISDS set, the split-page parameters are added; a chosen
						// source filter removes them again below.
						if (UtilsVar.ISDS) {
							map.put("pageoffsetsplit", "5");
							map.put("pagesizesplit", "5");
							map.put("topdsbasenum", "10");
						}
						if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
							map.put("X1", UtilsVar.LOCATION_X);
							map.put("Y1", UtilsVar.LOCATION_Y);
						}
						if (sift != null) {
							if (!StringUtils.isNullOrEmpty(sift.keyword)) {
								map.put("key", sift.keyword);
							}
							// Subway searches send line and station, each falling back to 不限.
							// Choosing 地图位置 sends the stored map rectangle corners instead.
							if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
									&& sift.search_rent_type.equals("ditie")) {
								if (!StringUtils.isNullOrEmpty(sift.stand) && !sift.stand.contains("地图位置")) {
									if (!StringUtils.isNullOrEmpty(sift.subway) && !sift.subway.contains("不限")) {
										map.put("subway_line", sift.subway);
									} else {
										map.put("subway_line", "不限");
									}
									if (!StringUtils.isNullOrEmpty(sift.stand) && !sift.stand.contains("不限")) {
										map.put("subway_station", sift.stand);
									} else {
										map.put("subway_station", "不限");
									}
								} else {
									map.put("X1", sift.leftX1);
									map.put("Y1", sift.leftY1);
									map.put("X2", sift.rightX2);
									map.put("Y2", sift.rightY2);
								}
							} else {
								// A real district is sent by name, or as the rectangle X1/Y1/X2/Y2
								// when it is 地图位置. With no district, an explicit distance is sent,
								// and 附近 alone sends distance "2".
								if (!StringUtils.isNullOrEmpty(sift.district) && !sift.district.contains("不限")
										&& !sift.district.contains("附近")) {
									if (!sift.district.contains("地图位置")) {
										map.put("district", sift.district);
									} else {
										map.put("X1", sift.leftX1);
										map.put("Y1", sift.leftY1);
										map.put("X2", sift.rightX2);
										map.put("Y2", sift.rightY2);
									}
									qy_flag = true;
								} else {
									if (!StringUtils.isNullOrEmpty(sift.distance) && !"不限".equals(sift.distance)) {
										map.put("distance", sift.distance);
									} else if (!StringUtils.isNullOrEmpty(sift.district)
											&& sift.district.contains("附近")) {
										map.put("distance", "2");
									}
									qy_flag = false;

								}
								if (!StringUtils.isNullOrEmpty(sift.comarea) && !sift.comarea.contains("不限")
										&& !sift.comarea.contains("区域")) {
									map.put("comarea", sift.comarea);
									sq_flag = true;
								} else {
									sq_flag = false;
								}
								if (qy_flag && sq_flag) {
									map.put("toppay", "1");
									map.put("toppaynum", "1");
								}
							}
							// Example: "label;1500," yields "1500,", so only pricemin 1500 is sent
							// because the value ends with ','.
							if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限")
									&& !sift.price.endsWith(";") && sift.price.indexOf(";") > -1) {
								String price = sift.price.split(";")[1];
								if (price.indexOf(",") > -1) {
									map.put("pricemin", price.split(",")[0]);
									if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1]))
										map.put("pricemax", price.split(",")[1]);
								}
							}

							if (!StringUtils.isNullOrEmpty(sift.tags) && !sift.tags.equals("不限")) {
								map.put("tags", sift.tags);
							}
							// sift.rtype is "label;value" and only the value is sent. Without any
							// rtype, the request asks for whole-unit rentals (zz).
							if (!StringUtils.isNullOrEmpty(sift.rtype)) {
								if (sift.rtype.indexOf(";") > -1) {
									map.put("rtype", sift.rtype.split(";")[1]);
								}
							} else {
								map.put("rtype", RTYPE_VALUE[1]);
							}

							if (!StringUtils.isNullOrEmpty(sift.fitment) && sift.fitment.indexOf(";") > -1
									&& !sift.fitment.contains("不限")) {
								map.put("equipment", sift.fitment.split(";")[1]);
							}

							// The room choice is sent as room for whole-unit rentals and as
							// roommatecount for any other rtype. It is sent only when sift.rtype
							// is set and the room value is not 不限.
							if (!StringUtils.isNullOrEmpty(sift.rtype) && map != null) {
								String tempStr = map.get("rtype");
								if (!StringUtils.isNullOrEmpty(tempStr) && !StringUtils.isNullOrEmpty(sift.room)
										&& sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
									if (tempStr.equals("zz")) {
										map.put("room", sift.room.split(";")[1]);
									} else {
										map.put("roommatecount", sift.room.split(";")[1]);
									}
								}
							}
							// A source of just "label;", such as "不限;", counts as no limit. A real
							// value is sent as housetype, and houseType keeps its label for the
							// order default below.
							if (!StringUtils.isNullOrEmpty(sift.houseType)) {
								if (sift.houseType.indexOf(";") > -1 && !sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
									houseType = sift.houseType.split(";")[0];
									map.put("housetype", sift.houseType.split(";")[1]);
									map.remove("pagesizesplit");
									map.remove("pageoffsetsplit");
									map.remove("topdsbasenum");
								} else {
									houseType = "不限";
								}
							}
							// An explicit order sends its value after ';'. Otherwise a 个人
							// (individual) source sends "24" and every other case sends "15".
							if (!StringUtils.isNullOrEmpty(sift.orderby)) {
								if (sift.orderby.indexOf(";") > -1) {
									map.put("orderby", sift.orderby.split(";")[1]);
								}
							} else {
								if (!StringUtils.isNullOrEmpty(houseType) && houseType.equals("个人")) {
									map.put("orderby", "24");
								} else if ("北京".equals(UtilsVar.CITY)) {
									map.put("orderby", "15");
								} else {
									map.put("orderby", "15");
								}
							}
						}

						isLoading = true;
						list = HttpApi.getQueryResultByPullXml(map, "houseinfo", ESFListInfo.class);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		/**
		 * Runs on the UI thread. It fills esflist and the adapter for page 1 and appends later
		 * pages. It adds marker rows when the results end, starts recommendation rounds when page
		 * 1 is short or empty, and shows a failure state when the request returned nothing.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// On the first result only, a data-backed city whose district list is still empty
			// reloads that list and shows the filter bar.
			if (isFirst && cityInfo != null && !"0".equals(cityInfo.isLuodi)
					&& (cityList == null || (cityList != null && cityList.size() <= 0))) {
				cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
				Comarea comarea0 = new Comarea();
				comarea0.district = "不限";
				cityList.add(0, comarea0);
				if (cityList != null && cityList.size() > 0) {
					ll_sift.setVisibility(View.VISIBLE);
				} else {
					ll_sift.setVisibility(View.GONE);
				}
			}
			pull_header.setVisibility(View.GONE);
			// Replaces the touch listener installed by doSettingChanged, whose true return blocks
			// touches on the list. Returning false lets the list handle touches again.
			prl_house.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// A cancelled task or a finishing activity stops here, before touching the list.
			if (isCancel || isFinishing()) {
				return;
			}
			// The footer is detached first and re-added below only when more rows can be loaded.
			if (prl_house.getFooterViewsCount() > 0) {
				prl_house.removeFooterView(zfMore);
			}
			// 查询成功并且返回数据(页面有数据显示)
			if (result != null) {
				// A non-null result means the request succeeded, with or without rows.
				QueryResult<ESFListInfo> list = (QueryResult<ESFListInfo>) result;

				if (list.getList() != null && list.getList().size() > 0) {

					// 设置共有多少条数据
					if (!supplyHouse) {
						// The total and keyword header shows only for a keyword search outside
						// recommendation mode, and the response's center point is stored on sift.
						if (!StringUtils.isNullOrEmpty(sift.keyword)) {
							home_list_housecount.setVisibility(View.VISIBLE);
							tv_home_list_housecount.setText("共" + list.allcount + "条");
							tv_home_list_houseName.setText(" -" + sift.keyword);
							sift.x = list.centerX;
							sift.y = list.centetY;
						} else {
							home_list_housecount.setVisibility(View.GONE);
						}
					} else {
						home_list_housecount.setVisibility(View.GONE);
					}

					// In recommendation mode, the page counter advances before the checks below.
					// Recommended rows are therefore appended after the notice row instead of
					// replacing the list.
					if (isSupply) {
						PAGE_INDEX++;
					}
					// Page 1 replaces esflist and builds a fresh adapter. UtilsVar.ISSubway
					// records whether this list came from a subway search.
					if (1 == PAGE_INDEX) {
						esflist = list.getList();
						homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
						if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
								&& sift.search_rent_type.equals("ditie")) {
							UtilsVar.ISSubway = "Y";
						} else {
							UtilsVar.ISSubway = "N";
						}
						try {
							prl_house.setAdapter(homeAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (PAGE_INDEX > 1 && esflist.size() < Integer.parseInt(list.allcount)) {
						// Later pages are appended while the list is still shorter than the server
						// total, and the footer is re-attached for the next load.
						pb_loading.setVisibility(View.VISIBLE);
						prl_house.removeFooterView(zfMore);
						prl_house.addFooterView(zfMore);
						esflist.addAll(list.getList());
						try {
							prl_house.requestLayout();
							homeAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The list now holds every row the server reported. Example: allcount 45 with
					// 20 rows per page gives 20, 40 and then 45 rows, so the third page ends here.
					if (esflist.size() >= Integer.parseInt(list.allcount)) {
						if (PAGE_INDEX == 1) {
							// A first page of at most five rows gets an all-loaded marker row.
							// Totals from 6 up to a full page add nothing and leave the footer
							// detached.
							if (Integer.parseInt(list.allcount) <= 5) {
								ESFListInfo info = new ESFListInfo();
								// 区域为空
								if (StringUtils.isNullOrEmpty(sift.district)) {
									// With no district chosen, only the marker is added. With a
									// district, the marker also carries the recommendation line
									// and the first recommendation round starts.
									info.home_list_tuijian1 = "已全部加载";
									esflist.add(info);
									try {
										prl_house.requestLayout();
										homeAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
									prl_house.removeFooterView(zfMore);
								} else {
									// 区域不为空,显示推荐数据
									ll_more.setVisibility(View.VISIBLE);
									ll_error.setVisibility(View.GONE);
									pb_loading.setVisibility(View.VISIBLE);
									info.home_list_tuijian1 = "已全部加载";
									info.home_list_tuijian2 = "为您推荐您可能感兴趣的房源";
									esflist.add(info);
									try {
										prl_house.requestLayout();
										homeAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// isSupply is set after the task starts, which is still in
									// time because the new task's onPostExecute runs on this
									// thread after the current one returns.
									houseSupply();
									isSupply = true;
								}
							}
						} else {

							// At the end of a later page, a finished first recommendation round
							// starts the broader second round; otherwise the footer stays
							// detached.
							if (houseSupplyFrist) {
								houseSupplySecond();
								isSupply = true;
							} else {
								prl_house.removeFooterView(zfMore);
							}

						}

					} else {
						// More rows remain, so the footer returns and the page advances, except in
						// recommendation mode, where it advanced earlier.
						pb_loading.setVisibility(View.VISIBLE);
						prl_house.removeFooterView(zfMore);
						prl_house.addFooterView(zfMore);
						if (!isSupply) {
							PAGE_INDEX++;
						}
					}
					// The server's page2 is kept for the next request.
					PAGE_INDEX02 = list.page2;
				} else {
					// No rows: on page 1 the next step depends on which recommendation round has
					// run, and on later pages the footer is removed.
					if (1 == PAGE_INDEX) {
						// After an empty first round, the second round runs. After an empty second
						// round, a single no-results row replaces the list.
						if (houseSupplyFrist || houseSupplySecond) {
							if (houseSupplyFrist && !houseSupplySecond) {
								houseSupplySecond();
								isSupply = true;
							} else if (!houseSupplyFrist && houseSupplySecond) {
								pb_loading.setVisibility(View.VISIBLE);
								ll_more.setVisibility(View.GONE);
								prl_house.addFooterView(zfMore);

								esflist.clear();
								ESFListInfo info = new ESFListInfo();
								info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
								esflist.add(info);
								homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
								if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
										&& sift.search_rent_type.equals("ditie")) {
									UtilsVar.ISSubway = "Y";
								} else {
									UtilsVar.ISSubway = "N";
								}
								try {
									prl_house.setAdapter(homeAdapter);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// 第一次没有返回数据
							ll_more.setVisibility(View.VISIBLE);
							// An empty normal query replaces the list with a no-results row that
							// also announces recommendations, then starts the first recommendation
							// round.
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							esflist.clear();
							ESFListInfo info = new ESFListInfo();
							// 无数据显示推荐数据
							info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
							info.home_list_nothing_tuijian2 = "为您推荐您可能感兴趣的房源";
							esflist.add(info);
							homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
							if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
									&& sift.search_rent_type.equals("ditie")) {
								UtilsVar.ISSubway = "Y";
							} else {
								UtilsVar.ISSubway = "N";
							}
							try {
								prl_house.setAdapter(homeAdapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
							isSupply = true;
							houseSupply();
						}

					} else {
						if (prl_house.getFooterViewsCount() > 0) {
							prl_house.removeFooterView(zfMore);
						}
					}

				}
			} else {
				// A null result means the request failed. Later pages only change the footer text,
				// while page 1 clears the list and shows the error block.
				if (PAGE_INDEX > 1) {
					tv_more.setText("加载失败");
				} else {
					// 首页加载失败,显示错误图片
					if (1 == PAGE_INDEX) {
						if (esflist != null && esflist.size() > 0) {
							esflist.clear();
						}
						if (esflist != null && esflist.size() > 0) {
							PAGE_INDEX++;
						} else {
							LinearLayout.LayoutParams params;
							// 显示错误图片
							Display display = getWindowManager().getDefaultDisplay();
							// The error block fills the display height less 100 pixels, or 480 by
							// 600 when the display reports no width.
							if (display.getWidth() > 0) {
								params = new LinearLayout.LayoutParams(display.getWidth(),
										display.getHeight() - 100);
							} else {
								params = new android.widget.LinearLayout.LayoutParams(480, 600);
							}
							home_list_housecount.setVisibility(View.GONE);

							ll_error.setLayoutParams(params);

							tv_descrition.setText("数据加载失败");
							tv_action.setText("请检查您的网络或下拉刷新试试");
							tv_descrition.setVisibility(View.VISIBLE);
							tv_action.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
							ll_error.setVisibility(View.VISIBLE);
						}
						// The adapter is rebuilt around the now-empty list so stale rows
						// disappear.
						homeAdapter = new HomeAdapter(mContext, esflist, sift, UtilsVar.ISDS);
						if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
								&& sift.search_rent_type.equals("ditie")) {
							UtilsVar.ISSubway = "Y";
						} else {
							UtilsVar.ISSubway = "N";
						}
						prl_house.setAdapter(homeAdapter);
					}
				}
			}

			// Each completed request ends the pull-to-refresh state, re-arms the scroll trigger
			// and clears isLoading.
			prl_house.onRefreshComplete();
			page = true;
			isFirst = false;
			isLoading = false;
		}

		/**
		 * Marks the task as cancelled; doInBackground and onPostExecute both check this flag.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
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
	 * Filter tab clicks: tapping the tab whose panel is open closes it, and any other tab opens
	 * its panel and records it in type.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.ll_left:
					Intent intent = new Intent(mContext, MoreActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_district:
					// The area tab opens the category column through showGriddle rather than
					// through showPopupWindow.
					if (popView.getVisibility() == View.VISIBLE && type.equals(FilterType.district)) {
						hideKSView();
					} else {
						ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
						showGriddle();
						type = FilterType.district;
					}
					break;
				case R.id.rl_price:
					if (popView.getVisibility() == View.VISIBLE && type.equals(FilterType.price)) {
						hideKSView();
					} else {
						showPopupWindow(FilterType.price);
						type = FilterType.price;
					}
					break;
				case R.id.rl_comeFrom:
					if (popView.getVisibility() == View.VISIBLE && type.equals(FilterType.comeFrom)) {
						hideKSView();
					} else {
						showPopupWindow(FilterType.comeFrom);
						type = FilterType.comeFrom;
					}
					break;
				case R.id.rl_order:
					if (popView.getVisibility() == View.VISIBLE && type.equals(FilterType.order)) {
						hideKSView();
					} else {
						showPopupWindow(FilterType.order);
						type = FilterType.order;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Entries for the category column: area first, then subway, nearby and map position as
	 * available.
	 */
	List<Comarea> griddleList = null;
	/**
	 * These entries are reused across calls, and one whose district is still null is left out of
	 * the category list.
	 */
	Comarea comareaStr = new Comarea();
	Comarea comareaStr2 = new Comarea();
	Comarea comareaStr3 = new Comarea();
	Comarea comareaStr4 = new Comarea();

	/**
	 * 显示区域分类列表
	 */
	private void showGriddle() {
		// Fills the category column and opens the list that matches the last category chosen: the
		// district list, the subway list or the nearby distances.
		ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
		griddleList = new ArrayList<Comarea>();
		// With subway data, the order is area and subway, then nearby when the user is located in
		// this city, then map position when ZsyConst.IS_SHOW_MAPCOMAREA allows it.
		if (subwayList != null && subwayList.size() > 0) {
			comareaStr.district = "区域";
			comareaStr2.district = "地铁";
			if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0")
					&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
				comareaStr3.district = "附近";
				if (ZsyConst.IS_SHOW_MAPCOMAREA) {
					comareaStr4.district = "地图位置";
				}
			} else {
				if (ZsyConst.IS_SHOW_MAPCOMAREA) {
					comareaStr3.district = "地图位置";
				}
			}
		} else {
			// Without subway data, the order is area, then nearby if the user is located here,
			// then map position when allowed.
			if (UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && !UtilsVar.LOCATION_X.equals("0.0")
					&& !UtilsVar.LOCATION_Y.equals("0.0")) {
				comareaStr.district = "区域";
				comareaStr2.district = "附近";
				if (ZsyConst.IS_SHOW_MAPCOMAREA) {
					comareaStr3.district = "地图位置";
				}
			} else {
				if (subwayList != null && subwayList.size() > 0) {
					comareaStr.district = "区域";
					comareaStr2.district = "地铁";
					if (ZsyConst.IS_SHOW_MAPCOMAREA) {
						comareaStr3.district = "地图位置";
					}
				} else {
					comareaStr.district = "区域";
					if (ZsyConst.IS_SHOW_MAPCOMAREA) {
						comareaStr2.district = "地图位置";
					}
				}
			}
		}
		griddleList.add(0, comareaStr);
		if (comareaStr2.district != null)
			griddleList.add(1, comareaStr2);
		if (comareaStr3.district != null)
			griddleList.add(2, comareaStr3);
		if (comareaStr4.district != null)
			griddleList.add(3, comareaStr4);
		ComareaAdapters leftadapter = new ComareaAdapters(mContext, griddleList, sift.district);
		lv_left_left.setAdapter(leftadapter);
		popView.setVisibility(View.VISIBLE);
		lv_left_left.setVisibility(View.VISIBLE);
		// A map-position search has no second-level list, so both lists stay hidden.
		if (!StringUtils.isNullOrEmpty(mapContent) && mapContent.equals("地图位置")) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		} else {
			// The business-area or station column shows only when a real district or line (index
			// above 0) is selected.
			if ((-1 != sift.subwayId && sift.subwayId != 0) || (-1 != sift.districtId && sift.districtId != 0)) {
				right.setVisibility(View.VISIBLE);
			} else {
				right.setVisibility(View.GONE);
			}
			left.setVisibility(View.VISIBLE);
			ll_left.setVisibility(View.GONE);
			// districtIds is the category index. 0 reopens the district list, 1 with districName
			// 地铁 reopens the subway list, and anything else shows the nearby distances.
			if (sift.districtIds == 0) {
				if (sift.districtId == 0) {
					right.setVisibility(View.GONE);
				}
				showPopupWindow(FilterType.district);
			} else if (sift.districtIds == 1 && sift.districName.equals("地铁")) {
				if (sift.subwayId == 0) {
					right.setVisibility(View.GONE);
				}
				showPopupWindow(FilterType.subway);
			} else {
				right.setVisibility(View.GONE);
				loactionDistance();
			}
		}

		// A category tap resets the matching second-level selection to 0 (the 不限 placeholder) and
		// opens its list. Map position applies its filter at once.
		lv_left_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					right.setVisibility(View.GONE);
					sift.districtId = 0;
					showPopupWindow(FilterType.district);
					sift.districName = "区域";
				} else if (griddleList.get(position).district.equals("地铁")) {
					right.setVisibility(View.GONE);
					sift.subwayId = 0;
					showPopupWindow(FilterType.subway);
					sift.districName = "地铁";
				} else if (griddleList.get(position).district.equals("附近")) {
					right.setVisibility(View.GONE);
					left.setVisibility(View.VISIBLE);
					loactionDistance();
					sift.districName = "附近";
				} else if (griddleList.get(position).district.equals("附近")) {
					right.setVisibility(View.GONE);
					left.setVisibility(View.VISIBLE);
					loactionDistance();
					sift.districName = "附近";
				} else if (griddleList.get(position).district.equals("地图位置")) {
					hideKSView();
					sift.districName = "地图位置";
					sift.district = "地图位置";
					sift.comarea = "";
					tv_district.setText("地图位置");
					check();
					sift();
				}
				// The tapped index is kept so the category adapter highlights it.
				sift.districtIds = position;
				leftadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows nearby distance choices. Picking one applies the nearby filter when the device is
	 * located in the current city; otherwise it starts location and waits for locationSuccess.
	 */
	private void loactionDistance() {
		// 距离
		List<String> distances = new ArrayList<String>();
		distances.add(0, "不限");
		distances.add(1, "1000米内");
		distances.add(2, "2000米内");
		distances.add(3, "3000米内");

		StringAdapter comAdapter = new StringAdapter(mContext, distances);
		left.setAdapter(comAdapter);
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0 && distances.get(position).equals("不限")) {
				} else if (position == 1 && distances.get(position).equals("1000米内")) {
					searchRadius = "1";
				} else if (position == 2 && distances.get(position).equals("2000米内")) {
					searchRadius = "2";
				} else if (position == 3 && distances.get(position).equals("3000米内")) {
					searchRadius = "3";
				}
				// The nearby filter needs a non-zero location inside the selected city.
				if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0")
						&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					radiusDecide = true;
					hideKSView();
					sift.search_rent_type = "quyu";
					mApp.getSift().district = "附近";
					mApp.getSift().comarea = "";
					tv_district.setText("附近");
					check();
					sift();
				} else {
					// The result arrives through locationSuccess or locationError on this
					// activity.
					locationManager.startLocation();
					Toast.makeText(mContext, "正在定位", Toast.LENGTH_LONG).show();
				}
			}
		});
		toggleFilterView(FilterType.district);
	}

	/** 是否有过周边搜索的标志 */
	private boolean radiusDecide = false;
	private String searchRadius = "不限";

	/**
	 * Location callback. Inside the selected city it applies the nearby filter as a distance tap
	 * would; in another city it offers to switch.
	 */
	public void locationSuccess(LocationInfo locationInfo) {
		if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0")
				&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
			radiusDecide = true;
			hideKSView();
			sift.search_rent_type = "quyu";
			mApp.getSift().district = "附近";
			mApp.getSift().comarea = "";
			tv_district.setText("附近");
			check();
			sift();
		} else {
			dialog();
		}

	}

	/**
	 * Only informs the user; the filters stay as they were.
	 */
	public void locationError() {
		Toast.makeText(mContext, "定位失败，请检查网络！", Toast.LENGTH_LONG).show();

	}

	/**
	 * Category column adapter. The row whose index equals sift.districtIds gets the marker icon
	 * and a gray background, and the others are white.
	 */
	private class ComareaAdapters extends BaseListAdapter<Comarea> {
		public ComareaAdapters(Context context, List<Comarea> values) {
			super(context, values);
		}

		public ComareaAdapters(Context context, List<Comarea> values, String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_items, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.griddle_left_icon = (ImageView) convertView.findViewById(R.id.griddle_left_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).district);
			if (-1 != sift.districtIds && sift.districtIds == position) {
				holder.griddle_left_icon.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.griddle_left_icon.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView griddle_left_icon;
			TextView tv_item;
		}
	}

	/**
	 * Dialog
	 */
	private void dialog() {
		// Offers to switch to the located city. Confirming sets UtilsVar.CITY to it and applies
		// the nearby filter, so check() then loads that city's lists.
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		CityInfo citySwhichInfo = mApp.getCitySwitchManager().getCityInfo();
		builder.setMessage("您当前选择的城市是" + citySwhichInfo.cn_city + "，如需使用附近功能，请切换城市到" + UtilsVar.LOCATION_CITY);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UtilsVar.CITY = UtilsVar.LOCATION_CITY;
				radiusDecide = true;
				hideKSView();
				sift.search_rent_type = "quyu";
				mApp.getSift().district = "附近";
				mApp.getSift().comarea = "";
				tv_district.setText("附近");
				check();
				sift();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});

		builder.create().show();
	}

	/**
	 * Subway line adapter. It highlights sift.subwayId except index 0, the 不限 placeholder.
	 */
	private class SubwayAdapter extends BaseListAdapter<Subway> {
		public SubwayAdapter(Context context, List<Subway> values) {
			super(context, values);
		}

		public SubwayAdapter(Context context, List<Subway> values, String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).subway);
			if (-1 != sift.subwayId && sift.subwayId == position && sift.subwayId != 0) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView district_disgriddle_left;
			TextView tv_item;
		}
	}

	/**
	 * 显示菜单
	 * 
	 * @param type
	 *            筛选类型,见FilterType枚举
	 * **/

	public void showPopupWindow(FilterType type) {
		// Opening any panel resets the sort toggles and leaves recommendation mode, so the next
		// query built from the panel is a normal one.
		price = true;
		area = true;
		isSupply = false;
		supplyHouse = false;
		popView.setVisibility(View.VISIBLE);
		// Releasing a touch on the shaded area closes the panel; the listener consumes every touch
		// there.
		view_hide_1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					hideKSView();
					break;
				}
				return true;
			}
		});
		// District panel: the left list holds districts, and the right list holds the business
		// areas of the selected district.
		if (FilterType.district.equals(type)) {
			left.setVisibility(View.VISIBLE);
			ll_left.setVisibility(View.GONE);
			// 区域
			ComareaAdapter leftadapter = new ComareaAdapter(mContext, cityList, sift.district);
			left.setAdapter(leftadapter);

			List<String> comareaList = new ArrayList<String>();
			// 商圈
			if (-1 != sift.districtId && cityList != null && cityList.size() > 0) {
				// Reopens the business-area list of the district selected earlier. districtId
				// indexes cityList, whose entry 0 is the placeholder.
				String comareaStr = cityList.get(sift.districtId).comarea;
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					comareaStr = "不限;" + comareaStr;
					// The stored list is bracketed and ';'-separated, with 不限 prepended. Example:
					// "[X,1;Y,2]" becomes {"不限", "X,1", "Y,2"}, and comareas keeps this array for
					// the right list's clicks.
					comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
					comareaList = Arrays.asList(comareas);
					StringAdapter rightAdapter = new StringAdapter(mContext, comareaList);
					right.setAdapter(rightAdapter);
				}
			}

			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					List<String> comareaList = new ArrayList<String>();
					// A district with business areas only fills the right list. A district without
					// them applies a filter at once only at index 0, the 不限 placeholder; any other
					// such district changes only the selection.
					if (cityList != null && cityList.size() > 0) {
						right.setVisibility(View.VISIBLE);
						String comareaStr = cityList.get(position).comarea;
						if (!StringUtils.isNullOrEmpty(comareaStr)) {
							comareaStr = "不限;" + comareaStr;
							comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
							comareaList = Arrays.asList(comareas);
							StringAdapter comAdapter = new StringAdapter(mContext, comareaList);
							right.setAdapter(comAdapter);
							sift.district = cityList.get(position).district;
						} else {
							if (position == 0) {
								sift.search_rent_type = "quyu";
								isDW = false;
								sift.district = "不限";
								sift.comarea = null;
								tv_district.setText("区域");
								sift();
								hideKSView();
							}
						}
					}
					sift.keyword = null;
					sift.districtId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页",
							"点击", "区域");
				}
			});

			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 searches the whole selected district. Any other row uses the text
					// before ',' as the business area, so picking "Y,2" sets comarea "Y".
					if (position == 0) {
						sift.district = cityList.get(sift.districtId).district;
						sift.comarea = null;
						if (sift.district.length() > 4) {
							String quyuModel = sift.district.substring(0, 4);
							tv_district.setText(quyuModel + "..");
						} else {
							tv_district.setText(sift.district);
						}
					} else {
						if (!StringUtils.isNullOrEmpty(comareas[position])) {
							sift.comarea = comareas[position].split(",")[0];
						}
						if (!StringUtils.isNullOrEmpty(sift.comarea)) {
							if (sift.comarea.length() > 4) {
								String quyuModel = sift.comarea.substring(0, 4);
								tv_district.setText(quyuModel + "..");
							} else {
								tv_district.setText(sift.comarea);
							}
						}
					}
					// Each choice here switches to an area search and drops any keyword before
					// querying.
					sift.search_rent_type = "quyu";
					sift.keyword = null;
					sift();
					hideKSView();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "商圈");
				}
			});
			toggleFilterView(FilterType.district);
		}

		// Subway panel: it mirrors the district panel, with lines on the left and stations on the
		// right, and sets supplySubWay as soon as it opens.
		if (FilterType.subway == type) {
			left.setVisibility(View.VISIBLE);
			ll_left.setVisibility(View.GONE);
			supplySubWay = true;
			SubwayAdapter leftadapter = new SubwayAdapter(mContext, subwayList, sift.subway);
			left.setAdapter(leftadapter);

			List<String> standList = new ArrayList<String>();
			// 地铁站
			if (-1 != sift.subwayId && subwayList != null && subwayList.size() > 0) {
				// subwayId indexes subwayList, whose entry 0 is the 不限 placeholder. Stations use
				// the same bracketed ';' list form as business areas.
				String subwayStr = subwayList.get(sift.subwayId).stand;
				if (!StringUtils.isNullOrEmpty(subwayStr)) {
					subwayStr = "不限;" + subwayStr;
					stands = subwayStr.replace("[", "").replace("]", "").trim().split(";");
					standList = Arrays.asList(stands);
					StringAdapter rightAdapter = new StringAdapter(mContext, standList);
					right.setAdapter(rightAdapter);
				}
			}

			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					List<String> standList = new ArrayList<String>();
					if (subwayList != null && subwayList.size() > 0) {
						right.setVisibility(View.VISIBLE);
						String subwayStr = subwayList.get(position).stand;
						if (!StringUtils.isNullOrEmpty(subwayStr)) {
							subwayStr = "不限;" + subwayStr;
							stands = subwayStr.replace("[", "").replace("]", "").trim().split(";");
							standList = Arrays.asList(stands);
							StringAdapter comAdapter = new StringAdapter(mContext, standList);
							right.setAdapter(comAdapter);
							sift.subway = subwayList.get(position).subway;
						} else {
							// Index 0 applies the any-line subway search at once and closes the
							// panel.
							if (position == 0) {
								sift.search_rent_type = "ditie";
								sift.subway = "不限";
								sift.stand = null;
								tv_district.setText("地铁");
								sift();
								hideKSView();
							}
						}
					}
					sift.subwayId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁线");
				}
			});

			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 searches the whole line, and any other row uses the station name
					// before ','.
					if (position == 0) {
						sift.subway = subwayList.get(sift.subwayId).subway;
						sift.stand = null;
						if (sift.subway.length() > 4) {
							String backModel = sift.subway.substring(0, 4);
							tv_district.setText(backModel + "..");
						} else {
							tv_district.setText(sift.subway);
						}
					} else {
						// 交通站
						if (!StringUtils.isNullOrEmpty(stands[position])) {
							sift.stand = stands[position].split(",")[0];
						}
						if (!StringUtils.isNullOrEmpty(sift.stand)) {
							if (sift.stand.length() > 4) {
								String backModel = sift.stand.substring(0, 4);
								tv_district.setText(backModel + "..");
							} else {
								tv_district.setText(sift.stand);
							}
						}
					}
					sift.search_rent_type = "ditie";
					sift();
					hideKSView();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁站");
				}
			});
			toggleFilterView(FilterType.district);
		}

		/** 租金筛选 */
		if (FilterType.price == type) {
			// Price panel: its options come from the local CityData row for the current city's
			// residential rent ranges.
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			List<CityData> dataList = mDb.queryAll(CityData.class, " city ='" + currentCity
					+ "' AND purpose='住宅' AND condition='租房价格区间'");

			// Without such a row, the method returns with the panel visible and its lists
			// unchanged.
			if (dataList == null || dataList.size() == 0) {
				return;
			}

			String keyStr = dataList.get(0).key;
			// key holds the labels and value the matching request values, both ';'-separated in
			// the same order.
			final String[] priceKeys = keyStr.split(";");
			final String[] priceValues = dataList.get(0).value.split(";");
			arrayAdapter(priceKeys, sift.price, FilterType.price);

			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 clears the price filter. Any other row stores "label;value", which the
					// request builder splits into pricemin and pricemax.
					if (position > 0) {
						sift.price = priceKeys[position] + ";" + priceValues[position];
						tv_price.setText(priceKeys[position]);
					} else {
						sift.price = null;
						tv_price.setText("租金");
					}

					sift();
					hideKSView();

				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页",
					"点击", "租金");
			toggleFilterView(FilterType.price);
		}

		/** 来源筛选 */
		if (FilterType.comeFrom == type) {
			// Source panel: individual and agent options, plus a fourth commission option only
			// when UtilsVar.ISDS is on and UtilsVar.DSCommission is set.
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);

			ll_left.setVisibility(View.GONE);
			if (UtilsVar.ISDS && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission)) {
				HouseSourceList = Arrays.asList(new String[] { "不限", "个人", "经纪人", UtilsVar.DSCommission });
				HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx", ";jjr", ";ds" });
			} else {
				HouseSourceList = Arrays.asList(new String[] { "不限", "个人", "经纪人" });
				HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx", ";jjr" });
			}

			StringAdapter comAdapter = new StringAdapter(mContext, HouseSourceList);
			left.setAdapter(comAdapter);
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Example: row 1 stores "个人;jx" and sends housetype jx. Row 0 stores "不限;",
					// which the request builder treats as no source.
					sift.houseType = HouseSourceList.get(position) + HouseTypeSuffixList.get(position);
					tv_comeFrom.setText(HouseSourceList.get(position));
					sift();
					hideKSView();
				}
			});
			toggleFilterView(FilterType.comeFrom);
		}
		// More-filters panel: rental kind, room count and ordering radio groups, restored from the
		// "state" preferences and applied by the confirm button.
		if (FilterType.order == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			ll_left.setVisibility(View.VISIBLE);
			lv_left_left.setVisibility(View.GONE);
			toggleFilterView(FilterType.order);

			// Whole-unit rentals show the bedroom group and other kinds show the room-kind group.
			// sift.room is reset to its 不限 value whether or not it was set, giving "不限;不限" for
			// whole units and "不限;0" otherwise.
			if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
				} else {
					sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
				}

			} else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[0])) {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = "不限" + ";" + rent_num_map.get("不限")[0];
				} else {
					sift.room = "不限" + ";" + rent_num_map.get("不限")[0];
				}
			} else {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = "不限" + ";" + rent_num_map.get("不限")[0];
				} else {
					sift.room = "不限" + ";" + rent_num_map.get("不限")[0];
				}
			}
			// Restores the checked buttons and the sort directions that MyListener saved.
			showState(popView);
			final RadioButton rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
			final RadioButton rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
			final RadioButton rg_order_date = (RadioButton) popView.findViewById(R.id.rg_order_date);
			final RadioButton rg_order_price = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
			final RadioButton rg_order_area = (RadioButton) popView.findViewById(R.id.tv_area_paixu);
			rg_order_mr.setOnClickListener(lis);
			rg_order_gr.setOnClickListener(lis);
			rg_order_date.setOnClickListener(lis);
			rg_order_price.setOnClickListener(lis);
			rg_order_area.setOnClickListener(lis);
			// 租房类型
			final RadioButton rent_type_zz = (RadioButton) popView.findViewById(R.id.rent_type_zz);
			final RadioButton rent_type_hz = (RadioButton) popView.findViewById(R.id.rent_type_hz);
			final RadioButton rent_type_dz = (RadioButton) popView.findViewById(R.id.rent_type_dz);
			rent_type_zz.setOnClickListener(lis);
			rent_type_hz.setOnClickListener(lis);
			rent_type_dz.setOnClickListener(lis);

			// 出租间数
			final RadioButton rentNoLimit = (RadioButton) popView.findViewById(R.id.rb_000);
			final RadioButton rentTwoFamily = (RadioButton) popView.findViewById(R.id.rb_002);
			final RadioButton rentThreeFamily = (RadioButton) popView.findViewById(R.id.rb_003);
			final RadioButton rentOtherFaimly = (RadioButton) popView.findViewById(R.id.rb_004);
			final RadioButton rentFiveFaimly = (RadioButton) popView.findViewById(R.id.rb_005);
			rentNoLimit.setOnClickListener(lis);
			rentTwoFamily.setOnClickListener(lis);
			rentThreeFamily.setOnClickListener(lis);
			rentOtherFaimly.setOnClickListener(lis);
			rentFiveFaimly.setOnClickListener(lis);
			// 整租居室
			final RadioButton RadioBtn0 = (RadioButton) popView.findViewById(R.id.rb_000_1);
			final RadioButton RadioBtn1 = (RadioButton) popView.findViewById(R.id.rb_001_1);
			final RadioButton RadioBtn2 = (RadioButton) popView.findViewById(R.id.rb_002_1);
			final RadioButton RadioBtn3 = (RadioButton) popView.findViewById(R.id.rb_003_1);
			final RadioButton RadioBtn4 = (RadioButton) popView.findViewById(R.id.rb_004_1);

			RadioBtn0.setOnClickListener(lis);
			RadioBtn1.setOnClickListener(lis);
			RadioBtn2.setOnClickListener(lis);
			RadioBtn3.setOnClickListener(lis);
			RadioBtn4.setOnClickListener(lis);

			// Confirm button: it turns the texts of the checked kind, room and order buttons into
			// sift.rtype, sift.room, sift.orderby and the tab label, then closes the panel and
			// queries.
			popView.findViewById(R.id.btn_resets_zyc).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					UtilsLog.i("msg", "on click down 111");
					RadioButton tempRadioBtn1 = (RadioButton) popView
							.findViewById(rg_rent_num.getCheckedRadioButtonId());
					// 获取整租选项
					RadioButton tempRadioBtn2 = (RadioButton) popView.findViewById(rg_rent_num_1
							.getCheckedRadioButtonId());
					RadioButton tempRadioBtn4 = (RadioButton) popView.findViewById(rg_order.getCheckedRadioButtonId());
					RadioButton tempRadioBtn5 = (RadioButton) popView
							.findViewById(rg_rent_type.getCheckedRadioButtonId());
					// The checked kind's text sets rtype first; for shared rent it is replaced
					// below by the chosen room kind.
					String rent_type_model = tempRadioBtn5.getText().toString(); // 查询类型
					if (rent_type_model.equals(RTYPE_NAME[0])) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[0];
					}
					if (rent_type_model.equals(RTYPE_NAME[1])) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[1];
					}
					String ordername = tempRadioBtn4.getText().toString().trim();
					// Whole units store the bedroom text and its map value, so "2居" gives "2居;2"
					// and the tab reads "整租 2居..". With 不限 bedrooms, the tab shows the order
					// text's first two characters instead, so an order of 发布时间 gives "整租 发布..".
					if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
						sift.room = tempRadioBtn2.getText().toString() + ";"
								+ rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];

						if (tempRadioBtn2.getText().toString().equals("不限")) {
							if (tempRadioBtn4.getText().toString().equals("排序")) {
								tv_order.setText(RTYPE_NAME[1]);// 整租
							} else {
								tv_order.setText(RTYPE_NAME[1] + " "
										+ tempRadioBtn4.getText().toString().substring(0, 2) + "..");
							}
						} else {
							tv_order.setText(RTYPE_NAME[1] + " " + tempRadioBtn2.getText().toString() + "..");
						}
					} else {

						String roomtype = tempRadioBtn1.getText().toString();

						if (tempRadioBtn1.getText().toString().equals("不限")) {
							if (tempRadioBtn4.getText().toString().equals("排序")) {
								tv_order.setText(RTYPE_NAME[0]);// 合租
							} else {
								tv_order.setText(RTYPE_NAME[0] + " "
										+ tempRadioBtn4.getText().toString().substring(0, 2) + "..");
							}
						} else {
							tv_order.setText(RTYPE_NAME[0] + " " + roomtype + "..");
						}

						// Shared rent stores the room kind with its HZ_VALUE, so 次卧 gives
						// "次卧;hzciwo" and 不限 gives "不限;hz".
						if (roomtype.equals("主卧")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[1];
						} else if (roomtype.equals("次卧")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[2];
						} else if (roomtype.equals("单间")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[3];
						} else if (roomtype.equals("床位")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[4];
						} else {
							sift.rtype = roomtype + ";" + HZ_VALUE[0];
						}
					}

					// The order text maps to sift.orderby; in 北京 the generic 排序 entry stores value
					// 15.
					if ("北京".equals(currentCity) && ordername.equals("排序")) {
						sift.orderby = ordername + ";" + "15";
					} else if (ordername.equals("租金")) {
						// Rent and area sorting follow sort_price and sort_area. True sends 3
						// (rent high to low) or 7 (area large to small), and false sends 4 or 8.
						if (sort_price) {
							sift.orderby = "租金由高到低" + ";3";
						} else {
							sift.orderby = "租金由低到高" + ";4";
						}
					} else if (ordername.equals("面积")) {
						if (sort_area) {
							sift.orderby = "面积有大到小" + ";7";
						} else {
							sift.orderby = "面积由小到大" + ";8";
						}
					} else if (ordername.equals("排序")) {
						sift.orderby = "不限" + ";" + rent_order.get("不限")[0];
					} else {
						// Any other label is looked up in rent_order, so 个人优先 gives "个人优先;21".
						sift.orderby = ordername + ";" + rent_order.get(ordername)[0];
					}
					hideKSView();
					sift();
				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页",
					"点击", "排序");
		}
	}

	/**
	 * Handles the radio buttons of the more-filters panel. It saves the chosen index under a
	 * "state" key and updates group visibility or sort arrows, leaving the query to the confirm
	 * button.
	 */
	class MyListener implements View.OnClickListener {

		public void onClick(View v) {// 监听事件的方法
			// priceUp and areaUp are read before the switch, so each toggle flips the stored
			// direction.
			share = getSharedPreferences("state", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			String priceUp = share.getString("priceTrue", null);
			String areaUp = share.getString("areaTrue", null);
			switch (v.getId()) {
			// Choosing a rental kind writes sift.rtype at once and swaps the visible room group.
			case R.id.rent_type_zz:
				adddInfo("rentType", 0);
				sift.rtype = "整租;zz";
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			case R.id.rent_type_hz:
				adddInfo("rentType", 1);
				sift.rtype = "合租;hz";
				rg_rent_num_1.setVisibility(View.GONE);
				rg_rent_num.setVisibility(View.VISIBLE);
				break;
			// Short-term rent opens an external web page through ACTION_VIEW with the city's
			// en_city in its query, and changes no filter.
			case R.id.rent_type_dz:
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://m.youtx.com/HouseList.html?path=" + cityInfo.en_city);
				intent.setData(content_url);
				startActivity(intent);
				break;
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
			case R.id.rb_005:
				adddInfo("numberrent", 4);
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

			case R.id.rb_grjjr:
				rg_order_gr.setEnabled(true);
				rg_order_gr.isChecked();
				rg_order_gr.setBackgroundResource(R.drawable.kuaishai_middle);
				adddInfo("numberstyle", 0);
				break;
			// An agent or individual source disables the individual-first order. If that order was
			// checked, the default order is checked and saved instead.
			case R.id.rb_jjr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);
				}
				rg_order_gr.setChecked(false);
				rg_order_gr.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 1);
				break;
			case R.id.rb_gr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);
				}
				rg_order_gr.setChecked(false);
				rg_order_gr.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 2);
				break;
			case R.id.rg_order_mr:
				adddInfo("numberorder", 0);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			case R.id.rg_order_gr:
				adddInfo("numberorder", 1);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			case R.id.rg_order_date:
				adddInfo("numberorder", 2);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			// The price sort flips on each tap. With nothing stored, the first tap stores "true"
			// and sets sort_price false (low to high); the next stores "false" and sets it true
			// (high to low).
			case R.id.tv_price_paixu:
				adddInfo("numberorder", 3);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				if (StringUtils.isNullOrEmpty(priceUp) || priceUp.equals("false")) {
					editor.putString("priceTrue", "true");
					editor.commit();
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_price = false;
				} else {
					editor.putString("priceTrue", "false");
					editor.commit();
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_price = true;
				}

				price = !price;
				break;

			// The area sort flips the same way: the first tap stores "true" with sort_area false
			// (small to large), and the next stores "false" with sort_area true.
			case R.id.tv_area_paixu:
				adddInfo("numberorder", 4);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				if (StringUtils.isNullOrEmpty(areaUp) || areaUp.equals("false")) {
					editor.putString("areaTrue", "true");
					editor.commit();
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = false;
				} else {
					editor.putString("areaTrue", "false");
					editor.commit();
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = true;
				}

				area = !area;
				break;
			}
		}
	}

	/* 初始化KS view */
	private void initKSView() {
		// Looks up the filter panel views once; all panel lists, groups and tab arrows live inside
		// popView.
		popView = findViewById(R.id.pop_view);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		iv_district = (ImageView) popView.findViewById(R.id.iv_district);
		iv_comeFrom = (ImageView) popView.findViewById(R.id.iv_comeFrom);
		iv_price = (ImageView) popView.findViewById(R.id.iv_price);
		iv_order = (ImageView) popView.findViewById(R.id.iv_order);
		left = (ListView) popView.findViewById(R.id.lv_left);
		ll_left = (LinearLayout) popView.findViewById(R.id.ll_left);
		// 区域
		right = (ListView) popView.findViewById(R.id.lv_right);
		lv_left_left = (ListView) popView.findViewById(R.id.lv_left_left);
		// 更多筛选
		rg_rent_num = (RadioGroup) popView.findViewById(R.id.rg_rent_num);
		rg_rent_num_1 = (RadioGroup) popView.findViewById(R.id.rg_rent_num_1);
		rg_order = (RadioGroup) popView.findViewById(R.id.rg_order);
		rg_rent_type = (RadioGroup) popView.findViewById(R.id.rg_rent_type);
		rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
		rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
		tv_price_paixu = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
		view_hide_1 = (LinearLayout) popView.findViewById(R.id.view_hide_1);
		tv_area_paixu = (RadioButton) popView.findViewById(R.id.tv_area_paixu);
	}

	/** 隐藏View */
	private void hideKSView() {
		// The open-panel type is cleared only when the panel was showing, while the underlines are
		// always hidden.
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
			type = FilterType.None;
		}
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
	}

	/**
	 * 保存数据
	 */
	private void adddInfo(String string, int key) {
		// Stores one panel choice index under its group key; names other than the five known keys
		// write nothing.
		share = getSharedPreferences("state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// 用于保存点击过的RadioButton
		if (string.equals("number")) {
			editor.putInt("number", key);
			editor.commit();
		} else if (string.equals("numberstyle")) {
			editor.putInt("numberstyle", key);
			editor.commit();
		} else if (string.equals("numberrent")) {
			editor.putInt("numberrent", key);
			editor.commit();
		} else if (string.equals("numberorder")) {
			editor.putInt("numberorder", key);
			editor.commit();
		} else if (string.equals("rentType")) {
			editor.putInt("rentType", key);
			editor.commit();
		}
	}

	/** 用于页面显示时状态保存 */
	private void showState(View popView) {
		// 默认值设为-1 便于处理
		share = getSharedPreferences("state", Context.MODE_PRIVATE);
		// -1 marks a group that was never chosen, which leaves its buttons as the layout set them.
		int count = share.getInt("number", -1);
		int style = share.getInt("numberstyle", -1);
		int rent = share.getInt("numberrent", -1);
		int order = share.getInt("numberorder", -1);
		int rentType = share.getInt("rentType", -1);
		String priceTrue = share.getString("priceTrue", null);
		String areaTrue = share.getString("areaTrue", null);
		if (count != -1) {
			switch (count) {
			case 0:
				RadioButton radio0 = (RadioButton) popView.findViewById(R.id.rb_000_1);
				radio0.setChecked(true);
				break;
			case 1:
				RadioButton radio1 = (RadioButton) popView.findViewById(R.id.rb_001_1);
				radio1.setChecked(true);
				break;

			case 2:
				RadioButton radio2 = (RadioButton) popView.findViewById(R.id.rb_002_1);
				radio2.setChecked(true);
				break;
			case 3:
				RadioButton radio3 = (RadioButton) popView.findViewById(R.id.rb_003_1);
				radio3.setChecked(true);
				break;
			case 4:
				RadioButton radio4 = (RadioButton) popView.findViewById(R.id.rb_004_1);
				radio4.setChecked(true);
				break;

			default:
				break;
			}
		}
		if (rentType != -1) {
			switch (rentType) {
			case 0:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio0 = (RadioButton) popView.findViewById(R.id.rent_type_zz);
				typeRadio0.setChecked(true);
				break;
			case 1:
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				RadioButton typeRadio1 = (RadioButton) popView.findViewById(R.id.rent_type_hz);
				typeRadio1.setChecked(true);
				break;

			case 2:
				RadioButton typeRadio2 = (RadioButton) popView.findViewById(R.id.rent_type_dz);
				typeRadio2.setChecked(true);
				break;
			default:
				break;
			}
		}
		if (style != -1) {
			switch (style) {
			case 0:
				RadioButton styleAll = (RadioButton) popView.findViewById(R.id.rb_grjjr);
				styleAll.setChecked(true);
				break;
			case 1:
				RadioButton styleBroker = (RadioButton) popView.findViewById(R.id.rb_jjr);
				styleBroker.setChecked(true);
				break;

			case 2:
				RadioButton stylePersion = (RadioButton) popView.findViewById(R.id.rb_gr);
				stylePersion.setChecked(true);
				break;

			default:
				break;
			}
		}
		if (rent != -1) {
			switch (rent) {
			case 0:
				RadioButton rentNoLimit = (RadioButton) popView.findViewById(R.id.rb_000);
				rentNoLimit.setChecked(true);
				break;
			case 1:
				RadioButton rentTwoFamily = (RadioButton) popView.findViewById(R.id.rb_002);
				rentTwoFamily.setChecked(true);
				break;

			case 2:
				RadioButton rentThreeFamily = (RadioButton) popView.findViewById(R.id.rb_003);
				rentThreeFamily.setChecked(true);
				break;
			case 3:
				RadioButton rentOtherFaimly = (RadioButton) popView.findViewById(R.id.rb_004);
				rentOtherFaimly.setChecked(true);
				break;
			case 4:
				RadioButton rentFiveFaimly = (RadioButton) popView.findViewById(R.id.rb_005);
				rentFiveFaimly.setChecked(true);
				break;
			default:
				break;
			}
		}
		if (order != -1) {
			switch (order) {
			case 0:
				RadioButton rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
				rg_order_mr.setChecked(true);
				break;
			case 1:
				RadioButton rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
				rg_order_gr.setChecked(true);
				break;
			case 2:
				RadioButton rg_order_date = (RadioButton) popView.findViewById(R.id.rg_order_date);
				rg_order_date.setChecked(true);
				break;
			case 3:
				RadioButton rg_order_price = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
				rg_order_price.setChecked(true);
				// The arrow and sort_price follow the stored value: "false" means high to low
				// (sort_price true), while "true" or nothing stored means low to high.
				if (!StringUtils.isNullOrEmpty(priceTrue) && !priceTrue.equals("true")) {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_price = true;
				} else {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_price = false;
				}
				break;
			case 4:
				RadioButton rg_order_area = (RadioButton) popView.findViewById(R.id.tv_area_paixu);
				rg_order_area.setChecked(true);

				// Area works the same way: "false" means large to small with sort_area true, and
				// anything else means small to large.
				if (!StringUtils.isNullOrEmpty(areaTrue) && !areaTrue.equals("true")) {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = true;
				} else {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = false;
				}

				break;
			default:
				break;
			}
		}
	}

	/** 左侧列表显示字符串数组,备注取分号前部分 */
	private void arrayAdapter(String[] array, String remark, FilterType type) {
		// The remark is the current filter's text before ';' and is passed to the adapter; price
		// and source use the simpler adapter.
		List<String> list = Arrays.asList(array);
		if (!StringUtils.isNullOrEmpty(remark)) {
			remark = remark.split(";")[0];
		}
		if (type != FilterType.price && type != FilterType.comeFrom) {
			StringAdapter leftadapter = new StringAdapter(mContext, list, remark);
			left.setAdapter(leftadapter);
		} else {
			HomeFilterSimpleStringAdapter leftadapter = new HomeFilterSimpleStringAdapter(mContext, list, remark);
			left.setAdapter(leftadapter);
		}
	}

	/** 按筛选条件从第一页重新查询 */
	private void sift() {
		// Every filter change restarts from page 1 with cursor "0", cancels a running request and
		// shows the loading banner. It then stores sift back on the application, so the shared
		// filter holds the new choice.
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled()) {
			fetchDataAsyncTask.cancel(true);
		}
		fetchTask();
		pull_header.setVisibility(View.VISIBLE);
		mApp.setSift(sift);
	}

	/**
	 * 区域列表Adapter
	 */
	private class ComareaAdapter extends BaseListAdapter<Comarea> {
		public ComareaAdapter(Context context, List<Comarea> values) {
			super(context, values);
		}

		public ComareaAdapter(Context context, List<Comarea> values, String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).district);
			// District adapter highlight: the row matching sift.districtId, except index 0, the 不限
			// placeholder.
			if (-1 != sift.districtId && sift.districtId == position && sift.districtId != 0) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView district_disgriddle_left;
			TextView tv_item;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// 出租间数
		rent_num_map = new HashMap<String, String[]>();
		// Each map goes from a button label to {request value, button id}; the request value ends
		// up after ';' in sift.room or sift.orderby.
		rent_num_map.put("不限", new String[] { "0", String.valueOf(R.id.rb_000) });
		rent_num_map.put("主卧", new String[] { "2", String.valueOf(R.id.rb_002) });
		rent_num_map.put("次卧", new String[] { "3", String.valueOf(R.id.rb_003) });
		rent_num_map.put("单间", new String[] { "4", String.valueOf(R.id.rb_004) });
		rent_num_map.put("床位", new String[] { "[5,9]", String.valueOf(R.id.rb_005) });

		// 出租类型
		rent_type = new HashMap<String, String[]>();
		rent_type.put("整租", new String[] { "zz", String.valueOf(R.id.rent_type_zz) });
		rent_type.put("合租", new String[] { "hz", String.valueOf(R.id.rent_type_hz) });
		rent_type.put("短租", new String[] { "dz", String.valueOf(R.id.rent_type_dz) });
		// 整租居室
		rent_num_map_1 = new HashMap<String, String[]>();
		// Bedroom values for whole units: 不限 maps to itself, and the 4居+ entry carries the
		// bracketed value "[4,9]".
		rent_num_map_1.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000_1) });
		rent_num_map_1.put("1居", new String[] { "1", String.valueOf(R.id.rb_001_1) });
		rent_num_map_1.put("2居", new String[] { "2", String.valueOf(R.id.rb_002_1) });
		rent_num_map_1.put("3居", new String[] { "3", String.valueOf(R.id.rb_003_1) });
		rent_num_map_1.put("4居+", new String[] { "[4,9]", String.valueOf(R.id.rb_004_1) });
		// 来源
		from_map = new HashMap<String, String[]>();
		from_map.put("不限", new String[] { "", String.valueOf(R.id.rb_grjjr) });
		from_map.put("个人", new String[] { "jx", String.valueOf(R.id.rb_gr) });
		from_map.put("经纪人", new String[] { "jjr", String.valueOf(R.id.rb_jjr) });
		// 排序
		rent_order = new HashMap<String, String[]>();
		// Only the first five order labels are mapped.
		rent_order.put(orderKeys[0], new String[] { orderValues[0], String.valueOf(R.id.rg_order_mr) });
		rent_order.put(orderKeys[1], new String[] { orderValues[1], String.valueOf(R.id.rg_order_gr) });
		rent_order.put(orderKeys[2], new String[] { orderValues[2], String.valueOf(R.id.rg_order_date) });
		rent_order.put(orderKeys[3], new String[] { orderValues[3], String.valueOf(R.id.tv_price_paixu) });
		rent_order.put(orderKeys[4], new String[] { orderValues[4], String.valueOf(R.id.tv_area_paixu) });

		UtilsLog.i("http", "isSwitchCity");
	}

	@Override
	protected void handleOnClickMoreView() {
		// Also triggered by the scroll listener; it fetches the next page with the current
		// counters.
		fetchTask();
	}

	private void initViews() {
		// tab
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_comeFrom = (TextView) findViewById(R.id.tv_comeFrom);
		// pull_header is a separate loading banner: its spinner shows with a fixed refreshing
		// text, while the arrow and time are hidden. sift() shows it and onPostExecute hides it.
		pull_header = findViewById(R.id.pull_header);
		head_progressBar = (ProgressBar) pull_header.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
		home_list_housecount = findViewById(R.id.home_list_housecount);
		tv_home_list_housecount = (TextView) home_list_housecount.findViewById(R.id.tv_home_list_housecount);
		tv_home_list_houseName = (TextView) home_list_housecount.findViewById(R.id.tv_home_list_houseName);

		prl_house = (PullToRefreshListView) findViewById(R.id.prl_house);

		// tab
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_comeFrom = (RelativeLayout) findViewById(R.id.rl_comeFrom);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);

		rl_district.setOnClickListener(onClickListener);
		rl_price.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
		rl_comeFrom.setOnClickListener(onClickListener);

		// The load-more footer is inflated once and re-attached as needed; the error block and its
		// texts also live inside it.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);

		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		rb_home_guid = (RadioButton) findViewById(R.id.rb_home_guid);
		rb_callagent_guid = (RadioButton) findViewById(R.id.rb_callagent_guid);
		rb_roommate_guid = (RadioButton) findViewById(R.id.rb_roommate_guid);
		rb_more_guid = (RadioButton) findViewById(R.id.rb_more_guid);

		rb_home_guid.setChecked(false);

		line_district = findViewById(R.id.line_district);
		line_price = findViewById(R.id.line_price);
		line_order = findViewById(R.id.line_order);
		line_comeFrom = findViewById(R.id.line_comeFrom);

		initKSView();
	}

	/**
	 * 设置改变后
	 */
	public void doSettingChanged(String issearch) {
		// Prepares for a requery after the filters change elsewhere. It resets paging, takes the
		// application's Sift and leaves recommendation mode, but starts no fetch itself.
		rb_home_guid.setChecked(true);
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		sift = mApp.getSift();
		isSift = true;
		supplyHouse = false;
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			supplySubWay = true;
		}

		if (UtilsVar.isTotop.equals("Y")) {
			sift = new Sift();
			mApp.setSift(sift);
			sift.districtId = -1;
			sift.subwayId = -1;
			tv_district.setText("区域");
			tv_price.setText("租金");
			UtilsVar.isTotop = "N";
		}
		pull_header.setVisibility(View.VISIBLE);
		// Blocks list touches until the next onPostExecute installs a listener that returns false.
		prl_house.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 推送房源所在城市与当前城市不同时的提示框
	 */
	protected Dialog onCreateDialog() {
		// Shown when a pushed listing belongs to another city. 是 switches to that city with a
		// fresh Sift holding the listing's district, area and price; 否 keeps the current city and
		// resets the area and price labels. Both reset paging, rerun check() and fetch.
		Dialog dialog = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title)
				.setIcon(R.drawable.dialog_alert_icon).setMessage(R.string.dialog_exit_message_house_push)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sift = new Sift();
						mApp.setSift(sift);
						if (!StringUtils.isNullOrEmpty(houseResource.area)) {
							sift.district = houseResource.area;
						}
						if (!StringUtils.isNullOrEmpty(houseResource.businessArea)) {
							sift.comarea = houseResource.businessArea;
						}
						if (!StringUtils.isNullOrEmpty(houseResource.city)) {
							sift.city = houseResource.city;
							UtilsVar.CITY = houseResource.city;
							currentCity = houseResource.city;
						}

						if (!StringUtils.isNullOrEmpty(houseResource.price)) {
							sift.price = houseResource.price;
							if (sift.price.equals(";")) {
								if (!houseResource.price.endsWith(";") && houseResource.price.indexOf(";") > -1) {
									String pushPrice = sift.price.split(";")[0];
									tv_price.setText(pushPrice);
								}
							} else {
								// A single price becomes a range capped at 10000, so "3000" stores
								// "3000-10000元/月;3000,10000" and the tab reads "3000元/月以上".
								sift.price = sift.price + "-" + 10000 + "元/月" + ";" + sift.price + "," + 10000;
								String pushPrice = houseResource.price;
								tv_price.setText(pushPrice + "元/月" + "以上");
							}
						}

						// sift is read back from the application, which holds the Sift that was
						// set above.
						rb_home_guid.setChecked(false);
						PAGE_INDEX = 1;
						PAGE_INDEX02 = "0";
						sift = mApp.getSift();
						isSift = true;
						/** 是否有地铁 */
						if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
							supplySubWay = true;
						}
						check();
						// Selections are cleared after check(), so the panels open without a
						// highlighted district or line.
						sift.districtId = -1;
						sift.subwayId = -1;
						tv_district.setText(houseResource.businessArea);
						fetchTask();// 数据异步
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						rb_home_guid.setChecked(true);
						PAGE_INDEX = 1;
						PAGE_INDEX02 = "0";
						sift = mApp.getSift();
						isSift = true;
						/** 是否有地铁 */
						if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
							supplySubWay = true;
						}
						check();
						sift.districtId = -1;
						sift.subwayId = -1;
						tv_district.setText("区域");
						tv_price.setText("租金");
						fetchTask();// 数据异步
						dialog.dismiss();
					}
				}).create();
		return dialog;
	}

	/**
	 * 加载联想的租房列表数据
	 */
	private void houseSupply() {
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			supplySubWay = true;
		}
		// First recommendation round. It takes the district, business area and a price band from
		// the first favourite without esfprice, or else from the most recent browse, provided that
		// entry is in the selected city; otherwise it falls back to nearby or to nothing.
		String where = " where  esfprice is null ";
		String tableName = "StoreHouse";
		/** 先判断收藏数据里有没有 */
		ArrayList<BrowseHouse> result = (ArrayList<BrowseHouse>) mDb.queryStoreAll(BrowseHouse.class, tableName, where,
				1, 0);
		if (result != null && result.size() > 0 && result.get(0).city.equals(UtilsVar.CITY)) {
			supplyDistrict = result.get(0).district;
			supplyComarea = result.get(0).comarea;
			if (!StringUtils.isNullOrEmpty(result.get(0).price) && !result.get(0).price.contains("不限")) {
				// The price band runs from 99.5% to 105% of the stored rent. Example: 2000 gives
				// price2 1990 and price1 2100, so supplyPrice is "1990-2100;1990,2100".
				int price1 = (int) (Integer.valueOf(result.get(0).price) * 1.05);
				int price2 = (int) (Integer.valueOf(result.get(0).price) * 0.995);
				supplyPrice = String.valueOf(price2) + "-" + String.valueOf(price1) + ";" + String.valueOf(price2)
						+ "," + String.valueOf(price1);
			}
		} else {
			// 再判断最近浏览的有没有
			List<BrowseHouse> list = mDb.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
			if (list != null && list.size() > 0 && list.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = list.get(0).district;
				supplyComarea = list.get(0).comarea;
				if (!StringUtils.isNullOrEmpty(list.get(0).price) && !list.get(0).price.contains("不限")) {
					int price1 = (int) (Integer.valueOf(list.get(0).price) * 1.05);
					int price2 = (int) (Integer.valueOf(list.get(0).price) * 0.995);
					supplyPrice = String.valueOf(price2) + "-" + String.valueOf(price1) + ";" + String.valueOf(price2)
							+ "," + String.valueOf(price1);
				}
			} else {
				// 都没有值，判断是否有定位数据
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
						&& !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
					// With no usable history, a user located in this city gets a nearby
					// recommendation; otherwise no area is sent.
					supplyDistrict = "附近";
					supplyComarea = "";
				} else {
					// 暂时设置为空
					supplyDistrict = "";
					supplyComarea = "";
				}
			}
		}

		// Switches the next request to recommendation mode and marks round one, which
		// onPostExecute checks when deciding on round two.
		supplyHouse = true;
		houseSupplyFrist = true;
		fetchTask();
	}

	/**
	 * 加入对房源的二次处理
	 */
	private void houseSupplySecond() {
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			supplySubWay = true;
		}
		String where = " where  esfprice is null ";
		String tableName = "StoreHouse";
		/** 先判断收藏数据里有没有 */
		ArrayList<BrowseHouse> result = (ArrayList<BrowseHouse>) mDb.queryStoreAll(BrowseHouse.class, tableName, where,
				1, 0);
		// The second round widens the search: only the district from the same sources is kept, and
		// the business area and price are cleared.
		if (result != null && result.size() > 0 && result.get(0).city.equals(UtilsVar.CITY)) {
			supplyDistrict = result.get(0).district;
			supplyComarea = "";
			supplyPrice = "";
		} else {
			// 再判断最近浏览的有没有
			List<BrowseHouse> list = mDb.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
			if (list != null && list.size() > 0 && list.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = list.get(0).district;
				supplyComarea = "";
				supplyPrice = "";
			} else {
				// 都没有值，判断是否有定位数据
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
						&& !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
					supplyDistrict = "附近";
					supplyComarea = "";
					supplyPrice = "";
				} else {
					// 暂时设置为空
					supplyDistrict = "";
					supplyComarea = "";
					supplyPrice = "";
				}
			}
		}
		// Marks round two as current, so an empty page 1 now ends with the no-results row.
		supplyHouse = true;
		houseSupplyFrist = false;
		houseSupplySecond = true;
		fetchTask();
	}

	/**
	 * 如果页面有弹出层。点击对话框返回键则隐藏弹出层
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open filter panel and is consumed. Otherwise, the first key-down of
		// back opens ZfHomeHeadActivity with a slide animation and still passes the event on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popView != null
				&& popView.getVisibility() == View.VISIBLE) {
			hideKSView();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intent = new Intent(this, ZfHomeHeadActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Rebuilds the more-filters tab label from sift. It expects sift.rtype as "label;value" and,
	 * for whole units, sift.room in the same form.
	 */
	private void addscreen(Sift sift) {
		if (sift.rtype != null) {
			String type = sift.rtype;
			// Examples: "整租;zz" with room "2居;2" reads "整租 2居..", and with "不限;不限" it reads "整租
			// ..". "次卧;hzciwo" reads "合租 次卧..". A room made only of digits leaves the label
			// unchanged.
			String secondtype = type.substring(0, type.indexOf(";"));
			if (secondtype.equals(RTYPE_NAME[1])) {
				String room = sift.room;
				if (!StringUtils.isAllNumber(room)) {
					String subRoom = room.substring(0, room.indexOf(";"));
					if (subRoom.equals("不限") || "0".equals(subRoom)) {
						tv_order.setText(RTYPE_NAME[1] + " ..");
					} else {
						tv_order.setText(RTYPE_NAME[1] + " " + room.substring(0, room.indexOf(";")) + "..");
					}
				}
			} else if (!secondtype.equals("不限") && !secondtype.equals(RTYPE_NAME[0])) {
				// Any other kind except 不限 and 合租 is a shared-rent room kind.
				tv_order.setText(RTYPE_NAME[0] + " " + secondtype + "..");
			} else {
				tv_order.setText(RTYPE_NAME[0] + " ..");
			}
		} else {
			tv_order.setText("更多筛选");
		}
	}

	/** 根据是否为落地城市切换底部首个按钮 */
	private void alter() {
		// In data-backed cities, the first bottom button becomes the unchecked 地图找房 (map search)
		// entry; other cities show it as the checked 列表 (list) tab.
		if (isLuodi) {
			rb_home_guid.setChecked(false);
			Drawable img_off = getResources().getDrawable(R.drawable.main_map);
			rb_home_guid.setText("地图找房");
			rb_home_guid.setGravity(Gravity.CENTER);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null, img_off, null, null);
		} else {
			rb_home_guid.setChecked(true);
			Drawable img_off = getResources().getDrawable(R.drawable.main_home);
			rb_home_guid.setText("列表");
			rb_home_guid.setGravity(Gravity.CENTER);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null, img_off, null, null);
		}
	}

}
