// Stand-in for the Baidu search SDK reverse geocoding result; the stand-in finds nothing, so it
// holds no location, address or address parts.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
	}

	public LatLng getLocation() {
		return null;
	}

	public String getAddress() {
		return null;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}
}
