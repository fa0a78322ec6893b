/*
 * Serializable wallet balance holding three amounts as strings rather than numbers.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Balance implements Serializable{
	private static final long serialVersionUID = 516000061970361660L;
	public String freezedbalance;// 可提现金额（冻结金额）
	public String availablebalance;// 可用余额（可提现金额+不可提现金额）
	public String margin;// 平台订单保证金等(不可提现金额‘押金’或)
}
