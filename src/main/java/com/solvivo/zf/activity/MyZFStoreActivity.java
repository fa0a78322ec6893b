/*
 * Shows the current user's saved rental listings as a paged list and opens a detail screen for the
 * tapped listing. Every onResume, and every handler message 1001, resets to page 1, clears list1
 * and starts GetMySelectOfHome. That task requests 20 items for CURRENT_PAGE, appends them to
 * list1 and advances the page. The scroll listener then starts the next page when scrolling stops
 * at the last row. moreAdd and isLoadingFinished decide whether paging may continue. Taps go to
 * AlmostHouseActivity for house statuses 1 to 3, and to jumpIntent otherwise.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.ZFStoreAdapter;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.DelSelect;
import com.solvivo.zf.entity.InvalidPrebookHouseDetailDto;
import com.solvivo.zf.entity.MySelectHouseInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 我的收藏
 * 
 * 
 */
public class MyZFStoreActivity extends BaseActivity {
	private ZFStoreAdapter storeAdapter;
	private ScrollListview lv_store;
	final String tableName = "StoreHouse";
	/**
	 * 1-based page index sent as Pageindex. It is reset to 1 before each full reload and
	 * incremented only after a response that leaves list1 non-empty.
	 */
	private int CURRENT_PAGE = 1;
	/**
	 * The same list object is handed to the adapter, so changes here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<MySelectHouseInfo> list1 = new ArrayList<MySelectHouseInfo>();
	private LinearLayout ll_no_store;
	private int totalCount;
	LayoutInflater inflater;
	long count = 0;
	protected static final int LAYOUT_TYPE_NORMAL = 0;
	private View zfMore;
	/**
	 * The adapter receives this handler. Message 1001 reloads from page 1, clearing list1 first so
	 * the new first page is not appended to old rows.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				CURRENT_PAGE = 1;
				moreAdd = true;
				list1.clear();
				new GetMySelectOfHome().execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zfstory_activity, 1);
		setHeaderBar("", "我的收藏", null);
		// Must be set before initView, which inflates the footer view with it.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		registerLisenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume refreshes the list after returning from another
		// screen. clearLists also notifies the adapter, so stale rows disappear before the
		// response arrives.
		CURRENT_PAGE = 1;
		moreAdd = true;
		clearLists();
		new GetMySelectOfHome().execute();
	};

	private void initView() {
		lv_store = (ScrollListview) findViewById(R.id.lv_store);

		zfMore = inflater.inflate(R.layout.zf_more, null);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		storeAdapter = new ZFStoreAdapter(mContext, list1, 1, lv_store,handler);
		lv_store.setAdapter(storeAdapter);
		lv_store.setOnScrollListener(scrollListener);
		
		lv_store.setOnScrollItemClickListener(new ScrollListview.OnScrollItemClickListener() {
			
			@Override
			public void onScrollItemClick(int position) {
				// Position 0 is not mapped to an item and the rest are shifted by one, e.g.
				// position 3 reads list1.get(2).
				if(position>0){
				MySelectHouseInfo info = list1.get(position-1);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的收藏", "点击", "房源list");
				// Statuses "1", "2" and "3" open AlmostHouseActivity with a summary DTO. Any other
				// status goes through jumpIntent.
				if(info.housestatus.equals("1")||info.housestatus.equals("2")||info.housestatus.equals("3")){
					InvalidPrebookHouseDetailDto entity = new InvalidPrebookHouseDetailDto();
					entity.ComArea = info.district;
					entity.HouseId = info.houseid;
					// Only the exact value "zhengzu" gives 整租. Any other value, including null,
					// gives 合租.
					if("zhengzu".equals(info.channelType)){
						entity.RoomType="整租";
					}else{
						entity.RoomType="合租";
					}
					entity.ProjName = info.name;
					entity.District = info.area;
					entity.Price = info.price;
					Intent intent = new Intent(mContext, AlmostHouseActivity.class);
					intent.putExtra("entity", entity);
					mContext.startActivity(intent);
				}else{
					jumpIntent(info);
				}
				}
			}
		});

		ll_no_store = (LinearLayout) findViewById(R.id.ll_no_store);

		// Stays hidden until the first response decides between the list and the ll_no_store view.
		lv_store.setVisibility(View.INVISIBLE);
	}

	private void registerLisenter() {

	}

	private void clearLists() {
		list1.clear();
		if (storeAdapter != null) {
			storeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set to false once the server reports count "0" or a count below 20, which blocks further
	 * page loads until the next full reload.
	 */
	private boolean moreAdd = true;
	/**
	 * Set true after the first non-null response and never cleared here. Until then, neither
	 * last-row detection nor scroll loading happens.
	 */
	private boolean isLoadingFinished;
	private TextView tv_more;
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
			if (!view.equals(zfMore)) {
				MySelectHouseInfo info = list1.get(position);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的收藏", "点击", "房源list");
				if(info.housestatus.equals("1")){
					InvalidPrebookHouseDetailDto entity = new InvalidPrebookHouseDetailDto();
					entity.ComArea = info.area;
					entity.HouseId = info.houseid;
					if("zhengzu".equals(info.channelType)){
						entity.RoomType="整租";
					}else{
						entity.RoomType="合租";
					}
					entity.District = info.district;
					entity.Price = info.price;
					Intent intent = new Intent(mContext, AlmostHouseActivity.class);
					intent.putExtra("entity", entity);
					mContext.startActivity(intent);
				}else{
					jumpIntent(info);
				}
			}
		}
	};

	class GetMySelectOfHome extends AsyncTask<Void, Void, Query<MySelectHouseInfo>> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(MyZFStoreActivity.this,"加载中，请稍候...");
			dialog.setCancelable(true);
		}
		@Override
		protected Query<MySelectHouseInfo> doInBackground(Void... params) {
			// Page size is fixed at 20, the same number the totalCount check in onPostExecute
			// compares against.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Userid", mApp.getUserInfo().uid);
			map.put("City",UtilsVar.CITY);
			map.put("Pageindex", String.valueOf(CURRENT_PAGE));
			map.put("messagename", "GetMySelectOfHome");
			map.put("Pagesize", String.valueOf(20));
			Query<MySelectHouseInfo> query = null;
			try {
				// The arguments pair "item" with MySelectHouseInfo and "result" with DelSelect.
				// Any exception leaves query null, which onPostExecute treats like an empty
				// response.
				query = HttpApi.getBeanAndListByPullXml(map, MySelectHouseInfo.class, "item",
						DelSelect.class, "result");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return query;
		}

		@Override
		protected void onPostExecute(Query<MySelectHouseInfo> result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// With no network only a toast is shown, and the list, empty view and page index stay
			// as they were.
			if (Utils.getNetWorkType(mContext) < 0) {
				toast("获取失败，请检查您的网络");
				return;
			}
			// A null result on page 1 shows the empty view. On a later page the rows already
			// loaded stay visible.
			if (result == null) {
				if(CURRENT_PAGE==1){
				ll_no_store.setVisibility(View.VISIBLE);
				lv_store.setVisibility(View.GONE);
				}else{
					lv_store.setVisibility(View.VISIBLE);
					ll_no_store.setVisibility(View.GONE);
				}
				return;
			} else {
				isLoadingFinished = true;
				DelSelect ds = (DelSelect) result.getBean();
				if (ds != null) {
					// Count "0" shows the empty view on page 1, or a no-more toast on later pages.
					// Either way it stops paging and hides the footer.
					if (ds.count.equals("0")) {
						if(CURRENT_PAGE==1){
							lv_store.setVisibility(View.GONE);
							ll_no_store.setVisibility(View.VISIBLE);
							}else{
								lv_store.setVisibility(View.VISIBLE);
								ll_no_store.setVisibility(View.GONE);
								toast("没有更多收藏房源了");
							}
						moreAdd = false;
						zfMore.setVisibility(View.GONE);
					} else {
						if (!lv_store.isShown()) {
							lv_store.setVisibility(View.VISIBLE);
						}
						totalCount = Integer.valueOf(ds.count);

						list1.addAll(result.getList());
						storeAdapter.notifyDataSetChanged();
					}
					// The page advances only when rows exist, e.g. a first page of 20 items makes
					// CURRENT_PAGE 2, so the next scroll load requests Pageindex 2.
					if (list1.size() <= 0) {
						ll_no_store.setVisibility(View.VISIBLE);
						lv_store.setVisibility(View.GONE);
					} else {
						ll_no_store.setVisibility(View.GONE);
						lv_store.setVisibility(View.VISIBLE);
						CURRENT_PAGE++;
					}
					storeAdapter.notifyDataSetChanged();
					// A count below 20 ends paging: count "12" hides the footer and sets moreAdd
					// false, while count "45" leaves paging on.
					if (totalCount < 20) {
						zfMore.setVisibility(View.GONE);
						moreAdd = false;
					}
				}
			}
		}
	}

	private boolean isLastRow = false;

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// The next page is requested only when scrolling stops at the last row. The footer
			// text is changed even when moreAdd is false.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
				if (isLoadingFinished) {
					tv_more.setText("正在加载更多房源...");
					if (moreAdd == true)
						new GetMySelectOfHome().execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// For example, first 10 + visible 10 == total 20 marks the last row. The
			// totalItemCount > 0 test keeps an empty list from counting.
			if (isLoadingFinished && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			}
		}
	};

	private void jumpIntent(MySelectHouseInfo info) {
		// Without a subtype no screen is opened.
		if (StringUtils.isNullOrEmpty(info.esfSubType)) {
			return;
		}
		Intent intent;
		BrowseHouse browse = new BrowseHouse();
		// "DS" and "DSHZ", compared case-insensitively, open ZFBusinessDetailActivity and pass
		// roomid when present. Every other subtype opens ZFDetailActivity without a RoomID.
		if ("DS".equalsIgnoreCase(info.esfSubType)
				|| "DSHZ".equalsIgnoreCase(info.esfSubType)) {
			intent = new Intent(mContext, ZFBusinessDetailActivity.class);
			if (!StringUtils.isNullOrEmpty(info.roomid)) {
				browse.RoomID = info.roomid;
			}
		} else {
			intent = new Intent(mContext, ZFDetailActivity.class);
		}
		intent.putExtra("comefrom", "Store");
		browse.projname = info.name;
		browse.houseid = info.houseid;
		browse.address = info.address;
		browse.housetype = info.esfSubType;
		intent.putExtra("browse_house", browse);
		startActivityForAnima(intent);
	}
}
