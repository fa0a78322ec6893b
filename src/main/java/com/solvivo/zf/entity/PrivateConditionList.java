/*
 * Serializable flat record of one rental listing from a search, holding location, layout, price,
 * agent contact, media and flag fields as public Strings. Callers set and read the fields
 * directly. The only behavior is toString, which renders the fields as a bracketed list of
 * name=value pairs.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Has no constructor, so every field starts as null until it is assigned.
 */
public class PrivateConditionList implements Serializable{
	private static final long serialVersionUID = 1L;
	public String houseid;
	public String city;
	public String district;
	public String comarea;
	public String projcode;
	public String projname;
	public String address;
	public String round;
	/**
	 * Coordinates are Strings; parse them before any numeric use such as computing a distance.
	 */
	public String coord_x;
	public String coord_y;
	public String purpose;
	public String propertysubtype;
	public String propertygrade;
	public String isimage;
	/**
	 * imagecount is a String even though it holds a count; parse it before doing arithmetic.
	 */
	public String imagecount;
	public String Sortby;
	public String room;
	public String roomid;
	public String hall;
	public String buildarea;
	/**
	 * Prices are Strings, so any comparison or sorting on them is textual unless callers parse
	 * them first.
	 */
	public String price;
	public String pricetype;
	public String priceperarea;
	public String fitment;
	public String floor;
	public String totalfloor;
	public String fioortype;
	public String forward;
	public String commission;
	public String buildingnumber;
	public String unitnumber;
	/**
	 * Dates such as createtime, registdate and addtime are kept as raw Strings, and no format is
	 * enforced here.
	 */
	public String createtime;
	public String ispartner;
	public String rentway;
	public String rentgender;
	public String roommatecount;
	public String shopofficestatus;
	public String isassignment;
	public String assignmentfee;
	public String registdate;
	public String addtime;
	public String agentname;
	public String agentcode;
	public String avatarurl;
	public String username;
	public String renttype;
	/**
	 * Three phone fields sit side by side; this class does not choose between them.
	 */
	public String telephone;
	public String mobilephone;
	public String freephone;
	public String houseforsoufun;
	public String housetype;
	public String title;
	public String titleimage;
	/**
	 * Flag fields such as isbest, isvideo and isrealhouse are Strings, so checks must compare text
	 * values rather than booleans.
	 */
	public String isbest;
	public String isvideo;
	public String isrealhouse;
	public String score;
	public String assesscount;
	public String spacearea;
	public String buildclass;
	public String housestructure;
	public String equipment;
	public String sourceinfo;
	public String sourceinfosub;
	public String sortht;
	public String sortptf;
	public String isschoolhouse;
	public String isshophouse;
	public String isfreenewhouse;
	public String managementcategory;
	public String isdirectional;
	/**
	 * tags is a single String; any splitting into separate tags happens outside this class.
	 */
	public String tags;
	public String esfnum;	
	public String rentnum;
	public String domain;
	public String projimg;
	public String projpriceesf;
	public String projpricerent;
	public String havechecked;
	public String insurancestatus;
	public String isauthentichouse;
	public String hitscore;
	public String isUsedSFB;
	public String isOnLine;
	public String distance;//附近找房使用
	public String newpricetype;
	public String newprice;
	public String checked;

	/**
	 * Builds one string by concatenating a label and a value for each field; a null field appears
	 * as the text null. The order follows declaration order except for houseforsoufun, which is
	 * placed after isauthentichouse.
	 */
	@Override
	public String toString() {
		// For example, with only houseid set to 12, the result begins PrivateConditionList
		// [houseid=12, city=null, district=null and ends with newprice=null].
		return "PrivateConditionList [houseid=" + houseid + ", city=" + city + ", district=" + district + ", comarea=" + comarea + ", projcode=" + projcode
				+ ", projname=" + projname + ", address=" + address + ", round=" + round + ", coord_x=" + coord_x + ", coord_y=" + coord_y + ", purpose="
				+ purpose + ", propertysubtype=" + propertysubtype + ", propertygrade=" + propertygrade + ", isimage=" + isimage + ", imagecount="
				+ imagecount + ", Sortby=" + Sortby + ", room=" + room + ", hall=" + hall + ", buildarea=" + buildarea + ", price=" + price + ", pricetype="
				+ pricetype + ", priceperarea=" + priceperarea + ", fitment=" + fitment + ", floor=" + floor + ", totalfloor=" + totalfloor + ", fioortype="
				+ fioortype + ", forward=" + forward + ", commission=" + commission + ", buildingnumber=" + buildingnumber + ", unitnumber=" + unitnumber
				+ ", createtime=" + createtime + ", ispartner=" + ispartner + ", rentway=" + rentway + ", rentgender=" + rentgender + ", roommatecount="
				+ roommatecount + ", shopofficestatus=" + shopofficestatus + ", isassignment=" + isassignment + ", assignmentfee=" + assignmentfee
				+ ", registdate=" + registdate + ", addtime=" + addtime + ", agentname=" + agentname + ", agentcode=" + agentcode + ", avatarurl=" + avatarurl
				+ ", username=" + username + ", renttype=" + renttype + ", telephone=" + telephone + ", mobilephone=" + mobilephone + ", freephone=" + freephone
				+ ", housetype=" + housetype + ", title=" + title + ", titleimage=" + titleimage + ", isbest=" + isbest + ", isvideo=" + isvideo
				+ ", isrealhouse=" + isrealhouse + ", score=" + score + ", assesscount=" + assesscount + ", spacearea=" + spacearea + ", buildclass="
				+ buildclass + ", housestructure=" + housestructure + ", equipment=" + equipment + ", sourceinfo=" + sourceinfo + ", sourceinfosub="
				+ sourceinfosub + ", sortht=" + sortht + ", sortptf=" + sortptf + ", isschoolhouse=" + isschoolhouse + ", isshophouse=" + isshophouse
				+ ", isfreenewhouse=" + isfreenewhouse + ", managementcategory=" + managementcategory + ", isdirectional=" + isdirectional + ", tags=" + tags
				+ ", esfnum=" + esfnum + ", rentnum=" + rentnum + ", domain=" + domain + ", projimg=" + projimg + ", projpriceesf=" + projpriceesf
				+ ", projpricerent=" + projpricerent + ", havechecked=" + havechecked + ", insurancestatus=" + insurancestatus + ", isauthentichouse="
				+ isauthentichouse + ", houseforsoufun=" + houseforsoufun + ", hitscore=" + hitscore + ", isUsedSFB=" + isUsedSFB + ", isOnLine=" + isOnLine
				+ ", distance=" + distance + ", newpricetype=" + newpricetype + ", newprice=" + newprice + "]";
	}

}
