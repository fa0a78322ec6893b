/*
 * Map view that turns finger swipes into refresh requests and warns once when the located city
 * differs from the selected one. onTouchEvent adds the absolute finger movement of each gesture to
 * static counters shared by all instances. Once either total passes 10% of the screen size given
 * to setScreen, onTouchEvent sets update, and the next onMapMoveFinish calls the listener's
 * onMapTouch and clears the flag. The branch taken in onTouchEvent depends on whether the app's
 * sift type is "xf". The two-argument constructor also initializes an MKSearch whose address
 * results drive the city check.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.utils.Utils;

public class SolvivoMapView extends MapView {

	public static final int MAX_ZOOM_LEVEL = 13;
	public static final int MIN_ZOOM_LEVEL = 0;
	/**
	 * Summed absolute finger movement in pixels across gestures, kept until a swipe crosses the
	 * threshold and resets them.
	 */
	public static int dobX = 0;
	public static int dobY = 0;
	public static PopupOverlay pop = null;
	public GeoPoint x1y1;
	public GeoPoint x2y2;
	private static int screenWidth;
	private static int screenHeight;
	private GeoPoint lastCenterPoint;
	private MapEventListener mMapEventListener;
	private long lastTouchTime = 0;
	private GeoPoint currentCenterPoint;
	private int oldX = 0;
	private int oldY = 0;
	public GeoPoint geo;
	private int move_X, move_Y;
	/**
	 * True from construction until the city-mismatch dialog has been shown once.
	 */
	private Boolean first = false;
	private MKSearch mkSearch = new MKSearch();
	/**
	 * Set by onTouchEvent when a swipe crosses the threshold; consumed and cleared by
	 * onMapMoveFinish.
	 */
	private boolean update = false;
    private SolvivoApp mApp;
	public SolvivoMapView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		first = true;
		mApp = SolvivoApp.getSelf();
		registerViewListener();
		initMKSearchListener();
	}

	/**
	 * Only super is called here, so mApp, the map listener and the search listener stay unset for
	 * views built this way.
	 */
	public SolvivoMapView(Context context, AttributeSet attributeset,
			int defStyle) {
		super(context, attributeset, defStyle);
	}

	private void registerViewListener() {
		regMapViewListener(mApp.mBMapMan, new MKMapViewListener() {
			
			@Override
			public void onMapMoveFinish() {
				// geo tracks the center after every move, whether or not a refresh was requested.
				geo = getMapCenter();
				// A swipe far enough in onTouchEvent requests a refresh once the map settles
				if (update) {
					if (mMapEventListener != null) {
						mMapEventListener.onMapTouch();
					}
					update = false;
				}
			}

			@Override
			public void onMapLoadFinish() {
			}
			
			@Override
			public void onGetCurrentMap(Bitmap bitmap) {
				
			}
			
			@Override
			public void onClickMapPoi(MapPoi mapPoi) {
				
			}

			@Override
			public void onMapAnimationFinish() {
				
			}
		});
	}

	private void initMKSearchListener() {
		MKSearchListener mkSearchListener = new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int iError) {
			}


			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int iError) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int iError) {
				
				// Compares the located address with the selected city and shows a dialog naming
				// the located city, at most once per view.
				if (res != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(res.strAddr);
					
					Log.d("deb", sb.toString());
					String s = sb.toString();
					// Keeps the address up to its first 市 character; an address without one is
					// compared whole.
					if(s.indexOf("市") > -1){
						s = s.substring(0, s.indexOf("市"));
					}
					// contains is a substring test, so the prompt is skipped whenever the selected
					// city name appears anywhere in the trimmed address.
					if (!s.contains(mApp.getCitySwitchManager().getCityInfo().cn_city) && first) {
						if(mApp.getSolvivoLocationManager().getInfo().getCity()!=null){
							new SolvivoDialog.Builder(getContext()).setTitle("提示")
							.setMessage("定位显示您当前的城市是'"+mApp.getSolvivoLocationManager().getInfo().getCity()+"'\n如需查看其它城市信息，请切换城市")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
							// Cleared only after the dialog is shown, so a result with no located
							// city leaves the prompt pending for a later result.
							first = false;
						}
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
				
			}

		};
		mkSearch.init(mApp.mBMapMan, mkSearchListener);
	}

	public void invalidate() {
		super.invalidate();
	}

	public void setMapEventListener(MapEventListener onSolvivoMapListener) {
		this.mMapEventListener = onSolvivoMapListener;
	}

	public static interface MapEventListener {
		public void onMapDown();

		public void onMapTouch();

		public void onMapTouchShort();

		public void onZoomChange();

		public void showZoomDialog();
	}

	/**
	 * Must be called before swipes are judged; while both sizes are still 0, any movement exceeds
	 * the thresholds.
	 */
	public static void setScreen(int screenWidth, int screenHeight) {
		SolvivoMapView.screenWidth = screenWidth;
		SolvivoMapView.screenHeight = screenHeight;
	}

	/**
	 * Both branches record the down position and, at ACTION_UP, add the absolute x and y finger
	 * movement to dobX and dobY. Example with screenWidth 720: the threshold is 72 px, so a 40-px
	 * drag does nothing, and a second 40-px drag brings dobX to 80 and arms update.
	 */
	public boolean onTouchEvent(MotionEvent motionevent) {

		if ("xf".equals(mApp.getSift().type)) {
			if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
				lastCenterPoint = getMapCenter();
				Log.d("deb", lastCenterPoint.toString() + " LAST");
				lastTouchTime = System.currentTimeMillis();
				if (mMapEventListener != null) {
					mMapEventListener.onMapDown();
				}
				oldX = (int) motionevent.getX();
				oldY = (int) motionevent.getY();
			}
			if (motionevent.getAction() == MotionEvent.ACTION_UP) {
				int changeX = Math.abs((int) motionevent.getX() - oldX);
				int changeY = Math.abs((int) motionevent.getY() - oldY);
				move_X = (int) motionevent.getX() - oldX;
				move_Y = (int) motionevent.getY() - oldY;
				dobX = dobX + changeX;
				dobY = dobY + changeY;
				// In this branch the counters are reset and update armed only when a listener is
				// set; without one, the totals keep growing and every later lift reports to
				// analytics.
				if (dobX > screenWidth * 0.1 || dobY > screenHeight * 0.1) {
					if (mMapEventListener != null) {
						dobX = 0;
						dobY = 0;
						update = true;
					}
					Utils.analytics(SolvivoApp.getSelf().getSift().type,
							"地图", "滑动搜索");
				}
			}
		} else {
			// Any exception in this branch is swallowed, and the event still goes to MapView
			// below.
			try {
				if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
					lastCenterPoint = getMapCenter();
					lastTouchTime = System.currentTimeMillis();
					if (mMapEventListener != null) {
						mMapEventListener.onMapDown();
					}
					oldX = (int) motionevent.getX();
					oldY = (int) motionevent.getY();
				}
				if (motionevent.getAction() == MotionEvent.ACTION_UP) {

					int changeX = Math.abs((int) motionevent.getX() - oldX);
					int changeY = Math.abs((int) motionevent.getY() - oldY);
					move_X = (int) motionevent.getX() - oldX;
					move_Y = (int) motionevent.getY() - oldY;
					dobX = dobX + changeX;
					dobY = dobY + changeY;
					// Here dobY is reset and update armed even without a listener, while dobX is
					// reset only when one is set.
					if (dobX > screenWidth * 0.1 || dobY > screenHeight * 0.1) {
						if (mMapEventListener != null) {
							dobX = 0;
						}
						dobY = 0;
						update = true;
						Utils.analytics(SolvivoApp.getSelf().getSift().type,
								"地图", "滑动搜索");
					}
				}
			} catch (Exception e) {

			}
		}
		// Any finger lift hides the shared popup, whichever branch ran.
		if (pop != null && motionevent.getAction() == MotionEvent.ACTION_UP)
			pop.hidePop();
		// Always passed on to MapView so the map itself still pans and zooms.
		return super.onTouchEvent(motionevent);
	}
}
