/*
 * Shows the signed-in user's wallet balance and a paged list of income and outgoing records.
 * onCreate registers the receiver, builds the views and calls getMyAccountInfo. When that load
 * succeeds, the handler shows the balance and starts MyTask for page 1. MyTask builds an encrypted
 * request with getPath, parses the reply with getData, and then replaces or extends the list,
 * moves the footer and advances pageindex. Scrolling to the end while idle loads the next page,
 * and broadcasts or a retry reload everything through UPDATE_FALG. The withdraw and real-name
 * actions first run CertificateAsync, and CertificateSkip then picks the next screen from
 * verifyFlag and name.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.CashingBankCardActivity;
import com.solvivo.zf.activity.MyRedPacketActivity;
import com.solvivo.zf.activity.RealNameIdentifyActivity;
import com.solvivo.zf.activity.RealNameIdentifyResultActivity;
import com.solvivo.zf.activity.RechargeActivity;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.PayRecord;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的帐户 账户余额
 */
public class AccountBalanceActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them. It
	 * is null until the first successful account load; the receiver, initData and the red packet
	 * option all read it.
	 */
	private static Wallet entity;
	private LinearLayout lr_recharge, lr_withdrawals;
	private TextView tv_amount;
	/**
	 * Message codes for handler. SUCCESS and FAIL come from the account load, INTERNET_UNNORMAL is
	 * sent when there is no network, and UPDATE_FALG asks for a full reload.
	 */
	private static final int SUCCESS = 99;
	private static final int FAIL = 100;
	private static final int INTERNET_UNNORMAL = 102;
	private static final int UPDATE_FALG = 103;
	private ListView lv;
	private MyAdapter adapter;
	private List<PayRecord> list;
	private TextView no_data;
	private Push_Bottom_Popwindow popwindow;
	// 更多
	private View zfMore;
	private LinearLayout ll_error, ll_more;
	private ProgressBar pb_loading;
	private TextView tv_more, tv_descrition, tv_action;// 底部加载更多的提示文字
	/**
	 * Total record count across all pages, read from the reply's Count; compared with list.size()
	 * to decide whether more pages remain.
	 */
	protected int allcount = 0;
	/**
	 * True only when the last onScroll saw the final row (the footer included) on screen.
	 */
	private boolean touchstate = false;
	/**
	 * Set in MyTask's background step and cleared at the end of onPostExecute, so the scroll
	 * listener cannot start a second page load while one is running.
	 */
	public boolean isLoading;
	/**
	 * Armed in onPostExecute while list.size() < allcount; cleared when a load-more starts or when
	 * the list holds no more than one page.
	 */
	private boolean page = false;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on SUCCESS, and is incremented only
	 * after a page that still leaves records unloaded.
	 */
	private int pageindex = 1;// 当前页
	private int pagesize = 20;
	private int scrollPage = 0;// 当前滚动到的页数
	private MyTask task;
	private UpdateBroadcast receiver;
	private Context context;
	private String sfut_cookie;
	private String en_city = "bj";
	/**
	 * Holds the Content of the verification reply; only the exact string "true" counts as
	 * verified.
	 */
	private String verifyFlag = "false";
	ZfDialog.Builder dialog;
	/**
	 * Records which action started CertificateAsync, "withdrawals" or "Certificate", so
	 * CertificateSkip knows where to go.
	 */
	private String name = null;
	/**
	 * "true" while the running fetch came from load-more. With "false", MyTask restores the header
	 * button and ends the page progress.
	 */
	private String moreFlag = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setView(R.layout.account_balance, 3);
		setHeaderBar("", "账户余额", "");
		// Registered before any load, so a broadcast that arrives mid-load still queues a reload.
		regiserMyReceiver();
		initView();
		CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		sfut_cookie = LoginManager.getCookie();
		// en_city keeps its default unless both the city info and its en_city are non-null.
		if (cityInfo != null && cityInfo.en_city != null) {
			en_city = cityInfo.en_city;
		}
		// Only the balance is loaded here; the record list is fetched after this load reports
		// SUCCESS.
		getMyAccountInfo();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-账户余额页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in regiserMyReceiver so it can no longer post reloads
		// after the activity is gone.
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 注册一个广播接受器监听数据的变化
	 */
	private void regiserMyReceiver() {
		receiver = new UpdateBroadcast();
		IntentFilter filter = new IntentFilter("com.solvivo.action.recharge.success");
		filter.addAction("comeBindBankOk");
		filter.addAction("com.solvivo.action.withdraw.success");
		filter.addAction("com.solvivo.action.password.wrong");
		filter.addAction("com.solvivo.action.pay.order.list.update.my.account.ui");
		registerReceiver(receiver, filter);
	}

	/**
	 * 更新账户信息的广播接收器
	 */
	class UpdateBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getAction();
			if (flag.equals("comeBindBankOk") || flag.equals("com.solvivo.action.withdraw.success") || flag.equals("com.solvivo.action.password.wrong")
					|| flag.equals("com.solvivo.action.pay.order.list.update.my.account.ui")) {
				// 提现、绑卡、密码错误或订单更新后重新获取账户信息
				handler.sendEmptyMessage(UPDATE_FALG);
			} else if (flag.equals("com.solvivo.action.recharge.success")) {// 充值
				final String price = intent.getStringExtra("recharge"); // 充值金额
				// Before the account info has loaded there is no balance to add to; the reload
				// below reads the new one.
				if (entity != null) {
					entity.Balance = Utils.numberAdd(price, entity.Balance);
				}
				// The reload replaces entity with the server's wallet, so the local addition only
				// shows until that reply arrives.
				handler.sendEmptyMessage(UPDATE_FALG);
			}
		}

	}

	/**
	 * Does nothing while entity is null, leaving the balance text as laid out.
	 */
	private void initData() {
		if (entity != null) {
			tv_amount.setText(MyAccountUtils.getInstance().getExactMoneyFormat(entity.Balance));
		}
	}

	/**
	 * The footer view zfMore is inflated once here and then added to or removed from the list as
	 * paging state changes.
	 */
	public void initView() {
		lv = (ListView) findViewById(R.id.sz_list);
		list = new ArrayList<PayRecord>();
		no_data = (TextView) findViewById(R.id.tv_no_data);
		zfMore = LayoutInflater.from(mContext).inflate(R.layout.zsy_more, null);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		lr_recharge = (LinearLayout) findViewById(R.id.lr_recharge);
		lr_withdrawals = (LinearLayout) findViewById(R.id.lr_withdrawals);

		// 底部加载更多
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page is requested only when scrolling has stopped, more records remain, no
				// load is running and the end of the list is visible.
				if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当不滚动时
					if (!isLoading && touchstate) {
						// Clearing page before fetching keeps a second idle event from starting
						// another load before onPostExecute re-arms it.
						page = false;
						handleOnClickMoreView();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example with pagesize 20: firstVisible 5 and visible 10 give temp 13, 13 % 20 is
				// non-zero, so scrollPage = 0 + 1 = 1. Starting from 0 with 22 visible gives temp
				// 20, which takes the else branch and yields 20 / 20 = 1.
				int temp = firstVisibleItem + visibleItemCount - 2;
				if (temp % pagesize != 0) {
					scrollPage = temp / pagesize + 1;
				} else {
					if (firstVisibleItem == 0 && visibleItemCount == 2) {
						scrollPage = temp / pagesize + 1;
					} else {
						scrollPage = temp / pagesize;
					}
				}
				touchstate = false;
				// totalItemCount includes the footer, so this is true once the footer itself is on
				// screen.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					touchstate = true;
					// For example, 15 rows plus the footer give 16, which is at most 20, so
					// scrolling never triggers load-more for a list of a single page.
					if (totalItemCount <= pagesize) {
						page = false;
					}
				}
			}
		});
		lr_recharge.setOnClickListener(onClick);
		lr_withdrawals.setOnClickListener(onClick);
	}

	/**
	 * Recharge opens directly, passing whether a pay password exists. Withdraw first checks
	 * real-name status through CertificateAsync.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.lr_recharge:
				intent = new Intent(context, RechargeActivity.class);
				if (LoginManager.getIsHasPassword()) {
					intent.putExtra("setPasswordResult", true);
				} else {
					intent.putExtra("setPasswordResult", false);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "充值");
				break;
			case R.id.lr_withdrawals:
				name = "withdrawals";
				new CertificateAsync().execute();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "提现");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取帐户余额信息
	 */
	private void getMyAccountInfo() {
		if (NetHelper.NetworkState(context)) {
			new MyAccountAsync<Wallet>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					onPreExecuteProgress();
				}

				@Override
				protected Wallet doInBackground(String... params) {
					return MyAccountInternetManager.getInstance().getMyAccountInfo();
				}

				@Override
				protected void onPostExecute(Wallet result) {
					super.onPostExecute(result);
					if (result != null) {
						entity = result;
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(FAIL);
					}
				};

			}.execute();
		} else {
			handler.sendEmptyMessage(INTERNET_UNNORMAL);
		}
	}

	/**
	 * Created as an activity field, so it handles messages on the main thread, where every case is
	 * allowed to touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Resetting moreFlag and pageindex makes the following fetch reload the list from
				// page 1 and restore the header button afterwards.
				moreFlag = "false";
				pageindex = 1;
				initData();
				fetchTask();
				break;
			case FAIL:
				onExecuteProgressError();
				break;
			case INTERNET_UNNORMAL:
				onExecuteProgressError();
				break;
			case UPDATE_FALG:
				getMyAccountInfo();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Cancels a running task before starting the next, so only the latest task updates the list. A
	 * fresh MyTask is made each time because an AsyncTask can be executed only once.
	 */
	private void fetchTask() {
		try {
			if (task == null || task.isCancelled()) {
			} else {
				task.cancel(true);
			}
			task = new MyTask();
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads page pageindex of the records. isCancel is set in onCancelled and checked at both ends
	 * so a cancelled task changes nothing.
	 */
	public class MyTask extends AsyncTask<String, Void, List<PayRecord>> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			this.isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page relies on the page-level progress; later pages show the spinner in
			// the footer.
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
			List<PayRecord> mlist = null;
			if (isCancel)
				return null;
			try {
				isLoading = true;
				if (NetTools.GetNetworkState(mContext)) {
					String path = getPath();
					String json = NetTools.getStringByUrl(path);
					// An empty or null reply returns null, which onPostExecute handles as a failed
					// load.
					if (json == null || json.equals("")) {
						return null;
					}
					Map<String, Object> map = getData(json);
					mlist = (List<PayRecord>) map.get("Content");
					// allcount is the total across all pages, not the size of this page.
					allcount = Integer.parseInt(map.get("Count").toString());
					if (1 == pageindex) {
						String message = (String) map.get("message");
						if (!StringUtils.isNullOrEmpty(message)) {
							toast(message);
						}
					}
				} else {
					toast("网络不好，请稍后重试！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mlist = null;
			}
			return mlist;
		}

		/**
		 * Three outcomes are handled: records returned, an empty page, or null for a failure.
		 */
		@Override
		protected void onPostExecute(List<PayRecord> result) {
			super.onPostExecute(result);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
			if (isCancel || isFinishing())
				return;
			// Adds the footer only when it is missing, so the list never holds two.
			if (lv.getFooterViewsCount() < 1)
				lv.addFooterView(zfMore);
			// Example with allcount 45 and pagesize 20: page 1 gives 20 rows and pageindex 2, page
			// 2 gives 40 and pageindex 3, and page 3 reaches 45, so the footer is removed and
			// pageindex stays 3.
			if (result != null && !result.isEmpty() && result.size() > 0) {
				if (1 == pageindex) {
					list.clear();
					// The list field now refers to the returned list, and the adapter is built
					// over it, so a later addAll changes what the adapter shows.
					list = result;
					adapter = new MyAdapter(list, mContext);
					lv.setAdapter(adapter);
				} else if (pageindex > 1 && list.size() < allcount) {
					tv_more.setText("正在加载更多...");
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}
				if (list.size() >= allcount) {
					lv.removeFooterView(zfMore);
				} else {
					// Removing and re-adding the footer keeps exactly one footer at the bottom
					// before the next page is requested.
					lv.removeFooterView(zfMore);
					lv.addFooterView(zfMore);
					pageindex++;
				}
			} else if (result != null && result.isEmpty() && result.size() <= 0) {
				if (1 == pageindex) {
					lv.removeFooterView(zfMore);
					list.clear();
					adapter = new MyAdapter(list, mContext);
					lv.setAdapter(adapter);
				} else {
					if (lv.getFooterViewsCount() > 0) {
						tv_more.setText("没有更多数据");
						pb_loading.setVisibility(View.GONE);
						ll_more.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// On failure, a later page with records still missing shows the load-failed text
				// in the footer; if everything is already loaded the footer is dropped; otherwise
				// a failed first page empties the list.
				if (pageindex > 1 && list.size() < allcount) {
					tv_more.setText("加载失败");
					pb_loading.setVisibility(View.GONE);
				} else if (list.size() >= allcount) {
					lv.removeFooterView(zfMore);
				} else {
					if (1 == pageindex) {
						list.clear();
						adapter = new MyAdapter(list, mContext);
						lv.setAdapter(adapter);
						ll_more.setVisibility(View.GONE);
					}
				}
			}
			// Re-arms scroll-triggered loading while records remain.
			if (list.size() < allcount) {
				page = true;
			}
			isLoading = false;
			if("false".equals(moreFlag)){
				setHeaderBar("", "账户余额", "更多");
				onPostExecuteProgress();
			}
		}
	}

	/**
	 * Collects the credentials, a search date from getPreOrAfterDate(-120), and the page size and
	 * number into a map. The map is serialized to JSON, DES-encoded as "param" and joined with
	 * returntype 1. If encoding throws, the bare path is returned.
	 */
	public String getPath() {
		String path = "https://rentapp.example/zf/GetIncomeAndOutcomeList_V1.api";
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("AccreditID", LoginManager.getAccreditID());
		map.put("PassportID", LoginManager.getPassportID());
		map.put("SearchDate", com.solvivo.zf.utils.TimeConversionUtils.getPreOrAfterDate(-120));
		map.put("PageSize", String.valueOf(pagesize));
		map.put("CurrentPage", String.valueOf(pageindex));
		map.put("CallTime", TimeConversionUtils.getNowDate());
		HashMap<String, String> urlParams = new HashMap<String, String>();
		try {
			urlParams.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
			urlParams.put("returntype", "1");
			path = path + Requests.buildUrl(path, urlParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @return
	 */
	public static Map<String, Object> getData(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			map.put("Count", jsonObject.get("Count"));
			JSONArray jsonArray = jsonObject.getJSONArray("Content");
			List<PayRecord> list = new ArrayList<PayRecord>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonitem = jsonArray.getJSONObject(i);
				PayRecord obj = new PayRecord();
				obj.setAfterBalanceQuantity(jsonitem.getString("AfterBalanceQuantity"));
				obj.setCityID(jsonitem.getString("CityID"));
				obj.setCreateTime(jsonitem.getString("CreateTime"));
				obj.setDescription(jsonitem.getString("Description"));
				obj.setMoneyQuantity(jsonitem.getString("MoneyQuantity"));
				obj.setTitle(jsonitem.getString("Title"));
				obj.setType(jsonitem.getString("Type"));
				obj.setInOutType(jsonitem.getString("InOutType"));
				obj.setSequenceID(jsonitem.getString("SequenceID"));
				list.add(obj);
			}
			map.put("Content", list);
		} catch (Exception e) {
			// The reply is parsed again: if its Content is the string "error", a map holding only
			// its Message under "message" is returned; any other failure returns null.
			try {
				JSONObject jsonObject = new JSONObject(json);
				String con = jsonObject.getString("Content");
				String msg = jsonObject.getString("Message");
				if (con.equals("error")) {
					map.put("message", msg);
					return map;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}
		return map;
	}

	private void showRedPacketDialog() {
		dialog = new ZfDialog.Builder(mContext);
		dialog.setTitle("提示").setMessage("您没有红包哦！").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		Dialog redPacketDialog = dialog.create();
		redPacketDialog.show();
	}

	/**
	 * Keeps the list reference it is given and reuses row views through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<PayRecord> list;
		private LayoutInflater inflater;

		public MyAdapter(List<PayRecord> list, Context context) {
			this.list = list;
			inflater = LayoutInflater.from(context);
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.account_balance_item, null);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date_con);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_detail_con);
				holder.count = (TextView) convertView.findViewById(R.id.tv_sz_con);
				holder.balance = (TextView) convertView.findViewById(R.id.tv_balance_con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PayRecord item = list.get(position);
			if (!StringUtils.isNullOrEmpty(item.getCreateTime())) {
				// Shows only the first ten characters of CreateTime.
				holder.date.setText(item.getCreateTime().substring(0, 10));
			}
			// InOutType "1" is treated as income and "2" as outgoing; Type then chooses the label,
			// and unknown Type values fall back to the record title.
			if (!StringUtils.isNullOrEmpty(item.getInOutType())) {
				if (item.getInOutType().equals("1")) {
					if (!StringUtils.isNullOrEmpty(item.getType())) {
						if (item.getType().equals("1")) {
							holder.detail.setText("充值");
						} else if (item.getType().equals("2")) {
							holder.detail.setText("提现撤销");
						} else if (item.getType().equals("3")) {
							holder.detail.setText("消费撤销");
						} else if (item.getType().equals("4")) {
							holder.detail.setText("转账");
						} else if (item.getType().equals("5")) {
							holder.detail.setText("红包收入");
						} else if (item.getType().equals("6")) {
							holder.detail.setText("红包退款");
						} else {
							holder.detail.setText(item.title);
						}
					}
				} else if (item.getInOutType().equals("2")) {
					if (!StringUtils.isNullOrEmpty(item.getType())) {
						if (item.getType().equals("1")) {
							holder.detail.setText("提现");
						} else if (item.getType().equals("3")) {
							holder.detail.setText("充值撤销");
						} else if (item.getType().equals("2")) {
							// Outgoing Type "2" rows are labelled from Description and title.
							// Exact descriptions are checked first, then the commission suffix
							// before the rent patterns, so a record that matches both gets the
							// commission label.
							if (item.getDescription().equals("租房置顶服务")) {
								holder.detail.setText("推广");
							} else if (item.getDescription().equals("租房帮付房租")) {
								holder.detail.setText("支付房租");
							} else {
								UtilsLog.e("url", item.getDescription());
								UtilsLog.e("url", item.title + "-------------");
								if (item.getDescription().endsWith("付佣金") || item.title.endsWith("付佣金"))
									holder.detail.setText("支付佣金");
								else if (item.getDescription().equals("1-2个工作日可到账") || item.title.endsWith("付房租") || item.getDescription().equals("付租金"))
									holder.detail.setText("支付房租");
								else if (item.title.equals("租房置顶"))
									holder.detail.setText("置顶消费");
								else
									holder.detail.setText(item.title);
							}
						} else if (item.getType().equals("4")) {
							holder.detail.setText("直接付款");
						} else if (item.getType().equals("5")) {
							holder.detail.setText("转账付款");
						} else if (item.getType().equals("6")) {
							holder.detail.setText("红包支出");
						} else {
							holder.detail.setText(item.title);
						}
					}
				}
			}
			// Income rows get a plus sign and green text, outgoing rows a minus sign and red text,
			// with the amount formatted through BigDecimal.
			if (!StringUtils.isNullOrEmpty(item.getMoneyQuantity())) {
				if (item.getInOutType().equals("1")) {
					holder.count.setText("+" + Utils.switchDecimalToStr(new BigDecimal(item.getMoneyQuantity())));
					holder.date.setTextColor(Color.parseColor("#3db78e"));
					holder.balance.setTextColor(Color.parseColor("#3db78e"));
					holder.count.setTextColor(Color.parseColor("#3db78e"));
					holder.detail.setTextColor(Color.parseColor("#3db78e"));
				} else if (item.getInOutType().equals("2")) {
					holder.count.setText("-" + Utils.switchDecimalToStr(new BigDecimal(item.getMoneyQuantity())));
					holder.date.setTextColor(Color.parseColor("#f16041"));
					holder.balance.setTextColor(Color.parseColor("#f16041"));
					holder.count.setTextColor(Color.parseColor("#f16041"));
					holder.detail.setTextColor(Color.parseColor("#f16041"));
				}
			}
			// The balance after the transaction is shown for every row, parsed as a BigDecimal.
			holder.balance.setText(Utils.switchDecimalToStr(new BigDecimal(item.getAfterBalanceQuantity())));
			return convertView;
		}

		class ViewHolder {
			public TextView date;
			public TextView detail;
			public TextView count;
			public TextView balance;
		}
	}

	@Override
	public void handleOnClickMoreView() {
		moreFlag = "true";
		fetchTask();
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		showMorePopwindow(LoginManager.getIsHasPassword());
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "更多");
	}

	/**
	 * The middle option reads as set or change pay password depending on isHasPassword; the first
	 * option runs the real-name check and the third opens red packets.
	 */
	private void showMorePopwindow(boolean isHasPassword) {
		popwindow = null;
		String[] renttypes = { "实名认证", "修改支付密码", "置顶红包" };
		if (isHasPassword) {
			renttypes[1] = "修改支付密码";
		} else {
			renttypes[1] = "设置支付密码";
		}

		popwindow = new Push_Bottom_Popwindow(this, renttypes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_one) {
					popwindow.dismiss();
					name = "Certificate";
					new CertificateAsync().execute();
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "更多-实名认证");
				} else if (v.getId() == R.id.tv_two) {
					popwindow.dismiss();
					Intent intent = new Intent(AccountBalanceActivity.this, MyAccountSetPayPasswordActivity.class);
					intent.putExtra("myaccountmoney", true);
					startActivityForAnima(intent, getParent());
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "更多-设置/修改支付密码");
				} else if (v.getId() == R.id.tv_three) {
					popwindow.dismiss();
					// Only a bonus amount of exactly "0" shows the no-red-packet toast; any other
					// value, empty included, opens the red packet screen.
					if (!StringUtils.isNullOrEmpty(entity.amountofbonus) && entity.amountofbonus.equals("0")) {
						toast("您没有红包哦！");
					} else {
						Intent intent = new Intent(AccountBalanceActivity.this, MyRedPacketActivity.class);
						startActivityForAnima(intent, getParent());
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页", "点击", "更多-置顶红包");
				} else {
					popwindow.dismiss();
				}

			}
		});
		popwindow.showAtLocation(this.findViewById(R.id.ll_account_balance), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows a progress dialog while asking the server whether the user's ID is verified. A result
	 * stores Content in verifyFlag and calls CertificateSkip; null shows a network error toast.
	 */
	private class CertificateAsync extends AsyncTask<Void, Void, WalletPayResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}

		@Override
		protected WalletPayResult doInBackground(Void... params) {
			return MyAccountInternetManager.getInstance().IsUserIdCardVerified();
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				verifyFlag = result.Content;
				CertificateSkip();
			} else {
				Toast.makeText(mContext, "网络链接异常,请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Verified users go to withdrawal or to the real-name result screen; others are sent to
	 * real-name identification, and a withdrawal attempt also marks its origin with fromActivity.
	 */
	public void CertificateSkip() {
		if ("true".equals(verifyFlag)) {
			if ("withdrawals".equals(name)) {
				// The amount passed on is the formatted balance text currently on screen, not
				// entity.Balance.
				final String amount = tv_amount.getText().toString().trim();
				Intent intent = new Intent(context, CashingBankCardActivity.class);
				intent.putExtra("Amount", amount);
				startActivityForAnima(intent, getParent());
			} else if ("Certificate".equals(name)) {
				Intent intent = new Intent(context, RealNameIdentifyResultActivity.class);
				intent.putExtra("username", mApp.getUserInfo().username);
				intent.putExtra("telephone", mApp.getUserInfo().phone);
				startActivityForAnima(intent, getParent());
			}

		} else {
			if ("withdrawals".equals(name)) {
				final Intent intent = new Intent(context, RealNameIdentifyActivity.class);
				intent.putExtra("username", mApp.getUserInfo().username);
				intent.putExtra("telephone", mApp.getUserInfo().phone);
				intent.putExtra("fromActivity", "AccountBalance_CashingBankCard");
				toast("使用提现功能需实名认证");
				// A local Handler shadows the field; the 2000 ms delay leaves the toast on screen
				// before identification opens.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startActivityForAnima(intent, getParent());
					}
				}, 2000);
			} else if ("Certificate".equals(name)) {
				Intent intent = new Intent(context, RealNameIdentifyActivity.class);
				intent.putExtra("username", mApp.getUserInfo().username);
				intent.putExtra("telephone", mApp.getUserInfo().phone);
				startActivityForAnima(intent, getParent());
			}
		}

	}
	
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getMyAccountInfo();
	}
}
