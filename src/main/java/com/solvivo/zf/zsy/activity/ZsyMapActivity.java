/*
 * Shows on a Baidu map the place or places passed in through the launching Intent, chosen by the
 * "flag" extra: a group, a rental listing, or a wanted-to-rent request. onCreate reads the flag,
 * builds the title bar, finds the map and gallery views, and then initData reads the matching
 * Serializable extra. initData fills the Gallery with shortened area names, pans the map to the
 * first coordinate, and drops a marker there. For the wanted-to-rent case it also attaches a
 * selection listener, so picking another gallery entry re-centres the map and moves the marker.
 * The shared fields point, areaCoord and mBaiduMap carry state between these steps.
 */
package com.solvivo.zf.zsy.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.entity.ZsyXYCoord;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.zsy.activity.adapter.ZsyMapAdapter;

import java.util.ArrayList;

public class ZsyMapActivity extends BaseActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mLocationMode;
	private LayoutInflater mLayoutInflater;
	private View popView;
	private TextView pop_tv;
	private RelativeLayout zsy_map_qiuzu_rl;
	private LinearLayout ll_left_return;
	private ZsyGroupModel mZsyGroupModel;
	private ZsyChuZuModel mZsyChuZuModel;
	private ZsyQiuZuModel mZsyQiuZuModel;
	private ZsyXYCoord mZsyXYCoord = new ZsyXYCoord();
	DisplayMetrics metrics =null;
	private Gallery gallery;
	ArrayList<ZsyXYCoord> areaCoord = null;
	private View topView;
	/**
	 * Holds the Intent "flag" extra. Only "group", "rentout" and "torent" produce a title and map
	 * content; any other value, or none, leaves both empty.
	 */
	private String comeFrom;
	private Marker marker;
	
	private String [] areaValue;
	private String[] areakey ;
	/**
	 * The coordinate currently shown; initOverlay reads it, so it must be assigned before each
	 * initOverlay call.
	 */
	private LatLng point;
	private BitmapDescriptor bDescriptor ;

	private double dx;
	private double dy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zsy_map);
		mLayoutInflater = LayoutInflater.from(mContext);
		// comeFrom must be read before showTopView, whose title depends on it.
		comeFrom = getIntent().getStringExtra("flag");
		showTopView();
		initView();
		// The screen metrics must be filled before initData, which passes widthPixels and
		// heightPixels to every ZsyMapAdapter it creates.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		super.onCreate(savedInstanceState);
		initData();
		addListener();
	
	};
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left_return:
				finish();
				// Slide animation for leaving this screen; it runs right after finish().
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			}
		}
	};
	
	
	private void initView(){
		
		initMap();
		gallery = (Gallery)findViewById(R.id.gallery);
		zsy_map_qiuzu_rl = (RelativeLayout)findViewById(R.id.zsy_map_qiuzu_rl);
		ll_left_return = (LinearLayout)findViewById(R.id.ll_left_return);
	}
	
	private void initMap(){

		mMapView = (MapView) findViewById(R.id.zsy_round_map);
		mBaiduMap = mMapView.getMap();

		mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16f);
        // Sets a fixed zoom level of 16 before any point is known; later updates only pan the map.
        mBaiduMap.setMapStatus(u);
        // hide the map's built-in zoom buttons
        for (int i = 0; i < mMapView.getChildCount(); i++) {
			if (mMapView.getChildAt(i) instanceof ZoomControls) {
				mMapView.removeViewAt(i);
			}
		}
	}
	
	private void initData(){
		popView = mLayoutInflater.inflate(R.layout.map_popview, null);
		pop_tv = (TextView)popView.findViewById(R.id.map_pop_tv);
		// The popup view is attached to the map but starts GONE, so nothing is shown over the map
		// until some code makes it visible.
		mMapView.addView(popView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		popView.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("group")){
			mZsyGroupModel = (ZsyGroupModel)getIntent().getSerializableExtra("group");
			// Both axis strings must be non-empty before they are parsed; otherwise the map stays
			// at its default centre with no marker.
			if(!StringUtils.isNullOrEmpty(mZsyGroupModel.xyValues.xAxis) && !StringUtils.isNullOrEmpty(mZsyGroupModel.xyValues.yAxis)){
				dx = Double.valueOf(mZsyGroupModel.xyValues.xAxis);
				dy = Double.valueOf(mZsyGroupModel.xyValues.yAxis);
				String areaName = null;
				if(!StringUtils.isNullOrEmpty(mZsyGroupModel.locationModel.description)){
					// Names longer than 12 characters are cut to their first 11 plus "...". A
					// 15-character description becomes 14 characters, while a 12-character one is
					// kept whole. If both description and businessDistrict are empty, areaName
					// stays null.
					if (mZsyGroupModel.locationModel.description.length()>12) {
						areaName =mZsyGroupModel.locationModel.description.substring(0, 11)+"...";
					}else{
						areaName = mZsyGroupModel.locationModel.description;
					}
				}else if (!StringUtils.isNullOrEmpty(mZsyGroupModel.locationModel.businessDistrict)) {
					if(mZsyGroupModel.locationModel.businessDistrict.length()>12){
						areaName = mZsyGroupModel.locationModel.businessDistrict.substring(0, 11)+"...";
					}else{
						areaName = mZsyGroupModel.locationModel.businessDistrict;
					}
				}
				
				
				String [] area = {areaName};
				gallery.setAdapter(new ZsyMapAdapter(this,area,metrics.widthPixels,metrics.heightPixels));
				gallery.setSelection(0);
				// LatLng takes latitude first, so yAxis (dy) is the latitude and xAxis (dx) the
				// longitude.
				point = new LatLng(dy, dx);
		        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
		        mBaiduMap.animateMapStatus(mapStatusUpdate);
				initOverlay();
			}
			
		}else if(!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("rentout")){
			mZsyChuZuModel = (ZsyChuZuModel)getIntent().getSerializableExtra("rentout");
			if(!StringUtils.isNullOrEmpty(mZsyChuZuModel.xyValues.xAxis) && !StringUtils.isNullOrEmpty(mZsyChuZuModel.xyValues.yAxis)){
				dx = Double.valueOf(mZsyChuZuModel.xyValues.xAxis);
				dy = Double.valueOf(mZsyChuZuModel.xyValues.yAxis);
				String areaName;
				// Here a null or empty area is passed through unchanged, and only non-empty names
				// longer than 12 characters are truncated.
				if (!StringUtils.isNullOrEmpty(mZsyChuZuModel.area) && mZsyChuZuModel.area.length()>12) {
					areaName = mZsyChuZuModel.area.substring(0, 11)+"...";
				}else{
					areaName = mZsyChuZuModel.area;
				}
				String [] area = {areaName};
				gallery.setAdapter(new ZsyMapAdapter(this,area,metrics.widthPixels,metrics.heightPixels));
				gallery.setSelection(0);
				point = new LatLng(dy, dx);
		        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
		        mBaiduMap.animateMapStatus(mapStatusUpdate);
				initOverlay();
			}
		}else if (!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("torent")) {
			// Starting with an empty list means the isEmpty check below is safe when the request
			// carries no areas or no coordinates.
			areaCoord = new ArrayList<ZsyXYCoord>();
			mZsyQiuZuModel = (ZsyQiuZuModel)getIntent().getSerializableExtra("torent");
			if (mZsyQiuZuModel!=null && mZsyQiuZuModel.areas.size() != 0) {
				areakey = new String[mZsyQiuZuModel.areas.size()];
				for (int i = 0; i < mZsyQiuZuModel.areas.size(); i++) {
					// Each area name gets the same 12-to-11+"..." truncation, keeping its index so
					// gallery position i still matches areaCoord entry i.
					if (mZsyQiuZuModel.areas.get(i).length()>12) {
						areakey[i] = mZsyQiuZuModel.areas.get(i).substring(0, 11)+"...";
					}else{
						areakey[i] = mZsyQiuZuModel.areas.get(i);
					}
				}
				if (mZsyQiuZuModel!=null && mZsyQiuZuModel.xyValues.size() != 0 ) {
					areaValue = new String[mZsyQiuZuModel.xyValues.size()];
					areaCoord = mZsyQiuZuModel.xyValues;
				}
			}
			// The gallery shows one entry per area name, while areaCoord holds one entry per
			// coordinate. The listener below checks the position against areaCoord's size because
			// the two counts can differ.
			gallery.setAdapter(new ZsyMapAdapter(this,areakey,metrics.widthPixels,metrics.heightPixels));
			gallery.setSelection(0);
			if (!areaCoord.isEmpty()) {
				point = new LatLng(Double.valueOf(areaCoord.get(0).yAxis),Double.valueOf(areaCoord.get(0).xAxis));
		        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
		        mBaiduMap.animateMapStatus(mapStatusUpdate);
				initOverlay();
			}
			// The selection listener is attached only in the wanted-to-rent case, the only case
			// with more than one gallery entry.
			addListen();
		}
	}
	
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		if (!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("group")) {
			// The three titles match the three flag values; any other flag leaves the title unset.
			titleBarEntity.title = "小组地点";
		}else if (!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("rentout")) {
			titleBarEntity.title = "出租地点";
		}else if (!StringUtils.isNullOrEmpty(comeFrom) && comeFrom.equals("torent")) {
			titleBarEntity.title = "求租地点";
		}
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	
	private void addListener() {
		ll_left_return.setOnClickListener(mOnClickListener);
	}
	
	private void addListen(){
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing first removes the previous marker, so at most one marker is shown. A
				// position with no coordinate leaves the map cleared with no marker.
				mBaiduMap.clear();
				if (position >= areaCoord.size()) {
					return;
				}
				// Only positions 0, 1 and 2 re-centre and re-mark. For position 3 or higher that
				// still has a coordinate, the map stays cleared.
				if (position ==0) {
					point = new LatLng(Double.valueOf(areaCoord.get(0).yAxis),Double.valueOf(areaCoord.get(0).xAxis));
			        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			        mBaiduMap.animateMapStatus(mapStatusUpdate);
					initOverlay();
				}else if(position == 1){
					point = new LatLng(Double.valueOf(areaCoord.get(1).yAxis),Double.valueOf(areaCoord.get(1).xAxis));
			        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			        mBaiduMap.animateMapStatus(mapStatusUpdate);
					initOverlay();
				}else if(position == 2){
					point = new LatLng(Double.valueOf(areaCoord.get(2).yAxis),Double.valueOf(areaCoord.get(2).xAxis));
			        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			        mBaiduMap.animateMapStatus(mapStatusUpdate);
					initOverlay();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	/**
	 * Places the zsy_map_fangyuan icon at the current point with zIndex 5 and keeps the returned
	 * Marker. Each call adds a new overlay, so callers that move the marker call mBaiduMap.clear()
	 * first.
	 */
	public void initOverlay() {
		bDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.zsy_map_fangyuan);
		OverlayOptions ooption = new MarkerOptions().position(point).icon(bDescriptor).zIndex(5);  
		marker = (Marker) (mBaiduMap.addOverlay(ooption));
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; after recreation, initData rebuilds everything from the Intent
		// extras.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onPause(){	    
		// The MapView has its own pause/resume/destroy hooks, so each lifecycle event is forwarded
		// to it before the activity's own handling.
		mMapView.onPause();
		super.onPause();	    
	}
	
	@Override
	protected void onResume(){	    
		mMapView.onResume();
		super.onResume();	
	}
	
	@Override
	public void onDestroy(){
		// Releases the map view's resources as the activity is torn down.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	
}
