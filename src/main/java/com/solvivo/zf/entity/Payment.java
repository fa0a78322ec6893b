/*
 * Serializable entry for one balance change, with time, type, amount, source and target fields,
 * each reachable directly or through its accessors.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Payment  implements Serializable{

	/** 收支日期	 */
	public String EventTime;
	/** 收支详情	 */
	public String ChangeType;
	/** 收支金额	 */
	public String ChangeAmount;
	public String From;
	public String To;
	/**
	 * Fixed version id, so serialized instances keep matching this class shape.
	 */
	private static final long serialVersionUID = -6141226984473889611L;
	
	public String getEventTime() {
		return EventTime;
	}
	public void setEventTime(String eventTime) {
		EventTime = eventTime;
	}
	public String getChangeType() {
		return ChangeType;
	}
	public void setChangeType(String changeType) {
		ChangeType = changeType;
	}
	public String getChangeAmount() {
		return ChangeAmount;
	}
	/**
	 * The amount is stored exactly as given; any sign or formatting is left to callers.
	 */
	public void setChangeAmount(String changeAmount) {
		ChangeAmount = changeAmount;
	}
	public String getFrom() {
		return From;
	}
	public void setFrom(String from) {
		From = from;
	}
	public String getTo() {
		return To;
	}
	public void setTo(String to) {
		To = to;
	}	
	
	
}
