/*
 * Keeps one string per user ID in the private preferences file "BeforeTime". setbeforetime commits
 * synchronously through one editor reused across calls, and getbeforetime returns the given
 * default when the user has no entry.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePre {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	
	public SharePre(Context context){
		this.context = context;
        preferences = context.getSharedPreferences("BeforeTime", Context.MODE_PRIVATE);
        editor = preferences.edit();
	}
	
	public void setbeforetime(String user , String beforetime){
		editor.putString(user, beforetime);
		editor.commit();
	}
	
	public String getbeforetime(String UserId , String beforetime){
		return preferences.getString(UserId, beforetime);
	}
	
	
}
