package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取租房预订列表信息
 *
 */
public class ObtainBookingList implements Serializable{	
	/** 待评论数量 */
	 public String PendingCommentCount;
	 /** 返回消息(105：操作成功) */
	 public String message;
	 /** 已评论数量 */
	 public String CommentedCount;
	 /** BookingList信息集合 */
	 public List<LeaseBookingDetail> Items;
	 /** 预定数量 */
	 public String BookingCount;
	 /** 返回结果(105,成功) */
	 public String result;
}
