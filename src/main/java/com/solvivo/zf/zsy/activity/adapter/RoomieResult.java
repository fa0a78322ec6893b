/*
 * Serializable response wrapper holding count, message, code, timing and maxdistance strings plus
 * the RoomieModel list. The list is reachable only through getList and setList, which store and
 * return the same reference.
 */
package com.solvivo.zf.zsy.activity.adapter;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomieResult implements Serializable {
	public String count,message,code,timeused,maxdistance;
	
	private ArrayList<RoomieModel> resultlist;

	public ArrayList<RoomieModel> getList() {
		return resultlist;
	}

	public void setList(ArrayList<RoomieModel> list) {
		this.resultlist = list;
	}
	
	
}
