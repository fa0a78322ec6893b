/*
 * Builds and posts the app's status-bar notifications and keeps small persisted flags in two
 * SharedPreferences files. Each notification helper follows one path: create a Notification with
 * the app icon, set sound or vibration defaults and auto-cancel, wrap an Intent for the target
 * activity in a PendingIntent, then post under a fixed id per kind so a newer notice of that kind
 * replaces the older one. One file holds millisecond timestamps under caller-chosen keys; the
 * other holds six boolean markers keyed "0" to "5" recording which kinds of message-box data
 * exist. All preference helpers catch exceptions and fall back to 0 or false.
 */
package com.solvivo.zf.zsy.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.NewsCenterActivity;
import com.solvivo.zf.activity.ScanResultActivity;
import com.solvivo.zf.entity.HouseRentExpire;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.SearchRoommateNotice;
import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.entity.ZsyAdvertisement;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.ZsyMenuMessagesActivity;
import com.solvivo.zf.zsy.activity.ZsyTuiJianShiYou;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ServiceUtils
{
	/**
	 * Used only as the last part of the hashed input in encryptUrl.
	 */
	private static final String secretKey = "YOUR_SECRET_KEY";
	/**
	 * 保存消息中心各类数据是否存在的文件名
	 */
	private static final String MORE_NEWS_CENTER_IS_EXISTS_DATA = "MORE_NEWS_CENTER_IS_EXISTS_DATA";
	/**
	 * One file holds the last-used time and every timestamp written through saveUsedProgramFlag,
	 * so clearUserProgramFlag wipes them all together.
	 */
	private static final String SAVE_NORMAL_USERD_LASTED_TIMES = "save_userd_lasted_times";

	/**
	 * Sums three draws (0–999, 0–99, 0–9), giving 0 to 1107; used as the PendingIntent request
	 * code, not the notification id, and values can repeat.
	 */
	public static int getRandomNotificationId()
	{
		Random rand = new Random();
		int id = rand.nextInt(1000) + rand.nextInt(100) + rand.nextInt(10);
		return id;
	}

	public static void upgradeNotification(Upgrade info, Context context)
	{
		CharSequence tickerText = "新通知";
		long when = System.currentTimeMillis();
		int id = 0;
		int icon = R.drawable.zf_new_icon;
		Notification notification;
		// The ticker given here is replaced by info.title a few lines below.
		notification = new Notification(icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent openintent;
		// The launcher-style action and category with CLEAR_TOP and SINGLE_TOP reuse an existing
		// MainTabActivity in its task instead of stacking a second copy.
		openintent = new Intent(context, MainTabActivity.class);
		openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openintent.setAction("android.intent.action.MAIN");
		openintent.addCategory("android.intent.category.LAUNCHER");
		openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and notify id 0 are fixed, so each upgrade notice replaces the previous
		// one and FLAG_UPDATE_CURRENT refreshes the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.icon = icon;
		notification.tickerText = info.title;
		notification.setLatestEventInfo(context, info.title, info.cont,
				contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, notification);
	}

	/**
	 * notifyType 1 posts a recommendation notice under NotificationRecommed whose text embeds
	 * messageSize, e.g. 3 gives "有3位新室友适合您，快去看看吧！"; notifyType 2 posts a fixed new-messages notice
	 * under NOtificationNews. Both open their screen with fromActivity set to "messagebox".
	 */
	public static void showNotification(Context context,
			boolean shouldMakeSound, boolean shouldVibrate, int notifyType,
			ZsyMessageStatusModel bean, int messageSize)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.zf_new_icon;
		CharSequence tickerText = "租房帮通知";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Sound and vibration are OR-ed into defaults independently, so both, either or neither
		// can be on.
		if (shouldMakeSound)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (shouldVibrate)
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Context myContext = context.getApplicationContext();
		CharSequence contentTitle = null;
		CharSequence contentText = null;
		int id = 0;

		Intent notificationIntent = null;
		if (notifyType == 1)
		{
			contentTitle = "室友推荐";
			contentText = "有" + messageSize + "位新室友适合您，快去看看吧！";
			notificationIntent = new Intent(context,
					ZsyTuiJianShiYou.class);
			notificationIntent.putExtra("fromActivity", "messagebox");
			id = ServConst.NotificationRecommed;
		}
		else if (notifyType == 2)
		{
			id = ServConst.NOtificationNews;
			int allUnReadMsg = bean.allNotReadCount;
			contentTitle = "消息";
			contentText = "您有新的消息，点击查看！";
			notificationIntent = new Intent(context,
					ZsyMenuMessagesActivity.class);
			notificationIntent.putExtra("fromActivity", "messagebox");
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// A fresh request code gives this PendingIntent its own identity, so FLAG_UPDATE_CURRENT
		// does not overwrite the extras of an earlier PendingIntent for the same activity that is
		// still shown.
		int newId = getRandomNotificationId();
		PendingIntent contentIntent = PendingIntent.getActivity(context, newId,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(myContext, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(id, notification);
	}

	/**
	 * Posts under NOtificationRooms with sound and vibration, showing info.title; the whole
	 * RoomInfoModel travels to MainTabActivity as the actionUserAnalysis extra.
	 */
	public static void userActionAnalysisNotification(Context context,
			RoomInfoModel info)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.zf_new_icon;
		CharSequence tickerText = "租房帮通知";
		long when = System.currentTimeMillis();
		int id = ServConst.NOtificationRooms;
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Context myContext = context.getApplicationContext();
		CharSequence contentTitle = "租房帮";
		CharSequence contentText = info.title;
		Intent notificationIntent = new Intent(context, MainTabActivity.class);
		notificationIntent.putExtra("actionUserAnalysis", info);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		int newId = getRandomNotificationId();
		PendingIntent contentIntent = PendingIntent.getActivity(context, newId,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(myContext, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(id, notification);
	}

	/**
	 * Same pattern under NOtificationSearchRoommateNotice, showing ntc.title and opening
	 * RoomieHomeActivity with no extras.
	 */
	public static void searchRoommateNoticeNotification(Context context,
			SearchRoommateNotice ntc)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.zf_new_icon;
		CharSequence tickerText = "租房帮通知";
		long when = System.currentTimeMillis();
		int id = ServConst.NOtificationSearchRoommateNotice;
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Context myContext = context.getApplicationContext();
		CharSequence contentTitle = "租房帮";
		CharSequence contentText = ntc.title;
		Intent notificationIntent = new Intent(context, RoomieHomeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		int newId = getRandomNotificationId();
		PendingIntent contentIntent = PendingIntent.getActivity(context, newId,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(myContext, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(id, notification);
	}

	/**
	 * The text shown is adver.content, while adver.title is passed only as an extra;
	 * ScanResultActivity also receives the url with app_wap added and fromNotify=true.
	 */
	public static void advertisementNotification(Context context,
			ZsyAdvertisement adver)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.zf_new_icon;
		CharSequence tickerText = "租房帮通知";
		long when = System.currentTimeMillis();
		int id = ServConst.NOtificationAdvertisement;
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL ;
		Context myContext = context.getApplicationContext();
		CharSequence contentTitle = "租房帮";
		CharSequence contentText = adver.content;
		Intent notificationIntent = new Intent(context, ScanResultActivity.class);
		// 给url加上app_wap校验参数
		String url = encryptUrl(adver.url,myContext);
		notificationIntent.putExtra("url", url);
		notificationIntent.putExtra("title", adver.title);
		notificationIntent.putExtra("fromNotify", true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		int newId = getRandomNotificationId();
		PendingIntent contentIntent = PendingIntent.getActivity(context, newId,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(myContext, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(id, notification);
	}

	/**
	 * Appends an app_wap parameter whose value is StringUtils.getMD5Str of a fixed prefix, the
	 * device id and secretKey. The separator depends on an existing query: "a/b" becomes
	 * "a/b?app_wap=<hash>", "a/b?x=1" becomes "a/b?x=1&app_wap=<hash>". url must be non-null.
	 */
	public static String encryptUrl(String url, Context context)
	{
		String ret = null;
		if (url.contains("?"))
			ret = url + "&app_wap=";
		else
			ret = url + "?app_wap=";
		// The device id is cached in the static Apn.imei, so TelephonyManager is queried only
		// while that field is null or empty; getDeviceId requires the phone-state permission.
		if (StringUtils.isNullOrEmpty(Apn.imei))
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			 Apn.imei = tm.getDeviceId();
		}
		return ret + StringUtils.getMD5Str("android_soufunrent" + Apn.imei + secretKey);
	}

	/**
	 * Shows entity.remind.remindcontent under NOtificationHouseRentExpire and opens
	 * NewsCenterActivity; entity and its remind object must be non-null.
	 */
	public static void houseRentExpireNOtification(Context context,
			HouseRentExpire entity)
	{
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.zf_new_icon;
		CharSequence tickerText = "租房帮通知";
		long when = System.currentTimeMillis();
		int id = ServConst.NOtificationHouseRentExpire;
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Context myContext = context.getApplicationContext();
		CharSequence contentTitle = "租房帮";
		CharSequence contentText = entity.remind.remindcontent;
		Intent notificationIntent = new Intent(context, NewsCenterActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		int newId = getRandomNotificationId();
		PendingIntent contentIntent = PendingIntent.getActivity(context, newId,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(myContext, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(id, notification);
	}
	
	/**
	 * Today's local date as yyyyMMdd, the same form ServConst.recommendStatusKey("today") returns.
	 */
	public static String getCurrnetDate()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = df.format(curDate);
		return str;
	}

	/**
	 * Stores the current time in epoch milliseconds under ROOM_INFO_PULL_SERVICE_FLAG;
	 * getUserProgramDate reads it back.
	 */
	public static void saveUsedProgramDate(Context context)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(SAVE_NORMAL_USERD_LASTED_TIMES,
					Context.MODE_PRIVATE);
			// commit writes synchronously; its boolean result is ignored and an exception only
			// prints a stack trace.
			preferences.edit().putLong(ServConst.ROOM_INFO_PULL_SERVICE_FLAG, System.currentTimeMillis()).commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 读取最近一次保存的使用程序时间
	 */
	public static long getUserProgramDate(Context context)
	{
		// 0 is returned both when nothing was saved and when reading fails, so the two cases look
		// the same.
		long ret = 0;
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(SAVE_NORMAL_USERD_LASTED_TIMES, Context.MODE_PRIVATE);
			ret = preferences.getLong(ServConst.ROOM_INFO_PULL_SERVICE_FLAG, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 用于保存各种请求时间
	 *
	 * @param context
	 * @param flagName
	 */
	public static void saveUsedProgramFlag(Context context, String flagName, long value)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(SAVE_NORMAL_USERD_LASTED_TIMES,
					Context.MODE_PRIVATE);
			// Shares its file and key space with saveUsedProgramDate.
			preferences.edit().putLong(flagName, value).commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * A key never written, or a read error, gives 0, so the time elapsed since it equals the full
	 * time since the epoch and any interval check treats it as long past.
	 */
	public static long getUsedProgramFlag(Context context, String flagName)
	{
		long ret = 0;
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(SAVE_NORMAL_USERD_LASTED_TIMES, Context.MODE_PRIVATE);
			ret = preferences.getLong(flagName, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 用于清空各种请求时间
	 *
	 * @param context
	 */
	public static void clearUserProgramFlag(Context context)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(SAVE_NORMAL_USERD_LASTED_TIMES, Context.MODE_PRIVATE);
			// clear removes every key in this file, including the last-used time, not only request
			// timestamps.
			preferences.edit().clear().commit();
		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * 保存消息盒子中请求的结果
	 */
	public static void saveMoreNewsCenterIsOwnerData(Context context,
			String style)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(MORE_NEWS_CENTER_IS_EXISTS_DATA,
					Context.MODE_PRIVATE);
			// Only styles "0" to "5" set a marker; other values are ignored and a null style
			// throws inside the try and is only logged. Markers are only set true here;
			// clearMoreNewsCenterIsOwnerData resets them.
			if (style.equals("0"))
				preferences.edit()
						.putBoolean("0", true).commit();
			else if (style.equals("1"))
				preferences.edit()
						.putBoolean("1", true).commit();
			else if (style.equals("2"))
				preferences.edit()
						.putBoolean("2", true).commit();
			else if (style.equals("3"))
				preferences.edit()
						.putBoolean("3", true).commit();
			else if (style.equals("4"))
				preferences.edit()
						.putBoolean("4", true).commit();
			else if (style.equals("5"))
				preferences.edit()
						.putBoolean("5", true).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void clearMoreNewsCenterIsOwnerData(Context context)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(MORE_NEWS_CENTER_IS_EXISTS_DATA,Context.MODE_PRIVATE);
			// Writes false to each of the six keys with one commit per key rather than clearing
			// the file, so isExistMoreNewsCenterIsOwnerData then reads six false values.
			preferences.edit().putBoolean("0", false).commit();
			preferences.edit().putBoolean("1", false).commit();
			preferences.edit().putBoolean("2", false).commit();
			preferences.edit().putBoolean("3", false).commit();
			preferences.edit().putBoolean("4", false).commit();
			preferences.edit().putBoolean("5", false).commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 判断消息盒子中是否存在任一类型的数据
	 */
	public static boolean isExistMoreNewsCenterIsOwnerData(Context context)
	{
		boolean result = false;
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(MORE_NEWS_CENTER_IS_EXISTS_DATA,Context.MODE_PRIVATE);
			boolean temp = preferences.getBoolean("0", false);
			boolean temp1 = preferences.getBoolean("1", false);
			boolean temp2 = preferences.getBoolean("2", false);
			boolean temp3 = preferences.getBoolean("3", false);
			boolean temp4 = preferences.getBoolean("4", false);
			boolean temp6 = preferences.getBoolean("5", false);
			// True if any one of the six markers is set; missing keys default to false and a read
			// error also gives false.
			if (temp || temp1 || temp2 || temp3 || temp4 || temp6)
				result = true;
			else
				result = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
