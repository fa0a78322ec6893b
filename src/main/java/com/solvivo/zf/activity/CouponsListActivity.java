/*
 * Loads the user's coupons page by page through HttpApi and shows them in a ListView, with one
 * footer view (zfMore) that serves as the loading-more indicator, the no-more-coupons message and
 * the load-failed message. getDataAsync starts a CouponsListTask, cancelling one that is still
 * running. The task builds its request from pageIndex and pageSize in getParams_2, and on success
 * appends the page to couponInfoList and advances pageIndex only when a full page came back. The
 * scroll listener sets touchstate when the last row is visible, and when scrolling stops with page
 * still true and no load in flight it fetches the next page. The fields pageIndex, page and
 * isFirstIn are read and written on the main thread by the task callbacks and the listener, while
 * isLoading is also set from doInBackground.
 */
package com.solvivo.zf.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.CouponsListAdapter;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表
 * 
 */
public class CouponsListActivity extends BaseActivity {
	private String fromActivity;
	private LinearLayout ll_couponCounts;// 没有优惠券显示
	private FrameLayout fl_list;
	private ListView lv_coupons_list;
	private CouponsListAdapter couponsListAdapter;
	private List<CouponInfo> couponInfoList;
	private CouponsListTask couponsListTask;
	/**
	 * True until the first successful response; it decides whether BaseActivity's full-screen
	 * progress is shown and hidden, and it is set back to true after a failed request so the next
	 * attempt shows it again.
	 */
	public boolean isFirstIn = true;
	private View zfMore;
	private TextView tv_more;
	private LinearLayout ll_more;
	private ProgressBar pb_loading;
	private LinearLayout ll_error;
	private TextView tv_descrition;
	/**
	 * Set in doInBackground and cleared in onPostExecute; while true, the scroll listener will not
	 * start another load.
	 */
	private boolean isLoading;
	private int pageIndex = 1;
	private int pageSize = 20;
	private boolean page; // 是否继续显示加载更多
	private boolean touchstate = false;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.coupons_list, 3);
		setHeaderBar("优惠券");
		mInflater = LayoutInflater.from(mContext);
		initViews();
		initData();
		registerListeners();
		getDataAsync();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-优惠券页");
	}

	public void initViews() {
		lv_coupons_list = (ListView) findViewById(R.id.lv_coupons_list);
		ll_couponCounts = (LinearLayout) findViewById(R.id.ll_couponCounts);
		fl_list = (FrameLayout) findViewById(R.id.fl_list);
		// Inflated with a null parent because it is attached later as a ListView footer, and
		// removed and re-added as the list state changes.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		zfMore.setVisibility(View.INVISIBLE);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		tv_more.setText("正在加载更多优惠券...");
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
	}

	private void initData() {
		fromActivity = getIntent().getStringExtra("fromActivity");
		couponInfoList = new ArrayList<CouponInfo>();
		// The footer is added before setAdapter, which older Android versions require for a
		// ListView to accept footers.
		lv_coupons_list.addFooterView(zfMore);
		couponsListAdapter = new CouponsListAdapter(this, couponInfoList);
		lv_coupons_list.setAdapter(couponsListAdapter);
	}

	public void getDataAsync() {
		// Only a task that is still RUNNING is cancelled; AsyncTask then skips its onPostExecute,
		// so only the new task updates the list.
		if (couponsListTask != null
				&& AsyncTask.Status.RUNNING.equals(couponsListTask.getStatus()))
			couponsListTask.cancel(true);
		couponsListTask = new CouponsListTask();
		couponsListTask.execute();
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getDataAsync();
	}

	private class CouponsListTask extends AsyncTask<Void, Void, Query<CouponInfo>> {
		private boolean isCancle;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen progress appears only for the first page on first entry; later pages
			// show their progress in the footer.
			if (pageIndex == 1 && isFirstIn) {
				onPreExecuteProgress();
			}
		}

		@Override
		protected Query<CouponInfo> doInBackground(Void... params) {
			Query<CouponInfo> tempResult = null;
			if (!isCancle)
				try {
					isLoading = true;
					tempResult = HttpApi.getBeanAndListByPullXml(getParams_2(), CouponInfo.class, "Item",
							CouponInfo.class, "root");
				} catch (Exception e) {
					e.printStackTrace();
				}
			return tempResult;
		}

		@Override
		protected void onPostExecute(Query<CouponInfo> result) {
			super.onPostExecute(result);
			if (isCancle || isFinishing())
				return;
			// The footer is removed up front and re-added only in the branches that still need it,
			// so it never appears twice.
			if (lv_coupons_list.getFooterViewsCount() > 0) {
				lv_coupons_list.removeFooterView(zfMore);
			}

			if (result != null) {
				CouponInfo couponInfo = (CouponInfo) result.getBean();
				if ("T".equals(couponInfo.issuccess)) {
					if (isFirstIn) {
						onPostExecuteProgress();
						isFirstIn = false;
					}
					// Count is compared as a string; "0" means the user has no coupons at all, so
					// the empty layout replaces the list.
					if ("0".equals(couponInfo.Count)) {
						ll_couponCounts.setVisibility(View.VISIBLE);
						fl_list.setVisibility(View.GONE);
					} else {
						ll_couponCounts.setVisibility(View.GONE);
						fl_list.setVisibility(View.VISIBLE);
						// The total count is non-zero but this page is empty, so the footer
						// switches to its no-more message instead of the spinner.
						if (result.getList().size() == 0) {// 无数据
							lv_coupons_list.addFooterView(zfMore);
							zfMore.setVisibility(View.VISIBLE);
							tv_descrition.setText("没有更多优惠券");
							tv_descrition.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
						} else {
							// Only page 1 clears the list, so a reloaded first page replaces the
							// rows instead of duplicating them.
							if (pageIndex == 1) {
								couponInfoList.clear();
							}
							// With pageSize 20, a page of 12 items is the last one: page becomes
							// false and pageIndex stays the same. A page of 20 moves pageIndex
							// from 1 to 2 and allows the next load.
							if (result.getList().size() < pageSize) {
								couponInfoList.addAll(result.getList());
								lv_coupons_list.removeFooterView(zfMore);
								page = false;
							} else {// 还有下一页描述
								couponInfoList.addAll(result.getList());
								lv_coupons_list.addFooterView(zfMore);
								zfMore.setVisibility(View.VISIBLE);
								tv_more.setText("正在加载更多优惠券...");
								ll_more.setVisibility(View.VISIBLE);
								pb_loading.setVisibility(View.VISIBLE);
								ll_error.setVisibility(View.GONE);
								pageIndex++;
								page = true;
							}
						}
					}
					couponsListAdapter.notifyDataSetChanged();
				} else {
					onExecuteProgressError();
					toast(couponInfo.message);
				}
			} else {
				// A null result means the request threw or returned nothing. pageIndex is
				// unchanged, so the next call retries the same page, and page is set true so
				// scrolling can trigger that retry.
				onExecuteProgressError();
				isFirstIn = true;
				if (pageIndex > 1) {
					lv_coupons_list.addFooterView(zfMore);
					tv_more.setText("加载失败");
					zfMore.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				}
				page = true;
			}
			isLoading = false;
		}
	}

	/**
	 * Builds the request for the current pageIndex: with pageIndex 2 and pageSize 20 it sends
	 * currentpage "2" and pagesize "20". The user id is read from LoginManager each time the
	 * request is built.
	 */
	public HashMap<String, String> getParams_2() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("messagename", "Get_User_Coupons_List");
		param.put("currentpage", pageIndex + "");
		param.put("pagesize", pageSize + "");
		param.put("user_id", LoginManager.getPassportID());
		param.put("group_id", "30220");
		param.put("group_sign_id", "30220");
		param.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
		param.put("platform", "APP");
		param.put("origin", "租房帮");
		param.put("usercoupon_status", "0,1,2,3");
		return param;
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A load starts only when all of these hold: more pages are expected, scrolling has
			// stopped, no task is loading, and the last row was visible in the latest onScroll.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchstate) {// 在停止滚动且已经滚动到末尾时触发。
				zfMore.setVisibility(View.VISIBLE);
				// pageIndex stays 1 until a full page has arrived, and the first page is already
				// loaded from onCreate, so an idle scroll then fetches nothing.
				if (pageIndex > 1) {// 第一次页面的加已经存在，不需加载
					getDataAsync();
				}
				// Cleared so that one idle event starts at most one load; the task sets it true
				// again after a full page or a failure.
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Reset on every scroll callback and set again only while the last item, footer
			// included, is on screen. With firstVisibleItem 5, visibleItemCount 8 and
			// totalItemCount 13, 5 + 8 >= 13, so it becomes true.
			touchstate = false;
			UtilsLog.i("zfb", "" + firstVisibleItem);
			UtilsLog.i("zfb", "" + visibleItemCount);
			UtilsLog.i("zfb", "" + totalItemCount);
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	private void registerListeners() {
		lv_coupons_list.setOnScrollListener(scrollListener);
	}
}
