/*
 * Shows the user's followed people in a pull-to-refresh list. Cached rows from the local table
 * "shoucang" fill the list first, then FetchDataAsyncTask pages through the server and replaces or
 * extends that list. Page state lives in PAGE_INDEX, size and zsylist, which the fetch task, the
 * scroll listener and the footer row all share. fetchTask cancels any running fetch before
 * starting another. When the launching intent has comefrom "zf", each row gets a share button that
 * opens a prefilled dialog and posts the message through UploadMessageTask.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyUserCollectionModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.SaveMeActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * this is my interest activity
 * 
 */
public class MeInterestActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private LinearLayout ll_more, ll_error, ll_left_return;
	private TextView tv_more, tv_descrition, tv_action, tv_num, tv_message;
	private ProgressBar pb_loading;
	private RelativeLayout rl_back;
	private ZsyPullToRefreshListView lv_left;
	private MyInterestAdapter myInterestAdapter;
	/**
	 * Rows backing the list; it becomes null when the first page fails or the cache is empty, and
	 * onItemClick indexes into it.
	 */
	public List<ZsyUserCollectionModel> zsylist = new ArrayList<ZsyUserCollectionModel>();
	private DB db;
	private FetchDataAsyncTask fetchDataAsyncTask;
	/**
	 * Next server page to request; pull-to-refresh resets it to 1, and onPostExecute raises it
	 * only while more rows remain.
	 */
	private int PAGE_INDEX = 1;
	private View zfMore;
	/**
	 * Total number of collections, taken from the cache count or the server; compared with
	 * zsylist.size() to decide whether paging goes on.
	 */
	private long size = 0;
	/**
	 * Message code the handler uses to copy size into tv_num on the main thread.
	 */
	private final int NUM = 100;
	private View left_header;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private ImageView head_arrowImageView;
	public boolean isLoading;
	private Handler handler;
	/**
	 * Cleared by a fetch that found no network or no list; onPostExecute reads and resets it to
	 * pick the first-page message.
	 */
	private boolean netsign = true;
	/**
	 * Set when a fetch finishes and cleared once an idle scroll at the end starts the next page,
	 * so one finished fetch triggers at most one scroll load.
	 */
	private boolean page = false;
	/**
	 * True when the last onScroll call had the final item on screen.
	 */
	private boolean touchstate = false;
	private Intent mIntent;
	private int scrollPage = 0;
	private String place, price, houseType, houseid, city, housetype,
			isAdPhone, sfHouseId, room, houseInfo;
	private BrowseHouse browseHouse;
	private Dialog messageDialog;
	private Button btnOK, btnCancel;
	private EditText etContent;
	private String receiverUserId, content, comeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		comeFrom = mIntent.getStringExtra("comefrom");
		// House extras are read only for comefrom "zf"; createDialog and sendMessage depend on
		// them, and otherwise they stay null.
		if (!StringUtils.isNullOrEmpty(comeFrom)
				&& "zf".equals(comeFrom)) {
			place = mIntent.getStringExtra("place");
			price = mIntent.getStringExtra("price");
			houseType = mIntent.getStringExtra("roomtype");
			browseHouse = (BrowseHouse) mIntent
					.getSerializableExtra("browseHouse");
			room = mIntent.getStringExtra("room");

			houseid = mIntent.getStringExtra("houseid");
			city = mIntent.getStringExtra("city");
			housetype = mIntent.getStringExtra("housetype");
			isAdPhone = mIntent.getStringExtra("isadphone");
			sfHouseId = mIntent.getStringExtra("sfhouseid");

			// Builds a JSON-shaped object by plain concatenation for the houseinfo parameter; a
			// missing extra becomes the quoted text null, as in {"houseid":"null",...}.
			StringBuilder houseInfoBuilder = new StringBuilder();
			houseInfoBuilder.append("{").append("\"houseid\"").append(":")
					.append("\"" + houseid + "\"").append(",")
					.append("\"city\"").append(":").append("\"" + city + "\"")
					.append(",").append("\"housetype\"").append(":")
					.append("\"" + housetype + "\"").append(",")
					.append("\"isadphone\"").append(":")
					.append("\"" + isAdPhone + "\"").append(",")
					.append("\"sfhouseid\"").append(":")
					.append("\"" + sfHouseId + "\"").append("}");
			houseInfo = houseInfoBuilder.toString();
		}

		// A window feature has to be requested before any content view is set, so this call stays
		// ahead of setView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView(R.layout.interest_main, 0);
		showTopView();
		mInflater = LayoutInflater.from(mContext);
		// findview must run before qubendi, because it creates both db and the handler that
		// qubendi uses.
		findview();
		GAnalytics.showPageView(GAnalytics.Page.Collection);
		ll_left_return.setOnClickListener(back_listener);
		// Pulling down restarts paging at page one; hiding ll_error clears any empty-page notice
		// left by an earlier fetch.
		lv_left.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
			}
		});
		lv_left.setOnItemClickListener(listener);
		lv_left.setOnScrollListener(scrollListener);

		// Cached rows appear at once; the fetch started below then replaces them with server data.
		zsylist = qubendi();
		if (zsylist == null) {
			tv_message.setText("亲，快去关注别人吧!");
			ll_more.setVisibility(View.GONE);
			rl_back.setVisibility(View.VISIBLE);
		} else {
			myInterestAdapter = new MyInterestAdapter(mContext, qubendi());
			lv_left.setAdapter(myInterestAdapter);
			ll_more.setVisibility(View.VISIBLE);
			rl_back.setVisibility(View.GONE);
		}
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
	}

	private View topView;

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "关注好友";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;

		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * 返回监听
	 */
	View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	};

	/**
	 * Called both for footer taps and by the scroll listener when the list rests at its end.
	 */
	@Override
	protected void handleOnClickMoreView() {
		fetchTask();
	}

	/**
	 * ListView的条目单击事件监听
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the error block or the footer are not person rows; a footer tap loads the
			// next page instead.
			if (!ll_error.equals(view)) {
				// 判断是否是底部更多按钮
				if (zfMore.equals(view)) {
					fetchTask();
				} else {
					// Positions run one row ahead of the data, so position 1 maps to zsylist index
					// 0; that row's userid goes to MyselfActivity as personalPage.
					ZsyUserCollectionModel info = zsylist.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(MeInterestActivity.this,
							MyselfActivity.class);
					intent.putExtra("personalPage", info.userid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					GAnalytics.trackEvent(GAnalytics.Page.Collection,
							GAnalytics.Action.Click, GAnalytics.Label.User);
				}
			}
		}
	};
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (page) {
				switch (scrollState) {
				case SCROLL_STATE_FLING: // 滑状态
					break;
				case SCROLL_STATE_IDLE: // 正常状态
					// Loads only when no fetch is running and the last scroll reached the final
					// item; clearing page stops repeated loads until this fetch finishes.
					if (!isLoading && touchstate) {
						handleOnClickMoreView();
						page = false;
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
					break;
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lv_left.setFirstItemIndex(firstVisibleItem);
			// Two rows are subtracted before dividing by 20: for example 0 and 22 give 20, which
			// is a multiple of 20, so scrollPage is 1, and 5 and 10 give 13, so scrollPage is
			// 13/20+1 = 1.
			int totalSize = firstVisibleItem + visibleItemCount - 2;
			if (totalSize % 20 != 0) {
				scrollPage = totalSize / 20 + 1;
			} else if (firstVisibleItem == 0 && visibleItemCount == 2) {
				scrollPage = totalSize / 20 + 1;
			} else {
				scrollPage = totalSize / 20;
			}
			touchstate = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	public void findview() {
		db = SolvivoApp.getSelf().getDb();
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		lv_left = (ZsyPullToRefreshListView) findViewById(R.id.lv_left);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_message = (TextView) findViewById(R.id.tv_message);
		left_header = findViewById(R.id.left_header);
		head_progressBar = (ProgressBar) left_header
				.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) left_header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) left_header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) left_header
				.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
		// The footer is inflated here but only attached by onPostExecute, which adds it when none
		// is present.
		zfMore = mInflater.inflate(R.layout.zsy_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// size may be written on the fetch thread, so its display is posted here to be set on the
		// main thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NUM:
					tv_num.setText(size + "");
					break;
				}
			}

		};

	}

	private void fetchTask() {
		try {
			// Cancelling the old task first keeps two fetches from writing PAGE_INDEX, size and
			// zsylist at the same time.
			if (fetchDataAsyncTask != null
					&& !fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库中查询数据
	 * 
	 * @return
	 */
	public List<ZsyUserCollectionModel> qubendi() {
		// Reads every cached row and the row count, then posts NUM so the counter shows the cached
		// total.
		List<ZsyUserCollectionModel> dblist = db.queryAll(
				ZsyUserCollectionModel.class, "shoucang", null);
		size = db.getCount("shoucang");
		handler.sendEmptyMessage(NUM);
		return dblist;
	}

	/**
	 * 我的关注好友出租内容展示的adapter
	 */
	private class MyInterestAdapter extends
			BaseListAdapter<ZsyUserCollectionModel> {

		public MyInterestAdapter(Context context,
				List<ZsyUserCollectionModel> values) {
			super(context, values);
		}

		public class ViewHolder {
			ImageView iv_sex, iv_state;
			TextView tv_address, tv_money, tv_name;
			RemoteImageView iv_user;
			Button btnShare;
		}

		/**
		 * Rows are recycled, so each text and state view is set or hidden on every call rather
		 * than only when the row is first created.
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// The layout and the share button both follow comefrom, so btnShare is non-null
				// exactly when the share listener below is attached.
				if (!StringUtils.isNullOrEmpty(comeFrom)
						&& "zf".equals(comeFrom)) {
					convertView = mInflater.inflate(R.layout.interest_listitem,
							null);
				} else {
					convertView = mInflater.inflate(R.layout.saveme_listitem,
							null);
				}
				holder.iv_sex = (ImageView) convertView
						.findViewById(R.id.iv_sex);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.iv_state);
				holder.iv_user = (RemoteImageView) convertView
						.findViewById(R.id.iv_user);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				if (!StringUtils.isNullOrEmpty(comeFrom)
						&& "zf".equals(comeFrom)) {
					holder.btnShare = (Button) convertView
							.findViewById(R.id.btn_share);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ZsyUserCollectionModel model = mValues.get(position);

			if (!StringUtils.isNullOrEmpty(model.site)) {
				holder.tv_address.setText((model.site));
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(model.rent)) {
				holder.tv_money.setText(model.rent + "元/月");
				holder.tv_money.setVisibility(View.VISIBLE);
			} else {
				holder.tv_money.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(model.username)) {
				holder.tv_name.setText(model.username);
				holder.tv_name.setVisibility(View.VISIBLE);
			} else {
				holder.tv_name.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(model.gender)) {
				// Any gender other than the one matched here shows the second icon.
				if (model.gender.equals("男")) {
					holder.iv_sex
							.setBackgroundResource(R.drawable.zsy_male_icon);
				} else {
					holder.iv_sex
							.setBackgroundResource(R.drawable.zsy_female_icon);
				}
			}

			if (!StringUtils.isNullOrEmpty(model.zfType)) {
				// State icons exist only for "cz" and "qz"; any other non-empty type still makes
				// iv_state visible.
				if (model.zfType.equals("cz")) {
					holder.iv_state.setBackgroundResource(R.drawable.chu);
				} else if (model.zfType.equals("qz")) {
					holder.iv_state.setBackgroundResource(R.drawable.qiu);
				}
				holder.iv_state.setVisibility(View.VISIBLE);
			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}

			String showImage = model.showimage;
			if (showImage != null) {
				// A non-null URL loads remotely, with R.drawable.head as the default; null falls
				// back to that default directly.
				holder.iv_user.setImage(showImage, R.drawable.head, 100.0F);
				UtilsLog.i("url", showImage);
			} else {
				holder.iv_user.setImageResource(R.drawable.head);
			}
			if (!StringUtils.isNullOrEmpty(comeFrom)
					&& "zf".equals(comeFrom)) {
				holder.btnShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createDialog();
						// receiverUserId is read only when OK is pressed, so setting it after the
						// dialog is built is enough.
						receiverUserId = model.userid;
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Loads one server page in the background and updates the list on the main thread; a newer
	 * task started by fetchTask supersedes it.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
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
			// Past page one the footer shows a loading text and spinner; on page one the header
			// spinner from findview is the only sign of loading.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				tv_more.setVisibility(View.GONE);
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				if (isCancel) {
					return null;
				} else {
					isLoading = true;
					// 检测网络是否可用
					if (!NetHelper.NetworkState(getApplicationContext())) {
						netsign = false;
						return null;
					}
					SaveMeActivityManager activityManager = new SaveMeActivityManager();

					List<ZsyUserCollectionModel> zsyusercollectionmodel = new ArrayList<ZsyUserCollectionModel>();
					// Requests page PAGE_INDEX of the collections; size then takes the server's
					// total.
					zsyusercollectionmodel = activityManager.getCollections(
							PAGE_INDEX, 2);
					// A null list from the manager is treated as zero items in total. It is a
					// failed fetch, like a missing network, when the server sent no list.
					if (zsyusercollectionmodel != null) {
						size = activityManager.getsize();
					} else {
						size = 0;
						netsign = activityManager.getsize() >= 0;
					}
					handler.sendEmptyMessage(NUM);
					return zsyusercollectionmodel;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Spinners and error views are reset before the early return, so a cancelled or
			// finishing screen is still left without a spinner.
			pb_loading.setVisibility(View.GONE);
			left_header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			rl_back.setVisibility(View.GONE);
			if (isCancel || isFinishing()) {
				return;
			}
			// The footer is added at most once here; the branches below remove it when no rows
			// remain.
			if (lv_left.getFooterViewsCount() < 1) {
				lv_left.addFooterView(zfMore);
			}
			List<ZsyUserCollectionModel> zsyusercollectionmodel = new ArrayList<ZsyUserCollectionModel>();
			if (result == null) {
				// A null result past page one is a failed load and keeps the list as it is; on
				// page one the list is cleared and the back view shown.
				if (PAGE_INDEX > 1) { // 加载失败
					tv_more.setText("加载失败");
				} else if (1 == PAGE_INDEX) {// 没有房源
					// netsign is false only when the last fetch found no network or no list. In
					// that case the cache is kept; otherwise an empty first page clears it.
					if (!netsign) {
						netsign = true;
						tv_message.setText("亲，网络不给力啊！");
					} else {
						tv_message.setText("亲，快去关注别人吧!");
						db.delete("shoucang");
					}
					zsylist = null;
					myInterestAdapter = new MyInterestAdapter(mContext, zsylist);
					lv_left.setAdapter(myInterestAdapter);
					ll_more.setVisibility(View.GONE);
					rl_back.setVisibility(View.VISIBLE);
				}
			} else {
				zsyusercollectionmodel = (List<ZsyUserCollectionModel>) result;
				if (zsyusercollectionmodel.isEmpty()
						|| zsyusercollectionmodel.size() <= 0) { // 没有房源
					if (1 == PAGE_INDEX) { // 如果是第一页还没得到数据，就在界面上提示
						Display display = getWindowManager()
								.getDefaultDisplay();
						LinearLayout.LayoutParams params = null;
						// The empty notice fills the screen width and its height minus 100; if the
						// reported width is zero or less it falls back to 480 by 600.
						if (display.getWidth() > 0) {
							int width = display.getWidth();
							int height = display.getHeight() - 100;
							params = new LinearLayout.LayoutParams(width, height);
						} else {
							params = new LinearLayout.LayoutParams(480, 600);
						}
						ll_error.setLayoutParams(params);
						tv_descrition.setText("没有符合条件的记录");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setText("请查看网络条件或下拉刷新试试");
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						zsylist = new ArrayList<ZsyUserCollectionModel>();
						myInterestAdapter = new MyInterestAdapter(mContext,
								zsylist);
						lv_left.setAdapter(myInterestAdapter);
					} else {
						// An empty later page means nothing is left, so the footer is removed.
						if (lv_left.getFooterViewsCount() > 0) {
							lv_left.removeFooterView(zfMore);
						}
					}
				} else {
					if (1 == PAGE_INDEX) {
						// Page one replaces both the shown list and the whole cached table with
						// the fresh rows.
						zsylist = zsyusercollectionmodel; // 记得赋值
						myInterestAdapter = new MyInterestAdapter(mContext,
								zsylist);
						lv_left.setAdapter(myInterestAdapter);
						// 数据保存到数据库中
						db.delete("shoucang", null);
						db.addListSingle(zsyusercollectionmodel, "shoucang");
					} else if (PAGE_INDEX > 1 && zsylist.size() < size) {
						tv_more.setText("点击查看更多");
						zsylist.addAll(zsyusercollectionmodel);
						myInterestAdapter.notifyDataSetChanged(); // 数据集变化后,通知适配器
					}
					// For example, with size 45 and 20 rows per page, page one leaves 20 rows and
					// moves to page 2, page two reaches 40 and moves to 3, and page three reaches
					// 45, so the footer goes and PAGE_INDEX stays 3.
					if (zsylist.size() >= size) {
						lv_left.removeFooterView(zfMore);
					} else {// 点击加载更多
						lv_left.removeFooterView(zfMore);
						lv_left.addFooterView(zfMore);
						PAGE_INDEX++;
					}

				}
			}
			lv_left.onRefreshComplete();
			// page enables the scroll-triggered load, and clearing isLoading lets the next load
			// start.
			page = true;
			isLoading = false;
		}
	}

	/**
	 * Needs the "zf" extras: price, place and browseHouse must be set, which holds because only
	 * "zf" rows show the share button.
	 */
	private void createDialog() {
		GAnalytics.trackEvent(GAnalytics.Page.Collection,
				GAnalytics.Action.Click, GAnalytics.Label.Invite);
		View view = mInflater.inflate(R.layout.share_zf_house_view, null);
		messageDialog = new Dialog(mContext, R.style.zsy_dialog);
		messageDialog.setContentView(view);
		btnOK = (Button) view.findViewById(R.id.btn_ok);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		etContent = (EditText) view.findViewById(R.id.et_content);
		btnOK.setOnClickListener(dialogListener);
		btnCancel.setOnClickListener(dialogListener);
		// Cuts the decimal part of price in place, so "1500.00" becomes "1500", both for this text
		// and for the rent that sendMessage sends.
		if (price.indexOf(".") != -1) {
			price = price.substring(0, price.indexOf("."));
		}
		// Only the two listed zftype values prefill the text; any other value leaves it empty, and
		// OK then reports empty content.
		if (browseHouse.zftype.equals("合租")) {
			String roomtext = "";
			if (!StringUtils.isNullOrEmpty(room)) {
				roomtext = room + "户合租";
			}
			etContent.setText("我刚刚找到一个" + place + roomtext + price
					+ "元/月的房子，一起来合租吧~");
		} else if (browseHouse.zftype.equals("整租")) {
			etContent.setText("我刚刚找到一个" + place + browseHouse.room + "室"
					+ browseHouse.hall + "厅整租" + price + "元/月的房子，一起来合租吧~");
		}
		messageDialog.show();
	}

	private View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				content = etContent.getText().toString();
				// Empty content shows a toast and keeps the dialog open without sending anything.
				if (StringUtils.isNullOrEmpty(content)) {
					toast("消息内容不能为空！");
					break;
				}

				UploadMessageTask uploadMessageTask = new UploadMessageTask();
				uploadMessageTask.execute();
				break;
			case R.id.btn_cancel:
				messageDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Posts the share fields with the app's vcode and returns true only when the reply is JSON
	 * whose "code" is "100"; an empty reply or any exception gives false.
	 */
	private boolean sendMessage() {
		boolean result = false;
		try {
			String url = "http://invite-api.example/InviteFromZFB.api?" + ZsyApp.getVcode();
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("type", "fxxq");
			maps.put("position", place);
			maps.put("rent", price);
			maps.put("roomType", houseType);
			maps.put("houseinfo", houseInfo);
			maps.put("receiverId", receiverUserId);
			maps.put("content", content);
			String json = NetHelper.getStringByPost(url, maps);
			if (!StringUtils.isNullOrEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private class UploadMessageTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Progress dialog shown while the message is sent; it is dismissed on both outcomes.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = sendMessage();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success closes the message dialog too; failure leaves it open with its text so the
			// user can press OK again.
			if (result) {
				dialog.dismiss();
				toast("消息发送成功！");
				messageDialog.dismiss();
			} else {
				dialog.dismiss();
				toast("消息发送失败！");
			}
		}
	}
}
