/*
 * Shows the user's rent-payment orders as a paged list, with pull-to-refresh, a footer for loading
 * more, and an empty-state screen. onCreate registers a broadcast receiver, builds the views and
 * starts getAllOrderAsync for page 1. Its onPostExecute either replaces or extends the static
 * orders list, and it advances pageIndex while the server's total count is not reached. The scroll
 * listener asks for the next page once the last row is reached. Broadcasts, a payment result or
 * the UtilsVar.payRight flag restart from page 1. A cancel broadcast swaps a single order in place
 * through updateData.
 */
package com.solvivo.zf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.solvivo.zf.pay.FillOrderActivity;
import com.solvivo.zf.pay.PayDetailActivity;
import com.solvivo.zf.pay.adapter.MyOrderListAdapter;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 付房租订单列表页面
 */
public class ZfPayRightActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout bottomNormalLy, bottomErrorLy, DataLy;
	private TextView bottomErrorTextView, bottomActionTextView, bottomTextView, servicePhone;
	private ProgressBar bottomProgressBar;
	private View headView, bottomView;
	private ProgressBar headProgressBar;
	private ImageView headArrows;
	private TextView headTextView, headUpdateTextView;
	private LayoutInflater flater;
	private RelativeLayout noDataButtonRy, noDataTitleRy, DataRy;
	private Button noDataPayBtn;
	/**
	 * Total number of orders reported by the server, parsed in doInBackground; the list counts as
	 * complete once orders.size() reaches it.
	 */
	private int counts = 0;
	/**
	 * Next page to request, starting at 1; reset to 1 on every refresh and incremented in
	 * onPostExecute only while more orders remain.
	 */
	private int pageIndex = 1;
	private getAllOrderAsync async;
	private MyOrderListAdapter adapter;
	private ZsyPullToRefreshListView listview;
	private Context context;
	private String rate;
	/**
	 * Set true on the background thread and false at the end of onPostExecute; the scroll listener
	 * starts no load while it is true.
	 */
	private boolean isLoading;
	/**
	 * Set true after each finished load; cleared when a scroll-triggered load starts or when the
	 * list holds 20 rows or fewer, so one scroll stop triggers at most one load.
	 */
	private boolean page = false;
	private boolean touchstate = false;
	private int scrollPage = 0;
	private static final int UPDATE_DATA = 101, UPDATE_STATUS = 102;
	/**
	 * Static, so it is shared by every instance of this activity; page 1 replaces it and later
	 * pages append to it.
	 */
	private static List<FZOrder> orders = new ArrayList<FZOrder>();
	private MyRefreshReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		flater = LayoutInflater.from(context);
		registerMyReciver();
		setView(R.layout.pay_list, 0);
		initNoDataView();
		initView();
		async = new getAllOrderAsync();
		async.execute();
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单列表");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag asks for a full reload; all paging state is reset and the list is emptied
		// before page 1 is fetched, and the flag is cleared so this happens once per request.
		if (UtilsVar.payRight) {
			pageIndex = 1;
			page = false;
			touchstate = false;
			scrollPage = 0;
			counts = 0;
			orders.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			async = new getAllOrderAsync();
			async.execute();
			UtilsVar.payRight = false;
		}
	}

	private void registerMyReciver() {
		IntentFilter filter = new IntentFilter("com.solvivo.action.order.list.cancel.status");
		filter.addAction("com.solvivo.action.order.list.pay.success.update.status");
		receiver = new MyRefreshReceiver();
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initView() {
		listview = (ZsyPullToRefreshListView) findViewById(R.id.pay_list_listview);
		servicePhone = (TextView) findViewById(R.id.service_num_tv);
		String service = MyAccountInternetManager.getInstance().getServicePhoneNumber();
		if (!StringUtils.isNullOrEmpty(service)) {
			servicePhone.setText(service);
		} else {
			// Fallback number, used when the manager has no service number.
			servicePhone.setText("010-55501234");
		}
		initHeadView();
		initBottomView();
		// Pulling to refresh restarts from page 1 and hides any earlier error panel before
		// reloading.
		listview.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				bottomErrorLy.setVisibility(android.view.View.GONE);
				startAsync();
			}
		});
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(scrollListener);
	}

	private void initHeadView() {
		headView = findViewById(R.id.pay_list_pull_header);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);

		// The header starts in its refreshing state because onCreate loads at once; onPostExecute
		// hides it.
		headProgressBar.setVisibility(android.view.View.VISIBLE);
		headArrows.setVisibility(android.view.View.GONE);
		headTextView.setVisibility(android.view.View.VISIBLE);
		headUpdateTextView.setVisibility(android.view.View.GONE);
		headTextView.setText("正在刷新...");
	}

	private void initBottomView() {
		// Inflated without a parent; onPostExecute attaches it to the list as a footer.
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(android.view.View.GONE);
	}

	private void initNoDataView() {
		noDataTitleRy = (RelativeLayout) findViewById(R.id.pay_list_no_data_ry);
		noDataButtonRy = (RelativeLayout) findViewById(R.id.pay_list_no_data_button_ry);
		noDataPayBtn = (Button) findViewById(R.id.pay_list_no_pay_btn);
		DataLy = (LinearLayout) findViewById(R.id.pay_list_total_ly);
		DataRy = (RelativeLayout) findViewById(R.id.pay_list_bottom_ry);
		// Starts with the list area shown and the empty-state views hidden until showNoDataView
		// runs.
		noDataButtonRy.setVisibility(android.view.View.GONE);
		noDataTitleRy.setVisibility(android.view.View.GONE);
		DataLy.setVisibility(android.view.View.VISIBLE);
		DataRy.setVisibility(android.view.View.GONE);
		noDataPayBtn.setOnClickListener(this);
	}

	private void showNoDataView() {
		noDataButtonRy.setVisibility(android.view.View.VISIBLE);
		noDataTitleRy.setVisibility(android.view.View.VISIBLE);
		DataLy.setVisibility(android.view.View.GONE);
		DataRy.setVisibility(android.view.View.GONE);
	}

	private void startAsync() {
		try {
			// The running task is cancelled first so its onCancelled sets isCancel, and only the
			// new task applies its result to orders.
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
			startActivityForAnima(new Intent(mContext, FillOrderActivity.class));
			Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-初始页面", "点击", "付佣金tab下付佣金按钮");
			break;
		}
		// The base class still handles the click after the local switch.
		super.onClick(v);
	}

	@Override
	public void handleOnClickMoreView() {
		// Both the footer click and the scroll listener land here; the load uses whatever page
		// pageIndex currently points to.
		startAsync();
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only after a finished load, once scrolling has come to rest, with no load
			// in flight and the last row in view.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading == false && touchstate) {
				handleOnClickMoreView();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			listview.setFirstItemIndex(firstVisibleItem);
			// Example: firstVisibleItem 18 and visibleItemCount 7 give 23, which is not a multiple
			// of 20, so scrollPage is 23 / 20 + 1 = 2; 15 and 7 give 20, so scrollPage is 1.
			int pageIndex = firstVisibleItem + visibleItemCount - 2;
			if (pageIndex % 20 != 0) {
				scrollPage = pageIndex / 20 + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = pageIndex / 20 + 1;
				} else {
					scrollPage = pageIndex / 20;
				}
			}
			touchstate = false;
			// touchstate becomes true only while the last row is visible; with 20 rows or fewer in
			// total, page is cleared so no further load is triggered.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
				if (totalItemCount <= 20) {
					page = false;
				}
			}
		}
	};

	class getAllOrderAsync extends MyAccountAsync<QueryResult2<FZOrder>> {
		/**
		 * Set by onCancelled; it is checked before the request and again before results are
		 * applied.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only later pages show the footer spinner; page 1 relies on the header spinner.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(android.view.View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(android.view.View.GONE);
			}
			bottomErrorLy.setVisibility(android.view.View.GONE);
		}

		@Override
		protected QueryResult2<FZOrder> doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			QueryResult2<FZOrder> result = null;
			try {
				isLoading = true;
				// Without a network connection, result stays null and onPostExecute treats it as a
				// failure.
				if (NetHelper.NetworkState(mContext)) {
					result = MyAccountInternetManager.getInstance().getMyOrdersList(pageIndex);
					// If the count does not parse, the exception is caught after result is
					// assigned, so the list is returned and counts keeps its earlier value.
					counts = Integer.parseInt(result.count);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<FZOrder> result) {
			super.onPostExecute(result);
			// The header and footer are reset before the cancel check, so a cancelled or finishing
			// task still clears its spinners.
			headView.setVisibility(android.view.View.GONE);
			bottomProgressBar.setVisibility(android.view.View.GONE);
			bottomNormalLy.setVisibility(android.view.View.VISIBLE);
			bottomErrorLy.setVisibility(android.view.View.GONE);
			bottomActionTextView.setVisibility(android.view.View.GONE);
			bottomErrorTextView.setVisibility(android.view.View.GONE);
			if (isCancel || isFinishing()) {
				return;
			}
			if (listview.getFooterViewsCount() < 1) {
				listview.addFooterView(bottomView);
			}
			if (result != null) {
				List<FZOrder> entities = result.getList();
				if (!entities.isEmpty() && entities.size() > 0) {
					// Page 1 takes the server's list as orders and binds a new adapter to it.
					if (1 == pageIndex) {
						orders = entities;
						adapter = new MyOrderListAdapter(context, orders);
						listview.setAdapter(adapter);
					} else if (pageIndex > 1) {
						// Example: if counts is 45 and each page returns 20, page 1 leaves 20 <
						// 45, so pageIndex goes to 2; page 2 gives 40, so pageIndex goes to 3;
						// page 3 gives 45 >= 45, so the footer is removed and pageIndex stays at
						// 3.
						if (orders.size() < counts) {
							bottomTextView.setText("点击查看更多");
							orders.addAll(entities);
							adapter.notifyDataSetChanged();
						}
					}
					if (orders.size() >= counts) {
						listview.removeFooterView(bottomView);
					} else {
						// Removing and re-adding the footer keeps exactly one footer at the end of
						// the list.
						listview.removeFooterView(bottomView);
						listview.addFooterView(bottomView);
						pageIndex++;
					}
				} else {
					// An empty first page switches to the empty-state screen; an empty later page
					// only drops the footer.
					if (1 == pageIndex) {
						showNoDataView();
					} else if (listview.getFooterViewsCount() > 0) {
						listview.removeFooterView(bottomView);
					}
				}
			} else {
				// A failed later page shows a failure text in the footer. A failed first page
				// turns the error panel into a full-screen message sized from the display, minus
				// 100 pixels of height, or 480 by 600 when the width reads 0, and it empties the
				// list.
				if (pageIndex > 1) {
					bottomTextView.setText("加载失败");
				} else if (1 == pageIndex) {
					Display display = getWindowManager().getDefaultDisplay();
					LinearLayout.LayoutParams params;
					if (display.getWidth() > 0) {
						params = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() - 100);
					} else {
						params = new LinearLayout.LayoutParams(480, 600);
					}
					bottomErrorLy.setLayoutParams(params);
					bottomErrorTextView.setText("没有符合条件的记录");
					bottomErrorTextView.setVisibility(android.view.View.VISIBLE);
					bottomActionTextView.setText("下拉刷新试试");
					bottomActionTextView.setVisibility(android.view.View.VISIBLE);
					bottomNormalLy.setVisibility(android.view.View.GONE);
					bottomErrorLy.setVisibility(android.view.View.VISIBLE);
					orders.clear();
					adapter = new MyOrderListAdapter(context, orders);
					listview.setAdapter(adapter);
				}
			}
			// Reached on every path that was not cancelled; setting page to true enables the next
			// scroll-triggered load.
			listview.onRefreshComplete();
			page = true;
			isLoading = false;
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Pairs with the registration in onCreate.
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A cancel broadcast carries the updated order under "flag"; a pay-success broadcast
			// triggers a full reload. Both are passed to the handler on the main thread.
			if (action.equals("com.solvivo.action.order.list.cancel.status")) {
				FZOrder entity = (FZOrder) intent.getSerializableExtra("flag");
				handler.obtainMessage(UPDATE_DATA, entity).sendToTarget();
			} else if (action.equals("com.solvivo.action.order.list.pay.success.update.status")) {
				handler.sendEmptyMessage(UPDATE_STATUS);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the error panel open nothing.
		if (bottomErrorLy.equals(view)) {
			return;
		}
		// List positions run one ahead of orders, so position 1 maps to orders.get(0).
		if (position <= orders.size() && !orders.isEmpty()) {
			FZOrder entity = orders.get(position - 1);
			Intent intent = new Intent(context, PayDetailActivity.class);
			// The wallet id comes from the current account, with UserFactory as the fallback when
			// it is empty.
			entity.walletid = ZuMyAccount.getMyWallet().walletid;
			if (StringUtils.isNullOrEmpty(entity.walletid)) {
				entity.walletid = UserFactory.getWalletId();
			}
			intent.putExtra("entity", entity);
			intent.putExtra("rate", rate);
			startActivityForAnima(intent);
		}
	}

	/**
	 * Runs on the main thread, so receiver events can safely touch views and paging state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_DATA:
				FZOrder entity = (FZOrder) msg.obj;
				updateData(entity);
				break;
			case UPDATE_STATUS:
				pageIndex = 1;
				bottomErrorLy.setVisibility(android.view.View.GONE);
				startAsync();
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String action = data != null ? data.getAction() : null;
		// An Alipay success result reloads the list the same way as the pay-success broadcast; 102
		// is UPDATE_STATUS.
		if ("com.alipay.android.app.pay.ACTION_PAY_SUCCESS".equals(action)) {
			handler.sendEmptyMessage(102);
		}
	}

	/**
	 * Replaces, off the main thread, every order whose house_rent_order_id matches the given one,
	 * then refreshes the adapter on the main thread.
	 */
	private void updateData(final FZOrder entity) {
		new MyAccountAsync<String>() {
			@Override
			protected String doInBackground(String... params) {
				if (orders != null && !orders.isEmpty()) {
					ListIterator<FZOrder> iterator = orders.listIterator();
					while (iterator.hasNext()) {
						FZOrder order = iterator.next();
						if (order.house_rent_order_id.equals(entity.house_rent_order_id)) {
							iterator.set(entity);
						}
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
}
