/*
 * Keeps ZsyService running with a wake-up alarm that broadcasts back to this receiver every ten
 * seconds. Boot, a connectivity change or the input_application action schedules the alarm, and
 * each alarm broadcast starts ZsyService.
 */
package com.solvivo.zf.zsy.activity.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.zf.utils.UtilsLog;

/**
 * 自如友定时重启推送服务
 * 
 * 
 */
public class PushBroadCastReceiver extends BroadcastReceiver {

	private final static String RESTART_SERVICE_BROADCAST = "com.solvivo.restart.service.broadcastreceiver";
	private static final String RECEIVE_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	private static final String INTERNET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String INPUT_APPLICATION = "input_application";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(RECEIVE_BOOT_COMPLETED)
				|| intent.getAction().equals(INTERNET_CHANGE)
				|| intent.getAction().equals(INPUT_APPLICATION)) {// 开机、网络变化或进入应用后，启动定时广播
			UtilsLog.i("启动时钟", "定时发送广播消息");

			Intent alarmIntent = new Intent(context,
					PushBroadCastReceiver.class);
			alarmIntent.setAction(RESTART_SERVICE_BROADCAST);

			// Request code 0 and flags 0 always resolve to the same PendingIntent, so each new
			// trigger replaces the existing alarm instead of adding another.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
					alarmIntent, 0);
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(context.ALARM_SERVICE);
			long firstime = System.currentTimeMillis();
			// The interval is 10 * 1000 = 10,000 ms, and the first broadcast fires at once at
			// firstime.
			long time = 10 * 1000;
			// AlarmManager.RTC_WAKEUP唤醒手机
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, firstime, time, pIntent);
		}

		else if (intent.getAction().equals(RESTART_SERVICE_BROADCAST)) {
			context.startService(new Intent(context, ZsyService.class));

		}
	}
}
