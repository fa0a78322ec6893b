/*
 * Shows a paged list of rental listings for the keyword, travel type, travel time and origin
 * coordinates that the launching intent passes in, with a filter bar whose popups edit a shared
 * Sift and refetch when it changes. Each search runs sift() → fetchTask() → FetchDataAsyncTask:
 * the background step requests with getParams_2(), and the result step replaces or appends
 * esflist, moves PAGE_INDEX on and sets isFinishLoad, and scrolling to the list end repeats the
 * fetch for the next page. Sift state is held three ways: sift is the live query, sift_temp is a
 * snapshot taken before edits (copySift) and restored on cancel (resetSift or hideKSView(false)),
 * and sift_init is the launch state that onResume compares against. When a first page comes back
 * short, houseSupply and then houseSupplySecond set the supplement flags, pick a reference
 * district and price from stored houses and fetch again. Location callbacks, a city commission
 * lookup and exit handling share the global UtilsVar settings.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvivo.zf.activity.adpater.HouseListFindAdapter;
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
import com.solvivo.zf.view.SolvivoDialog;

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
 * Registered as the location listener for the nearby filter and the first-install city check, and
 * as the dismiss listener of the exit dialog built in onCreateDialog.
 */
public class ZfHomeHeadFindActivity extends BaseActivity implements SolvivoLocationListener, OnClickListener, OnDismissListener {

    /**
     * Next page number to request, starting at 1. sift() and houseSupply reset it. onPostExecute
     * raises it after a full page of 20 rows and, in supplement mode, before its first-page check.
     */
    private int PAGE_INDEX = 1;
    /**
     * Secondary page cursor sent as page2 by getParams1. It starts at "0" and is replaced by the
     * page2 value that each non-empty result carries.
     */
    private String PAGE_INDEX02 = "0";
    /**
     * Handle to the "state" preferences, reopened by each method that reads or writes the
     * remembered popup radio choices.
     */
    private SharedPreferences share;
    private boolean new_install;
    /**
     * Assigned only when a location is requested, either on a first-install launch or when the
     * nearby filter has no usable fix; this activity registers itself as its listener each time.
     */
    private SolvivoLocationManager locationManager;
    /**
     * Set by the exit dialog's positive button so onDismiss can tell a confirmed exit from a
     * cancel, since both buttons dismiss the dialog.
     */
    private boolean exit;
    /**
     * Rows shown by mHouseListAdapter. A first result page replaces this reference with the
     * result's own list, while later pages, recommendation rows and no-result rows are added to
     * it.
     */
    private List<ESFListInfo> esflist;
    private HouseListFindAdapter mHouseListAdapter;
    /**
     * Footer view holding the load-more row (ll_more) and the error row (ll_error); tapping the
     * footer loads the next page unless loading is finished.
     */
    private View zfMore;
    private ListView prl_house;
    private LinearLayout ll_more;
    private LinearLayout ll_error;
    private TextView tv_descrition;
    private TextView tv_action;
    private LayoutInflater mInflater;
    private DB db;

    private LinearLayout ll_content;
    private ImageView iv_district, iv_comeFrom, iv_price, iv_order;
    private View line_district, line_price, line_order, line_comeFrom;
    private RelativeLayout rl_comeFrom;
    private RelativeLayout rl_district;
    private RelativeLayout rl_price;
    private RelativeLayout rl_order;
    private LinearLayout ll_left;
    private ListView lv_left_left;

    private String address;
    private String travelType;
    private String travelTime;
    private String X1;
    private String Y1;
    private List<Comarea> cityList = new ArrayList<Comarea>();
    private List<Subway> subwayList = new ArrayList<Subway>();

    private String[] comareas;
    private String[] stands;
    private TextView tv_district;
    private TextView tv_price;
    private TextView tv_comeFrom;
    private TextView tv_order, mSerachView;
    private ListView left;
    private ListView right;
    /**
     * Live filter state read by both request builders, the popups and the adapters.
     * hideKSView(false) and the More popup's apply button make it the same object as sift_temp.
     */
    private Sift sift;
    /**
     * sift_temp is the snapshot compared with sift to decide whether a refetch is needed.
     * sift_init is the launch-time clone holding only the keyword, used by onResume to skip a
     * refetch when nothing was chosen yet.
     */
    private Sift sift_temp, sift_init;
    /**
     * Latest list request. fetchTask cancels it before starting another, and a cancelled task runs
     * onCancelled instead of onPostExecute, so a replaced request does not touch the list.
     */
    FetchDataAsyncTask fetchDataAsyncTask;
    private CityInfo cityInfo;
    /**
     * Label part of sift.houseType, written by both request builders. When sift.houseType is empty
     * it keeps its last value, which the rent type and order checks still read.
     */
    private String houseType;
    /**
     * Reference filters for supplement searches, chosen by houseSupply and houseSupplySecond from
     * stored houses or the current location. supplyPrice uses the same "label;min,max" form as
     * sift.price.
     */
    private String supplyDistrict;
    private String supplyComarea;
    private String supplyPrice;

    private LinearLayout view_hide_1;
    /**
     * Rent type labels; RTYPE_VALUE holds the request code at the same index. The More popup
     * matches sift.rtype against these labels with startsWith.
     */
    private final String[] RTYPE_NAME = { "合租", "整租", "短租", "不限" };
    private final String[] RTYPE_VALUE = { "hz", "zz", "dz", "" };
    /**
     * Request codes for shared-room subtypes. The More popup's apply button pairs index 1 to 3
     * with 主卧, 次卧 and 单间 and uses index 0 for any other choice.
     */
    private final String[] HZ_VALUE = { "hz", "hzzw", "hzciwo", "hzdj", "hzcw" };
	private ImageView ivKeySearch;
	private LinearLayout llHeadBack;
	/**
	 * Request code for the keyword search screen; a RESULT_OK reply reruns the search from page 1.
	 */
	private static final int HOME_SEARCH_REQUEST_CODE = 2;
    /**
     * Row index of the current price choice. It changes only when a key matches sift.price's label
     * or a row is tapped, so it can keep an older index.
     */
    private int price_sel;
    /**
     * againSift comes from the "siftAgain" extra. When true it starts the district button on the
     * subway list (checktype 2) and keeps getDiscountHouseState from asking for discount houses;
     * the district and subway item clicks clear it. comeInSubway copies its launch value.
     */
    boolean againSift,comeInSubway;

    /**
     * Each value is {request value, radio button id as text}. rent_num_map covers the shared-room
     * choices, rent_num_map_1 the bedroom counts and rent_type the rent modes; keys are the radio
     * labels.
     */
    private HashMap<String, String[]> rent_num_map;
    private HashMap<String, String[]> rent_num_map_1;
    private HashMap<String, String[]> rent_type;
    private TextView tv_more;
    private LinearLayout ll_sift;
    /**
     * Sort labels; orderValues holds the matching orderby code at the same index.
     */
    private String[] orderKeys = { "不限", "个人优先", "发布时间", "租金由高到低", "租金由低到高", "面积由小到大", "面积由大到小" };
    private String[] orderValues = { "1", "21", "16", "3", "4", "8", "7" };
    private HashMap<String, String[]> rent_order;
    private RadioGroup rg_order;
    private RadioButton rg_order_gr, rg_order_mr;
    private RadioButton tv_price_paixu, tv_area_paixu;
    
    /**
     * Remembered radio choices mirrored from the "state" preferences by adddInfo; -1 means nothing
     * was stored for that group.
     */
    private int number = -1, numberstyle = -1, numberrent = -1, rentType = -1, numberorder = -1;
    MyListener lis = new MyListener();
    private ProgressBar pb_loading;

    /**
     * Nearby radius as text: "-1" before any choice, "不限" for no limit, otherwise "1" to "3"
     * matching the 1000米内 to 3000米内 rows. loactionDistance turns it back into a list row.
     */
    private String searchRadius = "-1";
    private boolean radiusDecide = false;
    private boolean price = true, area = true;
    
    /**
     * Set when a nearby radius is tapped, so that the next locationSuccess applies the nearby
     * filter. locationSuccess clears it after handling.
     */
    private boolean isNearby = false;
    /**
     * True while supplement results are being fetched. getParams1 then builds its request from the
     * supply fields, and onPostExecute skips copying the keyword's coordinates into sift.
     */
    private boolean supplyHouse = false;

	private RadioGroup rg_rent_num, rg_rent_num_1, rg_rent_type;
	/**
	 * Height of one popup row plus the divider, measured when the district or subway list opens.
	 * Five of these form the scroll offset, so the chosen row sits about five rows below the top.
	 */
	private int list_child_item_height;
    private boolean houseSupplyFrist = false;// 第一次进行房源补充
    private boolean houseSupplySecond = false;// 第二次进行房源补充
    /**
     * True from the first supplement request until sift(), onResume or showPopupWindow clears it.
     * onPostExecute then raises PAGE_INDEX before its first-page check and skips the later
     * increment.
     */
    private boolean isSupply = false;

	/**
	 * Container for all filter popups and the tab indicator icons. Its visibility is the
	 * popup-open state that the filter buttons and the back key test.
	 */
	private View popView;
    RoomInfoModel houseResource = null;

    String[] city1 = { "北京", "上海", "广州", "深圳" };
    String[] city2 = { "天津", "苏州", "杭州", "武汉", "重庆", "南京", "大连", "青岛", "成都", "西安", "东莞" };
    String[] city3 = { "南昌", "郑州", "济南", "无锡", "昆明", "石家庄" };
    /**
     * Whether the request being built carries a district and a comarea; both true adds toppay=1
     * and toppaynum=1.
     */
    private boolean qy_flag = false;
    private boolean sq_flag = false;
    /**
     * True once GetIsDsCityTask has succeeded for the current city. getIsDsCity skips the request
     * while it is set, and onResume clears it after a city change.
     */
    private boolean isGetCityCommission = false;

    /**
     * Click statistics parameters. Entries stay between clicks until onResume clears the map, so
     * optional keys such as newcode can remain from an earlier click.
     */
    private HashMap<String, String> StatisticsParamsMap = new HashMap<String, String>();

    /**
     * Parallel lists for the source popup: a label and the suffix appended to it to form
     * sift.houseType, e.g. 个人 plus ";jx" gives "个人;jx".
     */
    List<String> HouseSourceList = new ArrayList<String>();
    List<String> HouseTypeSuffixList = new ArrayList<String>();

    /**
     * Ads passed to the list adapter. When mIsAdAvailable is set, list row 0 is an ad and every
     * house row is shifted down by one.
     */
    private List<Ad> adInfoList = new ArrayList<Ad>();
    private boolean mIsAdAvailable = false;

    /**
     * Set by getDiscountHouseState; when true getParams1 adds channel=first.
     */
    private boolean mIsGettingDiscountHouse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zf_home_head_find);
        ZsyConst.IS_SHOW_MAPCOMAREA = false;
        db = mApp.getDb();
        mInflater = LayoutInflater.from(mContext);
        initView();
        registerListener();
        // getExtras() is dereferenced directly, so the launching intent has to carry an extras
        // bundle.
        againSift = getIntent().getExtras().getBoolean("siftAgain", false);
        address = getIntent().getStringExtra("address");
        travelType = getIntent().getStringExtra("travelType");
        travelTime = getIntent().getStringExtra("travelTime");
        X1 = getIntent().getStringExtra("X1");
        Y1 = getIntent().getStringExtra("Y1");
	// Returns the origin coordinates to the caller with result code 8. It is set before any
	// search, so the caller receives it however this screen is left.
	Intent intent = new Intent();  
		    
	intent.putExtra("X1", X1); 
	intent.putExtra("Y1", Y1); 
    this.setResult(8, intent); 
        // A repeated search opens the district button on the subway list (checktype 2) until an
        // item click changes it.
        comeInSubway=againSift;
        if (againSift)
            checktype = 2;
        // A fresh Sift holding only the keyword. Both clones are taken before any filter is set,
        // so sift_init stays the pure launch state.
        sift = new Sift();
        sift.keyword = address;
        try {
            sift_temp = (Sift) sift.clone();
            sift_init = (Sift) sift.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mApp.setSift(sift);
        // Builds the label-to-value maps used by the More popup before any popup can open.
        initDatas();
        new_install = getIntent().getBooleanExtra("new_install", false);
        // A first-install launch asks for a location; locationSuccess then offers a city switch
        // when the located city is not 北京.
        if (new_install) {
            locationManager = mApp.getSolvivoLocationManager();
            locationManager.setSolvivoLocationListener(this);
            locationManager.startLocation();
            ZsyConst.IS_FRIST_INSTALL = true;
        }

        esflist = new ArrayList<ESFListInfo>();
        mHouseListAdapter = new HouseListFindAdapter(mContext, esflist, adInfoList);
        ll_more.setVisibility(View.GONE);
        // The footer is added before setAdapter so the list wraps the adapter with the footer row.
        prl_house.addFooterView(zfMore);
        prl_house.setAdapter(mHouseListAdapter);
        // Starts the first page request with only the keyword filter.
        sift();
        prl_house.setOnItemClickListener(listener);

        // Pauses image loading while the list scrolls, and fetches the next page when scrolling
        // stops at the end.
        prl_house.setOnScrollListener(new PauseOnScrollListener(SolvivoApp.getImageLoader(), true, true) {

            private boolean isBottow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                // Loads the next page only after scrolling has stopped with the end in view and
                // the last page is not yet known; onScroll decides isBottow on each scroll.
                if (scrollState == SCROLL_STATE_IDLE && isBottow && !isFinishLoad) {
                    tv_more.setText("正在加载更多房源...");
                    ll_more.setVisibility(View.VISIBLE);
                    fetchTask();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                isBottow = false;
                // The last visible item is the last item, footer included. A list with two items
                // or fewer does not count as scrolled to the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 2) {
                        isBottow = true;
                        ll_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        Analytics.showPageView("租房帮-" + Apn.version + "-A-找房源-关键词搜索-房源列表页");

    }

    /**
     * Fetches the city's commission setting once per city. A failed attempt leaves
     * isGetCityCommission false, so the next onResume or footer tap tries again.
     */
    private void getIsDsCity() {
        if (!isGetCityCommission) {
            new GetIsDsCityTask().execute(UtilsVar.CITY);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Any RESULT_OK from the search screen reruns page 1 with the Sift as it now stands.
            case HOME_SEARCH_REQUEST_CODE:
                sift();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Keys are radio button labels. The More popup's apply button looks up the checked button's
     * text here, so a label missing from these maps fails that lookup.
     */
    private void initDatas() {
        rent_num_map = new HashMap<String, String[]>();
        rent_num_map.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000) });
        rent_num_map.put("主卧", new String[] { "2", String.valueOf(R.id.rb_002) });
        rent_num_map.put("次卧", new String[] { "3", String.valueOf(R.id.rb_003) });
        rent_num_map.put("单间", new String[] { "4", String.valueOf(R.id.rb_004) });

        rent_type = new HashMap<String, String[]>();
        rent_type.put("整租", new String[] { "zz", String.valueOf(R.id.rent_type_zz) });
        rent_type.put("合租", new String[] { "hz", String.valueOf(R.id.rent_type_hz) });
        rent_type.put("短租", new String[] { "dz", String.valueOf(R.id.rent_type_dz) });

        rent_num_map_1 = new HashMap<String, String[]>();
        rent_num_map_1.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000_1) });
        rent_num_map_1.put("1居", new String[] { "1", String.valueOf(R.id.rb_001_1) });
        rent_num_map_1.put("2居", new String[] { "2", String.valueOf(R.id.rb_002_1) });
        rent_num_map_1.put("3居", new String[] { "3", String.valueOf(R.id.rb_003_1) });
        // The largest bedroom choice is sent as the range text "[4,9]" rather than a single count.
        rent_num_map_1.put("4居+", new String[] { "[4,9]", String.valueOf(R.id.rb_004_1) });

    }

    /**
     * Order matters: the city check and commission lookup come first, then checkInfoAndSift
     * reloads the city's lists, then the refetch test runs, and the statistics map is cleared
     * last.
     */
    @Override
    protected void onResume() {
        isSupply = false;
        // A city change since the snapshot resets the nearby radius, gives the app a fresh Sift
        // and forces a new commission lookup.
        if (!UtilsVar.CITY.equals(sift_temp.city)) {
            searchRadius = "-1";
            mApp.setSift(new Sift());
            isGetCityCommission = false;
        }
        getIsDsCity();
        hideKSView(true);
        checkInfoAndSift();
        // Refetches only when sift differs from both the pre-edit snapshot and the launch state,
        // as judged by Sift.equals.
        if (!sift_temp.equals(sift) && !sift_temp.equals(sift_init)) {
            sift();
        }
        supplyHouse = false;
        houseResource = null;
        if (StatisticsParamsMap != null) {
            StatisticsParamsMap.clear();
        }
        super.onResume();
    }

    /**
     * Reloads city data for UtilsVar.CITY. It switches the city manager, sets the title from the
     * keyword and, when isLuodi is not "0", rebuilds the subway, comarea and category lists;
     * otherwise it hides the filter bar.
     */
    private void checkInfoAndSift() {
        cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
        mApp.getCitySwitchManager().switchCity(cityInfo);
        new XmlPaseService(cityInfo.cn_city);
        if (!StringUtils.isNullOrEmpty(sift.keyword)){
            mSerachView.setText(sift.keyword);
        }else{
        	mSerachView.setText("找房源");
        }
        if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
            ll_sift.setVisibility(View.VISIBLE);
            // Subways come back ordered by sorting and are then re-sorted by sortNumString, so
            // numbered lines come first in numeric order.
            subwayList = db.queryAll(Subway.class, " city='" + UtilsVar.CITY + "'  order by CAST(sorting AS INTEGER) asc");
            sortNumString(subwayList);
            griddleList = new ArrayList<String>();
            // The category list starts with 区域. 地铁 is added only when the city has subway lines,
            // and 附近 only when there is a usable fix in this city or no location city is known.
            griddleList.add(0, "区域");
            if (subwayList != null && subwayList.size() > 0) {
                griddleList.add("地铁");
                Subway subway = new Subway();
                subway.subway = "不限";
                // The 不限 entry is inserted after sorting so it stays at index 0. subwayId and
                // districtId index these lists, with 0 meaning no limit.
                subwayList.add(0, subway);
            }
            if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y
                    .equals("0.0"))) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
                griddleList.add("附近");
            }
            cityList = db.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
            if (cityList != null && cityList.size() > 0) {
                Comarea comarea = new Comarea();
                comarea.district = "不限";
                cityList.add(0, comarea);
            }
        } else {
            ll_sift.setVisibility(View.GONE);
        }
    }

    /**
     * Orders lines by the number before 号线: 1号线 against 10号线 compares 1 with 10 and returns -1. A
     * numbered line sorts before a named one (numbered lhs against named rhs gives -1, the reverse
     * gives 1), and two named lines are compared by Chinese collation keys.
     */
    private void sortNumString(List<Subway> subways) {
        Collections.sort(subways, new Comparator<Subway>() {
            private Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(Subway lhs, Subway rhs) {
                int result = 1;
                int i1 = 0;
                CollationKey c1 = null;
                CollationKey c2 = null;
                boolean b;
                try {
                    // The text before 号线 is the line number, or the whole name when nothing
                    // precedes it. A failed parse marks lhs as named through b.
                    String t1 = lhs.subway.split("号线")[0];
                    if (StringUtils.isNullOrEmpty(t1))
                        t1 = lhs.subway;
                    c1 = collator.getCollationKey(t1);
                    b = true;
                    i1 = Integer.parseInt(t1);
                } catch (Exception e) {
                    b = false;
                }
                try {
                    String t2 = rhs.subway.split("号线")[0];
                    if (StringUtils.isNullOrEmpty(t2))
                        t2 = rhs.subway;
                    c2 = collator.getCollationKey(t2);
                    int i2 = Integer.parseInt(t2);
                    if (b && (i1 - i2) <= 0)
                        result = -1;
                } catch (Exception e) {
                    result = !b ? c1.compareTo(c2) : -1;
                }
                return result;
            }
        });
    }

    /**
     * initKSView at the end fills the popup fields, ll_content among them, that registerListener
     * uses, so it must run before registerListener.
     */
    private void initView() {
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
        zfMore = mInflater.inflate(R.layout.zf_more, null);
        ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
        pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
        tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
        ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
        tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
        tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
        
        ivKeySearch=(ImageView)findViewById(R.id.iv_key_search);
        mSerachView=(TextView)findViewById(R.id.tv_header_middle);
        llHeadBack=(LinearLayout)findViewById(R.id.ll_head_back);
        initKSView();
    }

    /**
     * A tap on the popup content area closes the popup and restores the snapshot.
     */
    private void registerListener() {
        ll_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKSView(false);
            }
        });
        ivKeySearch.setOnClickListener(onClickListener);
        llHeadBack.setOnClickListener(onClickListener);
        rl_district.setOnClickListener(onClickListener);
        rl_price.setOnClickListener(onClickListener);
        rl_comeFrom.setOnClickListener(onClickListener);
        rl_order.setOnClickListener(onClickListener);
    }

    @Override
    protected void onPause() {
        // Snapshots sift so onResume can tell whether anything changed while the screen was away.
        copySift();
        super.onPause();
    }

    /**
     * Builds the travel search request that FetchDataAsyncTask sends: 20 rows of page PAGE_INDEX
     * in UtilsVar.CITY around X1/Y1 with the travel type and time, plus source, rent type, room,
     * price and order taken from sift.
     */
    private HashMap<String, String> getParams_2() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("messagename", "zflist");
        maps.put("gettype", "android");
        maps.put("pagesize", "20");
        maps.put("page", PAGE_INDEX + "");
        maps.put("city", UtilsVar.CITY);
        maps.put("travelType", travelType);
        maps.put("travelFlag", "1");
        maps.put("travelTime", travelTime);
        maps.put("inc_dshz", "1");
        maps.put("X1", X1);
        maps.put("Y1", Y1);
        if (sift != null) {
            if (!StringUtils.isNullOrEmpty(sift.houseType)) {
                // houseType is "label;code": "个人;jx" sends housetype=jx, the commission label
                // sends dshz,ds, and a bare "label;" such as "不限;" sends no housetype and asks for
                // inc_dshz=2.
                if (sift.houseType.indexOf(";") > -1 && !sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
                    houseType = sift.houseType.split(";")[0];
                    if (houseType.equals(UtilsVar.DSCommission)) {
                        maps.put("housetype", "dshz,ds");
                    } else {
                        maps.put("housetype", sift.houseType.split(";")[1]);
                    }
                } else {
                    houseType = "不限";
                    maps.put("inc_dshz", "2");
                }
            } else {
                maps.put("inc_dshz", "2");
            }
            String rentType = sift.rtype;
            if (!StringUtils.isNullOrEmpty(rentType) && rentType.indexOf(";") > -1) {
                String[] parts = rentType.split(";");
                // A shared-room rent type together with the commission source narrows housetype to
                // dshz.
                if (parts[1].startsWith("hz") && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission) && !StringUtils.isNullOrEmpty(houseType)
                        && houseType.equals(UtilsVar.DSCommission)) {
                    maps.put("housetype", "dshz");
                }
            }
            // An explicit order sends the code after ';'. Without one, the personal source orders
            // by 24 and everything else by 29.
            if (!StringUtils.isNullOrEmpty(sift.orderby)) {
                if (sift.orderby.indexOf(";") > -1) {
                    maps.put("orderby", sift.orderby.split(";")[1]);
                }
            } else {
                if (!StringUtils.isNullOrEmpty(houseType) && houseType.equals("个人")) {
                    maps.put("orderby", "24");
                } else {
                    if ("北京".equals(UtilsVar.CITY)) {
                        maps.put("orderby", "29");
                    } else {
                        maps.put("orderby", "29");
                    }
                }
            }
        }
        // 价格
        if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限") && !sift.price.endsWith(";") && sift.price.indexOf(";") > -1) {
            String price = sift.price.split(";")[1];
            if (price.indexOf(",") > -1) {
                maps.put("pricemin", price.split(",")[0]);
                if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1])) {
                    maps.put("pricemax", price.split(",")[1]);
                }
            }
        }
        // 房源类型
        String rentType = sift.rtype;
        // Repeats the rent type test outside the null check and also sends the rtype code, e.g.
        // "合租;hz" sends rtype=hz.
        if (!StringUtils.isNullOrEmpty(rentType) && rentType.indexOf(";") > -1) {
            String[] parts = rentType.split(";");
            if (parts[1].startsWith("hz") && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission) && !StringUtils.isNullOrEmpty(houseType)
                    && houseType.equals(UtilsVar.DSCommission)) {
                maps.put("housetype", "dshz");
                maps.put("rtype", parts[1]);
            } else {
                maps.put("rtype", parts[1]);
            }
            // sift.room is read without a null check here, so any rtype containing ';' needs a
            // room value. The count goes out as room for zz and as roommatecount only for exactly
            // hz.
            if (sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
                if (rentType.split(";")[1].equals("zz")) {
                    maps.put("room", sift.room.split(";")[1]);
                } else if (rentType.split(";")[1].equals("hz")) {
                    maps.put("roommatecount", sift.room.split(";")[1]);
                }
            }
        } else if (StringUtils.isNullOrEmpty(rentType) && !StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";") > -1
                && !sift.room.contains("不限")) {
            maps.put("room", sift.room.split(";")[1]);
        }
        return maps;
    }

    /**
     * Builds the general list request. In supplement mode it uses the supply fields and the
     * current location; otherwise it uses sift's keyword, subway or district, price, tags,
     * equipment, source, rent type and order. It also sets the global UtilsVar.ISSubway and
     * refreshes mIsGettingDiscountHouse as side effects.
     */
    private HashMap<String, String> getParams1() {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
            UtilsVar.ISSubway = "Y";
        } else {
            UtilsVar.ISSubway = "N";
        }
        getDiscountHouseState();
        if (mIsGettingDiscountHouse) {
            maps.put("channel", "first");
        }
        maps.put("messagename", "zflist");

        // Supplement requests ignore sift's area filters and use supplyDistrict, supplyComarea and
        // supplyPrice instead.
        if (supplyHouse) {
            UtilsLog.e("TAG", "需要补充房源");
            maps.put("gettype", "android");
            maps.put("pagesize", "20");
            maps.put("page", PAGE_INDEX + "");
            maps.put("page2", PAGE_INDEX02);
            if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
                maps.put("X1", UtilsVar.LOCATION_X);
                maps.put("Y1", UtilsVar.LOCATION_Y);
            }
            // A 附近 supplement in the located city sends distance2=3 when no order is set or the
            // order has a code after ';'.
            if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && "附近".equals(supplyDistrict)) {
                maps.put("city", UtilsVar.LOCATION_CITY);
                if (sift.orderby == null) {
                    maps.put("distance2", "3");
                } else if (sift.orderby != null && sift.orderby.contains(";") && !sift.orderby.endsWith(";")) {
                    maps.put("distance2", "3");
                }
            } else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
                maps.put("city", UtilsVar.CITY);
            }
            // With known coordinates distance2 becomes the range [3,10], replacing any 3 set
            // above.
            if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
                maps.put("page2", PAGE_INDEX02);
                maps.put("distance2", "[3,10]");
            }
            // 区域(名)
            if (!StringUtils.isNullOrEmpty(supplyDistrict)
                    && (!supplyDistrict.contains("不限") && !supplyDistrict.contains("附近"))) {
                maps.put("district", supplyDistrict);
                qy_flag = true;
            } else {
                qy_flag = false;
            }
            // 商圈(名)
            if (!StringUtils.isNullOrEmpty(supplyComarea) && (!supplyComarea.contains("不限") && !supplyComarea.contains("区域"))) {
                maps.put("comarea", supplyComarea);
                sq_flag = true;
            } else {
                sq_flag = false;
            }
            if (sq_flag && qy_flag) {
                maps.put("toppay", "1");
                maps.put("toppaynum", "1");
            }
            // 价格
            if (!StringUtils.isNullOrEmpty(supplyPrice) && !supplyPrice.contains("不限") && !supplyPrice.endsWith(";")
                    && supplyPrice.indexOf(";") > -1) {
                String price = supplyPrice.split(";")[1];
                if (price.indexOf(",") > -1) {
                    maps.put("pricemin", price.split(",")[0]);
                    if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1])) {
                        maps.put("pricemax", price.split(",")[1]);
                    }
                }
            }
        } else {
            maps.put("messagename", "zflist");
            maps.put("gettype", "android");
            maps.put("pagesize", "20");
            maps.put("page", PAGE_INDEX + "");
            maps.put("page2", PAGE_INDEX02);
            maps.put("topchecked", "6");
            maps.put("topcheckednum", "5");
            maps.put("city", UtilsVar.CITY);
            maps.put("toppayjx", "1");
            maps.put("inc_dshz", "1");
            maps.put("rtype", "all");
            // Commission cities add the split paging parameters; they are removed below once a
            // specific source is chosen.
            if(UtilsVar.ISDS){
            	maps.put("pageoffsetsplit", "5");
	            maps.put("pagesizesplit", "5");
	            maps.put("topdsbasenum", "10");
            }
            if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
                maps.put("X1", UtilsVar.LOCATION_X);
                maps.put("Y1", UtilsVar.LOCATION_Y);
            }
            if (sift != null) {
                if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                    maps.put("key", sift.keyword);
                }
                // Subway mode sends line and station, or the corners of the map box when the
                // station text is 地图位置.
                if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
                    // 地铁线路
                    if (!StringUtils.isNullOrEmpty(sift.subway) && !sift.subway.contains("不限")) {
                        maps.put("subway_line", sift.subway);
                    } else {
                        maps.put("subway_line", "不限");
                    }
                    // 地铁站点
                    if (!StringUtils.isNullOrEmpty(sift.stand) && !sift.stand.contains("地图位置")) {
                        if (!StringUtils.isNullOrEmpty(sift.stand) && !sift.stand.contains("不限")) {
                            maps.put("subway_station", sift.stand);
                        } else {
                            maps.put("subway_station", "不限");
                        }
                    } else {
                        maps.put("X1", sift.leftX1);
                        maps.put("Y1", sift.leftY1);
                        maps.put("X2", sift.rightX2);
                        maps.put("Y2", sift.rightY2);
                    }
                } else {
                    // 区域(名)
                    if (StringUtils.isNullOrEmpty(sift.district) || sift.district.contains("不限") || sift.district.contains("附近")) {
                        if (!StringUtils.isNullOrEmpty(sift.distance) && !"不限".equals(sift.distance)) {
                            maps.put("distance", sift.distance);
                        } else if (!StringUtils.isNullOrEmpty(sift.district) && sift.district.contains("附近")) {
                            maps.put("distance", "2");
                        }
                        qy_flag = false;
                    } else {
                        if (sift.district.contains("地图位置")) {
                            maps.put("X1", sift.leftX1);
                            maps.put("Y1", sift.leftY1);
                            maps.put("X2", sift.rightX2);
                            maps.put("Y2", sift.rightY2);
                        } else {
                            maps.put("district", sift.district);
                        }
                        qy_flag = true;
                    }
                    // 商圈(名)
                    if (!StringUtils.isNullOrEmpty(sift.comarea) && (!sift.comarea.contains("不限") && !sift.comarea.contains("区域"))) {
                        maps.put("comarea", sift.comarea);
                        sq_flag = true;
                    } else {
                        sq_flag = false;
                    }
                    if (qy_flag && sq_flag) {
                        maps.put("toppay", "1");
                        maps.put("toppaynum", "1");
                    }
                }
                // Every coordinate key is dropped unless sift.district is 附近 or 地图位置. The test
                // looks at district only, in subway mode too, and it also removes the location
                // coordinates added above.
                if (!"附近".equals(sift.district) && !"地图位置".equals(sift.district)) {
                    maps.remove("X1");
                    maps.remove("Y1");
                    maps.remove("X2");
                    maps.remove("Y2");
                }
                // 价格
                if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限") && !sift.price.endsWith(";") && sift.price.indexOf(";") > -1) {
                    String price = sift.price.split(";")[1];
                    if (price.indexOf(",") > -1) {
                        maps.put("pricemin", price.split(",")[0]);
                        if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1])) {
                            maps.put("pricemax", price.split(",")[1]);
                        }
                    }
                }
                if (!StringUtils.isNullOrEmpty(sift.tags) && !sift.tags.equals("不限")) {
                    maps.put("tags", sift.tags);
                }
                if (!StringUtils.isNullOrEmpty(sift.fitment) && sift.fitment.indexOf(";") > -1 && !sift.fitment.contains("不限")) {
                    maps.put("equipment", sift.fitment.split(";")[1]);
                }
                if (!StringUtils.isNullOrEmpty(sift.houseType)) {
                    if (sift.houseType.indexOf(";") > -1 && !sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
                        houseType = sift.houseType.split(";")[0];
                        if (houseType.equals(UtilsVar.DSCommission)) {
                            maps.put("housetype", "dshz,ds");
                        } else {
                            maps.put("housetype", sift.houseType.split(";")[1]);
                        }
                        // A chosen source removes the commission split parameters added for
                        // commission cities.
                        maps.remove("pagesizesplit");
                        maps.remove("pageoffsetsplit");
                        maps.remove("topdsbasenum");
                    } else {
                        houseType = "不限";
                        maps.put("inc_dshz", "2");
                    }
                } else {
                    maps.put("inc_dshz", "2");
                }
                String rentType = sift.rtype;
                if (!StringUtils.isNullOrEmpty(rentType) && rentType.indexOf(";") > -1) {
                    String[] parts = rentType.split(";");
                    if (parts[1].startsWith("hz") && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission) && !StringUtils.isNullOrEmpty(houseType)
                            && houseType.equals(UtilsVar.DSCommission)) {
                        maps.put("housetype", "dshz");
                        maps.put("rtype", parts[1]);
                    } else {
                        maps.put("rtype", parts[1]);
                    }
                    if (sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
                        if (rentType.split(";")[1].equals("zz")) {
                            maps.put("room", sift.room.split(";")[1]);
                        } else if (rentType.split(";")[1].equals("hz")) {
                            maps.put("roommatecount", sift.room.split(";")[1]);
                        }
                    }
                } else if (StringUtils.isNullOrEmpty(rentType) && !StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";") > -1
                        && !sift.room.contains("不限")) {
                    maps.put("room", sift.room.split(";")[1]);
                }
                // Order is chosen as in getParams_2: the code after ';' or, without an order, 24
                // for the personal source and 29 otherwise.
                if (!StringUtils.isNullOrEmpty(sift.orderby)) {
                    if (sift.orderby.indexOf(";") > -1) {
                        maps.put("orderby", sift.orderby.split(";")[1]);
                    }
                } else {
                    if (!StringUtils.isNullOrEmpty(houseType) && houseType.equals("个人")) {
                        maps.put("orderby", "24");
                    } else {
                        if ("北京".equals(UtilsVar.CITY)) {
                            maps.put("orderby", "29");
                        } else {
                            maps.put("orderby", "29");
                        }
                    }
                }
            }
        }
        return maps;
    }

    private void sift() {
        // Starts a fresh search. Both page cursors, the supplement flags and isFinishLoad are
        // reset before fetchTask, because the request reads PAGE_INDEX and the result step reads
        // the flags.
        PAGE_INDEX = 1;
        PAGE_INDEX02 = "0";
        isSupply = false;
        houseSupplyFrist = false;
        houseSupplySecond = false;
        isFinishLoad = false;
        mApp.setSift(sift);
        prl_house.setSelection(0);
        fetchTask();
    }

    private void fetchTask() {
        // Cancels a running request before starting a new one; the cancelled task's onCancelled
        // runs instead of its onPostExecute.
        if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled()) {
            fetchDataAsyncTask.cancel(true);
        }
        fetchDataAsyncTask = new FetchDataAsyncTask();
        fetchDataAsyncTask.execute();
    }

	
    /**
     * Redraws the house list about every 100 ms from its own thread until interrupted. An
     * interrupt during sleep restores the interrupt flag, so the loop ends after one more
     * postInvalidate.
     */
    class GameThread implements Runnable {

        @Override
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
     * Opens the popup for one filter type, lays out its left and right lists and installs item
     * listeners that write into sift. A selection that makes sift differ from sift_temp calls
     * sift(), and hideKSView(true) closes the popup keeping the edits.
     */
    public void showPopupWindow(FilterType type) {
        isSupply = false;
        popView.setVisibility(View.VISIBLE);
        supplyHouse = false;
        // Touching the dimmed area closes the popup on finger up and restores the snapshot;
        // returning true consumes every touch.
        view_hide_1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    hideKSView(false);
                    break;

                default:
                    break;
                }
                return true;
            }
        });

        // 区域
        if (FilterType.District.equals(type)) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            final ComareaAdapter leftadapter = new ComareaAdapter(mContext, cityList, sift.district);
            left.setAdapter(leftadapter);
            // Measures the first row to get a row height for scrolling, so cityList needs at least
            // one row here.
            View listItem = leftadapter.getView(0, null, left);
            listItem.measure(0, 0);
            list_child_item_height = listItem.getMeasuredHeight() + left.getDividerHeight();
            List<String> comareaList = new ArrayList<String>();
            // districtId 0 (不限) or -1 (just reopened from the category column) skips restoring the
            // scroll position and the comarea list.
            if (sift.districtId > 0 && cityList != null && cityList.size() > 0) {
                // 左边列表滚到设置后的位置
                left.setSelectionFromTop(sift.districtId, list_child_item_height * 5);

                String comareaStr = cityList.get(sift.districtId).comarea;
                if (!StringUtils.isNullOrEmpty(comareaStr)) {
                    right.setVisibility(View.VISIBLE);
                    // Comareas are stored as "[a;b;...]". Prefixing 不限 and stripping the brackets
                    // gives a list whose index 0 is no limit, matching comareaId.
                    comareaStr = "不限" + ";" + comareaStr;
                    comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
                    comareaList = Arrays.asList(comareas);
                    StringAdapter rightAdapter = new StringAdapter(mContext, comareaList);
                    // comareaId has to be a valid index into the rebuilt list.
                    rightAdapter.setRemark(comareaList.get(sift.comareaId));
                    right.setAdapter(rightAdapter);

                    right.setSelectionFromTop(sift.comareaId, list_child_item_height * 5);// 滚到设置后的位置
                }

            }
            left.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A district with comareas only fills the right list and records the district;
                    // a district without comareas applies the search at once.
                    List<String> comareaList = new ArrayList<String>();
                    if (cityList != null && cityList.size() > 0) {
                        String comareaStr = cityList.get(position).comarea;
                        if (!StringUtils.isNullOrEmpty(comareaStr)) {
                            right.setVisibility(View.VISIBLE);
                            comareaStr = "不限" + ";" + comareaStr;
                            comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
                            comareaList = Arrays.asList(comareas);
                            StringAdapter comAdapter = new StringAdapter(mContext, comareaList);
                            right.setAdapter(comAdapter);
                            sift.district = cityList.get(position).district;
                        } else {
                            right.setVisibility(View.GONE);
                            sift.search_rent_type = "quyu";
                            sift.district = cityList.get(position).district;
                            sift.districtId = position;
                            sift.comarea = null;
                            sift.comareaId = 0;
                            // Choosing 不限 clears againSift and sets checktype 1, so the district
                            // button reopens the district list.
                            if ("不限".equals(sift.district)) {
                                againSift=false;
                                checktype = 1;
                            } else if (sift.district.length() > 4) {
                                sift.district.substring(0, 4);
                            }

                            mSerachView.setText("找房源");
                            sift.keyword = null;// 区域搜索条件下其他的都是搜索关键词
                            // Refetches only when the edit differs from the snapshot.
                            if (!sift_temp.equals(sift)) {
                                sift();
                            }
                            hideKSView(true);
                        }
                    }
                    // districtId is set in both cases so the adapter highlights the tapped row.
                    sift.districtId = position;
                    leftadapter.notifyDataSetChanged();
                    Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "区域快筛");
                }

            });
            right.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	sift.districName = "区域";
                    againSift=false;
                    checktype = 1;
                    sift.comareaId = position;
                    // Only the text before the first comma of the entry is kept as the comarea.
                    if (!StringUtils.isNullOrEmpty(comareas[position]))
                        sift.comarea = comareas[position].split(",")[0];
                    if (!StringUtils.isNullOrEmpty(sift.comarea)) {
                        String str = sift.comarea;
                        
                        if ("不限".equals(sift.comarea))
                            str = sift.district;
                        if (str.length() > 4)
                            str = str.substring(0, 4);
                        
                    }
                    sift.search_rent_type = "quyu";
                    mSerachView.setText("找房源");
                    sift.keyword = null;// 区域搜索条件下其他的都是搜索关键词
                    if (!sift_temp.equals(sift)) {
                        sift();
                    }
                    hideKSView(true);
                    Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "商圈");
                }
            });

            showLine(0);
        }

        // 地铁
        if (FilterType.Subway == type) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            // Same layout as the district case, driven by subwayId, standId and each line's stand
            // string.
            final SubwayAdapter leftadapter = new SubwayAdapter(mContext, subwayList, sift.subway);
            left.setAdapter(leftadapter);
            View listItem = leftadapter.getView(0, null, left);
            listItem.measure(0, 0);
            list_child_item_height = listItem.getMeasuredHeight() + left.getDividerHeight();
            List<String> standList = new ArrayList<String>();
            if (sift.subwayId > 0 && subwayList != null && subwayList.size() > 0) {
                right.setVisibility(View.VISIBLE);
                // 左边列表滚到设置后的位置
                left.setSelectionFromTop(sift.subwayId, list_child_item_height * 5);
                String standStr = subwayList.get(sift.subwayId).stand;
                if (!StringUtils.isNullOrEmpty(standStr)) {
                    standStr = "不限" + ";" + standStr;
                    stands = standStr.replace("[", "").replace("]", "").trim().split(";");
                    standList = Arrays.asList(stands);
                    StringAdapter rightAdapter = new StringAdapter(mContext, standList);
                    rightAdapter.setRemark(standList.get(sift.standId));
                    right.setAdapter(rightAdapter);

                    right.setSelectionFromTop(sift.standId, list_child_item_height * 5);// 滚到设置后的位置
                }

            }
            left.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<String> standList = new ArrayList<String>();
                    if (subwayList != null && subwayList.size() > 0) {
                        String standStr = subwayList.get(position).stand;
                        if (!StringUtils.isNullOrEmpty(standStr)) {
                            right.setVisibility(View.VISIBLE);
                            standStr = "不限" + ";" + standStr;
                            stands = standStr.replace("[", "").replace("]", "").trim().split(";");
                            standList = Arrays.asList(stands);
                            StringAdapter comAdapter = new StringAdapter(mContext, standList);
                            right.setAdapter(comAdapter);
                            sift.subway = subwayList.get(position).subway;
                        } else {
                            // A line without stations applies the subway search at once with no
                            // station.
                            sift.search_rent_type = "ditie";
                            right.setVisibility(View.GONE);
                            sift.subway = subwayList.get(position).subway;
                            sift.stand = null;
                            sift.standId = 0;
                            if ("不限".equals(sift.subway)) {
                                againSift=false;
                                checktype = 2;
                            } else if (sift.subway.length() > 4) {
                                sift.subway.substring(0, 4);
                            }

                            mSerachView.setText("找房源");
                            sift.keyword = null;// 区域搜索条件下其他的都是搜索关键词
                            if (!sift_temp.equals(sift)) {
                                sift();
                            }
                            hideKSView(true);
                        }
                    }
                    sift.subwayId = position;
                    leftadapter.notifyDataSetChanged();
                    Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁线");
                }

            });

            right.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a station clears againSift and keeps checktype 2, so the district
                    // button reopens the subway list.
                    againSift=false;
                    checktype = 2;
                    sift.districName = "地铁";
                    sift.standId = position;
                    // Only the station name before the first comma is kept.
                    if (!StringUtils.isNullOrEmpty(stands[position]))
                        sift.stand = stands[position].split(",")[0];
                    String str = sift.stand;
                    if (StringUtils.isNullOrEmpty(sift.stand))
                        str = sift.subway;
                    if (str.length() > 4)
                        str = str.substring(0, 4);
                    else if ("不限".equals(sift.stand) && !StringUtils.isNullOrEmpty(sift.subway))
                        str = str;
                    sift.search_rent_type = "ditie";
                    sift.keyword = null;// 区域搜索条件下其他的都是搜索关键词
                    mSerachView.setText("找房源");
                    if (!sift_temp.equals(sift)) {
                        sift();
                    }
                    hideKSView(true);
                    Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁站");
                }
            });

            showLine(0);
        }

        // 价格
        if (FilterType.Price == type) {
            ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
            // Price ranges come from the city's CityData row, whose key and value are
            // ';'-separated lists paired by index. Without a row the method returns before
            // installing the price list.
            List<CityData> dataList = db.queryAll(CityData.class, " city ='" + UtilsVar.CITY + "'" + " AND purpose='住宅'" + " AND condition='租房价格区间'");
            if (dataList == null || dataList.size() == 0)
                return;
            String[] priceKeys = dataList.get(0).key.split(";");
            String[] priceValues = dataList.get(0).value.split(";");
            for (int i = 0; i < priceKeys.length; i++) {
                // The row whose key equals sift.price's label becomes the selected row.
                if (!StringUtils.isNullOrEmpty(sift.price) && priceKeys[i].equals(sift.price.split(";")[0])) {
                    price_sel = i;
                }
            }
            arrayAdapter(priceKeys, sift.price, FilterType.Price);
            // list_child_item_height is whatever the last district or subway measure left, 0 if
            // none has run yet.
            left.setSelectionFromTop(price_sel, list_child_item_height * 5);

            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            lv_left_left.setVisibility(View.GONE);
            left.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    price_sel = position;
                    String price = sift.price;
                    hideKSView(true);
                    // Row 0 clears the price; other rows store "key;value", the form the request
                    // builders split.
                    if (position > 0) {
                        sift.price = priceKeys[position] + ";" + priceValues[position];
                        tv_price.setText(priceKeys[position]);
                    } else {
                        sift.price = null;
                        tv_price.setText("租金");
                    }
                    // Null and empty count as one state: changing "A;.." to null refetches, null
                    // to null does not.
                    if (!StringUtils.isNullOrEmpty(price) && !StringUtils.isNullOrEmpty(sift.price)) {
                        if (!price.equals(sift.price)) {
                            sift();
                        }
                    } else if (!StringUtils.isNullOrEmpty(price) || !StringUtils.isNullOrEmpty(sift.price)) {
                        sift();
                    }
                }
            });
            
            Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "租金快筛");
            
            showLine(1);
        }
        
        // 来源
        if (FilterType.ComeFrom == type) {
            ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            lv_left_left.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            // The commission source is offered only for commission cities that have a commission
            // label.
            if (UtilsVar.ISDS && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission)) {

                HouseSourceList = Arrays.asList(new String[] { "不限", "个人", UtilsVar.DSCommission });
                HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx", ";ds" });
            } else {
                HouseSourceList = Arrays.asList(new String[] { "不限", "个人" });
                HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx" });
            }
            String remark = "不限";
            // The row whose label matches houseType's part before ';' is marked; with no houseType
            // 不限 is marked.
            if (sift.houseType != null) {
                remark = sift.houseType.split(";")[0];
            }
            final StringAdapter HouseSourceAdapter = new StringAdapter(mContext, HouseSourceList, remark);
            left.setAdapter(HouseSourceAdapter);
            left.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    String come = sift.houseType;
                    // Label plus suffix, e.g. row 1 gives "个人;jx" and row 0 gives "不限;".
                    sift.houseType = HouseSourceList.get( position ) + HouseTypeSuffixList.get( position );
                    if ( position == 0
                            && HouseSourceList.get( position ).equals( "不限" ) )
                    {
                        tv_comeFrom.setText( "来源" );
                    }
                    else
                    {
                        tv_comeFrom.setText( HouseSourceList.get( position ) );
                    }

                    // Same change test as price: differing values, or exactly one side empty,
                    // triggers sift().
                    if ( !StringUtils.isNullOrEmpty( come )
                            && !StringUtils.isNullOrEmpty( sift.houseType ) )
                    {
                        if ( !come.equals( sift.houseType ) )
                        {
                            sift();
                        }
                    }
                    else if ( !StringUtils.isNullOrEmpty( come )
                            || !StringUtils.isNullOrEmpty( sift.houseType ) )
                    {
                        sift();
                    }
                    hideKSView( true );
                    Analytics.trackEvent( "租房帮-" + Apn.version + "-列表-房源列表页",
                            "点击", "来源快筛" );
                }
            } );
            showLine(2);
        }
        
        // 更多
        if (FilterType.Order == type) {
            // Starts from the snapshot, so edits left by an earlier popup that was closed without
            // applying are dropped.
            resetSift();
            ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            ll_left.setVisibility(View.VISIBLE);
            lv_left_left.setVisibility(View.GONE);
            showLine(3);
            // Shows the room group matching the current rent type and resets sift.room to
            // "不限;<radio id>" in every case.
            if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
                rg_rent_num_1.setVisibility(View.VISIBLE);
                rg_rent_num.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(sift.room))
                    sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
                else
                    sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
            } else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[0])) {
                rg_rent_num.setVisibility(View.VISIBLE);
                rg_rent_num_1.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(sift.room))
                    sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
                else
                    sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
            } else {
                rg_rent_num.setVisibility(View.VISIBLE);
                rg_rent_num_1.setVisibility(View.GONE);
                if (StringUtils.isNullOrEmpty(sift.room))
                    sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
                else
                    sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
            }

            // Every radio button reports to MyListener, which records the choice; the search is
            // applied only by the button below.
            RadioButton rent_type_unlimited = (RadioButton) popView.findViewById(R.id.rent_type_unlimited);
            RadioButton rent_type_zz = (RadioButton) popView.findViewById(R.id.rent_type_zz);
            RadioButton rent_type_hz = (RadioButton) popView.findViewById(R.id.rent_type_hz);
            RadioButton rent_type_dz = (RadioButton) popView.findViewById(R.id.rent_type_dz);

            rent_type_unlimited.setOnClickListener(lis);
            rent_type_zz.setOnClickListener(lis);
            rent_type_hz.setOnClickListener(lis);
            rent_type_dz.setOnClickListener(lis);

            RadioButton rentNoLimit = (RadioButton) popView.findViewById(R.id.rb_000);
            RadioButton rentTwoFamily = (RadioButton) popView.findViewById(R.id.rb_002);
            RadioButton rentThreeFamily = (RadioButton) popView.findViewById(R.id.rb_003);
            RadioButton rentOtherFaimly = (RadioButton) popView.findViewById(R.id.rb_004);

            rentNoLimit.setOnClickListener(lis);
            rentTwoFamily.setOnClickListener(lis);
            rentThreeFamily.setOnClickListener(lis);
            rentOtherFaimly.setOnClickListener(lis);

            RadioButton RadioBtn0 = (RadioButton) popView.findViewById(R.id.rb_000_1);
            RadioButton RadioBtn1 = (RadioButton) popView.findViewById(R.id.rb_001_1);
            RadioButton RadioBtn2 = (RadioButton) popView.findViewById(R.id.rb_002_1);
            RadioButton RadioBtn3 = (RadioButton) popView.findViewById(R.id.rb_003_1);
            RadioButton RadioBtn4 = (RadioButton) popView.findViewById(R.id.rb_004_1);

            RadioBtn0.setOnClickListener(lis);
            RadioBtn1.setOnClickListener(lis);
            RadioBtn2.setOnClickListener(lis);
            RadioBtn3.setOnClickListener(lis);
            RadioBtn4.setOnClickListener(lis);

            // Applies the More popup. The rent type group needs a checked button, and so does the
            // room group the chosen branch reads; the handler rewrites rtype, room and the filter
            // label.
            popView.findViewById(R.id.btn_resets_zyc).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tType = sift.rtype;
                    String tRoom = sift.room;

                    RadioButton tempRadioBtn1 = (RadioButton) popView.findViewById(rg_rent_num.getCheckedRadioButtonId());//主次单间
                    RadioButton tempRadioBtn2 = (RadioButton) popView.findViewById(rg_rent_num_1.getCheckedRadioButtonId());
                    RadioButton tempRadioBtn5 = (RadioButton) popView.findViewById(rg_rent_type.getCheckedRadioButtonId());
                    // 整租 and 合租 overwrite rtype; 不限 leaves rtype as MyListener set it, which is ""
                    // when that button was tapped.
                    String rent_type_model = tempRadioBtn5.getText().toString();
                    if (rent_type_model.equals("合租")) {
                        sift.rtype = rent_type_model + ";" + RTYPE_VALUE[0];
                    } else if (rent_type_model.equals("整租")) {
                        sift.rtype = rent_type_model + ";" + RTYPE_VALUE[1];
                    } else if (rent_type_model.equals("不限")) {
                    }
                    // Room is stored as "label;value" from rent_num_map_1, e.g. "2居;2".
                    if (StringUtils.isNullOrEmpty(sift.rtype)) {
                        sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
                            if (tempRadioBtn2.getText().toString().equals("不限")) {
                                tv_order.setText("更多");
                            } else {
                                if ("不限".equals(tempRadioBtn2.getText().toString())) {
                                    tv_order.setText("类型");
                                } else {
                                    tv_order.setText(tempRadioBtn2.getText().toString());
                                }
                            }
                    } else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
                        sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
                        if (tempRadioBtn2.getText().toString().equals("不限")) {
                            tv_order.setText("整租");
                        } else {
                            tv_order.setText("整租 " + tempRadioBtn2.getText().toString() + "..");
                        }
                    } else {
                        // For shared rooms rtype becomes "room label;subtype", e.g. 主卧 gives
                        // "主卧;hzzw", and sift.room is left as it was.
                        String roomtype = tempRadioBtn1.getText().toString();
                        if (tempRadioBtn1.getText().toString().equals("不限")) {
                            tv_order.setText("合租");
                        } else {
                            tv_order.setText("合租 "+roomtype+"..");
                        }
                        if (roomtype.equals("主卧")) {
                            sift.rtype = roomtype + ";" + HZ_VALUE[1];
                        } else if (roomtype.equals("次卧")) {
                            sift.rtype = roomtype + ";" + HZ_VALUE[2];
                        } else if (roomtype.equals("单间")) {
                            sift.rtype = roomtype + ";" + HZ_VALUE[3];
                        } else {
                            sift.rtype = roomtype + ";" + HZ_VALUE[0];
                        }
                    }
                    // Rent type and room are tested separately, so a change in both calls sift()
                    // twice; the second call cancels the first request.
                    if (!StringUtils.isNullOrEmpty(tType) && !StringUtils.isNullOrEmpty(sift.rtype)) {
                        if (!tType.equals(sift.rtype))
                            sift();
                    } else if (!StringUtils.isNullOrEmpty(tType) || !StringUtils.isNullOrEmpty(sift.rtype))
                        sift();
                    if (!StringUtils.isNullOrEmpty(tRoom) && !StringUtils.isNullOrEmpty(sift.room)) {
                        if (!tRoom.equals(sift.room))
                            sift();
                    } else if (!StringUtils.isNullOrEmpty(tRoom) || !StringUtils.isNullOrEmpty(sift.room))
                        sift();
                	// From here sift_temp and sift are the same object until the next clone.
                	sift_temp=sift;
                    hideKSView(true);

                }
            });
            
            Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "更多快筛");
        }
    }

    /**
     * Hides all four tab indicators and shows the icon and line for index 0 to 3; any other value
     * leaves them all hidden.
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

    private void initKSView() {
        // All views looked up here live inside pop_views.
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
     * isuse true keeps the edits in sift; false points sift at sift_temp, dropping them. The four
     * indicator lines are hidden either way.
     */
    private void hideKSView(boolean isuse) {
        if (popView.getVisibility() == View.VISIBLE) {
            popView.setVisibility(View.GONE);
            // type goes back to None, so the next tap on a filter button opens its popup instead
            // of closing it.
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
     * Stores a radio choice index under one of five keys in the "state" preferences and mirrors it
     * in the field of the same name; any other key changes nothing.
     */
    private void adddInfo(String text, int number) {
        share = getSharedPreferences("state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
		if (text.equals("number")) {

            this.number = number;
            editor.putInt("number", number);
            editor.commit();
        } else if (text.equals("numberstyle")) {

            numberstyle = number;
            editor.putInt("numberstyle", number);
            editor.commit();
        } else if (text.equals("numberrent")) {
            numberrent = number;
            editor.putInt("numberrent", number);
            editor.commit();
        } else if (text.equals("numberorder")) {
            numberorder = number;
            editor.putInt("numberorder", number);
            editor.commit();

        } else if (text.equals("rentType")) {
            rentType = number;
            editor.putInt("rentType", number);
            editor.commit();
        }

    }

    /**
     * Restores the remembered radio choices from the "state" preferences into the given view,
     * leaving a group alone when its value is -1. The price and area sort buttons also get their
     * arrow from priceTrue and areaTrue.
     */
    private void showState(View popView) {
        share = getSharedPreferences("state", Context.MODE_PRIVATE);
        int numbers = share.getInt("number", -1);
        int numberstyle = share.getInt("numberstyle", -1);
        int numberrent = share.getInt("numberrent", -1);
        int numberorder = share.getInt("numberorder", -1);
        int rentType = share.getInt("rentType", -1);
        String priceTrue = share.getString("priceTrue", null);
        String areaTrue = share.getString("areaTrue", null);

        if (numbers != -1) {

            switch (numbers) {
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
            }
        }

        if (rentType != -1) {

            // Rent types 0 and 1 show the bedroom group and 2 the shared-room group; 3 only checks
            // the short-rent button.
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
            case 3:
                RadioButton typeRadio3 = (RadioButton) popView.findViewById(R.id.rent_type_dz);
                typeRadio3.setChecked(true);
                break;
            }
        }

        if (numberstyle != -1) {

            switch (numberstyle) {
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

            }
        }

        if (numberrent != -1) {

            switch (numberrent) {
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
            }
        }
        if (numberorder != -1) {

            switch (numberorder) {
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
                // Any stored value other than "true" shows the down arrow; null or "true" shows
                // the up arrow.
                if (!StringUtils.isNullOrEmpty(priceTrue) && !priceTrue.equals("true")) {
                    tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
                    tv_price_paixu.setPadding(0, 0, 8, 0);
                } else {
                    tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
                    tv_price_paixu.setPadding(0, 0, 8, 0);
                }
                break;
            case 4:
                RadioButton rg_order_area = (RadioButton) popView.findViewById(R.id.tv_area_paixu);
                rg_order_area.setChecked(true);
                // For area, a stored value other than "true" shows right_up, while null or "true"
                // shows right_down.
                if (!StringUtils.isNullOrEmpty(areaTrue) && !areaTrue.equals("true")) {
                    tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
                    tv_area_paixu.setPadding(0, 0, 8, 0);
                } else {
                    tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
                    tv_area_paixu.setPadding(0, 0, 8, 0);
                }
                break;
            }

        }

    }

    /**
     * Fills the left list with the labels and marks the row matching remark's part before ';'.
     * Price and ComeFrom use HomeFilterSimpleStringAdapter, other types StringAdapter.
     */
    private void arrayAdapter(String[] array, String remark, FilterType type) {
        List<String> list = new ArrayList<String>();
        list = Arrays.asList(array);
        if (!StringUtils.isNullOrEmpty(remark))
            remark = remark.split(";")[0];
        if (type == FilterType.Price || type == FilterType.ComeFrom) {
            HomeFilterSimpleStringAdapter leftadapter = new HomeFilterSimpleStringAdapter(mContext, list, remark);
            left.setAdapter(leftadapter);
        } else {
            final StringAdapter leftadapter = new StringAdapter(mContext, list, remark);
            left.setAdapter(leftadapter);
        }
    }

    /**
     * Opens the district button's popup: snapshots sift, shows the category column (区域, 地铁, 附近)
     * and opens the sub-list named by sift.districName.
     */
    private void showGriddle() {
        copySift();
        // Loads subway lines lazily when they were missing at the last city data load.
        if (subwayList == null || subwayList.size() == 0) {
            subwayList = db.queryAll(Subway.class, " city='" + UtilsVar.CITY + "' order by CAST(sorting AS INTEGER) asc");
            if (subwayList != null && subwayList.size() > 0) {
                ll_sift.setVisibility(View.VISIBLE);
                griddleList.add(1, "地铁");
                Subway subway = new Subway();
                subway.subway = "不限";
                subwayList.add(0, subway);
            }
        }
        showLine(0);
        ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
        // The category list is rebuilt with the same rules as checkInfoAndSift.
        griddleList = new ArrayList<String>();
        griddleList.add(0, "区域");
        if (subwayList != null && subwayList.size() > 0) {
            griddleList.add("地铁");
        }
        if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y
                .equals("0.0"))) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
            griddleList.add("附近");
        }
        // An empty or 地图模式 category falls back to 区域.
        if (StringUtils.isNullOrEmpty(sift.districName) || "地图模式".equals(sift.districName)) {
            sift.districName = "区域";
        }
        final StringAdapter leftadapter = new StringAdapter(mContext, griddleList, sift.districName);
        lv_left_left.setAdapter(leftadapter);
        popView.setVisibility(View.VISIBLE);
        lv_left_left.setVisibility(View.VISIBLE);
        ll_left.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        // 默认选中 区域
        if ("区域".equals(sift.districName)) {
            showPopupWindow(FilterType.District);
        } else if ("地铁".equals(sift.districName)) {
            showPopupWindow(FilterType.Subway);
        } else if ("附近".equals(sift.districName)) {
            loactionDistance();
        }
        lv_left_left.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = griddleList.get(position);
                sift.districName = item;
                // Switching category clears the matching id to -1, so no row is highlighted and no
                // earlier scroll position is restored.
                if ("区域".equals(item)) {
                    sift.districtId = -1;
                    showPopupWindow(FilterType.District);
                } else if ("地铁".equals(item)) {
                    sift.subwayId = -1;
                    showPopupWindow(FilterType.Subway);
                } else if ("附近".equals(item)) {
                    right.setVisibility(View.GONE);
                    loactionDistance();
                }
                leftadapter.setRemark(item);
                leftadapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shows the nearby radius list and marks the current radius: "-1" marks nothing, "不限" fails to
     * parse and marks row 0, and "2" marks row 2.
     */
    private void loactionDistance() {
        left.setVisibility(View.VISIBLE);
        // 附近的距离
        final List<String> distances = new ArrayList<String>();
        distances.add(0, "不限");
        distances.add(1, "1000米内");
        distances.add(2, "2000米内");
        distances.add(3, "3000米内");
        int sel_dis = 0;
        try {
            sel_dis = Integer.parseInt(searchRadius);
        } catch (Exception e) {
        }
        StringAdapter comAdapter = new StringAdapter(mContext, distances);
        if (sel_dis >= 0)
            comAdapter.setRemark(distances.get(sel_dis));
        left.setAdapter(comAdapter);
        left.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checktype = 3;
                sift.districName = "附近";
                isNearby = true;
                // Each row maps to searchRadius only when both its index and label match.
                if (position == 0 && distances.get(position).equals("不限")) {
                    searchRadius = "不限";
                } else if (position == 1 && distances.get(position).equals("1000米内")) {
                    searchRadius = "1";
                } else if (position == 2 && distances.get(position).equals("2000米内")) {
                    searchRadius = "2";
                } else if (position == 3 && distances.get(position).equals("3000米内")) {
                    searchRadius = "3";
                }
                // With a fix in the selected city the nearby filter applies at once; otherwise a
                // location request starts and locationSuccess finishes the job through isNearby.
                if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0") && UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
                    radiusDecide = true;
                    sift.search_rent_type = "quyu";
                    sift.district = "附近";
                    sift.distance = searchRadius;
                    sift.comarea = "";
                    // Rebuilds the city lists before the refetch.
                    checkInfoAndSift();
                    mSerachView.setText("找房源");
                    sift.keyword = null;// 区域搜索条件下其他的都是搜索关键词
                    if (!sift_temp.equals(sift)) {
                        sift();
                    }
                    hideKSView(true);
                } else {
                    locationManager = mApp.getSolvivoLocationManager();
                    locationManager.setSolvivoLocationListener(ZfHomeHeadFindActivity.this);
                    locationManager.startLocation();
                    Toast.makeText(mContext, "正在定位", Toast.LENGTH_LONG).show();
                }
            }
        });

        showLine(0);
    }

    /**
     * Which popup is open; None after hideKSView closes it.
     */
    private enum FilterType {
        District, Price, Subway, Order, ComeFrom, None
    }

    private FilterType type;
    /**
     * Click handler for the search icon, the back button and the four filter buttons. One Intent
     * instance is kept and reused across clicks.
     */
    OnClickListener onClickListener = new OnClickListener() {
        Intent intent=new Intent();
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_key_search:
				try {//搜索跳转前copy筛选条件，返回时判断是否改变
					sift_temp = (Sift) sift.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
                intent.putExtra("fromActivity", "ZfHomeHeadSearchActivity");
                intent.setClass(ZfHomeHeadFindActivity.this, ZfSearchActivity.class);
                startActivityForResultAndAnima(intent, HOME_SEARCH_REQUEST_CODE);
                break;
            case R.id.rl_district:
            	// checktype picks the district popup's sub-list: 1 district, 2 subway, 3 nearby,
            	// and 0 (after another filter button) decided by districName.
            	if(!againSift&&StringUtils.isNullOrEmpty(checktype+""))
                   checktype=1;
                if (checktype == 1 || checktype == 2 ||checktype==3) {
                    // For checktype 1 to 3 a second tap closes the open popup and restores the
                    // snapshot.
                    if (popView.getVisibility() == View.VISIBLE) {
                        popView.setVisibility(View.GONE);
                        hideKSView(false);
                        break;
                    }
                }
                if (checktype == 1) {
                    type = FilterType.District;
                    sift.districName = "区域";
                }
                if (checktype == 2) {
                    type = FilterType.Subway;
                    sift.districName = "地铁";
                }
                if (checktype == 3) {
                    sift.districName = "附近";
                }
                if (checktype == 0) {
                    if ("地铁".equals(sift.districName))
                        type = FilterType.Subway;
                    else
                        type = FilterType.District;
                }
                showGriddle();
                break;
            case R.id.rl_price:
                checktype=0;
                // A second tap on an open price popup closes it; otherwise the popup opens
                // starting from the snapshot.
                if (popView.getVisibility() == View.VISIBLE) {
                    if (type.equals(FilterType.Price)) {
                        hideKSView(false);
                        break;
                    }
                }
                resetSift();
                showPopupWindow(FilterType.Price);
                type = FilterType.Price;
                break;
            case R.id.rl_comeFrom:
                checktype = 0;
                // Same toggle for the source popup.
                if (popView.getVisibility() == View.VISIBLE) {
                    if (type.equals(FilterType.ComeFrom)) {
                        hideKSView(false);
                        break;
                    }
                }
                resetSift();
                showPopupWindow(FilterType.ComeFrom);
                type = FilterType.ComeFrom;
                break;
            case R.id.rl_order:
                checktype = 0;
                // Same toggle for the More popup.
                if (popView.getVisibility() == View.VISIBLE) {
                    if (type.equals(FilterType.Order)) {
                        hideKSView(false);
                        break;
                    }
                }
                resetSift();
                showPopupWindow(FilterType.Order);
                type = FilterType.Order;
                
                
                break;
            case R.id.ll_head_back:
    			try {//返回时判断是否改变
    				// Snapshot taken before leaving so the state compare on return has a fresh
    				// baseline.
    				sift_temp = (Sift) sift.clone();
    			} catch (CloneNotSupportedException e) {
    				e.printStackTrace();
    			}
    			finish();
                break;
            }
        }
    };
    /**
     * Which sub-list the district button opens: 1 district, 2 subway, 3 nearby, 0 after the price,
     * source or More button; 2 at launch when opened with siftAgain.
     */
    private int checktype;// 哪种筛选改变

    /**
     * ListView item的监听事件
     */
    OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick( AdapterView<?> parent, View v, int position, long id )
        {
            // A tap on the error row does nothing; a tap on the footer loads the next page and
            // retries the commission lookup.
            if (ll_error.equals(v)) {
                // 加载失败提示行不处理
            } else if (zfMore.equals(v)) {
                if (!isFinishLoad) {
                    getIsDsCity();
                    fetchTask();
                }
            } else {
                Intent intent = null;
                // 如果有广告，点击第一行（广告）时返回
                if (mIsAdAvailable) {
                    if (position == 0) {
                        return;
                    }
                    position--;
                }
                // With an ad, tap position 3 becomes index 2, sent as order 3 in the statistics
                // and as order "2" in the intent.
                ESFListInfo info = esflist.get(position);
                initStatisticsParams(info, position+1);
                // The click statistics go out before the checks below, so recommendation and
                // no-result rows are counted too.
                ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);

                // Rows without a house id, and the recommendation and no-result rows, open
                // nothing.
                if ( info == null || StringUtils.isNullOrEmpty( info.houseid ) || !StringUtils.isNullOrEmpty( info.home_list_tuijian1 ) || !StringUtils.isNullOrEmpty( info.home_list_nothing_tuijian1  ))
                    return;
                if ( !StringUtils.isNullOrEmpty( info.housetype ) )
                {
                    // Housetypes DS, DSHZ and 4 open the business detail screen, any other
                    // non-empty type opens the regular detail screen, and an empty type opens
                    // nothing.
                    if ( "DS".equalsIgnoreCase( info.housetype )
                            || "DSHZ".equalsIgnoreCase( info.housetype )
                            || "4".equalsIgnoreCase( info.housetype ) )
                    {
                        intent = new Intent( mContext,
                                ZFBusinessDetailActivity.class );
                        
                        if("DSHZ".equalsIgnoreCase(info.housetype)){
                            Analytics.trackEvent("租房帮-"+Apn.version+"-电商房间详情页",
                                    "点击", "电商合租房源list");
                        }
                        
                    }
                    else
                    {
                        intent = new Intent( mContext, ZFDetailActivity.class );
                    }
                }
                if (intent == null)
                    return;
                intent.putExtra("comefrom","home");
                intent.putExtra("city", info.city);
                intent.putExtra("order", position+"");
                // Villas in a zf search are passed on with type cz.
                if ("zf".equals(sift.type)&&"别墅".equals(info.purpose)) {
                    intent.putExtra("type", "cz");
                }
                intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(info, sift.type));
                UtilsLog.i("city",info.city+"zf");
                if (intent != null)
                    startActivityForAnima(intent);
            }
        }

    };

    /**
     * Handles the More popup's radio buttons. Rent type buttons change sift.rtype and swap the
     * room groups at once, while room and order buttons only store their index in the "state"
     * preferences through adddInfo.
     */
    class MyListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            share = getSharedPreferences("state", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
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
            // Short rent opens an external page for the city's en_city through a view intent and
            // restores the snapshot.
            case R.id.rent_type_dz:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://m.shortrent.example/HouseList.html?path="+ cityInfo.en_city);
                intent.setData(content_url);
                hideKSView(false);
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
                if (rg_order_gr.isChecked()) {
                }
                rg_order_gr.setBackgroundResource(R.drawable.kuaishai_middle);
                adddInfo("numberstyle", 0);
                break;
            // Broker or personal source disables the personal-first order and falls back to the
            // default order when it was checked.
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
            case R.id.tv_price_paixu:
                adddInfo("numberorder", 3);
                tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
                // Toggles the stored direction: null or "false" becomes "true" with the up arrow,
                // "true" becomes "false" with the down arrow.
                if (!StringUtils.isNullOrEmpty(priceUp)&&!priceUp.equals("false")) {
                    editor.putString("priceTrue", "false");
                    editor.commit();
                    tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
                    tv_price_paixu.setPadding(0, 0, 8, 0);
                } else {
                    editor.putString("priceTrue", "true");
                    editor.commit();
                    tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
                    tv_price_paixu.setPadding(0, 0, 8, 0);
                }
                price = !price;
                break;
            case R.id.tv_area_paixu:
                adddInfo("numberorder", 4);
                tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
                // Same toggle for area: writing "false" shows right_up and writing "true" shows
                // right_down.
                if (!StringUtils.isNullOrEmpty(areaUp)&&!areaUp.equals("false")) {
                    editor.putString("areaTrue", "false");
                    editor.commit();
                    tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
                    tv_area_paixu.setPadding(0, 0, 8, 0);
                } else {
                    editor.putString("areaTrue", "true");
                    editor.commit();
                    tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
                    tv_area_paixu.setPadding(0, 0, 8, 0);
                }
                area = !area;
                break;
            case R.id.rent_type_unlimited:
                adddInfo("rentType", 0);
                // No limit clears rtype to "" and shows the bedroom group.
                sift.rtype = "";
                rg_rent_num_1.setVisibility(View.VISIBLE);
                rg_rent_num.setVisibility(View.GONE);
                break;
            }

        }
    }

    /**
     * Runs one page request: shows a progress dialog, requests getParams_2() on a background
     * thread, and on the UI thread merges the rows into esflist and decides the next page, the
     * footer text and whether a supplement search starts.
     */
    private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
        private boolean isCancel;
        private Dialog showProcessDialog;

        @Override
        protected void onPreExecute() {
            // 开始请求网络
            pb_loading.setVisibility(View.VISIBLE);
            tv_more.setText("正在加载更多房源...");
            super.onPreExecute();
            showProcessDialog = Utils.showProcessDialog(mContext, "加载中...");
            if (!showProcessDialog.isShowing())
                showProcessDialog.show();

        }

        @Override
        protected Object doInBackground(Void... params) {

            QueryResult queryResult = null;
            // A task cancelled before running skips the request. Exceptions are printed and yield
            // null, which the result step shows as a load failure.
            if (!isCancel) {
                try {
                    queryResult = HttpApi.getQueryResultByPullXml(getParams_2(), "houseinfo", ESFListInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (null != showProcessDialog) {
                if (showProcessDialog.isShowing()) {
                    showProcessDialog.dismiss();
                }
            }
            // 结束请求网络
            if (cityInfo != null && !"0".equals(cityInfo.isLuodi) && (cityList == null || (cityList != null && cityList.size() <= 0))) {
                cityList = db.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
                Comarea comarea = new Comarea();
                comarea.district = "不限";
                cityList.add(0, comarea);
                if (cityList != null && cityList.size() > 0) {
                    ll_sift.setVisibility(View.VISIBLE);
                } else {
                    ll_sift.setVisibility(View.GONE);
                }
            }
            // A cancelled task or a finishing activity leaves the list as it is.
            if (!isCancel && !isFinishing()) {
                ll_more.setVisibility(View.GONE);
                ll_error.setVisibility(View.GONE);
                if (result != null) {
                    @SuppressWarnings("unchecked")
                    QueryResult<ESFListInfo> queryResult = (QueryResult<ESFListInfo>) result;
                    if (queryResult.getList() != null && queryResult.getList().size() > 0) {

                        // Keeps the server's page2 cursor for the next request.
                        PAGE_INDEX02 = queryResult.page2;
                        // For keyword searches the keyword's coordinates are kept in sift, falling
                        // back to the first row's coordinates when they are missing or keyX is
                        // "0.0".
                        if (!supplyHouse && !StringUtils.isNullOrEmpty(sift.keyword)) {
                            if (!StringUtils.isNullOrEmpty(queryResult.keyX) && !StringUtils.isNullOrEmpty(queryResult.keyY)) {

                                // 非0
                                if (!"0.0".equals(queryResult.keyX)) {
                                    sift.x = queryResult.keyX;
                                    sift.y = queryResult.keyY;
                                } else {
                                    sift.x = queryResult.getList().get(0).coord_x;
                                    sift.y = queryResult.getList().get(0).coord_y;
                                }
                            } else {
                                sift.x = queryResult.getList().get(0).coord_x;
                                sift.y = queryResult.getList().get(0).coord_y;
                            }
                        }
                        // In supplement mode the page index is raised before the first-page check,
                        // and only there. The first supplement page therefore goes to the append
                        // branch and lands under the original results and their "已全部加载" row,
                        // instead of replacing them.
                        if (isSupply) {
                            PAGE_INDEX++;
                        }
                        // Page 1 replaces the list: 20 rows means more may follow and PAGE_INDEX
                        // moves to 2, 5 to 19 rows ends the list, and fewer than 5 either ends it
                        // or starts a supplement search.
                        if (1 == PAGE_INDEX) {
                            esflist = queryResult.getList();
                            prl_house.setAdapter(mHouseListAdapter);
                            mHouseListAdapter.update(esflist);

                            if (queryResult.getList().size() < 20) {
                                // 第一页少于5条
                                if (queryResult.getList().size() < 5) {
                                    // If the last row is already a recommendation row it is
                                    // removed before another may be added.
                                    String tmp = esflist.get(esflist.size() - 1).home_list_tuijian1;
                                    if ("已全部加载".equals(tmp))
                                    {
                                        esflist.remove(esflist.size() - 1);
                                    }
                                    ESFListInfo info = new ESFListInfo();
                                    // Without a district the short page simply ends. With one, a
                                    // recommendation row is appended and houseSupply fetches more,
                                    // e.g. 3 rows in a district become 4 rows and a supplement
                                    // request follows.
                                    if (StringUtils.isNullOrEmpty(sift.district) || "不限".equals(sift.district)) {
                                        ll_more.setVisibility(View.VISIBLE);
                                        ll_error.setVisibility(View.GONE);
                                        pb_loading.setVisibility(View.GONE);
                                        tv_more.setText("已全部加载");
                                        isFinishLoad = true;
                                    } else {
                                        ll_more.setVisibility(View.VISIBLE);
                                        ll_error.setVisibility(View.GONE);
                                        pb_loading.setVisibility(View.VISIBLE);
                                        info.home_list_tuijian1 = "已全部加载";
                                        info.home_list_tuijian2 = "为您推荐您可能感兴趣的房源";
                                        esflist.add(info);
                                        mHouseListAdapter.update(esflist);
                                        houseSupply();
                                    }

                                } else {
                                    ll_more.setVisibility(View.VISIBLE);
                                    pb_loading.setVisibility(View.GONE);
                                    tv_more.setText("已全部加载");
                                    ll_error.setVisibility(View.GONE);
                                    isFinishLoad = true;
                                }
                            } else {
                                isFinishLoad = false;
                                ll_more.setVisibility(View.VISIBLE);
                                ll_error.setVisibility(View.GONE);
                                pb_loading.setVisibility(View.VISIBLE);
                                tv_more.setText("正在加载更多房源...");
                                PAGE_INDEX++;
                            }
                        } else if (PAGE_INDEX > 1) {
                            esflist.addAll(queryResult.getList());
                            mHouseListAdapter.update(esflist);
                            if (queryResult.getList().size() < 20) {
                                if (houseSupplyFrist) {
                                    houseSupplySecond();
                                } else {
                                    ll_more.setVisibility(View.VISIBLE);
                                    ll_error.setVisibility(View.GONE);
                                    pb_loading.setVisibility(View.GONE);
                                    tv_more.setText("已全部加载");
                                    isFinishLoad = true;
                                }

                            } else {
                                isFinishLoad = false;
                                ll_more.setVisibility(View.VISIBLE);
                                ll_error.setVisibility(View.GONE);
                                pb_loading.setVisibility(View.VISIBLE);
                                tv_more.setText("正在加载更多房源...");
                                // In supplement mode the page was already raised at the top of
                                // this step.
                                if (!isSupply) {
                                    PAGE_INDEX++;
                                }
                            }
                        }
                    } else {
                        // An empty first page: with neither supplement flag, a no-result row is
                        // shown and houseSupply starts; after the first supplement,
                        // houseSupplySecond runs; after the second, only the no-result row
                        // remains.
                        if (1 == PAGE_INDEX) {
                            if (!houseSupplyFrist && !houseSupplySecond) {
                                ll_more.setVisibility(View.VISIBLE);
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
                            // An empty later page ends the list.
                            ll_more.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                            tv_more.setText("已全部加载");
                            ll_error.setVisibility(View.GONE);
                            isFinishLoad = true;
                        }
                    }
                } else {
                    // A failed first page fills the list height with a centred error message; a
                    // failed later page only shows 加载失败 in the footer.
                    if (1 == PAGE_INDEX) {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, prl_house.getHeight());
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
                        ll_more.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            isCancel = true;
            if (showProcessDialog.isShowing()) {
                showProcessDialog.dismiss();
            }
        }
    }

    @Override
    public void locationSuccess( LocationInfo info )
    {
        // On a first-install launch, offers a city switch when the located city is not empty and
        // not 北京. Otherwise, when a nearby radius is waiting, applies the nearby filter if the fix
        // is in the selected city, or asks about switching city through dialog().
        if (new_install) {
            if (info != null) {
                UtilsVar.LOCATION = info.getLocationDesc();
                if (!StringUtils.isNullOrEmpty(info.getCity()) && !"北京".equals(info.getCity())) {

                    SolvivoDialog createDialog = new SolvivoDialog(mContext, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
                    builder.setTitle("提示信息").setMessage("您定位的城市为" + info.getCity() + "，请问您是否切换城市。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainSwitchCityActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            dialog.dismiss();
                        }
                    }).create();
                    builder.setCancelable(true);
                    builder.show();
                }
            }
        } else {
            if (isNearby) {
                if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0") && UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
                    radiusDecide = true;
                    sift.search_rent_type = "quyu";
                    // Writes district and comarea on the Sift the app returns from mApp.getSift().
                    mApp.getSift().district = "附近";
                    mApp.getSift().comarea = "";
                    checkInfoAndSift();
                    if (!sift_temp.equals(sift)) {
                        sift();
                    }
                    hideKSView(true);
                } else {
                    dialog();
                }
                isNearby = false;
            }
        }
    }

    @Override
    public void locationError() {
        // Only a toast; isNearby stays set until the next locationSuccess.
        Toast.makeText(mContext, "定位失败，请检查网络！", Toast.LENGTH_LONG).show();
    }

    /**
     * Offers to switch UtilsVar.CITY to the located city; confirming applies the nearby filter and
     * reloads the city lists.
     */
    private void dialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("提示");
        dialog.setMessage("您当前选择的城市是" + mApp.getCitySwitchManager().getCityInfo().cn_city + "，如需使用附近功能，请切换城市到" + UtilsVar.LOCATION_CITY);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();
                UtilsVar.CITY = UtilsVar.LOCATION_CITY;
                radiusDecide = true;
                sift.search_rent_type = "quyu";
                mApp.getSift().district = "附近";
                mApp.getSift().comarea = "";
                checkInfoAndSift();
                if (!sift_temp.equals(sift)) {
                    sift();
                }
                hideKSView(true);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and restores the snapshot. Otherwise the first back
        // press finishes the screen, and repeated key events go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popView!= null && popView.getVisibility() == View.VISIBLE) {
            hideKSView(false);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the exit confirmation dialog. Confirming saves the city and caches the first 20
        // rows when at least 20 are loaded, e.g. 35 rows cache rows 0 to 19 while 12 rows leave
        // the homeInfo cache untouched.
        Dialog dialog = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title).setIcon(R.drawable.dialog_alert_icon)
                .setMessage(R.string.dialog_exit_message).setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mApp.getCitySwitchManager().saveCityInfo();
                        if (esflist != null) {
                            int size = esflist.size();
                            if (size >= 20) {
                                DB db = DB.getInstance(mContext);
                                db.delete("homeInfo");
                                size = size >= 20 ? 20 : size;
                                db.cacheData(esflist.subList(0, size));
                            }
                        }
                        exit = true;
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The dismiss listener runs for both buttons; onDismiss acts only when exit was set.
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After a confirmed exit: stops the app, flushes and stops analytics with errors ignored,
        // clears the search preferences and finishes.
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

    public void ZsyClear() {
        // Clears every entry of the "sousuostate" preferences.
        SharedPreferences mSharedPreferences = this.getSharedPreferences("sousuostate", Context.MODE_PRIVATE);
        mSharedPreferences.edit().clear().commit();
    }

    // 房源不足时补充房源
    private void houseSupply() {
        // Picks the reference house: the first StoreHouse row with no esfprice, else the newest
        // MyBrowseHouse row, each only when in the current city; failing both, nearby when located
        // in this city, else no area.
        UtilsLog.e("HouseSupply","第一次补充房源");
        isSupply = true;
        String where = " where  esfprice is null ";
        ArrayList<BrowseHouse> browseHouses = null;
        String tableName = "StoreHouse";
        browseHouses = (ArrayList<BrowseHouse>) db.queryStoreAll(BrowseHouse.class, tableName, where, 1, 0);
        // A bad price or city value throws into the catch with the supply fields partly set;
        // supplyPrice also keeps its old value when the house has no usable price.
        try {
            if (browseHouses != null && browseHouses.size() > 0 && browseHouses.get(0).city.equals(UtilsVar.CITY)) {
                supplyDistrict = browseHouses.get(0).district;
                supplyComarea = browseHouses.get(0).comarea;
                if (!StringUtils.isNullOrEmpty(browseHouses.get(0).price) && !browseHouses.get(0).price.contains("不限")) {
                    // A price band around the house price: "3000.00" gives 3000, so price1 = 3150
                    // and price2 = (int) 2985.0 = 2985, stored as "2985-3150;2985,3150".
                    int price1 = (int) (Integer.valueOf(browseHouses.get(0).price.split("\\.")[0]).intValue() * 1.05);
                    int price2 = (int) (Integer.valueOf(browseHouses.get(0).price.split("\\.")[0]).intValue() * 0.995);
                    supplyPrice = String.valueOf(price2) + "-" + String.valueOf(price1) + ";" + String.valueOf(price2) + "," + String.valueOf(price1);

                }
            } else {
                List<BrowseHouse> browsehouse = db.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
                if (browsehouse != null && browsehouse.size() > 0 && browsehouse.get(0).city.equals(UtilsVar.CITY)) {
                    supplyDistrict = browsehouse.get(0).district;
                    supplyComarea = browsehouse.get(0).comarea;
                    if (!StringUtils.isNullOrEmpty(browsehouse.get(0).price) && !browsehouse.get(0).price.contains("不限")) {
                        int price1 = (int) (Integer.valueOf(browsehouse.get(0).price.split("\\.")[0]).intValue() * 1.05);
                        int price2 = (int) (Integer.valueOf(browsehouse.get(0).price.split("\\.")[0]).intValue() * 0.995);
                        supplyPrice = String.valueOf(price2) + "-" + String.valueOf(price1) + ";" + String.valueOf(price2) + "," + String.valueOf(price1);

                    }
                } else {
                    if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)
                            && !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
                        supplyDistrict = "附近";
                        supplyComarea = "";
                    } else {
                        supplyDistrict = "";
                        supplyComarea = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Supplement state: first-pass flag on, paging back to page 1, then the fetch.
        supplyHouse = true;
        houseSupplyFrist = true;
        PAGE_INDEX = 1;
        PAGE_INDEX02 = "0";
        mApp.setSift(sift);
        fetchTask();
    }

    // 第一次补充后仍不足时再次补充房源
    private void houseSupplySecond() {
        // Same reference choice as houseSupply, but comarea and price are cleared so only the
        // district narrows the search.
        UtilsLog.e("HouseSupply","第二次补充房源");
        isSupply = true;
        String where = " where  esfprice is null ";
        ArrayList<BrowseHouse> browseHouses = null;
        String tableName = "StoreHouse";
        browseHouses = (ArrayList<BrowseHouse>) db.queryStoreAll(BrowseHouse.class, tableName, where, 1, 0);
        if (browseHouses != null && browseHouses.size() > 0 && browseHouses.get(0).city.equals(UtilsVar.CITY)) {
            supplyDistrict = browseHouses.get(0).district;
            supplyComarea = "";
            supplyPrice = "";
        } else {
            List<BrowseHouse> browsehouse = db.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
            if (browsehouse != null && browsehouse.size() > 0 && browsehouse.get(0).city.equals(UtilsVar.CITY)) {
                supplyDistrict = browsehouse.get(0).district;
                supplyComarea = "";
                supplyPrice = "";
            } else {
                if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && !"0.0".equals(UtilsVar.LOCATION_X)
                        && !"0.0".equals(UtilsVar.LOCATION_Y)) {
                    supplyDistrict = "附近";
                    supplyComarea = "";
                    supplyPrice = "";
                } else {
                    supplyDistrict = "";
                    supplyComarea = "";
                    supplyPrice = "";
                }
            }
        }

        // PAGE_INDEX is not reset here, so the request continues from the current page.
        supplyHouse = true;
        houseSupplyFrist = false;
        houseSupplySecond = true;
        fetchTask();
    }

    /**
     * 用搜索条件重置各部分显示文字
     * 
     * @param sift
     *            有搜索应用管理的当前Sift
     */
    private void addscreen(Sift sift) {
        // Price label is the part before ';', or 租金 with no price.
        if (!StringUtils.isNullOrEmpty(sift.price)) {
            tv_price.setText(sift.price.split(";")[0]);
        } else {
            tv_price.setText("租金");
        }
        // The source label is houseType's part before ';', with 不限 shown as 来源.
        if (!StringUtils.isNullOrEmpty(sift.houseType) && sift.houseType.indexOf(";") > -1) {
            if (!StringUtils.isNullOrEmpty(sift.houseType.split(";")[0]))
            tv_comeFrom.setText( sift.houseType.split( ";" )[0].replace("不限","来源"));
        } else
            tv_comeFrom.setText("来源");
        // 2居 3居合租
        if (!StringUtils.isNullOrEmpty(sift.rtype)) {
            // rtype must contain ';'. "整租;zz" labels by room, "主卧;hzzw" shows "合租 主卧..", and 不限 or
            // 合租 show 合租.
            String type = sift.rtype;
            String secondtype = type.substring(0, type.indexOf(";"));
            if (secondtype.equals("整租")) {

                String room = sift.room;
                // A room that is not all digits must contain ';'; its label part, unless 不限 or
                // "0", is shown after 整租.
                if (!StringUtils.isAllNumber(room)) {
                    String subRoom = room.substring(0, room.indexOf(";"));
                    if (subRoom.equals("不限") || "0".equals(subRoom))
                        tv_order.setText("整租");
                    else
                        tv_order.setText("整租 " + room.substring(0, room.indexOf(";")) + "..");
                }

            } else if (secondtype.equals("不限") || secondtype.equals("合租"))
                tv_order.setText("合租");
            else
                tv_order.setText("合租 " + secondtype + "..");

        } else {
            // Without a rent type, a room label other than "0" becomes the More label.
            if (!StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
                if (!"0".equals(sift.room.split(";")[0]))
                    tv_order.setText(sift.room.split(";")[0]);
                else
                    tv_order.setText("更多");

            } else {
                tv_order.setText("更多");
            }
        }
        // 区域
        if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
            if (!StringUtils.isNullOrEmpty(sift.stand)) {

                String str = sift.stand;
                if (str.length() > 4) {
                    str = str.substring(0, 4);
                } else if ("不限".equals(str)) {
                    str = str;
                }
            } else if (!StringUtils.isNullOrEmpty(sift.subway)) {
                String str = sift.subway;
                if ((sift.subway).length() > 4)
                    str = str.substring(0, 4);
                if ("不限".equals(str)) {
                    str = str;
                }
            }

        } else {

            if (!StringUtils.isNullOrEmpty(sift.comarea) && (!sift.comarea.equals("不限"))) {
                String str = sift.comarea;
                if (str.length() > 4)
                    str = str.substring(0, 4);
            } else if (!StringUtils.isNullOrEmpty(sift.district)) {
                String str = sift.district;
                if (str.length() > 4)
                    str = str.substring(0, 4);
                if ("不限".equals(str)) {
                    str = str;
                }
            }
        }

    }
    
    /**
     * True once the last page is shown; it blocks scroll and footer loading until sift() clears
     * it.
     */
    private boolean isFinishLoad=false;
    // 区域/地铁/附近 分类列表
    List<String> griddleList=null;

    /**
     * Fills the shared statistics map for a tapped row with its position and a channel from the
     * source label: empty houseType gives houselist_index, and 不限, 个人, 经纪人 and the commission
     * label each get their own channel. Any other label leaves channel as it was.
     */
    public void initStatisticsParams(ESFListInfo info, int order) {
    	StatisticsParamsMap.put("housetype", info.housetype);
		StatisticsParamsMap.put("order", String.valueOf(order));
		StatisticsParamsMap.put("houseid", info.houseid);
		if (!StringUtils.isNullOrEmpty(info.projcode)) {
			StatisticsParamsMap.put("newcode", info.projcode);
		}
		StatisticsParamsMap.put("type", "click");
		StatisticsParamsMap.put("wirelesscode", StringUtils.getMD5Str("STATISTICS_SECRET_PLACEHOLDER"));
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

    /**
     * Asks for discount houses only when all four filter labels show their defaults, there is no
     * keyword and the screen was not opened with siftAgain.
     */
    void getDiscountHouseState() {
		if (("区域".equals(tv_district.getText().toString()))
				&& ("租金".equals(tv_price.getText().toString()))
				&& ("来源".equals(tv_comeFrom.getText().toString()))
				&& ("类型".equals(tv_order.getText().toString()))) {
			if (sift != null && !StringUtils.isNullOrEmpty(sift.keyword)) {
				mIsGettingDiscountHouse = false;
			}else if(againSift){
			    mIsGettingDiscountHouse = false;
			}else {
				mIsGettingDiscountHouse = true;
			}
		}else {
			mIsGettingDiscountHouse = false;
		}
	}
    
    
    /**
     * Takes a clone of sift as the snapshot; if clone throws, sift_temp keeps its old value.
     */
    private void copySift(){
    	try {
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Puts back a copy of the snapshot, so later edits to sift leave sift_temp as it is. If clone
     * throws, sift keeps its value.
     */
    private void resetSift(){
    	try {
			sift = (Sift) sift_temp.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    }

    /** 网络获取城市电商佣金配置的异步类 */
    private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

        @Override
        protected Discount doInBackground(String... citys) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("messagename", "ZFApiGetDescription");
            param.put("city", citys[0]);
            Discount ds = null;
            try {
                ds = HttpApi.getBeanByPullXml(param, Discount.class);
            } catch (Exception e) {
                e.printStackTrace();
                ds = null;
            }

            return ds;
        }

        @Override
        protected void onPostExecute(Discount ds) {
            // On success the city's commission label becomes global, and an empty label turns
            // commission mode off. A failed request leaves the globals unchanged and shows a
            // toast.
            if (ds != null) {
                if (!StringUtils.isNullOrEmpty(ds.Commission)) {
                    UtilsVar.ISDS = true;
                    UtilsVar.DSCommission = ds.Commission;
                } else {
                    UtilsVar.ISDS = false;
                    UtilsVar.DSCommission = "";
                }
                isGetCityCommission = true;
            } else {
                isGetCityCommission = false;
                toast("获取城市配置信息失败，请检查您的网络");
            }
            super.onPostExecute(ds);
        }
    }


    /**
     * Loads the city's list ads. Only result code "100" updates the adapter, and mIsAdAvailable is
     * cleared first so a failed load counts as no ad.
     */
    private class getADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {

        @Override
        protected QueryResult2<Ad> doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<String, String>();
            String adurl = "http://rentapp.example/zf/GetAds.aspx";
            params.put("city", UtilsVar.CITY);
            QueryResult2<Ad> result = null;
            try {
                result = HttpApi.getQueryResult2ByPullXml(adurl, params, "appadsshowmodel", Ad.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult2<Ad> result) {
            super.onPostExecute(result);
            mIsAdAvailable = false;
            if (result != null) {
                if ("100".equals(result.result)) {
                    adInfoList = result.getList();
                    if(adInfoList.size()>0){
                        mIsAdAvailable = true;
                    }else{
                        mIsAdAvailable = false;
                    }
                    mHouseListAdapter.setAdInfoList(adInfoList);
                    mHouseListAdapter.notifyDataSetChanged();
                }
            }
        }

    }
    /**
     * Left district list. The highlighted row is sift.districtId read at bind time, so after
     * notifyDataSetChanged it follows the current sift; -1 highlights nothing.
     */
    private class ComareaAdapter extends BaseListAdapter<Comarea> {

        public class ViewHolder {
            TextView tv_item;
            ImageView district_disgriddle_left;
        }

        public ComareaAdapter(Context mContext, List<Comarea> mValues) {
            super(mContext, mValues);
        }

        public ComareaAdapter(Context mContext, List<Comarea> mValues, String remarkStr) {
            super(mContext, mValues);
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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_item.setText(mValues.get(position).district);
            if (-1 != sift.districtId && sift.districtId == position) {
                holder.district_disgriddle_left.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            } else {
                holder.district_disgriddle_left.setVisibility(View.GONE);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }

    }
    
    /**
     * Same as ComareaAdapter for subway lines, keyed on sift.subwayId.
     */
    private class SubwayAdapter extends BaseListAdapter<Subway> {

        public class ViewHolder {
            TextView tv_item;
            ImageView district_disgriddle_left;
        }

        public SubwayAdapter(Context mContext, List<Subway> mValues) {
            super(mContext, mValues);
        }

        public SubwayAdapter(Context mContext, List<Subway> mValues, String remarkStr) {
            super(mContext, mValues);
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
            } else {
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

    }
}
