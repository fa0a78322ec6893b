package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * The status fields errcode, issuccess and message share this object with the coupon data. Amounts
 * and times are text that callers parse.
 */
public class CouponInfo implements Serializable{
	public String errcode; //错误码
	public String issuccess; //返回状态
	public String message;   //错误提示

	public String UID;       //用户标识
	public String CouponSN;  //优惠券编号
	public String Project_Name;  //项目名称
	public String Amount;    //优惠金额
	public String FetchTime; //领取时间
	public String Status;    //优惠券状态
	public String AmountRule; //金额使用条件
	public String ExpiryStart;  //优惠券生效时间
	public String ExpiryEnd;    //优惠券过期时间
	public String Rate;         // 返点金额
	public String Type;         //优惠券类型

	public String Project_Type; //项目类型
	public String     servertime;//服务器当前时间
	public String MaxQuantity;    //可领取最大数量
	public String Count;          //已领次数
	public String  User_Coupon_Status ;//优惠券领取情况

	public String ImgLink; //图片地址
	public String Title;   //标题
	public String CityName; //城市名称
}
