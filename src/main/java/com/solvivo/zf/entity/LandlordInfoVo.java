/*
 * Holds a bank card's code, id, name, number and type, alongside ServerTime, Message and Content
 * strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class LandlordInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ServerTime;// 当前时间
	public String Message;
	public String Content;

	public String bank_code;
	public String bank_id;
	public String bank_name;
	public String card_no;
	public String card_type;

	@Override
	public String toString() {
		// Prints every field except bank_id, and null values print as null.
		return "LandlordInfoVo{" +
				"ServerTime='" + ServerTime + '\'' +
				", Message='" + Message + '\'' +
				", Content='" + Content + '\'' +
				", bank_code='" + bank_code + '\'' +
				", bank_name='" + bank_name + '\'' +
				", card_no='" + card_no + '\'' +
				", card_type='" + card_type + '\'' +
				'}';
	}
}
