/*
 * Gathers the login checks from ZsyApp, the notification-time check from ZsyPullTimeSetting, and a
 * vcode derived from saved login data, so callers need only a Context.
 */
package com.solvivo.zf.zsy.activity.service;

import android.content.Context;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;

import java.util.Calendar;

/**
 * 验证是否是消息通知时间，是否登陆以及获取vcode
 * 
 * 
 */
public class GeneralSituation {

	private Context mContext;

	public GeneralSituation(Context context) {
		mContext = context;
	}

	/**
	 * 验证是否是消息通知时间
	 */
	public boolean isMessageTime(String firstTime, String secondTime,
			Calendar mCalendar) {

		return ZsyPullTimeSetting.isMessageTime(firstTime, secondTime,
				mCalendar);

	}

	/**
	 * 是否登录
	 */
	public boolean isLogOn() {

		return ZsyApp.isLogon();

	}

	public boolean isLogWithUserinfo() {
		return ZsyApp.isLogOnWithUserInfo();
	}

	/**
	 * 获取vcode
	 */
	public String getVcode() {

		// Returns null unless spIslogOn is true and spmuserid is non-empty. The vcode is the MD5
		// string of the user id followed by a fixed suffix.
		SharedPreferencesManager spm = new SharedPreferencesManager(mContext,
				"SharedPrefFileName");

		if (spm.getValue("spIslogOn", false)) {
			String userID = spm.getValue("spmuserid", "");
			if (userID.length() > 0) {
				String vcode = StringUtils.getMD5Str(userID + "^YOUR_VCODE_SALT");
				return vcode;
			}
		}
		return null;
	}
}
