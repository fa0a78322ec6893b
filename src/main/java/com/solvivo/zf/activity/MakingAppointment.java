/*
 * Shows the user's booking entries as a paged list fetched from the server by a background task.
 * onCreate sets up the views and adapter and starts the first load. Pulling to refresh resets to
 * page one and reloads, and scrolling idle at the end of the list loads the next page. The shared
 * fields pageindex, page, touchstate and isLoading decide which page a request asks for and
 * whether another page may be fetched. When the screen was opened with fromActivity set to
 * "PreWatchingHouseAgentActivity", back and header events also open the main tab screen at index
 * 3.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * 预约中看房
 * 
 * 
 */
public class MakingAppointment extends BaseActivity {

	private NewPullToRefreshListView lv_make_appointment;
	MakeAppointmentTask makeAppointmentTask;
	/** 底部"更多内容" */
	private View zfMore;
	MakeAppointmentAdapter appointmentAdapter;
	private LayoutInflater mInflater;
	private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> listInfo;
	/**
	 * The 1-based page the next request asks for. It advances only after a full page arrives and
	 * is reset to 1 by pull-to-refresh.
	 */
	private int pageindex = 1;
	/**
	 * A reply with fewer rows than this is treated as the last page.
	 */
	private int pagesize = 20;
	/**
	 * Reused for every request. getParams_2 overwrites the same keys each time, so the map holds
	 * only the latest request's parameters.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	private LinearLayout pull_header;
	private LinearLayout ll_more;
	private LinearLayout ll_error;
	private TextView tv_descrition;
	private FrameLayout fl_list;
	private LinearLayout ll_PendingCommentCounts;
	private LinearLayout ll_BookingCounts;
	/**
	 * Set by onScroll only while the last row is within view, and read when scrolling stops.
	 */
	private boolean touchstate = false;
	/**
	 * True only after a full page has arrived, meaning another page may exist. It is cleared once
	 * the next load is triggered or a short page arrives.
	 */
	private boolean page = false;
	/**
	 * The full-screen progress view is used only for the first page-one load. This is set back to
	 * true after a failed load so the retry shows it again.
	 */
	public boolean isFirstIn = true;
	private String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.making_appointment, 3);
		setHeaderBar("预约中");
		mInflater = LayoutInflater.from(mContext);
		initViews();
		initData();
		getDataAsync();
		registerListeners();
		Analytics.showPageView("租房帮-" + Apn.version+"-A-预约中页");
	}
	private void initViews() {
		lv_make_appointment = (NewPullToRefreshListView) findViewById(R.id.lv_make_appointment);
		pull_header = (LinearLayout) findViewById(R.id.pull_header);
		fl_list = (FrameLayout) findViewById(R.id.fl_list);
		ll_PendingCommentCounts = (LinearLayout) findViewById(R.id.ll_PendingCommentCounts);
		ll_BookingCounts = (LinearLayout) findViewById(R.id.ll_BookingCounts);

		// Inflated without a parent so onPostExecute can add it to the list as a footer and remove
		// it again.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		zfMore.setVisibility(View.INVISIBLE);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
	}

	private void initData() {
		// 获取值
		fromActivity = getIntent().getStringExtra("fromActivity");
		// 房源
		listInfo = new ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>>();
		appointmentAdapter = new MakeAppointmentAdapter(this, listInfo, 1);
		lv_make_appointment.setAdapter(appointmentAdapter);
	}

	/**
	 * A running task is cancelled before a new one starts. AsyncTask then skips onPostExecute for
	 * the old task, so its late result cannot overwrite newer data.
	 */
	private void getDataAsync() {
		if (makeAppointmentTask != null && AsyncTask.Status.RUNNING.equals(makeAppointmentTask.getStatus())) {
			makeAppointmentTask.cancel(true);
		}
		makeAppointmentTask = new MakeAppointmentTask();
		makeAppointmentTask.execute();
	}

	/**
	 * Retry after an error reloads whatever page pageindex currently points to.
	 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getDataAsync();
	}

	private class MakeAppointmentTask extends AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageindex == 1 && isFirstIn) {
				onPreExecuteProgress();
			}
		}

		@Override
		protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}
			QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> v = null;
			try {

				getParams_2();
				UtilsLog.e("url", "myflag0000");
				isLoading = true;
				// Any exception leaves v null, and onPostExecute treats a null result as a failed
				// load.
				v = HttpApi.getNewQueryBeanAndTwoList(map, "LeaseBookingDetailDto", "BookHouseSummaryDto", null, LeaseBookingDetail.class, LeaseBookingDetail.class,
						LeaseBookingDetail.class, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		@Override
		protected void onPostExecute(QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
			super.onPostExecute(result);
			pull_header.setVisibility(View.GONE);
			if (isCancel || isFinishing())
				return;
			// The footer is removed first so the branches below can add it again without attaching
			// it twice.
			if (lv_make_appointment.getFooterViewsCount() > 0) {
				lv_make_appointment.removeFooterView(zfMore);
			}
			if (result != null) {
				if (pageindex == 1 && isFirstIn) {
					onPostExecuteProgress();
					isFirstIn = false;
				}
				// A result of "1" means success. Any other value shows the server's message and
				// leaves the list unchanged.
				if ("1".equals(result.getBean().result)) {
					// A BookingCount of "0" swaps the list for the empty-state panel.
					if ("0".equals(result.getBean().BookingCount)) {
						ll_BookingCounts.setVisibility(View.VISIBLE);
						ll_PendingCommentCounts.setVisibility(View.GONE);
						fl_list.setVisibility(View.GONE);
					} else {
						ll_BookingCounts.setVisibility(View.GONE);
						ll_PendingCommentCounts.setVisibility(View.GONE);
						fl_list.setVisibility(View.VISIBLE);						
						// An empty page, for example one requested past the last page, keeps the
						// current rows and shows the footer with its no-more text.
						if (result.getNewQueryList().size() == 0) {
							lv_make_appointment.addFooterView(zfMore);
							zfMore.setVisibility(View.VISIBLE);
							tv_descrition.setText("没有更多预约中房源");
							tv_descrition.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
						} else {
							// Page one replaces the list contents, and later pages append to it.
							if (pageindex == 1) {
								listInfo.clear();
							}
							// With pagesize 20, a reply of 7 rows is the last page: the rows are
							// appended and the footer removed. A reply of 20 rows adds the footer,
							// moves pageindex from 1 to 2 and sets page so scrolling can fetch
							// more.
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
					// 绑定数据
					appointmentAdapter.notifyDataSetChanged();
				} else {
					toast(result.getBean().message);
				}
			} else {
				onExecuteProgressError();
				isFirstIn = true;
			}

			// Reached on every non-cancelled path, so the refresh animation always stops and
			// further page loads are allowed again.
			lv_make_appointment.onRefreshComplete();
			isLoading = false;
		}

	}

	/**
	 * pageindex is read when this runs on the background thread. The verifyCode is computed from
	 * the passport ID and the city.
	 */
	public HashMap<String, String> getParams_2() {
		map.put("messagename", "GetBookingCheckList");
		map.put("pageIndex", pageindex + "");
		map.put("pageSize", pagesize + "");
		map.put("city", UtilsVar.CITY);
		map.put("userId", UserFactory.getPassportID());
		map.put("verifyCode", VerifyCode.getVerifycode(UserFactory.getPassportID(), UtilsVar.CITY));
		map.put("appUserMobile",mApp.getUserInfo().phone);
		return map;
	}

	public boolean isLoading;

	private void registerListeners() {
		lv_make_appointment.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Hides any earlier error row before reloading from the first page.
				pageindex = 1;
				ll_error.setVisibility(View.GONE);
				getDataAsync();

			}
		});

		lv_make_appointment.setOnScrollListener(scrollListener);

	}

	android.widget.AbsListView.OnScrollListener scrollListener = new android.widget.AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A new page loads only when a full page was last received, scrolling has stopped, no
			// load is running and the end of the list was in view. The pageindex check blocks a
			// load when a refresh has reset it to 1 while page was still true.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && touchstate) {
				zfMore.setVisibility(View.VISIBLE);
				if (pageindex > 1) {
					getDataAsync();
				}
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lv_make_appointment.setFirstItemIndex(firstVisibleItem);
			touchstate = false;
			UtilsLog.i("zfb", firstVisibleItem + "");
			UtilsLog.i("zfb", visibleItemCount + "");
			UtilsLog.i("zfb", totalItemCount + "");
			// totalItemCount includes header and footer rows. For example, firstVisibleItem 10
			// plus visibleItemCount 11 against totalItemCount 21 sets touchstate.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchstate = true;
			}
		}
	};
	@Override
	protected void handleHeaderEvent(int mode) {
		// Opens the main tab screen at index 3 with a slide animation, then runs the base
		// handling.
		if (fromActivity != null && "PreWatchingHouseAgentActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("index", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		super.handleHeaderEvent(mode);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fromActivity != null && "PreWatchingHouseAgentActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("index", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
