/*
 * Serializable response holder for a service-package purchase, carrying result codes, amounts, an
 * order id and several callback URL fields as public Strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 购买服务套餐接口
 *
 */
public class OrderResult implements Serializable{
	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**首页返回的结果	 */
	public String result;	
	/**支付结果	 */
	public String bizid;
	/**返回信息	 */
	public String message;	
	/**余额折扣费用	 */
	public String discount;
	/**服务费用	 */
	public String servicecharge;
	/**订单Id	 */
	public String orderid;
	/**回调地址	 */
	public String notifyUrl;
	public String notifyurlNew;
	public String notifySolvivoUrl;//回调地址
	/**1(套餐) 2(优化房源)	 */
	public String type;  
	public String persontype;
	public String personbizid;
}
