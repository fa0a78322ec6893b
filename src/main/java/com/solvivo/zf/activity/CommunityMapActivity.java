/*
 * Shows a Baidu map centred on one housing project or business area passed in through the intent,
 * and lets the user search for facilities around it. onCreate runs initData, initViews and
 * registerListener in that order, each using what the one before set up. Choosing a category, from
 * some radio buttons or from the full-screen popup built by dialog(), calls selectServe, which
 * starts a nearby keyword search and stores a category code in changeCion. onGetPoiResult later
 * reads that code to pick the marker icon. The info window, its close flag isclickclose and the
 * map's marker click listener are shared state that several of these paths rewrite.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.ProjInfo;
import com.solvivo.zf.entity.ZFBusinessDetail;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

/**
 * 小区地图界面
 */
public class CommunityMapActivity extends BaseActivity implements OnGetPoiSearchResultListener {
	/**
	 * The map view's lifecycle is forwarded from onResume, onPause and onDestroy; onDestroy
	 * destroys it last, after the search and marker icons are released.
	 */
	private MapView mMapView;
	/**
	 * Taken from mMapView in initMapView; onResume fetches it again only if it is still null.
	 */
	private BaiduMap mBaiduMap;

	/** 楼盘对象 */
	private ProjInfo projInfo;
	/** 商圈对象 */
	private ZFBusinessDetail binfo;
	/** 定位到地图的按钮 */
	private ImageView iv_map_location;
	/** 选择配套按钮 */
	private ImageView iv_map_select;
	/** 房源地图横坐标 */
	private double dx = 0;
	/** 房源地图纵坐标 */
	private double dy = 0;
	/** popView */
	private View popView;
	private TextView pop_tv;
	/** 正在加载文本 */
	private TextView tv_map_loading;

	/**
	 * Icon of the centre marker; initOverlay and onGetPoiResult create a fresh descriptor each
	 * time a centre marker is drawn.
	 */
	private BitmapDescriptor bdMarker;

	/** 楼盘覆盖物 */
	private Marker centerMarker;
	/** 周边配套覆盖物 */
	private Marker poiMarker;

	/** 地图覆盖物按钮 */
	private Button button;
	/** 二级弹框 */
	private InfoWindow infoWindow;

	/** 定位模式（默认为普通模式） */
	private MyLocationConfiguration.LocationMode mLocationMode;
	/** 城市名 */
	private String city;

	/**
	 * 周边配套单选按钮
	 */
	private RadioButton rbSurroundingCommunity, rbFood, rbLifeService, rbTrafficTool, rbEntertainment, rbSchool;
	/** 布局转换填充器 */
	private LayoutInflater mLayoutInflater;

	/** 搜索配套的popWindow */
	private View searchPopView;
	/** 分享popwindow */
	private PopupWindow sharePopUpWindow;
	/**
	 * Views of the search popup; dialog() looks them up again in each newly inflated popup, so
	 * they always point into the latest one.
	 */
	LinearLayout detail_popwindow_bg, detail_masking_bg;
	TextView detail_dialog_xiaoqu, detail_dialog_meishi, detail_dialog_xuexiao;
	FrameLayout detail_dialog_fly_fuwu, detail_dialog_fly_jiaotong, detail_dialog_fly_yule;
	ImageView detail_dialog_iv_fuwu, detail_dialog_iv_jiaotong, detail_dialog_iv_yule;
	LinearLayout detail_dialog_lly_fuwu, detail_dialog_lly_jiaotong, detail_dialog_lly_yule;
	LinearLayout detail_dialog_grogshop, detail_dialog_supermarket, detail_dialog_bank, detail_dialog_hospital,
			detail_dialog_gas_station, detail_dialog_park, detail_dialog_bus_station, detail_dialog_cinema,
			detail_dialog_market;
	/** 搜索popWindow */
	private PopupWindow popUpwindow;
	AlertDialog builder = null;
	AlertDialog builders = null;
	AlertDialog builderd = null;
	/**
	 * These three flags record whether each facility group opens on its next header click; a
	 * header click flips its own flag and sets the other two, and closing the popup sets all three.
	 */
	Boolean fuwu = true;
	Boolean jiaotong = true;
	Boolean yule = true;
	/** Redraw thread of the search popup. */
	private Thread redrawThread;
	/**
	 * Inflater from the system service, used by dialog() for the popup, while mLayoutInflater
	 * builds popView.
	 */
	protected LayoutInflater mInflater;
	private View maskingPopView;
	/** 周边配套找房，检索对象 */
	private PoiSearch mPoiSearch;// 检索对象
	/**
	 * Set when the user taps the info window button; while true, the end of a map move does not
	 * reopen the window. Any marker click clears it.
	 */
	protected boolean isclickclose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(this);
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		setView(R.layout.activity_community_map, 1);
		// initData must come first: it sets dx and dy, which initViews uses to decide whether to
		// draw the centre marker and show the two map buttons.
		initData();
		initViews();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBaiduMap == null) {
			// initMapView already assigned it in onCreate, so this runs only if it is still null.
			mBaiduMap = mMapView.getMap();
		}
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupts the popup redraw thread so it stops posting invalidations after the activity
		// is gone.
		stopRedrawThread();
		if (mPoiSearch != null) {
			// Releases the search object created by the latest selectServe call.
			mPoiSearch.destroy();
		}

		// Frees the bitmaps behind the last centre and POI marker icons before the map view itself
		// is destroyed.
		if (centerMarker != null && centerMarker.getIcon() != null) {
			centerMarker.getIcon().recycle();
		}
		if (poiMarker != null && poiMarker.getIcon() != null) {
			poiMarker.getIcon().recycle();
		}

		mMapView.onDestroy();
	}

	private void initData() {
		// The intent may carry either object; when both are present projInfo wins, and when
		// neither is, dx and dy stay 0 and no title is set here.
		projInfo = (ProjInfo) getIntent().getSerializableExtra("projInfo");
		binfo = (ZFBusinessDetail) getIntent().getSerializableExtra("binfo");
		if (projInfo != null) {
			city = UtilsVar.CITY;
			// Both coordinates must be non-empty, otherwise dx and dy stay 0, which later counts
			// as no location. A non-numeric string makes Double.valueOf throw
			// NumberFormatException.
			if (!StringUtils.isNullOrEmpty(projInfo.coord_x) && !StringUtils.isNullOrEmpty(projInfo.coord_y)) {
				dx = Double.valueOf(projInfo.coord_x);
				dy = Double.valueOf(projInfo.coord_y);
			} else {
				Toast.makeText(this, "暂无此房源地图信息!", Toast.LENGTH_SHORT).show();
			}
			// Keeps 小区 from appearing twice in the title: 阳光小区 becomes 阳光小区图, while 阳光花园 becomes
			// 阳光花园小区图.
			if (projInfo.projname.contains("小区")) {
				setHeaderBar(projInfo.projname + "图");
			} else {
				setHeaderBar(projInfo.projname + "小区图");
			}

		} else if (binfo != null) {
			// Unlike the projInfo branch, the city comes from the business object, and no toast is
			// shown when its coordinates are missing.
			city = binfo.city;
			if (!StringUtils.isNullOrEmpty(binfo.coord_x) && !StringUtils.isNullOrEmpty(binfo.coord_y)) {
				dx = Double.valueOf(binfo.coord_x);
				dy = Double.valueOf(binfo.coord_y);
			}
			// Same title rule as above, with 地图 and 小区地图 as the suffixes.
			if (binfo.ProjName.contains("小区")) {
				setHeaderBar(binfo.ProjName + "地图");
			} else {
				setHeaderBar(binfo.ProjName + "小区地图");
			}
		}

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Runs before the buttons are looked up: it builds the map and, when coordinates exist,
		// the centre marker.
		initMapView();
		iv_map_location = (ImageView) findViewById(R.id.iv_map_location);
		iv_map_select = (ImageView) findViewById(R.id.iv_map_select);
		// A zero in either coordinate counts as no location, so both the recentre and search
		// buttons are hidden; the map itself still shows.
		if (dx == 0 || dy == 0) {
			iv_map_location.setVisibility(View.INVISIBLE);
			iv_map_select.setVisibility(View.INVISIBLE);
		} else {
			iv_map_location.setVisibility(View.VISIBLE);
			iv_map_select.setVisibility(View.VISIBLE);
		}
		popView = mLayoutInflater.inflate(R.layout.map_popview, null);
		pop_tv = (TextView) popView.findViewById(R.id.map_pop_tv);
		ViewGroup.LayoutParams layoutPrams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// popView is attached to the map view once and kept hidden; the recentre and search steps
		// later only set it back to GONE.
		mMapView.addView(popView, layoutPrams);
		popView.setVisibility(View.GONE);

		tv_map_loading = (TextView) findViewById(R.id.tv_map_loading);

		// 初始化周边配套单选按钮
		rbSurroundingCommunity = (RadioButton) findViewById(R.id.rb_surrounding_community);
		rbFood = (RadioButton) findViewById(R.id.rb_food);
		rbLifeService = (RadioButton) findViewById(R.id.rb_life_service);
		rbTrafficTool = (RadioButton) findViewById(R.id.rb_traffic_tool);
		rbEntertainment = (RadioButton) findViewById(R.id.rb_entertainment);
		rbSchool = (RadioButton) findViewById(R.id.rb_school);

	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.round_community_map);
		mBaiduMap = mMapView.getMap();
		mLocationMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
		MapStatusUpdate u = null;
		// The zoom is set first and the map is then animated to the project point, so the view
		// ends at level 15 centred on it.
		u = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(u);
		if (dy != 0 && dx != 0) {
			initOverlay();
			// 定义地图状态
			LatLng p = new LatLng(dy, dx);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(p);
			mBaiduMap.animateMapStatus(msu);
		} else {
			Toast.makeText(this, "暂无此房源地图信息!", Toast.LENGTH_SHORT).show();
		}

		// 移除地图自带的缩放控件
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			if (mMapView.getChildAt(i) instanceof ZoomControls) {
				mMapView.removeViewAt(i);
			}
		}
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				// The info window is hidden while the map moves and shown again when the move
				// ends, unless the user closed it with its button.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (!isclickclose) {
					// infoWindow is whichever window the last marker click built.
					mBaiduMap.showInfoWindow(infoWindow);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
		});
	}

	private void registerListener() {
		iv_map_location.setOnClickListener(onClicker);
		iv_map_select.setOnClickListener(onClicker);
		rbSurroundingCommunity.setOnCheckedChangeListener(onCheckedChangeListener);
		rbFood.setOnCheckedChangeListener(onCheckedChangeListener);
		rbLifeService.setOnCheckedChangeListener(onCheckedChangeListener);
		rbTrafficTool.setOnCheckedChangeListener(onCheckedChangeListener);
		rbEntertainment.setOnCheckedChangeListener(onCheckedChangeListener);
		rbSchool.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 初始化覆盖物
	 */
	private void initOverlay() {

		// 添加一个自己定义的Marker覆盖物
		bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.zsy_map_fangyuan);
		// 覆盖物的定位点
		LatLng point = new LatLng(dy, dx);
		// zIndex 5 is the same value the POI markers get in onGetPoiResult.
		OverlayOptions ooption = new MarkerOptions().position(point).icon(bdMarker).zIndex(5);
		// The click listeners compare against centerMarker by identity to tell the project marker
		// from POI markers, so it is reassigned each time the marker is redrawn.
		centerMarker = (Marker) mBaiduMap.addOverlay(ooption);
		// This handler stays in effect until onGetPoiResult installs its own; initOverlay runs
		// after every map clear, so the handler is installed again each time.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				UtilsLog.e("TAG", "onMarkerClick");
				// Clearing the flag lets the map-move listener reopen this window when the
				// centring animation ends.
				isclickclose = false;
				LatLng position = marker.getPosition();
				if (projInfo != null) {
					// The window always shows the project or area name, whichever marker was
					// clicked; only a click on the centre marker also recentres the map.
					initInfoWindow(position, projInfo.projname);
				} else if (binfo != null) {
					initInfoWindow(position, binfo.ProjName);
				}
				mBaiduMap.showInfoWindow(infoWindow);
				if (marker == centerMarker) {
					// 定义地图状态
					MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(position).build();
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
					mBaiduMap.animateMapStatus(u);
				} 
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}

	private void initInfoWindow(LatLng point, String text) {
		UtilsLog.e("TAG", "initInfoWindow");
		// A new button and window are built on every call, so infoWindow always refers to the
		// latest one; -47 is the vertical offset InfoWindow applies relative to the point.
		button = new Button(getApplicationContext());
		infoWindow = new InfoWindow(button, point, -47);
		button.setBackgroundResource(R.drawable.res_repeat_listen);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				// Marks the window as closed by the user so that onMapStatusChangeFinish does not
				// reopen it.
				isclickclose = true;
			}
		});
	}

	private Point setGeoToPoint(LatLng geoPoint) {
		// Converts a geographic point to screen pixels with the map's current projection; returns
		// null when the point or the projection is missing.
		Projection projection = mBaiduMap.getProjection();
		Point point = new Point();
		if (geoPoint != null && projection != null) {
			point = projection.toScreenLocation(geoPoint);
		} else {
			point = null;
		}
		return point;
	}

	/**
	 * 周边配套单选按钮
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		// Acts only on the newly checked button; the unchecked event of the previous button is
		// ignored.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Only the community, food and school ids have cases; the life service, traffic
				// and entertainment buttons register this listener but start no search.
				switch (buttonView.getId()) {
				// 周边小区
				case R.id.rb_surrounding_community:
					selectServe("楼盘");
					// The code is set after selectServe starts the search; the result arrives
					// later through onGetPoiResult, which reads it to choose the icon (1 for
					// communities).
					changeCion = 1;
					break;
				// 美食
				case R.id.rb_food:
					selectServe("美食");
					changeCion = 2;
					break;
				// 学校
				case R.id.rb_school:
					selectServe("学校");
					changeCion = 3;
					break;
				}
			}
		}
	};
	/**
	 * 点击事件
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选择按钮搜索
			case R.id.iv_map_select:
				// Opens the full-screen facility popup; a new one is inflated and shown on every
				// tap.
				dialog();
				break;
			// 点击定位当前地图覆盖物
			case R.id.iv_map_location:
				// Recentring drops any search results: the map is cleared, only the centre marker
				// is redrawn, and initOverlay reinstalls its own marker click listener.
				popView.setVisibility(View.GONE);
				if (mBaiduMap != null) {
					mBaiduMap.clear();
				}
				initOverlay();
				// 定义Maker坐标点
				LatLng p = new LatLng(dy, dx);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(p);
				mBaiduMap.animateMapStatus(msu);
				break;
			}
		}
	};

	/**
	 * 选择搜索哪种配套
	 */
	private int changeCion = 0;
	
	private void dialog() {
		// A fresh layout is inflated on each call, so the detail_dialog_* fields are overwritten
		// to point into this popup.
		searchPopView = mInflater.inflate(R.layout.detail_dialog, null);
		// setPopups has already shown the popup, so the listeners below are attached to a window
		// that is already visible.
		final PopupWindow popupWindow = setPopups(searchPopView);
		detail_dialog_xiaoqu = (TextView) searchPopView.findViewById(R.id.detail_dialog_xiaoqu);
		detail_dialog_meishi = (TextView) searchPopView.findViewById(R.id.detail_dialog_meishi);
		detail_dialog_xuexiao = (TextView) searchPopView.findViewById(R.id.deatil_dialog_xuexiao);

		detail_dialog_fly_fuwu = (FrameLayout) searchPopView.findViewById(R.id.detail_dialog_fly_fuwu);
		detail_dialog_iv_fuwu = (ImageView) searchPopView.findViewById(R.id.detail_dialog_iv_fuwu);
		detail_dialog_lly_fuwu = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_lly_fuwu);
		detail_dialog_grogshop = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_grogshop);
		detail_dialog_supermarket = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_supermarket);
		detail_dialog_bank = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_bank);
		detail_dialog_hospital = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_hospital);

		detail_dialog_fly_jiaotong = (FrameLayout) searchPopView.findViewById(R.id.detail_dialog_fly_jiaotong);
		detail_dialog_iv_jiaotong = (ImageView) searchPopView.findViewById(R.id.detail_dialog_iv_jiaotong);
		detail_dialog_lly_jiaotong = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_lly_jiaotong);
		detail_dialog_gas_station = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_gas_station);
		detail_dialog_park = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_park);
		detail_dialog_bus_station = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_bus_station);

		detail_dialog_fly_yule = (FrameLayout) searchPopView.findViewById(R.id.detail_dialog_fly_yule);
		detail_dialog_iv_yule = (ImageView) searchPopView.findViewById(R.id.detail_dialog_iv_yule);
		detail_dialog_lly_yule = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_lly_yule);
		detail_dialog_cinema = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_cinema);
		detail_dialog_market = (LinearLayout) searchPopView.findViewById(R.id.detail_dialog_market);

		detail_popwindow_bg = (LinearLayout) searchPopView.findViewById(R.id.detail_popwindow_bg);

		detail_popwindow_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every way of closing the popup, including item taps and outside touches.
				// It stops the redraw thread and resets the three flags so every group opens on
				// its next header click.
				stopRedrawThread();
				fuwu = true;
				jiaotong = true;
				yule = true;
			}
		});
		// 周边小区
		detail_dialog_xiaoqu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item tap starts the search, stores its category code (1 to 12, matching the
				// icon branches in onGetPoiResult) and closes the popup.
				selectServe("楼盘");
				changeCion = 1;
				popupWindow.dismiss();
			}
		});
		// 搜索美食
		detail_dialog_meishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectServe("美食");
				changeCion = 2;
				popupWindow.dismiss();
			}
		});

		// 搜索学校
		detail_dialog_xuexiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectServe("学校");
				changeCion = 3;
				popupWindow.dismiss();
			}
		});

		// 搜索酒店
		detail_dialog_grogshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectServe("酒店");
				changeCion = 4;
				// All three group flags are flipped together.
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				// Dismissing right after this runs the dismiss listener, which sets all three
				// flags back to true whatever the flips above did.
				popupWindow.dismiss();
			}
		});

		// 搜索超市
		detail_dialog_supermarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("超市");
				changeCion = 5;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索银行
		detail_dialog_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("银行");
				changeCion = 6;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索医院
		detail_dialog_hospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("医院");
				changeCion = 7;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索加油站
		detail_dialog_gas_station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("加油站");
				changeCion = 8;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索停车场
		detail_dialog_park.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("停车场");
				changeCion = 9;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索公交站
		detail_dialog_bus_station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("公交");
				changeCion = 10;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索电影院
		detail_dialog_cinema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("电影院");
				changeCion = 11;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// 搜索商场
		detail_dialog_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectServe("商场");
				changeCion = 12;
				jiaotong = !jiaotong;
				yule = !yule;
				fuwu = !fuwu;
				popupWindow.dismiss();
			}
		});

		// Accordion header. With fuwu true, a first tap shows the service list and sets fuwu
		// false, and a second tap hides it and sets fuwu true. A tap on the traffic header in
		// between hides the service list and resets fuwu to true.
		detail_dialog_fly_fuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fuwu) {
					detail_dialog_lly_fuwu.setVisibility(View.VISIBLE);
					detail_dialog_lly_yule.setVisibility(View.GONE);
					detail_dialog_lly_jiaotong.setVisibility(View.GONE);
					detail_dialog_iv_fuwu.setImageResource(R.drawable.zsy_menu_messages_invitation_down);
				} else {
					detail_dialog_iv_fuwu.setImageResource(R.drawable.clickbg_icon);
					detail_dialog_lly_fuwu.setVisibility(View.GONE);
				}
				detail_dialog_iv_jiaotong.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_jiaotong.setVisibility(View.GONE);
				detail_dialog_iv_yule.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_yule.setVisibility(View.GONE);
				// Starts a new redraw thread, stopping any previous one first, so the popup keeps
				// repainting while its layout changes.
				restartRedrawThread();
				jiaotong = true;
				yule = true;
				// This group's flag flips; the other two groups are closed, so they open on their
				// next click.
				fuwu = fuwu ? false : true;
			}
		});
		detail_dialog_fly_jiaotong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jiaotong) {
					detail_dialog_lly_fuwu.setVisibility(View.GONE);
					detail_dialog_lly_yule.setVisibility(View.GONE);
					detail_dialog_lly_jiaotong.setVisibility(View.VISIBLE);
					detail_dialog_iv_jiaotong.setImageResource(R.drawable.zsy_menu_messages_invitation_down);
				} else {
					detail_dialog_iv_jiaotong.setImageResource(R.drawable.clickbg_icon);
					detail_dialog_lly_jiaotong.setVisibility(View.GONE);
				}
				detail_dialog_iv_yule.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_yule.setVisibility(View.GONE);
				detail_dialog_iv_fuwu.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_fuwu.setVisibility(View.GONE);
				restartRedrawThread();
				yule = true;
				fuwu = true;
				// Same toggle rule, applied to the traffic group.
				jiaotong = jiaotong ? false : true;
			}
		});
		detail_dialog_fly_yule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yule) {
					detail_dialog_lly_fuwu.setVisibility(View.GONE);
					detail_dialog_lly_yule.setVisibility(View.VISIBLE);
					detail_dialog_lly_jiaotong.setVisibility(View.GONE);
					detail_dialog_iv_yule.setImageResource(R.drawable.zsy_menu_messages_invitation_down);
				} else {
					detail_dialog_iv_yule.setImageResource(R.drawable.clickbg_icon);
					detail_dialog_lly_yule.setVisibility(View.GONE);
				}
				detail_dialog_iv_fuwu.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_fuwu.setVisibility(View.GONE);
				detail_dialog_iv_jiaotong.setImageResource(R.drawable.clickbg_icon);
				detail_dialog_lly_jiaotong.setVisibility(View.GONE);
				restartRedrawThread();
				// Same toggle rule, applied to the entertainment group.
				yule = !yule;
				fuwu = true;
				jiaotong = true;
			}
		});
	}
	
	/**
	 * Repaints the search popup every 100 ms from a background thread; it uses postInvalidate
	 * because invalidate may only be called on the UI thread.
	 */
	class GameThread implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that the exception cleared, so the loop
					// condition sees it; one more postInvalidate runs before the loop ends.
					Thread.currentThread().interrupt();
				}
				searchPopView.postInvalidate();
			}
		}
	}
	private void restartRedrawThread() {
		// Stopping first keeps at most one redraw thread alive.
		stopRedrawThread();
		redrawThread = new Thread(new GameThread());
		redrawThread.start();
	}

	private void stopRedrawThread() {
		if (redrawThread != null) {
			// interrupt only requests the stop, and the thread ends after its current sleep and
			// repaint; clearing the field makes a later stop call do nothing.
			redrawThread.interrupt();
			redrawThread = null;
		}
	}

	/**
	 * 初始化popwindow
	 */
	private PopupWindow setPopups(View popView) {
		// The popup is created, sized and shown in one step, so the caller gets back a window that
		// is already on screen.
		PopupWindow popupWindow = new PopupWindow(mContext);
		// 点击其他地方消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup fills the whole screen using the size held in SolvivoApp, and is shown at once,
		// centered.
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(SolvivoApp.HEIGHT);
		popupWindow.setOutsideTouchable(true);
		// Focusable lets the popup take key input, so the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	/**
	 * 周边配套找房
	 * 
	 * @param name
	 *            搜索关键字
	 */
	private void selectServe(String name) {
		// Each search starts from a clean map: popView stays hidden, earlier results are cleared,
		// and the centre marker and its click listener are redrawn.
		popView.setVisibility(View.GONE);
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		initOverlay();
		// 定义地图状态
		LatLng p = new LatLng(dy, dx);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(p);
		mBaiduMap.animateMapStatus(msu);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// 设置POI检索监听器
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Searches for the keyword within a 5000-metre radius of the project point; the result
		// comes back through onGetPoiResult on this activity.
		mPoiSearch
				.searchNearby(new PoiNearbySearchOption().keyword(name).location(p).radius(5000));

		// The loading text stays visible until onGetPoiResult hides it.
		tv_map_loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the base class state is saved; nothing of this screen is stored.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Detail results are not used; the method exists because the search listener interface
	 * declares it.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Hidden first, so the loading text goes away whatever the outcome.
		tv_map_loading.setVisibility(View.GONE);
		UtilsLog.e("TAG", "poiResult=" + poiResult.toString());
		// Only a null result or RESULT_NOT_FOUND gives the no-result toast. Other errors besides
		// NO_ERROR draw no overlay but still reach the marker loop below.
		if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// On success the map is cleared, the library overlay draws default markers for all
				// results, and the map zooms so they all fit.
				mBaiduMap.clear();

				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				// This replaces the map's marker click listener; the loop below replaces it again
				// for each result.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(poiResult);
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		} else {
			toast("未找到结果");
		}
		OverlayOptions poiOption = null;
		// For each result the loop adds another centre marker at the project point and one
		// category marker at the result. Three results therefore give three centre markers on the
		// same spot, and centerMarker ends as the last one added.
		if (poiResult.getAllPoi() != null) {
			for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
				bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.zsy_map_fangyuan);
				// 覆盖物的定位点定位点
				LatLng p = new LatLng(dy, dx);
				OverlayOptions centerOption = new MarkerOptions().position(p).icon(bdMarker).zIndex(5);
				centerMarker = (Marker) mBaiduMap.addOverlay(centerOption);

				LatLng point = poiResult.getAllPoi().get(i).location;
				String name = poiResult.getAllPoi().get(i).name;
				String address = poiResult.getAllPoi().get(i).address;
				// The title is the name and address joined by a comma; it is what the info window
				// shows when this marker is clicked.
				String title = name + "," + address;
				// changeCion picks the icon: 1 to 3 come from the radio buttons or the popup's
				// text items, and 4 to 12 from the popup's service, traffic and entertainment
				// items.
				if (changeCion == 1) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_neighborhood);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 2) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_cate);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 3) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_school);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 4) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_grogshop);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);

				} else if (changeCion == 5) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_detriment);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 6) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_bank);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 7) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_hospital);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 8) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_gas_station);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 9) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_park);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 10) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_traffic);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 11) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_movie);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				} else if (changeCion == 12) {
					BitmapDescriptor bDescriptor = BitmapDescriptorFactory
							.fromResource(R.drawable.detail_dialog_cion_emporium);
					poiOption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5).title(title);
				}
				// poiMarker keeps only the latest marker, whose icon onDestroy recycles.
				poiMarker = (Marker) mBaiduMap.addOverlay(poiOption);
				// 选择配套项生成地图覆盖物的点击监听事件
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						isclickclose = false;
						LatLng position = marker.getPosition();
						// The previous infoWindow is shown first and a new one is then built for
						// the clicked marker; the map-move listener shows the new one when the
						// centring animation ends.
						mBaiduMap.showInfoWindow(infoWindow);
						// An identity check against centerMarker, which is the last centre marker
						// added in the loop.
						if (marker == centerMarker) {
							String text = null;
							if (projInfo == null) {
								text = binfo.ProjName;
							} else {
								text = projInfo.projname;
							}
							initInfoWindow(position, text);
							// 定义地图状态
							MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(position)
									.build();
							MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
							mBaiduMap.animateMapStatus(u);
						} else {
							String text = marker.getTitle();
							// Long titles are cut to 20 characters plus "...": a 25-character
							// title shows its first 20 characters followed by the dots, 23
							// characters in all.
							if (text.length() > 20) {
								text = text.substring(0, 20) + "...";
							}
							initInfoWindow(position, text);
							// 定义地图状态
							MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).target(position)
									.build();
							MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
							mBaiduMap.animateMapStatus(u);
						}

						// Returns false, unlike the initOverlay listener, which returns true.
						return false;
					}
				});
			}
		}
		// Requests a redraw of the map view after all markers have been added.
		mMapView.invalidate();

	}

	/**
	 * POI覆盖物
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			UtilsLog.e("TAG", "onPoiClick");
			return super.onPoiClick(index);
		}
	}

	/**
	 * Indoor results are not handled; the body is empty.
	 */
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {

	}
}
