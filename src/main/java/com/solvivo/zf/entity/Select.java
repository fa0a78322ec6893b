/*
 * Holds the result code, result, myselectid and message of a response; not Serializable, and
 * toString prints all four.
 */
package com.solvivo.zf.entity;

public class Select {
	
	public String resultcode;
	public String result;
	public String myselectid;
	public String message;
	@Override
	public String toString() {
		return "Select [resultcode=" + resultcode + ", result=" + result
				+ ", myselectid=" + myselectid + ", message=" + message + "]";
	}

	
}
