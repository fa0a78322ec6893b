/*
 * Stores one saved search. Every filter starts as 不限 except renttype, which starts as 合租; _id and
 * city start null.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class SearchHistory implements Serializable{
	private static final long serialVersionUID = 8985414702141550885L;
	public String _id;
	public String city;
	public String keyword = "不限";
	public String searchtype = "不限";
	public String area = "不限";
	public String shangquan = "不限";
	public String subway = "不限";
	public String station = "不限";
	public String rent = "不限";
	public String renttype = "合租";
	public String hx = "不限";
	public String zx = "不限";
	public String lx = "不限";
	public String zh = "不限";
	public String ly = "不限";
	public String ts = "不限";
	
	/**
	 * Joins the fourteen filters with commas in fixed order, leaving out _id and city; with the
	 * defaults this yields 不限 thirteen times, with 合租 in eighth place.
	 */
	public String toString(){
		return keyword+","+searchtype+","+area+","+shangquan
		+","+subway+","+station+","+rent+","+renttype+","+hx+","+
		zx+","+lx+","+zh+","+ly+","+ts;
	}
}
