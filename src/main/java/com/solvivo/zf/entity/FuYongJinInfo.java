/*
 * Holds the contract, house, payee, payment-mode and callback fields of one trade as public
 * strings, plus an int flag. LeaseOrderId is static, so every instance shares one value, and that
 * value is not part of any serialized instance.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FuYongJinInfo implements Serializable{
	//付款订单号
	public static long LeaseOrderId;
	/**返回成功失败 1：成功 其它：失败*/
	public String result;
	public String message;
	/**交易号*/
	public String ContractNumber;
	public String ContractCode;
	/**4为房租，1为押金*/
	public String BizCode;
	
	public String ProjName;
	/**楼号*/
	public String BuildingNumber;
	/**单元名*/
	public String UnitNumber;
	/**房号*/
	public String HouseNumber;
	
	/**平台交易单号*/
	public String OutTradeNo;
	/**租客姓名*/
	public String Receiver;
	/**付款方式*/
	public String Paymentmode;
	/**商品名称*/
	public String Title;
	
	public String CommissionType;
	
	public String PaymentPartner;
	/**商品描述*/
	public String ExtraParam;
	/**支付回调地址*/
	public String CallbackUrl;
	/**交易类型*/
	public String TradeType;
	
	public String EnablePayMethod;
	
	/**
	 * Unlike the other fields this one is an int, so it is 0 until it is set.
	 */
	public int BalanceEnabled;
	
	public String Commission;
	
}
