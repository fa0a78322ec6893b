/*
 * Reply strings for an agent change: result, message, avatar, name, telephone, TotalCheckTimes and
 * IsSuccess. toString prints them in that order, unquoted.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ChangeAgentResultDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String result,message,AgentAvatar,Name,Telephone,TotalCheckTimes,IsSuccess;

	@Override
	public String toString() {
		return "ChangeAgentResultDto [result=" + result + ", message="
				+ message + ", AgentAvatar=" + AgentAvatar + ", Name=" + Name
				+ ", Telephone=" + Telephone + ", TotalCheckTimes="
				+ TotalCheckTimes + ", IsSuccess=" + IsSuccess + "]";
	}
	
	
}
