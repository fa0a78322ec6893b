/*
 * Holds the code, the message and the two ids returned for a released room, all as strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RoomReleaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;//返回信息码
	public String message;//消息
	public String houseid;
	public String delegateid;//房源ID
}
