/*
 * Static helpers that keep login-flow values in the preferences file named by Login: the login
 * state, the last user id, the activities to return to or jump to after login, and two status
 * flags. Each call opens a new SharedPreferencesManager, so nothing is cached here and values
 * persist between launches. A separate file holds per-activity flags that mark a change of user.
 */
package com.solvivo.zfb.login;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.utils.SharedPreferencesManager;

public class LoginFactory {
	/**
	 * LoginManager.isLastTime also reads this file directly to fetch USER_ID. The field is public
	 * and non-final, so reassigning it changes the file used by every method here.
	 */
	public static String Login = "Login_State";

	/**
	 * 保存用户登陆状态
	 * 
	 * @param state
	 */
	public static void saveLoginState(int state) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("state", state);
	}

	/**
	 * 获取用户登陆状态
	 * 
	 */
	public static int getLoginState() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Returns 0 when no state was ever saved, and after clean().
		return spm.getValue("state", 0);
	}
	
	/**
	 * 保存唯一标识
	 * 
	 * 
	 */
	public static void saveLastUserId(String UserId) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Read back only through LoginManager.isLastTime; clean() erases it along with the rest of
		// the file.
		spm.setValue("USER_ID", UserId);
	}
	
	/**
	 * 保存进入登录时所在Activity
	 * 
	 * @param fromActivity
	 */
	public static void saveFromActivity(String fromActivity) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("fromActivity", fromActivity);
	}

	/**
	 * 读取进入登录时所在Activity
	 * 
	 */
	public static String getFromActivity() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Defaults to null, as getToActivity and getNextActivity also do, so callers must handle a
		// missing target.
		return spm.getValue("fromActivity", null);
	}

	/**
	 * 保存登陆成功后跳转的activity
	 * 
	 * @param toActivity
	 */
	public static void saveToActivity(String toActivity) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("toActivity", toActivity);
	}

	/**
	 * 读取登陆成功后跳转activity
	 * 
	 */
	public static String getToActivity() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		return spm.getValue("toActivity", null);
	}

	/**
	 * 因登录而中断的跳转，登录后执行
	 * @param nextActivity
	 */
	public static void saveNextActivity(String nextActivity) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("nextActivity", nextActivity);
	}

	public static String getNextActivity() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		return spm.getValue("nextActivity", null);
	}

	/**
	 * 保存用户登录返回状态
	 * @param Yes
	 */
	public static void saveIsNormal(boolean Yes) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("Normal", Yes);
	}

	public static boolean getIsNormal() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Defaults to true when never saved or after clean().
		return spm.getValue("Normal", true);
	}

	/**
	 * 保存是否账号异常
	 * @param state
	 */
	public static void saveAbnormalState(int state) {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		spm.setValue("Abnormal", state);
	}

	public static int getAbnormalState() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Defaults to 1, not 0, when never saved or after clean().
		return spm.getValue("Abnormal", 1);
	}

	/**
	 * 清空数据
	 */
	public static void clean() {
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), Login);
		// Clears every key in the Login file, including state, USER_ID and all saved activity
		// names, but leaves the change_user_info file alone.
		spm.clear();
	}

	public static void setChangeUserInfo(){
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "change_user_info");
		// Sets a true flag keyed by each of five activity class names in a separate file;
		// initChangeUserInfo removes them all.
		spm.setValue("PreHouseListActivity", true);
		spm.setValue("HouseRemarkActivity", true);
		spm.setValue("FDMyIndexActivity", true);
		spm.setValue("FDHouseManagerActivity", true);
		spm.setValue("HouseScheduleActivity", true);
	}
	public static void initChangeUserInfo(){
		SharedPreferencesManager spm = new SharedPreferencesManager(
				SolvivoApp.getSelf(), "change_user_info");
		spm.clear();
	}
}
