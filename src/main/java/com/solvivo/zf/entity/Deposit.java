package com.solvivo.zf.entity;

import java.io.Serializable;

/*
{"amount":"10000","depositid":"1024","userid":"11111"}
 编号  amount depositid userid */
public class Deposit implements Serializable{
	/**
	 * Fields match the sample JSON above, plus platform, which the sample lacks.
	 */
	private static final long serialVersionUID = -1758227161753396789L;
	public String amount;// 提现申请金额（元）
	public String platform;//来源平台
	public String depositid;// 申请单号
	public String userid;// 用户ID
}
