/*
 * Public-field holder for Weibo OAuth token data.
 */
package com.solvivo.zf.share.weibo;

/** Weibo sign-in data as UserFactory stores it (cf. share.qq.OauthModel). */
public class OauthModel {
	public String access_token;
	/** 有效期，以秒为单位 */
	public long expires_in;
	/**
	 * The Weibo user id that the token belongs to.
	 */
	public String uid;
	public String scope;
	/** 过期时间点，以毫秒为单位的十进制字符串 */
	public String expires_time;
}
