/*
 * Serializable advertisement record whose fields are all public strings, null until assigned.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Advertise  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String city;
	public String type;
	public String aid;
	public String projectcode;
	public String image;
	public String url;
	public String phone;
	public String result;
}
