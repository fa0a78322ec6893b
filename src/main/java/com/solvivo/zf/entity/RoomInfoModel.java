/*
 * Collects room criteria as public strings: rent way, price, area, fitment, keyword, sort order,
 * and location by city, business area and subway line or station.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RoomInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String extend;
	public String feature;
	public String source;
	public String openActivity;
	public String backActivity;
	public String wholeRentWay;		// 整租
	public String shareRentWay;		// 合租
	public String searchKeyWord;
	public String price;
	public String area;
	public String fitment;
	public String title;
	public String businessArea;
	public String sort;
	public String city;
	public String subWayStation;
	public String subWayline;
	public String rentWay;
}
