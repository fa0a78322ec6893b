/*
 * Serializable data holder for one rental listing in a notification, with project, location,
 * layout, price, image and flag fields, all public Strings that callers set directly.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class NotifyFy implements Serializable{
	
	private static final long serialVersionUID = 2416514814679598169L;
	public String projcode;
	public String projname;
	public String city;
	public String housetype;
	public String houseid;
	public String houseindex;
	public String room;
	public String hall;
	public String pricetype;
	public String price;
	public String buildarea;
	public String title;
	public String titleimage;
	/**
	 * Coordinates are kept as Strings, so any numeric use needs parsing by the caller.
	 */
	public String coord_x;
	public String coord_y;
	public String isNew;//isNew:是否是新发布房源 0：否；1，是；
	public String purpose;
	public String ispartner;
	public String renttype;
	public String registdate;//registdate：上次登陆至此次登陆期间发布新房源的日期；
}
