package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 获取支付详情
 *
 */
public class ObtainPayDetail implements Serializable {
	/** 代理公司 */
	public String Receiver;
	/** 佣金类型(0年 1月)	 */
	public String CommissionType;
	/** 楼栋号	 */
	public String BuildingNumber;
	/** 房号	 */
	public String  HouseNumber;
	/** 合同编号	 */
	public String ContractNumber;
	/** 返回代码  */
	public String result;
	/** 支付状态(0未支付,1已支付)	 */
	public String PayStatus;
	/** 承租人	 */
	public String Renter;
	/** 单元号	 */
	public String UnitNumber;
	/** 返回消息  */
	public String Message;
	/** 订单编号	 */
	public String OrderCode;
	/** 承租人手机	 */
	public String RenterMobile;
	/** 服务佣金	 */
	public String CommissionAmount;
	/** 可转租ID	 */
	public String LeaseOrderId;
	/** 楼盘名称	 */
	public String ProjName;
}
