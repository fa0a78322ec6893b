package com.solvivo.zf.entity;

import java.io.Serializable;

public class MyTuangouList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String DiscountEtime; // 结束日期
	public String ProjName;// 项目名
	public String personnumber;// 参与人数
	public String phone;// 联系电话
	public String Discount;// 项目优惠折扣，不需乘以10
	public String aid; // AID
	/**
	 * zb arrives as the text "1" or "0". Compare it as a string, not as a boolean.
	 */
	public String zb;// 是否支持指标1，否则0
	public String address; // 小区地址
	public String TopBigImg1; // 小区图片url
	public String DiscountBtime; // 开始日期
	public String newcode;
	public String price;// 团购价
}
