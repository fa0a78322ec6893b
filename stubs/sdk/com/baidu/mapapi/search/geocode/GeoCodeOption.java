// Stand-in for the Baidu search SDK geocoding options: kept, the stand-in finds nothing.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}
}
