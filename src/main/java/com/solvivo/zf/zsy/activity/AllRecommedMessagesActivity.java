/*
 * Lists the rows of the local morenewscenter table, newest time first, in pages of ten, with a
 * footer view that loads the next page. initData counts the rows, loads the first page, and
 * chooses between the empty notice, a plain list, or a list with a loading footer. The scroll
 * listener notes when the last item is visible; when scrolling then stops, initMoreData lowers the
 * remaining count and appends the next page, with localPage giving the SQL offset. A tapped row is
 * marked touched in memory and, through a background task, in the database. It then opens a screen
 * chosen by the row's flag.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.HomeTabActivity;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.MoreNewsCenter;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.MoreNewsCenterAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllRecommedMessagesActivity extends BaseActivity implements
		OnItemClickListener {
	private LayoutInflater layoutInflater;
	private Context context;
	private ArrayList<MoreNewsCenter> data = new ArrayList<MoreNewsCenter>();
	private ZsyPullToRefreshListView listview;

	/**
	 * Page size, used both as the SQL LIMIT and as the step by which totalCounts falls per page.
	 */
	private static final int everyPageSize = 10;
	/**
	 * Set by onScroll only while the last adapter item, the footer included, is on screen, so that
	 * an idle scroll state loads more only at the bottom.
	 */
	private boolean touchstate = false;
	private int scrollPage = 0;
	public boolean isLoading = false;
	private DB db;
	/**
	 * Zero-based page index for the next query, used as offset localPage * everyPageSize; it only
	 * moves forward while more than one page remains unshown.
	 */
	private int localPage = 0;

	// 底部view
	private View bottomView;
	private ProgressBar bottomProgressBar;
	private TextView bottomTextView;
	private LinearLayout bottomNormalLy;
	private LinearLayout bottomErrorLy;
	private TextView bottomErrorTextView;
	private TextView bottomActionTextView;
	/**
	 * Rows not yet accounted for: it starts as the table's row count and falls by everyPageSize on
	 * each initMoreData call.
	 */
	private int totalCounts;
	private MoreNewsCenterAdapter adapter;
	private LinearLayout notificationly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_news_center_all_recommed_messages);
		initView();
		addListener();
		initData();

	}

	@Override
	protected void onResume() {
		// This runs on every resume, including the first one after onCreate, whenever data holds
		// rows. It resets paging and rebuilds the views so the list reloads from page 0 and shows
		// the current isTouched values.
		if (!data.isEmpty()) {
			data.clear();
			localPage=0;
			totalCounts=0;
			setContentView(R.layout.more_news_center_all_recommed_messages);
			initView();
			addListener();
			initData();
		}
		super.onResume();
	}

	private void initView() {
		listview = (ZsyPullToRefreshListView) findViewById(R.id.more_news_cener_recommed_listview);
		notificationly = (LinearLayout) findViewById(R.id.more_news_center_recommed_notification_layout);

		bottomView = layoutInflater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView
				.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView
				.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView
				.findViewById(R.id.tv_action);

	}

	private void addListener() {
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(scrollListener);
		listview.addFooterView(bottomView);

	}

	/**
	 * Sets the footer to its normal state and then branches on the row count. For example, with 25
	 * rows the first ten are loaded, localPage becomes 1, and the footer shows the loading text
	 * and spinner; with 7 rows all seven are loaded and the footer is hidden.
	 */
	private void initData() {
		bottomProgressBar.setVisibility(View.GONE);
		bottomNormalLy.setVisibility(View.VISIBLE);
		bottomErrorLy.setVisibility(View.GONE);
		bottomActionTextView.setVisibility(View.GONE);
		bottomErrorTextView.setVisibility(View.GONE);

		try {
			db = SolvivoApp.getSelf().getDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		totalCounts = (int) db.getCount("morenewscenter");

		if (totalCounts <= 0) {
			bottomView.setVisibility(View.GONE);
			notificationly.setVisibility(View.VISIBLE);
		} else if (totalCounts <= everyPageSize) {
			data.addAll(getDataFromLocal());
			adapter = new MoreNewsCenterAdapter(this, data);
			listview.setAdapter(adapter);
			bottomView.setVisibility(View.GONE);
		} else {
			data.addAll(getDataFromLocal());
			adapter = new MoreNewsCenterAdapter(this, data);
			localPage++;
			listview.setAdapter(adapter);
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText("加载中...");
			bottomProgressBar.setVisibility(View.VISIBLE);
		}
	}

	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& touchstate) {
				// 加载更多
				initMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The raw first visible position goes to the pull-to-refresh list.
			listview.setFirstItemIndex(firstVisibleItem);
			// scrollPage groups positions in twenties. For example, first=0 and visible=12 give
			// lastItem 10, and 10 % 20 != 0, so scrollPage=1. first=20 and visible=22 give
			// lastItem 40, so scrollPage=2.
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (lastItem % 20 != 0) {
				scrollPage = lastItem / 20 + 1;
			} else if (firstVisibleItem == 0 && visibleItemCount == 2) {
				scrollPage = lastItem / 20 + 1;
			} else {
				scrollPage = lastItem / 20;
			}
			touchstate = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	/**
	 * With 25 rows, initData has already shown rows 0-9. The first call leaves 15 (>10), loads
	 * offset 10 and sets localPage to 2. The second leaves 5, loads offset 20 (the last five rows)
	 * and hides the footer. A later call reaches 0 or below and hides the whole footer.
	 */
	private void initMoreData() {
		totalCounts = totalCounts - everyPageSize;
		
		if (totalCounts <= 0) {
			bottomTextView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.GONE);
		} else if (totalCounts <= everyPageSize) {
			data.addAll(getDataFromLocal());
			adapter.notifyDataSetChanged();
			bottomTextView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		} else {
			data.addAll(getDataFromLocal());
			adapter.notifyDataSetChanged();
			localPage++;
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText("加载中...");
			bottomProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private List<MoreNewsCenter> getDataFromLocal() {
		List<MoreNewsCenter> list = null;
		// Builds a MySQL-style LIMIT offset,count clause; for example, localPage 2 gives "limit
		// 20,10".
		int startPageNo = localPage * everyPageSize;
		String sql = "select * from morenewscenter order by time desc limit "
				+ startPageNo + "," + everyPageSize;
		try {
			list = db.getList(MoreNewsCenter.class, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the footer loads the next page in the same way a stop at the bottom does.
		if (bottomView.equals(view)) {
			initMoreData();
		} else {
			if (!data.isEmpty() && data.size() >= position - 1) {
				Intent intent;
				// Positions are shifted down by one to index data, so position 1 maps to data[0].
				MoreNewsCenter entity = data.get(position - 1);
				UpdateDatabaseAsy updateDatabaseAsy = new UpdateDatabaseAsy();
				updateDatabaseAsy.execute(entity.time);
				// The in-memory copy is updated at once so the adapter redraws the row as touched
				// without waiting for the background update.
				entity.isTouched="1";
				data.set(position - 1, entity);
				adapter.notifyDataSetChanged();
				// Flags "0" and "1" open message screens, and "2" opens the home tabs with a
				// RoomInfoModel built from the row's room fields under "actionUserAnalysis". "3"
				// opens the home tabs with no extra; any other flag opens nothing, although the
				// row is still marked touched.
				if (entity.flag.equals("0")) {
					intent = new Intent(context, ZsyTuiJianShiYou.class);
					startActivityForAnima(intent);
				} else if (entity.flag.equals("1")) {
					intent = new Intent(context, ZsyMenuMessagesActivity.class);
					startActivityForAnima(intent);
				} else if (entity.flag.equals("2")) {

					intent = new Intent(context, HomeTabActivity.class);
					RoomInfoModel roominfo = new RoomInfoModel();
					roominfo.area = entity.roomArea;
					roominfo.businessArea = entity.roomBueinessArea;
					roominfo.city = entity.roomCity;
					roominfo.price = entity.roomPrice;
					intent.putExtra("actionUserAnalysis", roominfo);
					startActivityForAnima(intent);
				} else if (entity.flag.equals("3")) {
					intent = new Intent(context, HomeTabActivity.class);
					startActivityForAnima(intent);
				}

			}

		}
	}

	/**
	 * Marks the row whose time matches params[0] as touched. It uses its own DB instance, which is
	 * closed in finally whether or not the query succeeds. It returns null.
	 */
	class UpdateDatabaseAsy extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String mTime = params[0];
			DB db = new DB(AllRecommedMessagesActivity.this);
			try {
				// The time value is escaped and quoted by DatabaseUtils before it is put into both
				// SQL strings.
				String timeLiteral = DatabaseUtils.sqlEscapeString(mTime);
				MoreNewsCenter recommedMessageEntity = db.queryObj(
						MoreNewsCenter.class, "time=" + timeLiteral);

				if (recommedMessageEntity != null) {
					String sqlStr = " update  morenewscenter set isTouched =1  where time="
							+ timeLiteral;
					db.updateData(sqlStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return null;

		}
	}
}
