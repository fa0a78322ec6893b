/*
 * Immutable once built: the constructor is the only place the four values are set, and the getters
 * just return them. It is Serializable with a fixed serialVersionUID, so it can be stored or
 * passed between components.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * The place the last location fix gave: coordinates, city and address.
 */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private String city;
	private String locationDesc;

	public LocationInfo(double latitude, double longitude, String city, String locationDesc) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.locationDesc = locationDesc;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getLocationDesc() {
		return locationDesc;
	}
}
