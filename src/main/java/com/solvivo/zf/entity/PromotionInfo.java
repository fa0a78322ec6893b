/*
 * Serializable set of promotion price figures: project, business area, district and city prices,
 * plus discounted prices for 3, 7, 15 and 30 days.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class PromotionInfo implements Serializable {
	private static final long serialVersionUID = 2777940106332133959L;
	public String cityname;// 城市名称
	public String projprice;// 楼盘价格
	public String projpricetype;// 楼盘价格类型
	public String comareaprice;// 商圈价格
	public String comareapricetype;// 商圈价格类型
	public String districtprice;// 行政区域上月价格
	public String youhuiprice3;// 3天加精优惠价格
	public String youhuiprice7;// 7天加精优惠价格
	public String youhuiprice15;// 15天加精优惠价格
	public String cityprice;// 城市上月价格
	public String youhuiprice30;// 30天加精优惠价格
	

	/**
	 * Joins labels and values into one string; a null value prints as the text null.
	 */
	@Override
	public String toString() {
		return "cityname=" + cityname + "projprice=" + projprice + "projpricetype=" + projpricetype + "comareaprice=" + comareaprice + "comareapricetype=" + comareapricetype
				+ "youhuiprice3=" + youhuiprice3 + "youhuiprice7=" + youhuiprice7 + "youhuiprice15=" + youhuiprice15 + "youhuiprice30=" + youhuiprice30;
	}

}
