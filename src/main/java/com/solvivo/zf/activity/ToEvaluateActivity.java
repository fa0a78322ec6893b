/*
 * Shows the signed-in user's list of bookings awaiting a review, fetched page by page from the
 * server. Starting a load always goes through getData, which runs a ToEvaluateTask; its
 * onPostExecute fills the shared list behind the adapter and switches between an empty-count panel
 * and the list. Pull-to-refresh resets the page to 1, and scrolling to the end loads the next
 * page. The flags page, isLoading and touchstate are shared by the scroll listener and the task to
 * decide when another page may load.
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
import com.solvivo.zf.activity.adpater.MakeAppointmentAdapter;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ToEvaluateActivity extends BaseActivity {

	private NewPullToRefreshListView lv_make_appointment;

	private LayoutInflater mInflater;

	/**
	 * Backing list owned here and handed to the adapter, so changes made in onPostExecute appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> listInfo;

	private View zfMore;
	private LinearLayout ll_more, ll_error;
	private TextView tv_descrition;
	/**
	 * Set true while a request is in flight and false at the end of onPostExecute, so the scroll
	 * listener does not start an overlapping page load.
	 */
	public boolean isLoading;
	private boolean touchstate = false;
	/**
	 * True only after a full page arrived, meaning more pages may exist; consumed by the scroll
	 * listener.
	 */
	private boolean page = false;
	/**
	 * pageindex is the next page to request, 1-based; pageindex is sent as a string in the request
	 * parameters.
	 */
	private int pageindex = 1, pagesize = 20;

	ToEvaluateTask toEvaluateTask;
	MakeAppointmentAdapter appointmentAdapter;
	HashMap<String, String> map;
	private LinearLayout pull_header;
	private LinearLayout ll_BookingCounts;
	private LinearLayout ll_PendingCommentCounts;
	TextView tv_home_list_houseName;
	TextView tv_home_list_housecount;
	private FrameLayout fl_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.making_appointment, 3);
		setHeaderBar("待评价");
		mInflater = LayoutInflater.from(mContext);
		initViews();
		initData();
		getData();
		registerListeners();
		onPreExecuteProgress();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-待评价");

	}

	private void initViews() {
		lv_make_appointment = (NewPullToRefreshListView) findViewById(R.id.lv_make_appointment);
		pull_header = (LinearLayout) findViewById(R.id.pull_header);
		fl_list = (FrameLayout) findViewById(R.id.fl_list);
		ll_PendingCommentCounts = (LinearLayout) findViewById(R.id.ll_PendingCommentCounts);
		ll_BookingCounts = (LinearLayout) findViewById(R.id.ll_BookingCounts);
		// 底部加载更多的view
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		// The footer stays hidden until a load-more or no-more message needs it.
		zfMore.setVisibility(View.INVISIBLE);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
	}

	/**
	 * 初始化数据全局变量
	 */
	private void initData() {
		listInfo = new ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>>();
		appointmentAdapter = new MakeAppointmentAdapter(this, listInfo, 2);
		lv_make_appointment.setAdapter(appointmentAdapter);
	}

	private void getData() {
		// Only one task is kept: a still-running one is cancelled before the replacement starts.
		if (toEvaluateTask != null && AsyncTask.Status.RUNNING.equals(toEvaluateTask.getStatus())) {
			toEvaluateTask.cancel(true);
		}
		toEvaluateTask = new ToEvaluateTask();
		toEvaluateTask.execute();
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getData();
	}

	/**
	 * Rebuilds the request map on each call so it carries the current pageindex; the verify code
	 * is derived from the passport ID and city.
	 */
	public HashMap<String, String> getParams_2() {
		map = new HashMap<String, String>();
		map.put("messagename", "GetPendingCommentList");
		map.put("pageIndex", "" + pageindex);
		map.put("pageSize", "" + pagesize);
		map.put("city", UtilsVar.CITY);
		map.put("userId", UserFactory.getPassportID());
		map.put("verifyCode", VerifyCode.getVerifycode(UserFactory.getPassportID(), UtilsVar.CITY));
		map.put("appUserMobile", mApp.getUserInfo().phone);
		return map;

	}

	private void registerListeners() {
		lv_make_appointment.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to page 1, so the response clears the list instead of appending.
				pageindex = 1;
				ll_error.setVisibility(View.GONE);
				getData();
			}
		});

		lv_make_appointment.setOnScrollListener(scrollListener);
	}

	/**
	 * 到底自动加载的监听
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops at the list's end, a further page is expected
			// and no request is running; page is cleared so one stop triggers at most one load.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && touchstate) {
				zfMore.setVisibility(View.VISIBLE);
				if (pageindex > 1) {
					getData();
				}
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lv_make_appointment.setFirstItemIndex(firstVisibleItem);
			touchstate = false;
			// At the end when the last visible row reaches the total, e.g. rows 15 to 19 shown out
			// of 20 gives 15 + 5 >= 20.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	/**
	 * 
	 * 待评价列表
	 * 
	 */
	private class ToEvaluateTask extends AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {
		private boolean isCancel;

		@Override
		protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(Void... params) {
			QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> resultBean = null;
			if (isCancel) {
				return resultBean;
			}
			try {
				HashMap<String, String> map_2 = getParams_2();
				UtilsLog.e("url", "myflag0000");
				isLoading = true;
				resultBean = HttpApi.getNewQueryBeanAndTwoList(map_2, "PendingCommentDetailDto", "BookHouseSummaryDto", null, LeaseBookingDetail.class, LeaseBookingDetail.class, LeaseBookingDetail.class, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultBean;
		}

		@Override
		protected void onPostExecute(QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
			super.onPostExecute(result);

			// The pull header is hidden even when the result is then ignored.
			pull_header.setVisibility(View.GONE);

			if (isCancel || isFinishing()) {
				return;
			}
			// Drops the footer from the previous load; the branches below add it back as needed.
			if (lv_make_appointment.getFooterViewsCount() > 0) {
				lv_make_appointment.removeFooterView(zfMore);
			}
			if (result != null) {
				// Only the first page ends the full-screen progress state.
				if (pageindex == 1) {
					onPostExecuteProgress();
				}
				if ("1".equals(result.getBean().result)) {
					// A zero pending count shows the empty panel and hides the list altogether.
					if ("0".equals(result.getBean().PendingCommentCount)) {
						ll_BookingCounts.setVisibility(View.GONE);
						ll_PendingCommentCounts.setVisibility(View.VISIBLE);
						fl_list.setVisibility(View.GONE);
					} else {
						ll_BookingCounts.setVisibility(View.GONE);
						ll_PendingCommentCounts.setVisibility(View.GONE);
						fl_list.setVisibility(View.VISIBLE);

						// An empty page with a non-zero count shows the no-more message in the
						// footer and leaves pageindex unchanged.
						if (result.getNewQueryList().size() == 0) {
							lv_make_appointment.addFooterView(zfMore);
							zfMore.setVisibility(View.VISIBLE);
							tv_descrition.setText("没有更多待评价房源");
							tv_descrition.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
						} else {
							if (pageindex == 1) {
								listInfo.clear();
							}
							// A short page is the last one, with no footer and no further loads.
							// With pagesize 20, a first page of 20 items moves pageindex to 2 and
							// sets page; a second page of 7 then makes 27 rows and stops paging.
							if (result.getNewQueryList().size() < pagesize) {
								listInfo.addAll(result.getNewQueryList());
								lv_make_appointment.removeFooterView(zfMore);
								page = false;
							} else {
								listInfo.addAll(result.getNewQueryList());
								lv_make_appointment.addFooterView(zfMore);
								pageindex++;
								page = true;
							}
						}
					}

					appointmentAdapter.notifyDataSetChanged();

				} else {
					toast(result.getBean().message);
				}

			} else {
				// A null result means the request threw or returned nothing, so the error state is
				// shown instead.
				onExecuteProgressError();
			}
			lv_make_appointment.onRefreshComplete();
			// Cleared last, after the list and footer are settled, so the next scroll-triggered
			// load sees the updated page flag.
			isLoading = false;

		}
	}
}
