/*
 * Describes one entry in the bounslist of ReturnTopOrderData. Amounts are BigDecimal, the type and
 * flag fields are ints, and the dates stay strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReturnTopOrderDataContent implements Serializable {
	private static final long serialVersionUID = 1L;
	public String activityname;
	public BigDecimal amount;
	public String bonusid;
	/**
	 * This field and the two int flags below read 0 until assigned.
	 */
	public int bonustype;
	public String createtime;
	public String dateexpire;
	public String dateget;
	public BigDecimal initialamount;
	public int ispayhouserent;
	public int iswithdrawal;
	public String updatetime;
	public String uselimits;
}
