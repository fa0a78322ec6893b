/*
 * Holds a code, a message, two money amounts and a list of ReturnTopOrderDataContent entries.
 * BigDecimal keeps the amounts' exact decimal digits.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ReturnTopOrderData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
	public BigDecimal balance;
	public BigDecimal bonusmoney;
	public ArrayList<ReturnTopOrderDataContent> bounslist;
}
