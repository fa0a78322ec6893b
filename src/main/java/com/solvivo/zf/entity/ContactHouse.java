/*
 * Flat record of one listing with its contact data: ids, user and contact names, phone and SMS
 * fields, price, layout, location and times, all public strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 我联系的房源实体
 * 
 *
 */
public class ContactHouse implements Serializable {

	/**
	 * Fixed at 1, so saved copies still load after fields change.
	 */
	private static final long serialVersionUID = 1L;

	public String _id, boardcontent, userid, projcode, city, price, forward, chinesename, username, contact_name, // 公盘_php:经纪人名称;个人_solvivo:联系人;
			houseid, istel, posttime, imgurl, purpose, projname, toilet, issms,  usertel, zftype, x, y, area, publisnum, time, contractperson,
			newroom, kitchen, price_unit, usertype, gender, checked, mobilecode, smsbody, listtype, registdate,
			faceto, roomsets, floortype, isrealhouse, district, type, comarea, buildarea, houseage, phone, housedetail, allacreage, hall,
			floor, title, room, housetype;

}
