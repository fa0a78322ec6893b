/*
 * Shows the user's rent-payment orders in a pull-to-refresh list, fetched page by page from
 * MyAccountInternetManager.getMyOrdersList by getAllOrderAsync. Loading starts from initData at
 * creation. It restarts at page 1 on a pull or on the pay-success broadcast, and moves to the next
 * page when the scroll listener sees the user stop at the end of the list. pageIndex, counts,
 * page, touchstate and isLoading are shared between the scroll listener and the task to decide
 * when another page is fetched. A cancel broadcast replaces one order in place through updateData.
 * With no network, or when page 1 comes back empty or fails, a no-data layout with a pay button
 * replaces the list.
 */
package com.solvivo.zf.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solvivo.zf.ZuMyAccount;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.pay.adapter.MyOrderListAdapter;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * 订单列表
 * */
public class PayListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context = null;

	private MyOrderListAdapter adapter = null;
	/**
	 * Backs the adapter: page 1 replaces it with the fetched list, later pages append to it, and
	 * updateData swaps entries in place. Each change is followed by a new adapter or
	 * notifyDataSetChanged.
	 */
	private static ArrayList<FZOrder> orders = new ArrayList<FZOrder>();

	/** 适配器 HeaderView */
	private View headView = null;
	private ProgressBar headProgressBar = null;
	private TextView headTextView = null;
	private TextView headUpdateTextView = null;
	private ImageView headArrows = null;

	/** 适配器 bottomView */
	private ProgressBar bottomProgressBar = null;
	private TextView bottomTextView = null;
	private LinearLayout bottomNormalLy = null;
	private TextView bottomErrorTextView = null;
	private TextView bottomActionTextView = null;
	private LinearLayout bottomErrorLy = null;
	private View bottomView = null;

	/** 布局加载器 */
	private LayoutInflater flater = null;

	/**
	 * Total order count reported with the last non-empty page; more pages are requested only while
	 * orders.size() is below it.
	 */
	private int counts = 0;
	/**
	 * 1-based page requested by the next load; refresh and UPDATE_STATUS reset it to 1, and
	 * onPostExecute increments it only when more orders remain.
	 */
	private int pageIndex = 1;

	/**
	 * Set after a load finishes and cleared once a next-page load is triggered, so one stop at the
	 * end of the list starts at most one load.
	 */
	private boolean page = false;
	/**
	 * True while the last adapter item is visible, as recomputed on every onScroll call.
	 */
	private boolean touchstate = false;
	private int scrollPage = 0;

	private TextView servicePhone;

	private String rate;

	private RelativeLayout noDataTitleRy, noDataButtonRy;
	private LinearLayout DataLy;
	private Button noDataPayBtn;
	private RelativeLayout DataRy;

	private static final int INTERNET_UN_NORMAL = 100;
	private static final int UPDATE_DATA = 101;
	private static final int UPDATE_STATUS = 102;
	/**
	 * Set in doInBackground and cleared at the end of a non-cancelled onPostExecute; while set,
	 * scrolling does not start another load.
	 */
	private boolean isLoading;

	/**
	 * Created on the main thread, so the broadcast and no-network cases below touch views and
	 * start tasks on that thread's queue.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INTERNET_UN_NORMAL:
				setHeaderBar("", "付房租", "");
				showNoDataView();
				Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-初始页面");
				break;
			case UPDATE_DATA:
				updateData((FZOrder) msg.obj);
				break;
			case UPDATE_STATUS:
				// A successful payment reloads from page 1 so every order's status is fetched
				// again; the empty-result footer is hidden first.
				pageIndex = 1;
				bottomErrorLy.setVisibility(View.GONE);
				startAsync();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 监听广播
	 * */
	class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The cancel action carries the updated order as the serializable extra "flag"; the
			// pay-success action carries nothing and triggers a full reload.
			if (action.equals("com.solvivo.action.order.list.cancel.status")) {
				FZOrder entity = (FZOrder) intent
						.getSerializableExtra("flag");
				handler.obtainMessage(UPDATE_DATA, entity).sendToTarget();
			} else if (action.equals("com.solvivo.action.order.list.pay.success.update.status")) {
				handler.sendEmptyMessage(UPDATE_STATUS);
			}
		}
	}

	private MyRefreshReceiver receiver;

	private ZsyPullToRefreshListView listview;

	private getAllOrderAsync async;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		flater = LayoutInflater.from(context);
		// Registered before any view is built and unregistered in onDestroy.
		registerMyReciver();
		// The view lookups below search this layout, so it must be set before initNoDataView and
		// initView run.
		setView(R.layout.pay_list,1);
		initNoDataView();
		initView();
		// Runs last because the task's callbacks use the header, footer and list views fetched
		// above.
		initData();
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单列表");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** 注册广播 **/
	private void registerMyReciver() {
		IntentFilter filter = new IntentFilter(
				"com.solvivo.action.order.list.cancel.status");
		filter.addAction("com.solvivo.action.order.list.pay.success.update.status");
		receiver = new MyRefreshReceiver();
		registerReceiver(receiver, filter);
	}

	private void initData() {
		// With a network the header offers an add action (see handleHeaderEvent) and page 1 is
		// fetched; without one the no-data view is posted through the handler.
		if (NetHelper.NetworkState(mContext)) {
			setHeaderBar("", "付房租", "新增");
			async = new getAllOrderAsync();
			async.execute();
		} else {
			handler.sendEmptyMessage(INTERNET_UN_NORMAL);
		}
	}

	private void initView() {
		listview = (ZsyPullToRefreshListView) findViewById(R.id.pay_list_listview);

		servicePhone = (TextView) findViewById(R.id.service_num_tv);
		String service = MyAccountInternetManager.getInstance()
				.getServicePhoneNumber();
		// Uses a fixed fallback number when the manager returns none.
		if (!StringUtils.isNullOrEmpty(service)) {
			servicePhone.setText(service);
		} else {
			servicePhone.setText("010-55550100");
		}

		initHeadView();
		initBottomView();
		listview.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Starting again at page 1 makes onPostExecute replace orders instead of appending
				// to them.
				pageIndex = 1;
				bottomErrorLy.setVisibility(View.GONE);
				startAsync();
			}
		});
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(scrollListener);
	}

	/***
	 * 初始化head
	 */
	private void initHeadView() {
		headView = findViewById(R.id.pay_list_pull_header);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView
				.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);

		// The header begins in its refreshing state; onPostExecute hides it when the first load
		// completes.
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");
	}

	/***
	 * 初始化bottom
	 */
	private void initBottomView() {
		// Inflated without a parent; the footer joins the list only in onPostExecute and is
		// removed once every order is shown.
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView
				.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView
				.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView
				.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	private void initNoDataView() {
		noDataTitleRy = (RelativeLayout) findViewById(R.id.pay_list_no_data_ry);
		noDataButtonRy = (RelativeLayout) findViewById(R.id.pay_list_no_data_button_ry);
		noDataPayBtn = (Button) findViewById(R.id.pay_list_no_pay_btn);
		DataLy = (LinearLayout) findViewById(R.id.pay_list_total_ly);
		DataRy = (RelativeLayout) findViewById(R.id.pay_list_bottom_ry);
		noDataButtonRy.setVisibility(View.GONE);
		noDataTitleRy.setVisibility(View.GONE);
		DataLy.setVisibility(View.VISIBLE);
		DataRy.setVisibility(View.VISIBLE);
		noDataPayBtn.setOnClickListener(this);
	}

	private void showNoDataView() {
		noDataButtonRy.setVisibility(View.VISIBLE);
		noDataTitleRy.setVisibility(View.VISIBLE);
		DataLy.setVisibility(View.GONE);
		DataRy.setVisibility(View.GONE);
	}

	private void startAsync() {
		try {
			// Any running task is cancelled before a fresh one starts, and a new task object is
			// made for every load; a cancelled task skips its list update through isCancel.
			if (async != null && !async.isCancelled()) {
				async.cancel(true);
			}
			async = new getAllOrderAsync();
			async.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		startActivityForAnima(new Intent(mContext, FillOrderActivity.class));
		Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-订单列表", "点击", "新增");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_list_no_pay_btn:
			startActivityForAnima(new Intent(mContext,FillOrderActivity.class));
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-初始页面",
					"点击", "立即付房租按钮");
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/***
	 * 向下滚动加载更多
	 * 
	 */
	@Override
	public void handleOnClickMoreView() {
		startAsync();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions 1 to orders.size() open a detail screen, and position - 1 maps them to
		// orders: position 1 opens orders[0].
		if (!bottomErrorLy.equals(view) && position <= orders.size()
				&& !orders.isEmpty()) {
			FZOrder entity = orders.get(position - 1);
			Intent intent = new Intent(context, PayDetailActivity.class);
			// The wallet id comes from the account wallet, and from UserFactory when that is
			// empty; the detail screen receives the order together with rate.
			entity.walletid = ZuMyAccount.getMyWallet().walletid;	
			if(StringUtils.isNullOrEmpty(entity.walletid))
			{
				entity.walletid = UserFactory.getWalletId();
			}
			intent.putExtra("entity", entity);
			intent.putExtra("rate", rate);
			startActivityForAnima(intent);
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断滚到底部加载更多
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A next page loads only when the previous load finished, scrolling is idle, no
			// request is running and the last item is visible; clearing page stops repeated idle
			// events from loading again.
			if (page) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading && touchstate) {
					handleOnClickMoreView();
					page = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listview.setFirstItemIndex(firstVisibleItem);
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (lastItem % 20 != 0) {
				scrollPage = lastItem / 20 + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = lastItem / 20 + 1;
				} else {
					scrollPage = lastItem / 20;
				}
			}
			touchstate = false;
			// Example: firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21 give 21 >=
			// 21, so touchstate is set. With 20 items or fewer in total, page is cleared so a
			// short list never asks for more.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
				if (totalItemCount <= 20) {
					page = false;
				}
			}
		}
	};

	/**
	 * 用广播传来的订单替换列表中订单号相同的订单
	 * 
	 * @param entity 更新后的订单
	 */
	private void updateData(final FZOrder entity) {
		// The replacement runs in doInBackground and the adapter is notified in onPostExecute.
		// Every order whose house_rent_order_id matches is replaced, and no match leaves the list
		// unchanged.
		new MyAccountAsync<String>() {
			@Override
			protected String doInBackground(String... params) {
				if (orders == null || orders.isEmpty()) {
					return super.doInBackground(params);
				}
				ListIterator<FZOrder> iterator = orders.listIterator();
				while (iterator.hasNext()) {
					FZOrder bean = iterator.next();
					if (bean.house_rent_order_id
							.equals(entity.house_rent_order_id)) {
						iterator.set(entity);
					}
				}

				return super.doInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * Fetches page pageIndex. A null result stands for no network, an exception, or an empty page;
	 * onPostExecute tells these apart only by pageIndex.
	 */
	class getAllOrderAsync extends MyAccountAsync<ArrayList<FZOrder>> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel makes doInBackground return null straight away and onPostExecute skip every
			// list change.
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Later pages show the footer spinner; the first page relies on the pull header
			// instead.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<FZOrder> doInBackground(String... params) {
			ArrayList<FZOrder> list;
			if (isCancel) {
				list = null;
			} else {
				try {
					isLoading = true;
					if (NetHelper.NetworkState(mContext)) {
						QueryResult2 queryResult = MyAccountInternetManager
								.getInstance().getMyOrdersList(pageIndex);
						list = (ArrayList<FZOrder>) queryResult.getList();
						if (null != list && list.size() > 0) {
							// counts is parsed only from a non-empty page; a parse failure is
							// caught below and returns null.
							counts = Integer.parseInt(queryResult.count);
						} else {
							list = null;
						}
					} else {
						list = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					list = null;
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<FZOrder> result) {
			super.onPostExecute(result);
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			// Results from a cancelled task or a finishing activity leave the list untouched,
			// although the footer reset above still runs.
			if (!isCancel && !PayListActivity.this.isFinishing()) {
				if (listview.getFooterViewsCount() < 1) {
					listview.addFooterView(bottomView);
				}
				if (result != null) {
					if (!result.isEmpty() && result.size() > 0) {
						// Page 1 replaces orders and installs a new adapter.
						if (1 == pageIndex) {
							orders = result;
							adapter = new MyOrderListAdapter(context, orders);
							listview.setAdapter(adapter);
						} else if (pageIndex > 1
								&& orders.size() < counts) {//正常情况下
							bottomTextView.setText("点击查看更多");
							orders.addAll(result);
							adapter.notifyDataSetChanged();
						}
						if (orders.size() >= counts) {
							listview.removeFooterView(bottomView);
						} else {
							listview.removeFooterView(bottomView);
							// Removing and re-adding the footer keeps it as the list's last row
							// before the next page is allowed.
							listview.addFooterView(bottomView);
							pageIndex++;
						}
					} else {//搜索为空时
						if (1 == pageIndex) {
							Display display = getWindowManager()
									.getDefaultDisplay();
							// Makes the empty-message area nearly fill the screen, using 480 by
							// 600 when the display width reads as 0.
							if (display.getWidth() > 0) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										display.getWidth(),
										display.getHeight() - 100);
								bottomErrorLy.setLayoutParams(params);
							} else {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(480, 600);
								bottomErrorLy.setLayoutParams(params);
							}

							bottomErrorTextView.setText("没有符合条件的记录");
							bottomErrorTextView.setVisibility(View.VISIBLE);
							bottomActionTextView.setText("下拉刷新试试");
							bottomActionTextView.setVisibility(View.VISIBLE);
							bottomNormalLy.setVisibility(View.GONE);
							bottomErrorLy.setVisibility(View.VISIBLE);
							orders.clear();
							adapter = new MyOrderListAdapter(context, orders);
							listview.setAdapter(adapter);
						} else if (listview.getFooterViewsCount() > 0) {
							listview.removeView(bottomView);
						}
					}
				} else if (pageIndex > 1) {//加载失败
					bottomTextView.setText("加载失败");
				} else if (1 == pageIndex) {
					//首页没有取到订单时展示没有订单画面
					orders.clear();
					adapter = new MyOrderListAdapter(context, orders);
					listview.setAdapter(adapter);
					bottomNormalLy.setVisibility(View.GONE);
					setHeaderBar("", "付房租", "");
					showNoDataView();
					Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-初始页面");
				}
				listview.onRefreshComplete();
				// Allows the next idle stop at the end of the list to load more, and clearing
				// isLoading lets that scroll through.
				page = true;
				isLoading = false;
			}
		}
	}

}
