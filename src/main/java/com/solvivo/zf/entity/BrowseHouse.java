/*
 * One listing record kept entirely as public string fields covering ids, project, location,
 * prices, layout, floors, contacts, images, rent options and transit. Nothing here parses or
 * checks a value, so numbers, coordinates, flags and times stay text, and any field may be null
 * until something sets it. toString is the only method and builds a single bracketed line for
 * logs.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 最近浏览记录
 * 
 */
public class BrowseHouse implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still load after fields are added or removed; changing the
	 * number makes older copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public String _id;
	public String houseid;
	public String projcode;
	public String title;
	public String type;
	public String projname;
	/**
	 * x and y sit alongside coord_x and coord_y as two separate string pairs, and nothing here
	 * keeps the two pairs in step.
	 */
	public String x;
	public String y;
	public String district;
	public String comarea;
	/**
	 * price is one of several price strings, with esfprice, zfprice, modprice, price_unit and
	 * pricetype beside it. The value carries no unit of its own, so a reader must combine it with
	 * those fields.
	 */
	public String price;
	public String address;
	public String area;
	public String floor;
	public String fitment;
	public String totalfloor;
	public String room;
	public String zftype;
	public String esfnum;
	public String zfnum;
	public String esfprice;
	public String zfprice;
	/**
	 * Flag-like fields such as flag, saling, isrealhouse, checked and the is* group hold text
	 * rather than booleans, so callers compare strings.
	 */
	public String flag;
	public String saling;
	public String city;
	/**
	 * Stored as text, so sorting by time requires parsing it first.
	 */
	public String time;
	public String imgurl;
	public String privilege;
	public String price_unit;
	public String isrealhouse;
	public String purpose;
	public String housetype;
	public String buildclass;
	public String propertygrade;
	public String propertysubtype;
	public String contractperson;
	public String mobilecode;
	public String registdate;
	public String hall;
	public String toilet;
	public String kitchen;
	public String forward;
	public String floortype;
	public String buildarea;
	public String houseage;
	public String checked;
	public String boardcontent;
	public String gender;
	public String posttime;
	public String usertel;
	public String faceto;
	public String roomsets;
	public String housedetail;
	public String chinesename;
	public String allacreage;
	public String newroom;
	public String tv_title_zf;
	public String isphone;
	public String ismessage;
	public String ischat;
	public String isdirectional;
	public String rentway;
	public String tags;
	public String ispartner;
	public String roommatecount;
	public String rentgender;
	public String sfhouseid;
	public String srcnet;
	public String hximgs;
	public String shinimgs;
	public String coord_x;
	public String coord_y;
	public String isOnLine;
	public String subway;
	public String titleimage;
	public String pricetype;
	public String modprice;
	public String othersets;
	
	public String RoomType;// 室友关键字(整租、合租)
	/**
	 * RoomID, RoomType, IsOpenDistrict and OwnerPhone400 keep capitalised names, and toString
	 * prints them under those exact names.
	 */
	public String RoomID;
	public String IsOpenDistrict;
	public String OwnerPhone400;//业主电话400

	/**
	 * Lists fields in declaration order from _id to OwnerPhone400 but leaves out othersets. A new
	 * field shows up in the output only if it is added here by hand.
	 */
	@Override
	public String toString() {
		return "BrowseHouse [_id=" + _id + ", houseid=" + houseid
				+ ", projcode=" + projcode + ", title=" + title + ", type="
				+ type + ", projname=" + projname + ", x=" + x + ", y=" + y
				+ ", district=" + district + ", comarea=" + comarea
				+ ", price=" + price + ", address=" + address + ", area="
				+ area + ", floor=" + floor + ", fitment=" + fitment
				+ ", totalfloor=" + totalfloor + ", room=" + room + ", zftype="
				+ zftype + ", esfnum=" + esfnum + ", zfnum=" + zfnum
				+ ", esfprice=" + esfprice + ", zfprice=" + zfprice + ", flag="
				+ flag + ", saling=" + saling + ", city=" + city + ", time="
				+ time + ", imgurl=" + imgurl + ", privilege=" + privilege
				+ ", price_unit=" + price_unit + ", isrealhouse=" + isrealhouse
				+ ", purpose=" + purpose + ", housetype=" + housetype
				+ ", buildclass=" + buildclass + ", propertygrade="
				+ propertygrade + ", propertysubtype=" + propertysubtype
				+ ", contractperson=" + contractperson + ", mobilecode="
				+ mobilecode + ", registdate=" + registdate + ", hall=" + hall
				+ ", toilet=" + toilet + ", kitchen=" + kitchen + ", forward="
				+ forward + ", floortype=" + floortype + ", buildarea="
				+ buildarea + ", houseage=" + houseage + ", checked=" + checked
				+ ", boardcontent=" + boardcontent + ", gender=" + gender
				+ ", posttime=" + posttime + ", usertel=" + usertel
				+ ", faceto=" + faceto + ", roomsets=" + roomsets
				+ ", housedetail=" + housedetail + ", chinesename="
				+ chinesename + ", allacreage=" + allacreage + ", newroom="
				+ newroom + ", tv_title_zf=" + tv_title_zf + ", isphone="
				+ isphone + ", ismessage=" + ismessage + ", ischat=" + ischat
				+ ", isdirectional=" + isdirectional + ", rentway=" + rentway
				+ ", tags=" + tags + ", ispartner=" + ispartner
				+ ", roommatecount=" + roommatecount + ", rentgender="
				+ rentgender + ", sfhouseid=" + sfhouseid + ", srcnet="
				+ srcnet + ", hximgs=" + hximgs + ", shinimgs=" + shinimgs
				+ ", coord_x=" + coord_x + ", coord_y=" + coord_y
				+ ", isOnLine=" + isOnLine + ", subway=" + subway
				+ ", titleimage=" + titleimage + ", pricetype=" + pricetype
				+ ", modprice=" + modprice + ", RoomType=" + RoomType
				+ ", RoomID=" + RoomID + ", IsOpenDistrict=" + IsOpenDistrict
				+ ", OwnerPhone400=" + OwnerPhone400 
				+ "]";
	}

	

}
