package com.solvivo.zf.entity;

/**
 * Unlike most entities here, this does not implement Serializable, so Java serialization rejects
 * it.
 */
public class ZsyRecommendModel {

	public String infoType;   //信息类型
	public String id;      //Id
	public String gender;      //性别
	public String name;    //名字
	public String detail;   //描述
	public String roomType; //整租个合租
	public String location;     //位置
	public String member;//人数
	public String rent;      //租金
	public String imgUrl;                 //所用图片
	public String hourAgo;                 //发布距离现在时间
}
