/*
 * Each instance is one chart point; month and price are both kept as text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 小区租金走势图的一点: month and price.
 */
public class XQGraphZST implements Serializable {
	private static final long serialVersionUID = 1L;
	public String month, price;
}
