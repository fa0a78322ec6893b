/*
 * Shows the signed-in user's house-viewing agenda as a pull-to-refresh list, with a floating
 * button that jumps to today's viewings. getDataAsync starts a HouseScheduleTask, which fetches
 * the whole agenda in one background request. Its onPostExecute then replaces listInfo, refreshes
 * the adapter and decides whether the footer and the today button show. The scroll listener shares
 * pageindex, page, touchstate and today with the task: reaching the bottom after a full response
 * starts another load, and each scroll re-checks whether today's entries are on screen. onStart
 * reloads too while the app flags this page as needing a refresh.
 */
package com.solvivo.zf.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.HouseScheduleAdapter;
import com.solvivo.zf.entity.HouseSchedule;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseScheduleActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private NewPullToRefreshListView houseSchedule;
	private LinearLayout pull_header;
	private FrameLayout fl_list;
	private View zfMore;
	private LinearLayout ll_more, ll_error, ll_PendingCommentCounts;
	private TextView tv_descrition, tv_today;
	/**
	 * pagesize is only compared with the response size; the request itself always asks for page 1
	 * with up to 1000 items.
	 */
	private int pageindex = 1, pagesize = 20;// pageindex分页的页数 pagesize分页的条数
	private ArrayList<NewQuery<HouseSchedule, HouseSchedule>> listInfo = new ArrayList<NewQuery<HouseSchedule, HouseSchedule>>();
	HashMap<String, String> map = new HashMap<String, String>();
	HouseScheduleAdapter houseScheduleAdapter;
	/**
	 * Only one task is tracked; getDataAsync cancels a running one before replacing it.
	 */
	HouseScheduleTask houseScheduleTask;
	public boolean isLoading;
	private boolean touchstate = false;// 是否已滑到底部
	private boolean page = false;// 判断是否显示更多
	/**
	 * listInfo index of the first entry flagged as a today meeting, or -1 if no response has had
	 * one.
	 */
	int today = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_schedule, 3);
		setHeaderBar("看房日程");
		setLeft_btn(false);
		mInflater = LayoutInflater.from(mContext);
		initViews();
		initData();
		getDataAsync();
		registerListeners();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-预约中页");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onPostExecute clears this flag only when a non-empty agenda arrives, so an empty result
		// keeps onStart reloading.
		if (mApp.isPageNeedRefresh("HouseScheduleActivity")) {
			getDataAsync();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		houseSchedule = (NewPullToRefreshListView) findViewById(R.id.lv_make_appointment);
		pull_header = (LinearLayout) findViewById(R.id.pull_header);
		fl_list = (FrameLayout) findViewById(R.id.fl_list);
		ll_PendingCommentCounts = (LinearLayout) findViewById(R.id.ll_PendingCommentCounts);
		// The footer is inflated once and is added or removed by the task; it starts invisible and
		// is made visible by the scroll listener or the empty-result branch.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		zfMore.setVisibility(View.INVISIBLE);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_today.setVisibility(View.GONE);
	}

	private void initData() {
		houseScheduleAdapter = new HouseScheduleAdapter(this, listInfo);
		houseSchedule.setAdapter(houseScheduleAdapter);
	}

	private void getDataAsync() {
		// A cancelled task sets isCancel, which makes its onPostExecute return before touching the
		// list.
		if (houseScheduleTask != null && AsyncTask.Status.RUNNING.equals(houseScheduleTask.getStatus())) {
			houseScheduleTask.cancel(true);
		}
		houseScheduleTask = new HouseScheduleTask();
		houseScheduleTask.execute();
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getDataAsync();
	}

	private void registerListeners() {
		houseSchedule.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// pageindex goes back to 1 before the list is reloaded.
				pageindex = 1;
				ll_error.setVisibility(View.GONE);
				getDataAsync();
			}
		});
		houseSchedule.setOnScrollListener(scrollListener);
		tv_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// List positions run one ahead of listInfo indices (onScroll reads listInfo at
				// firstVisibleItem - 1), so today + 1 selects the today entry.
				houseSchedule.setSelection(today + 1);
				tv_today.setVisibility(View.GONE);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-看房日程", "点击", "悬浮按钮");
			}
		});
	}

	/**
	 * 滑动监听
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑动停止、未在加载且已滑到底部时，显示更多并加载下一页
			if (page && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) && touchstate) {
				zfMore.setVisibility(View.VISIBLE);
				// pageindex passes 1 only after a full response. The task ignores it, so this load
				// re-fetches and replaces the whole agenda; e.g. 25 entries move pageindex from 1
				// to 2, and the next stop at the bottom reloads and moves it to 3.
				if (pageindex > 1) {
					getDataAsync();
				}
				page = false;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			houseSchedule.setFirstItemIndex(firstVisibleItem);
			// 判断是否已滑到底部
			touchstate = false;
			// Example: 10 rows visible from position 10 of 20 gives 10 + 10 >= 20, so the bottom
			// is reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
			long firstToday = TimeConversionUtils.getNowstartMillseconds();// 获取当天00:00:00的毫秒数
			// Capped at listInfo.size() because the view holds extra rows such as the footer; last
			// - 1 is then used as a data index.
			int last = Math.min(houseSchedule.getLastVisiblePosition(), listInfo.size());// 获取listview底部数据索引值
			// While position 0 is on screen, or too few rows are visible, the button keeps its
			// current state.
			if (listInfo.isEmpty() || firstVisibleItem <= 0 || last - 1 <= 0) {
				return;
			}
			// Only the first today-flagged entry decides the button; unflagged entries before it
			// hide it, and with no flagged entry it ends hidden.
			for (int i = 0; i < listInfo.size(); i++) {// 遍历多条数据判断当前可见几条list里面是否带标记为今天应看房数据
				if (!"1".equals(listInfo.get(i).getBean().IsTodayMeeting)) {// 判断不带标记，继续判断其他条数据
					tv_today.setVisibility(View.GONE);
					continue;
				}
				boolean a = firstToday <= TimeConversionUtils.getMillseconds(listInfo.get(firstVisibleItem - 1).getBean().ViewDate + " 00:00:00");// 获取当前第一条数据的看房时间的00:00:00的毫秒数与当天的00:00:00的毫秒数作比
				boolean b = firstToday >= TimeConversionUtils.getMillseconds(listInfo.get(last - 1).getBean().ViewDate + " 00:00:00");// 获取当前最后一条数据的看房时间的00:00:00的毫秒数与当天的00:00:00的毫秒数作比
				// Both hold when the first visible entry is dated today or later and the last
				// visible one today or earlier; e.g. first visible tomorrow and last visible
				// yesterday hides the button.
				if (a && b) {
					tv_today.setVisibility(View.GONE);
				} else if ("1".equals(listInfo.get(firstVisibleItem - 1).getBean().IsTodayMeeting)) {
					tv_today.setVisibility(View.GONE);
				} else {
					tv_today.setVisibility(View.VISIBLE);
				}
				break;
			}
			// 当第一个item可见时
			if ((firstVisibleItem - 1) == 0 && listInfo.get(firstVisibleItem - 1).getList().size() >= 2 && today != -1
					&& TimeConversionUtils.getMillseconds(listInfo.get(firstVisibleItem - 1).getBean().ViewDate + " 00:00:00") > firstToday) {
				tv_today.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 获取看房日程
	 * 
	 */
	private class HouseScheduleTask extends AsyncTask<Void, Void, QueryBeanTwoList<HouseSchedule, HouseSchedule, HouseSchedule, Object>> {

		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected QueryBeanTwoList<HouseSchedule, HouseSchedule, HouseSchedule, Object> doInBackground(Void... params) {
			QueryBeanTwoList<HouseSchedule, HouseSchedule, HouseSchedule, Object> list = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetHouseViewAgenda");
				map.put("ownerPhone", mApp.getUserInfo().phone);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				// Page 1 with up to 1000 entries returns the full agenda regardless of pageindex.
				map.put("pageSize", "1000");
				map.put("pageIndex", "1");
				// Any exception leaves list null, which onPostExecute reports through
				// onExecuteProgressError.
				list = HttpApi.getNewQueryBeanAndTwoList(map, "DailyViewItems", "HouseViewItem", null, HouseSchedule.class, HouseSchedule.class,
						HouseSchedule.class, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryBeanTwoList<HouseSchedule, HouseSchedule, HouseSchedule, Object> result) {
			super.onPostExecute(result);
			pull_header.setVisibility(View.GONE);
			if (isCancel || isFinishing()) {
				return;
			}
			// The footer is removed before each result, so the branches below can add it again
			// without adding it twice.
			if (houseSchedule.getFooterViewsCount() > 0) {
				houseSchedule.removeFooterView(zfMore);
			}
			if (null != result) {
				// Only a load with pageindex 1 (first load or pull-to-refresh) calls
				// onPostExecuteProgress.
				if (pageindex == 1) {
					onPostExecuteProgress();
				}
				if (result.getNewQueryList().size() != 0) {
					mApp.setPageRefresh("HouseScheduleActivity", false);
					ll_PendingCommentCounts.setVisibility(View.GONE);
					fl_list.setVisibility(View.VISIBLE);
					// Every response holds the whole agenda from page 1, so it replaces listInfo.
					listInfo.clear();
					// Fewer than pagesize (20) entries means nothing further to load, so the
					// footer goes and page stays false. 20 or more adds the footer and arms the
					// bottom-scroll reload.
					if (result.getNewQueryList().size() < pagesize) {
						listInfo.addAll(result.getNewQueryList());
						for (int i = 0; i < listInfo.size(); i++) {
							if ("1".equals(listInfo.get(i).getBean().IsTodayMeeting)) {
								today = i;
								tv_today.setVisibility(View.VISIBLE);
								break;
							} else {
								tv_today.setVisibility(View.GONE);
							}
						}
						houseSchedule.removeFooterView(zfMore);
						page = false;
					} else {
						listInfo.addAll(result.getNewQueryList());
						for (int i = 0; i < listInfo.size(); i++) {
							if ("1".equals(listInfo.get(i).getBean().IsTodayMeeting)) {
								today = i;
								tv_today.setVisibility(View.VISIBLE);
								break;
							} else {
								tv_today.setVisibility(View.GONE);
							}
						}
						houseSchedule.addFooterView(zfMore);
						pageindex++;
						page = true;
					}
				} else {
					// An empty agenda shows the empty-state layout instead of the list and a
					// footer saying no more schedules.
					ll_PendingCommentCounts.setVisibility(View.VISIBLE);
					fl_list.setVisibility(View.GONE);
					houseSchedule.addFooterView(zfMore);
					zfMore.setVisibility(View.VISIBLE);
					tv_descrition.setText("没有更多看房日程");
					tv_descrition.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
				}
				houseScheduleAdapter.notifyDataSetChanged();
				// With one entry the button hides when that entry is the today one; otherwise it
				// shows if a today index has been recorded.
				if (!listInfo.isEmpty() && listInfo.size() == 1) {
					if ("1".equals(listInfo.get(0).getBean().IsTodayMeeting)) {
						tv_today.setVisibility(View.GONE);
					} else if (today != -1) {
						tv_today.setVisibility(View.VISIBLE);
					}
				}
				if (!listInfo.isEmpty() && listInfo.size() > 1) {
					// With two or more entries, a today flag on either of the first two hides the
					// button; otherwise it shows when today is set. The check below shows it again
					// when the first entry is marked "0", has at least two sub-items and today is
					// set.
					for (int i = 0; i < 2; i++) {
						if ("1".equals(listInfo.get(i).getBean().IsTodayMeeting)) {
							tv_today.setVisibility(View.GONE);
							break;
						} else {
							if (today != -1) {
								tv_today.setVisibility(View.VISIBLE);
							}
						}
					}
					if (listInfo.get(0).getList().size() >= 2 && "0".equals(listInfo.get(0).getBean().IsTodayMeeting) && today != -1) {
						tv_today.setVisibility(View.VISIBLE);
					}
				}
			} else {
				onExecuteProgressError();
			}
			houseSchedule.onRefreshComplete();
			// Cleared after every result that gets past the cancel check, errors included.
			isLoading = false;
		}
	}
}
