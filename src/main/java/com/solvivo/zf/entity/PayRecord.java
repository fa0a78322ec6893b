/*
 * Serializable record of one wallet income or expense entry, exposing each public field through a
 * matching getter and setter that simply read or assign it.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class PayRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	/**收支日期	 */
    public String CreateTime;
    /**收支详情	 */
    public String Description;
    /**标题	 */
    public String title;
    /**消费金额，空：代表是充值	 */
    public String MoneyQuantity;
    /**消费类型	 */
    public String type;
    /** InOutType(进出类型)：1是 -1 否	 */
    public String InOutType;
    /**  SequenceID(流水号)	 */
    public String SequenceID;
    /** afterBalanceQuantity(剩余余额)	 */
    public String AfterBalanceQuantity;
    /** 城市ID	 */
    public String CityID;


	public String getSequenceID() {
		return SequenceID;
	}
	/**
	 * The parameter name differs from the field only in case, so the unqualified SequenceID refers
	 * to the field and this assignment stores the argument.
	 */
	public void setSequenceID(String sequenceID) {
		SequenceID = sequenceID;
	}
	public String getInOutType() {
		return InOutType;
	}
	public void setInOutType(String inOutType) {
		InOutType = inOutType;
	}
	/**
	 * Here the parameter has the same name as the field, so this. is required; without it the
	 * assignment would only change the parameter.
	 */
	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}
	public void setDescription(String Description) {
		this.Description = Description;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Amounts stay as Strings; no parsing or validation happens here, so an empty or non-numeric
	 * value passes through unchanged.
	 */
	public void setMoneyQuantity(String moneyQuantity) {
		MoneyQuantity = moneyQuantity;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	public void setAfterBalanceQuantity(String afterBalanceQuantity) {
		AfterBalanceQuantity = afterBalanceQuantity;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getDescription() {
		return Description;
	}
	public String getTitle() {
		return title;
	}
	public String getMoneyQuantity() {
		return MoneyQuantity;
	}
	public String getType() {
		return type;
	}
	public String getAfterBalanceQuantity() {
		return AfterBalanceQuantity;
	}
	public String getCityID() {
		return CityID;
	}
}
