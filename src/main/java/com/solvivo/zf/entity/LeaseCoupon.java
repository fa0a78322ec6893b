/*
 * Describes one coupon (owner mobile, coupon id, insert and valid times, order number, amount and
 * amount unit), all as strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付成功后的约租信息
 */
public class LeaseCoupon implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mobile;
	public String couponid;
	public String inserttime;
	public String validtime;
	public String ordernumber;
	public String amount;
	public String amountunit;
}
