/*
 * Has every field of ContactHouse plus ismsg, ispartner, roommatecount, rentinfo and housecount,
 * but does not extend it. Converting between the two therefore means copying values field by
 * field.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ContactHouseList implements Serializable {
	/**
	 *  我联系的房源实体
	 */
	private static final long serialVersionUID = 1L;
	public String _id, ismsg, boardcontent, userid, projcode, city, price, forward, chinesename, username, contact_name, // 公盘_php:经纪人名称;个人_solvivo:联系人;
			houseid, istel, posttime, imgurl, purpose, projname,  issms,  usertel,  x, y, publisnum, time, contractperson,
			newroom, price_unit, usertype, gender, mobilecode, smsbody, listtype, registdate,  district, type,  buildarea,
			phone, allacreage,  ispartner,  roommatecount, rentinfo, floor, title, toilet, kitchen, hall,
			roomsets, faceto, housecount, room, houseage, housetype, zftype, comarea, isrealhouse, checked,
			area, floortype, housedetail;

}
