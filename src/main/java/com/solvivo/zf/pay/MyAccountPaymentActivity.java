/*
 * Shows a wallet's payment records in a pull-to-refresh list. Pages are fetched from the network
 * on a background task and cached in the local "payments" table for offline use. onCreate checks
 * connectivity. When offline it posts INTERNET_UNNORMAL to the handler, which fills the list from
 * the cache; when online it starts MyPaymentAsync. A pull-down resets requestIndex to 1 and
 * restarts the task, while tapping the footer or idling at the list's end loads the next page.
 * onPostExecute replaces the cache with page one, appends later pages, and falls back to the cache
 * when page one returns null.
 */
package com.solvivo.zf.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZuMyAccount;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Payment;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.pay.adapter.MyAccountPaymentAdapter;
import com.solvivo.zf.view.ZsyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAccountPaymentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message codes for the handler; only INTERNET_UNNORMAL has its own branch, and any other code
	 * reaches the default branch and does nothing.
	 */
	private static final int INTERNET_NORMAL = 99;
	private static final int INTERNET_UNNORMAL = 100;
	private RelativeLayout title_left_return;
	private TextView title_middle_name, notificationTv;
	private Button title_right_more;
	private ZsyPullToRefreshListView listView;
	private MyAccountPaymentAdapter adapter;
	private Context context;
	private MyPaymentAsync async;
	/**
	 * Backing list for the adapter. Page one and cache loads replace this reference, so a new
	 * adapter is built each time; later pages are appended in place and only need
	 * notifyDataSetChanged.
	 */
	private List<Payment> paymentEntiies = new ArrayList<Payment>();
	private static String localDbName = "payments";
	private DB database;
	private boolean isLoaded = false;
	/**
	 * Cap on the list size, which stays 0 until some page returns data and is then 25. Once the
	 * list reaches it, the footer is removed and no further page is appended.
	 */
	private int paymentCounst;
	/**
	 * One-based page number sent with each request. It only advances after a non-empty page leaves
	 * the list below the cap.
	 */
	private int requestIndex = 1;
	/**
	 * Set true at the end of every onPostExecute and cleared by the scroll listener when it starts
	 * a load, so a scroll starts at most one load per finished load.
	 */
	private boolean page = false;
	private LayoutInflater layoutInflater;
	private View headView, bottomView;
	private ProgressBar headProgressBar, bottomProgressBar;
	private TextView headTextView, headUpdateTextView, bottomTextView;
	private LinearLayout bottomNormalLy, bottomErrorLy;
	private TextView bottomErrorTextView, bottomActionTextView;
	private ImageView headArrows;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_account_payment);
		initTtitleView();
		initView();
		if (!NetHelper.NetworkState(this.getApplicationContext())) {
			handler.sendEmptyMessage(INTERNET_UNNORMAL);
		} else {
			// The first task runs with requestIndex 1, so a successful result replaces the cached
			// rows.
			async = new MyPaymentAsync();
			async.execute();
			handler.sendEmptyMessage(INTERNET_NORMAL);
		}
	}

	private void initTtitleView() {
		title_left_return = (RelativeLayout) findViewById(R.id.my_account_money_return_btn_ly);
		title_middle_name = (TextView) findViewById(R.id.my_account_money_title_tv);
		title_right_more = (Button) findViewById(R.id.my_account_money_more_btn);
		title_left_return.setOnClickListener(this);
		title_middle_name.setText("收支记录");
		title_right_more.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		notificationTv = (TextView) findViewById(R.id.my_account_payment_notification_textview);
		listView = (ZsyPullToRefreshListView) findViewById(R.id.my_account_payment_listview);

		initHeadListView();
		initBottomListView();

		listView.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				notificationTv.setVisibility(View.INVISIBLE);
				requestIndex = 1;
				bottomErrorLy.setVisibility(View.GONE);
				startAsyTask();
			}
		});

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);

	}

	/**
	 * The header comes from the activity layout, not from inflation. It starts in its refreshing
	 * state for the first load, and onPostExecute hides it.
	 */
	private void initHeadListView() {
		headView = findViewById(R.id.my_account_payment_pull_header);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");

	}

	private void initBottomListView() {
		// The footer is inflated with no parent and attached only in onPostExecute. It serves both
		// as the load-more row and as the full-screen empty-result area.
		bottomView = layoutInflater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	// 从网络或数据库加载
	private void startAsyTask() {
		try {
			// AsyncTask instances cannot run twice, so a new one is always created. Cancelling the
			// old one makes AsyncTask call its onCancelled instead of onPostExecute, so a stale
			// result never reaches the list.
			if (async != null && !async.isCancelled()) {
				async.cancel(true);
			}
			async = new MyPaymentAsync();
			async.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_money_return_btn_ly:// 返回
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Runs on the main thread. It is used only to show cached records when onCreate finds no
	 * network.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INTERNET_UNNORMAL:
				try {
					database = SolvivoApp.getSelf().getDb();
					List<Payment> entities = database.queryAll(Payment.class,
							localDbName, "");
					headView.setVisibility(View.GONE);

					// The header is hidden in both cases; an empty or null cache shows the
					// notification text instead of a list.
					if (entities != null && !entities.isEmpty()) {
						paymentEntiies.clear();
						paymentEntiies = entities;
						adapter = new MyAccountPaymentAdapter(context, paymentEntiies);
						listView.setAdapter(adapter);
					} else {
						notificationTv.setVisibility(View.VISIBLE);
						notificationTv.setText("网络不好，请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}

	};

	// 加载收支记录
	class MyPaymentAsync extends AsyncTask<String, Void, ArrayList<Payment>> {
		/**
		 * Set by onCancelled; doInBackground skips the request and onPostExecute returns early
		 * when it is true.
		 */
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
			// Only pages after the first show the footer spinner, because the first load uses the
			// header's progress state.
			if (requestIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<Payment> doInBackground(String... params) {
			if (!isCancel) {
				try {
					// Blocks scroll-triggered loads while the request runs; onPostExecute clears
					// it at its end.
					isLoaded = true;
					if (NetHelper.NetworkState(getApplicationContext())) {
						// The request carries the wallet id, two empty strings, the page number
						// and MyAccountInternetManager.PAGESIZE.
						ArrayList<Payment> entity = MyAccountInternetManager
								.getInstance().getMyAccountPaymentsData(ZuMyAccount.getMyWallet().walletid, "", "",
										String.valueOf(requestIndex), String.valueOf(MyAccountInternetManager.PAGESIZE));
						if (entity != null && entity.size() > 0) {
							paymentCounst = 25;// 加载更多数据最多为25
						}
						return entity;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Null covers no network, an exception and cancellation alike; onPostExecute treats
			// all of them as a failed load.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Payment> result) {
			super.onPostExecute(result);

			// The footer is reset to its normal state before the early return, so a cancelled or
			// finishing activity never shows the error layout.
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			if (isCancel || MyAccountPaymentActivity.this.isFinishing()) {
				// 若Activity结束后，不刷新数据，避免出现nullpoint异常
				return;
			}
			// Keeps exactly one footer attached.
			if (listView.getFooterViewsCount() < 1) {
				listView.addFooterView(bottomView);
			}

			if (result != null) {// 不为null
				ArrayList<Payment> paymentList = result;
				if (paymentList.isEmpty() || paymentList.size() <= 0) {
					// An empty first page stretches the footer to the display size minus 100
					// pixels of height so it fills the screen as an empty state. When the reported
					// width is 0 it uses 480 by 600 instead.
					if (1 == requestIndex) {
						LinearLayout.LayoutParams errorLp = null;
						Display display = getWindowManager().getDefaultDisplay();
						if (display.getWidth() > 0) {
							errorLp = new LinearLayout.LayoutParams(
									display.getWidth(), display.getHeight() - 100);

						} else {
							errorLp = new LinearLayout.LayoutParams(480, 600);
						}
						bottomErrorLy.setLayoutParams(errorLp);
						// 加载错误
						bottomErrorTextView.setText("没有符合条件的记录");
						bottomErrorTextView.setVisibility(View.VISIBLE);
						bottomActionTextView.setText("下拉刷新试试");
						bottomActionTextView.setVisibility(View.VISIBLE);
						bottomNormalLy.setVisibility(View.GONE);
						bottomErrorLy.setVisibility(View.VISIBLE);
						paymentEntiies.clear();
						adapter = new MyAccountPaymentAdapter(context, paymentEntiies);
						listView.setAdapter(adapter);
					} else {
						// An empty later page removes the footer, which ends paging.
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(bottomView);
						}
					}
				} else {
					// The table is cleared before the new rows are added, so the cache holds only
					// the latest first page. A database failure is logged, and the list is still
					// shown.
					if (1 == requestIndex) {// 第一页,清空数据库，将数据存入数据库中,并显示到界面上
						try {
							database = SolvivoApp.getSelf().getDb();
							database.delete(localDbName, "");
							database.addList(paymentList, localDbName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						paymentEntiies = paymentList;
						adapter = new MyAccountPaymentAdapter(context, paymentEntiies);
						listView.setAdapter(adapter);
					} else {
						if (requestIndex > 1) {
							// Later pages are appended only while the list is below the cap. For
							// example, if page one gave 20 rows, 20 < 25 keeps the footer and
							// requestIndex becomes 2; page two then appends its rows, and 40 ≥ 25
							// removes the footer.
							if (paymentEntiies.size() < paymentCounst) {
								bottomTextView.setText("点击查看更多");
								paymentEntiies.addAll(paymentList);
								adapter.notifyDataSetChanged();
							}
						}
					}
					// 判断加载是否全部完成
					if (paymentEntiies.size() >= paymentCounst) {
						listView.removeFooterView(bottomView);
					} else {
						// Removing and re-adding the footer keeps it attached, and requestIndex
						// moves on so the next load asks for the following page.
						listView.removeFooterView(bottomView);
						listView.addFooterView(bottomView);
						requestIndex++;
					}
				}
			} else {// result == null
				// A failed later page only changes the footer text. requestIndex is unchanged, so
				// the next attempt requests the same page.
				if (requestIndex > 1) {
					bottomTextView.setText("加载失败");
				} else {
					// A failed first page falls back to the cache. If the cache is empty, the
					// message is chosen by the connectivity at that moment.
					if (1 == requestIndex) {
						try {
							database = SolvivoApp.getSelf().getDb();
							List<Payment> entities = database.queryAll(Payment.class,
									localDbName, "");
							database.getCount(localDbName);
							if (entities == null || entities.isEmpty()) {
								paymentEntiies.clear();
								adapter = new MyAccountPaymentAdapter(context,
										paymentEntiies);
								listView.setAdapter(adapter);
								bottomNormalLy.setVisibility(View.GONE);
								notificationTv.setVisibility(View.VISIBLE);
								if (NetHelper.NetworkState(getApplicationContext())) {
									notificationTv.setText("暂无消息，请稍后重试！");
								} else {
									notificationTv.setText("网络不好，请稍后重试！");
								}
							} else {
								paymentEntiies.clear();
								paymentEntiies = entities;
								adapter = new MyAccountPaymentAdapter(context,
										paymentEntiies);
								listView.setAdapter(adapter);
								bottomNormalLy.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Ends the pull-to-refresh state, re-arms the scroll trigger and clears the in-flight
			// flag.
			listView.onRefreshComplete();
			page = true;
			isLoaded = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the error layout do nothing; a tap on the footer starts a load of the page in
		// requestIndex.
		if (bottomErrorLy.equals(view)) {
		} else if (bottomView.equals(view)) {
			startAsyTask();
		}
	}

	// 点击更多项目
	public void handleOnClickMoreView() {
		startAsyTask();
	}

	// 滚动处理
	private boolean touchstate = false;
	private int scrollPage = 0;

	/**
	 * A next-page load starts only when scrolling stops with the last item visible, a previous
	 * load has finished and no request is running.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (page == true && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoaded && touchstate == true) {
				handleOnClickMoreView();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listView.setFirstItemIndex(firstVisibleItem);
			// For example, first position 5 with 12 visible gives lastItem 15, which is not a
			// multiple of 20, so scrollPage is 15 / 20 + 1 = 1.
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (lastItem % 20 != 0) {
				scrollPage = lastItem / 20 + 1;
			} else if (firstVisibleItem == 0 && visibleItemCount == 2) {
				scrollPage = lastItem / 20 + 1;
			} else {
				scrollPage = lastItem / 20;
			}
			touchstate = false;
			// touchstate is recomputed on every scroll and is true only when the last item is on
			// screen.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};
}
