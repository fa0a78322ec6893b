/*
 * Holds city, district, comarea, sort and district_point strings; sort is text, not a number.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 商圈链接 实体类
 */
public class Comarea implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city, district, comarea, sort, district_point;
}
