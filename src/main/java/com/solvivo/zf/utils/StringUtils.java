/*
 * Static string helpers for validation, price and date text, image URL resizing, MD5 and copying
 * filter objects. Validators return false for null rather than throwing, and date helpers create a
 * new SimpleDateFormat on each call, so no formatter is shared between threads. getImgPath reads
 * the image-quality setting in UtilsVar, and the city checks look up the application's city
 * manager.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.widget.TextView;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.view.MyTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类：判空、校验、价格与日期格式、图片地址、MD5。
 */
public class StringUtils {
	/** 图片地址中的尺寸段，如 ".../120x120/a.jpg" */
	private static final Pattern IMG_SIZE = Pattern.compile("/\\d+x\\d+/");
	/** 昵称、证件编号等不允许的特殊字符（同用户名登录的校验） */
	private static final Pattern SPECIAL = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean validatePhoneNumber(String phone) {
		// matches needs the whole string to fit, so "13800000000" passes while "+8613800000000" or
		// a number with spaces fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 手机号长度：11 位数字 */
	public static boolean validatePhoneNumberLength(String phone) {
		return phone != null && phone.matches("\\d{11}");
	}

	public static boolean validateEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 身份证号：15 位数字，或 17 位数字加校验位（数字或 X） */
	public static boolean validateIDCard(String id) {
		// A 16-digit string fails, and a 17-digit string ending in lowercase x passes.
		return id != null && id.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 其他证件号：字母和数字 */
	public static boolean isUserNameValid2(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	/** 不含特殊字符 */
	public static boolean validateLegalString(String str) {
		// find searches anywhere, so a single listed character anywhere fails the check; the empty
		// string passes.
		return str != null && !SPECIAL.matcher(str).find();
	}

	/** 只含汉字或字母 */
	public static boolean checkTextInput(String str) {
		return str != null && str.matches("[\u4e00-\u9fa5a-zA-Z]+");
	}

	public static boolean hasDigit(String str) {
		return str != null && Pattern.compile("\\d").matcher(str).find();
	}

	/** 全是数字 */
	public static boolean isAllNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	public static boolean canParseInt(String str) {
		try {
			// null, text outside int range such as "3000000000", and text with spaces all throw
			// and give false.
			Integer.parseInt(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 字符数：汉字等非 ASCII 字符算 2 个，其他算 1 个 */
	public static int getCharCount(String str) {
		int count = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				// For example "ab中" counts 1 + 1 + 2 = 4; accented Latin characters above 127 also
				// count 2.
				count += str.charAt(i) > 127 ? 2 : 1;
			}
		}
		return count;
	}

	/** 取分隔符之前的部分，如 ("1200.00", ".") 得 "1200"；没有分隔符时原样返回 */
	public static String splitByIndex(String str, String separator) {
		if (str == null)
			return "";
		int index = str.indexOf(separator);
		return index > -1 ? str.substring(0, index) : str;
	}

	/** 价格的整数部分，如 ("3500.00", ".") 得 "3500" */
	public static String getStringNum(String price, String separator) {
		return splitByIndex(price, separator);
	}

	/** 价格为空或为 0 */
	public static boolean isPriceZero(String price) {
		if (isNullOrEmpty(price))
			return true;
		try {
			// "0.00元" gives "0.00" and so true; text without a leading number comes back whole,
			// fails to parse and also gives true.
			return Double.parseDouble(getPrice(price)) == 0;
		} catch (Exception e) {
			return true;
		}
	}

	/** 价格文字开头的数字，如 "3500元/月" 得 "3500"，"1.2万元/月" 得 "1.2" */
	public static String getPrice(String price) {
		if (price == null)
			return null;
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(price.trim());
		// lookingAt anchors only at the start: "1.2万元/月" gives "1.2", while "约3500" has no leading
		// digit and is returned whole.
		return m.lookingAt() ? m.group() : price;
	}

	/** 保留一位小数，如 2.46 得 "2.5" */
	public static String formatNumber(double number) {
		// DecimalFormat rounds half-even by default, so 2.25 gives "2.2" and 2.35 gives "2.4".
		return new DecimalFormat("0.0").format(number);
	}

	/** 金额保留两位小数 */
	public static String formatNumber2(String number) {
		return MyAccountUtils.getInstance().getMyNumberAndTwoDecimal(number);
	}

	/** 咨询短信内容：各项非空内容以“，”连接 */
	public static String getMSG(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!isNullOrEmpty(part)) {
				// Separators go only between kept parts, so ("a", "", "b") gives "a，b".
				if (sb.length() > 0)
					sb.append("，");
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * 图片地址换成所要的尺寸：地址中的 "/宽x高/" 段换成 "/w x h/"，w 或 h 不大于 0 时去掉尺寸段取原图；
	 * 没有尺寸段的地址原样返回。图片质量为低（UtilsVar.flow_result 为 3）时尺寸减半。
	 */
	public static String getImgPath(String url, int w, int h) {
		return getImgPath(url, w, h, false);
	}

	/** ignoreFlow 为 true 时不管图片质量设置，按所给尺寸 */
	public static String getImgPath(String url, int w, int h, boolean ignoreFlow) {
		if (isNullOrEmpty(url))
			return url;
		// Halving uses integer division, so 120x90 becomes 60x45 and a width of 75 becomes 37.
		if (!ignoreFlow && UtilsVar.flow_result == 3 && w > 0 && h > 0) {
			w /= 2;
			h /= 2;
		}
		Matcher m = IMG_SIZE.matcher(url);
		int start = -1, end = -1;
		// The loop keeps the last match, so only the final size segment is replaced:
		// ".../200x150/a.jpg" with 120 and 90 gives ".../120x90/a.jpg", and with w of 0 gives
		// ".../a.jpg".
		while (m.find()) {
			start = m.start();
			end = m.end();
		}
		if (start < 0)
			return url;
		String size = w > 0 && h > 0 ? "/" + w + "x" + h + "/" : "/";
		return url.substring(0, start) + size + url.substring(end);
	}

	/** 32 位小写 MD5 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return getStringForDate(System.currentTimeMillis());
	}

	/** 毫秒时间转 yyyy-MM-dd HH:mm:ss */
	public static String getStringForDate(long millis) {
		return new SimpleDateFormat(DATE_TIME).format(new Date(millis));
	}

	/** 今天 yyyy-MM-dd */
	public static String getStringForDate_yyyy_MM_dd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 从保存时间（yyyy-MM-dd HH:mm:ss）到 now 过去的毫秒数；时间无法解析时为 null */
	public static Long getStoreTime(long now, String time) {
		try {
			// The result is negative when the saved time is later than now.
			return now - new SimpleDateFormat(DATE_TIME).parse(time).getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/** 今天的时间显示为 "HH:mm"，昨天的为 "昨天 HH:mm"，更早或无法解析的原样返回 */
	public static String getCreateString(String time) {
		try {
			Date date = new SimpleDateFormat(DATE_TIME).parse(time);
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			String hm = new SimpleDateFormat("HH:mm").format(date);
			// Compared first with today's midnight, then with yesterday's: at 10:00 today, a time
			// of yesterday 23:00 gives "昨天 23:00", and a future time counts as today.
			if (!date.before(day.getTime()))
				return hm;
			day.add(Calendar.DAY_OF_MONTH, -1);
			if (!date.before(day.getTime()))
				return "昨天 " + hm;
		} catch (Exception e) {
		}
		return time;
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		return MyTextView.toDBC(input);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
		// 0.5, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void viewText(TextView textView, String text) {
		textView.setText(text == null ? "" : text);
	}

	/**
	 * 筛选条件的副本：选为“不限”的字符串字段（"不限" 或 "不限;..."）置为空串，原对象不变。
	 */
	public static Object convertEntry(Object entry) {
		try {
			// Needs a public no-argument constructor and copies only public fields, including
			// inherited ones; values are copied by reference, not deep-copied.
			Object copy = entry.getClass().newInstance();
			for (Field field : entry.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
					continue;
				Object value = field.get(entry);
				// splitByIndex keeps the text before the first ';', so "不限" and "不限;2" are cleared
				// while "不限制" is kept.
				if (value instanceof String && "不限".equals(splitByIndex((String) value, ";")))
					value = "";
				field.set(copy, value);
			}
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return entry;
		}
	}

	/**
	 * 落地城市: the city's row in CityInfo is marked isLuodi (top placement and other local
	 * services are open there).
	 */
	public static boolean isLuoDiCity(String city) {
		CityInfo info = SolvivoApp.getSelf().getCitySwitchManager().getCityInfo(city);
		// Any isLuodi other than "0" counts as a 落地 city, and an unknown city gives false.
		return info != null && !"0".equals(info.isLuodi);
	}

	/** Whether the agent call service is open in the city: the 落地 cities. */
	public static boolean is_48_city(String city) {
		return isLuoDiCity(city);
	}
}
