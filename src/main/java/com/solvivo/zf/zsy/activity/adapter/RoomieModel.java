/*
 * Serializable set of string fields for one list entry, which RoomieHomeAdapter reads to fill a
 * row.
 */
package com.solvivo.zf.zsy.activity.adapter;

import java.io.Serializable;

public class RoomieModel implements Serializable {
	public String zfid,username,gender,membercount,xzname,rentprice,imageurl,detail,location,datetime,distance,type,userid;
}
