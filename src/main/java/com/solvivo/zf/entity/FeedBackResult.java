/*
 * Carries one result code string; its field comment gives the success value.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FeedBackResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String result;//000代表成功
	
}
