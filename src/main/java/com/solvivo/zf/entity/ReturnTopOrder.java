/*
 * Holds a deposit order response; orderstatus is an int, so it reads 0 until assigned.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ReturnTopOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;//返回信息码
	public String message;//消息
	public String subject;//标题
	public String depositorderid;//定金订单号
	public String depositid;//定金ID
	public int orderstatus;//定金状态
}
