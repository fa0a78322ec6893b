/*
 * Holds the display data of one rental contract: community image and name, renter name and phone,
 * unit, rent, term, payment schedule, amounts paid and due, the contract and trade-type flags, the
 * electronic contract URL and the rental status. The example values in the field comments include
 * units and currency signs, so these strings read as display text rather than numbers ready for
 * arithmetic.
 */
package com.solvivo.zf.entity;

/**
 * 合同详情
 *
 */
public class LeaseContractDetail {
	private static final long serialVersionUID = 1L;
	public String CommunityImage; //小区图片
	public String CommunityName; //小区名称
	public String RenterName; //租客姓名
	public String HouseType; //房屋单元号：2018室
	public String Money; //租金：1600.00 元/月
	public String Tenancy; //租期为12月
	public String Payment; //每3个月付款一次，1-3月的付款金额
	public String ReceivedRent; //已交租金：￥1600.00
	public String NextRent; //待交租金：￥1600.00
	public String RenterTel;
	public String IsContract;//是否有电子合同 1-有 0-无
	public String TradeType; //交易类型 2：合同管理月付 1：合同管理季付
	
	public String ElectronicContractWapUrl; // 电子合同WapUrl
	public String IsRentalSuccess; // 是否出租：true-已出租	false-未出租
	
	@Override
	public String toString() {
		// Prints every field except IsRentalSuccess.
		return "LeaseContractDetail{" +
				"CommunityImage='" + CommunityImage + '\'' +
				", CommunityName='" + CommunityName + '\'' +
				", RenterName='" + RenterName + '\'' +
				", HouseType='" + HouseType + '\'' +
				", Money='" + Money + '\'' +
				", Tenancy='" + Tenancy + '\'' +
				", Payment='" + Payment + '\'' +
				", ReceivedRent='" + ReceivedRent + '\'' +
				", NextRent='" + NextRent + '\'' +
				", RenterTel='" + RenterTel + '\'' +
				", IsContract='" + IsContract + '\'' +
				", TradeType='" + TradeType + '\'' +
				", ElectronicContractWapUrl='" + ElectronicContractWapUrl + '\'' +
				'}';
	}
}
