/*
 * Holds linked social account nicknames and names, plus a profile URL.
 */
package com.solvivo.zf.entity;

public class ZsyWebsiteEntity {
	public String weiboNickname;
	public String WebsiteQQ;
	public String qqNickname;
	public String account_weibo_name;
	public String account_qq_name;
	public String profileurl;
	
}
