// Stand-in for the Baidu map SDK (v3) map status: centre, zoom level and the centre's screen point.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final Point targetScreen;

	MapStatus(LatLng target, float zoom, Point targetScreen) {
		this.target = target;
		this.zoom = zoom;
		this.targetScreen = targetScreen;
	}

	public static class Builder {
		private LatLng target;
		private float zoom;
		private Point targetScreen;

		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
			targetScreen = status.targetScreen;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, targetScreen);
		}
	}
}
