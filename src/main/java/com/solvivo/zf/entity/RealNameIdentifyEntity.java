/*
 * Holds a real-name check response as five public string fields.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RealNameIdentifyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ServerTime;
	public String Message;
	public String Content;
	public String VerifyFlag;
	public String Counter;

	@Override
	public String toString() {
		// Wraps each value in single quotes, so leading or trailing spaces in a value stay visible
		// in the printed text.
		return "RealNameIdentifyEntity{" +
				"ServerTime='" + ServerTime + '\'' +
				", Message='" + Message + '\'' +
				", Content='" + Content + '\'' +
				", VerifyFlag='" + VerifyFlag + '\'' +
				", Counter='" + Counter + '\'' +
				'}';
	}
}
