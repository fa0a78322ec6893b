/*
 * Serializable user record whose fields are all public strings, set directly and null until
 * assigned.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class User implements Serializable{
	private static final long serialVersionUID = 1L;
	public String message;
	public String cardcode;
	public String realname;
	public String cid;
	public String city;
	public String return_result;
	public String userphone;
	public String userid;
	public String usercity;
}
