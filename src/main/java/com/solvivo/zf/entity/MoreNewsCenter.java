/*
 * Holds a title, time, touched flag, URL and flag, plus a room's city, business area, area and
 * price.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MoreNewsCenter implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String time;
	public String isTouched;
	public String url;
	public String flag;
	public String roomCity;
	public String roomBueinessArea;
	public String roomArea;
	public String roomPrice;
}
