/*
 * Shows the current user's contracts as a paged list, 20 rows per request. onCreate binds the
 * adapter to the shared `list`, installs the scroll listener and starts the first MyContractTask.
 * The listener starts further tasks when the user stops scrolling at the bottom while `page` is
 * true. Each task sends its request off the main thread, then on return appends rows to `list`,
 * advances `pageIndex` and decides whether the footer and paging stay on. `pageIndex`, `page` and
 * the footer view are shared by the listener and the task, so their updates must stay in step.
 */
package com.solvivo.zf.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.MyContractAdapter;
import com.solvivo.zf.entity.MyContract;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的合同
 * */
public class MyContractActivity extends BaseActivity{
	private ListView list_content;
	private View bottomView;
	/**
	 * True only while another page may exist and no load has been started for it; the scroll
	 * listener clears it when it starts a task and onPostExecute sets it again.
	 */
	private boolean page;
	private ProgressBar bottomProgressBar;
	private TextView bottomTextView;
	private TextView bottomErrorTextView;
	private TextView bottomActionTextView;
	private LinearLayout bottomNormalLy;
	private LinearLayout bottomErrorLy;
	MyContractAdapter adapter;
	private LayoutInflater flater;
	/**
	 * Backing list shared with the adapter; tasks append to it in place and call
	 * notifyDataSetChanged instead of building a new adapter.
	 */
	private List<MyContract> list = new ArrayList<MyContract>();
	private boolean isLoading;
	/**
	 * 1-based page to request next; it grows only after a full page of 20 rows arrives.
	 */
	private int pageIndex = 1;
	private RelativeLayout rl_no_publish;
	/**
	 * Set by onScroll when the last row is visible and read by onScrollStateChanged to tell
	 * whether scrolling stopped at the bottom.
	 */
	private boolean touchstate = false;
	/**
	 * Starts true; onPreExecute clears it before doInBackground runs, and both doInBackground and
	 * onPostExecute act only while it is false.
	 */
	private boolean isCancel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_contract_layout, 3);
		setHeaderBar("我的合同","");
		// Must come before initViews, because initBottomView inflates the footer with it.
		flater = LayoutInflater.from(this);
		initViews();
		adapter = new MyContractAdapter(mContext, list);
		list_content.setAdapter(adapter);
		list_content.setOnScrollListener(scrollListener);
		new MyContractTask().execute();
	}
	
	private void initViews(){
		rl_no_publish = (RelativeLayout) findViewById(R.id.rl_no_publish);
		list_content = (ListView) findViewById(R.id.list_content);
		initBottomView();
	}
	
	private void initBottomView() {
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
		// Attached once here; onPostExecute removes it after every load and adds it back only when
		// a full page came back.
		list_content.addFooterView(bottomView);
	}

	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only once scrolling settles, so a fling past the bottom triggers one request
			// instead of one per scroll event.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {
				if (touchstate) {
					new MyContractTask().execute();
					// Cleared at once so that further idle events before the result arrives don't
					// start a second task for the same pageIndex.
					page = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchstate = false;
			// Example: rows 30 to 39 visible out of 40 (the footer counts as a row) gives 30 + 10
			// >= 40, so the bottom is reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};
	
	class MyContractTask extends AsyncTask<Void, Void, QueryResult2<MyContract>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCancel = false;
			// Later pages show progress in the list footer; the first page uses the base
			// activity's full-screen progress instead.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
				onPreExecuteProgress();
			}
		}

		@Override
		protected QueryResult2<MyContract> doInBackground(Void... params) {
			QueryResult2<MyContract> queryResult = null;
			if(!isCancel){
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetDirectRentContractList");
					map.put("userId", LoginManager.getPassportID());
					map.put("pageSize", "20");
					map.put("pageIndex", ""+pageIndex);
					map.put("appUserMobile", SolvivoApp.getSelf().getUserInfo().phone);
					map.put("version", Apn.version);
					map.put("city", UtilsVar.CITY);
					map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(),UtilsVar.CITY));
					// Any exception here leaves queryResult null, which onPostExecute treats as an
					// error.
					queryResult = HttpApi.getQueryResult2ByPullXml(map,
							"directrentcontractdetail", MyContract.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<MyContract> result) {
			super.onPostExecute(result);
			// Removed first so the footer is never attached twice; the branches below decide
			// whether to add it back.
			if (list_content.getFooterViewsCount() > 0) {
				list_content.removeFooterView(bottomView);
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if (!"0".equals(result.count) && !result.getList().isEmpty()
							&& result.getList().size() > 0) {
						rl_no_publish.setVisibility(View.GONE);
						list_content.setVisibility(View.VISIBLE);
						// A short page means nothing more to fetch: for example, 7 rows on page 2
						// are appended and paging stops with pageIndex left at 2.
						if(result.getList().size()<20){
							list.addAll(result.getList());
							list_content.removeFooterView(bottomView);
							page = false;
						}else {
							// Twenty or more rows: append them, move to the next page and keep the
							// footer so that the next bottom scroll loads it.
							list.addAll(result.getList());
							pageIndex++;
							list_content.addFooterView(bottomView);
							page = true;
						}
						adapter.notifyDataSetChanged();
						onPostExecuteProgress();
					} else {
						// An empty answer on page 1 shows the no-data layout; on later pages it is
						// ignored and page stays false, so no more loads start.
						if(pageIndex==1){
							onPostExecuteProgress();
							rl_no_publish.setVisibility(View.VISIBLE);
							list_content.setVisibility(View.GONE);
						}
					}
				} else {
					onExecuteProgressError();
					// Re-enabled so that a later bottom scroll retries the same pageIndex, which a
					// failed load never advances.
					page = true;
				}
				isLoading = false;
			}
		}
	}
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// Retries with the current pageIndex, so a failed first load is fetched again from page 1.
		new MyContractTask().execute();
	}
}
