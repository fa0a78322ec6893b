// Stand-in for the Baidu map SDK (v3) overlay helper for search results: one marker per place.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private PoiResult result;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public void addToMap() {
		markers.clear();
		if (result == null || result.getAllPoi() == null) {
			return;
		}
		for (PoiInfo poi : result.getAllPoi()) {
			markers.add((Marker) map.addOverlay(new MarkerOptions().position(poi.location).title(poi.name)));
		}
	}

	/** Centres the map on the first place. */
	public void zoomToSpan() {
		// The Baidu helper zooms so that every place fits on screen; this stub keeps the zoom, so
		// later places may lie off screen.
		if (!markers.isEmpty()) {
			map.animateMapStatus(MapStatusUpdateFactory.newLatLng(markers.get(0).getPosition()));
		}
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
