/*
 * City entry with en_city and cn_city, province, px, py, xp, citycode, zoom and the isLuodi,
 * isRailway and support strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
	/**
	 * 城市列表
	 */
	private static final long serialVersionUID = 1L;
	public String isLuodi, isRailway, en_city, cn_city, support, province, px,
			py, xp, citycode, zoom;

	@Override
	public String toString() {
		// Output begins with a space after the bracket, and missing fields print as null.
		return "CityInfo [ isLuodi=" + isLuodi + ", "
				+ "isRailway=" + isRailway + ", en_city=" + en_city
				+ ", cn_city=" + cn_city + ", support=" + support
				+ ", province=" + province + ", px=" + px + ", py=" + py
				+ ", xp=" + xp + ", citycode=" + citycode + ", zoom=" + zoom +  "]";
	}
}
