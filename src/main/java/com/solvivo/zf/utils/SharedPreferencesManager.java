/*
 * Wraps one private preferences file chosen at construction, with get and set overloads for
 * String, boolean, int and long. The overload is picked by the type of the default or value
 * argument, so getValue(key, 0) reads an int while getValue(key, 0L) reads a long; reading a key
 * stored with another type throws ClassCastException.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences；写入用 commit()，返回时已保存。
 */
public class SharedPreferencesManager {
	private SharedPreferences preferences;

	/** 默认文件 "SharedPrefFileName" */
	public SharedPreferencesManager(Context context) {
		this(context, "SharedPrefFileName");
	}

	public SharedPreferencesManager(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	public void clear() {
		// Removes every key in the file, including those written through other instances opened on
		// the same file name.
		preferences.edit().clear().commit();
	}
}
