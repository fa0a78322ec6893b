package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 约租详情
 */
public class LeasePayNormalDetailDTO implements Serializable {
	public String ownerName;//业主姓名
	public String ownerCardNumber;//银行卡号
	public String ownerBankName;//银行
	public String ownerBankPlace;//开户行
	public String startDate; //起始时间
	public String expirationDate;//到期时间
	public String yaCount;//押金数
	public String foregift;
	public String lease;//签约租期
	public String contract_num;//                合同编号
	/**
	 * ContractNumber and contract_num are distinct fields as well.
	 */
	public String ContractNumber;
	public String projName; //小区名称
	public String message; //信息
	public String result; //返回吗
	
	
	public String PaymentFromToTime; //缴费周期
	public String PaymentMethod;
	public String NeedPay; //总1-8期的租金
	public String AllPayment;//已缴费
	public String IsUsedCoupon;//1是已使用
	public String IsFirstPay;//1是首次不可注销其他情况可以
	public String PayStatus;
	public String CouponCityName;
	public String CouponType; // 优惠类型
	public String rental;//季付租金
	public String rentalCount;// 付款周期
	public String rentalType; //周期缴费合同
	public String createTime;//生成时间
	public String tradeDeserveID;// 一次交易id
	public String tradeID;
	public String couponId;//可用优惠券id
	public String couponCount;//多少卷可用
	/**
	 * needPay and NeedPay differ only by case, but Java treats them as two fields, so setting one
	 * leaves the other null.
	 */
	public String needPay;//需要付款
	public String payTime;//上次付款时间
	/**
	 * payStatus and PayStatus are also two separate fields.
	 */
	public String payStatus;//已付款
	public String isCompleted;//是否完成

	public String time_cancel;
	public  String receiveTimeAll;
	public  String receiveTime;

	public String leaseYear;
	public String projNameDetail;
	public String customerName;
	public String customerPhone;
	public String agentOwnerName;
	public String agentOwnerPhone;
}
