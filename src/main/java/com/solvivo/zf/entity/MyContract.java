/*
 * Holds one contract entry together with result, message, count and items strings: trade id, house
 * image, customer, project, layout, rent amounts, dates, PDF and wap URLs, trade and payment
 * types, and the commit and contract flags. Because no serialVersionUID is declared, changing the
 * fields stops older serialized copies from being read.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MyContract implements Serializable{
	public String result;
	public String message;
	public String count;
	public String items;
	public String tradeid;
	public String houseimgurl;
	public String customername;
	public String projname;
	public String room;
	public String hall;
	public String customerphone;
	public String payment;
	public String receivedrent;
	public String nextrent;
	public String expirationdate;
	public String electricpdfurl;
	public String tradetype;
	public String iscommit;
	public String startdate;
	public String paymenttype;
	public String roomtype;
	public String iscontract;
	public String wapurl;
	public String savetime;
}
