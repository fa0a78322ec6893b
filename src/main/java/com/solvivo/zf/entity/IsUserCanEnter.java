/*
 * Holds a Result string plus the server time, message and content strings.
 */
package com.solvivo.zf.entity;

public class IsUserCanEnter {
	
	private static final long serialVersionUID = 2868841600572800564L;
	public String Result;
	public String ServerTime;
	public String Message;
	public String Content;
	
	@Override
	public String toString() {
		// Prints ServerTime, Message and Content only; Result is left out.
		return "IsUserCanEnter [ServerTime=" + ServerTime +
				  ", Message=" + Message +
				   ", Content=" + Content +
				  "]";
	}
	



}
