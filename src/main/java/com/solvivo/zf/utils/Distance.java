/*
 * Turns pairs of coordinates into a short distance label such as "3.52km" or "12km". The String
 * overloads parse longitude and latitude text with getDouble and pass it to the double overloads.
 * Those use either an ellipsoid-based formula (distance) or a spherical haversine on EARTH_RADIUS2
 * (newDistance). Every path compares the result with the static DEF_DISTINCT, which each call
 * overwrites before use, so the threshold is state shared by all callers. A zero in any coordinate
 * yields null, identical points yield "0.0km", and the no-location overload returns a ">NNkm"
 * label when Apn.ispos is not 1.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.net.Apn;

public class Distance {

	// 由两点的坐标计算两点间的距离

	//默认距离
	private static int DEF_DISTINCT=20;
	private static double EARTH_RADIUS2 = 6378.137;// 地球半径，公里为单位
	/**
	 * @param x1 经度
	 * @param y1 纬度
	 * @param x2 经度
	 * @param y2 纬度
	 * @return
	 */
	public static String distance(String x1, String y1, String x2, String y2) {
		String s="";
		// Any exception from the overload below is swallowed, and the empty string is returned.
		try {
			s=distance(x1, y1, x2, y2, false);
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * @param x1 经度
	 * @param y1 纬度
	 * @param x2 经度
	 * @param y2 纬度
	 * @param isXF 是否新房
	 * @return
	 */
	public static String distance(String x1, String y1, String x2, String y2, boolean isXF) {
		String s="";
		try {
			// Swaps the order so that each y (latitude) comes before its x (longitude), matching
			// the lat/lng parameter order of the double overload.
			s=distance(getDouble(y1), getDouble(x1), getDouble(y2), getDouble(x2));
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * Null, empty or unparseable text all give 0, which the distance methods then treat as a
	 * missing coordinate and answer with null.
	 */
	public static double getDouble(String x) {
		double d = 0;
		if (!StringUtils.isNullOrEmpty(x)) {
			try {
				d = Double.valueOf(x);
			} catch (Exception e) {
			}
		}
		return d;
	}
	
	/**
	 * @param lat1 第一点纬度
	 * @param lng1 第一点经度
	 * @param lat2 第二点纬度
	 * @param lng2 第二点经度
	 * @return
	 */
	public static String distance(double lat1,double lng1,double lat2,double lng2) {
		return distance(lat1, lng1, lat2, lng2, false);
	}
	/**
	 * @param lat1 第一点纬度
	 * @param lng1 第一点经度
	 * @param lat2 第二点纬度
	 * @param lng2 第二点经度
	 * @param isXF 是否新房
	 * @return
	 */
	public static String distance(double lat1,double lng1,double lat2,double lng2,boolean isXF) {
		// Both branches set 10, so isXF does not change the threshold here.
		if (isXF) {
			DEF_DISTINCT=10;
		}else {
			DEF_DISTINCT=10;
		}
		String s="";
		// Zero in any coordinate means "no position" and produces null instead of a label.
		if (lat1!=0&&lng1!=0&&lat2!=0&&lng2!=0) {
			if (lng1==lng2&&lat1==lat2) {
				s="0.0km";
			} else {
				// D2R is a rounded degrees-to-radians factor, so results differ slightly from
				// those that use rad().
				double fdLambda = (lng1 - lng2) * D2R;
				double fdPhi = (lat1 - lat2) * D2R;
				double fPhimean = ((lat1 + lat2) / 2) * D2R;
				double fTemp = 1 - eccentricitySquared * Math.pow(Math.sin(fPhimean), 2);
				// 子午圈曲率半径
				double fRho = 6.335151566466321E06 / Math.pow(fTemp, 1.5);
				// 卯酉圈曲率半径
				double fNu = earthRadiusMeters
						/ Math.sqrt(1 - eccentricitySquared * (Math.sin(fPhimean) * Math.sin(fPhimean)));
				// fz is the central angle from the haversine formula; it is multiplied by the
				// radius fR, built from fRho, fNu and the angle fAlpha, and the product is divided
				// by 1000 to turn metres into km.
				double fz = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(fdPhi / 2), 2)
						+ Math.cos(D2R * lat2) * Math.cos(D2R * lat1)
						* Math.pow(Math.sin(fdLambda / 2), 2)));
				double fAlpha = Math.cos(D2R * lat2) * Math.sin(fdLambda) * 1 / Math.sin(fz);
				fAlpha = Math.asin(fAlpha);
				double fR = fRho * fNu
						/ (Math.pow(Math.sin(fAlpha), 2) * fRho + Math.pow(Math.cos(fAlpha), 2) * fNu);
				double distince = fz * fR / 1000;
				// Example: 12.7 km exceeds the threshold of 10 and is truncated to "12km", while
				// 3.456 km goes through StringUtils.formatNumber instead.
				if (distince>DEF_DISTINCT) {
					s= (int)distince+"km";
				}else{
					s=StringUtils.formatNumber(distince)+"km";
				}
			}
		} else {
			s = null;
		}
		
		return s;
	}
	
	/**
	 * Spherical variant in which x is longitude and y is latitude; the result is in km because
	 * EARTH_RADIUS2 is in km.
	 */
	public static String newDistance(double x1,double y1,double x2,double y2,boolean isXF){
		double lat1 = y1;
		double lat2 = y2;
		if (isXF) {
			DEF_DISTINCT=10;
		}else {
			DEF_DISTINCT=10;
		}
		String s="";
		if (lat1!=0&&x1!=0&&lat2!=0&&x2!=0) {
			// Equal points return "0.0km" without running the formula.
			if (x2==x1&&y2==y1) {
				s="0.0km";
			} else {
				double radLat1 = rad(lat1);
				double radLat2 = rad(lat2);
				double a = radLat1 - radLat2;
				double b = rad(x1) - rad(x2);
				// s1 is the central angle in radians; multiplying it by the radius gives the arc
				// length in km.
				double s1 = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
						+ Math.cos(radLat1) * Math.cos(radLat2)
						* Math.pow(Math.sin(b / 2), 2)));
				s1 = s1 * EARTH_RADIUS2;
				if (s1>DEF_DISTINCT) {
					s= (int)s1+"km";
				}else{
					s=StringUtils.formatNumber(s1)+"km";
				}
			}
		} else {
			s = null;
		}
		return s;
	}
	
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	//默认坐标系WGS-84(世界大地坐标系统-公用)
	public final static double PI = 3.14159265354;
	private static final double D2R = 0.017453;
	private static final double earthRadiusMeters = 6378137.0;
	private static final double eccentricitySquared = 0.006739496742337;

	public static String distance(String itemLongitude, String itemLatitude) {
		return distance(itemLongitude, itemLatitude, false);
	}

	/**
	 * Measures from the device position stored in UtilsVar.LOCATION_X/Y to an item. The threshold
	 * is 50 km when isXF is true and 20 km otherwise, and it also appears in the fallback label,
	 * e.g. ">20km" when Apn.ispos is not 1.
	 */
	public static String distance(String itemLongitude, String itemLatitude, boolean isXF) {
		if (isXF) {
			DEF_DISTINCT=50;
		}else {
			DEF_DISTINCT=20;
		}
		String s = "";
		if (Apn.ispos != 1) {
			s = ">" + DEF_DISTINCT + "km";
		} else {
			Double a = getDouble(UtilsVar.LOCATION_X);
			if (a == null) {
				a = 0.0;
			}
			Double b = getDouble(UtilsVar.LOCATION_Y);
			if (b == null) {
				b = 0.0;
			}
			// The item's longitude and latitude form the first point and the stored X/Y the
			// second; newDistance reads X as longitude and Y as latitude.
			s=newDistance(getDouble(itemLongitude), getDouble(itemLatitude), a, b, isXF);
		}
		return s;
	}
}
