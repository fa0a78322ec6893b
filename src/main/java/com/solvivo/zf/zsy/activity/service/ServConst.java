/*
 * Shared constants for the background pull and notification code: request intervals in
 * milliseconds, preference key names, request URLs, per-kind notification ids and numeric error
 * codes. Intervals written with IsTest take their shorter test value only when that flag is true;
 * it is false, so the production values apply. recommendStatusKey turns the words "yesterday" and
 * "today" into yyyyMMdd strings.
 */
package com.solvivo.zf.zsy.activity.service;

import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ServConst
{
	public static final boolean IsTest = false;
	/**
	 * 24 hours in milliseconds: 60 × 60 × 1000 × 24 = 86,400,000.
	 */
	public static final long USER_ACTION_ONE_DAY = 60 * 60 * 1000 * 24 * 1;
	// 温馨提示（房租到期）的请求间隔：3小时
	public static final long HOUSE_RENT_EXPIRE_TIME = IsTest ? 1000 * 60 * 100 : 1000 * 60 * 60 * 3;
	public static final long MAX_MORE_NEWS_CENTER_COUNTS = 50;
	public static final int MinuteSpanOnException = 10;
	/**
	 * 消息盒子请求间隔ms
	 * */
	public static final long UpdateRequestSuccessTimes = 1000 * 60 * 60;
	/**
	 * Alongside the one-hour success interval above (3,600,000 ms), the first request waits
	 * 120,000 ms (two minutes) and a retry after failure waits 600,000 ms (ten minutes).
	 */
	public static final long UpdateRequestFirstTimes = 1000 * 60 * 2;
	public static final long UpdateRequsetFailTimes = 1000 * 60 * 10;

	public static final String ServInfoXml = "com.solvivo.service.zsy";
	public static final String KeyUnreadMsgRequstLastHour = "KeyUnreadMsgRequstLastHour";
	public static final String getMessageStatus = "http://rentapp.3g.fang.com/zf/GetMessageStatus.api";
	public static final String getInfoRecommended = "http://rentapp.3g.fang.com/zf/GetInfoRecommended.api";
	/**
	 * Expressed in minutes, 360 = six hours, the unit ZsyPullTimeSetting.getNextTime multiplies by
	 * 60,000 to get milliseconds.
	 */
	public static final int IntervalBetweenRecommendationsInMinutes = 60 * 6;
	/**
	 * Not final: read once from UserFactory.getPushTime() when this class is first initialized, so
	 * a later change to that setting is not seen unless the field is reassigned.
	 */
	public static int MaxRecommendPerDay = UserFactory.getPushTime() ;
	public static final int ChuZuCount = 3;
	public static final int QiuZuCount = 3;
	public static final int XiaoZuCount = 4;
	/* 最大推荐数
	 */
	public static final int MaxZyRecommendCount = 100;
	
	/**
	 * Matches notifyType 1 in ServiceUtils.showNotification, which selects the recommendation
	 * notification.
	 */
	public static final int RecommendType = 1;

	/**
	 * Ids 2 to 7 are passed to NotificationManager.notify by ServiceUtils, one per notification
	 * kind, so a new notification of a kind replaces the one still shown for that kind.
	 */
	public static final int NotificationRecommed = 2;

	public static final int NOtificationNews = 3;

	public static final int NOtificationRooms = 4;
	
	/**
	 * 找室友
	 */
	public static final int NOtificationSearchRoommateNotice = 5;
	/**
	 * 推送广告
	 */
	public static final int NOtificationAdvertisement = 6;
	
	/**	
	 * 温馨提示 合同到期
	 */
	public static final int NOtificationHouseRentExpire = 7;

	/**
	 * 用于保存请求温馨提示时间的名字
	 */
	public static final String HOUSE_RENT_EXPIRE_FLAG = "HOUSE_RENT_EXPIRE_FLAG";

	/**
	 * 保存最近使用程序时间的键
	 */
	public static final String ROOM_INFO_PULL_SERVICE_FLAG = "ROOM_INFO_PULL_SERVICE_FLAG";
	
	/**
	 * 推送广告的请求时间
	 */
	public static final String ADVER_PULL_TIME = "ADVER_PULL_TIME";
	/**
	 * Advertisement pulls: one hour after success, three minutes for the first pull, fifteen
	 * minutes after failure (2, 2 and 3 minutes in test mode).
	 */
	public static final long ADVER_PULL_SUCEESS_TIME = IsTest ? 1000 * 60 * 2 : 1000 * 60 * 60;
	public static final long ADVER_PULL_FIRST_TIME = IsTest ? 1000 * 60 * 2 : 1000 *60 *3;
	public static final long ADVER_PULL_FAIL_TIME = IsTest ? 1000 * 60 * 3 : 1000 * 15 *60;
	public static final String ADVER_PULL_AFTER_TIME = "ADVER_PULL_AFTER_TIME";
	public static final String ADVER_PULL_IS_SUCCESS_TIME= "ADVER_PULL_IS_SUCCESS_TIME";
	
	
	
	/**
	 * 找室友_首次请求时间的名字
	 */
	public static final String SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME = "SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME";
	/**
	 * 如果请求失败后，再次请求数据的时间间隔
	 */
	public static final long SEARCH_ROOMMATE_NOTICE_HALF_HOUR = 1000 *60 *30;
	/**
	 * 如果请求成功后，请求数据的时间间隔
	 */
	public static final long SEARCH_ROOMMATE_NOTICE_ONE_HOUR = 1000 *60 * 60;
	/**
	 * 找室友_请求的请求时间
	 */
	public static final String SEARCH_ROOMMATE_NOTICE_TIME = "SEARCH_ROOMMATE_NOTICE_TIME";
	/**
	 * 找室友_保存请求到的数据
	 */
	public static final String SEARCH_ROOMMATE_NOTICE_RESULT = "SEARCH_ROOMMATE_NOTICE_RESULT";
	/**
	 * 返回"yesterday"或"today"对应的yyyyMMdd日期字符串，其余返回null
	 */
	public static String recommendStatusKey(String tag)
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = null;
		String ret = null;
		// tag must be non-null because equals is called on it; any word other than these two
		// returns null. Calendar.add rolls back across month and year ends, so the first of a
		// month yields the previous month's last day.
		if (tag.equals("yesterday"))
		{
			calendar.add(Calendar.DATE, -1);
			sdf = new SimpleDateFormat("yyyyMMdd");
			ret = sdf.format(calendar.getTime());
		}
		else if (tag.equals("today"))
		{
			sdf = new SimpleDateFormat("yyyyMMdd");
			ret = sdf.format(calendar.getTime());
		}
		return ret;
	}

	public static class ExceptionType
	{
		/**
		 * Integer.MIN_VALUE marks no error and cannot collide with the positive codes below.
		 */
		public static final int ExNone = Integer.MIN_VALUE;
		/**
		 * Codes are grouped by range: 1 to 3 general failures, 100 to 105 recommendation stages,
		 * 200 to 202 message stages.
		 */
		public static final int NetworkError = 1;
		public static final int NotifyUserError = 2;
		public static final int ParseJsonError = 3;

		public static final int RecommendStart = 100;//推荐开始
		public static final int RecommendResponseNull = 101;//推荐回传的数据集合（或者Json字符串为空）
		public static final int RecommendResponseNot100 = 102;//推荐回传的code为非100
		public static final int RecommendResponseEmpty = 103;//推荐回传的 entity 为空
		public static final int RecommendStoreDbError = 104;//推荐回传的存数据库时产生异常
		public static final int RecommendUnexpected = 105;//其余异常


		public static final int MessageStart = 200;
		public static final int MessageResponseNull = 201;
		public static final int MessageResponseNot100 = 202;
	}

}
