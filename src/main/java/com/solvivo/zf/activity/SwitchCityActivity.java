/*
 * Lists the cities of one province from the CityInfo table and switches the app's current city
 * when one is tapped. onCreate reads the new_install flag, binds the list, attaches the click
 * listener and then fills citys, which both the listener and the adapter read. The back key
 * returns to SwitchProvinceActivity and hands the flag back, so it survives the round trip between
 * the two screens.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.utils.OpenAPK;
import com.solvivo.zf.utils.XmlPaseService;

import java.util.List;

public class SwitchCityActivity extends BaseActivity {
	private ListView lv_city;
	private List<String> citys;
	private ArrayAdapter<String> adapter;
	/**
	 * Read from the incoming intent under "new_install"; when true, picking a city also opens
	 * HomeTabActivity and runs checkForUpDate.
	 */
	private boolean new_install;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new_install = getIntent().getBooleanExtra("new_install", false);
		setView(R.layout.switch_city_activity, Window.FEATURE_NO_TITLE);
		initViews();
		registerListener();
		initDatas();
	}

	private void initViews() {
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
			if (isCanSearch()) {
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down of a back press acts, so holding the key does not open
			// several province screens.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent(SwitchCityActivity.this,
						SwitchProvinceActivity.class);
				intent.putExtra("new_install", new_install);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		// Returning true for every key code reports each key press as handled here.
		return true;
	}

	private void registerListener() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes citys directly because the adapter was built on that same list;
				// blank names are ignored.
				String city = citys.get(position);
				if (city == null || city.length() == 0) {
					return;
				}
				XmlPaseService xps = new XmlPaseService(city);

				CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo(
						city);
				// A name with no CityInfo from the city switch manager only gets a short toast,
				// and the screen stays open.
				if (cityInfo != null) {
					if ("香港".equals(cityInfo.cn_city)) {
						OpenAPK openapk = new OpenAPK();
						openapk.openApkHK(mContext);
					} else {
						// switchCity runs before finish and resetSift, so the chosen city is
						// already current when the next screen appears.
						mApp.getCitySwitchManager().switchCity(cityInfo);
						if (new_install) {
							Intent intent = new Intent(SwitchCityActivity.this,
									HomeTabActivity.class);
							startActivityForAnima(intent);
							checkForUpDate();
						}
						finish();
						mApp.resetSift();
					}
				} else {
					toast("抱歉，查询的城市不在服务区内", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void initDatas() {
		// The province arrives from SwitchProvinceActivity and serves as both the header title and
		// the query filter; queryStrings returns the cn_city column of the matching rows.
		String province = getIntent().getStringExtra("province");
		setHeaderBar(province);
		// 转义单引号，避免拼接的查询条件被破坏
		String safeProvince = province == null ? null : province.replace("'", "''");
		citys = mApp.getDb().queryStrings(CityInfo.class,
				"province='" + safeProvince + "'", "cn_city");
		adapter = new ArrayAdapter<String>(this, R.layout.switch_city_item,
				R.id.tv_name, citys) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewHolder = super
						.getView(position, convertView, parent);
				TextView tvText = (TextView) viewHolder
						.findViewById(R.id.tv_name);
				tvText.setPadding(12, 0, 0, 0);
				viewHolder.setBackgroundResource(R.drawable.shape_middle);
				tvText.setGravity(Gravity.CENTER_VERTICAL);
				// The first row gets the top shape, the last row the bottom shape and the rest the
				// middle shape, so three cities give top, middle, bottom. With one city the
				// position-0 branch runs and then the round shape replaces it.
				if (position == 0) {
					viewHolder.setBackgroundResource(R.drawable.shape_top);
				} else if (position == citys.size() - 1) {
					viewHolder.setBackgroundResource(R.drawable.shape_bottom);
				}
				if (citys.size() == 1) {
					viewHolder.setBackgroundResource(R.drawable.shape_round);
				}
				return viewHolder;
			}
		};
		lv_city.setAdapter(adapter);
	}
}
