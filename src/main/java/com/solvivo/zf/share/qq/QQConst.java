/*
 * Constants for the QQ login and share code: the app id given to Tencent.createInstance, the scope
 * sent to the server, the preferences file QQInfoUtil uses, and a log tag.
 */
package com.solvivo.zf.share.qq;

public class QQConst {
	/**
	 * QQ授权id
	 */
	public static final String AppId = "YOUR_QQ_APP_ID";
	/**
	 * QQ授权Scope
	 */
	public static final String Scope = "all";
	/**
	 * QQ授权返回值文件名
	 */
	public static final String SharedQqFile = "com.solvivo.share.qq.sharedpref";
	/**
	 * QQ相关log Tag
	 */
	public static final String Tag = "QQ";

	/**
	 * QQ空间主页的URL前缀
	 */
	public static final String IUserQzoneIndexPrefix = "http://m.qzone.com/profile?sid=&no_topbar=1&srctype=10&stat=&hostuin=";
}
