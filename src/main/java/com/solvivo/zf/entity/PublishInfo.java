/*
 * Serializable summary row for one published listing: ids, city, title, price, time, phone and
 * type, all public Strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 我的发布info
 */
public class PublishInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String _id;
	public String houseid;
	public String city;
	public String title;
	public String price;
	public String pricetype;
	public String time;
	public String phone;
	public String type;
}
