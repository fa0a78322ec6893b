/*
 * Holds a submitted house comment: customer mobile, user id, tags, title, description, star count,
 * insert time, photo URLs and comment type, with result and message strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付成功后的约租信息
 */
public class LeaseBookingHasDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;//状态码
	public String CustomerMobile;
	public String UserId;
	public String Tags;
	public String Title;
	public String Description;
	public String HouseId;
	public String StarNum;
	public String InsertTimeStr;
	/**
	 * 评论后返回的图片路径，以逗号分隔
	 */
	public String PhotoUrls;
	/**
	 * 用户说了PM以后，返回评论的类型：PM评论
	 */
	public String CommentType;
}
