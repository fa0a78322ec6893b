/*
 * Shows rental listings on a Baidu map and re-queries the server whenever the filter or the
 * visible area changes. All state flows through one Sift filter object, shared with the app
 * through mApp.getSift(). Filter taps in the four-tab panel (mapKSlyout) edit that object and
 * compare it with the sift_temp clone. A search runs only when the two differ, through sift(),
 * fetchTask() and FetchDataAsyncTask, which turns the filter and map geometry into request
 * parameters and passes the returned list to ZFMapItemView. Map drags past a threshold, location
 * fixes and the search page feed the same path. onResume must run check() and initMap() before the
 * first fetch, because those build the lists and map handle that fetch uses.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.activity.adpater.StringAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.QGInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZFMapItemView;

import java.text.CollationKey;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图找房
 */
public class ZFMapActivity extends BaseActivity implements BaiduMap.OnMapTouchListener{
	/**
	 * Request code for the keyword search page opened from the header icon. onActivityResult
	 * reacts only to this code with RESULT_OK and reads the coordx/coordy extras.
	 */
	private static final int MAP_REQUEST_CODE = 1;
	static boolean flag;
	public static List<ESFListInfo> esflist = new ArrayList<ESFListInfo>();
	/**
	 * mapKSlyout is the overlay that holds the filter lists. Its visibility is the test for "panel
	 * open" in onKeyDown and in the tab click listener. The line_* views are the tab underlines
	 * that showLine and hideKSView toggle.
	 */
	private View mapKSlyout,line_district,line_price,line_order,line_comeFrom;
	private ListView lv_left_left, lefts, rights;
	/**
	 * showView compares ZJ, PX and DT by reference (==), so callers must pass these fields
	 * themselves, not equal strings built elsewhere. QY and LY are compared with equals.
	 */
	private final String QY = "qy", ZJ = "zj", PX = "px", DT = "ditie", LY = "ly";// 0区域1租金2排序3地铁4来源
	private ImageView iv_district, iv_price, iv_order,iv_map_loction,iv_comeFrom;
	private LinearLayout ll_content, ll_lefts;
	private RadioGroup rg_rent_num, rg_rent_num_1, rg_rent_type, rg_from, rg_order;
	private RadioButton rg_order_gr, rg_order_mr, tv_price_paixu, tv_area_paixu;
	private RelativeLayout rl_price, rl_district, rl_order,rl_header_bar,rl_comeFrom;
	private RelativeLayout main_layout;
	TextView tv_district, tv_price, tv_order;
	private TextView tv_map_loading,tv_comeFrom;
	TextView tv_descrition;
	private MapView mMapView;
	private View pull_header;
	View houselist_progress, popView;
	LinearLayout view_hide_1,ll_error, ll_sift, ll_more;
	ProgressBar pb_loading;
	LocationClient mLocClient;
	mBDLocationListener mLocationListener;
	private int screenWidth,screenHeight;
	/*
	 * 地图属性
	 */
	private BaiduMap mBaiduMap;
	private LayoutInflater mInflater;
	private ImageView ivHeadBack, ivKeySearch;
	private Context mContext;
	private SolvivoApp mApp;
	private DB mDb;
	FetchDataAsyncTask fetchDataAsyncTask;
	private ZFMapItemView itemView;
	ArrayList<ESFListInfo> listData;
	public boolean isLoading;

	/**
	 * sift is the working filter, normally the same object as mApp.getSift(). sift_temp is a clone
	 * taken before a panel opens or the page is left: a search runs only when sift differs from
	 * it, and hideKSView(false) restores it to cancel edits. sift_init is the clone from creation,
	 * which onResume uses to skip recentring.
	 */
	private Sift sift, sift_init,sift_temp;
	private int list_child_item_height;
	MyListener lis = new MyListener();
	TextView tv_action;
	private boolean price = true, area = true;
	/**
	 * Row index last picked in the rent-price list, used to scroll that list back to the choice
	 * when it is reopened.
	 */
	private int price_sel;
	// 排序的正序倒序状态
	private boolean sort_price = true, sort_area = true;
	protected int mCurrentPage = 1;
	protected int allcount = 0;
	List<QGInfo> qglist = new ArrayList<QGInfo>();
	int[] indexs = new int[5];
	Boolean isReload = false;
	/**
	 * These arrays back the right-hand list rows of the district and subway panels. The rights
	 * click handlers index them by row position, so they must be the arrays the current right
	 * adapter was built from.
	 */
	private String[] comareas, stands;
	private List<Comarea> cityList = new ArrayList<Comarea>(),allList = new ArrayList<Comarea>();
	private List<Subway> subwayList = new ArrayList<Subway>();
	/**
	 * Each map sends a radio label to a two-element array: element 0 is the value sent to the
	 * server or stored in sift, element 1 is the radio button id as a string.
	 */
	private HashMap<String, String[]> rent_num_map, rent_num_map_1, rent_type, from_map, rent_order;
	/**
	 * Coordinates returned by the search page, read only by the keyword branch of getParams. There
	 * coordy is used as latitude and coordx as longitude, and both are parsed with Double.valueOf,
	 * so a keyword search needs both set.
	 */
	private String coordx, coordy;
	View head;
	View ll_head_tab;
	ListView left,right;
	TextView tv_home_list_houseName,tv_home_list_housecount;
	private SharedPreferences share,sp;
	private AlertDialog dialog;
	/**
	 * Copy of the district tab label, refreshed at the end of check() and by a sliding search.
	 * getParams checks it for "地图位置" to reuse the rectangle saved in ZsyConst.
	 */
	String mapContent;
	private String currentCity,cityChange;
	private String type;
	private String houseType;
	CityInfo cityInfo;
	/**
	 * Point the map was last moved to by a filter choice or a location fix. When isComareaMove is
	 * set, getParams sends this point as the centre of a radius query instead of a rectangle.
	 */
	private LatLng initCenterPoint;
	/**
	 * Corner coordinates from the last setGeoRect call: x1/y1 is the lower-left corner of the
	 * search box and x2/y2 the upper-right, as longitude and latitude strings.
	 */
	String leftX1, leftY1, rightX2, rightY2;
	/**
	 * Set by SlidingSearch. When true, onPreExecute relabels the filter as map position and saves
	 * the visible rectangle. It is cleared after a successful response and by explicit list
	 * choices.
	 */
	private boolean shouldUpdate = false;
	//切换城市后是否已获取佣金配置
	private boolean isGetCityCommission = false;
	/**
	 * RTYPE_NAME[0] and [1] are matched with startsWith against sift.rtype to choose the room
	 * group. RTYPE_VALUE gives the codes for the first three names in the same order.
	 */
	private final String[] RTYPE_NAME = { "合租", "整租", "短租", "不限" };
	private final String[] RTYPE_VALUE = { "hz", "zz", "dz" };
	/**
	 * HZ_VALUE entries 1 to 4 are the shared-rent codes for 主卧, 次卧, 单间 and 床位 in the order panel's
	 * confirm step. Entry 0 is used for any other room label.
	 */
	private final String[]HZ_VALUE = {"hz","hzzw","hzciwo","hzdj","hzcw"};
	/**
	 * Set true by the first onPostExecute, even when the request failed. After that onResume only
	 * redraws itemView instead of recentring and fetching again.
	 */
	private boolean initSuccessful=false;
	/**
	 * Set when a fetch returns null. The next map touch then runs SlidingSearch instead of
	 * measuring a drag.
	 */
	private boolean shouldLoadAgain=false;
	/**
	 * True once a list choice or location fix has moved the map. It routes getParams to the
	 * centre-point branch that uses initCenterPoint.
	 */
	private boolean isComareaMove=false;
	/**
	 * Absolute drag distances summed over successive touches. They are cleared only when one of
	 * them passes a tenth of the screen, so several short drags can add up to a search.
	 */
	public  int dobX = 0,dobY=0;
	private int oldX = 0,oldY=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters. The clones need the app's Sift first, and addLinstener needs the
		// views that initView found. mDb is assigned after these calls, which is safe because
		// check(), its first user, runs in onResume.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_zf_map,1);
		setHeaderBar("", "地图找房", false, true);
		((ImageView) findViewById(R.id.image_right2)).setImageResource(R.drawable.search_icon_dark);
		mApp = SolvivoApp.getSelf();
		sift = mApp.getSift();
		// Snapshots are taken at creation so onResume can compare the current filter with both its
		// initial state and the last saved state.
		try {
			sift_init = (Sift) sift.clone();
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		mContext = this;
		initView();
		initDatas();
		addLinstener();
		mDb = mApp.getDb();
		showReminderMore();
		// Screen size comes from shared statics; onResume falls back to getScreenParams when
		// either value is still zero, because setGeoRect and the drag threshold divide by it.
		screenHeight = UtilsVar.screenHeight;
		screenWidth = UtilsVar.screenWidth;
		Analytics.showPageView("租房帮-" + Apn.version + "-A-地图找房页");
	}

	@Override
	protected void onResume() {
		// A city change is detected by comparing the current UtilsVar.CITY with the city recorded
		// in the last snapshot. On a change the app gets a fresh Sift and the commission flag is
		// cleared, so getIsDsCity fetches the new city's configuration.
		super.onResume();
		getCurrentCity();
		if (!UtilsVar.CITY.equals(sift_temp.city)) {
			shouldUpdate = false;
			ZsyConst.IS_SHOW_MAPCOMAREA = false;
			mApp.setSift(new Sift());	
			check();
			isGetCityCommission = false;
		}
		getIsDsCity();
		// Closes any open panel while keeping the current edits (isuse true), so the map is
		// visible when the page returns.
		hideKSView(true);
		// initMap runs on every resume, so the zoom goes back to 15 each time the page is shown.
		initMap();
		mMapView.onResume();
		mBaiduMap.setOnMapTouchListener(this);
		check();	
		if(screenWidth==0||screenHeight==0)
		{
			getScreenParams();
		}
		// Recentres and searches only when the filter changed since the last snapshot and is not
		// the one the page started with. The inner test repeats the first outer condition, so
		// sift() always runs inside this branch.
		if (!sift_temp.equals(sift)&&(!sift_temp.equals(sift_init))) {
			resetMapCenter();
			if(!sift_temp.equals(sift)){
				sift();
			}
		}
		// Before any response has arrived the page recentres and starts its first fetch. After
		// that a resume only asks the existing marker view to refresh.
		if(initSuccessful){
			if(itemView!=null){
				itemView.change();
			}
		}else
		{
			resetMapCenter();
			fetchTask();
		}
		
	}

	/**
	 * 获取当前城市
	 */
	private void getCurrentCity() {
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		currentCity = UtilsVar.CITY;
	}

	// 添加列表点击事件监听
	private void addLinstener() {
		// Tapping the dim overlay cancels: hideKSView(false) restores the sift_temp snapshot into
		// both sift and the app, so edits made in the open panel are dropped.
		mapKSlyout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						hideKSView(false);
						mapKSlyout.setVisibility(View.GONE);
						line_district.setVisibility(View.GONE);
						line_price.setVisibility(View.GONE);
						line_order.setVisibility(View.GONE);
						line_comeFrom.setVisibility(View.GONE);
					}
				});
		// Restarting location resets spread_count, so an empty result after the next search may
		// widen the search once more.
		iv_map_loction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					startLoc();
					spread_count  = 1;
				   Toast.makeText(mContext, "正在定位", Toast.LENGTH_SHORT).show();	
			}
		});

		rl_district.setOnClickListener(onClickListener);
		rl_price.setOnClickListener(onClickListener);
		rl_comeFrom.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
		ivKeySearch.setOnClickListener(onClickListener);
		ivHeadBack.setOnClickListener(onClickListener);
	}

	/**
	 * Only looks up header and tab views; initKS then finds the panel's children inside
	 * mapKSlyout.
	 */
	private void initView() {
		main_layout = (RelativeLayout) findViewById(R.id.rl_zf_map);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_comeFrom = (RelativeLayout) findViewById(R.id.rl_comeFrom);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		ll_sift=(LinearLayout) findViewById(R.id.ll_sift);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_map_loading = (TextView) findViewById(R.id.tv_map_loading);
		iv_map_loction = (ImageView) findViewById(R.id.iv_map_location);
		rl_header_bar = (RelativeLayout) findViewById(R.id.rl_header_bar);
		line_district = findViewById(R.id.line_district);
		line_price = findViewById(R.id.line_price);
		line_order = findViewById(R.id.line_order);
		tv_comeFrom = (TextView) findViewById(R.id.tv_comeFrom);
		line_comeFrom = findViewById(R.id.line_comeFrom);
		iv_comeFrom= (ImageView) findViewById(R.id.iv_comeFrom);
		
		ivKeySearch = (ImageView) findViewById(R.id.iv_key_search);
		ivHeadBack = (ImageView) findViewById(R.id.iv_head_left);
		initKS();
	}

	/**
	 * 百度初始化
	 */
	private void initMap() {
		// The map handle is fetched again on every resume, so mBaiduMap always belongs to the
		// current MapView. Zoom level 15 is the starting scale before any filter moves the map.
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(u);
		
		//隐藏缩放控件
		for (int i = 0; i < mMapView.getChildCount(); i++) {
            if (mMapView.getChildAt(i) instanceof ZoomControls) {
                mMapView.removeViewAt(i);
            }
		}
	}

	private void initKS() {
		// Every child is searched inside mapKSlyout rather than the whole window, because these
		// ids belong to the panel layout. rg_order stays hidden; its buttons are still wired by
		// initOrderDetail.
		mapKSlyout = findViewById(R.id.map_add_kuaishai);
		lv_left_left = (ListView) mapKSlyout.findViewById(R.id.lv_left_left);
		lefts = (ListView) mapKSlyout.findViewById(R.id.lv_left);
		rights = (ListView) mapKSlyout.findViewById(R.id.lv_right);
		ll_content = (LinearLayout) mapKSlyout.findViewById(R.id.ll_content);
		ll_lefts = (LinearLayout) mapKSlyout.findViewById(R.id.ll_lefts);
		iv_district = (ImageView) mapKSlyout.findViewById(R.id.iv_district);
		iv_price = (ImageView) mapKSlyout.findViewById(R.id.iv_price);
		iv_order = (ImageView) mapKSlyout.findViewById(R.id.iv_order);
		rg_rent_num = (RadioGroup) mapKSlyout.findViewById(R.id.rg_rent_num);
		rg_rent_num_1 = (RadioGroup) mapKSlyout.findViewById(R.id.rg_rent_num_1);
		rg_from = (RadioGroup) mapKSlyout.findViewById(R.id.rg_from);
		rg_order = (RadioGroup) mapKSlyout.findViewById(R.id.rg_order);
		rg_order.setVisibility(View.GONE);
		rg_rent_type = (RadioGroup) mapKSlyout.findViewById(R.id.rg_rent_type);
		rg_order_gr = (RadioButton) mapKSlyout.findViewById(R.id.rg_order_gr);
		rg_order_mr = (RadioButton) mapKSlyout.findViewById(R.id.rg_order_mr);
		tv_price_paixu = (RadioButton) mapKSlyout.findViewById(R.id.tv_price_paixu);
		view_hide_1 = (LinearLayout) mapKSlyout.findViewById(R.id.view_hide_1);
		tv_area_paixu = (RadioButton) mapKSlyout.findViewById(R.id.tv_area_paixu);
	}

	/***************************************************************************************************************************** 定位 */

	private void startLoc() {
	
		// Each call stops the previous client and creates a new one. Coordinates are requested as
		// bd09ll, the form the map uses, and the scan repeats every 5000 ms until the listener
		// stops it.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(mContext.getApplicationContext());
	    mLocationListener = new mBDLocationListener();	   
		mLocClient.registerLocationListener(mLocationListener);   
		LocationClientOption mLocOption = new LocationClientOption();
		mLocOption.setOpenGps(true);
		mLocOption.setCoorType("bd09ll");
		mLocOption.setAddrType("all");
		mLocOption.setScanSpan(5000);
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(mLocOption);
		mLocClient.start();
	}

	/***************************************************************************************************************************** 标题栏 */

	@Override
	protected void handleHeaderEvent(int mode) {
		// Header mode 0 snapshots the filter before leaving for MainTabActivity, so a later resume
		// compares against the state at the moment of leaving.
		if (mode == 0) {
			try {
				sift_temp = (Sift) sift.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(this,MainTabActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	protected void handleHeaderEvent(View v) {
		// The right header icon opens the keyword search page and expects a result. The snapshot
		// taken first lets onResume tell whether the search changed the filter.
		switch (v.getId()) {
		case R.id.image_right2:
			try {
				sift_temp = (Sift) sift.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("fromActivity", "ZFMapActivity");
			intent.setClass(this,ZfSearchActivity.class);
			startActivityForResultAndAnima(intent,MAP_REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MAP_REQUEST_CODE:
				//数据跳转
				coordx = data.getStringExtra("coordx");
				coordy = data.getStringExtra("coordy");
				
				sift();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the pending fetch means AsyncTask calls onCancelled instead of onPostExecute,
		// so no result is applied to a destroyed view. The MapView is then released and its
		// reference cleared.
		if(fetchDataAsyncTask != null){
			fetchDataAsyncTask.cancel(true);
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
			mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}
	
	
	@Override
	protected void onPause() {
		// A snapshot taken here is what onResume compares against to decide whether to recentre
		// and search again.
		try {
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		super.onPause();
		mMapView.onPause();
	}

	private MyLocationConfiguration.LocationMode mLocationMode;
	
	/**
	 * 根据筛选条件重置地图中心点
	 */
	private void resetMapCenter() {
			// Chooses a map centre by priority. A keyword search uses the city centre. Subway mode
			// uses the selected station's coordinates. A named district other than 附近 uses the
			// district point or its business-area point. If the device is located in the current
			// city and Apn.ispos is 1, the device location is used. Otherwise the city centre is
			// used. Any zero coordinate falls back to the city centre. Finally a map-position
			// filter without a keyword overrides all of this with sift's saved x/y.
			double X = 0;
			double Y = 0;
			if (!StringUtils.isNullOrEmpty(mApp.getSift().keyword)) {
				try{
					X = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo().px);
					Y = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo().py);
					}catch (Exception e) {
						e.printStackTrace();
					}
			} else if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals(DT) && !StringUtils.isNullOrEmpty(mApp.getSift().subway)
					&& subwayList!=null&&subwayList.size()!=0) {
					// Subway mode clears the district so the request is not filtered by both a
					// line and a district.
					mApp.getSift().district = "";
					Subway sub=null;
					for(Subway s:subwayList){
						if(mApp.getSift().subway.equals(s.subway)){
							sub =s;
							break;
						}
					}
					if(sub==null){
						// When no line name matches sift.subway, the first list entry is used,
						// which check() fills with the 不限 placeholder.
						sub = subwayList.get(0);
					}
					if(!StringUtils.isNullOrEmpty(sub.stand)){
						// Station strings hold bracketed groups such as [S,120.1,30.2]. group(1)
						// gives "S,120.1,30.2", and the split takes index 1 as longitude and index
						// 2 as latitude. The last group whose name matches wins.
						Pattern pattern = Pattern.compile("\\[(.*?)\\]");
						Matcher matcher = pattern.matcher(sub.stand);
						while (matcher.find()) {
							String[] comareas = matcher.group(1).split(",");
							if (comareas[0].equals(mApp.getSift().stand)) {
								Y = Double.valueOf(comareas[2]);
								X = Double.valueOf(comareas[1]);
							}
						}
					}else{//直接定位地铁地址
						X =Double.valueOf(UtilsVar.LOCATION_X);
						Y = Double.valueOf(UtilsVar.LOCATION_Y);
					}
			} else if(mApp.getSift().district!=null && !"附近".equals(mApp.getSift().district)) {
				mApp.getSift().stand = "";
				Comarea city = null;
				if(cityList!=null&&cityList.size()!=0){
					// Starts at "0,0" so that a district missing from cityList gives zero
					// coordinates, which the check further down replaces with the city centre.
					String zuobiao ="0,0";
					for(Comarea c:cityList){
						if(mApp.getSift().district.equals(c.district)){
							zuobiao=c.district_point;
							city=c;
							break;
						}
					}
					
					// district_point may be null for a matching district; it is then treated as
					// "0,0".
					if (zuobiao == null) {
						zuobiao = "0,0";
					}
						String[] zuobiaos = zuobiao.split(",");
						Y = Double.valueOf(zuobiaos[1]);
						X = Double.valueOf(zuobiaos[0]);
				}
				
				// A business area refines the district centre, using the same bracketed name,x,y
				// format as stations, found in the matched district's comarea string.
				if (!StringUtils.isNullOrEmpty(mApp.getSift().comarea) && !"不限".equals(mApp.getSift().comarea)) {
					if(city!=null&&city.comarea!=null){
						String zuobiao = city.comarea;
						Pattern pattern = Pattern.compile("\\[(.*?)\\]");
						Matcher matcher = pattern.matcher(zuobiao);
						while (matcher.find()) {
							if (mApp.getSift().comarea.equals(matcher.group(1).split(",")[0])) {
								Y = Double.valueOf(matcher.group(1).split(",")[2]);
								X = Double.valueOf(matcher.group(1).split(",")[1]);
							}
						}	
					}
				}
			}else if(!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)&&UtilsVar.LOCATION_CITY.equals(mApp.getCitySwitchManager().getCityInfo().cn_city)){
				// Device coordinates are used only when Apn.ispos is 1; otherwise X and Y stay
				// zero and the fallback below applies.
				if(Apn.ispos==1){
					X = Double.valueOf(UtilsVar.LOCATION_X);
					Y = Double.valueOf(UtilsVar.LOCATION_Y);	
				}
			} else {
				X = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).px);
				Y = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).py);
			}
			// Either coordinate being zero means no usable point was found, so the city centre
			// from the switch manager is used.
			if(X==0||Y==0){
				X= Double.parseDouble(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).px);
				Y = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).py);
			}
		
			// A map-position filter keeps the area the user dragged to: it centres on
			// sift.y/sift.x as written by setGeoRect, instead of the computed X/Y.
			if (((mApp.getSift().district != null && "地图位置".equals(mApp.getSift().district)) || (mApp.getSift().stand != null && "地图位置".equals(mApp.getSift().stand)))&&sift.keyword==null) {
				LatLng point = new LatLng(Double.valueOf(mApp.getSift().y), Double.valueOf(mApp.getSift().x));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
				initCenterPoint = point;
			} else {
				// The chosen centre is also stored, to seven decimals, in leftX1/leftY1. getParams
				// later reads it back as the centre for a named-district search; for example 116.4
				// becomes "116.4000000".
				DecimalFormat df = new DecimalFormat("0.0000000");
				mApp.getSift().leftX1=String.valueOf(df.format(X));
				mApp.getSift().leftY1=String.valueOf(df.format(Y));
				LatLng point = new LatLng(Y, X);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
				initCenterPoint = point;
			}
	}
	private void getScreenParams()
	{

		// Fallback for when the shared screen size is not known yet; it uses the deprecated
		// Display width and height in pixels.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();
	}
	private void fetchTask() {
		// Only one fetch is kept alive. The previous task is cancelled before a new one starts, so
		// AsyncTask delivers only the newest response to onPostExecute. Any exception while
		// starting is printed and ignored.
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

	private void check() {
		// Reloads the app's Sift into sift, switches to the current city and rebuilds the
		// top-level filter list. The order of griddleList is 区域, then 地铁 if the city has lines,
		// then 附近 if allowed, then 地图位置 when it is the current choice.
		sift = mApp.getSift();
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		mApp.getCitySwitchManager().switchCity(cityInfo);
		new XmlPaseService(cityInfo.cn_city);
		// isLuodi "0" hides the whole filter bar, and none of the filter lists are rebuilt.
		if(cityInfo!=null&&!"0".equals(cityInfo.isLuodi)){
			ll_sift.setVisibility(View.VISIBLE);
		       griddleList=new ArrayList<String>();
			   griddleList.add(0, "区域");
			   subwayList = mDb.queryAll(Subway.class, " city='"+UtilsVar.CITY+"'  order by CAST(sorting AS INTEGER) asc");
			   // Lines are sorted before the 不限 placeholder is inserted, so the placeholder always
			   // stays at index 0 and subwayId 0 means any line.
			   sortNumString(subwayList);
			   if (subwayList != null && subwayList.size() > 0) {
					Subway subway0 = new Subway();
					subway0.subway = "不限";
					griddleList.add("地铁");
					subwayList.add(0, subway0);
							
				}
				cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
				if (cityList != null && cityList.size() > 0) {
					Comarea comarea0=new 	Comarea();
					comarea0.district="不限";
					cityList.add(0, comarea0);
				}
				// 附近 is offered when the located city ends with the current city name and both
				// coordinates differ from "0.0", or when no location city is known yet.
				if((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && !UtilsVar.LOCATION_X.equals("0.0")&&!UtilsVar.LOCATION_Y.equals("0.0")) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)){
					griddleList.add("附近");
				}
				 if("地图位置".equals(sift.districName)){
					 griddleList.add("地图位置");
				 }
			// addscreen refreshes the tab labels from the reloaded filter before mapContent copies
			// the district label.
			addscreen(sift);
			
		}else{
			ll_sift.setVisibility(View.GONE);
		}
	     mapContent = tv_district.getText().toString();

	}

	private void initDatas() {
		// Example of the value arrays: 床位 sends "[5,9]" as a range and its radio id as the second
		// element. The "不限" entries use either the label itself or an empty string as the value.
		rent_num_map = new HashMap<String, String[]>();
		rent_num_map.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000) });
		rent_num_map.put("主卧", new String[] { "2", String.valueOf(R.id.rb_002) });
		rent_num_map.put("次卧", new String[] { "3", String.valueOf(R.id.rb_003) });
		rent_num_map.put("单间", new String[] { "4", String.valueOf(R.id.rb_004) });
		rent_num_map.put("床位", new String[] { "[5,9]", String.valueOf(R.id.rb_005) });
		rent_type = new HashMap<String, String[]>();
		rent_type.put("整租", new String[] { "zz", String.valueOf(R.id.rent_type_zz) });
		rent_type.put("合租", new String[] { "hz", String.valueOf(R.id.rent_type_hz) });
		rent_type.put("短租", new String[] { "dz", String.valueOf(R.id.rent_type_dz) });
		rent_num_map_1 = new HashMap<String, String[]>();
		rent_num_map_1.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000_1) });
		rent_num_map_1.put("1居", new String[] { "1", String.valueOf(R.id.rb_001_1) });
		rent_num_map_1.put("2居", new String[] { "2", String.valueOf(R.id.rb_002_1) });
		rent_num_map_1.put("3居", new String[] { "3", String.valueOf(R.id.rb_003_1) });
		rent_num_map_1.put("4居+", new String[] { "[4,9]", String.valueOf(R.id.rb_004_1) });
		from_map = new HashMap<String, String[]>();
		from_map.put("不限", new String[] { "", String.valueOf(R.id.rb_grjjr) });
		from_map.put("个人", new String[] { "jx", String.valueOf(R.id.rb_gr) });
		from_map.put("经纪人", new String[] { "jjr", String.valueOf(R.id.rb_jjr) });
		rent_order = new HashMap<String, String[]>();
	}

	private void showDialog() {
		// The dialog is built once and reused, and it is shown only if it is not already on
		// screen, so repeated wrong-city responses do not stack dialogs.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("您当前选择的城市是" + mApp.getCitySwitchManager().getCityInfo().cn_city + "，如需查看其他城市房源，请切换城市");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void showToast(int size) {

		// Toast at the bottom with a custom TextView that reads "50/" followed by the given count
		// on the loading background.
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 20);
		TextView textview = new TextView(mContext);
		textview.setText("50/" + size);
		textview.setTextSize(16);
		textview.setTextColor(mContext.getResources().getColor(R.color.white));
		textview.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zf_map_loading));
		toast.setView(textview);
		toast.show();

	}

	
	/**
	 * Builds the search rectangle around geoPoint. The point is converted to screen pixels, pushed
	 * out by half the screen with insets of 48 px on each side, 100 px at the bottom and 170 px at
	 * the top, then converted back to coordinates. For a 1080x1920 screen with the point at
	 * (540,960): x1=48, x2=1032, y1=1820, y2=170. So x1y1 is the lower-left corner and x2y2 the
	 * upper-right. Nothing is written if the projection or point is null.
	 */
	private void setGeoRect(LatLng geoPoint) {
		Projection projection = mBaiduMap.getProjection();
		Point point = new Point();
		LatLng x1y1 = null;
		LatLng x2y2 = null;
		if (geoPoint != null && projection != null) {
			point = projection.toScreenLocation(geoPoint);

			int x1 = point.x - screenWidth / 2+48;
			int x2 = point.x + screenWidth / 2-48;

			int y1 =  point.y + screenHeight /2-100;
			int y2 = point.y - screenHeight /2+170;

			x1y1 = projection.fromScreenLocation(new Point(x1, y1));
			x2y2 = projection.fromScreenLocation(new Point(x2, y2));
			if (x1y1 != null && x2y2 != null) {
				leftX1 = Double.toString(x1y1.longitude);
				leftY1 = Double.toString(x1y1.latitude);
				rightX2 = Double.toString(x2y2.longitude);
				rightY2 = Double.toString(x2y2.latitude);

				// The rectangle and centre are written into the app's Sift, not only the local
				// fields. resetMapCenter reads sift.x/y and getParams reads sift.leftX1 and the
				// other corners.
				mApp.getSift().leftX1 = leftX1;
				mApp.getSift().leftY1 = leftY1;
				mApp.getSift().rightX2 = rightX2;
				mApp.getSift().rightY2 = rightY2;
				mApp.getSift().x = String.valueOf(geoPoint.longitude);
				mApp.getSift().y = String.valueOf(geoPoint.latitude);
			}

		}
	}

	/**
	 * Switches the filter to map position and re-searches the visible area. shouldUpdate makes
	 * onPreExecute capture the rectangle, and the district/subway indexes are cleared so no list
	 * row stays highlighted.
	 */
	private void SlidingSearch() {
		shouldUpdate = true;
		sift.comarea = "";
		sift.district = "地图位置";
		sift.districtId = -1;
		sift.subwayId = -1;
		sift.districName = "地图位置";
		// Removes any existing 地图位置 entry before adding it back once at the end, so the top-level
		// list holds exactly one.
		for (int i = 0; i < griddleList.size(); i++) {
			if ("地图位置".equals(griddleList.get(i))) {
				griddleList.remove("地图位置");
			}
		}
		griddleList.add("地图位置");
		sift.keyword = null;
		fetchTask();

	}

	
	

	/**
	 * The transparent BitmapDrawable background is what lets a PopupWindow close on outside
	 * touches. The window drops down from ll_sift, 2 px up, at the app-wide width.
	 */
	private PopupWindow setPopup(View popView) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.showAsDropDown(findViewById(R.id.ll_sift), 0, -2);
		return popupWindow;
	}

	/**
	 * Highlighted text is only the label before ';'. A stored price "A;1000,2000" marks the row
	 * labelled "A".
	 */
	private void arrayAdapter(String[] array, String text) {
		List<String> temp = new ArrayList<String>();
		List<String> list = Arrays.asList(array);
		if (!StringUtils.isNullOrEmpty(text)) {
			text = text.split(";")[0];
		}
		StringAdapter leftadapter = new StringAdapter(mContext, list, text);
		lefts.setAdapter(leftadapter);
	}

	private void sift() {
		// A negative network type means no connection: the user is told and neither the app's Sift
		// nor the map is changed.
		if(Utils.getNetWorkType(mContext)<0){
			toast("尚未连接网络，请确定网络连接！");
		}else{
			mApp.setSift(sift);
			fetchTask();
		}
	}

	/**
	 * 筛选
	 */
	private void showGriddle() {
		// Snapshot first, so a later list choice searches only when it actually changes the
		// filter, and a cancel restores this state.
		try {
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Subway data is loaded lazily here when check() found none. 地铁 is inserted at index 1,
		// right after 区域, to keep the list order.
		if (subwayList == null || subwayList.size() == 0) {
            subwayList = mDb.queryAll(Subway.class, " city='"+UtilsVar.CITY+"' order by CAST(sorting AS INTEGER) asc");
            if (subwayList != null && subwayList.size() > 0) {
        	    ll_sift.setVisibility(View.VISIBLE);
        	    griddleList.add(1, "地铁");
            	Subway subway0 = new Subway();
    			subway0.subway = "不限";
    			subwayList.add(0, subway0);}}
		// Map position selects no district row.
		if ("地图位置".equals(sift.districName)) {
			sift.districtId = -1;
		}
		// An empty choice defaults to 区域 so the top-level list always has a highlighted row.
		if (StringUtils.isNullOrEmpty(sift.districName)) {
			sift.districName = "区域";
		}
		final StringAdapter leftadapter = new StringAdapter(mContext, griddleList, sift.districName);
		lv_left_left.setAdapter(leftadapter);
		mapKSlyout.setVisibility(View.VISIBLE);
		lv_left_left.setVisibility(View.VISIBLE);
		lefts.setVisibility(View.GONE);
		rights.setVisibility(View.GONE);
		ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
		// Opens the sub-panel matching the current choice. 附近 shows the radius list; 地图位置 shows
		// only the top-level list.
		if ("区域".equals(sift.districName)) {
			showView(QY);
		} else if ("地铁".equals(sift.districName)) {
			showView(DT);
		} else if ("附近".equals(sift.districName)) {
				   loactionDistance();
				   rights.setVisibility(View.GONE);
		} else if ("附近".equals(sift.districName)) {
				   loactionDistance();
				   rights.setVisibility(View.GONE);
		} else if("地图位置".equals(sift.districName)){
			showView(QY);
			ll_lefts.setVisibility(View.GONE);
			lefts.setVisibility(View.GONE);
			rights.setVisibility(View.GONE);
		}

		lv_left_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked row decides the next panel. 区域 and 地铁 reset their index to -1 so no
				// row is marked until a new pick. 附近 flags loactionFrom so a city-switch dialog
				// from the location listener closes the panel. 地图位置 applies at once.
				String item = griddleList.get(position);
				sift.districName = item;
				if ("区域".equals(item)) {
					rights.setVisibility(View.GONE);
					sift.districtId = -1;
					showView(QY);
					sift.districName = "区域";
				} else if ("地铁".equals(item)) {
					rights.setVisibility(View.GONE);
					sift.subwayId = -1;
					showView(DT);
					sift.districName = "地铁";
				} else if ("附近".equals(item)) {
					rights.setVisibility(View.GONE);
					   loactionFrom =true;
						   loactionDistance();
					sift.districName = "附近";
				} else if("地图位置".equals(item)) {
					lefts.setVisibility(View.GONE);
					rights.setVisibility(View.GONE);
					sift.districName = "地图位置";
					sift.district = "地图位置";
	                sift.comarea="";
					tv_district.setText("地图位置");
					
					check();
					resetMapCenter();
					if (!sift_temp.equals(sift)) {
						sift();
					}
					
					hideKSView(true);
					
				} 
				leftadapter.setRemark(item);
				leftadapter.notifyDataSetChanged();
			}
		});

	}

	

	/**
	 * 显示二级view
	 * 
	 * @param type
	 *            qy区域 zj租金 px排序 ditie地铁 ly来源
	 */
	private void showView(final String type) {
		// Releasing a touch on view_hide_1 closes the panel and discards edits
		// (hideKSView(false)). The listener returns true so the touch does not reach the map
		// beneath it.
		mapKSlyout.setVisibility(View.VISIBLE);
		view_hide_1.setOnTouchListener(new View.OnTouchListener() {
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
		if (QY.equals(type)) {
			lefts.setVisibility(View.VISIBLE);
			rights.setVisibility(View.GONE);
			ll_lefts.setVisibility(View.GONE);
			// The first row is measured to get a row height plus divider. Lists are scrolled so
			// the selected row sits five rows below the top; for example 40 px rows with 1 px
			// dividers give an offset of 205 px.
			final ComareaAdapter leftadapter = new ComareaAdapter(mContext, cityList, sift.district);
			lefts.setAdapter(leftadapter);
			View view = leftadapter.getView(0, null, lefts);
			view.measure(0, 0);
			list_child_item_height = view.getMeasuredHeight() + lefts.getDividerHeight();
			List<String> temp = new ArrayList<String>();
			// districtId above 0 skips the 不限 row at index 0 and the unset value -1, so the right
			// list is restored only for a real district.
			if (sift.districtId > 0 && cityList != null && cityList.size() > 0) {
				lefts.setSelectionFromTop(sift.districtId, list_child_item_height * 5);
				String comareaStr = cityList.get(sift.districtId).comarea;
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					rights.setVisibility(View.VISIBLE);
					// Prefixing "不限;" makes row 0 of the right list mean any area, so comareaId
					// lines up with the comareas indices. "[A,116.1,39.9];[B,116.2,39.8]" becomes
					// ["不限", "A,116.1,39.9", "B,116.2,39.8"].
					comareaStr = "不限;" + comareaStr;
					comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
					List<String> comareaList = Arrays.asList(comareas);
					StringAdapter rightAdapter = new StringAdapter(mContext, comareaList);
					rightAdapter.setRemark(comareaList.get(sift.comareaId));
					rights.setAdapter(rightAdapter);
					rights.setSelectionFromTop(sift.comareaId, list_child_item_height * 5);
				}
			}

			lefts.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A district with business areas only opens the right list and remembers its
					// centre in pointD_x/pointD_y for a later 不限 pick. A district without them
					// applies at once and searches.
					List<String> temp = new ArrayList<String>();
					if (cityList != null && cityList.size() > 0) {
						String comareaStr = cityList.get(position).comarea;
						if (!StringUtils.isNullOrEmpty(comareaStr)) {
							rights.setVisibility(View.VISIBLE);
							comareaStr = "不限;" + comareaStr;
							comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
							List<String> comareaList = Arrays.asList(comareas);
							StringAdapter comAdapter = new StringAdapter(mContext, comareaList);
							rights.setAdapter(comAdapter);
							sift.district = cityList.get(position).district;
							if (!StringUtils.isNullOrEmpty(cityList.get(position).district_point)) {
								String[] point = cityList.get(position).district_point.split(",");
								if (point !=null&&point.length == 2) {
									pointD_x = point[0];
									pointD_y = point[1];
								}
							}
						} else {
							rights.setVisibility(View.GONE);
							sift.search_rent_type = "quyu";
							sift.district = cityList.get(position).district;
							sift.districtId = position;
							sift.comarea = null;
							sift.comareaId = 0;
							isComareaMove=true;
							// Picking 不限 resets the label and recentres on the city centre instead
							// of a district point.
							if("不限".equals(sift.district)){
								tv_district.setText("区域");	
								isDW = false;
								double X = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo().px);
								double Y = Double.parseDouble(mApp.getCitySwitchManager().getCityInfo().py);
								LatLng point = new LatLng(Y, X);
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
								mBaiduMap.animateMapStatus(u);
								initCenterPoint = point;
							}else{
								// Labels over four characters are cut to the first four plus "..",
								// e.g. "ABCDEF" shows "ABCD..".
								if (sift.district.length() > 4) {
									String quyuModel = sift.district.substring(0, 4);
									tv_district.setText(quyuModel + "..");
								} else {
									tv_district.setText(sift.district);
								}
							 }
							
							sift.keyword = null;
							if (!sift_temp.equals(sift)) {
								sift();
							}
							hideKSView(true);
						}
					}
					// districtId is set here for both paths, so the adapter highlights the tapped
					// row, and spread_count is reset to allow one widening retry.
					spread_count  = 1;
					sift.districtId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "区域");
				}

			});

			rights.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
                   int positon =position;
					// Row positions match comareas because the array was built with the 不限 prefix;
					// entries are "name,x,y" except row 0.
					sift.comareaId = positon;
					if (!StringUtils.isNullOrEmpty(comareas[positon])) {
						sift.comarea = comareas[positon].split(",")[0];
					}
					if (!StringUtils.isNullOrEmpty(sift.comarea)) {
						String comarea = sift.comarea;
						// Picking 不限 as the area labels the tab with the district name instead.
						if("不限".equals(sift.comarea)){
							comarea = sift.district;
						}
						if (comarea.length() > 4) {
							String quyuModel = comarea.substring(0, 4);
							tv_district.setText(quyuModel + "..");
						} else {
							tv_district.setText(comarea);
						}
					}
					// Row 0 recentres on the district point saved by the left list. Other rows use
					// their own x and y. The map animates only when both coordinates are non-zero,
					// but initCenterPoint is always updated.
					if(positon==0){
						if (!StringUtils.isNullOrEmpty(pointD_x) &&!StringUtils.isNullOrEmpty(pointD_y)) {
							double X = Double.parseDouble(pointD_x);
							double Y = Double.parseDouble(pointD_y);
							LatLng geoPoint = new LatLng(Y, X);
							if(X!=0&&Y!=0){
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoPoint);
								mBaiduMap.animateMapStatus(u);
							}
							initCenterPoint = geoPoint;
							isComareaMove = true;
						}
					}else{
						String point_x="";
						String point_y = "";
						if (!StringUtils.isNullOrEmpty(comareas[positon])) {
							String[] comareaParts = comareas[positon].split(",");
							if (comareaParts.length > 2) {
								sift.comarea = comareaParts[0];
							    point_x = comareaParts[1];
							     point_y = comareaParts[2];
							}
						}
						if (!StringUtils.isNullOrEmpty(point_x) &&!StringUtils.isNullOrEmpty(point_y)) {
							double X = Double.parseDouble(point_x);
							double Y = Double.parseDouble(point_y);
							LatLng geoPoint = new LatLng(Y, X);
							if(X!=0&&Y!=0){
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoPoint);
								mBaiduMap.animateMapStatus(u);
							}
							initCenterPoint = geoPoint;
							isComareaMove = true;

						}
					}
					sift.search_rent_type = "quyu";
					sift.keyword = null;
					// Cleared so that an explicit list choice is not turned back into a
					// map-position search by onPreExecute.
					shouldUpdate = false;
					if (!sift_temp.equals(sift)) {
						sift();
					}
					
					hideKSView(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "商圈");
				}

			});
			showLine(0);
		}
		if (DT == type) {
			lefts.setVisibility(View.VISIBLE);
			rights.setVisibility(View.GONE);
			ll_lefts.setVisibility(View.GONE);
			// Subway lists have no 不限 prefix on the station side, so standId indexes stands
			// directly; the line list has its placeholder at index 0.
			final SubwayAdapter leftadapter = new SubwayAdapter(mContext, subwayList, sift.subway);
			lefts.setAdapter(leftadapter);
			List<String> temp = new ArrayList<String>();
			if (sift.subwayId > 0 && subwayList != null && subwayList.size() > 0) {
				rights.setVisibility(View.VISIBLE);
				lefts.setSelectionFromTop(sift.subwayId, list_child_item_height * 5);
				String subwayStr = subwayList.get(sift.subwayId).stand;
				if (!StringUtils.isNullOrEmpty(subwayStr)) {
					stands = subwayStr.replace("[", "").replace("]", "").trim().split(";");
					List<String> standList = Arrays.asList(stands);
					StringAdapter rightAdapter = new StringAdapter(mContext, standList);
					rightAdapter.setRemark(standList.get(sift.standId));
					rights.setAdapter(rightAdapter);
					rights.setSelectionFromTop(sift.standId, list_child_item_height * 5);
				}
			}
			lefts.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					List<String> temp = new ArrayList<String>();
					if (subwayList != null && subwayList.size() > 0) {
						String standStr = subwayList.get(position).stand;
						if (!StringUtils.isNullOrEmpty(standStr)) {
							rights.setVisibility(View.VISIBLE);
							stands = standStr.replace("[", "").replace("]", "").trim().split(";");
							List<String> standList = Arrays.asList(stands);
							StringAdapter comAdapter = new StringAdapter(mContext, standList);
							rights.setAdapter(comAdapter);
							sift.subway = subwayList.get(position).subway;
						} else {
							rights.setVisibility(View.GONE);
							sift.subway = subwayList.get(position).subway;
							sift.stand = null;
							sift.standId = 0;
							
							if("不限".equals(sift.subway)){
								tv_district.setText("地铁");	
							}else{
								if (sift.subway.length() > 4) {
									String backModel = sift.subway.substring(0, 4);
									tv_district.setText(backModel + "..");
								} else {
									tv_district.setText(sift.subway);
								}
							}
						
							if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X)&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y)) {
								LatLng point = new LatLng(Double.parseDouble(UtilsVar.LOCATION_Y), Double.parseDouble(UtilsVar.LOCATION_X));
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
								mBaiduMap.animateMapStatus(u);
								initCenterPoint = point;	
								isComareaMove = true;
							}
							sift.keyword = null;
							if (!sift_temp.equals(sift)) {
								sift();
							}
							
							hideKSView(true);
							sift.search_rent_type = "ditie";
						}
					}
					sift.subwayId = position;
					spread_count = 1;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁线");
				}
			});
			rights.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,  
					int position, long id) {
					int positon =position;
					sift.standId = positon;
					// Station entries are "name,x,y"; only a three-part entry with non-zero parsed
					// coordinates moves the map, and a parse failure leaves both at zero.
					if (!StringUtils.isNullOrEmpty(stands[positon])) {
						sift.stand = stands[positon].split(",")[0];
					}
					String mStand = sift.stand;
					// With no station name the tab shows the line name instead.
					if (StringUtils.isNullOrEmpty(sift.stand)) {
						mStand = sift.subway;
					}else{
						mStand = sift.stand;
						if(stands.length>positon&&stands[positon]!=null){
							
							String point = stands[positon];
							if(!StringUtils.isNullOrEmpty(point)&&point.contains(",")){
								String[] points = point.split(",");
								double X=0,Y=0;
								if(points.length==3){
									try {
										X = Double.parseDouble(points[1]);
										Y = Double.parseDouble(points[2]);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
								if (X != 0 && Y != 0) {
									LatLng geoPoint = new LatLng(Y, X);
									MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoPoint);
									mBaiduMap.animateMapStatus(u);
									initCenterPoint = geoPoint;
									isComareaMove = true;
								}
									
							}
							
						}
						
					}
				
					if (mStand.length() > 4) {
						String backModel = mStand.substring(0, 4);
						tv_district.setText(backModel + "..");
					} else {
						tv_district.setText(mStand);
					}
					sift.search_rent_type = "ditie";
					sift.keyword = null;
					// Clearing the business area keeps a subway search from also being filtered by
					// an area left over from district mode.
					sift.comarea = null;
					shouldUpdate = false;
					if (!sift_temp.equals(sift)) {
						sift();
					}
					
					hideKSView(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁站");
				}

			});
			showLine(0);
		}
		if (ZJ == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			// Price ranges come from the local database for the current city. key and value are
			// ';'-separated lists in the same order, so index i of priceKeys labels index i of
			// priceValues.
			List<CityData> dataList = mDb.queryAll(CityData.class, " city ='" + UtilsVar.CITY + "'"
					+ " AND purpose='住宅'" + " AND condition='租房价格区间'");
			// 没有价格区间数据时不展示
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			String keyStr = dataList.get(0).key;
			final String[] priceKeys = keyStr.split(";");
			final String[] priceValues = dataList.get(0).value.split(";");
			arrayAdapter(priceKeys, sift.price);
			lefts.setSelectionFromTop(price_sel, list_child_item_height * 5);
			lefts.setVisibility(View.VISIBLE);
			rights.setVisibility(View.GONE);
			ll_lefts.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			lefts.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					price_sel = position;
					// Row 0 clears the price. Another row stores "label;value", which getParams
					// splits; for keys "…;B" and values "…;1000,2000", row B gives "B;1000,2000",
					// sent as pricemin 1000 and pricemax 2000.
					if (position > 0 ) {
						sift.price =  priceKeys[position]+";"+ priceValues[position] ;
						tv_price.setText(priceKeys[position]);
					} else {
						sift.price = null;
						tv_price.setText("租金");
					}
					spread_count = 1;
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "租金");
			showLine(1);
		}
		if (LY.equals(type)) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			lefts.setVisibility(View.VISIBLE);
			rights.setVisibility(View.GONE);
			ll_lefts.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			final List<String> comeFrom = new ArrayList<String>();
			comeFrom.add(0, "不限");
			comeFrom.add(1, "个人");
			// The third source option exists only when GetIsDsCityTask found a commission
			// description for this city; its label is that description text.
			if(UtilsVar.ISDS&&!StringUtils.isNullOrEmpty(UtilsVar.DSCommission)){
				comeFrom.add(2, UtilsVar.DSCommission);
			}
			String remark = "不限";
			if(sift.houseType != null){
				remark = sift.houseType.split(";")[0]; 
			}
			StringAdapter comAdapter = new StringAdapter(mContext, comeFrom, remark);
			lefts.setAdapter(comAdapter);
			lefts.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// houseType is stored as "label;code": 不限 gives "不限;" with an empty code, 个人
					// gives "个人;jx", and the commission label gives "label;ds". getParams treats
					// the empty code as unrestricted.
					if (position == 0 && comeFrom.get(position).equals("不限")) {
						sift.houseType = comeFrom.get(position) + ";";
					} else if (position == 1 && comeFrom.get(position).equals("个人")) {
						sift.houseType = comeFrom.get(position) + ";jx";
					} else if (position == 2 && comeFrom.get(position).equals(UtilsVar.DSCommission)) {
						sift.houseType = comeFrom.get(position) + ";ds";
					}
					
					if (position == 0 && comeFrom.get(position).equals("不限")) {
						tv_comeFrom.setText("来源");
					} else {
						tv_comeFrom.setText(comeFrom.get(position));
					}
					
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				}
			});
			showLine(2);
		}
		if (PX == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			rights.setVisibility(View.GONE);
			lefts.setVisibility(View.GONE);
			ll_lefts.setVisibility(View.VISIBLE);
			lv_left_left.setVisibility(View.GONE);
			// The rent type decides which room group is visible: 整租 shows the room-count group, 合租
			// the room-type group, and anything else the room-count group. Each branch resets
			// sift.room to a 不限 value, so the room choice restarts every time the panel opens.
			if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room))
					sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
				else
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
			} else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[0])) {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room))
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				else
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
			} else {
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				if (StringUtils.isNullOrEmpty(sift.room))
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				else
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
			}

			showLine(3);
			// Radio checks are restored from the "state" preferences written by adddInfo, not from
			// sift.
			showState(mapKSlyout);
			initOrderDetail();
						
			// Confirm applies the radio choices to sift. For example, 合租 with 次卧 gives rtype
			// "次卧;hzciwo", while 整租 with 2居 gives room "2居;2", sent as room=2. 不限 clears rtype and
			// takes the room from the count group.
			mapKSlyout.findViewById(R.id.btn_resets_zyc).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						orderMakeSure();
				}

				private void orderMakeSure() {

					RadioButton tempRadioBtn1 = (RadioButton) (mapKSlyout.findViewById(rg_rent_num.getCheckedRadioButtonId()));
					RadioButton tempRadioBtn2 = (RadioButton) (mapKSlyout.findViewById(rg_rent_num_1.getCheckedRadioButtonId()));
					RadioButton tempRadioBtn5 = (RadioButton) (mapKSlyout.findViewById(rg_rent_type.getCheckedRadioButtonId()));

					String rent_type_model = tempRadioBtn5.getText().toString();
					if (rent_type_model.equals("合租")) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[0];
					} else if (rent_type_model.equals("整租")) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[1];
					} else if (rent_type_model.equals("不限")) {
						sift.rtype = "";
					}
					if (StringUtils.isNullOrEmpty(sift.rtype)) {
						sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
						if (tempRadioBtn2.getText().toString().equals("不限")) {
							tv_order.setText("类型");
						} else {
							String s=null;
							if("不限".equals(tempRadioBtn2.getText().toString())){
								s="类型";
							}else {
								s=tempRadioBtn2.getText().toString();
							}
							tv_order.setText(s);
						}
					} else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
						sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
						if (tempRadioBtn2.getText().toString().equals("不限")) {
							tv_order.setText("整租..");
						} else {
							tv_order.setText("整租 " + tempRadioBtn2.getText().toString() + "..");
						}
					} else {
						String roomtype = tempRadioBtn1.getText().toString();
						if (tempRadioBtn1.getText().toString().equals("不限")) {
							tv_order.setText("合租..");
						}else {
							tv_order.setText("合租 " + roomtype + "..");
						}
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
					// spread_count is reset before the search so an empty result may widen once.
					spread_count= 1;
					hideKSView(true);
					if (!sift_temp.equals(sift)) {
						sift();
					}
					
				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "排序");
		}
	}

	/**
	 * 筛选排序参数初始化
	 */
	private void initOrderDetail() {
		RadioButton rg_order_mr = (RadioButton) mapKSlyout.findViewById(R.id.rg_order_mr);
		RadioButton rg_order_gr = (RadioButton) mapKSlyout.findViewById(R.id.rg_order_gr);
		RadioButton rg_order_date = (RadioButton) mapKSlyout.findViewById(R.id.rg_order_date);
		RadioButton rg_order_price = (RadioButton) mapKSlyout.findViewById(R.id.tv_price_paixu);
		RadioButton rg_order_area = (RadioButton) mapKSlyout.findViewById(R.id.tv_area_paixu);
		rg_order_mr.setOnClickListener(lis);
		rg_order_gr.setOnClickListener(lis);
		rg_order_date.setOnClickListener(lis);
		rg_order_price.setOnClickListener(lis);
		rg_order_area.setOnClickListener(lis);
		RadioButton rent_type_unlimited = (RadioButton) mapKSlyout.findViewById(R.id.rent_type_unlimited);
		RadioButton rent_type_zz = (RadioButton) mapKSlyout.findViewById(R.id.rent_type_zz);
		RadioButton rent_type_hz = (RadioButton) mapKSlyout.findViewById(R.id.rent_type_hz);
		RadioButton rent_type_dz = (RadioButton) mapKSlyout.findViewById(R.id.rent_type_dz);
		rent_type_unlimited.setOnClickListener(lis);
		rent_type_zz.setOnClickListener(lis);
		rent_type_hz.setOnClickListener(lis);
		rent_type_dz.setOnClickListener(lis);
		RadioButton rentNoLimit = (RadioButton) mapKSlyout.findViewById(R.id.rb_000);
		RadioButton rentTwoFamily = (RadioButton) mapKSlyout.findViewById(R.id.rb_002);
		RadioButton rentThreeFamily = (RadioButton) mapKSlyout.findViewById(R.id.rb_003);
		RadioButton rentOtherFaimly = (RadioButton) mapKSlyout.findViewById(R.id.rb_004);
		RadioButton rentFiveFaimly = (RadioButton) mapKSlyout.findViewById(R.id.rb_005);
		rentNoLimit.setOnClickListener(lis);
		rentTwoFamily.setOnClickListener(lis);
		rentThreeFamily.setOnClickListener(lis);
		rentOtherFaimly.setOnClickListener(lis);
		rentFiveFaimly.setOnClickListener(lis);
		RadioButton RadioBtn0 = (RadioButton) mapKSlyout.findViewById(R.id.rb_000_1);
		RadioButton RadioBtn1 = (RadioButton) mapKSlyout.findViewById(R.id.rb_001_1);
		RadioButton RadioBtn2 = (RadioButton) mapKSlyout.findViewById(R.id.rb_002_1);
		RadioButton RadioBtn3 = (RadioButton) mapKSlyout.findViewById(R.id.rb_003_1);
		RadioButton RadioBtn4 = (RadioButton) mapKSlyout.findViewById(R.id.rb_004_1);
		RadioBtn0.setOnClickListener(lis);
		RadioBtn1.setOnClickListener(lis);
		RadioBtn2.setOnClickListener(lis);
		RadioBtn3.setOnClickListener(lis);
		RadioBtn4.setOnClickListener(lis);
	}

	/**
	 * Each click stores the chosen index under a fixed preference key through adddInfo, so
	 * showState can check the same radio next time. Rent-type clicks also set sift.rtype and swap
	 * the room groups.
	 */
	class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			share = getSharedPreferences("state", MODE_PRIVATE);
			Editor editor = share.edit();
			String priceUp = share.getString("priceTrue", null);
			String areaUp = share.getString("areaTrue", null);

			switch (v.getId()) {
			case R.id.rent_type_zz:
				adddInfo("rentType", 1);
				sift.rtype = "整租;zz";
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			case R.id.rent_type_hz:
				adddInfo("rentType", 2);
				sift.rtype = "合租;hz";
				rg_rent_num_1.setVisibility(View.GONE);
				rg_rent_num.setVisibility(View.VISIBLE);
				break;
			case R.id.rent_type_dz:
				// 短租 leaves this page: it closes the panel discarding edits and opens a web page
				// in the browser, with cityInfo.en_city as the path argument.
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://m.youtx.com/HouseList.html?path="+cityInfo.en_city);
		        intent.setData(content_url);  
		        
		        hideKSView(false);
		        startActivity(intent);
				break;
			case R.id.rent_type_unlimited:
				adddInfo("rentType", 0);
				sift.rtype = "";
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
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
			case R.id.rb_jjr:
				// Choosing an agent or personal source disables the button checked by rg_order_gr.
				// If that button was checked, the choice moves to the default order and order 0 is
				// saved.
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
			case R.id.tv_price_paixu:
				adddInfo("numberorder", 3);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);

				// The price sort direction persists across runs in the "priceTrue" preference.
				// Absent or "false" switches to "true" with the up arrow and sort_price false;
				// "true" switches back.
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
			default:
				break;
			}
		}
	}

	/**
	 * 显示筛选的信息
	 */
	private void showState(View popView) {
		// -1 means a key was never written, and the matching radios are then left as the layout
		// has them. Stored values are the indexes written by MyListener.
		share = getSharedPreferences("state", MODE_PRIVATE);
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
				RadioButton radio0 = (RadioButton) findViewById(R.id.rb_000_1);
				radio0.setChecked(true);
				break;
			case 1:
				RadioButton radio1 = (RadioButton) findViewById(R.id.rb_001_1);
				radio1.setChecked(true);
				break;
			case 2:
				RadioButton radio2 = (RadioButton) findViewById(R.id.rb_002_1);
				radio2.setChecked(true);
				break;
			case 3:
				RadioButton radio3 = (RadioButton) findViewById(R.id.rb_003_1);
				radio3.setChecked(true);
				break;
			case 4:
				RadioButton radio4 = (RadioButton) findViewById(R.id.rb_004_1);
				radio4.setChecked(true);
				break;
			}
		}
		if (rentType != -1) {
			switch (rentType) {
			case 0:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio0 = (RadioButton) popView.findViewById(R.id.rent_type_unlimited);
				typeRadio0.setChecked(true);
				break;
			case 1:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio1 = (RadioButton) popView.findViewById(R.id.rent_type_zz);
				typeRadio1.setChecked(true);
				break;
			case 2:
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				RadioButton typeRadio2 = (RadioButton) popView.findViewById(R.id.rent_type_hz);
				typeRadio2.setChecked(true);
				break;
			// Index 3 (短租) is checked without changing which room group is visible.
			case 3:
				RadioButton typeRadio3 = (RadioButton) popView.findViewById(R.id.rent_type_dz);
				typeRadio3.setChecked(true);
				break;
			}
		}
		if (style != -1) {
			switch (style) {
			case 0:
				RadioButton styleAll = (RadioButton) findViewById(R.id.rb_grjjr);
				styleAll.setChecked(true);
				break;
			case 1:
				RadioButton styleBroker = (RadioButton) findViewById(R.id.rb_jjr);
				styleBroker.setChecked(true);
				break;
			case 2:
				RadioButton stylePersion = (RadioButton) findViewById(R.id.rb_gr);
				stylePersion.setChecked(true);
				break;
			}
		}
		if (rent != -1) {
			switch (rent) {
			case 0:
				RadioButton rentNoLimit = (RadioButton) findViewById(R.id.rb_000);
				rentNoLimit.setChecked(true);
				break;
			case 1:
				RadioButton rentTwoFamily = (RadioButton) findViewById(R.id.rb_002);
				rentTwoFamily.setChecked(true);
				break;
			case 2:
				RadioButton rentThreeFamily = (RadioButton) findViewById(R.id.rb_003);
				rentThreeFamily.setChecked(true);
				break;
			case 3:
				RadioButton rentOtherFaimly = (RadioButton) findViewById(R.id.rb_004);
				rentOtherFaimly.setChecked(true);
				break;
			case 4:
				RadioButton rentFiveFaimly = (RadioButton) findViewById(R.id.rb_005);
				rentFiveFaimly.setChecked(true);
				break;
			}
		}
		if (order != -1) {
			switch (order) {
			case 0:
				RadioButton rg_order_mr = (RadioButton) findViewById(R.id.rg_order_mr);
				rg_order_mr.setChecked(true);
				break;
			case 1:
				RadioButton rg_order_gr = (RadioButton) findViewById(R.id.rg_order_gr);
				rg_order_gr.setChecked(true);
				break;
			case 2:
				RadioButton rg_order_date = (RadioButton) findViewById(R.id.rg_order_date);
				rg_order_date.setChecked(true);
				break;
			// Order 3 or 4 also restores the arrow background from the saved direction string; a
			// missing value counts as "true".
			case 3:
				RadioButton rg_order_price = (RadioButton) findViewById(R.id.tv_price_paixu);
				rg_order_price.setChecked(true);
				if (!(StringUtils.isNullOrEmpty(priceTrue) || priceTrue.equals("true"))) {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_area = true;
				} else {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
					sort_area = false;
				}
				break;
			case 4:
				RadioButton rg_order_area = (RadioButton) findViewById(R.id.tv_area_paixu);
				rg_order_area.setChecked(true);
				if (!(StringUtils.isNullOrEmpty(areaTrue) || areaTrue.equals("true"))) {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = true;
				} else {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
					sort_area = false;
				}
				break;
			}
		}
	}

	
	/**
	 * Only the five known keys are written; any other key is ignored. commit() writes
	 * synchronously, so showState reads the value straight away.
	 */
	private void adddInfo(String str, int number) {
		share = getSharedPreferences("state", MODE_PRIVATE);
		Editor editor = share.edit();
		if (str.equals("number")) {
			editor.putInt("number", number);
			editor.commit();
		} else if (str.equals("numberstyle")) {
			editor.putInt("numberstyle", number);
			editor.commit();
		} else if (str.equals("numberrent")) {
			editor.putInt("numberrent", number);
			editor.commit();
		} else if (str.equals("numberorder")) {
			editor.putInt("numberorder", number);
			editor.commit();
		} else if (str.equals("rentType")) {
			editor.putInt("rentType", number);
			editor.commit();
		}
	}

	/**
	 * PAGE_INDEX is fixed at "1", so every request asks for the first page of 50. isLocate is
	 * decided in onPreExecute, and isCancel is set by onCancelled and checked both before the
	 * request and before the result is used.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
		private String PAGE_INDEX= "1";
		private boolean isLocate=false;
		private boolean isCancel;
		@Override
		protected  Object doInBackground(Void... params) {
			QueryResult result = null;
			isLoading = true;
			// getParams runs before the flags are cleared, so this request still uses the widen
			// and radius choices. The next fetch starts without them unless they are set again.
			if (!isCancel) {
				try {
					HashMap<String, String> map = getParams();
					is_spread_scope=false;
					radiusDecide=false;
					// Parses "houseinfo" elements into ESFListInfo rows. Any exception leaves
					// result null, which onPostExecute shows as a load failure.
					result = HttpApi.getQueryResultByPullXml(map, "houseinfo",ESFListInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return  result;
		}
		/**
		 * Builds the request in three steps: fixed paging and ranking flags, a location block,
		 * then filter fields. The location block is chosen in this order: keyword search around
		 * the search page's point, then rectangle or city queries, then a radius query around
		 * initCenterPoint. Later puts overwrite earlier ones with the same key.
		 */
		private HashMap<String, String> getParams(){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "easilyFindHouseByMap");
			map.put("pagesize", "50");
			map.put("gettype", "android");
			map.put("page", "" + PAGE_INDEX);
			map.put("inc_dshz", "1");
			map.put("inc_ds", "1");
			map.put("topcheckednum", "5");
			map.put("toppay", "1");
			map.put("toppayjx", "1");
			map.put("topdsbasenum", "10");
			map.put("pagesizesplit", "5");
			map.put("hasimage", "1");
			map.put("distance", "3");
			map.put("pagesizesplit","5");
			//关键字搜索房源
			sift = mApp.getSift();
			if (sift != null && !StringUtils.isNullOrEmpty(sift.keyword)) {
				map.put("keyword", sift.keyword);
				map.put("city", UtilsVar.CITY);
				double maxX = Double.valueOf(coordy);
				double maxY = Double.valueOf(coordx);
				DecimalFormat df = new DecimalFormat("0.00000");
				String X1 = String.valueOf(df.format(maxY));
				String Y1 = String.valueOf(df.format(maxX));
				LatLng point = new LatLng(maxX, maxY);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				 mBaiduMap.animateMapStatus(u);
				map.put("x1", X1);
				map.put("y1", Y1);
				map.put("x2", "");
				map.put("y2", "");
				if(radiusDecide&&!searchRadius.equals("不限")){
					map.put("distance", searchRadius);
				}else{
					map.put("distance", "3");
				}
				
			}else if((!isComareaMove&&initSuccessful)||initCenterPoint == null||"地图位置".equals(sift.district)){
				// A named district recentres on the point resetMapCenter stored in
				// sift.leftX1/leftY1, where leftY1 is the latitude, and searches the rectangle
				// setGeoRect builds around it.
				if(sift.district != null&&!"地图位置".equals(sift.district)){
					double maxX = Double.valueOf(sift.leftY1);
					double maxY = Double.valueOf(sift.leftX1);
					LatLng point = new LatLng(maxX, maxY);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
					 mBaiduMap.animateMapStatus(u);
					setGeoRect(point);
					
					map.put("city", UtilsVar.CITY);
					map.put("x1", leftX1);
					map.put("y1", leftY1);
					map.put("x2", rightX2);
					map.put("y2", rightY2);
					
					if(is_spread_scope){
						map.put("distance", "3");
					}else{
						if(radiusDecide&&!searchRadius.equals("不限")){
							map.put("distance", searchRadius);
						}else{
							map.put("distance", "3");
						}
					}
					map.put("strDistrict", sift.district);
				} else if (isLocate  && !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)&& ("附近".equals(sift.district) )){
					map.put("city", UtilsVar.LOCATION_CITY);
					if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
						map.put("x1", UtilsVar.LOCATION_X);
						map.put("y1", UtilsVar.LOCATION_Y);
						map.put("x2", "");
						map.put("y2", "");
						if(sift.orderby == null){
							map.put("distance", "3");
						}else if(sift.orderby != null && sift.orderby.contains(";") && !sift.orderby.endsWith(";")) {
							if(is_spread_scope){
								map.put("distance", "3");
							}else{
								if(radiusDecide&&!searchRadius.equals("不限")){
									map.put("distance", searchRadius);
								}else{
									map.put("distance", "3");
								}
							}
						}
					}
				} else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
					// After a sliding search the rectangle saved in ZsyConst is reused. Otherwise
					// the rectangle stored in sift is sent, rounded to six decimals (39.9123456
					// becomes "39.912346").
					if(!StringUtils.isNullOrEmpty(mapContent)&&mapContent.equals("地图位置")){
						map.put("city", UtilsVar.CITY);
						map.put("x1", ZsyConst.SAVE_X1);
						map.put("y1", ZsyConst.SAVE_Y1);
						map.put("x2", ZsyConst.SAVE_X2);
						map.put("y2",ZsyConst.SAVE_Y2);
					}else{
						map.put("city", UtilsVar.CITY);
						DecimalFormat df = new DecimalFormat("0.000000");
						if(!StringUtils.isNullOrEmpty(sift.leftX1)){
							String x1=String.valueOf(df.format(Double.parseDouble(sift.leftX1)));
							map.put("x1", x1);
						}
						if(!StringUtils.isNullOrEmpty(sift.leftY1)){
							String y1=String.valueOf(df.format(Double.parseDouble(sift.leftY1)));
							map.put("y1", y1);
						}
						if(!StringUtils.isNullOrEmpty(sift.rightX2)){
							String x2=String.valueOf(df.format(Double.parseDouble(sift.rightX2)));
							map.put("x2", x2);
						}
						if(!StringUtils.isNullOrEmpty(sift.rightY2)){
							String y2=String.valueOf(df.format(Double.parseDouble(sift.rightY2)));
							map.put("y2", y2);
						}
					}
					if(is_spread_scope){
						map.put("distance", "3");
					}else{
						if(radiusDecide&&!searchRadius.equals("不限")){
							map.put("distance", searchRadius);
						}else{
							map.put("distance", "3");
						}
					}
				}
			} else {
				// A zero centre adds no coordinates or city at all, and the request falls back to
				// the defaults set above.
				if (initCenterPoint.longitude != 0 && initCenterPoint.latitude != 0) {
					map.put("x1", initCenterPoint.longitude + "");
					map.put("y1", initCenterPoint.latitude + "");
					UtilsLog.e("TAG", "initCenterPoint.longitude=" + initCenterPoint.longitude);
					UtilsLog.e("TAG", "initCenterPoint.latitude=" + initCenterPoint.latitude);
					map.put("x2", "");
					map.put("y2", "");
					if(is_spread_scope){
						map.put("distance", "3");
					}else{
						if(radiusDecide&&!searchRadius.equals("不限")){
							map.put("distance", searchRadius);
						}else{
							map.put("distance", "3");
						}
					}
					map.put("city", UtilsVar.CITY);
				}
				UtilsLog.e("TAG", "区域");
			}
			// The second page and 3 to 10 distance band are requested only when a device location
			// is known. page2 starts at "0" and is taken from each response.
			if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("page2", PAGE_INDEX02);
				map.put("distance2", "[3,10]");
			}
			if (sift != null) {
				// Subway mode sends railwaytype 1 and drops the business area. A map-position
				// district sends its rectangle under the uppercase X1 to Y2 keys. 附近 narrows
				// distance to 2 unless an explicit sift.distance came first.
				if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals(DT)) {
					sift.comarea = null;
					map.put("railwaytype", "1");
				}else if (!StringUtils.isNullOrEmpty(sift.district) && !sift.district.contains("不限") && !sift.district.contains("附近")) {
					if(!sift.district.contains("地图位置")){
						map.put("district", sift.district);
					}else{
						map.put("X1", sift.leftX1);
				        map.put("Y1", sift.leftY1);
				        map.put("X2", sift.rightX2);
				        map.put("Y2", sift.rightY2);
					}
				} else if (!StringUtils.isNullOrEmpty(sift.distance) && !"不限".equals(sift.distance)) {
					map.put("distance", sift.distance);
				} else if (!StringUtils.isNullOrEmpty(sift.district) && sift.district.contains("附近")) {
					map.put("distance", "2");
				}

				if (!StringUtils.isNullOrEmpty(sift.comarea) && !sift.comarea.contains("不限")) {
					if (!sift.comarea.contains("区域")) {
						map.put("comarea", sift.comarea);
					}
				}
				// Only a "label;min,max" value adds bounds. "B;1000," sends pricemin 1000 with no
				// maximum, and a value without ',' sends neither.
				if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限")
						&& !sift.price.endsWith(";") && sift.price.indexOf(";") >-1) {
					String price =sift.price.split(";")[1];
					if (price.indexOf(",") > -1) {
						map.put("pricemin", price.split(",")[0]);
						if (!price.endsWith(",")&& !StringUtils.isNullOrEmpty(price.split(",")[1])) {
							map.put("pricemax", price.split(",")[1]);
						}
					}
				}
				if (!StringUtils.isNullOrEmpty(sift.tags)&&!sift.tags.equals("不限")) {
					map.put("tags", sift.tags);
				}
				if (!StringUtils.isNullOrEmpty(sift.fitment)&& sift.fitment.indexOf(";")>-1 && !sift.fitment.contains("不限")) {
					map.put("equipment", sift.fitment.split(";")[1]);
				}
			
				// houseType "不限;" equals its own label plus ';', so it counts as unrestricted. A
				// label equal to the commission text asks for both commission kinds, and other
				// labels send their code.
				if (!StringUtils.isNullOrEmpty(sift.houseType)) {
					if (sift.houseType.indexOf(";")>-1&& !sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
						houseType = sift.houseType.split(";")[0];
						if(houseType.equals(UtilsVar.DSCommission)){
							map.put("housetype", "dshz,ds");
						}else {
							map.put("housetype", sift.houseType.split(";")[1]);
						}
						
					} else {
						houseType = "不限";
						map.put("inc_dshz", "2");
					}
				}else{
					map.put("inc_dshz", "2");
				}
				String rentType = sift.rtype;
				// The code after ';' in rtype becomes rtype. A shared-rent code with the
				// commission source also narrows housetype to dshz. The room value goes to room
				// for zz and to roommatecount for hz.
				if(!StringUtils.isNullOrEmpty(rentType)&&rentType.indexOf(";")>-1){
					String [] of =rentType.split(";");
					if(of[1].startsWith("hz")&&!StringUtils.isNullOrEmpty(UtilsVar.DSCommission)&&!StringUtils.isNullOrEmpty(houseType)&&houseType.equals(UtilsVar.DSCommission)){
						map.put("housetype", "dshz");
						map.put("rtype", of[1]);
					}else{
						map.put("rtype", of[1]);
					}
					if (sift.room.indexOf(";")>-1&&!sift.room.contains("不限")) {
						if (rentType.split(";")[1].equals("zz")) {
							map.put("room", sift.room.split(";")[1]);
						} else if (rentType.split(";")[1].equals("hz")) {
							map.put("roommatecount", sift.room.split(";")[1]);
						}
					}
				}else if(StringUtils.isNullOrEmpty(rentType)){
					if(!StringUtils.isNullOrEmpty(sift.room)&&sift.room.indexOf(";")>-1&&!sift.room.contains("不限")){
						map.put("room",sift.room.split(";")[1]);
					}
				}
				// Without a chosen order, personal listings use order 24 and all others 15.
				if(!StringUtils.isNullOrEmpty(sift.orderby)){
					if(sift.orderby.indexOf(";")>-1){
						map.put("orderby", sift.orderby.split(";")[1]);	}
					}else{
					if(!StringUtils.isNullOrEmpty(houseType) && houseType.equals("个人")){
						map.put("orderby", "24");
						}else if("北京".equals(UtilsVar.CITY)){
						map.put("orderby", "15");
						}else{
						map.put("orderby", "15");
					}
				}			
			}
			// These two values are set last, so they apply to every request whatever the branches
			// above chose.
			map.put("inc_dshz", "1");
			map.put("searchtype", "9");
			return  map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Warns when the map's maximum zoom level is below 10; the fetch still goes ahead.
			if (mBaiduMap.getMaxZoomLevel() < 10) {
				Toast toast  = Toast.makeText(mContext, "搜索范围过大,请放大地图试试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// The marker view is created once, with the layout views it positions itself against,
			// and kept for the activity's life.
			if (itemView == null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("main_layout",main_layout);
				map.put("rl_header_bar", rl_header_bar);
				map.put("ll_sift", ll_sift);
				map.put("ll_location", iv_map_loction);
				itemView = new ZFMapItemView(mMapView,  mContext, map,true,mApp.getSift());
			}
			// 附近 marks a location search and cancels any pending map-position conversion, so a
			// drag flag cannot override a radius search.
			if (!StringUtils.isNullOrEmpty(mApp.getSift().district) && "附近".equals(mApp.getSift().district)) {
				isLocate = true;
				shouldUpdate=false;
			} else {
				isLocate = false;
			}
			// For a sliding search the filter is relabelled as map position and the current screen
			// rectangle is saved to ZsyConst. getParams and later searches reuse that rectangle
			// while the label stays "地图位置".
			if (shouldUpdate) {
				isLocate = false;
				ZsyConst.IS_SHOW_MAPCOMAREA = true;
				tv_district.setText("地图位置");
				mapContent = tv_district.getText().toString();
				addMapContentKS();
				LatLng latLng = getMapCenter();
				setGeoRect(latLng);
				ZsyConst.SAVE_X1 = sift.leftX1;
				ZsyConst.SAVE_X2 = sift.rightX2;
				ZsyConst.SAVE_Y1 = sift.leftY1;
				ZsyConst.SAVE_Y2 = sift.rightY2;
			}
			tv_map_loading.setText("  正在搜索房源  ");
			tv_map_loading.setVisibility(View.VISIBLE);
		}

		/**
		 * Subway mode records map position as the station so the line stays selected; otherwise it
		 * replaces the district.
		 */
		private void addMapContentKS() {
			if (!StringUtils.isNullOrEmpty(sift.search_rent_type)&& sift.search_rent_type.equals(DT)) {
				sift.stand = "地图位置";
			} else {
				sift.district = "地图位置";
			}
		}
		
		private LatLng getMapCenter() {
			// targetScreen is the screen point the map status is centred on; converting it gives
			// the geographic centre of the current view.
			Point screenCenterPoint = mBaiduMap.getMapStatus().targetScreen;
			Projection projection = mBaiduMap.getProjection();
			LatLng latLng = projection.fromScreenLocation(screenCenterPoint);
			return latLng;
		}

		@Override
		protected void onPostExecute(Object result1) {
			super.onPostExecute(result1);
			// Marked done even on failure, so onResume will not fetch again by itself. A null
			// result instead sets shouldLoadAgain so the next map touch retries.
			initSuccessful=true;
			if (result1 == null) {
				if(Utils.getNetWorkType(mContext)<0){
					tv_map_loading.setText("尚未连接网络，请确认网络连接");
				}else{
					tv_map_loading.setText("加载失败，请点击地图重新加载试试");
				}
				shouldLoadAgain=true;
				}else if (!isCancel && mMapView != null) {
				QueryResult<ESFListInfo> result = (QueryResult)result1;
				// A server flag isCorrentCity of "0" shows the city dialog instead of results,
				// except for the two cities named here and for keyword searches.
				if("0".equals(result.isCorrentCity)&&!"常熟".equals(mApp.getCitySwitchManager().getCityInfo().cn_city)&&!"江阴".equals(mApp.getCitySwitchManager().getCityInfo().cn_city) &&(sift.keyword==null)	){
					showDialog();
				}else{
				listData = result.getList();
				// Results are drawn only when the list is non-empty and loupancount is present.
				// Otherwise the search widens once: is_spread_scope forces distance 3, the map
				// zooms out to 13 and spread_count rises to 2, so a second empty result shows the
				// toast and clears the markers.
				if (listData != null && !StringUtils.isNullOrEmpty(result.loupancount) && listData.size() != 0) {
					itemView.updateItemData(listData);	
				}else{
						is_spread_scope = true;
						if(is_spread_scope&&spread_count<2){
							fetchTask();
							MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13);
							 mBaiduMap.animateMapStatus(u);
							spread_count++;
						}else{
							Toast toast = Toast.makeText(mContext, "没有找到合适的房源,请重试", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							itemView.updateItemData(listData);
							is_spread_scope=false;
						}	
					}
				shouldUpdate = false;
				tv_map_loading.setVisibility(View.GONE);
				// The next request asks for the second page the server returned here.
				PAGE_INDEX02=result.page2;
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel makes doInBackground skip the request and onPostExecute ignore any result
			// if either still runs.
			this.cancel(true);
			isCancel = true;
		}
	}

	@Override
	public void onTouch(MotionEvent ev) {
		if(shouldLoadAgain){
			SlidingSearch();
			shouldLoadAgain=false;
		}else{
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
						oldX = (int) ev.getX();
						oldY = (int) ev.getY();
					break; 
				case MotionEvent.ACTION_UP:
					int newX = (int)ev.getX();
					int newY  = (int)ev.getY();
					int dX = Math.abs(newX - oldX);
					int dY = Math.abs(newY - oldY);
					dobX += dX;
					dobY += dY;
					// 累计拖动超过屏幕的十分之一时按地图位置重新搜索
					if (dobX > screenWidth * 0.1 || dobY > screenHeight * 0.1) {
						dobX = 0;
						dobY = 0;
						SlidingSearch();
					}
						
					break;
			}
		}
	
	}
	 
	/**
	 * One Intent instance is reused for every header navigation. Tapping the tab that is already
	 * open closes the panel and discards edits; the type field records which tab is open.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.rl_district:
					if (mapKSlyout.getVisibility() == View.VISIBLE && type.equals(QY)){
						hideKSView(false);
					}else{
						ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
						// showGriddle takes its own snapshot; the other tabs snapshot after
						// showView, before any choice is made.
						showGriddle();
						type = QY;
					}
					break;
				case R.id.rl_price:
					if (mapKSlyout.getVisibility() == View.VISIBLE && type.equals(ZJ)){
						hideKSView(false);
					}else{
						showView(ZJ);
						type = ZJ;
						try {
							sift_temp = (Sift) sift.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.rl_comeFrom:
					if (mapKSlyout.getVisibility() == View.VISIBLE && type.equals(LY)){
						hideKSView(false);
					}else{
						showView(LY);
						type = LY;
						try {
							sift_temp = (Sift) sift.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					break;
								
				case R.id.rl_order:
					if (mapKSlyout.getVisibility() == View.VISIBLE && type.equals(PX)){
						hideKSView(false);
					}else{
						showView(PX);
						type = PX;
						try {
							sift_temp = (Sift) sift.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					break;
				// Opens the search page without waiting for a result; onResume's snapshot
				// comparison picks up any filter change made there.
				case R.id.iv_key_search:
					try {
						sift_temp = (Sift) sift.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					intent.putExtra("fromActivity", "ZFMapActivity");
					intent.setClass(ZFMapActivity.this,ZfSearchActivity.class);
					startActivityForAnima(intent);
					break;
				case R.id.iv_head_left:
					try {
						sift_temp = (Sift) sift.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					intent.setClass(ZFMapActivity.this,MainTabActivity.class);
					startActivity(intent);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Any key pressed while the panel is open closes it and discards edits, and returns false
		// without passing the key on.
		if (mapKSlyout.getVisibility() == View.VISIBLE) {
			hideKSView(false);
		} else {
			if (event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 添加条件名称
	 */
	private void addscreen(Sift sift) {
		if (!StringUtils.isNullOrEmpty(sift.price)) {
			tv_price.setText(sift.price.split(";")[0]);
		} else {
			tv_price.setText("租金");
		}
		
		if(!StringUtils.isNullOrEmpty(sift.houseType)&&sift.houseType.indexOf(";")>-1){
			if(!StringUtils.isNullOrEmpty(sift.houseType.split(";")[0])){
				tv_comeFrom.setText(sift.houseType.split(";")[0].replace("不限", "来源"));
			}
		}else{
			tv_comeFrom.setText("来源");
		}
		
		if (!StringUtils.isNullOrEmpty(sift.rtype)) {
			String type = sift.rtype;
			String secondtype = type.substring(0, type.indexOf(";"));
			if (secondtype.equals("整租")) {
				String room = sift.room;
				// A room value made only of digits has no label part, so the type label is left
				// unchanged.
				if(StringUtils.isAllNumber(room)){
					
				}else{
					String subRoom = room.substring(0, room.indexOf(";"));
					if (subRoom.equals("不限") || "0".equals(subRoom)) {
						tv_order.setText("整租");
					}else{
						tv_order.setText("整租 "+ room.substring(0, room.indexOf(";")) + "..");
					}
				}
			} else if (secondtype.equals("不限") || secondtype.equals("合租")) {
				tv_order.setText("合租");
			} else {
				tv_order.setText("合租 " + secondtype + "..");
			}
		} else if (!StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";")>-1 && !sift.room.contains("不限")) {
			if (!"0".equals(sift.room.split(";")[0])) {
				tv_order.setText(sift.room.split(";")[0]);
			} else {
				tv_order.setText("类型");
			}
		} else {
			tv_order.setText("类型");
		}
		
		
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) &&sift.search_rent_type.equals(DT)) {
			if(!StringUtils.isNullOrEmpty(sift.stand)){
				if (sift.stand.length() > 4) {
					String cutSubWay = sift.stand.substring(0, 4);
					tv_district.setText(cutSubWay +"..");
				} else {
					tv_district.setText(sift.stand);
				}	
			}else if(!StringUtils.isNullOrEmpty(sift.subway)){
				if (sift.subway.length() > 4) {
					String cutSubWay = sift.subway.substring(0, 4);
					tv_district.setText(cutSubWay + "..");
				} else {
					tv_district.setText(sift.subway);
				}
				if("不限".equals(sift.subway)){
					tv_district.setText("地铁");
				}
			}else{
				tv_district.setText("地铁");
			}  
		} else {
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
					tv_district.setText(quyuback +  "..");
				} else {
					tv_district.setText(sift.district);
				}
				if("不限".equals(sift.district)){
					tv_district.setText("区域");
				}
			}else {
				tv_district.setText("区域");
			}
		}

	}
	/**
	 * Set when a radius is picked or the city-switch dialog is confirmed while located in the
	 * current city. getParams then sends searchRadius as distance, and doInBackground clears it
	 * after building each request.
	 */
	private boolean radiusDecide=false;

	/**
	 * 显示附近距离
	 */
	private void loactionDistance() {
		final List<String> comeFrom = new ArrayList<String>();
		comeFrom.add(0, "不限");
		comeFrom.add(1, "1000米内");
		comeFrom.add(2, "2000米内");
		comeFrom.add(3, "3000米内");
		StringAdapter comAdapter = new StringAdapter(mContext, comeFrom);
		lefts.setVisibility(View.VISIBLE);
		lefts.setAdapter(comAdapter);
		lefts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0 && comeFrom.get(position).equals("不限")) {
					searchRadius = "不限";
				} else if (position == 1 && comeFrom.get(position).equals("1000米内")) {
					searchRadius = "1";
				} else if (position == 2 && comeFrom.get(position).equals("2000米内")) {
					searchRadius = "2";
				} else if (position == 3 && comeFrom.get(position).equals("3000米内")) {
					searchRadius = "3";
				} 
				if (!(UtilsVar.LOCATION_X.equals("0.0") || UtilsVar.LOCATION_Y.equals("0.0")|| !UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY))) {
					radiusDecide=true;
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X)&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y)) {
						LatLng point = new LatLng(Double.parseDouble(UtilsVar.LOCATION_Y),Double.parseDouble(UtilsVar.LOCATION_X));
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
						mBaiduMap.animateMapStatus(u);
						initCenterPoint = point;
						isComareaMove = true;
					}
					sift.search_rent_type = "quyu";
					mApp.getSift().district = "附近";
					mApp.getSift().comarea = "";
					tv_district.setText("附近");
					sift.keyword = null;
					check();
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				} else {
					startLoc();
					Toast.makeText(mContext, "正在定位", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Underlines the district tab because the radius list belongs to it.
		line_district.setVisibility(View.VISIBLE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
		
		iv_district.setVisibility(View.VISIBLE);
		iv_order.setVisibility(View.GONE);
		iv_price.setVisibility(View.GONE);
		iv_comeFrom.setVisibility(View.GONE);
	}

	/**
	 * isuse true keeps the edits made in the panel. false copies the sift_temp snapshot into both
	 * sift and the app, which is how every cancel path drops edits. type is cleared so the next
	 * tab tap opens rather than closes.
	 */
	private void hideKSView(boolean isuse) {
		if (mapKSlyout.getVisibility() == View.VISIBLE) {
			mapKSlyout.setVisibility(View.GONE);
			type = "";
		}
		if(!isuse){
			sift = sift_temp;
			mApp.setSift(sift);
		}
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
	
	}
	
	
	/**
	 * Handles each location fix. It normalises the city name, stores the coordinates and city in
	 * UtilsVar, then applies 附近 directly or after a city-switch dialog. The client is stopped
	 * after a fix with a city, ending the 5000 ms repeat.
	 */
	public class mBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null) {
				if (location == null) {
					lefts.setVisibility(View.GONE);
					Toast.makeText(mContext, "定位失败，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				
			} else {
				String city = location.getCity();
				String address = location.getAddrStr(); // 获取详细地址信息
				double dLat = location.getLatitude(); // 获取纬度信息
				double dLon = location.getLongitude(); // 获取经度信息
				if(city == null){
					toast("定位失败，请检查手机设置~");
				}else{
					// The address overrides the reported city when it contains either of these
					// names. Everything from the first 市 on is then cut, so "常熟市" becomes "常熟".
					if(address.contains("常熟")){
						city = "常熟市";
					}
					if(address.contains("江阴")){
						city = "江阴市";
					}
					int end = city.indexOf("市");
					if(end != -1){
						city = city.substring(0,end);
					}
					UtilsVar.LOCATION_X = "" + dLon;
					UtilsVar.LOCATION_Y = "" + dLat;
					UtilsVar.LOCATION_CITY = city;
					// A fix outside the selected city offers to switch. Confirming makes the
					// located city current, resets the filter if the city changed, sets 附近 and
					// searches. loactionFrom also sets radiusDecide and closes the panel.
					if (!city.equals(mApp.getCitySwitchManager().getCityInfo().cn_city)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("您当前选择的城市是" + mApp.getCitySwitchManager().getCityInfo().cn_city + "，如需使用附近功能，请切换城市到" + city);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(loactionFrom){
									UtilsVar.CITY=UtilsVar.LOCATION_CITY;
									radiusDecide=true;
									hideKSView(true);
									if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X)&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y)) {
										LatLng point = new LatLng(Double.parseDouble(UtilsVar.LOCATION_Y),Double.parseDouble(UtilsVar.LOCATION_X));
										MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
										mBaiduMap.animateMapStatus(u);
										initCenterPoint = point;
										isComareaMove = true;
									}
									if (!UtilsVar.CITY.equals(sift_temp.city)) {
										mApp.setSift(new Sift());
										isGetCityCommission = false;
										getIsDsCity();
										ZsyConst.IS_SHOW_MAPCOMAREA = false;
										shouldUpdate = false;
									}
									mApp.getSift().district = "附近";
									mApp.getSift().comarea = "";
									tv_district.setText("附近");
									check();
									if (!sift_temp.equals(sift)) {
										sift();
									}
								}else{
									
									if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
										UtilsVar.CITY = UtilsVar.LOCATION_CITY;
									}
									if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X)&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y)) {
										LatLng point = new LatLng(Double.parseDouble(UtilsVar.LOCATION_Y),Double.parseDouble(UtilsVar.LOCATION_X));
										MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
										mBaiduMap.animateMapStatus(u);
										initCenterPoint = point;
										isComareaMove = true;
										
									}
								
									if (!UtilsVar.CITY.equals(sift_temp.city)) {
										mApp.setSift(new Sift());
										isGetCityCommission = false;
										getIsDsCity();
										ZsyConst.IS_SHOW_MAPCOMAREA = false;
									}
									check();
									if (!sift_temp.equals(sift)) {
										sift();
									}
									tv_district.setText("附近");
									}
								

							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else {
						// Fix within the selected city: apply 附近 and centre on the device location
						// directly.
						mApp.getSift().district = "附近";
						mApp.getSift().comarea = "";
						tv_district.setText("附近");
						if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X)&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y)) {
							LatLng point = new LatLng(Double.parseDouble(UtilsVar.LOCATION_Y),Double.parseDouble(UtilsVar.LOCATION_X));
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
							mBaiduMap.animateMapStatus(u);
							initCenterPoint = point;
							isComareaMove = true;
						}
						if (!sift_temp.equals(sift)) {
							sift();
						}
						
					}
					mLocClient.stop();
				}
				
				
			}
		}
	}

	/**
	 * Rows show district names. The highlight comes from sift.districtId, not from the remark
	 * argument, so changing the index and calling notifyDataSetChanged moves it.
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
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			String text = mValues.get(position).district;
			holder.tv_item.setText(text);
			if (-1 != sift.districtId && sift.districtId==position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView tv_item;
			ImageView district_disgriddle_left;

		}
	}

	/**
	 * Same row layout as ComareaAdapter, with the highlight driven by sift.subwayId.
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position).subway);
			if (-1 != sift.subwayId && sift.subwayId == position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView tv_item;
			ImageView district_disgriddle_left;

		}

	}
	
	// 首次进入时显示地图操作提示
	private void showReminderMore() {
		// The flag is written false before the dialog shows, so the hint appears only while the
		// preference is absent or true. Tapping outside or back closes it.
		SharedPreferences sp = mContext.getSharedPreferences("showReminderSp_map",Context.MODE_PRIVATE);
		if (sp.getBoolean("show_map_more", true)) {
			Editor et = sp.edit();
			et.putBoolean("show_map_more", false);
			et.commit();
			final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.zf_map_reminder_more);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			dialog.setContentView(imageView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(lp);
			dialog.show();
		}
	}

	/**
	 * Picks a layout from pixel width and density: 480 px or less below 320 dpi gives the second
	 * layout, and over 720 px at 320 dpi or more gives the third. For example 720 px at 320 dpi
	 * uses activity_zf_map.
	 */
	private void setView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		if (screenWidth <= 480& dpi < 320) {
			setContentView(R.layout.activity_zf_map_second);
		} else if (screenWidth > 480 &dpi < 320) {
			setContentView(R.layout.activity_zf_map);
		} else if (screenWidth > 480 &screenWidth <= 720&& dpi >= 320) {
			setContentView(R.layout.activity_zf_map);
		} else if (screenWidth > 720 && dpi >= 320) {
			setContentView(R.layout.activity_zf_map_third);
		} else {
			setContentView(R.layout.activity_zf_map);
		}
	}
	
	/**
	 * The commission configuration is fetched once per city. The flag is cleared on a city change
	 * and after a failed request, so the next call retries.
	 */
	private void getIsDsCity() {
		if(!isGetCityCommission){
			new GetIsDsCityTask().execute(new String[] { UtilsVar.CITY });
		}
	}
	
	private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

		@Override
		protected Discount doInBackground(String... params) {
			Discount result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0]);
			try {
				result = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Discount result) {
			if (result != null) {
					if(!StringUtils.isNullOrEmpty(result.Commission)){
						UtilsVar.ISDS = true;
						UtilsVar.DSCommission=result.Commission;
					}else{
						UtilsVar.ISDS=false;
						UtilsVar.DSCommission="";
					}
					// Marked done only on a response; a null result leaves the flag false and
					// shows a network message.
					ZFMapActivity.this.isGetCityCommission = true;
			} else {
				isGetCityCommission = false;
				toast("获取城市配置信息失败，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Counts widening attempts since the last explicit choice. Choices reset it to 1, and
	 * onPostExecute widens only while it is below 2, allowing one automatic retry.
	 */
	private int spread_count = 1; 
	private String PAGE_INDEX02="0";
	/**
	 * Set by an empty response to force distance 3 on the retry; cleared in doInBackground after
	 * the parameters are built and by the final empty result.
	 */
	private boolean is_spread_scope=false;
	private boolean is_spread_scope_second = false;
	private boolean isDW=true;
	boolean isSift=false;
	List<String> typeList = new ArrayList<String>(), hzNameList = new ArrayList<String>(), zjList = new ArrayList<String>();
	String pointD_x = "", pointD_y = "";
	String isSwitchCity = "";
    /**
     * Top-level filter rows, built by check() and edited by showGriddle and SlidingSearch; null
     * until check() first runs.
     */
    List<String> griddleList=null;
	RoomInfoModel houseResource = null;
	private String searchRadius = "不限";// 地图找房+附近
	/**
	 * Set when 附近 is tapped in the filter list; the city-switch dialog then also sets radiusDecide
	 * and closes the panel.
	 */
	private boolean loactionFrom=false;
	private String comeHead = null;
	/**
	 * Orders lines by the text before 号线, or by the whole name if that text is empty. Two numeric
	 * prefixes compare as numbers ("2号线" before "10号线"). A numeric prefix comes before a
	 * non-numeric one, and two non-numeric names use Chinese collation. The sort runs in place on
	 * the list passed in.
	 */
	private void sortNumString(List<Subway> subways) {  
	    Collections.sort(subways, new Comparator<Subway>() { 
	        private Collator collator = Collator.getInstance(Locale.CHINA);
			@Override 
	        public int compare(Subway lhs, Subway rhs) { 
	        	CollationKey c1 = null,c2 = null;
	        	boolean b1 = true;
	        	int i1 = 0,i2;
	        	String t1,t2;
	        	try{
	        		t1 = lhs.subway.split("号线")[0];
		        	if(StringUtils.isNullOrEmpty(t1)){
		        		t1 = lhs.subway;
		        	}
		        	c1 = collator.getCollationKey(t1);
	        		i1 = Integer.parseInt(t1);	
	        	}catch(Exception e){
	        		b1 = false;
	        	}
	        	
	        	try{
	        		t2 = rhs.subway.split("号线")[0];
	        		if(StringUtils.isNullOrEmpty(t2)){
	        			t2 = rhs.subway;
	        		}
	        		c2 = collator.getCollationKey(t2);
	        		i2 = Integer.parseInt(t2);
	        		if(b1){
	        			if( i1-i2 <= 0){
	        				return -1;
	        			}else{
	        				return 1;
	        			}
	        		}
	        	}catch(Exception e){
	        		if(!b1){
	        			return  c1.compareTo(c2);
	        		}else{
	        			return -1;
	        		}
	        		
	        	}
	        	return 1;
	        
	        } 
	    }); 
	}

	
	/**
	 * Hides every tab underline and arrow, then shows one pair: 0 district, 1 price, 2 source, 3
	 * order. Any other value leaves all hidden.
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
		}
	}
}
