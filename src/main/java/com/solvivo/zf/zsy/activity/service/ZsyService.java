/*
 * Runs a set of periodic pulls each time the service is started while the device has a network
 * connection: roommate recommendations, unread message counts, announcements, room pushes,
 * roommate notices, ads, an audit result and rent-expiry reminders. Each pull first asks its
 * manager object whether it is due, then fetches in the background, records the outcome and time
 * in sp, shows a notification and appends a row to the news-center table through
 * addMoreNewsCenterData. onCreate must run first, because it sets self, servStatus, sp and imei,
 * which every pull reads. When the device is offline, onStart only records an error flag and a
 * next time, which can make the next online start skip all pulls.
 */
package com.solvivo.zf.zsy.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.HouseRentExpire;
import com.solvivo.zf.entity.MoreNewsCenter;
import com.solvivo.zf.entity.RoomInfoModel;
import com.solvivo.zf.entity.SearchRoommateNotice;
import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.entity.ZsyAdvertisement;
import com.solvivo.zf.entity.ZsyRecommendModel;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.adapter.ZsyTuiSongModel;
import com.solvivo.zf.zsy.activity.manager.AsyncUtil;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.WelcomeActivityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a background service. Each onStart runs several independent pulls. Each pull has its own
 * timing rules kept in the "com.solvivo.service.zsy" preferences, and each has a busy flag that
 * stops overlapping runs.
 */
public class ZsyService extends Service {

	/**
	 * Set in onCreate and passed as the Context to helpers and callbacks. The anonymous managers
	 * below are field initializers built before onCreate, so they read self only when called,
	 * never at construction.
	 */
	private ZsyService self;
	/**
	 * Supplies the login checks, the vcode request parameter and the notification time-window test
	 * used by the pull gates.
	 */
	private GeneralSituation servStatus;
	/**
	 * Preferences file that holds every timing, result and error key of the pulls, so their
	 * schedules survive service restarts.
	 */
	private SharedPreferencesManager sp;

	// 过程标记
	private boolean isPullingRecommend = false; // 正在拉取推荐
	/**
	 * Set before the message request starts and cleared in each response branch, so a second
	 * onStart cannot fire a parallel request.
	 */
	private boolean isPullingMessage = false; // 正在拉取消息
	/**
	 * Default returned for UPDATE_REQUEST_TIME and UPDATE_REQUEST_AFTER_TIME when nothing is
	 * stored yet. Real millisecond timestamps are far larger, so a read equal to 10 means the key
	 * was never written.
	 */
	private static final long UPDATE_REQUEST_TIME_NUMBER = 10L;
	/**
	 * Written only after a recommendation was saved and notified; isToRequest needs six hours
	 * since this time. RECOMMEND_TIME_LAST_TIME, by contrast, is written on every response.
	 */
	private static final String RECOMMEND_TIME_LAST_TIME_SUCCEED = "RECOMMEND_TIME_LAST_TIME_SUCCEED"; // 上次成功拉取推荐信息
	private static final String RECOMMEND_TIME_LAST_TIME = "RECOMMEND_TIME_LAST_TIME"; // 距离上次拉取推荐信息
	private static final String MESSAGE_TIME_LAST_TIME = "MESSAGE_TIME_LAST_TIME"; // 距离上次拉取消息时间
	// 异常类型
	private static final String EXCEPTION_OCCURRED = "EXCEPTION_OCCURRED"; // 无网络
	/**
	 * Both error keys use Integer.MIN_VALUE to mean no pending error. Any other stored code makes
	 * postponeTask return the last attempt time, so the next try waits at least ten minutes.
	 */
	private static final String EXCEPTION_MESSAGE = "EXCEPTION_MESSAGE"; // 消息类型的异常
	private static final String EXCEPTION_RECOMMEND = "EXCEPTION_RECOMMEND"; // 推荐类型的异常
	// 上次拉去数据成功的时间
	private static final String UPDATE_REQUEST_TIME = "UPDATE_REQUEST_TIME";
	/**
	 * Time the announcement pull was first seen as due; it starts a two-minute wait before the
	 * very first request.
	 */
	private static final String UPDATE_REQUEST_AFTER_TIME = "UPDATE_REQUEST_AFTER_TIME";
	/**
	 * Raw device id cached after the first TelephonyManager read, so later starts reuse it.
	 */
	private static final String UPDATE_DEVICE_ID = "UPDATE_DEVICE_ID";
	// 是否成功拉去数据的时间
	private static final String UPDATE_IS_SUCCESS_TIME = "UPDATE_SUCCESS_TIME";
	// 状态键
	private static final String ZSY_MENU_RECOMMED_COUNTS_FLAG = "ZSY_MENU_RECOMMED_COUNTS_FLAG";
	private static final String NEXT_TIME = "NEXT_TIME_TO_GET";
	/**
	 * Default for UPDATE_DEVICE_ID; reading it back means no id has been cached yet.
	 */
	private static final String UPDATE_NULL_DEVICE_ID = "UPDATE_NULL_DEVICE_ID";
	/**
	 * Recommendation table, trimmed once it reaches 100 rows in saveInfoRecommended.
	 */
	private static final String TABLE_ZSY_RECOMMED = "zsyrecommend";

	private DB db;
	/**
	 * Filled by saveDeviceId as "r:" plus the device id. Requests pass imei.substring(2), the id
	 * without that two-character prefix; for example "r:123" becomes "123".
	 */
	private String imei = "";
	/**
	 * Busy flag of the announcement pull, held only while its request is in flight.
	 */
	private boolean isUPdateInfo = false;

	/**
	 * Busy flag of the room-push pull; cleared in onPostExecute or when the 24-hour check fails.
	 */
	public boolean isUserActionAnalysis = false;
	
	/**
	 * Busy flag of the roommate-notice pull.
	 */
	public boolean isSearchRoommateNotice = false;
	
	/**
	 * Busy flag of the ad pull.
	 */
	public boolean isAdvertisement = false;
	
	/**
	 * Busy flag of the rent-expiry pull.
	 */
	public boolean isHouseRentExpire = false;

	/**
	 * 找室友新推荐管理器
	 */
	private IZsyRecommendPull recManager = new IZsyRecommendPull<ZsyRecommendModel>() {
		// Built lazily on the first parse, because self is still null when this field initializer
		// runs.
		private ZsyRecommendHelper helper;

		@Override
		public List<ZsyRecommendModel> getInfoRecommended(String res) {
			if (helper == null) {
				helper = new ZsyRecommendHelper(self, sp);
			}
			return helper.parseRecModel(res, EXCEPTION_MESSAGE);
		}

		@Override
		public boolean saveInfoRecommended(List<ZsyRecommendModel> list) {
			boolean saveResult = false;
			// Null or empty lists are not saved and return false, so the caller records an error
			// code instead.
			if (!(list == null || list.isEmpty())) {
				db = new DB(self);
				// At 100 or more rows, the subquery selects rows at offsets 90 to 139 in whatever
				// order it returns them. With exactly 100 rows, offsets 90 to 99 go, leaving 90
				// before the new rows are added.
				if ((int) db.getCount(TABLE_ZSY_RECOMMED) >= 100) {
					db.updateData("DELETE FROM " + TABLE_ZSY_RECOMMED + " WHERE id in (" + " SELECT id " + "FROM "
							+ TABLE_ZSY_RECOMMED + " limit " + 90 + "," + 50 + ")");
				}

				db.addListSingle(list, TABLE_ZSY_RECOMMED);
				saveResult = true;
			}
			return saveResult;
		}

		@Override
		public boolean isToRequest() {
			boolean result = false;
			// All of these must hold: logged in with user info, the recommend switch on, now
			// inside the notification window, no recent failed attempt within ten minutes, today's
			// count under the daily maximum, and six hours since the last success.
			if (servStatus.isLogWithUserinfo()) {
				ZsyTuiSongModel model = new ZsyPullTimeSetting(self).getTimeSetting();
				if (model.TONGZHI_TUIJIANSHIYOU == 1) {
					boolean isRightTime = servStatus.isMessageTime(model.TONGZHI_STARE_TIME, model.TONGZHI_END_TIME,
							Calendar.getInstance());
					if (isRightTime) {
						// Integer.MIN_VALUE comes back only when no error is recorded; otherwise
						// the result is the last attempt time, which must be more than ten minutes
						// old.
						long postponeTime = postponeTask(Integer.MIN_VALUE);

						if (postponeTime == Integer.MIN_VALUE
								|| (System.currentTimeMillis() - postponeTime > 10 * 60 * 1000)) {
							// 清理过去已经发出的推荐次数
							sp.remove(ServConst.recommendStatusKey("yesterday"));
							// The old counter is removed before today's count is read, so only
							// today's key limits the daily number of recommendations.
							int recTimes = sp.getValue(ServConst.recommendStatusKey("today"), 0);
							if (recTimes < ServConst.MaxRecommendPerDay) {
								long lastTimeMillis = sp.getValue(RECOMMEND_TIME_LAST_TIME_SUCCEED, -1L);
								// With the default of -1, now minus -1 is huge, so the first run
								// passes. After a success at 08:00, the next request is allowed
								// only after 14:00.
								if ((System.currentTimeMillis() - lastTimeMillis) > 6 * 60 * 60 * 1000) {
									result = true;
								}
							}
						}
					}
				}
			}

			return result;
		}

		@Override
		public long postponeTask(int ready) {
			// With no error stored, the caller's value is returned unchanged; with any error code,
			// the stored last-attempt time is returned instead.
			int exception = sp.getValue(EXCEPTION_RECOMMEND, Integer.MIN_VALUE);
			long postponeTime = sp.getValue(RECOMMEND_TIME_LAST_TIME, -1L);

			switch (exception) {
			case Integer.MIN_VALUE:
				postponeTime = ready;
				break;
			default:
				break;
			}
			return postponeTime;
		}

		@Override
		public void saveStatus(boolean status) {
			// Only a successful save increments today's count; false leaves the counter as it is.
			if (status) {
				int recommendCount = sp.getValue(ServConst.recommendStatusKey("today"), 0);
				sp.setValue(ServConst.recommendStatusKey("today"), (recommendCount + 1));
			}
		}

		@Override
		public boolean notifyUser(int size) {
			boolean result = false;
			try {

				// The notification depends on the recommend switch, but the count and the
				// news-center row are written whenever size is positive. A size of 0 still returns
				// true, and any exception returns false.
				ZsyTuiSongModel model = new ZsyPullTimeSetting(self).getTimeSetting();
				if (size > 0) {
					if (model.TONGZHI_TUIJIANSHIYOU == 1) {
						ServiceUtils.showNotification(self, model.TONGZHI_MUSIC == 1, model.TONGZHI_ZHENDONG == 1, 1,
								null, size);
					}

					// The count goes to a different preferences file from sp, under
					// ZSY_MENU_RECOMMED_COUNTS_FLAG.
					SharedPreferencesManager zfSharedPreferencesManager = new SharedPreferencesManager(SolvivoApp
							.getSelf().getApplicationContext(), "SharedPrefFileName");
					zfSharedPreferencesManager.setValue(ZSY_MENU_RECOMMED_COUNTS_FLAG, size);

					// For this entry the news title is just the count as text, and flag "0" marks
					// it as a recommendation row.
					String title = String.valueOf(size);
					String time1 = String.valueOf(System.currentTimeMillis());
					String flag = "0";
					String from = "室友推荐";
					addMoreNewsCenterData(self, title, time1, flag, from, null, null);
					// 保存数据
					ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "0");
				}
				result = true;
			} catch (Exception e) {
			}

			return result;
		}
	};

	private IZsyMessagePull msgManager = new IZsyMessagePull<ZsyMessageStatusModel>() {
		@Override
		public ZsyMessageStatusModel getUnreadMessageStatus(String res) {
			// A bean comes back only when code equals "100". Otherwise it returns null after
			// storing 202 for another code, 3 for a JSON error (including a missing "code" or
			// "allcount") or 201 for a null response.
			ZsyMessageStatusModel bean = null;

			if (res != null) {
				try {
					JSONObject json = new JSONObject(res);

					if (json.getString("code").equals("100")) {
						bean = new ZsyMessageStatusModel();
						bean.allNotReadCount = json.getInt("allcount");
					} else {
						// 返回说有异常
						sp.setValue(EXCEPTION_MESSAGE, 202);
					}
				} catch (JSONException e) {
					sp.setValue(EXCEPTION_MESSAGE, 3);
				}
			} else {
				// 响应数据为空
				sp.setValue(EXCEPTION_MESSAGE, 201);
			}

			return bean;
		}

		@Override
		public boolean notifyUser(ZsyMessageStatusModel bean) {
			boolean result = false;

			// The caller has already checked that bean is non-null. A count of zero counts as
			// success without a notification, so the hourly stamp is still written.
			if (bean.allNotReadCount > 0) {

				try {
					// 通知滚动栏信息有新的留言
					ZsyTuiSongModel model = new ZsyPullTimeSetting(self).getTimeSetting();
					if (model.TONGZHI_LIUYANTONGZHI == 1) {
						ServiceUtils.showNotification(self, model.TONGZHI_MUSIC == 1, model.TONGZHI_ZHENDONG == 1, 2,
								bean, 0);
					}
					int allNotReadCount = bean.allNotReadCount;
					String title = "找室友有" + allNotReadCount + "条新的消息，快去看看吧";
					String time = String.valueOf(System.currentTimeMillis());
					String flag = "1";
					String from = "消息";

					addMoreNewsCenterData(self, title, time, flag, from, null, null);
					// 保存数据
					ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "1");
					result = true;
				} catch (Exception e) {
				}
			} else {
				result = true;
			}

			return result;
		}

		@Override
		public boolean isToRequest() {
			boolean result = false;

			// Requires login, the message switch, the time window and the ten-minute error
			// postponement. The current hour must also differ from the hour of the last successful
			// check.
			if (servStatus.isLogOn()) {
				ZsyTuiSongModel model = new ZsyPullTimeSetting(self).getTimeSetting();

				if (model.TONGZHI_LIUYANTONGZHI == 1) {
					boolean isRightTime = servStatus.isMessageTime(model.TONGZHI_STARE_TIME, model.TONGZHI_END_TIME,
							Calendar.getInstance());

					if (isRightTime) {
						long postponeTime = postponeTask(Integer.MIN_VALUE);

						if (postponeTime == Integer.MIN_VALUE
								|| (System.currentTimeMillis() - postponeTime > 10 * 60 * 1000)) {

							// Stored only after a successful notify, which limits the check to
							// once per clock hour. For example, a success at 14:20 blocks the
							// check until 15:00. The default of -1 never matches an hour from 0 to
							// 23, so the first run passes.
							int lastTime = sp.getValue("KeyUnreadMsgRequstLastHour", -1);

							if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != lastTime) {
								result = true;
							}
						}
					}
				}
			}
			return result;
		}

		@Override
		public long postponeTask(int ready) {
			// Same postponement rule as the recommend manager, but driven by EXCEPTION_MESSAGE and
			// MESSAGE_TIME_LAST_TIME.
			int exception = sp.getValue(EXCEPTION_MESSAGE, Integer.MIN_VALUE);
			long postponeTime = sp.getValue(MESSAGE_TIME_LAST_TIME, -1L);

			switch (exception) {
			case Integer.MIN_VALUE:
				postponeTime = ready;
				break;
			default:
				break;
			}

			return postponeTime;
		}
	};

	private IUpdateInfoPull<Upgrade> upgrade = new IUpdateInfoPull<Upgrade>() {

		@Override
		public Upgrade getUpdateInfo(Map<String, String> params) {
			// Any parse or network exception is printed and turned into a null result, which the
			// caller treats as a failed pull.
			Upgrade upgrade = null;
			try {
				upgrade = HttpApi.getBeanByPullXml(params, Upgrade.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return upgrade;
		}

		@Override
		public boolean isToRequst() {

			// After onCreate, imei always holds at least the "r:" prefix, so this gate passes.
			if (!StringUtils.isNullOrEmpty(imei)) {
				return true;
			}
			return false;
		}

		@Override
		public boolean notifityUser(Upgrade info) {
			try {
				// The announcement text prefers cont and falls back to title; flag "3" marks it in
				// the news center.
				ServiceUtils.upgradeNotification(info, self);
				String title = "";

				if (!StringUtils.isNullOrEmpty(info.cont)) {
					title = info.cont;
				} else {
					title = info.title;
				}

				String time = String.valueOf(System.currentTimeMillis());
				String flag = "3";
				String from = "房源公告";

				addMoreNewsCenterData(self, title, time, flag, from, null, null);
				// 保存数据
				ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "3");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public boolean isRightTime(long currentTime) {
			// UPDATE_REQUEST_TIME stays at its default until onPostExecute stores a result. Before
			// that, the first call only stamps UPDATE_REQUEST_AFTER_TIME and returns false, and a
			// request goes out once more than two minutes have passed since that stamp.
			long lastTime = sp.getValue(UPDATE_REQUEST_TIME, UPDATE_REQUEST_TIME_NUMBER);
			if (lastTime == UPDATE_REQUEST_TIME_NUMBER) {
				long time = sp.getValue(UPDATE_REQUEST_AFTER_TIME, UPDATE_REQUEST_TIME_NUMBER);
				if (time == UPDATE_REQUEST_TIME_NUMBER) {
					sp.setValue(UPDATE_REQUEST_AFTER_TIME, Calendar.getInstance().getTimeInMillis());
				} else {
					// 2分钟
					if (currentTime - sp.getValue(UPDATE_REQUEST_AFTER_TIME, UPDATE_REQUEST_TIME_NUMBER) > 2L * 60L * 1000L) {
						return true;
					}
				}
			} else {
				// After any stored result, the wait is one hour after a success or ten minutes
				// after a failure. For example, a failure at 10:00 allows the next request only
				// after 10:10.
				boolean result = sp.getValue(UPDATE_IS_SUCCESS_TIME, false);
				if (result) {//1小时后进行
					if (currentTime - lastTime > 60L * 60L * 1000L) {
						return true;
					}
				} else {
					if (currentTime - lastTime > 10L * 60L * 1000L) {
						return true;
					}
				}
			}
			return false;
		}

	};

	private IRoomInfoPull<RoomInfoModel> roomManager = new IRoomInfoPull<RoomInfoModel>() {

		@Override
		public boolean isRightRequestTime(long currentTime) {
			// A stored date of 0 means no usage date yet, so no request is made. Otherwise at
			// least 24 hours must have passed since that date.
			long saveUsedTimes = ServiceUtils.getUserProgramDate(self);
			if (saveUsedTimes != 0) {

				long interval = currentTime - saveUsedTimes;
				// 一天
				if (interval >= 24L * 60 * 60L * 1000L) {
					return true;
				}
			}

			return false;
		}

		@Override
		public boolean isNotifityUser(RoomInfoModel info) {
			// A null model or null title returns false without a notification. Flag "2" rows carry
			// the room area, city and price into the news center.
			if (info != null && info.title != null) {
				ServiceUtils.userActionAnalysisNotification(self, info);

				String title = info.title;
				String time = String.valueOf(System.currentTimeMillis());
				String flag = "2";
				String from = "找房源推送";
				addMoreNewsCenterData(self, title, time, flag, from, info, null);
				// 保存数据
				ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "2");
				return true;
			}
			return false;
		}

		@Override
		public boolean isRightTime() {
			// The only test here is the notification time window; no switch or login check applies
			// to this pull.
			ZsyTuiSongModel model = new ZsyPullTimeSetting(self).getTimeSetting();
			boolean isRecommedTime = servStatus.isMessageTime(model.TONGZHI_STARE_TIME, model.TONGZHI_END_TIME,
					Calendar.getInstance());
			return isRecommedTime;
		}

		@Override
		public RoomInfoModel getUserActionAnalysisFromInternet(String date, String imei) {
			new RoomInfoRecommedManager();
			return RoomInfoRecommedManager.getRoomInfoFromInternet(date, imei);
		}

	};

	private ISearchRoommateNoticePull<SearchRoommateNotice> RoommateNotice = new ISearchRoommateNoticePull<SearchRoommateNotice>() {

		@Override
		public boolean isRightTime(long currentTime) {
			boolean falg = false;
			// Before any result is stored, the first call records a first-request time and returns
			// false, and requests begin one hour later. After that, the wait is one hour after a
			// success or 30 minutes after a failure, measured from SEARCH_ROOMMATE_NOTICE_TIME.
			long lastTime = sp.getValue("SEARCH_ROOMMATE_NOTICE_TIME", 0L);
			//第一次
			if (lastTime == 0){
			   long firstTime = sp.getValue("SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME", 0L);
			   if (firstTime == 0) {
				   //储存时间
				   sp.setValue("SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME", currentTime);
				   return falg;
			   }else{
				   //第一次去请求数据
				   long t = sp.getValue("SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME", 0L);
				   if (currentTime - t >= 60 * 60 * 1000) {
					   //间隔一个小时，去请求
					   return true;
				   }
			   }
			}else{
			  //之后
			  boolean result = sp.getValue("SEARCH_ROOMMATE_NOTICE_RESULT", false);
			  //获取数据成功
			  if (result) {
				 //成功一个小时后获取
				if (currentTime - lastTime >= 60 * 60 * 1000) {
					return true;
				}
			   }else{
				  //失败半个小时后获取
				  if (currentTime - lastTime >= 30 * 60 * 1000) {
				   return true;
				  }
			      } 
			}
			 return falg;
		}

		@Override
		public boolean isNotifityUser(SearchRoommateNotice info) {
             // A notification is shown only for a non-empty title; no news-center row is written
             // for this pull.
             if (!StringUtils.isNullOrEmpty(info.title)){
            	 ServiceUtils.searchRoommateNoticeNotification(self, info);
            	 return true;
             }
			return false;
		}

		@Override
		public SearchRoommateNotice getRoommateNotice(String imei) {
			return ISearchRoommateNoticeManager.getInfoFromInternet(imei);
		}

		@Override
		public boolean isLogIn() {
			// Returns true only when the user is not logged on. When logged on it resets all three
			// timing keys, so after a logout the one-hour first-request wait starts over.
			boolean flag = servStatus.isLogOn();
			//已登录时清除状态
			if (flag) {
				boolean result = sp.getValue("SEARCH_ROOMMATE_NOTICE_RESULT", false);
				if (result) {
					sp.setValue("SEARCH_ROOMMATE_NOTICE_RESULT", false);
				}
				long t1 = sp.getValue("SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME", 0L);
				if (t1 != 0) {
					sp.setValue("SEARCH_ROOMMATE_NOTICE_FIRST_REQUEST_TIME", 0L);
				}
				long t2 = sp.getValue("SEARCH_ROOMMATE_NOTICE_TIME", 0L);
				if (t2 != 0) {
					sp.setValue("SEARCH_ROOMMATE_NOTICE_TIME", 0L);
				}
			}
			return !flag;
		}

	};
	
	private ISearchRoommateNoticePull<ZsyAdvertisement> Advertisement = new ISearchRoommateNoticePull<ZsyAdvertisement>() {

		@Override
		public boolean isRightTime(long currentTime) {
			boolean flage =false;
			// Before any result, the first call stamps ADVER_PULL_AFTER_TIME, and requests go out
			// once more than three minutes have passed. Later, the wait is one hour after a
			// success, meaning a non-empty url, or 15 minutes after a failure.
			long lastTime = sp.getValue("ADVER_PULL_TIME", 0L);
			if (lastTime == 0L) {
				//第一次直接请求
				long time = sp.getValue("ADVER_PULL_AFTER_TIME", 0L);
				//不存在
				if (time == 0L) {
				   sp.setValue("ADVER_PULL_AFTER_TIME", Calendar.getInstance().getTimeInMillis());
				} else {
					//3分钟
					if (currentTime - sp.getValue("ADVER_PULL_AFTER_TIME", 0L) > 3L * 60L * 1000L) {
						return true;
					}
				}
			} else {
				boolean result = sp.getValue("ADVER_PULL_IS_SUCCESS_TIME", false);
				if (result) {
					//1小时后进行
					if (currentTime - lastTime > 60L * 60L * 1000L) {
						return true;
					}
				} else {
					//15分钟后进行
					if (currentTime - lastTime > 15L * 60L * 1000L) {
						return true;
					}
				}
			}
			return flage;
		}

		@Override
		public boolean isNotifityUser(ZsyAdvertisement info) {
			// Only an ad with a url is shown. The url is passed to addMoreNewsCenterData, which
			// stores it encrypted.
			if (!StringUtils.isNullOrEmpty(info.url)){
           	ServiceUtils.advertisementNotification(self, info);
           	String title = info.title;
			String time = String.valueOf(System.currentTimeMillis());
			String flag = "4";
			String from = "广告推送";
			addMoreNewsCenterData(self, title, time, flag, from, null, info.url);
			// 保存数据
			ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "4");
           	return true;
            }
			return false;
		}

		@Override
		public ZsyAdvertisement getRoommateNotice(String imei) {
			return IAdvertisementNoticeManager.getInfoFromInternet(imei);
		}

		@Override
		public boolean isLogIn() {
			// The ad pull has no login condition.
			return true;
		}

	};
	
	private IHouseRentExpirePull<HouseRentExpire> houseRentExpire = new IHouseRentExpirePull<HouseRentExpire>() {

		@Override
		public boolean isRequestTime(long currentTime) {
			//是否请求过
			long l = sp.getValue("HOUSE_RENT_EXPIRE_FLAG", 0L);
			if (l == 0) {
				//第一次请求
				return true;
			} else {
				//三个小时间隔
				long time = currentTime - l - 3L * 60L * 60L * 1000L;
				if (time< 0) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean isNotifityUser(HouseRentExpire t) {
			// One news row is written per remindlist entry. Each time string gets the entry index
			// appended, so entries from one call differ: "T" becomes "T0", "T1" and so on.
			if (t != null && t.remindlist != null) {
				ServiceUtils.houseRentExpireNOtification(self, t);
				String time = String.valueOf(System.currentTimeMillis());
				for (int i = 0; i < t.remindlist.size(); i++) {
					String title = t.remindlist.get(i).remindcontent;
					String flag = "5";
					String from = "房租到期";
					String time1 = new StringBuilder(time).append(i).toString();
					addMoreNewsCenterData(self, title, time1, flag, from, null, null);
				}
				// 保存数据
				ServiceUtils.saveMoreNewsCenterIsOwnerData(self, "5");
				return true;
			}
			return false;
		}

		@Override
		public HouseRentExpire getDataFromInternet() {
			return  ServiceInternetManager.getInstance().getHouseRentExpireFromInternet();
		}

		@Override
		public boolean isLogIn() {
				// The caller fetches only when this returns true; false sends it to the branch
				// that just clears isHouseRentExpire.
				return false;
		}

	};
	

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// self must be set before GeneralSituation and sp are built, and sp before saveDeviceId,
		// which reads and writes it.
		self = this;
		servStatus = new GeneralSituation(self);
		sp = new SharedPreferencesManager(self, "com.solvivo.service.zsy");
		saveDeviceId();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// When offline, this stores EXCEPTION_OCCURRED = 1 and NEXT_TIME from
			// ZsyPullTimeSetting.getNextTime with 10. The next online start clears the flag and
			// returns early, also skipping super.onStart, unless NEXT_TIME has passed or lies
			// within ten minutes.
			if (NetHelper.NetworkState(self)) {
				// 退出异常场景
				int exceptionOcc = sp.getValue(EXCEPTION_OCCURRED, Integer.MIN_VALUE);
				if (exceptionOcc == 1) {
					sp.setValue(EXCEPTION_OCCURRED, Integer.MIN_VALUE);
					long nextTime = sp.getValue(NEXT_TIME, -1L);
					// Example: with NEXT_TIME 30 minutes ahead, it is not past and the gap is not
					// under ten minutes, so the pulls are skipped. With it 5 minutes ahead, they
					// run.
					boolean hasForDelay = System.currentTimeMillis() > nextTime
							|| Math.abs(System.currentTimeMillis() - nextTime) < 10 * 60 * 1000;
					if (!hasForDelay) {
						return;
					}
				}
				// 拉取推荐
				getZsyRecommended();
				// 拉去找室友未读消息数
				getZsyMessageStatus();
				// 更新信息
				getUpradeInfo();
				// 找房源推送
				getUserActionAnalysis();
				//找室友留言板
				getSearchRoommateNotice();
				//广告推送
				getAdvertisement();
				//个人租房认证信息获取
				getAuditResult();
				//获取房租到期信息提醒------
				getHouseRentExpireNotification();
			} else {
				long nextTime = ZsyPullTimeSetting.getNextTime(Calendar.getInstance(), 10L);
				sp.setValue(EXCEPTION_OCCURRED, 1);
				sp.setValue(NEXT_TIME, nextTime);
			}
		} catch (Exception e) {
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	private void getZsyRecommended() {
		log("GetZsyRecommended Start!");
		// The busy flag is set before a random delay of 0 to 20 minutes. For example,
		// Math.random() returning 0.5 gives 600000 ms, ten minutes. Each qualifying call creates
		// its own Timer.
		if (recManager.isToRequest() && !isPullingRecommend) {
			isPullingRecommend = true;
			int rantime = (int) (Math.random() * (20 * 60 * 1000));
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					String url = "http://rentapp.3g.fang.com/zf/GetInfoRecommended.api";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("vcode", servStatus.getVcode());
					params.put("myuserid", ZsyApp.getMyUserId());
					params.put("chuzucount", "3");
					params.put("qiuzucount", "3");
					params.put("xiaozucount", "4");
					params.put("type", "1");

					url += Requests.buildUrl(url, params);

					new AsyncUtil() {
						@Override
						public void refreshUI(String result) {
							// The attempt time is stamped before the result is checked, so
							// postponeTask can delay the next try after any error.
							sp.setValue(RECOMMEND_TIME_LAST_TIME, System.currentTimeMillis());

							// A null response stores 101 and releases the flag. All other paths
							// release it after classifying the list.
							if (result == null) {
								// 网络错误
								sp.setValue(EXCEPTION_RECOMMEND, 101);
								isPullingRecommend = false;
							} else {
								List<ZsyRecommendModel> list = recManager.getInfoRecommended(result);

								// Outcomes: a save failure stores 104, a null list 105, an empty
								// list 103 and a failed notify 2. Full success clears the error
								// and stamps the success time. Today's count is incremented before
								// the notify, so it counts even when the notify fails.
								if (!(list == null || list.isEmpty())) {

									if (recManager.saveInfoRecommended(list)) {
										// 保存状态信息成功
										recManager.saveStatus(true);

										if (recManager.notifyUser(list.size())) {
											sp.setValue(EXCEPTION_RECOMMEND, Integer.MIN_VALUE);
											sp.setValue(RECOMMEND_TIME_LAST_TIME_SUCCEED, System.currentTimeMillis());
										} else {
											// 通知用户失败！
											sp.setValue(EXCEPTION_RECOMMEND, 2);
										}
									} else {
										// 保存状态信息失败
										recManager.saveStatus(false);
										sp.setValue(EXCEPTION_RECOMMEND, 104);
									}
								} else if (list == null) {
									// 数据格式已经变更
									recManager.saveStatus(false);
									sp.setValue(EXCEPTION_RECOMMEND, 105);
								} else if (list.isEmpty()) {
									// 没有找到可用的推荐
									recManager.saveStatus(false);
									sp.setValue(EXCEPTION_RECOMMEND, 103);
								}

								isPullingRecommend = false;
								log("GetZsyRecommend End");
							}
						}
					}.execute(url);
				}

			};
			timer.schedule(task, rantime);
		}
	}

	private void getZsyMessageStatus() {
		// Unlike recommendations, this request is sent at once, without a random delay.
		if (msgManager.isToRequest() && !isPullingMessage) {
			isPullingMessage = true;
			String url = "http://rentapp.3g.fang.com/zf/GetMessageStatus.api";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("vcode", servStatus.getVcode());
			params.put("myuserid", ZsyApp.getMyUserId());
			url += Requests.buildUrl(url, params);
			new AsyncUtil() {

				@Override
				public void refreshUI(String result) {
					sp.setValue(MESSAGE_TIME_LAST_TIME, System.currentTimeMillis());

					if (result == null) {
						// 网络错误　　注册超执行时超时阈值或者手机没有网络
						sp.setValue(EXCEPTION_MESSAGE, 201);
						isPullingMessage = false;
					} else {
						// A null result is overwritten with 3 here, so a 202 or 201 set inside
						// getUnreadMessageStatus does not survive.
						Object temp = msgManager.getUnreadMessageStatus(result);

						if (temp != null) {
							ZsyMessageStatusModel bean = (ZsyMessageStatusModel) temp;
							if (msgManager.notifyUser(bean)) {
								// The hour is stored only after a successful notify, which keeps
								// isToRequest from repeating within that hour.
								int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
								sp.setValue("KeyUnreadMsgRequstLastHour", hour);
								sp.setValue(EXCEPTION_MESSAGE, Integer.MIN_VALUE);
							} else {
								sp.setValue(EXCEPTION_MESSAGE, 2);
							}
						} else {
							// 数据格式异常或为空
							sp.setValue(EXCEPTION_MESSAGE, 3);
						}
						isPullingMessage = false;
					}
				}
			}.execute(url);
		}
	}

	private void getUpradeInfo() {
		// The flag is set before the time check and cleared on every branch, so it is held only
		// while a request is in flight.
		if (upgrade.isToRequst() && !isUPdateInfo) {
			isUPdateInfo = true;
			long currentTime = System.currentTimeMillis();

			if (upgrade.isRightTime(currentTime)) {

				new ServiceAsync<Upgrade>() {

					@Override
					protected Upgrade doInBackground(String... params) {
						Map<String, String> pairs = new HashMap<String, String>();
						pairs.put("messagename", "getGongGaoByAndroid");
						pairs.put("imei", imei);
						return upgrade.getUpdateInfo(pairs);
					}

					@Override
					protected void onPostExecute(Upgrade up) {
						super.onPostExecute(up);
						// Success means a non-null result with a non-empty title. Both branches
						// stamp UPDATE_REQUEST_TIME, which moves isRightTime out of its first-run
						// branch for good.
						if (up != null && !StringUtils.isNullOrEmpty(up.title)) {
							sp.setValue(UPDATE_IS_SUCCESS_TIME, true);
							sp.setValue(UPDATE_REQUEST_TIME, Calendar.getInstance().getTimeInMillis());
							upgrade.notifityUser(up);
							isUPdateInfo = false;
						} else {
							sp.setValue(UPDATE_IS_SUCCESS_TIME, false);
							sp.setValue(UPDATE_REQUEST_TIME, Calendar.getInstance().getTimeInMillis());
							isUPdateInfo = false;
						}
					}

				}.execute();
			} else {
				isUPdateInfo = false;
			}
		}
	}

	private void getUserActionAnalysis() {

		// The time window is checked first; the 24-hour usage check runs only once the flag is
		// taken.
		if (roomManager.isRightTime() && !isUserActionAnalysis) {
			isUserActionAnalysis = true;
			long currentTime = System.currentTimeMillis();

			if (roomManager.isRightRequestTime(currentTime)) {

				new ServiceAsync<RoomInfoModel>() {

					@Override
					protected RoomInfoModel doInBackground(String... params) {
						// params[0] is the current date and params[1] the device id without its
						// prefix. The usage date is saved after every fetch, so the 24-hour wait
						// restarts even when nothing comes back.
						RoomInfoModel entity = roomManager.getUserActionAnalysisFromInternet(params[0], params[1]);
						ServiceUtils.saveUsedProgramDate(self);
						return entity;
					}

					@Override
					protected void onPostExecute(RoomInfoModel result) {
						if (result != null && !StringUtils.isNullOrEmpty(result.title)) {
							roomManager.isNotifityUser(result);
						} 
						isUserActionAnalysis = false;
						super.onPostExecute(result);
					}

				}.execute(ServiceUtils.getCurrnetDate(), imei.substring(2));
			} else {
				isUserActionAnalysis = false;
			}
		}
	}
	
	private void getSearchRoommateNotice() {
		//未登录
		if (RoommateNotice.isLogIn() &&!isSearchRoommateNotice) {
			isSearchRoommateNotice = true;
			long currentTime = System.currentTimeMillis();
			if(RoommateNotice.isRightTime(currentTime))
			{
				new ServiceAsync<SearchRoommateNotice>() {

					@Override
					protected SearchRoommateNotice doInBackground(String... params) {
						// The result flag and time are recorded before onPostExecute. A non-null
						// notice with an empty title still counts as success for timing.
						SearchRoommateNotice notice = RoommateNotice.getRoommateNotice(params[0]);
						if (notice != null) {
							 sp.setValue("SEARCH_ROOMMATE_NOTICE_RESULT", true);
							 sp.setValue("SEARCH_ROOMMATE_NOTICE_TIME", System.currentTimeMillis());
						} else {
							sp.setValue("SEARCH_ROOMMATE_NOTICE_RESULT", false);
							sp.setValue("SEARCH_ROOMMATE_NOTICE_TIME", System.currentTimeMillis());
						}
						return notice;
					}

					@Override
					protected void onPostExecute(SearchRoommateNotice result) {
						if (result != null && !StringUtils.isNullOrEmpty(result.title)) {
							RoommateNotice.isNotifityUser(result);
						} 
						isSearchRoommateNotice = false;
						super.onPostExecute(result);
					}

				}.execute(imei.substring(2));
			} else {
				isSearchRoommateNotice = false;
			}
		}
	}
	
	
	private void getAdvertisement() {
		// The ad pull has no login or switch gate; only the busy flag and the timing rules apply.
		if(!isAdvertisement){
			isAdvertisement = true;
			long currentTime = System.currentTimeMillis();
			
			if (Advertisement.isRightTime(currentTime)) {
				
				new ServiceAsync<ZsyAdvertisement>() {

					@Override
					protected ZsyAdvertisement doInBackground(String... params) {
						return Advertisement.getRoommateNotice(imei.substring(2));
					}

					@Override
					protected void onPostExecute(ZsyAdvertisement up) {
						super.onPostExecute(up);
						// Success needs a non-empty url. Both branches stamp ADVER_PULL_TIME,
						// which ends the three-minute first-run branch of isRightTime.
						if (up != null && !StringUtils.isNullOrEmpty(up.url)) {
							sp.setValue("ADVER_PULL_IS_SUCCESS_TIME", true);
							sp.setValue("ADVER_PULL_TIME", Calendar.getInstance().getTimeInMillis());
							Advertisement.isNotifityUser(up);
							isAdvertisement = false;
						} else {
							sp.setValue("ADVER_PULL_IS_SUCCESS_TIME", false);
							sp.setValue("ADVER_PULL_TIME", Calendar.getInstance().getTimeInMillis());
							isAdvertisement = false;
						}
					}

				}.execute();
			} else {
				isAdvertisement = false;
			}
		}
	}
	
	
	public void getHouseRentExpireNotification() {
		// The flag is taken first and released in every branch, including when isLogIn returns
		// false.
		if (!isHouseRentExpire) {
			isHouseRentExpire = true;
			if (houseRentExpire.isLogIn()) {
				long currentTime = System.currentTimeMillis();
				if(houseRentExpire.isRequestTime(currentTime)) {
					new ServiceAsync<HouseRentExpire>() {

						@Override
						protected HouseRentExpire doInBackground(String... params) {
							return houseRentExpire.getDataFromInternet();
						}

						@Override
						protected void onPostExecute(HouseRentExpire result) {
							if (result != null && result.remind != null
									&& !StringUtils.isNullOrEmpty(result.remind.remindcontent)) {
								houseRentExpire.isNotifityUser(result);
							}
							// The stamp is written whatever the result, so a failed fetch also
							// waits three hours.
							sp.setValue("HOUSE_RENT_EXPIRE_FLAG", System.currentTimeMillis());
							super.onPostExecute(result);
							isHouseRentExpire = false;
						}
					}.execute("");
				} else {
					isHouseRentExpire = false;
				}
			} else {
				isHouseRentExpire = false;
			}
		}
		
	}

	private void saveDeviceId() {
		// The raw id is cached in sp on first use. TelephonyManager.getDeviceId needs the
		// phone-state permission, and only imei carries the "r:" prefix.
		String value = sp.getValue(UPDATE_DEVICE_ID, UPDATE_NULL_DEVICE_ID);

		if (value.equals(UPDATE_NULL_DEVICE_ID)) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			sp.setValue(UPDATE_DEVICE_ID, tm.getDeviceId());
			imei = "r:" + tm.getDeviceId();
		} else {
			imei = "r:" + value;
		}
	}

	private void log(String name) {
		long time;
		long timeSucc;
		int count;
		int exception;

		time = sp.getValue(RECOMMEND_TIME_LAST_TIME, -1L);
		timeSucc = sp.getValue(RECOMMEND_TIME_LAST_TIME_SUCCEED, -1L);
		count = sp.getValue(ServConst.recommendStatusKey("today"), 0);
		exception = sp.getValue(EXCEPTION_RECOMMEND, Integer.MIN_VALUE);
	}

	/**
	 * Static and synchronized, so inserts from all callers are serialized; each call opens its own
	 * DB and closes it in finally.
	 */
	private synchronized static void addMoreNewsCenterData(Context context, String title, String time, String flag,
			String from, RoomInfoModel entity, String url) {
		DB db = null;
		try {
			db = new DB(context);
			MoreNewsCenter news = new MoreNewsCenter();
			news.title = title;
			news.time = time;
			news.flag = flag;
			news.isTouched = "0";
			// A url is stored only when non-empty, and then only after ServiceUtils.encryptUrl
			// transforms it.
			if (!StringUtils.isNullOrEmpty(url)) {
				news.url = ServiceUtils.encryptUrl(url, context);
			}

			if (entity != null) {
				news.roomArea = entity.area;
				news.roomBueinessArea = entity.businessArea;
				news.roomCity = entity.city;
				news.roomPrice = entity.price;
			}
			List<MoreNewsCenter> list = new ArrayList<MoreNewsCenter>();
			list.clear();
			list.add(news);
			long count = db.getCount("morenewscenter");
			// 最多保留50条，超出时删除最旧的记录
			if (count >= 50L) {
				// The subquery sorts _ID descending and skips 49 rows, and the scalar comparison
				// uses the first row returned, the 50th newest. With ids 1 to 50, that is id 1, so
				// one row is deleted, 49 remain and the insert brings the table back to 50.
				int deleteTc = (int) (count + 1 - 50L);
				db.updateData("delete from  morenewscenter  where  _ID <= (select _ID from  morenewscenter order by _ID desc limit 49,"
						+ deleteTc + ")");

				db.addListSingle(list, "morenewscenter");

			} else {
				db.addListSingle(list, "morenewscenter");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	private  void getAuditResult() {
       // The audit fetch runs on a new thread when UserFactory reports the device as not new, or
       // when no service phone number is available.
       String strInter = MyAccountInternetManager.getInstance().getServicePhoneNumber();
		
	   if (!UserFactory.getIsNewDevice() || StringUtils.isNullOrEmpty(strInter)) {
		   Thread mGetPersonalAuditResultThread = new Thread(
						new Runnable() {

							@Override
							public void run() {
								new WelcomeActivityManager().getAuditResult();
							}
						});
		   mGetPersonalAuditResultThread.start();
	   }
}

}
