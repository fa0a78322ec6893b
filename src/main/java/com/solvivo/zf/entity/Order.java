package com.solvivo.zf.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Rental order. Money fields are BigDecimal and null until set. Compare them with compareTo,
 * because equals treats 2.0 and 2.00 as different. orderstatus runs 1 to 5 and reads 0 when never
 * set.
 */
public class Order implements Serializable {
	/**
	 * The same value as FZOrder's, which has no effect across classes.
	 */
	private static final long serialVersionUID = 2120981608038504842L;

	/**
	 * 租房订单编号
	 */
	public String houserentorderid;
	/**
	 * 房源编号
	 */
	public String houseid;
	/**
	 * 小区 projname
	 */
	public String projname;
	/**
	 * 小区编号 projcode
	 */
	public String projcode;
	/**
	 * 城市 city
	 */
	public String city;
	/**
	 * 区域 district
	 */
	public String district;
	/**
	 * 商圈 comarea
	 */
	public String comarea;
	/**
	 * 收款人姓名 payee
	 */
	public String payee;
	/**
	 * 收款人手机号 payeemobilenumber
	 */
	public String payeemobilenumber;
	/**
	 * 收款人开户支行地址payeecardaddress
	 */
	public String payeecardaddress;
	/**
	 * 收款人开户行 payeecardbank
	 */
	public String payeecardbank;
	/**
	 * 收款人身份证号 payeecardidentity
	 */
	public String payeecardidentity;
	/**
	 * 定金订单编号 depositorderid
	 */
	public String depositorderid;
	/**
	 * 房源地址 houseaddress
	 */
	public String houseaddress;
	/**
	 * 物业费 monthoffee
	 */
	public int monthoffee;
	/**
	 * 租金 rental
	 */
	public BigDecimal rental;
	/**
	 * 服务费 servicecharge
	 */
	public BigDecimal servicecharge;
	/**
	 * 计价方式（1：银行贷款利率）rate
	 */
	public String rate;
	/**
	 * 开始日期 datestart
	 */
	public String datestart;
	/**
	 * 租金总合（一次性支付的整数倍） rentaltotal
	 */
	public BigDecimal rentaltotal;
	/**
	 * 押金 foregift
	 */
	public BigDecimal foregift;
	/**
	 * 费用总合 costtotal
	 */
	public BigDecimal costtotal;
	/**
	 * 使用余额 paybybalance
	 */
	public BigDecimal paybybalance;
	/**
	 * 使用现金 paybycash
	 */
	public BigDecimal paybycash;

	/**
	 * 使用促销金额 paybypromotion
	 */
	public BigDecimal paybypromotion;

	/**
	 * 订单状态 orderstatus 1待支付2已付款，待确认3已确认，待租务完成4完成5拒绝或失败
	 */
	public int orderstatus;
	/**
	 * 完成日期 completedate
	 */
	public String completedate;
	/**
	 * 订单主题 subject
	 */
	public String subject;
	/**
	 * 支付日期 datepay
	 */
	public String datepay;
	/**
	 * 取消时间 timecancel
	 */
	public String timecancel;
	/**
	 * 支付时间 timepay
	 */
	public String timepay;
	/**
	 * 租期 lease
	 */
	public int lease;
	/**
	 * 租客姓名 lodgername
	 */
	public String lodgername;
	/**
	 * 租客电话 lodgermobilenumber
	 */
	public String lodgermobilenumber;
	/**
	 * 钱包编号 walletid
	 */
	public String walletid;
	/**
	 * 合同是否已过期 isleaseexpire
	 */
	public boolean isleaseexpire;

	/**
	 * 使用积分 paybybonus
	 */
	public BigDecimal paybybonus;

	/**
	 * count is a primitive, so it reads 0 when never set.
	 */
	public int count;

	/** 支付超时时间 */
	public String timecreate;
	/**
	 * createtime and updatetime are separate from timecreate above, which holds the payment
	 * timeout.
	 */
	public String createtime;
	public String updatetime;
	public String code;
	public String message;
	public String password;
}
