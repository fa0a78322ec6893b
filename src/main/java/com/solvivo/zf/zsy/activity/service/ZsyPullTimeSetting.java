/*
 * Loads the user's notification preferences into a ZsyTuiSongModel once, at construction, and
 * offers static time helpers. getTimeSetting returns that snapshot, so values saved later need a
 * new instance. isMessageTime tests whether a moment falls inside a daily "H:mm" window, including
 * windows crossing midnight; getNextTime adds minutes to a calendar's time.
 */
package com.solvivo.zf.zsy.activity.service;

import android.content.Context;

import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.zsy.activity.adapter.ZsyTuiSongModel;

import java.util.Calendar;

public class ZsyPullTimeSetting
{
	private Context mContext;
	private ZsyTuiSongModel setting;

	public ZsyPullTimeSetting(Context context)
	{
		mContext = context;
		getTimeSettingOfUser();
	}

	public ZsyTuiSongModel getTimeSetting()
	{
		return setting;
	}

	private void getTimeSettingOfUser()
	{
		// Unset keys fall back to 1 for TONGZHI_TUIJIANSHIYOU, TONGZHI_LIUYANTONGZHI and
		// TONGZHI_ZHENDONG, 0 for the other flags, and a 9:00 to 21:00 window.
		SharedPreferencesManager spm = new SharedPreferencesManager(mContext,
				"SharedPrefFileName");

		setting = new ZsyTuiSongModel();
		setting.TONGZHI_TUIJIANSHIYOU = spm.getValue(
				ZsyConst.TONGZHI_TUIJIANSHIYOU, 1);
		setting.TONGZHI_LIUYANTONGZHI = spm.getValue(
				ZsyConst.TONGZHI_LIUYANTONGZHI, 1);
		setting.TONGZHI_XIAOXIHEZI = spm.getValue(ZsyConst.TONGZHI_XIAOXIHEZI,
				0);
		setting.TONGZHI_MUSIC = spm.getValue(ZsyConst.TONGZHI_MUSIC, 0);
		setting.TONGZHI_ZHENDONG = spm.getValue(ZsyConst.TONGZHI_ZHENDONG, 1);
		setting.TONGZHI_STARE_TIME = spm.getValue(ZsyConst.TONGZHI_STARE_TIME,
				"9:00");
		setting.TONGZHI_END_TIME = spm.getValue(ZsyConst.TONGZHI_END_TIME,
				"21:00");
		setting.TONGZHI_ShouJiNumberPublic  = spm.getValue(ZsyConst.TONGZHI_ShouJiNumberPublic, 0);
		
	}

	public static boolean isMessageTime(String strStart, String strEnd,
			Calendar nowCalendar)
	{
		boolean result = false;
		// Both strings need "H:mm" form: without a colon index 1 is out of bounds, and non-digits
		// throw NumberFormatException.
		String[] startTimes = strStart.split(":");
		String[] endTimes = strEnd.split(":");
		int startHour = Integer.parseInt(startTimes[0]);
		int startMinutus = Integer.parseInt(startTimes[1]);

		int endHour = Integer.parseInt(endTimes[0]);
		int endMinutus = Integer.parseInt(endTimes[1]);

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();

		// Start and end are placed on nowCalendar's day so only the time of day is compared.
		startCalendar.set(nowCalendar.get(Calendar.YEAR),
				nowCalendar.get(Calendar.MONTH),
				nowCalendar.get(Calendar.DAY_OF_MONTH), startHour,
				startMinutus, 0);
		endCalendar.set(nowCalendar.get(Calendar.YEAR),
				nowCalendar.get(Calendar.MONTH),
				nowCalendar.get(Calendar.DAY_OF_MONTH), endHour, endMinutus, 0);

		// Equal start and end reach the final else and count as always inside. Comparisons are
		// strict, so now exactly at start or end is outside.
		int compareType = startCalendar.compareTo(endCalendar);
		if (compareType == -1)
		{
			// Example 9:00–21:00: now 12:30 is true, 21:30 false.
			if (nowCalendar.compareTo(startCalendar) == 1
					&& endCalendar.compareTo(nowCalendar) == 1)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else if (compareType == 1)
		{
			// 时间段跨越午夜：分别判断当天的开始时间到23:59:59、0:00:01到结束时间
			Calendar startDay = Calendar.getInstance();
			startDay.set(nowCalendar.get(Calendar.YEAR),
					nowCalendar.get(Calendar.MONTH),
					nowCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

			Calendar endDay = Calendar.getInstance();
			endDay.set(nowCalendar.get(Calendar.YEAR),
					nowCalendar.get(Calendar.MONTH),
					nowCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

			// Example 22:00–7:00: now 23:15 passes the first test, 06:00 the second, 12:00
			// neither.
			if (nowCalendar.compareTo(startCalendar) == 1
					&& startDay.compareTo(nowCalendar) == 1)
				result = true;
			else if (nowCalendar.compareTo(endDay) == 1
					&& endCalendar.compareTo(nowCalendar) == 1)
				result = true;
			else
				result = false;
		}
		else
		{
			result = true;
		}
		return result;
	}

	public static long getNextTime(Calendar calendar, long time)
	{
		// time is in minutes: 360 adds 21,600,000 ms.
		return calendar.getTimeInMillis() + time * 60 * 1000;
	}

}
