package com.solvivo.zf.entity;

import java.io.Serializable;

/**提现信息**/
public class Withdraw implements Serializable{
	private static final long serialVersionUID = -811723787110931499L;
	/**
	 * Amounts are strings; parse them before summing with commission.
	 */
	public String amount; //提现申请金额
	public String cardid;// 对应的银行卡卡号
	public String commission;//手续费
	public String totallost;//交易总额
	public String userid;// 用户ID
	public String withdrawid;// 编号
	public String balanceOrBonus;// 0 余额, 1 红包
	public String bonusList;// 红包ID, comma separated
	public String password, username, cardnum, bankname, servicerate;
}
