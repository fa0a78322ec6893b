/*
 * Shows two paged lists of users on one screen, a left tab and a right tab, each with its own
 * list, adapter, pull-to-refresh list view, footer view and AsyncTask. onCreate builds the title
 * bar, binds views and listeners, fills the left list from db and starts the first left fetch; the
 * right tab loads only when it is selected while its list is empty. Each fetch asks
 * SaveMeActivityManager for one page, and onPostExecute either replaces the list (page 1), appends
 * to it (later pages) or shows an empty or error state. Page index, total size, loading and
 * network flags are fields shared by the UI-thread callbacks and the background step.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyUserCollectionModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.InterestAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.SaveMeActivityManager;

import java.util.ArrayList;
import java.util.List;

public class SaveMeActivity extends BaseActivity {

	/**
	 * Rows shown in the left list; replaced on page 1, appended to on later pages, and set to null
	 * when page 1 gets a null result.
	 */
	private List<ZsyUserCollectionModel> list_left = new ArrayList<ZsyUserCollectionModel>();
	/**
	 * Next page to request: starts at 1, goes back to 1 on pull-to-refresh, and rises by one after
	 * each non-empty page that leaves list_left below SIZE_LEFT.
	 */
	private int PAGE_INDEX_LEFT = 1;
	/**
	 * Total row count, from SaveMeActivityManager.getsize() after a non-null fetch or from the db
	 * count when stored rows are shown; the footer stays only while list_left.size() is below it.
	 */
	private int SIZE_LEFT = 0;
	/**
	 * Set in doInBackground when there was no connection or no list came back; onPostExecute reads
	 * it to pick between the two page-1 messages.
	 */
	private boolean NET_LEFT = false;
	/**
	 * Armed at the end of every onPostExecute and cleared when a scroll starts a load, so stopping
	 * at the bottom starts at most one fetch per finished load.
	 */
	private boolean PAGE_LEFT = false;
	/**
	 * True when the last visible row reaches the end of the list (first + visible >= total), as
	 * computed in onScroll.
	 */
	private boolean TOUCHSTATE_LEFT = false;
	private int SCROLLPAGE_LEFT = 0;
	/**
	 * Set true on the background thread in doInBackground and false at the end of onPostExecute;
	 * blocks scroll-triggered loads in between.
	 */
	private boolean isLoading_left;
	/**
	 * Right-tab state mirrors the left fields one for one and is used only by RightAsyncTask,
	 * rightTask and lv_right's listeners.
	 */
	private List<ZsyUserCollectionModel> list_right = new ArrayList<ZsyUserCollectionModel>();
	private int PAGE_INDEX_RIGHT = 1;
	private int SIZE_RIGHT = 0;
	private boolean NET_RIGHT = false;
	private boolean PAGE_RIGHT = false;
	private boolean TOUCHSTATE_RIGHT = false;
	private int SCROLLPAGE_RIGHT = 0;
	private boolean isLoading_right;
	private DB db;
	private LayoutInflater mInflater;
	private LinearLayout ll_left, ll_left_return;
	private LinearLayout ll_right;
	private ZsyPullToRefreshListView lv_left, lv_right;
	private FrameLayout fl_left, fl_right;
	private LinearLayout ll_error_left, ll_error_right;

	private ImageView head_arrowImageView_left;
	private ProgressBar head_progressBar_left;
	private TextView head_tipsTextView_left;
	private TextView head_lastUpdatedTextView_left;
	private View header_left;

	private ImageView head_arrowImageView_right;
	private ProgressBar head_progressBar_right;
	private TextView head_tipsTextView_right;
	private TextView head_lastUpdatedTextView_right;
	private View header_right;

	private InterestAdapter adapter_left, adapter_right;

	private LinearLayout ll_more_left, ll_more_right;
	private ProgressBar pb_loading_left, pb_loading_right;
	private TextView tv_more_left, tv_more_right;
	private View more_left, more_right;
	private RelativeLayout rl_back_left, rl_back_right;
	private TextView tv_message_left, tv_message_right;
	/**
	 * Latest started task per tab; leftTask and rightTask cancel it before replacing it, because
	 * an AsyncTask instance can execute only once.
	 */
	private LeftAsyncTask leftAsyncTask;
	private RightAsyncTask rightAsyncTask;
	private ImageView iv_left, iv_right;
	private TextView tv_left, tv_right;
	private TextView tv_descrition_left, tv_action_left, tv_descrition_right, tv_action_right;
	private View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saveme);
		showTopView();
		// Must be set before findview, which inflates both footer views with it.
		mInflater = LayoutInflater.from(mContext);
		findview();
		addlistener();
		// Shows the stored left rows first, then starts the first left fetch directly, without the
		// cancel step in leftTask, since no left task exists yet.
		itsTimeShowSaveMe();
		leftAsyncTask = new LeftAsyncTask();
		leftAsyncTask.execute();
	}

	/**
	 * Configures the title bar with a back button, no menu, a fixed title and 0 for both
	 * right-side ids.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "与我相关";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * Binds both tabs' views. Each pull header starts in its refreshing look (progress shown,
	 * arrow and last-updated text hidden) because a fetch starts right away; onPostExecute hides
	 * it. Each footer is inflated from zsy_more and holds both the "more" row and the error block,
	 * so the empty-state message appears as a footer row.
	 */
	public void findview() {
		db = SolvivoApp.getSelf().getDb();

		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		fl_left = (FrameLayout) findViewById(R.id.fl_left);
		header_left = findViewById(R.id.header_left);
		lv_left = (ZsyPullToRefreshListView) findViewById(R.id.lv_left);
		rl_back_left = (RelativeLayout) findViewById(R.id.rl_back_left);
		tv_message_left = (TextView) findViewById(R.id.tv_message_left);

		head_progressBar_left = (ProgressBar) header_left.findViewById(R.id.head_progressBar);
		head_progressBar_left.setVisibility(View.VISIBLE);
		head_lastUpdatedTextView_left = (TextView) header_left.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView_left.setVisibility(View.GONE);
		head_tipsTextView_left = (TextView) header_left.findViewById(R.id.head_tipsTextView);
		head_tipsTextView_left.setText("正在刷新...");
		head_arrowImageView_left = (ImageView) header_left.findViewById(R.id.head_arrowImageView);
		head_arrowImageView_left.setVisibility(View.GONE);

		// Inflated with a null parent; it is attached to lv_left only later, by addFooterView in
		// onPostExecute.
		more_left = mInflater.inflate(R.layout.zsy_more, null);
		pb_loading_left = (ProgressBar) more_left.findViewById(R.id.pb_loading);
		tv_more_left = (TextView) more_left.findViewById(R.id.tv_more);
		ll_more_left = (LinearLayout) more_left.findViewById(R.id.ll_more);
		ll_error_left = (LinearLayout) more_left.findViewById(R.id.ll_error);
		ll_error_left.setVisibility(View.GONE);
		tv_descrition_left = (TextView) more_left.findViewById(R.id.tv_descrition);
		tv_action_left = (TextView) more_left.findViewById(R.id.tv_action);

		fl_right = (FrameLayout) findViewById(R.id.fl_right);
		header_right = findViewById(R.id.header_right);
		lv_right = (ZsyPullToRefreshListView) findViewById(R.id.lv_right);
		rl_back_right = (RelativeLayout) findViewById(R.id.rl_back_right);
		tv_message_right = (TextView) findViewById(R.id.tv_message_right);

		head_progressBar_right = (ProgressBar) header_right.findViewById(R.id.head_progressBar);
		head_progressBar_right.setVisibility(View.VISIBLE);
		head_lastUpdatedTextView_right = (TextView) header_right.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView_right.setVisibility(View.GONE);
		head_tipsTextView_right = (TextView) header_right.findViewById(R.id.head_tipsTextView);
		head_tipsTextView_right.setText("正在刷新...");
		head_arrowImageView_right = (ImageView) header_right.findViewById(R.id.head_arrowImageView);
		head_arrowImageView_right.setVisibility(View.GONE);

		more_right = mInflater.inflate(R.layout.zsy_more, null);
		pb_loading_right = (ProgressBar) more_right.findViewById(R.id.pb_loading);
		tv_more_right = (TextView) more_right.findViewById(R.id.tv_more);
		ll_more_right = (LinearLayout) more_right.findViewById(R.id.ll_more);
		ll_error_right = (LinearLayout) more_right.findViewById(R.id.ll_error);
		ll_error_right.setVisibility(View.GONE);
		tv_descrition_right = (TextView) more_right.findViewById(R.id.tv_descrition);
		tv_action_right = (TextView) more_right.findViewById(R.id.tv_action);
	}

	public void addlistener() {
		ll_left_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes the screen with a slide-out animation.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChangeLeft();
				GAnalytics.showPageView(GAnalytics.Page.CollectMe);
			}
		});

		// Pull-to-refresh restarts from page 1, so onPostExecute will replace list_left rather
		// than append to it.
		lv_left.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {

				PAGE_INDEX_LEFT = 1;
				ll_error_left.setVisibility(View.GONE);
				leftTask();
			}
		});
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the error block do nothing and taps on the footer fetch the next page.
				// Any other row opens MyselfActivity for that user; position is reduced by one, so
				// the code counts one list row before the first adapter item.
				if (ll_error_left.equals(view)) {
				} else if (more_left.equals(view)) {
					leftTask();
				} else {
					Intent intent = new Intent();
					intent.setClass(SaveMeActivity.this, MyselfActivity.class);
					intent.putExtra("personalPage", list_left.get(position - 1).userid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					GAnalytics.trackEvent(GAnalytics.Page.CollectMe, GAnalytics.Action.Click, GAnalytics.Label.User);
				}
			}
		});
		lv_left.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the list stops at its end, no load is running, and a
				// load has finished since the last scroll-triggered one.
				if (PAGE_LEFT && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading_left
						&& TOUCHSTATE_LEFT) {
					leftTask();
					PAGE_LEFT = false;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the first visible index to the list view on every scroll.
				lv_left.setFirstItemIndex(firstVisibleItem);
				// SCROLLPAGE_LEFT is the 20-row page holding lastItem. First 0 and 12 visible
				// gives lastItem 10 and page 1; first 15 and 7 visible gives lastItem 20, a
				// multiple of 20, so page 20/20 = 1; first 0 and 2 visible gives lastItem 0, and
				// the special case yields page 1 instead of 0.
				int lastItem = firstVisibleItem + visibleItemCount - 2;
				if (lastItem % 20 != 0)
					SCROLLPAGE_LEFT = lastItem / 20 + 1;
				else if (firstVisibleItem == 0 && visibleItemCount == 2)
					SCROLLPAGE_LEFT = lastItem / 20 + 1;
				else
					SCROLLPAGE_LEFT = lastItem / 20;
				// Cleared on each scroll and set again only when the end of the list is visible.
				TOUCHSTATE_LEFT = false;
				if (firstVisibleItem + visibleItemCount >= totalItemCount)
					TOUCHSTATE_LEFT = true;
			}
		});

		// The right tab's listeners mirror the left ones with the right-side fields and tracking
		// page.
		ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnChangeRight();
				GAnalytics.showPageView(GAnalytics.Page.VisitMe);
			}
		});

		lv_right.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				PAGE_INDEX_RIGHT = 1;
				ll_error_right.setVisibility(View.GONE);
				rightTask();
			}
		});
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ll_error_right.equals(view)) {
				} else if (more_right.equals(view)) {
					rightTask();
				} else {
					Intent intent = new Intent();
					intent.setClass(SaveMeActivity.this, MyselfActivity.class);
					intent.putExtra("personalPage", list_right.get(position - 1).userid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					GAnalytics.trackEvent(GAnalytics.Page.VisitMe, GAnalytics.Action.Click, GAnalytics.Label.User);
				}
			}
		});
		lv_right.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (PAGE_RIGHT && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading_right
						&& TOUCHSTATE_RIGHT) {
					rightTask();
					PAGE_RIGHT = false;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv_right.setFirstItemIndex(firstVisibleItem);
				int lastItem = firstVisibleItem + visibleItemCount - 2;
				if (lastItem % 20 != 0)
					SCROLLPAGE_RIGHT = lastItem / 20 + 1;
				else if (firstVisibleItem == 0 && visibleItemCount == 2)
					SCROLLPAGE_RIGHT = lastItem / 20 + 1;
				else
					SCROLLPAGE_RIGHT = lastItem / 20;
				TOUCHSTATE_RIGHT = false;
				if (firstVisibleItem + visibleItemCount >= totalItemCount)
					TOUCHSTATE_RIGHT = true;
			}
		});
	}

	/**
	 * Styles the left tab as selected and the right as unselected and swaps the visible
	 * containers. It reloads only when list_left is null or empty: first the db rows, then a fresh
	 * fetch. A non-empty list is kept, so switching tabs back does not refetch.
	 */
	public void btnChangeLeft() {

		ll_left.setBackgroundResource(R.drawable.interest_lefttabon);
		tv_left.setTextColor(Color.parseColor("#FFFFFF"));
		iv_left.setBackgroundResource(R.drawable.interest_scxz);
		ll_right.setBackgroundResource(R.drawable.interest_righttab);
		tv_right.setTextColor(Color.parseColor("#888888"));
		iv_right.setBackgroundResource(R.drawable.interest_kg);
		fl_left.setVisibility(View.VISIBLE);
		fl_right.setVisibility(View.GONE);
		if (list_left == null || list_left.size() < 1) {
			itsTimeShowSaveMe();
			leftTask();
		}
	}

	/**
	 * Mirror of btnChangeLeft; this is the only path that starts the right tab's first load.
	 */
	public void btnChangeRight() {

		ll_right.setBackgroundResource(R.drawable.interest_righttabon);
		tv_right.setTextColor(Color.parseColor("#FFFFFF"));
		iv_right.setBackgroundResource(R.drawable.interest_kgxz);
		ll_left.setBackgroundResource(R.drawable.interest_lefttab);
		tv_left.setTextColor(Color.parseColor("#888888"));
		iv_left.setBackgroundResource(R.drawable.interest_sc);
		fl_left.setVisibility(View.GONE);
		fl_right.setVisibility(View.VISIBLE);
		if (list_right == null || list_right.size() < 1) {
			itsTimeShowLookMe();
			rightTask();
		}
	}

	/**
	 * Replaces the left task: a task not yet cancelled is cancelled with interruption, then a new
	 * one starts from the current PAGE_INDEX_LEFT. Exceptions from cancel or execute are printed
	 * and otherwise swallowed.
	 */
	public void leftTask() {
		try {
			if (leftAsyncTask != null && !leftAsyncTask.isCancelled()) {
				leftAsyncTask.cancel(true);
			}
			leftAsyncTask = new LeftAsyncTask();
			leftAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LeftAsyncTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Set in onCancelled; checked at the start of doInBackground and before onPostExecute
		 * applies any result.
		 */
		private boolean isCancel;

		/**
		 * Runs off the UI thread and returns the fetched page, or null when cancelled, offline,
		 * when the manager returns null, or on any exception. The 1 passed to getCollections is
		 * what separates this tab's request from the right tab's 0.
		 */
		@Override
		protected Object doInBackground(Void... params) {

			List<ZsyUserCollectionModel> result_left = null;
			try {
				if (isCancel)
					return result_left;
				isLoading_left = true;
				// Cleared each run so an earlier offline run does not decide this run's message.
				NET_LEFT = false;
				SaveMeActivityManager activityManager = new SaveMeActivityManager();
				List<ZsyUserCollectionModel> result_save_left = new ArrayList<ZsyUserCollectionModel>();
				if (NetHelper.NetworkState(getApplicationContext())) {
					result_save_left = activityManager.getCollections(PAGE_INDEX_LEFT,1);
				} else {
					NET_LEFT = true;
					// result_left is still null here, so the offline path ends with a null result
					// and the page-1 no-network message.
					result_save_left = result_left;
				}
				if (result_save_left != null) {
					// SIZE_LEFT changes only when a list came back; it is the bound that later
					// decides whether the footer stays.
					SIZE_LEFT = activityManager.getsize();
					result_left = result_save_left;
				} else if (activityManager.getsize() < 0) {
					// The server sent no list: the cache is kept, as without a connection.
					NET_LEFT = true;
				}

			} catch (Exception e) {
				// Any failure reaches onPostExecute as a null result.
				result_left = null;
			}

			return result_left;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// These footer and header resets run before the cancel check, so even a discarded
			// result hides the refresh header and loading spinner.
			pb_loading_left.setVisibility(View.GONE);
			header_left.setVisibility(View.GONE);
			ll_more_left.setVisibility(View.VISIBLE);
			ll_error_left.setVisibility(View.GONE);
			rl_back_left.setVisibility(View.GONE);
			tv_descrition_left.setVisibility(View.GONE);
			tv_action_left.setVisibility(View.GONE);

			if (isCancel || isFinishing())
				return;

			// The footer is added once here so that both the "more" row and the page-1 error block
			// inside it can show.
			if (lv_left.getFooterViewsCount() < 1) {
				lv_left.addFooterView(more_left);
			}
			List<ZsyUserCollectionModel> list_result = new ArrayList<ZsyUserCollectionModel>();
			if (result != null) {
				list_result = (List<ZsyUserCollectionModel>) result;
				// A non-empty page: page 1 replaces list_left, gets a new adapter and is passed to
				// itsTimeSaveSaveMe; later pages are appended only while list_left is still below
				// SIZE_LEFT.
				if (!list_result.isEmpty() && list_result.size() > 0) {
					if (PAGE_INDEX_LEFT == 1) {
						list_left = list_result;
						adapter_left = new InterestAdapter(mContext, list_left);
						lv_left.setAdapter(adapter_left);
						itsTimeSaveSaveMe(list_result);

					} else if (PAGE_INDEX_LEFT > 1 && list_left.size() < SIZE_LEFT) {
						tv_more_left.setText("点击查看更多");
						list_left.addAll(list_result);
						adapter_left.notifyDataSetChanged();
					}
					// With SIZE_LEFT 45 and 20 rows per reply: page 1 gives 20 < 45, so the footer
					// moves to the end and the index becomes 2; page 2 brings 40 and index 3; page
					// 3 adds 5 to reach 45, so the footer is removed and no further page is
					// requested from it.
					if (list_left.size() >= SIZE_LEFT) {
						lv_left.removeFooterView(more_left);
					} else {
						// Removing then adding keeps exactly one footer, placed after the new
						// rows.
						lv_left.removeFooterView(more_left);
						lv_left.addFooterView(more_left);
						PAGE_INDEX_LEFT++;
					}
				} else {
					// An empty page 1 shows the error block sized to the screen width and height
					// minus 100, or 480 by 600 when the width reads 0, and swaps in an empty list;
					// an empty later page only drops the footer.
					if (PAGE_INDEX_LEFT == 1) {
						Display display = getWindowManager().getDefaultDisplay();
						LinearLayout.LayoutParams params_error_linearlayout;
						if (display.getWidth() > 0) {
							params_error_linearlayout = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() - 100);
						} else {
							params_error_linearlayout = new LinearLayout.LayoutParams(480, 600);
						}
						ll_error_left.setLayoutParams(params_error_linearlayout);
						tv_descrition_left.setText("没有符合条件的记录");
						tv_descrition_left.setVisibility(View.VISIBLE);
						tv_action_left.setText("请查看网路条件或下拉刷新试试");
						tv_action_left.setVisibility(View.VISIBLE);
						ll_more_left.setVisibility(View.GONE);
						ll_error_left.setVisibility(View.VISIBLE);
						list_left = new ArrayList<ZsyUserCollectionModel>();
						InterestAdapter left_adapter = new InterestAdapter(mContext, list_left);
						lv_left.setAdapter(left_adapter);

					} else {
						if (lv_left.getFooterViewsCount() > 0) {
							lv_left.removeFooterView(more_left);
						}
					}
				}

			} else {
				// A null result on a later page only changes the footer text and keeps the rows
				// already shown; on page 1 the list is dropped and rl_back_left is shown with a
				// message.
				if (PAGE_INDEX_LEFT > 1) {
					tv_more_left.setText("加载失败");
				} else {
					list_left = null;
					// NET_LEFT is set when there was no connection or no list from the server,
					// which keeps the cache. An empty reply clears the cached "saveme" rows.
					if (NET_LEFT) {
						tv_message_left.setText("亲，网络不给力啊！");
					} else {
						tv_message_left.setText("亲，还没有人关注你哦！");
						db.delete("saveme");
					}
					adapter_left = new InterestAdapter(mContext, list_left);
					lv_left.setAdapter(adapter_left);
					ll_more_left.setVisibility(View.GONE);
					rl_back_left.setVisibility(View.VISIBLE);
				}
			}
			// Reached on every result unless the task was cancelled or the activity is finishing:
			// ends the pull refresh and re-arms the scroll trigger.
			lv_left.onRefreshComplete();
			isLoading_left = false;
			PAGE_LEFT = true;
		}

		/**
		 * Runs on the UI thread before doInBackground; the footer spinner and loading text appear
		 * only for pages after the first, since page 1 uses the pull header.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (PAGE_INDEX_LEFT > 1) {
				tv_more_left.setText("正在加载...");
				pb_loading_left.setVisibility(View.VISIBLE);
			} else {
				pb_loading_left.setVisibility(View.GONE);
			}
			ll_error_left.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Same replace-and-restart rule as leftTask, for the right tab.
	 */
	public void rightTask() {
		try {
			if (rightAsyncTask != null && !rightAsyncTask.isCancelled()) {
				rightAsyncTask.cancel(true);
			}
			rightAsyncTask = new RightAsyncTask();
			rightAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as LeftAsyncTask for the right tab, with getCollections(..., 0), list_right,
	 * SIZE_RIGHT, NET_RIGHT and the "lookme" name passed to db.
	 */
	public class RightAsyncTask extends AsyncTask<Void, Void, Object> {
		private boolean isCancel;

		@Override
		protected Object doInBackground(Void... params) {
			List<ZsyUserCollectionModel> result_right = null;
			try {
				if (isCancel)
					return result_right;
				isLoading_right = true;
				NET_RIGHT = false;
				SaveMeActivityManager activityManager = new SaveMeActivityManager();
				List<ZsyUserCollectionModel> result_save_right = new ArrayList<ZsyUserCollectionModel>();
				if (NetHelper.NetworkState(getApplicationContext())) {
					result_save_right = activityManager.getCollections(PAGE_INDEX_RIGHT,0);
				} else {
					NET_RIGHT = true;
					result_save_right = result_right;
				}
				if (result_save_right != null) {
					SIZE_RIGHT = activityManager.getsize();
					result_right = result_save_right;
				} else if (activityManager.getsize() < 0) {
					// As on the left, a negative getsize() with no list is handled like being
					// offline.
					NET_RIGHT = true;
				}

			} catch (Exception e) {
				result_right = null;
			}

			return result_right;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			pb_loading_right.setVisibility(View.GONE);
			header_right.setVisibility(View.GONE);
			ll_more_right.setVisibility(View.VISIBLE);
			ll_error_right.setVisibility(View.GONE);
			rl_back_right.setVisibility(View.GONE);
			tv_descrition_right.setVisibility(View.GONE);
			tv_action_right.setVisibility(View.GONE);

			if (isCancel || isFinishing())
				return;

			if (lv_right.getFooterViewsCount() < 1) {
				lv_right.addFooterView(more_right);
			}
			List<ZsyUserCollectionModel> list_result = new ArrayList<ZsyUserCollectionModel>();
			if (result != null) {
				list_result = (List<ZsyUserCollectionModel>) result;
				if (!list_result.isEmpty() && list_result.size() > 0) {
					if (PAGE_INDEX_RIGHT == 1) {
						list_right = list_result;
						adapter_right = new InterestAdapter(mContext, list_right);
						lv_right.setAdapter(adapter_right);
						itsTimeSaveLookMe(list_result);

					} else if (PAGE_INDEX_RIGHT > 1 && list_right.size() < SIZE_RIGHT) {
						tv_more_right.setText("点击查看更多");
						list_right.addAll(list_result);
						adapter_right.notifyDataSetChanged();
					}
					// Same footer rule as the left tab: it is kept and the page index advanced
					// only while list_right is below SIZE_RIGHT.
					if (list_right.size() >= SIZE_RIGHT) {
						lv_right.removeFooterView(more_right);
					} else {
						lv_right.removeFooterView(more_right);
						lv_right.addFooterView(more_right);
						PAGE_INDEX_RIGHT++;
					}
				} else {
					if (PAGE_INDEX_RIGHT == 1) {
						Display display = getWindowManager().getDefaultDisplay();
						LinearLayout.LayoutParams params_error_linearlayout;
						if (display.getWidth() > 0) {
							params_error_linearlayout = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() - 100);
						} else {
							params_error_linearlayout = new LinearLayout.LayoutParams(480, 600);
						}
						ll_error_right.setLayoutParams(params_error_linearlayout);
						tv_descrition_right.setText("没有符合条件的记录");
						tv_descrition_right.setVisibility(View.VISIBLE);
						tv_action_right.setText("请查看网路条件或下拉刷新试试");
						tv_action_right.setVisibility(View.VISIBLE);
						ll_more_right.setVisibility(View.GONE);
						ll_error_right.setVisibility(View.VISIBLE);
						list_right = new ArrayList<ZsyUserCollectionModel>();
						InterestAdapter right_adapter = new InterestAdapter(mContext, list_right);
						lv_right.setAdapter(right_adapter);

					} else {
						if (lv_right.getFooterViewsCount() > 0) {
							lv_right.removeFooterView(more_right);
						}
					}
				}

			} else {
				if (PAGE_INDEX_RIGHT > 1) {
					tv_more_right.setText("加载失败");
				} else {
					// Page-1 failure drops list_right; NET_RIGHT picks between the offline message
					// and the empty message, and only the empty case passes "lookme" to db.delete.
					list_right = null;
					if (NET_RIGHT) {
						tv_message_right.setText("亲，网络不给力啊！");
					} else {
						tv_message_right.setText("亲，还没有人看过你哦！");
						db.delete("lookme");
					}
					adapter_right = new InterestAdapter(mContext, list_right);
					lv_right.setAdapter(adapter_right);
					ll_more_right.setVisibility(View.GONE);
					rl_back_right.setVisibility(View.VISIBLE);
				}
			}
			lv_right.onRefreshComplete();
			isLoading_right = false;
			PAGE_RIGHT = true;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (PAGE_INDEX_RIGHT > 1) {
				tv_more_right.setText("正在加载...");
				pb_loading_right.setVisibility(View.VISIBLE);
			} else {
				pb_loading_right.setVisibility(View.GONE);
			}
			ll_error_right.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Fills list_right and SIZE_RIGHT from db under the "lookme" name and shows them through a new
	 * adapter, so the tab has rows before the fetch returns.
	 */
	private void itsTimeShowLookMe() {
		list_right = db.queryAll(ZsyUserCollectionModel.class, "lookme", null);
		SIZE_RIGHT = (int) db.getCount("lookme");
		adapter_right = new InterestAdapter(mContext, list_right);
		lv_right.setAdapter(adapter_right);
	}

	/**
	 * Fills list_left and SIZE_LEFT from db under the "saveme" name and shows them through a new
	 * adapter; onCreate and btnChangeLeft call it before starting a fetch.
	 */
	private void itsTimeShowSaveMe() {
		list_left = db.queryAll(ZsyUserCollectionModel.class, "saveme", null);
		SIZE_LEFT = (int) db.getCount("saveme");
		adapter_left = new InterestAdapter(mContext, list_left);
		lv_left.setAdapter(adapter_left);
	}

	/**
	 * Called only with a non-empty page-1 result; db.delete runs before db.addListSingle with the
	 * same name, and later pages are never passed here.
	 */
	private void itsTimeSaveLookMe(List<ZsyUserCollectionModel> result) {
		db.delete("lookme");
		String table_name_left = "lookme";
		db.addListSingle(result, table_name_left);

	}

	/**
	 * Left-tab counterpart under the "saveme" name, with the same order of calls and the same
	 * page-1-only use.
	 */
	private void itsTimeSaveSaveMe(List<ZsyUserCollectionModel> result) {
		db.delete("saveme");
		String table_name_left = "saveme";
		db.addListSingle(result, table_name_left);
	}
}
