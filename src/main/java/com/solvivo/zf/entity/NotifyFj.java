/*
 * Serializable string fields for one price-drop reminder record.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 降价提醒的二手房的实体
 *
 */
public class NotifyFj implements Serializable {
	private static final long serialVersionUID = 7331345103672976813L;

	public String Month;

	public String currentTime;

	public String Price;

	public String projname;

	public String city;

	/**
	 * percent and both prices are strings, so callers parse them before comparing.
	 */
	public String percent;

	public String lastPrice;
	public String newcode;
	public String lastMonth;

	public String isNew;
}
