/*
 * Shows a paged list of the signed-in user's income and expense records, loaded from a remote API
 * by an AsyncTask. fetchTask starts a MyTask, which builds the request in getPath from the shared
 * pageindex, parses the reply with getData, and in onPostExecute replaces or extends the list that
 * MyAdapter renders. The scroll listener and the task share pageindex, allcount, isLoading, page
 * and touchstate, so a load-more fires only after the previous fetch has finished. Pull-to-refresh
 * goes back to page 1, and an inflated footer serves as both the load-more button and the status
 * line.
 */
package com.solvivo.zf.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.PayRecord;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	
	protected int allcount = 0;// 记录总数
	private ProgressBar pb_loading;
	private TextView tv_more;
	private TextView tv_descrition;
	private TextView tv_action;
	LinearLayout ll_more;
	LinearLayout ll_error;
	private View header;
	private View zfMore;
	private MyTask task;
	private MyAdapter adapter;
	/**
	 * True only while the last visible row reaches the end of the list; it is recomputed on every
	 * onScroll callback.
	 */
	private boolean touchstate = false;
	/**
	 * Next page to request, 1-based; onPostExecute increments it only after a page that still
	 * leaves records unloaded.
	 */
	private int pageindex = 1;
	private int pagesize = 20;
	private int scrollPage = 0;
	/**
	 * Set by doInBackground and cleared at the end of onPostExecute; the scroll listener will not
	 * start a load while it is set.
	 */
	public boolean isLoading;
	/**
	 * Re-armed at the end of every completed fetch and cleared once a scroll load starts, so each
	 * finished fetch allows one automatic load-more.
	 */
	private boolean page;
	private PullToRefreshListView lv;
	private ProgressBar progressBar;
	private TextView head_tipsTextView;
	private TextView head_lastUpdatedTextView;
	private ImageView head_arrowImageView;
	private TextView no_data;
	/**
	 * The adapter holds this same reference after page 1 is set, so addAll followed by
	 * notifyDataSetChanged shows the appended rows.
	 */
	private List<PayRecord> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.paymentecord, 1);
		setHeaderBar("收支记录");
		initView();
		Analytics.showPageView("搜房租房-"+ Apn.version +"-A-付房租-订单详情-收支记录页");
		// When offline, the refresh header spins for 3 seconds and is then replaced by the
		// network-error message; no request is sent.
		if(!NetTools.GetNetworkState(mContext)){
			flush();
			Handler mHandler=new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					header.setVisibility(View.GONE);
					no_data.setText("网络异常，请查看网络连接");
					no_data.setVisibility(View.VISIBLE);
				}
			}, 3000);
		
		}
		else{
			flush();
			fetchTask();
		}
	}
	/**
	 * Puts the pull-to-refresh header into its loading state: the progress bar and tip are
	 * visible, the arrow and last-updated text are hidden.
	 */
	public void flush() {
		progressBar.setVisibility(View.VISIBLE);
		head_tipsTextView.setVisibility(View.VISIBLE);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_arrowImageView.setVisibility(View.GONE);
	}

	public void initView() {
		lv=(PullToRefreshListView)findViewById(R.id.sz_list);
		list=new ArrayList<PayRecord>();
		no_data=(TextView)findViewById(R.id.no_data);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The footer is only inflated here; onPostExecute attaches it to the list the first time a
		// fetch completes.
		zfMore = inflater.inflate(R.layout.zsy_more, null);
		ll_error=(LinearLayout)zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);

		header = findViewById(R.id.header);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		head_lastUpdatedTextView = (TextView) header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_tipsTextView = (TextView) header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) header
				.findViewById(R.id.head_arrowImageView);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// An automatic load needs all four: a finished fetch, an idle scroll, no load in
				// progress, and the list scrolled to its end.
				if (page && scrollState == SCROLL_STATE_IDLE && !isLoading
						&& touchstate) {
					handleOnClickMoreView();
					page = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv.setFirstItemIndex(firstVisibleItem);
				// 根据最后可见项计算当前所在页
				int page = firstVisibleItem + visibleItemCount - 2;
				// Example: firstVisibleItem 15 and visibleItemCount 10 give 23, and 23 % 20 = 3,
				// so scrollPage = 1 + 1 = 2; an exact 40 gives 2.
				if ((page % pagesize) != 0) {
					scrollPage = (page / pagesize) + 1;
				} else {
					if (firstVisibleItem == 0 && visibleItemCount == 2) {
						scrollPage = (page / pagesize) + 1;
					} else {
						scrollPage = page / pagesize;
					}
				}

				// Reset first, so that touchstate is true only for a callback in which the last
				// row is actually visible.
				touchstate = false;
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					touchstate = true;
					// With 20 or fewer rows everything fits in one page, so reaching the end
					// clears the load-more flag.
					if (totalItemCount <= pagesize) {
						PaymentRecordActivity.this.page = false;
					}
				}

			}
		});
		// A pull restarts paging at page 1, so the result replaces the list instead of being
		// appended to it.
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageindex = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();

			}
		});
		lv.setOnItemClickListener(this);
	}
	/**
	 * Collects the user IDs, search date, page size, current page and call time into a map, turns
	 * it into JSON, DES-encrypts it into "param", and appends the query built by
	 * Requests.buildUrl. If encoding fails, the bare path is returned.
	 */
	public String getPath() {
		String path = "https://api.example/zf/GetIncomeAndOutcomeList_V1.api";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AccreditID", UserFactory.getAccreditID());
		map.put("PassportID", UserFactory.getPassportID());
		 // The date comes from TimeConversionUtils with an offset of -120.
		 map.put("SearchDate", TimeConversionUtils.getPreOrAfterDate(-120));
		map.put("PageSize", String.valueOf(pagesize));
		map.put("CurrentPage", String.valueOf(pageindex));
		map.put("CallTime", TimeConversionUtils.getNowDate());
		// 请求参数经DES加密后作为param传递
		HashMap<String, String> mmap = new HashMap<String, String>();
		try {
			mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
			mmap.put("returntype", "1");
			path += Requests.buildUrl(path, mmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	/**
	 * Cancels any running task before starting a new one, so only the newest MyTask updates the
	 * list; its onCancelled sets isCancel, which makes its own onPostExecute return early.
	 */
	private void fetchTask() {
		try {

			if (task != null
					&& task.isCancelled() != true) {

				task.cancel(true);
			}

			task = (MyTask) new MyTask().execute();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	@Override
	public void handleOnClickMoreView() {
		fetchTask();
	}
	/**
	 * Expects a JSON object with "Count" and a "Content" array and returns both in a map. Any
	 * parse error, including an element missing one of the nine keys read below, makes it return
	 * null instead of a partial list.
	 */
	public static Map<String, Object> getData(String data){
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject jb;
		try {
			jb = new JSONObject(data);
			map.put("Count", jb.get("Count"));
			JSONArray ja=jb.getJSONArray("Content");
			List<PayRecord> list=new ArrayList<PayRecord>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb2=ja.getJSONObject(i);
				PayRecord pr=new PayRecord();
				pr.setAfterBalanceQuantity(jb2.getString("AfterBalanceQuantity"));
				pr.setCityID(jb2.getString("CityID"));
				pr.setCreateTime(jb2.getString("CreateTime"));
				pr.setDescription(jb2.getString("Description"));
				pr.setMoneyQuantity(jb2.getString("MoneyQuantity"));
				pr.setTitle(jb2.getString("Title"));
				pr.setType(jb2.getString("Type"));
				pr.setInOutType(jb2.getString("InOutType"));
				pr.setSequenceID(jb2.getString("SequenceID"));
				list.add(pr);
			}
			map.put("Content", list);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
			}
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A tap on the error panel does nothing; only a tap on the footer starts another fetch.
		if (ll_error.equals(view)) {
			return;
		}
		if (zfMore.equals(view)) {
			fetchTask();
		} 
	}

	public class MyTask extends AsyncTask<String, Void, List<PayRecord>> {
		/**
		 * Set in onCancelled and checked both before the request and before any UI update.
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
			
			// On page 1 the pull-to-refresh header already shows progress, so the footer spinner
			// appears only for later pages.
			if (pageindex > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);

			} else {
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected List<PayRecord> doInBackground(String... params) {
			List<PayRecord> list = null;
			if (isCancel) {

				return null;

			}
			try {

				isLoading = true;
				if(NetTools.GetNetworkState(mContext)){
					String json2 = NetTools.getStringByUrl(getPath());
					if (json2 != null&&!json2.equals("")) {
						// A null map from getData throws on map.get, the catch below handles it,
						// and the result becomes null, shown later as a load failure.
						Map<String, Object> map=getData(json2);
						list=(List<PayRecord>)map.get("Content");
						// The server's total record count; onPostExecute compares the list size
						// against it to decide whether more pages remain.
						allcount=Integer.parseInt(map.get("Count").toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}
	

		@Override
		protected void onPostExecute(List<PayRecord> result) {
			super.onPostExecute(result);
			pb_loading.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);

			// A superseded or finishing activity leaves the list as it is.
			if (isCancel || PaymentRecordActivity.this.isFinishing()) {

				return;

			}
			// The footer is added only once, so repeated fetches do not stack copies of it.
			if (lv.getFooterViewsCount() < 1) {
				lv.addFooterView(zfMore);
			}
			if (result!=null) {

				List<PayRecord> entities = result;

				if (entities != null && !entities.isEmpty()
						&& entities.size() > 0) {
					if (1 == pageindex) {

						list = entities;
						adapter = new PaymentRecordActivity.MyAdapter(
								list, mContext);

						lv.setAdapter(adapter);

					} else if (pageindex > 1) {
						if (list.size() >= allcount) {

						} else {
							tv_more.setText("点击查看更多");
							list.addAll(entities);
							adapter.notifyDataSetChanged();
						}

					}
					// Example with allcount 45 and pagesize 20: page 1 gives 20 rows and pageindex
					// becomes 2, page 2 gives 40 and it becomes 3, page 3 gives 45 and the footer
					// is removed.
					if (list.size() >= allcount) {

						lv.removeFooterView(zfMore);
					} else {
						// Removing and re-adding keeps exactly one footer, placed after the rows.
						lv.removeFooterView(zfMore);

						lv.addFooterView(zfMore);

						pageindex++;
					}
				} else {
					if (1 == pageindex) {

						// Stretches the empty-state panel to the screen width and the height minus
						// 100 pixels, falling back to 480×600 when the width reads 0.
						Display disp=getWindowManager().getDefaultDisplay();
						
						LinearLayout.LayoutParams params;
						if (disp.getWidth()>0)
						{
							 int width=disp.getWidth();
							 int height=disp.getHeight()-100;
							 params = new LinearLayout.LayoutParams(width, height);
						}else{
							 params = new LinearLayout.LayoutParams(480,600);
						}
						ll_error.setLayoutParams(params);
						tv_descrition.setText("没有相应的记录");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setText("下拉刷新试试");
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						list.clear();
						adapter = new PaymentRecordActivity.MyAdapter(list, mContext);
						lv.setAdapter(adapter);
					} else if (lv.getFooterViewsCount() > 0) {
						tv_more.setText("没有更多数据");
						touchstate = true;
						ll_more.setVisibility(View.VISIBLE);
					}
				}
			} else {

				// A null result means offline, an empty response, or a parse failure; later pages
				// keep their rows and only the footer text changes.
				if (pageindex > 1) {
					tv_more.setText("加载失败");
				} else if (1 == pageindex) {
					list.clear();
					adapter = new PaymentRecordActivity.MyAdapter(list, mContext);
					lv.setAdapter(adapter);
					ll_more.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					// The "try later" text is set only while the network reports as available;
					// otherwise no_data keeps its current text.
					if (NetHelper.NetworkState(getApplicationContext())) {
						no_data.setText("暂无数据，请稍后重试！");
					}
				}

			}
			// These resets run for every result that gets past the cancel check, which unlocks the
			// next scroll-triggered load.
			lv.onRefreshComplete();
			page = true;
			isLoading = false;
		}

	}
	public class MyAdapter extends BaseAdapter {
		private List<PayRecord> list;
		private LayoutInflater inflater;

		public MyAdapter(List<PayRecord> list, Context c) {
			// Stores the caller's list itself, not a copy, so changes made through the activity's
			// list appear after notifyDataSetChanged.
			this.list = list;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the tag instead of looking up their views
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.payment_item, null);
				holder.date = (TextView) convertView
						.findViewById(R.id.date_con);
				holder.type = (TextView) convertView
						.findViewById(R.id.type_con);
				holder.count = (TextView) convertView.findViewById(R.id.sz_con);
				holder.balance = (TextView) convertView
						.findViewById(R.id.balance_con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PayRecord order = list.get(position);
			if (!StringUtils.isNullOrEmpty(order.getCreateTime())) {
				// Keeps only the first 10 characters of CreateTime, so the value must be at least
				// that long.
				holder.date.setText(order.getCreateTime().substring(0, 10));
			}
			if (!StringUtils.isNullOrEmpty(order.getInOutType())) {
				// InOutType "1" is income and "2" is outgoing; within each, the Type code picks
				// the label, and for an outgoing Type "2" the Description and title pick it.
				if (order.getInOutType().equals("1")) {
					if (!StringUtils.isNullOrEmpty(order.getType())) {
						if (order.getType().equals("1")) {
							holder.type.setText("充值");
						} else if (order.getType().equals("2")) {
							holder.type.setText("提现撤销");
						} else if (order.getType().equals("3")) {
							holder.type.setText("消费撤销");
						}
					}
				} else if (order.getInOutType().equals("2")) {
					if (!StringUtils.isNullOrEmpty(order.getType())) {
						if (order.getType().equals("1")) {
							holder.type.setText("提现");
						} else if (order.getType().equals("3")) {
							holder.type.setText("充值撤销");
						} else if (order.getType().equals("2")) {
							if (order.getDescription().equals("租房置顶服务")) {
								holder.type.setText("推广");
							} else if (order.getDescription().equals("租房帮付房租")) {
								holder.type.setText("付房租");
							} else {
								 UtilsLog.e("url", order.getDescription());
								 UtilsLog.e("url", order.title+"-------------");
								if (order.getDescription().endsWith("付佣金")||order.title.endsWith("付佣金")) {
									holder.type.setText("付佣金");
								}else if(order.getDescription().equals("1-2个工作日可到账") || order.title.endsWith("付房租")) {
									holder.type.setText("付房租");
								} else  {
									holder.type.setText(order.title);
								}
							}
						}
					}
				}
			}
			// The sign follows InOutType: "+" for income and "-" for outgoing; any other InOutType
			// leaves the amount text unchanged.
			if (!StringUtils.isNullOrEmpty(order.getMoneyQuantity())) {
				if (order.getInOutType().equals("1")) {
					holder.count.setText("+"
							+ Utils.switchDecimalToStr(new BigDecimal(order
									.getMoneyQuantity())));
				} else if (order.getInOutType().equals("2")) {
					holder.count.setText("-"
							+ Utils.switchDecimalToStr(new BigDecimal(order
									.getMoneyQuantity())));
				}
			}

			// The balance is formatted on every row without an emptiness check, so
			// AfterBalanceQuantity must be a number BigDecimal can parse.
			holder.balance.setText(Utils.switchDecimalToStr(new BigDecimal(
					order.getAfterBalanceQuantity())));
			return convertView;
		}
		/**
		 * Caches the four text views of a payment_item row.
		 */
		class ViewHolder {
			public TextView date;
			public TextView type;
			public TextView count;
			public TextView balance;
		}
	}
	
}
