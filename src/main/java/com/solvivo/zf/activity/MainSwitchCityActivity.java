/*
 * Shows a city picker: the located city, a grid of frequent or popular cities, then every city
 * from the local CityInfo table under inserted A–Z index rows, plus a search box with
 * autocomplete. CnList and EnList are parallel lists shared with CityAdapter, holding one display
 * text and one tag per row, so every insert must go into both at the same index. When opened with
 * community=getcityname, a tap only returns the city name to the caller with result 1002.
 * Otherwise a tap switches the app city, fetches the city's commission setting if the city
 * changed, and finishes through fetchIntent. Picks are counted in ChangeCityHistory, which feeds
 * the frequent-cities grid on later visits.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.CityAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ChangeCityHistory;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.OpenAPK;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SideBar;
import com.solvivo.zfb.login.LoginFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择城市界面
 */
public class MainSwitchCityActivity extends BaseActivity implements
		SolvivoLocationManager.SolvivoLocationListener {
	/**
	 * Index letters inserted into the city list in initData, scanned from Z back to A.
	 */
	private String[] strEnLower = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	public final static String[] citysCn2 = { "当前定位城市", "热门城市", "北京", "上海",
			"广州", "深圳", "武汉", "重庆", "成都", "长沙", "南京", "天津", "苏州", "西安", "青岛",
			"沈阳", "杭州", "石家庄", "东莞", "济南", "大连", "无锡", "三亚", "海南", "郑州", "南昌",
			"昆明", "长春", "常州" };
	/**
	 * Display text per list row: header labels, the location row, index letters and city names;
	 * index 1 holds the location row once initData has inserted it.
	 */
	List<String> CnList = new ArrayList<String>();
	/**
	 * Row tags parallel to CnList: "*" for the location header, "1" for the location row and the
	 * third leading row, "#" for the grid header, then index letters and English city keys.
	 */
	List<String> EnList = new ArrayList<String>();
	/**
	 * City names and English keys in row order with index letters interleaved; the search box
	 * filters these two lists.
	 */
	List<String> listCn = new ArrayList<String>();
	List<String> listEn = new ArrayList<String>();
	/**
	 * Every CityInfo row ordered by en_city; a search pick is matched against this list.
	 */
	List<CityInfo> list_city = new ArrayList<CityInfo>();

	ArrayList<String> searchlist = new ArrayList<String>();
	private AutoCompleteTextView act_searchCity;
	/**
	 * Three leading rows used when there are no frequent cities; the third is a placeholder that
	 * the picker-mode click filter also skips.
	 */
	public static final String[] arrayHot = new String[] { "定位城市", "热门城市", "热常" };// 热门
	public static final String[] arrayCommon = new String[] { "定位城市", "常用城市",
			"热常" };// 常用
	public static String[] citysHot = new String[] { "北京", "上海", "广州", "深圳",
			"武汉", "重庆", "成都", "长沙", "南京" };
	public static final String[] citysEn2 = { "*", "#", "1", "1", "1", "1", "1",
			"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
			"1", "1", "1", "1", "1", "1", "1", "1", "1" };
	/**
	 * Tags for the three leading rows of arrayHot or arrayCommon, in the same order.
	 */
	public static final String[] citysEn2_1 = { "*", "#", "1" };
	private CityAdapter adapter;
	/**
	 * Set to "YES" when the location row or the located city is picked; it is static, so the value
	 * stays set after this activity finishes.
	 */
	public static String is_switch_city_first = "";
	private FilterType type;
	/**
	 * True in picker mode: taps return the name to the caller instead of switching the city.
	 */
	private boolean flag;
	/**
	 * Display height in pixels, passed to the adapter and to the side index bar.
	 */
	private int height;

	private SolvivoLocationManager locationManager;
	/**
	 * From the new_install extra; fetchIntent uses it to decide whether the main tabs are opened.
	 */
	private boolean new_install;
	private String searchCity;
	private String signString;
	private DB mDb;

	private TextView tv_search_cancel;
	private ImageView ivClear;
	private View view_switch_city_hide;
	private View ll_switchcity_root;
	/**
	 * City current when the screen last resumed; a pick equal to it skips the commission request
	 * and finishes at once.
	 */
	private String lastCity = "";
	private boolean isGetCityCommission = false;

	/**
	 * Cities for the grid row: recent frequent cities if there are any, otherwise citysHot.
	 */
	private List<String> CnUnCommonCityList = new ArrayList<String>();// 热门或常用城市
	/**
	 * Up to three frequent cities, read from ChangeCityHistory by queryCityRecordDB.
	 */
	private List<String> commonCities = new ArrayList<String>();
	private List<ChangeCityHistory> changeCityHistoryList = new ArrayList<ChangeCityHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizing the window for the keyboard lets the layout listener in popKeyboard detect the
		// keyboard from the height difference.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setView(R.layout.select_city, 1);
		setHeaderBar("", "选择城市", null);
		mApp.push(this);
		locationManager = mApp.getSolvivoLocationManager();
		// Registered before initData, which may start a location request whose result arrives in
		// locationSuccess or locationError.
		locationManager.setSolvivoLocationListener(this);

		new_install = getIntent().getBooleanExtra("new_install", false);
		// Must run first, because getData, registerListener and initData all use the list view,
		// adapter and search views it looks up.
		initView();
		signString = getIntent().getStringExtra("community");
		if (signString != null && signString.equals("getcityname")) {
			flag = true;
			getData();
		} else {
			registerListener();
		}
		initData();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-城市切换页");
	}

	/**
	 * 在onResume()中，获取当前切换的城市lastCity，与新的城市city进行比较，如果不一样才加载相关的信息数据；
	 */
	@Override
	protected void onResume() {
		lastCity = UtilsVar.CITY;
		UtilsLog.e("TAG", "当前切换城市。。LastCity="+lastCity);
		super.onResume();
	}

	public void getData() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainSwitchCityActivity.this,
						AboutCommunityActivity.class);
				// No header views are added to the list, so the row position is used directly as
				// the CnList index.
				String tag = CnList.get(position);
				String reg = "[A-Z]";
				// Only real city names are returned; index letters, the section headers, the grid
				// row and the location header and status rows are ignored.
				if (!tag.matches(reg) && !tag.equals("热门城市") && !tag.equals("常用城市")
						&& !tag.equals("热常") && !tag.equals("定位城市") && !tag.equals("正在定位中...")
						&& !tag.equals("定位失败")) {
					type = FilterType.Normal;
					updateToDB(tag, type);
					intent.putExtra("cityname", tag);
					// Result code 1002 carries the chosen name in the cityname extra; the app city
					// itself is not switched in this mode.
					setResult(1002, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);// 切换动画
				}
			}
		});
		popKeyboard();
	}

	private void initView() {
		// 获取窗口管理器
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The full screen height in pixels, not the window area left below the header.
		height = wm.getDefaultDisplay().getHeight();

		act_searchCity = (AutoCompleteTextView) findViewById(R.id.act_searchCity);
		tv_search_cancel = ((TextView) findViewById(R.id.tv_search_cancel));
		ivClear = ((ImageView) findViewById(R.id.iv_clear));
		view_switch_city_hide = findViewById(R.id.view_switch_city_hide);
		ll_switchcity_root = findViewById(R.id.ll_switchcity_root);

		adapter = new CityAdapter(mContext, CnList, EnList, CnUnCommonCityList,
				height);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(adapter);

		// 索引
		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lv_city);
		indexBar.setSize(height - 60);
	}

	private void registerListener() {
		// listview item的点击事件
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 0 || position > CnList.size() - 1)// 满足这个条件说明这个item不是城市名字
					return;
				// Rows tagged "#" (the grid header) or "0" carry no city; taps on cities inside
				// the grid reach the adapter callback set below.
				if ("#".equals(EnList.get(position))
						|| "0".equals(EnList.get(position)))
					return;

				String sel_City = CnList.get(position);
				UtilsLog.e("TAG", "sel_City="+sel_City+"position="+position);
				// Position 1 is the location row; its text is either a located city name, the
				// locating text or the location error text.
				if (position == 1) {

					is_switch_city_first = "YES";
					// The error text works as a retry button: tapping it restarts location, shows
					// the locating text and returns without recording anything.
					if (!sel_City.equals(mContext.getResources().getString(
							R.string.location_error))) {
						/** 避免城市名称属于之前库中不存在的城市 */
						CityInfo cityInfo = mApp.getDb().queryObj(
								CityInfo.class, "cn_city='" + sel_City.replace("'", "''") + "'");
						UtilsLog.e("TAG", "position="+position+"cityInfo="+cityInfo);
						if (cityInfo != null) {
							mApp.getCitySwitchManager().switchCity(cityInfo);
							new XmlPaseService(cityInfo.cn_city);
							// If the city is the same as on entry, the commission values are kept
							// and the screen finishes; otherwise GetIsDsCityTask refreshes them
							// first and finishes only on success.
							if (lastCity.equals(cityInfo.cn_city)) {
								fetchIntent();
							} else {
								new GetIsDsCityTask().execute(cityInfo);
							}
						}
					} else {
						locationManager.startLocation();
						CnList.set(position, mContext.getResources().getString(
								R.string.locating));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						return;
					}
				} else {
					// Other rows are looked up by name; a null result skips the switch but still
					// reaches the history update, where updateToDB drops single capital letters so
					// index rows are not counted.
					CityInfo cityInfo = mApp.getCitySwitchManager()
							.getCityInfo(CnList.get(position));
					if (cityInfo != null) {
						// Hong Kong opens a separate app instead of switching, and the pick is not
						// recorded.
						if ("香港".equals(cityInfo.cn_city)) {
							OpenAPK openapk = new OpenAPK();
							openapk.openApkHK(mContext);
							return;
						}
						mApp.getCitySwitchManager().switchCity(cityInfo);
						new XmlPaseService(cityInfo.cn_city);
						if (lastCity.equals(cityInfo.cn_city)) {
							fetchIntent();
						} else {
							new GetIsDsCityTask().execute(cityInfo);
						}
					}
				}
				type = FilterType.Normal;
				updateToDB(sel_City, type);// 按照点击的城市更新到用户选择表中
			}

		});
		popKeyboard();

		// Taps in the grid row arrive here; the tapped name is read from CityAdapter.ItemHotCity
		// and recorded as Hot.
		adapter.setonRefreshListener(new CityAdapter.GridViewClickListener() {
			@Override
			public void onItemCLick() {
				UtilsLog.e("TAG", "CityAdapter_1.ItemHotCity="+CityAdapter.ItemHotCity);
				CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo(
						CityAdapter.ItemHotCity);
				if (cityInfo != null) {
					if ("香港".equals(cityInfo.cn_city)) {
						OpenAPK openapk = new OpenAPK();
						openapk.openApkHK(mContext);
						return;
					}
					mApp.getCitySwitchManager().switchCity(cityInfo);
					new XmlPaseService(cityInfo.cn_city);
					if (lastCity.equals(cityInfo.cn_city)) {
						fetchIntent();
					} else {
						new GetIsDsCityTask().execute(cityInfo);
					}
				}
				type = FilterType.Hot;
				updateToDB(CityAdapter.ItemHotCity, type);// 按照点击的城市更新到用户选择表中
			}
		});

	}

	/**
	 * 搜索框
	 */
	public void popKeyboard() {
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				act_searchCity.setText("");
				tv_search_cancel.setVisibility(View.GONE);
				ivClear.setVisibility(View.INVISIBLE);
			}
		});
		// Cancel hides the keyboard, clears the box and closes the picker without setting any
		// result.
		tv_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(MainSwitchCityActivity.this);
				act_searchCity.setText("");
				tv_search_cancel.setVisibility(View.GONE);
				ivClear.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		// Runs on every layout pass: it syncs the clear and cancel controls with the box text, and
		// detects the soft keyboard by how much shorter the root layout is than the window.
		ll_switchcity_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Last measured height gap, so visibility changes only when the gap changes.
					private int preHeight = 0;

					@Override
					public void onGlobalLayout() {
						String content = act_searchCity.getText().toString();
						if (!StringUtils.isNullOrEmpty(content)) {
							tv_search_cancel.setVisibility(View.VISIBLE);
							ivClear.setVisibility(View.VISIBLE);
						} else {
							tv_search_cancel.setVisibility(View.GONE);
							ivClear.setVisibility(View.INVISIBLE);
						}

						int heightDiff = ll_switchcity_root.getRootView()
								.getHeight() - ll_switchcity_root.getHeight();
						if (preHeight != heightDiff) {
							preHeight = heightDiff;
							Log.d("TAG", "preHeight=" + preHeight);
							// A gap over 220 pixels counts as the keyboard being up; for example a
							// window of 1920 and a layout of 1100 give 820 and show the overlay
							// view, while a gap of 0 hides it.
							if (heightDiff > 220) { // 说明键盘是弹出状态
								view_switch_city_hide.setVisibility(View.VISIBLE);
							} else {
								view_switch_city_hide.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * Assigned in initView; the click handlers map its row positions straight to CnList indexes.
	 */
	private ListView lv_city;

	private void initData() {
		getLocalDBData();
		// Frequent cities replace the hot list in the grid, and the header label changes from hot
		// to common.
		if (commonCities.size() > 0) {
			CnUnCommonCityList.addAll(commonCities);
			CnList.addAll(Arrays.asList(arrayCommon));
		} else {
			CnUnCommonCityList.addAll(Arrays.asList(citysHot));
			CnList.addAll(Arrays.asList(arrayHot));
		}

		// At this point CnList and EnList each hold three rows; the location row is inserted at
		// index 1 further down.
		EnList.addAll(Arrays.asList(citysEn2_1));

		// citys is empty, so the query reads every CityInfo row sorted by English key.
		String citys = "";
		list_city = mApp.getDb().getList(CityInfo.class,
				"SELECT * FROM CityInfo " + citys + " ORDER BY en_city asc");
		// With no city rows the list keeps only the three leading rows, and no location row or
		// search adapter is set up.
		if (list_city != null && list_city.size() != 0) {
			// ahsuzhou sorts before suzhou, so it is held back here and added right after suzhou,
			// which keeps both entries together.
			CityInfo suzhou = null;
			
			for (CityInfo cityInfo : list_city) {
				if ("ahsuzhou".equals(cityInfo.en_city)) {
					suzhou = cityInfo;
					continue;
				}
				
				// nm 不加入城市列表
				if (!"nm".equals(cityInfo.en_city)) {
					if ("hljyichun".equals(cityInfo.en_city) 
							|| "xj".equals(cityInfo.en_city) 
							|| "jxfuzhou".equals(cityInfo.en_city) 
							|| "sxyulin".equals(cityInfo.en_city)) {
						// 特殊处理同名的城市
						continue;
					}
					
					listCn.add(cityInfo.cn_city);
					listEn.add(cityInfo.en_city);
					
					// Each extra name is added directly after a listed neighbour, so it lands
					// under the same index letter.
					if ("宜春".equals(cityInfo.cn_city)) {
						listCn.add("伊春");
						listEn.add("yichun");
					}
					if ("温州".equals(cityInfo.cn_city)) {
						listCn.add("乌鲁木齐");
						listEn.add("wulumuqi");
					}
					if ("福州".equals(cityInfo.cn_city)) {
						listCn.add("抚州");
						listEn.add("fuzhou");
					}
					if ("玉林".equals(cityInfo.cn_city)) {
						listCn.add("榆林");
						listEn.add("yulin");
					}
				}
				
				if ("suzhou".equals(cityInfo.en_city) && suzhou != null) {
					listCn.add(suzhou.cn_city);
					listEn.add(suzhou.en_city);
				}
				if ("hf".equals(cityInfo.en_city)) {
					listCn.add("呼和浩特");
					listEn.add("hhht");
				}
			}

			// The location row goes in at index 1, between the location header and the grid
			// header; a cached location is shown at once, otherwise the locating text is shown and
			// a new request starts after 2000 ms.
			if (locationManager.getInfo() != null && locationManager.getInfo().getCity() != null) {
				CnList.add(1, locationManager.getInfo().getCity());
				EnList.add(1, "1");
			} else {
				CnList.add(1, mContext.getResources().getString(R.string.locating));
				EnList.add(1, "1");
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						locationManager.startLocation();// 手动开启定位。。。
					}
				}, 2000);
			}

			// 倒序插入字母索引
			ArrayList<String> list1 = new ArrayList<String>();
			// list1[i] is the capital first letter of listEn[i]; at this point both lists hold
			// city keys only.
			for (String s : listEn) {
				if (s.equals("hhht")) {
					list1.add(getApla("h"));
				} else if (s.equals("hljyichun")) {
					list1.add(getApla("c"));
				} else {
					list1.add(getApla(s));
				}
			}

			// Each letter is inserted before its first city, from Z down to A. list1 is never
			// shifted, and inserting at the higher index first leaves the lower indexes valid. For
			// example, keys anshan, baoding, beijing get B at 1 and then A at 0, giving A, anshan,
			// B, baoding, beijing.
			for (int i = strEnLower.length - 1; i >= 0; i--) {
				int jj = list1.indexOf(strEnLower[i]);
				if (jj > -1) {
					listEn.add(jj, strEnLower[i]);
					listCn.add(jj, strEnLower[i]);
				}
			}

			// The city section follows the four leading rows, so a city's row position is its
			// listCn index plus four.
			CnList.addAll(listCn);
			EnList.addAll(listEn);

			UtilsLog.e("TAG", "listCn="+listCn.toString());
			UtilsLog.e("TAG", "listEn="+listEn.toString());
			// 自动补全
			Cursor myCursor = new MyCursor(null);
			SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
					R.layout.auto_complete_textview_item, myCursor,
					new String[] { "cn_city" }, new int[] { R.id.tv_city }) {

				@Override
				public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
					// A row matches when its Chinese name contains the trimmed input or its
					// English key starts with it (case-sensitive); for example, bei matches
					// beijing.
					if (constraint != null && constraint.length() != 0) {
						ArrayList<String> list = new ArrayList<String>();
						for (int i = 0; i < listCn.size(); i++) {
							String cn_city = listCn.get(i);
							String en_city = listEn.get(i);
							if (cn_city.contains(constraint.toString().trim())
									|| en_city.startsWith(constraint.toString().trim())) {
								list.add(cn_city);
							}
						}
						if (list.size() < 1)
							toast("暂无搜索结果，换个关键字试试吧");
						return new MyCursor(list);
					}
					// Empty input falls back to the adapter's default query.
					return super.runQueryOnBackgroundThread(constraint);
				}
			};

			// Suggestions appear from the first typed character.
			act_searchCity.setThreshold(1);
			// Column 1 is cn_city, so choosing a suggestion puts the city name into the box, and
			// the item click below reads it back.
			cursorAdapter.setStringConversionColumn(1);
			act_searchCity.setAdapter(cursorAdapter);
			act_searchCity
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Utils.hideSoftKeyBoard(MainSwitchCityActivity.this);
							searchCity = act_searchCity.getText().toString();
							
							if (searchCity == null
									|| searchCity.length() == 0) {
								toast("请输入查询关键字", Toast.LENGTH_SHORT);
								return;
							}
							// The located city counts as a location pick even when it is chosen
							// through search.
							if (CnList.get(1).equals(searchCity)) {
								is_switch_city_first = "YES";
							}
							CityInfo city_info = null;
							// Exact name match against the CityInfo rows; if several rows match,
							// the last one wins.
							for (CityInfo info : list_city) {
								if (info.cn_city.equals(searchCity)) {
									city_info = info;
								}
							}
							UtilsLog.i("TAG", searchCity);
							// In picker mode a match is returned to the caller. Otherwise the city
							// is switched and fetchIntent runs directly, without GetIsDsCityTask.
							// Without a match nothing switches, but the search is still recorded.
							if (flag && city_info != null) {
								Intent intent = new Intent(
										MainSwitchCityActivity.this,
										AboutCommunityActivity.class);
								intent.putExtra("cityname", city_info.cn_city);
								setResult(1002, intent);
								finish();
								overridePendingTransition(R.anim.push_right_in,
										R.anim.push_right_out);// 切换动画
							}
							if (city_info != null && !flag) {
								mApp.getCitySwitchManager().switchCity(
										city_info);
								new XmlPaseService(city_info.cn_city);
								fetchIntent();
							}
							type = FilterType.Search;
							updateToDB(searchCity, type);
						}
					});
		}
	}

	/** 获取首字母（大写），非字母返回# **/
	private String getApla(String str) {
		String callback = "";
		// Only the first character counts: beijing gives B, while an empty or blank string or a
		// leading digit gives #.
		if (str == null || str.trim().length() == 0) {
			return "#";
		} else {
			String name = str.trim().substring(0, 1);
			char c = name.charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
			Matcher m = pattern.matcher(c + "");
			if (m.find()) {
				callback = (c + "").toUpperCase();
			} else {
				callback = "#";
			}
		}
		return callback;
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		UtilsLog.e("TAG", "定位成功....");
		// A result without a city leaves the row text unchanged and only refreshes the list.
		if (locationInfo != null && locationInfo.getCity() != null) {
			CnList.set(1, locationInfo.getCity());
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void locationError() {
		UtilsLog.e("TAG", "定位失败....");
		// Putting the error text in row 1 turns that row into a tap-to-retry button in
		// registerListener.
		CnList.set(1, mContext.getResources().getString(R.string.location_error));
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Writes any text into index 1, which is the location row only after initData has inserted it.
	 */
	public void setLocationDes(String str) {
		CnList.set(1, str);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Two-column cursor over a list of names for the autocomplete adapter; getString returns the
	 * current row's name, cached by onMove, for either column, and the numeric getters return 0.
	 */
	class MyCursor extends AbstractCursor {
		private String[] columnNames = { "_id", "cn_city" };
		private List<String> list = null;
		private String currentValue = null;

		public MyCursor(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, as in the initial cursor, means no rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public String[] getColumnNames() {
			return columnNames;
		}

		@Override
		public String getString(int column) {
			return column >= 0 && column <= list.size() ? currentValue : null;
		}

		@Override
		public short getShort(int column) {
			return 0;
		}

		@Override
		public long getLong(int column) {
			return 0;
		}

		@Override
		public int getInt(int column) {
			return 0;
		}

		@Override
		public float getFloat(int column) {
			return 0;
		}

		@Override
		public double getDouble(int column) {

			return 0;
		}

		@Override
		public boolean isNull(int column) {
			return false;
		}

		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			// Caches the name at the new position so getString can return it.
			int index = newPosition == 0 ? 0 : newPosition;
			if (index > -1 && index < list.size()) {
				currentValue = list.get(index);
			}
			return super.onMove(oldPosition, newPosition);
		}
	}

	/**
	 * Always finishes the screen; the intent is delivered only for a new install (started as the
	 * main tabs) or when the caller passed is_callagent=YES (returned as RESULT_OK).
	 */
	private void fetchIntent() {
		Intent intent = new Intent();
		LoginFactory.setChangeUserInfo();
		intent.putExtra("new_install", new_install);
		// On a new install the update check runs, IS_SWITCH_CITY is not added and the main tabs
		// open.
		if (new_install) {
			checkForUpDate();
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
		} else {
			intent.putExtra("IS_SWITCH_CITY", "YES");
		}
		if (!StringUtils.isNullOrEmpty(this.getIntent().getStringExtra("is_callagent"))) {
			if (this.getIntent().getStringExtra("is_callagent").equals("YES")) {
				setResult(Activity.RESULT_OK, intent);
			}
		}
		finish();
	}

	/**
	 * 获取本地数据
	 */
	private void getLocalDBData() {
		mDb = mApp.getDb();
		queryCityRecordDB();
	}

	/**
	 * 查询数据库中的城市
	 */
	private void queryCityRecordDB() {
		// Frequent cities are history rows with changecount above '1', meaning picked at least
		// twice, excluding the current city, newest first, at most three; quotes in the name are
		// doubled so the SQL literal stays intact.
		changeCityHistoryList = mDb.queryAll(ChangeCityHistory.class,
				"changecount>'1' and city!='" + UtilsVar.CITY.replace("'", "''")
						+ "' order by time desc limit 3;");
		UtilsLog.e("TAG", "changeCityHistoryList="+changeCityHistoryList.size());
		if (changeCityHistoryList != null && changeCityHistoryList.size() > 0) {
			for (int i = 0; i < changeCityHistoryList.size(); i++) {
				ChangeCityHistory historyCity = changeCityHistoryList.get(i);
				commonCities.add(historyCity.city);
			}
		}
	}

	/**
	 * 更新数据库
	 */
	private void updateToDB(String selectCity, FilterType type) {
		String city = "";

		// Search records the searchCity field rather than the argument; Normal returns early for a
		// single capital letter, so index rows are not counted.
		if (FilterType.Hot.equals(type)) {
			city = selectCity;
		} else if (FilterType.Common.equals(type)) {
			city = selectCity;
		} else if (FilterType.Normal.equals(type)) {
			city = selectCity;
			UtilsLog.e("TAG", "普通城市.. city="+city);
			String reg = "[A-Z]";
			if (city.matches(reg))
				return;
		} else if (FilterType.Search.equals(type)) {
			city = searchCity;
		}

		UtilsLog.e("TAG", "update to db city="+city);
		
		// All history rows are scanned for an exact name match; cityHistory is the matching row
		// only when isExist is set.
		List<ChangeCityHistory> dbDataLists = mDb.queryAll(ChangeCityHistory.class);
		boolean isExist = false;
		ChangeCityHistory cityHistory = new ChangeCityHistory();
		if (dbDataLists.size() > 0) {
			for (int i = 0; i < dbDataLists.size(); i++) {
				cityHistory = dbDataLists.get(i);
				String dbCity = dbDataLists.get(i).city;
				if (city.equals(dbCity)) {

					isExist = true;
					break;
				}
			}
		}

		if (isExist) {
			// 如果已存在
			int count = Integer.parseInt(cityHistory.changecount);
			cityHistory.changecount = String.valueOf(count + 1);
			cityHistory.time = String.valueOf(System.currentTimeMillis());
			String sql = "update ChangeCityHistory set changecount='"
					+ cityHistory.changecount + "' ,time='" + cityHistory.time
					+ "' where city='" + cityHistory.city.replace("'", "''") + "'";
			UtilsLog.e("TAG", "sql="+sql);
			mDb.updateData(sql);

			UtilsLog.e("TAG", "数据库更新成功");
		} else {
			// 如果不存在
			ChangeCityHistory newEntity = new ChangeCityHistory();
			newEntity.city = city;
			newEntity.time = String.valueOf(System.currentTimeMillis());
			newEntity.changecount = "1";
			mDb.add(newEntity, "ChangeCityHistory");

			UtilsLog.e("TAG", "数据库添加成功");
		}
	}

	/** 搜索方式 **/
	private enum FilterType {
		Hot, Common, Normal, Search;
	}

	/**
	 * Fetches the picked city's description with messagename ZFApiGetDescription off the main
	 * thread, then stores its Commission in the global ISDS and DSCommission values before
	 * finishing the screen.
	 */
	private class GetIsDsCityTask extends AsyncTask<CityInfo, Void, Discount> {
		@Override
		protected Discount doInBackground(CityInfo... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0].cn_city);
			Discount GetIsDsResult = null;
			try {
				// Any exception is printed and becomes a null result.
				GetIsDsResult = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return GetIsDsResult;
		}

		@Override
		protected void onPostExecute(Discount result) {
			// A null result only shows a toast: the caller has already switched the city, but the
			// screen stays open and the commission values keep their previous state.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Commission)) {
					// 如果存在 分销
					UtilsVar.ISDS = true;
					UtilsVar.DSCommission = result.Commission;
				} else {
					UtilsVar.ISDS = false;
					UtilsVar.DSCommission = "";
				}
				isGetCityCommission = true;
				fetchIntent();
			} else {
				toast("获取城市配置信息失败，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}
}
