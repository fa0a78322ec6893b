/*
 * Reads and writes string values in named private SharedPreferences files, one key or a whole map
 * at a time. Each write uses commit, so the value is stored by the time the method returns.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.zf.manager.SettingManager;

import java.util.Map;

/**
 * 按文件名存取 SharedPreferences 中的单个值、Map 和实体（实体的存取在 SettingManager）。
 */
public class ShareUtils extends SettingManager {
	private Context mContext;

	public ShareUtils(Context context) {
		super(context);
		mContext = context;
	}

	/** 未保存时为空串 */
	public String getStringForShare(String shareName, String key) {
		return mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE).getString(key, "");
	}

	public void setStringForShare(String shareName, String key, String value) {
		mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void setShareForMap(String shareName, Map<String, String> map) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
		// All entries go into one editor and are saved together by the single commit after the
		// loop.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
