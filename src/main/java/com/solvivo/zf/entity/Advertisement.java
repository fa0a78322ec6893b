/*
 * Flat record of a shop and its agent: names, IDs, phone, coordx and coordy, score, logo, login
 * and sign dates, several flag strings and isOnline, all public strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Advertisement implements Serializable {
	/**
	 * 广告实体列表
	 */
	private static final long serialVersionUID = 1L;
	public String shopname, shopmanagerid, shoptelephone, shopid, shopnewcode,
			shopAgentid, shopagentname, agentUsername, coordx, coordy,
			shopagentscore, shopagentlogo, lastlogindate,
			signdate, shopcreditflag, shopcallingcardflag,
			shopagentcardflag, shopidcardflag, shopsituationcard,
			isSoufunbang, shopcompanyname, authentication,shopprojname,isOnline;
}
