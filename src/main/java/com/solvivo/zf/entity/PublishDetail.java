/*
 * Serializable detail record of a listing a user published, with location, contact, layout, floor,
 * area, price, text and image fields as public Strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 用户发布的房源的详情
 */
public class PublishDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	public String houseid;
	public String city;
	public String purpose;
	public String renttype;
	public String title;
	public String price;
	public String pricetype;
	public String rentway;
	public String rentgender;
	public String registdate;
	public String sfhouseid;
	public String ispartner;
	public String projcode;
	public String projname;
	public String district;
	public String comarea;
	public String address;
	public String contactperson;
	public String mobilephone;
	public String mobilecode;
	public String srcnet;
	public String sourceinfo;
	public String housetype;
	public String room;
	public String hall;
	public String forward;
	public String totalfloor;
	public String floor;
	/**
	 * buildarea and buildingarea are two separate fields; this class does not keep them in sync.
	 */
	public String buildarea;
	public String buildingarea;
	public String checked;
	public String description;
	public String rentinfo;
	public String payinfo;
	public String inserttime;
	public String huxingimg;
	public String shineiimg;
	/**
	 * _id is a separate field from houseid and sfhouseid.
	 */
	public String _id;
	public String addtime;
	public String livearea;
	public String newroom;
	public String fitment;
	/**
	 * Toilet is capitalized, unlike the other fields.
	 */
	public String Toilet;
	public String sytype;
	public String roommatecount;
	public String gender;
	/**
	 * totlefloor is distinct from totalfloor; each one is read and written independently.
	 */
	public String totlefloor;
	public String priceperarea;
	public String titleimage;
}
