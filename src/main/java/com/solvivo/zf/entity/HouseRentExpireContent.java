/*
 * One reminder entry, holding its text and its date as strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class HouseRentExpireContent implements Serializable{

	private static final long serialVersionUID = 1L;
	public String remindcontent;//提醒内容
	public String remindtime;//提醒日期
}
