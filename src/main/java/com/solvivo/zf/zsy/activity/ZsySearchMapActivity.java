/*
 * Lets the user pick a place on a Baidu map and returns its coordinates and address to the calling
 * activity. onCreate builds the title bar, views and map in that order, then wires listeners,
 * because setMap and addListener rely on the views found earlier. Map taps and device location
 * fixes each start a reverse geocode whose result, handled in onGetReverseGeoCodeResult, fills the
 * shared pX, pY and address fields and the address text. The confirm button hands those fields
 * back with result code 2000, and the is_query flag decides whether a geocode result only
 * recentres the map or fills the address.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

public class ZsySearchMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private View topView;
	private MapView search_mapView;// 搜索结果页面的地图
	private TextView search_map_et;// 约定地点
	private TextView search_map_tv;// 确定按钮
	private ImageView search_map_iv;// 定位按钮
	private LinearLayout search_map_lly;// 约定地点布局
	private BaiduMap mBaiduMap;

	private double pX;// 经度
	private double pY;// 纬度

	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocationClient;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private BitmapDescriptor bdMarker;
	private Marker poiMarker;// 覆盖物
	private LinearLayout ll_left_return;
	/**
	 * Stays null until a reverse geocode completes while is_query is false, and is returned as the
	 * location extra.
	 */
	private String address = null;
	private LatLng pointcity;

	/**
	 * While true, reverse-geocode results only move the map to the returned point. It is raised
	 * when the city centre has to be looked up, and cleared by the first map tap, after which
	 * results fill the address.
	 */
	private boolean is_query = false;

	private GeoCoder mSearch = null;// 地址反解

	SolvivoApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = SolvivoApp.getSelf();
		setContentView(R.layout.zsy_search_map);
		showTopView();
		initView();
		setMap();
		addListener();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "选择地点";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
		ll_left_return = (LinearLayout) topView.findViewById(R.id.ll_left_return);
	}

	/**
	 * 初始化控件并获取
	 */
	private void initView() {
		search_mapView = (MapView) findViewById(R.id.search_mapView);
		search_map_lly = (LinearLayout) findViewById(R.id.search_map_lly);
		// Drawable alpha runs from 0 to 255, so 230 leaves the address bar about 90% opaque over
		// the map.
		search_map_lly.getBackground().setAlpha(230);
		search_map_et = (TextView) findViewById(R.id.search_map_et);
		search_map_tv = (TextView) findViewById(R.id.search_map_tv);
		search_map_iv = (ImageView) findViewById(R.id.search_map_iv);

	}

	/**
	 * 设置Map
	 */
	private void setMap() {

		mBaiduMap = search_mapView.getMap();
		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Zoom level 16 is set before the camera moves to the city centre, so the first view opens
		// close in.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.setMapStatus(u);
		// 隐藏缩放控件
		for (int i = 0; i < search_mapView.getChildCount(); i++) {
			if (search_mapView.getChildAt(i) instanceof ZoomControls) {
				search_mapView.removeViewAt(i);
			}
		}
		// 定位当前城市
		if (mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).isLuodi.equals("1")) {

			// When the city's isLuodi flag is "1", its stored px (longitude) and py (latitude) are
			// parsed as doubles; LatLng takes latitude first, hence py before px.
			double px = Double.valueOf(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).px);
			double py = Double.valueOf(mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY).py);
			pointcity = new LatLng(py, px);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pointcity);
			mBaiduMap.animateMapStatus(msu);
		} else {

			// Otherwise the city name goes to forward geocoding, and is_query is raised so that
			// reverse-geocode results only recentre the map until the user taps it.
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			mSearch.geocode(new GeoCodeOption().city(UtilsVar.CITY));
			is_query = true;
		}
		// 普通规则定位当前城市
		if (UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)) {
			// Location starts on its own only when the chosen city is the one the device is in;
			// elsewhere the user must press the locate button. "bd09ll" asks for Baidu
			// latitude/longitude coordinates, which match the map's own.
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}

	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		ll_left_return.setOnClickListener(onClickListener);
		search_map_iv.setOnClickListener(onClickListener);
		search_map_tv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing darkens the confirm button and lifting restores its colour; returning
				// true consumes every event, so the release handled here is what confirms.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					search_map_tv.setBackgroundColor(Color.parseColor("#4a8e0b"));
					break;
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent();
					search_map_tv.setBackgroundColor(Color.parseColor("#5eab1f"));
					// Empty address text means no point has been accepted yet, so the activity
					// stays open and shows a prompt.
					if (StringUtils.isNullOrEmpty(search_map_et.getText().toString())) {
						toast("请选择要查询的地点");
					} else {
						search_map_tv.getBackground().setAlpha(230);
						// x carries the longitude and y the latitude, as decimal strings. These
						// come from the point whose address was last filled in. The caller
						// receives them with result code 2000.
						intent.putExtra("x", pX + "");
						intent.putExtra("y", pY + "");
						intent.putExtra("location", address);
						setResult(2000, intent);
						finish();
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng point) {

				// Taps do nothing but toast while offline, because reverse geocoding needs the
				// network.
				if (!NetHelper.NetworkState(mContext)) {
					toast("网络不给力！");
				} else {
					// Clearing is_query makes this tap's result fill the address, and clear()
					// removes earlier markers. A fresh GeoCoder is made for every tap and replaces
					// mSearch, and the pin is drawn at once, before the address comes back.
					is_query = false;
					mBaiduMap.clear();

					mSearch = GeoCoder.newInstance();
					mSearch.setOnGetGeoCodeResultListener(ZsySearchMapActivity.this);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));

					initOverlay(point);
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}

	/**
	 * 点击事件监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left_return:// 左上角返回键
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.search_map_iv:
				requestLocClick();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 手动请求定位
	 */
	public void requestLocClick() {
		// Clearing the map drops existing markers, and isRequest makes the next fix pan the map
		// even after the first fix. An existing client is just asked for a new fix; otherwise one
		// is built with the same GPS and bd09ll options as setMap, and its first fix arrives
		// through myListener.
		mBaiduMap.clear();
		isRequest = true;
		// 手动定位请求
		if (mLocationClient != null) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}

		toast("正在定位...");
	}

	/**
	 * 定位回调
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				pY = location.getLatitude();
				pX = location.getLongitude();
				LatLng locationLatLng = new LatLng(pY, pX);
				BitmapDescriptor bDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.zsy_map_location);
				OverlayOptions options = new MarkerOptions().icon(bDescriptor).position(locationLatLng)
						.anchor(0.5f, 0.5f);
				Marker mMarkertest = (Marker) mBaiduMap.addOverlay(options);
				// Only the first fix, or one asked for by the locate button, moves the camera;
				// isRequest is reset so later fixes leave the view where the user put it.
				if (isRequest || isFirstLoc) {
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(locationLatLng);
					mBaiduMap.animateMapStatus(msu);
					isRequest = false;
				}

				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(ZsySearchMapActivity.this);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(locationLatLng));
				// 首次定位完成
				isFirstLoc = false;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onPause() {
		search_mapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		search_mapView.onResume();
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// The client exists only if automatic or manual location was started, hence the null
		// check.
		if (mLocationClient != null)
			mLocationClient.stop();

		search_mapView.onDestroy();
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu items are added; returning true still lets the menu be shown.
		return true;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * 反地理编码
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast; any other error code falls through both
		// branches and changes nothing.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			toast("抱歉，未找到结果");
		} else {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (is_query == true) {
					pointcity = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pointcity);
					mBaiduMap.animateMapStatus(msu);
				} else {
					address = result.getAddress();
					pY = result.getLocation().latitude;
					pX = result.getLocation().longitude;
					// pX, pY and address are already updated at this point. The geocoder's city
					// name carries the 市 suffix, so one is appended to the selected city: CITY 北京
					// becomes 北京市, so a result city of 上海市 opens the dialog, while 北京市 fills the
					// address directly.
					if (!(UtilsVar.CITY + "市").equals(result.getAddressDetail().city)) {
						clickAreaDialog(result);
					} else {
						search_map_et.setText(address);
					}
				}
			}
		}
	}

	/**
	 * 标记覆盖物
	 * 
	 * @param point
	 */
	private void initOverlay(LatLng point) {
		// Draws the tapped point at zIndex 5; poiMarker keeps only the most recent one.
		bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.zsy_map_dianweidu);
		OverlayOptions option = new MarkerOptions().position(point).icon(bdMarker).zIndex(5);
		poiMarker = (Marker) mBaiduMap.addOverlay(option);
	}

	/**
	 * 不在城市内的提示
	 */
	private void clickAreaDialog(final ReverseGeoCodeResult info) {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("您所选地点:" + address + "，非当前城市地点，是否切换城市？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Accepting switches the app-wide city to the result's city with every 市
						// removed, so 上海市 becomes 上海, and then shows the address.
						UtilsVar.CITY = info.getAddressDetail().city.replace("市", "");
						search_map_et.setText(info.getAddress());
						UtilsLog.e("TAG", "info.getAddress()=" + info.getAddress());
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining clears the markers and empties the text, so confirm refuses.
						// pX, pY and address still hold the declined point until the next result
						// arrives.
						mBaiduMap.clear();
						search_map_et.setText("");
						dialog.dismiss();
					}
				}).create().show();
	}

}
