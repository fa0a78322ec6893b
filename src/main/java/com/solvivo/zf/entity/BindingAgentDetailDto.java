/*
 * Reply data for a bound agent: result, message, HasChangedIn30Days, avatar, name, telephone and
 * TotalCheckTimes, all strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class BindingAgentDetailDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String result,message,HasChangedIn30Days,AgentAvatar,Name,Telephone,TotalCheckTimes;

	@Override
	public String toString() {
		// Output is bracketed and unquoted, so a missing field shows as null and an empty one
		// shows as nothing.
		return "BindingAgentDetailDto [result=" + result + ", message="
				+ message + ", HasChangedIn30Days=" + HasChangedIn30Days
				+ ", AgentAvatar=" + AgentAvatar + ", Name=" + Name
				+ ", Telephone=" + Telephone + ", TotalCheckTimes="
				+ TotalCheckTimes + "]";
	}
}
