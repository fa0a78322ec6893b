/*
 * Formats account amounts and bank card numbers for display. Amounts are rounded half-up to two
 * decimals and grouped with commas by getMoneyFormat or getMoneyFormatOther. The getExact*
 * wrappers pad them to two decimal places, and getExactMoney strips the commas again. A lazily
 * created singleton exposes these methods, which keep no state of their own.
 */
package com.solvivo.zf.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的账号工具类
 */
public class MyAccountUtils {

	private static MyAccountUtils instance = null;

	private MyAccountUtils() {

	}

	/**
	 * The synchronized re-check ensures that two threads racing through getInstance still create
	 * only one instance.
	 */
	private synchronized static void initInstance() {
		if (instance == null)
			instance = new MyAccountUtils();
	}

	public static MyAccountUtils getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	/** 帐户余额 转成 BigDecimal 并保留两位小数 */
	public String getMyNumberAndTwoDecimal(String str) {
		// new BigDecimal rejects text that is not a number with NumberFormatException.
		BigDecimal myNumber = new BigDecimal(str);
		return getExactMoney(myNumber);
	}

	/**
	 * 显示银行卡后四位
	 * 
	 * @param bankcards
	 * @return
	 */
	public String showBankCardEndFourNumbers(String bankcards) {
		// Only strings longer than 10 characters are masked, e.g. "6222021234567890" becomes "***
		// *** ***7890"; shorter or empty input gives null.
		if (!StringUtils.isNullOrEmpty(bankcards) && bankcards.length() > 10) {
			return "*** *** ***"
					+ bankcards.substring(bankcards.length() - 4,
							bankcards.length());
		}
		return null;
	}

	/** 金额转成 BigDecimal 并保留两位小数，去掉千分位逗号 */
	public String getExactMoney(BigDecimal number) {
		// Example: 1234.5 is formatted as "1,234.50", and removing the commas gives "1234.50".
		String money = getExactMoneyFormatOther(number).replaceAll(",", "");
		return money;
	}

	public String getExactMoneyFormatOther(BigDecimal big) {
		String str = getMoneyFormatOther(big);
		if (str.contains(".")) {
			// Adds a trailing zero when exactly one digit follows the point, e.g. "0.5" becomes
			// "0.50".
			if ((str.length() - 1 - str.indexOf(".")) == 1) {
				str = str + "0";
			}
		}
		return str;
	}

	public String getExactMoneyFormat(String big) {
		String str = getMoneyFormat(big);
		if (str.contains(".")) {
			if ((str.length() - 1 - str.indexOf(".")) == 1) {
				str = str + "0";
			}
		}
		return str;
	}

	private String getMoneyFormatOther(BigDecimal str) {
		String money = "0.00";
		if (!StringUtils.isNullOrEmpty(str.toString())) {
			// Rounding goes through double, so trailing zeros are lost: 1234.50 becomes "1234.5",
			// and the callers pad it back.
			Double myDdouble = str.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			money = myDdouble.toString();
			// Strings of three characters or fewer, such as "0.5", skip grouping.
			if (money.length() > 3) {
				if (money.contains(".")) {
					String end = money.substring(money.indexOf("."),
							money.length());
					String fir = money.substring(0, money.indexOf("."));
					// Putting a comma between every character and then splitting gives a leading
					// empty element, e.g. "1234" becomes ["", "1", "2", "3", "4"].
					String[] twoRelpace = fir.replaceAll("", "\\,").split("\\,");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < twoRelpace.length; i++) {
						// An element gets a comma prefix when the count of elements from it to the
						// end is a multiple of three: with 5 elements, index 2 ("2") becomes ",2",
						// which yields "1,234".
						if ((twoRelpace.length - i) % 3 == 0) {
							twoRelpace[i] = "," + twoRelpace[i];
						}
						sb.append(twoRelpace[i]);
					}
					// With exactly three integer digits ("123") the first digit receives the
					// comma, producing ",123", so the leading comma is dropped.
					if (sb.indexOf(",") == 0) {
						money = sb.substring(1, sb.length()) + end;
					} else {
						money = sb.toString() + end;
					}
				} else {
					String[] twoRelpace = money.replaceAll("", "\\,").split(
							"\\,");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < twoRelpace.length; i++) {
						if ((twoRelpace.length - i) % 3 == 0) {
							twoRelpace[i] = "," + twoRelpace[i];
						}
						sb.append(twoRelpace[i]);
					}
					if (sb.indexOf(",") == 0) {
						money = sb.substring(1, sb.length());
					} else {
						money = sb.toString();
					}
				}
			}
		}
		return money;
	}

	/**
	 * Groups digits the same way as getMoneyFormatOther but parses a String; null or empty input
	 * returns "0.00".
	 */
	private String getMoneyFormat(String str) {
		String money = "0.00";
		if (!StringUtils.isNullOrEmpty(str)) {
			Double myDdouble = new BigDecimal(str).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			money = myDdouble.toString();
			if (money.length() > 3) {
				if (money.contains(".")) {
					String end = money.substring(money.indexOf("."),
							money.length());
					String fir = money.substring(0, money.indexOf("."));
					String[] twoRelpace = fir.replaceAll("", "\\,").split("\\,");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < twoRelpace.length; i++) {
						if ((twoRelpace.length - i) % 3 == 0) {
							twoRelpace[i] = "," + twoRelpace[i];
						}
						sb.append(twoRelpace[i]);
					}
					if (sb.indexOf(",") == 0) {
						money = sb.substring(1, sb.length()) + end;
					} else {
						money = sb.toString() + end;
					}
				} else {
					String[] twoRelpace = money.replaceAll("", "\\,").split(
							"\\,");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < twoRelpace.length; i++) {
						if ((twoRelpace.length - i) % 3 == 0) {
							twoRelpace[i] = "," + twoRelpace[i];
						}
						sb.append(twoRelpace[i]);
					}
					if (sb.indexOf(",") == 0) {
						money = sb.substring(1, sb.length());
					} else {
						money = sb.toString();
					}
				}
			}
		}
		return money;
	}

	/**
	 * 判断内容是否全是中文信息
	 * 
	 * @param str
	 * @return
	 */
	public boolean isInputChineseInfo(String str) {
		// Every character must lie in U+4E00–U+9FA5; an empty string returns true, and a null one
		// throws.
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		int lenght = str.length();
		for (int i = 0; i < lenght; i++) {
			Matcher mathcher = pattern.matcher(String.valueOf(str.charAt(i)));
			if (!mathcher.matches()) {
				return false;
			}
		}
		return true;
	}

}
