/*
 * Formats a group message time by handing the string unchanged to ZsyStringUtil.getStringForDate.
 */
package com.solvivo.zf.utils;

/**
 * 找室友小组留言时间，格式同 ZsyStringUtil。
 */
public class ZsyGroupStringUtil {
	public static String getStringForDate(String time) {
		return ZsyStringUtil.getStringForDate(time);
	}
}
