/*
 * Drives a rental search form where the user picks a keyword, a district and business area or a
 * subway line and station, a price, a rent mode and extra filters, and writes the choices into the
 * app-wide Sift objects before opening HomeTabActivity. onCreate loads the city's district and
 * subway rows from the local DB, restores the form from sift, and lists up to five saved searches,
 * each of which can be replayed through sendHistoryData. Typing in the keyword box starts
 * KeywordTask, whose suggestions are drawn with matches highlighted, and TagsTask fetches the
 * feature list. Choices travel as "label;code" strings, with the label shown in a TextView and the
 * code taken from the index-aligned *_VALUE arrays. handleHeaderEvent turns the visible labels
 * back into codes, stores the search history in the background and leaves the screen.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.SearchDistrictListAdapter;
import com.solvivo.zf.activity.adpater.ZfComareaAdapter;
import com.solvivo.zf.activity.adpater.ZfSubwayAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.SearchHistory;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.entity.Tags;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every picker writes its chosen label into a TextView, and handleHeaderEvent later reads those
 * labels back, so the TextViews are the form's state until it is submitted.
 */
public class MyZfSearchActivity extends BaseActivity {
	private InputMethodManager inputMethodManager;
	private Context mContext;
	private EditText et_keyword;
	private ImageView iv_delete;
	private TextView search_tv_shangquan, search_tv_subway_station,
			search_select_tv_zj, search_tv_rent_price, search_select_tv_lx;
	private TextView search_select_tv_qy, search_select_tv_dt,
			search_select_tv_zh, search_select_tv_rent_type, search_select_tv_hx,
			search_select_tv_zx, search_select_tv_from, search_select_tv_ts;
	private Button more, less;
	private RelativeLayout rb_qy, rb_dt, search_rl_more, search_rl_less;
	private String currentCity;
	private List<Comarea> cityList;
	private List<Subway> subwayList;
	private DB mDb;
	private LayoutInflater layoutInflater;
	private LinearLayout zf_search_ll_zj, zf_search_ll_hx, zf_search_ll_lx,
	zf_search_ll_zx, zf_search_ll_zh, zf_search_ll_from, zf_search_ll_ts,
	zf_search_ll_qy, zf_search_ll_dt, zf_search_ll_rent_type;
	/**
	 * sift is the filter set that HomeTabActivity reads, and sift1 gets the same values on submit;
	 * both come from the application object, so selections outlive this activity.
	 */
	private Sift sift, sift1;
	private View line_district, line_subway, below_zx, below_from, view_hide,
			view_hide_1, view_line_1;
	private ArrayList<Keyword> searchList;
	private LinearLayout search_ll_keyword_result, search_ll_all_keyword_results;
	private ScrollView search_sv;
	private Button confirm, reset;
	/**
	 * Holds the projname of a tapped suggestion inside searchAddView's listener closure; this
	 * field itself is not written in the code shown.
	 */
	private String keyword = "";
	/**
	 * Set to false just before a suggestion's text is put into the box so that text change starts
	 * no lookup; afterTextChanged sets it back to true.
	 */
	private boolean isSearch = true;
	private LayoutInflater mInflater;
	/**
	 * Parsed business area names for the district picked last, with "不限" at index 0; the district
	 * dialog and the popup overwrite it, and the comarea dialog reuses it.
	 */
	private String[] comareas;
	/**
	 * Parsed station names for the line picked last, with "不限" first; filled in the same way as
	 * comareas and reused by the station dialog.
	 */
	private String[] subways;
	private final int fieldLength = 3;

	private LinearLayout search_ll_root;
	/**
	 * False while the soft keyboard appears to be open, as decided by the layout listener; the
	 * cancel button only toggles the keyboard when this is false.
	 */
	private boolean isClose = true;
	private LinearLayout search_ll_history0;
	private TextView search_history_tv11;
	/**
	 * arrayfrom and ARRAYFROM_VALUE are index-aligned: a label at index i is stored with the code
	 * at the same index, for example "经纪人" becomes "经纪人;jjr".
	 */
	private String[] arrayfrom = { "不限", "经纪人", "个人" };
	private final String[] ARRAYFROM_VALUE = { "", "jjr", "jx" };
	/**
	 * The display label "精装" maps to the stored value "精装修" at index 3; the other decoration
	 * labels are stored as they are.
	 */
	private String[] arrayzx = { "不限", "毛坯", "简装", "精装", "豪装" };
	private final String[] ARRAYZX_VALUE = { "不限", "毛坯", "简装", "精装修", "豪装" };
	/**
	 * Room-count labels pair with codes by index, and "4居+" is sent as the range "[4,9]".
	 */
	private String[] arrayhx = { "不限", "1居", "2居", "3居", "4居+" };
	private final String[] ARRAYHX_VALUE = { "不限", "1", "2", "3", "[4,9]" };
	/**
	 * RTYPE_VALUE is not index-aligned with arrayrenttype: handleHeaderEvent and sendHistoryData
	 * take index 0 ("zz") for 整租 and index 1 ("hz") for 合租.
	 */
	private String[] arrayrenttype = { "合租", "整租" };
	private final String[] RTYPE_VALUE = { "zz", "hz" };
	/**
	 * Flat-share tenant counts, where "不限" is stored as "0" and "4户及以上" as "[4,9]";
	 * fillDataFromSift shows a stored "0" as 不限.
	 */
	private String[] arrayzh = { "不限", "2户合租", "3户合租", "4户及以上" };
	private final String[] ARRAYZH_VALUE = { "0", "2", "3", "[4,9]" };
	/**
	 * Shared-room type labels pair by index with HZ_VALUE. For 合租 the chosen code replaces the
	 * plain "hz" in sift.rtype, so "次卧" gives "次卧;hzciwo".
	 */
	private String[] arraylx = { "不限", "主卧", "次卧", "单间", "床位" };
	private final String[] HZ_VALUE = { "hz", "hzzw", "hzciwo","hzdj", "hzcw" };
	/**
	 * A single SearchHistory instance that SaveSearchHistoryTask fills from the form and then
	 * stores.
	 */
	private SearchHistory searchHistory = new SearchHistory();
	private ArrayList<SearchHistory> list = new ArrayList<SearchHistory>();
	private String[] teselist;
	/**
	 * Price labels shown in the rent dialog; handleHeaderEvent parses each one into a minimum and
	 * maximum, with 0 meaning no bound on that side.
	 */
	private final String[] priceKeys = { "不限", "500元/月以下", "500-1000元/月",
			"1000-2000元/月", "2000-3000元/月", "3000-5000元/月", "5000-8000元/月",
			"8000-10000元/月", "10000元/月以上" };

	/**
	 * Setup order matters: views are bound first, then the district and subway lists are built and
	 * sift is obtained, and only then are the form restored and the listeners attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden and the window resizes when it opens; the layout listener in
		// registerListener relies on that resize to detect the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.my_zf_search_1, 1);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setHeaderBar("", "搜索", "确定");
		initViews();
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		mDb = mApp.getDb();
		layoutInflater = LayoutInflater.from(mContext);
		CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		// Rows are ordered by their sort columns cast to integers, so "10" sorts after "9" rather
		// than after "1".
		if (!StringUtils.isNullOrEmpty(currentCity)) {
			cityList = mDb.queryAll(Comarea.class, " city='" + currentCity
					+ "' order by CAST(sort AS INTEGER) asc");
			subwayList = mDb.queryAll(Subway.class, " city='" + currentCity
					+ "'  order by CAST(sorting AS INTEGER) asc");
		}
		if (cityInfo != null) {
			if (!"0".equals(cityInfo.isLuodi)) {
				if (cityList != null && cityList.size() > 0) {
				}
			}
		}
		// A "不限" placeholder goes in front so index 0 of the subway list always means no line.
		// When the city has no subway rows the list becomes empty and the search_rg_rent_type
		// layout is hidden.
		if (subwayList != null && subwayList.size() > 0) {
			Subway subway = new Subway();
			subway.subway = "不限";
			subwayList.add(0, subway);
		} else {
			subwayList = new ArrayList<Subway>();
			LinearLayout ll = (LinearLayout) findViewById(R.id.search_rg_rent_type);
			ll.setVisibility(View.GONE);
		}

		// District index 0 is likewise always the "不限" placeholder, and the list is created empty
		// when the query returned null.
		Comarea comarea = new Comarea();
		comarea.district = "不限";
		if (cityList == null) {
			cityList = new ArrayList<Comarea>();
		}
		cityList.add(0, comarea);
		// "附近" is inserted at index 1 only when both location coordinates differ from "0.0" and
		// the selected city equals the located city; otherwise nearby search is not offered.
		if (!"0.0".equals(UtilsVar.LOCATION_X)
				&& !"0.0".equals(UtilsVar.LOCATION_Y)
				&& !StringUtils.isNullOrEmpty(UtilsVar.CITY)
				&& !StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)
				&& UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)) {
			Comarea comarea1 = new Comarea();
			comarea1.district = "附近";
			cityList.add(1, comarea1);
			search_select_tv_qy.setText("不限");
		}
		// sift and sift1 are created and stored on the application object when absent, so later
		// reads through mApp return the same instances.
		sift = mApp.getSift();
		if (sift == null) {
			sift = new Sift();
			mApp.setSift(sift);
		}
		sift1 = mApp.getSift1();
		if (sift1 == null) {
			sift1 = new Sift();
			mApp.setSift1(sift1);
		}
		initData();
		fillDataFromSift();

		registerListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-搜索页");

	}

	/**
	 * Loads up to five saved searches for the current city and adds one row for each, showing the
	 * history block only when there is at least one.
	 */
	private void initData() {
		list = (ArrayList<SearchHistory>) mDb.queryAll(SearchHistory.class,
				"SearchHistory", "city='" + currentCity + "'", 5, 0);
		if (list != null && list.size() > 0) {
			search_ll_history0.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				addSearchHistory(list.get(i), list, i);
			}
		}
	}

	/**
	 * Keeps non-empty values that do not contain "不限", in argument order, and stops at three. For
	 * example, ("k", "不限", "朝阳", "1000-2000元/月") gives ["k", "朝阳", "1000-2000元/月"].
	 */
	private List<String> show(String... arrs) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < arrs.length; i++) {
			if (!StringUtils.isNullOrEmpty(arrs[i])
					&& (!arrs[i].contains("不限"))) {
				values.add(arrs[i]);
			}
			// The check runs after each element, so it returns as soon as three values are
			// collected even if more qualify.
			if (3 == values.size()) {
				break;
			}
		}

		return values;
	}

	/**
	 * Copies the current sift into the visible form; each field is only set when sift holds a
	 * non-empty value, so layout defaults stay otherwise.
	 */
	private void fillDataFromSift() {
		if (StringUtils.isNullOrEmpty(sift.search_rent_type)) {
			line_district.setVisibility(View.VISIBLE);
			line_subway.setVisibility(View.GONE);
			zf_search_ll_qy.setVisibility(View.VISIBLE);
			zf_search_ll_dt.setVisibility(View.GONE);
		} else {
			if (sift.search_rent_type.equals("quyu")) {
				line_district.setVisibility(View.VISIBLE);
				line_subway.setVisibility(View.GONE);
				zf_search_ll_qy.setVisibility(View.VISIBLE);
				zf_search_ll_dt.setVisibility(View.GONE);
			} else if (sift.search_rent_type.equals("ditie")) {
				line_subway.setVisibility(View.VISIBLE);
				line_district.setVisibility(View.GONE);
				zf_search_ll_qy.setVisibility(View.GONE);
				zf_search_ll_dt.setVisibility(View.VISIBLE);
			}
		}
		// A prefilled keyword also switches the side button to "确定" and shows the delete icon,
		// matching what the text watcher does when typing.
		if (!StringUtils.isNullOrEmpty(sift.keyword)) {
			et_keyword.setText(sift.keyword);
			tv_keyword_cancel.setText("确定");
			iv_delete.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isNullOrEmpty(sift.district)) {
			search_select_tv_qy.setText(sift.district);
		}
		if (!StringUtils.isNullOrEmpty(sift.comarea)) {
			search_tv_shangquan.setText(sift.comarea);
		}
		if (!StringUtils.isNullOrEmpty(sift.subway)) {
			search_select_tv_dt.setText(sift.subway);
		}
		if (!StringUtils.isNullOrEmpty(sift.stand)) {
			search_tv_subway_station.setText(sift.stand);
		}
		// When both the line and the station are "不限", the station label is cleared so only the
		// line shows "不限".
		if (!StringUtils.isNullOrEmpty(sift.subway)
				&& !StringUtils.isNullOrEmpty(sift.stand)
				&& sift.subway.equals("不限") && sift.stand.equals("不限")) {
			search_tv_subway_station.setText("");
		}

		// sift.price is "label;min,max", and part 0 is the label. A stored label of "0-3000" or
		// "0-1000" is shown as "不限".
		if (!StringUtils.isNullOrEmpty(sift.price)) {
			if (sift.price.split(";")[0].equals("0-3000")
					|| sift.price.split(";")[0].equals("0-1000")) {
				search_select_tv_zj.setText("不限");
			} else {
				search_select_tv_zj.setText(sift.price.split(";")[0]);
			}
		}
		// The code after ";" decides the mode: "zz" restores the 整租 fields (room count,
		// decoration), and any other code is treated as 合租, with its hz* code mapped back to a
		// room-type label.
		if (!StringUtils.isNullOrEmpty(sift.rtype)) {
			if (sift.rtype.split(";")[1].equals("zz")) {
				search_select_tv_rent_type.setText("整租");
				// room and fitment are "label;code", so part 0 is the label to show, except that a
				// leading "0" is shown as "不限".
				if (!StringUtils.isNullOrEmpty(sift.room))
					if (sift.room.split(";")[0].equals("0"))
						search_select_tv_hx.setText("不限");
					else
						search_select_tv_hx.setText(sift.room.split(";")[0]);
				if (!StringUtils.isNullOrEmpty(sift.fitment))
					search_select_tv_zx.setText(sift.fitment.split(";")[0]);
			} else {
				search_select_tv_rent_type.setText("合租");
				if (sift.rtype.split(";")[1].equals("hzzw"))
					search_select_tv_lx.setText("主卧");
				else if (sift.rtype.split(";")[1].equals("hzciwo"))
					search_select_tv_lx.setText("次卧");
				else if (sift.rtype.split(";")[1].equals("hzdj"))
					search_select_tv_lx.setText("单间");
				else if (sift.rtype.split(";")[1].equals("hzcw"))
					search_select_tv_lx.setText("床位");
				if (!StringUtils.isNullOrEmpty(sift.room))
					if (sift.room.split(";")[0].equals("0"))
						search_select_tv_zh.setText("不限");
					else
						search_select_tv_zh.setText(sift.room.split(";")[0]);
			}
		}
		// houseType is "label;code", and only the label is displayed.
		if (!StringUtils.isNullOrEmpty(sift.houseType)) {
			search_select_tv_from.setText(sift.houseType.split(";")[0]);
		}
		if (!StringUtils.isNullOrEmpty(sift.tags)) {
			search_select_tv_ts.setText(sift.tags);
		}
	}

	/**
	 * Builds the one-line text for a saved search. The fields are picked by search type and rent
	 * mode, filtered through show, cut to the text before any ";", and joined with four spaces. It
	 * returns null when the type pair matches no branch or no field survives.
	 */
	private String getStr(SearchHistory searchHistory) {
		List<String> values = new ArrayList<String>();
		String resultStr = null;
		if (searchHistory.searchtype.equals("区域搜房")
				&& searchHistory.renttype.equals("合租")) {
			values = show(searchHistory.keyword, searchHistory.area,
					searchHistory.shangquan, searchHistory.rent,
					searchHistory.renttype, searchHistory.lx, searchHistory.zh,
					searchHistory.ly, searchHistory.ts);
		} else if (searchHistory.searchtype.equals("区域搜房")
				&& searchHistory.renttype.equals("整租")) {
			values = show(searchHistory.keyword, searchHistory.area,
					searchHistory.shangquan, searchHistory.rent,
					searchHistory.renttype, searchHistory.hx,
					searchHistory.zx, searchHistory.ly, searchHistory.ts);
		} else if (searchHistory.searchtype.equals("地铁搜房")
				&& searchHistory.renttype.equals("合租")) {
			values = show(searchHistory.keyword, searchHistory.subway,
					searchHistory.station, searchHistory.rent,
					searchHistory.renttype, searchHistory.lx, searchHistory.zh,
					searchHistory.ly, searchHistory.ts);
		} else if (searchHistory.searchtype.equals("地铁搜房")
				&& searchHistory.renttype.equals("整租")) {
			values = show(searchHistory.keyword, searchHistory.subway,
					searchHistory.station, searchHistory.rent,
					searchHistory.renttype, searchHistory.hx,
					searchHistory.zx, searchHistory.ly, searchHistory.ts);
		}

		// For example, values ["k", "朝阳", "合租"] give "k    朝阳    合租" after the trailing separator
		// is trimmed.
		if (values.size() > 0) {
			StringBuilder sbHis = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				sbHis.append(values.get(i).split(";")[0]);
				sbHis.append("    ");
			}

			resultStr = sbHis.toString().trim();

		}
		return resultStr;

	}

	/**
	 * Inflates one history row and, except after the last row, a divider. Tapping a row copies
	 * that search into sift and opens HomeTabActivity without going through handleHeaderEvent.
	 */
	private void addSearchHistory(final SearchHistory searchHistory,
			ArrayList<SearchHistory> list, int i) {
		View v = layoutInflater.inflate(R.layout.search_history, null);
		View divider = layoutInflater.inflate(R.layout.bottom, null);
		search_history_tv11 = (TextView) v.findViewById(R.id.search_history_tv11);
		search_history_tv11.setText(getStr(searchHistory));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "搜索历史");
				sendHistoryData(searchHistory);
				Intent intent = new Intent();
				intent.putExtra("fromZfSearch", "fromZfSearch");
				intent.setClass(mContext, HomeTabActivity.class);
				startActivityForAnima(intent, getParent());
				MyZfSearchActivity.this.finish();
			}
		});
		// No divider is added after the last row, so the list has no trailing separator.
		if (i == list.size() - 1) {
			search_ll_history0.addView(v);
		} else {
			search_ll_history0.addView(v);
			search_ll_history0.addView(divider);
		}
	}

	/**
	 * Turns a saved search back into sift values using the same encodings as handleHeaderEvent.
	 * Keyword, area or line, and station are copied, except that "不限" keyword, business area and
	 * station leave sift's current value unchanged.
	 */
	private void sendHistoryData(SearchHistory searchHistory) {
		if (!searchHistory.keyword.equals("不限")) {
			sift.keyword = searchHistory.keyword.trim();
		}
		// Prices are parsed from the label. "500元/月以下" gives 0,500, "10000元/月以上" gives 10000,0,
		// "500-1000元/月" gives 500,1000, and "不限" keeps 0,0, so sift.price becomes for example
		// "500-1000元/月;500,1000".
		String minPrice = "0";
		String maxPrice = "0";
		String price = searchHistory.rent;
		if (price.indexOf("以下") > -1) {
			maxPrice = price.replace("元/月以下", "");
		} else if (price.indexOf("以上") > -1) {
			minPrice = price.replace("元/月以上", "");
		} else if (price.indexOf("元/月") > -1) {
			minPrice = price.replace("元/月", "").split("-")[0];
			maxPrice = price.replace("元/月", "").split("-")[1];
		}
		sift.price = price + ";" + minPrice + "," + maxPrice;
		// Any search type other than 区域搜房 is treated as subway mode.
		if (searchHistory.searchtype.equals("区域搜房")) {
			sift.search_rent_type = "quyu";
			sift.district = searchHistory.area;
			if (!searchHistory.shangquan.equals("不限"))
				sift.comarea = searchHistory.shangquan;
		} else {
			sift.search_rent_type = "ditie";
			sift.subway = searchHistory.subway;
			if (!searchHistory.station.equals("不限"))
				sift.stand = searchHistory.station;
		}
		// A 整租 history yields "整租;zz", with room count and decoration encoded through the
		// ARRAYHX/ARRAYZX value arrays.
		if (searchHistory.renttype.equals("整租")) {
			sift.rtype = searchHistory.renttype + ";" + RTYPE_VALUE[0];
			if (searchHistory.hx.equals("不限")) {
				sift.room = searchHistory.hx + ";" + ARRAYHX_VALUE[0];
			} else if (searchHistory.hx.equals("1居")) {
				sift.room = searchHistory.hx + ";" + ARRAYHX_VALUE[1];
			} else if (searchHistory.hx.equals("2居")) {
				sift.room = searchHistory.hx.toString() + ";" + ARRAYHX_VALUE[2];
			} else if (searchHistory.hx.equals("3居")) {
				sift.room = searchHistory.hx + ";" + ARRAYHX_VALUE[3];
			} else if (searchHistory.hx.equals("4居+")) {
				sift.room = searchHistory.hx+ ";" + ARRAYHX_VALUE[4];
			}
			if (searchHistory.zx.equals("不限")) {
				sift.fitment = searchHistory.zx + ";" + ARRAYZX_VALUE[0];
			} else if (searchHistory.zx.equals("毛坯")) {
				sift.fitment = searchHistory.zx.toString() + ";"+ ARRAYZX_VALUE[1];
			} else if (searchHistory.zx.equals("简装")) {
				sift.fitment = searchHistory.zx + ";" + ARRAYZX_VALUE[2];
			} else if (searchHistory.zx.equals("精装")) {
				sift.fitment = searchHistory.zx + ";" + ARRAYZX_VALUE[3];
			} else if (searchHistory.zx.equals("豪装")) {
				sift.fitment = searchHistory.zx + ";" + ARRAYZX_VALUE[4];
			}
		} else if (searchHistory.renttype.equals("合租")) {
			// "合租;hz" is set first and is then replaced by the room-type label and its HZ code; if
			// lx matches none of the five labels, "合租;hz" remains.
			sift.rtype = searchHistory.renttype + ";" + RTYPE_VALUE[1];
			if (searchHistory.lx.equals("不限")) {
				sift.rtype = searchHistory.lx + ";" + HZ_VALUE[0];
			} else if (searchHistory.lx.equals("主卧")) {
				sift.rtype = searchHistory.lx + ";" + HZ_VALUE[1];
			} else if (searchHistory.lx.equals("次卧")) {
				sift.rtype = searchHistory.lx + ";" + HZ_VALUE[2];			
			} else if (searchHistory.lx.equals("单间")) {
					sift.rtype = searchHistory.lx + ";" + HZ_VALUE[3];
			} else if (searchHistory.lx.equals("床位")) {
				sift.rtype = searchHistory.lx + ";" + HZ_VALUE[4];
			}
			if (searchHistory.zh.equals("不限"))
				sift.room = searchHistory.zh.toString() + ";" +ARRAYZH_VALUE[0];
			else if(searchHistory.zh.equals("2户合租"))
				sift.room = searchHistory.zh.toString() + ";" +ARRAYZH_VALUE[1];
			else if(searchHistory.zh.equals("3户合租"))
				sift.room = searchHistory.zh + ";" +ARRAYZH_VALUE[2];
			else if(searchHistory.zh.equals("4户及以上"))
				sift.room = searchHistory.zh + ";" +ARRAYZH_VALUE[3];
		}
		// Tags are copied as the raw label, and the source label is mapped to its ARRAYFROM code.
		sift.tags = searchHistory.ts;
		if (searchHistory.ly.equals("不限")) {
			sift.houseType = searchHistory.ly + ";" + ARRAYFROM_VALUE[0];
		} else if (searchHistory.ly.equals("经纪人")) {
			sift.houseType = searchHistory.ly + ";" + ARRAYFROM_VALUE[1];
		} else if (searchHistory.ly.equals("个人")) {
			sift.houseType = searchHistory.ly + ";" + ARRAYFROM_VALUE[2];
		}
	}

	/**
	 * Rebuilds the suggestion list from searchList. When there are results and the box is not
	 * empty, the suggestions replace sv; otherwise sv is shown again and the suggestion panel
	 * stays hidden.
	 */
	public void searchAddView(LinearLayout ll, final View sv) {
		try {
			search_ll_keyword_result.setVisibility(View.GONE);
			ll.removeAllViews();
			String str = et_keyword.getText().toString();
			// ll is cleared first, so each call shows only the latest result set.
			if (searchList != null && searchList.size() > 0
					&& !StringUtils.isNullOrEmpty(str)) {
				search_ll_keyword_result.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				for (int i = 0; i < searchList.size(); i++) {
					View v = layoutInflater.inflate(R.layout.search_keyword_item,
							null);
					TextView textView = (TextView) v.findViewById(R.id.tv_name);
					textView.setText(searchList.get(i).projname);
					ll.addView(v);
					// Every occurrence of the typed text is highlighted. For name "AxBxC" and
					// keyword "x", the split gives ["A","B","C"], so the loop colours positions
					// 1..2 and 3..4.
					if (searchList
							.get(i).projname.indexOf(et_keyword.getText().toString()) > -1
							&& !StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
						SpannableStringBuilder strInt = new SpannableStringBuilder(
								searchList.get(i).projname);
						// Pattern.quote makes the keyword match literally, so characters such as
						// "." or "(" typed by the user are not read as regex syntax.
						String[] array = searchList.get(i).projname.split(Pattern.quote(et_keyword.getText().toString()));
						int startIndex = 0;
						int endIndex = 0;
						int searchtext_length = et_keyword.getText().toString()
								.length();
						startIndex = searchList.get(i).projname.indexOf(et_keyword
								.getText().toString());
						int projname_length = searchList.get(i).projname.length();
						// split() drops a trailing match, so it is highlighted separately
						if (searchList.get(i).projname.endsWith(et_keyword.getText()
								.toString())) {
							strInt.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.xq_yellow)), projname_length - searchtext_length,
									projname_length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						// Each match starts where the previous one ended plus the length of the
						// piece between them; endIndex carries that running position across
						// iterations.
						for (int k = 0; k < array.length - 1; k++) {
							startIndex = endIndex + array[k].length();
							endIndex = startIndex + searchtext_length;
							strInt.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.xq_yellow)), startIndex, endIndex,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						textView.setText(strInt);
					} else {
						textView.setText(searchList.get(i).projname);
					}
					// The name is captured per row so each click listener fills in its own
					// suggestion.
					final String keyword = searchList.get(i).projname;
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// isSearch is cleared before setText so the text change this causes
							// does not start another KeywordTask.
							isSearch = false;
							et_keyword.setText(keyword);
							search_ll_keyword_result.setVisibility(View.GONE);
							sv.setVisibility(View.VISIBLE);
						}
					});
				}
			} else {
				sv.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the form from sift1, but only when sift1 was saved for the current city, so filters
	 * from another city are not shown; the keyword itself is read from sift.
	 */
	private void fillDataFromSift1() {
		if (currentCity.equals(sift1.city)) {
			// 填充关键字
			if (!StringUtils.isNullOrEmpty(sift.keyword)) {
				et_keyword.setText(sift.keyword);
				iv_delete.setVisibility(View.VISIBLE);
				tv_keyword_cancel.setText("确定");
			}
			// 根据search_rent_type设置是区域还是地铁显示
			if (!StringUtils.isNullOrEmpty(sift1.search_rent_type)
					&& sift1.search_rent_type.equals("quyu")) {
				line_district.setVisibility(View.VISIBLE);
				zf_search_ll_qy.setVisibility(View.VISIBLE);
				zf_search_ll_dt.setVisibility(View.GONE);

				if (!StringUtils.isNullOrEmpty(sift1.district)) {
					search_select_tv_qy.setText(sift1.district);
					if (sift1.district.equals("不限")
							|| sift1.district.equals("附近")) {
						search_tv_shangquan.setText("");
					} else {
						if (!StringUtils.isNullOrEmpty(sift1.comarea)) {
							search_tv_shangquan.setText(sift1.comarea);
						}
					}
				}
			} else if (!StringUtils.isNullOrEmpty(sift1.search_rent_type)
					&& sift1.search_rent_type.equals("ditie")) {
				line_subway.setVisibility(View.VISIBLE);
				zf_search_ll_qy.setVisibility(View.GONE);
				zf_search_ll_dt.setVisibility(View.VISIBLE);

				if (!StringUtils.isNullOrEmpty(sift1.subway)) {
					search_select_tv_dt.setText(sift1.subway);
					if (sift1.subway.equals("不限")) {
						search_tv_subway_station.setText("");
					} else if (!StringUtils.isNullOrEmpty(sift1.stand)) {
						search_tv_subway_station.setText(sift1.stand);
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(sift1.price)) {
				search_select_tv_zj.setText(sift1.price.split(";")[0]);
			}
			if (!StringUtils.isNullOrEmpty(sift1.rtype)
					&& sift1.rtype.split(";")[0].equals("整租")) {
				search_select_tv_rent_type.setText("整租");
				zf_search_ll_hx.setVisibility(View.VISIBLE);
				zf_search_ll_lx.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift1.room)) {
					search_select_tv_hx.setText("不限");
				} else {
					search_select_tv_hx.setText(sift1.room.split(";")[0]);
				}
				if (StringUtils.isNullOrEmpty(sift1.fitment)) {
					search_select_tv_zx.setText("不限");
				} else {
					search_select_tv_zx.setText(sift1.fitment.split(";")[0]);
				}
			} else if (!StringUtils.isNullOrEmpty(sift1.rtype)) {
				// In 合租 mode the part after ";" must be one of the HZ_VALUE codes, otherwise the
				// rent-mode fields stay as they are.
				String hzStr = sift1.rtype.split(";")[1];
				ArrayList<String> hzList = new ArrayList<String>();
				Collections.addAll(hzList, HZ_VALUE);

				if (hzList.contains(hzStr)) {
					search_select_tv_rent_type.setText("合租");
					zf_search_ll_hx.setVisibility(View.GONE);
					zf_search_ll_lx.setVisibility(View.VISIBLE);
					if (StringUtils.isNullOrEmpty(sift1.rtype)) {
						search_select_tv_lx.setText("不限");
					} else {
						search_select_tv_lx.setText(sift1.rtype.split(";")[0]);
					}
					if (StringUtils.isNullOrEmpty(sift1.room)) {
						search_select_tv_hx.setText("不限");
					} else {
						// The tenant-count label comes from room part 0, with "0" shown as "不限".
						String zhStr = sift1.room.split(";")[0];
						if ("0".equals(zhStr))
							zhStr = "不限";
						search_select_tv_zh.setText(zhStr);
					}
				}
			}

			if (!StringUtils.isNullOrEmpty(sift1.houseType)) {
				search_select_tv_from.setText(sift1.houseType.split(";")[0]);
			}
			if (!StringUtils.isNullOrEmpty(sift1.tags)) {
				search_select_tv_ts.setText(sift1.tags);
			}
		}

	}

	/**
	 * Binds all form views by id and starts TagsTask, whose result arrives later on the UI thread
	 * and fills teselist.
	 */
	private void initViews() {
		search_ll_root = (LinearLayout) findViewById(R.id.search_ll_root);
		rb_qy = (RelativeLayout) findViewById(R.id.search_rb_qy);
		rb_dt = (RelativeLayout) findViewById(R.id.search_rb_dt);
		search_tv_subway_station = (TextView) findViewById(R.id.search_tv_subway_station);
		search_tv_shangquan = (TextView) findViewById(R.id.search_tv_shangquan);
		et_keyword = (EditText) findViewById(R.id.search_et_keyword);
		iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
		tv_keyword_cancel = (TextView) findViewById(R.id.search_tv_keyword_cancel);
		search_ll_keyword_result = (LinearLayout) findViewById(R.id.search_ll_keyword_result);
		search_ll_all_keyword_results = (LinearLayout) findViewById(R.id.search_ll_all_keyword_results);
		search_sv = (ScrollView) findViewById(R.id.search_sv);
		view_line_1 = findViewById(R.id.view_line_1);
		view_hide = findViewById(R.id.search_view_hide);
		view_hide_1 = findViewById(R.id.search_view_hide_1);
		line_district = findViewById(R.id.line_district);
		line_subway = findViewById(R.id.line_subway);

		zf_search_ll_qy = (LinearLayout) findViewById(R.id.zf_search_ll_qy);
		zf_search_ll_dt = (LinearLayout) findViewById(R.id.zf_search_ll_dt);
		zf_search_ll_zj = (LinearLayout) findViewById(R.id.zf_search_ll_zj);
		zf_search_ll_rent_type = (LinearLayout) findViewById(R.id.zf_search_ll_rent_type);
		zf_search_ll_hx = (LinearLayout) findViewById(R.id.zf_search_ll__hx);
		zf_search_ll_lx = (LinearLayout) findViewById(R.id.zf_search_ll_lx);
		zf_search_ll_zx = (LinearLayout) findViewById(R.id.zf_search_ll_zx);
		zf_search_ll_zh = (LinearLayout) findViewById(R.id.zf_search_ll_zh);
		below_zx = findViewById(R.id.below_zx);
		zf_search_ll_from = (LinearLayout) findViewById(R.id.zf_search_ll_from);
		below_from = findViewById(R.id.below_from);
		zf_search_ll_ts = (LinearLayout) findViewById(R.id.zf_search_ll_ts);

		search_tv_rent_price = (TextView) findViewById(R.id.search_tv_rent_price);
		search_select_tv_qy = (TextView) findViewById(R.id.search_select_tv_qy);
		search_select_tv_dt = (TextView) findViewById(R.id.search_select_tv_dt);
		search_select_tv_zj = (TextView) findViewById(R.id.search_select_tv_zj);
		search_select_tv_lx = (TextView) findViewById(R.id.search_select_tv_lx);
		search_select_tv_zh = (TextView) findViewById(R.id.search_select_tv_zh);
		search_select_tv_rent_type = (TextView) findViewById(R.id.search_select_tv_rent_type);
		search_select_tv_hx = (TextView) findViewById(R.id.search_select_tv_hx);
		search_select_tv_zx = (TextView) findViewById(R.id.search_select_tv_zx);
		search_select_tv_from = (TextView) findViewById(R.id.search_select_tv_from);
		search_select_tv_ts = (TextView) findViewById(R.id.search_select_tv_ts);
		search_rl_more = (RelativeLayout) findViewById(R.id.search_rl_more);
		search_rl_less = (RelativeLayout) findViewById(R.id.search_rl_less);
		more = (Button) findViewById(R.id.search_tv_more);
		less = (Button) findViewById(R.id.search_tv_less);
		confirm = (Button) findViewById(R.id.search_btn_confirm);
		reset = (Button) findViewById(R.id.search_btn_reset);
		search_ll_history0 = (LinearLayout) findViewById(R.id.search_ll_history0);
		new TagsTask().execute();
	}

	/**
	 * Line names in subwayList order, with "不限" at index 0, so a dialog position is also a
	 * subwayList index.
	 */
	private String[] getSubwayArr() {
		String subWayStr[] = new String[subwayList.size()];
		for (int i = 0; i < subwayList.size(); i++) {
			subWayStr[i] = subwayList.get(i).subway;
		}
		return subWayStr;
	}

	/**
	 * Builds station names for the line at sift.subwayId from its stand string, using the same
	 * format as getComareaArr. When that string is empty, subways keeps its previous value.
	 */
	private String[] getStandArr() {
		String subWayStr = "";
		List<Subway> subwayList1 = new ArrayList<Subway>();
		subwayList1 = subwayList;
		subWayStr = subwayList.get(sift.subwayId).stand;

		if (!StringUtils.isNullOrEmpty(subWayStr)) {
			// For example, stand "[S1,a;S2,b]" becomes "不限;S1,a;S2,b", which the loop reduces to
			// ["不限","S1","S2"]. The list from Arrays.asList is backed by subways, and each index
			// is read before it is overwritten.
			subways = ("不限;" + subWayStr.replace("[", "").replace("]", "")
					.trim()).split(";");
			List<String> comareaList = Arrays.asList(subways);
			for (int i = 0; i < subways.length; i++) {
				subways[i] = comareaList.get(i).split(",")[0];
			}
		}
		return subways;

	}

	/**
	 * Line picker dialog. The current label preselects its row (index 0 if nothing matches), and a
	 * pick rebuilds subways from that line and updates sift's line, index and station.
	 */
	private void showSubway(String title, final String[] items,
			final TextView tv_name) {
		// index stays 0, the "不限" row, when the label is empty or matches no item.
		int index = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					index = i;
					tv_name.setText(items[index]);
					break;
				}
			}
		}

		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(items, index,
						new DialogInterface.OnClickListener() {
							String subWayStr = "";
							List<Subway> subwayList1 = new ArrayList<Subway>();

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// whichButton indexes both items and subwayList, which works
								// because items came from getSubwayArr in the same order.
								subwayList1 = subwayList;
								subWayStr = subwayList1.get(whichButton).stand;
								if (!StringUtils.isNullOrEmpty(subWayStr)) {
									subways = ("不限;" + subWayStr.replace("[", "")
											.replace("]", "").trim()).split(";");
									List<String> subwayList = Arrays
											.asList(subways);
									for (int i = 0; i < subways.length; i++) {
										subways[i] = subwayList.get(i)
												.split(",")[0];
									}
									tv_name.setText(items[whichButton]);
									sift.subway = subwayList1
											.get(whichButton).subway;
									sift.subwayId = whichButton;
								}
								// Picking "不限" resets sift to no line (subwayId -1, empty stand)
								// and clears the station label.
								if ("不限".equals(subwayList1
										.get(whichButton).subway)) {
									sift.subway = "不限";
									sift.subwayId = -1;
									sift.stand = "";
									search_select_tv_dt.setText("不限");
									search_tv_subway_station.setText("");
								}
								// After a real line is picked, the station label becomes "不限" so
								// the station picker opens next time the row is tapped.
								if (search_select_tv_dt.getText().toString()
										.equals("不限")) {
									search_tv_subway_station.setText("");
								} else {
									search_tv_subway_station.setText("不限");
								}
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Two-pane subway popup: the left list shows lines, and tapping one fills the right list with
	 * that line's stations. A station tap, or picking the "不限" line, writes sift and closes the
	 * popup.
	 */
	public void showPopupWindow_subway() {
		View popView = mInflater.inflate(R.layout.search_pop, null);
		final PopupWindow popupWindow = setPopup_List(popView,
				R.id.search_select_tv_dt);
		view_hide_1.setAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in));
		ListView left = (ListView) popView.findViewById(R.id.lv_left);
		final ListView right = (ListView) popView.findViewById(R.id.lv_right);
		final ZfSubwayAdapter leftadapter = new ZfSubwayAdapter(mContext,
				subwayList);
		left.setAdapter(leftadapter);

		// position refers to subwayList, the same list the left adapter shows.
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				String subWayStr = "";
				List<Subway> subwayList1 = new ArrayList<Subway>();
				subwayList1 = subwayList;
				subWayStr = subwayList1.get(position).stand;
				leftadapter.setSubwayId(position);
				leftadapter.notifyDataSetInvalidated();
				// Here subways keeps the raw "name,extra" entries, and the right pane shows them;
				// split(",")[0] is applied only when a station is chosen.
				if (!StringUtils.isNullOrEmpty(subWayStr)) {
					subways = ("不限;" + subWayStr.replace("[", "").replace("]", "")
							.trim()).split(";");
					List<String> subwayList2 = Arrays.asList(subways);

					SearchDistrictListAdapter leftadapter1 = new SearchDistrictListAdapter(
							mContext, subwayList2);
					right.setAdapter(leftadapter1);
					sift.subway = subwayList1.get(position).subway;
					sift.subwayId = position;
				}
				// Choosing the "不限" line clears line and station in sift and closes without
				// showing any stations.
				if ("不限".equals(subwayList1.get(position).subway)) {
					sift.subway = "不限";
					sift.subwayId = -1;
					sift.stand = "";
					search_select_tv_dt.setText("不限");
					search_tv_subway_station.setText("");
					popupWindow.dismiss();
				}
				// The right-pane listener is attached again on each left tap and reads the shared
				// subways array, so it always uses the line picked last.
				right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-搜索页", "点击", "地铁");
						if (!StringUtils.isNullOrEmpty(subways[position])) {
							if ("不限".equals(subways[position])) {
								sift.stand = "";
							} else {
								sift.stand = subways[position].split(",")[0];
							}
						}
						if (!StringUtils.isNullOrEmpty(sift.stand)) {
							search_select_tv_dt.setText(sift.subway);
							search_tv_subway_station.setText(sift.stand);
						} else {
							if (!StringUtils.isNullOrEmpty(sift.subway)) {
								if ("不限".equals(subways[position])) {
									search_select_tv_dt.setText(sift.subway);
									search_tv_subway_station.setText("不限");
								} else {
									search_select_tv_dt.setText(sift.subway);
								}
							}
						}
						popupWindow.dismiss();
					}
				});
			}
		});
	}

	/**
	 * District names in cityList order: index 0 is "不限", and index 1 may be "附近".
	 */
	private String[] getDistrictArr() {
		String districtStr[] = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			districtStr[i] = cityList.get(i).district;
		}
		return districtStr;
	}

	/**
	 * Builds business area names for sift.district in the same "[a,x;b,y]" format as the station
	 * list. When the district has no comarea string, the earlier comareas array is returned
	 * unchanged.
	 */
	private String[] getComareaArr() {
		String comareaStr = "";
		List<Comarea> cityList1 = new ArrayList<Comarea>();
		cityList1 = cityList;
		// sift.districtId is taken from the cityList entry named sift.district when one exists.
		for (int i = 0; i < cityList1.size(); i++) {
			if (cityList1.get(i).district != null
					&& cityList1.get(i).district.equals(sift.district)) {
				sift.districtId = i;
				break;
			}
		}
		// If no name matches, the districtId already in sift is used unchanged.
		comareaStr = cityList1.get(sift.districtId).comarea;
		if (!StringUtils.isNullOrEmpty(comareaStr)) {
			comareas = ("不限;" + comareaStr.replace("[", "").replace("]", "")
					.trim()).split(";");
			List<String> comareaList = Arrays.asList(comareas);
			for (int i = 0; i < comareas.length; i++) {
				comareas[i] = comareaList.get(i).split(",")[0];
			}
		}
		return comareas;
	}

	/**
	 * District picker dialog. A pick updates sift's district, its index and business area,
	 * rebuilds comareas when that district has a comarea string, and sets the business area label
	 * so the next tap opens the right picker.
	 */
	public void showDistrict(String title, final String[] items,
			final TextView tv_name) {
		int index = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					index = i;
					tv_name.setText(items[index]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(items, index,
						new DialogInterface.OnClickListener() {
							String comareaStr = "";
							List<Comarea> cityList1 = new ArrayList<Comarea>();

							public void onClick(DialogInterface dialog,
									int whichButton) {
								cityList1 = cityList;
								comareaStr = cityList1.get(whichButton).comarea;
								// For example, comarea "[A,1;B,2]" becomes comareas
								// ["不限","A","B"]; the list view shares the array, and each index
								// is read before it is written.
								if (!StringUtils.isNullOrEmpty(comareaStr)) {
									comareas = ("不限;" + comareaStr.replace("[", "")
											.replace("]", "").trim()).split(";");
									List<String> comareaList = Arrays
											.asList(comareas);
									for (int i = 0; i < comareas.length; i++) {
										comareas[i] = comareaList.get(i)
												.split(",")[0];
									}
									tv_name.setText(items[whichButton]);
									sift.district = cityList1
											.get(whichButton).district;
									sift.districtId = whichButton;
								}
								// This decides the business area label from the district label as
								// it stands now: "不限" and "附近" clear it, and any other district
								// shows "不限".
								if (search_select_tv_qy.getText().toString()
										.equals("不限")
										|| search_select_tv_qy.getText()
												.toString().equals("附近")) {
									search_tv_shangquan.setText("");
								} else {
									search_tv_shangquan.setText("不限");
								}

								// Special districts are recorded with fixed ids: "不限" gets -1 and
								// an empty comarea, and "附近" gets 0 and a null comarea.
								if ("不限".equals(cityList1.get(whichButton).district)) {
									sift.district = "不限";
									sift.districtId = -1;
									sift.comarea = "";
								}
								if ("附近".equals(cityList1.get(whichButton).district)) {
									sift.district = "附近";
									sift.districtId = 0;
									sift.comarea = null;
								}

								// A district without business areas is committed directly, with a
								// null comarea and its own name as the label, because it has
								// nothing to choose below it.
								if (StringUtils.isNullOrEmpty(comareaStr)) {
									sift.district = cityList1
											.get(whichButton).district;
									sift.districtId = whichButton;
									sift.comarea = null;
									search_select_tv_qy.setText(cityList1
											.get(whichButton).district);
									search_tv_shangquan.setText("");
								}
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Two-pane district popup: the left list shows districts and the right list shows the chosen
	 * district's business areas. A business area tap, "不限", "附近", or a district with no areas
	 * writes sift and closes the popup.
	 */
	public void showPopupWindow() {
		View popView = mInflater.inflate(R.layout.search_pop, null);
		final PopupWindow popupWindow = setPopup_List(popView,
				R.id.search_select_tv_qy);
		view_hide_1.setAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in));
		ListView left = (ListView) popView.findViewById(R.id.lv_left);
		final ListView right = (ListView) popView.findViewById(R.id.lv_right);
		final ZfComareaAdapter leftadapter = new ZfComareaAdapter(mContext,
				cityList);
		left.setAdapter(leftadapter);
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				String comareaStr = "";
				List<Comarea> cityList1 = new ArrayList<Comarea>();
				cityList1 = cityList;
				// position refers to cityList, the same list the left adapter shows.
				comareaStr = cityList1.get(position).comarea;
				leftadapter.setDistrictId(position);
				leftadapter.notifyDataSetInvalidated();
				// The right pane receives the raw "name,extra" entries; the name is cut out only
				// when one is tapped.
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					comareas = ("不限;" + comareaStr.replace("[", "").replace("]", "")
							.trim()).split(";");
					List<String> comareaList = Arrays.asList(comareas);

					SearchDistrictListAdapter leftadapter1 = new SearchDistrictListAdapter(
							mContext, comareaList);
					right.setAdapter(leftadapter1);
					sift.district = cityList1.get(position).district;
					sift.districtId = position;
				}
				if ("不限".equals(cityList1.get(position).district)) {
					sift.district = "不限";
					sift.districtId = -1;
					sift.comarea = "";
					search_select_tv_qy.setText("不限");
					search_tv_shangquan.setText("");
					popupWindow.dismiss();
				}
				if ("附近".equals(cityList1.get(position).district)) {
					sift.district = "附近";
					sift.districtId = 0;
					sift.comarea = null;
					search_select_tv_qy.setText("附近");
					search_tv_shangquan.setText("");
					popupWindow.dismiss();
				}

				// Districts with no business areas, "附近" included, close the popup here, since the
				// right pane has nothing to show.
				if (StringUtils.isNullOrEmpty(comareaStr)) {
					sift.district = cityList1.get(position).district;
					sift.districtId = position;
					sift.comarea = null;
					search_select_tv_qy.setText(cityList1.get(position).district);
					search_tv_shangquan.setText("");
					popupWindow.dismiss();
				}

				// Attached again on each left tap; it reads the shared comareas array, so it
				// matches the district picked last.
				right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-搜索页", "点击", "区域");
						// "不限" leaves comarea empty, and the district label is still set, with the
						// business area label showing "不限".
						if (!StringUtils.isNullOrEmpty(comareas[position])) {
							if ("不限".equals(comareas[position])) {
								sift.comarea = "";
							} else {
								sift.comarea = comareas[position].split(",")[0];
							}
						}
						if (!StringUtils.isNullOrEmpty(sift.comarea)) {
							search_select_tv_qy.setText(sift.district);
							search_tv_shangquan.setText(sift.comarea);
						} else {
							if (!StringUtils.isNullOrEmpty(sift.district)) {
								if ("不限".equals(comareas[position])) {
									search_select_tv_qy.setText(sift.district);
									search_tv_shangquan.setText("不限");
								} else {
									search_select_tv_qy.setText(sift.district);
								}
							}
						}
						popupWindow.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Creates the popup used by both two-pane pickers, as wide as the screen and half as tall,
	 * shown below the view with the given id. Dismissing it fades out and hides view_hide_1.
	 */
	private PopupWindow setPopup_List(View popView, int id) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		// On older Android versions, a PopupWindow with outside touch enabled only dismisses on an
		// outside tap when it has a background drawable, which is why this empty BitmapDrawable is
		// set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(SolvivoApp.HEIGHT * 1 / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		// The popup is shown before it is returned, so callers only attach listeners to it.
		popupWindow.showAsDropDown(MyZfSearchActivity.this.findViewById(id),
				0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view_hide_1.setAnimation(AnimationUtils.loadAnimation(
						MyZfSearchActivity.this.mContext, android.R.anim.fade_out));
				view_hide_1.setVisibility(View.GONE);
			}
		});
		return popupWindow;
	}

	/**
	 * Same popup setup as setPopup_List, but its dismiss listener does nothing, so view_hide_1 is
	 * left as it is.
	 */
	private PopupWindow setPopup(View popView, int id) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(SolvivoApp.HEIGHT * 1 / 2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.showAsDropDown(MyZfSearchActivity.this.findViewById(id),
				0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		return popupWindow;
	}

	/**
	 * Runs when the rent row is tapped: it reduces a stored "label;min,max" price to its label and
	 * opens the rent dialog with priceKeys.
	 */
	private void init() {
		List<CityData> cityList = mDb.queryAll(
				CityData.class,
				" city ='" + currentCity
						+ "' AND purpose='住宅' AND condition='租房价格区间'");
		if (cityList != null && cityList.size() > 0) {
			cityList.get(0).key.split(";");
			cityList.get(0).value.split(";");
		}
		ZfComareaAdapter leftadapter = new ZfComareaAdapter(mContext, this.cityList);
		if (leftadapter == null) {
			search_select_tv_zj.setVisibility(View.GONE);
		}
		// After this, sift.price holds only the label until handleHeaderEvent rebuilds it on
		// submit.
		if (!StringUtils.isNullOrEmpty(sift.price)) {
			sift.price = sift.price.split(";")[0];
		}
		dialog("租金", priceKeys, search_select_tv_zj);
		Analytics.trackEvent("租房帮-" + Apn.version + "-搜索页", "点击", "租金");
	}

	/**
	 * Shows the extra filter rows for the current rent mode: 合租 shows type and tenants, and 整租
	 * shows rooms and decoration. The feature row is only shown when teselist exists.
	 */
	private void showView() {
		try {
			search_rl_more.setVisibility(View.GONE);
			if (search_select_tv_rent_type.getText().toString().equals("合租")) {
				zf_search_ll_zh.setVisibility(View.VISIBLE);
				zf_search_ll_lx.setVisibility(View.VISIBLE);
			}
			if (search_select_tv_rent_type.getText().toString().equals("整租")) {
				zf_search_ll_hx.setVisibility(View.VISIBLE);
				zf_search_ll_zx.setVisibility(View.VISIBLE);
			}
			below_from.setVisibility(View.VISIBLE);
			if (teselist != null) {
				below_zx.setVisibility(View.VISIBLE);
				zf_search_ll_ts.setVisibility(View.VISIBLE);
			} else {
				zf_search_ll_ts.setVisibility(View.GONE);
			}
			search_rl_less.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses showView, hiding the extra rows for the current mode and showing the "more" button
	 * again.
	 */
	private void hideView() {
		try {
			search_rl_less.setVisibility(View.GONE);
			search_rl_more.setVisibility(View.VISIBLE);
			below_from.setVisibility(View.GONE);
			if ("合租".equals(search_select_tv_rent_type.getText().toString())) {
				zf_search_ll_lx.setVisibility(View.GONE);
				zf_search_ll_zh.setVisibility(View.GONE);
			}
			if ("整租".equals(search_select_tv_rent_type.getText().toString())) {
				zf_search_ll_hx.setVisibility(View.GONE);
				zf_search_ll_zx.setVisibility(View.GONE);
			}

			if (teselist != null) {
				below_zx.setVisibility(View.GONE);
				zf_search_ll_ts.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wires every tappable row to onClicker, listens to keyword edits, and watches layout height
	 * to track whether the keyboard is open.
	 */
	private void registerListener() {
		rb_qy.setOnClickListener(onClicker);
		rb_dt.setOnClickListener(onClicker);
		TextListener listener = new TextListener();
		et_keyword.setOnEditorActionListener(listener);
		et_keyword.addTextChangedListener(listener);
		iv_delete.setOnClickListener(onClicker);
		tv_keyword_cancel.setOnClickListener(onClicker);
		zf_search_ll_qy.setOnClickListener(onClicker);
		zf_search_ll_dt.setOnClickListener(onClicker);
		zf_search_ll_zj.setOnClickListener(onClicker);
		zf_search_ll_rent_type.setOnClickListener(onClicker);
		zf_search_ll_hx.setOnClickListener(onClicker);
		zf_search_ll_lx.setOnClickListener(onClicker);
		zf_search_ll_zx.setOnClickListener(onClicker);
		zf_search_ll_zh.setOnClickListener(onClicker);
		zf_search_ll_from.setOnClickListener(onClicker);
		zf_search_ll_ts.setOnClickListener(onClicker);
		search_select_tv_qy.setOnClickListener(onClicker);
		search_tv_shangquan.setOnClickListener(onClicker);
		search_select_tv_dt.setOnClickListener(onClicker);
		search_tv_subway_station.setOnClickListener(onClicker);
		more.setOnClickListener(onClicker);
		less.setOnClickListener(onClicker);
		confirm.setOnClickListener(onClicker);
		reset.setOnClickListener(onClicker);
		// A TextView holds one editor-action listener, so this one replaces the TextListener set
		// above, and the keyboard's search action submits the form.
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					handleHeaderEvent();
				}
				return true;
			}

		});
		// The keyboard is taken as open when the root view is more than 220 pixels taller than
		// search_ll_root; preHeight skips layouts where that gap has not changed.
		search_ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private int preHeight = 0;

					@Override
					public void onGlobalLayout() {
						int heightDiff = search_ll_root.getRootView().getHeight()
								- search_ll_root.getHeight();
						if (preHeight != heightDiff) {
							preHeight = heightDiff;
							if (heightDiff > 220) { // 软键盘弹了出来
								isClose = false;
								view_hide.setVisibility(View.VISIBLE);
							} else {
								isClose = true;
								view_hide.setVisibility(View.GONE);
							}
						}
					}
				});

	}

	/**
	 * Single click handler for the whole form, dispatching on the view id; most branches also log
	 * an analytics event.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_right:
				handleHeaderEvent();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "搜索");
				break;
			// The same button means "取消" or "确定" depending on the keyword: with no text it clears
			// the box and hides the keyboard if it is open, and with text it submits the form.
			case R.id.search_tv_keyword_cancel:
				if (tv_keyword_cancel.getText().toString().equals("取消")) {
					et_keyword.setText("");
					iv_delete.setVisibility(View.GONE);
					if (!isClose) {
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} else if (tv_keyword_cancel.getText().toString()
						.equals("确定")) {
					handleHeaderEvent();

				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "取消关键字搜索");
				break;
			case R.id.search_iv_delete:
				et_keyword.setText("");
				et_keyword.setHint("请输入关键词搜索");
				iv_delete.setVisibility(View.GONE);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "删除关键字");
				break;
			case R.id.search_rb_qy:
				line_district.setVisibility(View.VISIBLE);
				line_subway.setVisibility(View.GONE);
				zf_search_ll_qy.setVisibility(View.VISIBLE);
				zf_search_ll_dt.setVisibility(View.GONE);
				sift.search_rent_type = "quyu";
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-", "点击", "区域找房");
				break;
			case R.id.search_rb_dt:
				line_subway.setVisibility(View.VISIBLE);
				line_district.setVisibility(View.GONE);
				zf_search_ll_qy.setVisibility(View.GONE);
				zf_search_ll_dt.setVisibility(View.VISIBLE);
				sift.search_rent_type = "ditie";
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-", "点击", "地铁找房");
				break;
			// Tapping the district row opens the district picker while no business area label is
			// set, and the business area picker otherwise; comareas is rebuilt only when it has
			// never been built.
			case R.id.zf_search_ll_qy:
				if (StringUtils.isNullOrEmpty(search_tv_shangquan.getText().toString())) {
					showDistrict("区域", getDistrictArr(), search_select_tv_qy);
					Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "区域");

				} else {
					if (comareas == null) {
						dialog("商圈", getComareaArr(), search_tv_shangquan);
					} else {
						if (comareas != null) {
							dialog("商圈", comareas, search_tv_shangquan);
						}
					}
				}
				break;
			case R.id.search_select_tv_qy:
				showDistrict("区域", getDistrictArr(), search_select_tv_qy);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "区域");
				break;
			case R.id.search_tv_shangquan:
				if (StringUtils.isNullOrEmpty(search_tv_shangquan.getText()
						.toString())) {
					showDistrict("区域", getDistrictArr(), search_select_tv_qy);
				} else {
					if (!StringUtils.isNullOrEmpty(search_tv_shangquan.getText()
							.toString()) && comareas == null) {
						dialog("商圈", getComareaArr(), search_tv_shangquan);
					} else {
						if (!StringUtils.isNullOrEmpty(search_tv_shangquan.getText()
								.toString()) && comareas != null) {
							dialog("商圈", comareas, search_tv_shangquan);
						}
					}
				}
				break;
			// Works the same way as the district row: the line picker opens while the station
			// label is empty, and the station picker opens otherwise.
			case R.id.zf_search_ll_dt:
				if (StringUtils.isNullOrEmpty(search_tv_subway_station.getText()
						.toString())) {
					showSubway("地铁线", getSubwayArr(), search_select_tv_dt);
					Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "地铁");
				} else {
					if (subways == null) {
						dialog("地铁站", getStandArr(), search_tv_subway_station);
					} else {
						if (subways != null) {
							dialog("地铁站", subways, search_tv_subway_station);
						}
					}
				}
				break;
			case R.id.search_select_tv_dt:
				showSubway("地铁线", getSubwayArr(), search_select_tv_dt);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "地铁");

				break;
			case R.id.search_tv_subway_station:
				if (StringUtils.isNullOrEmpty(search_tv_subway_station.getText()
						.toString())) {
					showSubway("地铁线", getSubwayArr(), search_select_tv_dt);
				} else {
					if (!StringUtils.isNullOrEmpty(search_tv_subway_station.getText()
							.toString()) && subways == null) {

						dialog("地铁站", getStandArr(), search_tv_subway_station);
					} else {
						if (!StringUtils.isNullOrEmpty(search_tv_subway_station
								.getText().toString()) && subways != null) {
							dialog("地铁站", subways, search_tv_subway_station);
						}
					}

				}

				break;
			// The rent, rent mode, source, room, type, decoration and tenant rows all open a
			// single-choice dialog with their label array.
			case R.id.zf_search_ll_zj:
				init();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "租金");
				break;
			case R.id.zf_search_ll_rent_type:
				dialog("租赁方式", arrayrenttype, search_select_tv_rent_type);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "租赁方式");
				break;
			case R.id.zf_search_ll_from:
				dialog("来源", arrayfrom, search_select_tv_from);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "来源");
				break;
			case R.id.zf_search_ll__hx:
				dialog("户型", arrayhx, search_select_tv_hx);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "整租-户型");
				break;
			case R.id.zf_search_ll_lx: // 合租
				dialog("类型", arraylx, search_select_tv_lx);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "合租-类型");
				break;
			case R.id.zf_search_ll_zx:
				dialog("装修", arrayzx, search_select_tv_zx);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "整租-装修");
				break;
			case R.id.zf_search_ll_zh:
				dialog("租户", arrayzh, search_select_tv_zh);
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "合租-租户");
				break;
			case R.id.zf_search_ll_ts:
				showItem();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "特色");
				break;
			case R.id.search_tv_more:
				view_line_1.setVisibility(View.VISIBLE);
				showView();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "更多");
				break;
			case R.id.search_tv_less:
				view_line_1.setVisibility(View.GONE);
				hideView();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "收起");
				break;
			case R.id.search_btn_confirm:
				handleHeaderEvent();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "确定");
				break;
			case R.id.search_btn_reset:
				reset();
				Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-列表-", "点击", "重置");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Its text is "取消" while the keyword box is empty and "确定" once it has text; onClicker
	 * branches on that text.
	 */
	private TextView tv_keyword_cancel;

	// 当前关键字的集合
	private class KeywordTask extends AsyncTask<String, Void, QueryResult<Keyword>> {
		/**
		 * Once set, doInBackground skips the network request and returns null.
		 */
		private boolean isCancel = false;

		@Override
		protected QueryResult<Keyword> doInBackground(String... params) {
			// The query asks "zidonghouse" for the current city, parsing "hit" elements as
			// Keyword. Keyword, purpose and type are only sent when exactly two parameters are
			// passed.
			QueryResult<Keyword> xfShequResult = null;
			if (!isCancel) {
				try {
					HashMap<String, String> shequmap = new HashMap<String, String>();
					shequmap.put("messagename", "zidonghouse");
					shequmap.put("city", currentCity);
					if (2 == params.length) {
						shequmap.put("keyword", params[0]);
						shequmap.put("purpose", params[1]);
						shequmap.put("type", "出租");
					}
					xfShequResult = HttpApi.getQueryResultByPullXml(shequmap, "hit",Keyword.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return xfShequResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryResult<Keyword> result) {
			super.onPostExecute(result);
			// A null result, from a failed request or a cancelled task, leaves the suggestion
			// panel as it was.
			if (result != null) {
				searchList = result.getList();
				searchAddView(search_ll_all_keyword_results, search_sv);
			}

			// The list is emptied after rendering, so a later searchAddView with no new result
			// finds nothing to show.
			if (searchList != null && searchList.size() > 0) searchList.clear();
		}

		/**
		 * Marks the task cancelled and passes cancel(true) on again.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			KeywordTask.this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Fills the shared searchHistory from the form's labels and stores it through sortList,
	 * running off the UI thread. Exceptions are printed and then ignored.
	 */
	private final class SaveSearchHistoryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				list = (ArrayList<SearchHistory>) mDb.queryAll(SearchHistory.class);
				// When the table already holds five rows, delete("SearchHistory", 1) is called
				// before the new entry is added; initData in turn reads at most five rows.
				if (list != null && list.size() == 5) {
					mDb.delete("SearchHistory", 1);
				}
				searchHistory.city = currentCity;
				if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					searchHistory.keyword = et_keyword.getText().toString();
				}
				// The search type is taken from whichever picker is on screen: a visible district
				// label means 区域搜房, anything else means 地铁搜房.
				if (search_select_tv_qy.isShown()) {
					searchHistory.searchtype = "区域搜房";
					searchHistory.area = search_select_tv_qy.getText().toString();
					if (!StringUtils.isNullOrEmpty(search_tv_shangquan.getText()
							.toString())) {
						searchHistory.shangquan = search_tv_shangquan.getText()
								.toString();
					} else {
						searchHistory.shangquan = "不限";
					}
				} else {
					searchHistory.searchtype = "地铁搜房";
					searchHistory.subway = search_select_tv_dt.getText().toString();
					if (!StringUtils.isNullOrEmpty(search_tv_subway_station.getText()
							.toString())) {
						searchHistory.station = search_tv_subway_station.getText()
								.toString();
					} else {
						searchHistory.station = "不限";
					}
				}
				if (!search_select_tv_zj.getText().toString().equals("不限")) {
					searchHistory.rent = search_select_tv_zj.getText().toString();
				} else {
					searchHistory.rent = "不限";
				}
				if (!search_select_tv_rent_type.getText().toString()
						.equals("不限"))
					searchHistory.renttype = search_select_tv_rent_type.getText()
							.toString();
				if (!search_select_tv_lx.getText().toString().equals("不限")) {
					searchHistory.lx = search_select_tv_lx.getText().toString();
				} else {
					searchHistory.lx = "不限";
				}
				if (!search_select_tv_zh.getText().toString().equals("不限")) {
					searchHistory.zh = search_select_tv_zh.getText().toString();
				} else {
					searchHistory.zh = "不限";
				}
				if (!search_select_tv_hx.getText().toString().equals("不限"))
					searchHistory.hx = search_select_tv_hx.getText().toString();
				else {
					searchHistory.hx = "不限";
				}
				if (!search_select_tv_zx.getText().toString().equals("不限"))
					searchHistory.zx = search_select_tv_zx.getText().toString();
				else {
					searchHistory.zx = "不限";
				}
				if (!search_select_tv_from.getText().toString().equals("不限"))
					searchHistory.ly = search_select_tv_from.getText().toString();
				else {
					searchHistory.ly = "不限";
				}
				if (!search_select_tv_ts.getText().toString().equals("不限"))
					searchHistory.ts = search_select_tv_ts.getText().toString();
				else {
					searchHistory.ts = "不限";
				}
				// Each field not set above stays "不限" or keeps its earlier value on the shared
				// instance.
				sortList(searchHistory);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Deletes every stored row whose text form equals the new entry and then adds the entry, so a
	 * repeated search is kept only once.
	 */
	private void sortList(SearchHistory searchHistory) {
		list = (ArrayList<SearchHistory>) mDb.queryAll(SearchHistory.class);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Only the stored row's text is trimmed before the comparison.
				if (searchHistory.toString().equals(list.get(i).toString().trim())) {
					String id = list.get(i)._id;
					mDb.delete("SearchHistory", "_id=" + id);
				}
			}
		}
		mDb.add(searchHistory);
	}

	/**
	 * Returns the form to defaults: the keyword is cleared, the visible area or line goes to "不限"
	 * with its sub-label cleared, and every filter label becomes "不限". 整租 is switched to 合租.
	 */
	private void reset() {
		if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
			et_keyword.setText("");
		}

		if (search_select_tv_qy.isShown()) {
			if (!StringUtils.isNullOrEmpty(search_tv_shangquan.getText().toString())) {
				search_tv_shangquan.setText("");
			}
			search_select_tv_qy.setText("不限");
		} else {
			if (!StringUtils.isNullOrEmpty(search_tv_subway_station.getText()
					.toString())) {
				search_tv_subway_station.setText("");
			}
			search_select_tv_dt.setText("不限");
		}
		search_select_tv_qy.setText("不限");
		search_select_tv_zj.setText("不限");

		// When the extra rows are expanded, switching to 合租 also swaps the visible rows to the 合租
		// set.
		if (search_select_tv_rent_type.getText().toString().equals("整租")) {
			search_select_tv_rent_type.setText("合租");
			zf_search_ll_hx.setVisibility(View.GONE);
			if (this.less.isShown()) {
				zf_search_ll_zh.setVisibility(View.VISIBLE);
				zf_search_ll_lx.setVisibility(View.VISIBLE);
				zf_search_ll_hx.setVisibility(View.GONE);
				zf_search_ll_zx.setVisibility(View.GONE);
			}
		}
		search_select_tv_hx.setText("不限");
		search_select_tv_zx.setText("不限");
		search_select_tv_lx.setText("不限");
		search_select_tv_zh.setText("不限");
		search_select_tv_ts.setText("不限");
		search_select_tv_from.setText("不限");

	}

	/**
	 * Generic single-choice dialog. The current label preselects its row, with index 0 when
	 * nothing matches, and a pick writes the label to tv_name. Picking "合租" or "整租" while the
	 * extra rows are expanded swaps which rows are visible.
	 */
	private void dialog(String title, final String[] items, final TextView tv_name) {
		// With an empty label or no match, the first item is preselected.
		int index = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					index = i;

					tv_name.setText(items[index]);
					break;
				}
			}
		}

		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(items, index,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								tv_name.setText(items[whichButton]);
								// These checks run for every dialog but only match the rent-mode
								// labels, and they only change rows while search_rl_less is
								// visible.
								if (items[whichButton].equals("合租")
										&& search_rl_less.getVisibility() == View.VISIBLE) {
									zf_search_ll_hx.setVisibility(View.GONE);
									zf_search_ll_lx.setVisibility(View.VISIBLE);
									zf_search_ll_zx.setVisibility(View.GONE);
									zf_search_ll_zh.setVisibility(View.VISIBLE);
								}
								if (items[whichButton].equals("整租")
										&& search_rl_less.getVisibility() == View.VISIBLE) {
									zf_search_ll_lx.setVisibility(View.GONE);
									zf_search_ll_hx.setVisibility(View.VISIBLE);
									zf_search_ll_zh.setVisibility(View.GONE);
									zf_search_ll_zx.setVisibility(View.VISIBLE);
								}
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * Plain list dialog of teselist; a pick sets the feature label and sift.tags at once, and a
	 * tap outside dismisses it.
	 */
	private void showItem() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("特色")
				.setItems(teselist, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						search_select_tv_ts.setText(teselist[which]);
						sift.tags = teselist[which];
						dialog.dismiss();
					}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	/**
	 * Submits the form. It copies city and keyword, encodes price, area or line, rent mode, rooms,
	 * decoration, type, tenants, tags and source into sift, mirrors each value into sift1, and
	 * then calls goTo.
	 */
	@Override
	protected void handleHeaderEvent() {
		sift.city = currentCity;
		sift1.city = sift.city;
		sift.keyword = et_keyword.getText().toString().trim();
		sift1.keyword = sift.keyword;
		// Price parsing matches sendHistoryData: "2000-3000元/月" gives "2000-3000元/月;2000,3000",
		// and "不限" gives "不限;0,0".
		String minPrice = "0";
		String maxPrice = "0";
		String price = search_select_tv_zj.getText().toString();
		if (price.indexOf("以下") > -1) {
			maxPrice = price.replace("元/月以下", "");
		} else if (price.indexOf("以上") > -1) {
			minPrice = price.replace("元/月以上", "");
		} else if (price.indexOf("元/月") > -1) {
			minPrice = price.replace("元/月", "").split("-")[0];
			maxPrice = price.replace("元/月", "").split("-")[1];
		}
		sift.price = price + ";" + minPrice + "," + maxPrice;
		sift1.price = sift.price;
		// The visible picker decides the mode: when the district row is shown the district labels
		// are stored, otherwise the line and station labels are.
		if (zf_search_ll_qy.isShown()) {
			sift.search_rent_type = "quyu";
			sift1.search_rent_type = "quyu";
			sift.district = search_select_tv_qy.getText().toString();
			sift1.district = sift.district;
			sift.comarea = search_tv_shangquan.getText().toString();
			sift1.comarea = sift.comarea;
		} else {
			sift.search_rent_type = "ditie";
			sift1.search_rent_type = "ditie";
			sift.subway = search_select_tv_dt.getText().toString();
			sift1.subway = sift.subway;
			sift.stand = search_tv_subway_station.getText().toString();
			sift1.stand = sift.stand;
		}

		// 整租 gives "整租;zz" plus room and decoration as "label;code". A label outside the known set
		// leaves the earlier sift value in place.
		if (search_select_tv_rent_type.getText().toString().equals("整租")) {
			sift.rtype = search_select_tv_rent_type.getText().toString() + ";"
					+ RTYPE_VALUE[0];
			sift1.rtype = sift.rtype;
			if (search_select_tv_hx.getText().toString().equals("不限")) {
				sift.room = search_select_tv_hx.getText().toString() + ";"
						+ ARRAYHX_VALUE[0];
			} else if (search_select_tv_hx.getText().toString().equals("1居")) {
				sift.room = search_select_tv_hx.getText().toString() + ";"
						+ ARRAYHX_VALUE[1];
			}else if (search_select_tv_hx.getText().toString().equals("2居")) {
				sift.room = search_select_tv_hx.getText().toString() + ";"
						+ ARRAYHX_VALUE[2];
			} else if (search_select_tv_hx.getText().toString().equals("3居")) {
				sift.room = search_select_tv_hx.getText().toString() + ";"
						+ ARRAYHX_VALUE[3];
			} else if (search_select_tv_hx.getText().toString().equals("4居+")) {
				sift.room = search_select_tv_hx.getText().toString()+ ";" + ARRAYHX_VALUE[4];
			}
			sift1.room = sift.room;
			if (search_select_tv_zx.getText().toString().equals("不限")) {
				sift.fitment = search_select_tv_zx.getText().toString() + ";"
						+ ARRAYZX_VALUE[0];
			} else if (search_select_tv_zx.getText().toString().equals("毛坯")) {
				sift.fitment = search_select_tv_zx.getText().toString() + ";"
						+ ARRAYZX_VALUE[1];
			} else if (search_select_tv_zx.getText().toString().equals("简装")) {
				sift.fitment = search_select_tv_zx.getText().toString() + ";"
						+ ARRAYZX_VALUE[2];
			} else if (search_select_tv_zx.getText().toString().equals("精装")) {
				sift.fitment = search_select_tv_zx.getText().toString() + ";"
						+ ARRAYZX_VALUE[3];
			} else if (search_select_tv_zx.getText().toString().equals("豪装")) {
				sift.fitment = search_select_tv_zx.getText().toString() + ";"
						+ ARRAYZX_VALUE[4];
			}
			sift1.fitment = sift.fitment;
		} else if (search_select_tv_rent_type.getText().toString().equals("合租")) {
			// For 合租 the plain "合租;hz" is replaced by the room-type label and its HZ code, for
			// example "单间;hzdj", which fillDataFromSift reads back from part 1.
			sift.rtype = search_select_tv_rent_type.getText().toString() + ";"
					+ RTYPE_VALUE[1];
			sift1.rtype = sift.rtype;
			if (search_select_tv_lx.getText().toString().equals("不限")) {
				sift.rtype = search_select_tv_lx.getText().toString() + ";"
						+ HZ_VALUE[0];
			} else if (search_select_tv_lx.getText().toString().equals("主卧")) {
				sift.rtype = search_select_tv_lx.getText().toString() + ";"
						+ HZ_VALUE[1];
			} else if (search_select_tv_lx.getText().toString().equals("次卧")) {
				sift.rtype = search_select_tv_lx.getText().toString() + ";"
						+ HZ_VALUE[2];
			} else if (search_select_tv_lx.getText().toString().equals("单间")) {
				sift.rtype = search_select_tv_lx.getText().toString() + ";"
						+ HZ_VALUE[3];
			} else if (search_select_tv_lx.getText().toString().equals("床位")) {
				sift.rtype = search_select_tv_lx.getText().toString() + ";"
						+ HZ_VALUE[4];
			}
			sift1.rtype = sift.rtype;
			if (search_select_tv_zh.getText().toString().equals("不限")) {
				sift.room = search_select_tv_zh.getText().toString() + ";"
						+ ARRAYZH_VALUE[0];
			} else if (search_select_tv_zh.getText().toString().equals("2户合租")) {
				sift.room = search_select_tv_zh.getText().toString() + ";"
						+ ARRAYZH_VALUE[1];
			} else if (search_select_tv_zh.getText().toString().equals("3户合租")) {
				sift.room = search_select_tv_zh.getText().toString() + ";"
						+ ARRAYZH_VALUE[2];
			} else if (search_select_tv_zh.getText().toString().equals("4户及以上")) {
				sift.room = search_select_tv_zh.getText().toString() + ";"
						+ ARRAYZH_VALUE[3];
			}
			sift1.room = sift.room;
		}
		if (!StringUtils.isNullOrEmpty(search_select_tv_from.getText().toString())) {
			sift.tags = search_select_tv_ts.getText().toString();
			sift1.tags = sift.tags;
		}
		// The source label maps to its ARRAYFROM code; "不限" gives "不限;" followed by an empty
		// string.
		if (search_select_tv_from.getText().toString().equals("不限")) {
			sift.houseType = search_select_tv_from.getText().toString() + ";"
					+ ARRAYFROM_VALUE[0];
		} else if (search_select_tv_from.getText().toString().equals("经纪人")) {
			sift.houseType = search_select_tv_from.getText().toString() + ";"
					+ ARRAYFROM_VALUE[1];
		} else if (search_select_tv_from.getText().toString().equals("个人")) {
			sift.houseType = search_select_tv_from.getText().toString() + ";"
					+ ARRAYFROM_VALUE[2];
		}
		sift1.houseType = sift.houseType;
		goTo();

	}

	/**
	 * Opens HomeTabActivity with search flags and clears the activities above it, saves the
	 * history in the background, and finishes this screen.
	 */
	private void goTo() {
		Intent intent = new Intent();
		intent.setClass(mContext, HomeTabActivity.class);
		intent.putExtra("issearch", "Y");
		intent.putExtra("fromZfSearch", "fromZfSearch");
		// 关闭当前activity之上的所有activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// In district mode, a district label of "定位位置" sets
		// MainSwitchCityActivity.is_switch_city_first to "YES", and any other label clears it.
		if (StringUtils.isNullOrEmpty(sift.search_rent_type)
				|| (!sift.search_rent_type.equals("ditie"))) {
			if (search_select_tv_qy.getText().toString().equals("定位位置"))
				MainSwitchCityActivity.is_switch_city_first = "YES";
			else
				MainSwitchCityActivity.is_switch_city_first = "";
		}
		// The history task reads the views while this activity is finishing, so it is started
		// before the transition.
		new SaveSearchHistoryTask().execute();
		startActivityForAnima(intent, getParent());
		finish();

	}

	/**
	 * Fetches the city's feature tags with message "getcomarea". Exceptions are printed, and a
	 * null result leaves the form unchanged.
	 */
	private final class TagsTask extends AsyncTask<Void, Void, Tags> {

		@Override
		protected Tags doInBackground(Void... params) {
			Tags tags = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("city", currentCity);
			map.put("messagename", "getcomarea");
			try {
				tags = HttpApi.getBeanByPullXml(map, Tags.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tags;
		}

		@Override
		protected void onPostExecute(Tags result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if (!StringUtils.isNullOrEmpty(result.zfzz)) {

						if (!StringUtils.isNullOrEmpty(sift.tags)) {
							search_select_tv_ts.setText(sift.tags);
						}

						// teselist becomes "不限" followed by the comma-separated zfzz entries, for
						// example "a,b" gives ["不限","a","b"].
						String tags = "不限," + result.zfzz;
						teselist = tags.split(",");

					} else {
						teselist = null;
					}

					if (teselist == null) {
						zf_search_ll_ts.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Keyword box listener: each edit while isSearch is true starts a fresh suggestion lookup, and
	 * clearing the box resets the panel. It also formats a price range from a RangeSeekBar.
	 */
	private class TextListener implements TextWatcher,
			TextView.OnEditorActionListener,
			RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

		/**
		 * Runs after onTextChanged, so a suggestion tap that cleared isSearch still skips that one
		 * lookup and the next edit searches again.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			isSearch = true;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * A non-empty keyword shows the delete icon, switches the side button to "确定" and queries
		 * suggestions for purpose "住宅". An empty box hides the suggestions and restores the hint.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (isSearch) {
				KeywordTask wfzt = new KeywordTask();
				if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					iv_delete.setVisibility(View.VISIBLE);
					tv_keyword_cancel.setText("确定");
					et_keyword.setHint("");
					wfzt.execute(s.toString(), "住宅");

				} else {
					wfzt.cancel(true);
					iv_delete.setVisibility(View.GONE);
					tv_keyword_cancel.setText("取消");
					search_ll_keyword_result.setVisibility(View.GONE);
					search_sv.setVisibility(View.VISIBLE);
					et_keyword.setHint(getResources().getString(
							R.string.input_keyword));
				}
			}
		}

		/**
		 * Submits on IME_NULL, as from a hardware Enter key, and always reports the action as
		 * handled.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_NULL) {
				handleHeaderEvent();
			}
			return true;
		}

		/**
		 * The bar works in hundreds: min 5 and max 30 show "500—3000元/月".
		 */
		@Override
		public void rangeSeekBarValuesChanged(RangeSeekBar<Integer> bar,
				Integer minValue, Integer maxValue) {
			search_tv_rent_price.setText(minValue * 100 + "—" + maxValue * 100
					+ "元/月");
		}

	}

}
