/*
 * Holds a registration response: a status, an error text, account fields and a userid.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String return_result; // 是否返回结果(1为成功;0或-1为失败)
	public String error_reason; // 错误说明
	public String username;
	public String mobilephone;
	public String cookie_passport_password;
	public String recommendusername;
	/**
	 * The only int field, so it reads 0 until assigned, while the string fields read null.
	 */
	public int password_simple;
	public String userid;

	@Override
	public String toString() {
		// Leaves userid out of the printed text, although every other field is printed.
		return "RegisterInfo [return_result=" + return_result
				+ ", error_reason=" + error_reason + ", username=" + username
				+ ", mobilephone=" + mobilephone
				+ ", cookie_passport_password=" + cookie_passport_password
				+ ", recommendusername=" + recommendusername
				+ ", password_simple=" + password_simple + "]";
	}

}
