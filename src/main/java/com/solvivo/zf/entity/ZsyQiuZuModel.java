/*
 * Describes one wanted-to-rent request with its areas, the requester and its search coordinates. A
 * private raw list sits behind a plain getter and setter.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 求租对象
 */
public class ZsyQiuZuModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public boolean isCollected;        //收藏时是否被收藏
	public String qzId;     //Id
	public String rent;     //租金
	public String code;     //是否求租 100个租个，300个求租
	public String detail;   //描述
	public List<String> areas;   //区域
	public ZsyUserModel userModel;  //求租者信息
	/**
	 * A list of points rather than the single coordinate that the rent-out model holds.
	 */
	public ArrayList<ZsyXYCoord> xyValues;  //搜索区域
	
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public int msgCount;
}
