/*
 * All fields are text except searchcount, an int that stays 0 when unset.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 小区 (community) found by name or distance.
 */
public class XQDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String projname, address, district, projcode, comarea, city, projtype;
	public int searchcount;
}
