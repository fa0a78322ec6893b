/*
 * Serializable set of search criteria, held as public strings, including region, price range,
 * gender, distance, keyword, map centre coordinates and city.
 */
package com.solvivo.zf.zsy.activity.adapter;

import java.io.Serializable;

public class ZsySearchModel implements Serializable{

	//类型
	public String modeltype;
	//区域
	public String district;
	//板块
	public String comarea;
	//优先级地区
	public String priordistrict;
	//价格
	public String price;
	
	/**
	 * pricemax and pricemin hold the range bounds beside the single price field.
	 */
	public String pricemax;
	
	public String pricemin;
	//性别
	public String gender;
	//距离
	public String distance;
	//关键词
	public String xianshi;
	//类型
	public String renttype;
	//查询地图中心X坐标
	public String x1;
	//查询地图中心Y坐标
	public String y1;
	//城市
	public String city;
	
	public String projcodes;
}
