package com.solvivo.zf.entity;

import java.io.Serializable;

/**银行卡信息**/
public class BankCard implements Serializable{
	private static final long serialVersionUID = 5578385204708657931L;
	public String userid;// 绑定的用户ID
	public String walletid;// 账户ID（我们提供）
	public String bank;// 开户银行
	public String banksite;// 开户支行
	public String cardowner;// 持卡人真实姓名
	public String cardid;// 银行卡卡号
	public String photonumber;// 银行卡上绑定的预留手机号
	public String cardidentity;// 银行卡持卡人证件号
	/**
	 * The only non-string fields; both are false unless set.
	 */
	public boolean isbinded;// 银行卡是否绑定账户
	public boolean iscredit;// 是否信用卡
	public String cardType;// 卡类型
}
