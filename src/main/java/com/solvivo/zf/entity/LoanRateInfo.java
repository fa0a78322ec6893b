/*
 * Serializable holder for one set of loan rate values, all kept as strings, with the commerce_ and
 * reserve_ fields grouped by the same range-style suffixes.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class LoanRateInfo implements Serializable {
	public String name;
	public String name_new;
	public String time; // 执行时间
	public String state; // 状态
	public String version; // 数据版本

	/**
	 * Rate values are strings, so callers must parse them before any arithmetic.
	 */
	public String commerce_1;
	public String commerce_small;
	public String commerce_1_3;
	public String commerce_3_5;
	public String commerce_5_30;
	public String commerce_big;

	public String reserve_small;
	public String reserve_1_5;
	public String reserve_5_30;
	public String reserve_big;
}
