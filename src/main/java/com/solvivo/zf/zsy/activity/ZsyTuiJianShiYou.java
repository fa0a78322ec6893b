/*
 * Shows the roommate recommendations kept locally in the zsyrecommend table, ten rows at a time,
 * with the highest hourAgo first. onCreate wires the views, zeroes the stored recommendation
 * counter and calls chushihua, which reads the row count and loads the first page. shujumore then
 * appends further pages when the footer is clicked or the list comes to rest at its bottom. Page
 * and count are shared between them as the query offset and the remaining-row tally. A title-bar
 * button confirms, then deletes the table in an IUpdateInfoManager task whose outcome is posted to
 * handler, which empties the list.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZsyRecommendModel;
import com.solvivo.zf.utils.DialogUtils;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.TuiJianShiYouAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;

import java.util.ArrayList;
import java.util.List;

public class ZsyTuiJianShiYou extends BaseActivity implements OnItemClickListener {
	private LinearLayout ll_left_return, ll_more, ll_back;
	private ZsyPullToRefreshListView listView;
	private TuiJianShiYouAdapter adapter;
	private View zfMore;
	private ProgressBar pb_loading;
	private Dialog processDialog;
	private TextView tv_more, tv_descrition, tv_action;
	/**
	 * Holds the page most recently fetched by shujumore; its rows are also appended to list.
	 */
	private List<ZsyRecommendModel> dblist = new ArrayList<ZsyRecommendModel>();
	/**
	 * Backing list handed to the adapter in chushihua. Later pages are appended to this same
	 * instance so notifyDataSetChanged can show them; its emptiness also decides whether the clear
	 * dialog is offered.
	 */
	private List<ZsyRecommendModel> list = new ArrayList<ZsyRecommendModel>();
	/**
	 * Zero-based page index; getlist multiplies it by 10 to get the SQL offset.
	 */
	private int Page = 0;
	private boolean page = false;
	/**
	 * Set by onScroll only while the last row is visible, so an idle scroll elsewhere never loads
	 * more.
	 */
	private boolean touchstate = false;
	private int scrollPage = 0;
	public boolean isLoading = false;
	private LinearLayout ll_error;
	private LayoutInflater mInflater;
	private DB db, database;
	private SolvivoDialog dialog;
	private FrameLayout fl_content;
	private View header;
	private ProgressBar progressBar;
	/**
	 * Starts as the table's row count. Each shujumore subtracts 10 before loading, so it then
	 * equals the rows from the current Page offset onward.
	 */
	private int count;
	private static final int SUCCESS = 100;
	private static final int FAIL = 101;
	private View topView;
	private LinearLayout topBackLyout;
	private ImageView topBackIView;
	private TextView topBackTView;
	private LinearLayout topEditLyout;
	private ImageView topEditTView;
	private TextView topTitle;
	private static final String ZSY_MENU_RECOMMED_COUNTS_FLAG = "ZSY_MENU_RECOMMED_COUNTS_FLAG";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAnalytics.showPageView("找室友-3.1.0-A-列表-室友推荐页");
		// The layout must be set before showTopView and findview look up views. mInflater must
		// exist before findview inflates the footer, and db must be assigned before chushihua
		// counts rows.
		setView(R.layout.zsy_tuijianshiyou, 0);
		showTopView();
		mInflater = LayoutInflater.from(mContext);
		findview();
		addlistener();
		clearZsyMenuRecoomendCounts();
		db = SolvivoApp.getSelf().getDb();
		chushihua();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		topBackLyout = (LinearLayout) findViewById(R.id.ll_left_return);
		topBackIView = (ImageView) findViewById(R.id.zsy_menu_messages_back_image);
		topEditLyout = (LinearLayout) findViewById(R.id.ll_title_bar_right);
		topEditTView = (ImageView) findViewById(R.id.zsy_menu_messages_clear_all);
		topTitle = (TextView) findViewById(R.id.tv_title_middle);
		topTitle.setText("室友推荐");
		topBackIView.setVisibility(View.VISIBLE);
		topBackLyout.setOnClickListener(this);
		topEditLyout.setOnClickListener(this);
	}
	/**
	 * Resets the recommendation counter stored under ZSY_MENU_RECOMMED_COUNTS_FLAG to 0, since
	 * opening this screen counts as having seen them.
	 */
	private void clearZsyMenuRecoomendCounts(){
		SharedPreferencesManager spm = new SharedPreferencesManager(SolvivoApp.getSelf().getApplicationContext(), "SharedPrefFileName");
		spm.setValue(ZSY_MENU_RECOMMED_COUNTS_FLAG, 0);
	}
	
	public void findview() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		listView = (ZsyPullToRefreshListView) findViewById(R.id.lv);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// The footer is inflated separately, not found in the layout, and serves as both the
		// load-more row and the progress indicator.
		zfMore = mInflater.inflate(R.layout.zsy_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
	}

	public void addlistener() {
		ll_left_return.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		// The footer is added here, before chushihua calls setAdapter, because older ListView
		// versions accept footers only before an adapter is set.
		listView.addFooterView(zfMore);
	}

	public void chushihua() {
		pb_loading.setVisibility(View.GONE);
		ll_more.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		tv_descrition.setVisibility(View.GONE);
		tv_action.setVisibility(View.GONE);
		// Chooses one of three states from the row count. With no rows, the footer is hidden and
		// ll_back is shown. With 1–10 rows, everything is shown at once without a footer. With
		// more than 10, the first page is shown and Page advances to 1 for the next query.
		count =(int) db.getCount("zsyrecommend");
		if (count <= 0) {
			tv_more.setVisibility(View.GONE);
			ll_back.setVisibility(View.VISIBLE);
			zfMore.setVisibility(View.GONE);
		} else if (count <= 10) {
			list = getlist();
			adapter = new TuiJianShiYouAdapter(mContext, list);
			listView.setAdapter(adapter);
			tv_more.setVisibility(View.GONE);
			zfMore.setVisibility(View.GONE);
		} else {
			list = getlist();
			adapter = new TuiJianShiYouAdapter(mContext, list);
			Page++;
			listView.setAdapter(adapter);
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载...");
			pb_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_left_return:
			// A non-empty fromActivity extra means this screen should return to RoomieHomeActivity
			// rather than simply close.
			String flag = getIntent().getStringExtra("fromActivity");
			if(!StringUtils.isNullOrEmpty(flag)){
				Intent intent = new Intent();
				intent.setClass(this, RoomieHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;

		case R.id.ll_title_bar_right:
			if(!list.isEmpty()){
				showDeleteDialog();//清空所有推荐信息
			}else {
				toast("没有可以删除的推荐信息！");
			}
			break;
		}
	}
	private void showDeleteDialog() {
		dialog = new SolvivoDialog.Builder(this).setIcon(R.drawable.dialog_alert_icon).setMessage("确定要删除所有消息？")
				.setTitle(R.string.dialog_title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearData();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				}).create();
		dialog.show();
	}
	private void clearData() {
		try {
			new IUpdateInfoManager() {
				@Override
				protected void onPreExecute() {
					// Closes the confirmation dialog before the progress dialog appears.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (processDialog == null) {
						processDialog = DialogUtils.showProgressDialog(ZsyTuiJianShiYou.this);
						processDialog.show();
					}
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						database = SolvivoApp.getSelf().getDb();
						// Returning "success" after the delete, and null when it throws, gives
						// onPostExecute the choice between SUCCESS and FAIL.
						database.delete("zsyrecommend", "");
						return "success";
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					if (processDialog != null && processDialog.isShowing()) {
						processDialog.dismiss();
					}
					if (result == null) {
						handler.sendEmptyMessage(FAIL);
					} else if (result.equals("success")) {
						handler.sendEmptyMessage(SUCCESS);
					}
					super.onPostExecute(result);
				}

				@Override
				public void getUpdateInfo() {
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the
	 * activity, where the views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Both lists are emptied on the main thread once the table is, so the adapter and
				// any later shujumore call see no leftover rows.
				dblist.clear();
				list.clear();
				adapter.notifyDataSetChanged();
				// After clearing, the footer is hidden and ll_back is shown, matching the empty
				// state chushihua sets up.
				tv_more.setVisibility(View.GONE);
				ll_back.setVisibility(View.VISIBLE);
				zfMore.setVisibility(View.GONE);
				break;
			case FAIL:
				toast("操作失败，请稍后重试！");
				break;

			}
		}
	};

	// 数据加载
	public void shujumore() {
		// Worked trace with 25 rows: chushihua shows rows 0–9 and sets Page to 1. The first call
		// brings count to 15, which is above 10, so it loads offset 10 and sets Page to 2. The
		// next call brings count to 5, loads offset 20 and hides the footer. Any further call
		// takes count to ≤0 and only hides views.
		count -= 10;
		if (count <= 0) {
			tv_more.setVisibility(View.GONE);
			pb_loading.setVisibility(View.GONE);
			zfMore.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
		} else if (count <= 10) {
			dblist = getlist();
			list.addAll(dblist);
			adapter.notifyDataSetChanged();
			tv_more.setVisibility(View.GONE);
			zfMore.setVisibility(View.GONE);
		} else {
			dblist = getlist();
			list.addAll(dblist);
			adapter.notifyDataSetChanged();
			Page++;
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载...");
			pb_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * item监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (zfMore.equals(view)) {// 加载更多数据
			shujumore();
		} else {
			ZsyRecommendModel model = list.get(position - 1);// 除去添加的头布局
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-室友推荐页", GAnalytics.Action.Click, GAnalytics.Label.User_ShiYou);
			// Values 0, 1 and 2 open a rent-out detail, a rent-seeking detail and a group detail.
			// Any other value matches no case and nothing opens.
			switch (Integer.valueOf(model.infoType)) {
			case 0:
				Intent intent = new Intent(this, ChuZuDetailActivity.class);
				intent.putExtra("name", model.name);
				intent.putExtra("id", String.valueOf(model.id));

				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 1:
				Intent mIntent = new Intent(this, QiuZuDetailActivity.class);
				mIntent.putExtra("id", String.valueOf(model.id));
				mIntent.putExtra("name", model.name);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:// 跳到群详情
				Intent sintent = new Intent(this, GroupDetailsActivity.class);
				sintent.putExtra("groupid", String.valueOf(model.id));
				startActivity(sintent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	}

	/**
	 * 滚动监听
	 */
	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the bottom row in view, as recorded by
			// touchstate in onScroll.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading && touchstate) {
				shujumore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			listView.setFirstItemIndex(firstVisibleItem);
			// Subtracting 2 discounts the header and footer rows. scrollPage is then the 20-row
			// page holding the last visible item: for example, first 15 and visible 7 give
			// lastItem 20, an exact multiple, so scrollPage is 1.
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (!(lastItem % 20 == 0)) {
				scrollPage = (lastItem) / 20 + 1;
			} else {
				// On the first scroll from the top, first 0 and visible 2 give lastItem 0. That
				// counts as page 1 instead of page 0.
				if (firstVisibleItem == 0 && visibleItemCount == 2) {// 当要滚动第一项时会刷新这个方法
					scrollPage = (lastItem) / 20 + 1;
				} else {
					scrollPage = (lastItem) / 20;
				}
			}
			touchstate = false;
			// Counts as the bottom once the last visible position reaches the total, which
			// includes the footer.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	/**
	 * 管理键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press, so holding the key does not finish or
		// restart screens repeatedly. Unlike the title-bar return, this path also passes a
		// shiyoutuijian extra to RoomieHomeActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			String flag = getIntent().getStringExtra("fromActivity");
			if(!StringUtils.isNullOrEmpty(flag)){
				Intent intent = new Intent();
				intent.putExtra("shiyoutuijian", "shiyoutuijian");
				intent.setClass(this, RoomieHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public List<ZsyRecommendModel> getlist() {
		List<ZsyRecommendModel> lists = new ArrayList<ZsyRecommendModel>();
		// Fetches the 10 rows at the current Page, with the highest hourAgo first. For example,
		// Page 2 gives Offset 20, rows 20–29.
		String sql = "SELECT * FROM zsyrecommend order by hourAgo desc  Limit 10 Offset " + Page * 10;
		List<ZsyRecommendModel> list = db.getList(ZsyRecommendModel.class, sql);
		return list;
	}
}
