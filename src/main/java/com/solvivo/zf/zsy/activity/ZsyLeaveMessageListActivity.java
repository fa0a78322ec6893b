/*
 * Shows a list of leave messages in a pull-to-refresh list, loaded ten rows per request by a
 * background task that calls LeaveMessageActivityManager. onCreate checks the network and either
 * shows a no-network panel or attaches the refresh, click and scroll listeners and starts the
 * first fetch. Each FetchDataAsyncTask result fills or extends the static zsylist that the adapter
 * displays, and advances PAGE_INDEX while fewer rows than the reported total are loaded.
 * Pull-to-refresh, a tap on the footer, or an idle scroll at the list end all go through
 * fetchTask, which cancels any running task before starting a new one.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.LeaveMessageListAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:留言消息列表页
 */
public class ZsyLeaveMessageListActivity extends BaseActivity {
	// 列表底部“更多”视图
	private ProgressBar pb_loading;
	private TextView tv_more;
	private LinearLayout ll_error;
	private TextView tv_descrition;
	private TextView tv_action;
	private View zfMore;
	private LayoutInflater mInflater;

	private FetchDataAsyncTask fetchDataAsyncTask;// 获取数据线程
	private boolean bFirst = true;
	private Handler handler = new Handler();
	private RelativeLayout not_leave_message;
	private LinearLayout ll_listView;

	private DB db;
	private String currentUserId;
	private String currentType;
	private Button btn_leave_message_back;


	private View leave_list_loading;
	private RelativeLayout leave_list_rlout_loading;

	private RelativeLayout not_leave_message_net; // 无网络页面
	private RelativeLayout intLoading; // 页面loading
	private ProgressBar intLoadingBar; // 页面loading动画
	private View leave_view;
	private ProgressBar head_progressBar;
	private ImageView head_arrowImageView;
	private TextView head_tipsTextView;
	LeaveMessageActivityManager manager = new LeaveMessageActivityManager();

	/**
	 * Static, so the loaded rows outlive this activity instance; page 1 replaces the list, later
	 * pages append to it, and the adapter is built on this same list object.
	 */
	public static List<ZsyMessageModel> zsylist = new ArrayList<ZsyMessageModel>();
	private boolean isFirst = true;
	/**
	 * Next page to request, starting at 1; pull-to-refresh resets it to 1, and it only grows after
	 * a non-empty page arrives while fewer rows than the total are loaded.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * Set true when a fetch finishes and false when a scroll starts one, so resting at the bottom
	 * starts at most one load per completed result.
	 */
	private boolean page = false;
	private static final int ERROR = 1;
	public boolean isLoading;
	private LeaveMessageListAdapter leaveAdapter;
	private PullToRefreshListView prl_roomie;

	/**
	 * True while the last row is on screen, as computed in onScroll.
	 */
	private boolean touchstate = false;
	private View pull_header;
	private int scrollPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zsy_leave_message_list, 0);
		mInflater = LayoutInflater.from(mContext);
		initViews();

		// With no connection, no task is started and no listeners are attached, so the page stays
		// on the no-network panel.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			Toast.makeText(this, "网络不给力！", Toast.LENGTH_SHORT).show();
			ll_listView.setVisibility(View.GONE);
			not_leave_message_net.setVisibility(View.VISIBLE);
		} else {
			initDatas();
			GAnalytics.showPageView(GAnalytics.Page.MessageList);
			// 下拉刷新
			prl_roomie
					.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Returning to page 1 makes onPostExecute replace the list rather than
							// append to it.
							PAGE_INDEX = 1;
							// 隐藏错误提示
							ll_error.setVisibility(View.GONE);
							fetchTask();
						}
					});
			prl_roomie.setOnItemClickListener(listener);
			prl_roomie.setOnScrollListener(scrollListener);
			ZsyConst.CHUQIUCOUNT = "0";
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		}

	}

	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, ZsyMessageModel> {
		private boolean isCancel;

		private List<ZsyMessageModel> dbList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only follow-up pages use the footer spinner; the first load relies on the full-page
			// loading layer set up in initViews.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected ZsyMessageModel doInBackground(Void... params) {
			// The cancel flag is checked only here, before the network call begins.
			if (isCancel) {
				return null;
			}
			try {
				isLoading = true;
				ZsyMessageModel modelGroup = new ZsyMessageModel();
				// Requests page PAGE_INDEX with a page size of 10, then copies the total count and
				// the rows into a fresh model.
				ZsyMessageModel model = manager.getUserInfo(null, PAGE_INDEX,
						10);
				modelGroup.count = model.count;
				modelGroup.messageModels = model.messageModels;
				// This runs after the fetch, so an exception here also returns null and the
				// already fetched page is dropped.
				manager.readMessageByCommon(currentUserId);
				return modelGroup;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ZsyMessageModel result) {
			super.onPostExecute(result);
			intLoadingBar.setVisibility(View.GONE);
			intLoading.setVisibility(View.GONE);
			leave_list_rlout_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			// The loading UI above is hidden in every case, but the result is discarded when the
			// task was cancelled or the activity is closing.
			if (isCancel || isFinishing()) {
				return;
			}
			// 确保列表底部有更多视图
			if (prl_roomie.getFooterViewsCount() < 1) {
				prl_roomie.addFooterView(zfMore);
			}
			if (result != null) { // 连接成功
				if (result.messageModels != null && result.messageModels.size() > 0) {
					// 第一页获取到数据时执行
					if (PAGE_INDEX == 1) {
						zsylist = result.messageModels;
						leaveAdapter = new LeaveMessageListAdapter(mContext,
								zsylist);
						prl_roomie.setAdapter(leaveAdapter);
					} else if (PAGE_INDEX > 1) {// 获取第2页或者更多页的数据时执行
						// Rows are appended only while fewer than the server total are held, which
						// avoids growing the list past count.
						if (zsylist.size() < result.count) {
							tv_more.setText("点击查看更多");
							zsylist.addAll(result.messageModels);
							leaveAdapter.notifyDataSetChanged();
						}
					}
					// 更多view隐藏或显示取决于已加载条数和总条数
					if (zsylist.size() >= result.count) {
						prl_roomie.removeFooterView(zfMore);
					} else {
						// Removing before adding keeps exactly one footer and moves it back to the
						// list end.
						prl_roomie.removeFooterView(zfMore);
						prl_roomie.addFooterView(zfMore);
						PAGE_INDEX++;
					}
				} else {
					// An empty first page turns the footer's error area into a full-screen failure
					// message.
					if (PAGE_INDEX == 1) {
						int height, width;
						Display display = getWindowManager()
								.getDefaultDisplay();
						LinearLayout.LayoutParams params = null;
						// A width of zero or less falls back to 480 by 600; otherwise the panel
						// spans the display width and its height minus 100.
						if (display.getWidth() <= 0) {
							width = 480;
							height = 600;
							params = new LinearLayout.LayoutParams(width,
									height);
						} else {
							width = display.getWidth();
							height = display.getHeight() - 100;
							params = new LinearLayout.LayoutParams(width,
									height);
						}
						ll_error.setLayoutParams(params);
						tv_descrition.setText("数据加载失败");
						tv_action.setText("请检查您的网络或下拉刷新试试");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.VISIBLE);
						// Clearing the list and setting a new adapter removes rows left over from
						// an earlier load.
						zsylist.clear();
						leaveAdapter = new LeaveMessageListAdapter(mContext,
								zsylist);
						prl_roomie.setAdapter(leaveAdapter);
					} else if (prl_roomie.getFooterViewsCount() > 0) {
						prl_roomie.removeFooterView(zfMore);
					}
				}
			} else { // 连接失败
				// A null result comes from an exception in doInBackground: later pages only change
				// the footer text, while page 1 swaps the list for the no-message layout.
				if (PAGE_INDEX > 1) {
					tv_more.setText("加载失败");
				} else if (PAGE_INDEX == 1) {
					ll_listView.setVisibility(View.GONE);
					not_leave_message.setVisibility(View.VISIBLE);
				}
			}
			prl_roomie.onRefreshComplete();
			// Re-opens scroll-triggered loading and clears the loading flag read by the scroll
			// listener.
			page = true;
			isFirst = false;
			isLoading = false;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	private void initViews() {
		pull_header = findViewById(R.id.leave_header);
		head_progressBar = (ProgressBar) pull_header
				.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header
				.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);

		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		prl_roomie = (PullToRefreshListView) findViewById(R.id.main_listview);
		not_leave_message = (RelativeLayout) findViewById(R.id.not_leave_message_item);
		ll_listView = (LinearLayout) findViewById(R.id.ll_leave_message_view_item);

		// This is a second, separate inflation of the layout; the visible loading layer is
		// intLoading, which is found in the content view below.
		leave_list_loading = mInflater.inflate(
				R.layout.zsy_leave_message_list, null);
		leave_list_rlout_loading = (RelativeLayout) leave_list_loading
				.findViewById(R.id.leave_list_loading);
		leave_list_rlout_loading.setVisibility(View.GONE);

		intLoading = (RelativeLayout) findViewById(R.id.leave_list_loading);
		leave_view = intLoading;
		intLoading.setVisibility(View.VISIBLE);
		// The footer also has a pb_loading view, so the lookup goes through leave_view to get the
		// page spinner rather than the footer one.
		intLoadingBar = (ProgressBar) leave_view.findViewById(R.id.pb_loading);
		intLoadingBar.setVisibility(View.VISIBLE);
		not_leave_message_net = (RelativeLayout) findViewById(R.id.not_leave_message_net);
	}

	private void initDatas() {

	}

	@Override
	protected void handleOnClickMoreView() {
		fetchTask();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Taps on the error area inside the footer are ignored; a tap on the footer itself
			// loads the next page.
			if (!ll_error.equals(v)) { // 点击错误提示时不做处理
				if (zfMore.equals(v)) { // 点击加载更多
					fetchTask();
				} else {
					// List positions are one ahead of zsylist indices, so position 1 maps to the
					// first message.
					ZsyMessageModel lieBiaoModel = zsylist.get(position - 1);
					String zfid = lieBiaoModel.zfid;
					try {
						if (lieBiaoModel != null && zfid != null
								&& zfid.trim().length() == 32) {
							Intent zsyIntent = new Intent(
									ZsyLeaveMessageListActivity.this,
									ZsyLeaveMessageActivity.class);
							zsyIntent.putExtra("userData", lieBiaoModel);
							zsyIntent.putExtra("different", "liebiao");
							startActivity(zsyIntent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							Toast.makeText(ZsyLeaveMessageListActivity.this,
									"该条信息不存在", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {

		}

	};

	private void fetchTask() {
		try {
			// AsyncTask calls onCancelled instead of onPostExecute on a cancelled task, so only
			// the newest task applies its result to the list.
			if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCurrentInfo() {
		currentUserId = ZsyApp.getMyUserId();
	}

	// 滚动回调函数
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads are triggered only when scrolling stops, a previous fetch has finished, and no
			// task is currently loading.
			if (page && scrollState == SCROLL_STATE_IDLE) {
				if (isLoading) {
					return;
				}
				// The footer is removed once every row is loaded, so reaching the end after that
				// requests nothing.
				if (touchstate && prl_roomie.getFooterViewsCount() > 0) {
					handleOnClickMoreView();
					page = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visibleCount,
				int totalCount) {
			// Tells the pull-to-refresh list which row is at the top, so it can decide whether a
			// pull should start a refresh.
			prl_roomie.setFirstItemIndex(first);
			// Visible rows minus two, grouped in twenties: first 0 and visibleCount 12 give i = 10
			// and scrollPage 1; first 30 and visibleCount 12 give i = 40 and scrollPage 2.
			int i = first + visibleCount - 2;
			if (i % 20 != 0) {
				scrollPage = (i / 20) + 1;
			} else if (first == 0 && visibleCount == 2) {
				scrollPage = (i / 20) + 1;
			} else {
				scrollPage = i / 20;
			}
			touchstate = false;
			// The last row is on screen when first plus visibleCount reaches totalCount, which
			// includes header and footer rows.
			if (first + visibleCount >= totalCount) {
				touchstate = true;
			}
		}
	};

}
