package com.solvivo.zf;

/**
 * 租售宝静态参数类
 */
public class ZuConst {
	

	// 租房SharePreference名称
	public static final String AppSettingsFile = "com.solvivo.zu.appsettings";

}
