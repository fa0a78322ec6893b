/*
 * Shows the user's commission and order records in a pull-to-refresh list, loaded by
 * FetchDataAsyncTask through a GetRentAndOrders request. onCreate starts the first load, and a
 * pull restarts from page 1. onResume reloads when UtilsVar.payLeft is set, and the scroll
 * listener starts another load when the last row is in view after a load has finished. The fields
 * pageIndex, page, touchstate, isLoading and counts are shared by the listener and the task, and
 * they decide whether a result replaces the list, is appended, or ends paging. An empty first page
 * switches to a no-data view whose button opens the commission submission screen.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.PayLeftAdapter;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.FillOrderActivity;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 付佣金
 */
public class ZfPayLeftActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Context context;
	private ZsyPullToRefreshListView listview;
	private LayoutInflater flater;
	// 底部页面的变量
	private View bottomView;
	private ProgressBar bottomProgressBar;
	private TextView bottomTextView, bottomErrorTextView, bottomActionTextView;
	private LinearLayout bottomNormalLy, bottomErrorLy;
	// 头部刷新的变量
	private View headView;
	private ProgressBar headProgressBar;
	private TextView headTextView, headUpdateTextView;
	private ImageView headArrows;
	// 无数据页面的变量
	private RelativeLayout noDataTitleRy, noDataButtonRy;
	private Button noDataPayBtn;
	private LinearLayout DataLy;

	private PayLeftAdapter adapter;

	/**
	 * Holds the displayed records; after a first-page load it is the result's own list, the same
	 * one the adapter was built from.
	 */
	private List<NewCommission> list = new ArrayList<NewCommission>();
	/**
	 * A value of 1 means the next result replaces the list; above 1 means it is appended and the
	 * footer shows loading text.
	 */
	private int pageIndex = 1;
	/**
	 * True from the start of the request until onPostExecute finishes, and it blocks
	 * scroll-triggered loads in the meantime.
	 */
	private boolean isLoading;

	private boolean page = false; // false,ListView没有在最低端；true,ListView在最低端
	private boolean touchstate = false; // false,listview没有在touch状态,itemclick之后;true,在touch状态
	/**
	 * Page number of the last visible row at 20 rows per page, computed in onScroll.
	 */
	private int scrollPage = 0;
	/**
	 * Expected record total; paging goes on only while the list holds fewer items than this.
	 */
	private int counts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		flater = LayoutInflater.from(context);
		setView(R.layout.pay_left,0);
		initNoDataView();
		initView();
		new FetchDataAsyncTask().execute();
		Analytics.showPageView("租房帮-"+ Apn.version+"-列表-付佣金列表页");

	}
	@Override
	protected void onResume() {
		super.onResume();
		// payLeft is a shared flag asking for a reload; all paging state is reset as on a fresh
		// start, and the flag is cleared so the reload runs once.
		if(UtilsVar.payLeft){
			pageIndex = 1;
			page = false; // false,ListView没有在最低端；true,ListView在最低端
			touchstate = false; // false,listview没有在touch状态,itemclick之后;true,在touch状态
			scrollPage = 0;
			counts = 0;
			list.clear();
			new FetchDataAsyncTask().execute();
			UtilsVar.payLeft = false;
		}
	}
	private void initView() {
		listview = (ZsyPullToRefreshListView) findViewById(R.id.pay_list_listview);
		
		initHeadView();
		initBottomView();
		listview.setonRefreshListener(new com.solvivo.zf.view.ZsyPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always restarts at the first page, so the result replaces the list.
				pageIndex = 1;
				bottomErrorLy.setVisibility(View.GONE);
				new FetchDataAsyncTask().execute();
			}
		});
		
		listview.setOnScrollListener(scrollListener);
	}
	

	private void initHeadView() {// 初始化顶部刷新View
		headView = findViewById(R.id.pay_list_pull_header);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		// The header starts in its refreshing state because onCreate launches a load at once;
		// onPostExecute hides it.
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");
	}

	private void initBottomView() {
		// Inflated without a parent; it is attached as the list footer only in onPostExecute.
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}
	/**
	 * 初始化无数据界面
	 */
	private void initNoDataView() {
		noDataTitleRy = (RelativeLayout)findViewById(R.id.pay_list_no_data_ry);
		noDataButtonRy = (RelativeLayout)findViewById(R.id.pay_list_no_data_button_ry);
		noDataPayBtn = (Button)findViewById(R.id.pay_list_no_pay_btn);
		DataLy = (LinearLayout)findViewById(R.id.pay_list_total_ly);
		noDataButtonRy.setVisibility(View.GONE);
		noDataTitleRy.setVisibility(View.GONE);
		DataLy.setVisibility(View.VISIBLE);
		noDataPayBtn.setOnClickListener(this);
	}
	/**
	 * 显示无数据
	 */
	private void showNoDataView() {
		noDataButtonRy.setVisibility(View.VISIBLE);
		noDataTitleRy.setVisibility(View.VISIBLE);
		DataLy.setVisibility(View.GONE);
	}
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// More is loaded only after a finished load set page and left a later page to fetch,
			// the list is idle, no task is running, and the last item was visible. Page is reset
			// so one stop fetches once.
			if (page && pageIndex > 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading == false && touchstate == true) {
				new FetchDataAsyncTask().execute();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			listview.setFirstItemIndex(firstVisibleItem);
			// Example: first row 10 with 12 visible gives count 20, a multiple of 20, so
			// scrollPage is 1; first row 0 with 12 visible gives count 10 and scrollPage 1. First
			// row 0 with 2 visible gives count 0, where the special case yields 1 instead of 0.
			int count = firstVisibleItem + visibleItemCount - 2;
			if (count % 20 != 0) {
				scrollPage = count / 20 + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = count / 20 + 1;
				} else
					scrollPage = count / 20;
			}
			touchstate = false;
			// touchstate is true only while the last item is in view; a list of 20 items or fewer
			// also clears page at that point, so it never asks for more.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchstate = true;
				if (totalItemCount <= 20) {
					page = false;
				}
			}
		}
	};

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		// Starts the fill-order screen through the base class's animated launch, after the base
		// handling has run.
		startActivityForAnima(new Intent(mContext,FillOrderActivity.class));
	}

	/**
	 * 获取数据的异步操作
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, QueryResult<NewCommission>> {

		private boolean isCancel;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// isCancel lets onPostExecute stop after resetting the footer views, without touching
			// the list.
			isCancel = true;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Later pages show progress in the footer; the first page relies on the header's
			// refreshing state.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<NewCommission> doInBackground(Void... params) {
			QueryResult<NewCommission> queryResult = null;
			try {
				String city = UtilsVar.CITY;
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("messagename", "GetRentAndOrders");
				hashMap.put("city", city);
				hashMap.put("userid", UserFactory.getPassportID());
				hashMap.put("verifyCode",VerifyCode.getVerifycode(UserFactory.getPassportID(), city));
				hashMap.put("appUserMobile", ZsyApp.getZsyAppModel().user.mobile);
				// The request asks for up to 1000 items from index 1 whatever pageIndex holds;
				// pageIndex only steers how onPostExecute merges the result.
				hashMap.put("pageSize", 1000 + "");
				hashMap.put("pageIndex", "1");
				isLoading = true;
				queryResult = HttpApi.getQueryResultByPullXml(hashMap,"item", NewCommission.class);
				
			} catch (Exception e) {
				// Any exception here leaves the result null, which onPostExecute treats as a
				// failed load.
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<NewCommission> result) {
			super.onPostExecute(result);
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			// The footer views are reset before this check so a cancelled or closing screen keeps
			// no spinner, while the list and adapter are left alone.
			if(isCancel||isFinishing()){
				return;
			}
			// Adds the footer only when none is attached, so repeated loads do not stack copies.
			if (listview.getFooterViewsCount()<1) {
				listview.addFooterView(bottomView);
			}
			if (result != null) {
				if (!result.getList().isEmpty()&&result.getList().size()>0) {
					// On the first page the result becomes the list and gets a new adapter; on
					// later pages it is appended only while fewer than counts items are held.
					if (1 == pageIndex) {
						ZfPayLeftActivity.this.list = result.getList();
						adapter = new PayLeftAdapter(mContext, result.getList());
						listview.setAdapter(adapter);
					} else if (pageIndex > 1) {
						if (list.size() < counts) {
							bottomTextView.setText("点击查看更多");
							list.addAll(result.getList());
							adapter.notifyDataSetChanged();
						}
					}

					// Reaching counts drops the footer and stops paging; otherwise the footer is
					// moved back to the end and pageIndex advances, so the next scroll stop
					// fetches the following page.
					if (list.size() >= counts) {
						listview.removeFooterView(bottomView);
					} else {
						listview.removeFooterView(bottomView);
						listview.addFooterView(bottomView);
						pageIndex = pageIndex + 1;
					}
				} else {
					// An empty first page swaps in the no-data view in place of the list area.
					if (1 == pageIndex) {
						showNoDataView();
					} else if(listview.getFooterViewsCount()>0){
						listview.removeView(bottomView);
					}
				}
			} else {
				if (pageIndex>1) {
					bottomTextView.setText("加载失败");
				} else if(1 == pageIndex) {
					// A failed first load fills the screen with an error footer sized to the
					// display width and height less 100, or 480 by 600 if the width reads 0. It
					// also attaches an empty adapter so the pull hint can still be shown.
					Display display = getWindowManager().getDefaultDisplay();
					LinearLayout.LayoutParams bottomLayoutParams;
					if (display.getWidth()>0) {
						bottomLayoutParams = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()-100);
					}else{
						bottomLayoutParams = new LinearLayout.LayoutParams(480,600);
					}
					bottomErrorLy.setLayoutParams(bottomLayoutParams);
					bottomErrorTextView.setText("没有符合条件的记录");
					bottomErrorTextView.setVisibility(View.VISIBLE);
					bottomActionTextView.setText("下拉刷新试试");
					bottomActionTextView.setVisibility(View.VISIBLE);
					bottomNormalLy.setVisibility(View.GONE);
					bottomErrorLy.setVisibility(View.VISIBLE);
					list.clear();
					adapter = new PayLeftAdapter(mContext, list);
					listview.setAdapter(adapter);
				}
			}
			// Reached on every path except a cancelled or closing screen: it ends the pull
			// animation, sets page so the scroll listener may load more, and releases isLoading.
			listview.onRefreshComplete();
			page = true;
			isLoading = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_list_no_pay_btn:
			Analytics.trackEvent("租房帮-"+ Apn.version+"-付佣金/付房租页", "点击", "付佣金tab下付佣金按钮");
			startActivityForAnima(new Intent(mContext,ZfCommissionInfoSubmitActivity.class));
			break;

		default:
			break;
		}
		// Every click, whether handled above or not, is also passed on to the base class.
		super.onClick(v);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
}
