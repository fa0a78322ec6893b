/*
 * Holds a response's result, message and trade fields; unlike most entities here it is not
 * Serializable.
 */
package com.solvivo.zf.entity;

public class Result {

	public String result;
	public String message;
	public String WapUrl;
	public String TradeId;
	public String TradeRentContractID;
	public String status;
	public String mobileCode;
	public String settop;
}
