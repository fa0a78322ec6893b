/*
 * Describes one house-viewing booking: result and message, agent avatar, order id, the house with
 * room, layout, photo, price and area, meeting time and place, cancel and comment flags, follow-up
 * status and prompt text, and order counts for landlord and tenant views. Flags and counts are
 * strings, so callers compare them against the text values that the field comments list rather
 * than treating them as numbers or booleans.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付成功后的约租信息
 */
public class LeaseBookingDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String message;
	public String result;//状态码
	public String AgentAvatar;
	/**
	 * 预约单id
	 */
	public String LeaseOrderId;
	public String HouseId;
	public String RoomId;
	public String ProjName;
	public String Room;
	public String Hall;
	public String PhotoUrl;
	public String Price;
	public String PriceType;
	public String BuildArea;
	public String LastUpdateTime;
	/**
	 * 察看日期
	 */
	public String MeetTime;
	/**
	 * 察看地点
	 */
	public String MeetPlace;
	/**
	 * 是否可以取消（1：可以，2：不可以）
	 */
	public String IsValid;
	/**
	 * 是否评论：1是，0否
	 */
	public String HasCommented;
	/**
	 * 订单详情中显示的状态
	 */
	public String FollowingStatus;
	/**
	 * 察房时间小于2小时，弹框提示的信息
	 */
	public String WaitFollowingMessage;
	/**
	 * 产生订单数
	 */
	public String BookingCount;
	/**
	 * 成交订单数
	 */
	public String CommentedCount;
	/**
	 * 待评价订单数
	 */
	public String PendingCommentCount;
	public String HouseNumber;
	public String CommentType;
	public String HasBindToAgent;
	/**
	 * 房客显示公盘可抢单量
	 */
	public String TenantCommentedCount;
	/**
	 * 房客显示公盘其他房源被抢单量
	 */
	public String TenantPendingCommentCount;
	/**
	 * 业主的联系方式
	 */
	public String Telephone;
	public String Name;
	public String Address;
	/**
	 * 是否已经评论过：(0:未评价  1:已评价)
	 */
	public String hasEval;
	public String BookOrderNumber;
	public String BookTime;
}
