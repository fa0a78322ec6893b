/*
 * Holds the WeChat application ID in a public static field that is not final, so any code can read
 * or reassign it.
 */
package com.solvivo.zf.share.wx;

public class WXConst {
	/**
	 * 微信提供的APPID
	 */
	public static String APP_ID = "YOUR_WX_APP_ID";
}
