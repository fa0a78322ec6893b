/*
 * Shows a user's house-viewing records in three tabs: commented, booking in progress, and waiting
 * for comment. Checking a radio button clears the lists, resets paging and starts the AsyncTask
 * for that tab. The task posts a request map through HttpApi and fills a shared list view 20 rows
 * per page. Pull-to-refresh, the retry hook and scrolling to the bottom restart the same task,
 * chosen by refresh, using the page counter for that tab. The loadSeq value that each task
 * captures when it is created lets a result from an earlier tab be dropped instead of being drawn
 * over the current one.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.MakeAppointmentAdapter;
import com.solvivo.zf.activity.adpater.MakeCommentAdapter;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.LeaseCommentDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The first three layouts are empty-state placeholders, one per tab, shown when that tab's
	 * count is 0; pay_list_total_ly holds the list and is hidden while a placeholder shows.
	 */
	private LinearLayout ll_CommentedCount, ll_BookingCount,
			ll_PendingCommentCount, pay_list_total_ly;
	private RadioGroup radioGroup;
	private RadioButton leftRadioButton, rightRadioButton, lastRadioButton;
	private ImageView leftImage, rightImage, lastImage;
	private Context context;// 上下文对象
	/**
	 * Rows for tab 0, displayed by commentAdapter; replaced on page 1 and appended to on later
	 * pages.
	 */
	private List<LeaseCommentDetail> commentList = new ArrayList<LeaseCommentDetail>();// 列表
	private MakeCommentAdapter commentAdapter;
	private MakeAppointmentAdapter adapter;
	private LayoutInflater flater;// 视图容器
	/**
	 * Shared by tabs 1 and 2; each of their tasks builds a new MakeAppointmentAdapter over this
	 * same list on page 1.
	 */
	private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> list1 = new ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>>();
	/**
	 * Next page to request for tab 0; pageIndex1 and pageIndex2 do the same for tabs 1 and 2. Each
	 * starts at 1 and grows by one after every full page of 20 rows.
	 */
	private int pageIndex = 1;
	private int pageIndex1 = 1;
	private int pageIndex2 = 1;
	/**
	 * True while a fetch is running, from doInBackground to the end of onPostExecute; the scroll
	 * listener starts no load while it is set.
	 */
	private boolean isLoading;
	private NewPullToRefreshListView listview;
	private ProgressBar headProgressBar,bottomProgressBar;
	private TextView headTextView, headUpdateTextView, bottomTextView,bottomErrorTextView,bottomActionTextView;
	private View headView, bottomView;
	private LinearLayout bottomNormalLy,bottomErrorLy;
	private ImageView headArrows;
	/**
	 * page is true when the last page came back full, so another may exist; touchstate is true
	 * when the scroll listener last saw the final row on screen.
	 */
	private boolean page = false, touchstate = false;
	private int scrollPage = 0;
	/**
	 * Selected tab: 0 commented, 1 booking, 2 pending comment; every reload path uses it to pick
	 * which task to start.
	 */
	private int refresh = 0;
	/** Bumped on every tab switch; a task whose value differs belongs to an earlier tab. */
	private int loadSeq = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setView, because a window feature can only be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView(R.layout.house_record_layout, 3);
		setHeaderBar("看房记录");
		context = this;
		flater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		ll_CommentedCount = (LinearLayout) findViewById(R.id.ll_CommentedCount);
		ll_BookingCount = (LinearLayout) findViewById(R.id.ll_BookingCount);
		ll_PendingCommentCount = (LinearLayout) findViewById(R.id.ll_PendingCommentCount);
		pay_list_total_ly = (LinearLayout) findViewById(R.id.pay_list_total_ly);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		leftRadioButton = (RadioButton) findViewById(R.id.left_radiobtn);
		rightRadioButton = (RadioButton) findViewById(R.id.right_radiobtn);
		lastRadioButton = (RadioButton) findViewById(R.id.last_radiobtn);
		leftImage = (ImageView) findViewById(R.id.left_line);
		rightImage = (ImageView) findViewById(R.id.right_line);
		lastImage = (ImageView) findViewById(R.id.last_line);

		// The header and footer views must exist before the refresh listener is attached, because
		// onRefresh touches bottomErrorLy.
		initHeadView();
		initBottomView();
		listview = (NewPullToRefreshListView) findViewById(R.id.listview);
		listview.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull refresh restarts all three tabs from page 1, then reloads only the tab
				// selected by refresh.
				pageIndex = 1;
				pageIndex1 = 1;
				pageIndex2 = 1;
				bottomErrorLy.setVisibility(View.GONE);
				if (refresh == 0) {
					new FetchDataAsyncTask().execute();
				} else if (refresh == 1) {
					new FetchData1AsyncTask().execute();
				} else {
					new FetchData2AsyncTask().execute();
				}
			}
		});
		listview.setOnScrollListener(scrollListener);

		// Both adapters must exist before setChecked below, because checking fires
		// onCheckedChanged, which calls clear() on both of them.
		commentAdapter = new MakeCommentAdapter(mContext, commentList);
		adapter = new MakeAppointmentAdapter(HouseRecordActivity.this, list1,
				1);
		radioGroup.setOnCheckedChangeListener(HouseRecordActivity.this);
		// Starts the first load: the check change runs leftControl, which starts
		// FetchDataAsyncTask.
		leftRadioButton.setChecked(true);

	}

	/**
	 * Empties both backing lists and notifies both adapters, so a tab switch never shows the
	 * previous tab's rows.
	 */
	public void clear() {
		list1.clear();
		adapter.notifyDataSetChanged();
		commentList.clear();
		commentAdapter.notifyDataSetChanged();

	}

	/**
	 * 上面的刷新按钮
	 */
	private void initHeadView() {
		headView = findViewById(R.id.pay_list_pull_header);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);

		// The header starts in its refreshing state; the first onPostExecute hides it.
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");

	}

	/**
	 * 下面的更多按钮
	 */
	private void initBottomView() {
		// Inflated without a parent and not attached yet; each onPostExecute adds it as a footer
		// when the list has none.
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomTextView.setVisibility(View.GONE);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	@Override
	protected void handleOnClickProgress() {
		// Re-issues the request for the current tab without resetting its page counter, so a retry
		// repeats the page that failed.
		super.handleOnClickProgress();
		if(refresh==0){
			new FetchDataAsyncTask().execute();
		}else if(refresh==1){
			new FetchData1AsyncTask().execute();
		}else{
			new FetchData2AsyncTask().execute();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group instead of using checkedId; every case clears the
		// paging flags and counters before switching tab.
		int radioId = group.getCheckedRadioButtonId();
		pay_list_total_ly.setVisibility(View.VISIBLE);
		switch (radioId) {
		case R.id.left_radiobtn:
			page = false;
			touchstate = false;
			scrollPage = 0;
			pageIndex = 1;
			pageIndex1 = 1;
			pageIndex2 = 1;
			Analytics.showPageView("租房帮-" + Apn.version
					+ "-A-看房记录-已评价");
			leftControl();
			break;
		case R.id.right_radiobtn:
			page = false;
			touchstate = false;
			scrollPage = 0;
			pageIndex = 1;
			pageIndex1 = 1;
			pageIndex2 = 1;
			Analytics.showPageView("租房帮-" + Apn.version
					+ "-A-看房记录-预约中");
			rightControl();
			break;
		case R.id.last_radiobtn:
			page = false;
			touchstate = false;
			scrollPage = 0;
			pageIndex = 1;
			pageIndex1 = 1;
			pageIndex2 = 1;
			Analytics.showPageView("租房帮-" + Apn.version
					+ "-A-看房记录-预约中");
			lastControl();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the list container and hides all three empty placeholders; the next result shows a
	 * placeholder again if its count is 0.
	 */
	private void layout() {
		pay_list_total_ly.setVisibility(View.VISIBLE);
		ll_CommentedCount.setVisibility(View.GONE);
		ll_BookingCount.setVisibility(View.GONE);
		ll_PendingCommentCount.setVisibility(View.GONE);
	}

	private void leftControl() {
		// Order matters: clear and layout first, then set refresh and bump loadSeq, then create
		// the task, whose seq field copies loadSeq when it is constructed.
		clear();
		layout();
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.INVISIBLE);
		lastImage.setVisibility(View.INVISIBLE);
		refresh = 0;
		loadSeq++;
		new FetchDataAsyncTask().execute();
	}

	private void rightControl() {
	    clear();
		layout();
		rightImage.setVisibility(View.VISIBLE);
		leftImage.setVisibility(View.INVISIBLE);
		lastImage.setVisibility(View.INVISIBLE);
		refresh = 1;
		loadSeq++;
		new FetchData1AsyncTask().execute();
	}

	private void lastControl() {
		clear();
		layout();
		rightImage.setVisibility(View.INVISIBLE);
		leftImage.setVisibility(View.INVISIBLE);
		lastImage.setVisibility(View.VISIBLE);
		refresh = 2;
		loadSeq++;
		new FetchData2AsyncTask().execute();
	}

	/**
	 * Loads the commented list (tab 0) and the counts for all three tabs.
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<LeaseCommentDetail>> {
		private boolean isCancel;
		/**
		 * Captured when the task is constructed; onPostExecute compares it with loadSeq so a
		 * result from a tab the user has left is ignored.
		 */
		private final int seq = loadSeq;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel records the cancellation; onPostExecute checks it and returns before
			// touching the list.
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A page above 1 is a load-more, shown by the footer spinner; page 1 uses the
			// full-screen progress from the base class.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
				onPreExecuteProgress();
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult2<LeaseCommentDetail> doInBackground(Void... params) {
			// Any exception below leaves this null, and onPostExecute treats null as a failed
			// load.
			QueryResult2<LeaseCommentDetail> newQueryBeanAndList = null;
			try {
				String city = UtilsVar.CITY;
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetCommentCheckList");
				map.put("city", city);
				map.put("userId", UserFactory.getPassportID());
				map.put("verifyCode",
						VerifyCode.getVerifycode(UserFactory.getPassportID(),
								city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				// The fixed page size of 20 matches the "< 20" test in onPostExecute that decides
				// whether another page exists.
				map.put("pageSize", "20");
				map.put("pageIndex", pageIndex + "");
				// Raised on the worker thread and lowered at the end of onPostExecute.
				isLoading = true;
				newQueryBeanAndList = HttpApi.getQueryResult2ByPullXml(map,
						"leasecommentdetaildto", LeaseCommentDetail.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return newQueryBeanAndList;
		}

		@Override
		protected void onPostExecute(QueryResult2<LeaseCommentDetail> result) {
			super.onPostExecute(result);
			// All loading indicators are hidden before the early returns, so a dropped or
			// cancelled result still clears the spinners.
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.GONE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			if(isCancel){
				return;
			}
			if (isFinishing()) {
				return;
			}
			// The footer is re-attached here if an earlier page removed it, so a load-more can
			// show its progress again.
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(bottomView);
			}
			// Stale result from a previous tab switch: it is dropped before it can change the
			// labels or the lists.
			if (seq != loadSeq) {
				return;
			}
			if (result != null) {
				if (pageIndex == 1) {
					onPostExecuteProgress();
				}
				// "1" is the success code; any other value shows the server message as a toast and
				// leaves the list as it is.
				if ("1".equals(result.result)) {
					int ProvidingCount = 0;// 已评价
					int bookingcount = 0;// 预约中
					int pendingcommentcount = 0;// 待评价
					// Labels change only if all three counts parse. If any one fails, for example
					// "5", "2" and "x", every count stays 0 and the empty placeholder shows.
					if (StringUtils.canParseInt(result.bookingcount)
							&& StringUtils.canParseInt(result.commentedcount)
							&& StringUtils
									.canParseInt(result.pendingcommentcount)) {
						ProvidingCount = Integer.parseInt(result.commentedcount);
						bookingcount = Integer.parseInt(result.bookingcount);
						pendingcommentcount = Integer
								.parseInt(result.pendingcommentcount);
						leftRadioButton.setText("已评价（" + ProvidingCount + "）");
						rightRadioButton.setText("预约中（" + bookingcount + "）");
						lastRadioButton.setText("待评价（" + pendingcommentcount + "）");
					}
					// A zero commented count shows the empty placeholder instead of the list, even
					// if rows came back.
					if (ProvidingCount == 0) {
						pay_list_total_ly.setVisibility(View.GONE);
						ll_CommentedCount.setVisibility(View.VISIBLE);
						ll_BookingCount.setVisibility(View.GONE);
						ll_PendingCommentCount.setVisibility(View.GONE);
					} else {
						// Page 1 rebinds the adapter and replaces the rows; later pages append to
						// them.
						if (pageIndex == 1) {
							listview.setAdapter(commentAdapter);
							commentList.clear();
							commentList.addAll(result.getList());
						} else {
							commentList.addAll(result.getList());
						}
						// The footer is removed after a page is applied and comes back at the
						// start of the next onPostExecute.
						if (result.getList().size() >= 0) {
							listview.removeFooterView(bottomView);
						}else{
							listview.removeFooterView(bottomView);
						}
						// A short page ends paging. Example: page 1 returns 20 rows, so pageIndex
						// becomes 2 and page is true; page 2 returns 7 rows, so page is false and
						// pageIndex stays 2.
						if (result.getList().size() < 20) {
							page = false;
						} else {
							page = true;
							pageIndex = pageIndex + 1;
						}
					}
					commentAdapter.notifyDataSetChanged();

				} else {
					toast(result.message);
				}

			} else {
				// A failed load-more only changes the footer text; a failed first page shows the
				// base class error view, whose retry reaches handleOnClickProgress.
				if (pageIndex > 1) {
					bottomTextView.setText("加载失败");
				} else {
					if (1 == pageIndex) {
						onExecuteProgressError();
					}
				}
			}
			// Always ends the pull gesture and clears isLoading, so the next pull or scroll can
			// start a load.
			listview.onRefreshComplete();
			isLoading = false;
		}
	}

	/**
	 * Loads the bookings in progress (tab 1). Its response has a summary bean holding result,
	 * message and counts, and a separate row list.
	 */
	private class FetchData1AsyncTask
			extends
			AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {
		private boolean isCancel;
		private final int seq = loadSeq;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageIndex1 > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
				onPreExecuteProgress();
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(
				Void... params) {
			QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> newQueryBeanAndList = null;
			try {
				String city = UtilsVar.CITY;
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBookingCheckList");
				map.put("city", city);
				map.put("userId", UserFactory.getPassportID());
				map.put("verifyCode",
						VerifyCode.getVerifycode(UserFactory.getPassportID(),
								city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("pageSize", "20");
				map.put("pageIndex", pageIndex1 + "");
				isLoading = true;
				// The row list comes from LeaseBookingDetailDto elements and the summary bean from
				// BookHouseSummaryDto.
				newQueryBeanAndList = HttpApi.getNewQueryBeanAndTwoList(map,
						"LeaseBookingDetailDto", "BookHouseSummaryDto", null,
						LeaseBookingDetail.class, LeaseBookingDetail.class,
						LeaseBookingDetail.class, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return newQueryBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
			super.onPostExecute(result);
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.GONE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			if(isCancel){
				return;
			}
			if (isFinishing()) {
				return;
			}
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(bottomView);
			}
			if (seq != loadSeq) {
				return;
			}
			if (result != null) {
				if (pageIndex1 == 1) {
					onPostExecuteProgress();
				}
				LeaseBookingDetail bean = result.getBean();
				// The success flag and the counts come from the summary bean, not from the
				// top-level result.
				if ("1".equals(bean.result)) {
					int ProvidingCount = 0;// 已评价
					int bookingcount = 0;// 预约中
					int pendingcommentcount = 0;// 待评价
					if (StringUtils.canParseInt(bean.CommentedCount)
							&& StringUtils.canParseInt(bean.BookingCount)
							&& StringUtils.canParseInt(bean.PendingCommentCount)) {
						ProvidingCount = Integer
								.parseInt(bean.CommentedCount);
						bookingcount = Integer.parseInt(bean.BookingCount);
						pendingcommentcount = Integer
								.parseInt(bean.PendingCommentCount);
						leftRadioButton.setText("已评价（" + ProvidingCount + "）");
						rightRadioButton.setText("预约中（" + bookingcount + "）");
						lastRadioButton.setText("待评价（" + pendingcommentcount + "）");
					}
					// A zero booking count, including the case where a count failed to parse,
					// shows the booking placeholder.
					if (bookingcount == 0) {
						pay_list_total_ly.setVisibility(View.GONE);
						ll_CommentedCount.setVisibility(View.GONE);
						ll_BookingCount.setVisibility(View.VISIBLE);
						ll_PendingCommentCount.setVisibility(View.GONE);
					} else {
						if (pageIndex1 == 1) {
							// Mode 1 is passed on page 1; FetchData2AsyncTask builds the adapter
							// over the same list1 with mode 2.
							adapter = new MakeAppointmentAdapter(
									HouseRecordActivity.this, list1, 1);
							listview.setAdapter(adapter);
							list1.clear();
							list1.addAll(result.getNewQueryList());
						} else {
							list1.addAll(result.getNewQueryList());
						}
						// Same paging rule as tab 0: 20 rows advance pageIndex1 and allow another
						// load; fewer rows stop paging.
						if (result.getNewQueryList().size() < 20) {
							page = false;
						} else {
							page = true;
							pageIndex1 = pageIndex1 + 1;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					toast(result.getBean().message);
				}
			} else {
				// A null result goes straight to onExecuteProgressError, whatever pageIndex1 is.
				onExecuteProgressError();
			}
			listview.onRefreshComplete();
			isLoading = false;
		}
	}

	/**
	 * Loads the records waiting for a comment (tab 2) with the same summary-plus-list response
	 * shape as tab 1.
	 */
	private class FetchData2AsyncTask
			extends
			AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {
		private boolean isCancel;
		private final int seq = loadSeq;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageIndex2 > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
				onPreExecuteProgress();
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(
				Void... params) {
			QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> newQueryBeanAndList = null;
			try {
				String city = UtilsVar.CITY;
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPendingCommentList");
				map.put("city", city);
				map.put("userId", UserFactory.getPassportID());
				map.put("verifyCode",
						VerifyCode.getVerifycode(UserFactory.getPassportID(),
								city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("pageSize", "20");
				map.put("pageIndex", pageIndex2 + "");
				isLoading = true;
				// Rows are read from PendingCommentDetailDto elements; the summary again comes
				// from BookHouseSummaryDto.
				newQueryBeanAndList = HttpApi.getNewQueryBeanAndTwoList(map,
						"PendingCommentDetailDto", "BookHouseSummaryDto", null,
						LeaseBookingDetail.class, LeaseBookingDetail.class,
						LeaseBookingDetail.class, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return newQueryBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
			super.onPostExecute(result);
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.GONE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			if(isCancel){
				return;
			}
			if (isFinishing()) {
				return;
			}
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(bottomView);
			}
			if (seq != loadSeq) {
				return;
			}
			if (result != null) {
				if (pageIndex2 == 1) {
					onPostExecuteProgress();
				}
				LeaseBookingDetail bean = result.getBean();
				if ("1".equals(bean.result)) {
					int ProvidingCount = 0;// 已评价
					int bookingcount = 0;// 预约中
					int pendingcommentcount = 0;// 待评价
					if (StringUtils.canParseInt(bean.CommentedCount)
							&& StringUtils.canParseInt(bean.BookingCount)
							&& StringUtils.canParseInt(bean.PendingCommentCount)) {
						ProvidingCount = Integer.parseInt(bean.CommentedCount);
						bookingcount = Integer.parseInt(bean.BookingCount);
						pendingcommentcount = Integer
								.parseInt(bean.PendingCommentCount);
						leftRadioButton.setText("已评价（" + ProvidingCount + "）");
						rightRadioButton.setText("预约中（" + bookingcount + "）");
						lastRadioButton.setText("待评价（" + pendingcommentcount + "）");
					}
					// The pending-comment count decides whether this tab shows its placeholder or
					// its list.
					if (pendingcommentcount == 0) {
						pay_list_total_ly.setVisibility(View.GONE);
						ll_CommentedCount.setVisibility(View.GONE);
						ll_BookingCount.setVisibility(View.GONE);
						ll_PendingCommentCount.setVisibility(View.VISIBLE);
					} else {
						if (pageIndex2 == 1) {
							adapter = new MakeAppointmentAdapter(
									HouseRecordActivity.this, list1, 2);
							listview.setAdapter(adapter);
							list1.clear();
							list1.addAll(result.getNewQueryList());
						} else {
							list1.addAll(result.getNewQueryList());
						}

						if (result.getNewQueryList().size() < 20) {
							page = false;
						} else {
							page = true;
							pageIndex2 = pageIndex2 + 1;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					toast(result.getBean().message);
				}
			} else {
				// Like tab 0, a failed later page only sets the footer text, and a failed first
				// page shows the error view.
				if (pageIndex2 > 1) {
					bottomTextView.setText("加载失败");
				} else {
					if (1 == pageIndex2) {
						onExecuteProgressError();
					}
				}

			}
			listview.onRefreshComplete();
			isLoading = false;
		}
	}

	/**
	 * Together with onScroll, loads the next page once scrolling stops with the last row on
	 * screen.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// All four conditions must hold: another page may exist, scrolling has stopped, no
			// load is running, and the last row was visible.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchstate) {
				// Every tab switch and pull refresh resets all three counters to 1, so only the
				// current tab's counter can be above 1 here; it goes above 1 only after a full
				// page.
				if (pageIndex > 1 || pageIndex1 > 1 || pageIndex2 > 1) {
					if (refresh == 0) {
						new FetchDataAsyncTask().execute();
					} else if (refresh == 1) {
						new FetchData1AsyncTask().execute();
					} else {
						new FetchData2AsyncTask().execute();
					}
				} 
				// Cleared at once, so one idle event starts at most one load; the next full page
				// sets it again.
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Passes the first visible position on to the pull-to-refresh list view.
			listview.setFirstItemIndex(firstVisibleItem);
			touchstate = false;
			// True only when the visible range reaches the end. Example: first 15 plus 6 visible
			// is 21, which is at least 21 total rows, so touchstate becomes true.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchstate = true;
			}
		}
	};
}
