/*
 * Holds one server response for a list query: a typed item list plus many response fields, all
 * kept as public strings, including counts, a map centre, keyword coordinates and an
 * Advertisement. Callers set the fields directly. The list goes through getList and setList. Being
 * Serializable, a whole result can be handed on as one object.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryResult<T> implements Serializable {
	private static final long serialVersionUID = 350954527188831321L;
	/**
	 * Stays null until setList is called, and getList returns this same list object, so changes a
	 * caller makes to it show up here.
	 */
	private ArrayList<T> list;

	/**
	 * Every field is a String, so counts such as allcount or coordinates such as centerX must be
	 * parsed before any arithmetic.
	 */
	public String result;// 结果集
	public String message;// 服务器响应消息
	public String allcount;// 总数
	public String timeused;
	public String query;
	public String sort;
	public String correctString;

	public String allResultNum;
	public String allResultNumdazhe;
	public String realcount;
	public String infoCount;
	public String mapzoom;
	public String centerX;// 中心点经度
	public String centetY;// 中心点纬度
	public String keyX;// 关键字经度
	public String keyY;// 关键字纬度
	public String dazheCount;
	public String benyueCount;
	public String tuangouCount;
	public String rytype;
	public String code;
	public String IsTuanGou;

	public String saleDatecount; // 即将开盘房源数量
	public String isCorrentCity; // API是否支持该城市
	public String loupancount; // 楼盘数量
	public Advertisement advertisement;

	public String newsTotal;
	public String maptype;
	public String page2;

	public Advertisement getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// Prints every response field but leaves out the item list, so a long result logs without
		// its items; a null field prints as the text null.
		return "QueryResult [result=" + result + ", message=" + message
				+ ", allcount=" + allcount + ", timeused=" + timeused
				+ ", query=" + query + ", sort=" + sort + ", correctString="
				+ correctString + ", allResultNum=" + allResultNum
				+ ", allResultNumdazhe=" + allResultNumdazhe + ", realcount="
				+ realcount + ", infoCount=" + infoCount + ", mapzoom="
				+ mapzoom + ", centerX=" + centerX + ", centetY=" + centetY
				+ ", keyX=" + keyX + ", keyY=" + keyY + ", dazheCount="
				+ dazheCount + ", benyueCount=" + benyueCount
				+ ", tuangouCount=" + tuangouCount + ", rytype=" + rytype
				+ ", code=" + code + ", IsTuanGou=" + IsTuanGou
				+ ", saleDatecount=" + saleDatecount + ", isCorrentCity="
				+ isCorrentCity + ", loupancount=" + loupancount
				+ ", advertisement=" + advertisement + ", maptype=" + maptype
				+ ", newsTotal=" + newsTotal + ", page2=" + page2 + "]";
	}
	

}
