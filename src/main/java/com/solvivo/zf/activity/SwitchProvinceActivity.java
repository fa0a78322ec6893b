/*
 * Shows every distinct province from the CityInfo table in Chinese collation order and forwards a
 * tap to SwitchCityActivity with the chosen name. onCreate sets the header, binds the list,
 * attaches the click listener and then loads mProvinces, which both the listener and the adapter
 * read. The new_install flag is forwarded on every exit, forward to the city list or back to
 * MainSwitchCityActivity, so it stays with the user across the switching screens.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.utils.OpenAPK;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SwitchProvinceActivity extends BaseActivity {
	private ListView lv_province;
	private ArrayList<String> mProvinces;
	private BaseAdapter adapter;
	private boolean new_install;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new_install = getIntent().getBooleanExtra("new_install", false);
		setView(R.layout.switch_province_activity, Window.FEATURE_NO_TITLE);
		setHeaderBar("按省选择");
		initViews();
		registerListener();
		initDatas();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
			if (isCanSearch()) {
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down acts, and the back key always leads to
			// MainSwitchCityActivity, because this screen starts it explicitly and then finishes
			// itself.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent(SwitchProvinceActivity.this,
						MainSwitchCityActivity.class);
				intent.putExtra("new_install", new_install);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		return true;
	}

	private void initViews() {
		lv_province = (ListView) findViewById(R.id.lv_province);
	}

	private void registerListener() {
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The 香港 entry hands off through OpenAPK.openApkHK instead of opening a city list.
				if ("香港".equals(mProvinces.get(position))) {
					OpenAPK openapk = new OpenAPK();
					openapk.openApkHK(mContext);
				} else {
					Intent intent = new Intent();
					intent.putExtra("province", mProvinces.get(position));
					intent.putExtra("new_install", new_install);
					intent.setClass(SwitchProvinceActivity.this,
							SwitchCityActivity.class);
					startActivityForAnima(intent);
					// Finishing after starting the city list keeps only one switching screen
					// alive; SwitchCityActivity recreates this one when back is pressed.
					finish();
				}
			}
		});
	}

	private void initDatas() {
		// The group by clause yields one name per province. The casts need queryStrings to return
		// an ArrayList, and sortLocation always does.
		mProvinces = (ArrayList<String>) mApp.getDb().queryStrings(
				CityInfo.class, "1=1 group by province", "province");
		mProvinces = (ArrayList<String>) sortLocation(mProvinces);
		adapter = new ArrayAdapter<String>(this, R.layout.switch_city_item,
				R.id.tv_name, mProvinces) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View viewHolder = super
						.getView(position, convertView, parent);
				TextView tvText = (TextView) viewHolder
						.findViewById(R.id.tv_name);
				tvText.setPadding(12, 0, 0, 0);
				viewHolder.setBackgroundResource(R.drawable.shape_middle);
				tvText.setGravity(Gravity.CENTER_VERTICAL);
				// These are separate ifs, unlike in the city list, so a single row gets top, then
				// bottom, then round, and the last call wins.
				if (position == 0)
					viewHolder.setBackgroundResource(R.drawable.shape_top);
				if (position == mProvinces.size() - 1)
					viewHolder.setBackgroundResource(R.drawable.shape_bottom);
				if (mProvinces.size() == 1)
					viewHolder.setBackgroundResource(R.drawable.shape_round);
				return viewHolder;
			}
		};
		lv_province.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list each time the screen returns to the front; no data is reloaded here.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private List<String> sortLocation(List<String> list) {
		List<String> locationSortList = new ArrayList<String>();
		// The Collator for Locale.CHINA orders the names by Chinese collation rules rather than by
		// raw char values.
		Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
		String[] arr = {};
		arr = list.toArray(arr);
		Arrays.sort(arr, cmp);
		for (int i = 0; i < arr.length; i++) {
			// After sorting, 直辖市 is inserted at index 0 wherever it fell, so it always heads the
			// list; a sorted [A, 直辖市, B] becomes [直辖市, A, B].
			if ("直辖市".equals(arr[i]))
				locationSortList.add(0, arr[i]);
			else
				locationSortList.add(arr[i]);
		}
		return locationSortList;
	}

}
