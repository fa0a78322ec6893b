package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Serializable carrier for payment request parameters, all stored as strings exactly as assigned.
 */
public class PayByAilPay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String service;
	public String partner;
	public String seller_id;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
	public String notify_url;
	public String payment_type;
	/**
	 * Holds the signature as given; no signing or checking happens here.
	 */
	public String sign;
}
