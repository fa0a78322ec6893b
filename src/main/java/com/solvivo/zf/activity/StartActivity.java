/*
 * Runs once at launch and initialises the network and database state. It records the screen size
 * in UtilsVar and in the "screen" preferences, restores the login status and starts
 * MessageService. It then opens the next screen and finishes itself, so back never returns here.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.service.MessageService;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.UtilsVar;

/**
 * 启动页: the launcher. Does the start-up work that nothing else calls, then opens the intro on a
 * first run or a new version, else the main tabs.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because Apn.version is read at the end to choose the next screen.
		Apn.init(this);
		// The prebuilt database is unzipped on the first run, before anything reads it.
		SolvivoApp.getSelf().getSolvivoDBManager().initFile(new Handler());
		SolvivoApp.getSelf().getSolvivoDBManager().initFile();
		// The last city, or 北京 by default, becomes the current city.
		SolvivoApp.getSelf().getCitySwitchManager().getCityInfo();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		UtilsVar.screenWidth = dm.widthPixels;
		UtilsVar.screenHeight = dm.heightPixels;
		SharedPreferences screen = getSharedPreferences("screen", MODE_PRIVATE);
		screen.edit().putInt("screenWidth", dm.widthPixels).putInt("screenHeight", dm.heightPixels).commit();

		ZsyApp.setLoginStatus(ZsyApp.getUserBasicStatus());
		startService(new Intent(this, MessageService.class));

		String seen = new ShareUtils(this).getStringForShare("appversion", "appversion");
		// MainTabActivity opens only when Apn.version is non-null and equals the value stored
		// under "appversion"; nothing stored, or a different value, opens IntroductActivity.
		Class<?> next = Apn.version != null && Apn.version.equals(seen) ? MainTabActivity.class : IntroductActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
