package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Amounts are strings here. ReturnTopOrderDataContent carries similar data as BigDecimal and int,
 * under differently spelled names.
 */
public class RedEnvelope implements Serializable {

	private static final long serialVersionUID = -3687318263985941988L;
	public String activityname;//活动名
	public String amount;//余额
	public String bonus_id;//红包ID
	public String bonusdesc;//红包描述
	public String bonustype;//0(已过期-01，已使用-02，未领取-00)
	public String createtime;//创建时间
	public String date_expire;//过期时间
	public String date_get;//领取时间
	public String initialamount;//红包初始值
	public String ispayhouserent;//是否为单品红包
	public String iswithdrawal;//是否可分享
	public String updatetime;//更新时间
	public String uselimits;//使用限定(01-APP余额使用)
}
