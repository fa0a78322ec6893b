/*
 * Formats the current time in several patterns, shifts dates by days or months, converts between
 * millisecond values and date-time text, and renders how long ago a time was. All parsing and
 * formatting use the device's default time zone. Parse failures give 0, an empty string or the
 * input back instead of throwing.
 */
package com.solvivo.zf.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式转换：请求时间、日期加减、相对时间显示。
 */
public class TimeConversionUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，毫秒保留三位：yyyy-MM-dd HH:mm:ss.SSS */
	public static String getStringDateFor3Decimal() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNowDate() {
		return StringUtils.getStringDate();
	}

	/** 当前日期 yyyyMMdd */
	public static String getCurrentDate() {
		return VerifyCode.getCurrentDate();
	}

	/** 今天 00:00:00 的毫秒数 */
	public static long getNowstartMillseconds() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Setting the four fields to zero gives local midnight at the start of today.
		return c.getTimeInMillis();
	}

	/** yyyy-MM-dd HH:mm:ss 转毫秒数，无法解析时为 0 */
	public static long getMillseconds(String time) {
		try {
			return new SimpleDateFormat(DATE_TIME).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 毫秒数（文字）转 yyyy-MM-dd HH:mm:ss，无法解析时原样返回 */
	public static String getDateFromMillseconds(String millis) {
		try {
			return StringUtils.getStringForDate(Long.parseLong(millis.trim()));
		} catch (Exception e) {
			return millis;
		}
	}

	/** 今天前后 days 天的日期 yyyy-MM-dd，负数为之前 */
	public static String getPreOrAfterDate(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar carries across month and year ends: on 31 January, days of 1 gives 1 February.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** 从 start（yyyy-MM-dd 开头）起 months 个月后的日期 yyyy.MM.dd，无法解析时为空串 */
	public static String getAfterNowTimeDate(int months, String start) {
		try {
			Calendar c = Calendar.getInstance();
			// Only the first 10 characters are parsed; a shorter start throws and yields "".
			// Adding a month clamps the day, so 31 January plus 1 gives the last day of February.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(start.substring(0, 10)));
			c.add(Calendar.MONTH, months);
			return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 显示为距今多久：刚刚、N分钟前、N小时前、N天前；超过 30 天显示日期，无法解析时原样返回。
	 */
	public static String returnReality(String time) {
		try {
			long ago = System.currentTimeMillis() - new SimpleDateFormat(DATE_TIME).parse(time).getTime();
			// Integer division truncates: 90 minutes gives "1小时前", 47 hours gives "1天前"; a future
			// time gives negative minutes and so "刚刚".
			long minutes = ago / 60000;
			if (minutes < 1)
				return "刚刚";
			if (minutes < 60)
				return minutes + "分钟前";
			if (minutes < 24 * 60)
				return minutes / 60 + "小时前";
			if (minutes < 30 * 24 * 60)
				return minutes / (24 * 60) + "天前";
			// From 30 days on, the first 10 characters, the yyyy-MM-dd part, are shown.
			return time.substring(0, 10);
		} catch (Exception e) {
			return time;
		}
	}
}
