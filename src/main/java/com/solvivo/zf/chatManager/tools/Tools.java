/*
 * Reads chat JSON, posts the chat login request to AppConfig.ChatInterfaceBase, and formats
 * message times. Every time method parses its input with FORMAT through parse, which gives null on
 * any failure. The public display methods differ only in the three patterns they pass to format,
 * which picks one by comparing the message's year and day of year with now. A new SimpleDateFormat
 * is built on every call, so no formatter is shared between threads.
 */
package com.solvivo.zf.chatManager.tools;

import com.solvivo.zf.AppConfig;
import com.solvivo.zf.net.Requests;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天工具：JSON 读写、聊天登录请求与消息时间（消息时间格式 yyyy-MM-dd HH:mm:ss）的显示。
 */
public class Tools {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 取 JSON 中的值并按 UTF-8 解码；无此键时为空串 */
	public static String getString(JSONObject js, String key) {
		String value = js.optString(key, "");
		try {
			// Decoding turns both %20 and + into a space. A malformed escape such as a lone %
			// throws, and the raw value is returned instead.
			return URLDecoder.decode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static String getJsonForMap(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** 聊天登录：以 JSON 提交，返回服务器的 JSON（wsurl、publickey 等） */
	public static String getJson(HashMap<String, String> map) throws Exception {
		return Requests.createPostRequestJson(AppConfig.ChatInterfaceBase, map).getString();
	}

	/** 当前时间 */
	public static String getDate() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/** 聊天中显示的时间：今天只显示时分，今年显示月日时分，更早带年份 */
	public static String getDate(String time) {
		return format(time, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** 消息时间的毫秒数；无法解析时为当前时间 */
	public static String getDateTime(String time) {
		Date date = parse(time);
		return String.valueOf((date == null ? new Date() : date).getTime());
	}

	/** 会话列表中显示的时间：今天显示时分，今年显示月日，更早显示年月日 */
	public static String getChatListYear(String time) {
		return format(time, "HH:mm", "MM-dd", "yyyy-MM-dd");
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(FORMAT).parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	/** 按时间在今天、今年或更早选用格式；无法解析时原样返回 */
	private static String format(String time, String today, String thisYear, String older) {
		Date date = parse(time);
		if (date == null)
			return time;
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern = older;
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// Same year and same day of year counts as today. Any other day of the same year uses
			// thisYear.
			pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? today : thisYear;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
