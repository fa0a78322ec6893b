// Stand-in for the Baidu location SDK fix. The place comes from the Java system property
// zf.location = "lat,lng,city,district,address" (address last, it may hold commas; district may be
// empty), e.g. "39.9087,116.3975,北京市,东城区,北京市东城区东长安街". With the setting unset or
// unreadable the fix is a location error: no city, address or district, type 0.
package com.baidu.location;

public class BDLocation {
	/** A fix from the network, which is how the stand-in reports the set place. */
	public static final int TypeNetWorkLocation = 161;
	private static final int TYPE_ERROR = 0;
	private double latitude, longitude;
	private String city, district, address;
	private int locType = TYPE_ERROR;

	static BDLocation fromSetting() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty("zf.location");
		String[] parts = setting == null ? new String[0] : setting.split(",", 5);
		if (parts.length == 5 && parts[2].trim().length() > 0) {
			try {
				location.latitude = Double.parseDouble(parts[0].trim());
				location.longitude = Double.parseDouble(parts[1].trim());
				location.city = parts[2].trim();
				location.district = parts[3].trim().length() == 0 ? null : parts[3].trim();
				location.address = parts[4].trim();
				location.locType = TypeNetWorkLocation;
			} catch (NumberFormatException e) {
				return new BDLocation();
			}
		}
		return location;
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

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return address;
	}

	public int getLocType() {
		return locType;
	}
}
