/*
 * Shows rental house counts as badge markers on a Baidu map and, when a marker is tapped, opens a
 * bottom popup that lists that project's rentals one page at a time. The constructor prepares
 * three badge templates (green, orange, gray) and a shared Canvas and Paint. updateItemData then
 * draws one marker per item through getItemView and getDrawable and registers the marker click
 * listener. A click resets the sort state and shows HousePopupWindow, whose showAtLocation hides
 * the page header, redraws the tapped marker in orange, pans the map and starts
 * FetchDataAsyncTask, which appends results to zfList, the list behind the HomeAdapter. Scrolling
 * to the footer fetches the next page, and dismissing the popup restores the hidden views and
 * markers; the sort counters are static and so shared by every instance.
 */
package com.solvivo.zf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.activity.adpater.HomeAdapter;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.ToastUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 封装的地图View(原地图找房)
 * */
public class ZFMapItemView {
	// 地图
	private MapView mMapView;
	// 签名
	private View more;
	private TextView tv_more_text;
	private PageLoadingView40 plv_loading_more;
	private TextView tv_map_title;
	private Button btn_refresh;
	private TextView tv_load_error;
	private View loadProgressBar;
	private PageLoadingView loadingView;
	private TextView btn_area_order;
	private ImageView iv_area_order;
	private TextView btn_price_order;
	private ImageView iv_price_order;
	private ListView mListView;
	/**
	 * Green badge template for ordinary markers; upBitmap (orange) is used for the tapped marker
	 * while the popup is open, and downBitmap (gray) marks it after the popup closes.
	 */
	private Bitmap bitmap;
	private Context context;
	/**
	 * Canvas and Paint are replaced by each of the three init methods, so the ones kept are from
	 * initDrawDown, whose density-based text size therefore applies to every badge.
	 */
	private Canvas canvas;
	private Paint paint;
	private Bitmap upBitmap;
	private Bitmap downBitmap;
	// 标注
	private Marker marker;
	/**
	 * Set by the marker click listener before the popup opens; the fetch task reads the project
	 * code from its "info" extra, and showAtLocation and dismiss redraw it.
	 */
	private Marker mCurrentMarker;
	private Marker downMarker;
	private BitmapDescriptor bitmapDescriptor;

	private boolean isDianShangCity = false;

	/**
	 * Last list passed to updateItemData.
	 */
	private List<ESFListInfo> mList;

	/**
	 * Taken from UtilsVar, or measured by getScreenParams when either is zero; used for the popup
	 * height and the map offset in getMoveCenterPoint.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private BaiduMap mBaiduMap;

	private HomeAdapter adapter;
	private RelativeLayout main_layout;
	private LinearLayout ll_sift;
	private ImageView iv_map_location;
	private RelativeLayout rl_header_bar;

	private Sift sift;
	private String houseType;

	/**
	 * One-based page number sent as "page"; page 1 also clears zfList and shows the full progress
	 * view in onPreExecute.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set true only by onPostExecute when the server reports more items than are loaded; the
	 * scroll listener uses it up when it starts the next fetch.
	 */
	private boolean loadNextPage = false;
	/**
	 * Sort cycle counters, 0 for none, 1 after the first click and 2 after the second; getOrder
	 * turns popup sorting on, and getArea or getPrice picks the key.
	 */
	private static int price = 0;
	private static int area = 0;
	private static boolean getOrder = false;
	private static boolean getArea = false;
	private static boolean getPrice = false;

	/**
	 * Rows shown in the popup list; HomeAdapter is built on this same list, so it is cleared and
	 * appended in place and followed by notifyDataSetChanged.
	 */
	private List<ESFListInfo> zfList = new ArrayList<ESFListInfo>();
	private HousePopupWindow window;

	/**
	 * Options of every marker drawn, kept so dismiss can put them back after showAtLocation clears
	 * the map.
	 */
	private List<OverlayOptions> overOptionLists = new ArrayList<OverlayOptions>();

	/**
	 * The map argument supplies the views the popup hides and restores, under the keys
	 * "main_layout", "ll_sift", "rl_header_bar" and "ll_location"; they are only assigned when map
	 * is non-null, and mContext must be an Activity because initDrawDown casts it.
	 */
	public ZFMapItemView(MapView mMapView, Context mContext,
			Map<String, Object> map, boolean isDianShangCity,Sift sift) {
		super();
		this.mMapView = mMapView;
		this.mBaiduMap = mMapView.getMap();
		this.context = mContext;
		this.isDianShangCity = isDianShangCity;
		this.sift = sift;

		initDraw();
		initDrawUp();

		initDrawDown();
		// map 可能为 null
		if (map != null) {
			main_layout = (RelativeLayout) map.get("main_layout");
			ll_sift = (LinearLayout) map.get("ll_sift");
			rl_header_bar = (RelativeLayout) map.get("rl_header_bar");
			iv_map_location = (ImageView) map.get("ll_location");
		}

		screenHeight = UtilsVar.screenHeight;
		screenWidth = UtilsVar.screenWidth;
		if (screenWidth == 0 || screenHeight == 0) {
			getScreenParams();
		}
	}

	/**
	 * Inflates the paging footer; initPopWidget calls this before adding it to the list.
	 */
	protected void initMoreView() {
		more = LayoutInflater.from(context).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		plv_loading_more = (PageLoadingView40) more
				.findViewById(R.id.plv_loading_more);
	}

	/** 当点击底部签名区域时触发 */
	protected void handleOnClickMoreView() {
		// Only switches the footer to its loading state; no request is started here.
		onPreExecuteMoreView();
	}

	/** 点击后开始执行 */
	protected void onPreExecuteMoreView() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.loading);
	}

	/** 结束后修改标题 */
	protected void onExecuteMoreView() {
		plv_loading_more.setVisibility(View.GONE);
		tv_more_text.setText(R.string.more);
	}

	/** 拖动到底部 */
	protected void onScrollMoreView() {
		// Called from onPreExecute when a next-page fetch starts.
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText("正在获取更多房源…");
	}

	/** 失败时显示 */
	protected void onScrollMoreViewFailed() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.GONE);
		tv_more_text.setText("加载失败，上划重新加载");
	}

	/** 设置进度条状态为点击刷新时状态 */
	protected void PreExecuteProgress() {
		// Page-1 loading state: the list is hidden behind the progress overlay until
		// PostExecuteProgress fades it away.
		loadProgressBar.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.INVISIBLE);
		btn_refresh.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/** 设置进度条状态为加载失败时状态 */
	public void ExecuteProgressNoData() {
		// Removing the footer ends paging for this list. With no network (getNetWorkType below
		// zero) only a toast is shown; otherwise the error text is set.
		loadProgressBar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mListView.removeFooterView(more);
		loadingView.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.VISIBLE);
		if (Utils.getNetWorkType(context) < 0) {
			ToastUtil.show(context, "尚未连接网络，请确认网络连接", Toast.LENGTH_SHORT);
		} else {
			loadProgressBar.clearAnimation();
			tv_load_error.setText("加载数据失败，请检查您的网络");
		}

	}

	/** 加载进度条消失 */
	protected void PostExecuteProgress() {
		// Fades the overlay out over 400 ms and shows the list only once the fade ends, so the
		// list never appears under a visible overlay.
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(400);
		loadProgressBar.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				loadProgressBar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Replaces all markers with ones for mList, then refreshes the location dot.
	 */
	public void updateItemData(List<ESFListInfo> mList) {
		this.mList = mList;
		getItemView(mList);
		// 设置定位图标
		setLocationIcon();
	}

	/** 设置定位图标——蓝色小圆圈 */
	private void setLocationIcon() {
		// 定位
		if (StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY))
			return;
		if (StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X))
			return;
		if (StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y))
			return;

		MyLocationData locData = new MyLocationData.Builder()
				.latitude(Double.parseDouble(UtilsVar.LOCATION_Y))
				.longitude(Double.parseDouble(UtilsVar.LOCATION_X)).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMyLocationEnabled(true);
		// 更新定位图标
		BitmapDescriptor mCurrentDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location);
		// NORMAL mode with direction on and a custom icon, set again on every call.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				mCurrentDescriptor));
	}

	/**
	 * 初始化标记
	 * */
	private void initDraw() {
		// Mutable ARGB_8888 copy of the green background used as the badge template.
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.map_item_green_bg).copy(Config.ARGB_8888, true);
		canvas = new Canvas();
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
	}

	private void initDrawUp() {
		upBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.map_item_orange_bg).copy(Config.ARGB_8888, true);
		canvas = new Canvas();
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
	}

	private void initDrawDown() {
		downBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.map_item_gray_bg).copy(Config.ARGB_8888, true);
		canvas = new Canvas();
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int dpi = dm.densityDpi;
		int widthPixels = dm.widthPixels;
		// Only screens at most 480 px wide below 320 dpi get 12; every other branch sets 24, so a
		// 1080 px screen at 480 dpi gets 24 and a 480 px screen at 240 dpi gets 12.
		if (widthPixels <= 480 && dpi < 320) {// 中低密度状态适配：设置小字体显示
			paint.setTextSize(12);
		} else if (widthPixels > 480 && dpi < 320) {
			paint.setTextSize(24);
		} else if (widthPixels > 480 && widthPixels <= 720 && dpi >= 320) {
			paint.setTextSize(24);
		} else if (widthPixels > 720 && dpi >= 320) {
			paint.setTextSize(24);
		} else {
			paint.setTextSize(24);
		}

		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
	}

	/**
	 * Copies the template and draws word centred on the copy with the shared Canvas and Paint.
	 * Numbers above 99 become "99+" ("150" gives "99+", "42" stays). Text that does not parse is
	 * logged and drawn unchanged, because the drawing sits in finally; the baseline is at half
	 * height, so glyphs sit above the centre line.
	 */
	@SuppressWarnings("finally")
	public BitmapDrawable getDrawable(Bitmap bitmapmap, String word) {

		Bitmap bitmap = Bitmap.createBitmap(bitmapmap, 0, 0,
				bitmapmap.getWidth(), bitmapmap.getHeight(), null, true);
		Canvas canvas = this.canvas;
		Paint paint = this.paint;
		canvas.setBitmap(bitmap);
		try {
			int i = Integer.parseInt(word);
			if (i > 99) {
				word = "99+";
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
		} finally {
			canvas.drawText(word, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
					paint);
		}
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);

		return bmpDraw;
	}

	/**
	 * 获取marker对应点中心偏移后的新的地图显示中心点
	 * **/
	private LatLng getMoveCenterPoint(LatLng centerMarkerPoint) {
		// Returns the LatLng 5/16 of the screen height below the marker, so centring the map there
		// lifts the marker above the popup that covers the bottom two thirds. For a 1920 px screen
		// the shift is 1920*5/16 = 600 px. Falls back to the marker's own point when the
		// projection returns null.
		Projection projection = mBaiduMap.getProjection();
		Point markerCenterPoint = new Point();
		markerCenterPoint = projection.toScreenLocation(centerMarkerPoint);
		int i = screenHeight * 5;
		i = i / 16;

		markerCenterPoint.y = markerCenterPoint.y + i;

		LatLng movedPoint = projection.fromScreenLocation(new Point(
				markerCenterPoint.x, markerCenterPoint.y));
		if (movedPoint == null)
			movedPoint = centerMarkerPoint;

		return movedPoint;
	}

	/**
	 * 显示PopupWindow并设置View内容大小
	 */
	private void showPopupWindow() {
		// Created once and reused, so initPopWidget and the adapter setup run only on the first
		// open.
		if (window == null) {
			window = new HousePopupWindow(this.context);
		}
		window.showAtLocation(main_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 统计弹出窗口
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-地图找房-房源列表页");
	}

	/**
	 * 在地图上添加标记
	 * */
	private void getItemView(List<ESFListInfo> homeLists) {
		// Clears the map only when earlier options exist, then draws one marker per item that has
		// coordinates and a count.
		if (homeLists != null && mMapView != null && mBaiduMap != null) {
			if (overOptionLists != null && overOptionLists.size() > 0) {
				overOptionLists.clear();
				mBaiduMap.clear();
			}
			int len = homeLists.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					ESFListInfo item = homeLists.get(i);
					// An item is skipped when it lacks either coordinate or has no count. A toast
					// is shown once for each skipped item.
					if ((StringUtils.isNullOrEmpty(item.mapx) || StringUtils
							.isNullOrEmpty(item.mapy))
							|| StringUtils.isNullOrEmpty(item.housecount)) {
						Toast.makeText(context, "抱歉，该城市暂不支持地图找房~", Toast.LENGTH_SHORT)
								.show();
						continue;
					}
					// The house count is the badge text, capped at "99+" by getDrawable.
					String matchterString = item.housecount;
					BitmapDrawable drawable = getDrawable(bitmap,
							matchterString);
					Bitmap selfBitmap = drawable.getBitmap();
					bitmapDescriptor = BitmapDescriptorFactory
							.fromBitmap(selfBitmap);

					// The item travels with the marker under "info"; the fetch task and dismiss
					// read it back from there.
					Bundle b = new Bundle();
					b.putSerializable("info", item);
					// 定义Maker经纬度点
					LatLng point = new LatLng(Double.parseDouble(item.mapy),
							Double.parseDouble(item.mapx));
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions options = new MarkerOptions().position(point)
							.icon(bitmapDescriptor).title(item.projname)
							.extraInfo(b);
					marker = (Marker) mBaiduMap.addOverlay(options);
					// Saved so dismiss can redraw this marker after the map is cleared.
					overOptionLists.add(options);

				}
				// 为地图设置监听器
				mBaiduMap
						.setOnMarkerClickListener(new OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(final Marker marker) {
								// Every tap starts a fresh, unsorted first page with both sort
								// arrows hidden; returning false leaves the map's default marker
								// handling in place.
								mCurrentMarker = marker;
								mCurrentPage = 1;
								area = 0;
								price = 0;
								getOrder = false;
								getArea = false;
								getPrice = false;
								showPopupWindow();
								iv_area_order.setVisibility(View.GONE);
								iv_price_order.setVisibility(View.GONE);
								Analytics.trackEvent("租房帮-" + Apn.version
										+ "-A-地图找房页面", "点击", "点击坐标");
								return false;
							}
						});

			}
		}
	}

	/**
	 * 得到屏幕参数
	 */
	private void getScreenParams() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	// 提示对话框
	private void showReminderBack() {
		// Shows the reminder image only the first time: the "show_map_back" flag in
		// "showReminderSp_map" is written false before the dialog opens. The window is pinned to
		// the top with a 30 px offset.
		SharedPreferences sp = context.getSharedPreferences(
				"showReminderSp_map", Context.MODE_PRIVATE);
		if (sp.getBoolean("show_map_back", true)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("show_map_back", false);
			editor.commit();

			final Dialog dialog = new Dialog(context,
					R.style.Theme_Light_Dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.zf_map_reminder_back);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			dialog.setContentView(imageView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.TOP);
			lp.y = 30;
			window.setAttributes(lp);
			dialog.show();
		}
	}

	/**
	 * ListView滚动监听
	 */
	private class MyListOnScrollListener implements OnScrollListener {

		/**
		 * Index of the last visible row, footer included; first row 15 with 6 visible gives 20.
		 */
		private int lastItem = -1;

		public MyListOnScrollListener() {
			super();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		/**
		 * Fetches only when scrolling stops with the last row visible and a next page is known.
		 * execute runs onPreExecute before returning, so the flag is still true there for the
		 * footer text, and it is cleared just after.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastItem == view.getCount() - 1) {
				if (loadNextPage) {
					new FetchDataAsyncTask().execute();
					loadNextPage = false;
				}
			}
		}
	}

	/**
	 * 获取列表页数据
	 */
	private class FetchDataAsyncTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Set in onCancelled and checked only at the start of doInBackground.
		 */
		private boolean isCancel;
		/**
		 * Read from the app when the task is created, so the filters in effect at that moment are
		 * used; it hides the outer sift field.
		 */
		private Sift sift = SolvivoApp.getSelf().getSift();
		private final String[] RTYPE_NAME = { "合租", "整租", "短租" };
		private final String[] RTYPE_VALUE = { "hz", "zz", "dz" };

		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<ESFListInfo> queryResult;
			if (isCancel) {
				return null;
			}
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "zflist");
				maps.put("gettype", "android");
				maps.put("pagesize", "20");
				maps.put("projectcodes", ((ESFListInfo) mCurrentMarker
						.getExtraInfo().getSerializable("info")).projcode);
				maps.put("searchtype", "9");
				maps.put("city", UtilsVar.CITY);
				maps.put("mapflag", "mapfindhouse");
				if (sift != null) {
					if (!StringUtils.isNullOrEmpty(sift.keyword)) {
						maps.put("key", sift.keyword);
					}
					// A "ditie" search sends railwaytype 1; otherwise a chosen district sends 0.
					if (!StringUtils.isNullOrEmpty(sift.search_rent_type)
							&& sift.search_rent_type.equals("ditie")) {
						maps.put("railwaytype", "1");
					} else if (!StringUtils.isNullOrEmpty(sift.district)) {
						maps.put("railwaytype", "0");
					}
					// Price is "label;min,max": "x;1000,2000" sends pricemin 1000 and pricemax
					// 2000, "x;3000," sends only pricemin 3000. Values containing "不限" or ending
					// in ";" send nothing.
					if (sift.price != null && !sift.price.contains("不限")
							&& !sift.price.endsWith(";")
							&& sift.price.indexOf(";") > -1) {
						String temp = sift.price.split(";")[1];
						if (temp.indexOf(",") > -1) {
							maps.put("pricemin", temp.split(",")[0]);
							if (!temp.endsWith(",")
									&& !StringUtils.isNullOrEmpty(temp
											.split(",")[1])) {
								maps.put("pricemax", temp.split(",")[1]);
							}
						}
					}
					if (!StringUtils.isNullOrEmpty(sift.tags)
							&& !sift.tags.equals("不限")) {
						maps.put("tags", sift.tags);
					}
					// 租房添加装修id
					if (!StringUtils.isNullOrEmpty(sift.fitment)
							&& sift.fitment.indexOf(";") > -1
							&& !sift.fitment.contains("不限")) {
						maps.put("equipment", sift.fitment.split(";")[1]);
					}
					// 户型
					if (!StringUtils.isNullOrEmpty(sift.houseType)) {
						if (sift.houseType.indexOf(";") > -1
								&& !sift.houseType.equals(sift.houseType
										.split(";")[0] + ";")) {
							houseType = sift.houseType.split(";")[0];
							if (houseType.equals(UtilsVar.DSCommission)) {
								String ds_hz = "dshz,ds";
								maps.put("housetype", ds_hz);
							} else {
								maps.put("housetype",
										sift.houseType.split(";")[1]);
							}
						} else {
							houseType = "不限";
							maps.put("inc_dshz", "2");// 表示个人房源和电商房源都显示
						}
					} else {
						maps.put("inc_dshz", "2");// 表示个人房源和电商房源都显示
					}
					//电商合租、整租房源区分
					String rtype = sift.rtype;
					// The rtype value is always sent; when it starts with "hz" and houseType
					// matches DSCommission, housetype is overwritten with "dshz". The room value
					// goes out as room for "zz" and as roommatecount for "hz".
					if(!StringUtils.isNullOrEmpty(rtype) && rtype.indexOf(";") > -1){
						String[] ss = rtype.split(";");
						if(ss[1].startsWith("hz") && !StringUtils.isNullOrEmpty(UtilsVar.DSCommission) && !StringUtils.isNullOrEmpty(houseType) && houseType.equals(UtilsVar.DSCommission)){
							maps.put("housetype", "dshz");
							maps.put("rtype", ss[1]);
						}else{
							maps.put("rtype", ss[1]);
						}
						// 卧室
						if (sift.room.indexOf(";") > -1
								&& !sift.room.contains("不限")) {
							if (rtype.split(";")[1].equals("zz")) {
								maps.put("room", sift.room.split(";")[1]);
							} else if (rtype.split(";")[1].equals("hz")) {
								maps.put("roommatecount", sift.room.split(";")[1]);
							}
						}
					}else if (StringUtils.isNullOrEmpty(rtype)) {
						if (!StringUtils.isNullOrEmpty(sift.room)
								&& sift.room.indexOf(";") > -1
								&& !sift.room.contains("不限")) {
							maps.put("room", sift.room.split(";")[1]);
						}
					}

					// Popup sorting wins: area 1/2 sends "8"/"7", and price 1/2 sends "4"/"3".
					// Otherwise the Sift order value is used, then "24" when houseType is "个人",
					// else "15" (both city branches send "15").
					if (getOrder) {
						if (getArea) {
							if (area == 1) {
								maps.put("orderby", "8");
							} else if (area == 2) {
								maps.put("orderby", "7");
							}
						} else if (getPrice) {
							if (price == 1) {
								maps.put("orderby", "4");
							} else if (price == 2) {
								maps.put("orderby", "3");
							}
						}
					} else {
						if (!StringUtils.isNullOrEmpty(sift.orderby)) {
							if (sift.orderby.indexOf(";") > -1) {
								maps.put("orderby", sift.orderby.split(";")[1]);
							}
						} else {
							if (!StringUtils.isNullOrEmpty(houseType)
									&& houseType.equals("个人")) {
								maps.put("orderby", "24");
							} else {
								if ("北京".equals(UtilsVar.CITY)) {
									maps.put("orderby", "15");
								} else {
									maps.put("orderby", "15");
								}
							}
						}

					}
					maps.put("page", mCurrentPage + "");

				}
				// Results are parsed from "houseinfo" elements into ESFListInfo objects.
				queryResult = HttpApi.getQueryResultByPullXml(maps,
						"houseinfo", ESFListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				queryResult = null;
			}
			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCurrentPage == 1) {
				zfList.clear();
				adapter.notifyDataSetChanged();
				PreExecuteProgress();
			}
			if (loadNextPage) {
				onScrollMoreView();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loadNextPage = false;
			if (result == null) {
				ExecuteProgressNoData();
			} else {
				QueryResult<ESFListInfo> zfResult = (QueryResult<ESFListInfo>) result;
				if (mCurrentPage == 1)
					PostExecuteProgress();
				if (zfResult.getList().size() > 0) {
					UtilsLog.d("firefly", "" + zfResult.getList().size());
					zfList.addAll(zfResult.getList());
					try {
						if (!StringUtils.isNullOrEmpty(zfResult.allcount)
								&& Integer.parseInt(zfResult.allcount) > zfList
										.size()) {
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(more);
							}
							loadNextPage = true;
							mCurrentPage++;
						} else {
							if (mListView.getFooterViewsCount() != 0)
								mListView.removeFooterView(more);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					ExecuteProgressNoData();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * HousePopupWindow
	 * 
	 */
	private class HousePopupWindow extends PopupWindow {
		/**
		 * lastCenter holds the map centre from before the popup opened; dismiss pans back to it.
		 */
		private Context mContext;
		private LatLng lastCenter = null;
		View popView;

		public HousePopupWindow(Context context) {
			super(context);
			mContext = context;
			initPopWindow();
		}

		/**
		 * Full width and two thirds of the screen tall. The background drawable, together with
		 * focusable and outside-touchable, lets a touch outside the popup dismiss it.
		 */
		private void initPopWindow() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popView = inflater.inflate(R.layout.zf_map_popwindow, null);

			// 设置Popup内容视图
			setContentView(popView);
			// 设置宽度
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(screenHeight * 2 / 3);
			// 设置允许在外点击消失
			setFocusable(true);
			// 设置弹出窗体的动画
			setAnimationStyle(R.style.AnimBottom);
			// 设置允许背景可点击
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			initPopWidget();
		}

		/**
		 * 初始化Popwindow控件并设置监听器
		 */
		private void initPopWidget() {

			// Assigns the outer list and progress fields that the progress and footer methods use,
			// so those methods work only after the popup has been built. The footer is added
			// before setAdapter.
			mListView = (ListView) popView.findViewById(R.id.lv_mappop_listview);
			initMoreView();
			mListView.addFooterView(more);// 添加签名
			mListView.setOnScrollListener(new MyListOnScrollListener());
			if (adapter == null) {
				adapter = new HomeAdapter(mContext, zfList,sift, isDianShangCity);
				mListView.setAdapter(adapter);
				// 设置点击监听器
				mListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = null;
								// Positions past the data, such as the footer, are ignored.
								if (zfList.size() == 0 || position >= zfList.size()) {
									return;
								}
								ESFListInfo home = zfList.get(position);
								// Recommendation rows are not clickable.
								if (home == null
										|| !StringUtils
												.isNullOrEmpty(home.home_list_tuijian1)
										|| !StringUtils
												.isNullOrEmpty(home.home_list_nothing_tuijian1)) {
									return;
								} else {
									// A housetype of "DS" or "DSHZ" in any case opens
									// ZFBusinessDetailActivity; anything else, including none,
									// opens ZFDetailActivity.
									if (!StringUtils.isNullOrEmpty(home.housetype)) {
										if ("DS".equalsIgnoreCase(home.housetype)
												|| "DSHZ".equalsIgnoreCase(home.housetype)) {
											// 电商房源
											intent = new Intent(mContext,
													ZFBusinessDetailActivity.class);
										} else {
											intent = new Intent(mContext,
													ZFDetailActivity.class);
										}
									} else {
										intent = new Intent(mContext,
												ZFDetailActivity.class);
									}
	
									intent.putExtra("comefrom", "home");
									// 别墅的租房，从列表传递
									if ("zf".equals(SolvivoApp.getSelf()
											.getSift().type)
											&& "别墅".equals(home.purpose)) {
										intent.putExtra("type", "cz");
									}
									intent.putExtra("browse_house",
											ConvertEntity.getBrowseForESF(home,
													SolvivoApp.getSelf()
															.getSift().type));
									UtilsLog.i("city", home.city + "zf");
									if (intent != null) {
										mContext.startActivity(intent);
										((Activity) mContext)
												.overridePendingTransition(
														R.anim.push_left_in,
														R.anim.push_left_out);
									}
									// 统计点击
									Analytics.trackEvent("租房帮-" + Apn.version+"-A-地图找房页面", "点击", "点击坐标-房源list");
								}
							}
						});
			}

			loadProgressBar = popView
					.findViewById(R.id.list_progress);
			tv_load_error = (TextView) loadProgressBar
					.findViewById(R.id.tv_load_error);
			loadingView = (PageLoadingView) loadProgressBar
					.findViewById(R.id.plv_loading);
			btn_refresh = (Button) loadProgressBar
					.findViewById(R.id.btn_refresh);
			MyOnClickListener listener = new MyOnClickListener();
			btn_area_order = (TextView) popView.findViewById(R.id.btn_area_order);
			btn_price_order = (TextView) popView.findViewById(R.id.btn_price_order);
			iv_area_order = (ImageView) popView.findViewById(R.id.iv_area_order);
			iv_price_order = (ImageView) popView.findViewById(R.id.iv_price_order);

			btn_area_order.setOnClickListener(listener);
			btn_price_order.setOnClickListener(listener);
			tv_map_title = (TextView) popView.findViewById(R.id.tv_map_title);
		}

		/**
		 * Each button cycles 0→1→2→0: the first click shows the up arrow, the second the down
		 * arrow, and the third hides it and turns popup sorting off. Clicking one button resets
		 * the other's counter, and every click reloads from page 1. For example, area 0 becomes 1
		 * and the fetch sends orderby "8".
		 */
		private class MyOnClickListener implements OnClickListener {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_area_order:
					mCurrentPage = 1;
					price = 0;
					getOrder = true;
					getArea = true;
					getPrice = false;
					iv_area_order.setVisibility(View.VISIBLE);
					iv_price_order.setVisibility(View.GONE);
					if (area == 0) {
						iv_area_order
								.setBackgroundResource(R.drawable.search_map_order_cion_up);
						area++;
					} else if (area == 1) {
						iv_area_order
								.setBackgroundResource(R.drawable.search_map_order_cion_down);
						area++;
					} else if (area == 2) {
						iv_area_order.setVisibility(View.GONE);
						getOrder = false;
						area = 0;
					}
					new FetchDataAsyncTask().execute();
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-地图找房页面", "点击",
							"点击坐标-面积");
					break;

				case R.id.btn_price_order:
					mCurrentPage = 1;
					area = 0;
					getOrder = true;
					getPrice = true;
					getArea = false;
					iv_area_order.setVisibility(View.GONE);
					iv_price_order.setVisibility(View.VISIBLE);
					if (price == 0) {
						iv_price_order
								.setBackgroundResource(R.drawable.search_map_order_cion_up);
						price++;
					} else if (price == 1) {
						iv_price_order
								.setBackgroundResource(R.drawable.search_map_order_cion_down);
						price++;
					} else if (price == 2) {
						iv_price_order.setVisibility(View.GONE);
						getOrder = false;
						price = 0;
					}
					new FetchDataAsyncTask().execute();
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-地图找房页面", "点击",
							"点击坐标-租金");
					break;
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void dismiss() {
			super.dismiss();
			ll_sift.setVisibility(View.VISIBLE);
			rl_header_bar.setVisibility(View.VISIBLE);
			iv_map_location.setVisibility(View.VISIBLE);
			for (int i = 0; i < overOptionLists.size(); i++) {
				marker = (Marker) mBaiduMap.addOverlay(overOptionLists.get(i));
			}
			UtilsLog.e("TAG", "lastCenter=" + lastCenter);
			if (lastCenter != null) {
				ESFListInfo eInfo = (ESFListInfo) mCurrentMarker
						.getExtraInfo().getSerializable("info");
				String housecount = eInfo.housecount;
				Bundle b = new Bundle();
				b.putSerializable("info", eInfo);
				BitmapDrawable drawable = getDrawable(downBitmap, housecount);
				Bitmap bitmap = drawable.getBitmap();
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
				OverlayOptions downOption = new MarkerOptions()
						.position(mCurrentMarker.getPosition())
						.icon(bitmapDescriptor).title(eInfo.projname)
						.extraInfo(b);
				overOptionLists.add(downOption);
				downMarker = (Marker) mBaiduMap.addOverlay(downOption);
				// 定义地图状态
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(lastCenter);
				mBaiduMap.animateMapStatus(update);
			}
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x,
				int y) {
			super.showAtLocation(parent, gravity, x, y);
			lastCenter = getMapCenter();
			ll_sift.setVisibility(View.GONE);// 隐藏标题栏
			rl_header_bar.setVisibility(View.GONE);
			iv_map_location.setVisibility(View.GONE);
			mCurrentPage = 1;
			if (zfList != null) {
				zfList.clear();
				adapter.notifyDataSetChanged();
			}

			mBaiduMap.clear();
			LatLng overlayPoint = mCurrentMarker.getPosition();
			ESFListInfo eInfo = (ESFListInfo) mCurrentMarker.getExtraInfo().getSerializable("info");
			String housecount = eInfo.housecount;
			BitmapDrawable drawable = getDrawable(upBitmap, housecount);
			Bitmap bitmap = drawable.getBitmap();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			OverlayOptions topOption = new MarkerOptions().position(overlayPoint).icon(bitmapDescriptor).title(eInfo.projname);
			Marker topMarker = (Marker) mBaiduMap.addOverlay(topOption);

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(getMoveCenterPoint(overlayPoint));
			mBaiduMap.animateMapStatus(update);

			tv_map_title.setText(""
					+ mCurrentMarker.getTitle());
			showReminderBack(); // 地图顶部背景图片

			Log.i("wrt", "@@@@@@@");
			new FetchDataAsyncTask().execute();
		}
		
		/**
		 * Converts the screen point of the map status target back to a LatLng.
		 */
		private LatLng getMapCenter() {
			Point centerPoint = mBaiduMap.getMapStatus().targetScreen;
			Projection projection = mBaiduMap.getProjection();
			LatLng latLng = projection.fromScreenLocation(centerPoint);
			return latLng;
		}
	}

	/**
	 * Redraws the popup list when an adapter exists.
	 */
	public void change() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
