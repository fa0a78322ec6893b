/*
 * Sends page views and events to Google Analytics through one static Tracker shared by the whole
 * class. Building an Analytics instance creates that tracker, makes it the default and starts a
 * session. Until then each sender and dispatch returns without doing anything. Each send runs on a
 * newly started thread, so the caller's thread does not wait on the tracker call.
 */
package com.solvivo.zf.utils.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;

public class Analytics {

    /**
     * Set only by the constructor; a later construction replaces it for all callers.
     */
    public static Tracker tracker = null;
    private GoogleAnalytics mGaInstance;
    public static EasyTracker easyTracker = null;
    public static final String GOOGLE_TRACKER_ID = "UA-00000000-0";
    /** 开关统计功能 */
    public static final boolean flag = true;
    public Analytics(Context mContext) {
    	mGaInstance = GoogleAnalytics.getInstance(mContext);
    	tracker = mGaInstance.getTracker(GOOGLE_TRACKER_ID);
    	mGaInstance.setDefaultTracker(tracker);
    	tracker.setStartSession(true);
    }
	
	public static void showPageView(final String name) {
		if (StringUtils.isNullOrEmpty(name))
			return;
		
		if (tracker == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any occurrence of Apn.version in the page name gets "-A" appended; with
				// Apn.version equal to V, "list_V" is sent as "list_V-A".
				tracker.sendView(name.replace(Apn.version, Apn.version + "-A"));
			}
		}).start();
    	
    }

    /** 统计页面统计点
     * @param Category 页面统计标识
     * @param Action 事件访问类型
     * @param Label 事件访问最后名称
     */
    public static void trackEvent(final String Category, final String Action,
			String Label) {

		// A label with a comma keeps only its text before the first comma, e.g. "house,12" becomes
		// "house"; the part after the comma is not sent.
		if (Label.indexOf(",") > -1) {
			try {
				Integer.parseInt(Label.split(",")[1]);
			} catch (Exception e) {
			}
			Label = Label.split(",")[0];
		}

		final String la = Label;
    	if (StringUtils.isNullOrEmpty(Category))
			return;
		
		if (tracker == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tracker.sendEvent(Category.replace(Apn.version, Apn.version + "-A"), Action, la, (long) 1);
			}
		}).start();
    }

    public static void trackEvent(final String Category, final String Action,
			final String Label, final int value) {
    	if (StringUtils.isNullOrEmpty(Category))
			return;
    	
		if (tracker == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike the three-argument form, the category is sent as given, without the
				// version rewrite, and the event value sent is 1.
				tracker.sendEvent(Category,Action,Label, (long) 1);
			}
		}).start();
    }

    /**
     * 分发数据
     */
    public static void dispatch() {
		if (tracker != null) {
			// Pushes queued hits out now; skipped when no tracker has been built.
			GAServiceManager.getInstance().dispatch();
		}
	}

    /**
     * 应用程序结束
     */
    public static void stopSession() {
    	if (tracker != null) {
    		}
	}
}
