/*
 * Shows the saved houses kept in a local database table as a paged list that can be sorted, with a
 * bottom tab bar that opens other screens. Every load runs GetDataFromLocal with a sort tag from 1
 * to 6, which reads the next 20 rows for CURRENT_PAGE and appends them to list1, the list the
 * adapter displays. Clicking a sort header resets the page, flips that header's direction flag and
 * clears list1. Stopping a scroll at the end requests the next page with the last tag. The footer
 * view shows the loading text and is removed once the adapter holds as many rows as the table
 * count.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BrowseHouseAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class ZFStoreActivity extends BaseActivity {
	private RelativeLayout rl_publish_time, rl_price, rl_area;
	private ListView lv_store;
	private BrowseHouseAdapter storeAdapter;
	private ImageView iv_publish_time, iv_price, iv_area;
	private LinearLayout ll_no_store;
	private DB db;
	/**
	 * Table that the count, the paged queries and deletes all use.
	 */
	final String tableName = "StoreHouse";
	/**
	 * Sort tag of the latest load; the scroll listener reuses it to fetch further pages in the
	 * same order.
	 */
	int currentTag = 0;
	private RadioButton rb_home_guid, rb_callagent_guid, rb_roommate_guid,
			rb_more_guid;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zfstory_activity, 0);
		Analytics.showPageView("租房帮-" + Apn.version + "-列表-收藏首页");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		registerLisenter();
		// Assigned after the views are set up but before onResume, which starts the first task
		// that needs it.
		db = mApp.getDb();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rb_home_guid.setChecked(true);
		CURRENT_PAGE = 0;
		// The page reset and the clear must come before the task, so the first page replaces stale
		// rows instead of adding to them.
		clearLists();
		new GetDataFromLocal().execute(1);
	}

	LayoutInflater inflater;
	private View zfMore;
	protected static final int LAYOUT_TYPE_NORMAL = 0;
	private TextView tv_more;

	@SuppressLint("InflateParams")
	private void initView() {
		rl_publish_time = (RelativeLayout) findViewById(R.id.rl_publish_time);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		iv_publish_time = (ImageView) findViewById(R.id.iv_publish_time);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		iv_area = (ImageView) findViewById(R.id.iv_area);
		lv_store = (ListView) findViewById(R.id.lv_store);
		// Footer row that shows load-more text; the list compares clicked views against it to
		// ignore taps on it.
		zfMore = inflater.inflate(R.layout.zf_more, null);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		lv_store.addFooterView(zfMore);
		storeAdapter = new BrowseHouseAdapter(mContext, list1);
		zfMore.setVisibility(View.GONE);
		lv_store.setAdapter(storeAdapter);
		lv_store.setOnScrollListener(scrollListener);
		initIvBack();
		// All three flags start true, so the first click on a header sorts it descending.
		time = true;
		price = true;
		area = true;
		iv_publish_time.setVisibility(View.VISIBLE);
		iv_publish_time.setBackgroundResource(R.drawable.down_triangle);
		ll_no_store = (LinearLayout) findViewById(R.id.ll_no_store);
		lv_store.setVisibility(View.INVISIBLE);
		rb_home_guid = (RadioButton) findViewById(R.id.rb_home_guid);
		rb_callagent_guid = (RadioButton) findViewById(R.id.rb_callagent_guid);
		rb_roommate_guid = (RadioButton) findViewById(R.id.rb_roommate_guid);
		rb_more_guid = (RadioButton) findViewById(R.id.rb_more_guid);
		rb_home_guid.setChecked(true);
	}

	private void registerLisenter() {
		rl_publish_time.setOnClickListener(listener);
		rl_price.setOnClickListener(listener);
		rl_area.setOnClickListener(listener);
		lv_store.setOnItemClickListener(itemListener);
		lv_store.setOnItemLongClickListener(itemLontListener);
		rb_home_guid.setOnClickListener(listener);
		rb_callagent_guid.setOnClickListener(listener);
		rb_roommate_guid.setOnClickListener(listener);
		rb_more_guid.setOnClickListener(listener);
	}

	private void initIvBack() {
		iv_area.setVisibility(View.INVISIBLE);
		iv_price.setVisibility(View.INVISIBLE);
		iv_publish_time.setVisibility(View.INVISIBLE);
	}

	private int CURRENT_PAGE = 0;
	private List<BrowseHouse> list1 = new ArrayList<BrowseHouse>();
	private boolean time = true;
	private boolean price = true;
	private boolean area = true;
	/**
	 * Number of rows matching the count query, used to decide when every row is loaded and the
	 * footer can go.
	 */
	long count = 0;
	/**
	 * Set true only when onPostExecute removes the footer after the last page.
	 */
	private boolean isMove = false;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rb_home_guid:
				intent.setClass(mContext, HomeTabActivity.class);
				startActivityForAnima(intent, getParent());
				return;
			case R.id.rb_callagent_guid:
				sp = getSharedPreferences("Callagent_page", Context.MODE_PRIVATE);
				// Only the first visit, while the key still holds its default of 100, writes 200.
				if (sp.getInt("red", 100) == 100) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("red", 200);
					edit.commit();
				}

				intent.setClass(mContext, CallAgentNewActivity.class);
				startActivityForAnima(intent, getParent());
				return;
			case R.id.rb_roommate_guid:
				intent.setClass(mContext, RoomieHomeActivity.class);
				startActivityForAnima(intent, getParent());
				return;
			case R.id.rb_more_guid:
				intent.setClass(mContext, MoreActivity.class);
				startActivityForAnima(intent, getParent());
				return;
			case R.id.rl_publish_time:
				initIvBack();
				Analytics.trackEvent("租房帮-" + Apn.version + "-列表-收藏首页", "点击",
						"发布时间");
				CURRENT_PAGE = 0;
				// time true runs tag 2, newest first, with the up icon; the next click runs tag 1
				// with the down icon.
				if (time) {
					new GetDataFromLocal().execute(2);
					iv_publish_time.setVisibility(View.VISIBLE);
					iv_publish_time
							.setBackgroundResource(R.drawable.up_triangle);
				} else {
					new GetDataFromLocal().execute(1);
					iv_publish_time.setVisibility(View.VISIBLE);
					iv_publish_time
							.setBackgroundResource(R.drawable.down_triangle);
				}
				time = !time;
				ll_no_store.setVisibility(View.GONE);
				break;
			case R.id.rl_price:
				initIvBack();
				Analytics.trackEvent("租房帮-" + Apn.version + "-列表-收藏首页", "点击",
						"租金");
				CURRENT_PAGE = 0;
				// price true runs tag 4, descending, with the down icon; the next click runs tag
				// 3, ascending.
				if (price) {
					new GetDataFromLocal().execute(4);
					iv_price.setVisibility(View.VISIBLE);
					iv_price.setBackgroundResource(R.drawable.down_triangle);
				} else {
					new GetDataFromLocal().execute(3);
					iv_price.setVisibility(View.VISIBLE);
					iv_price.setBackgroundResource(R.drawable.up_triangle);
				}
				price = !price;
				ll_no_store.setVisibility(View.GONE);
				break;
			case R.id.rl_area:
				initIvBack();
				Analytics.trackEvent("租房帮-" + Apn.version + "-列表-收藏首页", "点击",
						"面积");
				CURRENT_PAGE = 0;
				if (area) {
					new GetDataFromLocal().execute(6);
					iv_area.setVisibility(View.VISIBLE);
					iv_area.setBackgroundResource(R.drawable.down_triangle);
				} else {
					new GetDataFromLocal().execute(5);
					iv_area.setVisibility(View.VISIBLE);
					iv_area.setBackgroundResource(R.drawable.up_triangle);
				}
				area = !area;
				ll_no_store.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// The tab cases return above, so only the sort headers reach here; removing and
			// re-adding puts the footer back if the last page had removed it.
			lv_store.removeFooterView(zfMore);
			lv_store.addFooterView(zfMore);
			// This runs after execute(), but the task's onPostExecute is posted to the main thread
			// and runs only after this handler returns, so list1 is empty before new rows are
			// added.
			clearLists();
		}
	};

	private void clearLists() {
		list1.clear();
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer also raises item clicks; without this check its position would be used to
			// index list1.
			if (!view.equals(zfMore)) {
				BrowseHouse info = list1.get(position);
				// The zftype value sets ispartner to "0" or "11" before the house is handed to the
				// detail screen.
				if (info.zftype.trim().equals("整租"))
					info.ispartner = "0";
				else
					info.ispartner = "11";
				jumpIntent(info);
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLontListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!view.equals(zfMore)) {
				BrowseHouse info = list1.get(position);
				showItem(info, position);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
			return false;
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The counts include the footer. For example, 20 rows plus the footer give a total of
			// 21, and the flag is set when the first visible item plus the visible count reaches
			// 21.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
			UtilsLog.e("scroll", "==onScroll==");
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only once the scroll settles at the bottom, and clears the flag so that a
			// single stop starts a single task.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				tv_more.setText("查看更多");
				new GetDataFromLocal().execute(currentTag);
				isLastRow = false;
			}
			UtilsLog.e("scroll", "==onScrollStateChanged==");
		}
	};

	public class GetDataFromLocal extends
			AsyncTask<Integer, Void, ArrayList<BrowseHouse>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (list1.size() > 0) {
				zfMore.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多房源...");
			}
		}

		@Override
		protected ArrayList<BrowseHouse> doInBackground(Integer... params) {
			ArrayList<BrowseHouse> list = null;
			try {
				// Kept in the field so later page loads reuse this sort order.
				currentTag = params[0];
				String where = " where  esfprice is null ";
				// With no matching rows the task returns null, and onPostExecute then decides from
				// list1 whether to show the empty view.
				count = db.getCount(tableName, where);
				if (count == 0)
					return null;
				// tags: 1/2 time, 3/4 price, 5/6 area (ascending/descending)
				switch (currentTag) {
				case 1:
					where = "time order by time asc";
					break;
				case 2:
					where = "time order by time desc";
					break;
				case 3:
					where = "price order by cast(price as real) asc";
					break;
				case 4:
					where = "price order by cast(price as real) desc";
					break;
				case 5:
					where = "area order by cast(replace(replace(area,'平米',''),' ','') as real) asc";
					break;
				case 6:
					where = "area order by cast(replace(replace(area,'平米',''),' ','') as real) desc";
					break;
				default:
					break;
				}
				if (StringUtils.isNullOrEmpty(where))
					return list;
				// Fetches one page of 20 rows in the chosen order; CURRENT_PAGE selects which
				// page, counted from 0 after a reset.
				list = (ArrayList<BrowseHouse>) db.queryStoreAll(
						BrowseHouse.class, tableName, where, 20, CURRENT_PAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<BrowseHouse> result) {
			// A null result means no rows, a page past the end, or a caught exception.
			if (result == null) {
				if (CURRENT_PAGE == 1) {
					lv_store.setVisibility(View.GONE);
					ll_no_store.setVisibility(View.VISIBLE);
				} else {
					lv_store.setVisibility(View.VISIBLE);
					ll_no_store.setVisibility(View.GONE);
					tv_more.setText("点击加载更多");
				}
			} else {
				if (!lv_store.isShown())
					lv_store.setVisibility(View.VISIBLE);
				switch (currentTag) {
				case 1:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				case 2:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				case 3:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				case 4:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				case 5:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				case 6:
					UtilsLog.e("sqlpanda", "result =" + result.size());
					break;
				}
				list1.addAll(result);
			}
			// This final check overrides the branches above. CURRENT_PAGE advances only when list1
			// holds rows, so an empty table keeps it at 0.
			if (list1.size() <= 0) {
				ll_no_store.setVisibility(View.VISIBLE);
				lv_store.setVisibility(View.GONE);
			} else {
				ll_no_store.setVisibility(View.GONE);
				lv_store.setVisibility(View.VISIBLE);
				CURRENT_PAGE++;
			}
			storeAdapter.notifyDataSetChanged();
			isMove = false;
			// Example with 45 rows: the adapter holds 20, then 40, and keeps the footer; the third
			// load brings it to 45, 45 <= 45 is true, and the footer is removed.
			if (count <= storeAdapter.getCount()
					&& lv_store.getFooterViewsCount() > 0) {
				UtilsLog.e("panda",
						"==storeAdapter.getCount()==" + storeAdapter.getCount());
				lv_store.removeFooterView(zfMore);
				isMove = true;
			}
		}
	}

	private void showItem(final BrowseHouse info, final int position) {
		final String[] items = { "查看", "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							jumpIntent(info);
							break;
						case 1:
							// Deletes the row by its _id, then drops the same item from list1 by
							// its captured position so the list matches the table.
							db.delete(tableName, "_id='" + info._id + "'");
							list1.remove(position);
							storeAdapter.notifyDataSetChanged();
							// After the last item is deleted, the empty view is shown; the list
							// view's own visibility is not changed here.
							if (storeAdapter.getCount() == 0) {
								ll_no_store.setVisibility(View.VISIBLE);
							}
							break;

						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	private void jumpIntent(BrowseHouse info) {
		// comefrom "Store" and the house object are the extras handed to the detail screen for
		// both a tap and "查看".
		Intent intent = new Intent(mContext, ZFDetailActivity.class);
		intent.putExtra("comefrom", "Store");
		intent.putExtra("browse_house", info);
		startActivityForAnima(intent);
	}
}
