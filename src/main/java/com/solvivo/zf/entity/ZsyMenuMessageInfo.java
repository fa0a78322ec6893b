package com.solvivo.zf.entity;

import java.io.Serializable;

//首页菜单对应消息
public class ZsyMenuMessageInfo implements Serializable {
	private static final long serialVersionUID = 1458588060817683950L;
	public String id;   //消息id
	public String type;    //消息类型
	public String name;      //求租人
	public String sex;      //性别
	public String age;      //年龄
	public String houseType;     //户型
	public String roomType;//整租or合租
	public String price;      //价格
	public String place;      //地点
	public String comeFrom;    //来源
	public String message;    //消息
	public String imageUrl;    //图像
	public String city;    //区域
	/**
	 * houseId and houseSrcId are separate fields; setting one leaves the other null.
	 */
	public String houseId;    //房源Id
	public String houseSrcId;    //房源Id
	/**
	 * These flags are the strings "0" and "1", so compare them as text.
	 */
	public String isAdPhone;//（是否提供电话）0,否，1,是
	public String sfHouseid;//（是否房源好经纪人）0,否，1,是
}
