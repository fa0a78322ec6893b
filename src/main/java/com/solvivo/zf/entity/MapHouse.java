/*
 * Serializable record of one map entry's house data, with every field a plain string and no logic.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MapHouse implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String esfnum;
	public String rentnum;
	/**
	 * Coordinates are strings, so each must be parsed before use in numeric map calculations.
	 */
	public String mapx;
	public String mapy;
	public String district;
	public String projname;
	public String newCode;
	public String picAddress;
	public String purpose;
	public String houseid;
	/**
	 * price, price_num and price_unit are separate strings, and nothing here keeps them
	 * consistent.
	 */
	public String price;// 期望价格
	public String price_num;
	public String price_unit;
	public String projcode;
	public String saling;
	public String pricetype;
	public String priceunit;
	public String coverimg;
	public String priceRent;
	public String coordx;
	public String coordy;
}
