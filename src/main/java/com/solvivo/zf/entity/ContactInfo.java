/*
 * Holds only mobilephone and contacttime strings, with a fixed serialVersionUID.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ContactInfo implements Serializable {

	/**
	 * 获取经纪人电话
	 */
	private static final long serialVersionUID = -4985084109374364109L;
	
	public String mobilephone, contacttime;

}
