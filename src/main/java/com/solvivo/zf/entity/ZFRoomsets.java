/*
 * Holds a shorter rental listing summary as public String fields, with no logic. Instances can be
 * serialized as a whole. Numbers such as price, room counts and floors are kept as text, so
 * callers must parse them.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZFRoomsets implements Serializable {
	/**
	 * Keep this value unchanged so that ZFRoomsets objects serialized earlier still read back.
	 */
	private static final long serialVersionUID = 1L;
	public String projcode;// 楼盘编号
	public String district;// 区，板块
	public String chinesename;// 楼盘名
	public String address;
	public String floor;
	public String comarea;
	public String gender;// 经纪人男女
	public String phone;
	public String projname;
	public String city;
	public String shineiimg;//图片
	public String titleimg;
	public String username;//租房姓名
	public String renttype;//合租？租？
	public String inserttime;//时间
	public String fitment;//装修程度
	public String hztype;//合租？租？
	public String toiletnum;//卫生间数量
	public String hallnum;//厅数量
	public String price;//租金
	public String allacreage;//面积
	public String housedetail;
	public String paytype;//标签
	public String roomsets;
	public String faceto;
	public String totalfloor;//楼层
	public String roomnum;//室数量
	public String rentgender;//标签
	public String integrity;
	public String isuse400;//标签
	public String housestate;//是否房源好经纪人

	/**
	 * Prints every declared field, each wrapped in single quotes, so an unset field shows as
	 * 'null' and an empty one as ''. The order differs from the declaration order.
	 */
	@Override
	public String toString() {
		return "ZFRoomsets{projcode='" + projcode + "', district='" + district
				+ "', address='" + address + "', comarea='" + comarea
				+ "', housestate='" + housestate + "', username='" + username
				+ "', city='" + city + "', shineiimg='" + shineiimg
				+ "', titleimg='" + titleimg + "', projname='" + projname
				+ "', renttype='" + renttype + "', chinesename='" + chinesename
				+ "', gender='" + gender + "', phone='" + phone
				+ "', isuse400='" + isuse400 + "', roomnum='" + roomnum
				+ "', hallnum='" + hallnum + "', toiletnum='" + toiletnum
				+ "', hztype='" + hztype + "', allacreage='" + allacreage
				+ "', price='" + price + "', housedetail='" + housedetail
				+ "', roomsets='" + roomsets + "', faceto='" + faceto
				+ "', floor='" + floor + "', totalfloor='" + totalfloor
				+ "', fitment='" + fitment + "', paytype='" + paytype
				+ "', rentgender='" + rentgender + "', integrity='" + integrity
				+ "', inserttime='" + inserttime + "'}";
	}

}
