/*
 * Bundles a status code and message with a single reminder and the full reminder list, each entry
 * being a HouseRentExpireContent.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseRentExpire implements Serializable{

	private static final long serialVersionUID = 1L;
	public String code;//返回码 "100"表示该交易ID无到期提醒数据.
	public String message;//消息
	public HouseRentExpireContent remind;//上一条到期未提醒内容
	public ArrayList<HouseRentExpireContent> remindlist;//到期提醒列表
}
