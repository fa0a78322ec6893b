/*
 * Parsed QQ OAuth result filled by QQInfoUtil.parserOauth, which stores the "pay_token" value in
 * pay_taken.
 */
package com.solvivo.zf.share.qq;

public class OauthModel {
	public String appid;
	public String access_token;
	public String pf;
	public String openid;
	public String scope;
	public String pay_taken;
	public String pfkey;
	/**过期时间点，以毫秒为单位*/
	public long expires_in;
	
}
