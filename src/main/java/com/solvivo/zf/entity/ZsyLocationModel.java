/*
 * Holds a place as a city, area fields, a community, coordinates and a description, with type
 * telling which of these were filled. myequal compares two places using only the fields that the
 * argument's type covers.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZsyLocationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city;		/*城市名*/
		
	//newcode
	//区，
	//板块two(换行显示地址) 
	//楼盘--community三级地址
	//经度--longitude 
	//纬度--latitude 
	//描述--description，根据经纬度获取
	//type表示地址的类型，0表示从联网获取的三级地址,1表示选择区和板块，2表示选地图显示街道
	public String newcode;//区
	public String section;//板块
	public String businessDistrict;//板块
	public String community;//楼盘
	public String longitude;//经度
	public String latitude;//纬度
	public String description;//描述
	/**
	 * Chooses the branch in myequal. Only 0, 1 and 2 are handled, and any other value makes
	 * myequal return false.
	 */
	public int type; //使用的联网情况说明
	
	/**
	 * Branches on model.type, not on this.type, so a.myequal(b) and b.myequal(a) can differ. For
	 * example, take a and b with section "A" and businessDistrict "B" and all other fields null.
	 * If b.type is 1, a.myequal(b) is true. If a.type is 0, b.myequal(a) is false, because
	 * b.newcode is null.
	 */
	public boolean myequal(ZsyLocationModel model)  //按type比较对应字段是否相等
	{
		boolean myequal = false; 
		// A null argument yields false.
		if (model != null) {
			if ((model.type == 0))  {
				// Type 0 null-checks only this side. A null field on model just makes equals
				// return false.
				if ((this.newcode != null) && (this.section != null) && (this.businessDistrict != null) && (this.community != null)) {
					if ((this.newcode != null) && (this.section != null) && (this.businessDistrict != null) && (this.community != null)) {
						if ((this.newcode.equals( model.newcode)) && (this.section.equals( model.section)) && (this.businessDistrict.equals( model.businessDistrict)) && (this.community.equals( model.community))) {
							myequal = true;
						}
					}
				}
			}
			else if (model.type == 1) {
				// Type 1 requires both sides to be non-null before calling equals, so a missing
				// field gives false instead of an exception.
				if ((this.section != null) && (this.businessDistrict != null)) {
					if ((model.section != null) && (model.businessDistrict != null)) {
						if ((this.section.equals( model.section)) && (this.businessDistrict.equals( model.businessDistrict))) {
							myequal = true;
						}
					}
				}
			}
			else if (model.type == 2) {
				if ((this.longitude != null) && (this.latitude != null)) {
					if ((model.longitude != null) && (model.latitude != null)) {
						// Type 2 also needs the descriptions to match, so equal coordinates count
						// as different when either description is missing.
						if ((this.description != null) && (model.description != null)) {
							if ((this.longitude.equals( model.longitude)) && (this.latitude.equals( model.latitude)) && (this.description.equals( model.description))) {
								myequal = true;
							}
						}
					}
				}
			}
		}
		return myequal;
	}

}
