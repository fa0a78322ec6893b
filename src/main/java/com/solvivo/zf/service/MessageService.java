/*
 * Background service that polls the app server for an announcement and shows it as a status-bar
 * notification. On its first start it schedules PushTimerTask on a Timer. The first run comes 30
 * minutes later (30×60×1000 = 1,800,000 ms), and then the task repeats every 3,600,000 ms. The
 * task fetches an Upgrade bean off the main thread and hands it to NitifiHandler in a Message, and
 * the handler builds and posts the notification on the thread that created it. The static
 * sScheduled flag is shared by all service instances, while the Timer, the handler and the device
 * key belong to each instance.
 */
package com.solvivo.zf.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.google.analytics.tracking.android.Log;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessageService extends Service {
	/**
	 * Static, so it outlives each service instance; it is set when the first schedule is made and
	 * is never cleared here.
	 */
	private static boolean sScheduled = false;
	private Timer mTimer;
	private NitifiHandler mHandler;
	private NotificationManager mNotificationManager;
	private Context mContext;
	private String imei = "";
	private int icon;
	private int small_icon;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		icon = R.drawable.zf_new_icon;
		small_icon = R.drawable.zf_new_icon_small;
		TelephonyManager tm = (TelephonyManager) getSystemService("phone");
		// The "r:" prefix plus the device id becomes the imei request parameter that PushTimerTask
		// sends.
		imei = "r:" + tm.getDeviceId();

		mTimer = new Timer();
		// Created in onCreate, which runs on the main thread, so handleMessage runs there too and
		// can post notifications.
		mHandler = new NitifiHandler();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		stopSelf();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		stopSelf();
		if (!sScheduled) {
			sScheduled = true;
			mTimer.schedule(new PushTimerTask(), 30L * 60L * 1000L, 60 * 60 * 1000L); // 一个小时提示一次
		} else {
			// A later start does not reschedule; it cancels this instance's Timer instead.
			mTimer.cancel();
		}
		stopSelf();
	}

	/**
	 * 执行timer
	 */
	private final class PushTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("messagename", "getGongGaoByAndroid");
				if (!StringUtils.isNullOrEmpty(imei)) {
					param.put("imei", imei);
					Upgrade info = HttpApi.getBeanByPullXml(param,
							Upgrade.class);
					// The network call runs on the Timer thread, and its result, which may be
					// null, is handed to the handler instead of touching notification state here.
					Message msg = new Message();
					msg.obj = info;
					msg.what = 0;
					MessageService.this.mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.e(e.toString());
			}
		}
	}

	/**
	 * 通知栏
	 *
	 */
	@SuppressWarnings("deprecation")
	private final class NitifiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessageService.this.stopSelf();
			Upgrade info = (Upgrade) msg.obj;
			// Nothing is shown when the request gave no bean or the notice has no title.
			if (info != null && !StringUtils.isNullOrEmpty(info.title)) {
				Notification notification = new Notification(MessageService.this.icon, "新通知",
						System.currentTimeMillis());
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				
				// A launcher-style intent with CLEAR_TOP and SINGLE_TOP, so tapping brings the
				// existing MainTabActivity task forward; NEW_TASK is set because the activity is
				// started from outside an activity.
				Intent openintent = new Intent(MessageService.this, MainTabActivity.class);
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openintent.setAction(Intent.ACTION_MAIN);
				openintent.addCategory(Intent.CATEGORY_LAUNCHER);
				openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openintent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent contentIntent = PendingIntent.getActivity(MessageService.this, 0,
						openintent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				notification.icon = MessageService.this.icon;
				notification.tickerText = info.title;
				notification.setLatestEventInfo(MessageService.this, info.title,
						info.cont, contentIntent);
				// The id is fixed at 0, so each new notice replaces the one already shown.
				mNotificationManager.notify(0, notification);
			}
		}
	}
}
