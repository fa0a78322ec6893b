/*
 * Shows a paged list of rental listings under a quick-filter bar (district, subway or nearby;
 * price; source; more) and reloads it whenever the filter object changes. The filter lives in the
 * sift field and is published to the application object. It is backed up in sift_temp so an
 * abandoned panel can be undone. Each panel compares the edited filter with that backup and calls
 * sift(), which resets paging and starts FetchDataAsyncTask; getParams_2 turns the filter, or the
 * supply fields, into request parameters, and onPostExecute either replaces the list on page 1 or
 * appends to it. When a first page is short or empty, houseSupply and then houseSupplySecond run
 * follow-up queries built from saved or browsed listings or the device location, and add their
 * rows under a marker row. Scrolling to the bottom or tapping the footer requests the next page
 * until isFinishLoad is set.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.activity.adpater.HomeFilterSimpleStringAdapter;
import com.solvivo.zf.activity.adpater.HouseListAdapter;
import com.solvivo.zf.activity.adpater.StringAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Discount;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.ZfbHttpUtil;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 租房首页头部筛选栏search页
 *
 */
public class ZfHomeHeadSearchActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener, View.OnClickListener, DialogInterface.OnDismissListener {
	/**
	 * Local database used for district, subway, price-range, saved-listing and browse-history
	 * queries; each of these queries filters on the current city held in UtilsVar.CITY.
	 */
	private DB mDb;
	private LayoutInflater mInflater;
	/**
	 * ll_more, ll_error and their text views live inside the inflated footer zfMore, not in the
	 * activity layout. ll_sift is the quick-filter bar, shown for cities whose isLuodi is not "0"
	 * and hidden otherwise by checkInfoAndSift. ll_content and view_hide_1 belong to the drop-down
	 * panel.
	 */
	private LinearLayout ll_error, ll_content, ll_left, ll_more, ll_sift, view_hide_1;
	/**
	 * Rows bound to mHouseListAdapter. Besides listings it can hold marker rows whose
	 * home_list_tuijian1 or home_list_nothing_tuijian1 is set; these head the supply results, and
	 * the item click handler opens nothing for them.
	 */
	private List<ESFListInfo> esflist;
	private ListView prl_house, left, right, lv_left_left;
	private RadioGroup rg_rent_type, rg_rent_num, rg_rent_num_1, rg_order;
	private TextView tv_more, tv_descrition, tv_action, tv_district, tv_price, tv_comeFrom, tv_order, mSerachView;
	private RadioButton rg_order_gr, rg_order_mr;
	private HouseListAdapter mHouseListAdapter;
	private View zfMore, line_district, line_order, line_price, line_comeFrom;
	private ImageView iv_district, iv_comeFrom, iv_price, iv_order;
	private ImageView ivKeySearch;
	private LinearLayout llHeadBack;
	/**
	 * Working filter that the panels edit in place. sift() publishes it through mApp.setSift, and
	 * getParams_2 reads it to build each non-supply request.
	 */
	private Sift sift;
	/**
	 * Backup of the last applied filter. Panels call sift() only when sift no longer equals it.
	 * copySift and resetSift move clones between the two fields, while hideKSView(false) and the
	 * More panel's confirm button make both fields point at one object.
	 */
	private Sift sift_temp;
	boolean againSift, comeInSubway; // 区域与地铁只存其
										// 一，再次筛选保存的是其中一个，标记上次点击的是区域与地铁
	private static final int HOME_SEARCH_REQUEST_CODE = 2;

	private SolvivoLocationManager locationManager;
	private boolean new_install;
	private ProgressBar pb_loading;
	/**
	 * One-based page number sent as "page". onPostExecute replaces the list while it is 1 and
	 * appends once it is above 1; it is advanced after each full page of 20 rows.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * Secondary page cursor returned by the server as page2 and sent back unchanged as "page2"; it
	 * is reset to "0" whenever paging restarts.
	 */
	private String PAGE_INDEX02 = "0";
	/**
	 * Panel currently open, or None after hideKSView closed it; the price, source and More buttons
	 * compare it to toggle their own panel shut.
	 */
	private FilterType type;
	/**
	 * Set by the exit dialog's confirm button; onDismiss shuts the app down only when it is true.
	 */
	private boolean exit;
	/**
	 * City record for UtilsVar.CITY, refreshed by checkInfoAndSift; its isLuodi decides whether
	 * the filter bar and district list are shown.
	 */
	private CityInfo cityInfo;
	/**
	 * Clone of the filter taken in onCreate. onResume reloads only when the backup differs from
	 * both the current filter and this initial copy.
	 */
	private Sift sift_init;
	/**
	 * District rows for the city in sort order, with a synthetic "不限" row prepended at index 0;
	 * sift.districtId indexes this list, so every real district sits one position after its
	 * database order.
	 */
	private List<Comarea> cityList = new ArrayList<Comarea>();
	private List<Subway> subwayList = new ArrayList<Subway>();
	/**
	 * comareas and stands hold the right-hand list shown last; the right list's click handlers
	 * read them by position, so they must stay in step with the adapter set on right.
	 */
	private String[] comareas;
	private String[] stands;
	/** 租房方式列表显示名 */
	private final String[] RTYPE_NAME = { "合租", "整租", "短租", "不限" };
	/** 租房方式列表标示值 */
	private final String[] RTYPE_VALUE = { "hz", "zz", "dz", "", };
	/** 租房方式合租值 */
	private final String[] HZ_VALUE = { "hz", "hzzw", "hzciwo", "hzdj", "hzcw" };
	/** 排序列表显示名 */
	private String[] orderKeys = { "不限", "个人优先", "发布时间", "租金由高到低", "租金由低到高", "面积由小到大", "面积由大到小", };
	/** 排序列表值 */
	private String[] orderValues = { "1", "21", "16", "3", "4", "8", "7" };

	/** 租房方式 选项：\合租\整租\短租 */
	private HashMap<String, String[]> rent_type;
	/** 租房数 选项：主卧\次卧\单间 */
	private HashMap<String, String[]> rent_num_map;
	/** 租房数 选项：不限\一居\二居\三居\四居 */
	private HashMap<String, String[]> rent_num_map_1;

	/**
	 * price_sel is the row of the current price in the price panel. list_child_item_height is the
	 * measured height of one left-list row plus its divider, used to scroll a saved choice five
	 * rows below the top.
	 */
	private int price_sel, list_child_item_height;
	private View popView;

	/**
	 * Shared click handler for the radio buttons of the More panel; it records choices in the
	 * "state" preferences and may set sift.rtype.
	 */
	MyListener lis = new MyListener();
	// 价格排序 系数 第一个控制升序，降序
	private boolean price = true;
	// 面积排序系数 第一个控制升序，降序
	private boolean area = true;
	/**
	 * Selected nearby radius as text: "-1" before any choice, "不限" for no limit, or "1" to "3" for
	 * 1000 to 3000 metres. loactionDistance turns it back into a row index, and a city switch in
	 * onResume resets it.
	 */
	private String searchRadius = "-1";
	private boolean radiusDecide = false;
	/**
	 * Set when a nearby radius is picked without a usable location; locationSuccess then completes
	 * the nearby search once and clears it.
	 */
	private boolean isNearby = false;
	// 双重补充
	private boolean supplyHouse = false;
	/**
	 * Mark the supply round in progress: houseSupply sets the first, houseSupplySecond clears it
	 * and sets the second, and sift() clears both. onPostExecute reads the pair to decide whether
	 * a short or empty result starts the next round.
	 */
	private boolean houseSupplyFrist = false;
	private boolean houseSupplySecond = false;
	/**
	 * District, business area and price band for supply requests, filled by houseSupply or
	 * houseSupplySecond and read by getParams_2 only while supplyHouse is true.
	 */
	private String supplyDistrict;
	private String supplyComarea;
	private String supplyPrice;

	/**
	 * True while a supply round is loading; sift(), onResume and showPopupWindow clear it.
	 */
	private boolean isSupply = false;
	RoomInfoModel houseResource = null;

	/**
	 * Loads one page with the parameters from getParams_2 and applies it to the list, the footer
	 * and the supply rounds. Its choices depend on PAGE_INDEX, isSupply and the two supply-round
	 * flags at the moment the response arrives.
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Set in onCancelled; doInBackground skips the request when it is already true, and
		 * onPostExecute stops after the district refresh.
		 */
		private boolean isCancel;
		private Dialog showProcessDialog;

		@Override
		protected void onPreExecute() {
			// Shows the footer spinner and a modal progress dialog; onPostExecute and onCancelled
			// dismiss the dialog.
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载更多房源...");
			super.onPreExecute();
			showProcessDialog = Utils.showProcessDialog(mContext, "加载中...");
			if (!showProcessDialog.isShowing()) {
				showProcessDialog.show();
			}
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Stays null when cancelled or when the request or parsing throws; onPostExecute
			// treats null as a failed load, which is handled apart from an empty list.
			QueryResult<ESFListInfo> result = null;
			if (!isCancel) {
				try {
					result = HttpApi.getQueryResultByPullXml(getParams_2(), "houseinfo", ESFListInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}

			// For cities with the filter bar, reloads the district list when it is empty and
			// prepends the "不限" row. After that insertion the list has at least one row, so the
			// bar is made visible. This step runs before the cancel check that follows.
			if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
				if (cityList == null || (cityList != null && cityList.size() <= 0)) {
					cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
					Comarea comarea0 = new Comarea();
					comarea0.district = "不限";
					cityList.add(0, comarea0);
					if (cityList != null && cityList.size() > 0) {
						ll_sift.setVisibility(View.VISIBLE);
					} else {
						ll_sift.setVisibility(View.GONE);
					}
				}
			}
			// Stops before any list or footer change when the task was cancelled or the activity
			// is closing.
			if (isCancel || isFinishing()) {
				return;
			}
			ll_more.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);

			if (result != null) {
				@SuppressWarnings("unchecked")
				QueryResult<ESFListInfo> result1 = (QueryResult<ESFListInfo>) result;
				if (result1.getList() != null && result1.getList().size() > 0) {
					// Keeps the server's page2 cursor for the next request.
					PAGE_INDEX02 = result1.page2;
					// For a keyword search outside supply mode, records a map centre in sift.x and
					// sift.y: the response's keyX and keyY when both are present and keyX is not
					// "0.0", otherwise the coordinates of the first listing.
					if (!supplyHouse) {
						if (!StringUtils.isNullOrEmpty(sift.keyword)) {
							if (!StringUtils.isNullOrEmpty(result1.keyX) && !StringUtils.isNullOrEmpty(result1.keyY)) {
								if (!"0.0".equals(result1.keyX)) {
									sift.x = result1.keyX;
									sift.y = result1.keyY;
								} else {
									sift.x = result1.getList().get(0).coord_x;
									sift.y = result1.getList().get(0).coord_y;
								}
							} else {
								sift.x = result1.getList().get(0).coord_x;
								sift.y = result1.getList().get(0).coord_y;
							}
						}
					}
					// While a supply query is in flight, each response first bumps PAGE_INDEX,
					// and only here. The supply's first page therefore reaches the
					// append branch below. Its rows are added after the marker row instead of
					// replacing the list.
					if (isSupply) {
						PAGE_INDEX++;
					}
					// The first page replaces the list. Fewer than 20 rows means there is no next
					// page; fewer than 5 with a specific district also starts the first supply
					// round. Example: 3 rows for a chosen district become [r1, r2, r3, marker] and
					// houseSupply fetches more.
					if (1 == PAGE_INDEX) {
						esflist = result1.getList();
						prl_house.setAdapter(mHouseListAdapter);
						mHouseListAdapter.update(esflist);
						if (result1.getList().size() < 20) {
							if (result1.getList().size() < 5) {
								// Drops a marker row already at the end, so a repeated short load
								// does not stack two markers.
								String tmp = esflist.get(esflist.size() - 1).home_list_tuijian1;
								if ("已全部加载".equals(tmp)) {
									esflist.remove(esflist.size() - 1);
								}
								ESFListInfo info = new ESFListInfo();
								// Without a specific district (empty or "不限") no supply runs and
								// the footer simply reports the end of the list.
								if (!StringUtils.isNullOrEmpty(sift.district) && !"不限".equals(sift.district)) {
									ll_more.setVisibility(View.VISIBLE);
									ll_error.setVisibility(View.GONE);
									pb_loading.setVisibility(View.VISIBLE);
									// 用于补充房源标识
									info.home_list_tuijian1 = "已全部加载";
									info.home_list_tuijian2 = "为您推荐您可能感兴趣的房源";
									ZfHomeHeadSearchActivity.this.esflist.add(info);
									mHouseListAdapter.update(esflist);
									houseSupply();// 补充房源
								} else {
									ll_more.setVisibility(View.VISIBLE);
									pb_loading.setVisibility(View.GONE);
									tv_more.setText("已全部加载");
									ll_error.setVisibility(View.GONE);
									isFinishLoad = true;
								}
							} else {
								ll_more.setVisibility(View.VISIBLE);
								ll_error.setVisibility(View.GONE);
								pb_loading.setVisibility(View.GONE);
								tv_more.setText("已全部加载");
								isFinishLoad = true;
							}
						} else {
							// A full page of 20 suggests more rows, so PAGE_INDEX moves on and the
							// next scroll to the bottom asks for page 2.
							isFinishLoad = false;
							ll_more.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							tv_more.setText("正在加载更多房源...");
							PAGE_INDEX++;
						}
					} else if (PAGE_INDEX > 1) {
						esflist.addAll(result1.getList());
						mHouseListAdapter.update(esflist);
						// A short page ends the current query: during the first supply round it
						// starts the second round, otherwise the footer shows that everything is
						// loaded.
						if (result1.getList().size() < 20) {
							if (houseSupplyFrist) {
								houseSupplySecond();
							} else {
								ll_more.setVisibility(View.VISIBLE);
								ll_error.setVisibility(View.GONE);
								pb_loading.setVisibility(View.GONE);
								tv_more.setText("已全部加载");
								isFinishLoad = true;
							}
						} else {
							isFinishLoad = false;
							ll_more.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							tv_more.setText("正在加载更多房源...");
							// Supply responses were already counted by the isSupply bump above, so
							// the page is advanced here only for normal queries.
							if (!isSupply) {
								PAGE_INDEX++;
							}
						}
					}
				} else {
					// Empty first page. With no supply round yet, the list is replaced by a
					// zero-results marker with recommendation text and the first round starts. An
					// empty first-round page starts the second round. An empty second-round page
					// leaves only the zero-results marker, without the recommendation line.
					if (PAGE_INDEX == 1) {

						// 补数据逻辑处理
						if (houseSupplyFrist == false && houseSupplySecond == false) {
							ll_more.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							pb_loading.setVisibility(View.VISIBLE);
							esflist.clear();
							ESFListInfo info = new ESFListInfo();
							info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
							info.home_list_nothing_tuijian2 = "为您推荐您可能感兴趣的房源";
							esflist.add(info);
							mHouseListAdapter.update(esflist);
							houseSupply();// 补充房源
						} else if (houseSupplyFrist == true && houseSupplySecond == false) {
							houseSupplySecond();
						} else if (houseSupplyFrist == false && houseSupplySecond == true) {
							pb_loading.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
							esflist.clear();
							ESFListInfo info = new ESFListInfo();
							info.home_list_nothing_tuijian1 = "共0条房源,请更换搜索条件试试";
							esflist.add(info);
							mHouseListAdapter.update(esflist);
						}
					} else {
						// An empty later page marks the end of the list.
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						tv_more.setText("已全部加载");
						ll_error.setVisibility(View.GONE);
						isFinishLoad = true;
					}
				}
			} else {
				// A null result is a failed request. On page 1 the error block is sized to the
				// list's height and asks the user to retry; on later pages only the footer text
				// changes, and isFinishLoad stays false so scrolling to the bottom tries again.
				if (1 == PAGE_INDEX) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, prl_house.getHeight());
					params.gravity = Gravity.CENTER;
					ll_error.setLayoutParams(params);
					tv_descrition.setText("数据加载失败,点击重新加载");
					tv_action.setText("请检查您的网络");
					tv_descrition.setVisibility(View.VISIBLE);
					tv_action.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				} else {
					tv_more.setText("加载失败");
					ll_more.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Called instead of onPostExecute once the task is cancelled; it records the
			// cancellation and closes the progress dialog.
			super.onCancelled();

			cancel(true);
			isCancel = true;
			if (showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
		}
	}

	FetchDataAsyncTask fetchDataAsyncTask;
	private boolean isFinishLoad;
	private HashMap<String, String> StatisticsParamsMap = new HashMap<String, String>();
	List<String> HouseSourceList = new ArrayList<String>();
	List<String> HouseTypeSuffixList = new ArrayList<String>();
	private List<Ad> adInfoList = new ArrayList<Ad>();
	private boolean mIsAdAvailable = false;
	// 是否带 channel=first 请求
	private boolean mIsGettingDiscountHouse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound and listeners registered first, then the filter is cloned into the
		// backup and the initial copy, the footer and adapter are attached, and sift() starts the
		// first load; the scroll listener drives later pages.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_home_head_search);
		ZsyConst.IS_SHOW_MAPCOMAREA = false;
		mDb = mApp.getDb();
		mInflater = LayoutInflater.from(mContext);
		initView();
		registerListener();

		// 该页是点击区域还是地铁进来的
		againSift = getIntent().getExtras().getBoolean("siftAgain", false);
		// againSift comes from the "siftAgain" extra, read through getExtras() directly, so the
		// launching intent must carry an extras bundle. While it stays true, checktype 2 makes the
		// district tab open the subway list and getDiscountHouseState does not request
		// channel=first.
		comeInSubway = againSift;
		if (againSift) {
			checktype = 2;
		}

		sift = mApp.getSift();
		try {
			// Two independent clones: sift_temp is the backup the panels compare against,
			// sift_init the starting point onResume checks.
			sift_temp = (Sift) sift.clone();
			sift_init = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		mApp.setSift(sift);

		initDatas();
		new_install = getIntent().getBooleanExtra("new_install", false);
		// On a fresh install this page starts location itself; locationSuccess then offers to
		// switch to the located city.
		if (new_install) {
			locationManager = mApp.getSolvivoLocationManager();
			locationManager.setSolvivoLocationListener(this);
			locationManager.startLocation();
			ZsyConst.IS_FRIST_INSTALL = true;
		}
		esflist = new ArrayList<ESFListInfo>();
		mHouseListAdapter = new HouseListAdapter(mContext, esflist, adInfoList);
		ll_more.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require; its
		// ll_more row shows the paging state.
		prl_house.addFooterView(zfMore);
		prl_house.setAdapter(mHouseListAdapter);

		sift();

		// 监听listview的单击
		prl_house.setOnItemClickListener(listener);

		// PauseOnScrollListener pauses image loading while scrolling and flinging. When scrolling
		// stops with the last item in view and the list is not finished, the next page is fetched
		// with the current PAGE_INDEX.
		prl_house.setOnScrollListener(new PauseOnScrollListener(SolvivoApp.getImageLoader(), true, true) {

			private boolean isBottow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isBottow && !isFinishLoad) {
					tv_more.setText("正在加载更多房源...");
					ll_more.setVisibility(View.VISIBLE);
					fetchTask();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				isBottow = false;
				// totalItemCount counts the footer too. Example: 20 rows plus the footer give 21;
				// with firstVisibleItem 12 and 9 items visible, 12 + 9 = 21 marks the bottom. A
				// list of two items or fewer never counts as being at the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 2) {
					isBottow = true;
					ll_more.setVisibility(View.VISIBLE);
				}
			}
		});
		// 统计输入关键词搜索的埋点
		Analytics.showPageView("租房帮-" + Apn.version + "-A-找房源-关键词搜索-房源列表页");
	}

	/**
	 * Requests the city's commission configuration unless it was already loaded for this city.
	 * onResume clears the flag after a city change and a failed request leaves it clear, so the
	 * next call retries.
	 */
	private void getIsDsCity() {
		if (!isGetCityCommission) {
			new GetIsDsCityTask().execute(UtilsVar.CITY);
		}
	}

	/** 刷新sift值 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the keyword search, started with request code 2, reloads
		// the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case HOME_SEARCH_REQUEST_CODE:
				sift();
				break;
			default:
				break;
			}
		}
	}

	// 是否已获取城市电商配置
	private boolean isGetCityCommission = false;

	/**
	 * Builds the label-to-option maps for room counts and rent types. Each value is {request
	 * value, radio button id as text}; for example "主卧" maps to "2" and "4居+" to the range
	 * "[4,9]". The More panel joins the two fields of the "不限" entry with ";" when it resets
	 * sift.room.
	 */
	private void initDatas() {
		// 租房数 选项：主卧\次卧\单间
		rent_num_map = new HashMap<String, String[]>();
		rent_num_map.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000) });
		rent_num_map.put("主卧", new String[] { "2", String.valueOf(R.id.rb_002) });
		rent_num_map.put("次卧", new String[] { "3", String.valueOf(R.id.rb_003) });
		rent_num_map.put("单间", new String[] { "4", String.valueOf(R.id.rb_004) });
		// 租房方式 选项：\合租\整租\短租
		rent_type = new HashMap<String, String[]>();
		rent_type.put("整租", new String[] { "zz", String.valueOf(R.id.rent_type_zz) });
		rent_type.put("合租", new String[] { "hz", String.valueOf(R.id.rent_type_hz) });
		rent_type.put("短租", new String[] { "dz", String.valueOf(R.id.rent_type_dz) });
		// 租房数 选项：不限\一居\二居\三居\四居
		rent_num_map_1 = new HashMap<String, String[]>();
		rent_num_map_1.put("不限", new String[] { "不限", String.valueOf(R.id.rb_000_1) });
		rent_num_map_1.put("1居", new String[] { "1", String.valueOf(R.id.rb_001_1) });
		rent_num_map_1.put("2居", new String[] { "2", String.valueOf(R.id.rb_002_1) });
		rent_num_map_1.put("3居", new String[] { "3", String.valueOf(R.id.rb_003_1) });
		rent_num_map_1.put("4居+", new String[] { "[4,9]", String.valueOf(R.id.rb_004_1) });
	}

	@Override
	protected void onResume() {
		// Restores the page on return: a changed city discards the filter and radius, the
		// commission config and filter-bar data are refreshed, an open panel is closed keeping the
		// filter, and the list reloads only when the backup differs from both the current and the
		// initial filter. Supply mode and click statistics are reset last.
		isSupply = false;

		// 城市切换后重置
		if (!UtilsVar.CITY.equals(sift_temp.city)) {
			// sift_temp still carries the city it was taken in, so comparing it with UtilsVar.CITY
			// detects a switch made on another page.
			searchRadius = "-1";
			sift = new Sift();
			mApp.setSift(sift);

			isGetCityCommission = false;

		}

		getIsDsCity(); // 获取城市电商配置

		// Closes the panel with isuse true, so edits already in sift are kept rather than replaced
		// by the backup.
		hideKSView(true);
		checkInfoAndSift();
		if (!sift_temp.equals(sift) && !sift_temp.equals(sift_init)) {
			sift();
		}
		supplyHouse = false; // 重置补数据逻辑
		houseResource = null;
		if (StatisticsParamsMap != null) {
			StatisticsParamsMap.clear();
		}
		super.onResume();
	}

	private void checkInfoAndSift() {
		// Looks up and activates the city record, sets the header to the keyword or the default
		// prompt, and for cities with the filter bar reloads the subway and district lists and
		// rebuilds griddleList.
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		mApp.getCitySwitchManager().switchCity(cityInfo);
		new XmlPaseService(cityInfo.cn_city);
		if (!StringUtils.isNullOrEmpty(sift.keyword)) {
			mSerachView.setText(sift.keyword);
		} else {
			mSerachView.setText("找房源");
		}

		// 落地城市才显示筛选栏
		if (cityInfo != null && !"0".equals(cityInfo.isLuodi)) {
			ll_sift.setVisibility(View.VISIBLE);
			// 地铁数据查询
			subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY + "'  order by CAST(sorting AS INTEGER) asc");
			sortNumString(subwayList);

			griddleList = new ArrayList<String>();
			griddleList.add(0, "区域");
			// 地铁不限 须处理
			if (subwayList != null && subwayList.size() > 0) {
				griddleList.add("地铁");
				Subway subway0 = new Subway();
				subway0.subway = "不限";
				subwayList.add(0, subway0);
			}
			// 定位城市为当前城市且定位成功时显示附近
			if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && !UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0")) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
				// "附近" is offered when the located city name ends with the current city name and
				// both coordinates differ from "0.0", or when no located city is known.
				griddleList.add("附近");
			}
			// 区县数据获取
			cityList = mDb.queryAll(Comarea.class, " city='" + UtilsVar.CITY + "' order by CAST(sort AS INTEGER) asc");
			// 不限 须添加
			if (cityList != null && cityList.size() > 0) {
				Comarea comarea0 = new Comarea();
				comarea0.district = "不限";
				cityList.add(0, comarea0);
			}
		} else {
			ll_sift.setVisibility(View.GONE);
		}

	}

	private void sortNumString(List<Subway> subways) {
		// Orders subway lines by the text before "号线": two numeric prefixes compare by number, a
		// numeric prefix sorts before a non-numeric one, and two non-numeric names compare with
		// Chinese collation. When the part before "号线" is empty, the whole name is used.
		Collections.sort(subways, new Comparator<Subway>() {
			private Collator collator = Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(Subway lhs, Subway rhs) {
				// The result starts at 1 and is lowered to -1, or replaced by the collation
				// result, as the cases below require. Examples: "1号线" vs "10号线" gives -1; "10号线"
				// vs "2号线" stays 1; "1号线" vs a name without a number gives -1; a name without a
				// number vs "2号线" stays 1.
				int result = 1;
				int number1 = 0;
				CollationKey c1 = null;
				CollationKey c2 = null;
				boolean bool = false;
				try {

					String t1 = lhs.subway.split("号线")[0];
					if (StringUtils.isNullOrEmpty(t1)) {
						t1 = lhs.subway;
					}
					c1 = collator.getCollationKey(t1);

					bool = true;
					number1 = Integer.parseInt(t1);
				} catch (Exception e) {
					bool = false;
				}
				try {
					String t2 = rhs.subway.split("号线")[0];
					if (StringUtils.isNullOrEmpty(t2)) {
						t2 = rhs.subway;
					}
					c2 = collator.getCollationKey(t2);
					int number2 = Integer.parseInt(t2);

					if (bool && number1 - number2 <= 0) {
						result = -1;
					}

				} catch (Exception e) {

					// Reached when the right-hand prefix is not a number: a numeric left side
					// sorts first, otherwise the two collation keys decide.
					if (bool) {
						result = -1;
					} else {
						result = c1.compareTo(c2);
					}

				}
				return result;
			}
		});
	}

	private void initView() {
		// Binds the header and bar views from the activity layout and the paging widgets from the
		// inflated footer, then the panel views; registerListener depends on the panel's
		// ll_content being bound here.
		prl_house = (ListView) this.findViewById(R.id.prl_house);
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_comeFrom = (RelativeLayout) findViewById(R.id.rl_comeFrom);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_comeFrom = (TextView) findViewById(R.id.tv_comeFrom);
		tv_order = (TextView) findViewById(R.id.tv_order);
		line_district = findViewById(R.id.line_district);
		line_price = findViewById(R.id.line_price);
		line_comeFrom = findViewById(R.id.line_comeFrom);
		line_order = findViewById(R.id.line_order);
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		ivKeySearch = (ImageView) findViewById(R.id.iv_key_search);
		mSerachView = (TextView) findViewById(R.id.tv_header_middle);
		llHeadBack = (LinearLayout) findViewById(R.id.ll_head_back);
		initKSView();
	}

	// 监听
	private void registerListener() {
		// Tapping the panel's content area closes it and puts the backup filter back, discarding
		// unapplied edits.
		ll_content.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideKSView(false);
			}
		});
		ivKeySearch.setOnClickListener(onClickListener);
		llHeadBack.setOnClickListener(onClickListener);
		rl_district.setOnClickListener(onClickListener);
		rl_price.setOnClickListener(onClickListener);
		rl_comeFrom.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
	}

	// 顶部搜索、返回与快筛栏的点击
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// One Intent instance is kept and reused each time the search icon is tapped.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			// Search and back first back up the filter; the four bar buttons open their panel, or
			// close it when the same panel is already open.
			switch (v.getId()) {
			case R.id.iv_key_search:
				try {
					sift_temp = (Sift) sift.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				intent.putExtra("fromActivity", "ZfHomeHeadSearchActivity");
				intent.setClass(ZfHomeHeadSearchActivity.this, ZfSearchActivity.class);
				startActivityForResultAndAnima(intent, 2);
				break;
			case R.id.rl_district:
				// 如果不是再次筛选，并且checktype为空，那么说明是默认
				if (!againSift && StringUtils.isNullOrEmpty(checktype + "")) {
					checktype = 1;
				}

				// checktype picks the district tab's content: 1 the district list, 2 the subway
				// list, 3 nearby radii, 0 the tab named by sift.districName. With checktype 1 to 3
				// and the panel visible, the tap closes it and restores the backup. Nearby sets no
				// FilterType; showGriddle opens it from districName.
				if ((checktype == 1 || checktype == 2 || checktype == 3) && popView.getVisibility() == 0) {
					popView.setVisibility(View.GONE);
					hideKSView(false);
				} else {
					if (checktype == 1) {
						type = FilterType.District;
						sift.districName = "区域";
					}
					if (checktype == 2) {
						type = FilterType.Subway;
						sift.districName = "地铁";
					}
					if (checktype == 3) {
						sift.districName = "附近";
					}
					if (checktype == 0) {
						if ("地铁".equals(sift.districName)) {
							type = FilterType.Subway;
						} else {
							type = FilterType.District;
						}
					}
					showGriddle();
				}
				break;
			case R.id.rl_price:
				checktype = 0;
				if (popView.getVisibility() == 0 && type.equals(FilterType.Price)) {
					hideKSView(false);
				} else {
					// resetSift discards edits another panel left in sift before this panel opens,
					// so each panel starts from the applied filter.
					resetSift();
					showPopupWindow(FilterType.Price);
					type = FilterType.Price;
				}
				break;
			case R.id.rl_comeFrom:
				checktype = 0;
				if (popView.getVisibility() == 0 && type.equals(FilterType.ComeFrom)) {
					hideKSView(false);
				} else {
					resetSift();
					showPopupWindow(FilterType.ComeFrom);
					type = FilterType.ComeFrom;
				}
				break;
			case R.id.rl_order:
				checktype = 0;

				if (popView.getVisibility() == 0 && type.equals(FilterType.Order)) {
					hideKSView(false);
				} else {
					resetSift();
					showPopupWindow(FilterType.Order);
					type = FilterType.Order;
				}
				break;
			case R.id.ll_head_back:
				// The filter is backed up before leaving; onPause takes the backup again.
				try {
					sift_temp = (Sift) sift.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves a clone of the filter as the backup, so onResume compares later changes with the state
	 * at leaving.
	 */
	@Override
	protected void onPause() {
		/** 页面离开时保存sift值 ***/
		copySift();

		super.onPause();
	}

	/** 组装参数 **/
	private HashMap<String, String> getParams_2() {

		// Builds one list request. With supplyHouse set, the request uses the supply district,
		// area and price instead of the filter; otherwise each active filter field is mapped to
		// its parameter. As a side effect UtilsVar.ISSubway becomes "Y" for subway searches and
		// "N" otherwise.
		HashMap<String, String> map = new HashMap<String, String>();
		// 是否切地铁
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			UtilsVar.ISSubway = "Y";
		} else {
			UtilsVar.ISSubway = "N";
		}

		// Adds channel=first when the bar shows its default labels, there is no keyword and
		// againSift is false.
		getDiscountHouseState();
		if (mIsGettingDiscountHouse) {
			map.put("channel", "first");
		}

		map.put("messagename", "zflist");

		if (supplyHouse) {
			// 补数据参数
			UtilsLog.e("TAG", "需要补充房源");
			map.put("gettype", "android");
			map.put("pagesize", "20");
			map.put("page", PAGE_INDEX + "");
			map.put("page2", PAGE_INDEX02);

			// 添加经纬度
			if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("X1", UtilsVar.LOCATION_X);
				map.put("Y1", UtilsVar.LOCATION_Y);
			}

			// A nearby supply in the located city sends that city and a distance2 of 3 when there
			// is no order or the order value after ";" is non-empty; a known location below
			// replaces distance2 with "[3,10]".
			if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && "附近".equals(supplyDistrict)) {
				map.put("city", UtilsVar.LOCATION_CITY);
				if (sift.orderby == null) {
					map.put("distance2", 3 + "");
				} else if (sift.orderby != null && sift.orderby.contains(";") && !sift.orderby.endsWith(";")) {
					map.put("distance2", 3 + "");
				}
			} else if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {

				map.put("city", UtilsVar.CITY);
			}

			// With both coordinates known, distance2 is "[3,10]" in supply mode, overriding the
			// value set just above.
			if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("page2", PAGE_INDEX02);
				map.put("distance2", "[3,10]");
			}
			// 补数据区域
			if (StringUtils.isNullOrEmpty(supplyDistrict) || supplyDistrict.contains("不限") || supplyDistrict.contains("附近")) {
				// qy_flag and sq_flag record whether a district and a business area were sent;
				// toppay and toppaynum are added only when both were.
				qy_flag = false;
			} else {
				map.put("district", supplyDistrict);
				qy_flag = true;
			}
			// 补数据商圈
			if (StringUtils.isNullOrEmpty(supplyComarea) || supplyComarea.contains("不限") || supplyComarea.contains("区域")) {
				sq_flag = false;
			} else {
				map.put("comarea", supplyComarea);
				sq_flag = true;
			}
			if (sq_flag && qy_flag) {
				map.put("toppay", "1");
				map.put("toppaynum", "1");
			}
			// 补数据价格
			if (!StringUtils.isNullOrEmpty(supplyPrice) && !supplyPrice.contains("不限") && !supplyPrice.endsWith(";") && supplyPrice.indexOf(";") > -1) {
				// supplyPrice has the form "label;min,max". Example: "2985-3150;2985,3150" sends
				// pricemin 2985 and pricemax 3150; a value ending in "," sends only pricemin, and
				// one ending in ";" or lacking ";" sends neither.
				String price = supplyPrice.split(";")[1];
				if (price.indexOf(",") > -1) {
					map.put("pricemin", price.split(",")[0]);
					if (!price.endsWith(",")) {
						if (!StringUtils.isNullOrEmpty(price.split(",")[1])) {
							map.put("pricemax", price.split(",")[1]);
						}
					}
				}
			}

		} else {
			// Normal query: fixed page size 20, ranking parameters and rtype=all, which the
			// rent-type block below may replace.
			map.put("messagename", "zflist");
			map.put("gettype", "android");
			map.put("pagesize", "20");
			map.put("page", PAGE_INDEX + "");
			map.put("page2", PAGE_INDEX02);
			map.put("topchecked", "6");
			map.put("topcheckednum", "5");
			map.put("city", UtilsVar.CITY);
			map.put("toppayjx", "1");
			map.put("inc_dshz", "1");

			map.put("rtype", "all");
			// Commission cities get split-page parameters; a specific source below removes them
			// again.
			if (UtilsVar.ISDS) {
				map.put("pageoffsetsplit", "5");
				map.put("pagesizesplit", "5");
				map.put("topdsbasenum", "10");
			}
			// Device coordinates are added here but removed below unless the district is "附近" or
			// "地图位置".
			if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("X1", UtilsVar.LOCATION_X);
				map.put("Y1", UtilsVar.LOCATION_Y);
			}
			if (sift != null) {
				// 关键字搜索
				if (!StringUtils.isNullOrEmpty(sift.keyword)) {
					map.put("key", sift.keyword);
				}

				// 地铁
				if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
					// Subway search: an unset or "不限" line or station is sent as "不限", and a
					// station containing "地图位置" sends the map rectangle instead of a station.
					if ((!StringUtils.isNullOrEmpty(sift.subway)) && !sift.subway.contains("不限")) {
						map.put("subway_line", sift.subway);
					} else {
						map.put("subway_line", "不限");
					}
					if ((!StringUtils.isNullOrEmpty(sift.stand)) && !sift.stand.contains("地图位置")) {
						if ((!StringUtils.isNullOrEmpty(sift.stand)) && !sift.stand.contains("不限")) {
							map.put("subway_station", sift.stand);
						} else {
							map.put("subway_station", "不限");
						}

					} else {
						map.put("X1", sift.leftX1);
						map.put("Y1", sift.leftY1);
						map.put("X2", sift.rightX2);
						map.put("Y2", sift.rightY2);
					}

				} else {
					// 区域
					if (!StringUtils.isNullOrEmpty(sift.district) && !sift.district.contains("不限") && !sift.district.contains("附近")) {
						// A district containing "地图位置" sends the rectangle corners; any other
						// specific district sends its name.
						if (sift.district.contains("地图位置")) {
							map.put("X1", sift.leftX1);
							map.put("Y1", sift.leftY1);
							map.put("X2", sift.rightX2);
							map.put("Y2", sift.rightY2);

						} else {
							map.put("district", sift.district);
						}
						qy_flag = true;
					} else {
						// Without a specific district, an explicit radius is sent as distance, and
						// "附近" with no radius or with radius "不限" falls back to distance 2.
						// Example: picking 3000米内 sets distance "3"; picking 不限 stores "不限", so
						// distance becomes 2.
						if (!StringUtils.isNullOrEmpty(sift.distance) && !"不限".equals(sift.distance)) {
							map.put("distance", sift.distance);
						} else if (!StringUtils.isNullOrEmpty(sift.district) && sift.district.contains("附近")) {
							map.put("distance", 2 + "");
						}
						qy_flag = false;
					}
					// 商圈
					if (!StringUtils.isNullOrEmpty(sift.comarea) && !sift.comarea.contains("不限") && !sift.comarea.contains("区域")) {
						map.put("comarea", sift.comarea);
						sq_flag = true;
					} else {
						sq_flag = false;
					}
					if (sq_flag && qy_flag) {
						map.put("toppay", "1");
						map.put("toppaynum", "1");
					}
				}

				// 非附近、地图位置时去掉经纬度
				if (!"附近".equals(sift.district) && !"地图位置".equals(sift.district)) {
					// Coordinates are kept only when the district is exactly "附近" or "地图位置".
					map.remove("X1");
					map.remove("Y1");
					map.remove("X2");
					map.remove("Y2");
				}

				// 租金
				if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限") && !sift.price.endsWith(";") && sift.price.indexOf(";") > -1) {

					// sift.price is priceKeys[i] + ";" + priceValues[i] from the price panel; the
					// value part is split on "," into minimum and maximum with the same rules as
					// the supply price.
					String price = sift.price.split(";")[1];
					if (price.indexOf(",") > -1) {
						map.put("pricemin", price.split(",")[0]);
						if (!price.endsWith(",")) {
							if (!StringUtils.isNullOrEmpty(price.split(",")[1])) {
								map.put("pricemax", price.split(",")[1]);
							}
						}
					}
				}
				// 特色
				if (!StringUtils.isNullOrEmpty(sift.tags) && !sift.tags.equals("不限")) {
					map.put("tags", sift.tags);
				}
				// 设备
				if (!StringUtils.isNullOrEmpty(sift.fitment) && sift.fitment.indexOf(";") > -1 && !sift.fitment.contains("不限")) {
					// Equipment sends the value after ";" of sift.fitment; entries containing "不限"
					// send nothing.
					map.put("equipment", sift.fitment.split(";")[1]);
				}
				// 来源
				if (!StringUtils.isNullOrEmpty(sift.houseType)) {
					// sift.houseType is label plus suffix from the source panel, for example
					// "个人;jx". A bare "label;" such as "不限;" counts as no source and sends
					// inc_dshz=2; the commission label sends "dshz,ds" and others send their
					// suffix. The label is kept in houseType for the rent-type and order rules
					// below.
					if (sift.houseType.indexOf(";") > -1 && !sift.houseType.equals((sift.houseType.split(";")[0] + ";"))) {

						houseType = sift.houseType.split(";")[0];
						if (houseType.equals(UtilsVar.DSCommission)) {
							map.put("housetype", "dshz,ds");
						} else {
							map.put("housetype", sift.houseType.split(";")[1]);
						}

						map.remove("pagesizesplit");
						map.remove("pageoffsetsplit");
						map.remove("topdsbasenum");

					} else {
						houseType = "不限";
						map.put("inc_dshz", "2");
					}

				} else {
					map.put("inc_dshz", "2");
				}

				// 租房方式
				String rentType = sift.rtype;
				// sift.rtype is "label;value". A shared-rent value with the commission source also
				// sends housetype=dshz. Room counts go out as room for "zz" and as roommatecount
				// only for exactly "hz"; values such as "hzzw" send neither. Example: "主卧;hzzw"
				// sends rtype=hzzw and no room parameter.
				if (!StringUtils.isNullOrEmpty(rentType) && rentType.indexOf(";") > -1) {
					String[] of = rentType.split(";");
					if (of[1].startsWith("hz") && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission) && !StringUtils.isNullOrEmpty(houseType)
							&& houseType.equals(UtilsVar.DSCommission)) {
						map.put("housetype", "dshz");
						map.put("rtype", of[1]);
					} else {
						map.put("rtype", of[1]);
					}

					if (sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
						if (rentType.split(";")[1].equals("zz")) {
							map.put("room", sift.room.split(";")[1]);
						} else if (rentType.split(";")[1].equals("hz")) {
							map.put("roommatecount", sift.room.split(";")[1]);
						}
					}
				} else if (StringUtils.isNullOrEmpty(rentType) && !StringUtils.isNullOrEmpty(sift.room)) {
					// With no rent type, a specific room count is still sent as room.
					if (sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
						map.put("room", sift.room.split(";")[1]);
					}
				}
				// 排序

				if (!StringUtils.isNullOrEmpty(sift.orderby)) {

					// An explicit order sends the value after ";"; without one, source 个人 orders
					// by 24 and every other case by 29.
					if (sift.orderby.indexOf(";") > -1) {
						map.put("orderby", sift.orderby.split(";")[1]);
					}

				} else {
					if (!StringUtils.isNullOrEmpty(houseType) && houseType.equals("个人")) {
						map.put("orderby", 24 + "");
					} else {
						if ("北京".equals(UtilsVar.CITY)) {
							map.put("orderby", 29 + "");
						} else {
							map.put("orderby", 29 + "");
						}
					}

				}

			}
		}
		return map;
	}

	/**
	 * Source label from getParams_2, kept between requests; when a request has no source this
	 * field keeps the label from an earlier call, and the rent-type and default-order rules read
	 * it as it stands.
	 */
	private String houseType;
	/**
	 * Whether the last request sent a district and a business area.
	 */
	private boolean qy_flag = false, sq_flag = false;

	private void sift() {
		// Restarts paging at page 1 and clears the supply rounds and the end-of-list flag. It
		// publishes the filter to mApp, and keeps it as the backup the panels restore, before
		// loading.
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		isSupply = false;
		houseSupplyFrist = false;
		houseSupplySecond = false;
		isFinishLoad = false;
		mApp.setSift(sift);
		copySift();
		// 加载之前定位置顶
		prl_house.setSelection(0);
		fetchTask();
	}

	/** 取消未结束的加载任务后重新加载 **/
	private void fetchTask() {
		// AsyncTask.cancel(true) interrupts the old load and routes it to onCancelled instead of
		// onPostExecute, so a late response cannot overwrite the list built by the new one.
		if (fetchDataAsyncTask != null && !fetchDataAsyncTask.isCancelled()) {
			fetchDataAsyncTask.cancel(true);
		}
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
	}

	// 筛选
	public void showPopupWindow(FilterType type) {
		// Opens one panel. Supply mode is turned off first, so a reload started from the panel
		// queries the filter rather than the last supply district.
		isSupply = false;
		popView.setVisibility(View.VISIBLE);
		// 关闭补数据逻辑
		supplyHouse = false;
		// ==========隐藏View处理=============
		view_hide_1.setOnTouchListener(new View.OnTouchListener() {

			// Every touch on the dimmed area is consumed; releasing closes the panel and restores
			// the backup filter.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					hideKSView(false);
					break;
				default:
					break;
				}
				// 响应事件由选择框控制
				return true;
			}
		});

		// FilterType.District表示区域
		if (FilterType.District.equals(type)) {
			// District panel: the left column lists districts, the right column the selected
			// district's business areas with "不限" prepended.
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);

			// 赋值左边的适配器
			ComareaAdapter leftadapter = new ComareaAdapter(mContext, cityList, sift.district);

			left.setAdapter(leftadapter);
			// The first row is measured to scroll the saved choice five rows below the top; this
			// needs a non-empty cityList.
			View listItem = leftadapter.getView(0, null, left);
			listItem.measure(0, 0);
			list_child_item_height = listItem.getMeasuredHeight() + left.getDividerHeight();
			List<String> comareaList = new ArrayList<String>();

			// A saved district above index 0 (0 is "不限") reopens its area list with the saved area
			// highlighted; comareaId indexes the area list, where 0 is "不限".
			if (sift.districtId > 0 && cityList != null && cityList.size() > 0) {
				left.setSelectionFromTop(sift.districtId, list_child_item_height * 5);

				String comareaStr = cityList.get(sift.districtId).comarea;
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					right.setVisibility(View.VISIBLE);
					// 添加“不限”
					comareaStr = "不限" + ";" + comareaStr;
					// The stored area text loses its brackets and splits on ";", and the click
					// handler takes the part before the first "," as the name. Example:
					// "[A,1;B,2]" gives ["不限", "A,1", "B,2"].
					comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
					comareaList = Arrays.asList(comareas);
					// 商圈适配器
					StringAdapter rightAdapter = new StringAdapter(mContext, comareaList);
					rightAdapter.setRemark(comareaList.get(sift.comareaId));
					right.setAdapter(rightAdapter);
					right.setSelectionFromTop(sift.comareaId, list_child_item_height * 5);
				}
			}

			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

					// Tapping a district with areas only fills the right column and sets
					// sift.district; nothing reloads until an area is chosen. A district without
					// areas is applied at once.
					List<String> comareaList = new ArrayList<String>();
					if (cityList != null && cityList.size() > 0) {
						String comareaStr = cityList.get(position).comarea;
						if (!StringUtils.isNullOrEmpty(comareaStr)) {
							right.setVisibility(View.VISIBLE);

							// 添加“不限”
							comareaStr = "不限" + ";" + comareaStr;
							comareas = comareaStr.replace("[", "").replace("]", "").trim().split(";");
							comareaList = Arrays.asList(comareas);
							// 商圈适配器
							StringAdapter comAdapter = new StringAdapter(mContext, comareaList);
							right.setAdapter(comAdapter);
							sift.district = cityList.get(position).district;
						} else {
							right.setVisibility(View.GONE);
							// search_rent_type：quyu为区域，ditie为地铁
							sift.search_rent_type = "quyu";
							sift.district = cityList.get(position).district;
							sift.districtId = position;
							sift.comarea = null;
							sift.comareaId = 0;
							// 不限设置为区域
							if ("不限".equals(sift.district)) {
								// Choosing "不限" turns the tab back into the plain district tab; a
								// name longer than four characters shows its first four plus "..".
								againSift = false;
								checktype = 1;
								tv_district.setText("区域");
							} else if (sift.district.length() > 4) {
								String quyuModel = sift.district.substring(0, 4);
								tv_district.setText(quyuModel + "..");
							} else {
								tv_district.setText(sift.district);
							}

							mSerachView.setText("找房源");
							sift.keyword = null;
							// Reloads only when the new filter differs from the backup; the panel
							// then closes keeping the edit.
							if (!sift_temp.equals(sift)) {
								sift();
							}
							hideKSView(true);
						}
					}
					// Recorded on both paths so the adapter highlights the tapped row.
					sift.districtId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "区域快筛");
				}
			});

			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Applies a business area: the tab shows the area, or the district when the
					// area is "不限", clipped to four characters, and the keyword is dropped so the
					// search box shows the default prompt.
					sift.districName = "区域";
					againSift = false;
					checktype = 1;
					sift.comareaId = position;
					if (!StringUtils.isNullOrEmpty(comareas[position])) {
						sift.comarea = comareas[position].split(",")[0];
					}
					// 赋值后，进行商圈数据显示
					if (!StringUtils.isNullOrEmpty(sift.comarea)) {
						String comarea = sift.comarea;
						if ("不限".equals(sift.comarea)) {
							comarea = sift.district;
						}
						// 区域长度如果大于4截取并加..
						if (comarea.length() > 4) {
							String quyuModel = comarea.substring(0, 4);
							tv_district.setText(quyuModel + "..");
						} else {
							tv_district.setText(comarea);
						}

					}
					sift.search_rent_type = "quyu";

					mSerachView.setText("找房源");
					sift.keyword = null;
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "商圈");
				}
			});
			// 显示下划线
			showLine(0);
		}
		// 地铁
		if (FilterType.Subway == type) {

			// The subway panel mirrors the district one: lines on the left and stations with "不限"
			// prepended on the right, indexed by subwayId and standId.
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);

			// 赋值左侧地铁适配器
			SubwayAdapter leftadapter = new SubwayAdapter(mContext, subwayList, sift.subway);
			left.setAdapter(leftadapter);
			View listItem = leftadapter.getView(0, null, left);
			listItem.measure(0, 0);
			list_child_item_height = listItem.getMeasuredHeight() + left.getDividerHeight();

			List<String> standList = new ArrayList<String>();

			if (sift.subwayId > 0 && subwayList != null && subwayList.size() > 0) {
				right.setVisibility(View.VISIBLE);
				left.setSelectionFromTop(sift.subwayId, list_child_item_height * 5);
				String subwayStr = subwayList.get(sift.subwayId).stand;
				if (!StringUtils.isNullOrEmpty(subwayStr)) {
					String standStr = "不限" + ";" + subwayStr;
					stands = standStr.replace("[", "").replace("]", "").trim().split(";");
					standList = Arrays.asList(stands);
					// 地铁站适配器
					StringAdapter rightAdapter = new StringAdapter(mContext, standList);
					rightAdapter.setRemark(standList.get(sift.standId));
					right.setAdapter(rightAdapter);
					right.setSelectionFromTop(sift.standId, list_child_item_height * 5);
				}
			}

			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

					List<String> standList = new ArrayList<String>();
					if (subwayList != null && subwayList.size() > 0) {
						String standStr = subwayList.get(position).stand;
						if (!StringUtils.isNullOrEmpty(standStr)) {
							right.setVisibility(View.VISIBLE);

							standStr = "不限" + ";" + standStr;
							stands = standStr.replace("[", "").replace("]", "").trim().split(";");
							standList = Arrays.asList(stands);
							// 地铁站适配器
							StringAdapter comAdapter = new StringAdapter(mContext, standList);
							right.setAdapter(comAdapter);
							// As with districts, a line with stations waits for a station tap,
							// while a line without stations is applied at once as a subway search.
							sift.subway = subwayList.get(position).subway;
						} else {
							// search_rent_type：quyu为区域，ditie为地铁
							sift.search_rent_type = "ditie";
							right.setVisibility(View.GONE);
							sift.subway = subwayList.get(position).subway;
							sift.stand = null;
							sift.standId = 0;
							// 不限设置为地铁
							if ("不限".equals(sift.subway)) {
								againSift = false;
								checktype = 2;
								tv_district.setText("地铁");
							} else if (sift.subway.length() > 4) {

								String backModel = sift.subway.substring(0, 4);
								tv_district.setText(backModel + "..");
							} else {
								tv_district.setText(sift.subway);
							}

							mSerachView.setText("找房源");
							sift.keyword = null;
							if (!sift_temp.equals(sift)) {
								sift();
							}
							hideKSView(true);
						}
					}
					sift.subwayId = position;
					leftadapter.notifyDataSetChanged();
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁线");

				}
			});

			right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					againSift = false;
					checktype = 2;
					sift.districName = "地铁";
					sift.standId = position;
					if (!StringUtils.isNullOrEmpty(stands[position])) {
						sift.stand = stands[position].split(",")[0];
					}
					// 给值地铁站的值
					String stand;
					// The tab shows the station, or the line when no station is set, clipped to
					// four characters; a "不限" station shows the line name.
					if (StringUtils.isNullOrEmpty(sift.stand)) {
						stand = sift.subway;
					} else {
						stand = sift.stand;
					}

					if (stand.length() > 4) {
						String backModel = stand.substring(0, 4);
						tv_district.setText(backModel + "..");
					} else if ("不限".equals(sift.stand) && !StringUtils.isNullOrEmpty(sift.subway)) {
						tv_district.setText(sift.subway);

					} else {
						tv_district.setText(sift.stand);
					}

					sift.search_rent_type = "ditie";

					sift.keyword = null;
					mSerachView.setText("找房源");

					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "地铁站");

				}
			});
			showLine(0);
		}

		if (FilterType.Price == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			// Price ranges come from the cached city data: key holds the display labels and value
			// the min,max pairs, both ";"-separated and matched by index. Without a row the method
			// returns before any price list is set.
			List<CityData> dataList = mDb.queryAll(CityData.class, " city ='" + UtilsVar.CITY + "'" + " AND " + "purpose='住宅' AND condition='租房价格区间'");
			if (dataList == null || dataList.size() == 0)
				return;
			final String[] priceKeys = dataList.get(0).key.split(";");
			final String[] priceValues = dataList.get(0).value.split(";");

			// Finds the saved price by comparing each label with the part of sift.price before
			// ";"; price_sel keeps its old value when nothing matches.
			for (int i = 0; i < priceKeys.length; i++) {
				if ((!StringUtils.isNullOrEmpty(sift.price)) && priceKeys[i].equals(sift.price.split(";")[0])) {
					price_sel = i;
				}
			}

			arrayAdapter(priceKeys, sift.price, FilterType.Price);
			// list_child_item_height is the last measured district or subway row height, 0 if
			// neither panel has been opened yet.
			left.setSelectionFromTop(price_sel, list_child_item_height * 5);

			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);

			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					price_sel = position;
					String price = sift.price;

					hideKSView(true);
					// Row 0 clears the price and restores the "租金" label; other rows store
					// label;value.
					if (position > 0) {
						sift.price = priceKeys[position] + ";" + priceValues[position];
						tv_price.setText(priceKeys[position]);
					} else {
						sift.price = null;
						tv_price.setText("租金");
					}
					// The change test compares against the value saved before assignment. It
					// reloads when both are set and differ, or when exactly one is empty.
					if (!StringUtils.isNullOrEmpty(price) && !StringUtils.isNullOrEmpty(sift.price)) {
						if (!price.equals(sift.price)) {
							sift();
						}
					} else {
						if (!(StringUtils.isNullOrEmpty(price) && StringUtils.isNullOrEmpty(sift.price))) {
							sift();
						}
					}

				}
			});

			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "租金快筛");
			// 显示下划线
			showLine(1);
		}
		if (FilterType.ComeFrom == type) {
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));

			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			lv_left_left.setVisibility(View.GONE);
			ll_left.setVisibility(View.GONE);

			// 配置电商数据
			if (UtilsVar.ISDS && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission)) {
				// The commission option is offered only when the city config enabled it; suffixes
				// line up with labels by index.
				HouseSourceList = Arrays.asList(new String[] { "不限", "个人", UtilsVar.DSCommission });
				HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx", ";ds" });

			} else {
				HouseSourceList = Arrays.asList(new String[] { "不限", "个人" });
				HouseTypeSuffixList = Arrays.asList(new String[] { ";", ";jx" });
			}
			String remark = "不限";
			if (sift.houseType != null) {
				remark = sift.houseType.split(";")[0];
			}
			StringAdapter HouseSourceAdapter = new StringAdapter(mContext, HouseSourceList, remark);
			left.setAdapter(HouseSourceAdapter);
			left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String come = sift.houseType;
					// Example: choosing 个人 stores "个人;jx"; choosing 不限 stores "不限;", which
					// getParams_2 treats as no source.
					sift.houseType = HouseSourceList.get(position) + HouseTypeSuffixList.get(position);
					// 默认不限处理
					if (position == 0 && HouseSourceList.get(position).equals("不限")) {
						tv_comeFrom.setText("来源");
					} else {
						tv_comeFrom.setText(HouseSourceList.get(position));
					}
					if (!StringUtils.isNullOrEmpty(come) && !StringUtils.isNullOrEmpty(sift.houseType)) {
						if (!come.equals(sift.houseType)) {
							sift();
						}
					} else {
						if (!(StringUtils.isNullOrEmpty(come) && StringUtils.isNullOrEmpty(sift.houseType))) {
							sift();
						}
					}
					hideKSView(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "来源快筛");
				}
			});
			// 显示下划线
			showLine(2);
		}
		if (FilterType.Order == type) {
			// Starts from the backup, then resets sift.room to the "不限" entry of the room group
			// shown: whole rent uses the bedroom-count group, every other rent type the
			// shared-room group.
			resetSift();
			ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
			right.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			ll_left.setVisibility(View.VISIBLE);
			lv_left_left.setVisibility(View.GONE);
			// 显示下划线
			showLine(3);

			// 当租房方式为整租的时候显示第二组选项
			// 当租房方式为其他的时候显示第一组选项
			if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
				} else {
					sift.room = rent_num_map_1.get("不限")[0] + ";" + rent_num_map_1.get("不限")[1];
				}
			} else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[0])) {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				} else {
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				}

			}
			else {
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				if (StringUtils.isNullOrEmpty(sift.room)) {
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				} else {
					sift.room = rent_num_map.get("不限")[0] + ";" + rent_num_map.get("不限")[1];
				}
				
			}
			// Restores the radio buttons from the "state" preferences, then wires each option to
			// MyListener.
			showState(popView);
			RadioButton rent_type_unlimited = (RadioButton) popView.findViewById(R.id.rent_type_unlimited);
			RadioButton rent_type_zz = (RadioButton) popView.findViewById(R.id.rent_type_zz);
			RadioButton rent_type_hz = (RadioButton) popView.findViewById(R.id.rent_type_hz);
			RadioButton rent_type_dz = (RadioButton) popView.findViewById(R.id.rent_type_dz);
			rent_type_unlimited.setOnClickListener(lis);
			rent_type_zz.setOnClickListener(lis);
			rent_type_hz.setOnClickListener(lis);
			rent_type_dz.setOnClickListener(lis);
			RadioButton rentNoLimit = (RadioButton) popView.findViewById(R.id.rb_000);
			RadioButton rentTwoFamily = (RadioButton) popView.findViewById(R.id.rb_002);
			RadioButton rentThreeFamily = (RadioButton) popView.findViewById(R.id.rb_003);
			RadioButton rentOtherFaimly = (RadioButton) popView.findViewById(R.id.rb_004);

			rentNoLimit.setOnClickListener(lis);
			rentTwoFamily.setOnClickListener(lis);
			rentThreeFamily.setOnClickListener(lis);
			rentOtherFaimly.setOnClickListener(lis);

			RadioButton RadioBtn0 = (RadioButton) popView.findViewById(R.id.rb_000_1);
			RadioButton RadioBtn1 = (RadioButton) popView.findViewById(R.id.rb_001_1);
			RadioButton RadioBtn2 = (RadioButton) popView.findViewById(R.id.rb_002_1);
			RadioButton RadioBtn3 = (RadioButton) popView.findViewById(R.id.rb_003_1);
			RadioButton RadioBtn4 = (RadioButton) popView.findViewById(R.id.rb_004_1);

			RadioBtn0.setOnClickListener(lis);
			RadioBtn1.setOnClickListener(lis);
			RadioBtn2.setOnClickListener(lis);
			RadioBtn3.setOnClickListener(lis);
			RadioBtn4.setOnClickListener(lis);
			// Confirm button: it reads the checked rent type and room option, writes rtype, room
			// and the bar label, then reloads for a changed rent type and again for a changed
			// room; each sift() cancels the previous load, so only the last one updates the list.
			popView.findViewById(R.id.btn_resets_zyc).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String tType = sift.rtype;
					String tRoom = sift.room;
					// 户型数
					RadioButton tempRadioBtn1 = (RadioButton) popView.findViewById(rg_rent_num.getCheckedRadioButtonId());
					RadioButton tempRadioBtn2 = (RadioButton) popView.findViewById(rg_rent_num_1.getCheckedRadioButtonId());
					// 租房方式
					RadioButton tempRadioBtn5 = (RadioButton) popView.findViewById(rg_rent_type.getCheckedRadioButtonId());
					// 合租 and 整租 rewrite rtype from the button; 不限 leaves it as MyListener set it,
					// an empty string.
					String rent_type_model = tempRadioBtn5.getText().toString();
					if (rent_type_model.equals("合租")) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[0];
					} else if (rent_type_model.equals("整租")) {
						sift.rtype = rent_type_model + ";" + RTYPE_VALUE[1];
					} else if (rent_type_model.equals("不限")) {
					}
					// No rent type: the bedroom-count group is used and the bar shows the room
					// label, or "更多" for 不限.
					if (StringUtils.isNullOrEmpty(sift.rtype)) {
						sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
						if (tempRadioBtn2.getText().toString().equals("不限")) {
							tv_order.setText("更多");

						} else {
							String s;
							if ("不限".equals(tempRadioBtn2.getText().toString())) {
								s = "类型";
							} else {
								s = tempRadioBtn2.getText().toString();
							}
							tv_order.setText(s);

						}
					}
					// 租房方式为整租
					else if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.startsWith(RTYPE_NAME[1])) {
						sift.room = tempRadioBtn2.getText().toString() + ";" + rent_num_map_1.get(tempRadioBtn2.getText().toString())[0];
						if (tempRadioBtn2.getText().toString().equals("不限")) {
							tv_order.setText("整租");

						} else {
							tv_order.setText("整租 " + tempRadioBtn2.getText().toString() + "..");
						}
					} else {

						// 合租：按主卧、次卧、单间设置租房方式标识
						String roomtype = tempRadioBtn1.getText().toString();
						// Shared rent: the chosen room type becomes the rent type. Example: 主卧
						// gives rtype "主卧;hzzw" and the label "合租 主卧..", and getParams_2 then
						// sends rtype=hzzw.
						if (tempRadioBtn1.getText().toString().equals("不限")) {
							tv_order.setText("合租");

						} else {
							tv_order.setText("合租 " + roomtype + "..");
						}
						if (roomtype.equals("主卧")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[1];
						} else if (roomtype.equals("次卧")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[2];
						} else if (roomtype.equals("单间")) {
							sift.rtype = roomtype + ";" + HZ_VALUE[3];
						} else {
							sift.rtype = roomtype + ";" + HZ_VALUE[0];
						}
					}

					// 筛选条件有变化时重新加载
					if (!StringUtils.isNullOrEmpty(tType) && !StringUtils.isNullOrEmpty(sift.rtype)) {
						if (!tType.equals(sift.rtype)) {
							sift();
						}
					} else {
						if (!(StringUtils.isNullOrEmpty(tType) && StringUtils.isNullOrEmpty(sift.rtype))) {
							sift();
						}
					}

					if ((!StringUtils.isNullOrEmpty(tRoom) && !StringUtils.isNullOrEmpty(sift.room))) {
						if ((!(tRoom.equals(sift.room)))) {
							sift();
						}
					} else {
						if (!(StringUtils.isNullOrEmpty(tRoom) && StringUtils.isNullOrEmpty(sift.room))) {
							sift();
						}
					}
					// From here sift and sift_temp are the same object until the next copySift or
					// resetSift.
					sift_temp = sift;
					hideKSView(true);
				}
			});
			Analytics.trackEvent("租房帮-" + Apn.version + "-列表-房源列表页", "点击", "更多快筛");
		}
	}

	/**
	 * Hides all four tab underlines and arrows, then shows the pair for 0 district, 1 price, 2
	 * source or 3 More; any other value leaves all of them hidden.
	 */
	private void showLine(int i) {
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
		iv_price.setVisibility(View.GONE);
		iv_order.setVisibility(View.GONE);
		iv_district.setVisibility(View.GONE);
		iv_comeFrom.setVisibility(View.GONE);
		switch (i) {
		case 0:
			iv_district.setVisibility(View.VISIBLE);
			line_district.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv_price.setVisibility(View.VISIBLE);
			line_price.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_comeFrom.setVisibility(View.VISIBLE);
			line_comeFrom.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_order.setVisibility(View.VISIBLE);
			line_order.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private RelativeLayout rl_district, rl_price, rl_order, rl_comeFrom;

	/**
	 * Binds the drop-down panel views shared by every filter type.
	 */
	private void initKSView() {
		popView = findViewById(R.id.pop_views);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		iv_district = (ImageView) popView.findViewById(R.id.iv_district);
		iv_comeFrom = (ImageView) popView.findViewById(R.id.iv_comeFrom);
		iv_price = (ImageView) popView.findViewById(R.id.iv_price);
		iv_order = (ImageView) popView.findViewById(R.id.iv_order);
		left = (ListView) popView.findViewById(R.id.lv_left);
		ll_left = (LinearLayout) popView.findViewById(R.id.ll_left);
		right = (ListView) popView.findViewById(R.id.lv_right);
		lv_left_left = (ListView) popView.findViewById(R.id.lv_left_left);
		rg_rent_num = (RadioGroup) popView.findViewById(R.id.rg_rent_num);
		rg_rent_num_1 = (RadioGroup) popView.findViewById(R.id.rg_rent_num_1);
		rg_rent_type = (RadioGroup) popView.findViewById(R.id.rg_rent_type);
		rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
		rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
		tv_price_paixu = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
		view_hide_1 = (LinearLayout) popView.findViewById(R.id.view_hide_1);
	}

	/** 隐藏筛选 **/
	private void hideKSView(boolean isuse) {
		// Closes the panel and clears type. With isuse false the backup replaces the filter by
		// reference, so both fields share one object until copySift or resetSift clones again.
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
			type = FilterType.None;
		}
		if (!isuse) {
			sift = sift_temp;
		}
		line_district.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		line_order.setVisibility(View.GONE);
		line_comeFrom.setVisibility(View.GONE);
	}

	// 整租居室
	private int number = -1;
	// 类型
	private int numberstyle = -1;
	// 合租户型
	private int numberrent = -1;
	// 「全部」,标识合租、整租、短租 种类
	private int rentType = -1;
	// 排序
	private int numberorder = -1;
	/**
	 * Handle to the "state" preferences, reassigned on each use. The int fields above mirror what
	 * adddInfo writes there; showState reads the file, not these fields.
	 */
	private SharedPreferences share;

	/**
	 * Stores number under the key named by str, one of number, numberstyle, numberrent,
	 * numberorder or rentType, and mirrors it in the matching field; any other key is ignored.
	 * commit writes synchronously.
	 */
	private void adddInfo(String str, int number) {
		share = getSharedPreferences("state", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// 整租居室
		if (str.equals("number")) {
			this.number = number;
			editor.putInt("number", number);
			editor.commit();
		}
		// 类型
		else if (str.equals("numberstyle")) {
			this.numberstyle = number;
			editor.putInt("numberstyle", number);
			editor.commit();
		}
		// 合租户型
		else if (str.equals("numberrent")) {
			this.numberrent = number;
			editor.putInt("numberrent", number);
			editor.commit();
		}
		// 排序
		else if (str.equals("numberorder")) {
			this.numberorder = number;
			editor.putInt("numberorder", number);
			editor.commit();
		} else if (str.equals("rentType")) {
			this.rentType = number;
			editor.putInt("rentType", number);
			editor.commit();
		}
	}

	// 每次点击筛选控件时，进行页面显示
	private void showState(View popView) {
		// 取出数据
		share = getSharedPreferences("state", Context.MODE_PRIVATE);
		// 整租居室
		int count = share.getInt("number", -1);
		// 类型
		int style = share.getInt("numberstyle", -1);
		// 合租户型
		int rent = share.getInt("numberrent", -1);
		// 排序
		int order = share.getInt("numberorder", -1);
		// 全部
		int rentType = share.getInt("rentType", -1);
		// Rechecks the More panel's radio buttons from saved indexes; -1 means the option was
		// never chosen and leaves its buttons as they are.
		String priceTrue = share.getString("priceTrue", null);
		String areaTrue = share.getString("areaTrue", null);

		if (count != -1) {
			switch (count) {
			case 0:
				RadioButton radio0 = (RadioButton) popView.findViewById(R.id.rb_000_1);
				radio0.setChecked(true);
				break;
			case 1:
				RadioButton radio1 = (RadioButton) popView.findViewById(R.id.rb_001_1);
				radio1.setChecked(true);
				break;
			case 2:
				RadioButton radio2 = (RadioButton) popView.findViewById(R.id.rb_002_1);
				radio2.setChecked(true);
				break;
			case 3:
				RadioButton radio3 = (RadioButton) popView.findViewById(R.id.rb_003_1);
				radio3.setChecked(true);
				break;
			case 4:
				RadioButton radio4 = (RadioButton) popView.findViewById(R.id.rb_004_1);
				radio4.setChecked(true);
				break;

			default:
				break;
			}
		}
		// Rent types 0 and 1 show the bedroom-count group, 2 the shared-room group, and 3 changes
		// neither group.
		if (rentType != -1) {
			switch (rentType) {
			// 全部
			case 0:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio0 = (RadioButton) popView.findViewById(R.id.rent_type_unlimited);
				typeRadio0.setChecked(true);
				break;
			// 整租
			case 1:
				rg_rent_num.setVisibility(View.GONE);
				rg_rent_num_1.setVisibility(View.VISIBLE);
				RadioButton typeRadio1 = (RadioButton) popView.findViewById(R.id.rent_type_zz);
				typeRadio1.setChecked(true);
				break;
			// 合租
			case 2:
				rg_rent_num.setVisibility(View.VISIBLE);
				rg_rent_num_1.setVisibility(View.GONE);
				RadioButton typeRadio2 = (RadioButton) popView.findViewById(R.id.rent_type_hz);
				typeRadio2.setChecked(true);
				break;
			// 短租
			case 3:
				RadioButton typeRadio3 = (RadioButton) popView.findViewById(R.id.rent_type_dz);
				typeRadio3.setChecked(true);
				break;

			default:
				break;
			}

		}
		// 类型
		if (style != -1) {
			switch (style) {
			// 全部
			case 0:
				RadioButton styleAll = (RadioButton) popView.findViewById(R.id.rb_grjjr);
				styleAll.setChecked(true);
				break;
			// 中介
			case 1:
				RadioButton styleBroker = (RadioButton) popView.findViewById(R.id.rb_jjr);
				styleBroker.setChecked(true);
				break;
			// 个人
			case 2:
				RadioButton stylePersion = (RadioButton) popView.findViewById(R.id.rb_gr);
				stylePersion.setChecked(true);
				break;

			default:
				break;
			}
		}
		// 合租户型
		if (rent != -1) {
			switch (rent) {
			// 不限
			case 0:
				RadioButton rentNoLimit = (RadioButton) popView.findViewById(R.id.rb_000);
				rentNoLimit.setChecked(true);
				break;
			// 主卧
			case 1:
				RadioButton rentTwoFamily = (RadioButton) popView.findViewById(R.id.rb_002);
				rentTwoFamily.setChecked(true);
				break;
			// 次卧
			case 2:
				RadioButton rentThreeFamily = (RadioButton) popView.findViewById(R.id.rb_003);
				rentThreeFamily.setChecked(true);
				break;
			// 单间
			case 3:
				RadioButton rentOtherFaimly = (RadioButton) popView.findViewById(R.id.rb_004);
				rentOtherFaimly.setChecked(true);
				break;

			default:
				break;
			}
		}

		if (order != -1) {
			switch (order) {
			// 默认
			case 0:
				RadioButton rg_order_mr = (RadioButton) popView.findViewById(R.id.rg_order_mr);
				rg_order_mr.setChecked(true);
				break;
			// 个人优先
			case 1:
				RadioButton rg_order_gr = (RadioButton) popView.findViewById(R.id.rg_order_gr);
				rg_order_gr.setChecked(true);
				break;
			// 排序日期
			case 2:
				RadioButton rg_order_date = (RadioButton) popView.findViewById(R.id.rg_order_date);
				rg_order_date.setChecked(true);
				break;
			// 价格排序
			case 3:
				RadioButton rg_order_price = (RadioButton) popView.findViewById(R.id.tv_price_paixu);
				rg_order_price.setChecked(true);
				// The price and area arrows follow the saved "true" or "false" strings; a missing
				// value counts as "true".
				if (StringUtils.isNullOrEmpty(priceTrue) || priceTrue.equals("true")) {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				} else {
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				}
				break;
			// 面积排序
			case 4:
				RadioButton rg_order_area = (RadioButton) popView.findViewById(R.id.tv_area_paixu);
				rg_order_area.setChecked(true);
				if (StringUtils.isNullOrEmpty(areaTrue) || areaTrue.equals("true")) {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				} else {
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				}

				break;

			default:
				break;
			}
		}
	}

	// 按类型为左侧列表设置适配器
	private void arrayAdapter(String[] array, String remark, FilterType type) {
		// Highlights the entry whose label equals the part of remark before ";"; price and source
		// lists use HomeFilterSimpleStringAdapter, others StringAdapter.
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(array);
		if (!StringUtils.isNullOrEmpty(remark)) {
			remark = remark.split(";")[0];
		}
		if (type == FilterType.Price || type == FilterType.ComeFrom) {
			HomeFilterSimpleStringAdapter leftadapter = new HomeFilterSimpleStringAdapter(mContext, list, remark);
			left.setAdapter(leftadapter);

		} else {
			StringAdapter leftadapter = new StringAdapter(mContext, list, remark);
			left.setAdapter(leftadapter);

		}

	}

	/**
	 * None marks that no panel is open.
	 */
	private static enum FilterType {
		District, Price, Subway, Order, ComeFrom, None
	}

	// 全局用
	List<String> griddleList = null;

	/**
	 * Opens the district tab: a fresh backup is taken, the outer column lists 区域, 地铁 when subway
	 * data exists and 附近 when the location allows, and districName decides which sub-panel opens
	 * beside it.
	 */
	private void showGriddle() {
		// 赋值后快捷筛选操作，为其他快筛提供初始数据。
		copySift();

		// 地铁数据为空时重新查询
		if (subwayList == null || subwayList.size() == 0) {
			// 地铁数据查询
			subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY + "' order by CAST(sorting AS INTEGER) asc");
			// 地铁不限 须处理
			if (subwayList != null && subwayList.size() > 0) {
				// Subway data found late also shows the bar; griddleList is rebuilt just below in
				// either case.
				ll_sift.setVisibility(View.VISIBLE);
				griddleList.add(1, "地铁");
				Subway subway0 = new Subway();
				subway0.subway = "不限";
				subwayList.add(0, subway0);
			}
		}
		showLine(0);
		ll_content.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));

		// 全局过滤list设置为初始化数据
		griddleList = new ArrayList<String>();
		// 标识第一次添加区域
		griddleList.add(0, "区域");

		if (subwayList != null && subwayList.size() > 0) {
			griddleList.add("地铁");
		}
		if ((UtilsVar.LOCATION_CITY.endsWith(UtilsVar.CITY) && !UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0")) || StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
			griddleList.add("附近");
		}

		if (StringUtils.isNullOrEmpty(sift.districName) || "地图模式".equals(sift.districName)) {
			// An empty name or "地图模式" falls back to the district list.
			sift.districName = "区域";
		}
		StringAdapter leftadapter = new StringAdapter(mContext, griddleList, sift.districName);
		lv_left_left.setAdapter(leftadapter);
		popView.setVisibility(View.VISIBLE);
		lv_left_left.setVisibility(View.VISIBLE);
		ll_left.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		if ("区域".equals(sift.districName)) {
			showPopupWindow(FilterType.District);
		} else if ("地铁".equals(sift.districName)) {
			showPopupWindow(FilterType.Subway);
		} else if ("附近".equals(sift.districName)) {
			loactionDistance();
		}

		lv_left_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String item = griddleList.get(position);
				sift.districName = item;
				if ("区域".equals(item)) {
					// Switching tabs sets the saved index to -1, so no row is highlighted and no
					// right column opens until a new choice.
					sift.districtId = -1;
					showPopupWindow(FilterType.District);
				} else if ("地铁".equals(item)) {
					sift.subwayId = -1;
					showPopupWindow(FilterType.Subway);
				} else if ("附近".equals(item)) {
					right.setVisibility(View.GONE);
					loactionDistance();
				}
				leftadapter.setRemark(item);
				leftadapter.notifyDataSetChanged();
			}
		});

	}

	private void loactionDistance() {
		// Shows the nearby radii in the left column with the saved one highlighted.
		left.setVisibility(View.VISIBLE);
		List<String> distances = new ArrayList<String>();
		distances.add(0, "不限");
		distances.add(1, "1000米内");
		distances.add(2, "2000米内");
		distances.add(3, "3000米内");
		// Maps searchRadius to a row: "2" gives 2000米内; "不限" fails to parse and stays 0,
		// highlighting 不限; the initial "-1" highlights nothing.
		int sel_dis = 0;
		try {
			sel_dis = Integer.parseInt(searchRadius);
		} catch (Exception e) {
		}
		// 距离适配器
		StringAdapter comAdapter = new StringAdapter(mContext, distances);
		if (sel_dis >= 0) {
			comAdapter.setRemark(distances.get(sel_dis));
		}
		left.setAdapter(comAdapter);

		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A radius is applied at once when the device is located in the current city;
			// otherwise location starts and isNearby lets locationSuccess finish the choice.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checktype = 3;
				sift.districName = "附近";
				isNearby = true;
				if (position == 0 && distances.get(position).equals("不限")) {
					searchRadius = "不限";
				} else if (position == 1 && distances.get(position).equals("1000米内")) {
					searchRadius = "1";
				} else if (position == 2 && distances.get(position).equals("2000米内")) {
					searchRadius = "2";
				} else if (position == 3 && distances.get(position).equals("3000米内")) {
					searchRadius = "3";
				}
				// 已定位且定位城市为当前城市时直接按附近搜索，否则重新定位
				if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0") && UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					// Commits the nearby search with district "附近", the chosen radius and no area;
					// checkInfoAndSift then reloads the bar data before the change test.
					radiusDecide = true;
					sift.search_rent_type = "quyu";
					sift.district = "附近";
					sift.distance = searchRadius;
					sift.comarea = "";
					tv_district.setText("附近");
					checkInfoAndSift();
					mSerachView.setText("找房源");
					sift.keyword = null;
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				} else {
					locationManager = mApp.getSolvivoLocationManager();
					locationManager.setSolvivoLocationListener(ZfHomeHeadSearchActivity.this);
					locationManager.startLocation();
					Toast.makeText(mContext, "正在定位", Toast.LENGTH_LONG).show();
				}

			}
		});
		showLine(0);

	}

	String[] city1 = { "北京", "上海", "广州", "深圳" };
	String[] city2 = { "天津", "苏州", "杭州", "武汉", "重庆", "南京", "大连", "青岛", "成都", "西安", "东莞" };
	String[] city3 = { "南昌", "郑州", "济南", "无锡", "昆明", "石家庄" };

	/**
	 * On a fresh install it only records the location text and offers a city switch for any
	 * located city other than 北京. Otherwise it completes a pending nearby choice, or asks to
	 * switch city when the location is elsewhere. Neither path changes sift.distance.
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		if (new_install) {
			if (locationInfo != null) {
				UtilsVar.LOCATION = locationInfo.getLocationDesc();
				if (!StringUtils.isNullOrEmpty(locationInfo.getCity()) && !"北京".equals(locationInfo.getCity())) {
					Dialog myDialog = new SolvivoDialog(mContext, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					SolvivoDialog.Builder customBuilder = new SolvivoDialog.Builder(mContext);
					customBuilder.setTitle("提示信息").setMessage("您定位的城市为" + locationInfo.getCity() + "，请问您是否切换城市。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, MainSwitchCityActivity.class);
							startActivity(intent);

							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					customBuilder.setCancelable(true);
					customBuilder.show();
				}
			}
		} else {
			if (isNearby) {
				// 已定位且定位城市为当前城市时按附近搜索，否则提示切换城市
				if (!UtilsVar.LOCATION_X.equals("0.0") && !UtilsVar.LOCATION_Y.equals("0.0") && UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					radiusDecide = true;
					sift.search_rent_type = "quyu";
					sift.district = "附近";
					sift.comarea = "";
					tv_district.setText("附近");
					checkInfoAndSift();
					if (!sift_temp.equals(sift)) {
						sift();
					}
					hideKSView(true);
				} else {
					dialog();
				}
				// One attempt per choice: the flag is cleared whether or not the search ran.
				isNearby = false;
			}
		}
	}

	@Override
	public void locationError() {
		Toast.makeText(mContext, "定位失败，请检查网络！", Toast.LENGTH_LONG).show();
	}

	/**
	 * Offers to switch to the located city. Confirming sets UtilsVar.CITY, marks the filter held
	 * by mApp as nearby and reloads city data before the change test.
	 */
	private void dialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setTitle("提示");
		b.setMessage("您当前选择的城市是"+mApp.getCitySwitchManager().getCityInfo().cn_city+"，如需使用附近功能，请切换城市到" + UtilsVar.LOCATION_CITY);
		b.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UtilsVar.CITY = UtilsVar.LOCATION_CITY;
				radiusDecide = true;
				sift.search_rent_type = "quyu";
				mApp.getSift().district = "附近";
				mApp.getSift().comarea = "";
				tv_district.setText("附近");
				checkInfoAndSift();
				if (!sift_temp.equals(sift)) {
					sift();
				}
				hideKSView(true);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = b.create();
		ad.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isdown = true;
		// Back closes an open panel and restores the backup; otherwise the first back press
		// finishes the page, and repeats or other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popView != null && popView.getVisibility() == View.VISIBLE) {
			hideKSView(false);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			isdown = super.onKeyDown(keyCode, event);
		}
		return isdown;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Exit confirmation: confirming saves the city, replaces the cached home list with the
		// first 20 rows when at least 20 are loaded, and sets exit; the dismiss listener does the
		// shutdown. Example: 35 rows cache 20; 12 rows leave the old cache untouched.
		Dialog myDialog = new SolvivoDialog.Builder(mContext).setTitle(R.string.dialog_title).setIcon(R.drawable.dialog_alert_icon).setMessage(R.string.dialog_exit_message)
				.setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mApp.getCitySwitchManager().saveCityInfo();
						if (esflist != null) {
							int size = esflist.size();
							if (size >= 20) {
								DB db = DB.getInstance(mContext);
								db.delete("homeInfo");
								if (size >= 20) {
									size = 20;
								}
								db.cacheData(esflist.subList(0, size));
							}
						}
						exit = true;
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		myDialog.setOnDismissListener(this);
		return myDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal but acts only after the confirm button set exit.
		if (exit) {
			mApp.exit();
			try {
				Analytics.dispatch();
				Analytics.stopSession();
			} catch (Exception e) {
			}
			ZsyClear();
			mApp.exit();
			finish();
		}
	}

	// 退出时清除历史快筛记忆
	public void ZsyClear() {
		// Clears the "sousuostate" preferences file.
		SharedPreferences mSharedPreferences = getSharedPreferences("sousuostate", Context.MODE_PRIVATE);
		mSharedPreferences.edit().clear().commit();
	}

	// 补数据第一种情况
	private void houseSupply() {

		// First supply round. The source is, in order: the newest saved listing without esfprice
		// in the current city, the newest of up to 20 browsed listings in the current city, the
		// device location when it lies in the current city, or no district. Saved and browsed
		// listings also give a price band around their price. Paging restarts before the load.
		UtilsLog.e("supply", "第一次补充房源");
		isSupply = true;
		String whereRoom = " where  esfprice is null ";
		String tableNameRoom = "StoreHouse";
		ArrayList<BrowseHouse> storeHousesNew = (ArrayList<BrowseHouse>) mDb.queryStoreAll(BrowseHouse.class, tableNameRoom, whereRoom, 1, 0);
		try {
			if (storeHousesNew != null && storeHousesNew.size() > 0 && storeHousesNew.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = storeHousesNew.get(0).district;
				supplyComarea = storeHousesNew.get(0).comarea;
				if (!StringUtils.isNullOrEmpty(storeHousesNew.get(0).price) && !storeHousesNew.get(0).price.contains("不限")) {
					// Price band from the whole-number part: "3000.00" gives 3000, so price1 =
					// 3150 and price2 = 2985, and supplyPrice becomes "2985-3150;2985,3150", which
					// getParams_2 sends as pricemin 2985 and pricemax 3150.
					int price1 = (int) ((Integer.valueOf(storeHousesNew.get(0).price.split("\\.")[0])) * 1.05);
					int price2 = (int) ((Integer.valueOf(storeHousesNew.get(0).price.split("\\.")[0])) * 0.995);
					supplyPrice = price2 + "-" + price1 + ";" + price2 + "," + price1;
				}
			} else {
				// 浏览记录
				List<BrowseHouse> hisNew = mDb.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
				// 有当前城市的浏览记录时取浏览记录
				if (hisNew != null && hisNew.size() > 0 && hisNew.get(0).city.equals(UtilsVar.CITY)) {
					supplyDistrict = hisNew.get(0).district;
					supplyComarea = hisNew.get(0).comarea;
					if (!StringUtils.isNullOrEmpty(hisNew.get(0).price) && !hisNew.get(0).price.contains("不限")) {
						int price1 = (int) ((Integer.valueOf(hisNew.get(0).price.split("\\.")[0])) * 1.05);
						int price2 = (int) ((Integer.valueOf(hisNew.get(0).price.split("\\.")[0])) * 0.995);
						supplyPrice = price2 + "-" + price1 + ";" + price2 + "," + price1;
					}
				} else {
					// 当前城市为定位城市且定位成功时选附近
					if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
						supplyDistrict = "附近";
						supplyComarea = "";
					} else {
						supplyDistrict = "";
						supplyComarea = "";
					}
				}
			}
		} catch (Exception e) {
			// A failure, such as a price that is not a number, is logged and the supply fields
			// keep whatever was set before it.
			e.printStackTrace();
		}

		// Supply mode is switched on and paging restarts at page 1 with page2 "0".
		supplyHouse = true;
		houseSupplyFrist = true;
		PAGE_INDEX = 1;
		PAGE_INDEX02 = "0";
		mApp.setSift(sift);
		fetchTask();

	}

	// 补数据第二种情况
	private void houseSupplySecond() {
		// Second supply round by district only: area and price are cleared, the district comes
		// from the same sources in the same order, and PAGE_INDEX and PAGE_INDEX02 keep their
		// current values.
		UtilsLog.e("supply", "第二次补充房源");
		isSupply = true;
		// 第二次补充房源，去掉商圈和价格
		String whereRoom = " where  esfprice is null ";
		String tableNameRoom = "StoreHouse";
		ArrayList<BrowseHouse> storeHousesNew = (ArrayList<BrowseHouse>) mDb.queryStoreAll(BrowseHouse.class, tableNameRoom, whereRoom, 1, 0);
		if (storeHousesNew != null && storeHousesNew.size() > 0 && storeHousesNew.get(0).city.equals(UtilsVar.CITY)) {
			supplyDistrict = storeHousesNew.get(0).district;
			supplyComarea = "";
			supplyPrice = "";
		} else {
			List<BrowseHouse> hisNew = mDb.queryStoreAll(BrowseHouse.class, "MyBrowseHouse", "order by _id desc", 20, 0);
			// 有当前城市的浏览记录时取浏览记录
			if (hisNew != null && hisNew.size() > 0 && hisNew.get(0).city.equals(UtilsVar.CITY)) {
				supplyDistrict = hisNew.get(0).district;
				supplyComarea = "";
				supplyPrice = "";
			} else {
				// 当前城市为定位城市且定位成功时选附近
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY) && UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) && !"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
					supplyDistrict = "附近";
					supplyComarea = "";
					supplyPrice = "";
				} else {
					supplyDistrict = "";
					supplyComarea = "";
					supplyPrice = "";
				}
			}

		}

		supplyHouse = true;
		houseSupplyFrist = false;
		houseSupplySecond = true;
		fetchTask();
	}

	/** 根据筛选条件显示快筛栏文字 **/
	private void addscreen(Sift sift) {
		// 租金快筛
		if (!StringUtils.isNullOrEmpty(sift.price)) {
			// Sets the bar labels from the given filter: price shows its label part, source its
			// label with 不限 shown as 来源, rent type and room the More label, and the district tab
			// the station, line, area or district clipped to four characters plus "..".
			tv_price.setText(sift.price.split(";")[0]);
		} else {
			tv_price.setText("租金");

		}
		// 来源快筛
		if (!StringUtils.isNullOrEmpty(sift.houseType) && sift.houseType.indexOf(";") > -1) {
			if (!StringUtils.isNullOrEmpty(sift.houseType.split(";")[0])) {
				tv_comeFrom.setText(sift.houseType.split(";")[0].replace("不限", "来源"));
			}

		} else {
			tv_comeFrom.setText("来源");
		}

		// 更多快筛
		if (!StringUtils.isNullOrEmpty(sift.rtype)) {
			// rtype must contain ";". Whole rent shows 整租 plus the room label unless the room is
			// 不限 or 0; "不限" or "合租" show 合租; any other label, such as 主卧 from "主卧;hzzw", shows "合租
			// 主卧..".
			String type = sift.rtype;
			String secondtype = type.substring(0, type.indexOf(";"));
			if (secondtype.equals(RTYPE_NAME[1])) {
				String room = sift.room;
				// The room label is used only when room is not all digits; an all-digit room
				// leaves the label unchanged.
				if (!StringUtils.isAllNumber(room)) {
					String subRoom = room.substring(0, room.indexOf(";"));
					if (subRoom.equals("不限") || "0".equals(subRoom)) {
						tv_order.setText(RTYPE_NAME[1]);
					} else {
						tv_order.setText(RTYPE_NAME[1] + " " + room.substring(0, room.indexOf(";")) + "..");

					}
				}
			} else if (secondtype.equals("不限") || secondtype.equals(RTYPE_NAME[0])) {
				tv_order.setText(RTYPE_NAME[0]);
			} else {
				tv_order.setText(RTYPE_NAME[0] + " " + secondtype + "..");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";") > -1 && !sift.room.contains("不限")) {
				if (!"0".equals((sift.room.split(";")[0]))) {
					tv_order.setText(sift.room.split(";")[0]);
				} else {
					tv_order.setText("更多");
				}
			} else {
				tv_order.setText("更多");
			}
		}
		// 地铁
		if (!StringUtils.isNullOrEmpty(sift.search_rent_type) && sift.search_rent_type.equals("ditie")) {
			if (!StringUtils.isNullOrEmpty(sift.stand)) {
				if (sift.stand.length() > 4) {
					String cutSubWay = sift.stand.substring(0, 4);
					tv_district.setText(cutSubWay + "..");
				} else if ("不限".equals(sift.stand.toString())) {
					tv_district.setText(sift.subway);
				} else {
					tv_district.setText(sift.stand);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(sift.subway)) {
					if (sift.subway.length() > 4) {
						String cutSubWay = sift.subway.substring(0, 4);
						tv_district.setText(cutSubWay + "..");
					} else {
						tv_district.setText(sift.subway);
					}
					if ("不限".equals(sift.subway.toString())) {
						tv_district.setText("地铁");
					}
				} else {
					tv_district.setText("地铁");
				}

			}
		}
		// 区域
		else {
			// 商圈存在时，赋值商圈
			if (!StringUtils.isNullOrEmpty(sift.comarea) && (!sift.comarea.equals("不限"))) {
				if (sift.comarea.length() > 4) {
					String quyuback = sift.comarea.substring(0, 4);
					tv_district.setText(quyuback + "..");
				} else {
					tv_district.setText(sift.comarea);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(sift.district)) {
					if (sift.district.length() > 4) {
						String quyuback = sift.district.substring(0, 4);
						tv_district.setText(quyuback + "..");
					} else {
						tv_district.setText(sift.district);
					}
					// 不限显示为区域
					if ("不限".equals(sift.district.toString())) {
						tv_district.setText("区域");
					}

				} else {
					tv_district.setText("区域");

				}
			}
		}

	}

	/*
	 * 统计此次点击
	 */
	public void initStatisticsParams(ESFListInfo bean, int postion) {
		// Fills the click statistics: the 1-based list order, listing ids, a digest from
		// StringUtils.getMD5Str, and a channel named after the source label, houselist_index when
		// no source is set.
		StatisticsParamsMap.put("housetype", bean.housetype);
		StatisticsParamsMap.put("order", String.valueOf(postion));
		StatisticsParamsMap.put("houseid", bean.houseid);

		if (!StringUtils.isNullOrEmpty(bean.projcode)) {
			StatisticsParamsMap.put("newcode", bean.projcode);
		}
		StatisticsParamsMap.put("type", "click");
		StatisticsParamsMap.put("wirelesscode", StringUtils.getMD5Str("YOUR_STATISTICS_KEY"));
		if (StringUtils.isNullOrEmpty(sift.houseType)) {
			StatisticsParamsMap.put("channel", "houselist_index");
		} else {

			String source = sift.houseType.split(";")[0];
			if (source.equals("不限")) {
				StatisticsParamsMap.put("channel", "houselist_nolimit");
			} else if (source.equals("个人")) {
				StatisticsParamsMap.put("channel", "houselist_jx");
			} else if (source.equals("经纪人")) {
				StatisticsParamsMap.put("channel", "houselist_jjr");
			} else if (source.equals(UtilsVar.DSCommission)) {
				StatisticsParamsMap.put("channel", "houselist_ds");
			}
		}

	}

	/**
	 * 获取城市配置信息，是否有电商
	 * **/
	private class GetIsDsCityTask extends AsyncTask<String, Void, Discount> {

		/**
		 * Fetches the city's commission text. A non-empty Commission enables commission listings
		 * with that label, an empty one disables them, and a failed call shows a toast and leaves
		 * the flag clear for a retry.
		 */
		@Override
		protected Discount doInBackground(String... params) {

			Discount bean = null;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ZFApiGetDescription");
			map.put("city", params[0]);

			try {
				bean = HttpApi.getBeanByPullXml(map, Discount.class);
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}

		@Override
		protected void onPostExecute(Discount result) {
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Commission)) {
					UtilsVar.ISDS = true;
					UtilsVar.DSCommission = result.Commission;
				} else {
					UtilsVar.ISDS = false;
					UtilsVar.DSCommission = "";
				}
				isGetCityCommission = true;
			} else {
				isGetCityCommission = false;
				toast("获取城市配置信息失败，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}

	// 快筛栏均为默认且无关键词、非再次筛选时，带 channel=first 请求
	void getDiscountHouseState() {
		// channel=first needs the four bar labels at 区域, 租金, 来源 and 类型, no keyword, and againSift
		// false.
		if ("区域".equals(tv_district.getText().toString()) && "租金".equals(tv_price.getText().toString()) && "来源".equals(tv_comeFrom.getText().toString())
				&& "类型".equals(tv_order.getText().toString())) {

			// The condition reduces to a filter that has a keyword.
			if (sift != null && (sift == null || (!StringUtils.isNullOrEmpty(sift.keyword)))) {
				mIsGettingDiscountHouse = false;
				return;
			}

			if (againSift == false) {
				mIsGettingDiscountHouse = true;
			} else {
				mIsGettingDiscountHouse = false;

			}

		} else {
			mIsGettingDiscountHouse = false;

		}

	}

	// 备份当前筛选条件
	private void copySift() {
		// Clones the filter into the backup; sift(), onPause and showGriddle call it so later
		// panel edits are compared with the applied state.
		try {
			sift_temp = (Sift) sift.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复备份的筛选条件
	 */
	private void resetSift() {
		// A copy is put back, so afterwards edits to sift do not reach the backup.
		try {
			sift = (Sift) sift_temp.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * District tab mode: 0 none or another tab, 1 district, 2 subway, 3 nearby.
	 */
	private int checktype;
	private RadioButton tv_price_paixu;

	/**
	 * Left district list: the row at sift.districtId gets the grey background and marker, and -1
	 * highlights none. The remark argument is not stored.
	 */
	private class ComareaAdapter extends BaseListAdapter<Comarea> {

		public ComareaAdapter(Context context, List<Comarea> values) {
			super(context, values);
		}

		public ComareaAdapter(Context context, List<Comarea> values, String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_item.setText(mValues.get(position).district);

			if (-1 != sift.districtId && sift.districtId == position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {

			TextView tv_item;
			ImageView district_disgriddle_left;

		}

	}

	/**
	 * Left subway list with the same highlighting rule, driven by sift.subwayId.
	 */
	private class SubwayAdapter extends BaseListAdapter<Subway> {

		public SubwayAdapter(Context context, List<Subway> values) {
			super(context, values);
		}

		public SubwayAdapter(Context context, List<Subway> values, String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.textview_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
				holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_item.setText(mValues.get(position).subway);

			if (-1 != sift.subwayId && sift.subwayId == position) {
				holder.district_disgriddle_left.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			} else {
				holder.district_disgriddle_left.setVisibility(View.GONE);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {

			TextView tv_item;
			ImageView district_disgriddle_left;

		}

	}

	// 每 100 毫秒刷新一次房源列表
	class GameThread implements Runnable {
		/**
		 * Invalidates the listing list every 100 ms until the running thread is interrupted;
		 * postInvalidate may be called off the UI thread, and restoring the interrupt flag in the
		 * catch ends the loop.
		 */
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				prl_house.postInvalidate();
			}
		}
	}

	// 更多快筛中各选项的点击
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each option records its index in the "state" preferences for showState; rent-type
			// options also set sift.rtype and swap the room groups at once, while room options
			// only record.
			share = getSharedPreferences("state", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();// 获取编辑器
			String priceUp = share.getString("priceTrue", null);
			String areaUp = share.getString("areaTrue", null);

			switch (v.getId()) {
			// 租房类型 -整租
			case R.id.rent_type_zz:
				adddInfo("rentType", 1);
				sift.rtype = RTYPE_NAME[1] + ";" + RTYPE_VALUE[1];
				// 整租时 选中户型数
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			// 租房类型 -合租
			case R.id.rent_type_hz:
				adddInfo("rentType", 2);
				sift.rtype = RTYPE_NAME[0] + ";" + RTYPE_VALUE[0];
				// 合租时 选中户型数
				rg_rent_num_1.setVisibility(View.GONE);
				rg_rent_num.setVisibility(View.VISIBLE);
				break;
			// 租房类型 -短租
			case R.id.rent_type_dz:
				// Short rent opens a browser page for the city's en_city and closes the panel,
				// restoring the backup.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://m.shortrent.example/HouseList.html?path=" + cityInfo.en_city);
				intent.setData(content_url);
				hideKSView(false);
				startActivity(intent);
				break;
			// 合租户型 不限
			case R.id.rb_000:
				adddInfo("numberrent", 0);
				break;
			// 合租户型 主卧
			case R.id.rb_002:
				adddInfo("numberrent", 1);
				break;
			// 合租户型 次卧
			case R.id.rb_003:
				adddInfo("numberrent", 2);
				break;
			// 合租户型 单间
			case R.id.rb_004:
				adddInfo("numberrent", 3);
				break;
			// 整租 不限
			case R.id.rb_000_1:
				adddInfo("number", 0);
				break;
			// 整租 一居
			case R.id.rb_001_1:
				adddInfo("number", 1);
				break;
			// 整租 二居
			case R.id.rb_002_1:
				adddInfo("number", 2);
				break;
			// 整租 三居
			case R.id.rb_003_1:
				adddInfo("number", 3);
				break;
			// 整租 四居
			case R.id.rb_004_1:
				adddInfo("number", 4);
				break;
			// 不限（个人平台）
			case R.id.rb_grjjr:
				// Choosing all sources re-enables 个人优先; broker or personal disables it and, when
				// it was checked, switches the order to default.
				rg_order_gr.setEnabled(true);
				rg_order_gr.isChecked();
				rg_order_gr.setBackgroundResource(R.drawable.kuaishai_middle);
				adddInfo("numberstyle", 0);
				break;
			// 经纪人
			case R.id.rb_jjr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);
				}
				rg_order_gr.setChecked(false);
				rg_order_gr.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 1);
				break;
			// 个人
			case R.id.rb_gr:
				rg_order_gr.setEnabled(false);
				if (rg_order_gr.isChecked()) {
					rg_order_mr.setChecked(true);
					adddInfo("numberorder", 0);

				}
				rg_order_gr.setChecked(false);
				rg_order_gr.setBackgroundResource(R.drawable.self_youxian);
				adddInfo("numberstyle", 2);
				break;
			// 默认
			case R.id.rg_order_mr:
				adddInfo("numberorder", 0);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			// 个人优先
			case R.id.rg_order_gr:
				adddInfo("numberorder", 1);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			// 发布时间
			case R.id.rg_order_date:
				adddInfo("numberorder", 2);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				break;
			// 价格排序
			case R.id.tv_price_paixu:
				// Toggles the price direction: a missing or "false" value becomes "true" with the
				// up arrow, and "true" becomes "false" with the down arrow; the price field flips
				// as well.
				adddInfo("numberorder", 3);
				tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_right_n);
				if (StringUtils.isNullOrEmpty(priceUp) || priceUp.equals("false")) {
					editor.putString("priceTrue", "true");
					editor.commit(); // 提交编辑器内的数据改动，保存到文件中
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_order_middle_up);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				} else {
					editor.putString("priceTrue", "false");
					editor.commit(); // 提交编辑器内的数据改动，保存到文件中
					tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_order_down);
					tv_price_paixu.setPadding(0, 0, 8, 0);
				}
				// 切换升降序
				price = !price;
				break;
			// 面积排序
			case R.id.tv_area_paixu:
				adddInfo("numberorder", 4);
				tv_price_paixu.setBackgroundResource(R.drawable.kuaishai_middle_n);
				if (StringUtils.isNullOrEmpty(areaUp) || areaUp.equals("false")) {
					editor.putString("areaTrue", "true");
					editor.commit(); // 提交编辑器内的数据改动，保存到文件中
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_down);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				} else {
					editor.putString("areaTrue", "false");
					editor.commit(); // 提交编辑器内的数据改动，保存到文件中
					tv_area_paixu.setBackgroundResource(R.drawable.kuaishai_order_right_up);
					tv_area_paixu.setPadding(0, 0, 8, 0);
				}
				// 切换升降序
				area = !area;
				break;
			case R.id.rent_type_unlimited:
				adddInfo("rentType", 0);
				// Unlimited clears rtype to an empty string and shows the bedroom-count group, the
				// same layout as whole rent.
				sift.rtype = "";

				// 选择全部时，选中户型数
				rg_rent_num_1.setVisibility(View.VISIBLE);
				rg_rent_num.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	private RadioButton tv_area_paixu;

	// 房源列表广告位
	private class getADAsyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {

		/**
		 * Loads list ads for the city; result "100" with rows enables the ad row and hands the
		 * rows to the adapter.
		 */
		@Override
		protected QueryResult2<Ad> doInBackground(Void... params) {
			QueryResult2<Ad> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String adurl = "http://rentapp.example/zf/GetAds.aspx";
			hashMap.put("city", UtilsVar.CITY);
			try {
				result = HttpApi.getQueryResult2ByPullXml(adurl, hashMap, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);
			mIsAdAvailable = false;
			if ((null != result) && ("100".equals(result.result))) {
				adInfoList = result.getList();
				if (adInfoList.size() > 0) {
					mIsAdAvailable = true;
				} else {
					mIsAdAvailable = false;
				}
				mHouseListAdapter.setAdInfoList(adInfoList);
				mHouseListAdapter.notifyDataSetChanged();
			}
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Footer taps load the next page while more remain, refreshing the commission config
			// first when it is missing.
			if (ll_error.equals(view)) {
				return;
			} else if (zfMore.equals(view)) {
				if (!isFinishLoad) {
					getIsDsCity();
					fetchTask();
				}
				return;
			} else {
				Intent intent = new Intent(mContext, ZFDetailActivity.class);
				// With ads, position 0 is the ad row and listing rows start one later. Example:
				// position 3 reads esflist[2].
				if (mIsAdAvailable) {
					if (position == 0) {
						return;
					} else {
						position = position - 1;
					}
				}
				ESFListInfo houseinfo = esflist.get(position);
				initStatisticsParams(houseinfo, position + 1);
				// Statistics are sent for every row that reaches this point, marker rows included.
				ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);

				if (houseinfo != null) {
					// Rows without houseid and marker rows open nothing.
					if (StringUtils.isNullOrEmpty(houseinfo.houseid) || !StringUtils.isNullOrEmpty(houseinfo.home_list_tuijian1) || !StringUtils.isNullOrEmpty(houseinfo.home_list_nothing_tuijian1)) {
						return;
					}
					if (!StringUtils.isNullOrEmpty(houseinfo.housetype)) {
						// DS, DSHZ and 4 open the commission detail page; other types, and an
						// empty type, open the regular one.
						if ("DS".equalsIgnoreCase(houseinfo.housetype) || "DSHZ".equalsIgnoreCase(houseinfo.housetype) || "4".equalsIgnoreCase(houseinfo.housetype)) {
							intent = new Intent(mContext, ZFBusinessDetailActivity.class);
							if ("DSHZ".equalsIgnoreCase(houseinfo.housetype)) {
								Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "电商合租房源list");
							}
						} else {
							intent = new Intent(mContext, ZFDetailActivity.class);
						}
					}
					intent.putExtra("comefrom", "home");
					intent.putExtra("city", houseinfo.city);
					intent.putExtra("order", String.valueOf(position));
					// For filter type zf, villa listings also pass type cz.
					if ("zf".equals(sift.type) && "别墅".equals(houseinfo.purpose)) {
						intent.putExtra("type", "cz");
					}
					intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(houseinfo, sift.type));
					UtilsLog.i("city", houseinfo.city + "zf");
					if (intent != null) {
						startActivityForAnima(intent);
					}
				}

			}
		}

	};

}
