/*
 * Lets the user pick a district and then a business area of the current city from rows in the
 * local database, and returns the pick with result code 100. onCreate loads the city's Comarea
 * rows in numeric sort order. It closes at once with a toast when no rows are found or when
 * isLuodi is "0". A tap in the left list fills the right list from that row's comarea text and
 * records the district. A tap in the right list records the business area in the shared Sift and
 * builds the result.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.zsy.activity.adapter.ZsyComareaAdapter;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchDistrictAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectAreaActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_left_return;
	private View topView;
	private ListView leftListView;
	private ListView rightListView;
	private List<Comarea> cityList;
	private List<String> comareaList;
	private ZsySearchDistrictAdapter rightadapter;
	/**
	 * Filter object kept on mApp; created and stored there when absent, so the district and
	 * comarea picked here stay on the application object after this page closes.
	 */
	private Sift sift;
	private DB mDb;
	private String area;
	private String comarea;
	private String currentCity;
	/**
	 * Parts of the last chosen district's comarea text; the right list's click handler indexes it
	 * by row position.
	 */
	private String[] comareas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDb = mApp.getDb();
		CityInfo cityInfo  = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		if (!StringUtils.isNullOrEmpty(currentCity)) {
			// 转义单引号，避免城市名破坏查询语句
			cityList = mDb.queryAll(Comarea.class, " city='" + currentCity.replace("'", "''") + "' order by CAST(sort AS INTEGER) asc");
		}
		if(cityInfo==null||"0".equals(cityInfo.isLuodi)||cityList==null||cityList.size()<=0){
			cityList = new ArrayList<Comarea>();
		}
		if (cityList != null && cityList.size() != 0) {
			
			// The layout is set only on this branch; the other branch finishes without ever
			// showing a view.
			setContentView(R.layout.fabu_quyu);
			showTopView();
			sift = mApp.getSift();
			if(sift==null){
				sift= new Sift();
				mApp.setSift(sift);
			}
			initView();
			addListenter();
		} else {
			Utils.toast(mContext, "暂无区域商圈信息！");
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}

	}

	/***
	 * 显示标题
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity= new TitleBarEntity();
		titleBarEntity.left_return=true;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="区域";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/***
	 * 初始化view
	 */
	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		leftListView = (ListView) findViewById(R.id.lv_left);
		rightListView = (ListView) findViewById(R.id.lv_right);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back row is registered with this listener, so any click here closes the page
		// without setting a result.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	public void addListenter() {
		ll_left_return.setOnClickListener(this);
		final ZsyComareaAdapter leftadapter = new ZsyComareaAdapter(mContext,cityList);

		leftListView.setAdapter(leftadapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

				String comareaStr = cityList.get(position).comarea;
				leftadapter.setDistrictId(position);
				leftadapter.notifyDataSetInvalidated();
				// When the tapped row has no comarea text, the right list, comareas and the
				// recorded district keep their values from the previous tap.
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					// Strips brackets and splits on semicolons, e.g. "[不限;A,1;B,2]" gives "不限",
					// "A,1" and "B,2", each shown as one right-list row.
					comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
					comareaList = Arrays.asList(comareas);
					rightadapter = new ZsySearchDistrictAdapter(mContext, comareaList);
					rightListView.setAdapter(rightadapter);
					rightadapter.notifyDataSetChanged();
					sift.district = cityList.get(position).district;
					area = cityList.get(position).district;
				}

				// Re-registered on every left tap; it reads comareas, so a right tap uses the
				// parts of the district chosen last.
				rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!StringUtils.isNullOrEmpty(comareas[position])) {
							// Picking "不限" clears sift.comarea instead of storing a name.
							if ("不限".equals(comareas[position])) {
								sift.comarea = "";
							} else {
								// Only the text before the first comma is kept, so "A,1" stores
								// "A".
								sift.comarea = comareas[position].split(",")[0];
								comarea = comareas[position].split(",")[0];
							}
						}

						if (StringUtils.isNullOrEmpty(sift.comarea)&& !StringUtils.isNullOrEmpty(sift.district)) {
							if ("不限".equals(comareas[position])) {
							}
						}
						ZsyLocationModel locationModel = new ZsyLocationModel();
						// Type 1 here, versus 0 from the keyword search; section and
						// businessDistrict are set, and newcode and community are not.
						locationModel.type=1;
						locationModel.city=currentCity;
						locationModel.section = area;
						locationModel.businessDistrict = comarea;
					
						Intent intent = new Intent();
						intent.putExtra("locationModel",locationModel);
						setResult(100, intent);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});

			}
		});

	}
}
