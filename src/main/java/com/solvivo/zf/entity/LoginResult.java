/*
 * Holds a login response: code and message, passport and user ids, wallet and wallet authorization
 * ids, and the flag for whether a payment password is set.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class LoginResult implements Serializable{

	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
	public String passportuserid;
	public String myuserid;
	public String walletid;
	public String walletaccreditid;
	public String ispasswordsetted; //0 未设置支付密码  1 已设置支付密码
}
