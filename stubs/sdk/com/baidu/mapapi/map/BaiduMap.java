// Stand-in for the Baidu map SDK (v3) map controller: keeps the status, overlays, info window and
// location layer the code sets, draws nothing, reports status changes and taps to the listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Taps within this many pixels of a marker's point count as a tap on the marker. */
	private static final int MARKER_SLOP = 40;
	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private boolean locationEnabled;
	private OnMapClickListener clickListener;
	private OnMapStatusChangeListener statusListener;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerListener;
	private float downX, downY;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	/**
	 * Animates nothing here, just like animateMapStatus; the Baidu map jumps to the new status on
	 * setMapStatus and moves smoothly only on animateMapStatus.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		animateMapStatus(update);
	}

	/** Moves at once; a status listener hears start, change and finish after the caller returns. */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		final MapStatus status = getMapStatus();
		main.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(status);
					l.onMapStatusChange(status);
					l.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public float getMaxZoomLevel() {
		return 19;
	}

	public Projection getProjection() {
		return new Projection(getMapStatus());
	}

	/**
	 * Casts every option to MarkerOptions, so other overlay options such as polylines throw
	 * ClassCastException in this stub, where the Baidu map draws them.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	/** The markers the code added and did not clear (nothing draws them). */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		locationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** A touch on the view: every event goes to the touch listener, a tap to a marker or the map. */
	void touch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < MARKER_SLOP && Math.abs(event.getY() - downY) < MARKER_SLOP) {
			Projection projection = getProjection();
			for (int i = markers.size() - 1; i >= 0; i--) {
				Point p = projection.toScreenLocation(markers.get(i).getPosition());
				if (markerListener != null && p != null && Math.abs(p.x - event.getX()) < MARKER_SLOP
						&& Math.abs(p.y - event.getY()) < MARKER_SLOP) {
					markerListener.onMarkerClick(markers.get(i));
					return;
				}
			}
			if (clickListener != null) {
				clickListener.onMapClick(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
			}
		}
	}
}
