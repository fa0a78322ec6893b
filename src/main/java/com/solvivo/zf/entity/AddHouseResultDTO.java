/*
 * Six public strings: result, message, and agent ID, name, mobile and photo.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class AddHouseResultDTO implements Serializable  {
	// 发布租赁售住宅时 所要返回的entity
	public String result, message,AgentID,AgentName,AgentMobile,AgentPhoto;
}
