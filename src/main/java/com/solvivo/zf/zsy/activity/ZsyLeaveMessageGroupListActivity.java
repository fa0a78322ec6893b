/*
 * Shows the current user's message groups as a paged list that is loaded in the background and
 * supports pull-to-refresh and "load more". When there is no network, onCreate shows the offline
 * view and never starts a load. Otherwise it registers the refresh, item-click and scroll
 * listeners and runs FetchDataAsyncTask. Each task fetches page PAGE_INDEX (10 rows) and calls
 * readMessageByGroup. It then replaces zsylist on page 1 or appends to it on later pages, and
 * shows or removes the zfMore footer. PAGE_INDEX, isLoading, page and touchstate are shared
 * between the task and the listeners and decide when the next page may load.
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
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.LeaveMessageGroupListAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  留言分组列表
 */
public class ZsyLeaveMessageGroupListActivity extends BaseActivity {
	private boolean bFirst = true;
	private LeaveMessageGroupListAdapter leaveAdapter;
	/**
	 * Static and shared with the adapter. Page 1 replaces it with the fetched list and later pages
	 * append to it. onItemClick reads it at index - 1, so list positions run one ahead of it.
	 */
	public static List<ZsyLeaveMessageGroupModel> zsylist = new ArrayList<ZsyLeaveMessageGroupModel>();;
	private DB db;
	private LinearLayout ll_listView;
	private RelativeLayout not_leave_message;
	private RelativeLayout not_leave_message_net;
	private View zfMore;
	private ProgressBar pb_loading;
	private TextView tv_more;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private ImageView head_arrowImageView;
	private View leave_view;
	private ProgressBar intLoadingBar;
	private RelativeLayout intLoading;
	private LayoutInflater mInflater;
	private View leave_list_loading;
	private RelativeLayout leave_list_rlout_loading;
	private TextView tv_descrition, tv_action;
	private LinearLayout ll_error;
	private String currentUserId, currentUserName;
	private Handler handler = new Handler();
	LeaveMessageActivityManager manager = new LeaveMessageActivityManager();
	private View pull_header;
	private boolean isFirst = true;
	private FetchDataAsyncTask task;
	/**
	 * The 1-based page that the next task requests. Refresh resets it to 1, and onPostExecute
	 * increments it only when more rows remain.
	 */
	private int PAGE_INDEX = 1;
	private PullToRefreshListView prl_roomie;
	private static final int ERROR = 1;
	/**
	 * Set true in doInBackground and false at the end of onPostExecute. While it is true, the
	 * scroll listener will not start another load.
	 */
	public boolean isLoading;
	/**
	 * Set true after each completed load and false when a scroll triggers a load, so one finished
	 * fetch allows at most one scroll-triggered fetch.
	 */
	private boolean page = false;
	/**
	 * Set in onScroll: true only while the last visible row is the final row of the list.
	 */
	private boolean touchstate = false;
	private int scrollPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zsy_leave_message_group_list, 0);
		mInflater = LayoutInflater.from(mContext);
		initViews();
		// Offline: the list is hidden and no task or listener is set up, so the screen stays on
		// the offline view.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			Toast.makeText(this, "网络不给力！", Toast.LENGTH_SHORT).show();
			ll_listView.setVisibility(View.GONE);
			not_leave_message_net.setVisibility(View.VISIBLE);
		} else {
			initDatas();
			getCurrentuser();
			GAnalytics.showPageView(GAnalytics.Page.MessageList);
			ZsyConst.XIAOZUCOUNT = "0";
			prl_roomie.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Restarting at page 1 makes onPostExecute replace zsylist and the adapter
					// instead of appending.
					PAGE_INDEX = 1;
					ll_error.setVisibility(View.GONE);
					fetchTask();
				}
			});
			prl_roomie.setOnItemClickListener(listener);
			prl_roomie.setOnScrollListener(scrollListener);
			task = new FetchDataAsyncTask();
			task.execute();
		}
	}

	/*
	 * 获取当前用户信息
	 */
	private void getCurrentuser() {
		currentUserId = ZsyApp.getMyUserId();
		currentUserName = ZsyApp.getUsername();
	}

	/**
	 * The pull header starts in its refreshing state (spinner shown, arrow and timestamp hidden)
	 * and stays that way until onPostExecute hides it. The zfMore footer is inflated here but is
	 * attached only in onPostExecute.
	 */
	private void initViews() {
		pull_header = findViewById(R.id.leave_header);
		head_progressBar = (ProgressBar) pull_header.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header.findViewById(R.id.head_arrowImageView);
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
		leave_list_loading = mInflater.inflate(R.layout.zsy_leave_message_list,
				null);
		leave_list_rlout_loading = (RelativeLayout) leave_list_loading
				.findViewById(R.id.leave_list_loading);
		leave_list_rlout_loading.setVisibility(View.GONE);
		// Full-screen loading overlay for the first load; onPostExecute hides it.
		intLoading = (RelativeLayout) findViewById(R.id.leave_list_loading);
		leave_view = intLoading;
		intLoading.setVisibility(View.VISIBLE);
		intLoadingBar = (ProgressBar) leave_view.findViewById(R.id.pb_loading);
		intLoadingBar.setVisibility(View.VISIBLE);
		not_leave_message_net = (RelativeLayout) findViewById(R.id.not_leave_message_net);
	}

	private void initDatas() {

	}

	/**
	 * Called on a footer click and also by the scroll listener to fetch the next page.
	 */
	@Override
	protected void handleOnClickMoreView() {
		fetchTask();
	}

	/**
	 * Cancels any running task before starting a new one, so only one task writes the shared list
	 * and PAGE_INDEX. A cancelled AsyncTask gets onCancelled instead of onPostExecute.
	 */
	private void fetchTask() {
		try {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
			}
			task = new FetchDataAsyncTask();
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index,
				long id) {
			// A click on the error row does nothing, and a click on the footer loads the next
			// page.
			if (!ll_error.equals(v)) {
				if (zfMore.equals(v)) {
					fetchTask();
				} else {
					ZsyLeaveMessageGroupModel lieBiaoModel = zsylist.get(index - 1);
					String groupid = lieBiaoModel.groupId;
					try {
						// The trimmed group id must be exactly 32 characters. For example, a
						// 31-character id shows the "该条信息不存在" toast instead of opening the group
						// screen.
						if (lieBiaoModel != null
								&& groupid.trim().length() == 32
								&& groupid != null) {
							Intent zsyIntent = new Intent(
									ZsyLeaveMessageGroupListActivity.this,
									ZsyLeaveMessageGroupActivity.class);
							zsyIntent.putExtra("userData", lieBiaoModel);
							zsyIntent.putExtra("different", "liebiao");
							startActivity(zsyIntent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							Toast.makeText(ZsyLeaveMessageGroupListActivity.this,
									"该条信息不存在", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	};

	/**
	 * 异步加载留言分组列表
	 *
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, ZsyLeaveMessageGroupModel> {
		/**
		 * Set by onCancelled. doInBackground and onPostExecute check it so they return without
		 * touching the list.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Later pages show the loading text and spinner in the footer. On page 1 the pull
			// header spinner already shows progress, so the footer spinner is hidden.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);

		}

		@Override
		protected ZsyLeaveMessageGroupModel doInBackground(Void... params) {
			ZsyLeaveMessageGroupModel messagemodel = null;
			if (isCancel) {
				return null;
			}
			try {
				isLoading = true;
				messagemodel = new ZsyLeaveMessageGroupModel();
				// Asks for page PAGE_INDEX with 10 rows per page. count is compared with the
				// number of rows gathered so far, so it acts as the total number of groups.
				ZsyLeaveMessageGroupModel model = manager.getGroupLeaveMessage(currentUserId, PAGE_INDEX,
						10);
				messagemodel.count = model.count;
				messagemodel.list = model.list;
				//根据分组查询出来的列表，所有条目都设置为已读
				manager.readMessageByGroup(currentUserId);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which onPostExecute handles as a failed request.
				messagemodel = null;
			}
			return messagemodel;
		}

		@Override
		protected void onPostExecute(ZsyLeaveMessageGroupModel result) {
			super.onPostExecute(result);
			// Every loading indicator is hidden first, even if the task then returns early because
			// it was cancelled or the activity is finishing.
			intLoadingBar.setVisibility(View.GONE);
			intLoading.setVisibility(View.GONE);
			leave_list_rlout_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			if (isCancel) {
				return;
			}
			if (isFinishing()) {
				return;
			}
			// Makes sure the footer exists before the paging logic below removes or re-adds it.
			if (prl_roomie.getFooterViewsCount() < 1) {
				prl_roomie.addFooterView(zfMore);
			}
			if (result != null) {// 请求网络成功
				if (result.list != null && result.list.size() > 0) {// 有数据
					if (1 == PAGE_INDEX) {
						zsylist = result.list;
						leaveAdapter = new LeaveMessageGroupListAdapter(mContext,
								zsylist);

						prl_roomie.setAdapter(leaveAdapter);

					} else if (PAGE_INDEX > 1
							&& zsylist.size() < result.count) {// 加载更多点击进入此条件
						tv_more.setText("点击查看更多");
						zsylist.addAll(result.list);
						leaveAdapter.notifyDataSetChanged();
					}
					// Example with count 25: page 1 gives 10 (10 < 25), so the footer stays and
					// PAGE_INDEX becomes 2. Page 2 brings the total to 20, and PAGE_INDEX becomes
					// 3. Page 3 adds 5 for 25 ≥ 25, so the footer is removed and no further load
					// can start.
					if (zsylist.size() >= result.count) {// 加载全部完毕
						prl_roomie.removeFooterView(zfMore);
					} else {
						// Removing and then re-adding keeps exactly one footer at the end of the
						// list.
						prl_roomie.removeFooterView(zfMore);
						prl_roomie.addFooterView(zfMore);
						PAGE_INDEX = PAGE_INDEX + 1;
					}
				} else {// 无数据
					// An empty first page hides the list, shows the empty view and installs an
					// empty adapter. ll_error is sized to the screen minus 100 px, or to 480×600
					// when the display width is not positive.
					if (1 == PAGE_INDEX) {
						Display display = getWindowManager()
								.getDefaultDisplay();
						LinearLayout.LayoutParams params;
						if (display.getWidth() > 0) {

							params = new LinearLayout.LayoutParams(
									display.getWidth(),
									display.getHeight() - 100);// 必须设置高度

						} else {
							params = new LinearLayout.LayoutParams(480, 600);// 必须设置高度

						}
						ll_error.setLayoutParams(params);
						ll_listView.setVisibility(View.GONE);
						not_leave_message.setVisibility(View.VISIBLE);
						zsylist.clear();
						leaveAdapter = new LeaveMessageGroupListAdapter(mContext,
								zsylist);
						prl_roomie.setAdapter(leaveAdapter);

					} else {
						// An empty later page removes the footer, which stops any further paging.
						if (prl_roomie.getFooterViewsCount() > 0) {
							prl_roomie.removeFooterView(zfMore);
						}
					}
				}
			} else {
				// 请求网络没有成功
				if (PAGE_INDEX > 1) {
					tv_more.setText("加载失败");
				} else if (1 == PAGE_INDEX) {
					ll_listView.setVisibility(View.GONE);
					not_leave_message.setVisibility(View.VISIBLE);
				}
			}
			// Runs for every non-cancelled result. It ends the refresh animation and re-enables
			// scroll-triggered loading.
			prl_roomie.onRefreshComplete();
			page = true;
			isFirst = false;
			isLoading = false;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// After this is set, the task's pending callbacks return early.
			isCancel = true;
		}

	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only after scrolling stops, when no load is running, the last
			// row was reached and the footer shows that more rows remain.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!isLoading && touchstate && prl_roomie.getFooterViewsCount() > 0) {
					handleOnClickMoreView();
					page = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Passes the first visible position to the pull-to-refresh list.
			prl_roomie.setFirstItemIndex(firstVisibleItem);
			// scrollPage is a 20-row page number. For example, first 0 and visible 12 give
			// lastItem 10, so scrollPage is 1. First 0 and visible 2 give lastItem 0, which the
			// special case maps to 1. First 20 and visible 22 give lastItem 40, so scrollPage is
			// 2.
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (lastItem % 20 != 0) {
				scrollPage = (lastItem / 20) + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = (lastItem / 20) + 1;
				} else {
					scrollPage = lastItem / 20;
				}
			}
			touchstate = false;
			// totalItemCount includes the header and footer, so this is true once the last visible
			// row is the final row.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchstate = true;
			}
		}
	};

}
