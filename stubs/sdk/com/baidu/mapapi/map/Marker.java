// Stand-in for the Baidu map SDK (v3) marker: an overlay made from MarkerOptions, drawn by nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public String getTitle() {
		return options.title;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}
}
