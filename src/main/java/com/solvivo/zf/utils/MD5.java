/*
 * Gives the 32-character lowercase hex MD5 of a string by delegating to StringUtils.
 */
package com.solvivo.zf.utils;

/**
 * MD5 摘要（32 位小写十六进制）。
 */
public class MD5 {
	public static String Md5(String str) {
		return StringUtils.getMD5Str(str);
	}
}
