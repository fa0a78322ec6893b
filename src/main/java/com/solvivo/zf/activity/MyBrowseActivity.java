/*
 * Lists the houses the user has viewed. On every resume a background task reads up to 100
 * BrowseHouse rows from the MyBrowseHouse store, newest _id first, and shows them through
 * ZFStoreAndBrowseAdapter or an empty-state layout. The loaded rows are kept under key 0 of map.
 * The click listener reads from there by position, sets ispartner, and opens the detail screen
 * that matches the row's housetype.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.ZFStoreAndBrowseAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBrowseActivity extends BaseActivity {
	ListView list;
	List<BrowseHouse> browseHouseList;
	ZFStoreAndBrowseAdapter adapter;
	String currentFlag;
	final int length = 5;
	HashMap<Integer, List<BrowseHouse>> map = new HashMap<Integer, List<BrowseHouse>>();
	/**
	 * Only the first slot of this five-element array is created and used.
	 */
	ProgressView[] progressView = new ProgressView[length];
	View view;
	DB db;
	private LinearLayout ll_no_store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.list_view,1);
		setHeaderBar("我的浏览");
		db = mApp.getDb();
		view = findViewById(R.id.progressbg);
		initViews();
	}

	private void initViews() {
		ll_no_store = (LinearLayout) findViewById(R.id.ll_no_store);
		list = (ListView) findViewById(R.id.lv_list);
		map.put(0, new ArrayList<BrowseHouse>());
		progressView[0] = new ProgressView(view);
		// browseHouseList has not been loaded yet at this point; rows reach the adapter through
		// update once BrowseTask finishes.
		adapter = new ZFStoreAndBrowseAdapter(mContext, browseHouseList, 2);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		new BrowseTask().execute();
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes map key 0, which holds the same list last passed to adapter.update.
			BrowseHouse info = map.get(0).get(position);
			// ispartner is derived from zftype before the jump: "整租" gives "0", any other value
			// gives "11".
			if ("整租".equals(info.zftype)) {
				info.ispartner = "0";
			} else {
				info.ispartner = "11";
			}
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的浏览", "点击", "房源list");
			jumpIntent(info);

		}
	};



		private class BrowseTask extends AsyncTask<Void, Void, List<BrowseHouse>> {

			@Override
			protected List<BrowseHouse> doInBackground(Void... params) {
				// Reads up to 100 rows at offset 0, newest _id first, and also replaces the
				// browseHouseList field.
				browseHouseList = db.queryStoreAll(BrowseHouse.class,
						"MyBrowseHouse", "order by _id desc", 100, 0);
				UtilsLog.e("TAG", "browseHouseList="
						+ browseHouseList.toString());

				return browseHouseList;
			}

			@Override
			protected void onPostExecute(List<BrowseHouse> result) {
				// With no rows the empty-state layout is shown and the method returns early, so
				// map and the adapter keep whatever an earlier load put there.
				if (result == null || result.size() == 0) {
					ll_no_store.setVisibility(View.VISIBLE);

					return;
				}

				ll_no_store.setVisibility(View.GONE);
				progressView[0].onPostExecuteProgress();
				map.put(0, result);
				adapter.update(map.get(0));
			}
		}
		private void jumpIntent(BrowseHouse info) {
			// A null or empty housetype does nothing. "DS" or "DSHZ" in any letter case opens the
			// business detail screen, and any other type opens the standard detail screen.
			if (!StringUtils.isNullOrEmpty(info.housetype)) {
				Intent intent;
				if ("DS".equalsIgnoreCase(info.housetype)
						|| "DSHZ".equalsIgnoreCase(info.housetype)) {
					intent = new Intent(mContext, ZFBusinessDetailActivity.class);
				} else {
					intent = new Intent(mContext, ZFDetailActivity.class);
				}
				intent.putExtra("comefrom", "browse");
				// The whole BrowseHouse is passed as an extra, tagged with comefrom "browse".
				intent.putExtra("browse_house", info);
				
				startActivityForAnima(intent);
			}
		}
}
