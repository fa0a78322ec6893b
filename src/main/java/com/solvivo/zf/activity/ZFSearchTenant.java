/*
 * Shows a paged, pull-to-refresh list of nearby rental posts that can be filtered by gender and
 * rental type. onCreate finds the views, sets listeners and starts a FetchDataAsyncTask. Each
 * filter pick, pull-down refresh, footer tap or idle scroll at the list end goes through
 * fetchTask, which cancels any running task and starts a new one. The task builds its query from
 * getSearchString and the shared PAGE_INDEX, renttype and gender fields; onPostExecute replaces
 * the static zsylist on page 1 or appends to it later, and advances PAGE_INDEX while fewer rows
 * are held than the server's count.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.ZsyBundingAccountActivity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.zsy.activity.ChuZuDetailActivity;
import com.solvivo.zf.zsy.activity.GroupDetailsActivity;
import com.solvivo.zf.zsy.activity.QiuZuDetailActivity;
import com.solvivo.zf.zsy.activity.WelcomeActivity;
import com.solvivo.zf.zsy.activity.adapter.RoomieHomeAdapter;
import com.solvivo.zf.zsy.activity.adapter.RoomieModel;
import com.solvivo.zf.zsy.activity.adapter.RoomieResult;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**搜索周边的租房**/
public class ZFSearchTenant extends BaseActivity{

	private PullToRefreshListView mlistview;
	private RoomieHomeAdapter roomieHomeAdapter;
	private LinearLayout ll_Type,ll_gender,ll_type,ll_more;
	private PopupWindow mWindow;
	private RelativeLayout rl_gender,rl_type;
	private TextView tv_gender,tv_type,tv_gender_bx,tv_gender_man,tv_gender_woman,tv_type_bx,tv_type_cz,tv_type_qz,tv_type_xz,tv_juli;
	private popClick mClick=new popClick();
	private LayoutInflater minflater;
	private LocationInfo locationInfo;
	private View popView,zfMore;
	/**
	 * A null value means no filter, because getSearchString leaves out the key when the value is
	 * null or empty.
	 */
	private String renttype=null,gender=null;
	/**
	 * One-based page sent to the server. Every filter change and refresh resets it to 1, and
	 * onPostExecute increments it only while more rows remain.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * page is set after each completed load and cleared when the scroll listener starts one, so
	 * one load allows at most one scroll-triggered fetch. touchstate is true while the last
	 * visible row reaches the end of the list.
	 */
	private boolean page=false,touchstate=false;
	private int scrollPage=0; 
	private LinearLayout ll_error;
	private TextView tv_more;
	private ProgressBar pb_loading;
	/**
	 * Set at the start of doInBackground and cleared at the end of onPostExecute. The scroll
	 * listener does not start a load while it is true.
	 */
	public boolean isLoading;
	/**
	 * Static, so it is shared by every instance of this screen. Page 1 replaces the reference, and
	 * later pages append to the list the adapter already wraps.
	 */
	public static List<RoomieModel> zsylist = new ArrayList<RoomieModel>();
	private View header;
	private ImageView head_arrowImageView;
	private ProgressBar progressBar;
	private TextView tv_descrition,tv_action,head_tipsTextView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zf_searchtenant,1);
		setHeaderBar("","找身边的租客",null);
		this.minflater = LayoutInflater.from(mContext);
		findview();
		addlistener();
		// PAGE_INDEX is still 1 here, so the first result replaces the list instead of appending.
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
	}

	public void findview() {
		tv_gender=(TextView) findViewById(R.id.tv_gender);
		tv_type=(TextView) findViewById(R.id.tv_type);
		rl_gender=(RelativeLayout) findViewById(R.id.rl_gender);
		rl_type=(RelativeLayout) findViewById(R.id.rl_type);
		ll_Type=(LinearLayout) findViewById(R.id.ll_type);
		mlistview=(PullToRefreshListView) findViewById(R.id.lv);
		tv_juli=(TextView) findViewById(R.id.tv_jl);
		
		// Inflated without a parent and attached as the list footer in onPostExecute. It holds the
		// loading spinner, the "more" text and the error panel.
		zfMore = minflater.inflate(R.layout.zf_more, null);
		pb_loading=(ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more=(TextView) zfMore.findViewById(R.id.tv_more);
		ll_more= (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		
		// The refresh header starts in its refreshing state with a spinner and tip text while the
		// first load runs; onPostExecute hides it.
		header = findViewById(R.id.header);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) header.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) header.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
	}

	public void addlistener() {
		rl_gender.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		mlistview.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onPostExecute rebuild the adapter instead of
				// appending.
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
			}
		});
		mlistview.setOnItemClickListener(listener);
		mlistview.setOnScrollListener(scrollListener);
	}
	/**
	 * TYPE 1 shows the gender options and any other value shows the type options. A fresh layout
	 * holding both groups is inflated on each call and only one group is made visible. The option
	 * listeners are bound after the popup is shown, and all of them share mClick.
	 */
	public void showPop(int TYPE) {
		popView = minflater.inflate(R.layout.zf_searchtenant_pop, null);
		tv_gender_bx=(TextView) popView.findViewById(R.id.tv_gender_bx);
		tv_gender_man=(TextView) popView.findViewById(R.id.tv_gender_man);
		tv_gender_woman=(TextView) popView.findViewById(R.id.tv_gender_woman);
		tv_type_bx=(TextView) popView.findViewById(R.id.tv_type_bx);
		tv_type_cz=(TextView) popView.findViewById(R.id.tv_type_chuzu);
		tv_type_qz=(TextView) popView.findViewById(R.id.tv_type_qiuzu);
		tv_type_xz=(TextView) popView.findViewById(R.id.tv_type_xiaozu);
		ll_gender=(LinearLayout) popView.findViewById(R.id.ll_gender);
		ll_type=(LinearLayout) popView.findViewById(R.id.ll_type);
		if (TYPE==1) {
			ll_type.setVisibility(View.GONE);
			ll_gender.setVisibility(View.VISIBLE);
			mWindow = setPopup(popView,1);
		}else {
			ll_gender.setVisibility(View.GONE);
			ll_type.setVisibility(View.VISIBLE);
			mWindow = setPopup(popView,2);
		}
		
		tv_gender_bx.setOnClickListener(mClick);
		tv_gender_man.setOnClickListener(mClick);
		tv_gender_woman.setOnClickListener(mClick);
		tv_type_bx.setOnClickListener(mClick);
		tv_type_cz.setOnClickListener(mClick);
		tv_type_qz.setOnClickListener(mClick);
		tv_type_xz.setOnClickListener(mClick);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the two filter bars are handled here.
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.rl_type:
			showPop(2);
			break;
		case R.id.rl_gender:
			showPop(1);
			break;
		default:
			break;
		}
	}

	class popClick implements View.OnClickListener
	{
		/**
		 * Each option sets the bar label and the matching filter field, closes the popup and
		 * reloads from page 1. The codes "1"/"0" for gender and "cz"/"qz"/"xz" for type are sent
		 * to the server as they are.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_gender_bx:
				tv_gender.setText("性别:不限");
				gender=null;
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_gender_man:
				tv_gender.setText("性别:男生");
				gender="1";
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_gender_woman:
				tv_gender.setText("性别:女生");
				gender="0";
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_type_bx:
				tv_type.setText("类型:不限");
				renttype=null;
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_type_chuzu:
				tv_type.setText("类型:出租");
				renttype="cz";
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_type_qiuzu:
				tv_type.setText("类型:求租");
				renttype="qz";
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			case R.id.tv_type_xiaozu:
				tv_type.setText("类型:小组");
				renttype="xz";
				mWindow.dismiss();
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The width is half of the filter bar's current width, so the bar must already be laid out; a
	 * width of 0 gives an empty popup. A background drawable together with outside-touchable and
	 * focusable lets a tap outside the popup dismiss it. The popup drops down under the tapped
	 * bar, raised by 2 pixels.
	 */
	private PopupWindow setPopup(View popView,int TYPE) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ll_Type.getWidth()/2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		if (TYPE==1) {
			popupWindow.showAsDropDown(rl_gender, 0, -2);
		}else {
			popupWindow.showAsDropDown(rl_type, 0, -2);
		}
		return popupWindow;
	}
	
	@Override
	protected void handleOnClickMoreView() {
		// Called by the scroll listener when the end of the list is reached while idle.
		fetchTask();
	}
	
	/**
	 * Cancelling the previous task first keeps an older response from overwriting a newer filter's
	 * result. Any exception from starting the task is printed and swallowed, so no load happens in
	 * that case.
	 */
	private void fetchTask() {
		try {
			if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled())
				fetchDataAsyncTask.cancel(true);
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private FetchDataAsyncTask fetchDataAsyncTask;
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object>{

		/**
		 * Set by onCancelled and checked both before the request and before any UI update.
		 */
		private boolean isCancel = false;
		@Override
		protected Object doInBackground(Void... params) {
			// Stays null when there is no network or the request throws, and null sends
			// onPostExecute into its failure branch.
			Object object = null;
			if (!isCancel) {
				try {
					isLoading = true;
					if (NetHelper.NetworkState(getApplicationContext())) {
					String path = "http://rentapp.example/zf/searchZFInfo.api";
					HashMap<String, String> map = getSearchString();
					// PAGE_INDEX is read when the task runs, so a refresh that reset it to 1
					// before this point requests page 1.
					map.put("page",PAGE_INDEX+"");
					object = HttpApi.getBeanByJson(path, map, RoomieResult.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return object;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The footer and header are reset to a plain state before a branch is chosen; each
			// branch then shows only what it needs.
			pb_loading.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			if (!isCancel && !isFinishing()) {
				// 防止重复添加
				if (mlistview.getFooterViewsCount() < 1)
					mlistview.addFooterView(zfMore);
				if (result != null) {
					RoomieResult result1 = (RoomieResult) result;
					// Only a non-empty page counts as data; an empty list takes the "no records"
					// path below.
					if(result1.getList()!=null&&result1.getList().size()>0)
					{
					ChangeMaxdistance(result1);
					//第一页
					if (1 == PAGE_INDEX) {
						zsylist = result1.getList();
						roomieHomeAdapter = new RoomieHomeAdapter(mContext, zsylist);
						mlistview.setAdapter(roomieHomeAdapter);						
					//下一页
					} else if (PAGE_INDEX > 1 && zsylist.size() < Integer.parseInt(result1.count)) {
						tv_more.setText("点击查看更多");
						zsylist.addAll(result1.getList());
						roomieHomeAdapter.notifyDataSetChanged();
					}
					// 加载完成
					if (zsylist.size() >= Integer.parseInt(result1.count)) {
						mlistview.removeFooterView(zfMore);
					} else {
						// Removing the footer before adding it keeps exactly one copy attached at
						// the end of the list.
						mlistview.removeFooterView(zfMore);
						mlistview.addFooterView(zfMore);
						PAGE_INDEX++;
					}
				}else{
					// An empty first page fills the screen with the notice, using the display size
					// minus 100 pixels or 480×600 when the width reads 0. The list is also cleared
					// and the adapter reset so old rows disappear. An empty later page just
					// removes the footer, which ends paging.
					if(1 == PAGE_INDEX){
						Display display = getWindowManager().getDefaultDisplay();
						LinearLayout.LayoutParams params;
						if (display.getWidth() > 0) {
							params = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() - 100);
						} else {
							params = new LinearLayout.LayoutParams(480, 600);
						}
						ll_error.setLayoutParams(params);
						tv_descrition.setText("没有符合条件的记录");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setText("请更换搜索条件或下拉刷新试试");
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						
						zsylist.clear();
						roomieHomeAdapter = new RoomieHomeAdapter(mContext, zsylist);
						mlistview.setAdapter(roomieHomeAdapter);
						
					}else{
						if(mlistview.getFooterViewsCount()>0){
							mlistview.removeFooterView(zfMore);
						}
					}
				}
					
				} else {
					// A failed later page only changes the footer text, and PAGE_INDEX is
					// unchanged, so the next try asks for the same page. A failed first page
					// clears the list and shows the full-screen failure notice.
					if(PAGE_INDEX > 1){
						tv_more.setText("加载失败");
					}else if(1 == PAGE_INDEX){
						zsylist.clear();
						roomieHomeAdapter = new RoomieHomeAdapter(mContext, zsylist);
						mlistview.setAdapter(roomieHomeAdapter);
						
						Display display = getWindowManager().getDefaultDisplay();
						LinearLayout.LayoutParams params;
						if (display.getWidth() > 0) {
							params = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() - 100);
						} else {
							params = new LinearLayout.LayoutParams(480, 600);
						}
						ll_error.setLayoutParams(params);
						tv_descrition.setText("数据加载失败");
						tv_action.setText("请检查您的网络或下拉刷新试试");
						tv_descrition.setVisibility(View.VISIBLE);
						tv_action.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					}
				}
				mlistview.onRefreshComplete();
				// Re-arms the scroll listener so the next idle scroll at the end can load again.
				page=true;
				isLoading = false;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer spinner is used only for later pages; a first-page load relies on the
			// refresh header instead.
			if(PAGE_INDEX > 1){
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			}else{
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Setting isCancel keeps this task from touching the UI if its callbacks still run.
			this.cancel(true);
			isCancel = true;
		}
		
	}

	/**
	 * pagesize is fixed at 20. Coordinates come from the UtilsVar globals when neither equals
	 * "0.0"; otherwise the location manager's info is used, with longitude as x1 and latitude as
	 * y1. With neither source available, no coordinates are sent.
	 */
	public HashMap<String, String> getSearchString() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", Apn.version);
		map.put("pagesize", "20");
		map.put("city", getCity());
		if (!"0.0".equals(UtilsVar.LOCATION_X)&&!"0.0".equals(UtilsVar.LOCATION_Y)) {
			map.put("x1", String.valueOf(UtilsVar.LOCATION_X));
			map.put("y1", String.valueOf(UtilsVar.LOCATION_Y));
		} else {
			locationInfo = mApp.getSolvivoLocationManager().getInfo();
			if (locationInfo != null && !StringUtils.isNullOrEmpty(String.valueOf(locationInfo.getLatitude()))) {
				map.put("x1", String.valueOf(locationInfo.getLongitude()));
				map.put("y1", String.valueOf(locationInfo.getLatitude()));
			}
		}
		// 类型：cz出租,qz求租,xz小组
		if (!StringUtils.isNullOrEmpty(renttype))
			map.put("renttype", renttype);
		// 性别:	1男 0女
		if (!StringUtils.isNullOrEmpty(gender))
			map.put("gender", gender); 
		return map;
	}
	
	/**
	 * Returns null when the stored city is empty. Otherwise every "市" is removed, for example
	 * "北京市" becomes "北京".
	 */
	public String getCity() {
		String city = null;
		if (!StringUtils.isNullOrEmpty(UtilsVar.locationInfo.getCity())) {
			city = UtilsVar.locationInfo.getCity();
			if (city.indexOf("市") != -1) {
				city = city.replace("市", "");
			}
		}
		return city;
	}
	/**
	 * maxdistance is divided by 1000 and labelled km, so it is treated as metres. It is truncated,
	 * not rounded, to one decimal: 2345 gives "2.3km以内", and 80 gives "0.0", which is shown as
	 * "100m以内". An empty value hides the label but keeps its space.
	 */
	private void ChangeMaxdistance(RoomieResult result){
		if (!StringUtils.isNullOrEmpty(result.maxdistance)) {
			double distance = Double.valueOf(result.maxdistance) / 1000;
			String disStr = String.valueOf(distance);
			if (disStr.indexOf(".") != -1) {
				disStr = disStr.substring(0, disStr.indexOf(".") + 2);
			}
			if (disStr.equals("0.0")) {
				disStr = "100m以内";
				tv_juli.setText(disStr);
				tv_juli.setVisibility(View.VISIBLE);
			} else {
				disStr = disStr + "km以内";
				tv_juli.setText(disStr);
				tv_juli.setVisibility(View.VISIBLE);
			}
		}else{
			tv_juli.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Taps on the error panel are ignored and a tap on the footer loads the next page. A
	 * logged-out user goes to the login screen; a user with a filled profile opens a detail screen
	 * when the network is up; otherwise the welcome screen opens if an account is bound, and the
	 * binding screen if not.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			if (!ll_error.equals(v)) {
			if (zfMore.equals(v)) {
				fetchTask();
			} else if (LoginFactory.getLoginState() == 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, NewLoginActivty.class);
						startActivityForAnima(intent, getParent());
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (UserFactory.isUserInfoFilled()) {
						if (NetHelper
								.NetworkState(getApplicationContext())) {
							if (zsylist.size() != 0) {
								// The list position is one ahead of the zsylist index, so position
								// 0 is a row above the data.
								RoomieModel info = zsylist.get(position - 1);
								// "qz" and "cz" rows pass the post id and user name, "xz" rows
								// pass only a group id, and any other type opens nothing.
								if (info.type.equals("qz")) {
									Intent mIntent = new Intent(
											ZFSearchTenant.this,
											QiuZuDetailActivity.class);
									mIntent.putExtra("id",
											String.valueOf(info.zfid));
									mIntent.putExtra("name",
											String.valueOf(info.username));
									startActivity(mIntent);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} else if (info.type.equals("cz")) {
									Intent intent = new Intent(
											ZFSearchTenant.this,
											ChuZuDetailActivity.class);
									intent.putExtra("id",
											String.valueOf(info.zfid));
									intent.putExtra("name",
											String.valueOf(info.username));
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} else if (info.type.equals("xz")) {
									Intent intent = new Intent(
											ZFSearchTenant.this,
											GroupDetailsActivity.class);
									intent.putExtra("groupid",
											String.valueOf(info.zfid));
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								}
							}
						} else {
							toast(mApp.network_error);
						}
					} else {
						if (ZsyApp.isBind() || UserFactory.getXina()
								|| UserFactory.getTecent()) {
							Intent mIntent = new Intent(ZFSearchTenant.this,
									WelcomeActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(ZFSearchTenant.this,
									ZsyBundingAccountActivity.class);
							startActivity(mIntent);
						}
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
			}
		}
	};
	// 滑动事件
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(page){
				// A load starts only when scrolling stops at the list end with the footer still
				// attached and no load running. Clearing page blocks repeats until that load
				// completes.
				if (scrollState == SCROLL_STATE_IDLE && !isLoading && touchstate && mlistview.getFooterViewsCount() > 0) {
					handleOnClickMoreView();
					page=false;
				}
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Passes the top position to the list so its pull-to-refresh can tell whether it is
			// scrolled to the top.
			mlistview.setFirstItemIndex(firstVisibleItem);
			int lastItem = firstVisibleItem + visibleItemCount - 2;
			if (lastItem % 20 != 0) {
				scrollPage = lastItem / 20 + 1;
			} else {
				// 第一页时候小点20时才加下页
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = lastItem / 20 + 1;
				} else {
					scrollPage = lastItem / 20;
				}
			}
			touchstate = false;
			// totalItemCount includes any header and footer rows, so the footer must be on screen
			// for this to become true.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};
}
