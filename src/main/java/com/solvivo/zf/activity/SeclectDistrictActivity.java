/*
 * Shows a two-level picker of districts and their business areas (comarea) for the current city
 * and returns the choice to the caller with setResult. onCreate reads the Comarea rows for
 * UtilsVar.CITY from the local database, ordered by the numeric value of sort, and showPopupWindow
 * lists them on the left. Tapping a district splits its comarea string into the right list. When
 * district and comarea arrive in the intent, both lists start on the matching rows. Every
 * finishing path returns area, district and comarea extras, with "不限" standing for no limit.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.SearchDistrictListAdapter;
import com.solvivo.zf.activity.adpater.ZfComareaAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeclectDistrictActivity extends BaseActivity {
	private LayoutInflater mInflater;
	/**
	 * Stays empty when no CityInfo row matches UtilsVar.CITY, and then the district query is
	 * skipped.
	 */
	String currentCity = "";
	private List<Comarea> cityList;
	
	private DB mDb;
	private String comarea;
	private String district;
	private Sift sift;
	/**
	 * The current district's business areas split on ";" with "不限" prepended, so right-list row p
	 * maps to comareas[p + 1].
	 */
	private String comareas[];
	private RadioButton rb1,rb2,rb3;
	private ImageView iv_pop;
	/**
	 * Row of the preselected comarea in the right list; stays 0 when no name matches.
	 */
	int old_positions = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.search_pop,1);
		CityInfo city = mApp.getDb().queryObj(CityInfo.class,
				"cn_city='" + UtilsVar.CITY + "'");
		
		currentCity = city != null ? city.cn_city : "";
		mDb = mApp.getDb();
		district = getIntent().getStringExtra("district");
		comarea = getIntent().getStringExtra("comarea");
		mInflater = LayoutInflater.from(mContext);
		// If no city was chosen yet, the one found in the database, or an empty string, becomes
		// UtilsVar.CITY.
		if (StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
			UtilsVar.CITY = currentCity;
		}
		setHeaderBar("", "区域-" + UtilsVar.CITY, "");
		
		if (!StringUtils.isNullOrEmpty(currentCity)) {
			cityList = mDb.queryAll(
					Comarea.class, " city='" + currentCity + "' order by CAST(sort AS INTEGER) asc");
		}
		// An unknown city, a city whose isLuodi is "0", or no rows all lead to an empty list and
		// the toast below.
		if (city == null || "0".equals(city.isLuodi) || cityList == null || cityList.size() <= 0) {
			cityList = new ArrayList<Comarea>();
		}
		if (null == cityList || cityList.size() == 0) {
			// 没有区域信息时给出提示
			Utils.toast(mContext, "暂未获取到该城市的区域商圈信息！",
					true);
		}
		// The "不限" placeholder goes in front here and is removed again at the start of
		// showPopupWindow, so the left list holds only database rows.
		Comarea blank = new Comarea();
		blank.district = "不限";
		cityList.add(0, blank);
		// Makes sure the app holds a Sift instance, creating and storing one if it is missing.
		sift = mApp.getSift();
		if (sift == null) {
			sift = new Sift();
			mApp.setSift(sift);
		}
		showPopupWindow();
	}
	@SuppressWarnings("deprecation")
	public void showPopupWindow() {
		ListView left = (ListView) findViewById(R.id.lv_left);
		final ListView right = (ListView) findViewById(R.id.lv_right);
		iv_pop=(ImageView) findViewById(R.id.iv_pop);
		iv_pop.setVisibility(View.GONE);
		cityList.remove(0);
		final ZfComareaAdapter leftadapter = new ZfComareaAdapter(mContext, cityList);
		left.setAdapter(leftadapter);
		int old_position = 0;
		
		if (!StringUtils.isNullOrEmpty(district)) {
			
			// There is no break, so with duplicate district names the last match wins.
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).district.equals(district)) {
					old_position = i;
					left.setSelection(old_position);

				}

			} 
			// The right list is filled and its click handler set here only when both a district
			// and a comarea were passed in; otherwise it stays empty until a left row is tapped.
			if (!StringUtils.isNullOrEmpty(comarea) && !cityList.isEmpty()) {

				List<String> comareaList = new ArrayList<String>();
				String comareaStr = "";
				comareaStr = cityList.get(old_position).comarea;

				leftadapter.setDistrictId(old_position);
				leftadapter.notifyDataSetInvalidated();

				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					// Worked example: "[A,1;B,2]" loses its brackets and becomes comareas = ["不限",
					// "A,1", "B,2"]; the right list gets ["A,1", "B,2"], and a business area's
					// name is the text before the first comma.
					comareas = ("不限" + ";" + comareaStr
							.replace("[", "").replace("]", "").trim()).split(";");

					
					comareaList = Arrays.asList(comareas);
					List<String> comareaList1 = new ArrayList<String>(
							comareaList);
					comareaList1.remove(0);
					SearchDistrictListAdapter leftAdap = new SearchDistrictListAdapter(
							mContext, comareaList1);

					right.setAdapter(leftAdap);
					for (int i = 0; i < comareaList1.size(); i++) {
						// Picks the first row whose name equals the passed comarea and highlights
						// it.
						if (comareaList1.get(i).split(",")[0].equals(comarea)) {
							old_positions = i;
							right.setSelection(old_positions);
							right.setSelector(R.drawable.second_list_bg);
							break;
						}

					}

					leftAdap.setDistrictId(old_positions);
					leftAdap.notifyDataSetInvalidated();

				}

				right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-搜索页",
								"点击", "区域");
						// Row p is comareas[p + 1], and an empty entry leaves comarea at its
						// previous value; the result area is "district-comarea" when a name is
						// set, otherwise "district-不限" or just the district.
						if (!StringUtils.isNullOrEmpty(comareas[position + 1])) {
							if ("不限".equals(comareas[position + 1])) {
								comarea = "";
							}else{
								comarea = comareas[position + 1]
										.split(",")[0];
							}
							
						
						}
						
						if (!StringUtils.isNullOrEmpty(comarea)) {
							Intent intent = new Intent();
							intent.putExtra("area", district + "-"
									+ comarea);
							intent.putExtra("district", district);
							intent.putExtra("comarea", comarea);
							setResult(RESULT_OK, intent);
							finish();

						} else if (!StringUtils.isNullOrEmpty(district)) {
							// comareas[position] is the entry above the tapped one, so for the
							// first row it is the prepended "不限".
							if ("不限".equals(comareas[position])) {
								Intent intent = new Intent();
								intent.putExtra("area", district + "-不限");
								intent.putExtra("district", district);
								intent.putExtra("comarea", comarea);
								setResult(RESULT_OK, intent);
								finish();
								
							} else {
								Intent intent = new Intent();
								intent.putExtra("area", district);
								intent.putExtra("district", district);
								intent.putExtra("comarea", comarea);
								setResult(RESULT_OK, intent);
								finish();
							}
							
						}

					}
					
				});

			}

		}

		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position,
					long id) {
				List<String> comareaList = new ArrayList<String>();
				String comareaStr = "";
				// A district's comarea field holds its business areas in the bracketed,
				// semicolon-separated form split below.
				comareaStr = cityList.get(position).comarea;

				leftadapter.setDistrictId(position);
				leftadapter.notifyDataSetInvalidated();

				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					comareas = ("不限" + ";" + comareaStr
							.replace("[", "").replace("]", "").trim()).split(";");

					
					comareaList = Arrays.asList(comareas);
					List<String> comareaList2 = new ArrayList<String>(
							comareaList);
					comareaList2.remove(0);
					// This local adapter shadows the district adapter for the rest of the block
					// and feeds the right list.
					SearchDistrictListAdapter leftadapter = new SearchDistrictListAdapter(
							mContext, comareaList2);

					right.setAdapter(leftadapter);

					// district follows the tap only when the row has business areas; otherwise it
					// keeps its earlier value.
					district = cityList.get(position).district;

				}
				// Rows named "不限" or "定位位置" return at once with an empty comarea and no right-list
				// choice.
				if ("不限".equals(cityList.get(position).district)) {
					district = "不限";
					comarea = "";
					Intent intent = new Intent();
					intent.putExtra("area", district);
					intent.putExtra("district", district);
					intent.putExtra("comarea", comarea);
					setResult(RESULT_OK, intent);
					finish();
				}
				if ("定位位置".equals(cityList.get(position).district)) {
					district = "定位位置";
					comarea = "";
					Intent intent = new Intent();
					intent.putExtra("area", district);
					intent.putExtra("district", district);
					intent.putExtra("comarea", comarea);
					setResult(RESULT_OK, intent);
					finish();
				}
				// The right-list handler is replaced on every left tap so it reads the comareas
				// and district of the latest tap; it behaves like the one set during preselection.
				right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-搜索-搜索页",
								"点击", "区域");
						if (!StringUtils.isNullOrEmpty(comareas[position + 1])) {
							if ("不限".equals(comareas[position + 1])) {
								comarea = "";
							}else{
								comarea = comareas[position + 1]
										.split(",")[0];
							}
							
						
						}
						
						if (!StringUtils.isNullOrEmpty(comarea)) {
							Intent intent = new Intent();
							intent.putExtra("area", district + "-"
									+ comarea);
							intent.putExtra("district", district);
							intent.putExtra("comarea", comarea);
							setResult(RESULT_OK, intent);
							finish();

						} else if (!StringUtils.isNullOrEmpty(district)) {
							if ("不限".equals(comareas[position])) {
								Intent intent = new Intent();
								intent.putExtra("area", district + "-不限");
								intent.putExtra("district", district);
								intent.putExtra("comarea", comarea);
								setResult(RESULT_OK, intent);
								finish();
								
							} else {
								Intent intent = new Intent();
								intent.putExtra("area", district);
								intent.putExtra("district", district);
								intent.putExtra("comarea", comarea);
								setResult(RESULT_OK, intent);
								finish();
							}
							
						}

					}
				});
			
			}
		});
	}
	
}
