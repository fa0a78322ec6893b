/*
 * Describes one rent-out listing with its owner, images and coordinates. Besides the public
 * fields, it keeps a private raw list behind a plain getter and setter.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//出租房对象
public class ZsyChuZuModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isCollected;        //收藏时是否被收藏
	public String czId;     //出租Id
	public String rent;     //租金
	public String code;     //是否求租 100个租个，300个求租
	public String roomType; //出租方式
	public String area;     //面积
	public String detail;   //描述
	public int msgCount; //房源下相关消息数量，合租个数
	public ZsyUserModel userModel;  //出租者信息
	public List<String> imageList;  //出租房源的图片地址列表
	/**
	 * Holds images as id and address pairs, apart from imageList. Nothing here keeps the two lists
	 * in step.
	 */
	public ArrayList<ZsyImageListModel> imageListModels;  //出租房源的图片地址列表
	public ZsyXYCoord xyValues; //坐标
	
	/**
	 * A raw List, so element types go unchecked and callers must cast what they read. Serializing
	 * the listing succeeds only if the list and its elements are Serializable.
	 */
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	
}
