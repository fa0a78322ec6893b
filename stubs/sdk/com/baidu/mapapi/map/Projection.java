// Stand-in for the Baidu map SDK (v3) projection: a flat projection around the map's centre, with
// 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final double pixelsPerDegree;

	Projection(MapStatus status) {
		this.status = status;
		// Linear in degrees in both directions, where the Baidu map uses a Mercator projection.
		pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		if (point == null) {
			return null;
		}
		return new Point((int) Math.round(status.targetScreen.x + (point.longitude - status.target.longitude) * pixelsPerDegree),
				(int) Math.round(status.targetScreen.y - (point.latitude - status.target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		if (point == null) {
			return null;
		}
		return new LatLng(status.target.latitude - (point.y - status.targetScreen.y) / pixelsPerDegree,
				status.target.longitude + (point.x - status.targetScreen.x) / pixelsPerDegree);
	}
}
