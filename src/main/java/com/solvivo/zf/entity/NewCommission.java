package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 可结算佣金列表
 */
public class NewCommission implements Serializable {

	public String traderentinfoid; //交易记录Id
	public String hall; //	室厅：1室1厅1厨1卫
	public String status; //	佣金状态（已缴费、已收租、已代管、已发布）
	/**
	 * commission and amount are separate text fields. Parse both before comparing, since "90"
	 * ranks above "100" as text.
	 */
	public String commission; //	佣金
	public String projcode; //	小区编号
	public String projname; //	小区名称
	public String buildingnumber; //	楼栋号
	public String housenumber; //	房号
	public String unitnumber; //	单元号
	public String room; //	室（1）
	public String price; //	租金
	public String pricetype; //	租金类型（元/月、元/平方米/月）
	public String buildarea; //	建筑面积
	public String photourl; //	图片
	public String amount; //预计到账佣金
	public String paystatus; //佣金结算状态
	public String contractid; //合同编号
	public String rentername; //租客姓名
	public String rentermobile; //租客联系电话
	public String paybytype; //佣金收款方式 2表示微信款，4表示钱无，8表示优惠页
	public String inserttime; //入账时间
	public String renteruserid; //租客Id
	public String leaseorderid; //leaseorderid
	public String commissiontype; //佣金计算方式：1一次性 2按租金 3按面积
}
