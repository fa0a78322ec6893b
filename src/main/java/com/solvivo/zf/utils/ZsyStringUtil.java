/*
 * Turns a message time given as a string of digits into date-time text, and returns any other
 * string as it came.
 */
package com.solvivo.zf.utils;

/**
 * 找室友留言时间：服务端的毫秒时间转 yyyy-MM-dd HH:mm:ss。
 */
public class ZsyStringUtil {
	/** 毫秒数的文字转换成日期时间，已是其他格式的原样返回 */
	public static String getStringForDate(String time) {
		return time != null && time.trim().matches("\\d+") ? TimeConversionUtils.getDateFromMillseconds(time) : time;
	}
}
