/*
 * Static holder filled by init. Version and IMEI are read once, each guarded separately so one
 * failure does not stop the other, and initNetwork then classifies the active connection. getHeads
 * and its two aliases copy the current static values into a new map on every call. Later changes
 * to ispos or APP_COMPANY therefore show up in the next request.
 */
package com.solvivo.zf.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备与网络信息：版本号、IMEI、渠道、接入方式，以及每个请求带的公共头。
 * init(Context) 在启动时调用一次。
 */
public class Apn {
	public static String version;
	public static String imei;
	/** 1 表示已定位 */
	public static int ispos;
	/** 渠道号，启动时从 assets/company.txt 读取 */
	public static String APP_COMPANY;
	/** 当前接入方式，如 wifi、cmnet */
	public static String conn_mode;
	/** 网络类型：0 2G wap、1 2G net、2 3G net、3 3G wap、4 其他移动网络、5 wifi；无网为 -1 */
	public static int M_APN_TYPE = -1;

	public static void init(Context context) {
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission, getDeviceId throws a SecurityException; it is
			// caught here and imei stays null.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initNetwork(context);
	}

	/** 按当前活动网络设置 conn_mode 与 M_APN_TYPE */
	private static void initNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			conn_mode = null;
			M_APN_TYPE = -1;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			conn_mode = "wifi";
			M_APN_TYPE = 5;
		} else {
			String extra = info.getExtraInfo();
			// For mobile networks the extra info is normally the APN name. Lower-casing lets both
			// CMWAP and cmwap count as wap.
			conn_mode = extra != null ? extra.toLowerCase() : info.getSubtypeName();
			boolean wap = conn_mode != null && conn_mode.contains("wap");
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				// Example: EDGE over an APN named cmwap gives 0, and over cmnet gives 1.
				M_APN_TYPE = wap ? 0 : 1;
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				M_APN_TYPE = 4;
				break;
			default:
				// Every other subtype, later generations included, counts as 3G here.
				M_APN_TYPE = wap ? 3 : 2;
				break;
			}
		}
	}

	/** 每个请求带的公共头 */
	public static Map<String, String> getHeads() {
		Map<String, String> heads = new HashMap<String, String>();
		// Values may be null, before init or after a failed read; HashMap keeps null values.
		heads.put("version", version);
		heads.put("imei", imei);
		heads.put("company", APP_COMPANY);
		heads.put("ispos", String.valueOf(ispos));
		heads.put("conn_mode", conn_mode);
		return heads;
	}

	/** 活跃度统计（HuoYue）请求的头 */
	public static Map<String, String> getHeads_New() {
		return getHeads();
	}

	/** 文件上传请求的头 */
	public static Map<String, String> getHead() {
		return getHeads();
	}
}
